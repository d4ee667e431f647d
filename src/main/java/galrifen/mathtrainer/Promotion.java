/*
 * Shows a grid of promoted apps and opens a web page for whichever cell is tapped. The arrays
 * web_links, play_link, Names and ImageNames run in parallel. Each has 24 entries, and grid
 * position N uses entry N of each: the adapter draws the title Names[N] with the asset
 * promotion/ImageNames[N], and the click listener opens web_links[N]. The cell count comes from
 * Names alone, so adding, removing or reordering an entry means changing every array the same way.
 * Back presses are swallowed, so only the close button ends the screen.
 */
package galrifen.mathtrainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Promotion extends Activity{
	private GridView gridView;
	
	/**
	 * Close button; its listener is the only way this screen finishes, because onBackPressed does
	 * nothing.
	 */
	ImageButton btn;

	
	 
	/**
	 * Page to open for each cell, by grid position; every cell up to Names.length needs an entry
	 * here or tapping it throws.
	 */
	String web_links[] = {"http://www.kids-apps.example/english/reading%20comphrehension.html","http://www.kids-apps.example/english/nursery_rhymes_free.html"
			,"http://www.kids-apps.example/english/Top%20_Nursery%20_Rhyme_%20songs.html","http://www.kids-apps.example/english/best_nursery_rhymes.html",
			"http://www.kids-apps.example/english/Best_%20Nursery__%20Rhymes%20_Spanish.html","http://www.kids-apps.example/english/20%20_Top_%20Nursery_%20rhymes_%20free.html",
			"http://www.kids-apps.example/english/nursery_sing_learn.html","http://www.kids-apps.example/english/top_Spanish.html",
			"http://www.kids-apps.example/english/Math_%20Worksheet.html","http://www.kids-apps.example/english/Math_%20Flashcard_%20Free.html",
			"http://www.kids-apps.example/english/reading%20comphrehension.html","http://www.kids-apps.example/english/kids_flashcards.html",
			"http://www.kids-apps.example/english/Nursery%20_Rhymes.html","http://www.kids-apps.example/english/dots.html",
			"http://www.kids-apps.example/english/Flow%20_and%20_Loops.html","http://www.kids-apps.example/english/MathBrain_Trainer.html",
			"http://www.kids-apps.example/english/Word_%20search.html","http://www.kids-apps.example/english/colors.html",
			"http://www.kids-apps.example/english/Flag_%20Quiz_%20and%20_Map%20_Logo_%20Quiz.html","http://www.kids-apps.example/english/Trivia_%20Quiz.html",
			"http://www.kids-apps.example/english/Spelling_%20bee_%20free.html",
			"http://www.kids-apps.example/english/Word%20_Puzzle_%20free.html","http://www.kids-apps.example/english/guess%20_the_word.html",
			"http://www.kids-apps.example/english/4_pics_1_word.html"
};
	
	/**
	 * Holds 24 entries in the same order as the other three arrays.
	 */
	String play_link[]={"galrifen.bookreadingapp","galrifen.Nurseryrhymesvideovol1","galrifen.Nurseryrhymesvideovol2",
			"galrifen.nurseryrhymesImagesVol1","galrifen.spanishrhymesapp","galrifen.rhymesapp5vol1","galrifen.rhymesapp5vol2",
			"galrifen.Spanishnurseryrhymesvideovol1","galrifen.mathquiz","galrifen.mathquizflashcard",
			"galrifen.bookreadingapp","galrifen.kidsapp","galrifen.nurseryrhymesImagesVol2",
			"galrifen.dots","galrifen.loops","galrifen.mathtrainer","galrifen.wordSearch","galrifen.colortapbraingame",
			"galrifen.flagmapquiz","galrifen.triviaquiz","galrifen.spellingbee",
			"galrifen.wordpuzzle","funapp.fourpicsoneword2","funapp.fourpicsoneword"
			};
	 
		/**
		 * Cell titles; this array's length sets how many cells the grid shows, so the other arrays
		 * must be at least as long.
		 */
		String Names[] = {"READING COMPHREHENSION", "Nursery Rhymes", "Top Nursery Rhymes", 
				"Top Nursery",
				"Best Nursery Rhymes", "20 TOP NURSERY RHYMES",
				"Nursery Rhymes sing and learn","Top Nursery Rhymes", "Math Worksheet", "Math Flashcard", 
				"Book Reading", "Kids Flashcard",
				"Nursery Rhymes", "Dots","Loops and connect","Math Brain Trainer",
				"Word Search", "color", "Logo Quiz - Flag and Maps",
				"Trivia Quiz", "Spelling Bee",
				"Word Puzzle","Guess the Word","4 pics 1 Word"};
		
		
	 
		/**
		 * Asset file names under promotion/, one per cell; an entry may repeat, as the last two
		 * share one image.
		 */
		String ImageNames[] = { "reading.jpg","Nursery_Rhymes1.jpg", "nursery_rhymes.jpg",  
				"Nursery_Rhymes .jpg", 
				"new_nursery_rhymes.jpg", "top_20_nursery.jpg", 
				"icon.jpg", "nursery_rhymes_free.jpg", 
				"math_practice.jpg", "math.jpg", 
				"brain.jpg","kids.jpg", "new_nursery_rhymes.jpg",  
				 "dots_flow.jpg",
				"flow.jpg","brain_trainer.jpg","word_search.jpg",
				  "color.jpg",  "flag.jpg", 
				"trivia.jpg",  "spelling_bee.jpg",
				 "word_puzzle.jpg", "four_one.jpg",  "four_one.jpg"
				 };

	
	private ArrayList<String> link_array = new ArrayList<String>();
	private ArrayList<String> name_array = new ArrayList<String>();
	private ArrayList<String> web_linkarray = new ArrayList<String>();
	
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    
		
		
		 super.onCreate(savedInstanceState);
	        // Must come before setContentView, because Android rejects window features requested
	        // after the content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.promotion_activity);
	        
	        // Fixed-size list view over web_links; this local shadows the field of the same name,
	        // and the click listener reads this local.
	        final List<String> web_linkarray = Arrays.asList(web_links);
	        
	        btn = (ImageButton) findViewById(R.id.close_about);
	        btn.setOnClickListener(new Button.OnClickListener() {
	        	 
				@Override
				public void onClick(View v) {
					finish();
				}

	        });
	      
	        
					gridView = (GridView) findViewById(R.id.gridView);
					// The adapter reads the arrays directly, so nothing has to be loaded before it
					// is attached.
					ImageAdapter adapter = new ImageAdapter(this);
					adapter.notifyDataSetChanged();
					gridView.setAdapter(adapter);
			  
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	               
	                	  // position is the tapped cell's index, so it picks the matching entry of
	                	  // web_links; ACTION_VIEW leaves the choice of app to the system.
	                	  Uri uri = Uri.parse(web_linkarray.get(position));
	          	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	          	        startActivity(intent);
	            }});
	        
	        
	   	 
	}
	
	// Back button is disabled on this screen
	public void onBackPressed(){
	}

	/**
	 * Holds a cell's child views so that a recycled cell skips the findViewById lookups.
	 */
	class ViewHolder{
        ImageView imgcorrect;
        ImageView imglogo;
        TextView title;
    }  
	public class ImageAdapter extends BaseAdapter{
		  
		   private LayoutInflater mInflater;
		   private Context mContext;
		  
		   public ImageAdapter(Context context ) {
		      mInflater = LayoutInflater.from(context);
		      mContext = context;
		     
		   }
		  
		   
		   /**
		    * The cell count is Names.length, and ImageNames and web_links are indexed with the
		    * same position.
		    */
		   public int getCount() {
		      return Names.length;
		   }
		   
		   /**
		    * The click listener works from position alone, so no item object or stable id is
		    * supplied.
		    */
		   public Object getItem(int pos) {
		      return null;
		   }
		  
		   public long getItemId(int pos){
		      return 0;
		   }
		   
		   public View getView(int position, View convertView, ViewGroup parent) {
		      ViewHolder holder;
		      
		      // A null convertView means there is no cell to recycle, so one is inflated and its
		      // holder stored as the tag; otherwise the tag set here earlier is reused.
		      if (convertView == null) {
		          convertView = mInflater.inflate(R.layout.imglayout, null);
		          holder = new ViewHolder();
		          holder.title = (TextView) convertView.findViewById(R.id.title);
		          holder.imglogo = (ImageView) convertView.findViewById(R.id.imglogo);
		          holder.imgcorrect = (ImageView)convertView.findViewById(R.id.imgcorrect);
		          convertView.setTag(holder);
		      }
		      else {
		          holder = (ViewHolder) convertView.getTag();
		      }
		      holder.title.setText("" + Names[position].toUpperCase());
		      
		      // The tag keeps the name as written, while the visible text is upper-cased.
		      holder.title.setTag("" + Names[position]);
		      
		      holder.imgcorrect.setAdjustViewBounds(true);
		      holder.imgcorrect.setScaleType(ImageView.ScaleType.CENTER_CROP);
		      holder.imgcorrect.setPadding(1, 1, 1, 1);
		      
		      holder.imglogo.setAdjustViewBounds(true);
		      holder.imglogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		      holder.imglogo.setPadding(8, 8, 8, 8);
		      
		      InputStream ims = null;
				try {
					// Opens this position's asset each time a cell is bound; nothing is cached
					// between binds.
					ims = getAssets().open("promotion/"+ImageNames[position]);
					// load image as Drawable
					Drawable d = Drawable.createFromStream(ims, "image");
					// set image to ImageView
					holder.imglogo.setImageDrawable(d);
					ims.close();
				}
				catch(IOException ex) {
					// If the asset cannot be opened, the cell is returned with whatever drawable
					// it already held; for a recycled cell that is the previous cell's image.
					return convertView;
				}
		     
		      return convertView;
		   }
		 
		}
	
	    /**
	     * Walks the full list of installed applications and returns true at the first exact
	     * package-name match, or false if none matches.
	     */
	    public boolean isPackageExisted(String targetPackage) {
	        boolean installed  ;
	        PackageManager pm=getPackageManager();
	        List< ApplicationInfo> packages = pm.getInstalledApplications(0);
	        installed = false;
	        for (ApplicationInfo packageInfo : packages) {
	            if(packageInfo.packageName.equals(targetPackage))
	            {
	                installed =true;
	                break;
	            }
	        }

	        return installed ;



}}
