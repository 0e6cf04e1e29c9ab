/*
 * Shows one post in full: its picture or a bundled background, its text, location, like and
 * comment counts, and a pageable comment list, with menus to like, comment, share, report, chat or
 * delete. The post's data arrives as a positional string list in the launching intent. The name
 * extra (Topic or Push) decides where leaving goes and whether counts are written back to
 * TopicManager's shared topic list. Comment results and deletions come back as broadcasts, which
 * the receiver turns into list rebuilds and counter changes. Sharing is configured once on the
 * shared social service, whose listener reports successful shares to the server.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.FrmimiCommentAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.FrmimiEntity;
import com.lorratia.hire.entity.TopicFragmentEntity;
import com.lorratia.hire.fragment.ReportDialogFragment;
import com.lorratia.hire.manager.FrmimiManager;
import com.lorratia.hire.manager.TopicManager;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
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
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Frm_mimi_info extends FactivityBase implements OnClickListener{
	@ViewInject(R.id.textView_info)
	private TextView textView_info;
	@ViewInject(R.id.frameLayout_tab)
	private FrameLayout frameLayout_tab;
	@ViewInject(R.id.imageView_like)
	private ImageView imageView_like;
	@ViewInject(R.id.imageView_more)
	private ImageView imageView_more;
	@ViewInject(R.id.imageView_main_like)
	private ImageView imageView_main_like;
	/**
	 * Reads the same "login" preferences file as loginSpf, but through the application context; it
	 * supplies the reporter id in both report dialogs.
	 */
	private SharedPreferences spf=null;
	private SharedPreferences loginSpf = null;
	/**
	 * Activity-wide client, used only by doShareJob; the like requests build their own client.
	 */
	private FinalHttp fh=new FinalHttp();//网络操作类
	@ViewInject(R.id.tv_like)
	private TextView tv_like;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.textView_location)
	private TextView textView_location;
	@ViewInject(R.id.textView_assistant_title)
	private TextView textView_assistant_title;
	@ViewInject(R.id.linearLayout_like)
	private LinearLayout linearLayout_like;
	@ViewInject(R.id.linearLayout_remark)
	private LinearLayout linearLayout_remark;
	@ViewInject(R.id.imageView_send_comment)
	private ImageView imageView_send_comment;
	@ViewInject(R.id.imageView_photo)
	private ImageView imageView_photo;
	@ViewInject(R.id.imageView_exit)
	private ImageView imageView_exit;
	@ViewInject(R.id.linearLayout)
	private LinearLayout linearLayout;
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	@ViewInject(R.id.editText_comment)
	private EditText editText_comment;
	private String name;
	private FrmimiCommentAdapter adapter;
	/**
	 * Number of the last comment page requested. It starts at 1, is reset to 1 by initHttp, and
	 * grows by one each time the user releases a scroll at the bottom.
	 */
	private int mySubjectPageSize=1;
	/**
	 * Holds the like state as text; only the exact value "true" counts as liked, and any other
	 * value is treated as not liked.
	 */
	private String like_status="";
	/**
	 * Total number of comment pages, taken from the pageSize extra of the comment list broadcast;
	 * paging stops when mySubjectPageSize reaches it.
	 */
	private int num;
	/**
	 * Positional post data from the intent. Index 0 is the image, 1 the text, 3 and 4 the like and
	 * comment counts, 5 the subject id, 6 the member id sent with comment and like requests, 7 and
	 * 8 the author id and name, 9 the like flag, 10 the position in TopicManager's topic list and
	 * 11 the location.
	 */
	private ArrayList<String> info;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	SharedPreferences applySp=null;	
	Handler mHandler;
	@ViewInject(R.id.scroll_listview)
	private ListView scroll_listview;
	@ViewInject(R.id.scroll_View)
	private ScrollView scroll_View;
	/**
	 * The service is fetched under a fixed descriptor, so the listener registered on it in
	 * addShare must be removed in destroy_2.
	 */
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	
	private boolean judge_comment=false;
	/**
	 * Remembers which comment the report menu was opened for, because showOtherReport reads it
	 * from here rather than taking a parameter.
	 */
	private int otherReportPosition;
	/**
	 * 微信
	 */
	private UMWXHandler wxHandler, wxCircleHandler;
	/**
	 * Seventeen placeholder colours; init picks one with nextInt(17), which returns 0 to 16 and so
	 * always lands inside the array.
	 */
	private int[] colors = {R.color.cs_3, R.color.cs_4, R.color.cs_5, R.color.cs_6, R.color.cs_7,
			R.color.cs_8, R.color.cs_9, R.color.cs_10, R.color.cs_11, R.color.cs_12,R.color.cs_13, R.color.cs_15, R.color.cs_16, R.color.cs_17, R.color.cs_18, R.color.cs_19, R.color.cs_20};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be injected before init wires listeners, init must load
		// info before initView reads it, and addShare must run after initView has set
		// shareContent.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mimi_info);
		ViewUtils.inject(this);
		init();
		initView();
		initHttp();
		addShare();
	}
	private void init(){
		mHandler=new Handler();
		loginSpf = getSharedPreferences("login", Activity.MODE_PRIVATE);
		applySp = getSharedPreferences("applyJob",Activity.MODE_PRIVATE);
		frameLayout_tab.setOnClickListener(this);
		imageView_more.setOnClickListener(this);
		imageView_main_like.setOnClickListener(this);
		textView_info.setOnClickListener(this);
		imageView_send_comment.setOnClickListener(this);
		
		Intent intent=getIntent();
		name=intent.getStringExtra("name");
		info=intent.getStringArrayListExtra("info");
		// The random placeholder colour is used for loading, empty-URI and failed images alike,
		// with both memory and disk caching on.
		spf = getApplicationContext().getSharedPreferences("login", Activity.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		int number = new Random().nextInt(17);
		options = new DisplayImageOptions.Builder().showImageOnLoading(colors[number]).showImageForEmptyUri(colors[number]).showImageOnFail(colors[number]).cacheInMemory(true).cacheOnDisk(true).build();
		// Both dimensions come from the same ImageUtils.screenSize value, so the photo frame is
		// square.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ImageUtils.screenSize(this),ImageUtils.screenSize(this));
		frameLayout.setLayoutParams(lp);

	}
	/**
	 * 初始化
	 */
	private void initView(){
		
		// The like flag is copied into a mutable field because the like menus and withoutClickLike
		// change it locally after the screen is built.
		like_status=info.get(9);
		textView_info.setText(info.get(1));
		textView_assistant_title.setText(info.get(1));
		textView_assistant_title.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		// A missing location arrives as the literal text "null", not as a null reference, so it is
		// compared as a string and shown as empty.
		if(!info.get(11).equals("null")){
			textView_location.setText(info.get(11));
		}else{
			textView_location.setText("");
		}
		tv_like.setText(info.get(3));
		tv_remark.setText(info.get(4));
		shareContent=info.get(1);
		
		
		if(like_status.equals("true")){
			imageView_main_like.setBackgroundResource(R.drawable.ic_card_liked);
		}
		String img;
		// A null image is turned into an empty string so that the pattern match and equals checks
		// below cannot throw.
		if(info.get(0)==null){
			img="";
		}else{
			img=info.get(0);
		}
		//判断是否有http，如果没有http，则加载本地图片
		Pattern pattern=Pattern.compile("http");
		Matcher m=pattern.matcher(img);
		boolean result=m.find();
		if(result){
			textView_info.setShadowLayer(2f, 1f, 1f, Color.BLACK);
			imageLoader.displayImage(img, imageView_photo, options);
		}else{
			if(img.equals("")){
				// An empty image falls back to the l_1 background. Like l_1 below, it gets grey
				// text, a white shadow and grey exit and more icons, while every other background
				// keeps the default colours.
				imageView_photo.setBackgroundResource(setBack("l_1"));
				textView_info.setShadowLayer(2f, 1f, 1f, Color.WHITE);
				textView_info.setTextColor(Color.GRAY);
				imageView_exit.setBackgroundResource(R.drawable.mini_info_cancel_grey);
				imageView_more.setBackgroundResource(R.drawable.ic_action_more_grey);
			}else{
				// Drops the last four characters to get a drawable name; for example "l_12.png"
				// becomes "l_12", which setBack maps to R.drawable.l_12.
				String sub=img.substring(0, img.length()-4);
				if(sub.equals("l_1")){
					imageView_photo.setBackgroundResource(setBack(sub));
					textView_info.setShadowLayer(2f, 1f, 1f, Color.WHITE);
					textView_info.setTextColor(Color.GRAY);
					imageView_exit.setBackgroundResource(R.drawable.mini_info_cancel_grey);
					imageView_more.setBackgroundResource(R.drawable.ic_action_more_grey);
				}else{
					imageView_photo.setBackgroundResource(setBack(sub));
				}
			}
		}
		// Loads the next comment page when a drag ends with the view scrolled to its bottom. The
		// bottom is reached when scrollY equals the content height minus the viewport height; with
		// a 2000 px layout in an 800 px viewport, that is 1200.
		scroll_View.setOnTouchListener(new OnTouchListener() {
			private int lastY = 0;
			private float distance_Y=0;
			private float distance_new_Y=0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lastY = scroll_View.getScrollY();
					if (lastY == (linearLayout.getHeight() - scroll_View.getHeight())) {
						// With num equal to 3, releasing at the bottom requests page 2, then page
						// 3, and every later release only shows the "no more content" toast.
						if (num != mySubjectPageSize) {
							mySubjectPageSize=mySubjectPageSize+1;
							FrmimiManager.getInstance().clientMoreComentHttp(getApplicationContext(),info.get(5),info.get(6),mySubjectPageSize);
						}else{
							Toast.makeText(getApplicationContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Returning false leaves the touch unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
		
	}
	private void initHttp() {
		// Each full reload starts again from page 1; the comments are then rebuilt when the
		// comment list broadcast reaches the receiver.
		mySubjectPageSize=1;
		FrmimiManager.getInstance().clientComentHttp(getApplicationContext(),info.get(5),info.get(6),mySubjectPageSize);
		
	}
	private void initComment() {
		// Builds a new adapter over the manager's current comment entities on each call, passing
		// the post's like flag and the logged-in member id as text, with 0 when no id is stored.
		adapter = new FrmimiCommentAdapter(getApplicationContext(),
				FrmimiManager.getInstance().getFrmimiEntities(),info.get(9),loginSpf.getInt("tmId", 0)+"");
		scroll_listview.setAdapter(adapter);
		scroll_listview
		.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// View type 0 opens the own-comment menu, which only offers delete; type 1 opens
				// the menu for others' comments, which offers report and private chat. Other types
				// do nothing.
				switch (adapter.getItemViewType(arg2)) {
				case 0:
					showCommentMine(arg2);
					break;
				case 1:

					showCommentOther(arg2);
					break;

				default:
					break;
				}
			}
		});
	}
	
	
	private void showCommentMine(final int position){
		String[] items = {"删除"};
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					showDeleteDialog(position);
					break;
				default:
					break;
				}
			}
		}).create().show();
	}
	private void showCommentOther(final int position){
		String[] items = {"举报","私信"};
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					otherReportPosition=position;
					showOtherReport();
					break;
				case 1:
					// Takes the chat target's id and name from the comment entity at the tapped
					// position of the manager's list.
					clickChat(FrmimiManager.getInstance().getFrmimiEntities().get(position).getMemberId()+"",FrmimiManager.getInstance().getFrmimiEntities().get(position).getMemberName());
					break;
				default:
					break;
				}
			}
		}).create().show();
	}
	private void showLikeMore(){
		String[] items = {"分享","发起聊天","举报"};
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Opens the share panel, using the content and platform order that addShare
					// set up.
					mController.openShare(Frm_mimi_info.this, false);
					break;
				case 1:
					clickChat(info.get(7),info.get(8));
					break;
				case 2:
					// The item list is dismissed before the report dialog fragment is shown on
					// top.
					dialog.dismiss();
					showReport();
					break;
				case 3:
					if(name.equals("Push")){
						withoutClickLike();
					}else{
						clickLike();
					}
					// The like flag is changed here as well as by the request methods, so the next
					// tap on the more button opens the matching menu.
					like_status="true";
					break;
				default:
					break;
				}
			}
		}).create().show();
	}
	private void showUnLikeMore(){
		String[] items = {"分享","发起聊天","举报"};
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mController.openShare(Frm_mimi_info.this, false);
					break;
				case 1:
					clickChat(info.get(7),info.get(8));
					break;
				case 2:
					dialog.dismiss();
					showReport();
					break;
				case 3:
					if(name.equals("Push")){
						withoutClickLike();
					}else{
						clickLike();
					}
					like_status="fasle";
					break;
				default:
					break;
				}
			}
		}).create().show();
	}
	
	/**
	 * The own-post menus offer share and delete, but no chat or report.
	 */
	private void showMeLikeMore(){
		String[] items = {"分享","删除"};
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mController.openShare(Frm_mimi_info.this, false);
					break;
				case 1:
					showMeDeleteDialog();
					break;
				default:
					break;
				}
			}
		}).create().show();
	}
	private void showMeUnLikeMore(){
		String[] items = {"分享","删除"};
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mController.openShare(Frm_mimi_info.this, false);
					break;
				case 1:
					showMeDeleteDialog();
					break;
				default:
					break;
				}
			}
		}).create().show();
	}
	



	/**
	 * dp转px
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// Scales a dp value by the display density and truncates it; for example, 10 dp at density
		// 2.0 gives 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,getResources().getDisplayMetrics());
	}
	/**
	 * 发起聊天
	 */
	private void clickChat(String memberId,String memberName){
		// Chat needs both a stored login flag and a live IM connection. A logged-out user is sent
		// to LoginActivity, and a disconnected client only gets a toast.
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {// 是否已经登陆
			if(LorratiaApplication.getInstance().imConnected){
				//正常连接
				LorratiaApplication.getInstance().reconnect();
				final String targetId = memberId;
				final String targetName = memberName;
				// Posting to the handler starts the private chat on a later pass of the main loop,
				// after the reconnect call has returned.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						RongIM.getInstance().startPrivateChat(Frm_mimi_info.this, targetId, targetName);
					}
				});
			}else{
				CustomToast.showToast(this, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
			}
			
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	private void showReport(){
		ReportDialogFragment reportDialogFragment=new ReportDialogFragment();
		Bundle bundle=new Bundle();
		// Reports the post itself under the "topic" flag, with the logged-in id (0 when absent) as
		// reporter and info index 5 as the reported id.
		bundle.putString("id", spf.getInt("tmId", 0)+"");
		bundle.putString("reportId", info.get(5) + "");
		bundle.putString("flag", "topic");
		reportDialogFragment.setArguments(bundle);
		reportDialogFragment.show(getSupportFragmentManager(),"Lorratia");
	}
	private void showOtherReport(){
		ReportDialogFragment reportDialogFragment=new ReportDialogFragment();
		Bundle bundle=new Bundle();
		bundle.putString("id", spf.getInt("tmId", 0)+"");
		// Reports a single comment under the "comment" flag, using the id of the entity stored at
		// otherReportPosition.
		bundle.putString("reportId", FrmimiManager.getInstance().getFrmimiEntities().get(otherReportPosition).getId() + "");
		bundle.putString("flag", "comment");
		reportDialogFragment.setArguments(bundle);
		reportDialogFragment.show(getSupportFragmentManager(),"Lorratia");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_info:
			// Topic screens simply close, returning to the screen that opened them; any other
			// source opens MainFragmentActivtiy instead.
			if(name.equals("Topic")){
				finish();
			}else{
				Intent intent=new Intent(this,MainFragmentActivtiy.class);
				startActivity(intent);
			}
			break;
		case R.id.frameLayout_tab:
			if(name.equals("Topic")){
				finish();
			}else{
				Intent intent=new Intent(this,MainFragmentActivtiy.class);
				startActivity(intent);
			}
			break;
		case R.id.imageView_more:
			// The owner check compares the logged-in id with info index 7, parsed as an integer.
			// The owner gets share and delete, everyone else gets share, chat and report.
			if(loginSpf.getInt("tmId", 0)==Integer.parseInt(info.get(7))){
				if(like_status.equals("true")){
					showMeUnLikeMore();
				}else{
					showMeLikeMore();
				}
			}else{
				if(like_status.equals("true")){
					showUnLikeMore();
				}else{
					showLikeMore();
				}
			}
			break;
		//喜欢
		case R.id.imageView_main_like:
			// Push screens use withoutClickLike, which does not touch TopicManager's list. Other
			// screens use clickLike, which reads and updates the entity at info index 10.
			if(name.equals("Push")){
				withoutClickLike();
			}else{
				clickLike();
			}
			break;
		case R.id.imageView_send_comment:
			// judge_comment blocks further sends after one comment is submitted, until the success
			// broadcast clears it; empty text only shows a reminder.
			if(!judge_comment){
				if(editText_comment.getText().toString().length()>0){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggling with HIDE_NOT_ALWAYS closes the soft keyboard that is open while
					// typing the comment.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
					//关闭软键盘
					FrmimiManager.getInstance().sendComment(getApplicationContext(), info.get(6), 1,info.get(5), 
							editText_comment.getText().toString(), getLayoutInflater(), editText_comment);
					// Set only after the request is handed to the manager, so an empty comment
					// never locks sending.
					judge_comment=true;
				}else{
					remindToast("请不要发布<font color=#e94235>空评论</font>");
				}
			}
			break;
		default:
			break;
		}
	}
	
	
	private void addShare(){
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		
		// Two WeChat handlers are registered with the same app id and secret; only the second is
		// switched to circle mode.
		wxHandler = new UMWXHandler(this, getString(R.string.weixin_app_id), getString(R.string.weixin_app_secret));
		wxHandler.addToSocialSDK();
		
		wxCircleHandler = new UMWXHandler(this, getString(R.string.weixin_app_id), getString(R.string.weixin_app_secret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, getString(R.string.qq_app_id), getString(R.string.qq_app_key));
		qqSsoHandler.addToSocialSDK();
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, getString(R.string.qq_app_id), getString(R.string.qq_app_key));
		qZoneSsoHandler.addToSocialSDK();
		
		UMImage mUMImgBitmap = new UMImage(this, R.drawable.app_120);
		

		// 设置短信分享内容
		SmsShareContent smsShareContent = new SmsShareContent();
		// The SMS text is the post text followed directly by the download prompt and the web
		// address, with no separator.
		smsShareContent.setShareContent(shareContent+"点击下载"+ServerUrl.WEB_URL);
		mController.setShareMedia(smsShareContent);

		// 支持微信分享
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setTitle(title);
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(ServerUrl.WEB_URL);
		// 设置分享内容跳转URL
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent(mUMImgBitmap);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareContent);
		circleMedia.setTargetUrl(ServerUrl.WEB_URL);
		// 设置分享内容跳转URL
		mController.setShareMedia(circleMedia);
		//设置微信及朋友圈分享内容结束
		
		SinaShareContent sinaShareContent=new SinaShareContent(mUMImgBitmap);
		sinaShareContent.setTitle(title);
		sinaShareContent.setShareContent(shareContent);
		sinaShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(sinaShareContent);
		
		
		
		//设置QQ和空间分享内容开始
		QQShareContent qqShareContent = new QQShareContent(mUMImgBitmap);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(qqShareContent);

		QZoneShareContent qzone = new QZoneShareContent(mUMImgBitmap);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(ServerUrl.WEB_URL);
		qzone.setTitle(title);
		mController.setShareMedia(qzone);
		//设置QQ和空间分享内容结束
		
		//设置新浪sso授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Removes the TENCENT platform from the panel, then fixes the order in which the remaining
		// six platforms appear.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.SMS);
		//设置分享平台顺序
		
		//设置监听
		listener = new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only status code 200 counts as a successful share; it shows a toast and reports
				// the platform's share type to the server.
				if (200 == eCode) {
					CustomToast.showToast(Frm_mimi_info.this, "分享成功", Toast.LENGTH_SHORT);
					doShareJob(getShareType(platform));
				}
			}
		};
		//注册监听
		mController.registerListener(listener);
	}
	String title = "";
	String shareContent="";
	private SnsPostListener listener;
	private SnsPostListener snsPostListener;

	/**
	 * 分享SSO授权回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler is looked up by request code, so results that belong to another request
		// pass through untouched.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * 获取对应的分享类型
	 * @param platform
	 * @return
	 */
	private int getShareType(SHARE_MEDIA platform) {
		// Maps a platform to the numeric type sent to the server; for example QZONE gives 7. Any
		// platform not listed keeps the default 0.
		int shareType = 0;
		 switch (platform) {
		case SMS:
			shareType = 1;
			break;
		case SINA:
			shareType = 2;
			break;
		case QZONE:
			shareType = 7;
			break;
		case QQ:
			shareType = 8;
			break;
		case WEIXIN:
			shareType = 4;
			break;
		case WEIXIN_CIRCLE:
			shareType = 5;
			break;
		default:
			break;
		}
		return shareType;
	}
	/**
	 * 分享成功后通知服务器
	 * @param type
	 */
	private void doShareJob(int type){
		AjaxParams params = new AjaxParams();
		// The request is signed with a random five-character key plus a code computed from it by
		// StringUtils.getCode; the like requests use the same scheme.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		// The job id comes from the application-wide jobEntity, not from this post's data. Both
		// the success and failure callbacks ignore the result.
		params.put("jobId", LorratiaApplication.getInstance().jobEntity.getJid()+"");
		params.put("memberId", loginSpf.getInt("tmId", 0)+"");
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
	
	/**
	 * 添加toast提醒
	 * @param info
	 * 弹出提醒
	 */
	private void remindToast(String info){
		View layout = getLayoutInflater().inflate(R.layout.toast_style, null);
		TextView title =(TextView) layout.findViewById(R.id.textView_toast);
		// The message is parsed as HTML, so font tags in it show as coloured text.
		title.setText(Html.fromHtml(info));
		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);
		toast.show();
	}
	private void showDeleteDialog(final int position) {
		View view = getLayoutInflater().inflate(R.layout.comment_delete_dialog,
				null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
				.create();
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView ok = (TextView) view.findViewById(R.id.dialog_ok);

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deletes the comment at the tapped position, passing the dialog to the manager.
				// The list and counter are updated later, when the delete broadcast arrives.
				FrmimiManager.getInstance().deleteComment(dialog,
						getApplicationContext(), loginSpf.getInt("tmId", 0)
								+ "",
						FrmimiManager.getInstance().getFrmimiEntities()
								.get(position).getId()
								+ "");
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	private void showMeDeleteDialog() {
		View view = getLayoutInflater().inflate(R.layout.comment_delete_dialog,null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
				.create();
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
		dialog_title.setText("是否删除?");
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the whole post, with info index 5 parsed to an integer and back to text.
				// The subject delete broadcast that follows closes this screen.
				FrmimiManager.getInstance().deleteSubject(dialog,getApplicationContext(),loginSpf.getInt("tmId", 0)+ "",
						Integer.parseInt(info.get(5))+"","frmmimi",ok);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	
	private void changeRemarkNum(){
		// Copies the comment count shown on screen into the topic entity at info index 10, then
		// broadcasts so the topic list redraws with it.
		TopicManager.getInstance().getTopicFragmentEntity().get(Integer.parseInt(info.get(10))).setCommentCount(Integer.parseInt(tv_remark.getText().toString()));
		Intent intent=new Intent("com.lorratia.hire.topic.list.refresh");
		sendBroadcast(intent);
	}
	
	private void clickLike(){
		AjaxParams params=new AjaxParams();
		String key=StringUtils.getRandomForLen(5);
		params.put("key",key);
		params.put("code",StringUtils.getCode(key));
		params.put("subjectId", info.get(5));
		params.put("memberId", info.get(6));
		// The server request type comes from the shared topic entity: "0" when it is already
		// liked, "1" otherwise.
		if(TopicManager.getInstance().getTopicFragmentEntity().get(Integer.parseInt(info.get(10))).isLike()){
			params.put("type", "0");
		}else{
			params.put("type", "1");
		}
		FinalHttp fh=new FinalHttp();
		fh.post(ServerUrl.doSubjectLike, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// The liked state is read again on success, and the icon, entity flag, entity
				// count and label all flip together. For example, a liked post showing 5 becomes
				// unliked and shows 4.
				if(TopicManager.getInstance().getTopicFragmentEntity().get(Integer.parseInt(info.get(10))).isLike()){
					//取消喜欢
					imageView_main_like.setBackgroundResource(R.drawable.ic_card_like);
					TopicManager.getInstance().getTopicFragmentEntity().get(Integer.parseInt(info.get(10))).setLike(false);
					TopicManager.getInstance().getTopicFragmentEntity().get(Integer.parseInt(info.get(10))).setLikeCount(Integer.parseInt(tv_like.getText().toString())-1);
					tv_like.setText(Integer.parseInt(tv_like.getText().toString())-1+"");
				}else{
					imageView_main_like.setBackgroundResource(R.drawable.ic_card_liked);
					TopicManager.getInstance().getTopicFragmentEntity().get(Integer.parseInt(info.get(10))).setLike(true);
					TopicManager.getInstance().getTopicFragmentEntity().get(Integer.parseInt(info.get(10))).setLikeCount(Integer.parseInt(tv_like.getText().toString())+1);
					tv_like.setText(Integer.parseInt(tv_like.getText().toString())+1+"");
				}
				Intent intent=new Intent("com.lorratia.hire.topic.list.refresh");
				sendBroadcast(intent);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void withoutClickLike(){
		AjaxParams params=new AjaxParams();
		String key=StringUtils.getRandomForLen(5);
		params.put("key",key);
		params.put("code",StringUtils.getCode(key));
		params.put("subjectId", info.get(5));
		params.put("memberId", info.get(6));
		// The request type comes from the local flag, because Push screens do not read the shared
		// topic entity.
		if(like_status.equals("true")){
			params.put("type", "0");
		}else{
			params.put("type", "1");
		}
		FinalHttp fh=new FinalHttp();
		fh.post(ServerUrl.doSubjectLike, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		// The icon and count change immediately, without waiting for the server's reply; a failed
		// request only shows a toast.
		if(like_status.equals("true")){
			imageView_main_like.setBackgroundResource(R.drawable.ic_card_like);
			tv_like.setText(Integer.parseInt(tv_like.getText().toString())-1+"");
			like_status="fasle";
		}else{
			imageView_main_like.setBackgroundResource(R.drawable.ic_card_liked);
			tv_like.setText(Integer.parseInt(tv_like.getText().toString())+1+"");
			like_status="true";
		}
		
	}
	
	int setBack(String img) {
		// Returns 0 for any name other than l_1 to l_30, and passing 0 to setBackgroundResource
		// clears the background.
		int rec = 0;
		if (img.equals("l_1")) {
			rec = R.drawable.l_1;
		} else if (img.equals("l_2")) {
			rec = R.drawable.l_2;
		} else if (img.equals("l_3")) {
			rec = R.drawable.l_3;
		} else if (img.equals("l_4")) {
			rec = R.drawable.l_4;
		} else if (img.equals("l_5")) {
			rec = R.drawable.l_5;
		} else if (img.equals("l_6")) {
			rec = R.drawable.l_6;
		} else if (img.equals("l_7")) {
			rec = R.drawable.l_7;
		} else if (img.equals("l_8")) {
			rec = R.drawable.l_8;
		} else if(img.equals("l_9")){
			rec=R.drawable.l_9;
		}else if(img.equals("l_10")){
			rec=R.drawable.l_10;
		}else if(img.equals("l_11")){
			rec=R.drawable.l_11;
		}else if(img.equals("l_12")){
			rec=R.drawable.l_12;
		}else if(img.equals("l_13")){
			rec=R.drawable.l_13;
		}else if(img.equals("l_14")){
			rec=R.drawable.l_14;
		}else if(img.equals("l_15")){
			rec=R.drawable.l_15;
		}else if(img.equals("l_16")){
			rec=R.drawable.l_16;
		}else if(img.equals("l_17")){
			rec=R.drawable.l_17;
		}else if(img.equals("l_18")){
			rec=R.drawable.l_18;
		}else if(img.equals("l_19")){
			rec=R.drawable.l_19;
		}else if(img.equals("l_20")){
			rec=R.drawable.l_20;
		}else if(img.equals("l_21")){
			rec=R.drawable.l_21;
		}else if(img.equals("l_22")){
			rec=R.drawable.l_22;
		}else if(img.equals("l_23")){
			rec=R.drawable.l_23;
		}else if(img.equals("l_24")){
			rec=R.drawable.l_24;
		}else if(img.equals("l_25")){
			rec=R.drawable.l_25;
		}else if(img.equals("l_26")){
			rec=R.drawable.l_26;
		}else if(img.equals("l_27")){
			rec=R.drawable.l_27;
		}else if(img.equals("l_28")){
			rec=R.drawable.l_28;
		}else if(img.equals("l_29")){
			rec=R.drawable.l_29;
		}else if(img.equals("l_30")){
			rec=R.drawable.l_30;
		}
		return rec;
	}
	/**
	 * Handles the five broadcasts registered in onResume. It is unregistered in onPause, so
	 * broadcasts sent while the screen is paused are never seen here.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lorratia.hire.comment.list.refresh")){
				// 首先加载评论
				num=intent.getIntExtra("pageSize", 1);
				initComment();
			}else if(intent.getAction().equals("com.lorratia.hire.comment.ok.list.refresh")){
				// A new comment reloads from page 1, raises the shown count by one and allows
				// sending again. Only non-Push screens copy the count into the shared topic list.
				initHttp();
				initComment();
				tv_remark.setText(Integer.parseInt(tv_remark.getText().toString())+1+"");
				judge_comment=false;
				if(!name.equals("Push")){
					changeRemarkNum();
				}
			}else if(intent.getAction().equals("com.lorratia.hire.comment.click.like.refresh")){
				initHttp();
				initComment();
			}else if(intent.getAction().equals("com.lorratia.hire.delete.comment.refresh")){
				mySubjectPageSize=1;
				initHttp();
				initComment();
				// A deleted comment reloads from page 1 and lowers the shown count by one, then
				// syncs the topic list the same way.
				tv_remark.setText(Integer.parseInt(tv_remark.getText().toString())-1+"");
				if(!name.equals("Push")){
					changeRemarkNum();
				}
			}else if(intent.getAction().equals("com.lorratia.hire.subject.delete.refresh")){
				// When the post itself is deleted, a login refresh broadcast is sent before the
				// screen finishes.
				Intent intent_new=new Intent("com.lorratia.hire.login.refresh");
				sendBroadcast(intent_new);
				finish();
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPause(this); 
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume, so the receiver is registered exactly once
		// while the screen is in the foreground.
		unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onResume(this); 
		MobclickAgent.onResume(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.lorratia.hire.comment.list.refresh");
		intentFilter.addAction("com.lorratia.hire.comment.ok.list.refresh");
		intentFilter.addAction("com.lorratia.hire.comment.click.like.refresh");
		intentFilter.addAction("com.lorratia.hire.delete.comment.refresh");
		intentFilter.addAction("com.lorratia.hire.subject.delete.refresh");
		registerReceiver(receiver, intentFilter);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The share listener is removed when back is pressed, and again in onDestroy.
			destroy_2();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroy_2();
	}
	private void destroy_2(){
		mController.unregisterListener(listener);
	}
	@Override
	public void onBackPressed() {
		// The superclass call already finishes the screen. Screens not opened as Topic also start
		// MainFragmentActivtiy, the same way as the title taps.
		super.onBackPressed();
		if(name.equals("Topic")){
			finish();
		}else{
			Intent intent=new Intent(this,MainFragmentActivtiy.class);
			startActivity(intent);
		}
		
	}
	
	
}
