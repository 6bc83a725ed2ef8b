package com.welravel.service.i18npersona;

import com.welravel.service.i18npersona.errors.ErrorMapper;
import com.welravel.service.i18npersona.headers.PersonaHeaders;
import com.welravel.service.i18npersona.model.RemotePersona;
import com.welravel.service.i18npersona.model.RemotePersonas;
import com.welravel.skykids.network.ApiBuilder;
import com.welravel.skykids.network.http.auth.AuthTokenProvider;
import com.welravel.skykids.network.interceptor.HeaderInterceptor;
import com.welravel.skykids.network.interceptor.header.Header;

import e.c.Body;
import e.c.DELETE;
import e.c.GET;
import e.c.POST;
import e.c.PUT;
import e.c.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemotePersonaRepository implements PersonaRepository {

    private final PersonaService service;

    public RemotePersonaRepository(ApiBuilder apiBuilder, List<Header> headers, AuthTokenProvider authTokenProvider) {
        service = apiBuilder
                .setInterceptor(new HeaderInterceptor(buildInterceptors(headers, authTokenProvider)))
                .applyResilience()
                .create(PersonaService.class);
    }

    private List<Header> buildInterceptors(List<Header> headers, AuthTokenProvider authTokenProvider) {
        List<Header> interceptors = new ArrayList<>(headers);
        interceptors.add(PersonaHeaders.acceptJsonHeader());
        interceptors.add(PersonaHeaders.contentTypeJsonHeader());
        interceptors.add(PersonaHeaders.skyIdTokenHeader(AuthTokenSupplier.of(authTokenProvider)));
        interceptors.add(PersonaHeaders.skyOttTokenTypeHeader(TokenTypeProvider.of(authTokenProvider)));
        return interceptors;
    }

    @Override
    public f.Observable<RemotePersona> createPersona(RemotePersona persona) {
        return service.createPersona(withoutId(persona))
                .f(ErrorMapper::toResult);
    }

    @Override
    public f.Observable<List<RemotePersona>> getPersonas() {
        return service.getPersonas()
                .e(RemotePersonas::getPersonas)
                .f(e -> ErrorMapper.toResult(e, Collections::<RemotePersona>emptyList));
    }

    @Override
    public f.Observable<Void> deletePersona(RemotePersona persona) {
        return service.deletePersona(persona.getId())
                .f(ErrorMapper::toResult);
    }

    @Override
    public f.Observable<RemotePersona> updatePersona(RemotePersona persona) {
        return service.updatePersona(persona.getId(), withoutId(persona))
                .f(ErrorMapper::toResult);
    }

    // we don't send the id in create/update requests:
    private RemotePersona withoutId(RemotePersona persona) {
        return new RemotePersona(null, persona.getName(), persona.getLanguage(), persona.getPropositionData());
    }

    interface PersonaService {

        @GET(a = "personas")
        f.Observable<RemotePersonas> getPersonas();

        @POST(a = "personas")
        f.Observable<RemotePersona> createPersona(@Body RemotePersona persona);

        @DELETE(a = "personas/{id}")
        f.Observable<Void> deletePersona(@Path(a = "id") String personaId);

        @PUT(a = "personas/{id}")
        f.Observable<RemotePersona> updatePersona(@Path(a = "id") String personaId, @Body RemotePersona persona);

    }
}
