/*
 * Routes clicks from several kinds of list row through one listener class. The int type chosen at
 * construction picks a branch, and target and payload are cast to that branch's holder or adapter
 * and its data item. Type 0 opens a factory's contact screen from a FactoryItem row and logs an
 * analytics event. Type 1 opens EnquiryExpressActivity for a WorkbenchSection. Any other type
 * hands a City to the CityAdapter's listener. The caller must pair type with matching objects,
 * because a mismatch only fails, with a ClassCastException, when the row is clicked.
 */
package workbench;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;
import com.mivovio.sixin.ui.mivovio.workbench.model.WorkbenchSection;
import com.mivovio.sixin.ui.region.model.City;
import com.mivovio.sixin.ui.search_factory.model.FactoryItem;
import com.umeng.analytics.MobclickAgent;
import daldevo.FactoryListFragment;
import region.CityAdapter;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener  {
    /**
     * target is the holder or adapter that owns the row and payload is the bound item; both are
     * plain Objects and are cast again on each click according to type.
     */
    public final Object target;
    public final Object payload;
    public final int type;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                FactoryItemViewHolder holder = (FactoryItemViewHolder) this.target;
                FactoryItem item = (FactoryItem) this.payload;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                FragmentActivity activity = holder.fragment.requireActivity();
                String contactId = item.getContactId();
                // The contact id arrives as a string and is parsed as an int, so a non-numeric id
                // throws NumberFormatException before navigation or the analytics event happens.
                Intrinsics.checkNotNullExpressionValue(contactId, "item.contact_id");
                FactoryListFragment.openUserClass(activity, Integer.parseInt(contactId));
                MobclickAgent.onEvent(holder.fragment.requireContext(), "CLICK_FACTORY_ITEM");
                return;
            }
            case 1: {
                WorkerHolder holder = (WorkerHolder) this.target;
                WorkbenchSection section = (WorkbenchSection) this.payload;
                int index = WorkerHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(section, "$workbenchSection");
                Context ctx = holder.fragment.requireContext();
                Intent intent = new Intent(ctx, EnquiryExpressActivity.class);
                // The express-service flag is true only for a non-empty title; an empty title
                // still opens the screen, but with the flag false and an empty name.
                intent.putExtra("EXTRA_HAS_EXPRESS_SERVICE", section.getTitle().length() > 0);
                intent.putExtra("EXTRA_EXPRESS_NAME", section.getTitle());
                ctx.startActivity(intent);
                return;
            }
            // Every type other than 0 and 1 lands here, so target must then be a CityAdapter and
            // payload a City.
            default: {
                CityAdapter adapter = (CityAdapter) this.target;
                City city = (City) this.payload;
                int index = CityAdapter.CityViewHolder.viewType;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(city, "$city");
                adapter.listener.onResult(city);
                return;
            }
        }

    }

    public ActionClickListener(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }
}
