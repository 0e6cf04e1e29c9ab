/*
 * Shows an event web page and lets the user share it through the Umeng social SDK to WeChat,
 * WeChat Moments, QQ, QZone, Sina Weibo and SMS. The share title, text, image and page URL start
 * from fixed values, and an ActivityEntity passed in the intent replaces them. addShare then
 * builds each platform's content from these values, so the entity must be read first. When a
 * loaded page's URL carries the share marker, the link after it becomes the share target and the
 * share panel opens. A URL carrying the invite marker opens InviteActivity instead, and the share
 * listener registered in addShare is removed by destroy on exit.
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
import com.lorratia.hire.entity.ActivityEntity;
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

public class HomeWebViewActivity extends FinalActivity implements View.OnClickListener
{
	private ActivityEntity activityEntity;
	@ViewInject(id = R.id.webView)
	WebView webView;
	@ViewInject(id = R.id.btn_back)
	ImageView btnBack;
	@ViewInject(id = R.id.share)
	ImageView shareImgView;
	@ViewInject(id = R.id.top_title_view)
	TextView topTitleView;
	// 友盟
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private SocializeListeners.SnsPostListener listener;
	private UMWXHandler wxHandler, wxCircleHandler;

	/**
	 * Default share image, title and text; initView replaces them with an ActivityEntity's values
	 * when one is passed.
	 */
	String shareImg = "http://203.0.113.10:8080/app/images/app_logo.png";
	String title = "今年回家不用愁，工猫帮您来解忧";
	String shareContent = "春运票预售期提前60天了！今年回家再不用愁，工猫帮您抢票啦！再也不用担心回不了家了！";
	String eventUrl = ServerUrl.EVENT_URL;
	/**
	 * eventUrl is loaded once. shareUrl starts equal to it and is later overwritten by a link
	 * taken from a page URL.
	 */
	String shareUrl = ServerUrl.EVENT_URL;
	/**
	 * Substrings looked for in each finished page URL. The share marker is checked first, so a URL
	 * containing both markers opens sharing.
	 */
	String inviteStr = "goinvite";
	String shareStr = "lorratia-share-";

	/**
	 * Per-platform content objects, filled in addShare and given their target link in clickShare
	 * just before the panel opens.
	 */
	WeiXinShareContent weixinContent = new WeiXinShareContent();
	CircleShareContent circleMedia = new CircleShareContent();
	SinaShareContent sinaShareContent = new SinaShareContent();
	QQShareContent qqShareContent = new QQShareContent();
	QZoneShareContent qzone = new QZoneShareContent();
	SmsShareContent smsShareContent = new SmsShareContent();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_activity);
		initView();
	}

	public void initView()
	{
		Intent intent = getIntent();
		if (intent.hasExtra("activityEntity"))
		{
			activityEntity = (ActivityEntity) intent.getSerializableExtra("activityEntity");
			if (activityEntity != null)
			{
				shareImg = activityEntity.getShareImg();
				title = activityEntity.getShareTitle();
				shareContent = activityEntity.getShareContent();
				eventUrl = activityEntity.getUrl();
				shareUrl = activityEntity.getUrl();
			}
		}
		// Must run after the entity is read, because the share image, title and text are copied
		// into the content objects here.
		addShare();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// 页面地址带分享标记时，取出分享链接并打开分享面板
				if (url.contains(shareStr))
				{
					// Everything after the marker becomes the share link: a URL ending in
					// "lorratia-share-ABC" sets shareUrl to "ABC". The page's onclickClose script
					// then runs before the share panel opens.
					int index = url.indexOf(shareStr);
					shareUrl = url.substring(index + shareStr.length());
					view.loadUrl("javascript:onclickClose()");
					openShare();
				}
				else if (url.contains(inviteStr))
				{
					goInvite();
				}
				else
				{
					// Only URLs without either marker reach the default handling.
					super.onPageFinished(view, url);
				}

			}

		});
		webView.loadUrl(eventUrl);
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				// The header shows whatever title the loaded page reports.
				topTitleView.setText(title);
			}
		});
		btnBack.setOnClickListener(this);
		shareImgView.setOnClickListener(this);
	}

	private void goInvite()
	{
		Intent intent = new Intent(this, InviteActivity.class);
		startActivity(intent);
	}

	private void openShare()
	{
		// Sets the target link before opening the panel, so every platform shares the current
		// shareUrl.
		clickShare(shareUrl);
		mController.openShare(this, false);
	}

	// 分享设置
	private void addShare()
	{

		// 短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 添加微信平台
		wxHandler = new UMWXHandler(this, getString(R.string.weixin_app_id), getString(R.string.weixin_app_secret));
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		wxCircleHandler = new UMWXHandler(this, getString(R.string.weixin_app_id),
				getString(R.string.weixin_app_secret));
		// The second WeChat handler is marked for Moments, so the same app id and secret serve
		// both chat and Moments sharing.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qqSsoHandler.addToSocialSDK();
		// 添加qq空间平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qZoneSsoHandler.addToSocialSDK();
		// 图片分享
		UMImage mUMImgBitmap = new UMImage(this, shareImg);
		// 短信
		mController.setShareMedia(smsShareContent);
		// 微信
		weixinContent.setShareImage(mUMImgBitmap);
		weixinContent.setTitle(title);
		weixinContent.setShareContent(shareContent);
		mController.setShareMedia(weixinContent);
		// 微信朋友圈
		circleMedia.setShareImage(mUMImgBitmap);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareContent);
		mController.setShareMedia(circleMedia);
		// 新浪微博
		sinaShareContent.setShareImage(mUMImgBitmap);
		sinaShareContent.setTitle(title);
		sinaShareContent.setShareContent(shareContent);
		mController.setShareMedia(sinaShareContent);
		// qq
		qqShareContent.setShareImage(mUMImgBitmap);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(title);
		mController.setShareMedia(qqShareContent);
		// qq空间
		qzone.setShareImage(mUMImgBitmap);
		qzone.setShareContent(shareContent);
		qzone.setTitle(title);
		mController.setShareMedia(qzone);
		// 添加新浪微博平台
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Drops the Tencent platform, then fixes the panel order to WeChat, Moments, QQ, QZone,
		// Sina and SMS.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		// 设置分享列表
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
		listener = new SocializeListeners.SnsPostListener()
		{

			@Override
			public void onStart()
			{

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity)
			{
				// Only a 200 result shows the success toast; other codes show nothing.
				if (200 == eCode)
				{
					CustomToast.showToast(HomeWebViewActivity.this, "分享成功", Toast.LENGTH_SHORT);

				}
			}
		};
		mController.registerListener(listener);

	}

	private void clickShare(String shareUrl)
	{
		// 点击分享
		smsShareContent.setShareContent("【工猫】" + title + " " + shareUrl);
		weixinContent.setTargetUrl(shareUrl);
		circleMedia.setTargetUrl(shareUrl);
		sinaShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTargetUrl(shareUrl);
		qzone.setTargetUrl(shareUrl);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		destroy();
	};

	/* 页面销毁时调用 */
	@Override
	public void destroy()
	{
		// Detaches the listener registered in addShare; it is called both on a final back press
		// and from onDestroy.
		mController.unregisterListener(listener);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.share:
			openShare();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through the page's web history. Only when there is none does it detach
		// the listener and let the activity handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			destroy();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

}
