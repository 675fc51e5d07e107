package com.example.zxwfz.ui.model;

/**
 * 发布报价的内容
 */
public class ReleaseType {
	public String title;//标题
	/**
	 * typeId and typeName must come from the same category entry.
	 */
	public String typeId;//类别id
	public String typeName;//类别名称
	public String keyword;//关键字
	public String details;//详情
}
