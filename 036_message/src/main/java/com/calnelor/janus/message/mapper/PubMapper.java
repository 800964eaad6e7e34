package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubMqClusterTopicHistory;
import com.calnelor.janus.message.entity.SystemParam;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * Mapper 接口
 * </p>
 *
 */
public interface PubMapper extends BaseMapper<Pub> {

    /**
     * 插入数据
     *
     * @param pubMqClusterTopicHistory
     */
    void insertPubMqClusterTopicHistory(PubMqClusterTopicHistory pubMqClusterTopicHistory);

    /**
     * 查询历史数据
     *
     * @return
     */
    List<PubMqClusterTopicHistory> findPubMqClusterTopicHistorys();

    /**
     * 查询主集群历史数据
     *
     * @return
     */
    List<PubMqClusterTopicHistory> findPubMqClusterTopicPrimarys();

    /**
     * 查询备份集群历史数据
     *
     * @return
     */
    List<PubMqClusterTopicHistory> findPubMqClusterTopicBackups();

    /**
     * 批量插入
     *
     * @param pubMqClusterTopicHistorys
     */
    void insertPubMqClusterTopicHistorys(List<PubMqClusterTopicHistory> pubMqClusterTopicHistorys);

    /**
     * 查询系统参数
     *
     * @param paramName
     * @return
     */
    List<SystemParam> querySystemParamByParamName(@Param("paramName") String paramName);

    /**
     * 更新系统参数
     *
     * @param paramName
     * @param paramValue
     */
    void updateSystemParamByParamName(@Param("paramName") String paramName, @Param("paramValue") String paramValue);
}
