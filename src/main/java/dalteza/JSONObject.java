package dalteza;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object as this app reads it: getString, getJSONObject and getJSONArray give null for a
 * missing key, errors are unchecked, and toString writes valid JSON (a JSONString value writes its
 * own text). org.json parses the text.
 */
public class JSONObject {
	/**
	 * Insertion order is kept, so toString writes keys in the order they were parsed or put.
	 */
	final Map<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	public JSONObject(String source) {
		Object value = JSONArray.parse(source);
		// The text must be a top-level object, so an array text throws here.
		if (!(value instanceof JSONObject))
			throw new JSONException("A JSONObject text must begin with '{'");
		map.putAll(((JSONObject) value).map);
	}

	public boolean has(String key) {
		// This is true also for a key holding JSON null.
		return map.containsKey(key);
	}

	public int length() {
		return map.size();
	}

	/** A null value removes the key. */
	public JSONObject put(String key, Object value) {
		if (key == null)
			throw new JSONException("Null key.");
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
		return this;
	}

	/** Null for a missing key, "null" for a JSON null. */
	public String getString(String key) {
		Object value = map.get(key);
		// A number gives its Java text, e.g. 3 gives "3".
		return value == null ? null : value.toString();
	}

	public JSONObject getJSONObject(String key) {
		return cast(key, JSONObject.class);
	}

	public JSONArray getJSONArray(String key) {
		return cast(key, JSONArray.class);
	}

	public int getInt(String key) {
		// The value is read as a double and narrowed. "2.9" gives 2, and values beyond the int
		// range clamp to its limits.
		return (int) number(key);
	}

	public long getLong(String key) {
		return (long) number(key);
	}

	public boolean getBoolean(String key) {
		Object value = found(key);
		if (value instanceof Boolean)
			return (Boolean) value;
		// The strings "TRUE" or "false" are accepted in any case. A JSON null fails as "null".
		if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString()))
			return Boolean.parseBoolean(value.toString());
		throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
	}

	private Object found(String key) {
		Object value = map.get(key);
		// A missing key throws here, unlike getString, which returns null.
		if (value == null)
			throw new JSONException("JSONObject[" + quote(key) + "] not found.");
		return value;
	}

	private double number(String key) {
		Object value = found(key);
		try {
			// Numeric strings are accepted, e.g. "12" gives 12.0. A JSON null fails as "null".
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
		} catch (NumberFormatException e) {
			throw new JSONException("JSONObject[" + quote(key) + "] is not a number.");
		}
	}

	/** Null when the key is missing or holds a JSON null. */
	private <T> T cast(String key, Class<T> type) {
		Object value = map.get(key);
		if (value == null || value == org.json.JSONObject.NULL)
			return null;
		// A value of another type throws rather than giving null.
		if (!type.isInstance(value))
			throw new JSONException("JSONObject[" + quote(key) + "] is not a " + type.getSimpleName() + ".");
		return type.cast(value);
	}

	static String quote(String s) {
		return org.json.JSONObject.quote(s);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> e = it.next();
			sb.append(quote(e.getKey())).append(':').append(JSONArray.write(e.getValue()));
			if (it.hasNext())
				sb.append(',');
		}
		return sb.append('}').toString();
	}
}
