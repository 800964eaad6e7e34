package com.calnelor.janus.bridgehead.integration.service;

import com.calnelor.janus.bridgehead.integration.model.PurchaserInvoiceMain;

import java.util.List;
import java.util.Map;

/**
 * 第三方订单主表Service接口
 */
public interface IPurchaserInvoiceMainService {
    /**
     * 查询第三方订单主表
     *
     * @param id 第三方订单Id
     * @return 第三方订单
     */
    public PurchaserInvoiceMain selectPurchaserInvoiceMainById(String id);

    /**
     * 查询第三方订单主表列表
     *
     * @param purchaserInvoiceMain 第三方订单
     * @return 第三方订单集合
     */
    public List<PurchaserInvoiceMain> selectPurchaserInvoiceMainList(PurchaserInvoiceMain purchaserInvoiceMain);

    /**
     * 新增第三方订单主表
     *
     * @param purchaserInvoiceMain 第三方订单
     * @return 结果
     */
    public int insertPurchaserInvoiceMain(PurchaserInvoiceMain purchaserInvoiceMain);

    /**
     * 修改第三方订单主表
     *
     * @param purchaserInvoiceMain 第三方订单
     * @return 结果
     */
    public int updatePurchaserInvoiceMain(PurchaserInvoiceMain purchaserInvoiceMain);

    /**
     * 批量删除第三方订单主表
     *
     * @param ids 需要删除的第三方订单Id
     * @return 结果
     */
    public int deletePurchaserInvoiceMainByIds(String[] ids);

    /**
     * 删除第三方订单主表信息
     *
     * @param id 第三方订单Id
     * @return 结果
     */
    public int deletePurchaserInvoiceMainById(String id);


    /**
     * 发票查询
     *
     * @param tSellerInvoice
     * @return
     */
    public List<PurchaserInvoiceMain> selectPurchaserInvoiceMainByInvoiceVo(PurchaserInvoiceMain tSellerInvoice);

    /**
     * Filter query driven by a raw Map; the keys it reads are set by the mapper's query, not by
     * this interface.
     */
    List<PurchaserInvoiceMain> selectList(Map map);

    /**
     * Takes the same kind of filter map as selectList and returns the matching row count as an
     * int.
     */
    int selectCount(Map map);
}
