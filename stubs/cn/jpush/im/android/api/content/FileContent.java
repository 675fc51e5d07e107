// Stands in for JMessage SDK's FileContent.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class FileContent extends MediaContent {
    public FileContent() {
        contentType = ContentType.file;
    }
}
