package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * This is an {@link ElementVisitor} that loads (reloads)
 * every {@link LeafElement} it enters, so its records are in memory.
 */
class LeafElementFlusher implements ElementVisitor {
	/* This is a singleton. */
	private static LeafElementFlusher instance;
	static {
		// Created once at class load. The visitor has no state, so the single instance can be
		// shared.
		instance = new LeafElementFlusher();
	}
	
	public static LeafElementFlusher getInstance() {
		return instance;
	}
	
	private LeafElementFlusher() {
	}
	
	public void enter(Element element) throws IOException {
		// Only leaf elements are loaded. Composite elements are just walked through.
		if (element.isLeaf()) {
			((LeafElement)element).reload();
		}
	}
	
	public void exit(Element element) {
	}
}
