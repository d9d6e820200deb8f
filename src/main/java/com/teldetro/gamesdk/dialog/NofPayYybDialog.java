package com.teldetro.gamesdk.dialog;

import android.app.DialogFragment;

/**
 * 渠道 56 的支付对话框
 */
public class NofPayYybDialog extends DialogFragment {
}
