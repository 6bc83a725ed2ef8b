/*
 * Lists SPS propositions, each carrying a display label read through label() rather than the
 * constant's name.
 */
package com.sky.sps.client;

/**
 * 
 * Describes propositions within {@code SPS} server enviroment
 * 
 */
public enum SpsProposition {

	SKYPLUS("Sky Q"), SKYGO("Sky Go"), NOWTV("NOW TV"), SKYMOVIES("Sky Movies"), SKYSPORTS("Sky Sports"), SKYKIDS("Sky Kids");

	private String text;

	private SpsProposition(String text) {
		this.text = text;
	}

	public String label() {
		return this.text;
	}
}
