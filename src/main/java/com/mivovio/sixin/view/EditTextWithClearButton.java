package com.mivovio.sixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.input.widgets.ClearButtonTouchListener;
import app.input.widgets.ClearIconWatcher;
import app.input.widgets.NoOpTouchListener;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Extension of Appcompat EditText View which supports a clear button at the end of the view.
 */
public class EditTextWithClearButton extends AppCompatEditText {

    public ClearButtonTouchListener clearButtonHelper = new ClearButtonTouchListener(this);

    public EditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Important! call this method to consume events that are not consumed by this class
        setOnTouchListener(new NoOpTouchListener());

        addTextChangedListener(new ClearIconWatcher(this));
    }

    @Override
    public void setOnTouchListener(final View.OnTouchListener listener) {

        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener.onTouch(v, event) || EditTextWithClearButton.this.clearButtonHelper.onTouch(v, event);
            }
        });
    }

}
