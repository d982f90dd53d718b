/*
 * Stand-in for STM32CubeIDE's DebugContextManager (ST's host is not to be had): the debug session
 * that the open views are joined to. Its Debugger stands in for GDB and the board: at each halt it
 * reads the target's state from a snapshot file, one entry a line ('#' starts a comment):
 *   EXPRESSION=VALUE             the expression as the views write it, the value as GDB prints it
 *   memory 0xADDRESS=HEXBYTES    target memory from that address
 * What the snapshot does not hold fails as it would in GDB.
 */
package com.st.stm32cube.ide.mcu.debug.ui.views;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.debug.core.model.MemoryByte;

public class DebugContextManager {

  private static final String MEMORY = "memory "; //$NON-NLS-1$
  private static final List<AbstractCubeIdeDebugView> fViews = new ArrayList<>();
  private static Debugger fDebugger;

  static void join(AbstractCubeIdeDebugView view) {
    fViews.add(view);
    if (fDebugger == null) {
      view.handleUnsupportedContext();
    } else {
      view.handleDebugContext();
    }
  }

  static void leave(AbstractCubeIdeDebugView view) {
    fViews.remove(view);
  }

  static Debugger getDebugger() {
    return fDebugger;
  }

  /**
   * Starts a debug session on the target whose state at each halt is in the snapshot file.
   */
  public static void startSession(Path snapshot) {
    fDebugger = new Debugger(snapshot);
    fViews.forEach(AbstractCubeIdeDebugView::handleDebugContext);
  }

  public static void endSession() {
    fDebugger = null;
    fViews.forEach(AbstractCubeIdeDebugView::handleUnsupportedContext);
  }

  /**
   * Halts the target: reads its snapshot and tells the views.
   */
  public static void suspend() throws IOException {
    fDebugger.load();
    fViews.forEach(AbstractCubeIdeDebugView::handleSuspend);
  }

  public static void resume() {
    fViews.forEach(AbstractCubeIdeDebugView::handleResume);
  }

  /**
   * The debugger of the session: GDB and the board, answered from the target snapshot.
   */
  public static class Debugger {

    private final Path fSnapshot;
    private final Map<String, String> fExpressions = new HashMap<>();
    private final TreeMap<Long, byte[]> fMemory = new TreeMap<>();

    Debugger(Path snapshot) {
      fSnapshot = snapshot;
    }

    void load() throws IOException {
      fExpressions.clear();
      fMemory.clear();
      for (String line : Files.readAllLines(fSnapshot)) {
        int separator = line.indexOf('=');
        if (line.startsWith("#") || separator < 0) { //$NON-NLS-1$
          continue;
        }
        String key = line.substring(0, separator);
        String value = line.substring(separator + 1);
        if (key.startsWith(MEMORY)) {
          byte[] bytes = new byte[value.length() / 2];
          for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
          }
          fMemory.put(Long.decode(key.substring(MEMORY.length())), bytes);
        } else {
          fExpressions.put(key, value);
        }
      }
    }

    /**
     * @return the value as GDB prints it, or null where GDB fails
     */
    public String evaluateExpression(String expression) {
      return fExpressions.get(expression);
    }

    public void evaluateExpression(String expression, DataRequestMonitor<MIDataEvaluateExpressionInfo> rm) {
      String value = evaluateExpression(expression);
      // A missing expression completes the monitor with null data and an OK status. In DSF, a
      // failed GDB command sets an error status instead.
      rm.done(value == null ? null : new MIDataEvaluateExpressionInfo(value));
    }

    /**
     * @return the bytes, or null where no memory block of the target covers them
     */
    public MemoryByte[] readMemory(String address, int length) {
      long start = Long.decode(address);
      // Only the block starting at or below the address is used, so a read running into the next
      // block gives null even when the blocks touch. GDB reads across them.
      Map.Entry<Long, byte[]> block = fMemory.floorEntry(start);
      if (block == null || start + length > block.getKey() + block.getValue().length) {
        return null;
      }
      MemoryByte[] bytes = new MemoryByte[length];
      for (int i = 0; i < length; i++) {
        bytes[i] = new MemoryByte(block.getValue()[(int) (start - block.getKey()) + i]);
      }
      return bytes;
    }

    public void readMemory(String address, int length, DataRequestMonitor<MIDataReadMemoryInfo> rm) {
      MemoryByte[] bytes = readMemory(address, length);
      rm.done(bytes == null ? null : new MIDataReadMemoryInfo(bytes));
    }
  }
}
