/*
 * Builds a non-floating icon toolbar whose buttons mirror the card and certificate menu actions,
 * sending the same action commands to the listener given at construction, plus a delete-object
 * button. All nine buttons start disabled; each refresh overload first disables them all, then
 * enables those allowed for the selected card reader, certificate or key. Deleting needs a
 * logged-in token and admin mode, read from the registry singleton at refresh time, so a change of
 * admin mode shows only after the next refresh.
 */
package view.skeleton;

import controller.Application;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import model.MCardReader;
import model.MIcon;
import model.MRegistry;
import model.token.MTokenCertificate;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

public class ApplicationToolBar extends JToolBar {

    private ActionListener listener;

    private JButton btnCardLogin;
    private JButton btnCardLogout;

    private JButton btnPinUnlock;
    private JButton btnPinChange;
    private JButton btnPukChange;

    private JButton btnCertificateMakeDefault;
    private JButton btnExport;
    private JButton btnImport;
    private JButton btnDelete;

    public ApplicationToolBar(ActionListener al) {
        // Stored first because every addButton call attaches it to the new button.
        listener = al;

        setFloatable(false);
        // Two pixels of padding on the top and left only.
        setBorder(new EmptyBorder(new Insets(2, 2, 0, 0)));

        MIcon icons = MIcon.getInstance();

        btnCardLogin = addButton("card/login", "login", icons.LOGIN);
        btnCardLogout = addButton("card/logout", "logout", icons.LOGOUT);
        // Separators are 5-pixel horizontal gaps grouping the login, PIN/PUK, certificate and
        // delete buttons.
        addSeparator(5);
        btnPinChange = addButton("pin/change", "change.pin", icons.PIN_CHANGE);
        btnPinUnlock = addButton("pin/unlock", "unlock.pin", icons.PIN_UNLOCK);
        btnPukChange = addButton("puk/change", "change.puk", icons.PUK_CHANGE);

        addSeparator(5);
        btnExport = addButton("certificate/export", "export.certificate.to.file", icons.CERTIFICATE_EXPORT);
        btnCertificateMakeDefault = addButton("certificate/setasdefault", "set.as.default.certificate", icons.CERTIFICATE_SET_AS_DEFAULT);
        btnImport = addButton("certificate/import", "import.certificate.to.card", icons.CERTIFICATE_IMPORT);

        addSeparator(5);
        btnDelete = addButton("super/delete", "delete.object", icons.OBJECT_DELETE);

        setAllDisabled();
    }

    protected void addSeparator(int width) {
        addSeparator(new Dimension(width, 0));
    }

    protected JButton addButton(String command, String toolTip, ImageIcon icon) {
        return addButton(command, toolTip, icon, 0);
    }

    /**
     * The tooltip is a translation key resolved through Application.tr; a positive separator
     * appends a gap of that width after the button, while zero or a negative value, as passed by
     * the three-argument overload, adds none.
     */
    protected JButton addButton(String command, String toolTip, ImageIcon icon, int separator) {
        JButton button = new JButton(icon);
        button.setToolTipText(Application.tr(toolTip));
        button.setActionCommand(command);
        button.addActionListener(listener);
        add(button);
        if(separator > 0){
            addSeparator(separator);
        }
        return button;
    }

    /**
     * Both overloads build a listener-wired button without adding it to the toolbar, so the caller
     * must add it.
     */
    protected JButton createButton(String text, String actionCommand) {
        JButton btn = new JButton(text);
        btn.setActionCommand(actionCommand);
        btn.addActionListener(listener);
        return btn;
    }

    protected JButton createButton(ImageIcon icon, String actionCommand) {
        JButton btn = new JButton(icon);
        btn.setActionCommand(actionCommand);
        btn.addActionListener(listener);
        return btn;
    }

    /**
     * Unlike the menu bar's version, this covers every button, so afterwards nothing on the
     * toolbar is enabled.
     */
    public void setAllDisabled() {

        btnCardLogin.setEnabled(false);
        btnCardLogout.setEnabled(false);
        btnPinUnlock.setEnabled(false);
        btnPinChange.setEnabled(false);
        btnPukChange.setEnabled(false);
        btnImport.setEnabled(false);
        btnExport.setEnabled(false);
        btnCertificateMakeDefault.setEnabled(false);
        btnDelete.setEnabled(false);

    }

    public void refresh(MCardReader cardReader) {

        setAllDisabled();

        // With a token present exactly one of login and logout is enabled; the && short-circuit
        // avoids calling getToken when no token is present.
        btnCardLogin.setEnabled(cardReader.isTokenPresent() && !cardReader.getToken().isLoggedIn());
        btnCardLogout.setEnabled(cardReader.isTokenPresent() && cardReader.getToken().isLoggedIn());
        btnPinUnlock.setEnabled(cardReader.isRecognizedCardPresent());
        btnPinChange.setEnabled(cardReader.isRecognizedCardPresent());
        btnPukChange.setEnabled(cardReader.isRecognizedCardPresent());
        // Import, like logout, needs a logged-in token; delete stays off for a reader selection.
        btnImport.setEnabled(cardReader.isTokenPresent() && cardReader.getToken().isLoggedIn());

    }

    public void refresh(MTokenCertificate certificateObject) {

        setAllDisabled();

        btnExport.setEnabled(certificateObject.isFetched());
        btnCertificateMakeDefault.setEnabled(certificateObject.getToken().isLoggedIn() && !certificateObject.isDefault());
        // For example, a fetched certificate that is already the default, on a logged-in token,
        // gets export, never set-as-default, and delete only if admin mode is on.
        btnDelete.setEnabled(certificateObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());

    }

    public void refresh(MTokenPublicKey publicKeyObject) {

        setAllDisabled();

        // Key objects enable only delete, under the same login and admin-mode rule as
        // certificates.
        btnDelete.setEnabled(publicKeyObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());

    }

    public void refresh(MTokenPrivateKey selectedObject) {

        setAllDisabled();

        btnDelete.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());

    }

    public void refresh(MTokenSecretKey selectedObject) {

        setAllDisabled();

        btnDelete.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());

    }

    /**
     * Loads an image by its path from the class loader's root.
     */
    protected ImageIcon getIcon(String resource) {
        return new ImageIcon(getClass().getClassLoader().getResource(resource));
    }
}
