package com.sky.sps.client;

/**
 * 
 * Describes providers' name within {@code SPS} server enviroment
 * 
 */
public enum SpsProvider {
	/**
	 * The string passed to each constant is the provider name returned by getName(). It can differ
	 * from the constant's own name.
	 */
	SKY("SKY"), NOWTV("NOWTV"), VIRGIN("DzbEJIBv"), UPC("ewr7834u");

	private String name;

	private SpsProvider(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
