/*
 * Runnable whose mode picks one task. Mode 0 starts previous-exit capture in CrashReporter, and
 * mode 1 hands a mode-2 worker to a new executor. Any other mode writes a profile through
 * ProfileInstaller using the stored context.
 */
package com.nordavex.nerdypopcorn.crashreporting;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CrashReporterWorker
  implements Runnable
{
  public final int mode;
  
  public final Context context;

  public CrashReporterWorker(Context c, int m) {
    mode = m;
    context=c;
  }

  @Override
  public final void run()
  {
    switch (mode)
    {
      default:
        ProfileInstaller.writeProfile(this.context);
        return;
      case 1:
        // Runs mode 2 on a single background thread.
        ThreadPoolExecutor localThreadPoolExecutor = new ThreadPoolExecutor(0,1,0L,TimeUnit.MILLISECONDS,new LinkedBlockingQueue()); Context localContext2 = this.context;
        localThreadPoolExecutor.execute(new CrashReporterWorker(localContext2,2));
        return;
      case 0:
        CrashReporter.startPreviousExitCapture(this.context);
        return;
    }
  }
}
