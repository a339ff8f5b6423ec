/*
 * Replacement of the maker's printing library (stand-in written from its callers).
 */
package com.patrikdufresne.printing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The content of a printed document: a title and subtitle repeated at the top of every page, then
 * headings, lines of text and tables in order, with page breaks. The renderer adds a page where
 * the content does not fit.
 */
public class PrintDocument {

  /**
   * A table: the column names and rows of cells. A cell may hold several lines.
   */
  public static class Table {

    private final String[] columns;

    private final List<String[]> rows = new ArrayList<String[]>();

    Table(String[] columns) {
      this.columns = columns;
    }

    public void addRow(String... cells) {
      rows.add(cells);
    }

    public List<String> getColumns() {
      return Arrays.asList(columns);
    }

    public List<String[]> getRows() {
      return rows;
    }
  }

  /** Item kinds. */
  static final int HEADING = 0, TEXT = 1, TABLE = 2, PAGE_BREAK = 3;

  /**
   * One item of the content: a kind with its text or its table.
   */
  static class Item {
    final int kind;
    final Object value;

    Item(int kind, Object value) {
      this.kind = kind;
      this.value = value;
    }
  }

  private final String title;

  private final String subTitle;

  private boolean landscape;

  final List<Item> items = new ArrayList<Item>();

  /**
   * @param subTitle
   *          the second line of the page header, or null.
   */
  public PrintDocument(String title, String subTitle) {
    this.title = title;
    this.subTitle = subTitle;
  }

  public String getTitle() {
    return title;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public boolean isLandscape() {
    return landscape;
  }

  public void setLandscape(boolean landscape) {
    this.landscape = landscape;
  }

  public void addHeading(String text) {
    items.add(new Item(HEADING, text));
  }

  public void addText(String text) {
    items.add(new Item(TEXT, text));
  }

  /**
   * Add a table with the given columns and return it to add its rows.
   */
  public Table addTable(String... columns) {
    Table table = new Table(columns);
    items.add(new Item(TABLE, table));
    return table;
  }

  /**
   * Start a new page (no blank page at the start of the document).
   */
  public void newPage() {
    items.add(new Item(PAGE_BREAK, null));
  }

  /**
   * Return the tables of the document in order.
   */
  public List<Table> getTables() {
    List<Table> tables = new ArrayList<Table>();
    for (Item item : items) {
      if (item.kind == TABLE) {
        tables.add((Table) item.value);
      }
    }
    return tables;
  }

  /**
   * Return the headings and lines of text in order.
   */
  public List<String> getTexts() {
    List<String> texts = new ArrayList<String>();
    for (Item item : items) {
      if (item.kind == HEADING || item.kind == TEXT) {
        texts.add((String) item.value);
      }
    }
    return texts;
  }
}
