/*
 * Sends an AdReportItem as a report through the FenteNex HTTP request manager and logs the outcome
 * through ReportCallback. The shared ReportApi proxy is created from that same manager.
 */
package co.fentenex.plankton.ads.report;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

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

    /**
     * Each call builds a new request and a new ReportCallback and hands both to executeRequest;
     * nothing is returned to the caller. A null item throws, naming "reportItem", before any
     * request is built.
     */
    public final void sendReport(AdReportItem adReportItem) {
        Intrinsics.checkNotNullParameter(adReportItem, "reportItem");
        Observable<Unit> reportRequest = reportApi.report(adReportItem);
        ReportCallback reportCallback = new ReportCallback();
        FenteNex.getFenteNexManager().getHttpRequestManager().executeRequest(reportRequest, reportCallback);
    }
}
