package com.zenbelia.excelwriter;

/*************************************************************************
*
*  ComparatorFactory:
*
*  A comparator for comparing objects based on the class of
*  the arguments being compared.
*
************************************************************************/

class ComparatorFactory implements java.util.Comparator {

	/**********************************************************************
	 *                D a t a    M e m b e r s
	 **********************************************************************/

	private static ComparatorFactory factory;


	/**********************************************************************
	 *                    P u b l i c    M e t h o d s
	 **********************************************************************/

	/**
	 * Accessor method.
	 */

	public static ComparatorFactory getInstance() {
		return factory;
	}

	static {
		factory = new ComparatorFactory();
	}


	/**********************************************************************
	 *        P r i v a t e    M e t h o d s    &     C l a s s e s
	 **********************************************************************/

	/**
	 * Private contstructor.  (Creates single instance only.)
	 */

	private ComparatorFactory() {
	}


	/**
	 * Compare two strings and return a signed integer value.
	 */
	private int compareStrings(String a, String b) {
		// Compares by raw UTF-16 char values, with no locale rules, for example "B" sorts before
		// "a".
		char chrA[] = a.toCharArray();
		char chrB[] = b.toCharArray();
		int lenA = a.length();
		int lenB = b.length();
		int iA = 0;
		int iB = 0;
		int lenMin = (lenA<lenB ? lenA : lenB);

		// For equal lengths the result is the first char difference, or 0. Otherwise the shared
		// prefix is compared first and, if it matches, the shorter string sorts first: "ab" vs
		// "abc" gives -1.
		if (lenA==lenB) {
			for (int i=0; i<lenMin; i++) {
				char chA = chrA[i];
				char chB = chrB[i];
				if (chA != chB)
					return chA - chB;
			}
			return 0;
		}
		else {
			while (lenMin-- != 0) {
				char chA = chrA[iA++];
				char chB = chrB[iB++];
				if (chA == chB) continue;
				return chA - chB;
			}
			return lenA - lenB;
		}
	}

	/**
	 * Compare two objects and return a signed integer value.
	 */
	public int compare(Object key, Object value) {
		// Two Strings use compareStrings; any other non-null key must be Comparable, or the cast
		// throws ClassCastException.
		if (key != null && value != null) {	// primary case
			if (key instanceof String) {
				if (value instanceof String) {
					return compareStrings((String)key, (String)value);
				}
				throw new RuntimeException ("'key' is a String, but 'value' is not.");
			}
			return ((Comparable)key).compareTo(value);
		}
		else {								// missing key and/or value
			// A null sorts before anything, but two nulls also give -1 rather than 0, so the
			// ordering is not symmetric for nulls.
			if (key == null) return -1;
			return 1;
		}
	}

}

// end of class ComparatorFactory
