package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.EnablePubBackUpMqClusterDto;
import com.calnelor.janus.message.common.dto.admin.PubAddDTO;
import com.calnelor.janus.message.common.dto.admin.QueryPubDto;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubMqClusterTopicHistory;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * The two updateBackupMqEnabled overloads do opposite things: the String code one is documented as
 * turning dual cluster on, the DTO one as turning it off, so choose by action, not name.
 * isBackupMqClusterCodeEnabled returns a Boolean wrapper, and unboxing a null result throws
 * NullPointerException. The three find...PubMqClusterTopic methods split history rows into
 * primaries, backups and all dual-cluster topics.
 */
public interface IPubService extends IService<Pub> {

    /**
     * 分页查询主题
     *
     * @param pageQuery
     * @param queryPubDto
     * @return
     */
    PageUtils queryPage(QueryPage pageQuery, QueryPubDto queryPubDto, List<String> appKeys);

    /**
     * 是否已存在该主题
     *
     * @param appKey
     * @param code
     * @return
     */
    boolean has(String appKey, String code);

    /**
     * 根据appKey和code获取主题
     *
     * @param appKey
     * @param code
     * @return
     */
    Pub getByAppKeyAndCode(String appKey, String code);

    /**
     * 启用
     *
     * @param appKey
     * @param code
     * @param enabled
     */
    void enable(String appKey, String code, Integer enabled);

    /**
     * 获取有效的主题
     *
     * @return
     */
    List<Pub> findAllValid();

    /**
     * 根据code查询主题
     *
     * @param code
     * @return
     */
    List<Pub> findByCode(String code);

    /**
     * 根据appKey查询主题
     *
     * @param appKey
     * @return
     */
    List<Pub> findByAppKey(String appKey);

    /**
     * 生成janus的认证接口
     *
     * @param pubAddDTO
     * @param appKey
     * @return
     */
    String addJanusAuthApi(PubAddDTO pubAddDTO, String appKey);


    /**
     * 插入mcTop历史对应数据
     * @param pubMqClusterTopicHistory
     */
    void insertPubMqClusterTopicHistory(PubMqClusterTopicHistory pubMqClusterTopicHistory);


    /**
     * 查询是否开启双集群
     * @return
     */
    Boolean isBackupMqClusterCodeEnabled();


    /**
     * 开启双集群
     *
     * @return
     */
    boolean updateBackupMqEnabled(String code);


    /**
     * 关闭双集群
     *
     * @return
     */
    boolean updateBackupMqEnabled( EnablePubBackUpMqClusterDto enablePubBackUpMqClusterDto );


    /**
     * 刷新双集群的使用标准
     */
    void refreshBackupMqEnabled();

    /**
     * 查询所有主要发布的主题
     * @return
     */
    List<PubMqClusterTopicHistory> findPubMqClusterTopicPrimarys();


    /**
     * 查询所有备份的主题
     * @return
     */
    List<PubMqClusterTopicHistory> findPubMqClusterTopicBackups();

    /**
     * 查询所有开启了双集群的主题
     * @return List<PubMqClusterTopicHistory>
     */
    List<PubMqClusterTopicHistory> findPubMqClusterTopicHistorys();
}
