/*
 * Publishes an existing enquiry, identified by its id, with its tags by sending one Volley request
 * signed with the current user's id and sign key. The callback's onPublishStart is called before
 * the request is queued. After that, exactly one of onPublishFinish or onPublishError follows: a
 * response the server marks as good leads to finish, while a bad response or a Volley failure
 * leads to error.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.PublishZalmeTiaResponse;

public class ZalmeTiaPublisher {

    private Context mContext;

    public interface ZalmeTiaPublisherCallback {

        void onPublishStart(ZalmeTia zalmeTia);

        void onPublishError(ZalmeTia zalmeTia, Throwable t);

        void onPublishFinish(ZalmeTia zalmeTia, PublishZalmeTiaResponse response);

    }

    public ZalmeTiaPublisher(Context context) {
        mContext = context;
    }

    public void publishZalmeTia(final ZalmeTia zalmeTia, final ZalmeTiaPublisherCallback callback) {
        final String url = SixinApi.buildPublishZalmeTiaUrl(
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                zalmeTia.getZalmeTiaId(),
                zalmeTia.getTags()
        );

        GsonRequest<PublishZalmeTiaResponse> request = new GsonRequest<PublishZalmeTiaResponse>(
                url,
                PublishZalmeTiaResponse.class,
                new Response.Listener<PublishZalmeTiaResponse>() {
                    @Override
                    public void onResponse(PublishZalmeTiaResponse response) {

                        // A reply that arrives but is not good is reported as a
                        // SixinServerException that wraps the response, so callers get a Throwable
                        // in both failure cases.
                        if (response.isGood()) {
                            callback.onPublishFinish(zalmeTia, response);
                        } else {
                            callback.onPublishError(
                                    zalmeTia,
                                    new SixinServerException(response)
                            );
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callback.onPublishError(
                                zalmeTia,
                                volleyError
                        );

                    }
                }
        );

        // Called before queuing, so the start notice always comes before any response callback.
        callback.onPublishStart(zalmeTia);

        VolleySingleton.getInstance(mContext).addToRequestQueue(request);

    }

}
