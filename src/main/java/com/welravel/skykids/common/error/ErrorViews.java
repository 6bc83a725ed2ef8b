/*
 * Builds SimpleDialog builders for errors. buildErrorView resolves an ErrorModel's strings with
 * the given Context and formats the body with the model's arguments. It appends the error code
 * when the model asks for it. It then hands off to buildView, which adds a bold underlined body
 * span, link handling and a random image chosen by dialog style.
 */
package com.welravel.skykids.common.error;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;

import com.welravel.skykids.R;
import com.welravel.skykids.util.RandomErrorImagePicker;
import com.welravel.skykids.util.text.HyperlinkHandler;
import com.welravel.skykids.util.text.UnderlinedTypefaceSpan;
import com.welravel.skykids.widget.SimpleDialog;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

@Deprecated
public final class ErrorViews {

    public static SimpleDialog.Builder buildView(final Context context, String title, String body, String positiveText, SimpleDialog.DialogStyle type) {
        final Typeface typefaceBold = TypefaceUtils.load(context.getAssets(), context.getString(R.string.font_bold));

        final UnderlinedTypefaceSpan underlinedSpan = new UnderlinedTypefaceSpan(typefaceBold);

        return new SimpleDialog.Builder(context)
                .setTitle(title)
                .setBody(body)
                .setType(type)
                .setIconResId(dialogHeight(type))
                .setPositiveText(positiveText)
                .setBodySpan(underlinedSpan)
                .setBodyLinks(new HyperlinkHandler(context));
    }

    public static SimpleDialog.Builder buildErrorView(Context context, ErrorModel model, SimpleDialog.DialogStyle type) {
        // IGNORED models carry -1 ids, which Resources.getString cannot resolve, so they are
        // rejected up front.
        if (model.getType() == Type.IGNORED) {
            throw new IllegalArgumentException("Cannot create an error view for error models of type IGNORED");
        }

        String body = context.getResources().getString(model.getBody(context), model.getBodyArguments());
        if (model.isErrorCodeShown()) {
            // For example, with showErrorCode set and code 42, the body gets a space and then the
            // formatted error-code string holding "42".
            body = body.concat(" " + context.getResources().getString(R.string.sps_errors_generic_error_code, Integer.toString(model.getErrorCode())));
        }

        String action = model.isActionable() ? context.getResources().getString(model.getAction(context)) : null;

        return buildView(context,
                context.getResources().getString(model.getTitle(context)),
                body,
                action,
                type);
    }

    private static @DrawableRes
    int dialogHeight(SimpleDialog.DialogStyle type) {
        // Full-screen dialogs take an image from nextErrorImage; every other style takes one from
        // nextPopupImage.
        if (type == SimpleDialog.DialogStyle.FULL_SCREEN) {
            return RandomErrorImagePicker.nextErrorImage();
        } else {
            return RandomErrorImagePicker.nextPopupImage();
        }
    }
}
