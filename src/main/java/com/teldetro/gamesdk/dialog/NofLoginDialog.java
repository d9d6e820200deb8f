/*
 * Shows the SDK login dialog with three tabs: account and password login, phone login (one-tap by
 * SMS or by a texted code), and quick registration with a generated account. onClick handles every
 * tap, switches visible views through setViewShow, and starts work on NofLoginControl,
 * NofRegisterThread or NofControlCenter, passing them mHandler. Results come back as Message codes
 * that handleMessage turns into toasts, progress changes, dismissal and a login callback through
 * NofCallBackListener. LOGIN_TYPE decides what the login button does, httpResult carries the
 * session id from the code request, and the static instance and login history list are shared by
 * all dialogs. Views are bound in onCreate, which show() triggers before it picks the first tab
 * from the last saved login.
 */
package com.teldetro.gamesdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.custom.CustProgressDialog;
import com.teldetro.gamesdk.custom.LoginDialogPopWindow;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.LogUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One listener serves every clickable view, and the dialog is its own dismiss listener so timers
 * and tip popups stop when it closes.
 */
public class NofLoginDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Overwritten by each constructor call, so getInstance and handler code 1 always act on the
     * most recently built dialog.
     */
    protected static NofLoginDialog instance;
    protected Activity mActivity;
    protected EditText mEtAccount;
    protected EditText mEtPassword;
    protected Button mBtnLogin;
    protected Button mBtnRegister;
    protected ImageView mImgLoginMore;
    protected TextView mTvForgetPassword;
    protected LinearLayout mLayout;
    protected TextView mTvAlreadyaccount;
    protected TextView mTvPhoneLogin;
    protected TextView mTvGegister;
    protected LinearLayout mLlEnterMoment;
    protected LinearLayout mLlAlreadyaccount;
    protected LinearLayout mLlAccountControl;
    protected LinearLayout mLlayout_phoneregister;        //手机注册布局
    TextView attachview;
    protected ImageView mImgPhoneEnter;
    protected Button mBtn_get_verificationcode;        // 获取验证码
    protected EditText mET_PhoneNumInput;            // 手机号输入框
    protected EditText mET_verificationcode_input;    // 验证码输入框
    protected ImageView mImgDeleteAccount;
    protected ImageView mImgDeletePassword;
    LoginDialogPopWindow mPop;
    /**
     * Filled with attachview's screen position just before showPopwindow uses it to place the tip.
     */
    int[] mLocation = new int[2];
    protected String mAccountText;
    protected String mPasswordText;
    /**
     * Static, so one history list is shared by every dialog. The adapter removes entries from this
     * same list object.
     */
    protected static List<LoginInfo> mLoginInfoList;
    /**
     * False when the password still equals mCurrPassword (a stored or history password), true once
     * the user typed a different one. It is passed to startLoginThread.
     */
    protected boolean isInput = false;
    /**
     * Tracks whether the history popup pop is on screen, and drives the toggle in clickLoginMore
     * and closePopWindow.
     */
    protected boolean isShow = false;
    /**
     * Baseline password used to decide isInput. It is updated from onCreate, setAccountInfo and
     * picks from the history list.
     */
    protected String mCurrPassword = "";
    protected PopupWindow pop;
    protected LoginHistoryAdapter mAdapter;
    protected ListView mListView;
    protected LinearLayout mLinearlayout_sendmsg;        //发送短信布局
    private ViewGroup.LayoutParams mLayoutParams;

    private String verificationCode;
    private String phoneNum;

    /**
     * 选择页面界面登录 3 个布局
     */
    private List<TextView> mTextList = new ArrayList<TextView>();
    /**
     * Every view switched by tabs. setViewShow hides all of these first, and views left out are
     * never set GONE by it. mTextList holds the three tab labels that setTextViewStuteColor
     * recolors.
     */
    private List<View> mViewList = new ArrayList<View>();

    /**
     * 注册类
     */
    private NofRegisterThread mRegister;

    // 发送短信
    private PendingIntent mIntent;
    private SmsManager mManager;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public final int MY_PERMISSIONS_REQUEST_SEND_SMS = 10000;
    private String[] mPermissions = {Manifest.permission.SEND_SMS};

    /**
     * Counts unmatched SMS-login poll replies (code 10028, ret -1) and limits how often
     * checkMsgStute is rescheduled.
     */
    private int mCheckMsgStute = 0;        //短信登录查询次数

    /**
     * Both defaults are replaced in sendMSG before any message is sent. mMsg is later sent to the
     * server by checkMsgStute so it can find the same text.
     */
    private String mNet_num = "10086";
    private String mMsg = "defaultmsg";
    private final String TYPE_PHONE = "PHONE";            //手机号登录
    private final String TYPE_ACCOUNT = "ACCOUNT";        //绕马子账号登录,键入用户名、密码登录
    /**
     * TYPE_ACCOUNT makes the login button submit the account fields, and TYPE_PHONE makes it
     * submit the texted code. Only setAccountloginViewShow, setPhoneLoginShow and
     * phoneRegisterOrLogin change it.
     */
    private String LOGIN_TYPE = TYPE_ACCOUNT;            //默认 用户名、密码登录
    /**
     * Built unshown in onCreate so hideProgress can dismiss it without a null check. dialogShow
     * then replaces it with a new dialog each time.
     */
    private Dialog mProgressdialog = null;

    private CountDownTimer mCountDownTimer;                        //获取验证码倒计时
    /**
     * Set by handler code 10029. Its session id must be present before the phone-mode login button
     * does anything.
     */
    private CommenHttpResult httpResult;

    public NofLoginDialog(Activity context) {
        // Theme and all other resources are looked up by name through NofUtils.addRInfo or
        // getIdentifier, not through generated R fields.
        super(context, NofUtils.addRInfo("style", "jyw_LoginDialog"));
        mActivity = context;

        // Default size for setContentView. setViewSize can replace it, but only before the first
        // show, because onCreate reads it once.
        mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        instance = this;
    }

    public static NofLoginDialog getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rlLogin = (RelativeLayout) inflater.inflate(NofUtils.addRInfo("layout", "jyw_login"), null);
        setContentView(rlLogin, mLayoutParams);

        mLlEnterMoment = (LinearLayout) findViewById(NofUtils.addRInfo("id", "jyw_linearlayout_entermoment"));
        mViewList.add(mLlEnterMoment);
        mLlAlreadyaccount = (LinearLayout) findViewById(NofUtils.addRInfo("id", "jyw_linearlayout_alreadyaccount"));
        mViewList.add(mLlAlreadyaccount);
        mLlAccountControl = (LinearLayout) findViewById(NofUtils.addRInfo("id", "jyw_linearlayout_logincontrol"));

        // getIdentifier looks the name up in the app's own package and returns 0 if no resource
        // has that name.
        mLlayout_phoneregister = (LinearLayout) findViewById(getContext().getResources().getIdentifier("jyw_llayout_phoneregister", "id", getContext().getPackageName()));
        mLlayout_phoneregister.setOnClickListener(this);

        mLinearlayout_sendmsg = (LinearLayout) findViewById(getContext().getResources().getIdentifier("jyw_linearlayout_sendmsg", "id", getContext().getPackageName()));
        mLinearlayout_sendmsg.setOnClickListener(this);
        mViewList.add(mLinearlayout_sendmsg);

        mTvAlreadyaccount = (TextView) findViewById(NofUtils.addRInfo("id", "jyw_alreadyaccount"));
        mTvAlreadyaccount.setOnClickListener(this);
        mTextList.add(mTvAlreadyaccount);
        mTvPhoneLogin = (TextView) findViewById(getContext().getResources().getIdentifier("jyw_phonelogin", "id", getContext().getPackageName()));
        mTvPhoneLogin.setOnClickListener(this);
        mTextList.add(mTvPhoneLogin);
        mTvGegister = (TextView) findViewById(getContext().getResources().getIdentifier("jyw_registeraccount", "id", getContext().getPackageName()));
        mTvGegister.setOnClickListener(this);
        mTextList.add(mTvGegister);

        //验证码布局
        mBtn_get_verificationcode = (Button) findViewById(getContext().getResources().getIdentifier("jyw_btn_getverificationcode", "id", getContext().getPackageName()));
        mBtn_get_verificationcode.setOnClickListener(this);

        mET_PhoneNumInput = (EditText) findViewById(getContext().getResources().getIdentifier("jyw_phonenum_input", "id", getContext().getPackageName()));
        mET_PhoneNumInput.setOnClickListener(this);

        mET_verificationcode_input = (EditText) findViewById(getContext().getResources().getIdentifier("jyw_verificationcode_input", "id", getContext().getPackageName()));
        mET_verificationcode_input.setOnClickListener(this);

        mEtAccount = (EditText) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_account_login_account"));
        mEtPassword = (EditText) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_account_login_password"));
        mBtnLogin = (Button) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_account_login_log"));
        mBtnLogin.setOnClickListener(this);
        mViewList.add(mBtnLogin);
        mBtnRegister = (Button) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_account_login_reg"));
        mBtnRegister.setOnClickListener(this);
        mViewList.add(mBtnRegister);

        mImgPhoneEnter = (ImageView) rlLogin.findViewById(getContext().getResources().getIdentifier("jyw_img_entermoment", "id", getContext().getPackageName()));
        mImgPhoneEnter.setOnClickListener(this);

        mImgLoginMore = (ImageView) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_account_login_more"));
        mImgLoginMore.setOnClickListener(this);
        mViewList.add(mImgLoginMore);
        mTvForgetPassword = (TextView) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_login_forget_password"));
        mTvForgetPassword.setOnClickListener(this);
        mViewList.add(mTvForgetPassword);
        mLayout = (LinearLayout) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_account_layout"));

        // Prefills values saved earlier by setAccountInfo, which only stores them while the views
        // do not exist yet.
        mEtAccount.setText(mAccountText);
        mEtPassword.setText(mPasswordText);

        mImgDeleteAccount = (ImageView) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_login_del_account"));
        mImgDeleteAccount.setOnClickListener(this);
        mImgDeletePassword = (ImageView) rlLogin.findViewById(NofUtils.addRInfo("id", "jyw_login_del_password"));
        mImgDeletePassword.setOnClickListener(this);

        // The starting text becomes the baseline, so logging in with an unchanged prefilled
        // password sends isInput false.
        mCurrPassword = mEtPassword.getText().toString();

        // Either field's focus change closes the history popup. The clear icon appears only when
        // the field gains focus with text in it, and hides on focus loss.
        mEtAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String text = mEtAccount.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (text != null && !"".equals(text)) {
                        mImgDeleteAccount.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImgDeleteAccount.setVisibility(View.GONE);
                }
            }
        });
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String text = mEtPassword.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (text != null && !"".equals(text)) {
                        mImgDeletePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImgDeletePassword.setVisibility(View.GONE);
                }
            }
        });

        setCanceledOnTouchOutside(false);
        mProgressdialog = new CustProgressDialog(getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog"), getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining")));

        // Broadcast with an empty Intent, used only as the sent-status intent for sendTextMessage.
        mIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(), 0);
        mManager = SmsManager.getDefault();

        // Title view used as the anchor for the registration tip popup.
        attachview = (TextView) rlLogin.findViewById(getContext().getResources().getIdentifier("jyw_logindialog_title", "id", getContext().getPackageName()));

        // onDismiss stops the code countdown and closes the tip popup.
        setOnDismissListener(this);
    }

    /**
     * 检查权限
     */
    public void hasPermission() {
        //检查权限
        if (isMarshmallow()) {
            // From API 23 on, the first missing permission triggers a request and the method
            // returns without sending. The outcome is handled by onRequestPermissionsResult, and
            // since a Dialog does not receive permission results from the platform, that method
            // runs only when something calls it. Below API 23, sendMSG runs at once with no check.
            Log.i("nof", "hasPermission() ： ");
            for (int i = 0; i < mPermissions.length; i++) {
                Log.i("tanwan", mPermissions[i] + " : " + ContextCompat.checkSelfPermission(mActivity, mPermissions[i]));
                if (ContextCompat.checkSelfPermission(mActivity, mPermissions[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, mPermissions, MY_PERMISSIONS_REQUEST_SEND_SMS);
                    return;
                }
            }

            // This progress is replaced right away by the one sendMSG shows, because dialogShow
            // dismisses any progress already showing.
            dialogShow(getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining")));
        }

        sendMSG();
    }

    /**
     * 判断系统版本
     *
     * @return
     */
    private boolean isMarshmallow() {
        // Build.VERSION_CODES.M is API 23, the first level with runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 回调方法
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.i("nof", "onRequestPermissionsResult ： " + requestCode);
        // Any route other than full approval falls back to the code form: empty results (a
        // cancelled request), any denied entry, or another request code. Only when every result is
        // granted does the SMS go out.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    phoneRegisterOrLogin();
                    return;
                }
                for (int i = 0; i < grantResults.length; i++) {
                    com.teldetro.gamesdk.log.Log.i("nof", permissions[i] + " : " + "grantResults[" + i + "]: " + grantResults[i]);
                    if (grantResults.length > 0
                            && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //未授权，显示手机号登录/注册界面
                        phoneRegisterOrLogin();
                        return;
                    }
                }
                sendMSG();
                break;
            }

            default:
                phoneRegisterOrLogin();
                return;
        }
    }

    /**
     * 设置登录过积分的数据
     *
     * @param mLoginList
     */
    public static void setList(List<LoginInfo> mLoginList) {
        // Stores the caller's list by reference, so deletions made in the history popup change
        // that same list.
        mLoginInfoList = mLoginList;
    }

    /**
     * Takes effect only if called before the first show, when onCreate passes mLayoutParams to
     * setContentView.
     */
    public void setViewSize(ViewGroup.LayoutParams params) {
        this.mLayoutParams = params;
    }

    @Override
    public void onClick(View v) {
        // Branches compare the clicked view by identity against the bound fields.
        if (v == mBtnLogin) {
            Log.i("nof", LOGIN_TYPE);
            if (LOGIN_TYPE.equals(TYPE_ACCOUNT)) {    //绕马子账号登录
                String account = mEtAccount.getText().toString();
                String password = mEtPassword.getText().toString();
                closePopWindow();
                // An unchanged password means it came from storage or history, so isInput is
                // false. Any edit makes it true.
                if (mCurrPassword.equals(password)) {
                    isInput = false;
                } else {
                    isInput = true;
                }

                // The emptiness check comes first, so checkLoginInputText only sees non-empty
                // text.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.toastShow(mActivity, mActivity.getString(getContext().getResources().getIdentifier("jyw_accpassword_isempty", "string", getContext().getPackageName())));
                    return;
                }

                // Needs at least 4 account characters and 6 password characters. For example "abc"
                // with "123456" fails on the account and shows that toast.
                if (!checkLoginInputText(account, password)) {
                    return;
                }

                //登录处理
                NofLoginControl.setmHandler(mHandler);
                NofLoginControl.getInstance().startLoginThread(mActivity, account, password, isInput);
            } else {    //手机号登录
                // Without a session id from a successful code request, the method toasts and
                // returns before any progress is shown.
                if (httpResult == null || TextUtils.isEmpty(httpResult.getSessionid())) {
                    ToastUtils.toastShow(mActivity, mActivity.getString(getContext().getResources().getIdentifier("jyw_noverificationcode", "string", getContext().getPackageName())));
                    return;
                }

                //获取验证码
                verificationCode = mET_verificationcode_input.getText().toString();
                Log.i("nof", "verificationCode : " + verificationCode);

                // The code typed by the user and the stored session id go to the server. The reply
                // arrives as message 10030.
                NofLoginControl.getInstance().doPhoneLogin(verificationCode, httpResult.getSessionid(), mHandler);
            }
            // Reached only after one of the two login requests has started. Handler codes close
            // this progress.
            dialogShow(getContext().getString(NofUtils.addRInfo("string", "jyw_is_logining")));
        } else if (v == mBtnRegister) {
            // Uses the NofRegisterThread that the register-tab branch creates.
            mRegister.toRegister();
        } else if (v == mImgLoginMore) {
            clickLoginMore();
        } else if (v == mTvForgetPassword) {
            // 调忘记密码
            NofControlCenter.getInstance().enterForgetPwdCenter(mActivity);
        } else if (v == mImgDeleteAccount) {
            // Clearing the account also clears the password, since the password belongs to that
            // account.
            mEtAccount.setText("");
            mEtPassword.setText("");
            mImgDeleteAccount.setVisibility(View.GONE);
        } else if (v == mImgDeletePassword) {
            mEtPassword.setText("");
            mImgDeletePassword.setVisibility(View.GONE);
        } else if (v == mTvAlreadyaccount) {//绕马子账号登录
            dismissPop();
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            setTextViewStuteColor(mTvAlreadyaccount);
            setAccountloginViewShow();
        } else if (v == mTvPhoneLogin) {    //手机号登录
            closePopWindow();
            dismissPop();
            setTextViewStuteColor(mTvPhoneLogin);
            hideProgress();

            // The one-tap screen is shown only when readSIMCard returns true and the last saved
            // login has an empty user name. Otherwise the code form is shown.
            if (CommonFunctionUtils.readSIMCard(mActivity) && TextUtils.isEmpty(NofLoginControl.getLastLoginInfo(getContext(), mLoginInfoList).getU())) {
                setPhoneLoginShow();
            } else {
                phoneRegisterOrLogin();
            }
        } else if (v == mTvGegister) {    //快速注册登录
            closePopWindow();
            // The anchor position must be read before showPopwindow, which places the tip at
            // mLocation.
            attachview.getLocationOnScreen(mLocation);
            showPopwindow(mActivity, "系统为您准备好了账号和密码");
            setTextViewStuteColor(mTvGegister);
            // The password field shows plain text so the generated password can be read.
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            setRegisterViewShow();
            // Created once and reused. It writes the generated account into the two fields and
            // reports through mHandler.
            if (mRegister == null) {
                mRegister = new NofRegisterThread(mActivity, mEtAccount, mEtPassword, mHandler);
            }

            // Progress stays up while getRandomAccount fetches the generated account.
            dialogShow(getContext().getString(NofUtils.addRInfo("string", "jyw_get_getrandomaccount")));
            mRegister.getRandomAccount();
        } else if (v == mImgPhoneEnter) {//手机号自动登录
            dismissPop();
            // One-tap login: checks the SMS permission and then sends the token SMS.
            hasPermission();
        } else if (v == mBtn_get_verificationcode) {//获取短信验证码
            getVerificationCode();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The number is only checked for being non-empty and exactly 11 characters long. Its
        // content is not checked. The server reply comes back as message 10029.
        phoneNum = mET_PhoneNumInput.getText().toString();
        Log.i("nof", "phoneNum : " + phoneNum);

        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(mActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        } else if (phoneNum.length() != 11) {
            Toast.makeText(mActivity, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        //发起网络请求获取验证码
        NofLoginControl.getInstance().getPhoneVerificationCode(phoneNum, mHandler);
    }

    private void downTime() {
        // Counts down 60 seconds in 1 second ticks and keeps the button disabled. The label is
        // whole seconds by integer division, so 45500 ms left shows "45秒". onFinish re-enables the
        // button.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtn_get_verificationcode.setEnabled(false);
                mBtn_get_verificationcode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mBtn_get_verificationcode.setEnabled(true);
                mBtn_get_verificationcode.setText("获取验证码");
            }
        };
        mCountDownTimer.start();
    }

    private void downTimeCancel() {
        // Does nothing unless a countdown exists. Otherwise it stops it and restores the button at
        // once. It is called from onDismiss.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mBtn_get_verificationcode.setEnabled(true);
            mBtn_get_verificationcode.setText("获取验证码");
        }
    }

    private void checkMsgStute() {
        // One-shot poll 2 seconds later. The task runs on the Timer's own thread, which ends when
        // the timer is cancelled after the single run. The server's answer arrives as message
        // 10028.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NofControlCenter.getInstance().sendMsgToLogin(mMsg, mHandler);
                timer.cancel();
            }
        }, 2000);
    }

    private void hideProgress() {
        mProgressdialog.dismiss();
    }

    /**
     * 发送短信
     */
    private void sendMSG() {
        // The destination number comes from a string resource, looked up each time.
        mNet_num = getContext().getString(getContext().getResources().getIdentifier("jyw_net_num", "string", getContext().getPackageName()));
        // The long clock value and the random int in [0, 99999) are added as numbers before the
        // string conversion, so a clock of 5000 with random 42 gives "5042". The result is the
        // token sent both by SMS and to the server poll.
        mMsg = System.currentTimeMillis() + new SecureRandom().nextInt(99999) + "";
        // The sent intent is mIntent and no delivery intent is given.
        mManager.sendTextMessage(mNet_num, null, mMsg, mIntent, null);
        dialogShow(getContext().getString(NofUtils.addRInfo("string", "jyw_sendverificationcodeing")));
        // Starts the first poll 2 seconds after sending. Further polls come from handler code
        // 10028.
        checkMsgStute();
    }

    private void setRegisterViewShow() {
        // Shows the account fields with the register button only and empties both fields for the
        // generated account. LOGIN_TYPE is left as it was.
        setViewShow(mLlAlreadyaccount, mLlAccountControl, mBtnRegister);
        mEtAccount.setText("");
        mEtPassword.setText("");
    }

    private void setAccountloginViewShow() {
        // Restores the values saved by setAccountInfo, and the password input type masks the text
        // again.
        LOGIN_TYPE = TYPE_ACCOUNT;
        mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        setViewShow(mLlAlreadyaccount, mLlAccountControl, mBtnLogin, mTvForgetPassword, mImgLoginMore);
        mEtAccount.setText(mAccountText);
        mEtPassword.setText(mPasswordText);
    }

    /**
     * 显示秒开界面
     */
    private void setPhoneLoginShow() {
        // Shows only the one-tap layout, whose button is mImgPhoneEnter.
        LOGIN_TYPE = TYPE_PHONE;
        setViewShow(mLlEnterMoment);
    }

    /**
     * 显示手机号登录/注册界面
     */
    private void phoneRegisterOrLogin() {
        // In this mode the shared login button submits the texted code instead of the account
        // fields.
        LOGIN_TYPE = TYPE_PHONE;
        setViewShow(mBtn_get_verificationcode, mLinearlayout_sendmsg, mLlayout_phoneregister
                , mET_PhoneNumInput, mET_verificationcode_input, mBtnLogin);
    }

    /**
     * 提供不同View显示，需要显示的View id
     *
     * @param id
     */
    private void setViewShow(View... id) {
        // Hides every view in mViewList, then shows the arguments. A view passed here that is not
        // in mViewList is only ever made visible.
        for (int i = 0; i < mViewList.size(); i++) {
            mViewList.get(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < id.length; i++) {
            id[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击更多
     * 如果已经登录过积分，显示历史登录列表
     */
    protected void clickLoginMore() {
        // With no history there is nothing to show, so the tap does nothing.
        if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
            return;
        }
        // Three states: with no popup, build one (adapter and list view only once) sized to
        // mLayout's width and mLlAlreadyaccount's height and drop it below mLayout; when showing,
        // hide it; when hidden, show it again. closePopWindow sets pop to null, so the next open
        // builds a new popup around the same list view.
        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setDivider(getContext().getResources().getDrawable(NofUtils.addRInfo("color", "jyw_hint_text_black_color")));
                // The divider height is 0.2 dp converted to pixels for the device density.
                mListView.setDividerHeight(NofUtils.dip2px(getContext(), 0.2f));
                mListView.setAdapter(mAdapter);
            }
            pop = new PopupWindow(mListView, mLayout.getWidth(), mLlAlreadyaccount.getHeight());
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else if (isShow) {
            pop.dismiss();
            isShow = false;
        } else if (!isShow) {
            pop.showAsDropDown(mLayout);
            isShow = true;
        }
    }

    /**
     * Lists saved logins from the shared mLoginInfoList. getCount reads the list size on each
     * call, so removals appear after notifyDataSetChanged.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Name and password are captured for this row's click handlers.
            final String name = mLoginInfoList.get(position).getU();
            final String password = mLoginInfoList.get(position).getP();
            // Rows are recycled through convertView. A new row inflates the layout and stores its
            // Holder as the tag.
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(NofUtils.addRInfo("layout", "jyw_login_history_popup"), null);

                holder = new Holder();
                holder.view = (TextView) convertView.findViewById(NofUtils.addRInfo("id", "jyw_history_account"));
                holder.image = (ImageView) convertView.findViewById(NofUtils.addRInfo("id", "jyw_account_is_select"));
                holder.delImage = (ImageView) convertView.findViewById(NofUtils.addRInfo("id", "jyw_account_del"));

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (holder != null) {
                // The row and its child views take the row position as their id.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);

                // 设置图片是否可见
                if (name.equals(mEtAccount.getText().toString())) {
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setVisibility(View.GONE);
                }

                // Picking a row fills both fields and makes its password the new baseline, so
                // logging in without editing sends isInput false. The popup is hidden and isShow
                // is cleared to match.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mEtAccount.setText(name);
                        mEtPassword.setText(password);
                        mCurrPassword = password;
                        isShow = false;

                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Deleting a row clears the fields if that account is shown, removes it from the
                // shared list and from storage through LoginInfoUtils, and then refreshes the
                // list.
                holder.delImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (name.equals(mEtAccount.getText().toString())) {
                            mEtAccount.setText("");
                            mEtPassword.setText("");
                        }
                        mLoginInfoList.remove(position);
                        LoginInfoUtils.delAccountFormSDCard(name);
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class Holder {
            TextView view;
            ImageView image;
            ImageView delImage;

            void setId(int id) {
                view.setId(id);
                image.setId(id);
                delImage.setId(id);
            }
        }
    }

    /**
     * Accounts need at least 4 characters and passwords at least 6. Each failure shows its own
     * toast text from a string resource, and the account is checked first.
     */
    public boolean checkLoginInputText(String inputName, String password) {
        if (inputName != null && !"".equals(inputName) && inputName.length() >= 4) {
            if (password != null && !"".equals(password) && password.length() >= 6) {
                return true;
            } else {
                Toast.makeText(getContext(), NofUtils.addRInfo("string", "jyw_password_null"), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getContext(), NofUtils.addRInfo("string", "jyw_tanwanAcount_check"), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void setAccountInfo(String name, String password, boolean isInput) {
        // A null name or password ignores the call. The values are kept for onCreate and the
        // account tab, but the fields, the mCurrPassword baseline and isInput update now only if
        // the views exist.
        if (name != null && password != null) {
            this.mAccountText = name;
            this.mPasswordText = password;
            if (mEtAccount != null && mEtPassword != null) {
                mEtAccount.setText(mAccountText);
                mEtPassword.setText(mPasswordText);
                mCurrPassword = mPasswordText;
                this.isInput = isInput;
            }
        }
    }

    protected void closePopWindow() {
        // Acts only while the popup is showing. It also sets pop to null, so clickLoginMore builds
        // a fresh one next time.
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    /**
     * 消息处理
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("nof", "loginDialog msg.what : " + msg.what);
            switch (msg.what) {
                case 1:
                    mProgressdialog.dismiss();
                    hideProgress();
                    // Dismisses through the static instance, which is the most recently
                    // constructed dialog.
                    instance.dismiss();
                    if (NofCallBackListener.mOnLoginProcessListener != null) {
                        NofCallBackListener.mOnLoginProcessListener.sendEmptyMessage(1);
                    }
                    break;
                case -10000:
                    mProgressdialog.dismiss();
                    hideProgress();
                    break;
                case -9999:            //网络断开
                    mProgressdialog.dismiss();
                    ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_network_error")));
                    break;
                case 10028:        //登录返回
                    // A null reply object is ignored.
                    LoginReturn smsLoginReturn = (LoginReturn) msg.obj;
                    int loginStute = -1;
                    if (smsLoginReturn != null) {
                        if (smsLoginReturn.getRet() == 1) {//登录成功
                            loginStute = 1;
                            mProgressdialog.dismiss();
                            hideProgress();
                            dismiss();

                            // On success the reply becomes the global session, and the float view
                            // service starts with its user name and password.
                            NofBaseInfo.gSessionObj = smsLoginReturn;
                            NofLoginControl.getInstance().startFloatViewService(mActivity, smsLoginReturn.getUname(), smsLoginReturn.getP());

                            if (NofCallBackListener.mOnLoginProcessListener != null) {
                                NofCallBackListener.mOnLoginProcessListener.sendEmptyMessage(1);
                            }

                            // A first login (isnew "1") is reported as a phone registration.
                            if ("1".equals(smsLoginReturn.getIsnew())) {        //第一次登录触发报点
                                LogUtils.setRegister("phone", true);
                            }
                        } else if (smsLoginReturn.getRet() == -1) {        //短信未查到，重新查询
                            loginStute = -1;
                            mCheckMsgStute++;
                            // The counter counts unmatched replies. Replies 1 to 4 each schedule
                            // another poll, and the fifth falls back to the code form. So one SMS
                            // leads to at most five polls, about 2 seconds apart. The counter is
                            // reset on that fallback and on a failed reply.
                            if (mCheckMsgStute <= 4) {        //尝试4次，每次2秒
                                checkMsgStute();
                            } else {
                                phoneRegisterOrLogin();
                                mCheckMsgStute = 0;
                                ToastUtils.toastShow(mActivity, mActivity.getString(NofUtils.addRInfo("string", "jyw_permission_opensure")));
                                hideProgress();
                            }
                        } else {        //登录失败
                            // Other ret values toast the server message, close the progress and
                            // reset the poll count. The return skips the log line.
                            mCheckMsgStute = 0;
                            hideProgress();
                            ToastUtils.toastShow(mActivity, smsLoginReturn.getMsg());
                            return;
                        }
                        Log.i("nof", "lgoin stute : " + loginStute);
                    }
                    break;
                case 10029:        //发送验证码返回
                    // Stored even when ret is not 1. Only success starts the countdown, and the
                    // session id is kept for the phone login button.
                    httpResult = (CommenHttpResult) msg.obj;
                    int resid = getContext().getResources().getIdentifier("jyw_verificationcode_sendsuccess", "string", getContext().getPackageName());
                    String string = getContext().getString(resid);

                    if (httpResult.getRet() == 1) {    //成功
                        downTime();
                        ToastUtils.toastShow(mActivity, string);
                    } else {
                        ToastUtils.toastShow(mActivity, httpResult.getMsg());
                    }
                    break;
                case 10030:    //登录返回
                    // Progress closes for every code-login reply before the result is checked.
                    hideProgress();
                    LoginReturn codeLoginReturn = (LoginReturn) msg.obj;
                    if (codeLoginReturn != null) {
                        if (codeLoginReturn.getRet() == 1) {//登录成功
                            dismiss();

                            NofBaseInfo.gSessionObj = codeLoginReturn;
                            NofLoginControl.getInstance().startFloatViewService(mActivity, codeLoginReturn.getUname(), codeLoginReturn.getP());

                            if (NofCallBackListener.mOnLoginProcessListener != null) {
                                NofCallBackListener.mOnLoginProcessListener.sendEmptyMessage(1);
                            }

                            if ("1".equals(codeLoginReturn.getIsnew())) {        //第一次登录触发报点
                                LogUtils.setRegister("phone", true);
                            }
                        } else {
                            ToastUtils.toastShow(mActivity, codeLoginReturn.getMsg());
                        }
                        // Logged only for a non-null reply: 1 for success, -1 for anything else.
                        Log.i("nof", "login stute : " + (codeLoginReturn.getRet() == 1 ? 1 : -1));
                    }

                    break;
                case 10031:
                    mProgressdialog.dismiss();
                    break;
            }
        }
    };


    /**
     * 登录对话框拦截返回键，关闭登录窗口时，提示用户登录失败
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports -1 to the login listener, then default key handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出登录操作
     */
    private void exitLogin() {
        if (NofCallBackListener.mOnLoginProcessListener != null) {
            NofCallBackListener.mOnLoginProcessListener.sendEmptyMessage(-1);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so the views exist before phoneLoginShow
        // picks a tab.
        super.show();
        phoneLoginShow();
    }

    /**
     * 手机号登录显示方法
     */
    private void phoneLoginShow() {
        // With no saved user name, the phone tab opens: one-tap if readSIMCard is true, otherwise
        // the code form. Otherwise the account tab opens with the saved values.
        if (TextUtils.isEmpty(NofLoginControl.getLastLoginInfo(getContext(), mLoginInfoList).getU())) {        //没有登录账号
            setTextViewStuteColor(mTvPhoneLogin);
            if (CommonFunctionUtils.readSIMCard(mActivity)) {
                Log.i("nof", "开始请求权限");
                setPhoneLoginShow();
            } else {
                phoneRegisterOrLogin();
            }
        } else {//有登录账号
            setAccountloginViewShow();
            setTextViewStuteColor(mTvAlreadyaccount);
        }
    }

    private void dialogShow(String str) {
        // Dismisses any visible progress and builds a new one with the given text, so only one
        // progress dialog is shown at a time.
        if (mProgressdialog != null && mProgressdialog.isShowing()) {
            mProgressdialog.dismiss();
        }
        mProgressdialog = new CustProgressDialog(getContext(), NofUtils.addRInfo("style", "jyw_LoginDialog"), str);
        mProgressdialog.show();
    }

    /**
     * 设置标签选中颜色
     *
     * @param textView 选中的标签
     */
    private void setTextViewStuteColor(View textView) {
        // Every tab label gets the unselected color, then the matching label is set to the
        // selected color. A view not in mTextList leaves all labels unselected.
        for (int i = 0; i < mTextList.size(); i++) {
            mTextList.get(i).setTextColor(0xff9c9c9c);
            if (textView == mTextList.get(i)) {
                ((TextView) textView).setTextColor(0xffff9200);
            }
        }
    }

    public void showPopwindow(Context context, String string) {
        // Only one tip is shown at a time. The tip is placed at mLocation, which the caller must
        // fill first, and context must be an Activity.
        if (mPop != null && mPop.isShowing()) {
            return;
        }
        mPop = new LoginDialogPopWindow(mActivity, string);
        mPop.showAtLocation(attachview, (Activity) context, mLocation);
    }

    public void dismissPop() {
        // Closes the tip popup if it is showing and drops the reference so the next tip is built
        // fresh.
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
            mPop = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs however the dialog closes: it stops the code countdown and closes the tip popup.
        com.teldetro.gamesdk.log.Log.i("jyw", "dialog onDismiss");
        downTimeCancel();
        dismissPop();
    }
}
