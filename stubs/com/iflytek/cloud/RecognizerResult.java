// Stand-in for iFlytek's RecognizerResult (com.iflytek.cloud): one dictation result as a JSON string,
// {"ws":[{"cw":[{"w":"词"}]}]}: ws the words in order, each with its candidates cw, each a text w.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String resultString;

	RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
