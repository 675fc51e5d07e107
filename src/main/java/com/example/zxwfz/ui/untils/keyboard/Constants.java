/*
 * Click-type codes for emoticons: 1 replaces text, 2 shows the large image.
 */
package com.example.zxwfz.ui.untils.keyboard;

/**
 * 常量
 *
 */
public class Constants {
    /**
     * 表情点击类型
     */
    public static int EMOTICON_CLICK_TEXT = 1;// 文字替换
    public static int EMOTICON_CLICK_BIGIMAGE = 2;// 显示对应的大图
}
