/*
 * Gives a Download a shortcut to its downloadInfo's identifier.
 */
package com.welravel.skykids.downloads.model

fun Download.getDownloadId(): String = downloadInfo.downloadId
