// Stand-in for Umeng socialize's SocializeException (com.umeng.socialize.exception): why a sign-in
// failed.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
