package com.calnelor.phoenix.pim.common;

import java.util.Collections;
import java.util.List;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 集团功能开关: 开通报销的集团(pim.group-function.reimbursement-groups)
 */
@Component
public class GroupFunctionConfigTools {

    @Value("${pim.group-function.reimbursement-groups:}")
    private List<Long> reimbursementGroups = Collections.emptyList();

    public boolean useReimbursement(Long groupId) {
        return groupId != null && reimbursementGroups.contains(groupId);
    }
}
