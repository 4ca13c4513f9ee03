/*
 * Vertical index bar that draws '#' and A to Z down its height and reports the letter under the
 * finger. The first onDraw works out font size and spacing; every onDraw then paints the
 * background and the letters, highlighting the letter whose band holds the touch point.
 * onTouchEvent stores that point in point_y, calls notifyListUpdate and the LoadingCallback, and
 * redraws. setActivity must be called before touches arrive, because touch-down and touch-up call
 * the callback directly.
 */
package com.talromex.mway.ipc.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talromex.mway.ipc.callback.LoadingCallback;

public class LetterView extends View {
	private static final String LETTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int DEFAULT_BG_COLOR = Color.TRANSPARENT;
	private static final int DEFAULT_BG_COLOR_PRESSED = 0x55dcdcdc;	
	private static final int DEFAULT_TEXT_COLOR = 0xffbcbcbc;
	private static final int DEFAULT_TEXT_COLOR_PRESSED = 0xff00fcff;
	private static final int DEFAULT_TEXT_BG_COLOR_PRESSED = 0xfffb8f50;
	/**
	 * Cap on letter size in pixels, so tall views spread the letters out with padding instead of
	 * enlarging them.
	 */
	private static final int MAX_FONT_SIZE = 30;
	private int length = 0;
	private LoadingCallback activity;
	private Paint paint;
	private final char letters[];
	private int width = 0;
	private int height = 0;
	private int padding = 0;
	/**
	 * Y of the current touch in view pixels, or -1 when released. Values above 0 make onDraw paint
	 * the pressed background.
	 */
	private float point_y = -1;
	private int pressedBgId = -1;
	private Bitmap pressedBg = null;
	private int fontSize = 0;
	/**
	 * Last letter reported, so the callback fires only when the letter changes.
	 */
	private String letter = "";
	private int bgColor;
	private int bgColorPressed;
	private int textColor;
	private int textColorPressed;
	private int textBgColorPressed;
	private final Rect srcRect = new Rect(0, 0, 0, 0);
	private final Rect dstRect = new Rect(0, 0, 0, 0);

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		length = LETTER.length();
		letters = LETTER.toCharArray();
		bgColor = DEFAULT_BG_COLOR;
		bgColorPressed = DEFAULT_BG_COLOR_PRESSED;
		textColor = DEFAULT_TEXT_COLOR;
		textColorPressed = DEFAULT_TEXT_COLOR_PRESSED;
		textBgColorPressed = DEFAULT_TEXT_BG_COLOR_PRESSED;
	}

	/**
	 * Decodes only once the first onDraw has set width. Before that, onDraw calls this itself with
	 * the stored id.
	 */
	private void setPressedBg(int pressedBgId) {
		if (width > 0) {
			pressedBg = BitmapFactory.decodeResource(getResources(),
					pressedBgId);
		}
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getBgColorPressed() {
		return bgColorPressed;
	}

	public int getPressedBgId() {
		return pressedBgId;
	}

	public int getTextBgColorPressed() {
		return textBgColorPressed;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextColorPressed() {
		return textColorPressed;
	}

	/**
	 * Removes the top padding from the touch y and divides by one letter band (font size plus
	 * padding), clamping the index to the last letter. Example: padding 4, fontSize 20 and y 100
	 * give 96 / 24 = 4, which is 'D'.
	 */
	public void notifyListUpdate() {
		float y = this.point_y - padding;
		int curIndex = 0;
		//fix divide zero
		if(fontSize + padding == 0){
			curIndex = 0;
		}else{
			curIndex = (int) y / (fontSize + padding);
			if (curIndex >= length) {
				curIndex = length - 1;
			}
		}
		String c = "" + letters[curIndex];
		if (!c.equals(letter)) {
			letter = c;
			activity.setListSeletion(letter);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Layout runs once, on the first draw, while width is still 0. The font size is the height
		// divided by 28 letter slots, capped at MAX_FONT_SIZE, and the leftover height is split
		// into 28 gaps. Example: a height of 840 gives font 30 and padding (840 - 810) / 28 = 1.
		if (width == 0) {
			height = getHeight();
			this.fontSize = height / (this.length + 1);
			if (this.fontSize > MAX_FONT_SIZE) {
				this.fontSize = MAX_FONT_SIZE;
			}
			width = getWidth();
			this.padding = (height - (this.length * fontSize))
					/ (this.length + 1);
			if (this.padding < 0) {
				this.padding = 0;
			}
			if (pressedBgId != -1) {
				setPressedBg(pressedBgId);
			}
			paint = new Paint();
			paint.setTextSize(fontSize);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.MONOSPACE);
		}

		// While pressed, a supplied pressed bitmap is stretched over the whole view; otherwise the
		// pressed colour fills it.
		if (point_y > 0) {
			if (pressedBg != null) {
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = pressedBg.getWidth();
				srcRect.bottom = pressedBg.getHeight();
				
				dstRect.left = 0;
				dstRect.top = 0;
				dstRect.right = width;
				dstRect.bottom = height;
				canvas.drawBitmap(pressedBg, srcRect, dstRect, paint);
			} else {
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = width;
				srcRect.bottom = height;
				paint.setColor(bgColorPressed);
				canvas.drawRect(srcRect, paint);
			}

		} else {
			srcRect.left = 0;
			srcRect.top = 0;
			srcRect.right = width;
			srcRect.bottom = height;
			paint.setColor(bgColor);
			canvas.drawRect(srcRect, paint);
		}

		// Letters are centred horizontally. Each baseline sits fontSize below the top of its band,
		// and bands advance by fontSize plus padding.
		int x = width / 2;
		int pos = this.padding;
		for (int i = 0; i < length; i++) {
			// A letter is highlighted only when point_y lies within its glyph band, so a touch
			// inside a padding gap highlights none.
			if (pos <= point_y
					&& (fontSize + pos) >= point_y) {
				paint.setColor(textColorPressed);
				canvas.drawText("" + letters[i], x, fontSize + pos, paint);
			} else {
				paint.setColor(textColor);
				canvas.drawText("" + letters[i], x, fontSize + pos, paint);
			}
			pos += this.fontSize + this.padding;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			point_y = event.getY();
			notifyListUpdate();
			activity.loading();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			point_y = event.getY();
			// Moves outside the view's height still redraw but do not change the reported letter.
			if (point_y >= 0 && point_y < height) {
				notifyListUpdate();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activity.noLoading();
			point_y = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every event, including the down event, keeps the move and up events
		// coming to this view.
		return true;
	}

	public void setActivity(LoadingCallback activity) {
		this.activity = activity;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBgColorPressed(int bgColorPressed) {
		this.bgColorPressed = bgColorPressed;
	}

	/**
	 * Stores the id so the first onDraw can decode it if the view has no width yet.
	 */
	public void setPressedBgId(int pressedBgId) {
		this.pressedBgId = pressedBgId;
		setPressedBg(pressedBgId);
	}

	public void setTextBgColorPressed(int textBgColorPressed) {
		this.textBgColorPressed = textBgColorPressed;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextColorPressed(int textColorPressed) {
		this.textColorPressed = textColorPressed;
	}
}
