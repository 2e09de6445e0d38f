/*
 * Shows a splash layout, sets up the shared bitmap cache in Mem, and after 2.5 seconds asks a
 * server whether the app is enabled and which stream to play. startApp fetches the JSON off the
 * main thread through ReadJson. If android_app_status is true, it stores android_streaming_url
 * under streamURL in the Stream preferences and opens mainactivity, which reads that value back.
 * Otherwise a dialog says the app is unavailable and closes the splash, while a failed fetch or
 * parse shows a short toast and leaves the splash open.
 */
package dalnetra.com.dawatvstreamingapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class splashscreen extends Activity {

    // Streaming Information
    String streaming_url ;
    /**
     * This is a boxed Boolean, and it is unboxed when the branch on app_status is tested.
     */
    Boolean app_status ;
    int REQUEST_CODE = 0 ;
    private Handler mHandler = new Handler();
    ProgressDialog progress ;
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * The response must be a JSON object with the keys android_app_status and
     * android_streaming_url.
     */
    String data_URL = "http://api.example/streaming/streaming_info.php?customer_key=YOUR_CUSTOMER_KEY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);

        requestQueue = Volley.newRequestQueue(this);

        // Get max available VM memory in bytes, exceeding this amount will
        // throw an OutOfMemory exception.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // Each entry is weighed by the length of its PNG encoding; PNG ignores the quality of 100.
        // The budget therefore counts encoded bytes rather than the bitmap's pixel memory, and
        // every weighing encodes the bitmap again.
        Mem.mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number
                // of items.
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
                byte [] ba = bao.toByteArray();
                return ba.length;
            }
        };
        // Automatic Start Application in 2.5 Secs
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startApp();
            }
        }, 2500);
    }
    void startApp() {
        // The network call cannot run on the main thread, so the fetch and every branch that
        // follows run in doInBackground. UI work is sent back to the main thread with
        // runOnUiThread.
        AsyncTask<Void, Void, Void> mProcessCaller = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ReadJson mReadJson = new ReadJson();
                    // data_URL has no format specifiers, so String.format returns it unchanged. If
                    // the request fails, getJsonFromURL returns null, and the next line throws a
                    // NullPointerException that ends up in the generic catch below.
                    JSONObject  myJsonObject = mReadJson.getJsonFromURL(String.format(data_URL));
                    // A missing key, or a value that is not a boolean, throws JSONException and
                    // leads to the first toast.
                    app_status = myJsonObject.getBoolean("android_app_status");
                    streaming_url = myJsonObject.getString("android_streaming_url");
                    Log.e("Streaming URL:",streaming_url);
                    Log.e("App Status",app_status.toString());
                    if (app_status) {
                        //Save Streaming Info in Pref
                        SharedPreferences pref = getSharedPreferences("Stream", Context.MODE_PRIVATE); //Get Previously saved pref
                        SharedPreferences.Editor editor = pref.edit();  // Create Variale for Editing Pref
                        editor.putString("streamURL", streaming_url); //Save Value by Key to Pref & Commit Editor
                        // commit writes synchronously, so the URL is already stored when
                        // mainactivity starts and reads it.
                        editor.commit();

                        // IF Everything Ok Then Redirect to main Activity (Start Live Strearmming)
                        Intent myIntent = new Intent(getBaseContext(), mainactivity.class);
                        startActivity(myIntent);
                    } else {
                        // Dialogs must be created on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is built from the activity rather than the
                                // application context, because an AlertDialog needs an activity
                                // window.
                                AlertDialog alertDialog = new AlertDialog.Builder(splashscreen.this).create();
                                alertDialog.setTitle("");
                                alertDialog.setMessage("هذا التطبيق غير متاح حالياً ، يمكنك المحاولة في وقت لاحق . ");
                                // Set Icon Drawable
                                alertDialog.setIcon(R.drawable.logo);
                                alertDialog.setButton("موافق", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closing the dialog with its button ends the splash
                                        // activity, so a disabled app goes no further.
                                        splashscreen.this.finish();
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    }
                    } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Context context = getApplicationContext();
                            CharSequence text = "Failed to get verification ID from server";
                            int duration = Toast.LENGTH_SHORT;

                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Context context = getApplicationContext();
                            CharSequence text = "Failed to read verification ID from server";
                            int duration = Toast.LENGTH_SHORT;

                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                        }
                    });
                }
                // AsyncTask<Void, Void, Void> still needs a return value, and null is the only
                // Void value.
                return null;
            }
        };
        // The task starts here; nothing else waits for its result, since every outcome is handled
        // inside doInBackground.
        mProcessCaller.execute();
    }
}
