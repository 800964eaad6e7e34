/*
 * Pairs an ID with a list of sub-rule entries, with accessors generated by Lombok.
 */
package com.calnelor.janus.message.common.dto.admin;

import java.util.List;

import lombok.Data;

@Data
public class SaveSubRuleDTO {

    private String id;

    List<SubRuleDTO> subRulesTemp;
}
