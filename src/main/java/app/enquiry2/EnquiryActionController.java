/*
 * Request controller on AsyncTask2 whose nested ActionButton reads a button's title, type and URL
 * from JSON through Gson field names.
 */
package app.enquiry2;

import app.task.AsyncTask2;

public class EnquiryActionController extends AsyncTask2 {
    public static final int NO_ID = 0;

    public static final class ActionButton {
        @com.google.gson.annotations.SerializedName("button_title")
        public String title;
        @com.google.gson.annotations.SerializedName("button_type")
        public int type;
        @com.google.gson.annotations.SerializedName("button_url")
        public String url;
    }
}
