/*
 * Paging input of page size and current page; unset values stay 0.
 */
package com.calnelor.janus.bi.req;

import java.io.Serializable;

import lombok.Data;

@Data
public class PageParamBean implements Serializable {

	private static final long serialVersionUID = 5449749865527285649L;
	/**
	 * 页面数量
	 */
	private int pageSize;
	/**
	 * 当前页面
	 */
	private int curPage;


}
