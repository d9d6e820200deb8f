/*
 * Runs account login, registration, password recovery, phone binding, logout and device-info
 * upload for a game SDK against remote login and system services, and keeps the login dialog and
 * the remembered credentials. A lazily created singleton owns the two service objects, while the
 * dialogs, the result Handler and the session in NofBaseInfo.gSessionObj are static and shared by
 * all callers. Several network methods call init first so that ApplicationContext holds a device
 * identifier and a private key before a request. The session-based calls read the session id
 * stored by a successful login or by the password-recovery code step, so they need one of those to
 * have run first. A successful login records the credentials in shared preferences and on external
 * storage, then starts the floating view on the UI thread.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.PhoneBaseInfoHelper;
import com.teldetro.gamesdk.dialog.NofChooseLoginTypeDialog;
import com.teldetro.gamesdk.dialog.NofLoginDialog;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.log.Log;
import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.FastRegResult;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.service.LoginService;
import com.teldetro.gamesdk.net.service.SystemService;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entry point for login-related work; the blocking start* methods return status codes and must run
 * off the UI thread, while the *Thread methods report through NofCallBackListener or mHandler.
 */
public class NofLoginControl {
	private static final String TAG = "NofLoginControl";
    /**
     * Created on the first getInstance call; creating it also fills the static service fields
     * below.
     */
    private static NofLoginControl mLoginControl;
    
    /**
     * Assigned only in the private constructor, so any method that uses the services needs
     * getInstance to have run at least once.
     */
    private static SystemService mSystemService ;
    private static LoginService mLoginService ;
    
    /**
     * Single login dialog shared by both createLoginDialog overloads and getmLoginDialog;
     * clearAllDialog dismisses it and sets it back to null so the next request builds and sizes a
     * new one.
     */
    private static NofLoginDialog mLoginDialog;
    /**
     * Receives LoginThread results: 1 on success, -10000 when the server refuses the login, -9999
     * when the request throws; nothing is sent when the service returns null, and nothing at all
     * if no handler has been set.
     */
    private static Handler mHandler;

    private static NofChooseLoginTypeDialog mLoginDialogChooseType;
    
    /**
     * Returns the shared dialog, building one with an empty account and password and verification
     * enabled if none exists yet.
     */
    public static NofLoginDialog getmLoginDialog(Activity activity) {
        if (mLoginDialog == null) {
        	
			// 创建一个默认的对话框Dialog
			createLoginDialog(activity, "", "", true);
		}
        return mLoginDialog;
    }
    
    public static NofLoginControl getInstance(){
    	if(mLoginControl == null){
    		mLoginControl = new NofLoginControl();
    	}
    	
    	return mLoginControl;
    }
    
    /**
     * Private so that getInstance controls creation; each construction replaces the static service
     * objects.
     */
    private NofLoginControl(){
    	 // 后台请求
        mSystemService = new SystemService();
        mLoginService = new LoginService();        
    }
    
    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        NofLoginControl.mHandler = mHandler;
    }
    
    /**
     * When hasVeryfy is true the password is sent with EncryptType.no, otherwise with
     * EncryptType.md5; the result reaches mHandler, not the caller.
     */
    public void startLoginThread(Context ctx,String u,String p,boolean hasVeryfy){
	    new LoginThread(ctx,u,p,hasVeryfy).start();
    }
    
    /**
     * 将最后一次输入的用户名密码作为默认用户名和密码
     * @param context
     * @param list
     * @return
     */
    public static LoginInfo getLastLoginInfo(Context context,List<LoginInfo>list){
        LoginInfo info = new LoginInfo();
        String account = NofUtils.getStringKeyForValue(context, "jyw_account");
        String password = NofUtils.getStringKeyForValue(context, "jyw_password");
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
            if(list!=null && list.size() >0){
                info = list.get(list.size()-1);
                Log.i(TAG, "u:"+info.getU()+", ");
            }
        }else{
            info.setU(account);
            info.setP(password);
        }
    	
    	return info;
    }
    
    //显示登录框
    public void showLoginType(Activity context){
            // The dialog is bound to the first Activity passed in and is reused on later calls,
            // even when a different Activity is given.
            if(mLoginDialogChooseType==null){
                mLoginDialogChooseType = new NofChooseLoginTypeDialog(context);
                
            }
        mLoginDialogChooseType.show();
    }
    
    /**
     * The view size is set only when the dialog is first created. On a 1920x1080 landscape screen
     * it becomes 1226 by 810 pixels (63.9% and 75%, truncated); on a 1080-wide portrait screen it
     * is 1026 wide with wrap-content height.
     */
    public static NofLoginDialog createLoginDialog(Activity context,String u,String p,boolean needVerfy){
        if (mLoginDialog == null) {
            mLoginDialog = new NofLoginDialog(context);

            int width = (int) NofUtils.getScreenWidth(context);
            int height = (int) NofUtils.getScreenHeight(context);

            if (width > height) {
                mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
                        (int) (width * 0.639), (int) (height * 0.75)));
            }else{
                mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
                        (int) (width * 0.95), RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // Applied on every call, so a reused dialog still shows the account, password and
        // verification flag given here.
        mLoginDialog.setAccountInfo(u, p,needVerfy);

        return mLoginDialog;
    }
    
    /**
     * Fills the dialog from getLastLoginInfo and also hands the whole list to NofLoginDialog
     * through a static setter, so every dialog instance sees the same history.
     */
    public static NofLoginDialog createLoginDialog(Activity context,List<LoginInfo> list,boolean needVerfy){
        LoginInfo lastInfo = getLastLoginInfo(context,list);
        
        if (mLoginDialog == null) {
            mLoginDialog = new NofLoginDialog(context);

            int width = (int) NofUtils.getScreenWidth(context);
            int height = (int) NofUtils.getScreenHeight(context);

            if (width > height) {
                mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
                        (int) (width * 0.639), (int) (height * 0.75)));
            }else{
                mLoginDialog.setViewSize(new RelativeLayout.LayoutParams(
                        (int) (width * 0.95), RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        mLoginDialog.setAccountInfo(lastInfo.getU(), lastInfo.getP(),needVerfy);
        NofLoginDialog.setList(list);
        return mLoginDialog;
    }
    
    /**
     * Saves u and p as the current account and keeps a serialized history under jyw_info. Both
     * arguments must be non-null because equals is called on them; when they match the stored
     * pair, nothing is written.
     */
    public static void addInfoToSharePreferences(Context context,String u,String p){
    	String account = NofUtils.getStringKeyForValue(context, "jyw_account");
    	String password = NofUtils.getStringKeyForValue(context, "jyw_password");
    	if(u.equals(account) && p.equals(password)){
    		return ;
    	}else{
        	NofUtils.setSharePreferences(context, "jyw_account", u);
        	NofUtils.setSharePreferences(context, "jyw_password", p);
        	String temp = NofUtils.getStringKeyForValue(context, "jyw_info");
        	List<LoginInfo> list = null;
        	// A missing jyw_info entry starts an empty history; otherwise the stored string is
        	// parsed back into a list.
        	if(temp!=null){
        		list = NofUtils.getLoginInfo(context, temp);
        	}else{
        		list = new ArrayList<LoginInfo>();
        	}
        	LoginInfo info = new LoginInfo();
        	info.setU(u);
        	info.setP(p);
        	// Entries whose username equals u are removed before the new entry is appended, so the
        	// current account ends up last in the list, where getLastLoginInfo looks for it.
        	for(int i=0;i< list.size();++i){
        		if(list.get(i).getU().equals(u)){
        			list.remove(i);
        		}
        	}
        	list.add(info);
        	temp = NofUtils.saveLoginInfo(context, "jyw_info", list);
        	NofUtils.setSharePreferences(context, "jyw_info", temp);
    	}
    }
    
    /**
     * Credentials are stored only when both u and p are non-empty; the floating view starts either
     * way.
     */
    public void startFloatViewService(final Activity context,String u,String p){
		if(!(TextUtils.isEmpty(u)||TextUtils.isEmpty(p))){
			
			LoginInfoUtils.addLoginInfoToSDCard(context, u, p, true);
			addInfoToSharePreferences(context, u, p);
		}
		
		// Posted to the Activity's UI thread because this method is called from background login
		// threads.
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// 关闭注销状态
				NofPlatform.getInstance().twUnLogout();
				NofFloatView.getInstance().startFloatView(context);
			}
		});
    }
    
    /**
     * Blocking login used for auto-login. It returns 1 after a successful login, and also when the
     * request throws or the service returns null; any other server answer yields its error code.
     */
    public int startAutoLogin(Context ctx,String u,String p,boolean hasVerfy){
    	LoginReturn lr;
    	try {
    		init(ctx);
    		lr = mLoginService.login(u,
    				p, hasVerfy?EncryptType.no:EncryptType.md5, NofBaseInfo.gAppId);
    	} catch (Exception e) {
    		e.printStackTrace();
    		
    		return 1;
    	}
    	Log.i("nof", "login status : "+lr);
    	if(lr==null){
    		return 1;
    	}
    	if(lr.getRet() == 1){
    		// Stored globally so that later session-based calls can read the session id.
    		NofBaseInfo.gSessionObj = lr;
    		
    		// The cast requires ctx to be an Activity.
    		startFloatViewService((Activity)ctx, u, p);
    		
    		return 1;
    	}
    		
        return lr.getError();
    }
    
    /**
     * Uses the account saved under jyw_account and the current session id; a missing session or a
     * failing request leaves status at -1.
     */
    public int startGetBindingCode(Context ctx,String mobile){
    	int status = -1;
    	try{
			status= mLoginService.bindPhoneCode(NofUtils.getStringKeyForValue(ctx, "jyw_account"), NofBaseInfo.gAppId,mobile,NofBaseInfo.gSessionObj.getSessionid());
    	}catch(Exception e){
    		Log.i(TAG,"bindPhoneCode exception:"+e.toString());
    		e.printStackTrace();
    	}
    	Log.i("activity","bindPhoneCodestatus:"+status);
    	return status;
    }
    /*
     * 获取密码验证码
     */
    public int startFindPasswordCode(Context ctx,String accountname,String mobile){
    	int status = -1;
    	try{
    		CommenHttpResult result = mLoginService.findPasswordCode(accountname, mobile, NofBaseInfo.gAppId);
			status = result.getRet();
			if(status != 1)
				status = result.getError();
			else{
				if(NofBaseInfo.gSessionObj == null){
					LoginReturn session = new LoginReturn();
					session.setSessionid(result.getSessionid());
					NofBaseInfo.gSessionObj = session;
				}
				else
					NofBaseInfo.gSessionObj.setSessionid(result.getSessionid());
			}
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.i(TAG,"bindPhoneCode exception:"+e.toString());
    		e.printStackTrace();
    		status = -1;
    	}
    	Log.i("activity","bindPhoneCodestatus:"+status);
    	return status;
    }
    /**
     * 找回密码获取验证码成功后，启动的服务：验证验证码后启动
     * @param ctx
     * @param mobile
     * @param code
     * @return
     */
    public int startPasswordCodeCheck(Context ctx,String mobile,String code){
    	int status = -1;
    	try{
    		status = mLoginService.findPasswordCodeCheck(mobile, code, NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
    	}catch(Exception e){
    		Log.i(TAG,"bindPhoneCode exception:"+e.toString());
    		e.printStackTrace();
    	}
    	Log.i("activity","bindPhoneCodestatus:"+status);
    	return status;
    }
    /**
     *找回密码服务
     * @param ctx
     * @param mobile
     * @param password
     * @return
     */
    public int startFindPassword(Context ctx,String mobile,String password){
    	int status = -1;
    	try{
    		status = mLoginService.findPassword(mobile, password, NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
    	}catch(Exception e){
    		Log.i(TAG,"bindPhoneCode exception:"+e.toString());
    		e.printStackTrace();
    	}
    	Log.i("activity","bindPhoneCodestatus:"+status);
    	return status;
    }
    
    /**
     * Sends the account and character to the service without calling init and without a session
     * id; -1 on an exception.
     */
    public int startUploadInfo(String ptaccount,String character){
    	int status = -1;
    	try{
    		status = mLoginService.uploadGameInfo(ptaccount, NofBaseInfo.gAppId, character);
    	}catch(Exception e){
    		Log.i(TAG,"bindPhoneCode exception:"+e.toString());
    		e.printStackTrace();
    	}
    	Log.i("activity","UploadInfo:"+status);
    	return status;
    }
    
    /**
     * 绑定手机
     * @param ctx
     * @param mobile
     * @return
     */
    public int startGetBinding(Context ctx,String mobile){
    	int status = -1;
    	try{
			status= mLoginService.bindPhone(NofBaseInfo.gAppId,mobile,NofBaseInfo.gSessionObj.getSessionid());
    	}catch(Exception e){
    		Log.i(TAG,"bindPhoneCode exception:"+e.toString());
    		e.printStackTrace();
    	}
    	Log.i("activity","bindPhoneCodestatus:"+status);
    	return status;
    }
    
    /**
     * 注销线程
     * 
     * @param ctx
     */
    public void startLogoutThread(final Context ctx) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                int status = -1;
                
                try {
                    init(ctx);
                    
                    status = mLoginService.logout(NofBaseInfo.gAppId);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "startLogoutThread exception:"+e.toString());
                }
                int errorcode = -1;
                
               if(status==1){
            	   errorcode = 3;
               }else{
            	   errorcode = 2;
               }
                if (NofCallBackListener.mLogoutListener != null) {
                    NofCallBackListener.mLogoutListener.callback(errorcode);
                }
            }
        }).start();
    }
    
    /**
     * 修改密码线程
     * 
     * @param ctx
     */
    public void startChangePasswordThread(final Context ctx,final String oldpass,final String pass,final String newpass) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                int status = -99;
                int error_code = -1;
                
                try {
                    init(ctx);
                    
                    status = mLoginService.changePassword(NofUtils.getStringKeyForValue(ctx, "jyw_account"), pass, newpass, NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
                   
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("activity", "登录status:" + status);
                if (status == -1 || status == -99) {
                    error_code = -1;
                } else if (status == 1) {
                    error_code = 1;
                }
                
                if (NofCallBackListener.mChangePasswordListener != null) {
                    NofCallBackListener.mChangePasswordListener.callback(error_code);
                }
            }
        }).start();
    }
    
    /**
     * 修改密码
     * 
     * @param ctx
     */
    public int startChangePassword(Context ctx,String u,String oldp,String newp) {
            int status = -99;
            
            try {
                
                status = mLoginService.changePassword(NofUtils.getStringKeyForValue(ctx, "jyw_account"), oldp, newp, NofBaseInfo.gAppId,NofBaseInfo.gSessionObj.getSessionid());
                
            } catch (Exception e) {
                e.printStackTrace();
                status = -1;
            }
            Log.i(TAG, "修改密码status:" + status);
            
            return status;
    }    
    /**
     * 手机号注册
     * @param ctx
     * @param u
     * @param p
     * @param verificationCode
     * @return
     */
    public RegisterModel startphoneregister(Context ctx,String u,String p,String verificationCode,String mobile){
    	int errorcode = -99;
    	RegisterModel model = null;
    	try{
    		model = mLoginService.registerByPhone(NofBaseInfo.gAppId, mobile, p, verificationCode);
    		// A null model throws here; the catch leaves errorcode at -99, so preferences are not
    		// touched.
    		if(model.getRet() == 1){
    			errorcode = 1;
    		}else{
    			errorcode = model.getError();
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	if(errorcode == 1){
    		NofUtils.setSharePreferences(ctx, "jyw_account", u);
    	}
    	return model;
    }
    /**
     * 得到获取注册验证码服务
     * @param ctx
     * @param u
     * @return
     */
    public CommenHttpResult getregistervericationcode(Context ctx,String u){
    	CommenHttpResult result = null;
    	try{
    		result = mLoginService.getRegisterVerificationCode(NofBaseInfo.gAppId, u);
    	}catch(Exception e){
    		Log.d(TAG, "getregistervericationcode exception:"+e.toString());
    		e.printStackTrace();
    		
    	}
    	Log.d("tanwanregister", "getregistervericationcode:"+result);
    	return result;
    }
    /**
     * Asynchronous; the outcome is delivered to the given handler.
     */
    public void getPhoneVerificationCode(String mobile, Handler handler){
    	mLoginService.getLoginVerificationCode(mobile, handler);
    }

    /**
     * Agent and site ids come from the global NofBaseInfo.gContext rather than from a
     * caller-supplied context, so that context must already be set.
     */
    public void doPhoneLogin(String mobile, String verifycode, Handler handler){
    	mLoginService.phoneLogin(mobile, verifycode, CommonFunctionUtils.getAgentId(NofBaseInfo.gContext), CommonFunctionUtils.getSiteId(NofBaseInfo.gContext), handler);
    }

    /**
     * 注册
     * 
     * @param ctx
     */
    public int startRegister(Context ctx, String account, String password) {
        int status = -99;
        int error_code = 1;

        try {
            init(ctx);
            HashMap<String, String> params = new HashMap<String, String>();            
            params.put("server_id", "1");
            params.put("appid", NofBaseInfo.gAppId);
            params.put("agent_id", CommonFunctionUtils.getAgentId(ctx));
            params.put("placeid", CommonFunctionUtils.getSiteId(ctx));
            params.put("corps_id", CommonFunctionUtils.getCorpsId(ctx));
            
            RegisterModel model = mLoginService.register(account, password, params);
            
            if(model.getRet() == 1){
            	status = 1;
            }else{
            	status = model.getError();
            }

        } catch (Exception e) {
           Log.i(TAG, "注册 exception:"+e.toString());
           error_code = -99;
        }
        android.util.Log.i("nof", "registerStatus : "+status);
        // 对服务端返回的协议进行编码，让上层更好辨别
        if (status == 1) {
            error_code = -92;
            
            LoginInfoUtils.addLoginInfoToSDCard(ctx, account, password, true);
                       
        } else if (status == -6) {
            error_code = -95;
        } else if (status == -8) {
            error_code = -94;
        } else if (status == -3) {
            error_code = -93;
        } else if (status == -99) {
            error_code = -99;
        } else if (status == -100) {
            error_code = -100;

        } else {
            error_code = 0;
        }

        return error_code;
    }
    
    /**
     * 获取一个随机账号
     * 
     * @param ctx
     */
    public FastRegResult getRandomAccount(Context ctx) {
    	FastRegResult result = null;
        try {
        	init(ctx);
        	HashMap<String, String> params = new HashMap<String, String>();
        	params.put("server_id", "1");
        	params.put("appid", NofBaseInfo.gAppId);
        	params.put("agent_id", CommonFunctionUtils.getAgentId(ctx));
	        params.put("placeid", CommonFunctionUtils.getSiteId(ctx));
        	
        	result = mSystemService.getRandomAccount(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * 上传信息
     * 
     * @param ctx
     */
    public void uploadInfo(final Context ctx) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String imei = PhoneBaseInfoHelper.getIMEI(ctx);
                String networkType = PhoneBaseInfoHelper.getNetWorkType(ctx);
                String frequency = PhoneBaseInfoHelper.getMaxCpuFreq();
                String numCores = String.valueOf(PhoneBaseInfoHelper.getNumCores());
                String totalMemory = PhoneBaseInfoHelper.getTotalMemory(ctx);
                // The textual IP address is turned into an integer by ip2int and sent as a decimal
                // string.
                String ip = String.valueOf(CommonFunctionUtils.ip2int(CommonFunctionUtils
                        .getStringIPAdress(ctx)));
                // Only the second element of the version array is sent.
                String androidVersion = PhoneBaseInfoHelper.getSysVersion(ctx)[1];
                String agent_id = CommonFunctionUtils.getAgentId(ctx);
                
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("imei", imei);
                params.put("networkType", networkType);
                params.put("cpuHz", frequency);
                params.put("cpuCores", numCores);
                params.put("totalMemory", totalMemory);
                params.put("ipAdress", ip);
                params.put("androidVersion", androidVersion);
                params.put("agent_id", agent_id);
                
                int uploadStatus = 0;
                try {
                    init(ctx);
                    uploadStatus = mSystemService.uploadBaseInfo(params,NofBaseInfo.gSessionObj == null ? null : NofBaseInfo.gSessionObj.getSessionid());
                    
                } catch (Exception e) {
                    Log.i(TAG, "uploadInfo exception:"+e.toString());
                }
                Log.i(TAG, "uploadStatus: "+uploadStatus);
                // jyw_is_upload is set to false after a successful upload (status 1) and to true
                // otherwise, including after an exception, which leaves uploadStatus at 0.
                if (uploadStatus == 1) {
                    NofUtils.setSharePreferences(ctx, "jyw_is_upload", false);
                } else {
                    NofUtils.setSharePreferences(ctx, "jyw_is_upload", true);
                }
            }
        }).start();
    }
    
    /**
     * Background login that reports through mHandler instead of a return value; mContext must be
     * an Activity for both the success and failure paths.
     */
    public class LoginThread extends Thread{
        private Context mContext;
    	private String mAccount;
    	private String mPassword;
    	/**
    	 * True sends the password without hashing (EncryptType.no); false uses md5.
    	 */
    	private boolean isInput;
    	public LoginThread(Context ctx,String account,String password,boolean isinput){
        super();
    		this.mAccount = account;
    		this.mPassword = password;
    		this.isInput = isinput;
            this.mContext = ctx;
        }
    	
    	@Override
    	public void run() {
    		LoginReturn lr;
            try {

                init(mContext);
                lr = mLoginService.login(mAccount,
                        mPassword,isInput?EncryptType.no:EncryptType.md5,
                         NofBaseInfo.gAppId);
  
            } catch (Exception e) {
                e.printStackTrace();
                if(mHandler!=null)
                    mHandler.sendEmptyMessage(-9999);
                return;
            }
            
            // A null login result ends the thread silently, so the handler gets no message.
            if(lr==null){
                return;
            }
            
            int ret;
            if(lr.getRet() == 1){
            	ret = lr.getRet();
                NofBaseInfo.gSessionObj = lr;
                
                startFloatViewService((Activity)mContext, mAccount, mPassword);
                
            }else{
            	
            	// The server message is captured in a final local so the UI-thread toast can show
            	// it.
            	final String errorMsg = lr.getMsg();
            	ret = -10000;
            	((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.toastShow(mContext, errorMsg);
						
					}
				});
            	
            }
            
            if(mHandler!=null)
            	mHandler.sendEmptyMessage(ret);
            
    	}
    	
    }
    
    /**
     * Runs only when either the UDID or the private key is missing, so repeated calls are cheap
     * once both are set. If fetching the key fails, the error is only logged, the UDID is still
     * built as ANDROID_ID + "-" + the telephony device id, and the key is requested again on the
     * next call.
     */
    public void init(Context ctx) {
    
        if (ApplicationContext.shareContext().UDID == null
                || ApplicationContext.shareContext().privateKey == null) {
            
            TelephonyManager manager = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            
            try {
                String key = mSystemService.getPrivateKey(NofBaseInfo.gAppId);
                
                ApplicationContext.shareContext().constructPrivateKey(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            ApplicationContext.shareContext().UDID = Settings.System.getString(
                    ctx.getContentResolver(), Settings.System.ANDROID_ID)
                    + "-" + manager.getDeviceId();
        }
    }

    
    
    /**
     * Only the login dialog is dismissed and released; the choose-login-type dialog is kept.
     */
    public static void clearAllDialog(){
    	if(mLoginDialog != null){
    		mLoginDialog.dismiss();
    		mLoginDialog = null;
    	}
    }
    
}
