package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;
import com.calnelor.janus.message.entity.TransRule;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * 转换标签
 *
 */
public interface ITransRuleService extends IService<TransRule> {

    /**
     * 刷新缓存
     */
    void refreshCache();

    /**
     * 获取有效的规则
     *
     * @return
     */
    List<TransRule> queryAllValid();

    /**
     * 获取具体的规则
     *
     * @return
     */
    String getRule(String transRuleId);

    /**
     * 分页查询，只用于管理分页
     *
     * @param queryPage
     * @param transRuleDTO
     * @return
     */
    PageUtils find(QueryPage queryPage, TransRuleDTO transRuleDTO);

    /**
     * 根据id逻辑删除转换规则
     * @param id
     */
    void deleteById(String id);

}
