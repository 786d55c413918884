/*
 * Pairs one smart-card terminal with the MToken built for the card in it, and runs that token's
 * operations. refresh manages the lifecycle: it builds and loads a token when a card appears and
 * shuts it down when the card leaves. Every token method here assumes a token is present. PIN
 * changes use the token's own session, while unlocking the PIN and changing the PUK wrap the call
 * in a security-officer login and logout. Each direct wrapper call in this file holds the
 * CPkcs11.class lock, which CPkcs11 also takes, so these calls never overlap with one another.
 */
package model;

import controller.Application;
import controller.CPkcs11;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.util.Collections;
import java.util.HexFormat;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Constants;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MCardReader
{
  /** The label of the public data object that keeps the default certificate's label. */
  protected static final byte[] DEFAULT_CERTIFICATE_OBJECT_LABEL = "default.certificate".getBytes();

  /**
   * Supplies both the reader's name and the card-presence check, and stays fixed for the reader's
   * life.
   */
  protected CardTerminal  terminal;
  /**
   * Null while no recognized card is inserted; only refresh sets or clears it, and the token*
   * methods dereference it without a check.
   */
  protected MToken        token = null;

  public MCardReader(CardTerminal terminal) { this.terminal = terminal; }

  public String   getName() { return this.terminal.getName(); }
  public String   toString() { return this.getName(); }
  public MToken   getToken() { return this.token; }
  public boolean  isTokenPresent() { return this.token != null; }

  public boolean isCardPresent()
  {
    // A terminal error counts as no card, so the next refresh drops any token it holds.
    try { return this.terminal.isCardPresent(); }
    catch (CardException e) { return false; }
  }

  public boolean isRecognizedCardPresent() { return this.isCardPresent() && this.isTokenPresent(); }

  /**
   * Gives the reader its token when a card appears and drops it when the card goes. A card that
   * the library presents no token for, or no library at all, leaves the reader without a token.
   */
  public void refresh(Application application)
  {
    // Read once so that both branches judge the same presence state.
    boolean                 cardPresent = this.isCardPresent();

    // The null check on token keeps refresh from rebuilding the token on every call while the same
    // card stays in.
    if (cardPresent && this.token == null && CPkcs11.getWrapper() != null) {
      try {
        MToken newToken = new MToken(this.getName());
        newToken.loadObjects();
        // Assigned only after loadObjects succeeds, so a failure leaves the field null and the
        // next refresh tries again. If loading the default label then fails, the token stays
        // assigned and the failure is only logged.
        this.token = newToken;
        this.loadDefaultCertificateLabel();
      } catch (PKCS11Exception e) {
        Application.logger.fine("no token for " + this.getName() + ": " + e.getMessage());
      }
    } else if (!cardPresent && this.token != null) {
      // shutdown reads the old token, so the field is cleared only after it runs.
      this.shutdown();
      this.token = null;
    }
  }

  /**
   * Logs the token out before closing its session: sessions that the import's key store opened
   * would otherwise keep the token logged in.
   */
  public void shutdown()
  {
    if (this.token == null) return;

    // A failed logout is only logged, so the session below is still closed.
    try { this.token.logout(); }
    catch (PKCS11Exception e) { Application.logger.fine("logout on shutdown: " + e.getMessage()); }
    this.token.shutdown();
  }

  public void tokenLogin(String pin) throws PKCS11Exception
  {
    // The object list is reloaded so it matches what the new login state exposes.
    this.token.login(pin);
    this.token.loadObjects();
  }

  public void tokenLogout() throws PKCS11Exception
  {
    this.token.logout();
    this.token.loadObjects();
  }

  public void tokenChangePin(String oldPin, String newPin) throws PKCS11Exception
  {
    // With no user logged in, C_SetPIN in PKCS#11 changes the normal user's PIN, so only an open
    // session is needed here.
    this.token.openSession();
    CPkcs11.C_SetPIN(this.token.getSessionHandle(), oldPin, newPin);
  }

  public void tokenUnlockPin(String puk, String newPin) throws PKCS11Exception
  {
    // The security officer logs in with the PUK. soLogout runs in finally, so a failed C_InitPIN
    // never leaves that login behind.
    this.soLogin(puk);
    try { CPkcs11.C_InitPIN(this.token.getSessionHandle(), newPin); }
    finally { this.soLogout(); }
  }

  public void tokenChangePuk(String oldPuk, String newPuk) throws PKCS11Exception
  {
    this.soLogin(oldPuk);
    // With the security officer logged in, C_SetPIN changes that officer's PIN, which here is the
    // PUK.
    try { CPkcs11.C_SetPIN(this.token.getSessionHandle(), oldPuk, newPuk); }
    finally { this.soLogout(); }
  }

  protected void soLogin(String puk) throws PKCS11Exception
  {
    this.token.openSession();

    synchronized(CPkcs11.class) {
      // Logs in as CKU_SO on the token's session. This is the login that soLogout ends.
      CPkcs11.getWrapper().C_Login(this.token.getSessionHandle(), PKCS11Constants.CKU_SO, puk.toCharArray());
    }
  }

  protected void soLogout() throws PKCS11Exception
  {
    synchronized(CPkcs11.class) {
      CPkcs11.getWrapper().C_Logout(this.token.getSessionHandle());
    }
  }

  /**
   * Writes the PKCS#12 file's private key and certificate chain to the logged-in token under the
   * label, through the JDK's PKCS#11 key store on the same library and slot; its key store labels
   * the certificate, and the configured import attributes the private key.
   */
  public void tokenImportCertificate(String label, String path, String password) throws Exception
  {
    KeyStore                pfx         = KeyStore.getInstance("PKCS12");
    FileInputStream         stream      = new FileInputStream(path);

    try { pfx.load(stream, password.toCharArray()); }
    finally { stream.close(); }

    String                  alias       = null;
    for (String name : Collections.list(pfx.aliases())) {
      // With several key entries in the file, the last one enumerated is used.
      if (pfx.isKeyEntry(name)) alias = name;
    }
    if (alias == null) throw new Exception("no private key in " + path);

    // The key is read with the same password that opened the file.
    Key                     key         = pfx.getKey(alias, password.toCharArray());
    long[]                  slots;
    synchronized(CPkcs11.class) {
      slots = CPkcs11.getWrapper().C_GetSlotList(false);
    }
    // Turns the token's slot ID into its position in the full slot list; for example, slots {0, 3,
    // 7} with slotID 7 give index 2, passed on as slotListIndex.
    int                     slotIndex   = 0;
    while (slots[slotIndex] != this.token.slotID) slotIndex++;

    // The label is written as hex so that any bytes survive the configuration syntax; for example,
    // the label "ab" becomes CKA_LABEL = 0h6162.
    KeyStore                card        = KeyStore.getInstance("PKCS11", Security.getProvider("SunPKCS11")
      .configure("--name=card\nlibrary=" + MRegistry.getInstance().getPkcs11LibraryPath()
        + "\nslotListIndex=" + slotIndex + "\nattributes(import,CKO_PRIVATE_KEY,*) = {\n CKA_LABEL = 0h"
        + HexFormat.of().formatHex(label.getBytes()) + "\n}"));

    // Loading logs this key store in with the PIN cached on the token.
    card.load(null, this.token.getCachedPin().toCharArray());
    card.setKeyEntry(label, key, null, pfx.getCertificateChain(alias));
  }

  /**
   * Keeps the default certificate's label in one public data object on the card, replaced on each
   * call.
   */
  public boolean PKCS15_setDefaultCertificateLabel(byte[] label) throws PKCS11Exception
  {
    PKCS11                  wrapper     = CPkcs11.getWrapper();
    long                    session     = this.token.getSessionHandle();
    CK_ATTRIBUTE[]          template    = {
      new CK_ATTRIBUTE(PKCS11Constants.CKA_CLASS, PKCS11Constants.CKO_DATA),
      new CK_ATTRIBUTE(PKCS11Constants.CKA_TOKEN, true),
      new CK_ATTRIBUTE(PKCS11Constants.CKA_PRIVATE, false),
      new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, DEFAULT_CERTIFICATE_OBJECT_LABEL),
      new CK_ATTRIBUTE(PKCS11Constants.CKA_VALUE, label)
    };

    synchronized(CPkcs11.class) {
      // The old objects are destroyed and the new one is created within one hold of the lock, so
      // no other locked wrapper call can run in between. The nested lock in
      // findDefaultCertificateObjects is reentrant.
      for (long handle : this.findDefaultCertificateObjects()) wrapper.C_DestroyObject(session, handle);
      wrapper.C_CreateObject(session, template);
    }

    // The in-memory label changes only after the card write has succeeded. The method returns true
    // on every path that does not throw.
    this.token.setDefaultCertificateLabel(label);
    return true;
  }

  protected void loadDefaultCertificateLabel() throws PKCS11Exception
  {
    CK_ATTRIBUTE[]          value       = { new CK_ATTRIBUTE(PKCS11Constants.CKA_VALUE) };

    synchronized(CPkcs11.class) {
      long[]                handles     = this.findDefaultCertificateObjects();
      // With no object on the card, the token's default label is left as it was.
      if (handles.length == 0) return;
      // When several objects match, only the first one is read.
      CPkcs11.getWrapper().C_GetAttributeValue(this.token.getSessionHandle(), handles[0], value);
    }

    this.token.setDefaultCertificateLabel(value[0].getByteArray());
  }

  protected long[] findDefaultCertificateObjects() throws PKCS11Exception
  {
    PKCS11                  wrapper     = CPkcs11.getWrapper();
    long                    session     = this.token.getSessionHandle();
    CK_ATTRIBUTE[]          template    = {
      new CK_ATTRIBUTE(PKCS11Constants.CKA_CLASS, PKCS11Constants.CKO_DATA),
      new CK_ATTRIBUTE(PKCS11Constants.CKA_LABEL, DEFAULT_CERTIFICATE_OBJECT_LABEL)
    };

    synchronized(CPkcs11.class) {
      wrapper.C_FindObjectsInit(session, template);
      // One search returns at most 10 handles, so any further matches are neither deleted nor
      // read.
      long[]                handles     = wrapper.C_FindObjects(session, 10);
      // Ending the search frees the session to start another one.
      wrapper.C_FindObjectsFinal(session);
      return handles;
    }
  }
}
