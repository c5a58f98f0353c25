/*
 * Callback that delivers a single picked result string.
 */
package app.ui.dialogs;

public interface ResultListener {
    void onResult(String pickedResult);
}
