/*
 * Holds an unsigned 32-bit number in a long and converts it to and from four little-endian bytes,
 * in byte arrays or streams. compareTo orders values by number.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class UnsignedInt32 implements BinaryValue, Comparable{
  protected long value = 0xFFFFFFFF;
  public static final int SIZE = 4;

  public UnsignedInt32() {
    // Don't do anything
  }  
    
  /**
   * The range check accepts 0 through 0xFFFFFFFF. Anything outside it throws before the field is
   * set.
   */
  public UnsignedInt32(long _width) throws ExcelException{
    if(_width < 0 | _width > 0xFFFFFFFFL) 
      throw new ExcelException("Value of unsigned int32 must be between 0 and 4294967295. Received:"+Long.toString(_width));
    value = _width;
  }
  
  /**
   * Casts its argument, so comparing with an object that is not an UnsignedInt32 throws
   * ClassCastException.
   */
  public int compareTo(Object x)
  {
  	if(getValue()<((UnsignedInt32)x).getValue())
  		return -1;
  	else if(getValue()>((UnsignedInt32)x).getValue())
  		return 1;
  	else
  		return 0;
  }
    

  public static String toDecimalString(long _value) {
    return Long.toString(_value);
  }

  public int getSize(){
    return SIZE;
  }

  public static String toHexString(long _value) {
    return RecordStringUtils.toHex(_value,8);
  }
  
  public String toString() {
    return Long.toString(getValue());
  }
  
  public String getText() {
    return toHexString(getValue());
  }

  public long getValue() {
    return value;
  }

  /**
   * Little-endian: bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678. The fourth byte is widened to
   * long before its shift, so a high byte of 0x80 or more can't overflow int into a negative sum.
   */
  public static long decodeLong(byte[] _data,int _pos) {
    long rv=0;
   
    rv+=UInt8.readUnsigned(_data, _pos);
    rv+=(UInt8.readUnsigned(_data, _pos + 1) << 8);
    rv+=(UInt8.readUnsigned(_data, _pos + 2) << 16);
    rv+=((long)UInt8.readUnsigned(_data, _pos + 3) << 24);
    
    return rv; 
   }
  
  public static void encodeLong(byte[] _data, int _pos, long _value)
  {
  	// Writes the low byte first. A zero or negative value writes four zero bytes.
  	if(_value>0)
  	{
	    _data[_pos]=UInt8.toSignedByte((int)(_value & 0xFF));
	    _data[_pos+1]=UInt8.toSignedByte((int)(_value & 0xFF00) >> 8);
	    _data[_pos+2]=UInt8.toSignedByte((int)(_value & 0xFF0000) >> 16);
	    _data[_pos+3]=UInt8.toSignedByte((int)(_value & 0xFF000000) >> 24);
  	}
  	else
  	{
  		_data[_pos]=0;
  		_data[_pos+1]=0;
  		_data[_pos+2]=0;
  		_data[_pos+3]=0;
  	}
  }
  
  public void setValue(long _value) {
    value=_value;
  }
  
  /**
   * Reads four little-endian bytes. Returns -1 if the stream is already at its end,
   * otherwise the number of bytes read before the end was reached.
   */
  public int readFromStream(InputStream _is) throws IOException {
    // The value is changed only after two bytes arrive. If the third or fourth byte is missing,
    // the low 16 bits read so far stay in the value.
    int lsb=_is.read();
    if(lsb==-1) return -1;

    int msb1=_is.read();
    if(msb1==-1) return 1;
    value=(msb1 << 0x08) + lsb;
    
    int msb2=_is.read();
    if(msb2==-1) return 2;
    
    int msb3=_is.read();
    if(msb3==-1) return 3;
    // The top byte is widened to long before the 24-bit shift so that it stays positive.
    value+=((long)msb3 << 0x18) + (msb2 << 0x10);

    return 4;
  }

  public int readFromBytes(byte[] _data,int _pos) {
    value=decodeLong(_data,_pos);
    return 4;
  }
    
  public void writeToBytes(byte[] _data,int _pos){
  	// Same byte order as encodeLong. A value of zero or less writes four zeros.
  	if(value>0)
  	{
	    _data[_pos]=UInt8.toSignedByte((int)(value & 0xFF));
	    _data[_pos+1]=UInt8.toSignedByte((int)(value & 0xFF00) >> 8);
	    _data[_pos+2]=UInt8.toSignedByte((int)(value & 0xFF0000) >> 16);
	    _data[_pos+3]=UInt8.toSignedByte((int)(value & 0xFF000000) >> 24);
  	}
  	else
  	{
  		_data[_pos]=0;
  		_data[_pos+1]=0;
  		_data[_pos+2]=0;
  		_data[_pos+3]=0;
  	}
  }

  /**
   * Sends the low byte first, which matches readFromStream's order.
   */
  public void writeToStream(OutputStream _os) throws IOException {
  	if(value>0)
  	{
	    int lsb=(int)(value & 0xFF);
	    int msb1=(int)(value & 0xFF00) >> 8;
	    int msb2=(int)(value & 0xFF0000) >> 16;
	    int msb3=(int)(value & 0xFF000000) >> 24;
	
	    _os.write(lsb);
	    _os.write(msb1);
	    _os.write(msb2);
	    _os.write(msb3);
  	}
  	else
  	{
	    _os.write(0);
	    _os.write(0);
	    _os.write(0);
	    _os.write(0);
  	}
  }
}
