/*
 * Writes a string map, in properties format, to the file at the given path, replacing whatever the
 * file held.
 */
package com.welravel.skykids.common.download.storage;

import android.annotation.SuppressLint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class PropertiesWriter {

    private String filePath;

	public PropertiesWriter(String filePath) {
		this.filePath = filePath;
	}

    @SuppressLint("NewApi")
	public void store(Map<String, String> properties) throws IOException {
		Properties writer = new Properties();
		try (
            FileOutputStream propertyFileStream = new FileOutputStream(filePath)
        ) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				writer.setProperty(entry.getKey(), entry.getValue());
			}
			// A null comment writes no header text, and the stream is closed even if store throws.
			writer.store(propertyFileStream, null);
		}
	}
}
