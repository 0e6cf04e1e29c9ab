/*
 * Base for tab pages built as LinearLayouts: it keeps the context and reports page start on resume
 * and page end on pause to the analytics agent.
 */
package com.lorratia.hire.business.view.fragmentview;

import android.content.Context;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentView extends LinearLayout{

	public Context context;

	public BaseFragmentView(Context context) {
		super(context);
		this.context = context;
	}

	public void onResume() {
		MobclickAgent.onPageStart(getPageName());
	}

	public void onPause() {
		MobclickAgent.onPageEnd(getPageName());
	}
	/**
	 * Used by both analytics calls, so a start and its end are always paired under the same name.
	 */
	protected abstract String getPageName();

}
