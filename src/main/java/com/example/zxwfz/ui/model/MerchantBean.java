/*
 * Holds one merchant approval record, with organisation code, merchant and business names,
 * register number, issuing authority, application method and licence front image, as seven public
 * Strings with plain pass-through accessors.
 */
package com.example.zxwfz.ui.model;

public class MerchantBean {

	/**
	 * Each field is public and also has a getter and setter on that same field, so direct writes
	 * and setter calls are interchangeable. Nothing is validated, and an unset field reads as
	 * null.
	 */
	public String  approveOrganizationCode; //组织机构代码号
	public String  approveMerchantName; //企业名称
	public String  approveManageName ; //经营名称
	public String approveRegisterNum;  //注册编号
	public String approveAssuingAuthority; //发证机构
	public String  approveApplyName;  //申请方式
	/**
	 * Held as a String, not as image data; this class does not load or decode anything from it.
	 */
	public String approveLicenseFront ;  //正面图片

	public String getApproveOrganizationCode() {
		return approveOrganizationCode;
	}

	public void setApproveOrganizationCode(String approveOrganizationCode) {
		this.approveOrganizationCode = approveOrganizationCode;
	}

	public String getApproveMerchantName() {
		return approveMerchantName;
	}

	public void setApproveMerchantName(String approveMerchantName) {
		this.approveMerchantName = approveMerchantName;
	}

	public String getApproveManageName() {
		return approveManageName;
	}

	public void setApproveManageName(String approveManageName) {
		this.approveManageName = approveManageName;
	}

	public String getApproveRegisterNum() {
		return approveRegisterNum;
	}

	public void setApproveRegisterNum(String approveRegisterNum) {
		this.approveRegisterNum = approveRegisterNum;
	}

	public String getApproveAssuingAuthority() {
		return approveAssuingAuthority;
	}

	public void setApproveAssuingAuthority(String approveAssuingAuthority) {
		this.approveAssuingAuthority = approveAssuingAuthority;
	}

	public String getApproveApplyName() {
		return approveApplyName;
	}

	public void setApproveApplyName(String approveApplyName) {
		this.approveApplyName = approveApplyName;
	}

	public String getApproveLicenseFront() {
		return approveLicenseFront;
	}

	public void setApproveLicenseFront(String approveLicenseFront) {
		this.approveLicenseFront = approveLicenseFront;
	}
}
