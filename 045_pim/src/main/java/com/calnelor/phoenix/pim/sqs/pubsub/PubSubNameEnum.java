/*
 * Pub/sub channel names. PubSubListener registers a listener under each constant's string name,
 * and handlers select theirs through getName.
 */
package com.calnelor.phoenix.pim.sqs.pubsub;

public enum PubSubNameEnum {

    PHOENIX("phoenix.discern.data"),

    TAX_WARE("taxwareInvoiceElementPush")
    ,

    PURCHASER_ASSIST("imageTicketSync"),

    INVOICE_POOL("tower.msg.sny")

    ;

    private String name;

    public String getName() {
        return name;
    }

    PubSubNameEnum(String name) {
        this.name = name;
    }
}
