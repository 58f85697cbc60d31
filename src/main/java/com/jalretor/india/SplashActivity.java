/*
 * Loads the station list, from a cached file when it is recent enough and otherwise from the
 * network, then stores it in AppStorage and opens MainActivity. Two files in the cache directory
 * hold the shared state: time.txt keeps the millisecond time the cache window began, and music.txt
 * keeps the last good response. A network load tries a primary feed, then a mirror, and on final
 * failure shows a toast and closes. Both requests report through one listener, which parses first
 * and writes the cache only afterwards.
 */
package com.jalretor.india;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.SplashTimer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fm.radios.india.R;

import kotlin.text.StringsKt;

import storage.AppStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity extends AppCompatActivity {

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();
    /**
     * Shared by the primary and mirror requests, so both responses go to onRadioDataLoaded.
     */
    private final Response.Listener<String> responseListener = response -> onRadioDataLoaded(this, response);
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long j;
        String str;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        long readSplashTimestamp = readSplashTimestamp();
        // Zero means there is no usable timestamp, either because time.txt was just created or
        // because it is empty. The current time is stored and used instead, which puts the age
        // near 0 and forces a network load below.
        if (readSplashTimestamp == 0) {
            writeCacheFile(String.valueOf(System.currentTimeMillis()), "time.txt");
            j = System.currentTimeMillis();
        } else {
            j = readSplashTimestamp;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Cached data is used only when the stored time is more than 10 seconds old and within the cache duration
        if (10001 > currentTimeMillis - j || currentTimeMillis - j >= SplashTimer.getCacheDuration()) {
            new File(getCacheDir(), "music.txt").delete();
            writeCacheFile(String.valueOf(System.currentTimeMillis()), "time.txt");
            str = null;
        } else {
            str = getCachedMusic();
        }
        // A missing or empty cache falls through to the network.
        if (!(str == null || str.length() == 0)) {
            openMainFromJson(str);
            return;
        }
        RequestQueue newRequestQueue = Volley.newRequestQueue(this);
        requestQueue = newRequestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://feed.example/json/stations.json", this.responseListener,
                volleyError -> onPrimaryRequestFailed(this, newRequestQueue, volleyError));
        // Volley's own response cache is turned off, so music.txt is the only cache.
        stringRequest.setShouldCache(false);
        newRequestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads end with the screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private final long readSplashTimestamp() {
        try {
            File file = new File(getCacheDir(), "time.txt");
            if (file.exists()) {
                String readTextFile = readTextFile(file);
                if (readTextFile.length() > 0) {
                    // The text begins with a newline added by readTextFile, so it is trimmed
                    // before parsing. Content that is not a number makes parseLong throw
                    // NumberFormatException, which the IOException catch does not cover.
                    return Long.parseLong(StringsKt.trim(readTextFile).toString());
                }
            } else {
                file.createNewFile();
            }
            return 0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private final String getCachedMusic() {
        return readMusicFile();
    }

    /**
     * Puts a newline before every line, so a file holding "123" reads back as "\n123"; an empty
     * file yields "".
     */
    private final String readTextFile(File file) throws IOException {
        InputStream fileInputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            }
            sb.append("\n");
            sb.append(readLine);
        }
        fileInputStream.close();
        return sb.toString();
    }

    private final String readMusicFile() {
        try {
            File file = new File(getCacheDir(), "music.txt");
            if (file.exists()) {
                return readTextFile(file);
            }
            return null;
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e);
            return null;
        } catch (IOException e2) {
            Log.e("login activity", "Can not read file: " + e2);
            return null;
        }
    }

    /**
     * Parse errors escape as unchecked exceptions: onRadioDataLoaded catches them, while the
     * cached path in onCreate lets them propagate. Calling finish after startActivity keeps the
     * splash screen off the back stack.
     */
    private final void openMainFromJson(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONArray jSONArray = jSONObject.getJSONArray("radio_data");
            AppStorage.INSTANCE.setRadioData(jSONArray);
            Log.e("jsonObject: ", AppStorage.INSTANCE.getRadioData().toString());
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Overwrites the named file. A write failure is only logged, so callers carry on without the
     * cache or the timestamp.
     */
    private final void writeCacheFile(String str, String str2) {
        try {
            FileWriter fileWriter = new FileWriter(new File(getCacheDir(), str2));
            fileWriter.write(str);
            fileWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e);
        }
    }

    /**
     * The response is written to the cache only after openMainFromJson returns, so malformed JSON
     * is never cached; it is reported as a failed load.
     */
    private static final void onRadioDataLoaded(SplashActivity this$0, String response) {
        try {
            this$0.openMainFromJson(response);
            this$0.writeCacheFile(response, "music.txt");
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed response goes straight to the final failure without trying the mirror.
            onFallbackRequestFailed(this$0, null);
        }
    }

    /**
     * Reuses the same queue, so the stop in onDestroy also covers the mirror request.
     */
    private static final void onPrimaryRequestFailed(SplashActivity this$0, RequestQueue requestQueue, VolleyError volleyError) {
        System.out.println("That didn't work!");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://mirror.example/json/stations.json", this$0.responseListener,
                error -> onFallbackRequestFailed(this$0, error));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    // No stations could be loaded: says so and closes, so the next launch tries again
    private static final void onFallbackRequestFailed(SplashActivity this$0, VolleyError volleyError) {
        Toast.makeText(this$0, R.string.stations_not_loaded, Toast.LENGTH_LONG).show();
        this$0.finish();
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
