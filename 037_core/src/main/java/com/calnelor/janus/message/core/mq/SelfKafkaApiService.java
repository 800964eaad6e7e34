/*
 * Registers the Kafka type as an MQApiService bean that reports its type code but does no
 * provisioning: openTopic and openSub both return without acting on their arguments. Its two group
 * format patterns are the same as the RocketMQ service's.
 */
package com.calnelor.janus.message.core.mq;

import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SelfKafkaApiService implements MQApiService {
	private static final Logger log = LoggerFactory.getLogger(SelfKafkaApiService.class);

	private static String GROUP_PREFIX = "GID_MB_%s_%s";

	private static String GROUP_MB_PREFIX = "GID_MBQ_%s";

	@Autowired
	private ISubscriptionTagService subscriptionTagService;

	@Autowired
	private IMqClusterTopicQueueService mqClusterTopicQueueService;

	@Autowired
	private IMqClusterService mqClusterService;


	@Override
	public String getMqType() {
		// Type code that callers compare against a cluster's stored MQ type, as
		// AWSSqsApiService.openSub does.
		return MQTypeEnum.SELF_KAFKA.getCode();
	}

	@Override
	public void openTopic(String topicName, int topicNum, String mqConnectionConfig) {

	}

	@Override
	public void openSub(String subCode) {

	}

}
