/*
 * Deterministic mixing routines that turn integers, strings, arrays and maps into hashes, number
 * sequences, split strings, counts or sorted derived values. Each method seeds a few local int
 * accumulators from the mutable seed field, fixed constants and its arguments, then folds in the
 * elements of a capped prefix of its input (16, 32 or 64 items). The methods share no state apart
 * from reading seed, and none of them writes it, so calls can run in any order. Changing seed
 * between calls changes every later result.
 */
package app.hash135;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer2 {

	public final long key;
	/**
	 * Public and mutable; each method reads it when called. Its low five bits (seed & 0x1f) often
	 * serve as a shift or rotate distance.
	 */
	public int seed = 66070;

	public HashMixer2() {
		this.key = 619366675L;
	}

	/**
	 * Reads the first min(length, 64) chars from last to first, so each piece holds its chars in
	 * reverse order. Joining the pieces gives the reversed prefix: for "abc", the chars are read
	 * as c, b, a, and one cut after c gives ["c", "ba"]. A null input is treated as "" and gives
	 * an empty array.
	 */
	public String[] splitMixed(String input) {
		int acc = seed;
		int x = 619366715;
		int y = Integer.reverseBytes(acc) ^ 0x24EAC93B;
		String s = input == null ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			int[] px = new int[2];
			char c = s.charAt(limit - 1 - i);
			px[0] = Integer.lowestOneBit(c) ^ x;
			px[1] = y * y;
			for (int j = 0; j < 2; j++) {
				// Each pass adds the byte-reversed mixed value XOR y into y. px[1] is fixed before
				// the loop, so the second pass uses the square of the old y.
				y += Integer.reverseBytes(px[j]) ^ y;
			}
			// Addition binds tighter than &, so this computes (acc + acc) & 3.
			int sw = acc + acc & 3;
			switch (sw) {
				case 0:
					y >>>= seed & 0x1f;
					break;
				case 1:
					break;
				default:
					y -= x * x ^ ((seed | y) ^ y & 0x309);
					break;
			}
			acc = y * c;
			x = ((seed | y) ^ y & 0x396) - ((x | y) ^ y & 0x250);
			y ^= (x >> (x & 0x1f)) + ((x | acc) ^ x & 0x113);
			current.append(c);
			// Closes the current piece, which ends with the char just appended, when bits 1 and 2
			// of the mixed value are both zero.
			if (((Integer.rotateLeft(x, 27) + y ^ acc) & 6) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		// Keeps any chars after the last cut as a final piece. Empty input reaches here with an
		// empty builder, so nothing is added.
		if (current.length() > 0) {
			parts.add(current.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Reads the capped prefix front to back, so joining the pieces gives back the first
	 * min(length, 64) chars in order. A cut happens after a char when the low three bits of the
	 * mixed value are zero.
	 */
	public String[] splitAlternate(String input) {
		int acc = seed;
		int x = 619366706;
		int y = Integer.reverse(acc) ^ 0x24EAC932;
		String s = input == null ? "" : input;
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);
			y += ((acc | x) ^ acc & 0x226) - (x + c);
			int shifted = y >>> (acc & 0x1f);
			acc += Integer.rotateLeft(acc, y & 0x1f) - (acc + y) * 897;
			Integer.bitCount(shifted);
			Integer.rotateLeft(shifted, c & 0x1f);
			x = y ^ acc;
			// The branch is picked from the low two bits of y rotated right by x's low five bits.
			int sw = Integer.rotateRight(y, x & 0x1f) & 3;
			switch (sw) {
				case 0:
					acc += acc - y;
					break;
				case 1:
					acc += seed;
					break;
				default:
					x -= Integer.reverseBytes(x) ^ y;
					break;
			}
			current.append(c);
			if (((Integer.rotateLeft(x, 9) - y ^ acc) & 7) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) {
			parts.add(current.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Output length is seedInput clamped to 0..64: -5 gives an empty list and 100 gives 64
	 * entries. seedInput also salts the starting state through seed ^ seedInput.
	 */
	public List<Long> longSequence(int seedInput) {
		int x = 619366798;
		int y = Integer.reverse(seed ^ seedInput) ^ 0x24EAC98E;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, seedInput));
		for (int i = 0; i < limit; i++) {
			// Parsed as (y << (i & 0x1f)) ^ (x * x). The mask wraps the shift distance, so i = 33
			// shifts by 1.
			y = y << (i & 0x1f) ^ x * x;
			int hi = y >> (seed & 0x1f);
			Integer.reverseBytes(seed);
			for (int j = 0; j < 2; j++) {
				y += ((y | seed) ^ y & 0x3da) + (seed + hi);
			}
			x = Integer.lowestOneBit(y) ^ y;
			// The shift binds before ^, so the high 32 bits come from hi ^ (rotl(x, 6) - y) and
			// the low 32 bits are x. The mask stops a negative x from sign-extending over the high
			// half: x = -1 adds 0xffffffffL, not -1L.
			out.add(Long.valueOf((long) (hi ^ Integer.rotateLeft(x, 6) - y) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}

	/**
	 * a, b and seed are combined symmetrically at first, but later steps use highestOneBit(a) and
	 * w + a. Swapping a and b can therefore change the result.
	 */
	public int mixPair(int a, int b) {
		int x = b ^ a ^ seed;
		int bitCount = Integer.bitCount(x);
		int y = 619366684;
		int z = (619366684 >>> (seed & 0x1f)) - Integer.rotateRight(x, seed & 0x1f);
		int w = (seed + z) * 269 ^ (bitCount ^ 0x24EAC91C);
		// In each of the three rounds, z drops by the same amount unless w rotated by i equals 25;
		// in that case w is remixed instead.
		for (int i = 0; i < 3; i++) {
			if (Integer.rotateRight(w, i & 0x1f) != 25) {
				z -= Integer.highestOneBit(a) ^ 0x24eac91c ^ (Integer.reverseBytes(619366684) ^ 0x24eac91c);
			} else {
				w = w >> (seed & 0x1f) ^ w - z;
			}
		}
		int v = z + ((z ^ z) + (0x24eac91c ^ z));
		// The product is masked to two bits, which picks one of the four numbered cases. Cases 0
		// and 1 replace y, and cases 2 and 3 replace w.
		switch ((w + a) * 593 & 3) {
			case 0:
				y = 619366684 - ((v | w) ^ v & 0x15a ^ 0x24eac81c);
				break;
			case 1:
				y = 0x24eac91c ^ (seed ^ v ^ Integer.rotateRight(v, 28));
				break;
			case 2:
				w = w - a ^ 619366684 >> (v & 0x1f);
				break;
			case 3:
				w = v ^ Integer.highestOneBit(seed);
				break;
			default:
				y = (seed | 0x24eac91c) ^ 0x24eac810;
				break;
		}
		return Integer.rotateLeft(y, 15) + w ^ v;
	}

	/**
	 * Reads up to 16 rows and up to 16 columns per row, skips null rows, and walks each row from
	 * right to left. For a row of length 20, indices 15 down to 0 are read. A null or empty matrix
	 * returns the packing of the initial state.
	 */
	public long hashMatrix(int[][] values) {
		int acc = seed;
		int x = 619367441;
		int y = Integer.reverseBytes(acc) ^ 0x24EACC11;
		int rows = values == null ? 0 : Math.min(values.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = values[r];
			if (row == null) {
				continue;
			}
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int[] px = new int[4];
				int v = values[r][cols - 1 - c];
				acc = (x | v) ^ x & 0x143;
				// XORing x twice cancels out, so this step sets x to y.
				x ^= y ^ x;
				y = y - (y << (x & 0x1f) ^ (x ^ acc)) ^ acc - x - (x >>> (v & 0x1f));
				px[0] = Integer.bitCount(acc) ^ y;
				px[1] = acc * y;
				px[2] = (v + acc) * 137;
				px[3] = seed * x;
				// Each of the four derived values sets a rotate distance for y through its low
				// five bits.
				for (int j = 0; j < 4; j++) {
					y = Integer.rotateLeft(y, px[j] & 0x1f) + ((x | x) ^ x & 0xa2);
				}
			}
		}
		// Packs rotl(x, 14) ^ acc ^ y into the high 32 bits and x, zero-extended, into the low 32
		// bits.
		return (long) (Integer.rotateLeft(x, 14) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
	}

	/**
	 * The output has min(length, 32) bytes, and a null array gives an empty result. mask salts the
	 * state through mask ^ seed.
	 */
	public byte[] scrambleBytes(byte[] data, int mask) {
		int h = mask ^ seed;
		int x = 619367309;
		int y = Integer.reverse(h) ^ 0x24EACB8D;
		int limit = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[limit];
		for (int i = 0; i < limit; i++) {
			byte val = data[i];
			int t = y - (Integer.rotateLeft(x, seed & 0x1f) ^ y - x);
			int u = t + (x * h ^ ((x | t) ^ x & 0x2c));
			y = u - (u + h);
			int shift = y & 0x1f;
			h ^= (y + y) * 587 ^ Integer.rotateLeft(h, shift);
			x += x << shift;
			// The post-decrement test runs the body twice, with k equal to 1 and then 0.
			for (int k = 2; k-- > 0;) {
				if ((Integer.reverse(k) ^ h) >= 19) {
					x += y + x;
				} else {
					y -= x - x;
				}
			}
			// The byte cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(x, 16) ^ h ^ y);
		}

		return out;
	}

	/**
	 * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by the
	 * hex form of a value from 0 to 0x1f: 7 becomes "7" and 27 becomes "1b". Null entries use ""
	 * and hash 0. The state changes after every entry, so equal strings can land under different
	 * keys. Separate strings can also meet under one key, such as "a" with suffix "1b" and "a1"
	 * with suffix "b". LinkedHashMap keeps keys in the order first seen.
	 */
	public Map<String, Integer> countOccurrences(String[] input) {
		int acc = seed;
		int x = 619367296;
		int y = Integer.reverse(acc) ^ 0x24EACB80;
		int len = input == null ? 0 : Math.min(input.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			String w = input[i];
			int h = w == null ? 0 : w.hashCode();
			for (int j = 0; j < 3; j++) {
				int t = y + x * h;
				y = t - ((t ^ t) + (acc >> (t & 0x1f)));
			}
			int u = acc - (seed ^ x);
			acc = u + u * x;
			int v = y + (x - h + (x + u)) - (acc + x) * 169;
			y = v + (Integer.reverse(x) ^ v);
			Integer.reverse(h);
			for (int j = 0; j < 4; j++) {
				x ^= y * x - seed * x;
			}
			String k = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 27) + y ^ acc) & 0x1F);
			Integer prev = counts.get(k);
			// A key seen for the first time starts at 1; each repeat adds 1.
			counts.put(k, prev == null ? 1 : prev + 1);
		}
		return counts;
	}

	/**
	 * A single pass with no loops, so the cost is the same for any value.
	 */
	public int mixInt(int value) {
		int t = seed ^ value;
		int r = Integer.bitCount(t) ^ 0x24EACA2F;
		int q = 619366959 + (Integer.highestOneBit(seed) ^ t ^ 0x759a34a1) + (t - r);
		int u = t - (q ^ value);
		int v = r - (q + (u ^ value)) * r;
		int w = value * v ^ (u + v) * 587;
		// The subtraction binds before ^, so the result is w ^ (rotl(...) - v).
		return w ^ Integer.rotateLeft(Integer.reverseBytes(v) ^ w, 13) - v;
	}

	public List<Long> expandLongs(int length) {
		int a = seed ^ length;
		Integer.reverse(a);
		List<Long> out = new ArrayList<>();
		// Output length is length clamped to 0..64. Inside the loop, d counts down from limit - 1
		// to 0 and acts as a shift distance.
		int limit = Math.min(64, Math.max(0, length));
		int c = 619366835;
		for (int i = 0; i < limit; i++) {
			int d = limit - 1 - i;
			int b = a - c ^ ((seed | a) ^ a & 0x136);
			for (int k = 0; k < 4; k++) {
				if (Integer.rotateRight(a, b & 0x1f) > b) {
					a -= b >>> (d & 0x1f) ^ b + c;
				} else {
					b += (c + b) * 875;
				}
			}
			int e = b + (Integer.bitCount(seed) ^ a ^ b * b);
			int f = c - d;
			int g = e + (Integer.rotateLeft(f, seed & 0x1f) + (e ^ a));
			// c is carried into the next step, so each entry depends on all earlier ones.
			c = f ^ Integer.reverse(f);
			out.add(Long.valueOf((long) (Integer.rotateLeft(c, 22) + g ^ a) << 32 ^ c & 0xffffffffL));
		}
		return out;
	}

	/**
	 * The output has min(length, 32) derived values, one per input position. A null input gives an
	 * empty array.
	 */
	public int[] mixIntArray(int[] input) {
		int acc = seed;
		int x = 619367502;
		int y = Integer.bitCount(acc) ^ 0x24EACC4E;
		int length = input == null ? 0 : Math.min(input.length, 32);
		int[] out = new int[length];
		for (int i = 0; i < length; i++) {
			int v = input[i];
			// The two XORs with x cancel, so t starts each element equal to acc.
			int t = x ^ (acc ^ x);
			for (int k = 0; k < 4; k++) {
				// Each of the four passes either folds v into acc or rebuilds y from acc and t,
				// depending on whether the rotated t matches acc.
				if (Integer.rotateLeft(t, seed & 0x1f) == acc) {
					acc = (acc + v) * 315 ^ Integer.rotateLeft(acc, seed & 0x1f);
				} else {
					y = (y ^ y) + (Integer.reverse(acc) ^ t);
				}
			}
			for (int j = 0; j < 4; j++) {
				t = Integer.rotateLeft(t, y & 0x1f);
			}
			x = y - acc;
			y = y * acc ^ seed * y;
			out[i] = Integer.rotateLeft(x, 10) + y ^ acc;
		}
		return out;
	}

	/**
	 * Reads the capped prefix from last char to first. prefix salts the start through prefix ^
	 * seed. A null or empty string returns the value mixed from the initial state only.
	 */
	public int hashString(String value, int prefix) {
		int a = prefix ^ seed;
		int x = 619366698;
		int b = Integer.reverseBytes(a) ^ 0x24EAC92A;
		String s = value == null ? "" : value;
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int v = b - a ^ ((b | b) ^ b & 0x7e) - (seed + x) * 827;
			// The branch depends on the top set bit of the char XOR x, reduced to two bits.
			int t = (Integer.highestOneBit(c) ^ x) & 3;
			switch (t) {
				case 0:
					x += Integer.rotateRight(v, seed & 0x1f) - (v ^ Integer.reverseBytes(c));
					break;
				case 1:
					b = x >> (v & 0x1f);
					break;
				default:
					b = (seed | x) ^ x & 0x171 ^ b;
					break;
			}
			x = (Integer.bitCount(x) ^ x) - b * b;
			a = (b | c) ^ b & 0x2d5 ^ x - seed;
		}
		return Integer.rotateLeft(x, 29) - b ^ a;
	}

	/**
	 * Reads backwards like splitMixed, so the pieces hold chars in reverse order. A piece closes
	 * whenever the low bit of the mixed value is zero, and a single bit passes that test more
	 * easily than a multi-bit test.
	 */
	public String[] splitSegments(String value) {
		int acc = seed;
		int x = 619366836;
		int y = Integer.bitCount(acc) ^ 0x24EAC9B4;
		String s = value == null ? "" : value;
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);
			int t = x - ((acc | c) ^ acc & 0x263);
			int u = t - (t + c);
			acc = (y ^ u) - (acc & 0x321 ^ (seed | acc));
			int v = u ^ Integer.reverse(y);
			int w = y - (Integer.reverseBytes(v) ^ y);
			y = w - (v >> (seed & 0x1f) ^ acc + seed);
			x = v - ((v | c) ^ v & 0x3b8);
			current.append(c);
			if (((Integer.rotateLeft(x, 30) - y ^ acc) & 1) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) {
			parts.add(current.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * The hash of the capped text, read backwards and salted by salt ^ seed. It returns early from
	 * the initial state when the text is null or empty.
	 */
	public int digestSeeded(String text, int salt) {
		int a = salt ^ seed;
		int x = 619366743;
		int b = Integer.reverse(a) ^ 0x24EAC957;
		String s = text == null ? "" : text;
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int t = a - ((seed + b) * 95 - (x ^ c));
			x ^= x + x;
			b ^= x + t;
			// The multiply can wrap into negative numbers, and any negative result takes the first
			// branch.
			int m = (b + b) * 989;
			if (m <= 14) {
				b = Integer.reverse(x) ^ x;
				x ^= b + b ^ b >> (seed & 0x1f);
			} else {
				t = (b + x) * 739 - (t ^ c);
			}
			a = t + (t - x);
		}
		return Integer.rotateLeft(x, 10) - b ^ a;
	}

	/**
	 * Copies the entries in the input map's iteration order. Null keys and values become "null"
	 * through String.valueOf. Each new key is prefix + key + the hex form of a mixed value. If two
	 * new keys match, the later put replaces the earlier entry, so the output can be smaller than
	 * the input. A null map gives an empty map.
	 */
	public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
		int a = seed;
		int x = 619367329;
		int b = Integer.bitCount(a) ^ 0x24EACBA1;
		Map<String, String> out = new LinkedHashMap<>();
		if (input == null) {
			return out;
		}
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : input.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int h = key.hashCode();
			int c = x - (seed ^ x);
			for (int i = 0; i < 4; i++) {
				// a += b - a leaves a equal to b.
				a += b - a;
				c ^= (a | i) ^ a & 0x270;
			}
			int d = c + (b + h) * 407;
			int e = b ^ Integer.rotateRight(b, d & 0x1f);
			x = d + ((e | a) ^ e & 0x2cf);
			b = e ^ Integer.rotateRight(a, a & 0x1f) - h * e;
			out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 5) - b ^ a), String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Same contract as rekeyMap, with a different mixing chain and a different hex suffix.
	 */
	public Map<String, String> rekeyMapAlternate(Map<String, String> input, String prefix) {
		int a = seed;
		int x = 619367133;
		int b = Integer.bitCount(a) ^ 0x24EACADD;
		Map<String, String> out = new LinkedHashMap<>();
		if (input == null) {
			return out;
		}
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> entry : input.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int h = key.hashCode();
			int c = Integer.rotateLeft(a, seed & 0x1f) - (b >> (a & 0x1f));
			x = (c | h) ^ c & 0x363 ^ Integer.rotateRight(x, seed & 0x1f);
			int rot = h & 0x1f;
			// rot is used later as a rotate distance for the final mix of a.
			Integer.rotateLeft(a, rot);
			int doubled = c + c;
			for (int i = 0; i < 3; i++) {
				a -= (x | a) ^ x & 0x3a8;
			}
			switch ((c + h) * 611 & 3) {
				case 0:
					a -= (x | x) ^ x & 0x14;
					break;
				case 1:
					c -= doubled * 675 - (Integer.bitCount(a) ^ a);
					break;
				case 2:
					a += x * a - (a - c);
					break;
				default:
					c -= x + x - (x - a);
					break;
			}
			a ^= Integer.rotateRight(c ^ ((a | x) ^ a & 0x300), rot) ^ (seed + x) * 965;
			b = (x | h) ^ x & 0x3c0;
			out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 28) ^ a ^ b), String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Sorts derived values, not the inputs. Each of the first 32 inputs is mixed into one output
	 * value, and then an insertion sort runs in place. For derived values [3, 1, 2] in ascending
	 * order, 1 moves ahead of 3 and then 2 moves ahead of 3, giving [1, 2, 3].
	 */
	public int[] insertionSortInts(int[] input, boolean descending) {
		int a = seed;
		int x = 619366723;
		int b = Integer.reverseBytes(a) ^ 0x24EAC943;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = input[i];
			x ^= (b >> (a & 0x1f)) + ((seed | b) ^ b & 0x1e0);
			// The post-decrement loop runs its body once, with j equal to 0.
			for (int j = 1; j-- > 0;) {
				if (x - x <= b) {
					a -= seed ^ b ^ Integer.rotateLeft(a, v & 0x1f);
				} else {
					a = (a + b) * 567 ^ Integer.rotateLeft(b, j & 0x1f);
				}
			}
			b ^= Integer.highestOneBit(seed);
			int t = a - (a * a + (v ^ b));
			a = t + (t + t) * 373;
			out[i] = Integer.rotateLeft(x, 30) ^ a ^ b;
		}
		for (int k = 1; k < len; k++) {
			int key = out[k];
			int j = k - 1;
			// The comparison is strict, so equal values never move past each other and their order
			// is kept. The descending flag only flips the comparison.
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Scales each of the first 32 values by a positive factor: (k + 1) / (|b| + 1), where k is
	 * 0..127 from the mixed state. Each output keeps its input's sign, NaN stays NaN, and
	 * infinities stay infinite.
	 */
	public double[] scaleDoubles(double[] values) {
		int a = seed;
		int x = 619367299;
		int b = Integer.reverse(a) ^ 0x24EACB83;
		int len = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[len];
		for (int i = 0; i < len; i++) {
			// Only the low 32 bits of the double's raw bit pattern are fed into the state.
			int v = (int) Double.doubleToLongBits(values[i]);
			a -= Integer.bitCount(b) ^ a;
			b ^= Integer.reverseBytes(v) ^ b;
			for (int k = 0; k < 2; k++) {
				if (seed * a <= 14) {
					x = a - b;
				} else {
					a = b ^ x;
				}
			}
			for (int j = 0; j < 2; j++) {
				a ^= seed + x;
			}
			x ^= x * x;
			out[i] = values[i] * (((Integer.rotateLeft(x, 31) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
		}
		return out;
	}

	/**
	 * Fills out with derived values from the first 32 inputs, then runs a selection sort in place.
	 * For [2, 3, 1] in ascending order, pass 0 swaps 1 to the front, giving [1, 3, 2], and pass 1
	 * swaps 2 forward, giving [1, 2, 3].
	 */
	public int[] selectionSortInts(int[] input, boolean descending) {
		int a = seed;
		int x = 619367571;
		int b = Integer.reverse(a) ^ 0x24EACC93;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = input[i];
			int t = a >> (x & 0x1f) ^ (seed + a) * 191;
			int c = b * v ^ (b + x) * 237;
			a = t ^ (t + c) * 93;
			for (int j = 1; j-- > 0;) {
				x = x * v ^ Integer.rotateLeft(c, seed & 0x1f);
				c ^= c << (j & 0x1f);
			}
			b = c * c - (c ^ Integer.highestOneBit(seed));
			out[i] = Integer.rotateLeft(x, 29) - b ^ a;
		}
		int i = 0;
		while (i < len) {
			int k = i + 1;
			int m = i;
			while (k < len) {
				// Strict comparison keeps the first extreme value found. The swap below runs even
				// when m equals i.
				if (descending ? out[k] > out[m] : out[k] < out[m]) m = k;
				k = k + 1;
			}
			int tmp = out[i];
			out[i] = out[m];
			out[m] = tmp;
			i++;
		}
		return out;
	}

	/**
	 * Output length is seedValue clamped to 0..64. Each entry packs the mixed high word above x.
	 */
	public List<Long> hashLongs(int seedValue) {
		int a = seed ^ seedValue;
		int x = 619367491;
		int b = Integer.reverseBytes(a) ^ 0x24EACC43;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, seedValue));
		for (int i = 0; i < limit; i++) {
			int rounds = 4;
			// The do-while runs its body four times, with rounds equal to 4, 3, 2 and 1.
			do {
				if (x - seed <= 7) {
					b = a + i + b * a;
				} else {
					a = x * rounds;
				}
			} while (--rounds > 0);
			int t = x ^ seed;
			a = (t ^ (seed + t) * 119) - (b + i);
			x ^= x * a ^ Integer.rotateRight(b, b & 0x1f);
			for (int k = 0; k < 4; k++) {
				a = (a >>> (a & 0x1f)) - (b + b);
			}
			out.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) - b ^ a) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Hashes up to 32 longs into one long. The high half of the result is rotl(x, 13) ^ a ^ b and
	 * the low half is x. A null array returns the packing of the initial state.
	 */
	public long hashLongArray(long[] values) {
		int a = seed;
		int x = 619366762;
		int b = Integer.bitCount(a) ^ 0x24EAC96A;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < limit; i++) {
			long v = values[i];
			// Folds the 64-bit value to 32 bits by XORing its halves: 0x0000000100000002 becomes 1
			// ^ 2 = 3.
			int hi = (int) (v ^ v >>> 32);
			int c = b ^ b * hi;
			for (int j = 0; j < 4; j++) {
				x -= c + a + (a - hi);
				a ^= Integer.rotateRight(x, x & 0x1f);
			}
			int d = hi ^ a;
			int e = c - d;
			int f = e ^ (a ^ e) - (a + x);
			b = f ^ Integer.rotateLeft(a, f & 0x1f) - (a - f);
			a -= d ^ (b ^ x);
			x = (x + x) * 795 + (Integer.reverseBytes(a) ^ a);
		}
		return (long) (Integer.rotateLeft(x, 13) ^ a ^ b) << 32 ^ x & 0xffffffffL;
	}

	/**
	 * Reads forward, so joining the pieces gives the capped prefix back in order. A cut happens
	 * when bit 1 of the mixed value is zero.
	 */
	public String[] splitAdaptive(String value) {
		int a = seed;
		int x = 619367061;
		int b = Integer.reverse(a) ^ 0x24EACA95;
		String s = value == null ? "" : value;
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			int[] px = new int[3];
			char c = s.charAt(i);
			px[0] = Integer.reverseBytes(c) ^ a;
			px[1] = b - x;
			px[2] = a * c;
			// All three values fold into a in order, so px[1] and px[2], computed from the old a,
			// still count.
			for (int j = 0; j < 3; j++) {
				a ^= (px[j] + x) * 53;
			}
			b -= (a | b) ^ a & 0x1cd ^ x + seed;
			int e = a * b & 3;
			switch (e) {
				case 0:
					x += b - c ^ x - c;
					break;
				case 1:
					x ^= a & 0x1a6 ^ (a | b) ^ (a ^ seed);
					break;
				case 2:
					b += (b | c) ^ b & 0x2e3;
					break;
				case 3:
					break;
				default:
					b = (x | b) ^ x & 0x334 ^ b;
					break;
			}
			a = b ^ x;
			x += x << (seed & 0x1f) ^ a;
			current.append(c);
			if (((Integer.rotateLeft(x, 30) ^ a ^ b) & 2) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) {
			parts.add(current.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * One derived int for each of the first 32 inputs. Only the input's bit count, through the
	 * branch choice, affects the state.
	 */
	public int[] transformInts(int[] input) {
		int a = seed;
		int x = 619367562;
		int b = Integer.bitCount(a) ^ 0x24EACC8A;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = input[i];
			int t = x + (b ^ a);
			int u = a - (t + seed);
			a = u - ((u ^ u) + (Integer.reverseBytes(seed) ^ b));
			// The case is picked by the popcount of the input XOR b, reduced to two bits.
			int mod = (Integer.bitCount(v) ^ b) & 3;
			switch (mod) {
				case 0:
					b = Integer.rotateRight(a, t & 0x1f);
					break;
				case 1:
					b = t << (a & 0x1f);
					break;
				default:
					t -= a + a - (b + t);
			}
			x = Integer.reverse(t) ^ a;
			b += (a + seed) * 871 + (seed + a) * 689;
			out[i] = Integer.rotateLeft(x, 7) ^ a ^ b;
		}
		return out;
	}

	/**
	 * Each output slot holds the running sum of the packed values so far, so out[i] sums i + 1
	 * terms. The long sum wraps on overflow.
	 */
	public long[] cumulativeLongs(int[] values) {
		int a = seed;
		int x = 619367167;
		int b = Integer.bitCount(a) ^ 0x24EACAFF;
		int len = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long run = 0L;
		for (int i = 0; i < len; i++) {
			int v = values[i];
			if ((x ^ x) > x) {
				a += b >> (seed & 0x1f) ^ (Integer.lowestOneBit(b) ^ b);
			} else {
				b -= seed ^ b ^ ((b | b) ^ b & 0x389);
			}
			int t = a + (Integer.reverseBytes(v) ^ a);
			a = t - b * t;
			int u = b + (Integer.reverseBytes(seed) ^ b);
			x = a - seed ^ u + u;
			for (int j = 0; j < 4; j++) {
				a = a - (a - u - (u - v)) ^ Integer.rotateLeft(x, seed & 0x1f);
			}
			b = u - (u - x ^ seed + a);
			run += (long) (Integer.rotateLeft(x, 23) ^ a ^ b) << 32 ^ x & 0xffffffffL;
			out[i] = run;
		}
		return out;
	}

	/**
	 * Runs value through a new HashMixer10 on each call and then mixes that result with seed.
	 */
	public int mixWithMixer(int value) {
		HashMixer10 mixer = new HashMixer10();
		int mixed = mixer.mixInt(value);
		int h = seed ^ mixed;
		int x = 619367472;
		int y = Integer.reverseBytes(h) ^ 0x24EACC30;
		int t = h + (Integer.reverseBytes(mixed) ^ 0x24eacc30);
		int u = y + (619367472 + y - (h + y)) ^ t;
		for (int j = 0; j < 2; j++) {
			// u ^ (lowestOneBit(u) ^ u) reduces u to its lowest set bit, so 12 becomes 4 and 0
			// stays 0. Repeating the step leaves that bit unchanged.
			u ^= Integer.lowestOneBit(u) ^ u;
			x -= u ^ t ^ ((u | t) ^ u & 0x171);
		}
		return u ^ ((x | u) ^ x & 0x32f)
				^ (t ^ Integer.rotateLeft(x - ((seed + x) * 867 ^ ((x | t) ^ x & 0x39)), 23));
	}

	public long euclidMix(int p, int q) {
		int a = p ^ q ^ seed;
		int b = Integer.reverse(a) ^ 0x24EACBB3;
		int rotated = Integer.rotateLeft(619367347, a & 0x1f);
		int c = b ^ rotated + ((b | seed) ^ b & 0x4e);
		switch (c - 619367347 & 3) {
			case 0:
				c += seed + c;
				break;
			case 1:
				a += Integer.lowestOneBit(c) ^ a;
				break;
			default:
				a -= (0x24eacbb3 | c) ^ c & 0x2b7;
				break;
		}
		int d = a - (a ^ c);
		int t = d & 0x18a ^ (d | c) ^ (Integer.reverse(p) ^ c);
		int u = (t ^ p) - Integer.rotateLeft(t, seed & 0x1f);
		int w = u - p ^ c >> (seed & 0x1f);
		// Both operands are at least 1 and are computed in long, so Math.abs of Integer.MIN_VALUE
		// stays positive. Each is the argument's magnitude plus 1 to 256 taken from the low byte
		// of a mixed value.
		long A = Math.abs((long) p) + (u & 0xFF) + 1, B = Math.abs((long) q) + (w & 0xFF) + 1;
		// Euclid's algorithm on the two derived operands
		while (B != 0) {
			long tmp = A;
			A = B;
			B = tmp % B;
		}
		// The int expression is sign-extended to long before the XOR, so a negative value flips
		// the high 32 bits of the gcd.
		return A ^ (Integer.rotateLeft(w, 6) - c ^ u);
	}

	/**
	 * Works like countOccurrences but with a different mixing chain. The keys are the trimmed
	 * string plus one or two hex digits from 0 to 1f, and null strings count under "" plus a
	 * suffix.
	 */
	public Map<String, Integer> countHashedStrings(String[] values) {
		int a = seed;
		int x = 619367660;
		int b = Integer.bitCount(a) ^ 0x24EACCEC;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			String s = values[i];
			int v = s == null ? 0 : s.hashCode();
			int t = x - (x ^ b ^ x * a);
			b -= Integer.reverseBytes(a) ^ t;
			a += v;
			// The product can wrap, so which branch runs depends on the wrapped value, not on the
			// true product.
			if (t * seed > v) {
				b = seed + t;
				x = t + (Integer.highestOneBit(a) ^ b ^ ((t | t) ^ t & 0x155));
			} else {
				x = t - (a ^ a);
			}
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 27) - b ^ a) & 0x1F);
			Integer prev = counts.get(key);
			counts.put(key, (prev == null ? 0 : prev) + 1);
		}
		return counts;
	}

	/**
	 * Sorts up to 32 inputs into buckets 0 to 8. It stores v ^ b, not the raw value. For example,
	 * a masked hash of 20 goes to bucket 20 % 9 = 2. Buckets appear in the order first used, and
	 * unused buckets are absent.
	 */
	public Map<Integer, List<Integer>> bucketByHash(int[] input) {
		int a = seed;
		int x = 619366897;
		int b = Integer.reverse(a) ^ 0x24EAC9F1;
		int len = input == null ? 0 : Math.min(input.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			int v = input[i];
			x = b - x;
			int t = x & 31;
			int u = a ^ Integer.rotateRight(x, t) - ((x | a) ^ x & 0x2ab);
			a = u + ((u | u) ^ u & 0x64) - Integer.rotateLeft(b, t);
			int w = x + b;
			for (int j = 0; j < 4; j++) {
				a -= w;
			}
			// Clearing the sign bit keeps the remainder in 0..8.
			int bucket = ((Integer.rotateLeft(x, 8) - b ^ a) & 0x7fffffff) % 9;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			list.add(v ^ b);
		}
		return buckets;
	}

	public long euclidPairMix(int h1, int h2) {
		int a = h1 ^ h2 ^ seed;
		int b = (Integer.reverse(a) ^ 0x24EACA2B) - (Integer.rotateRight(619366955, 11) ^ a + 619366955);
		int c = 619366955 * b - (Integer.highestOneBit(h1) ^ a);
		int d = c ^ ((seed | c) ^ c & 0x23);
		int e = b ^ (Integer.reverseBytes(h1) ^ a) - ((d | a) ^ d & 0x161);
		int f = e ^ (seed * d ^ (e + seed) * 667);
		// As in euclidMix, both operands are at least 1 and are held as long so the gcd loop gets
		// positive values.
		long A = Math.abs((long) h1) + (a & 0xFF) + 1, B = Math.abs((long) h2) + (d & 0xFF) + 1;
		// Euclid's algorithm on the two derived operands
		while (B != 0) {
			long tmp = A;
			A = B;
			B = tmp % B;
		}
		return A ^ (a ^ Integer.rotateLeft(d, 30) + f);
	}

	/**
	 * Another derive-then-insertion-sort routine. The strict comparison keeps equal values in
	 * their original order, and the flag picks the direction.
	 */
	public int[] sortIntsAdaptive(int[] input, boolean descending) {
		int a = seed;
		int x = 619367137;
		int b = Integer.bitCount(a) ^ 0x24EACAE1;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = input[i];
			switch ((b + seed) * 289 & 3) {
				case 0:
					x = (a + a) * 963;
					break;
				case 1:
					b ^= (seed + a) * 423 ^ (b ^ a);
					break;
				case 2:
					a = (a + seed) * 357 + (a + b) * 993;
					break;
				case 3:
					b = Integer.rotateRight(a, b & 0x1f) ^ (seed ^ b);
					break;
				default:
					x -= b + a + a * a;
					break;
			}
			int t;
			// The wrapped square equals 1 only for a = 1 or a = -1; any other a takes the first
			// branch.
			if (a * a != 1) {
				t = x - ((Integer.lowestOneBit(x) ^ b) - (b - a));
			} else {
				t = x ^ ((b | x) ^ b & 0x303 ^ a + a);
			}
			int u = b ^ v + a;
			b = u + (t >>> (seed & 0x1f) ^ t - seed);
			a = (a - (t - seed) >> (b & 0x1f)) + (Integer.reverseBytes(t) ^ b);
			x = a << (seed & 0x1f);
			out[i] = Integer.rotateLeft(x, 1) - b ^ a;
		}
		for (int i = 1; i < len; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Output length is v clamped to 0..64. off counts down and is mixed into a at each step.
	 */
	public List<Long> mixLongs(int v) {
		int a = seed ^ v;
		int x = 619367042;
		int b = Integer.reverseBytes(a) ^ 0x24EACA82;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, v));
		for (int i = 0; i < limit; i++) {
			int off = limit - 1 - i;
			x ^= (x + x) * 921 ^ (Integer.bitCount(a) ^ b);
			b ^= Integer.rotateRight(b, seed & 0x1f);
			// The branch is chosen from two bits of (seed + a) * 541, taken before a changes in
			// this step.
			int enc = (seed + a) * 541 & 3;
			switch (enc) {
				case 0:
					a += Integer.rotateRight(x, off & 0x1f) + ((seed | a) ^ a & 0x179);
					break;
				case 1:
					x ^= x - a;
					break;
				default:
					b ^= x;
					break;
			}
			a -= (off | b) ^ b & 0x156;
			out.add(Long.valueOf((long) (Integer.rotateLeft(x, 8) - b ^ a) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}

	/**
	 * The operands are |x| and |y| plus 1 to 256 from the low bytes of blend and tail. The gcd of
	 * those operands is then XORed with a sign-extended int mix.
	 */
	public long ratioMix(int x, int y) {
		int mix = x ^ y ^ seed;
		int ratio = Integer.bitCount(mix) ^ 0x24EACA4F;
		int sum = mix + x;
		int base = 619366991 + sum;
		int spread = ratio + (mix - x);
		int blend = mix + ((Integer.reverse(x) ^ mix) - sum * 337);
		int offset;
		// The wrapped product has to equal exactly 17 for base and offset to take the first
		// branch.
		if ((blend + base) * 471 == 17) {
			base -= seed * spread;
			offset = (Integer.lowestOneBit(x) ^ blend) + (base >>> (spread & 0x1f));
		} else {
			offset = (base | base) ^ base & 0x159;
		}
		int tail = base - offset - (spread - x);
		long A = Math.abs((long) x) + (blend & 0xFF) + 1, B = Math.abs((long) y) + (tail & 0xFF) + 1;
		// Euclid's algorithm on the two derived operands
		while (B != 0) {
			long tmp = A;
			A = B;
			B = tmp % B;
		}
		return A ^ (blend ^ Integer.rotateLeft(tail, 16) ^ spread);
	}

	/**
	 * Reads forward and returns a List. A cut happens when the low bit of the mixed value is zero.
	 */
	public List<String> splitTokens(String value) {
		int a = seed;
		int x = 619367024;
		int b = Integer.reverse(a) ^ 0x24EACA70;
		String s = value == null ? "" : value;
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);
			int t = x ^ b * b + (b >> (x & 0x1f));
			int u = a + t - (Integer.highestOneBit(t) ^ b);
			x = t ^ (Integer.highestOneBit(u) ^ u);
			for (int j2 = 0; j2 < 2; j2++) {
				b += (b ^ b) - (Integer.highestOneBit(x) ^ x);
			}
			b -= (x + b) * 201 + (Integer.highestOneBit(b) ^ x);
			// The doubling can wrap, so the comparison uses the wrapped 2x.
			if (x + x > u) {
				a = u - c ^ (Integer.reverseBytes(x) ^ b);
				b ^= (Integer.reverseBytes(x) ^ a) - (Integer.reverseBytes(b) ^ x);
			} else {
				a = u ^ (u + x) * 897 - ((x | c) ^ x & 0x10);
			}
			current.append(c);
			int mod = (Integer.rotateLeft(x, 16) + b ^ a) & 1;
			if (mod == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) {
			parts.add(current.toString());
		}
		return parts;
	}

	/**
	 * Reads the capped prefix backwards and returns the reversed pieces as a List. A cut happens
	 * when the low bit of the mixed value is zero.
	 */
	public List<String> splitWords(String value) {
		int a = seed;
		int x = 619367432;
		int b = Integer.reverseBytes(a) ^ 0x24EACC08;
		String s = value == null ? "" : value;
		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);
			int t = x ^ a + c + (Integer.reverseBytes(seed) ^ b);
			for (int j = 0; j < 4; j++) {
				a = a + (((a | b) ^ a & 0x6f) + (b + t) * 433) - ((t | j) ^ t & 0x28e);
			}
			int u = b * c;
			int w = b + (a * u - (a - a));
			b = w & 0xf8 ^ (w | c);
			x = u ^ (b ^ a);
			current.append(c);
			int mod = (Integer.rotateLeft(x, 31) - b ^ a) & 1;
			if (mod == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) {
			parts.add(current.toString());
		}
		return parts;
	}

	/**
	 * Fills eight counters. Each of the first 64 chars adds 1 to 4 to one counter, so ten chars
	 * give a total from 10 to 40. A null or empty string leaves all eight at zero.
	 */
	public int[] histogramBuckets(String value) {
		int a = seed;
		int x = 619367656;
		int b = Integer.bitCount(a) ^ 0x24EACCE8;
		String s = value == null ? "" : value;
		int limit = Math.min(s.length(), 64);
		int[] buckets = new int[8];
		for (int i = 0; i < limit; i++) {
			s.charAt(limit - 1 - i);
			for (int j = 3; j-- > 0;) {
				int t = a + (a >>> (seed & 0x1f));
				a = t - (Integer.rotateLeft(b, seed & 0x1f) - t * j);
			}
			x ^= (seed | b) ^ b & 0x222;
			int u = b * x - (a + a) * 463;
			for (int j = 0; j < 4; j++) {
				if ((b + u) * 415 <= b) {
					x += u - b;
				} else {
					b -= Integer.rotateRight(b, b & 0x1f) ^ (u + x) * 861;
				}
			}
			int w = u + ((Integer.lowestOneBit(b) ^ b) + (x + x) * 323);
			b ^= x + w + (b >>> (x & 0x1f));
			a = w - b + Integer.rotateLeft(w, w & 0x1f) ^ w;
			// Clearing the sign bit keeps the index in 0..7, and the amount added is (b & 3) + 1.
			int bucket = ((Integer.rotateLeft(x, 26) ^ a ^ b) & 0x7FFFFFFF) % 8;
			buckets[bucket] += (b & 3) + 1;
		}
		return buckets;
	}
}
