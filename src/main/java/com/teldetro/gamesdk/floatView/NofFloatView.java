/*
 * Keeps one floating button in a PopupWindow over the Activity's content view and shrinks it to a
 * half-hidden edge state after 3 seconds without interaction. startFloatView inflates the layout,
 * wires the click menu and the shared NofFloatViewOntouch singleton, shows the window at the left
 * and starts the countdown. The menu and touch classes report state changes as integer messages to
 * the internal Handler, which toggles visibility, records whether the pop menu is open or the
 * button sits on the right, and restarts or stops the countdown. onDestroyFloatView tears this
 * down and resets the side to left.
 */
package com.teldetro.gamesdk.floatView;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.floatView.onlistener.NofFloatMenuOnClick;
import com.teldetro.gamesdk.floatView.onlistener.NofFloatViewOntouch;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NofFloatView extends PopupWindow {

    private View mFloatLayout;
    private ImageButton mFloatView;

    private Activity mContext;
    private static NofFloatView mInstance;

    // 记录 popupwindow是否在显示
    private boolean mIsFloatViewSmall;
    /**
     * While true, every handled message ends by cancelling the countdown.
     */
    private boolean mIsPopMenuShow;
    // window的parentview
    private View mParentView;
    private NofFloatMenuOnClick mFloatViewOnClick;

    // 自动隐藏计时器
    private Timer mTimer = null;
    // 计时计数
    private int mCnt = 0;

    /**
     * Message code for the left side and default of mPosition; 10022 is the matching right-side
     * code.
     */
    private final int POSITIONLEFT = 10026;
    private int mPosition = POSITIONLEFT;

    /**
     * Makes only the first startTimer of this instance skip telling the touch helper that a
     * countdown started.
     */
    private boolean mIsFirLogin = true;

    /**
     * Set by 10022, cleared by POSITIONLEFT and teardown; decides whether enlarging and shrinking
     * move the window against the right edge.
     */
    private boolean isPopInRight = false;

    public static NofFloatView getInstance() {

        if (mInstance == null) {
            mInstance = new NofFloatView();
        }
        return mInstance;

    }

    /**
     * Must be called with an Activity before any handler message arrives, since the handlers use
     * mFloatLayout. Each call inflates a new layout; a float still showing is destroyed first.
     */
    public void startFloatView(Activity context) {
        if (isShowing()) {
            onDestroyFloatView();
        }
        this.mContext = context;
        initView();
        startTimer();
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(
                NofUtils.addRInfo("layout", "jyw_service_floatwindow"), null,
                false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(NofUtils.addRInfo("id", "img_floatwindows"));
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);

        mFloatViewOnClick = new NofFloatMenuOnClick(mContext, handler, mFloatView, mParentView);

        // The touch helper is a singleton, so each start rebinds it to this Activity, handler and
        // window.
        NofFloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, handler, this);

        mFloatView.setOnTouchListener(NofFloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(mFloatViewOnClick);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        if (!isShowing()) {
            showAtLocation(mParentView, Gravity.LEFT, 0, 0);

        }
    }

    /**
     * Handler() binds to the Looper of the thread creating this instance; the click and touch
     * helpers post their state codes here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i("floatview", ":::handleMessage:::" + msg.what);

            switch (msg.what) {
                // 显示浮窗
                case 10017:
                    mFloatLayout.setVisibility(View.VISIBLE);
                    // Showing again restarts the countdown if the button is large; if it is
                    // already shrunk, only the hint and pop flags are cleared.
                    if (!mIsFloatViewSmall) {
                        startTimer();

                    } else {
                        mFloatViewOnClick.setPopToHint(false);
                        NofFloatViewOntouch.getInstance().setIsPopShow(false);
                    }
                    break;

                // 隐藏浮窗
                case 10002:
                    mFloatLayout.setVisibility(View.GONE);
                    mFloatViewOnClick.setPopToHint(true);
                    break;
                // 停止计时器
                case 10023:
                    cancelTimer();
                    break;
                // popupwindow 显示状态
                case 10020:
                    mIsPopMenuShow = true;
                    NofFloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                // popupwindow 隐藏状态
                case 10025:
                    mIsPopMenuShow = false;
                    NofFloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;

                //popupwindow 直接消失。
                case 10024:
                    mIsPopMenuShow = false;
                    NofFloatViewOntouch.getInstance().setIsPopShow(false);
                    break;

                //窗口显示在右边
                case 10022:
                    isPopInRight = true;
                    mFloatViewOnClick.setPosition(10022);
                    startTimer();
                    break;
                case POSITIONLEFT:
                    isPopInRight = false;
                    mFloatViewOnClick.setPosition(POSITIONLEFT);
                    startTimer();
                    break;
                //窗口被点击，变大。
                case 10021:
                    // On the right side the window is moved so its right edge meets the screen
                    // edge, e.g. screen 1080 and width 162 gives x = 918, keeping y from the touch
                    // helper; -1 keeps the current size.
                    Drawable drawable = mContext.getResources()
                            .getDrawable(
                                    NofUtils.addRInfo("drawable", "jyw_toolbar_normalbtn"));
                    mFloatView.setBackground(drawable);
                    //如果是在右边则需要偏移
                    if (isPopInRight) {
                        int x = (int) NofUtils.getScreenWidth(mContext) - getContentView().getWidth();
                        update(x, NofFloatViewOntouch.getInstance().mScreenY,
                                -1, -1);
                    }

                    mIsFloatViewSmall = false;
                    NofFloatViewOntouch.getInstance().setIsFloatSmall(false);

                    startTimer();
                    break;
                default:
                    break;

            }
            // Runs after every case, so a message such as 10022 that restarts the countdown is
            // undone while the pop menu is open.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };

    private void startTimer() {
        // Each call counts from zero on a new Timer, cancelling the old one so only one ticks.
        NofFloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if(!mIsFirLogin) {
            NofFloatViewOntouch.getInstance().isStartTimer(true);
        }else {
            mIsFirLogin = false;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        // Ticks every 100 ms on the timer thread: tick 28 (2.8 s) flags the button small in both
        // classes, tick 30 (3 s) swaps the drawable through post and cancels this timer.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 计数
                mCnt++;
                if (mCnt == 28) {
                    NofFloatViewOntouch.getInstance().setIsTimeGet(true);
                    NofFloatViewOntouch.getInstance().setIsFloatSmall(true);
                    mIsFloatViewSmall = true;
                }
                if (mCnt >= 30) {
                    NofFloatViewOntouch.getInstance().setIsTimeGet(false);
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = mContext.getResources()
                                    .getDrawable(
                                            NofUtils.addRInfo("drawable", "jyw_toolbar_normalbtn_left"));
                            mFloatView.setBackground(drawable);
                            if (isPopInRight) {
                                getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED);
                                // Keeps width*80/162 of the window on screen: a 162-pixel content
                                // on a 1080 screen gives x = 1080 - 80 = 1000.
                                int x = (int) NofUtils.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162;
                                update(x, NofFloatViewOntouch.getInstance().mScreenY,
                                        -1, -1);
                            }
                        }
                    });

                    // Cancels the local timer, not mTimer, so a newer timer started meanwhile
                    // keeps running.
                    timer.cancel();
                }
            }
        }, 0, 100);
    }

    private void cancelTimer() {
        if (mTimer != null)
            mTimer.cancel();
        mCnt = 0;
    }


    public void onDestroyFloatView() {
        // The menu is destroyed before the window is dismissed, then side state returns to left
        // here and in the menu, the touch helper is reset, and the countdown stops.
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.destory();
        }
        if (isShowing()) {
            this.dismiss();
        }
        if(mFloatViewOnClick != null){
            mFloatViewOnClick.setPosition(POSITIONLEFT);
        }
        mPosition = POSITIONLEFT;
        isPopInRight = false;
        NofFloatViewOntouch.getInstance().setIsPopShow(false);
        NofFloatViewOntouch.getInstance().onDestory();

        cancelTimer();
    }
}
