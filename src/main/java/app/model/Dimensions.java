/*
 * A Parcelable contract for an object that exposes sizes, offset, ratio, grid cell, depth, edges,
 * a count and an index, with setters declared only for mode and index.
 */
package app.model;

import android.os.Parcelable;

public interface Dimensions extends Parcelable {

    void setMode(int mode);

    float getScale();

    int getWidth();

    float getOffset();

    int getHeight();

    float getRatio();

    int getColumn();

    int getRow();

    int getDepth();

    boolean isEnabled();

    int getCount();

    int getIndex();

    void setIndex(int index);

    int getLeft();

    int getTop();

    int getRight();

    int getBottom();

}
