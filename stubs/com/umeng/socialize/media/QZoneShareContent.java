// Stand-in for Umeng socialize's QZoneShareContent (com.umeng.socialize.media): what a QZone share holds.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

	public QZoneShareContent() {
	}

	public QZoneShareContent(UMImage image) {
	}
}
