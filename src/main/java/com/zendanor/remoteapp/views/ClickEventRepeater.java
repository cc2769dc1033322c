/*
 * Turns presses on buttons and on DirectionButton cursor keys into single clicks, repeated clicks
 * and flings, using one shared Handler whose delayed messages carry a state ordinal as their what.
 * A press puts a client in the queue and schedules LONG_DOWN after 1000 ms. Releasing earlier
 * sends one downAction(false) now and a releaseAction 100 ms later. Holding longer sends
 * downAction(true) at 1000 ms and then every 500 ms until release, which calls releaseAction at
 * once. On a touch release, a horizontal move longer than the fling border, when one is set, fires
 * a fling instead, unless the press is already repeating. The messages run on the looper of the
 * thread that first calls getInstance.
 */
package com.zendanor.remoteapp.views;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.zendanor.remoteapp.LogUtil;

import java.util.LinkedList;
import java.util.Queue;

public class ClickEventRepeater extends Handler
        implements android.view.View.OnTouchListener, com.zendanor.remoteapp.views.DirectionButton.RepeaterHandler {
    /**
     * Holds at most one client, because every add is preceded by cleanUpQueue, which releases and
     * removes the current head.
     */
    private Queue<BaseClient> mRequester = new LinkedList<BaseClient>();
    private static volatile ClickEventRepeater sEventRepeater;
    private Listener mEventListener;
    private DirectionButtonRepeaterListener mCursorListener = null;
    /**
     * The step the pending delayed message is for; release and fling handling decide what to do
     * from it.
     */
    private state mTargetState = state.NONE;
    /**
     * Horizontal distance in raw screen pixels beyond which a touch release counts as a fling; 0
     * or less turns fling detection off.
     */
    private float mFlingCheck = 0;

    enum state {
        NONE,
        LONG_DOWN,
        REPEAT_DOWN,
        RELEASE;

        /**
         * Maps a message what back to its state; an unknown value gives NONE, which handleMessage
         * ignores.
         */
        static state valueOf(int value) {
            for (state item : state.values()) {
                if (item.ordinal() == value) return item;
            }
            return NONE;
        }
    }

    private ClickEventRepeater() {
    }

    public static ClickEventRepeater getInstance() {
        if (sEventRepeater == null) {
            sEventRepeater = new ClickEventRepeater();
        }
        return sEventRepeater;
    }

    static int LONG_CLICK_DETECT_INTERVAL = 1000;
    static int REPEAT_CLICK_INTERVAL = 500;
    static int SHORT_RELEASE_INTERVAL = 100;

    public void setEventListener(Listener listener) {
        mEventListener = listener;
        // Cancels the pending timed step and resets to NONE, so a press already in progress gets
        // no further timed down or release callbacks.
        if (mTargetState != ClickEventRepeater.state.NONE) {
            removeMessages(mTargetState.ordinal());
            mTargetState = state.NONE;
        }
    }

    public View.OnTouchListener getTouchListener() {
        return sEventRepeater;
    }

    /**
     * Only one cursor listener is kept; a later call replaces it for every cursor client.
     */
    public DirectionButton.RepeaterHandler getHandler(DirectionButtonRepeaterListener listener) {
        mCursorListener = listener;
        return sEventRepeater;
    }

    public void setCheckFlingAction(float border) {
        mFlingCheck = border;
    }

    abstract class BaseClient {
        public abstract void moveX(float value);
        public abstract void downAction(boolean repeat);
        public abstract void onFlingAction();
        public abstract void releaseAction();
        public abstract float getDistance();
        public abstract String name();
    }

    private class ButtonClient extends BaseClient {
        private float mBeginTouchX;
        private float mLastTouchX;
        private View mCurrentView;
        public ButtonClient(View view, float position) {
            mCurrentView = view;
            mBeginTouchX = position;
            mLastTouchX = position;
        }

        @Override
        public void moveX(float value) {
            mLastTouchX = value;
        }

        @Override
        public void downAction(boolean repeat) {
            if (mEventListener != null) {
                mEventListener.onClickDown(mCurrentView, repeat);
            }
        }

        @Override
        public void releaseAction() {
            if (mEventListener != null ) {
                mEventListener.onClickRelease(mCurrentView);
                mCurrentView = null;
            }
        }

        @Override
        public void onFlingAction() {
            if (mEventListener != null) {
                // Direction comes from the last recorded X against the press X: moving from 50 to
                // 200 flings right, and from 50 to 10 flings left.
                if (mLastTouchX > mBeginTouchX) {
                    mEventListener.onFlingToRight();
                } else {
                    mEventListener.onFlingToLeft();
                }
            }
        }

        @Override
        public float getDistance() {
            return Math.abs(mLastTouchX - mBeginTouchX);
        }

        @Override
        public String name() {
            return "ButtonClient";
        }
    }

    private class CursorClient extends BaseClient {
        private DirectionButton.TouchPosition mDownPosition = DirectionButton.TouchPosition.NONE;
        public CursorClient(DirectionButton.TouchPosition position) {
            mDownPosition  = position;
        }

        @Override
        public void downAction(boolean repeat) {
            if (mCursorListener != null) {
                notifyDownPosition(repeat);
            }
        }

        @Override
        public void releaseAction() {
            if (mCursorListener != null) {
                mCursorListener.onTapRelease();
            }
        }

        @Override
        public float getDistance() {
            // Zero distance means a cursor client never passes the fling check.
            return 0;
        }

        @Override
        public void moveX(float value) {
        }

        @Override
        public void onFlingAction() {
        }

        @Override
        public String name() {
            return "CursorClient";
        }

        private void notifyDownPosition(boolean repeat) {
            switch (mDownPosition) {
            case UP:
                mCursorListener.onTapUp(repeat);
                break;

            case DOWN:
                mCursorListener.onTapDown(repeat);
                break;

            case LEFT:
                mCursorListener.onTapLeft(repeat);
                break;

            case RIGHT:
                mCursorListener.onTapRight(repeat);
                break;

            case ENTER:
                mCursorListener.onTapEnter(repeat);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downEvent(view, event.getRawX());
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The final X is recorded before measuring, so the distance covers the whole gesture:
            // with a border of 100, a press at 50 released at 200 gives 150 and flings right.
            moveEvent(event.getRawX());
            BaseClient client = mRequester.peek();
            if (client != null) {
                float distance = client.getDistance();

                if (mFlingCheck > 0 && distance > mFlingCheck) {
                    flingEvent();
                } else {
                    releaseEvent(view, event.getRawX());
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            moveEvent(event.getRawX());
            break;

        default:
            // invalid
            break;
        }
        // Returns false so the view still receives the touch for its own handling.
        return false;
    }

    private void cleanUpQueue() {
        BaseClient body = mRequester.peek();
        if (body != null) {
            // A new press while an earlier client remains forces that client's release callback
            // before it is dropped.
            LogUtil.w("force  finsihed :  " + body.name());
            body.releaseAction();
            mRequester.poll();
        }
    }

    private void downEvent(View view, float value) {
        cleanUpQueue();
        mRequester.add(new ButtonClient(view, value));
        mTargetState = state.LONG_DOWN;
        sendMessageDelayed(obtainMessage(mTargetState.ordinal()), LONG_CLICK_DETECT_INTERVAL);
    }

    private void moveEvent(float value) {
        BaseClient body = mRequester.peek();
        if (body != null) {
            body.moveX(value);
        }
    }

    private void flingEvent() {
        // Cancels the pending step first so no timed callback fires for this press.
        removeMessages(mTargetState.ordinal());

        // While repeating, a fling is handled as a release: releaseAction comes 100 ms later and
        // no fling is reported.
        if (mTargetState == state.REPEAT_DOWN) {
            mTargetState = state.RELEASE;
            sendMessageDelayed(obtainMessage(mTargetState.ordinal()), SHORT_RELEASE_INTERVAL);

        } else {
            // Otherwise the client is dropped after the fling without any releaseAction call.
            BaseClient body = mRequester.peek();
            if (body != null) {
                body.onFlingAction();
                mRequester.poll();
            }
        }
    }

    private void releaseEvent(View view, float value) {
        // Cancels the pending step; when the state is NONE or RELEASE, nothing else happens.
        removeMessages(mTargetState.ordinal());

        // A release before the long-press delay sends the single click now and schedules the
        // release callback 100 ms later.
        if (mTargetState == state.LONG_DOWN) {
            BaseClient body = mRequester.peek();
            if (body != null) {
                body.downAction(false);
            }
            mTargetState = state.RELEASE;
            sendMessageDelayed(obtainMessage(mTargetState.ordinal()), SHORT_RELEASE_INTERVAL);

        } else if (mTargetState == state.REPEAT_DOWN) {

            // After repeating, the release callback runs at once instead of being delayed.
            mTargetState = state.RELEASE;
            handleReleaseEvent();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        state value = state.valueOf(msg.what);
        LogUtil.v("handleMessage  " + value.name());
        switch (value) {
        case LONG_DOWN:
            handleDownEvent();
            break;

        case REPEAT_DOWN:
            handleRepeatEvent();
            break;

        case RELEASE:
            handleReleaseEvent();
            break;

        default:
            break;
        }
    }

    private void handleDownEvent() {
        // Acts only while still in LONG_DOWN, so a message that outlives a state change does
        // nothing.
        if (mTargetState == state.LONG_DOWN) {
            BaseClient body = mRequester.peek();
            if (body != null) {
                body.downAction(true);
            }

            mTargetState = state.REPEAT_DOWN;
            // Example: held for 2.2 s, downAction(true) fires at 1.0, 1.5 and 2.0 s, then the
            // release at 2.2 s calls releaseAction.
            sendMessageDelayed(obtainMessage(mTargetState.ordinal()), REPEAT_CLICK_INTERVAL);
        }
    }

    private void handleRepeatEvent() {
        if (mTargetState == state.REPEAT_DOWN) {
            BaseClient body = mRequester.peek();
            if (body != null) {
                body.downAction(true);
            }
            // Reschedules itself every 500 ms until a release or fling removes the message or
            // changes the state.
            sendMessageDelayed(obtainMessage(mTargetState.ordinal()), REPEAT_CLICK_INTERVAL);
        }
    }

    private void handleReleaseEvent() {
        if (mTargetState == state.RELEASE) {

            BaseClient body = mRequester.peek();
            if (body != null) {
                body.releaseAction();
                // The client leaves the queue only after its release callback, so cleanUpQueue
                // will not release it a second time.
                mRequester.poll();
            }
        }
    }

    /**
     * DirectionButton.RepeaterHandler implementation for CURSOR
     */
    @Override
    public void actionDown(DirectionButton.TouchPosition position) {

        // A press outside any cursor key is ignored and leaves the current client and state
        // unchanged.
        if (position == DirectionButton.TouchPosition.NONE) {
            LogUtil.d("ActionDown invalid ! ");
            return;
        }
        cleanUpQueue();
        mRequester.add(new CursorClient(position));
        mTargetState = state.LONG_DOWN;
        sendMessageDelayed(obtainMessage(mTargetState.ordinal()), LONG_CLICK_DETECT_INTERVAL);
    }

    /**
     * DirectionButton.RepeaterHandler implementation for CURSOR
     */
    @Override
    public void actionRelease(DirectionButton.TouchPosition position) {
        // Same sequence as releaseEvent, for cursor keys; cursor releases are never checked for a
        // fling.
        removeMessages(mTargetState.ordinal());

        if (mTargetState == state.LONG_DOWN) {
            BaseClient body = mRequester.peek();
            if (body != null) {
                body.downAction(false);
            }
            mTargetState = state.RELEASE;
            sendMessageDelayed(obtainMessage(mTargetState.ordinal()), SHORT_RELEASE_INTERVAL);

        } else if (mTargetState == state.REPEAT_DOWN) {

            mTargetState = state.RELEASE;
            handleReleaseEvent();
        }
    }

    public interface Listener {
        public void onClickDown(View view, boolean repeat);
        public void onClickRelease(View view);
        public void onFlingToRight();
        public void onFlingToLeft();
    }
}
