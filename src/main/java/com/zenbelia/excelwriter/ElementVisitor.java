package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * This is the visitor object that one implements to use the
 * visitor pattern on the {@link Element} tree.
 */
interface ElementVisitor {
	/**
	 * is called when the visitor enters the {@link Element}.
	 * @param element the {@link Element} being entered
	 */
	public void enter(Element element) throws IOException;
	
	/**
	 * is called when the visitor exits the {@link Element}.
	 * @param element the {@link Element} being exited.
	 */
	public void exit(Element element) throws IOException;
}
