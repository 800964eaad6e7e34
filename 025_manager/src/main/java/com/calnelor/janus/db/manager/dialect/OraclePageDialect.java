package com.calnelor.janus.db.manager.dialect;

public class OraclePageDialect implements PageDialect{
    @Override
    public String buildPageSql(String originalSql, long offset,long limit) {
        return "SELECT * FROM ( SELECT TMP.*, ROWNUM ROW_ID FROM ( " + originalSql + " ) TMP WHERE ROWNUM <= "
                + (offset + limit) + ") WHERE ROW_ID > " + offset;
    }
}
