/*
 * A version-info model whose JSON constructor hands the object straight to the Model superclass.
 */
package com.fenrerix.ecompany.model;

import org.json.JSONObject;

/**
 * 版本信息
 */
public class VersionModel extends Model {

	public VersionModel() {
	}

	public VersionModel(JSONObject o) {
		super(o);
	}
}
