package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.QuerySubTagDto;
import com.calnelor.janus.message.common.dto.admin.SubTagAddDto;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleAddDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleListDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionTagConfigDTO;
import com.calnelor.janus.message.entity.SubscriptionTag;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Set;

/**
 * 订阅标签
 *
 */
public interface ISubscriptionTagService extends IService<SubscriptionTag> {

    /**
     * 刷新缓存
     */
    void refreshCache();

    /**
     * 新增订阅
     *
     * @param addDto
     * @param merchantCodes
     */
    void add(SubTagAddDto addDto, List<String> merchantCodes);

    /**
     * 查询某个订阅集合的订阅标签
     *
     * @param subId   订阅集合id
     * @return
     */
    List<SubscriptionTag> findBySubId(String subId, Integer tagType);

    /**
     * Note the two findBySubId overloads: the two-argument one filters by tag type only, the
     * three-argument one also by enabled state, counting a subscription valid only when both it
     * and its config are on.
     */
    List<SubscriptionTag> findAllValid();

    /**
     * 获取主题的订阅列表
     *
     * @param pubCode
     * @param enabled
     * @param type
     * @return
     */
    List<SubscriptionTag> findByPubCode(String pubCode, Integer enabled, Integer type);

    /**
     * 查询有效的订阅（订阅和订阅配置都开启）
     * @param subId
     * @param enabled
     * @param type
     * @return
     */
    List<SubscriptionTag> findBySubId(String subId, Integer enabled, Integer type);

    /**
     * Returns a Set, so an app key shared by several subscription tags appears once.
     */
    Set<String> distinctAppKey();

    /**
     * 分页查询，只用于管理分页
     *
     * @param queryPage
     * @param querySubTagDto
     * @param permissionIds
     * @return
     */
    PageUtils queryPage(QueryPage queryPage, QuerySubTagDto querySubTagDto, List<String> permissionIds);

    /**
     * 新增规则
     *
     * @param ruleAddDTO
     */
    void addRule(SubscriptionRuleAddDTO ruleAddDTO);

    /**
     * 删除规则
     * @param ruleAddDTO
     */
    void deleteRule(SubscriptionRuleAddDTO ruleAddDTO);

    /**
     * 获取规则列表
     * @param subTagId
     * @return
     */
    List<SubscriptionRuleListDTO> listRule(String subTagId);


    /**
     * Looks up subscription tags for several subscriber app keys in one call.
     */
    List<SubscriptionTag> findBySubAppKeys(List<String> subAppKeys);



    /**
     * 获取订阅消息
     *
     * @param appKey
     * @param subAppKey
     * @param pubCode
     * @return
     */
    SubscriptionTag findByAppKeyAndSubAppKeyAndPubCode(String appKey, String subAppKey, String pubCode);


    /**
     * 根据id逻辑删除订阅关系
     * @param id
     */
    void deleteById(String id);

    /**
     * 订阅配置
     * @param subscriptionTagConfigDTO
     */
    void subConfig(SubscriptionTagConfigDTO subscriptionTagConfigDTO);



    /**
     * 获取主题的订阅列表
     * @param appKey
     * @param pubCode
     * @return
     */
    List<SubscriptionTag> findByAppKeyAndPubCode(String appKey, String pubCode);
}
