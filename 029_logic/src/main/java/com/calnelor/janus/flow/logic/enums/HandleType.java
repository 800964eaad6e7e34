/*
 * Maps handler type codes "API" and "WORD_EXP" to enum constants by exact, case-sensitive string
 * match.
 */
package com.calnelor.janus.flow.logic.enums;

public enum  HandleType {
    API("API"),
    WordExp("WORD_EXP");

    private String code;

    HandleType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static HandleType getByCode(String code){
        for (HandleType i : HandleType.values()){
            if (i.getCode().equals(code))
                return i;
        }
        // An unknown or null code matches no constant and returns null.
        return null;
    }
}
