/*
 * Holds one opened membership's type, period, grade and day counts, all as strings set one by one.
 * Nothing here computes or checks them, so allDay, oldDay and newDay are only as consistent as the
 * values given.
 */
package com.example.zxwfz.ui.model;

/**
 * 已开通的会员
 */
public class MoreInfoModel {
	public String memberType;//会员类型
	public String startTime;//开始时间
	public String endTime;//结束时间
	/**
	 * Day counts are text; a caller must parse them before doing any arithmetic.
	 */
	public String allDay;//总天数
	public String oldDay;//已过天数
	public String newDay;//剩余天数
	public String gradeName;//等级名称

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setAllDay(String allDay) {
		this.allDay = allDay;
	}

	public void setOldDay(String oldDay) {
		this.oldDay = oldDay;
	}

	public void setNewDay(String newDay) {
		this.newDay = newDay;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
}
