package com.mivovio.sixin.ui;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;

public class ExploreWorkerFragment extends BaseWorkerFragment {

    /**
     * -1 means no type filter, which matches the unfiltered query in
     * ExploreFragment.onCreateLoader.
     */
    private int type = -1;

    @Override
    public void fetchItems(String token) {
        // Fetches the page after token, restricted to the current type.
        SixinApi.fetchExploreItems(getContext(),
                makeCallback(token), SixinApplication.getInstance()
                        .getmUserId(), SixinApplication.getInstance()
                        .getSignKey(), token, 9, type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
