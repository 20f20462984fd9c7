/*
 * Callback interface that receives EpgProgram values, one per write call.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

public abstract interface EpgProgramWriter
{
  public abstract void write(EpgProgram program);
}
