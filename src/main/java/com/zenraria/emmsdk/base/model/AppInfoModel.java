/*
 * Serializable app record with a row id, package name, class, level and security values, ordered
 * by package name.
 */
package com.zenraria.emmsdk.base.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Applet model.
 *
 */
public class AppInfoModel implements Serializable, Comparable<AppInfoModel> {

	private static final long serialVersionUID = 1L;
	private int id;
	private String pakname; // Package name
	private int s_class;
	private int level;
	private int security;

	public AppInfoModel() {
	}

	/**
	 * Sets only the package name; id, s_class, level and security keep their default of 0.
	 */
	public AppInfoModel(String packName) {
		this.pakname = packName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPakname() {
		return pakname;
	}

	public void setPakname(String packageName) {
		this.pakname = packageName;
	}

	public int getS_class() {
		return s_class;
	}

	public void setS_class(int s_class) {
		this.s_class = s_class;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	/**
	 * Orders by package name with String.compareTo, so ordering is lexicographic and both models
	 * need a non-null name or a NullPointerException follows. Example: com.a sorts before com.b.
	 */
	@Override
	public int compareTo(@NonNull AppInfoModel another) {
		return pakname.compareTo(another.pakname);
	}

	@Override
	public String toString() {
		return "AppInfoModel [id=" + id + ", pakname=" + pakname + ", s_class=" + s_class + "]";
	}

}
