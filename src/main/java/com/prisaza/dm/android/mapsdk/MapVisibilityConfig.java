/*
 * Parses a JSON object into visibility distance ranges: a default min and max plus feature types,
 * each with its own range and optional subtypes with ranges of their own. Each level reads its
 * object key by key and skips null values and unknown keys. An absent key keeps the field default
 * of zero for min or positive infinity for max. The nested readers share one JsonReader in a
 * single forward pass, so each must consume exactly its own object or array. Any failure reaches
 * the caller as an IOException, and the stream is closed either way.
 */
package com.prisaza.dm.android.mapsdk;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MapVisibilityConfig {
    /**
     * JSON keys. min_distance and max_distance are used at all three levels.
     */
    static final String MAX_DISTANCE = "max_distance";
    static final String MIN_DISTANCE = "min_distance";
    static final String TYPES = "types";
    static final String TYPE = "type";
    static final String SUBTYPES = "subtypes";
    static final String SUBTYPE = "subtype";


    public static final String MAP_VISIBILITY_CONFIG = "map_visibility.json";

    public Float default_min = 0.0f;
    public Float default_max = Float.POSITIVE_INFINITY;
    /**
     * Null when the types key is absent or null, and a zero-length array when the types array is
     * empty.
     */
    public FeatureType[] types;

    public static MapVisibilityConfig readJsonStream(InputStream in) throws IOException {
        MapVisibilityConfig config = new MapVisibilityConfig();
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Skipping a null keeps the field default instead of letting nextDouble fail on
                // it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                switch (name) {
                    case MIN_DISTANCE:
                        // The double is narrowed to float, and values beyond float range become
                        // infinity.
                        config.default_min = (float)reader.nextDouble();
                        break;
                    case MAX_DISTANCE:
                        config.default_max = (float)reader.nextDouble();
                        break;
                    case TYPES:
                        List<FeatureType> feature_types = readFeatureTypesArray(reader);
                        if (feature_types != null && !feature_types.isEmpty()) {
                            config.types = feature_types.toArray(new FeatureType[feature_types.size()]);
                        } else {
                            config.types = new FeatureType[0];
                        }
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        } catch (Exception e) {
            // Gson's state and syntax errors are wrapped too, so callers catch only IOException
            // and the cause keeps the original error.
            throw new IOException(e);
        } finally {
            // Closing the JsonReader also closes the InputStreamReader and the given stream.
            reader.close();
        }
        return config;
    }

    /**
     * Expects the reader to sit at an opening bracket and leaves it just past the matching closing
     * bracket. Each element must be an object, or readFeatureType throws.
     */
    protected static List<FeatureType> readFeatureTypesArray(JsonReader reader) throws IOException {
        List<FeatureType> types = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            types.add(readFeatureType(reader));
        }
        reader.endArray();
        return types;
    }

    public static FeatureType readFeatureType(JsonReader reader) throws IOException {
        FeatureType ft = new FeatureType();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (name) {
                case TYPE:
                    // nextInt fails on a non-integral number such as 2.5, and readJsonStream
                    // reports that as an IOException.
                    ft.type = reader.nextInt();
                    break;
                case MIN_DISTANCE:
                    ft.type_min = (float)reader.nextDouble();
                    break;
                case MAX_DISTANCE:
                    ft.type_max = (float)reader.nextDouble();
                    break;
                case SUBTYPES:
                    List<FeatureSubType> subtypes = readFeatureSubTypesArray(reader);
                    // As with types, an empty subtypes array gives a zero-length array, while an
                    // absent key leaves subtypes null.
                    if (subtypes != null && !subtypes.isEmpty()) {
                        ft.subtypes = subtypes.toArray(new FeatureSubType[subtypes.size()]);
                    } else {
                        ft.subtypes = new FeatureSubType[0];
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return ft;
    }

    protected static List<FeatureSubType> readFeatureSubTypesArray(JsonReader reader) throws IOException {
        List<FeatureSubType> subtypes = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            subtypes.add(readFeatureSubType(reader));
        }
        reader.endArray();
        return subtypes;
    }

    public static FeatureSubType readFeatureSubType(JsonReader reader) throws IOException {
        FeatureSubType st = new FeatureSubType();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (name) {
                case SUBTYPE:
                    st.subtype = reader.nextInt();
                    break;
                case MIN_DISTANCE:
                    st.subtype_min = (float)reader.nextDouble();
                    break;
                case MAX_DISTANCE:
                    st.subtype_max = (float)reader.nextDouble();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return st;
    }

    /**
     * Ranges default to zero through infinity, and an object with no type or subtype key keeps 0.
     */
    public static class FeatureType {
        public Float type_min = 0.0f;
        public Float type_max = Float.POSITIVE_INFINITY;
        public int type;
        public FeatureSubType[] subtypes;
    }
    public static class FeatureSubType {
        public Float subtype_min = 0.0f;
        public Float subtype_max = Float.POSITIVE_INFINITY;
        public int subtype;
    }
}
