// Stand-in for iFlytek's SpeechRecognizer (com.iflytek.cloud): the microphone is a device, so the
// words "heard" come from the system property iflytek.heard. startListening delivers, on the main
// thread, onBeginOfSpeech, onResult(result, true) with {"ws":[{"cw":[{"w":"..."}]}]} (one ws entry per
// space-separated word), then onEndOfSpeech; with nothing heard, onBeginOfSpeech then onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
	private static final int ERROR_NO_SPEECH = 10118;

	private boolean listening;
	/** Bumped by cancel and destroy so a session's pending events are dropped. */
	private int session;

	private SpeechRecognizer() {
	}

	/** The listener is told on the main thread that the engine started. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/** Language, accent, silences and audio path change nothing in what is "heard". */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		final String heard = System.getProperty("iflytek.heard", "").trim();
		final int mySession = ++session;
		listening = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mySession != session) {
					return;
				}
				listener.onBeginOfSpeech();
				if (heard.length() == 0) {
					listening = false;
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦."));
					return;
				}
				// The stub sends the whole phrase as one final result. iFlytek dictation may send
				// several results, with isLast true only on the last.
				listener.onResult(new RecognizerResult(toResultJson(heard)), true);
				listening = false;
				listener.onEndOfSpeech();
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** Stops recording; what was heard is still recognized and delivered. */
	public void stopListening() {
		listening = false;
	}

	/** Stops the dictation and drops its result. */
	public void cancel() {
		listening = false;
		session++;
	}

	public boolean isListening() {
		return listening;
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	private static String toResultJson(String heard) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : heard.split("\\s+")) {
				JSONObject w = new JSONObject();
				w.put("w", word);
				JSONArray cw = new JSONArray();
				cw.put(w);
				JSONObject item = new JSONObject();
				item.put("cw", cw);
				ws.put(item);
			}
			JSONObject result = new JSONObject();
			result.put("ws", ws);
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
