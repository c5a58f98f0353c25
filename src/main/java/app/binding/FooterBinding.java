/*
 * Holds a footer's frame root and its title and message text views exactly as the constructor
 * receives them. getRoot returns the frame, and nothing here looks views up or checks them for
 * null.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FooterBinding implements ViewBinding{
    
    public final FrameLayout root;
    
    public final TextView titleText;
    
    public final TextView messageText;
    
    public FooterBinding(FrameLayout rootView, TextView footerTitleText, TextView footerMessageText){
        root = rootView;
        titleText = footerTitleText;
        messageText = footerMessageText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
