/*
 * Checks the semaphores view: its rows, and the type column worked out from each semaphore's
 * ucQueueType.
 */
package com.st.stm32cube.ide.mcu.freertos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class SemaphoresViewTest extends ViewTestSupport {

  private static final String BINARY_TYPE = "(int)((xQUEUE*)(0x20000520)).ucQueueType=3";
  private static final String COUNTING_TYPE = "(int)((xQUEUE*)(0x20000570)).ucQueueType=2";

  @Test
  void showsTheRegisteredSemaphoresButNotTheQueues() throws Exception {
    open("semaphores");
    assertEquals(List.of(List.of("myBinarySem01", "0x20000520", "Binary semaphore", "1", "0", "0"),
        List.of("myCountingSem01", "0x20000570", "Counting semaphore", "5", "2", "0")), rows());
  }

  @Test
  void namesTheTypeByUcQueueTypeAndShowsAnyOtherNumberAsItIs() throws Exception {
    // Type 3 becomes 1, shown as Mutex; type 2 becomes 4, shown as Recursive mutex.
    open("semaphores", BINARY_TYPE, BINARY_TYPE.replace("=3", "=1"), COUNTING_TYPE, COUNTING_TYPE.replace("=2", "=4"));
    assertEquals("Mutex", table().getItem(0).getText(2));
    assertEquals("Recursive mutex", table().getItem(1).getText(2));

    // Each halt edits a fresh copy of the sample, so BINARY_TYPE is found again; 7 has no name and
    // shows as the number.
    haltAgain(BINARY_TYPE, BINARY_TYPE.replace("=3", "=7"));
    assertEquals("7", table().getItem(0).getText(2));
  }
}
