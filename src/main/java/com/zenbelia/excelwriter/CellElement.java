package com.zenbelia.excelwriter;

/**
 * Declares no methods. Types implement it only to be grouped as cell elements.
 */
interface CellElement
/**
 * Marker interface.
 */

{
  
}
