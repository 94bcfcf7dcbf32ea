/*
 * Base for consumers that drain a blocking queue on a background thread named after the processor,
 * handing each message to the subclass's process in the order it was taken. A message whose
 * processing fails is logged and skipped, so one bad message does not stop the rest.
 */
package com.teltavo.model;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: AsyncBlockingMessageProcessor</p>
 * <p>Description: 异步阻塞消息处理器, 单个守护线程按顺序消费队列中的消息</p>
 */
public abstract class AsyncBlockingMessageProcessor<M> {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final String name;
    private final BlockingQueue<M> queue;

    protected AsyncBlockingMessageProcessor(String name, BlockingQueue<M> queue) {
        this.name = name;
        this.queue = queue;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts the consuming thread. A Throwable from process is logged and the next message taken;
     * an interrupt ends the thread.
     */
    public void start() {
        Thread thread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                M message;
                try {
                    message = queue.take();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that take cleared before leaving, so the
                    // thread's interrupted state stays visible.
                    Thread.currentThread().interrupt();
                    return;
                }
                try {
                    process(message);
                } catch (Throwable e) {
                    logger.error(name + " process error: " + message, e);
                }
            }
        }, name);
        // Daemon, so an idle consumer never keeps the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    protected abstract void process(M message);
}
