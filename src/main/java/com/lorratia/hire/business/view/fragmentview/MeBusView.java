/*
 * Shows the business "me" page: a profile header above a two-page ViewPager, with one page for the
 * job list and one for personal details. The constructor inflates the layout, injects the
 * annotated fields, wires the click and page listeners, installs the adapter, loads the avatar and
 * profile text, and then shows the job list. Tab buttons move the pager and recolor the tabs. A
 * swipe recolors them through onPageSelected. Tapping the avatar either starts a photo upload or
 * opens login, depending on login state. The public refresh methods forward to the adapter's page
 * views.
 */
package com.lorratia.hire.business.view.fragmentview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.activity.LoginBusActivity;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.business.activity.SettingBusActivity;
import com.lorratia.hire.business.adapter.MeBusAdapter;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import net.tsz.afinal.FinalBitmap;

public class MeBusView extends BaseFragmentView implements View.OnClickListener, ViewPager.OnPageChangeListener{

	@ViewInject(id=R.id.btn_b_me_joblist)
	private Button mBtnJoblist;
	@ViewInject(id=R.id.line_b_me_joblist)
	private View mLineJsoblist;
	
	@ViewInject(id=R.id.btn_b_me_personal)
	private Button mBtnPersonal;
	@ViewInject(id=R.id.line_b_me_personal)
	private View mLinePersonal;
	
	@ViewInject(id=R.id.btn_b_me_setting)
	private ImageButton mBtnSetting;
	@ViewInject(id=R.id.img_b_me_pic)
	private CircleImageView mPic;
	
	@ViewInject(id=R.id.text_b_me_simname)
	private TextView mTxtSimname;
	
	@ViewInject(id=R.id.text_b_me_position)
	private TextView mTxtPosition;
	
	
	@ViewInject(id=R.id.vpage_business_see)
	private ViewPager vPager;
	
	private FinalBitmap mFb;
	private MeBusAdapter fragmentAdapter;
	/**
	 * Fixed when the view is built, so every avatar upload started from this instance sends the
	 * same millisecond-based file name, both in the broadcast and to the photo dialog.
	 */
	final String image_file =System.currentTimeMillis() + ".jpg";
	
	
	@Override
	protected String getPageName() {
		return "MeBusView";
	}
	public MeBusView(Context context) {
		super(context);
		init();
	}
	private void init() {
		// Inflated with a null root, so the XML root's layout params are dropped; the addView call
		// below supplies match-parent params instead.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_business_me, null);
		// Must run before any injected field is touched, because each of them stays null until
		// injection fills it.
		InjectUtils.inject(view, this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
		mBtnJoblist.setOnClickListener(this);
		mBtnPersonal.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
		mPic.setOnClickListener(this);
		vPager.setOnPageChangeListener(this);
		
		fragmentAdapter = new MeBusAdapter(context);
		vPager.setAdapter(fragmentAdapter);
		
		mFb=new FinalLoad().initFinalBitmap(context);
		// The default image is set first so the avatar has a picture when the user is logged out.
		// When logged in, BitmapUtils loads the custom image and shows the same drawable while
		// loading or on failure.
		mPic.setImageResource(R.drawable.pic);
		if(LoginHelper.getInstance().isHasLogin()){
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();  
		         displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.pic));  
		         displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.pic));  
		         BitmapUtils bu = new BitmapUtils(context);
			bu.display(mPic,LorratiaApplication.getInstance().getCustomImg(),displayConfig);
		}
		// FinalBitmap may also load the unit picture into the same avatar view, so whichever load
		// finishes last is the image that remains.
		asycPersonaalInfoThisPage();
		// Moves the pager to page 0 and highlights that tab directly, because setCurrentItem does
		// not fire onPageSelected when the pager is already on that page.
		jobListClicked();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_b_me_setting:	

			Intent intent=new Intent();
			intent.setClass(context, SettingBusActivity.class);
			context.startActivity(intent);
			
			break;
		case R.id.img_b_me_pic:
			// The receiver of the broadcast and the dialog get the same file name. The dialog is
			// shown on the main activity's static instance, not on this view's context.
			if(LoginHelper.getInstance().isHasLogin()){
			Intent intent_up = new Intent("com.lorratia.business.photo.up");
			intent_up.putExtra("image_file", image_file);
			context.sendBroadcast(intent_up);
			ImageUtils.showAddPhotoDialog(MainBusActivity.instance, image_file);
			}else{
				// A tap on the avatar while logged out only opens the login screen.
				Intent loginIntent=new Intent(getContext(),LoginBusActivity.class);
        		getContext().startActivity(loginIntent);
			}

			break;
			
		case R.id.btn_b_me_joblist:
			jobListClicked();
			break;
		case R.id.btn_b_me_personal:
			personalClicked();
			break;
		}
	}




	private void personalClicked() {
		vPager.setCurrentItem(1);
		personalSelected();
	}
	private void jobListClicked() {
		vPager.setCurrentItem(0);
		jobListSelected();
	}

	/**
	 * Mirror of jobListSelected: the chosen tab gets the page-selected color on its text and
	 * underline, and the other tab gets white text and a transparent underline.
	 */
	private void personalSelected() {
		mBtnJoblist.setTextColor(getResources().getColor(android.R.color.white));
		mLineJsoblist.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		mBtnPersonal.setTextColor(getResources().getColor(R.color.text_b_me_page_selected));
		mLinePersonal.setBackgroundColor(getResources().getColor(R.color.text_b_me_page_selected));
	}
	private void jobListSelected() {
		mBtnPersonal.setTextColor(getResources().getColor(android.R.color.white));
		mLinePersonal.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		mBtnJoblist.setTextColor(getResources().getColor(R.color.text_b_me_page_selected));
		mLineJsoblist.setBackgroundColor(getResources().getColor(R.color.text_b_me_page_selected));
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		// Any index other than 0 is treated as the personal page.
		if(arg0 == 0){
			jobListSelected();
		}else{
			personalSelected();
		}
	}
	
	/**
	 * Reads the profile from CoreDateManager's login info. The picture is loaded only when
	 * FinalBitmap exists and the path passes StringUtils.isNotNull. A relative path such as
	 * "/a.jpg" becomes ServerUrl.SERVERURL + "/a.jpg".
	 */
	private void asycPersonaalInfoThisPage(){
		//reflashing to personal
		String picStr=CoreDateManager.getInstance().getLoginInfo().getUnitPic();
		if(mFb!=null&&StringUtils.isNotNull(picStr)){
			mFb.configLoadingImage(R.drawable.bg_b_pic_default);
			mFb.configLoadfailImage(R.drawable.bg_b_pic_default);
			picStr=ServerUrl.SERVERURL+picStr;
			mFb.display(mPic, picStr);

		}
		mTxtSimname.setText(getStr(CoreDateManager.getInstance().getLoginInfo().getSimName()));
		mTxtPosition.setText(getStr(CoreDateManager.getInstance().getLoginInfo().getPosition()));
	}

	/**
	 * Turns null into "" so the name and position fields are cleared instead of being given null.
	 */
	private String getStr(String value){
		return value == null?"" : value;
	}
	
	/**
	 * Refreshes the header first, then the personal page's own content.
	 */
	public void reflashPersonal(){
		asycPersonaalInfoThisPage();
		fragmentAdapter.getPersonalView().reflash();
	}
	/**
	 * Touches only the job list page; the header is left as it is.
	 */
	public void reflashJobList(){
		fragmentAdapter.getJoblistView().reflash();
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d("Meiko", "MeBusView ==> onResume");
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
}
