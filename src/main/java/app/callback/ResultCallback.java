/*
 * Single-method callback that hands one result of type T to its caller.
 */
package app.callback;

public interface ResultCallback<T> {
	void onResult(T result);
}
