package com.zenbelia.excelwriter;

import java.util.Calendar;

/**
 * A utility class for verifying license keys.
 */
class LicenseValidator {
    
	/**
	 * Verifies that the supplied license key can be parsed to a valid
	 * license key.  It then verifies that the enclosed application id 
	 * and version match the application id and version of the license key.
	 * 
	 * @param inputKey
	 * @param appId
	 * @param version
	 * @throws LicenseException
	 */
    public static void verifyKey(String inputKey, int appId, int version) throws LicenseException {
        verifyKeyAt(inputKey, appId, version,  null,  null,  null);
    }

    /**
     * Verifies that the supplied license key can be parsed to a valid
     * license key.  It then verifies that the enclosed application id 
     * and version match the application id and version of the license key.
     * 
     * This method can be passed a date to test the license against.
     * 
     * @param inputKey
     * @param appId
     * @param version
     * @param day
     * @param month
     * @param year
     * @throws LicenseException
     */
    public static void verifyKeyAt(String inputKey, int appId, int version, String day, String month, String year) throws LicenseException {

        LicenseKey privateKey;
        
        try {
        	// Any decode failure is turned into malformedKeyException, with the original message appended.
        	privateKey = AbstractLicenseKey.parseKey(inputKey);
        }
        catch (LicenseException e) {
            throw LicenseException.malformedKeyException("could not be decoded properly.\n\n" + e.getMessage());            
        }

        // if the license key could not be parsed, then we could not be here.        
        if (privateKey.getVersion() != version || privateKey.getType() != appId) {
            throw LicenseException.releaseMismatchException(Integer.toString(privateKey.getVersion()), Integer.toString(privateKey.getType()),
				Integer.toString(version), Integer.toString(appId));
        }

        // if the license is an evaluation check its expiration.
        if (privateKey.getKeyType() == 0) {
            if (isExpired(privateKey, day, month, year)) {
                throw LicenseException.expiredException("Evaluation license key has expired.\n");
            }
        }  
    }
    
    /**
     * Verifies an array of license keys and checks if any are valid.
     * 
     * @param inputKey
     * @param options
     */
    public static void verifyAnyKey(String[] inputKey, int appId, int version, LicenseOptions options) throws LicenseException {
    	verifyAnyKeyAt(inputKey, appId, version,  options, null, null, null);
    }
    
    /**
     * Verifies an array of license keys and checks if any are valid.
     * 
     * @param inputKey
     * @param options
     * @param day
     * @param month
     * @param year
     * @throws LicenseException
     */
    public static void verifyAnyKeyAt(String[] inputKey, int appId, int version, LicenseOptions options, String day, String month, String year) throws LicenseException {
        // Keys are tried in order, and the first one that matches and is unexpired returns at
        // once.
        for (int i = 0; i < inputKey.length; i++) {
            try {
                LicenseKey privateKey = AbstractLicenseKey.parseKey(inputKey[i]);
                if (!options.matches(privateKey.getType(), privateKey.getVersion(), appId, version)) {                    
                    continue;
                }  
                
                // If this is an evaluation, we want to check if it is expired.
                // if it is, we need to throw an exception.
                if (privateKey.getKeyType() == 0) {
                    if (isExpired(privateKey, day, month, year)) {
                        // This expired exception is a LicenseException, so the catch below
                        // swallows it and moves on to the next key.
                        throw LicenseException.expiredException("Evaluation license key has expired.\n");
                    }
                }                    
                return;
            }
            catch (LicenseException x) {
                // go onto the next key.
                // if we fall out of this loop we want to throw "no valid license key found".
            }
        }
        // This is reached when the array is empty, or when every key failed to parse, did not
        // match, or had expired.
        throw LicenseException.invalidKeyException("No valid license key found.\n");
    }
    
    /**
     * Verifies that the input key matches the application id and version
     * according to the supplied options.
     * 
     * @param inputKey
     * @param options
     * @throws LicenseException
     */
    public static void verifyKeyWithCheck(String inputKey, int appId, int version, LicenseOptions options) throws LicenseException {
    	verifyKeyWithCheckAt(inputKey, appId, version, options, null, null, null);
    }

    /**
     * Verifies that the input key matches the application id and version
     * according to the supplied options.
     * 
     * The input for this method can be supplied with values for the date.
     * 
     * @param inputKey
     * @param options
     * @param day
     * @param month
     * @param year
     * @throws LicenseException
     */
    public static void verifyKeyWithCheckAt(String inputKey, int appId, int version, LicenseOptions options, String day, String month, String year) throws LicenseException {
        // A parse failure propagates directly, unlike verifyAnyKeyAt, which skips that key.
        LicenseKey privateKey = AbstractLicenseKey.parseKey(inputKey);
        if (options.matches(privateKey.getType(), privateKey.getVersion(), appId, version)) {                    
            // If this is an evaluation, we want to check if it is expired.
            // if it is, we need to throw an exception.
            if (privateKey.getKeyType() == 0) {
                if (isExpired(privateKey, day, month, year)) {
                    throw LicenseException.expiredException("Evaluation license key has expired.\n");
                }
            }                    
            return;
        }

        throw LicenseException.invalidKeyException("No valid license key found.\n");
    }    
    
    /**
     * Checks if the license key has expired, using the current date.
     * 
     * @param inputKey
     * @throws LicenseException
     */
    public static void checkExpiry(String inputKey) throws LicenseException {
    	checkExpiryAt(inputKey, null, null, null);
    }    
    
    /**
     * Checks if the license key has expired.
     * 
     * The input can be supplied with values for the date.
     * 
     * @param inputKey
     * @param day
     * @param month
     * @param year
     * @throws LicenseException
     */
    public static void checkExpiryAt(String inputKey, String day, String month, String year) throws LicenseException {
        // Only evaluation (type 0) keys can fail here. Other types pass once the key parses.
        LicenseKey privateKey = AbstractLicenseKey.parseKey(inputKey);

        if (privateKey.getKeyType() == 0) {
            if (isExpired(privateKey, day, month, year)) {
                throw LicenseException.expiredException("Evaluation license key has expired.\n");
            }
        }  
    }    
    
    /**
     * Identical to verifyKeyOrSiblingsAt except that it uses the current date.
     * 
     * @param inputKey
     * @param appId
     * @param version
     * @param options
     * @throws LicenseException - If it fails to meet criteria
     */
    public static void verifyKeyOrSiblings(String inputKey, int appId, int version, LicenseOptions options) throws LicenseException {
        verifyKeyOrSiblingsAt(inputKey, appId, version, options, null, null, null);
    }

    /**
	 * Verifies that an input key is either for the same application and version
	 * as that supplied, or is a key for one of the siblings of the application
	 * and version.
	 * 
	 * Alternate values for the date can be supplied.
	 * 
	 * @param inputKey
	 * @param appId
	 * @param version
	 * @param options
	 * @param day
	 * @param month
	 * @param year
	 * @throws LicenseException - If it fails to meet criteria
	 */
    public static void verifyKeyOrSiblingsAt(String inputKey, int appId, int version, LicenseOptions options, String day, String month, String year) throws LicenseException {
	    LicenseKey privateKey = AbstractLicenseKey.parseKey(inputKey);

		// If this is an evaluation, we want to check if it is expired.
		// if it is, we need to throw an exception.
		if (privateKey.getKeyType() == 0) {
			if (isExpired(privateKey, day, month, year)) {
				throw LicenseException.expiredException("Evaluation license key has expired.\n");
			}
		}

		// An exact match returns without looking at siblings. Otherwise the key must equal a
		// sibling's id and version.
		if ((appId != privateKey.getType()) || (version != privateKey.getVersion())) {
			RecordKey[] siblings = options.getSiblings(appId, version);
			
			for (int retry = 0; retry < siblings.length; retry++) {
				if (siblings[retry].getAppId() == privateKey.getType() &&
					siblings[retry].getVersion() == privateKey.getVersion()) {
					return;
				}
			}
			
			throw LicenseException.invalidKeyException("No valid license key found.\n");
		}	    	
    }

    /**
     * Checks whether the key has expired at the given date, or at the
     * current date where no value is supplied.
     *
     * @param privateKey the key to be used to test if it's
     *                   expired or not.
     *
     * @return  Returns true if the key has expired or false
     *          otherwise.
     */
    private static boolean isExpired(LicenseKey privateKey, String day, String month, String year) {
    	int expiryDay = privateKey.getDay();
    	int expiryMonth = privateKey.getMonth();
    	int expiryYear = privateKey.getYear();
    	
        // The expiry mode adds one to four months to the date in the key.
        switch (privateKey.getExpireCode()) {
            case 0:
                expiryMonth = expiryMonth + 1;
                break;
            case 1:
                expiryMonth = expiryMonth + 2;
                break;
            case 2:
                expiryMonth = expiryMonth + 3;
                break;
            case 3:
                expiryMonth = expiryMonth + 4;
                break;
        }        
        
        // Adding at most 4 to a month from 1 to 12 can pass 12 only once, so one wrap is enough;
        // month 11 with mode 3 becomes month 3 of the next year.
        if (expiryMonth > 12) {
            expiryMonth = expiryMonth - 12;
            expiryYear = expiryYear + 1;
        }
             
        int runDay;
        int runMonth;
        int runYear;
                
        // Get a calendar object.
        Calendar calendar = Calendar.getInstance();

        // Check the day.        
        if (day == null) {
        	runDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else {
        	// A non-numeric override throws NumberFormatException. Each of day, month and year
        	// falls back to today's date independently.
        	runDay = Integer.parseInt(day);
        }

        // Check the month.        
        if (month == null) {
            // Calendar months start at 0, so 1 is added to compare against the 1-based expiry
            // month.
            runMonth = calendar.get(Calendar.MONTH) + 1;
        }
        else {
        	runMonth = Integer.parseInt(month);
        }        
        
        // Check the year.        
        if (year == null) {
            runYear = calendar.get(Calendar.YEAR);
        }
        else {
        	runYear = Integer.parseInt(year);
        }                 
        
        // Check for expiration.
        if (runYear < expiryYear) {
            return false;
        }
        else if (runYear > expiryYear) {
            return true;
        }
        else {
            if (runMonth < expiryMonth) {
                return false;
            }
            else if (runMonth > expiryMonth) {
                return true;
            }
            else {
                if (runDay < expiryDay) {
                    return false;
                }
                else if (runDay > expiryDay) {
                    return true;
                }
                else {
                    // A key counts as expired on the expiry day itself, not only after it.
                    return true;
                }
            }
        }        
    }
}
