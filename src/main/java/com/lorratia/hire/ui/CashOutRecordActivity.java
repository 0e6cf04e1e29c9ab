/*
 * Loads the current member's cash-out records from the server once, when the screen is created,
 * and shows each one as a row with its amount, date and status text. The request runs
 * asynchronously; its success callback replaces the record list and refreshes the adapter, and its
 * failure callback only closes the dialog and shows a toast. The adapter holds no data of its own
 * and reads the activity's list field on every call. That is why replacing the list reference is
 * enough for new rows to appear.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.CashOutRecordEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 提现记录：金额、申请时间和审核/支付状态
 */
public class CashOutRecordActivity extends Activity {

	private ImageView back;
	private ListView recordLv;
	private TextView noRecordTv;
	private CustomProgressDialog mDialog = null;
	/**
	 * Starts empty so the adapter reports zero rows until the request returns; the success
	 * callback swaps in a new list rather than filling this one.
	 */
	private List<CashOutRecordEntity> list = new ArrayList<CashOutRecordEntity>();
	private RecordAdapter adapter = new RecordAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashout_record);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recordLv = (ListView) findViewById(R.id.recordLv);
		recordLv.setAdapter(adapter);
		noRecordTv = (TextView) findViewById(R.id.noRecordTv);
		mDialog = new CustomProgressDialog(this);
		// Runs only from onCreate, so the list is fetched once per activity instance and never
		// refreshed while the screen stays open.
		getCashRecords();
	}

	private void getCashRecords() {
		mDialog.show();
		AjaxParams params = new AjaxParams();
		// The random 5-character key and the code derived from it by StringUtils.getCode go
		// together as a pair, the same scheme the other requests use.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		// Reads the id from the application's member entity, so this screen expects that entity to
		// be set before it opens.
		params.put("memberId", LorratiaApplication.getInstance().memberEntity.getTmId() + "");
		new FinalHttp().post(ServerUrl.getCashRecords, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				mDialog.dismiss();
				// Assigning a new list works because getCount and getView read the list field
				// itself, not a copy taken at adapter creation.
				list = CashOutRecordEntity.getRecordList(t.toString());
				adapter.notifyDataSetChanged();
				// Shows the empty hint only after a successful response with no records.
				noRecordTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the list keeps its previous contents and the empty hint is left
				// unchanged.
				mDialog.dismiss();
				CustomToast.showToast(CashOutRecordActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		});
	}

	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as it is, and all three texts are overwritten below,
			// so no value from an earlier row remains.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_cashout_record, parent, false);
			}
			CashOutRecordEntity entity = list.get(position);
			((TextView) convertView.findViewById(R.id.cashTv)).setText("提现" + entity.getCash() + "元");
			((TextView) convertView.findViewById(R.id.dateTv)).setText(entity.getAddDate());
			((TextView) convertView.findViewById(R.id.statusTv)).setText(entity.getStatusStr());
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The two analytics agents are paired with the onPause calls below to track this screen's
		// sessions.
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
