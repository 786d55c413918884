/*
 * Builds the main menu bar of general, card, certificate and help menus, with every item sending
 * its action command, such as "card/login", to the one listener given at construction. The card
 * and certificate items start disabled and are re-enabled by the refresh overload that matches the
 * selection: a card reader, a certificate or a key object. Each refresh first disables those
 * items, so states from an earlier selection never carry over. Settings, exit and about are never
 * touched and stay enabled.
 */
package view.skeleton;

import controller.Application;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import model.MCardReader;
import model.token.MTokenCertificate;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

public class ApplicationMenuBar extends JMenuBar {

    protected ActionListener listener;

    protected JMenu mGeneral;
    protected JMenuItem miSettings;
    protected JMenuItem miExit;
    protected JMenuItem miTest;

    protected JMenu mToken;
    protected JMenuItem miTokenLogin;
    protected JMenuItem miTokenLogout;
    protected JMenuItem miTokenPinChange;
    protected JMenuItem miTokenPinUnlock;
    protected JMenuItem miTokenPukChange;

    protected JMenu mCertificate;
    protected JMenuItem miCertificateExport;
    protected JMenuItem miCertificateSetAsDefault;
    protected JMenuItem miCertificateImport;

    protected JMenu mHelp;
    protected JMenuItem miHelpAbout;

    /**
     * The listener must be stored before init, since createMenuItem attaches it to each item; init
     * must run before setAllDisabled, whose items are null until then.
     */
    public ApplicationMenuBar(ActionListener al) {
        listener = al;
        init();
        setAllDisabled();
    }

    protected void init() {
        mGeneral = new JMenu(Application.tr("general"));
        miSettings = createMenuItem("settings", "general/settings");
        miExit = createMenuItem("exit", "general/exit");
        mGeneral.add(miSettings);
        mGeneral.addSeparator();
        mGeneral.add(miExit);
        add(mGeneral);

        mToken = new JMenu(Application.tr("card"));
        miTokenLogin = createMenuItem("login", "card/login");
        miTokenLogout = createMenuItem("logout", "card/logout");
        miTokenPinChange = createMenuItem("change.pin", "pin/change");
        miTokenPinUnlock = createMenuItem("unlock.pin", "pin/unlock");
        miTokenPukChange = createMenuItem("change.puk", "puk/change");
        mToken.add(miTokenLogin);
        mToken.add(miTokenLogout);
        mToken.addSeparator();
        mToken.add(miTokenPinChange);
        mToken.add(miTokenPinUnlock);
        mToken.add(miTokenPukChange);
        add(mToken);

        mCertificate = new JMenu(Application.tr("certificate"));
        miCertificateExport = createMenuItem("export.to.file", "certificate/export");
        miCertificateImport = createMenuItem("import.certificate.to.card", "certificate/import");
        miCertificateSetAsDefault = createMenuItem("set.as.default", "certificate/setasdefault");
        mCertificate.add(miCertificateExport);
        mCertificate.add(miCertificateImport);
        mCertificate.add(miCertificateSetAsDefault);
        add(mCertificate);

        mHelp = new JMenu(Application.tr("help"));
        miHelpAbout = createMenuItem("about", "help/about");
        mHelp.add(miHelpAbout);
        add(mHelp);
    }

    /**
     * The label is a translation key passed through Application.tr, while the command string is
     * what the listener receives, so the two can change independently.
     */
    protected JMenuItem createMenuItem(String text, String command) {
        JMenuItem menuItem = new JMenuItem(Application.tr(text));
        menuItem.setActionCommand(command);
        menuItem.addActionListener(listener);
        return menuItem;
    }

    /**
     * Covers only the card and certificate items; settings, exit and about are left as they are.
     */
    public void setAllDisabled() {

        miTokenLogin.setEnabled(false);
        miTokenLogout.setEnabled(false);
        miTokenPinChange.setEnabled(false);
        miTokenPinUnlock.setEnabled(false);
        miTokenPukChange.setEnabled(false);
        miCertificateImport.setEnabled(false);
        miCertificateExport.setEnabled(false);
        miCertificateSetAsDefault.setEnabled(false);
    }

    public void refresh(MCardReader cardReader) {

        setAllDisabled();

        // Login and logout are mutually exclusive: with a token present exactly one is enabled, by
        // its logged-in state, and with no token neither is; the && short-circuit keeps getToken
        // from being called when no token is present.
        miTokenLogin.setEnabled(cardReader.isTokenPresent() && !cardReader.getToken().isLoggedIn());
        miTokenLogout.setEnabled(cardReader.isTokenPresent() && cardReader.getToken().isLoggedIn());
        // PIN and PUK items depend only on a recognized card, not on token presence or login.
        miTokenPinUnlock.setEnabled(cardReader.isRecognizedCardPresent());
        miTokenPinChange.setEnabled(cardReader.isRecognizedCardPresent());
        miTokenPukChange.setEnabled(cardReader.isRecognizedCardPresent());

        miCertificateImport.setEnabled(cardReader.isTokenPresent() && cardReader.getToken().isLoggedIn());

    }

    public void refresh(MTokenCertificate certificateObject) {

        setAllDisabled();

        // For example, a fetched certificate on a logged-out token gets export but not
        // set-as-default; on a logged-in token it also gets set-as-default unless it is already
        // the default.
        miCertificateExport.setEnabled(certificateObject.isFetched());
        miCertificateSetAsDefault.setEnabled(certificateObject.getToken().isLoggedIn() && !certificateObject.isDefault());

    }

    /**
     * Key selections offer no menu action, leaving only the always-enabled items usable.
     */
    public void refresh(MTokenPublicKey publicKeyObject) {

        setAllDisabled();

    }

    public void refresh(MTokenPrivateKey selectedObject) {

        setAllDisabled();
    }

    public void refresh(MTokenSecretKey selectedObject) {

        setAllDisabled();
    }
}
