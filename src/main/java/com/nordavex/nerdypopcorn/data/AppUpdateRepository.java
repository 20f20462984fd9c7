package com.nordavex.nerdypopcorn.data;

import android.content.Context;

import java.io.File;

import kotlin.coroutines.Continuation;

/**
 * Suffixed method names must stay as they are, because callers bind to those exact names.
 */
public abstract interface AppUpdateRepository
{
  public abstract Object downloadUpdate_BWLJW6A(Context context, AppUpdateInfo updateInfo, jb.e_2 onProgress, Continuation continuation);
  
  public abstract Object latestUpdate_IoAF18A(Continuation continuation);
  
  public abstract Object launchInstaller_gIAlu_s(Context context, File file);
}
