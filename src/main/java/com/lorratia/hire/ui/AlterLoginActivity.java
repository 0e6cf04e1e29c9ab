/*
 * Runs a password-free sign-in screen: the user enters an 11-digit phone number, requests an SMS
 * code, then logs in with the phone and a 4-character code. Clicks go through onClick, and network
 * calls go through GetRequestValue. Replies to the code request land in codeHandler; replies to
 * login and invite-code submission land in handler. A worker thread counts down through mHandler
 * to lock the verify button for about 30 seconds. On login success, saveLogin stores the member in
 * the application object and the "login" preferences, sets the push alias and connects IM; the
 * screen then broadcasts a refresh and finishes with result 100.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.json.GetMemberEntityJson;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.SIMCardInfo;
import com.lorratia.hire.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无密码登陆页面
 * 
 * 
 */
public class AlterLoginActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.back)
	private ImageView back;// 返回键

	@ViewInject(R.id.editText_phone_num)
	private EditText editText_phone_num;// 手机号码
	@ViewInject(R.id.button_verification)
	private Button button_verification;// 验证码

	@ViewInject(R.id.editText_verification_code)
	private EditText editText_verification_code;// 验证码

	@ViewInject(R.id.editText_invitation_code)
	private EditText editText_invitation_code;// 邀请码

	@ViewInject(R.id.button_submit)
	private Button button_submit;// 提交
	
	@ViewInject(R.id.button_login)
	private Button button_login;// 登录

	@ViewInject(R.id.imageView_qq)
	private ImageView imageView_qq;// QQ登录

	@ViewInject(R.id.imageView_sina)
	private ImageView imageView_sina;// 新浪微博登录
	
	@ViewInject(R.id.textView_skip)
	private TextView textView_skip;// 跳过

	@ViewInject(R.id.linearLayout_invitation_code)
	private LinearLayout linearLayout_invitation_code;// 邀请码父亲布局

	@ViewInject(R.id.linearLayout_login)
	private LinearLayout linearLayout_login;// 登录

	@ViewInject(R.id.imageView_invitation_code)
	private ImageView imageView_invitation_code;// 扫描邀请码

	
	@ViewInject(R.id.textView_no_message)
	private TextView textView_no_message;// 没收到短信
	/**
	 * Receives countdown ticks from the newThread worker; msg.what is the number of seconds left,
	 * and 0 ends the countdown.
	 */
	private Handler mHandler;
	/**
	 * True while a countdown runs, so the phone text watcher does not make the verify button
	 * clickable again mid-countdown.
	 */
	private boolean verificationing = false;

	private ProgressDialog mDialog = null;
	/**
	 * Shared request helper; each call passes the Handler that should receive its reply.
	 */
	private GetRequestValue value;

	/**
	 * Filled by the login click and read again by the invite-code submit, so a submit only works
	 * after a login click has set them.
	 */
	private String phone, vcode;
	/**
	 * Set from the "captcha" value of a successful code request; a value above 0 means the SMS was
	 * sent.
	 */
	private int captcha= 0;
	/**
	 * Request code for the scanner activity, matched in onActivityResult.
	 */
	private static final int SCAN_REQUEST_CODE = 1;

	/**
	 * The order matters: ViewUtils.inject must run before init and initView, because both
	 * dereference the injected view fields. A "phone" extra prefills the number field, which also
	 * fires the phone text watcher.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_login);
		ViewUtils.inject(this);
		init();
		initView();
		handlerMy();
		Intent intent = getIntent();
		if (intent.hasExtra("phone")) {
			editText_phone_num.setText(intent.getStringExtra("phone"));
		}
	}

	/**
	 * Only the always-active controls get listeners here; the verify and login buttons get or lose
	 * theirs from the text watchers and countdown, depending on the input.
	 */
	private void init() {
		value = new GetRequestValue();
		back.setOnClickListener(this);
		imageView_qq.setOnClickListener(this);
		imageView_sina.setOnClickListener(this);
		textView_skip.setOnClickListener(this);
		imageView_invitation_code.setOnClickListener(this);
		button_submit.setOnClickListener(this);

		// One dialog is reused for every request and dismissed by whichever handler receives the
		// reply.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getString(R.string.loading_msg));

	}

	/**
	 * Wires the input validation. The verify button turns orange and clickable only at exactly 11
	 * characters, and the login button only when the phone has 11 characters and the code has 4.
	 * Each field also swaps its border drawable on focus change.
	 */
	private void initView() {
		editText_phone_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The verify button is updated only while the phone field has focus, so
				// programmatic text set while it lacks focus leaves that button as it was.
				if (editText_phone_num.hasFocus()) {
					if (editText_phone_num.getText().length() != 11) {
						button_verification.setBackgroundResource(R.drawable.login_grey_shape);
						button_verification.setOnClickListener(null);
					} else {
						// During a countdown the button keeps its grey look and seconds label even
						// when the number becomes valid again.
						if (!verificationing) {
							button_verification.setBackgroundResource(R.drawable.login_orange_shape);
							button_verification.setOnClickListener(AlterLoginActivity.this);
							button_verification.setText("验证");
						}
					}

				}

				// Same login check as in the code field's watcher, so editing either field
				// re-evaluates it; for example, 11 digits with a 3-character code keep login grey
				// with no listener.
				if ((editText_phone_num.getText().length() == 11)
						&& (editText_verification_code.getText().length() == 4)) {
					button_login
							.setBackgroundResource(R.drawable.login_orange_shape);
					button_login.setOnClickListener(AlterLoginActivity.this);
				} else {
					button_login
							.setBackgroundResource(R.drawable.login_grey_shape);
					button_login.setOnClickListener(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editText_verification_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ((editText_phone_num.getText().length() == 11)
						&& (editText_verification_code.getText().length() == 4)) {
					button_login
							.setBackgroundResource(R.drawable.login_orange_shape);
					button_login.setOnClickListener(AlterLoginActivity.this);
				} else {
					button_login
							.setBackgroundResource(R.drawable.login_grey_shape);
					button_login.setOnClickListener(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Focus listeners only restyle the border: orange when focused, grey otherwise.
		editText_phone_num
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (editText_phone_num.hasFocus()) {
							editText_phone_num
									.setBackgroundResource(R.drawable.login_edittext_orange_shape);
						} else {
							editText_phone_num
									.setBackgroundResource(R.drawable.login_edittext_grey_shape);
						}
					}
				});

		editText_verification_code
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (editText_verification_code.hasFocus()) {
							editText_verification_code
									.setBackgroundResource(R.drawable.login_edittext_orange_shape);
						} else {
							editText_verification_code
									.setBackgroundResource(R.drawable.login_edittext_grey_shape);
						}
					}
				});

		editText_invitation_code
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (editText_invitation_code.hasFocus()) {
							editText_invitation_code
									.setBackgroundResource(R.drawable.login_edittext_orange_shape);
						} else {
							editText_invitation_code
									.setBackgroundResource(R.drawable.login_edittext_grey_shape);
						}
					}
				});
	}

	/**
	 * Builds the countdown handler. It is created on the UI thread, so its updates run there even
	 * though the ticks are posted from a worker thread.
	 */
	private void handlerMy() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 0 is the last tick: restore the orange clickable "验证" button and clear the
				// countdown flag.
				if (msg.what == 0) {
					button_verification.setBackgroundResource(R.drawable.login_orange_shape);
					button_verification.setOnClickListener(AlterLoginActivity.this);
					button_verification.setText("验证");
					verificationing = false;
				} else {
					
					// Any other value is shown as remaining seconds, e.g. what=25 gives "25秒".
					button_verification.setText(msg.what + "秒");
					verificationing = true;
					// The tick with 20 left, about 9 seconds after the request, reveals the "no
					// SMS received" hint.
					if(msg.what==20){
						textView_no_message.setVisibility(View.VISIBLE);
					}
				}

			}
		};

	}

	/**
	 * Moves focus to the code field and starts a plain thread that posts 30 ticks one second
	 * apart.
	 */
	private void newThread() {

		editText_verification_code.requestFocus();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 倒计时 29..0，0 时恢复验证按钮
				for (int i = 30; i != 0; i--) {
					// Trace: i=30 posts 29 at once, i=21 posts 20 after 9 sleeps, and i=1 posts 0
					// after 29 sleeps, then the loop ends.
					mHandler.sendEmptyMessage(i - 1);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Social login service, used both to start OAuth and in onActivityResult to route SSO results
	 * back to the SDK.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	/**
	 * Handles two kinds of results: SSO authorization replies, passed to the matching SDK handler
	 * when one exists for the request code, and scanner results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 扫描邀请码：二维码为邀请链接时取其 inviteCode 参数，否则整段文字即邀请码
		if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			// For example, a scanned link whose query contains inviteCode=AB12 fills AB12, while a
			// plain text AB12 fills AB12 as is.
			String result = data.getStringExtra("result");
			String code = result == null ? null : Uri.parse(result).getQueryParameter("inviteCode");
			editText_invitation_code.setText(code != null ? code : result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Skip and onBackPressed leave the same way: broadcast the login refresh action, then
		// finish with result 100.
		case R.id.textView_skip:
			Intent loginIntent = new Intent(
					"com.lorratia.hire.login.refresh");
			sendBroadcast(loginIntent);
			Intent intent = new Intent(this,PersonCenterActivity.class);
			setResult(100, intent);
			finish();
			break;
			
		case R.id.button_verification:
			// 判断网络是否连接
			if (LorratiaApplication.isNetworkConnected(this)) {
				// 加载动画
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
			}

			// The countdown starts before the request goes out, and the button is greyed with its
			// listener removed, so repeated taps cannot send a second request before the countdown
			// takes over.
			if (StringUtils
					.checkMobile(editText_phone_num.getText().toString())) {

				newThread();
				value.getResult(
						getVerificationCodeUrl(editText_phone_num.getText()
								.toString()), codeHandler);
				button_verification.setBackgroundResource(R.drawable.login_grey_shape);
				button_verification.setOnClickListener(null);
				
			} else {
				Toast.makeText(AlterLoginActivity.this, "手机号格式错误",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imageView_qq:
			// QQ login registers the SSO handler with app id and key from resources, then runs
			// OAuth; on completion it fetches the platform profile.
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(AlterLoginActivity.this,
					getString(R.string.qq_app_id),
					getString(R.string.qq_app_key));
			qqSsoHandler.addToSocialSDK();

			mController.doOauthVerify(AlterLoginActivity.this, SHARE_MEDIA.QQ,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							Toast.makeText(AlterLoginActivity.this, "授权开始", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(AlterLoginActivity.this, "授权错误", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							Toast.makeText(AlterLoginActivity.this, "授权完成",
									Toast.LENGTH_SHORT).show();
							// 获取相关授权信息
								mController.getPlatformInfo(
										AlterLoginActivity.this,
										SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
											@Override
											public void onStart() {
												Toast.makeText(
														AlterLoginActivity.this,
														"获取平台数据开始...",
														Toast.LENGTH_SHORT)
														.show();
											}

											@Override
											public void onComplete(
													int status,
													Map<String, Object> info) {
												// A successful profile fetch is only written to the
												// log as key=value lines; no member is signed in
												// from it.
												if (status == 200 && info != null) {
													StringBuilder sb = new StringBuilder();
													Set<String> keys = info
															.keySet();
													for (String key : keys) {
														sb.append(key
																+ "="
																+ info.get(key)
																		.toString()
																+ "\r\n");
													}
													Log.d("TestData",
															sb.toString());
												} else {
													Log.d("TestData", "发生错误："
															+ status);
												}
											}
										});
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(AlterLoginActivity.this, "授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.imageView_sina:

			// Sina OAuth only shows a success or failure toast, based on whether the returned
			// bundle has a non-empty "uid".
			mController.doOauthVerify(this, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								Toast.makeText(AlterLoginActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AlterLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					});

			break;

		case R.id.button_login:
			// Both values are trimmed and kept in fields because the invite-code submit rebuilds
			// the same login URL from them.
			phone = editText_phone_num.getText().toString().trim();
			vcode = editText_verification_code.getText().toString().trim();
			if (StringUtils
					.checkMobile(editText_phone_num.getText().toString())) {
				// The layout switches to the invite-code step before the reply arrives; handler
				// switches it back for any code other than 100.
				linearLayout_login.setVisibility(View.GONE);
				textView_skip.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
				linearLayout_invitation_code.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(vcode)) {
					CustomToast.showToast(this, "验证码不能为空", Toast.LENGTH_SHORT);
				
				}else{
					// 判断网络是否连接
					if (LorratiaApplication.isNetworkConnected(this)) {
						// 加载动画
						mDialog.show();
						mDialog.setCanceledOnTouchOutside(false);
						// Nothing is sent when offline, and no message is shown.
						value.getResult(getVerificationCodeUrl(phone,vcode), handler);
					}
				}
			} else {
				Toast.makeText(AlterLoginActivity.this, "请输入正确的手机号码！",
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.button_submit:
			// 提交邀请码：带 inviteCode 重新发送登录请求
			String inviteCode = editText_invitation_code.getText().toString().trim();
			// A submit with an empty code only shows a toast; if the stored phone or code is
			// invalid, or the device is offline, nothing happens.
			if (StringUtils.isEmpty(inviteCode)) {
				CustomToast.showToast(this, "邀请码不能为空", Toast.LENGTH_SHORT);
			} else if (StringUtils.checkMobile(phone) && StringUtils.isNotNull(vcode)
					&& LorratiaApplication.isNetworkConnected(this)) {
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				// The code is appended to the login URL as typed, without URL encoding, and the
				// reply goes to the same login handler.
				value.getResult(getVerificationCodeUrl(phone, vcode) + "&inviteCode=" + inviteCode, handler);
			}
			break;
		case R.id.imageView_invitation_code:
			// The scanner is expected to return its text in a "result" extra.
			Intent scan = new Intent(this,CaptureActivity.class);
			startActivityForResult(scan, SCAN_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 获取验证码
	 */
	Handler codeHandler = new Handler() {
		// Dismisses the dialog first, then handles only what=2184, whose obj is the response text.
		// The "code" value selects the toast; a code of 100 carries a JSON string in "desp" that
		// is parsed again to read "captcha". Malformed JSON is only printed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 加载动画消失
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			switch (msg.what) {
			case 2184:
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = msg.obj.toString();
					System.out.println("-------" + josn);
					try {
						JSONObject obj = new JSONObject(josn);
						switch (obj.getInt("code")) {
						case 100:// 成功
							String desp = obj.getString("desp");
							JSONObject json = new JSONObject(desp);
							captcha = json.getInt("captcha");
							if (captcha > 0) {

								
								// The countdown already running from newThread keeps the button
								// locked; this branch only informs the user.
								CustomToast.showToast(AlterLoginActivity.this, "验证码已发送，请查收短信（10分钟内有效）", Toast.LENGTH_SHORT);
							} else {
								button_verification.setEnabled(true);
								CustomToast.showToast(AlterLoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT);
							}
							break;
						case 101:// 格式错误
							button_verification.setEnabled(true);
							CustomToast.showToast(AlterLoginActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT);
							break;
						case 102:// 数据操作失败，请重新请求
							button_verification.setEnabled(true);
							CustomToast.showToast(AlterLoginActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						case 103:// 重复注册

							button_verification.setEnabled(true);
							CustomToast.showToast(AlterLoginActivity.this, "该手机号码已经注册", Toast.LENGTH_LONG);
							break;

						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(AlterLoginActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 登陆请求数据handler
	 */
	Handler handler = new Handler() {
		// Login reply handler, shared by the login click and the invite-code submit. Code 100
		// signs in and closes the screen; codes 101 to 104 show their toasts. The dialog is
		// dismissed last, after every branch.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2184:
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = msg.obj.toString();
					try {
						JSONObject obj = new JSONObject(josn);
						switch (obj.getInt("code")) {
						case 100:// 成功
							if (obj.has("msgTip")) {
								// The server may send its own text in "msgTip"; otherwise a
								// default message is shown.
								CustomToast.showToast(AlterLoginActivity.this, obj.getString("msgTip"), Toast.LENGTH_LONG);
							} else {
								CustomToast.showToast(AlterLoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
							}

							// org.json getString throws JSONException when "desp" is absent, so in
							// that case the catch runs and the refresh broadcast and finish below
							// are skipped.
							if (obj.getString("desp") != null) {
								// The code field's current text is passed as the value that
								// saveLogin stores under "tmPassword".
								saveLogin(AlterLoginActivity.this, obj.getString("desp"),
										editText_verification_code.getText().toString().trim());
							
							}

							Intent loginIntent = new Intent(
									"com.lorratia.hire.login.refresh");
							sendBroadcast(loginIntent);
							Intent intent = new Intent(AlterLoginActivity.this,PersonCenterActivity.class);
							AlterLoginActivity.this.setResult(100, intent);
							finish();

							break;

						case 101:// 登录用户不存在
							CustomToast.showToast(AlterLoginActivity.this, "登录用户不存在", Toast.LENGTH_SHORT);
							break;
						case 102:// 登录密码不正确
							CustomToast.showToast(AlterLoginActivity.this, "登录密码或手机号不正确", Toast.LENGTH_SHORT);
							break;
						case 103:// 数据操作失败，请重新请求
							CustomToast.showToast(AlterLoginActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
							break;
						case 104:// 账号信息暂停
							CustomToast.showToast(AlterLoginActivity.this, "账号已经被暂停登录，请联系运营商", Toast.LENGTH_SHORT);
							break;
						default:
							break;
						}
						// 登录被拒：恢复验证码输入和返回键，可重新输入验证码登录
						if (obj.getInt("code") != 100) {
							// Restores the login inputs and back arrow and hides skip and the
							// invite-code block, reversing the switch made in the login click.
							linearLayout_login.setVisibility(View.VISIBLE);
							textView_skip.setVisibility(View.GONE);
							back.setVisibility(View.VISIBLE);
							linearLayout_invitation_code.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(AlterLoginActivity.this, "服务器异常", Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	};

	/**
	 * 登录成功后保存会员信息：会员实体、login 文件、JPush 别名和 IM 连接。
	 * desp 为登录接口返回的会员 JSON，password 记入 tmPassword。LoginActivity 的密码登录也调用此方法。
	 */
	static MemberEntity saveLogin(Context context, String desp, String password) {
		// Parses the member JSON, then reformats tmAddDate with the pattern yyyy年MM月dd日 and stores
		// the result in addDate; the same string goes to preferences.
		MemberEntity login = GetMemberEntityJson
				.getInstance().getMember(desp);

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy年MM月dd日");
		String sDateTime = sdf.format(login
				.getTmAddDate());
		login.setAddDate(sDateTime);

		// The member and its id are also kept on the application singleton, so other screens can
		// read them without the file.
		LorratiaApplication.getInstance().memberEntity = login;
		LorratiaApplication.getInstance().memberId = login
				.getTmId();

		// 登陆信息保存至文件里
		SharedPreferences spf = context.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Ints and other non-strings are stored as their string form, e.g. firstLogin 1 becomes
		// "1".
		editor.putString("firstLogin", login.getFirstLogin()+"");
		editor.putString("isInvited", login.getIsInvited()+"");
		editor.putString("tmAddDate", sDateTime);
		editor.putString("tmName",
				login.getTmName());
		editor.putString("tmMobile",
				login.getTmMobile());
		// Sex 0 is stored as 男, and any other value as 女.
		if (login.getTmSex() == 0) {
			editor.putString("tmSex", "男");
		} else {
			editor.putString("tmSex", "女");
		}

		editor.putInt("tmId", login.getTmId());

		editor.putInt("tmScore", login.getTmScore());

		editor.putString("tmPic",
				login.getTmPic());
		editor.putString("tmLoginUser",
				login.getTmLoginUser());
		editor.putString("tmAgentphone",
				login.getTmAgentphone());
		editor.putString("tmHeadphone",
				login.getTmHeadphone());
		editor.putString("tmCardNum",
				login.getTmCardNum());

		// 年龄判断
		if (login.getAge() == null) {
			// A null age is stored as "0" rather than being omitted.
			editor.putString("age", "0");
		} else {
			editor.putString("age", login.getAge()
					+ "");
		}

		// 职位
		editor.putString("tmPosition",login.getTmPosition());
		editor.putString("positions",login.getPositions());
		editor.putString("tmTruename",
				login.getTmTruename());
		// 生日
		editor.putString("tmNewbirthday",
				login.getTmNewbirthday());
		// 地址
		editor.putString("tmAddress",
				login.getTmAddress());

		// 籍贯
		editor.putString("tmJgAddress",
				login.getTmJgAddress());
		// qq号码
		editor.putString("tmQq", login.getTmQq());

		// The "tmPassword" key receives the password argument: the trimmed
		// verification code for an SMS login, the typed password for a
		// password login; not a value from the server response.
		editor.putString("tmPassword",password);
		editor.putString("monolog",login.getTmRecommend());
		// 二维码/分享链接，MemberLoginHelper 重启后恢复会员信息时读取
		editor.putString("dimLinks", login.getDimLinks());
		// These keys mark the stored session: the method constant and both login flags true.
		editor.putInt("gmUserMethod", BusinessConstant.METHOD_CLIENT);
		editor.putBoolean("loginFlag", true);
		editor.putBoolean("mainLogin", true);
		// commit writes synchronously, so the file is complete before the push and IM steps run.
		editor.commit();

		// 设置JPush别名
		setJpushAlias(context, login.getTmId() + "");

		// Push delivery is resumed if it had been stopped, so the new alias can receive messages.
		if (JPushInterface
				.isPushStopped(context.getApplicationContext())) {
			JPushInterface
					.resumePush(context.getApplicationContext());
		}

		// Tokens are kept per member in the "userToken" file, keyed by the id as a string, e.g. id
		// 57 uses key "57".
		SharedPreferences tokenSpf = context.getSharedPreferences(
				"userToken", Context.MODE_PRIVATE);
		String token = tokenSpf.getString(login
				.getTmId() + "", null);
		// A locally stored token takes priority for the IM connection; if the server's token is
		// null or differs, updateToken is called with the stored one.
		if (token != null) {
			LorratiaApplication
					.getInstance().connectIM(token);
			if (login.getTmToken() != null
					&& token.equals(login.getTmToken())) {

			} else {
				LorratiaApplication
						.getInstance().updateToken(
								token);
			}
		} else {
			// With no stored token, the server token is used and then saved under the member id
			// for later logins.
			LorratiaApplication
					.getInstance().connectIM(
							login.getTmToken());
			SharedPreferences.Editor tokenEditor = tokenSpf
					.edit();
			tokenEditor.putString(login.getTmId() + "",
					login.getTmToken());
			tokenEditor.commit();
		}
		return login;
	}

	/**
	 * Registers the member id as this device's push alias; the callback only prints when
	 * responseCode is 0.
	 */
	private static void setJpushAlias(Context context, String userId) {
		JPushInterface.setAlias(context, userId,
				new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias,
							Set<String> tags) {
						if (responseCode == 0) {
							System.out.println("jpush设置alias成功");
						}

					}
				});
	}

	/**
	 * 
	 * 获取登陆验证码
	 */
	public String getVerificationCodeUrl(String phone) {
		// For example, phone 13812345678 gives the code URL followed by ?mobile=13812345678, with
		// the phone appended unencoded.
		return ServerUrl.getCheckCode + "?mobile="
				+ phone;
	}

	/**
	 * 调用登陆的接口
	 */
	public String getVerificationCodeUrl(String phone, String vcode) {
		// Builds the login URL from mobile, vcode, the device IMEI and deviceType=1; the
		// invite-code submit adds &inviteCode to it.
		return ServerUrl.userLogin + "?mobile=" + phone + "&vcode=" + vcode + "&imei="
				+ SIMCardInfo.getInstance().getIMEI() + "&deviceType=1";
	}

	/**
	 * A back press reports result 100 and triggers the same refresh broadcast as a successful
	 * login or skip.
	 */
	public void onBackPressed() {
		Intent loginIntent = new Intent(
				"com.lorratia.hire.login.refresh");
		sendBroadcast(loginIntent);
		Intent intent = new Intent(AlterLoginActivity.this,PersonCenterActivity.class);
		setResult(100, intent);
		super.onBackPressed();
	}
}
