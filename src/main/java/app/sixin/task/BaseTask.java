package app.sixin.task;

/**
 * A task whose work runs when it is started (missing from the first commit; written from its
 * subclass, app.chat.DeferredStartTask).
 */
public abstract class BaseTask {

    public abstract void onStart();
}
