package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TagFilterRuleDTO;
import com.calnelor.janus.message.common.dto.api.TagDetailDTO;
import com.calnelor.janus.message.common.dto.api.TagRuleDTO;
import com.calnelor.janus.message.common.dto.query.QTagRuleDTO;
import com.calnelor.janus.message.entity.TagRule;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * saveOrUpdate takes a single DTO, while insert and update take the rule with its filter and
 * detail lists separately; open and deleteById act on the rule id, and deletion is logical rather
 * than a row removal.
 */
public interface ITagRuleService extends IService<TagRule> {

    /**
     * 分页查询规则
     * @param pageQuery
     * @param qTagRuleDTO
     * @return
     */
    PageUtils queryPage(QueryPage pageQuery, QTagRuleDTO qTagRuleDTO);

    /**
     * 保存或者关联tag或者filter
     * @param tagRuleDTO
     */
    void saveOrUpdate(TagRuleDTO tagRuleDTO);

    /**
     * 更新规则
     * @param tagRule
     * @param tagFilters
     * @param tagDetails
     */
    void update(TagRule tagRule, List<TagFilterRuleDTO> tagFilters, List<TagDetailDTO> tagDetails);

    /**
     * 新增规则
     * @param tagRule
     * @param tagFilters
     * @param tagDetails
     */
    void insert(TagRule tagRule, List<TagFilterRuleDTO> tagFilters, List<TagDetailDTO> tagDetails);

    /**
     * 开启关闭规则
     * @param ruleId
     * @param enabled
     */
    void open(String ruleId, Integer enabled);

    /**
     * 逻辑删除规则
     * @param id
     */
    void deleteById(String id);
}
