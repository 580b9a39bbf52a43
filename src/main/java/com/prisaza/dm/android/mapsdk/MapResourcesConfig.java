/*
 * Holds the file names of the map resources, each with a default, and reads overrides from a
 * property list dictionary. readPlistStream copies each string entry found under its key into the
 * matching field. A missing key or a value that is not a string keeps the default, and the
 * textures entry must be an array. A parse or cast failure discards any values already read and
 * returns an all-default config. The stream is closed in every case.
 */
package com.prisaza.dm.android.mapsdk;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;

import java.io.IOException;
import java.io.InputStream;

public class MapResourcesConfig {
    /**
     * This key is also used as FONT_PVR, but readPlistStream only reads it into font_plist.
     */
    static final String FONT_CONFIG =       "font";                 // font_plist
    /**
     * Plist keys. The trailing comment on each names the field it fills.
     */
    static final String DATABASE =          "dataBase";             // database
    static final String SDK_VERSION =       "androidSdkVersion";    // sdk_version
    static final String VISIBILITY =        "visibility";           // visibility
    static final String TEXTURES_CONFIG =   "icons";                // textures_plist
    static final String TEXTURES_PVR =      "textures";             // textures (Array<string>)
    static final String MATERIALS =         "materials";            // materials
    static final String ICONS =             "iconType";             // icons
    static final String FONT_PVR =          "font";


    public static final String MAP_RESOURCES_CONFIG = "map_resources.plist";

    /* package */ String sdk_version;
    /* package */ String font_plist = "map_font.plist";
    /* package */ String font_pvr = "map_font.pvr";
    /* package */ String materials = "map_materials.plist";
    /* package */ String icons = "map_type_icons.plist";
    /* package */ String textures_plist = "map_icons.plist";
    /* package */ String[] textures = new String[] {"texture-0.pvr"};
    /* package */ String database = "mapdata.sqlite3";
    /* package */ String visibility = "map_visibility.json";

    public String getVisibility() {
        return visibility;
    }

    public String getTextures_plist() {
        return textures_plist;
    }

    public String[] getTextures() {
        return textures;
    }

    public String getMaterials() {
        return materials;
    }

    public String getFont_plist() {
        return font_plist;
    }

    public String getIcons() {
        return icons;
    }

    public String getFont_pvr() {
        return font_pvr;
    }

    public String getDatabase() {
        return database;
    }

    /**
     * Has no default, so it is null unless the plist supplies a string under androidSdkVersion.
     */
    public String getSdk_version() {
        return sdk_version;
    }


    public static MapResourcesConfig readPlistStream(InputStream stream) {
        MapResourcesConfig config = new MapResourcesConfig();
        try {
            // The root must be a dictionary. Otherwise the cast throws and the catch below returns
            // defaults.
            NSDictionary rootDict = (NSDictionary) PropertyListParser.parse(stream);
            NSObject font_plist = rootDict.get(FONT_CONFIG);
            if (font_plist instanceof NSString)
                config.font_plist = ((NSString) font_plist).getContent();

            NSObject database = rootDict.get(DATABASE);
            if (database instanceof NSString)
                config.database = ((NSString) database).getContent();

            NSObject sdk = rootDict.get(SDK_VERSION);
            if (sdk instanceof NSString)
                config.sdk_version = ((NSString) sdk).getContent();

            NSObject visibility = rootDict.get(VISIBILITY);
            if (visibility instanceof NSString)
                config.visibility = ((NSString) visibility).getContent();

            NSObject icons = rootDict.get(TEXTURES_CONFIG);
            if (icons instanceof NSString)
                config.textures_plist = ((NSString) icons).getContent();

            NSObject textures = rootDict.get(TEXTURES_PVR);
            // The new array has one slot per element, but only string elements are stored, filling
            // slots from the front. Three elements with one number give two names and then a null.
            // An empty array replaces the default with a zero-length one.
            if (textures instanceof NSArray) {
                NSObject[] objects = ((NSArray) textures).getArray();
                int size = 0;
                config.textures = new String[objects.length];
                for (NSObject object : objects) {
                    if (object instanceof NSString)
                        config.textures[size++] = ((NSString) object).getContent();
                }
            }
            NSObject materials = rootDict.get(MATERIALS);
            if (materials instanceof NSString)
                config.materials = ((NSString) materials).getContent();

            NSObject iconType = rootDict.get(ICONS);
            if (iconType instanceof NSString)
                config.icons = ((NSString) iconType).getContent();
        } catch (Exception e) {
            e.printStackTrace();
            // Replacing the whole config drops fields already set before the failure, so the
            // caller gets either the values read or all defaults, not a mix.
            config = new MapResourcesConfig();
        } finally {
            try {
                // The stream is closed even on success, so the caller cannot read from it
                // afterwards.
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return config;
    }
}
