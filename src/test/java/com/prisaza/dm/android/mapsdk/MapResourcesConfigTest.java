/*
 * Checks how MapResourcesConfig.readPlistStream turns plist keys into its getters, parsing each
 * document from an in-memory UTF-8 stream. String values override the defaults, values of another
 * type leave them in place, and text that is no plist gives the default set instead of failing.
 */
package com.prisaza.dm.android.mapsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class MapResourcesConfigTest {

    private static MapResourcesConfig read(String dict) {
        // Wraps the given key and value pairs in a full plist document with one root dict.
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>" + dict + "</dict></plist>";
        return MapResourcesConfig.readPlistStream(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void presentKeysOverrideTheDefaults() {
        MapResourcesConfig config = read("<key>font</key><string>f.plist</string>"
                + "<key>dataBase</key><string>db.sqlite3</string>"
                + "<key>androidSdkVersion</key><string>1.3.0</string>"
                + "<key>visibility</key><string>vis.json</string>"
                + "<key>icons</key><string>icons.plist</string>"
                + "<key>textures</key><array><string>t0.pvr</string><string>t1.pvr</string></array>"
                + "<key>materials</key><string>mat.plist</string>"
                + "<key>iconType</key><string>types.plist</string>");
        assertEquals("f.plist", config.getFont_plist());
        assertEquals("db.sqlite3", config.getDatabase());
        assertEquals("1.3.0", config.getSdk_version());
        assertEquals("vis.json", config.getVisibility());
        // The icons key comes back through getTextures_plist and iconType comes back through
        // getIcons.
        assertEquals("icons.plist", config.getTextures_plist());
        assertArrayEquals(new String[] {"t0.pvr", "t1.pvr"}, config.getTextures());
        assertEquals("mat.plist", config.getMaterials());
        assertEquals("types.plist", config.getIcons());
    }

    @Test
    public void missingAndMistypedKeysKeepTheDefaults() {
        MapResourcesConfig config = read("<key>dataBase</key><integer>7</integer>"
                + "<key>visibility</key><array><string>v.json</string></array>"
                + "<key>textures</key><array><integer>1</integer><string>t.pvr</string></array>");
        // An integer under dataBase and an array under visibility are ignored, so the defaults
        // stay.
        assertEquals("mapdata.sqlite3", config.getDatabase());
        assertEquals("map_visibility.json", config.getVisibility());
        assertEquals("map_font.plist", config.getFont_plist());
        // androidSdkVersion has no default and reads as null when absent.
        assertNull(config.getSdk_version());
        // The array's length of two is kept, its one string comes first and the other slot stays
        // null.
        assertArrayEquals(new String[] {"t.pvr", null}, config.getTextures());
    }

    @Test
    public void unreadableStreamGivesDefaults() {
        MapResourcesConfig config = MapResourcesConfig.readPlistStream(
                new ByteArrayInputStream("not a plist".getBytes(StandardCharsets.UTF_8)));
        assertEquals("mapdata.sqlite3", config.getDatabase());
        // Without a textures key the list is the single default texture-0.pvr.
        assertArrayEquals(new String[] {"texture-0.pvr"}, config.getTextures());
    }
}
