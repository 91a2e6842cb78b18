/*
 * Shows a dialog that renders read-only HTML, opens activated links in the system browser, and
 * shows the hovered link's URL in a label beside a close button. The constructor builds every
 * component, so setContent and showLater can be called right after construction. setContent
 * replaces the text, and showLater makes the dialog visible on the Swing event thread. Escape, the
 * close button and the window's close box each dispose the dialog.
 */
package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.util.LaunchBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Cette classe crée une objet JEditorPane, au format HTML,
 * puis s'affiche à l'écran
 */
public class HtmlForm extends JDialog {


	// Champs
	private JLabel hyperlinkLb;
	private JEditorPane contentEp;


	/**
	 * Crée un formulaire vide
	 */
	public HtmlForm(JFrame frame,String title,boolean modal) {
		super(frame,title,modal);
		initComponent();
	}

	/**
	 * Affiche le contenu du formulaire
	 * 
	 * @param content texte à afficher
	 */
	public void setContent(String content) {
		contentEp.setText(content);
		// Resetting the caret to 0 keeps the pane scrolled to the start of the new text.
		contentEp.setCaretPosition(0);
	}

	/**
	 * Programme d'affichage du formulaire
	 */
	public void showLater() {
		// Queuing setVisible on the event thread returns at once, so a caller is not blocked even
		// when the dialog is modal.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(true);
			}
		});
	}

	/**
	 * Initialise les composants
	 */
	private void initComponent() {

		// Standard close operation
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Html
		contentEp = new JEditorPane();
		contentEp.setFocusable(false);
		contentEp.setOpaque(false);
		contentEp.setContentType("text/html");
		contentEp.setEditable(false);
		// hyperlinkLb is only assigned later, in createButtonPn, but this listener reads it only
		// when link events arrive after construction.
		contentEp.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						LaunchBrowser.openURL(e.getURL().toString());
					} catch(IOException ex) {
						// If the browser cannot be opened, the error message is given the URL as
						// its argument, along with the exception.
						Languish.getMessageHandler().showMessage(HtmlForm.this,"mess.error.openUrl",new Object[] { e.getURL().toString() },ex);
					}
				} else if(e.getEventType() == HyperlinkEvent.EventType.ENTERED) hyperlinkLb.setText(e.getURL().toString());
				else if(e.getEventType() == HyperlinkEvent.EventType.EXITED) hyperlinkLb.setText("");
			}
		});
		contentEp.setBorder(BorderFactory.createEmptyBorder(12,12,12,11));
		getContentPane().add(contentEp,BorderLayout.CENTER);

		// Ajoute le bouton
		getContentPane().add(createButtonPn(),BorderLayout.SOUTH);

		// Gère Esc
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		},KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
	}


	/**
	 * Crée la pannel des boutons du formulaire
	 */
	private Component createButtonPn() {
		JPanel toReturn = new JPanel(new BorderLayout());

		// Label des hyperliens
		hyperlinkLb = new JLabel();
		// Added with no constraint, the label goes to CENTER and takes the width left of the
		// button.
		toReturn.add(hyperlinkLb);

		// Bouton de fermeture
		JButton bt = new JButton(Languish.getResourceData().getText("form.close"));
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HtmlForm.this.dispose();
			}
		});
		toReturn.add(bt,BorderLayout.EAST);

		// Paramètres
		toReturn.setBorder(BorderFactory.createEmptyBorder(5,12,11,11));
		// Making the close button the default lets Enter dismiss the dialog.
		getRootPane().setDefaultButton(bt);

		return toReturn;
	}
}
