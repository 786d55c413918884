/*
 * Subtype of MTokenObject with no state of its own; construction reads class and label.
 */
package model.token;

import model.MToken;

import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MTokenSecretKey extends MTokenObject
{
  public MTokenSecretKey(long handle, MToken token) throws PKCS11Exception { super(handle, token); }
}
