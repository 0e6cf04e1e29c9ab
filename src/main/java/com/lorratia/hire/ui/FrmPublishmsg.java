/*
 * Lets the user compose a topic from text in an edit box, a background and an optional nearby
 * place name fetched from the server at startup. The background is picked either from bundled
 * images on a two-page swipeable grid or from a cropped photo. Each pick sets the shared fields
 * fileName and type. The send handler passes these, with the text, the stored coordinates and the
 * chosen place, to TopicAddManager for upload. Sending stays locked by judge_comment and a
 * detached click listener until a success or failure broadcast arrives; success closes the screen,
 * and failure unlocks sending again.
 */
package com.lorratia.hire.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.Cadapter_gridview;
import com.lorratia.hire.adapter.SurroundAddressListAdapter;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.manager.TopicAddManager;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布话题
 *
 */
public class FrmPublishmsg extends FactivityBase implements GestureDetector.OnGestureListener{
    @ViewInject(R.id.iv_exit)
    private ImageView iv_exit;

    @ViewInject(R.id.tv_location)
    private TextView tv_location;

    @ViewInject(R.id.imageView_location)
    private ImageView imageView_location;

    @ViewInject(R.id.tv_send)
    private TextView tv_send;

    @ViewInject(R.id.lay_msg)
    private LinearLayout lay_msg;

    @ViewInject(R.id.header)
    private RelativeLayout header;

    /**
     * Bitmap returned by the crop step; its saved file name is what gets copied into fileName.
     */
    private Bitmap bmp;

    public static final int CONSULT_DOC_PICTURE = 1000;
    public static final int CONSULT_DOC_CAMERA = 1001;

    private int SELECT_PICTURE = 0;
    private int SELECT_CAMERA = 1;
    /**
     * The two page-indicator dots under the flipper; setImage highlights the one matching the
     * current page index i.
     */
    ImageView[] iamges = new ImageView[2];

    /**
     * Background sent with the topic: the saved crop from ImageUtils.saveImage, or a bundled name
     * such as l_5.jpg set by setBack; empty until a background is chosen.
     */
    private String fileName = "";

    /**
     * Login preferences, read at send time for the tmId value (0 when absent).
     */
    private SharedPreferences spf = null;
    String m_picpath = "";
    /**
     * "1" when fileName names a cropped photo, "2" when it names a bundled background; empty until
     * one is chosen.
     */
    String type = "";
    private GestureDetector detector;
    /**
     * The send handler refuses with a reminder until this is true.
     */
    private boolean backbround_img = false;// 标记是否更换了背景
    private FinalHttp fh = new FinalHttp();
    /**
     * Cleared again only by the upload result broadcasts handled in receiver.
     */
    private boolean judge_comment = false; // 判断是否点击过发送，默认未点击
    /**
     * Built once per activity instance, so the camera target passed to showAddPhotoDialog and the
     * DCIM lookup in onActivityResult use the same name.
     */
    final String image_file = System.currentTimeMillis() + ".jpg";
    EditText m_edit;
    LinearLayout m_ly;
    /**
     * Index of the flipper page on screen, kept within 0..1 by onFling.
     */
    int i = 0;

    ViewFlipper flipper;
    TextView mbuttom;
    private SharedPreferences sp;
    /**
     * Place choices for the popup: index 0 is the hide-location entry and the server's addresses
     * follow; null until getSurroundAddress gets a non-empty reply.
     */
    private ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes straight after
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.public_msg);
        // Fills the @ViewInject fields; the listeners attached below to iv_exit and tv_location
        // need this to have run first.
        ViewUtils.inject(this);
        ImageView lvImageView = (ImageView) this.findViewById(R.id.getyzm);
        lvImageView.setOnClickListener(new myOnClickListener());
        ImageView bjtp = (ImageView) this.findViewById(R.id.bjtp);
        bjtp.setOnClickListener(new myOnClickListener());

        m_ly = (LinearLayout) this.findViewById(R.id.lyline);
        m_edit = (EditText) this.findViewById(R.id.editText1);
        m_edit.setShadowLayer(2, 1, 1, Color.GRAY);

        iv_exit.setOnClickListener(new myOnClickListener());
        tv_location.setOnClickListener(new myOnClickListener());
        spf = getApplicationContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // 更改发布按钮颜色
        m_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is only clickable while there is text: on every edit the listener is
                // attached or removed, not just recolored.
                if (m_edit.getText().toString().length() > 0) {
                    tv_send.setTextColor(Color.WHITE);
                    tv_send.setOnClickListener(new myOnClickListener());
                } else {
                    tv_send.setTextColor(Color.BLACK);
                    tv_send.setOnClickListener(null);
                }
            }
        });
        // 两步，获得焦点
        m_edit.setFocusable(true);
        m_edit.setFocusableInTouchMode(true);
        m_edit.requestFocus();
        // The keyboard is asked for 500 ms later on a Timer thread, so the request comes after the
        // screen is shown rather than during onCreate.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) m_edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(m_edit, 0);
            }
        }, 500);
        flipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper1);
        // Each page is a grid built by addImageView with page number 1 or 2; the item id a grid
        // reports is what setBack maps to a drawable.
        flipper.addView(this.addImageView(1));
        flipper.addView(this.addImageView(2));
        this.iamges[0] = (ImageView) findViewById(R.id.imageview1);
        this.iamges[1] = (ImageView) findViewById(R.id.imageview2);
        // The activity is its own gesture listener; each grid forwards its touches here so
        // horizontal flings reach onFling.
        detector = new GestureDetector(this);
        mbuttom = (TextView) this.findViewById(R.id.buttom);
        /** 获取周边地址列表 */
        getSurroundAddress();
    }

    /**
     * 获取周边地址列表, 通过经度和纬度 longitude 经度 latitude 纬度
     */
    public void getSurroundAddress() {
        // Coordinates come from the location preferences and are sent as empty strings when
        // absent.
        sp = getSharedPreferences("location", MODE_PRIVATE);
        String longitude = sp.getString("longitude", "");
        String latitude = sp.getString("latitude", "");
        AjaxParams params = new AjaxParams();
        // Each request carries a fresh 5-character random key plus the code StringUtils derives
        // from it.
        String key = StringUtils.getRandomForLen(5);
        params.put("key", key);
        params.put("code", StringUtils.getCode(key));
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        // The callback runs after onCreate returns; until a successful reply arrives, list stays
        // null.
        fh.post(ServerUrl.getSurroundAddress, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String returnCode = jsonObject.getString("returnCode");
                    // Any other returnCode, a JSON error or a network failure leaves the label as
                    // it is.
                    if (returnCode.equals("success")) {
                        JSONArray array = new JSONArray(jsonObject.getString("list"));
                        if (array.length() != 0) {
                            /** 获得地址列表 */
                            list = new ArrayList<String>();
                            list.add("不显示位置");
                            for (int i = 0; i < array.length(); i++) {
                                String location = array.getString(i);
                                list.add(location);
                            }
                            // Index 1 is the first server address, so it is preselected rather
                            // than the hide-location entry; with one address A, list is [hide, A]
                            // and the label shows A.
                            tv_location.setText(list.get(1));
                        } else {
                            // An empty reply hides the location label and its icon and tells the
                            // user that location is off.
                            imageView_location.setVisibility(View.GONE);
                            tv_location.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "检测到您没有打开定位 , 所以不能提供位置信息", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Builds one flipper page: a grid of background thumbnails whose clicks apply a background and
     * whose touches feed the fling detector.
     */
    private View addImageView(int itype) {
        GridView gv = (GridView) this.getLayoutInflater().inflate(R.layout.gridviewm, null);
        Cadapter_gridview objadapter = new Cadapter_gridview(this, itype);
        gv.setAdapter(objadapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Picking a thumbnail closes the picker panel and its indicator row.
                flipper.setVisibility(View.GONE);
                m_ly.setVisibility(View.GONE);
                setBack((int) id);
                // Id 0 gets gray text with a white shadow; every other id gets white text with a
                // gray shadow.
                if ((int) id == 0) {
                    m_edit.setTextColor(Color.GRAY);
                    m_edit.setShadowLayer(2, 1, 1, Color.WHITE);
                } else {
                    m_edit.setTextColor(Color.WHITE);
                    m_edit.setShadowLayer(2, 1, 1, Color.GRAY);
                }
                backbround_img = true;
            }
        });

        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 该成员函数可以识别一些动作事件
                return detector.onTouchEvent(event);
            }

        });

        return gv;
    }

    /**
     * Shared click handler for the screen's views, dispatching on view id; each view gets its own
     * instance, so each has its own popup field.
     */
    class myOnClickListener implements View.OnClickListener {
        private PopupWindow popupWindowAddress;
        SurroundAddressListAdapter addressAdapter = null;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the add-photo dialog with image_file as the camera target; the picked or
                // captured image comes back through onActivityResult.
                case R.id.getyzm:
                    ImageUtils.showAddPhotoDialog(FrmPublishmsg.this, image_file);
                    break;
                case R.id.head_back:
                    finish();
                    break;
                case R.id.iv_exit:
                    // 发布话题返回上页
                    FrmPublishmsg.this.finish();
                    break;
                case R.id.tv_location:
                    showPopAddressList(tv_location);
                    break;
                case R.id.bjtp:// 选择背景图片
                    // Toggles the background picker: the flipper and indicator row m_ly are shown
                    // or hidden together, while mbuttom stays hidden either way.
                    if (flipper.isShown()) {
                        flipper.setVisibility(View.GONE);
                        m_ly.setVisibility(View.GONE);
                        mbuttom.setVisibility(View.GONE);
                    } else {
                        flipper.setVisibility(View.VISIBLE);
                        m_ly.setVisibility(View.VISIBLE);
                        mbuttom.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_send:
                    // Checks run in this order: a send already in flight is ignored silently,
                    // empty text gets one reminder and a missing background another; only with
                    // both present does the upload start.
                    if (judge_comment == false) {
                        if (m_edit.getText().toString().length() > 0) {
                            if (backbround_img == false) {
                                FrmPublishmsg.this.remindToast("请设置<font color=#e94235>背景图片</font>");
                            } else {
                                // Set before the upload starts so a repeated tap during the upload
                                // does nothing.
                                judge_comment = true;
                                // Removing the listener as well as setting the flag blocks taps
                                // until the success or failure broadcast restores it.
                                tv_send.setOnClickListener(null);
                                // Coordinates are read again here, so they match what is stored at
                                // send time, not at startup.
                                SharedPreferences setting = getSharedPreferences("location", Context.MODE_PRIVATE);
                                // The upload runs inside TopicAddManager; this screen learns the
                                // outcome only through the broadcasts handled by receiver. The
                                // place is sent as the trimmed label text.
                                TopicAddManager.getInstance()
                                        .upLoadImg(
                                                getApplicationContext(),
                                                fileName,
                                                type,
                                                spf.getInt("tmId", 0),
                                                m_edit.getText().toString(),
                                                setting.getString("longitude", ""),
                                                setting.getString("latitude", ""),
                                                tv_location.getText().toString().trim() );
                            }
                        } else {
                            FrmPublishmsg.this.remindToast("请不要发布<font color=#e94235>空话题</font>");
                        }
                    }
                    break;
            }
        }

        /**
         * 显示周边地址列表popupwindow
         *
         * @param v
         */
        private void showPopAddressList(View v) {
            // Full-screen focusable popup listing list; picking row n copies list.get(n) into
            // tv_location, so row 0 sets the hide-location text.
            View view = getLayoutInflater().inflate(R.layout.popuwindow_banklist, null);
            popupWindowAddress = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindowAddress.setFocusable(true);
            popupWindowAddress.setOutsideTouchable(true);
            // The empty BitmapDrawable background is what lets setOutsideTouchable dismiss the
            // popup on platform versions that need a background for it.
            popupWindowAddress.setBackgroundDrawable(new BitmapDrawable());

            ListView addressLv = (ListView) view.findViewById(R.id.bankLv);
            addressLv.setAdapter(new SurroundAddressListAdapter(getApplicationContext(), list));
            addressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    popupWindowAddress.dismiss();
                    String addressName = list.get(arg2);
                    tv_location.setText(addressName);
                }
            });
            // Anchored below the header bar.
            popupWindowAddress.showAsDropDown(header);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip all handling; the gallery, camera and KitKat gallery cases each
        // pass the image to the crop step, whose output returns as RESULT_REQUEST_CODE.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case Constants.IMAGE_REQUEST_CODE:
                    // Gallery pick: the returned Uri goes straight to cropping.
                    ImageUtils.startPhotoZoom(data.getData(), FrmPublishmsg.this);
                    break;
                case Constants.CAMERA_REQUEST_CODE:
                    // 判断存储卡是否可用，存储照片文件
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Looks for the capture at DCIM/image_file, the same name given to
                        // showAddPhotoDialog.
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, image_file);
                        ImageUtils.startPhotoZoom(Uri.fromFile(tempFile), FrmPublishmsg.this);
                    } else {
                        CustomToast.showToast(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
                    }
                    break;
                case Constants.RESULT_REQUEST_CODE:
                    // 处理裁剪完成后的图片
                    if (resultCode != RESULT_CANCELED) {
                        // The crop result arrives as a Bitmap under the extra "data"; it is saved
                        // to a file whose name becomes fileName, shown as the edit box background,
                        // and tagged type "1".
                        bmp = data.getExtras().getParcelable("data");
                        Drawable drawable = new BitmapDrawable(getResources(), bmp);
                        fileName = ImageUtils.saveImage(bmp);
                        m_edit.setBackgroundDrawable(drawable);
                        backbround_img = true;
                        type = "1";
                    }
                    break;

                // The KitKat gallery Uri is resolved to an absolute file path by ImageUtils and
                // rewrapped as a file Uri before cropping.
                case Constants.IMAGE_REQUEST_CODE_KITKAT: {
                    String imagePath = ImageUtils.getImageAbsolutePath(this, data.getData());
                    Uri newUri = Uri.parse("file:///" + imagePath);
                    ImageUtils.startPhotoZoom(newUri, this);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only onFling acts; these other gesture callbacks report events as unhandled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A horizontal fling of more than 120 px changes the page. If start x minus end x exceeds 120
     * it moves from page 0 to 1, and below -120 it moves from 1 to 0. A fling past either end
     * changes nothing but still reports handled. Example: start 400, end 250 gives 150, so from
     * page 0 i becomes 1 and the next page slides in from the right.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final int FLING_MIN_DISTANCE = 120;

        boolean bret = true;
        if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE) {
            // Fling left
            if (i < 1) {
                i++;
                setImage(i);
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_left_out));
                flipper.showNext();
            }

        } else if ((e1.getX() - e2.getX()) < -FLING_MIN_DISTANCE) {
            // Fling right
            if (i > 0) {
                i--;
                setImage(i);
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.animation_right_out));
                flipper.showPrevious();
            }
        } else {
            // Shorter horizontal travel is reported unhandled, leaving the touch to the grid.
            bret = false;
        }
        return bret;
    }

    /**
     * Marks dot i as selected and the other as normal; i must be 0 or 1, since iamges holds two
     * views.
     */
    void setImage(int i) {
        for (int j = 0; j < 2; j++)
            if (j != i)
                iamges[j].setImageResource(R.drawable.ic_circle_indicator_normal);
            else
                iamges[j].setImageResource(R.drawable.ic_publish_circle_indicator_selected);
    }

    /**
     * Creates DCIM/Camera and DCIM/LorraTiaPhotos under external storage when it is mounted, and
     * does nothing otherwise.
     */
    public void createSDCardDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 创建一个文件夹对象，赋值为外部存储器的目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            // 得到一个路径，内容是sdcard的文件夹路径和名字
            String pathCamera = sdcardDir.getPath() + "/DCIM/Camera";
            File Path_Camera = new File(pathCamera);

            String pathPhoto = sdcardDir.getPath() + "/DCIM/LorraTiaPhotos";
            File Path_Photo = new File(pathPhoto);

            if (!Path_Camera.exists())// 若目录不存在，创建目录
                Path_Camera.mkdirs();

            if (!Path_Photo.exists())
                Path_Photo.mkdirs();
        }
    }

    /**
     * Maps grid item id 0..29 to the bundled drawables l_1..l_30; any other id leaves rec at 0,
     * and then nothing changes.
     */
    void setBack(int idv) {
        int rec = 0;
        switch (idv) {
            case 0:
                rec = R.drawable.l_1;
                break;
            case 1:
                rec = R.drawable.l_2;
                break;
            case 2:
                rec = R.drawable.l_3;
                break;
            case 3:
                rec = R.drawable.l_4;
                break;
            case 4:
                rec = R.drawable.l_5;
                break;
            case 5:
                rec = R.drawable.l_6;
                break;
            case 6:
                rec = R.drawable.l_7;
                break;
            case 7:
                rec = R.drawable.l_8;
                break;
            case 8:
                rec = R.drawable.l_9;
                break;
            case 9:
                rec = R.drawable.l_10;
                break;
            case 10:
                rec = R.drawable.l_11;
                break;

            case 11:
                rec = R.drawable.l_12;
                break;

            case 12:
                rec = R.drawable.l_13;
                break;

            case 13:
                rec = R.drawable.l_14;
                break;

            case 14:
                rec = R.drawable.l_15;
                break;
            case 15:
                rec = R.drawable.l_16;
                break;
            case 16:
                rec = R.drawable.l_17;
                break;
            case 17:
                rec = R.drawable.l_18;
                break;
            case 18:
                rec = R.drawable.l_19;
                break;
            case 19:
                rec = R.drawable.l_20;
                break;
            case 20:
                rec = R.drawable.l_21;
                break;
            case 21:
                rec = R.drawable.l_22;
                break;
            case 22:
                rec = R.drawable.l_23;
                break;
            case 23:
                rec = R.drawable.l_24;
                break;
            case 24:
                rec = R.drawable.l_25;
                break;
            case 25:
                rec = R.drawable.l_26;
                break;
            case 26:
                rec = R.drawable.l_27;
                break;
            case 27:
                rec = R.drawable.l_28;
                break;

            case 28:
                rec = R.drawable.l_29;
                break;

            case 29:
                rec = R.drawable.l_30;
                break;
        }
        // Example: id 4 selects l_5, so fileName becomes l_5.jpg and type "2" marks it as a
        // bundled image rather than a saved photo.
        if (rec > 0) {
            fileName = "l_" + (idv + 1) + ".jpg";
            type = "2";
            m_edit.setBackgroundResource(rec);
        }
    }

    /**
     * Shows the text through the custom toast layout; Html.fromHtml lets callers color parts with
     * font tags, as the send and broadcast reminders do.
     */
    private void remindToast(String info) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_style, null);
        TextView title = (TextView) layout.findViewById(R.id.textView_toast);
        title.setText(Html.fromHtml(info));
        Toast toast = new Toast(getApplicationContext());
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        /** TalkingData 接入 */
        TCAgent.onResume(this);
        /** 友盟统计 */
        MobclickAgent.onResume(this);
        // Listens for the two upload result broadcasts; registered here and unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorratia.hire.up.load.success.refresh");
        intentFilter.addAction("com.lorratia.hire.up.load.failure.refresh");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        /** TalkingData接入 */
        TCAgent.onPause(this);
        /** 友盟统计 */
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Ends the send lock: success shows a green confirmation and closes the screen, and failure
     * shows a red notice. Both clear judge_comment and reattach the send listener, so another tap
     * works.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lorratia.hire.up.load.success.refresh")) {
                FrmPublishmsg.this.remindToast("话题发布 " + " <font color=#4aab4e>成功</font>");
                /** 图片等上传成功后返回话题界面 */
                FrmPublishmsg.this.finish();
                judge_comment = false;
                tv_send.setOnClickListener(new myOnClickListener());
            } else if (intent.getAction().equals("com.lorratia.hire.up.load.failure.refresh")) {
                // 发布失败：提示后允许再次发送
                FrmPublishmsg.this.remindToast("话题发布 " + " <font color=#e94235>失败</font>");
                judge_comment = false;
                tv_send.setOnClickListener(new myOnClickListener());
            }
        }
    };
}
