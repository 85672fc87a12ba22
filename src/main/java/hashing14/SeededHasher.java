/*
 * Deterministic mixing functions. Each public method loads the seed field, sometimes combined with
 * a caller argument, into local int registers (x, y, z or state). It then runs a fixed chain of
 * additions, multiplications, shifts, rotations and bit operations over its input and derives an
 * output element, character, bucket or key suffix from the registers. Registers carry over from
 * one input element to the next within a call, so each output depends on everything before it. No
 * method writes seed, so a call's result depends only on seed and its arguments; hashInt also
 * depends on HashMixer6. Arrays are capped at 32 elements, strings at 64 characters and matrices
 * at 16 by 16, and a null array, string or map is treated as empty.
 */
package hashing14;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seed-based mixing functions over primitive arrays, strings and maps.
 */
public final class SeededHasher {
	/**
	 * Public and mutable; every method reads it on entry and often again inside its loops, so
	 * changing it between calls changes all later results.
	 */
	public int seed = 39752;
	public final long key = 363666755L;

	/**
	 * Returns min(length, 32) bytes, so a 40-byte input yields 32 and null yields an empty array.
	 * Registers x, y and z carry from byte to byte, so changing one input byte changes every later
	 * output byte too.
	 */
	public byte[] scrambleBytes(byte[] input, int sel) {
		int x = sel ^ seed;
		int y = 363666903;
		int z = Integer.reverseBytes(x) ^ 0x15ad1dd7;
		int t = (input == null ? 0 : Math.min(input.length, 32));
		byte[] out = new byte[t];
		for (int i = 0; i < t; i++) {
			byte v = input[i];
			for (int r = 4; r > 0; r--) {
				int p;
				int q;
				// Reevaluated on every inner round because y changes in each round, so different
				// rounds can take different branches.
				if ((Integer.reverse(seed) ^ y) < 12) {
					p = x | y;
					q = x & 0x392;
				} else {
					p = z * x;
					q = z - y;
				}
				y += p ^ q;
			}
			int w = x + (v ^ z ^ z - x);
			// z - (z + z) equals -z under int wraparound, so this step just negates z.
			z -= z + z;
			for (int r = 0; r < 4; r++) {
				z ^= w + w < 5 ? y * w : y * w ^ (Integer.reverse(seed) ^ y);
			}
			y = Integer.rotateRight(w, w & 31);
			x = w + (seed ^ y);
			// The narrowing cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(y, 26) ^ x ^ z);
		}
		return out;
	}

	/**
	 * Builds a 13-slot histogram: each of the first 64 characters adds a weight of 1 to 4 to one
	 * slot, so the slot total lies between t and 4t.
	 */
	public int[] countCharBuckets(String s) {
		int state = this.seed;
		int x = Integer.reverseBytes(state) ^ 0x15ad1fbc;
		int y = 363667388;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		int[] buckets = new int[13];
		for (int i = 0; i < t; i++) {
			char c = s.charAt(i);
			Integer.rotateRight(state, state & 31);
			for (int r = 0; r < 4; r++) {
				state = Integer.rotateRight(state, x & 31) ^ ((x | y) ^ x & 0x3b7);
			}
			int p = state + ((y | y) ^ y & 0x2bd);
			y ^= x + y ^ (p ^ c);
			int q = p + ((x ^ y) - (y - p));
			x *= y;
			// Because + binds tighter than ^ and q ^ q is zero, this reduces to state = q ^ c ^ y.
			state = q ^ (q ^ q) + (c ^ y);
			// Masking off the sign bit before % 13 keeps the index in 0..12; a masked value of 27
			// goes to slot 1.
			buckets[((Integer.rotateLeft(y, 24) - x ^ state) & 0x7FFFFFFF) % 13] += (x & 3) + 1;
		}
		return buckets;
	}

	/**
	 * out[i] = values[i] * k / (|x| + 1), where k is 1 to 128. A zero input gives zero and a NaN
	 * input gives NaN.
	 */
	public double[] scaleDoubles(double[] values) {
		int state = this.seed;
		int x = Integer.reverseBytes(state) ^ 0x15ad1f01;
		int y = 363667201;
		int t = (values == null ? 0 : Math.min(values.length, 32));
		double[] out = new double[t];
		for (int i = 0; i < t; i++) {
			// The cast keeps only the low 32 bits of the double's bit pattern, so the upper bits
			// of the value never reach the mixer.
			int z = (int) Double.doubleToLongBits(values[i]);
			Integer.reverseBytes(z);
			int shift = state & 31;
			Integer.rotateLeft(y, shift);
			for (int r = 0; r < 3; r++) {
				y += (y + state) * 897;
			}
			// state ^ state is zero, so p is x ^ (state * 214) with wraparound.
			int p = x + (state ^ state) ^ (state + state) * 107;
			if (Integer.rotateRight(p, shift) <= p) {
				y -= p + z;
				state = z + y;
			} else {
				p = Integer.reverse(z) ^ state;
			}
			x = p ^ (state + y) * 363;
			// The factor (bits & 0x7F) + 1 is 1..128, and the denominator is at least 1, so there
			// is no division by zero; even x = Integer.MIN_VALUE gives 2147483649.0.
			out[i] = values[i] * (((Integer.rotateLeft(y, 3) ^ state ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
		}
		return out;
	}

	/**
	 * Reads the first min(length, 64) characters from last to first and emits one character per
	 * input character, each in the range 32..95 because of the & 63 and + 32.
	 */
	public String mixReversedString(String s) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad210a;
		int y = 363667722;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(t - 1 - i);
			int base = this.seed;
			// x - (x - base) equals base, so x restarts at seed for every character; only state
			// and y carry between characters.
			x -= x - base;
			state -= state ^ y;
			// The & 3 keeps the selector in 0..3, so one of the four numbered cases runs for each
			// character.
			switch ((state + x) * 53 & 3) {
			case 0:
				state -= (state + y) * 71 ^ (Integer.lowestOneBit(x) ^ state);
				break;
			case 1:
				state = (state + c) * 889;
				break;
			case 2:
				y -= y + c + (Integer.reverseBytes(state) ^ x);
				break;
			case 3:
				x += base + state;
				break;
			default:
				x += (x | c) ^ x & 0x10c ^ state * state;
				break;
			}
			for (int r = 0; r < 2; r++) {
				y -= (x + c) * 563 - (Integer.highestOneBit(x) ^ y);
				x -= (y >>> (x & 31)) + state * state;
			}
			y += y ^ x ^ x - this.seed;
			sb.append((char) (((Integer.rotateLeft(y, 4) + x ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Builds a new LinkedHashMap in the input's iteration order and does not modify the input map.
	 * Each key becomes prefix + key + a hex suffix; if two entries produce the same new key, the
	 * later one replaces the earlier.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad1e74;
		int y = 363667060;
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (map == null) return res;
		String pre = (prefix == null ? "" : prefix);
		for (Map.Entry<String, String> e : map.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode is never called on null.
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			int shift = x & 31;
			int m = state ^ Integer.rotateLeft(x, shift);
			y = Integer.rotateRight(y, shift);
			if ((m + h) * 499 == x) {
				int p = (x >> (this.seed & 31)) + (y ^ x);
				y = p + (p ^ h);
			} else {
				// y - y is zero, so this is x ^= m.
				x = x ^ m ^ y - y;
			}
			int q = y + m;
			// q ^ q is zero, so state becomes m.
			state = m ^ (q ^ q);
			// True when shifting by x & 31 leaves state unchanged, for example a shift of 0 or a
			// state of 0.
			if (state >>> (x & 31) == state) {
				state -= (y + x) * 947 + (y ^ state);
			} else {
				x = state - 1;
			}
			// toHexString treats the int as unsigned, so the suffix has 1 to 8 lowercase hex
			// digits with no sign.
			res.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 10) ^ state ^ x),
					String.valueOf(e.getValue()));
		}
		return res;
	}

	/**
	 * Returns min(length, 32) ints. Each input enters only through q, and state, x and y carry
	 * into the next element.
	 */
	public int[] mixInts(int[] nums) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad1f4a;
		int y = 363667274;
		int t = (nums == null ? 0 : Math.min(nums.length, 32));
		int[] out = new int[t];
		for (int i = 0; i < t; i++) {
			int v = nums[i];
			int p = state + (y >> (this.seed & 31));
			int q = (Integer.lowestOneBit(x) ^ x) - (y + v);
			// >>> with a shift of p & 31 uses only the low five bits of p as the shift amount.
			state = p + ((p >>> (p & 31)) - (x ^ p));
			y = ((x | state) ^ x & 0x30e) + q;
			if (y - 1 != state) {
				x ^= (y | y) ^ y & 0x3bf;
			} else {
				state += (x >>> (state & 31)) - (y + 1);
			}
			for (int r = 1; r > 0; r--) {
				if ((Integer.reverseBytes(this.seed) ^ state) >= 14) {
					state += state ^ x;
				} else {
					state ^= state + x;
				}
			}
			// Evaluated as (rotateLeft(y, 10) + x) ^ state, since + binds tighter than ^.
			out[i] = Integer.rotateLeft(y, 10) + x ^ state;
		}
		return out;
	}

	/**
	 * Counts keys formed as trimmed string + a hex suffix in first-seen order. The suffix depends
	 * on the carried state, so equal strings at different positions can land under different keys.
	 * A null element contributes "" as its base and 0 as its hash.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] strings) {
		int state = this.seed;
		int x = Integer.reverseBytes(state) ^ 0x15ad2025;
		int y = 363667493;
		int t = (strings == null ? 0 : Math.min(strings.length, 32));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < t; i++) {
			String s = strings[i];
			int h = (s == null ? 0 : s.hashCode());
			if ((Integer.lowestOneBit(x) ^ y) == x) {
				y ^= x - this.seed;
				state ^= (x + x) * 943;
			} else {
				// Clearing the lowest set bit and subtracting leaves only that bit: x = 12 (binary
				// 1100) gives 12 - 8 = 4.
				x -= Integer.lowestOneBit(x) ^ x;
			}
			// A fresh four-word schedule is built per element from state, h and x, then folded
			// into scan.
			int[] schedule = new int[4];
			int base = this.seed;
			x += (x | base) ^ x & 0x39b ^ (y ^ h);
			int scan = y + (base + x) * 829;
			schedule[0] = (state + scan) * 43;
			schedule[1] = Integer.highestOneBit(h) ^ x;
			schedule[2] = Integer.rotateRight(state, x & 31);
			schedule[3] = state + h;
			for (int k = 0; k < 4; k++) {
				int w = schedule[k];
				scan += ((state | w) ^ state & 0xb7) + (w + scan);
			}
			Integer.reverseBytes(state);
			y = scan ^ x * x - (scan ^ h);
			state = (y | h) ^ y & 0x2fc;
			String key = (strings[i] == null ? "" : strings[i].trim())
					+ Integer.toHexString(0x1F & (Integer.rotateLeft(y, 31) + x ^ state));
			Integer prev = counts.get(key);
			// A missing key starts at 1; an existing one is incremented.
			counts.put(key, (prev == null ? 1 : prev.intValue() + 1));
		}
		return counts;
	}

	/**
	 * Returns min(length, 32) bytes, mixing key2 with seed as the starting x.
	 */
	public byte[] unscrambleBytes(byte[] data, int key2) {
		int x = key2 ^ this.seed;
		int y = 363667082;
		int z = Integer.reverse(x) ^ 0x15ad1e8a;
		int t = (data == null ? 0 : Math.min(data.length, 32));
		byte[] out = new byte[t];
		for (int i = 0; i < t; i++) {
			byte v = data[i];
			int r = 4;
			do {
				// z does not change inside this do-while, so all four rounds take the same branch;
				// in the first branch y just ends as x * v.
				if (Integer.rotateRight(z, this.seed & 31) != 22) {
					y = x * v;
				} else {
					x -= (Integer.reverse(z) ^ x) - y * r;
				}
			} while (--r > 0);
			int p = z ^ x * x - ((v | z) ^ z & 0x2d3);
			x ^= x - x;
			// (p + p) * 311 wraps on overflow like every int step here.
			z = (p + p) * 311;
			for (int r2 = 4; r2 > 0; r2--) {
				if (x + z > y) {
					// A left shift by y & 31 drops the high bits of y.
					x = y << (y & 31);
				} else {
					int base = this.seed;
					x = y - base - (x ^ base);
				}
			}
			y = (Integer.reverse(y) ^ x) - (this.seed + z) * 151;
			out[i] = (byte) (Integer.rotateLeft(y, 22) - z ^ x);
		}
		return out;
	}

	/**
	 * Each element yields a 64-bit value whose high word is a mixed int and whose low word is y
	 * read as unsigned; out[i] is the running sum of those values, wrapping on long overflow.
	 */
	public long[] cumulativeLongs(int[] nums) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad210a;
		int y = 363667722;
		int t = (nums == null ? 0 : Math.min(nums.length, 32));
		long[] out = new long[t];
		long acc = 0;
		for (int i = 0; i < t; i++) {
			int v = nums[i];
			int base = this.seed;
			switch (((y | base) ^ y & 0x3bd) & 3) {
			case 0:
				y += Integer.rotateLeft(x, y & 31);
				break;
			case 1:
				x ^= state * x ^ y << (y & 31);
				break;
			case 2:
				break;
			case 3:
				x ^= state + base ^ ((x | base) ^ x & 0x1a6);
				break;
			default:
				y -= state >> (base & 31);
				break;
			}
			x += (x | y) ^ x & 0xde;
			// y becomes 2 * (x + v) * 55, so v enters here and in the shift on the next step.
			int q = (x + v) * 55;
			y = q + q;
			// Only the low five bits of v set the shift, so v = 1 and v = 33 shift the same way.
			state = x << (v & 31);
			// & binds tighter than ^, so the low 32 bits of y are XORed into the shifted high word
			// rather than masked after the XOR.
			acc += (long) (Integer.rotateLeft(y, 31) ^ state ^ x) << 32 ^ y & 0xFFFFFFFFL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Creates a new HashMixer6 on every call and mixes its mixSingle result for value with seed
	 * and fixed constants into one int.
	 */
	public int hashInt(int value) {
		int mixed = new HashMixer6().mixSingle(value);
		int x = seed ^ mixed;
		int y = 363667388;
		int z = Integer.reverse(x) ^ 0x15ad1fbc;
		int t = mixed & 31;
		// Subtracts the same rotation twice, so p is x minus twice rotateLeft(363667388, t).
		int p = x - Integer.rotateLeft(363667388, t) - Integer.rotateLeft(363667388, t);
		int q = (z ^ (z ^ p ^ p - 363667388)) - (Integer.rotateRight(p, t) + p * mixed);
		for (int r = 0; r < 4; r++) {
			// p - p is zero, so n = y - (lowestOneBit(y) ^ q).
			int n = y - (p - p + (Integer.lowestOneBit(y) ^ q));
			y = n - (Integer.bitCount(n) ^ p ^ p >>> (q & 31));
		}
		// Two bits of the rotated y pick one of four adjustments to p or q before the final
		// combine.
		switch (Integer.rotateRight(y, p & 31) & 3) {
		case 0:
			q = Integer.rotateLeft(p, seed & 31) - ((mixed | p) ^ p & 0x1cb);
			break;
		case 1:
			p ^= y + y;
			break;
		case 2:
			q ^= (y >>> t) + ((seed | q) ^ q & 0x3bb);
			break;
		default:
			p -= seed ^ p;
			break;
		}
		int w = p + (Integer.rotateLeft(y, y & 31) + (y + y) * 885);
		return Integer.rotateLeft(y, 17) ^ w ^ q;
	}

	/**
	 * Groups the first 32 values, read from last to first, into buckets 0..15. The TreeMap lists
	 * the buckets in ascending order and holds only buckets that received a value. Each list
	 * stores v ^ x, not v itself, in reverse input order.
	 */
	public Map<Integer, List<Integer>> groupIntsByBucket(int[] nums) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad1e4c;
		int y = 363667020;
		int t = (nums == null ? 0 : Math.min(nums.length, 32));
		Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < t; i++) {
			int v = nums[t - 1 - i];
			int p = x + (y - x ^ Integer.rotateLeft(state, x & 31));
			int q;
			// state ^ state is zero, so this tests y >= 0.
			if ((state ^ state) <= y) {
				y *= state;
				q = p - Integer.rotateRight(state, p & 31);
			} else {
				q = p * p;
			}
			Integer.rotateRight(q, y & 31);
			for (int r = 0; r < 2; r++) {
			}
			x = q + ((Integer.lowestOneBit(this.seed) ^ y) + ((q | q) ^ q & 0x276));
			state = y - this.seed;
			int bucket = ((Integer.rotateLeft(y, 17) ^ state ^ x) & 0x7FFFFFFF) % 16;
			// Creates each bucket's list the first time that bucket is hit.
			List<Integer> list = groups.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				groups.put(bucket, list);
			}
			list.add(v ^ x);
		}
		return groups;
	}

	/**
	 * Same counting scheme as countTrimmedStrings, but with a different mixer whose key suffix is
	 * again 0..1f.
	 */
	public Map<String, Integer> countTrimmedKeys(String[] strings) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad2057;
		int t = (strings == null ? 0 : Math.min(strings.length, 32));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < t; i++) {
			String s = strings[i];
			int h = (s == null ? 0 : s.hashCode());
			for (int r = 1; r > 0; r--) {
				if (r - 1 >= 0) {
					state ^= (x | x) ^ x & 0x141;
				} else {
					state += 363667543;
				}
			}
			// Only the low five bits of the string's hash set the rotation applied to x.
			int shift = h & 31;
			int m = x ^ Integer.rotateRight(x, shift);
			int rounds = 2;
			// Runs twice, with rounds at 2 and then 1.
			do {
				m = (m + state) * 837 ^ Integer.rotateRight(363667543, this.seed & 31);
				state += Integer.rotateRight(state, 23) - Integer.rotateLeft(363667543, rounds & 31);
			} while (--rounds > 0);
			state -= m * state - (this.seed ^ m);
			x = (m + (m * m ^ ((m | 0x15ad2057) ^ m & 0x2d)) ^ Integer.rotateLeft(state, shift)) + (363667543 - this.seed);
			String key = (strings[i] == null ? "" : strings[i].trim())
					+ Integer.toHexString((Integer.rotateLeft(363667543, 2) + x ^ state) & 0x1F);
			Integer prev = counts.get(key);
			counts.put(key, (prev == null ? 1 : prev.intValue() + 1));
		}
		return counts;
	}

	/**
	 * Splits the first 64 characters, in reverse order, into pieces. A piece closes after a
	 * character when bit 1 of the mixed value is clear, so joining the pieces gives the reversed
	 * prefix; "abc" cut after its first character yields ["c", "ba"].
	 */
	public String[] splitByParity(String s) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad1e2a;
		int y = 363666986;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(t - 1 - i);
			for (int r = 3; r > 0; r--) {
				x ^= (state + y) * 525 ^ ((y | state) ^ y & 0x237);
				y += Integer.reverseBytes(x) ^ state;
			}
			// y - y is zero, so this is state -= state ^ c.
			state += y - y - (state ^ c);
			int p = x - (x + state ^ (state + y) * 861);
			y = (p >> (c & 31)) + (Integer.reverseBytes(state + p + (Integer.bitCount(y) ^ state)) ^ state);
			int rounds = 2;
			do {
				x = y - this.seed;
				y -= state + x - Integer.rotateRight(y, rounds & 31);
			} while (--rounds > 0);
			sb.append(c);
			if ((2 & (Integer.rotateLeft(y, 17) - x ^ state)) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Flushes the trailing piece; an empty input gives an empty array.
		if (sb.length() > 0)
			out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Nine-slot histogram. Each character adds 1 to 4 to the slot chosen by the mixed value % 9
	 * after masking off the sign bit.
	 */
	public int[] histogramNine(String s) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad202d;
		int y = 363667501;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		int[] buckets = new int[9];
		for (int i = 0; i < t; i++) {
			int p = state + (s.charAt(i) + y) * 351;
			int q = p * y;
			// q is zero when p or y is zero, or when their product wraps to zero.
			if (q == 0) {
				y -= Integer.rotateRight(x, x & 31) - (Integer.lowestOneBit(x) ^ y);
			} else {
				p ^= y + y + q;
			}
			y ^= y - this.seed;
			int rounds = 2;
			// Runs twice, each round rotating and shifting by the low five bits of p.
			do {
				int a = p & 31;
				x += Integer.rotateLeft(p, a);
				p += y << a;
			} while (--rounds > 0);
			int w = p | y;
			x ^= p & 0x20f ^ w;
			state = p ^ this.seed + p + (w ^ p & 0x24e);
			int idx = ((Integer.rotateLeft(y, 28) + x ^ state) & 0x7FFFFFFF) % 9;
			buckets[idx] += (x & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Emits one character in 32..95 per character of the first 64, in forward order.
	 */
	public String mixChars(String s) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad20bb;
		int y = 363667643;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(i);
			// Shifts bind tighter than ^, so this is (state >>> k) ^ (state << (c & 31)).
			int p = state >>> ((y ^ (Integer.rotateRight(y, state & 31) ^ (state + x) * 411)) & 31) ^ state << (c & 31);
			int base = this.seed;
			y = p - ((p ^ base) + ((p | base) ^ p & 0x144));
			int q = (state ^ y) + (x - base);
			for (int r = 2; r > 0; r--) {
				if (Integer.rotateRight(x, y & 31) < q) {
					y += Integer.reverseBytes(this.seed) ^ q;
				} else {
					int cur = this.seed;
					y ^= ((y | cur) ^ y & 0x39e) - (x - cur);
				}
			}
			// The q terms cancel, so state is just the highest set bit of c; 'a' (97) gives 64,
			// and the carried state depends only on the previous character.
			state = q ^ (Integer.highestOneBit(c) ^ q);
			sb.append((char) (((Integer.rotateLeft(y, 20) ^ state ^ x) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Folds the first 32 longs, from last to first, into one long whose high word is a mixed int
	 * and whose low word is y read as unsigned.
	 */
	public long foldLongsReversed(long[] values) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad1efa;
		int y = 363667194;
		int t = (values == null ? 0 : Math.min(values.length, 32));
		for (int i = 0; i < t; i++) {
			long w = values[t - 1 - i];
			// XORs the two halves, so w = 0x0000000100000002 gives h = 3.
			int h = (int) (w ^ w >>> 32);
			int m = state ^ state;
			y -= m;
			switch ((Integer.reverseBytes(this.seed) ^ y) & 3) {
			case 0:
				state = x * y - m;
				break;
			case 1:
			case 2:
				break;
			case 3:
				state ^= x * state - x * y;
				break;
			default:
				state += state - y;
				break;
			}
			x = y - state;
			int r = 4;
			do {
				// Holds on the final round (r = 1) for any x; on earlier rounds it needs a special
				// x such as 0.
				if (x * r == x) {
					y = (x << (h & 31)) - (y + h);
				} else {
					x ^= (x | r) ^ x & 0x310;
				}
			} while (--r > 0);
			state -= (y << (x & 31)) - (state - this.seed);
		}
		return (long) (Integer.rotateLeft(y, 14) + x ^ state) << 32 ^ y & 0xFFFFFFFFL;
	}

	/**
	 * The result count is seedSalt clamped to 0..64, so 100 gives 64 entries and -5 gives an empty
	 * list.
	 */
	public List<Long> listLongHashes(int seedSalt) {
		int x = seed ^ seedSalt;
		int y = 363667532;
		int z = Integer.bitCount(x) ^ 0x15ad204c;
		List<Long> out = new ArrayList<Long>();
		int t = Math.min(64, Math.max(0, seedSalt));
		for (int i = 0; i < t; i++) {
			y += x ^ x;
			x -= ((z | y) ^ z & 0x2e0) - Integer.rotateLeft(z, x & 31);
			z ^= seed * x + (z >> (x & 31));
			int u = 4;
			do {
				// The rotation uses the loop index i, so each position mixes differently even from
				// equal register values.
				int h = x ^ (Integer.rotateRight(z, i & 31) ^ (x + x) * 775);
				x = h + (((h | h) ^ h & 0x32D) - (y + h) * 109);
			} while (--u > 0);
			// Packs a mixed high word with y as an unsigned low word.
			out.add(Long.valueOf((long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL));
		}
		return out;
	}

	/**
	 * Same piece-splitting as splitByParity over the reversed first 64 characters, but a piece
	 * closes when the low three bits are zero, and a List is returned.
	 */
	public List<String> splitByMaskList(String s) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad1f4b;
		int y = 363667275;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(t - 1 - i);
			int p = y - (Integer.rotateRight(x, c & 31) - Integer.rotateLeft(state, this.seed & 31));
			for (int q = 0; q < 4; q++) {
				p ^= p * x;
				state ^= p * q ^ state - p;
			}
			// state - state is zero, so this is state ^= p - state.
			state ^= p - state ^ state - state;
			int w = p + (x + p);
			// x + (w - x) equals w, so x becomes w.
			x += w - x;
			y = w + ((Integer.lowestOneBit(w) ^ w) - (state + c) * 191);
			sb.append(c);
			if ((7 & (Integer.rotateLeft(y, 7) ^ state ^ x)) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			out.add(sb.toString());
		return out;
	}

	/**
	 * Combines a seed-derived mix with the gcd of two operands built from |a| and |b|. p and q
	 * depend only on seed, so for a fixed seed the added offsets are the same on every call.
	 */
	public long gcdMix(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.rotateRight(Integer.bitCount(x) ^ 0x15ad1f70, x & 31) - (Integer.highestOneBit(a) ^ 0x15ad1f70);
		for (int r = 0; r < 2; r++) {
			y -= Integer.highestOneBit(363667312) ^ y ^ x - y;
		}
		for (int r = 0; r < 3; r++) {
			y += 363667312 >>> (x & 31);
			x -= y >> 16;
		}
		int p = Integer.reverse(seed) ^ 0x15ad1f70;
		int q = 363667312 - (Integer.reverseBytes(p) ^ p ^ (p + p) * 11);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
		// makes both operands at least 1; with (p & 0xff) = 4 and a = 10, m is 15.
		long m = Math.abs((long) a) + (p & 0xff) + 1L;
		long n = Math.abs((long) b) + (q & 0xff) + 1L;
		// Euclid's algorithm on the two adjusted operands
		while (true) {
			long prev = m;
			m = n;
			// When the remainder reaches zero, prev holds the gcd.
			if (m == 0L) {
				// The int part is sign-extended to long before the XOR, so a negative mix sets the
				// high 32 bits.
				return prev ^ (p ^ Integer.rotateLeft(q, 7) + y);
			}
			n = prev % m;
		}
	}

	/**
	 * Forward-order split of the first 64 characters, closing a piece when the low two bits of the
	 * mixed value are zero; joined pieces equal the prefix.
	 */
	public List<String> splitByBitFlag(String s) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad2108;
		int y = 363667720;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(i);
			int p = y - ((y | x) ^ y & 0x2e9 ^ Integer.rotateRight(state, x & 31));
			for (int r = 1; r > 0; r--) {
				int m = p * x;
				state += m - ((x | x) ^ x & 0x102);
				x -= m;
			}
			int q = p - x + (x ^ Integer.reverse(this.seed));
			int shift = c & 31;
			y = p ^ (p >>> shift) - (q + c);
			int base = this.seed;
			// Parsed as q ^ (q + base).
			x = q ^ q + base;
			int w = state + ((state >>> shift) - (x - c));
			if (y >> (w & 31) <= 29) {
				y = (base + x) * 475;
				state = (y + x) * 241;
			} else {
				// w + (y - w) equals y under wraparound, so state becomes y.
				state = w + (y - w);
			}
			sb.append(c);
			if (((Integer.rotateLeft(y, 5) + x ^ state) & 3) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			out.add(sb.toString());
		return out;
	}

	/**
	 * Scans up to 32 values and returns the last index whose mixed value equals target, or -1. A
	 * later match overwrites an earlier one.
	 */
	public int indexOfMatchingInt(int[] nums, int target) {
		int x = seed ^ target;
		int y = 363667693;
		int z = Integer.reverse(x) ^ 0x15ad20ed;
		int t = (nums == null ? 0 : Math.min(nums.length, 32));
		int foundIdx = -1;
		for (int i = 0; i < t; i++) {
			int v = nums[i];
			for (int r = 0; r < 3; r++) {
				if (Integer.rotateLeft(z, y & 31) > 5) {
					x += seed + y + (z - y);
				} else {
					x -= Integer.rotateLeft(z, x & 31);
				}
			}
			int p = z + z * x;
			int q = (seed | x) ^ x & 0x29d;
			y -= (x >> ((p ^ Integer.highestOneBit(p) ^ q) & 31) ^ Integer.rotateLeft(x, seed & 31)) * seed;
			z = y + x + (y >> (v & 31));
			// Compares the mixed value, not nums[i] itself, with target.
			if ((Integer.rotateLeft(y, 24) + z ^ x) == target) {
				foundIdx = i;
			}
		}
		return foundIdx;
	}

	/**
	 * A null or empty string skips the loop and returns a mix of the initial registers alone.
	 */
	public int hashStringWithSeed(String s, int mixSeed) {
		int x = mixSeed ^ seed;
		int y = 363667575;
		int z = Integer.bitCount(x) ^ 0x15ad2077;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		for (int i = 0; i < t; i++) {
			char c = s.charAt(i);
			int p = (y | z) ^ y & 0x385;
			z = ((p | c) ^ p & 0x6A) - (z ^ y) - (y >> (y & 31));
			int s2 = 2;
			do {
				// q is always -c; the round with s2 = 2 gives p = 3c and the round with s2 = 1
				// gives p = c, so p leaves the loop equal to c.
				int q = p - (p + c);
				p = q - (q << (s2 & 31));
			} while (--s2 > 0);
			// With p equal to c, x = c - c * c; for 'a' (97) that is -9312.
			x = p - p * c;
			// (z - z) is zero and ^ binds loosest, so y += c + x.
			y += z - z ^ c + x;
		}
		return Integer.rotateLeft(y, 25) ^ x ^ z;
	}

	/**
	 * Same counting scheme as countTrimmedStrings, with a suffix in 0..1f from this method's
	 * mixer.
	 */
	public Map<String, Integer> countTrimmedHashes(String[] strings) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad1f0d;
		int y = 363667213;
		int t = (strings == null ? 0 : Math.min(strings.length, 32));
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < t; i++) {
			String s = strings[i];
			int h = (s == null ? 0 : s.hashCode());
			for (int s2 = 4; s2 > 0; s2--) {
				int next = s2 - 1;
				// The branch depends on y - state, which changes as the rounds update y or state.
				if (y - state <= 9)
					y = (y + h) * 753 + (Integer.lowestOneBit(this.seed) ^ y);
				else
					state += (x + next) * 413;
			}
			int p = state ^ y + x;
			state = p - ((p + y) * 449 - (y & 0xa2 ^ (y | x)));
			x ^= h;
			y = (state ^ x) - x * state;
			String key = (strings[i] == null ? "" : strings[i].trim())
					+ Integer.toHexString((Integer.rotateLeft(y, 29) + x ^ state) & 0x1F);
			Integer prev = counts.get(key);
			counts.put(key, (prev == null ? 1 : prev.intValue() + 1));
		}
		return counts;
	}

	/**
	 * Pure function of v and seed built from four conditional rounds and a four-entry shift
	 * schedule.
	 */
	public int mixSeedInt(int v) {
		int x = seed ^ v;
		int y = Integer.reverse(x) ^ 0x15ad1e34;
		for (int i = 0; i < 4; i++) {
			if (y - x >= i)
				x -= y + 363666996 - (seed | 0x15ad1e34);
			else
				y -= ((x | 0x15ad1e34) ^ x & 0x265) + ((x | x) ^ x & 0x2E3);
		}
		int[] schedule = new int[4];
		int p = x + 363666996 + (seed ^ 0x15ad1e34);
		int shift = v & 31;
		int acc = p + ((x >> shift) + (Integer.highestOneBit(v) ^ 0x15ad1e34));
		int q = (x | x) ^ x & 0x12f;
		schedule[0] = q * 363666996;
		schedule[1] = Integer.rotateLeft(363666996, shift);
		schedule[2] = 363666996 << shift;
		schedule[3] = acc * 363666996;
		// Only the low five bits of each schedule entry set the shift.
		for (int ii = 0; ii < 4; ii++) {
			acc ^= (acc << (schedule[ii] & 31)) + (q + q) * 395;
		}
		// Parsed as q ^ (rotateLeft(363666996, 16) + acc).
		return q ^ Integer.rotateLeft(363666996, 16) + acc;
	}

	/**
	 * Despite its name, this adds the prefix and hex suffix to each key; each value is only
	 * converted with String.valueOf. Entries keep the input's iteration order.
	 */
	public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
		int state = this.seed;
		int x = Integer.reverseBytes(state) ^ 0x15ad201e;
		int y = 363667486;
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (map == null)
			return res;
		String pre = (prefix == null ? "" : prefix);
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int m = k.hashCode();
			int base = this.seed;
			int p = y ^ (state + base) * 79;
			state ^= state - base ^ (Integer.bitCount(state) ^ state);
			y = p + ((Integer.reverseBytes(state) ^ state) - (p ^ state));
			for (int r = 2; r > 0; r--) {
				int q = state + (Integer.rotateRight(x, this.seed & 31) ^ (x ^ x));
				state = q - (q * y + (this.seed ^ y));
			}
			int rounds = 4;
			do {
				// The key's hash m is multiplied in on each of the four rounds.
				x = x * m - ((this.seed + state) * 645 - y * y);
			} while (--rounds > 0);
			res.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 7) + x ^ state), String.valueOf(e.getValue()));
		}
		return res;
	}

	/**
	 * Walks the first 64 characters from last to first and returns an int.
	 */
	public int hashStringRounds(String s, int mixSeed) {
		int x = mixSeed ^ seed;
		int y = 363666973;
		int z = Integer.reverseBytes(x) ^ 0x15ad1e1d;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		for (int i = 0; i < t; i++) {
			char c = s.charAt(t - 1 - i);
			int p = x + (x + y + c) * 445;
			int q = z + (p + z);
			for (int r = 0; r < 3; r++) {
				// y * q equals q when y is 1 or q is 0, among other wrapping cases.
				if (y * q != q) {
					q = (q + q) * 417;
				} else {
					y += (p | y) ^ p & 0x68;
				}
			}
			z = (q | p) ^ p & 0xa3;
			int rounds = 4;
			do {
				p -= Integer.rotateRight(z, seed & 31) - ((p | z) ^ p & 0xD7);
				z *= y;
			} while (--rounds > 0);
			int w = p ^ (Integer.highestOneBit(y) ^ z);
			x = w + (w ^ z);
		}
		return Integer.rotateLeft(y, 9) - z ^ x;
	}

	/**
	 * Same output formula as scaleDoubles, with a factor of 1..128 and a denominator of at least
	 * 1, from a different mixer.
	 */
	public double[] scaleDoublesByHash(double[] v) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad1e5b;
		int y = 363667035;
		int t = (v == null ? 0 : Math.min(v.length, 32));
		double[] out = new double[t];
		for (int i = 0; i < t; i++) {
			int z = (int) Double.doubleToLongBits(v[i]);
			int p = state - (state + z - Integer.rotateRight(x, this.seed & 31));
			x = (Integer.reverseBytes(x) ^ y) + (p - y);
			int q = p ^ p >>> (p & 31);
			state = q ^ y << (q & 31);
			// The highest bit of the double's low word, XORed with x, picks one of four updates.
			switch ((Integer.highestOneBit(z) ^ x) & 3) {
			case 0:
				x = y - state;
				break;
			case 1:
				y += x << (y & 31);
				break;
			case 2:
				state ^= (this.seed | y) ^ y & 0x342;
				break;
			case 3:
				state = (state + this.seed) * 853 - (z + y) * 7;
				break;
			default:
				state += state >> (this.seed & 31);
				break;
			}
			out[i] = v[i] * (((Integer.rotateLeft(y, 26) - x ^ state) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
		}
		return out;
	}

	/**
	 * Same key rewriting as prefixMapKeys with a different mixer; values pass through
	 * String.valueOf.
	 */
	public Map<String, String> prefixMapKeysRounds(Map<String, String> map, String prefix) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad1f9f;
		int y = 363667359;
		Map<String, String> res = new LinkedHashMap<String, String>();
		if (map == null)
			return res;
		String pre = (prefix == null ? "" : prefix);
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			state += Integer.rotateLeft(x, h & 31);
			x = Integer.rotateLeft(x, y & 31);
			int r = 3;
			do {
				// Parsed as (state - h) ^ (state ^ h) inside the subtraction.
				state = state - (state - h ^ (state ^ h)) + ((x << (x & 31)) - ((x | y) ^ x & 0x363));
			} while (--r > 0);
			int m = y - ((x + state) * 123 + (Integer.highestOneBit(this.seed) ^ x));
			// Parsed as (m & 0x14C) ^ (m | x) ^ (m - x).
			y = m & 0x14C ^ (m | x) ^ m - x;
			res.put(pre + k + Integer.toHexString(Integer.rotateLeft(y, 8) + x ^ state), String.valueOf(e.getValue()));
		}
		return res;
	}

	/**
	 * Visits up to 16 rows and 16 columns each; null rows are skipped and rows may differ in
	 * length. The low 32 bits of the result come from a fixed constant, so only the high word
	 * depends on the matrix and seed.
	 */
	public long foldMatrixA(int[][] matrix) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad1f93;
		int v = (matrix == null ? 0 : Math.min(matrix.length, 16));
		for (int i = 0; i < v; i++) {
			int[] row = matrix[i];
			if (row == null)
				continue;
			int t = Math.min(row.length, 16);
			for (int j = 0; j < t; j++) {
				int p = x - (matrix[i][j] + x + (363667347 >>> (state & 31)));
				int q = (p >> (p & 31)) + (p + 363667347);
				Integer.highestOneBit(q);
				for (int r = 0; r < 4; r++) {
					q += 363667347 * state;
				}
				x = q - (363667347 - this.seed);
				state += (Integer.lowestOneBit(x) ^ x) - 96344562 + x * 885;
			}
		}
		return (long) (Integer.rotateLeft(363667347, 10) - x ^ state) << 32 ^ 363667347 & 0xFFFFFFFFL;
	}

	/**
	 * Like foldMatrixA, but each row's capped columns are read right to left.
	 */
	public long foldMatrixB(int[][] matrix) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad1e3a;
		int rows = (matrix == null ? 0 : Math.min(matrix.length, 16));
		for (int i = 0; i < rows; i++) {
			int[] row = matrix[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				state ^= (Integer.reverse(matrix[i][cols - 1 - j]) ^ state) - (363667002 + x);
				int p = (x ^ Integer.reverse(x) ^ (Integer.highestOneBit(363667002) ^ 0x15ad1e3a)) - this.seed;
				for (int r = 0; r < 2; r++) {
					int base = this.seed;
					p -= (state | base) ^ state & 0x140;
					// Parsed as (base + 363667002) ^ (363667002 * r); on r = 0 the right side is
					// zero.
					state -= base + 363667002 ^ 363667002 * r;
				}
				x = p - Integer.rotateLeft(state, state & 31);
			}
		}
		return (long) (Integer.rotateLeft(363667002, 2) - x ^ state) << 32 ^ 363667002 & 0xFFFFFFFFL;
	}

	/**
	 * Emits one character in 32..95 per input character, in forward order.
	 */
	public String mixCharsAlt(String s) {
		int state = this.seed;
		int x = Integer.bitCount(state) ^ 0x15ad206c;
		int y = 363667564;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(i);
			y ^= (x + y) * 423;
			for (int r = 1; r > 0; r--) {
				// Parsed as x - ((state + c) ^ (state ^ c)).
				int p = x - (state + c ^ (state ^ c));
				x = p - ((this.seed + y) * 959 + (p >> (p & 31)));
			}
			int q = state ^ x - this.seed;
			int shift = c & 31;
			state = q - Integer.rotateRight(x, shift) ^ Integer.reverseBytes(y);
			if (c + x <= state)
				y = Integer.reverseBytes(state) ^ state;
			else
				state = state << (state & 31) ^ Integer.rotateRight(y, shift);
			sb.append((char) (((Integer.rotateLeft(y, 5) ^ state ^ x) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Like indexOfMatchingInt: returns the last index whose mixed value equals target, or -1.
	 */
	public int indexOfMatchingAlt(int[] nums, int target) {
		int x = seed ^ target;
		int y = 363667513;
		int z = Integer.reverse(x) ^ 0x15ad2039;
		int t = (nums == null ? 0 : Math.min(nums.length, 32));
		int found = -1;
		for (int i = 0; i < t; i++) {
			int w = nums[i];
			for (int r = 3; r > 0; r--) {
				if ((x + x) * 301 != r - 1)
					x -= x + y;
				else
					x ^= Integer.rotateRight(x, z & 31) - (z << (seed & 31));
			}
			int p = y - (x + w ^ seed + z);
			y = p ^ (w + p ^ Integer.rotateRight(p, w & 31));
			x ^= z + x + Integer.rotateLeft(x, seed & 31);
			if ((Integer.rotateLeft(y, 2) - z ^ x) == target)
				found = i;
		}
		return found;
	}

	/**
	 * Same output formula as scaleDoubles, using yet another mixer.
	 */
	public double[] scaleDoublesAlt(double[] v) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad1f97;
		int y = 363667351;
		int t = (v == null ? 0 : Math.min(v.length, 32));
		double[] out = new double[t];
		for (int i = 0; i < t; i++) {
			int z = (int) Double.doubleToLongBits(v[i]);
			int p = state ^ (y + z) * 183 - (this.seed + y) * 647;
			int q = x * z ^ (y + p) * 289;
			for (int r = 1; r > 0; r--) {
				int next = r - 1;
				p ^= Integer.reverseBytes(this.seed) ^ q;
				// With next = 0 this reduces to y ^= (p ^ (p & 0x6e)) - p.
				y ^= ((p | next) ^ p & 0x6e) - (p >> (next & 31));
			}
			int shift = p & 31;
			x = q ^ y * y;
			int w = p + ((q >>> shift) + (p >>> shift)) - (x + z) * 407;
			state = w & 0x2bf ^ (this.seed | w) ^ ((z | x) ^ x & 0x24e);
			// y - (x + y) equals -x.
			y -= x + y;
			out[i] = v[i] * (((Integer.rotateLeft(y, 26) ^ state ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
		}
		return out;
	}

	/**
	 * Splits the reversed first 64 characters, closing a piece when the lowest mixed bit is zero.
	 */
	public String[] splitAlternating(String s) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad201a;
		int y = 363667482;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(t - 1 - i);
			int acc = x + (state - this.seed + ((state | y) ^ state & 0x34a));
			int q = state - c;
			Integer.reverseBytes(y);
			for (int r = 0; r < 4; r++) {
				acc += y ^ acc;
			}
			// An even acc squares to 0 mod 4 and an odd one to 1, so the selector is 0 for even
			// acc and 1 for odd acc.
			switch (acc * acc & 3) {
			case 0:
				state *= y;
				break;
			case 1:
				acc = (acc & 0xda ^ (acc | y)) + (y - state);
				break;
			case 2:
				y -= y * y;
				break;
			case 3:
				y += q - acc * state;
				break;
			default:
				y ^= y - c;
				break;
			}
			x = acc ^ state - c;
			y ^= state + state;
			sb.append(c);
			if (((Integer.rotateLeft(y, 20) - x ^ state) & 1) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Folds the first 32 longs in forward order; each value enters only through the XOR of its two
	 * 32-bit halves on the last update step.
	 */
	public long foldLongsAlt(long[] v) {
		int state = this.seed;
		int x = Integer.reverseBytes(state) ^ 0x15ad1df2;
		int y = 363666930;
		int t = (v == null ? 0 : Math.min(v.length, 32));
		for (int i = 0; i < t; i++) {
			long w = v[i];
			x += (state + y) * 885 - (x - state);
			y -= state - this.seed;
			for (int r = 0; r < 3; r++) {
				// y is recomputed from state on each round, so its previous value is lost here.
				y = Integer.rotateLeft(state, x & 31);
				state -= y - r;
			}
			state -= Integer.rotateLeft(y, y & 31) + (y << (state & 31)) + (int) (w ^ w >>> 32);
		}
		return (long) (Integer.rotateLeft(y, 10) + x ^ state) << 32 ^ y & 0xFFFFFFFFL;
	}

	/**
	 * Pure function of v and seed: three rounds update y, then one branch adjusts x or z.
	 */
	public int mixIntRounds(int v) {
		int x = seed ^ v;
		int y = 363667713;
		int z = Integer.reverseBytes(x) ^ 0x15ad2101;
		for (int r = 0; r < 3; r++) {
			y -= (Integer.bitCount(z) ^ y) - y * x;
		}
		// The product is zero when y or z is zero, or when it wraps to zero.
		if (y * z == 0)
			x -= v + z;
		else
			z -= x + x ^ (y + x) * 119;
		int p = y - z ^ y;
		int q = z * x - (z + p) * 249;
		int w = (x >>> (x & 31)) + q * x ^ q;
		return Integer.rotateLeft(p, 12) + w ^ x;
	}

	/**
	 * Pure function of v and seed; a two-bit selector picks how q is formed before the final
	 * combine.
	 */
	public int mixIntFinal(int v) {
		int x = this.seed ^ v;
		int y = Integer.reverseBytes(x) ^ 0x15ad1e54;
		Integer.bitCount(v);
		for (int r = 0; r < 3; r++) {
			x -= (y >> 20) + (363667028 + y) * 665;
		}
		int p = x ^ (x - 363667028 ^ y * 363667028);
		int q;
		switch (((p | y) ^ p & 0x2fe) & 3) {
		case 0:
			q = 0x15ad1e54 ^ Integer.rotateRight(363667028, y & 31);
			break;
		case 1:
			// p - p is zero, so this case fixes q at the constant.
			q = 363667028 + (p - p);
			break;
		case 2:
			q = 363667028 + Integer.rotateRight(363667028, p & 31);
			break;
		default:
			q = 363667028 + ((v + p) * 35 ^ seed + p);
			break;
		}
		int w = Integer.rotateRight(p, p & 31) ^ y;
		return p ^ Integer.rotateLeft((p + w) * 109 + w * q ^ q, 7) + w;
	}

	/**
	 * Forward-order split that closes a piece when the low three bits of the mixed value are zero.
	 */
	public String[] splitByMask(String s) {
		int state = this.seed;
		int x = Integer.reverseBytes(state) ^ 0x15ad2016;
		int y = 363667478;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			char c = s.charAt(i);
			// y - (x + y) equals -x.
			int v = y - (x + y);
			state = state + (Integer.lowestOneBit(state) ^ v ^ state >>> (v & 31))
					+ (Integer.highestOneBit(this.seed) ^ x ^ (Integer.lowestOneBit(x) ^ v));
			y = v ^ v * v;
			x = (x + c) * 201;
			for (int r = 1; r > 0; r--) {
				if (Integer.rotateRight(state, this.seed & 31) > state)
					y -= Integer.rotateRight(x, c & 31);
				else
					state += (Integer.lowestOneBit(state) ^ y) - (x + x);
			}
			sb.append(c);
			if (((Integer.rotateLeft(y, 22) - x ^ state) & 7) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Three-slot histogram with weights 1 to 4, chosen by the masked mixed value % 3.
	 */
	public int[] histogramThree(String s) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad1f09;
		int y = 363667209;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		int[] buckets = new int[3];
		for (int i = 0; i < t; i++) {
			char c = s.charAt(i);
			x ^= (state + state) * 453 + (state + x) * 827;
			int m = y + Integer.rotateLeft(y, y & 31);
			state -= m * m + (Integer.bitCount(x) ^ state);
			// Compares a masked mix of x and c with m to decide whether state and x, or only m,
			// are updated.
			if (((x | c) ^ x & 0x33a) <= m) {
				state -= x + m - (Integer.highestOneBit(c) ^ state);
				x ^= state * state;
			} else {
				m ^= (Integer.bitCount(x) ^ x) + ((c | state) ^ state & 0xC2);
			}
			y = m - (Integer.rotateLeft(state, m & 31) + (Integer.highestOneBit(x) ^ state));
			int idx = ((Integer.rotateLeft(y, 6) ^ state ^ x) & 0x7FFFFFFF) % 3;
			buckets[idx] += (x & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Nine-slot histogram over the first 64 characters read from last to first.
	 */
	public int[] histogramNineAlt(String s) {
		int state = this.seed;
		int x = Integer.reverseBytes(state) ^ 0x15ad1fd8;
		int y = 363667416;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		int[] buckets = new int[9];
		for (int i = 0; i < t; i++) {
			char c = s.charAt(t - 1 - i);
			int p = (y ^ y >>> (x & 31)) + c;
			x ^= p >>> (state & 31) ^ p * state;
			int q = p ^ (x ^ p) - (p + state) * 343;
			y = q + x + (Integer.reverse(x) ^ q);
			for (int r = 0; r < 4; r++) {
				// Each round sets state to 2 * state + x.
				state += x + state;
			}
			int idx = ((Integer.rotateLeft(y, 22) + x ^ state) & 0x7FFFFFFF) % 9;
			buckets[idx] += (x & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Pure function of v and seed.
	 */
	public int mixIntTail(int v) {
		int x = this.seed ^ v;
		int y = 363666774;
		int z = Integer.reverse(x) ^ 0x15ad1d56;
		int base = this.seed;
		int w = x - 363666774 * base;
		int q = z ^ ((base | z) ^ z & 0x187 ^ z * z);
		int p = q | w;
		Integer.rotateLeft(363666774, 22);
		Integer.rotateRight(w, 22);
		// w does not change inside the loop, so y ends as (seed + w) * 341.
		for (int r = 0; r < 3; r++) {
			y = (this.seed + w) * 341;
		}
		int m = q - ((p ^ q & 0x11f) + (q + y));
		int n = w - (Integer.rotateRight(w, w & 31) - Integer.rotateLeft(w, v & 31));
		return Integer.rotateLeft(y - (Integer.reverse(m) ^ m ^ (Integer.bitCount(y) ^ y)), 30) - m ^ n;
	}

	/**
	 * Reads the first 64 characters from last to first and emits one character in 32..95 for each.
	 */
	public String mixStringTail(String s) {
		int state = this.seed;
		int x = Integer.reverse(state) ^ 0x15ad1e8d;
		int y = 363667085;
		int t = (s == null ? 0 : Math.min(s.length(), 64));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; i++) {
			int[] parts = new int[3];
			char c = s.charAt(t - 1 - i);
			// Clears the lowest set bit of x: 12 (binary 1100) becomes 8.
			int p = Integer.lowestOneBit(x) ^ x;
			int shift = c & 31;
			// + binds tighter than <<, so the whole sum is shifted by seed & 31 before it is
			// subtracted from y.
			y -= state + (p + Integer.rotateRight(x, shift)) << (this.seed & 31);
			int q = (y | c) ^ y & 0x11c;
			parts[0] = Integer.bitCount(c) ^ y;
			parts[1] = Integer.rotateRight(q, shift);
			parts[2] = y << (y & 31);
			for (int r = 0; r < 3; r++) {
				// Folds the three parts into q in order, each round XORing q with q minus that
				// part.
				q ^= q - parts[r];
			}
			state = q - (q + c - ((c | x) ^ x & 0x5e));
			sb.append((char) (((Integer.rotateLeft(y, 22) ^ state ^ x) & 63) + 32));
		}
		return sb.toString();
	}

}
