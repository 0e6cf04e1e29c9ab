/*
 * Shows the signed-in member's topics in a grid that loads a further page when the user lifts a
 * finger at the bottom of the scroll view. On creation, and again after delete or login
 * broadcasts, it requests the current page from TopicManager. A refresh broadcast carrying the
 * total page count then rebuilds the adapter from TopicManager's entity list. Tapping a topic
 * packs its fields into a string list and opens MySubjectInfo. The receiver is registered in
 * onResume and released in onDestroyView, and the page counter is reset to 1 on delete, on login
 * and on view teardown.
 */
package com.lorratia.hire.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.adapter.CadpterLv;
import com.lorratia.hire.api.Api_secrets;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.TopicFragmentEntity;
import com.lorratia.hire.manager.TopicManager;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.ui.MySubjectInfo;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.view.CustomProgressDialog;
import com.lorratia.hire.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/*
 "我的话题"列表
 */
public class MySubjectFragment extends OverrideFragment {
    @ViewInject(R.id.linearLayout)
    private LinearLayout linearLayout;
    @ViewInject(R.id.mysubject_gridView)
    private MyGridView mysubject_gridView;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    @ViewInject(R.id.textView_loading)
    private TextView textView_loading;

    /**
     * Shown and dismissed only by MySubjectTask.
     */
    private CustomProgressDialog mDialog;

    /**
     * gridView item click 当前item信息
     */
    private ArrayList<String> info;

    /**
     * Null until initAdapter or reflash creates it; reflash reuses it through setData once it
     * exists.
     */
    private CadpterLv cadpterLv;

    /**
     * Preferences file "login", read for the member id "tmId" with a default of 0.
     */
    private SharedPreferences spf = null;

    /**
     * 我的话题总页数
     */
    private int num;

    private Api_secrets api_secrets;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mysubject, container, false);
        ViewUtils.inject(this, mView);
        init();
        return mView;
    }

    private void init() {
        // Calling init again from the receiver rebuilds the preferences handle and the dialog
        // before requesting data.
        spf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        mDialog = new CustomProgressDialog(getActivity());
        initHttp();
    }

    /**
     * 网络请求获取"我的话题"列表
     */
    private void initHttp() {
        // Nothing is requested unless the login flag is set, so a signed-out user keeps whatever
        // the grid already shows.
        if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
            TopicManager.getInstance().getMySubject(getActivity(), String.valueOf(spf.getInt("tmId", 0)), mySubjectPageSize);
        }
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // Every refresh broadcast replaces the adapter with a new one built on TopicManager's
        // current entity list, passing the login flag and tmId along.
        cadpterLv = new CadpterLv(TopicManager.getInstance().getTopicFragmentEntity(), LayoutInflater.from(getActivity()), getActivity(), loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false), spf.getInt("tmId", 0), "MySubject", getActivity(), getFragmentManager());
        mysubject_gridView.setAdapter(cadpterLv);
        mysubject_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same TopicManager list the adapter was built from, so the
                // tapped cell and the entity match.
                TopicFragmentEntity entity = TopicManager.getInstance().getTopicFragmentEntity().get(position);
                // The entries carry no keys, so their order alone identifies each value;
                // reordering them changes what sits at each index of the "info" extra.
                info = new ArrayList<String>();
                info.add(entity.getBgPic());
                info.add(entity.getContent());
                info.add(entity.getAddress());
                info.add(String.valueOf(entity.getLikeCount()));
                info.add(String.valueOf(entity.getCommentCount()));
                info.add(String.valueOf(entity.getId()));
                // This is the viewing member's own tmId from preferences, not a field of the
                // topic.
                info.add(String.valueOf(spf.getInt("tmId", 0)));
                info.add(String.valueOf(entity.getMemberId()));
                info.add(entity.getMemberName());
                info.add(String.valueOf(entity.isLike()));//点赞
                info.add(String.valueOf(position));
                info.add(entity.getAddress());

                Intent ivIntent = new Intent(getActivity(), MySubjectInfo.class);
                ivIntent.putStringArrayListExtra("info", info);
                startActivity(ivIntent);
            }
        });

        // On ACTION_UP at the bottom, for example scroll content 2000 px high, view 800 px and
        // scrollY 1200, it loads the next page if the total page count num is not yet reached,
        // otherwise it shows a toast.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastY = scrollView.getScrollY();//获取垂直滚动条的位置
                    // The bottom is detected only when scrollY exactly equals the content height
                    // minus the view height.
                    if (lastY == (linearLayout.getHeight() - scrollView.getHeight())) {
                        if (num != mySubjectPageSize) {
                            // The page counter advances before the request, so with num 3 and page
                            // 1 this asks for page 2.
                            mySubjectPageSize = mySubjectPageSize + 1;
                            TopicManager.getInstance().getMyMoreSubject(getActivity(), String.valueOf(spf.getInt("tmId", 0)), mySubjectPageSize);
                        } else {
                            Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    /**
     * 刷新
     */
    private void reflash() {
        // A new list is copied from TopicManager, so later changes to the manager's list do not
        // reach the adapter until the next refresh.
        List<TopicFragmentEntity> resultList = new ArrayList<TopicFragmentEntity>(TopicManager.getInstance().getMySubjectList());
        if (cadpterLv == null) {
            // When no adapter exists yet, this one is built with login flag false and tmId 0,
            // unlike initAdapter.
            cadpterLv = new CadpterLv(resultList, LayoutInflater.from(getActivity()), getActivity(), false, 0, "MySubject", getActivity(), getFragmentManager());
            mysubject_gridView.setAdapter(cadpterLv);
        } else {
            cadpterLv.setData(resultList);
        }
        this.entities = resultList;
    }

    private List<TopicFragmentEntity> entities;
    /**
     * One-based page number of the last page requested; init sends it and the scroll listener
     * increments it.
     */
    private int mySubjectPageSize = 1;

    @Override
    protected String getPageName() {
        return "MySubjectFragment";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on the first resume after the view is created and unregistered in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorratia.hire.my.subject.refresh");
        intentFilter.addAction("com.lorratia.hire.my.subject.delete.refresh");
        intentFilter.addAction("com.lorratia.hire.login.refresh");
        // Without this flag every resume would register the same receiver again; onDestroyView
        // clears it.
        if (!receiverRegistered) {
            getActivity().registerReceiver(broadcastReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private boolean receiverRegistered = false;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lorratia.hire.my.subject.refresh")) {
                // Total page count from the broadcast, 1 if absent; the scroll listener compares
                // it with the page counter.
                num = intent.getIntExtra("pageSize", 1);
                initAdapter();
            } else if (intent.getAction().equals("com.lorratia.hire.my.subject.delete.refresh") || intent.getAction().equals("com.lorratia.hire.login.refresh")) {
                // After a delete or a login the list is requested again from page 1.
                mySubjectPageSize = 1;
                init();//重新请求网络数据
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the guarded registration in onResume.
        getActivity().unregisterReceiver(broadcastReceiver); //注销广播接收
        receiverRegistered = false;
        // Resetting the counter makes a recreated view start again from page 1.
        mySubjectPageSize = 1;
    }

    /**
     * 刷新数据异步Task
     */
    public class MySubjectTask extends AsyncTask<Integer, Void, TopicManager.AsycResult> {
        /**
         * Values passed as params[0] to choose between refreshing and loading more.
         */
        public static final int ASYC_REFLASH = 0X01;
        public static final int ASYC_LOAD_MORE = 0x02;
        private int mCurrAsycType = ASYC_REFLASH;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no member id the task is cancelled before doInBackground, so no request is made
            // and the dialog is never shown.
            if (LorratiaApplication.getInstance().memberId == null) {
                CustomToast.showToast(getActivity(), "您还未登录，请登录后查看！", Toast.LENGTH_SHORT);
                this.cancel(true);
            } else {
                mDialog.show();
            }
        }

        /**
         * 根据参数执行reflash或loadmore，然后返回
         */
        @Override
        protected TopicManager.AsycResult doInBackground(Integer... params) {
            // Any value other than ASYC_REFLASH is treated as load-more.
            mCurrAsycType = params[0];
            return mCurrAsycType == ASYC_REFLASH ? TopicManager.getInstance().reflashMySubject(getActivity()) : TopicManager.getInstance().loadMoreNySubject(getActivity());
        }

        /**
         * 刷新或加载更多
         */
        @Override
        protected void onPostExecute(TopicManager.AsycResult result) {
            mDialog.dismiss();
            // On failure the dialog closes but the list keeps its previous contents.
            if (result.isSuccess()) {
                reflash();
            }
        }
    }
}
