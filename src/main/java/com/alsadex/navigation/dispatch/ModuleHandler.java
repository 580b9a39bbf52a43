package com.alsadex.navigation.dispatch;

/**
 * Opens an item of one module.
 */
public interface ModuleHandler {

    /**
     * id names an item of the module this handler was made for.
     */
    void open(String id);
}
