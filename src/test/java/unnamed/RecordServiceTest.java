/*
 * Drives RecordService with Robolectric's ServiceController: "action_start_record" starts a
 * foreground recording with a "Running record" notification, and "action_stop_record" ends it. On
 * stop, the service clears isRecording at once, writes an MP3 to AppConstants.appFolder, adds it
 * to the media store and stops itself. It must also record with the recorder screen finished. When
 * the output folder can't be created, it must stop without recording and show the failure toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.service.RecordService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import hostparts.Host;
import hostparts.Microphone;

/** RecordService records the microphone to an MP3 as RecorderFragment does, as a foreground service driven by two intents. */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    @Before
    public void setUp() {
        Recordings.setUpHost();
        Recordings.openRecorder(); // the service reports to the recorder tab
    }

    @Test
    public void startAndStopIntentsRecordAnMp3AddItAndStopTheService() throws Exception {
        ServiceController<RecordService> controller =
                Robolectric.buildService(RecordService.class, new Intent("action_start_record")).create().startCommand(0, 1);
        RecordService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Running record", shadowOf(notification).getContentText().toString());
        // 44100 samples is one second at the default rate.
        assertTrue("a second heard", Host.passUntil(() -> Microphone.heard.get() > 44100, 20000));
        assertTrue(RecordService.isRecording);

        controller.withIntent(new Intent("action_stop_record")).startCommand(0, 2);
        // isRecording is cleared as soon as the stop intent is handled, while stopping itself and
        // the media store entry only arrive later, hence the polling.
        assertFalse(RecordService.isRecording);
        assertTrue("stopped itself", Host.passUntil(() -> shadowOf(service).isStoppedBySelf(), 20000));
        File[] files = new File(AppConstants.appFolder).listFiles((dir, name) -> name.endsWith(".mp3"));
        // One start and stop pair must leave exactly one .mp3 in the app folder.
        assertEquals(1, files.length);
        assertTrue(Recordings.inMediaStore(files[0].getPath()));
        int[] decoded = Recordings.decode(files[0]);
        long fed = Microphone.heard.get();
        // At least every fed sample must decode, with at most three 1152-sample frames of encoder
        // delay and padding on top.
        assertTrue(decoded[0] + " decoded, " + fed + " fed", fed > 44100 && decoded[0] >= fed && decoded[0] < fed + 3 * 1152);
    }

    @Test
    public void theServiceRecordsWhileTheRecorderScreenIsGone() {
        // Finishing the top activity removes the recorder tab the service normally reports to, so
        // this test checks that recording works without it.
        Host.top().finish();
        Host.idle();
        ServiceController<RecordService> controller =
                Robolectric.buildService(RecordService.class, new Intent("action_start_record")).create().startCommand(0, 1);
        assertTrue("a second heard and its tick handled", Host.passUntil(() -> Microphone.heard.get() > 44100, 20000));
        controller.withIntent(new Intent("action_stop_record")).startCommand(0, 2);
        assertTrue(Host.passUntil(() -> shadowOf(controller.get()).isStoppedBySelf(), 20000));
        File[] files = new File(AppConstants.appFolder).listFiles((dir, name) -> name.endsWith(".mp3"));
        assertTrue(Recordings.inMediaStore(files[0].getPath()));
    }

    @Test
    public void anOutputFolderThatCannotBeMadeStopsTheServiceWithoutRecording() throws Exception {
        // The app folder now lies below a plain file, so it cannot be created. The finally block
        // restores it, because appFolder is static and would otherwise leak into later tests.
        String folder = Recordings.unwritableAppFolder();
        try {
            RecordService service = Robolectric.buildService(RecordService.class, new Intent("action_start_record"))
                    .create().startCommand(0, 1).get();
            Host.idle();
            assertFalse(RecordService.isRecording);
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertEquals(service.getString(R.string.failed_to_start_recording), ShadowToast.getTextOfLatestToast());
        } finally {
            AppConstants.appFolder = folder;
        }
    }
}
