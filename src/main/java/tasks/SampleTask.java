package tasks;

import app.perf.MemoryCollector;
import perfmodel.MemoryMetric;
import perfutil.Timer;

/** Takes one memory sample for the session's timer and queues it on the collector. */
public final class SampleTask implements Runnable {
    private final MemoryCollector collector;
    private final Timer timer;

    public SampleTask(MemoryCollector collector, Timer timer) {
        this.collector = collector;
        this.timer = timer;
    }

    @Override
    public void run() {
        // A null sample means none was taken, and nothing is queued then.
        MemoryMetric sample = collector.createMemorySample(timer);
        if (sample != null) collector.samples.add(sample);
    }
}
