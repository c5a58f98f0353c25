/*
 * Implements Glide's ResourceEncoder by turning a BitmapDrawable resource into a BitmapResource
 * backed by the payload pool and handing it to the delegate encoder. It also parses and builds
 * session keys, where createFromId normalises the ids and the getters read parts of the split key.
 * It inflates a Banner-rooted layout, and in its no-argument form it starts a Volley request for
 * seller info whose callbacks receive this instance.
 */
package app.support;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.mivovio.workbench.model.SellerResponse;
import com.youth.banner.Banner;

import app.db2.ApiUrls;
import app.enquiry.processing.CallbackDispatcher;
import app.network.GsonRequest;
import app.network.VolleyManager;

import workbench.MultiCallback;

import java.io.File;

/**
 * A single class serves several roles, chosen by kind. With 4 it is a session key and delegate
 * holds its parts split on "/". With 2 both fields hold a Banner. With 5 both hold MutableLiveData objects.
 */
public final class SellerSession
        implements ResourceEncoder {

    /**
     * Only toString checks this; any other method used on an instance of the wrong role fails with
     * a ClassCastException from its casts.
     */
    public final int kind;

    public Object payload;

    public Object delegate;

    public SellerSession(int kind, Object payloadObj, Object delegateObj) {
        this.kind = kind;
        this.payload = payloadObj;
        this.delegate = delegateObj;
    }

    @Override
    public final String toString() {
        return switch (kind) {
            case 4 -> (String) payload;
            default -> super.toString();
        };
    }

    @Override
    public final EncodeStrategy getEncodeStrategy(Options options) {
        return ((ResourceEncoder) delegate).getEncodeStrategy(options);
    }

    @Override
    public final boolean encode(Object resource, File file, Options options) {
        // For the encoder role, payload must be a BitmapPool and delegate a ResourceEncoder that
        // accepts BitmapResource.
        Resource<BitmapDrawable> bitmapDrawableResource = (Resource<BitmapDrawable>) resource;
        BitmapResource recycleCheckedResource =
                new BitmapResource(bitmapDrawableResource.get().getBitmap(),
                        (BitmapPool) payload);
        return ((ResourceEncoder) delegate).encode(recycleCheckedResource, file, options);
    }

    // Session key format: "type/id/first,second"
    public SellerSession(String raw) {
        kind = 4;
        payload = raw;
        // Example: "1/42/3,8" gives ["1", "42", "3,8"]: index 0 is the type, 1 the primary id
        // string, and 2 the id pair.
        delegate = raw.split("/");
    }

    public static SellerSession create(int primaryType, int primaryId, int secondaryType, int secondaryId) {
        // The primary id becomes its decimal string before key building.
        return createFromId(Integer.toString(primaryId), primaryType, secondaryType, secondaryId);
    }

    public static SellerSession createFromId(String primaryStr, int primaryType, int secondaryType, int secondaryId) {
        int firstType = primaryType;
        int firstId = secondaryType;
        int secondType = secondaryId;
        // For type 1 the pair is stored smallest first, and the type becomes 10 when secondaryType
        // lies strictly between -1,000,000 and -10,000. Example: ("5", 1, 8, 3) gives "1/5/3,8",
        // and ("5", 1, -20000, 3) gives "10/5/-20000,3".
        if (primaryType == 1) {
            if (secondaryType < -10_000 && secondaryType > -1_000_000) {
                firstType = 10;
            }
            firstId = Math.min(secondaryType, secondaryId);
            secondType = Math.max(secondaryType, secondaryId);
        } else if (primaryType == 9) {
            return new SellerSession(
                    primaryType + "/" + primaryStr + "/0,0");
        }
        return new SellerSession(firstType + "/" + primaryStr + "/" + firstId + "," + secondType);
    }

    public final int getSecondaryId() {
        // Only type 1 is rejected, so a key whose type createFromId raised to 10 passes.
        if (getType() == 1) {
            throw new UnsupportedOperationException("This session " + (String) payload + " is of type talk");
        }
        String str = ((String[]) delegate)[2];
        // Takes the second number of the pair: "2/5/3,8" gives 8.
        return Integer.parseInt(str.split(",")[1]);
    }

    public final int getOtherId() {
        String str = ((String[]) delegate)[2];
        String[] arr = str.split(",");
        String primaryIdStr = Integer.toString(getPrimaryId());
        // Compares the pair to getPrimaryId as text and returns the other entry, or the second
        // entry if both match. Example: "2/5/3,8" has primary 3, so the result is 8.
        return Integer.parseInt(primaryIdStr.equals(arr[0]) ? arr[1] : arr[0]);
    }

    public final int getType() {
        String typeStr = ((String[]) delegate)[0];
        return Integer.parseInt(typeStr);
    }

    public final int getPrimaryId() {
        String str = ((String[]) delegate)[2];
        String[] arr = str.split(",");
        // Types 20 and 24 take the primary id from the second slot and all others from the first:
        // "24/5/3,8" gives 8 and "2/5/3,8" gives 3.
        int which = (getType() == 20 || getType() == 24) ? 1 : 0;
        return Integer.parseInt(arr[which]);
    }

    public static SellerSession inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_quote_pk_watting, parent, false);
        if (root == null) {
            throw new NullPointerException("rootView");
        }
        // The inflated root itself is cast, so the layout's root view must be a Banner.
        Banner banner = (Banner) root;
        return new SellerSession(2, banner, banner);
    }

    public SellerSession() {
        kind = 5;
        // Both live data objects must exist before loadSellerInfo runs, because it writes to
        // payload straight away.
        payload = new MutableLiveData<>();
        delegate = new MutableLiveData<>();
        loadSellerInfo();
    }

    public final void loadSellerInfo() {
        ((MutableLiveData) payload).setValue(true);

        // The current user id and sign key from the application instance go in as query
        // parameters.
        Uri sellerUri = ApiUrls.sellerIndexUri.buildUpon()
                .appendQueryParameter(
                        "user_id", SixinApplication.instance.getUserId() + "")
                .appendQueryParameter(
                        "sign_key", SixinApplication.instance.getSignKey())
                .build();
        String url = sellerUri.toString();
        // Both the success and the error callback are given this instance along with a code.
        GsonRequest<SellerResponse> request = new GsonRequest<SellerResponse>(
                url,
                SellerResponse.class,
                new CallbackDispatcher(3, this),
                new MultiCallback(4, this));
        // Volley runs the request on its own threads, so loadSellerInfo returns before any
        // response arrives.
        VolleyManager.getInstance().requestQueue.add(request);
    }
}
