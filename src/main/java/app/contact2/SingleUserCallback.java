/*
 * Takes one parsed User from a server response and saves it in the background with SaveUsersTask,
 * which then reports the outcome through the given SaveUsersController.
 */
package app.contact2;

import com.mivovio.sixin.model.User;

import java.util.Collections;

import com.android.volley.Response;

public final class SingleUserCallback implements Response.Listener {

    public final SaveUsersController controller;
    public final int userId;

    public SingleUserCallback(SaveUsersController controller, int userId) {
        this.controller = controller;
        this.userId = userId;
    }

    @Override
    public final void onResponse(Object response) {
        final User user = (User ) response;

        // 执行更新对象的数据操作，即在本地数据库中添加联系
        new SaveUsersTask(userId,Collections.singletonList(user), controller).execute();
    }
}
