/*
 * Error texts for games; each constant turns its string ids into a GAME-typed ErrorModel named
 * after itself. All three share the same title and OK action, none has a short body, and only the
 * body differs.
 */
package com.welravel.skykids.common.error;

import android.support.annotation.StringRes;

import com.welravel.skykids.R;

public enum GameError implements ErrorDescriptor {
    GENERIC_GAME_ERROR(R.string.error_generic_title_somethings_not_right,
            R.string.error_generic_body_temporary_problem,
            0,
            R.string.general_OK),
    GAME_ACCESSIBILITY_ERROR(R.string.error_generic_title_somethings_not_right,
            R.string.games_play_game_accessibility_error_body,
            0,
            R.string.general_OK),
    GAMES_CHANNEL_ACCESSIBILITY_ERROR(R.string.error_generic_title_somethings_not_right,
            R.string.games_channel_accessibility_error_body,
            0,
            R.string.general_OK);

    private final @StringRes int title;
    private final @StringRes int body;
    private final @StringRes int shortBody;
    private final @StringRes int action;

    GameError(@StringRes int title, @StringRes int body, @StringRes int shortBody, @StringRes int action) {
        this.title = title;
        this.body = body;
        this.shortBody = shortBody;
        this.action = action;
    }

    @Override
    public ErrorModel toErrorModel() {
        // Uses the six-argument constructor, so the model has no arguments, error code 0 and the
        // code hidden.
        return new ErrorModel(Type.GAME, title, body, shortBody, action, name());
    }
}
