// Stands in for JMessage SDK's MessageDirect (sent by me or received).
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
