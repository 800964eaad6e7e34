// Stand-in for com.calnelor.xplatdata.base.BaseDaoExt from the company xplat data jar: a marker of the hand-written MyBatis DAOs.
package com.calnelor.xplatdata.base;

public interface BaseDaoExt {
}
