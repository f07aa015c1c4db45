/*
 * Helpers for packaging recordings: zip writes the given files into one archive, encodeBase64File
 * turns a file into a single-line Base64 string, split1 cuts that string into fixed-size pieces,
 * and delFile removes a file.
 */
package com.eldevan.ehome.activity.voice;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 录音文件压缩、Base64编码、分段与删除
 */
public class Compress {

	/**
	 * 65536 characters per piece in split1.
	 */
	private static final int CHUNK = 1024 * 64;
	private String[] files;
	private String zipFile;

	public Compress(String[] files, String zipFile) {
		this.files = files;
		this.zipFile = zipFile;
	}

	public void zip() {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] data = new byte[4096];
			for (String name : files) {
				FileInputStream in = new FileInputStream(name);
				// Entries use the base name only, so two paths with the same file name make
				// putNextEntry throw, which the catch only prints.
				out.putNextEntry(new ZipEntry(new File(name).getName()));
				for (int n; (n = in.read(data)) != -1; ) {
					out.write(data, 0, n);
				}
				in.close();
				out.closeEntry();
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String encodeBase64File(String path) throws IOException {
		File file = new File(path);
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		int off = 0;
		// Stops at end of file or a full buffer, since one read may return fewer bytes.
		for (int n; off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) != -1; ) {
			off += n;
		}
		in.close();
		return Base64.encodeToString(buffer, Base64.NO_WRAP);
	}

	/**
	 * 按固定长度把字符串分段，供页面逐段接收
	 */
	public static String[] split1(String src) {
		// Ceiling division: a 150000-character string gives 3 pieces of 65536, 65536 and 18928,
		// and an empty string gives an empty array.
		int count = (src.length() + CHUNK - 1) / CHUNK;
		String[] result = new String[count];
		for (int i = 0; i < count; i++) {
			result[i] = src.substring(i * CHUNK, Math.min(src.length(), (i + 1) * CHUNK));
		}
		return result;
	}

	public static void delFile(String path) {
		File file = new File(path);
		// Only regular files are deleted; missing paths and directories are ignored.
		if (file.isFile()) {
			file.delete();
		}
	}
}
