// Stand-in for Baidu location's LocationClient (com.baidu.location): the GPS is a device, so each fix
// comes from the system properties location.city (default 杭州), location.latitude (30.2741) and
// location.longitude (120.1551), reported on the main thread after start() and every scan span
// until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = new BDLocation(
					option.isNeedAddress ? System.getProperty("location.city", "杭州") : null,
					Double.parseDouble(System.getProperty("location.latitude", "30.2741")),
					Double.parseDouble(System.getProperty("location.longitude", "120.1551")));
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(report);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
	}
}
