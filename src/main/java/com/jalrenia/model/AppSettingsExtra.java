package com.jalrenia.model;

import java.io.Serializable;

public class AppSettingsExtra extends AppSettings implements Serializable {

	private int tier;
	
	private String label;

	private int count;

	public boolean isSpecialTier() {
		return tier==169;
	}

	public String getLabel() {
		return label;
	}

	public int getCount() {
		return count;
	}

	
	protected AppSettingsExtra() {
		super(null, 0);
	}
	
	
	
}
