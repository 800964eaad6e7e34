/*
 * Composite primary key embedded in the settlement entity, pairing a settlement number with a
 * settlement item number; Lombok adds equals, hashCode, setters and both constructors, and JPA
 * requires composite key classes to be Serializable.
 */
package com.calnelor.janus.jjinn.pojo.tblsettlement;

import java.io.Serializable;

import javax.persistence.Embeddable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Embeddable
public class TblsettlementPrimarykey implements Serializable {

    /**
     * 交易结算单号
     */
    private String settlementno;

    /**
     * 交易结算明细单号
     */
    private String settlementitemno;

    /**
     * 交易结算单号
     * @return settlementno 
     */
    public String getSettlementno() {
        return settlementno;
    }

    /**
     * 交易结算明细单号
     * @return settlementitemno 
     */
    public String getSettlementitemno() {
        return settlementitemno;
    }

}
