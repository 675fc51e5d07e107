package com.tellalin.toolkit.util;

/**
 * 评论内容的转义：每个字符写成 \\uXXXX 形式。
 */
public class Unicode {

	public static String string2Unicode(String string) {
		StringBuilder unicode = new StringBuilder();
		for (int i = 0; i < string.length(); i++) {
			unicode.append(String.format("\\u%04x", (int) string.charAt(i)));
		}
		return unicode.toString();
	}

	/**
	 * 只还原 \\uXXXX 转义的字符；第一个转义之前的文字不是转义内容，不会出现在结果中，
	 * 所以没有转义过的文字得到空串。
	 */
	public static String unicode2String(String unicode) {
		StringBuilder string = new StringBuilder();
		String[] hex = unicode.split("\\\\u");
		for (int i = 1; i < hex.length; i++) {
			int end = Math.min(4, hex[i].length());
			try {
				string.append((char) Integer.parseInt(hex[i].substring(0, end), 16));
				string.append(hex[i].substring(end));
			} catch (NumberFormatException e) {
				string.append("\\u").append(hex[i]);
			}
		}
		return string.toString();
	}
}
