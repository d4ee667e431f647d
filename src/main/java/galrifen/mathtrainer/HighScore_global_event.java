/*
 * Shows the ranked entries of one named event, fetched from a web service. onCreate reads the
 * event name from the launching intent, sets orientation from the stored game mode and starts
 * LoadAllProducts. The task POSTs the player name, event name and ANDROID_ID, then stores the rank
 * and the entries in the parallel score, Name and device arrays. Unlike the overall list, the
 * entry count is limited only by the response and the array sizes. onPostExecute fills or hides
 * the player's summary row and calls function_list, which loads a letter image per row and hands
 * RowData items to CustomAdapter.
 */
package galrifen.mathtrainer;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ListActivity fed by LoadAllProducts; all list state lives in the activity fields shared with
 * the task.
 */
public class HighScore_global_event extends ListActivity {
    private LayoutInflater mInflater;
    private Vector<RowData> data;
    RowData rd;
    /**
     * Per-row images indexed by list position, filled by function_list from the first letter of
     * each name.
     */
    Bitmap buffer[] = new Bitmap[500000];
    boolean check = false;
    /**
     * Number of valid rows in the arrays, set by doInBackground and read by function_list.
     */
    int totalelement = 0;

    /**
     * Runs from onPostExecute after the arrays are filled; with totalelement 0 it sets an empty
     * adapter.
     */
    public void function_list()
    {

        InputStream istr = null;

        // each row shows the image asset named after the first letter of the player name
        for (int i = 0; i < totalelement; i++) {
            // Reset on every pass, so a row whose name is empty or whose asset is missing cannot
            // reuse the previous row's stream.
            istr = null;
            // A name such as "Alice" opens "a.png"; a null or empty name skips the lookup.
            if (Name[i] != null && Name[i].length() > 0) {
                try {
                    istr = getAssets().open(
                            Name[i].toLowerCase().charAt(0) + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // BitmapFactory.decodeStream returns null for a null stream, so such rows get no
            // image.
            buffer[i] = BitmapFactory.decodeStream(istr);
            try {
                if (istr != null) istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        data = new Vector<RowData>();

        // The detail text is the raw score string; getView adds the "Points :" prefix.
        for (int j = 0; j < totalelement; j++) {
            try {
                rd = new RowData(buffer[j], j, Name[j], score[j]);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            data.add(rd);
        }

        // R.id.title is the default text target of ArrayAdapter; getView does the binding itself.
        CustomAdapter adapter = new CustomAdapter(this,
                R.layout.listview_layout, R.id.title, data);

        setListAdapter(adapter);
        getListView().setTextFilterEnabled(true);

    }

    // Progress Dialog
    private ProgressDialog pDialog;

    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    ArrayList<HashMap<String, String>> productsList;

    // url to get all products list
    private static String url_all_products = "http://highscores.example/WebServiceBrainTrainer/globalhighscore_event.php";

    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCTS = "products";
    private static final String TAG_PID = "pid";
    private static final String TAG_NAME = "name";

    // products JSONArray
    JSONArray products = null;

    TextView player_name, player_pos, player_score;

    LinearLayout layouthighscore;
    TextView titlename;
    int max_element;
    int rank;
    /**
     * Event name from the launching intent; sent to the server as "eventid".
     */
    String eventname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_score_global_event);

        player_name = (TextView) findViewById(R.id.player_name_event);
        player_score = (TextView) findViewById(R.id.player_point_event);
        player_pos = (TextView) findViewById(R.id.player_pos_event);

        layouthighscore = (LinearLayout) findViewById(R.id.layout_highscore_event);

        // Preferences must be set up before GetGameMode is read and before the task uses the
        // player name.
        loadSharedPreferences();
        if (Preferences.GetGameMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Expects the "eventname" extra set by HighScore_EventNameEntry.
        eventname = getIntent().getStringExtra("eventname").toString();
        System.out.println("event name" + eventname);

        // Loading products in Background Thread
        new LoadAllProducts().execute();
        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Parallel arrays indexed by response position; their length is one bound on totalelement.
     */
    String score[] = new String[500000];
    String Name[] = new String[500000];
    String device[] = new String[500000];

    /**
     * Background Async Task to Load all product by making HTTP Request
     */
    class LoadAllProducts extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HighScore_global_event.this);
            pDialog.setMessage("Loading Highscores. Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user must wait until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting All products from url
         */
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The device's ANDROID_ID identifies this device's entry on the server.
            String android_id = Settings.Secure.getString(getBaseContext()

                    .getContentResolver(),

                    Settings.Secure.ANDROID_ID);

            params.add(new BasicNameValuePair("name", Preferences

                    .GetPlayerNameSave()));
            // The typed event name is what selects the event on the server.
            params.add(new BasicNameValuePair("eventid", eventname));
            params.add(new BasicNameValuePair("andid", android_id));

            System.out.println("Name is " + Preferences.GetPlayerNameSave() + "device name is "
                    + android_id + "Event name " + Preferences.GetEVENT());
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_all_products, "POST",
                    params);

            // Check your log cat for JSON reponse
            Log.d("All Products: ", json.toString());

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                // rank is read before the success check, so a response without "rank" goes to the
                // JSONException branch.
                rank = json.getInt("rank");
                System.out.println("Rank is " + rank);
                if (success == 1) {
                    // products found
                    // Getting Array of Products

                    products = json.getJSONArray(TAG_PRODUCTS);
                    // No 30-row cap here: 120 entries give 120 rows, and only array lengths of
                    // 500000 could limit the count further.
                    totalelement = Math.min(products.length(),
                            Math.min(Name.length, buffer.length));
                    System.out.println("successful");
                    // looping through All Products
                    for (int i = 0; i < totalelement; i++) {

                        JSONObject c = products.getJSONObject(i);

                        // Storing each json item in variable
                        String id = c.getString(TAG_PID);
                        String name = c.getString(TAG_NAME);
                        device[i] = c.getString("deviceid");
                        // The "pid" value is stored as the score and shown after "Points :".
                        score[i] = id;
                        Name[i] = name;
                        System.out.println(i + " id" + id + " name " + name + " divice " + device[i]);

                    }
                } else {
                    // On a non-success status only a toast is shown and the activity stays open;
                    // onPostExecute still runs and, with no rows parsed, builds an empty list.
                    runOnUiThread(new Runnable() { public void run() {
                        Toast.makeText(getBaseContext(), "Invalid Event Name", Toast.LENGTH_SHORT).show();
                    } });

                    System.out.println("Not  successful");
                }
            } catch (JSONException e) {
                // A malformed response is logged, and onPostExecute still runs with whatever
                // fields were set before the error.
                System.out.println("Caught Error");
                e.printStackTrace();
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all products
            pDialog.dismiss();
            // A positive rank shows the locally stored name and total points next to it.
            if (rank > 0) {
                player_name.setText(Preferences.GetPlayerNameSave() + "");
                player_pos.setText(rank + "");
                player_score.setText(Preferences.getTotalPoints() + "");
            } else {
                // INVISIBLE keeps the summary row's space in the layout.
                layouthighscore.setVisibility(View.INVISIBLE);
            }

            // Builds the list whether or not the player has a rank.
            function_list();

        }

    }

    private class CustomAdapter extends ArrayAdapter<RowData> {
        public CustomAdapter(Context context, int resource,
                             int textViewResourceId, List<RowData> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Reuses a recycled row when one is given and binds name, points, letter image and 1-based
         * position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            TextView title = null;
            TextView detail = null;
            ImageView image = null;
            TextView sr_no = null;

            RowData rowData = getItem(position);
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.listview_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            }
            holder = (ViewHolder) convertView.getTag();

            title = holder.gettitle();
            detail = holder.getDetail();
            image = holder.getImage();
            sr_no = holder.getSr_no();

            title.setTag(position);
            title.setText(rowData.mTitle);
            // Adds the "Points :" prefix here; RowData keeps the raw score.
            detail.setText("Points :" + rowData.mDetail);

            // The image is looked up by row index, so buffer and the row order must match.
            image.setImageBitmap(buffer[rowData.mId]);

            // 1-based position: mId 0 prints "1".
            sr_no.setText((rowData.mId + 1) + "");

            return convertView;
        }

        /**
         * Caches child views on first access so each recycled row avoids repeated findViewById
         * calls.
         */
        private class ViewHolder {
            private TextView title = null;
            private TextView detail = null;
            private TextView sr_no = null;
            private ImageView image = null;
            private View mRow;

            public ViewHolder(View row) {
                mRow = row;
            }

            public TextView gettitle() {
                if (null == title) {
                    title = (TextView) mRow.findViewById(R.id.title);
                }
                return title;
            }

            public TextView getDetail() {

                if (null == detail) {
                    detail = (TextView) mRow.findViewById(R.id.detail);
                }
                return detail;
            }

            public TextView getSr_no() {
                if (null == sr_no) {

                    sr_no = (TextView) mRow.findViewById(R.id.sr_no);
                }
                return sr_no;
            }

            public ImageView getImage() {
                if (null == image) {
                    image = (ImageView) mRow.findViewById(R.id.img);
                }
                return image;
            }

        }

    }

    /**
     * One list row; mId is the row's position in the response and indexes buffer.
     */
    private class RowData {
        protected Bitmap bmp;
        protected int mId;
        protected String mTitle;
        protected String mDetail;

        RowData(Bitmap bitmap, int id, String title, String detail) {
            bmp = bitmap;
            mId = id;
            mTitle = title;
            mDetail = detail;

        }

        @Override
        public String toString() {
            // ArrayAdapter's text filter matches against this string.
            return bmp + " " + mId + " " + mTitle + " " + mDetail;
        }
    }

    /**
     * Gives Preferences the default SharedPreferences and an editor before any of its getters are
     * used here.
     */
    private void loadSharedPreferences() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        Preferences.setUp(settings, editor);
    }

}
