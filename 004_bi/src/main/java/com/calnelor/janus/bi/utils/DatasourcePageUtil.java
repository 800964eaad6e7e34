/*
 * Pages an in-memory list: the requested page number and size select a slice of the list, and the
 * slice and its totals are packed into a PageResultBean.
 */
package com.calnelor.janus.bi.utils;

import com.google.common.collect.Lists;
import com.calnelor.janus.bi.rep.PageResultBean;
import com.calnelor.janus.bi.req.PageParamBean;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public abstract class DatasourcePageUtil {

    private static final Logger log = LoggerFactory.getLogger(DatasourcePageUtil.class);

    public static <T> PageResultBean getPageFromList(PageParamBean pageParam, List<T> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return getPageResultBean(pageParam, 0, Lists.newArrayList(), 0);
        }
        // Pages are 1-based. For 23 items with page size 10, page 3 gives from 20 and to 30,
        // clamped to 23, so the slice holds three items; page 4 gives from 30 and fails the
        // assertion with IllegalArgumentException.
        int from = (pageParam.getCurPage() - 1) * pageParam.getPageSize();
        Assert.isTrue(from < dataList.size(), "页码超出范围");
        int to = pageParam.getCurPage() * pageParam.getPageSize();
        to = to >= dataList.size() ? dataList.size() : to;
        log.info("from={}, to={}", from, to);
        // subList returns a view backed by dataList, not a copy.
        List<T> list = dataList.subList(from, to);
        int pages = getPages(dataList.size(), pageParam.getPageSize());
        return getPageResultBean(pageParam, dataList.size(), list, pages);
    }

    public static int getPages(int total, int pageSize) {
        // Ceiling division: 23 items of size 10 give 2 + 1 = 3 pages. A page size of zero throws
        // ArithmeticException.
        return total / pageSize + (total % pageSize > 0 ? 1 : 0);
    }

    private static <T> PageResultBean getPageResultBean(PageParamBean pageParam, int total, List<T> list, int pages) {
        PageResultBean pageResultBean = new PageResultBean();
        pageResultBean.setCurPage(pageParam.getCurPage());
        pageResultBean.setPageSize(pageParam.getPageSize());
        pageResultBean.setAllCount(total);
        pageResultBean.setPages(pages);
        pageResultBean.setDatas(list);
        return pageResultBean;
    }
}
