/*
 * Backs a list of recommended members: getView fills each row from a MemberEntity and wires four
 * taps (profile, share, chat and like). The constructor opens two preference files, one for login
 * state and one for likes, and then calls initShare, which registers the share platforms and
 * prepares per-platform content on a single UMSocialService. The profile and chat taps check the
 * login flag and a stored tmPic, and send users missing either to a dialog built by createDialog.
 * The share tap checks neither, and the like tap needs only the login flag. destroy unregisters
 * the share listener that initShare registered.
 */
package com.lorratia.hire.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.ui.MineInformationFragmentActivity;
import com.lorratia.hire.ui.RecommendUserInfoActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;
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
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class LinChangAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list reference, so getCount and getView read
	 * that same list directly.
	 */
	List<MemberEntity> list = new ArrayList<MemberEntity>();
	Context context;
	Activity activity;
	/**
	 * loginSpf supplies the login flag, the viewer's tmId and tmPic; linSpf stores one boolean per
	 * "viewerTmId:memberTmId" key telling whether that viewer liked that member.
	 */
	private SharedPreferences loginSpf = null;
	private SharedPreferences linSpf = null;
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;
	private SocializeListeners.SnsPostListener snsPostListener;
	/**
	 * One service is shared by every row: initShare sets its content once, and each share tap only
	 * swaps images before opening it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * title stays empty, and initShare copies it into every content object at construction.
	 */
	String title = "";
	StringBuilder shareBuilder = null;
	/**
	 * The content objects are fields so that clickShare can change their image later without
	 * registering them with mController again.
	 */
	WeiXinShareContent weixinContent = new WeiXinShareContent();
	CircleShareContent circleMedia = new CircleShareContent();
	SinaShareContent sinaShareContent = new SinaShareContent();
	QQShareContent qqShareContent = new QQShareContent();
	QZoneShareContent qzone = new QZoneShareContent();
	/**
	 * Created on the constructor's thread; clickChat posts the chat launch through it.
	 */
	Handler mHandler;
	private FinalLoad load;
	private FinalBitmap fb;
	
	public LinChangAdapter(Activity context1,Context context,List<MemberEntity> list) {
		this.activity = context1;
		this.context = context;
		this.list = list;
		load = new FinalLoad();
		// If this is null, getView skips remote loading and shows only the built-in avatar.
		fb = load.initFinalBitmap(context);
		loginSpf = context.getSharedPreferences("login",Context.MODE_PRIVATE);
		linSpf = context.getSharedPreferences("like_linChang",Context.MODE_PRIVATE);
		mHandler = new Handler();
		// initShare runs last because the QQ and QZone handlers need activity, and the strings
		// come from context.
		initShare();
	}

	public  void initShare() {
		// The share text is a fixed invitation, then ServerUrl.WEB_URL, then a closing phrase; the
		// same text goes to every platform.
		shareBuilder = new StringBuilder("亲爱的小伙伴，我觉得这个小鲜肉很适合你，点击");
		shareBuilder.append(ServerUrl.WEB_URL);
		shareBuilder.append("下载app，联系ta看看能不能对上眼...");

		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		wxHandler = new UMWXHandler(context, context.getString(R.string.weixin_app_id), context.getString(R.string.weixin_app_secret));
		wxHandler.addToSocialSDK();

		// This is a second WeChat handler with the same id and secret; setToCircle(true) makes it
		// post to the circle rather than to a chat.
		wxCircleHandler = new UMWXHandler(context, context.getString(R.string.weixin_app_id), context.getString(R.string.weixin_app_secret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,
				context.getString(R.string.qq_app_id),context.getString(R.string.qq_app_key));
		qqSsoHandler.addToSocialSDK();

		// 添加QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				context.getString(R.string.qq_app_id),context.getString(R.string.qq_app_key));
		qZoneSsoHandler.addToSocialSDK();

		// SMS content gets the text only; clickShare never gives it an image.
		SmsShareContent smsShareContent = new SmsShareContent();
		smsShareContent.setShareContent(shareBuilder.toString());
		mController.setShareMedia(smsShareContent);

		weixinContent.setTitle(title);
		weixinContent.setShareContent(shareBuilder.toString());
		weixinContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(weixinContent);
		// 朋友圈分享
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareBuilder.toString());
		circleMedia.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(circleMedia);

		sinaShareContent.setShareContent(shareBuilder.toString());
		sinaShareContent.setTitle(title);
		sinaShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(sinaShareContent);

		qqShareContent.setShareContent(shareBuilder.toString());
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(qqShareContent);

		qzone.setShareContent(shareBuilder.toString());
		qzone.setTargetUrl(ServerUrl.WEB_URL);
		qzone.setTitle(title);
		mController.setShareMedia(qzone);

		// TENCENT is dropped before the order of the six remaining platforms is set for the share
		// board.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);

		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		snsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				// Only eCode 200 produces a toast; every other code ends silently.
				if (200 == eCode) {
					CustomToast.showToast(context, "分享成功", Toast.LENGTH_SHORT);
				} 
			}
		};
		mController.registerListener(snsPostListener);
	}
	
	/**
	 * This undoes registerListener from initShare.
	 */
	public void destroy(){
		mController.unregisterListener(snsPostListener);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer; rows read their MemberEntity from list
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built only when convertView is null; recycled rows reuse the holder
		// stored as the view's tag.
		final ViewHolder holder;
		LayoutInflater inflace = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflace.inflate(R.layout.item_lin_chang, null);
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.userLayout);
			holder.sexIv = (ImageView) convertView.findViewById(R.id.sexIv);
			holder.avatarImgView = (ImageView) convertView.findViewById(R.id.avatarImgView);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.ageText = (TextView) convertView.findViewById(R.id.ageText);
			holder.addressText = (TextView) convertView.findViewById(R.id.addressText);
			holder.positionText = (TextView) convertView.findViewById(R.id.positionText);
			holder.salaryText = (TextView) convertView.findViewById(R.id.salaryText);
			holder.reasonText = (TextView) convertView.findViewById(R.id.reasonText);
			holder.suggestImgView = (ImageView) convertView.findViewById(R.id.suggestImgView);
			holder.chatImgView = (ImageView) convertView.findViewById(R.id.chatImgView);
			holder.likeImgView = (ImageView) convertView.findViewById(R.id.likeImgView);
			holder.imageView_location=(ImageView)convertView.findViewById(R.id.imageView_location);
			holder.distance=(TextView)convertView.findViewById(R.id.distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberEntity entity = list.get(position);
		// Male icons are the default; only tmSex 1 switches both the sex icon and the fallback
		// avatar to female.
		int sexDrawableSrc=R.drawable.male;
		int headDrawableSrc=R.drawable.avatar_male;
		if(entity.getTmSex()==1)
		{
			sexDrawableSrc=R.drawable.female;
			headDrawableSrc=R.drawable.avatar_female;
		}
		
		holder.sexIv.setImageResource(sexDrawableSrc);
		// The gender avatar serves as both the loading image and the failure image. It is set on
		// the shared fb just before each display call, so every row gets its own placeholder.
		if(fb !=null && StringUtils.isNotNull(entity.getTmPic()))
		{
			fb.configLoadingImage(headDrawableSrc);
			fb.configLoadfailImage(headDrawableSrc);
			fb.display(holder.avatarImgView,entity.getTmPic());
		}
		else
		{
			holder.avatarImgView.setImageResource(headDrawableSrc);
		}
		
		holder.nameText.setText(""+entity.getTmName());
		
		// A null age or salary shows the word for undisclosed; otherwise a unit suffix is
		// appended.
		if(entity.getAge()!=null)
		{
			holder.ageText.setText(entity.getAge()+"岁");
		}
		else
		{
			holder.ageText.setText("保密");
		}
		if(StringUtils.isNotNull(entity.getTmAddress()))
		{
			holder.addressText.setText(""+entity.getTmAddress());
		}
		else
		{
			holder.addressText.setText("");
		}
		if(entity.getTmSalary()!=null)
		{
			holder.salaryText.setText(entity.getTmSalary()+"元");
		}
		else
		{
			holder.salaryText.setText("保密");
		}
		if(StringUtils.isNotNull(entity.getTmRecommend()))
		{
			holder.reasonText.setText("内心独白："+entity.getTmRecommend());
		}
		else
		{
			holder.reasonText.setText("内心独白：这家伙很懒，什么都没有留下");
		}
		if(StringUtils.isNotNull(entity.getPositions()))
		{
			holder.positionText.setText(""+entity.getPositions());
		}
		else{
			holder.positionText.setText("");
		}
		
		// A distance above 0 is formatted by StringUtils.getDistance. At 0 or below, the pin
		// becomes INVISIBLE rather than GONE, so the row keeps its layout.
		if(entity.getDistance()>0){
			holder.imageView_location.setVisibility(View.VISIBLE);
			holder.distance.setText(StringUtils.getDistance(entity.getDistance()));
		}
		else
		{
			holder.imageView_location.setVisibility(View.INVISIBLE);
			holder.distance.setText("");
		}

		// Listeners are attached again on every bind, so a recycled row acts on its current
		// position rather than the one it was first built for.
		holder.userLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickUserInfo(list.get(position));
			}
		});
		holder.suggestImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// R.drawable.app_120 is the fallback image whenever the member has no picture.
				UMImage mUMImgBitmap = new UMImage(context, R.drawable.app_120);
				if(StringUtils.isNotNull(list.get(position).getTmPic()))
				{
					mUMImgBitmap = new UMImage(context, list.get(position).getTmPic());
				}
				clickShare(mUMImgBitmap);
				// openShare comes after clickShare, so the board shows this member's picture, or
				// app_120 when the member has none.
				mController.openShare(activity, false);
			}
		});
		holder.chatImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickChat(list.get(position));
			}
		});
		
		// The liked icon appears only when the viewer is logged in and the key is true; for
		// example viewer tmId 7 and member tmId 42 give the key "7:42".
		if(loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)
				&& linSpf.getBoolean(loginSpf.getInt(LoginSPF.tmId.toString(), -1)+":"+entity.getTmId(), false)){
			holder.likeImgView.setImageResource(R.drawable.liked);
		}
		else
		{
			// recycled rows may still show another member's liked state
			holder.likeImgView.setImageResource(R.drawable.like);
		}
		
		holder.likeImgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickLike((ImageView)v,list.get(position).getTmId()+"");
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout userLayout;
		private ImageView sexIv;
		private ImageView avatarImgView;
		private TextView nameText;
		private TextView ageText;
		private TextView addressText;
		private TextView positionText;
		private TextView salaryText;
		private TextView reasonText;
		private ImageView suggestImgView;
		private ImageView chatImgView;
		private ImageView likeImgView;
		private TextView distance;
		private ImageView imageView_location;
	}
	
	/**
	 * Chat needs login, a stored tmPic and a live IM connection. A missing profile picture leads
	 * to the profile screen, no login leads to the login screen, and no connection shows a toast.
	 */
	private void clickChat(final MemberEntity entity){
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
			if(StringUtils.isNotNull(loginSpf.getString("tmPic", null))){
				if(LorratiaApplication.getInstance().imConnected){
					LorratiaApplication.getInstance().addMemberIntoConversationList(entity);
					LorratiaApplication.getInstance().reconnect();
					// The chat is opened after addMemberIntoConversationList and reconnect have
					// been called, posted through mHandler to that Handler's looper instead of
					// being started inside the click handler.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							RongIM.getInstance().startPrivateChat(activity, entity.getTmId()+"", entity.getTmName());
						}
					});
				}
				else
				{
					CustomToast.showToast(context, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			}
			else
			{
				Intent intent = new Intent(context, MineInformationFragmentActivity.class);
				createDialog(intent);
			}
		} 
		else {
			Intent intent = new Intent(context, LoginActivity.class);
			createDialog(intent);
		}
	}
	
	/**
	 * A complete profile opens the member detail directly with the entity and an "init" extra. An
	 * incomplete one goes through the dialog with an "info" extra.
	 */
	private void clickUserInfo(MemberEntity entity){
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
			if(StringUtils.isNotNull(loginSpf.getString("tmPic", null))){
				Intent intent = new Intent(context, RecommendUserInfoActivity.class);
				intent.putExtra("entity",entity);
				intent.putExtra("init", "LinChangAdapter");
				context.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(context, MineInformationFragmentActivity.class);
				intent.putExtra("info", "CandidateAdapter");
				createDialog(intent);
			}
		} 
		else {
			Intent intent = new Intent(context, LoginActivity.class);
			createDialog(intent);
		}
	}
	
	/**
	 * The positive button dismisses the dialog, then starts the intent with request code 100, so
	 * the hosting activity's onActivityResult receives the result. The negative button only
	 * cancels.
	 */
	private void createDialog(final Intent intent){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示")
				.setMessage("资料不完善就没有诚意，是无法获得对方好感的哦！立即完善个人资料，就可看到对方完整信息！")
				.setCancelable(true)
				.setPositiveButton("完善资料",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
								activity.startActivityForResult(intent,100);
							}
						})
				.setNegativeButton("错失缘分",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * All five content objects except SMS get the same image; it replaces whatever a previous tap
	 * set.
	 */
	private void clickShare(UMImage umImage) {
		weixinContent.setShareImage(umImage);
		circleMedia.setShareImage(umImage);
		sinaShareContent.setShareImage(umImage);
		qqShareContent.setShareImage(umImage);
		qzone.setShareImage(umImage);
	}
	
	/**
	 * Toggles the like under "viewerTmId:userId" and flips the icon to match; commit writes it
	 * synchronously. A viewer who is not logged in gets a toast and LoginActivity, started with
	 * request code 100.
	 */
	private void clickLike(ImageView likeImgView,String userId){
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(),false)) {
			SharedPreferences.Editor editor=linSpf.edit();
			if(linSpf.getBoolean(loginSpf.getInt(LoginSPF.tmId.toString(), -1)+":"+userId, false)){
				likeImgView.setImageResource(R.drawable.like);
				// The key is rebuilt from loginSpf each time; with no stored tmId it becomes "-1:"
				// plus userId.
				editor.putBoolean(loginSpf.getInt(LoginSPF.tmId.toString(), -1)+":"+userId, false);
			}else{
				likeImgView.setImageResource(R.drawable.liked);
				editor.putBoolean(loginSpf.getInt(LoginSPF.tmId.toString(), -1)+":"+userId, true);
			}
			editor.commit();
		}else{
			CustomToast.showToast(context, "您尚未登录，请登录后再继续操作哦", Toast.LENGTH_SHORT);
			Intent myInfo = new Intent(context, LoginActivity.class);
			activity.startActivityForResult(myInfo, 100);
		}
	}
	
}
