/*
 * List entry that can be passed as a Serializable extra. The JSON key url is read into action, and
 * id has no accessor.
 */
package com.mivovio.sixin.ui.mivovio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompleteListItem implements Serializable {
    private int id;
    private String title;
    @SerializedName(value = "url")
    private String action;
    public final String getAction() {
        return this.action;
    }
    public final String getTitle() {
        return this.title;
    }
    /**
     * The key string must keep this exact spelling to match the JSON.
     */
    @SerializedName("descrition")
    private String descrition;
    public final String getDescrition() {
        return this.descrition;
    }
}
