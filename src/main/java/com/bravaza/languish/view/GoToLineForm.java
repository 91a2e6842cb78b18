package com.bravaza.languish.view;

import com.bravaza.languish.Languish;
import com.bravaza.languish.gui.NumberDocument;
import com.bravaza.languish.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Fenêtre qui permet la sélection de la ligne courante
 */
public class GoToLineForm extends OkCancelDialog {


	// Champs
	private JTextField lineTf;
	private JButton okBt;
	private JButton cancelBt;
	private PRManFrame frame;
	

	/**
	 * Crée un formulaire pour la sélection de la ligne courante
	 */
	public GoToLineForm(PRManFrame frame,int max) {
		super(frame,Languish.getResourceData().getText("form.goToLine.title"),true);

		// Sauve le cadre
		this.frame = frame;

		// Initialise le formulaire
		initComponent(max);
	}

	/**
	 * Obtient le numéro de la ligne qui a été sélectionné par l'utilisateur
	 * 
	 * @return numéro de la ligne choisi par l'utilisateur
	 */
	public int getSelectedLine() {
		return Integer.parseInt(lineTf.getText());
	}


	/**
	 * Initialise le formulaire
	 * 
	 * @param max numéro de la dernière ligne
	 */
	private void initComponent(int max) {

		// Pannel nord
		JPanel northPn = new JPanel(new BorderLayout());
		JLabel lab = new JLabel(Languish.getResourceData().format("form.goToLine.line",new Object[] { ""+max }));
		lab.setBorder(BorderFactory.createEmptyBorder(0,0,0,6));
		northPn.add(lab,BorderLayout.WEST);
		lineTf = new JTextField(Math.max(4,Math.min(10,(""+max).length())));
		lineTf.setDocument(new NumberDocument(1,max));
		northPn.add(lineTf);
		northPn.setBorder(BorderFactory.createEmptyBorder(12,12,6,11));
		getContentPane().add(northPn,BorderLayout.NORTH);

		// Boutons
		JPanel btPn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okBt = new JButton(Languish.getResourceData().getText("form.ok"));
		cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
		okBt.setEnabled(false);
		btPn.add(okBt);
		btPn.add(cancelBt);
		btPn.setBorder(BorderFactory.createEmptyBorder(12,7,6,6));
		getContentPane().add(btPn,BorderLayout.SOUTH);


		//***************************************************************************
		// Gestion des évènements


		MyEventHandler eh = new MyEventHandler();
		lineTf.getDocument().addDocumentListener(eh);
		okBt.addActionListener(eh);
		cancelBt.addActionListener(eh);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setResult(0);
				dispose();
			}
		});
		getRootPane().setDefaultButton(okBt);
	}


	/**
	 * Classe responsable de la gestion des évènements
	 */
	private class MyEventHandler implements ActionListener,DocumentListener {

		// Constructeur

		/**
		 * Crée un gestionnaire d'évènements
		 */
		public MyEventHandler() {
		}


		/**
		 * Evènement d'action
		 * @param e evènement à traiter
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == okBt) {
				setResult(1);
				dispose();
			} else if(e.getSource() == cancelBt) {
				setResult(0);
				dispose();
			}
		}

		public void changedUpdate(DocumentEvent e) {
			textChanged();
		}

		public void insertUpdate(DocumentEvent e) {
			textChanged();
		}

		public void removeUpdate(DocumentEvent e) {
			textChanged();
		}


		private void textChanged() {

			// Valide si la ligne est correcte
			String text = lineTf.getText();
			try {
				Integer.parseInt(text);
				okBt.setEnabled(true);
			} catch(NumberFormatException nfe) {
				okBt.setEnabled(false);
			}
		}
	}
}
