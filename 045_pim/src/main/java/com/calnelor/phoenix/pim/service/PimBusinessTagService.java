package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.common.enums.BusinessTagFromEnum;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 发票业务标签（表 pim_invoice_business_tag），标签来源见 BusinessTagFromEnum
 */
@Service
public class PimBusinessTagService {

    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * 查询发票的业务标签；来源为 DEFAULT（默认）时不区分来源，返回全部标签
     */
    public Set<String> queryBusinessTag(Long invoiceId, Integer tagFrom) {
        if (BusinessTagFromEnum.DEFAULT.getCode().equals(tagFrom)) {
            return new LinkedHashSet<>(jdbcTemplate.queryForList(
                    "select tag_name from pim_invoice_business_tag where invoice_id = ? order by id", String.class, invoiceId));
        }
        return new LinkedHashSet<>(jdbcTemplate.queryForList(
                "select tag_name from pim_invoice_business_tag where invoice_id = ? and tag_from = ? order by id",
                String.class, invoiceId, tagFrom));
    }

    public int deleteBusinessTag(Long invoiceId, Integer tagFrom) {
        return jdbcTemplate.update("delete from pim_invoice_business_tag where invoice_id = ? and tag_from = ?", invoiceId, tagFrom);
    }

    public void batchInsertBusinessTag(Long invoiceId, Set<String> tags, Integer tagFrom) {
        jdbcTemplate.batchUpdate("insert into pim_invoice_business_tag (invoice_id, tag_name, tag_from, create_time) values (?, ?, ?, now())",
                tags.stream().map(t -> new Object[]{invoiceId, t, tagFrom}).collect(Collectors.toList()));
    }

    /**
     * 影像识别带来的业务标签（逗号分隔）替换发票的默认来源标签
     */
    @Transactional(rollbackFor = Exception.class)
    public void setRecogBusinessTag(Long invoiceId, String businessTag) {
        if (StringUtils.isBlank(businessTag)) {
            return;
        }
        deleteBusinessTag(invoiceId, BusinessTagFromEnum.DEFAULT.getCode());
        batchInsertBusinessTag(invoiceId, Arrays.stream(businessTag.split(",")).map(String::trim).filter(StringUtils::isNotEmpty)
                .collect(Collectors.toCollection(LinkedHashSet::new)), BusinessTagFromEnum.DEFAULT.getCode());
    }
}
