/*
 * Checks the queues view on the sample target: each test opens it, optionally with paired text
 * edits to the snapshot, and compares every table row, cell by cell, with the expected texts.
 */
package com.st.stm32cube.ide.mcu.freertos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class QueuesViewTest extends ViewTestSupport {

  private static final List<String> QUEUE_01 = List.of("myQueue01", "0x20000400", "16", "4", "0", "0", "1");
  private static final List<String> QUEUE_02 = List.of("myQueue02", "0x20000490", "8", "8", "3", "0", "0");

  @Test
  void showsTheRegisteredQueuesButNotTheSemaphores() throws Exception {
    open("queues");
    assertEquals(List.of(QUEUE_01, QUEUE_02), rows());
  }

  @Test
  void skipsRegistryEntriesWithoutNameOrHandleAndShowsUnreadableValuesAsNA() throws Exception {
    // Entry 0 loses its name pointer and drops out; entry 4 gains a name yet shows no row;
    // removing the uxLength line of the queue at 0x20000490 makes that cell N/A.
    open("queues",
        "xQueueRegistry[0].pcQueueName=0x8006f10 \"myQueue01\"", "xQueueRegistry[0].pcQueueName=0x0",
        "xQueueRegistry[4].pcQueueName=0x0", "xQueueRegistry[4].pcQueueName=0x8006f50 \"unusedQueue\"",
        "((xQUEUE*)(0x20000490)).uxLength=8\n", "");
    assertEquals(List.of(List.of("myQueue02", "0x20000490", "N/A", "8", "3", "0", "0")), rows());
  }

  @Test
  void secondHaltDropsTheQueueThatIsGone() throws Exception {
    open("queues");
    // The second halt reads a fresh copy with entry 1's name and handle cleared, so its row must
    // go rather than stay stale.
    haltAgain("xQueueRegistry[1].pcQueueName=0x8006f1c \"myQueue02\"", "xQueueRegistry[1].pcQueueName=0x0",
        "xQueueRegistry[1].xHandle=0x20000490", "xQueueRegistry[1].xHandle=0x0");
    assertEquals(List.of(QUEUE_01), rows());
  }
}
