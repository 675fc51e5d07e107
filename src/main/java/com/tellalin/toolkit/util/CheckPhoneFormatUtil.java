/*
 * Provides static format checks for phone numbers, ID numbers, URLs and digit strings, each
 * returning false on null, plus an input filter that strips spaces.
 */
package com.tellalin.toolkit.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

public class CheckPhoneFormatUtil {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern URL = Pattern.compile("^(https?|ftp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$");
	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
	private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK = "10X98765432";

	/** 手机号：1 开头的 11 位数字，第二位 3-9 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
	}

	/** 身份证号：15 位数字，或 18 位（前 17 位数字，最后一位为校验码） */
	public static boolean isIDValid(String id) {
		if (id == null) {
			return false;
		}
		// 15-digit numbers are checked only for being all digits, with no checksum.
		if (id.length() == 15) {
			return NUMBER.matcher(id).matches();
		}
		if (id.length() != 18 || !NUMBER.matcher(id.substring(0, 17)).matches()) {
			return false;
		}
		// The first 17 digits are multiplied by the matching weight and summed; sum % 11 indexes
		// ID_CHECK, so a remainder of 0 expects '1' and 2 expects 'X'. toUpperCase also accepts a
		// lowercase 'x'.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHT[i];
		}
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}

	/** 网址：http(s)/ftp 开头 */
	public static boolean isFZURLValid(String url) {
		return url != null && URL.matcher(url).matches();
	}

	/** 纯数字 */
	public static boolean isnumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/** 禁止在输入框中输入空格 */
	public static void setEditTextInhibitInputSpace(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning null keeps the input as typed; otherwise the spaces are dropped from
				// the typed or pasted text.
				if (source.toString().contains(" ")) {
					return source.toString().replace(" ", "");
				}
				return null;
			}
		};
		// setFilters replaces any filters the EditText already had.
		editText.setFilters(new InputFilter[]{filter});
	}
}
