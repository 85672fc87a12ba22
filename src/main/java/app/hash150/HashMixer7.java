/*
 * Deterministic scrambling routines turn ints, longs, bytes, doubles, strings and small int grids
 * into mixed outputs, all built from the public seed, fixed start constants and wrapping 32-bit
 * arithmetic: adds, multiplies, xors, shifts and rotations. Each method keeps its working
 * registers in locals and writes no field, so the only state shared between methods and calls is
 * seed, and no call order is required. Inputs are capped before mixing: arrays at 32 elements,
 * strings at 64 chars, grids at 16 rows by 16 columns, and null is treated as empty. Outputs come
 * in a few shapes: running prefix arrays, one long packing two 32-bit words, printable strings,
 * token lists split where a mixed bit pattern is zero, counting maps keyed by trimmed text plus a
 * hex tag, sorted mixed values, and a GCD of offset inputs xored with a mask.
 */
package app.hash150;

import app.hash13.IntMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
	/**
	 * Every method reads this value, often several times per call rather than once, so every
	 * output depends on the value seed holds while that call runs. It is public and not final, so
	 * callers can change it between calls.
	 */
	public int seed = 148126;
	public final long salt = 0x1FB083BCL;

	/**
	 * Produces running totals: each element is mixed into the h1, h2 and acc registers, and out[i]
	 * holds the sum after subtracting every packed word from index 0 through i. Registers carry
	 * over between elements, so changing one input changes that slot and every later slot.
	 */
	public long[] mixLongs(int[] values) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int h1 = 531662629;
		int h2 = rev ^ 0x1fb08725;
		// Null gives n = 0 and an empty result array. Arrays longer than 32 are read only up to
		// index 31, so a 40-element input yields 32 longs.
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long sum = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int cur = seed;
			// Java evaluates + before &, so the selector is (h1 + cur) & 3, always 0 to 3, and the
			// default branch is never reached.
			switch (h1 + cur & 3) {
			case 0:
				h2 = h2 ^ Integer.lowestOneBit(cur) ^ (h1 + h1) * 251;
				break;
			case 1:
				h1 ^= acc << (v & 0x1f);
				break;
			case 2:
				acc = h2 + v;
				break;
			case 3:
				h1 ^= h1 - v - Integer.rotateLeft(h2, v & 0x1f);
				break;
			default:
				h2 -= Integer.lowestOneBit(acc) ^ h1;
			}
			h1 -= h2 - h1;
			acc += ((h1 | h2) ^ h1 & 0x3bc) + (seed + h2);
			h2 -= (acc + h1) * 429 - h2 * acc;
			// Shift binds tighter than ^ and & tighter than ^, so the term is (high word << 32) ^
			// (h1 & 0xffffffffL). The mask stops a negative h1 from sign-extending into the upper
			// 32 bits.
			sum -= (long) (Integer.rotateLeft(h1, 30) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
			// out[i] stores the accumulated sum, not the single word for element i, so the slots
			// form a prefix sequence.
			out[i] = sum;
		}
		return out;
	}

	/**
	 * Makes up to 32 output bytes from registers seeded by x ^ seed. Each step updates h4, h2 and
	 * h1 from the previous step, and an output byte comes from rotate, subtract and xor.
	 */
	public byte[] scrambleBytes(byte[] bytes, int x) {
		int h1 = x ^ seed;
		int bits = Integer.bitCount(h1);
		int h2 = 531661782;
		int h3 = bits ^ 0x1fb083d6;
		int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			int h4 = h1 ^ seed * h3 ^ (Integer.highestOneBit(h3) ^ h2) ^ (h2 ^ h2) + (seed + h3);
			if (((h3 | h4) ^ h3 & 0x16e) >= h4) {
				h2 = (h2 + h2) * 479 ^ (h4 + h4) * 825;
			} else {
				h4 += h3 * h3;
			}
			h1 = h4 & 0xf8 ^ (h4 | h2) ^ h3 * h2;
			// The cast keeps only the low 8 bits of the int, so any int result maps to a byte from
			// -128 to 127.
			out[i] = (byte) (Integer.rotateLeft(h2, 27) - h3 ^ h1);
		}
		return out;
	}

	/**
	 * Counts strings under keys formed from the trimmed text plus a state-derived hex tag. The
	 * string's hashCode feeds acc, and acc carries into the next element, so the tag for element i
	 * depends on all earlier strings. The LinkedHashMap keeps keys in order of first appearance.
	 */
	public Map<String, Integer> countKeyedStrings(String[] arr) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531662338;
		int h2 = revBytes ^ 0x1fb08602;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			// A null element is hashed as 0 and mixed like any other element rather than skipped.
			int code = ((s == null) ? 0 : s.hashCode());
			h1 += acc * h1;
			int h3 = h2 - (h1 - h2 + seed * h2);
			int k = 3;
			do {
				if (acc + h3 < k) {
					h1 -= ((seed | acc) ^ acc & 0x307) + (acc ^ acc);
				} else {
					h1 += Integer.rotateLeft(acc, h1 & 0x1f) + ((h1 | acc) ^ h1 & 0x124);
				}
			} while (--k > 0);
			h2 = Integer.rotateRight(h1, h3 & 0x1f);
			int h4 = Integer.reverseBytes(h2) ^ h2;
			acc = h4 ^ code + h4;
			String s1 = arr[i];
			// A null element contributes empty text to the key, so it is counted under a bare hex
			// tag.
			String s4 = "";
			if (s1 != null) {
				s4 = s1.trim();
			}
			// The tag is (mixed value & 0x1f) printed in lowercase hex, so it is one or two digits
			// from "0" to "1f". For example, " ab " with low bits 26 becomes the key "ab1a".
			String key = s4 + Integer.toHexString((Integer.rotateLeft(h1, 26) ^ acc ^ h2) & 0x1f);
			Integer prev = counts.get(key);
			// Repeated keys increment the stored count; the first occurrence stores 1.
			int next = ((prev == null) ? 1 : prev + 1);
			counts.put(key, next);
		}
		return counts;
	}

	/**
	 * Builds a printable digest with one output char per input char, reading at most the first 64
	 * chars from last to first. Each char feeds acc through the two-round inner loop, so each
	 * output char depends on that char and on every char read before it.
	 */
	public String digestText(String s) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531662006;
		int h2 = revBytes ^ 0x1fb084b6;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < k; i++) {
			// Index k - 1 - i walks backwards, so for "abc" the chars are processed as c, b, a.
			char ch = s.charAt(k - 1 - i);
			int h3 = h2 - (h2 ^ h2);
			int h4 = h3 + ((acc ^ ch) + (Integer.reverse(ch) ^ h3));
			for (int j = 0; j < 2; j++) {
				acc = acc * h1 + (h1 + ch) * 613;
				h1 -= h1 ^ h4;
			}
			h2 = (h1 | ch) ^ h1 & 0x3a9;
			// Masking with 0x3f and adding 32 keeps each output char between 32 (space) and 95
			// ('_'). For example, a mixed value of 0x41 gives 1 + 32 = 33, which is '!'.
			out.append((char) (((Integer.rotateLeft(h1, 13) ^ acc ^ h2) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Works like the other counting maps: each string's hashCode is folded into h1 through the
	 * branch and the chain after it, and the trimmed text plus a hex tag from 0 to 1f becomes the
	 * counted key. The registers carry across elements, so the same string can get different tags
	 * at different positions.
	 */
	public Map<String, Integer> tallyHashedStrings(String[] arr) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int h1 = 531662225;
		int h2 = rev ^ 0x1fb08591;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			int code = ((s == null) ? 0 : s.hashCode());
			Integer.reverse(code);
			for (int j = 0; j < 3; j++) {
				acc -= (h1 + h1) * 899 ^ (h1 ^ h1);
			}
			int h3;
			if (acc - h2 >= h1) {
				h1 += (acc + code) * 933;
				h3 = h2 - (h2 - seed);
			} else {
				h3 = acc ^ acc;
			}
			// Shift counts are masked to 0..31. Java would mask an int shift count the same way,
			// so this keeps the shift within one word.
			int h4 = acc >> (seed & 0x1f);
			h2 = h3 ^ Integer.lowestOneBit(h3) ^ h4;
			int shift = h2 & 0x1f;
			int h5 = h1 - (Integer.rotateRight(h2, shift) - (acc << shift));
			h1 = h5 + (code ^ h5 ^ seed + acc);
			acc += h2 >> (h1 & 0x1f);
			String s1 = arr[i];
			String s4 = "";
			if (s1 != null) {
				s4 = s1.trim();
			}
			String key = s4 + Integer.toHexString((Integer.rotateLeft(h1, 3) ^ acc ^ h2) & 0x1f);
			Integer prev = counts.get(key);
			int next = ((prev == null) ? 1 : prev + 1);
			counts.put(key, next);
		}
		return counts;
	}

	/**
	 * Derives masks from x, y and seed, then runs Euclid's algorithm on |x| and |y|, each raised
	 * by a masked byte plus 1. The returned value is that GCD xored with a further mixed word.
	 */
	public long mixedGcd(int x, int y) {
		int h1 = x ^ y ^ seed;
		int h2 = Integer.reverseBytes(h1) ^ 0x1fb08645;
		int h3 = 531662405 + (h1 * 531662405 - (h1 + h1));
		int shift = h2 & 0x1f;
		int h4 = h3 ^ (Integer.rotateRight(h1, shift) ^ h3 >>> (seed & 0x1f));
		int k = 3;
		do {
			int t = h4 - (Integer.rotateRight(h1, shift) - (h2 - h1));
			h4 = t - seed * t;
		} while (--k > 0);
		int h5 = h4 - ((h1 | h4) ^ h1 & 0x3b8);
		int h6 = h5 ^ (Integer.reverse(h1) ^ h5) + (h2 ^ x);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
		// plus a byte from 0 to 255 makes both operands at least 1, so the loop always starts with
		// b > 0.
		long a = Math.abs((long) x) + (h1 & 0xff) + 1L;
		long b = Math.abs((long) y) + (h6 & 0xff) + 1L;
		// Euclid's loop ends because b strictly decreases. For example, with x = 12, y = 18 and
		// masked bytes 3 and 5, it runs a = 16, b = 24; then 24, 16; then 16, 8; then 8, 0, and
		// returns 8 before the xor.
		while (b != 0L) {
			long t = a % b;
			a = b;
			b = t;
		}
		// The int mask is sign-extended when xored into the long a. A negative mask therefore sets
		// all upper 32 bits of the result.
		return a ^ (h1 ^ Integer.rotateLeft(h6, 3) + h2);
	}

	/**
	 * Applies the same GCD-and-mask scheme as mixedGcd with a different mask chain. Operand
	 * offsets come from h4 and h5, and the final value xors the GCD with rotated h5, h4 and h3.
	 */
	public long gcdWithMask(int x, int y) {
		int h1 = x ^ y ^ seed;
		int h2 = (0x1fb08475 ^ Integer.bitCount(h1)) - h1;
		for (int i = 0; i < 2; i++) {
			h1 -= h1 - h1 ^ (h2 ^ h2);
		}
		int h3 = h2 ^ h2;
		int h4 = seed * h2 - (h1 + h2) * 513;
		int h5 = Integer.reverseBytes(h4) ^ h4;
		long a = Math.abs((long) x) + (h4 & 0xff) + 1L;
		long b = Math.abs((long) y) + (h5 & 0xff) + 1L;
		while (b != 0L) {
			long t = a % b;
			a = b;
			b = t;
		}
		return a ^ (Integer.rotateLeft(h5, 4) ^ h4 ^ h3);
	}

	/**
	 * Folds up to 32 longs into one packed long, walking the array from its last element to its
	 * first. Each element's folded halves pick one of four updates to acc, and h1 and h2 carry the
	 * result forward. Empty or null input returns the packing of the start registers alone.
	 */
	public long foldLongs(long[] arr) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int h1 = 531662652;
		int h2 = rev ^ 0x1fb0873c;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			// Reverse traversal means swapping two elements usually changes the result, because
			// each step depends on the state left by the elements already read.
			long l = arr[n - 1 - i];
			int cur = seed;
			int h3 = h2 + ((h1 + h1) * 311 + (h2 ^ cur));
			int h4 = h1 ^ h3 - h1 + (h3 + cur);
			// The >>> is applied before ^, and the sum is taken before & 3. The selector is
			// therefore (low word ^ high word, plus acc) & 3, always 0 to 3.
			switch ((int) (l ^ l >>> 32) + acc & 3) {
			case 0:
				acc += (h4 + h3) * 269 ^ h4 >>> (h3 & 0x1f);
				break;
			case 1:
				acc += (h3 ^ acc) + (acc << (h4 & 0x1f));
				break;
			case 2:
				acc ^= cur;
				break;
			case 3:
				h3 = h3 ^ acc ^ ((acc | acc) ^ acc & 0x3b7);
				break;
			default:
				acc += cur * h3;
			}
			for (int j = 0; j < 2; j++) {
				h4 += h4 + h3;
			}
			h1 = h4 << (h4 & 0x1f) ^ (h3 ^ h4);
			int t = h1 - acc;
			h2 = t ^ (Integer.highestOneBit(t) ^ h1) + (h1 >> (t & 0x1f));
		}
		// The upper half holds rotate, subtract and xor of the final registers, and the lower half
		// holds h1 without sign extension.
		return (long) (Integer.rotateLeft(h1, 8) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
	}

	/**
	 * Mixes each input byte into h2 and emits a derived byte, so each output depends on its input
	 * byte and on every byte before it. The inner do-while runs exactly three times per byte (k =
	 * 3, 2, 1).
	 */
	public byte[] xorBytes(byte[] bytes, int x) {
		int h1 = x ^ seed;
		int revBytes = Integer.reverseBytes(h1);
		int h2 = 531662208;
		int h3 = revBytes ^ 0x1fb08580;
		int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			int k = 3;
			do {
				if (((h3 | k) ^ h3 & 0x151) != h3) {
					h1 ^= h1 >> (seed & 0x1f);
				} else {
					h3 ^= h1 >>> (seed & 0x1f);
				}
			} while (--k > 0);
			h3 = h3 ^ Integer.reverseBytes(h3) ^ h3 >>> (h3 & 0x1f);
			// The byte b is widened with its sign, so 0xFF enters as -1 (all 32 bits set) rather
			// than 255.
			h2 = h2 ^ b ^ h3 << (h3 & 0x1f);
			h1 ^= ((h3 | h2) ^ h3 & 0x75) + (seed ^ h2);
			out[i] = (byte) (Integer.rotateLeft(h2, 30) - h3 ^ h1);
		}
		return out;
	}

	/**
	 * Splits the first 64 chars into tokens, reading them backwards. Each char is appended to the
	 * current token, and the token is closed whenever bits 0 and 2 of the mixed value are both
	 * zero. Joining the tokens gives the reverse of the first 64 chars; for example, "abc" could
	 * yield "cb" and "a".
	 */
	public String[] splitChunks(String s) {
		int acc = seed;
		int bits = Integer.bitCount(acc);
		int h1 = 531662612;
		int h2 = bits ^ 0x1fb08714;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		List<String> output = new ArrayList<>();
		StringBuilder tok = new StringBuilder();
		for (int i = 0; i < k; i++) {
			char ch = s.charAt(k - 1 - i);
			for (int j = 0; j < 2; j++) {
				if (h1 + h2 >= 18) {
					h1 = h1 ^ Integer.reverseBytes(acc) ^ (h2 ^ h1);
				} else {
					h2 = Integer.rotateRight(h1, seed & 0x1f) ^ seed + acc;
				}
			}
			for (int j = 0; j < 3; j++) {
				h1 += h1;
			}
			int cur = seed;
			acc = h2 + cur;
			h1 -= ((acc | ch) ^ acc & 0x2f6) - (acc + cur) * 619;
			h2 += Integer.highestOneBit(cur) ^ h1 ^ ((h1 | acc) ^ h1 & 0x5e);
			tok.append(ch);
			// A token is closed right after its char is appended, so no empty token is ever
			// emitted.
			if (((Integer.rotateLeft(h1, 13) - h2 ^ acc) & 5) == 0) {
				output.add(tok.toString());
				tok = new StringBuilder();
			}
		}
		// Whatever remains after the last split is kept, so no char is dropped. An empty or null
		// input produces an empty array.
		if (tok.length() > 0) {
			output.add(tok.toString());
		}
		return output.toArray(new String[output.size()]);
	}

	/**
	 * Scales each double by a mixed factor from 1 to 128 and divides by |h1| + 1. The low 32 bits
	 * of each value's IEEE bit pattern feed acc, so later factors depend on earlier inputs.
	 */
	public double[] scaleDoubles(double[] arr) {
		int acc = seed;
		int h1 = 0x1fb0859c ^ Integer.bitCount(acc);
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 (0x3FF0000000000000)
			// this is 0, so values with zero low bits all feed 0 here.
			int lo32 = (int) Double.doubleToLongBits(arr[i]);
			int h2 = acc - h1;
			for (int j = 0; j < 4; j++) {
				if ((Integer.reverseBytes(h2) ^ h2) >= j) {
					h2 ^= (h1 + lo32) * 793 + (h1 + h2);
				} else {
					h1 = (h1 + seed) * 429;
				}
			}
			int shift = acc & 0x1f;
			Integer.rotateRight(acc, shift);
			for (int j = 0; j < 4; j++) {
				h1 = h1 << shift ^ acc - h1;
			}
			h1 ^= h2 + h1 + (h2 >>> (h1 & 0x1f));
			acc ^= lo32 + h1;
			// The masked value is 0 to 127, giving a factor of 1 to 128. Converting h1 to double
			// before Math.abs avoids int overflow, and adding 1 keeps the divisor at least 1. For
			// example, 2.0 with a mask of 3 and h1 = -7 gives 2 * 4 / 8 = 1.0. NaN and infinite
			// inputs carry through the arithmetic.
			out[i] = arr[i] * (((Integer.rotateLeft(h2 - h1, 29) ^ acc ^ h1) & 0x7f) + 1.0)
					/ (Math.abs((double) h1) + 1.0);
		}
		return out;
	}

	/**
	 * Uses the same offset-GCD pattern as mixedGcd, with operand bytes taken from h5 and h6 of a
	 * longer chain built from the reversed bits of x ^ y ^ seed.
	 */
	public long reduceGcd(int x, int y) {
		int h1 = x ^ y ^ seed;
		int h2 = Integer.reverse(h1) ^ 0x1fb0848a;
		int h3 = 531661962 * h2;
		Integer.rotateLeft(h1, x & 0x1f);
		for (int i = 0; i < 2; i++) {
			h1 ^= h2 ^ h2;
		}
		int h4 = h2 - ((h3 + h3) * 907 + (h2 << (h1 & 0x1f)));
		int h5 = (Integer.reverse(h3) ^ h3) + (Integer.reverseBytes(h4) ^ h3);
		int h6 = h3 - ((h5 | h4) ^ h5 & 0x2a7);
		int h7 = h4 + ((h5 + h6) * 387 ^ (h6 ^ h6));
		long a = Math.abs((long) x) + (h5 & 0xff) + 1L;
		long b = Math.abs((long) y) + (h6 & 0xff) + 1L;
		while (b != 0L) {
			long t = a % b;
			a = b;
			b = t;
		}
		return a ^ (h5 ^ Integer.rotateLeft(h6, 30) - h7);
	}

	/**
	 * Splits the first 64 chars in forward order, so joining the tokens reproduces s.substring(0,
	 * k). Four rounds of mixing per char update acc, and a token ends whenever bit 0 of the final
	 * mixed value is zero.
	 */
	public List<String> chunkText(String s) {
		int acc = seed;
		int h1 = 0x1fb08768 ^ Integer.reverse(acc);
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		List<String> output = new ArrayList<>();
		StringBuilder tok = new StringBuilder();
		for (int i = 0; i < k; i++) {
			char ch = s.charAt(i);
			int round = 4;
			int cur;
			int h2;
			do {
				int t = (acc + h1) * 501;
				cur = seed;
				h2 = t + (h1 - cur);
				acc -= h2 ^ acc;
			} while (--round > 0);
			int h3 = acc + (cur + h1 - Integer.rotateRight(h2, h1 & 0x1f));
			int cur2 = seed;
			int h4 = h3 - (h2 + cur2 + h3 * ch);
			int h5 = (Integer.lowestOneBit(cur2) ^ h4) - (h2 + h1) * 563;
			acc = h4 - (h4 + h5 + (seed ^ h1));
			tok.append(ch);
			// Only bit 0 is tested, so on average this splits more often than the methods that
			// test two bits.
			if (((Integer.rotateLeft(h5, 16) - h1 ^ acc) & 1) == 0) {
				output.add(tok.toString());
				tok = new StringBuilder();
			}
		}
		if (tok.length() > 0) {
			output.add(tok.toString());
		}
		return output;
	}

	/**
	 * Starts from the value returned by a new IntMixer4 for x, then derives registers from its bit
	 * count and lowest set bit. The result combines an unsigned shift by the low five bits of that
	 * value with rotations of h4 and products with seed.
	 */
	public int mixInt(int x) {
		int mixed = new IntMixer4().mixTwo(x);
		int h1 = Integer.bitCount(seed ^ mixed) ^ 0x1fb0863a;
		int h2 = 0x1fb0863a ^ Integer.lowestOneBit(h1);
		int h3 = h2 - seed;
		for (int i = 0; i < 2; i++) {
			h3 = (Integer.highestOneBit(seed) ^ h2) - (h2 >> (seed & 0x1f));
		}
		int k = 3;
		do {
			if ((h3 + k) * 125 <= 10) {
				h1 += h1 - h3;
			} else {
				h2 ^= (h3 | k) ^ h3 & 0x5f;
			}
		} while (--k > 0);
		int cur = seed;
		int h4 = h2 ^ cur * h2;
		return h4 >>> (mixed & 0x1f) ^ h3 ^ Integer.rotateLeft(h4, 14) ^ (h1 ^ h3 * cur);
	}

	/**
	 * Mixes each element into running registers and records i whenever the mixed value equals x.
	 * The loop never stops early, so the method returns the last matching index, or -1 when
	 * nothing matches or the input is empty or null.
	 */
	public int findMatchIndex(int[] arr, int x) {
		int h1 = seed ^ x;
		int rev = Integer.reverse(h1);
		int h2 = 531662075;
		int h3 = rev ^ 0x1fb084fb;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int cur = seed;
			h2 += h1 + cur;
			int h4 = h1 * h1 ^ h2 << (h3 & 0x1f);
			int h5 = h3 + ((cur + h4) * 927 - ((h3 | h2) ^ h3 & 0x374));
			for (int j = 3; j >= 0; j--) {
				if ((h5 ^ h5) >= j) {
					h4 = h4 ^ Integer.reverseBytes(h5) ^ ((h5 | h4) ^ h5 & 0x3cb);
				} else {
					h2 -= (h5 << (h4 & 0x1f)) - ((h5 | h5) ^ h5 & 0x1d7);
				}
			}
			h3 = h5 ^ h2 + h2;
			for (int j = 0; j < 2; j++) {
				h2 ^= h2 << (seed & 0x1f);
				h3 = h3 - h4 - (h3 + h2);
			}
			h1 = h4 - (v + h4);
			// A later match overwrites out, so only the final match's index survives.
			if ((Integer.rotateLeft(h2, 14) + h3 ^ h1) == x)
				out = i;
		}
		return out;
	}

	/**
	 * Mixes x with seed through one of two branches and a two-round loop that feeds bit counts
	 * back into h6. The branch depends on x and seed, so nearby inputs can take different paths.
	 */
	public int mixValue(int x) {
		int h1 = seed ^ x;
		int h2 = Integer.reverse(h1) ^ 0x1fb08797;
		int cur = seed;
		int h3 = h1 - (h2 & 0x153 ^ (h2 | cur) ^ ((h1 | x) ^ h1 & 0x374));
		int h4 = h3 * cur;
		int h5;
		// h3 >> 23 keeps the sign and lies between -256 and 255, so the else branch can only run
		// when x falls in that range.
		if (h3 >> 23 != x) {
			h4 -= cur * h3 - (h4 >>> (h3 & 0x1f));
			h5 = (h3 + h4) * 875;
		} else {
			h5 = h4 - cur ^ h3 + x;
		}
		int h6 = h3 ^ h5;
		int k = 2;
		do {
			h4 += Integer.bitCount(h6) ^ h6 ^ h6 + x;
			h6 += 0x1fb08797 ^ h6;
		} while (--k > 0);
		return h6 >>> (seed & 0x1f) ^ h6 ^ Integer.rotateLeft(531662743, 12) ^ h4;
	}

	/**
	 * Splits the first 64 chars in forward order. Each char updates the registers in two branch
	 * rounds and then one of two paths, and a token closes when bits 1 and 2 of the mixed value
	 * are both zero. Joining the tokens gives s.substring(0, k).
	 */
	public String[] splitWords(String s) {
		int acc = seed;
		int bits = Integer.bitCount(acc);
		int h1 = 531662238;
		int h2 = bits ^ 0x1fb0859e;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		List<String> output = new ArrayList<>();
		StringBuilder tok = new StringBuilder();
		for (int i = 0; i < k; i++) {
			char ch = s.charAt(i);
			int round = 2;
			do {
				if (Integer.rotateLeft(h2, h1 & 0x1f) < acc) {
					acc += h2 + h2;
				} else {
					h1 += ((h2 | acc) ^ h2 & 0x23d) - ((h2 | round) ^ h2 & 0x1d7);
				}
			} while (--round > 0);
			int h3 = acc - Integer.rotateRight(h2, h1 & 0x1f);
			h1 = (h1 + (h3 + h2) * 59 ^ h3) + (Integer.reverseBytes(h2) ^ h2);
			h2 = h2 - (seed ^ h1) + ((Integer.lowestOneBit(h1) ^ h3) - (h3 - ch));
			int h4;
			if (h2 + h2 != 2) {
				h2 -= Integer.lowestOneBit(h3) ^ h3;
				int cur = seed;
				h4 = (cur + h2) * 687 ^ (h2 + cur) * 927;
			} else {
				h3 = Integer.rotateLeft(h3, h1 & 0x1f);
				h4 = h2 >> (ch & 0x1f);
			}
			acc = h3 - h4;
			tok.append(ch);
			if (((Integer.rotateLeft(h1, 25) + h2 ^ acc) & 6) == 0) {
				output.add(tok.toString());
				tok = new StringBuilder();
			}
		}
		if (tok.length() > 0) {
			output.add(tok.toString());
		}
		return output.toArray(new String[output.size()]);
	}

	/**
	 * Maps each input to a mixed int, with state carried between elements, then sorts those mixed
	 * values. The returned array holds the sorted mixed values, not the original inputs.
	 */
	public int[] insertionSort(int[] arr, boolean descending) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531662528;
		int h2 = revBytes ^ 0x1fb086c0;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			switch ((Integer.bitCount(h2) ^ h2) & 3) {
			case 0:
				h2 += ((acc | acc) ^ acc & 0x21f) + Integer.rotateRight(acc, seed & 0x1f);
				break;
			case 1:
				h1 -= Integer.rotateRight(h2, h1 & 0x1f) ^ ((acc | h1) ^ acc & 0x30d);
				break;
			case 2:
				acc += ((seed | acc) ^ acc & 0x22e) - (h2 ^ h2);
				break;
			default:
				h1 += (acc | acc) ^ acc & 0x59;
			}
			acc -= (seed + h1) * 191 ^ (h1 ^ h2);
			for (int k = 0; k < 1; k++) {
				if (acc * h1 < 19) {
					h1 += Integer.reverseBytes(v) ^ h2;
				} else {
					h2 ^= h2 + k;
				}
			}
			h1 = h2 - v + ((h2 | v) ^ h2 & 0x20) + Integer.rotateRight(acc, v & 0x1f);
			out[i] = Integer.rotateLeft(h1, 6) ^ acc ^ h2;
		}
		// Insertion sort shifts larger (or, when descending, smaller) values right until key fits.
		// Because the comparisons are strict, equal values keep their relative order.
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0) {
				boolean cond;
				if (descending) {
					cond = out[j] < key;
				} else {
					cond = out[j] > key;
				}
				if (!cond) {
					break;
				}
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Spreads the first 64 positions over five counters, walking backwards. Each step adds 1 to 4
	 * to one bucket chosen from the mixed state, so the bucket total is at least k and at most 4k.
	 */
	public int[] bucketChars(String s) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531661921;
		int h2 = revBytes ^ 0x1fb08461;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		int[] buckets = new int[5];
		for (int i = 0; i < k; i++) {
			s.charAt(k - 1 - i);
			int h3 = h2 ^ Integer.highestOneBit(h1) ^ ((acc | acc) ^ acc & 0xf1);
			h1 -= Integer.rotateLeft(h3, h3 & 0x1f);
			h2 = h3 - (h3 ^ h1);
			for (int j = 0; j < 3; j++) {
				int cur = seed;
				if (h2 * cur != h1) {
					h2 ^= ((cur | h1) ^ h1 & 0x348) + (acc - h2);
				} else {
					h1 ^= ((h1 | acc) ^ h1 & 0x2c9) - (h2 + h1) * 335;
				}
			}
			acc = acc ^ ((h2 + h2) * 249 ^ seed * h1) ^ (Integer.lowestOneBit(h2) ^ h2);
			// Clearing the sign bit before % 5 keeps the index between 0 and 4. The increment (h2
			// & 3) + 1 is between 1 and 4.
			buckets[((Integer.rotateLeft(h1, 30) - h2 ^ acc) & 0x7fffffff) % 5] += (h2 & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Another counting map: each string's hashCode enters h2 after two rounds of branch mixing,
	 * and the key is the trimmed text plus a hex tag built from rotated h1, h2 and acc. Insertion
	 * order of first occurrence is kept.
	 */
	public Map<String, Integer> countWithSalt(String[] arr) {
		int acc = seed;
		int bits = Integer.bitCount(acc);
		int h1 = 531662403;
		int h2 = bits ^ 0x1fb08643;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			int code = ((s == null) ? 0 : s.hashCode());
			for (int j = 0; j < 2; j++) {
				if (Integer.rotateLeft(h1, seed & 0x1f) >= acc) {
					h2 += acc * h1;
				} else {
					h1 ^= (h2 + h1) * 507;
				}
			}
			acc = Integer.rotateRight(acc, acc & 0x1f);
			if ((Integer.reverseBytes(seed) ^ acc) > h2) {
				h1 ^= (h2 + acc) * 49;
				acc ^= h1 ^ h2 ^ (acc ^ h2);
			} else {
				h2 += Integer.rotateRight(acc, h1 & 0x1f) + (acc - h1);
			}
			h2 += ((seed | acc) ^ acc & 0x2f9) + (code + acc);
			h1 -= (h1 + acc) * 731 ^ h1 >>> (h1 & 0x1f);
			String s1 = arr[i];
			String s3 = "";
			if (s1 != null) {
				s3 = s1.trim();
			}
			String key = s3 + Integer.toHexString((Integer.rotateLeft(h1, 17) + h2 ^ acc) & 0x1f);
			Integer prev = counts.get(key);
			int next = ((prev == null) ? 1 : prev + 1);
			counts.put(key, next);
		}
		return counts;
	}

	/**
	 * Returns a running xor prefix: out[i] is the xor of the packed words for elements 0 through
	 * i. Registers acc and h1 carry over, and the switch on rotated h3 picks one of four updates
	 * per element.
	 */
	public long[] prefixMix(int[] arr) {
		int acc = seed;
		Integer.reverseBytes(acc);
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		long[] out = new long[n];
		int h1 = 531662424;
		long sum = 0L;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int h2 = (acc + seed) * 729;
			int h3 = Integer.rotateLeft(h1, v & 0x1f) - (h1 + h1) * 115;
			switch (Integer.rotateRight(h3, seed & 0x1f) & 3) {
			case 0:
				h2 -= h2 + h2;
				break;
			case 1:
				h1 -= Integer.rotateLeft(h2, seed & 0x1f);
				break;
			case 2:
				h3 -= h3 + h2;
				break;
			default:
				h3 -= (seed + h1) * 327;
			}
			acc = h3 - (h1 >> (h1 & 0x1f) ^ h3 + h3);
			h1 = (h1 ^ ((v | acc) ^ acc & 0x262 ^ h1 >> (acc & 0x1f))) + (acc + h2);
			// Because this is xor and not addition, two identical packed words cancel in the
			// running value.
			sum ^= (long) (acc ^ Integer.rotateLeft(h1, 19) + h2) << 32 ^ h1 & 0xffffffffL;
			out[i] = sum;
		}
		return out;
	}

	/**
	 * Like findMatchIndex, this scans the whole array and keeps the last i whose mixed value
	 * equals x, returning -1 when none matches.
	 */
	public int searchIndex(int[] arr, int x) {
		int h1 = seed ^ x;
		int bits = Integer.bitCount(h1);
		int h2 = 531662315;
		int h3 = bits ^ 0x1fb085eb;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int h4 = h1 ^ (h2 + v) * 53 + (h2 + h2) * 935;
			int shift = v & 0x1f;
			int h5 = h3 + (h2 ^ h3 ^ h3 >> shift);
			Integer.rotateRight(h5, shift);
			for (int j = 0; j < 3; j++)
				h5 >>= h4 & 0x1f;
			int h6 = h2 ^ h4 + h4;
			h3 = h5 ^ h5 - h5;
			h2 = h6 - (h3 - h4 ^ (h4 + h6) * 235);
			int h7 = h4 + ((h3 >>> (h4 & 0x1f)) + ((h4 | h4) ^ h4 & 0x312));
			h1 = h7 ^ ((h7 | h2) ^ h7 & 0x186);
			if ((Integer.rotateLeft(h2, 17) ^ h1 ^ h3) == x)
				out = i;
		}
		return out;
	}

	/**
	 * Assigns each element to one of 15 buckets chosen from evolving state and stores x ^ h2
	 * rather than x. The LinkedHashMap lists buckets in the order they first receive an element,
	 * and each list keeps its arrival order.
	 */
	public Map<Integer, List<Integer>> groupByHash(int[] arr) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int h1 = 531661801;
		int h2 = rev ^ 0x1fb083e9;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			acc -= seed + acc;
			for (int j = 0; j < 4; j++) {
				int t = h1 + (Integer.highestOneBit(h1) ^ h1);
				h1 = t - ((h2 ^ t) - acc * j);
			}
			int h3 = h2 - Integer.rotateRight(acc, acc & 0x1f);
			int h4 = h3 + (Integer.highestOneBit(acc) ^ h3);
			h2 = h4 - (Integer.reverseBytes(h4) ^ h1);
			h1 = Integer.rotateRight(h1, h1 & 0x1f) - (Integer.lowestOneBit(h2) ^ h2);
			// Masking with 0x7fffffff keeps the dividend non-negative, so the bucket key is always
			// between 0 and 14.
			int b = ((Integer.rotateLeft(h1, 30) + h2 ^ acc) & 0x7fffffff) % 15;
			List<Integer> bucket = groups.get(b);
			if (bucket == null) {
				bucket = new ArrayList<>();
				groups.put(b, bucket);
			}
			// Stored values are xored with the current h2, so a caller cannot read the original
			// elements from the lists without that state.
			bucket.add(x ^ h2);
		}
		return groups;
	}

	/**
	 * Splits the first 64 chars in forward order, using only h1 as state across chars. A token
	 * closes when bits 1 and 2 of the final expression are both zero, and the leftover tail is
	 * appended at the end.
	 */
	public List<String> chunkSegments(String s) {
		Integer.reverse(seed);
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		List<String> output = new ArrayList<>();
		StringBuilder tok = new StringBuilder();
		int h1 = 531662183;
		for (int i = 0; i < k; i++) {
			char ch = s.charAt(i);
			int h2 = (h1 + ch) * 611;
			int h3 = (h1 | h1) ^ h1 & 0x3ce;
			h1 -= h1 + h2;
			int h4 = Integer.rotateRight(h3, h3 & 0x1f) ^ h2 * ch;
			int h5 = h2 ^ h2 << (h1 & 0x1f);
			int h6 = (h5 & 0x4a ^ h5) < 0 ? (h5 + h5) * 267 : h5 + h1;
			int h7 = (Integer.lowestOneBit(h4) ^ h1) - (h6 - h4);
			tok.append(ch);
			if (((Integer.rotateLeft(h1, 5) ^ (h1 - h1 ^ h4 >>> (ch & 0x1f)) ^ h7) & 6) == 0) {
				output.add(tok.toString());
				tok = new StringBuilder();
			}
		}
		if (tok.length() > 0) {
			output.add(tok.toString());
		}
		return output;
	}

	/**
	 * Forward splitter: each char updates h1 and h2 through a branch and four rounds keyed by
	 * acc's low five bits, and a token ends when the low two bits of the mixed value are zero.
	 */
	public List<String> chunkByMix(String s) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int h1 = 531662536;
		int h2 = rev ^ 0x1fb086c8;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		List<String> output = new ArrayList<>();
		StringBuilder tok = new StringBuilder();
		for (int i = 0; i < k; i++) {
			char ch = s.charAt(i);
			h2 ^= seed ^ acc;
			if (acc - acc < h1) {
				h2 ^= h1 + ch - (h2 >> (h2 & 0x1f));
				h1 ^= h1 * h1 - Integer.rotateRight(acc, acc & 0x1f);
			} else {
				acc += (h1 + acc) * 343 - Integer.rotateLeft(h2, h1 & 0x1f);
			}
			int round = 4;
			int shift;
			do {
				shift = acc & 0x1f;
				if (h2 >>> shift != h2) {
					h1 += h1 - ch;
				} else {
					h2 -= Integer.rotateLeft(h1, seed & 0x1f);
				}
			} while (--round > 0);
			h1 = h1 + (acc >>> shift ^ acc >> (h1 & 0x1f)) + (h2 ^ acc);
			tok.append(ch);
			if (((Integer.rotateLeft(h1, 25) - h2 ^ acc) & 3) == 0) {
				output.add(tok.toString());
				tok = new StringBuilder();
			}
		}
		if (tok.length() > 0) {
			output.add(tok.toString());
		}
		return output;
	}

	/**
	 * Encodes up to 64 chars in forward order into printable chars 32 to 95. The switch on h1 |
	 * seed picks one of three updates, and a later branch compares acc shifted right with the char
	 * code.
	 */
	public String encodeText(String s) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531662328;
		int h2 = revBytes ^ 0x1fb085f8;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < k; i++) {
			char ch = s.charAt(i);
			int h3 = acc - (h2 - h1 ^ acc * h2);
			int cur = seed;
			switch (((h1 | cur) ^ h1 & 0xb8) & 3) {
			case 0:
				h1 += h3 - h1 - (h2 ^ h2);
				break;
			case 1:
				h2 = (h2 & 0x2da ^ (h2 | h2)) + cur * h1;
				break;
			default:
				h1 = h1 >> (cur & 0x1f) ^ ((h2 | cur) ^ h2 & 0xf8);
			}
			h2 = Integer.rotateLeft(h3, h2 & 0x1f) + (h3 + h3) * 49;
			h1 += (h1 + h1) * 229;
			acc = h3 + (((h3 | h1) ^ h3 & 0x237) - h1 * h3);
			// ch is widened to an int from 0 to 65535 for this comparison, so negative shift
			// results never equal it.
			if (acc >> (h1 & 0x1f) != ch) {
				int t = acc ^ acc + h1;
				acc = t - (h2 + h1 - (Integer.reverseBytes(t) ^ t));
			} else {
				h2 = (h1 >> (seed & 0x1f)) - (h2 + h1);
			}
			out.append((char) (((Integer.rotateLeft(h1, 21) - h2 ^ acc) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Builds mixed values from each input plus a running position register, then selection-sorts
	 * those values. The result contains the mixed values and not the inputs. Unlike insertionSort,
	 * the swaps can reorder equal values.
	 */
	public int[] selectionSort(int[] arr, boolean descending) {
		int position = Integer.reverseBytes(seed) ^ 0x1fb086e9;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int h1 = (arr[i] + 531662569) * 435;
			int cur = seed;
			int h2 = h1 - 531662569 * cur;
			int h3 = 1038403 - h2 ^ 532700972 - h2 + (cur + 531662569) * 805;
			int h4 = position + (Integer.bitCount(531662569) ^ h3);
			int shift = h3 & 0x1f;
			Integer.rotateLeft(h3, shift);
			for (int j = 0; j < 4; j++) {
				h4 += (seed + h3) * 257;
			}
			position = h4 + (Integer.rotateLeft(h4, shift) - 897105937);
			out[i] = h3 - (seed + position) * 327 ^ Integer.rotateLeft(531662569, 4) - position;
		}
		// Each pass finds the extreme value in out[i..n-1] and swaps it to position i. Comparisons
		// are strict, so the first extreme found wins ties.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				boolean cond;
				if (descending) {
					cond = out[j] > out[best];
				} else {
					cond = out[j] < out[best];
				}
				if (cond) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Hashes up to 16 rows of up to 16 values each into one packed long, reading each row from
	 * right to left. Registers carry across rows, so moving a value to a different cell usually
	 * changes the result.
	 */
	public long hashMatrix(int[][] grid) {
		int acc = seed;
		int bits = Integer.bitCount(acc);
		int h1 = 531662682;
		int h2 = bits ^ 0x1fb0875a;
		int n2 = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < n2; i++) {
			int[] row = grid[i];
			// Null rows are skipped without touching the state. Rows may differ in length, since m
			// is taken from each row.
			if (row == null) {
				continue;
			}
			int m = Math.min(row.length, 16);
			for (int j = 0; j < m; j++) {
				int v = grid[i][m - 1 - j];
				Integer.bitCount(v);
				int h3 = (h2 + h2) * 261;
				int h4 = Integer.reverse(h3) ^ h3 ^ ((acc | h3) ^ acc & 0x3c5);
				h2 = (acc ^ h4) - (h3 ^ h4);
				for (int k = 2; k >= 0; k--) {
					h4 += Integer.rotateRight(h4, v & 0x1f) - (acc + v) * 251;
					acc = (h2 + h2) * 271 + h4 * k;
				}
				int h5 = h4 - h4 * acc;
				acc += acc - seed ^ Integer.rotateRight(acc, acc & 0x1f);
				h1 = (h5 + acc) * 317 + h5;
			}
		}
		return (long) (Integer.rotateLeft(h1, 22) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
	}

	/**
	 * Mixes x with seed, then applies three unsigned-shift subtractions to h4, with shift counts
	 * taken from three derived values. The first branch depends only on seed.
	 */
	public int scrambleInt(int x) {
		int h1 = seed ^ x;
		int h2 = Integer.bitCount(h1) ^ 0x1fb084ed;
		int cur = seed;
		int h3 = h1 * cur;
		if (531662061 >> (cur & 0x1f) == 1) {
			h3 ^= -640867898 + (h3 + x);
		} else {
			h2 ^= (h2 ^ cur) - (531662061 << (cur & 0x1f));
		}
		int h4 = 0x1fb084ed ^ 64900 + (Integer.bitCount(x) ^ 0x1fb084ed);
		// Only the low five bits of each entry are used, as shift counts from 0 to 31.
		final int[] shifts = new int[] { h2 * h3, h2 << (seed & 0x1f), h2 + h4 };
		for (int i = 0; i < shifts.length; i++) {
			h4 -= h4 >>> (shifts[i] & 0x1f);
		}
		int h5 = h2 ^ h3 >>> (seed & 0x1f);
		return Integer.rotateLeft(h4, 13) ^ h3 ^ h5;
	}

	/**
	 * Byte mixer in which each signed input byte enters h3 through a multiply by 259. The switch
	 * on h4 & 3 picks one of four updates, and the low byte of a rotate, subtract and xor becomes
	 * the output.
	 */
	public byte[] mixBytes(byte[] bytes, int x) {
		int h1 = x ^ seed;
		int revBytes = Integer.reverseBytes(h1);
		int h2 = 531662026;
		int h3 = revBytes ^ 0x1fb084ca;
		int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			h3 ^= h2 + h1 - (bytes[i] + h1) * 259;
			for (int k = 1; k >= 0; k--) {
				if ((Integer.highestOneBit(seed) ^ h2) > k) {
					h3 ^= (h2 + h3) * 425 + ((h2 | h3) ^ h2 & 0x198);
				} else {
					h1 += h3 + k;
				}
			}
			h1 = (h1 >>> (h2 & 0x1f)) - Integer.rotateLeft(h1, h1 & 0x1f);
			int h4 = h3 - h1;
			switch (h4 & 3) {
			case 0:
				h1 = h3 + h2 ^ h1;
				break;
			case 1:
				h2 -= h4;
				break;
			case 2:
				h3 += Integer.rotateLeft(h1, h3 & 0x1f);
				break;
			default:
				h2 *= h3;
			}
			h2 += h1 + h3 - h2 * h2;
			out[i] = (byte) (Integer.rotateLeft(h2, 23) - h3 ^ h1);
		}
		return out;
	}

	/**
	 * Mixes registers seeded by x ^ seed through two small loops per position and emits the low
	 * byte of a rotate, subtract and xor for each of up to 32 positions.
	 */
	public byte[] shuffleBytes(byte[] bytes, int x) {
		int h1 = x ^ seed;
		int revBytes = Integer.reverseBytes(h1);
		int h2 = 531662666;
		int h3 = revBytes ^ 0x1fb0874a;
		int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			h3 ^= (h1 + h3) * 441;
			h2 = h2 - ((h2 | h2) ^ h2 & 0x1c5) + ((h1 | h3) ^ h1 & 0xd0);
			Integer.rotateRight(h3, h2 & 0x1f);
			for (int j = 0; j < 2; j++) {
				h1 ^= Integer.lowestOneBit(h3) ^ h2;
			}
			for (int j = 2; j > 0; j--) {
				h1 = h3 - h2 - h1 * h2;
				h2 ^= h2 - j ^ (h2 ^ h1);
			}
			h1 ^= h1 + h1;
			out[i] = (byte) (Integer.rotateLeft(h2, 9) - h3 ^ h1);
		}
		return out;
	}

	/**
	 * Scales each double by a factor of 1 to 128 over |h2| + 1, with acc and h1 advanced by six
	 * rounds per element. As in scaleDoubles, the divisor is at least 1, so there is no division
	 * by zero.
	 */
	public double[] weighDoubles(double[] arr) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531662011;
		int h2 = revBytes ^ 0x1fb084bb;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(arr[i]);
			for (int j = 0; j < 2; j++) {
				acc -= acc * h2 ^ h2 - acc;
				h1 += seed + acc;
			}
			int h3 = h2 + (h1 - h1 - ((acc | h1) ^ acc & 0x1d9));
			for (int j = 0; j < 4; j++) {
				int t = acc - (Integer.bitCount(acc) ^ h1);
				acc = t ^ (Integer.rotateRight(h1, h3 & 0x1f) ^ (h1 + t) * 997);
			}
			acc = h3 >> (h1 & 0x1f) ^ h1 >>> (h3 & 0x1f);
			h2 = h3 ^ (acc - h3 ^ h1 << (acc & 0x1f));
			out[i] = arr[i] * (((Integer.rotateLeft(h1, 13) - h2 ^ acc) & 0x7f) + 1.0)
					/ (Math.abs((double) h2) + 1.0);
		}
		return out;
	}

	/**
	 * Another offset-GCD routine. The four rounds of the do-while either rotate h2 by h1's low
	 * bits or take the equality branch, and the masks h5 and h7 set the operand offsets and the
	 * final xor.
	 */
	public long combineHash(int x, int y) {
		int h1 = x ^ y ^ seed;
		int h2 = Integer.reverse(h1) ^ 0x1fb0854d;
		int k = 4;
		do {
			if ((seed ^ h2) == 531662157) {
				h1 ^= h1 - h1;
			} else {
				h2 = Integer.rotateRight(h2, h1 & 0x1f);
			}
		} while (--k > 0);
		int cur = seed;
		int h3 = h2 + h2;
		int h4 = (h1 ^ h2 ^ h2 * cur) - h3 * 543;
		int h5 = h1 ^ Integer.rotateLeft(h4, cur & 0x1f) + (h4 ^ h2);
		int h6 = h4 - ((h5 + h4) * 531 - h3);
		int h7 = h6 + (Integer.rotateLeft(h6, h5 & 0x1f) + ((h6 | h6) ^ h6 & 0x28e));
		long a = Math.abs((long) x) + (h5 & 0xff) + 1L;
		long b = Math.abs((long) y) + (h7 & 0xff) + 1L;
		while (b != 0L) {
			long t = a % b;
			a = b;
			b = t;
		}
		return a ^ (h5 ^ Integer.rotateLeft(h7, 17) ^ h2);
	}

	/**
	 * Hashes the grid in row-major order, left to right, feeding each value through reverseBytes
	 * and a multiply into acc and h1. Null rows are skipped, and the result packs rotated h1 with
	 * h2 and acc above the raw h1 bits.
	 */
	public long hashMatrixRows(int[][] grid) {
		int acc = seed;
		int bits = Integer.bitCount(acc);
		int h1 = 531662001;
		int h2 = bits ^ 0x1fb084b1;
		int n2 = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < n2; i++) {
			int[] row = grid[i];
			if (row == null) {
				continue;
			}
			int m = Math.min(row.length, 16);
			for (int j = 0; j < m; j++) {
				int v = grid[i][j];
				int h3 = (seed + h2) * 669 ^ h2 * h2;
				int h4 = h3 - ((Integer.reverseBytes(h3) ^ h2) - (Integer.reverseBytes(v) ^ h2));
				acc = ((v + h1) * 357 ^ (Integer.lowestOneBit(v) ^ h4)) + h4;
				for (int k = 1; k > 0; k -= 1) {
					int t = h1 ^ h2 >>> (h2 & 0x1f);
					int shift = t & 0x1f;
					h1 = t + ((acc << shift) + (h2 << shift));
				}
			}
		}
		return (long) (Integer.rotateLeft(h1, 17) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
	}

	/**
	 * Forward splitter. The inner loop assigns h1 the same value four times, so h1 depends only on
	 * acc at that point, and a token closes when the low two bits of the test expression are zero.
	 */
	public String[] splitTokens(String s) {
		int acc = seed;
		int h1 = Integer.bitCount(acc) ^ 0x1fb08605;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		List<String> output = new ArrayList<>();
		StringBuilder tok = new StringBuilder();
		for (int i = 0; i < k; i++) {
			char ch = s.charAt(i);
			int h2 = acc + 531662341 * acc;
			Integer.reverseBytes(ch);
			for (int j = 0; j < 4; j += 1)
				h1 = 531662341 + h2;
			int h3 = 531662341 - h1;
			int cur = seed;
			h1 ^= 531662341 - cur;
			if (531662341 >>> (h1 & 0x1f) == h1) {
				int t = h3 - ((h3 >> (h3 & 0x1f)) + ((cur | h3) ^ h3 & 0x34c));
				acc = t ^ (h1 - ch ^ (531662341 + t) * 941);
			} else {
				acc = h3 + (cur + h3 ^ ((h3 | 0x1fb08605) ^ h3 & 0xa1));
			}
			tok.append(ch);
			if (((Integer.rotateLeft(531662341, 13) + h1 ^ acc) & 3) == 0) {
				output.add(tok.toString());
				tok = new StringBuilder();
			}
		}
		if (tok.length() > 0) {
			output.add(tok.toString());
		}
		return output.toArray(new String[output.size()]);
	}

	/**
	 * Encodes up to 64 chars into printable chars 32 to 95. Each char affects the state only
	 * through its low five bits, so 'A' (65) and 'a' (97) both contribute 1 and leave the same
	 * mark.
	 */
	public String encodeChars(String s) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int h1 = 531662445;
		int h2 = rev ^ 0x1fb0866d;
		if (s == null) {
			s = "";
		}
		int k = Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < k; i++) {
			int shift = s.charAt(i) & 0x1f;
			acc += Integer.rotateLeft(h2, shift) - (acc >>> (h1 & 0x1f));
			for (int j = 2; j >= 0; j -= 1)
				if (((h2 | h1) ^ h2 & 0x217) > acc) {
					h1 -= Integer.rotateLeft(acc, seed & 0x1f);
				} else
					h1 += Integer.rotateRight(h2, h1 & 0x1f) - ((acc | j) ^ acc & 0x25d);
			int h3 = h2 + (Integer.rotateRight(h2, h2 & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f));
			int h4 = h3 + (Integer.rotateLeft(acc, shift) - (acc << (h3 & 0x1f)));
			h1 ^= Integer.rotateRight(acc, shift) + (h4 + acc);
			h2 = h4 ^ Integer.rotateLeft(acc, h1 & 0x1f) - (h1 >> (h4 & 0x1f));
			out.append((char) (((Integer.rotateLeft(h1, 7) ^ acc ^ h2) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Scales each double by a factor of 1 to 128 over |h2| + 1. The branch on the value's low 32
	 * bits and the two-round loop update acc, h1 and h2, which carry across elements.
	 */
	public double[] mapDoubles(double[] arr) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531661920;
		int h2 = revBytes ^ 0x1fb08460;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int lo32 = (int) Double.doubleToLongBits(arr[i]);
			int cur = seed;
			int h3 = acc + (acc ^ cur ^ ((acc | h1) ^ acc & 0x9b));
			// h1 - h1 is 0, so this branch runs exactly when the low 32 bits of the double's bit
			// pattern are zero, as for 1.0, 0.5 or 2.0.
			if (h1 - h1 == lo32) {
				int t = h2 ^ (cur ^ h3);
				h2 = t + (t << (h3 & 0x1f));
			} else {
				h1 ^= Integer.highestOneBit(h1) ^ h1 ^ (h1 + h2) * 643;
			}
			acc = h3 + h1 * h2;
			for (int j = 0; j < 2; j++) {
				if (h2 + h1 < j) {
					acc += h2 + lo32;
				} else {
					h2 -= h1 + h1;
				}
			}
			int h4 = (acc | lo32) ^ acc & 0x12a;
			int h5 = h4 ^ (Integer.rotateLeft(acc, h4 & 0x1f) ^ (Integer.reverse(acc) ^ h4));
			h2 = h5 + (Integer.reverse(h5) ^ h1);
			out[i] = arr[i] * (((Integer.rotateLeft(h1, 17) + h2 ^ acc) & 0x7f) + 1.0)
					/ (Math.abs((double) h2) + 1.0);
		}
		return out;
	}

	/**
	 * Histogram over five buckets for the first 64 chars, read backwards. Each char is xored into
	 * h1, and a bucket from 0 to 4 receives 1 to 4 per char, so the totals add up to between n and
	 * 4n.
	 */
	public int[] bucketCharHist(String s) {
		int rev = Integer.reverse(seed);
		int h1 = 531662671;
		int h2 = rev ^ 0x1fb0874f;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[5];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int shift = h2 & 0x1f;
			int h3 = h2 >>> shift;
			for (int j = 0; j < 4; j++) {
				if (Integer.rotateLeft(h2, j & 0x1f) < h3) {
					h3 -= Integer.rotateLeft(h3, seed & 0x1f) ^ (h3 + h1) * 453;
				} else
					h1 -= h2 << shift;
			}
			h2 -= h1 * h3;
			Integer.reverse(h2);
			for (int j = 0; j < 3; j++) {
				int t = h3 + h2;
				h3 ^= t ^ t * 673;
			}
			h1 ^= ch;
			counts[((Integer.rotateLeft(h1, 17) + h2 ^ h3) & 0x7fffffff) % 5] += (h2 & 3) + 1;
		}
		return counts;
	}

	/**
	 * Groups elements into at most 7 buckets, reading the array from last to first, and stores v ^
	 * h2 for each. Because the map is a TreeMap, the keys come out in ascending order 0 to 6,
	 * while each list keeps its insertion order.
	 */
	public Map<Integer, List<Integer>> groupTreeByMod7(int[] arr) {
		int acc = seed;
		int revBytes = Integer.reverseBytes(acc);
		int h1 = 531662346;
		int h2 = revBytes ^ 0x1fb0860a;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int v = arr[n - 1 - i];
			int h3 = h2 ^ h1 * acc;
			int shift = h3 & 0x1f;
			int h4 = h1 + (h3 - v) + ((acc | v) ^ acc & 0x20b) ^ Integer.rotateLeft(h3, shift) + acc * h3;
			h1 = h4 + ((h3 + h4) * 295 + (Integer.lowestOneBit(seed) ^ acc));
			if (acc - h1 > h3) {
				h2 = h3 + (h3 >> shift);
				h1 += (h2 + acc) * 751 + (Integer.highestOneBit(seed) ^ h1);
			} else {
				h2 = h3 + h1 + (acc + v);
			}
			int b = ((Integer.rotateLeft(h1, 17) - h2 ^ acc) & 0x7fffffff) % 7;
			List<Integer> bucket = groups.get(b);
			if (bucket == null) {
				bucket = new ArrayList<>();
				groups.put(b, bucket);
			}
			bucket.add(v ^ h2);
		}
		return groups;
	}

	/**
	 * Folds up to 32 longs into one packed long. The do-while runs three rounds of branch mixing
	 * per element before the folded value enters h1 through a multiply by h2.
	 */
	public long hashLongs(long[] arr) {
		int acc = seed;
		int bits = Integer.bitCount(acc);
		int h1 = 531662558;
		int h2 = bits ^ 0x1fb086de;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			long u = arr[i];
			// Folds the high half into the low half. For u = 0x0000000100000002 the result is 1 ^
			// 2 = 3, so longs whose two halves xor to the same value contribute equally.
			int u32 = (int) (u ^ (u >>> 32));
			int k = 3;
			do {
				if (acc + h2 < h1)
					acc ^= h1 * acc;
				else
					h2 -= h1 - acc + (h1 - seed);
			} while (--k > 0);
			h1 -= (Integer.reverse(seed) ^ acc) - h2 * u32;
			int cur = seed;
			int t = (acc ^ h2 + cur + (u32 + acc) * 217) + (h1 + h2);
			acc = t + (t - t - (h1 >> (cur & 0x1f)));
		}
		return (long) (Integer.rotateLeft(h1, 18) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
	}

	/**
	 * Encodes the first 64 chars in reverse order into printable chars 32 to 95. Each char enters
	 * h1 through (ch + h2) * 869, and acc carries into the next step.
	 */
	public String encodeReverse(String s) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int h1 = 531662038;
		int h2 = rev ^ 0x1fb084d6;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int h3;
			if (((h1 | h1) ^ h1 & 0x3db) > 15) {
				h3 = acc - ((seed | h2) ^ h2 & 0x51);
				Integer.reverseBytes(h2);
			} else {
				h3 = (acc + h1) * 771 ^ (Integer.lowestOneBit(seed) ^ h1);
			}
			int h4 = h3 - (h3 ^ h3);
			int h5 = (ch + h2) * 869;
			h1 = Integer.highestOneBit(h4) ^ h4 ^ h5;
			acc = h4 + (h2 - h1);
			out.append((char) (((Integer.rotateLeft(h1, 20) - h2 ^ acc) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Mixes x with seed through a comparison branch that sets b and d, then applies one of four
	 * final adjustments chosen by the low two bits of f shifted by seed. When seed's low five bits
	 * are 2 or more, the shifted value has zero low bits, so only case 0 runs.
	 */
	public int mixIntAlt(int x) {
		int salted = x ^ this.seed;
		Integer.bitCount(salted);
		Integer.rotateLeft(salted, 1);
		int b = 531662369;
		int c = Integer.rotateRight(531662369, 1);
		int d;
		if ((this.seed ^ c) >= x) {
			b = 531662369 + ((c >>> (c & 0x1f)) + (salted ^ x));
			d = c - (c * salted - (salted - x));
		} else {
			d = c ^ Integer.bitCount(x);
		}
		int e = d + (d + salted);
		int f = salted - ((e | x) ^ e & 0xe4) + ((e + b) * 251 + (b ^ x));
		int cur = this.seed;
		switch (f << (cur & 0x1f) & 3) {
		case 0:
			b = (f >>> (cur & 0x1f)) + Integer.rotateLeft(f, f & 0x1f);
			break;
		case 1:
			e ^= (e | e) ^ e & 0x2a;
			break;
		case 2:
			f ^= f - x;
			break;
		default:
			f -= f >> (cur & 0x1f);
		}
		return Integer.rotateLeft(b, 10) - e ^ f;
	}

	/**
	 * Maps each int to a mixed int through the registers t1 and t2, which carry between elements,
	 * so output i depends on all earlier inputs. rotK is t2 rotated by seed, recomputed per
	 * element.
	 */
	public int[] transformInts(int[] arr) {
		int rev = Integer.reverse(seed);
		int t2 = 531661954;
		int t1 = rev ^ 0x1fb08482;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int y = arr[i];
			int rotK = Integer.rotateRight(t2, seed & 0x1f);
			int h = t1 + t2 + y * rotK;
			for (int j = 0; j < 3; j++) {
				if ((t2 + t2) * 53 < 21) {
					h -= (Integer.reverse(h) ^ h) - Integer.rotateLeft(h, h & 0x1f);
				} else {
					t2 -= ((h | j) ^ h & 0x155) + Integer.rotateLeft(t2, rotK & 0x1f);
				}
			}
			Integer.rotateLeft(rotK, h & 0x1f);
			Integer.lowestOneBit(seed);
			for (int j = 0; j < 3; j++) {
				t2 = (h + h) * 757 ^ (seed ^ rotK);
			}
			t1 = h + h * rotK;
			out[i] = Integer.rotateLeft(t2, 25) - t1 ^ rotK;
		}
		return out;
	}

	/**
	 * Hashes up to 16 by 16 cells, reading each row right to left. t * v & 3 picks one of four
	 * updates per cell, and the final packing puts the mixed high word above the raw bits of t.
	 */
	public long hashMatrixAlt(int[][] grid) {
		int acc = seed;
		int rev = Integer.reverse(acc);
		int t = 531661835;
		int h9 = rev ^ 0x1fb0840b;
		int n2 = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < n2; i++) {
			int[] row = grid[i];
			if (row == null) {
				continue;
			}
			int m = Math.min(row.length, 16);
			for (int j = 0; j < m; j++) {
				int v = grid[i][m - 1 - j];
				switch (t * v & 3) {
				case 0:
					h9 ^= acc - seed;
					break;
				case 1:
					acc -= Integer.rotateLeft(acc, acc & 0x1f);
					break;
				case 2:
					t += Integer.rotateLeft(acc, seed & 0x1f) + (acc + acc) * 705;
					break;
				default:
					t ^= t * t;
				}
				int h8 = acc - (acc * v + (t << (acc & 0x1f)));
				for (int k = 0; k < 1; k++) {
					t -= Integer.rotateLeft(h9, h8 & 0x1f) + (Integer.reverseBytes(t) ^ t);
					h8 += (seed ^ h9) + (h9 << (k & 0x1f));
				}
				acc = Integer.rotateLeft(h9, v & 0x1f) - ((seed | t) ^ t & 0x282);
				h9 = ((t | v) ^ t & 0x375) - h9 * acc;
				t -= (v + t) * 803 - (Integer.reverseBytes(t) ^ h9);
			}
		}
		return (long) (Integer.rotateLeft(t, 6) + h9 ^ acc) << 32 ^ t & 0xffffffffL;
	}

	/**
	 * Mixes x through fixed constants and seed. The branch depends only on seed and chooses how g
	 * and b are formed before the final xor with rotated b and e.
	 */
	public int mixShift(int x) {
		int xm = x ^ seed;
		int h = Integer.reverseBytes(xm);
		int b = 531662439;
		int d = xm ^ 531662439 * x;
		int e = (h ^ 0x1fb08667) + (531662439 >> (d & 0x1f) ^ Integer.rotateLeft(531662439, seed & 0x1f));
		int f = d + ((e >> 7) - ((d | d) ^ d & 0x24a));
		for (int i = 0; i < 2; i++)
			e = (e ^ 0x1fb08667) - (531662439 + f);
		int cur = seed;
		int g;
		// The shift amount is seed's low five bits, so for a given seed the same branch is always
		// taken, whatever x is.
		if (531662439 << (cur & 0x1f) < 531662439) {
			g = (f >> (cur & 0x1f)) + Integer.rotateLeft(f, cur & 0x1f);
			b = (531662439 + g) * 983 - (Integer.lowestOneBit(e) ^ e);
		} else {
			g = (e >>> (x & 0x1f)) + Integer.rotateLeft(f, 7) + f;
		}
		return g ^ Integer.rotateLeft(b, 16) ^ e;
	}

	/**
	 * Produces running sums of packed words, so out[i] is the 64-bit wrapping sum for elements 0
	 * through i. b is rotated by seed each step, and each input's low five bits set the arithmetic
	 * right shift applied to t before it is added to a.
	 */
	public long[] prefixLongs(int[] arr) {
		int a = seed;
		Integer.reverseBytes(a);
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		long[] out = new long[n];
		int b = 531662737;
		long out0 = 0L;
		for (int i = 0; i < n; i++) {
			int key = arr[i];
			int rotB = Integer.rotateLeft(b, seed & 0x1f);
			int shift = rotB & 0x1f;
			int rotA = Integer.rotateLeft(a, shift);
			b = rotB - (rotB << shift);
			int t = ((a | b) ^ a & 0x96) - ((rotA | rotA) ^ rotA & 0x1b8) ^ rotA;
			for (int j = 0; j < 3; j++) {
				a += t >> (key & 0x1f);
				t = Integer.rotateLeft(t, seed & 0x1f);
			}
			// Addition wraps silently on long overflow, so the prefix values are modulo 2^64.
			out0 += (long) (Integer.rotateLeft(b, 19) + t ^ a) << 32 ^ b & 0xffffffffL;
			out[i] = out0;
		}
		return out;
	}

	/**
	 * Hashes a grid row by row, left to right. For each cell, a and t are updated before the value
	 * enters h2 through a multiply by 251, and null rows are skipped.
	 */
	public long hashNested(int[][] grid) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int h2 = 531662321;
		int t = bits ^ 0x1fb085f1;
		int n2 = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < n2; i++) {
			int[] row = grid[i];
			if (row == null) {
				continue;
			}
			int m = Math.min(row.length, 16);
			for (int j = 0; j < m; j++) {
				int v = grid[i][j];
				for (int k = 1; k > 0; k -= 1) {
					a ^= t - h2 - (Integer.lowestOneBit(seed) ^ a);
					t ^= (Integer.lowestOneBit(seed) ^ t)
							- (t >>> (seed & 0x1f));
				}
				int h3 = h2 - (Integer.rotateLeft(h2, seed & 0x1f)
						^ Integer.rotateRight(t, a & 0x1f));
				int h4 = t - (h3 + a);
				h2 = h3 - ((h4 + v) * 251 ^ ((h3 | v) ^ h3 & 0x5e));
				t = h4 ^ (v ^ h4);
			}
		}
		return (long) (Integer.rotateLeft(h2, 30) + t ^ a) << 32 ^ h2 & 0xffffffffL;
	}

	/**
	 * Counting map keyed by trimmed text plus a hex tag from 0 to 1f, where the tag comes from
	 * registers a, b and h5 that advance the same way for every element. The LinkedHashMap keeps
	 * first-seen key order.
	 */
	public Map<String, Integer> tallyStrings(String[] arr) {
		int a = seed;
		int revBytes = Integer.reverseBytes(a);
		int h5 = 531661990;
		int b = revBytes ^ 0x1fb084a6;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			if (s != null) {
				s.hashCode();
			}
			for (int j = 0; j < 1; j++) {
				if ((Integer.lowestOneBit(j) ^ a) < h5) {
					b = b & 0x2bc ^ (b | a);
				} else {
					b ^= ((h5 | a) ^ h5 & 0x1d6) + (Integer.reverseBytes(h5) ^ a);
				}
			}
			for (int j = 0; j < 4; j++) {
				h5 ^= h5 * b;
				a += h5 << (j & 0x1f);
			}
			int shift = b & 0x1f;
			int t = a ^ (b >>> shift) + (b + a);
			a = t ^ t << (h5 & 0x1f);
			b += b >> shift;
			String s1 = arr[i];
			String s2 = "";
			if (s1 != null) {
				s2 = s1.trim();
			}
			int h3 = Integer.rotateLeft(h5, 27);
			int hex31 = h3 ^ a ^ b;
			String key = s2 + Integer.toHexString(hex31 & 0x1F);
			Integer prev = counts.get(key);
			int next = ((prev == null) ? 1 : prev + 1);
			counts.put(key, next);
		}
		return counts;
	}

	/**
	 * Combines x, y and seed into one int. Since h4 ^ h4 is 0, the return value equals the rotated
	 * expression minus b.
	 */
	public int combineInts(int x, int y) {
		int h4 = y ^ x ^ seed;
		int a = Integer.bitCount(h4);
		int b = a ^ 0x1fb08514;
		int t;
		if ((Integer.highestOneBit(531662100) ^ 0x1fb08514) >= 29) {
			h4 = (b >> (x & 0x1f)) + a;
			t = h4 - b - (h4 - 531662100);
		} else {
			t = 1063324200 + x;
		}
		return h4 ^ h4 ^ Integer.rotateLeft((t ^ (t << (t & 0x1f)) - (Integer.highestOneBit(x) ^ h4))
				- (x * b + (seed + b) * 503), 19) - b;
	}

	/**
	 * Emits one packed long per step, running len steps with y counting down from len - 1 to 0.
	 * The registers a, h4 and xm carry over, so entry i depends on every step before it.
	 */
	public List<Long> expandLongs(int x) {
		int xm = x ^ this.seed;
		int rev = Integer.reverse(xm);
		int a = 531661948;
		int h4 = rev ^ 0x1fb0847c;
		List<Long> result = new ArrayList<>();
		// Clamps x to the range 0 to 64: x = 100 gives 64, x = -5 gives 0 (an empty list), and x =
		// 10 gives 10 entries.
		int len = 64 < x ? 64 : 0 > x ? 0 : x;
		for (int i = 0; i < len; i++) {
			int y = len - 1 - i;
			for (int k = 0; k < 3; k++) {
				a += (a + y) * 645;
				h4 ^= (Integer.lowestOneBit(h4) ^ a) - (Integer.lowestOneBit(xm) ^ xm);
			}
			int u = xm + (a ^ xm);
			xm = u - (a + u);
			int t = 4;
			do {
				int cur = this.seed;
				if (((a | cur) ^ a & 0x151) >= t) {
					xm -= (cur | xm) ^ xm & 0x2c1;
				} else {
					a += cur ^ a;
				}
			} while (--t > 0);
			h4 += h4 >>> (a & 0x1f) ^ xm * a;
			result.add(Long.valueOf((long) (Integer.rotateLeft(a, 17) - h4 ^ xm) << 32 ^ a & 0xffffffffL));
		}
		return result;
	}

	/**
	 * Splits the first 64 chars read backwards, so joining the tokens yields the reversed prefix.
	 * The variable saved begins as seed but is overwritten on every char as part of the mixing
	 * state.
	 */
	public List<String> chunkWords(String s) {
		int saved = seed;
		int bits = Integer.bitCount(saved);
		int acc = 531662689;
		int b = bits ^ 0x1fb08761;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder curr = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			b ^= b - saved + saved * ch;
			int h = acc - Integer.rotateLeft(acc, b & 0x1f);
			acc = h + (seed + h - (h + b) * 761);
			saved = (acc + acc) * 115 + ((b | ch) ^ b & 0x56);
			for (int k = 1; k > 0; k--) {
				int t = b - (saved + b);
				b = t + (acc + t - ((seed | t) ^ t & 0x2b8));
			}
			curr.append(ch);
			if (((Integer.rotateLeft(acc, 5) ^ saved ^ b) & 3) == 0) {
				out.add(curr.toString());
				curr = new StringBuilder();
			}
		}
		if (curr.length() > 0)
			out.add(curr.toString());
		return out;
	}

	/**
	 * Emits up to 64 packed longs, with len clamped from x as in expandLongs and key counting
	 * down. In the first branch, + binds tighter than >>, so the whole sum is shifted right by
	 * h9's low five bits.
	 */
	public List<Long> expandLongsAlt(int x) {
		int h4 = seed ^ x;
		int bits = Integer.bitCount(h4);
		int acc = 531662285;
		int h9 = bits ^ 0x1fb085cd;
		List<Long> result = new ArrayList<>();
		int len = 64 < x ? 64 : 0 > x ? 0 : x;
		for (int i = 0; i < len; i++) {
			int key = len - 1 - i;
			int shift = h4 & 0x1f;
			if (Integer.rotateLeft(h9, shift) == h4) {
				acc = h9 + h9 + acc * key >> (h9 & 0x1f);
			} else {
				acc += h9 ^ acc;
			}
			int temp = (h9 << shift) - (h4 + h4);
			int h7 = h4 + (temp * key ^ h4 * temp) + (acc - key);
			int keyShift = key & 0x1f;
			h9 = temp + (h7 >>> keyShift);
			h4 = h7 + (h9 << (h7 & 0x1f));
			switch (((acc | h9) ^ acc & 0x19e) & 3) {
			case 0:
				acc -= (key ^ h9) - Integer.rotateRight(h9, keyShift);
				break;
			case 1:
				h9 = h4 - acc - (Integer.highestOneBit(this.seed) ^ acc);
				break;
			case 2:
				h4 ^= h4 * h4 + Integer.rotateRight(h9, keyShift);
				break;
			default:
				h9 = Integer.lowestOneBit(acc) ^ acc;
			}
			result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - h9 ^ h4) << 32 ^ acc & 0xffffffffL));
		}
		return result;
	}
}
