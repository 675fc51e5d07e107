// Stands in for JMessage SDK's MessageContent (base of a message's content, with its extras, as JSON).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {
    protected ContentType contentType;
    protected Map<String, String> stringExtras;
    protected Map<String, Number> numExtras;
    protected Map<String, Boolean> booleanExtras;

    public ContentType getContentType() {
        return contentType;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public void setStringExtra(String key, String value) {
        if (stringExtras == null) {
            stringExtras = new HashMap<String, String>();
        }
        stringExtras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        if (numExtras == null) {
            numExtras = new HashMap<String, Number>();
        }
        numExtras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        if (booleanExtras == null) {
            booleanExtras = new HashMap<String, Boolean>();
        }
        booleanExtras.put(key, value);
    }

    public void setExtras(Map<String, String> extras) {
        if (stringExtras == null) {
            stringExtras = new HashMap<String, String>();
        }
        stringExtras.putAll(extras);
    }

    public static MessageContent fromJson(String json, ContentType type) {
        return new Gson().fromJson(json, contentClass(type));
    }

    public static MessageContent fromJson(JsonElement json, ContentType type) {
        return new Gson().fromJson(json, contentClass(type));
    }

    private static Class<? extends MessageContent> contentClass(ContentType type) {
        switch (type) {
            case text:
                return TextContent.class;
            case image:
                return ImageContent.class;
            case voice:
                return VoiceContent.class;
            case file:
                return FileContent.class;
            case prompt:
                return PromptContent.class;
            case eventNotification:
                return EventNotificationContent.class;
            // In this stub, location, video and unknown all land here and parse as CustomContent;
            // the JMessage SDK has its own LocationContent class for location.
            default:
                return CustomContent.class;
        }
    }
}
