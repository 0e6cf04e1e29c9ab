/*
 * Shows one job's details in a two-page pager (position, then company) and lets the user collect,
 * share, apply for, call about or chat about that job. The job arrives as a serialized intent
 * extra and is stored on the application singleton, and the later actions in this activity read it
 * from there rather than from a field. Sharing is set up once on a Umeng share controller, and a
 * registered post listener reports each successful share to the server with a numeric platform
 * type. Whether the job was applied for is kept in the "applyJob" preferences under a member-id
 * and job-id key. initView reads that key and onActivityResult writes it.
 */
package com.lorratia.hire.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.FragmentViewPagerAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.JobEntity;
import com.lorratia.hire.fragment.CompanyDetailFragment;
import com.lorratia.hire.fragment.PositionDetailFragment;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.util.VolleyErrorHelper;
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

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultDetailsActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Filled by addFragments with the position page first and the company page second, so pager
	 * index 0 and 1 in onClick depend on this order.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter adapter;
	private ViewPager mViewPager;
	private LinearLayout positionLayout,companyLayout;
	private TextView positionTv,companyTv;
	ImageView back,collect,share,contactIv;
	LinearLayout shareLayout,applyLayout,callLayout;
	private TextView applyJob;
	/**
	 * Created in getViewID on the UI thread; clickChat posts the chat start through it.
	 */
	Handler mHandler;
	private GetRequestValue value;
	
    /**
     * One share service shared by the whole activity: addShare configures it, onClick opens its
     * panel, onActivityResult asks it for SSO handlers and destroy_2 unregisters the listener from
     * it.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    // 设置分享内容
    String title="同一份好工作，谁会是【我】的幸运工友";
	/**
	 * Used as-is for every platform except SMS, where the download URL is appended in addShare.
	 */
	String shareContent="同一份好工作，谁会是【我】的幸运工友？轻松高薪好福利，怎可忘记好友您！";
    private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;
	/**
	 * Used only by doShareJob to post share reports.
	 */
	private FinalHttp fh=new FinalHttp();
	/**
	 * loginSpf holds the login flag and member id; applySp holds one applied flag per member and
	 * job.
	 */
	SharedPreferences loginSpf=null,applySp=null;
	/**
	 * Kept in a field so destroy_2 can unregister the same instance that addShare registered.
	 */
	private SocializeListeners.SnsPostListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_details);
		value=new GetRequestValue();
		// Both preference files must be opened before getViewID, because initView reads them while
		// building the page.
		loginSpf=getSharedPreferences("login", MODE_PRIVATE);
		applySp=getSharedPreferences("applyJob", MODE_PRIVATE);
		getViewID();
	}
	/**
	 * Binds every clickable view to this activity's onClick. It then runs initView before
	 * addShare, so the job title is set as share text before the per-platform media are added.
	 */
	private void getViewID(){
		mHandler=new Handler();
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		collect=(ImageView) findViewById(R.id.collect);
		collect.setOnClickListener(this);
		contactIv=(ImageView) findViewById(R.id.contactIv);
		contactIv.setOnClickListener(this);
		shareLayout=(LinearLayout) findViewById(R.id.shareLayout);
		shareLayout.setOnClickListener(this);
		positionTv=(TextView) findViewById(R.id.positionTv);
		companyTv=(TextView) findViewById(R.id.companyTv);
		// The position tab starts highlighted to match the pager, which opens on page 0.
		positionTv.setTextColor(Color.parseColor("#379FDE"));
		companyTv.setTextColor(Color.parseColor("#7C7C7C"));
		positionLayout=(LinearLayout) findViewById(R.id.positionLayout);
		companyLayout=(LinearLayout) findViewById(R.id.companyLayout);
		positionLayout.setOnClickListener(this);
		companyLayout.setOnClickListener(this);
		applyLayout=(LinearLayout) findViewById(R.id.applyLayout);
		applyLayout.setOnClickListener(this);
		callLayout=(LinearLayout) findViewById(R.id.callLayout);
		callLayout.setOnClickListener(this);
		applyJob=(TextView) findViewById(R.id.applyJob);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		initView();
		addShare();
	}
	private void initView() {
		// The extra is required: if it is missing, jobEntity is null and the getTitle call below
		// throws a NullPointerException.
		JobEntity jobEntity=(JobEntity) getIntent().getSerializableExtra("jobEntity");
		LorratiaApplication.getInstance().jobEntity=jobEntity;
		mController.setShareContent(jobEntity.getTitle()+"");
		if(loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
			// The key is member id, colon, job id. For example, member 42 and job "17" give
			// "42:17". A missing member id reads as -1, and the check only runs when the login
			// flag is set.
			if(applySp.getBoolean(loginSpf.getInt(LoginSPF.tmId.toString(), -1)+":"+jobEntity.getJid(), false)){
				setApplySuccess();
			}
		}
		
		
		addFragments();
		// The adapter is given the pager as well as the fragment list built just above.
		adapter=new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);
		mViewPager.setAdapter(adapter);
	}
	private void addShare(){
		
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 添加微信平台
		wxHandler = new UMWXHandler(this,getString(R.string.weixin_app_id),getString(R.string.weixin_app_secret));
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		wxCircleHandler = new UMWXHandler(this,getString(R.string.weixin_app_id),getString(R.string.weixin_app_secret));
		// A second handler with the same credentials, switched to Moments, registers that platform
		// separately from the friends target.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,getString(R.string.qq_app_id),getString(R.string.qq_app_key));
		qqSsoHandler.addToSocialSDK();
		
		// 添加QQ空间支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(SearchResultDetailsActivity.this,getString(R.string.qq_app_id),getString(R.string.qq_app_key));
		qZoneSsoHandler.addToSocialSDK();
		
		// This one image is attached to every platform's content except SMS, which carries text
		// only.
		UMImage mUMImgBitmap=new UMImage(this, R.drawable.app_120);
		SmsShareContent smsShareContent=new SmsShareContent();
		smsShareContent.setShareContent(shareContent+"点击下载"+ServerUrl.WEB_URL);
		// Each setShareMedia call supplies the content for one platform type, so each platform
		// below gets its own title, text and target URL.
		mController.setShareMedia(smsShareContent);
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		//设置title
		weixinContent.setTitle(title);
		//设置分享文字
		weixinContent.setShareContent(shareContent);
		//设置分享内容跳转URL
		weixinContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(weixinContent);
		//朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent(mUMImgBitmap);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareContent);
		circleMedia.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(circleMedia);
		//新浪微博分享
		SinaShareContent sinaShareContent=new SinaShareContent(mUMImgBitmap);
		sinaShareContent.setTitle(title);
		sinaShareContent.setShareContent(shareContent);
		sinaShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(sinaShareContent);
		//qq分享
		QQShareContent qqShareContent = new QQShareContent(mUMImgBitmap);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(qqShareContent);
		//qq空间
		QZoneShareContent qzone = new QZoneShareContent(mUMImgBitmap);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(ServerUrl.WEB_URL);
		qzone.setTitle(title);
		mController.setShareMedia(qzone);

		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Takes the Tencent platform out of the share panel, leaving the six platforms ordered
		// below.
		mController.getConfig().removePlatform( SHARE_MEDIA.TENCENT);
		//默认微信排在首位，如果不制定顺序，系统默认按照首次获取的顺序显示。
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, 
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA,
				SHARE_MEDIA.SMS);
		
		
		// onStart does nothing, and onComplete acts only on a result code of 200.
		listener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Any other code ends silently, with no toast and no server report.
				if (200 == eCode) {
					CustomToast.showToast(SearchResultDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT);
					/**
					 分享成功提交到服务器
					 type: 分享方式（1：短信，2：新浪微博，4：微信，5：朋友圈，7：QQ空间，8：QQ）
					 */
					doShareJob(getShareType(platform));
				}
			}
		};
		
		mController.registerListener(listener);
	}
	/**
	 * Turns a platform into the number the share report sends. For example, WEIXIN_CIRCLE gives 5.
	 * Any platform outside the six cases keeps the starting value 0.
	 */
	private int getShareType(SHARE_MEDIA requestType) {
		int type=0;
		
		switch (requestType) {
		case SMS://短信
			type=1;
			break;
		case SINA://新浪
			type=2;
			break;
		case QZONE:
			type=7;
			break;
		case QQ:
			type=8;
			break;
		case WEIXIN:
			type=4;
			break;
		case WEIXIN_CIRCLE:
			type=5;
			break;
		}
		return type;
	}
	/**
	 * Posts one share report built from a random 5-character key, the code StringUtils.getCode
	 * derives from it, the job id from the application singleton, the member id and the type. Both
	 * callbacks are empty, so the outcome is neither shown nor retried.
	 */
	private void doShareJob(int type){
		AjaxParams params=new AjaxParams();
		String key=StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("jobId", LorratiaApplication.getInstance().jobEntity.getJid()+"");
		// A missing member id is sent as "0".
		params.put("memberId", loginSpf.getInt("tmId", 0)+"");
		/**
		 * type: 分享方式（1：短信，2：新浪微博，4：微信，5：朋友圈，7：QQ空间，8：QQ）
		 */
		params.put("type", type+"");
		fh.post(ServerUrl.shareJob, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroy_2();
	}
	/**
	 * Called from both onKeyDown and onDestroy, so pressing back can unregister the listener
	 * twice.
	 */
	private void destroy_2() {
		mController.unregisterListener(listener);
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the request code belongs to a registered SSO handler, the authorization result is
		// forwarded to it before the apply check runs.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);  
		if (ssoHandler != null){  
		    ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
		}  
		// Only CreateResumeActivity is started with request code 100, so only its RESULT_OK is
		// taken as a successful application.
		if(requestCode==100&&resultCode==RESULT_OK){
			setApplySuccess();
			SharedPreferences.Editor editor=applySp.edit();
			// The key must match the one read in initView exactly, or a reopened job page will not
			// show the applied state.
			editor.putBoolean(loginSpf.getInt(LoginSPF.tmId.toString(), -1)+":"+LorratiaApplication.getInstance().jobEntity.getJid(), true);
			editor.commit();
		}
	}
	/**
	 * Changes the label and stops the apply area from taking clicks, so the apply case in onClick
	 * no longer fires on this page.
	 */
	private void setApplySuccess() {
		applyJob.setText("已申请成功");
		applyJob.invalidate();
		applyLayout.setClickable(false);
	}
	
	/**
	 * 按返回键时注销分享监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The listener is unregistered before the default back handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			destroy_2();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Page indices follow insertion order: 0 is position, 1 is company.
	 */
	private void addFragments(){
		fragments.add(new PositionDetailFragment());
		fragments.add(new CompanyDetailFragment());
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.collect:
			// With no network the tap does nothing. Otherwise Integer.parseInt on the job id
			// throws NumberFormatException if the id is not numeric, and the reply goes to
			// handlerCollect.
			if(LorratiaApplication.isNetworkConnected(SearchResultDetailsActivity.this))
				value.getResult(userCollectUrl(loginSpf.getInt("tmId", 0), Integer.parseInt(LorratiaApplication.getInstance().jobEntity.getJid())), handlerCollect);
			break;
		case R.id.shareLayout:
			// Opens the share panel built in addShare, with the platforms in the order set there.
			mController.openShare(SearchResultDetailsActivity.this, false);
			break;
		case R.id.positionLayout:
			mViewPager.setCurrentItem(0);
			positionTv.setTextColor(Color.parseColor("#379FDE"));
			companyTv.setTextColor(Color.parseColor("#7C7C7C"));
			break;
		case R.id.companyLayout:
			mViewPager.setCurrentItem(1);
			positionTv.setTextColor(Color.parseColor("#7C7C7C"));
			companyTv.setTextColor(Color.parseColor("#379FDE"));
			break;
		case R.id.applyLayout:
			// A logged-in user opens CreateResumeActivity with request code 100, so
			// onActivityResult can mark the job applied. Anyone else gets a toast and
			// LoginActivity under code 101, which only the SSO lookup sees.
			if(loginSpf.getBoolean("loginFlag", false)){
				Intent create=new Intent(SearchResultDetailsActivity.this,CreateResumeActivity.class);
				create.putExtra("jobTitle", LorratiaApplication.getInstance().jobEntity.getTitle());
				create.putExtra("jobId",Integer.parseInt(LorratiaApplication.getInstance().jobEntity.getJid()));
				create.putExtra("positionId",Integer.parseInt(LorratiaApplication.getInstance().jobEntity.getPid()));
				startActivityForResult(create,100);
			}else{
				CustomToast.showToast(SearchResultDetailsActivity.this, "请先登录后再操作", Toast.LENGTH_SHORT);
				Intent create=new Intent(SearchResultDetailsActivity.this,LoginActivity.class);
				startActivityForResult(create,101);
			}
			break;
		case R.id.callLayout:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			if(StringUtils.isNotNull(LorratiaApplication.getInstance().jobEntity.getuContactPhone())){
				Uri uri=Uri.parse("tel:"+LorratiaApplication.getInstance().jobEntity.getuContactPhone());
				Intent it=new Intent(Intent.ACTION_DIAL, uri);  
				startActivity(it);
			}else{
				CustomToast.showToast(SearchResultDetailsActivity.this, "抱歉，对方未提供电话！", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.contactIv:
			if(loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
				if(StringUtils.isNotNull(LorratiaApplication.getInstance().jobEntity.getCid())){
					// The chat target id is "E" plus the company id, so company "35" gives "E35".
					// With no company id the user goes to the app's customer-service chat instead.
					clickChat("E"+LorratiaApplication.getInstance().jobEntity.getCid(), LorratiaApplication.getInstance().jobEntity.getuName());
				}else{
					CustomToast.showToast(this, "对方公司暂未开通在线客服 , 我们将为您转接工猫客服！", Toast.LENGTH_SHORT);
					// 转接工猫客服
					RongIM.getInstance().startCustomerServiceChat(
							SearchResultDetailsActivity.this, getString(R.string.rong_kefu_id),
							"在线客服");
				}
			}else{
				redirectToLogin();
			}
			break;
		default:
			break;
		}
	}
	private void redirectToLogin() {
		Intent myInfo= new Intent(SearchResultDetailsActivity.this,LoginActivity.class);
		startActivity(myInfo);
		
	}
	/**
	 * Checks login again. The chat starts only when the application reports imConnected, after
	 * calling reconnect; otherwise a failure toast is shown. Posting to mHandler runs
	 * startPrivateChat after the current click handling returns.
	 */
	private void clickChat(final String  memberId,final String memberName) {
		if(loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
			if(LorratiaApplication.getInstance().imConnected){
			LorratiaApplication.getInstance().reconnect();
			mHandler.post(new Runnable() {
				public void run() {
					RongIM.getInstance().startPrivateChat(SearchResultDetailsActivity.this, memberId, memberName);
				}
			});
			}else{
				CustomToast.showToast(this, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}else{
			Intent intent=new Intent(SearchResultDetailsActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}
	/******************************volley(Get)收藏岗位*******************************/
	   Handler handlerCollect=new Handler(){  
			@Override  
			public void handleMessage(Message msg) {  
				super.handleMessage(msg);
				switch (msg.what) {  
				case 2184:
					// A null or empty reply body shows a server-error toast.
					if(msg.obj==null||"".equals(msg.obj)){
						CustomToast.showToast(SearchResultDetailsActivity.this, "服务器异常", Toast.LENGTH_SHORT);
					}else{
						String josn=msg.obj.toString()+"";
						try {
							JSONObject jsonObject = new JSONObject(josn);
							// Code 100 turns the icon into a star, codes 101 to 103 show their
							// messages and other codes do nothing. A reply without a "code" field
							// throws JSONException, which is only printed.
							int code = jsonObject.getInt("code");
							switch (code) {
							case 100:
								CustomToast.showToast(SearchResultDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT);
								collect.setImageResource(R.drawable.star);
								break;
							case 101:
								CustomToast.showToast(SearchResultDetailsActivity.this, "岗位id不存在", Toast.LENGTH_SHORT);
								break;
							case 102:
								CustomToast.showToast(SearchResultDetailsActivity.this, "会员id不存在", Toast.LENGTH_SHORT);
								break;
							case 103:
								CustomToast.showToast(SearchResultDetailsActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
								break;
							default:
								break;
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 2457:
					// The reply text goes through VolleyErrorHelper.getMessage for the toast. A
					// null or empty body shows nothing.
					if (msg.obj != null && !"".equals(msg.obj)) {
						String josn = msg.obj.toString() + "";
						System.out.println("VolleyError-------" + josn);
						CustomToast.showToast(SearchResultDetailsActivity.this, VolleyErrorHelper.getMessage(josn, SearchResultDetailsActivity.this), Toast.LENGTH_SHORT);
					}
					break;
				}
			}  
		};  
		/**
		 * Builds the collect request URL by appending query parameters. For example, 42 and 17
		 * give userCollect + "?membered=42&jobId=17".
		 */
		public String userCollectUrl(int membered,int jobId){
			return ServerUrl.userCollect+"?membered="+membered+"&jobId="+jobId;
		}
		/******************************volley(Get)分享岗位*******************************/
		public String shareJobUrl(int memberId,int jobId,int type){
			// Same pattern as userCollectUrl. For example, 42, 17 and type 5 give shareJob +
			// "?memberId=42&jobId=17&type=5".
			return ServerUrl.shareJob+"?memberId="+memberId+"&jobId="+jobId+"&type="+type;
		}
		@Override
		public  void onResume() {  
		    super.onResume();  
		    // Umeng analytics and TalkingData each get a resume call here and a matching pause
		    // call in onPause, bracketing the time this page is in the foreground.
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
