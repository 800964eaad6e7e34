/*
 * Read-only contract giving a node's id, process-set id, sequence number and type string.
 */
package com.calnelor.janus.message.entity;

public interface ProcessNode {
    String getId();

    String getProcessSetId();

    Integer getProcessSeq();

    String getNodeType();
}
