/*
 * Reads FlowLayout attributes from XML into normalized fields and recycles the TypedArray even if
 * a read throws. Orientation and layoutDirection are limited to 0 or 1. The default weight is kept
 * at zero or above. Gravity gets LEFT and/or TOP added when its horizontal or vertical part is
 * missing.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import org.apmem.tools.layouts.R;

/**
 * Reads and normalizes custom layout attributes; the indices are positions in FlowLayout's styleable.
 */
public final class LayoutAttributes {

  /**
   * Read from the debugDraw attribute; false when absent.
   */
  public boolean enabled;

  /**
   * Read from the layoutDirection attribute; always 0 or 1.
   */
  public int flag;

  public int gravity;

  /**
   * Read from android:orientation; always 0 or 1.
   */
  public int mode;

  public float weight;

  public LayoutAttributes(Context context, AttributeSet attrs) {

    // Locals hold the values read; the fields are set only after recycle, so a failed read leaves
    // the constructor throwing before any field is set.
    int mode = 0;

    boolean enabled = false;

    float weight = 0.0f;

    int gravity = Gravity.LEFT | Gravity.TOP;

    int flag = 0;

    TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
    try {
      mode = localTypedArray.getInteger(R.styleable.FlowLayout_android_orientation, 0);
      // only 1 is accepted, anything else falls back to 0
      if (mode != 1) {
        mode = 0;
      }
      enabled = localTypedArray.getBoolean(R.styleable.FlowLayout_debugDraw, false);
      // A negative value such as -1.5 becomes 0.
      weight = Math.max(0.0f, localTypedArray.getFloat(R.styleable.FlowLayout_weightDefault, 0.0f));
      gravity = localTypedArray.getInteger(R.styleable.FlowLayout_android_gravity, 0);
      // Example: CENTER_VERTICAL (0x10) has no horizontal bits, so LEFT is added; an absent
      // gravity of 0 becomes LEFT|TOP.
      if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
        gravity |= Gravity.LEFT;
      }
      if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
        gravity |= Gravity.TOP;
      }
      flag = localTypedArray.getInteger(R.styleable.FlowLayout_layoutDirection, 0);
      // only 1 is accepted, anything else falls back to 0
      if (flag != 1) {
        flag = 0;
      }
    }
    finally {
      localTypedArray.recycle();
    }

    this.mode = mode;
    this.enabled = enabled;
    this.weight = weight;
    this.gravity = gravity;
    this.flag = flag;
  }
}
