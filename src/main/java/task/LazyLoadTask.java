package task;

import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;

/**
 * Loads a lazily loaded web page some time after its view was made, unless its first resume
 * loaded it already (missing from the first commit; written from SimpleWebViewFragment).
 */
public final class LazyLoadTask implements Runnable {
    public final SimpleWebViewFragment fragment;

    public LazyLoadTask(SimpleWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadWebPage(false);
    }
}
