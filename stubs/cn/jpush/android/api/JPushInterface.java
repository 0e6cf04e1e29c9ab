// Stand-in for JPush's JPushInterface (cn.jpush.android.api): no push service here. It keeps the
// stopped/resumed state, accepts every alias (answering 0 on the main thread), and names the
// broadcast actions and extras a push receiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** The text of a custom message. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** The extra fields of a message or notification, as a JSON object string. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static volatile boolean pushStopped = false;

	/**
	 * Does nothing in this stub, unlike JPush, whose init starts the push service for the app.
	 */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, null);
				}
			}
		});
	}
}
