/*
 * One click listener class serves four kinds of rows, picked by type. 0 routes an action's URL
 * through DeepLinkRouter, 1 dismisses a hint and records when, 2 forwards an item to an item
 * holder's callback, and any other value reports a province to a ProvinceAdapter listener. target
 * and argument must have the classes cast in the chosen branch, or onClick throws a
 * ClassCastException.
 */
package workbench;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.deeplink.DeepLinkRouter;
import app.callback.ResultCallback;
import app.ui.productclass.ItemViewHolder;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;
import com.mivovio.sixin.ui.mivovio.workbench.model.ActionItem;
import com.mivovio.sixin.ui.productclass.model.IItem;
import com.mivovio.sixin.ui.region.model.Province;
import region.ProvinceAdapter;

public final class ClickHandler
    implements View.OnClickListener
{

    public final int type;
    public final Object target;
    public final Object argument;

    @Override
    public final void onClick(View view)
    {
        switch (type)
        {
        case 0:
            {
                FragmentViewHolder holder = (FragmentViewHolder)target;
                ActionItem action = (ActionItem)argument;
                DeepLinkRouter.routeUri(holder.fragment.requireContext(), action.getUrl());
                return;
            }

        case 1:
            {
                HintViewHolder holder = (HintViewHolder)target;
                HintMessage hintMessage = (HintMessage)argument;
                holder.hintCallback.invoke(hintMessage);
                // After the hint callback runs, the current time is saved under a key that ends
                // with the user id, so each user has a separate close time; commit writes it
                // synchronously on the calling thread.
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance);
                String key = "KEY_DATE_WHEN_HINT_VIWE_CLOSED" + SixinApplication.instance.getUserId();
                preferences.edit().putLong(key, currentTimeMillis).commit();
                return;
            }

        case 2:
            {
                ItemViewHolder holder = (ItemViewHolder)target;
                IItem item = (IItem)argument;
                ResultCallback<Object> listener = holder.clickHandler;
                // The item callback may be unset, and then the click does nothing.
                if (listener != null)
                {
                    listener.onResult(item);
                }
                return;
            }

        default:
            {
                ProvinceAdapter adapter = (ProvinceAdapter)target;
                Province province = (Province)argument;
                adapter.listener.onResult(province);
                return;
            }
        }
    }

    public ClickHandler(int i, Object obj, Object obj1)
    {
        type = i;
        target = obj;
        argument = obj1;
    }
}
