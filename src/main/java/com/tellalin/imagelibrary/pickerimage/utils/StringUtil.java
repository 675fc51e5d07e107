/*
 * Generates random identifiers from java.util.UUID.
 */
package com.tellalin.imagelibrary.pickerimage.utils;

import java.util.UUID;

public class StringUtil {

	/** 32 位不带横线的 UUID */
	public static String get32UUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
