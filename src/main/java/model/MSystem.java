/*
 * Keeps the latest card-terminal list, which update replaces wholesale, and displays as the
 * translated "computer" text.
 */
package model;

import controller.Application;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardTerminal;

public class MSystem
{
  protected List<CardTerminal> cardTerminals = new ArrayList<CardTerminal>();

  public void update(List<CardTerminal> cardTerminals) { this.cardTerminals = cardTerminals; }

  public String toString() { return Application.tr("computer"); }
}
