/*
 * Click handler that opens the filter screen from the sent-intentions list. It uses the activity
 * of the fragment it was built with as the context for the launch intent.
 */
package app.microservice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;

public final class FilterClickListener implements View.OnClickListener {
    public final SentIntentionListFragment fragment;
    public FilterClickListener(SentIntentionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Context context = fragment.getActivity();
        context.startActivity(new Intent(context, FilterActivity.class));
    }
}
