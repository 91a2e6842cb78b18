package com.bravaza.languish.util;

/**
 * Detects OSX architecture
 */
public class OSXArch
{
    private static int PPC = 0;
    private static int INTEL = 1;
    private static int arch = -1;    

    /**
     * Detect the arch from supplied property
     */
    private static void setArchitecture()
    {
        final String osArch = System.getProperty("os.arch").toLowerCase();

        if (osArch.equals("ppc"))            
        {
            arch =  PPC;
        }
        else if (osArch.equals("i386"))
        {
            arch = INTEL;
        }
        else
        {
            //Default just in case
            arch = PPC;
        }
    }

    /**
     * Only identifies intel and ppc architectures
     * @return OSXArch value
     */
    public static int getArchitecture()
    {
        if (arch == -1)
        {
            setArchitecture();
        }
        return arch;
    }

    public static boolean isPowerPC()
    {
        return (getArchitecture() == PPC);
    }

    public static boolean isIntel()
    {
        return (getArchitecture() == INTEL);
    }
}
