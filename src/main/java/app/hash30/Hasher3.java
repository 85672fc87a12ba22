/*
 * Turns numbers, strings, byte arrays, double arrays and string maps into derived values by
 * running them through chains of shifts, rotations, XORs and wrapping int multiplications that
 * start from the mutable seed field and fixed constants. Each public method stands alone: it
 * builds its own local state, walks its input (a few walk from the end backwards), and carries
 * that state from one element to the next, so any element's output depends on every element
 * processed before it. Arrays are cut to their first 32 elements and strings to their first 64
 * characters, and a null array, string or map is treated as empty. No method writes seed or salt,
 * so calls may come in any order and repeat with the same results while seed is unchanged.
 */
package app.hash30;

import app.hash141.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher3 {

	public final long salt;
	/**
	 * Public and mutable. Every method starts from it, and most re-read it inside their loops, so
	 * changing it between calls changes every output, and a change made during a call mixes old
	 * and new values into one result.
	 */
	public int seed = 558972;

	public Hasher3() {
		salt = 801273994L;
	}

	/**
	 * Passes input through a fresh HashMixer12 instance and then folds the result together with
	 * seed using fixed-width int arithmetic. Any overflow wraps without error, and the result
	 * depends only on input, seed and the mixer's output.
	 */
	public int scramble(int input) {
		int h1 = new HashMixer12().mixIntValue(input) ^ this.seed;
		int h2 = (Integer.reverseBytes(h1) ^ 0x2fc27920) + h1;
		int s = this.seed;
		int h3 = 0x2fc27920 ^ (s ^ h1);
		int h4 = h3 ^ h1;
		int h5 = h2 - (0x2fc27920 ^ s) - (h1 * h3 ^ h4);
		int h6 = h3 ^ h4 + (Integer.bitCount(h3) ^ h1);
		for (int round = 0; round < 4; round++) {
			h1 ^= Integer.lowestOneBit(h5) ^ h5;
		}
		return h1 ^ Integer.rotateLeft(h6 - (Integer.lowestOneBit(h5) ^ h1), 3) ^ h5;
	}

	/**
	 * Returns the index of the last element, among at most the first 32, at which the running
	 * mixed state equals key, or -1 when none matches or arr is null or empty. arr[i] is never
	 * compared with key directly: v only sets a rotation distance in the first branch, so a
	 * position matches only through the evolving state.
	 */
	public int lastMatchIndex(int[] arr, int key) {
		int k = seed ^ key;
		int reversed = Integer.reverseBytes(k);
		int h2 = 801274054;
		int h = reversed ^ 0x2fc278c6;
		// Caps the scan at 32 elements so each call does bounded work. A null arr gives limit 0
		// and skips the loop.
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		int r = -1;
		for (int i = 0; i < limit; i++) {
			int v = arr[i];
			int mixed = Integer.reverse(seed) ^ h;
			int shift = h2 & 0x1f;
			h ^= mixed - Integer.rotateRight(h, shift);
			k -= k >>> (h & 0x1f);
			// The comparison is signed, so any negative seed ^ h takes this branch.
			if ((seed ^ h) < 15) {
				k ^= Integer.rotateRight(k, v & 0x1f);
				h -= h2 + h - (h - k);
			} else {
				h2 -= Integer.rotateRight(h, shift);
			}
			h2 = h2 ^ h2 ^ seed + h2;
			if ((Integer.rotateLeft(h2, 3) + h ^ k) == key) {
				// There is no break, so later matches replace earlier ones. If positions 3 and 7
				// both match, 7 is returned.
				r = i;
			}
		}
		return r;
	}

	/**
	 * Spreads the first 64 characters of s over 11 buckets, visiting them from the last character
	 * back to the first. Each character adds a weight of 1 to 4 to one bucket, so the counts sum
	 * to between y and 4*y; a 3-character string adds a total of 3 to 12. A null or empty s gives
	 * eleven zeros.
	 */
	public int[] bucketCounts(String s) {
		int h1 = this.seed;
		int reversed = Integer.reverseBytes(h1);
		int h2 = 801274490;
		int h3 = reversed ^ 0x2fc27a7a;
		if (s == null) {
			s = "";
		}
		int y = Math.min(s.length(), 64);
		// Eleven slots match the % 11 below, so every computed index lands in 0..10.
		int[] counts = new int[11];
		for (int i = 0; i < y; i++) {
			// walks the truncated prefix from its last character backwards
			char ch = s.charAt(y - 1 - i);
			if (h1 >> (ch & 0x1f) <= h1) {
				h2 = h2 ^ (Integer.reverseBytes(ch) ^ h1) + (h2 + h3) ^ h3 >> (this.seed & 0x1f);
			} else {
				h1 -= (h3 + h1) * 769 - (h2 + h2) * 425;
			}
			h3 = (h3 ^ h2 - ch) - (Integer.rotateLeft(h2, h2 & 0x1f) - (Integer.reverse(ch) ^ h1));
			h2 ^= this.seed * h2;
			int bits = 4;
			// Post-decrement runs the body four times, with bits seen as 4, 3, 2, 1.
			while (bits-- > 0) {
				h3 = h3 + (((h2 | h3) ^ h2 & 0x30a) + (h3 + h1)) ^ h2;
			}
			// Masking off the sign bit before % keeps the index non-negative. A mixed value of -5
			// becomes 2147483643, and 2147483643 % 11 = 8. The added weight, (h3 & 3) + 1, is
			// 1..4.
			counts[((Integer.rotateLeft(h2, 8) + h3 ^ h1) & 0x7fffffff) % 11] += (h3 & 3) + 1;
		}
		return counts;
	}

	/**
	 * Has the same contract as lastMatchIndex with a different mixing schedule: it returns the
	 * last index among the first 32 whose state matches key, or -1. The element v enters only
	 * through branches 2 and 3 and through h2.
	 */
	public int findIndex(int[] arr, int key) {
		int k = seed ^ key;
		int reversed = Integer.reverseBytes(k);
		int h2 = 801274960;
		int h = reversed ^ 0x2fc27c50;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		int r = -1;
		for (int i = 0; i < limit; i++) {
			int v = arr[i];
			k += h2 * h2 - (k + h2);
			// The low two bits of (k + h) * 767 choose the update. 0 uses the additive mix, 1
			// squares h, and 2 or 3 add v to h2.
			int branch = (k + h) * 767 & 3;
			int mixed;
			if (branch != 0) {
				mixed = h ^ (branch != 1 ? h2 + v : h * h);
			} else {
				mixed = h + (seed + h + (h2 + k));
			}
			h = mixed ^ (mixed ^ k);
			h2 = ((k | v) ^ k & 0x36) - (h + h);
			if ((Integer.rotateLeft(h2, 28) + h ^ k) == key) {
				r = i;
			}
		}
		return r;
	}

	/**
	 * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix,
	 * with the value converted by String.valueOf, so a null key or value becomes "null". The
	 * suffix comes from the key's hashCode and from h1 and h2, which carry over between entries,
	 * so the same key can get a different suffix depending on the entries iterated before it. A
	 * null map gives an empty map, and a null prefix counts as empty.
	 */
	public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
		int h1 = this.seed;
		Integer.reverseBytes(h1);
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		String p = prefix == null ? "" : prefix;
		int h2 = 801274369;
		for (Map.Entry<String, String> e : map.entrySet()) {
			String s = String.valueOf(e.getKey());
			int hash = s.hashCode();
			int h3 = (h1 + h1) * 981;
			int current = this.seed;
			h2 -= h1 ^ current;
			if (h1 + h2 >= h3) {
				int t = h1 ^ (current ^ h3);
				h1 = t - t;
			} else {
				h3 ^= Integer.rotateRight(h3, current & 0x1f) - (h2 << (h2 & 0x1f));
			}
			int h4 = h3 + (h2 ^ hash) ^ h2 >> (hash & 0x1f);
			h1 = h1 & 0x27b ^ (this.seed | h1) ^ (hash + h4) * 771;
			// toHexString prints the int as unsigned lowercase hex without leading zeros, giving 1
			// to 8 characters. For example, -1 gives ffffffff.
			String hx = Integer.toHexString(Integer.rotateLeft(h2, 10) - h4 ^ h1);
			// If two entries build the same key, put replaces the earlier value and the later
			// entry wins.
			out.put(p + s + hx, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Counts how many of the first 32 strings produce each label. A label is the trimmed string
	 * followed by the hex form of a 5-bit mixed value. A null element counts as the empty string
	 * and contributes 0 as its hash. The LinkedHashMap keeps labels in the order they were first
	 * produced, and a null array gives an empty map.
	 */
	public Map<String, Integer> countHashes(String[] arr) {
		int h1 = this.seed;
		int bits = Integer.bitCount(h1);
		int h2 = 801274007;
		int h3 = bits ^ 0x2fc27897;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < limit; i++) {
			String s = arr[i];
			int c = s == null ? 0 : s.hashCode();
			int t = h2 + (h2 + h1) - (h3 + c);
			h2 = t + (((h3 | h3) ^ h3 & 0x38c) - Integer.rotateRight(h3, t & 0x1f));
			if (h2 >= 12) {
				int u = this.seed + h1;
				h1 -= Integer.rotateRight(h2, c & 0x1f) ^ u;
			} else {
				h3 ^= Integer.rotateLeft(h2, 0);
			}
			// The & 0x1f limits the suffix to 0..31, which prints as "0" through "1f". Two
			// elements that trim to the same text share a label only when their suffixes also
			// agree.
			String str = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h2, 18) - h3 ^ h1) & 0x1f);
			Integer prev = out.get(str);
			// The first sighting of a label stores 1, and each repeat stores prev + 1.
			out.put(str, prev == null ? 1 : prev + 1);
		}
		return out;
	}

	/**
	 * Returns one running total per element for the first 32 elements. Each step packs two mixed
	 * ints into a long and subtracts it from the total, and out[i] holds the total after element
	 * i. Subtraction wraps on overflow instead of failing, and a null or empty arr gives an empty
	 * array.
	 */
	public long[] cumulativeLongs(int[] arr) {
		int h1 = this.seed;
		int bits = Integer.bitCount(h1);
		int h2 = 801274037;
		int h3 = bits ^ 0x2fc278b5;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		long[] out = new long[limit];
		long sum = 0;
		for (int i = 0; i < limit; i++) {
			int v = arr[i];
			int shift = h3 & 0x1f;
			int h4 = h1 - ((h3 | h2) ^ h3 & 0x1f9) + (h2 - h3 + (h3 >> shift));
			h2 = (h2 ^ Integer.reverse(this.seed)) - ((Integer.highestOneBit(v) ^ h3) - (Integer.bitCount(this.seed) ^ h3));
			int h5 = (h3 + v) * 131 + Integer.rotateRight(h4, shift);
			h1 = h2 >> (h4 & 0x1f);
			h3 = h5 ^ h5 >> (this.seed & 0x1f);
			// Shift binds before ^, and & binds before ^, so this is (hi << 32) ^ (h2 &
			// 0xffffffffL). The mask stops h2's sign extension from filling the upper half: h2 =
			// -1 contributes only 0xffffffff in the low 32 bits.
			sum -= (long) (Integer.rotateLeft(h2, 11) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
			out[i] = sum;
		}
		return out;
	}

	/**
	 * Produces one output byte per input byte for at most 32 bytes, driven by key and seed. The
	 * input byte only sets a shift distance inside h4. Because h1 and h2 carry between bytes, each
	 * output byte depends on all earlier input.
	 */
	public byte[] scrambleBytes(byte[] input, int key) {
		int h1 = key ^ this.seed;
		int reversed = Integer.reverseBytes(h1);
		int h2 = 801274209;
		int h3 = reversed ^ 0x2fc27961;
		int limit = input == null ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[limit];
		for (int i = 0; i < limit; i++) {
			// A negative byte is sign-extended before the mask, so -1 gives a shift distance of
			// 31. Every distance stays in 0..31.
			int h4 = h2 - (((h1 | h2) ^ h1 & 0x25d) - (h1 >>> (input[i] & 0x1f)));
			int h5 = (h4 ^ h4 * h4 + (Integer.highestOneBit(h4) ^ h3)) - (Integer.rotateLeft(h3, h3 & 0x1f) - h1 * h3);
			int j = 2;
			while (j-- > 0)
				;
			int current = this.seed;
			h2 = h5 - current;
			h1 = h2 >> (current & 0x1f) ^ (h3 ^ h2);
			// The cast keeps only the low 8 bits, wrapping into -128..127.
			out[i] = (byte) (Integer.rotateLeft(h2, 1) - h3 ^ h1);
		}
		return out;
	}

	/**
	 * Mixes a, b and seed into several ints, then runs Euclid's algorithm on two values built from
	 * |a| and |b| plus low bytes of the mix. It returns their greatest common divisor XORed with a
	 * further mix.
	 */
	public long mixPair(int a, int b) {
		int x = a ^ b ^ seed;
		int reversed = Integer.reverseBytes(x);
		int h1 = 801274871;
		int h2 = x + a + ((reversed ^ 0x2fc27bf7) + x);
		int h3 = x + (801274871 - x ^ h2 - seed);
		int zero = h3 ^ h3;
		if (zero > 801274871) {
			h2 += (h3 + h3) * 103 ^ h3 - 801274871;
		} else {
			h1 = 801274871 - zero;
		}
		int h4 = h1 - (h3 + h3);
		int h5 = Integer.rotateRight(h2, h2 & 0x1f) ^ h2;
		int branch = (Integer.highestOneBit(h5) ^ h3) & 3;
		if (branch != 0) {
			if (branch != 1) {
				h4 = ((h3 | h3) ^ h3 & 0xd5) - (h4 & 0x243 ^ (h4 | h5));
			} else {
				h5 -= Integer.reverseBytes(h3) ^ h4;
			}
		} else {
			h4 ^= h3 + h4;
		}
		int h6 = h4 + (h5 + a) * 779;
		// Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive, at 2147483648.
		// The added byte is 0..255 and the + 1 makes lv at least 1, so lv lies in |a| + 1 .. |a| +
		// 256, and the same holds for rv.
		long lv = Math.abs((long) a) + (h3 & 0xff) + 1L;
		long rv = Math.abs((long) b) + (h6 & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			long tmp = lv;
			lv = rv;
			// When the divisor reaches zero, tmp holds the gcd. For lv = 12 and rv = 18, the pair
			// goes (18, 12), then (12, 6), then (6, 0), and 6 is XORed with the mix.
			if (lv == 0L) {
				return tmp ^ (h3 ^ Integer.rotateLeft(h6, 23) ^ h5);
			}
			rv = tmp % lv;
		}
	}

	/**
	 * Works like cumulativeLongs but adds each packed long, so out[i] is the wrapping sum of the
	 * first i + 1 packed values. The low two bits of (h1 + h4) * 315 pick one of four updates, and
	 * v enters through branches 2 and 3 and through h2.
	 */
	public long[] prefixSums(int[] arr) {
		int h1 = seed;
		int bits = Integer.bitCount(h1);
		int h2 = 801274178;
		int h3 = bits ^ 0x2fc27942;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		long[] out = new long[limit];
		long sum = 0;
		for (int i = 0; i < limit; i++) {
			int v = arr[i];
			h1 *= h3;
			int h4 = h2 + ((h1 + h1) * 123 - (h3 + h2));
			int branch = (h1 + h4) * 315 & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						h1 = h1 ^ v ^ (Integer.highestOneBit(h3) ^ h3);
					} else {
						h3 -= Integer.rotateLeft(h4, h3 & 0x1f) + h1 * v;
					}
				} else {
					h3 -= h3 * h3 - (Integer.reverseBytes(this.seed) ^ h3);
				}
			} else {
				h1 -= Integer.rotateLeft(h1, h1 & 0x1f);
			}
			h2 = h4 ^ h4 - v;
			for (int j = 0; j < 3; j++) {
				h1 ^= Integer.rotateLeft(h2, h1 & 0x1f);
			}
			h3 += ((this.seed | h3) ^ h3 & 0x11c) - (h2 ^ h1);
			sum += (long) (Integer.rotateLeft(h2, 20) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
			out[i] = sum;
		}
		return out;
	}

	/**
	 * Has the same shape as mixPair with a different mix. It returns gcd(|a| + low byte of h2 + 1,
	 * |b| + low byte of h5 + 1) XORed with a final combination of h5, h3 and h2.
	 */
	public long pairHash(int a, int b) {
		int t = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x2fc27b91;
		int h2 = (t + 801274769) * 513 - (801274769 >>> (t & 0x1f));
		int shift = h2 & 0x1f;
		int rotated = Integer.rotateRight(t + (t + t), shift);
		int current = this.seed;
		int h3 = rotated + current + (rotated ^ a) + Integer.rotateLeft(801274769, current & 0x1f);
		int h4 = 801274769 >>> (h3 & 0x1f) ^ 0x2fc27b91 ^ ((h3 | a) ^ h3 & 0x223);
		int h5;
		// The comparison is between signed ints, so the branch depends on where the sign bit lands
		// after the rotation.
		if (Integer.rotateLeft(h3, shift) > h3) {
			int d = h4 - (h4 + a);
			h5 = d - (h2 ^ h2 ^ Integer.rotateRight(h3, d & 0x1f));
		} else {
			h5 = h4 ^ (h4 ^ h3);
		}
		long lv = Math.abs((long) a) + (h2 & 0xff) + 1L;
		long rv = Math.abs((long) b) + (h5 & 0xff) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			long tmp = lv;
			lv = rv;
			if (lv == 0L) {
				return tmp ^ (Integer.rotateLeft(h5, 12) + h3 ^ h2);
			}
			rv = tmp % lv;
		}
	}

	/**
	 * Folds the first 64 characters of s into one int, starting from key ^ seed. A null or empty s
	 * returns the combination of the start values alone. Each character enters h2 multiplied by
	 * h1, and h1 is then stepped from h2, so character order affects the result.
	 */
	public int hashString(String s, int key) {
		int h1 = key ^ seed;
		int reversed = Integer.reverse(h1);
		int h2 = 801274544;
		int h3 = reversed ^ 0x2fc27ab0;
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		for (int i = 0; i < limit; i++) {
			char ch = s.charAt(i);
			for (int j = 0; j < 4; j++) {
				Integer.reverse(h2);
			}
			h3 = h1 ^ h1;
			h2 -= (Integer.reverseBytes(h3) ^ h2) - ch * h1;
			h1 -= (h2 + h2) * 589 + Integer.rotateRight(h2, h2 & 0x1f);
		}
		return Integer.rotateLeft(h2, 13) + h3 ^ h1;
	}

	/**
	 * Scales each of the first 32 doubles by (m + 1) / (|h3| + 1), where m is a 7-bit mixed value.
	 * The numerator is 1..128 and the denominator is at least 1, so both are positive. The sign of
	 * d[i] is therefore kept: zero stays zero, NaN stays NaN, and infinities stay infinite.
	 */
	public double[] scaleDoubles(double[] d) {
		int h1 = seed;
		int bits = Integer.bitCount(h1);
		int h2 = 801274625;
		int h3 = bits ^ 0x2fc27b01;
		int limit = d == null ? 0 : Math.min(d.length, 32);
		double[] out = new double[limit];
		for (int i = 0; i < limit; i++) {
			// The int cast keeps the low 32 bits of the IEEE 754 bit pattern. For 1.0, whose
			// pattern is 0x3ff0000000000000, this gives 0.
			int low = (int) Double.doubleToLongBits(d[i]);
			int h4;
			if (h1 * h1 <= h1) {
				int rotated = Integer.rotateRight(h2, this.seed & 0x1f);
				h4 = h2 & 0xb ^ (this.seed | h2) ^ rotated;
				h1 ^= h4 - h3;
			} else {
				h4 = ((h3 | low) ^ h3 & 0x385) + (h1 - low);
			}
			// j runs 1 then 0, so there are two rounds.
			for (int j = 1; j >= 0; j--) {
				if (((h3 | j) ^ h3 & 0x339) >= 14) {
					h3 ^= Integer.rotateRight(h3, h1 & 0x1f);
				} else {
					h3 = (h3 ^ h3) + h4 * j;
				}
			}
			int doubled = h1 + h1;
			int h5 = h3 + ((this.seed + h1) * 233 ^ doubled);
			int h6 = h4 - (doubled ^ h5 >>> (h5 & 0x1f));
			h3 = h5 + ((Integer.lowestOneBit(h6) ^ h1) + h5 * h5);
			h2 = h6 ^ (low + h1) * 181;
			// h3 is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
			// instead of staying negative.
			out[i] = d[i] * (((Integer.rotateLeft(h2, 5) + h3 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
		}
		return out;
	}

	/**
	 * Reduces the first 32 longs to one long. Each value is folded to an int by XORing its high
	 * half into its low half. The final result has its upper 32 bits from the mix and its lower 32
	 * bits from h1. A null or empty array returns the packing of the seed-derived start values.
	 */
	public long foldLongs(long[] arr) {
		int h3 = seed;
		int bits = Integer.bitCount(h3);
		int h1 = 801274207;
		int h2 = bits ^ 0x2fc2795f;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < limit; i++) {
			long v = arr[i];
			// For example, v = 0x0000000100000002 XOR v >>> 32 is 0x0000000100000003, and the cast
			// keeps 3.
			int folded = (int) (v ^ v >>> 32);
			int x = h3 + (Integer.rotateRight(h2, h3 & 0x1f) - h3 * h3);
			h1 += x * x;
			for (int j = 0; j < 4; j++) {
				int current = this.seed;
				x = x ^ (h2 * folded ^ (h1 + current) * 689) ^ (h2 + current) * 63 - current * h2;
			}
			h3 = x - (x << (this.seed & 0x1f));
		}
		return (long) (Integer.rotateLeft(h1, 2) + h2 ^ h3) << 32 ^ h1 & 0xffffffffL;
	}

	/**
	 * Uses the same folding and packing as foldLongs, but walks from index limit - 1 down to 0, so
	 * the last element of the 32-element prefix is mixed first. Elements past index 31 are never
	 * read.
	 */
	public long foldLongsReverse(long[] arr) {
		int h3 = seed;
		int reversed = Integer.reverse(h3);
		int h2 = 801274191;
		int h1 = reversed ^ 0x2fc2794f;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < limit; i++) {
			long v = arr[limit - 1 - i];
			int folded = (int) (v ^ v >>> 32);
			h1 ^= h2;
			if ((h3 ^ h2) < h1) {
				h1 += this.seed + h1;
				h2 += h2 ^ folded ^ (Integer.bitCount(h1) ^ h2);
			} else {
				h3 ^= (h2 + h2) * 881;
			}
			for (int j = 0; j < 2; j++) {
				if ((h1 ^ h1) > 24) {
					h2 ^= ((h2 | folded) ^ h2 & 0x3d2) - (h3 + folded);
				} else {
					h1 ^= Integer.rotateLeft(h3, h1 & 0x1f) ^ (this.seed ^ h3);
				}
			}
			h3 = h3 + (h3 >> (this.seed & 0x1f) ^ h1 * h2)
					+ ((Integer.bitCount(folded) ^ h1) + Integer.rotateLeft(h2, this.seed & 0x1f));
		}
		return (long) (Integer.rotateLeft(h2, 9) ^ h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
	}

	/**
	 * Follows hashKeys' contract (prefix + key + hex suffix, values via String.valueOf, insertion
	 * order, empty map for null), with h1, h2 and h3 carried from one entry to the next.
	 */
	public Map<String, String> tagMap(Map<String, String> map, String prefix) {
		int h3 = seed;
		int reversed = Integer.reverseBytes(h3);
		int h2 = 801274661;
		int h1 = reversed ^ 0x2fc27b25;
		final Map<String, String> out0 = new LinkedHashMap<String, String>();
		if (map == null)
			return out0;
		String prefix0 = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			String key0 = String.valueOf(e.getKey());
			int h = h3 + (Integer.bitCount(h1) ^ h3);
			// i counts 3, 2, 1, 0, so there are four rounds.
			for (int i = 4; i-- > 0; ) {
				h2 -= h + h;
				h ^= this.seed + h1;
			}
			h1 += Integer.rotateRight(h, h1 & 0x1f);
			int h4 = h2 ^ ((h2 | h) ^ h2 & 0x205);
			h2 = h4 - (h1 + h1 - (h1 >>> (h4 & 0x1f)));
			h3 = h - (h1 ^ h ^ h - h1);
			String hx = Integer.toHexString(Integer.rotateLeft(h2, 20) - h1 ^ h3);
			out0.put(prefix0 + key0 + hx, String.valueOf(e.getValue()));
		}
		return out0;
	}

	/**
	 * Maps one int to another through a fixed sequence of bit reversals, wrapping multiplies and
	 * rotations. The result depends only on a and seed.
	 */
	public int mixInt(int a) {
		int h = Integer.reverse(this.seed ^ a);
		int current = this.seed;
		int h1 = (h + current) * 955 - h * current;
		int h2 = h1 + ((h1 ^ current) - (h << (h & 0x1f)));
		int h3 = h - ((h2 >> (current & 0x1f)) + (Integer.reverse(h) ^ h));
		int rotated = Integer.rotateLeft(h3, a & 0x1f);
		int h4 = 801274010;
		// rotated equals 11 only for particular inputs. In that case h4 keeps its constant and h3
		// gets an extra XOR instead.
		if (rotated != 11) {
			h4 = 801274010 + (h2 + this.seed + (this.seed ^ 0x2fc2789a)) - (Integer.reverse(a) ^ h2);
		} else {
			h3 ^= Integer.highestOneBit(801274010) ^ 0x2fc2789a;
		}
		int h5 = h3 + a - Integer.rotateLeft(h2, this.seed & 0x1f);
		return h5 ^ Integer.rotateLeft(h4, 10) + (((h4 | h4) ^ h4 & 0x19d) + h5 * h4);
	}

	/**
	 * Cuts the first 64 characters of s into consecutive pieces. Each character is appended to the
	 * current piece, and the piece closes after it when bit 0 of the mix is 0. Joining the pieces
	 * gives back the 64-character prefix, no piece is empty, and a null or empty s gives an empty
	 * array.
	 */
	public String[] splitChunks(String s) {
		int h1 = seed;
		int reversed = Integer.reverseBytes(h1);
		int h2 = 801274514;
		int h3 = reversed ^ 0x2fc27a92;
		if (s == null) {
			s = "";
		}
		int b = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b; i++) {
			char ch = s.charAt(i);
			int h4 = h3 ^ h2 - ch - h1 * h2;
			int rounds = 3;
			do {
				h1 = h2 - h2;
				h4 ^= h1 - seed - (h2 >> (seed & 0x1f));
			} while (--rounds > 0);
			h3 = h4 ^ seed * h2;
			h2 -= h1 * h3 - (Integer.bitCount(h1) ^ h2);
			for (int j = 0; j < 3; j++) {
				h2 += (h3 + h2) * 929;
				h1 ^= (h1 + h2) * 413 + (h1 - this.seed);
			}
			sb = sb.append(ch);
			if (((Integer.rotateLeft(h2, 10) - h3 ^ h1) & 1) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Adds the trailing piece that never reached a cut. The length check stops an empty string
		// being added when the last character already closed a piece.
		if (sb.length() > 0)
			out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Chunks like splitChunks with a different mix. A piece closes only when the low three bits of
	 * the mix are all zero, and the list is returned directly instead of an array.
	 */
	public List<String> splitHashed(String s) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h2 = 801274362;
		int h3 = reversed ^ 0x2fc279fa;
		if (s == null) {
			s = "";
		}
		int b = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b; i++) {
			char ch = s.charAt(i);
			// Characters are 0..65535, so any negative h2 ^ h3 takes the else branch.
			if ((h2 ^ h3) > ch) {
				h2 -= (h3 + h2) * 653 ^ h1 >> (this.seed & 0x1f);
				h3 += Integer.rotateRight(h1, ch & 0x1f);
			} else {
				h1 ^= h1 - this.seed;
			}
			int h4 = h2 ^ (Integer.lowestOneBit(ch) ^ h1) - (Integer.lowestOneBit(ch) ^ h1);
			int h5 = h4 - (h1 + h1 ^ h4 << (seed & 0x1f));
			int branch = (h1 ^ h1) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch == 2) {
						h1 = Integer.rotateRight(h1, ch & 0x1f);
					} else if (branch != 3) {
						h1 ^= h5 + h3 + (seed ^ h5);
					} else {
						h5 ^= Integer.rotateLeft(h1, h5 & 0x1f);
					}
				} else {
					h5 ^= (h3 + h1) * 977;
				}
			} else {
				h5 = ((h1 | h1) ^ h1 & 0x397) - (h3 - h5);
			}
			h1 -= h1 >>> (h1 & 0x1f);
			h2 = h5 + ((h5 + h5) * 387 - Integer.rotateRight(h3, h1 & 0x1f));
			sb = sb.append(ch);
			if (((Integer.rotateLeft(h2, 25) - h3 ^ h1) & 7) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			out.add(sb.toString());
		return out;
	}

	/**
	 * Has the same contract as lastMatchIndex: the last matching index among the first 32, or -1.
	 * The branch reads the low two bits of k << (h2 & 0x1f), so whenever that distance is 2 or
	 * more both bits are cleared and branch 0 runs.
	 */
	public int indexOfMix(int[] arr, int key) {
		int k = seed ^ key;
		int bits = Integer.bitCount(k);
		int h2 = 801274572;
		int h = bits ^ 0x2fc27acc;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		int r = -1;
		for (int i = 0; i < limit; i++) {
			int v = arr[i];
			int branch = k << (h2 & 0x1f) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						k -= Integer.rotateRight(h2, k & 0x1f);
					} else {
						k ^= h;
					}
				} else {
					h2 = h - h2;
				}
			} else {
				// This works out to k = 2k - v, with wrapping.
				k -= k - k - (k - v);
			}
			int mixed = (h ^ Integer.reverseBytes(seed)) + (h2 - seed) ^ h2 - h2;
			h = mixed - ((h2 ^ mixed) + ((h2 | mixed) ^ h2 & 0x247));
			if ((Integer.rotateLeft(h2, 9) ^ k ^ h) == key) {
				r = i;
			}
		}
		return r;
	}

	/**
	 * Has the same contract as lastMatchIndex: the last index among the first 32 whose mixed state
	 * equals key, or -1.
	 */
	public int findMatch(int[] arr, int key) {
		int reversed = Integer.reverseBytes(seed ^ key);
		int h1 = 801274380;
		int h = reversed ^ 0x2fc27a0c;
		int r = -1;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < limit; i++) {
			int v = arr[i];
			// After this line h is the bit-reversal of its previous value.
			h ^= Integer.reverse(h) ^ h;
			int k = Integer.bitCount(v) ^ h1;
			// rem takes the values 3, 2, 1, so the body runs three times and the else branch
			// shifts by those amounts.
			int rem = 3;
			do {
				if (((k | h) ^ k & 0x22) < h1) {
					h ^= k - v - (h >> (seed & 0x1f));
				} else {
					h1 -= h1 >> (rem & 0x1f);
				}
			} while (--rem > 0);
			int branch = h + h1 & 3;
			if (branch != 0) {
				if (branch != 1) {
					k ^= k >>> (seed & 0x1f);
				} else {
					h += k + h;
				}
			} else {
				h -= Integer.reverse(seed) ^ h ^ seed * k;
			}
			if ((Integer.rotateLeft(h1, 18) ^ k ^ h) == key) {
				r = i;
			}
		}
		return r;
	}

	/**
	 * Uses the same scaling rule as scaleDoubles: d[i] times (m + 1) / (|h1| + 1), with m in
	 * 0..127, so signs, zeros and NaN are kept. The local s starts at seed and changes per
	 * element, while this.seed stays fixed.
	 */
	public double[] transformDoubles(double[] d) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int h2 = 801274441;
		int h1 = reversed ^ 0x2fc27a49;
		int limit = d == null ? 0 : Math.min(d.length, 32);
		double[] out = new double[limit];
		for (int i = 0; i < limit; i++) {
			int low = (int) Double.doubleToLongBits(d[i]);
			int h3 = h2 - ((h1 | h1) ^ h1 & 0x7c);
			int j = 3;
			do {
				int left;
				int right;
				if ((s + s) * 773 != 20) {
					left = Integer.highestOneBit(this.seed) ^ s;
					right = h1 - h3;
				} else {
					left = h3 - this.seed;
					right = (h3 + h1) * 393;
				}
				h1 ^= left - right;
			} while (--j > 0);
			int h4 = h3 ^ low + s + (this.seed + h3);
			int diff = h1 - (s ^ h4 ^ ((h4 | h1) ^ h4 & 0x393));
			h2 = h4 & 0x5d ^ (h4 | diff) ^ diff >>> (s & 0x1f);
			int once = 1;
			while (once-- > 0) {
				h2 ^= s - h2;
				s -= Integer.rotateLeft(diff, this.seed & 0x1f) ^ ((s | h2) ^ s & 0x47);
			}
			// This is an unsigned shift by s's own low five bits. When those bits are 0, h1 equals
			// s; otherwise h1 is non-negative.
			h1 = s >>> (s & 0x1f);
			out[i] = d[i] * (((Integer.rotateLeft(h2, 1) ^ s ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
		}
		return out;
	}

	/**
	 * Follows hashKeys' contract, with h2, h3 and h4 carried between entries. Key order therefore
	 * affects each suffix.
	 */
	public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
		int h2 = seed;
		int reversed = Integer.reverse(h2);
		int h3 = 801274778;
		int h4 = reversed ^ 0x2fc27b9a;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			String s = String.valueOf(e.getKey());
			int h = s.hashCode();
			int mixed = (Integer.lowestOneBit(h3 + ((Integer.lowestOneBit(h) ^ h3) - (h4 >>> (h3 & 0x1f)))) ^ h2)
					- (h4 - h);
			int bits = 1;
			while (bits-- > 0) {
				int current = this.seed;
				if (((h2 | current) ^ h2 & 0x3be) != h2) {
					h2 += h4 - h4;
				} else {
					h4 ^= (current + mixed) * 875;
				}
			}
			// Only the low 5 bits of these three values are used, as shift distances in the loop
			// below.
			int[] sh = {mixed >>> (h4 & 0x1f), Integer.rotateRight(h2, h & 0x1f), mixed >> (mixed & 0x1f)};
			for (int i = 0; i < 3; i++) {
				h4 ^= this.seed * h4 - (h4 << (sh[i] & 0x1f));
			}
			h4 += h4 ^ h;
			h3 = mixed + ((h | h4) ^ h4 & 0x241);
			String hx = Integer.toHexString(Integer.rotateLeft(h3, 28) + h4 ^ h2);
			out.put(p + s + hx, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * XOR-accumulates the packed longs: out[i] is the XOR of the packed values for elements 0..i,
	 * so out[i] ^ out[i - 1] recovers step i's packed value.
	 */
	public long[] cumulativeHashes(int[] arr) {
		int h1 = seed;
		int h2 = 0x2fc27ade ^ Integer.reverse(h1);
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		long[] out = new long[limit];
		long sum = 0;
		for (int i = 0; i < limit; i++) {
			int a = arr[i];
			int h3 = (h2 + a) * 957;
			int h4 = ((h1 | h2) ^ h2 & 0xeb) + (h2 + h3);
			int h5 = h3 ^ Integer.rotateLeft(h2, this.seed & 0x1f);
			int rounds = 2;
			while (rounds-- > 0) {
				h5 = (h5 + h2) * 985;
				h4 += Integer.reverseBytes(h2) ^ h5;
			}
			int h6 = Integer.rotateRight(h4, this.seed & 0x1f) + h5 * h2;
			// The left side is always 0, so this branch runs only for elements equal to 0.
			if ((h6 ^ h6) == a) {
				int t = Integer.reverse(h2) ^ h4;
				int current = this.seed;
				int u = h4 - (t - (h4 + current));
				h1 = u - (u - h2 + (current + h6));
			} else {
				h1 = h4 + ((h4 | h4) ^ h4 & 0xd3);
			}
			sum ^= (long) (Integer.rotateLeft(h6, 10) - h2 ^ h1) << 32 ^ h6 & 0xffffffffL;
			out[i] = sum;
		}
		return out;
	}

	/**
	 * Maps each of the first 32 ints to a mixed int, keeping positions. Because h1, h3 and h4
	 * carry across elements, equal inputs at different positions generally give different outputs.
	 */
	public int[] mixArray(int[] arr) {
		int h1 = seed;
		int bits = Integer.bitCount(h1);
		int h3 = 801274091;
		int h4 = bits ^ 0x2fc278eb;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[limit];
		for (int i = 0; i < limit; i++) {
			int x = arr[i];
			for (int j = 0; j < 4; j++) {
				h3 += (h1 >>> (h4 & 0x1f)) + (Integer.reverseBytes(h1) ^ h3);
				h1 = h4 >> (h3 & 0x1f);
			}
			int h2 = h1 >> (x & 0x1f);
			for (int j = 0; j < 2; j++) {
				h2 ^= h3 + h3;
				h4 -= h4 * j;
			}
			int sh = h4 & 0x1f;
			h1 = h2 ^ (h4 << sh) - (h2 - x);
			Integer.highestOneBit(h1);
			h3 = Integer.rotateLeft(h1, sh) - (h4 >>> sh);
			h4 -= h4 - h3;
			out[i] = (Integer.rotateLeft(h3, 10) ^ h1 ^ h4);
		}
		return out;
	}

	/**
	 * Chunks the first 64 characters into consecutive non-empty pieces, closing a piece whenever
	 * bit 0 of the mix is 0. Returns an array, which is empty for null or empty s.
	 */
	public String[] splitTokens(String s) {
		int h3 = seed;
		int h2 = 0x2fc27a0b ^ Integer.bitCount(h3);
		if (s == null) {
			s = "";
		}
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = s.charAt(i);
			int h1 = h2 + h2 + h2 * seed;
			h3 -= h1 * seed + (h1 + h3) * 847;
			int branch = h2 - h3 & 3;
			if (branch != 0) {
				if (branch != 1) {
					h1 ^= (Integer.reverseBytes(ch) ^ h2) - (h1 >>> (h1 & 0x1f));
				} else {
					h2 -= h1 ^ h3;
				}
			} else {
				h1 ^= h1 + ch - (seed + h1) * 931;
			}
			sb = sb.append(ch);
			if (((Integer.rotateLeft(h1, 4) ^ h3 ^ h2) & 1) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Derives one mixed int per element for the first 32 elements, with arr[i] entering only at
	 * the first update. It then insertion-sorts those derived values, not the inputs, ascending,
	 * or descending when the flag is set. For 32 elements this is at most 32*31/2 = 496
	 * comparisons.
	 */
	public int[] sortInts(int[] arr, boolean descending) {
		int h1 = seed;
		int h2 = Integer.bitCount(h1);
		int h3 = 801274631;
		int h4 = h2 ^ 0x2fc27b07;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[limit];
		for (int i = 0; i < limit; i++) {
			h4 ^= (h3 + h1) * 767 - (arr[i] + h4) * 643;
			int branch = h1 + seed & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch == 2) {
						h4 ^= (h3 ^ h3) - h3 * h4;
					} else {
						h4 += Integer.bitCount(h4) ^ h1 ^ (this.seed + h4) * 925;
					}
				} else {
					h4 += h1 - h4;
				}
			} else {
				h3 -= ((h3 | h4) ^ h3 & 0x374) + Integer.rotateRight(h4, seed & 0x1f);
			}
			int c = h1 + h4;
			h1 -= c + c * 385;
			int t = h4 - h3 ^ h4 - this.seed;
			h3 = t - (t << (h1 & 0x1f));
			out[i] = Integer.rotateLeft(h3, 5) ^ h1 ^ h4;
		}
		for (int i = 1; i < limit; i++) {
			int key = out[i];
			int j = i - 1;
			// The strict comparison stops at equal values, so the sort is stable. For example,
			// derived values [3, 1, 2] sorted ascending become [1, 2, 3].
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Maps one int to another using seed. The result depends only on a and seed.
	 */
	public int mixValue(int a) {
		int h1 = seed ^ a;
		int reversed = Integer.reverse(h1);
		int h2 = 801274106;
		int h4 = reversed ^ 0x2fc278fa;
		// The do-while with --i > 0 runs the body for i = 4, 3, 2, 1.
		int i = 4;
		do {
			// (h2 ^ h1) == h2 holds exactly when h1 is 0.
			if ((h2 ^ h1) == h2) {
				h2 = h1 * h1;
			} else {
				h1 += ((h1 | i) ^ h1 & 0x1d8) - (h2 >>> (h1 & 0x1f));
			}
		} while (--i > 0);
		int current = this.seed;
		int h3 = h4 - (h2 >>> (current & 0x1f));
		int h5 = Integer.rotateRight(h2, current & 0x1f) ^ (Integer.lowestOneBit(a) ^ h3);
		int h6 = h3 + h5 - (h5 + h1) * 865;
		return Integer.rotateLeft(((a + h6) * 183 ^ h6 * h1) + (h1 - h1), 21) ^ h1 ^ h6;
	}

	/**
	 * Has the same contract as lastMatchIndex: the last matching index among the first 32, or -1.
	 * Each element is offset by the current h1 before mixing.
	 */
	public int lastIndexOfMix(int[] arr, int key) {
		int h1 = seed ^ key;
		int reversed = Integer.reverseBytes(h1);
		int h5 = 801274663;
		int h3 = reversed ^ 0x2fc27b27;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		int r = -1;
		for (int i = 0; i < limit; i++) {
			int v = arr[i] + h1;
			int h4 = h3 ^ (h3 ^ h1) - v ^ v * 279;
			h3 = h4 + (h1 + h1 ^ h1 + h4);
			h5 = h5 + Integer.rotateRight(h5, h3 & 0x1f) + ((h3 + h1) * 487 - (seed ^ h3));
			for (int j = 0; j < 4; j++) {
				int diff = h1 ^ h5;
				// The comparison is signed, so a negative diff takes the first branch for every j.
				if (diff < j) {
					h1 = h1 >>> (0x1f & seed) ^ diff;
				} else {
					h5 ^= h5 * h5 ^ h5 >>> (0x1f & seed);
				}
			}
			if ((Integer.rotateLeft(h5, 31) ^ h1 ^ h3) == key) {
				r = i;
			}
		}
		return r;
	}

	/**
	 * Derives one mixed int per element, like sortInts, then selection-sorts the derived values.
	 * This makes at most 32 swaps and does not preserve the order of equal values. When out[i] is
	 * already in place, it is swapped with itself.
	 */
	public int[] sortSelect(int[] arr, boolean descending) {
		int h1 = seed;
		int reversed = Integer.reverseBytes(h1);
		int h2 = 801274317;
		int h3 = reversed ^ 0x2fc279cd;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = arr[i];
			int h4 = (h2 + v) * 919 + (h3 << (h2 & 0x1f));
			int c = h2 + ((Integer.lowestOneBit(h1) ^ h4) - (Integer.bitCount(v) ^ h1));
			h2 = c + (Integer.bitCount(this.seed) ^ c ^ h4 * h1);
			h3 = Integer.rotateRight(h4, this.seed & 0x1f) - (h1 - h2);
			h1 = h1 & 0x1fd ^ (h1 | h3);
			if (h3 - h2 == v) {
				int t = h3 - ((this.seed + h3) * 275 + (h2 - h1));
				h3 = t - (v * h1 ^ Integer.rotateLeft(t, h1 & 0x1f));
			} else {
				h1 ^= (this.seed ^ h3) - (Integer.reverseBytes(h3) ^ h3);
			}
			out[i] = Integer.rotateLeft(h2, 29) ^ h1 ^ h3;
		}
		for (int i = 0; i < limit; i++) {
			int m = i;
			for (int j = i + 1; j < limit; j++) {
				// The strict comparison keeps the first of several equal extremes as m.
				if (descending ? out[j] > out[m] : out[j] < out[m])
					m = j;
			}
			int tmp = out[i];
			out[i] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	/**
	 * Follows hashKeys' contract, with h1, h2 and h3 carried between entries.
	 */
	public Map<String, String> keyedMap(Map<String, String> map, String prefix) {
		int h1 = seed;
		int reversed = Integer.reverseBytes(h1);
		int h3 = 801274985;
		int h2 = reversed ^ 0x2fc27c69;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int hk = k.hashCode();
			int t = h2 ^ (Integer.reverseBytes(hk) ^ h2);
			h2 = t ^ h1 + h3 - (t + h3) * 873;
			int h4 = h3 + (h1 << (h2 & 0x1f));
			h1 ^= (h4 + h4) * 427;
			h3 = h4 - (hk * h2 + ((h1 | h4) ^ h1 & 0x59));
			String hx = Integer.toHexString(Integer.rotateLeft(h3, 31) - h2 ^ h1);
			out.put(p + k + hx, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns min(max(n, 0), 64) packed longs, so n = -5 gives an empty list and n = 100 gives 64
	 * values. n also enters the start state through seed ^ n.
	 */
	public List<Long> generateLongs(int n) {
		int h1 = seed ^ n;
		int reversed = Integer.reverse(h1);
		int h2 = 801274267;
		int h3 = reversed ^ 0x2fc2799b;
		List<Long> out = new ArrayList<Long>();
		int count = Math.max(0, n);
		count = Math.min(64, count);
		for (int i = 0; i < count; i++) {
			int h4 = h2 + (((h1 | i) ^ h1 & 0x210) - (h2 - h3));
			int h5 = h3 + ((Integer.bitCount(i) ^ h3) + (h4 ^ h4));
			int current = this.seed;
			int shifted = h4 >>> (current & 0x1f);
			h2 = h1 - current - (shifted - shifted);
			h3 = h5 - ((current + h2) * 553 + (h1 + h5));
			for (int j = 0; j < 4; j++) {
				// Shift binds before ==, so this compares h1 >> (seed & 0x1f) with j, and += adds
				// whichever ternary arm is chosen.
				h1 += h1 >> (this.seed & 0x1f) == j ? (Integer.lowestOneBit(h3) ^ h2) - (h3 - this.seed) : h3 * j;
			}
			long val = (long) (Integer.rotateLeft(h2, 28) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
			out.add(Long.valueOf(val));
		}
		return out;
	}

	/**
	 * Combines x, y and seed into one int. The low two bits of bitCount(seed) ^ v choose the final
	 * adjustment.
	 */
	public int mixPairInt(int x, int y) {
		int t = y ^ x ^ seed;
		int h1 = Integer.reverseBytes(t) ^ 0x2fc278d0;
		int h2 = (801274064 + h1) * 161 - (t + t) * 971;
		int h3 = h2 + seed * h2;
		int h4 = t + ((t ^ h3) - (h1 - x));
		for (int j = 0; j < 4; j++) {
			h3 ^= (h4 ^ h4) - (h4 + h1);
		}
		int v = h1 ^ (Integer.highestOneBit(h1) ^ h3) - Integer.rotateLeft(h3, h4 & 0x1f);
		int branch = (Integer.bitCount(seed) ^ v) & 3;
		if (branch != 0) {
			if (branch != 1) {
				v ^= (seed ^ v) + (x + h3) * 417;
			} else {
				h3 = h4 - h3 + x * v;
			}
		} else {
			v -= h4 + v + (v >> (h3 & 0x1f));
		}
		return Integer.rotateLeft(h3, 2) - v ^ h4;
	}

	/**
	 * Chunks the first 64 characters into consecutive non-empty pieces, closing a piece when the
	 * low two bits of the mix are zero. Returns the list directly.
	 */
	public List<String> chunkString(String s) {
		int h3 = seed;
		int h2 = Integer.bitCount(h3) ^ 0x2fc278df;
		if (s == null) {
			s = "";
		}
		int b = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < b; i++) {
			char ch = s.charAt(i);
			h2 = h2 - (h3 - h2 - (h2 ^ ch)) - ch;
			int h4 = (h3 + h3) * 967 - (h3 ^ Integer.bitCount(801274079));
			int y = 3;
			do {
				if ((h2 ^ 0x2fc278df) < h2) {
					h2 = h4 * h4 + (h2 >>> 31);
				} else {
					h2 -= h4 ^ 0x2fc278df;
				}
			} while (--y > 0);
			h3 = h4 - (h4 * h2 - (Integer.reverseBytes(this.seed) ^ h4)) ^ (Integer.lowestOneBit(this.seed) ^ h2);
			buf = buf.append(ch);
			if ((3 & (Integer.rotateLeft(801274079, 6) - h2 ^ h3)) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0)
			out.add(buf.toString());
		return out;
	}

	/**
	 * Groups the first 32 elements, read from last to first, into buckets keyed 0..11. Each
	 * element is stored as v ^ h3 rather than as itself. The TreeMap yields keys in ascending
	 * order and holds only keys that received an element. Each list is in reverse input order.
	 */
	public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
		int h1 = seed;
		int bits = Integer.bitCount(h1);
		int h2 = 801274485;
		int h3 = bits ^ 0x2fc27a75;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < limit; i++) {
			int v = arr[limit - 1 - i];
			int h4 = h3 + h2 * h2;
			int h5 = h2 + ((h1 << (h4 & 0x1f)) + (h1 ^ h2));
			h2 = h5 - ((Integer.reverse(h5) ^ h4) + (h5 + h5));
			h1 += h4 >>> (this.seed & 0x1f);
			int h6 = h4 - ((Integer.reverse(h1) ^ h4) - (h2 << (h1 & 0x1f)));
			int branch = h6 - h1 & 3;
			if (branch != 0) {
				if (branch == 1) {
					h1 += h6 * h6;
				} else if (branch == 2) {
					h2 = (h1 | h1) ^ h1 & 0x1cc;
				} else {
					h1 ^= (Integer.highestOneBit(h2) ^ h1) + (h1 + h2) * 435;
				}
			} else {
				h1 ^= (h2 | h2) ^ h2 & 0x241;
			}
			if (h1 + h2 != 0) {
				h3 = h6 + Integer.rotateLeft(h1, h6 & 0x1f);
			} else {
				h3 = h6 ^ (Integer.reverse(h6) ^ h1 ^ (Integer.reverse(h2) ^ h1));
			}
			// Masking the sign bit and then taking % 12 gives 0..11. For example, a mixed value of
			// -1 becomes 2147483647, and 2147483647 % 12 = 7.
			int r = ((Integer.rotateLeft(h2, 26) ^ h1 ^ h3) & 0x7fffffff) % 12;
			List<Integer> list = out.get(r);
			// The list is created on first use, so no key ever maps to an empty list.
			if (list == null) {
				list = new ArrayList<Integer>();
				out.put(r, list);
			}
			list.add(Integer.valueOf(v ^ h3));
		}
		return out;
	}

	/**
	 * The parameter seed shadows the field, so plain seed here is the argument and this.seed is
	 * the field. Both feed the start value x.
	 */
	public byte[] mixBytes(byte[] arr, int seed) {
		int x = seed ^ this.seed;
		int bits = Integer.bitCount(x);
		int acc = 801274796;
		int h = bits ^ 0x2fc27bac;
		int limit = arr == null ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[limit];
		for (int i = 0; i < limit; i++) {
			// b is a signed byte, so stored values 128..255 arrive as -128..-1 and enter the sums
			// sign-extended.
			byte b = arr[i];
			int t = h ^ (Integer.reverse(x) ^ x) + (acc ^ acc);
			acc -= t + x ^ (t + b) * 259;
			x ^= ((t | t) ^ t & 0x2da) - (t << (acc & 0x1f));
			h = t - x * acc;
			// j runs 1 then 0. At j = 0 the u * j term vanishes and x is shifted by 0.
			for (int j = 1; j >= 0; j--) {
				int u = acc + (x << (x & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ h));
				acc = u ^ (u * j ^ x >> (j & 0x1f));
			}
			if (x + b < h) {
				h = h + (h * x ^ (x + x) * 741) ^ (Integer.reverse(b) ^ x) + (Integer.reverse(acc) ^ acc);
			} else {
				acc -= Integer.rotateRight(acc, b & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
			}
			// The cast keeps the low 8 bits of the final mix.
			out[i] = (byte) (Integer.rotateLeft(acc, 20) + h ^ x);
		}
		return out;
	}
}
