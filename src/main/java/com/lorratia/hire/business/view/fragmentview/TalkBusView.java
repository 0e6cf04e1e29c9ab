package com.lorratia.hire.business.view.fragmentview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.lorratia.hire.R;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 聊天：显示会话列表。
 */
public class TalkBusView extends FrameLayout {

	public TalkBusView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The fragment is placed into this view by id, so the id must be set before the
		// transaction.
		setId(R.id.layout_business_talk_list);
		// The transaction runs after MainBusActivity has added this view to its frame.
		((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_business_talk_list, new ConversationListFragment()).commit();
	}
}
