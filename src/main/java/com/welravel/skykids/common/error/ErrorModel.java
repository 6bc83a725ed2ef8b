/*
 * Serializable description of an error to show, built from final fields. It holds string resource
 * ids for the title, body, optional short body and action, plus format arguments, a Type, a name
 * and an optional numeric code. The constructors chain down to the nine-argument one, which fills
 * in an empty argument list, code 0 and no code shown. When an id is marked territory-specific and
 * a Context is given, the id getters swap it for the variant found by ResourceExtensionsKt.
 * ErrorViews reads the model to build a dialog.
 */
package com.welravel.skykids.common.error;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.welravel.skykids.R;
import com.welravel.skykids.extensions.ResourceExtensionsKt;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

@Keep
public class ErrorModel implements Serializable {

    private final Type type;

    @StringRes
    private final int title;

    @StringRes
    private final int body;

    @StringRes
    private final int shortBody;

    private final List<Object> arguments;

    @StringRes
    private final int action;

    private final String name;

    private final int errorCode;

    private final boolean showErrorCode;

    /**
     * Placeholder typed IGNORED with every id set to -1; ErrorViews refuses to build a view for
     * IGNORED models.
     */
    public ErrorModel() {
        this(Type.IGNORED, -1, -1, -1, -1, Type.IGNORED.name());
    }

    public ErrorModel(Type type,
               @StringRes int title,
               @StringRes int body,
               @StringRes int shortBody,
               @StringRes int action,
               String name) {
        this(type, title, body, shortBody, action, name, 0, false);
    }

    public ErrorModel(Type type,
               @StringRes int title,
               @StringRes int body,
               @StringRes int shortBody,
               @StringRes int action,
               String name, int errorCode, boolean showErrorCode) {
        // Collections.emptyList() is immutable, so getBodyArguments yields an empty array for
        // models built this way.
        this(type, title, body, shortBody, Collections.emptyList(), action, name, errorCode, showErrorCode);
    }

    public ErrorModel(Type type,
                      @StringRes int title,
                      @StringRes int body,
                      @StringRes int shortBody,
                      List<Object> arguments,
                      @StringRes int action,
                      String name,
                      int errorCode,
                      boolean showErrorCode) {
        this.type = type;
        this.title = title;
        this.body = body;
        this.shortBody = shortBody;
        this.arguments = arguments;
        this.action = action;
        this.name = name;
        this.errorCode = errorCode;
        this.showErrorCode = showErrorCode;
    }

    public Type getType() {
        return type;
    }

    public @StringRes
    int getTitle(@Nullable Context context) {
        // A territory-specific id with a non-null context is replaced by the "gb" variant looked
        // up from it; any other id is returned as stored.
        return isTerritorySpecificString(context, title) ? ResourceExtensionsKt.getTerritorySpecificStringId(context.getResources(), context, "gb", title) : title;
    }

    public @StringRes
    int getBody(@Nullable Context context) {
        return isTerritorySpecificString(context, body) ? ResourceExtensionsKt.getTerritorySpecificStringId(context.getResources(), context, "gb", body) : body;
    }

    public @StringRes
    int getShortBody(@Nullable Context context) {
        return isTerritorySpecificString(context, shortBody) ? ResourceExtensionsKt.getTerritorySpecificStringId(context.getResources(), context, "gb", shortBody) : shortBody;
    }

    public boolean hasShortBody() {
        // 0 is the no-short-body marker used by the error enums; the IGNORED placeholder's -1 is
        // not 0, so it reports true.
        return shortBody != 0;
    }

    public @StringRes
    int getAction(@Nullable Context context) {
        return isTerritorySpecificString(context, action) ? ResourceExtensionsKt.getTerritorySpecificStringId(context.getResources(), context, "gb", action) : action;
    }

    public boolean isActionable() {
        // An action id of 0 means no button; ErrorViews then passes null as the positive text.
        return action != 0;
    }

    public String getName() {
        return name;
    }


    /**
     * Package-private, so only code in this package, such as ErrorViews, reads the code and its
     * visibility flag.
     */
    int getErrorCode() {
        return errorCode;
    }

    boolean isErrorCodeShown() {
        return showErrorCode;
    }

    public Object[] getBodyArguments() {
        // Returned as an Object[] so it can go straight to Resources.getString as format
        // arguments.
        return arguments.toArray();
    }

    /**
     * Keeps everything but the action, which becomes the generic retry button. Passing null
     * returns the raw ids, so territory lookup happens again when this copy is shown. The format
     * arguments are carried over.
     */
    public ErrorModel toRetryable() {
        return new ErrorModel(getType(),
                getTitle(null),
                getBody(null),
                getShortBody(null),
                arguments,
                R.string.error_generic_button_retry,
                getName(),
                getErrorCode(),
                isErrorCodeShown());
    }

    /**
     * Short-circuits on null before calling getResources, which is why every id getter accepts a
     * null Context.
     */
    private boolean isTerritorySpecificString(@Nullable Context context, @StringRes int id) {
        return context != null && ResourceExtensionsKt.isTerritorySpecificString(context.getResources(), context, id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ErrorModel that = (ErrorModel) o;

        // Compares every field, including the format arguments by list equality.
        return title == that.title
                && body == that.body
                && shortBody == that.shortBody
                && action == that.action
                && errorCode == that.errorCode
                && showErrorCode == that.showErrorCode
                && type == that.type
                && name.equals(that.name)
                && arguments.equals(that.arguments);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual 31 multiplier, so equal models hash
        // alike.
        int result = title;
        result = 31 * result + body;
        result = 31 * result + shortBody;
        result = 31 * result + action;
        result = 31 * result + type.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + errorCode;
        result = 31 * result + (showErrorCode ? 1 : 0);
        result = 31 * result + arguments.hashCode();
        return result;
    }
}
