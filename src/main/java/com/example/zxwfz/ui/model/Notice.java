/*
 * Describes one person who commented on or liked something, together with the comment's own id
 * and, for replies, who was answered. Fields are public and may also be set through setters; only
 * id, title and commentLogInfoID have getters.
 */
package com.example.zxwfz.ui.model;

/**
 * 评论或点赞的人
 */
public class Notice {
	public String id;//评论人id
	public String title;//姓名
	public String time;//时间
	public String content;//内容
	/**
	 * Identifies the comment itself, while id identifies the person who wrote it.
	 */
	public String commentLogInfoID;//评论id
	public String commentType;//评论类型(1是回复)
	public String oppositeMemberId;//被回复人id
	public String oppositeName;//被回复人昵称
	public String headPIC;//头像
	public String status;//身份

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentLogInfoID() {
		return commentLogInfoID;
	}

	public void setCommentLogInfoID(String commentLogInfoID) {
		this.commentLogInfoID = commentLogInfoID;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public void setOppositeMemberId(String oppositeMemberId) {
		this.oppositeMemberId = oppositeMemberId;
	}

	public void setOppositeName(String oppositeName) {
		this.oppositeName = oppositeName;
	}

	public void setHeadPIC(String headPIC) {
		this.headPIC = headPIC;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
