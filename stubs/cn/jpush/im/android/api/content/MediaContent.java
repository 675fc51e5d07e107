// Stands in for JMessage SDK's MediaContent (content kept as a file on the media server).
package cn.jpush.im.android.api.content;

public abstract class MediaContent extends MessageContent {
    protected String mediaID;
    protected Long crc;
    protected String hash;
    protected String localPath;

    public String getMediaID() {
        return mediaID;
    }

    public Long getCrc() {
        return crc;
    }

    public String getHash() {
        return hash;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
