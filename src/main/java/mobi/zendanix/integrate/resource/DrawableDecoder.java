/*
 * Decodes a stream into a drawable once. A bitmap whose nine-patch chunk passes
 * NinePatch.isNinePatchChunk becomes a stretchable drawable, and any other bitmap becomes a plain
 * one.
 */
package mobi.zendanix.integrate.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

public class DrawableDecoder {

	/**
	 * @return 带点九信息的图片返回NinePatchDrawable，否则BitmapDrawable；流为空或无法解码时返回null
	 */
	public static Drawable decodeDrawableFromStream(InputStream is) {
		if (is == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		// The chunk must be non-null and also pass the chunk check before it is used. Both
		// drawables get null resources, and the nine-patch gets an empty padding Rect.
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(null, bitmap, chunk, new Rect(), null);
		}
		return new BitmapDrawable(null, bitmap);
	}
}
