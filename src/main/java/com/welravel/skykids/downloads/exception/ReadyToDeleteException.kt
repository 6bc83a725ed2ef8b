package com.welravel.skykids.downloads.exception

/**
 * SPS refused to cancel a download that it already closed (OVP 306, 308 or 312): the entry can
 * only be deleted now.
 */
class ReadyToDeleteException : RuntimeException()
