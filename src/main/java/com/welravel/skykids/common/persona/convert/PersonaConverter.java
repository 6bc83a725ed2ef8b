/*
 * Converts between the remote persona record and the app's Persona. Profile details travel as JSON
 * in the proposition data, read and written with one shared Gson. Birth dates are in seconds
 * remotely and in milliseconds locally. Sleep-mode settings come from the injected function keyed
 * by persona id, not from the JSON. On the way in, seasonal avatar parts are reset to the buddy's
 * defaults unless the Christmas-assets toggle is on.
 */
package com.welravel.skykids.common.persona.convert;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.PersonaDetails;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.google.gson.Gson;

import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

public final class PersonaConverter {

    private static final Gson gson = new Gson();
    private final Func1<String, SleepModeSettings> sleepModeSettings;
    private final FeatureToggle config;

    public PersonaConverter(Func1<String, SleepModeSettings> sleepModeSettings, FeatureToggle config) {
        this.sleepModeSettings = sleepModeSettings;
        this.config = config;
    }

    public Persona fromRemote(RemotePersona persona) {
        PersonaDetails details = gson.fromJson(persona.getPropositionData(), PersonaDetails.class);
        return new Persona(
                persona.getId(),
                persona.getName(),
                details.getGender(),
                TimeUnit.SECONDS.toMillis(details.getDateOfBirthSeconds()),
                withBuddyDefaults(details.getAvatar()),
                details.hasRestrictChannels(),
                sleepModeSettings.call(persona.getId()));
    }

    public RemotePersona toRemote(Persona persona) {
        PersonaDetails details = new PersonaDetails(
                persona.getGender(),
                persona.getAvatar(),
                TimeUnit.MILLISECONDS.toSeconds(persona.getDateOfBirth()),
                persona.hasRestrictedChannels());
        return new RemotePersona(
                persona.getId(),
                persona.getName(),
                "EN",
                gson.toJson(details));
    }

    private Avatar withBuddyDefaults(Avatar avatar) {
        // With the toggle on, or with no avatar or buddy to reset against, the avatar is kept, and
        // a null avatar is replaced by a new default Avatar.
        if (config.getAreChristmasAssetsEnabled() || avatar == null || avatar.getBuddy() == null) {
            return avatar == null ? new Avatar() : avatar;
        }

        // Mutates the parsed avatar in place, swapping each seasonal head, mouth or eyes for the
        // buddy's default.
        if (avatar.getCustomisations().getHead().isSeasonalAsset()) {
            avatar.getCustomisations().setHead(avatar.getBuddy().getDefaultCustomisations().getHead());
        }

        if (avatar.getCustomisations().getMouth().isSeasonalAsset()) {
            avatar.getCustomisations().setMouth(avatar.getBuddy().getDefaultCustomisations().getMouth());
        }

        if (avatar.getCustomisations().getEyes().isSeasonalAsset()) {
            avatar.getCustomisations().setEyes(avatar.getBuddy().getDefaultCustomisations().getEyes());
        }

        return avatar;
    }
}
