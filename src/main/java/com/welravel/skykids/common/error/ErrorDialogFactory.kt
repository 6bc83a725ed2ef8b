package com.welravel.skykids.common.error

import android.content.Context
import com.welravel.skykids.R
import com.welravel.skykids.extensions.getRandomIdFromArray
import com.welravel.skykids.util.text.HyperlinkHandler
import com.welravel.skykids.util.text.UnderlinedTypefaceSpan
import com.welravel.skykids.widget.SkyDialog
import uk.co.chrisjenx.calligraphy.TypefaceUtils

/**
 * Factory class for creating various error dialogs.
 */
class ErrorDialogFactory {

    companion object {

        /**
         * Method for getting a configured error view according to a supplied [ErrorModel]
         * Using [errorModel] to fetch correct strings for the dialog content.
         * Provides default handling of the hyperlink.
         * Provides default error image.
         *
         * @param context                     calling context.
         * @param errorModel                  error model for error to display.
         * @param dialogType                  type of dialog window required.
         * @param builder                     extra configuration applied to the dialog builder.
         * @return configured dialog view object.
         */
        @JvmStatic
        fun createErrorView(context: Context, errorModel: ErrorModel,
                            dialogType: SkyDialog.DialogType,
                            builder: (SkyDialog.Builder.() -> Unit)): SkyDialog {
            // Models of type IGNORED are rejected before any builder work starts, so no dialog is
            // ever built for them.
            if (errorModel.type == Type.IGNORED) {
                throw IllegalArgumentException("Cannot create an error view for error models of type IGNORED")
            }

            return createErrorViewBuilder(context, dialogType, false) {
                // The model hands back string resource ids rather than text, and they are resolved
                // here against the calling context.
                setTitle(context.getString(errorModel.getTitle(context)))
                // bodyArguments are spread into getString as format arguments, so their count and
                // order have to match the placeholders in the body string.
                setBody(context.getString(
                        errorModel.getBody(context),
                        *errorModel.bodyArguments))
                // A positive button is added only for actionable errors. Non-actionable dialogs
                // get no action button from this method.
                if (errorModel.isActionable) {
                    setPositiveButton(context.getString(errorModel.getAction(context)))
                }
                // The caller's configuration runs last, so it can override the title, the body or
                // the button set above.
                builder()
            }.build()
        }

        /**
         * Method for getting a configured error view. Provides default handling of the hyperlink.
         * Provides default error image.
         *
         * @param context                calling context.
         * @param dialogType             type of dialog window required.
         * @param builder                extra configuration applied to the dialog builder.
         * @return configured dialog view object.
         */
        @JvmStatic
        fun createErrorView(context: Context, dialogType: SkyDialog.DialogType,
                            builder: (SkyDialog.Builder.() -> Unit)): SkyDialog {
            // This overload has no error model, so the content comes entirely from the builder.
            // The parents-area button stays hidden.
            return createErrorViewBuilder(context, dialogType, false, builder).build()
        }

        // Builder with the shared hyperlink styling, error image and dialog type already set
        private fun createErrorViewBuilder(context: Context, dialogType: SkyDialog.DialogType, parentsAreaButtonVisible: Boolean,
                                           builder: (SkyDialog.Builder.() -> Unit)): SkyDialog.Builder {
            // The bold font is loaded from assets each time a dialog is built, and the span wraps
            // hyperlinks in it.
            val span = UnderlinedTypefaceSpan(
                    TypefaceUtils.load(context.assets, context.getString(R.string.font_bold)))

            return SkyDialog.builder(context) {
                setHyperlinkSpan(span) // span applied to hyperlinks
                setHyperlinkListener(HyperlinkHandler(context)) // default handling of hyperlinks
                setDrawableRes(getErrorImageResourceId(context, dialogType))
                setDialogType(dialogType)
                setParentsAreaButtonVisible(parentsAreaButtonVisible)
                // The caller's block runs after the defaults, so any default set above can be
                // replaced by the caller.
                builder()
            }
        }

        /**
         * Method for getting the drawable resource id of the error icon to be added to the content of the
         * dialog.
         *
         * @param context    calling context
         * @param dialogType on of the defined DialogType values.
         * @return id of the drawable to be applied to the dialog content.
         */
        private fun getErrorImageResourceId(context: Context, dialogType: SkyDialog.DialogType): Int {
            val res = context.resources
            // Full-screen dialogs pick from a separate image array. Every other dialog type uses
            // the popup images. The choice is random on every call.
            return if (dialogType === SkyDialog.DialogType.FULL_SCREEN)
                res.getRandomIdFromArray(R.array.default_error_images)
            else
                res.getRandomIdFromArray(R.array.popup_error_images)
        }
    }
}
