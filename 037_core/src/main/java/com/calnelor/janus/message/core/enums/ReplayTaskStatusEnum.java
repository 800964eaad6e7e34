/*
 * Maps replay-task states to two-digit string codes and display text. getMemoByCode turns a stored
 * code back into its text.
 */
package com.calnelor.janus.message.core.enums;

/**
 *  重放任务状态枚举
 */
public enum ReplayTaskStatusEnum {

	UN_SEND("10","新建"),
	SENDING("11","发送中"),
	SEND_FAIL("12","发送失败"),
	SENG_OK("13","发送完成"),
	CANCEL_SEND("14","取消发送"),
	INTERRUPTED("15","暂停");

	private String code;
	private String memo;
	ReplayTaskStatusEnum(String code,String memo){
		this.code=code;
		this.memo=memo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Scans all six constants in order and returns the first match; an unknown or null code falls
	 * through to an empty string.
	 */
	public static String getMemoByCode(String code){
		for(ReplayTaskStatusEnum e:ReplayTaskStatusEnum.values()){
			if(e.getCode().equals(code)){
				return e.getMemo();
			}
		}
		return "";
	}
	public static void main(String[] args) {
		System.out.println(getMemoByCode("10"));
	}
}
