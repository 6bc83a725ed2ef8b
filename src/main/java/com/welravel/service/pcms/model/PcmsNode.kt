package com.welravel.service.pcms.model

/**
 * Matched case-insensitively against classification and content segments by filterMovies.
 */
const val MOVIES = "MOVIES"
