/*
 * Extends AppSettings with tier, label, count and expansion-file settings. The expansion flag and
 * version are set only through the three-argument constructor, and index is always 0.
 */
package com.jalrenia.model;

import java.io.Serializable;

public class AppSettingsExtra extends AppSettings implements Serializable {

	private int tier;
	
	private String label;

	private int count;

	private boolean expansionEnabled = false;

	/**
	 * Default asset name; it has no setter.
	 */
	private String zipAssetName = "magazine.zip";

	private int expansionVersion = 1;

	public boolean isSpecialTier() {
		// True only for this single tier value; tier has no setter and no constructor argument, so
		// it stays 0 unless deserialization sets it.
		return tier==169;
	}

	public String getLabel() {
		return label;
	}

	public int getCount() {
		return count;
	}

	public boolean isExpansionEnabled() {
		return expansionEnabled;
	}

	public String getZipAssetName() {
		return zipAssetName;
	}

	public int getExpansionVersion() {
		return expansionVersion;
	}

	
	protected AppSettingsExtra() {
		// Leaves the name null, so the inherited name getters return null.
		super(null, 0);
	}

	public AppSettingsExtra(String name, boolean expansionEnabled, int expansionVersion) {
		super(name, 0);
		this.expansionEnabled = expansionEnabled;
		this.expansionVersion = expansionVersion;
	}
	
	
	
}
