package com.example.zxwfz.entity;

/**
 * Names match the event kinds the chat layer can raise; the constants are lowercase, so the text
 * form of each is exactly as written.
 */
public enum EventType {
    //创建单聊、群聊会话
    createConversation,
    //删除会话
    deleteConversation,
    //添加草稿
    draft,
    //添加好友
    addFriend
}
