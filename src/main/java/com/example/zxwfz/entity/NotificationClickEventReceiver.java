/*
 * Opens the chat screen when the user taps an IM push notification. The constructor registers the
 * instance with JMessageClient, which then calls onEvent on each notification click. onEvent
 * builds a ChatActivity intent carrying either single-chat or group extras, clears the
 * conversation's unread count and starts the activity.
 */
package com.example.zxwfz.entity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.example.zxwfz.ChatActivity;

 public class NotificationClickEventReceiver{
    private Context mContext;
    public NotificationClickEventReceiver(Context context){
        this.mContext=context;
        // Constructing the object is enough to subscribe it to notification events; this class
        // makes no unregister call.
        JMessageClient.registerEventReceiver(this);
        Log.e("推送消息","-----------------");
    }

     public void onEvent(NotificationClickEvent event) {
        if (event == null) {
            return ;
        } else {
            Message msg = event.getMessage();
            Log.e("推送消息",(msg != null ? msg.getContent() : null)+"-----------------");
            if (msg != null) {
                // 获取消息所在会话的id，群组id或者用户id
                Conversation conv;
                String targetId = msg.getTargetID();
                // 获取AppKey，当会话为用户会话时，则返回用户的AppKey
                String appKey = msg.getFromAppKey();
                ConversationType convType = msg.getTargetType();
                final Intent notificationIntent = new Intent(mContext, ChatActivity.class);
                if (convType == ConversationType.single) {
                    conv = JMessageClient.getSingleConversation(targetId,appKey);
                    notificationIntent.putExtra("targetId", targetId);
                    notificationIntent.putExtra("targetAppKey",appKey);
                } else {
                    // Group target ids are parsed as long both for the lookup and for the groupId
                    // extra, so a non-numeric id throws NumberFormatException.
                    conv = JMessageClient.getGroupConversation(Long.parseLong(targetId));
                    notificationIntent.putExtra("groupId",Long.parseLong(targetId));
                }

                notificationIntent.putExtra("conv_title",conv.getTitle());
                conv.resetUnreadCount();

//                设置flag，启动 Activity
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.putExtra("fromGroup", false);
                notificationIntent.putExtra("isNotification",true);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP finishes activities above an existing
                // ChatActivity instead of stacking another.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(notificationIntent);
            }
        }
    }
}
