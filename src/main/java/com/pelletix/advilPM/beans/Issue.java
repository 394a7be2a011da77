package com.pelletix.advilPM.beans;

import java.io.Serializable;

/**
 * One row of the Issue table: _id is the AUTOINCREMENT key, 0 until read back from the database.
 */
public class Issue implements Serializable {

	private static final long serialVersionUID = 1L;

	int _id;
	String name;

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
