/*
 * Holds one timer's fields as the text the debugger returned, for display in the timers table.
 * Every setter compares the new value with the stored one and marks the object dirty only on a
 * change; STATUS_IS_ACTIVE and STATUS_IS_AUTORELOAD are the masks the view applies to ucStatus.
 */
package com.st.stm32cube.ide.mcu.freertos.timers;

import com.st.stm32cube.ide.mcu.debug.ui.views.AbstractModelObject;

public class Timer extends AbstractModelObject {

	public static int STATUS_IS_ACTIVE = 0x01; /* bit 0 */
	public static int STATUS_IS_AUTORELOAD = 0x04; /* bit 2 */

	/**
	 * Fields start empty, so the first non-empty value written marks the timer dirty; they must
	 * stay non-null because each setter calls equals on the stored value.
	 */
	private String fName = "";
	private String fActive = "";
	private String fPeriod = "";
	private String fAutoReload = "";
	private String fTimerId = "";
	private String fCallback = "";

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		if (!fName.equals(name))
			setDirty(true);
		this.fName = name;
	}

	public String getPeriod() {
		return fPeriod;
	}

	public void setPeriod(String period) {
		if (!fPeriod.equals(period))
			setDirty(true);
		this.fPeriod = period;
	}

	public String getAutoReload() {
		return fAutoReload;
	}

	public void setAutoReload(String autoReload) {
		if (!fAutoReload.equals(autoReload))
			setDirty(true);
		this.fAutoReload = autoReload;
	}

	public String getActive() {
		return fActive;
	}

	public void setActive(String active) {
		if (!fActive.equals(active))
			setDirty(true);
		this.fActive = active;
	}

	public String getTimerId() {
		return fTimerId;
	}

	public void setTimerId(String timerId) {
		if (!fTimerId.equals(timerId))
			setDirty(true);
		this.fTimerId = timerId;
	}

	public String getCallback() {
		return fCallback;
	}

	public void setCallback(String callback) {
		if (!fCallback.equals(callback))
			setDirty(true);
		this.fCallback = callback;
	}

	@Override
	public String toString() {
		return getName();
	}

}
