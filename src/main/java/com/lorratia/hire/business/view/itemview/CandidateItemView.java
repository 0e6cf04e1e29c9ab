/*
 * Shows one candidate row in a list and handles its two buttons. The constructor inflates the row
 * layout, lets InjectUtils fill the annotated fields, and makes this view the listener for both
 * buttons. setCandidate binds a CandidateBean, and onClick later reads it, so setCandidate must be
 * called before any click. The remove button passes the bean to MessageCenter. The talk button
 * opens the login screen, shows a toast, or starts a RongIM private chat with the candidate.
 */
package com.lorratia.hire.business.view.itemview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.lorratia.hire.business.model.CandidateModel;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalBitmap;

/**
 * 候选人简历列表条目Item
 *
 */
public class CandidateItemView extends FrameLayout implements View.OnClickListener {

	@ViewInject(id = R.id.text_business_candidateitem_name)
	private TextView mTxtName;
	@ViewInject(id = R.id.text_business_candidateitem_city)
	private TextView mTxtCity;
	@ViewInject(id = R.id.text_business_candidateitem_position)
	private TextView mTxtPosition;
	@ViewInject(id = R.id.text_business_candidateitem_distince)
	private TextView mTxtDistince;
	@ViewInject(id = R.id.text_business_candidateitem_education)
	private TextView mTxtEdu;
	@ViewInject(id = R.id.text_business_candidateitem_exper)
	private TextView mTxtExper;
	@ViewInject(id = R.id.image_business_candidateitem_pic)
	private ImageView mPic;
	@ViewInject(id = R.id.btn_business_candidateitem_remove_candidate)
	private Button mBtnAddCandidate;
	@ViewInject(id = R.id.layout_candidateitem_distance)
	private LinearLayout mLayoutDistance;
	@ViewInject(id = R.id.btn_business_candidateitem_talk)
	private ImageButton mBtnTalk;
	private CandidateModel.CandidateBean mBean;
	
	Handler mHandler;
	
	private FinalBitmap fb;
	
	@ViewInject(id = R.id.linear_click)
	private LinearLayout linear_click;

	public CandidateItemView(Context context, ViewGroup parent) {
		super(context);
		init(parent);
		// The Handler is tied to the looper of the thread that builds the view, normally the UI
		// thread, and onClick uses it to defer starting a chat.
		mHandler = new Handler();
	}

	private void init(ViewGroup parent) {
		// Inflating against parent with attachToRoot false gives the row root layout params that
		// suit the list parent without adding it there; addView then places it inside this
		// FrameLayout.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_business_candidate, parent, false);
		InjectUtils.inject(view, this);
		addView(view);
		mBtnAddCandidate.setOnClickListener(this);
		mBtnTalk.setOnClickListener(this);
		
		fb = new FinalLoad().initFinalBitmap(getContext());
	}
	
	/**
	 * Reads the member's sex through LorratiaApplication.getMemberById; in setCandidate a value of
	 * 1 picks the girl placeholder and any other value picks the boy placeholder.
	 */
	public int getSex(String memberId){
		return LorratiaApplication.getInstance().getMemberById(memberId).getTmSex();
	}

	public void setCandidate(CandidateModel.CandidateBean bean) {
		this.mBean = bean;
		// A remote picture is loaded only when the FinalBitmap loader exists and the bean has a
		// pic string. The default background shows while loading and on failure. In every other
		// case a sex-based placeholder is set directly.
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
		// The education text is always cleared, and the bean is not read for it.
		mTxtEdu.setText("");
		mTxtExper.setText(getStr(bean.getExperience()));
		// Distance is optional. When present, it is cut to an int before StringUtils.getDistance
		// formats it; a value of 3.9, for example, is passed as 3. When absent, the block is
		// INVISIBLE rather than GONE, so the row keeps its space.
		if (bean.getDistance() != null) {
			mLayoutDistance.setVisibility(View.VISIBLE);
			mTxtDistince.setText(StringUtils.getDistance(bean.getDistance().intValue()));
		} else {
			mLayoutDistance.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * A null value becomes the empty string; any other value passes through unchanged.
	 */
	private String getStr(String str){
		return str == null ? "" : str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_business_candidateitem_remove_candidate:
			// The remove button only publishes the bound bean on MessageCenter; the row itself
			// does not change.
			MessageCenter.getInstance().sendMessage(BusinessConstant.MESSAGE_BUSINESS_DEL_CANDIDATE, mBean);
			break;
		case R.id.btn_business_candidateitem_talk:
			// A user who is not logged in is sent to LoginBusActivity. For a logged-in user, the
			// chat starts only if the application's imConnected flag is set. reconnect is called
			// first, and the chat start is then posted to the handler, so it runs on a later pass
			// of the looper rather than inside this click.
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
					// This toast is the only feedback when the imConnected flag is not set; no
					// retry is attempted.
					CustomToast.showToast(getContext(), "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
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
