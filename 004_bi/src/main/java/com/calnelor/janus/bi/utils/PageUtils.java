/*
 * Packs an already-fetched list into a PageResultBean. Total count and page count come from a
 * PageHelper PageInfo built over the list, while page number and size are copied from the request.
 */
package com.calnelor.janus.bi.utils;

import com.github.pagehelper.PageInfo;
import com.calnelor.janus.bi.rep.PageResultBean;
import com.calnelor.janus.bi.req.PageParamBean;

import java.util.List;

public abstract class PageUtils {
    public static <T> PageResultBean getPageResult(List<T> list, PageParamBean pageParam) {
        PageInfo pageInfo = new PageInfo(list);
        PageResultBean pageResultBean = new PageResultBean();
        // The long total is narrowed to int.
        pageResultBean.setAllCount((int)pageInfo.getTotal());
        pageResultBean.setPages(pageInfo.getPages());
        pageResultBean.setCurPage(pageParam.getCurPage());
        pageResultBean.setPageSize(pageParam.getPageSize());
        pageResultBean.setDatas(list);
        return pageResultBean;
    }
}
