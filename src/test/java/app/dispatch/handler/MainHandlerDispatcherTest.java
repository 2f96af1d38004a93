/*
 * Checks a coroutine dispatcher built on an Android Handler. Dispatched blocks wait for the looper
 * and then run on it. The immediate variant is its own immediate and gets the name with
 * ".immediate" added. Only the immediate dispatcher, called on its own looper, needs no dispatch.
 */
package app.dispatch.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerDispatcherTest {
    private static final EmptyCoroutineContext NONE = EmptyCoroutineContext.INSTANCE;

    @Test
    public void runsBlocksOnTheHandlersLooperAndTellsWhenDispatchIsNeeded() {
        Looper main = Looper.getMainLooper();
        MainHandlerDispatcher dispatcher = new MainHandlerDispatcher(new Handler(main), "ui", false);
        MainHandlerDispatcher immediate = (MainHandlerDispatcher) dispatcher.getImmediate();
        assertSame(immediate, immediate.getImmediate());
        assertEquals("ui.immediate", immediate.toString());

        List<Looper> ran = new ArrayList<>();
        dispatcher.dispatch(NONE, () -> ran.add(Looper.myLooper()));
        // Dispatch posts to the handler, so nothing runs until the main looper is idled.
        assertTrue(ran.isEmpty());
        shadowOf(main).idle();
        assertEquals(List.of(main), ran);

        assertTrue(dispatcher.isDispatchNeeded(NONE));
        // The test already runs on the main looper, so the immediate dispatcher can run blocks in
        // place.
        assertFalse(immediate.isDispatchNeeded(NONE));
        HandlerThread other = new HandlerThread("other");
        other.start();
        // Built with true as its last argument on another thread's looper, this dispatcher still
        // needs dispatch because the caller is on the main looper.
        assertTrue(new MainHandlerDispatcher(new Handler(other.getLooper()), null, true).isDispatchNeeded(NONE));
        // Stops the thread so it does not outlive the test.
        other.quit();
    }
}
