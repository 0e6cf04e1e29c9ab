// Stand-in for Umeng socialize's SmsShareContent (com.umeng.socialize.media): what an SMS share holds.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
