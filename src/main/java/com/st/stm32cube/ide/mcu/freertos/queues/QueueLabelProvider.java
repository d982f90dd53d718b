/*
 * Supplies the text and tooltip for one column of the queue table, chosen by the index constant
 * given at construction; FORtosQueues creates one instance per column.
 */
package com.st.stm32cube.ide.mcu.freertos.queues;

import com.st.stm32cube.ide.mcu.debug.ui.views.CubeIdeDebugColumnLabelProvider;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

/**
 * Class QueueLabelProvider is the label provider for the
 * FOrtos queues view.
 *
 */
public class QueueLabelProvider extends CubeIdeDebugColumnLabelProvider {
  /**
   * These are the index values passed to the constructor, and FORtosQueues creates its columns in
   * this same order.
   */
  public static final int COLUMN_NAME = 0;
  public static final int COLUMN_ADDRESS = 1;
  public static final int COLUMN_MAX_LENGTH = 2;
  public static final int COLUMN_ITEM_SIZE = 3;
  public static final int COLUMN_CURR_LENGTH = 4;
  public static final int COLUMN_WAIT_TX = 5;
  public static final int COLUMN_WAIT_RX = 6;
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  /**
   * Fixed at construction; an index outside 0 to 6 makes both methods return an empty string.
   */
  private int fColumnIndex;

  /**
   * Creates an {@link QueueLabelProvider}
   *
   * @param columnIndex the column index this label provider is associated with
   *
   */
  public QueueLabelProvider(int columnIndex) {
    fColumnIndex = columnIndex;
  }

  /**
   * The tooltip depends only on the column, not on the row element.
   */
  public String getToolTipText(Object element) {
    switch (fColumnIndex) {
    case COLUMN_NAME:
      return Messages.FORtosQueues_ToolTip_Name;
    case COLUMN_ADDRESS:
      return Messages.FORtosQueues_ToolTip_Address;
    case COLUMN_MAX_LENGTH:
      return Messages.FORtosQueues_ToolTip_MaxLength;
    case COLUMN_ITEM_SIZE:
      return Messages.FORtosQueues_ToolTip_ItemSize;
    case COLUMN_CURR_LENGTH:
      return Messages.FORtosQueues_ToolTip_CurrentLenth;
    // The case order differs from the constant order, but each case still maps to its matching
    // message.
    case COLUMN_WAIT_RX:
      return Messages.FORtosQueues_ToolTip_NumWaitingRx;
    case COLUMN_WAIT_TX:
      return Messages.FORtosQueues_ToolTip_NumWaitingTx;
    default:
      break;
    }

    return EMPTY_STRING;
  }

  public String getText(Object element) {
    // Elements that are not Queue objects get an empty label.
    if (element instanceof Queue) {
      Queue queue = (Queue) element;
      switch (fColumnIndex) {
      case COLUMN_NAME:
        // Returns the strings stored by FORtosQueues.updateData as they are, including
        // DATA_UNAVAIL_STR for fields the debugger could not read.
        return queue.getName();
      case COLUMN_ADDRESS:
        return queue.getAddress();
      case COLUMN_MAX_LENGTH:
        return queue.getMaxLength();
      case COLUMN_ITEM_SIZE:
        return queue.getItemSize();
      case COLUMN_CURR_LENGTH:
        return queue.getCurrLength();
      case COLUMN_WAIT_RX:
        return queue.getWaitRX();
      case COLUMN_WAIT_TX:
        return queue.getWaitTX();
      default:
        break;
      }
    }

    return EMPTY_STRING;
  }

}
