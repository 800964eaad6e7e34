/*
 * Carries three SQL strings (data, count and summary) as a Lombok data holder.
 */
package com.calnelor.janus.bi.commons.sql.parser.beans;

import lombok.Data;

@Data
public class SqlBean {

    private String dataSql;

    private String countSql;

    private String summarySql;

}
