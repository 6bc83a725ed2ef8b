/*
 * Collects dialog settings in mutable Builder fields through chainable setters; build() then
 * copies them into a SkyDialog builder. Title, type and icon are always passed, and each optional
 * part only when it is set. Several setters are aliases that write the same field, so the last
 * call wins. DialogStyle maps one-to-one onto SkyDialog.DialogType, and Style and Theme expose its
 * kids modal entry to Java.
 */
package com.welravel.skykids.widget

import android.content.Context
import android.content.DialogInterface
import android.support.annotation.DrawableRes
import android.text.style.MetricAffectingSpan
import android.view.View
import com.welravel.skykids.util.text.HyperlinkProtocols

/**
 * The older, chained builder of the app's dialogs, kept for its Java callers: it builds a
 * [SkyDialog]. Its buttons' listeners are given no view.
 */
class SimpleDialog private constructor() {

    enum class DialogStyle(val type: SkyDialog.DialogType) {
        FULL_SCREEN(SkyDialog.DialogType.FULL_SCREEN),
        KIDS_MODAL(SkyDialog.DialogType.KIDS_MODAL),
        PARENTS_MODAL(SkyDialog.DialogType.PARENTS_MODAL)
    }

    /** The style under the name some callers use. */
    object Style {
        @JvmField
        val KIDS_MODAL = DialogStyle.KIDS_MODAL
    }

    /** The style under the name some callers use. */
    object Theme {
        @JvmField
        val KIDS_MODAL = DialogStyle.KIDS_MODAL
    }

    class Builder(private val context: Context) {

        private var dialogTitle = ""
        private var dialogBody: String? = null
        /**
         * Kids modal unless setType changes it.
         */
        private var style = DialogStyle.KIDS_MODAL
        /**
         * 0 means no icon was set; build() still passes it to setDrawableRes.
         */
        @DrawableRes
        private var iconResId = 0
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var clickListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null
        private var bodySpan: MetricAffectingSpan? = null
        private var bodyLinks: HyperlinkProtocols? = null
        private var cancelListener: DialogInterface.OnCancelListener? = null

        fun setTitle(title: String) = apply { dialogTitle = title }

        fun setBody(body: String) = apply { dialogBody = body }

        fun setType(type: DialogStyle) = apply { style = type }

        fun setIconResId(@DrawableRes resId: Int) = apply { iconResId = resId }

        /**
         * Null removes the positive button, because build() adds a button only when its text is
         * set.
         */
        fun setPositiveText(text: String?) = apply { positiveText = text }

        fun setNegativeText(text: String?) = apply { negativeText = text }

        /**
         * Without setNegativeText, this listener is never attached.
         */
        fun setNegativeListener(listener: View.OnClickListener) = apply { negativeListener = listener }

        fun setBodySpan(span: MetricAffectingSpan) = apply { bodySpan = span }

        fun setBodyLinks(links: HyperlinkProtocols) = apply { bodyLinks = links }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener) = apply { cancelListener = listener }

        fun setCancelListener(listener: DialogInterface.OnCancelListener) = setOnCancelListener(listener)

        /** The positive button's listener. */
        fun setOnClickListener(listener: View.OnClickListener) = apply { clickListener = listener }

        fun setOnButtonClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

        fun setButtonClickListener(listener: View.OnClickListener) = setOnClickListener(listener)

        /**
         * Each call makes a new SkyDialog from the current fields, so the Builder can be changed
         * and built again.
         */
        fun build(): SkyDialog = SkyDialog.builder(context) {
            setTitle(dialogTitle)
            dialogBody?.let { setBody(it) }
            setDialogType(style.type)
            setDrawableRes(iconResId)
            // A listener with no text has no button to attach to; the handler returns true after
            // the listener runs.
            positiveText?.let { text -> setPositiveButton(text) { clickListener?.onClick(null); true } }
            negativeText?.let { text -> setNegativeButton(text) { negativeListener?.onClick(null); true } }
            bodySpan?.let { setHyperlinkSpan(it) }
            bodyLinks?.let { setHyperlinkListener(it) }
            cancelListener?.let { setOnCancelListener(it) }
        }.build()
    }
}
