/*
 * Builds an object from JSON by reflection. It creates an instance, then fills each declared field
 * from the JSON key of the same name through that field's setter. Scalar and String values are
 * passed as read. A List field is filled by parsing each array element into the list's generic
 * element class. Any other field type is parsed recursively from the nested JSON object.
 */
package com.eldevan.ehome.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelJson2Object {

	private static final String TAG = "JsonParser";

	public static <T> T parseJson2Object(Class<T> clazz, String json) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		return parseJson2Object(clazz, jsonObject);
	}

	public static <T> T parseJson2Object(Class<T> clazz , JSONObject jsonObject)
			throws Exception {

		// clazz, and each non-interface field type that is built here, must have an accessible
		// no-argument constructor.
		T obj = clazz.newInstance();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			// 获取字段类型
			Class<?> typeClazz = field.getType();
			jsonObject.opt(field.getName());
			// primitives, their boxed types and Boolean are set as read
			if (typeClazz.isPrimitive() || Number.class.isAssignableFrom(typeClazz) || typeClazz == Boolean.class) {
				setProperty(obj, field, jsonObject.opt(field.getName()));
			} else {
				// a field declared as the List interface is filled as an ArrayList
				Object typeObj = typeClazz.isInterface() ? new ArrayList<Object>() : typeClazz.newInstance();
				if (typeObj instanceof List) {// 字段是List类型
					// 获取泛型对象
					Type type = field.getGenericType();
					// Throws ClassCastException for a raw List field, because its generic type is
					// not parameterized.
					ParameterizedType pt = (ParameterizedType) type;
					Class<?> dataClass = (Class<?>) pt
							.getActualTypeArguments()[0];
					// 获取json数组对象
					JSONArray jArray = jsonObject.getJSONArray(field.getName());
					for (int i = 0; i < jArray.length(); i++) {
						((List) typeObj)
						.add(parseJson2Object(dataClass,
								jsonObject.getJSONArray(field.getName())
								.getJSONObject(i)));
					}
					setProperty(obj, field, typeObj);
				} else if (typeObj instanceof String) {// 字段是String

					setProperty(obj, field, jsonObject.opt(field.getName()));
				} else {
					// A missing or non-object key makes getJSONObject throw, and the exception
					// propagates out of the top-level call.
					setProperty(obj, field,
							parseJson2Object(typeClazz,
									jsonObject.getJSONObject(field.getName())));
				}

			}

		}
		return obj;
	}

	// 设置对象方法属性
	private static void setProperty(Object obj, Field field, Object valueObj)
			throws Exception {
		try {
			Class<?> clazz = obj.getClass();
			String temp = "set"
					+ field.getName().substring(0, 1)
					.toUpperCase(Locale.getDefault());
			temp = temp + field.getName().substring(1);
			temp += field.getType();
			// The setter must be declared on obj's own class and take exactly the field's type;
			// for a field "count", this looks up setCount.
			Method method = clazz.getDeclaredMethod(
					"set"
							+ field.getName().substring(0, 1)
							.toUpperCase(Locale.getDefault())
							+ field.getName().substring(1), field.getType());
			method.setAccessible(true);
			// Failures are caught and ignored, so a field without a usable setter, or one given a
			// value that does not fit it, is left unset.
			method.invoke(obj, valueObj);
		} catch (Exception e) {
		}
	}
}
