/*
 * Stand-in for the PDF page renderer of the MuPDF viewer module, which needs MuPDF's native
 * library and is served by no registry. It reads the document's page objects and draws each page
 * as a plain white sheet with its number; it does not render the PDF's content.
 */
package com.artifex.mupdflib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
	private final int pages;

	public MuPDFCore(String path) throws IOException {
		byte[] data = new byte[(int) new File(path).length()];
		FileInputStream in = new FileInputStream(path);
		int n = 0;
		while (n < data.length) n += in.read(data, n, data.length - n);
		in.close();
		String text = new String(data, "ISO-8859-1");
		if (!text.startsWith("%PDF-")) throw new IOException("not a PDF: " + path);
		// Counts "/Type /Page" in the raw bytes, so pages declared inside compressed object
		// streams are missed, whereas MuPDF reads the document's page tree.
		Matcher m = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
		int count = 0;
		while (m.find()) count++;
		pages = count;
	}

	public int countPages() {
		return pages;
	}

	public void drawPage(Bitmap bitmap, int page) {
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(bitmap.getWidth() / 20f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText((page + 1) + " / " + pages, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
	}
}
