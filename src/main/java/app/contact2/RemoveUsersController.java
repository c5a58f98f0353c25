/*
 * Converts RemoveUsersTask's completion into the AsyncTask2 listener's success or failure call. It
 * clears bidRadio first whichever way the task ended.
 */
package app.contact2;

import app.task.AsyncTask2;

public class RemoveUsersController extends AsyncTask2 implements RemoveUsersTask.RemoveUsersListener {

    @Override
    public final void onComplete(boolean isSuccess, Exception error) {
        bidRadio = false;
        if (isSuccess) {
            getListener().onTaskSucceeded(this, null);
        } else {
            getListener().onTaskFailed(this, error);
        }
    }
}
