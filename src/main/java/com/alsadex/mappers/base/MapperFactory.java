package com.alsadex.mappers.base;

import timber.log.Timber;

/**
 * Gives the reader of a server answer: the update check's message or an event file.
 */
public class MapperFactory {

    public enum MapperType { UPDATE, EVENT }

    public Mapper createMapper(String format, MapperType type, long size) {
        Timber.d("Reading a %s %s answer of %d bytes", format, type, size);
        // Every format and type gets the same Mapper; the arguments are only logged.
        return new Mapper();
    }
}
