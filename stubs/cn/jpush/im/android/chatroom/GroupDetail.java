// Stands in for the JMessage SDK's stored group record (a GroupInfo with everything the groups table keeps).
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.api.model.GroupInfo;

import java.util.Set;

public class GroupDetail extends GroupInfo {
    private int id;
    private String groupOwner;
    private long ownerId;
    private String groupDescription;
    private int groupLevel;
    private int groupFlag;
    private int maxMemberCount;
    private int groupBlocked;
    private Set<Long> memberIds;
    private Set<Long> adminIds;
    private Set<Long> extraIds;
    private String avatar;

    /** The local id (row of the groups table). */
    public void setId(int id) {
        this.id = id;
    }

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public void setGroupOwner(String groupOwner) {
        this.groupOwner = groupOwner;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    /** 1 when the group's messages are blocked. */
    public int isGroupBlocked() {
        return groupBlocked;
    }

    public void setGroupBlocked(int groupBlocked) {
        this.groupBlocked = groupBlocked;
    }

    public void setAdminIds(Set<Long> adminIds) {
        this.adminIds = adminIds;
    }

    public void setExtraIds(Set<Long> extraIds) {
        this.extraIds = extraIds;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public int getGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(int groupFlag) {
        this.groupFlag = groupFlag;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public Set<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(Set<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
