// Stand-in for com.xforececlound.message.model.SmsTemplateDTO (model of the external message-centre HTTP API): an SMS template.
package com.xforececlound.message.model;

import lombok.Data;

@Data
public class SmsTemplateDTO {

    private String code;

    private String name;

    private String type;

    private String content;

    private Boolean enabled;

    private Boolean audited;
}
