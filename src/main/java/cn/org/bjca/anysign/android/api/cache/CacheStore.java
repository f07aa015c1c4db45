/*
 * Keeps a named list of byte records in memory and mirrors it to one file in the app's private
 * anysign directory. open loads that file, or creates an empty one when allowed. Every append or
 * update rewrites the whole file as a record count followed by length-prefixed records. Record ids
 * are 1-based list positions, so id 1 is the first record.
 */
package cn.org.bjca.anysign.android.api.cache;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 按名称保存的记录库，每个库是应用私有目录 anysign 下的一个文件，记录号从 1 开始。
 */
class CacheStore {
	private final Context context;
	private File file;
	/**
	 * In-memory copy of the file; index i holds record id i+1.
	 */
	private ArrayList<byte[]> records = new ArrayList<byte[]>();

	private CacheStore(Context context) {
		this.context = context;
	}

	private static File dir(Context context) {
		return context.getDir("anysign", Context.MODE_PRIVATE);
	}

	/**
	 * 库不存在且不创建时返回 null。
	 */
	static CacheStore open(String name, Context context, boolean createIfMissing) {
		CacheStore store = new CacheStore(context);
		return store.load(name, createIfMissing) ? store : null;
	}

	static String[] listNames(Context context) {
		String[] names = dir(context).list();
		return names == null ? new String[0] : names;
	}

	void reopen(String name, boolean createIfMissing) {
		load(name, createIfMissing);
	}

	/**
	 * The list is cleared before reading, so records from a previously opened name never mix in. A
	 * read that fails partway leaves only the records read so far.
	 */
	private boolean load(String name, boolean createIfMissing) {
		file = new File(dir(context), name);
		records.clear();
		if (!file.exists()) {
			// A missing file counts as success only when creation is allowed and the empty store
			// (count 0) was written.
			return createIfMissing && save();
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// File layout: an int count, then for each record an int length followed by that many
			// bytes.
			for (int n = in.readInt(); n > 0; n--) {
				byte[] record = new byte[in.readInt()];
				in.readFully(record);
				records.add(record);
			}
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private boolean save() {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			out.writeInt(records.size());
			for (byte[] record : records) {
				out.writeInt(record.length);
				out.write(record);
			}
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	long append(byte[] data, int off, int len) {
		records.add(Arrays.copyOfRange(data, off, off + len));
		// Returns the new record's id, e.g. 3 after two earlier records. Returns -1 if the file
		// write failed, though the record stays in memory.
		return save() ? records.size() : -1;
	}

	byte[] read(int id) {
		return id >= 1 && id <= records.size() ? records.get(id - 1) : null;
	}

	boolean update(int id, byte[] data, int off, int len) {
		if (id < 1 || id > records.size()) {
			return false;
		}
		records.set(id - 1, Arrays.copyOfRange(data, off, off + len));
		return save();
	}

	byte[][] readAll() {
		return records.toArray(new byte[0][]);
	}

	boolean delete() {
		return file.delete();
	}

	boolean delete(String otherName, boolean ignoreMissing) {
		File other = new File(dir(context), otherName);
		// True when the file was removed, or when ignoreMissing is set and the file no longer
		// exists.
		return other.delete() || (ignoreMissing && !other.exists());
	}

	void close() {
		records.clear();
	}
}
