/*
 * Runs account registration and random-account fetching off the UI thread with AsyncTask, then
 * reacts on the UI thread with toasts, progress dialogs and handler messages. toRegister reads the
 * two EditText fields, calls NofLoginControl.startRegister in the background, and maps the
 * returned int code to a toast and a message for the static NofCallBackListener.mRegisterListener.
 * The static isRegistering flag is shared by all instances and blocks a second registration until
 * a result clears it. getRandomAccount fills the same fields from a FastRegResult and reports to
 * the Handler passed to the constructor.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.FastRegResult;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.LogUtils;
import com.teldetro.gamesdk.utils.NofScreenShortUtils;
import com.teldetro.gamesdk.utils.NofTimer;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.IOException;

public class NofRegisterThread {
    /**
     * Used for resources, toasts and dialogs; the -92 path of toRegister casts it to Activity, so
     * registration needs an Activity here.
     */
    private Context mContext;
    // 登录中对话框
    private Dialog mProgressdialog = null;
    // 截图是否成功
    private boolean mIsScreenShort;
    // 注册或登录的task
    private AsyncTask<Void, Integer, Integer> mRegisterAsyncTask = null;

    /**
     * Read for the credentials sent to registration and to the login after success;
     * getRandomAccount writes into them.
     */
    private EditText mAccount, mPassword;
    /**
     * Static, so only one registration runs at a time across every instance; set in toRegister and
     * cleared on each result code except -92, which leaves it set until setIsRegistering(false) is
     * called.
     */
    private static boolean isRegistering = false;

    /**
     * Last random account with a non-empty name, kept by getRandomAccount.
     */
    private FastRegResult fastResult;

    /**
     * Receives -10000 when the random-account request returns null and 10031 when the fields were
     * filled.
     */
    private Handler mHander;

    public NofRegisterThread(Context context, EditText account,
                             EditText password, Handler handler) {
        this.mContext = context;
        this.mAccount = account;
        this.mPassword = password;
        this.mHander = handler;
    }

    /**
     * Lets callers clear the registration lock, which the -92 path of toRegister does not clear
     * itself.
     */
    public static void setIsRegistering(boolean b) {
        isRegistering = b;
    }

    public void toRegister() {
        // A call made while a registration is pending is dropped without any feedback.
        if (isRegistering) {
            return;
        }

        isRegistering = true;

        // Set before the request so the -92 path goes on to log in unless setContinue(false) is
        // called while the task runs.
        NofControlCenter.getInstance().setContinue(true);
        mProgressdialog = new CustProgressDialog(
                mContext,
                NofUtils.addRInfo("style", "jyw_LoginDialog"),
                mContext.getString(NofUtils
                        .addRInfo("string", "jyw_is_registering")));
        mProgressdialog.show();
        mRegisterAsyncTask = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Integer doInBackground(Void... arg0) {
                return NofLoginControl.getInstance().startRegister(mContext,
                        mAccount.getText().toString(),
                        mPassword.getText().toString());
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The registering dialog is dismissed first for every code, including unknown ones
                // that reach default.
                CommonFunctionUtils.cancelDialog(mProgressdialog);
                // Every listed failure code and default release the lock and send -260 to the
                // register listener, except -100, which only shows the device message and sends
                // nothing.
                switch (result) {
                    case -100:
                        setIsRegistering(false);
                        ToastUtils
                                .toastShow(
                                        mContext,
                                        mContext.getString(NofUtils
                                                .addRInfo("string",
                                                        "jyw_drvice_forbidden")));
                        break;
                    case -94:
                        setIsRegistering(false);
                        Toast.makeText(
                                mContext,
                                NofUtils.addRInfo("string", "jyw_input_form_error"),
                                Toast.LENGTH_SHORT).show();
                        callRegisterListener(-260);
                        break;
                    case -95:
                        setIsRegistering(false);
                        Toast.makeText(
                                mContext,
                                NofUtils.addRInfo("string",
                                        "jyw_register_already_exist"),
                                Toast.LENGTH_SHORT).show();
                        callRegisterListener(-260);
                        break;
                    case -99:
                        setIsRegistering(false);
                        Toast.makeText(mContext,
                                NofUtils.addRInfo("string", "jyw_network_error"),
                                Toast.LENGTH_SHORT).show();
                        callRegisterListener(-260);
                        break;
                    case -93:
                        setIsRegistering(false);
                        Toast.makeText(mContext,
                                NofUtils.addRInfo("string", "jyw_unknown_error"),
                                Toast.LENGTH_SHORT).show();
                        callRegisterListener(-260);
                        break;
                    case -92:
                        // Casts mContext to Activity; an IOException while copying marks the
                        // screenshot as failed and skips both screenshot toasts, but the result is
                        // still handled as a success.
                        try {
                            NofScreenShortUtils
                                    .copytocustompicturelib((Activity) mContext);
                            mIsScreenShort = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            mIsScreenShort = false;
                        }
                        if (mIsScreenShort) {
                            ToastUtils
                                    .toastShowInLoginDialog(mContext, "账号密码已经截图保存到手机相册");
                            // Repeats the same screenshot message after 3000 ms on the Activity.
                            NofTimer.setTimer(((Activity) mContext), 3000,
                                    new NofTimer.Timerfinish() {

                                        @Override
                                        public void onfinish() {
                                            ToastUtils
                                                    .toastShowInLoginDialog(mContext,
                                                            "账号密码已经截图保存到手机相册");
                                        }
                                    });
                        }
                        Toast.makeText(
                                mContext,
                                NofUtils.addRInfo("string",
                                        "jyw_register_success"),
                                Toast.LENGTH_SHORT).show();

                        // Login after registration goes ahead only while the continue flag is
                        // still true; otherwise the flag is put back to true for the next attempt,
                        // and the listener gets 0 in both branches.
                        if (NofControlCenter.getInstance().isContinue()) {
                            // A fresh logging-in dialog replaces the registering one and is handed
                            // to NofControlCenter before registerSuccess is called with the same
                            // field values.
                            mProgressdialog = new CustProgressDialog(
                                    mContext,
                                    NofUtils.addRInfo("style", "jyw_LoginDialog"),
                                    mContext.getString(NofUtils.addRInfo(
                                            "string", "jyw_is_logining")));
                            NofControlCenter.getInstance().setmDialog(
                                    mProgressdialog);
                            NofControlCenter.getInstance().registerSuccess(
                                    mContext, mAccount.getText().toString(),
                                    mPassword.getText().toString(), true);
                        } else {
                            NofControlCenter.getInstance().setContinue(true);
                        }

                        callRegisterListener(0);
                        break;
                    default:
                        setIsRegistering(false);
                        callRegisterListener(-260);
                        break;
                }
                super.onPostExecute(result);
                // Records the outcome as true only for -92; every other code, including unknown
                // ones, logs false.
                LogUtils.setRegister(
                        "account",
                        -92 == result);
            }
        };
        mRegisterAsyncTask.execute();
    }

    /**
     * When no register listener is set, no message is sent.
     */
    private void callRegisterListener(int what) {
        if (NofCallBackListener.mRegisterListener != null) {
            NofCallBackListener.mRegisterListener.sendEmptyMessage(what);
        }
    }

    public void getRandomAccount() {
        new AsyncTask<Void, Integer, FastRegResult>() {

            @Override
            protected FastRegResult doInBackground(Void... params) {
                return NofLoginControl.getInstance().getRandomAccount(mContext);
            }

            @Override
            protected void onPostExecute(FastRegResult result) {
                // A null result is treated as a network failure: a toast plus -10000 to the
                // handler, with the fields left unchanged.
                if (result == null) {
                    Toast.makeText(mContext, "网络异常，请检查后重试！", Toast.LENGTH_SHORT)
                            .show();
                    mHander.sendEmptyMessage(-10000);
                    return;
                }
                Log.i("nof", "result: " + result.getUname());
                // An empty name skips filling and messaging entirely, leaving only the log line
                // above; the field null checks let either EditText be absent.
                if (result != null && !TextUtils.isEmpty(result.getUname())) {
                    fastResult = result;
                    if (mAccount != null) {
                        mAccount.setText(result.getUname());
                    }

                    if (mPassword != null) {
                        mPassword.setText(result.getPwd());
                    }

                    mHander.sendEmptyMessage(10031);
                    if (fastResult != null && fastResult.getUname() != null) {
                        // Same continue rule as after registration: a logging-in dialog is created
                        // and handed to NofControlCenter without being shown here, or the flag is
                        // reset to true.
                        if (NofControlCenter.getInstance().isContinue()) {
                            mProgressdialog = new CustProgressDialog(
                                    mContext,
                                    NofUtils.addRInfo("style", "jyw_LoginDialog"),
                                    mContext.getString(NofUtils.addRInfo(
                                            "string", "jyw_is_logining")));
                            NofControlCenter.getInstance().setmDialog(
                                    mProgressdialog);
                        } else {
                            NofControlCenter.getInstance().setContinue(true);
                        }
                    } else {
                        Toast.makeText(mContext, "请输入账号和密码", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                super.onPostExecute(result);
            }

        }.execute();
    }

}
