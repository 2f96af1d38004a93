package perfmodel;

import proto.ProtoMessage;

/** One memory sample: when it was taken and how much Java heap the app used. */
public final class MemoryMetric extends ProtoMessage {
    /**
     * In microseconds.
     */
    public long clientTimeUs;
    public int usedAppJavaHeapMemoryKb;

    public static ProtoMessageBuilder newBuilder() {
        return new ProtoMessageBuilder(new MemoryMetric());
    }

    /**
     * The setters write straight to the given message, bypassing any builder's copyOnWrite.
     */
    public static void setClientTimeUs(MemoryMetric metric, long timeUs) {
        metric.clientTimeUs = timeUs;
    }

    public static void setUsedAppJavaHeapMemoryKb(MemoryMetric metric, int kb) {
        metric.usedAppJavaHeapMemoryKb = kb;
    }
}
