/*
 * Shows one topic in detail: its picture or a built-in background, its text, location, like and
 * comment counts, and a paged comment list. It offers actions to like, comment, delete, report,
 * chat and share. The topic arrives as a positional string list in the "info" intent extra, and
 * the code reads it by index throughout. Comment data lives in FrmimiManager: this screen asks it
 * for pages, and the receiver registered in onResume reacts to refresh broadcasts by rebuilding
 * the adapter and keeping the shown comment count in step with the TopicManager entity at info
 * index 10. onCreate must run init before initView and initView before addShare, because each
 * reads fields the previous step sets.
 */
package com.lorratia.hire.ui;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*
 * 我的话题详情
 * 
 */
public class MySubjectInfo extends FactivityBase implements OnClickListener {
	/**
	 * Every field marked with ViewInject is filled by ViewUtils.inject in onCreate, so none of
	 * them may be touched before that call.
	 */
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	@ViewInject(R.id.scroll_View)
	private ScrollView scroll_View;
	@ViewInject(R.id.imageView_photo)
	private ImageView imageView_photo;
	@ViewInject(R.id.textView_info)
	private TextView textView_info;
	@ViewInject(R.id.imageView_exit)
	private ImageView imageView_exit;
	@ViewInject(R.id.imageView_more)
	private ImageView imageView_more;
	@ViewInject(R.id.textView_location)
	private TextView textView_location;
	@ViewInject(R.id.tv_like)
	private TextView tv_like;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.scroll_listview)
	private ListView scroll_listview;
	@ViewInject(R.id.linearLayout)
	private LinearLayout linearLayout;
	@ViewInject(R.id.linearLayout_like)
	private LinearLayout linearLayout_like;
	@ViewInject(R.id.linearLayout_remark)
	private LinearLayout linearLayout_remark;
	@ViewInject(R.id.editText_comment)
	private EditText editText_comment;
	@ViewInject(R.id.imageView_send_comment)
	private ImageView imageView_send_comment;
	@ViewInject(R.id.imageView_main_like)
	private ImageView imageView_main_like;
	@ViewInject(R.id.imageView_like)
	private ImageView imageView_like;
	/**
	 * Built once in init with a randomly chosen placeholder color from the colors array.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ArrayList<String> info;
	private FinalHttp fh;
	private SharedPreferences spf = null;
	private SharedPreferences loginSpf = null;
	/**
	 * Copy of info index 9, compared to the text "true" to pick the liked icon and which more-menu
	 * opens. clickLike tracks the like state in the TopicManager entity instead, so this string
	 * keeps its initial value for the life of the screen.
	 */
	private String like_status = "";
	Handler mHandler;
	private FrmimiCommentAdapter adapter;
	/**
	 * Total comment page count, taken from the "pageSize" extra of the list-refresh broadcast (1
	 * when absent); the scroll listener compares it with mySubjectPageSize to decide whether
	 * another page exists.
	 */
	private int num;
	SharedPreferences applySp = null;
	/**
	 * Holds 17 entries, matching Random.nextInt(17) in init, which yields an index from 0 to 16.
	 */
	private int[] colors = { R.color.cs_3, R.color.cs_4, R.color.cs_5,
			R.color.cs_6, R.color.cs_7, R.color.cs_8, R.color.cs_9,
			R.color.cs_10, R.color.cs_11, R.color.cs_12, R.color.cs_13,
			R.color.cs_15, R.color.cs_16, R.color.cs_17, R.color.cs_18,
			R.color.cs_19, R.color.cs_20 };
	/*
	 * 分享
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;
	/**
	 * Registered with the share controller at the end of addShare and unregistered in destroy_2.
	 */
	private SocializeListeners.SnsPostListener listener;
	/**
	 * Set to true once a comment is sent and cleared only by the comment-success broadcast; while
	 * it is true, send taps are ignored, so a second send cannot start before the first is
	 * confirmed.
	 */
	private boolean judge_comment = false;
	/**
	 * Last comment page requested; starts at 1 to match the first page that initHttp asks for, and
	 * is reset to 1 after a comment is posted.
	 */
	private int mySubjectPageSize = 1;
	/**
	 * Position in the shared comment list of the comment being reported.
	 */
	private int reportPosition;
	/**
	 * onResume runs every time the screen returns to the foreground, so this flag keeps the
	 * receiver from being registered more than once.
	 */
	private boolean receiverRegistered = false;
	String title = "";
	/**
	 * Filled from info index 1 in initView and read by addShare, which therefore has to run after
	 * initView.
	 */
	String shareContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mimi_info);
		// Must follow setContentView, since injection looks the views up in the inflated layout,
		// and must precede init, which attaches listeners to them.
		ViewUtils.inject(this);
		init();
		initView();
		initHttp();
		addShare();
	}

	private void init() {
		mHandler = new Handler();
		fh = new FinalHttp();
		loginSpf = getSharedPreferences("login", MODE_PRIVATE);
		applySp = getSharedPreferences("applyJob", Context.MODE_PRIVATE);
		imageView_exit.setOnClickListener(this);
		imageView_more.setOnClickListener(this);
		imageView_main_like.setOnClickListener(this);
		imageView_send_comment.setOnClickListener(this);
		textView_info.setOnClickListener(this);
		mController.setShareContent("23333");
		// Every later step indexes this list, so the screen needs the "info" extra to be present
		// with at least twelve entries.
		info = getIntent().getStringArrayListExtra("info");
		// Opens the same "login" preferences file as loginSpf; both are read for the logged-in
		// tmId.
		spf = getApplicationContext().getSharedPreferences("login",
				Context.MODE_PRIVATE);

		imageLoader = ImageLoader.getInstance();
		// One index is drawn per screen, so the loading, empty-URI and failure placeholders all
		// share one color.
		int number = new Random().nextInt(17);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(colors[number])
				.showImageForEmptyUri(colors[number])
				.showImageOnFail(colors[number]).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Passing the same value for width and height makes the picture frame square.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ImageUtils.screenSize(this), ImageUtils.screenSize(this));
		frameLayout.setLayoutParams(lp);
	}

	private void initView() {
		// Index roles as used here: 0 picture, 1 text, 3 like count, 4 comment count, 9 like state
		// and 11 location. Elsewhere the code uses 5 as the topic id, 6 and 7 as member ids, 8 as
		// a member name and 10 as the position in the TopicManager list.
		like_status = info.get(9);
		textView_info.setVisibility(View.VISIBLE);
		textView_info.setText(info.get(1));
		// A location equal to the literal text "null" is shown as blank.
		if (!info.get(11).equals("null")) {
			textView_location.setText(info.get(11));
		} else {
			textView_location.setText("");
		}
		tv_like.setText(info.get(3));
		tv_remark.setText(info.get(4));
		shareContent = info.get(1);
		// 判断是否赞我
		if (like_status.equals("true")) {
			imageView_main_like
					.setBackgroundResource(R.drawable.ic_card_liked);
		}
		/*
		 * 判断图片是否为网络图片或者图片名
		 */
		String img = info.get(0);
		// find() matches "http" anywhere in the value, so any string containing it is loaded as a
		// remote image. An empty value falls back to the l_1 background, and anything else is
		// treated as a local file name.
		Pattern pattern = Pattern.compile("http");
		Matcher m = pattern.matcher(img);
		boolean result = m.find();
		if (result == true) {
			textView_info.setShadowLayer(2, 1, 1, Color.BLACK);
			imageLoader.displayImage(img, imageView_photo, options);
		} else if (img.equals("")) {
			imageView_photo.setBackgroundResource(setBack("l_1"));
			textView_info.setShadowLayer(2, 1, 1, Color.WHITE);
			textView_info.setTextColor(Color.GRAY);
			imageView_exit.setBackgroundResource(R.drawable.mini_info_cancel_grey);
			imageView_more
					.setBackgroundResource(R.drawable.ic_action_more_grey);
		} else {
			// 去掉四个字符的扩展名，得到本地图片名
			img = img.substring(0, img.length() - 4);
			// The l_1 background gets grey text with a white shadow and grey icons, the same
			// styling as the empty-picture case.
			if (img.equals("l_1")) {
				imageView_photo.setBackgroundResource(setBack(img));
				textView_info.setShadowLayer(2, 1, 1, Color.WHITE);
				textView_info.setTextColor(Color.GRAY);
				imageView_exit
						.setBackgroundResource(R.drawable.mini_info_cancel_grey);
				imageView_more
						.setBackgroundResource(R.drawable.ic_action_more_grey);
			} else {
				imageView_photo.setBackgroundResource(setBack(img));
			}
		}
		scroll_View.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			private float distance_Y = 0;
			private float distance_new_Y = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only finger lift is checked, so the bottom test runs once per gesture rather
				// than on every move.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					lastY = scroll_View.getScrollY();
					// The view is at the bottom when its scroll offset equals the content height
					// minus the visible height.
					if (lastY == (linearLayout.getHeight() - scroll_View
							.getHeight())) {
						/*
						 * 上拉加载更多
						 */
						if ((num) != mySubjectPageSize) {

							mySubjectPageSize++;
							/*
							 * 请求更多评论
							 */
							FrmimiManager.getInstance().clientMoreComentHttp(
									getApplicationContext(), info.get(5),
									info.get(6), mySubjectPageSize);

						} else {
							Toast.makeText(getApplicationContext(),
									"没有更多内容了", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling still
				// works.
				return false;
			}
		});
	}

	/*
	 * 获取评论第一页
	 */
	private void initHttp() {
		// Always asks for page 1, using topic id index 5 and member id index 6; the result reaches
		// the screen through the list-refresh broadcast.
		FrmimiManager.getInstance().clientComentHttp(getApplicationContext(),
				info.get(5), info.get(6), 1);
	}

	/*
	 * 初始化评论列表
	 */
	private void initComment() {
		// The adapter wraps the manager's shared entity list, so click positions index the same
		// list that the report, chat and delete code reads. A tmId that is absent is passed as
		// "0".
		adapter = new FrmimiCommentAdapter(getApplicationContext(),
				FrmimiManager.getInstance().getFrmimiEntities(),
				info.get(9),
				new StringBuilder(String.valueOf(loginSpf.getInt("tmId", 0)))
				.toString());
		scroll_listview.setAdapter(adapter);
		scroll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// View type 0 gets the own-comment menu and type 1 the other-user menu; any other
				// type does nothing.
				switch (adapter.getItemViewType(arg2)) {
				case 0:
					showCommentMine(arg2);
					break;
				case 1:
					showCommentOther(arg2);
					break;
				}

			}
		});
	}
	/*
	 * 自己评论操作
	 */

	private void showCommentMine(final int position) {
		String[] items = new String[] { "删除" };

		AlertDialog.Builder ab = new AlertDialog.Builder(MySubjectInfo.this);
		ab.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 删除
					// Deletion goes through a confirm dialog rather than running straight from the
					// menu.
					showDeleteDialog(position);
					break;

				default:
					break;
				}

			}
		}).create().show();
	}

	/*
	 * 他人评论操作
	 */
	private void showCommentOther(final int position) {
		String[] items = new String[] { "举报", "私信" };

		AlertDialog.Builder ab = new AlertDialog.Builder(MySubjectInfo.this);
		ab.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Stored in a field because showOtherReport reads reportPosition rather than
					// taking a parameter.
					reportPosition = position;
					showOtherReport();
					break;
				case 1:
					// The member id and name both come from the comment at the tapped position in
					// the shared list.
					clickChat(
							String.valueOf(FrmimiManager.getInstance()
									.getFrmimiEntities().get(position)
									.getMemberId()),
							FrmimiManager.getInstance()
									.getFrmimiEntities().get(position)
									.getMemberName()

					);
					break;

				default:
					break;
				}

			}
		}).create().show();
	}

	/*
	 * 他人话题的更多操作
	 */
	private void showLikeMore() {
		String[] items = new String[] { "分享", "发起聊天", "举报" };

		AlertDialog.Builder ab = new AlertDialog.Builder(MySubjectInfo.this);
		ab.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Opens the share panel built in addShare, using its platform order and media.
					mController.openShare(MySubjectInfo.this, false);
					break;
				case 1:
					clickChat(info.get(7), info.get(8));
					break;
				case 2:
					// The menu is dismissed before the report dialog fragment is shown on top.
					dialog.dismiss();
					showReport();
					break;

				default:
					break;
				}

			}
		}).create().show();
	}

	/*
	 * 他人话题（已赞）的更多操作
	 */
	private void showUnLikeMore() {
		// Offers the same three items and actions as showLikeMore; onClick picks between the two
		// by like_status.
		String[] items = new String[] { "分享", "发起聊天", "举报" };

		AlertDialog.Builder ab = new AlertDialog.Builder(MySubjectInfo.this);
		ab.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mController.openShare(MySubjectInfo.this, false);
					break;
				case 1:
					clickChat(info.get(7), info.get(8));
					break;
				case 2:
					dialog.dismiss();
					showReport();
					break;

				default:
					break;
				}

			}
		}).create().show();
	}

	/*
	 * 自己话题的更多操作
	 */
	private void showMeLikeMore() {
		// Own topics offer share and delete only; showMeUnLikeMore below offers the same items.
		String[] items = new String[] { "分享", "删除" };

		AlertDialog.Builder ab = new AlertDialog.Builder(MySubjectInfo.this);
		ab.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mController.openShare(MySubjectInfo.this, false);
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

	/*
	 * 自己话题（已赞）的更多操作
	 */
	private void showMeUnLikeMore() {
		String[] items = new String[] { "分享", "删除" };

		AlertDialog.Builder ab = new AlertDialog.Builder(MySubjectInfo.this);
		ab.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mController.openShare(MySubjectInfo.this, false);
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
	 * dp转px.
	 */
	private int dp2px(int dp) {
		// For example, on a screen with density 2.0, 16 dp gives 32 px; the cast drops any
		// fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/*
	 * 聊天
	 */
	private void clickChat(final String memberId, final String memberName) {
		// Users who are not logged in are sent to LoginActivity instead of a chat.
		if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
			if (LorratiaApplication.getInstance().imConnected) {
				// reconnect is called even though the flag already reports a connection.
				LorratiaApplication.getInstance().reconnect();
				// Posting to mHandler starts the chat on the main thread after the current click
				// has finished.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						RongIM.getInstance().startPrivateChat(
								MySubjectInfo.this, memberId, memberName);
					}
				});
			} else {
				CustomToast.showToast(this, "聊天服务器连接失败，请稍后再试",
						Toast.LENGTH_SHORT);
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/*
	 * 显示举报窗口
	 */
	private void showReport() {
		ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
		Bundle bundle = new Bundle();
		// Reports the topic: id is the logged-in tmId ("0" when absent), reportId is topic id
		// index 5, and flag is "topic". showOtherReport differs only in reporting a comment id
		// with flag "comment".
		bundle.putString("id", String.valueOf(spf.getInt("tmId", 0)));
		bundle.putString("reportId", String.valueOf(info.get(5)));
		bundle.putString("flag", "topic");

		reportDialogFragment.setArguments(bundle);
		reportDialogFragment.show(getSupportFragmentManager(), "Lorratia");

	}

	/*
	 * 举报评论
	 */
	private void showOtherReport() {
		ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(spf.getInt("tmId", 0)));
		bundle.putString("reportId", String.valueOf(FrmimiManager.getInstance()
				.getFrmimiEntities().get(reportPosition).getId()));
		bundle.putString("flag", "comment");

		reportDialogFragment.setArguments(bundle);
		reportDialogFragment.show(getSupportFragmentManager(), "Lorratia");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the topic text closes the screen, the same as the exit icon.
		case R.id.textView_info:
			finish();
			break;
		case R.id.imageView_exit:// exit
			finish();
			break;
		case R.id.imageView_more:// more
			// Compares the logged-in tmId with author id index 7; parseInt throws if that entry is
			// not numeric. The author gets the share/delete menus, and everyone else gets
			// share/chat/report.
			if (loginSpf.getInt("tmId", 0) == Integer.parseInt(info.get(7))) {
				if (like_status.equals("true")) {
					showMeUnLikeMore();
				} else {
					showMeLikeMore();
				}
			} else {
				if (like_status.equals("true")) {
					showUnLikeMore();
				} else {
					showLikeMore();
				}
			}

			break;
		case R.id.imageView_main_like:
			clickLike();
			break;
		case R.id.imageView_send_comment:
			// While a send is pending, taps on the send icon are ignored.
			if (!judge_comment) {
				if (editText_comment.getText().toString().length() > 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard so the one opened for typing is closed.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					/*
					 * 发评论
					 */
					FrmimiManager.getInstance().sendComment(
							getApplicationContext(), info.get(6), 1,
							info.get(5), editText_comment.getText().toString(),
							getLayoutInflater(), editText_comment);
					judge_comment = true;
				} else {
					// remindToast renders this text as HTML, so the font tag colors part of the
					// message.
					remindToast("请不要发布<font color=#e94235>空评论</font>");
				}
			}
			break;
		}
	}

	// 分享
	private void addShare() {
		/*
		 * 短信支持
		 */
		SmsHandler smsHandler = new SmsHandler();
		// Each platform handler has to be added to the SDK before the share panel can offer it.
		smsHandler.addToSocialSDK();
		/*
		 * 微信分享
		 */
		wxHandler = new UMWXHandler(this, getString(R.string.weixin_app_id),
				getString(R.string.weixin_app_secret));
		wxHandler.addToSocialSDK();
		/*
		 * 微信朋友圈分享
		 */
		wxCircleHandler = new UMWXHandler(this, getString(R.string.weixin_app_id),
				getString(R.string.weixin_app_secret));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		/*
		 * qq frind share
		 */
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qqSsoHandler.addToSocialSDK();
		/*
		 * qq space share
		 */
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				getString(R.string.qq_app_id),
				getString(R.string.qq_app_key));
		qZoneSsoHandler.addToSocialSDK();
		// The app icon resource is the image in every platform's share media.
		UMImage mUMImgBitmap = new UMImage(this, R.drawable.app_120);
		// 短信分享
		SmsShareContent smsShareContent = new SmsShareContent();
		// SMS content has no target URL setter, so the download link is appended to the text.
		smsShareContent.setShareContent(shareContent + "点击下载" + ServerUrl.WEB_URL);
		mController.setShareMedia(smsShareContent);

		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setTitle(title);// 标题
		weixinContent.setShareContent(shareContent);
		weixinContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent(mUMImgBitmap);
		circleMedia.setTitle(title);
		circleMedia.setShareContent(shareContent);
		circleMedia.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(circleMedia);

		SinaShareContent sinaShareContent = new SinaShareContent(mUMImgBitmap);
		sinaShareContent.setTitle(title);
		sinaShareContent.setShareContent(shareContent);
		sinaShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(sinaShareContent);
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent(mUMImgBitmap);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(ServerUrl.WEB_URL);
		mController.setShareMedia(qqShareContent);

		/*
		 * 设置qzone分享内容
		 */
		QZoneShareContent qzone = new QZoneShareContent(mUMImgBitmap);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(ServerUrl.WEB_URL);
		qzone.setTitle(title);
		mController.setShareMedia(qzone);

		mController.getConfig().setSsoHandler(new SinaSsoHandler());// 设置sina
		// Drops the TENCENT platform, then fixes the order in which the remaining six appear in
		// the panel.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		// 设置分享平台的顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
		// 分享
		listener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only result code 200 counts as success; any other code shows no toast and
				// records no share.
				if (200 == eCode) {
					CustomToast.showToast(MySubjectInfo.this, "分享成功",
							Toast.LENGTH_SHORT);

					// The share is logged on the server with the numeric type for its platform.
					doShareJob(getShareType(platform));
				}
			}

		};
		mController.registerListener(listener);
	}

	/*
	 * 根据平台返回分享类型
	 */
	private int getShareType(SHARE_MEDIA platform) {
		int i;
		// Maps each platform to the server's share-type code, e.g. WEIXIN gives 4 and QZONE gives
		// 7; any platform not listed gives 0.
		switch (platform) {
			case SMS:
				i = 1;
				break;
			case SINA:
				i = 2;
				break;
			case QZONE:
				i = 7;
				break;
			case QQ:
				i = 8;
				break;
			case WEIXIN:
				i = 4;
				break;
			case WEIXIN_CIRCLE:
				i = 5;
				break;
			default:
				i = 0;
				break;
		}
		return i;

	}

	/*
	 * 分享后添加一个分享记录
	 */
	private void doShareJob(int type) {
		String url = ServerUrl.shareJob;
		AjaxParams params = new AjaxParams();
		// A random 5-character key is sent together with a code derived from it by
		// StringUtils.getCode; clickLike builds the same pair.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		// Needs LorratiaApplication's jobEntity to be set, or this line throws.
		params.put("jobId", String.valueOf(LorratiaApplication.getInstance().jobEntity
				.getJid()));
		params.put("memberId", String.valueOf(loginSpf.getInt("tmId", 0)));
		params.put("type", String.valueOf(type));
		// Both callbacks are empty, so the result of recording the share is not used.
		fh.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}
		});

	}

	private void remindToast(String info) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_style, null);
		TextView title = (TextView) layout.findViewById(R.id.textView_toast);
		title.setText(Html.fromHtml(info));
		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share SDK's single-sign-on login returns through this callback, so the result has to
		// be forwarded to the handler registered for that request code.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/*
	 * delete comment
	 */
	private void showDeleteDialog(final int position) {
		final View view = getLayoutInflater().inflate(
				R.layout.comment_delete_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
				.create();
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
		// Passes the dialog, the logged-in tmId and the id of the comment at this position; the
		// list and count update when the delete broadcast arrives.
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					FrmimiManager.getInstance().deleteComment(dialog,
							getApplicationContext(),
							new StringBuilder(String.valueOf(loginSpf.getInt("tmId",
									0))).toString(),
							new StringBuilder(String.valueOf(FrmimiManager
									.getInstance().getFrmimiEntities()
									.get(position).getId())).toString());
				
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

	/*
	 * delete
	 */
	private void showMeDeleteDialog() {
		final View view = getLayoutInflater().inflate(
				R.layout.comment_delete_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
				.create();
		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		final TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
		TextView info_2 = (TextView) view.findViewById(R.id.textView_info);
		// Reuses the comment-delete layout and replaces its title and message with topic wording.
		dialog_title.setText("是否删除话题?");
		info_2.setText("话题一旦删除将无法恢复。");
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The topic id goes through parseInt and back to text, so a non-numeric index 5
				// throws here. The call also passes the "subject" flag and the OK view.
				FrmimiManager.getInstance().deleteSubject(
						dialog,
						getApplicationContext(),
						new StringBuilder(String.valueOf(loginSpf.getInt("tmId", 0)))
								.toString(),
						new StringBuilder(String.valueOf(Integer
								.parseInt(info.get(5)))).toString(),
						"subject",
						ok);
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

	/*
	 * 修改评论条数
	 */
	private void changeRemarkNum() {
		// Writes the on-screen comment count into the TopicManager entity at position index 10, so
		// the topic list shows the same number. The count text must already be updated and numeric
		// before this runs.
		TopicFragmentEntity te = TopicManager.getInstance()
				.getTopicFragmentEntity()
				.get(Integer.parseInt(info.get(10)));
		te.setCommentCount(Integer.parseInt(tv_remark.getText()
				.toString()));
	}

	/*
	 * 点赞
	 */
	private void clickLike() {
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("subjectId", info.get(5));
		params.put("memberId", info.get(6));
		// Sends type "0" to unlike and "1" to like, based on the shared entity's isLike rather
		// than like_status.
		if (TopicManager.getInstance().getTopicFragmentEntity()
				.get(Integer.parseInt(info.get(10))).isLike()) {
			params.put("type", "0");
		} else {

			params.put("type", "1");
		}
		// A new local client is used here; the field fh is only used by doShareJob.
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.doSubjectLike, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {

				// Re-reads isLike when the response arrives and flips it. For example, a liked
				// topic showing 12 becomes unliked, showing 11, with the entity's count set to 11.
				if (TopicManager.getInstance().getTopicFragmentEntity()
						.get(Integer.parseInt(info.get(10))).isLike()) {

					imageView_main_like
							.setBackgroundResource(R.drawable.ic_card_like);
					TopicManager
							.getInstance()
							.getTopicFragmentEntity()
							.get(Integer.parseInt(info.get(10)))
							.setLike(false);
					TopicManager
							.getInstance()
							.getTopicFragmentEntity()
							.get(Integer.parseInt(info.get(10)))
							.setLikeCount(
									Integer.parseInt(tv_like.getText()
											.toString()) - 1);
					tv_like.setText(String.valueOf(Integer.parseInt(tv_like
							.getText().toString()) - 1));
				} else {

					imageView_main_like
							.setBackgroundResource(R.drawable.ic_card_liked);
					TopicManager
							.getInstance()
							.getTopicFragmentEntity()
							.get(Integer.parseInt(info.get(10)))
							.setLike(true);
					TopicManager
							.getInstance()
							.getTopicFragmentEntity()
							.get(Integer.parseInt(info.get(10)))
							.setLikeCount(
									Integer.parseInt(tv_like.getText()
											.toString()) + 1);
					tv_like.setText(String.valueOf(Integer.parseInt(tv_like
							.getText().toString()) + 1));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure, the icon, the counts and the entity are left unchanged.
				Toast.makeText(getApplicationContext(), "请检查网络",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Maps a built-in background name from l_1 to l_30 to its drawable; any other name returns 0.
	 */
	int setBack(String img) {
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
		} else if (img.equals("l_9")) {
			rec = R.drawable.l_9;
		} else if (img.equals("l_10")) {
			rec = R.drawable.l_10;
		} else if (img.equals("l_11")) {
			rec = R.drawable.l_11;
		} else if (img.equals("l_12")) {
			rec = R.drawable.l_12;
		} else if (img.equals("l_13")) {
			rec = R.drawable.l_13;
		} else if (img.equals("l_14")) {
			rec = R.drawable.l_14;
		} else if (img.equals("l_15")) {
			rec = R.drawable.l_15;
		} else if (img.equals("l_16")) {
			rec = R.drawable.l_16;
		} else if (img.equals("l_17")) {
			rec = R.drawable.l_17;
		} else if (img.equals("l_18")) {
			rec = R.drawable.l_18;
		} else if (img.equals("l_19")) {
			rec = R.drawable.l_19;
		} else if (img.equals("l_20")) {
			rec = R.drawable.l_20;
		} else if (img.equals("l_21")) {
			rec = R.drawable.l_21;
		} else if (img.equals("l_22")) {
			rec = R.drawable.l_22;
		} else if (img.equals("l_23")) {
			rec = R.drawable.l_23;
		} else if (img.equals("l_24")) {
			rec = R.drawable.l_24;
		} else if (img.equals("l_25")) {
			rec = R.drawable.l_25;
		} else if (img.equals("l_26")) {
			rec = R.drawable.l_26;
		} else if (img.equals("l_27")) {
			rec = R.drawable.l_27;
		} else if (img.equals("l_28")) {
			rec = R.drawable.l_28;
		} else if (img.equals("l_29")) {
			rec = R.drawable.l_29;
		} else if (img.equals("l_30")) {
			rec = R.drawable.l_30;
		}
		return rec;
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		MobclickAgent.onResume(this);
		// Lists the five broadcasts the receiver handles; the filter is rebuilt on every resume
		// but used only for the first registration.
		IntentFilter intentFilter = new IntentFilter();
		// 获取评论刷新
		intentFilter.addAction("com.lorratia.hire.comment.list.refresh");
		// 发评论成功刷新
		intentFilter.addAction("com.lorratia.hire.comment.ok.list.refresh");
		// 点赞刷新
		intentFilter.addAction("com.lorratia.hire.comment.click.like.refresh");
		// 删除评论刷新
		intentFilter.addAction("com.lorratia.hire.delete.comment.refresh");
		// 删除自己话题后返回列表刷新
		intentFilter.addAction("com.lorratia.hire.my.subject.delete.refresh");

		if (!receiverRegistered) {
			registerReceiver(receiver, intentFilter);
			receiverRegistered = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key unregisters the share listener before the default handling finishes the
			// screen; onDestroy unregisters it again.
			destroy_2();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the one-time registration guarded by receiverRegistered in onResume.
		unregisterReceiver(receiver);
		destroy_2();
	}

	private void destroy_2() {
		mController.unregisterListener(listener);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.lorratia.hire.comment.list.refresh")) {
				// Stores the total page count for the scroll listener and rebuilds the adapter
				// over the manager's current list.
				num = intent.getIntExtra("pageSize", 1);
				initComment();
			} else if (intent.getAction()
					.equals("com.lorratia.hire.comment.ok.list.refresh")) {
				// 评论成功
				mySubjectPageSize = 1;
				initHttp();
				tv_remark
						.setText(new StringBuilder(
						String.valueOf(Integer.parseInt(tv_remark.getText()
								.toString()) + 1)).toString());
				judge_comment = false;
				changeRemarkNum();
			} else if (intent.getAction()
					.equals("com.lorratia.hire.comment.click.like.refresh")) {
				// Requests page 1 and also rebuilds the adapter at once from the list as it
				// stands; the list-refresh broadcast rebuilds it again later.
				initHttp();
				initComment();
			} else if (intent.getAction()
					.equals("com.lorratia.hire.delete.comment.refresh")) {
				initHttp();
				initComment();
				// A deleted comment lowers the shown count by one; changeRemarkNum then copies
				// that value to the shared entity.
				tv_remark
						.setText(new StringBuilder(
						String.valueOf(Integer.parseInt(tv_remark.getText()
								.toString()) - 1)).toString());
				changeRemarkNum();
			} else if (intent.getAction()
					.equals("com.lorratia.hire.my.subject.delete.refresh")) {
				// Sends a separate refresh broadcast for other screens, then closes, since the
				// topic no longer exists.
				Intent intent_new = new Intent(
						"com.lorratia.hire.my.subject.refresh");
				sendBroadcast(intent_new);
				finish();
			}
		}
	};
}
