/*
 * Paged table preview request carrying a list of filters.
 */
package com.calnelor.janus.bi.req.datasources;

import com.calnelor.janus.bi.req.PageParamBean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality ignores inherited page size and current page.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class TableDataPreviewParam extends PageParamBean {

	private List<TableDataPreviewFilterParam> filters;
}
