/*
 * Turns chat message text into styled text with clickable links and emoticon images. Links can
 * arrive as [url=...]...[/url] markup, as HTML anchors, or as bare web addresses. The static
 * buildLinkedText rewrites the bracket markup into anchors, lets Html.fromHtml make link spans and
 * then adds emoticon images. The instance setText instead rebuilds the text itself, replaces every
 * link span with a ChatLinkSpan tied to linkHandler, and adds emoticons last, while
 * setHtmlWithLinks styles any TextView so its HTML links open in SimpleWebViewActivityTwo.
 */
package com.mivovio.sixin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;


import app.chat.Emoticons;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.appcompat.widget.AppCompatTextView;

public class ChatTextView extends AppCompatTextView {

	/**
	 * Group 1 is the target address and group 2 the shown text; the lazy .*? stops each match at
	 * the nearest closing tag, so two links in one message stay separate.
	 */
	public static final Pattern URL_PATTERN = Pattern
			.compile("\\[url=(.*?)\\](.*?)\\[/url\\]");

	// (\[url=(.*?)\](.*?)\[/url\])|(<a href="(.*?)">(.*?)</a>)
	public static final Pattern LINK_PATTERN = Pattern
			.compile("(\\[url=(.*?)\\](.*?)\\[/url\\])|(<a href=\"(.*?)\">(.*?)</a>)");

	/**
	 * Each entry names the groups of one LINK_PATTERN alternative: whole match, address, shown
	 * text.
	 */
	public static final LinkGroup[] LINK_GROUPS = new LinkGroup[] {
			new LinkGroup(1, 2, 3), new LinkGroup(4, 5, 6) };

	public static final class LinkGroup {
		/**
		 * matchGroup is the group for which we try to match on. If the group is
		 * NULL, then the match fails.
		 */
		public int matchGroup;

		/**
		 * urlGroup is the group for the url.
		 */
		public int urlGroup;

		/**
		 * textGroup is the group for the link display text.
		 */
		public int textGroup;

		public LinkGroup(int matchGroup, int urlGroup, int textGroup) {
			this.matchGroup = matchGroup;
			this.urlGroup = urlGroup;
			this.textGroup = textGroup;
		}

	}

	public static SpannableString buildLinkedText(
			MessagePollingService2 weakService, String text) {
		if (text == null) return null;

		Logger.d(TAG, "original text: " + text);

		Matcher m = URL_PATTERN.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement keeps $ and backslash in the address or text literal;
			// [url=x]y[/url] becomes <a href="x">y</a>.
			m.appendReplacement(
					sb,
					Matcher.quoteReplacement(String.format(
							"<a href=\"%s\">%s</a>", m.group(1), m.group(2))));
		}
		m.appendTail(sb);
		text = sb.toString();

		Logger.log(TAG, "after converting [] to <>: " + text);

		// fromHtml turns each anchor into a URLSpan over its shown text and drops the tags.
		Spanned spannedText = Html.fromHtml(text);
		SpannableString spannable = SpannableString.valueOf(spannedText);

		Logger.log(TAG, "fromHtml: " + spannable);
		ChatTextView.logSpans(spannable);

		text.equals(spannable.toString());

		// now find out all the emoticons
		m = Emoticons.emoticonPattern.matcher(spannable);
		while (m.find()) {
			int emoticonResId = Emoticons.getEmoticonResId(m.group());
			// The service is used as the Context for loading each emoticon drawable; the image
			// covers the matched code's characters.
			spannable.setSpan(
					new ImageSpan(weakService, emoticonResId), m.start(),
					m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		Logger.log(TAG, "finally: ");
		ChatTextView.logSpans(spannable);

		return spannable;
	}

	public static void logSpans(SpannableString spannable) {
		Logger.log(TAG, "Spannable: " + spannable);
		int length = spannable.length();
		ClickableSpan[] spans = spannable.getSpans(0, length,
				ClickableSpan.class);
		// URLSpan is a ClickableSpan, so this lists link spans as well.
		for (ClickableSpan span : spans) {
			Logger.log(TAG, "start, end, flags: "
					+ spannable.getSpanStart(span) + ", "
					+ spannable.getSpanEnd(span) + ", "
					+ spannable.getSpanFlags(span));

			if (span instanceof URLSpan) {
				Logger.d(TAG, "this is also url span: "
						+ ((URLSpan) span).getURL());
			}
		}
	}

	public static interface LinkClickListener {
		public boolean onLinkClick(String url);
	}

	private static final String TAG = "ChatTextView";

	public boolean supportLinks;

	public LinkClickListener linkHandler;

	public ChatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ChatTextView);
		// Attribute index 0 turns link support on; the movement method is chosen only here, so
		// calling setSupportLinks later does not change how taps are handled.
		setSupportLinks(a.getBoolean(0, false));
		a.recycle();

		if (supportLinks) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void setText(String text_) {
		Context context = getContext();
		// The handler is read now and handed to each ChatLinkSpan, so it must be set before
		// setText; a later setLinkHandler leaves existing spans alone.
		LinkClickListener linkHandler = this.linkHandler;
		CharSequence text = null;
		if (text_ != null) {
			SpannableString stringWithLinks = new SpannableString(text_);
			// Linkify marks bare web addresses first so they get link spans like the markup links.
			Linkify.addLinks(stringWithLinks, Linkify.WEB_URLS);

			SpannableStringBuilder builder = new SpannableStringBuilder();

			Matcher m = LINK_PATTERN.matcher(stringWithLinks);
			CharSequence linkText;
			String url;
			int startLinkIndex;
			int endLinkIndex;
			int startRegularText = 0;
			int endRegularText;

			// The labeled continue moves to the next match as soon as one alternative has been
			// handled.
			traverse: while (m.find()) {
				for (LinkGroup linkGroup : LINK_GROUPS) {
					if (m.group(linkGroup.matchGroup) != null) {
						url = m.group(linkGroup.urlGroup);
						linkText = m.group(linkGroup.textGroup);
						startLinkIndex = m.start();
						endLinkIndex = m.end();
						endRegularText = startLinkIndex;

						// subSequence keeps spans, so Linkify links in the text between matches
						// are carried over; group() returns a plain String, so spans inside the
						// markup itself are dropped.
						builder.append(stringWithLinks.subSequence(
								startRegularText, endRegularText));
						builder.append(linkText);

						// make sure the link has a white color
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(
								Color.WHITE);
						URLSpan urlSpan = new URLSpan(url);
						// The span covers just the appended link text: after "see " and "A",
						// builder length 5 minus 1 gives 4 to 5.
						builder.setSpan(urlSpan, builder.length()
								- linkText.length(), builder.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(colorSpan, builder.length()
								- linkText.length(), builder.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						startRegularText = endLinkIndex;
						continue traverse;
					}
				}
			}

			// then copy the remaining regular text
			builder.append(stringWithLinks.subSequence(startRegularText,
					stringWithLinks.length()));

			// getSpans returns an array, so removing spans while looping over it is allowed;
			// start, end and flags are copied so the new span sits exactly where the old one did.
			URLSpan[] spans = builder.getSpans(0, builder.length(),
					URLSpan.class);
			int ls;
			int le;
			int flags;
			for (URLSpan urlSpan : spans) {
				ls = builder.getSpanStart(urlSpan);
				le = builder.getSpanEnd(urlSpan);
				flags = builder.getSpanFlags(urlSpan);
				builder.removeSpan(urlSpan);

				ChatLinkSpan newLinkSpan = new ChatLinkSpan(urlSpan,
						linkHandler, context);
				builder.setSpan(newLinkSpan, ls, le, flags);
			}

			// now find out all the emoticons
			Matcher m2 = Emoticons.emoticonPattern.matcher(builder);
			while (m2.find()) {
				int emoticonResId = Emoticons.getEmoticonResId(m2.group());
				builder.setSpan(new ImageSpan(context, emoticonResId),
						m2.start(), m2.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			text = builder;
		}

		// Null input passes null on, clearing the view.
		super.setText(text);
	}

	public static void setHtmlWithLinks(final Context context,
			TextView textView, String text) {

		// Without LinkMovementMethod, taps never reach the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		final Spanned fromHtml = Html.fromHtml(text);

		SpannableStringBuilder builder = SpannableStringBuilder.valueOf(fromHtml);
		int length = builder.length();
		URLSpan[] spans = builder.getSpans(0, length, URLSpan.class);
		for (final URLSpan span : spans) {
			int ls = builder.getSpanStart(span);
			int le = builder.getSpanEnd(span);
			int flags = builder.getSpanFlags(span);

			// The span is captured so its address is read at click time.
			ClickableSpan clickableSpan = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					SimpleWebViewActivityTwo.start(context, span.getURL(),
							false);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// Default link styling is kept except the underline.
					ds.setUnderlineText(false);
				}
			};

			builder.removeSpan(span);
			builder.setSpan(clickableSpan, ls, le, flags);
		}

		textView.setText(builder);
	}

	public void setLinkHandler(LinkClickListener linkHandler) {
		this.linkHandler = linkHandler;
	}

	/**
	 * @param supportLinks
	 *            the supportLinks to set
	 */
	public void setSupportLinks(boolean supportLinks) {
		this.supportLinks = supportLinks;
	}

}
