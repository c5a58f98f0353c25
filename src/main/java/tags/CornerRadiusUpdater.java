/*
 * Gives each listed view pill-shaped ends: when its background is a GradientDrawable, the corner
 * radius becomes half the view's height, and the change is logged. Heights are read when run()
 * executes, so a view with no height yet gets square corners.
 */
package tags;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.policy.Logger;

import java.util.List;

public final class CornerRadiusUpdater implements Runnable {
  private static final String TAG = "EditUserTagsActivity";

  public final List views;

  public CornerRadiusUpdater(List views) {
    this.views = views;
  }

  @Override public final void run() {
    for (View view : (List<View>) views) {
      try {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
          ((GradientDrawable) background).setCornerRadius(view.getHeight() / 2);
          if (view instanceof CheckBox) {
            Logger.log(TAG, "view checked: " + ((CheckBox) view).isChecked());
          }
          // The cast to TextView throws for other views after the radius is already set; the catch
          // below logs it.
          Logger.log(TAG, "changing view " + ((TextView) view).getText() + " to corner radius: " +
              view.getHeight() / 2 + ", background: " + background);
        }
      } catch (Exception e) {
        // Any failure is logged and the loop goes on with the next view.
        Logger.logError(TAG, "failed to change background of view: " + view, e);
      }
    }
  }
}
