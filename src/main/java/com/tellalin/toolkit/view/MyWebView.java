/*
 * A plain WebViewClient makes the view load navigations from its pages itself instead of passing
 * them to another app.
 */
package com.tellalin.toolkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接在本控件中打开，不跳到外部浏览器。
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		this(context, null);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}
}
