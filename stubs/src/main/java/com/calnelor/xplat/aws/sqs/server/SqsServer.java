// Stand-in for the AWS SQS queues that PIM's SqsService (xplat.aws.sqs.endpoint) sends to: starts ElasticMQ
// (org.elasticmq:elasticmq-rest-sqs, an SQS-compatible server from Maven Central) on 127.0.0.1 and creates the queues
// the senders look up by name (default: PIM's cooperation queues pim-cooperation and phx-ant-invoice-status-sync).
// Messages stay in their queue until received, e.g. curl "http://127.0.0.1:9324/000000000000/pim-cooperation?Action=ReceiveMessage".
// Run: java ... com.calnelor.xplat.aws.sqs.server.SqsServer [port [queue ...]]
package com.calnelor.xplat.aws.sqs.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import org.elasticmq.NodeAddress;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;

public class SqsServer implements AutoCloseable {

    private final SQSRestServer server;
    private final int port;

    /**
     * @param port   端口, 0 取一个空闲端口
     * @param queues 启动后建好的队列
     */
    public SqsServer(int port, String... queues) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        this.port = port;
        server = SQSRestServerBuilder.withInterface("127.0.0.1").withPort(port)
                .withServerAddress(NodeAddress.apply("http", "127.0.0.1", port, "")).start();
        server.waitUntilStarted();
        try (SqsClient client = client()) {
            for (String queue : queues) {
                client.createQueue(b -> b.queueName(queue));
            }
        }
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + port;
    }

    /** An SDK client on this server, as a receiver of the queues would use it. */
    public SqsClient client() {
        return SqsClient.builder().endpointOverride(URI.create(getEndpoint())).region(Region.of("cn-north-1"))
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("x", "x"))).build();
    }

    @Override
    public void close() {
        server.stopAndWait();
    }

    public static void main(String[] args) throws IOException {
        String[] queues = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length)
                : new String[] {"pim-cooperation", "phx-ant-invoice-status-sync"};
        SqsServer s = new SqsServer(args.length > 0 ? Integer.parseInt(args[0]) : 9324, queues);
        System.out.println("SQS (ElasticMQ) on " + s.getEndpoint() + ", queues " + Arrays.toString(queues));
    }
}
