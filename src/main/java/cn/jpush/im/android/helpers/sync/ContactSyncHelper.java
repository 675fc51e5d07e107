/*
 * Turns a batch of contact events (types 100 to 103) into pending user and group changes, then
 * applies them once the affected user and group details have been loaded. collectEvents sorts the
 * events by seq and skips those sent by the current uid. It folds each remaining event into the
 * shared uid sets, group-id sets and contactInfos map, and leaves action set to the last event's
 * type. processEvents loads user infos and group infos for the collected ids; when every load it
 * started has succeeded, updateLocalData writes the sets into UserInfoCache and GroupDao, chosen
 * by action. With retry set, both steps instead refetch the full list matching action. The events
 * are saved to EventStore except when there is nothing to load.
 */
package cn.jpush.im.android.helpers.sync;

import android.content.ContentValues;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.protocol.proto.ProtoMessages;
import cn.jpush.im.android.conversation.EventStore;
import cn.jpush.im.android.conversation.GroupDao;
import cn.jpush.im.android.conversation.UserInfoCache;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.JsonUtils;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.UserInfoLoader;
import cn.jpush.im.android.tasks.GetBlackListTask;
import cn.jpush.im.android.tasks.GetBlockedGroupsTask;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTask;
import cn.jpush.im.android.tasks.GetGroupInfoListTaskMng;
import cn.jpush.im.android.tasks.GetNoDisturbListTask;
import cn.jpush.im.android.tasks.JsonModels;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactSyncHelper
extends BaseHelper {
    /**
     * Filled once by the static block below. Its slots are used by index: 16 and 17 as
     * ContentValues keys, 18 as the message reported with code 0, and the rest in log lines.
     */
    private static final String[] strings;
    private static final String tag;
    /**
     * Type of the latest event folded in by collectEvents, or read from the key on retry.
     * updateLocalData and the retry branch of processEvents switch on it, and act only for 100 to
     * 103.
     */
    private int action;
    /**
     * Insertion-ordered uid sets. updateSets keeps the two disjoint, so a later event for the same
     * uid overrides an earlier one.
     */
    private final Set<Long> addedUids = new LinkedHashSet<Long>();
    private final Set<Long> removedUids = new LinkedHashSet<Long>();
    /**
     * Contact details by uid from extra-7 events, merged field by field. Extra-6 events drop the
     * uid. Only updateLocalData reads this map, and only for action 100.
     */
    private final Map<Long, JsonModels.ContactInfoEntity> contactInfos = new HashMap<Long, JsonModels.ContactInfoEntity>();
    /**
     * Group ids, split the same way as the user sets. updateSets keeps leftGroupIds and
     * joinedGroupIds disjoint, and updateLocalData writes 1 for joined groups and 0 for left ones.
     */
    private final Set<Long> leftGroupIds = new LinkedHashSet<Long>();
    private final Set<Long> joinedGroupIds = new LinkedHashSet<Long>();

    // Decodes the string table one character at a time.
    static {
        // Twenty slots, filled in order by the state machine below.
        String[] decodedStrings = new String[20];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decodeNext;
            if (length <= 1) {
                decodeNext = 1;
            } else {
                decodeNext = 0;
            }
            while (true) {
                if (decodeNext != 0) {
                    int next = pos;
                    while (true) {
                        char ch = chars[pos];
                        int mod = next % 5;
                        // Each character is XORed with a key picked by its position modulo 5, so
                        // the key cycles every five characters.
                        chars[pos] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 44 : 27 : 48 : 102 : 71));
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    decodeNext = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // state starts at -1, so the default branch fills slot 0 and moves to state 0.
                    // Every later case fills its slot and advances until state 18 fills slot 19.
                    switch (state) {
                        case 0:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            decodedStrings[index] = decoded;
                            index = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            decodedStrings[index] = decoded;
                            index = 16;
                            state = 15;
                            encoded = "";
                            break;
                        case 15:
                            decodedStrings[index] = decoded;
                            index = 17;
                            state = 16;
                            encoded = "";
                            break;
                        case 16:
                            decodedStrings[index] = decoded;
                            index = 18;
                            state = 17;
                            encoded = "";
                            break;
                        case 17:
                            decodedStrings[index] = decoded;
                            index = 19;
                            state = 18;
                            encoded = "";
                            break;
                        case 18:
                            decodedStrings[index] = decoded;
                            // The final fields are assigned only here, after every slot is set,
                            // and the labeled break leaves both loops.
                            strings = decodedStrings;
                            tag = ContactSyncHelper.class.getSimpleName();
                            break outer;
                        default:
                            decodedStrings[index] = decoded;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decodeNext = 1;
            }
        }
    }

    private void updateLocalData() {
        // One ContentValues is reused. The second put on the same key overwrites the first, so
        // joined groups get 1 and left groups get 0.
        ContentValues values = new ContentValues();
        switch (this.action) {
            // Friend list: merges the collected contact details and removes the uids in addedUids,
            // which updateSets fills from extra 6 and 32 events.
            case 100: {
                UserInfoCache.getInstance().updateContactInfos(this.contactInfos);
                UserInfoCache.getInstance().removeContacts(this.addedUids);
                break;
            }
            case 101: {
                // removedUids holds the ids flagged by extra 1, 5, 7 or 31 events; these are set
                // blocked and the others unblocked. Example: type 101, extra 1, to-uids [7, 8]
                // ends here as setBlocked([7, 8], true).
                UserInfoCache.getInstance().setBlocked(this.removedUids, true);
                UserInfoCache.getInstance().setBlocked(this.addedUids, false);
                return;
            }
            case 102: {
                // No-disturb is written both for users in the cache and for groups in GroupDao,
                // using column strings[16].
                UserInfoCache.getInstance().setNoDisturb(this.removedUids, true);
                UserInfoCache.getInstance().setNoDisturb(this.addedUids, false);
                values.put(strings[16], 1);
                GroupDao.updateGroups(this.joinedGroupIds, values);
                values.put(strings[16], 0);
                GroupDao.updateGroups(this.leftGroupIds, values);
                return;
            }
            case 103: {
                // Type 103 touches only groups, because isNotBlockedGroups routes its extra 1 and
                // 2 events to the group sets. It writes column strings[17].
                values.put(strings[17], 1);
                GroupDao.updateGroups(this.joinedGroupIds, values);
                values.put(strings[17], 0);
                GroupDao.updateGroups(this.leftGroupIds, values);
                break;
            }
            default:
                break;
        }
    }

    // Records the ids in the user or the group sets, on the flagged or the unflagged side.
    private void updateSets(boolean forUsers, boolean added, List<Long> ids) {
        // With forUsers and added both true, the ids move into removedUids; with forUsers alone,
        // they move into addedUids. Each branch first takes the ids out of the opposite set.
        if (forUsers && added) {
            this.addedUids.removeAll(ids);
            this.removedUids.addAll(ids);
            return;
        }
        if (forUsers) {
            this.addedUids.addAll(ids);
            this.removedUids.removeAll(ids);
            return;
        }
        // For groups, added moves the ids from leftGroupIds to joinedGroupIds, and otherwise the
        // reverse.
        Set<Long> set = this.leftGroupIds;
        if (added) {
            set.removeAll(ids);
            this.joinedGroupIds.addAll(ids);
            return;
        }
        set.addAll(ids);
        this.joinedGroupIds.removeAll(ids);
    }

    static boolean isContactAction(int eventType) {
        // Inclusive range: 100 and 103 pass, 99 and 104 do not.
        return eventType >= 100 && eventType <= 103;
    }

    private static boolean isNotBlockedGroups(int eventType) {
        // False only for 103. So extra 1 and 2 events of type 103 go to the group sets, and those
        // of 100 to 102 go to the user sets.
        return 103 != eventType;
    }

    @Override
    protected final void collectEvents(String key, List<ProtoMessages.ProtocolEvent> events, int total) {
        // On retry nothing is folded. Only action is read from the key; a key that fails to parse
        // is logged and leaves action as it was, as does a null key.
        if (this.retry) {
            Logger.debug(tag, strings[11]);
            if (key != null) {
                try {
                    this.action = Integer.parseInt(key.split("")[1]);
                    return;
                }
                catch (NumberFormatException numberFormatException) {
                    Logger.warn(tag, strings[10]);
                }
            }
            return;
        }
        // Events are replayed in ascending seq order so a later change to the same id wins. Two
        // events with the same seq keep only the last one put. Example: seqs 3, 1, 2 are handled
        // as 1, 2, 3.
        TreeMap sortedEvents = new TreeMap();
        for (ProtoMessages.ProtocolEvent event : events) {
            sortedEvents.put(event.getSeq(), event);
        }
        for (ProtoMessages.ProtocolEvent event : (Collection<ProtoMessages.ProtocolEvent>) sortedEvents.values()) {
            // Events sent by the current uid are skipped entirely, including their type.
            if (JCoreInterface.getUid() == event.getFromUid()) {
                Logger.trace(tag, strings[4]);
                continue;
            }
            Logger.debug(tag, new StringBuilder(strings[5]).append(event.getEventId()).append(strings[7]).append(event.getCTime()).append(strings[3]).append(event.getEventType()).append(strings[13]).append(event.getExtra()).append(strings[1]).append(event.getDesc().toStringUtf8()).append(strings[15]).append(event.getToUidList()).toString());
            List<Long> toUids = event.getToUidList();
            // After the loop, action holds the type of the last event that was not skipped, and
            // updateLocalData acts on that one type for the whole batch.
            this.action = event.getEventType();
            // extra picks the change. 1 and 2 flag and unflag users or groups, depending on type;
            // 5, 7 and 31 flag users; 6 and 32 unflag users. 33 and 34 mark groups joined or left,
            // and 35 and 36 switch a setting through ImCore.
            switch (event.getExtra()) {
                case 1: {
                    this.updateSets(ContactSyncHelper.isNotBlockedGroups(this.action), true, toUids);
                    break;
                }
                case 2: {
                    this.updateSets(ContactSyncHelper.isNotBlockedGroups(this.action), false, toUids);
                    break;
                }
                case 5:
                case 31: {
                    this.updateSets(true, true, toUids);
                    break;
                }
                case 6: {
                    this.updateSets(true, false, toUids);
                    // An unflagged user also loses any pending contact details.
                    for (Long uid : toUids) {
                        this.contactInfos.remove(uid);
                    }
                    break;
                }
                case 7: {
                    this.updateSets(true, true, toUids);
                    // Only the first to-uid gets the details parsed from desc. An existing entry
                    // keeps its fields wherever the new value is null. Example: stored memo_name A
                    // plus new memo_others B gives memo_name A and memo_others B.
                    long uid = toUids.get(0).longValue();
                    JsonModels.ContactInfoEntity entity = JsonUtils.parseJson(event.getDesc().toStringUtf8(), JsonModels.ContactInfoEntity.class);
                    JsonModels.ContactInfoEntity contactInfoEntity = this.contactInfos.get(uid);
                    if (contactInfoEntity != null) {
                        if (entity.memo_name != null) {
                            contactInfoEntity.memo_name = entity.memo_name;
                        }
                        if (entity.memo_others != null) {
                            contactInfoEntity.memo_others = entity.memo_others;
                        }
                        break;
                    }
                    this.contactInfos.put(uid, entity);
                    break;
                }
                case 32: {
                    this.updateSets(true, false, toUids);
                    break;
                }
                case 33: {
                    this.updateSets(false, true, toUids);
                    break;
                }
                case 34: {
                    this.updateSets(false, false, toUids);
                    break;
                }
                case 35: {
                    ImCore.updateSetting(1);
                    break;
                }
                case 36: {
                    ImCore.updateSetting(0);
                    break;
                }
                default:
                    break;
            }
        }
        // Summary log of total, action and the collected sets.
        Logger.debug(tag, new StringBuilder(strings[8]).append(total).append(strings[6]).append(this.action).append(strings[14]).append(this.removedUids).append(strings[2]).append(this.addedUids).append(strings[0]).append(this.joinedGroupIds).append(strings[12]).append(this.leftGroupIds).append(strings[9]).toString());
    }

    @Override
    protected final void processEvents(List<ProtoMessages.ProtocolEvent> events, final BasicCallback basicCallback) {
        if (this.retry) {
            // On retry the collected sets are ignored. The full list for action is fetched again,
            // and the callback hears 0 right after execute() is called.
            Logger.debug(tag, new StringBuilder(strings[19]).append(this.action).toString());
            switch (this.action) {
                case 100: {
                    new GetFriendListTask(null, false).execute();
                    break;
                }
                case 101: {
                    new GetBlackListTask(null, false).execute();
                    break;
                }
                case 102: {
                    new GetNoDisturbListTask(false).execute();
                    break;
                }
                case 103: {
                    new GetBlockedGroupsTask(null, false).execute();
                    break;
                }
                default: {
                    break;
                }
            }
            CallbackUtil.notifyResult(basicCallback, 0, strings[18]);
        } else {
            // removedUids and addedUids together give every user whose info is loaded; the group
            // list does the same for joined and left groups.
            List<Long> uids = new ArrayList<Long>(this.removedUids);
            uids.addAll(this.addedUids);
            List<Long> groupIds = new ArrayList<Long>(this.joinedGroupIds);
            groupIds.addAll(this.leftGroupIds);
            // Nothing to load: report 0 and return, which also skips the saveEvents call at the
            // end.
            if (uids.isEmpty() && groupIds.isEmpty()) {
                CallbackUtil.notifyResult(basicCallback, 0, strings[18]);
                return;
            }
            // the callback hears once, when both loads are back or the first one fails
            final AtomicInteger pending = new AtomicInteger((uids.isEmpty() ? 0 : 1) + (groupIds.isEmpty() ? 0 : 1));
            if (!uids.isEmpty()) {
                UserInfoLoader.loadUserInfos(uids, new UserInfoLoader.UserInfoCallback() {
                    @Override
                    public final void gotResult(int responseCode, String responseMessage, List<String> result) {
                        // On failure, getAndSet(0) lets only the first failure through and zeroes
                        // the count. On success, the call that brings the count to 0 applies
                        // updateLocalData and reports. Trace with pending 2: the group load fails,
                        // 2 > 0, so the error is reported; the user load then succeeds, the count
                        // goes to -1, and nothing more is reported.
                        if (responseCode != 0 ? pending.getAndSet(0) > 0 : pending.decrementAndGet() == 0) {
                            if (responseCode == 0) {
                                ContactSyncHelper.this.updateLocalData();
                            }
                            CallbackUtil.notifyResult(basicCallback, responseCode, responseMessage);
                        }
                    }
                });
            }
            if (!groupIds.isEmpty()) {
                Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups = new LinkedHashMap<Long, GetGroupInfoListTaskMng.GroupEntity>();
                for (Long groupId : groupIds) {
                    long id = groupId;
                    // Each group is requested by id alone, with a null second argument.
                    GetGroupInfoListTaskMng.GroupEntity entity = new GetGroupInfoListTaskMng.GroupEntity(id, null);
                    groups.put(id, entity);
                }
                new GetGroupInfoListTask(ImCore.getAppContext(), groups, new GetGroupInfoListTask.GetGroupInfoInBatchCallback() {
                    @Override
                    public final void gotResult(int responseCode, String responseMessage, Map<Long, GetGroupInfoListTaskMng.GroupEntity> result) {
                        // Same counting as the user callback above, on the shared pending counter.
                        if (responseCode != 0 ? pending.getAndSet(0) > 0 : pending.decrementAndGet() == 0) {
                            if (responseCode == 0) {
                                ContactSyncHelper.this.updateLocalData();
                            }
                            CallbackUtil.notifyResult(basicCallback, responseCode, responseMessage);
                        }
                    }
                }, false).execute();
            }
        }
        // Runs right after the loads are started rather than after they finish, and in the retry
        // branch too.
        EventStore.getInstance().saveEvents(0L, events);
    }
}
