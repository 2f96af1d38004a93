/*
 * Tests the rules of place values: how one location fix is ranked above another, how addresses
 * turn into text, LocationKey equality after copying, and MarkerDefinition's input checks. fix
 * builds a fix at longitude 8 with a chosen latitude, time and accuracy.
 */
package app.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import app.error.MessageException;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceRulesTest {
    static LocationFix fix(double lat, long time, float accuracy) {
        Location l = new Location("test");
        l.setLatitude(lat);
        l.setLongitude(8.0);
        l.setTime(time);
        l.setAccuracy(accuracy);
        return new LocationFix(l);
    }

    @Test
    public void isBetterThanPrefersNewerThenMoreAccurateThenMovedFixes() {
        LocationFix old = fix(50.0, 1_000_000L, 30f);
        // Any fix beats no fix.
        assertTrue(old.isBetterThan(null));
        // More than 300000 ms (5 minutes) newer wins even with worse accuracy: 300001 passes,
        // exactly 300000 does not.
        assertTrue(fix(50.0, 1_300_001L, 100f).isBetterThan(old));
        assertFalse(fix(50.0, 1_300_000L, 100f).isBetterThan(old));
        // At the same time, 19 m beats 30 m accuracy.
        assertTrue(fix(50.0, 1_000_000L, 19f).isBetterThan(old));
        // Same accuracy: it must be over a second newer and at least 10 m away.
        assertTrue(fix(50.001, 1_002_000L, 30.9f).isBetterThan(old));
        // 0.00005° is about 5.6 m, under the 10 m needed.
        assertFalse(fix(50.00005, 1_002_000L, 30f).isBetterThan(old));
        // Only 500 ms newer.
        assertFalse(fix(50.001, 1_000_500L, 30f).isBetterThan(old));
        // 35 m is worse accuracy, so moving and waiting do not help.
        assertFalse(fix(50.001, 1_002_000L, 35f).isBetterThan(old));
    }

    @Test
    public void addressTextJoinsOnlyThePartsThatArePresent() {
        Address full = new Address("Main St", "5", "12345", "Town", "DE");
        // Street and number, a newline, then postcode and city.
        assertEquals("Main St 5\n12345 Town", full.toString());
        assertEquals("Main St, Town", full.getShortAddress());
        assertTrue(full.isComplete());
        // Empty parts are dropped, and the house number without a street is dropped too.
        Address cityOnly = new Address("", "5", "", "Town", "");
        assertEquals("Town", cityOnly.toString());
        assertEquals("Town", cityOnly.getShortAddress());
        assertFalse(cityOnly.isComplete());
    }

    @Test
    public void aCopiedLocationKeyIsFoundInAHashSet() {
        LocationKey key = new LocationKey();
        key.index = 3;
        key.kind = LocationKind.eSearchLocation;
        // Only finds the key if the copy keeps index and kind and equals and hashCode agree.
        assertTrue(new HashSet<>(List.of(key)).contains(new LocationKey(key)));
    }

    /**
     * Returns null on success, else the MessageException's text, so tests compare messages
     * directly.
     */
    static String createError(String category, String color, String secondary, String factor) {
        try {
            MarkerDefinition.create(category, "name", "A", null, color, secondary, factor);
            return null;
        } catch (MessageException e) {
            return e.getMessage();
        }
    }

    @Test
    public void markerDefinitionCreateChecksItsInput() throws Exception {
        MarkerDefinition d = MarkerDefinition.create("DE", "^Bank$", "B", null, "#ff0000", "#00ff00", "0.25");
        assertTrue(d.key.countryPattern.matcher("DE").find());
        // Colours come back as ARGB with full alpha, e.g. #ff0000 becomes 0xFFFF0000; with no
        // outline given, the outline is white.
        assertEquals(0xFFFF0000, d.style.color);
        assertEquals(0xFFFFFFFF, d.style.outlineColor);
        assertEquals(0.25f, d.style.secondaryFactor, 0f);
        assertEquals("country must not be null", createError(null, "#ff0000", null, null));
        // A factor of 1.5 is out of range; the message names the field as the code spells it.
        assertEquals("colorSecondaryFactory must be >= 0.0 and <= 1.0", createError("DE", "#ff0000", "#00ff00", "1.5"));
        assertEquals("Unknown color", createError("DE", "reddish", null, null));
        // Without a secondary colour the factor is not read at all.
        assertEquals(null, createError("DE", "#ff0000", null, "1.5"));
    }
}
