/*
 * Holds only the id of a version the user asked not to be reminded about again.
 */
package com.example.zxwfz.ui.model;

/**
 * 不再提醒的版本记录
 */
public class Version {
	public String id;
}
