/*
 * Stand-in for STM32CubeIDE's SWTResourceManager (ST's host is not to be had): system colours,
 * and the images of a bundle's icons/ folder, cached until the bundle's images are disposed.
 */
package com.st.stm32cube.ide.common.ui.oss.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class SWTResourceManager {

  private static final Map<Bundle, Map<String, Image>> fImages = new HashMap<>();

  public static Color getColor(int systemColorID) {
    return Display.getCurrent().getSystemColor(systemColorID);
  }

  public static Image getImage(Bundle bundle, String path) {
    return fImages.computeIfAbsent(bundle, b -> new HashMap<>()).computeIfAbsent(path,
        p -> ImageDescriptor.createFromURL(bundle.getEntry("icons/" + p)).createImage()); //$NON-NLS-1$
  }

  public static void dispose(Bundle bundle) {
    Map<String, Image> images = fImages.remove(bundle);
    if (images != null) {
      images.values().forEach(Image::dispose);
    }
  }
}
