package com.lorratia.hire.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框: a spinning progress dialog with a loading message, shown while a request runs.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		// The message is fixed here; callers wanting other text call setMessage after
		// construction.
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
		setMessage("加载中...");
	}
}
