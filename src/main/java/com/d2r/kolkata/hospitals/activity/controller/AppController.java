package com.d2r.kolkata.hospitals.activity.controller;

import android.app.Activity;

import com.d2r.kolkata.hospitals.activity.model.AppModel;

/**
 * Base of every controller: holds the screen's activity (view) and its model.
 */
public abstract class AppController {

	protected Activity view;

	protected AppModel model;

	public void init(Activity view, AppModel model) {
		this.view = view;
		this.model = model;
	}

	public Activity getView() {
		return view;
	}

	public AppModel getModel() {
		return model;
	}

	/**
	 * Reads the screen's state, such as the launching Intent's extras, into the model.
	 */
	public abstract void loadSavedInstances();

}
