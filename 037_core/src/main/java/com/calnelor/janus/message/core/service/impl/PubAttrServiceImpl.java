/*
 * Reads and deletes publication attribute rows, keyed by the pair of app key and publication code,
 * and lists every valid, unlocked attribute. Lookups return only the attribute names.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IPubAttrService;
import com.calnelor.janus.message.entity.PubAttr;
import com.calnelor.janus.message.mapper.PubAttrMapper;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Publication attribute service class
 *
 */
@Service
public class PubAttrServiceImpl extends ServiceImpl<PubAttrMapper, PubAttr> implements IPubAttrService {

    /**
     * Deletes only rows that match both pub_code and app_key; rows matching just one of them stay.
     */
    @Override
    public void deleteByPubAppKeyAndPubCode(String pubAppKey, String pubCode) {
        baseMapper.delete(new QueryWrapper<PubAttr>().eq("pub_code", pubCode).eq("app_key", pubAppKey));
    }

    /**
     * Applies no is_valid or is_lock filter, so invalid or locked attributes are included too.
     */
    @Override
    public List<String> findByAppKeyAndPubCode(String appKey, String pubCode) {
        List<PubAttr> attrs = baseMapper.selectList(
                new QueryWrapper<PubAttr>().eq("pub_code", pubCode).eq("app_key", appKey));
        if (CollectionUtils.isNotEmpty(attrs)) {
            return attrs.stream().map(PubAttr::getAttrName).collect(Collectors.toList());
        } else {
            // Returns null rather than an empty list when nothing matches, so callers must check
            // for null before using the result.
            return null;
        }
    }

    /**
     * A row counts as valid only when is_lock = 0 and is_valid = 1; returns whole entities, not
     * just names.
     */
    @Override
    public List<PubAttr> findAllValid() {
        return list(new QueryWrapper<PubAttr>().eq("is_lock", 0)
                .eq("is_valid", 1));
    }
}
