package com.sky.sps.network.service;

import com.sky.sps.api.recentlywatched.SpsRecentlyWatchedResponsePayload;

import e.b_2;
import e.c.f_2;
import e.c.k;
import e.c.t;

public interface RecentlyWatchedService {

    @k(a = {"Content-Type: application/vnd.recently-viewed.v1+json", "accept: application/vnd.recently-viewed.v1+json"})
    @f_2(a = "/recently-viewed/recently-viewed-content")
    b_2<SpsRecentlyWatchedResponsePayload> getRecentlyWatched(@t(a = "limit") Integer limit);

}
