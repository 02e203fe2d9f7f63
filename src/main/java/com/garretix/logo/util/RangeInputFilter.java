/*
 * Input filter that keeps a typed edit only if the existing text with the inserted characters
 * appended parses into the range.
 */
package com.garretix.logo.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only while the old text plus the new characters is a whole number within
 * [min, max], the decimal sibling of HexInputFilter.
 */
public class RangeInputFilter implements InputFilter {

	private int mMin;
	private int mMax;

	public RangeInputFilter(int min, int max) {
		mMin = min;
		mMax = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// With range 0..255, "25" plus "6" gives 256, which is rejected by returning "", while
			// returning null keeps the edit.
			int value = Integer.parseInt(dest.toString() + source.toString());
			if (value >= mMin && value <= mMax) {
				return null;
			}
		} catch (NumberFormatException nfe) {
			// not a number
		}
		return "";
	}
}
