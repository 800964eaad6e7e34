package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.pim.client.PurconfigItemClient;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.RecogCustomFieldBean;
import com.calnelor.purconfig.client.model.config.item.TagOriginBean;
import com.calnelor.xplatframework.exception.ResultCode;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 采购配置规则：业务标签来源、自定义字段、自动配单
 * 配单规则（MATCH_RULE）内容：{"autoMatch":true,"needAffirm":false,"invoiceTypes":["s","c"]}
 */
@Service
public class RuleService {
    private static final Logger logger = LoggerFactory.getLogger(RuleService.class);

    @Autowired
    PurconfigItemClient purconfigItemClient;

    public ConfigItemResponse getConfigItem(Long groupId, Long companyId, ConfigItemCodeEnum configCode) {
        try {
            ConfigItemResponse response = purconfigItemClient.getConfigItem(groupId, companyId, configCode.name());
            if (response != null) {
                return response;
            }
        } catch (Exception e) {
            logger.error("获取采购配置异常，groupId[{}],companyId[{}],code[{}]", groupId, companyId, configCode, e);
        }
        ConfigItemResponse failed = new ConfigItemResponse();
        failed.setCode(ResultCode.INTERFACE_INNER_INVOKE_ERROR.code());
        failed.setMessage("获取采购配置失败");
        return failed;
    }

    private String content(Long groupId, Long companyId, ConfigItemCodeEnum configCode) {
        ConfigItemResponse response = getConfigItem(groupId, companyId, configCode);
        return ResultCode.SUCCESS.code().equals(response.getCode()) && response.getResult() != null
                ? response.getResult().getConfigContent() : null;
    }

    /**
     * 集团的自定义字段（bizTag1..3）配置
     */
    public RecogCustomFieldBean getRecogCustomField(Long groupId) {
        String content = content(groupId, null, ConfigItemCodeEnum.RECOG_CUSTOM_FIELD);
        return content == null ? null : JSON.parseObject(content, RecogCustomFieldBean.class);
    }

    /**
     * 业务标签来源是否为指定来源
     */
    public boolean checkBusinessTagOrigin(Long groupId, Long companyId, TagOriginBean.TagOriginEnum tagOrigin) {
        String content = content(groupId, companyId, ConfigItemCodeEnum.TAG_ORIGIN);
        return content != null && tagOrigin.equals(JSON.parseObject(content, TagOriginBean.class).getTagOrigin());
    }

    private JSONObject matchRule(PimInvoiceMainEntity invoiceEntity) {
        String content = content(invoiceEntity.getPurchaserGroupId(), invoiceEntity.getPurchaserCompanyId(), ConfigItemCodeEnum.MATCH_RULE);
        return content == null ? new JSONObject() : JSON.parseObject(content);
    }

    public boolean isOpenAutoMatch(PimInvoiceMainEntity invoiceEntity) {
        return Boolean.TRUE.equals(matchRule(invoiceEntity).getBoolean("autoMatch"));
    }

    /**
     * 正常状态、且（配置了票种时）票种在配置内的发票才自动配单
     */
    public boolean satisfyMatchRule(PimInvoiceMainEntity invoiceEntity) {
        if (!PimStatusEnum.NORMAL.code().equals(invoiceEntity.getStatus())) {
            return false;
        }
        JSONArray configured = matchRule(invoiceEntity).getJSONArray("invoiceTypes");
        List<String> invoiceTypes = configured == null ? null : configured.toJavaList(String.class);
        return invoiceTypes == null || invoiceTypes.isEmpty() || invoiceTypes.contains(invoiceEntity.getInvoiceType());
    }

    public boolean isNeedAffirm(PimInvoiceMainEntity invoiceEntity) {
        return Boolean.TRUE.equals(matchRule(invoiceEntity).getBoolean("needAffirm"));
    }
}
