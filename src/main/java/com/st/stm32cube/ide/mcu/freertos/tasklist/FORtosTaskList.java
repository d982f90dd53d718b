package com.st.stm32cube.ide.mcu.freertos.tasklist;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.analytics.core.MCUAnalytics;
import com.st.stm32cube.ide.mcu.freertos.Activator;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.AddressInfo;
import com.st.stm32cube.ide.mcu.freertos.common.FreeRTOS;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.cdt.utils.Addr32;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;

/**
 * View for tasklist of FreeRTOS
 *
 */
public class FORtosTaskList extends AbstractFreeRtosView {

	private TableViewer fTableViewer;
	private boolean fDoStackCheck = false;
	
	/**
	 * Keyed by the TCB pointer text as returned by the debugger. The table uses this map directly
	 * as its input.
	 */
	private HashMap<String, Task> fTaskList = new HashMap<>();
	/**
	 * Keyed by the address text of a queue waiting list, valued by the queue's registered name.
	 */
	private HashMap<String, String> fQueueRegistry = new HashMap<>();
	
	private TableViewerColumn fStackAnalysisColumn;

    /**
     * Create contents of the view part.
     * 
     * @param parent
     */
    @Override
    public void createPartControl( Composite parent) {
    	parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

    	Composite baseComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
    	GridLayout baseLayout = new GridLayout(1, false);
    	baseLayout.marginHeight = 0;
    	baseLayout.marginWidth = 0;
    	baseComposite.setLayout(baseLayout);

        fTableViewer = new TableViewer( baseComposite, SWT.FULL_SELECTION);
        Table table = fTableViewer.getTable();
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
        								 true, true, 1, 1));

        table.setLinesVisible( true);
        table.setHeaderVisible( true);
        
        // set columns and styles for tool tips
        TableViewerColumn runIndicatorColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        runIndicatorColumnV.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_RUN_INDICATOR));
        TableColumn runIndicatorColumn = runIndicatorColumnV.getColumn();
        runIndicatorColumn.setResizable(false);
        runIndicatorColumn.setWidth( 30);

        TableViewerColumn nameColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        nameColumnV.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_NAME));
        TableColumn nameColumn = nameColumnV.getColumn();
        nameColumn.setWidth(150);
        nameColumn.setText( Messages.FORtosTaskList_Name);

        TableViewerColumn priorityColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        priorityColumnV.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_PRIO));
        TableColumn priorityColumn = priorityColumnV.getColumn();
        priorityColumn.setWidth(100);
        priorityColumn.setText( Messages.FORtosTaskList_Priority);

        TableViewerColumn startStackColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        startStackColumnV.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_START_STACK));
        TableColumn startStackColumn = startStackColumnV.getColumn();
        startStackColumn.setWidth( 100);
        startStackColumn.setText( Messages.FORtosTaskList_StackStart);

        TableViewerColumn topStackColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        topStackColumnV.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_TOP_STACK));
        TableColumn topStackColumn = topStackColumnV.getColumn();
        topStackColumn.setWidth( 100);
        topStackColumn.setText( Messages.FORtosTaskList_StackTop);
		
        TableViewerColumn stateColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        stateColumnV.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_STATE));
        TableColumn stateColumn = stateColumnV.getColumn();
        stateColumn.setWidth( 100);
        stateColumn.setText( Messages.FORtosTaskList_State);
        
        TableViewerColumn eventColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        eventColumnV.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_EVENT));
        TableColumn eventColumn = eventColumnV.getColumn();
        eventColumn.setWidth( 100);
        eventColumn.setText( Messages.FORtosTaskList_EventObject);

        fStackAnalysisColumn = new TableViewerColumn( fTableViewer, SWT.NONE);
        fStackAnalysisColumn.setLabelProvider(new TaskListLabelProvider( TaskListLabelProvider.COLUMN_STACK_ANALYSIS));
        TableColumn stackAnalysisColumn = fStackAnalysisColumn.getColumn();
        stackAnalysisColumn.setWidth( 100);
        stackAnalysisColumn.setText( Messages.FORtosTaskList_MinFreeStack);
        
        TableViewerColumn runTimeColumnV = new TableViewerColumn( fTableViewer, SWT.NONE);
        runTimeColumnV.setLabelProvider(new RunTimeLabelProvider());
        TableColumn runTimeColumn = runTimeColumnV.getColumn();
        runTimeColumn.setWidth(100);
        runTimeColumn.setText( Messages.FORtosTaskList_RunTime);

        fTableViewer.setContentProvider( new TaskListContentProvider());

        fTableViewer.setInput( fTaskList);

        fTableViewer.setComparator( new ViewerComparator());
        
        createActions();
        
        ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);

        super.createPartControl(parent);
        
        MCUAnalytics.registerEvent(null, "CubeIDE_viewFreertosTasklistUsage"); //$NON-NLS-1$
    }

    /**
     * Create the actions.
     */
    private void createActions() {
        IActionBars bars = getViewSite().getActionBars();
        IToolBarManager toolBarManager = bars.getToolBarManager();
        
        // enable/disable stack checking
        final IAction toggleStackCheckAction = new Action( "ii", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
        	public void run() {
        		fDoStackCheck = !fDoStackCheck;
        		doStackCheck( fDoStackCheck);
        		refreshGUI();
        	}
        };
        toggleStackCheckAction.setToolTipText( Messages.FORtosTaskList_ToolTip_ToggleStackCheckingButton);
        toggleStackCheckAction.setImageDescriptor( ImageDescriptor.createFromImage( SWTResourceManager.getImage(Activator.getDefault().getBundle(), "tasklist/stackframe.gif")));
        toolBarManager.add(toggleStackCheckAction);
    }
    
    @Override
    public void handleUnsupportedContext() {
    	// Clearing the model on either context change keeps tasks from a previous context out of
    	// the table.
    	fTaskList.clear();
    	fTableViewer.getTable().setVisible( false);
    }
    
    @Override
    public void handleDebugContext() {
    	fTaskList.clear();
    	fTableViewer.getTable().setVisible( true);
    }
    
	/**
	 * refresh data in table
	 */
	protected void refreshGUI() {
		// if usage feature is missing, change label
		if( Task.checkTaskFeature(Task.TASK_FEATURE_STACK_USAGE)) {
			fStackAnalysisColumn.getColumn().setText( Messages.FORtosTaskList_StackUsage);
		} else {
			fStackAnalysisColumn.getColumn().setText( Messages.FORtosTaskList_MinFreeStack);
		}
		
		fTableViewer.refresh();
	}
	
	/**
	 * synchronized keeps two updates from rebuilding fTaskList and fQueueRegistry at the same
	 * time.
	 */
	@Override
	synchronized protected void updateData() {
		// abort if...
		if( !checkFreeRtosRunning()) {
			return;
		}

		// The update stops when the current TCB pointer cannot be read. That pointer is needed
		// both to probe TCB fields and to mark the running task.
		String currentTask = getPointerValue( "pxCurrentTCB"); //$NON-NLS-1$
		if( currentTask == null) {
			return;
		}
		
		// now set the base data:
		// 1. top priority
		String expr = null;
		long topReadyPriority = 0;
		expr = getDebugger().evaluateExpression( "uxTopReadyPriority"); //$NON-NLS-1$
		if( expr != null) {
			try {
				// parseUnsignedLong rejects a leading minus sign, so a negative or non-numeric
				// value aborts the whole update.
				topReadyPriority = Long.parseUnsignedLong(expr);
			} catch( NumberFormatException e) {
				// cannot determine max prio -> abort
				return;
			}
			
			// 2. number of items in priority list
			long readyTasksListsSize = 0;
			// The array size divided by the element size gives the number of priority lists. This
			// caps the ready-list loop below.
			expr = getDebugger().evaluateExpression( "sizeof(pxReadyTasksLists)/sizeof(List_t)"); //$NON-NLS-1$
			if( expr != null) {
				try {
					readyTasksListsSize = Long.parseUnsignedLong(expr);
				} catch( NumberFormatException e) {
					// cannot determine number of elements -> abort
					return;
				}
				
				// 3. parse the total run time ..
				expr = getDebugger().evaluateExpression( "(unsigned long) ulTotalRunTime"); //$NON-NLS-1$
				if( expr != null) {
					try {
						long totRuntime = Long.parseUnsignedLong(expr);
			    		Task.setTotalRunTime( totRuntime);
					} catch( NumberFormatException e) {
						// A missing or unparsable total marks run time statistics as unavailable
						// for this update.
						Task.setTotalRunTime( Task.RUNTIME_STATS_NA);
					}
				} else {
					Task.setTotalRunTime( Task.RUNTIME_STATS_NA);
				}
				
				// 4. check if features are present
				Task.resetTaskFeatures();

				// .., is there an pxEndOfStack element in the task CBs?
				if( getDebugger().evaluateExpression( "((tskTCB*)" + currentTask + ")->pxEndOfStack") != null) { //$NON-NLS-1$ //$NON-NLS-2$
					Task.setTaskFeature( Task.TASK_FEATURE_STACK_USAGE);
				}
				
				// .., is the event list item container named pvContainer (older FreeRTOS versions)?
				if( getDebugger().evaluateExpression( "((tskTCB*)" + currentTask + ")->xEventListItem.pvContainer") != null) { //$NON-NLS-1$ //$NON-NLS-2$
					Task.setTaskFeature( Task.TASK_FEATURE_BACKWARD_COMPATIBILITY);
				}
					
				// also regenerate queue registry:
				updateQueueRegistry();
				
				List<String> tcbList = new ArrayList<>( 20);
				
				// track all ready task lists
				for( int readyListCtr = 0; (readyListCtr <= topReadyPriority) && (readyListCtr < readyTasksListsSize); readyListCtr++) {
					tcbList.addAll( traverseTaskList( "pxReadyTasksLists[" + readyListCtr + "]", currentTask, FreeRTOS.READY_TASK_LIST)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				// track the delayed lists
				tcbList.addAll( traverseTaskList( "xDelayedTaskList1", currentTask, FreeRTOS.DELAYED_TASK_LIST)); //$NON-NLS-1$
				tcbList.addAll( traverseTaskList( "xDelayedTaskList2", currentTask, FreeRTOS.DELAYED_TASK_LIST)); //$NON-NLS-1$

				// track pending ready list
				tcbList.addAll( traverseTaskList( "xPendingReadyList", currentTask, FreeRTOS.PENDING_READY_TASK_LIST)); //$NON-NLS-1$
				
				// track suspended task list
				tcbList.addAll( traverseTaskList( "xSuspendedTaskList", currentTask, FreeRTOS.SUSPENDED_TASK_LIST)); //$NON-NLS-1$
				
				// remove no longer existing tasks from the list task
				Iterator<String> modelKeys = fTaskList.keySet().iterator();
				while( modelKeys.hasNext()) {
					String key = modelKeys.next();
					// Tasks whose TCB pointer was not found in any traversed list are dropped. A
					// list whose walk aborts contributes nothing, so its tasks are removed here,
					// even ones created during this update. contains is a linear scan, so the cost
					// is model size times pointers found.
					if( !tcbList.contains( key)) {
						modelKeys.remove();
					}
				}

				// check stack?
				doStackCheck( fDoStackCheck);
			}
		}
	}
	
	/**
	 * A null or non-numeric count makes Integer.parseInt throw, so the list is treated as empty.
	 */
	private int getNumberOfTasks( String taskListName) {
		int numberOfTasks = 0;
		
		String expr = getDebugger().evaluateExpression( taskListName + ".uxNumberOfItems"); //$NON-NLS-1$
		try {
			numberOfTasks = Integer.parseInt( expr);
		} catch( NumberFormatException e) {
			// ignore
		}
		
		return numberOfTasks;
	}

	private List<String> traverseTaskList( String taskListName, String current, final int listType) {
		List<String> tcbList = new ArrayList<>();
		String next, owner, TCB;
		
		// get number of tasks in list
		int nrTasks = getNumberOfTasks( taskListName);
		if( nrTasks < 1) {
			// no TCBs at all -> return immediately
			return Collections.emptyList();
		}
		
		// start iteration with end marker
		next = getPointerValue(  taskListName + ".xListEnd.pxNext"); //$NON-NLS-1$
		// and iterate the list of tasks
		for( int taskCtr = 0; (taskCtr < nrTasks) && (next != null); next = getPointerValue( "((struct xLIST_ITEM*)" + next + ")->pxNext"), taskCtr++) { //$NON-NLS-1$ //$NON-NLS-2$
			// get pointer to task TCB (or to owner)
			owner = getPointerValue( "((struct xLIST_ITEM*)" + next + ")->pvOwner"); //$NON-NLS-1$ //$NON-NLS-2$
			// One unreadable owner discards the whole list, including owners already collected.
			// Task entries already put into fTaskList stay until the stale-task pass in updateData
			// removes them.
			if( owner == null) {
				// without pointer to owner something went wrong -> abort immediately
				return Collections.emptyList();
			}
			
			// TCB owner found!
			tcbList.add( owner);
			
			// just some local variables needed for the handling of this TCB
			TCB = "((tskTCB*)" + owner + ")"; //$NON-NLS-1$ //$NON-NLS-2$

			// ... check if task entry is already existent, if not start initialization
			Task tmpTask = fTaskList.get( owner);
			if( tmpTask == null) {
				tmpTask = new Task();
				fTaskList.put( owner, tmpTask);
				
				// set task name
				String expr = getDebugger().evaluateExpression( "(char*)" + TCB + "->pcTaskName"); //$NON-NLS-1$ //$NON-NLS-2$
				String taskName = expr == null ? null : parseTaskName( expr);
				tmpTask.setName( taskName == null ? DATA_UNAVAIL_STR : taskName);
			} else {
				// task entry has been initialized before -> mark as such
				tmpTask.setInitialized( true);
			}
			
			// final copy for use in the request monitors
			final Task task = tmpTask;
			
			// set task as clean and check if task is current task
			task.setDirty( false);
			// Both pointers come from getPointerValue, so plain string equality identifies the
			// running task.
			task.setRunning( owner.equals( current));

			// get some general and important data
			// ..., uxBasePriority
			DataRequestMonitor<MIDataEvaluateExpressionInfo> rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					super.handleCompleted();
					String basePrio = DATA_UNAVAIL_STR;
					if( isSuccess()) {
						MIDataEvaluateExpressionInfo exprInfo = getData();
				    	if( exprInfo != null) {
				    		try {
				    			// Any value that is not a plain decimal int, including one past
				    			// int range, shows as unavailable.
				    			basePrio = Integer.valueOf( Integer.parseInt( exprInfo.getValue())).toString();
				    		} catch( NumberFormatException e) {
				    			// ignore
				    		}
				    	}
					}
					task.setBasePrio( basePrio);
				}
				@Override
				protected void handleError() {}
			};
			getDebugger().evaluateExpression( TCB + "->uxBasePriority", rm); //$NON-NLS-1$

			// ..., ulRunTimeCounter (if present)
			if( Task.getTotalRunTime() > 0) {
				rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						long runTime = Task.RUNTIME_STATS_NA;
						if( isSuccess()) {
							MIDataEvaluateExpressionInfo exprInfo = getData();
					    	if( exprInfo != null) {
					    		try {
					    			// The counter is parsed as a signed long, while the total is
					    			// parsed unsigned. A value that fails to parse leaves
					    			// RUNTIME_STATS_NA.
					    			runTime = Long.parseLong( exprInfo.getValue());
					    		} catch( NumberFormatException e) {
					    			// ignore
					    		}
					    	}
						}
						task.setTaskRunTime( runTime);
					}
					@Override
					protected void handleError() {}
				};
				getDebugger().evaluateExpression( TCB + "->ulRunTimeCounter", rm); //$NON-NLS-1$
			} else {
				task.setTaskRunTime( Task.RUNTIME_STATS_NA);
			}
			
			// ..., uxPriority
			rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					super.handleCompleted();
					String prio = DATA_UNAVAIL_STR;
					if( isSuccess()) {
						MIDataEvaluateExpressionInfo exprInfo = getData();
				    	if( exprInfo != null) {
				    		try {
				    			prio = Integer.valueOf( Integer.parseInt( exprInfo.getValue())).toString();
				    		} catch( NumberFormatException e) {
				    			// ignore
				    		}
				    	}
					}
					task.setPrio( prio);
				}
				@Override
				protected void handleError() {}
			};
			getDebugger().evaluateExpression( TCB + "->uxPriority", rm); //$NON-NLS-1$

			// ..., pxTopOfStack
			rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					super.handleCompleted();
					String topOfStack = DATA_UNAVAIL_STR;
					if( isSuccess()) {
						MIDataEvaluateExpressionInfo exprInfo = getData();
				    	if( exprInfo != null) {
				    		try {
				    			if( exprInfo.getValue() != null) {
				    				topOfStack = exprInfo.getValue();
				    			}
				    		} catch( NumberFormatException e) {
				    			// ignore
				    		}
				    	}
					}
					task.setStackTop( topOfStack);
				}
				@Override
				protected void handleError() {}
			};
			getDebugger().evaluateExpression( TCB + "->pxTopOfStack", rm); //$NON-NLS-1$

			// ..., pxStack
			rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					super.handleCompleted();
					Addr32 addr = null;
					if( isSuccess()) {
						MIDataEvaluateExpressionInfo exprInfo = getData();
						// we have to parse the expression info to convert the pointer to an address
				    	if( exprInfo != null) {
				    		if( exprInfo.getValue() != null) {
					    	    AddressInfo addrInfo = AddressInfo.parse( exprInfo.getValue());
					    	    addr = addrInfo == null ? null : addrInfo.getAddress();
				    		}
				    	}
					}
					task.setStackStart( addr);
				}
				@Override
				protected void handleError() {}
			};
			getDebugger().evaluateExpression( TCB + "->pxStack", rm); //$NON-NLS-1$
			
			// ..., pxEndOfStack (if present)
			if( Task.checkTaskFeature( Task.TASK_FEATURE_STACK_USAGE)) {
				rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						Addr32 addr = null;
						if( isSuccess()) {
							MIDataEvaluateExpressionInfo exprInfo = getData();
							// we have to parse the expression info to convert the pointer to an address
					    	if( exprInfo != null) {
					    		if( exprInfo.getValue() != null) {
						    	    AddressInfo addrInfo = AddressInfo.parse( exprInfo.getValue());
						    	    addr = addrInfo == null ? null : addrInfo.getAddress();
					    		}
					    	}
						}
						task.setStackEnd( addr);
					}
					@Override
					protected void handleError() {}
				};
				getDebugger().evaluateExpression( TCB + "->pxEndOfStack", rm); //$NON-NLS-1$
			} else {
				// Without pxEndOfStack the end address stays null, so the stack check falls back
				// to the minimum free stack.
				task.setStackEnd( null);
			}
			
			// ..., task states
			if( listType == FreeRTOS.READY_TASK_LIST) {
				// ..., ready tasks -> overrule task state
				task.setTaskState( FreeRTOS.TASK_STATE_READY);
				task.setEventObject( ""); //$NON-NLS-1$
			} else if( FreeRTOS.DELAYED_TASK_LIST == listType) {
				// ..., delayed task -> set task state depending on pvContainer
				rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						if( isSuccess()) {
							MIDataEvaluateExpressionInfo exprInfo = getData();
							if (exprInfo != null && exprInfo.getValue() != null) {
								String pvContainer = exprInfo.getValue();
								// A container equal to _0X0 marks the task as delayed only. Any
								// other value is taken as the list the task waits on, and that
								// text is looked up in the queue registry.
								if (pvContainer.equals( _0X0)) {
									// delayed without event object
									task.setTaskState( FreeRTOS.TASK_STATE_DELAYED);
									task.setEventObject( ""); //$NON-NLS-1$
								} else {
									// delayed and waiting on an event object
									task.setTaskState( FreeRTOS.TASK_STATE_BLOCKED);
									// The lookup matches only if this text has the same format as
									// the address text stored by updateQueueRegistry. Otherwise
									// the raw container value is shown.
									String resourceName = fQueueRegistry.get( pvContainer);
									// register name. If name unknown, pvContainer is displayed
									task.setEventObject( resourceName == null ? pvContainer : resourceName);
								}
							} else {
								// -1 marks an unknown state.
								task.setTaskState( -1);
								task.setEventObject( DATA_UNAVAIL_STR);
							}
						} else {
							task.setTaskState( -1);
							task.setEventObject( DATA_UNAVAIL_STR);
						}
					}
					@Override
					protected void handleError() {}
				};
				
				// to avoid overhead the pvContainer attribute of the list entry is read
				if( Task.checkTaskFeature(Task.TASK_FEATURE_BACKWARD_COMPATIBILITY)) {
					getDebugger().evaluateExpression( TCB + "->xEventListItem.pvContainer", rm); //$NON-NLS-1$
				} else {
					getDebugger().evaluateExpression( TCB + "->xEventListItem.pxContainer", rm); //$NON-NLS-1$
				}
			} else if( FreeRTOS.PENDING_READY_TASK_LIST == listType) {
				// ..., tasks on pending-ready list
				task.setTaskState( FreeRTOS.TASK_STATE_BLOCKED);
				task.setEventObject( ""); //$NON-NLS-1$
			} else if( FreeRTOS.SUSPENDED_TASK_LIST == listType) {
				// ..., suspended tasks
				rm = new DataRequestMonitor<MIDataEvaluateExpressionInfo>( getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						if( isSuccess()) {
							MIDataEvaluateExpressionInfo exprInfo = getData();
							if (exprInfo != null && exprInfo.getValue() != null) {
								String pvContainer = exprInfo.getValue();
								if (pvContainer.equals( _0X0)) {
									// suspended without event object
									task.setTaskState( FreeRTOS.TASK_STATE_SUSPENDED);
									task.setEventObject( ""); //$NON-NLS-1$
								} else {
									// suspended and waiting on an event object
									task.setTaskState( FreeRTOS.TASK_STATE_BLOCKED);
									String resourceName = fQueueRegistry.get( pvContainer);
									// register name. If name unknown, pvContainer is displayed
									task.setEventObject( resourceName == null ? pvContainer : resourceName);
								}
							} else {
								task.setTaskState( -1);
								task.setEventObject( DATA_UNAVAIL_STR);
							}
						} else {
							task.setTaskState( -1);
							task.setEventObject( DATA_UNAVAIL_STR);
						}
					}
					@Override
					protected void handleError() {}
				};
				if( Task.checkTaskFeature(Task.TASK_FEATURE_BACKWARD_COMPATIBILITY)) {
					getDebugger().evaluateExpression( TCB + "->xEventListItem.pvContainer", rm); //$NON-NLS-1$
				} else {
					getDebugger().evaluateExpression( TCB + "->xEventListItem.pxContainer", rm); //$NON-NLS-1$
				}
			} else {
				// ... unknown list type
				task.setTaskState( -1);
				task.setEventObject( DATA_UNAVAIL_STR);
			}
		}
		
		return tcbList;
	}

	/**
	 * Maps the address text of a queue's xTasksWaitingToSend or xTasksWaitingToReceive list to the
	 * queue's registered name. Only lists with at least one waiter are entered, and both lists of
	 * one queue may map to the same name. Slots whose name or handle reads as _0X0 are skipped.
	 */
	private void updateQueueRegistry() {
		// - - make queue registry
		// drop all entries
		fQueueRegistry.clear();
		// is a queue registry existent?
		int registryItemCount = getQueueRegistrySize();
		
		// queue registry can hold 0..n entries where QueueRegistryItem can denote registry item itself
		// or the semaphore in the registry item
		for( int i=0; i<registryItemCount; i++) {
			// let's start with name
			String expr = getDebugger().evaluateExpression( "xQueueRegistry[" + i + "].pcQueueName"); //$NON-NLS-1$ //$NON-NLS-2$
			if( expr != null && !expr.equals( _0X0)) {
				// parse name
				String resourceName = parseTaskName( expr);
				
				// get queue handle
				expr = getPointerValue( "xQueueRegistry[" + i + "].xHandle"); //$NON-NLS-1$ //$NON-NLS-2$
				if( expr != null && !expr.equals( _0X0)) {
					String queueHandle = "((xQUEUE*)(" + expr + "))"; //$NON-NLS-1$ //$NON-NLS-2$
					
					// read number of items in sending list of the semaphore
					expr = getDebugger().evaluateExpression( queueHandle + ".xTasksWaitingToSend->uxNumberOfItems"); //$NON-NLS-1$
					// A null or non-numeric count throws NumberFormatException and skips only the
					// send list; the receive list is still checked.
					try {
						int tasksWaitTX = Integer.parseInt( expr);
						
						if( tasksWaitTX > 0) {
							// then get tx list
							expr = getDebugger().evaluateExpression( "&(" + queueHandle + ".xTasksWaitingToSend)"); //$NON-NLS-1$ //$NON-NLS-2$
							if( expr != null) {
								fQueueRegistry.put( expr, resourceName);
							}
						}
					} catch( NumberFormatException e) {
						// ignore, try next item..
					}
					
					// read number of items in receive list of the semaphore
					expr = getDebugger().evaluateExpression( queueHandle + ".xTasksWaitingToReceive->uxNumberOfItems"); //$NON-NLS-1$
					try {
						int tasksWaitRX = Integer.parseInt( expr);
						
						if( tasksWaitRX > 0) {
							// then get rx list
							expr = getDebugger().evaluateExpression( "&(" + queueHandle + ".xTasksWaitingToReceive)"); //$NON-NLS-1$ //$NON-NLS-2$
							if( expr != null) {
								fQueueRegistry.put( expr, resourceName);
							}
						}
					} catch( NumberFormatException e) {
						// ignore
					}
				}
			}
		}
	}
	
	// call can be asynchronously
	private void doStackCheck( boolean doCheck) {
		// check list
		int ctr = 0, numTasks = fTaskList.size(); 
		
		Iterator<Task> taskIter = fTaskList.values().iterator();
		while( taskIter.hasNext()) {
			// Only the last task in map iteration order takes the blocking read path; every
			// earlier task issues an asynchronous read. HashMap order is not fixed, so which task
			// that is can change. With no tasks the loop does nothing.
			boolean last = ((ctr+1) == numTasks);
			Task tsk = taskIter.next();
			if( doCheck) {
				doStackCheck( tsk, last);
			} else {
				resetStackAnalysis( tsk);
			}
			ctr++;
		}
	}
	
	/**
	 * Full stack usage needs both addresses. A start alone falls back to minimum free stack, and
	 * no start clears both results.
	 */
	private void doStackCheck( final Task tsk, boolean sync) {
		IAddress stackStart = tsk.getStackStart();
		IAddress stackEnd = tsk.getStackEnd();
		if( stackStart != null && stackEnd != null) {
			// stack size from start and end address
			int stackSize = stackStart.distanceTo( stackEnd).intValue();
			if( stackSize >= 0) {
				// The read length is the start-to-end distance plus 8 bytes. Example: a start of
				// 0x20000000 and an end of 0x200003F8 give a distance of 1016, so 1024 bytes are
				// stored as the stack size and read.
				stackSize += 8;
				tsk.setStackSize( stackSize);
				calcStackUsage( tsk, sync);
			} else {
				resetStackAnalysis( tsk);
			}
		} else if( stackStart != null) {
			// no end of stack known -> only minimum free stack
			calcStackFree( tsk);
		} else {
			resetStackAnalysis( tsk);
		}
	}
	

	// call can be asynchronously
	private void calcStackUsage( final Task tsk, boolean sync) {
		IAddress addressStart = tsk.getStackStart();
		final Integer stackSize = tsk.getStackSize();
		
		if( addressStart != null && stackSize != null) {
			if( sync) {
				// we read the whole memory
				Integer usage = null;
				MemoryByte[] bytes = getDebugger().readMemory( addressStart.toHexAddressString(), stackSize);
				if( bytes != null) {
					usage =  Task.calcStackUsage( bytes);
				}
				tsk.setStackUsage( usage);
			} else {
				DataRequestMonitor<MIDataReadMemoryInfo> rm;
				rm = new DataRequestMonitor<MIDataReadMemoryInfo>( getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						super.handleCompleted();
						Integer usage = null;
						if( isSuccess()) {
							MIDataReadMemoryInfo dataReadInfo = getData();
							MemoryByte[] bytes = dataReadInfo.getMIMemoryBlock();
							// The asynchronous path accepts only a read of exactly stackSize
							// bytes; a short read leaves usage null. The blocking path above does
							// not compare the length.
							if( bytes != null && (bytes.length == stackSize)) {
								usage =  Task.calcStackUsage( bytes);
							}
						}
						tsk.setStackUsage( usage);
					}
					// ignore errors in this context
					@Override
					protected void handleError() {}
				};

				getDebugger().readMemory( addressStart.toHexAddressString(), stackSize, rm);
			}
		} else {
			tsk.setStackUsage( null);
		}
	}

	/**
	 * Without an end address the stack size is unknown. In that case a fixed
	 * FreeRTOS.MAX_READ_FOR_STACKCHECK bytes are read from the stack start, always blocking.
	 */
	private void calcStackFree( final Task tsk) {
		Integer minFree = null;
		IAddress address = tsk.getStackStart();
		if( address != null) {
			MemoryByte[] bytes = getDebugger().readMemory( address.toHexAddressString(), FreeRTOS.MAX_READ_FOR_STACKCHECK);
			if( bytes != null) {
				minFree = Task.calcStackFree( bytes);
			}
		}
		tsk.setMinFreeStack( minFree);
	}
	
	private void resetStackAnalysis( final Task tsk) {
		tsk.setMinFreeStack( null);
		tsk.setStackUsage( null);
	}
}
