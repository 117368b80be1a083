/*
 * Stateless conversions: dates to and from text with a SimpleDateFormat pattern chosen by the
 * caller, bitmaps to and from bytes, joining a list of strings, and formatting a double. Every
 * method builds what it needs per call, so the class keeps no shared state.
 */
package com.brironex.beyourguide.ribeirasacra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Plain Java helpers: dates, bitmaps as bytes, string joining and number formatting.
 */
public class UtilsJava {

	/**
	 * Formats the date with the pattern in the default locale; "" for a null date.
	 */
	public static String date2string(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// SimpleDateFormat is not thread-safe, so a fresh instance per call keeps concurrent
		// callers apart.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses the text with the pattern; null when it does not parse.
	 */
	public static Date string2date(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Decodes the bytes into a bitmap; null for null or empty bytes, or bytes that are no image.
	 */
	public static Bitmap byteArray2bitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The bitmap as PNG bytes. A null bitmap throws NullPointerException.
	 */
	public static byte[] bitmap2byteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect, and byteArray2bitmap can decode
		// the bytes back.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * The strings joined with the separator between them; "" for an empty list.
	 */
	public static String join(List<String> strings, String separator) {
		StringBuilder sb = new StringBuilder();
		// For [a, b, c] with ", " the result is "a, b, c", because the separator is appended only
		// before items after the first.
		for (int i = 0; i < strings.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(strings.get(i));
		}
		return sb.toString();
	}

	/**
	 * The number as text with a dot as decimal separator, whatever the locale.
	 */
	public static String d2s(double d) {
		return String.valueOf(d);
	}

}
