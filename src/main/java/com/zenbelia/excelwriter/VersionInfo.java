/*
 * Holds the build constants and assembles a version string that includes the edition named by the
 * installed license key when one can be parsed. main prints that string and then opens a license
 * utility chosen by the first argument: a graphical LicenseFrame or a LicenseCommandLine, each
 * working through a KeyManagerWrapper over a JarLicenseStore. With no arguments it tries the
 * graphical utility.
 */
package com.zenbelia.excelwriter;

/**
 * <code>VersionInfo</code> provides information about the current
 * build version.  As well, a command line utility is provided for
 * managing the license keys of this product.
 */

public class VersionInfo {

    /**
     * PRODUCT_ID is passed to JarLicenseStore in main, along with the major version parsed as an
     * integer.
     */
    public static final int PRODUCT_PLATFORM = 1;
    public static final int PRODUCT_ID = 2;

    // build information for this package
    public static final java.lang.String PRODUCT_NAME = "ExcelWriter";
    public static final java.lang.String PRODUCT_MAJOR_VERSION = "6";
    public static final java.lang.String PRODUCT_MINOR_VERSION = "0";
    public static final java.lang.String PRODUCT_REVISION = "4";
    public static final java.lang.String PRODUCT_BUILD = "1654";
    public static final java.lang.String PRODUCT_BUILD_TIMESTAMP =
            "06242005-144437";
    public static final java.lang.String PRODUCT_BUILD_MACHINE = "buildhost.example";
    public static final java.lang.String PRODUCT_BUILD_COMMENT = "";

    /**
     * This <code>getVersion</code> gets the current version of
     * this library. This provides information about the current
     * build version.
     */
    public static java.lang.String getVersion() {
        // The string begins with a fixed prefix and the product name; the edition is added only
        // when a key is found.
        java.lang.String buildInfo = "ExampleCorp." + PRODUCT_NAME;
        TextProvider p = new LicenseKeyProvider(PRODUCT_NAME,
                Integer.parseInt(PRODUCT_MAJOR_VERSION));
        LicenseKey k;
        try {
            // Any LicenseException from reading or parsing the key is swallowed, so the string
            // simply omits the edition.
            k = AbstractLicenseKey.parseKey(p.getText());
            java.lang.String edition = AbstractLicenseKey.getEditionName(k.getEdition());
            buildInfo += " " + edition;
            // license type 0 marks an evaluation license
            if (k.getKeyType() == 0) buildInfo += " Evaluation";
        } catch (LicenseException e) {
            // without a valid key no edition is shown
        }
        // The version parts are joined with dots, giving 6.0.4.1654 for the constants above,
        // followed by the build timestamp and machine in parentheses.
        buildInfo += " " + PRODUCT_MAJOR_VERSION;
        buildInfo += "." + PRODUCT_MINOR_VERSION;
        buildInfo += "." + PRODUCT_REVISION;
        buildInfo += "." + PRODUCT_BUILD;
        buildInfo += " (" + PRODUCT_BUILD_TIMESTAMP;
        buildInfo += "-" + PRODUCT_BUILD_MACHINE + ")";
        // With a non-empty build comment only a newline is appended; the comment text itself is
        // not added.
        if (!PRODUCT_BUILD_COMMENT.equals("")) buildInfo += "\n";
        return buildInfo;
    }

    public static void main(java.lang.String[] args) {
        LicenseFrame licenseFrame;
        System.out.println(getVersion());
        if (args.length > 0) {
            // args2 holds every argument after the first and is passed to whichever utility is
            // launched.
            java.lang.String[] args2 = new java.lang.String[args.length - 1];
            System.arraycopy(args, 1, args2, 0, args2.length);
            if (args[0].equals("-g")) {
                System.out.println("Launching graphical license utility...");
                JarLicenseStore jls = new JarLicenseStore(
                        PRODUCT_ID,
                        java.lang.Integer.parseInt(PRODUCT_MAJOR_VERSION),
                        new FormatPairTable());
                KeyManagerWrapper kmw = new KeyManagerWrapper(jls);
                licenseFrame = new LicenseFrame(kmw, args2);
            } else if (args[0].equals("-u")) {
                System.out.println("Launching command line license utility...");
                JarLicenseStore jls = new JarLicenseStore(
                        PRODUCT_ID,
                        java.lang.Integer.parseInt(PRODUCT_MAJOR_VERSION),
                        new FormatPairTable());
                KeyManagerWrapper kmw = new KeyManagerWrapper(jls);
                LicenseCommandLine licenseCommandLine = new LicenseCommandLine(args2, kmw);
            } else {
                System.out.println("Add the argument '-u' for the command line license utility");
                System.out.println(" or the argument '-g' for the graphical license utility.");
            }
        } else {
            // When nothing is given the graphical utility is tried; any Throwable raised while
            // building it prints the usage hint instead.
            try {
                JarLicenseStore jls = new JarLicenseStore(
                        PRODUCT_ID,
                        java.lang.Integer.parseInt(PRODUCT_MAJOR_VERSION),
                        new FormatPairTable());
                KeyManagerWrapper kmw = new KeyManagerWrapper(jls);
                licenseFrame = new LicenseFrame(kmw, new java.lang.String[0]);
            } catch (java.lang.Throwable t) {
                System.out.println("Add the argument '-u' for the command line license utility");
                System.out.println(" or the argument '-g' for the graphical license utility.");
            }
        }
    }
}
