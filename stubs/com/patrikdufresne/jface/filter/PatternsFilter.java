/*
 * Replacement of the maker's jface library (written from its callers).
 */
package com.patrikdufresne.jface.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Selects the texts matching one of a list of comma-separated patterns, ignoring case. A text
 * matches a pattern when it contains it; '*' in a pattern stands for any characters. Without any
 * pattern every text is selected.
 */
public class PatternsFilter {

  private final List<Pattern> patterns;

  private PatternsFilter(List<Pattern> patterns) {
    this.patterns = patterns;
  }

  /**
   * Create a filter from comma-separated patterns, e.g. "vacances, vaco".
   */
  public static PatternsFilter create(String patterns) {
    List<Pattern> list = new ArrayList<Pattern>();
    for (String pattern : (patterns == null ? "" : patterns).split(",")) {
      pattern = pattern.trim();
      if (!pattern.isEmpty()) {
        list.add(Pattern.compile(Pattern.quote(pattern).replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
      }
    }
    return new PatternsFilter(list);
  }

  /**
   * Return true if the text matches one of the patterns.
   */
  public boolean select(String text) {
    if (patterns.isEmpty()) {
      return true;
    }
    for (Pattern pattern : patterns) {
      if (text != null && pattern.matcher(text).find()) {
        return true;
      }
    }
    return false;
  }
}
