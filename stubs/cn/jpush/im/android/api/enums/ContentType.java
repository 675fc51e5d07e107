// Stands in for JMessage SDK's ContentType (kind of a message's content).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, file, location, video, prompt, eventNotification, custom, unknown
}
