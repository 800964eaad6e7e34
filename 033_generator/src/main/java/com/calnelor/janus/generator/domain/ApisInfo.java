/*
 * Adds REST details, model names, routing flags and message handling types to the ApisEntity
 * fields for one API.
 */
package com.calnelor.janus.generator.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = false)
public class ApisInfo extends ApisEntity {

    private ApiRestEntity restEntity;
    /**
     * 入参模型名称
     */
    private String reqModel;
    /**
     * 出参模型名称
     */
    private String respModel;
    private String sourceType;
    private String outType;
    /**
     * 接口Action
     */
    private String action;
    /**
     * 是否需要登录
     */
    private String authentication;
    /**
     * 是否需要uia签名
     */
    private String uiaSign;
    /**
     * 流程ID
     */
    private String flowId;
    /**
     * 完全url
     */
    private String fullUrl;
    /**
     * 是否需要UIA签名
     */
    private boolean needUiaSign;

    /**
     * 数据类型 -- msg
     */
    public static final String MSG_DEAL_TYPE_API = "1";
    /**
     * Codes for msgDealTypes, which is a list, so one API may carry several.
     */
    public static final String MSG_DEAL_TYPE_DB = "2";
    public static final String MSG_DEAL_TYPE_RMQ = "3";

    private List<String> msgDealTypes;
    private String dbDomain;


}
