/*
 * Stand-in for CDT's org.eclipse.cdt.utils.Addr32 (CDT is not served here): a 32-bit target address.
 */
package org.eclipse.cdt.utils;

import java.math.BigInteger;

import org.eclipse.cdt.core.IAddress;

public class Addr32 implements IAddress {

  private final long fValue;

  /** @param addr the address as C writes it, e.g. 0x20000a58 */
  public Addr32(String addr) {
    fValue = Long.decode(addr) & 0xFFFFFFFFL;
  }

  @Override
  public BigInteger getValue() {
    return BigInteger.valueOf(fValue);
  }

  @Override
  public BigInteger distanceTo(IAddress other) {
    return other.getValue().subtract(getValue());
  }

  @Override
  public String toHexAddressString() {
    return String.format("0x%08x", fValue); //$NON-NLS-1$
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof IAddress && ((IAddress) obj).getValue().equals(getValue());
  }

  @Override
  public int hashCode() {
    return Long.hashCode(fValue);
  }
}
