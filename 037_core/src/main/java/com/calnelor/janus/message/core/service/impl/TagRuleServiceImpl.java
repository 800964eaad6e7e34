/*
 * Stores tag rules, each owning a tree of filter rows and a flat list of detail rows, and keeps
 * the children in step with the rule. saveOrUpdate copies the incoming DTO to an entity and hands
 * it to update when an id is present or to insert otherwise. Both paths write the rule row,
 * flatten the filter tree with fresh ids and parent links, expand details into one row per value,
 * stamp the rule id on every child and batch-save them. open pushes one lock flag to the rule and
 * its children, and deleteById refuses while any subscription references the rule.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TagFilterRuleDTO;
import com.calnelor.janus.message.common.dto.api.TagDetailDTO;
import com.calnelor.janus.message.common.dto.api.TagRuleDTO;
import com.calnelor.janus.message.common.dto.query.QTagRuleDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.ISubscriptionRuleService;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.core.service.ITagRuleService;
import com.calnelor.janus.message.entity.TagDetail;
import com.calnelor.janus.message.entity.TagFilter;
import com.calnelor.janus.message.entity.TagRule;
import com.calnelor.janus.message.mapper.TagRuleMapper;
import com.calnelor.janus.message.uitls.PageUtils;
import com.calnelor.janus.message.uitls.UniqIdUtils;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TagRuleServiceImpl extends ServiceImpl<TagRuleMapper, TagRule> implements ITagRuleService {

    @Autowired
    private ITagFilterService tagFilterService;
    @Autowired
    private ITagDetailService tagDetailService;
    @Autowired
    private ISubscriptionRuleService subscriptionRuleService;
    @Override
    public PageUtils queryPage(QueryPage queryPage, QTagRuleDTO query) {
        // Each like filter applies only when its input is non-blank and matches substrings. Only
        // rows with is_valid = 1 are returned, newest created first.
        IPage<TagRule> page = this.page(
                queryPage.getPageDTO(),
                new QueryWrapper<TagRule>()
                        .like(StringUtils.isNotBlank(query.getAppKey()),"pub_app_key",query.getAppKey())
                        .like(StringUtils.isNotBlank(query.getPubCode()),"pub_code", query.getPubCode())
                        .like(StringUtils.isNotBlank(query.getName()),"name", query.getName())
                        .orderByDesc("created_time")
                        .eq("is_valid",1)
        );

        return new PageUtils(page);
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void saveOrUpdate(TagRuleDTO tagRuleDTO) {
        TagRule entity = XBeanUtils.copyBeanNoException(tagRuleDTO, TagRule.class);
        // pubAppKey is set explicitly after the bean copy, so the entity carries the DTO's value
        // whatever the copy mapped.
        entity.setPubAppKey(tagRuleDTO.getPubAppKey());
        List<TagFilterRuleDTO> tagFilters = tagRuleDTO.getTagFilters();
        List<TagFilterRuleDTO> tmp = null;
        try {
            // Reflection errors from the copy are printed and not rethrown, so execution continues
            // with tmp still null.
            tmp = XBeanUtils.copyListBean(tagFilters,TagFilterRuleDTO.class);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        List<TagDetailDTO> tagDetails = tagRuleDTO.getTagDetails();
        // A non-empty id updates the existing rule; a null or "" id inserts a new rule under a
        // generated id.
        if(StringUtils.isNotEmpty(tagRuleDTO.getId())){
            entity.setId(tagRuleDTO.getId());
            this.update(entity,tmp,tagDetails);
        }else{
            this.insert(entity,tmp,tagDetails);
        }
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void update(TagRule entity,List<TagFilterRuleDTO> tagFilters,List<TagDetailDTO> tagDetails) {

        entity.setModifiedTime(Instant.now());
        baseMapper.updateById(entity);

        // Old filters and details are deleted before the new ones are saved. The children are
        // therefore replaced wholesale rather than merged, and every child gets a new id on each
        // update.
        tagFilterService.deleteByRuleId(entity.getId());
        tagDetailService.deleteByRuleId(entity.getId());
        //保存内容
        List<TagFilter> tagFilterList = new ArrayList<>();
        // Root filters get pid "0" and descendants get their parent's new id, so the tree is
        // flattened into tagFilterList in depth-first pre-order.
        buildTagFilter(tagFilters, "0",tagFilterList);
        List<TagDetail> tagDetailList = convertToTagDetails(tagDetails);

        // The rule id must be on every child before saveBatch; in insert, that id exists only once
        // the id is generated before baseMapper.insert.
        setTagFilterRuleId(tagFilterList, entity);
        setTagDetailRuleId(tagDetailList, entity);

        tagFilterService.saveBatch(tagFilterList);
        tagDetailService.saveBatch(tagDetailList);
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void insert(TagRule entity,List<TagFilterRuleDTO> tagFilters,List<TagDetailDTO> tagDetails) {
        // The id is generated before the insert so the same value can be stamped on the filter and
        // detail rows.
        entity.setId(UniqIdUtils.getInstance().getUniqID());
        baseMapper.insert(entity);
        List<TagFilter> tagFilterList = new ArrayList<>();
        buildTagFilter(tagFilters, "0",tagFilterList);
        List<TagDetail> tagDetailList = convertToTagDetails(tagDetails);

        setTagFilterRuleId(tagFilterList, entity);
        setTagDetailRuleId(tagDetailList, entity);

        tagFilterService.saveBatch(tagFilterList);
        tagDetailService.saveBatch(tagDetailList);
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void open(String id, Integer isLock) {
        // Sets is_lock on the rule row by id, then passes the same flag to the filter and detail
        // services keyed by that id, all in one transaction.
        this.update(new UpdateWrapper<TagRule>().set("is_lock",isLock).eq("id",id));
        tagFilterService.open(id,isLock);
        tagDetailService.open(id,isLock);
    }

    @Override
    @Transactional(rollbackFor = RuntimeException.class)
    public void deleteById(String id) {
        //判断是否被订阅
        int refCount = subscriptionRuleService.findByRefId(NodeTypeEnum.TAG.getCode(),id);
        // A positive count of TAG-type subscription references aborts the delete with a
        // RuntimeException, which also rolls back the transaction.
        if(refCount>0){
            throw new RuntimeException("有订阅已经使用此标签，无法删除，请确认");
        }
        tagDetailService.deleteByRuleId(id);
        baseMapper.deleteById(id);
    }

    public void setTagFilterRuleId(List<TagFilter> tagFilterList,TagRule entity){
        // Only the rule id is stamped here, because filter ids were already assigned while walking
        // the tree.
        tagFilterList.forEach(tagFilter -> tagFilter.setTagRuleId(entity.getId()));
    }

    public void setTagDetailRuleId(List<TagDetail> tagDetails,TagRule entity){
        tagDetails.forEach(tagDetail -> {
            // Details get their new ids here, unlike filters, whose ids come from buildTagFilter.
            tagDetail.setId(UniqIdUtils.getInstance().getUniqID());
            tagDetail.setTagRuleId(entity.getId());
        });
    }



    /**
     * Example: roots A (children B, C) and D produce rows A(pid "0"), B(pid A), C(pid A), D(pid
     * "0") in that order.
     */
    private void buildTagFilter(List<TagFilterRuleDTO> sons,String pid,List<TagFilter> tagFilterList){
        sons.forEach(son->{
            String filterId = UniqIdUtils.getInstance().getUniqID();
            // The id and pid are written onto the DTO before copying, so the copied row carries
            // them and the recursive call can read son.getId() as the parent id.
            son.setId(filterId);
            son.setPid(pid);

            TagFilter temp = XBeanUtils.copyBeanNoException(son, TagFilter.class);

            tagFilterList.add(temp);
            if(CollectionUtils.isNotEmpty(son.getChildren())){
                buildTagFilter(son.getChildren(),son.getId(),tagFilterList);
            }
        });
    }

    private List<TagDetail> convertToTagDetails(List<TagDetailDTO> detailDTOS){
        List<TagDetail> tags = new ArrayList<>();
        for(TagDetailDTO tagDetailDTO:detailDTOS){
            // A DTO with three vals yields three rows, each copying the DTO's other fields with
            // that val's tagCode and tagCodeVal. A DTO with null or empty vals yields one row
            // copied as-is.
            if(CollectionUtils.isNotEmpty(tagDetailDTO.getVals())){
                tagDetailDTO.getVals().forEach(val->{
                    TagDetail sonTag = XBeanUtils.copyBeanNoException(tagDetailDTO, TagDetail.class);
                    sonTag.setTagCode(val.getTagCode());
                    sonTag.setTagCodeVal(val.getTagCodeVal());
                    tags.add(sonTag);
                });
            }else{
                TagDetail tag = XBeanUtils.copyBeanNoException(tagDetailDTO,TagDetail.class);
                tags.add(tag);
            }
        }

        return tags;
    }
}
