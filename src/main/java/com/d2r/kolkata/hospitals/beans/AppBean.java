/*
 * A memberless base type that makes every subclass bean Serializable.
 */
package com.d2r.kolkata.hospitals.beans;

import java.io.Serializable;

public abstract class AppBean implements Serializable {
}
