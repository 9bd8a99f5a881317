/*
 * Robolectric tests that feed the main container's location client simulated fixes and check what
 * reaches the fake backend, RecordDB and Global. They also check that the always-on service's
 * alarm and the boot broadcast put a signed-in worker on duty. Each test signs in through AppTest
 * helpers (signIn, settle, waitFor, backend) and then opens the container or builds the service.
 * Results are read back from recorded backend requests, user records and default preferences. The
 * geocoder shadow is registered for the whole class, so any reverse lookup in these tests gets one
 * address whatever the coordinates.
 */
package asia.share.superayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import asia.share.service.AlwaysOnService;
import asia.share.service.LocationService;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.RecordDB;

/** The main container's location fixes, and the on-duty service and boot receiver. */
@Config(shadows = LocationDutyTest.CityGeocoder.class)
public class LocationDutyTest extends AppTest {

    /** Robolectric's geocoder knows no places: this one puts every fix in Shanghai. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Ignores the coordinates and max and always returns a one-element list; the first test
         * then expects Global.CITY_NAME to decode to 上海, not this full locality.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address city = new Address(Locale.CHINA);
            city.setLocality("上海市");
            return Collections.singletonList(city);
        }
    }

    /**
     * Phone numbers used both to sign in and as keys into backend.user; OFF_DUTY is the account
     * the duty test expects to become working.
     */
    static final String WORKER = "13800138001";
    static final String OFF_DUTY = "13800138003";

    /**
     * Counts fixes made by fix(); JUnit 4 builds a new instance per test method, so the count
     * restarts at zero in every test.
     */
    private int fixes;

    /** A fix from that provider; each comes 6 s after the last, past the client's 5 s scan span. */
    private Location fix(String provider, float accuracy) {
        Location l = new Location(provider);
        l.setLatitude(31.2304);
        l.setLongitude(121.4737);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        // The L suffix is needed because 6,000,000,000 exceeds the int range; the first fix gets 6
        // s, the second 12 s, the third 18,000,000,000 ns.
        l.setElapsedRealtimeNanos(6000000000L * ++fixes);
        return l;
    }

    private boolean posted(String path) {
        // Matches any recorded request with that path, whatever its body or order; optString gives
        // "" for a request with no path, so none throws.
        for (JSONObject r : backend.requests()) if (r.optString("path").equals(path)) return true;
        return false;
    }

    private ShadowLocationManager lm;

    /** Signs the worker in and brings the main container to the front, its client listening. */
    private ActivityController<MainContainerActivity> open() throws Exception {
        signIn(WORKER);
        ActivityController<MainContainerActivity> controller = Robolectric.buildActivity(MainContainerActivity.class).setup();
        settle();
        // Taken from the container's own service after setup, so simulateLocation reaches its
        // listeners and getLocationRequests shows whether the client still listens.
        lm = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        return controller;
    }

    @Test
    public void aCloseFixIsConvertedSubmittedStoredAndRestored() throws Exception {
        // Global is static and outlives earlier tests, so it is emptied here; the city check below
        // can then only pass if this fix set it.
        Global.CITY_NAME = "";
        ActivityController<MainContainerActivity> controller = open();
        lm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30));
        // Built with the app's own converter from the same coordinates, so the backend's latitude
        // must match exactly with == and a delta of 0.
        final asia.share.superayi.object.Location expected = LocationService.Convert_BD09_To_GCJ02(31.2304, 121.4737);
        waitFor("the location", () -> backend.user(WORKER).optDouble("lat") == expected.lat);
        assertEquals(expected.lng, backend.user(WORKER).getDouble("lng"), 0);
        assertEquals(Double.toString(expected.lat), RecordDB.getRecord(controller.get(), "last_known_lat"));
        assertEquals("上海", java.net.URLDecoder.decode(Global.CITY_NAME, "UTF-8"));
        // An accepted close fix makes the client drop its GPS request.
        assertTrue(lm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // The backend and the in-memory last place are cleared so the resend on resume can only
        // come from the place stored in RecordDB above.
        backend.user(WORKER).put("lat", 0).put("lng", 0);
        Global.lastKnownLat = Global.lastKnownLng = 0;
        controller.pause().resume();
        waitFor("the stored place submitted", () -> backend.user(WORKER).optDouble("lat") == expected.lat);
    }

    @Test
    public void coarseFixesAreDroppedAndTheEleventhStopsTheClient() throws Exception {
        // Ten 500 m network fixes are each dropped: nothing is posted, the record stays
        // "invalid_val" and the client still listens; the eleventh removes the request.
        ActivityController<MainContainerActivity> controller = open();
        MainContainerActivity container = controller.get();
        for (int i = 0; i < 10; i++) {
            lm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 500));
        }
        settle();
        assertFalse(posted("/api/v1/users/location"));
        assertEquals("invalid_val", RecordDB.getRecord(container, "last_known_lat"));
        assertFalse(lm.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        lm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 500));
        settle();
        assertTrue(lm.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        // back in front, the count starts again
        controller.pause().resume();
        lm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 500));
        settle();
        assertFalse(lm.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void onDutyAlarmAndBootPutASignedInWorkerOnDuty() throws Exception {
        signIn(OFF_DUTY);
        // startCommand(0, 1) passes flags 0 and start id 1, running the service's start path once.
        AlwaysOnService service = Robolectric.buildService(AlwaysOnService.class).create().startCommand(0, 1).get();
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The next alarm must be more than 11 hours ahead, that is over 39,600,000 ms past now.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 11 * 3600 * 1000L);
        // Fires the scheduled PendingIntent at once instead of waiting for its trigger time.
        alarm.operation.send();
        waitFor("on duty", () -> PreferenceManager.getDefaultSharedPreferences(service).getBoolean("IsOnDuty", false));
        assertTrue(backend.user(OFF_DUTY).getBoolean("working"));

        // Reset so the boot broadcast has to set working again by itself.
        backend.user(OFF_DUTY).put("working", false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("on duty after boot", () -> backend.user(OFF_DUTY).getBoolean("working"));
    }

    @Test
    public void neitherActsForAWorkerNotSignedIn() throws Exception {
        // No signIn here, so the service, its alarm and the boot broadcast all run with no worker;
        // the test expects no change_mode request and IsOnDuty to stay false.
        AlwaysOnService service = Robolectric.buildService(AlwaysOnService.class).create().startCommand(0, 1).get();
        shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertFalse(posted("/api/v1/users/change_mode"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(service).getBoolean("IsOnDuty", false));
    }
}
