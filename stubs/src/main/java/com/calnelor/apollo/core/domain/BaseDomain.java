// Stand-in for the apollo core library's com.calnelor.apollo.core.domain.BaseDomain: the serializable superclass
// of the domain objects (015's order and seller-invoice beans); they use none of its members.
package com.calnelor.apollo.core.domain;

import java.io.Serializable;

public class BaseDomain implements Serializable {
}
