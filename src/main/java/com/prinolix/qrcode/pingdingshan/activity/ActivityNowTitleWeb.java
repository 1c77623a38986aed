/*
 * Shows a titled page in a ProgressWebView, filled with news content fetched by key. beforeLayout
 * reads the "weburl" and "webtitle" extras into static fields. The key "REQUEST_HELP" first loads
 * the "helpPage" list, and showNewsList takes the first item's id as the key. Any other key is
 * requested directly in onCreateInitView. showNewsDetail then loads either a URL or converted
 * HTML. The WebView clients hand WeChat pay links and tel: links to outside apps.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valteren.whpe.qrcode.bean.ack.QueryNewsContentAckBody;
import com.valteren.whpe.qrcode.bean.ack.QueryNewsListAckBody;
import com.valteren.whpe.qrcode.bean.ack.QueryNewsListItem;
import com.valteren.whpe.qrcode.utils.RichText2Html;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.request.NewsDetailRequester;
import com.prinolix.qrcode.pingdingshan.request.NewsListLoader;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.utils.ToastUtil;
import com.prinolix.qrcode.pingdingshan.view.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的新闻网页
 */
public class ActivityNowTitleWeb extends NormalTitleActivity implements NewsListLoader.NewsListCallback, NewsDetailRequester.NewsDetailListener {

	/**
	 * Assigned in onCreatebindView; configureWebView, loadAdUrl and showNewsDetail all use it
	 * afterwards.
	 */
	private ProgressWebView webView;
	/**
	 * Set to false only on the help-page path, so that the detail request waits for showNewsList
	 * to supply the real key.
	 */
	private boolean autoLoadNews=true;
	/**
	 * These fields are static, so all instances share them. If reading the extras throws, they
	 * keep the values from an earlier launch.
	 */
	private static String pageKey, loadedUrl, pageTitle;

	/*-----------------------------------------------------请求广告内容-----------------------------------------------------*/
	private void requestNewsContent(String newskey) {
		// Builds a new requester for each call; with this activity as listener, the result arrives
		// in showNewsDetail.
		new NewsDetailRequester(this, this).queryNewsDetail(newskey);
	}
	
	/*-----------------------------------------------------配置webview-----------------------------------------------------*/

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void configureWebView() {

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The page is always fetched from the network instead of from the WebView's HTTP cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Together with setUseWideViewPort below, this zooms the page out so its full width fits
		// the screen.
		settings.setLoadWithOverviewMode(true);

		settings.setSupportZoom(true);// 设置为false则无法使用双击缩放功能
		settings.setBuiltInZoomControls(true);// 启用内置缩放
		settings.setDisplayZoomControls(false);// 不显示屏幕上的缩放控制按钮

		settings.setUseWideViewPort(true);
		settings.setAppCacheEnabled(true);

		// The app cache lives in the app-private directory named "cache" under the application's
		// data.
		settings.setAppCachePath(getApplicationContext().getDir("cache", MODE_PRIVATE).getPath());
		
		webView.loadUrl(loadedUrl);
		// This client intercepts pay and tel links. loadAdUrl replaces it with a client that
		// intercepts them too.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling on any SSL error stops the load rather than proceeding past the
				// certificate problem.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pay links are checked before tel links; when neither matches, the super call
				// lets the WebView load the URL itself.
				if (handleWeChatPay(url, view)) {
					return true;
				}
				if (handleTelLink(url, view))
					return true;
				return super.shouldOverrideUrlLoading(view, url);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				System.out.println("--> url = " + view.getUrl());
				// The path starts as the page's current URL and is replaced by the requested URL
				// when the SDK is Lollipop or newer.
				String path = view.getUrl();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					System.out.println("--> request url = " + request.getUrl() + "\n path =" + request.getUrl().toString());
					path = request.getUrl().toString();

				}
				if (handleWeChatPay(path, view)) {
					return true;
				}
				if (handleTelLink(path, view))
					return true;
				return super.shouldOverrideUrlLoading(view, request);
			}

		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back first steps through the page history, and returning false when there is
				// none lets the activity handle the key.
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					return true;
				}

				return false;
			}

		});

		// 地理位置访问设置
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true); // 定位权限设置

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(ActivityNowTitleWeb.this)
						.setMessage(origin + " 请求获取您的位置信息")
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The third argument, false, means the grant is not retained, so
								// the origin is asked again next time.
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								// Dismissing the dialog without a choice counts as a denial, so
								// the callback is always answered.
								callback.invoke(origin, false, false);
							}
						})
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
	}

	/**
	 * 判断是否安装了微信客户端
	 */
	private boolean isWeChatInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		// Scans every installed package with no flags and matches the exact package name
		// "com.tencent.mm".
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				System.out.println("---> pn = " + pn);
				if (pn.equals("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}

	/**
	 * 在webview中直接加载广告链接
	 * 
	 * @param url
	 */
	private void loadAdUrl(String url) {

		webView.loadUrl(url);
		Log.e("YC", "url=" + url);
		
		// The replacement client loads the page first and then answers only through the String
		// overload of shouldOverrideUrlLoading.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returns true only when a pay or tel link was handed off; otherwise false lets
				// the WebView load the URL.
				return handleWeChatPay(url, view) || handleTelLink(url, view);
			}
		});

	}

	/**
	 * 跳转到打电话页面
	 */
	private boolean handleTelLink(String url, WebView view) {
		if (url.startsWith("tel:")) {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			startActivity(intent);
			return true;
		}

		return false;
	}

	/**
	 * 跳转到微信支付页面
	 */
	private boolean handleWeChatPay(String url, WebView view) {
		if (url.startsWith("weixin://wap/pay?")) {
			if (isWeChatInstalled(webView.getContext())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof ActivityNotFoundException) {
						ToastUtil.showToast(view.getContext(), "请安装微信！");
					}
				}
				// Once the intent was attempted, the URL counts as handled even if starting it
				// threw.
				return true;
			} else {
				System.out.println("-------------------------------------------------> 没有微信");
				ToastUtil.showToast(webView.getContext(), "当前设备没有安装微信，请先安装微信或更换支付方式！");
				// Without WeChat the page steps back, and the method falls through to return false
				// for the caller.
				webView.goBack();
			}
		}
		return false;
	}

	/*-----------------------------------------------------生命周期函数-----------------------------------------------------*/

	@Override
	protected void afterLayout() {
		super.afterLayout();
	}

	@Override
	protected void beforeLayout() {
		super.beforeLayout();
		try { 
			// getExtras() may be null, which throws here; the catch then leaves the static fields
			// as they were.
			pageKey = getIntent().getExtras().getString("weburl");
			pageTitle = getIntent().getExtras().getString("webtitle");
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		if(!TextUtils.isEmpty(pageKey)){
			if(pageKey.equals("REQUEST_HELP")){//代办帮助页面单独处理
				autoLoadNews=false;
				// The help page is found through the "helpPage" list. The phone is sent only when
				// logged in and is otherwise empty, and "4" is passed as given.
				new NewsListLoader(this,this).queryNewsList("helpPage", sharePreferenceLogin.getLoginStatus()? sharePreferenceLogin.getLoginPhone():"","4");
			}
		}
		
	}
	
	@Override
	public void showNewsList(QueryNewsListAckBody queryNewsListAckBody) {
		ArrayList<QueryNewsListItem> newsListArr = queryNewsListAckBody.getContentList();
		// Both a null list and an empty list end here with a toast, and no detail is requested.
		if (null == newsListArr || newsListArr.size() == 0 ) {
			ToastUtil.showToast(this, "获取页面信息失败");
			return;
		}
		// The first item's content id replaces the "REQUEST_HELP" placeholder as the key.
		pageKey=newsListArr.get(0).getContentId();
		requestNewsContent(pageKey);
	}


	@Override
	protected void onCreateInitView() {
		super.onCreateInitView();
		setTitle(pageTitle);
		// The help page requests its detail later, from showNewsList.
		if(autoLoadNews){
			requestNewsContent(pageKey);
		}
		configureWebView();
	}

	@Override
	protected void onCreatebindView() {
		super.onCreatebindView();
		webView = (ProgressWebView) this.findViewById(R.id.wv);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy() releases the WebView.
		webView.removeAllViews();
		webView.destroy();
	}


	@Override
	protected void setActivityLayout() {
		super.setActivityLayout();
		setContentView(R.layout.activity_titleweb);
	}

	/*-----------------------------------------------------其他-----------------------------------------------------*/

	@Override
	public void showNewsDetail(QueryNewsContentAckBody queryNewsContentAckBody) {
		// Only the content types "URL" and "HTML" load anything; any other type leaves the view
		// unchanged.
		if(queryNewsContentAckBody.getContentType().equals("URL")){
			Log.e("YC", "url新闻广告");
			loadAdUrl(queryNewsContentAckBody.getContent());
		}else if(queryNewsContentAckBody.getContentType().equals("HTML")){
			Log.e("YC", "html新闻广告");
			String htmlStr = RichText2Html.INSTANCE.transContent(queryNewsContentAckBody.getContent());
			// The HTML is loaded as UTF-8 with a null base URL and no history URL.
			webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
		}
	}

	@Override
	public void showError(String error) {
		
	}

	@Override
	public void showNewsListError(String error) {
		
	}
}
