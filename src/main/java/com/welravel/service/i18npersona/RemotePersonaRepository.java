/*
 * Talks to a persona HTTP API through a Retrofit service interface built by the ApiBuilder. Every
 * request carries the caller's headers plus JSON content headers and two token headers whose
 * values are read from the AuthTokenProvider. Each operation pipes errors through ErrorMapper. A
 * 404 therefore becomes a normal result: an empty list for getPersonas and a single null item for
 * the other calls. Other HTTP failures become the typed persona exceptions.
 */
package com.welravel.service.i18npersona;

import com.welravel.service.i18npersona.errors.ErrorMapper;
import com.welravel.service.i18npersona.headers.PersonaHeaders;
import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.service.i18npersona.model.RemotePersonas;
import com.welravel.skykids.network.ApiBuilder;
import com.welravel.skykids.network.auth.AuthTokenProvider;
import com.welravel.skykids.network.interceptor.HeaderInterceptor;
import com.welravel.skykids.network.interceptor.header.Header;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemotePersonaRepository implements PersonaRepository {

    private final PersonaService service;

    /**
     * The service is created once, here, so every call made through it shares the same header
     * interceptor.
     */
    public RemotePersonaRepository(ApiBuilder apiBuilder, List<Header> headers, AuthTokenProvider authTokenProvider) {
        service = apiBuilder
                .setInterceptor(new HeaderInterceptor(buildInterceptors(headers, authTokenProvider)))
                .applyResilience()
                .create(PersonaService.class);
    }

    private List<Header> buildInterceptors(List<Header> headers, AuthTokenProvider authTokenProvider) {
        // The caller's list is copied, so the added persona headers never change the list that was
        // passed in.
        List<Header> interceptors = new ArrayList<>(headers);
        interceptors.add(PersonaHeaders.acceptJsonHeader());
        interceptors.add(PersonaHeaders.contentTypeJsonHeader());
        // The two token headers take suppliers rather than strings, so the token and token type
        // are read from authTokenProvider when a request is made.
        interceptors.add(PersonaHeaders.skyIdTokenHeader(AuthTokenSupplier.of(authTokenProvider)));
        interceptors.add(PersonaHeaders.skyOttTokenTypeHeader(TokenTypeProvider.of(authTokenProvider)));
        return interceptors;
    }

    @Override
    public rx.Observable<RemotePersona> createPersona(RemotePersona persona) {
        // The id is stripped from the body because the server assigns it. A 404 here emits one
        // null item instead of an error.
        return service.createPersona(withoutId(persona))
                .onErrorResumeNext(ErrorMapper::toResult);
    }

    @Override
    public rx.Observable<List<RemotePersona>> getPersonas() {
        return service.getPersonas()
                .map(RemotePersonas::getPersonas)
                .onErrorResumeNext(e -> ErrorMapper.toResult(e, Collections::<RemotePersona>emptyList));
    }

    @Override
    public rx.Observable<Void> deletePersona(RemotePersona persona) {
        // The id goes in the URL path. getId returns an empty string when the persona has no id. A
        // 404 completes with a null item, so deleting a persona that is already gone does not
        // fail.
        return service.deletePersona(persona.getId())
                .onErrorResumeNext(ErrorMapper::toResult);
    }

    @Override
    public rx.Observable<RemotePersona> updatePersona(RemotePersona persona) {
        // The id travels only in the path; the body is rebuilt without it.
        return service.updatePersona(persona.getId(), withoutId(persona))
                .onErrorResumeNext(ErrorMapper::toResult);
    }

    // we don't send the id in create/update requests:
    private RemotePersona withoutId(RemotePersona persona) {
        // The proposition data is passed as its JSON string and parsed again by the constructor
        // into a new object.
        return new RemotePersona(null, persona.getName(), persona.getLanguage(), persona.getPropositionData());
    }

    /**
     * Retrofit endpoint declarations. The {id} segment is filled from the personaId argument.
     */
    interface PersonaService {

        @GET("personas")
        rx.Observable<RemotePersonas> getPersonas();

        @POST("personas")
        rx.Observable<RemotePersona> createPersona(@Body RemotePersona persona);

        @DELETE("personas/{id}")
        rx.Observable<Void> deletePersona(@Path("id") String personaId);

        @PUT("personas/{id}")
        rx.Observable<RemotePersona> updatePersona(@Path("id") String personaId, @Body RemotePersona persona);

    }
}
