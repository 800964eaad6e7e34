/*
 * Deployment environments, each holding a code equal to its name; getByCode matches codes ignoring
 * case.
 */
package com.calnelor.janus.pubsub.sdk.utils;

public enum Env {

    inte("inte"),demo("demo"), sit("sit"), fat("fat"), dev("dev"), prod("prod"),other("other");

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    Env(String code) {
        this.code = code;
    }

    /**
     * A null or unmatched code, e.g. "uat", returns other; "PROD" returns prod.
     */
    public static Env getByCode(String code){
        for(Env env : values()){
            if( env.code.equalsIgnoreCase(code)){
                return env;
            }
        }
        return other;
    }
}
