package com.teldetro.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 
* @ClassName: NofWebReActivity 
* @Description: the activity for recharging by alipay or upmp
*
 */
public class NofWebReActivity extends Activity {

	private WebView mWeb_Recharge;
	private String mPath;
	private RelativeLayout mRelativeLayout;

	private final String PAY_URL = "pay_url";
	private final String BACKGROUND = "bg";
	private final String BACKGROUND_ALIPAY = "alipay";
	private final String BACKGROUND_UPMP = "upmp";
	private final String PAY_WX = "weixin:";
	private final String PAY_ALIPAY = "alipays://";
	private final String CLOSE = "close";
	/**
	 * Counts loads of resources whose URL contains "weixin". It is never reset, so only the first
	 * such load reaches the default handler and later ones return early.
	 */
	private int mCnt;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(NofUtils.addRInfo("layout", "nof_web_recharge"));

		Intent intent = this.getIntent();
		mPath = intent.getStringExtra(PAY_URL);
		mWeb_Recharge = (WebView) findViewById(NofUtils.addRInfo("id",
				"nof_web_recharge"));
		mRelativeLayout = (RelativeLayout) findViewById(NofUtils.addRInfo("id",
				"nof_web_recharge_layout"));

		mWeb_Recharge.setBackgroundColor(0);
		// The "bg" extra is dereferenced directly, so the launching intent must carry it. Values
		// other than "alipay" or "upmp" keep the transparent background set just above.
		if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_ALIPAY)) {
			Log.i("bg", "enter ");

			mWeb_Recharge.setBackgroundResource(NofUtils.addRInfo("drawable",
					"nof_alipay_port"));
			mWeb_Recharge.setVisibility(View.VISIBLE);
		} else if (intent.getStringExtra(BACKGROUND).equals(BACKGROUND_UPMP)) {
			mWeb_Recharge.setBackgroundResource(NofUtils.addRInfo("drawable",
					"nof_pay_upmp_port"));
			mWeb_Recharge.setVisibility(View.VISIBLE);
		}
		mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
		mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		mWeb_Recharge.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWeb_Recharge.getSettings().setDomStorageEnabled(true);
		mWeb_Recharge.loadUrl(mPath);
		// The bridge is registered under the name "imagelistner", which is the name the script
		// injected by openImage calls.
		mWeb_Recharge.addJavascriptInterface(
				new JavascriptInterfaces(NofWebReActivity.this),
				"imagelistner");

		mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
	}

	// 注入js函数监听
	private void openImage() {
		// The script binds only the first anchor element on the page; clicking it calls the
		// bridge's openImage, which finishes the activity.
		mWeb_Recharge
				.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"a\");objs[0].onclick=function(){window.imagelistner.openImage(this.src);  }})()");
	}

	private class SampleWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			if (url.contains("weixin")) {
				if (mCnt > 0) {
					return;
				} else {
					mCnt++;
				}
			}
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("915", "url : " + url);
			// Returning true after starting the external intent stops the WebView from loading the
			// scheme URL itself; all other URLs go to the default handling.
			if (parseAlipayScheme(url)) {
				Uri alipay = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, alipay);
				startActivity(intent);
				finish();
			} else if (url.startsWith(PAY_WX)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				finish();
			} else {
				Log.i("915", "wx times :" + mCnt);
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is re-enabled before the script injection in openImage, which depends on
			// it.
			view.getSettings().setJavaScriptEnabled(true);

			super.onPageFinished(view, url);
			openImage();
		}

		// 证书错误时取消加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so the page is not shown.
			handler.cancel();
		}

		private boolean parseAlipayScheme(String url) {
			if (url.contains(PAY_ALIPAY)) {
				return true;
			}
			Log.i("pay", "return fasle ");
			return false;
		}
	}

	public class JavascriptInterfaces {

		private Context context;

		public JavascriptInterfaces(Context context) {
			this.context = context;
		}

		/**
		 * 注意加上JavascriptInterface注解
		 * 
		 * @param img
		 */
		@JavascriptInterface
		public void openImage(String img) {
			// The img argument is ignored; any call from the page simply finishes the hosting
			// activity.
			NofWebReActivity.this.finish();

		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The WebView background is cleared before finishing, both here and in onKeyDown.
		mWeb_Recharge.setBackground(null);
		finish();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("915", "OnKeyDown:" + keyCode);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mWeb_Recharge.setBackground(null);
			finish();
			
		}
		
		// Back is always reported as handled, so the default key handling never sees it.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
