/*
 * Lets the member invite friends by SMS: contacts are picked in ContactListActivity, and the
 * message is then posted to the invite endpoint. onActivityResult stores the chosen
 * comma-separated names and numbers and puts the first name into the message template. A tap on
 * send builds the request URL from the stored member id, names, numbers and message text, then
 * passes it to GetRequestValue. The handler turns the reply code into a toast and closes the
 * screen on success.
 */
package com.lorratia.hire.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.ui.ContactListActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请工友界面
 * 
 */
public class InviteFriendsFragment extends OverrideFragment implements
		View.OnClickListener {

	private ImageView addImgView;
	private EditText nameEdt;
	private TextView contentTv;
	private GetRequestValue value;
	private Button send;
	private Button cancel;
	private CustomProgressDialog mDialog = null;
	// 读取登录信息用
	private SharedPreferences loginSpf = null;
	private ImageView back;
	private View mView;
	// 选择联系人请求码
	private static final int CONTACT_REQUEST_CODE = 2;
	//名字
	private String name;
	//电话号码
	private String mobile;

	// 发送内容
	private String content;

	/**
	 * Member id read from the "login" preferences, or 0 if none is stored.
	 */
	private int id = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.activity_invite_friends, container,false);
		value = new GetRequestValue();
		getViews();
		return mView;
	}

	@Override
	protected String getPageName() {
		return null;
	}

	private void getViews() {
		addImgView = (ImageView) mView.findViewById(R.id.addImgView);
		addImgView.setOnClickListener(this);
		nameEdt = (EditText) mView.findViewById(R.id.nameEdt);
		// The name field only shows the picker's result and cannot be typed into; name and mobile
		// hold the actual selection.
		nameEdt.setEnabled(false);
		contentTv = (TextView) mView.findViewById(R.id.contentEdt);
		contentTv.setText(Constants.INVITE_SMS);
		send = (Button) mView.findViewById(R.id.send);
		send.setOnClickListener(this);
		cancel = (Button) mView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		mDialog = new CustomProgressDialog(getActivity());
		loginSpf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		id = loginSpf.getInt(LoginSPF.tmId.toString(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addImgView:// 新增邀请联系人
			Intent intent = new Intent();
			intent.setClass(getActivity(), ContactListActivity.class);
			Bundle bundle = new Bundle();
			String nameStr = nameEdt.getText().toString();
			// The current name text is passed to the picker under "nameStr".
			bundle.putString("nameStr", nameStr);
			intent.putExtras(bundle);
			startActivityForResult(intent, CONTACT_REQUEST_CODE);
			break;
		case R.id.send:// 发送
			content = contentTv.getText().toString().trim();
			// Sending is blocked until a contact has been chosen. When offline, nothing is sent
			// and no message is shown.
			if (StringUtils.isEmpty(name)) {
				CustomToast.showToast(getActivity(), "被邀请人不能为空",
						Toast.LENGTH_SHORT);
			} else {
				if (LorratiaApplication.isNetworkConnected(getActivity())) {
					mDialog.show();
					mDialog.setCanceledOnTouchOutside(false);
					value.getResult(inviteJoinrUrl(id, name, mobile, content),
							handler);
				}
			}
			break;
		case R.id.cancel:// 取消
			getActivity().finish();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONTACT_REQUEST_CODE:
			// Only a result other than RESULT_CANCELED updates the selection, so backing out
			// of the picker keeps the earlier choice.
			if (resultCode != Activity.RESULT_CANCELED) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					name = bundle.getString("nameStr");
					mobile = bundle.getString("numberStr");
				}
				String nameStr = name;
				// With one name, the first "兄弟" in the template is replaced by that name. With
				// several names the template stays generic, and the field shows at most three
				// names through the split helper.
				int len = name.split(",").length;
				if (len == 1) {
					String smsContent = Constants.INVITE_SMS.replaceFirst(
							"兄弟", name);
					contentTv.setText(smsContent);
				} else {
					contentTv.setText(Constants.INVITE_SMS);
					if (len > 3) {
						nameStr = StringUtils.getStringBySplitNum(nameStr, ",",
								3);
					}
				}
				nameEdt.setText(nameStr);
			}
			break;
		}

	}

	/**
	 * Handles replies to the invite request; code 100 shows the reward message and finishes the
	 * host activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2184:
				if (msg.obj != null && !"".equals(msg.obj)) {
					String josn = new StringBuilder(String.valueOf(msg.obj
							.toString())).toString();
					System.out.println("-------" + josn);
					try {
						JSONObject jsonObj = new JSONObject(josn);
						int code = jsonObj.getInt("code");
						switch (code) {
						case 100:// 成功
							CustomToast.showToast(getActivity(),"恭喜！你邀请的工友若登录成功，奖励5个猫币",Toast.LENGTH_SHORT);
							getActivity().finish();
							break;
						case 101:
							CustomToast.showToast(getActivity(), "会员id不存在",
									Toast.LENGTH_SHORT);
							break;
						case 102:
							CustomToast.showToast(getActivity(), "手机号码不正确",
									Toast.LENGTH_SHORT);
							break;
						case 103:
							CustomToast.showToast(getActivity(),
									"邀请发送失败，请重新发送", Toast.LENGTH_SHORT);
							break;
						case 104:
							CustomToast.showToast(getActivity(),
									"对不起，您邀请的工友已经注册", Toast.LENGTH_SHORT);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CustomToast.showToast(getActivity(), "服务器异常",
							Toast.LENGTH_SHORT);
				}
				break;
			}
			// Runs after every message, so the dialog opened by send is always closed.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	};

	/**
	 * 接口说明：邀请工友接口地址
	 * 
	 * @param memberId
	 *            邀请发起人ID
	 * @param name
	 *            联系人名字(多个用英文逗号,拆分)
	 * @param mobile
	 *            联系人电话(多个用英文逗号,拆分)
	 * @param content
	 *            邀请内容(多个相同)
	 * @return 拼接URL
	 */
	public String inviteJoinrUrl(int memberId, String name, String mobile,
			String content) {
		try {
			// Name and content are percent-encoded as UTF-8; if encoding throws, the raw values
			// are used. The mobile list is appended unchanged, commas included.
			name = URLEncoder.encode(name, "UTF-8");
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(ServerUrl.inviteJoin);
		sb.append("?memberId=");
		sb.append(memberId);
		sb.append("&name=");
		sb.append(name);
		sb.append("&mobile=");
		sb.append(mobile);
		sb.append("&content=");
		sb.append(content);
		return sb.toString();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents are told about each resume and pause of the host activity.
		MobclickAgent.onResume(getActivity());
		TCAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		TCAgent.onPause(getActivity());
	}

}
