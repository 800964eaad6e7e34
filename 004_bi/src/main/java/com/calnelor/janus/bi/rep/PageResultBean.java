/*
 * Serializable page of results holding paging numbers, total count and records; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.bi.rep;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PageResultBean implements Serializable {

	private static final long serialVersionUID = 5449749865527285649L;
	/**
	 * 页面数量
	 */
	private int pageSize;
	/**
	 * 当前页面
	 */
	private int curPage;
	/**
	 * 总数量
	 */
	private int allCount;
	/**
	 * 记录列表
	 */
	private List datas;
	/**
	 * 页数
	 */
	private int pages;


}
