/*
 * Voice search screen: pressing the microphone button starts speech recognition with settings read
 * from preferences, and the recognized text fills the input box and then triggers a search.
 * onTouch starts a session, and recognizerListener ends it on a result, on end of speech or on an
 * error; each of these stops the animation and re-enables the button. Typed text can be searched
 * with the search button instead, and both paths open SearchResultActivity with the text as title.
 * The ripple panel and the reshout button swap visibility, so these handlers show one at a time.
 */
package com.lorratia.hire.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.JsonParser;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.AnimationFrameLayout;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Supplies the gesture callbacks for the detector built in getViews, the touch listener for the
 * microphone button, and the click listener for back, close and reshout.
 */
public class RippleActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, View.OnClickListener {

	ImageView back, closeImg;
	Button reshoutBtn;
	RelativeLayout ripReLayout;

	/**
	 * Animated view that is started when listening begins and stopped on each path that ends a
	 * session.
	 */
	AnimationFrameLayout afl;
	private GestureDetector detector;
	/**
	 * Disabled while a session runs; a disabled view does not pass touches to onTouch, so no
	 * second session starts from it until it is re-enabled.
	 */
	public ImageView m_microphoneBtn;
	private EditText txt_result;
	private SpeechRecognizer mIat;
	Button search;
	/**
	 * Settings store read by setParam; each key falls back to its default when absent.
	 */
	private SharedPreferences mSharedPreferences;
	String TAG = "RippleActivity";
	/**
	 * Created on the main thread in getViews, so delayed searches posted to it run on the main
	 * thread.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ripple);
		getViews();
	}

	public void getViews() {
		ripReLayout = (RelativeLayout) findViewById(R.id.ripReLayout);
		closeImg = (ImageView) findViewById(R.id.closeImg);
		closeImg.setOnClickListener(this);

		reshoutBtn = (Button) findViewById(R.id.reshoutBtn);
		reshoutBtn.setOnClickListener(this);
		reshoutBtn.setVisibility(View.GONE);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		handler = new Handler();
		mSharedPreferences = getSharedPreferences(
				"com.iflytek.setting", MODE_PRIVATE);
		// mInitListener is a field initializer, so it already exists when the recognizer is
		// created here; its onInit reports whether the engine can be used.
		mIat = SpeechRecognizer.createRecognizer(RippleActivity.this,
				mInitListener);
		detector = new GestureDetector(this, this);
		afl = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);
		m_microphoneBtn = (ImageView) findViewById(R.id.microPhoneButton);
		// The touch listener alone starts recording; onTouch returns true so the button keeps
		// receiving the rest of the gesture.
		m_microphoneBtn.setOnTouchListener(this);
		m_microphoneBtn.setLongClickable(true);
		txt_result = (EditText) findViewById(R.id.txt_result);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String title = txt_result.getText().toString();
						// Empty input shows a toast and returns, so no search screen opens.
						if (StringUtils.isEmpty(title)) {
							CustomToast.showToast(RippleActivity.this,
									"请输入搜索内容", Toast.LENGTH_SHORT);
							return;
						} else {
							search(title);
						}
					}
				});
	}

	/**
	 * Opens SearchResultActivity with the text under title and index 1;
	 * SearchClassificationActivity sends index 3 with an id instead.
	 */
	private void search(String title) {
		Intent search = new Intent(RippleActivity.this, SearchResultActivity.class);
		search.putExtra("title", title);
		search.putExtra("index", 1);
		startActivity(search);
	}

	/**
	 * The recognized text stays in the box for 1000 ms before the search screen opens; the
	 * runnable runs on the main-thread handler.
	 */
	private void delayToSearch(final String text) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				search(text);
			}
		}, 1000);
	}

	/**
	 * Return code of the latest startListening call; only ErrorCode.SUCCESS shows the start tip.
	 */
	int ret = 0;
	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				afl.stopAnimation();
				m_microphoneBtn.setEnabled(true);
			}

		}
	};

	@Override
	public boolean onDown(MotionEvent arg0) {
		System.out.println("onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the sign of the horizontal velocity is checked: negative and positive X each print
		// a message, and zero prints nothing.
		if (velocityX < 0) {
			System.out.println("横向的移动");
		} else if (velocityX > 0) {
			System.out.println("纵向的移动");
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

		System.out.println("onLongPress");
		afl.startAnimation();
		m_microphoneBtn.setEnabled(false);
		txt_result.setText(null);
		setParam();
		ret = mIat.startListening(recognizerListener);
		if (ret == ErrorCode.SUCCESS) {
			showTip(getString(R.string.text_begin));
		}

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		System.out.println("onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		System.out.println("onShowPress");

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		System.out.println("onSingleTapUp");
		m_microphoneBtn.setEnabled(true);
		mIat.stopListening();
		afl.stopAnimation();
		ripReLayout.setVisibility(View.GONE);
		reshoutBtn.setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only down and up are handled; move and cancel fall through and are still consumed by the
		// return true below.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			afl.startAnimation();
			m_microphoneBtn.setEnabled(false);
			// The box is cleared first because onResult appends to it; setParam runs before
			// startListening so each session uses the current preferences.
			txt_result.setText(null);
			setParam();
			ret = mIat.startListening(recognizerListener);
			if (ret == ErrorCode.SUCCESS) {
				showTip(getString(R.string.text_begin));
			}

			break;
		case MotionEvent.ACTION_UP:
			// performClick keeps click and accessibility handling consistent for a touch listener
			// that consumes the gesture; it does not stop recognition.
			v.performClick();
			break;
		}
		return true;
	}
	
	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onError(SpeechError error) {
			// The error text goes to a toast and the button is re-enabled; the panel visibility is
			// left unchanged.
			showTip(error.getPlainDescription(true));
			afl.stopAnimation();
			m_microphoneBtn.setEnabled(true);
		}

		@Override
		public void onEndOfSpeech() {
			// Ends the session when the recognizer reports end of speech, then hides the ripple
			// panel and shows the reshout button.
			mIat.stopListening();
			afl.stopAnimation();
			m_microphoneBtn.setEnabled(true);

			ripReLayout.setVisibility(View.GONE);
			reshoutBtn.setVisibility(View.VISIBLE);

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			System.out.println("Result------" + results.getResultString());
			// JsonParser turns the result JSON into text, then every character outside the CJK
			// range U+4E00–U+9FA5 is removed, so "找Java工作。" becomes "找工作".
			String text = JsonParser.parseIatResult(results.getResultString());
			text = text.replaceAll("[^\\u4e00-\\u9fa5]", "");

			// Appends instead of replacing and moves the cursor to the end of the box.
			txt_result.append(text);
			txt_result.setSelection(txt_result.length());

			// The session is stopped after the first result, whatever the value of isLast.
			mIat.stopListening();
			afl.stopAnimation();
			m_microphoneBtn.setEnabled(true);

			ripReLayout.setVisibility(View.GONE);
			reshoutBtn.setVisibility(View.VISIBLE);

			// Only text that StringUtils.isNotNull accepts starts the delayed search, and it
			// searches this filtered piece, not the whole box.
			if (StringUtils.isNotNull(text)) {
				 delayToSearch(text);
			}
		}

		@Override
		public void onVolumeChanged(int volume) {

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	private void showTip(final String str) {
		// Posts to the UI thread, so callers on any thread can show the toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomToast.showToast(RippleActivity.this, str, Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * 参数设置
	 */
	@SuppressLint("SdCardPath")
	public void setParam(){
		// Any stored value other than en_us, including the default mandarin, selects zh_cn and
		// passes that value as the accent; en_us sets English with no accent.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));
		
		// 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				"/sdcard/iflytek/wavaudio.pcm");
	}

	@Override
	protected void onDestroy() {
		// The animation stops first; cancel and destroy run only when isListening reports an
		// active session.
		afl.stopAnimation();
		if (mIat.isListening()) {
			mIat.cancel();
			mIat.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Reshout shows the ripple panel and hides itself, and close does the reverse.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.reshoutBtn:
			ripReLayout.setVisibility(View.VISIBLE);
			reshoutBtn.setVisibility(View.GONE);
			break;
		case R.id.closeImg:
			ripReLayout.setVisibility(View.GONE);
			reshoutBtn.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	public void onResume() {
		super.onResume();
		// Both analytics agents get resume and pause calls that follow the activity lifecycle.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

}
