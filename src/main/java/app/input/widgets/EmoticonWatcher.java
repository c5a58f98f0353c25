/*
 * Turns emoticon codes typed into the edit text into image spans. onTextChanged records where the
 * latest change started and how many characters it inserted. afterTextChanged scans only that
 * range with the emoticon pattern and puts an ImageSpan over each match it can find a drawable
 * for.
 */
package app.input.widgets;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

import app.chat.Emoticons;

import com.mivovio.sixin.view.EmoticonsEditText;

import java.util.regex.Matcher;

import androidx.core.content.ContextCompat;

public final class EmoticonWatcher implements TextWatcher {

    public int                          start;

    public int                          count;

    public final EmoticonsEditText editText;

    public EmoticonWatcher(EmoticonsEditText aEditText) {

        editText = aEditText;
    }

    @Override public void beforeTextChanged(CharSequence s, int aStart, int aCount, int aAfter) { }

    @Override public void onTextChanged(CharSequence aCharSequence, int aStart, int aBefore, int aCount) {

        // These are kept for afterTextChanged, which gets no range of its own.
        start = aStart;
        count = aCount;
    }

    @Override public void afterTextChanged(Editable aS) {

        // only scan the newly inserted range for emoticon codes
        final Matcher matcher = Emoticons.emoticonPattern.matcher(aS.subSequence(start, start + count));

        while (matcher.find()) {

            final Drawable drawable = ContextCompat.getDrawable(editText.getContext(), Emoticons.getEmoticonResId(matcher.group()));
            // A code without a drawable is left as plain text.
            if (drawable != null) {

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                final ImageSpan imageSpan = new ImageSpan(drawable);

                // Exclusive-exclusive keeps text typed right at either edge out of the span.
                aS.setSpan(imageSpan, start + matcher.start(), start + matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
