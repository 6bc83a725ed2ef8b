package com.welravel.skykids.downloads.exception

/**
 * SPS knows no transaction for the download (OVP 31): the entry can be dropped.
 */
class RemoveDownloadException : RuntimeException()
