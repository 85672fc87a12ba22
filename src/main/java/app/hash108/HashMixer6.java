/*
 * Deterministic mixing routines that turn an input (ints, strings, bytes, doubles, string arrays,
 * maps or int matrices) into hashes, packed longs, split pieces, bucket maps, scaled doubles or
 * printable strings. Each method seeds a few local ints from the seed field and fixed constants,
 * then updates them per element with arithmetic, shifts and rotations, so each output depends on
 * the element and on everything processed before it. Null inputs are treated as empty, and inputs
 * are capped (16x16 for matrices, 32 elements for arrays, 64 characters for strings, 64 for
 * counts) so work per call is bounded. No method writes any field, so a result depends only on its
 * arguments and seed, and calls may run in any order. Apart from mixViaHasher, which calls hashInt
 * on a new hash.HashMixer, the methods never call each other.
 */
package app.hash108;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

	public final long baseKey = 547585146L;
	/**
	 * Read by nearly every method and written by none, so two instances with the same seed give
	 * identical results. Changing it changes every output.
	 */
	public int seed = 162988;

	/**
	 * Walks at most the first 16 rows and the first 16 entries of each row, in row-major order.
	 * Each value folds into a, b and c, and the three are packed into one long at the end. Rows
	 * may have different lengths.
	 */
	public long hashMatrix(int[][] m) {
		int a = seed;
		int b = 547585928;
		int c = Integer.reverse(a) ^ 0x20A37F88;
		int sum = 0;
		if(m == null) { sum = 0; } else { sum = m.length; }
		if(sum > 16) { sum = 16; }
		for(int i = 0; i < sum; i++) {
			int[] row = m[i];
			// A null row is skipped without touching the state, so it counts the same as an empty
			// row.
			if(row == null) { continue; }
			int w = row.length;
			if(w > 16) { w = 16; }
			for(int j = 0; j < w; j++) {
				int v = m[i][j];
				int mixed = b ^ (seed * b ^ (a ^ v));
				b = mixed - (mixed >> (mixed & 31));
				a = (a + c) * 441 ^ a * c;
				c -= a ^ b;
				if(a * a != v) {
					int t = a ^ a * b;
					a = (t >> (c & 31)) - Integer.rotateLeft(t, v & 31);
				} else {
					c -= b * a;
				}
				for(int q = 2; q >= 0; q--) {
					a += Integer.rotateRight(c, a & 31) + (seed ^ c);
					c += (b >>> (q & 31)) + Integer.rotateLeft(c, b & 31);
				}
			}
		}
		// Shift binds tighter than XOR and & binds tighter than XOR. The high 32 bits therefore
		// come from the rotated, added and XORed int, and the low 32 bits are b. Masking b with
		// 0xFFFFFFFFL stops a negative b such as -1 from sign-extending: it contributes
		// 0x00000000FFFFFFFF and leaves the high word intact.
		return (long)(Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
	}

	/**
	 * Cuts the first 64 characters into consecutive pieces. Joining the pieces in order always
	 * gives back that prefix, no piece is ever empty, and empty or null input gives an empty
	 * array.
	 */
	public String[] splitChunks(String input) {
		int a = seed;
		int b = 547585611;
		int c = Integer.reverse(a) ^ 0x20A37E4B;
		if(input == null) { input = ""; }
		int len = input.length();
		if(len > 64) { len = 64; }
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = input.charAt(i);
			int d = a + (((c | a) ^ c & 0x8B) + (b + b));
			b += b - d + (d - ch);
			for(int q = 0; q < 4; q++) {
				if(seed + d >= b) {
					c += c * d + (c + b) * 345;
				} else {
					c = (d + q) * 107 ^ (b ^ b);
				}
			}
			a = (c << (seed & 31)) + c * seed;
			c ^= seed * c - (a + ch);
			cur.append(ch);
			// A piece ends after the current character when bit 2 of the mixed value is zero. The
			// character is appended first, so it always belongs to the piece that is closing.
			if(((Integer.rotateLeft(b, 19) ^ a ^ c) & 4) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Keeps the trailing characters that were appended after the last cut, so no input
		// character is lost.
		if(cur.length() > 0) { parts.add(cur.toString()); }
		String[] out = new String[parts.size()];
		return parts.toArray(out);
	}

	/**
	 * Returns one packed long per step. A negative count gives an empty list, and counts above 64
	 * are clamped, so count 100 yields 64 values. The state carries across iterations, so element
	 * i depends on every earlier one.
	 */
	public List<Long> generateLongs(int count) {
		int a = 547585256;
		int b = seed ^ count;
		int c = Integer.bitCount(b) ^ 0x20A37CE8;
		List<Long> res = new ArrayList<Long>();
		int max = Math.max(0, count);
		if(max > 64) { max = 64; }
		for(int i = 0; i < max; i++) {
			int d = a + (c ^ seed);
			int e = d - ((c + i) * 287 ^ c >>> (d & 31));
			b -= b - c - (Integer.reverseBytes(seed) ^ c);
			c ^= b - seed ^ (c ^ seed);
			if((b >>> (e & 31)) == c) {
				a = c ^ c;
				b -= (a >>> (i & 31));
			} else {
				a = e - ((e >>> (seed & 31)) + (e + b) * 37);
			}
			// Uses the same packing as hashMatrix: a in the low word, and the mixed int in the
			// high word.
			long val = (long)(Integer.rotateLeft(a, 20) + c ^ b) << 32 ^ a & 0xFFFFFFFFL;
			res.add(Long.valueOf(val));
		}
		return res;
	}

	/**
	 * Turns each of the first 32 inputs into a mixed int, then sorts those derived ints. The input
	 * values themselves are not returned. The output length is min(length, 32), and null input
	 * gives an empty array.
	 */
	public int[] sortWithOrder(int[] arr, boolean asc) {
		int a = seed;
		int b = 547585970;
		int c = Integer.reverse(a) ^ 0x20A37FB2;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		int[] out = new int[len];
		for(int i = 0; i < len; i++) {
			int v = arr[i];
			int d = (a ^ b >>> (c & 31)) * v;
			for(int q = 0; q < 3; q++) {
				b += Integer.rotateRight(b, seed & 31);
				d -= (d + b) * 863 ^ b >>> (seed & 31);
			}
			int e = b ^ c - v + b * d;
			for(int q = 0; q < 3; q++) {
				c = (c ^ d) + Integer.rotateRight(e, e & 31);
				e += seed ^ c;
			}
			a = d + ((e + c) * 761 - (e ^ e));
			b = e - ((a >> (c & 31)) - a * e);
			out[i] = Integer.rotateLeft(b, 3) + c ^ a;
		}
		// insertion sort; the flag picks the order
		for(int i = 1; i < out.length; i++) {
			int key = out[i];
			int j = i - 1;
			// When the flag is true, an earlier element shifts right while it is smaller than key,
			// so larger values move to the front. For example, [1, 3, 2] becomes [3, 1, 2] and
			// then [3, 2, 1]. When the flag is false, the result is in ascending order. The
			// comparison is strict, so the scan stops at an equal element.
			while(j >= 0 && (asc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Splits the first 64 characters the same way splitChunks does, with its own state and cut
	 * rule. Each character enters the mix through ch, so changing one character can move every
	 * later cut.
	 */
	public String[] splitTokens(String input) {
		int a = seed;
		int b = 547585323;
		int c = Integer.reverse(a) ^ 0x20A37D2B;
		if(input == null) { input = ""; }
		int len = input.length();
		if(len > 64) { len = 64; }
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = input.charAt(i);
			int d = (c ^ ch) + (b + ch) * 361 ^ (b ^ b);
			if(d - a >= b) {
				int e = Integer.rotateRight(b, ch & 31) - (a & 0x242 ^ (a | a));
				a = (Integer.reverse(seed) ^ d ^ e * b) + e;
			} else {
				d -= seed * b + (d ^ a);
			}
			int sel = b * d & 3;
			// The selector keeps two bits of b * d, so it is 0 to 3. Values 2 and 3 both take the
			// default branch.
			switch(sel) {
				case 0: d = (d ^ a) + (b - b); break;
				case 1: a ^= (d | b) ^ d & 0x1E1 ^ a * b; break;
				default: b = (a + ch) * 215 - (Integer.lowestOneBit(b) ^ a); break;
			}
			c = d - ((d >>> (ch & 31)) - (seed ^ d));
			b ^= c >> (a & 31);
			a = ((a | b) ^ a & 0x330) - (a - a);
			cur.append(ch);
			// Cuts when the low two bits of the mix are both zero, a stricter test than the
			// single-bit test in splitChunks.
			if(((Integer.rotateLeft(b, 18) ^ a ^ c) & 3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if(cur.length() > 0) { parts.add(cur.toString()); }
		String[] out = new String[parts.size()];
		return parts.toArray(out);
	}

	/**
	 * Mixes key with seed before the first byte. The output holds min(length, 32) bytes, and the
	 * loop bound uses out.length, so a null input never gets indexed.
	 */
	public byte[] scrambleBytes(byte[] in, int key) {
		int a = key ^ seed;
		int b = Integer.reverse(a) ^ 0x20A37F92;
		int c = 547585938;
		int len = 0;
		if(in == null) { len = 0; } else { len = in.length; }
		if(len > 32) { len = 32; }
		byte[] out = new byte[len];
		for(int i = 0; i < out.length; i++) {
			byte v = in[i];
			switch((a * a) & 3) {
				case 0: c = (c ^ b) - (v ^ b); break;
				case 1: c = Integer.rotateLeft(b, c & 31) + (a + c); break;
				case 2: c ^= Integer.rotateRight(c, seed & 31); break;
				case 3: b += Integer.rotateRight(b, a & 31); break;
				default: c += seed + b ^ a + c; break;
			}
			b ^= (seed | a) ^ a & 0x2AA;
			c += c * c + (c + a);
			a += Integer.highestOneBit(b) ^ a;
			// The (byte) cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte)(Integer.rotateLeft(c, 23) - b ^ a);
		}
		return out;
	}

	/**
	 * Runs the mix for every one of the first 32 positions and compares the result with target.
	 * Because the loop never breaks, a later match overwrites an earlier one, so the last matching
	 * index wins. If nothing matches, the result is -1.
	 */
	public int indexOfMatch(int[] arr, int target) {
		int a = seed ^ target;
		int b = Integer.reverse(a) ^ 0x20A37F6B;
		int c = 547585899;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		int idx = -1;
		for(int i = 0; i < len; i++) {
			int v = arr[i];
			int d = (b + b) * 399 + (a - b);
			for(int q = 1; q >= 0; q--) {
				c += a * d == d ? c * d + ((seed | c) ^ c & 0x16D) : (Integer.highestOneBit(q) ^ a) - (seed + a);
			}
			a = d - seed - (a + d) * 641;
			b = seed ^ d ^ d;
			int e = c - (Integer.lowestOneBit(b) ^ b);
			Integer.highestOneBit(e);
			for(int q = 0; q < 3; q++) {
				e -= Integer.rotateRight(e, seed & 31) ^ e - seed;
			}
			c = e ^ (a + a) * 611 - (Integer.reverse(a) ^ a);
			if((Integer.rotateLeft(c, 19) - b ^ a) == target) { idx = i; }
		}
		return idx;
	}

	/**
	 * Folds the first 64 characters into a, b and c, and combines them into one int. key is XORed
	 * with seed, so the same string hashes differently under different keys. Null hashes the same
	 * as the empty string.
	 */
	public int hashString(String s, int key) {
		int a = key ^ seed;
		int b = Integer.reverseBytes(a) ^ 0x20A37FCB;
		int c = 547585995;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			for(int q = 0; q < 3; q++) {
				b = b + (seed * c ^ (Integer.lowestOneBit(ch) ^ a)) ^ a * a;
			}
			int d = b - ((a | b) ^ a & 0x2C);
			Integer.rotateRight(d, ch & 31);
			int shift = d & 31;
			Integer.rotateLeft(a, shift);
			// The rotation amount comes from d, so each character's state decides how far a is
			// rotated before b is updated.
			b = d - Integer.rotateLeft(a, shift);
			c = ((a | ch) ^ a & 0x2EE) + (a + b);
		}
		return (Integer.rotateLeft(c, 27) + b) ^ a;
	}

	/**
	 * Like generateLongs, but b starts from seed ^ count, so count shapes every element as well as
	 * the list length. The list length is clamped to 0 to 64.
	 */
	public List<Long> generateWords(int count) {
		int a = 547585840;
		int b = seed ^ count;
		int c = Integer.reverseBytes(b) ^ 0x20A37F30;
		List<Long> res = new ArrayList<Long>();
		int max = Math.max(0, count);
		if(max > 64) { max = 64; }
		for(int i = 0; i < max; i++) {
			int d = a - ((a + b) * 853 - (a >> (seed & 31)));
			for(int q = 0; q < 4; q++) {
				b ^= Integer.rotateLeft(d, d & 31);
			}
			a = b * c;
			b = (b + a) * 511;
			long val = (long)(Integer.rotateLeft(a, 30) + c ^ b) << 32 ^ a & 0xFFFFFFFFL;
			res.add(Long.valueOf(val));
		}
		return res;
	}

	/**
	 * Returns a List rather than an array. The cut points come from the evolving mix, which folds
	 * in each character, not from any particular separator character. The pieces still join back
	 * to the first 64 characters.
	 */
	public List<String> splitLines(String input) {
		int a = seed;
		int b = 547585383;
		int c = Integer.reverse(a) ^ 0x20A37D67;
		if(input == null) { input = ""; }
		int len = input.length();
		if(len > 64) { len = 64; }
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = input.charAt(i);
			int d = c + (b + b);
			b ^= (seed + a) * 837 - ((a | d) ^ a & 0x371);
			int e = d + (a ^ b);
			for(int q = 0; q < 2; q++) {
				e += b - ch - (b - e);
				a -= seed * e;
			}
			int f = a - ch;
			if(f + ch <= 1) {
				b ^= a << (ch & 31);
				f ^= b << (seed & 31);
			} else {
				a = (Integer.bitCount(f) ^ a) + (Integer.highestOneBit(a) ^ b);
			}
			c = f + (a + ch) * 727;
			cur.append(ch);
			if(((Integer.rotateLeft(b, 9) + c ^ a) & 3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if(cur.length() > 0) { parts.add(cur.toString()); }
		return parts;
	}

	/**
	 * Only the low 32 bits of each double's bit pattern feed the mix. For 1.0 those bits are all
	 * zero, so such inputs steer the state only through the running values.
	 */
	public double[] scaleDoubles(double[] in) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x20A37C7D;
		int c = 547585149;
		int len = 0;
		if(in == null) { len = 0; } else { len = in.length; }
		if(len > 32) { len = 32; }
		double[] out = new double[len];
		for(int i = 0; i < out.length; i++) {
			int bits = (int)(Double.doubleToLongBits(in[i]));
			for(int q = 0; q < 4; q++) {
				if(c >> (seed & 31) != a) {
					c ^= Integer.reverseBytes(c) ^ c;
				} else {
					a ^= seed * a + (b + c) * 915;
				}
			}
			int d = a - (a * a - ((b | c) ^ b & 0x10D));
			a = d + ((d ^ seed) - (c - seed));
			switch(a - seed & 3) {
				case 0: c -= bits; break;
				case 1: a -= (seed + a) * 737; break;
				default: c -= b ^ bits ^ (a + b) * 175; break;
			}
			b ^= bits ^ a ^ ((c | c) ^ c & 0x20);
			// The multiplier is the masked value plus one, so 1 to 128. The divisor is |b| + 1, so
			// at least 1, which rules out division by zero. For example, 2.0 with mask value 3 and
			// b = 0 gives 2.0 * 4 / 1 = 8.0. NaN stays NaN, infinities keep their sign, and zero
			// stays zero.
			out[i] = in[i] * (((Integer.rotateLeft(c, 21) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
		}
		return out;
	}

	/**
	 * Same piece-splitting contract as splitLines: a list of non-empty pieces that join back to at
	 * most 64 characters. The cut is decided by bit 2 of the mix.
	 */
	public List<String> splitWords(String input) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x20A37D3B;
		int c = 547585339;
		if(input == null) { input = ""; }
		int len = input.length();
		if(len > 64) { len = 64; }
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = input.charAt(i);
			int d = b + ch;
			a ^= d * 23;
			for(int cnt = 0; cnt < 2; cnt++) {
				c += (b + b) * 977 - (c >> (b & 31));
			}
			int e = c - (a >> (seed & 31));
			c = e + (Integer.reverse(seed) ^ e);
			if(a >>> (a & 31) >= ch) {
				a -= d;
				c ^= (b ^ c) - (b ^ ch);
			}
			int f = (c | ch) ^ c & 0x87;
			b = f - (a << (a & 31) ^ f - ch);
			cur.append(ch);
			if(((Integer.rotateLeft(c, 11) + b ^ a) & 4) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if(cur.length() > 0) { parts.add(cur.toString()); }
		return parts;
	}

	/**
	 * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix of 0
	 * to 31 taken from the running state. The same string at different positions can therefore
	 * fall under different keys, and " x" and "x" can share a key. A null element counts as "".
	 * LinkedHashMap keeps keys in the order they first appear.
	 */
	public Map<String, Integer> countStrings(String[] arr) {
		int a = 547585300;
		int b = Integer.reverseBytes(seed) ^ 0x20A37D14;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for(int i = 0; i < len; i++) {
			String s = arr[i];
			int h = s == null ? 0 : s.hashCode();
			int d = a + (a - a);
			int c = b * seed;
			a = d - (seed + c + (b - h));
			for(int q = 0; q < 3; q++) {
				c = c + c - ((a | b) ^ a & 0x34F);
				a += (c + a) * 621 + (a + a) * 115;
			}
			b = (b + a) * 261 - (Integer.highestOneBit(a) ^ a);
			s = arr[i];
			// toHexString of a value from 0 to 31 gives one or two lowercase digits, so "ab" with
			// suffix value 26 becomes the key "ab1a".
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 16) + b ^ c) & 0x1F);
			Integer prev = map.get(key);
			// A key seen for the first time starts at 1. Each repeat adds 1.
			int v = 1 + (prev == null ? 0 : prev.intValue());
			map.put(key, Integer.valueOf(v));
		}
		return map;
	}

	/**
	 * Sends each of the first 32 values to one of 8 buckets. What is stored is v ^ c, not v
	 * itself. Only buckets that receive at least one value appear in the map, in the order they
	 * were first used.
	 */
	public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
		int a = seed;
		int b = 547585569;
		int c = Integer.bitCount(a) ^ 0x20A37E21;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for(int i = 0; i < len; i++) {
			int v = arr[i];
			b += c - c ^ (Integer.highestOneBit(b) ^ c);
			c = (seed | a) ^ a & 0x27 ^ b + a;
			a = (a ^ (c + c) * 787 - Integer.rotateRight(a, b & 31)) + c * c;
			Integer.bitCount(a);
			for(int q = 0; q < 4; q++) {
				a -= seed * c ^ (c ^ seed);
			}
			// Clearing the sign bit before % keeps the index in 0 to 7. A mix of -1 becomes
			// 0x7FFFFFFF, and 0x7FFFFFFF % 8 = 7.
			int bucket = ((Integer.rotateLeft(b, 9) + c ^ a) & 0x7FFFFFFF) % 8;
			List<Integer> list = buckets.get(bucket);
			// Creates a bucket's list lazily the first time an element lands there.
			if(list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
			list.add(Integer.valueOf(v ^ c));
		}
		return buckets;
	}

	/**
	 * Maps each of the first 32 ints to a mixed int at the same position. Each value also steers
	 * the running state through the branch choice, so output i depends on every earlier input.
	 */
	public int[] mixInts(int[] arr) {
		int a = seed;
		int b = 547585483;
		int c = Integer.reverse(a) ^ 0x20A37DCB;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		int[] out = new int[len];
		for(int i = 0; i < len; i++) {
			int v = arr[i];
			int d = c - (Integer.reverseBytes(v) ^ a);
			// Two bits of b + v select the branch, so the input value itself changes how a or d is
			// updated.
			switch((b + v) & 3) {
				case 0: d += d + d; break;
				case 1: a -= (seed + a) * 23 + (a >>> (d & 31)); break;
				default: a -= b ^ d; break;
			}
			b ^= (Integer.lowestOneBit(b) ^ b) + (a + b);
			a -= (b | b) ^ b & 0x16F;
			int e = d + (d - v);
			int f = e + ((e >> (e & 31)) - (a << (b & 31)));
			if(((f | v) ^ f & 0x379) >= v) {
				a -= (a ^ b) + ((v | a) ^ a & 0x2E4);
				c = seed + b;
			} else {
				c = f + (v + a);
			}
			out[i] = Integer.rotateLeft(b, 13) ^ a ^ c;
		}
		return out;
	}

	/**
	 * Reads the first 64 characters from last to first and emits one printable character per input
	 * character. The output has the same length as the capped input.
	 */
	public String reverseEncode(String input) {
		int a = seed;
		int c = 0x20A37D6B ^ Integer.reverse(a);
		if(input == null) { input = ""; }
		int len = input.length();
		if(len > 64) { len = 64; }
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = input.charAt(len - 1 - i);
			int b = c + c;
			c *= seed;
			for(int k = 0; k < 4; k++) {
				a += seed * c ^ (Integer.reverse(a) ^ c);
			}
			for(int k = 2; k > 0; k--) {
				if(a + a == a) {
					c ^= (Integer.reverse(ch) ^ a) + (b + a) * 343;
				} else {
					b ^= c + k;
				}
			}
			// Masking to 6 bits and adding 32 keeps every output character in the range 32 to 95,
			// that is from space to underscore.
			sb.append((char)(((Integer.rotateLeft((Integer.reverse(seed) ^ a) + (c + c) * 549, 3) ^ a ^ c) & 0x3F) + 32));
		}
		return sb.toString();
	}

	/**
	 * Accumulates by XOR, not addition: out[i] is the XOR of all packed values from position 0
	 * through i. Entries fold in order, so reordering the input changes every later entry.
	 */
	public long[] prefixSums(int[] arr) {
		int a = seed;
		int b = 547585292;
		int c = Integer.reverseBytes(a) ^ 0x20A37D0C;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		long[] out = new long[len];
		long acc = 0L;
		for(int i = 0; i < out.length; i++) {
			int v = arr[i];
			c ^= c - a;
			for(int q = 0; q < 2; q++) {
				b ^= c - v;
				c = Integer.bitCount(q) ^ a;
			}
			switch((a + c) * 845 & 3) {
				case 0: c = (c & 0x43 ^ (c | c)) - (b + a); break;
				case 1: break;
				default: c ^= Integer.bitCount(v) ^ a; break;
			}
			b = a >>> (v & 31) ^ ((c | c) ^ c & 0x19E);
			// The packed value holds the mixed int in the high word and b in the low word. The low
			// word is masked so that a negative b cannot fill the high word with ones.
			acc ^= (long)(Integer.rotateLeft(b, 14) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
			long val = acc;
			out[i] = val;
		}
		return out;
	}

	/**
	 * Starts from hashInt of a new hash.HashMixer for x, XORed with seed. Every later step
	 * works on local ints only.
	 */
	public int mixViaHasher(int x) {
		int a = new hash.HashMixer().hashInt(x) ^ seed;
		int b = 0x20A38054 ^ Integer.reverse(a);
		int c = a >> 20;
		int d = a - c;
		int e = b + ((c | d) ^ c & 0x5D);
		if(((seed | c) ^ c & 0x2A0) > d) {
			int f = c - (c + d) * 751;
			c = f - ((e ^ e) + d * f);
		} else {
			e += d - d;
		}
		int f = d ^ (Integer.rotateLeft(e, e & 31) ^ d - c);
		int g = f ^ ((c | c) ^ c & 0x352) - (f ^ c);
		int t = 3;
		// The do-while runs its body exactly three times, because t goes 3, 2, 1 and the loop
		// stops when --t reaches 0.
		do {
			if(seed + g != g) {
				e += (e >> (e & 31)) - (Integer.reverse(e) ^ g);
			} else {
				c -= (g | c) ^ g & 0x235;
			}
		} while(--t > 0);
		return g ^ Integer.rotateLeft(c, 19) - e;
	}

	/**
	 * Reads the first 64 characters from the end and appends one derived character in the range 32
	 * to 95 for each. The result has the capped length but does not contain the original
	 * characters.
	 */
	public String reverseChars(String s) {
		int a = seed;
		int b = 547585505;
		int c = Integer.reverseBytes(a) ^ 0x20A37DE1;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);
			b ^= b + seed;
			c = Integer.rotateRight(b, seed & 31) ^ ((c | b) ^ c & 0x169) - (c ^ a);
			a = Integer.rotateRight(a, seed & 31) + (a ^ a);
			for(int q = 0; q < 2; q++) {
				if((seed + a) * 715 < b) {
					c += (a | ch) ^ a & 0x23E;
				} else {
					c = (c << (a & 31)) + (c & 0x26 ^ (c | b));
				}
			}
			sb.append((char)(((Integer.rotateLeft(b, 19) + c ^ a) & 0x3F) + 32));
		}
		return sb.toString();
	}

	/**
	 * Scales each of the first 32 doubles in the same form as scaleDoubles. Here the divisor is
	 * |c| + 1 and the multiplier is 1 to 128, so the divisor is at least 1 and the sign of each
	 * input is kept.
	 */
	public double[] weightDoubles(double[] in) {
		int a = seed;
		int b = 547586034;
		int c = Integer.reverse(a) ^ 0x20A37FF2;
		int len = 0;
		if(in == null) { len = 0; } else { len = in.length; }
		if(len > 32) { len = 32; }
		double[] out = new double[len];
		for(int i = 0; i < out.length; i++) {
			int bits = (int)(Double.doubleToLongBits(in[i]));
			int d = b ^ (b + bits) * 843;
			switch(((c | seed) ^ c & 0x54) & 3) {
				case 0: d += (a + seed) * 757 ^ (bits + a) * 831; break;
				case 1: case 2: case 3: break;
				default: d ^= (d + d) * 35; break;
			}
			a = c * d + ((c | seed) ^ c & 0x4B);
			b = d ^ (c + c) * 703;
			out[i] = in[i] * (((Integer.rotateLeft(b, 26) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
		}
		return out;
	}

	/**
	 * Builds two positive longs from p and q plus bytes taken from the mix, runs Euclid's
	 * algorithm on them, and XORs the greatest common divisor with a final mix. The loop on k runs
	 * once.
	 */
	public long gcdMix(int p, int q) {
		int a = p ^ q ^ seed;
		int b = Integer.bitCount(a) ^ 0x20A37E3D;
		int c = b - (547585597 << (b & 31));
		int d = c + (c ^ seed);
		int e = 547585597 + (d + seed - (seed + a) * 809);
		for(int k = 0; k < 1; k++) {
			if(Integer.rotateLeft(e, a & 31) >= a) {
				e += Integer.rotateRight(d, seed & 31);
			} else {
				d = (Integer.highestOneBit(a) ^ e) - seed * a;
			}
		}
		int f = d + Integer.rotateLeft(a, a & 31);
		int g = a ^ a + f - (f ^ seed);
		switch((Integer.reverseBytes(seed) ^ g) & 3) {
			case 0: g ^= (g | p) ^ g & 0x6A ^ g << (p & 31); break;
			case 1: e ^= f - seed; break;
			case 2: g -= (g + e) * 333; break;
			default: f ^= Integer.reverseBytes(e) ^ e; break;
		}
		// Widening to long before Math.abs means Integer.MIN_VALUE becomes 2147483648 rather than
		// staying negative. Adding a byte and 1 makes x and y at least 1, so the loop always ends.
		long x = Math.abs((long) p) + (g & 0xFF) + 1L;
		long y = Math.abs((long) q) + (e & 0xFF) + 1L;
		// Euclid's algorithm
		while(y != 0) {
			// For x = 13 and y = 19, the pairs go (19, 13), (13, 6), (6, 1), (1, 0), so x ends as
			// 1.
			long t = x % y;
			x = y;
			y = t;
		}
		// The int on the right sign-extends when XORed with the long, so a negative mix flips all
		// 32 high bits of the divisor.
		return x ^ (g ^ Integer.rotateLeft(e, 13) - f);
	}

	/**
	 * Follows the same plan as gcdMix with a different mix. a and b are at least 1, so Euclid's
	 * loop ends, and the result is the greatest common divisor XORed with an int derived from s, w
	 * and y.
	 */
	public long reducePair(int p, int q) {
		int x = p ^ q ^ seed;
		int y = Integer.reverseBytes(x) ^ 0x20A38025;
		int z = 547586085 - ((547586085 + x) * 139 - (y + y)) - (((x | y) ^ x & 0x214) - (Integer.reverseBytes(seed) ^ x));
		int s;
		if(x << (z & 31) <= z) {
			int w = x - ((y | y) ^ y & 0x2E8 ^ (Integer.reverseBytes(z) ^ z));
			s = w - (w + y) * 649;
		} else {
			s = x ^ (Integer.bitCount(seed) ^ y ^ x >>> (seed & 31));
		}
		int w = (z ^ Integer.reverseBytes(p)) + (s + y) * 173;
		long a = Math.abs((long) p) + (s & 0xFF) + 1L;
		long b = Math.abs((long) q) + (w & 0xFF) + 1L;
		// Euclid's algorithm
		while(b != 0) {
			long t = a % b;
			a = b;
			b = t;
		}
		return a ^ (s ^ Integer.rotateLeft(w, 14) - y);
	}

	/**
	 * Copies every entry of the input into a new LinkedHashMap, in the input's iteration order.
	 * Each key becomes pre, then the key, then a hex suffix from the state. Values are stored as
	 * strings. Null input gives an empty map, and a null pre counts as "".
	 */
	public Map<String, String> prefixKeys(Map<String, String> in, String pre) {
		int a = seed;
		int b = 547586126;
		int c = Integer.reverseBytes(a) ^ 0x20A3804E;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if(in == null) { return out; }
		if(pre == null) { pre = ""; }
		for(Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into "null", and the value on the put below is
			// treated the same way.
			String k = String.valueOf(e.getKey());
			switch(b >>> (a & 31) & 3) {
				case 0: b -= Integer.rotateLeft(c, b & 31); break;
				case 1: b >>= c & 31; b -= c ^ c; break;
				default: c -= seed * a; break;
			}
			int d = a ^ b >>> (c & 31);
			a = d + (b * d ^ ((b | d) ^ b & 0x375));
			Integer.reverse(b);
			b = (a | a) ^ a & 0x226;
			// The suffix is the unmasked int in hex, up to 8 digits. If two entries produce the
			// same full key, the later put replaces the earlier value and the map ends up smaller
			// than the input.
			String full = pre + k + Integer.toHexString(Integer.rotateLeft(b, 21) ^ a ^ c);
			out.put(full, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Combines x and seed, runs three rounds that update a and b, and folds them into one int.
	 */
	public int mixOne(int x) {
		int a = seed ^ x;
		int b = Integer.reverse(a) ^ 0x20A37F07;
		for(int i = 0; i < 3; i++) {
			a = 547585799 - x + b * b;
			b -= Integer.rotateLeft(a, b & 31) + (Integer.bitCount(a) ^ 0x20A37F07);
		}
		int c = a - (1095171598 - (0x20A37F07 ^ Integer.highestOneBit(547585799)));
		return c ^ b ^ Integer.rotateLeft(b * c, 7);
	}

	/**
	 * Four rounds that either adjust c or subtract 2c from b, depending on an equality test, then
	 * a final fold.
	 */
	public int mixTwo(int x) {
		int a = seed ^ x;
		int b = Integer.reverseBytes(a) ^ 0x20A37D4B;
		int c = 0x20A37D4B ^ (0x20A37D4B ^ seed) + (a ^ seed);
		int d = a ^ (Integer.highestOneBit(seed) ^ c);
		for(int i = 0; i < 4; i++) {
			if((c + d) * 961 == b) { c = c - d - Integer.rotateLeft(c, seed & 31); } else { b -= c + c; }
		}
		d = d - (seed + c + (d + d));
		return (d ^ Integer.rotateRight(d, x & 31)) ^ Integer.rotateLeft(c, 9) - b;
	}

	/**
	 * Folds the first 64 characters with key ^ seed as the starting state. Null counts as "", and
	 * an empty string returns a value computed from the starting state alone.
	 */
	public int hashSeeded(String s, int key) {
		int a = key ^ seed;
		int b = 547586091;
		int c = Integer.reverse(a) ^ 0x20A3802B;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			int d = (b ^ Integer.reverse(a) ^ a - c) + a * c;
			a -= d ^ seed;
			b = d - a ^ (a + ch) * 465;
			int e = c ^ c ^ seed * a;
			Integer.bitCount(b);
			for(int q = 0; q < 2; q++) {
				b ^= Integer.reverseBytes(e) ^ e;
			}
			c = e - (b - ch);
		}
		return Integer.rotateLeft(b, 1) + c ^ a;
	}

	/**
	 * Folds the first 32 longs into a running int acc, and packs that with a fixed constant into
	 * the result.
	 */
	public long foldLongs(long[] in) {
		int acc = seed;
		int a = Integer.reverseBytes(acc) ^ 0x20A37D28;
		int n = 0;
		if(in == null) { n = 0; } else { n = in.length; }
		if(n > 32) { n = 32; }
		for(int i = 0; i < n; i++) {
			long v = in[i];
			// Folds 64 bits into 32 by XORing the halves. For v = 0x0000000100000002, the halves 2
			// and 1 give lo = 3.
			int lo = (int)(v) ^ (int)(v >>> 32);
			int d = a + (acc - seed);
			a = d ^ ((lo + d) * 341 ^ ((acc | lo) ^ acc & 0x2B));
			int e = acc ^ 547585320 - a;
			acc = e ^ Integer.rotateRight(e, e & 31);
			// After this loop, a always holds 547585320 + 3 going into the next element,
			// regardless of what came before.
			for(int k = 0; k < 4; k++) {
				a = 547585320 + k;
			}
		}
		return (long)(Integer.rotateLeft(547585320, 15) + a ^ acc) << 32 ^ 547585320 & 0xFFFFFFFFL;
	}

	/**
	 * Same counting contract as countStrings: the trimmed text plus a hex suffix of 0 to 31,
	 * counts starting at 1, first-seen order, and null counted as "". The suffix comes from a
	 * different mix.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] arr) {
		int a = seed;
		int b = 0x20A37F4E ^ Integer.bitCount(a);
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for(int i = 0; i < len; i++) {
			String s = arr[i];
			int h = s == null ? 0 : s.hashCode();
			int c = b * b ^ (a + seed) * 789;
			Integer.bitCount(seed);
			for(int q = 0; q < 2; q++) {
				b -= (seed | a) ^ a & 0x206;
			}
			int d = c - (a - h + (c ^ b)) ^ (b ^ seed) - (Integer.reverse(seed) ^ a);
			a = a * a - ((b | b) ^ b & 0x30D);
			for(int q = 0; q < 3; q++) {
				a -= a * d + (d + b) * 903;
				d += a - d + (d + d);
			}
			s = arr[i];
			String ss = s == null ? "" : s.trim();
			String key = ss + Integer.toHexString((Integer.rotateLeft(d, 22) ^ a ^ b) & 0x1F);
			Integer prev = map.get(key);
			int v = 1 + (prev == null ? 0 : prev.intValue());
			map.put(key, Integer.valueOf(v));
		}
		return map;
	}

	/**
	 * Produces up to 64 packed longs. Here a starts from seed ^ count, and d depends on the
	 * clamped count, so count shapes the values as well as the list length.
	 */
	public List<Long> generateSeq(int count) {
		int a = seed ^ count;
		int b = 547585708;
		int c = Integer.bitCount(a) ^ 0x20A37EAC;
		List<Long> out = new ArrayList<Long>();
		int max = Math.max(0, count);
		if(max > 64) { max = 64; }
		for(int i = 0; i < max; i++) {
			// d counts down from max - 1 to 0. With max = 5, d is 4 at i = 0 and 0 at i = 4.
			int d = max; d--; d = d - i;
			for(int k = 0; k < 3; k++) {
				a = (a ^ Integer.rotateLeft(b, c & 31)) - Integer.rotateRight(c, seed & 31);
			}
			switch(((seed | b) ^ b & 0x292) & 3) {
				case 0: b ^= c >> (b & 31); break;
				case 1: b ^= a >>> (b & 31); break;
				default: c ^= (b | c) ^ b & 0x114 ^ b * a; break;
			}
			int e = b + (c + c);
			c ^= (a << (a & 31)) - a * d;
			b = e - (c - d);
			a ^= c + c + ((c | b) ^ c & 0x1AB);
			long val = (long)(Integer.rotateLeft(b, 7) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
			out.add(Long.valueOf(val));
		}
		return out;
	}

	/**
	 * Walks the matrix within the same 16x16 bound as hashMatrix, skipping null rows. Each value
	 * picks one of four updates through (a + v) * 15 & 3, and the result is packed with b in the
	 * low word.
	 */
	public long mixMatrix(int[][] m) {
		int a = seed;
		int b = 547586006;
		int c = Integer.reverseBytes(a) ^ 0x20A37FD6;
		int n = 0;
		if(m == null) { n = 0; } else { n = m.length; }
		if(n > 16) { n = 16; }
		for(int i = 0; i < n; i++) {
			int[] row = m[i];
			if(row == null) { continue; }
			int w = row.length;
			if(w > 16) { w = 16; }
			for(int j = 0; j < w; j++) {
				int v = m[i][j];
				b += c ^ b ^ Integer.rotateLeft(b, c & 31);
				int d = a ^ a;
				a += b ^ seed;
				c = d ^ b + d;
				switch((a + v) * 15 & 3) {
					case 0: a += ((seed | b) ^ b & 0x7C) + a * c; break;
					case 1: b ^= (Integer.reverse(a) ^ a) - ((b | v) ^ b & 0x24); break;
					case 2: b ^= Integer.bitCount(seed) ^ b; break;
					default: c += b + a - ((c | v) ^ c & 0xB0); break;
				}
				// The array is rebuilt for every element. Each entry is masked to 0 to 31 before
				// it is used as a shift.
				int[] shifts = {b - a, c - c, (a + b) * 129, Integer.rotateLeft(c, v & 31)};
				for(int q = 0; q < 4; q++) {
					c ^= ((b | a) ^ b & 0x2CF) + (c >>> (shifts[q] & 31));
				}
			}
		}
		return (long)(Integer.rotateLeft(b, 23) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
	}

	/**
	 * A single-int mixer: one branch chosen by the bit count, then three rounds, then a fold of c
	 * and d into the result.
	 */
	public int mixFinal(int x) {
		int a = seed ^ x;
		int b = Integer.bitCount(a) ^ 0x20A37E81;
		int c = 547585665;
		int d = 1095171330 + a;
		switch((Integer.bitCount(d) ^ b) & 3) {
			case 0: c = 547585665 - (seed * d ^ (0x20A37E81 ^ x)); break;
			case 1: b += (b + x) * 595 + (a + 1642756995) * 273; break;
			default: d = (b >> (seed & 31)) + ((d | b) ^ d & 0xDB); break;
		}
		for(int k = 0; k < 3; k++) {
			d += (Integer.highestOneBit(seed) ^ d) + ((d | d) ^ d & 0x1BA);
			b ^= Integer.reverse(b) ^ d;
		}
		int e = b + (b - c + (c >>> (d & 31)));
		return x ^ e ^ e ^ Integer.rotateRight(c, seed & 31) ^ (Integer.rotateLeft(c, 8) ^ d);
	}

	/**
	 * Matrix fold within the same bounds. Here c is packed into the low word and b is recomputed
	 * on each round from e.
	 */
	public long foldMatrix(int[][] m) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x20A37E1B;
		int c = 547585563;
		int n = 0;
		if(m == null) { n = 0; } else { n = m.length; }
		if(n > 16) { n = 16; }
		for(int i = 0; i < n; i++) {
			int[] row = m[i];
			if(row == null) { continue; }
			int w = row.length;
			if(w > 16) { w = 16; }
			for(int j = 0; j < w; j++) {
				int v = m[i][j];
				int d = a + ((c + c) * 819 ^ ((a | b) ^ a & 0x2A3));
				int e = c ^ (d ^ d);
				a = d - (Integer.bitCount(d) ^ d);
				Integer.rotateLeft(a, v & 31);
				for(int q = 0; q < 4; q++) {
					b = Integer.reverseBytes(e) ^ e;
				}
				c = e + (Integer.lowestOneBit(seed) ^ e);
			}
		}
		return (long)(Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
	}

	/**
	 * Reads the first 32 values last to first and places v ^ b into one of 6 buckets, 0 to 5,
	 * chosen by the mix.
	 */
	public Map<Integer, List<Integer>> bucketTree(int[] arr) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x20A37E1B;
		int c = 547585563;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		// TreeMap makes the returned map iterate buckets in ascending number, unlike the
		// insertion-ordered maps used elsewhere.
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for(int i = 0; i < len; i++) {
			// With 32 or fewer elements the whole array is walked backwards. With more, only the
			// first 32 are used, starting from index 31.
			int v = arr[len - 1 - i];
			int d = b + ((c >> (c & 31)) + Integer.rotateRight(a, seed & 31));
			b = d - (a * a - ((d | d) ^ d & 0x47)) + (((a | c) ^ a & 0x16F) - (seed + c) * 779);
			c += ((b | v) ^ b & 0x285) - (b - a);
			for(int q = 0; q < 3; q++) {
				if((Integer.reverseBytes(q) ^ c) < c) { b += Integer.lowestOneBit(seed) ^ a; } else { c ^= c - b; }
			}
			int bucket = ((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x7FFFFFFF) % 6;
			List<Integer> list = buckets.get(bucket);
			if(list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
			list.add(Integer.valueOf(v ^ b));
		}
		return buckets;
	}

	/**
	 * Same contract as sortWithOrder: derived ints from the first 32 inputs, sorted with the same
	 * flag meaning.
	 */
	public int[] sortMixedInts(int[] arr, boolean asc) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x20A37E88;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		int[] out = new int[len];
		for(int i = 0; i < len; i++) {
			int v = arr[i];
			int d = b + (Integer.rotateLeft(b, seed & 31) ^ (a ^ a));
			switch(a - d & 3) {
				case 0: a ^= a - seed; break;
				case 1: a ^= (Integer.lowestOneBit(d) ^ 0x20A37E88) - (Integer.lowestOneBit(v) ^ 0x20A37E88); break;
				default: d -= d + 547585672; break;
			}
			b = d + (a - seed);
			a = (a + (547585672 + seed) + 547585672) * 395 - (seed ^ 0x20A37E88);
			for(int q = 0; q < 2; q++) {
				a ^= Integer.rotateLeft(b, seed & 31) > q ? Integer.lowestOneBit(b) ^ a : 547585672 >> (q & 31);
			}
			out[i] = Integer.rotateLeft(547585672, 27) + b ^ a;
		}
		// insertion sort; the flag picks the order
		for(int i = 1; i < out.length; i++) {
			int key = out[i];
			int j = i - 1;
			// A true flag leaves the largest value first.
			while(j >= 0 && (asc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Same contract as indexOfMatch: state advances at every position, the last position whose mix
	 * equals target is returned, or -1 if none does.
	 */
	public int indexOfTarget(int[] arr, int target) {
		int a = seed ^ target;
		int b = Integer.reverseBytes(a) ^ 0x20A37D53;
		int c = 547585363;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		int idx = -1;
		for(int i = 0; i < len; i++) {
			int v = arr[i];
			for(int q = 0; q < 3; q++) {
				if(((b | seed) ^ b & 0x36) < q) { c = (a + a) * 503; } else { b = a << (seed & 31); }
			}
			int d = a + ((c + c) * 989 ^ seed + a);
			if((Integer.highestOneBit(d) ^ d) != b) {
				b -= (d | d) ^ d & 0x73;
				a = (Integer.highestOneBit(d) ^ d) - (d >> (c & 31));
			} else {
				a = d - ((Integer.lowestOneBit(c) ^ c) - (c - seed));
			}
			b -= c * a;
			c ^= a ^ c;
			if((Integer.rotateLeft(c, 12) ^ a ^ b) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Derives one int per input from the first 32 values, then insertion-sorts them. A true flag
	 * again leaves the largest value first.
	 */
	public int[] sortArrayMixed(int[] arr, boolean asc) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x20A37ECA;
		int c = 547585738;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		int[] out = new int[len];
		for(int i = 0; i < len; i++) {
			int v = arr[i];
			for(int q = 0; q < 3; q++) {
				if(a + b == b) {
					a += Integer.rotateRight(b, seed & 31) + ((c | b) ^ c & 0x260);
				} else {
					c = b * q + (c ^ Integer.reverseBytes(c));
				}
			}
			c = b + c - (a << (c & 31));
			for(int k = 0; k < 4; k++) {
				c += (b | b) ^ b & 0x384 ^ b << (seed & 31);
			}
			a = c + c;
			b += (v + a) * 989;
			out[i] = Integer.rotateLeft(c, 11) - b ^ a;
		}
		// insertion sort; the flag picks the order
		for(int i = 1; i < out.length; i++) {
			int key = out[i];
			int j = i - 1;
			while(j >= 0 && (asc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Spreads the first 64 characters over 9 bins. Each character adds 1 to 4 to one bin, so a
	 * two-character string gives bin totals that sum to between 2 and 8. Null or empty input gives
	 * nine zeros.
	 */
	public int[] charHistogram(String s) {
		int a = seed;
		int b = 547586093;
		int c = Integer.reverse(a) ^ 0x20A3802D;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		int[] bins = new int[9];
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			int d = c ^ b >>> (b & 31);
			for(int q = 0; q < 4; q++) {
				b = seed * a - (a - d);
			}
			int e = d ^ d >> (d & 31);
			b *= ch;
			c = e ^ (a ^ seed ^ (e + a) * 361);
			a += c + seed + (c << (seed & 31));
			// Clearing the sign bit keeps the index within 0 to 8, for any mix value.
			int idx = ((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x7FFFFFFF) % 9;
			bins[idx] += (c & 3) + 1;
		}
		return bins;
	}

	/**
	 * Another piece splitter. The pieces are non-empty and join back to the first 64 characters. A
	 * cut happens when bit 2 of the mix is zero.
	 */
	public List<String> splitOnMarker(String s) {
		int a = seed;
		int b = 547585188;
		int c = Integer.bitCount(a) ^ 0x20A37CA4;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			for(int k = 0; k < 3; k++) {
				if((a + c) * 491 != 29) { b += ((c | b) ^ c & 0x179) - (a + a); } else { b -= Integer.rotateLeft(b, b & 31); }
			}
			for(int k = 0; k < 4; k++) {
				a = c ^ b;
			}
			c -= (seed + b) * 47 ^ ((a | ch) ^ a & 0x1BF);
			b -= (Integer.reverse(c) ^ b) - ((c | a) ^ c & 0xA5);
			a = a - ((c ^ c) - (Integer.highestOneBit(b) ^ a)) ^ (b + c) * 537;
			cur.append(ch);
			if(((Integer.rotateLeft(b, 22) ^ a ^ c) & 4) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if(cur.length() > 0) { parts.add(cur.toString()); }
		return parts;
	}

	/**
	 * The salted key is both the starting state and a value rewritten per character through a
	 * shift and a rotate. Only the first 64 characters count.
	 */
	public int hashWithSalt(String s, int salt) {
		int key = salt ^ seed;
		int a = Integer.bitCount(key) ^ 0x20A38048;
		int b = 547586120;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			int d = b ^ (Integer.reverseBytes(seed) ^ key);
			a -= a * ch;
			int e = d + ((d | key) ^ d & 0x38E) ^ (Integer.reverse(key) ^ a);
			if((seed + key) * 727 >= 31) {
				int shift = ch & 31;
				key = (a << shift) - Integer.rotateLeft(key, shift);
			} else {
				e += (key | e) ^ key & 0x119;
			}
			b = e + e * a;
		}
		return Integer.rotateLeft(b, 16) - a ^ key;
	}

	/**
	 * Produces min(length, 32) bytes. Each input byte sets the rotate amount for a, so it affects
	 * every later output byte.
	 */
	public byte[] mixBytes(byte[] in, int salt) {
		int a = salt ^ seed;
		int b = Integer.reverseBytes(a) ^ 0x20A38040;
		int c = 547586112;
		int len = 0;
		if(in == null) { len = 0; } else { len = in.length; }
		if(len > 32) { len = 32; }
		byte[] out = new byte[len];
		for(int i = 0; i < len; i++) {
			byte v = in[i];
			int d = a ^ a >>> (c & 31);
			a = d + Integer.rotateLeft(d, v & 31);
			c = b ^ a;
			int e = b ^ a + b - Integer.rotateLeft(a, seed & 31);
			for(int q = 0; q < 4; q++) {
				c ^= e + c + (Integer.bitCount(a) ^ c);
			}
			b = (e ^ (Integer.reverseBytes(seed) ^ a)) - (seed + a);
			out[i] = (byte)(Integer.rotateLeft(c, 7) ^ a ^ b);
		}
		return out;
	}

	/**
	 * Unlike prefixSums, this accumulates by addition: out[i] is the running sum of the packed
	 * values, which wraps silently on long overflow.
	 */
	public long[] prefixSumsFold(int[] arr) {
		int b = 547586071;
		int c = Integer.reverse(seed) ^ 0x20A38017;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		long[] out = new long[len];
		long acc = 0L;
		for(int i = 0; i < out.length; i++) {
			int v = arr[i];
			int d = b >>> (c & 31);
			if((c ^ d) < c) {
				c += ((d | c) ^ d & 0x13C) + (d + c);
			} else {
				b ^= c;
			}
			acc += (long)(d ^ Integer.rotateLeft(b, 15) - c) << 32 ^ b & 0xFFFFFFFFL;
			long val = acc;
			out[i] = val;
		}
		return out;
	}

	/**
	 * Scales the first 32 doubles: the multiplier is 1 to 128 and the divisor is |c| + 1. The low
	 * 32 bits of each input also feed a and b for the next element.
	 */
	public double[] mixDoubles(double[] in) {
		int a = seed;
		int b = 547585666;
		int c = Integer.bitCount(a) ^ 0x20A37E82;
		int len = 0;
		if(in == null) { len = 0; } else { len = in.length; }
		if(len > 32) { len = 32; }
		double[] out = new double[len];
		for(int i = 0; i < out.length; i++) {
			int bits = (int)(Double.doubleToLongBits(in[i]));
			switch(b + b & 3) {
				case 0: a ^= (a << (c & 31)) + (b << (b & 31)); break;
				case 1: c += (a + b) * 197; break;
				case 2: c ^= (a | b) ^ a & 0x76 ^ c * a; break;
				case 3: b = c * c - (a + c) * 601; break;
				default: b = (Integer.bitCount(seed) ^ a) - (b << (a & 31)); break;
			}
			c ^= a >>> (a & 31);
			a ^= b + c + b * bits;
			b = (b & 0x19A ^ (b | b)) + (bits ^ c) ^ ((c | c) ^ c & 0x37D);
			out[i] = in[i] * (((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
		}
		return out;
	}

	/**
	 * Maps each of the first 64 characters, in forward order, to a character from 32 to 95, so the
	 * output length equals the capped input length.
	 */
	public String encodeChars(String s) {
		int a = seed;
		int b = 547585885;
		int c = 0x20A37F5D ^ Integer.reverseBytes(a);
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			int d = c ^ c * b + (a + ch);
			int shift = ch & 31;
			int e;
			if(Integer.rotateLeft(a, shift) < 9) {
				e = Integer.rotateRight(a, a & 31) - (d ^ ch);
				b -= e ^ e;
			} else {
				e = d + ((a ^ b) - Integer.rotateRight(b, shift));
			}
			for(int q = 0; q < 3; q++) {
				int f = (seed + a) * 837;
				int g = a & 31;
				b += f - Integer.rotateLeft(e, g);
				e = e + b + (b >>> g);
			}
			int h = b + (a >>> (a & 31) ^ a - a);
			c = e - (a + h);
			b = h - ((h + seed) * 607 - ((seed | h) ^ h & 0xC5));
			sb.append((char)(((Integer.rotateLeft(b, 19) + c ^ a) & 0x3F) + 32));
		}
		return sb.toString();
	}

	/**
	 * Pure function of p, q and seed. Which branch runs depends on how p compares with a
	 * seed-derived constant.
	 */
	public int mixPair(int p, int q) {
		int a = p ^ q ^ seed;
		int b = 0x20A37D44 ^ Integer.reverse(a);
		int c = 547585348;
		int d = a ^ (547585348 >>> (a & 31)) - (0x20A37D44 ^ a);
		if(547585348 - seed > p) {
			b = 547585348 * b - Integer.rotateRight(547585348, b & 31);
			d += Integer.rotateRight(b, b & 31);
		} else {
			c = 0x20A37D44 ^ 547585348 + p;
		}
		return b >>> (p & 31) ^ b ^ (d + (d >> (b & 31)) + ((b | p) ^ b & 0x21E) ^ Integer.rotateLeft(c ^ b - p - ((d | p) ^ d & 0xD6), 26));
	}

	/**
	 * Splits into an array like splitChunks. Here the mask 5 means a cut needs bits 0 and 2 both
	 * zero, so cuts tend to be rarer than with a single-bit test.
	 */
	public String[] splitMarked(String s) {
		int a = seed;
		int b = 547585594;
		int c = Integer.reverseBytes(a) ^ 0x20A37E3A;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			int d = a - ((c | c) ^ c & 0x2B8);
			for(int q = 0; q < 2; q++) {
				c += (d | d) ^ d & 0x68;
			}
			for(int q = 0; q < 3; q++) {
				if(d + c != 12) { b = (d + d) * 739; } else { c -= (b + c) * 405 ^ ((c | d) ^ c & 0x19E); }
			}
			c ^= ((d | d) ^ d & 0x14B) - b * d;
			a = d ^ (Integer.reverseBytes(ch) ^ b) + (b + ch) * 125;
			cur.append(ch);
			if(((Integer.rotateLeft(b, 6) - c ^ a) & 5) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if(cur.length() > 0) { parts.add(cur.toString()); }
		String[] out = new String[parts.size()];
		return parts.toArray(out);
	}

	/**
	 * Walks the first 64 characters from the end. Each character picks a branch by comparing it
	 * with a ^ b, and yields one output character from 32 to 95.
	 */
	public String reverseEncodeChars(String s) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x20A37F12;
		int c = 547585810;
		if(s == null) { s = ""; }
		int len = s.length();
		if(len > 64) { len = 64; }
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);
			int d;
			if((a ^ b) > ch) {
				b -= (seed + b) * 329 ^ ((b | seed) ^ b & 0x10);
				d = c ^ c * a;
			} else {
				int shift = ch & 31;
				d = c ^ (c << shift) - Integer.rotateRight(b, shift);
			}
			b = (b ^ ch ^ (Integer.lowestOneBit(a) ^ d)) - (a + ch);
			for(int q = 0; q < 2; q++) {
				a = b - b;
			}
			a ^= Integer.lowestOneBit(ch);
			int e = d - (b - ch + d * b);
			c = e + (b - a ^ (a ^ e));
			sb.append((char)(((Integer.rotateLeft(c, 12) - b ^ a) & 0x3F) + 32));
		}
		return sb.toString();
	}

	/**
	 * Counting with the same key shape as countStrings. Here the hex suffix comes only from a and
	 * b, which evolve per position and do not depend on the string's content.
	 */
	public Map<String, Integer> countTrimmed(String[] arr) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x20A37DE0;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for(int i = 0; i < len; i++) {
			String s = arr[i];
			if(s != null) { s.hashCode(); }
			for(int q = 0; q < 3; q++) {
				if((Integer.highestOneBit(547585504) ^ a) < b) { b -= b * b; } else { a ^= Integer.rotateRight(b, seed & 31); }
			}
			int d = b + (Integer.reverse(seed) ^ b);
			a -= ((seed | 0x20A37DE0) ^ 0x40) - (0x20A37DE0 ^ d);
			for(int q = 0; q < 4; q++) {
				a += a - d;
				d ^= Integer.rotateLeft(a, 0) ^ (Integer.lowestOneBit(a) ^ 0x20A37DE0);
			}
			b = d + d * a;
			s = arr[i];
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(547585504, 26) ^ a ^ b) & 0x1F);
			Integer prev = map.get(key);
			int v = 1 + (prev == null ? 0 : prev.intValue());
			map.put(key, Integer.valueOf(v));
		}
		return map;
	}

	/**
	 * Walks the first 32 values last to first and stores v ^ c in buckets 0 to 6. Buckets are kept
	 * in the order they were first used.
	 */
	public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
		int a = seed;
		int b = 547585705;
		int c = Integer.reverseBytes(a) ^ 0x20A37EA9;
		int len = 0;
		if(arr == null) { len = 0; } else { len = arr.length; }
		if(len > 32) { len = 32; }
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for(int i = 0; i < len; i++) {
			int v = arr[len - 1 - i];
			a = Integer.rotateRight(a, a & 31);
			c += (c ^ c) + (b ^ b);
			switch((c ^ c) & 3) {
				case 0: b -= Integer.reverseBytes(seed) ^ a ^ (a ^ c); break;
				case 1: b += b - v ^ a - a; break;
				case 2: b = Integer.rotateLeft(a, b & 31); break;
				case 3: b += a + v - (a + c); break;
				default: a -= (c | a) ^ c & 0x3A7; break;
			}
			b ^= (b + a) * 685 - (c ^ b);
			// Masking then % 7 gives 0 to 6. For example, a mix of 20 lands in bucket 6.
			int bucket = ((Integer.rotateLeft(b, 4) + c ^ a) & 0x7FFFFFFF) % 7;
			List<Integer> list = buckets.get(bucket);
			if(list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
			list.add(Integer.valueOf(v ^ c));
		}
		return buckets;
	}
}
