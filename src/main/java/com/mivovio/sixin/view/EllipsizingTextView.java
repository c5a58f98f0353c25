/*
 * A TextView that shortens its text to fit maxLines by cutting whole words and adding "...".
 * onTextChanged keeps the full text in originalText and sets needsEllipsize. onDraw then measures
 * with StaticLayout, sets the shortened text, and notifies listeners when the ellipsized state
 * flips. Platform ellipsizing is switched off so only this logic applies.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;


import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizingTextView extends AppCompatTextView {
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize is taken care of by this class.
    }

    public interface EllipsizeListener {
        void onEllipsizeStateChanged();
    }

    /**
     * True only while onDraw calls setText, so onTextChanged does not replace originalText with
     * the shortened string.
     */
    public boolean settingText;
    public boolean ellipsized;
    public boolean needsEllipsize;
    public int maxLines;
    public float spacingMultiplier;
    public float spacingAdd;
    public String originalText;

    /**
     * A raw list whose entries are cast to EllipsizeListener on notification, so any other object
     * in it throws ClassCastException.
     */
    public final ArrayList ellipsizeListeners = new ArrayList();


    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keep the limit the super constructor applied; -1 means no line limit, and then the text
        // is never shortened.
        maxLines = super.getMaxLines();
        spacingMultiplier = 1.0f;
        spacingAdd = 0.0f;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setMaxLines(int paramInt) {
        super.setMaxLines(paramInt);
        this.maxLines = paramInt;
        needsEllipsize = true;
    }

    @Override
    public void setLineSpacing(float paramFloat1, float paramFloat2) {
        // TextView's setLineSpacing takes the extra spacing first and the multiplier second. The
        // fields are stored in that order and reused by buildLayout, so measuring matches drawing.
        spacingAdd = paramFloat1;
        spacingMultiplier = paramFloat2;
        super.setLineSpacing(paramFloat1, paramFloat2);
    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        super.onTextChanged(paramCharSequence, paramInt1, paramInt2, paramInt3);
        if (!settingText) {
            originalText = paramCharSequence.toString();
            needsEllipsize = true;
        }
    }

    @Override
    public void onDraw(Canvas paramCanvas) {
        if (needsEllipsize) {
            super.setEllipsize(null);
            int i = getMaxLines();
            String str = originalText;
            boolean bool = false;
            StaticLayout staticlayout;
            // The full text is measured only when a limit exists (-1 means none). Shortening
            // starts only when it needs more lines than allowed.
            if ((i != -1) && ((staticlayout = buildLayout(str)).getLineCount() > i)) {
                int j;
                // Drop trailing words until the text plus "..." fits in maxLines
                for (str = originalText.substring(0, staticlayout.getLineEnd(i - 1)).trim(); buildLayout(str + "...").getLineCount() > i; str = str.substring(0, j))
                {
                    j = str.lastIndexOf(' ');
                    // A remaining word with no space cannot be cut further, so the loop stops. The
                    // result with "..." may then still take more than maxLines lines.
                    if (j == -1) {
                        break;
                    }
                }
                str = str + "...";
                bool = true;
            }
            // setText is skipped when the text is unchanged, so a draw that alters nothing does
            // not reset the text.
            if (!str.equals(getText())) {
                settingText = true;
                try {
                    setText(str);
                } finally {
                    settingText = false;
                }
            }
            needsEllipsize = false;
            // Listeners hear only about changes. Example: two shortened draws in a row notify
            // once, and a later draw that fits notifies again.
            if ((bool != ellipsized)) {
                ellipsized = bool;
                Iterator iterator = ellipsizeListeners.iterator();
                while (iterator.hasNext()) {
                    ((EllipsizeListener) iterator.next()).onEllipsizeStateChanged();
                }
            }
        }
        super.onDraw(paramCanvas);
    }

    public StaticLayout buildLayout(String paramString) {
        // The width is the view width minus horizontal padding, so results depend on layout having
        // set getWidth. The includePad argument is false, matching no extra top or bottom padding.
        return new StaticLayout(paramString, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
    }
}
