// Stand-in for the apollo client library's com.calnelor.apollo.client.netty.NettyTCPClient: a Netty TCP
// connection to the message gateway, one JSON SealedMessage per line each way. On connect it sends a
// "keepAlived" message carrying the userId; received messages go to SealedMessageCache; a lost connection is
// made again after tcp.reconnect.seconds (client.properties, default 5).
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.config.ClientConfig;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.apollo.utils.ZipUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyTCPClient {
    private static final Logger log = LoggerFactory.getLogger(NettyTCPClient.class);

    private static volatile NettyTCPClient instance;

    private final String userId;
    private final String host;
    private final int port;
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final Bootstrap bootstrap = new Bootstrap();
    private final ScheduledExecutorService reconnector = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "apollo-tcp-reconnect");
        t.setDaemon(true);
        return t;
    });
    private volatile Channel channel;
    private volatile boolean closed;

    private NettyTCPClient(String userId, String host, int port) {
        this.userId = userId;
        this.host = host;
        this.port = port;
        bootstrap.group(group).channel(NioSocketChannel.class)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LineBasedFrameDecoder(64 * 1024 * 1024),
                                new StringDecoder(StandardCharsets.UTF_8),
                                new StringEncoder(StandardCharsets.UTF_8),
                                new ReceiveHandler());
                    }
                });
    }

    public static NettyTCPClient getInstance(String userId, String host, int port) {
        if (instance == null) {
            synchronized (NettyTCPClient.class) {
                if (instance == null) {
                    NettyTCPClient client = new NettyTCPClient(userId, host, port);
                    client.connect();
                    instance = client;
                }
            }
        }
        return instance;
    }

    public static NettyTCPClient getInstance() {
        if (instance == null) {
            throw new RuntimeException("请先有参初始化...");
        }
        return instance;
    }

    private void connect() {
        if (closed) {
            return;
        }
        ChannelFuture future = bootstrap.connect(host, port);
        future.awaitUninterruptibly(5, TimeUnit.SECONDS);
        if (future.isSuccess()) {
            channel = future.channel();
            log.info("已连接消息网关 {}:{}", host, port);
            write(new SealedMessage(new SealedMessage.Header(userId, "keepAlived", new HashMap<>()),
                    new SealedMessage.Payload(userId)));
            channel.closeFuture().addListener(f -> reconnectLater());
        } else {
            log.warn("连接消息网关 {}:{} 失败: {}", host, port, String.valueOf(future.cause()));
            reconnectLater();
        }
    }

    private void reconnectLater() {
        if (!closed) {
            reconnector.schedule(this::connect, ClientConfig.getConfig().getIntProperty("tcp.reconnect.seconds", 5), TimeUnit.SECONDS);
        }
    }

    private boolean write(SealedMessage message) {
        Channel ch = channel;
        if (ch == null || !ch.isActive()) {
            return false;
        }
        return ch.writeAndFlush(JacksonUtil.getInstance().toJson(message) + "\n").awaitUninterruptibly().isSuccess();
    }

    /**
     * @return 1 已发出, 0 未连接或发送失败
     */
    public int sendMessage(SealedMessage sealedMessage) {
        return write(sealedMessage) ? 1 : 0;
    }

    public void closeChannel() {
        closed = true;
        Channel ch = channel;
        if (ch != null) {
            ch.close().awaitUninterruptibly();
        }
        reconnector.shutdownNow();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        synchronized (NettyTCPClient.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static class ReceiveHandler extends SimpleChannelInboundHandler<String> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            if (line.trim().isEmpty()) {
                return;
            }
            SealedMessage message = JacksonUtil.getInstance().fromJson(line, SealedMessage.class);
            if (message == null || message.getHeader().getRequestName().contains("keepAlived")) {
                return;
            }
            SealedMessageCache.put(ZipUtil.decompress(message));
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            log.error("消息网关连接异常", cause);
            ctx.close();
        }
    }
}
