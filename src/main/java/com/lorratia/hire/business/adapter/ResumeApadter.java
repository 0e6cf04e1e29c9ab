/*
 * Shows resume beans in a list through ResumeItemView rows, each built anew and bound to the bean
 * at its position. Tapping anywhere on a row looks up the member by the bean's member id via the
 * application singleton. It then starts RecommendUserInfoActivity with that member as "entity" and
 * "init" set to this adapter's name. setResume swaps in a new list and redraws, and a null list
 * counts as empty.
 */
package com.lorratia.hire.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.business.view.itemview.ResumeItemView;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.ui.RecommendUserInfoActivity;

import java.util.List;

public class ResumeApadter extends BaseAdapter {
	private Context mContext;
	private List<ResumeModel.ResumeBean> mResumeList;

	public ResumeApadter(Context context, List<ResumeModel.ResumeBean> resumeList) {
		mContext = context;
		mResumeList = resumeList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so a fresh row is built and gets its own listener on every
		// call.
		ResumeItemView convertView2 = new ResumeItemView(mContext, parent);
		convertView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is final so the listener can read the bean at that position when the
				// row is tapped, not when it was built.
				MemberEntity entity = LorratiaApplication.getInstance().getMemberById(getItem(position).getMemberId());
				Intent intent = new Intent(mContext, RecommendUserInfoActivity.class);
				intent.putExtra("entity", entity);
				intent.putExtra("init", "ResumeApadter");
				mContext.startActivity(intent);
			}
		});
		convertView2.setResume(getItem(position));
		return convertView2;
	}

	public void setResume(List<ResumeModel.ResumeBean> resumeList) {
		// The caller's list is held by reference, not copied.
		mResumeList = resumeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResumeList != null ? mResumeList.size() : 0;
	}

	@Override
	public ResumeModel.ResumeBean getItem(int position) {
		return mResumeList != null ? mResumeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mResumeList != null ? position : 0;
	}
}
