/*
 * Holds process-wide state and SDK setup for the app: the current member, customer and job
 * objects, a member cache, saved login data and small UI flags that other screens read and write
 * through public fields and accessors. onCreate sets the static instance, configures the image
 * loader and the push, IM and speech SDKs, and installs a crash handler. IM login runs from
 * sendIMConnect or sendAnonIMConnect, which fetch a token through Post and pass it to connectIM.
 * When connectIM succeeds and memberId is set, it loads the friend list into memberMap and
 * registers listeners that resolve users through getMemberById. It also offers a lazily created
 * Volley queue, external-storage path helpers and login storage in the default preferences.
 */
package com.lorratia.hire.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.lorratia.hire.R;
import com.lorratia.hire.business.manager.LoginHelper;
import com.lorratia.hire.business.model.LoginResultModel;
import com.lorratia.hire.entity.AnonUser;
import com.lorratia.hire.entity.JobEntity;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.entity.suser;
import com.lorratia.hire.ui.RecommendUserInfoActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.GetMemberTask;
import com.lorratia.hire.util.IMUserInfo;
import com.lorratia.hire.util.NetworkCheck;
import com.lorratia.hire.util.Post;
import com.lorratia.hire.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LorratiaApplication extends Application {

    /**
     * Default Volley tag: addToRequestQueue(req) always uses it, and the tagged overload falls
     * back to it when the tag is null or empty, so cancelPendingRequests(TAG) cancels all of those
     * requests.
     */
    public static final String TAG = "VolleyPatterns";

    /**
     * Built on the first getRequestQueue call, not in onCreate. cancelPendingRequests checks it
     * for null, so cancelling before any request has been queued does nothing.
     */
    private RequestQueue mRequestQueue;

    /**
     * Application全局上线文
     */
    private Context mContext;

    /**
     * Created in onCreate and used by getConversationUsers and updateToken, so those two calls
     * need onCreate to have run first.
     */
    private FinalHttp fh;

    /**
     * Assigned in onCreate. Until then getInstance returns null, and getContext, which
     * dereferences it, throws a NullPointerException.
     */
    private static LorratiaApplication mInstance = null;

    /**
     * Set in onCreate to the same object as mInstance.
     */
    public static LorratiaApplication s_MyApp = null;

    // 服务器地址
    public String s_strHttpUrl = ServerUrl.SERVERURL;

    public String s_picHttpurl = "http://www.images.example";

    /**
     * The current member. Its TmId is the id that getConversationUsers and updateToken send, and
     * the user-info provider compares IM user ids against it. refreshCurrUserInfo treats a TmId of
     * 0 as not set.
     */
    public MemberEntity memberEntity = new MemberEntity();

    /**
     * reconnect uses this object's token when LoginHelper reports a login, and memberEntity's
     * TmToken otherwise.
     */
    public LoginResultModel.CustomerEntity customerEntity = new LoginResultModel.CustomerEntity();

    public JobEntity jobEntity = new JobEntity();

    public String cityName = "";

    public suser m_user;

    /**
     * Set to true by the connect callbacks and cleared only by IMDisconnect, which does nothing
     * while it is false.
     */
    public boolean imConnected = false;

    /**
     * Created lazily by initAnonUser and then reused. The local variable of the same name in
     * sendAnonIMConnect hides this field.
     */
    public AnonUser anonUser = null;

    private String customImg = "";

    /**
     * connectIM loads friends and registers listeners only when this is non-null.
     * onClickUserPortrait compares its string form with the clicked id, and that string is "null"
     * while it is unset.
     */
    public Integer memberId = null;

    private boolean choose_status = false;

    private boolean once_click = false;

    /**
     * Cache of members keyed by the decimal string of TmId. getConversationUsers and getMemberById
     * fill it. A second entry with the same id replaces the first.
     */
    public Map<String, MemberEntity> memberMap = new HashMap<String, MemberEntity>();

    /**
     * Login name and password held in memory. SaveData writes them to the default preferences and
     * GetData reads them back.
     */
    public String m_usernameString ="";
    public String m_passwordString ="";

    public Bitmap qrCodeBitmap;

    private long currentTimeMillis;

    /**
     * The default shared preferences. SaveData, GetData and Outlogin each load it on first use.
     */
    SharedPreferences m_dataPreferences;

    //当前列表页的位置
    private int position;
    /**
     * List positions kept for screens. This class only stores and returns them.
     */
    private int positionAdapter;

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured before any SDK setup, because the IM callbacks, broadcasts and Post requests
        // use this context.
        mContext = getApplicationContext();
        fh = new FinalHttp();
        mInstance = this;
        // Configures the global ImageLoader singleton. This must happen before any code asks it to
        // load images.
        initImageLoader(getApplicationContext());
        JPushInterface.init(this);//极光推送SDK
        RongIM.init(this);//融云IM SDK
        // Starts the speech SDK with "appid=" followed by the xunfei_app_id string resource.
        SpeechUtility.createUtility(mContext, "appid=" + getString(R.string.xunfei_app_id));
        s_MyApp = this;
        m_user = new suser();
        SpeechUtility.createUtility(mContext, "appid=" + getString(R.string.xunfei_app_id));

        // Replaces the default handler for every thread. It reports the throwable through
        // MobclickAgent, prints it, marks the login as ended through LoginHelper and ends the
        // process, so any handler that was installed earlier never runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable causes) {
                MobclickAgent.reportError(LorratiaApplication.this.getApplicationContext(), causes);
                //处理错误信息
                causes.printStackTrace();
                // 退出登录状态
                LoginHelper.getInstance().setLogout();
                // 结束软件
                System.exit(0);
            }
        });
    }

    /**
     * An exception thrown synchronously by RongIM.connect is caught and printed. Asynchronous
     * failures arrive in onError, which only logs, so the caller is never told that the connection
     * failed.
     */
    public void connectIM(String token) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误，可以从下面两点检查
                 * 1.Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
                 * 2.token 对应的 appKey 和工程里设置的 appKey 是否一致
                 */
                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    // The error code is not inspected, and imConnected keeps its previous value.
                    Log.d("Connect:", "Login failed.");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    imConnected = true;
                    // getConversationUsers is asynchronous, so the listeners may start before
                    // memberMap is filled; getMemberById then fetches missing members one at a
                    // time. An anonymous session, where memberId is null, gets none of these
                    // listeners.
                    if (memberId != null) {
                        //获取好友列表，添加到会话列表
                        getConversationUsers();
                        //监听收到的消息
                        addMessageListener();
                        //监听多种消息
                        addConversationBehaviorListener();
                        //提供用户信息
                        addUserInfoProvider();
                    }
                    Log.d("Connect:", "Login successfully.");
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects again only when the status is DISCONNECTED or NETWORK_UNAVAILABLE; every other
     * status falls through the switch and does nothing. Unlike connectIM, a success here only sets
     * imConnected and registers no listeners, and errors are ignored without logging.
     */
    public void reconnect() {
        RongIM.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
        switch (status) {
            case DISCONNECTED:
            case NETWORK_UNAVAILABLE:
                try {
                    RongIM.connect(LoginHelper.getInstance().isHasLogin() ? customerEntity.getToken() : memberEntity.getTmToken(), new RongIMClient.ConnectCallback() {

                        /**
                         * Token 错误，可以从下面两点检查
                         * 1.Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
                         * 2.token 对应的 appKey 和工程里设置的 appKey 是否一致
                         */
                        @Override
                        public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                        }

                        /**
                         * 连接融云成功
                         * @param userid 当前 token 对应的用户 id
                         */
                        @Override
                        public void onSuccess(String userid) {
                            imConnected = true;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The key is the empty string plus TmId, so TmId 42 is stored under "42", the same form the IM
     * user ids arrive in.
     */
    public void addMemberIntoConversationList(MemberEntity memberEntity) {
        memberMap.put("" + memberEntity.getTmId(), memberEntity);
    }

    /**
     * Checks the cache first. On a miss it runs GetMemberTask and waits for its result with get(),
     * so the caller blocks until the task finishes. A non-null result is cached. Interruption or
     * task failure is printed, and null is returned.
     */
    public MemberEntity getMemberById(String memberId) {
        MemberEntity m = null;
        if (memberMap.containsKey(memberId)) {
            m = memberMap.get(memberId);
            return m;
        } else {
            try {
                m = new GetMemberTask().execute(memberId).get();
                if (m != null) {
                    addMemberIntoConversationList(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return m;
        }
    }


    /**
     * The provider answers for the current member straight from memberEntity. Any other id goes
     * through getMemberById, and an unknown user yields null. In both cases the avatar passes
     * through getUserAvatar.
     */
    public void addUserInfoProvider() {
        RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider() {

            @Override
            public RongIMClient.UserInfo getUserInfo(String userid) {
                RongIMClient.UserInfo user;
                if (userid.equals(memberEntity.getTmId() + "")){
                    user = new RongIMClient.UserInfo(userid, memberEntity.getTmName(), getUserAvatar(memberEntity.getTmPic()));
                }else {
                    // This local variable hides the memberEntity field, so it refers only to the
                    // looked-up member.
                    MemberEntity memberEntity = getMemberById(userid);
                    if (memberEntity == null) {
                        user = null;
                    } else {
                        user = new RongIMClient.UserInfo(userid, memberEntity.getTmName(), getUserAvatar(memberEntity.getTmPic()));
                    }
                }
                return user;
            }

        }, true);
    }

    /**
     * 融云IM监听
     * 收到消息后广播客服消息或未读消息数
     */
    public void addMessageListener() {

        /**
         * 消息监听器.
         * 消息到达时，会进入此监听器。您可以通过判断消息实体对象 MessageContent 的实例，来知道消息是哪一类别的消息，从而对消息进行针对性处理。
         * 消息到达时，会返回消息内容 Message，Message 消息实体类中，包括了所有消息表字段相对应的属性字段
         */
        RongIM.getInstance().setReceiveMessageListener(new RongIM.OnReceiveMessageListener() {
            @Override
            public void onReceived(RongIMClient.Message message, int i) {
                // A customer-service message sends the "send_cs_message" action with no extras.
                // Every other conversation type sends "send_noread_message", carrying the SDK's
                // total unread count under "noread_message_count".
                Intent intent = new Intent();
                RongIMClient.ConversationType conversationType = message.getConversationType();
                switch (conversationType) {
                    case CUSTOMER_SERVICE://客服回复成功后，显示在EditText下面，作为刷新页面的依据
                        intent.setAction("send_cs_message");
                        break;
                    default:
                        int msgCount = RongIM.getInstance().getTotalUnreadCount();
                        intent.setAction("send_noread_message");
                        intent.putExtra("noread_message_count", msgCount);
                        break;
                }
                // Sent through the application context once for every received message.
                mContext.sendBroadcast(intent);
            }
        });




    }


    /**
     * 融云IM会话界面操作监听
     */
    public void addConversationBehaviorListener() {

        /**
         * 会话界面操作的监听器.
         */
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            /**
             * 当点击用户头像后执行。
             *
             * @param context          上下文。
             * @param conversationType 会话类型。
             * @param user             被点击的用户的信息。
             * @return 如果用户自己处理了点击后的逻辑，则返回 true，否则返回 false，false 走 DefaultConversationBehaviorListenerImpl 中的逻辑。
             */
            @Override
            public boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo user) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an Activity.
                Intent intent = new Intent(mContext, RecommendUserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A click on your own portrait shows the current member. For anyone else, an
                // unknown member returns false, which leaves the click to the SDK's default
                // handling.
                if (user.getUserId().equals(memberId + "")) {
                    intent.putExtra("entity", memberEntity);
                } else {
                    MemberEntity memberEntity = getMemberById(user.getUserId());
                    if (memberEntity == null) {
                        return false;
                    }
                    intent.putExtra("entity", memberEntity);
                    // This second putExtra under the same key replaces the first, so the activity
                    // receives the memberMap entry for the clicked id.
                    intent.putExtra("entity", memberMap.get(user.getUserId()));
                }
                mContext.startActivity(intent);
                return true;
            }

            /**
             * 当点击消息时执行。
             *
             * @param context 上下文。
             * @param message 被点击的消息的实体信息。
             * @return 如果用户自己处理了点击后的逻辑，则返回 true， 否则返回 false，false 走 DefaultConversationBehaviorListenerImpl 中默认的处理逻辑。
             */
            @Override
            public boolean onClickMessage(Context context, RongIMClient.Message message) {
                // Returning false leaves every message click to the SDK's default behaviour.
                return false;
            }
        });



    }

    /**
     * Posts a random five-character key, the code StringUtils.getCode derives from it, and the
     * member's TmId. Only response code 100 is handled: the "desp" JSON array is parsed into
     * MemberEntity objects and each one is cached. Other codes, null bodies and JSON errors leave
     * the cache as it was.
     */
    public void getConversationUsers() {
        AjaxParams ap = new AjaxParams();
        String k = StringUtils.getRandomForLen(5);
        ap.put("key", k);
        ap.put("code", StringUtils.getCode(k));
        ap.put("tmId", memberEntity.getTmId() + "");
        fh.post(ServerUrl.getFriendList, ap, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    if (t!=null) {
                        JSONObject j = new JSONObject(t.toString());
                        int code = j.getInt("code");
                        if (code == 100) {
                            if (j.getString("desp")!=null) {
                                Gson gson = new Gson();
                                List<MemberEntity> memberList = gson.fromJson(j.getString("desp"), new TypeToken<List<MemberEntity>>() {
                                }.getType());
                                if (memberList != null && memberList.size() > 0) {
                                    for (MemberEntity memberEntity : memberList) {
                                        addMemberIntoConversationList(memberEntity);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns picUrl unchanged when StringUtils.isNotNull accepts it and null otherwise, so the IM
     * SDK is given null rather than a rejected value.
     */
    public static String getUserAvatar(String picUrl) {
        if (!StringUtils.isNotNull(picUrl)) {
            picUrl = null;
        }
        return picUrl;
    }

    /**
     * Sends the same key and code pair as getConversationUsers, plus the member id and the new
     * token. Only code 100 is logged. A failed request has no handler and so is dropped without
     * notice.
     */
    public void updateToken(String token) {
        AjaxParams ap = new AjaxParams();
        String k = StringUtils.getRandomForLen(5);
        ap.put("key", k);
        ap.put("code", StringUtils.getCode(k));
        ap.put("memberId", memberEntity.getTmId() + "");
        ap.put("token", token);
        fh.post(ServerUrl.modifyToken, ap, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                try {
                    if (t!=null) {
                        JSONObject j = new JSONObject(t.toString());
                        int code = j.getInt("code");
                        if (code == 100) {
                            System.out.println("更新token成功...");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the IM server's getToken endpoint for a token, using the rong.server system property as
     * the base, with the app key and secret from resources. On code 200 it starts connectIM first
     * and then stores the token in the "userToken" preferences under the returned user id.
     * Failures are only printed.
     */
    public void sendIMConnect(String tmId, String tmName, String tmPic) {
        Post<IMUserInfo> imUserInfoPost = new Post<IMUserInfo>();
        imUserInfoPost.postUserInfo(System.getProperty("rong.server", "https://api.cn.rong.io") + "/user/getToken.json",
                mContext.getString(R.string.rong_app_key), mContext.getString(R.string.rong_app_secret),
                tmId, tmName, getUserAvatar(tmPic), IMUserInfo.class, new Response.Listener<IMUserInfo>() {
            @Override
            public void onResponse(IMUserInfo imUserInfo) {
                if (imUserInfo.getCode() == 200) {
                    System.out.println("sendIMConnect#token received");
                    connectIM(imUserInfo.getToken());
                    SharedPreferences spf = mContext.getSharedPreferences("userToken",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putString(imUserInfo.getUserId(), imUserInfo.getToken());
                    editor.commit();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("sendIMConnect:"+volleyError.toString());
            }
        });
    }

    /**
     * With both "userId" and "anonToken" stored, it connects at once and makes no request. With
     * "userId" and "name" but no token, it rebuilds that user. Otherwise it uses initAnonUser.
     */
    public void sendAnonIMConnect() {
        AnonUser anonUser;
        SharedPreferences anonUserSpf = mContext.getSharedPreferences("anonUser",
                Context.MODE_PRIVATE);
        if (anonUserSpf.contains("userId")) {
            String token = anonUserSpf.getString("anonToken", null);
            if (token != null) {
                connectIM(token);
                return;
            }
            String userId = anonUserSpf.getString("userId", null);
            String userName = anonUserSpf.getString("name", null);
            if (userId != null && userName != null) {
                anonUser = new AnonUser(userId, userName);
            } else {
                anonUser = initAnonUser();
            }
        } else {
            anonUser = initAnonUser();
        }

        //匿名用户名/头像可更改
        Post<IMUserInfo> imUserInfoPost = new Post<IMUserInfo>();
        // No avatar is sent. On code 200 the returned userId and token are saved so that the next
        // call can take the stored-token path.
        imUserInfoPost.postUserInfo(System.getProperty("rong.server", "https://api.cn.rong.io") + "/user/getToken.json",
                mContext.getString(R.string.rong_app_key), mContext.getString(R.string.rong_app_secret),
                anonUser.getUserId(), anonUser.getName(), null, IMUserInfo.class, new Response.Listener<IMUserInfo>() {
            @Override
            public void onResponse(IMUserInfo imUserInfo) {
                if (imUserInfo.getCode() == 200) {
                    System.out.println("sendAnonIMConnect#token received");
                    connectIM(imUserInfo.getToken());
                    SharedPreferences spf = mContext.getSharedPreferences("anonUser",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = spf.edit();
                    editor.putString("userId", imUserInfo.getUserId());
                    editor.putString("anonToken", imUserInfo.getToken());
                    editor.commit();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("sendAnonIMConnect:"+volleyError.toString());
            }
        });
    }

    /**
     * Skipped when memberEntity is null or its TmId is 0, so a member who has not been loaded is
     * never pushed to the IM server.
     */
    public void refreshCurrUserInfo() {
        if (memberEntity != null && memberEntity.getTmId() != 0) {
            refreshUserInfo(memberEntity.getTmId() + "", memberEntity.getTmName(), getUserAvatar(memberEntity.getTmPic()));
        }
    }

    /**
     * Calls the refresh endpoint with the given name and avatar. The result is only logged, and
     * the caller is not told of success or failure.
     */
    public void refreshUserInfo(String userId, String name, String picUrl) {
        Post<IMUserInfo> imUserInfoPost = new Post<IMUserInfo>();
        imUserInfoPost.postUserInfo(System.getProperty("rong.server", "https://api.cn.rong.io") + "/user/refresh.json",
                mContext.getString(R.string.rong_app_key), mContext.getString(R.string.rong_app_secret),
                userId, name, picUrl, IMUserInfo.class, new Response.Listener<IMUserInfo>() {
            @Override
            public void onResponse(IMUserInfo imUserInfo) {
                if (imUserInfo.getCode() == 200) {
                    System.out.println("refresh userinfo successfully");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("refresh userinfo failed");
            }
        });
    }

    /**
     * 获取当前进程名.
     *
     * @param context
     * @return 当前进程名，找不到时为 null
     */
    public static String getCurProcessName(Context context) {

        // Finds this process by matching its pid among the running app processes, and returns null
        // when none matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Calls disconnect and then clearConversations, and only when imConnected is true; the flag is
     * cleared afterwards so that a repeated call does nothing.
     */
    public void IMDisconnect() {
        if (imConnected) {
            RongIM.getInstance().disconnect();
            RongIM.getInstance().clearConversations();
            imConnected = false;
        }
    }

    /**
     * Creates at most one AnonUser per process: later calls return the same instance until the
     * process ends.
     */
    public AnonUser initAnonUser() {
        if (anonUser == null) {
            anonUser = new AnonUser();
        }
        return anonUser;
    }

    /**
     * 检查网络是否可用
     *
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // Shows a short toast before returning false, so callers only need to stop their work.
        if (!NetworkCheck.isConnected(context)) {
            CustomToast.showToast(context, "当前无网络，请检查网络连接!", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static LorratiaApplication getInstance() {
        return mInstance;
    }

    /**
     * Built from the application context so that it outlives any single activity, and kept for the
     * life of the process.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // Logs the request URL through VolleyLog before queuing.
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Cancels only requests whose tag equals the given tag.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static Context getContext() {
        return getInstance().mContext;
    }

    public static String getAppSDPath() {
        // When storage is not mounted getSDPath returns null, and StringBuilder appends it as the
        // text "null", giving "null/zd/secret/".
        return new StringBuilder().append(getSDPath()).append("/zd/secret/")
                .toString();
    }

    public static String getSDPath() {
        // Stays null unless external storage reports MEDIA_MOUNTED.
        String dir = null;
        if (isSDPresent()) {
            dir = Environment.getExternalStorageDirectory().toString();
        }
        return dir;
    }

    public static boolean isSDPresent() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 设置SD卡缓存的路径
     *
     * @return
     */
    public static String getAppSDCacheDir() {
        // Builds "<storage>/zd/secret/cache" and creates any missing directories. The result of
        // mkdirs is not checked, and the absolute path is returned either way.
        String outfileDir = getAppSDPath() + "cache";
        File outFile = new File(outfileDir);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        return outFile.getAbsolutePath();
    }


    public void SaveData(){

        if(m_dataPreferences == null){
            // commit writes synchronously. The "has" flag set to 1 is what tells GetData that a
            // login was saved.
            m_dataPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        }
        SharedPreferences.Editor dataEditor = m_dataPreferences.edit();
        dataEditor.putString("usernameString", m_usernameString);
        dataEditor.putString("passwordString", m_passwordString);
        dataEditor.putInt("has", 1);
        dataEditor.commit();
    }

    public Boolean GetData()
    {
        if(m_dataPreferences == null){
            m_dataPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        }
        boolean hasLogin = false;
        // Only a stored value of 1 counts as saved. The in-memory name and password serve as
        // defaults and are overwritten only in that case.
        int has = m_dataPreferences.getInt("has", 0);

        if (has == 1) {
            hasLogin = true;
            m_usernameString = m_dataPreferences.getString("usernameString", m_usernameString);
            m_passwordString = m_dataPreferences.getString("passwordString", m_passwordString);
        }
        return hasLogin;
    }

    public void Outlogin(){
        if(m_dataPreferences == null){
            m_dataPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        }
        SharedPreferences.Editor dataEditor2 = m_dataPreferences.edit();
        // Clears only the flag, so the stored name and password stay in the preferences, but
        // GetData no longer loads them.
        dataEditor2.putInt("has", 0);
        dataEditor2.commit();
    }

    public String getCustomImg() {
        return customImg;
    }

    public void setCustomImg(String customImg) {
        this.customImg = customImg;
    }

    public boolean isChoose_status() {
        return choose_status;
    }

    public void setChoose_status(boolean choose_status) {
        this.choose_status = choose_status;
    }

    public boolean isOnce_click() {
        return once_click;
    }

    public void setOnce_click(boolean once_click) {
        this.once_click = once_click;
    }


    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.

        File cacheDir = StorageUtils.getOwnCacheDirectory(context, Environment.getExternalStorageDirectory() + "/DCIM/LorraTiaPhotos");

        // 连接超时和读取超时时间
        int DEFAULT_CONNECTION_TIMEOUT = 5000;
        // Connect timeout is 5000 ms and read timeout is 30000 ms, passed to BaseImageDownloader.
        int DEFAULT_SO_TIMEOUT = 30000;

        // Decoded images are limited to 480x800 in memory and held in a 2 MB cache that evicts by
        // use count. Three threads load them, the newest task first (LIFO), and each file is named
        // by the MD5 of its URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .threadPoolSize(3) // default
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())  //将保存的时候的URI名称用MD5 加密
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir)) // default
                .imageDownloader(new BaseImageDownloader(context, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_SO_TIMEOUT))
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionAdapter() {
        return positionAdapter;
    }

    public void setPositionAdapter(int positionAdapter) {
        this.positionAdapter = positionAdapter;
    }
}
