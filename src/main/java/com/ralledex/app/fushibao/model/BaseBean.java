package com.ralledex.app.fushibao.model;

import java.io.Serializable;

/**
 * Common base of the parsed beans; it has no fields, so parsing maps only the subclasses' own.
 */
public class BaseBean implements Serializable {
}
