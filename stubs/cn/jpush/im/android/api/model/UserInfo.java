// Stands in for JMessage SDK's UserInfo (an IM user).
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    public enum Gender {
        unknown, male, female
    }

    protected long userID;
    protected String userName;
    protected String nickname;
    protected String notename;
    protected String avatarPath;
    protected int noDisturb;
    protected long mTime;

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

    public String getNotename() {
        return notename;
    }

    /** The avatar file, or null when the user has none. */
    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    /** 1 when messages from this user raise no notification. */
    public int getNoDisturb() {
        return noDisturb;
    }

    /** When the user's info last changed on the server. */
    public long getmTime() {
        return mTime;
    }
}
