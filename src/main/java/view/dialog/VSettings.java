/*
 * Edits a settings object's language and log level with two combo boxes preselected from its
 * current values. The constructor shows the dialog and blocks. getSettings then writes the
 * selections back into the same MSettings instance it was given and returns that instance, so
 * calling it changes that object whatever button closed the dialog.
 */
package view.dialog;

import controller.Application;

import java.awt.Frame;

import javax.swing.JComboBox;

import model.MLanguage;
import model.MSettings;

import view.component.VDialog;

public class VSettings extends VDialog {

    private MSettings settings;
    private JComboBox<MLanguage> languageBox = new JComboBox<MLanguage>();
    private JComboBox<Integer> logLevelBox = new JComboBox<Integer>();

    public VSettings(MSettings pSettings, Frame parent) {
        super(parent, Application.tr("settings"));
        settings = pSettings;

        for (String code : new String[] { "tr", "en" }) {
            try {
                MLanguage language = new MLanguage(code);
                languageBox.addItem(language);
                // Matches by code, because the current setting holds a different MLanguage
                // instance.
                if (code.equals(settings.getLanguage().getCode()))
                    languageBox.setSelectedItem(language);
            } catch (Exception e) {}
        }

        // Offers 0 to 8, the range that CLogLevelMapper maps to logging levels.
        for (int i = 0; i <= 8; i++) {
            logLevelBox.addItem(i);
        }
        // For this non-editable box, a stored level outside 0 to 8 is not in the list, so the
        // selection stays on the first item.
        logLevelBox.setSelectedItem(settings.getLogLevel());

        addFormRow(Application.tr("language") + " :", languageBox);
        addFormRow(Application.tr("log.level") + " :", logLevelBox);
        showForm();
    }

    public MSettings getSettings() {
        settings.setLanguage((MLanguage) languageBox.getSelectedItem());
        settings.setLogLevel((Integer) logLevelBox.getSelectedItem());
        return settings;
    }
}
