package com.ralledex.app.fushibao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int as an event code of RxBus.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventCode {
}
