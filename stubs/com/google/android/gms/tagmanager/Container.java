/*
 * Stand-in for Google Tag Manager (not served on Maven Central): the container comes from the
 * bundled default container resource; pushed events are only logged. See the README.
 */
package com.google.android.gms.tagmanager;

import java.util.Map;

public class Container {

	public interface FunctionCallMacroCallback {
		Object getValue(String functionName, Map<String, Object> parameters);
	}

	public interface FunctionCallTagCallback {
		void execute(String tagName, Map<String, Object> parameters);
	}

	private final Map<String, String> values;

	Container(Map<String, String> values) {
		this.values = values;
	}

	/** The value of a key, or "" when the container has none, as the real container answers. */
	public String getString(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	public void registerFunctionCallMacroCallback(String name, FunctionCallMacroCallback callback) {
		// no tags fire in the stand-in
	}

	public void registerFunctionCallTagCallback(String name, FunctionCallTagCallback callback) {
		// no tags fire in the stand-in
	}
}
