/*
 * Tests MemoryCollector's single heap samples, its periodic sampling and the replacing of a
 * running sampler, and GaugeTask's choice of callback by mode.
 */
package app.perf;

import static org.junit.Assert.*;

import com.google.firebase.perf.session.gauges.GaugeManager;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.junit.Test;

import perfmodel.MemoryMetric;
import perfutil.Timer;

public class MemoryCollectorTest {
    @Test
    public void sampleCarriesTheTimeAndTheUsedHeapInKb() {
        // Compared in microseconds: milliseconds times 1000, the unit of clientTimeUs.
        long before = System.currentTimeMillis() * 1000;
        MemoryMetric sample = MemoryCollector.instance.createMemorySample(new Timer());
        assertTrue(sample.clientTimeUs >= before && sample.clientTimeUs <= System.currentTimeMillis() * 1000);
        assertTrue(sample.usedAppJavaHeapMemoryKb > 0);
        // Used heap in KB times 1024 cannot exceed the runtime's total heap.
        assertTrue(sample.usedAppJavaHeapMemoryKb * 1024L <= Runtime.getRuntime().totalMemory());
        // A null timer gives no sample.
        assertNull(MemoryCollector.instance.createMemorySample(null));
    }

    @Test
    public void samplingStartsAndQueues() throws InterruptedException {
        MemoryCollector collector = new MemoryCollector();
        collector.startCollecting(5, new Timer());
        // Waits at most 200 × 10 ms = 2 s for two samples at a 5 ms period.
        for (int i = 0; i < 200 && collector.samples.size() < 2; i++) Thread.sleep(10);
        ScheduledFuture first = collector.collectionTask;
        collector.startCollecting(10, new Timer()); // a new period replaces the sampler
        assertTrue(first.isCancelled());
        // Cancelled so that the sampler does not keep running after the test.
        collector.collectionTask.cancel(false);
        assertTrue(collector.samples.size() >= 2);
    }

    @Test
    public void gaugeTaskRunsCallbackBForModeZeroElseA() {
        GaugeManager manager = new GaugeManager();
        new GaugeTask(manager, "s1", null, 0).run();
        new GaugeTask(manager, "s2", null, 1).run();
        assertEquals(List.of("b:s1", "a:s2"), manager.runs);
    }
}
