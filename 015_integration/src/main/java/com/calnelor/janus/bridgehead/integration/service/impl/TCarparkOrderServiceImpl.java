/*
 * Spring service for car park orders that passes list queries by a raw condition Map, inserts and
 * updates straight to TCarparkOrderMapper and returns its results unchanged.
 */
package com.calnelor.janus.bridgehead.integration.service.impl;

import com.calnelor.janus.bridgehead.integration.mapper.TCarparkOrderMapper;
import com.calnelor.janus.bridgehead.integration.model.TCarparkOrder;
import com.calnelor.janus.bridgehead.integration.service.TCarparkOrderService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 停车场订单接口实现类
 */
@Service
public class TCarparkOrderServiceImpl implements TCarparkOrderService{
	
	/**
	 * Injected by Spring; all three methods call it directly, so the class works only as a
	 * container bean.
	 */
	@Autowired
	private TCarparkOrderMapper tCarparkOrderMapper;

	@Override
	public List<TCarparkOrder> selectOrderList(Map map) {
		return tCarparkOrderMapper.selectOrderList(map);
	}

	@Override
	public int insertTCarparkOrder(TCarparkOrder tCarparkOrder) {
		return tCarparkOrderMapper.insertTCarparkOrder(tCarparkOrder);
	}

	@Override
	public int updateTCarparkOrder(TCarparkOrder tCarparkOrder) {
		return tCarparkOrderMapper.updateTCarparkOrder(tCarparkOrder);
	}

}
