/*
 * Represents one PKCS#11 token, found by slot name, with at most one session handle (0 meaning
 * none), a login flag, a cached PIN and the list of objects read from it. Each call on the shared
 * CPkcs11 wrapper runs inside synchronized(CPkcs11.class), so calls from different threads or
 * tokens do not interleave on that wrapper. loadObjects, login and getObjectValue open the session
 * when needed, and closeSession or shutdown release it. loadObjects sorts each found object by
 * class into a typed wrapper, and then certificates are marked as default when their label matches
 * defaultCertificateLabel.
 */
package model;

import controller.Application;
import controller.CPkcs11;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.LongStream;

import model.token.MTokenCertificate;
import model.token.MTokenData;
import model.token.MTokenObject;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MToken
{
  protected CK_TOKEN_INFO         tokenInfo;
  protected long                  slotID;
  /**
   * 0 is the "no session" marker that isSessionOpen and closeSession check.
   */
  protected long                  sessionHandle = 0;
  protected ArrayList<MTokenObject> objects;
  /**
   * Compared byte by byte with each certificate's label; null means no default has been chosen.
   */
  protected byte[]                defaultCertificateLabel = null;
  protected boolean               loggedIn = false;
  /**
   * Final and true, so login always keeps the PIN until logout.
   */
  public final boolean            cachePin = true;
  protected String                pin = null;

  public MToken(String slotName)
    throws PKCS11Exception
  {
    this.slotID     = CPkcs11.getSlotID(slotName);
    this.tokenInfo  = CPkcs11.getTokenInfo(this.slotID);
    this.objects    = new ArrayList<MTokenObject>();
  }

  public void            setDefaultCertificateLabel(byte[] label) { 
    this.defaultCertificateLabel = label; 
    this.refreshCertificatesDefaultness(); 
  }

  protected void         refreshCertificatesDefaultness()
  {
    MTokenCertificate       certificateObject = null;

    // With no default label, the certificates keep whatever default flags they already have.
    if(this.defaultCertificateLabel == null) return;

    for(int i = 0; i < this.objects.size(); i++) {
      if(this.objects.get(i).getType() == PKCS11Constants.CKO_CERTIFICATE) {
        certificateObject = ((MTokenCertificate) this.objects.get(i));
        // Each certificate whose label matches exactly is marked default and all others are
        // cleared, so two certificates with the same label would both be marked.
        certificateObject.setDefault(Arrays.equals(certificateObject.getLabel(), this.defaultCertificateLabel));
      }
    }
  }

  public ArrayList<MTokenObject> getObjects() { return this.objects; }
  public CK_TOKEN_INFO   getTokenInfo() { return this.tokenInfo; }

  public String          getCachedPin() { return this.pin; }
  public long            getSessionHandle() { return this.sessionHandle; }

  public void closeSession()
  {
    if(!this.isSessionOpen()) return;

    PKCS11                  wrapper     = CPkcs11.getWrapper();

    try {
      synchronized(CPkcs11.class) {
        wrapper.C_CloseSession(this.sessionHandle);
      }
      // The handle is reset only when closing succeeds. After an exception it stays nonzero, and
      // isSessionOpen still reports an open session.
      this.sessionHandle = 0;
    } catch (PKCS11Exception e) {
      e.printStackTrace();
    }

  }

  public void shutdown()
  {
    this.closeSession();
  }

  public void openSession()
    throws PKCS11Exception
  {
    if (this.isSessionOpen()) return;

    PKCS11                  wrapper     = CPkcs11.getWrapper();

    synchronized(CPkcs11.class) {
      // Opens a serial read-write session with no notify callback; the returned handle is used by
      // all later calls.
      this.sessionHandle = wrapper.C_OpenSession(this.slotID, PKCS11Constants.CKF_SERIAL_SESSION
        | PKCS11Constants.CKF_RW_SESSION, null, null);

      Application.logger.fine("pkcs11 session opened");
    }
  }

  public boolean isSessionOpen()
  {
    if (this.sessionHandle != 0) return true;
    return false;
  }

  public void refresh()
  {
    try { 
      tokenInfo = CPkcs11.getTokenInfo(this.slotID);
      this.loadObjects();
    } catch (PKCS11Exception e) { 
      e.printStackTrace(); 
    }
  }

  public void loadObjects()
    throws PKCS11Exception
  {    
    this.openSession();

    final PKCS11  wrapper     = CPkcs11.getWrapper();

    final CPkcs11.Templates templates = new CPkcs11.Templates();
    // Batch size for C_FindObjects: 60 matching objects arrive as 25, 25 and 10, then an empty
    // array ends the loop.
    long maxObjNum            = 25;
    long[] objectHandles      = new long[0];
    long[] foundHandles       = null;
    synchronized (CPkcs11.class) {
      // Init, the fetch loop and Final run under one lock, so no other wrapper call can run on the
      // shared wrapper in the middle of this search.
      wrapper.C_FindObjectsInit(this.sessionHandle, templates.tokenTemplate);

      while ((foundHandles = wrapper.C_FindObjects(this.sessionHandle, maxObjNum)).length > 0) {
        // Each batch is appended by copying into a new array.
        objectHandles         = LongStream.concat(LongStream.of(objectHandles), LongStream.of(foundHandles)).toArray();
      }

      wrapper.C_FindObjectsFinal(this.sessionHandle);
    }

    long    cardObjectType  = 0;
    MTokenObject      cardObject      = null;
    // The list is cleared only after the search has succeeded, so a failed search leaves the
    // previous objects in place.
    this.objects.clear();
    for (int i = 0; i < objectHandles.length; i++) {
      cardObject = null;
      // An object whose class can't be read is logged and skipped.
      try { cardObjectType = MTokenObject.fetchType(this.sessionHandle, objectHandles[i]); } 
      catch (PKCS11Exception e1) { e1.printStackTrace(); continue; }

      // Object classes other than these five leave cardObject null and are not added.
      if(cardObjectType == PKCS11Constants.CKO_PRIVATE_KEY) { 
        cardObject = new MTokenPrivateKey(objectHandles[i], this);
      } else if(cardObjectType == PKCS11Constants.CKO_PUBLIC_KEY) { 
        cardObject = new MTokenPublicKey(objectHandles[i], this);
      } else if(cardObjectType == PKCS11Constants.CKO_SECRET_KEY) { 
        cardObject = new MTokenSecretKey(objectHandles[i], this);
      } else if(cardObjectType == PKCS11Constants.CKO_CERTIFICATE) { 
        cardObject = new MTokenCertificate(objectHandles[i], this);
      } else if(cardObjectType == PKCS11Constants.CKO_DATA) { 
        cardObject = new MTokenData(objectHandles[i], this);
      }

      if(cardObject != null) { objects.add(cardObject); }
    }

    // Applies the stored default label again to the newly built certificate objects.
    this.refreshCertificatesDefaultness();
  }

  public boolean              isLoggedIn() { return this.loggedIn; }

  public void logout() throws PKCS11Exception
  {
    // Calling logout when not logged in does nothing and makes no wrapper call.
    if(!this.isLoggedIn()) return;

    PKCS11                  wrapper     = CPkcs11.getWrapper();

    synchronized(CPkcs11.class) {
      wrapper.C_Logout(this.sessionHandle);
    }

    this.loggedIn = false;
    this.pin = null;
  }

  public void login(String pin) throws PKCS11Exception
  {    
    openSession();

    PKCS11                  wrapper     = CPkcs11.getWrapper();

    synchronized(CPkcs11.class) {
      // Cleared before the call, so if C_Login throws, the token stays marked as logged out.
      this.loggedIn = false;
      wrapper.C_Login(this.sessionHandle, PKCS11Constants.CKU_USER, pin.toCharArray());
      this.loggedIn = true;
    }


    // The PIN is stored only after C_Login returns without throwing.
    if(this.cachePin) this.pin = pin;
  }

  public byte[] getObjectValue(MTokenObject cardObject) 
    throws PKCS11Exception 
  {
    PKCS11                  wrapper     = CPkcs11.getWrapper();

    CK_ATTRIBUTE[]          valueTemplate = new CK_ATTRIBUTE[1];
    valueTemplate[0] = new CK_ATTRIBUTE();
    valueTemplate[0].type = PKCS11Constants.CKA_VALUE;

    this.openSession();

    synchronized(CPkcs11.class) {
      // A failed read is logged and pValue is set to null, so the caller gets null instead of an
      // exception.
      try { wrapper.C_GetAttributeValue(this.sessionHandle, cardObject.getHandle(), valueTemplate); } 
      catch(Exception ex) { 
        valueTemplate[0].pValue = null;
        ex.printStackTrace();
      }
    }

    return (byte[]) valueTemplate[0].pValue;
  }
}
