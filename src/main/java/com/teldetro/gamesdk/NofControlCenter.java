/*
 * Entry-point singleton that game code calls to initialise the SDK, log in, log out, change
 * passwords and open SDK screens. Most shared state lives in static fields of NofBaseInfo (app id,
 * key, context, session object, screen orientation), and login state is simply whether that
 * session object exists. Callers' listeners are stored in static fields of NofCallBackListener
 * before work is handed to NofLoginControl or NofChangeCenterView, so a later result reaches
 * whichever listener was registered last. login decides between a login dialog and an automatic
 * login, and autoLogin runs the login off the UI thread and reports the result code to the login
 * listener. mActivity is set only by login, so uploadGameInfo and sendMsgToLogin need login to
 * have run first.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.deeplink.floatlink.NofDeeplinkFloat;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.dialog.NofRegisterThread;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 游戏玩家登录验证，帐号密码修改
 */
public class NofControlCenter {

    private static final String TAG = "NofControlCenter";
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static NofControlCenter instance;
    /**
     * Starts true and is set to false by cancelDialog. Outside this getter, nothing in the class
     * reads it.
     */
    private boolean isContinue = true;
    /**
     * Assigned only in login; uploadGameInfo and sendMsgToLogin use it, so it is null until login
     * has been called.
     */
    private Activity mActivity;
    /**
     * The one dialog this class tracks. setmDialog cancels the old one before replacing it,
     * autoLogin shows it, and onPostExecute cancels it.
     */
    private Dialog mDialog;
    /**
     * Saved accounts read from storage during login and passed to the login dialog.
     */
    private List<LoginInfo> mList;
    private LoginService mLoginService;
    /**
     * Progress dialog built lazily in login on the first H5 auto-login and reused on later calls.
     */
    private Dialog mProgressdialog = null;
    /**
     * Counts setScreenOrientation calls and is used only in its log line.
     */
    private int time = 0;

    private NofControlCenter() {
        mLoginService = new LoginService();
    }

    public boolean isContinue() {
        return isContinue;
    }


    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }


    public void setmDialog(Dialog mDialog) {
        // Cancels the previous dialog first so that an old one is not left on screen untracked.
        CommonFunctionUtils.cancelDialog(this.mDialog);
        this.mDialog = mDialog;
    }

    public void cancelDialog() {
        CommonFunctionUtils.cancelDialog(mDialog);
        // Besides closing the dialog, records that the flow should not continue.
        isContinue = false;
    }

    /**
     * @return 返回类的实例
     */
    public static NofControlCenter getInstance() {
        if (instance == null) {
            instance = new NofControlCenter();
        }
        return instance;
    }

    /**
     * 获取是否"切换账号，游戏重启动	".
     */
    public boolean isRestartSwitchAccount() {
        return NofBaseInfo.gIsRestartWhenSwitchAccount;
    }

    /**
     * 切换账号时，是否游戏重启动（重开应用程序）.
     *
     * @param is 是否游戏重启动
     */
    public void setRestartSwitchAccount(boolean is) {
        NofBaseInfo.gIsRestartWhenSwitchAccount = is;
    }


    /**
     * 判断用户是否已登录.
     *
     * @param context Activity
     * @return 是否登录.
     */
    public boolean isLogin(Context context) {
        // The context is ignored; only a non-null NofBaseInfo.gSessionObj counts as logged in.
        if (NofBaseInfo.gSessionObj == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 获取已登录账号.
     *
     * @param context Activity
     * @return if exist return Account,else return null
     */
    public String getAccount(Context context) {
        // Reads the stored value under the key jyw_account rather than anything from the session
        // object.
        return NofUtils.getStringKeyForValue(context, "jyw_account");
    }

    /**
     * 支付统计接口.
     *
     * @param context                      Activity
     * @param mOnPayProcessListener Callback-支付统计结果
     */
    public void pay(Context context,
                    NofCallBackListener.OnPayProcessListener mOnPayProcessListener) {
        // When not logged in, only a toast is shown; the listener is still stored and the view
        // still opened.
        if (!isLogin(context)) {
            Toast.makeText(
                    context,
                    context.getString(NofUtils.addRInfo("string",
                            "jyw_no_login")), Toast.LENGTH_SHORT).show();
        }
        // A null listener leaves the previously registered one in place. setOnExitPlatform,
        // logout, changePassword and setRegisterListener follow the same rule.
        if (null != mOnPayProcessListener) {
            NofCallBackListener.mOnPayProcessListener = mOnPayProcessListener;
        }
        NofChangeCenterView.toShowView(context,
                -1,
                9001);
    }

    /**
     * 设置对退出界面按钮的回调
     *
     * @param mExitPlatformListener
     */
    public void setOnExitPlatform(NofCallBackListener.OnExitPlatformListener mExitPlatformListener) {
        if (null != mExitPlatformListener) {
            NofCallBackListener.mExitPlatformListener = mExitPlatformListener;
        }
    }



    public int inital(NofAppInfo info) {
        // Returns -4 if the info, its context, app id or app key is missing, and 0 on success. The
        // channel id is not checked and may be stored as null.
        if (info == null || info.getCtx() == null || info.getAppId() == null
                || info.getAppKey() == null) {
            return -4;
        }

        NofBaseInfo.gAppId = info.getAppId();
        NofBaseInfo.gAppKey = info.getAppKey();
        NofBaseInfo.gContext = info.getCtx();
        NofBaseInfo.gChannelId = info.getChannelId();

        // Each initialisation starts logged out, even if an earlier session existed.
        NofBaseInfo.gSessionObj = null;

        // Info is uploaded only when the stored boolean under jyw_is_upload is true.
        if (NofUtils.getStringKeyForBoolValue(info.getCtx(),
                "jyw_is_upload")) {
            NofLoginControl.getInstance().uploadInfo(info.getCtx());
        }
        Log.i("NofControlCenter","sdk version:"+getVersion());
        return 0;
    }

    public void setScreenOrientation(int orientation) {
        // Any value other than 0 or 1 keeps the sensor default. For example, 0 gives portrait, 1
        // gives landscape and 7 gives sensor.
        int tmp = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (orientation) {
            case 0://竖屏
                tmp = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1://横屏
                tmp = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                break;
        }
        NofBaseInfo.screenOrientation = tmp;
        ++time;
        Log.i("customui", "NofBaseInfo.screenOrientation ==" + NofBaseInfo.screenOrientation + "time = " + time);
    }

    /**
     * 加载登录类型
     *
     * @param activity
     */
    public void chooseLoginType(Activity activity) {
        NofLoginControl.getInstance().showLoginType(activity);
    }

    /**
     * 加载登录或自动登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        mList = new ArrayList<LoginInfo>();
        // Removes the float view and hides the deeplink float before any login UI appears.
        NofFloatView.getInstance().onDestroyFloatView();

        // 隐藏悬浮框
        NofDeeplinkFloat.getInstance().hideLinkFloat();

        mActivity = activity;
        // Closes a dialog left over from an earlier flow before a new one starts.
        CommonFunctionUtils.cancelDialog(mDialog);
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        String type="0";//"0" 为 SDK 游戏，"1" 为 H5 游戏
        // Reads the NOF_TYPE manifest metadata, defaulting to "0" when it is absent. For example,
        // a value of "1" selects the H5 branch below.
        if(NofUtils.getMetaData(mActivity,"NOF_TYPE")==null){
             type = "0";
        }else {
            type = NofUtils.getMetaData(mActivity,"NOF_TYPE");
        }
        Log.i("nof","NOF_TYPE : "+type);
        // No saved accounts means a blank login dialog. In H5 mode it cannot be cancelled, so the
        // player must log in.
        if (mList == null || mList.size() == 0) {
            // 第一次启动游戏
            Log.i("nof","user login first");
            NofLoginDialog login = NofLoginControl.createLoginDialog(activity, null, false);
            if("1".equals(type)) {
                login.setCancelable(false);
            }
            login.show();
        } else {
            // Reverses the order in which accounts were read from storage before they are handed
            // to the dialog and to getLastLoginInfo.
            Collections.reverse(mList);
            Log.i("nof","NofPlatform.getInstance().twIsLogout() : "+NofPlatform.getInstance().twIsLogout());
            // An SDK game always shows the account dialog, and so does an H5 game after an
            // explicit logout. The dialog is cancellable only in the SDK case.
            if("0".equals(type) || NofPlatform.getInstance().twIsLogout()) {
                if("0".equals(type)){
                    Log.i("nof","sdk game");
                }

                NofLoginDialog login = NofLoginControl.createLoginDialog(activity, mList, false);
                login.setCancelable("0".equals(type));
                login.show();
            }else if("1".equals(type)){
                Log.i("nof","h5 game");
                if (null == mProgressdialog) {
                    mProgressdialog = new CustProgressDialog(
                            mActivity,
                            NofUtils.addRInfo("style",
                                    "jyw_LoginDialog"),
                            mActivity
                                    .getString(NofUtils.addRInfo(
                                            "string", "jyw_is_logining")));
                }
                // Registering the progress dialog as mDialog lets autoLogin show it and tie its
                // dismissal to cancelling the login task.
                getInstance().setmDialog(mProgressdialog);
                // 上次登录账号自动登录
                autoLogin(
                        mActivity,
                        NofLoginControl.getLastLoginInfo(mActivity, mList)
                                .getU(),
                        NofLoginControl.getLastLoginInfo(mActivity, mList)
                                .getP(), false);
            }
        }
    }

    /**
     * 登出
     *
     * @param context
     */
    public void logout(Context context,
                       NofCallBackListener.OnCallbackListener mLogoutListener) {
        if (null != mLogoutListener) {
            NofCallBackListener.mLogoutListener = mLogoutListener;
        }
        // Runs the logout in a thread started by NofLoginControl; the result goes through the
        // stored logout listener.
        NofLoginControl.getInstance().startLogoutThread(context);
    }

    /**
     * 修改密码
     *
     * @param context Activity
     * @param user    用户名称
     * @param oldPass 旧密码
     * @param newPass 新密码
     * @param mChangePasswordListener Callback-修改密码结果
     */
    public void changePassword(Context context, String user, String oldPass,
                               String newPass,
                               NofCallBackListener.OnCallbackListener mChangePasswordListener) {
        if (null != mChangePasswordListener) {
            NofCallBackListener.mChangePasswordListener = mChangePasswordListener;
        }
        NofLoginControl.getInstance().startChangePasswordThread(context, user,
                oldPass, newPass);
    }

    /**
     * 手机快速注册
     *
     * @param context
     */
    public void registerbyphone(Context context) {
        NofChangeCenterView.toShowView(context, -1,
                102);
    }

    /**
     * 进入忘记密码页面
     *
     * @param context
     */
    public void enterForgetPwdCenter(Context context) {
        NofChangeCenterView.toShowView(context, -1,
                604);
    }

    /**
     * 上报区服角色信息
     */
    public void uploadGameInfo(final String serverID) {

        // Returns silently without a session. Because isLogin ignores its argument, a null
        // mActivity does not matter here.
        if (!isLogin(mActivity)) {
            return;
        }
        // The upload runs on a new thread and reads the session's username when the thread runs,
        // not when this method is called.
        new Thread(new Runnable() {
            public void run() {
                synchronized (this) {
                    NofLoginControl.getInstance().startUploadInfo(
                            NofBaseInfo.gSessionObj.getUname(), serverID);
                }
            }
        }).start();
    }

    /**
     * Shared by the H5 auto-login in login and by registerSuccess. isInput is passed unchanged to
     * startAutoLogin.
     */
    public void autoLogin(final Context context, final String account, final String password, final boolean isInput) {
        AsyncTask<Void, Integer, Integer> asyncTask = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Runs on a background thread, and its integer result becomes the message code
                // sent to the login listener.
                return NofLoginControl.getInstance().startAutoLogin(context, account, password, isInput);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the UI thread after the login finishes. It clears the registering flag
                // and closes both the tracked dialog and any login dialog before reporting.
                NofRegisterThread.setIsRegistering(false);
                CommonFunctionUtils.cancelDialog(mDialog);
                if (NofLoginDialog.getInstance() != null) {
                    NofLoginDialog.getInstance().dismiss();
                }
                // The result code is sent as an empty message; without a registered listener it is
                // only logged.
                if (NofCallBackListener.mOnLoginProcessListener != null) {
                    NofCallBackListener.mOnLoginProcessListener
                            .sendEmptyMessage(result);
                } else {
                    Log.i(TAG, "NofCallBackListener.mOnLoginProcessListener = null");
                }
                super.onPostExecute(result);
            }
        };
        // If the tracked dialog is dismissed, the task is cancelled with interruption and the
        // change-center view goes back a step. With no tracked dialog, the login runs with no
        // visible progress.
        if (null != mDialog) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.i(TAG, "autoLogin: autoLogin dialog onDismiss listener");
                    if (asyncTask != null) {
                        asyncTask.cancel(true);
                    }
                    NofChangeCenterView.back(context);
                }

            });
            mDialog.show();
        }
        // Started after the dialog is shown, so the dismiss listener is already attached when a
        // result can arrive.
        asyncTask.execute();
    }

    /**
     * @param context Context
     * @return session value
     */
    public String getSessionId(Context context) {
        // Without a session this returns null before the session fields are read.
        if (!isLogin(context)) {
            return null;
        }
        return NofBaseInfo.gSessionObj != null ? NofBaseInfo.gSessionObj.getSessionid() : null;
    }

    /**
     * @return 已登录用户的 uid，未登录返回 null
     */
    public String getUserID() {
        // Reads the uid straight from the session object, without going through isLogin.
        return (NofBaseInfo.gSessionObj != null ? NofBaseInfo.gSessionObj.getUid() : null);
    }

    /**
     * 注册监听器.
     *
     * @param mRegisterListener 注册的消息监听器
     */
    public void setRegisterListener(
            NofCallBackListener.OnCallbackListener mRegisterListener) {
        if (null != mRegisterListener) {
            NofCallBackListener.mRegisterListener = mRegisterListener;
        }
    }

    /**
     * registerSuccess.
     *
     * @param context Context
     * @param account String
     * @param pwd     String
     * @param isInput boolean
     */
    public void registerSuccess(Context context, String account, String pwd,
                                boolean isInput) {

        // A completed registration logs the new account in by reusing the auto-login path.
        autoLogin(context, account, pwd, isInput);
    }


    /**
     * 向后台发送消息
     *
     * @param msg
     * @param handler
     */
    public void sendMsgToLogin(String msg, Handler handler) {
        // The agent and site ids come from mActivity, so this depends on login having set it.
        mLoginService.sendMsgToLogin(msg, CommonFunctionUtils.getAgentId(mActivity),
                CommonFunctionUtils.getSiteId(mActivity), handler);
    }

    public int enterAppPromotion(Context context) {
        // Returns -1 whatever the context.
        return -1;
    }

    public String getVersion() {
        // This constant is also written to the log by inital.
        return "v1.0.4";
    }

}
