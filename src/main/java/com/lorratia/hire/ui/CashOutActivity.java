/*
 * Lets the signed-in member withdraw part of the balance passed in by the launching Intent. Each
 * time the screen resumes it reloads the member's Alipay account and bound bank card from the
 * server. Those results fill accountEntity and bankCard, which decide whether tapping the matching
 * row opens a binding screen. The withdraw button parses the typed amount, checks it against the
 * balance and a multiple-of-200 rule, and posts it; a code 100 reply closes the screen.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.AlipayAcountEntity;
import com.lorratia.hire.entity.BankInfo;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOutActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private LinearLayout alipayLl;
    private LinearLayout bankcardpayLl;
    private TextView alipayAccountTv;
    private TextView cashDetailTv;
    private TextView bankcardpayAccountTv;
    private TextView balanceTv;
    private EditText cashNumEt;
    private Button cashoutBtn;

    /**
     * Read from the "balance" Intent extra, or 0 when that extra is absent; with 0, every positive
     * amount fails the balance check.
     */
    private float balance;
    private CustomProgressDialog mDialog = null;
    private FinalHttp fh = new FinalHttp();

    /**
     * Null until a getAliAccount reply is parsed; while it is null, tapping the Alipay row opens
     * the binding screen.
     */
    private AlipayAcountEntity accountEntity;
    private BankInfo bankInfo;

    /**
     * Empty until getBankInfo reads bankCard from the server, and tested the same way to decide
     * whether the bank row opens binding.
     */
    private String bankCard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cashout);
        getViews();
    }

    public void getViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        alipayLl = (LinearLayout) findViewById(R.id.alipayLl);
        alipayLl.setOnClickListener(this);
        bankcardpayLl = (LinearLayout) findViewById(R.id.bankcardpayLl);
        bankcardpayLl.setOnClickListener(this);
        alipayAccountTv = (TextView) findViewById(R.id.alipayAccountTv);
        cashDetailTv = (TextView) findViewById(R.id.cashDetailTv);
        bankcardpayAccountTv = (TextView) findViewById(R.id.bankcardpayAccountTv);
        cashDetailTv.setOnClickListener(this);
        balanceTv = (TextView) findViewById(R.id.balanceTv);
        cashNumEt = (EditText) findViewById(R.id.cashNumEt);
        cashoutBtn = (Button) findViewById(R.id.cashoutBtn);
        cashoutBtn.setOnClickListener(this);
        balance = getIntent().getFloatExtra("balance", 0F);
        balanceTv.setText(balance + "");
        // Created here so the request callbacks can call dismiss on it without a null check.
        mDialog = new CustomProgressDialog(this);

    }

    private void getAliAccount() {
        AjaxParams params = new AjaxParams();
        String key = StringUtils.getRandomForLen(5);
        params.put("key", key);
        params.put("code", StringUtils.getCode(key));
        // memberEntity is read from the application with no null check, so a member must be signed
        // in before this screen opens.
        params.put("memberId", LorratiaApplication.getInstance().memberEntity
                .getTmId() + "");
        fh.post(ServerUrl.getAliAccount, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                mDialog.dismiss();
                if (t != null) {
                    try {
                        JSONObject object = new JSONObject(t.toString());
                        int code = object.getInt("code");
                        if (code == 100) {
                            // On success, desp carries the account as a JSON string, which Gson
                            // maps onto AlipayAcountEntity.
                            String entityStr = object.getString("desp");
                            // An empty desp, or any code other than 100, leaves accountEntity and
                            // the label as they were.
                            if (StringUtils.isNotNull(entityStr)) {
                                Gson gson = new Gson();
                                accountEntity = gson.fromJson(
                                        entityStr, AlipayAcountEntity.class);
                                alipayAccountTv.setText(accountEntity
                                        .getPayAccount());
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mDialog.dismiss();
            }
        });
    }

    private void getBankInfo() {
        AjaxParams params = new AjaxParams();
        String key = StringUtils.getRandomForLen(5);
        params.put("key", key);
        params.put("code", StringUtils.getCode(key));
        params.put("memberId", LorratiaApplication.getInstance().memberEntity
                .getTmId() + "");
        fh.post(ServerUrl.getBankInfo, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                mDialog.dismiss();
                if (t != null) {
                    try {
                        JSONObject object = new JSONObject(t.toString());
                        int code = object.getInt("code");
                        if (code == 100) {
                            String entityStr = object.getString("desp");
                            if (StringUtils.isNotNull(entityStr)) {
                                // Here desp is parsed as JSON by hand and only its bankCard field
                                // is kept.
                                JSONObject jsonObject = new JSONObject(
                                        entityStr);
                                bankCard = jsonObject.getString("bankCard");
                                bankcardpayAccountTv.setText(bankCard);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                mDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cashDetailTv:
                Intent cashoutDetails = new Intent(this, CashOutRecordActivity.class);
                startActivity(cashoutDetails);
                break;
            case R.id.alipayLl:
                // Once an account is loaded, tapping the row does nothing.
                if (accountEntity == null) {
                    Intent alipayBind = new Intent(this, AlipayBindActivity.class);
                    startActivity(alipayBind);
                }
                break;
            case R.id.bankcardpayLl:
                if (StringUtils.isEmpty(bankCard)) {
                    Intent bankcardBind = new Intent(this, BankCardBindActivity.class);
                    startActivity(bankcardBind);
                }
                break;
            case R.id.cashoutBtn:
                String cashStr = cashNumEt.getText().toString();
                if (StringUtils.isEmpty(cashStr)) {
                    CustomToast.showToast(this, "亲，您还没有输入金额哦，请输入提现金额", Toast.LENGTH_SHORT);
                } else {
                    // parseInt accepts only whole numbers, so input like 12.5 lands in the catch
                    // and gets the same invalid-amount toast as a range error.
                    int cash;
                    try {
                        cash = Integer.parseInt(cashStr);
                    } catch (NumberFormatException e) {
                        CustomToast.showToast(this, "金额不合法，请重新输入", Toast.LENGTH_SHORT);
                        // This break leaves the whole switch, not just the try.
                        break;
                    }
                    // The int is widened to float for the balance comparison. With a balance of
                    // 500.0, 400 passes; 300 fails the multiple-of-200 test; 600 exceeds the
                    // balance; 0 and -200 fail the last test.
                    if (cash % 200 != 0 || cash > balance || cash <= 0) {
                        CustomToast.showToast(this, "金额不合法，请重新输入", Toast.LENGTH_SHORT);
                    } else {
                        AjaxParams params = new AjaxParams();
                        String key = StringUtils.getRandomForLen(5);
                        params.put("key", key);
                        params.put("code", StringUtils.getCode(key));
                        params.put("memberId", LorratiaApplication.getInstance().memberEntity
                                .getTmId() + "");
                        // Only the member ID and the amount go along with the key and code.
                        params.put("cash", cash + "");
                        fh.post(ServerUrl.confirmCash, params,
                                new AjaxCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object t) {
                                        mDialog.dismiss();
                                        if (t != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(
                                                        t.toString());
                                                // Code 100 closes the screen after the toast; any
                                                // other code shows the server's desp text and leaves
                                                // the amount for editing.
                                                if (jsonObject.getInt("code") == 100) {
                                                    CustomToast.showToast(
                                                            CashOutActivity.this,
                                                            "恭喜，您的提现申请已提交成功", Toast.LENGTH_SHORT);
                                                    finish();
                                                } else {
                                                    CustomToast.showToast(CashOutActivity.this, jsonObject
                                                            .getString("desp"), Toast.LENGTH_SHORT);
                                                }
                                            } catch (JSONException e) {
                                                CustomToast.showToast(CashOutActivity.this, "操作失败，请重试！", Toast.LENGTH_SHORT);
                                            }
                                        } else {
                                            CustomToast.showToast(CashOutActivity.this, "操作失败，请重试！", Toast.LENGTH_SHORT);
                                        }

                                    }

                                    @Override
                                    public void onFailure(Throwable t,
                                                          int errorNo, String strMsg) {
                                        mDialog.dismiss();
                                        CustomToast.showToast(CashOutActivity.this, "操作失败，请重试！", Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lookups run on every resume, so returning from AlipayBindActivity or
        // BankCardBindActivity shows an account bound there.
        getAliAccount();
        getBankInfo();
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
