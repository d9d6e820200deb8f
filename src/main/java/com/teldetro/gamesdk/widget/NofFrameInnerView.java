/*
 * Base for control-center pages. The constructor builds a vertical layout from an optional title
 * bar, whose left button goes back through NofChangeCenterView, and the subclass's content, which
 * is wrapped in a ScrollView unless scrolling is turned off. Subclasses fill in three hooks that
 * run in a fixed order during construction, and NofManageInnerView calls pause and resume as pages
 * are covered or revealed.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 控制中心页面的基类：标题栏（返回键回到上一页）+ 可滚动的内容
 */
public abstract class NofFrameInnerView extends LinearLayout {
	protected boolean isTitleVisible = true;
	protected boolean isScrollView = true;
	private TextView mTitleView;

	public NofFrameInnerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// initVariable runs first, so a subclass can switch off the title or scrolling before they
		// are built. It runs inside the superclass constructor, before the subclass's own field
		// initializers.
		initVariable();
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = getBaseView(inflater);
		if (isTitleVisible) {
			View titleBar = inflater.inflate(NofUtils.addRInfo("layout", "jyw_title_bar"), this, false);
			titleBar.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_button_left"))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NofChangeCenterView.back(getContext());
						}
					});
			mTitleView = (TextView) titleBar.findViewById(NofUtils.addRInfo("id", "jyw_title_bar_title"));
			addView(titleBar);
		}
		if (isScrollView) {
			ScrollView scrollView = new ScrollView(context);
			scrollView.addView(contentView);
			addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			addView(contentView);
		}
		// initChildView comes last, after the title view exists, so a setTitle call made there
		// takes effect.
		initChildView(contentView);
	}

	protected abstract void initVariable();

	protected abstract View getBaseView(LayoutInflater inflater);

	protected abstract void initChildView(View contentView);

	protected void setTitle(int resId) {
		if (mTitleView != null) {
			mTitleView.setText(resId);
		}
	}

	protected void pause() {
	}

	protected void resume(boolean isback, int backState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NofChangeCenterView.back(getContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
