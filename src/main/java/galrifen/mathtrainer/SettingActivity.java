/*
 * Lets the player choose landscape or portrait play and, once a player name is saved, join an
 * event by id. The orientation choice is stored through Preferences, and the menu is then
 * relaunched. The event request runs in CreateNewProduct, which posts the saved name, the typed
 * event id and the device's ANDROID_ID. On a success code of 1 it passes the negated point total
 * to Preferences and records the event name. The typed text is kept in the edittext field because
 * the background task reads it after the click handler has returned.
 */
package galrifen.mathtrainer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends  Activity  {

	Button landscape;
	Button portrait;
	/**
	 * Copy of the game-mode value, refreshed from Preferences each time it is used.
	 */
	boolean flag;
	ImageButton share;
	ImageButton rate;
	ImageButton about;
	ImageButton download;
	
	EditText changedit;
	Button changeevent;
	String edittext;
	LinearLayout addevent;
	   /**
	    * Shared with the background task, which creates it in onPreExecute and dismisses it in
	    * onPostExecute.
	    */
	   private ProgressDialog pDialog;

	   // Creating JSON Parser object
	   JSONParser jsonParser = new JSONParser();
	   
	   /**
	    * Filled in doInBackground just before the request parameters are built.
	    */
	   private String android_id;

	   // url to register the player for an event
	   private static String url_insert = "http://kids-apps.example/WebServiceBrainTrainer/insertplayerevent.php";

	   // JSON Node names
	   private static final String TAG_SUCCESS = "success";
		private static final String TAG_MESSAGE = "message";

	 
	   		@Override
	   		protected void onCreate(Bundle savedInstanceState) {
	   			super.onCreate(savedInstanceState);
	   			setContentView(R.layout.setting);
	   			
	   			
	   			
	   			changedit = (EditText)  findViewById(R.id.changeevent);
	   			changeevent = (Button)  findViewById(R.id.changeeventbtn);
	   			addevent = (LinearLayout)  findViewById(R.id.addevent);
	   			// Must run before the Preferences getter on the next line and the ones below.
	   			loadSharedPreferences();
	   			
	   			
	   			// The event row is only made visible when a player name is saved; otherwise it
	   			// keeps the visibility set in the layout.
	   			if(!Preferences.GetPlayerNameSave().equals("")){
	   				addevent.setVisibility(View.VISIBLE);
	   			}
	   			
	   			
	   			changeevent.setOnClickListener(new View.OnClickListener() {
	   			    public void onClick(View v)
	   			    {
	   			        edittext = changedit.getText().toString();
	   			        // Only the empty string is rejected here; any other text goes on to the
	   			        // connection and player-name checks before the request starts.
	   			        if(edittext.equals(""))
	   			        	Toast.makeText(getBaseContext(), "Enter atleast 3 letter word",   Toast.LENGTH_SHORT).show();
	   			        else
	   			        {
	   			        	if(CheckInternet(getBaseContext())){
	   			        		if(Preferences.GetPlayerNameSave().equals(""))
	   			        			Toast.makeText(getBaseContext(), "Enter Player Name",   Toast.LENGTH_SHORT).show();
	   			        		else
	   			        		new CreateNewProduct().execute();
	   			        	}
	   			        	else{
	   			        		Toast.makeText(getBaseContext(), "NetWork Problem",   Toast.LENGTH_SHORT).show();
	   			        	}
	   			        }
	   			        
	   			    }
	   			});
	   			
	   			 if(Preferences.GetGameMode() == true){
	   		    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	   		        	
	   		        }
	   		        else {
	   		        	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	   		        	
	   		        }
	   			
	   			landscape=(Button)findViewById(R.id.landscape_btn);
	   			 // Switches to landscape only if not already there, then always relaunches the
	   			 // menu. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing menu
	   			 // instance, and finish closes this screen.
	   			 landscape.setOnClickListener(new View.OnClickListener() {
	   				 	
				 		
				@Override
				public void onClick(View v) {
					flag=Preferences.GetGameMode();
					if(flag==false)
					   {
						Preferences.setGameMode(true);
						// portrait is assigned further down; this works because the listener only
						// runs after onCreate completes.
						portrait.setBackgroundColor(getResources().getColor(R.color.white));
						landscape.setBackgroundColor(getResources().getColor(R.color.LightSeaGreen));
					
					   }
				
					 final Intent i = new Intent(SettingActivity.this, MenuActivity.class);
					 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(i);
					   finish();
		    		
				}
			});
			
			 portrait=(Button)findViewById(R.id.portrait_btn);
			
			 portrait.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					flag=Preferences.GetGameMode();
					if(flag==true)
					   {
						Preferences.setGameMode(false);
						landscape.setBackgroundColor(getResources().getColor(R.color.white));
						portrait.setBackgroundColor(getResources().getColor(R.color.LightSeaGreen));
					   }
					 final Intent i = new Intent(SettingActivity.this, MenuActivity.class);
					 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 startActivity(i);
					   finish();
				}
				
			});
			 
			 
			 // Both buttons are reset to white and the current mode's button is then highlighted,
			 // so exactly one shows LightSeaGreen.
			 flag = Preferences.GetGameMode();   
		      if (flag == true) {
		    	   
		    	        portrait.setBackgroundColor(getResources().getColor(R.color.white));
		    		    landscape.setBackgroundColor(getResources().getColor(R.color.white));
		    		    landscape.setBackgroundColor(getResources().getColor(R.color.LightSeaGreen));
		    		  

		    	 
		    		
		       }
		      else {
		    		 
		    	        portrait.setBackgroundColor(getResources().getColor(R.color.white));
		    		    landscape.setBackgroundColor(getResources().getColor(R.color.white));
		    		    portrait.setBackgroundColor(getResources().getColor(R.color.LightSeaGreen));
		    		 
		    		    
		        }
		      
		      
		      
	   			
	   			
	   			
	   			
	   		}
	   		/**
	   		 * True only when there is an active network that reports itself connected.
	   		 */
	   		public static boolean CheckInternet(Context context) {
	   			ConnectivityManager connectivityManager = (ConnectivityManager) context
	   					.getSystemService(Context.CONNECTIVITY_SERVICE);
	   			NetworkInfo activeNetInfo = connectivityManager
	   					.getActiveNetworkInfo();
	   			return activeNetInfo != null && activeNetInfo.isConnected();
	   		}
	   	/**
	   	 * Passes the default shared preferences and an editor to Preferences; onCreate calls it
	   	 * before the first Preferences getter.
	   	 */
	   	private void loadSharedPreferences() {
	   			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	   			SharedPreferences.Editor editor= settings.edit();
	   			Preferences.setUp(settings, editor);
	   			
	   			
	   			
	   		}
	   		 
	   	   
	   	   
	   	   
	   	  /**
	   	   * Runs the event registration off the UI thread. onPreExecute shows a non-cancelable
	   	   * progress dialog, doInBackground sends the request, and onPostExecute dismisses the
	   	   * dialog and closes the screen whatever the outcome.
	   	   */
	   	  class CreateNewProduct extends AsyncTask<String, String, String> {

	 		   @Override
	 		   protected void onPreExecute() {
	 		       super.onPreExecute();
	 		       pDialog = new ProgressDialog(SettingActivity.this);
	 		       pDialog.setMessage("Loading,Please wait...");
	 		       pDialog.setIndeterminate(false);
	 		       pDialog.setCancelable(false);
	 		       pDialog.show();
	 		   }

	 		   /**
	 		    * Registers the player for the entered event
	 		    * */
	 		   protected String doInBackground(String... args) {
	 			   
	 			   
	 			 // Read on the background thread and sent with the request as a per-device value.
	 			 android_id = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	 			   
	 		       // Building Parameters
	 		       List<NameValuePair> params = new ArrayList<NameValuePair>();
	 		       params.add(new BasicNameValuePair("name", Preferences.GetPlayerNameSave()));
	 		      // edittext was set by the click handler before execute() was called.
	 		      params.add(new BasicNameValuePair("eventid", ""+edittext));
	 		     params.add(new BasicNameValuePair("android_id", android_id));
	 		       
	 		       
	 		       
	 		       // send the player data via POST
	 		       JSONObject json = jsonParser.makeHttpRequest(url_insert,
	 		              "POST", params);

	 		       Log.d("Create Response", json.toString());

	 		      // check json success tag
	 		      try{ 
	 		    	  // Success must be exactly 1. The update then passes the negated current
	 		    	  // total (250 becomes -250), and the typed text is stored as the event name.
	 		    	  // Any other value only prints a message.
	 		    	  if(json.getInt(TAG_SUCCESS) == 1) {
	 		    		  int totalPoints = Preferences.getTotalPoints();
	 		    	     Preferences.updateTotalPoints(totalPoints* (-1));
	 		    	     Preferences.setEVENTName(edittext);
	 		    		 
	 		    	
	 		    		  
	 		    		 
	 		    	  }
	 		    	  else
	 		    		  System.out.println("Input Error");
	 		    	  
	 		    	  
	 		      }catch(JSONException e){
	 		    	  // A missing or non-integer success field ends up here, leaving the points
	 		    	  // and event name unchanged.
	 		    	  Log.d("Create Response", json.toString());
	 		    	  e.printStackTrace();
	 		      }

	 		       return null;
	 		   }

	 		   /**
	 		    * After completing background task Dismiss the progress dialog
	 		    * **/
	 		   protected void onPostExecute(String file_url) {
	 		       // dismiss the dialog once done
	 		       pDialog.dismiss();
	 		       // Closes the settings screen after both success and failure.
	 		       finish();
	 		       
	 		    
	 		   }
	 		
	 		

	 	   }
	   	  
	   @Override
	       public void onBackPressed() {
	       	super.onBackPressed();
	   		
	       }
	   			
	   
	 
}
