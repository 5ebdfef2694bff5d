/*
 * Builds the shared banner container on the UI thread and lays it over the activity content, with
 * children placed at bottom center. BannerAd.Companion.attachContainer posts it, and it stores the
 * layout before adding it.
 */
package co.fentenex.plankton.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class ContainerAttachTask implements Runnable {
    public final Activity activity;

    public ContainerAttachTask(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        RelativeLayout container = new RelativeLayout(this.activity);
        // Copies the window's system UI flags, so the new view requests the same flags the window
        // already has.
        container.setSystemUiVisibility(this.activity.getWindow().getAttributes().systemUiVisibility);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        BannerAd.setContainer(container);
        // The MATCH_PARENT parameters passed here replace the WRAP_CONTENT ones set above, so the
        // gravity applies across the whole window.
        this.activity.addContentView(BannerAd.getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
