package com.zenbelia.excelwriter;

import java.lang.reflect.Method;

/**
 * Reads the license key by reflection from a static method on a class whose name is built from a
 * product prefix and major version.
 */
class LicenseKeyProvider extends NamedItem
{
    private String licenseClassName = "GeneralLicense";
    
    private static final String LICENSE_KEY_METHOD = "getLicenseKey";

    /**
     * Creates a provider that reads the license key from the class named after the
     * specified product name prefix and major version number.
     */
    public LicenseKeyProvider(String productNamePrefix, int majorVersion)
    {
        licenseClassName = buildLicenseClassName(productNamePrefix, majorVersion);
    }

    /**
     * Returns the name of the license key class as built from the specified product name prefix
     * and major version number.
     */
    public static String buildLicenseClassName(String productNamePrefix, int majorVersion)
    {
        StringBuffer licenseClassName = new StringBuffer();
        // A prefix of "X" with version 3 gives "X_v3_License".
        licenseClassName.append(productNamePrefix).append("_v").append(majorVersion).append("_")
                .append("License");
        return licenseClassName.toString();
    }
    
    /**
     * Returns the name of the license key jar as built from the specified product name prefix and
     * major version number.
     */
    public static String buildLicenseJarName(String productNamePrefix, int majorVersion)
    {
        StringBuffer licenseJarName = new StringBuffer();
        // A prefix of "X" with version 3 gives "X-v3-License.jar".
        licenseJarName.append(productNamePrefix).append("-v").append(majorVersion).append("-")
                .append("License.jar");
        return licenseJarName.toString();
    }

    public String getText() throws LicenseException
    {
        try
        {
            Class klass = Class.forName(licenseClassName);
            Method method = klass.getMethod(LICENSE_KEY_METHOD);
            // A static method is invoked, so no instance is needed.
            Object value = method.invoke(null, null);
            return (String)value;
        }
        catch (Exception e)
        {
            // Every reflection or cast failure is wrapped in a LicenseException naming the class
            // and method.
            throw LicenseException.runtimeAccessException(licenseClassName, LICENSE_KEY_METHOD, e.toString());
        }
    }
}
