/*
 * Callback contract: a listener receives event arguments wrapped in a HashtableHolder.
 */
package com.zenbelia.excelwriter;

interface ElementListener extends ListenerMarker
{
	public void onEvent(HashtableHolder eventArgs);
}
