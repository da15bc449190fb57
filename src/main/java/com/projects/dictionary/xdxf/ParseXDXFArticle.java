package com.projects.dictionary.xdxf;

/**
 * Turns a stored XDXF article into HTML for a result tab.
 */
public class ParseXDXFArticle {

	private final String article;
	private final String format;

	public ParseXDXFArticle(String article, String format) {
		this.article = article;
		this.format = format;
	}

	/**
	 * The headword in bold, the transcription in brackets, abbreviations, comments and examples
	 * in italics, references underlined and coloured text in its colour. Other XDXF tags are
	 * dropped, and in the visual format a line break stays a line break.
	 */
	public String getTranslation() {
		String html = article.replaceAll("</?ar>", "").trim();
		html = html.replaceAll("<k>", "<b>").replaceAll("</k>", "</b>");
		html = html.replaceAll("<tr>", "[").replaceAll("</tr>", "]");
		html = html.replaceAll("<(abr|pos|co|ex)>", "<i>").replaceAll("</(abr|pos|co|ex)>", "</i>");
		html = html.replaceAll("<kref>", "<u>").replaceAll("</kref>", "</u>");
		html = html.replaceAll("<c c=\"([^\"]*)\">", "<font color=\"$1\">").replaceAll("<c>", "<font>").replaceAll("</c>", "</font>");
		html = html.replaceAll("</?(?!(?:b|i|u|sup|sub|blockquote|font|br)\\b)[a-zA-Z_]+[^>]*>", "");
		if ("visual".equalsIgnoreCase(format)) {
			html = html.replaceAll("\r?\n", "<br>");
		}
		return html;
	}
}
