// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): told the result of setting an
// alias (responseCode 0 is success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
