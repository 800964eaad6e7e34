package com.calnelor.janus.bridgehead.integration.mapper;

import com.calnelor.janus.bridgehead.integration.model.TCarparkOrder;

import java.util.List;
import java.util.Map;

/**
 * 车位订单信息Mapper接口
 */
public interface TCarparkOrderMapper 
{
    /**
     * 查询停车订单信息
     *
     * @param map
     * @return 停车订单信息
     */
    public List<TCarparkOrder> selectOrderList(Map map);

    /**
     * 新增停车订单信息
     * 
     * @param order
     * @return 结果
     */
    public int insertTCarparkOrder(TCarparkOrder order);

    /**
     * 修改停车订单信息
     * 
     * @param order
     * @return 结果
     */
    public int updateTCarparkOrder(TCarparkOrder order);

}
