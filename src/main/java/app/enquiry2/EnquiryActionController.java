package app.enquiry2;

import worker.AsyncTask2;

public class EnquiryActionController extends AsyncTask2 {
    public static final int NO_ID = 0;

    /**
     * Holds one button's title, type and url under the keys button_title, button_type and
     * button_url.
     */
    public static final class ActionButton {
        @d3.b_2("button_title")
        public String title;
        @d3.b_2("button_type")
        public int type;
        @d3.b_2("button_url")
        public String url;
    }
}
