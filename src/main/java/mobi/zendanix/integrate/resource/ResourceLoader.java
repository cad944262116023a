/*
 * Loads files packed on the classpath under one fixed prefix and returns them as a raw stream, a
 * bitmap drawable, a nine-patch drawable or a bitmap. Each method builds the full name by
 * prepending the prefix to the given file name. The first three methods catch exceptions and
 * out-of-memory errors, log them and return null. loadBitmap catches only IOException.
 */
package mobi.zendanix.integrate.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {

	/**
	 * Classpath prefix added before every file name, so callers pass names relative to this
	 * folder.
	 */
	public static final String path = "assets/mobi/zendanix/integrate/res/";

	/**
	 * The caller owns the returned stream and must close it. getResourceAsStream gives null when
	 * no resource has that name, so callers must check for null.
	 */
	public static InputStream getInputStream(String fileName) {
		InputStream is = null;
		String name = null;
		try {
			name = path + fileName;
			is = ResourceLoader.class.getClassLoader().getResourceAsStream(name);
		} catch (Exception e) {
			Log.e("GameSDK", "no resource file:" + name);
		} catch (OutOfMemoryError e) {
			Log.e("GameSDK", "out of memory:" + name);
		}
		return is;
	}

	public static Drawable getBitmapDrawable(String fileName) {
		Drawable drawable = null;
		String name = path + fileName;
		// try-with-resources closes the stream even when decoding throws, and before the drawable
		// is returned.
		try (InputStream is = ResourceLoader.class.getClassLoader().getResourceAsStream(name)) {
			drawable = BitmapDrawable.createFromStream(is, name);
		} catch (Exception e) {
			Log.e("GameSDK", "no resource file:" + name);
		} catch (OutOfMemoryError e) {
			Log.e("GameSDK", "out of memory:" + name);
		}
		return drawable;
	}
	
	public static Drawable getNinePatchDrawable(String fileName) {
		Drawable drawable = null;
		String name = path + fileName;
		try (InputStream is = ResourceLoader.class.getClassLoader().getResourceAsStream(name)) {
			drawable = DrawableDecoder.decodeDrawableFromStream(is);
		} catch (Exception e) {
			Log.e("GameSDK", "no resource file:" + name);
		} catch (OutOfMemoryError e) {
			Log.e("GameSDK", "out of memory:" + name);
		}
		return drawable;
	}

	public static Bitmap loadBitmap(String fileName) {
		String name = path + fileName;
		Bitmap bitmap = null;
		try {
			InputStream inputStream = ResourceLoader.class.getClassLoader().getResourceAsStream(name);
			// Decoding happens before the close, so the stream must stay open until decodeStream
			// returns.
			bitmap = BitmapFactory.decodeStream(inputStream);
			// the stream is null when the resource does not exist
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			// Only close can throw IOException here; the decoded bitmap is still returned in that
			// case.
			e.printStackTrace();
		}
		return bitmap;
	}
	
}
