/*
 * Holds the explore type filter shared with ExploreFragment and, on showMessage, requests explore
 * items from the server after the given token with that type.
 */
package com.mivovio.sixin.ui;

import com.mivovio.sixin.SixinApplication;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;

public class ExploreWorkerFragment extends BaseCallbackFragment {

    /**
     * Read by ExploreFragment's list loader, where -1 selects all types.
     */
    private int type = -1;

    @Override
    public void showMessage(String token) {
        ApiUrls.fetchExploreItems(getContext(),
                new ListRequestHandler(this, token), SixinApplication.instance
                        .getUserId(), SixinApplication.instance
                        .getSignKey(), token, 9, type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
