/*
 * Checks that the QR screen encodes the logged-in user's Id. It opens the screen from the home
 * tab's QR button and reads the bitmap's pixels back. ZXing's QRCodeReader decodes them, and the
 * JSON field userid is compared with the Id that logIn returned.
 */
package com.example.ninethtry.jinchutingche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ninethtry.AppTest;
import com.example.ninethtry.MainActivity;
import com.example.ninethtry.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class JinchutingcheTest extends AppTest {

	@Test
	public void entryCodeHoldsTheUserId() throws Exception {
		String id = logIn("13900000040");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.erweima).performClick();
		Jinchutingche code = Robolectric.buildActivity(Jinchutingche.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The phone line comes from the userphone value that logIn stored.
		assertEquals("13900000040", ((TextView) code.findViewById(R.id.qrcodephone)).getText().toString());

		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// getPixels fills the array row by row with the full width as stride, the layout
		// RGBLuminanceSource expects.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(id, new JSONObject(text).getString("userid"));
	}
}
