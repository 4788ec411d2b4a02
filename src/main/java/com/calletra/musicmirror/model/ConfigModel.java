package com.calletra.musicmirror.model;

import org.json.JSONObject;

/**
 * The server's feature switches (key "score": "0" hides the coin features), loaded at start.
 */
public class ConfigModel {
	private static final ConfigModel instance = new ConfigModel();
	/**
	 * Starts as an empty object, so every switch reads as absent until setFuncobj replaces it.
	 */
	private JSONObject funcobj = new JSONObject();

	public static ConfigModel getInstance() {
		return instance;
	}
	public JSONObject getFuncobj() {
		return funcobj;
	}
	public void setFuncobj(JSONObject funcobj) {
		this.funcobj = funcobj;
	}
}
