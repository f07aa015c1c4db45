/*
 * Turns a gesture into a digit string and its MD5 hash, and saves, checks or clears that hash in
 * the shared-preferences store. Both activities reach it through MyApplication.
 */
package com.eldevan.ehome.activity.locked;

import android.content.Context;

import com.eldevan.ehome.utils.Md5;
import com.eldevan.ehome.utils.SharedPDataUtils;

import java.util.List;

/**
 * 手势密码工具类：手势保存在 isGestureSetting 文件的 GesturePassword 键下
 */
public class LockPatternUtils {

	public static final int MIN_LOCK_PATTERN_SIZE = 4;
	static final String FILE_NAME = "isGestureSetting";
	static final String KEY = "GesturePassword";

	public LockPatternUtils(Context context) {
	}

	/**
	 * 手势转为字符串：每个点为 行*3+列
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		// The cells (0,0), (1,1), (2,2) give "048". Each cell is one digit from 0 to 8, so the
		// string length equals the cell count.
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	/**
	 * 发给服务器的手势串（MD5）
	 */
	public static String patternToHash(List<LockPatternView.Cell> pattern) {
		return Md5.Md5(patternToString(pattern));
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// Only the hash is stored, never the digit string.
		SharedPDataUtils.saveUserData(FILE_NAME, KEY, patternToHash(pattern));
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// The fresh drawing is hashed the same way and compared with the stored hash. When nothing
		// is stored, the check is false as long as getUserData returns null or an empty string.
		return patternToHash(pattern).equals(SharedPDataUtils.getUserData(FILE_NAME, KEY));
	}

	public void clearLock() {
		// Removes the stored data, so later checks fail until a new pattern is saved.
		SharedPDataUtils.cleanData(FILE_NAME);
	}
}
