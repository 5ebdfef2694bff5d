package co.calnovik.game.core.api;

import a.a.e_2;

import co.calnovik.game.core.request.MetaInfoRequest;
import co.calnovik.game.core.response.MetaInfoResponse;

import d.b_2;
import d.c.a_2;
import d.c.f;
import d.c.o;

import okhttp3.ad;

public interface ApiService {
    @f(a = "/open/time")
    e_2<Long> getServerTime();

    @o(a = "/api/play/log/new")
    b_2<ad> postLog(@a_2 String body);

    /**
     * Request and reply are objects here, unlike postLog, which sends a plain String.
     */
    @o(a = "/api/play/metainfo")
    b_2<MetaInfoResponse> getMetaInfo(@a_2 MetaInfoRequest request);
}
