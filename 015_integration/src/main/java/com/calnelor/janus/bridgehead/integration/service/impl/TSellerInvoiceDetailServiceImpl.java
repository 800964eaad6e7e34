/*
 * Spring service for seller invoice detail lines that delegates each call to
 * TSellerInvoiceDetailMapper and returns the mapper's result. Ids here are Long values. The only
 * step it adds is in batch delete, where one ids string is converted to a String array first.
 * Deleting by example lets callers remove the detail lines that match fields set on a record
 * rather than by a single id.
 */
package com.calnelor.janus.bridgehead.integration.service.impl;

import com.calnelor.janus.bridgehead.commons.core.text.Convert;
import com.calnelor.janus.bridgehead.integration.mapper.TSellerInvoiceDetailMapper;
import com.calnelor.janus.bridgehead.integration.model.TSellerInvoiceDetail;
import com.calnelor.janus.bridgehead.integration.service.ITSellerInvoiceDetailService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 销方发票明细Service业务层处理
 */
@Service
public class TSellerInvoiceDetailServiceImpl implements ITSellerInvoiceDetailService {
    /**
     * Injected by Spring and shared by every method; without the container it stays null.
     */
    @Autowired
    private TSellerInvoiceDetailMapper tSellerInvoiceDetailMapper;

    /**
     * 查询销方发票明细
     *
     * @param id 销方发票明细Id
     * @return 销方发票明细
     */
    @Override
    public TSellerInvoiceDetail selectTSellerInvoiceDetailById(Long id) {
        return tSellerInvoiceDetailMapper.selectTSellerInvoiceDetailById(id);
    }

    /**
     * 查询销方发票明细列表
     *
     * @param tSellerInvoiceDetail 销方发票明细
     * @return 销方发票明细
     */
    @Override
    public List<TSellerInvoiceDetail> selectTSellerInvoiceDetailList(TSellerInvoiceDetail tSellerInvoiceDetail) {
        return tSellerInvoiceDetailMapper.selectTSellerInvoiceDetailList(tSellerInvoiceDetail);
    }

    /**
     * 新增销方发票明细
     *
     * @param tSellerInvoiceDetail 销方发票明细
     * @return 结果
     */
    @Override
    public int insertTSellerInvoiceDetail(TSellerInvoiceDetail tSellerInvoiceDetail) {
        return tSellerInvoiceDetailMapper.insertTSellerInvoiceDetail(tSellerInvoiceDetail);
    }

    /**
     * 修改销方发票明细
     *
     * @param tSellerInvoiceDetail 销方发票明细
     * @return 结果
     */
    @Override
    public int updateTSellerInvoiceDetail(TSellerInvoiceDetail tSellerInvoiceDetail) {
        return tSellerInvoiceDetailMapper.updateTSellerInvoiceDetail(tSellerInvoiceDetail);
    }

    /**
     * 批量删除销方发票明细
     *
     * @param ids 需要删除的销方发票明细Id
     * @return 结果
     */
    @Override
    public int deleteTSellerInvoiceDetailByIds(String ids) {
        // Convert.toStrArray turns the one ids string into the String array the mapper expects, so
        // the accepted string format is whatever that helper parses.
        return tSellerInvoiceDetailMapper.deleteTSellerInvoiceDetailByIds(Convert.toStrArray(ids));
    }

    /**
     * 删除销方发票明细信息
     *
     * @param id 销方发票明细Id
     * @return 结果
     */
    @Override
    public int deleteTSellerInvoiceDetailById(Long id) {
        return tSellerInvoiceDetailMapper.deleteTSellerInvoiceDetailById(id);
    }


    @Override
    public List<TSellerInvoiceDetail> selectTSellerInvoiceDetailByInvoiceVo(TSellerInvoiceDetail tSellerInvoice) {
        // The passed detail record acts as a query example, and its set fields become conditions
        // only as the mapper's query uses them.
        return tSellerInvoiceDetailMapper.selectTSellerInvoiceDetailByInvoiceVo(tSellerInvoice);
    }

    @Override
    public int deleteTSellerInvoiceDetailByInvoiceVo(TSellerInvoiceDetail xfInvoiceId) {
        // Takes a whole detail record, not a bare id, and hands it on unchanged; which rows go is
        // decided by the fields the mapper's delete reads from it.
        return tSellerInvoiceDetailMapper.deleteTSellerInvoiceDetailByInvoiceVo(xfInvoiceId);
    }

}
