// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding is not served
// by Maven Central): the interface of the generated view-binding classes.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
