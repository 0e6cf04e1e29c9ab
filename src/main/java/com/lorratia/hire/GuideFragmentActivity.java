/*
 * Shows the guide screen: on first creation it puts a GuideThreeFragment in the activity's content
 * view.
 */
package com.lorratia.hire;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorratia.hire.fragment.GuideThreeFragment;

/**
 * 引导界面：首次启动时选择性别、出生日期和身份
 */
public class GuideFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new GuideThreeFragment()).commit();
		}
	}
}
