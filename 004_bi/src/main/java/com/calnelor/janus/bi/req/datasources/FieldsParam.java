/*
 * Describes one datasource table field: real and display names, comment, type, data and field
 * formats, uniqueness, and column order.
 */
package com.calnelor.janus.bi.req.datasources;

import lombok.Data;

@Data
public class FieldsParam {
	/**
	 * 字段名称
	 */
	private String fieldRealName;

	/**
	 * 字段展示名称
	 */
	private String fieldShowName;

	/**
	 * 字段说明
	 */
	private String fieldComment;

	/**
	 * 字段类型
	 */
	private String fieldType;

	/**
	 * 字段数据格式
	 */
	private String dataFormat;

	private boolean unique;

	/**
	 * 字段顺序
	 */
	private int columnNo;

	/**
	 * 字段格式
	 */
	private String fieldFormat;
}
