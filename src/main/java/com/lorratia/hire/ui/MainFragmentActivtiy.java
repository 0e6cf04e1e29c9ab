package com.lorratia.hire.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.business.BusinessConstant;
import com.lorratia.hire.business.message.MessageCenter;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.fragment.FindJobFragment;
import com.lorratia.hire.fragment.FindWorkFragment;
import com.lorratia.hire.fragment.MessageFragment;
import com.lorratia.hire.fragment.NearClientFragment;
import com.lorratia.hire.manager.MemberLoginHelper;
import com.lorratia.hire.override.OverrideFragmentActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.SIMCardInfo;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainFragmentActivtiy extends OverrideFragmentActivity {

    /**
     * Static reference set in onCreate and never cleared here, so it outlives this activity after
     * onDestroy.
     */
    public static MainFragmentActivtiy instance = null;

    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost tabHost;

    private LayoutInflater layoutInflater;

    /**
     * The three tab arrays are parallel: index i of each describes the same tab, so they must stay
     * the same length and order.
     */
    private Class fragmentArray[] = {NearClientFragment.class, FindJobFragment.class, FindWorkFragment.class, MessageFragment.class};

    /**
     * These labels double as tab ids; onTabChanged compares against "消息", so renaming that label
     * breaks the login check.
     */
    private String mTextviewArray[] = {"附近", "找工作", "搜索", "消息"};

    private int mImageViewArray[] = {R.drawable.near_client_selector, R.drawable.find_work_selector, R.drawable.search_selector, R.drawable.message_selector};

    // 定位相关
    private LocationClient mLocationClient = null;
    private LocationClientOption locationClientOption = null;
    private BDLocationListener myListener = new MyLocationListener(); // 定位监听器
    private LocationManager lm;
    private SharedPreferences loginSpf = null;
    private SharedPreferences locationSpf = null;
    private SharedPreferences sp = null;

    // 图标右上角显示提醒数目
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 22 carries the unread count as an Integer in msg.obj; any other
                // code is ignored.
                case BusinessConstant.MESSAGE_BOARDCAST_SEND_NOREAD_MESSAGE:
                    msgCount = (Integer) msg.obj;
                    showMessageNum(msgCount);
                    break;
            }
        }
    };
    int msgCount = 0;
    BadgeView msgView = null;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        com.umeng.update.UmengUpdateAgent.update(this);
        instance = this;
        setContentView(R.layout.activity_main_apr);
        ViewUtils.inject(this);

        loginSpf = getSharedPreferences("login", Context.MODE_PRIVATE);
        locationSpf = getSharedPreferences("location",
                Context.MODE_PRIVATE);

        mLocationClient = new LocationClient(this);
        locationClientOption = new LocationClientOption();
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        // 设置LocationClientOption
        setLocationOption();
        // 开始定位
        mLocationClient.start();

        // 监听切换城市广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorratia.hire.location.city");
        // Highest priority only matters for ordered broadcasts; sendBroadcast here delivers to all
        // receivers normally.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(myReceiver, filter);

        initView();
        // 初始化IM Connect
        MemberLoginHelper.getInstance(this).getIMConnect();
        //上传渠道数据
        submitChannel();

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Only the message tab requires login; the tab still switches, and LoginActivity
                // opens on top with the "MainFragment" extra.
                if (tabId.toString().equals("消息")) {
                    if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(),
                            false) == false) { // 未登录时跳转到登录页
                        Intent myInfo = new Intent(MainFragmentActivtiy.this,
                                LoginActivity.class);
                        myInfo.putExtra("MainFragment", true);
                        startActivity(myInfo);
                    }
                }
            }
        });
    }

    /**
     * Shared with the success callback of reportChannelData, which saves this value as the last
     * reported date.
     */
    private String date;

    private void submitChannel() {
        if (LorratiaApplication.isNetworkConnected(getApplicationContext())) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = sDateFormat.format(new java.util.Date());
            // The fallback "lorratia" never equals a formatted date, so a first run always
            // reports.
            String submit_channel_date = loginSpf.getString("submit_channel_date", "lorratia");
            // Reports at most once per calendar day: the date is stored only after the server
            // answers code 100, so a failed report is retried on the next launch.
            if (!date.equals(submit_channel_date)) {
                reportChannelData();
            }
        }
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(R.color.white);

        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(mTextviewArray[i]).setIndicator(
                    getTabItemView(i));
            tabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    /** 设置定位参数 */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setOpenGps(true);// 使用gps
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll");// 定位结果坐标系
        option.setScanSpan(3000);// 定位请求间隔3000ms
        mLocationClient.setLocOption(option);
    }

    /***
     * 接收定位结果消息
     */
    public class MyLocationListener implements BDLocationListener {
        private String city;

        public void onReceivePoi(BDLocation arg0) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (location.getCity() != null) {
                    // Strips the "市" suffix so the name matches the plain city names used
                    // elsewhere, such as "杭州".
                    city = location.getCity().replace("市", "");
                    if (city.equals("杭州")) {
                        CustomToast.showToast(MainFragmentActivtiy.this, "已自动帮您定位到" + city, Toast.LENGTH_SHORT);
                        sendBroadcast(new Intent("com.lorratia.hire.location.city").putExtra("city", city));
                    } else {
                        String userAddress = StringUtils.filterNullEmtpy(loginSpf.getString(LoginSPF.tmAddress.toString(), null));
                        // The out-of-area dialog shows only when the user has a saved address that
                        // differs from the located city; with no saved address the located city is
                        // accepted silently.
                        if (userAddress != null && !city.equals(userAddress)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivtiy.this);
                            builder.setTitle("提示").setMessage("抱歉 , 当前位置不在服务范围内 , 工猫会努力开拓~先切回杭州看看").setCancelable(true)
                                    .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            sendBroadcast(new Intent("com.lorratia.hire.location.city").putExtra("city", "杭州"));
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            CustomToast.showToast(MainFragmentActivtiy.this, "已自动帮您定位到" + city, Toast.LENGTH_SHORT);
                            sendBroadcast(new Intent("com.lorratia.hire.location.city").putExtra("city", city));
                        }
                    }
                }
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                // Stops after the first non-null result, so the 3000 ms scan span yields one fix
                // per start.
                mLocationClient.stop();
                Log.i("devlog", "定位>>>longitude-" + longitude + "-latitude-" + latitude);
                // 存储到location.xml文件中，供之后取出使用
                SharedPreferences.Editor e = locationSpf.edit();
                // city may still be null here when the result had no city, and that null is
                // written to the store.
                e.putString("city", city);
                e.putString("longitude", String.valueOf(longitude));
                e.putString("latitude", String.valueOf(latitude));
                e.commit();
            } else {
                city = locationSpf.getString("city", null);
            }
            // Falls back to "杭州" whenever no city was located or stored, so cityName is never left
            // empty.
            if (!StringUtils.isNotNull(city))
                city = "杭州";
            LorratiaApplication.getInstance().cityName = city;
        }
    }

    // 切换城市广播接收器
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String city = intent.getStringExtra("city");
            // A broadcast without a "city" extra resets the app to "杭州".
            if (city == null) {
                city = "杭州";
            }
            LorratiaApplication.getInstance().cityName = city;
        }
    };

    /**
     * 显示消息数目
     *
     * @param num
     */
    private void showMessageNum(final int num) {
        // Posted to the UI thread because the count can arrive from the message handler as well as
        // from onResume.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Zero or a negative count hides the badge; counts above 99 show as "99+".
                if (num > 0) {
                    String number = new StringBuilder(String.valueOf(num))
                            .toString();
                    if (num > 99) {
                        number = "99+";
                    }
                    msgView.setText(number);
                    msgView.show();
                } else {
                    msgView.hide();
                }
            }
        });
    }

    private void reportChannelData() {
        String appChannel = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            appChannel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Without UMENG_CHANNEL meta-data nothing is reported, and the daily date is not saved.
        if (appChannel != null) {
            AjaxParams params = new AjaxParams();
            // Each request pairs a random five-character key with a code derived from it by
            // StringUtils.getCode.
            String api_code = StringUtils.getRandomForLen(5);
            params.put("key", api_code);
            params.put("code", StringUtils.getCode(api_code));
            params.put("channel", appChannel);
            params.put("imei", SIMCardInfo.getInstance().getIMEI());
            params.put("deviceType", "1");

            new FinalHttp().post(ServerUrl.saveChannelLog, params,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onSuccess(Object t) {
                            try {
                                if (t != null) {
                                    JSONObject json = new JSONObject(t.toString());
                                    if (json.getInt("code") == 100) {
                                        System.out.println("提交渠道数据成功...");
                                        loginSpf.edit().putString("submit_channel_date", date).commit();
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    });
        }
    }

    /**
     * 取得标签项视图
     *
     * @param index
     * @return
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.activity_main_tab_item,
                null);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        // 消息数量角标
        if (index == 3) {
            msgView = new BadgeView(this, imageView);//指定一个View
            msgView.setTextSize(9.0f);
            msgView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            msgView.setBadgeMargin(0, 0);
        }

        TextView textView = (TextView) view.findViewById(R.id.main_tab_tV);
        textView.setText(mTextviewArray[index]);

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops location before the receiver is unregistered so no more location callbacks
        // broadcast city changes.
        mLocationClient.stop();
        super.onDestroy();
        LorratiaApplication.getInstance().setOnce_click(false);
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 消息接收
        MessageCenter.getInstance().registerHandler(this, mHandler);
        if (RongIM.getInstance() != null) {
            msgCount = RongIM.getInstance().getTotalUnreadCount();
            showMessageNum(msgCount);
        }
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        // 消息
        MessageCenter.getInstance().removeHandler(this);
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit; the first press only shows a hint and records
            // the time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                sp = getSharedPreferences("config",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor e = sp.edit();
                // Clears the saved job filters so the next launch starts unfiltered, then kills
                // the process without the normal activity teardown.
                e.putString("AreaName", "");
                e.putString("SalaryName", "");
                e.putString("DistanceName", "");
                e.putString("jobTitle", "");
                e.commit();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
