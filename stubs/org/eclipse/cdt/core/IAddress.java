/*
 * Stand-in for CDT's org.eclipse.cdt.core.IAddress (CDT is not served here): a target memory address.
 */
package org.eclipse.cdt.core;

import java.math.BigInteger;

/**
 * This holds only three of the methods of CDT's IAddress, which also adds, compares and more.
 */
public interface IAddress {

  BigInteger getValue();

  /** @return the other address less this one */
  BigInteger distanceTo(IAddress other);

  String toHexAddressString();
}
