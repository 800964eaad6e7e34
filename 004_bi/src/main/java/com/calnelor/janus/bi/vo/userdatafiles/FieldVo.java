package com.calnelor.janus.bi.vo.userdatafiles;

import lombok.Data;

/**
 * Lombok generates accessors, equals and hashCode over every field; the boolean getter is
 * isUnique(), and unset fieldRealName, fieldType and dataFormat stay null.
 */
@Data
public class FieldVo {

	/**
	 * real name of the field in db.
	 */
	private String fieldRealName;

	/**
	 * display name of the field.
	 * default value is an empty string.
	 */
	private String fieldShowName = "";

	/**
	 * field comment, may be an empty string like "".
	 * default value is an empty string.
	 */
	private String fieldComment = "";

	/**
	 * type of the field in db.
	 */
	private String fieldType;

	/**
	 * data format.
	 * default value is null.
	 */
	private String dataFormat;

	/**
	 * unique field
	 * default value is false.
	 * boolean value true or false
	 */
	private boolean unique = false;

	/**
	 * column number.
	 */
	private int columnNo;


}
