package com.prisaza.dm.engine;

import com.prisaza.dm.android.mapcore.AssetsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the native map engine's assets manager (AssetsManager's natives in libhdmmapcore):
 * uploaded resources are copied into the storage folder under their name, and a name resolves to
 * the stored file, or to null when none was stored.
 */
@Implements(AssetsManager.class)
public class ShadowAssetsManager {

    private File _storage;

    @Implementation
    protected void createNative(String apk, String storage) {
        _storage = new File(storage);
    }

    @Implementation
    protected void destroyNative() {
    }

    /** Returns 0 when the file was stored, 1 when it could not be copied. */
    @Implementation
    protected int uploadResourceNative(String name, String path) {
        try {
            File stored = new File(_storage, name);
            stored.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    @Implementation
    protected String getResourcePath(String name) {
        File stored = new File(_storage, name);
        return stored.isFile() ? stored.getAbsolutePath() : null;
    }
}
