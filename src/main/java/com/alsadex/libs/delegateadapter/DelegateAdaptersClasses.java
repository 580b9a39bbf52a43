package com.alsadex.libs.delegateadapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a DelegateAdapterDispatcher: the delegates it hands its rows to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DelegateAdaptersClasses {

    /**
     * Each class is instantiated once per dispatcher through its no-argument constructor.
     */
    Class<? extends DelegateAdapter>[] delegateAdapters();
}
