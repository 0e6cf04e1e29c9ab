// Stand-in for RongCloud's ConversationListFragment (io.rong.imkit.fragment): the list of chats,
// which stays empty because no message ever arrives here.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ConversationListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		ListView list = new ListView(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setText("暂无消息");
		empty.setTextColor(0xff333333);
		empty.setTextSize(16);
		empty.setGravity(Gravity.CENTER);
		root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		list.setEmptyView(empty);
		return root;
	}
}
