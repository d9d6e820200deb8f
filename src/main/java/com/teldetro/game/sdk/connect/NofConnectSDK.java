/*
 * Connects a game to the platform layer. initSDK installs a listener that turns NofSDK's numeric
 * result codes into NofSDKCallBack calls, loads app info, and asks the server which login platform
 * to use. Login, logout, exit and extra-data submission then branch on that login flag, going
 * either to the third-party user plugin or to the platform's own notice, login and float view.
 * Payment is a chain of steps: sdkPay requests an order id, then a charge platform flag, then runs
 * the platform pay process or the third-party pay plugin, with isGetOreder blocking overlapping
 * requests. Activity lifecycle calls are passed unchanged to NofSDK.
 */
package com.teldetro.game.sdk.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.teldetro.game.sdk.NofInitResult;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofPayResult;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofSDKListener;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.plugin.TanwanPay;
import com.teldetro.game.sdk.plugin.TanwanUser;
import com.teldetro.game.sdk.utils.NOFHttpUtils;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofCallBackListener;
import com.teldetro.gamesdk.NofControlCenter;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.alipay.NofPayType;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.dialog.NofPayYybDialog;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.gamenotice.NofShowGameNotice;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.ThirdOrderIDBean;
import com.teldetro.gamesdk.net.service.PayService;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.NofManage;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.LogUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NofConnectSDK {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static NofConnectSDK mInstance;
    /**
     * Static, so every result from the listener installed in setCallBackListener reaches the
     * callback given to the latest initSDK; it is null until initSDK runs, and the listener
     * dereferences it without a check.
     */
    private static NofSDKCallBack mSDKCallBack;
    /**
     * Filled by setGameInfo during initSDK and read by getLoginType and the login JSON, so these
     * three are null if used before initSDK.
     */
    private String mAgentId;
    private String mSiteId;
    private String mDeviceId;
    /**
     * Upper price bound checked in getChargePlatformFlag: a price of 10000 passes, 10001 is
     * refused with a toast.
     */
    private final int mMaxPrice = 10000;
    /**
     * Set when getChargePlatformFlag starts and read by uploadPayResultLog when success code 10
     * arrives.
     */
    private NofPayParams mPayParams;
    /**
     * Set only through setPayType; while it is null, uploadPayResultLog records nothing.
     */
    private NofPayType mPayType;

    /**
     * Server replies are compared against these strings: "-1" means the flag request failed, "1"
     * selects the platform's own login or pay, and any other reply is handled as third party.
     */
    private final String FAILPLATFORM = "-1";
    private final String THIRDPLATFORM = "0";
    private final String TWPLATFORM = "1";

    /**
     * Stays third party until a getLoginType reply other than "-1" arrives.
     */
    private String mLoginPlatformFlag = THIRDPLATFORM;
    /**
     * Holds the raw reply of the last successful charge flag request; isNofPayPlatform reads it.
     */
    private String mPayPlatformFlag = THIRDPLATFORM;
    /**
     * Set by sdkPay and cleared on every order-id failure and on both outcomes of the charge flag
     * request, so only one pay chain runs at a time.
     */
    private boolean isGetOreder = false;
    /**
     * Becomes true only after a reply other than "-1"; sdkLogin will not log in until then.
     */
    private boolean isGetLoginType = false;
    /**
     * Set by sdkLogin when the login type is still unknown, so the getLoginType reply handler can
     * replay the login.
     */
    private boolean isLoginAfter = false;
    /**
     * Order id and extension from the last successful order-id reply.
     */
    private String orderid = "";
    private String ext = "";

    /**
     * Non-null means a loading dialog is showing, which makes showProgressDialog do nothing.
     */
    private ProgressDialog loadingDialog = null;

    public NofPayParams getPayParams() {
        return mPayParams;
    }

    public void setPayType(NofPayType twPayType) {
        this.mPayType = twPayType;
    }

    /**
     * The listener passes 1 or 2 to onInitResult, always 8 to onLogoutResult, and 10, 11 or 33
     * (success, fail, cancel) to onPayResult.
     */
    public interface NofSDKCallBack {
        void onInitResult(int code);

        void onLoginResult(NofUToken nofUToken);

        void onLogoutResult(int code);

        void onPayResult(int code);

        void onExit(boolean result);
    }

    public static NofConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new NofConnectSDK();
        }
        return mInstance;
    }

    /**
     * Order matters: the callback and listener must be in place before getLoginType, because a "1"
     * reply calls NofSDK.onResult(1), which the listener forwards to mSDKCallBack.onInitResult;
     * setGameInfo must run first because getLoginType sends its agent and site ids. A missing
     * application setup only shows a toast, and setup continues anyway.
     */
    public void initSDK(Activity context, Bundle bundle, NofSDKCallBack sdkCallBack) {
        if (NofSDK.getInstance().application == null) {
            Log.e("nof", "don't have onAppCreate");
            Toast.makeText(context, "请在application类接入onAppCreate方法并在manifest.xml中注册application", Toast.LENGTH_SHORT).show();
        }
        if (NofSDK.getInstance().developInfo == null) {
            Log.e("nof", "don't have onAppAttachBaseContext");
            Toast.makeText(context, "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application", Toast.LENGTH_SHORT).show();
        }
        Log.e("nof", "application is already");

        mSDKCallBack = sdkCallBack;
        setCallBackListener(context);
        setGameInfo(context);

        // Fetches app info on its own thread, so it may finish after this method returns.
        new NofAppInfoService(context).getAppInfoThread();

        getLoginType(context);

        NofSDK.getInstance().init(context);
        NofPlatform.getInstance().nofOnCreate(bundle);
    }

    /**
     * Builds the app info from manifest meta-data and registers it with NofControlCenter, then
     * caches the agent, site and device ids used by later requests.
     */
    private void setGameInfo(Activity context) {
        NofAppInfo appInfo = new NofAppInfo();
        appInfo.setCtx(context);
        appInfo.setAppId(Util.getIntFromMetaData(context, "NOF_GAME_ID") + "");
        appInfo.setAppKey(Util.getStringFromMetaData(context, "NOF_APP_KEY"));
        // When the channel meta-data reads as 0 the channel becomes "67"; a value of 12 stays
        // "12".
        appInfo.setChannelId((NOFHttpUtils.getIntFromMetaData(context, "NOF_CHANNELID") == 0 ? 67 : NOFHttpUtils.getIntFromMetaData(context, "NOF_CHANNELID")) + "");
        NofControlCenter.getInstance().inital(appInfo);

        //统计信息
        NofManage.getInstance().activateGame(context);
        mAgentId = CommonFunctionUtils.getAgentId(context);
        mSiteId = CommonFunctionUtils.getSiteId(context);
        mDeviceId = Util.getDeviceParams(context);
    }

    /**
     * Asks the server for the login platform. A null reply only shows a network toast and leaves
     * isGetLoginType unchanged, so the next sdkLogin asks again.
     */
    private void getLoginType(final Activity context) {
        PayService.getInstance().getLoginPlatformFlag(
                NOFHttpUtils.getIntFromMetaData(context, "NOF_GAME_ID") + "",
                NofBaseInfo.gChannelId,
                mAgentId,
                mSiteId,
                new NofHttpCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            if (result.equals(FAILPLATFORM)) {
                                isGetLoginType = false;
                            } else {
                                isGetLoginType = true;
                                Log.i("nof", "isGetLoginType : " + isGetLoginType);
                                // Only the platform path reports init success (code 1) from here;
                                // the third-party path sends no init result at this point.
                                if (result.equals(TWPLATFORM)) {
                                    mLoginPlatformFlag = TWPLATFORM;
                                    NofSDK.getInstance().onResult(1, "init success");
                                } else {
                                    mLoginPlatformFlag = THIRDPLATFORM;
                                }

                                // Replays a login that sdkLogin queued earlier. isGetLoginType is
                                // already true, so that sdkLogin call goes ahead instead of
                                // queuing again.
                                if (isLoginAfter) {
                                    sdkLogin(context);
                                    isLoginAfter = false;
                                }
                            }
                        } else {
                            ToastUtils.toastShow(context, "网络异常");
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        // On failure isLoginAfter stays set, so a later successful reply still
                        // performs the pending login.
                        ToastUtils.toastShow(context, ex.getMessage());
                    }
                });
    }

    /**
     * Relies on mPayParams having been set by getChargePlatformFlag, which happens before either
     * pay route starts.
     */
    private void uploadPayResultLog(boolean isPaySuc) {
        if (mPayType == null) {
            return;
        }
        LogUtils.setPurchase(mPayParams.getProductDesc(), mPayParams.getProductName(), mPayParams.getProductId(),
                mPayParams.getBuyNum(), mPayType.toString(),
                "", isPaySuc, mPayParams.getPrice());
    }

    /**
     * Runs after a login failure on channel 67 or 1. The stored quick-login list is reversed
     * before display; a null list is passed to the dialog as is.
     */
    private void showLoginDialog() {
        Log.i("nof", "login fail, " + "showLoginDialog");
        // 获取快速登陆列表
        List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormSDCard();

        if (loginInfoList != null) {
            Collections.reverse(loginInfoList);
        }

        NofLoginDialog loginDialog = NofLoginControl.createLoginDialog(NofSDK.getInstance().getContext(), loginInfoList, false);

        // The dialog can be dismissed by the user only on channel "0".
        loginDialog.setCancelable("0".equals(NofBaseInfo.gChannelId));
        loginDialog.show();
    }

    /**
     * Maps NofSDK's numeric result codes to calls on the game's NofSDKCallBack; codes not handled
     * below are only logged.
     */
    private void setCallBackListener(final Activity activity) {
        NofSDK.getInstance().setSDKListener(new NofSDKListener() {
            @Override
            public void onInitResult(NofInitResult nofInitResult) {
                // 初始化回调
            }

            @Override
            public void onResult(int code, String result) {
                switch (code) {
                    case 1 :
                        mSDKCallBack.onInitResult(1);
                        Log.i("nof", "onResult:init success");
                        break;
                    case 2 :
                        mSDKCallBack.onInitResult(2);
                        Log.i("nof", "onResult:init fail");
                        break;
                    case 4 :
                        Log.i("nof", "onResult:login success");
                        break;
                    case 5 :
                        Log.i("nof", "onResult:login fail");
                        // Only channels 67 and 1 reopen the login dialog after a failed login;
                        // other channels just log it.
                        if ("67".equals(NofBaseInfo.gChannelId) || "1".equals(NofBaseInfo.gChannelId)) {
                            showLoginDialog();
                        }
                        break;
                    case 8 :
                        mSDKCallBack.onLogoutResult(8);
                        break;
                    case 10:
                        Log.i("nof", "onResult:pay success");
                        mSDKCallBack.onPayResult(10);
                        // Only a successful payment uploads the purchase log; fail and cancel do
                        // not.
                        uploadPayResultLog(true);
                        break;
                    case 11:
                        Log.i("nof", "onResult:pay fail");
                        mSDKCallBack.onPayResult(11);
                        break;
                    case 33:
                        Log.i("nof", "onResult:pay cancel");
                        mSDKCallBack.onPayResult(33);
                        break;
                    default :
                        Log.i("nof", "code :" + code);
                        break;
                }
            }

            @Override
            public void onExitResult(boolean isSuc) {
                mSDKCallBack.onExit(isSuc);
            }

            @Override
            public void onAuthResult(NofUToken nofUToken) {
                // A failed token is only logged, and the game gets no login callback for it.
                if (nofUToken.isSuc()) {
                    mSDKCallBack.onLoginResult(nofUToken);
                } else {
                    Log.i("915", "get Token fail !");
                }
            }

            @Override
            public void onPayResult(NofPayResult nofPayResult) {
                // Posts an empty runnable; payment outcomes reach the game through the onResult
                // codes 10, 11 and 33 instead.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 支付回调
                    }
                });

            }

            @Override
            public void onLogout() {
                // 登出回调，与onResult的登出成功相同处理
                Log.i("nof", "logout sdk inner");
                // Uses the same code 8 as the logout case in onResult, so the game sees one kind
                // of logout.
                mSDKCallBack.onLogoutResult(8);
            }


        });
    }

    /**
     * While the login type is unknown, each call queues the login and sends another type request
     * instead of logging in.
     */
    public void sdkLogin(final Activity activty) {
        if (!isGetLoginType) {
            Log.i("nof", "get login type fail");
            isLoginAfter = true;
            getLoginType(activty);
            return;
        }

        // Third party logs in through the plugin; otherwise the game notice is shown first and the
        // platform login process runs after it.
        if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            Log.i("nof", "TanwanUser.getInstance().login()");
            TanwanUser.getInstance().login();
        } else {
            NofShowGameNotice.getInstance().show(activty, new NofCallBackListener.OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code) {
                    switch (code) {
                        case 1:
                            // On code 1 the session name and id from NofBaseInfo.gSessionObj are
                            // packed with the cached ids and platflag "1" and handed to
                            // NofSDK.onLoginResult.
                            String tanwanLoginParam = getTanwanLoginParam(NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gSessionObj.getSessionid(), mDeviceId, mAgentId, mSiteId, "1");
                            NofSDK.getInstance().onLoginResult(tanwanLoginParam);
                            break;
                        // Cancel (-100) and wrong credentials (-5) both report code 5, which on
                        // channels 67 and 1 reopens the login dialog through the listener; other
                        // codes are ignored.
                        case -100:
                             /*
                             * 对登录进行取消处理
                             */
                            NofSDK.getInstance().onResult(5, "login failed");
                            break;
                        case -5:
                             /*
                             * 对登录进行失败处理
                             */
                            Log.i("nof", "login fail,finishLoginProcess code:-5");
                            ToastUtils.toastShow(NofBaseInfo.gContext,"账号或密码错误，请检查后重试");
                            NofSDK.getInstance().onResult(5, "login failed");
                            break;

                    }

                }

                @Override
                public void finishLogoutProcess(int code) {
                    Log.e("915", "finishLogoutProcess");
                    if (NofSDK.getInstance().getUToken() != null) {
                        NofSDK.getInstance().getUToken().setExtension(null);
                        NofSDK.getInstance().getUToken().setSdkUserID(null);
                        NofSDK.getInstance().getUToken().setSdkUsername(null);
                        NofSDK.getInstance().getUToken().setSuc(false);
                        NofSDK.getInstance().getUToken().setToken(null);
                        NofSDK.getInstance().getUToken().setUserID(0);
                        NofSDK.getInstance().getUToken().setUsername(null);
                    }
                    NofSDK.getInstance().onLogout();
                }
            });
        }
    }

    /**
     * A null argument leaves its key out, since JSONObject.put with a null value removes the key;
     * if put throws, the stack trace is printed and the JSON built so far is returned.
     */
    private String getTanwanLoginParam(String uName, String sessionId, String deviceId, String agentId, String siteId, String platFlag) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", uName);
            json.put("sessionid", sessionId);
            json.put("uuid", deviceId);
            json.put("agent_id", agentId);
            json.put("site_id", siteId);
            json.put("platflag", platFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Only one order request runs at a time; a second call while one is pending shows a toast and
     * does nothing else.
     */
    public void sdkPay(Activity activity, NofPayParams payParams) {
        if (!isGetOreder) {
            isGetOreder = true;
            getOrderId(activity, payParams);
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }
    }

    public String getAgentId() {
        return mAgentId;
    }

    public String getSiteId() {
        return mSiteId;
    }

    /**
     * Order request body. The user ids come from the current token, and money and ext are turned
     * into strings, so a null extension is sent as "null".
     */
    private String getThirdPayParam(Activity context, NofPayParams payParams) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", NofSDK.getInstance().getUToken().getSdkUserID());
            json.put("uuid", Util.getDeviceParams(context));
            json.put("userID", NofSDK.getInstance().getUToken().getUserID());
            json.put("roleName", payParams.getRoleName());
            json.put("serverID", payParams.getServerId());
            json.put("money", "" + payParams.getPrice());
            json.put("ext", "" + payParams.getExtension());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * First pay step: a ret of "1" means success, and the server's order id and ext overwrite
     * those in payParams before the charge flag request.
     */
    private void getOrderId(final Activity activity, final NofPayParams payParams) {
        PayService.getInstance().getThirdOrderId(NofBaseInfo.gAppId, NofBaseInfo.gAppKey, NofBaseInfo.gChannelId,
                getThirdPayParam(activity, payParams), new NofHttpCallBack<ThirdOrderIDBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog(activity, "正在获取订单号，请稍后...");
                    }

                    @Override
                    public void onSuccess(ThirdOrderIDBean result) {
                        super.onSuccess(result);
                        hideProgressDialog();
                        if ("1".equals(result.getRet())) {
                            orderid = result.getData().getOrderID();
                            ext = result.getData().getExt();
                            payParams.setOrderID(orderid);
                            payParams.setExtension(ext);
                            getChargePlatformFlag(activity, payParams);
                        } else {
                            Toast.makeText(activity, "获取订单号失败！", Toast.LENGTH_SHORT).show();
                            isGetOreder = false;
                        }
                        // The order log is written for both outcomes, with the success flag taken
                        // from ret.
                        LogUtils.setOrder(payParams.getProductDesc(),
                                payParams.getProductName(),
                                payParams.getProductId(),
                                payParams.getBuyNum(),
                                "1".equals(result.getRet()));
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        hideProgressDialog();
                        Toast.makeText(activity, "获取订单号失败！", Toast.LENGTH_SHORT).show();
                        isGetOreder = false;
                    }
                });
    }

    /**
     * Second pay step; mPayParams is stored first so that a later success code can log the
     * purchase with these params.
     */
    private void getChargePlatformFlag(final Activity activity, final NofPayParams params) {
        mPayParams = params;
        PayService.getInstance().getChargePlatformFlag(NofBaseInfo.gAppId,
                NofBaseInfo.gChannelId,
                NofSDK.getInstance().getUToken().getUsername(),
                CommonFunctionUtils.getAgentId(activity),
                CommonFunctionUtils.getSiteId(activity),
                new NofHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Cleared before any branching, so every reply, including a price refusal,
                        // lets a new sdkPay start.
                        isGetOreder = false;
                        Log.i("nof", "sumitpay " + result);
                        if (FAILPLATFORM.equals(result)) {
                            ToastUtils.toastShow(activity, "网络异常，请检查网络后重试！");
                        } else {
                            mPayPlatformFlag = result;
                            // The reply is stored before this check; a price of 12000 updates
                            // mPayPlatformFlag, shows the toast and starts no payment.
                            if (params.getPrice() > mMaxPrice) {
                                Toast.makeText(activity, "充值金额过大，请重新选择", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (TWPLATFORM.equals(result)) {
                                // On the platform route, channel 56 shows its own pay dialog
                                // instead of calling doPay.
                                if("56".equals(NofBaseInfo.gChannelId)) {
                                    NofPayYybDialog dialog = new NofPayYybDialog();
                                    dialog.show(activity.getFragmentManager(), "twPayYybDialog");
                                } else {
                                    doPay(activity);
                                }
                            } else {
                                Log.i("nof", "t pay : ");
                                TanwanPay.getInstance().pay(params);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        super.onFailure(ex);
                        isGetOreder = false;
                        ToastUtils.toastShow(activity, "网络异常，请检查网络后重试！");
                    }
                });
    }

    /**
     * Maps the platform's pay process codes 1, 3 and 2 to result codes 10, 11 and 33 through
     * NofSDK.onResult, which the listener forwards to the game; other codes are dropped.
     */
    private void doPay(Activity activity) {
        NofControlCenter.getInstance().pay(activity, new NofCallBackListener.OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                switch (code) {
                    case 1:
                         /*
                         * 对支付成功的状态处理
                         */
                        NofSDK.getInstance().onResult(10, "pay success");
                        break;
                    case 3:
                         /*
                         * 对支付失败的状态处理
                         */
                        NofSDK.getInstance().onResult(11, "pay fail");
                        break;

                    case 2:

                        /*
                         * 对支付取消的状态处理
                         */
                        NofSDK.getInstance().onResult(33, "pay cancel");
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * The dialog cannot be cancelled by the user, so only hideProgressDialog removes it.
     */
    private void showProgressDialog(final Activity activity, String msg) {
        if (loadingDialog != null) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(msg);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingDialog.show();
    }

    /**
     * Resetting the field to null lets the next showProgressDialog create a new dialog.
     */
    private void hideProgressDialog() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * With third-party login the plugin gets the data too; the upload to the server happens on
     * both login routes. The data type switch only logs, and types outside 1 to 5 log nothing.
     */
    public void submitExtendData(Activity context, NofUserExtraData userExtraData) {
        if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            TanwanUser.getInstance().submitExtraData(userExtraData);
        }
        switch (userExtraData.getDataType()) {
            case 3 :
                Log.i("nof", "enter game");
                break;
            case 5 :
                Log.i("nof", "exit");
                break;
            case 2 :
                Log.i("nof", "create role");
                break;
            case 4 :
                Log.i("nof", "leavel up");
                break;
            case 1 :
                Log.i("nof", "proxy");
                break;
        }
        Log.i("nof", "createroletime : " + userExtraData.getRoleCreateTime());

        SystemService.getInstance().upDataToServer(userExtraData.getDataType(),
                NOFHttpUtils.getIntFromMetaData(context, "NOF_GAME_ID") + "", NofBaseInfo.gChannelId,
                userExtraData.getServerID(), userExtraData.getServerName(),
                NofSDK.getInstance().getUToken() == null ? "nologin" : NofSDK.getInstance().getUToken().getUserID() + "",
                userExtraData.getRoleID(), userExtraData.getRoleName(),
                userExtraData.getRoleLevel(), userExtraData.getMoneyNum());
    }

    /**
     * The plugin handles exit only on third-party login when it supports "exit"; otherwise exit is
     * reported as true at once.
     */
    public void sdkExit(final Activity activity) {
        Log.i("nof", "exit");
        if (isSupportExit()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TanwanUser.getInstance().exit();
                }
            });
        } else {
            NofSDK.getInstance().onExitResult(true);
        }

    }

    /**
     * The platform path removes the float view, clears the token and session, and sends code 8,
     * which the listener turns into onLogoutResult(8). The session is cleared only when a token
     * exists.
     */
    public void sdkLogout(final Activity activity) {
        Log.i("nof", "logout");
        if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            TanwanUser.getInstance().logout();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NofFloatView.getInstance().onDestroyFloatView();
                    if (NofSDK.getInstance().getUToken() != null) {
                        NofSDK.getInstance().getUToken().setExtension(null);
                        NofSDK.getInstance().getUToken().setSdkUserID(null);
                        NofSDK.getInstance().getUToken().setSdkUsername(null);
                        NofSDK.getInstance().getUToken().setSuc(false);
                        NofSDK.getInstance().getUToken().setToken(null);
                        NofSDK.getInstance().getUToken().setUserID(0);
                        NofSDK.getInstance().getUToken().setUsername(null);
                        NofBaseInfo.gSessionObj = null;
                        Log.i("nof", "logout game inner");
                    }
                    NofSDK.getInstance().onResult(8, "logout success");
                }
            });
        }
    }

    /**
     * True only for channel "0" or "67".
     */
    public boolean isNofPlatform() {
        return "0".equals(NofBaseInfo.gChannelId) || "67".equals(NofBaseInfo.gChannelId);
    }

    /**
     * True only when the last charge flag reply was "1"; false before any payment.
     */
    public boolean isNofPayPlatform() {
        return TWPLATFORM.equals(mPayPlatformFlag);
    }

    /**
     * Platform login always reports no exit support.
     */
    private boolean isSupportExit() {
        if (mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            return TanwanUser.getInstance().isSupport("exit");
        }
        return false;
    }

    /**
     * Each lifecycle method below only forwards its arguments to the NofSDK method of the same
     * name.
     */
    public void onCreate(Bundle savedInstanceState) {
        NofSDK.getInstance().onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NofSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        NofSDK.getInstance().onStart();
    }

    public void onPause() {
        NofSDK.getInstance().onPause();
    }

    public void onResume() {
        NofSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        NofSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        NofSDK.getInstance().onStop();
    }

    public void onDestroy() {
        NofSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        NofSDK.getInstance().onRestart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NofSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        NofSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(final Bundle outState) {
        NofSDK.getInstance().onSaveInstanceState(outState);
    }
}
