package com.st.stm32cube.ide.mcu.freertos;

import com.st.stm32cube.ide.example.CubeIdeExample;
import com.st.stm32cube.ide.mcu.debug.ui.views.DebugContextManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a view through the example's stand-in host on a copy of the sample target, changed as a
 * test needs, and reads the view's table.
 */
public abstract class ViewTestSupport {

  /**
   * open and openWithoutSession append the view name, e.g. "tasklist".
   */
  protected static final String VIEW_ID = "com.st.stm32cube.ide.mcu.freertos."; //$NON-NLS-1$

  @TempDir
  Path fTempDir;
  protected Path fTarget;
  protected ViewPart fView;

  /**
   * Writes the sample target with each pair of edits applied: the text, then its replacement.
   */
  private void writeTarget(String... edits) throws Exception {
    // This is a relative path, so the tests must run with the project root as working directory,
    // which is the same root CubeIdeExample reads.
    String target = Files.readString(Paths.get("stubs/sample-target.txt")); //$NON-NLS-1$
    // Edits come in pairs. An odd count throws ArrayIndexOutOfBoundsException on the last one.
    for (int i = 0; i < edits.length; i += 2) {
      // A text missing from the sample fails the test at once, instead of leaving the target
      // unchanged.
      if (!target.contains(edits[i])) {
        throw new IllegalArgumentException("not in the sample target: " + edits[i]); //$NON-NLS-1$
      }
      // Every occurrence is replaced, not only the first.
      target = target.replace(edits[i], edits[i + 1]);
    }
    // Each call rewrites the same file from the unedited sample, so earlier edits never carry
    // over.
    fTarget = fTempDir.resolve("target.txt"); //$NON-NLS-1$
    Files.writeString(fTarget, target);
  }

  protected void open(String view, String... edits) throws Exception {
    writeTarget(edits);
    fView = CubeIdeExample.open(Display.getDefault(), VIEW_ID + view, fTarget);
  }

  protected void openWithoutSession(String view) throws Exception {
    fView = CubeIdeExample.open(Display.getDefault(), VIEW_ID + view, null);
  }

  /**
   * Lets the target run, then halts it again on the sample target changed by the edits.
   */
  protected void haltAgain(String... edits) throws Exception {
    // The views see the target run before the file changes. The halt then reloads the rewritten
    // file.
    DebugContextManager.resume();
    writeTarget(edits);
    DebugContextManager.suspend();
  }

  protected Shell shell() {
    return fView.getSite().getShell();
  }

  protected Table table() {
    return findTable(shell());
  }

  private static Table findTable(Composite composite) {
    for (Control child : composite.getChildren()) {
      // The search is depth-first in child order and returns the first table found, or null if
      // there is none.
      Table table = child instanceof Table ? (Table) child
          : child instanceof Composite ? findTable((Composite) child) : null;
      if (table != null) {
        return table;
      }
    }
    return null;
  }

  /**
   * @return the texts of each row, column by column
   */
  protected List<List<String>> rows() {
    List<List<String>> rows = new ArrayList<>();
    Table table = table();
    for (TableItem item : table.getItems()) {
      List<String> row = new ArrayList<>();
      for (int column = 0; column < table.getColumnCount(); column++) {
        row.add(item.getText(column));
      }
      rows.add(row);
    }
    return rows;
  }

  @AfterEach
  void close() {
    // CubeIdeExample's dispose listener then disposes the view and ends the session, so the next
    // test starts with no session and no joined views.
    shell().dispose();
  }
}
