/*
 * Declares a single method that supplies a string key.
 */
package app.sixin.task;

public interface TaskKeyProvider {
    String getKey();
}
