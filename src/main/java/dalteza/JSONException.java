package dalteza;

/**
 * Unchecked: callers may catch it, but need not declare it.
 */
public class JSONException extends RuntimeException {
	/**
	 * Holds only a message. An org.json error is carried over as its message text.
	 */
	public JSONException(String message) {
		super(message);
	}
}
