package com.st.stm32cube.ide.mcu.freertos.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.utils.Addr32;

/**
 * Holder of a memory address extracted from debugger expression results and the potential symbol it refers to
 */
public class AddressInfo {
  /**
   * Group 2 takes everything after the hex digits, including a leading space. For example,
   * "0x08000130 <main>" stores the symbol " <main>".
   */
  private static final Pattern POINTER_PATTERN = Pattern.compile("^(0[xX][0-9a-fA-F]+)(.*)");

  private Addr32 address;
  private String symbol;

  /**
   * Creates an instance with according to the given parameters
   * @param address
   * @param symbol
   */
  public AddressInfo(Addr32 address, String symbol) {
    this.address = address;
    this.symbol = symbol;
  }

  /**
   * Gets the address
   * @return the address value as Addr32
   */
  public Addr32 getAddress() {
    return address;
  }

  /**
   * Gets the symbol (if any) associated to the address
   * @return the symbol as string
   */
  public String getSymbol() {
    return symbol;
  }

  /**
   * Parses the given string expression looking for the debugger representation of an address
   * Pattern format is 0x<value> <optional_extra_text_describing_the_address>
   * @param expressionValue
   * @return an AddressInfo object storing address and optional text, if any or null otherwise (wrong expression format)
   */
  public static AddressInfo parse(String expressionValue) {
    // Returns null for null input or for text that does not start with 0x followed by hex digits.
    AddressInfo ret = null;
    if(expressionValue != null) {
      Matcher matcher = POINTER_PATTERN.matcher(expressionValue);
      if (matcher.matches()) {
        String address = matcher.group(1);
        String symbol = "";
        // This pattern always has two groups, and (.*) always matches. The symbol is therefore
        // never null; it is "" when nothing follows the address.
        if(matcher.groupCount() > 1) {
          symbol = matcher.group(2);
        }
        ret = new AddressInfo(new Addr32(address), symbol);
      }
    }
    return ret;
  }

  @Override
  public String toString() {
    return new StringBuilder(address.toHexAddressString()).append(" ").append(symbol).toString();
  }
}
