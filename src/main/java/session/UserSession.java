package session;

/**
 * A screen that shows one conversation (missing from the first commit; written from its caller,
 * SixinApplication). While such a screen is in front, SixinApplication.session holds it; when it
 * is also an app.sixin.task.TaskKeyProvider, its key is the session id that
 * SixinApplication.matchesSessionId compares.
 */
public interface UserSession {
}
