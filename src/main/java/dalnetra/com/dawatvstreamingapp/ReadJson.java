/*
 * Sends an HTTP POST with no body to a URL and reads the whole response as text, which is either
 * parsed into a JSONObject or returned unparsed. Each method builds a new DefaultHttpClient per
 * call and shuts its connection manager down in finally. Results are kept in instance fields, so a
 * failed call returns whatever an earlier call on the same instance left there, or null on a new
 * instance.
 */
package dalnetra.com.dawatvstreamingapp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadJson {
    public JSONObject mJSONObject = null;
    public InputStream mInputStream = null;
    String json;

    public JSONObject getJsonFromURL(String url) {
        // defaultHttpClient
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost mHttpPost = new HttpPost(url);
            HttpResponse mHttpResponse = httpClient.execute(mHttpPost);
            Log.d("DAS", "mHttpResponse:" + mHttpResponse);

            HttpEntity mHttpEntity = mHttpResponse.getEntity();

            mInputStream = mHttpEntity.getContent();
            // The reader works on an 8-character buffer, so a long body is read in many small
            // chunks.
            BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream), 8);
            StringBuilder mStringBuilder = new StringBuilder();
            String line = null;
            while ((line = mBufferedReader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back, and the text
                // always ends with one even if the body did not.
                mStringBuilder.append(line + "\n");
            }
            mInputStream.close();
            json = mStringBuilder.toString();
            // Parse String to JSON object
            try {
                // A body that is not a JSON object only prints a stack trace and leaves
                // mJSONObject as it was, possibly null.
                mJSONObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            Log.d("DAS", "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("DAS", "IOException");
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, releasing the connections of a client that is
            // never reused.
            httpClient.getConnectionManager().shutdown();
        }
        // return JSON object
        return mJSONObject;

    }

    /**
     * Sends the same request and reads the body the same way as getJsonFromURL, but does no
     * parsing; on failure it returns the json text from an earlier call, or null.
     */
    public String getJsonStringFromURL(String url) {
        // defaultHttpClient
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost mHttpPost = new HttpPost(url);
            HttpResponse mHttpResponse = httpClient.execute(mHttpPost);
            Log.d("DAS", "mHttpResponse:" + mHttpResponse);

            HttpEntity mHttpEntity = mHttpResponse.getEntity();

            mInputStream = mHttpEntity.getContent();
            BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream), 8);
            StringBuilder mStringBuilder = new StringBuilder();
            String line = null;
            while ((line = mBufferedReader.readLine()) != null) {
                mStringBuilder.append(line + "\n");
            }
            mInputStream.close();
            json = mStringBuilder.toString();
        } catch (ClientProtocolException e) {
            Log.d("DAS", "ClientProtocolException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("DAS", "IOException");
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return json;

    }
}
