/*
 * Declares the MqCluster service: paged listing, plus valid-cluster lists and lookups by cluster
 * code, each with a plain and an InCache variant. It also covers enabling by an Integer isValid
 * flag and a boolean existence check.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IMqClusterService extends IService<MqCluster> {

    PageUtils queryPage(QueryPage queryPage, MqCluster mqCluster);

    List<MqCluster> findAllIsValid();

    List<MqCluster> findAllIsValidInCache();

    MqCluster findByCode(String clusterCode);

    MqCluster findByCodeInCache(String clusterCode);

    void enable(String clusterCode, Integer isValid);

    boolean has(String clusterCode);
}
