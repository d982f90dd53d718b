/*
 * The example: a stand-in for STM32CubeIDE that opens one of the plug-in's views on a target snapshot.
 * It starts the Bundle-Activator of META-INF/MANIFEST.MF with a bundle whose entries are the project's
 * root (the working directory), creates the view that plugin.xml registers under the id, shows it
 * under its tool bar, starts a debug session on the snapshot and halts the target.
 *
 * Usage: CubeIdeExample VIEW_ID SNAPSHOT_FILE
 */
package com.st.stm32cube.ide.example;

import com.st.stm32cube.ide.mcu.debug.ui.views.DebugContextManager;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CubeIdeExample {

  private static AbstractUIPlugin fActivator;

  public static void main(String[] args) throws Exception {
    Display display = new Display();
    ViewPart view = open(display, args[0], Paths.get(args[1]));
    Shell shell = view.getSite().getShell();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    display.dispose();
  }

  /**
   * Opens the view registered under the id in a new window; with a snapshot, starts a debug session
   * on that target and halts it. Closing the window disposes the view and ends the session.
   */
  public static ViewPart open(Display display, String viewId, Path snapshot) throws Exception {
    Path root = Paths.get("").toAbsolutePath(); //$NON-NLS-1$
    if (fActivator == null) {
      Manifest manifest;
      try (InputStream in = Files.newInputStream(root.resolve("META-INF/MANIFEST.MF"))) { //$NON-NLS-1$
        manifest = new Manifest(in);
      }
      String activator = manifest.getMainAttributes().getValue("Bundle-Activator"); //$NON-NLS-1$
      fActivator = (AbstractUIPlugin) Class.forName(activator).getDeclaredConstructor().newInstance();
      fActivator.start((BundleContext) hostObject(new Class<?>[] { Bundle.class, BundleContext.class },
          (self, name, args) -> switch (name) {
            case "getBundle" -> self; //$NON-NLS-1$
            case "getEntry" -> Files.exists(root.resolve((String) args[0])) //$NON-NLS-1$
                ? root.resolve((String) args[0]).toUri().toURL() : null;
            default -> null;
          }));
    }

    Shell shell = new Shell(display);
    shell.setText(viewId);
    shell.setLayout(new GridLayout(1, false));
    ToolBarManager toolBarManager = new ToolBarManager(new ToolBar(shell, SWT.FLAT));
    Composite parent = new Composite(shell, SWT.NONE);
    parent.setLayout(new FillLayout());
    parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    ViewPart view = (ViewPart) Class.forName(viewClass(root, viewId)).getDeclaredConstructor().newInstance();
    view.init((IViewSite) hostObject(new Class<?>[] { IViewSite.class, IActionBars.class },
        (self, name, args) -> switch (name) {
          case "getActionBars" -> self; //$NON-NLS-1$
          case "getToolBarManager" -> toolBarManager; //$NON-NLS-1$
          case "getShell" -> shell; //$NON-NLS-1$
          case "getId" -> viewId; //$NON-NLS-1$
          default -> null;
        }));
    view.createPartControl(parent);
    toolBarManager.update(true);
    shell.addDisposeListener(e -> {
      view.dispose();
      DebugContextManager.endSession();
    });
    shell.setSize(1000, 300);
    shell.open();

    if (snapshot != null) {
      DebugContextManager.startSession(snapshot);
      DebugContextManager.suspend();
    }
    return view;
  }

  private static String viewClass(Path root, String viewId) throws Exception {
    NodeList views = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(root.resolve("plugin.xml").toFile()).getElementsByTagName("view"); //$NON-NLS-1$ //$NON-NLS-2$
    for (int i = 0; i < views.getLength(); i++) {
      Element view = (Element) views.item(i);
      if (view.getAttribute("id").equals(viewId)) { //$NON-NLS-1$
        return view.getAttribute("class"); //$NON-NLS-1$
      }
    }
    throw new IllegalArgumentException("No view " + viewId + " in plugin.xml"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  interface Answers {
    Object answer(Object self, String method, Object[] args) throws Exception;
  }

  /**
   * An object of the host's interfaces that answers as given, and every other call with nothing.
   */
  private static Object hostObject(Class<?>[] types, Answers answers) {
    return Proxy.newProxyInstance(CubeIdeExample.class.getClassLoader(), types, (proxy, method, args) -> {
      Object answer = answers.answer(proxy, method.getName(), args);
      if (answer != null) {
        return answer;
      } else if (method.getName().equals("equals")) { //$NON-NLS-1$
        return proxy == args[0];
      } else if (method.getName().equals("hashCode")) { //$NON-NLS-1$
        return System.identityHashCode(proxy);
      }
      // Calls not answered above give null, or false for boolean methods. Eclipse's real view site
      // instead returns its page, window and services.
      return method.getReturnType() == boolean.class ? false : null;
    });
  }
}
