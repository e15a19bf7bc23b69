/*
 * Empty Serializable base type that the screen model classes here extend.
 */
package com.d2r.kolkata.hospitals.activity.model;

import java.io.Serializable;

public abstract class AppModel implements Serializable {
}
