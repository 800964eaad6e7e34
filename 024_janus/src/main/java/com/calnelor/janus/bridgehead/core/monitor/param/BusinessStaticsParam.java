/*
 * Holds request, response and failure counts plus length and time totals for one action, API,
 * protocol, provider, project and ymdhm.
 */
package com.calnelor.janus.bridgehead.core.monitor.param;

import java.math.BigInteger;
import lombok.Data;

@Data
public class BusinessStaticsParam {

    private String action;

    private String apiId;

    private String protocol;

    private String providerId;

    private String projectId;

    private String ymdhm;

    private Integer reqNum = 0;

    private Integer resNum = 0;

    private Integer failNum = 0;

    /**
     * BigInteger totals starting at zero cannot overflow, and adding to them never meets null.
     */
    private BigInteger reqLen = BigInteger.ZERO;

    private BigInteger resLen = BigInteger.ZERO;

    private BigInteger takeTime = BigInteger.ZERO;
}
