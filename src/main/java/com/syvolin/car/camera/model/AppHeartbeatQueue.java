/*
 * A single shared FIFO of heartbeat packets: producers append with putTail and the socket writer
 * drains with poll, both without locks across threads.
 */
package com.syvolin.car.camera.model;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Heartbeat packets waiting to be written to the camera's notification socket, oldest first.
 */
public class AppHeartbeatQueue {
    private static final AppHeartbeatQueue INSTANCE = new AppHeartbeatQueue();
    private final ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<>();

    public static AppHeartbeatQueue getHearbeatQueueInstance() {
        return INSTANCE;
    }

    public void putTail(byte[] data) {
        // Nulls are dropped, so a null from poll only ever means the queue is empty.
        if (data != null) {
            queue.add(data);
        }
    }

    /**
     * Null when nothing waits.
     */
    public byte[] poll() {
        return queue.poll();
    }
}
