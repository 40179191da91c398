package com.ralsadex.mibc.library.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a public call of the push SDK that is offered but not recommended: it may change.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Beta {
}
