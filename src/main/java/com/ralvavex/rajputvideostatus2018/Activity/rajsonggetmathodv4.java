package com.ralvavex.rajputvideostatus2018.Activity;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * Fetches a JSON document as the screens do: a POST with no body, the response read as
 * UTF-8, the encoding of JSON, with its lines joined.
 */
public class rajsonggetmathodv4 {

    // Returns the response text, or null when the request or the read fails.
    public String getJsonFromUrl(String url) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            InputStream is = httpClient.execute(new HttpPost(url)).getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            return sb.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
            return null;
        }
    }
}
