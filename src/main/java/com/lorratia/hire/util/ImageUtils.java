package com.lorratia.hire.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：选择头像（拍照 / 相册）、裁剪、保存、读取资源图片
 *
 * Request codes seen by the callers' onActivityResult: 0 gallery pick, 1 camera shot (written to
 * DCIM/&lt;image_file&gt;), 2 crop result (a Bitmap in the "data" extra).
 */
public class ImageUtils {

	/** 从相册选择 */
	private static final int REQUEST_GALLERY = 0;
	/** 拍照 */
	private static final int REQUEST_CAMERA = 1;
	/** 裁剪 */
	private static final int REQUEST_CROP = 2;

	/** 裁剪输出的边长（像素） */
	private static final int CROP_SIZE = 300;

	/** 保存图片的目录（与发布话题时创建的目录相同） */
	private static final String SAVE_DIR = "/DCIM/LorraTiaPhotos";

	/**
	 * 显示"拍照 / 从相册选择"对话框。拍照的照片写到DCIM目录下的imageFile文件，
	 * 调用者在onActivityResult(1)中按同一文件名找到它。
	 */
	public static void showAddPhotoDialog(final Activity activity, final String imageFile) {
		new AlertDialog.Builder(activity)
				.setTitle("设置图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							takePhoto(activity, imageFile);
							break;
						case 1:
							pickFromGallery(activity);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private static void takePhoto(Activity activity, String imageFile) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			CustomToast.showToast(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
			return;
		}
		// The photo goes to the DCIM root, not SAVE_DIR; callers must look for it there under
		// imageFile.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the full-size image is written to this file, which callers read
		// in onActivityResult(1).
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, imageFile)));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private static void pickFromGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 裁剪图片（1:1），结果以Bitmap放在返回Intent的"data"中，请求码为2
	 */
	public static void startPhotoZoom(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		// return-data sends the cropped Bitmap inside the result Intent, so the output stays at
		// CROP_SIZE, 300 by 300 pixels.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 把Bitmap保存为JPEG文件，返回文件的绝对路径
	 */
	public static String saveImage(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory() + SAVE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp names the file; two saves in the same millisecond write the
		// same file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		boolean saved = false;
		try {
			out = new FileOutputStream(file);
			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			saved = false;
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// null when the stream could not be opened or compress returned false; in the second case
		// the file may still exist.
		return saved ? file.getAbsolutePath() : null;
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// inPurgeable and inInputShareable are ignored from Lollipop on.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 屏幕宽度（像素），用作正方形图片区域的边长
	 */
	public static int screenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 由相册返回的Uri（file:、content: 或 4.4以上的文档Uri）得到图片文件的绝对路径
	 */
	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		// Document Uris exist only from KitKat; other Uris are handled by scheme below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, imageUri)) {
			String authority = imageUri.getAuthority();
			String docId = DocumentsContract.getDocumentId(imageUri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Only the primary volume is mapped; documents on other volumes fall through to
				// null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Finds the image row by the id after the colon, passed as a selection argument.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.MediaColumns.DATA;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider has no _data column; only the first
				// row is read.
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
