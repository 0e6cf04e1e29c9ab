/*
 * Lets a logged-in member edit their nickname, two optional contact mobile numbers and avatar
 * picture. Fields are prefilled from the "login" SharedPreferences. On save the input is validated
 * and a query-string URL is passed to GetRequestValue.getResult. The handler then reacts to
 * message 2184: on server code 100 it writes the accepted values back to preferences and the
 * application's member entity. The avatar goes gallery or camera, then crop, then preview, then a
 * saved file, then a multipart POST on a worker thread that stores the returned picture path.
 * image_file names the camera capture and is carried across activity recreation through the
 * saved-instance Bundle.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.AppManager;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CircleImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料：展示并修改会员头像、昵称及两个联系手机号
 */
public class PersonEditActivity extends Activity implements View.OnClickListener{

	ImageView back;
	CircleImageView edtImg;
	EditText nameTv,villagePhonetv,agentTv;
	TextView saveTv;
	LinearLayout edtPhotoLayout;
	private FinalBitmap fb;
	private FinalLoad load;
	private GetRequestValue value;
	/**
	 * Camera capture file name, fixed when the activity object is built; a clock value of 12345 ms
	 * gives "12345.jpg". The same name goes to the photo dialog and is later used to find the
	 * capture in DCIM, so both must match.
	 */
	String image_file = System.currentTimeMillis()+".jpg";
	/**
	 * Read from the inputs on each save click; the handler persists these same fields, so they
	 * hold whatever was typed at the last save.
	 */
	private String name,villagePhone,agent;
	SharedPreferences spf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A camera result can arrive after the activity was recreated, so the earlier file name is
		// restored instead of using the fresh timestamp.
		if (savedInstanceState != null && savedInstanceState.getString("image_file") != null) {
			image_file = savedInstanceState.getString("image_file");
		}
		setContentView(R.layout.activity_person_edit);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		value = new GetRequestValue();
		load = new FinalLoad();
		fb = load.initFinalBitmap(this);
		getViews();
	}

	public void getViews(){
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		edtPhotoLayout = (LinearLayout) findViewById(R.id.edtPhotoLayout);
		edtPhotoLayout.setOnClickListener(this);
		edtImg = (CircleImageView) findViewById(R.id.edtImg);
		nameTv = (EditText) findViewById(R.id.nameTv);
		villagePhonetv = (EditText) findViewById(R.id.villagePhonetv);
		agentTv = (EditText) findViewById(R.id.agentTv);
		saveTv = (TextView) findViewById(R.id.saveTv);
		saveTv.setOnClickListener(this);

		// Prefilling happens only when loginFlag is true; otherwise only the default avatar is set
		// and the text fields keep their layout contents.
		spf = getSharedPreferences("login", MODE_PRIVATE);
		if(spf.getBoolean("loginFlag", false)) {
			nameTv.setText(StringUtils.filterNullEmtpy(spf.getString("tmName","")+""));// 会员昵称
			agentTv.setText(StringUtils.filterNullEmtpy(spf.getString("tmAgentphone","")+""));
			villagePhonetv.setText(StringUtils.filterNullEmtpy(spf.getString("tmHeadphone","")+""));// 大村主手机号

			String pic =spf.getString("tmPic","");
			System.out.println(pic);
			// The loader fetches the remote avatar asynchronously, using the default drawable as
			// both loading and failure image. An empty stored path, or no loader, falls back to
			// the default drawable directly.
			if(fb!=null&&!"".equals(pic)) {
				Bitmap loadBitmap = ImageUtils.readBitMap(this,R.drawable.pic);
				fb.display(edtImg, pic, loadBitmap, loadBitmap);
			} else {
				edtImg.setImageResource(R.drawable.pic);
			}
		} else{
			edtImg.setImageResource(R.drawable.pic);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.saveTv:
			// Checks run in order and the first failure shows a toast and breaks out without
			// sending. The nickname is required. Each phone may be empty, but if filled it must
			// pass checkMobile, differ from the member's own mobile and differ from the other
			// phone.
			name = nameTv.getText().toString();
			if(!StringUtils.isNotNull(name)){
				CustomToast.showToast(PersonEditActivity.this,"昵称不能为空!",Toast.LENGTH_SHORT);
				break;
			}
			villagePhone = villagePhonetv.getText().toString();
			agent = agentTv.getText().toString();
			if(!StringUtils.isEmpty(villagePhone)){
				if(!StringUtils.checkMobile(villagePhone)){
					CustomToast.showToast(PersonEditActivity.this,"请输入正确的手机号码!",Toast.LENGTH_SHORT);
					break;
				}
				if(villagePhone.equals(LorratiaApplication.getInstance().memberEntity.getTmMobile())) {
					CustomToast.showToast(PersonEditActivity.this,"不能填写自己的手机号码!",Toast.LENGTH_SHORT);
					break;
				}
				// Example: both fields set to the same valid number stops here with the
				// duplicate-number toast.
				if(!StringUtils.isEmpty(agent)&&villagePhone.equals(agent)){
					CustomToast.showToast(PersonEditActivity.this,"不能填写重复的手机号码!",Toast.LENGTH_SHORT);
					break;
				}
			}
			if(!StringUtils.isEmpty(agent)){
				if(!StringUtils.checkMobile(agent)){
					CustomToast.showToast(PersonEditActivity.this,"请输入正确的手机号码!",Toast.LENGTH_SHORT);
					break;
				}
				if(agent.equals(LorratiaApplication.getInstance().memberEntity.getTmMobile())) {
					CustomToast.showToast(PersonEditActivity.this,"不能填写自己的手机号码!",Toast.LENGTH_SHORT);
					break;
				}
				if(!StringUtils.isEmpty(villagePhone)&&agent.equals(villagePhone)){
					CustomToast.showToast(PersonEditActivity.this,"不能填写重复的手机号码!",Toast.LENGTH_SHORT);
					break;
				}
			}

			// When offline nothing is sent and no message is shown.
			if(LorratiaApplication.isNetworkConnected(PersonEditActivity.this)){
				// A member id of 0 is sent if tmId was never stored.
				value.getResult(updateMemberUrl(spf.getInt("tmId", 0), name, villagePhone, agent), handler);
			}
			break;
		// 上传头像
		case R.id.edtPhotoLayout:
			// The file name is handed over so a camera capture is written where the
			// CAMERA_REQUEST_CODE branch later looks for it.
			ImageUtils.showAddPhotoDialog(PersonEditActivity.this, image_file);
			break;

		default:
			break;
		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may show toasts and finish the activity directly.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2184:
					// A null or empty payload counts as a server error. A payload that is not
					// valid JSON, or lacks "code", is only printed with no toast.
					if(msg.obj != null && !"".equals(msg.obj)){
						String josn=new String(msg.obj.toString());
						System.out.println("-------"+josn);
						try {
							JSONObject jsonObject = new JSONObject(josn);
							int code = jsonObject.getInt("code");
							switch (code) {
								// On success the three values are persisted and the in-memory
								// nickname updated. Result code 102 with a "name" extra is
								// returned to the caller before finishing. Codes other than 100
								// and 103 are ignored silently.
								case 100:
									CustomToast.showToast(PersonEditActivity.this, "保存资料成功，验证通过后将赠送4个猫币", Toast.LENGTH_SHORT);
									SharedPreferences.Editor edtor = spf.edit();
									edtor.putString("tmName", name);
									edtor.putString("tmAgentphone", agent);
									edtor.putString("tmHeadphone", villagePhone);
									edtor.commit();
									LorratiaApplication.getInstance().memberEntity.setTmName(name);
									LorratiaApplication.getInstance().refreshCurrUserInfo();

									Intent intent = new Intent();
									intent.putExtra("name", name);
									setResult(102, intent);
									finish();
									break;
								case 103:
									CustomToast.showToast(PersonEditActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
									break;
								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						CustomToast.showToast(PersonEditActivity.this, "服务器异常", Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Every non-cancelled result is dispatched. The gallery and camera results both feed
		// startPhotoZoom, and the crop returns here under RESULT_REQUEST_CODE.
		if (resultCode != PersonEditActivity.this.RESULT_CANCELED) {
			switch (requestCode) {
				case Constants.IMAGE_REQUEST_CODE:// 相册返回
					ImageUtils.startPhotoZoom(result.getData(),this);
					break;
				case Constants.CAMERA_REQUEST_CODE:// 拍照返回
					// The capture is expected in the public DCIM directory under image_file, which
					// requires mounted external storage.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						File tempFile = new File(path, image_file);
						ImageUtils.startPhotoZoom(Uri.fromFile(tempFile),PersonEditActivity.this);
					} else {
						CustomToast.showToast(PersonEditActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
					}
					break;
				case Constants.RESULT_REQUEST_CODE:// 裁剪返回
					if (result != null) {
						uploadPhoto(result);
					}
					break;

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, result);
	}

	// 显示裁剪后的头像并上传
	private void uploadPhoto(Intent result) {
		// The cropped bitmap is read from the "data" extra and shown at once, so the preview does
		// not wait for the upload.
		Bundle extras = result.getExtras();
		if (extras != null) {
			Bitmap bm = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), bm);
			edtImg.setImageDrawable(drawable);
			// The bitmap is written to a file, and the returned path becomes the upload source.
			final String fileName = ImageUtils.saveImage(bm);
			if(LorratiaApplication.isNetworkConnected(PersonEditActivity.this)) {
				// Network I/O is not allowed on Android's main thread, so the upload runs on a new
				// thread. Its failures are only printed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final String[] paramNames = { "memberId", "key", "code"};
						final String[] paramValues = { LorratiaApplication.getInstance().memberId+"", "YOUR_KEY", "YOUR_CODE"};
						try {
							InputStream ins = new FileInputStream(fileName);
							try {
								// The file part is sent under the name "head.jpg", with the member
								// id and two fixed strings as extra form fields.
								uploadPic(modifyPhotoUrl(fileName), ins, "head.jpg", paramNames, paramValues);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 修改会员图像服务
	 */
	public String modifyPhotoUrl(String fileName){
		// The fileName argument is not used; the URL is the fixed server constant.
		String url =ServerUrl.modifyPhoto;
		System.out.println("modifyPhoto---》"+url);
		return url;
	}

	/**
	 * 保存会员基本资料服务
	 */
	public String updateMemberUrl(int memberId,String loginName,String headPhone,String agentPhone){
		try {
			// The nickname is percent-encoded as UTF-8 so Chinese characters and separators
			// survive in the query; "a&b" becomes "a%26b". If encoding throws, the raw name is
			// kept.
			loginName = URLEncoder.encode(loginName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Empty phones give empty parameters. For example, member 7 named "x" produces
		// "...?memberId=7&loginName=x&headPhone=&agentPhone=".
		String url =ServerUrl.updateMember+"?memberId="+memberId+"&loginName="+loginName+"&headPhone="+headPhone
				+"&agentPhone="+agentPhone;
		System.out.println("updateMember---》"+url);
		return url;
	}

	//上传图片
	public String uploadPic(String uploadUrl, InputStream fileInputstream, String newName,String[] paramNames,String[] paramValues) throws Exception {
		String result=null;
//		1、创建一个HttpClient客户端对象。
		HttpClient httpclient = new DefaultHttpClient();
//		2、创建一个POST的请求对象。
		HttpPost post = new HttpPost(uploadUrl);

		// The image stream is the "file" part. Then one text part is added per name, pairing names
		// and values by index, so paramValues must be at least as long as paramNames.
		MultipartEntity multipartEntity = new MultipartEntity();
		InputStreamBody isb = new InputStreamBody(fileInputstream, newName);
		multipartEntity.addPart("file", isb);
		for (int i = 0; i < paramNames.length; i++) {
			multipartEntity.addPart(paramNames[i], new StringBody(paramValues[i]));
		}

		post.setEntity(multipartEntity);

		//3、使用execute方法发送HTTP POST请求，并返回HttpResponse
		HttpResponse response = httpclient.execute(post);

		// Only HTTP 200 bodies are parsed; any other status is logged and null is returned.
		if (response.getStatusLine().getStatusCode() == 200) {
			result=EntityUtils.toString(response.getEntity(), "UTF-8");
			int code = new JSONObject(result.toString()).getInt("code");
			if(code==100){
				// uploadPic runs on a worker thread; the toast must be shown on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomToast.showToast(PersonEditActivity.this,"头像上传成功!",Toast.LENGTH_SHORT);
					}
				});
				// The body is parsed again to read desp.path. For example,
				// {"code":100,"desp":{"path":"p"}} stores "p" in preferences and in the member
				// entity. A missing "desp" throws JSONException, which the calling thread prints.
				String path = new JSONObject(result).getJSONObject("desp").getString("path");
				SharedPreferences.Editor editor = spf.edit();
				editor.putString("tmPic", path);
				editor.commit();
				LorratiaApplication.getInstance().memberEntity.setTmPic(path);
				LorratiaApplication.getInstance().refreshCurrUserInfo();
			}
		}else{
			System.out.println("3GPackError--" + response.getStatusLine().getStatusCode());
		}
		return result;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the camera file name survives process or
		// configuration recreation.
		outState.putString("image_file", image_file);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking starts here and is paired with the matching calls in onPause.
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
