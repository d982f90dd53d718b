package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.mcu.debug.ui.views.AbstractModelObject;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.debug.core.model.MemoryByte;

/**
 * Task representing properties of a thread in FreeRTOS.
 *
 */
public class Task extends AbstractModelObject {

	private String fName = "";
	private String fBasePrio = "";
	private String fPrio = "";
	private boolean fRunning = false;
	private IAddress fStackStart;
	private String fStackTop = "";
	private IAddress fStackEnd;
	private Integer fMinFree;
	private Integer fStackUsage;
	private Integer fStackSize;
	private int fTaskState;
	private String fEventObj = "";
	private long fRunTime = 0;
	/**
	 * Static, so one total is shared by every task; run-time percentages divide by it.
	 */
	private static long fTotalRunTime = 0;
	
	/* Supported features of the Task View */
	public static int TASK_FEATURE_CORE = 1; 
	public static int TASK_FEATURE_STACK_USAGE = 2;
	public static int TASK_FEATURE_BACKWARD_COMPATIBILITY = 4; 
	
	/**
	 * Bit set of TASK_FEATURE_* values; bits are only added by setTaskFeature and removed only by
	 * resetTaskFeatures.
	 */
	private static int fTaskFeatures = TASK_FEATURE_CORE;

	/* RunTime Statistics magic values */
	public static final long RUNTIME_STATS_NA      = -1;
	public static final long RUNTIME_STATS_OVERFLOW = -2;

	/* FreeRTOS stack has predefined contents before it is initialized.  */
	private static final int STACK_FREE_PATTERN     = 0xA5;
	
	/**
	 * Get Run Time for later use in calculations
	 * 
	 * @return
	 */
	public static long getTotalRunTime() {
		return fTotalRunTime;
	}

	public static void setTotalRunTime(long totalRunTime) {
		Task.fTotalRunTime = totalRunTime;
	}

	public static void setTaskFeature(int feature) {
		fTaskFeatures |= feature;
	}
	
	public static boolean checkTaskFeature(int feature) {
		
		// True if any bit of the argument is set.
		if ((fTaskFeatures & feature) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * This clears all features except for the Core functions
	 */
	public static void resetTaskFeatures() {
		fTaskFeatures = TASK_FEATURE_CORE;
	}
	
	/**
	 * Calculate Stack Usage from filled bytes in TCB
	 * 
	 * @param stack
	 * @return Highest Stack Used
	 */
	public static int calcStackUsage(MemoryByte[] stack) {
		
		int used = 0;
		
		/*
		 * If we do not have a stack with data return 0
		 */
		if (stack != null)
			used = stack.length;
		else
			return 0;

		// Only leading fill bytes are counted; the scan stops at the first other byte. For 8 bytes
		// starting with 3 fill bytes the result is 5. An empty array gives 0.
		for (MemoryByte mByte : stack) { 		
			// The mask is needed because the byte is signed; without it the comparison with 0xA5
			// would never match.
			if ((mByte.getValue() & 0xFF) == STACK_FREE_PATTERN) 
				used--;
			else
				break;
		}
		return used;
	}

	/**
	 * Calculate Free Stack size of TCB
	 * 
	 * @param stack
	 * @return Free Stack
	 */
	public static int calcStackFree(MemoryByte[] stack) {
		
		int minFree = 0;
		
		/*
		 * If we do not have a stack with data return 0
		 */
		if (stack != null) 
			minFree = 0;
		else 
			return 0;

		// Counts the same leading fill bytes as calcStackUsage, so for a non-null stack the two
		// results add up to its length.
		for (MemoryByte mByte : stack) { 		
			if ((mByte.getValue() & 0xFF) == STACK_FREE_PATTERN) 
				minFree++;
			else
				break;
		}
		return minFree;
	}
	
	public String getName() {
		return fName;
	}

	/**
	 * Setters mark the task dirty only when the value actually changes.
	 */
	public void setName(String name) {
		if(!fName.equals(name)) {
			this.setDirty(true);
		}
		this.fName = name;
	}

	public String getBasePrio() {
		return fBasePrio;
	}

	public void setBasePrio(String basePrio) {
		if(!fBasePrio.equals(basePrio)) {
			this.setDirty(true);
		}
		this.fBasePrio = basePrio;
	}
	
	public String getPrio() {
		return fPrio;
	}
	
	public void setPrio(String prio) {
		if(!fPrio.equals(prio)){
			this.setDirty(true);
		}
		fPrio = prio;
	}
	
	public boolean isRunning() {
		return fRunning;
	}
	 
	public void setRunning(boolean running) {
		if(this.fRunning != running) {
			this.setDirty(true);
		}
		this.fRunning = running;
	}

	public IAddress getStackStart() {
		return fStackStart;
	}
	
	public void setStackEnd(IAddress stackAddress) {
		// No dirty mark while the field is still null, so the first assignment does not count as a
		// change.
		if(fStackEnd != null && !fStackEnd.equals(stackAddress)) {
			this.setDirty(true);
		}
		this.fStackEnd = stackAddress;
	}

	public IAddress getStackEnd() {
		return fStackEnd;
	}
	
	public void setStackStart(IAddress stackAddress) {
		if(fStackStart != null && !fStackStart.equals(stackAddress)) {
			this.setDirty(true);
		}
		this.fStackStart = stackAddress;
	}


	public String getStackTop() {
		return fStackTop;
	}
		 
	public void setStackTop(String stackTop) {
		if(!fStackTop.equals(stackTop)) {
			this.setDirty(true);
		}
		this.fStackTop = stackTop;
	}
	 
	public int getTaskState() {
		return fTaskState;
	}

	public void setTaskState(int taskState) {
		if (this.fTaskState != taskState) {
			this.setDirty(true);
		}
		fTaskState = taskState;
	}

	public String getEventObject() {
		return fEventObj;
	}

	/**
	 * Task RunTime 
	 * 
	 * @param runTime
	 */
	public void setTaskRunTime(long runTime) {

		/*
		 * For now lets just keep what we are getting.  
		 */
		fRunTime = runTime;
	}

	public long getTaskRunTime() {
		return fRunTime;
	}

	public void setEventObject(String eventObj) {
		if (!fEventObj.equals(eventObj)) {
			this.setDirty(true);
		}
		fEventObj = eventObj;
	}
	
	public void setMinFreeStack(Integer minFree) {
		// As with the address setters, the first value assigned to a null field does not mark the
		// task dirty.
		if (fMinFree != null && !fMinFree.equals(minFree)) {
			this.setDirty(true);
		}
		fMinFree = minFree;
	}

	public Integer getMinFreeStack() {
		return fMinFree;
	}
	
	public void setStackUsage(Integer used) {
		if (fStackUsage != null && !fStackUsage.equals(used)) {
			this.setDirty(true);
		}
		fStackUsage = used;
	}

	public Integer getStackUsage() {
		return fStackUsage;
	}
	
	public void setStackSize(Integer size) {
		fStackSize = size;
	}
	
	public Integer getStackSize() {
		return fStackSize;
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
