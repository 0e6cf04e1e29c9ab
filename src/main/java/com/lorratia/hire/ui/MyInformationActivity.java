/*
 * Shows and edits the signed-in member's profile: nickname, real name, sex, birthday, phone and
 * current city. Values are first read from the "login" shared preferences into the views. Tapping
 * a field opens a text dialog or a date picker, switches the sex option, or starts city selection.
 * Every edit goes through submitInfo, which posts one changed field to the modify-member endpoint.
 * On a response code of 100 it writes the server's returned value back into the preferences and
 * the view, while city changes arrive through a broadcast the fragment registers for in onResume.
 */
package com.lorratia.hire.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料页面
 */

public class MyInformationActivity extends Fragment implements View.OnClickListener {
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_nike_name)
	private TextView tv_nike_name;
	@ViewInject(R.id.sex_boy)
	private TextView sex_boy;
	@ViewInject(R.id.sex_girl)
	private TextView sex_girl;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	private CustomProgressDialog mDialog = null;
	/**
	 * Both spf and loginSpf open the same "login" preferences file; spf supplies the member id and
	 * birthday, loginSpf the other fields.
	 */
	private SharedPreferences spf = null;
	TextView btn_add_work_experience, btn_add_work_data;
	ImageView back;
	private View mView;
	SharedPreferences loginSpf;
	/**
	 * date keeps the last birthday string built by the date dialog; jobId is set from the stored
	 * "tmPosition" only when that value is present.
	 */
	private String date, jobId;
	
	final String IMAGE_FILE = System.currentTimeMillis() + ".jpg";
	private FinalBitmap fb;	
	private FinalLoad load;
	private String image_SD_url;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject binds the @ViewInject fields against mView, so it must run after
        // inflating and before getViews and init touch those fields.
        mView= inflater.inflate(R.layout.activity_my_information, container, false);
        ViewUtils.inject(this, mView);

		load = new FinalLoad();
		fb = load.initFinalBitmap(getActivity());

        // getViews fills the views from the cache before init attaches the click listeners.
        getViews();
        init();
        return mView;
    }

	private void init() {
		tv_nike_name.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		sex_boy.setOnClickListener(this);
		sex_girl.setOnClickListener(this);
	}

	public void getViews() {
		spf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		loginSpf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);

		tv_nike_name.setText(StringUtils.filterNullEmtpy(loginSpf.getString(LoginSPF.tmName.toString(), "")));// 昵称
		tv_name.setText(StringUtils.filterNullEmtpy(loginSpf.getString(LoginSPF.tmTruename.toString(), "")));// 真实姓名
		phone.setText(StringUtils.filterNullEmtpy(loginSpf.getString(LoginSPF.tmMobile.toString(), "")));// 手机号码
		tv_address.setText(StringUtils.filterNullEmtpy(loginSpf.getString(LoginSPF.tmAddress.toString(), "")));// 地址

		// Sex is cached as the Chinese label "男" (male) or "女" (female); any other value,
		// including a missing key, highlights the boy option.
		if (loginSpf.getString("tmSex", "").equals("男")) {// 性别
			sexShape(sex_boy, sex_girl, "boy");
		} else if (loginSpf.getString("tmSex", "").equals("女")) {
			sexShape(sex_boy, sex_girl, "girl");
		} else {
			sexShape(sex_boy, sex_girl, "boy");
		}
		// The birthday key "tmNewbirthday" is the same key submitInfo writes after a successful
		// birthday change.
		tv_birthday.setText(spf.getString("tmNewbirthday", ""));// 生日

		String tmPostion = loginSpf.getString("tmPosition", null);// 职位id
		if (StringUtils.isNotNull(tmPostion)) {
			jobId = tmPostion;
		}
		// When an ID card number is stored, the address view is set again from the raw "tmAddress"
		// key.
		String cardNum = loginSpf.getString(LoginSPF.tmCardNum.toString(), null);// 身份证
		if (StringUtils.isNotNull(cardNum)) {
			tv_address.setText(StringUtils.filterNullEmtpy(""+loginSpf.getString("tmAddress", "")));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("com.lorratia.hire.choose.sex.refresh");
		switch (v.getId()) {
		case R.id.tv_nike_name:// 昵称
			// The type string passed here ("nikeName" or "name") selects the request parameter in
			// submitInfo, so it must match the branches there.
			showDialog("昵称", "nikeName", tv_nike_name.getText().toString());
			break;
		case R.id.tv_name:// 真实姓名
			showDialog("姓名", "name", tv_name.getText().toString());
			break;
		case R.id.sex_boy:
			// Tapping boy submits only when the cached sex is female, so tapping the selected
			// option sends nothing; the highlight switches at once, before the server answers, and
			// onFailure restores it.
			if (loginSpf.getString("tmSex", "").equals("女")) {
				submitInfo(null, "sex", "0");
				sexShape(sex_boy, sex_girl, "boy");
			}
			break;
		case R.id.sex_girl:
			// This branch tests "not female", so an empty or unknown cached sex also triggers a
			// submit; "1" is sent for female and "0" for male, matching the tmSex check in
			// onSuccess.
			if (!loginSpf.getString("tmSex", "").equals("女")) {
				submitInfo(null, "sex", "1");
				sexShape(sex_boy, sex_girl, "girl");
			}
			break;
		case R.id.tv_birthday:// 生日
			showTimeDialog();
			break;
		case R.id.tv_address:// 现居地
			// The chosen city comes back through the location broadcast handled by receiver, not
			// as an activity result.
			Intent intent2 = new Intent(getActivity(), CityLocationActivity.class);
			intent2.putExtra("type", "MyInfo");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a text-entry dialog prefilled with the current value and hands the dialog to
	 * submitInfo, so it closes only after a successful save and stays open on a failed request or
	 * a validation error.
	 */
	private void showDialog(final String title, final String type, String info) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.mine_info_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();

		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
		TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
		final EditText editText = (EditText) view.findViewById(R.id.editText_info);
		
		editText.setText(info);
		dialog_title.setText(title);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname = editText.getText().toString();
				if(StringUtils.isNotNull(nickname)){
					// The 12-character limit and its message are shared by both the nickname and
					// the real-name dialogs.
					if(nickname.length()<=12){
						submitInfo(dialog, type, editText.getText().toString());	
					}else{
						Toast.makeText(getActivity(), "昵称不能大于12个字符", Toast.LENGTH_SHORT).show();
					}	
				}else{
					// The title passed in decides which empty-value message appears.
					if(title.equals("昵称")){
						Toast.makeText(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Without cancel-on-back the dialog is left only through the cancel button or a successful
		// submit.
		dialog.setCancelable(false);
		dialog.show();
	}

	@SuppressLint("NewApi")
	public void showTimeDialog() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View inputView = inflater.inflate(R.layout.choose_date, null);

		final DatePicker dp = (DatePicker) inputView.findViewById(R.id.dp_date);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(inputView).create();

		TextView dialog_title = (TextView) inputView.findViewById(R.id.dialog_title);
		TextView cancel = (TextView) inputView.findViewById(R.id.dialog_cancel);
		TextView ok = (TextView) inputView.findViewById(R.id.dialog_ok);
		dialog_title.setText("生日");

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DatePicker months are zero-based, hence the +1; parts are not zero-padded, so 5
				// March 1990 becomes "1990-3-5".
				date = dp.getYear() + "-" + (dp.getMonth() + 1) + "-" + dp.getDayOfMonth();
				submitInfo(dialog, "birthday", date);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	// 提交个人资料修改
	private void submitInfo(final AlertDialog dialog, final String type, final String info) {
		// Each request carries a fresh 5-character random key, a code derived from it by
		// StringUtils.getCode, and the member id from "tmId" (0 when missing); only one profile
		// field is added, chosen by type, and an unknown type sends just these three values.
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("memberId", spf.getInt("tmId", 0) + "");
		if (type.equals("nikeName")) {// 昵称
			params.put("loginName", info);
		} else if (type.equals("name")) {// 姓名
			params.put("name", info);
		} else if (type.equals("sex")) {// 性别
			params.put("sex", info);
		} else if (type.equals("birthday")) {// 生日
			params.put("birthday", info);
		} else if (type.equals("locusAddress")) {// 住址
			params.put("locusAddress", info);
		}

		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.modifyMember, params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A sex change already repainted the toggle in onClick, so a failed request
				// repaints it from the cached value, which has not changed.
				if (type.equals("sex")) {// 未保存，恢复原来的性别
					sexShape(sex_boy, sex_girl, loginSpf.getString("tmSex", "").equals("女") ? "girl" : "boy");
				}
				remindToast("修改信息<font color=#e94235>失败</font>");
			}

			@Override
			public void onSuccess(Object t) {
				Log.d("Meiko", t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Code 100 marks success; "desp" holds a JSON string that is parsed again to
					// read the updated member fields, and any other code leaves the dialog open
					// with a red failure toast.
					if (jsonObject.getInt("code") == 100) {
						JSONObject obj = new JSONObject(jsonObject.getString("desp"));
						SharedPreferences spf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						// The values stored and shown come from the server's response rather than
						// from the submitted text.
						if (type.equals("nikeName")) {// 昵称
							editor.putString("tmName", obj.getString("tmName"));
							tv_nike_name.setText(obj.getString("tmName"));
							// After a nickname change the nickname-refresh action is broadcast.
							Intent intent = new Intent("com.lorratia.hire.nike.name.refresh");
							getActivity().sendBroadcast(intent);
						} else if (type.equals("name")) {// 姓名
							editor.putString("tmTruename", obj.getString("tmTruename"));
							tv_name.setText(obj.getString("tmTruename"));
						} else if (type.equals("sex")) {// 性别
							// The server reports sex as 0 for male and anything else as female; it
							// is cached as the Chinese label that getViews and onClick compare
							// against, and the toggle is not repainted here because onClick
							// already did so.
							if (obj.getInt("tmSex") == 0) {
								editor.putString("tmSex", "男");
							} else {
								editor.putString("tmSex", "女");
							}
						} else if (type.equals("birthday")) {// 生日
							editor.putString("tmNewbirthday", obj.getString("tmNewbirthday"));
							tv_birthday.setText(obj.getString("tmNewbirthday"));
						} else if (type.equals("locusAddress")) {// 住址
							editor.putString("tmAddress", obj.getString("tmAddress"));
							tv_address.setText(obj.getString("tmAddress"));
						}
						// commit writes synchronously before the success toast, so later reads of
						// the preferences see the new value.
						editor.commit();
						if(dialog!=null) dialog.dismiss();
						remindToast("修改信息<font color=#4aab4e>成功</font>");
					} else {
						remindToast("修改信息<font color=#e94235>失败</font>");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Highlights one sex view with a coloured shape and white text and greys the other; any string
	 * other than "boy" selects girl.
	 */
	private void sexShape(TextView textView_boy, TextView textView_girl, String sex) {
		if (sex.equals("boy")) {
			textView_boy.setBackgroundResource(R.drawable.mine_choose_sex_boy_shape);
			textView_boy.setTextColor(Color.WHITE);
			textView_girl.setBackgroundResource(R.drawable.mine_choose_sex_normal_shape);
			textView_girl.setTextColor(Color.GRAY);
		} else {
			textView_boy.setBackgroundResource(R.drawable.mine_choose_sex_normal_shape);
			textView_boy.setTextColor(Color.GRAY);
			textView_girl.setBackgroundResource(R.drawable.mine_choose_sex_girl_shape);
			textView_girl.setTextColor(Color.WHITE);
		}
	}
	
	
	// 显示红色、绿色的Toast
	private void remindToast(String info) {
		// info is parsed as HTML, so the font tags used by callers colour the word red for failure
		// or green for success inside the custom toast layout.
		LayoutInflater inflater= getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_style, null);
		TextView title = (TextView) layout.findViewById(R.id.textView_toast);
		title.setText(Html.fromHtml(info));
		Toast toast = new Toast(getActivity());
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		TCAgent.onResume(getActivity());
		// Listens for the location-refresh action that carries the city chosen after the picker
		// started from onClick.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorratia.hire.location.refresh");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		TCAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is removed before the sex-refresh action is broadcast once, whether or not
		// the sex changed.
		getActivity().unregisterReceiver(receiver);
		Intent intent = new Intent("com.lorratia.hire.choose.sex.refresh");
		getActivity().sendBroadcast(intent);
	}
	
	// 接受定位广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The city extra is shown at once and then submitted as locusAddress; on success the
			// view is set again from the server's tmAddress.
			if (intent.getAction().equals("com.lorratia.hire.location.refresh")) {
				tv_address.setText(intent.getStringExtra("city"));
				submitInfo(null, "locusAddress", intent.getStringExtra("city"));
			}
		}
	};
	
}
