/*
 * Replacement of the maker's printing library (stand-in written from its callers). A plain
 * stand-in: one renderer draws the document on a printer's pages or on preview images.
 */
package com.patrikdufresne.printing;

import com.patrikdufresne.printing.PrintDocument.Item;
import com.patrikdufresne.printing.PrintDocument.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Lays a document out on pages and sends them to a printer or to a preview window.
 */
class PrintSupport {

  private static final int FLAGS = SWT.DRAW_DELIMITER | SWT.DRAW_TRANSPARENT;

  private PrintSupport() {
    // Static helpers.
  }

  /**
   * Lay the document out on pages of the area and draw the page asked for (none for -1).
   * 
   * @param device
   *          the device of the GC (a printer GC answers the display to getDevice()).
   * @return the number of pages.
   */
  static int render(PrintDocument doc, Device device, GC gc, Rectangle area, int pageToDraw) {
    Point dpi = device.getDPI();
    Font titleFont = new Font(device, "Sans", 14, SWT.BOLD);
    Font boldFont = new Font(device, "Sans", 10, SWT.BOLD);
    Font font = new Font(device, "Sans", 9, SWT.NORMAL);
    Color shade = new Color(device, 225, 225, 225);
    // A pad of 3 points.
    int pad = dpi.y / 24;
    int bottom = area.y + area.height;
    try {
      Layout l = new Layout(gc, area, pageToDraw);
      l.header(doc, titleFont, font, pad);
      for (Item item : doc.items) {
        if (item.kind == PrintDocument.PAGE_BREAK) {
          if (l.y > l.top) {
            l.page++;
            l.header(doc, titleFont, font, pad);
          }
        }
        else if (item.kind != PrintDocument.TABLE) {
          gc.setFont(item.kind == PrintDocument.HEADING ? boldFont : font);
          String text = (String) item.value;
          int h = gc.textExtent(text, FLAGS).y;
          if (l.y + h > bottom && l.y > l.top) {
            l.page++;
            l.header(doc, titleFont, font, pad);
          }
          if (l.drawing()) {
            gc.drawText(text, area.x, l.y, FLAGS);
          }
          l.y += h + pad;
        }
        else {
          Table table = (Table) item.value;
          int[] widths = columnWidths(gc, table, area.width, boldFont, font, pad);
          String[] columns = table.getColumns().toArray(new String[0]);
          l.row(columns, widths, boldFont, shade, pad);
          for (String[] row : table.getRows()) {
            gc.setFont(font);
            if (l.y + rowHeight(gc, row, pad) > bottom && l.y > l.top) {
              l.page++;
              l.header(doc, titleFont, font, pad);
              l.row(columns, widths, boldFont, shade, pad);
            }
            l.row(row, widths, font, null, pad);
          }
          l.y += pad * 2;
        }
      }
      return l.page + 1;
    }
    finally {
      titleFont.dispose();
      boldFont.dispose();
      font.dispose();
      shade.dispose();
    }
  }

  /**
   * The position of the layout: the page and the top of the next item on it.
   */
  private static class Layout {
    final GC gc;
    final Rectangle area;
    final int pageToDraw;
    int page;
    int y;
    /** The top of the content, below the header. */
    int top;

    Layout(GC gc, Rectangle area, int pageToDraw) {
      this.gc = gc;
      this.area = area;
      this.pageToDraw = pageToDraw;
    }

    boolean drawing() {
      return page == pageToDraw;
    }

    /** Start the page with the title, the subtitle and a line. */
    void header(PrintDocument doc, Font titleFont, Font font, int pad) {
      y = area.y;
      for (String text : new String[] { doc.getTitle(), doc.getSubTitle() }) {
        if (text != null) {
          gc.setFont(text == doc.getTitle() ? titleFont : font);
          if (drawing()) {
            gc.drawText(text, area.x, y, FLAGS);
          }
          y += gc.textExtent(text, FLAGS).y + pad;
        }
      }
      if (drawing()) {
        gc.drawLine(area.x, y, area.x + area.width, y);
      }
      top = y += pad * 3;
    }

    /** Draw a row of cells with their borders. */
    void row(String[] cells, int[] widths, Font font, Color background, int pad) {
      gc.setFont(font);
      int h = rowHeight(gc, cells, pad);
      int x = area.x;
      for (int i = 0; i < widths.length; i++) {
        if (drawing()) {
          if (background != null) {
            gc.setBackground(background);
            gc.fillRectangle(x, y, widths[i], h);
          }
          gc.drawRectangle(x, y, widths[i], h);
          if (i < cells.length && cells[i] != null) {
            gc.setClipping(x, y, widths[i], h);
            gc.drawText(cells[i], x + pad, y + pad, FLAGS);
            gc.setClipping((Rectangle) null);
          }
        }
        x += widths[i];
      }
      y += h;
    }
  }

  private static int rowHeight(GC gc, String[] cells, int pad) {
    int h = gc.getFontMetrics().getHeight();
    for (String cell : cells) {
      if (cell != null) {
        h = Math.max(h, gc.textExtent(cell, FLAGS).y);
      }
    }
    return h + pad * 2;
  }

  /**
   * Return the widths of the columns: each as wide as its widest cell, then filling the width.
   */
  private static int[] columnWidths(GC gc, Table table, int width, Font boldFont, Font font, int pad) {
    int n = table.getColumns().size();
    int[] widths = new int[n];
    List<String[]> rows = new ArrayList<String[]>(table.getRows());
    rows.add(0, table.getColumns().toArray(new String[0]));
    int total = 0;
    for (int i = 0; i < n; i++) {
      for (String[] row : rows) {
        gc.setFont(row == rows.get(0) ? boldFont : font);
        if (i < row.length && row[i] != null) {
          widths[i] = Math.max(widths[i], gc.textExtent(row[i], FLAGS).x + pad * 2);
        }
      }
      widths[i] = Math.max(widths[i], pad * 4);
      total += widths[i];
    }
    // The space left is shared evenly; a table too wide shrinks in proportion.
    for (int i = 0; i < n; i++) {
      widths[i] = total <= width ? widths[i] + (width - total) / n : widths[i] * width / total;
    }
    return widths;
  }

  /**
   * Ask the printer and print the document on it. The printer chosen is kept in the store.
   * 
   * @return false if the user cancelled.
   */
  static boolean print(Shell shell, final PrintDocument doc, final String jobName, IRunnableContext context,
      IPreferenceStore store, String prefKey) {
    PrintDialog dialog = new PrintDialog(shell);
    PrinterData data = new PrinterData();
    String key = prefKey + ".printer";
    if (store != null && prefKey != null) {
      for (PrinterData d : Printer.getPrinterList()) {
        if (d.name.equals(store.getString(key))) {
          data = d;
        }
      }
    }
    data.orientation = doc.isLandscape() ? PrinterData.LANDSCAPE : PrinterData.PORTRAIT;
    dialog.setPrinterData(data);
    data = dialog.open();
    if (data == null) {
      return false;
    }
    if (store != null && prefKey != null && data.name != null) {
      store.setValue(key, data.name);
    }
    final Printer printer = new Printer(data);
    try {
      if (!printer.startJob(jobName)) {
        return false;
      }
      final GC gc = new GC(printer);
      try {
        // Half an inch of margin.
        Point dpi = printer.getDPI();
        Rectangle client = printer.getClientArea();
        final Rectangle area = new Rectangle(dpi.x / 2, dpi.y / 2, client.width - dpi.x, client.height - dpi.y);
        final int count = render(doc, printer, gc, area, -1);
        IRunnableWithProgress job = new IRunnableWithProgress() {

          @Override
          public void run(IProgressMonitor monitor) {
            monitor.beginTask(jobName, count);
            for (int i = 0; i < count; i++) {
              if (monitor.isCanceled()) {
                printer.cancelJob();
                return;
              }
              printer.startPage();
              render(doc, printer, gc, area, i);
              printer.endPage();
              monitor.worked(1);
            }
            printer.endJob();
            monitor.done();
          }
        };
        if (context != null) {
          context.run(false, true, job);
        }
        else {
          job.run(new NullProgressMonitor());
        }
      }
      catch (InvocationTargetException | InterruptedException e) {
        printer.cancelJob();
        throw new RuntimeException(e);
      }
      finally {
        gc.dispose();
      }
    }
    finally {
      printer.dispose();
    }
    return true;
  }

  /**
   * Open a window showing the pages of the document (letter pages at the screen's resolution, turned
   * for a landscape document).
   */
  static void preview(Shell parent, PrintDocument doc, String title) {
    final Shell shell = new Shell(parent, SWT.SHELL_TRIM);
    shell.setText(title);
    shell.setLayout(new FillLayout());
    ScrolledComposite scroll = new ScrolledComposite(shell, SWT.V_SCROLL | SWT.H_SCROLL);
    Composite pages = new Composite(scroll, SWT.NONE);
    pages.setLayout(new GridLayout());
    pages.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
    Point dpi = shell.getDisplay().getDPI();
    int w = dpi.x * 17 / 2, h = dpi.y * 11;
    if (doc.isLandscape()) {
      w = dpi.x * 11;
      h = dpi.y * 17 / 2;
    }
    Rectangle area = new Rectangle(dpi.x / 2, dpi.y / 2, w - dpi.x, h - dpi.y);
    final List<Image> images = new ArrayList<Image>();
    int count = 1;
    for (int i = 0; i < count; i++) {
      Image image = new Image(shell.getDisplay(), w, h);
      GC gc = new GC(image);
      gc.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
      gc.fillRectangle(0, 0, w, h);
      count = render(doc, shell.getDisplay(), gc, area, i);
      gc.dispose();
      images.add(image);
      new Label(pages, SWT.NONE).setImage(image);
    }
    shell.addDisposeListener(new DisposeListener() {

      @Override
      public void widgetDisposed(DisposeEvent e) {
        for (Image image : images) {
          image.dispose();
        }
      }
    });
    scroll.setContent(pages);
    pages.setSize(pages.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    scroll.getVerticalBar().setIncrement(dpi.y / 4);
    shell.setSize(w + 60, Math.min(h + 60, shell.getDisplay().getClientArea().height));
    shell.open();
  }
}
