// Stand-in for RongCloud's RongIMClient (io.rong.imlib): the IM client's callback and model types.
package io.rong.imlib;

public class RongIMClient {

	/** Told whether connecting with a token worked. */
	public interface ConnectCallback {
		enum ErrorCode {
			TOKEN_INCORRECT
		}

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public enum ConversationType {
		PRIVATE, CUSTOMER_SERVICE
	}

	/** A chat user: id, display name and portrait URL. */
	public static class UserInfo {
		private final String userId;
		private final String name;

		/** The chat screens that would show the portrait are not part of this build. */
		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}
	}

	/** A received message; none ever arrives here. */
	public abstract static class Message {
		public abstract ConversationType getConversationType();
	}
}
