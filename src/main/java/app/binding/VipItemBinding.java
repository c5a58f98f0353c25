/*
 * Binds the child views of a VIP row, whose root must be a LinearLayout, including a network image
 * and a custom VipViewLayout. bind walks twelve child IDs in a fixed order, saving each ID before
 * its lookup and going on only while the lookup returns a view. If all twelve are found it builds
 * the binding; otherwise it throws, naming the first missing ID. The constructor takes the views
 * by position and stores them without checks, and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.ui.enquiry.VipViewLayout;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

public final class VipItemBinding implements ViewBinding {
	public final LinearLayout rootView;
	public final NetworkImageView avatarImage;
	public final VipViewLayout vipViewLayout;
	public final TextView experienceText;
	public final TextView daysRemainingText;
	public final TextView nameText;
	public final TextView serviceLevelText;
	public final TextView companyNameText;
	public final TextView priceText;
	public final TextView addressText;
	public final TextView phoneText;
	public final TextView dateText;

    /**
     * Arguments are stored strictly by position, so each caller must pass the views in exactly
     * this parameter order; nothing checks which view lands in which field.
     */
    public VipItemBinding(final LinearLayout rootView, final NetworkImageView avatarImage, final TextView nameText, final TextView companyNameText, final TextView phoneText, final TextView addressText, final TextView experienceText, final TextView daysRemainingText, final TextView serviceLevelText, final TextView priceText, final TextView dateText, final VipViewLayout vipViewLayout) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.companyNameText = companyNameText;
        this.phoneText = phoneText;
        this.addressText = addressText;
        this.experienceText = experienceText;
        this.daysRemainingText = daysRemainingText;
        this.serviceLevelText = serviceLevelText;
        this.priceText = priceText;
        this.dateText = dateText;
        this.vipViewLayout = vipViewLayout;
    }

    /**
     * Because the lookups are nested, a missing view stops the chain at once and later IDs are
     * never queried. For example, if the avatar view exists but the second ID finds nothing, id
     * holds that second ID when control reaches the throw.
     */
    public static VipItemBinding bind(final View rootView) {
        int id = 2131296718;
        final NetworkImageView avatarImageView = (NetworkImageView) ViewBindings.findChildViewById(rootView, 2131296718);
        if (avatarImageView != null) {
            id = 2131296781;
            // This container is only checked for presence; when it is absent, bind fails with the
            // missing-view message.
            if ((LinearLayout) ViewBindings.findChildViewById(rootView, 2131296781) != null) {
                id = 2131297080;
                final TextView userNameTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297080));
                if (userNameTv != null) {
                    id = 2131297127;
                    final TextView companyNameTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297127));
                    if (companyNameTv != null) {
                        id = 2131297138;
                        final TextView phoneTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297138));
                        if (phoneTv != null) {
                            id = 2131297139;
                            final TextView locationTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297139));
                            if (locationTv != null) {
                                id = 2131297141;
                                final TextView experienceTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297141));
                                if (experienceTv != null) {
                                    id = 2131297157;
                                    final TextView expireDaysTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297157));
                                    if (expireDaysTv != null) {
                                        id = 2131297162;
                                        final TextView priceTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297162));
                                        if (priceTv != null) {
                                            id = 2131297168;
                                            final TextView dateTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297168));
                                            if (dateTv != null) {
                                                id = 2131297188;
                                                final TextView vipTagTv = ((TextView) ViewBindings.findChildViewById(rootView, 2131297188));
                                                if (vipTagTv != null) {
                                                    id = 2131297261;
                                                    // The view under this ID must be a VipViewLayout, or
                                                    // the cast throws ClassCastException instead of the
                                                    // missing-view error.
                                                    final VipViewLayout vipView = ((VipViewLayout) ViewBindings.findChildViewById(rootView, 2131297261));
                                                    if (vipView != null) {
                                                        // The root cast to LinearLayout throws if the
                                                        // inflated layout has a different root type.
                                                        return new VipItemBinding((LinearLayout)rootView, avatarImageView, userNameTv, companyNameTv, phoneTv, locationTv, experienceTv, expireDaysTv, priceTv, dateTv, vipTagTv, vipView);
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
        }

        // Gives the same message as the other bindings; getResourceName resolves the saved ID to
        // its name.
        final StringBuilder sb = new StringBuilder();
        sb.append("Missing required view with ID: ");
        sb.append(rootView.getResources().getResourceName(id));
        throw new NullPointerException(sb.toString());
    }

    /**
     * Returns the root given to the constructor.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
