/*
 * Provisions Alibaba Cloud RocketMQ group IDs over the ONS API when a topic is opened. openTopic
 * parses the JSON config, and initGroupId builds one ACS client. With it, the topic's "GID_MBQ_"
 * group is created first if missing. Then all groups under the topic's numbered prefix are listed,
 * and a subscriber group is created for each distinct app key not already present. Group names
 * come from static format helpers and are always upper-cased. createGroup waits two seconds before
 * every request and only logs failures, whereas a failed listing throws an
 * IllegalArgumentException and aborts.
 */
package com.calnelor.janus.message.core.mq;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.ons.model.v20190214.OnsGroupCreateRequest;
import com.aliyuncs.ons.model.v20190214.OnsGroupCreateResponse;
import com.aliyuncs.ons.model.v20190214.OnsGroupListRequest;
import com.aliyuncs.ons.model.v20190214.OnsGroupListResponse;
import com.aliyuncs.profile.DefaultProfile;
import com.google.gson.Gson;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.mq.AliyunRocketMQConnectionConfigDTO;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AliRocketApiService implements MQApiService {
	private static final Logger log = LoggerFactory.getLogger(AliRocketApiService.class);

	/**
	 * Subscriber group pattern; serial number 3 and key "app1" give "GID_MB_3_APP1".
	 */
	private static String GROUP_PREFIX = "GID_MB_%s_%s";

	/**
	 * Per-topic group pattern; "orders" gives "GID_MBQ_ORDERS".
	 */
	private static String GROUP_MB_PREFIX = "GID_MBQ_%s";

	@Autowired
	private ISubscriptionTagService subscriptionTagService;

	@Autowired
	private IMqClusterTopicQueueService mqClusterTopicQueueService;

	@Autowired
	private IMqClusterService mqClusterService;

	/**
	 * 生成group_id
	 * 
	 * @return
	 */
	public static String getSubGroupId(int topicNameOfSerialNumber, String appKeyOfSub) {
		return String.format(GROUP_PREFIX, topicNameOfSerialNumber, appKeyOfSub).toUpperCase();
	}

	/**
	 * An empty app key leaves the shared prefix, e.g. "GID_MB_3_" for serial 3, which is used as
	 * the listing filter for that topic.
	 */
	public static String getPrefixSubGroupId(int topicNameOfSerialNumber) {
		return getSubGroupId(topicNameOfSerialNumber, "");
	}

	public static String getMBGroupId(String topicName) {
		return String.format(GROUP_MB_PREFIX, topicName).toUpperCase();
	}

	/**
	 * init Client
	 * 
	 * @param regionId
	 * @param accessKeyId
	 * @param secret
	 * @return
	 */
	public IAcsClient createAcsClient(String regionId, String accessKeyId, String secret) {
		// Each call builds a new client bound to the given region and credentials.
		DefaultProfile profile = DefaultProfile.getProfile(regionId, accessKeyId, secret);
		IAcsClient client = new DefaultAcsClient(profile);
		return client;
	}

	/**
	 * create group
	 * 
	 * @param groupId
	 * @param remark
	 * @param instanceId
	 */
	public void createGroup(String groupId, String remark, String instanceId, IAcsClient acsClient) {
		try {
			// The pause comes before every create, so provisioning N groups takes at least 2N
			// seconds. An interruption only prints the stack trace, and the request still goes
			// ahead.
			TimeUnit.SECONDS.sleep(2);// 两次创建group之间停顿
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		OnsGroupCreateRequest request = new OnsGroupCreateRequest();
		request.setGroupId(groupId);
		request.setInstanceId(instanceId);
		// The group type "http" matches the one used by getCreatedGroupIdList, so groups created
		// here are found by later listings.
		request.setGroupType("http");
		request.setRemark(remark);// 该Group ID对应的应用描述。

		try {
			OnsGroupCreateResponse response = acsClient.getAcsResponse(request);
			log.info("the groupId [{}] instanceId[{}]", groupId, instanceId);
			log.info("************create group success *************");
			log.info(new Gson().toJson(response));
		} catch (ServerException e) {
			log.info("the groupId [{}] instanceId[{}]", groupId, instanceId);
			log.error("1创建阿里云RocketMQ的GroupId失败，ErrCode:[{}],ErrMsg:[{}],RequestId:[{}]", e.getErrCode(), e.getErrMsg(),
					e.getRequestId());
		} catch (ClientException e) {
			log.info("the groupId [{}] instanceId[{}]", groupId, instanceId);
			log.info("ErrCode:" + e.getErrCode());
			log.info("ErrMsg:" + e.getErrMsg());
			log.info("RequestId:" + e.getRequestId());
			log.error("2创建阿里云RocketMQ的GroupId失败，ErrCode:[{}],ErrMsg:[{}],RequestId:[{}]", e.getErrCode(), e.getErrMsg(),
					e.getRequestId());
		}
	}

	/**
	 * get created group list
	 * 
	 * @param prefixGroupId
	 * @param instanceId
	 * @return
	 */
	public List<String> getCreatedGroupIdList(String prefixGroupId, String instanceId, IAcsClient acsClient) {

		OnsGroupListRequest request = new OnsGroupListRequest();
		// The given id is sent as the group filter, with the same http type and instance as in
		// createGroup.
		request.setGroupId(prefixGroupId);
		request.setGroupType("http");
		request.setInstanceId(instanceId);

		List<String> groupIds = new ArrayList<>();
		try {
			OnsGroupListResponse acsResponse = acsClient.getAcsResponse(request);
			List<OnsGroupListResponse.SubscribeInfoDo> list = acsResponse.getData();
			// Only each entry's group id is kept, in the order the response returns them.
			for (OnsGroupListResponse.SubscribeInfoDo sub : list) {
				groupIds.add(sub.getGroupId());
			}
			return groupIds;
		} catch (ClientException e) {
			e.printStackTrace();
			log.info("ErrCode:" + e.getErrCode());
			log.info("ErrMsg:" + e.getErrMsg());
			log.info("RequestId:" + e.getRequestId());
			// Unlike createGroup, a listing failure is rethrown and stops the whole
			// initialization.
			throw new IllegalArgumentException("获取group列表失败");
		}

	}

	public List<String> getCreatedGroupIdsOfTopic(int topicNameOfSerialNumber, String instanceId,
			IAcsClient acsClient) {
		String prefixGroupId = getPrefixSubGroupId(topicNameOfSerialNumber);
		List<String> createdGroupIdList = getCreatedGroupIdList(prefixGroupId, instanceId, acsClient);
		return createdGroupIdList;
	}

	private void initGroupId(int topicNameOfSerialNumber, String topicName,
			AliyunRocketMQConnectionConfigDTO configDTO) {
		// One client is shared by both steps, and the per-topic group is ensured before the
		// subscriber groups.
		IAcsClient acsClient = createAcsClient(configDTO.getRegionId(), configDTO.getAccessKey(),
				configDTO.getSecretKey());
		// create mb_groupId
		initMBGroupId(topicName, configDTO.getInstanceId(), acsClient);

		// create subGroupId
		initSubGroupIdOfTopic(topicNameOfSerialNumber, topicName, configDTO.getInstanceId(), acsClient);
	}

	public void initMBGroupId(String topicName, String instanceId, IAcsClient acsClient) {
		String groupId = getMBGroupId(topicName);
		List<String> groupIdList = getCreatedGroupIdList(groupId, instanceId, acsClient);
		// The group is created only when the lookup returns nothing for that id.
		if (CollectionUtils.isEmpty(groupIdList)) {
			createGroup(groupId, "MB_" + topicName, instanceId, acsClient);
		}
	}

	public void initSubGroupIdOfTopic(int topicNameOfSerialNumber, String topicName, String instanceId,
			IAcsClient acsClient) {
		// Listed once up front; groups created inside the loop below are not added to this list.
		List<String> hasCreateGroupId2Up = getCreatedGroupIdsOfTopic(topicNameOfSerialNumber, instanceId, acsClient);

		// init subCode
		Set<String> appKeys = subscriptionTagService.distinctAppKey();
		for (String appKey : appKeys) {
			// Matched against the listing by exact upper-case name.
			String subGroupId = getSubGroupId(topicNameOfSerialNumber, appKey).toUpperCase();
			if (!hasCreateGroupId2Up.contains(subGroupId)) {
				log.info("will init sub group id [{}] ", subGroupId);
				// The remark records topic and key, e.g. "orders_app1".
				createGroup(subGroupId, topicName + "_" + appKey, instanceId, acsClient);
			}
		}
	}

	public void initSubGroupIdOfAppKey(String appKey, int topicNameOfSerialNumber, String topicName, String instanceId,
			IAcsClient acsClient) {
		// Creates the group unconditionally, without the listing check that initSubGroupIdOfTopic
		// does.
		String subGroupId = getSubGroupId(topicNameOfSerialNumber, appKey).toUpperCase();
		log.info("will init sub group id [{}] ", subGroupId);
		createGroup(subGroupId, topicName + "_" + appKey, instanceId, acsClient);
	}

	@Override
	public String getMqType() {
		return MQTypeEnum.ALI_ROCKET_MQ.getCode();
	}

	/**
	 * init produce group id
	 */
	@Override
	public void openTopic(String topicName, int topicNum, String mqConnectionConfig) {
		AliyunRocketMQConnectionConfigDTO configDTO = JacksonUtil.getInstance().fromJson(mqConnectionConfig,
				AliyunRocketMQConnectionConfigDTO.class);
		// topicNum is the serial number that feeds the subscriber group names.
		initGroupId(topicNum, topicName, configDTO);
	}

	@Override
	public void openSub(String subCode) {

	}

}
