/*
 * Manages filter rules, each stored as one rule row plus a tree of detail rows. The tree is
 * flattened into a list in which each entry points to its parent through pid, and "0" marks a
 * root. saveOrUpdate, update and insert each flatten the submitted tree, stamp every detail with
 * the rule id and batch-save the details. loadConfigFilterDto reads the details back and splits
 * them into property and content filters. deleteById refuses to delete while any subscription
 * references the rule.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.apollo.core.utils.UniqIdUtils;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.FilterRuleDto;
import com.calnelor.janus.message.common.dto.admin.SubFilterRuleDTO;
import com.calnelor.janus.message.common.dto.api.FilterRuleDetailDTO;
import com.calnelor.janus.message.common.dto.api.MessageFilterDTO;
import com.calnelor.janus.message.common.dto.query.QFilterRuleDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.service.IFilterRuleService;
import com.calnelor.janus.message.core.service.ISubscriptionRuleService;
import com.calnelor.janus.message.entity.FilterRule;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.message.mapper.FilterRuleMapper;
import com.calnelor.janus.message.uitls.PageUtils;
import com.calnelor.janus.shooter.core.entity.TagFilter;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FilterRuleServiceImpl extends ServiceImpl<FilterRuleMapper, FilterRule> implements IFilterRuleService {

    /**
     * Detail rows are read, replaced and locked through this service.
     */
    @Autowired
    private IFilterRuleDetailService filterRuleDetailService;

    /**
     * Used only to count the subscriptions that refer to a rule before it is deleted.
     */
    @Autowired
    private ISubscriptionRuleService subscriptionRuleService;

    @Override
    public PageUtils queryPage(QueryPage queryPage, QFilterRuleDTO query) {
        // Each optional condition is added only when its query field is non-blank, so an empty
        // query lists every row with is_valid 1, newest first. id and pub_code must match exactly,
        // while app_key and name match by substring.
        IPage<FilterRule> page = this.page(
                queryPage.getPageDTO(),
                new QueryWrapper<FilterRule>()
                        .eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
                        .like(StringUtils.isNotBlank(query.getAppKey()), "app_key", query.getAppKey())
                        .eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                        .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                        .orderByDesc("created_time")
                        .eq("is_valid",1)
        );
        return new PageUtils(page);
    }

    /**
     * The rule row and its detail rows are written in one transaction, so a runtime failure while
     * deleting or batch-saving details also rolls back the rule write.
     */
    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void saveOrUpdate(FilterRuleDto filterRuleDto) {
        // A blank DTO id means a new rule, so a fresh id is assigned before saving and the details
        // built below can reference it.
        FilterRule filterRule = XBeanUtils.copyBeanNoException(filterRuleDto, FilterRule.class);
        if(StringUtils.isEmpty(filterRuleDto.getId())){
            filterRule.setId(UniqIdUtils.getInstance().getUniqID());
        }
        // The argument is a FilterRule, so this resolves to the inherited single-entity
        // saveOrUpdate and not to this DTO overload; it inserts or updates by id.
        saveOrUpdate(filterRule);
        List<FilterRuleDetail> tagFilterList = new ArrayList<>();
        // Top-level nodes get parent id "0". Every node's id is overwritten with a fresh one, so
        // each save produces a new set of detail ids, which is why the old details are deleted
        // instead of updated.
        setPid(filterRuleDto.getFilterRuleDTOS(), "0", tagFilterList);
        buildFilter(tagFilterList, filterRule.getId());

        // 新增前将原有规则删除
        filterRuleDetailService.deleteByRuleId(filterRule.getId());
        filterRuleDetailService.saveBatch(tagFilterList);
    }

    /**
     * Depth-first pre-order walk. Each node gets a new id, its parent's id, a sortNum counting
     * from 0 among its siblings, and timestamps, and it is copied into the list before its
     * children. For example, roots A and B, with C a child of A, give A(pid "0", sort 0), C(pid A,
     * sort 0), B(pid "0", sort 1). sons must be non-null because there is no empty check here.
     */
    private void setPid(List<SubFilterRuleDTO> sons, String pid, List<FilterRuleDetail> tagFilterList) {
        AtomicInteger sortNum = new AtomicInteger(0);
        sons.forEach(son -> {
            String filterId = UniqIdUtils.getInstance().getUniqID();
            son.setId(filterId);
            son.setPid(pid);
            son.setSortNum(sortNum.getAndIncrement());
            son.setCreatedTime(Instant.now());
            son.setModifiedTime(Instant.now());
            // The copy is taken after id and pid are set, so the detail carries them and the
            // children can use son.getId() as their pid.
            FilterRuleDetail tmp = XBeanUtils.copyBeanNoException(son, FilterRuleDetail.class);
            tagFilterList.add(tmp);
            if (CollectionUtils.isNotEmpty(son.getChildren())) {
                setPid(son.getChildren(), son.getId(), tagFilterList);
            }
        });
    }

    private void buildFilter(List<FilterRuleDetail> filterRuleDetails, String ruleId) {
        filterRuleDetails.forEach(filterRuleDetail -> {
            if (StringUtils.isNotEmpty(filterRuleDetail.getAttrName())) {
                filterRuleDetail.setAttrName(filterRuleDetail.getAttrName());
            }
            // Every flattened detail, at any depth, gets the same owning rule id.
            filterRuleDetail.setFilterRuleId(ruleId);
        });
    }

    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void update(FilterRule entity, List<FilterRuleDetailDTO> tagFilters) {
        // The rule row is updated by id, and then all of its details are replaced. The tree is
        // flattened as in setPid, but without sortNum or timestamps.
        entity.setModifiedTime(Instant.now());
        baseMapper.updateById(entity);
        filterRuleDetailService.deleteByRuleId(entity.getId());
        List<FilterRuleDetail> tagFilterList = new ArrayList<>();
        buildFilterDetail(tagFilters, "0", tagFilterList);
        setRuleId(tagFilterList, entity);
        filterRuleDetailService.saveBatch(tagFilterList);
    }

    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void insert(FilterRule entity, List<FilterRuleDetailDTO> tagFilters) {
        // There is no delete step because the rule is new. setRuleId reads entity.getId() after
        // this insert.
        baseMapper.insert(entity);
        List<FilterRuleDetail> tagFilterList = new ArrayList<>();
        buildFilterDetail(tagFilters, "0", tagFilterList);
        setRuleId(tagFilterList, entity);
        filterRuleDetailService.saveBatch(tagFilterList);
    }

    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void open(String id, Integer isLock) {
        // The lock flag is set on the rule row through the inherited wrapper update, and the same
        // flag is then passed on for the rule's details within the same transaction.
        update(new UpdateWrapper<FilterRule>().set("is_lock", isLock).eq("id", id));
        filterRuleDetailService.open(id, isLock);
    }

    private void setRuleId(List<FilterRuleDetail> filterRuleDetails, FilterRule entity) {
        filterRuleDetails.forEach(filter -> filter.setFilterRuleId(entity.getId()));
    }

    /**
     * Same flattening as setPid, but for the API DTO type. A null or empty list adds nothing, so a
     * rule can end up with no details.
     */
    private void buildFilterDetail(List<FilterRuleDetailDTO> sons, String pid, List<FilterRuleDetail> tagFilterList) {
        if (CollectionUtils.isEmpty(sons)) {
            return;
        }
        sons.forEach(son -> {
            String filterId = UniqIdUtils.getInstance().getUniqID();
            son.setId(filterId);
            son.setPid(pid);
            FilterRuleDetail temp = XBeanUtils.copyBeanNoException(son, FilterRuleDetail.class);
            tagFilterList.add(temp);
            if (CollectionUtils.isNotEmpty(son.getChildren())) {
                buildFilterDetail(son.getChildren(), son.getId(), tagFilterList);
            }
        });
    }

    @Override
    public MessageFilterDTO loadConfigFilterDto(String id) {
        MessageFilterDTO filterDTO = new MessageFilterDTO();
        List<FilterRuleDetail> filterDetails = filterRuleDetailService.findByRuleId(id, 0);
        // When no details are found, the returned DTO has neither list set.
        if (CollectionUtils.isNotEmpty(filterDetails)) {
            List<TagFilter> propFilter = new ArrayList<>();
            List<TagFilter> contentFilter = new ArrayList<>();
            for (FilterRuleDetail filterRuleDetail : filterDetails) {
                TagFilter filter = XBeanUtils.copyBeanNoException(filterRuleDetail, TagFilter.class);
                // A filterContentType of exactly 0 goes to the property filters. Any other value,
                // including null, goes to the content filters, and calling equals on a constant
                // avoids a null pointer exception.
                if (new Integer(0).equals(filterRuleDetail.getFilterContentType())) {
                    propFilter.add(filter);
                } else {
                    contentFilter.add(filter);
                }
            }
            filterDTO.setPropFilters(propFilter);
            filterDTO.setContentFilters(contentFilter);
        }
        return filterDTO;
    }

    @Transactional(rollbackFor = RuntimeException.class)
    @Override
    public void deleteById(String id) {
        // 判断是否有其他订阅再使用该filter
        int refCount = subscriptionRuleService.findByRefId(NodeTypeEnum.FILTER.getCode(), id);
        // Any referencing subscription blocks deletion, and the exception rolls back the
        // transaction so nothing is removed.
        if (refCount > 0) {
            throw new RuntimeException("有订阅已经使用此过滤，无法删除，请确认");
        } else {
            // 先删除子规则，再删除主规则
            filterRuleDetailService.deleteByRuleId(id);
            baseMapper.deleteById(id);
        }
    }
}
