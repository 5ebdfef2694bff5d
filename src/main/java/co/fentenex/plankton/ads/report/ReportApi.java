/*
 * Retrofit interface for one POST endpoint that takes an AdReportItem as its body and yields Unit.
 * Because the URL in @POST is absolute, Retrofit uses it instead of any base URL.
 */
package co.fentenex.plankton.ads.report;

import io.reactivex.Observable;

import kotlin.Unit;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApi {
    /**
     * Interface fields are implicitly static and final, so this is one shared reference.
     */
    final ReportApiConstants constants = ReportApiConstants.INSTANCE;

    @POST("http://reports.example:9141/api/ad/log/new")
    Observable<Unit> report(@Body AdReportItem reportItem);

    final class ReportApiConstants {
        public static final ReportApiConstants INSTANCE = new ReportApiConstants();
        private static final String ENDPOINT_URL = "http://reports.example:9141/api/ad/log/new";

        private ReportApiConstants() {
        }
    }
}
