package com.calnelor.janus.message.core.enums;

/**
 * 回放中间任务是否已执行
 */
public enum ReplayExecFlagEnum {

	UN_EXEC("0", "未执行"),
	EXECUTED("1", "已执行");

	private final String code;
	private final String memo;

	ReplayExecFlagEnum(String code, String memo) {
		this.code = code;
		this.memo = memo;
	}

	public String getCode() {
		return code;
	}

	public String getMemo() {
		return memo;
	}
}
