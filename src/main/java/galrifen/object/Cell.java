/*
 * A board TextView that carries a numeric value and a chosen flag. The colour is stored and shown
 * in one call, so the stored id always matches the background last set through that setter.
 */
package galrifen.object;

import android.content.Context;
import android.widget.TextView;

/**
 * One number on the game board. It keeps its colour as originalBackgroundId so that PlayActivity
 * can show it again after the cell was chosen.
 */
public class Cell extends TextView {
	private int value;
	private boolean chosen;
	private int originalBackgroundId;

	public Cell(Context context) {
		super(context);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isChosen() {
		return chosen;
	}

	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}

	public int getOriginalBackgroundId() {
		return originalBackgroundId;
	}

	// keeps the id and shows it as the background
	public void setOriginalBackgroundId(int originalBackgroundId) {
		this.originalBackgroundId = originalBackgroundId;
		setBackgroundResource(originalBackgroundId);
	}
}
