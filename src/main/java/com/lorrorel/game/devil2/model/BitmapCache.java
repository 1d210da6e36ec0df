/*
 * Loads bitmaps from the app's assets by path or from raw resources by numeric id, and keeps each
 * one in a map under a string key as a weak reference, so the garbage collector may free a bitmap
 * that no caller still holds. Both public loaders go through getCached, which decodes a bitmap on
 * its first request, or whenever the held reference has been cleared, and then replaces the map
 * entry. Each decode makes at most two attempts. After an exception it runs a garbage collection
 * and retries with format 3, which decodeStream maps to ALPHA_8.
 */
package com.lorrorel.game.devil2.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class BitmapCache {
	private HashMap cache;
	private Context context;

	/**
	 * Leaves context null, so every load throws inside the try blocks, the exception is caught,
	 * and each lookup returns null.
	 */
	public BitmapCache() {
		cache = new HashMap();
	}

	public BitmapCache(Context context) {
		cache = new HashMap();
		this.context = context;
	}

	/**
	 * Only an exception from opening or closing the stream switches the second attempt to ALPHA_8,
	 * because decodeStream catches its own exceptions. A null result without an exception retries
	 * with the same format.
	 */
	private Bitmap loadResource(int resourceId, int format) {
		Bitmap bitmap = null;
		for (int i = 0; i < 2; i++) {
			try {
				InputStream is = context.getResources().openRawResource(
						resourceId);
				bitmap = decodeStream(is, format);
				is.close();
			} catch (Exception e) {
				System.gc();
				format = 3;
			}
			if (bitmap != null)
				break;
			Log.v("BmpCache", "loadImageFromResNoResize() fail, try again!");
		}
		return bitmap;
	}

	public final Bitmap loadRawBitmap(int resourceId) {
		// The id is stored as its decimal text, so resource and asset entries share one map, and
		// loadBitmap parses the text back: 42 becomes "42".
		return getCached(Integer.valueOf(resourceId).toString(), 1);
	}

	public final Bitmap load(String assetPath) {
		return getCached(assetPath, 2);
	}

	public final void clear() {
		cache.clear();
	}

	/**
	 * Type 2 treats name as an asset path. Any other type parses name as a resource id, and a name
	 * that is not a number gives null.
	 */
	private Bitmap loadBitmap(int type, String name) {
		Bitmap bitmap;
		if (type == 2)
			bitmap = loadAsset(name, 0);
		else
			try {
				int id = Integer.parseInt(name);
				bitmap = loadResource(id, 0);
			} catch (Exception exception) {
				bitmap = null;
			}
		return bitmap;
	}

	private void putCache(String key, Bitmap value) {
		cache.put(key, new WeakReference(value));
	}

	/**
	 * Format 0 uses the decoder defaults, 2 gives ARGB_4444, 3 gives ALPHA_8, and any other value
	 * gives ARGB_8888. A decode exception gives null.
	 */
	private static Bitmap decodeStream(InputStream is, int format) {
		Bitmap b = null;
		try {
			if (format == 0) {
				b = BitmapFactory.decodeStream(is);
			} else {
				BitmapFactory.Options o = new BitmapFactory.Options();
				if (format == 2)
					o.inPreferredConfig = Bitmap.Config.ARGB_4444;
				else if (format == 3)
					o.inPreferredConfig = Bitmap.Config.ALPHA_8;
				else
					o.inPreferredConfig = Bitmap.Config.ARGB_8888;

				b = BitmapFactory.decodeStream(is, null, o);
				Log.v("BmpCache", "Bitmap.loadImageByAsset--argb_type="
						+ format);
			}
		} catch (Exception e) {
		}
		return b;
	}

	private Bitmap loadAsset(String path, int format) {
		Bitmap b = null;
		for (int i = 0; i < 2; i++) {
			try {
				InputStream is = context.getAssets().open(path);
				b = decodeStream(is, format);
				is.close();
			} catch (Exception e) {
				System.gc();
				format = 3;
			}
			if (b != null)
				break;
			Log.v("BmpCache", "loadImageFromAssetNoResize() fail, try again!");
		}
		return b;
	}

	/**
	 * A failed load still stores an entry with an empty reference, so the same call decodes once
	 * more, and every later call decodes again until a bitmap is obtained.
	 */
	private Bitmap getCached(String key, int type) {
		if (!cache.containsKey(key))
			putCache(key, loadBitmap(type, key));
		WeakReference weakRef = (WeakReference) cache.get(key);
		Bitmap bitmap = (Bitmap) weakRef.get();
		if (bitmap == null) {
			bitmap = loadBitmap(type, key);
			putCache(key, bitmap);
		}
		return bitmap;
	}

}
