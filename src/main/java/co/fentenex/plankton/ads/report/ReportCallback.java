package co.fentenex.plankton.ads.report;

import b.f.b.h;
import b.s;

import co.calnovik.game.core.callback.RxCallback;
import co.calnovik.game.core.helper.LogHelper;

/**
 * Logs the outcome only. Nothing reaches the code that sent the report.
 */
public final class ReportCallback implements RxCallback {
    public void onFailure(Throwable throwable) {
        h.d(throwable, "t");
        LogHelper.e("NetworkHelper", "report onFailure: " + throwable.getLocalizedMessage());
    }

    public void onReportSent(s data) {
        LogHelper.d("NetworkHelper", "report was successful");
    }

    /**
     * The result is cast to s before logging.
     */
    @Override
    public void onSuccess(Object data) {
        onReportSent((s) data);
    }
}
