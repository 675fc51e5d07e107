// Stands in for JMessage SDK's TextContent (a text message's content).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class TextContent extends MessageContent {
    private String text;

    public TextContent(String text) {
        this.text = text;
        this.contentType = ContentType.text;
    }

    public String getText() {
        return text;
    }
}
