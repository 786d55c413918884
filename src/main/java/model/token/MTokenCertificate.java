/*
 * A token object whose stored value is also parsed as an X.509 certificate. The constructor reads
 * the value through MToken. A missing value or a parse failure leaves the certificate null, which
 * isFetched reports. toString prefers the subject's common name and falls back to the label. The
 * default flag is set from outside through setDefault.
 */
package model.token;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import model.MToken;

import sun.security.pkcs11.wrapper.PKCS11Exception;

public class MTokenCertificate extends MTokenObject
{
  protected X509Certificate certificate = null;
  protected boolean         isDefault   = false;

  public MTokenCertificate(long handle, MToken token)
    throws PKCS11Exception
  {
    super(handle, token);

    byte[]                  value       = token.getObjectValue(this);
    if (value == null) return;

    try {
      this.certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
        .generateCertificate(new ByteArrayInputStream(value));
    } catch (CertificateException e) {
      // A parse failure is only printed; the object still exists, with no certificate.
      e.printStackTrace();
    }
  }

  public X509Certificate get() { return this.certificate; }
  public boolean isFetched() { return this.certificate != null; }

  public boolean isDefault() { return this.isDefault; }
  public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

  /**
   * The subject's common name, else the label.
   */
  public String toString()
  {
    if (!this.isFetched()) return super.toString();

    try {
      // The subject name is split into RDNs, and a CN among them is returned; for example,
      // "CN=Test,O=Org" shows "Test".
      for (Rdn rdn : new LdapName(this.certificate.getSubjectX500Principal().getName()).getRdns()) {
        if (rdn.getType().equalsIgnoreCase("CN")) return rdn.getValue().toString();
      }
    } catch (InvalidNameException e) {}

    return super.toString();
  }
}
