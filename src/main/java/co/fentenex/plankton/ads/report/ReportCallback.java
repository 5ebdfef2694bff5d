/*
 * Logs the outcome of a report request under the "NetworkHelper" tag: an error line with the
 * message on failure and a debug line on success.
 */
package co.fentenex.plankton.ads.report;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import co.calnovik.game.core.callback.RxCallback;
import co.calnovik.game.core.helper.LogHelper;

public final class ReportCallback implements RxCallback<Unit> {
    public void onFailure(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "t");
        LogHelper.e("NetworkHelper", "report onFailure: " + throwable.getLocalizedMessage());
    }

    public void onReportSent(Unit data) {
        LogHelper.d("NetworkHelper", "report was successful");
    }

    @Override
    public void onSuccess(Unit data) {
        // Success is routed through onReportSent, which ignores its Unit value.
        onReportSent(data);
    }
}
