/*
 * AsyncTask2 controller holding an offset field and the log tag its search listeners use.
 */
package app.enquiry2;

import app.task.AsyncTask2;

public class ProcessingEnquiriesController extends AsyncTask2 {
    public static final String TAG = ProcessingEnquiriesController.class.getSimpleName();

    public int offset;
}
