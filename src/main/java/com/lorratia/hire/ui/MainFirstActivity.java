/*
 * Opens MainFragmentActivtiy and then finishes itself, so it stays out of the back stack.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 求职版入口：打开求职版主界面后关闭自己。
 */
public class MainFirstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainFragmentActivtiy.class));
		finish();
	}
}
