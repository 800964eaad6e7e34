// Stand-in for the janus shooter rule engine's com.calnelor.janus.shooter.core.entity.ShooterTarget: a rule's
// filter conditions and the tags it adds.
package com.calnelor.janus.shooter.core.entity;

import lombok.Data;

import java.util.List;

@Data
public class ShooterTarget {

    private String ruleId;

    private List<TagFilter> filters;

    private List<TagRuleTag> tags;
}
