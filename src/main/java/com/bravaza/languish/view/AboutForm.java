package com.bravaza.languish.view;

import com.bravaza.languish.Languish;

public class AboutForm extends HtmlForm{


    /**
     * Constructor
     *
     * @param parent
     */
    public AboutForm(PRManFrame parent){
        //Call super contructor
        super(parent, Languish.getResourceData().getText("form.about.title"), true);

        //Get template
        String content=Languish.getResourceData().getText("form.about.content");

        //Set parameter
        content=Languish.getVersionManager().getCurrentVersion().format(content);

        //Set content of html form
        this.setContent(content);
    }


}
