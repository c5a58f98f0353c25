/*
 * Unblocks a contact. The server answers with the updated User, which is wrapped in a one-element
 * list and written by RemoveContactFromBlackListTask. This worker is the task's callback and maps
 * its outcome onto the BaseWorker callback. mWorking is set to true before the request is queued,
 * and it is cleared on a transport error or when the task finishes.
 */
package com.mivovio.sixin.webclient.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.Collections;

public class RemoveContactFromBlackListWorker extends BaseWorker
        implements RemoveContactFromBlackListTask.Callback {
    private static final String TAG = RemoveContactFromBlackListWorker.class.getSimpleName();

    public void removeContactFromBlackList(final int mainUserId, String signKey, final int contactId) {
        // The URL is built once here for the debug log and again below for the request, from the
        // same arguments.
        Logg.d("user.class:", "user.class:" + SixinApi.buildRemoveBlackListUrl(mainUserId, signKey, contactId));

        GsonRequest<User> request = new GsonRequest<>(SixinApi.buildRemoveBlackListUrl(mainUserId, signKey, contactId),
                User.class,
                new Response.Listener<User>() {
                    @Override
                    public void onResponse(User response) {
                        // The parsed User is stored as returned, with no status check; the task
                        // replaces the local row with it.
                        new RemoveContactFromBlackListTask(mainUserId, Collections.singletonList(response),
                                RemoveContactFromBlackListWorker.this).execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport failure no task runs, so the flag has to be cleared here.
                        mWorking = false;
                        getCallback().onError(RemoveContactFromBlackListWorker.this, error);
                    }
                });

        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onFinish(Exception e) {
        mWorking = false;
        if (e != null) {
            getCallback().onError(this, e);
        } else {
            getCallback().onFinish(this, null);
        }
    }
}
