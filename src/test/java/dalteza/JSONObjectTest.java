/*
 * Checks the dalteza JSON classes. Missing keys read as null rather than failing, a JSON null
 * reads as the text "null", and a number reads as its string. A missing int key, or an object
 * parsed as an array, throws the unchecked JSONException. Writing escapes quotes and emits a
 * JSONString's own text unquoted, and the output parses back to the same text.
 */
package dalteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONObjectTest {
    @Test
    public void missingKeysReadAsNullAndJsonNullAsText() {
        JSONObject o = new JSONObject("{\"a\":null,\"n\":5,\"list\":[{\"x\":1},2]}");
        assertNull(o.getString("b"));
        assertNull(o.getJSONArray("b"));
        assertNull(o.getJSONObject("b"));
        assertEquals("null", o.getString("a"));
        assertEquals("5", o.getString("n"));
        assertEquals(1, o.getJSONArray("list").getJSONObject(0).getInt("x"));
        // Element 1 is the number 2, not an object, so getJSONObject returns null instead of
        // failing.
        assertNull(o.getJSONArray("list").getJSONObject(1));
    }

    @Test
    public void errorsAreUnchecked() {
        try {
            new JSONObject("{\"n\":5}").getInt("m");
            fail();
        } catch (JSONException expected) {
        }
        try {
            new JSONArray("{}");
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void writesValidJsonWithJSONStringValues() {
        JSONObject o = new JSONObject().put("s", new StringBuilder("say \"hi\"")).put("i", 3).put("b", true)
                .put("own", new JSONString() {
                    @Override
                    public String toJSONString() {
                        return "{\"own\":1}";
                    }
                }).put("arr", new JSONArray().put(new JSONObject().put("k", "v")).put(null));
        assertEquals("{\"s\":\"say \\\"hi\\\"\",\"i\":3,\"b\":true,\"own\":{\"own\":1},\"arr\":[{\"k\":\"v\"},null]}",
                o.toString());
        assertEquals(o.toString(), new JSONObject(o.toString()).toString());
    }
}
