/*
 * Writes a JSONObject holding nested objects, arrays, nulls, booleans and int, long and double
 * values through JsonStreamWriter. It expects compact JSON with the keys in the order they were
 * put, and it expects close to close the wrapped Writer.
 */
package com.pelvatix.ads.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonStreamWriterTest {

    @Test
    public void writesNestedObjectsArraysAndNullsThenClosesTheWriter() throws Exception {
        // A one-element array, so the anonymous StringWriter can record its close.
        final boolean[] closed = {false};
        StringWriter out = new StringWriter() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        JSONObject object = new JSONObject()
                .put("name", "dice")
                .put("ok", true)
                .put("big", 1L << 40)
                .put("ratio", 0.5)
                .put("count", 3)
                .put("none", JSONObject.NULL)
                .put("list", new JSONArray().put(1).put(JSONObject.NULL).put("two").put(new JSONObject().put("three", false)).put(new JSONArray()));

        JsonStreamWriter writer = new JsonStreamWriter(out);
        writer.writeObject(object);
        writer.close();

        assertEquals("{\"name\":\"dice\",\"ok\":true,\"big\":1099511627776,\"ratio\":0.5,\"count\":3,\"none\":null,"
                + "\"list\":[1,null,\"two\",{\"three\":false},[]]}", out.toString());
        assertTrue(closed[0]);
    }
}
