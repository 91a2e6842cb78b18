/*
 * Keeps named toolbar layouts and an ActionMap of the actions they name, and builds a Swing
 * JToolBar from a layout. Layouts put with putToolBar are looked up first, and default layouts
 * serve as the fallback. createToolBar resolves each name through the action map, so actions must
 * be registered there before a toolbar is built.
 */
package com.bravaza.languish.gui.toolbar;

import com.bravaza.languish.gui.PullDownButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ToolBarManager implements Serializable {


	/**
	 * A non-null value of this property makes createToolBar use a toggle button; the value must be
	 * a Boolean, since it is cast both when the button is built and on each change.
	 */
	public static final String SELECTED_KEY = "selectedKey";//NOI18N

	private transient ActionMap actionMap= new ActionMap();

	/**
	 * Only these layouts survive serialization.
	 */
	private HashMap toolBars= new HashMap();


	/**
	 * Fallback layouts for getToolBar; transient, so they are recreated empty after
	 * deserialization.
	 */
	private transient HashMap defaultToolBars=new HashMap();

	/**
	 *
	 * Recordar que estos toolbar henen que coincidir con actions. O sea si hay una accion
	 * en el toolbar model la misma tiene que estar en el action model.
	 *
	 */
	public void putToolBar(String name, ToolBarModel model){
		toolBars.put(name,model);
	}

	public void removeToolBar(String name, ToolBarModel model){
		// Only the name is used; the model argument is ignored.
		toolBars.remove(name);
	}

	public ToolBarModel getToolBar(String name){
		ToolBarModel toReturn=(ToolBarModel)toolBars.get(name);
		// A name with no put layout yields the default of that name, or null if neither exists.
		if (toReturn==null)
			toReturn=(ToolBarModel)defaultToolBars.get(name);

			return toReturn;
	}


	public Set getToolBarKeys(){
		return toolBars.keySet();
	}



	public void putDefaultToolBar(String name, ToolBarModel model){
		defaultToolBars.put(name,model);
	}

	public void removeDefaultToolBar(String name, ToolBarModel model){
		defaultToolBars.remove(name);
	}

	public ToolBarModel getDefaultToolBar(String name){
		return (ToolBarModel)defaultToolBars.get(name);
	}


	public Set getDefaultToolBarKeys(){
		return defaultToolBars.keySet();
	}



	public ActionMap getActionMap(){
		return actionMap;
	}

	public boolean isAccelerator(KeyStroke ks){

		// keys() lists only this map's own bindings, not those of a parent map.
		Object objs[]=actionMap.keys();
		for (int iCnt=0;iCnt<objs.length;iCnt++){
			KeyStroke aks=(KeyStroke)actionMap.get(objs[iCnt]).getValue(Action.ACCELERATOR_KEY);
			if (ks.equals(aks))
				return true;
		}

		return false;
	}

	public JToolBar createToolBar(String toolName) {

		JToolBar toReturn= new JToolBar();

		toReturn.setRollover(true);

		ToolBarModel model=getToolBar(toolName);

		for (int iCnt=0;iCnt<model.size();iCnt++){


			Object actionName=model.getContent(iCnt);
			if (actionName instanceof ToolBarModel.Separator){
				toReturn.addSeparator();
			}
			else if (actionName instanceof String) {
				final Action act=actionMap.get(actionName);
				// Once built, a listener copies later changes of SELECTED_KEY into the button, and
				// the isSelected check skips setting a state it already has.
				if (act.getValue(SELECTED_KEY)!=null){
					final JToggleButton jtb=new JToggleButton(act);
					act.addPropertyChangeListener(new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							if (evt.getPropertyName().equals(SELECTED_KEY)){
								boolean toSelect=((Boolean)evt.getNewValue()).booleanValue();
								if (toSelect!=jtb.isSelected())
									jtb.setSelected(toSelect);
							}
						}
					});
					// Drops the label so that only the action's icon is shown.
					jtb.setText(null);
					jtb.setRolloverEnabled(true);
					toReturn.add(jtb);
					jtb.setSelected(((Boolean)act.getValue(SELECTED_KEY)).booleanValue());

				} else{
					toReturn.add(act).setRolloverEnabled(true);
				}
			}
			else if (actionName instanceof java.util.List){
				java.util.List actions=(java.util.List)actionName;
				ListIterator li=actions.listIterator();
				// The first name of a group is the button's main action and the rest fill its
				// pull-down list, so ["a","b","c"] gives main a with the list b, c.
				Action main=actionMap.get(li.next());
				ArrayList group=new ArrayList();
				while (li.hasNext()){
					group.add(actionMap.get(li.next()));
				}
				PullDownButton pdab=new PullDownButton(main);
				pdab.setText("");
				pdab.setActionList(group);
				pdab.setRolloverEnabled(true);
				toReturn.add(pdab);
			}
			//Aca falta el manejo de otros tipos de componentes seria bastante atractico por ejemplo poner una lista
			// etc.
		}
		return toReturn;

	}

	private void readObject(ObjectInputStream s)
		throws IOException, ClassNotFoundException {
		s.defaultReadObject();

		// defaultReadObject leaves transient fields null, so both are rebuilt empty here and must
		// be filled again.
		actionMap= new ActionMap();

		defaultToolBars=new HashMap();

	}





}
