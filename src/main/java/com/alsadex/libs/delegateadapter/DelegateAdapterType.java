package com.alsadex.libs.delegateadapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a DelegateAdapter: the view type it fills and the row type strings it renders.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DelegateAdapterType {

    ViewType viewType();

    /**
     * Matched exactly against getItemViewTypeStr; if two delegates list one, the later wins.
     */
    String[] type();
}
