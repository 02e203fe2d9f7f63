/*
 * Loads fonts from the assets folder named by R.string.assets_fonts_folder and keeps them in one
 * static cache keyed by font file name, so each font is read from assets once per process. All
 * three methods share the cache, whether the name comes from a string resource or is passed
 * directly. Failed loads are never cached, so they are retried on the next call.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.garretix.logo.R;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtil {

	/**
	 * Shared by every caller for the life of the process, with entries never removed.
	 */
	private static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public static void setTypeface(TextView view, int typefaceNameRes) {
		Context context = view.getContext();
		String typefaceName = context.getString(typefaceNameRes);
		// An empty name leaves the view's typeface unchanged.
		if (!TextUtils.isEmpty(typefaceName)) {
			if (typefaceCache.containsKey(typefaceName)) {
				view.setTypeface(typefaceCache.get(typefaceName));
			} else {
				Typeface data;
				try {
					data = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.assets_fonts_folder) + typefaceName);
				} catch (Exception e) {
					// On a failed load the view keeps its current typeface and nothing is cached.
					return;
				}
				typefaceCache.put(typefaceName, data);
				view.setTypeface(data);
			}
		}
	}

	public static Typeface getTypeface(Context context, int typefaceNameRes) {
		String typefaceName = context.getString(typefaceNameRes);
		Typeface data = null;
		
		if (typefaceCache.containsKey(typefaceName)) {
			data = typefaceCache.get(typefaceName);

		} else {
			try{
				data = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.assets_fonts_folder) + typefaceName);
				typefaceCache.put(typefaceName, data);
	        } catch (Exception e) {
	        }
		}
		// Null when loading failed; callers must handle that.
		return data;
	}
	
	public static Typeface getTypeface(Context context, String typefaceName) {
		Typeface data = null;
		if (typefaceCache.containsKey(typefaceName)) {
			data = typefaceCache.get(typefaceName);
		} else {
			try{
				data = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.assets_fonts_folder) + typefaceName);
				typefaceCache.put(typefaceName, data);
	      } catch (Exception e) {
	      }
		}
		return data;
	}
}
