package co.fentenex.plankton.ads.report;

import a.a.e_2;

import b.s;

import d.c.a_2;
import d.c.o;

public interface ReportApi {
    final ReportApiConstants constants = ReportApiConstants.INSTANCE;

    /**
     * The full address is fixed in this annotation and repeated in ENDPOINT_URL. Change both
     * together.
     */
    @o(a = "http://reports.example:9141/api/ad/log/new")
    e_2<s> report(@a_2 AdReportItem reportItem);

    final class ReportApiConstants {
        public static final ReportApiConstants INSTANCE = new ReportApiConstants();
        private static final String ENDPOINT_URL = "http://reports.example:9141/api/ad/log/new";

        private ReportApiConstants() {
        }
    }
}
