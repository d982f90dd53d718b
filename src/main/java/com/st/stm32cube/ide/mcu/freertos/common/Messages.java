/*
 * Binds localized UI strings to the public static fields below: the static initializer has Eclipse
 * NLS read the properties bundle named by BUNDLE_NAME and assign each entry to the field whose
 * name equals its key. Views then read the fields directly, such as the queue view's column
 * headers and tooltips. The fields are not final because NLS assigns them reflectively when the
 * class initializes, and the first access to any field of this class triggers that load.
 */
package com.st.stm32cube.ide.mcu.freertos.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  /**
   * Dotted bundle base name; NLS resolves it to messages.properties in this package, plus
   * locale-specific variants when present.
   */
  private static final String BUNDLE_NAME = "com.st.stm32cube.ide.mcu.freertos.common.messages"; //$NON-NLS-1$
  /**
   * Each field name, with its exact spelling, is the key looked up in the properties file, so
   * renaming a field without renaming its key leaves the field without its text.
   */
  public static String FORtosQueues_Address;
  public static String FORtosQueues_CurrentLength;
  public static String FORtosQueues_ItemSize;
  public static String FORtosQueues_MaxLength;
  public static String FORtosQueues_Name;
  public static String FORtosQueues_NumWaitingRx;
  public static String FORtosQueues_NumWaitingTx;
  public static String FORtosQueues_ToolTip_Address;
  /**
   * The key carries this exact spelling, and QueueLabelProvider reads it for the current-length
   * tooltip, so any rename must change the properties file and every use together.
   */
  public static String FORtosQueues_ToolTip_CurrentLenth;
  public static String FORtosQueues_ToolTip_ItemSize;
  public static String FORtosQueues_ToolTip_MaxLength;
  public static String FORtosQueues_ToolTip_Name;
  public static String FORtosQueues_ToolTip_NumWaitingRx;
  public static String FORtosQueues_ToolTip_NumWaitingTx;
  public static String FORtosSemaphores_Address;
  public static String FORtosSemaphores_Free;
  public static String FORtosSemaphores_Name;
  public static String FORtosSemaphores_NumBlockedTasks;
  public static String FORtosSemaphores_Size;
  public static String FORtosSemaphores_Type;
  public static String FORtosSemaphores_ToolTip_Address;
  public static String FORtosSemaphores_ToolTip_Free;
  public static String FORtosSemaphores_ToolTip_Name;
  public static String FORtosSemaphores_ToolTip_NumBlockedTasks;
  public static String FORtosSemaphores_ToolTip_Size;
  public static String FORtosSemaphores_ToolTip_Type;
  public static String FORtosSemaphores_Type_BINARY_SEMAPHORE;
  public static String FORtosSemaphores_Type_COUNTING_SEMAPHORE;
  public static String FORtosSemaphores_Type_MUTEX;
  public static String FORtosSemaphores_Type_RECURSIVE_MUTEX;
  public static String FORtosTaskList_MinFreeStackDisabled;
  public static String FORtosTaskList_EventObject;
  public static String FORtosTaskList_MinFreeStack;
  public static String FORtosTaskList_StackUsage;
  public static String FORtosTaskList_Name;
  public static String FORtosTaskList_Priority;
  public static String FORtosTaskList_StackStart;
  public static String FORtosTaskList_StackTop;
  public static String FORtosTaskList_State;
  public static String FORtosTaskList_ToolTip_EventObject;
  public static String FORtosTaskList_ToolTip_MinFreeStack;
  public static String FORtosTaskList_ToolTip_StackUsage;
  public static String FORtosTaskList_ToolTip_Name;
  public static String FORtosTaskList_ToolTip_Priority;
  public static String FORtosTaskList_ToolTip_RunIndicator;
  public static String FORtosTaskList_ToolTip_StackStart;
  public static String FORtosTaskList_ToolTip_StackTop;
  public static String FORtosTaskList_ToolTip_State;
  public static String FORtosTaskList_ToolTip_ToggleStackCheckingButton;
  public static String FORtosTaskList_STATE_BLOCKED;
  public static String FORtosTaskList_STATE_DELAYED;
  public static String FORtosTaskList_STATE_READY;
  public static String FORtosTaskList_STATE_RUNNING;
  public static String FORtosTaskList_STATE_SUSPENDED;
  public static String FORtosTaskList_RunTime;
  public static String FORtosTaskList_ToolTip_RunTime;
  public static String FORtosTimers_Callback;
  public static String FORtosTimers_Id;
  public static String FORtosTimers_Name;
  public static String FORtosTimers_Active;
  public static String FORtosTimers_Period;
  public static String FORtosTimers_Type;
  /**
   * The timer tooltip and reload keys use the FORtosTimes_ prefix while the timer column keys use
   * FORtosTimers_; each field must match its own key as written.
   */
  public static String FORtosTimes_ToolTip_Callback;
  public static String FORtosTimes_ToolTip_Id;
  public static String FORtosTimes_ToolTip_Name;
  public static String FORtosTimes_ToolTip_Period;
  public static String FORtosTimes_ToolTip_Reload;
  public static String FORtosTimers_ToolTip_Active;
  public static String FORtosTimes_ReloadType_Auto;
  public static String FORtosTimes_ReloadType_OneShot;
  public static String FORtosTimers_Active_True;
  public static String FORtosTimers_Active_False;

  public static String AbstractModelObject_StateDormant;
  public static String AbstractModelObject_StateReady;
  public static String AbstractModelObject_StateRunning;
  public static String AbstractModelObject_StateSuspended;
  public static String AbstractModelObject_StateWaiting;
  public static String AbstractModelObject_StateWaitingSuspended;

  public static String AbstractTrueStudioDebugView_debugger_update_job;
  public static String AbstractTrueStudioRtosView_ID;

  /**
   * Short generic words such as SEND, YES or UNKNOWN are keys too, so their field names must
   * appear verbatim in the properties file.
   */
  public static String SEND;
  public static String AbstractTrueStudioRtosView_STATUS;
  public static String AbstractTrueStudioRtosView_BLOCKING;
  public static String AbstractTrueStudioRtosView_Error_illegal_number_format;
  public static String RECEIVE;
  public static String PEND;
  public static String FIFO;
  public static String PRIORITY;
  /**
   * AbstractFreeRtosView copies this into its own DATA_UNAVAIL_STR constant, and reading it there
   * forces this class to initialize first, so the copied value is the loaded text.
   */
  public static String DATA_UNAVAIL_STR;
  public static String NONE_STRING;
  public static String IDLE;
  public static String NO;
  public static String YES;
  public static String DISABLE;
  public static String ENABLE;
  public static String UNKNOWN;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * The class only holds static fields and is never instantiated.
   */
  private Messages() {}
}
