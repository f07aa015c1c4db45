/*
 * A contract for objects that can load themselves from JSON and write themselves back to it.
 */
package cn.org.bjca.anysign.android.api.core.core.gson;

public interface ISerializableObj {
	void parseJsonStr(String jsonStr);

	String getJsonStr();
}
