/*
 * Handles group-approval events of types 56, 57 and 58: gathers every uid a batch mentions, loads
 * their user infos in one call, then turns each event into an API event. collectEvents only adds
 * sender and recipient uids to pendingUids. processEvents loads those users and then, whatever the
 * load returned, runs handleEvent on each event in order and reports 0. handleEvent skips events
 * already recorded in EventStore. It builds request and refusal events through per-sender
 * user-info callbacks, posts approved notices straight to EventBus, and then marks the event.
 */
package cn.jpush.im.android.helpers.sync;

import android.text.TextUtils;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.event.GroupApprovedNotificationEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.protocol.proto.ProtoMessages;
import cn.jpush.im.android.conversation.EventStore;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.JsonUtils;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.UserInfoLoader;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupApprovalHelper extends BaseHelper {
    private static final String[] strings;
    private static final String tag;
    /**
     * Sender and recipient uids across the batch, in first-seen order without duplicates.
     */
    private final Set<Long> pendingUids = new LinkedHashSet<>();

    // Decodes the string table one character at a time.
    static {
        // Six slots, filled in order by the state machine below.
        String[] decodedStrings = new String[6];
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
                        // Each character is XORed with a key picked by its position modulo 5,
                        // cycling every five characters.
                        chars[pos] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 6 : 86 : 114 : 89 : 94));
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
                    // state -1 fills slot 0 in the default branch. Each case fills its slot and
                    // advances, and state 4 fills slot 5 and sets the final fields.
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
                            index = 5;
                            encoded = "";
                            state = 4;
                            break;
                        case 4:
                            decodedStrings[index] = decoded;
                            strings = decodedStrings;
                            tag = GroupApprovalHelper.class.getSimpleName();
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

    private void handleEvent(ProtoMessages.ProtocolEvent event) {
        // When the check on strings[1] fails, the event is logged and left without being marked in
        // EventStore.
        if (!CallbackUtil.isEnabled(strings[1])) {
            Logger.error(tag, strings[0]);
            return;
        }
        Logger.verbose(tag, new StringBuilder(strings[4]).append(event.getEventId()).toString());
        // An event id already marked is skipped, so a repeat within or across batches yields no
        // second API event.
        if (EventStore.getInstance().hasEvent(0L, event.getEventId())) {
            Logger.info(tag, new StringBuilder(strings[2]).append(event.getEventId()).toString());
            return;
        }
        switch (event.getEventType()) {
            case 56: {
                GroupApprovalEvent.Builder builder = new GroupApprovalEvent.Builder();
                // A request event is built only when the to-uid list is non-empty. Otherwise
                // nothing is posted, yet the event is still marked below.
                if (event.getToUidList() != null && !event.getToUidList().isEmpty()) {
                    builder.setcTime(event.getCTime()).setDesc(event.getDesc().toStringUtf8()).setEventId(event.getEventId()).setEventType(event.getEventType()).setExtra(event.getExtra()).setGid(event.getGid()).setFromUid(event.getFromUid()).setToUidList(event.getToUidList()).setFromGid(event.getFromGid()).setReturnCode(event.getReturnCode());
                    long fromUid = event.getFromUid();
                    // The filled builder goes to GroupApprovalUserInfoCallback along with this
                    // helper, and the sender's info is loaded with it as the callback.
                    GetUserInfoListCallback callback = new GroupApprovalUserInfoCallback(this, builder);
                    UserInfoLoader.loadUserInfos(fromUid, callback);
                }
                break;
            }
            case 57: {
                GroupApprovalRefuseEvent.Builder builder = new GroupApprovalRefuseEvent.Builder();
                // Refusals are built without checking the to-uid list.
                builder.setcTime(event.getCTime()).setDesc(event.getDesc().toStringUtf8()).setEventId(event.getEventId()).setEventType(event.getEventType()).setExtra(event.getExtra()).setGid(event.getGid()).setFromUid(event.getFromUid()).setToUidList(event.getToUidList()).setFromGid(event.getFromGid()).setReturnCode(event.getReturnCode());
                long fromUid = event.getFromUid();
                GetUserInfoListCallback callback = new GroupApprovalRefuseUserInfoCallback(this, builder);
                UserInfoLoader.loadUserInfos(fromUid, callback);
                break;
            }
            case 58: {
                // approvalId stays 0 when desc is empty or has no strings[5] member.
                long approvalId = 0L;
                String desc = event.getDesc().toStringUtf8();
                if (!TextUtils.isEmpty(desc)) {
                    JsonObject jsonObject = JsonUtils.fromJson(desc, JsonObject.class);
                    if (jsonObject.has(strings[5])) {
                        approvalId = jsonObject.getAsJsonPrimitive(strings[5]).getAsLong();
                    }
                }
                long fromGid = event.getFromGid();
                long fromUid = event.getFromUid();
                List<Long> toUids = event.getToUidList();
                // The approved notice needs no user lookup and is posted to the default EventBus
                // directly.
                GroupApprovedNotificationEvent notificationEvent = new GroupApprovedNotificationEvent(false, approvalId, fromGid, fromUid, toUids);
                EventBus.getDefault().post(notificationEvent);
                break;
            }
            default: {
                // Unknown types are logged and then still marked.
                Logger.error(tag, new StringBuilder(strings[3]).append(event.getEventType()).toString());
                break;
            }
        }
        // Marked with the event's cTime. For 56 and 57 this happens right after the user-info load
        // starts, before its callback runs.
        EventStore.getInstance().markEvent(0L, event.getEventId(), event.getCTime());
    }

    static boolean isApprovalAction(int eventType) {
        // Exactly the three types handleEvent builds events for.
        return eventType == 56 || eventType == 57 || eventType == 58;
    }

    @Override
    protected final void collectEvents(String key, List<ProtoMessages.ProtocolEvent> events, int total) {
        // Only uids are gathered here; the events themselves reach handleEvent through the list
        // passed to processEvents.
        for (ProtoMessages.ProtocolEvent event : events) {
            this.pendingUids.add(event.getFromUid());
            this.pendingUids.addAll(event.getToUidList());
        }
    }

    @Override
    protected final void processEvents(final List<ProtoMessages.ProtocolEvent> events, final BasicCallback basicCallback) {
        // One batch load for all collected uids runs before any event is handled.
        UserInfoLoader.loadUserInfos(this.pendingUids, new GetUserInfoListCallback(false) {
            private static final String resultMessage;

            // Decodes the result message.
            static {
                // Same XOR scheme with its own five-key cycle, run once when this callback class
                // is initialised.
                char[] chars = "".toCharArray();
                int length = chars.length;
                int pos = 0;
                if (length <= 1 || length > pos) {
                    do {
                        int next = pos;
                        while (true) {
                            char ch = chars[pos];
                            int mod = next % 5;
                            chars[pos] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 29 : 51 : 12 : 37 : 123));
                            next++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = next;
                    } while (length > pos);
                }
                resultMessage = new String(chars).intern();
            }

            @Override
            public final void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos) {
                // responseCode is not checked: every event is handled in list order, and the
                // callback always hears 0 with resultMessage, even if the load failed.
                for (ProtoMessages.ProtocolEvent event : events) {
                    GroupApprovalHelper.this.handleEvent(event);
                }
                CallbackUtil.notifyResult(basicCallback, 0, resultMessage);
            }
        });
    }
}
