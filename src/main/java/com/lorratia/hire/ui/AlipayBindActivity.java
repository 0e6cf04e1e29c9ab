/*
 * Binds a payout account to the current member: it reads a real name, an account and an optional
 * ID-card number, checks them, and posts them to the bind endpoint. If the server returns code
 * 100, the screen closes; either way the server's desp text is shown as a toast.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.IdcardUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定支付宝账户
 */
public class AlipayBindActivity extends Activity implements OnClickListener {
	private ImageView back;
	private EditText nameEt;
	private EditText alipayAccountEt;
	private EditText et_idcard;
	private Button finishBtn;
	private FinalHttp fh = new FinalHttp();
	private CustomProgressDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_bind);
		getViews();
	}

	public void getViews() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.nameEt);
		
		et_idcard=(EditText) findViewById(R.id.et_idcard);
		alipayAccountEt = (EditText) findViewById(R.id.alipayAccountEt);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(this);
		// Dismissed in both the success and the failure callback of the bind request.
		mDialog = new CustomProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.finishBtn:
			final String payName = nameEt.getText().toString();// 真实姓名
			final String payAccount = alipayAccountEt.getText().toString();// 支付宝账号
			String idCard = et_idcard.getText().toString();//身份证号

			// Name and account are required; each failed check shows a toast and breaks out of the
			// switch, so nothing is posted.
			if(StringUtils.isEmpty(payName)){
				CustomToast.showToast(this, "姓名不能为空", Toast.LENGTH_SHORT);
				break;
			}
			if(StringUtils.isEmpty(payAccount)){
				CustomToast.showToast(this, "支付宝帐号不能为空", Toast.LENGTH_SHORT);
				break;
			}
			// The ID card is optional: it is validated with IdcardUtils.validateCard only when the
			// field is not empty.
			if(!StringUtils.isEmpty(idCard)&&!IdcardUtils.validateCard(idCard, true)){
				CustomToast.showToast(this, "请输入正确的身份证号码", Toast.LENGTH_SHORT);
				break;
			}
			AjaxParams params = new AjaxParams();
			String key = StringUtils.getRandomForLen(5);
			params.put("key", key);
			params.put("code", StringUtils.getCode(key));
			// The member id comes from the application's memberEntity, which must already be set
			// when this button is pressed.
			params.put("memberId", LorratiaApplication.getInstance().memberEntity.getTmId()+"");
			params.put("payName", payName);
			params.put("payAccount", payAccount);
			// The ID-card number is sent under the "carId" key, and is empty when the field is
			// left blank.
			params.put("carId", idCard);

			fh.post(ServerUrl.bindAlipay, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					mDialog.dismiss();
					if (t != null) {
						try {
							JSONObject jsonObject = new JSONObject(
									t.toString());
							int code = jsonObject.getInt("code");
							// Any code other than 100 keeps the screen open for another try; a
							// missing code or desp throws JSONException and leads to the generic
							// toast.
							if (code==100) {// 绑定成功
								CustomToast.showToast(
										AlipayBindActivity.this,
										jsonObject.getString("desp"), Toast.LENGTH_SHORT);
								finish();
							} else {// 绑定失败
								CustomToast.showToast(
										AlipayBindActivity.this,
										jsonObject.getString("desp"), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CustomToast.showToast(AlipayBindActivity.this,
									"操作失败，请稍后再试", Toast.LENGTH_SHORT);
						}
					} else {// 绑定失败
						CustomToast.showToast(AlipayBindActivity.this, "操作失败，请稍后再试",
								Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure gets the same generic message as an unreadable response.
					mDialog.dismiss();
					CustomToast.showToast(AlipayBindActivity.this, "操作失败，请稍后再试",
							Toast.LENGTH_SHORT);
				}
			});
			break;
		

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so both analytics agents record this screen's session.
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
