/*
 * Paged request naming a display field and a field value.
 */
package com.calnelor.janus.bi.req.datasources;

import com.calnelor.janus.bi.req.PageParamBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equals and hashCode compare only these two fields, ignoring inherited paging.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class TableDataFilterValuesParam extends PageParamBean {

	private String showFieldName;

	private String fieldValue;
}
