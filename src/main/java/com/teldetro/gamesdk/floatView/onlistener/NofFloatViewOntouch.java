/*
 * Singleton touch handler for the floating-button popup. It does nothing until
 * setTwFloatViewOntouch supplies the activity, handler and popup, and onDestory clears them again.
 * A press records the pointer and the popup offsets, a move past the touch slop drags the popup
 * with PopupWindow.update, and release snaps it to the nearer horizontal edge and reports the side
 * as 10026 or 10022. The owner's flags decide whether a press enlarges the button, stops the
 * shrink timer, or whether drags are ignored. The return value decides whether the click listener
 * still gets the tap.
 */
package com.teldetro.gamesdk.floatView.onlistener;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 悬浮按钮的触摸：拖动移动浮窗，松手贴到较近的屏幕边；小浮窗被按下时变大。
 * 没有移动的点击返回 false，交给点击监听（菜单）。
 */
public class NofFloatViewOntouch implements View.OnTouchListener {

    /**
     * One instance is shared by every floating view, so offsets and flags carry over until
     * onDestory resets them.
     */
    private static NofFloatViewOntouch mInstance;

    private Activity mActivity;
    private Handler mHandler;
    private PopupWindow mPopupWindow;

    private boolean mIsPopShow;
    private boolean mIsFloatSmall;
    private boolean mIsTimeGet;
    private boolean mIsStartTimer;

    // 浮窗相对显示位置的偏移（PopupWindow.update 的 x、y）
    private int mScreenX;
    /**
     * Kept between drags; snapping only forces x to an edge, so the vertical position stays where
     * the finger left it.
     */
    public int mScreenY;

    /**
     * These gesture fields are overwritten on every ACTION_DOWN, so each drag is measured from its
     * own starting point.
     */
    private float mDownRawX;
    private float mDownRawY;
    private int mStartX;
    private int mStartY;
    private boolean mIsMoved;
    private boolean mIsGrow;

    public static NofFloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new NofFloatViewOntouch();
        }
        return mInstance;
    }

    public void setTwFloatViewOntouch(Activity activity, Handler handler, PopupWindow popupWindow) {
        mActivity = activity;
        mHandler = handler;
        mPopupWindow = popupWindow;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    public void setIsTimeGet(boolean isTimeGet) {
        mIsTimeGet = isTimeGet;
    }

    public void isStartTimer(boolean isStart) {
        mIsStartTimer = isStart;
    }

    /**
     * 把 what（10017 显示，10002 隐藏）发给浮窗；没有浮窗时什么也不做。
     */
    public void isFloatHint(boolean isHint, int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mHandler == null || mPopupWindow == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = mScreenX;
                mStartY = mScreenY;
                mIsMoved = false;
                // Remembered for the whole gesture so that release can tell whether this press
                // enlarged a small button.
                mIsGrow = mIsFloatSmall;
                if (mIsGrow) {
                    // 小浮窗被按下：变大
                    mHandler.sendEmptyMessage(10021);
                } else if (mIsStartTimer) {
                    // 按住时停止缩小计时
                    mIsStartTimer = false;
                    mHandler.sendEmptyMessage(10023);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 菜单显示时不拖动
                if (mIsPopShow) {
                    break;
                }
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once the slop is exceeded, mIsMoved stays true, so later small moves keep
                // dragging instead of being ignored.
                int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                if (!mIsMoved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    break;
                }
                mIsMoved = true;
                // Offset is the start offset plus the finger delta. A start x of 0 with a finger
                // moved by +150 gives mScreenX = 150.
                mScreenX = mStartX + (int) dx;
                mScreenY = mStartY + (int) dy;
                // Passing -1 for width and height keeps the popup's current size.
                mPopupWindow.update(mScreenX, mScreenY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsMoved) {
                    // A tap without a drag returns true only when it enlarged the button, which
                    // consumes it. Otherwise false lets the click listener open the menu.
                    return mIsGrow;
                }
                // The release is consumed, so the view would not clear its own pressed state.
                v.setPressed(false);
                int screenWidth = (int) NofUtils.getScreenWidth(mActivity);
                int width = mPopupWindow.getContentView().getWidth();
                // Compares the button centre with the screen centre. On a 1080-wide screen with a
                // 120-wide button, x=400 gives 460<540 and snaps to 0, while x=500 gives 560 and
                // snaps to 960.
                if (mScreenX + width / 2 < screenWidth / 2) {
                    mScreenX = 0;
                    mPopupWindow.update(mScreenX, mScreenY, -1, -1);
                    mHandler.sendEmptyMessage(10026);
                } else {
                    mScreenX = screenWidth - width;
                    mPopupWindow.update(mScreenX, mScreenY, -1, -1);
                    mHandler.sendEmptyMessage(10022);
                }
                Log.i("nof", "float moved to " + mScreenX + "," + mScreenY);
                return true;
            default:
                break;
        }
        // For DOWN this returns mIsGrow, so a normal press stays unconsumed and click tracking can
        // continue. MOVE events are consumed once a drag has started.
        return mIsMoved || mIsGrow;
    }

    /**
     * 浮窗销毁：不再发消息，下次从左边开始。
     */
    public void onDestory() {
        // With the handler and popup set to null, onTouch returns false and isFloatHint sends
        // nothing until setTwFloatViewOntouch is called again.
        mActivity = null;
        mHandler = null;
        mPopupWindow = null;
        mIsFloatSmall = false;
        mIsTimeGet = false;
        mIsStartTimer = false;
        mScreenX = 0;
        mScreenY = 0;
    }
}
