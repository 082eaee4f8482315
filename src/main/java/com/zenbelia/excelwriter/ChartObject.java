/*
 * Exposes document metadata as typed getters and setters over a PropertySetCollection built from
 * the given storage. Each accessor picks the summary set or the document summary set, looks a
 * property up by numeric id, and casts or boxes its value. Custom values go to the user-defined
 * section, and getNamedProperty routes any name through getSetFor. Calling any accessor makes the
 * underlying stream load. A stream no accessor touched is copied unchanged on save rather than
 * rebuilt.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;

class ChartObject {

	/**
	 * Holds the summary stream, the document summary stream and the user-defined section; every
	 * accessor below goes through it.
	 */
	private PropertySetCollection propertySets;
	/**
	 * Null until the first getDocumentProperties call, then reused.
	 */
	private DocumentProperties documentProperties;

	/**
	 * Only wires the collection to storage; no stream is read here, because PropertySetStream2
	 * loads on its first getSection call.
	 */
	public ChartObject(PackageBase storage) {

		propertySets = new PropertySetCollection(storage);

	}

	/**
	 * A set no accessor has touched is copied to output unchanged; a loaded set is rebuilt from
	 * its in-memory sections.
	 */
	public void save(OutputPackage output) throws IOException {
		propertySets.save(output);
	}

	public DocumentProperties getDocumentProperties() {
		if (documentProperties == null) {
			documentProperties = new DocumentPropertiesAdapter(this);
		}
		return documentProperties;
	}

	/**
	 * Like the other typed getters, the cast throws ClassCastException if a value of another type
	 * was stored, for example through setBuiltInProperty.
	 */
	public String getApplicationName() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.PROPERTY_ID_18).getValue();
	}

	public void setApplicationName(String value) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.PROPERTY_ID_18).setValue(value);
	}

	public String getAuthor() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_4).getValue();
	}

	public void setAuthor(String value) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_4).setValue(value);
	}

	/**
	 * Reads the document summary set rather than the summary set, with the same lookup by id.
	 */
	public String getCompany() {
		return (String)propertySets.getDocumentSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_15).getValue();
	}

	public void setCompany(String value) {
		propertySets.getDocumentSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_15).setValue(value);
	}

	public String getTitle() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.PROPERTY_ID_2).getValue();
	}

	public void setTitle(String title) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.PROPERTY_ID_2).setValue(title);
	}

	public String getComments() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_6).getValue();
	}

	public void setComments(String value) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_6).setValue(value);
	}

	public boolean isLinksDirty() {
		// The double cast unboxes the stored Boolean; a null value throws NullPointerException
		// here.
		return (boolean)(Boolean)propertySets.getDocumentSummarySet()
				.getPropertyById(PropertySetCollection.PROPERTY_ID_16).getValue();
	}

	public void setLinksDirty(boolean value) {
		// Stored boxed so the getter's Boolean cast matches.
		propertySets
				.getDocumentSummarySet().getPropertyById(PropertySetCollection.PROPERTY_ID_16)
				.setValue(new Boolean(value));
	}

	public String getHeadingPairs() {
		return (String)propertySets.getDocumentSummarySet()
				.getPropertyById(PropertySetCollection.PROPERTY_ID_15).getValue();
	}

	public void setHeadingPairs(String value) {
		propertySets.getDocumentSummarySet().getPropertyById(PropertySetCollection.PROPERTY_ID_15)
				.setValue(value);

	}

	public String getKeywords() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_5).getValue();
	}

	public void setKeywords(String value) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_5).setValue(value);
	}

	/**
	 * initialize seeds this id (12) with the time it runs.
	 */
	public Date getCreated() {
		return (Date)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_12).getValue();
	}

	public void setCreated(Date date) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_12).setValue(date);
	}

	public String getLastAuthor() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_8).getValue();
	}

	public void setLastAuthor(String value) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_8).setValue(value);
	}

	public String getContentStatus() {
		return (String)propertySets.getDocumentSummarySet()
				.getPropertyById(PropertySetCollection.PROPERTY_ID_14).getValue();
	}

	public void setContentStatus(String value) {
		propertySets.getDocumentSummarySet().getPropertyById(PropertySetCollection.PROPERTY_ID_14)
				.setValue(value);
	}

	public String getSubject() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_9).getValue();
	}

	public void setSubject(String value) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_9).setValue(value);
	}

	public Date getLastSaved() {
		return (Date)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_13).getValue();
	}

	public void setLastSaved(Date date) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_13).setValue(date);
	}

	public String getTemplate() {
		return (String)propertySets.getSummarySet()
				.getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_3).getValue();
	}

	public void setTemplate(String value) {
		propertySets.getSummarySet().getPropertyById(PropertySetCollection.ALT_PROPERTY_ID_3).setValue(value);
	}

	public boolean isSecurityLocked() {
		return (boolean)(Boolean)propertySets.getDocumentSummarySet()
				.getPropertyById(PropertySetCollection.PROPERTY_ID_11).getValue();
	}

	public void setSecurityLocked(boolean value) {
		propertySets
				.getDocumentSummarySet().getPropertyById(PropertySetCollection.PROPERTY_ID_11)
				.setValue(new Boolean(value));
	}

	public void setCustomProperty(String name, Object value) {
		// Null fails every instanceof test, so it is rejected along with other types; accepted
		// values are stored by name in section 1 of the document summary stream.
		if (!(value instanceof Integer) && !(value instanceof String) && !(value instanceof Boolean)
				&& !(value instanceof Date)) {
			throw new IllegalArgumentException("The object value can only be "
					+ "of type String, Integer, Boolean or Date.");
		}
		(propertySets.getUserDefinedSet()).getProperty(name).setValue(value);
	}

	/**
	 * No type check on read; callers cast the returned Object themselves.
	 */
	public Object getCustomProperty(String name) {
		return propertySets.getUserDefinedSet().getProperty(name).getValue();
	}

	public void initialize() {
		propertySets.initialize();
	}

	public void clear() {
		propertySets.clear();
	}

	// negative ids belong to the document summary set
	public Object getBuiltInProperty(DocumentProperties.BuiltIn propertyId) {
		// Non-negative ids address the summary set directly. A negative id is masked with
		// 0x0fffffff, which clears its top four bits, and looked up in the document summary set:
		// 0x8000000F becomes 15.
		int id = propertyId.getId();
		if (id >= 0) {
			return propertySets.getSummarySet().getPropertyById(id).getValue();
		} else {
			return propertySets.getDocumentSummarySet().getPropertyById(id & 0x0fffffff).getValue();
		}
	}

	/**
	 * Same routing as getBuiltInProperty, but the value is stored without the type check that
	 * setCustomProperty applies.
	 */
	public void setBuiltInProperty(DocumentProperties.BuiltIn propertyId, Object value) {
		int id = propertyId.getId();
		if (id >= 0) {
			propertySets.getSummarySet().getPropertyById(id).setValue(value);
		} else {
			propertySets.getDocumentSummarySet().getPropertyById(id & 0x0fffffff).setValue(value);
		}
	}

	/**
	 * getSetFor picks the section from the name; a name it does not recognise falls to the
	 * user-defined section.
	 */
	public Object getNamedProperty(String name) {
		return propertySets.getSetFor(name).getProperty(name).getValue();
	}

	public void setNamedProperty(String name, Object value) {
		propertySets.getSetFor(name).getProperty(name).setValue(value);
	}
}
