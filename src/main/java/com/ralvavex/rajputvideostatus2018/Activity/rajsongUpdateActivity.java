package com.ralvavex.rajputvideostatus2018.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvavex.rajputvideostatus2018.R;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches an update notice from the UpdateUrl string resource and shows it in a dialog that cannot
 * be cancelled. The dialog's button opens a store page. When offline, the activity closes at once.
 */
public class rajsongUpdateActivity extends AppCompatActivity
{
    InputStream is=null;
    String json="";
    String msg;
    String[] pop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no connected network, the activity finishes before any request is made or dialog is
        // shown.
        if(isNetworkAvailable())
        new updatetask().execute();
        else
            finish();
    }

    public void popup(){
        AlertDialog.Builder builder = new AlertDialog.Builder(rajsongUpdateActivity.this);
        LayoutInflater li = LayoutInflater.from(rajsongUpdateActivity.this);
        View dialogView = li.inflate(R.layout.rajvdcustomalert, null);
        Button mbutton = dialogView.findViewById(R.id.button);
        TextView mMessage = dialogView.findViewById(R.id.textView);

        mbutton.setText(pop[1]);
        builder.setCancelable(false);

        mMessage.setText(msg);

        mbutton.setOnClickListener(new MarketClickListener());
        builder.setView(dialogView);
        builder.show();
    }

    public class updatetask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            rajsonggetmathodv4 jsonParser = new rajsonggetmathodv4();
             // The result goes into a field so onPostExecute, which runs on the main thread, can
             // read it after the background fetch.
             json = jsonParser.getJsonFromUrl(getResources().getString(R.string.UpdateUrl));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
parse();
            // This must follow parse(), because popup reads pop[1] and msg, which parse fills in.
            // A notice that could not be read closes the screen, as being offline does.
            if (pop == null) {
                finish();
                return;
            }
            popup();



        }
    }

    class MarketClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The market: scheme opens the store app. If no activity handles it, the web URL
                // is opened instead, using the same package id from pop[2].
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("market://details?id="+pop[2])));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+pop[2])));
            }
        }
    }

    /**
     * Expected shape is {"data":["<text>****<button label>****<package id>", ...]}, and only
     * element 0 is read. msg is the text between the first and second colon of the first piece, so
     * "Msg:New version" gives "New version". When the fetch failed or the text is not of this
     * shape, pop is left null.
     */
    public void parse(){

        try {
            JSONObject ParentObject= new JSONObject(json);
            JSONArray ParentArray = ParentObject.getJSONArray("data");
            String popup=ParentArray.getString(0);
            // Each asterisk is escaped because split takes a regex, so the separator is four
            // literal asterisks.
            pop=popup.split("\\*\\*\\*\\*");
            msg=pop[0].split(":")[1];
        }catch (Exception e)
        {
            pop = null;
            e.printStackTrace();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
