/*
 * Wraps an EditText in a vertical layout. When the counter is enabled, it appends a TextView below
 * the input and attaches a CountLimitWatcher built from this box. XML attributes give the limit
 * (default 200), the counter's limit color (default red) and whether to show the counter (default
 * off). findEditText must run after the EditText child exists, and getText depends on it having
 * run.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.input.widgets.CountLimitWatcher;

import com.mivovio.sixin.R;

/**
 * A vertical container whose first child is an {@link EditText}. It can show a character
 * counter ("count / limit") below the input.
 */
public class CountLimitedInputBox extends LinearLayout {

    public int limit;
    public EditText editText;
    public TextView counterView;
    public int limitColor;
    public ColorStateList textColor;
    public boolean showCounter;

    public CountLimitedInputBox(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(LinearLayout.VERTICAL);

        TypedArray f = context.obtainStyledAttributes(attrs, R.styleable.CountLimitedInputBox);
        limit = f.getInt(0, 200);
        limitColor = f.getColor(2, Color.RED);
        showCounter = f.getBoolean(1, false);
        f.recycle();

        // This second lookup passes no AttributeSet, so the value comes from the context's theme
        // rather than from the XML tag.
        f = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        textColor = f.getColorStateList(0);
        f.recycle();
    }

    /**
     * Binds the first child as the {@code EditText} and, if enabled, adds the counter below it.
     */
    public final EditText findEditText() {
        // The first child must be an EditText, otherwise the cast throws ClassCastException.
        editText = (EditText) getChildAt(0);
        // Each call with the counter enabled adds another counter view and another watcher.
        if (showCounter) {
            counterView = new TextView(getContext());
            counterView.setText("0 / " + limit);
            // Converts 10dp to pixels; at density 2.0 the padding is 20px on every side.
            int padding = Math.round(10 * getResources().getDisplayMetrics().density);
            counterView.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.END;
            addView(counterView, lp);
            editText.addTextChangedListener(new CountLimitWatcher(this));
        }
        return editText;
    }

    public int getLimit() {
        return limit;
    }

    public CharSequence getText() {
        // editText is null until findEditText has run.
        return editText.getText();
    }
}
