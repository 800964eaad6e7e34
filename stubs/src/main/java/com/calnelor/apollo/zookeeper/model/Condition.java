// Stand-in for the apollo zookeeper library's com.calnelor.apollo.zookeeper.model.Condition:
// the serializable base of rule conditions (029's CusCondition extends it; no member of it is called).
package com.calnelor.apollo.zookeeper.model;

import java.io.Serializable;

public class Condition implements Serializable {
    private static final long serialVersionUID = 1L;
}
