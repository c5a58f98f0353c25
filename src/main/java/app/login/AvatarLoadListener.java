/*
 * Receives Volley image-load callbacks for the login screen's avatar, crops each loaded bitmap to
 * a circle and shows it in the activity's avatarView. A response delivered during the load call is
 * shown at once. A later network response fades in over the constructor's bitmap, which is set as
 * the view background. Load errors do nothing, so the view keeps what it already showed.
 */
package app.login;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.ui.login.LoginActivity;

import com.android.volley.VolleyError;

public final class AvatarLoadListener implements ImageLoader.ImageListener {
    public final LoginActivity activity;
    /**
     * Bitmap set as the view background behind the fading-in avatar.
     */
    public final Bitmap avatar;

    public AvatarLoadListener(LoginActivity activity, Bitmap avatar) {
        this.activity = activity;
        this.avatar = avatar;
    }

    @Override
    public final void onResponse(final ImageLoader.ImageContainer container, boolean isImmediate) {
        Bitmap avatar = container.getBitmap();
        // Volley's ImageLoader reports an uncached image first with a null bitmap, so nothing is
        // drawn until a real bitmap arrives.
        if (avatar != null) {
            LoginActivity activity = this.activity;
            // The width is used for both sides, so the output is always square; a 200-pixel-wide
            // bitmap gives a 200x200 canvas and radius 100.
            int length = avatar.getWidth();
            // Clip the loaded bitmap into a circle
            Bitmap cropped = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            Paint paint = new Paint(1);
            paint.setColor(-1);
            // Integer division happens before the float conversion, so a width of 201 gives a
            // radius of 100.0.
            float radius = length / 2;
            canvas.drawCircle(radius, radius, radius, paint);
            // SRC_IN keeps the avatar's pixels only where the white circle was painted, so the
            // corners outside it stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(avatar, 0.0F, 0.0F, paint);
            // An immediate response came from the cache during the load call, so there is nothing
            // to fade from.
            if (isImmediate) {
                activity.avatarView.setImageBitmap(cropped);
            } else {
                // The transparent first layer lets startTransition fade from clear to the cropped
                // avatar over 200 ms, with the background bitmap showing through meanwhile.
                Drawable[] avatarDrawable = new Drawable[]{new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)), new BitmapDrawable(activity.getResources(), cropped)};
                TransitionDrawable hasSetAvatarDrawable = new TransitionDrawable(avatarDrawable);
                activity.avatarView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), this.avatar));
                activity.avatarView.setImageDrawable(hasSetAvatarDrawable);
                hasSetAvatarDrawable.startTransition(200);
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
