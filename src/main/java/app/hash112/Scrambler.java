/*
 * Scrambler turns ints, longs, doubles, byte arrays, strings, string maps and int matrices into
 * deterministic scrambled results: mixed arrays, running 64-bit totals, text chunks, hash buckets,
 * small histograms, printable encodings and index lookups. Most methods start a few local int
 * registers from seed, sometimes xored with a caller salt, key or target. They step those
 * registers once per element with adds, xors, shifts and rotations, and derive each output from a
 * final combination of them. The methods share no state beyond reading seed. Arrays are capped at
 * 32 elements, strings at 64 characters and matrices at 16 by 16, and null input acts as empty.
 */
package app.hash112;

import app.hash115.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler {

    public final long baseKey;
    /**
     * Read by the mixing methods and assigned by none of them. It is public and mutable, so
     * reassigning it changes every later output.
     */
    public int seed;

    /**
     * Fixed starting values, so separate instances give the same results for the same inputs until
     * seed is reassigned.
     */
    public Scrambler() {
        seed = 709990;

        baseKey = 310402083L;
    }

	/**
	 * Returns running totals. out[i] is the wrapping sum of the 64-bit words built for elements
	 * 0..i, so each entry depends on every earlier element. Only the first 32 values are read, and
	 * null gives an empty array.
	 */
	public long[] mixToLongs(int[] values) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x12805df8;
		int c = 310402552;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long total = 0;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			// c ^ (bitCount(c) ^ c) cancels c, so d is just bitCount(c), a value from 0 to 32.
			int d = c ^ (Integer.bitCount(c) ^ c);
			for (int k = 0; k < 2; k++) {
				a ^= (d | b) ^ d & 0x183;
				b ^= b + d ^ b + k;
			}
			int e = a - v + Integer.rotateLeft(d, v & 31);
			int f = b + e;
			c = d ^ f * 499 - (b << (seed & 31));
			a = e - (Integer.rotateLeft(b, e & 31) - f * 351);
			// Precedence groups this as ((long)((rotl(c, 30) + b) ^ a) << 32) ^ (c & 0xffffffffL).
			// The int is sign-extended and moved into the high half, and c's unsigned bits fill
			// the low half. total wraps silently on overflow.
			total += (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	public int scrambleInt(int value) {
		int a = seed ^ value;
		int b = Integer.reverseBytes(a) ^ 0x12805d95;
		int c = 310402453 - ((a >>> (value & 31)) - (310402453 + b) * 403);
		// c - c is 0 for every c, even with overflow, so this branch runs only when value is 0.
		if (c - c == value) {
			b -= b - a - c * c;
			a -= (seed + b) * 321 ^ (a + b) * 743;
		} else {
			c ^= c << (c & 31) ^ (Integer.reverseBytes(b) ^ b);
		}
		int d = c - c * b;
		// On the final pass k - 1 is 0, so d leaves the loop as 0 and the return value reduces to
		// (lowestOneBit(b) - b * 509) ^ b.
		for (int k = 2; k > 0; k--) {
			d = (d + ((d + d) * 321 + Integer.rotateRight(a, a & 31))) * (k - 1);
		}
		return (Integer.lowestOneBit(b) ^ d) - (d + b) * 509 ^ Integer.rotateLeft(d, 23) + b;
	}

	/**
	 * Splits the first 64 characters, read from last to first, into chunks. Joined in order, the
	 * chunks spell that prefix reversed: for "abc" the loop appends c, then b, then a, and a
	 * boundary may fall after any of them. Null or empty input yields an empty array.
	 */
	public String[] splitChunks(String s) {
		int a = seed;
		int b = 0x12805d77 ^ Integer.bitCount(a);
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			b ^= (a | b) ^ b & 0x251;
			a = Integer.rotateLeft(b, b & 31);
			Integer.lowestOneBit(b);
			for (int k = 4; k > 0; k--) {
				int d = a << (seed & 31);
				a += ((b | d) ^ b & 0x38b) + Integer.rotateLeft(d, (k - 1) & 31);
			}
			cur.append(ch);
			// Masking with 7 gives 0..7. A chunk closes only on 0, and any trailing partial chunk
			// is kept by the check after the loop.
			int boundary = (Integer.rotateLeft(a * a - ((a | b) ^ a & 0x1d9), 26) + b ^ a) & 7;
			if (boundary == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[0]);
	}

	/**
	 * Maps each of the first 32 values to one int. The registers carry over between elements, so
	 * an output also depends on all earlier inputs. Null yields an empty array.
	 */
	public int[] transformInts(int[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x12805fc9;
		int c = 310403017;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int z = 0; z < n; z++) {
			int v = values[z];
			// d is 2c - v, wrapping on overflow.
			int d = c + (c - v);
			int shift = v & 31;
			Integer.rotateLeft(b, shift);
			b = (seed ^ a) + Integer.rotateRight(a, d & 31);
			for (int k = 0; k < 1; k++) {
				b = Integer.rotateRight(a, b & 31) ^ b << (a & 31);
				a ^= d + d;
			}
			// Only the low two bits pick a case, and values 2 and 3 both fall to default. The
			// default uses an arithmetic shift, so a negative d keeps its sign bits.
			switch ((d + b) & 3) {
				case 0:
					c = d - (d * a - (d - b));
					break;
				case 1:
					c = d & 0xff ^ (seed | d) ^ (a + b) * 859;
					break;
				default:
					c = a - b + (d >> shift);
			}
			int e = a - (b + c) * 337;
			a = e ^ Integer.rotateRight(b, e & 31) - (b - e);
			out[z] = Integer.rotateLeft(c, 27) ^ a ^ b;
		}
		return out;
	}

	/**
	 * keySalt is folded into the starting state alongside seed. Each output byte keeps only the
	 * low 8 bits of the final int, and at most 32 bytes are produced.
	 */
	public byte[] scrambleBytes(byte[] input, int keySalt) {
		int a = keySalt ^ seed;
		int b = Integer.reverse(a) ^ 0x12805df0;
		int c = 310402544;
		int n = (input == null) ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte current = input[i];
			int d = Integer.bitCount(a) ^ c;
			for (int k = 2; k > 0; k--) {
				// An unsigned shift leaves c unchanged only when seed & 31 is 0 or c is 0. With
				// the constructor's seed the shift is 6, so the first branch needs c == 0.
				if (c >>> (seed & 31) == c) {
					b += b - c - (b ^ d);
				} else {
					b = (b | c) ^ c & 0x164;
				}
			}
			int e = d + b;
			c ^= e * 531 - (Integer.bitCount(seed) ^ c);
			a = d + e;
			int f = b + (b + a) * 691;
			b = (f ^ Integer.reverse(c)) + (f + f) * 901;
			// Reads as (rotl(c, 30) - b) ^ a, and the byte cast then drops all but the low 8 bits.
			out[i] = (byte) (Integer.rotateLeft(c, 30) - b ^ a);
		}
		return out;
	}

	public int foldInt(int value) {
		// A fresh MixHasher2 is created on every call to pre-hash value before it is mixed with
		// seed.
		int hashed = new MixHasher2().mixOne(value);
		int a = seed ^ hashed;
		int b = Integer.reverse(a) ^ 0x12805fa3;
		int c = 310402979;
		// Only the low two bits of the doubled, scaled b select a branch. Case 0 keeps c at its
		// start value because b ^ b is 0.
		switch ((b + b) * 493 & 3) {
			case 0:
				c = 310402979 + (b ^ b);
				break;
			case 1:
				a += -912672606 - (310402979 + b) * 255;
				break;
			case 2:
				b -= -1296408119;
				break;
			default:
				c = 0x12805fa3 ^ (Integer.highestOneBit(seed) ^ b) - (310402979 + hashed);
		}
		int d = a + Integer.rotateLeft(c, seed & 31) - Integer.rotateRight(c, b & 31);
		Integer.reverseBytes(b);
		int e = Integer.reverse(hashed) ^ d;
		int k = 3;
		// Runs three times (k = 3, 2, 1). The else step simplifies to e += e ^ d because e - e is
		// 0.
		do {
			if (((seed | c) ^ c & 0x51) > d) {
				d -= Integer.rotateLeft(d, c & 31);
			} else {
				e += e - e + (e ^ d);
			}
		} while (--k > 0);
		return e ^ (d ^ Integer.rotateLeft((c | c) ^ c & 0x16e ^ (c ^ d), 13));
	}

	/**
	 * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to basePrefix +
	 * key + a hex tag and keeping its value. Keys and values pass through String.valueOf, so a
	 * null key or value becomes the text "null". The registers carry across entries, so a key's
	 * tag depends on the entries iterated before it. If two combined keys coincide, the later put
	 * wins.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> m, String basePrefix) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x12805c37;
		int c = 310402103;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) return out;
		if (basePrefix == null) basePrefix = "";
		for (Map.Entry<String, String> e0 : m.entrySet()) {
			String k = String.valueOf(e0.getKey());
			int h = k.hashCode();
			int d = c ^ ((c + c) * 119 ^ ((seed | c) ^ c & 0x365));
			for (int r = 2; r > 0; r--) {
				a ^= (d ^ a) - b * h;
				d ^= a << (a & 31);
			}
			int e = a ^ b + b;
			b = (b + h) * 365 + (d + e);
			c = d - (b - d - (d + d) * 445);
			a = e ^ h * c;
			// (a ^ b) <= 0 holds when a and b have different signs or are equal.
			if ((a ^ b) <= 0) {
				c += Integer.reverseBytes(seed) ^ c;
			} else {
				a -= c * c ^ c + a;
			}
			// toHexString gives 1 to 8 lowercase hex digits with no leading zeros; for example,
			// 255 gives "ff" and -1 gives "ffffffff".
			String tag = Integer.toHexString(Integer.rotateLeft(c, 30) ^ a ^ b);
			out.put(basePrefix + k + tag, String.valueOf(e0.getValue()));
		}
		return out;
	}

	/**
	 * Scrambles the first 32 values into the same number of ints, carrying the registers between
	 * elements. Null gives an empty array.
	 */
	public int[] mixInts(int[] values) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x12805f7c;
		int c = 310402940;
		if (values == null) return new int[0];
		int n = Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			c -= (Integer.reverseBytes(c) ^ b) - (c ^ v);
			// The then-branch first sets c to c - c*c. The c - c on the following line is 0, so b
			// becomes b ^ (b - v).
			if (b - c != v) {
				c -= c * c;
				b ^= b - v + (c - c);
			} else {
				a -= Integer.rotateLeft(c, v & 31);
			}
			int d = b ^ (Integer.reverseBytes(b) ^ c);
			a -= Integer.rotateLeft(a, d & 31) - (c + a) * 173;
			b = d + Integer.rotateRight(c, a & 31);
			out[i] = Integer.rotateLeft(c, 5) ^ a ^ b;
		}
		return out;
	}

	/**
	 * Splits the first 64 characters, in forward order, into chunks that concatenate back to that
	 * prefix. The result is an ArrayList, which is empty for null or empty input.
	 */
	public List<String> splitByHash(String s) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x12805e8e;
		int c = 310402702;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// The three passes xor a with the same b - seed, which nets a single xor. They also
			// scale c by 2, then 3, then 5, so c becomes 30c modulo 2^32.
			for (int k = 0; k < 3; k++) {
				a ^= b - seed;
				c += c << (k & 31);
			}
			int e = (a + b) * 267;
			b -= Integer.bitCount(seed) ^ c;
			a = e - (c * c ^ (b ^ e));
			cur.append(ch);
			// Only the low bit decides, so a chunk closes after a character whenever that bit is
			// 0.
			int boundary = (Integer.rotateLeft(c, 19) + b ^ a) & 1;
			if (boundary == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out;
	}

	/**
	 * Derives one int per input position from the evolving registers, then orders those derived
	 * values ascending when asc is true and descending otherwise. The returned array holds the
	 * derived values, not the inputs. Null gives an empty array.
	 */
	public int[] sortInts(int[] values, boolean asc) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x12805f22;
		int c = 310402850;
		if (values == null) return new int[0];
		int n = Math.min(values.length, 32);
		int[] work = new int[n];
		for (int z = 0; z < n; z++) {
			int current = values[z];
			int e = c + b + (b >>> (a & 31));
			int f = e - (b - e);
			for (int g = 3; g > 0; g--) {
				if ((Integer.reverseBytes(seed) ^ c) != b) {
					// b - b is 0, so this multiplies b by 790, wrapping on overflow.
					b = (b + b) * 395 - (b - b);
				} else {
					c = f + seed ^ ((seed | f) ^ f & 0xed);
				}
			}
			c = f ^ Integer.reverse(c);
			b -= (f + b) * 717;
			a = seed * c + f;
			work[z] = Integer.rotateLeft(c, 18) + b ^ a;
		}
		// Selection sort: each pass finds the extreme of the unsorted tail and swaps it into
		// position i. With n at most 32, this is at most 496 comparisons.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				boolean better = asc ? work[j] < work[best] : work[j] > work[best];
				if (better) best = j;
			}
			int tmp = work[i];
			work[i] = work[best];
			work[best] = tmp;
		}
		return work;
	}

	/**
	 * Produces one byte per input position for up to 32 bytes, with keySalt folded into the start
	 * state. Here the input byte enters the state whenever the f + b test passes.
	 */
	public byte[] mixBytes(byte[] input, int keySalt) {
		int a = keySalt ^ seed;
		int b = Integer.reverseBytes(a) ^ 0x12805dfd;
		int c = 310402557;
		int n = (input == null) ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = input[i];
			// c ^ c is 0, so f starts as c - rotl(b, c & 31).
			int f = c + ((c ^ c) - Integer.rotateLeft(b, c & 31));
			a -= ((f | b) ^ f & 0x2b2) - (f ^ a);
			int e = 2;
			while (e-- > 0) {
				// This is a signed comparison on a sum that may wrap. When it fails, f doubles,
				// which can change the outcome of the second pass.
				if (f + b >= 10) {
					a = (b + b) * 987 ^ (f ^ d);
				} else {
					f = f + f + (b - b);
				}
			}
			c = (f ^ b) + (f + b);
			if (seed * c != a) {
				c += b * b - (b + c) * 349;
			} else {
				a -= Integer.rotateLeft(b, b & 31) ^ b * a;
			}
			out[i] = (byte) (Integer.rotateLeft(c, 16) - b ^ a);
		}
		return out;
	}

	/**
	 * Forward chunking of the first 64 characters. The character feeds the state in cases 1 and 3,
	 * so where the text splits depends on the text as well as on seed.
	 */
	public List<String> chunkList(String s) {
		int a = seed;
		int b = Integer.bitCount(a) ^ 0x12805d36;
		int c = 310402358;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int f = b ^ c * c - (c ^ b);
			c = (c + seed) * 107;
			int d = a << (a & 31);
			int e = d & 3;
			switch (e) {
				case 0: a += f << (f & 31); break;
				case 1: a = f - ch; break;
				case 2: a += seed * f; break;
				case 3: c = (Integer.reverse(ch) ^ a) - (a + a) * 789; break;
				default: f = d;
			}
			b = f ^ a >>> (f & 31);
			cur.append(ch);
			// Masking with 2 tests only bit 1, and a clear bit closes the chunk.
			int boundary = (Integer.rotateLeft(c, 22) ^ a ^ b) & 2;
			if (boundary == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out;
	}

	/**
	 * Groups the first 32 values into buckets keyed 0..13, storing each value xored with the
	 * current b. The LinkedHashMap keeps buckets in the order they were first hit, and each list
	 * keeps input order.
	 */
	public Map<Integer, List<Integer>> bucketByHash(int[] values) {
		int a, b, c;
		a = seed;
		c = 310402251;
		b = Integer.reverseBytes(a) ^ 0x12805ccb;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = values[i];
			int d = c ^ (c + b) * 271 + (b + b) * 177;
			a += a * d;
			b += a * a ^ (Integer.reverse(seed) ^ a);
			int loopCount = 2;
			// Runs with loopCount 2, then with loopCount 1.
			do {
				if ((a >> (d & 31)) >= loopCount) {
					b += seed ^ a;
				} else {
					b ^= b + loopCount ^ a >>> (seed & 31);
				}
			} while (--loopCount > 0);
			c = (d + seed) * 757 + Integer.rotateLeft(b, x & 31);
			// Clearing the sign bit makes the operand non-negative, so % 14 yields 0..13. For
			// example, a combined value of -1 masks to 2147483647 and lands in bucket 1.
			int bi = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7fffffff) % 14;
			List<Integer> lst = mp.get(bi);
			if (lst == null) {
				lst = new ArrayList<>();
				mp.put(bi, lst);
			}
			lst.add(x ^ b);
		}
		return mp;
	}

	/**
	 * c ^ c and d ^ d are both 0, so the loop leaves x unchanged and the rotation contributes 0.
	 * The result is x ^ -c, where x = a ^ b ^ seed and c = bitCount(x) ^ 0x12805ddc. Because x is
	 * symmetric in a and b, swapping the arguments gives the same result.
	 */
	public int combineInts(int a, int b) {
		int x, c;
		x = a ^ b ^ seed;
		c = Integer.bitCount(x);
		c = c ^ 0x12805ddc;
		int d = 310402524 - ((0x12805ddc ^ x) - (x ^ c)) + (((x | c) ^ x & 0x1ca) + (x + x)) + (x + c) * 861;
		Integer.rotateRight(d, x & 31);
		for (int i = 0; i < 2; i++) {
			x ^= c ^ c;
		}
		return x ^ Integer.rotateLeft(d ^ d, 15) - c;
	}

	/**
	 * Forward chunking returned as an array. The chunks concatenate back to the first 64
	 * characters.
	 */
	public String[] splitHashed(String s) {
		int a = seed;
		int b = Integer.reverse(a) ^ 0x12805fe2;
		int c = 310403042;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// c ^ (a ^ c) cancels c, so d equals a.
			int d = c ^ (a ^ c);
			int e = d + (Integer.rotateRight(d, d & 31) ^ Integer.rotateLeft(a, seed & 31));
			int f = b + e;
			b -= f + f * 631;
			c = e ^ Integer.rotateLeft(e, seed & 31) + (e + ch) * 671;
			for (int k = 3; k > 0; k--) {
				int g = b ^ c - a;
				b = g - (g + g) * 319;
			}
			a -= (b | b) ^ b & 0xa5;
			cur.append(ch);
			// & 6 keeps bits 1 and 2, and a chunk closes only when both are clear.
			int boundary = (Integer.rotateLeft(c, 3) + b ^ a) & 6;
			if (boundary == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[0]);
	}

	public int hashInt(int value) {
		int a = seed ^ value;
		int b = Integer.reverseBytes(a) ^ 0x12805d25 ^ a;
		int k = 2;
		while (k-- > 0) {
			// Both passes subtract the same rotated constant from a, then fold the new a into b.
			a -= Integer.rotateRight(310402341, 5);
			b -= 0x12805d25 ^ a;
		}
		int c = b - ((Integer.highestOneBit(310402341) ^ 0x12805d25) - (a - 310402341));
		int e = 310402341 + (310402341 - value + (Integer.reverse(seed) ^ a));
		int f;
		// Compares e - value with value using wrapping arithmetic. The else path skips the extra
		// mixing of e and f.
		if (e - value != value) {
			e += e * a;
			f = (c + c) * 817;
			f += (Integer.bitCount(a) ^ a);
			f ^= a;
		} else {
			f = (Integer.reverse(seed) ^ c) + a;
		}
		int g = c * e;
		// & binds before ^, and g | g is g, so the rotated term is e - (g ^ (g & 0x32f)).
		return f ^ Integer.rotateLeft(e - ((g | g) ^ g & 0x32f), 31) ^ g;
	}

	/**
	 * Uses the same running-total shape as mixToLongs: out[i] is the wrapping sum of the 64-bit
	 * words built for elements 0..i.
	 */
	public long[] accumulateLongs(int[] values) {
		int a, b, c;
		a = seed;
		c = 310402818;
		b = Integer.reverseBytes(a) ^ 0x12805f02;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long acc = 0;
		long[] out = new long[n];
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int e = a ^ (a ^ c) - c * y;
			Integer.rotateLeft(e, e & 31);
			for (int d = 0; d < 2; d++) {
				e ^= b ^ b;
			}
			a = e - (b + y) * 329;
			b = seed ^ c;
			// c - c is 0, so this adds (b + a) * 547 to c.
			c -= c - c - (b + a) * 547;
			acc += (long) (Integer.rotateLeft(c, 4) + b ^ a) << 32 ^ c & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Groups up to 32 values into buckets 0..9, storing each as value ^ b. The TreeMap returns
	 * keys in ascending order, whatever order they were first used in.
	 */
	public Map<Integer, List<Integer>> bucketSorted(int[] values) {
		int a, b, c;
		a = seed;
		c = 310402756;
		b = Integer.bitCount(a) ^ 0x12805ec4;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> tm = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int y = values[i];
			// The body runs exactly once: d is tested as 1 and decremented to 0.
			for (int d = 1; d-- > 0;) {
				c ^= a;
				a += b ^ b;
			}
			int e = Integer.reverseBytes(a) ^ c ^ (b ^ y) ^ c;
			// With wrapping, this need not match e <= 0. For example, with b = Integer.MIN_VALUE
			// and e = 1, b - e wraps to Integer.MAX_VALUE and the test passes.
			if (b - e >= b) {
				Integer.highestOneBit(y);
			} else {
				b += (seed | e) ^ e & 0x2aa;
			}
			c = (e + e) * 763 ^ e;
			b += c - c;
			a = b << (seed & 31);
			// Masking the sign bit keeps % 10 within 0..9.
			int bi = ((Integer.rotateLeft(c, 25) + b ^ a) & 0x7fffffff) % 10;
			List<Integer> lst = tm.get(bi);
			if (lst == null) {
				lst = new ArrayList<>();
				tm.put(bi, lst);
			}
			lst.add(y ^ b);
		}
		return tm;
	}

	/**
	 * Produces one byte per input position, at most 32, with key folded into the start state. Each
	 * element runs four conditional rounds that either mix b into a or reset b from c.
	 */
	public byte[] mixBytesWithKey(byte[] data, int key) {
		int a = key ^ seed;
		int b = Integer.reverse(a) ^ 0x12805df3;
		int c = 310402547;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte current = data[i];
			int e = a - (c - seed ^ ((c | a) ^ c & 0x39c));
			a = e - (b * b ^ (e ^ b));
			c -= Integer.rotateLeft(c, seed & 31);
			int g = b - (((a | c) ^ a & 0x1c2) + b * seed);
			b = g ^ Integer.rotateLeft(g, seed & 31);
			for (int f = 0; f < 4; f++) {
				if ((a + seed) * 419 >= 13) {
					a ^= ((seed | a) ^ a & 0xf4) + b * a;
				} else {
					b = c << (b & 31);
				}
			}
			out[i] = (byte) (Integer.rotateLeft(c, 15) ^ a ^ b);
		}
		return out;
	}

	/**
	 * Scans the first 32 positions and returns the last index whose derived value equals target.
	 * It returns -1 if none matches or if values is null or empty. target also seeds the start
	 * state, so the same array yields different derived values for different targets.
	 */
	public int indexOfMatch(int[] values, int target) {
		int a, b, c;
		a = seed ^ target;
		c = 310402853;
		b = Integer.reverseBytes(a) ^ 0x12805f25;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int best = -1;
		for (int i = 0; i < n; i++) {
			int x = values[i];
			b += (Integer.lowestOneBit(a) ^ a) - (c >>> (a & 31));
			int t = Integer.rotateLeft(c, x & 31);
			// A rotation of c is zero only when c is zero, so this branch runs only when c is 0.
			if (b + t == b) {
				int d = c - c + (c >>> (c & 31));
				c = d - Integer.rotateRight(d, seed & 31);
			} else {
				b = b ^ t ^ b + c;
			}
			// t ^ t is 0, so a becomes reverse(seed) ^ c.
			int e = t ^ t;
			a = e - e + (Integer.reverse(seed) ^ c);
			c ^= (a | a) ^ a & 10;
			if ((Integer.rotateLeft(c, 27) ^ a ^ b) == target) best = i;
		}
		return best;
	}

	/**
	 * Produces one byte per input position, at most 32, driven by keySalt and seed.
	 */
	public byte[] rotateBytes(byte[] data, int keySalt) {
		int a = keySalt ^ seed;
		int b = Integer.reverse(a) ^ 0x12805fcf;
		int c = 310403023;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte current = data[i];
			c ^= b >>> (seed & 31);
			// a - a is 0, so the test is c >= 0.
			if (a - a <= c) {
				int d = c - Integer.rotateLeft(b, c & 31);
				c = d - seed * d;
			} else {
				b ^= c + a;
			}
			b ^= c >>> (a & 31);
			// a -= a - c leaves a equal to c.
			a -= a - c;
			int f = 1;
			// Runs one pass, during which f has already been decremented to 0.
			while (f-- > 0) {
				if (((b | f) ^ b & 0x1f5) < b) {
					b += seed + b;
				} else {
					c ^= a;
				}
			}
			out[i] = (byte) (Integer.rotateLeft(c, 26) + b ^ a);
		}
		return out;
	}

	/**
	 * Encodes the first 64 characters into as many characters, each between space (32) and
	 * underscore (95), because layHuff keeps six bits. Each character feeds the registers, so an
	 * output character depends on all earlier characters too. Null gives an empty string.
	 */
	public String encodeText(String s) {
		int a, b, c;
		a = seed;
		c = 310402856;
		b = Integer.bitCount(a) ^ 0x12805f28;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// b ^ b is 0, so d is a - (c + ch).
			int d = a - (c + ch ^ (b ^ b));
			int e = Integer.reverseBytes(b) ^ b;
			if ((Integer.reverseBytes(seed) ^ d) <= b) {
				a = d + (d + d);
			} else {
				a = d ^ (Integer.reverse(seed) ^ d) - (d - 1);
			}
			c = (e + Integer.rotateRight(a, e & 31)) * ch;
			// Precedence makes the selector ((b | c) ^ (b & 244)) & 3, and the value 3 goes to
			// default.
			switch (((b | c) ^ b & 244) & 3) {
				case 0:
					b -= (c + ch) * 799 + (b << (ch & 31));
					break;
				case 1:
					b ^= c * c + Integer.rotateLeft(c, c & 31);
					break;
				case 2:
					c = Integer.rotateRight(b, c & 31);
					break;
				default:
					a ^= b - a;
			}
			int f = layHuff(Integer.rotateLeft(c, 29) - b ^ a);
			char enc = (char) (32 + f);
			out.append(enc);
		}
		return out.toString();
	}

	/**
	 * Keeps the low six bits, giving 0..63 even for negative e; for example, -1 gives 63.
	 */
	private int layHuff(int e) {
		return ((e) & 63);
	}

	/**
	 * Multiplies each of the first 32 doubles by a factor in 1..128 divided by |b| + 1. The low 32
	 * bits of each value's IEEE bit pattern drive the state. The factor is positive, so signs are
	 * kept, zeros stay zero and NaN stays NaN. Values near Double.MAX_VALUE can become infinite,
	 * because the multiply runs before the divide.
	 */
	public double[] scaleDoubles(double[] values) {
		int a, b, c;
		a = seed;
		c = 310402262;
		b = Integer.reverse(a) ^ 0x12805cd6;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			long raw = Double.doubleToLongBits(values[i]);
			// The int cast keeps only the low 32 bits of the bit pattern.
			int d = (int) raw;
			a += c * d;
			int e = b + (a ^ b);
			for (int f = 0; f < 3; f++) {
				c += e >>> (e & 31);
			}
			b = e + (d + c) * 111;
			// Converting b to double before Math.abs turns Integer.MIN_VALUE into 2147483648
			// rather than leaving it negative.
			out[i] = values[i] * (((Integer.rotateLeft(c, 31) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
		}
		return out;
	}

	/**
	 * Reverse-order chunking like splitChunks, but with a different state update. Joined in order,
	 * the chunks spell the first 64 characters reversed.
	 */
	public String[] splitReversed(String s) {
		int a, b, c;
		a = seed;
		c = 310402328;
		b = Integer.reverse(a) ^ 0x12805d18;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			c -= (a + b) * 963;
			int d = b - ((Integer.highestOneBit(a) ^ a) + b * a);
			// a ^= d ^ a sets a to d, and the second pass leaves it there.
			for (int k = 0; k < 2; k++) {
				a ^= d ^ a;
			}
			b = d - (Integer.lowestOneBit(seed) ^ d);
			a = a - b + (c >> (ch & 31));
			cur.append(ch);
			int boundary = (Integer.rotateLeft(c, 11) + b ^ a) & 7;
			if (boundary == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[0]);
	}

	/**
	 * Folds the first 32 longs, taken from last to first, into one long. Null or empty input
	 * returns the value built from the start state alone.
	 */
	public long foldLongs(long[] values) {
		int a, b, c;
		a = seed;
		c = 310403077;
		b = Integer.reverseBytes(a) ^ 0x12806005;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			// Xoring the two halves folds each long into 32 bits; for example, 0x100000001L gives
			// 0.
			int x = (int) (v ^ (v >>> 32));
			// The selector depends only on seed and c, and values 2 and 3 fall to default.
			switch ((Integer.bitCount(seed) ^ c) & 3) {
			case 0:
				b += x + c + (Integer.reverse(c) ^ b);
				break;
			case 1:
				c += a >> (a & 31);
				break;
			default:
				a ^= (Integer.reverseBytes(b) ^ a);
			}
			b += (b ^ b);
			a += (a + b) * 713;
			c ^= (Integer.highestOneBit(seed) ^ a) + (b - seed);
		}
		return (long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xffffffffL;
	}

	/**
	 * Uses the same scaling scheme as scaleDoubles with a different state update. Each value is
	 * multiplied by norm (1..128) and divided by |b| + 1, so signs, zeros and NaN are preserved.
	 */
	public double[] normalizeDoubles(double[] values) {
		int a, b, c;
		a = seed;
		c = 310402982;
		b = Integer.bitCount(a) ^ 0x12805fa6;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			long raw = Double.doubleToLongBits(values[i]);
			int d = (int) raw;
			for (int e = 1; e-- > 0;) {
				a = a & 0x13a ^ (a | seed);
				c += seed + a + (c + c);
			}
			int f = c + (c - b + b * c);
			// f ^ f is 0, so g is reverseBytes(seed).
			int g = Integer.reverseBytes(seed) ^ f ^ f;
			c = g - ((Integer.reverseBytes(d) ^ b) + Integer.rotateLeft(g, seed & 31));
			a = c >>> (c & 31);
			double norm = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7f) + 1.0;
			double den = Math.abs((double) b) + 1.0;
			out[i] = values[i] * norm / den;
		}
		return out;
	}

	/**
	 * Reads the first 64 characters from last to first and adds a weight of 1 to 4, taken from b's
	 * low two bits, to one of 16 bins. The bins therefore sum to between n and 4n. Null or empty
	 * text gives all zeros.
	 */
	public int[] histogram16(String text) {
		int a, b, c;
		a = seed;
		c = 310402278;
		b = Integer.reverse(a) ^ 0x12805ce6;
		if (text == null) text = "";
		int n = Math.min(text.length(), 64);
		int[] bins = new int[16];
		for (int i = 0; i < n; i++) {
			char ch = text.charAt(n - 1 - i);
			c += b - ch + (b + ch);
			int e = a + b * seed;
			b = e << (e & 31) ^ ch * c;
			a = e + (b - c - (e >> (b & 31)));
			int d = 2;
			do {
				if (b - seed <= d) {
					c = (a + a) * 351 - (b + b) * 793;
				} else {
					b -= b + b - (c >>> (a & 31));
				}
			} while (--d > 0);
			int idx = ((Integer.rotateLeft(c, 11) - b ^ a) & 0x7fffffff) % 16;
			bins[idx] += ((b & 3) + 1);
		}
		return bins;
	}

	/**
	 * Produces at most 32 output bytes. Each input byte enters the state twice: sign-extended
	 * through Integer.reverse and directly in sums.
	 */
	public byte[] keyBytes(byte[] input, int keySalt) {
		int a = keySalt ^ seed;
		int b = Integer.bitCount(a) ^ 0x12805eed;
		int c = 310402797;
		int n = (input == null) ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = input[i];
			int e = a - (Integer.reverse(d) ^ b);
			int h = b - ((e + e) * 53 ^ (b + d) * 887);
			int f = 1;
			while (f-- > 0) {
				c = (seed + e) * 903 ^ e - h;
			}
			a = e - seed - (e + d) * 331;
			int g = 2;
			// Two passes; the h produced by the first pass feeds the second test.
			do {
				if (((h | a) ^ h & 0x33b) != c) {
					h = Integer.rotateLeft(a, c & 31);
				} else {
					h ^= c << (g & 31);
				}
			} while (--g > 0);
			b = h ^ c - d;
			c = (seed + b) * 617;
			out[i] = (byte) (Integer.rotateLeft(c, 6) ^ a ^ b);
		}
		return out;
	}

	/**
	 * Like indexOfMatch, this returns the last position among the first 32 whose derived value
	 * equals target, or -1 if there is none.
	 */
	public int findIndex(int[] values, int target) {
		int a, b, c;
		a = seed ^ target;
		c = 310402543;
		b = Integer.bitCount(a) ^ 0x12805def;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int x = values[i];
			int j = 2;
			do {
				if (Integer.rotateLeft(b, seed & 31) < c) {
					b ^= Integer.lowestOneBit(b);
				} else {
					a -= b ^ c ^ b << (seed & 31);
				}
			} while (--j > 0);
			int y = c + Integer.rotateLeft(c, seed & 31);
			int z0 = (a << (a & 31)) + (a & 0x317 ^ (a | x));
			c = y + (y << (seed & 31));
			a = seed + z0 ^ Integer.rotateRight(z0, x & 31) ^ c * b;
			if ((Integer.rotateLeft(c, 4) - b ^ a) == target) idx = i;
		}
		return idx;
	}

	/**
	 * Forward scan of the first 64 characters into 3 bins, with weights 1 to 4.
	 */
	public int[] histogram3(String text) {
		int a, b, c;
		a = seed;
		c = 310402439;
		b = Integer.bitCount(a) ^ 0x12805d87;
		if (text == null) text = "";
		int n = Math.min(text.length(), 64);
		int[] bins = new int[3];
		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);
			int d = a ^ ((b | c) ^ b & 0x1c9);
			int f = b ^ ch ^ d + ch;
			int k = 2;
			do {
				if (d + c != f) {
					d += f - seed;
				} else {
					f += (f + c) * 85 + (c + c) * 307;
				}
			} while (--k > 0);
			b = f - (Integer.rotateRight(c, d & 31) - (c + ch) * 795);
			c -= Integer.rotateRight(b, b & 31) + c * ch;
			a = d ^ Integer.highestOneBit(d);
			Integer.rotateLeft(a, ch & 31);
			for (int e = 0; e < 3; e++) {
				c = c ^ b ^ (c + b) * 899;
			}
			int idx = ((Integer.rotateLeft(c, 21) - b ^ a) & 0x7fffffff) % 3;
			bins[idx] += ((b & 3) + 1);
		}
		return bins;
	}

	/**
	 * Produces min(length, 64) characters, each in 32..95, from the low six bits of the mix.
	 */
	public String encodeAscii(String s) {
		int a, b, c;
		a = seed;
		c = 310402469;
		b = Integer.reverse(a) ^ 0x12805da5;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.charAt(i);
			int d = Integer.highestOneBit(b) ^ c;
			c = c - (d + (b + seed)) - (a << (a & 31) ^ (seed + a) * 415);
			// Precedence reads this as a ^= (a | c) ^ (a & 896).
			a ^= (a | c) ^ (a & 896);
			b = a * c;
			int f = Integer.rotateLeft(c, 8) ^ a ^ b;
			sb.append((char) (32 + (f & 63)));
		}
		return sb.toString();
	}

	/**
	 * Reverse scan of the first 64 characters into 9 bins, with weights 1 to 4.
	 */
	public int[] histogram9(String text) {
		int a, b, c;
		a = seed;
		c = 310402717;
		b = Integer.reverse(a) ^ 0x12805e9d;
		if (text == null) text = "";
		int n = Math.min(text.length(), 64);
		int[] bins = new int[9];
		for (int i = 0; i < n; i++) {
			char ch = text.charAt(n - 1 - i);
			c ^= Integer.rotateRight(b, seed & 31) + (b + c);
			int d = c * a + (c + seed);
			a = (a + seed) * 401 - ((d | ch) ^ d & 861);
			if (d - ch != c) {
				b = d ^ c * ch;
				a += b - ch + (b ^ c);
			} else {
				b = d + ((c >>> (ch & 31)) - (seed + a) * 781);
			}
			int g = Integer.rotateLeft(c, 21) + b ^ a;
			// The sign bit is cleared first, so the index is 0..8.
			bins[(g & 0x7fffffff) % 9] += ((b & 3) + 1);
		}
		return bins;
	}

	/**
	 * Hashes up to 16 rows, and up to 16 columns per row, into one long. Null rows are skipped and
	 * short rows end early. A null matrix returns the start-state value.
	 */
	public long hashMatrix(int[][] matrix) {
		int a, b, c;
		a = seed;
		c = 310402962;
		b = Integer.bitCount(a) ^ 0x12805f92;
		int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = matrix[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = matrix[i][j];
				// a - a is 0, so the rotated-c choice is taken only when c is negative.
				b = (a - a > c ? Integer.rotateRight(c, c & 31) : b ^ a) ^ Integer.rotateLeft(c, x & 31);
				int z0 = a - (x + a - ((b | b) ^ b & 0x3cd));
				if (b >> (b & 31) <= 17) {
					c = Integer.rotateRight(b, c & 31) + (c ^ z0);
				} else {
					c ^= Integer.reverse(b) ^ c;
				}
				a = z0 ^ z0 >> (z0 & 31);
			}
		}
		// Uses the same packing as mixToLongs: the sign-extended mix fills the high half and c's
		// unsigned bits fill the low half.
		return (long) (Integer.rotateLeft(c, 22) ^ a ^ b) << 32 ^ c & 0xffffffffL;
	}

	public long gcdCombine(int a, int b) {
		int c, d, e;
		c = a ^ b ^ seed;
		d = Integer.reverse(c);
		d = d ^ 0x12805fcb;
		int base = seed;
		e = d + (((d | 0x12805fcb) ^ d & 0x223) + (c - base));
		int f = 0x12805fcb ^ 310403019 * base;
		int g = f ^ (f + f ^ (base ^ c));
		// c ^ c is 0, so h equals c.
		int h = c + (c ^ c);
		int k = e ^ ((h | h) ^ h & 0x331) - (Integer.reverse(h) ^ e);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a low byte and
		// 1 makes x and y at least 1, so the loop ends with a positive gcd. For example, a = -5
		// with h's low byte 3 gives x = 9.
		long x = Math.abs((long) a) + (h & 0xFF) + 1L;
		long y = Math.abs((long) b) + (g & 0xFF) + 1L;
		// Euclid's algorithm: x = 9, y = 6 steps to (6, 3), then to (3, 0), leaving x = 3.
		while (y != 0) {
			long t = x % y; x = y; y = t;
		}
		// The int on the right is sign-extended to long before the xor, so a negative mix sets
		// every high bit of the result.
		return x ^ (h ^ Integer.rotateLeft(g, 16) + k);
	}

	public int finalizeInt(int input) {
		int a, b;
		a = seed ^ input;
		b = Integer.reverseBytes(a);
		b = b ^ 0x12805e0e;
		int k = 2;
		// Two passes, with k = 2 and then k = 1.
		do {
			if (((seed | b) ^ b & 160) > 5) {
				a += b ^ b ^ b + a;
			} else {
				b = (Integer.highestOneBit(b) ^ 0x12805e0e) + (b >> (a & 31));
			}
		} while (--k > 0);
		// The constant cancels, so c is a - seed, with wrapping.
		int c = 310402574 - seed - (310402574 - a);
		// Runs once with next = 0. highestOneBit(0) is 0, so the test reduces to b >= 0.
		for (int i = 1; i > 0; i--) {
			int next = i - 1;
			if ((Integer.highestOneBit(next) ^ b) >= next) {
				b += b * 310402574 ^ c - input;
			} else {
				b -= (c | 0x12805e0e) ^ c & 467 ^ Integer.rotateRight(c, 14);
			}
		}
		int d = c - b + (c - seed) ^ c;
		return d ^ Integer.rotateLeft(310402574, 20) - input * d;
	}
}
