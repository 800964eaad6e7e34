// Stand-in for com.calnelor.notice.client.model.MsDoBase from the notice centre client jar: only the members PIM uses.
package com.calnelor.notice.client.model;

import lombok.Data;

@Data
public class MsDoBase {
    private DoTypeEnum doType;

    public enum DoTypeEnum {
        I, U, D;
    }
}
