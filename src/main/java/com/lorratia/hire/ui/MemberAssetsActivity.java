package com.lorratia.hire.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.AssetsListAdapter;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.TbMemberScore;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/***
 * 会员猫币明细
 */
public class MemberAssetsActivity extends FinalActivity implements
		View.OnClickListener {
	@ViewInject(id = R.id.btn_back)
	ImageView btnBack;
	@ViewInject(id = R.id.assets_list_view)
	XListView assetsListView;
	@ViewInject(id = R.id.member_head_view)
	ImageView memberHeadView;
	@ViewInject(id = R.id.phone_view)
	TextView phone_view;
	@ViewInject(id = R.id.maobi_view)
	TextView tvMaobiView;
	private AssetsListAdapter assetsListAdapter;
	private FinalBitmap fb;
	private FinalLoad load;
	/**
	 * Page numbers start at 1; refresh resets to 1 and load-more advances by one.
	 */
	private int pageIndex = 1;
	private CustomProgressDialog mDialog = null;
	FinalHttp fh = new FinalHttp();
	private SharedPreferences spf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_assets);
		spf = getSharedPreferences("login", Context.MODE_PRIVATE);
		load = new FinalLoad();
		fb = load.initFinalBitmap(this);

		initView();
		loadListData();
	}

	private void initView() {
		mDialog = new CustomProgressDialog(this);
		btnBack.setOnClickListener(this);
		String pic = spf.getString("tmPic", "");
		// The avatar loads only when a picture URL is saved; the empty default leaves the layout's
		// image in place.
		if (fb != null && !"".equals(pic)) {
			fb.configLoadfailImage(R.drawable.pic);
			fb.display(memberHeadView, pic, R.drawable.pic, R.drawable.pic);
		}
		assetsListAdapter = new AssetsListAdapter(this,
				new ArrayList<TbMemberScore>());
		assetsListView.setAdapter(assetsListAdapter);

		assetsListView.setPullLoadEnable(true);
		assetsListView.setPullRefreshEnable(true);
		assetsListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadListData();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request and is rolled back on failure, so a
				// failed load-more requests that page again on the next attempt.
				pageIndex = pageIndex + 1;
				loadListData();
			}
		});
	}

	public void loadListData() {
		mDialog.show();
		AjaxParams params = new AjaxParams();
		String api_code = StringUtils.getRandomForLen(5);
		params.put("key", api_code);
		params.put("code", StringUtils.getCode(api_code));
		params.put("page", String.valueOf(pageIndex));
		// Without a saved member id this sends 0.
		params.put("memberId",
				new StringBuilder(String.valueOf(spf.getInt("tmId", 0)))
						.toString());
		fh.post(ServerUrl.myScore, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				mDialog.dismiss();
				System.out.println(t);
				// Both pull states are stopped on every response, since the same request serves
				// refresh and load-more.
				assetsListView.stopRefresh();
				assetsListView.stopLoadMore();
				if (t != null) {
					List<TbMemberScore> list = TbMemberScore
							.getMemberScoresList(t.toString());
					// Page 1 replaces the list; later pages append to it.
					if (pageIndex == 1) {
						assetsListAdapter.clear();
					}

					assetsListAdapter.addData(list);
					assetsListAdapter.notifyDataSetChanged();
					phone_view.setText(getSharedPreferences("login",MODE_PRIVATE).getString(LoginSPF.tmMobile.toString(), null));
					if (list.size() > 0) {
						// The balance is read from the first record of the page, so an empty page
						// leaves the previous balance shown.
						tvMaobiView.setText("猫币:"+list.get(0).getTmsTotal());
					}
				} else {
					CustomToast.showToast(MemberAssetsActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mDialog.dismiss();
				if (pageIndex > 1) {
					pageIndex = pageIndex - 1;
				}
				assetsListView.stopRefresh();
				assetsListView.stopLoadMore();

				CustomToast.showToast(MemberAssetsActivity.this, "获取失败，请稍后再试", Toast.LENGTH_SHORT);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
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
