/*
 * Serves as the business-side main screen, with three tab pages (see, talk, me) swapped in and out
 * of one frame and cached after their first creation. Results posted through MessageCenter reach
 * onHandleMessage, which refreshes whichever page view currently exists. On creation it asks for
 * hot stations and logs in again with saved credentials if nobody is logged in. It also handles
 * gallery, camera and crop results, then uploads the cropped head picture as a multipart POST on a
 * worker thread, relaunching the activity when the server answers with code 100.
 */
package com.lorratia.hire.business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;
import com.lorratia.hire.business.manager.CoreDateManager;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.manager.ResumeCandidateManager;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.business.model.CandidateModel;
import com.lorratia.hire.business.model.JobListModel;
import com.lorratia.hire.business.model.ResumeModel;
import com.lorratia.hire.business.view.fragmentview.MeBusView;
import com.lorratia.hire.business.view.fragmentview.SeeBusView;
import com.lorratia.hire.business.view.fragmentview.TalkBusView;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 主界面.
 */
public class MainBusActivity extends BaseBusActivity implements View.OnClickListener {

	/** 选中看板. */
	public static final int PAGE_SEE = 1;
	/** 选中聊天. */
	public static final int PAGE_TALK = 2;
	/** 选中我们. */
	public static final int PAGE_ME = 3;

	/** 按钮看板. */
	@ViewInject(id = R.id.btn_business_main_see)
	private LinearLayout mBtnSee;

	/** 按钮聊天. */
	@ViewInject(id = R.id.btn_business_main_talk)
	private LinearLayout mBtnTalk;

	/** 按钮我们. */
	@ViewInject(id = R.id.btn_business_main_me)
	private LinearLayout mBtnMe;

	/** 文字看板. */
	@ViewInject(id = R.id.text_business_main_see)
	private TextView mTxtSee;

	/** 文字聊天. */
	@ViewInject(id = R.id.text_business_main_talk)
	private TextView mTxtTalk;

	/** 文字我们. */
	@ViewInject(id = R.id.text_business_main_me)
	private TextView mTxtMe;

	/** 图标看板. */
	@ViewInject(id = R.id.image_business_main_see)
	private ImageView mImgSee;

	/** 图标聊天. */
	@ViewInject(id = R.id.image_business_main_talk)
	private ImageView mImgTalk;

	/** 图标我们. */
	@ViewInject(id = R.id.image_business_main_me)
	private ImageView mImgMe;

	/** 主区域. */
	@ViewInject(id = R.id.layout_business_main_frame)
	private FrameLayout mFrame;

	/** 当前页码标识. */
	private int mCurrPage = 0;

	/** 看板部分. */
	private SeeBusView mSeeBusView;

	/** 聊天部分. */
	private TalkBusView mTalkBusView;
	
	/** 我们部分. */
	private MeBusView mMeBusView;
	
	/**
	 * Picture file name inside the public DCIM directory, set by the "photo.up" broadcast and read
	 * when the camera result returns.
	 */
	String image_file = "";
	
	/**
	 * 主界面.
	 */
	public static MainBusActivity instance = null;

	/**
	 * Dispatches on msg.what. Every page view may still be null if its tab was never opened, so
	 * each refresh is guarded and messages for an unbuilt page are dropped.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		
		// 自动登录完成：按登录后的状态重建视图，用单位ID重新获取数据
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_LOGIN_SUCCESS:
			// Clears the frame and drops the see and me views so that fresh ones are built. The
			// talk view object is kept and re-added if the talk tab was showing.
			mFrame.removeAllViews();
			mSeeBusView = null;
			mMeBusView = null;
			// Empties the manager's resume and candidate data before the see view is rebuilt.
			ResumeCandidateManager.getInstance().clear();
			int page = mCurrPage;
			// The select methods do nothing when mCurrPage already equals their page, so it is
			// reset first. For example, page 3 (PAGE_ME) with mCurrPage 0 lets meSelected rebuild
			// MeBusView and request personal info.
			mCurrPage = 0;
			if (page == PAGE_ME) {
				meSelected();
			} else if (page == PAGE_TALK) {
				talkSelected();
			} else {
				seeSelected();
			}
			break;

		// 刷新简历和意向人
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_SUCCESS:
		// Add and delete success share one path, refreshing both the resume list and the candidate
		// list.
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_SUCCESS:
			LogUtil.d(this, "see Http >>> MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_SUCCESS in ");
			if (null != mSeeBusView) {
				mSeeBusView.reflashResume();
				mSeeBusView.reflashCandidate();
			}
			break;
			
		// 请求失败，关闭提示框
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_ADD_CANDIDATE_FAILD:
		// A failed add or delete only closes the progress dialog and leaves both lists as they
		// are.
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_DEL_CANDIDATE_FAILD:
			LogUtil.d(this, "seereflash >>> MESSAGE_HTTP_BUSINESS_RESUME_FAILED in ");
			hideProgressDialog();
			break;

		// A failed resume request still refreshes the resume list, the same as the success case.
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_RESUME_FAILED:
			LogUtil.d(this, "seereflash >>> MESSAGE_HTTP_BUSINESS_RESUME_FAILED in ");
			if (null != mSeeBusView) {
				mSeeBusView.reflashResume();
			}
			break;
			
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_CANDIDATE_SUCCESS:
			LogUtil.d(this, "see Http >>> MESSAGE_HTTP_BUSINESS_CANDIDATE_SUCCESS in ");
			// The see view reads candidates itself when refreshed; the list in msg.obj is only
			// null-checked here.
			List<CandidateModel.CandidateBean> addCandidateList = (List<CandidateModel.CandidateBean>) msg.obj;
			if (addCandidateList != null) {
				addCandidateList.size();
			}
			if (null != mSeeBusView) {
				// 刷新意向人
				mSeeBusView.reflashCandidate();
			}
			break;
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_CANDIDATE_FAILED:
			LogUtil.d(this, "seereflash >>> MESSAGE_HTTP_BUSINESS_CANDIDATE_FAILED called");
			if (null != mSeeBusView) {
				mSeeBusView.reflashCandidate();
			}
			break;
		// 查看个人信息，开始刷新
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_PERSONAL_SUCCESS:
			LogUtil.d(this, "see Http >>> MESSAGE_HTTP_BUSINESS_PERSONAL_SUCCESS in ");
			if (null != mMeBusView) {
				mMeBusView.reflashPersonal();
			}
			break;
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_SUCCESS:
			LogUtil.d(this, "see Http >>> MESSAGE_HTTP_BUSINESS_MODIFY_PERSONAL_SUCCESS in ");
			if (null != mMeBusView) {
				mMeBusView.reflashPersonal();
			}
			break;
		// Adding carries a ResumeBean in msg.obj, while deleting below carries a CandidateBean;
		// each is passed to the see view.
		case BusinessConstant.MESSAGE_BUSINESS_ADD_CANDIDATE:
			ResumeModel.ResumeBean mAddCandidateBean = (ResumeModel.ResumeBean) msg.obj;
			LogUtil.d(this, "seereflash >>> MESSAGE_BUSINESS_ADD_CANDIDATE in ");
			// 更新视图
			if (null != mSeeBusView) {
				mSeeBusView.addCandidate(mAddCandidateBean);
			}
			break;
		case BusinessConstant.MESSAGE_BUSINESS_DEL_CANDIDATE:
			CandidateModel.CandidateBean mDelCandidateBean = (CandidateModel.CandidateBean) msg.obj;
			LogUtil.d(this, "seereflash >>> MESSAGE_BUSINESS_ADD_CANDIDATE in ");
			// 更新视图
			if (null != mSeeBusView) {
				mSeeBusView.delCandidate(mDelCandidateBean);
			}
			break;
			
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_RESUME_SUCCESS:
			LogUtil.d(this, "see Http >>> MESSAGE_HTTP_BUSINESS_RESUME_SUCCESS in ");
			LogUtil.d(this, "seereflash >>> MESSAGE_HTTP_BUSINESS_RESUME_SUCCESS called");
			List<ResumeModel.ResumeBean> addResultList = (List<ResumeModel.ResumeBean>) msg.obj;
			if (addResultList != null) {
				addResultList.size();
			}
			if (null != mSeeBusView) {
				mSeeBusView.reflashResume();
			}
			break;
		case BusinessConstant.MESSAGE_HTTP_BUSINESS_STATION_SUCCESS:
			if (null != mSeeBusView) {
				mSeeBusView.reflashStation();
			}
			break;
		// 站点选中后刷新
		case BusinessConstant.MESSAGE_BUSINESS_STATION_CHOOSE:
			LogUtil.d(this, "ssee MESSAGE_BUSINESS_STATION_CHOOSE in");
			if (null != mSeeBusView) {
				mSeeBusView.reflashStation();
				// 显示提示框
				showProgressDialog();
				// 重新获取简历数据
				ResumeCandidateManager.getInstance().onAsycReflashResume();
			}
			break;
		// The me page's job list is refreshed on both success and failure.
		case BusinessConstant.MESSAGE_BUSINESS_JOB_LIST_SUCCESS:
			List<JobListModel.JobBean> jobList = (List<JobListModel.JobBean>) msg.obj;
			if (jobList != null) {
				jobList.size();
			}
			if (null != mMeBusView) {
				mMeBusView.reflashJobList();
			}
			break;
		case BusinessConstant.MESSAGE_BUSINESS_JOB_LIST_FAILD:
			if (null != mMeBusView) {
				mMeBusView.reflashJobList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before InjectUtils.inject so the annotated view ids resolve. init
		// must come after injection because it uses the injected buttons and frame.
		super.onCreate(savedInstanceState);	
		// 友盟更新
		UmengUpdateAgent.update(this);		
		instance = this;
		setContentView(R.layout.activity_business_main);

		InjectUtils.inject(this);

		init();

		// 请求最热的站点
		CoreDateManager.getInstance().asycHotStation();
		
		// 没有登陆的情况下重新登陆 
		if(!LoginHelper.getInstance().isHasLogin()){
			// 读取保存的帐号
			SharedPreferences loginSpf = getSharedPreferences("login", MODE_PRIVATE);
			// Credentials come from the private "login" preferences. Login is attempted only when
			// both the name and the password are non-empty; otherwise a toast asks for a business
			// account.
			String userName = loginSpf.getString("gmBusUserName", "");
			String password = loginSpf.getString("gmBusPwd","");
			if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(password)) {
				LoginHelper.getInstance().login(userName, password,MainBusActivity.this);
			}else{// 无保存帐号
				Toast.makeText(getApplicationContext(), "您需要企业账号才能登陆 !", Toast.LENGTH_SHORT).show();
			}
		}		
	}

	@Override
	protected void onResume() {
		// Returning to the me page reloads personal info. The receiver for the three actions below
		// is registered on each resume.
		super.onResume();
		if (mCurrPage == PAGE_ME) {
			if (null != mMeBusView) {
				mMeBusView.reflashPersonal();
			}
		}
		
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("com.lorratia.business.login.all.refresh");
		intentFilter.addAction("com.lorratia.business.out.login.refresh");
		intentFilter.addAction("com.lorratia.business.photo.up");
		registerReceiver(receiver , intentFilter);
		
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 初始化.
	 */
	private void init() {
		// Attaches the tab listeners, registers mHandler with MessageCenter for this activity,
		// then selects the see page. Because of seeSelected's guard, a repeat call while on see
		// leaves the page untouched, but while on talk or me it switches back to see.
		mBtnSee.setOnClickListener(this);
		mBtnTalk.setOnClickListener(this);
		mBtnMe.setOnClickListener(this);
		MessageCenter.getInstance().registerHandler(this, mHandler);

		seeSelected();
	}

	@Override
	public void onClick(View v) {
		// Each tab button is routed to its select method by view id.
		switch (v.getId()) {
		case R.id.btn_business_main_see:// 看板
			// 加载视图
			seeSelected();
			break;
		case R.id.btn_business_main_talk:// 聊天
			// 加载视图
			talkSelected();
			break;
		case R.id.btn_business_main_me:// 我们
			// 加载视图
			meSelected();
			break;
		default:
			break;
		}
	}

	/**
	 * 选中看板.
	 */
	private void seeSelected() {
		// Reselecting the current tab is a no-op. The selected tab gets its highlighted icon and
		// "on" text colour, and the other two get grey icons and the normal colour.
		if (mCurrPage != PAGE_SEE) {
			mCurrPage = PAGE_SEE;

			mImgSee.setImageResource(R.drawable.find_work_press);
			mTxtSee.setTextColor(getResources().getColor(R.color.text_b_main_buttom_on));

			mImgTalk.setImageResource(R.drawable.xiao_gray);
			mTxtTalk.setTextColor(getResources().getColor(R.color.text_b_main_buttom));

			mImgMe.setImageResource(R.drawable.me_gray);
			mTxtMe.setTextColor(getResources().getColor(R.color.text_b_main_buttom));

			// The other pages are removed first so the frame holds only the see view. The view
			// objects are kept for reuse, so their state survives tab switches.
			if (null != mMeBusView) {
				mFrame.removeView(mMeBusView);
			}
			if (null != mTalkBusView) {
				mFrame.removeView(mTalkBusView);
			}
			// SeeBusView is created lazily on first selection, and again after a login reset has
			// nulled it.
			if (null == mSeeBusView) {
				mSeeBusView = new SeeBusView(this);
			}
			mFrame.addView(mSeeBusView);
		}
	}

	/**
	 * 选中聊天.
	 */
	private void talkSelected() {
		if (mCurrPage != PAGE_TALK) {
			mCurrPage = PAGE_TALK;

			mImgSee.setImageResource(R.drawable.find_work);
			mTxtSee.setTextColor(getResources().getColor(R.color.text_b_main_buttom));

			mImgTalk.setImageResource(R.drawable.xiao_blue);
			mTxtTalk.setTextColor(getResources().getColor(R.color.text_b_main_buttom_on));

			mImgMe.setImageResource(R.drawable.me_gray);
			mTxtMe.setTextColor(getResources().getColor(R.color.text_b_main_buttom));

			if (null != mSeeBusView) {
				mFrame.removeView(mSeeBusView);
			}
			if (null != mMeBusView) {
				mFrame.removeView(mMeBusView);
			}

			if (null == mTalkBusView) {
				mTalkBusView = new TalkBusView(this);
			}
			mFrame.addView(mTalkBusView);

		}
	}

	/**
	 * 选中我们.
	 */
	private void meSelected() {
		// Same pattern as the see tab, but for the me page.
		if (mCurrPage != PAGE_ME) {
			mCurrPage = PAGE_ME;

			mImgMe.setImageResource(R.drawable.me_blue);
			mTxtMe.setTextColor(getResources().getColor(R.color.text_b_main_buttom_on));

			mImgSee.setImageResource(R.drawable.find_work);
			mTxtSee.setTextColor(getResources().getColor(R.color.text_b_main_buttom));

			mImgTalk.setImageResource(R.drawable.xiao_gray);
			mTxtTalk.setTextColor(getResources().getColor(R.color.text_b_main_buttom));

			if (null != mSeeBusView) {
				mFrame.removeView(mSeeBusView);
			}
			if (null != mTalkBusView) {
				mFrame.removeView(mTalkBusView);
			}
			if (null == mMeBusView) {
				mMeBusView = new MeBusView(this);
			}

			mFrame.addView(mMeBusView);
			// Personal info is requested again every time the me tab is entered.
			CoreDateManager.getInstance().asycPersonalInfo();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case Constants.IMAGE_REQUEST_CODE:
				ImageUtils.startPhotoZoom(data.getData(), this);
				break;
			case Constants.CAMERA_REQUEST_CODE:
				/* 判断存储卡是否可以用，可用进行存储 */
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// The camera picture is expected under the public DCIM directory, named by
					// image_file.
					File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

					File tempFile = new File(path, image_file);
					// Cropping starts only if the resolved file lies inside DCIM, so a name
					// containing ".." or a link leading elsewhere is silently ignored.
					if (isInDirectory(path, tempFile)) {
						ImageUtils.startPhotoZoom(Uri.fromFile(tempFile), this);
					}
				} else {
					CustomToast.showToast(MainBusActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
				}
				break;
			case Constants.RESULT_REQUEST_CODE:
				if (data != null) {
					uploadPhoto(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Compares canonical paths with a trailing separator. For dir /sdcard/DCIM the base is
	 * "/sdcard/DCIM/", so "/sdcard/DCIM2/a.jpg" fails while "/sdcard/DCIM/a.jpg" passes. An
	 * IOException counts as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void uploadPhoto(Intent data){
		// Reads the cropped Bitmap from the "data" extra and saves it through
		// ImageUtils.saveImage, which supplies the path that is uploaded. Nothing happens without
		// extras or without a network connection.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(getResources(),
					photo);


			ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.fragment_business_me, null).findViewById(R.id.img_b_me_pic);

			final String fileName =ImageUtils.saveImage(photo);
			if (LorratiaApplication.isNetworkConnected(this)) {
				new Thread(new Runnable() {

					@Override
					public void run() {

						// Names and values are paired by index, and customerId is the logged-in
						// unit id.
						String[] paramNames = { "customerId", "key", "code" };
						String[] paramValues = {
								LorratiaApplication.getInstance().customerEntity
								.getUnitId(), "o6liv",
								"OTAxNzM3MzkxRDQ5M0MxQzEyRTc1NzdEOTAxODg1QjQ=" };

						try {
							InputStream is = new FileInputStream(fileName);
							try {
								// Any upload or JSON error is printed and swallowed, so the thread
								// always goes on to the next step.
								uploadPic(modifyPhotoUrl(fileName), is,
										"business_head.jpg", paramNames,
										paramValues);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// Runs after the try blocks whether or not the upload succeeded, recording
						// the saved file as the custom image.
						LorratiaApplication.getInstance().setCustomImg(fileName);
					}
				}).start();
			}
		}
	}
	
	/**
	 * Returns the fixed business photo URL and logs it; the file argument is not used.
	 */
	public String modifyPhotoUrl(String file) {

			String modifyPhoto = ServerUrl.businessModifyPhoto;
			System.out.println("modifyPhoto---》" + modifyPhoto);
			return modifyPhoto;

	}
	
	/**
	 * Builds a multipart body with the stream under "file", then one string part per name.
	 * paramValues needs at least as many entries as paramNames, or the loop throws. Only HTTP 200
	 * is parsed as JSON; other statuses are logged and null is returned. A missing "code" field
	 * throws to the caller.
	 */
	public String uploadPic(String url, InputStream fileIns,
			String fileName, String[] paramNames, String[] paramValues)
			throws Exception {
		String result = null;

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		MultipartEntity multipartEntity = new MultipartEntity();
		InputStreamBody isb = new InputStreamBody(fileIns, fileName);
		multipartEntity.addPart("file", isb);
		for (int i = 0; i < paramNames.length; i++) {
			multipartEntity.addPart(paramNames[i], new StringBody(paramValues[i]));
		}
		post.setEntity(multipartEntity);
		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() == 200) {
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
			
			JSONObject json = new JSONObject(result.toString());
			if (100 == json.getInt("code")) {
				// On code 100 this activity finishes and a new instance starts, so the main screen
				// is built again; the toast goes through the UI thread because this runs on the
				// upload thread.
				Intent intent = new Intent(this, MainBusActivity.class);
				finish();
				startActivity(intent);
				showToast();
			}

		} else {
			Log.d("Orla", response.getStatusLine().getStatusCode() + "");
		}
		return result;
	}
	
	private void showToast() {
		// 上传在后台线程完成，提示需在主线程显示
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Both login-refresh actions re-run init, which re-registers the handler and shows the see
	 * tab. "photo.up" only stores the file name for the next camera result.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {    
	    @Override    
	    public void onReceive(Context context, Intent intent) {    
	        if(intent.getAction().equals("com.lorratia.business.login.all.refresh")){
	        	init();
	        }else if(intent.getAction().equals("com.lorratia.business.out.login.refresh")){
	        	init();
	        }else if(intent.getAction().equals("com.lorratia.business.photo.up")){
	        	image_file = intent.getStringExtra("image_file");
	        }
	        
	    }    
	};
	
	

}
