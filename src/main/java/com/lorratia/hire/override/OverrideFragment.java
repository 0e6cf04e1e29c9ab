/*
 * Base fragment that keeps its host activity as context and opens the private "login" preferences
 * in onCreate, so subclasses can use both only after onCreate has run. Each resume and pause
 * reports the page named by getPageName to the MobclickAgent and TCAgent analytics agents, so
 * every page start is paired with an end.
 */
package com.lorratia.hire.override;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.lorratia.hire.ui.LoginActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public abstract class OverrideFragment extends Fragment {
    public Context context;
    public SharedPreferences loginSpf;
    protected LayoutInflater minflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        loginSpf = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Builds the Intent from the context set in onCreate, so it must not be called before
     * onCreate.
     */
    public void redirectToLogin() {
        Intent myInfo;
        myInfo = new Intent(context, LoginActivity.class);
        startActivity(myInfo);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName()); //统计页面
        TCAgent.onPageStart(getActivity(), getPageName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
        TCAgent.onPageEnd(getActivity(), getPageName());

    }

    protected abstract String getPageName();
}
