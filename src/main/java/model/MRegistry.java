/*
 * A single shared key/value store of runtime configuration, created on first use by getInstance
 * and filled by the constructor with the language, log level, admin flag, file names and base
 * paths that depend on the operating system. Values are stored as plain Objects, and the typed
 * getters cast them back, so each key must hold the type its getter expects. The path getters join
 * a stored base path and file name with CUtil's separator. log and printEnv write every registry
 * entry and every environment variable to the application logger at config level.
 */
package model;

import com.sun.jna.Platform;

import controller.Application;
import controller.CUtil;

import java.util.HashMap;
import java.util.Iterator;

public class MRegistry
{
  /**
   * Set once by getInstance and shared by all callers afterwards.
   */
  private static MRegistry instance = null;

  /**
   * Untyped values: getLogLevel unboxes an Integer and getAdminMode casts to Boolean, so storing
   * another type under those keys through set makes the getter throw ClassCastException.
   */
  protected HashMap<String, Object> storage = new HashMap<String, Object>();

  public void set(String key, Object value) { this.storage.put(key, value); }
  public Object get(String key) { return this.storage.get(key); }

  protected MRegistry()
  {
    set("language", MLanguage.getDefaultLanguage());
    set("log.level", 0);
    set("log.filename", "akia.log");
    set("user.config.filename", "akia.ini");
    set("admin.mode", false);

    // Windows paths come from the windir and USERPROFILE environment variables; other systems use
    // a fixed library directory and HOME.
    if ( Platform.isWindows() ) {
      set("library.basepath", System.getenv("windir") + CUtil.getPathSeparator() + "system32");
      set("library.pkcs11.filename", "akisp11.dll");
      set("log.basepath", System.getenv("USERPROFILE"));
      set("user.config.basepath", System.getenv("USERPROFILE"));
    } else {
      set("library.basepath", "/usr/lib");
      set("library.pkcs11.filename", "libakisp11.so");
      set("log.basepath", System.getenv("HOME"));
      set("user.config.basepath", System.getenv("HOME"));
    }
  }

  public String getLogFilePath()
  {
    // With log.basepath "/home/u", separator "/" and the default file name, this gives
    // "/home/u/akia.log".
    return (String) get("log.basepath") + CUtil.getPathSeparator() + (String) get("log.filename");
  }

  public String getPkcs11LibraryPath()
  {
    return (String) get("library.basepath") + CUtil.getPathSeparator() + 
      (String) get("library.pkcs11.filename");
  }

  public void setLanguage(MLanguage language) { set("language", language); }
  public MLanguage getLanguage() { return (MLanguage) get("language"); }

  public void setLogLevel(int logLevel) { set("log.level", logLevel); }
  /**
   * Unboxing throws NullPointerException if log.level was ever set to null.
   */
  public int getLogLevel() { return (Integer) get("log.level"); }

  public void setAdminMode(boolean adminMode) { set("admin.mode", adminMode); }
  public Boolean getAdminMode() { return (Boolean) get("admin.mode"); }

  public void setLogBasepath(String logBasepath) { 
    // A null argument is ignored, so the base path set in the constructor stays in place.
    if(logBasepath == null) return;

    set("log.basepath", logBasepath); 
  }

  /**
   * Synchronized so that two threads calling first at the same time still create only one
   * instance.
   */
  public static synchronized MRegistry getInstance()
  {
    if (MRegistry.instance == null) { MRegistry.instance = new MRegistry(); }
    return MRegistry.instance;
  }

  /**
   * Forces construction so the defaults are stored before anything reads them.
   */
  public static void init() { getInstance(); }

  public void log()
  {
    Iterator<String> it = this.storage.keySet().iterator();
    String key; String value;

    while(it.hasNext()) {
      key = it.next();
      // HashMap gives no fixed order, so entries appear in arbitrary order; a null value would
      // throw here.
      value = this.storage.get(key).toString();

      Application.logger.config("registry." + key + " = " + value);
    }
  }

  public void printEnv()
  {
    Iterator<String> it = System.getenv().keySet().iterator();
    String key; String value;

    while (it.hasNext()) {
      key = it.next();
      // getenv() is fetched again for each key.
      value = System.getenv().get(key);

      Application.logger.config("environment." + key + " = " + value);
    }
  }
}
