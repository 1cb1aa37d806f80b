package com.obvolio.honghu.client.tcp.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.TimeUnit;

/**
 * The one chat socket. Each frame that arrives goes unread to the listener, which releases it;
 * status changes go to the listener with the NettyListener codes. A link that drops or fails is
 * connected again to the same host and port after a short delay, until disconnect() is called.
 */
public class NettyClient {

    private static final int RECONNECT_DELAY_SECONDS = 3;
    private static NettyClient nettyClient;
    private EventLoopGroup group;
    private NettyListener listener;
    private volatile Channel channel;
    private volatile boolean isConnect = false;
    private volatile boolean isConnecting = false;
    /** Set by connect() and cleared by disconnect(): whether a dropped link is connected again. */
    private volatile boolean reconnect = false;
    private String host;
    private int port;

    private NettyClient() {
    }

    public static NettyClient getInstance() {
        if (nettyClient == null) {
            synchronized (NettyClient.class) {
                if (nettyClient == null) {
                    nettyClient = new NettyClient();
                }
            }
        }
        return nettyClient;
    }

    /**
     * Starts connecting and returns at once; the listener hears STATUS_CONNECT_SUCCESS or
     * STATUS_CONNECT_ERROR. Does nothing while connected or connecting.
     */
    public synchronized void connect(String host, int port) {
        this.host = host;
        this.port = port;
        reconnect = true;
        if (isConnect || isConnecting) {
            return;
        }
        isConnecting = true;
        if (group == null) {
            group = new NioEventLoopGroup(1, new DefaultThreadFactory("netty-client", true));
        }
        Bootstrap bootstrap = new Bootstrap()
                .group(group)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10 * 1000)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // one whole "hhtc://...://hhtc" frame per read, so no frame or character
                        // is cut between two reads
                        ch.pipeline().addLast(new DelimiterBasedFrameDecoder(8 * 1024 * 1024, false,
                                Unpooled.copiedBuffer("://hhtc", CharsetUtil.UTF_8)));
                        ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                            @Override
                            public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                listener.onMessageResponse(msg);
                            }

                            @Override
                            public void channelInactive(ChannelHandlerContext ctx) {
                                // an earlier link closing late says nothing of the current one
                                if (ctx.channel() != channel) {
                                    return;
                                }
                                isConnect = false;
                                listener.onServiceStatusConnectChanged(NettyListener.STATUS_CONNECT_CLOSED);
                                reconnectLater();
                            }

                            @Override
                            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                ctx.close();
                            }
                        });
                    }
                });
        channel = bootstrap.connect(host, port).addListener((ChannelFutureListener) future -> {
            isConnecting = false;
            isConnect = future.isSuccess();
            listener.onServiceStatusConnectChanged(isConnect ? NettyListener.STATUS_CONNECT_SUCCESS : NettyListener.STATUS_CONNECT_ERROR);
            if (!isConnect) {
                reconnectLater();
            }
        }).channel();
    }

    private void reconnectLater() {
        if (reconnect) {
            group.schedule(() -> {
                synchronized (this) {
                    if (reconnect) {
                        connect(host, port);
                    }
                }
            }, RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void disconnect() {
        reconnect = false;
        isConnect = false;
        if (channel != null) {
            channel.close();
        }
    }

    /**
     * Writes the text as UTF-8; the listener hears whether the write went out. Returns false, and
     * the listener hears nothing, when no connection was ever started.
     */
    public boolean sendMsgToServer(String data, ChannelFutureListener listener) {
        if (channel == null) {
            return false;
        }
        channel.writeAndFlush(Unpooled.copiedBuffer(data, CharsetUtil.UTF_8)).addListener(listener);
        return true;
    }

    public void setListener(NettyListener listener) {
        this.listener = listener;
    }

    public boolean getConnectStatus() {
        return isConnect;
    }

    /**
     * True while the link is up or being set up.
     */
    public boolean isConnecting() {
        return isConnecting || isConnect;
    }
}
