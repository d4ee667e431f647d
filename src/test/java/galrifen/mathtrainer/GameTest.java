/*
 * Drives the game screens end to end under Robolectric. Helpers walk from the menu through
 * LevelActivity into PlayActivity, give chosen cells known values and colours, and tap them, so
 * each test can assert exact scores, visibility and screen changes. Host supplies the started
 * intents and the clock. Tests that only need ResultActivity build it straight from score,
 * function and level extras.
 */
package galrifen.mathtrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import galrifen.object.Cell;
import galrifen.object.Setting;

/** Jobs 4 to 7: level, player name, a round of play, the result. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Indexes match the functionId and levelId the game receives: 0 addition to 3 division, and 0
	 * easy to 3 free play.
	 */
	static final int[] OPERATIONS = { R.id.btnPlus, R.id.btnMinus, R.id.btnMultiply, R.id.btnDevide };
	static final int[] LEVELS = { R.id.btnLevelEasy, R.id.btnLevelMedium, R.id.btnLevelHard, R.id.btnLevelFreePlay };

	@Before
	public void setUp() {
		// MediaPlayer.create needs media info under Robolectric, and the game screen plays looping
		// music.
		Host.giveMediaInfo();
	}

	/** From the menu through LevelActivity, as a player who has played before. */
	static PlayActivity play(int function, int level) {
		return play(Robolectric.buildActivity(MenuActivity.class).setup().get(), function, level);
	}

	static PlayActivity play(MenuActivity menu, int function, int level) {
		// The check flag makes the level button open PlayActivity directly; the first test shows
		// that without it the button goes to PlayerName.
		Preferences.setCheck(true);
		menu.findViewById(OPERATIONS[function]).performClick();
		LevelActivity levels = Host.next(menu, LevelActivity.class);
		levels.findViewById(LEVELS[level]).performClick();
		return Host.next(levels, PlayActivity.class);
	}

	/** Gives the next free cells these values and one colour, sets the target and taps them in order. */
	static Cell[] tap(PlayActivity play, int target, int... values) {
		// Takes the first values.length entries of listCell, which after earlier hits are cells
		// still on the board. One shared colour makes each tap a single-colour hit.
		Cell[] cells = new Cell[values.length];
		play.targetNumber = target;
		for (int i = 0; i < values.length; i++) {
			cells[i] = play.listCell.get(i);
			cells[i].setValue(values[i]);
			cells[i].setOriginalBackgroundId(R.drawable.bg_cell_blue);
		}
		// Taps follow array order, which decides the result for subtraction and division.
		for (Cell cell : cells) {
			cell.performClick();
		}
		return cells;
	}

	@Test
	public void operationAndLevelButtonsOpenTheGameFirstThroughPlayerName() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Each operation is paired with the level of the same index, so both extras equal f.
		// Without the check flag, the level button opens PlayerName and finishes LevelActivity.
		for (int f = 0; f < 4; f++) {
			menu.findViewById(OPERATIONS[f]).performClick();
			LevelActivity levels = Host.next(menu, LevelActivity.class);
			assertEquals("Easy", Host.text(levels, R.id.btnLevelEasy));
			levels.findViewById(LEVELS[f]).performClick();
			Intent game = shadowOf(levels).getNextStartedActivity();
			assertEquals(PlayerName.class.getName(), game.getComponent().getClassName());
			assertEquals(f, game.getIntExtra("function", -1));
			assertEquals(f, game.getIntExtra("level", -1));
			assertTrue(levels.isFinishing());
		}
		menu.findViewById(R.id.btnPlus).performClick();
		LevelActivity levels = Host.next(menu, LevelActivity.class);
		// The menu button only finishes LevelActivity and starts nothing.
		levels.findViewById(R.id.btnMenu).performClick();
		assertTrue(levels.isFinishing());
		assertNull(shadowOf(levels).getNextStartedActivity());
	}

	@Test
	public void playerNameMustBeEnteredThenIsSavedAndTheGameOpens() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.btnDevide).performClick();
		LevelActivity levels = Host.next(menu, LevelActivity.class);
		levels.findViewById(R.id.btnLevelHard).performClick();
		PlayerName name = Host.next(levels, PlayerName.class);

		// An empty name shows a toast and keeps the screen open.
		name.findViewById(R.id.playerstart).performClick();
		assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(name).getNextStartedActivity());
		assertFalse(name.isFinishing());

		((EditText) name.findViewById(R.id.playername_edit)).setText("Ann");
		name.findViewById(R.id.playerstart).performClick();
		assertEquals("Ann", Preferences.GetPlayerNameSave());
		PlayActivity play = Host.next(name, PlayActivity.class);
		// Division and Hard arrive as 3 and 2 through PlayerName's extras. Starting also sets the
		// check flag, so later games skip the name screen.
		assertEquals(3, play.functionId);
		assertEquals(2, play.levelId);
		assertTrue(Preferences.GetCheck());
	}

	@Test
	public void aRoundOnTheBoardScoresAndTimesOutToTheResult() {
		PlayActivity play = play(0, 0);
		// An easy portrait board has 64 cells valued 2 to 9, and the clock starts at 25.
		assertEquals(64, play.listCell.size());
		for (Cell cell : play.listCell) {
			assertTrue(cell.getValue() >= 2 && cell.getValue() <= 9);
		}
		assertEquals("Target " + play.targetNumber, Host.text(play, R.id.textTarget));
		assertEquals("Time 25", Host.text(play, R.id.textTime));

		// Target 9 from 4 + 5: both cells hide and leave listCell, taking it from 64 to 62. Two
		// easy cells score 20, the one-colour hit raises the multiplier to 2, and a new target is
		// shown.
		Cell[] hit = tap(play, 9, 4, 5);
		assertEquals(View.INVISIBLE, hit[0].getVisibility());
		assertEquals(View.INVISIBLE, hit[1].getVisibility());
		assertEquals(62, play.listCell.size());
		assertEquals("Score: 20", Host.text(play, R.id.textScore));
		assertEquals("Multiplicator: 2", Host.text(play, R.id.textCounter));
		assertEquals("Target " + play.targetNumber, Host.text(play, R.id.textTarget));

		// 26 seconds run past the 25-second clock. The game finishes and starts ResultActivity,
		// and 20 becomes both the global line and the saved easy addition best.
		Host.seconds(26);
		ResultActivity result = Host.next(play, ResultActivity.class);
		assertTrue(play.isFinishing());
		assertEquals("Score: 20", Host.text(result, R.id.textScore));
		assertEquals("Global High Score: 20", Host.text(result, R.id.textHighScoreGlobal));
		assertEquals("20", Setting.load(Setting.KEY_HIGH_SCORE_EASY_ADD, result));

		// Play again reopens PlayActivity with the same function and level, and the menu button
		// goes back to MenuActivity.
		result.findViewById(R.id.btnStart).performClick();
		PlayActivity again = Host.next(result, PlayActivity.class);
		assertEquals(0, again.functionId);
		assertEquals(0, again.levelId);
		result.findViewById(R.id.btnMenu).performClick();
		Host.next(result, MenuActivity.class);
	}

	@Test
	public void eachOperationHitsItsTargetInTapOrder() {
		PlayActivity sub = play(1, 0);
		// In subtraction, 9 - 4 hits 5 but 4 - 9 misses, and a miss clears the selection.
		assertEquals(View.INVISIBLE, tap(sub, 5, 9, 4)[1].getVisibility());
		Cell[] wrongOrder = tap(sub, 5, 4, 9);
		assertEquals(View.VISIBLE, wrongOrder[1].getVisibility());
		assertTrue(sub.listCellClicked.isEmpty());

		PlayActivity mul = play(2, 0);
		assertEquals(View.INVISIBLE, tap(mul, 12, 3, 4)[1].getVisibility());

		PlayActivity div = play(3, 0);
		// 8 / 4 hits 2. 9 / 4 is not exactly 2, so the score stays at the 20 from the first hit.
		assertEquals(View.INVISIBLE, tap(div, 2, 8, 4)[1].getVisibility());
		Cell[] inexact = tap(div, 2, 9, 4);
		assertEquals(View.VISIBLE, inexact[1].getVisibility());
		assertEquals(20, div.gameInfo.getScore());
	}

	@Test
	public void scoreCountsCellsLevelAndTheMultiplierOfOneColour() {
		// Level 2 is Hard, where two mixed-colour cells score 40 against 20 on easy and 30 on
		// medium. The same pair in one colour adds another 40, because the multiplier it raises
		// counts only from the next hit. The third hit, three cells, adds 3 × 10 × 2 × 2 = 120,
		// for a total of 200.
		PlayActivity play = play(0, 2);
		Cell[] mixed = new Cell[] { play.listCell.get(0), play.listCell.get(1) };
		play.targetNumber = 9;
		mixed[0].setValue(4);
		mixed[0].setOriginalBackgroundId(R.drawable.bg_cell_red);
		mixed[1].setValue(5);
		mixed[1].setOriginalBackgroundId(R.drawable.bg_cell_green);
		mixed[0].performClick();
		mixed[1].performClick();
		assertEquals(40, play.gameInfo.getScore());
		assertEquals(1, play.playingStep);

		tap(play, 9, 4, 5);
		assertEquals(80, play.gameInfo.getScore());
		assertEquals(2, play.playingStep);
		tap(play, 9, 2, 3, 4);
		assertEquals(80 + 3 * 10 * 2 * 2, play.gameInfo.getScore());
		assertEquals(3, play.playingStep);
	}

	@Test
	public void anOvershootClearsTheSelectionAndItsColours() {
		PlayActivity play = play(0, 0);
		// With target 9, a single tapped 3 stays chosen and waits for more cells.
		Cell[] kept = tap(play, 9, 3);
		assertTrue(kept[0].isChosen());
		assertEquals(1, play.listCellClicked.size());

		Cell next = play.listCell.get(1);
		next.setValue(7);
		next.setOriginalBackgroundId(R.drawable.bg_cell_green);
		// 3 + 7 = 10 overshoots 9: both cells are unchosen, the list is emptied, and each cell
		// shows its stored colour again. Tapping the 7 afterwards starts a fresh selection.
		next.performClick();
		assertTrue(play.listCellClicked.isEmpty());
		assertFalse(kept[0].isChosen());
		assertFalse(next.isChosen());
		assertEquals(R.drawable.bg_cell_green, shadowOf(next.getBackground()).getCreatedFromResId());

		next.performClick();
		assertTrue(next.isChosen());
		assertEquals(1, play.listCellClicked.size());
	}

	@Test
	public void pauseFreezesTheCountAndTapsSoundAndInstructionFollow() {
		PlayActivity play = play(0, 0);
		assertEquals(View.VISIBLE, play.findViewById(R.id.textInstruction).getVisibility());
		// Two seconds take the clock from 25 to 23.
		Host.seconds(2);
		assertEquals("Time 23", Host.text(play, R.id.textTime));

		// Pausing relabels the button Play, pauses the music, holds the clock across 3 seconds,
		// hides the instruction and ignores cell taps.
		play.findViewById(R.id.btnPlay).performClick();
		assertEquals("Play", Host.text(play, R.id.btnPlay));
		assertFalse(play.mp3.isPlaying());
		Host.seconds(3);
		assertEquals("Time 23", Host.text(play, R.id.textTime));
		assertEquals(View.GONE, play.findViewById(R.id.textInstruction).getVisibility());
		play.listCell.get(0).performClick();
		assertFalse(play.listCell.get(0).isChosen());

		// Resuming restarts the clock, which reads 22 after one more second, and the music. The
		// sound button toggles the music and swaps its background to sound_off and back.
		play.findViewById(R.id.btnPlay).performClick();
		Host.seconds(1);
		assertEquals("Time 22", Host.text(play, R.id.textTime));
		assertTrue(play.mp3.isPlaying());
		Button sound = (Button) play.findViewById(R.id.btnSound);
		sound.performClick();
		assertFalse(play.mp3.isPlaying());
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		sound.performClick();
		assertTrue(play.mp3.isPlaying());
	}

	@Test
	public void aClearedBoardOrOneWithNoTargetLeftEndsTheGame() {
		PlayActivity play = play(0, 1);
		// On medium with only two cells left, clearing them with 4 + 5 ends the game at once with
		// a score of 30.
		play.listCell.subList(2, play.listCell.size()).clear();
		tap(play, 9, 4, 5);
		ResultActivity result = Host.next(play, ResultActivity.class);
		assertEquals("Score: 30", Host.text(result, R.id.textScore));

		// Each row holds the function, the target, two tapped values, then the two values left
		// over. After the 20-point easy hit, the remaining pair (6 and 6 for subtraction, 3 and 5
		// for division) is expected to offer no target, so the game ends.
		int[][] gameTapsAndLeft = { { 1, 5, 9, 4, 6, 6 }, { 3, 2, 8, 4, 3, 5 } };
		for (int[] game : gameTapsAndLeft) {
			PlayActivity stuck = play(game[0], 0);
			stuck.listCell.subList(4, stuck.listCell.size()).clear();
			stuck.listCell.get(2).setValue(game[4]);
			stuck.listCell.get(3).setValue(game[5]);
			tap(stuck, game[1], game[2], game[3]);
			assertEquals("Score: 20", Host.text(Host.next(stuck, ResultActivity.class), R.id.textScore));
		}
	}

	@Test
	public void onlyAHigherScoreBecomesTheBest() {
		// The menu only supplies a Context for saving. A saved 50 survives a score of 30, 60
		// replaces it, and other keys still read 0.
		Setting.save(Setting.KEY_HIGH_SCORE_HARD_MUL, "50", Robolectric.buildActivity(MenuActivity.class).setup().get());
		ResultActivity lower = result(30, 2, 2);
		assertEquals("50", Setting.load(Setting.KEY_HIGH_SCORE_HARD_MUL, lower));
		ResultActivity higher = result(60, 2, 2);
		assertEquals("60", Setting.load(Setting.KEY_HIGH_SCORE_HARD_MUL, higher));
		assertEquals("0", Setting.load(Setting.KEY_HIGH_SCORE_HARD_SUB, higher));
	}

	@Test
	public void theTenthGameAsksForARatingOnce() {
		// With 9 games stored, the first result asks nothing, the second shows the dialog and a
		// third asks nothing again. Yes opens the store page for this package.
		Setting.save(Setting.KEY_GAME_AMOUNT, "9", Robolectric.buildActivity(MenuActivity.class).setup().get());
		result(10, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ResultActivity tenth = result(10, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Zero seconds runs the work the click posted before the started intent is read.
		Host.seconds(0);
		Intent store = shadowOf(tenth).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=galrifen.mathtrainer", store.getDataString());

		// Resetting clears the latest dialog, so the check that follows sees only a newly shown
		// one.
		ShadowAlertDialog.reset();
		result(10, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The stored count no longer reads 10, which is why the prompt is not repeated.
		assertNotEquals("10", Setting.load(Setting.KEY_GAME_AMOUNT, tenth));
	}

	/**
	 * Builds ResultActivity straight from extras and skips the game; its setup is what saves the
	 * best score and counts the game.
	 */
	static ResultActivity result(int score, int function, int level) {
		Intent intent = new Intent().putExtra("score", score).putExtra("function", function).putExtra("level", level);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}
}
