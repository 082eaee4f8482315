/*
 * Holds the series of a chart as children and keeps their numbering consistent. addSeries numbers
 * a new series one past the last series, and removal renumbers the series that stay and tells
 * listeners. getSeries, getTrendlines and getErrorBars filter the children by type and, for the
 * last two, by the index each child refers to. Removal builds a table from each series' old
 * position to its new one, applies it through a visitor over the tree, then hands it to every
 * registered listener.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * An element representing the collection of all the series on a chart.
 */

class ElementSeriesCollection
	extends Element
    implements ListenerSource
{
    /**
     * Listeners get the renumbering table after each removal, in the order they were added.
     */
    private ArrayList listeners = new ArrayList();

	public void addChild(ElementSeriesBase series) {
		super.addChild(series);
	}

    /**
	 * Returns all the series that belong to this collection and are marked as ElementSeries.
	 *
	 *	@return A vector of ElementSeries elements.
	 */
	public Vector getSeries() {

		Vector list = new Vector();

		Iterator kids = childIterator();
		Element kid;

		while (kids.hasNext()) {

			kid = (Element)kids.next();

			if (kid instanceof ElementSeries) {
				list.addElement((Object)kid);
			}
		}

		return list;
	}

    public Vector getTrendlines(int seriesIndex) {
    	Vector list = new Vector();
		Iterator kids = childIterator();
		Element kid;
		while (kids.hasNext()) {
			kid = (Element)kids.next();
			// Only trendlines whose index equals the given series index are returned; every other
			// child is skipped.
			if (kid instanceof ElementSeriesTrendline &&
                ((ElementSeriesTrendline)kid).getIndex() == seriesIndex) {
				list.addElement((Object)kid);
            }
		}
		return list;
    }

	public Vector getErrorBars(int seriesIndex) {

		Vector list = new Vector();
        Iterator kids = childIterator();
        Element kid;
        while (kids.hasNext()) {
            kid = (Element) kids.next();
            if (kid instanceof ElementSeriesErrorBar &&
                ((ElementSeriesErrorBar)kid).getIndex() == seriesIndex) {
                list.addElement(kid);
            }
        }
        return list;
    }

    public void addSeries(ElementSeriesBase series) {
        int size = getChildren().size();
        int startingPoint = 0;
        Element thisChild;
        // A new series takes one more than the index of the last series in the list, or 0 if
        // there is none.
        for (int current = size - 1; current >= 0; current--) {
            thisChild = getChild(current);
            if (thisChild instanceof ElementSeriesBase) {
                startingPoint = 1 + ((ElementSeriesBase)thisChild).getSeriesIndex();
                break;
            }
        }
        // For example, if the last series has index 4 the new one gets 5, and an ElementSeries
        // also gets format count 5, so its default name is Series5.
        series.setSeriesIndex(startingPoint);
        if (series instanceof ElementSeries) {
            series.setFormatCount(startingPoint);
        }
        addChild(series);

    }

    public void removeSeries(ElementSeriesBase child) {
        Vector toBeRemoved = new Vector();
        toBeRemoved.addElement(child);
        // Removing a top-level series also removes child series whose index equals its series
        // index.
        if (child instanceof ElementSeries) {
            int index = ((ElementSeries)child).getSeriesIndex();
            Iterator kids = childIterator();
            Element kid;
            while (kids.hasNext()) {
                kid = (Element)kids.next();
                if (kid instanceof ElementSeriesChild &&
                    index == ((ElementSeriesChild) kid).getIndex()) {
                    toBeRemoved.add(kid);
                }
            }
        }
        removeSeriesAndChildren(toBeRemoved);
    }

    private void removeSeriesAndChildren(Vector toBeRemoved) {
        Hashtable map = new Hashtable();
        ArrayList newChildren = new ArrayList();
        // j counts series in their current order and index counts those kept, so the table maps
        // each old position to its new one or to -1 when removed; with series at positions 0, 1
        // and 2 and position 1 removed, it holds 0 to 0, 1 to -1 and 2 to 1.
        int j = 0, index = 0;
        Iterator children = childIterator();
        Element thisChild;
        while (children.hasNext()) {
            thisChild = (Element)children.next();
            if (thisChild instanceof ElementSeriesBase) {
                if (toBeRemoved.contains(thisChild)) {
                    map.put(new Integer(j), new Integer(-1));
                } else {
                    newChildren.add(thisChild);
                    map.put(new Integer(j), new Integer(index));
                    index++;
                }
                j++;
            }
        }
        // Only the series that were kept make up the new child list.
        replaceChildren(newChildren);
        HashtableHolder holder = new HashtableHolder(map);
        HashtableAttacher attacher = new HashtableAttacher(holder);
        try {
            // The table goes through the visitor first and to the listeners second; an IOException
            // from the visitor is rethrown unchecked.
            accept(attacher);
        } catch (IOException ex) {
            throw new ExcelWriterException(ex);
        }
        notifyIndexChanged(holder);
    }

    private void notifyIndexChanged(HashtableHolder holder) {
        Iterator listeners = this.listeners.iterator();
        while (listeners.hasNext()) {
            ((ElementListener)(listeners.next())).onEvent(holder);
        }
    }

    public void addListener(ElementListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice, and
        // removeListener drops one occurrence.
        listeners.add(listener);
    }

    public void removeListener(ElementListener listener) {
        listeners.remove(listener);
    }
}
