/*
 * Shows a web page whose address comes from the launching Intent's "url" extra in an in-app
 * WebView, keeps the top bar title in step with the page title, and offers a social share panel.
 * addShare registers the platform handlers and fills one share-content object per platform with a
 * fixed title, text and image while the view is built. clickShare then writes the target link into
 * each of those objects just before openShare shows the panel. The back key walks the WebView
 * history before leaving the screen, and the post listener registered in addShare is removed again
 * in destroy.
 */
package com.lorratia.hire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class NewWebActivity extends FinalActivity implements View.OnClickListener {
	/**
	 * One share controller obtained under a fixed descriptor; addShare, clickShare,
	 * onActivityResult and destroy all work on this same instance.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@ViewInject(id = R.id.webView)
	WebView webView;
	@ViewInject(id = R.id.share)
	ImageView shareImgView;
	@ViewInject(id = R.id.top_title_view)
	TextView topTitleView;
	@ViewInject(id = R.id.btn_back)
	ImageView btnBack;

	/**
	 * Default share image address, title and text used by every platform in addShare.
	 */
	String shareImg = "http://203.0.113.10:8080/app/images/app_logo.png";
	String title = "今年回家不用愁，工猫帮您来解忧";
	String shareContent = "春运票预售期提前60天了！今年回家再不用愁，工猫帮您抢票啦！再也不用担心回不了家了！";
	/**
	 * eventUrl and shareUrl both start as the same server constant; only shareUrl is passed on to
	 * clickShare.
	 */
	String eventUrl = ServerUrl.EVENT_URL;
	String shareUrl = ServerUrl.EVENT_URL;

	/**
	 * Each content object is configured once in addShare and gets its link later in clickShare, so
	 * both methods must work on these same instances.
	 */
	WeiXinShareContent weixinContent = new WeiXinShareContent();
	CircleShareContent circleMedia = new CircleShareContent();
	SinaShareContent sinaShareContent = new SinaShareContent();
	QQShareContent qqShareContent = new QQShareContent();
	QZoneShareContent qzone = new QZoneShareContent();
	SmsShareContent smsShareContent = new SmsShareContent();

	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;
	private SocializeListeners.SnsPostListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// FinalActivity binds the @ViewInject fields when the layout is set, so initView must run
		// after setContentView or the views would still be null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_web);
		initView();
	}

	public void initView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Each title the page reports replaces the top bar text, so it follows the page as
				// the user navigates.
				topTitleView.setText(title);
			}
		});
		Intent intent = getIntent();
		// The page address comes only from the "url" extra of the Intent that started this screen.
		webView.loadUrl(intent.getStringExtra("url"));
		addShare();

		btnBack.setOnClickListener(this);
		shareImgView.setOnClickListener(this);
	}

	private void openShare() {
		// Links are written right before the panel opens, so every platform shares the current
		// shareUrl.
		clickShare(shareUrl);
		mController.openShare(this, false);
	}

	private void addShare() {

		// 添加短信分享
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		// add 微信
		wxHandler = new UMWXHandler(this, getString(R.string.weixin_app_id), getString(R.string.weixin_app_secret));
		wxHandler.addToSocialSDK();

		// 微信朋友圈
		wxCircleHandler = new UMWXHandler(this, getString(R.string.weixin_app_id),
				getString(R.string.weixin_app_secret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qqSsoHandler.addToSocialSDK();
		// 参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qZoneSsoHandler.addToSocialSDK();

		// One image object built from shareImg is reused by every content type below.
		UMImage mUMImgBitmap = new UMImage(this, shareImg);
		// 短信

		mController.setShareMedia(smsShareContent);
		// 微信
		weixinContent.setShareImage(mUMImgBitmap);
		weixinContent.setTitle(title);
		weixinContent.setShareContent(shareContent);
		mController.setShareMedia(weixinContent);

		// 朋友圈
		circleMedia.setShareImage(mUMImgBitmap);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareContent);
		mController.setShareMedia(circleMedia);

		// 新浪微博
		sinaShareContent.setShareImage(mUMImgBitmap);
		sinaShareContent.setTitle(title);
		sinaShareContent.setShareContent(shareContent);

		mController.setShareMedia(sinaShareContent);

		// QQ
		qqShareContent.setShareImage(mUMImgBitmap);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(title);

		mController.setShareMedia(qqShareContent);

		// QQ空间
		qzone.setShareImage(mUMImgBitmap);
		qzone.setShareContent(shareContent);
		qzone.setTitle(title);
		mController.setShareMedia(qzone);

		// Sina sharing goes through its SSO handler, and the TENCENT platform is removed from the
		// panel.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

		// 设置分享面板中各平台的顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);

		listener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as success and shows a toast; any other code shows nothing.
				if (200 == eCode) {
					CustomToast.showToast(NewWebActivity.this, "分享成功", Toast.LENGTH_SHORT);
				}
			}
		};
		// The listener registered here stays on the shared controller until destroy unregisters
		// it.
		mController.registerListener(listener);
	}

	private void clickShare(String shareUrl) {
		// The SMS body is a fixed bracketed prefix, the title, a space and the link; for title "T"
		// and link "L" it ends in "T L".
		smsShareContent.setShareContent("【工猫】" + title + " " + shareUrl);
		weixinContent.setTargetUrl(shareUrl);
		circleMedia.setTargetUrl(shareUrl);
		sinaShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTargetUrl(shareUrl);
		qzone.setTargetUrl(shareUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 根据requestCode获取对应的SsoHandler */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroy();
	}

	@Override
	public void destroy() {
		// Removes the post listener so share results stop reaching this activity.
		mController.unregisterListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.share:
			openShare();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back in the page history; only when there is none is the listener
		// removed and the default handling allowed to close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				destroy();
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are resumed here and paused in onPause, so the two calls stay paired.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
