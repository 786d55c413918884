/*
 * Lazily created singleton holding the application's icons. Each image is loaded once from the
 * class path when the instance is built. getInstance is synchronized so that concurrent first
 * calls still create a single instance.
 */
package model;

import javax.swing.ImageIcon;

public class MIcon
{
  private static MIcon instance = null;

  public final ImageIcon LOGIN                      = load("login.png");
  public final ImageIcon LOGOUT                     = load("logout.png");
  public final ImageIcon PIN_CHANGE                 = load("pin_change.png");
  public final ImageIcon PIN_UNLOCK                 = load("pin_unlock.png");
  public final ImageIcon PUK_CHANGE                 = load("puk_change.png");
  public final ImageIcon CERTIFICATE_EXPORT         = load("certificate_export.png");
  public final ImageIcon CERTIFICATE_SET_AS_DEFAULT = load("certificate_set_as_default.png");
  public final ImageIcon CERTIFICATE_IMPORT         = load("certificate_import.png");
  public final ImageIcon OBJECT_DELETE              = load("object_delete.png");

  public static synchronized MIcon getInstance()
  {
    if (MIcon.instance == null) MIcon.instance = new MIcon();
    return MIcon.instance;
  }

  protected ImageIcon load(String filename)
  {
    // The path is resolved from the class loader's root, so the images must be packaged under
    // model/resource/image.
    return new ImageIcon(getClass().getClassLoader().getResource("model/resource/image/" + filename));
  }
}
