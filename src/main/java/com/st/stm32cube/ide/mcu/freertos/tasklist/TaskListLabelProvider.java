/*
 * Supplies the tooltip, image, background and text for one column of the FreeRTOS task table. The
 * column is chosen by the index passed to the constructor. The column constants double as table
 * column indices, and RunTimeLabelProvider reads the width of COLUMN_RUN_TIME to size its bar. The
 * stack-analysis column and its tooltip both follow the static Task feature flags: they show used
 * and total stack when TASK_FEATURE_STACK_USAGE is set, and minimum free stack otherwise.
 */
package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.debug.ui.views.CubeIdeDebugColumnLabelProvider;
import com.st.stm32cube.ide.mcu.freertos.Activator;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.FreeRTOS;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TaskListLabelProvider extends CubeIdeDebugColumnLabelProvider {

	private static final String SLASH = "/"; //$NON-NLS-1$

	public static final int COLUMN_RUN_INDICATOR = 0;
	public static final int COLUMN_NAME = 1;
	public static final int COLUMN_PRIO = 2;
	public static final int COLUMN_START_STACK = 3;
	public static final int COLUMN_TOP_STACK = 4;
	public static final int COLUMN_STATE = 5;
	public static final int COLUMN_EVENT = 6;
	public static final int COLUMN_STACK_ANALYSIS = 7;
	/**
	 * RunTimeLabelProvider passes this index to Table.getColumn, so it has to match the run-time
	 * column's position in the table.
	 */
	public static final int COLUMN_RUN_TIME = 8;
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * The index is set once in the constructor and picks the branch in every method below.
	 */
	private int fColumnIndex;

	public TaskListLabelProvider(int columnIndex) {
		fColumnIndex = columnIndex;
	}

	@Override
	public String getToolTipText(Object element) {
		switch (fColumnIndex) {
		case COLUMN_RUN_INDICATOR:
			return Messages.FORtosTaskList_ToolTip_RunIndicator;
		case COLUMN_NAME:
			return Messages.FORtosTaskList_ToolTip_Name;
		case COLUMN_PRIO:
			return Messages.FORtosTaskList_ToolTip_Priority;
		case COLUMN_START_STACK:
			return Messages.FORtosTaskList_ToolTip_StackStart;
		case COLUMN_TOP_STACK:
			return Messages.FORtosTaskList_ToolTip_StackTop;
		case COLUMN_STATE:
			return Messages.FORtosTaskList_ToolTip_State;
		case COLUMN_EVENT:
			return Messages.FORtosTaskList_ToolTip_EventObject;
		case COLUMN_STACK_ANALYSIS:
			// This uses the same feature test as getStackAnalysisLabel, so the tooltip matches the
			// label being shown.
			if (Task.checkTaskFeature(Task.TASK_FEATURE_STACK_USAGE))
				return Messages.FORtosTaskList_ToolTip_StackUsage;
			else 
				return Messages.FORtosTaskList_ToolTip_MinFreeStack;
		case COLUMN_RUN_TIME:
			return Messages.FORtosTaskList_ToolTip_RunTime;			
		default:
			return EMPTY_STRING;
		}
	}

	@Override
	public Color getBackground(Object element) {
		// The run-indicator column gets a null background, while every other column defers to the
		// superclass.
		if (fColumnIndex != COLUMN_RUN_INDICATOR)
			return super.getBackground(element);
		return null;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof Task) {
			Task task = (Task) element;
			// Only the running task gets the arrow, and only in the indicator column; every other
			// cell has no image.
			if (fColumnIndex == COLUMN_RUN_INDICATOR && task.isRunning()) {
				return SWTResourceManager.getImage(Activator.getDefault().getBundle(), "tasklist/arrow_right.png"); //$NON-NLS-1$
			}
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if( element instanceof Task) {
			Task task = (Task) element;
			switch (fColumnIndex) {
			case COLUMN_NAME:
				return task.getName();
			case COLUMN_PRIO:
				// The base priority and current priority are joined with a slash, for example
				// "5/7".
				return task.getBasePrio() + SLASH + task.getPrio();
			case COLUMN_START_STACK:
				return getLabel(task.getStackStart());
			case COLUMN_TOP_STACK:
				return task.getStackTop();
			case COLUMN_STATE:
				switch (task.getTaskState()) {
				case FreeRTOS.TASK_STATE_READY:
					// The running task is also in the ready state, and it is told apart by its
					// running flag.
					if (task.isRunning())
						return Messages.FORtosTaskList_STATE_RUNNING;
					else
						return Messages.FORtosTaskList_STATE_READY;
				case FreeRTOS.TASK_STATE_BLOCKED:
					return Messages.FORtosTaskList_STATE_BLOCKED;
				case FreeRTOS.TASK_STATE_SUSPENDED:
					return Messages.FORtosTaskList_STATE_SUSPENDED;
				case FreeRTOS.TASK_STATE_DELAYED:
					return Messages.FORtosTaskList_STATE_DELAYED;
				default:
					return AbstractFreeRtosView.DATA_UNAVAIL_STR;
				}
			case COLUMN_EVENT:
				return task.getEventObject();
			case COLUMN_STACK_ANALYSIS:
				return getStackAnalysisLabel(task);
			case COLUMN_RUN_TIME:
				// The raw run-time count is shown as text, or the unavailable string when it
				// equals the RUNTIME_STATS_NA marker.
				return Task.RUNTIME_STATS_NA == task.getTaskRunTime() ? AbstractFreeRtosView.DATA_UNAVAIL_STR : "" + task.getTaskRunTime();
			default:
				// Unlisted columns, including the run indicator, fall through to the empty string.
				break;
			}

		}
		return EMPTY_STRING;
	}

	/**
	 * This routine gets the Stack Label that will be displayed in the Task List
	 * 
	 * Calculated Stack Usage value is displayed as: "Actual Used Stack Size/Total Available Stack Size (Usage %)". 
	 * Usage % value = (Used Stack Size/Total Available Stack Size) x 100
	 * 
	 * @param tsk
	 * @return String
	 */
	private String getStackAnalysisLabel(Task tsk) {
		String ret = AbstractFreeRtosView.DATA_UNAVAIL_STR;
		
		if (Task.checkTaskFeature(Task.TASK_FEATURE_STACK_USAGE)) {
			Integer stackUsage = tsk.getStackUsage();
			Integer stackSize = tsk.getStackSize();
			// Requiring a positive size prevents division by zero: 512 used of 2048 gives "512B /
			// 2048B (25.0%)".
			if (stackUsage != null && stackSize != null && stackSize > 0) {
                ret = String.format("%dB / %dB (%.1f%s)", stackUsage, stackSize, ((double) stackUsage/stackSize) * 100, "%");
             }
		} else {
			Integer minFree = tsk.getMinFreeStack();
			if (minFree != null) {
				// minFree is unboxed, so this is a value comparison, and at that limit the fixed
				// text ">256" is shown instead of the number.
				if (minFree == FreeRTOS.MAX_READ_FOR_STACKCHECK)
					ret = ">256";
				else
					ret = getLabel(minFree);
			}
		}
		
		return ret;
	}

	/**
	 * Addresses become hex strings and Integers become decimal text; null or any other type gives
	 * the unavailable string.
	 */
	private String getLabel(Object obj) {
		String ret = AbstractFreeRtosView.DATA_UNAVAIL_STR;
		if (obj != null) {
		    if (obj instanceof IAddress) {
				ret = ((IAddress) obj).toHexAddressString();
			} else if (obj instanceof Integer) {
				ret = ((Integer) obj).toString();
			}
		}
		return ret;
	}

}
