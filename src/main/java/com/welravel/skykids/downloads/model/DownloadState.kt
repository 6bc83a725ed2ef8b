/*
 * Enum whose markedForRemoval flag is true for the six cancel and delete steps and false for all
 * other states; the helper members group the remaining states for callers.
 */
package com.welravel.skykids.downloads.model

/**
 * The lifecycle of a download: queued, running, finished or failed, then the cancel and delete
 * steps (DRM first, then SPS) that end with the entry's removal.
 */
enum class DownloadState(val markedForRemoval: Boolean = false) {
    NOT_INITIATED,
    START_REQUESTED,
    PENDING,
    DOWNLOADING,
    COMPLETED,
    FAILED_STARTING,
    FAILED_DOWNLOADING,
    READY_TO_CANCEL(true),
    DRM_CANCELLED(true),
    SPS_CANCELLING(true),
    READY_TO_DELETE(true),
    DRM_DELETED(true),
    SPS_DELETING(true),
    /**
     * UNKNOWN is not marked, so it counts as cancellable but is neither in progress nor failed.
     */
    UNKNOWN;

    /** A download that has not finished yet is cancelled; a finished one is deleted. */
    val cancellable: Boolean
        get() = this != COMPLETED && !markedForRemoval

    /**
     * Example: PENDING is in progress and cancellable; COMPLETED is neither; SPS_DELETING is
     * neither, since it is marked.
     */
    fun inProgress() = this == START_REQUESTED || this == PENDING || this == DOWNLOADING

    fun isFailed() = this == FAILED_STARTING || this == FAILED_DOWNLOADING
}
