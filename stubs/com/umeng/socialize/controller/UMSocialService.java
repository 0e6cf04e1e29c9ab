// Stand-in for Umeng socialize's UMSocialService (com.umeng.socialize.controller): no share or
// sign-in service here. A share completes with status 200 on the chosen platform; an OAuth sign-in
// reports that the user cancelled it. Callbacks arrive on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private static final SocializeConfig config = new SocializeConfig();
	private static final int STATUS_SUCCESS = 200;
	private static final int STATUS_NOT_AUTHORIZED = -1;

	private final SocializeEntity entity = new SocializeEntity();
	private final List<SocializeListeners.SnsPostListener> snsPostListeners = new ArrayList<SocializeListeners.SnsPostListener>();

	public SocializeConfig getConfig() {
		return config;
	}

	/** The text of a share; no platform receives it here. */
	public void setShareContent(String content) {
	}

	/** One platform's content of a share; no platform receives it here. */
	public void setShareMedia(BaseShareContent content) {
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		synchronized (snsPostListeners) {
			if (listener != null && !snsPostListeners.contains(listener)) {
				snsPostListeners.add(listener);
			}
		}
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		synchronized (snsPostListeners) {
			snsPostListeners.remove(listener);
		}
	}

	/**
	 * Opens the share panel; the user picks a platform (see SocializeConfig.choosePlatform) and the
	 * share succeeds: every registered listener gets onStart, then onComplete(platform, 200, entity).
	 */
	public void openShare(Activity activity, boolean forceShowPanel) {
		// forceShowPanel is ignored because no panel is drawn; Umeng shows its share panel and
		// waits for the user to pick.
		final SHARE_MEDIA platform = config.choosePlatform();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<SocializeListeners.SnsPostListener> listeners;
				synchronized (snsPostListeners) {
					listeners = new ArrayList<SocializeListeners.SnsPostListener>(snsPostListeners);
				}
				for (SocializeListeners.SnsPostListener l : listeners) {
					l.onStart();
				}
				for (SocializeListeners.SnsPostListener l : listeners) {
					l.onComplete(platform, STATUS_SUCCESS, entity);
				}
			}
		});
	}

	/** Starts an OAuth sign-in on platform; the stand-in reports onStart, then onCancel. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onCancel(platform);
			}
		});
	}

	/** Fetches the signed-in user's platform data; no sign-in ever completes, so it fails with no data. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_NOT_AUTHORIZED, null);
			}
		});
	}
}
