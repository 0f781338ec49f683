/*
 * Builds an XML document by appending text to one string field, in the style of a streaming
 * serializer. startDocument sets the output to the XML declaration and must come first. startTag
 * leaves its start tag open, so namespace, prefix and attribute calls can add to it. The next
 * startTag, tag or tagCData call closes it with ">", while endTag closes it as "/>" if it is still
 * open. The depth field tracks nesting and sets the tab indentation when pretty output is on.
 * toString returns the text built so far.
 */
package com.soldario.xml;

/**
 * Builds a simple XML document as a string.
 */
public class Xml {

	private String output = null;
	/**
	 * Name of the latest start tag, cleared by endTag; endTag compares it to decide whether the
	 * element had no content.
	 */
	private String currentTag = null;
	/**
	 * True while the start tag's closing ">" has not yet been written.
	 */
	private boolean tagOpen = false;
	private boolean pretty = false;
	/**
	 * Raised by startTag and lowered by endTag; in pretty mode each new line gets this many tabs,
	 * one fewer for a start tag.
	 */
	private int depth = 0;
	private String repeat(final String string, final int times) {
		String ret = "";
		for (int i = 0; i < times; i++) {
			ret += string;
		}
		return ret;		
	}
	/**
	 * Replaces the five XML special characters with entity references, so a<b becomes a&lt;b;
	 * every other character passes through unchanged.
	 */
	private String escape(final String input) {
		String ret = "";
		for (int i = 0; i < input.length(); i++) {
			final char c = input.charAt(i);
			switch (c) {
				case '&': ret += "&amp;"; break;
				case '<': ret += "&lt;"; break;
				case '>': ret += "&gt;"; break;
				case '\'': ret += "&apos;"; break;
				case '\"': ret += "&quot;"; break;
				default: ret += c;
			}
		}
		return ret;
	}
	private String trimOrEmpty(final String input) {
		return input == null ? "" : input.trim();
	}
	private void closeStartTag() {
		if (tagOpen) {
			output += ">";
			tagOpen = false;
		}
	}
	public void endDocument() { }
	public void namespace(final String uri) {
		if (pretty) {
			output += "\n" + repeat("\t", depth);
		}
		output += " xmlns=\"" + escape(uri) + "\"";
	}
	public void startTag(final String namespace, final String name) {
		if (currentTag != null) {
			closeStartTag();
		}
		currentTag = name;
		depth++;
		if (pretty) {
			output += "\n" + repeat("\t", depth - 1);
		}
		// A null or blank namespace adds no prefix; otherwise the trimmed namespace and a colon
		// are added, so " gpx " and "trk" give "<gpx:trk".
		output += "<"
			+ (trimOrEmpty(namespace).equals("") ? "" : namespace.trim() + ":")
			+ name;
		
		
		tagOpen = true;
	}
	public void attribute(final String namespace, final String name, final String value) {
		if (pretty) {
			output += "\n" + repeat("\t", depth);
		}
		// Appends directly after the open start tag, so it must follow startTag before any content
		// is written.
		output +=
			" "
			+ trimOrEmpty(namespace)
			+ (trimOrEmpty(namespace).equals("") ? "" : ":")
			+ name;
		output += "=\"" + escape(value) + "\"";
	}
	public void tag(final String name, final String value, final boolean escape) {
		// Writes a complete leaf element on a single line and leaves depth unchanged.
		closeStartTag();
		if (pretty) {
			output += "\n" + repeat("\t", depth);
		}
		output += ("<" + name + ">");
		if (escape) {
			output += escape(value);
		} else {
			// Raw text, so the caller must supply markup that is already well formed.
			output += value;
		}
		output += ("</" + name + ">");
	}

	public void startDocument(final String encoding, final boolean pretty) {
		this.pretty = pretty;
		depth = 0;
		output = "<?xml version='1.0'";
		// The encoding is added only when it is non-blank; "UTF-8" gives <?xml version='1.0'
		// encoding='UTF-8'?>.
		if (encoding != null && encoding.trim().length() > 0) {
			output += " encoding='" + encoding.trim() + "'";
		}
		output += "?>";
	}

	/**
	 * Clears only the text; depth, pretty and the open-tag state are kept.
	 */
	public void resetString() {
		output = "";
	}

	public void endTag(final String namespace, final String name) {
		depth--;
		// startTag("", "a") followed at once by endTag("", "a") yields "<a/>". After any content,
		// a full closing tag is written, using the name without a namespace prefix.
		if (tagOpen && name.equals(currentTag)) {
			output += "/>";
			tagOpen = false;
		} else {
			if (pretty) {
				output += "\n" + repeat("\t", depth);
			}
			output += "</" + name + ">";
		}
		currentTag = null;
	}
	public void prefix(final String name, final String uri) {
		if (pretty) {
			output += "\n" + repeat("\t", depth);
		}
		output += " xmlns" + (trimOrEmpty(name).equals("") ? "" : ":" + name);		

		output += "=\"" + escape(uri) + "\"";
	}
	public void tag(final String name, final String value) {
		tag(name, value, true);
	}

	public void tagCData(final String name, final String value) {
		closeStartTag();
		if (pretty) {
			output += "\n" + repeat("\t", depth);
		}
		output += "<" + name + ">";
		// The value is not escaped, and in pretty mode the added newlines and tabs fall inside the
		// CDATA section and so become part of its text.
		if (pretty) {
			output += "\n" + repeat("\t", depth+1);
		}
		output += "<![CDATA[";
		if (pretty) {
			output += "\n" + repeat("\t", depth+2);
		}
		output += value;
		if (pretty) {
			output += "\n" + repeat("\t", depth+1);
		}
		output += "]]>";
		output += "</" + name + ">";
	}

	@Override
	public String toString() {
		return this.output;
	}

}
