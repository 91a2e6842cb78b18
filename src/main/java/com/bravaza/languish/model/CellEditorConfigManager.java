package com.bravaza.languish.model;

import com.bravaza.languish.view.celledit.PRBCellEditor;
import com.bravaza.languish.view.celledit.PRBDefaultCellEditor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The value-cell editors and the ordered bindings from key filters to them
 * (cellEditors.xml: <code>&lt;cellEditors&gt;&lt;editor name=".." class=".."/&gt;
 * &lt;binding pattern=".." matchCase=".." emptyCells=".." negate=".." editor="class"/&gt;&lt;/cellEditors&gt;</code>).
 * A key gets the editor of the first binding whose filter matches it, else
 * the default editor ({@link PRBDefaultCellEditor}).
 */
public class CellEditorConfigManager {
    private static final String ROOT_TAG = "cellEditors";
    private static final String EDITOR_TAG = "editor";
    private static final String BINDING_TAG = "binding";
    private static final String NAME_ATTR = "name";
    private static final String CLASS_ATTR = "class";
    private static final String EDITOR_ATTR = "editor";

    private List editors = new ArrayList();
    private LinkedHashMap bindings = new LinkedHashMap();
    private boolean restrictToDefault;

    /** A copy of the list of CellEditorData. */
    public List getEditors() {
        return new ArrayList(editors);
    }

    public void setEditors(List editors) {
        this.editors = new ArrayList(editors);
    }

    /** A copy of the bindings, Filter to CellEditorData, in order. */
    public LinkedHashMap getBindings() {
        return (LinkedHashMap) bindings.clone();
    }

    public void setBindings(LinkedHashMap bindings) {
        this.bindings = (LinkedHashMap) bindings.clone();
    }

    /** While set, every key gets the default editor (find/replace). */
    public void setRestrictToDefault(boolean restrict) {
        restrictToDefault = restrict;
    }

    /**
     * The editor of the first binding whose filter matches the key; the
     * default editor when none does or while restricted to it.
     */
    public CellEditorData getEditorData(String key) {
        if (!restrictToDefault) {
            Iterator it = bindings.keySet().iterator();
            while (it.hasNext()) {
                Filter filter = (Filter) it.next();
                if (filter.matches(key)) return (CellEditorData) bindings.get(filter);
            }
        }
        return findEditor(PRBDefaultCellEditor.class.getName());
    }

    private CellEditorData findEditor(String implementingClass) {
        for (int iCnt = 0; iCnt < editors.size(); iCnt++) {
            CellEditorData data = (CellEditorData) editors.get(iCnt);
            if (data.getImplementingClass().equals(implementingClass)) return data;
        }
        return null;
    }

    /** Replaces the editors and bindings by those read. */
    public void load(InputStream in) throws IOException {
        try {
            Document doc = Util.parseXml(in);
            editors = new ArrayList();
            NodeList nodes = doc.getElementsByTagName(EDITOR_TAG);
            for (int iCnt = 0; iCnt < nodes.getLength(); iCnt++) {
                Element elem = (Element) nodes.item(iCnt);
                editors.add(new CellEditorData(elem.getAttribute(NAME_ATTR), elem.getAttribute(CLASS_ATTR)));
            }
            bindings = new LinkedHashMap();
            nodes = doc.getElementsByTagName(BINDING_TAG);
            for (int iCnt = 0; iCnt < nodes.getLength(); iCnt++) {
                Element elem = (Element) nodes.item(iCnt);
                bindings.put(FilterDataManager.readFilter(elem), findEditor(elem.getAttribute(EDITOR_ATTR)));
            }
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    public void save(OutputStream out) throws IOException {
        try {
            Document doc = Util.newXmlDocument();
            Element root = doc.createElement(ROOT_TAG);
            doc.appendChild(root);
            for (int iCnt = 0; iCnt < editors.size(); iCnt++) {
                CellEditorData data = (CellEditorData) editors.get(iCnt);
                Element elem = doc.createElement(EDITOR_TAG);
                elem.setAttribute(NAME_ATTR, data.getName());
                elem.setAttribute(CLASS_ATTR, data.getImplementingClass());
                root.appendChild(elem);
            }
            Iterator it = bindings.keySet().iterator();
            while (it.hasNext()) {
                Filter filter = (Filter) it.next();
                Element elem = doc.createElement(BINDING_TAG);
                FilterDataManager.writeFilter(elem, filter);
                elem.setAttribute(EDITOR_ATTR, ((CellEditorData) bindings.get(filter)).getImplementingClass());
                root.appendChild(elem);
            }

            Util.writeXml(doc, out);
        } catch (Exception e) {
            throw Util.toIOException(e);
        }
    }

    /**
     * A cell editor: its name and the class implementing it (a PRBCellEditor
     * with a no-argument constructor). Editors are equal when their classes are.
     */
    public static class CellEditorData {
        private String name;
        private String implementingClass;

        public CellEditorData(String name, String implementingClass) {
            this.name = name;
            this.implementingClass = implementingClass;
        }

        public String getName() {
            return name;
        }

        public String getImplementingClass() {
            return implementingClass;
        }

        /** A new editor of the implementing class. */
        public PRBCellEditor createEditor() {
            try {
                return (PRBCellEditor) Class.forName(implementingClass).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Unable to create cell editor " + implementingClass, e);
            }
        }

        public boolean equals(Object obj) {
            return obj instanceof CellEditorData && implementingClass.equals(((CellEditorData) obj).implementingClass);
        }

        public int hashCode() {
            return implementingClass.hashCode();
        }
    }
}
