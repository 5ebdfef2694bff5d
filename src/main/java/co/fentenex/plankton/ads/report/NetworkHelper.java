package co.fentenex.plankton.ads.report;

import a.a.e_2;

import b.f.b.h;
import b.s;

import co.calnovik.game.core.FenteNex;

import io.reactivex.Observable;

public final class NetworkHelper {
    private static final String TAG = "NetworkHelper";
    public static final NetworkHelper INSTANCE = new NetworkHelper();
    /**
     * Built once when the class loads, so the FenteNex manager must be ready before NetworkHelper
     * is first used.
     */
    private static final ReportApi reportApi = FenteNex.getFenteNexManager().getHttpRequestManager().create(ReportApi.class);

    private NetworkHelper() {
    }

    public final void sendReport(AdReportItem adReportItem) {
        h.d(adReportItem, "reportItem");
        // The caller gets nothing back. The outcome is only logged by ReportCallback.
        e_2<s> reportRequest = reportApi.report(adReportItem);
        ReportCallback reportCallback = new ReportCallback();
        FenteNex.getFenteNexManager().getHttpRequestManager().executeRequest((Observable) (Object) reportRequest, reportCallback);
    }
}
