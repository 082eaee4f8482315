package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Drawing group record that tracks shape ids per sheet in clusters of 1024 ids each.
 */
class DrawingGroupContainer extends EscherRecord {

    private long numShapes = 0;
    private long numDrawings = 0;
    private long maxShapeId = 0;
    private Vector idClusters = new Vector();
    private long storedMaxShapeId = 0;

    protected DrawingGroupContainer(DrawingHeader header) {
        super(header);
    }

    /**
     * Clusters are copied into new objects bound to the target container, so the two containers
     * never share cluster instances.
     */
    protected EscherRecord copyInto(EscherRecord into) {
        DrawingGroupContainer grp = (DrawingGroupContainer) into;
        grp.numShapes = numShapes;
        grp.numDrawings = numDrawings;
        grp.maxShapeId = maxShapeId;
        for (Enumeration e = idClusters.elements(); e.hasMoreElements();) {
            grp.idClusters.add(((IdCluster) e.nextElement()).copyCluster(grp));
        }
        return grp;
    }

    protected void writeContent(DataBuffer buffer) throws IOException {
        buffer.writeUnsignedInt(getMaxShapeId());
        // The stored cluster count is one more than the number of clusters listed; parse subtracts
        // the one back.
        buffer.writeUnsignedInt((long) (idClusters.size() + 1));

        buffer.writeUnsignedInt(numShapes);
        buffer.writeUnsignedInt(numDrawings);

        IdCluster cluster;
        Enumeration e = idClusters.elements();
        while (e.hasMoreElements()) {
            cluster = (IdCluster) e.nextElement();
            buffer.writeUnsignedInt(cluster.owningDgId);
            buffer.writeUnsignedInt(cluster.numUsedShapeIds);
        }
    }

    public void parse(byte[] data, int offset) {
        // the stored maximum shape id is kept for when there are no clusters to derive it from
        storedMaxShapeId = ByteUtils.readUnsignedInt(data, offset);
        int pos = offset + 4;

        // A stored count of 0 gives -1 here, and the loop below then reads no clusters.
        long numClusters = ByteUtils.readUnsignedInt(data, pos) - 1;
        pos += 4;

        numShapes = ByteUtils.readUnsignedInt(data, pos);
        pos += 4;
        numDrawings = ByteUtils.readUnsignedInt(data, pos);
        pos += 4;

        // Each cluster needs 8 bytes, so the count is checked against the remaining data before
        // reading.
        if (numClusters > (long) ((data.length - pos) / 8)) {
            throw new ExcelWriterException("Drawing group cluster count exceeds the record data");
        }

        IdCluster cluster;
        for (int i = 0; i < numClusters; i++) {
            cluster = new IdCluster();
            cluster.owningDgId = ByteUtils.readUnsignedInt(data, pos);
            pos += 4;
            // maxShapeId is set to the largest owning id seen while parsing.
            if (cluster.owningDgId > this.maxShapeId) {
                this.maxShapeId = cluster.owningDgId;
            }

            cluster.numUsedShapeIds = ByteUtils.readUnsignedInt(data, pos);
            pos += 4;
            idClusters.add(cluster);
        }
    }

    /**
     * The fixed fields are four 32-bit values.
     */
    public int getDataSize() {
        // 8 bytes for each cluster + 16 bytes for our fields
        return (16 + 8 * idClusters.size());
    }

    public void dump(XmlBuilder builder) {
        builder.startElement("MsoSubrecordDGG");
        super.header.dump(builder);
        builder.addChild("mMaxShapeId", String.valueOf(getMaxShapeId()));
        builder.addChild("mNumShapes", String.valueOf(numShapes));
        builder.addChild("mNumDrawings", String.valueOf(numDrawings));
        IdCluster cluster;
        for (Enumeration e = idClusters.elements(); e.hasMoreElements();) {
            cluster = (IdCluster) e.nextElement();
            cluster.dumpCluster(builder);
        }
        builder.endElement();
    }

    public long getNumDrawings() {
        return numDrawings;
    }

    protected Vector getIdClusters() {
        return idClusters;
    }

    public long getNumShapes() {
        return numShapes;
    }

    /**
     * This object is used internally by the DrawingGroupContainer to keep track of
     * which sheet has allocated what range of shape ids.
     */
    class IdCluster {
        protected long owningDgId;
        protected long numUsedShapeIds;

        private IdCluster() {
            this.owningDgId = 0;
            this.numUsedShapeIds = 0;
        }

        private IdCluster(long newId, long usedIds) {
            owningDgId = 0;
            numUsedShapeIds = 0;
            this.owningDgId = newId;
            this.numUsedShapeIds = usedIds;
        }

        protected long getOwningDgId() {
            return owningDgId;
        }

        private void setOwningDgId(long owningDgId) {
            this.owningDgId = owningDgId;
        }

        protected long getNumUsedShapeIds() {
            return numUsedShapeIds;
        }

        private void setNumUsedShapeIds(long numUsedShapeIds) {
            this.numUsedShapeIds = numUsedShapeIds;
        }

        private IdCluster copyCluster(DrawingGroupContainer copy) {
            return copy.new IdCluster(owningDgId, numUsedShapeIds);
        }

        private void dumpCluster(XmlBuilder builder) {
            builder.startElement("IdCluster");
            builder.addChild("mOwningDgId", String.valueOf(owningDgId));
            builder.addChild("mNumUsedShapeIds", String.valueOf(numUsedShapeIds));
            builder.endElement();
        }
    }

    /** Counts a new drawing and returns the next maximum shape id. */
    public long nextShapeId() {
        numDrawings++;
        maxShapeId++;
        return maxShapeId;
    }

    /**
     * Derived from the clusters: for example two clusters with the last using 5 ids give 2 * 1024
     * + 5 = 2053; with no clusters the stored value from parse (or 0) is returned.
     */
    protected long getMaxShapeId() {
        if (idClusters.isEmpty()) {
            return storedMaxShapeId;
        }
        return (idClusters.size() * 1024 + ((IdCluster) idClusters.get(idClusters.size() - 1)).getNumUsedShapeIds());
    }

    /*
     * Decrements the number of drawings, clears the owning id of every cluster owned by
     * the given id and recounts numShapes from the remaining clusters.
     */
    public void releaseShapeId(long shapeId) {
        numDrawings--;

        if (maxShapeId == shapeId) {
            maxShapeId--;
        }

        IdCluster currCluster;
        numShapes = 0;
        for (Enumeration e = idClusters.elements(); e.hasMoreElements();) {
            currCluster = (IdCluster) e.nextElement();

            if (currCluster.getOwningDgId() == shapeId) {
                currCluster.setOwningDgId(0);
            } else {
                numShapes += currCluster.getNumUsedShapeIds();
            }
        }
    }

    /*
     * When adding a shape to a sheet, makes sure that there is a cluster for the sheet
     * and that the cluster has an open id.
     */
    public long allocateShapeId(long sheetDrawingId) {

        // look for an existing cluster for this sheet
        IdCluster cluster = null;
        int clusterIndex = idClusters.size() - 1;
        for (int i = idClusters.size() - 1; i >= 0; i--) {
            cluster = (IdCluster) idClusters.get(i);
            if (cluster.getOwningDgId() == sheetDrawingId) {
                clusterIndex = i;
                break;
            }
            cluster = null;
        }

        // if we have no existing cluster or it's full, let's make a new one
        if ((cluster == null) || (cluster.getNumUsedShapeIds() == 1024)) {
            cluster = new IdCluster(sheetDrawingId, 0);
            idClusters.add(cluster);
            clusterIndex = idClusters.size() - 1;
        }

        // so at this point we definitely have a cluster with room for another shape
        long nextShapeIdIndex = cluster.getNumUsedShapeIds() + 1;
        cluster.setNumUsedShapeIds(nextShapeIdIndex);

        // Cluster index 0 maps to ids 1025..2048; for example the third shape in the second
        // cluster gets 3 + 2 * 1024 = 2051.
        long shapeId = nextShapeIdIndex + (clusterIndex + 1) * 1024;
        numShapes++;

        return shapeId;
    }

    /*
     * Removing a shape from a sheet only decrements numShapes.
     */
    public void releaseShape(long drawingIds, long shapeId) {
        numShapes--;
    }

}
