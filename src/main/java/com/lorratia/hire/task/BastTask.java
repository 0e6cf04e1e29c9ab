/*
 * Base AsyncTask for the app's requests: onPreExecute and onPostExecute notify an optional
 * IuiChange listener and pass it the requestTag given at construction, so one listener can tell
 * calls apart. doInBackground sets a network-failure message in strerror only when the task is not
 * cancelled and AppUtil reports no network. onPostExecute shows any non-blank strerror through
 * AppUtil.showShortMessage before it hands the result on.
 */
package com.lorratia.hire.task;

import android.content.Context;
import android.os.AsyncTask;

import com.lorratia.hire.url.AppUtil;

public abstract class BastTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected String strerror;

    private Context context;

    protected IuiChange mUiChange;

    private String requestTag;

    protected BastTask(IuiChange iuichange, Context context) {
        this(iuichange, context, null);
    }

    protected BastTask(IuiChange iuichange, Context context, String requestTag) {
        mUiChange = iuichange;
        this.requestTag = requestTag;
        this.context = context;
    }

    protected void onPreExecute() {
        if (mUiChange != null) {
            mUiChange.preUiChange(requestTag);
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (!isCancelled()) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    protected Result doInBackground(Params... para) {
        if (!(isCancelled()||AppUtil.isNetwork(this.context))) {
            strerror = "网络连接失败";
            return null;
        }
        return null;

    }

    /**
     * Runs on the UI thread; the flag passed to lateUiChange is true on every path, even when the
     * result is null.
     */
    protected void onPostExecute(Result result) {
    	if ( strerror!=null && strerror.trim().length()>0) {
			AppUtil.showShortMessage(context, strerror);
		}
        
        if (mUiChange != null) {
            mUiChange.lateUiChange(result, true, requestTag);
        }
    }
}
