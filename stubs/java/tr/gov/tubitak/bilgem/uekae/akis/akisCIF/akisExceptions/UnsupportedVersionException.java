// Stand-in: the one class of the card maker's card-interface library that the program names (it
// only appears in throws clauses). The library itself can't be had; nothing else of it is called.
package tr.gov.tubitak.bilgem.uekae.akis.akisCIF.akisExceptions;

public class UnsupportedVersionException extends Exception {
}
