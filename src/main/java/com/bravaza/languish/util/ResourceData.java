package com.bravaza.languish.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.KeyStroke;

/**
  * Provides access to the default Resource data file. This file is used to
  * obtain file identifiers and button resource's to use for Action manipulation.
  */
public class ResourceData
    {
        /** The data resource, for the whole system. */
        private ResourceBundle theResources;

        /** Allows the current resources to be maintained. */
        public ResourceData(final ResourceBundle data)
        {
            theResources = data;
        }

        /**
         * Obtain this object's resource bundle.
         *
         * @return the resource bundle, for this instance.
         */
        public ResourceBundle getResourceBundle()
        {
            return theResources;
        }

        /**
         * Returns a text string from the local resources, based on the key supplied.
         *
         * @param aKey the lookup value for the associated string.
         *
         * @return a String from the resources.
         */
        public String getText(final String aKey)
        {
            //  Return the string requested for the International Aspect of the system.
            return theResources.getString(aKey);
        }

        /**
         * Returns a KeyStroke based on a general resource string; this uses the resource
         * key as the associated indexer mechanism.
         *
         * @param aKey the resource key string, to use to obtain an accelerator.
         *
         * @return a KeyStroke from the resource keyword.
         */
        public KeyStroke getKeyStroke(final String aKey)
        {
            final Object value;

            value = this.theResources.getObject(aKey);
            if(value instanceof String)
            {
                return KeyStroke.getKeyStroke((String)value);
            }
            else if(value instanceof Integer)
            {
                return KeyStroke.getKeyStroke(((Integer)value).intValue(), 0);
            }
            else
            {
                return (KeyStroke)value;
            }
        }

        /**
         * Get mnemonics.
         *
         * @param aKey the resource key string, to use to obtain an mnemonic.
         *
         * @return the integer resprsenting the mneunomic.
         */
        public Integer getMnemonic(final String aKey)
        {
            final Object value;

            value = this.theResources.getObject(aKey);
            if(value instanceof String)
            {
                return new Integer(((String)value).charAt(0));
            }
            else
            {
                return (Integer)value;
            }
        }

        /**
         * Returns the resource associated with a aKey within the plugin resource map.
         *
         * @param aKey the lookup key, used to obtain a resource string.
         *
         * @return the matching object, associated with the request.
         */
        public Object getObject(final String aKey)
        {
            //  Return an object request for the International Aspect of the system.
            return this.theResources.getObject(aKey);
        }

        /**
         * Returns the resource associated with a key within the plugin resource map.
         *
         * @param aKey the lookup key in form of a resource string.
         *
         * @return the matching icon, associated with the lookup value.
         */
        public Icon getIcon(final String aKey)
        {
            final Icon toReturn;

            toReturn = new ImageIcon(getClass().getClassLoader().getResource(this.getText(aKey)));
            return toReturn;
        }

        /**
         * Format a message based on the key lookup an the data supplied.
         *
         * @param key  the key to use to obtain a string from the resources.
         * @param data the parameters that will be merged into the resource.
         *
         * @return the (hopefully) formatted message string.
         */
        public String format(final String key, final Object[] data)
        {
            return MessageFormat.format(this.getText(key), data);
        }


        /**
         * Configure a button from resources that will contain values to setup the
         * text, icon and tooltip for the button. To be used for
         * Non Actions.
         *
         * @param key    the button key
         * @param button the button to configoure.
         */
        public void configureButton(final String key, final JButton button)
        {
            try
            {
                button.setText(this.getText(key));
            }
            catch(final MissingResourceException e)
            {
                //do nothing
            }

            try
            {
                button.setIcon(this.getIcon(key + ".icon"));
            }
            catch(final MissingResourceException e)
            {
                //do nothing
            }

            try
            {
                button.setToolTipText(this.getText(key + ".shortDesc"));
            }
            catch(final MissingResourceException e)
            {
                //do nothing
            }
        }

        /**
         * Returns a list of Locales that match the given name.  Looks in the jar file or
         * file system for locales.  Really only needed to list the locales of
         * Resource Bundles that have been implemented by translators but not
         * statically added to the source code. <p>
         *
         * Depends upon the implementation conventions for locale-based Resource
         * Bundles as specified in the Java Resource Bundle API.
         *
         * @param ref the reference name for the Resource Bundle (Resource Bundles
         *            are named <tt>ref_Language_Country_Variant</tt>, this param would be
         *            the base name of the bundle as a resource path.
         *
         * @return the list of locales with resource bundles matching the given reference name.
         */
        public static Locale[] computeLocales(final String ref)
        {
            final ArrayList toReturn;
            final URL res;

            toReturn = new ArrayList();
            res = (resourceDataClass == null
              ? (resourceDataClass = ResourceData.classForName("com.bravaza.languish.util.ResourceData"))
              : resourceDataClass).getClassLoader().getResource(ref + ".properties");

            if("jar".equals(res.getProtocol()))
            {
                String file;
                JarFile jarFile;

                file = res.getFile();
                try
                {
                    jarFile = new JarFile(
                      URLDecoder.decode(file.substring("file:".length(), file.indexOf('!')), "UTF8"));
                    for(
                      final Enumeration entryEnum = jarFile.entries();
                      entryEnum.hasMoreElements();
                       )
                    {
                        final ZipEntry entry;
                        final String name;

                        entry = (ZipEntry)entryEnum.nextElement();
                        name = entry.getName();
                        if(name.startsWith(ref + "_") && name.endsWith(".properties"))
                        {
                            final String localeName;

                            localeName =
                              name.substring((ref + "_").length(), name.indexOf(".properties"));
                            toReturn.add(ResourceData.parseLocale(localeName));
                        }
                    }

                    jarFile.close();
                }
                    catch(final IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                String filename = res.getFile();
                File file;

                try
                {
                    filename = URLDecoder.decode(filename, "UTF8");
                }
                catch(final UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                file = new File(filename).getParentFile();
                final String refName = new File(ref).getName();

                final File[] files = file.listFiles(
                  new FilenameFilter()
                    {
                        public boolean accept(final File dir, final String name)
                        {
                            return
                              name.endsWith(".properties") && name.startsWith(refName + "_");
                        }
                    });

                for(int iCnt = 0; iCnt < files.length; iCnt++)
                {
                    final String name = files[iCnt].getName();

                    toReturn.add(
                      ResourceData.parseLocale(name.substring(refName.length() + 1, name.lastIndexOf(".properties"))));
                }
            }

            return (Locale[])toReturn.toArray(new Locale[toReturn.size()]);
        }

        private static Locale parseLocale(final String localeName)
        {
            final StringTokenizer parser;
            final String language;
            final Locale locale;

            parser = new StringTokenizer(localeName, "_");
            language = parser.nextToken();

            if(parser.hasMoreTokens())
            {
                final String country;

                country = parser.nextToken();
                if(parser.hasMoreTokens())
                {
                    locale = new Locale(language, country, parser.nextToken());
                }
                else
                {
                    locale = new Locale(language, country);
                }
            }
            else
            {
                locale = new Locale(language);
            }

            return locale;
        }

        //  Cache a reference to this class to save the lookup operation.
        static Class resourceDataClass;

        static Class classForName(final String className)
        {
            try
            {
                return Class.forName(className);
            }
                catch(final ClassNotFoundException e)
                {
                    throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
                }
        }
    }
