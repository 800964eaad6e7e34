package com.calnelor.janus.bridgehead.integration.mapper;

import com.calnelor.janus.bridgehead.integration.model.PurchaserInvoiceMain;

import java.util.List;
import java.util.Map;

/**
 * selectList and selectCount take the same condition map. selectCount gives the total used to page
 * through selectList results.
 */
public interface TPurchaserInvoiceMainMapper {
    /**
     * 根据主键ID查询用户发票主表
     *
     * @param id 用户发票主表ID
     * @return 用户发票主表
     */
    public PurchaserInvoiceMain selectPurchaserInvoiceMainById(String id);
    /**
     * 查询用户发票主表列表
     *
     * @param purchaserInvoiceMain 用户发票主表
     * @return 用户发票主表集合
     */
    public List<PurchaserInvoiceMain> selectPurchaserInvoiceMainList(PurchaserInvoiceMain purchaserInvoiceMain);

    /**
     * 新增用户发票主表
     *
     * @param purchaserInvoiceMain 用户发票主表
     * @return 结果
     */
    public int insertPurchaserInvoiceMain(PurchaserInvoiceMain purchaserInvoiceMain);

    /**
     * 修改用户发票主表
     *
     * @param purchaserInvoiceMain 用户发票主表
     * @return 结果
     */
    public int updatePurchaserInvoiceMain(PurchaserInvoiceMain purchaserInvoiceMain);

    /**
     * 删除用户发票主表
     *
     * @param id 用户发票主表ID
     * @return 结果
     */
    public int deletePurchaserInvoiceMainById(String id);

    /**
     * 批量删除用户发票主表
     *
     * @param ids 需要删除的数据ID
     * @return 结果
     */
    public int deletePurchaserInvoiceMainByIds(String[] ids);
    /**
     * 根据发票信息 查询用户发票主表列表
     */
    List<PurchaserInvoiceMain> selectPurchaserInvoiceMainByInvoiceVo(PurchaserInvoiceMain purchaserInvoiceMain);
    /**
     * 条件查询用户发票主表列表
     * @param map
     * @return
     */
    public List<PurchaserInvoiceMain> selectList(Map map);

    /**
     * 根据条件查询分页
     * @param map
     * @return
     */
    public int selectCount(Map map);
}
