/*
 * Holds one FenteNexManager per process behind static methods. Only the first initialize call
 * creates and initializes a manager; later calls log an error and keep the first one. getVersion
 * reads the SDK version code from the manager's runtime info and returns a fixed value before
 * initialization.
 */
package co.calnovik.game.core;

import android.content.Context;

import co.calnovik.game.core.helper.LogHelper;
import co.calnovik.game.core.manager.FenteNexManager;

/**
 * Static entry point holding a single FenteNexManager for the process.
 */
public class FenteNex implements NoProguard {

  private static final String TAG = "FenteNex";
  private static FenteNexManager fenteNexManager;

  public static void enableDebug() {
    LogHelper.enable();
  }

  public static FenteNexManager getFenteNexManager() {
    return fenteNexManager;
  }

  public static int getVersion() {
    if (fenteNexManager == null) {
      // SDK version code reported before initialization.
      return 4;
    } else {
      return fenteNexManager.getRuntimeInfoManager().getSdkVersionCode();
    }
  }

  public static void initialize(String appId, String secretId, Context context) {
    if (fenteNexManager != null) {
      LogHelper.e(TAG, "FenteNex is already initialized!");
      return;
    }

    // The field is set before initialize runs, so if that call fails, later initialize calls are
    // still rejected.
    fenteNexManager = new FenteNexManager();
    fenteNexManager.initialize(appId, secretId, context);
  }
}
