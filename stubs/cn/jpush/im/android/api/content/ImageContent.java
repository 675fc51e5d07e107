// Stands in for JMessage SDK's ImageContent.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MediaContent {
    protected int width;
    protected int height;
    protected String localThumbnailPath;

    public ImageContent() {
        contentType = ContentType.image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Settable only in this stub; the SDK's ImageContent also has getLocalThumbnailPath.
     */
    public void setLocalThumbnailPath(String path) {
        this.localThumbnailPath = path;
    }
}
