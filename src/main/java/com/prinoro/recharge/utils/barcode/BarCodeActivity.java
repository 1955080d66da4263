/*
 * Opens the camera app as soon as it is created, decodes a barcode from the returned bitmap with
 * ZXing, and finishes. Callers must check for RESULT_BARCODE rather than RESULT_OK. A cancelled
 * capture or a failed decode finishes without setting a result, and a failed decode also shows a
 * toast.
 */
package com.prinoro.recharge.utils.barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 条形码扫描：由系统相机拍照，识别出的内容以结果码100和"value"返回
 */
public class BarCodeActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;
	public static final int RESULT_BARCODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// Without an output URI the camera returns only a small thumbnail in the "data" extra,
			// and that thumbnail is what gets decoded.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			String value = decode(photo);
			if (value != null) {
				setResult(RESULT_BARCODE, new Intent().putExtra("value", value));
			} else {
				Toast.makeText(this, "未识别到条形码，请重新扫描", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	private String decode(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		int width = photo.getWidth();
		int height = photo.getHeight();
		int[] pixels = new int[width * height];
		photo.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// The ARGB pixels become luminance values, HybridBinarizer turns them black and white,
			// and MultiFormatReader tries each supported format; NotFoundException means no code,
			// so the result is null.
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(bitmap).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
