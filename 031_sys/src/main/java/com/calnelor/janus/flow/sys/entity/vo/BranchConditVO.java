/*
 * Branch condition extended with the key of the node it leads to; Lombok's generated equality
 * ignores inherited fields.
 */
package com.calnelor.janus.flow.sys.entity.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.janus.flow.core.entity.dto.BranchConditDto;

import lombok.Data;

import java.io.Serializable;

@Data
@JsonIgnoreProperties(ignoreUnknown = false)
public class BranchConditVO extends BranchConditDto implements Serializable {

    private String nextNodeKey; // 下一个nodekey

}
