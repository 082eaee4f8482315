/*
 * Abstract storage node in a package tree that gives access to child streams, child storages, its
 * entries and its class id. copyTo walks the entries and rebuilds them under an OutputPackage,
 * recursing into child storages.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

abstract class PackageBase implements PackageEntry { 

	protected String name;

	public PackageBase(String name) {
		this.name = name;
	}

	public abstract NamedInputSource getStream(String name) throws IOException;
	public abstract PackageBase getStorage(String name) throws IOException;
	
	public abstract SourceProvider getEntries() throws IOException;
	
	public abstract ContentItem getClassId() throws IOException;
	
	public void copyTo(String[] skipNames, OutputPackage eStorage) throws IOException {
		SourceProvider entries = getEntries();

		while (entries.isReady()) {
			PackageEntry entry = entries.getSource();
			String name = entry.getName();
			boolean skip = false;
			// Names must match exactly, and the same skip list applies at every depth.
			for (int i = 0; i < skipNames.length; i++) {
				if (skipNames[i].equals(name)) {
					skip = true;
					break;
				}
			}

			if (!skip) {
				if (entry.isStorage()) {
					PackageBase storage = (PackageBase)entry;
					// A child storage becomes a folder that receives the child's class id before
					// its own entries are copied into it.
					OutputPackage eChild = eStorage.openFolder(name);
					eChild.addItem(storage.getClassId());
					
					storage.copyTo(skipNames, eChild);
				}
				if (entry.isStream()) {
					eStorage.addStream(name, ((NamedInputSource)entry).getStream());
				}
			}
		}
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isStream() { 
		return false; 
	}
	
	public boolean isStorage() { 
		return true; 
	}

}
