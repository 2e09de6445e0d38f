/*
 * Plays the stream whose URL the splash screen saved under streamURL in the Stream preferences,
 * with a modal progress dialog showing until the VideoView is ready. The prepared listener and the
 * error listener both dismiss the dialog, and only the prepared one starts playback. Back does not
 * return to the splash screen: it brings up the home screen and then kills the process.
 */
package dalnetra.com.dawatvstreamingapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

public class mainactivity extends Activity {

    VideoView vv;
    Uri vidUri;
    ProgressDialog progressDialog;
    String url_stream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainscreen);

        // Get Saved Preferences
        SharedPreferences pref = getSharedPreferences("Stream", Context.MODE_PRIVATE); //Get Previously saved pref
        // Falls back to an empty string when no URL has been stored, so Uri.parse never receives
        // null here.
        url_stream = pref.getString("streamURL",""); //Get Value by Key from Pref
        Log.e("Saved URL Streaming ",url_stream);

        // Video Streaming
        vv = findViewById(R.id.videoview);
        MediaController vidControl = new MediaController(this);
        vidControl.setAnchorView(vv);
        vv.setMediaController(vidControl);
        vidUri = Uri.parse(url_stream);
        progressDialog = ProgressDialog.show(mainactivity.this, "الرجاء الإنتظار ", "جـــاري تحميل البث المباشر ....", true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCreate already runs on the UI thread, so runOnUiThread runs this at once
                // rather than queueing it.
                vv.setVideoURI(vidUri);
            }});
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                vv.start();
            }
        });
        vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                // Returning false does not consume the error, so the VideoView goes on with its
                // own default error handling.
                return false;
            }
        });
    }

    // Override OnBackPressed for disabling return.
    @Override
    public void onBackPressed() {

        try {
            // finalize is called directly here, and any Throwable it raises is only printed.
            this.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // And activate HOME Screen on Back Pressed
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The home intent is sent before the kill below so that the launcher comes to the front as
        // the process ends.
        startActivity(intent);

        // Kill the app process
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
