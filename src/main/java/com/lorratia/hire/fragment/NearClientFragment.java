/*
 * Hosts two swipeable pages, TopicFragment and LinChangFragment, under a pair of tab labels,
 * together with the signed-in user's round avatar, a publish button and a sex filter popup.
 * onCreateView injects the annotated views with xUtils, then init wires the tabs and restores the
 * filter label, initPhoto loads the avatar, and initView sets up the pager and the button
 * listeners. Tab taps and swipes both go through tabShape, which restyles the labels and shows the
 * publish button on the first page and the filter button on the second. A filter choice is saved
 * in the "config" preferences and announced by broadcast; login and logout broadcasts update the
 * avatar.
 */
package com.lorratia.hire.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.SexListAdapter;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.ui.FrmPublishmsg;
import com.lorratia.hire.ui.PersonCenterActivity;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.tsz.afinal.FinalBitmap;

/***
 * @ClassName: NearClientFragment 
 * @annotation 附近的人【招】
 */
public class NearClientFragment extends OverrideFragment {
	
	/**
	 * Root view returned by onCreateView; the annotated fields below are injected from it.
	 */
	private View mView;
	
	@ViewInject(R.id.near_client_left)
	private TextView near_client_left;
	
	@ViewInject(R.id.near_client_right)
	private TextView near_client_right;
	@ViewInject(R.id.near_viewPager)
	private ViewPager near_viewPager;
	
	@ViewInject(R.id.near_client_mine)
	private CircleImageView near_client_mine;
	
	@ViewInject(R.id.near_me_linearLayout)
	private LinearLayout near_me_linearLayout;//点击去“我”的一个View
	
	//添加“+”发布动态
	@ViewInject(R.id.add_layout)
    private FrameLayout add_layout;
    //筛选性别
    @ViewInject(R.id.sex_layout)
    private FrameLayout sex_layout;
    /**
     * Label of the current filter choice, restored from preferences in init.
     */
    @ViewInject(R.id.sex)
    private TextView sexTv;
    
    /**
     * Image loader from FinalLoad; used for avatar reloads in onResume and the login receiver.
     */
    private FinalBitmap fb;
	private FinalLoad load;
	
	//弹出筛选性别界面
    private PopupWindow popupWindowSex = null;
    /**
     * Built once in init from Constants.sexList and reused by the popup list.
     */
    private SexListAdapter sexListAdapter = null;
    //当前筛选的性别
    private int sex = -1;
    
    /**
     * The "config" preferences, which keep the filter label under the key sexText.
     */
    private SharedPreferences sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//这个mView就是rootView
		mView=inflater.inflate(R.layout.fragment_near_client, container, false);
		// Must run before init and the other setup calls, since they use the injected view fields.
		ViewUtils.inject(this, mView);
		
		load=new FinalLoad();
		fb=load.initFinalBitmap(getActivity());
		init();
		initPhoto();
		
		initView();
		
		return mView;
	}
	
	 
	private void init(){		
		
		// Starts with the left tab pressed, matching the pager's first page.
		tabShape("left","press");
		tabShape("right","nopress");
		near_client_left.setOnClickListener(new MyOnClickListener(0));
		near_client_right.setOnClickListener(new MyOnClickListener(1));
		near_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// MyOnClickListener ignores index 4, and initView later replaces this listener with one
		// that opens the person centre, because a view keeps a single click listener.
		near_me_linearLayout.setOnClickListener(new MyOnClickListener(4));
		
		sexListAdapter = new SexListAdapter(getActivity(), Constants.sexList);
		
		sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		// 顶部status，显示在textview上
        sexTv.setText(sp.getString("sexText", SexListAdapter.getSexText(sex)));
	}
	//初始化我头像
	private void initPhoto(){
		// loginSpf comes from the base fragment; when the stored picture fails
		// StringUtils.isNotNull or fb is null, no avatar is loaded here.
		String picture = loginSpf.getString(LoginSPF.tmPic.toString(), "");
		if (fb != null && StringUtils.isNotNull(picture)) {
			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
			displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.pic));
			displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.pic));
	        BitmapUtils bu = new BitmapUtils(getActivity());
	        // A non-null image path on the application's member entity takes priority over the
	        // stored picture; the pic drawable shows while loading and on failure.
	        if(LorratiaApplication.getInstance().memberEntity.getImageSdUrl() != null){	        	
	        	bu.display(near_client_mine, LorratiaApplication.getInstance().memberEntity.getImageSdUrl(), displayConfig);
			   }else {             			
				bu.display(near_client_mine, picture, displayConfig);
			}
	    }
	}
	
	//滑动切换
	private void initView() {
		// Uses the child fragment manager because the pages live inside this fragment; the state
		// adapter may destroy off-screen pages and recreate them from saved state.
		near_viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()){

			
			@Override
			public int getCount() {
				// With two pages, getItem is only asked for positions 0 and 1, so it never returns
				// null.
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				if (position == 0) {//话题
					fragment = new TopicFragment();
				} else if (position == 1) {//临场
					fragment = new LinChangFragment();
				} 
				return fragment;
			}
			
		});
        //添加发布动态的“＋”
        add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing requires the stored login flag; otherwise the base fragment's
                // redirectToLogin is called.
                if(loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)){
                	Intent intentAdd=new Intent(getActivity(),FrmPublishmsg.class);
                	startActivity(intentAdd);
                }else{
                	redirectToLogin();
                }
            }
        });
        //分类
        sex_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showPopSex(sex_layout);
            }
        });
        //去我
        near_me_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent meIntent = new Intent(getActivity(), PersonCenterActivity.class);
				startActivity(meIntent);
			}
		});
    
	}
	//显示popup
    private void showPopSex(View v) {
        // The popup and its list are built on the first call and reused after that, so the item
        // listener is set only once.
        if (popupWindowSex == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_sex, null);
            popupWindowSex = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true); 
            
            // Focusable, outside-touchable and given a background drawable, so a touch outside the
            // popup dismisses it.
            popupWindowSex.setFocusable(true);
            popupWindowSex.setOutsideTouchable(true);
            popupWindowSex.setBackgroundDrawable(new BitmapDrawable());
            
            ListView sexLv =(ListView) view.findViewById(R.id.sexLv);
            sexLv.setAdapter(sexListAdapter);
            sexLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					popupWindowSex.dismiss();
					sexTv.setText(sexListAdapter.getSexName(arg2));
					// Example: picking row 2 sets the label from getSexName(2) and sex from
					// getSex(2), saves the label text for that sex, then broadcasts the value in
					// the sex extra.
					sex = sexListAdapter.getSex(arg2);
					SharedPreferences.Editor editor = sp.edit();
                    editor.putString("sexText", SexListAdapter.getSexText(sex));
                    // commit writes synchronously, so the saved label is in place before the
                    // broadcast goes out.
                    editor.commit();	
                    Intent sexRefresh = new Intent("com.lorratia.hire.near.sex.refresh");
					sexRefresh.putExtra("sex", sex);
                    getActivity().sendBroadcast(sexRefresh);
				}
            	
			});
            
        }
        // Shown below the filter button that was passed in, on every call.
        popupWindowSex.showAsDropDown(v);
    }
	
	/**
	 * Indexes 0 and 1 map to pager pages; any other index, such as the 4 set in init, is ignored.
	 */
	private class MyOnClickListener implements View.OnClickListener{
        private int index = 0;
        public MyOnClickListener(int i){
            index = i;
        }
        @Override
        public void onClick(View v) {
        	if(index==0 || index==1){
        		// setCurrentItem also fires onPageSelected when the page actually changes, which
        		// applies the same styling, so taps and swipes end in the same state.
        		near_viewPager.setCurrentItem(index);
        		switch (v.getId()) {
				case R.id.near_client_left:
					tabShape("left","press");
					tabShape("right","nopress");
					break;
				case R.id.near_client_right:
					tabShape("left","nopress");
					tabShape("right","press");
					break;
				default:
					break;
				}
        	}
        }
    }
	
	/* 滑动翻页
     * */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the tab styling in step when the page changes by a swipe.
            switch (arg0) {
                case 0:
                    tabShape("left","press");
                    tabShape("right","nopress");
                    break;
                case 1:
                    tabShape("left","nopress");
                    tabShape("right","press");
                    break;
            }
        }

 }

	
	/**
	 * 点击后，改变标签样式
	 * @param position
	 * @param status
	 */
	private void tabShape(String position,String status){
        //右边操作
        if(position.equals("right")){
            // Pressing right shows the filter button and hides publish, and the left branch does
            // the reverse; a nopress call only restyles its label, and every caller pairs one
            // press with one nopress.
            if(status.equals("press")){
                near_client_right.setBackgroundResource(R.drawable.fragment_near_client_right_shape);
                near_client_right.setTextColor(getResources().getColor(R.color.banner_backbround_blue));

                sex_layout.setVisibility(View.VISIBLE);
                add_layout.setVisibility(View.GONE);
                
            }else{
                near_client_right.setBackgroundResource(R.drawable.fragment_near_client_right_press_shape);
                near_client_right.setTextColor(getResources().getColor(R.color.white));
            }
        }else{
            //左边操作
            if(status.equals("press")){
                // Any position other than "right" lands in this branch.
                near_client_left.setBackgroundResource(R.drawable.fragment_near_client_left_shape);
                near_client_left.setTextColor(getResources().getColor(R.color.banner_backbround_blue));
                sex_layout.setVisibility(View.GONE);
                add_layout.setVisibility(View.VISIBLE);
            }else{
                near_client_left.setBackgroundResource(R.drawable.fragment_near_client_left_press_shape);
                near_client_left.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
	
	/**
	 * Handles the login and logout actions; registered in onResume and unregistered only in
	 * onDestroy, so it also receives broadcasts while the fragment is paused.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
    		if(intent.getAction().equals("com.lorratia.hire.login.refresh")){
    			String picture = loginSpf.getString(LoginSPF.tmPic.toString(), "");
    			if (fb != null && StringUtils.isNotNull(picture)) {
    				// On login, the member's image path is shown through FinalBitmap with this
    				// bitmap as loading and failure image; otherwise the stored picture goes
    				// through BitmapUtils.
    				Bitmap loadBitmap = ImageUtils.readBitMap(getActivity(), R.drawable.pic);
    		        if(LorratiaApplication.getInstance().memberEntity.getImageSdUrl() != null){
        	        	fb.display(near_client_mine, LorratiaApplication.getInstance().memberEntity.getImageSdUrl(), loadBitmap, loadBitmap);
        		    }else {
        		    	BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
            			displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.pic));
            			displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.pic));
    			        BitmapUtils bu = new BitmapUtils(getActivity());
    			        bu.display(near_client_mine, picture, displayConfig);
        			}
    				
    	        }	
    		}else if(intent.getAction().equals("com.lorratia.hire.exit.login.refresh")){
    			// On logout the avatar falls back to the default pic drawable.
    			near_client_mine.setImageResource(R.drawable.pic);
    		}			
		}		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the avatar on each resume, but only when the member entity has an image path.
		if(LorratiaApplication.getInstance().memberEntity.getImageSdUrl() != null){
			Bitmap loadBitmap = ImageUtils.readBitMap(getActivity(), R.drawable.pic);
		    fb.display(near_client_mine, LorratiaApplication.getInstance().memberEntity.getImageSdUrl(), loadBitmap, loadBitmap);
   	    }
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.lorratia.hire.login.refresh");
		intentFilter.addAction("com.lorratia.hire.exit.login.refresh");
		getActivity().registerReceiver(receiver, intentFilter);
	}


	@Override
	protected String getPageName() {
		// Page name handed to the base fragment.
		return "NearClientFragment";
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onResume.
		getActivity().unregisterReceiver(receiver);
	}
}
