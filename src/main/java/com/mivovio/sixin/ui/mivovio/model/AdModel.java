/*
 * Ad entry whose public fields are named exactly like the JSON keys, so Gson maps them without
 * annotations. Only link_url and image_url are exposed through IAd.
 */
package com.mivovio.sixin.ui.mivovio.model;

public class AdModel implements IAd {
    public int ad_pos;
    public int ad_height;
    public int ad_width;
    public long id;
    public int show_num;
    public String link_url;
    public String img_key;
    public String ad_title;
    public String image_url;

    @Override
    public final String getLinkUrl() {
        return link_url;
    }

    @Override
    public final String getImageUrl() {
        return image_url;
    }
}
