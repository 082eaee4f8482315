/*
 * Converts license data between six 16-bit words and a 23-character key text of four
 * dash-separated groups, and turns the decoded fields into readable names and descriptions.
 * parseKey maps each character to 5 bits and packs 96 of those bits into 12 bytes. For formats
 * above 0 it undoes an XOR mask, then splits the bytes into words, picks the concrete key class
 * from the format bits and checks a 13-bit CRC. formatKey runs the same steps in reverse and
 * recomputes the CRC. The getters and setters read and write bit fields of the shared words array,
 * and the static lookups combine type and edition codes with the computed expiry date into
 * descriptions.
 */
package com.zenbelia.excelwriter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

abstract class AbstractLicenseKey implements LicenseKey
{
	/**
	 * 32 symbols, so each key character carries exactly 5 bits, and a symbol's position in this
	 * string is its value.
	 */
	protected static String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	/**
	 * Key payload. Index 0 holds format (bits 0-2) and CRC (bits 3-15). Index 1 holds key type
	 * (bit 0) and version (bits 7-9). Index 2 holds day (bits 0-4), month (5-8), year minus 2003
	 * (9-11) and expire code (14-15). Index 3 holds the computer name hash. It starts null, so it
	 * must be assigned before any accessor or formatKey runs.
	 */
	protected short words[] = null;

	/**
	 * Linear search that returns -1 for a character outside the alphabet; parseKey rejects that
	 * value.
	 */
	protected static int alphabetIndex( char c )
	{
		int i;
		for( i = 0; i < alphabet.length(); i++ )
			if( alphabet.charAt( i ) == c )
				return i;
		return -1;
	}

	/**
	 * Joins two bytes little-endian. lo is masked so its sign extension cannot fill the high byte,
	 * and the sign bits of hi fall outside the 16 bits the short keeps.
	 */
	protected static short bytesToShort( byte lo, byte hi )
	{
		short s = 0;
		s |= ( lo & 0xff );
		s |= ( hi << 8 );
		return s;
	}

	protected static final boolean debug = false;
	protected void log( String s )
	{
		if( debug )
			System.out.println( " " + s );
	}



	/**
	 * Throws LicenseException for a wrong length, misplaced dashes, a character outside the
	 * alphabet or a CRC mismatch. A null key throws NullPointerException at the length check.
	 */
	public static LicenseKey parseKey( String key ) throws LicenseException
	{
		AbstractLicenseKey ret = null;
		char data[] = null;
		int index[] = null;
		int bigindex[] = new int[20 * 5];

		if( key.length() != 23 )
			throw LicenseException.generalException( "format is out of range.\n" );
		if( key.charAt( 6 ) != '-' || key.charAt( 11 ) != '-' || key.charAt( 16 ) != '-' )
			throw LicenseException.generalException( "Invalid license key format.  Correct format is of the form: XXXXXX-XXXX-XXXX-XXXXXX.\n" );

		int i = 0;
		data = new char[20];
		// Copies the 20 symbols and skips the three dash positions, so data holds the four groups
		// joined together.
		for( int j = 0; j < data.length; j++ )
		{
			if( i == 6 || i == 11 || i == 16 )
				i++;
			data[j] = key.charAt( i++ );
		}

		index = new int[20];
		for( int j = 0; j < index.length; j++ )
		{
			int x = alphabetIndex( data[j] );
			if( x == -1 )
				throw LicenseException.generalException( "data is improperly formatted.\n" );
			index[j] = x;
		}

		// each character carries 5 bits
		for( int j = 0; j < index.length; j++ )
		{

			bigindex[j * 5 + 0] = index[j] >> 4 &1;
			bigindex[j * 5 + 1] = index[j] >> 3 &1;
			bigindex[j * 5 + 2] = index[j] >> 2 &1;
			bigindex[j * 5 + 3] = index[j] >> 1 &1;
			bigindex[j * 5 + 4] = index[j] >> 0 &1;
		}


		// Only the first 96 of the 100 bits fill the 12 bytes. The last 4 bits are padding, which
		// formatKey writes as zeros, so any value there is ignored.
		byte bytes[] = new byte[12];
		for( int j = 0; j < bytes.length; j++ )
		{
			bytes[j] = 0x00;
			bytes[j] |= ( ( bigindex[j * 8 + 0] << 7 ) & 0xff );
			bytes[j] |= ( ( bigindex[j * 8 + 1] << 6 ) & 0xff );
			bytes[j] |= ( ( bigindex[j * 8 + 2] << 5 ) & 0xff );
			bytes[j] |= ( ( bigindex[j * 8 + 3] << 4 ) & 0xff );
			bytes[j] |= ( ( bigindex[j * 8 + 4] << 3 ) & 0xff );
			bytes[j] |= ( ( bigindex[j * 8 + 5] << 2 ) & 0xff );
			bytes[j] |= ( ( bigindex[j * 8 + 6] << 1 ) & 0xff );
			bytes[j] |= ( ( bigindex[j * 8 + 7] << 0 ) & 0xff );
		}



		{
			// Byte 1 is never XORed, so parseKey and formatKey can both use it as the mask. For
			// example, with byte 1 = 0x5A, a stored byte 0x5B decodes to 0x01.
			int lce = bytesToShort( bytes[0], bytes[1] ) & 0x07;

			// formats above 0 XOR the payload bytes with the second header byte
			if( lce > 0 )
			{
				byte lbytes[] = new byte[10];
				byte key_bytes[] = new byte[10];
				System.arraycopy( bytes, 2, lbytes, 0, lbytes.length );
				for( int j = 0; j < key_bytes.length; j++ )
					key_bytes[j] = ( byte ) bytes[1];
				lbytes = xorBytes( lbytes, key_bytes );
				System.arraycopy( lbytes, 0, bytes, 2, lbytes.length );
			}
		}


		// Bytes 8-9 go to words[5] and bytes 10-11 to words[4]. formatKey uses the same swapped
		// order, which keeps the two methods inverse.
		short words[] = new short[6];
		for( int j = 0; j < 4; j++ )
			words[j] = bytesToShort( bytes[j * 2 + 0], bytes[j * 2 + 1] );
		words[5] = bytesToShort( bytes[8], bytes[9] );
		words[4] = bytesToShort( bytes[10], bytes[11] );

		int format = bytesToShort( bytes[0], bytes[1] ) & 0x07;
		// Format 0 builds LicenseKeyType0, and every other 3-bit value (1 through 7) builds
		// LicenseKeyType1.
		switch( format )
		{
			case 0 : ret = new LicenseKeyType0( words );
				break;
			default : ret = new LicenseKeyType1( words );
				break;
		}


		{
			// Weighted sum of the decoded payload bytes, each multiplied by its index and kept in
			// 0..8191. One subtraction per step is enough because a step adds at most 255*11 =
			// 2805. With all ten bytes at 0xFF the total is 255*65 = 16575, which leaves 191. This
			// must run after the XOR is undone, to match formatKey, which sums before masking.
			int crc = 0;
			for( int j = 2; j < 12; j++ )
			{
				crc += ( ( bytes[j] & 0xff ) * j );
				if( crc > 8191 )
					crc = crc - 8192;
			}
			if( crc != ret.getCrc() )
				throw LicenseException.generalException( "CRC does not match.\n" );
		}
		return ( LicenseKey ) ret;
	}

	/**
	 * Reverses parseKey. The CRC bits already in words[0] are ignored and recomputed from the
	 * payload bytes, so the text carries a CRC that matches its payload. The words themselves are
	 * not updated.
	 */
	public static String formatKey( LicenseKey key )
	{
		short sh[] = key.getWords();
		byte bytes[] = new byte[12];
		for( int i = 0; i < 4; i++ )
		{
			bytes[i * 2 + 0] = ( byte ) ( ( sh[i] >> 0 ) & 0xff );
			bytes[i * 2 + 1] = ( byte ) ( ( sh[i] >> 8 ) & 0xff );
		}
		bytes[8] = ( byte ) ( ( sh[5] >> 0 ) & 0xff );
		bytes[9] = ( byte ) ( ( sh[5] >> 8 ) & 0xff );
		bytes[10] = ( byte ) ( ( sh[4] >> 0 ) & 0xff );
		bytes[11] = ( byte ) ( ( sh[4] >> 8 ) & 0xff );



		int crc = 0;
		for( int i = 2; i < 12; i++ )
		{
			crc += ( ( ( bytes[i]&0xff ) * i ) );
			if( crc > 8191 )
				crc = crc - 8192;
		}
		// the 13-bit CRC occupies the header bits above the 3 format bits
		bytes[0] = ( byte ) ( bytes[0] & 0x07 | ( ( crc & 0x1f ) << 3 ) );
		// Holds bits 5-12 of the CRC; all 13 bits fit because crc never exceeds 8191.
		bytes[1] = ( byte ) ( crc >> 5 );

		int lce = key.getFormat();

		// The mask is byte 1 after the CRC has been stored in it, which is exactly the byte
		// parseKey reads back.
		if( lce > 0 )
		{
			byte lbytes[] = new byte[10];
			byte key_bytes[] = new byte[10];
			System.arraycopy( bytes, 2, lbytes, 0, lbytes.length );
			for( int j = 0; j < key_bytes.length; j++ )
				key_bytes[j] = ( byte ) bytes[1];
			lbytes = xorBytes( lbytes, key_bytes );
			System.arraycopy( lbytes, 0, bytes, 2, lbytes.length );
		}

		int[] index = new int[20 * 5];

		for( int i = 0; i < 12; i++ )
		{
			byte k = bytes[i];
			index[i * 8 + 0] = k >> 7 & 1;
			index[i * 8 + 1] = k >> 6 & 1;
			index[i * 8 + 2] = k >> 5 & 1;
			index[i * 8 + 3] = k >> 4 & 1;
			index[i * 8 + 4] = k >> 3 & 1;
			index[i * 8 + 5] = k >> 2 & 1;
			index[i * 8 + 6] = k >> 1 & 1;
			index[i * 8 + 7] = k >> 0 & 1;
		}
		// Bits 96-99 have no byte behind them, so they are padding set to zero.
		index[20 * 5 - 4] = 0;
		index[20 * 5 - 3] = 0;
		index[20 * 5 - 2] = 0;
		index[20 * 5 - 1] = 0;

		StringBuffer sb = new StringBuffer( "XXXXXXXXXXXXXXXXXXXX" );
		for( int i = 0; i < sb.length(); i++ )
		{
			int indexValue = 0;

			indexValue |= ( index[i * 5 + 0] << 4 );
			indexValue |= ( index[i * 5 + 1] << 3 );
			indexValue |= ( index[i * 5 + 2] << 2 );
			indexValue |= ( index[i * 5 + 3] << 1 );
			indexValue |= ( index[i * 5 + 4] << 0 );

			sb.setCharAt( i, alphabet.charAt( indexValue ) );
		}
		// Inserting at the highest position first keeps the lower positions valid. This gives
		// groups of 6, 4, 4 and 6 characters with dashes at 6, 11 and 16, as parseKey expects.
		sb.insert( 14, '-' );
		sb.insert( 10, '-' );
		sb.insert( 6, '-' );

		String key_str = sb.toString();

		return key_str;

	}

	/**
	 * Sums the unsigned byte values of the string in the platform default charset and wraps into
	 * 0..65535. For example, "AB" gives 65 + 66 = 131.
	 */
	public static int checksum( String s )
	{
		byte bytes[] = s.getBytes();
		int ret = 0;
		for( int q = 0; q < bytes.length; q++ )
		{
			ret += ( ( ( int ) ( bytes[q]&0xff ) ) );
			if( ret > 65535 )
				ret = ret - 65536;
		}
		return ret;
	}


	/**
	 * Prints the 8 bits of a byte, most significant first, followed by a newline.
	 */
	protected static void printBits( byte b )
	{
		System.out.print( ( b >> 7 )&1 );
		System.out.print( ( b >> 6 )&1 );
		System.out.print( ( b >> 5 )&1 );
		System.out.print( ( b >> 4 )&1 );
		System.out.print( ( b >> 3 )&1 );
		System.out.print( ( b >> 2 )&1 );
		System.out.print( ( b >> 1 )&1 );
		System.out.print( ( b >> 0 )&1 );
		System.out.println();
	}

	/**
	 * Stores the checksum of the local host name, or 0 when the host cannot be resolved. checksum
	 * always returns a value in 0..65535, so the range check in setComputerNameHash passes.
	 */
	public void updateComputerNameHash()
	{
		int value = 0;
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			value = checksum( addr.getHostName() );
		}
		catch( UnknownHostException e )
		{
		}
		try
		{
			setComputerNameHash( value );
		}
		catch( LicenseException c )
		{
		}
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. The setters run one at a time, so if setYear
	 * throws for a year outside 2003..2010, the day has already been written.
	 */
	public void setDateToToday() throws LicenseException
	{
		Calendar cal = Calendar.getInstance();
		setDay( cal.get( Calendar.DATE ) );
		setYear( cal.get( Calendar.YEAR ) );
		setMonth( cal.get( Calendar.MONTH ) + 1 );
		log( "Setting time to " + getDay() + " " + getMonth() + " " + getYear() );
	}

	public int getComputerNameHash()
	{
		// The mask returns the hash as an unsigned 0..65535 value even though the short is signed.
		return 0x0000ffff & words[3];
	}
	public int getCrc()
	{
		// The 13 bits above the 3 format bits, as packed from the two header bytes by parseKey and
		// formatKey.
		return ( 0x1fff & ( words[0] >> 3 ) );
	}
	public int getDay()
	{
		return 0x1f & words[2];
	}
	public int getMonth()
	{
		return 0x0f & ( words[2] >> 5 );
	}
	public int getYear()
	{
		// Three bits give years 2003 through 2010.
		return 2003 + ( 0x07 & ( words[2] >> 9 ) );
	}
	public short[] getWords()
	{
		// Returns the field itself, so changes made through the array alter this key.
		return words;
	}
	public int getExpireCode()
	{
		// Two bits; formatExpiryDate adds this many months beyond the first month.
		return 0x03 & ( words[2] >> 14 );
	}
	public int getKeyType()
	{
		return 0x01 & words[1];
	}
	public int getFormat()
	{
		return 0x07 & words[0];
	}
	public int getVersion()
	{
		return 0x0007 & ( words[1] >> 7 );
	}

	public void printWords()
	{
		System.out.println( dumpWords() );
	}
	/**
	 * Renders each word as 16 bits, most significant first, in four dash-separated groups of 4,
	 * followed by the word's index.
	 */
	public String dumpWords()
	{
		StringBuffer str = null;
		StringBuffer ret_str = new StringBuffer();
		for( int i = 0; i < words.length; i++ )
		{
			str = new StringBuffer( "XXXXXXXXXXXXXXXX" );
			short s = words[i];
			for( int j = 0; j < 16; j++ )
			{
				int k = s >> 15 - j &1;
				if( k == 0 )
					str.setCharAt( j, '0' );
				else if( k == 1 )
					str.setCharAt( j, '1' );
				else
					throw new Error();
			}
			// Inserting the highest position first keeps the lower positions from shifting.
			str.insert( 12, '-' );
			str.insert( 8, '-' );
			str.insert( 4, '-' );
			ret_str.append( str.toString() + " = data[" + i + "]\n" );
		}
		return ret_str.toString();
	}


	/**
	 * Each setter rejects an out-of-range value before touching words and replaces only its own
	 * bit field. Each accepted range fits the field width, so a value cannot spill into
	 * neighbouring fields.
	 */
	public void setComputerNameHash( int x ) throws LicenseException
	{
		if( x < 0 || x > 65535 )
			throw LicenseException.generalException( "computer name hash is invalid.\n" );
		words[3] = ( short ) x;
	}
	public void setDay( int x ) throws LicenseException
	{
		if( x < 1 || x > 31 )
			throw LicenseException.generalException( "day is out of range.\n" );
		words[2] = ( short ) ( ( words[2]&0xffe0 ) | x );
	}
	public void setMonth( int x ) throws LicenseException
	{
		if( x < 1 || x > 12 )
			throw LicenseException.generalException( "month is out of range.\n" );
		// 0xfe1f clears bits 5-8. Month 12, for example, is stored as 12 << 5 = 384.
		words[2] = ( short ) ( ( words[2]&0xfe1f ) | ( x << 5 ) );
	}
	public void setYear( int x ) throws LicenseException
	{
		if( 2003 > x || x > 2010 )
			throw LicenseException.generalException( "year is out of range.\n" );
		// Stores the offset from 2003; for example, 2006 becomes 3 in bits 9-11.
		words[2] = ( short ) ( ( words[2]&0xf1ff ) | ( ( x - 2003 ) << 9 ) );
	}
	public void setExpireCode( int x ) throws LicenseException
	{
		if( x < 0 || x > 3 )
			throw LicenseException.generalException( "expire code is out of range.\n" );
		words[2] = ( short ) ( ( words[2]&0x3fff ) | ( x << 14 ) );
	}
	public void setKeyType( int x ) throws LicenseException
	{
		if( x != 0 && x != 1 )
			throw LicenseException.generalException( "key type is out of range.\n" );
		words[1] = ( short ) ( ( words[1]&0xfffe ) | ( x << 0 ) );
	}
	public void setFormat( int x ) throws LicenseException
	{
		if( x < 0 || x > 7 )
			throw LicenseException.generalException( "format is out of range.\n" );
		words[0] = ( short ) ( ( words[0]&0xfff8 ) | ( x << 0 ) );
	}
	public void setVersion( int x ) throws LicenseException
	{
		if( x < 0 || x > 7 )
			throw LicenseException.generalException( "version is out of range.\n" );
		// 0xfc7f clears only bits 7-9, leaving the key type bit in place.
		words[1] = ( short ) ( ( words[1]&0xfc7f ) | ( x << 7 ) );
	}

	public String toString()
	{
		// The text form is rebuilt by formatKey from the current words each time.
		StringBuffer sb = new StringBuffer();
		sb.append( formatKey( this ) );
		return sb.toString();
	}



	/**
	 * These values match the indices of platformNames used by getPlatformName.
	 */
	public static final int PLATFORM_WINDOWS = 0;
	public static final int PLATFORM_JAVA = 1;
	abstract public void setType( int x ) throws LicenseException;
	abstract public int getType();
	abstract public void setQuantity( int x ) throws LicenseException;
	abstract public int getQuantity();
	abstract public void setDuration( int x ) throws LicenseException;
	abstract public int getDuration();
	abstract public void setFlags( int x ) throws LicenseException;
	abstract public int getFlags();
	abstract public void setOption( int x ) throws LicenseException;
	abstract public int getOption();
	abstract public void setEdition( int x ) throws LicenseException;
	abstract public int getEdition();


	/**
	 * Returns null when a is longer than b. Both callers pass two 10-byte arrays, so they always
	 * get a result.
	 */
	private static byte[] xorBytes( byte a[], byte b[] )
	{
		if( a.length > b.length )
			return null;

		byte c[] = new byte[a.length];
		for( int i = 0; i < a.length; i++ )
			c[i] = ( byte ) ( a[i] ^ b[i] );
		return c;
	}

	private static String[] productNames = new String[4];
	static
	{
		productNames[0] = "ExcelWriter";
		productNames[1] = "WordWriter";
		productNames[2] = "OfficeWriter";
		productNames[3] = "FileUp";
	}
	private static String[] platformNames = new String[2];
	static
	{
		platformNames[0] = "Windows";
		platformNames[1] = "Java";
	}
	/**
	 * Indexed by edition code 0..12, and the block below fills every slot.
	 */
	private static String[] editionNames = new String[13];
	static
	{
		editionNames[4] = "Desktop Edition Design-Time";
		editionNames[2] = "Enterprise Edition Developer";
		editionNames[1] = "Enterprise Edition Production Server";
		editionNames[5] = "Free";
		editionNames[3] = "Limited Edition";
		editionNames[0] = "Standard Edition Production Server";
		editionNames[6] = "Standard Edition Developer";
		editionNames[7] = "Desktop Edition Run-Time";
		editionNames[8] = "Reporting Services Edition";
		editionNames[9] = "Professional Edition";
		editionNames[10] = "Reporting Services Edition Developer";
		editionNames[11] = "Enterprise Edition Testing/Staging Server";
		editionNames[12] = "Standard Edition Testing/Staging Server";
	}

	/**
	 * An out-of-range index gives an empty string instead of an exception; the platform and
	 * edition lookups behave the same way.
	 */
	public static String getProductName( int prodInd )
	{
		if( prodInd < 0 || prodInd >= productNames.length )
		{
			return "";
		}
		return productNames[prodInd];
	}

	public static String getPlatformName( int platInd )
	{
		if( platInd < 0 || platInd >= platformNames.length )
		{
			return "";
		}
		return platformNames[platInd];
	}

	public static String getEditionName( int typInd )
	{
		if( typInd < 0 || typInd >= editionNames.length )
		{
			return "";
		}
		return editionNames[typInd];
	}

	/**
	 * Type codes 1-3 map to product 0, 6-7 to product 1, 10-12 to product 2 and 8-9 to product 3.
	 * Any other code, including 0, 4 and 5, gives an empty string.
	 */
	public static String getProductByType( int typInd )
	{
		String prod = "";
		switch( typInd )
		{
			case 1 :
			case 2 :
			case 3 :
				prod = getProductName( 0 );
				break;
			case 6 :
			case 7 :
				prod = getProductName( 1 );
				break;
			case 10 :
			case 11 :
			case 12 :
				prod = getProductName( 2 );
				break;
			case 8 :
			case 9 :
				prod = getProductName( 3 );
				break;
			default :
				break;
		}
		return prod;
	}

	public static String getProductOf( LicenseKey key )
	{
		return getProductByType( key.getType() );
	}

	public String getProduct()
	{
		return getProductOf( this );
	}

	/**
	 * Uses the same code groups as getProductByType; each name has a suffix after an underscore.
	 * Unknown codes give an empty string.
	 */
	public static String getTypeName( int typInd )
	{
		String type = "";
		switch( typInd )
		{
			case 1 :
				type = "ExcelWriter_COM";
				break;
			case 2 :
				type = "ExcelWriter_Java";
				break;
			case 3 :
				type = "ExcelWriter_WIN";
				break;
			case 6 :
				type = "WordWriter_Java";
				break;
			case 7 :
				type = "WordWriter_WIN";
				break;
			case 10 :
				type = "OfficeWriter_Java";
				break;
			case 11 :
				type = "OfficeWriter_WIN";
				break;
			case 12 :
				type = "OfficeWriterRS_WIN";
				break;
			case 8 :
				type = "FileUp_WIN";
				break;
			case 9 :
				type = "FileUpEE_WIN";
				break;
			default :
				break;
		}
		return type;
	}


	public static String getTypeNameOf( LicenseKey key )
	{
		return getTypeName( key.getType() );
	}

	/**
	 * Takes the part of the type name before the underscore. An unknown type gives an empty name,
	 * so indexOf returns -1 and substring throws StringIndexOutOfBoundsException. This method and
	 * collectFields therefore need a mapped type.
	 */
	public static String getProductFamilyOf( LicenseKey key )
	{
		String typeName = getTypeName( key.getType() );
		return typeName.substring( 0, typeName.indexOf( "_" ) );
	}

	public static String getProductFamily( int typInd )
	{
		String typeName = getTypeName( typInd );
		return typeName.substring( 0, typeName.indexOf( "_" ) );
	}

	public String getPlatform()
	{
		return getPlatformOf( this );
	}

	public static String getPlatformOf( LicenseKey key )
	{
		return getPlatformByType( key.getType() );
	}

	/**
	 * Codes 2, 6 and 10 give platform 1; codes 1, 3, 7, 8, 9, 11 and 12 give platform 0; any other
	 * code gives an empty string.
	 */
	public static String getPlatformByType( int typInd )
	{
		String plat = "";
		switch( typInd )
		{
			case 1 :
			case 3 :
			case 7 :
			case 8 :
			case 9 :
			case 11 :
			case 12 :
				plat = getPlatformName( 0 );
				break;
			case 2 :
			case 6 :
			case 10 :
				plat = getPlatformName( 1 );
				break;
			default :
				break;
		}
		return plat;
	}

	/**
	 * Edition codes 2, 4, 6 and 10. The edition checks below test overlapping sets, so code 2
	 * counts as both developer and enterprise, and code 6 as both developer and standard.
	 */
	public boolean isDeveloper()
	{
		switch( getEdition() )
		{
			case 2 :
			case 4 :
			case 6 :
			case 10 :
				return true;
			default :
				return false;
		}
	}

	public boolean isEnterprise()
	{
		switch( getEdition() )
		{
			case 1 :
			case 2 :
			case 11 :
				return true;
			default :
				return false;
		}
	}

	public boolean isStandard()
	{
		switch( getEdition() )
		{
			case 0 :
			case 6 :
			case 12 :
				return true;
			default :
				return false;
		}
	}

	public boolean isFree()
	{
		return ( getEdition() == 5 ) ?  true :  false;
	}

	/**
	 * Starts from the stored date, with the month made zero-based, and adds 1 + expire code
	 * months. The lenient calendar rolls any overflow forward: November 15, 2005 with expire code
	 * 2 becomes month index 13, which is February 15, 2006. January 31 plus one month lands in
	 * early March. The month name follows the default locale.
	 */
	public static String formatExpiryDate( LicenseKey key )
	{
		GregorianCalendar expiry = new GregorianCalendar( key.getYear(),
				key.getMonth() - 1, key.getDay() );
		expiry.set( Calendar.MONTH, expiry.get( Calendar.MONTH ) + 1 + key.getExpireCode() );

		SimpleDateFormat sdf = new SimpleDateFormat( "MMMM d, yyyy" );
		return sdf.format( expiry.getTime() );
	}

	public String getExpiryDate()
	{
		return formatExpiryDate( this );
	}

	/**
	 * Type 1 selects the multi-line form, and every other value selects the one-line form.
	 */
	public static String getDescription( LicenseKey key, int type )
	{
		String desc = "";
		switch( type )
		{
			case 1 :
				desc = buildLongDescription( key );
				break;
			default :
				desc = buildShortDescription( key );
				break;
		}
		return desc;
	}

	/**
	 * Builds lines for the product family and version, the edition name, the platform, and an
	 * expiry line only when collectFields supplied a date.
	 */
	private static String buildLongDescription( LicenseKey key )
	{
		String fields[] = collectFields( key );
		String desc = "ZenbeLia " + fields[0] + " v" + fields[1] + "\n" +
				fields[3] + "\n";
		desc += fields[2] + " Platform\n";
		if( fields[4].length() > 0 )
		{
			desc += "Evaluation period expires on " + fields[4] + "\n";
		}
		return desc;
	}

	private static String buildShortDescription( LicenseKey key )
	{
		String fields[] = collectFields( key );
		String desc = "ZenbeLia " + fields[0] + " " + fields[3] + " v" +
				fields[1] + " for the " + fields[2] + " Platform";
		if( fields[4].length() > 0 )
		{
			desc += "Evaluation period expires on " + fields[4];
		}
		return desc;
	}

	/**
	 * Field order is family, version, platform, edition name, expiry. Key type 0 gets a formatted
	 * expiry date and any other key type gets an empty string, which both builders test to leave
	 * out the expiry text.
	 */
	private static String[] collectFields( LicenseKey key )
	{
		String[] components = new String[5];
		components[0] = getProductFamilyOf( key );
		components[1] = "" + key.getVersion();
		components[2] = getPlatformOf( key );
		components[3] = getEditionName( key.getEdition() );
		if( key.getKeyType() == 0 )
			components[4] = formatExpiryDate( key );
		else
			components[4] = "";
		return components;
	}

	/**
	 * Reads fields in the semicolon-separated order that serialize writes. A string of 4
	 * characters or fewer, or one with fewer than 4 tokens, gives five empty fields. The fifth
	 * token is optional and any tokens after it are ignored. StringTokenizer skips empty tokens,
	 * so "a;;b" counts as two.
	 */
	public static String[] splitFields( String str )
	{
		String prod = "";
		String ver = "";
		String plat = "";
		String type = "";
		String expiry = "";

		if( str.length() > 4 )
		{
			StringTokenizer st = new StringTokenizer( str, ";" );
			if( st.countTokens() >= 4 )
			{
				prod = st.nextToken();
				ver = st.nextToken();
				plat = st.nextToken();
				type = st.nextToken();
				if( st.countTokens() > 0 )
					expiry = st.nextToken();
			}
		}

		String[] fields = {prod, ver, plat, type, expiry};
		return fields;
	}

	/**
	 * Joins the family, version, platform and the edition name looked up with the type code,
	 * separated by semicolons. The expiry date is appended only for key type 0.
	 */
	private static String serialize( LicenseKey key )
	{
		String str = "";
		str += getProductFamilyOf( key ) + ";";
		str += key.getVersion() + ";";
		str += getPlatformOf( key ) + ";";
		str += getEditionName( key.getType() );
		if( key.getKeyType() == 0 )
			str += ";" + formatExpiryDate( key );
		return str;
	}
}
