// Stand-in for the maker's licence logic (LicenseCheck), which can't be had.
// It reads and writes the licence file for real, and every key check refuses:
// no key is valid, none is active, nothing is premium.
package com.brabeza.ui;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LicenseCheck
{
    public static boolean debug = false;

    public static boolean exists(String path)
    {
        return null != path && new File(path).isFile();
    }

    public static boolean fileExists(String path)
    {
        return exists(path);
    }

    public static String readLicense(String path) throws Exception
    {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
    }

    public static String readFileText(String path)
    {
        try
        {
            return readLicense(path);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static boolean isValidFor(String license, int feature)
    {
        return false;
    }

    public static boolean checkFeature(String license, int feature)
    {
        return isValidFor(license, feature);
    }

    public static boolean isExpired(String license)
    {
        return true;
    }

    public static boolean isRevoked(String license)
    {
        return true;
    }

    public static boolean isDateValid(String license)
    {
        return isRevoked(license);
    }

    public static boolean isPremium(String key)
    {
        return false;
    }

    public static boolean hasValidLicenseFile(String path)
    {
        return false;
    }

    public static boolean isLicensedType(String code)
    {
        return false;
    }

    public static boolean isActive(String key)
    {
        return false;
    }

    public static boolean writeKeyFile(String key)
    {
        try (FileWriter writer = new FileWriter(AppSettings.getLicensePath()))
        {
            writer.write(key);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
