package com.zenbelia.excelwriter;

// This LicenseCommandLine is used to respond to command line arguments.
// LicenseCommandLine manipulates the KeyManagerWrapper, the
// same interface that the GUI-based LicenseFrame uses.
// This class uses the State pattern to handle errors.

class LicenseCommandLine implements MessageSink {
    // State pattern

    private interface State {
        void reportError(String msg);

        void run();
    }

    // running this state upgrades the key
    class UpgradeState implements State {
        /**
         * Any error reported while this state is active switches to ErrorState, which prints usage
         * and exits with -1.
         */
        public void reportError( String msg ) {
            state = new ErrorState(msg);
        }

        public void run() {
            upgradeKey();
            // Each run ends the program, so state.run() in the constructor never returns normally.
            System.exit(0);
        }
    }

    // shows the key first, and then upgrades
    private class PrintAndUpgradeState implements State {
        public void reportError( String msg ) {
            state = new ErrorState(msg);
        }

        public void run() {
            printCurrentKey();
            upgradeKey();
            System.exit(0);
        }
    }

    /**
     * prints a message to tell the user about the error, prints the usage
     * information, and ends the program on any errors during the parsing phase
     * of the program
     */
    private class ErrorState implements State {
        public ErrorState( String msg ) {
            // Construction itself reports and exits, so assigning a new ErrorState never
            // completes.
            reportError(msg);
        }

        public void reportError( String msg ) {
            System.err.println("\n*** Error: " + msg + "\n");
            printUsage();
            System.exit(-1);
        }

        public void run() {
            // an error should never be run.
            reportError("Invalid action called in the error state.");
        }

    }

    // running this state simply prints the current key
    private class PrintKeyState implements State {
        public void reportError( String msg ) {
            state = new ErrorState(msg);
        }

        public void run() {
            printCurrentKey();
            System.exit(0);
        }
    }

    // MessageSink interface methods
    public void showFatal( String msg ) {
        // Fatal store errors go through the current state, which ends the program.
        state.reportError(msg);
    }

    public void showError( String msg ) {
        // Only printed: a license jar that does not exist yet must leave the store unloaded, so
        // that the constructor can create it from a key=<key> argument.
        System.err.println(msg);
    }

    // LicenseCommandLine begin class logic
    private State state;
    private KeyManagerWrapper store;

    private String key = null;
    private String location = null;

    public LicenseCommandLine( String[] args, KeyManagerWrapper store ) {
        // run checks args for correctness
        // prints current key
        // honors args for upgrades
        // prints information
        // end application

        this.store = store;

        // set up the app for a print key action
        state = new PrintKeyState();

        // parse the arguments
        parseArgs(args);

        // isKeyLoaded reflects the tryLoadKeys call made at the end of parseArgs.
        if ( store.isKeyLoaded() ) {
            if ( key == null ) {
                // we have a file already loaded, and we want to print the key
                state = new PrintKeyState();
            } else {
                // a file is already loaded, but we also want to upgrade to the
                // new key
                state = new PrintAndUpgradeState();
            }
        } else {
            // we dont have a file already loaded, so we need to create one, but
            // that can only happen if we have a key
            if ( key == null ) {
                state
                        .reportError("The file provided does not exist and cannot be created without a key specified with the key=<key> argument");
            } else {
                // file isnt loaded but we want to create a new file with a key
                state = new UpgradeState();
            }
        }
        state.run();
    }

    private void parseArgs( String[] args ) {
        // parse the argments, pulling the important information that
        // gets stuffed into a jar file out of the command line.
        for ( int i = 0; i < args.length; i++ ) {

            // Only the first '=' splits the argument, so a value may itself contain '='.
            int delimiterLoc = args[i].indexOf('=');

            if ( delimiterLoc > -1 ) {
                // this is a name-value pair
                String name = args[i].substring(0, delimiterLoc), value = args[i]
                        .substring(delimiterLoc + 1);

                handleOption(name.trim().toLowerCase(), value.trim());
            } else {
                // this entry is not an assignment, but it might be an option
                // like -?
                if ( args[i].startsWith("-") ) {
                    // -help or -? are options. Anything else is ignored

                    handleOption(args[i].substring(1).trim().toLowerCase(), null);
                } else if ( location == null ) {
                    // anything else that doesnt have an argument is for us.
                    location = args[i]; // the file path
                }
            }
        }

        if ( location == null ) {
            // Without a path, the store's default location is used.
            location = store.tryGetDefaultPath(true, this, true);
        }

        // once we've got a location from the store, we can load from there
        store.tryLoadKeys(location, this, false);

    }// end parseArgs

    private void handleOption( String name, String value ) {
        if ( value == null ) {
            // no value means this is an option flag
            if ( name.equals("?") || name.equals("help") ) {
                printUsage();
                System.exit(0);
            }
        } else {
            // this option requires a value. key=<value> is an example
            if ( name.equals("key") ) { 
                // A repeated key= option keeps the last value.
                key = value;
            }
        }
    }

    private void printUsage() {
        System.out.println("Acme License Key Utility");
        System.out.println("Usage: ");
        System.out.println("    java -jar [Product.jar] <License.jar>");
        System.out.println("");
        System.out.println("Options:");
        System.out.println("    " + "key=[value]     License Key to use");

        System.out.println("    -?              print this message");
        System.out.println("    -help           print this message");
    }

    private void printCurrentKey() {
        String key = store.tryGetFirstKeyName(this, false);
        if ( key != null ) {
            System.out.println("Current key found in " + location + ":");
            System.out.println("    " + key);
        } else {
            if ( !store.isKeyLoaded() )
                System.out
                        .println("The location "
                                + location
                                + " does not exist and thus no key was found.");
            else
                System.out.println("A key cannot be found in this location: "
                        + location);
        }
    }

    private void upgradeKey() {
        if ( location == null ) {
            // reportError exits the program, so the code below never runs with a null location.
            state.reportError("No file to write the key to was specified.");
        }

        System.out.println("Upgrading with key: " + key);
        // Install errors are reported through this sink and exit before "Successful." is printed.
        store.tryInstallKey(location, key, this, true);
        System.out.println("Successful.");
    }
} // end class LicenseCommandLine
