package unnamed;

import static org.junit.Assert.assertEquals;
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

import java.util.List;
import java.util.Map;

/** Job 17: MeasurementClient through SessionHost's task queue to the measurement service. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementClientTest {

    private MeasurementClient client;

    @Before
    public void setUp() {
        client = MeasurementClient.create(RuntimeEnvironment.getApplication(), null, "1:gmp:app", null, null);
    }

    private SessionHost host() {
        return SessionHost.getInstance(RuntimeEnvironment.getApplication(), null, null, null, null);
    }

    @Test
    public void eventAndUserPropertyReachTheServiceAndComeBack() {
        long before = System.currentTimeMillis();
        Bundle params = new Bundle();
        params.putString("effect", "robot");
        client.logEvent("app", "effect_played", params);
        client.setUserProperty("app", "favourite_effect", "robot");
        client.setUserProperty("app", "_internal", "x");

        Map<String, Object> properties = client.getUserProperties("app", null, false);
        assertEquals(1, properties.size());
        assertEquals("robot", properties.get("favourite_effect"));
        assertTrue(client.getUserProperties("app", "fav", true).containsKey("favourite_effect"));
        assertTrue(client.getUserProperties("app", null, true).containsKey("_internal"));
        assertTrue(client.getLastEventTime() >= before);
        assertTrue(client.getLastEventTime() <= System.currentTimeMillis());
        assertEquals("1:gmp:app", client.getGmpAppId());
        assertEquals(client.getAppInstanceId(), client.getAppInstanceId());
    }

    @Test
    public void conditionalPropertiesAreKeptPerOriginAndName() {
        Bundle first = new Bundle();
        first.putString("value", "a");
        client.setConditionalUserProperty("app", "trial_user", first);
        Bundle second = new Bundle();
        second.putString("value", "b");
        client.setConditionalUserProperty("app", "trial_user", second);
        client.setConditionalUserProperty("app", "vip_user", new Bundle());
        client.setConditionalUserProperty("other", "trial_user", new Bundle());

        List<Bundle> trial = client.getConditionalUserProperties("app", "trial");
        assertEquals(1, trial.size());
        assertEquals("b", trial.get(0).getString("value"));
        assertEquals(2, client.getConditionalUserProperties("app", null).size());
    }

    @Test
    public void consentSettingsAreSetAndReadBack() {
        Bundle denied = new Bundle();
        denied.putString("ad_storage", "denied");
        client.setConsentSettings(denied);
        Bundle granted = new Bundle();
        granted.putString("analytics_storage", "granted");
        client.setConsentSettings(granted);

        Bundle consent = client.getConsentSettings(new Bundle());
        assertEquals("denied", consent.getString("ad_storage"));
        assertEquals("granted", consent.getString("analytics_storage"));
    }

    @Test
    public void screensFollowTheActivitiesAndSurviveARecreate() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // the resumed activity reached the service through ActivityHost
        assertEquals(Activity.class.getName(), client.getCurrentScreenClass());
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
    public void aFailingServiceAnswersTheGettersWithNullAndIsToldOfIt() {
        final boolean[] reported = new boolean[1];
        host().service = new MeasurementService("1:gmp:app", null) {
            @Override
            public void connect(SessionHost.SessionCallback callback) throws RemoteException {
                throw new RemoteException("service gone");
            }

            @Override
            public void sendEvent(String origin, String prefix, boolean internal, SessionHost.SessionCallback callback) {
                throw new IllegalStateException("service gone");
            }

            @Override
            public void flush(SessionHost.SessionCallback callback) throws RemoteException {
                throw new RemoteException("service gone");
            }

            @Override
            public void sendRequest(int type, String tag, IBinder v1, IBinder v2, IBinder v3) {
                reported[0] = true;
            }
        };
        long start = System.currentTimeMillis();
        assertNull(client.getAppInstanceId());
        assertNull(client.getUserProperties("app", null, true));
        assertEquals(0L, client.getLastEventTime());
        // answered at once, not after the getters' wait
        assertTrue(System.currentTimeMillis() - start < 2000);
        // the calls the service still answers go on working
        assertNotNull(client.getGmpAppId());
        assertTrue(reported[0]);
    }
}
