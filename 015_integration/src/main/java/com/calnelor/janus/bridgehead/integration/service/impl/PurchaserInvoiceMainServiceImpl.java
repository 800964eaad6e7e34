/*
 * Spring service for purchaser invoice main records that hands every call straight to
 * TPurchaserInvoiceMainMapper with the argument unchanged and returns the mapper's result as is.
 * It adds no validation, conversion or transaction handling of its own. Lookups go by a String id,
 * by an example record, or by a raw Map of conditions. Inserts, updates and deletes return the
 * mapper's int result. Unlike the seller invoice services, batch delete receives its ids already
 * as a String array.
 */
package com.calnelor.janus.bridgehead.integration.service.impl;

import com.calnelor.janus.bridgehead.integration.mapper.TPurchaserInvoiceMainMapper;
import com.calnelor.janus.bridgehead.integration.model.PurchaserInvoiceMain;
import com.calnelor.janus.bridgehead.integration.service.IPurchaserInvoiceMainService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 第三方订单主表Service业务层处理
 */
@Service
public class PurchaserInvoiceMainServiceImpl implements IPurchaserInvoiceMainService {
    /**
     * Filled in by Spring injection and used by every method, so an instance made with new rather
     * than taken from the container has a null mapper here.
     */
    @Autowired
    private TPurchaserInvoiceMainMapper tPurchaserInvoiceMainMapper;

    /**
     * 查询第三方订单主表
     *
     * @param id 第三方订单主表Id
     * @return 第三方订单主表
     */
    @Override
    public PurchaserInvoiceMain selectPurchaserInvoiceMainById(String id) {
        return tPurchaserInvoiceMainMapper.selectPurchaserInvoiceMainById(id);
    }

    /**
     * 查询第三方订单主表列表
     *
     * @param purchaserInvoiceMain 第三方订单主表
     * @return 第三方订单主表
     */
    @Override
    public List<PurchaserInvoiceMain> selectPurchaserInvoiceMainList(PurchaserInvoiceMain purchaserInvoiceMain) {
        return tPurchaserInvoiceMainMapper.selectPurchaserInvoiceMainList(purchaserInvoiceMain);
    }

    /**
     * 新增第三方订单主表
     *
     * @param purchaserInvoiceMain 第三方订单主表
     * @return 结果
     */
    @Override
    public int insertPurchaserInvoiceMain(PurchaserInvoiceMain purchaserInvoiceMain) {
        return tPurchaserInvoiceMainMapper.insertPurchaserInvoiceMain(purchaserInvoiceMain);
    }

    /**
     * 修改第三方订单主表
     *
     * @param purchaserInvoiceMain 第三方订单主表
     * @return 结果
     */
    @Override
    public int updatePurchaserInvoiceMain(PurchaserInvoiceMain purchaserInvoiceMain) {
        return tPurchaserInvoiceMainMapper.updatePurchaserInvoiceMain(purchaserInvoiceMain);
    }

    /**
     * 批量删除第三方订单主表
     *
     * @param ids 需要删除的第三方订单主表Id
     * @return 结果
     */
    @Override
    public int deletePurchaserInvoiceMainByIds(String[] ids) {
        // The array reaches the mapper as given, with no splitting, trimming or duplicate removal
        // here, so each element must already be a single id.
        return tPurchaserInvoiceMainMapper.deletePurchaserInvoiceMainByIds(ids);
    }

    /**
     * 删除第三方订单主表信息
     *
     * @param id 第三方订单主表Id
     * @return 结果
     */
    @Override
    public int deletePurchaserInvoiceMainById(String id) {
        return tPurchaserInvoiceMainMapper.deletePurchaserInvoiceMainById(id);
    }

    /**
     * 发票查询
     *
     * @param tPurchaserInvoiceMain
     * @return
     */
    @Override
    public List<PurchaserInvoiceMain> selectPurchaserInvoiceMainByInvoiceVo(PurchaserInvoiceMain
                                                                                    tPurchaserInvoiceMain) {
        // The record serves as a query example; which of its fields act as conditions is decided
        // by the mapper's query, not by this method.
        return tPurchaserInvoiceMainMapper.selectPurchaserInvoiceMainByInvoiceVo(tPurchaserInvoiceMain);
    }

    @Override
    public List<PurchaserInvoiceMain> selectList(Map map) {
        // The map is untyped, and the keys it must hold are read only by the mapper's query, never
        // checked here.
        return this.tPurchaserInvoiceMainMapper.selectList(map);
    }

    @Override
    public int selectCount(Map map) {
        // Takes the same kind of raw condition Map as selectList and returns the mapper's count as
        // an int.
        return this.tPurchaserInvoiceMainMapper.selectCount(map);
    }
}
