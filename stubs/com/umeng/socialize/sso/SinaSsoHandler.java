// Stand-in for Umeng socialize's SinaSsoHandler (com.umeng.socialize.sso): the Sina Weibo handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
