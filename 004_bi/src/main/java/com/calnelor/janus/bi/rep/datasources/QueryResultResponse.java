/*
 * Holds one query result record: data source id, query text and hash, retrieval time, runtime, and
 * result data as a string, with Lombok accessors.
 */
package com.calnelor.janus.bi.rep.datasources;

import com.calnelor.janus.bi.rep.DataBean;

import java.util.Date;

import lombok.Data;

import org.springframework.util.StringUtils;

@Data
public class QueryResultResponse {
	private String data;
	private String data_source_id;
	private int id;
	private String query;
	private String query_hash;
	private Date retrieved_at;
	private double runtime;

	public DataBean getDataBean() {
		if (StringUtils.isEmpty(data)) {
			return null;
		}

		return null;
	}
}
