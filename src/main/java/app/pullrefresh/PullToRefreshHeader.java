/*
 * Setters a pull-to-refresh header offers for its pull, refreshing and last-updated labels and its
 * loading drawable.
 */
package app.pullrefresh;

import android.graphics.drawable.Drawable;

public interface PullToRefreshHeader {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setLoadingDrawable(Drawable drawable);

    public void setLastUpdatedLabel(CharSequence label);
}
