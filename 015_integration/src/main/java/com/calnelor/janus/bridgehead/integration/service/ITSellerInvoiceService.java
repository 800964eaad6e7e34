package com.calnelor.janus.bridgehead.integration.service;

import com.calnelor.janus.bridgehead.integration.model.TSellerInvoice;

import java.util.List;
import java.util.Map;

/**
 * 销方发票主表Service接口
 */
public interface ITSellerInvoiceService {
    /**
     * 查询销方发票主表
     *
     * @param id 销方发票主表Id
     * @return 销方发票主表
     */
    public TSellerInvoice selectTSellerInvoiceById(String id);

    /**
     * 查询销方发票主表列表
     *
     * @param tSellerInvoice 销方发票主表
     * @return 销方发票主表集合
     */
    public List<TSellerInvoice> selectTSellerInvoiceList(TSellerInvoice tSellerInvoice);

    /**
     * 新增销方发票主表
     *
     * @param tSellerInvoice 销方发票主表
     * @return 结果
     */
    public int insertTSellerInvoice(TSellerInvoice tSellerInvoice);

    /**
     * 修改销方发票主表
     *
     * @param tSellerInvoice 销方发票主表
     * @return 结果
     */
    public int updateTSellerInvoice(TSellerInvoice tSellerInvoice);

    /**
     * 批量删除销方发票主表
     *
     * @param ids 需要删除的销方发票主表Id
     * @return 结果
     */
    public int deleteTSellerInvoiceByIds(String ids);

    /**
     * 删除销方发票主表信息
     *
     * @param id 销方发票主表Id
     * @return 结果
     */
    public int deleteTSellerInvoiceById(String id);


    /**
     * 发票查询
     *
     * @param tSellerInvoice
     * @return
     */
    public List<TSellerInvoice> selectTSellerInvoiceByInvoiceVo(TSellerInvoice tSellerInvoice);

    /**
     * Filter query driven by a raw Map; the keys it reads are set by the mapper's query.
     */
    List<TSellerInvoice> selectList(Map map);

    /**
     * Takes the same kind of filter map as selectList and returns the matching row count as an
     * int.
     */
    int selectCount(Map map);
}
