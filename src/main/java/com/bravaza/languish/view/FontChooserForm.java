package com.bravaza.languish.view;

import com.bravaza.languish.Languish;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Permet de choisir une police et une couleur
 */
public class FontChooserForm extends JPanel {


	// Liste des résultats

	/** Vaut CANCEL, dans le cas où l'utilisateur valide par le bouton annuler */
	public static final int	CANCEL = 0;
	/** Vaut OK, dans le cas où l'utilisateur valide par le bouton ok*/
	public static final int	OK = 1;

	private JComboBox familyCb;
	private JComboBox sizeCb;
	private JCheckBox boldChb;
	private JCheckBox italicChb;
	private JButton fgBt;
	private JButton bgBt;
	private JLabel exampleLb;

	// Dialogue qui permet d'afficher le formulaire
	private JDialog visDi;



	/**
	 * Crée un formulaire
	 */
	public FontChooserForm() {
		initComponent();
	}


	/**
	 * Cache le dialogue, s'il est actuellement affiché
	 */
	public void hideDialog() {

		// Obtient le dialogue à cacher (s'il y en a un)
		JDialog tmpD = visDi;

		// Ferme le dialogue
		if(tmpD != null) tmpD.dispose();
	}


	/**
	 * Affiche un dialogue modal contentant ce formulaire, et retourne ensuite le résultat de l'opération
	 *
	 * @param comp composant de référence pour l'affichage (utilisé pour dertèrminer la fenêtre et la position)
	 * @param title titre du dialogue
	 * @param initial font initiale à appliquer à la sélection
	 * 
	 * @return l'un des résultats possibles (CANCEL ou OK)
	 */
	public int showDialog(Component comp,final String title,Font initial) {

		// Obtient le formulaire
		FontChooserForm chooser = this;

		// Applique la police initiale à la sélection
		chooser.applyFont(initial);

		// Crée le dialogue
   	final JDialog tmpD;
		Window win = SwingUtilities.windowForComponent(comp);
		if(win instanceof JDialog) tmpD = new JDialog((JDialog)win,title,true);
		else tmpD = new JDialog((JFrame)win,title,true);

		// Initilialise la référence
		visDi = tmpD;

		// Paramètre le formulaire
		chooser.setBorder(BorderFactory.createEmptyBorder(12,12,12,11));

		// Ajoute ce formulaire
		tmpD.getContentPane().add(chooser,BorderLayout.CENTER);

		// Ajoute la pannel des évènements
		DialogEventHandler eh = new DialogEventHandler(tmpD);
		eh.setBorder(BorderFactory.createEmptyBorder(0,12,6,6));
		tmpD.getContentPane().add(eh,BorderLayout.SOUTH);

		// Packe et affiche la fenêtre
		tmpD.pack();
		tmpD.setLocationRelativeTo(comp);
		ViewUtil.saveInvokeAndWait(new Runnable() {
			public void run() {
				tmpD.show();
			}
		});

		// Nettoie la référence du formulaire
		visDi = null;

		// Retourne le résultat
		return eh.getResult();
	}


	/**
	 * Obtient la font sélectionnée par ce formulaire
	 *
	 * @return l'objet Font sélectionné
	 */
	public Font getSelectedFont() {

		// Calcule le style
		int style = 0;
		if(boldChb.isSelected()) style |= Font.BOLD;
		if(italicChb.isSelected()) style |= Font.ITALIC;

		// Construit la police
		return new Font(	(String)familyCb.getSelectedItem(),
								style,
								((Integer)sizeCb.getSelectedItem()).intValue());
	}


	/**
	 * Obtient la couleur du texte du formulaire
	 *
	 * @return l'objet Color correspondant au couleur choisie
	 */
	public Color getSelectedForeground() {
		return exampleLb.getForeground();
	}


	/**
	 * Paramètre la couleur du texte du formulaire
	 *
	 * @param col couleur à sélectionner
	 */
	public void setSelectedForeground(Color col) {
		exampleLb.setForeground(col);
	}


	/**
	 * Obtient la couleur du fond du formulaire
	 *
	 * @return l'objet Color correspondant au couleur choisie
	 */
	public Color getSelectedBackground() {
		return exampleLb.getBackground();
	}


	/**
	 * Paramètre la couleur du fond du formulaire
	 *
	 * @param col couleur à sélectionner
	 */
	public void setSelectedBackground(Color col) {
		exampleLb.setBackground(col);
	}



	/**
	 * Applique une police à la sélection
	 * 
	 * @param aFont police d'écriture
	 */
	public void applyFont(Font aFont) {
		familyCb.setSelectedItem(aFont.getFamily());
		sizeCb.setSelectedItem(new Integer(aFont.getSize()));
		boldChb.setSelected((aFont.getStyle() & Font.BOLD) != 0);
		italicChb.setSelected((aFont.getStyle() & Font.ITALIC) != 0);
		applySelection();
	}


	/**
	 * Initialisation des composants
	 */
	private void initComponent() {
		setLayout(new GridBagLayout());


		//***************************************************************************
		// Première ligne : sélection de la famille de police      														

		// Contraintes communes
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0,0,6,0);

		// Ajoute le libellé
		JLabel lab = new JLabel(Languish.getResourceData().getText("form.fontChooser.family"));
		add(lab,gbc);


		//***************************************************************************
		// Deuxième ligne : liste des familles de polices et des tailles         		

		// Ajoute la liste des familles
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		familyCb = new JComboBox<String>(families);
		gbc.insets = new Insets(0,0,0,5);
		add(familyCb,gbc);

		// Ajoute la liste des tailles
		sizeCb = new JComboBox<Integer>();
		for(int iCnt = 8; iCnt < 15; iCnt++) {
			sizeCb.addItem(new Integer(iCnt));
		}
		gbc.insets = new Insets(0,0,0,0);
		add(sizeCb,gbc);


		//***************************************************************************
		// Troisième ligne : sélection du style et des couleurs

		// Crée la pannel
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		JPanel stylePn = new JPanel();

		// Ajoute la liste
		boldChb = new JCheckBox(Languish.getResourceData().getText("form.fontChooser.bold"));
		stylePn.add(boldChb);
		italicChb = new JCheckBox(Languish.getResourceData().getText("form.fontChooser.italic"));
		stylePn.add(italicChb);
		fgBt = new JButton("fg");
		stylePn.add(fgBt);
		bgBt = new JButton("bg");
		stylePn.add(bgBt);

		// Ajoute la pannel
		add(stylePn,gbc);


		//***************************************************************************
		// Quatrième ligne : libellé d'exemple

		gbc.gridy = 3;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		// Crée le libellé
		exampleLb = new JLabel(Languish.getResourceData().getText("form.fontChooser.example"));
		exampleLb.setOpaque(true);
		exampleLb.setHorizontalAlignment(SwingConstants.CENTER);

		// Paramètre la bordure
		exampleLb.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
																BorderFactory.createEmptyBorder(2,2,2,2)));
		add(exampleLb,gbc);


		//***************************************************************************
		// Gestion des évènements


		MyEventHandler eh = new MyEventHandler();
		familyCb.addActionListener(eh);
		boldChb.addActionListener(eh);
		italicChb.addActionListener(eh);
		sizeCb.addActionListener(eh);
		fgBt.addActionListener(eh);
		bgBt.addActionListener(eh);
	}


	/**
	 * Applique la sélection en cours à la pannel d'exemple
	 */
	private void applySelection() {
		exampleLb.setFont(getSelectedFont());
	}



	/**
	 * Classe interne permettant d'associer un libellé à un identifiant
	 */
	private static class StyleItem {

		// Champs
		private int id;
		private String name;

		/**
		 * Crée un objet 
		 *
		 * @param id identifiant du style
		 * @param name nom du style (libellé)
		 */
		public StyleItem(int id,String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Obtient l'identifiant du style
		 *
		 * @return identifiant du style
		 */
		public int getId() {
			return id;
		}

		/**
		 * Affichage du style pour le composant composer
		 * 
		 * @return nom du style (libellé)
		 */
		public String toString() {
			return name;
		}
	}



	/**
	 * Classe responsable de la gestion des évènements
	 */
	private class MyEventHandler implements ActionListener {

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
			if(e.getSource() == fgBt) {
				Color col = JColorChooser.showDialog(FontChooserForm.this,"",exampleLb.getForeground());
				if(col != null) exampleLb.setForeground(col);
			} else if(e.getSource() == bgBt) {
				Color col = JColorChooser.showDialog(FontChooserForm.this,"",exampleLb.getBackground());
				if(col != null) exampleLb.setBackground(col);
			} else {
				applySelection();
			}
		}
	}


	/**
	 * Pannel des boutons du dialogue, qui gère ses évènements
	 */
	private static class DialogEventHandler extends JPanel implements ActionListener,WindowListener {


		// Constantes


		private static final String ESC_ACTION_COMMAND = "esc";


		// Eléments graphiques


		private JButton okBt;
		private JButton cancelBt;


		// Champs


		private int result = FontChooserForm.CANCEL;
		private JDialog dialog;


		/**
		 * Crée un gestionnaire d'évènements
		 * 
		 * @param dialog formulaire
		 */
		public DialogEventHandler(JDialog dialog) {
			super(new FlowLayout(FlowLayout.RIGHT));
			this.dialog = dialog;
			initComponent();
		}


		/**
		 * Obtient le résultat de l'opération
		 *
		 * @return résultat de l'opération
		 */
		public int getResult() {
			return result;
		}


		/**
		 * Evènement d'action
		 * @param e evènement à traiter
		 */
		public void actionPerformed(ActionEvent e) {
			result = FontChooserForm.CANCEL;
			if(e.getSource() == okBt) result = FontChooserForm.OK;

			// Ferme le dialogue
			dialog.dispose();
		}


		/**
		 * Initialisation des composants
		 */
		private void initComponent() {
			// Ajoute les boutons
			okBt = new JButton(Languish.getResourceData().getText("form.ok"));
			add(okBt);
			cancelBt = new JButton(Languish.getResourceData().getText("form.cancel"));
			add(cancelBt);

			// Ajoute le gestionnaire d'évènements
			okBt.addActionListener(this);
			cancelBt.addActionListener(this);
			dialog.addWindowListener(this);

			// Paramètre le bouton par défaut
			dialog.getRootPane().setDefaultButton(okBt);

			// Gère la fermeture avec ESC
			((JComponent)dialog.getContentPane()).registerKeyboardAction(this,
																							 DialogEventHandler.ESC_ACTION_COMMAND,
																							 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),
																							 JComponent.WHEN_IN_FOCUSED_WINDOW);
		}


		/**
		 * Evènement de fenêtre
		 * @param e evènement à traiter
		 */
		public void windowClosing(WindowEvent e) {
			result = FontChooserForm.CANCEL;
			dialog.dispose();
		}


		/**
		 * Evènement de fenêtre
		 * @param e evènement à traiter
		 */
		public void windowClosed(WindowEvent e) {
		}

		/**
		 * Evènement de fenêtre
		 * @param e evènement à traiter
		 */
		public void windowActivated(WindowEvent e) {}

		/**
		 * Evènement de fenêtre
		 * @param e evènement à traiter
		 */
		public void windowDeactivated(WindowEvent e) {}

		/**
		 * Evènement de fenêtre
		 * @param e evènement à traiter
		 */
		public void windowDeiconified(WindowEvent e) {}

		/**
		 * Evènement de fenêtre
		 * @param e evènement à traiter
		 */
		public void windowIconified(WindowEvent e) {}

		/**
		 * Evènement de fenêtre
		 * @param e evènement à traiter
		 */
		public void windowOpened(WindowEvent e) {}
	}
}
