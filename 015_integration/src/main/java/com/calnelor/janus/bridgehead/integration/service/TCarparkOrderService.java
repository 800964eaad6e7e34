package com.calnelor.janus.bridgehead.integration.service;

import com.calnelor.janus.bridgehead.integration.model.TCarparkOrder;

import java.util.List;
import java.util.Map;

/**
 * Orders are listed by a raw filter Map; insert and update hand back the mapper's int result.
 */
public interface TCarparkOrderService {
	
	/**
	 * 根据查询条件查询订单列表
	 * @param map
	 * @return
	 */
	public List<TCarparkOrder> selectOrderList(Map map);
	
	/**
     * 新增停车场订单
     *
     * @param tCarparkOrder 停车场订单
     * @return 结果
     */
    public int insertTCarparkOrder(TCarparkOrder tCarparkOrder);

    /**
     * 修改停车场订单
     *
     * @param tCarparkOrder 停车场订单
     * @return 结果
     */
    public int updateTCarparkOrder(TCarparkOrder tCarparkOrder);

}
