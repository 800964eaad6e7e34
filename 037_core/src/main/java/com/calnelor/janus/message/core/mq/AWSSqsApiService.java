/*
 * Creates Amazon SQS queues for topics and subscriber app keys. openTopic reads a JSON connection
 * config, builds an SqsClient, creates the topic's queue, and then calls openSub for each distinct
 * subscriber app key that has no queue yet among the listed queues. openSub creates that app key's
 * queue on every valid cached cluster whose type matches this service's type. getQueueName builds
 * every queue name, and getHasCreate strips the same prefix off again to recover the suffix.
 */
package com.calnelor.janus.message.core.mq;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.mq.AWSSqsConnectionConfigDTO;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.MqCluster;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.CreateQueueRequest;
import software.amazon.awssdk.services.sqs.model.CreateQueueResponse;
import software.amazon.awssdk.services.sqs.model.ListQueuesResponse;

@Component
public class AWSSqsApiService implements MQApiService {
	private static final Logger log = LoggerFactory.getLogger(AWSSqsApiService.class);

	/**
	 * Format pattern for queue names, for example "order" becomes "MB_ORDER" after getQueueName.
	 */
	private static String GROUP_PREFIX = "MB_%s";

	@Autowired
	private IMqClusterTopicQueueService mqClusterTopicQueueService;

	@Autowired
	private IMqClusterService mqClusterService;
	
	@Autowired
	private ISubscriptionTagService subscriptionTagService;

	public static String getQueueName(String queueName) {
		// Upper-casing happens after formatting, so the whole name, prefix included, is upper
		// case.
		return String.format(GROUP_PREFIX, queueName).toUpperCase();
	}

	/**
	 * aws sqs create queues
	 * 
	 * @param queueName
	 * @param sqsClient
	 */
	public void createQueue(String queueName, SqsClient sqsClient) {
		CreateQueueResponse response = sqsClient.createQueue(CreateQueueRequest.builder().queueName(queueName).build());

		// An unsuccessful HTTP status is turned into an IllegalArgumentException, so callers abort
		// on the first failed creation.
		if (!response.sdkHttpResponse().isSuccessful()) {
			throw new IllegalArgumentException("创建SQS队列失败");
		}else {
			log.info("sqs create queue success : [{}]", queueName);
		}
	}

	/**
	 * create sqs client
	 * 
	 * @param regionId
	 * @param accessKeyId
	 * @param secretAccessKey
	 * @return
	 */
	public SqsClient createSqsClient(String regionId, String accessKeyId, String secretAccessKey) {
		AwsBasicCredentials awsCreds = AwsBasicCredentials.create(accessKeyId, secretAccessKey);

		SqsClient sqsClient = SqsClient.builder().region(Region.of(regionId))
				.credentialsProvider(StaticCredentialsProvider.create(awsCreds)).build();

		return sqsClient;
	}

	@Override
	public String getMqType() {
		return MQTypeEnum.AWS_SQS.getCode();
	}

	/**
	 * list all queue urls subCode
	 * 
	 * @param sqsClient
	 */
	public List<String> getHasCreate(SqsClient sqsClient) {
		ListQueuesResponse listQueuesResponse = sqsClient.listQueues();

		List<String> queueUrls = listQueuesResponse.queueUrls();

		// Formatting an empty string yields just the prefix "MB_", used below to pick out and
		// strip this service's queues.
		String pre = getQueueName("");
		List<String> hasCreateQueueList = new ArrayList<String>();
		for (String queue : queueUrls) {
			// The queue name is the last path segment of the queue URL.
			String[] queueStrs = queue.split("/");
			Integer len = queueStrs.length;
			String queueName = queueStrs[len-1];
			// This is a substring test, not a prefix test, so a name containing "MB_" anywhere is
			// kept.
			if(!queueName.contains(pre)) {
				continue;
			}
			
			// Every occurrence of the prefix is removed, e.g. "MB_ORDER" gives "ORDER". The
			// results are upper case, which is why app keys are upper-cased before lookup.
			String subCode = queueName.replace(pre,"");
			hasCreateQueueList.add(subCode);
		}
		
		return hasCreateQueueList;
	}

	@Override
	public void openTopic(String topicName, int topicNum, String mqConnectionConfig) {
		AWSSqsConnectionConfigDTO configDTO = JacksonUtil.getInstance().fromJson(mqConnectionConfig,
				AWSSqsConnectionConfigDTO.class);

		SqsClient sqsClient = createSqsClient(configDTO.getRegion(), configDTO.getAccessKeyId(),
				configDTO.getSecretAccessKey());

		String queueName = getQueueName(topicName);

		createQueue(queueName, sqsClient);

		// init subCode
		Set<String> subOfAppKeys = subscriptionTagService.distinctAppKey();

		// Listing queues is skipped entirely when there are no subscribers.
		if (CollectionUtils.isNotEmpty(subOfAppKeys)) {
			List<String> hasCreateQueueList = getHasCreate(sqsClient);
			for (String appKeyOfSub : subOfAppKeys) {
				// The list also holds the topic's own suffix, so an app key equal to the topic
				// name is treated as already created.
				if (!hasCreateQueueList.contains(appKeyOfSub.toUpperCase())) {
					openSub(appKeyOfSub);
				}
			}
		}
	}

	@Override
	public void openSub(String appKeyOfSub) {
		// Uses the cached clusters rather than the config passed to openTopic, so one app key may
		// get queues in several clusters.
		List<MqCluster> mqClusters = mqClusterService.findAllIsValidInCache();
		for (MqCluster mqCluster : mqClusters) {
			if (Objects.equals(mqCluster.getMqType(), getMqType())) {
				// The stored config is serialised and parsed again to convert it into the DTO.
				AWSSqsConnectionConfigDTO configDTO = JacksonUtil.getInstance().fromJson(
						JacksonUtil.getInstance().toJson(mqCluster.getConnectionConfig()),
						AWSSqsConnectionConfigDTO.class);

				SqsClient sqsClient = createSqsClient(configDTO.getRegion(), configDTO.getAccessKeyId(),
						configDTO.getSecretAccessKey());
				String queueName = getQueueName(appKeyOfSub);
				// A failure here throws, so any remaining clusters are not processed.
				createQueue(queueName, sqsClient);

			}
		}
	}

}
