/*
 * Declares the FilterRule service: paged queries by QFilterRuleDTO, saving, inserting and updating
 * rules with their details, toggling, deleting, and loading a rule as a MessageFilterDTO.
 * saveOrUpdate here takes a FilterRuleDto, so it overloads the IService saveOrUpdate that takes a
 * FilterRule entity instead of replacing it.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.FilterRuleDto;
import com.calnelor.janus.message.common.dto.api.FilterRuleDetailDTO;
import com.calnelor.janus.message.common.dto.api.MessageFilterDTO;
import com.calnelor.janus.message.common.dto.query.QFilterRuleDTO;
import com.calnelor.janus.message.entity.FilterRule;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *

 */
public interface IFilterRuleService extends IService<FilterRule> {

    PageUtils queryPage(QueryPage queryPage, QFilterRuleDTO queryFilterRuleDTO);

    /**
     * 新增或更新过滤规则
     *
     * @param filterRuleDto
     */
    void saveOrUpdate(FilterRuleDto filterRuleDto);

    /**
     * Takes a FilterRule and its list of FilterRuleDetailDTO together; insert below has the same
     * parameter shape.
     */
    void update(FilterRule filterRuleDb, List<FilterRuleDetailDTO> filterRuleDetailDTOList);

    void insert(FilterRule filterRule, List<FilterRuleDetailDTO> filterRuleDetailDTOList);

    void open(String id, Integer isValid);

    /**
     * Returns a MessageFilterDTO for the given rule id.
     */
    MessageFilterDTO loadConfigFilterDto(String ruleId);

    void deleteById(String id);


}
