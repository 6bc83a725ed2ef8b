/*
 * Turns failures from persona requests into results or typed exceptions. An interruption is
 * unwrapped and passed on. HTTP errors are sorted by status code: 404 becomes a normal emission.
 * Any other error passes through unchanged.
 */
package com.welravel.service.i18npersona.errors;

import com.welravel.service.i18npersona.exceptions.ConflictException;
import com.welravel.service.i18npersona.exceptions.UnauthorizedException;
import com.welravel.service.i18npersona.exceptions.UnexpectedResponseException;

import retrofit2.HttpException;

import rx.functions.Func0;
import rx.Observable;

public final class ErrorMapper {

    public static <T> Observable<T> toResult(Throwable throwable, Func0<T> resultOnNotFound) {
        // This check runs before the HTTP check, so an interruption wrapped in another throwable
        // surfaces as the bare InterruptedException rather than being mapped.
        if (throwable.getCause() instanceof InterruptedException)
            return Observable.error(throwable.getCause());

        if (throwable instanceof HttpException) {
            return resultForStatus(((HttpException) throwable).code(), throwable, resultOnNotFound);
        }
        return Observable.error(throwable);
    }

    public static <T> Observable<T> toResult(Throwable throwable) {
        // With this overload a 404 emits a single null item.
        return toResult(throwable, () -> null);
    }

    private static <T> Observable<T> resultForStatus(int status, Throwable throwable, Func0<T> resultOnNotFound) {
        switch (status) {
            case 401:
                return Observable.error(new UnauthorizedException(throwable));
            case 404:
                // The fallback is built only when the status is 404. For example, getPersonas
                // passes an empty-list supplier.
                return Observable.just(resultOnNotFound.call());
            case 409:
                // Each mapped exception wraps the original HttpException as its cause, so the
                // status stays available.
                return Observable.error(new ConflictException(throwable));
            default:
                return Observable.error(new UnexpectedResponseException(throwable));
        }
    }

}
