// Stand-in for Umeng socialize's SocializeListeners (com.umeng.socialize.controller.listener): the
// callbacks of shares, OAuth sign-ins and platform data.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 means the share succeeded. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		void onStart();

		/** status 200 with the user's data in info means success. */
		void onComplete(int status, Map<String, Object> info);
	}
}
