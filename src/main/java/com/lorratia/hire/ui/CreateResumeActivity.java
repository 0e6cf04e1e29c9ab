/*
 * Builds the resume form that a signed-in member fills out to apply for a job. The form is
 * prefilled from the application's member record and preferences, then submitted as a query-string
 * request. On creation it looks up any existing resume, and a success reply sets resumeId, which
 * switches the later submit from adding (type 1) to modifying (type 2). Position, city, photo and
 * birthday are picked through child activities and dialogs whose results are written back into the
 * views, and commit reads its values from those views. Two handlers process the lookup and save
 * replies, while a background thread uploads a cropped head photo and records the returned path.
 */
package com.lorratia.hire.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.Resume;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.DateUtils;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.GetRequestValue;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.RegexValidateUtils;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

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
 * Title: 创建简历界面
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CreateResumeActivity extends FinalActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_back)
    ImageView btnBack;// 返回按钮
    @ViewInject(id = R.id.categoryTv)
    TextView categoryTv;// 工作岗位
    @ViewInject(id = R.id.et_name)
    EditText etName;// 姓名
    @ViewInject(id = R.id.rb_notopen)
    RadioButton rbNotOpen;// 不公开
    @ViewInject(id = R.id.rb_female)
    RadioButton rbFeMale;// 女
    @ViewInject(id = R.id.et_phone)
    EditText etPhone;// 电话号码
    @ViewInject(id = R.id.experienceTv)
    TextView experienceTv;// 工作经验
    @ViewInject(id = R.id.birthday_tv)
    TextView birthdayTv;// 生日
    @ViewInject(id = R.id.et_address)
    TextView etAddress;// 城市
    @ViewInject(id = R.id.btn_ok)
    Button btnOK;// OK
    @ViewInject(id = R.id.add_photo)
    ImageView addPhoto;// 添加图像

    List<String> jobSpData = new ArrayList<String>();
    List<String> jobCataSpData = new ArrayList<String>();
    ArrayAdapter<String> jobAdapter;
    ArrayAdapter<String> jobCataAdapter;

    /**
     * Zero means no resume is known. The lookup reply with code 100 sets it, and commit then sends
     * type 2 instead of 1.
     */
    int resumeId = 0;
    String[] experienceItems;
    /**
     * Holds the chosen item's index plus 101, so zero means nothing has been picked and commit
     * refuses to submit. Picking the first experience item gives 101.
     */
    int experienceId = 0;
    SharedPreferences loginSpf;
    private CustomProgressDialog mDialog = null;

    private GetRequestValue value;

    SharedPreferences applySp = null;

    int positionId = 0;
    int jobId = 0;

    /**
     * Date the birthday picker opens on. initView replaces it with the member's saved birthday
     * when one exists.
     */
    String birthday = "1980-06-15";// 生日

    /**
     * 拍照产生的图像临时文件名
     */
    final String image_file = String.valueOf(System.currentTimeMillis()) + ".jpg";

    // 图像处理
    private FinalBitmap fb;
    private FinalLoad load;

    /**
     * 岗位选择
     */
    private SharedPreferences positionInformation = null;

    /**
     * The request helper, image loader, preference files and progress dialog are all created
     * before initView, which uses the helper and the login preferences straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_resume);
        value = new GetRequestValue();
        load = new FinalLoad();
        fb = load.initFinalBitmap(this);
        loginSpf = getSharedPreferences("login", Context.MODE_PRIVATE);
        applySp = getSharedPreferences("applyJob", Context.MODE_PRIVATE);
        mDialog = new CustomProgressDialog(CreateResumeActivity.this);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The placeholder default here must stay identical to the text that commit compares
        // against, or an unpicked position would pass validation.
        positionInformation = getSharedPreferences("position", Context.MODE_PRIVATE);
        categoryTv.setText(positionInformation.getString("click", "请选择一个工作岗位"));

        // Missing extras leave jobId and positionId at 0. A position picked later on this screen
        // overwrites positionId.
        Intent intent = getIntent();
        if (intent.hasExtra("jobId")) {
            jobId = intent.getIntExtra("jobId", 0);
        }

        if (intent.hasExtra("positionId")) {
            positionId = intent.getIntExtra("positionId", 0);
        }
        experienceItems = getResources().getStringArray(R.array.experienceItem);

        categoryTv.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        addPhoto.setOnClickListener(this);
        experienceTv.setOnClickListener(this);
        etAddress.setOnClickListener(this);
        birthdayTv.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        // Without a network the existing resume is never looked up, so resumeId stays 0 and a
        // submit adds a new resume.
        if (LorratiaApplication.isNetworkConnected(this)) {
            value.getResult(listResumeUrl(), listResumeHandler);
        }

        // All prefilling depends on a member record. Without one, the form keeps its layout
        // defaults and the birthday field keeps its initial value.
        if (LorratiaApplication.getInstance().memberEntity != null) {
            String pic = LorratiaApplication.getInstance().memberEntity.getTmPic();
            String localPic = loginSpf.getString(LoginSPF.tmPic.toString(), "");
            Log.e("---", "pic: " + localPic + "\npic " + pic);
            BitmapDisplayConfig config = new BitmapDisplayConfig();
            config.setLoadingDrawable(getResources().getDrawable(R.drawable.pic));// 默认背景图片
            config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.pic));// 加载失败图片
            BitmapUtils bu = new BitmapUtils(getApplicationContext());

            Log.e("---", "pic: " + localPic + "\npic " + pic);
            // When either the remote picture path or the locally saved one is non-empty, the image
            // is loaded from the locally saved path, with the placeholder drawable shown while
            // loading and on failure. Otherwise the add-photo drawable is shown.
            if (fb != null && StringUtils.isNotNull(pic)) {
                bu.display(addPhoto, localPic, config);
            } else if (fb != null && StringUtils.isNotNull(localPic)) {
                bu.display(addPhoto, localPic, config);
            } else {
                addPhoto.setImageResource(R.drawable.add_photo);
            }

            String userName = LorratiaApplication.getInstance().memberEntity.getTmTruename();
            if (StringUtils.isNotNull(userName)) {
                etName.setText(userName);
            }

            // An empty member address falls back to the application's current city name.
            String cityName = LorratiaApplication.getInstance().memberEntity.getTmAddress();
            if (!StringUtils.isNotNull(cityName)) {
                cityName = LorratiaApplication.getInstance().cityName;
            }
            etAddress.setText(cityName);

            // Only the value 1 checks the female button. Any other value leaves the radio group as
            // the layout defines it.
            int sex = LorratiaApplication.getInstance().memberEntity.getTmSex();
            if (sex == 1) {
                rbFeMale.setChecked(true);
            }

            birthday = LorratiaApplication.getInstance().memberEntity.getTmNewbirthday();
            if (!StringUtils.isNotNull(birthday)) {
                birthday = "1980-06-15";
            }
            birthdayTv.setText(birthday);

            // The account's mobile fills the phone field first. If the resume lookup reply comes
            // back with code 100, it overwrites this with the resume's own mobile.
            if (resumeId == 0) {
                // 没有简历时使用账号的手机号码
                etPhone.setText(LorratiaApplication.getInstance().memberEntity.getTmMobile());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.categoryTv:
                // Request code 100 is what onActivityResult matches in order to read the picked
                // position id and name.
                intent = new Intent(CreateResumeActivity.this, SelectFirstClassificationActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_ok:
                commit();
                break;
            case R.id.add_photo:
                // The same image_file name is handed to the photo dialog and later used to find
                // the camera picture in DCIM, so both sides must agree on it. The name is fixed
                // once per activity instance from the creation time.
                ImageUtils.showAddPhotoDialog(this, image_file);
                break;
            case R.id.birthday_tv:
                showBirthdayPickerDialog();
                break;
            case R.id.experienceTv:
                showExperiencePickerDialog();
                break;
            case R.id.et_address:
                // Request code 101 routes the picked city back to onActivityResult.
                intent = new Intent(CreateResumeActivity.this, ChangeCityActivity.class);
                intent.putExtra("type", "");
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * 显示工作经验选择对话框
     */
    private void showExperiencePickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(experienceItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Offsetting by 101 gives the id that commit sends as expId. listResumeHandler
                // maps it back by subtracting 101, so choosing index 2 stores 103.
                experienceId = id + 101;
                experienceTv.setText(experienceItems[id]);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /***
     * 出生日期选择
     */
    public void showBirthdayPickerDialog() {
        // The 1, 2, 5 start date passed here is replaced by updateDate below before the dialog is
        // shown.
        DatePickerDialog dlg = new DatePickerDialog(this, dataSetListener, 1, 2, 5);
        DatePicker pick = dlg.getDatePicker();

        // The limits are parsed from strings. If parsing returns null, that bound is simply not
        // set.
        Date minDate = DateUtils.parseDateString("1950-01-01");
        if (minDate != null) {
            pick.setMinDate((minDate.getTime()));
        }
        Date maxDate = DateUtils.parseDateString("1998-12-31");
        if (maxDate != null) {
            pick.setMaxDate(maxDate.getTime());
        }

        // Calendar months are zero-based, so the fallback month 5 is June, which matches the
        // 1980-06-15 default.
        Date birthDate = DateUtils.parseDateString(birthday);
        Calendar calendar = Calendar.getInstance();
        if (birthDate != null) {
            calendar.setTime(birthDate);
        } else {
            calendar.set(Calendar.YEAR, 1980);
            calendar.set(Calendar.MONTH, 5);
            calendar.set(Calendar.DAY_OF_MONTH, 15);
        }
        dlg.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dlg.show();
    }

    /**
     * Writes the picked date as yyyy-MM-dd into birthdayTv only. commit and the save handler read
     * the birthday from that view.
     */
    DatePickerDialog.OnDateSetListener dataSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker _datePicker, int _year, int _monthOfYear, int _dayOfMonth) {
            String mon;
            // The picker's month is zero-based, and both month and day are zero-padded. Picking 5
            // March 1990 passes month 2 and day 5, producing 1990-03-05.
            if ((_monthOfYear + 1) < 10) {
                mon = "0" + (_monthOfYear + 1);
            } else {
                mon = String.valueOf(_monthOfYear + 1);
            }

            String day;
            if (_dayOfMonth < 10) {
                day = "0" + _dayOfMonth;
            } else {
                day = String.valueOf(_dayOfMonth);
            }
            birthdayTv.setText(_year + "-" + mon + "-" + day);
        }
    };

    /**
     * 提交个人简历
     */
    public void commit() {
        // 选择一个工作岗位
        if (categoryTv.getText().toString().equals("请选择一个工作岗位")) {
            // Checks run in the order position, name, experience, then mobile. The first failure
            // shows a toast and stops the submit.
            CustomToast.showToast(this, "请选择一个工作岗位", Toast.LENGTH_SHORT);
            return;
        }
        // 输入您的姓名
        String userName = etName.getText().toString();
        if (RegexValidateUtils.isBlank(userName)) {
            CustomToast.showToast(this, "请输入姓名", Toast.LENGTH_SHORT);
            return;
        }

        // 选择工作经验
        if (experienceId <= 0) {
            CustomToast.showToast(this, "请选择工作经验", Toast.LENGTH_SHORT);
            return;
        }

        // This local birthday, read from the view, shadows the field. The submitted date is
        // whatever the picker or the prefill last put into that text.
        String mobile = etPhone.getText().toString();
        String birthday = birthdayTv.getText().toString();
        String address = etAddress.getText().toString();
        String sex = "0";// 选中女时为 1
        if (rbFeMale.isChecked()) {
            sex = "1";
        }

        if (!StringUtils.checkMobile(mobile)) {
            CustomToast.showToast(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }

        // The type depends on whether the lookup reply has already set resumeId. A submit made
        // before that reply arrives is sent as an add.
        int type = 1;// 添加简历
        if (resumeId != 0) {
            type = 2;// 修改简历
        }

        // With no network nothing is sent and no message is shown. Otherwise the progress dialog
        // stays up until the save handler dismisses it.
        if (LorratiaApplication.isNetworkConnected(this)) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(false);
            value.getResult(
                    saveResumeUrl(resumeId, userName, sex, birthday, experienceId, address, mobile, positionId,
                            LorratiaApplication.getInstance().memberId, type, jobId), handler);
        }
    }

    /**
     * Handles the reply to the resume lookup started in initView. Both handlers treat what 2184 as
     * a reply that carries a JSON string in obj, and an empty or null obj shows a server error
     * toast.
     */
    Handler listResumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject;
            switch (msg.what) {
                case 2184:
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        String josn = msg.obj.toString() + "";
                        System.out.println("-------" + josn);
                        try {
                            jsonObject = new JSONObject(josn);
                            int code = jsonObject.getInt("code");
                            // Code 103 shows a retry toast and code 100 loads the resume into the
                            // form. Any other code is ignored.
                            switch (code) {
                                case 103:

                                    CustomToast.showToast(CreateResumeActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
                                    break;
                                case 100:
                                    Resume mResume = Resume.getResume(josn);
                                    if (mResume != null) {
                                        experienceId = mResume.getExpId();
                                        // The stored experience id is turned back into a list
                                        // index by subtracting 101, so 103 selects item 2.
                                        experienceTv.setText(experienceItems[experienceId - 101]);
                                        etPhone.setText(mResume.getMobile());
                                        resumeId = mResume.getId();
                                    }

                                    break;
                            }
                            // This break leaves the outer switch after a parsed reply. A
                            // JSONException skips it and falls out of the switch the same way.
                            break;
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        CustomToast.showToast(CreateResumeActivity.this, "服务器异常", Toast.LENGTH_SHORT);
                    }
            }
            // Runs for every message, parsed or not, so the progress dialog is closed after any
            // reply.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    /**
     * Handles the save reply started by commit. On code 100 it records the application locally,
     * returns RESULT_OK and closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jsonObject;
            switch (msg.what) {
                case 2184:
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        String josn = msg.obj.toString() + "";
                        System.out.println("-------" + josn);
                        try {
                            jsonObject = new JSONObject(josn);
                            int code = jsonObject.getInt("code");
                            switch (code) {
                                case 103:

                                    CustomToast.showToast(CreateResumeActivity.this, "数据操作失败，请重新请求", Toast.LENGTH_SHORT);
                                    break;
                                case 100:
                                    // The key joins the member and job ids, so member 42 and job 7
                                    // give "42:7", marking that job as applied for by this member.
                                    SharedPreferences.Editor editor = applySp.edit();
                                    editor.putBoolean(LorratiaApplication.getInstance().memberId + ":" + jobId, true); // 申请类型
                                    editor.commit();

                                    // The submitted name and birthday are copied into the login
                                    // preferences and the in-memory member record. This way other
                                    // screens, and the next opening of this form, show them.
                                    String trueName = StringUtils.filterNullEmtpy(etName.getText().toString());
                                    String birthday = birthdayTv.getText().toString();
                                    SharedPreferences.Editor loginEditor = loginSpf.edit();
                                    loginEditor.putString("tmTruename", trueName);
                                    loginEditor.putString("tmNewbirthday", birthday); // 生日
                                    loginEditor.commit();

                                    LorratiaApplication.getInstance().memberEntity.setTmTruename(trueName);
                                    LorratiaApplication.getInstance().memberEntity.setTmNewbirthday(birthday);

                                    CustomToast.showToast(CreateResumeActivity.this, "申请成功！请留意单位的电话回复哦~", Toast.LENGTH_SHORT);
                                    // The original intent is returned unchanged to the caller.
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                    break;
                            }
                            break;
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        CustomToast.showToast(CreateResumeActivity.this, "服务器异常", Toast.LENGTH_SHORT);
                    }
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };

    /**
     * 查询当前用户简历的接口地址
     */
    public String listResumeUrl() {
        // Only memberId and a fixed versionId are sent, and the reply is delivered to
        // listResumeHandler.
        StringBuffer sb = new StringBuffer(ServerUrl.listResume);
        sb.append("?memberId=").append(LorratiaApplication.getInstance().memberId);
        sb.append("&versionId=").append("1.0");
        return sb.toString();
    }

    /**
     * 该接口执行简历添加与修改操作
     *
     * @param resumeId
     *            简历id，如果是添加则是0，如果是修改则是对应简历的ID
     * @param userName
     *            姓名
     * @param sex
     *            性别，1表示女
     * @param birthday
     *            生日
     * @param expId
     *            工作经验id
     * @param address
     *            住址
     * @param mobile
     *            手机号码
     * @param positionId
     *            意向岗位ID
     * @param memberId
     *            发简历人ID
     * @param type
     *            仅当resumeId为0，添加，type=1，当resumeId!=0 ,修改，type=2
     */
    public String saveResumeUrl(int resumeId, String userName, String sex, String birthday, int expId, String address,
            String mobile, int positionId, int memberId, int type, int jobId) {
        // Only the name and address are URL-encoded. The other values are appended as they are, so
        // they must not contain characters that break the query string. If encoding fails, the raw
        // text is appended.
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
            address = URLEncoder.encode(address, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Parameters follow the saveResume base address in a fixed order. A new resume gives
        // ?resumeId=0&userName=...&type=1&jobId=7.
        StringBuffer sb = new StringBuffer(ServerUrl.saveResume);
        sb.append("?resumeId=").append(resumeId);
        sb.append("&userName=").append(userName);
        sb.append("&sex=").append(sex);
        sb.append("&birthday=").append(birthday);
        sb.append("&expId=").append(expId);
        sb.append("&address=").append(address);
        sb.append("&mobile=").append(mobile);
        sb.append("&positionId=").append(positionId);
        sb.append("&memberId=").append(memberId);
        sb.append("&type=").append(type);
        sb.append("&jobId=").append(jobId);

        System.out.println("saveResume---》" + sb.toString());
        return sb.toString();
    }

    /**
     * 用户修改头像
     */
    public String modifyPhotoUrl(String path) {
        // The address is the modifyPhoto base alone. The member and file are identified by the
        // multipart fields that uploadPic sends.
        StringBuffer sb = new StringBuffer(ServerUrl.modifyPhoto);
        System.out.println("modifyPhoto---》" + sb.toString());
        return sb.toString();
    }

    /**
     * 上传图片
     */
    public String uploadPic(String url, InputStream fileIns, String fileName, String[] paramNames, String[] paramValues)
            throws Exception {
        // This is a blocking network call, so it must run off the main thread, as uploadPhoto
        // does. The caller supplies the already opened file stream.
        String resData = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        MultipartEntity mutiEntity = new MultipartEntity();
        InputStreamBody isb = new InputStreamBody(fileIns, fileName);
        mutiEntity.addPart("file", isb);
        // Names and values are paired by index, so paramValues needs at least as many entries as
        // paramNames.
        for (int i = 0; i < paramNames.length; i++) {
            mutiEntity.addPart(paramNames[i], new StringBody(paramValues[i]));
        }
        post.setEntity(mutiEntity);
        HttpResponse res = httpclient.execute(post);

        // Only status 200 is parsed. Any other status is printed and null is returned.
        if (res.getStatusLine().getStatusCode() == 200) {
            resData = EntityUtils.toString(res.getEntity(), "UTF-8");
            JSONObject jsonObject = new JSONObject(resData.toString());
            int code = jsonObject.getInt("code");
            // The path is read before the code is checked. A reply without desp.path therefore
            // throws JSONException to the caller even when the code is not 100.
            String path = jsonObject.getJSONObject("desp").getString("path");

            // On success the new picture path is stored in the login preferences and in the member
            // record, then the application refreshes the current user's info.
            if (code == 100) {
                CustomToast.showToast(CreateResumeActivity.this, "头像上传成功!", Toast.LENGTH_SHORT);
                SharedPreferences.Editor editor = loginSpf.edit();
                editor.putString("tmPic", path);
                editor.commit();
                LorratiaApplication.getInstance().memberEntity.setTmPic(path);
                LorratiaApplication.getInstance().refreshCurrUserInfo();
            }
        } else {
            System.out.println("3GPackError--" + res.getStatusLine().getStatusCode());
        }
        return resData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picker, camera, crop and selection results are all ignored.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case Constants.IMAGE_REQUEST_CODE: // 从相册选择
                    // A gallery pick is passed straight to cropping, and the cropped result comes
                    // back under RESULT_REQUEST_CODE.
                    ImageUtils.startPhotoZoom(data.getData(), this);
                    break;
                case Constants.CAMERA_REQUEST_CODE: // 拍照
                    // The camera wrote to DCIM under image_file, so the same file is rebuilt here
                    // and sent to cropping. Without mounted storage the photo is dropped with a
                    // toast.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // 判断存储卡是否可以用，可用进行存储
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, image_file);
                        ImageUtils.startPhotoZoom(Uri.fromFile(tempFile), this);

                    } else {
                        CustomToast.showToast(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
                    }

                    break;
                case Constants.RESULT_REQUEST_CODE: // 取得裁剪后的图片
                    // The crop result carries the bitmap in its intent. A null intent leaves the
                    // current photo unchanged.
                    if (data != null) {
                        uploadPhoto(data);
                    }
                    break;
                case 100: // 岗位选择返回
                    // The position picker returns an id, kept for the save request, and a name,
                    // shown in categoryTv. Once set, the name no longer matches the placeholder,
                    // so commit accepts it.
                    positionId = data.getIntExtra("id", 0);
                    String name = data.getStringExtra("name");

                    System.out.println(positionId + name);

                    categoryTv.setText("" + name);
                    break;
                case 101: // 城市选择返回
                    // The picked city replaces the prefilled address and is sent as the address
                    // parameter on submit.
                    String city = data.getStringExtra("city");
                    etAddress.setText(city);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the cropped bitmap from the "data" extra, shows it at once, saves it to a file and
     * uploads that file. Nothing happens if the result has no extras.
     */
    private void uploadPhoto(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);

            addPhoto.setImageDrawable(drawable);
            // The upload reads from the saved file rather than from the bitmap, so saving must
            // finish before the thread starts.
            final String fileName = ImageUtils.saveImage(photo);// 保存图片

            if (LorratiaApplication.isNetworkConnected(this)) {
                // The upload runs on a new thread because uploadPic blocks on the network.
                // Failures to open or send the file are only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The member id is sent as text, and key and code go with it as extra form
                        // fields.
                        String[] paramNames = new String[] { "memberId", "key", "code" };
                        String[] paramValues = new String[] { LorratiaApplication.getInstance().memberId + "", "YOUR_KEY",
                                "YOUR_CODE" };
                        try {
                            InputStream is = new FileInputStream(fileName);
                            try {
                                uploadPic(modifyPhotoUrl(fileName), is, "head.jpg", paramNames, paramValues);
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
     * Pairs with onPause so that the two analytics agents record this screen's session.
     */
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
