/*
 * Turns incoming chat packets into ChatMessage objects, fetches image thumbnails and voice files
 * before releasing them, fills in missing group and user data, posts message events on the
 * EventBus and raises status-bar notifications. Packets enter through scheduleMessage,
 * scheduleIncomingMessage, processMessage or processMessages, pass through tryDownloadMedia (whose
 * MediaCompletionCallback resumes the flow after a download) and reach dispatch. While the running
 * flag is false, dispatch parks each message in the queue; startQueue sets the flag and replays
 * the queue on a new thread, and clearNotifications clears the flag and empties the queue again.
 * For each message that reaches it, prepareMessage starts lookups of missing data, may post an
 * event and may call showNotification, which applies the do-not-disturb rules and a five-second
 * sound throttle.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.UnreadCounter;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.chatroom.ChatMessage;
import cn.jpush.im.android.chatroom.ConversationImpl;
import cn.jpush.im.android.chatroom.GroupDetail;
import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.protocol.proto.ProtoGroupMembers;
import cn.jpush.im.android.protocol.proto.ProtoIncoming.IncomingMessage;
import cn.jpush.im.android.protocol.proto.ProtoMessages.MessageBody;
import cn.jpush.im.android.protocol.proto.ProtoMessages.SendMessagePacket;
import cn.jpush.im.android.conversation.ConversationManager;
import cn.jpush.im.android.conversation.GroupDao;
import cn.jpush.im.android.conversation.UserInfoCache;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.MessageConverter;
import cn.jpush.im.android.message.download.MediaDownloader;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.IMReceiver;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier {

    /**
     * Created on first use by getInstance under the class lock and kept for the life of the
     * process.
     */
    private static MessageNotifier instance = null;
    /**
     * Table of 52 strings filled once by the static initializer below; logs, intent extras, the
     * channel id and reflective class and method names all read it by index.
     */
    private static final String[] strings;
    /**
     * Holds PendingNotification entries while running is false; it is drained by the thread that
     * startQueue starts and emptied by clearNotifications.
     */
    private NotificationQueue queue;
    private NotificationManager notificationManager;

    // 标识直接进入回话队列
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Time in milliseconds of the last notification allowed to sound, vibrate or flash;
     * showNotification compares against it for the five-second throttle and only moves it forward
     * when an alerting notification is allowed.
     */
    private long lastNotifyTime = 0;
    /**
     * Supplies the app icon used as both the small and the large notification icon.
     */
    private ApplicationInfo appInfo;

    // 解码字符串表
    static {
        // Each outer pass transforms one string character by character with a key that repeats
        // every five positions, then stores it at index. The first pass starts with state -1 and
        // index 0; after each store, state rises by one and index becomes state + 1. The pass that
        // stores slot 51 sees state 50, publishes the table and exits, so slots 0 to 51 are each
        // filled once, in order.
        String[] table = new String[52];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int pending;
            if (length <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int counter = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyIndex = counter % 5;
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 47 : 86 : 126 : 7 : 70));
                        counter++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = counter;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    table[index] = value;
                    if (state == 50) {
                        strings = table;
                        break decode;
                    }
                    encoded = "";
                    state = state >= 0 && state < 50 ? state + 1 : 0;
                    index = state + 1;
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * 私有
     */
    private MessageNotifier() {
        // The same table entry serves as channel id and name, and showNotification reuses it at
        // the builder step, so notifications go to the channel created here.
        String channelId = strings[25];
        String channelName = strings[25];
        queue = new NotificationQueue();
        // Reads UnreadCounter.applicationContext, so that context must be set before the first
        // getInstance call, or this line throws a NullPointerException.
        notificationManager = (NotificationManager) UnreadCounter.applicationContext
                .getSystemService(strings[48]);

        // On API 26 and later, a channel object is built and registered through reflection, so the
        // code has no compile-time reference to the channel type. Any lookup or invocation failure
        // is only printed, and construction continues without a channel.
        if(Build.VERSION.SDK_INT >= 26) {

            try {
                Class channelClazz = Class.forName(strings[49]);
                Constructor channelConstructor = channelClazz.getConstructor(new Class[]{
                    String.class,
                    CharSequence.class,
                    int.class});
                // Passes the id, the name and the integer 3 to the three-argument constructor
                // looked up just above.
                Object channel = channelConstructor.newInstance(new Object[]{
                    channelId,
                    channelName,
                    3});
                // Looks up a one-argument method on the manager's runtime class by a name from the
                // table, taking the channel class as its parameter type.
                Method createMethod = notificationManager.getClass().getMethod(strings[50], channelClazz);
                createMethod.invoke(notificationManager, new Object[]{channel});
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }

        // Read once here; every notification built later takes its icon from this object.
        appInfo = UnreadCounter.applicationContext.getApplicationInfo();
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static synchronized MessageNotifier getInstance() {

        // Because the method is synchronized, concurrent first calls cannot create two instances
        // or register the channel twice.
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    /**
     * 供其他模块调用的，处理一条接收消息的请求，需要判断是否需要响铃
     *
     * @param packet
     */
    public void scheduleMessage(final SendMessagePacket packet, final int newUnreadCount) {
        // Runs processReceived on a Task thread so the caller does not wait for conversion or
        // downloads; trigger is always true and the returned message is discarded.
        Task.execute(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                processReceived(packet, true, newUnreadCount);
                return null;
            }
        });
    }

    /**
     * 异步处理一条收到的消息
     *
     * @param packet
     */
    public void scheduleIncomingMessage(final IncomingMessage packet) {
        // Same hand-off for IncomingMessage packets, with notification and sender update both on
        // and an unread count of 0.
        Task.execute(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                processMessage(packet, true, true, 0);
                return null;
            }
        });
    }


    /**
     * 公用的处理一条收到消息的方式,返回生成的消息基类
     *
     * @param trigger   是否响铃
     * @param newUnread 消息的未读数
     * @return
     */
    private ChatMessage processReceived(SendMessagePacket packet, boolean trigger, int newUnread) {

        // When no callback is registered under this key, the packet is dropped before conversion:
        // no message, event or notification results, and null is returned.
        if (!CallbackUtil.hasCallback(strings[5])) {
            Logger.notice(strings[4], strings[6]);
            return null;
        }

        MessageBody sentBy = packet.getBody();
        Logger.debug(strings[4], strings[1] + sentBy.getContent().toStringUtf8());
        // Collects header fields only for the debug log on the next line.
        Object[] logArg1 = {packet.getHeader().getTargetId(),
                packet.getHeader().getTargetType(), packet.getHeader().getTargetAppKey()};
        Logger.debug(strings[4], strings[3] + logArg1[0] + strings[0] + logArg1[1]
                + strings[2] + logArg1[2]);
        // newUnread is passed into the converter, so the unread count is set on the message at
        // creation.
        ChatMessage message = (ChatMessage) MessageConverter
                .fromSendPacket(packet, newUnread);
        // Image and voice messages are held until their download finishes and are then dispatched
        // by MediaCompletionCallback; all others are dispatched at once. updateSender is fixed to
        // true on this path.
        boolean downloading = tryDownloadMedia(message, trigger, true, false);
        if (!downloading) {
            dispatch(message, trigger, true);
        }
        return message;
    }


    /**
     * Stores the three dispatch arguments so that a message received before startQueue can later
     * be passed to prepareMessage exactly as dispatch would have done.
     */
    private final class PendingNotification {

        public ChatMessage message;
        boolean sendNotification;
        boolean updateSender;

        public PendingNotification(ChatMessage message, boolean trigger, boolean updateSender) {

            this.message = message;
            sendNotification = trigger;
            this.updateSender = updateSender;
        }
    }

    /**
     * Carries a message and its dispatch flags across an asynchronous media download. It is an
     * inner class so that onComplete can call the enclosing instance's dispatch. onComplete
     * ignores status and file, so a message is dispatched after a failed download as well.
     */
    private final class MediaCompletionCallback extends DownloadCompletionCallback {

        private static final String[] strings;
        /**
         * These defaults are always overwritten by the only constructor.
         */
        private boolean sendNotification = true;
        private ChatMessage message;
        private boolean updateSender = true;

        // 解码字符串表
        static {
            // Same per-character scheme as the outer table with a different key, sized for two
            // entries: the first pass (state -1) fills slot 0 and sets state 0 and index 1, and
            // the second pass fills slot 1 and publishes the table.
            String[] table = new String[2];
            String encoded = "";
            int state = -1;
            int index = 0;
            decode:
            while (true) {
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                int pending;
                if (length <= 1) {
                    pending = 1;
                } else {
                    pending = 0;
                }
                while (true) {
                    if (pending != 0) {
                        int counter = pos;
                        while (true) {
                            char ch = chars[pos];
                            int keyIndex = counter % 5;
                            int key = 53;
                            if (keyIndex != 0) {
                                if (keyIndex != 1 && keyIndex != 2) {
                                    key = keyIndex != 3 ? 20 : 111;
                                }
                            } else {
                                key = 118;
                            }
                            chars[pos] = (char) (ch ^ key);
                            counter++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = counter;
                        pending = 0;
                        continue;
                    }
                    if (length <= pos) {
                        String value = new String(chars).intern();
                        if (state != 0) {
                            table[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                        }
                        table[index] = value;
                        strings = table;
                        break decode;
                    }
                    pending = 1;
                }
            }
        }


        public MediaCompletionCallback(ChatMessage message, boolean trigger, boolean updateSender) {
            super(false);
            this.message = message;
            sendNotification = trigger;
            this.updateSender = updateSender;
        }


        @Override
        public void onComplete(int status, String descricption, File file) {
            String targetId = message.getTargetID();
            ConversationType conType = message.getTargetType();


            // Fetches or creates the conversation only as a gate: if none can be obtained, the
            // message is logged and dropped without dispatch.
            ConversationImpl conversation = ConversationManager.getInstance().getOrCreateConversation(
                    conType, targetId, message.getTargetAppKey()
            );
            if (conversation == null) {
                Logger.warn(strings[1], strings[0]);
                return;
            }

            // Resumes the normal flow with the flags that were captured when the download started.
            dispatch(message, sendNotification, updateSender);
        }
    }


    /**
     * 公用的处理一条收到消息的方式
     *
     * @param message
     */
    public void notifyMessage(ChatMessage message) {
        // Public shortcut that goes straight to showNotification, bypassing the queue and
        // prepareMessage, so no data fetch or event happens; a null message is ignored.
        if (message != null) {
            showNotification(message);
        }
    }


    /**
     * 未开启监听队列时先入队，否则直接处理
     */
    private void dispatch(ChatMessage message, boolean trigger,
                          boolean updateSender) {

        // Before startQueue, the message is queued rather than handled, so events and
        // notifications wait until the host is ready. The log shows the queue size before the add.
        if (!running.get()) {
            Logger.debug(strings[4], strings[43] + queue.count);
            queue.enqueue(new PendingNotification(message, trigger, updateSender));
            return;
        }

        Logger.debug(strings[4], strings[44]);
        // After startQueue, the message is handled on the calling thread, which is a Task or
        // download-callback thread.
        prepareMessage(message, trigger, updateSender);


    }

    /**
     * 响铃的入口
     *
     * @param message
     */
    private void showNotification(ChatMessage message) {

        // Computes one decision from five independent checks, each able to veto the alert; a
        // notification is posted only when all of them allow it.
        boolean shouldTrigger = true;

        // 1.若全局不接受消息则无需响铃
        if (1 == ImCore.getGlobalNoDisturb()) {
            shouldTrigger = false;
        }

        // 2.若消息对应的目标不接受消息则无需响铃


        // 接受目标类型
        ConversationType conType = message.getTargetType();

        // Holds "YES" or "NO" for the target's own do-not-disturb setting; only "YES" vetoes
        // below.
        String getNoDisturb = "";
        // 屏蔽
        String Noti_Flag = "";

        // For single chats, the key is target id plus app key and the target info is read as a
        // UserInfo. For group and every other type, the key is the target id alone and the info is
        // read as GroupInfo. For example, single target "u1" with app key "k" gives "u1k".
        if (ConversationType.single == conType) {
            Noti_Flag = message.getTargetID() + message.getTargetAppKey();

            UserInfo userInfo = (UserInfo) message.getTargetInfo();
            getNoDisturb = (1 == userInfo.getNoDisturb()) ? "YES" : "NO";
        } else {
            Noti_Flag = message.getTargetID();
            GroupInfo groupInfo = (GroupInfo) message.getTargetInfo();
            getNoDisturb = (1 == groupInfo.getNoDisturb()) ? "YES" : "NO";
        }

        // 3.若消息自定义策略屏蔽了则无需响铃
        boolean shouldTriggerByCustom = true;
        // With no send options, the sender's choice does not veto the alert.
        if (message.getSendOptions() != null) {
            shouldTriggerByCustom = message.getSendOptions().isShowNotification();
        }

        // 4.若当前正在操作此对象则无需响铃
        boolean isCurrentDealling = Noti_Flag
                .equals(UnreadCounter.chattingTarget);

        // 5.若已经屏蔽则无需响铃
        boolean isForbiden = (ImCore.getNotificationFlags() & (~0x7FFFFFFF)) != 0;

        // Custom-content messages alert only when their send options turn on a custom
        // notification; a custom message with no send options is suppressed.
        boolean isCustom = message.getContentType() == ContentType.custom;
        boolean isEnableCustomNotification = message.getSendOptions() != null
                && message.getSendOptions().isCustomNotficationEnabled();

        shouldTrigger = shouldTrigger && !"YES".equals(getNoDisturb)
                && shouldTriggerByCustom && !isCurrentDealling && !isForbiden
                && (!isCustom || isEnableCustomNotification);

        // 满足以上条件才能开始
        if (shouldTrigger) {

            // Within 5000 ms of the last alerting notification, the notification is still posted
            // but with no sound, vibration or lights. For example, with the last alert at 10000
            // and a message at 13000, the gap is 3000, so it is silent and lastNotifyTime stays
            // 10000; at 15500 the gap is 5500, so it alerts and lastNotifyTime becomes 15500.
            // Math.abs also treats a clock moved backwards as a gap.
            long cur = System.currentTimeMillis();


            int notifyDefaults = ImCore.getNotificationFlags();
            // 控制 5秒 之内响铃一次
            if (Math.abs(cur - lastNotifyTime) < 5000) {
                notifyDefaults = 0;
            } else {
                lastNotifyTime = cur;
            }

            // notify

            Notification notification = null;

            // If no conversation can be obtained, only a warning is logged; notification stays
            // null and nothing is posted.
            ConversationImpl conversationImpl = ConversationManager.getInstance().getOrCreateConversation(
                    message.getTargetType(), message.getTargetID(), message.getTargetAppKey());

            if (conversationImpl == null) {
                Logger.warn(strings[4], strings[29]);
            } else {
                // The conversation's unread count decides whether the title gets a count suffix.
                int unreadCnt = conversationImpl.getUnReadMsgCnt();

                // 弹出提示消息
                String content;
                // 状态栏滚动提示
                String ticker;
                String title;
                // 未读
                final String postfix;
                // The sender is read as a GroupMember so that its note name and display name can
                // be used in the name choice below.
                GroupMember sender = (GroupMember) message.getFromUser();
                String senderName;

                senderName = message.getFromName();

                // Name order: the message's own name when it is non-empty and its name type is 1,
                // then the sender's note name, then the sender's display name when the message
                // name is empty, then the raw sender id. A non-empty name of another type with no
                // note name is kept as is.
                if (!TextUtils.isEmpty(senderName)
                        && 1 == message.getFromNameType()) {
                    // 使用message的name
                } else if (sender != null
                        && !TextUtils.isEmpty(sender.getNotename())) {
                    senderName = sender.getNotename();
                } else if (TextUtils.isEmpty(senderName) && sender != null) {
                    // sender信息补全
                    senderName = sender.getDisplayName(false);
                } else if (TextUtils.isEmpty(senderName)) {
                    // 之前没有获取到这个sender的信息，直接弹id
                    senderName = message.getFromID();
                }

                // The suffix is formatted from a table pattern only when more than one message is
                // unread; with 0 or 1 it is empty.
                String countStr = unreadCnt > 1 ? String.format(Locale.CHINA, strings[15], unreadCnt) : "";
                // Group title order: group name, then conversation title, then a fixed table
                // entry. Single chats and all other types use the sender name.
                if (ConversationType.group == conversationImpl.getType()) {
                    GroupDetail groupInfo = (GroupDetail) conversationImpl.getTargetInfo();

                    if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                        title = groupInfo.getGroupName();
                    } else if (!TextUtils.isEmpty(conversationImpl.getTitle())) {
                        title = conversationImpl.getTitle();
                    } else {
                        title = strings[41];
                    }

                } else {
                    title = senderName;
                }
                postfix = countStr;
                // Default notification title: the title followed by the unread suffix, which is
                // empty when the unread count is 1 or less.
                String contentInfo = title + postfix;

                // Prompt messages show their prompt text as both body and ticker, and send options
                // are not consulted for them.
                if (ContentType.prompt == message.getContentType()) {
                    PromptContent promptContent = (PromptContent) message.getContent();
                    content = promptContent.getPromptText();
                    ticker = content;
                } else {
                    // An enabled custom notification replaces the title and body with the
                    // sender-supplied ones. The at-prefix is put in front of the text only when
                    // the message mentions the user or everyone.
                    if (message.getSendOptions() != null) {
                        if (message.getSendOptions().isCustomNotficationEnabled()) {
                            // 优先显示自定义
                            contentInfo = message.getSendOptions().getNotificationTitle();
                            content = (message.isAtMe() || message.isAtAll()) ? "" + message.getSendOptions().getNotificationAtPrefix() : "";
                            Logger.debug(strings[4], strings[23] + message.isAtMe() + strings[17] + message.isAtAll() + strings[28] + message.getSendOptions().getNotificationAtPrefix());
                            content += message.getSendOptions().getNotificationText();
                            Logger.debug(strings[4], strings[30] + content);
                            ticker = content;
                        } else {
                            // An everyone-mention prefix takes precedence over a personal one, and
                            // the sender name follows. Text messages show their real text; every
                            // other type shows a fixed label from the table, with separate labels
                            // for body and ticker.
                            String leading = (message.isAtAll() ? strings[38] : (message.isAtMe() ? strings[19] : "")) + senderName + "";
                            switch (message.getContentType()) {
                                case file:
                                    content = leading + strings[32];
                                    ticker = leading + strings[21];
                                    break;
                                case location:
                                    content = leading + strings[37];
                                    ticker = leading + strings[39];
                                    break;
                                case video:
                                    content = leading + strings[26];
                                    ticker = leading + strings[14];
                                    break;
                                case image:
                                    content = leading + strings[42];
                                    ticker = leading + strings[16];
                                    break;
                                case voice:
                                    content = leading + strings[36];
                                    ticker = leading + strings[34];
                                    break;
                                case text:
                                    content = leading + ((TextContent) message.getContent()).getText();
                                    ticker = content;
                                    break;
                                case prompt:
                                case eventNotification:
                                case custom:
                                default:
                                    content = leading + strings[31];
                                    ticker = leading + strings[18];
                                    break;
                            }
                        }

                    } else {
                        // Same text building as the branch above, used when the message has no
                        // send options at all.
                        String leading = (message.isAtAll() ? strings[38] : (message.isAtMe() ? strings[19] : "")) + senderName + "";
                        switch (message.getContentType()) {
                            case file:
                                content = leading + strings[32];
                                ticker = leading + strings[21];
                                break;
                            case location:
                                content = leading + strings[37];
                                ticker = leading + strings[39];
                                break;
                            case video:
                                content = leading + strings[26];
                                ticker = leading + strings[14];
                                break;
                            case image:
                                content = leading + strings[42];
                                ticker = leading + strings[16];
                                break;
                            case voice:
                                content = leading + strings[36];
                                ticker = leading + strings[34];
                                break;
                            case text:
                                content = leading + ((TextContent) message.getContent()).getText();
                                ticker = content;
                                break;
                            case prompt:
                            case eventNotification:
                            case custom:
                            default:
                                content = leading + strings[31];
                                ticker = leading + strings[18];
                                break;
                        }
                    }
                }

                // 点击通知时广播给 IMReceiver
                Intent intent = new Intent(UnreadCounter.applicationContext, IMReceiver.class);
                // Limits the broadcast to the app's package category. The extras carry the target
                // id, app key, conversation type and server message id for IMReceiver to read when
                // the notification is tapped.
                intent.addCategory(UnreadCounter.applicationContext.getPackageName());
                intent.putExtra(strings[22], strings[24]);
                intent.putExtra(strings[33], message.getTargetID());
                intent.putExtra(strings[35], message.getTargetAppKey());
                intent.putExtra(strings[27], conversationImpl.getType().toString());
                intent.putExtra(strings[20], message.getServerMessageId());

                // The request code is the hash of target id plus app key, which is also the notify
                // id and the id used by cancelNotification. With FLAG_UPDATE_CURRENT, a newer
                // message for the same conversation replaces the extras of the existing
                // PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        UnreadCounter.applicationContext,
                        (message.getTargetID() + message.getTargetAppKey()).hashCode(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // Before API 11 there is no Notification.Builder, so fields are set directly on
                // the Notification object.
                if (Build.VERSION.SDK_INT < 11) {
                    notification = new Notification();
                    //noinspection deprecation
                    notification.setLatestEventInfo(UnreadCounter.applicationContext, contentInfo,
                            content, pendingIntent);
                    notification.icon = appInfo.icon;
                    notification.when = System.currentTimeMillis();
                    notification.tickerText = ticker;


                    // Assigning the flags outright makes auto-cancel the only flag; lights may be
                    // added further down.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                } else {
                    // From API 11 on, the builder sets the same title, text, ticker and icon, and
                    // adds the app icon decoded as the large icon.
                    Notification.Builder builder = new Notification.Builder(UnreadCounter.applicationContext)
                            .setContentTitle(contentInfo)
                            .setContentText(content)
                            .setTicker(ticker)
                            .setSmallIcon(appInfo.icon)
                            .setLargeIcon(BitmapFactory.decodeResource(
                                    UnreadCounter.applicationContext.getResources(),
                                    appInfo.icon))
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

                    // Uses the same table entry as the constructor, so the notification is tied to
                    // the channel registered there.
                    String channelId = strings[25];
                    if(Build.VERSION.SDK_INT >= 26) {
                        try {

                            Method setChannelIdMethod = builder.getClass().getMethod(strings[40], String.class);
                            setChannelIdMethod.invoke(builder, channelId);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }


                    // build() exists from API 16; older builders expose getNotification instead.
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification = builder.build();
                    } else {
                        notification = builder.getNotification();
                    }
                }

            /* 设置声音 */
                if ((notifyDefaults & Notification.DEFAULT_SOUND) != 0) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
            /* 设置震动 */
                if ((notifyDefaults & Notification.DEFAULT_VIBRATE) != 0) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
            /* 设置LED */
                if ((notifyDefaults & Notification.DEFAULT_LIGHTS) != 0) {
                    // Lights need both the flag and the default bit to take effect.
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                }
            }

            if (notification != null) {
                // The id comes from the conversation key, so each conversation has at most one
                // notification and a newer one replaces it.
                notificationManager.notify((message.getTargetID() + message.getTargetAppKey()).hashCode(), notification);
            }

        }

    }


    /**
     * 公用的处理接收消息的方法，补全会话目标信息并做更新
     *
     * @param chatMessage
     * @param trigger 是否响铃提示消息
     * @param updateSender 是否更新消息发送人信息
     */
    private void prepareMessage(ChatMessage chatMessage, boolean trigger, boolean updateSender) {

        // A null message, which can come from processMessages when no message allowed a
        // notification, is only logged.
        if (chatMessage == null) {
            Logger.info(strings[4], strings[8]);
            return;
        }
        // Without a conversation, nothing further happens: no data fetch, event or notification.
        ConversationImpl conversation = ConversationManager.getInstance().getOrCreateConversation(
                chatMessage.getTargetType(), chatMessage.getTargetID(), chatMessage.getTargetAppKey()
        );

        if (conversation == null) {
            Logger.debug(strings[4], strings[9]);
            return;
        }

        // Starts background fetches for missing target data; they run on their own, so the
        // notification below uses whatever is cached at this moment.
        switch (conversation.getType()) {
            case group:

                long groupId;
                try {
                    // A group target id that does not parse as a long ends processing before any
                    // event or notification.
                    groupId = Long.parseLong(conversation.getTargetId());
                } catch (NumberFormatException e) {
                    Logger.error(strings[4], strings[7]);
                    return;
                }
                // 底层group信息缺失处理
                GroupDetail groupInfo = GroupDao.getGroup(groupId);
                // With no cached group, full group info is fetched; with a cached group that has
                // no member ids, only the members are fetched.
                if (groupInfo == null) {
                    new GetGroupInfoTask(groupId, null, false, false, false).execute();
                } else {
                    Set<Long> members = groupInfo.getMemberIds();
                    if (members == null || members.isEmpty()) {
                        new GetGroupMembersTask(groupId, null, false, true).execute();
                    }
                }
                break;
            case single:
                UserInfoCache.getInstance();
                // On a cache miss for the single-chat peer, the user info is fetched in the
                // background.
                UserInfo userInfo = UserInfoCache.getUserInfo(conversation.getTargetId(), conversation.getTargetAppKey());
                if (userInfo == null) {
                    new GetUserInfoTask(
                            conversation.getTargetId(),
                            conversation.getTargetAppKey(),
                            null, false, false, true
                    ).execute();
                }
                break;
            default:
                break;
        }

        // Only live deliveries pass true here; batch history and queued replays of batch messages
        // pass false, so they post no per-message event.
        if (updateSender) {
            // 接受时特有操作
            UserInfo senderInfo = chatMessage.getFromUser();
            if (senderInfo != null) {
                // The sender is refetched only when the message carries a newer modification time
                // than the cached sender info.
                if (chatMessage.getSenderUserInfoMTime() > senderInfo.getmTime()) {
                    Logger.debug(strings[4], strings[11]);
                    new GetUserInfoTask(senderInfo.getUserID(), null, true, false, false).execute();
                }
            }

            // Records the server message id with its creation time on the conversation before the
            // event goes out.
            conversation.addServerMsgId(chatMessage.getServerMessageId(), chatMessage.getCreateTime());

            MessageNotifier.postMessageEvent(0, strings[10], chatMessage);
        }

        // Messages the user sent are never announced, even when trigger is true.
        if (trigger && chatMessage.getDirect() == MessageDirect.receive) {
            showNotification(chatMessage);
        }
    }


    /**
     * IncomingMessage 转换 ChatMessage，进行判断与下载
     *
     * @param packet
     * @param trigger
     * @param newUnreadCount
     * @return
     */
    public ChatMessage processMessage(IncomingMessage packet, boolean trigger, boolean updateSender, int newUnreadCount) {

        // Same callback gate as processReceived but with its own key; on failure, null is returned
        // and nothing is processed.
        if (!CallbackUtil.hasCallback(strings[45])) {
            Logger.notice(strings[4], strings[46]);
            return null;
        }

        String messageContent = packet.getContent().toStringUtf8();
        Logger.debug(strings[4], strings[47] + messageContent);
        // newUnreadCount is set on the message at conversion; scheduleIncomingMessage always
        // passes 0.
        ChatMessage message = (ChatMessage) MessageConverter.fromReceivedPacket(packet, newUnreadCount);

        // 1.检查并下载
        boolean downloading = tryDownloadMedia(message, trigger, updateSender, false);
        // 2.是否需要dispatch给上层
        if (!downloading) {
            dispatch(message, trigger, updateSender);
        }
        return message;
    }

    /**
     * Handles a batch of messages for one conversation and returns all converted messages, or null
     * when the callback gate or the converter gives nothing. At most one notification is raised,
     * and only for the newest message that allows one.
     */
    public Collection<ChatMessage> processMessages(long conversationId, List<SendMessagePacket> packets,
                                                   Map<Long, ProtoGroupMembers.GroupMember> memberMap,
                                                   Collection<Long> unknownIds, Collection<Long> fids) {

        if (!CallbackUtil.hasCallback(strings[12])) {
            Logger.notice(strings[4], strings[13]);
            return null;
        }

        List<ChatMessage> messages = MessageConverter
                .buildConversationMessages(conversationId, packets, memberMap, unknownIds, fids);
        if (messages == null) {
            return null;
        }

        Object[] msgs = messages.toArray();
        // The batch alerts only when unknownIds is non-empty; otherwise every message in it is
        // processed silently.
        boolean trigger = !unknownIds.isEmpty();
        int size = msgs.length;
        boolean last = false;
        ChatMessage lastMessage = null;

        for (int n = 0; n < size; n++) {
            ChatMessage m = (ChatMessage) msgs[n];
            boolean download = false;
            // lastMessage ends up as the newest message whose send options allow a notification,
            // and it stays null when none do.
            if (m.getSendOptions().isShowNotification()) {
                lastMessage = m;
            }
            // Only the final 20 messages get media downloads. For a batch of 25, n = 0 to 4 are
            // skipped and n = 5 to 24 qualify.
            if (size > 20 && size - 20 > n) {
                // 只有最后 20 条消息才下载图片和语音
            } else {
                if (m.getContent() instanceof MediaContent) {
                    download = true;
                }
            }

            if (size - 1 == n) {
                last = true;
            }

            // A downloading message is dispatched later by its callback, with trigger only if it
            // is the last one. If the last message downloads, that callback dispatches the last
            // message itself, not lastMessage.
            if (download) {
                tryDownloadMedia(m, trigger && last, false, true);
            } else {
                if (trigger && last) {
                    // Reached only on the final pass, when that message is not downloading.
                    // lastMessage may be earlier than the final message, or null, which
                    // prepareMessage just logs.
                    dispatch(lastMessage, true, false);
                }
            }

        }

        return messages;
    }


    /**
     * Returns true only for image (thumbnail) and voice content, meaning the callback will
     * dispatch the message; all other types return false and the caller must dispatch. A new
     * downloader is made on each call.
     */
    private boolean tryDownloadMedia(ChatMessage message, boolean trigger, boolean updateSender, boolean prepareToNotify) {

        MediaDownloader mediaDownloader = new MediaDownloader();


        boolean needDownload = false;
        switch (message.getContentType()) {
            case image:
                needDownload = true;
                mediaDownloader.downloadThumbnail(message,
                        new MediaCompletionCallback(message, trigger, updateSender),
                        prepareToNotify);
                break;
            case voice:
                needDownload = true;
                mediaDownloader.downloadVoice(message,
                        new MediaCompletionCallback(message, trigger, updateSender),
                        prepareToNotify);
                break;
            default:
                break;
        }
        return needDownload;
    }


    /**
     * Sets the flag first, so dispatch calls from then on run immediately. Those calls can overlap
     * with the replay thread started here.
     */
    public void startQueue() {

        running.set(true);
        if (running.get()) {

            Logger.debug(strings[4], strings[51] + queue.count);

            new Thread(new Runnable() {

                private static final String[] strings;

                // 解码字符串表
                static {
                    // Two-entry table built the same way as in MediaCompletionCallback, with its
                    // own key.
                    String[] table = new String[2];
                    String encoded = "";
                    int state = -1;
                    int index = 0;
                    decode:
                    while (true) {
                        char[] chars = encoded.toCharArray();
                        int length = chars.length;
                        int pos = 0;
                        int pending;
                        if (length <= 1) {
                            pending = 1;
                        } else {
                            pending = 0;
                        }
                        while (true) {
                            if (pending != 0) {
                                int counter = pos;
                                while (true) {
                                    char ch = chars[pos];
                                    int keyIndex = counter % 5;
                                    chars[pos] = (char) (ch
                                            ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 81 : 78 : 18 : 86 : 11));
                                    counter++;
                                    if (length != 0) {
                                        break;
                                    }
                                    pos = length;
                                }
                                pos = counter;
                                pending = 0;
                                continue;
                            }
                            if (length <= pos) {
                                String value = new String(chars).intern();
                                if (state != 0) {
                                    table[index] = value;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    break;
                                }
                                table[index] = value;
                                strings = table;
                                break decode;
                            }
                            pending = 1;
                        }
                    }
                }

                @Override
                public void run() {
                    // Takes entries one by one until the queue reports none left and runs each
                    // through prepareMessage with the flags it was queued with.
                    while (queue.hasNext()) {
                        Logger.debug(strings[0], strings[1] + queue.count);
                        PendingNotification pending = (PendingNotification) queue.dequeue();
                        prepareMessage(
                                pending.message,
                                pending.sendNotification,
                                pending.updateSender
                        );
                    }
                }
            }).start();
        }
    }

    /**
     * Chatroom messages are wrapped in a single-element list inside a ChatRoomMessageEvent. Every
     * other message, and a null one, becomes a MessageEvent, and the result is posted to the
     * default EventBus.
     */
    public static void postMessageEvent(int status, String action, Message message) {
        MessageBaseEvent event ;
        if (message!=null&&message.getTargetType()== ConversationType.chatroom){
            event = new ChatRoomMessageEvent(status, action, Collections.singletonList(message));
        }else {
            event = new MessageEvent(status, action, message);
        }
        EventBus.getDefault().post(event);
    }

    public void cancelNotification(String targetId, String targetApp) {
        if (targetId != null && targetApp != null) {
            // Uses the same target id plus app key hash as notify, so it removes that
            // conversation's notification; if either argument is null, nothing happens.
            notificationManager.cancel((targetId + targetApp).hashCode());
        }
    }

    public void clearNotifications() {
        // Removes every notification posted through this manager. Clearing the flag sends later
        // dispatches back to the queue until startQueue is called again, and clearing the queue
        // drops any messages waiting there.
        notificationManager.cancelAll();
        running.set(false);
        queue.clear();
    }

}
