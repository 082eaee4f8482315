package com.zenbelia.excelwriter;

/**
 * An element that takes a marker context, and registers itself with it when the marker is an
 * ItemHolder.
 */
interface ItemAcceptor {

    /**
     * Registration goes through ItemHolder.addListener.
     */
    void accept(Marker marker);
}
