// Stands in for the JMessage SDK's helper for stored values and the media files of each conversation.
package cn.jpush.im.android.message;

import android.net.Uri;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.enums.ConversationType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StringCodec {
    /** A stored value with its %-escapes undone. */
    public static String decode(String value) {
        return value == null ? null : Uri.decode(value);
    }

    public static String getImageDir(ConversationType type, String targetId, String appKey) {
        return mediaDir(type, targetId, appKey, "image");
    }

    public static String getThumbnailDir(ConversationType type, String targetId, String appKey) {
        return mediaDir(type, targetId, appKey, "thumbnail");
    }

    public static String getVoiceDir(ConversationType type, String targetId, String appKey) {
        return mediaDir(type, targetId, appKey, "voice");
    }

    public static String getFileDir(ConversationType type, String targetId, String appKey) {
        return mediaDir(type, targetId, appKey, "file");
    }

    /** Writes the data to dir/name (creating dir) and returns the file. */
    public static File saveToFile(byte[] data, String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Deletes the media files of a deleted conversation. */
    public static void onConversationDeleted(ConversationType type, String targetId, String appKey) {
        delete(conversationDir(type, targetId, appKey));
    }

    private static String mediaDir(ConversationType type, String targetId, String appKey, String kind) {
        return new File(conversationDir(type, targetId, appKey), kind).getAbsolutePath();
    }

    private static File conversationDir(ConversationType type, String targetId, String appKey) {
        return new File(ImCore.getAppContext().getFilesDir(), "im/" + type + "/" + targetId + "_" + appKey);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
