// Stand-in for Umeng socialize's SmsHandler (com.umeng.socialize.sso): the SMS share handler.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
