/*
 * Contract for objects that accept and drop ElementListener callbacks.
 */
package com.zenbelia.excelwriter;

interface ListenerSource extends Marker
{
	public void addListener(ElementListener value);
	public void removeListener(ElementListener value);
}
