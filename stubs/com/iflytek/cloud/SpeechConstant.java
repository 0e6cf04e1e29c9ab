// Stand-in for iFlytek's SpeechConstant (com.iflytek.cloud): the names of recognizer parameters.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	/** Silence (ms) before speech after which listening gives up. */
	public static final String VAD_BOS = "vad_bos";
	/** Silence (ms) after speech that ends it. */
	public static final String VAD_EOS = "vad_eos";
	/** "1" to punctuate results, "0" not to. */
	public static final String ASR_PTT = "asr_ptt";
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
