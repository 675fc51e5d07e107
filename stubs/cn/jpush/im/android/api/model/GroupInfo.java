// Stands in for JMessage SDK's GroupInfo (an IM group).
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the JMessage SDK's class, this stub has no getGroupID.
 */
public class GroupInfo {
    protected long groupID;
    protected String groupName;
    protected String avatarPath;
    protected int noDisturb;
    protected List<UserInfo> groupMembers = new ArrayList<UserInfo>();

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    public String getGroupName() {
        return groupName;
    }

    public List<UserInfo> getGroupMembers() {
        return groupMembers;
    }

    public int getNoDisturb() {
        return noDisturb;
    }
}
