package com.bravaza.languish.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Persists persistant singletons to file
 */
public class ConfigurationManager
    {
        /**
         * A HashMap used to maintain the Classes/Beans that are to be serialized
         */
        private HashMap persist;

        /**
         * The directory containing the configuration file
         */
        private File dir;
        
        /**
         * Indicates whether deserialization of previous state was possible or not,
         * or in other words, indicates the program is running for the very first time
         */
        private boolean isNew;

        /**
         * The configuration file
         */
        private String filename;

        public ConfigurationManager(File dir, String filename)
        {
            this.dir = dir;
            this.filename = filename;
            isNew = true;
            persist = new HashMap();
        }

        /**
         * Places a javabean in the collection for future serialization. If a previous value
         * is found in the map with the key parameter, then it is replaced.
         * @param key the key to look for when returning this bean.
         * @param data the bean to place in the Map.
         */
        public void putData(String key, Serializable data)
        {
            persist.put(key, data);
        }

        /**
         * Returns the beanified Obj referred to by 'key' in the persit map, else null if there
         * isn't a Object referred to by 'key'.
         * 
         * @param key the key to look for in <tt>persist</tt>.
         * @return the Obj to return or null otherwise.
         */
        public Object getData(String key)
        {
            return persist.get(key);
        }

        /**
         * Returns true if old settings from previous run do not exist, i.e. program has just been
         * installed for first time run.
         */
        public boolean isNew()
        {
            return isNew;
        }

        /**
         * Saves the persit map into the bytestream.
         * @throws IOException when a serialization error occurs.
         */
        public void save() throws IOException
        {
            FileOutputStream fos = new FileOutputStream(new File(dir, filename));
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(persist);
                oos.close();
            }
            finally {
                fos.close();
            }
            isNew = false;
        }


        /**
         * Loads the persit map from the byte stream.
         * @return a new instance of <tt>ConfigurationManager</tt>.
         * @throws IOException when a serialization error occurs.
         * @throws ClassNotFoundException when an error occurs deserializing a class.
         */
        public static ConfigurationManager load(File dir,String filename) throws IOException, ClassNotFoundException
        {
            ConfigurationManager toReturn = new ConfigurationManager(dir,filename);
            try
            {
                FileInputStream fis = new FileInputStream(new File(dir, filename));
                try
                {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    HashMap read = (HashMap) ois.readObject();
                    ois.close();
                    toReturn.persist = read;
                }
                finally
                {
                    fis.close();
                }
                toReturn.isNew = false;
            }
            catch(FileNotFoundException fe)
            {
                //no previous configuration file, so treat as new
                toReturn.isNew = true;
            }
            return toReturn;
        }
        
        /**
         * Loads the persit map from the byte stream.
         * @return a new instance of <tt>ConfigurationManager</tt>.
         * @throws IOException when a serialization error occurs.
         * @throws ClassNotFoundException when an error occurs deserializing a class.
         */
        public static ConfigurationManager load(File dir) throws IOException, ClassNotFoundException
        {
            return load(dir,"conf.ser");
        }

    }
