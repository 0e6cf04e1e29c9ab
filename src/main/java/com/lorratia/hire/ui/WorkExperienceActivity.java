/*
 * Fragment that shows the logged-in member's work-experience entries in a list and sends taps to
 * the add and edit screens. onCreateView inflates the layout, opens the "login" preferences and
 * wires every button through getViews. onResume then calls loadData, which posts to the
 * history-jobs endpoint and, on a non-null reply, parses it into list and binds a fresh
 * WorkListAdapter. The list field is shared state: onItemClick reads the same entries the adapter
 * was built from, so the two are reassigned together.
 */
package com.lorratia.hire.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.WorkListAdapter;
import com.lorratia.hire.entity.TbWorkExperience;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.XListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WorkExperienceActivity extends Fragment implements OnClickListener,OnItemClickListener{

	TextView btn_add_work_data,btn_add_work_experience,btn_add_work;
	XListView workListView;
	ImageView btn_back,add_work_imageView;
	private CustomProgressDialog mDialog = null;
	private View mView;
	FinalHttp fh = new FinalHttp();
	SharedPreferences spf;
	private WorkListAdapter adapter;
	/**
	 * Starts empty and is replaced, not appended to, on each successful load; item clicks index
	 * into whichever instance is current.
	 */
	List <TbWorkExperience> list = new ArrayList<TbWorkExperience>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_work_experience, container, false);
		// The "login" preferences supply tmId in loadData; onCreateView always runs before
		// onResume in the fragment lifecycle, so spf is set before the first load.
		spf = getActivity().getSharedPreferences("login", getActivity().MODE_PRIVATE);
		getViews();
		return mView;
	}
	public void getViews(){
		mDialog = new CustomProgressDialog(getActivity());
		btn_back = (ImageView)mView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		add_work_imageView = (ImageView)mView.findViewById(R.id.add_work_imageView);
		add_work_imageView.setOnClickListener(this);
		btn_add_work_data = (TextView)mView.findViewById(R.id.btn_add_work_data);
		btn_add_work_data.setOnClickListener(this);
		btn_add_work_experience = (TextView)mView.findViewById(R.id.btn_add_work_experience);
		btn_add_work_experience.setOnClickListener(this);
		btn_add_work = (TextView)mView.findViewById(R.id.btn_add_work);
		btn_add_work.setOnClickListener(this);
		workListView = (XListView) mView.findViewById(R.id.work_list_view);
		// Pull-to-refresh is off; the list is reloaded from onResume instead.
		workListView.setPullRefreshEnable(false);
		workListView.setOnItemClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
	    MobclickAgent.onResume(getActivity());
	    TCAgent.onResume(getActivity());
		// Runs on every resume, so coming back from the add or edit screen fetches the list again
		// and shows the change.
		loadData();
	}
	
	private void loadData() {
		AjaxParams params = new AjaxParams();
		// A new five-character random key is generated for each request and sent with the code
		// StringUtils.getCode derives from it, so each request carries its own pair.
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		// A missing tmId falls back to 0, sent as the string "0"; the int becomes text by string
		// concatenation.
		params.put("memberId",spf.getInt("tmId", 0)+"");
		fh.post(ServerUrl.getHistoryJobs, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				System.out.println(t);
				mDialog.dismiss();
				System.out.println(t);
				// A null reply gets the same toast as a network failure; any other reply is
				// converted with toString and parsed.
				if(t != null){
					list = TbWorkExperience.getList(t.toString());
					// A new adapter over the new list is set each time rather than updating the
					// old one, which keeps the adapter and the list field pointing at the same
					// data.
					adapter = new WorkListAdapter(getActivity(), list);
					workListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					CustomToast.showToast(getActivity(), "获取失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mDialog.dismiss();
				CustomToast.showToast(getActivity(), "获取失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// These only swap the two tab backgrounds.
		case R.id.btn_add_work_data:
			btn_add_work_data.setBackgroundResource(R.drawable.icon);
			btn_add_work_experience.setBackgroundResource(R.drawable.bj_bj);
			break;
		case R.id.btn_add_work_experience:
			btn_add_work_experience.setBackgroundResource(R.drawable.icon);
			btn_add_work_data.setBackgroundResource(R.drawable.bj_bj);
			break;
		// Falls through: both the text button and the image open AddWorkActivity.
		case R.id.btn_add_work:
		case R.id.add_work_imageView:
			startActivity(new Intent(getActivity(),AddWorkActivity.class));
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(),ModifyWorkActivity.class);
		// The click position is reduced by one before indexing, so position 1 opens list entry 0.
		// The whole entry is passed under the key "workExperience" for ModifyWorkActivity.
		intent.putExtra("workExperience", list.get(position-1));
		startActivity(intent);
	}
	@Override
	public void onPause() {
		super.onPause();
	    // Closes the analytics sessions opened in onResume, so each pause is paired with a resume.
	    MobclickAgent.onPause(getActivity());
	    TCAgent.onPause(getActivity());
	}
}
