/*
 * Builds the standard Base64 alphabet (A–Z, a–z, 0–9, '+', '/') and its reverse lookup table once,
 * in the static initializer, and uses them to turn bytes into padded Base64 characters and back.
 * encode packs each group of three input bytes into four 6-bit alphabet indices. decode undoes
 * this: it strips trailing '=' and rejects input whose length is not a multiple of 4 or that holds
 * characters outside the alphabet. Both methods keep no state beyond the two shared tables.
 */
package app.drill;

public abstract class Base64Codec {
   public static final char[] alphabet = new char[64];
   public static final byte[] decodeTable;

   static {
   	int i = 0;
      int j = 65;
      int k = 0;
      do {
      	if (j > 90) break;
   	   alphabet[k++] = (char) j++;
      } while (true);
      j = 97;
      do {
      	if (j > 122) break;
   	   alphabet[k++] = (char) j++;
   	} while (true);
      j = 48;
      do {
      	if (j > 57) break;
   	   alphabet[k++] = (char) j++;
   	} while (true);
      alphabet[k++] = '+';
      alphabet[k++] = '/';
      // Every slot starts at -1 so that any ASCII character outside the alphabet decodes to a
      // negative value, which decode rejects.
      decodeTable = new byte[128];
      for (j = 0; j < decodeTable.length; j++) { decodeTable[j] = -1; }
      for (; i < 64; i++) { decodeTable[alphabet[i]] = (byte) i; }
    }

    public static char[] encode(byte[] data) {
    	int len = data.length;
    	// olen is the count of real (non-padding) output characters; e.g. 1 input byte gives
    	// (4+2)/3 = 2, so "XX==".
    	int olen = ((len * 4) + 2) / 3;
    	char[] out = new char[((len + 2) / 3) * 4];
    	int ip = 0;
    	int op = 0;;
    	for (; ip < len; ip++) {
    		int i0 = data[ip++] & 0xFF;
    		// Bytes past the end of the input are treated as zero, so a short final group still
    		// yields four indices.
    		int i1 = ip < len ? (data[ip] & 0xFF) : 0;
    		if (ip < len) ip++;
    		int i2 = ip < len ? (data[ip] & 0xFF) : 0;
    		int o0 = i0 >>> 2;
    		int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
    		int o2 = ((i1 & 0xF) << 2) | (i2 >>> 6);
    		int o3 = i2 & 0x3F;
    		out[op++] = alphabet[o0];
    		out[op++] = alphabet[o1];
    		// Only the last group can reach olen, so this comparison turns just its trailing slots
    		// into '='.
    		out[op] = op < olen ? alphabet[o2] : '=';
    		op++;
    		out[op] = op < olen ? alphabet[o3] : '=';
   		op++;
    	}
    	return out;
    }

    public static byte[] decode(String s) {
    	char[] in = s.toCharArray();
    	int iLen = in.length;
    	if (iLen % 4 != 0) { throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4."); }
    	// Padding is removed before sizing the output; e.g. "AB==" leaves iLen 2, giving oLen
    	// (2*3)/4 = 1 byte.
    	while (iLen > 0 && in[iLen-1] == '=') { iLen--; }
    	int oLen = (iLen * 3) / 4;
    	byte[] out = new byte[oLen];
    	int ip = 0;
    	int op = 0;;
    	for (; ip < iLen;) {
    		int i0 = in[ip++];
    		int i1 = in[ip++];
    		// A missing third or fourth character is replaced by 'A' (index 0), so it adds only
    		// zero bits, which the oLen checks below then drop.
    		int i2 = ip < iLen ? in[ip++] : 'A';
    		int i3 = ip < iLen ? in[ip++] : 'A';
    		// The range check must come before the table lookup, because decodeTable has only 128
    		// entries.
    		if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) { throw new IllegalArgumentException("Illegal character in Base64 encoded data."); }
    		int b0 = decodeTable[i0];
    		int b1 = decodeTable[i1];
   		int b2 = decodeTable[i2];
    		int b3 = decodeTable[i3];
    		if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) { throw new IllegalArgumentException("Illegal character in Base64 encoded data."); }
    		int o0 = ( b0 <<2) | (b1 >>> 4);
    		int o1 = ((b1 & 0xF) << 4) | (b2 >>> 2);
    		int o2 = ((b2 & 3) << 6) | b3;
    		out[op++] = (byte)o0;
    		if (op < oLen) out[op++] = (byte)o1;
    		if (op < oLen) out[op++] = (byte)o2;
       	}
    	return out;
    }    
}
