/*
 * Reads one frame image from a file, decodes a QR code in it with zxing and hands back the text.
 * onCreate resolves the file path, and decode turns the file into a luminance source through
 * readFrame and runs QRCodeReader on it. handleDecode then returns the text as the activity
 * result. When the file is missing or holds no code, the activity stays open and shows the reason
 * in statusTv.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.util.CustomToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码。
 * 相机是设备，这里的一帧画面由替身提供：extra "framePath" 或系统属性 hire.capture.frame 指向一个图片文件，
 * 可以是灰度 PGM（P5，即相机预览的亮度平面）或 BitmapFactory 能解码的图片。解码用 zxing 的 QRCodeReader。
 * 识别结果以 extra "result" 随 RESULT_OK 返回；不是被等待结果地打开时，网址用 NewWebActivity 打开，否则提示文字。
 */
public class CaptureActivity extends Activity {

	public static final String EXTRA_FRAME_PATH = "framePath";
	private static final String FRAME_PROPERTY = "hire.capture.frame";

	private ImageView back;
	private TextView statusTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		statusTv = (TextView) findViewById(R.id.statusTv);

		String framePath = getIntent().getStringExtra(EXTRA_FRAME_PATH);
		// The intent extra takes precedence. The system property is read only when no extra was
		// given.
		if (framePath == null) {
			framePath = System.getProperty(FRAME_PROPERTY);
		}
		// A missing path, or a path that is not a regular file, ends here, and the activity stays
		// open.
		if (framePath == null || !new File(framePath).isFile()) {
			statusTv.setText("无法打开摄像头");
			return;
		}
		String text = decode(framePath);
		if (text == null) {
			statusTv.setText("未识别到二维码");
		} else {
			handleDecode(text);
		}
	}

	/**
	 * 识别一帧画面中的二维码，识别不到返回 null
	 */
	private String decode(String framePath) {
		try {
			LuminanceSource source = readFrame(framePath);
			if (source == null) {
				return null;
			}
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			// TRY_HARDER trades speed for accuracy, and CHARACTER_SET makes zxing read byte-mode
			// text as UTF-8.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private LuminanceSource readFrame(String framePath) throws IOException {
		byte[] bytes = readAll(framePath);
		// A file that starts with "P5" is parsed as raw PGM. Anything else goes to BitmapFactory.
		if (bytes.length > 2 && bytes[0] == 'P' && bytes[1] == '5') {
			// PGM: "P5" 宽 高 最大灰度值，之后是每像素一字节的亮度
			int[] header = new int[3];
			int pos = 2;
			for (int n = 0; n < 3; n++) {
				// Before each of the three header numbers (width, height and maximum gray value),
				// this skips whitespace and any '#' comment up to its newline.
				while (pos < bytes.length && (Character.isWhitespace(bytes[pos]) || bytes[pos] == '#')) {
					if (bytes[pos] == '#') {
						while (pos < bytes.length && bytes[pos] != '\n') {
							pos++;
						}
					} else {
						pos++;
					}
				}
				int value = 0;
				while (pos < bytes.length && Character.isDigit(bytes[pos])) {
					value = value * 10 + (bytes[pos] - '0');
					pos++;
				}
				header[n] = value;
			}
			// This skips the single whitespace byte after the last header number, so pos lands on
			// the first pixel. For example, "P5 4 2 255\n" followed by 8 bytes gives a 4×2 frame.
			pos++;
			int width = header[0];
			int height = header[1];
			byte[] luminance = new byte[width * height];
			// This copies exactly width×height bytes. A shorter file makes arraycopy throw, and
			// decode turns that into null.
			System.arraycopy(bytes, pos, luminance, 0, luminance.length);
			return new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// getPixels fills ARGB ints row by row with a stride of width, which is the layout
		// RGBLuminanceSource expects.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return new RGBLuminanceSource(width, height, pixels);
	}

	private static byte[] readAll(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 处理识别结果
	 */
	private void handleDecode(String text) {
		statusTv.setText(text);
		Intent data = new Intent();
		data.putExtra("result", text);
		// The result is set before branching, so a waiting caller gets the text whichever branch
		// runs.
		setResult(RESULT_OK, data);
		// 调用方等待结果时（如扫描邀请码）只返回文字；直接打开时（个人中心扫一扫）自己处理
		if (getCallingActivity() == null) {
			if (text.startsWith("http://") || text.startsWith("https://")) {
				Intent web = new Intent(this, NewWebActivity.class);
				web.putExtra("url", text);
				startActivity(web);
			} else {
				CustomToast.showToast(this, text, Toast.LENGTH_LONG);
			}
		}
		finish();
	}
}
