/*
 * Click handler for a mailto link inside a SpannableString. It sends an ACTION_SENDTO intent for
 * the span's URL, or shows a toast when no app can take it, and then collapses the selection.
 */
package app.sixin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Selection;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 可点击的邮件链接，点击后唤起手机邮箱打开发送邮件界面；
 * 没有可用的邮箱应用时给出提示。
 */
public final class MailtoSpan extends ClickableSpan
{
  public final URLSpan urlSpan;
  public final Context context;
  public final SpannableString text;
  
  public final int selectionPosition;
  
  public MailtoSpan(Context paramContext, URLSpan paramURLSpan, SpannableString paramSpannableString, int paramInt)
  {
    context = paramContext;
    urlSpan = paramURLSpan;
    text = paramSpannableString;
    selectionPosition = paramInt;
  }
  
  @Override
  public final void onClick(View widget) {
    String url = urlSpan.getURL();

    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SENDTO);
    Uri parsedUrl = Uri.parse(url);
    intent.setData(parsedUrl);

    // The handler is checked first, because startActivity with no matching activity throws
    // ActivityNotFoundException.
    if (intent.resolveActivity(context.getPackageManager()) != null) {
        context.startActivity(intent);
    } else {
        ToastHelper.getInstance().show(context, "您的手机没有安装邮箱App");
    }

    // Sets start and end to the same offset, which leaves a plain cursor there instead of a
    // selected range.
    Selection.setSelection(text, selectionPosition, selectionPosition);
  }
}
