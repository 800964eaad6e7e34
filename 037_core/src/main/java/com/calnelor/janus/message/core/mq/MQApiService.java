package com.calnelor.janus.message.core.mq;

public interface MQApiService {

	/**
	 * The returned code is compared with MqCluster.getMqType() to pick the clusters of this type.
	 */
	public String getMqType();
	
	/**
	 * 开通topic
	 * @param topicName
	 * @param topicNum
	 * @param mqConfigConnection
	 */
	public void openTopic(String topicName, int topicNum, String mqConfigConnection);
	
	/**
	 * 新增订阅
	 * @param subCode
	 */
	public void openSub(String subCode);
}
