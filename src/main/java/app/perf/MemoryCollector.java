/*
 * Samples the app's Java heap use on a background schedule. startCollecting schedules a
 * SampleTask, given this collector and the timer, on a single-thread scheduled executor at a fixed
 * period. createMemorySample turns one reading into a MemoryMetric stamped with the timer's
 * current time. The shared instance holds the executor, the runtime and a thread-safe sample
 * queue.
 */
package app.perf;

import android.annotation.SuppressLint;

import perfutil.NumberUtils;
import perfutil.SizeUnit;
import perfutil.Timer;

import tasks.SampleTask;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import perfmodel.MemoryMetric;

import proto.ProtoMessage;

public class MemoryCollector {

    public static final Logger logger = Logger.getInstance();

    /**
     * Singleton.
     */
    @SuppressLint("StaticFieldLeak")
    public static final MemoryCollector instance = new MemoryCollector();
    public final ConcurrentLinkedQueue<MemoryMetric> samples;
    public final Runtime runtime;
    public final ScheduledExecutorService executor;
    public ScheduledFuture collectionTask = null;
    /**
     * Stays -1 until startCollecting is first called; it is updated even when scheduling is
     * rejected.
     */
    public long periodMs = -1;

    public MemoryCollector() {
        executor = Executors.newSingleThreadScheduledExecutor();
        runtime = Runtime.getRuntime();
        samples = new ConcurrentLinkedQueue<>();
    }

    /**
     * Synchronized so that the period and the task handle are written together; a second call
     * cancels the earlier task before it schedules another.
     */
    public final synchronized void startCollecting(long period, Timer timer) {
        this.periodMs = period;
        if (collectionTask != null) {
            // cancel(false) lets a run already in progress finish rather than interrupting it.
            collectionTask.cancel(false);
        }

        try {
            // Sampling starts with no delay and then repeats every period milliseconds.
            collectionTask = executor.scheduleAtFixedRate(
                    new SampleTask(this, timer), 0, period, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            logger.warn("Unable to start collecting Memory Metrics: " + e.getMessage());
        }
    }

    public final MemoryMetric createMemorySample(Timer timer) {
        if (timer == null) {
            return null;
        }
        // The timestamp is the timer's start plus elapsed time, read as milliseconds: a start of
        // 1000 and 250 elapsed give 1250 ms, stored as 1,250,000 µs.
        long timeMillis = timer.startTime + timer.elapsed();
        ProtoMessage.ProtoMessageBuilder memoryMetricBuilder = MemoryMetric.newBuilder();
        memoryMetricBuilder.copyOnWrite();
        // The sample's time is kept in microseconds.
        MemoryMetric.setClientTimeUs((MemoryMetric) memoryMetricBuilder.instance, TimeUnit.MILLISECONDS.toMicros(timeMillis));

        // Used heap is the runtime's total memory minus its free memory; the kilobyte value is
        // clamped to fit an int.
        long memoryBytes = runtime.totalMemory() - runtime.freeMemory();
        int memoryKb = NumberUtils.clampToInt(SizeUnit.BYTES.toKilobytes(memoryBytes));
        memoryMetricBuilder.copyOnWrite();
        MemoryMetric.setUsedAppJavaHeapMemoryKb((MemoryMetric) memoryMetricBuilder.instance, memoryKb);

        return (MemoryMetric) memoryMetricBuilder.build();
    }

}
