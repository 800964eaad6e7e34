// Stand-in for com.calnelor.xplatdata.base.BaseDao from the company xplat data jar: a marker of the MyBatis DAOs.
package com.calnelor.xplatdata.base;

public interface BaseDao {
}
