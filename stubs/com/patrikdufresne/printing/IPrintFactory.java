/*
 * Replacement of the maker's printing library (stand-in written from its callers).
 */
package com.patrikdufresne.printing;

/**
 * Builds the document to print or preview from the data it was given (see
 * {@link PrintAction#initFactory(IPrintFactory)}).
 */
public interface IPrintFactory {

  /**
   * Return a new document made of the factory's current data.
   */
  PrintDocument createDocument();
}
