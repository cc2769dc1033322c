/*
 * Image view used as a five-zone direction pad: on each touch it splits its bounds into a 3x3 grid
 * and finds which of the up, down, left, right or center cells the finger is in. A down in a cell
 * sets the image level to show that cell pressed and remembers it. The release restores the plain
 * image and, when the gesture was not cancelled and ends in the same cell, calls the matching
 * DirectionButtonListener method. A RepeaterHandler can get the raw down and release events
 * instead, and setting either target clears the other.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zendanor.remoteapp.SoundEffect;

/**
 * custom button(direction type).
 * <br><br>
 * ボタンを作成<br>
 * どの方向へのタッチによってイベントを起こす<br>
 */

public class DirectionButton extends ImageView {
	private static final boolean LOCAL_LOGD = false;

	/**
	 * Levels passed to setImageLevel, one for the idle image and one per pressed cell.
	 */
	private static final int CURSOR_IMAGE_NOMARL = 0;
	private static final int CURSOR_IMAGE_UP     = 1;
	private static final int CURSOR_IMAGE_DOWN   = 2;
	private static final int CURSOR_IMAGE_LEFT   = 3;
	private static final int CURSOR_IMAGE_RIGHT  = 4;
	private static final int CURSOR_IMAGE_ENTER  = 5;

	private Rect mReactRectUp = null;
	private Rect mReactRectDown = null;
	private Rect mReactRectLeft = null;
	private Rect mReactRectRight = null;
	private Rect mReactRectEnter = null;

    public enum TouchPosition {NONE, UP, DOWN, LEFT, RIGHT, ENTER};
    private TouchPosition mDownPosition = TouchPosition.NONE;

	public DirectionButton(Context context) {
		super(context);
		init();
	}

	public DirectionButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public DirectionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		mReactRectUp = new Rect();
		mReactRectDown = new Rect();
		mReactRectLeft = new Rect();
		mReactRectRight = new Rect();
		mReactRectEnter = new Rect();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setImageLevel(CURSOR_IMAGE_NOMARL);
	}

	/**
	 * Builds the zones from the view's bounds in its parent, cutting each axis into thirds; the
	 * four corner cells belong to no zone. Example: bounds 0..90 both ways give x = y = 30, so up
	 * is x 30..60, y 0..30; left is x 0..30, y 30..60; center is x 30..60, y 30..60.
	 */
	private void initReactRect(View v) {
		int l = v.getLeft();
		int r = v.getRight();
		int t = v.getTop();
		int b = v.getBottom();
		int x = (r - l) / 3;
		int y = (b - t) / 3;

		mReactRectUp.left = l + x;
		mReactRectUp.right = r - x;
		mReactRectUp.top = t;
		mReactRectUp.bottom = t + y;

		mReactRectDown.left = mReactRectUp.left;
		mReactRectDown.right = mReactRectUp.right;
		mReactRectDown.top = b - y;
		mReactRectDown.bottom = b;

		mReactRectLeft.left = l;
		mReactRectLeft.right = mReactRectUp.left;
		mReactRectLeft.top = mReactRectUp.bottom;
		mReactRectLeft.bottom = mReactRectDown.top;

		mReactRectRight.left = mReactRectUp.right;
		mReactRectRight.right = r;
		mReactRectRight.top = mReactRectUp.bottom;
		mReactRectRight.bottom = mReactRectDown.top;

		mReactRectEnter.left = mReactRectUp.left;
		mReactRectEnter.right = mReactRectUp.right;
		mReactRectEnter.top = mReactRectUp.bottom;
		mReactRectEnter.bottom = mReactRectDown.top;
	}

	/**
	 * Plays the click sound even when no listener is set, fires the callback for the cell stored
	 * at down, and then clears that cell.
	 */
	private boolean callDirectionButtonListener() {
		boolean isCalled = false;

		SoundEffect.start(1);

		switch (mDownPosition) {
		case UP:
			if (mDirectionButtonListener != null) {
				mDirectionButtonListener.onTapUp();
				isCalled = true;
			}
			break;
		case DOWN:
			if (mDirectionButtonListener != null) {
				mDirectionButtonListener.onTapDown();
				isCalled = true;
			}
			break;
		case LEFT:
			if (mDirectionButtonListener != null) {
				mDirectionButtonListener.onTapLeft();
				isCalled = true;
			}
			break;
		case RIGHT:
			if (mDirectionButtonListener != null) {
				mDirectionButtonListener.onTapRight();
				isCalled = true;
			}
			break;
		case ENTER:
			if (mDirectionButtonListener != null) {
				mDirectionButtonListener.onTapEnter();
				isCalled = true;
			}
			break;
		default:
			break;
		}

		mDownPosition = TouchPosition.NONE;

		return isCalled;
	}

	/**
	 * Zones are checked in the order up, down, left, right, center, and bounds are inclusive, so a
	 * point on a shared edge goes to the first match: (30, 30) in the example above is UP.
	 */
	private TouchPosition isRectInside(View v, float x, float y) {
		TouchPosition pos = TouchPosition.NONE;

		if (isRectInside(mReactRectUp, x, y)) {
			pos = TouchPosition.UP;
		} else if (isRectInside(mReactRectDown, x, y)) {
			pos = TouchPosition.DOWN;
		} else if (isRectInside(mReactRectLeft, x, y)) {
			pos = TouchPosition.LEFT;
		} else if (isRectInside(mReactRectRight, x, y)) {
			pos = TouchPosition.RIGHT;
		} else if (isRectInside(mReactRectEnter, x, y)) {
			pos = TouchPosition.ENTER;
		}

		return pos;
	}

	private boolean isRectInside(Rect r, float x, float y) {
		if (r.left <= x && x <= r.right
				&& r.top <= y && y <= r.bottom) {
			return true;
		}
		return false;
	}


	class LocalTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Zones are rebuilt on every event so they follow any change in the view's position or
			// size.
			initReactRect(v);

			boolean isProcessed = false;
			// Event coordinates are local to the view, so its left and top are added to match the
			// zones, which are in parent coordinates.
			TouchPosition pos = isRectInside(v, event.getX() + v.getLeft(), event.getY() + v.getTop());

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (pos) {
				case UP:
					setImageLevel(CURSOR_IMAGE_UP);
					mDownPosition = TouchPosition.UP;
					break;
				case DOWN:
					setImageLevel(CURSOR_IMAGE_DOWN);
					mDownPosition = TouchPosition.DOWN;
					break;
				case LEFT:
					setImageLevel(CURSOR_IMAGE_LEFT);
					mDownPosition = TouchPosition.LEFT;
					break;
				case RIGHT:
					setImageLevel(CURSOR_IMAGE_RIGHT);
					mDownPosition = TouchPosition.RIGHT;
					break;
				case ENTER:
					setImageLevel(CURSOR_IMAGE_ENTER);
					mDownPosition = TouchPosition.ENTER;
					break;
				default:
					mDownPosition = TouchPosition.NONE;
					break;
				}
				// A down in a corner returns false, leaving the event to the view's own handling.
				isProcessed = (mDownPosition != TouchPosition.NONE);
				if (mRepeaterHandler != null)
				{
					// The repeater gets the cell found for this down, NONE included.
					mRepeaterHandler.actionDown(pos);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				//処理をスルー
				break;
			// Up, cancel and any other action end the press; the repeater gets the release for the
			// cell stored at down, while the listener fires only for a release that is not a
			// cancel and lands in that same cell.
			default:
				setImageLevel(CURSOR_IMAGE_NOMARL);

				if (mRepeaterHandler != null)
				{
					mRepeaterHandler.actionRelease(mDownPosition);
				}

				if (event.getAction() != MotionEvent.ACTION_CANCEL && mDownPosition.equals(pos)) {
					callDirectionButtonListener();
				}
				break;
			}

			return isProcessed;
		}
	}

	private DirectionButtonListener mDirectionButtonListener = null;

	/**
	 * イベント処理リミナーの設定.
	 * イベント処理リミナーを上書き可能
	 * タッチの降下だけではなく、タッチのドラグとアップ処理も処理
	 * @param listener
	 */
	public void setDirectionButtonListener(DirectionButtonListener listener) {
		// Each setter installs a fresh touch listener and clears the other target, so presses go
		// to a listener or to a repeater, never both.
		setOnTouchListener(new LocalTouchListener());
		mDirectionButtonListener = listener;
		mRepeaterHandler = null;
	}

    public interface RepeaterHandler {
        void actionDown(TouchPosition direction);
        void actionRelease(TouchPosition direction);
    }

    private RepeaterHandler mRepeaterHandler = null;

	public void setRepeaterHandler(RepeaterHandler handler) {
		setOnTouchListener(new LocalTouchListener());
		mDirectionButtonListener = null;
		mRepeaterHandler = handler;
	}

	/**
	 * Also removes the touch listener, so touches no longer change the image.
	 */
	public void clearListeners() {
        setOnTouchListener(null);
		mDirectionButtonListener = null;
        mRepeaterHandler = null;
	}

}
