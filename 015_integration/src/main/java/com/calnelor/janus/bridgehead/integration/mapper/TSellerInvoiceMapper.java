package com.calnelor.janus.bridgehead.integration.mapper;

import com.calnelor.janus.bridgehead.integration.model.TSellerInvoice;

import java.util.List;
import java.util.Map;

/**
 * 销售方发票Mapper接口
 */
public interface TSellerInvoiceMapper 
{
    /**
     * 查询销售方发票
     * 
     * @param id 销售方发票ID
     * @return 销售方发票
     */
    public TSellerInvoice selectTSellerInvoiceById(String id);

    /**
     * 查询销售方发票列表
     * 
     * @param tSellerInvoice 销售方发票
     * @return 销售方发票集合
     */
    public List<TSellerInvoice> selectTSellerInvoiceList(TSellerInvoice tSellerInvoice);

    /**
     * 新增销售方发票
     * 
     * @param tSellerInvoice 销售方发票
     * @return 结果
     */
    public int insertTSellerInvoice(TSellerInvoice tSellerInvoice);

    /**
     * 修改销售方发票
     * 
     * @param tSellerInvoice 销售方发票
     * @return 结果
     */
    public int updateTSellerInvoice(TSellerInvoice tSellerInvoice);

    /**
     * 删除销售方发票
     * 
     * @param id 销售方发票ID
     * @return 结果
     */
    public int deleteTSellerInvoiceById(String id);

    /**
     * 批量删除销售方发票
     * 
     * @param ids 需要删除的数据ID
     * @return 结果
     */
    public int deleteTSellerInvoiceByIds(String[] ids);

    /**
     * 查询销售方发票
     * @param tSellerInvoice
     * @return
     */
    List<TSellerInvoice> selectTSellerInvoiceByInvoiceVo(TSellerInvoice tSellerInvoice);
    /**
     * 条件查询销售方发票列表
     * @param map
     * @return
     */
    public List<TSellerInvoice> selectList(Map map);

    /**
     * 根据条件查询分页
     * @param map
     * @return
     */
    public int selectCount(Map map);
}
