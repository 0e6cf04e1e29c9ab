/*
 * Collects a cardholder's name, ID number, card number and issuing bank, checks them, and posts
 * them to the server to bind a bank card to the signed-in member. At creation the views are found
 * and the bank list is fetched once into bankList. Tapping the bank field opens a full-screen
 * popup over that list, and picking an entry stores both bankName and index. The submit button
 * runs its checks in order and only then calls getBindBank, which closes the activity when the
 * server answers with code 100.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.BankListAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.BankIndex;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.IdcardUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardBindActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private Button cashButton;
    private TextView bankTv;
    /**
     * Filled by ViewUtils.inject in onCreate, not by findViewById; the bank popup drops down from
     * it.
     */
    @ViewInject(R.id.linearLayout_bank)
    private LinearLayout linearLayout_bank;
    private EditText nameEt;
    private EditText identifyEt;
    private EditText cardEt;

    private CustomProgressDialog mDialog = null;
    private FinalHttp fh = new FinalHttp();
    private PopupWindow popupWindowBank;
    /**
     * Bank entries from the server; stays null until getBankList gets a code 100 reply, and both
     * the popup adapter and the item click read it.
     */
    private List<BankIndex> bankList;
    /**
     * Starts empty and is set only by a popup pick, so the submit check on it keeps any request
     * from going out before a bank has been chosen.
     */
    private String bankName = "";
    /**
     * Index of the chosen BankIndex, sent as the "index" request parameter; it keeps its default 0
     * until a bank is picked.
     */
    private int index;

    BankListAdapter bankListAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        // Must come after setContentView, because the annotated fields are looked up in the layout
        // set just above.
        ViewUtils.inject(this);
        getViews();
    }

    private void getViews() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        nameEt = (EditText) findViewById(R.id.nameEt);
        identifyEt = (EditText) findViewById(R.id.identifyEt);
        cardEt = (EditText) findViewById(R.id.cardEt);
        cashButton = (Button) findViewById(R.id.cashButton);
        cashButton.setOnClickListener(this);
        bankTv = (TextView) findViewById(R.id.bankTv);
        bankTv.setOnClickListener(this);
        // The list is requested once per creation, so the picker shows it only if this reply has
        // arrived before the user opens it.
        getBankList();
    }

    private void getBankList() {
        AjaxParams params = new AjaxParams();
        // Each request sends a fresh 5-character random key together with the value
        // StringUtils.getCode derives from it.
        String key = StringUtils.getRandomForLen(5);
        params.put("key", key);
        params.put("code", StringUtils.getCode(key));
        fh.post(ServerUrl.getBankIndex, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject object = new JSONObject(t.toString());
                    int code = object.getInt("code");
                    // Any other code, or a body that is not JSON, leaves bankList as it was.
                    if (code == 100) {
                        bankList = BankIndex.getBankIndexFromJson(t
                                .toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cashButton:
                String payName = nameEt.getText().toString();
                String idCard = identifyEt.getText().toString();
                String cardNumber = cardEt.getText().toString();
                // The checks run in order and only the first failing one shows its toast; for
                // example, a 15-character card number stops at the length check even if no bank
                // was picked.
                if (StringUtils.isEmpty(payName)) {
                    CustomToast.showToast(this, "姓名不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isEmpty(idCard)) {
                    CustomToast.showToast(this, "身份证号码不能为空", Toast.LENGTH_SHORT);
                } else if (StringUtils.isEmpty(cardNumber)) {
                    CustomToast.showToast(this, "银行卡号码不能为空", Toast.LENGTH_SHORT);
                } else if (cardNumber.length() < 16) {
                    CustomToast.showToast(this, "请输入正确的银行卡号", Toast.LENGTH_SHORT);
                } else if (StringUtils.isEmpty(bankName)) {
                    CustomToast.showToast(this, "开户银行不能为空", Toast.LENGTH_SHORT);
                } else if (!StringUtils.isEmpty(idCard) ) {
                    if (!IdcardUtils.validateCard(idCard, true)) {
                        CustomToast.showToast(this, "请输入正确的身份证号码!", Toast.LENGTH_SHORT);
                    } else {
                        getBindBank(payName, idCard, bankName, cardNumber);
                    }
                }
                break;
            case R.id.bankTv:
                showPopBankList(bankTv);
                break;
            default:
                break;
        }
    }

    private void showPopBankList(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(
                R.layout.popuwindow_banklist, null);

        // A new popup is built on every tap; passing true makes it focusable so the list receives
        // touches.
        popupWindowBank = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindowBank.setFocusable(true);
        popupWindowBank.setOutsideTouchable(true);
        // A background drawable is set alongside setOutsideTouchable so that touches outside the
        // popup close it.
        popupWindowBank.setBackgroundDrawable(new BitmapDrawable());

        ListView bankLv = (ListView) contentView.findViewById(R.id.bankLv);

        bankLv.setAdapter(new BankListAdapter(
                getApplicationContext(), bankList));
        bankLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                popupWindowBank.dismiss();
                // arg2 is the clicked position, which matches bankList because the adapter was
                // built from that same list.
                BankIndex bankIndex = bankList.get(arg2);
                index = bankIndex.getIndex();
                bankName = bankIndex.getBankName();
                bankTv.setText(bankIndex.getBankName());
            }
        });
        popupWindowBank.showAsDropDown(linearLayout_bank);
    }

    private void getBindBank(final String payName, String idCard,
                             String bankName, String cardNumber) {
        AjaxParams params = new AjaxParams();
        String key = StringUtils.getRandomForLen(5);
        params.put("key", key);
        params.put("code", StringUtils.getCode(key));
        // The member ID comes from the application's memberEntity, and concatenating it with an
        // empty string gives the text form AjaxParams takes.
        params.put("memberId", LorratiaApplication.getInstance().memberEntity.getTmId() + "");
        params.put("cardholder", payName);
        params.put("idetityCard", idCard);
        params.put("index", index + "");
        params.put("bankCard", cardNumber);
        fh.post(ServerUrl.bindBank, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // Guarded because mDialog may be null when the reply arrives.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (t != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(t
                                .toString());
                        // Code 100 means the card is bound: toast and close so the previous screen
                        // shows again; any other code shows the server's desp text and keeps the
                        // form open.
                        if (jsonObject.getInt("code") == 100) {
                            CustomToast
                                    .showToast(BankCardBindActivity.this,
                                            "绑定成功", 0);
                            finish();
                        } else {
                            CustomToast.showToast(BankCardBindActivity.this,
                                    jsonObject.getString("desp"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or that lacks code or desp, lands here
                        // and gets the generic failure toast.
                        e.printStackTrace();
                        CustomToast.showToast(BankCardBindActivity.this,
                                "操作失败，请稍后再试", Toast.LENGTH_SHORT);
                    }
                } else {
                    CustomToast.showToast(BankCardBindActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogUtils.d(strMsg);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                CustomToast.showToast(BankCardBindActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each analytics onResume here is paired with an onPause call in onPause below, so both
        // services can time the visit.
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
