package com.teldetro.gamesdk.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.teldetro.gamesdk.widget.NofFrameInnerView;

/**
 * 支付页面（9001），由支付部分补全
 */
public class NofInnerChooseMoneyFragment extends NofFrameInnerView {

	public NofInnerChooseMoneyFragment(Context context) {
		super(context);
	}

	public static void onKeyDown() {
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		return new LinearLayout(getContext());
	}

	@Override
	protected void initChildView(View contentView) {
	}
}
