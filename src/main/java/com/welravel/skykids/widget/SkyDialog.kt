/*
 * Builds and shows a styled dialog through a Kotlin builder: the caller's init lambda fills the
 * Builder's fields, and build wraps them in a Dialog subclass. That subclass is an inner class, so
 * it reads the Builder's fields when it is created and when its views are set up, not when build
 * returns. Theme and dismiss listener are fixed at build time; title, body, buttons, image and
 * listeners are read in onCreate, which runs on the first show. The cancel listener is never
 * registered with the Dialog. It is called directly by the close button and by back presses.
 */
package com.welravel.skykids.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StyleRes
import android.text.style.MetricAffectingSpan
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.welravel.skykids.R
import com.welravel.skykids.ViewIds.Id.bodyTextView
import com.welravel.skykids.ViewIds.Id.buttonSeparatorView
import com.welravel.skykids.ViewIds.Id.dialogImageView
import com.welravel.skykids.ViewIds.Id.dialogScrollView
import com.welravel.skykids.ViewIds.Id.negativeButton
import com.welravel.skykids.ViewIds.Id.positiveButton
import com.welravel.skykids.ViewIds.Id.titleTextView
import com.welravel.skykids.extensions.DeviceUtils
import com.welravel.skykids.extensions.ImageBinder
import com.welravel.skykids.extensions.addGlobalLayoutListener
import com.welravel.skykids.extensions.isScrollable
import com.welravel.skykids.extensions.removeGlobalLayoutListener
import com.welravel.skykids.extensions.visible
import com.welravel.skykids.util.text.HtmlLinks
import com.welravel.skykids.util.text.HyperlinkProtocols
import com.welravel.skykids.util.text.LinkTextStyleSpan
import com.welravel.skykids.widget.button.CloseButton

/**
 * The constructor is private, so instances come only from Builder.build.
 */
class SkyDialog private constructor(private val dialog: Dialog) {

    fun show() = dialog.show()

    /**
     * Each type pairs a theme with a layout. KIDS_MODAL and PARENTS_MODAL share one layout and
     * differ only in style.
     */
    enum class DialogType(@StyleRes val style: Int, @LayoutRes val layout: Int) {
        FULL_SCREEN(R.style.Dialog_FullScreen, R.layout.layout_fullscreen_dialog),
        KIDS_MODAL(R.style.Dialog_Modal_Kids, R.layout.layout_modal_dialog),
        PARENTS_MODAL(R.style.Dialog_Modal_Parents, R.layout.layout_modal_dialog)
    }

    class Builder private constructor() {

        private lateinit var context: Context
        private lateinit var title: String
        private var body: String? = null
        private var positiveButtonTitle: String? = null
        private var negativeButtonTitle: String? = null
        /**
         * The default returns true, and a true result dismisses the dialog after a button click.
         */
        private var positiveClickListener: () -> Boolean = { true }
        private var negativeClickListener: () -> Boolean = { true }
        /**
         * If this stays null, the parents-area button still dismisses the dialog when clicked.
         */
        private var parentsAreaButtonClickListener: (() -> Unit)? = null
        private var dialogType = DialogType.KIDS_MODAL
        @DrawableRes
        private var drawableResId = 0
        /**
         * Applied only in the non-phone branch of setupBody; phone resources colour the links
         * instead.
         */
        private var hyperlinkSpan: MetricAffectingSpan = LinkTextStyleSpan()
        /**
         * While this is null, setupBody never takes the plain-text branch and always renders HTML.
         */
        private var hyperlinkListener: HyperlinkProtocols? = null
        private var onCancelListener: DialogInterface.OnCancelListener? = null
        private var onDismissListener: DialogInterface.OnDismissListener? = null
        private var parentsAreaButtonVisible = false

        /**
         * Kept so onDetachedFromWindow can remove the same listener it added.
         */
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

        /**
         * Context is assigned before init runs. Init must call setTitle, or setupTitle throws when
         * the lateinit title is read.
         */
        constructor(context: Context, init: Builder.() -> Unit) : this() {
            this.context = context
            init()
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun setBody(body: String) {
            this.body = body
        }

        /**
         * The default argument is evaluated at call time, so omitting the listener keeps whatever
         * positive listener was set before. For example, setOnPositiveButtonClickListener followed
         * by setPositiveButton("OK") keeps the earlier listener.
         */
        fun setPositiveButton(positiveButtonTitle: String,
                           clickListener: () -> Boolean = positiveClickListener) {
            this.positiveButtonTitle = positiveButtonTitle
            this.positiveClickListener = clickListener
        }

        /**
         * Unlike the positive button, a listener is required here.
         */
        fun setNegativeButton(negativeButtonTitle: String, clickListener: () -> Boolean) {
            this.negativeButtonTitle = negativeButtonTitle
            this.negativeClickListener = clickListener
        }

        fun setParentsAreaButtonClickListener(clickListener: () -> Unit) {
            this.parentsAreaButtonClickListener = clickListener
        }

        fun setDialogType(dialogType: DialogType) {
            this.dialogType = dialogType
        }

        fun setDrawableRes(@DrawableRes drawableRes: Int) {
            this.drawableResId = drawableRes
        }

        fun setHyperlinkSpan(hyperlinkSpan: MetricAffectingSpan) {
            this.hyperlinkSpan = hyperlinkSpan
        }

        fun setHyperlinkListener(hyperlinkListener: HyperlinkProtocols) {
            this.hyperlinkListener = hyperlinkListener
        }

        fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener) {
            this.onCancelListener = onCancelListener
        }

        fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) {
            this.onDismissListener = onDismissListener
        }

        /**
         * Shares its field with setPositiveButton, so whichever of the two is called last decides
         * the listener.
         */
        fun setOnPositiveButtonClickListener(positiveClickListener: () -> Boolean) {
            this.positiveClickListener = positiveClickListener
        }

        fun setParentsAreaButtonVisible(parentsAreaButtonVisible: Boolean) {
            this.parentsAreaButtonVisible = parentsAreaButtonVisible
        }

        /**
         * Only constructs the dialog; no views exist until show triggers onCreate.
         */
        fun build() = SkyDialog(createDialog())

        private fun createDialog(): Dialog {
            return BuilderDialog(context, dialogType.style)
        }

        /**
         * Being inner lets it read the Builder's fields. dialogType.style is read here at
         * construction, while dialogType.layout is read later in onCreate.
         */
        private inner class BuilderDialog(context: Context, @StyleRes style: Int) : Dialog(context, style) {

            init {
                // Read once at construction, so a dismiss listener set on the Builder after build
                // is not applied.
                setOnDismissListener(onDismissListener)
            }

            override fun onCreate(savedInstanceState: Bundle?) {
                setContentView(dialogType.layout)
                // Touches outside the dialog do nothing, so onCancelListener fires only from back
                // presses or the close button.
                setCanceledOnTouchOutside(false)
                setupViews()
            }

            private fun setupViews() {
                // Clears the window background so only the layout's own background shows.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                setupImage()
                setupTitle()
                setupBody()
                setupButtons()
                setupCloseButton()
                setupScrollShadow()
                setupParentsAreaButton()
            }

            private fun setupImage() {
                if (drawableResId > 0) {
                    val imageView = findViewById<ImageView>(dialogImageView)
                    ImageBinder.setDrawable(imageView, drawableResId)
                }
            }

            private fun setupTitle() {
                findViewById<TextView>(titleTextView).text = title
            }

            private fun setupBody() {
                body?.let {
                    val listener = hyperlinkListener
                    // Plain text is used only when a listener exists, the device prefers plain
                    // text, and the body holds no protocol the listener handles. Every other case
                    // renders HTML.
                    if (listener != null && DeviceUtils.prefersPlainText(context) && !HtmlLinks.containsProtocol(it, listener)) {
                        findViewById<TextView>(bodyTextView).text = it
                    } else if (context.resources.getBoolean(R.bool.phone)) {
                        HtmlLinks.setHtmlWithColor(
                                it,
                                findViewById<TextView>(bodyTextView),
                                hyperlinkListener,
                                R.color.bright_sky_blue
                        )
                    } else {
                        HtmlLinks.setHtmlWithSpan(
                                it,
                                findViewById<TextView>(bodyTextView),
                                hyperlinkListener,
                                hyperlinkSpan
                        )
                    }
                }
            }

            private fun setupButtons() {
                setupButton(
                        button = findViewById(positiveButton),
                        title = positiveButtonTitle,
                        clickListener = positiveClickListener
                )

                setupButton(
                        button = findViewById(negativeButton),
                        title = negativeButtonTitle,
                        clickListener = negativeClickListener
                )
            }

            private fun setupButton(button: Button, title: String?, clickListener: () -> Boolean) {
                // A null or empty title leaves the button as the layout defines it, with no click
                // handler.
                if (!title.isNullOrEmpty()) {
                    button.visibility = VISIBLE
                    button.text = title
                    button.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Returning false keeps the dialog open, so a caller can reject the
                            // click.
                            if (clickListener.invoke()) {
                                dismiss()
                            }
                        }
                    })
                }
            }

            private fun setupCloseButton() {
                // The safe call skips layouts that have no close button.
                findViewById<CloseButton>(R.id.closeDialogButton)?.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Cancel is reported first. Dismissal is then posted 150 ms later
                                // on the clicked view, so the dismiss listener runs after the
                                // cancel callback.
                                onCancelListener?.onCancel(this@BuilderDialog)
                                v?.postDelayed({ dismiss() }, 150)
                            }
                        })
            }

            private fun setupParentsAreaButton() {
                if (parentsAreaButtonVisible) {
                    findViewById<Button>(R.id.parentsAreaButton).apply {
                        visibility = VISIBLE
                        setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The dialog is dismissed whether or not a click listener was set.
                                parentsAreaButtonClickListener?.invoke()
                                dismiss()
                            }
                        })
                    }
                }
            }

            // Shows the separator above the buttons only while the body can scroll
            private fun setupScrollShadow() {
                // If the layout has no scroll view, layoutListener stays null and no separator
                // logic runs.
                layoutListener = findViewById<ScrollView>(dialogScrollView)?.let { scrollView ->
                    scrollView.addGlobalLayoutListener {
                        findViewById<ImageView>(buttonSeparatorView)?.apply {
                            // Re-evaluated on every layout pass, so the separator follows changes
                            // in content height.
                            visible = it.isScrollable()
                        }
                    }
                }
            }

            /**
             * Removes the listener registered in setupScrollShadow once the dialog leaves the
             * window.
             */
            override fun onDetachedFromWindow() {
                super.onDetachedFromWindow()
                findViewById<ScrollView>(dialogScrollView)?.let { scrollView ->
                    layoutListener?.let { scrollView.removeGlobalLayoutListener(it) }
                }
            }

            /**
             * super handles the normal back behaviour. The Builder's cancel listener is then
             * called directly, because it is never registered through Dialog.setOnCancelListener.
             */
            override fun onBackPressed() {
                super.onBackPressed()
                onCancelListener?.onCancel(this)
            }

        }

    }

    companion object {
        /**
         * Entry point for the builder DSL, such as builder(ctx) { setTitle("Hi") }.build().show().
         */
        fun builder(context: Context, init: Builder.() -> Unit)
                = Builder(context, init)
    }

}
