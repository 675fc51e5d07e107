// Stands in for JMessage SDK's VoiceContent.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MediaContent {
    public VoiceContent() {
        contentType = ContentType.voice;
    }
}
