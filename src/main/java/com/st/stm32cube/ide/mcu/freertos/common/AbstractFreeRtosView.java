package com.st.stm32cube.ide.mcu.freertos.common;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.debug.ui.views.AbstractCubeIdeDebugView;
import com.st.stm32cube.ide.mcu.freertos.Activator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends {@link AbstractCubeIdeDebugView} adding FreeRTOS specific management
 * for resource management
 *
 */
public abstract class AbstractFreeRtosView extends AbstractCubeIdeDebugView {

  public static final String EMPTY_STRING = ""; //$NON-NLS-1$
  public static final String DATA_UNAVAIL_STR = Messages.DATA_UNAVAIL_STR;
  public static final String START_PARANTHESES = "("; //$NON-NLS-1$
  public static final String STOP_PARANTHESES = ")"; //$NON-NLS-1$

  /**
   * The debugger's text for a null pointer. FORtosQueues compares against it to skip unset
   * registry slots.
   */
  public static final String _0X0 = "0x0"; //$NON-NLS-1$
  /**
   * Shared by all FreeRTOS views. The bundle's SWT images are released only when this count falls
   * back to zero.
   */
  private static int resManagerClients = 0;

  /**
   * Creates an {@link AbstractFreeRtosView}
   */
  public AbstractFreeRtosView() {
    // Counts live views of every subclass, so that dispose can tell when the last one closes.
    resManagerClients++;
  }

  public void handleResume() {
    setTitleImage(SWTResourceManager.getImage(Activator.getDefault().getBundle(),
        "debugt_obj.gif")); //$NON-NLS-1$
  }

  @Override
  public void handleSuspend() {
    // The suspended icon is set before the base class handles the suspend.
    setTitleImage(SWTResourceManager.getImage(Activator.getDefault().getBundle(),
        "debugts_obj.gif")); //$NON-NLS-1$
    super.handleSuspend();
  }

  /**
   * Check if FreeRTOS is running. This is done by accessing {@code pxReadyTasksLists}
   *
   * @return true if the FreeRTOS is running
   */
  public boolean checkFreeRtosRunning() {
    boolean ret = true;
    // The cast makes the debugger return a plain number instead of the list array. A null result
    // means the symbol could not be evaluated, and that is read as FreeRTOS not running.
    String expr = getDebugger().evaluateExpression("(int)pxReadyTasksLists"); //$NON-NLS-1$
    if (expr == null) {
      ret = false;
    }
    return ret;
  }

   /**
   * Get the total size of xQueueRegistry variable from the target
   *
   * @return the number of items in the queues registry
   */
  protected int getQueueRegistrySize() {
    // Item count is sizeof(xQueueRegistry) / sizeof(xQueueRegistryItem), e.g. 64 / 8 = 8. It stays
    // 0 when the symbol is absent, when either size is missing or not numeric, or when either size
    // is not positive, which also keeps the division from dividing by zero.
    int registryItemCount = 0;
    String exprQueueReg = getDebugger().evaluateExpression("xQueueRegistry"); //$NON-NLS-1$
    if (exprQueueReg == null) {
      return registryItemCount;
    }
    String exprSizeTot = getDebugger().evaluateExpression("sizeof(xQueueRegistry)"); //$NON-NLS-1$
    String exprSizeItem = getDebugger().evaluateExpression("sizeof(xQueueRegistryItem)"); //$NON-NLS-1$
    if ( (exprSizeTot != null) && (exprSizeItem != null)) {
      try {
        int sizeTot = Integer.parseInt(exprSizeTot);
        int sizeItem = Integer.parseInt(exprSizeItem);
        if( (sizeTot > 0) && (sizeItem > 0 ) ) {
          registryItemCount = sizeTot / sizeItem;
        }
      } catch (NumberFormatException e) {
        // ignore exception, leave the registryItemCount value as 0
      }
    }
    return registryItemCount;
  }

  /**
   * Keeps only the leading hex token, e.g. "0x20000a4c <ucHeap+12>" gives "0x20000a4c". Values
   * that do not start with 0x, including null, are returned unchanged.
   */
  private static final Pattern POINTER_PATTERN = Pattern.compile("^(0[xX][0-9a-fA-F]+).*");

  /**
   * Get pointer value and discard symbol/description if present
   *
   * @param expression
   *          expression
   * @return pointer value
   */
  protected String getPointerValue(String expression) {
    String value = getDebugger().evaluateExpression(expression);
    if (value != null) {
      Matcher matcher = POINTER_PATTERN.matcher(value);
      if (matcher.matches()) {
        return matcher.group(1);
      }
    }
    return value;
  }

  /**
   * extract FreeRtos task/Queue name from an expression result that contains the address
   * followed by the name inside quotes
   *
   * @param exprRes
   * @return FreeRTOS Task name
   */
  protected String parseTaskName(String exprRes) {
    String res = "";
    // Splitting on space plus quote turns 0x8001234 "Queue1" into two parts, and dropping the last
    // character gives Queue1. Any other part count returns null; an empty second part returns "".
    String[] subRes = exprRes.split(" \"");
    if (2 == subRes.length) {
        /*  We expect array with 2 elements:
         *  str[0] = pxTCB->pcTaskName = 0x[Address]
         *  str[1] = "[task name]"
         */
      String tmp = subRes[1]; //this is the task name with some additional junk - quotes and etc.
      /* tmp contains something where the is some string inside the quotes */
      if ((tmp.length()) > 0) {
        res = tmp.substring(0, tmp.length() - 1); // The last element is the " so we skip it
      }
      return res;
    }
    return null;
  }

  @Override
  public void dispose() {
    super.dispose();

    // Runs after super.dispose. Resources are freed only when no view of any subclass is still
    // open.
    resManagerClients--;
    if (resManagerClients == 0) {
      SWTResourceManager.dispose(Activator.getDefault().getBundle());
    }
  }

}
