/*
 * Html.TagHandler that sets the given typeface on text inside <symbol> tags while Html builds its
 * output. An opening tag places a zero-width SPAN_MARK_MARK span at the current end; the closing
 * tag finds that mark, removes it and spans the text written since.
 */
package com.soldario.utilities;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import org.xml.sax.XMLReader;

/*
 * use <symbol> tag to handle font-aware custom symbols
 * 
 */

public class SymbolTagHandler implements Html.TagHandler {
	private Typeface typeface;

	public SymbolTagHandler(Typeface typeface) {
		this.typeface = typeface;
	}

	private Object findLastSpan(final Editable text, Class kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);
		Object obj = null;

		if (objs.length != 0) {
			int i = objs.length;
			while (i > 0) {
				// Walks the getSpans array from its end and takes the last span still flagged
				// SPAN_MARK_MARK; finished spans carry SPAN_EXCLUSIVE_EXCLUSIVE and are skipped.
				if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
					obj = objs[i - 1];
					break;
				}
				i--;
			}
		}
		return obj;
	}

	private void applySymbolSpan(boolean opening, final Editable text) {
		int end = text.length();
		if (opening) {
			text.setSpan(new CustomTypefaceSpan("sans-serif", typeface), end,
					end, Spannable.SPAN_MARK_MARK);
		} else {
			Object obj = findLastSpan(text, CustomTypefaceSpan.class);
			int start = text.getSpanStart(obj);
			text.removeSpan(obj);
			// An empty <symbol></symbol> pair leaves no span at all.
			if (start != end) {
				text.setSpan(new CustomTypefaceSpan("sans-serif", typeface),
						start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return;
	}

	@Override
	public void handleTag(final boolean opening, final String tag,
			final Editable output, final XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("symbol")) {
			applySymbolSpan(opening, output);
		}
	}

}
