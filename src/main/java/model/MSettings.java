/*
 * Holds the settings a user can change (language, log level and admin mode) and moves them between
 * a properties file and MRegistry. The file's location comes from the registry's user.config base
 * path and file name. loadFromFile and loadFromRegistry fill these fields, and saveToFile and
 * saveToRegistry copy them out. Every log level goes through setLogLevel, which limits it to 0–8.
 */
package model;

import controller.CUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class MSettings
{
  protected MLanguage language;
  protected int logLevel;
  /**
   * Starts false and is only ever set to true by loadFromFile.
   */
  protected boolean adminMode = false;

  public MSettings()
  {
    this.language = MLanguage.getDefaultLanguage();
    this.logLevel = 0;
  }

  protected String getFilePath()
  {
    String path     = (String) MRegistry.getInstance().get("user.config.basepath");
    String filename = (String) MRegistry.getInstance().get("user.config.filename");

    return path + CUtil.getPathSeparator() + filename;
  }

  public void loadFromFile()
    throws IOException
  {
    Properties      properties  = new Properties();

    try (FileInputStream stream = new FileInputStream(this.getFilePath())) {
      properties.load(stream);
    }

    // Admin mode is turned on when "um" parses to 100 or more. A smaller value does not clear a
    // flag that is already true, and a value that is not a number throws NumberFormatException.
    if(properties.containsKey("um") && Integer.parseInt(properties.getProperty("um")) >= 100) {
      this.setAdminMode(true);
    }

    // A missing log.level key makes parseInt(null) throw NumberFormatException, which leaves the
    // language unchanged.
    this.setLogLevel(Integer.parseInt(properties.getProperty("log.level")));

    // Any exception from building the language falls back to the default, so a bad language code
    // never stops the load.
    try { this.setLanguage(new MLanguage(properties.getProperty("language")));} 
    catch (Exception e) { this.setLanguage(MLanguage.getDefaultLanguage()); }
  }

  public void saveToFile()
    throws IOException
  {
    Properties      properties  = new Properties();

    // Only log level and language are written. FileOutputStream replaces the whole file, so other
    // keys that were in it, such as um, are not kept.
    properties.setProperty("log.level", Integer.toString(this.logLevel));
    properties.setProperty("language",  this.language.getCode());

    try (FileOutputStream stream = new FileOutputStream(this.getFilePath())) {
      properties.store(stream, "updated");
    }
  }

  public void loadFromRegistry()
  {
    this.setLanguage(MRegistry.getInstance().getLanguage());
    this.setLogLevel(MRegistry.getInstance().getLogLevel());
  }

  public void saveToRegistry()
  {
    // Admin mode is pushed to the registry but not read back by loadFromRegistry.
    MRegistry.getInstance().setLanguage(this.language);
    MRegistry.getInstance().setLogLevel(this.logLevel);
    MRegistry.getInstance().setAdminMode(this.adminMode);
  }

  public void setLanguage(MLanguage lang) { this.language = lang; }
  public MLanguage getLanguage() { return this.language; }

  public void setLogLevel(int pLogLevel) { 
    // Only 1 to 8 is kept. For example, 9 or -1 becomes 0, which isLoggingEnabled treats as off.
    if (pLogLevel > 0 && pLogLevel < 9) { 
      this.logLevel = pLogLevel;
    } else {
      this.logLevel = 0;
    }
  }

  public int getLogLevel() { return this.logLevel; }

  public boolean isLoggingEnabled() { if (this.logLevel != 0) return true; return false; }

  public boolean isAdminMode() { return this.adminMode; }
  public void setAdminMode(boolean adminMode) { this.adminMode = adminMode; }
}
