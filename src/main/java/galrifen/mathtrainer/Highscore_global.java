/*
 * Shows a global leaderboard fetched from a remote script. onCreate reads shared preferences to
 * pick the orientation, then starts LoadAllProducts. That task POSTs the saved player name and the
 * device ANDROID_ID, and parses the JSON reply into the player's rank and the parallel arrays
 * score, Name and device, filling at most 50 entries. Back on the UI thread, onPostExecute fills
 * or hides the player's own row and then calls function_list. function_list loads one bitmap per
 * entry into buffer, wraps each entry in RowData, and hands the rows to CustomAdapter, which reads
 * buffer by row index.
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

public class Highscore_global extends ListActivity {

	
	
	private static String url_all_products = "http://highscore.example/WebServiceBrainTrainer/globalhighscore_ver04.php";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PID = "pid";
	private static final String TAG_NAME = "name";
	/**
	 * Slot i holds the avatar for leaderboard entry i; function_list fills it and getView reads it
	 * through RowData.mId.
	 */
	Bitmap[] buffer = new Bitmap[50000];
	boolean check = false ;
	/**
	 * The arrays score, Name and device are parallel: slot i of each comes from JSON entry i, and
	 * score holds that entry's "pid" value.
	 */
	String[] score = new String[5000];
	String[] Name = new String[5000];
	String[] device = new String[5000];

	TextView player_name,player_score,player_pos;
	LinearLayout layouthighscore;
	/**
	 * Written on the background thread from the reply's "rank" field and read in onPostExecute; a
	 * value above 0 shows the player's own row.
	 */
	int rank;
	JSONParser jParser = new JSONParser();

	// products JSONArray
	JSONArray products = null;
	RowData rd;
	/**
	 * Count of fully stored entries, set to i + 1 after each entry so it equals the loop count at
	 * the end; it stays 0 when success is not 1, which leaves the list empty.
	 */
	int max_element;
	private ProgressDialog pDialog;
	private LayoutInflater mInflater;
	private Vector<RowData> data;
	TextView titlename;
	ArrayList<HashMap<String, String>> productsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscore_global);
		loadSharedPreferences();
		if (Preferences.GetGameMode()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		player_name = (TextView) findViewById(R.id.player_name);
		player_score = (TextView) findViewById(R.id.player_point);
		player_pos = (TextView) findViewById(R.id.player_pos);
		layouthighscore = (LinearLayout) findViewById(R.id.layout_highscore);
		
		// The task starts before mInflater is assigned, but onPostExecute runs on the UI thread
		// only after onCreate returns, so getView finds mInflater set.
		new LoadAllProducts().execute();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	

	}

	/**
	 * Background Async Task to Load all product by making HTTP Request
	 * */
	class LoadAllProducts extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Highscore_global.this);
			pDialog.setMessage("Loading Highscores. Please wait...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting All products from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The ANDROID_ID is sent as "andid" with the player name, identifying this device to
			// the server.
			String android_id = Settings.Secure.getString(Highscore_global.this
					.getBaseContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			params.add(new BasicNameValuePair("name", Preferences.GetPlayerNameSave()));
			params.add(new BasicNameValuePair("andid", android_id));
			System.out.println("Name is "+Preferences.GetPlayerNameSave()+"device name is "+android_id);
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_all_products, "POST",
					params);

			// Check your log cat for JSON reponse
			Log.d("All Products: ", json.toString());
			

			try {
				// Checking for SUCCESS TAG
				int success = json.getInt(TAG_SUCCESS);
	        	// rank is read before success is checked, so a reply without "rank" throws here
	        	// and the product list is skipped as well.
	        	rank = json.getInt("rank");
	        	System.out.println("Rank is "+rank);

				if (success == 1) {
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_PRODUCTS);
					// Caps the list at 50: a reply with 120 entries stores 50, one with 30 stores
					// 30.
					int count = Math.min(products.length(), 50);

					// looping through the top 50 entries
					for (int i = 0; i < count; i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json item in variable
						String id = c.getString(TAG_PID);
						String name = c.getString(TAG_NAME);
						device[i] = c.getString("deviceid");
						score[i] = id;
						Name[i] = name;
						max_element = i + 1;
						System.out.println(i+" id"+id +" name "+name+" divice "+device[i]);

					}
        		}

				else {
					// no products found
                    System.out.println("Not  successful");
				}
			} catch (JSONException e) {
				System.out.println("Caught Error");
				e.printStackTrace();
			}

			// The result is unused; everything is handed to onPostExecute through fields.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String result) {
			// dismiss the dialog after getting all products
			pDialog.dismiss();
            // The name and total points come from local Preferences; only the position comes from
            // the server.
            if(rank>0)
            {
            	player_name.setText(""+Preferences.GetPlayerNameSave());
        		player_pos.setText(""+rank);
        		player_score.setText(""+Preferences.getTotalPoints());
            }
            else {
				// INVISIBLE hides the player's row but keeps its space in the layout.
				layouthighscore.setVisibility(View.INVISIBLE);
			}
    		
        	// Runs even when loading failed; with max_element 0 the adapter is simply empty.
        	function_list();

			}
	}
    /**
     * Runs on the UI thread after the fetch. It decodes one bitmap per entry and then builds the
     * RowData list for the adapter, so the first max_element slots of Name and score must already
     * be filled.
     */
    public void function_list(){
    	
    	InputStream istr = null;
    	for (int i = 0; i < max_element; i++) {

    		try {
    			
    			// An empty or missing name opens no asset, and the slot ends up without an image.
    			if (Name[i] == null || Name[i].length() == 0) {
    				istr = null;
    			} else {
    				// The asset is chosen by the lower-cased first letter of the name, so "Anna"
    				// loads "a.png".
    				istr = getAssets().open(Name[i].toLowerCase().charAt(0)+".png");
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

    		buffer[i] = BitmapFactory.decodeStream(istr);
    		try {
    			if (istr != null) istr.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

		}
        
		// Each row keeps index i as mId, which serves both as its buffer index and as its
		// displayed position.
		data = new Vector<RowData>();

		for (int i = 0; i < max_element; i++) {

			try {
				rd = new RowData(buffer[i], i, Name[i], score[i]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}

		CustomAdapter adapter = new CustomAdapter(this,
				R.layout.listview_layout, R.id.title, data);
		setListAdapter(adapter);
		// Enables type-to-filter on the list.
		getListView().setTextFilterEnabled(true);
    	
    }
	/**
	 * Hands the default SharedPreferences and an editor to the static Preferences holder; this
	 * must run before any Preferences getter, as it does in onCreate.
	 */
	private void loadSharedPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Preferences.setUp(settings, editor);
	}

	/**
	 * Inflates rows itself with mInflater and binds each field by hand, ignoring the single text
	 * view that ArrayAdapter would otherwise fill.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowData rowData = getItem(position);

			// A ViewHolder is attached only to freshly inflated views; recycled views reuse the
			// one already in their tag.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.listview_layout, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView title = holder.gettitle();
			title.setTag(position);
			title.setText(rowData.mTitle);

			TextView detail = holder.getDetail();
			// The detail line shows the score slot, which holds the entry's "pid" value.
			detail.setText("Points :" + rowData.mDetail);

			ImageView image = holder.getImage();
			// Reads the same bitmap as rowData.bmp, going through the shared buffer by mId.
			image.setImageBitmap(buffer[rowData.mId]);

			TextView sr_no = holder.getSr_no();
			// Positions are 1-based: mId 0 shows "1".
			sr_no.setText(""+(rowData.mId+1));
			
			return convertView;
		}

		/**
		 * Looks up each child view lazily on the first getter call, then returns the cached
		 * reference on reuse.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView title = null;
			private TextView detail = null;
			private TextView sr_no = null;
			private ImageView image = null;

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

	private class RowData {
		protected String mTitle;
		protected int mId;
		protected String mDetail;
		protected Bitmap bmp;

		RowData(Bitmap bitmap, int id, String title, String detail) {
			bmp = bitmap;
			mId = id;
			mTitle = title;
			mDetail = detail;
		}

		@Override
		public String toString() {
			// Joins all four fields with spaces.
			return bmp + " " + mId + " " + mTitle + " " + mDetail;
		}
	}

}
