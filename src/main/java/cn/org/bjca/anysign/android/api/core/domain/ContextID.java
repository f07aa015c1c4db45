/*
 * Classifies context IDs into signature, comment and data ranges.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 上下文标识的取值范围：签名 200 起，批注 300 起，数据 500 起，每类 100 个。
 */
public class ContextID {
	public static boolean isSingleInput(int cid) {
		// The bounds are 200 inclusive to 300 exclusive, so for example 250 is a single input and
		// 300 is not.
		return cid >= 20 * 10 && cid < 20 * 15;
	}

	public static boolean isMassInput(int cid) {
		// Covers 300 to 399.
		return cid >= 20 * 15 && cid < 20 * 20;
	}

	public static boolean isDataInput(int cid) {
		// Covers 500 to 599. The range from 400 to 499 matches none of the three checks.
		return cid >= 20 * 25 && cid < 20 * 30;
	}
}
