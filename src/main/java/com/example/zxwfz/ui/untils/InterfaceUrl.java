package com.example.zxwfz.ui.untils;

/**
 * 接口地址
 */
public class InterfaceUrl {
	// 接口根地址，路径取自 R.string
	public static String FZurl = "http://api.example/";
	// 分享页地址
	public static String FZshare = "http://share-host.example/";
	// 分享APP链接，后接手机号
	public static String FXurl = FZshare + "appShare.ashx?mobile=";
}
