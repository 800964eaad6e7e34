/*
 * Spring service for seller invoice main records that delegates each call to TSellerInvoiceMapper
 * and returns the mapper's result unchanged. Ids are Strings. Batch delete first converts a single
 * ids string into a String array. Besides lookups by id and by example record, it offers
 * selectList and selectCount over a raw condition Map.
 */
package com.calnelor.janus.bridgehead.integration.service.impl;

import com.calnelor.janus.bridgehead.commons.core.text.Convert;
import com.calnelor.janus.bridgehead.integration.mapper.TSellerInvoiceMapper;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoice;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 销方发票主表Service业务层处理
 */
@Service
public class TSellerInvoiceServiceImpl implements ITSellerInvoiceService
{
    /**
     * Injected by Spring and used by every method, so the service must come from the container.
     */
    @Autowired
    private TSellerInvoiceMapper tSellerInvoiceMapper;

    /**
     * 查询销方发票主表
     *
     * @param id 销方发票主表Id
     * @return 销方发票主表
     */
    @Override
    public TSellerInvoice selectTSellerInvoiceById(String id)
    {
        return tSellerInvoiceMapper.selectTSellerInvoiceById(id);
    }

    /**
     * 查询销方发票主表列表
     *
     * @param tSellerInvoice 销方发票主表
     * @return 销方发票主表
     */
    @Override
    public List<TSellerInvoice> selectTSellerInvoiceList(TSellerInvoice tSellerInvoice)
    {
        return tSellerInvoiceMapper.selectTSellerInvoiceList(tSellerInvoice);
    }

    /**
     * 新增销方发票主表
     *
     * @param tSellerInvoice 销方发票主表
     * @return 结果
     */
    @Override
    public int insertTSellerInvoice(TSellerInvoice tSellerInvoice)
    {
        return tSellerInvoiceMapper.insertTSellerInvoice(tSellerInvoice);
    }

    /**
     * 修改销方发票主表
     *
     * @param tSellerInvoice 销方发票主表
     * @return 结果
     */
    @Override
    public int updateTSellerInvoice(TSellerInvoice tSellerInvoice)
    {
        return tSellerInvoiceMapper.updateTSellerInvoice(tSellerInvoice);
    }

    /**
     * 批量删除销方发票主表
     *
     * @param ids 需要删除的销方发票主表Id
     * @return 结果
     */
    @Override
    public int deleteTSellerInvoiceByIds(String ids)
    {
        // The ids string goes through Convert.toStrArray before the mapper sees it, unlike the
        // purchaser service, which takes an array directly.
        return tSellerInvoiceMapper.deleteTSellerInvoiceByIds(Convert.toStrArray(ids));
    }

    /**
     * 删除销方发票主表信息
     *
     * @param id 销方发票主表Id
     * @return 结果
     */
    @Override
    public int deleteTSellerInvoiceById(String id)
    {
        return tSellerInvoiceMapper.deleteTSellerInvoiceById(id);
    }
    /**
     * 发票查询
     * @param tSellerInvoice
     * @return
     */
    @Override
    public List<TSellerInvoice> selectTSellerInvoiceByInvoiceVo(TSellerInvoice tSellerInvoice) {
        // The record's set fields serve as query conditions as far as the mapper's query reads
        // them.
        return tSellerInvoiceMapper.selectTSellerInvoiceByInvoiceVo(tSellerInvoice);
    }

    @Override
    public List<TSellerInvoice> selectList(Map map) {
        // The raw Map is passed through unchecked; its keys matter only to the mapper's query.
        return this.tSellerInvoiceMapper.selectList(map);
    }

    @Override
    public int selectCount(Map map) {
        // Uses the same kind of condition Map as selectList and returns the mapper's count.
        return this.tSellerInvoiceMapper.selectCount(map);
    }
}
