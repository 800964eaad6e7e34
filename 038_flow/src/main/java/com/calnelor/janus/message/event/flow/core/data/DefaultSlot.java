package com.calnelor.janus.message.event.flow.core.data;

/**
 * 默认数据槽
 *
 */
public class DefaultSlot extends AbsSlot {

}
