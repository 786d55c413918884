/*
 * Builds the About dialog: a banner image loaded from the classpath sits in the north region above
 * one localized form row showing the version, and the form is then packed.
 */
package view.dialog;

import controller.Application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.MatteBorder;

import view.component.VDialog;

/**
 * "About" dialog.
 *
 */
public class VAbout extends VDialog {

    public VAbout(Frame parent) {
        super(parent, Application.tr("about"));

        //
        // image
        //
        ImageIcon banner = new ImageIcon(getClass().getClassLoader().getResource("model/resource/image/akis_big.png"));
        JLabel imgLabel = new JLabel(banner);
        // A one-pixel gray line on the bottom edge only separates the banner from the form below.
        imgLabel.setBorder(new MatteBorder(0, 0, 1, 0, Color.GRAY));
        getContentPane().add(imgLabel, BorderLayout.NORTH);

        //
        // information
        //
        addFormRow(Application.tr("version") + " :", "5.0");

        //
        // pack
        //
        packForm();
    }
}
