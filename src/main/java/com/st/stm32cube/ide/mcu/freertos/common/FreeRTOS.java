/*
 * Holds plain int constants for task-list kinds, task states, queue kinds and a stack-check read
 * limit; nothing here acts on them.
 */
package com.st.stm32cube.ide.mcu.freertos.common;

/**
 * A simple constant holder class
 *
 */
public class FreeRTOS {

  /**
   * Each group numbers from zero on its own, so an equal value in two groups means different
   * things.
   */
  public static final int READY_TASK_LIST = 0;
  public static final int DELAYED_TASK_LIST = 1;
  public static final int PENDING_READY_TASK_LIST = 2;
  public static final int SUSPENDED_TASK_LIST = 3;

  public static final int TASK_STATE_READY = 0;
  public static final int TASK_STATE_BLOCKED = 1;
  public static final int TASK_STATE_SUSPENDED = 2;
  public static final int TASK_STATE_DELAYED = 3;

  public static final int MAX_READ_FOR_STACKCHECK = 256;

  public static final int QUEUE_TYPE_BASE = 0;
  public static final int QUEUE_TYPE_MUTEX = 1;
  public static final int QUEUE_TYPE_COUNTING_SEMAPHORE = 2;
  public static final int QUEUE_TYPE_BINARY_SEMAPHORE = 3;
  public static final int QUEUE_TYPE_RECURSIVE_MUTEX = 4;
}
