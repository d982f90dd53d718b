/*
 * Checks the timers view: one row per timer with active flag, period, reload type and the last two
 * values as GDB prints them.
 */
package com.st.stm32cube.ide.mcu.freertos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class TimersViewTest extends ViewTestSupport {

  @Test
  void showsEachTimerOfTheCurrentTimerList() throws Exception {
    open("timers");
    assertEquals(List.of(List.of("myTimer01", "Yes", "1000", "Auto Reload", "0x0", "0x8000b15 <Callback01>"),
        List.of("myTimer02", "Yes", "500", "One Shot", "0x1", "0x8000b29 <Callback02>")), rows());
  }

  @Test
  void activeAndReloadTypeComeFromUcStatusBitsOrFromUxAutoReload() throws Exception {
    // ucStatus 5 to 4 clears bit 0: Active turns No while Auto Reload stays; myTimer02 gets its
    // reload type from uxAutoReload, and its removed callback line reads N/A.
    open("timers",
        "(uint16_t)((xTIMER*)0x20000da0)->ucStatus=5", "(uint16_t)((xTIMER*)0x20000da0)->ucStatus=4",
        "(uint16_t)((xTIMER*)0x20000dd0)->ucStatus=1", "((xTIMER*)0x20000dd0)->uxAutoReload=1",
        "((xTIMER*)0x20000dd0)->pxCallbackFunction=0x8000b29 <Callback02>\n", "");
    assertEquals(List.of(List.of("myTimer01", "No", "1000", "Auto Reload", "0x0", "0x8000b15 <Callback01>"),
        List.of("myTimer02", "Yes", "500", "Auto Reload", "0x1", "N/A")), rows());
  }
}
