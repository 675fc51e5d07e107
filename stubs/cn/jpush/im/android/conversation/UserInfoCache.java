// Stands in for the JMessage SDK's in-memory cache of users (by user id), with the contact flags of each.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.tasks.JsonModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserInfoCache {
    private static final UserInfoCache instance = new UserInfoCache();
    private static final Map<Long, GroupMember> users = new HashMap<Long, GroupMember>();
    private static final Set<Long> deleted = new HashSet<Long>();

    public static UserInfoCache getInstance() {
        return instance;
    }

    public static synchronized void put(GroupMember user) {
        users.put(user.getUserID(), user);
    }

    public static synchronized void remove(long uid) {
        users.remove(uid);
    }

    /** The cached user, or null. */
    public static synchronized GroupMember get(long uid) {
        return users.get(uid);
    }

    /** The cached user with that name and app key, or null. */
    public static synchronized UserInfo getUserInfo(String userName, String appKey) {
        for (GroupMember user : users.values()) {
            if (user.getUserName() != null && user.getUserName().equals(userName)
                    && (appKey == null || user.getAppKey() == null || appKey.equals(user.getAppKey()))) {
                return user;
            }
        }
        return null;
    }

    /** The cached ones among those users. */
    public static synchronized List<GroupMember> getUserInfos(Collection<Long> uids) {
        List<GroupMember> found = new ArrayList<GroupMember>();
        for (Long uid : uids) {
            GroupMember user = users.get(uid);
            if (user != null) {
                found.add(user);
            }
        }
        return found;
    }

    /** Marks an id as deleted on the server (or not). */
    public static synchronized void setDeleted(long id, boolean isDeleted) {
        if (isDeleted) {
            deleted.add(id);
        } else {
            deleted.remove(id);
        }
    }

    /** Puts the note name and note text of contacts on the cached users. */
    public synchronized void updateContactInfos(Map<Long, JsonModels.ContactInfoEntity> infos) {
        for (Map.Entry<Long, JsonModels.ContactInfoEntity> e : infos.entrySet()) {
            GroupMember user = users.get(e.getKey());
            if (user != null) {
                user.setNotename(e.getValue().memo_name);
                user.setNoteText(e.getValue().memo_others);
            }
        }
    }

    public synchronized void removeContacts(Set<Long> uids) {
        for (Long uid : uids) {
            GroupMember user = users.get(uid);
            if (user != null) {
                user.setFriend(false);
            }
        }
    }

    public synchronized void setBlocked(Set<Long> uids, boolean blocked) {
        for (Long uid : uids) {
            GroupMember user = users.get(uid);
            if (user != null) {
                user.setBlacklist(blocked ? 1 : 0);
            }
        }
    }

    public synchronized void setNoDisturb(Set<Long> uids, boolean noDisturb) {
        for (Long uid : uids) {
            GroupMember user = users.get(uid);
            if (user != null) {
                user.setNoDisturb(noDisturb ? 1 : 0);
            }
        }
    }
}
