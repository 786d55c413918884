/*
 * Holds static helpers for the controller and the views: Swing sizing and centering, the JRE
 * version check run at start-up, the mapping from action commands to Application handler names,
 * yes/no labels through Application.tr, and string and file-path utilities.
 */
package controller;

import com.sun.jna.Platform;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.border.TitledBorder;

import model.MCardReader;

public class CUtil {
	/**
	 * Preferred input size of 150 by 20 pixels, applied by applyDefaultInputDimension.
	 */
	public static final int DEFAULT_INPUT_WIDTH = 150;
	public static final int DEFAULT_INPUT_HEIGHT = 20;
	
	
	public static void applyDefaultInputDimension(Component c) {
		c.setPreferredSize(new Dimension(DEFAULT_INPUT_WIDTH, DEFAULT_INPUT_HEIGHT));
	}
	
	/**
	 * A "1.x" version is parsed at fixed character positions, e.g. "1.6.0_10-b33" gives version
	 * 1*100+6*10+0 = 160 and update 10, which passes. The Java 9 and later form, e.g.
	 * "17.0.21+9", is newer than 1.6.0_10 and passes.
	 */
	public static boolean isJREVersionCompatible() {
		int version, update;
		String versionStr = System.getProperty("java.runtime.version");

		if (versionStr == null) {
			// A missing property becomes version 0 with update 0, so the check fails.
			versionStr = "0.0.0_00";
		} else if (!versionStr.startsWith("1.")) {
			return true;
		}
		
		// Reads single digits at positions 0, 2 and 4 only, so each part of a "1.x.y" version must
		// be one digit.
		version = Integer.parseInt(String.valueOf(versionStr.charAt(0))) * 100
				+ Integer.parseInt(String.valueOf(versionStr.charAt(2))) * 10
				+ Integer.parseInt(String.valueOf(versionStr.charAt(4)));
		
		// The update is the number after "_", e.g. 7 in "1.6.0_7-b06", and 0 when there is none.
		update = Integer.parseInt(versionStr.replaceAll("^[^_]*_?(\\d*).*$", "0$1"));
		
		if (version > 160) 
			return true;
		
		if (version == 160 && update >= 10)
			return true;
		
		return false;
	}
	
	public static void setComponentBorder(JComponent component, String title) {
	}
	
	public static void debugComponentBorder(JComponent component, String title) {
		component.setBorder(new TitledBorder(null, title , TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}
	
	public static void setTitledBorder(JComponent component, String title) {
		component.setBorder(new TitledBorder(null, title , TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}
	
	/**
	 * Prefixes "action" and adds each slash-separated part with an underscore; for example,
	 * "certificate/export" becomes "action_certificate_export".
	 */
	public static String actionEventToMethodName(ActionEvent ae) {
		String[] parts;
		String method;
		
		method = "action";
		
		parts = ae.getActionCommand().split("/");
		for (int i = 0; i < parts.length; i++) {
			method += "_";
			method += parts[i];
		}
		
		return method;
	}
	
	public static String tmpDirectory() {
		return System.getProperty("java.io.tmpdir");
	}
	
	/**
	 * Uses Application.tr, so it needs the label bundle to be loaded already.
	 */
	public static String booleanToString(boolean value) {
		if (value) 
			return Application.tr("yes");
		
		return Application.tr("no");
	}
	
	/**
	 * Readers are matched by name only; an empty list gives false.
	 */
	public static boolean isCardReaderInList(MCardReader needle, List<CardTerminal> haystack) {
		for (int i = 0;  i < haystack.size(); i++) {
			if (haystack.get(i).getName().equals(needle.getName())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * For example, a parent 800 wide at x=100 and a child 300 wide give a padding of 250 and
	 * x=350. When the child is larger than the parent, the padding is 0 and the child is aligned
	 * with the parent's top-left corner.
	 */
	public static void alignDialogAtCenter(JDialog child, JFrame parent) {
		int leftPadding, topPadding; 
		
		leftPadding = 0;
		topPadding = 0;
		
		if (parent.getWidth() > child.getWidth()) {
			leftPadding = (parent.getWidth() - child.getWidth()) / 2;
		}
		
		if (parent.getHeight() > child.getHeight()) {
			topPadding = (parent.getHeight() - child.getHeight()) / 2;
		} 
		
		child.setBounds(parent.getX() + leftPadding, parent.getY() + topPadding, child.getWidth(), child.getHeight());
	}
	
	public static String toUpperCaseFirst(String str) {
		// An empty string is returned unchanged, because index 0 does not exist.
		if (str.length() == 0) 
			return str;
		
		char[] strarr = str.toCharArray();
		strarr[0] = Character.toUpperCase(strarr[0]);
		
		return new String(strarr);
	}
	
	public static String getPathSeparator() {
		if (Platform.isWindows()) {
			return "\\";
		}
		
		return "/";
	}
	
	/**
	 * Strips the directory using the platform separator, then removes only the last extension; for
	 * example, "certs/my.key.pfx" on Linux gives "my.key".
	 */
	public static String removeExtension(String s) {
		String seperator = getPathSeparator();
		String filename;

		int lastSeperatorIndex = s.lastIndexOf(seperator);
		if (lastSeperatorIndex == -1) {
			filename = s;
		} else {
			filename = s.substring(lastSeperatorIndex + 1);
		}

		int extensionIndex = filename.lastIndexOf(".");
		if (extensionIndex == -1)
			return filename;

		return filename.substring(0, extensionIndex);
	}
}
