/*
 * Loads three typefaces from the app's assets, taking each font file name from a string resource,
 * and keeps them in static fields shared by every caller. init must run before the setters; until
 * then the fields are null and the setters pass null to setTypeface.
 */
package com.rennenor.hi25.ui.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.rennenor.hi25.R;

public class TextViewFontSetter {
	private static Typeface mainTypeface;
	private static Typeface demiBoldTypeface;
	private static Typeface boldTypeface;

	// --------------------------------------------------------------------------------------------------------------------------------------
	public static void init(Context context) {
		// Only mainTypeface is tested because all three are assigned together, so later calls with
		// any context reuse the first load.
		if (mainTypeface == null) {
			final AssetManager assets = context.getAssets();
			final Resources resources = context.getResources();

			mainTypeface = Typeface.createFromAsset(assets, resources.getString(R.string.font_main));
			demiBoldTypeface = Typeface.createFromAsset(assets, resources.getString(R.string.font_demibold));
			boldTypeface = Typeface.createFromAsset(assets, resources.getString(R.string.font_bold));
		}
	}

	public static void setDemiBoldFont(TextView textView) {
		textView.setTypeface(demiBoldTypeface);
	}

	public static void setBoldFont(TextView textView) {
		textView.setTypeface(boldTypeface);
	}
}
