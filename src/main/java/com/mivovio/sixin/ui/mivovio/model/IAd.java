package com.mivovio.sixin.ui.mivovio.model;

/**
 * Image URL plus link URL, implemented by both AdInfo and AdModel.
 */
public interface IAd {
    String getImageUrl();

    String getLinkUrl();
}
