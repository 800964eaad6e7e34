package com.calnelor.janus.bridgehead.integration.mapper;

import com.calnelor.janus.bridgehead.integration.model.TSellerInvoiceDetail;

import java.util.List;

/**
 * 销售方发票明细Mapper接口
 */
public interface TSellerInvoiceDetailMapper 
{
    /**
     * 查询销售方发票明细
     * 
     * @param id 销售方发票明细ID
     * @return 销售方发票明细
     */
    public TSellerInvoiceDetail selectTSellerInvoiceDetailById(Long id);

    /**
     * 查询销售方发票明细列表
     * 
     * @param tSellerInvoiceDetail 销售方发票明细
     * @return 销售方发票明细集合
     */
    public List<TSellerInvoiceDetail> selectTSellerInvoiceDetailList(TSellerInvoiceDetail tSellerInvoiceDetail);

    /**
     * 新增销售方发票明细
     * 
     * @param tSellerInvoiceDetail 销售方发票明细
     * @return 结果
     */
    public int insertTSellerInvoiceDetail(TSellerInvoiceDetail tSellerInvoiceDetail);

    /**
     * 修改销售方发票明细
     * 
     * @param tSellerInvoiceDetail 销售方发票明细
     * @return 结果
     */
    public int updateTSellerInvoiceDetail(TSellerInvoiceDetail tSellerInvoiceDetail);

    /**
     * 删除销售方发票明细
     * 
     * @param id 销售方发票明细ID
     * @return 结果
     */
    public int deleteTSellerInvoiceDetailById(Long id);

    /**
     * 批量删除销售方发票明细
     * 
     * @param ids 需要删除的数据ID
     * @return 结果
     */
    public int deleteTSellerInvoiceDetailByIds(String[] ids);

    /**
     * Matches details on the fields set in the given object. The delete method below takes the
     * same kind of object.
     */
    List<TSellerInvoiceDetail> selectTSellerInvoiceDetailByInvoiceVo(TSellerInvoiceDetail tSellerInvoiceDetail);
    /**
     * 根据销售方发票id 删除明细
     * @param tSellerInvoiceDetail
     * @return
     */
    int deleteTSellerInvoiceDetailByInvoiceVo(TSellerInvoiceDetail tSellerInvoiceDetail);

}
