/*
 * Deletes a contact by asking the server first, then running RemoveContactTask for that single id
 * with this worker as the task's callback. mWorking guards the entry: a call made while one is in
 * flight returns without calling onStart or sending a request. The flag is cleared on a server
 * refusal, on a transport error and when the task finishes. onTaskFinish then turns the task's
 * result into onFinish or onError.
 */
package com.mivovio.sixin.webclient.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

public class RemoveContactWorker extends BaseWorker implements RemoveContactTask.RemoveContactTaskCallback {
    /**
     * @param mainUserId main user id
     * @param signKey    the sign key of the main user
     * @param removedUserId the user to remove
     */
    public void removeContact(final int mainUserId, String signKey, final int removedUserId) {
        // A repeated call during pending work is dropped silently, and the callback hears nothing
        // about it.
        if (mWorking) {
            return;
        }

        GsonRequest<ErrorMessage> request = new GsonRequest<>(
            SixinApi.buildRemoveConatctUrl(mainUserId, signKey, removedUserId),
            ErrorMessage.class,
            new Response.Listener<ErrorMessage>() {
                @Override
                public void onResponse(ErrorMessage response) {
                    // Only a good reply leads to local deletion; otherwise the server's message is
                    // wrapped in SixinServerException.
                    if (response.isGood()) {
                        new RemoveContactTask(mainUserId, removedUserId, RemoveContactWorker.this)
                            .execute();
                    } else {
                        mWorking = false;
                        getCallback().onError(RemoveContactWorker.this, new SixinServerException(response));
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mWorking = false;
                    getCallback().onError(RemoveContactWorker.this, error);
                }
            });

        // The flag is raised before onStart and queueing, so the guard above covers the whole
        // request and the task.
        mWorking = true;
        getCallback().onStart(RemoveContactWorker.this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onTaskFinish(boolean success, Exception e, Object optionalData) {
        mWorking = false;
        if (success) {
            getCallback().onFinish(this, optionalData);
        } else {
            getCallback().onError(this, e);
        }
    }
}
