/*
 * Contract for sources of ProcessNode lists: every valid node, or the nodes of one process set.
 */
package com.calnelor.janus.message.core.service;

import com.calnelor.janus.message.entity.ProcessNode;

import java.util.List;

public interface Processable {

    List<ProcessNode> findValid();

    List<ProcessNode> findBySetId(String processSetId);
}
