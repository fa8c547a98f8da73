/*
 * Checks that JsonAdapter counts every array element but returns null for one that is not a JSON
 * object.
 */
package com.callatro.dalteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonAdapterTest {
    @Test
    public void itemThatIsNotAnObjectIsNull() throws Exception {
        JsonAdapter adapter = new JsonAdapter(RuntimeEnvironment.getApplication(), 0,
                new JSONArray("[{\"Name\":\"a\"},\"not an object\"]"));
        assertEquals(2, adapter.getCount());
        assertEquals("a", adapter.getItem(0).getString("Name"));
        // The string at index 1 still counts toward getCount, giving 2.
        assertNull(adapter.getItem(1));
    }
}
