// Stand-in for com.calnelor.xplat.aws.common.AwsHelper from the company xplat AWS jar: queue names carry the environment prefix
// (system property or environment variable XPLAT_AWS_QUEUE_PREFIX, empty when unset).
package com.calnelor.xplat.aws.common;

public class AwsHelper {
    public static String buildQueueName(String queueName) {
        String prefix = System.getProperty("XPLAT_AWS_QUEUE_PREFIX", System.getenv().getOrDefault("XPLAT_AWS_QUEUE_PREFIX", ""));
        return prefix + queueName;
    }
}
