/*
 * Bundles one processing set's details with its nodes and a channel node, all typed by the
 * ProcessNode interface so any implementation fits.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.calnelor.janus.message.entity.ProcessNode;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@EqualsAndHashCode
@ToString
public class ProcessSetRepDTO {
	private List<ProcessNode> processNodes;
	/**
	 * Kept apart from processNodes so the channel can be read without searching the list.
	 */
	private ProcessNode channelInfo;
	private ProcessSetDTO processSetDTO;

	public List<ProcessNode> getProcessNodes() {
		return processNodes;
	}

	public ProcessNode getChannelInfo() {
		return channelInfo;
	}

	public ProcessSetDTO getProcessSetDTO() {
		return processSetDTO;
	}

	public void setProcessNodes(List<ProcessNode> processNodes) {
		this.processNodes = processNodes;
	}

	public void setChannelInfo(ProcessNode channelInfo) {
		this.channelInfo = channelInfo;
	}

	public void setProcessSetDTO(ProcessSetDTO processSetDTO) {
		this.processSetDTO = processSetDTO;
	}
}
