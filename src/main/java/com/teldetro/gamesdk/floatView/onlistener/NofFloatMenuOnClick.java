/*
 * Opens or closes a side menu beside the floating button on each click. The menu layout and its
 * item id depend on the side stored through setPosition. Opening posts 10020 to the shared
 * handler, and every later dismissal posts 10025 through the popup's dismiss listener. destory
 * removes that listener before dismissing, so it posts 10024 instead of 10025.
 */
package com.teldetro.gamesdk.floatView.onlistener;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

/**
 * 悬浮按钮的点击：在浮窗旁边打开或关闭菜单（显示时发 10020，关闭时发 10025）。
 * 菜单项“个人中心”打开控制中心的个人中心首页（201）。
 */
public class NofFloatMenuOnClick implements View.OnClickListener {

    /**
     * Sides are compared only against this value, so any other position, such as 10022, is treated
     * as the right side.
     */
    private static final int POSITIONLEFT = 10026;

    private Activity mActivity;
    private Handler mHandler;
    private ImageButton mFloatView;
    private View mParentView;
    /**
     * Null until the first click and rebuilt on each open. It is kept so that the next click,
     * setPopToHint and destory can dismiss it.
     */
    private PopupWindow mMenuPop;
    private int mPosition = POSITIONLEFT;

    public NofFloatMenuOnClick(Activity activity, Handler handler, ImageButton floatView, View parent) {
        mActivity = activity;
        mHandler = handler;
        mFloatView = floatView;
        mParentView = parent;
    }

    /**
     * 浮窗所在的边：10026 左，10022 右
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View v) {
        // This makes the click a toggle: a click while the menu shows only closes it, and the
        // dismiss listener then posts 10025.
        if (mMenuPop != null && mMenuPop.isShowing()) {
            mMenuPop.dismiss();
            return;
        }
        boolean left = mPosition == POSITIONLEFT;
        String side = left ? "left" : "right";
        // Resource names are built from the side, for example "jyw_floatview_left_bg" and
        // "jyw_rbtn_float_homepage_left".
        View menu = LayoutInflater.from(mActivity).inflate(
                NofUtils.addRInfo("layout", "jyw_floatview_" + side + "_bg"), null, false);
        menu.findViewById(NofUtils.addRInfo("id", "jyw_rbtn_float_homepage_" + side))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field always holds the popup this item belongs to, because a new
                        // popup is only built after the old one has been dismissed.
                        mMenuPop.dismiss();
                        NofChangeCenterView.toShowView(mActivity, -1, 201);
                    }
                });
        mMenuPop = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.sendEmptyMessage(10025);
            }
        });
        int[] location = new int[2];
        mFloatView.getLocationOnScreen(location);
        // Left side: the menu's left edge sits at the button's right edge. A button at x=0 that is
        // 120 wide gives x=120.
        int x = location[0] + mFloatView.getWidth();
        if (!left) {
            // The width is needed before showing, so the menu is measured unconstrained. A button
            // at x=960 with a 400-wide menu gives x=560, so the menu ends at the button's left
            // edge.
            menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            x = location[0] - menu.getMeasuredWidth();
        }
        // LEFT|TOP makes x and y offsets from the screen's top-left corner, so the menu's top
        // lines up with the button's top.
        mMenuPop.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, x, location[1]);
        Log.i("nof", "float menu show at " + x + "," + location[1]);
        mHandler.sendEmptyMessage(10020);
    }

    /**
     * 浮窗隐藏时（true）关闭菜单；隐藏的浮窗点不到，菜单也就打不开。
     */
    public void setPopToHint(boolean hint) {
        // Passing false never reopens anything; only a true value with a showing menu has an
        // effect.
        if (hint && mMenuPop != null && mMenuPop.isShowing()) {
            mMenuPop.dismiss();
        }
    }

    /**
     * 浮窗销毁：菜单直接消失，发 10024（不发 10025，不再启动缩小计时）
     */
    public void destory() {
        if (mMenuPop != null && mMenuPop.isShowing()) {
            // The listener is cleared first so dismiss() posts no 10025. 10024 is only sent when a
            // menu was actually showing.
            mMenuPop.setOnDismissListener(null);
            mMenuPop.dismiss();
            mHandler.sendEmptyMessage(10024);
        }
    }
}
