/*
 * Profile of one persona: id, name, gender, date of birth, avatar, channel restriction and
 * sleep-mode settings. Changes are made by copying through the nested Builder. The Builder wraps
 * the buddy and customisations in a new Avatar and supplies default sleep settings when none are
 * given. Face parts are read through Avatar.getCustomisations, so missing ones come from the
 * buddy's defaults. Equality and hashing use only the id, while sorting uses the name.
 */
package com.welravel.skykids.model.persona;

import com.welravel.skykids.model.avatar.Avatar;
import com.welravel.skykids.model.avatar.Buddy;
import com.welravel.skykids.model.avatar.customisation.Customisations;
import com.welravel.skykids.model.avatar.customisation.Eyes;
import com.welravel.skykids.model.avatar.customisation.Head;
import com.welravel.skykids.model.avatar.customisation.Mouth;

import java.io.Serializable;

import org.joda.time.LocalDate;
import org.joda.time.Years;

/**
 * POJO for representing a persona.
 */
public class Persona implements Serializable, Comparable<Persona> {

   private static final String BOY = "Boy";
   private static final String GIRL = "Girl";

   private final String id;
   private final String name;
   private final Gender gender;
   /**
    * Milliseconds since the epoch, unlike PersonaDetails, which keeps seconds.
    */
   private final long dateOfBirthMillis;
   /**
    * Synchronise is kept at runtime, so reflection can find this field; no other field here
    * carries it.
    */
   @Synchronise
   private final Avatar avatar;
   private final boolean restrictedChannels;
   /**
    * Never null when built through Builder, which substitutes defaults; the constructor stores
    * whatever it is given.
    */
   private final SleepModeSettings sleepModeSettings;

   public Persona(String id, String name, Gender gender, long dateOfBirthMillis, Avatar avatar,
       boolean restrictedChannels, SleepModeSettings sleepModeSettings) {
      this.id = id;
      this.name = name;
      this.gender = gender;
      this.dateOfBirthMillis = dateOfBirthMillis;
      this.avatar = avatar;
      this.restrictedChannels = restrictedChannels;
      this.sleepModeSettings = sleepModeSettings;
   }

   public String getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   public Gender getGender() {
      return gender;
   }

   public long getDateOfBirth() {
      return dateOfBirthMillis;
   }

   public Avatar getAvatar() {
      return avatar;
   }

   public boolean hasRestrictedChannels() {
      return this.restrictedChannels;
   }

   public SleepModeSettings getSleepModeSettings() {
      return sleepModeSettings;
   }

   public Buddy getBuddy() {
      return avatar.getBuddy();
   }

   /**
    * Requires a non-null avatar; each face getter goes through Avatar.getCustomisations, which may
    * write the buddy's defaults into the stored set.
    */
   public Head getHead() {
      return avatar.getCustomisations().getHead();
   }

   public Eyes getEyes() {
      return avatar.getCustomisations().getEyes();
   }

   public Mouth getMouth() {
      return avatar.getCustomisations().getMouth();
   }

   public boolean hasBuddy() {
      return avatar.getBuddy() != null;
   }

   /**
    * Counts whole completed years between the birth date, taken in the default time zone, and
    * today. A persona born six years and eleven months ago gives 6, which AgeBand then turns into
    * a label.
    */
   public String getAgeLabel() {
       return AgeBand.Companion.fromInt(Years.yearsBetween(new LocalDate(dateOfBirthMillis), LocalDate.now()).getYears()).getLabel();
   }

   public String getGenderLabel() {
      // Every value other than MALE, here FEMALE, gives Girl; gender must be non-null.
      return gender.equals(Gender.MALE) ? BOY : GIRL;
   }

   /**
    * Returns a new persona and leaves this one unchanged; earlier customisations are replaced by
    * the new buddy's defaults, and the buddy must be non-null.
    */
   public Persona withBuddy(Buddy buddy) {
      return Persona.Builder.from(this).setBuddy(buddy)
          .setAvatarCustomisations(buddy.getDefaultCustomisations()).build();
   }

   public Persona withCustomisations(Customisations customisations) {
      return Persona.Builder.from(this).setAvatarCustomisations(customisations).build();
   }

   /**
    * Requires the current avatar to have a buddy.
    */
   public Persona withDefaultCustomisations() {
      return withCustomisations(avatar.getBuddy().getDefaultCustomisations());
   }

   @Override
   public int compareTo(Persona persona) {
      // Orders by name ignoring case, so personas with different ids but the same name compare as
      // 0.
      return this.name.compareToIgnoreCase(persona.getName());
   }

   @Override
   public boolean equals(Object o) {
      // Instance check
      if (this == o) {
         return true;
      }

      // Null or type check
      if (o == null || !(o instanceof Persona)) {
         return false;
      }

      final Persona compare = (Persona) o;

      // Two personas are equal when their ids match, whatever their other fields; id must be
      // non-null, as hashCode also assumes.
      return this.id.equals(compare.getId());
   }

   @Override
   public int hashCode() {
      return id.hashCode();
   }

   /**
    * Convenience builder class for creating instances of {@link Persona}.
    */
   public static class Builder {

      /**
       * Unset fields stay null, false or 0, and build passes them on as they are, apart from sleep
       * settings.
       */
      private String id;
      private String name;
      private Gender gender;
      private long dateOfBirth;
      private Buddy buddy;
      private Customisations avatarCustomisations;
      private boolean restrictChannels;
      private SleepModeSettings sleepModeSettings;

      /**
       * Copies every field from the persona, taking the resolved customisations, which may be the
       * very object held by the old avatar or its buddy; null gives an empty builder.
       */
      public static Builder from(Persona persona) {
         final Builder builder = new Builder();
         if (persona != null) {
            builder.setPersonaId(persona.getId())
                .setName(persona.getName())
                .setDateOfBirth(persona.getDateOfBirth())
                .setGender(persona.getGender())
                .setBuddy(persona.getBuddy())
                .setRestrictChannels(persona.hasRestrictedChannels())
                .setAvatarCustomisations(persona.getAvatar().getCustomisations())
                .setSleepModeSettings(persona.getSleepModeSettings());
         }
         return builder;
      }

      public Builder() {
      }

      public Builder setPersonaId(String id) {
         this.id = id;
         return this;
      }

      public Builder setName(String name) {
         this.name = name;
         return this;
      }

      public Builder setDateOfBirth(long dateOfBirth) {
         this.dateOfBirth = dateOfBirth;
         return this;
      }

      public Builder setGender(Gender gender) {
         this.gender = gender;
         return this;
      }

      public Builder setBuddy(Buddy buddy) {
         this.buddy = buddy;
         return this;
      }

      public Builder setRestrictChannels(boolean restrictChannels) {
         this.restrictChannels = restrictChannels;
         return this;
      }

      public Builder setAvatarCustomisations(Customisations avatarCustomisations) {
         this.avatarCustomisations = avatarCustomisations;
         return this;
      }

      public Builder setSleepModeSettings(SleepModeSettings sleepModeSettings) {
         this.sleepModeSettings = sleepModeSettings;
         return this;
      }

      /**
       * Always wraps buddy and customisations in a fresh Avatar, and replaces missing sleep
       * settings with the no-argument SleepModeSettings defaults.
       */
      public Persona build() {
         return new Persona(id,
             name,
             gender,
             dateOfBirth,
             new Avatar(buddy, avatarCustomisations),
             restrictChannels,
             sleepModeSettings != null ? sleepModeSettings : new SleepModeSettings());
      }
   }
}
