// Stand-in for com.calnelor.xplatframework.apimodel.UserInfo from the company xplat framework jar: only the members PIM uses.
package com.calnelor.xplatframework.apimodel;

import lombok.Data;
import java.util.List;

@Data
public class UserInfo {
    private Long groupId;
    private Long sysUserId;
    private String sysUserName;
    private List<Long> orgIds;
}
