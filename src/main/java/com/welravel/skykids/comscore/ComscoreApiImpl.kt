package com.welravel.skykids.comscore

import android.content.Context

/**
 * comScore measurement for this app, with the publisher secret and client id from the config.
 */
class ComscoreApiImpl(context: Context,
                      val publisherSecret: String,
                      val clientId: String,
                      val appVersion: String) : ComscoreApi {

    val context: Context = context.applicationContext
}
