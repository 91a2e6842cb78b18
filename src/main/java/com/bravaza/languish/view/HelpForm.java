package com.bravaza.languish.view;

import com.bravaza.languish.Languish;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Affiche l'aide en ligne
 */
public class HelpForm extends JFrame {


	// Champs
	private JLabel hyperlinkLb;
	private JTextPane textPn;
	

	/**
	 * Crée un formulaire vide
	 */
	public HelpForm(PRManFrame frame) {
		super(Languish.getResourceData().getText("form.help.title"));

		// Initialise
		initComponent();

	}


	/**
	 * @see JFrame#getPreferredSize
	 */
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		dim.width = Math.max(dim.width,700);
		dim.height = Math.max(dim.height,600);
		return dim;
	}


	/**
	 * Affiche l'URL
	 * 
	 * @param toOpen url à ouvrir
	 */
	public void openURL(URL toOpen) {
		try {
			textPn.setPage(toOpen);
		} catch(IOException ioe) {
			Languish.getMessageHandler().showMessage(this,"mess.error.openUrl",new Object[] { toOpen },ioe);
		}
	}


	/**
	 * Initialise le formulaire
	 */
	private void initComponent() {
		
		// Standard close operation
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Html
		textPn = new JTextPane();
		textPn.setContentType("text/html");
		textPn.setEditable(false);
		textPn.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					if(e instanceof HTMLFrameHyperlinkEvent) {

						// Traite l'évènement
						HTMLFrameHyperlinkEvent tmpEvt = (HTMLFrameHyperlinkEvent)e;
						HTMLDocument tmpDoc = (HTMLDocument)textPn.getDocument();
						tmpDoc.processHTMLFrameHyperlinkEvent(tmpEvt);
					} else {

						// Obtient un URL
						HTMLDocument tmpDoc = (HTMLDocument)textPn.getDocument();
						openURL(e.getURL());

						// Obtient la référence (si elle existe)
						String tmpRef = e.getURL().getRef();

						// Va à la référence, si elle existe dans le document
						if(tmpRef != null) {
							if(tmpDoc.getElement(tmpRef) != null) {

								// Obtient le caret de la postion
								int tmpPos = tmpDoc.getElement(tmpRef).getEndOffset()+1;
								textPn.setCaretPosition(tmpPos);

								// Obtient la déclaration du viseur et la scrolle en mode visible
								try {
									Rectangle tmpRec = textPn.modelToView(tmpPos);
									tmpRec.height = textPn.getHeight();
									textPn.scrollRectToVisible(tmpRec);
								} catch(BadLocationException ble) {
									// On n'y peut rien
									Logger.getLogger(HelpForm.class.getName()).log(Level.SEVERE,"Unable to scroll lo reference",ble);
								}
							}
						}
					}
				} else if(e.getEventType() == HyperlinkEvent.EventType.ENTERED) hyperlinkLb.setText(e.getURL().toString());
				else if(e.getEventType() == HyperlinkEvent.EventType.EXITED) hyperlinkLb.setText("");
			}
		});

		// Place le curseur au début
		textPn.setCaretPosition(0);

		// Ajoute la pane
		JScrollPane scroll = new JScrollPane(textPn);
		scroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12,12,12,11),scroll.getBorder()));
		getContentPane().add(scroll,BorderLayout.CENTER);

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
		Box toReturn = Box.createHorizontalBox();

		// Label des hyperliens
		hyperlinkLb = new JLabel();
		toReturn.add(hyperlinkLb);

		// Glue
		toReturn.add(Box.createHorizontalGlue());

		// Bouton de fermeture
		JButton bt = new JButton(Languish.getResourceData().getText("form.close"));
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpForm.this.dispose();
			}
		});
		toReturn.add(bt);

		// Paramètres
		toReturn.setBorder(BorderFactory.createEmptyBorder(5,12,11,11));
		getRootPane().setDefaultButton(bt);

		return toReturn;
	}
}
