/*
 * Runs DeferredTask around each kind of target and checks that each one took effect. The ad signal
 * loader logs under the tag Ads, the view binder attaches a controller to its container, the
 * player is set to play and the measurement service refreshes. The collection settings, run with
 * false, switch collection off.
 */
package app.poi;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import app.fuelprice.AdPlayer;
import app.fuelprice.AdViewBinder;
import app.fuelprice.PlayerHolder;

import com.google.android.gms.measurement.internal.MeasurementService;

import java.util.List;
import java.util.Map;

import measurement.CollectionSettings;
import measurement.ServiceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeferredTaskTest {
    @Test
    public void eachKindReachesItsTarget() {
        Context app = RuntimeEnvironment.getApplication();
        new DeferredTask(new AdSignalLoader(app, "v1", 0), true).run();
        // A null context logs an error line instead of the package name.
        new DeferredTask(new AdSignalLoader(null, "v1", 0), true).run();
        // Log items come back in the order the tasks ran.
        List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("Ads");
        assertTrue(ads.get(0).msg.contains(app.getPackageName()));
        assertTrue(ads.get(1).msg.startsWith("Error 2027"));

        View container = new View(app);
        AdViewBinder binder = new AdViewBinder(new AdViewBinder.AdView(container, Map.of(), Map.of()));
        new DeferredTask(binder, true).run();
        assertSame(container, binder.controller.container);
        assertTrue(binder.controller.enabled);

        PlayerHolder holder = new PlayerHolder(new AdPlayer());
        new DeferredTask(holder, true).run();
        assertTrue(holder.player.playWhenReady);

        MeasurementService service = new MeasurementService();
        new DeferredTask(new ServiceHolder(service), true).run();
        assertEquals(1, service.refreshes);

        service.collecting = true;
        // Run with false, the settings turn off both the default-enabled state and current
        // collecting.
        new DeferredTask(new CollectionSettings(service), false).run();
        assertFalse(service.isDefaultEnabled());
        assertFalse(service.collecting);
    }
}
