/*
 * Serializes objects to JSON through one shared Gson that skips every field lacking @Expose.
 */
package cn.org.bjca.anysign.android.api.core.core.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 只序列化带 @Expose 的字段，用于生成上传数据包。
 */
public class GsonUtil {
	private static final GsonUtil instance = new GsonUtil();
	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static GsonUtil getInstance() {
		return instance;
	}

	/**
	 * Passing the type makes Gson serialize by that declared class rather than by the runtime
	 * class.
	 */
	public String getJsonStr(Object obj, Class<?> type) {
		return gson.toJson(obj, type);
	}
}
