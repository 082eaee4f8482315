package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Escher property table record (0xF00B, OPT). The header instance holds the number of
 * properties; the 6-byte property entries come first, sorted by id, then the complex data of
 * those that have any, in the same order.
 */
class PropertyTable extends EscherRecord {

    private List entries = new ArrayList();

    public PropertyTable(DrawingHeader header) {
        super(header);
        // Every table sets version 3 on the header it is given, so a table built from scratch
        // writes it too.
        header.setVersion(3);
    }

    /**
     * @return the property of the given id, or null when the table has none
     */
    public MsoOptEntry getProperty(MsoOptId id) {
        for (int i = 0; i < entries.size(); i++) {
            MsoOptEntry entry = (MsoOptEntry) entries.get(i);
            if (entry.getType().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * @return the property of the given id, added with its defaults when missing
     */
    public MsoOptEntry getOrCreateProperty(MsoOptId id) {
        MsoOptEntry entry = getProperty(id);
        if (entry == null) {
            entry = MsoOptEntry.create(id);
            addProperty(entry);
        }
        return entry;
    }

    public void addProperty(MsoOptEntry entry) {
        entries.add(entry);
        // Sorting after each add keeps the entries in id order, which writeContent relies on. An
        // existing id is not replaced. The sort is stable, so with a duplicate id getProperty
        // returns the entry that was added first.
        Collections.sort(entries, new Comparator() {
            public int compare(Object a, Object b) {
                return ((MsoOptEntry) a).getType().compareTo(((MsoOptEntry) b).getType());
            }
        });
        // The instance field holds the entry count. parse reads its count from here, so it must
        // follow every add.
        header.setInstance(entries.size());
    }

    /**
     * Each entry is copied and appended, so the copy's list is expected to start empty.
     */
    protected EscherRecord copyInto(EscherRecord copy) {
        PropertyTable table = (PropertyTable) copy;
        for (int i = 0; i < entries.size(); i++) {
            table.entries.add(((MsoOptEntry) entries.get(i)).copy());
        }
        return table;
    }

    /**
     * All the 6-byte headers come before any complex data, in the same order parse reads them
     * back.
     */
    protected void writeContent(DataBuffer buffer) throws IOException {
        for (int i = 0; i < entries.size(); i++) {
            ((MsoOptEntry) entries.get(i)).writeHeader(buffer);
        }
        for (int i = 0; i < entries.size(); i++) {
            ((MsoOptEntry) entries.get(i)).writeComplex(buffer);
        }
    }

    /**
     * With 3 entries, the complex data begins at offset + 18. readComplex returns the position
     * just past what it consumed.
     */
    public void parse(byte[] data, int offset) {
        int count = header.getInstance();
        int pos = offset;
        for (int i = 0; i < count; i++) {
            entries.add(MsoOptEntry.read(data, pos));
            pos += MsoOptEntry.HEADER_SIZE;
        }
        for (int i = 0; i < count; i++) {
            pos = ((MsoOptEntry) entries.get(i)).readComplex(data, pos);
        }
    }

    public int getDataSize() {
        int size = 0;
        // An empty table has size 0.
        for (int i = 0; i < entries.size(); i++) {
            size += ((MsoOptEntry) entries.get(i)).size();
        }
        return size;
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoSubrecordOPT");
        header.dump(builder);
        for (int i = 0; i < entries.size(); i++) {
            ((MsoOptEntry) entries.get(i)).dumpTo(builder);
        }
        builder.endElement();
    }
}
