/*
 * Shows the invite relations of the member whose id arrives as the "memberId" extra, using
 * InviteRelationFragment placed in the relationContainer view. The id is passed to the fragment as
 * its "memberId" argument, with 0 when the extra is missing.
 */
package com.lorratia.hire.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.lorratia.hire.R;
import com.lorratia.hire.fragment.InviteRelationFragment;

/**
 * 某个受邀会员（extra memberId）的邀请关系，列表同 InviteRelationFragment
 */
public class InviteRelationActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_relation);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// On recreation the fragment manager restores the fragment it already holds, so the
		// fragment is added only on first creation to avoid a second copy.
		if (savedInstanceState == null) {
			InviteRelationFragment fragment = new InviteRelationFragment();
			Bundle args = new Bundle();
			args.putInt("memberId", getIntent().getIntExtra("memberId", 0));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.relationContainer, fragment).commit();
		}
	}
}
