// Stand-in for com.youth.banner.loader.ImageLoaderInterface of the youth banner library 1.4.x
// (com.youth.banner:banner:1.4.10 is not served): makes and fills the view of one banner image.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
