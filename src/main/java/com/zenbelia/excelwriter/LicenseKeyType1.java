package com.zenbelia.excelwriter;

/**
 * License key of the formats above 0, whose payload parseKey has already unmasked. The sixth word
 * holds the product type (bits 0-3), the edition (bits 4-7) and the option (bits 8-15); the fifth
 * the quantity; the second word the flags (bits 1-6) and the duration (bits 10-15). The option and
 * flags sit in the same bits as in format 0, so their accessors are LicenseKeyType0's.
 */
class LicenseKeyType1 extends LicenseKeyType0
{
	public LicenseKeyType1( short words[] )
	{
		super( words );
	}

	public void setType( int x ) throws LicenseException
	{
		if( x < 0 || x > 15 )
			throw LicenseException.generalException( "productid is out of range.\n" );
		// Type and edition sit in the low byte of the sixth word, leaving bits 8 to 15 to the
		// inherited option accessors.
		words[5] = ( short ) ( ( words[5]&0xfff0 ) | x );
	}
	public int getType()
	{
		return 0x0f & words[5];
	}
	public void setEdition( int x ) throws LicenseException
	{
		if( x < 0 || x > 15 )
			throw LicenseException.generalException( "edition is out of range.\n" );
		words[5] = ( short ) ( ( words[5]&0xff0f ) | ( x << 4 ) );
	}
	public int getEdition()
	{
		return 0x0f & ( words[5] >> 4 );
	}
	public void setQuantity( int x ) throws LicenseException
	{
		if( x < 0 || x > 65535 )
			throw LicenseException.generalException( "MaxCPU is out of range.\n" );
		// The whole word is the quantity: (short) 65535 stores -1, and getQuantity masks it back
		// to 65535.
		words[4] = ( short ) x;
	}
	public int getQuantity()
	{
		return 0xffff & words[4];
	}
	public void setDuration( int x ) throws LicenseException
	{
		if( x < 0 || x > 63 )
			throw LicenseException.generalException( "duration is out of range.\n" );
		// The mask 0x03ff keeps bits 0 to 9, so flags in bits 1 to 6 survive; a duration of 63
		// sets 0xfc00.
		words[1] = ( short ) ( ( words[1]&0x03ff ) | ( x << 10 ) );
	}
	public int getDuration()
	{
		return 0x3f & ( words[1] >> 10 );
	}
}
