/*
 * Stand-in for CDT's MIDataReadMemoryInfo (CDT is not served here): the bytes of a memory read.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

import org.eclipse.debug.core.model.MemoryByte;

public class MIDataReadMemoryInfo {

  private final MemoryByte[] fBytes;

  public MIDataReadMemoryInfo(MemoryByte[] bytes) {
    fBytes = bytes;
  }

  public MemoryByte[] getMIMemoryBlock() {
    return fBytes;
  }
}
