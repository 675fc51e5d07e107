/*
 * Holds one comment as seven Strings: the writer's name and id, the name and id of the member it
 * answers, its text, its type and a log id, with a getter and setter per field and no logic.
 */
package com.example.zxwfz.ui.model;

/**
 * Fields carry no access modifier, so code outside this package reaches them only through the
 * accessors; every field starts null.
 */
public class CommentBean {
	String createName ;  //评论人的名称
	String oppositeName ; //被评论人的名称
	String oppositeMemberId; //被评论人的ID
	String commentLogInfoID;
	String createMemberId;	//评论人的ID
	String msgContent;  //评论的内容
	String commentType;  //评论类型

	public String getCommentLogInfoID() {
		return commentLogInfoID;
	}
	public void setCommentLogInfoID(String commentLogInfoID) {
		this.commentLogInfoID = commentLogInfoID;
	}
	public String getCreateMemberId() {
		return createMemberId;
	}
	public void setCreateMemberId(String createMemberId) {
		this.createMemberId = createMemberId;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getOppositeMemberId() {
		return oppositeMemberId;
	}

	public void setOppositeMemberId(String oppositeMemberId) {
		this.oppositeMemberId = oppositeMemberId;
	}

	public String getOppositeName() {
		return oppositeName;
	}

	public void setOppositeName(String oppositeName) {
		this.oppositeName = oppositeName;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
}
