/*
 * Base for objects found on a token. The constructor reads the object's class and label through
 * the PKCS#11 wrapper in the token's current session and keeps them with the handle.
 * fetchAttribute reads one attribute per call under the CPkcs11.class lock. toString shows the
 * label, or an empty string when there is none.
 */
package model.token;

import controller.CPkcs11;

import java.nio.charset.StandardCharsets;

import model.MToken;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MTokenObject
{
  protected long    handle;
  protected MToken  token;
  protected long    type;
  protected byte[]  label;

  public MTokenObject(long handle, MToken token)
    throws PKCS11Exception
  {
    this.handle = handle;
    this.token  = token;
    // Both attribute reads use the token's session handle, so a session must already be open.
    this.type   = fetchType(token.getSessionHandle(), handle);

    // The wrapper hands the label's bytes over as chars, one a byte; an empty label as null.
    char[]                  label       = (char[]) fetchAttribute(token.getSessionHandle(), handle, PKCS11Constants.CKA_LABEL).pValue;
    // ISO-8859-1 maps each char from 0 to 255 back to the same byte; for example, the chars 0xC3
    // and 0xA7 become the bytes C3 A7 unchanged.
    this.label  = label == null ? null : new String(label).getBytes(StandardCharsets.ISO_8859_1);
  }

  public static long fetchType(long sessionHandle, long objectHandle)
    throws PKCS11Exception
  {
    // CKA_CLASS is a CK_ULONG, so it is read back as a long.
    return fetchAttribute(sessionHandle, objectHandle, PKCS11Constants.CKA_CLASS).getLong();
  }

  protected static CK_ATTRIBUTE fetchAttribute(long sessionHandle, long objectHandle, long type)
    throws PKCS11Exception
  {
    // A template holding only the type and no value asks the library to fill that attribute in.
    CK_ATTRIBUTE[]          template    = { new CK_ATTRIBUTE(type) };

    synchronized(CPkcs11.class) {
      CPkcs11.getWrapper().C_GetAttributeValue(sessionHandle, objectHandle, template);
    }

    return template[0];
  }

  /**
   * Uses the handles it is given rather than this object's own, so it can destroy any object in
   * the given session.
   */
  public void deleteObject(long sessionHandle, long objectHandle)
    throws PKCS11Exception
  {
    synchronized(CPkcs11.class) {
      CPkcs11.getWrapper().C_DestroyObject(sessionHandle, objectHandle);
    }
  }

  public long    getType() { return this.type; }
  public long    getHandle() { return this.handle; }
  public MToken  getToken() { return this.token; }
  public byte[]  getLabel() { return this.label; }

  /**
   * The label bytes are decoded with the platform's default charset.
   */
  public String toString() { return this.label == null ? "" : new String(this.label); }
}
