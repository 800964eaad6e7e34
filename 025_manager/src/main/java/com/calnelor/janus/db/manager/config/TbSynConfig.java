/*
 * Holds Jackson-bound sync settings for one table, with Lombok supplying the accessors; unknown
 * JSON fields are ignored.
 */
package com.calnelor.janus.db.manager.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
public class TbSynConfig {
    public static final String DEAL_TYPE_API = "1";
    public static final String DEAL_TYPE_RMQ = "3";

    /**
     * 表名称
     */
    private String tbName;

    /**
     * Defaults to DEAL_TYPE_API ("1") when the JSON or the constructor leaves it unset.
     */
    private String dealType = DEAL_TYPE_API;

    private String hostUrl;
    private String requestMethod;
    private String action;
    private Map<String, String> headers;

    public TbSynConfig(String tbName){
        this.tbName = tbName;
    }
}
