package de.alratia.osmlocator.base.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.fuel.PoiManager;
import app.place.LoadStatus;
import app.place.Poi;
import de.alratia.aroundme.R;
import stubserver.StubServer;

/** The start command, `mvn test -Dtest=AppStart`: prints the rows, keeps target/main-*.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.52);
        fix.setLongitude(9.055);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        for (int i = 0; i < 200 && PoiManager.getInstance().getFetchStatus() == LoadStatus.eUnknown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ListView list = activity.findViewById(android.R.id.list);
        System.out.println("Fetch: " + PoiManager.getInstance().getFetchStatus() + ", " + list.getCount() + " rows");
        for (int i = 0; i < list.getCount(); i++) {
            Poi poi = (Poi) list.getItemAtPosition(i);
            System.out.println(String.format("%5.0f m  %s, %s", poi.rank, poi.name, poi.location.address.toString().replace('\n', ' ')));
        }
        screenshot(activity, "target/main-screen.png");
        shadowOf(activity).clickMenuItem(R.id.menuMap);
        screenshot(activity, "target/main-map.png");
    }

    private static void screenshot(AppMainActivity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
