package com.calnelor.janus.message.core.message;

/**
 * 当前线程正在处理的广播请求ID；有值时说明本次调用来自广播，不再转发
 */
public class BroadcastRequestIdHolder {

	private static final ThreadLocal<String> REQUEST_ID = new ThreadLocal<>();

	public static String getRequestId() {
		return REQUEST_ID.get();
	}

	public static void setRequestId(String requestId) {
		REQUEST_ID.set(requestId);
	}

	public static void destroy() {
		REQUEST_ID.remove();
	}
}
