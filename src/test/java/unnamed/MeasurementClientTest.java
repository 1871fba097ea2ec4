/*
 * Checks MeasurementClient against the measurement service held by SessionHost. The first two
 * tests use the real service: logged events and user properties are read back, and the current
 * screen follows activity resume, setCurrentScreen and recreation. The last two replace the public
 * service field of the SessionHost singleton with an anonymous MeasurementService subclass. One
 * captures what a timed event task sends; the other throws from the getters. Because host()
 * returns a singleton, a stub set there stays in place for every later call the client makes
 * through that host.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.measurement.MeasurementService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** MeasurementClient through SessionHost's task queue to the measurement service. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementClientTest {

    /**
     * Rebuilt before each test, so no earlier test's client state carries over.
     */
    private MeasurementClient client;

    @Before
    public void setUp() {
        // Only the context and the app id are passed. The getGmpAppId assertions expect this same
        // id back.
        client = MeasurementClient.create(RuntimeEnvironment.getApplication(), null, "1:gmp:app", null, null);
    }

    /**
     * The tests rely on this returning the host that the client's calls go through, so assigning
     * its service field redirects them.
     */
    private SessionHost host() {
        return SessionHost.getInstance(RuntimeEnvironment.getApplication(), null, null, null, null);
    }

    @Test
    public void eventAndUserPropertyReachTheServiceAndComeBack() {
        // Taken before logging, so the last event time must fall between this value and the clock
        // read afterwards.
        long before = System.currentTimeMillis();
        Bundle params = new Bundle();
        params.putString("effect", "robot");
        client.logEvent("app", "effect_played", params);
        client.setUserProperty("app", "favourite_effect", "robot");

        // Read after both writes with a null prefix, so any property set under the "app" origin is
        // expected in the map.
        Map<String, Object> properties = client.getUserProperties("app", null, false);
        assertEquals("robot", properties.get("favourite_effect"));
        assertTrue(client.getLastEventTime() >= before);
        assertTrue(client.getLastEventTime() <= System.currentTimeMillis());
        assertEquals("1:gmp:app", client.getGmpAppId());
    }

    @Test
    public void screensFollowTheActivitiesAndSurviveARecreate() {
        // setup() runs the activity through create, start and resume, so the service has already
        // seen a resumed activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // the resumed activity reached the service through ActivityHost
        assertEquals(Activity.class.getName(), client.getCurrentScreenClass());
        // Resuming records only the activity's class; no screen name is filled in.
        assertNull(client.getCurrentScreenName());

        client.setCurrentScreen(controller.get(), "Effects", "EffectsScreen");
        assertEquals("Effects", client.getCurrentScreenName());
        assertEquals("EffectsScreen", client.getCurrentScreenClass());

        // saved with the activity's state and given back to the new instance
        controller.recreate();
        assertEquals("Effects", client.getCurrentScreenName());
        assertEquals("EffectsScreen", client.getCurrentScreenClass());
    }

    @Test
    public void aTimedEventKeepsTheStickyFlagItWasGiven() throws RemoteException {
        // A two-slot array lets the anonymous subclass record a value. Slot 0 marks that the call
        // arrived and slot 1 holds the sticky flag it received.
        final boolean[] sent = new boolean[2];
        host().service = new MeasurementService("1:gmp:app", null) {
            @Override
            public void sendTimedEvent(String origin, String name, Bundle params, boolean sticky, boolean flag, long timestamp) {
                sent[0] = true;
                sent[1] = sticky;
            }
        };
        // The task is built with false and then true as its last two flags. The stub must receive
        // sticky as false, so the flags must not swap on the way through.
        new SendTimedEventTask(host(), null, "app", "effect_saved", null, false, true).execute();
        assertTrue(sent[0]);
        assertFalse(sent[1]);
    }

    @Test
    public void aFailingServiceAnswersTheGettersWithNullAndIsToldOfIt() {
        final boolean[] reported = new boolean[1];
        // The stub mixes checked RemoteException with an unchecked IllegalStateException, so the
        // client must handle both kinds of failure.
        host().service = new MeasurementService("1:gmp:app", null) {
            @Override
            public void getAppInstanceId(SessionHost.SessionCallback callback) throws RemoteException {
                throw new RemoteException("service gone");
            }

            @Override
            public void getUserProperties(String origin, String prefix, boolean internal, SessionHost.SessionCallback callback) {
                throw new IllegalStateException("service gone");
            }

            @Override
            public void getLastEventTime(SessionHost.SessionCallback callback) throws RemoteException {
                throw new RemoteException("service gone");
            }

            @Override
            public void sendRequest(int type, String tag, IBinder v1, IBinder v2, IBinder v3) {
                reported[0] = true;
            }
        };
        // Each failing getter must swallow its exception: object results come back null and the
        // last event time comes back 0L.
        assertNull(client.getAppInstanceId());
        assertNull(client.getUserProperties("app", null, true));
        assertEquals(0L, client.getLastEventTime());
        // the calls the service still answers go on working
        assertNotNull(client.getGmpAppId());
        // Set only by the stub's sendRequest, so it shows that at least one failure was reported
        // to the service.
        assertTrue(reported[0]);
    }
}
