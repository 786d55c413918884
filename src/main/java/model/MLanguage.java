/*
 * Holds a language code restricted to "tr" and "en", with "tr" as the default. The constructor
 * rejects any other code with IllegalArgumentException, and the display text comes from the
 * translation lookup.
 */
package model;

import controller.Application;

import java.util.Arrays;
import java.util.List;

public class MLanguage
{
  protected static final List<String> SUPPORTED = Arrays.asList("tr", "en");

  protected String code;

  public MLanguage(String code)
  {
    if (!isSupported(code)) throw new IllegalArgumentException("unsupported language: " + code);
    this.code = code;
  }

  public static boolean isSupported(String code) { return SUPPORTED.contains(code); }

  public static MLanguage getDefaultLanguage() { return new MLanguage("tr"); }

  public String getCode() { return this.code; }

  public String toString() { return Application.tr("language.name", this.code); }
}
