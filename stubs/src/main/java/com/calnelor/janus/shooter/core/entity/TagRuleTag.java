// Stand-in for the janus shooter rule engine's com.calnelor.janus.shooter.core.entity.TagRuleTag: one tag a tag
// rule adds to a message's properties, copied by property name from the message centre's t_tag_detail rows.
package com.calnelor.janus.shooter.core.entity;

import lombok.Data;

@Data
public class TagRuleTag {

    private String ruleId;

    /** 加到消息属性里的 key */
    private String tagKey;

    /** tagType=1 时为标签值；2、3 时为取值的属性节点 */
    private String tagName;

    /** 1：值；2：属性；3：枚举 */
    private Integer tagType;

    /** 枚举时节点的取值 */
    private String tagCode;

    /** 枚举时节点取值为 tagCode 则标签值为 tagCodeVal */
    private String tagCodeVal;

    /** 属性为时间戳时按此格式输出 */
    private String dateTimePattern;
}
