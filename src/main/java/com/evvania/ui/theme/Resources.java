package com.evvania.ui.theme;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Gives the images and fonts of the program. An image key names a PNG file of the images folder,
 * with or without the "Resources." prefix and the ".png" ending.
 */
public class Resources {

  private static final String PREFIX = "Resources.";

  private static final String WEEK_TITLE_FONT = "Resources.weekTitleFont";

  private static ImageRegistry registry;

  private Resources() {
    // Static helpers.
  }

  /**
   * Return the descriptor of the image file named by the key.
   */
  public static ImageDescriptor getImageDescriptor(String key) {
    String name = key.startsWith(PREFIX) ? key.substring(PREFIX.length()) : key;
    if (!name.endsWith(".png")) {
      name = name + ".png";
    }
    return ImageDescriptor.createFromFile(Resources.class, "images/" + name);
  }

  /**
   * Return the image named by the key. It is shared: the caller must not dispose it.
   */
  public static Image getImage(String key) {
    if (registry == null) {
      registry = new ImageRegistry();
    }
    if (registry.getDescriptor(key) == null) {
      registry.put(key, getImageDescriptor(key));
    }
    return registry.get(key);
  }

  /**
   * Return the bold and larger font of the week titles.
   */
  public static Font getWeekTitleFont() {
    if (!JFaceResources.getFontRegistry().hasValueFor(WEEK_TITLE_FONT)) {
      FontDescriptor desc = JFaceResources.getDefaultFontDescriptor().setStyle(SWT.BOLD).increaseHeight(4);
      JFaceResources.getFontRegistry().put(WEEK_TITLE_FONT, desc.getFontData());
    }
    return JFaceResources.getFontRegistry().get(WEEK_TITLE_FONT);
  }
}
