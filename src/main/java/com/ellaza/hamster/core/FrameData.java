/*
 * Pairs one camera frame's bytes with the millisecond time FrameDispatcher.setFrame stamped on it,
 * and keeps a reference back to that dispatcher.
 */
package com.ellaza.hamster.core;

public class FrameData {

    // 当前帧时间戳 和 数据
    final FrameDispatcher dispatcher;
    private long timestamp;
    private byte[] data;

    public FrameData(FrameDispatcher dispatcher, long timestamp, byte[] data) {
        this.dispatcher = dispatcher;
        this.timestamp = timestamp;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }


    public long getTimestamp() {
        return timestamp;
    }

}
