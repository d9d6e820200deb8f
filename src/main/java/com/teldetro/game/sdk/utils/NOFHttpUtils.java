package com.teldetro.game.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's HTTP helper: form POSTs to the server whose base address the manifest meta-data
 * NOF_SERVER_URL gives (e.g. "http://127.0.0.1:18093/"); paths are relative to it.
 */
public class NOFHttpUtils {

    public static int getIntFromMetaData(Context context, String key) {
        return Util.getIntFromMetaData(context, key);
    }

    /**
     * POSTs params as url-encoded UTF-8 form fields to base + path and returns the answer text.
     */
    public static String post(String path, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        String base = Util.getStringFromMetaData(NofBaseInfo.gContext, "NOF_SERVER_URL");
        Log.i("nof", "post " + path);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * post() with the fields given as name, value, name, value ...; the answer parsed as JSON.
     */
    public static JSONObject postJson(String path, String... kv) throws IOException, JSONException {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return new JSONObject(post(path, params));
    }
}
