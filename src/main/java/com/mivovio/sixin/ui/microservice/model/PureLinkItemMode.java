/*
 * A link card with title, description, detail URL and main picture, exposed through getters only.
 * The no-argument constructor leaves every field null.
 */
package com.mivovio.sixin.ui.microservice.model;

public class PureLinkItemMode {

    private String title;
    private String description;
    private String detail_url;
    private String main_pic;

    public PureLinkItemMode() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailUrl() {
        return detail_url;
    }

    public String getMainPic() {
        return main_pic;
    }
}
