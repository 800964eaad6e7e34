package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.PubAttr;

import java.util.List;

/**
 * Service for PubAttr rows; lookups take the pub app key and the pub code together.
 */
public interface IPubAttrService extends IService<PubAttr> {


    /**
     * 删除此主题下的属性
     *
     * @param pubAppKey
     * @param pubCode
     */
    void deleteByPubAppKeyAndPubCode(String pubAppKey, String pubCode);

    /**
     * 获取pub attr, return attrKey
     *
     * @param appKey
     * @param pubCode
     */

    List<String> findByAppKeyAndPubCode(String appKey, String pubCode);

    /**
     * 获取有效的pubAttr
     *
     * @return
     */
    List<PubAttr> findAllValid();
}
