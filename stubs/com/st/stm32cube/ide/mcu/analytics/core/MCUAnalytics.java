/*
 * Stand-in for STM32CubeIDE's usage analytics service (ST's host is not to be had): a no-op.
 */
package com.st.stm32cube.ide.mcu.analytics.core;

public class MCUAnalytics {

  public static void registerEvent(Object context, String event) {
    // no analytics outside STM32CubeIDE
  }
}
