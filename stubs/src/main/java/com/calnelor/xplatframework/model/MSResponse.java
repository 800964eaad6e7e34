// Stand-in for com.calnelor.xplatframework.model.MSResponse from the company xplat framework jar: the success code of the Ms* answers.
package com.calnelor.xplatframework.model;

public class MSResponse {
    public static final Integer OK = Response.OK;
}
