// Stands in for the JMessage SDK's stored user record (a UserInfo with everything the users table keeps).
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.api.model.UserInfo;

import android.text.TextUtils;

public class GroupMember extends UserInfo {
    private String noteText;
    private String signature;
    private String birthday;
    private String region;
    private String address;
    private int star;
    private int blacklist;
    private String extra;
    private String genderText;
    private String avatar;
    private String appKey;
    private boolean friend;
    private Gender gender = Gender.unknown;

    /** The note name (when wanted and set), else the nickname, else the user name. */
    public String getDisplayName(boolean withNoteName) {
        if (withNoteName && !TextUtils.isEmpty(notename)) {
            return notename;
        }
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setmTime(int mTime) {
        this.mTime = mTime;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getGenderText() {
        return genderText;
    }

    public void setGenderText(String genderText) {
        this.genderText = genderText;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
