// Stands in for JMessage SDK's UserInfo (an IM user).
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    protected long userID;
    protected String userName;
    protected String nickname;
    protected String avatarPath;

    public UserInfo() {
    }

    public UserInfo(long userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    /** The avatar file, or null when the user has none. */
    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }
}
