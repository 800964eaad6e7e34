/*
 * Serializable description of one bean method call: target type name, method name, parameter types
 * and arguments. Each request is tagged with a request id and the sender's pod id. The listener
 * compares that pod id with its own to ignore requests it sent itself.
 */
package com.calnelor.janus.message.core.message;

import com.calnelor.janus.message.common.utils.NetworkUtils;

import java.io.Serializable;

import lombok.Data;

@Data
public class MethodRequest implements Serializable {

	private static final long serialVersionUID = 4648383076842560662L;

	/**
	 * Fixed once at class load, so every request built in this JVM carries the same IP.
	 */
	public static final String POD_IP = NetworkUtils.INTRANET_IP;

	private String requestId;

	private String podId;

	private String typeName;

	private String methodName;

	private Class<?>[] methodParams;

	private Object[] methodArgs;

	public static MethodRequest of(final String requestId, final String appName, final String typeName, final String methodName, final Class<?>[] methodParams, final Object[] methodArgs) {
		MethodRequest methodRequest = new MethodRequest();
		methodRequest.setRequestId(requestId);
		methodRequest.setPodId(getPodId(appName, POD_IP));
		methodRequest.setTypeName(typeName);
		methodRequest.setMethodName(methodName);
		methodRequest.setMethodParams(methodParams);
		methodRequest.setMethodArgs(methodArgs);
		return methodRequest;
	}

	/**
	 * App "orders" on IP ip gives "orders@" followed by ip. Factory and listener both build the id
	 * here, which keeps the self-check consistent.
	 */
	public static String getPodId(final String appName, final String ip) {
		return appName + "@" + ip;
	}
}
