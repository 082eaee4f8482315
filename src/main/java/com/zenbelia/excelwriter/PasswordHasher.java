/*
 * Computes a 16-bit password hash from the password's characters and length.
 */
package com.zenbelia.excelwriter;

class PasswordHasher
{

	public static int computeHash(String password)
	{
		int hash = 0;
		int wRta = 0;
		int n = password.length();
		for (int i = 0; i < n; ++i)
		{
			int ch = password.charAt(i);
			// Each character is shifted left by its position plus one. Bits 15 and above are
			// folded back down onto the low 15 bits, and the result is XORed in. Example: "a"
			// (0x61) gives 0xC2; XOR with length 1 and 0xCE4B gives 0xCE88.
			int intermediate1 = (ch & 0xFFFF) << (i + 1);
			int intermediate2 = ((intermediate1 & 0x7FFF) | (intermediate1 >> 15));
			hash ^= intermediate2;
		}

		// Main password hash
		hash = hash ^ n ^ 0xCE4B;
		return hash & 0xFFFF;

	}

	public static void main(String[] args)
	{
		int h1 = PasswordHasher.computeHash("abcdefghij");
		int h2 = PasswordHasher.computeHash("VelvetSweatshop");
		int h3 = PasswordHasher.computeHash("hello");
	}

}
