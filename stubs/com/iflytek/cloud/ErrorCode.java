// Stand-in for iFlytek's ErrorCode (com.iflytek.cloud): the result codes of the speech engine.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
}
