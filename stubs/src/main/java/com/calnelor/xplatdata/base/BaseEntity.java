// Stand-in for com.calnelor.xplatdata.base.BaseEntity from the company xplat data jar: the base of the entities, holding the id.
package com.calnelor.xplatdata.base;

import lombok.Data;

@Data
public class BaseEntity {
    private Long id;
}
