/*
 * An EditText that attaches an EmoticonWatcher to its text changes. After the platform handles
 * each selection change, it forwards that change to an optional OnSelectionChangeListener.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.input.widgets.EmoticonWatcher;

public class EmoticonsEditText extends AppCompatEditText {


    public OnSelectionChangeListener selectionChangeListener;

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        addTextChangedListener(new EmoticonWatcher(this));
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // The listener is optional; with none set, selection changes reach only the platform
        // handling.
        if (this.selectionChangeListener != null) {
            this.selectionChangeListener.onSelectionChange(selStart, selEnd);
        }
    }

    /** Does nothing by default (ChatFragment listens with an empty listener). */
    public interface OnSelectionChangeListener {
        /**
         * As the interface's only method is a default one, it is not a functional interface. A
         * lambda cannot implement it, but an anonymous class can.
         */
        default void onSelectionChange(int selStart, int selEnd) {
        }
    }
}
