/*
 * Shows a global high-score list fetched from a web service, with the player's own rank above it.
 * onCreate sets up Preferences and binds the views, then starts LoadAllProducts. That task shows a
 * progress dialog and POSTs the player name, the device ANDROID_ID and the total points. It parses
 * the returned rank and up to 30 entries into the shared score, Name and device arrays.
 * onPostExecute fills or hides the player's summary row and then calls function_list, which turns
 * the arrays into RowData items for CustomAdapter. The arrays, max_element and rank are written on
 * the background thread and read only from onPostExecute onward, so function_list must not run
 * before the task has finished.
 */
package galrifen.mathtrainer;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
 * A ListActivity whose list rows come from the web service response and whose header row comes
 * from the locally stored player data.
 */
public class HighScoreOption extends ListActivity {
    private LayoutInflater mInflater;
    /**
     * Row models handed to CustomAdapter; rebuilt from scratch on every function_list call.
     */
    private Vector<RowData> data;
    RowData rd;
    /**
     * Bitmap per row index, looked up by RowData.mId in getView; only the first max_element slots
     * are ever filled.
     */
    Bitmap buffer[] = new Bitmap[50000];
    boolean check = false;

    /**
     * Builds the list from the arrays filled by doInBackground, so it is only called from
     * onPostExecute. With max_element still 0 (failed or empty response) both loops are skipped
     * and an empty adapter is set.
     */
    public void function_list()
    {

        int i;

        // Each slot gets its own decode of the same placeholder asset, so 30 rows mean 30 separate
        // bitmaps in memory.
        for (i = 0; i < max_element; i++) {
            buffer[i] = getBitmapFromAsset("unknown");
        }

        data = new Vector<RowData>();

        // The row index j is stored as mId; getView uses it both to pick buffer[j] and to print
        // the position, so j = 0 shows as "1".
        for (int j = 0; j < max_element; j++) {
            try {
                rd = new RowData(buffer[j], j, Name[j], "Total Points : "
                        + score[j]);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            data.add(rd);
        }

        // R.id.title is the TextView ArrayAdapter would fill by default; getView replaces that
        // with its own binding.
        CustomAdapter adapter = new CustomAdapter(this,
                R.layout.listview_layout, R.id.title, data);

        setListAdapter(adapter);
        // Typing on the list filters rows by prefix match against RowData.toString().
        getListView().setTextFilterEnabled(true);

    }

    // Progress Dialog
    private ProgressDialog pDialog;

    // Creating JSON Parser object
    JSONParser jParser = new JSONParser();

    ArrayList<HashMap<String, String>> productsList;

    // url to get all products list
    private static String url_all_products = "http://highscores.example/WebServiceBrainTrainer/globalhighscore_ver5.php";

    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    /**
     * Key of the JSON array holding the ranked entries.
     */
    private static final String TAG_PRODUCTS = "products";
    /**
     * The "pid" value of each entry is what gets stored in score[] and shown as the points text.
     */
    private static final String TAG_PID = "pid";
    private static final String TAG_NAME = "name";

    // products JSONArray
    JSONArray products = null;

    TextView player_name, player_pos, player_score;
    ImageView own_img;
    LinearLayout layouthighscore;
    TextView titlename;
    /**
     * Number of parsed entries, capped at 30; stays 0 until a successful response is parsed.
     */
    int max_element;
    /**
     * Player's own rank from the response; the default 0, or any non-positive value, hides the
     * summary row.
     */
    int rank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_score_option);

        // Must run before the task starts, because doInBackground and onPostExecute read the
        // player name and points through Preferences.
        loadSharedPreferences();
        player_name = (TextView) findViewById(R.id.user_name);
        player_score = (TextView) findViewById(R.id.user_point);
        player_pos = (TextView) findViewById(R.id.user_rank);

        own_img = (ImageView) findViewById(R.id.user_own);
        layouthighscore = (LinearLayout) findViewById(R.id.layout_highscore);

        // Loading products in Background Thread
        new LoadAllProducts().execute();
        // Assigned after execute(), but onPostExecute, and with it the adapter's getView, can only
        // run on the main thread after onCreate returns, so mInflater is set by then.
        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The on-screen back button simply closes this screen.
        Button back = (Button) findViewById(R.id.back_cum);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    /**
     * Parallel arrays indexed by list position; entry i of score, Name and device all describe the
     * same response row.
     */
    String score[] = new String[5000];
    String Name[] = new String[5000];
    String device[] = new String[5000];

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

            // The dialog is cancelable, so the user can dismiss it while the request continues in
            // the background.
            pDialog = new ProgressDialog(HighScoreOption.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(true);
            // Replaces the default spinner with the color_change animation resource.
            pDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.anim.color_change));
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * getting All products from url
         */
        protected String doInBackground(String... args) {
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The device's ANDROID_ID is sent so the server can tell this device's entry apart.
            String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
            
            params.add(new BasicNameValuePair("name", Preferences.GetPlayerNameSave()));
            params.add(new BasicNameValuePair("andid", android_id));
            // Total points are sent as a decimal string, e.g. 1250 becomes "1250".
            params.add(new BasicNameValuePair("score",Preferences.getTotalPoints()+""));
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_all_products, "POST",
                    params);

            try {
                // Checking for SUCCESS TAG
                int success = json.getInt(TAG_SUCCESS);
                // rank is read before success is checked, so a response without a "rank" key goes
                // to the JSONException branch even when success is 1.
                rank = json.getInt("rank");
                System.out.println("Rank is "+rank);
                if (success == 1) {
                    // products found
                    // Getting Array of Products

                    products = json.getJSONArray(TAG_PRODUCTS);
                	// Caps the list at 30 rows: a response with 45 entries shows 30, one with 12
                	// shows 12.
                	max_element = Math.min(products.length(), 30);
                	for (int i = 0; i < max_element; i++) {

						JSONObject c = products.getJSONObject(i);

						// Storing each json item in variable
						String id = c.getString(TAG_PID);
						String name = c.getString(TAG_NAME);
						// Every entry must carry "deviceid", "pid" and "name"; a missing key
						// throws JSONException and ends the loop.
						device[i] = c.getString("deviceid");
						// score[i] receives the "pid" string, which function_list later shows as
						// "Total Points : " plus that value.
						score[i] = id;
						Name[i] = name;
						System.out.println(i + " id" + id + " name " + name + " divice " + device[i]);
					}
                } else {
                	// On a non-success status the activity is finished, and the toast is posted to
                	// the main thread because views can only be inflated and shown there.
                	finish();
                	runOnUiThread(new Runnable() { public void run() {

					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(
							R.layout.toastpopuphint,
							(ViewGroup) findViewById(R.id.custom_toast_layout_id2));
					TextView tv = (TextView) layout
							.findViewById(R.id.hint_text_toast);
					String s = "Please Check Your Internet Connection";
					tv.setText(s);
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
                	} });
                System.out.println("Not  successful");
                }
            } catch (JSONException e) {
                // A malformed response is handled like a non-success status: close the screen and
                // show the same connection hint.
                System.out.println("Caught Error");
                finish();
                runOnUiThread(new Runnable() { public void run() {

				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(
						R.layout.toastpopuphint,
						(ViewGroup) findViewById(R.id.custom_toast_layout_id2));
				TextView tv = (TextView) layout
						.findViewById(R.id.hint_text_toast);
				String s = "Please Check Your Internet Connection";
				tv.setText(s);
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
                } });
                e.printStackTrace();
            }
            // The result is unused; onPostExecute works only from the fields set above.
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after getting all products
            pDialog.dismiss();

            // The summary row is filled only for a positive rank, using the locally stored name
            // and points instead of values from the response.
            if(rank>0)
            {
	    
	            own_img.setImageBitmap(getBitmapFromAsset("unknown"));
	    
	            player_name.setText(Preferences.GetPlayerNameSave() + "");
	            player_pos.setText("Rank\n" + rank);
	            player_score.setText("Total Point :" + Preferences.getTotalPoints());
            	
            }
            else
            {
            	// INVISIBLE rather than GONE keeps the row's space in the layout.
            	layouthighscore.setVisibility(View.INVISIBLE);
            }

            // Runs in both branches, so the list is built even when the player has no rank.
            function_list();

        }

    }

    /**
     * Binds RowData to the listview_layout row, drawing the image from the activity's buffer and
     * the row number from mId.
     */
    private class CustomAdapter extends ArrayAdapter<RowData> {
        public CustomAdapter(Context context, int resource,
                             int textViewResourceId, List<RowData> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            RowData rowData = getItem(position);
            // A new row view and ViewHolder are created only when there is no recycled view to
            // reuse.
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.listview_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            }

            // The holder is read back from the tag for both fresh and recycled rows, so recycled
            // rows skip the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();            
            TextView title = holder.gettitle();
            // Tags the title with its list position.
            title.setTag(position);
            title.setText(rowData.mTitle);
            TextView detail = holder.getDetail();
            detail.setText(rowData.mDetail);

            ImageView image = holder.getImage();
            // The image comes from buffer by row index rather than from rowData.bmp, although both
            // point to the same bitmap here.
            image.setImageBitmap(buffer[rowData.mId]);
            TextView sr_no = holder.getSr_no();
            // Shows a 1-based position: mId 4 prints "5".
            sr_no.setText((rowData.mId + 1) + "");

            return convertView;
        }

        /**
         * Caches each child view on first access so findViewById runs at most once per child for
         * each inflated row.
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
     * Value holder for one list row; mId is the row's position in the response order.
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
            // ArrayAdapter's text filter matches against this string, so filtering sees the
            // bitmap's text form first, then the index, name and detail.
            return bmp + " " + mId + " " + mTitle + " " + mDetail;
        }
    }

    /**
     * Hands the default SharedPreferences and an editor to Preferences.setUp, which the
     * Preferences getters used later in this screen rely on.
     */
    private void loadSharedPreferences() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        Preferences.setUp(settings, editor);
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling.
        finish();
        super.onBackPressed();

    }
    
    //gets bitmap from the asset file
    private Bitmap getBitmapFromAsset(String strName)
    {
    	// Opens the bundled unknown.png asset; the strName argument does not affect which asset is
    	// read.
    	AssetManager assetManager = getAssets();

		InputStream istr = null;
		try {
			istr = assetManager.open("unknown.png");
		} catch (IOException e) {
			// handle exception
			System.out.println("Didnt get it");
			e.printStackTrace();
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 halves both dimensions, so a 200x200 image decodes as 100x100 and uses a
		// quarter of the memory.
		options.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeStream(istr, null, options);
		try {
			// The stream is closed after decoding; a failed open leaves istr null, so there is
			// nothing to close.
			if (istr != null) istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
    }
 
}
