/*
 * Feeds JSON text to MapVisibilityConfig.readJsonStream and checks the parsed visibility ranges.
 * Top-level min_distance and max_distance become default_min and default_max, and each entry of
 * "types" carries its own range and its "subtypes". The cases pin down which value stands when a
 * key is absent, is JSON null, or is unknown, such as "extra".
 */
package com.prisaza.dm.android.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class MapVisibilityConfigTest {

    /**
     * Wraps the text in a UTF-8 byte stream for readJsonStream.
     */
    private static MapVisibilityConfig read(String json) throws Exception {
        return MapVisibilityConfig.readJsonStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void emptyObjectKeepsDefaults() throws Exception {
        MapVisibilityConfig config = read("{}");
        // With no keys the range runs from 0 to positive infinity, and types stays null rather
        // than becoming an empty array.
        assertEquals(0f, config.default_min, 0f);
        assertEquals(Float.POSITIVE_INFINITY, config.default_max, 0f);
        assertNull(config.types);
    }

    @Test
    public void readsTypesWithSubtypes() throws Exception {
        // The unknown "extra" array must be skipped without breaking the read of "types" after it,
        // and the second type's empty "subtypes" must come back as a zero-length array.
        MapVisibilityConfig config = read("{\"min_distance\": 5, \"max_distance\": 500, \"extra\": [1],"
                + " \"types\": [{\"type\": 3, \"max_distance\": 80,"
                + " \"subtypes\": [{\"subtype\": 11, \"min_distance\": 2, \"max_distance\": 40}]},"
                + " {\"type\": 4, \"subtypes\": []}]}");
        assertEquals(5f, config.default_min, 0f);
        assertEquals(500f, config.default_max, 0f);
        assertEquals(2, config.types.length);
        MapVisibilityConfig.FeatureType first = config.types[0];
        assertEquals(3, first.type);
        // Type 3 gives only max_distance, so its minimum is 0, not the top-level 5: a missing type
        // value does not inherit the defaults.
        assertEquals(0f, first.type_min, 0f);
        assertEquals(80f, first.type_max, 0f);
        assertEquals(1, first.subtypes.length);
        assertEquals(11, first.subtypes[0].subtype);
        assertEquals(2f, first.subtypes[0].subtype_min, 0f);
        assertEquals(40f, first.subtypes[0].subtype_max, 0f);
        assertEquals(0, config.types[1].subtypes.length);
    }

    @Test
    public void jsonNullKeepsTheDefault() throws Exception {
        // A JSON null reads as if the key were absent, at the top level, in a type and in a
        // subtype alike.
        MapVisibilityConfig config = read("{\"max_distance\": null, \"types\": [{\"type\": 2, \"min_distance\": null,"
                + " \"subtypes\": [{\"subtype\": 1, \"max_distance\": null}]}]}");
        assertEquals(Float.POSITIVE_INFINITY, config.default_max, 0f);
        assertEquals(0f, config.types[0].type_min, 0f);
        assertEquals(Float.POSITIVE_INFINITY, config.types[0].subtypes[0].subtype_max, 0f);
    }
}
