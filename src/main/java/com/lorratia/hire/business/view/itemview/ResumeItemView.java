/*
 * Shows one resume row in a list and handles its two buttons. The constructor inflates the row
 * layout, injects the annotated fields, and sets this view as the listener for the add and talk
 * buttons. setResume binds a ResumeBean that onClick later reads, so it must be called before any
 * click. Both buttons first check login; a logged-in user can publish the bean as a new candidate
 * or start a RongIM private chat.
 */
package com.lorratia.hire.business.view.itemview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.activity.LoginBusActivity;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalBitmap;

/**
 * 简历列表条目Item
 * 
 * 
 */
public class ResumeItemView extends LinearLayout implements View.OnClickListener {

	@ViewInject(id = R.id.text_business_resumeitem_name)
	private TextView mTxtName;
	@ViewInject(id = R.id.text_business_resumeitem_city)
	private TextView mTxtCity;
	@ViewInject(id = R.id.text_business_resumeitem_position)
	private TextView mTxtPosition;
	@ViewInject(id = R.id.text_business_resumeitem_distince)
	private TextView mTxtDistince;
	@ViewInject(id = R.id.text_business_resumeitem_education)
	private TextView mTxtEdu;
	@ViewInject(id = R.id.text_business_resumeitem_exper)
	private TextView mTxtExper;
	@ViewInject(id = R.id.image_business_resumeitem_pic)
	private ImageView mPic;
	@ViewInject(id = R.id.btn_business_resumeitem_add_candidate)
	private Button mBtnAddCandidate;
	@ViewInject(id = R.id.layout_resumeitem_distance)
	private LinearLayout mLayoutDistance;
	@ViewInject(id = R.id.btn_business_resumeitem_talk)
	private ImageButton mBtnTalk;
	private ResumeModel.ResumeBean mBean;
	
	Handler mHandler;
	
	private FinalBitmap fb;

	public ResumeItemView(Context context, ViewGroup parent) {
		super(context);
		init(parent);
		// The Handler is bound to the looper of the constructing thread and is used only to post
		// the chat start from onClick.
		mHandler = new Handler();
	}

	private void init(ViewGroup parent) {
		// attachToRoot is false, so the inflated row takes its layout params from parent, but
		// addView attaches it to this LinearLayout instead.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_business_resume, parent, false);
		InjectUtils.inject(view, this);
		addView(view);
		mBtnAddCandidate.setOnClickListener(this);
		mBtnTalk.setOnClickListener(this);
		
		fb = new FinalLoad().initFinalBitmap(getContext());
	}
	
	/**
	 * Sex comes from LorratiaApplication.getMemberById; setResume treats 1 as the girl placeholder
	 * and any other value as the boy placeholder.
	 */
	public int getSex(String memberId){
		return LorratiaApplication.getInstance().getMemberById(memberId).getTmSex();
	}

	public void setResume(ResumeModel.ResumeBean bean) {
		this.mBean = bean;
		// A remote picture is shown only with a loader and a pic string, using the default
		// background while loading and on failure; otherwise a sex-based placeholder is used.
		if (fb != null && StringUtils.isNotNull(bean.getPic())) {
			fb.configLoadingImage(R.drawable.bg_b_pic_default);
			fb.configLoadfailImage(R.drawable.bg_b_pic_default);
			fb.display(mPic, bean.getPic());
		}else{
			if (getSex(bean.getMemberId()) == 1) {
				mPic.setImageResource(R.drawable.page_three_girl_press);
			}else{
				mPic.setImageResource(R.drawable.page_three_boy_press);
			}
		}
		mTxtName.setText(getStr(bean.getName()));
		mTxtCity.setText(getStr(bean.getCity()));
		mTxtPosition.setText(getStr(bean.getStation()));
		// Education is always blank here, whatever the bean holds.
		mTxtEdu.setText("");
		mTxtExper.setText(getStr(bean.getExperience()));
		// When a distance exists, it is cut to an int before formatting, so 12.7 is passed as 12.
		// When it does not exist, INVISIBLE hides the block but keeps its space in the row.
		if (bean.getDistance() != null) {
			mLayoutDistance.setVisibility(View.VISIBLE);
			mTxtDistince.setText(StringUtils.getDistance(bean.getDistance().intValue()));
		} else {
			mLayoutDistance.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps null to the empty string and leaves other strings as they are.
	 */
	private String getStr(String str) {
		return str == null ? "" : str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_business_resumeitem_add_candidate:
			
			// Adding a candidate requires login; only then is the bean published on MessageCenter,
			// and otherwise LoginBusActivity opens.
			if (LoginHelper.getInstance().isHasLogin()) {
				MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_ADD_CANDIDATE, mBean);
			} 
			else {
				Intent intent=new Intent(getContext(),LoginBusActivity.class);
				getContext().startActivity(intent);
			}
			
			break;
		case R.id.btn_business_resumeitem_talk:
			// For a logged-in user, the chat opens only while the application's imConnected flag
			// is set. reconnect runs first, and the chat start is posted to the handler so it runs
			// after this click returns. Without the flag a toast appears, and without login
			// LoginBusActivity opens.
			if (LoginHelper.getInstance().isHasLogin()) {
				if (LorratiaApplication.getInstance().imConnected) {
					LorratiaApplication.getInstance().reconnect();
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							RongIM.getInstance().startPrivateChat(getContext(), mBean.getMemberId(), mBean.getName());	
						}
					});
					
				} 
				else {
					CustomToast.showToast(getContext(),"聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			} 
			else {
				Intent loginIntent=new Intent(getContext(),LoginBusActivity.class);
				getContext().startActivity(loginIntent);
			}
			break;
		default:
			break;
		}
	}
}
