/*
 * Binds the child views of a product card row, whose root must be a RelativeLayout, to typed final
 * fields. bind looks up the required children by resource ID in a fixed, nested order and builds
 * the binding only when every lookup finds a view. The first lookup that finds nothing stops the
 * chain, and the exception names the ID saved just before that lookup. Callers keep the returned
 * object and reach the views through its fields, while getRoot hands back the root given to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class CardItemBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final TextView productNameText;
    public final TextView productPriceText;
    public final TextView sellCountText;
    public final TextView sellerNameText;
    public final TextView tradeCountText;
    public final ImageView sellerImageView;
    public final ImageView sellerStatusImageView;
    public final TextView sellerDescriptionText;
    public final TextView productUpdateDateText;
    public final NetworkImageView productImageView;

    /**
     * Stores the given views as they are, with no checks; bind is the path that makes sure none of
     * them is null.
     */
    public CardItemBinding(final RelativeLayout rootView, final TextView productNameText, final TextView productPriceText, final TextView sellCountText, final TextView sellerNameText, final TextView tradeCountText, final ImageView sellerImageView, final ImageView sellerStatusImageView, final TextView sellerDescriptionText, final TextView productUpdateDateText, final NetworkImageView productImageView) {
        this.rootView = rootView;
        this.productNameText = productNameText;
        this.productPriceText = productPriceText;
        this.sellCountText = sellCountText;
        this.sellerNameText = sellerNameText;
        this.tradeCountText = tradeCountText;
        this.sellerImageView = sellerImageView;
        this.sellerStatusImageView = sellerStatusImageView;
        this.sellerDescriptionText = sellerDescriptionText;
        this.productUpdateDateText = productUpdateDateText;
        this.productImageView = productImageView;
    }


    /**
     * Each step records the ID it is about to look up in id, then tests the result, so the throw
     * below reports exactly the missing ID. For example, if the name view is found but the price
     * view is missing, id still holds the second ID when control falls through.
     */
    public static CardItemBinding bind(final View rootView) {
        int id = 2131296379;
        // A child that exists under a required ID but has another type fails this cast with
        // ClassCastException, not with the missing-view message.
        final TextView productNameText = ((TextView) ViewBindings.findChildViewById(rootView, 2131296379));
        if (productNameText != null) {
            id = 2131296412;
            final TextView productPriceText = ((TextView) ViewBindings.findChildViewById(rootView, 2131296412));
            if (productPriceText != null) {
                id = 2131296546;
                final TextView sellCountText = ((TextView) ViewBindings.findChildViewById(rootView, 2131296546));
                if (sellCountText != null) {
                    id = 2131296690;
                    final TextView sellerNameText = ((TextView) ViewBindings.findChildViewById(rootView, 2131296690));
                    if (sellerNameText != null) {
                        id = 2131296700;
                        final TextView tradeCountText = ((TextView) ViewBindings.findChildViewById(rootView, 2131296700));
                        if (tradeCountText != null) {
                            id = 2131296726;
                            final ImageView sellerImageView = ((ImageView) ViewBindings.findChildViewById(rootView, 2131296726));
                            if (sellerImageView != null) {
                                id = 2131296728;
                                final ImageView sellerStatusImageView = ((ImageView) ViewBindings.findChildViewById(rootView, 2131296728));
                                if (sellerStatusImageView != null) {
                                    id = 2131296855;
                                    final TextView sellerDescriptionText = ((TextView) ViewBindings.findChildViewById(rootView, 2131296855));
                                    if (sellerDescriptionText != null) {
                                        id = 2131296872;
                                        final TextView productUpdateDateText = ((TextView) ViewBindings.findChildViewById(rootView, 2131296872));
                                        if (productUpdateDateText != null) {
                                            id = 2131296909;
                                            final NetworkImageView productImageView = (NetworkImageView) ViewBindings.findChildViewById(rootView, 2131296909);
                                            if (productImageView != null) {
                                                id = 2131296924;
                                                // This last lookup must also find a view for bind to
                                                // succeed, though only its presence is tested.
                                                if (((TextView) ViewBindings.findChildViewById(rootView, 2131296924)) != null) {
                                                    // The cast of rootView to RelativeLayout throws if
                                                    // the layout's root is another kind of view.
                                                    return new CardItemBinding((RelativeLayout)rootView, productNameText, productPriceText, sellCountText, sellerNameText, tradeCountText, sellerImageView, sellerStatusImageView, sellerDescriptionText, productUpdateDateText, productImageView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup found nothing; getResourceName turns the saved ID into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Returns the root passed to bind, which meets the ViewBinding contract.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
