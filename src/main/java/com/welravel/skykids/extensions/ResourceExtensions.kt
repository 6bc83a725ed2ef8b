package com.welravel.skykids.extensions

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import java.io.IOException
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Load a simple, flat map mapping String->String.
 */
@Throws(XmlPullParserException::class, IOException::class)
private fun Context.getMapResource(mapResId: Int): Map<String, String> {
    val mapResources = HashMap<String, String>()
    val parser: XmlResourceParser = resources.getXml(mapResId)

    var event = parser.eventType
    var entryKey: String? = null
    var entryValue: String? = null
    while (event != XmlPullParser.END_DOCUMENT) {
        when (event) {
            XmlPullParser.START_TAG -> {
                if (parser.name == "entry") {
                    entryKey = parser.getAttributeValue(null, "key")
                    // An entry without a key attribute stops parsing. The parser is closed and
                    // only the entries read so far are returned.
                    if (entryKey == null) {
                        parser.close()
                        return mapResources
                    }
                }
            }
            XmlPullParser.END_TAG -> {
                if (parser.name == "entry") {
                    // Entries with a blank key or value are dropped. Both are reset so later text
                    // is not attached to a finished entry.
                    if (!entryKey.isNullOrBlank() && !entryValue.isNullOrBlank()) {
                        mapResources[entryKey] = entryValue
                    }
                    entryKey = null
                    entryValue = null
                }
            }
            XmlPullParser.TEXT -> {
                // Text is kept only between an entry's start and end tags, because entryKey is
                // null elsewhere.
                if (entryKey != null) {
                    entryValue = parser.text
                }
            }
            else -> {
                // We don't care what you are
            }
        }
        event = parser.next()
    }
    return mapResources
}

fun Resources.getFloat(
    floatResId: Int
): Float {
    val value = TypedValue()
    this.getValue(floatResId, value, true)
    return value.float
}

fun Resources.getImageDrawable(
    drawableResId: Int,
    theme: Resources.Theme?
): Drawable {
    // The theme overload exists from Lollipop on. Older versions load the drawable without the
    // theme.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.getDrawable(drawableResId, theme)
    } else {
        this.getDrawable(drawableResId)
    }
}

private fun Resources.getStringFromIdentifierName(context: Context, name: String): String? {
    val stringResId = getIdentifier(name, "string", context.packageName)
    // getIdentifier returns 0 when no string with that name exists in this package.
    return if (stringResId != 0) {
        getString(stringResId)
    } else {
        null
    }
}

fun Resources.getStringFromIdentifier(
    context: Context,
    identifierName: String,
    defaultValue: String
): String {
    return this.getStringFromIdentifierName(
        context,
        identifierName
    ) ?: defaultValue
}

/**
 * Get the fully qualified url string for
 * raw resources packaged in the app
 *
 * @param resourceId raw resource id
 */
fun Resources.getRawResourceUri(context: Context, resourceId: Int): String {
    return "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$resourceId"
}

fun Resources.getRawIdFromIdentifier(context: Context, identifierName: String): Int {
    return getIdentifier(identifierName, "raw", context.packageName)
}

fun Resources.getDrawableIdFromIdentifier(context: Context, identifierName: String): Int {
    return getIdentifier(identifierName, "drawable", context.packageName)
}

/**
 * Gets the string resource id by Territory from a Map Resource
 * @param territory The territory to find the String by, eg: "ie"
 * @param mapResId The map resource to iterate, find the key for the territory and use the value to find the the string resource
 */
fun Resources.getTerritorySpecificStringId(
    context: Context,
    territory: String,
    mapResId: Int
): Int {
    try {
        // Get the list of territory specific strings and attempt to find the string resource for the territory
        val territorySpecificString = context.getMapResource(mapResId)[territory]
            ?: throw IllegalArgumentException("Failed to find territory specific string resource name")

        // Retrieve the id for the territory specific string resource
        val resourceId = getIdentifier(territorySpecificString, "string", context.packageName)

        // There is a misconfiguration and the territory specific string resource doesn't exist
        if (resourceId == 0) {
            throw IllegalArgumentException("Territory specific string resource not found: $territorySpecificString")
        }
        return resourceId
    } catch (e: XmlPullParserException) {
        throw RuntimeException("Failed to parse territory specific map resource", e)
    } catch (e: IOException) {
        throw RuntimeException("Failed to parse territory specific map resource", e)
    }
}

fun Resources.isTerritorySpecificString(
    context: Context,
    resId: Int
): Boolean {
    // True whenever the map resource loads, even partially. A missing id or unparsable XML gives
    // false. Other exceptions still propagate.
    return try {
        context.getMapResource(resId)
        true
    } catch (notFound: Resources.NotFoundException) {
        false
    } catch (xp: XmlPullParserException) {
        false
    } catch (ioe: IOException) {
        false
    }
}

/**
 * Provide a random resource id from an array resource
 */
fun Resources.getRandomIdFromArray(arrayId: Int): Int {
    val typedArray = obtainTypedArray(arrayId)
    // use recycles the TypedArray after reading, as TypedArray requires.
    return typedArray.use {
        val index = (0 until it.length()).random()
        it.getResourceId(index, -1)
    }
}

/**
 * The string resource of the given name, or defaultValue when there is none; the form in which
 * the screens call it.
 */
fun getStringFromIdentifierName(resources: Resources, context: Context, name: String, defaultValue: String): String =
        resources.getStringFromIdentifier(context, name, defaultValue)
