/*
 * Draws a vertical strip of single-character letters, sized each frame to fit equal slots, and
 * turns touches on the strip into letter selections. The alphabet comes from a styled attribute or
 * falls back to A–Z. onDraw computes the slot height that onTouchEvent divides the touch y by, so
 * touches map to letters only after a first draw. Selections pass through an inner dispatcher that
 * switches the background between the default and highlight colours when the state changes, then
 * forwards them to the caller's listener.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.policy.Logger;

import com.mivovio.sixin.R;

import androidx.appcompat.widget.AppCompatTextView;

public class WeixinStyleFastScrollBar extends AppCompatTextView {
    public String alphabet;
    public float contentWidth;
    public float letterHeight;
    public Paint paint;
    public LetterSelectDispatcher delegate;
    /**
     * Last reported letter index, -1 for none; each new event compares against it to set the
     * changed flag.
     */
    public int lastIndex = -1;
    public Rect bounds = new Rect();
    public int defaultColor;
    public int highlightColor;



    /**
     * Applies the highlight before notifying the caller, and still changes colour when no listener
     * is set.
     */
    public final class LetterSelectDispatcher implements OnSelectLetterListener {
        public OnSelectLetterListener listener;
        @Override
        public final void onLetterSelected(String letter, int index, boolean selected, boolean changed) {
            if (changed) {
                WeixinStyleFastScrollBar.this.setBackgroundColor(selected ? highlightColor : defaultColor);
            }
            if (listener != null) {
                listener.onLetterSelected(letter, index, selected, changed);
            }
        }
        public LetterSelectDispatcher(OnSelectLetterListener listener){
            this.listener = listener;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.log("WeixinStyleFastScrollBar", "updatePaintTextSize");
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Each letter gets an equal share of the padded height, e.g. 520 px over 26 letters gives
        // 20 px slots.
        letterHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) * 1.0f / alphabet.length();
        Paint paint = this.paint;
        float allowedWidth = Math.max(contentWidth, 1f);
        float allowedHeight = Math.max(letterHeight, 1f);
        String widthString = alphabet.substring(0, 1);
        String heightString = widthString;
        float maxWidth = 0;
        float maxHeight = 0;
        // Finds the widest and tallest glyph (ties go to the later letter), so the fitting loop
        // below tests just those two.
        for (int i = 0; i < alphabet.length(); i++) {
            paint.getTextBounds(alphabet, i, i + 1, bounds);
            if (bounds.width() >= maxWidth) {
                maxWidth = bounds.width();
                widthString = alphabet.substring(i, i + 1);
            }
            if (bounds.height() >= maxHeight) {
                maxHeight = bounds.height();
                heightString = alphabet.substring(i, i + 1);
            }
        }
        Logger.log("WeixinStyleFastScrollBar", "wide: " + widthString + ", tall: " + heightString);
        // Steps down from size 100 until the widest glyph is narrower than the content and the
        // tallest is shorter than a slot, with 1 as the floor.
        float textSize = 100;
        do {
            paint.setTextSize(textSize);
            paint.getTextBounds(widthString, 0, 1, bounds);
            if (bounds.width() >= allowedWidth) {
                textSize--;
            } else {
                paint.getTextBounds(heightString, 0, 1, bounds);
                if (bounds.height() >= allowedHeight) {
                    textSize--;
                } else {
                    break;
                }
            }
        } while (!(textSize < 1f));
        if (textSize < 1) {
            textSize = 1;
        }
        Logger.log("WeixinStyleFastScrollBar", "textSize: " + textSize);
        this.paint.setTextSize(textSize);
        for (int i = 0; i < this.alphabet.length(); i++) {
            this.paint.getTextBounds(this.alphabet, i, i + 1, bounds);
            Logger.log("WeixinStyleFastScrollBar", "rect: " + bounds);
            // Centres each glyph in its slot using its baseline-relative bounds; e.g. a bounds
            // centre of -7 in slot 0 with 20 px slots and no padding gives baseline 17.
            float drawX = (contentWidth * 0.5f + getPaddingLeft()) - bounds.exactCenterX();
            float drawY = (i * letterHeight + getPaddingTop() + 0.5f * letterHeight) - bounds.exactCenterY();
            canvas.drawText(alphabet, i, i + 1, drawX, drawY, this.paint);
        }
    }
    public WeixinStyleFastScrollBar(Context context, AttributeSet attrs){
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeixinStyleFastScrollBar);
        alphabet = a.getString(0);

        if (TextUtils.isEmpty(alphabet)) {
            alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }

        defaultColor = a.getColor(1, 0x00000000);
        Resources resources = getResources();
        highlightColor = a.getColor(2, resources.getColor(2131099828));

        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint takes the text colour resolved at construction; later text colour changes are
        // not picked up.
        paint.setColor(getCurrentTextColor());
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Empty or unchanged alphabets are ignored; otherwise the redraw recomputes slot height and
     * text size for the new letter count.
     */
    public void setAlphabet(String alphabet){
        if (TextUtils.isEmpty(alphabet)) {
            return;
        }
        if (alphabet.equals(this.alphabet)) {
            return;
        }
        this.alphabet = alphabet;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    public void setOnSelectLetterListener(OnSelectLetterListener listener){
        // Each call replaces the dispatcher; with a null listener the highlight still changes.
        delegate = new LetterSelectDispatcher(listener);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent evt) {
        int action = evt.getAction();
        float y = evt.getY();
        // This result is returned, so whether move and up events follow depends on the TextView's
        // own handling of the down.
        boolean consume = super.onTouchEvent(evt);
        switch(action){
            case MotionEvent.ACTION_DOWN: {
                // Truncating division maps y to a slot, e.g. y 45 with top padding 5 and 20 px
                // slots gives index 2; out-of-range slots report a null letter with index -1.
                int index = (int) ((y - getPaddingTop()) / letterHeight);
                if (index >= 0 && index < alphabet.length()) {
                    String letter = alphabet.substring(index, index + 1);
                    if (delegate != null) {
                        delegate.onLetterSelected(letter, index, true, lastIndex != index);
                    }
                    lastIndex = index;
                } else {
                    if (delegate != null) {
                        delegate.onLetterSelected(null, -1, false, lastIndex != -1);
                    }
                }
            }   break;
            case MotionEvent.ACTION_CANCEL:
            // Release or cancel clears the selection and reports a change only if a letter was
            // selected.
            case MotionEvent.ACTION_UP: {
                if (delegate != null) {
                    delegate.onLetterSelected(null, -1, false, lastIndex != -1);
                }
                lastIndex = -1;
            }   break;
            case MotionEvent.ACTION_MOVE: {
                int index = (int) ((y - getPaddingTop()) / letterHeight);
                if (index >= 0 && index < alphabet.length()) {
                    String letter = alphabet.substring(index, index + 1);
                    if (delegate != null) {
                        delegate.onLetterSelected(letter, index, true, lastIndex != index);
                    }
                    lastIndex = index;
                } else {
                    if (delegate != null) {
                        delegate.onLetterSelected(null, -1, false, lastIndex != -1);
                    }
                }
            }   break;
            default: {
                Logger.log("WeixinStyleFastScrollBar"
                        , "other action detected: " + action + ", x: " + evt.getX() + ", y: " + y);
            }   break;
        }
        return consume;
    }

    public interface OnSelectLetterListener {
        /**
         * aidVisibility is true while a letter is under the finger; selectionChanged tells whether
         * the state differs from the last event.
         */
        public void onLetterSelected(String letter, int index, boolean aidVisibility, boolean selectionChanged);
    }
}
