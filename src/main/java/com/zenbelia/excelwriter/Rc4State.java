/*
 * Mutable RC4 state: a 256-entry permutation plus two stream indices.
 */
package com.zenbelia.excelwriter;

class Rc4State {
    public short[] sbox;
    public short indexI;
    public short indexJ;

    public Rc4State(){
        sbox = new short[256];
    }
}
