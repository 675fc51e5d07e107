package com.tellalin.toolkit.util.permissions;

import java.util.List;

/**
 * When some permissions are granted and some denied, hasPermission is called first and then
 * noPermission.
 */
public interface OnPermission {

	/**
	 * @param granted 已获得的权限
	 * @param isAll   是否全部获得
	 */
	void hasPermission(List<String> granted, boolean isAll);

	/**
	 * @param denied 被拒绝的权限
	 * @param quick  是否被永久拒绝（不再询问），此时只能到设置页开启
	 */
	void noPermission(List<String> denied, boolean quick);
}
