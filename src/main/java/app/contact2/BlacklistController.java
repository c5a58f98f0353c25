/*
 * Receives BlacklistTask's outcome as its BlacklistListener and maps a null error to the
 * listener's success call and anything else to its failure call, clearing bidRadio first on both
 * paths.
 */
package app.contact2;

import app.task.AsyncTask2;

/**
 * 拉黑控制器
 */
public class BlacklistController extends AsyncTask2 implements BlacklistTask.BlacklistListener {


    public BlacklistController() {
    }

    @Override
    public final void onResult(Exception error) {
        bidRadio = false;
        if (error == null) {
            getListener().onTaskSucceeded(this, null);
        } else {
            getListener().onTaskFailed(this, error);
        }
    }
}
