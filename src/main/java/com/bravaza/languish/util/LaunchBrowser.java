package com.bravaza.languish.util;

import java.io.IOException;

/**
 * Provides a cross platform means of opening pages in a default systemBrowser.
 */
public final class LaunchBrowser
    {
        /**
         * A static handle to the default systemBrowser located for this platform.
         */
        private static Object browser;
        /**
         * The default systemBrowser string - used to hold the default system's
         * (windows/other platform) systemBrowser to try launch.
         */
        private static String defaultBrowser;
        /**
         * Used on windows to open a console to run a command.
         */
        private static final String FIRST_WINDOWS_PARAMETER = "/c";
        /**
         * The command used to launch a systemBrowser on windows.
         */
        private static final String SECOND_WINDOWS_PARAMETER = "start";
        /**
         * The title of the systemBrowser to start.
         */
        private static final String THIRD_WINDOWS_PARAMETER = "\"\"";

        public static final String IDENT = "$Id: LaunchBrowser.java,v 1.8 2008/06/26 10:03:08 devuser Exp $";
        static
        {
            LaunchBrowser.locateBrowser();
        }

        /** A private constructor, this class is only accessed through static methods. */
        private LaunchBrowser()
        {
        }

        /**
         * Selects the systemBrowser that can be used to openURL pages, varies by platform.
         */
        private static Object locateBrowser()
        {
            if (LaunchBrowser.browser != null)
            {
                return LaunchBrowser.browser;
            }
            else
            {
                switch(Platform.getPlatform())
                {
                    case Platform.OS_WINDOWS_VISTA:
                    case Platform.OS_WINDOWS:
                        LaunchBrowser.browser = "cmd.exe"; // Or "command.com" for win98.
                        break;
                    case Platform.OS_MACOS:
                        LaunchBrowser.browser = "";
                        break;
                    case Platform.OS_UNIX:
                    default:
                        LaunchBrowser.browser = "xdg-open";
                        break;
                }
                return LaunchBrowser.browser;
            }


        }

        /**
         * Launches a web browser, varies by platform.
         *
         * @param url the page to launch, in the default browser.
         */
        public static void openURL(final String url) throws IOException
        {
            Object browser = LaunchBrowser.locateBrowser();
            if (browser == null)
            {
                throw new IOException("Unable to locate browser: ");
            }
            Process process;
            switch(Platform.getPlatform())
            {
                case Platform.OS_WINDOWS_VISTA:
                case Platform.OS_WINDOWS:
                    // Quotes inside the url are encoded so it cannot break out of the quoted argument
                    process = Runtime.getRuntime().exec(new String[]
                    {
                       (String)browser, FIRST_WINDOWS_PARAMETER, SECOND_WINDOWS_PARAMETER,
                       THIRD_WINDOWS_PARAMETER, '"' + String.valueOf(url).replace("\"", "%22") + '"'
                    });
                    try
                    {
                        process.waitFor();
                        process.exitValue();
                    }
                    catch(final InterruptedException ie)
                    {
                        throw new IOException("InterruptedException while launching browser: " + ie.getMessage());
                    }
                    break;
                case Platform.OS_MACOS:
                    
                    process = Runtime.getRuntime().exec(new String[]
                    {"open", url});
                    try
                    {
                        process.waitFor();
                        process.exitValue();
                    }
                    catch(final InterruptedException ie)
                    {
                        throw new IOException("InterruptedException while launching browser: " + ie.getMessage());
                    }
                    break;
                case Platform.OS_UNIX:
                    Runtime.getRuntime().exec(new String[]
                    {(String)browser, url});
                    break;
                default:
                    Runtime.getRuntime().exec(new String[]
                    {(String)browser, url});
                    break;
            }
        }
    }
