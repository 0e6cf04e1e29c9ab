// Stand-in for Umeng socialize's SocializeConfig (com.umeng.socialize.bean): the share panel's
// platforms and SSO handlers, shared by every service.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platformOrder = new ArrayList<SHARE_MEDIA>();
	private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	/** No SSO sign-in really runs, so the handler is never needed. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/**
	 * The handler waiting for this request code's activity result; the stand-in starts no SSO
	 * activity, so none is waiting.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		platformOrder.clear();
		platformOrder.addAll(Arrays.asList(platforms));
	}

	/**
	 * The platform the user picks in the share panel: the system property umeng.share.platform
	 * (a SHARE_MEDIA name, e.g. "QQ") when set, else the first platform of the panel order.
	 */
	public SHARE_MEDIA choosePlatform() {
		String picked = System.getProperty("umeng.share.platform");
		if (picked != null && picked.length() > 0) {
			// A name that is no SHARE_MEDIA constant throws IllegalArgumentException; with no
			// order set or all of it removed, WEIXIN is picked.
			return SHARE_MEDIA.valueOf(picked.trim().toUpperCase());
		}
		for (SHARE_MEDIA platform : platformOrder) {
			if (!removed.contains(platform)) {
				return platform;
			}
		}
		return SHARE_MEDIA.WEIXIN;
	}
}
