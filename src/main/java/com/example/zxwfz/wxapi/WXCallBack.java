package com.example.zxwfz.wxapi;

/**
 * 支付回调之间共享的支付信息
 */
public class WXCallBack {

    /**
     * These are plain statics shared by every payment screen. They keep their last values until
     * overwritten, including across different purchases.
     */
    public static String memberTypeId = "";//购买会员的id
    public static String memberType = "";//会员的类型
    public static String openLength = "";//会员的期限
    public static String openLengthId = "";//会员期限的id
    public static String outTradeNo = "";//支付后的订单号
    public static String mark = "";//支付类型  0 黄页权限  1、2 会员  3 报价信息
    public static String infoId = "";//信息id
}
