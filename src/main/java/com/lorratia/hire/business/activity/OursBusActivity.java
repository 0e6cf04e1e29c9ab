/*
 * Shows an about screen that fills the app's version name into the text_v_verson format string,
 * with a back button that finishes the activity.
 */
package com.lorratia.hire.business.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.business.inject.InjectUtils;
import com.lorratia.hire.business.inject.annotation.ViewInject;

public class OursBusActivity extends BaseBusActivity {
	
	@ViewInject(id = R.id.btn_b_ours_back)
	private ImageButton mBtnBack;
	
	@ViewInject(id = R.id.text_version)
	private TextView mTxtVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_ours);
		InjectUtils.inject(this);
		init();
	}

	private void init() {
		initVersion();
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initVersion() {
		// "Max" remains only if the package manager cannot find this app's own package; the
		// exception is printed and the screen still opens.
		String version = "Max";
		PackageManager pm = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version string is substituted into the text_v_verson resource by String.format.
		mTxtVersion.setText(String.format(getResources().getString(R.string.text_v_verson), version));
	}
}
