/*
 * Time label placement relative to the signature image, plus its format string.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import com.google.gson.annotations.Expose;

public class TimeTag {
	public static enum Position  {
		above_sign_img, below_sign_img, to_right_of_sign_img
	}

	@Expose
	protected int Pos;
	@Expose
	protected String Format;

	/**
	 * Maps above, below and right to Pos 1, 2 and 3; a null pos throws NullPointerException at the
	 * switch.
	 */
	public TimeTag(Position pos, String format) {
		switch(pos){
		case above_sign_img:
			Pos = 1;
			break;
		case below_sign_img:
			Pos = 2;
			break;
		case to_right_of_sign_img:
			Pos = 3;
			break;
		}
		Format = format;
	}

}
