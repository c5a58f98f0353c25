/*
 * Callback that reports the position of a chosen item.
 */
package app.ui.dialogs;

/**
 * @noinspection ALL
 */
public interface ItemSelectListener {
    void onSelect(int position);
}
