/*
 * Holds the account's personas. It loads them through a file-backed async cache from the remote
 * persona service, converts between RemotePersona and Persona, and publishes the sorted list
 * through personaListSubject and the active persona through personaSubject. A save that fails to
 * reach the server flags the persona as unsynchronised in the key-value store; on a later load its
 * @Synchronise fields are copied onto the fresh remote copy and pushed back. Create, update,
 * delete and save edit the subject's current list in place, re-sort it, rewrite the cache and
 * re-emit it. Signing out or changing account clears both subjects and the cache.
 */
package com.welravel.skykids.common.catalog;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.skykids.common.account.AccountRepository;
import com.welravel.skykids.common.cache2.AsyncCache;
import com.welravel.skykids.common.cache2.SuccessCacheFactory;
import com.welravel.skykids.common.persona.convert.PersonaConverter;
import com.welravel.skykids.common.config.FeatureToggle;
import com.welravel.skykids.model.persona.Persona;
import com.welravel.skykids.model.persona.SleepModeSettings;
import com.welravel.skykids.model.persona.Synchronise;
import com.welravel.skykids.prefs.KeyValueStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonaRepository implements PersonaRepository2 {

    private enum PersonaOperation {
        DELETE, UPDATE, CREATE
    }

    /**
     * Serialises each persona's sleep mode settings to a JSON string in the key-value store and
     * back.
     */
    private static final Gson GSON = new Gson();

    private final com.welravel.service.i18npersona.PersonaRepository personaService;
    private final AsyncCache<List<Persona>> personasCache;
    private final PersonaConverter personaMapper;
    private final KeyValueStore preferencesStore;

    /**
     * Holds the active persona; clearPersonas emits null, which observeActivePersona filters out.
     */
    private final BehaviorSubject<Persona> personaSubject = BehaviorSubject.create();
    /**
     * updateCachedPersonas and hasMultiplePersonas read this subject's current value, so
     * loadPersonas or clearPersonas must have emitted a list before they run.
     */
    private final BehaviorSubject<List<Persona>> personaListSubject = BehaviorSubject.create();

    /**
     * Cleared when each load starts and set by the fetch error handler, so it describes only the
     * latest load attempt.
     */
    private Throwable lastError;

    /**
     * Tells Gson and the file cache the generic list type to use when reading and writing the
     * stored personas.
     */
    public static final Type PERSONA_LIST_TYPE = new TypeToken<List<Persona>>(){}.getType();

    public PersonaRepository(final com.welravel.service.i18npersona.PersonaRepository personaService, final AccountRepository accountRepository, final SuccessCacheFactory scheduler, final KeyValueStore preferencesStore, final FeatureToggle featureToggle) {
        this.personaService = personaService;
        // Every entry in this cache is stored under the single key "personas".
        this.personasCache = scheduler.buildFileCache("personas-v3", PERSONA_LIST_TYPE);
        this.preferencesStore = preferencesStore;
        // The converter calls loadSleepModeSettings, so converted personas carry the sleep mode
        // settings stored on this device.
        this.personaMapper = new PersonaConverter(this::loadSleepModeSettings, featureToggle);

        // This subscription lives as long as the repository. Each sign-out or account change wipes
        // the in-memory list, the active persona and every cache entry.
        rx.Observable.merge(accountRepository.onAccountSignedOut(), accountRepository.onAccountChanged()).subscribe(unused -> {
            clearPersonas();
            personasCache.clearAll();
        });
    }

    @Override
    public Observable<List<Persona>> loadPersonas() {
        lastError = null;

        // For each list the cache emits, switchMap starts a fresh fetch and drops any earlier one
        // still running. That local list is what mergeSynchronisedPersonas compares the remote
        // list against.
        return personasCache.get("personas").switchMap(currentLocalPersonas -> {
            Observable<List<Persona>> personaServiceCall = personasCache.getOrFetch("personas", () -> personaService.getPersonas()
                .map(remoteList -> CollectionsKt.map(remoteList, personaMapper::fromRemote))
                .switchMap(remotePersonas -> mergeSynchronisedPersonas(remotePersonas, currentLocalPersonas)),
                error -> {
                    // Stores the failure so the empty-result checks below can hand it to the
                    // caller.
                    lastError = error;
                    return true;
                }
            );

            Observable<List<Persona>> updateCache = personaServiceCall.doOnNext(result -> {
                // An empty or null result with a recorded error skips sorting and emitting, so
                // subscribers keep the previous list.
                if (null == result || 0 == result.size()) {
                    if (null != lastError) {
                        return;
                    }
                }

                // Sorted in place by Persona's natural order before being published.
                Collections.sort(result);
                personaListSubject.onNext(result);
            });

            // A failed load reaches its caller only: the shared subject stays open for later
            // loads. Callers subscribe to the subject, so they also receive later updates from
            // create, update and delete.
            return updateCache.flatMap(result -> (null == result || 0 == result.size()) && null != lastError
                ? Observable.<List<Persona>>error(lastError) : personaListSubject);
        });
    }

    private Observable<List<Persona>> mergeSynchronisedPersonas(final List<Persona> remotePersonas, final List<Persona> currentLocalPersonas) {
        if (null != currentLocalPersonas) {
            for (Persona persona : currentLocalPersonas) {
                final int possibleIndex = remotePersonas.indexOf(persona);
                if (-1 != possibleIndex) {
                    if (!isSynchronised(persona)) {
                        try {
                            final Persona mergedPersona = applySynchronisedFields(remotePersonas.get(possibleIndex), persona);

                            if (null != mergedPersona) {
                                final RemotePersona remotePersona = personaMapper.toRemote(mergedPersona);
                                personaService.updatePersona(remotePersona).doOnError((Action1<Throwable>) ex -> timber.log.Timber.e(ex, "Error updating persona")).subscribe(updatedPersona -> {
                                    preferencesStore.putBoolean("synchronised_personas_prefs", persona.getId(), true);
                                    updateCachedPersonas(personaMapper.fromRemote(updatedPersona), mergedPersona, PersonaOperation.UPDATE);
                                }, ex -> { });

                                remotePersonas.set(possibleIndex, mergedPersona);

                            }
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        return rx.Observable.<List<Persona>>just(remotePersonas);
    }

    private boolean isSynchronised(final Persona currentPersona) {
        // Defaults to true, so a persona with no stored flag counts as synchronised. Only the
        // failure path of savePersona writes false.
        return preferencesStore.getBoolean("synchronised_personas_prefs", currentPersona.getId(), true);
    }

    @SuppressWarnings("unchecked")
    private Persona applySynchronisedFields(final Persona personaToUpdate, final Persona personaToSyncWith) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Goes over the fields Persona declares and picks those marked @Synchronise. Each one
        // whose value differs is set through the builder method named set plus the capitalised
        // field name, taking the field's type; for example, a field colour goes through setColour.
        // Returns null when nothing differs, so the caller skips the server update.
        final Persona.Builder personaBuilder = Persona.Builder.from(personaToUpdate);
        final Field[] fields = Persona.class.getDeclaredFields();
        boolean requiresUpdate = false;


        for (Field field : fields) {
            if (field.isAnnotationPresent(Synchronise.class)) {
                field.setAccessible(true);
                final Object mergedFieldValue = field.get(personaToSyncWith);
                final Object currentFieldValue = field.get(personaToUpdate);

                if (!currentFieldValue.equals(mergedFieldValue)) {
                    final String fieldName = StringsKt.capitalize(field.getName());

                    final Method method = Persona.Builder.class.getDeclaredMethod("set" + fieldName, field.getType());
                    method.invoke(personaBuilder, mergedFieldValue);
                    requiresUpdate = true;
                }
            }
        }

        return requiresUpdate ? personaBuilder.build() : null;
    }

    @Override
    public Observable<Persona> createPersona(final Persona newPersona) {
        // The persona the server returns, once converted, is appended to the shared list.
        return personaService.createPersona(personaMapper.toRemote(newPersona))
            .map(personaMapper::fromRemote)
            .doOnNext(persona -> updateCachedPersonas(null, persona, PersonaOperation.CREATE));
    }

    @Override
    public Observable<Persona> updatePersona(final Persona newPersona) {
        // newPersona is the key used to find the old entry by equals, and the server's converted
        // reply replaces it.
        return personaService.updatePersona(personaMapper.toRemote(newPersona))
            .map(personaMapper::fromRemote)
            .doOnNext(persona -> updateCachedPersonas(newPersona, persona, PersonaOperation.UPDATE));
    }

    @Override
    public Observable<Void> deletePersona(final Persona persona) {
        // The persona is removed from the shared list only after the server confirms the delete.
        return personaService.deletePersona(personaMapper.toRemote(persona)).doOnNext(ignored -> updateCachedPersonas(persona, null, PersonaOperation.DELETE));
    }

    @Override
    public Observable<Persona> savePersona(final Persona persona) {
        // Sleep mode settings are written locally only when the server call succeeds. On failure
        // the persona is flagged unsynchronised and the local copy is returned, so the caller
        // never sees an error. Either way the shared list is updated.
        return personaService.updatePersona(personaMapper.toRemote(persona)).doOnNext(ignored ->
            preferencesStore.putString("sleep_mode_prefs", persona.getId(), GSON.toJson(persona.getSleepModeSettings())))
            .map(personaMapper::fromRemote)
            .onErrorResumeNext(ignored -> {
                // On failure, mark the persona as not synchronised and continue with the local copy
                preferencesStore.putBoolean("synchronised_personas_prefs", persona.getId(), false);
                return rx.Observable.just(persona);
            })
            .doOnNext(updatedPersona -> updateCachedPersonas(persona, updatedPersona, PersonaOperation.UPDATE));
    }

    /**
     * Edits the subject's current list in place, so the list object that was emitted before is the
     * one emitted again. After sorting, the memory cache is cleared and the list is written back
     * under "personas" before it is re-emitted.
     */
    private void updateCachedPersonas(final Persona personaToUpdate, final Persona newPersona, final PersonaOperation operation) {
        List<Persona> newPersonas = personaListSubject.getValue();

        switch (operation) {
            case DELETE:
                newPersonas.remove(personaToUpdate);
                break;
            case UPDATE:
                newPersonas.set(newPersonas.indexOf(personaToUpdate), newPersona);
                break;
            case CREATE:
                newPersonas.add(newPersona);
                break;
        }

        Collections.sort(newPersonas);
        personasCache.clearMemory();
        personasCache.put("personas", newPersonas);
        personaListSubject.onNext(newPersonas);
    }

    @Override
    public Persona getActivePersona() {
        // Returns null when no persona is active, for example after clearPersonas.
        return personaSubject.getValue();
    }

    @Override
    public Observable<Persona> observeActivePersona() {
        return personaSubject.filter(p -> null != p);
    }

    @Override
    public void setActivePersona(final Persona persona) {
        personaSubject.onNext(persona);
    }

    @Override
    public boolean hasActivePersona() {
        return null != personaSubject.getValue();
    }

    @Override
    public void clearPersonas() {
        // Clears only the memory cache; the account sign-out path also calls clearAll on the
        // cache.
        personasCache.clearMemory();
        personaListSubject.onNext(new ArrayList<>());
        personaSubject.onNext((Persona) null);
    }

    @Override
    public boolean hasMultiplePersonas() {
        // True only when the current list holds two or more personas.
        return personaListSubject.getValue().size() > 1;
    }

    private SleepModeSettings loadSleepModeSettings(final String personaId) {
        // Reads null when no settings were ever saved for this persona.
        final String sleepModeSettings = preferencesStore.getString("sleep_mode_prefs", personaId, null);
        // Gson returns null for a null input string, which falls through to the default settings
        // below.
        SleepModeSettings settings = GSON.fromJson(sleepModeSettings, SleepModeSettings.class);

        if (null == settings) {
            settings = new SleepModeSettings();
        }

        return settings;
    }
}
