// Stands in for JMessage SDK's PromptContent (a notice shown in the chat).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class PromptContent extends MessageContent {
    protected String promptText;

    public PromptContent() {
        contentType = ContentType.prompt;
    }

    public String getPromptText() {
        return promptText;
    }
}
