package com.d2r.kolkata.hospitals.activity.model;

/**
 * Adds nothing to AppModel, so it carries no state of its own.
 */
public class MainModel extends AppModel {
}
