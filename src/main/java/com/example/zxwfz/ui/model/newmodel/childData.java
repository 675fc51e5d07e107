/*
 * One reply or like attached to a circle post and held in that post's childData list. It keeps who
 * wrote it, whom it answers, the text and a type code, with no logic beyond getters and setters.
 */
package com.example.zxwfz.ui.model.newmodel;

/**
 * Unlike the nested model classes, this is a top-level class, so instances can be created without
 * an enclosing object.
 */
public class childData {
	String  commentLogInfoID;//父级回复Id
	/**
	 * The type code is a string, so branching on it means comparing text, such as
	 * "30".equals(getCommentType()).
	 */
	String commentType;//评论类型(10朋友圈评论,20父级回复主键,30朋友圈点赞)",关键类型
	String createMemberId;//                再次回复回复人Id	",
	String createName;//                父级回复人昵称",
	String msgContent;//                回复人内容",
	String oppositeMemberId;//                被二次回复人Id",
	String  oppositeName;//                被回复人昵称",


	public String getCommentLogInfoID() {
		return commentLogInfoID;
	}
	public void setCommentLogInfoID(String commentLogInfoID) {
		this.commentLogInfoID = commentLogInfoID;
	}
	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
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



}
