// Stand-in for the company's TCP message gateway (the server NettyTCPClient/MCFactory connect to). It listens on
// a loopback port, speaks one JSON SealedMessage per line, delivers messages to the connected clients and prints
// (and keeps, for tests) every message a client sends it: keepAlived logins, receipts, uploads.
// Run: java ... com.calnelor.apollo.gateway.MessageGatewayServer [port], then type one JSON SealedMessage per line,
// e.g. {"header":{"requestName":"billPushv4","others":{"payLoadId":"B1"}},"payload":{"obj":"{...}"}}
package com.calnelor.apollo.gateway;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.apollo.utils.ZipUtil;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class MessageGatewayServer implements AutoCloseable {

    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final ChannelGroup clients = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private final List<SealedMessage> received = new CopyOnWriteArrayList<>();
    private final Channel serverChannel;

    /**
     * @param port 端口, 0 取一个空闲端口
     */
    public MessageGatewayServer(int port) throws InterruptedException {
        serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LineBasedFrameDecoder(64 * 1024 * 1024),
                                new StringDecoder(StandardCharsets.UTF_8),
                                new StringEncoder(StandardCharsets.UTF_8),
                                new ClientHandler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }

    public int getPort() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /**
     * 等待至少一个客户端连上
     */
    public boolean awaitClient(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (clients.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50L);
        }
        return !clients.isEmpty();
    }

    /**
     * 下发消息给已连接的客户端; 没有业务号的消息以 msgId 作业务号(payLoadId)
     *
     * @return 收到消息的客户端数
     */
    public int deliver(SealedMessage message) {
        message.getHeader().getOthers().putIfAbsent("payLoadId", message.getHeader().getMsgId());
        String line = JacksonUtil.getInstance().toJson(
                new SealedMessage(new SealedMessage.Header(message.getHeader().getUserId(),
                        message.getHeader().getRequestName(), message.getHeader().getOthers()), message.getPayload()));
        clients.writeAndFlush(line + "\n").awaitUninterruptibly();
        return clients.size();
    }

    /**
     * 等待客户端发来(keepAlived 除外)至少 count 条满足条件的消息
     *
     * @return 满足条件的全部消息, 超时时少于 count
     */
    public List<SealedMessage> await(Predicate<SealedMessage> predicate, int count, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            List<SealedMessage> found = received.stream().filter(predicate).collect(Collectors.toList());
            if (found.size() >= count || System.currentTimeMillis() >= end) {
                return found;
            }
            Thread.sleep(50L);
        }
    }

    @Override
    public void close() {
        clients.close().awaitUninterruptibly();
        serverChannel.close().awaitUninterruptibly();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    private class ClientHandler extends SimpleChannelInboundHandler<String> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            clients.add(ctx.channel());
            System.out.println("client connected: " + ctx.channel().remoteAddress());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            SealedMessage message = JacksonUtil.getInstance().fromJson(line, SealedMessage.class);
            if (message == null) {
                System.out.println("unreadable line from client: " + line);
                return;
            }
            message = ZipUtil.decompress(message);
            System.out.println("from client: " + JacksonUtil.getInstance().toJson(message));
            if (!message.getHeader().getRequestName().contains("keepAlived")) {
                received.add(message);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.out.println("client error: " + cause);
            ctx.close();
        }
    }

    public static void main(String[] args) throws Exception {
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
        MessageGatewayServer server = new MessageGatewayServer(port);
        System.out.println("message gateway on 127.0.0.1:" + server.getPort() + ", one JSON SealedMessage per line to deliver");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            SealedMessage message = JacksonUtil.getInstance().fromJson(line, SealedMessage.class);
            if (message == null) {
                System.out.println("not a SealedMessage: " + line);
            } else {
                System.out.println("delivered to " + server.deliver(message) + " client(s)");
            }
        }
        server.close();
    }
}
