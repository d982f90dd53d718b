/*
 * Supplies cell text and tooltips for one column of the semaphore table, chosen by the index given
 * to the constructor. Type cells turn the numeric FreeRTOS queue type stored by updateData into a
 * readable message, and any other value is shown as is.
 */
package com.st.stm32cube.ide.mcu.freertos.semaphores;

import com.st.stm32cube.ide.mcu.debug.ui.views.CubeIdeDebugColumnLabelProvider;
import com.st.stm32cube.ide.mcu.freertos.common.FreeRTOS;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

public class SemaphoreLabelProvider extends CubeIdeDebugColumnLabelProvider {

    /**
     * Decimal strings of the FreeRTOS queue types, so they can be compared directly with the
     * "(int)"-cast value held in Semaphore.
     */
    private static final String TYPE_MUTEX = String.valueOf(FreeRTOS.QUEUE_TYPE_MUTEX);
    private static final String TYPE_COUNTING_SEMAPHORE = String.valueOf(FreeRTOS.QUEUE_TYPE_COUNTING_SEMAPHORE);
    private static final String TYPE_BINARY_SEMAPHORE = String.valueOf(FreeRTOS.QUEUE_TYPE_BINARY_SEMAPHORE);
    private static final String TYPE_RECURSIVE_MUTEX = String.valueOf(FreeRTOS.QUEUE_TYPE_RECURSIVE_MUTEX);

    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_ADDRESS = 1;
    public static final int COLUMN_TYPE = 2;
    public static final int COLUMN_SIZE = 3;
    public static final int COLUMN_FREE = 4;
    /**
     * These indices follow the order in which createPartControl adds the columns; the last one
     * shows the receive-wait count.
     */
    public static final int COLUMN_WAIT_RX = 5;

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Fixed per instance: one provider serves exactly one column.
     */
    private int fColumnIndex;

    public SemaphoreLabelProvider(int columnIndex) {
        super();
        fColumnIndex = columnIndex;
    }

    @Override
    public String getToolTipText(Object element) {
        // The tooltip depends only on the column, so every row in a column gets the same text.
        switch (fColumnIndex) {
        case COLUMN_NAME:
            return Messages.FORtosSemaphores_ToolTip_Name;
        case COLUMN_ADDRESS:
            return Messages.FORtosSemaphores_ToolTip_Address;
        case COLUMN_TYPE:
            return Messages.FORtosSemaphores_ToolTip_Type;
        case COLUMN_SIZE:
            return Messages.FORtosSemaphores_ToolTip_Size;
        case COLUMN_FREE:
            return Messages.FORtosSemaphores_ToolTip_Free;
        case COLUMN_WAIT_RX:
            return Messages.FORtosSemaphores_ToolTip_NumBlockedTasks;

        default:
            return EMPTY_STRING;
        }
    }

    @Override
    public String getText(Object element) {
        String text;

        // Elements that are not Semaphore objects, and unknown column indices, fall through to an
        // empty string.
        if (element instanceof Semaphore) {
            Semaphore sem = (Semaphore)element;
            switch(fColumnIndex) {
            case COLUMN_NAME:
                return sem.getName();
            case COLUMN_ADDRESS:
                return sem.getAddress();
            case COLUMN_TYPE:
                text = sem.getType();
                // A type matching none of the four constants, such as DATA_UNAVAIL_STR or an
                // unlisted queue type, is shown unchanged.
                if (text.equals(TYPE_MUTEX))
                    return Messages.FORtosSemaphores_Type_MUTEX;
                else if (text.equals(TYPE_COUNTING_SEMAPHORE))
                    return Messages.FORtosSemaphores_Type_COUNTING_SEMAPHORE;
                else if (text.equals(TYPE_BINARY_SEMAPHORE))
                    return Messages.FORtosSemaphores_Type_BINARY_SEMAPHORE;
                else if (text.equals(TYPE_RECURSIVE_MUTEX))
                    return Messages.FORtosSemaphores_Type_RECURSIVE_MUTEX;
                else
                    return text;
            case COLUMN_SIZE:
                return sem.getSize();
            case COLUMN_FREE:
                return sem.getFree();
            case COLUMN_WAIT_RX:
                return sem.getWaitRX();
            }
        }
        return EMPTY_STRING;
    }
}
