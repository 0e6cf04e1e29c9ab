/*
 * Shows the logged-in member's QR code, name, invite code, registration date and avatar, and lets
 * the member share a link through the social share panel. onCreate prepares the image loader and
 * the "login" preferences before getViews, which does its work only when the login flag is set. In
 * that case it registers share platforms and content through addShare, builds or reuses the QR
 * bitmap cached on the application object, and fills the text views. The share button runs
 * openShare, which writes the member's link into each share content through clickShare before it
 * opens the panel. Sign-on results are routed back in onActivityResult, and the post listener is
 * removed in onDestroy.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.util.UIHelper;
import com.lorratia.hire.view.CircleImageView;
import com.google.zxing.WriterException;
import com.google.zxing.encoding.EncodingHandler;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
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

import net.tsz.afinal.FinalBitmap;

public class QrcodeActivity extends Activity implements View.OnClickListener{

    public CircleImageView photo;
    private FinalBitmap fb;
    private FinalLoad load;
    public ImageView back;
    public ImageView qrCode_iv;
    private TextView name, inviteCode, registedTime;
    private SharedPreferences loginSpf = null;
    public ImageView share;

    private UMWXHandler wxHandler, wxCircleHandler;

    /**
     * Every platform handler, share content and listener set up below is attached to this one
     * controller, which is obtained from the factory by its fixed descriptor.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private SocializeListeners.SnsPostListener listener;

    /**
     * The title and text are shared by every platform content; clickShare also builds the SMS text
     * from the title.
     */
    String title = "【招工厂代理】800元起步";
    String shareContent = "不影响现工作，介绍一位工友即得5元，端掉一个厂收入逾万元！下月截止。";

    /**
     * The contents are kept as fields so that addShare can set image, title and text once and
     * clickShare can later set only the target URL on the same objects.
     */
    WeiXinShareContent weixinContent = new WeiXinShareContent();
    CircleShareContent circleMedia = new CircleShareContent();
    SinaShareContent sinaShareContent = new SinaShareContent();
    QQShareContent qqShareContent = new QQShareContent();
    QZoneShareContent qzone = new QZoneShareContent();
    SmsShareContent smsShareContent = new SmsShareContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        load = new FinalLoad();
        // Only onRestart displays through this loader; getViews uses a separate BitmapUtils
        // instance instead.
        fb = load.initFinalBitmap(this);
        loginSpf = getSharedPreferences("login", MODE_PRIVATE);

        getViews();
    }

    public void getViews(){
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        share = (ImageView)findViewById(R.id.share);
        share.setOnClickListener(this);

        qrCode_iv = (ImageView)findViewById(R.id.qrCode_iv);
        photo = (CircleImageView)findViewById(R.id.photo);
        name = (TextView)findViewById(R.id.name);
        inviteCode = (TextView)findViewById(R.id.inviteCode);
        registedTime = (TextView)findViewById(R.id.registedTime);
        // When the login flag is false or absent, share setup, the QR code and the profile text
        // are all skipped and the views keep their layout defaults.
        if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
            addShare();
            try {
                // The bitmap is cached on the application singleton, so getDimLinks is encoded
                // only on the first visit and later visits reuse the same image.
                if (LorratiaApplication.getInstance().qrCodeBitmap == null){
                    LorratiaApplication.getInstance().qrCodeBitmap = EncodingHandler.createQRCode(
                            LorratiaApplication.getInstance().memberEntity.getDimLinks()
                            ,UIHelper.dip2px(this, 150));
                }
                qrCode_iv.setImageBitmap(LorratiaApplication.getInstance().qrCodeBitmap);
            } catch (WriterException e) {
                // The cache is assigned only after encoding succeeds, so after a failure it stays
                // null and the next visit tries again.
                e.printStackTrace();
            }

            name.setText(
                    loginSpf.getString(LoginSPF.tmName.toString(),"")
                    );
            // The invite code comes from the member entity held by the application, not from the
            // preferences.
            inviteCode.setText(String.format("我的邀请码：%s",LorratiaApplication.getInstance().memberEntity.getTmId()));
            registedTime.setText(loginSpf.getString(LoginSPF.tmAddDate.toString(), "")+"注册");
            String picture = loginSpf.getString(LoginSPF.tmPic.toString(), "");
            // The avatar is loaded only when the preferences hold a picture; getImageSdUrl is used
            // ahead of it when that value is non-null, with the same drawable shown while loading
            // and on failure.
            if(fb != null && StringUtils.isNotNull(picture)){
                BitmapDisplayConfig config = new BitmapDisplayConfig();
                config.setLoadingDrawable(getResources().getDrawable(R.drawable.pic));
                config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.pic));

                BitmapUtils bu = new BitmapUtils(getApplicationContext());
                if(LorratiaApplication.getInstance().memberEntity.getImageSdUrl()!=null){
                    bu.display(photo, LorratiaApplication.getInstance().memberEntity.getImageSdUrl(), config);
                }else{
                    bu.display(photo, picture, config);
                }
            }
        }
    }

    /**
     * clickShare has to run before the panel opens, or the panel would send the contents with a
     * stale or absent target URL.
     */
    private void openShare() {
        clickShare(LorratiaApplication.getInstance().memberEntity.getDimLinks());
        mController.openShare(this, false);
    }

    /**
     * Registers the SMS, two UMWXHandler, QQ and QZone handlers; the second UMWXHandler becomes
     * the circle target through setToCircle, and both QQ handlers use the same id and key.
     */
    private void addShare() {
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        wxHandler = new UMWXHandler(QrcodeActivity.this,getString(R.string.weixin_app_id),getString(R.string.weixin_app_secret));
        wxHandler.addToSocialSDK();

        wxCircleHandler = new UMWXHandler(QrcodeActivity.this,getString(R.string.weixin_app_id),getString(R.string.weixin_app_secret));
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(QrcodeActivity.this, getString(R.string.qq_app_id),getString(R.string.qq_app_key));
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(QrcodeActivity.this, getString(R.string.qq_app_id), getString(R.string.qq_app_key));
        qZoneSsoHandler.addToSocialSDK();

        UMImage mUMImgBitmap = new UMImage(this, R.drawable.app_120);

        // The SMS content is registered here with no text; clickShare fills it later.
        mController.setShareMedia(smsShareContent);

        weixinContent.setShareImage(mUMImgBitmap);
        weixinContent.setTitle(title);
        weixinContent.setShareContent(shareContent);
        mController.setShareMedia(weixinContent);

        circleMedia.setShareImage(mUMImgBitmap);
        circleMedia.setTitle(title);
        circleMedia.setShareContent(shareContent);
        mController.setShareMedia(circleMedia);

        sinaShareContent.setShareImage(mUMImgBitmap);
        sinaShareContent.setTitle(title);
        sinaShareContent.setShareContent(shareContent);
        mController.setShareMedia(sinaShareContent);

        qqShareContent.setShareImage(mUMImgBitmap);
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(title);
        mController.setShareMedia(qqShareContent);

        qzone.setShareImage(mUMImgBitmap);
        qzone.setShareContent(shareContent);
        qzone.setTitle(title);
        mController.setShareMedia(qzone);

        // Adds Sina single sign-on, drops the TENCENT platform and fixes the order of the six
        // platforms in the panel.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE , SHARE_MEDIA.QQ ,SHARE_MEDIA.QZONE ,SHARE_MEDIA.SINA ,SHARE_MEDIA.SMS);

        listener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // A toast appears only for code 200; the other codes finish silently.
                if (200 == eCode) {
                    CustomToast.showToast(QrcodeActivity.this, "分享成功", Toast.LENGTH_SHORT);
                }

            }
        };
        mController.registerListener(listener);
    }

    /**
     * SMS has no target URL field, so the link is written into its text: for url U the text is the
     * fixed prefix, the title, a space, then U. The other five contents receive U as their target
     * URL.
     */
    private void clickShare(String url) {
        smsShareContent.setShareContent("【工猫】"+title+" "+url);

        weixinContent.setTargetUrl(url);
        circleMedia.setTargetUrl(url);
        sinaShareContent.setTargetUrl(url);
        qqShareContent.setTargetUrl(url);
        qzone.setTargetUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes that belong to a registered sign-on handler are forwarded to it; any
        // other result is ignored here.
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

    public void destroy() {
        // Removes the listener that addShare registered on the shared controller.
        mController.unregisterListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                QrcodeActivity.this.finish();
                break;
            case R.id.share:
                openShare();
                break;
        }
    }

    public void onResume(){
        super.onResume();
        // Analytics sessions are resumed here and paused in onPause so that each visit is counted
        // as a pair.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

	@Override
	protected void onRestart(){
		super.onRestart();
		// On returning to the activity, the avatar is loaded again from getImageSdUrl through
		// FinalBitmap, with the placeholder bitmap used for loading and for failure; when that URL
		// is null, the avatar set in getViews stays.
		if(LorratiaApplication.getInstance().memberEntity.getImageSdUrl()!=null){
			Bitmap loadBitmap= ImageUtils.readBitMap(this, R.drawable.pic);
		    fb.display(photo,LorratiaApplication.getInstance().memberEntity.getImageSdUrl(),loadBitmap,loadBitmap);
		}
	}

    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }
}
