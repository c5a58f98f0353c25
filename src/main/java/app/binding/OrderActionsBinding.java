/*
 * Binds an order-actions layout either from a freshly inflated view tree or from views a caller
 * already holds. inflate looks up two buttons and a RecyclerView, stops at the first ID it cannot
 * find, and passes the views through the five-argument constructor as variant 0. The four-argument
 * constructor fixes variant at 2 for a frame-rooted layout, and getRoot chooses its return value
 * from that number.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

/**
 * Binding shared by two layouts; {@link #variant} tells which constructor built it.
 */
public final class OrderActionsBinding implements ViewBinding {
	public final int variant;
	public final View primaryView;
	public final LinearLayout rootLayout;
	public final TextView textView;
	public final View secondaryView;

    public OrderActionsBinding(FrameLayout rootView, LinearLayout rejectButton, TextView acceptButton, View offerRecyclerView) {
        this.variant = 2;
        this.primaryView = rootView;
        this.rootLayout = rejectButton;
        this.textView = acceptButton;
        this.secondaryView = offerRecyclerView;
    }


    public static OrderActionsBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's parent-dependent layout params are not applied,
        // and the tree is not attached here.
        View rootView = inflater.inflate(2131492935, null, false);
        int id = 2131296423;
        Button rejectButton = (Button) ViewBindings.findChildViewById(rootView, 2131296423);
        if (rejectButton != null) {
            id = 2131296427;
            Button acceptButton = (Button) ViewBindings.findChildViewById(rootView, 2131296427);
            if (acceptButton != null) {
                id = 2131296962;
                RecyclerView offerRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131296962);
                if (offerRecyclerView != null) {
                    // The root must be a LinearLayout or the cast throws. In this variant
                    // primaryView holds the first button, textView the second and secondaryView
                    // the RecyclerView.
                    return new OrderActionsBinding((LinearLayout)rootView, rejectButton, acceptButton, offerRecyclerView, 0);
                }
            }
        }

        // id holds the last ID tried, so the message names the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }


	/**
	 * Variant 0 returns rootLayout; the frame variant returns its frame root, primaryView.
	 */
	public final View getRoot() {
		switch (variant) {
            case 0:
                return this.rootLayout;
            default:
                return this.primaryView;
        }
	}


    public OrderActionsBinding(final LinearLayout rootView, final View rejectButton, final TextView acceptButton, final ViewGroup offerRecyclerView, final int variant) {
        this.variant = variant;
        this.rootLayout = rootView;
        this.primaryView = rejectButton;
        this.textView = acceptButton;
        this.secondaryView = offerRecyclerView;
    }
}
