package com.beldavio.food.manager.image;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * This class is intended to implement a method that can be used to highlight
 * keywords in a TextView.
 */
public final class TextHighlighter {

	/**
	 * This method receives a TextView, a set of keywords to be highlighted, and
	 * a color. Then it finds the matching keywords in the TextView and sets
	 * them to the color passed in
	 * 
	 * @param textView
	 *            The TextView where we will try to find the keywords
	 * @param keywords
	 *            The keywords to highlight
	 * @param color
	 *            The highlight color
	 */
	public static void highlightKeywords(TextView textView,
			String[] keywords, int color) {
		// Argument validation
		if (textView == null) {
			// Null textView: nothing happens.
			return;
		}

		// The actual text in the TextView
		String originalText = textView.getText().toString();
		// The text where we will search our keywords
		Spannable processedText = new SpannableString(originalText);

		// Null keywords: the text is left as it was, because setText is never reached.
		if (keywords == null) {
			return;
		}

		// The keywords are matched literally
		int flags = Pattern.LITERAL;

		// For each keyword supplied, we will try to find if there's
		// a match for it in the original text
		for (String keyword : keywords) {
			// Create a pattern using the keyword and the flag
			Pattern pattern = Pattern.compile(keyword, flags);
			// Create a matcher using the pattern and the original text
			Matcher matcher = pattern.matcher(originalText);

			// Find all the matches
			while (matcher.find()) {
				// When we find a match, set it's color to what was
				// passed in
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						color);
				// EXCLUSIVE_EXCLUSIVE means text typed at either edge of a match is not coloured.
				processedText.setSpan(foregroundColorSpan, matcher.start(),
						matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// Add the processed text to the TextView
		textView.setText(processedText);
	}
}
