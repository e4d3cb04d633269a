/*
 * Shows a list of video entries in a RecyclerView whose adapter is wrapped by a native-ad adapter.
 * The entries come either from JSON cached in the main activity's shared preferences or from an
 * AsyncTask that POSTs to the URL passed in the fragment arguments. newInstance puts the URL into
 * the arguments, onCreate copies it into the static videourl, and onCreateView either parses the
 * cache or starts getjson. getjson stores the response and hands it to parsing, which rebuilds the
 * static arrayList and notifies the static adapter. Whether the first entries are shown with a
 * lock image depends on preference keys ("first", "id", "link1" to "link9", "show") that parsing
 * reads and writes.
 */
package com.ralvavex.rajputvideostatus2018;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvavex.rajputvideostatus2018.Activity.rajsongMainActivity;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongmyapplication;
import com.ralvavex.rajputvideostatus2018.Utils.rajsongpojo;
import com.ralvavex.rajputvideostatus2018.adapter.rajsongFBNativeAdAdapter;
import com.ralvavex.rajputvideostatus2018.adapter.rajsongRecyclerAdapter;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class rajsongBlankFragmentv4 extends Fragment {
    /**
     * Holds the response stream between the two try blocks of getJsonFromUrl and keeps the last
     * value across calls.
     */
    InputStream is = null;
    /**
     * One list is shared by every instance because it is static, and the adapter made in
     * onCreateView wraps this same object. Both newInstance and parsing empty it before refilling.
     */
    public static ArrayList<rajsongpojo> arrayList = new ArrayList<>();
    /**
     * Last response text read by getJsonFromUrl; onPostExecute parses it from here rather than
     * from a return value.
     */
    String json;
    String linkUrl;
    RecyclerView videolist;
    LayoutInflater inflater;
    ViewGroup container;
    Bundle savedInstanceState;
    /**
     * Static, so each onCreate overwrites it, and getjson fetches whatever URL the most recently
     * created instance set.
     */
    private static String videourl;
    ProgressDialog pd;
    /**
     * Static and replaced on every onCreateView; parsing notifies whichever adapter was made last.
     */
    public static rajsongRecyclerAdapter adapter;
    /**
     * The object made here is replaced by the real application object in newInstance and
     * onCreateView before its ad ids are read.
     */
    rajsongmyapplication my = new rajsongmyapplication();

    /**
     * This is an instance method. It clears the shared static list and sets linkUrl on the
     * calling instance, not on the returned fragment. The URL travels in the arguments Bundle, so
     * it is restored when the framework recreates the fragment.
     */
    public rajsongBlankFragmentv4 newInstance(String url, Context context) {
        // The cast requires the app's Application class to be rajsongmyapplication; otherwise it
        // throws ClassCastException.
        my = (rajsongmyapplication) context.getApplicationContext();
        MobileAds.initialize(context, my.getVideo_id());
        linkUrl = url;
        // Emptying the shared list here means the new fragment does not start with entries left
        // from an earlier fragment.
        arrayList.clear();
        Bundle args = new Bundle();
        args.putString("LINK_URL", url);
        rajsongBlankFragmentv4 fragment = new rajsongBlankFragmentv4();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework calls this constructor when it recreates the fragment; the URL then comes back
     * through the arguments Bundle.
     */
    public rajsongBlankFragmentv4() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be given arguments, as newInstance does; without them getArguments()
        // returns null and this line throws NullPointerException.
        videourl = getArguments().getString("LINK_URL");

    }

    static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        // Cannot be dismissed by the user; getjson shows it before the fetch and dismisses it
        // after parsing.
        pd = new ProgressDialog(getContext());
        pd.setCancelable(false);
        pd.setMessage("Please Wait...");
        my = (rajsongmyapplication) getActivity().getApplicationContext();
        View layout = inflater.inflate(R.layout.rajvdfragment_blank, container, false);
        videolist = layout.findViewById(R.id.videolist);
        // A false "show" flag means the JSON stored by an earlier fetch is reused instead of the
        // network. A missing "json" key yields null, and parsing then leaves the list as it is.
        if (!rajsongMainActivity.sharedPreferences.getBoolean("show", true)) {
            // parsing() notifies the static adapter only if an earlier view made one; the adapter
            // made further down reads the filled list when it is attached.
            parsing(rajsongMainActivity.sharedPreferences.getString("json", null));
        } else {
            // Without a connection the host activity is finished, but the rest of this method
            // still runs and builds the list from whatever arrayList holds.
            if (isNetworkAvailable()) {
                // The task runs asynchronously, so this method returns before the data arrives.
                // The adapter made below is already set when onPostExecute parses and notifies it.
                getjson getjson = new getjson();
                getjson.execute();
            } else {
                Toast.makeText(getContext(), "Check your connection", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
        videolist.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Wraps the same static list object, so later changes made by parsing appear after
        // notifyDataSetChanged.
        adapter = new rajsongRecyclerAdapter(getContext(), arrayList);
        videolist.setAdapter(rajsongFBNativeAdAdapter.Builder.with(my.getNative_id(),
                adapter).build());

        return layout;
    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Expects a JSON object with a "data" array and a "count" field. A null result is skipped, and
     * the adapter is still notified at the end.
     */
    public void parsing(String result) {
        try {
            if (result != null) {
                JSONObject jo = new JSONObject(result);
                JSONArray array = jo.getJSONArray("data");
                // count is kept as a string and parsed with Integer.parseInt only inside the
                // locking branches. A non-numeric value throws NumberFormatException, which the
                // catch below does not list.
                String count = jo.getString("count");
                // The whole list arrives as one string in data[0]: entries are separated by "^^"
                // and fields by "**". Pattern.quote is needed because split() takes a regex and ^
                // and * are metacharacters. An entry needs four fields, so a shorter one is
                // skipped. The list is emptied first, so a view that fetches again does not add
                // the entries twice.
                String entries[] = array.getString(0).split(Pattern.quote("^^"));
                arrayList.clear();
                for (int i = 0; i < entries.length; i++) {
                    String split[] = entries[i].split(Pattern.quote("**"));
                    if (split.length < 4) continue;
                    // Removes every slash from the third field, for example "ab/c" becomes "abc".
                    // The "/" passed to replaceAll is a literal in regex.
                    if (split[2].contains("/")) {
                        split[2] = split[2].replaceAll("/", "");
                    }
                    // Entries built from the server's fourth field carry false; only the lock
                    // branches below use true, together with the lock image.
                    arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                }

                // On the very first parse, the first link is recorded under "link1" and nothing is
                // flagged. With no entry at all, arrayList.get(0) throws IndexOutOfBoundsException,
                // which the catch below ends the parse with.
                if (rajsongMainActivity.sharedPreferences.getBoolean("first", true)) {
                    rajsongMainActivity.sharedPreferences.edit().putBoolean("first", false).apply();
                    rajsongMainActivity.sharedPreferences.edit().putString("link1", arrayList.get(0).getLink()).apply();
                } else {
                    // The selected menu item is stored under "id", with nav_link1 as the default.
                    // Each case compares the first link in the new list with the one stored for
                    // that item, and an id matching no case leaves the list as parsed above.
                    switch (rajsongMainActivity.sharedPreferences.getInt("id", R.id.nav_link1)) {
                        case R.id.nav_link1: {
                            // If the first link differs from the one stored under "link1", the
                            // list is rebuilt with the first count entries locked. For example,
                            // with count "2" and five entries, indices 0 and 1 get the lock image
                            // and true, and indices 2 to 4 keep their own data. The index i runs
                            // over all entries, so a skipped short entry still uses up a position.
                            if (!rajsongMainActivity.sharedPreferences.getString("link1", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        // Builds an android.resource URI from R's package name and
                                        // the lock drawable's id, stored in place of the fourth
                                        // field.
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            }
                            break;
                        }
                        case R.id.nav_link2: {
                            // An empty "link2" means no link has been recorded for this item yet,
                            // so the else branch records the current first link and nothing is
                            // locked. Once a link is recorded, a different first link locks the
                            // first count entries. The stored link is not updated in that branch,
                            // so each later parse with a different first link locks them again.
                            if (!rajsongMainActivity.sharedPreferences.getString("link2", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link2", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                // Runs both when nothing was stored yet and when the stored link
                                // matches, so the stored value always equals the current first
                                // link afterwards.
                                rajsongMainActivity.sharedPreferences.edit().putString("link2", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                        // Follows the same rule as the nav_link2 case, using the "link3" key.
                        case R.id.nav_link3: {
                            if (!rajsongMainActivity.sharedPreferences.getString("link3", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link3", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                rajsongMainActivity.sharedPreferences.edit().putString("link3", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                        // Same rule as nav_link2, using "link4"; the cases for nav_link5 to
                        // nav_link9 repeat it with their own keys.
                        case R.id.nav_link4: {
                            if (!rajsongMainActivity.sharedPreferences.getString("link4", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link4", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                rajsongMainActivity.sharedPreferences.edit().putString("link4", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                        case R.id.nav_link5: {
                            if (!rajsongMainActivity.sharedPreferences.getString("link5", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link5", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                rajsongMainActivity.sharedPreferences.edit().putString("link5", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                        case R.id.nav_link6: {
                            if (!rajsongMainActivity.sharedPreferences.getString("link6", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link6", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                rajsongMainActivity.sharedPreferences.edit().putString("link6", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                        case R.id.nav_link7: {
                            if (!rajsongMainActivity.sharedPreferences.getString("link7", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link7", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                rajsongMainActivity.sharedPreferences.edit().putString("link7", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                        case R.id.nav_link8: {
                            if (!rajsongMainActivity.sharedPreferences.getString("link8", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link8", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                rajsongMainActivity.sharedPreferences.edit().putString("link8", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                        case R.id.nav_link9: {
                            if (!rajsongMainActivity.sharedPreferences.getString("link9", "").equals("")
                                    && !rajsongMainActivity.sharedPreferences.getString("link9", "").equals(arrayList.get(0).getLink())) {
                                arrayList.clear();
                                for (int i = 0; i < entries.length; i++) {
                                    String split[] = entries[i].split(Pattern.quote("**"));
                                    if (split.length < 4) continue;
                                    if (i < Integer.parseInt(count)) {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.lock).toString(), true));
                                    } else {
                                        arrayList.add(new rajsongpojo(split[0], split[1], split[2], split[3], false));
                                    }
                                }
                            } else {
                                rajsongMainActivity.sharedPreferences.edit().putString("link9", arrayList.get(0).getLink()).apply();
                            }
                            break;
                        }
                    }
                    // After any parse except the first, "show" is set back to true, so the next
                    // onCreateView fetches from the network instead of reusing the cache.
                    rajsongMainActivity.sharedPreferences.edit().putBoolean("show", true).apply();
                }
            }
        } catch (JSONException | IndexOutOfBoundsException e) {
            // Malformed JSON or an empty list ends the parse here. arrayList keeps whatever was
            // added before the failure, possibly nothing, and the adapter is still notified below.
            e.printStackTrace();
        }
        // The static adapter is null until the first onCreateView has made one.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * This sends a POST with no body. The response is decoded as UTF-8 and lines are joined
     * without separators. If the request fails, is keeps its previous value (initially null), the
     * read below throws and is only logged, and the previously stored json is returned.
     */
    public String getJsonFromUrl(String url) {
        try {
            // A new client is created for each call; nothing is reused between fetches.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The reader uses an 8-character buffer. readLine drops line breaks, so "{\n\"a\":1}"
            // is joined into "{\"a\":1}", which parses the same because the break was only
            // whitespace between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();
            // Caching the body under "json" lets a later view parse it without the network when
            // "show" is false.
            rajsongMainActivity.sharedPreferences.edit().putString("json", sb.toString()).apply();
        } catch (Exception e) {
            // Any failure while reading, including a null stream after a failed request, is only
            // logged, and json keeps its previous value.
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }

        return json;
    }

    /**
     * An inner, non-static task, so it uses the fragment's dialog, URL and json field.
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    public class getjson extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The returned string is ignored; onPostExecute reads the json field that
            // getJsonFromUrl set.
            getJsonFromUrl(videourl);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Parsing runs on the UI thread here, which lets parsing call notifyDataSetChanged on
            // the adapter directly.
            parsing(json);
            // Dismissed only after parsing returns, so the dialog stays up while the list is
            // rebuilt.
            pd.dismiss();
        }
    }

}
