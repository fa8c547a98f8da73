/*
 * A JSON array backed by a list, which has no checked exceptions and wraps org.json for parsing.
 * parse runs org.json's tokenizer, then from copies the result recursively into this package's
 * JSONObject and JSONArray, leaving other values as they are. write turns one value into JSON
 * text. It is shared with JSONObject.toString, so nested arrays and objects serialize through each
 * other.
 */
package dalteza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array with unchecked errors; getJSONObject gives null where no object is, and toString
 * writes valid JSON.
 */
public class JSONArray {
	/**
	 * Package-visible so from and JSONObject can fill it directly.
	 */
	final List<Object> list = new ArrayList<Object>();

	public JSONArray() {
	}

	public JSONArray(String source) {
		// The text is parsed in full and converted, then the elements are copied in. Text such as
		// "{}" fails the instanceof check.
		Object value = parse(source);
		if (!(value instanceof JSONArray))
			throw new JSONException("A JSONArray text must start with '['");
		list.addAll(((JSONArray) value).list);
	}

	public int length() {
		return list.size();
	}

	public JSONArray put(Object value) {
		// null is stored as org.json's NULL, so it is counted by length and written as null.
		list.add(value == null ? org.json.JSONObject.NULL : value);
		return this;
	}

	/** Null when the index is out of range or holds no object. */
	public JSONObject getJSONObject(int index) {
		// Out-of-range indexes and non-object elements both give null, so no exception is thrown.
		Object value = index >= 0 && index < list.size() ? list.get(index) : null;
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public String getString(int index) {
		if (index < 0 || index >= list.size())
			throw new JSONException("JSONArray[" + index + "] not found.");
		// Nested arrays and objects give their JSON text, and a stored null gives "null".
		return list.get(index).toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (Iterator<Object> it = list.iterator(); it.hasNext();) {
			sb.append(write(it.next()));
			if (it.hasNext())
				sb.append(',');
		}
		return sb.append(']').toString();
	}

	/** Parses JSON text with org.json into this package's types. */
	static Object parse(String source) {
		try {
			// nextValue reads only the first value in the text; org.json's checked exception
			// becomes this package's unchecked one.
			return from(new org.json.JSONTokener(source).nextValue());
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	private static Object from(Object value) {
		if (value instanceof org.json.JSONObject) {
			org.json.JSONObject source = (org.json.JSONObject) value;
			JSONObject o = new JSONObject();
			for (Iterator<String> keys = source.keys(); keys.hasNext();) {
				String key = keys.next();
				// Values are converted depending on their type, so nested objects and arrays at
				// any depth become this package's types.
				o.map.put(key, from(source.opt(key)));
			}
			return o;
		}
		if (value instanceof org.json.JSONArray) {
			org.json.JSONArray source = (org.json.JSONArray) value;
			JSONArray a = new JSONArray();
			for (int i = 0; i < source.length(); i++)
				a.list.add(from(source.opt(i)));
			return a;
		}
		// Strings, numbers, booleans and org.json's NULL pass through unchanged.
		return value;
	}

	static String write(Object value) {
		if (value == null || value == org.json.JSONObject.NULL)
			return "null";
		// JSONString is checked before the other types, so a value that implements it writes its
		// own text.
		if (value instanceof JSONString)
			return ((JSONString) value).toJSONString();
		if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean)
			return value.toString();
		if (value instanceof Number) {
			try {
				return org.json.JSONObject.numberToString((Number) value);
			} catch (org.json.JSONException e) {
				throw new JSONException(e.getMessage());
			}
		}
		// Anything else is written as a quoted string. For example, ["a", 1, null] is written as
		// ["a",1,null].
		return JSONObject.quote(value.toString());
	}
}
