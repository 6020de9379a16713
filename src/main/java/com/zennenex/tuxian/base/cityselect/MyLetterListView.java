/*
 * Draws the 27 index letters, "#" then A to Z, in equal cells down the view. While the view is
 * pressed or dragged, it reports the letter under the finger. Drawing and touch use the same cell
 * arithmetic, so the reported letter is the one drawn at that height.
 */
package com.zennenex.tuxian.base.cityselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：# 和 A-Z
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// E.g. a 540-pixel-tall view gives 20-pixel cells and 14-pixel text.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(cell * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter is centred across the width, with its baseline 20% of a cell above the
			// cell's bottom, e.g. y = 16 for "#" in a 20-pixel cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// E.g. a touch at y = 130 in that view gives 130 / 540 * 27 = 6.5, truncated to 6,
			// which is "F".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Touches past the ends give an index outside 0 to 26 and are ignored rather than
			// clamped; a touch just above the top still truncates to 0.
			if (listener != null && index >= 0 && index < LETTERS.length) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Consuming every event, including ACTION_DOWN, keeps the later MOVE events coming to this
		// view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
