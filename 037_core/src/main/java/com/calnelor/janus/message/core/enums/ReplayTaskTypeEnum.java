package com.calnelor.janus.message.core.enums;

/**
 * 回放任务类型
 */
public enum ReplayTaskTypeEnum {

	PLAYBACK("1", "消息回放");

	private final String code;
	private final String memo;

	ReplayTaskTypeEnum(String code, String memo) {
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
