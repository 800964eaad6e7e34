// Stand-in for com.calnelor.xplat.aws.sqs.SqsService from the company xplat AWS jar: sends a text message with string attributes to an
// SQS queue through the AWS SDK (SQS takes no empty attribute value: null or empty ones are left out); the endpoint is a setting
// (xplat.aws.sqs.endpoint: ElasticMQ on loopback, started by com.calnelor.xplat.aws.sqs.server.SqsServer).
package com.calnelor.xplat.aws.sqs;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import net.wicp.tams.common.Result;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.MessageAttributeValue;

@Component
public class SqsService {
    @Value("${xplat.aws.sqs.endpoint:http://127.0.0.1:9324}")
    private String endpoint;
    @Value("${xplat.aws.sqs.region:cn-north-1}")
    private String region;
    @Value("${xplat.aws.sqs.access-key:x}")
    private String accessKey;
    @Value("${xplat.aws.sqs.secret-key:x}")
    private String secretKey;

    private volatile SqsClient client;

    private SqsClient client() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = SqsClient.builder().endpointOverride(URI.create(endpoint)).region(Region.of(region))
                            .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(accessKey, secretKey)))
                            .build();
                }
            }
        }
        return client;
    }

    public Result sendStrMsg(String queueName, String message, Map<String, String> properties) {
        try {
            String queueUrl = client().getQueueUrl(b -> b.queueName(queueName)).queueUrl();
            Map<String, MessageAttributeValue> attrs = new HashMap<>();
            if (properties != null) {
                properties.forEach((k, v) -> {
                    if (v != null && !v.isEmpty()) {
                        attrs.put(k, MessageAttributeValue.builder().dataType("String").stringValue(v).build());
                    }
                });
            }
            String id = client().sendMessage(b -> b.queueUrl(queueUrl).messageBody(message).messageAttributes(attrs)).messageId();
            return new Result(true, id);
        } catch (Exception e) {
            return new Result(false, e.getMessage());
        }
    }
}
