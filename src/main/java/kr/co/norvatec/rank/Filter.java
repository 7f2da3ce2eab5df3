package kr.co.norvatec.rank;

/**
 * Cleans text that travels inside the rank server's XML.
 */
public class Filter {
	/**
	 * Drops the characters that would break the XML: markup characters, quotes and control
	 * characters.
	 */
	public static String XmlCharacterFilter(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ("<>&\"'".indexOf(c) < 0 && c >= 0x20 && c != 0xFFFE && c != 0xFFFF) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
