/*
 * Shows the FreeRTOS software timers of the debugged target in a six-column table. updateData
 * walks the target's current timer list through debugger expressions, reads each timer's fields
 * into a Timer kept in fTimerList, then drops entries no longer found. refreshGUI redraws the
 * table from that same map, which is the viewer's input. Timers are keyed by the owner pointer of
 * their list item, so a timer that survives between passes keeps its Timer object.
 * handleUnsupportedContext hides the table, and handleDebugContext empties the model and shows the
 * table again.
 */
package com.st.stm32cube.ide.mcu.freertos.timers;

import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.analytics.core.MCUAnalytics;
import com.st.stm32cube.ide.mcu.freertos.common.AbstractFreeRtosView;
import com.st.stm32cube.ide.mcu.freertos.common.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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

public class FORtosTimers extends AbstractFreeRtosView {

	// Viewer
	private TableViewer fTableViewer;

	// Model
	private HashMap<String, Timer> fTimerList = new HashMap<>();

	@Override
	public void createPartControl(Composite parent) {

		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
		Composite baseComposite = new Composite(parent, SWT.DOUBLE_BUFFERED);
		GridLayout baseLayout = new GridLayout(1, false);
		baseLayout.marginHeight = 0;
		baseLayout.marginWidth = 0;
		baseComposite.setLayout(baseLayout);

		/* Timers Table */
		{
			fTableViewer = new TableViewer(baseComposite, SWT.FULL_SELECTION);

			Table table = fTableViewer.getTable();

			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			table.setLayoutData(gridData);
			table.setLinesVisible(true);
			table.setHeaderVisible(true);

			TableViewerColumn tableViewerNameColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
			// Each column builds its own TimerLabelProvider with its column constant, which
			// selects both the Timer field shown and the tooltip text.
			tableViewerNameColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_NAME));
			TableColumn nameColumn = tableViewerNameColumn.getColumn();
			nameColumn.setWidth(150);
			nameColumn.setText(Messages.FORtosTimers_Name);

			TableViewerColumn tableViewerActiveColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
			tableViewerActiveColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_ACTIVE));
			TableColumn activeColumn = tableViewerActiveColumn.getColumn();
			activeColumn.setWidth(50);
			activeColumn.setText(Messages.FORtosTimers_Active);

			TableViewerColumn tableViewerPeriodColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
			tableViewerPeriodColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_PERIOD));
			TableColumn periodColumn = tableViewerPeriodColumn.getColumn();
			periodColumn.setWidth(100);
			periodColumn.setText(Messages.FORtosTimers_Period);

			TableViewerColumn tableViewerReloadColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
			tableViewerReloadColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_RELOAD));
			TableColumn reloadColumn = tableViewerReloadColumn.getColumn();
			reloadColumn.setWidth(100);
			reloadColumn.setText(Messages.FORtosTimers_Type);

			TableViewerColumn tableViewerIdColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
			tableViewerIdColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_ID));
			TableColumn idColumn = tableViewerIdColumn.getColumn();
			idColumn.setWidth(50);
			idColumn.setText(Messages.FORtosTimers_Id);

			TableViewerColumn tableViewerCallbackColumn = new TableViewerColumn(fTableViewer, SWT.NONE);
			tableViewerCallbackColumn.setLabelProvider(new TimerLabelProvider(TimerLabelProvider.COLUMN_CALLBACK));
			TableColumn callbackColumn = tableViewerCallbackColumn.getColumn();
			callbackColumn.setWidth(200);
			callbackColumn.setText(Messages.FORtosTimers_Callback);

			// Provide the input to the ContentProvider
			fTableViewer.setContentProvider(new TimerContentProvider());
			// The viewer reads the live map, so changes made by updateData appear only after
			// refreshGUI calls refresh.
			fTableViewer.setInput(fTimerList);
			fTableViewer.setComparator(new ViewerComparator());
			// Needed for the per-column text from TimerLabelProvider.getToolTipText to be shown at
			// all.
			ColumnViewerToolTipSupport.enableFor(fTableViewer, ToolTip.NO_RECREATE);

		}
		super.createPartControl(parent);
		MCUAnalytics.registerEvent(null, "CubeIDE_viewFreertosTimersUsage"); //$NON-NLS-1$
	}

	@Override
	public void handleUnsupportedContext() {
		/*
		 * Make the viewer invisible. The view must display only the message sent by
		 * AbstractFreeRtosView
		 */
		fTableViewer.getTable().setVisible(false);
	}

	@Override
	public void handleDebugContext() {
		// A new debug context starts from an empty model, so timers of an earlier session are not
		// shown; the table is made visible again after handleUnsupportedContext hid it.
		fTimerList.clear();
		fTableViewer.getTable().setVisible(true);
	}

	@Override
	protected void refreshGUI() {
		fTableViewer.refresh();
	}

	@Override
	protected synchronized void updateData() {

		if(!checkFreeRtosRunning()) return;

		// Keys of the timers found in this pass, used at the end to prune the model.
		ArrayList<String> timerList = new ArrayList<>(20);
		/* xLIST *pxCurrentTimerList; */
		String expr = getPointerValue("pxCurrentTimerList"); //$NON-NLS-1$
		// When the list pointer is unreadable or equals _0X0, nothing is collected, so the pruning
		// below empties the model.
		if (expr != null && !expr.equals(_0X0)) {

			expr = getDebugger().evaluateExpression("pxCurrentTimerList->uxNumberOfItems"); //$NON-NLS-1$
			try {
				// Integer.parseInt also throws NumberFormatException for a null expression; the
				// catch below then leaves timerList empty, so every timer is pruned.
				int timerItemCount = Integer.parseInt(expr); /* this could throw NumberFormatException */
				/* Try to get first timer */
				String TIMER;
				String next = getPointerValue("pxCurrentTimerList->xListEnd.pxNext"); //$NON-NLS-1$
				// Starts at the item after the list's end marker and stops after uxNumberOfItems
				// items or at the first unreadable link, whichever comes first.
				for ( int i=0; (i<timerItemCount) && (next!=null); i++) {
					// The list item's pvOwner is the timer's own address; it serves both as the
					// map key and, through TIMER, as the base of every field expression.
					String owner = getPointerValue("((struct xLIST_ITEM*)" + next + ")->pvOwner"); /* void * */ //$NON-NLS-1$ //$NON-NLS-2$
					TIMER = "((xTIMER*)" + owner + ")";     //$NON-NLS-1$//$NON-NLS-2$
					timerList.add(owner);
					// A known timer keeps its Timer object: dirty is cleared here and set again by
					// any setter whose value changed, so it ends true only if some field differs
					// from the last pass.
					Timer timer = fTimerList.get(owner);
					if (timer == null) {
						timer = new Timer();
						fTimerList.put(owner, timer);
					} else {
						timer.setInitialized(true);
						timer.setDirty(false);
					}

					{
						/* Name */
						String timerName = null;
						expr = getDebugger().evaluateExpression("(char*)" + TIMER + "->pcTimerName"); //$NON-NLS-1$ //$NON-NLS-2$
						if (expr != null) {
							timerName = parseTaskName(expr);
						}
						// A name that cannot be read or parsed is shown as DATA_UNAVAIL_STR.
						timer.setName(timerName == null ? DATA_UNAVAIL_STR:timerName);

						/* Period */
						expr = getDebugger().evaluateExpression(TIMER + "->xTimerPeriodInTicks"); //$NON-NLS-1$
						if (expr != null) {
							timer.setPeriod(expr);
						}else{
							timer.setPeriod(DATA_UNAVAIL_STR);
						}

						/* AutoReload */
						/*
						 * Try to get uxAutoReload. If uxAutoReload exists the Timer is Active
						 */
						String autoReloadStr = DATA_UNAVAIL_STR;
						String activeStr = DATA_UNAVAIL_STR;
						expr = getDebugger().evaluateExpression(TIMER + "->uxAutoReload"); //$NON-NLS-1$
						if (expr != null) {
							autoReloadStr = expr;
							activeStr = "1"; //$NON-NLS-1$
						}else
						/*
						 * uxAutoReload does not exist: get active state (bit 0) and reload type
						 * (bit 2, 1 = automatic) from ucStatus.
						 */
						{
							// Example: ucStatus 5 gives 5 & 0x01 = 1, so active "1", and 5 & 0x04
							// = 4, so auto reload "1"; ucStatus 4 gives active "0" and auto reload
							// "1".
							expr = getDebugger().evaluateExpression("(uint16_t)" + TIMER + "->ucStatus"); //$NON-NLS-1$ //$NON-NLS-2$
							if (expr != null) {
								try {
									int ucStatus = Integer.parseInt(expr);
									activeStr = ((ucStatus & Timer.STATUS_IS_ACTIVE) >= 1) ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
									autoReloadStr = ((ucStatus & Timer.STATUS_IS_AUTORELOAD) >= 1) ? "1" : "0"; //$NON-NLS-1$ //$NON-NLS-2$
								} catch (NumberFormatException e) {
									/* Integer.parseInt */
									autoReloadStr = DATA_UNAVAIL_STR;
									activeStr = DATA_UNAVAIL_STR;
								}
							}
						}
						// Both values stay DATA_UNAVAIL_STR when neither uxAutoReload nor ucStatus
						// could be read.
						timer.setAutoReload(autoReloadStr);
						timer.setActive(activeStr);

						/* Id */
						expr = getDebugger().evaluateExpression(TIMER + "->pvTimerID"); //$NON-NLS-1$
						if (expr != null) {
							timer.setTimerId(expr);
						}else{
							timer.setTimerId(DATA_UNAVAIL_STR);
						}

						/* Callback */
						expr = getDebugger().evaluateExpression(TIMER + "->pxCallbackFunction"); //$NON-NLS-1$
						if (expr != null) {
							timer.setCallback(expr);
						}else{
							timer.setCallback(DATA_UNAVAIL_STR);
						}
					}

					// Follows pxNext from the current item; a null result ends the loop before the
					// count is reached.
					next = getPointerValue("((struct xLIST_ITEM*)" + next + ")->pxNext"); /* void * */ //$NON-NLS-1$ //$NON-NLS-2$

				}
			} catch (NumberFormatException e1) {
				/* Number of items not readable: keep what was collected so far */
			}
		}

		/* Synchronize timerList and Model */
		Iterator<String> modelKeys = fTimerList.keySet().iterator();
		// Removing through the iterator avoids a ConcurrentModificationException while walking the
		// key set.
		while (modelKeys.hasNext()) {
			String key = modelKeys.next();
			if (!timerList.contains(key)) {
				modelKeys.remove();
			}
		}
	}

}
