// Stand-in for RongCloud's RongIM (io.rong.imkit): no IM service here. Connecting succeeds for any
// non-empty token; a chat opens by starting an Intent with action io.rong.intent.action.CONVERSATION
// (extras targetId, title, conversationType), asking the user-info provider for a missing title; no
// message ever arrives, so there is nothing unread.
package io.rong.imkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class RongIM {
	private static final String ACTION_CONVERSATION = "io.rong.intent.action.CONVERSATION";
	private static final String EXTRA_TARGET_ID = "targetId";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_CONVERSATION_TYPE = "conversationType";

	private static final RongIM instance = new RongIM();

	private static GetUserInfoProvider userInfoProvider;

	private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, NETWORK_UNAVAILABLE
		}
	}

	/** Answers the name and portrait of a user id for the chat screens. */
	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	/** Lets the app handle taps in the chat screens; return true when handled. */
	public interface ConversationBehaviorListener {
		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo user);

		boolean onClickMessage(Context context, RongIMClient.Message message);
	}

	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * Connects with token. On the main thread a non-empty token gets onSuccess (the stand-in cannot
	 * read the user id inside a token, so the token itself is reported as the id); an empty one gets
	 * onError(TOKEN_INCORRECT).
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					instance.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
					callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
				} else {
					instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
					callback.onSuccess(token);
				}
			}
		});
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
		// isCacheUserInfo is ignored, so the provider is asked again for each untitled chat;
		// RongCloud keeps its answers when it is true.
		userInfoProvider = provider;
	}

	/** The chat screens that report taps are RongCloud's own and not part of this build. */
	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public int getTotalUnreadCount() {
		return 0;
	}

	/** No message ever arrives, so the listener is never told. */
	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
	}

	public void disconnect() {
		status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	}

	/** No message ever arrives, so there are no conversations to clear. */
	public void clearConversations() {
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		startConversation(context, RongIMClient.ConversationType.PRIVATE, targetUserId, title);
	}

	public void startCustomerServiceChat(Context context, String customerServiceUserId, String title) {
		startConversation(context, RongIMClient.ConversationType.CUSTOMER_SERVICE, customerServiceUserId, title);
	}

	/**
	 * Opens the chat screen. Without a title the user-info provider is asked for the target's name,
	 * off the main thread (a provider may fetch it from the server).
	 */
	private void startConversation(final Context context, final RongIMClient.ConversationType type,
			final String targetId, String title) {
		final GetUserInfoProvider provider = userInfoProvider;
		if (!TextUtils.isEmpty(title) || provider == null) {
			openConversation(context, type, targetId, title);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				RongIMClient.UserInfo user = provider.getUserInfo(targetId);
				final String name = user != null ? user.getName() : null;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						openConversation(context, type, targetId, name);
					}
				});
			}
		}, "RongIM user info").start();
	}

	private static void openConversation(Context context, RongIMClient.ConversationType type, String targetId, String title) {
		Intent intent = new Intent(ACTION_CONVERSATION);
		intent.putExtra(EXTRA_TARGET_ID, targetId);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONVERSATION_TYPE, type.name());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The chat screens are RongCloud's own and are not part of this build.
			Log.w("RongIM", "no chat screen for " + type + " " + targetId);
		}
	}
}
