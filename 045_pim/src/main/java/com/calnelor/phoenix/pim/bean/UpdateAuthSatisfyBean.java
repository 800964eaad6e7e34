package com.calnelor.phoenix.pim.bean;

import com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 更新当前组织管辖公司,按钮权限,操作范围方法参数类
 */
@Data
public class UpdateAuthSatisfyBean {

    //当前组织id
    private Long groupId ;
    //当前组织操作范围
    private Integer operateRange;
    //当前组织有权限的进项公司id集合
    private List<Long> inCompanyIds;
    //当前组织有权限的销项公司id集合
    private List<Long> outCompanyIds;
    //按钮权限bean(功能权限)
    private AllAuthConditionBean allAuthConditionBean;
    //预警天数
    private Map<String, String> warnDayMap;

}
