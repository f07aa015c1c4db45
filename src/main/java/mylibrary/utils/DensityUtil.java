/*
 * Converts dp to pixels, adding 0.5 to round: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package mylibrary.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
