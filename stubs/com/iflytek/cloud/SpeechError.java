// Stand-in for iFlytek's SpeechError (com.iflytek.cloud): why recognition failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final int errorCode;
	private final String description;

	SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	/** The description, followed by the error code when withCode is true. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
