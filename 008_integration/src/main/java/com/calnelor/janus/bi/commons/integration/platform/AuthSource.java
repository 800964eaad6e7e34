/*
 * Lists the login sources a user can be authorized through, each pairing a display description
 * with its auth_source code string.
 */
package com.calnelor.janus.bi.commons.integration.platform;

public enum AuthSource {

	// bi登录授权, 对应auth_source=1
	BI_LOGIN    ("自主门户登陆", "1"),

	// xplat登录授权, 对应auth_source=2
	XPLAT(    	"宙斯登陆", "2"),

	// 微信小程序, 对应auth_source=3
	WX_MINI_PROGRAM( "自主门户登陆", "3"),
	
	// 用户中心, 对应auth_source=4
	USER_CENTER( "用户中心认证", "4"),

	// 内部系统认证, 对应auth_source=5
	CALNELOR_INTERNAL( "票易通内部系统认证", "5");

	private String description;
	private String code;

	/**
	 * WX_MINI_PROGRAM shares its description with BI_LOGIN, so only the code tells them apart.
	 */
	AuthSource(final String description, String code) {
		this.description = description;
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public String getCode() {
		return code;
	}
}
