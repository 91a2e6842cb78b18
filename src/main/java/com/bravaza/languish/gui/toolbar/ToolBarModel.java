/*
 * Ordered toolbar layout that ToolBarManager.createToolBar turns into buttons: each entry is an
 * action name, a copied list of names forming a pull-down group, or the shared SEPARATOR.
 */
package com.bravaza.languish.gui.toolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToolBarModel implements Serializable{

	private ArrayList tools=new ArrayList();

	public final static Separator SEPARATOR=new Separator();


	public void addAction(String anActionName){
		tools.add(anActionName);
	}  

	public void removeAction(String anActionName){
		// Removes only the first entry equal to the name.
		tools.remove(anActionName);
	}

	public void addActionGroup(List actions){
		tools.add(new ArrayList(actions));
	}

	public void addSeparator(){
		tools.add(SEPARATOR);
	}	

	public void remove(int pos){
		tools.remove(pos);       
	}

	public Object getContent(int pos){
		return tools.get(pos);
	}

	public int size(){
		return tools.size();
	}

	public void set(ToolBarModel model){
		tools.clear();
		// Copies entry references, so group lists become shared with the other model.
		tools.addAll(model.tools);
	}

	public static class Separator implements Serializable{

		private Separator(){};

	}
}
