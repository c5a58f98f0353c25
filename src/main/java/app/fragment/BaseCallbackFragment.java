/*
 * Base for fragments that report results to their parent fragment through the Callback interface.
 * onAttach binds the parent fragment as callback and onDetach clears it, so callback is only set
 * between those two calls. getContext returns the application instance while no activity is
 * attached. createArgs builds an argument bundle holding two flags.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.SixinApplication;

public abstract class BaseCallbackFragment extends Fragment {

    public static final String TAG = BaseCallbackFragment.class.getSimpleName();

    public Callback callback;

    public boolean pending;

    public BaseCallbackFragment() {
        // A retained instance keeps its fields when the activity is re-created, and onAttach then
        // rebinds callback to the new parent.
        setRetainInstance(true);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        final Fragment fragment = getParentFragment();
        // A failed cast becomes a RuntimeException that names the fragment. A null parent casts without
        // error and leaves callback null.
        try {
            callback = (Callback) fragment;
        } catch (ClassCastException ex) {
            throw new RuntimeException("parent fragment: " + fragment + " should implement Callback interface");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment cannot reach its old parent; anything that calls
        // callback after this point must check for null.
        callback = null;
    }

    // Falls back to the application context when not attached to an activity
    @Override
    public final Context getContext() {
        ContextWrapper activity = getActivity();
        return activity == null ? SixinApplication.instance : activity;
    }

    public abstract void showMessage(String message);

    public interface Callback {
        void onSuccess(Bundle data, String tag);
        void onWarning(String tag);
        void onFailure(String tag, Throwable error);
    }

    static final String EXTRA_HAS_NEW = "EXTRA_HAS_NEW";
    static final String EXTRA_HAS_CONTENT_AT_ALL = "EXTRA_HAS_CONTENT_AT_ALL";
    /**
     * The keys are package-private, so only code in this package can read these flags back from
     * the bundle.
     */
    public static Bundle createArgs(boolean hasNew, boolean hasContentAtAll) {
        final Bundle arg = new Bundle();
        arg.putBoolean(EXTRA_HAS_NEW, hasNew);
        arg.putBoolean(EXTRA_HAS_CONTENT_AT_ALL, hasContentAtAll);
        return arg;
    }
}
