package com.bravaza.languish.util;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.UIManager;

/**
 * Determine what platform running on , and the location of application folders.
 */
public final class Platform
{
    public static final int OS_WINDOWS_VISTA   = 0;
    public static final int OS_WINDOWS   = 1;
    public static final int OS_MACOS   = 2;
    public static final int OS_UNIX    = 3;

    private static String PROG_FOLDER = "Languish";
    private static String LINUX_PROG_FOLDER = ".languish";

    private static int os = -1;

    /** Platform identification patterns matching */
    private static final ArrayList patterns;

    public static final String IDENT = "$Id: Platform.java,v 1.33 2010/03/09 16:36:51 devuser Exp $";

    /**
     * Detect the platform from supplied property
     */
    private static void setPlatform()
    {
        final String osName = System.getProperty("os.name").toLowerCase();
        
        for(int i = 0; i < patterns.size(); ++i)
        {
            final Matcher m = ((Pattern)patterns.get(i)).matcher(osName);
            if(m.lookingAt())
            {
                os = i;
                break;
            }
        }

        if(os == -1)
        {
            os = 3;  //unix
        }
    }

    /**
     * @return if the platform is windows
     */
    public static boolean isWindows()
    {
        return ((Platform.getPlatform() == OS_WINDOWS) || (Platform.getPlatform() == OS_WINDOWS_VISTA));
    }

    /**
     * @return if the platform is MacOS
     */
    public static boolean isOSX()
    {
        return (Platform.getPlatform() == OS_MACOS);
    }

    /**
     * @return if the platform is UNIX
     */
    public static boolean isUnix()
    {
        return (Platform.getPlatform() == OS_UNIX);
    }

    /**
     * @return if OSX or Unix
     */
    public static boolean isOSXOrUnix()
    {
        return (isOSX() || isUnix());
    }

    /**
     * @return if OSX or Windows
     */
    public static boolean isOSXOrWindows()
    {
        return (isOSX() || isWindows());
    }
    
    /**
     * @return the integer to identify the platform
     */
    public static int getPlatform()
    {
        if (os == -1)
        {
            setPlatform();
        }
        return os;
    }

    /**
     * Get name for this platform cannot return null
     *
     * @return generic platform name
     */
    public static String getPlatformGenericName()
    {
        switch(Platform.getPlatform())
            {
                case OS_WINDOWS_VISTA:
                case OS_WINDOWS:
                    return "windows";

                case OS_MACOS:
                    return "osx";

                case OS_UNIX:
                    return "linux";

                default:
                    return "other";
            }
    }

    /**
     * Maximum filename length for the current platform.
     *
     * @return maximum length filename
     */

    public static int getPlatformMaximumFilenamelength()
    {
        switch(Platform.getPlatform())
        {
            case OS_WINDOWS_VISTA:
            case OS_WINDOWS:
                return Windows.getMaximumFileNameLength();

            case OS_MACOS:
                return OSX.getMaximumFileNameLength();

            case OS_UNIX:
                return Unix.getMaximumFileNameLength();

            default:
                return Unix.getMaximumFileNameLength();
        }
    }

    /**
     * @return platform folder for logfiles in logfile format
     */
    public static String getPlatformLogFolderInLogfileFormat()
    {
        switch(Platform.getPlatform())
        {
            case OS_WINDOWS_VISTA:
            case OS_WINDOWS:
                return Windows.getPlatformLogFolderInLogfileFormat();

            case OS_MACOS:
                return OSX.getPlatformLogFolderInLogfileFormat();

            case OS_UNIX:
                return Unix.getPlatformLogFolderInLogfileFormat();

            default:
                return Unix.getPlatformLogFolderInLogfileFormat();
        }
    }

    /**
     * Returns the platform logging folder
     */
    public static File getPlatformLogFolder()
    {
        switch(Platform.getPlatform())
        {
            case OS_WINDOWS_VISTA:
            case OS_WINDOWS:
                return Windows.getPlatformLogFolder();

            case OS_MACOS:
                return OSX.getPlatformLogFolder();

            case OS_UNIX:
                return Unix.getPlatformLogFolder();

            default:
                return Unix.getPlatformLogFolder();
        }
    }

    /**
     * Returns the platform reports folder
     */
    public static File getPlatformReportFolder()
    {
        switch(Platform.getPlatform())
        {
            case OS_WINDOWS_VISTA:
            case OS_WINDOWS:
                return Windows.getPlatformReportFolder();

            case OS_MACOS:
                return OSX.getPlatformReportFolder();

            case OS_UNIX:
                return Unix.getPlatformReportFolder();

            default:
                return Unix.getPlatformReportFolder();
        }
    }

    /**
     * Returns the directory holding the preferences for the application on the current standard.
     *
     * @return The directory holding the preferences for the application on the current standard.
     */
    public static String getPlatformPreferencesFolder()
    {
        switch(Platform.getPlatform())
        {
            case OS_WINDOWS_VISTA:
            case OS_WINDOWS:
                return Windows.getPlatformPreferencesFolder();

            case OS_MACOS:
                return OSX.getPlatformPreferencesFolder();

            case OS_UNIX:
                return Unix.getPlatformPreferencesFolder();

            default:
                return Unix.getPlatformPreferencesFolder();
        }
    }

    /**
     * Returns the directory holding the database, inside the preferences folder.
     *
     * @return file location where database should be written
     */
    public static String getPlatformDatabaseFolder()
    {
        switch(Platform.getPlatform())
        {
            case OS_WINDOWS_VISTA:
            case OS_WINDOWS:
                return Windows.getPlatformPreferencesFolder() + "/Database";

            case OS_MACOS:
                return OSX.getPlatformPreferencesFolder() + "/Database";

            case OS_UNIX:
                return Unix.getPlatformPreferencesFolder() + "/Database";

            default:
                return Unix.getPlatformPreferencesFolder() + "/Database";
        }
    }

    /**
     * @return the name of the Look and Feel class for this platform
     */
    public static String getPlaformDefaultLookAndFeelClass()
    {
        switch(Platform.getPlatform())
        {
            case OS_WINDOWS_VISTA:
            case OS_WINDOWS:
                return Windows.getPlaformDefaultLookAndFeelClass();

            case OS_MACOS:
                return OSX.getPlaformDefaultLookAndFeelClass();

            case OS_UNIX:
                return Unix.getPlaformDefaultLookAndFeelClass();

            default:
                return Unix.getPlaformDefaultLookAndFeelClass();
        }
    }

    /**
     * Linux specific information
     */
    private static class Unix
    {

        /**
         * @return the name of the Look and Feel class.
         */
        public static String  getPlaformDefaultLookAndFeelClass()
        {
            return "com.jgoodies.looks.plastic.PlasticLookAndFeel";
        }

        /**
         * Imposed by Linux Filesystem
         * <p/>
         * On linux the limit is 255
         *
         * @return maximum length filename
         */
        public static int getMaximumFileNameLength()
        {
            return 254;
        }


        /**
         * Obtains logfile format folder
         *
         * extra "/" really needed, because linux does not add them by default in preference file
         */
        public static String getPlatformLogFolderInLogfileFormat()
        {
            File logFolder = getPlatformLogFolder();
            return logFolder.getPath().replace(File.separatorChar, '/') + "/";
        }

        /**
         * Obtaines logging folder
         *
         * Use ~/.languish/Logs
         * If unable to create languish folder in users home directory then in the 'last resort' the
         * users home directory
         *
         * @return File object for the loggin folder
         */
        public static File getPlatformLogFolder()
        {
            String logsFileFoldername = LINUX_PROG_FOLDER + "/Logs";
            String homedir = System.getProperty("user.home");

            File logsFileFolder = new File(homedir, logsFileFoldername);
            if (!logsFileFolder.exists())
            {
                if (logsFileFolder.mkdirs())
                {
                    return logsFileFolder;
                }
                else
                {
                    return new File(homedir);
                }
            }
            else
            {
                return logsFileFolder;
            }
        }

        /**
         * Obtaines reports folder
         *
         * Use ~/.languish/Reports
         * If unable to create languish folder in users home directory then in the 'last resort' the
         * users home directory
         *
         * @return file object for the reports folder
         */
        public static File getPlatformReportFolder()
        {
            String reportFileFoldername = LINUX_PROG_FOLDER + "/Reports";
            String homedir = System.getProperty("user.home");

            File reportFileFolder = new File(homedir, reportFileFoldername);
            if (!reportFileFolder.exists())
            {
                if (reportFileFolder.mkdirs())
                {
                    return reportFileFolder;
                }
                else
                {
                    return new File(homedir);
                }
            }
            else
            {
                return reportFileFolder;
            }
        }


        /**
         * Returns the directory holding the preferences for the application on the current Linux OS.
         *
         * Use ~/.languish/Prefs
         * If fails to create resort to the ~/
         *
         * @return The directory holding the preferences for the application on the current Linux OS.
         */
        public static String getPlatformPreferencesFolder()
        {
            String homedir = System.getProperty("user.home");
            File prefsFileFolder = new File(homedir, LINUX_PROG_FOLDER + "/Prefs");

            if(!prefsFileFolder.exists())
            {
                if(prefsFileFolder.mkdirs())
                {
                    return prefsFileFolder.getPath();
                }
                else
                {
                    return homedir;
                }
            }
            else
            {
                return prefsFileFolder.getPath();
            }
        }
    }

    /**
     * Windows Specific Information
     */
    private static class Windows
    {
        /**
         * @return the name of the Look and Feel class.
         */
        public static String  getPlaformDefaultLookAndFeelClass()
        {
            return "com.jgoodies.looks.windows.WindowsLookAndFeel";
        }

        /**
         * Maximum filename length used under Windows
         *
         * @return maximum length filename
         */
        public static int getMaximumFileNameLength()
        {
            return 216;
        }        

        /**
         * Get The Preferences Folder
         *
         * if it doesnt' exist we need to create it.
         *
         * If we can't create not much we can do, not a critical folder, if it fails do nothing and return home directory.
         *
         */
        public static String getPlatformPreferencesFolder()
        {
            String prefsFileFoldername = PROG_FOLDER;
            String homedir = System.getenv("APPDATA");

            File prefsFileFolder = new File(homedir, prefsFileFoldername);
            if (!prefsFileFolder.exists())
            {
                if (prefsFileFolder.mkdirs())
                {
                    return prefsFileFolder.getPath();
                }
                else
                {
                    return homedir;
                }
            }
            else
            {
                return prefsFileFolder.getPath();
            }
        }

        /**
         * Obtaines logging folder
         *
         * @return File object for the logging folder
         */
        public static File getPlatformLogFolder()
        {
            String logsFileFoldername = PROG_FOLDER + "/Logs";
            String homedir = System.getenv("APPDATA");

            File logsFileFolder = new File(homedir, logsFileFoldername);
            if (!logsFileFolder.exists())
            {
                logsFileFolder.mkdirs();
                return logsFileFolder;   // Create folder if it doesn't exist
            }
            return logsFileFolder;
        }

        /**
         * Obtaines reports folder
         *
         * @return File object for the reports folder
         */
        public static File getPlatformReportFolder()
        {
            String reportsFileFoldername = PROG_FOLDER + "/Reports";
            String homedir = System.getenv("APPDATA");

            File reportsFileFolder = new File(homedir, reportsFileFoldername);
            if (!reportsFileFolder.exists())
            {
                reportsFileFolder.mkdirs();
                return reportsFileFolder;   // Create folder if it doesn't exist
            }
            return reportsFileFolder;
        }


        /**
         * Because we need to convert File.separator to / .
         */
        public static String getPlatformLogFolderInLogfileFormat()
        {
            File logFolder = getPlatformLogFolder();
            return logFolder.getPath().replace('\\', '/') + "/";
        }
    }

    /**
     * OSX Specific Information
     */
    private static class OSX
    {


        /**
         * @return the name of the Look and Feel class.
         */
        public static String  getPlaformDefaultLookAndFeelClass()
        {
            return UIManager.getSystemLookAndFeelClassName();
        }

        /**
         * Mac OSX filenames can be 255 characters long but you
         * can only create 254 characters in applications.
         *
         * @return maximum length filename
         */
        public static int getMaximumFileNameLength()
        {
            return 254;
        }


        /**
         * Get the Prefernces Folder
         *
         * @return preferences folder
         */
        public static String getPlatformPreferencesFolder()
        {
            File prefsFolder = new File(System.getProperty("user.home") + "/Library/Preferences/");

            File progPrefsFolder = new File(prefsFolder, PROG_FOLDER);
            if (!progPrefsFolder.exists())
            {
                if (progPrefsFolder.mkdirs())
                {
                    return progPrefsFolder.getPath();
                }
                else
                {
                    return prefsFolder.getPath();
                }
            }
            else
            {
                return progPrefsFolder.getPath();
            }
        }
        
        /**
         * @return log file folder
         */
        public static File getPlatformLogFolder()
        {
            File logsFolder = new File(System.getProperty("user.home") + "/Library/Logs/");

            File progLogsFolder = new File(logsFolder, PROG_FOLDER);
            if (!progLogsFolder.exists())
            {
                if (progLogsFolder.mkdirs())
                {
                    return progLogsFolder;
                }
                else
                {
                    return logsFolder;
                }
            }
            else
            {
                return progLogsFolder;
            }
        }

        /**
         * @return reports folder
         */
        public static File getPlatformReportFolder()
        {
            File reportsFolder = new File(System.getProperty("user.home") + "/Library/Reports/");

            File progReportsFolder = new File(reportsFolder, PROG_FOLDER);
            if (!progReportsFolder.exists())
            {
                if (progReportsFolder.mkdirs())
                {
                    return progReportsFolder;
                }
                else
                {
                    return reportsFolder;
                }
            }
            else
            {
                return progReportsFolder;
            }
        }

        /**
         * Returns Logging folder in logfile format
         * 
         * @return logging folder as string in logfile format
         */
        public static String getPlatformLogFolderInLogfileFormat()
        {
            return getPlatformLogFolder().getPath() + "/";
        }
    }

    static
    {
        patterns = new ArrayList();
        //Windows Vista and later are matched before the other Windows releases
        patterns.add(Pattern.compile("windows vista|windows 7|windows 8"));
        // match against other windows releases
        patterns.add(Pattern.compile("windows|os/2|netware"));
        patterns.add(Pattern.compile("mac os x|mac os"));
        patterns.add(Pattern.compile("unix|linux|solaris|mpe/ix|hp-ux|aix|freebsd|irix"));
    }
}
