/*
 * Base wrapper whose getSqlSelect returns null unless a subclass overrides it.
 */
package com.calnelor.janus.db.manager.condition;

/**
 * @Description 查询构造器
 */

public abstract class Wrapper {


    public String getSqlSelect(){
        return null;
    }

}
