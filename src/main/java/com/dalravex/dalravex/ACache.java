/*
 * Caches strings in files under the app cache directory, with an expiry for each entry.
 */
package com.dalravex.dalravex;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个键一个文件，内容前存过期时间（秒级有效期）
 */
public class ACache {

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// mkdirs does nothing if the directory already exists.
		cacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/**
	 * The file is named by the key's hashCode. Its content is the expiry time in milliseconds, a
	 * newline, and then the value.
	 */
	public void put(String key, String value, int saveTime) {
		try {
			FileOutputStream out = new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode())));
			// The 1000L makes the multiplication a long, so large second counts can't overflow
			// int. For example, saveTime 60 at time T stores T+60000.
			out.write(((System.currentTimeMillis() + saveTime * 1000L) + "\n" + value).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 过期或不存在返回null，过期的文件被删除
	 */
	public String getAsString(String key) {
		// A missing file throws FileNotFoundException, which the catch turns into null.
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			// read may return fewer bytes than asked for, so the loop repeats until the buffer is
			// full or the stream ends.
			for (int n; off < data.length && (n = in.read(data, off, data.length - off)) != -1; ) {
				off += n;
			}
			in.close();
			String content = new String(data, "UTF-8");
			int split = content.indexOf('\n');
			// The part before the first newline is the expiry. Once the current time passes it,
			// the file is deleted and no value is returned.
			if (System.currentTimeMillis() > Long.parseLong(content.substring(0, split))) {
				file.delete();
				return null;
			}
			return content.substring(split + 1);
		} catch (IOException e) {
			return null;
		}
	}
}
