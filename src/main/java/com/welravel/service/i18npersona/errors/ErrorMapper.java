package com.welravel.service.i18npersona.errors;

import com.welravel.service.i18npersona.exceptions.ConflictException;
import com.welravel.service.i18npersona.exceptions.UnauthorizedException;
import com.welravel.service.i18npersona.exceptions.UnexpectedResponseException;

import e.HttpException;

import f.c.Func0;
import f.Observable;

public final class ErrorMapper {

    public static <T> Observable<T> toResult(Throwable throwable, Func0<T> resultOnNotFound) {
        if (throwable.getCause() instanceof InterruptedException)
            return Observable.b(throwable.getCause());

        if (throwable instanceof HttpException) {
            return resultForStatus(((HttpException) throwable).a(), throwable, resultOnNotFound);
        }
        return Observable.b(throwable);
    }

    public static <T> Observable<T> toResult(Throwable throwable) {
        return toResult(throwable, () -> null);
    }

    private static <T> Observable<T> resultForStatus(int status, Throwable throwable, Func0<T> resultOnNotFound) {
        switch (status) {
            case 401:
                return Observable.b(new UnauthorizedException(throwable));
            case 404:
                return Observable.b(resultOnNotFound.call());
            case 409:
                return Observable.b(new ConflictException(throwable));
            default:
                return Observable.b(new UnexpectedResponseException(throwable));
        }
    }

}
