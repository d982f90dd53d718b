/*
 * Supplies the text and tooltip for one column of the timers table, chosen by the column index
 * given at construction. getText returns the Timer field for plain columns and maps the "1" and
 * "0" strings of the active and reload columns to message text, with DATA_UNAVAIL_STR for anything
 * else.
 */
package com.st.stm32cube.ide.mcu.freertos.timers;

import com.st.stm32cube.ide.mcu.debug.ui.views.CubeIdeDebugColumnLabelProvider;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

public class TimerLabelProvider extends CubeIdeDebugColumnLabelProvider {

	/**
	 * Column indexes passed by FORtosTimers, one per table column.
	 */
	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_ACTIVE = 1;
	public static final int COLUMN_PERIOD = 2;
	public static final int COLUMN_RELOAD = 3;
	public static final int COLUMN_ID = 4;
	public static final int COLUMN_CALLBACK = 5;

	private static final String EMPTY_STRING = "";

	/**
	 * Fixed per instance; one provider serves exactly one column.
	 */
	private int fColumnIndex;

	public TimerLabelProvider(int columnIndex) {
		this.fColumnIndex = columnIndex;
	}

	@Override
	public String getToolTipText(Object element) {
		switch (fColumnIndex) {
		case COLUMN_NAME:
			return Messages.FORtosTimes_ToolTip_Name;
		case COLUMN_ACTIVE:
			return Messages.FORtosTimers_ToolTip_Active;
		case COLUMN_PERIOD:
			return Messages.FORtosTimes_ToolTip_Period;
		case COLUMN_RELOAD:
			return Messages.FORtosTimes_ToolTip_Reload;
		case COLUMN_ID:
			return Messages.FORtosTimes_ToolTip_Id;
		case COLUMN_CALLBACK:
			return Messages.FORtosTimes_ToolTip_Callback;
		}
		return EMPTY_STRING;

	}

	@Override
	public String getText(Object element) {
		if (element instanceof Timer) {
			Timer timer = (Timer) element;
			switch (fColumnIndex) {
			case COLUMN_NAME:
				return timer.getName();
			case COLUMN_ACTIVE:
				// Example: active "1" shows FORtosTimers_Active_True, "0" shows
				// FORtosTimers_Active_False, and DATA_UNAVAIL_STR or any other text shows
				// DATA_UNAVAIL_STR.
				if ("1".equals(timer.getActive())) //$NON-NLS-1$
					return Messages.FORtosTimers_Active_True;
				else if ("0".equals(timer.getActive())) //$NON-NLS-1$
					return Messages.FORtosTimers_Active_False;
				else
					return AbstractFreeRtosView.DATA_UNAVAIL_STR;
			case COLUMN_PERIOD:
				return timer.getPeriod();
			case COLUMN_RELOAD:
				// Same mapping for reload: "1" is automatic reload, "0" is one-shot.
				if ("1".equals(timer.getAutoReload())) //$NON-NLS-1$
					return Messages.FORtosTimes_ReloadType_Auto;
				else if ("0".equals(timer.getAutoReload())) //$NON-NLS-1$
					return Messages.FORtosTimes_ReloadType_OneShot;
				else
					return AbstractFreeRtosView.DATA_UNAVAIL_STR;
			case COLUMN_ID:
				return timer.getTimerId();
			case COLUMN_CALLBACK:
				return timer.getCallback();
			default:
				break;
			}
		}

		// Reached for elements that are not Timer objects and for unknown column indexes.
		return EMPTY_STRING;
	}

}
