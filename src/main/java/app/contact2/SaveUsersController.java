/*
 * An empty AsyncTask2 subclass that SaveUsersTask and its forwarders report through.
 */
package app.contact2;

import app.task.AsyncTask2;

/**
 *  多对象更新
 */
public class SaveUsersController extends AsyncTask2 implements SaveUsersTask.SaveUsersListener {

    public SaveUsersController() {
    }

}
