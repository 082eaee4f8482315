/*
 * Groups a storage's property sets into two streams. The summary stream has one section. The
 * document summary stream holds document summary properties in section 0 and user-defined
 * properties in section 1. The getters fetch sections on demand, which makes PropertySetStream2
 * load lazily. save writes both streams, initialize clears and seeds defaults, and getSetFor maps
 * a property name to a section.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;

class PropertySetCollection {

	private PropertySetStream2 summarySet;
	private PropertySetStream2 documentSummarySet;

	/**
	 * PROPERTY_ID_n and ALT_PROPERTY_ID_n hold the same value for the same n; the section they are
	 * passed to decides which property is addressed.
	 */
	public static final int PROPERTY_ID_1 = 0x00000001;

	public static final int PROPERTY_ID_2 = 0x00000002;

	public static final int PROPERTY_ID_3 = 0x00000003;

	public static final int PROPERTY_ID_4 = 0x00000004;

	public static final int PROPERTY_ID_5 = 0x00000005;

	public static final int PROPERTY_ID_6 = 0x00000006;

	public static final int PROPERTY_ID_7 = 0x00000007;

	public static final int PROPERTY_ID_8 = 0x00000008;

	public static final int PROPERTY_ID_9 = 0x00000009;

	public static final int PROPERTY_ID_10 = 0x0000000a;

	public static final int PROPERTY_ID_11 = 0x0000000b;

	public static final int PROPERTY_ID_12 = 0x0000000c;

	public static final int PROPERTY_ID_13 = 0x0000000d;

	public static final int PROPERTY_ID_14 = 0x0000000e;

	public static final int PROPERTY_ID_15 = 0x0000000f;

	public static final int PROPERTY_ID_16 = 0x00000010;

	public static final int PROPERTY_ID_17 = 0x00000011;

	public static final int PROPERTY_ID_18 = 0x00000012;

	public static final int PROPERTY_ID_19 = 0x00000013;

	public static final int ALT_PROPERTY_ID_2 = 0x00000002;

	public static final int ALT_PROPERTY_ID_3 = 0x00000003;

	public static final int ALT_PROPERTY_ID_4 = 0x00000004;

	public static final int ALT_PROPERTY_ID_5 = 0x00000005;

	public static final int ALT_PROPERTY_ID_6 = 0x00000006;

	public static final int ALT_PROPERTY_ID_7 = 0x00000007;

	public static final int ALT_PROPERTY_ID_8 = 0x00000008;

	public static final int ALT_PROPERTY_ID_9 = 0x00000009;

	public static final int ALT_PROPERTY_ID_10 = 0x0000000a;

	public static final int ALT_PROPERTY_ID_11 = 0x0000000b;

	public static final int ALT_PROPERTY_ID_12 = 0x0000000c;

	public static final int ALT_PROPERTY_ID_13 = 0x0000000d;

	public static final int ALT_PROPERTY_ID_14 = 0x0000000e;

	public static final int ALT_PROPERTY_ID_15 = 0x0000000f;

	public static final int ALT_PROPERTY_ID_16 = 0x00000010;


	/**
	 * Under the 0x0fffffff mask that ChartObject applies to negative ids, these map to 0, 1 and 2.
	 */
	public static final int FLAG_BASE = 0x80000000;
	public static final int FLAG_BASE_PLUS_ONE = 0x80000001;
	public static final int FLAG_BASE_PLUS_TWO = 0x80000002;

	public PropertySetCollection(PackageBase storage) {
		summarySet = new PropertySetStream2(storage, PropertySetStream2.SUMMARY_SET_INDEX);
		documentSummarySet = new PropertySetStream2(storage, PropertySetStream2.DOCUMENT_SET_INDEX);
	}

	public PropertySetStream getSummarySet() {
		return summarySet.getSection(0);
	}

	public PropertySetStream getDocumentSummarySet() {
		return documentSummarySet.getSection(PropertySetStream2.SECTION_ZERO);
	}

	/**
	 * For a document summary stream that has only one section, this call adds a second one.
	 */
	public PropertySetStream getUserDefinedSet() {
		return documentSummarySet.getSection(PropertySetStream2.SECTION_ONE);
	}

	public void save(OutputPackage output) throws IOException {
		summarySet.write(output);
		documentSummarySet.write(output);
	}

	public PropertySetStream getSetFor(String name) {
		// Document summary names are tested first, so a name that passes both tests goes there.
		if (Property.isDocSummaryName(name)) {
			return getDocumentSummarySet();
		} else {
			if (Property.isBuiltinName(name)) {
				return getSummarySet();
			} else {
				return getUserDefinedSet();
			}			
		}
	}
	
	public int getPropertyCount() {
		return getDocumentSummarySet().getPropertyCount() 
		+ getSummarySet().getPropertyCount() 
		+ getUserDefinedSet().getPropertyCount();
		 
	}
	
	public Object [] getAllProperties() {
		// The array is sized from getPropertyCount, so each section's getPropertyValues length
		// must match its getPropertyCount or an arraycopy below fails.
		Object[] allProperties = new Object[getPropertyCount()];
		
		// Values are ordered summary first, then document summary, then user-defined.
		Object[] docs = getSummarySet().getPropertyValues();
		System.arraycopy(docs, 0, allProperties, 0, docs.length);
		int currentIndex = docs.length;
		
		docs = getDocumentSummarySet().getPropertyValues();
		System.arraycopy(docs, 0, allProperties, currentIndex, docs.length);
		currentIndex += docs.length;
		
		docs = getUserDefinedSet().getPropertyValues();
		System.arraycopy(docs, 0, allProperties, currentIndex, docs.length);
		return allProperties;
	}

	public void initialize() {
		clear();

		// After clearing, property 1 in each of the three sections is set to the Short 1252.
		summarySet.getSection(0)
				.getPropertyById((long)PROPERTY_ID_1)
				.setValue(new Short((short)1252));
		// Ids 12 and 13, which ChartObject.getCreated and getLastSaved read, both get the current
		// time.
		summarySet.getSection(0)
				.getPropertyById((long)PROPERTY_ID_12).setValue(new Date());
		summarySet.getSection(0)
				.getPropertyById((long)PROPERTY_ID_13).setValue(new Date());

		documentSummarySet.getSection(0).getPropertyById((long)PROPERTY_ID_1)
				.setValue(new Short((short)1252));

		documentSummarySet.getSection(1).getPropertyById((long)PROPERTY_ID_1)
				.setValue(new Short((short)1252));

	}
	public void clear() {
		// clearSections calls getSection, which loads each stream; a later save therefore rebuilds
		// both streams instead of copying them.
		summarySet.clearSections();
		documentSummarySet.clearSections();
	}


}
