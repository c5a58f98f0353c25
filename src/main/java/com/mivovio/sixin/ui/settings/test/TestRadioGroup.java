/*
 * Renders an HTML snippet containing a link into a TextView. It then rebuilds the text so that
 * each URLSpan is replaced by a MyURLSpan covering the same range. Tapping the link therefore
 * opens SimpleWebViewActivityTwo inside the app instead of the default URL handler.
 * LinkMovementMethod is what turns taps on the spans into clicks.
 */
package com.mivovio.sixin.ui.settings.test;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

public class TestRadioGroup extends AppCompatActivity {

    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_radio_group);
        tv = (TextView) findViewById(R.id.test_tv);

        String content = "hhhh";


        SpannableString sp = new SpannableString(content);

        // The href is written with backslash-escaped quotes, so the URL stored in the parsed span
        // carries extra characters around the address.
        String html = "<p>fuck</p>" +
                "<a href=\\\"http://www.baidu.com/\\\">百度一下，你就知道</a>";
        Spanned spanned = Html.fromHtml(html);
        tv.setText(spanned);

        tv.setClickable(true);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = tv.getText();
        // Setting a movement method switches the TextView to a Spannable buffer, so this check
        // normally passes.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp2 = (Spannable) tv.getText();
            URLSpan[] urls = sp2.getSpans(0, end, URLSpan.class);
            // The copy keeps the characters but loses every span. Start and end offsets are
            // therefore read from sp2, which still holds the original URLSpans.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            // replace each link span with one that opens the in-app web view
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after the link extends the
                // span, while text inserted before it does not.
                style.setSpan(myURLSpan, sp2.getSpanStart(url), sp2.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }

    }

    private void xxa() {



    }

    /**
     * Clickable span that remembers the raw URL and opens it in the in-app web view instead of
     * through the default URL handling.
     */
    private static class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String mUrl) {
            this.mUrl = mUrl;
        }

        @Override
        public void onClick(View widget) {
            // strip the escaped quotes left around the href value
            String url = mUrl.substring(2,mUrl.length()-1);
            SimpleWebViewActivityTwo.startWithOptions(widget.getContext(), url, false, true, 0, -1);
        }
    }

}
