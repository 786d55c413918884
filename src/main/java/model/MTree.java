/*
 * A singleton Swing tree model with three levels: the root holds an MSystem, each child holds an
 * MCardReader, and each grandchild holds one object from that reader's token. refresh lists the
 * smartcard terminals through javax.smartcardio, removes reader nodes whose terminal is gone,
 * updates the ones still present and adds new ones. Card insertion and removal are found by
 * comparing token presence before and after a reader refresh, which then rebuilds that reader's
 * children and moves the frame's selection. The state field makes sure the root is selected
 * automatically only once, after the first refresh.
 */
package model;

import controller.Application;
import controller.CUtil;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import model.token.MTokenObject;

public class MTree extends DefaultTreeModel
{
  /**
   * The three refresh states used by refresh; state only moves forward from 0 to 2.
   */
  public static final int STATE_NO_REFRESH_PERFORMED_YET = 0;
  public static final int STATE_FIRST_REFRESH_FINISHED = 1;
  public static final int STATE_FOLLOWING_REFRESH_FINISHED = 2;

  protected int state = STATE_NO_REFRESH_PERFORMED_YET;

  private static MTree instance = null;

  protected MTree() { super(new DefaultMutableTreeNode(new MSystem())); }

  public static synchronized MTree getInstance()
  {
    if (MTree.instance == null) MTree.instance = new MTree();
    return MTree.instance;
  }

  public void refresh(Application application)
  {
    List<CardTerminal> scannedCardTerminals = null;
    try { 
      // If the terminals can't be listed, the error is logged and the tree is left unchanged.
      scannedCardTerminals = TerminalFactory.getDefault().terminals().list();
    } catch (CardException e) { 
      e.printStackTrace();
      return;
    }
    ((MSystem) ((DefaultMutableTreeNode) this.root).getUserObject()).update(scannedCardTerminals);

    MCardReader existingCardReader = null;
    
    // Goes backwards so that removing child i does not shift the lower indices still to be
    // checked.
    for (int i = this.getCardReaderCount() - 1; i >= 0; i--)
    {
      existingCardReader = (MCardReader) ((DefaultMutableTreeNode) 
        ((DefaultMutableTreeNode) this.root).getChildAt(i)).getUserObject();

      if (!CUtil.isCardReaderInList(existingCardReader, scannedCardTerminals))
        this.removeCardReader(existingCardReader);
    }

    CardTerminal ct = null;

    for (int i = 0; i < scannedCardTerminals.size(); i++)
    {
      ct = scannedCardTerminals.get(i);
      // Readers are matched to tree nodes by name. A known reader is only updated, which also
      // handles a card being inserted or removed.
      if (this.isCardReaderInTree(ct.getName()))
      {
        this.updateCardReader(ct.getName(), application);
        continue;
      }

      MCardReader cardReader = new MCardReader(ct);
      cardReader.refresh(application);
      this.insertCardReader(cardReader);

    }

    // First call: state goes 0 to 1, the next check selects the root and moves it to 2. Later
    // calls find state 2, so neither branch runs.
    if (this.state == STATE_NO_REFRESH_PERFORMED_YET)
      this.state = STATE_FIRST_REFRESH_FINISHED;
    if (this.state == STATE_FIRST_REFRESH_FINISHED)
    {
      application.frame.setTreeSelection((DefaultMutableTreeNode) this.root);
      this.state = STATE_FOLLOWING_REFRESH_FINISHED;
    }
  }

  public int getCardReaderCount()
  {
    return ((DefaultMutableTreeNode) this.root).getChildCount();
  }

  /**
   * Rebuilds one reader's object nodes from its token's current list; an unknown slot name does
   * nothing.
   */
  public void reloadTokenObjects(String slotName)
  {
    int index = this.findCardReaderTreeNodeIndex(slotName);

    if (index < 0)
    {
      return;
    }

    DefaultMutableTreeNode cardReaderNode = (DefaultMutableTreeNode) 
      ((DefaultMutableTreeNode) this.root).getChildAt(index);

    cardReaderNode.removeAllChildren();

    MCardReader cardReader = (MCardReader) cardReaderNode.getUserObject();

    if (cardReader.isTokenPresent())
    {
      ArrayList<MTokenObject> objects = cardReader.getToken().getObjects();
      for (int i = 0; i < objects.size(); i++)
        cardReaderNode.add(new DefaultMutableTreeNode(objects.get(i)));
    }

    // DefaultTreeModel.reload tells listeners the whole structure under the root has changed.
    this.reload();
  }

  protected boolean isCardReaderInTree(String slotName)
  {
    if (this.findCardReaderTreeNodeIndex(slotName) >= 0) return true;
    return false;
  }

  /**
   * Linear search by reader name; returns the index of the first match, or -1 when none matches.
   */
  protected int findCardReaderTreeNodeIndex(String slotName)
  {
    int existingCardReaderCount = this.getCardReaderCount();

    for (int i = 0; i < existingCardReaderCount; i++)
    {
      MCardReader cardReader = (MCardReader) ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) this.root).getChildAt(i))
        .getUserObject();
      if (cardReader.getName().equals(slotName)) return i;
    }
    return -1;
  }

  public void shutdown()
  {
    MCardReader cardReader = null;

    // Shuts down each reader but leaves its node in the tree.
    for(int i = this.getCardReaderCount() - 1; i >= 0 ; i--) {
      cardReader = (MCardReader) ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) this.root).getChildAt(i))
        .getUserObject();

      cardReader.shutdown();
    }
  }

  public void updateCardReader(String name, Application application)
  {
    int index = this.findCardReaderTreeNodeIndex(name);
    if (index < 0) return;

    DefaultMutableTreeNode cardReaderNode = (DefaultMutableTreeNode) 
      ((DefaultMutableTreeNode) this.root).getChildAt(index);

    MCardReader cardReader = (MCardReader) cardReaderNode.getUserObject();

    boolean tokenPresentBefore = cardReader.isTokenPresent();

    cardReader.refresh(application);

    boolean tokenPresentNow = cardReader.isTokenPresent();

    // Nothing changes in the tree or the selection unless token presence actually changed.
    if (tokenPresentBefore == tokenPresentNow) return;

    if (tokenPresentNow)
    {
      this.cardInserted(cardReaderNode);

      application.frame.setTreeSelection(cardReaderNode);
    }
    else
    {
      this.cardRemoved(cardReaderNode);

      application.frame.setTreeSelection((DefaultMutableTreeNode) this.root);

      application.setStatusMessage(Application.tr("m.card.removed"));
    }
  }

  protected void cardInserted(DefaultMutableTreeNode cardReaderNode)
  {
    MCardReader cardReader = (MCardReader) cardReaderNode.getUserObject();

    ArrayList<MTokenObject> objects = cardReader.getToken().getObjects();

    for (int i = 0; i < objects.size(); i++) {
      cardReaderNode.add(new DefaultMutableTreeNode(objects.get(i))); 
    }

    this.reload();
  }

  protected void cardRemoved(DefaultMutableTreeNode cardReaderNode)
  {
    // The object nodes are removed before the reader is shut down, and the tree is redrawn
    // afterwards.
    cardReaderNode.removeAllChildren();

    MCardReader cardReader = (MCardReader) cardReaderNode.getUserObject();

    cardReader.shutdown();

    this.reload();
  }

  protected void removeCardReader(MCardReader cardReader) {
    int index = this.findCardReaderTreeNodeIndex(cardReader.getName());
    
    if (index < 0) return;

    // The reader is shut down before its node is removed and the tree is reloaded.
    cardReader.shutdown();

    ((DefaultMutableTreeNode) this.root).remove(index);

    this.reload();
  }
  
  /**
   * Adds the new reader node as the root's last child, with one child for each token object if a
   * token is present.
   */
  public void insertCardReader(MCardReader cardReader) {
    DefaultMutableTreeNode cardReaderNode = new DefaultMutableTreeNode(cardReader);
    
    if (cardReader.isTokenPresent()) {
      ArrayList<MTokenObject> objects = cardReader.getToken().getObjects();

      for (int i = 0; i < objects.size(); i++) {
        cardReaderNode.add(new DefaultMutableTreeNode(objects.get(i))); 
      }
    }
    
    ((DefaultMutableTreeNode) this.root).add(cardReaderNode);

    this.reload();
  }
}
