// Stand-in for com.xforececlound.message.model.AddressType (model of the external message-centre HTTP API): the
// kind of a receiver's address.
package com.xforececlound.message.model;

public enum AddressType {
    email,
    mobile
}
