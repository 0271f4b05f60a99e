/*
 * Builds QR code bitmaps for a text and caches each one as a file in the app's private files
 * directory. getQrCodeBitmap asks getQrCodeFile for the cache path and decodes the file when it
 * already exists. Otherwise it encodes the text with ZXing, paints the module matrix into a bitmap
 * and stores it through saveBitmap. The same name string is both the encoded content and the
 * file's base name, and every path lookup overwrites the shared lastPath.
 */
package app.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeUtil {

	public static String lastPath;

	/**
	 * 根据QRCode文件名称，获取QR Code位图
	 * @param context 上下文环境
	 * @param name QR Code文件名
	 * @return QR Code 位图
	 */
	public static Bitmap getQrCodeBitmap(Context context, String name) {
		Bitmap bitmap = null;
		File file = getQrCodeFile(context, name);
		// A cached file wins, so a given name is encoded only while its file is absent; decodeFile
		// yields null if the file cannot be decoded.
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			return bitmap;
		}
		try {
			int width = 130;
			int height = 130;
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// A margin of 1 keeps a one-module quiet zone inside the 130×130 output.
			hints.put(EncodeHintType.MARGIN, 1);
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(name, BarcodeFormat.QR_CODE, width, height, hints);
			// Row-major layout: pixel (x=5, y=2) lands at index 2*130+5 = 265.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; ++y) {
				for (int x = 0; x < width; ++x) {
					if (bitMatrix.get(x, y)) {
						pixels[(y * width + x)] = Color.BLACK;
					} else {
						pixels[(y * width + x)] = Color.WHITE;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// If saving throws IOException, the catch below returns null even though the bitmap
			// was already built.
			saveBitmap(bitmap, file);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据QRCode文件名称，获取QR Code文件路径
	 * @param context 上下文环境
	 * @param name QR Code文件名
	 * @return QR Code路径
	 */
	public static File getQrCodeFile(Context context, String name) {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(context.getFilesDir().getPath());
		buffer.append(File.separator);
		buffer.append(name);
		buffer.append(".jpg");
		lastPath = buffer.toString();
		Log.i("QRCodeUtil", "--获取QRCode 路径:" + lastPath);
		File file = new File(buffer.toString());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}

	/**
	 * 保存QRCode bitmap位图到本地
	 * @param bitmap 要保存的QR Code位图
	 * @param file 本地图片文件路径
	 * @throws IOException
	 */
	public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		Log.i("QRCodeUtil", "--保存 QRCode");
	}

}
