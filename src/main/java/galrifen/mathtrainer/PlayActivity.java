/*
 * Runs one round of a number-grid game in which the player selects cells whose sum, difference,
 * product or quotient equals a target, chosen by the "function" extra (0 to 3). onCreate loads the
 * shared Preferences, ads and orientation first, then loadControl binds views and creates the cell
 * lists before loadData builds the GameInfoManager, the board and the first target, so that order
 * must hold. Each cell click updates listCellClicked and calls checkResult, which scores a match,
 * removes the matched cells from listCell and asks calculateNextTarget for a new target or ends
 * the game through gameInfo.finish. The text on btnPlay doubles as the paused state.
 */
package galrifen.mathtrainer;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import galrifen.object.Cell;
import galrifen.object.GameInfoManager;
import galrifen.object.LanguageConfig;
import galrifen.object.Setting;

import java.util.ArrayList;
import java.util.Random;

public class PlayActivity extends BaseActivity implements OnClickListener{
	RelativeLayout reLayoutBoard;
	LinearLayout liLayoutAdview;
	/**
	 * playingStep is the score multiplier: it starts at 1, rises by one after each match made of a
	 * single color, and drops back to 1 after a mixed-color match.
	 */
	int screenWidth, screenHeight, levelId, functionId, playingStep,
			targetNumber;
	TextView textTarget, textTime,textCounter, textScore, textIntruction;
	Button btnPlay, btnSound;
	/**
	 * Cells still on the board, kept in shuffled order; target calculation reads only this list,
	 * so matched cells must be removed from it.
	 */
	ArrayList<Cell> listCell;
	/**
	 * Current selection in click order; for difference and quotient the first clicked cell is the
	 * minuend or dividend.
	 */
	ArrayList<Cell> listCellClicked;
	GameInfoManager gameInfo;
	/**
	 * Set only by the Play/Pause button, so onResume does not restart the timer and music after a
	 * pause the user chose.
	 */
	boolean isPause;
	private InterstitialAd interstitialAd;
	/**
	 * Hides the instruction text; showInstruction posts it with a delay.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			textIntruction.setVisibility(View.GONE);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		// Must run before Preferences.GetGameMode below, because every Preferences method reads
		// the static SharedPreferences set here.
		loadSharedPreferences();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		AdView adView = (AdView) findViewById(R.id.adView);
		
		AdRequest bannerRequest = new AdRequest.Builder().
				addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(bannerRequest);
		interstitialAd.loadAd(adRequest);
		// loadAd works asynchronously, so this call right after it may find nothing loaded;
		// onPostResume and onStop try to show the ad again.
		displayInterstitial();
		
		if (Preferences.GetGameMode()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// loadControl must come first: loadData passes textTime to GameInfoManager, and creatCell
		// fills the lists created in loadControl.
		loadControl();
		loadData();

	}
	
	private void loadSharedPreferences() {
		// Shared preferences for app settings
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Preferences.setUp(settings, editor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopMedia();
		gameInfo.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		gameInfo.pause();
		pauseMedia();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// After a user pause, resuming the activity leaves the timer and music stopped until Play
		// is pressed.
		if (!isPause) {
			gameInfo.continueCounting();
			replayMedia();
		}
	}
	
	@Override
    protected void onStop(){
       // Call the superclass implementation:
       super.onStop();
       
       displayInterstitial();
    }
	@Override
	protected void onPostResume() {
	  super.onPostResume();
	  displayInterstitial();
	}
	public void displayInterstitial() {
		
		if (this.interstitialAd.isLoaded()) {
			this.interstitialAd.show();
			
		  
		}
		
	  }
	
	@Override
	protected void loadControl() {
		super.loadControl();
		reLayoutBoard = (RelativeLayout) findViewById(R.id.reLayoutBoard);
		liLayoutAdview = (LinearLayout) findViewById(R.id.liLayoutAdview);
		textTarget = (TextView) findViewById(R.id.textTarget);
		textTime = (TextView) findViewById(R.id.textTime);
		textScore = (TextView) findViewById(R.id.textScore);
		textCounter = (TextView) findViewById(R.id.textCounter);
		textIntruction = (TextView) findViewById(R.id.textInstruction);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnSound = (Button) findViewById(R.id.btnSound);
		listCell = new ArrayList<Cell>();
		listCellClicked = new ArrayList<Cell>();
		

		btnPlay.setOnClickListener(this);
		btnSound.setOnClickListener(this);
	}
	
	
	 @Override
	 protected void loadData() {
		super.loadData();
		isPause = false;
		// The stored language setting must be a numeric string, or parseInt throws.
		languageId = Integer.parseInt(Setting.load(Setting.KEY_LANGUAGE_ID, this));
		// creat target
		Bundle bundle = getIntent().getExtras();
		// Without extras, no board, timer or target is created; only the music and labels are set
		// up.
		if (bundle != null) {
			functionId = bundle.getInt("function");
			levelId = bundle.getInt("level");
			gameInfo = new GameInfoManager(textTime, levelId, functionId,
					languageId, this, this);
			creatCell();
			// isStart is true so that calculateNextTarget does not treat the new board as
			// finished.
			calculateNextTarget(functionId, true);
			textTarget.setText(LanguageConfig.loadStringValue(R.array.target,
					languageId, PlayActivity.this)
					+ " " + String.valueOf(targetNumber));

			showInstruction(functionId);

			gameInfo.startCounting();

		}
		// play MP3
		startMediaPlayer(R.raw.river);
		// initiate playing step
		playingStep = 1;

		// load default language
		updateLanguage();
	}

	// update language
	public void updateLanguage() {
		textScore.setText(LanguageConfig.loadStringValue(R.array.score,
				languageId, PlayActivity.this));
		textCounter.setText(LanguageConfig.loadStringValue(R.array.multiplicators,
				languageId, PlayActivity.this));
		btnPlay.setText(LanguageConfig.loadStringValue(R.array.pause, languageId,
				PlayActivity.this));
	}

	/**
	 * Only ids 0 to 3 set a text; any other id keeps the layout's text, which is still hidden
	 * after five seconds.
	 */
	public void showInstruction(int functionId) {
		switch (functionId) {
		case 0:
			textIntruction
					.setText("Select numbers from the grid, preferably of same color whose sum is equal to Target below");
			break;
		case 1:
			textIntruction
					.setText("Select numbers from the grid, preferably of same color whose difference is equal to Target below");
			break;
		case 2:
			textIntruction
					.setText("Select numbers from the grid, preferably of same color whose product is equal to Target below");
			break;
		case 3:
			textIntruction
					.setText("Select numbers from the grid, preferably of same color whose quotient is equal to Target below");
			break;
		}
		// A Handler created on the main thread runs the runnable on the UI thread, where the view
		// can be changed.
		Handler handler = new Handler();
		handler.postDelayed(runnable, 5000);
	}

	// creat cells
	public void creatCell() {
		int[] colorArr = { R.drawable.bg_cell_blue, R.drawable.bg_cell_green,
				R.drawable.bg_cell_red };
		screenWidth = getScreenSize().widthPixels;
		screenHeight = getScreenSize().heightPixels;
		float fontSize = 0;
		
		if (Preferences.GetGameMode()) {
			// Example: portrait width 720 gives 21.6, and since 720 is over 700 that becomes about
			// 15.1.
			fontSize = screenHeight * 0.03f;
		} else {
			fontSize = screenWidth * 0.03f;
		}
		if (screenWidth >700) {
			fontSize = fontSize * 0.7f;
		}
		btnPlay.setTextSize(fontSize);

		textTarget.setTextSize(fontSize);
		textTime.setTextSize(fontSize);
		
		//get columm and row from game size
		int width;
		int height;
		int rowTotal = 0;
		int colTotal = 0;
		// Landscape uses an 11 by 6 grid, portrait 8 by 8. Each cell is 70% as tall as its slot
		// and rows are stacked 0.7 slot heights apart; a 720 by 1280 portrait screen gives 90 by
		// 112 cells, with row i starting at 112 times i.
		if (Preferences.GetGameMode()) {
			width = screenWidth / 11;
			height = screenHeight / 6;
			rowTotal = 6;
			colTotal = 11;
		} else {
			width = screenWidth / 8;
			height = screenHeight / 8;
			rowTotal = 8;
			colTotal = 8;
		}
		
		//create cells
		reLayoutBoard.removeAllViews();
		for (int i = 0; i < rowTotal; i++) {
			for (int j = 0; j < colTotal; j++) {
				final Cell cell = new Cell(PlayActivity.this);
				RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(
						width, (int) (height * 0.7));
				pr.setMargins(j * width, (int) (i * 0.7 * height), 0, 0);
				cell.setLayoutParams(pr);
				cell.setGravity(Gravity.CENTER);

				cell.setTextSize(fontSize);
				cell.setTypeface(null, Typeface.BOLD);
				cell.setTextColor(Color.WHITE);
				// nextInt(n) + 2 yields 2 to n + 1: sum and product get 2–9, 2–14, 2–24 or 2–34 by
				// level, difference and quotient get 2–9, 2–21, 2–31 or 2–51. No value is below 2,
				// so the modulo and division in quotient mode never divide by zero.
				if (functionId == 0 || functionId ==2 ) {
					if (levelId == 0) {
						cell.setValue(new Random().nextInt(8) + 2);
					} else if (levelId == 1) {
						cell.setValue(new Random().nextInt(13) + 2);
					} else if (levelId == 2) {
						cell.setValue(new Random().nextInt(23) + 2);
					} else {
						cell.setValue(new Random().nextInt(33) + 2);
					}
				} else {
					if (functionId == 1 || functionId==3) {
						if (levelId == 0) {
							cell.setValue(new Random().nextInt(8) + 2);
						} else if (levelId == 1) {
							cell.setValue(new Random().nextInt(20) + 2);
						} else if (levelId == 2) {
							cell.setValue(new Random().nextInt(30) + 2);
						} else {
							cell.setValue(new Random().nextInt(50) + 2);
						}
					}else {
						cell.setValue(new Random().nextInt(8) + 2);
					}

				}
				 
				cell.setText(String.valueOf(cell.getValue()));
				
				// A random one of three colors; a match counts toward the multiplier only when
				// every selected cell has the same color.
				cell.setOriginalBackgroundId(colorArr[new Random().nextInt(colorArr.length)]);
				cell.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Clicks do nothing while gameInfo.getStep() returns 0.
						if (gameInfo.getStep() !=0) {
						Cell item = (Cell) v;
						// A first click marks the cell white and checks the selection at once; a
						// second click removes it from the selection without a new check.
						if (!item.isChosen()) {
							item.setBackgroundResource(R.drawable.bg_cell_white);
							listCellClicked.add(item);
							item.setChosen(true);
							checkResult();
						} else {
							item.setOriginalBackgroundId(item
									.getOriginalBackgroundId());
							listCellClicked.remove(item);
							item.setChosen(false);
						}
					}
				}
				});
				reLayoutBoard.addView(cell);
				listCell.add(cell);
			}
		}

		// Shuffling means target searches that start at index 0 or use neighbouring indexes pick
		// random cells rather than the grid order.
		reOrderListCell();

	}

	// range listcell
	public void reOrderListCell() {
		// Copies the list, then repeatedly moves a randomly chosen cell back into listCell until
		// the copy is empty, giving a random order.
		ArrayList<Cell> middleCell = new ArrayList<Cell>();

		for (int i = 0; i < listCell.size(); i++) {
			middleCell.add(listCell.get(i));
		}
		listCell.clear();

		while (middleCell.size() != 0) {
			Cell cell = middleCell.get(new Random().nextInt(middleCell.size()));
			listCell.add(cell);
			middleCell.remove(cell);
		}
	}

	// check target
	private void checkResult() {
		if (listCellClicked.size() > 0) {
			int total = getResultFromListCellClicked(functionId);
			if (total == targetNumber) {
				// isMultiplicator stays true only if every selected cell shares the first cell's
				// color; the same loop hides each selected cell and removes it from listCell.
				boolean isMultiplicator = true;
				for (int i = 0; i < listCellClicked.size(); i++) {
					if (listCellClicked.get(i).getOriginalBackgroundId() != listCellClicked
							.get(0).getOriginalBackgroundId()) {

						if (isMultiplicator)
							isMultiplicator = false;
					}

					listCellClicked.get(i).setVisibility(View.INVISIBLE);
					listCell.remove(listCellClicked.get(i));

				}

				// Example: three cells at multiplier 2 add 3 × 10 × 2 = 60 times the level value,
				// cut to an int.
				gameInfo.setScore((int) (gameInfo.getScore()
						+ (listCellClicked.size() * 10 * playingStep * gameInfo
								.getLevelValue())));

				// The multiplier changes after scoring, so a same-color match raises the bonus for
				// the next match, not this one.
				if (isMultiplicator) {
					playingStep++;
				} else {
					playingStep = 1;
				}
				// Unlike updateLanguage, these two labels are fixed English text.
				textCounter.setText("Multiplicator: " + String.valueOf(playingStep));
				gameInfo.reset();

				textScore.setText("Score: "
						+ String.valueOf(gameInfo.getScore()));

				listCellClicked.clear();
				// May end the game instead of setting a new target when the remaining cells allow
				// none.
				calculateNextTarget(functionId, false);
				textTarget.setText(LanguageConfig.loadStringValue(R.array.target,
						languageId, PlayActivity.this)
						+ " " + String.valueOf(targetNumber));

			} else {
				// A total below the target keeps the selection so more cells can be added; a total
				// above it unselects every cell and clears the list.
				if (total >= targetNumber) {
					if (total > targetNumber) {

						// reset all listCellClicked item

						for (int i = 0; i < listCellClicked.size(); i++) {
							listCellClicked
									.get(i)
									.setOriginalBackgroundId(
											listCellClicked.get(i)
													.getOriginalBackgroundId());
							listCellClicked.get(i).setChosen(false);

						}

						listCellClicked.clear();

					}

				}
			}

		}
	}

	/**
	 * For difference and quotient a wrong pair returns targetNumber + 1, so checkResult treats it
	 * as an overshoot and clears it, while a single cell returns 0 and stays selected. Example
	 * with target 5: clicking 9 then 4 gives 5, a match; 4 then 9 gives -5, which becomes 6 and
	 * clears the selection. A quotient pair that does not divide evenly leaves result at 0 and
	 * stays selected until a third click.
	 */
	public int getResultFromListCellClicked(int functionId) {
		int result = 0;
		switch (functionId) {
		case 0:
			for (int i = 0; i < listCellClicked.size(); i++) {
				result += listCellClicked.get(i).getValue();
			}
			break;
		case 1:
			if (listCellClicked.size() == 2) {
				result = listCellClicked.get(0).getValue()
						- listCellClicked.get(1).getValue();
				if (result != targetNumber) {
					result = targetNumber + 1;
				}
			} else {
				if (listCellClicked.size() == 1) {
					result = 0;
				} else if (listCellClicked.size() > 2) {
					result = targetNumber + 1;
				}
			}

			break;
		case 2:
			result = 1;
			for (int i = 0; i < listCellClicked.size(); i++) {
				result *= listCellClicked.get(i).getValue();
			}
			break;
		case 3:
			result = 0;
			if (listCellClicked.size() == 2
					&& listCellClicked.get(0).getValue()
							% listCellClicked.get(1).getValue() == 0) {
				result = listCellClicked.get(0).getValue()
						/ listCellClicked.get(1).getValue();
				if (result != targetNumber) {
					result = targetNumber + 1;
				}
			} else {
				if (listCellClicked.size() == 1) {
					result = 0;
				} else if (listCellClicked.size() > 2) {
					result = targetNumber + 1;
				}
			}

			break;
		}
		return result;
	}

	// next target
	public void calculateNextTarget(int functionId, boolean isStart) {
		switch (functionId) {
		case 0:
			// Sum mode adds shuffled values from the front until the running total is 10 to 18 or
			// the list ends: 4, 3, 5 gives 4, 7, then 12 and stops. The list is then shuffled
			// again so those cells do not stay at the front.
			if (listCell.size() == 1) {
				targetNumber = listCell.get(0).getValue();
			} else if ((listCell.size() == 0) && (!isStart)) {
				gameInfo.finish();
			} else {
				// default value

				targetNumber = listCell.get(0).getValue();

				// end defaul value
				boolean isContinue = true;
				for (int i = 1; i < listCell.size() && isContinue; i++) {
					targetNumber += listCell.get(i).getValue();
					if (targetNumber > 9 && targetNumber < 19) {
						isContinue = false;
					}
				}
				reOrderListCell();
			}
			
			break;
		case 1:
			// caculate targetNumber
			targetNumber = 0;
			// A pair of equal values gives 0, so the loop draws another pair; a single cell gives
			// its own value, which is at least 2 and ends the loop.
			while (targetNumber == 0) {
				if (listCell.size() == 1) {
					targetNumber = listCell.get(0).getValue();
				}else if ((listCell.size() == 0) && (!isStart)) {
					gameInfo.finish();
					break;
				} else {
					// No pair differs when every remaining value is the same, so the game ends.
					boolean allEqual = true;
					for (Cell cell : listCell) {
						allEqual &= cell.getValue() == listCell.get(0).getValue();
					}
					if (allEqual) {
						gameInfo.finish();
						break;
					}
					// Uses a random cell and the one before it in the shuffled list, or index 1
					// when index 0 is drawn.
					int index = new Random().nextInt(listCell.size());
					int neighbourIndex;
					if (index == 0) {
						neighbourIndex = 1;
					} else {
						neighbourIndex = index - 1;
					}
					targetNumber = Math.abs(listCell.get(index).getValue()
							- listCell.get(neighbourIndex).getValue());
				}
			}
			break;
		case 2:
			if ((listCell.size() == 0) && (!isStart)) {
				gameInfo.finish();
			}else if (listCell.size() == 1) {
				targetNumber = listCell.get(0).getValue();
			}else {
				int index = new Random().nextInt(listCell.size());
				int neighbourIndex;
				if (index == 0) {
					neighbourIndex = 1;
				} else {
					neighbourIndex = index - 1;
				}
				int firstValue = listCell.get(index).getValue();

				// Example: neighbouring values 3 and 7 give the target 21.
				targetNumber = listCell.get(neighbourIndex).getValue() * firstValue;
			}
			break;
		case 3:
			// caculate targetNumber
			if ((listCell.size() == 0) && (!isStart)) {
				gameInfo.finish();
				break;
			}
			boolean continueRepeat = true;
			int firstDividendIndex = new Random().nextInt(listCell.size());
			for (int k = 0; k < listCell.size() && continueRepeat; k++) {

				// Tries each dividend from a random one on, looking for a different value that
				// divides it exactly. The last match found wins.
				int dividendIndex = (firstDividendIndex + k) % listCell.size();
				int dividend = listCell.get(dividendIndex).getValue();
				for (int i = 0; i < listCell.size(); i++) {
					if (i != dividendIndex) {
						if (dividend % listCell.get(i).getValue() == 0) {
							// Equal values are skipped so a quotient of 1 is never set. Example:
							// dividend 12 scanned against 5, 4 and 6 sets 3, then 2, and keeps 2.
							if (dividend != listCell.get(i).getValue()) {
								targetNumber = dividend
										/ listCell.get(i).getValue();
								continueRepeat = false;
							}
						}
					}
				}
			}
			// No remaining value divides another exactly, so the game ends.
			if (continueRepeat) {
				gameInfo.finish();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnSound:
			// The sound button only acts while btnPlay shows the Pause label, that is while the
			// game is running.
			if (btnPlay.getText().toString()
					.equals(LanguageConfig.loadStringValue(R.array.pause, languageId, PlayActivity.this))) {
				if (mp3.isPlaying()) {
					btnSound.setBackgroundResource(R.drawable.sound_off);
					pauseMedia();
				} else {
					btnSound.setBackgroundResource(R.drawable.sound_on);
					replayMedia();
				}
			}
			break;
		case R.id.btnPlay:

			// The current label decides the direction: Pause stops the timer and music and shows
			// Play; any other label resumes them.
			if (btnPlay
					.getText()
					.toString()
					.equals(LanguageConfig.loadStringValue(R.array.pause,
							languageId, PlayActivity.this))) {
				isPause = true;
				gameInfo.pause();
				btnPlay.setText(LanguageConfig.loadStringValue(R.array.play,
						languageId, PlayActivity.this));
				btnSound.setBackgroundResource(R.drawable.sound_off);
				pauseMedia();
			} else {
				isPause = false;
				gameInfo.continueCounting();
				btnPlay.setText(LanguageConfig.loadStringValue(R.array.pause,
						languageId, PlayActivity.this));
				btnSound.setBackgroundResource(R.drawable.sound_on);
				replayMedia();
			}
			break;
		default:
			break;
		

		}
		
	}
	
}
