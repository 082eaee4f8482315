package com.zenbelia.excelwriter;

/**
 * A sheet listener that owns the sheet's drawing and loads its shapes when told to, so that
 * their anchors are known before rows or columns change size.
 */
interface DrawingOwner extends ListenerMarker {

    /**
     * Loads existing shapes only; a sheet without a drawing must not get one from this call.
     */
    void finishDrawing();
}
