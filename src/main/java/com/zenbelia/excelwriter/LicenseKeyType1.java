package com.zenbelia.excelwriter;

/**
 * License key of the formats above 0, whose payload parseKey has already unmasked. The sixth word
 * holds the product type (bits 0-3), the edition (bits 4-7) and the option (bits 8-15); the fifth
 * the quantity; the second word the flags (bits 1-6) and the duration (bits 10-15).
 */
class LicenseKeyType1 extends AbstractLicenseKey
{
	public LicenseKeyType1( short words[] )
	{
		this.words = words;
	}

	public void setType( int x ) throws LicenseException
	{
		if( x < 0 || x > 15 )
			throw LicenseException.generalException( "productid is out of range.\n" );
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
	public void setOption( int x ) throws LicenseException
	{
		if( x < 0 || x > 255 )
			throw LicenseException.generalException( "option is out of range.\n" );
		words[5] = ( short ) ( ( words[5]&0x00ff ) | ( x << 8 ) );
	}
	public int getOption()
	{
		return 0xff & ( words[5] >> 8 );
	}
	public void setQuantity( int x ) throws LicenseException
	{
		if( x < 0 || x > 65535 )
			throw LicenseException.generalException( "MaxCPU is out of range.\n" );
		words[4] = ( short ) x;
	}
	public int getQuantity()
	{
		return 0xffff & words[4];
	}
	public void setFlags( int x ) throws LicenseException
	{
		if( x < 0 || x > 63 )
			throw LicenseException.generalException( "flags are out of range.\n" );
		words[1] = ( short ) ( ( words[1]&0xff81 ) | ( x << 1 ) );
	}
	public int getFlags()
	{
		return 0x3f & ( words[1] >> 1 );
	}
	public void setDuration( int x ) throws LicenseException
	{
		if( x < 0 || x > 63 )
			throw LicenseException.generalException( "duration is out of range.\n" );
		words[1] = ( short ) ( ( words[1]&0x03ff ) | ( x << 10 ) );
	}
	public int getDuration()
	{
		return 0x3f & ( words[1] >> 10 );
	}
}
