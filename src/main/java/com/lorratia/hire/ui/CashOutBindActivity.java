/*
 * Offers two rows for binding a payout account, Alipay or bank card, and starts the matching
 * binding screen when one is tapped; back closes it. It keeps no state of its own, and the
 * analytics calls in onResume and onPause bracket each visit.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorratia.hire.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class CashOutBindActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private LinearLayout zhifubaoLl;
	private LinearLayout bankcardLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cashout_bind);
		getViews();
	}
	
	public void getViews(){
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		zhifubaoLl = (LinearLayout)findViewById(R.id.zhifubaoLl);
		bankcardLl = (LinearLayout)findViewById(R.id.bankcardLl);
		zhifubaoLl.setOnClickListener(this);
		bankcardLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zhifubaoLl:
			// No extras are passed and no result is awaited, so this screen never learns whether
			// the binding succeeded.
			startActivity(new Intent(this, AlipayBindActivity.class));
			break;
		case R.id.bankcardLl:
                // Bank card binding opens BankCardBindActivity (layout activity_add_card).
                Intent card = new Intent(this, BankCardBindActivity.class);
                startActivity(card);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
