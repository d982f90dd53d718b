/*
 * Stand-in for CDT's MIDataEvaluateExpressionInfo (CDT is not served here): GDB's value of an expression.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIDataEvaluateExpressionInfo {

  private final String fValue;

  public MIDataEvaluateExpressionInfo(String value) {
    fValue = value;
  }

  public String getValue() {
    return fValue;
  }
}
