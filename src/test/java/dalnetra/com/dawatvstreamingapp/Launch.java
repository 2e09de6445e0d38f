/*
 * Runs the splash flow once against an outside server and prints which of three outcomes followed,
 * asserting nothing about them. It still fails if the fetch does not end within fetch's 20 s wait.
 */
package dalnetra.com.dawatvstreamingapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

// Starts the app as the launcher would, against the streaming-info server given by -Dapi, and prints what shows.
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Without -Dapi the base is null, and String.replace throws NullPointerException on a null
        // replacement.
        splashscreen splash = AppTest.startSplash(System.getProperty("api"));
        AppTest.fetch();
        Intent started = shadowOf(splash).getNextStartedActivity();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A started activity means the stream was on, an alert means it was off, and otherwise the
        // splash could only have shown a toast.
        if (started != null) {
            // Building with the splash's own intent gives the live screen what a real launch
            // would.
            mainactivity main = Robolectric.buildActivity(mainactivity.class, started).setup().get();
            ShadowVideoView video = shadowOf((VideoView) main.findViewById(R.id.videoview));
            // Fired by hand because the shadow never prepares media; only then does the dialog
            // close.
            video.getOnPreparedListener().onPrepared(null);
            System.out.println("Live screen plays " + video.getVideoURIString()
                    + "; progress dialog gone: " + !ShadowDialog.getLatestDialog().isShowing());
        } else if (alert != null) {
            System.out.println("Alert: " + shadowOf(alert).getMessage());
        } else {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
