package com.garretix.logo.util;

import android.text.InputFilter;
import android.text.Spanned;

public class HexInputFilter implements InputFilter {
	/**
	 * Zero, the default, means no length limit.
	 */
	private int mMaxLength;

	public HexInputFilter() {

	}

	public HexInputFilter(int maxLength) {
		mMaxLength = maxLength;
	}

	/**
	 * Null keeps the edit and an empty string drops it; the text that the edit would leave must be
	 * empty or parse as hex.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = "";
		try {
			String input = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());

			if (mMaxLength > 0 && input.length() > mMaxLength) {
				return result;
			}

			if (!input.isEmpty()) {
				Long.parseLong(input, 16);
			}
		} catch(NumberFormatException nfe) {
			return result;
		}
		return null;
	}
}
