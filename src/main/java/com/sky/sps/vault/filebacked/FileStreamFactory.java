/*
 * Creates read and write streams for a given file; failure to open the file surfaces as
 * FileNotFoundException.
 */
package com.sky.sps.vault.filebacked;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileStreamFactory {

    InputStream createInputStream(File file) throws FileNotFoundException;
    OutputStream createOutputStream(File file) throws FileNotFoundException;

}
