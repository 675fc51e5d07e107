// Stands in for JMessage SDK's CustomContent (content made only of extras).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    public CustomContent() {
        contentType = ContentType.custom;
    }
}
