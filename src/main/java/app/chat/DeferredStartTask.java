/*
 * When the task starts, it begins listening on the chat fragment's user view model, but only if
 * the fragment has no friend yet and the model exists.
 */
package app.chat;

import app.sixin.task.BaseTask;

public final class DeferredStartTask extends BaseTask {
    public final ChatFragment fragment;

    public DeferredStartTask(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        if (this.fragment.friend == null && this.fragment.userViewModel != null) {
            this.fragment.userViewModel.startListening();
        }
    }
}
