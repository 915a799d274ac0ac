/*
 * Shows the entry and exit QR code. onCreate reads UserId and userphone from the "test"
 * preferences and pairs the id with the current time in server ticks inside a User. Gson turns
 * that into JSON, and qrcode draws it as a 300-pixel square bitmap under which the phone number is
 * shown.
 */
package com.example.ninethtry.jinchutingche;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ninethtry.R;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 进出场二维码:用户的UserId和当前时间
 */
public class Jinchutingche extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrlaout);
		SharedPreferences sharedPreferences = getSharedPreferences("test", MODE_PRIVATE);
		// 服务端的ticks:自公元1年起的100纳秒数
		String ticks = String.valueOf(System.currentTimeMillis() * 10000 + 621355968000000000L);
		User user = new User(sharedPreferences.getString("UserId", ""), ticks);
		((ImageView) findViewById(R.id.img_qrcode)).setImageBitmap(qrcode(new Gson().toJson(user), 300));
		((TextView) findViewById(R.id.qrcodephone)).setText(sharedPreferences.getString("userphone", ""));
	}

	/**
	 * Copies the BitMatrix row by row into an ARGB array at y * size + x; on a WriterException it
	 * returns null, so the ImageView is left without a bitmap.
	 */
	private static Bitmap qrcode(String text, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
