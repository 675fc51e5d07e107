// Stands in for JMessage SDK's MessageContent (base of a message's content).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    protected ContentType contentType;

    public ContentType getContentType() {
        return contentType;
    }
}
