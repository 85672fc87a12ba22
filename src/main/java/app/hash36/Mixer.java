/*
 * Derives hashes, short tags, buckets, string splits, running sums and scaled copies from strings,
 * int and long arrays, small int matrices, doubles, bytes and string maps, using one Mixer
 * instance whose public seed field the methods read. Each method works on its own: it seeds local
 * int registers from seed, often XORed with an argument, advances them once per consumed element,
 * and folds them into its result, so no call order between methods matters and nothing in the
 * class changes between calls. Inputs are capped at 64 characters per string, 32 elements per
 * array and 16 rows by 16 columns per matrix, and null inputs act as empty. Two methods first pass
 * their argument through a MixingHasher2 or HashMixer7 instance built for that call.
 */
package app.hash36;

import app.hash117.MixingHasher2;
import app.hash66.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

	/**
	 * Public and mutable; methods here read it but none assigns it, so a caller that changes it
	 * between calls changes what later calls return.
	 */
	public int seed = 973306;
	/**
	 * Final and set only by the constructor; the parameters named salt in rehashMapEntries,
	 * hashStringWithSeed and foldString are locals that shadow this field inside those methods.
	 */
	public final long salt;

	public Mixer() {
		this.salt = 242087345L;
	}

	/**
	 * Emits one output character per consumed input character, so the result length is min(length,
	 * 64) and a null or empty input gives an empty string. The registers x, y and z carry across
	 * characters, so each output character depends on every character consumed before it as well
	 * as on seed.
	 */
	public String hashString(String input) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF5B7;
		int z = 242087351;
		String s = input == null ? "" : input;
		// The cap applies before the reversed walk, so for a 100-character input only indices 63
		// down to 0 are read; characters from index 64 on never affect the result.
		int len = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		// characters are consumed from the end of the string
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			y ^= seed;
			for (int k = 0; k < 2; k++) {
				y += z - seed;
				x -= x + z + Integer.rotateLeft(y, z & 31);
			}
			int shift = y & 31;
			z += (z - seed) + Integer.rotateLeft(x, shift);
			// Additive operators bind tighter than ^, so this adds rotateRight(y, shift) ^ (x + c)
			// to x rather than XORing after the add.
			x += Integer.rotateRight(y, shift) ^ x + c;
			for (int k = 2; k >= 0; k--) {
				x += Integer.lowestOneBit(c) ^ z;
				z += z >>> (k & 31) ^ y - k;
			}
			// Masking with 63 gives 0..63, and adding 32 places every output character between
			// space (32) and underscore (95); for example outVal 33 becomes 'A'.
			int outVal = (Integer.rotateLeft(z, 8) ^ x ^ y) & 63;
			sb.append((char) (outVal + 32));
		}
		return sb.toString();
	}

	/**
	 * Sorts up to 32 ints into buckets 0..7 held in a TreeMap, so iteration runs in ascending
	 * bucket order and only buckets that received a value appear; a null or empty array gives an
	 * empty map. Each list keeps arrival order and stores v ^ y, the value XORed with the register
	 * at that moment, not v itself, so callers cannot read the original ints back from the lists
	 * without that register.
	 */
	public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF87E;
		int z = 242088062;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int shift = v & 31;
			int mixed = x ^ (Integer.rotateRight(z, shift) ^ Integer.rotateLeft(x, shift));
			int t = mixed ^ (y * z ^ (Integer.reverse(v) ^ mixed));
			// The two low bits of t ^ z pick one of four updates; branch 2 replaces t itself,
			// which then feeds x and the bucket hash below.
			int sel = (t ^ z) & 3;
			if (sel == 0) {
				z = z ^ y ^ seed + y;
			} else if (sel == 1) {
				y += t >>> (t & 31);
			} else if (sel == 2) {
				t = z << (z & 31);
			} else {
				y += y << shift;
			}
			y ^= z >> (y & 31);
			// z - z is zero, so x becomes t + t * v with ordinary int wraparound; v enters the
			// state here and through the rotate shift.
			x = t - (z - z - t * v);
			int hash = (Integer.rotateLeft(z, 1) + y ^ x) & 0x7fffffff;
			// Clearing the sign bit first keeps the remainder non-negative: a raw value of -5
			// masks to 2147483643, and 2147483643 % 8 is 3.
			int bucket = hash % 8;
			List<Integer> list = map.get(bucket);
			// A list is created only when its bucket gets its first value, so no key ever maps to
			// an empty list.
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			list.add(v ^ y);
		}
		return map;
	}

	/**
	 * Combines two ints and seed into one int with a fixed number of steps. a and b first meet
	 * through a ^ b, but a is mixed in again when t is formed, so mixPair(a, b) and mixPair(b, a)
	 * generally differ.
	 */
	public int mixPair(int a, int b) {
		int x = b ^ a ^ seed;
		int y = Integer.reverse(x) ^ 0xE6DF838;
		// & binds tighter than ^, so this is ((y | 0xE6DF838) ^ (y & 0xDC)) & 3; results 2 and 3
		// both take the final branch.
		int sel2 = ((y | 0xE6DF838) ^ y & 0xDC) & 3;
		if (sel2 == 0) {
			x -= (x >> (x & 31)) + (x ^ x);
		} else if (sel2 == 1) {
			x <<= 24;
			x -= (242087992 + y) * 843;
		} else {
			y ^= y * y;
		}
		int t = x - ((a ^ y) - seed * x);
		int z = 242087992 - (y ^ 0xE6DF838);
		int u = Integer.rotateRight(z, t & 31) ^ t;
		// Runs exactly twice; each pass either triples y or, via z ^ (z ^ y), sets z to y,
		// depending on a signed comparison against u.
		for (int i = 2; i > 0; i--) {
			if ((Integer.bitCount(z) ^ y) < u) {
				y += y + y;
			} else {
				z ^= z ^ y;
			}
		}
		// Subtraction binds tighter than ^, so the result is u ^ (rotateLeft(z, 30) - y).
		return u ^ Integer.rotateLeft(z, 30) - y;
	}

	/**
	 * Returns an array of min(length, 32) ints aligned with the input positions; a null array
	 * gives length 0. Registers carry from one element to the next, so out[i] depends on every
	 * input up to i, and changing an earlier element changes all later outputs.
	 */
	public int[] mixIntArray(int[] arr) {
		int x = seed;
		int y = Integer.reverse(x) ^ 0xE6DF892;
		int z = 242088082;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = x - ((y ^ seed) + (seed + y));
			z += (Integer.lowestOneBit(t) ^ z) + (y + y);
			int u = y + (Integer.bitCount(seed) ^ t);
			int w = t - (v * u ^ (u ^ t));
			// Reads as ((w | u) ^ (w & 0x19A)) & 3; values 2 and 3 share the last branch, which
			// leaves y equal to u because zero - zero adds nothing.
			int sel = ((w | u) ^ w & 0x19A) & 3;
			if (sel == 0) {
				y = u - (w ^ w);
			} else if (sel == 1) {
				y = u - Integer.rotateRight(z, u & 31);
			} else {
				int zero = w - w;
				y = u + (zero - zero);
			}
			x = w + ((z ^ w) - ((w | w) ^ w & 0x2F9));
			// Parsed as (rotateLeft(z, 23) + y) ^ x.
			out[i] = Integer.rotateLeft(z, 23) + y ^ x;
		}
		return out;
	}

	/**
	 * Copies each entry into a LinkedHashMap whose key is prefix + original key + a hex tag from
	 * the running state, in the source map's iteration order. A null map gives an empty map and a
	 * null prefix counts as empty; String.valueOf turns a null key or value into the text "null".
	 * If two rewritten keys coincide, the later entry's value replaces the earlier one in place.
	 */
	public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
		int x = seed;
		int y = Integer.reverse(x) ^ 0xE6DF6CA;
		int z = 242087626;
		LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
		if (in == null)
			return out;
		String pref = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			// Only the key's String hash enters the state, so keys with equal hashCode advance it
			// identically; the tag still differs by position because y and z carry over.
			int kh = k.hashCode();
			y += x + kh;
			int t = z ^ z - kh;
			for (int i = 0; i < 4; i++) {
				// With i = 0 the product is 0, so the first pass takes the highestOneBit branch
				// exactly when y is non-negative.
				if (t * i <= y) {
					y ^= Integer.highestOneBit(y);
				} else {
					t -= x >>> (seed & 31) ^ (y + x) * 995;
				}
			}
			z = t ^ Integer.highestOneBit(t);
			// toHexString prints the unsigned value in lowercase without leading zeros, so the tag
			// has 1 to 8 characters; -1 becomes "ffffffff".
			String hex = Integer.toHexString(Integer.rotateLeft(z, 14) ^ x ^ y);
			out.put(pref + k + hex, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Folds at most the first 16 rows and 16 columns of a matrix into one long, reading rows top
	 * to bottom and each row left to right. Null rows are skipped, and a null or empty matrix
	 * leaves the starting registers, so the result then depends only on seed. Rows may differ in
	 * length; each contributes min(length, 16) cells.
	 */
	public long hashIntRows(int[][] mat) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF880;
		int z = 242088064;
		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int v = mat[r][c];
				x -= z + z;
				// Compares an unsigned shift of x with y; the shift amount comes from y's low five
				// bits, so the test changes as y evolves.
				if (x >>> (y & 31) != y) {
					z ^= y >>> (seed & 31);
					y ^= seed + x ^ z * seed;
				} else {
					y -= (seed + z) * 285;
				}
				z = Integer.rotateLeft(y, seed & 31) - (y - z) + ((seed + x) * 507 ^ x * x)
						- ((y | y) ^ y & 0x29E);
				// Two passes; the cell value v enters the state only through the first branch
				// here.
				for (int i = 2; i > 0; i--) {
					if (x + z <= y) {
						y = (y ^ z) - ((x | v) ^ x & 0x16D);
					} else {
						x -= Integer.rotateRight(y, z & 31) - ((seed | z) ^ z & 0x266);
					}
				}
			}
		}
		int hi = Integer.rotateLeft(z, 9);
		// << binds tighter than ^ and & tighter than ^, so the high 32 bits hold rotateLeft(z, 9)
		// ^ x ^ y and the low 32 bits hold z zero-extended by the mask; without the mask a
		// negative z would sign-extend and overwrite the high half.
		return (long) (hi ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
	}

	/**
	 * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-digit hex
	 * tag from 0 to 1f; null elements count under the empty string plus a tag. The LinkedHashMap
	 * keeps keys in first-seen order. Because the registers advance with every element, two
	 * identical strings at different positions usually get different tags and so need not share a
	 * count.
	 */
	public Map<String, Integer> countHashedStrings(String[] arr) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF74F;
		int z = 242087759;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			// A null element contributes hash 0 here and the empty string to its key below.
			int h = s == null ? 0 : s.hashCode();
			for (int k = 1; k >= 0; k--)
				z = y - k - Integer.rotateRight(y, x & 31);
			int t = x ^ (Integer.reverse(seed) ^ z);
			x = t - (z ^ t);
			int u = y + (seed + x) * 63;
			y = u ^ (u ^ x) + (z + h) * 251;
			z ^= Integer.bitCount(h);
			// The tag is (((rotateLeft(z, 23) - y) ^ x) & 31) in hex, so a value of 26 appends
			// "1a" and a value of 3 appends "3".
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 23) - y ^ x) & 31);
			Integer prev = counts.get(key);
			counts.put(key, (prev == null ? 1 : prev + 1));
		}
		return counts;
	}

	/**
	 * Produces min(length, 32) ints, one per input position, with registers carried forward so
	 * each output depends on all earlier inputs. The per-element step chooses one of three ways to
	 * derive sw from (x + y) & 3, then feeds v into sw2 and z.
	 */
	public int[] transformInts(int[] arr) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF96C;
		int z = 242088300;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			// + binds tighter than &, so this is (x + y) & 3; values 2 and 3 share the last
			// branch.
			int log = x + y & 3;
			int sw;
			if (log == 0) {
				x = Integer.rotateLeft(y, y & 31);
				sw = seed ^ z;
			} else if (log == 1) {
				sw = x - x - (seed + z);
			} else {
				sw = Integer.rotateLeft(y, seed & 31) + (x + x);
			}
			int sum = x + sw;
			// A fresh two-slot array for each element; both slots are filled before the loop below
			// reads them.
			int[] parts = new int[2];
			int sw2 = z - ((y + v) * 155 + (z + z) * 89);
			// Parsed as sum + ((sw2 - v) ^ (sw2 - sum)).
			x = sum + (sw2 - v ^ sw2 - sum);
			z = sw2 + ((v | y) ^ y & 0xA7);
			parts[0] = x >>> (x & 31);
			parts[1] = (seed + z) * 843;
			for (int k = 0; k < 2; k++) {
				// x - x - parts[k] * x equals -parts[k] * x, so each pass sets x to x * (1 +
				// parts[k]) with int wraparound.
				x -= x - x - parts[k] * x;
			}
			out[i] = Integer.rotateLeft(z, 3) + y ^ x;
		}
		return out;
	}

	/**
	 * Folds at most 16 by 16 matrix cells into one long, skipping null rows. The cell value is
	 * read into v, and a null or empty matrix returns a value determined by seed alone.
	 */
	public long hashIntMatrix(int[][] mat) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF607;
		int z = 242087431;
		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int v = mat[r][c];
				for (int k = 1; k > 0; k--)
					y -= z + seed <= 13 ? Integer.highestOneBit(y) ^ z
							: x >> (seed & 31) ^ ((y | seed) ^ y & 0x84);
				y -= z ^ z ^ z - seed;
				int t = z - (z + y - ((x | seed) ^ x & 0x3DB));
				z = t ^ (Integer.reverseBytes(t) ^ y ^ (seed + t) * 865);
			}
		}
		// High half is (rotateLeft(z, 8) - y) ^ x, low half is z as an unsigned 32-bit value.
		return (long) (Integer.rotateLeft(z, 8) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
	}

	/**
	 * Mixes two ints into one, but a and b enter only through a ^ b, so swapped or otherwise
	 * XOR-equal pairs collide: mixPairAlt(3, 5), mixPairAlt(5, 3) and mixPairAlt(6, 0) all return
	 * the same value because each XOR is 6.
	 */
	public int mixPairAlt(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverse(x) ^ 0xE6DF8FC;
		int t0 = x + (0 - (x + x) * 717);
		// Parsed as t0 ^ ((y - t0) + (242088188 - seed)).
		int t1 = t0 ^ y - t0 + (242088188 - seed);
		int t2 = t1 ^ (242088188 + t1) * 419 + Integer.rotateRight(242088188, 28);
		int z = 242088188 - t2 * seed;
		Integer.rotateLeft(t2, seed & 31);
		// Two passes that keep feeding t2 back into itself with z fixed.
		for (int i = 0; i < 2; i++)
			t2 += ((t2 | z) ^ t2 & 0x1D7) + (t2 + t2) * 871;
		return t2 ^ Integer.rotateLeft(z, 22) ^ y;
	}

	/**
	 * Counts up to 32 trimmed strings under keys with a hex tag 0..1f appended, keeping first-seen
	 * order; null elements count under "" plus a tag. The inner four-pass loop only XORs values
	 * into x, and the string's hash enters at y = z + h, so the tag depends on both the string and
	 * every earlier element.
	 */
	public Map<String, Integer> countHashedKeys(String[] arr) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF923;
		int z = 242088227;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			int h = s == null ? 0 : s.hashCode();
			for (int k = 0; k < 4; k++) {
				int t;
				// For k = 0 the test is z * 627 > 0 after wraparound; for later k the comparison
				// shifts by k, so the branch can change within one element.
				if ((z + k) * 627 > k) {
					x ^= y;
					t = seed + y;
				} else {
					t = (seed | z) ^ z & 0x2B1;
				}
				x ^= t;
			}
			y = z + h;
			int u = x - ((y | z) ^ y & 0x63 ^ (Integer.lowestOneBit(z) ^ z));
			z += z >> (y & 31);
			x = u ^ ((y | z) ^ y & 0x346) + (seed + y);
			// Tag is ((rotateLeft(z, 9) - y) ^ x) & 31 in hex, one or two characters.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 9) - y ^ x) & 31);
			Integer prev = counts.get(key);
			counts.put(key, (prev == null ? 1 : prev + 1));
		}
		return counts;
	}

	/**
	 * Returns min(max(count, 0), 64) longs, so a count of -5 yields an empty list and 100 yields
	 * 64 elements. count also enters the starting state through seed ^ count, so the list for one
	 * count need not be a prefix of the list for a larger count.
	 */
	public List<Long> expandSequence(int count) {
		int x = seed ^ count;
		int y = Integer.reverseBytes(x) ^ 0xE6DF5B8;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// idx runs from n - 1 down to 0 and enters x below, so the first element receives the
			// largest index.
			int idx = n - 1 - i;
			int t = x + ((seed | y) ^ y & 0x11F);
			for (int k = 0; k < 4; k++)
				y = (242087352 + t) * 835 + Integer.rotateRight(t, t & 31);
			y += (y | y) ^ y & 0x312 ^ (Integer.reverseBytes(242087352) ^ t);
			x = t + ((idx | t) ^ t & 0x3DE);
			// The low half of each element is the fixed constant masked to 32 bits, so only the
			// high half, (rotateLeft(242087352, 25) - y) ^ x, varies between elements.
			long out64 = (long) (Integer.rotateLeft(242087352, 25) - y ^ x) << 32 ^ 242087352 & 0xFFFFFFFFL;
			out.add(out64);
		}
		return out;
	}

	/**
	 * Folds at most 16 by 16 cells of a matrix into one long, skipping null rows; z is replaced at
	 * each cell, but it already carries the previous state through t, so earlier cells still
	 * influence the result.
	 */
	public long hashNestedInts(int[][] mat) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF5EE;
		int z = 242087406;
		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int v = mat[r][c];
				int t = z ^ x;
				// Three rounds of feeding t back through y and x; the shift inside each round uses
				// u's own low five bits.
				for (int k = 0; k < 3; k++) {
					int u = t ^ (y ^ x);
					t = u ^ y >>> (u & 31);
				}
				// Holds when t is 0 or x is 1, among other wraparound cases where t * (x - 1) is a
				// multiple of 2^32; only then is x rebuilt from w and v.
				if (t * x == t) {
					int w = t * y - ((seed | t) ^ t & 0x369);
					x = (w & 0x3D9 ^ (w | y)) - (Integer.lowestOneBit(v) ^ t);
				} else
					t ^= Integer.rotateLeft(y, t & 31);
				z = Integer.rotateLeft(t, t & 31) ^ Integer.reverse(v);
			}
		}
		int hi = Integer.rotateLeft(z, 10);
		return (long) (hi - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
	}

	/**
	 * Returns min(length, 32) bytes, a null array giving an empty one; each output byte is the low
	 * 8 bits of the registers after they advance once per position, and key enters the start
	 * through key ^ seed, so different keys give different byte streams.
	 */
	public byte[] encodeBytes(byte[] data, int key) {
		int x = key ^ seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF7F5;
		int z = 242087925;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			x -= Integer.highestOneBit(x) ^ y;
			// Two low bits of y ^ z pick the update; 2 and 3 both take the last branch.
			int log = (y ^ z) & 3;
			if (log == 0) {
				x += Integer.rotateLeft(z, y & 31) ^ z + z;
			} else if (log == 1)
				z = Integer.rotateRight(z, z & 31);
			else {
				int t = x + z;
				x -= t ^ t * 441;
			}
			int u = z + (seed + x);
			z = u - ((y >>> (u & 31)) - (x - u));
			// The cast keeps only the low 8 bits of (rotateLeft(z, 23) ^ x ^ y).
			out[i] = (byte) (Integer.rotateLeft(z, 23) ^ x ^ y);
		}
		return out;
	}

	/**
	 * Returns min(length, 32) doubles, each input multiplied by an integer factor from 1 to 128
	 * and divided by |y| + 1, where both come from state that also absorbs the input's bits. A NaN
	 * stays NaN, a zero stays a zero, and an infinity stays infinite because both factor and
	 * divisor are at least 1.
	 */
	public double[] normalizeDoubles(double[] in) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF61B;
		int z = 242087451;
		int n = in == null ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The cast keeps only the low 32 bits of the IEEE representation, so 1.0, whose bits
			// are 0x3FF0000000000000, contributes 0 and the exponent never reaches the state here.
			int bits = (int) Double.doubleToLongBits(in[i]);
			for (int k = 0; k < 3; k++) {
				// x ^ k equals k only when x is 0, so the else branch runs exactly when x has
				// collapsed to zero.
				if ((x ^ k) != k)
					x = x ^ bits ^ Integer.rotateLeft(x, seed & 31);
				else
					y -= z - y;
			}
			int t = z + (x >> (y & 31) ^ (seed + z) * 221);
			for (int k = 0; k < 3; k++)
				t -= y - t;
			y = x - y;
			int u = seed ^ t;
			x = (Integer.rotateLeft(y, x & 31) ^ u) - (t ^ Integer.highestOneBit(seed));
			z = y - seed;
			// & 127 gives 0..127, so the multiplier is 1.0 to 128.0; casting y to double before
			// Math.abs keeps Integer.MIN_VALUE positive, giving a divisor of 2147483649.0.
			out[i] = in[i] * (((Integer.rotateLeft(z, 4) ^ x ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
		}
		return out;
	}

	/**
	 * Runs val through a new MixingHasher2's mixIntLoop, then mixes that result with seed through
	 * one four-way switch and a short multiply loop; val reaches the rest of the method only
	 * through that helper's result h.
	 */
	public int mixValue(int val) {
		int h = new MixingHasher2().mixIntLoop(val);
		int x = seed ^ h;
		int y = Integer.reverse(x) ^ 0xE6DF78F;
		int z = 242087823;
		int t = x ^ (y ^ y);
		// - binds tighter than &, so sw is (242087823 - t) & 3, which lies in 0..3 and selects one
		// of the numbered cases.
		int sw = 242087823 - t & 3;
		switch (sw) {
		case 0:
			z = 242087823 + t * y;
			break;
		case 1:
			z = h * t - (0xE6DF78F ^ Integer.lowestOneBit(seed));
			break;
		case 2:
			z = (242087823 + h) * 939;
			break;
		case 3:
			// This case adjusts t and leaves z at its initial constant.
			t -= (h | 0xE6DF78F) ^ 0x188;
			break;
		default:
			z = t - seed + (h + t);
			break;
		}
		int u = t ^ y;
		int w = z - (u + z * seed);
		int p = y + (seed * w - ((t | w) ^ t & 0x1D2));
		int q = w + p * w;
		int r = t - (q - t);
		// Four rounds in which p absorbs q multiplicatively and q absorbs r; the multiplications
		// wrap.
		for (int i = 4; i > 0; i--) {
			p *= q;
			q ^= (r + q) * 431;
		}
		return Integer.rotateLeft(q, 31) + p ^ r;
	}

	/**
	 * Same layout as rehashMapKeys: each entry is copied under salt + original key + a hex tag in
	 * source order, null map gives an empty map, null salt counts as empty, null keys and values
	 * become "null", and a colliding rewritten key keeps the later value.
	 */
	public Map<String, String> rehashMapEntries(Map<String, String> in, String salt) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF768;
		int z = 242087784;
		LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
		if (in == null)
			return out;
		String s = salt == null ? "" : salt;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			// A rotation leaves z unchanged when y's low five bits are zero or when z is 0 or -1;
			// only then does the else branch fold the key hash straight into z.
			if (Integer.rotateLeft(z, y & 31) != z) {
				y = (x + y) * 283 + (y ^ kh);
				x -= z * kh - Integer.rotateLeft(z, kh & 31);
			} else
				z ^= kh + z;
			int t = z ^ ((z | z) ^ z & 0x182);
			z = t - (t + t + (Integer.highestOneBit(t) ^ x));
			x ^= Integer.rotateRight(y, seed & 31) ^ Integer.rotateRight(y, y & 31);
			// Tag is (rotateLeft(z, 16) + y) ^ x printed as unsigned lowercase hex, 1 to 8
			// characters.
			String hex = Integer.toHexString(Integer.rotateLeft(z, 16) + y ^ x);
			out.put(s + k + hex, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Counts up to 32 trimmed strings under keys with a hex tag 0..1f appended, keeping first-seen
	 * order. The tag comes from x and y, which are advanced once per element from seed and their
	 * own previous values, so the tag sequence is the same for every input array of the same
	 * length.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] arr) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF7A3;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			if (s != null) {
				s.hashCode();
			}
			// + and - bind tighter than ^, so this XORs three terms: y - (x - seed + (y >> 3)),
			// (242087843 + seed) * 567 and seed ^ 0xE6DF7A3.
			int t = y - (x - seed + (y >> 3)) ^ (242087843 + seed) * 567 ^ (seed ^ 0xE6DF7A3);
			for (int k = 1; k > 0; k--) {
				if (242087843 - t <= 6) {
					t -= x + x;
				} else {
					int low = Integer.lowestOneBit(242087843) ^ x;
					x = Integer.rotateRight(x, t & 31) + low;
				}
			}
			// y is rebuilt from seed and t alone, discarding its previous value.
			y = (Integer.reverseBytes(seed) ^ 0xE6DF7A3) - (t + 242087843) * 923;
			x += (x | y) ^ x & 0x301;
			String key = (s == null ? "" : s.trim())
					+ Integer.toHexString((Integer.rotateLeft(242087843, 17) + y ^ x) & 31);
			Integer prev = counts.get(key);
			counts.put(key, (prev == null ? 1 : prev + 1));
		}
		return counts;
	}

	/**
	 * Runs Euclid's gcd on |a| and |b| each offset by a state-derived byte plus 1, then XORs the
	 * gcd with a mix of t, u and v. The int on the right of the final XOR is sign-extended, so a
	 * negative mix value sets all of the result's high 32 bits.
	 */
	public long combinePair(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF7E8;
		int z = 242087912;
		// 242087912 - y differs from 242087912 exactly when y is non-zero, so the else branch runs
		// only for y == 0.
		if (242087912 - y != 242087912) {
			y = (x + 242087912) * 167;
			Integer.bitCount(x);
		} else {
			z = 0xE6DF7E8 ^ ((x + seed) * 439 ^ 242087912 * seed);
		}
		int t = y + a;
		int u = y - z;
		int shift = u & 31;
		int v = y + (Integer.rotateRight(u, shift) + (seed + u) * 269);
		int cmp = Integer.bitCount(u) ^ u;
		// When cmp is not above v, t - (t + 1 - (v + 1)) cancels to v, so t simply takes v's
		// value.
		if (cmp > v)
			v ^= t << shift;
		else
			t -= t + 1 - (v + 1);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648, and the +1 keeps
		// both operands at least 1, so the loop divides by a non-zero n and terminates.
		long m = Math.abs((long) a) + (t & 0xFF) + 1L;
		long n = Math.abs((long) b) + (u & 0xFF) + 1L;
		// Euclid's algorithm: m ends as the greatest common divisor
		while (n != 0) {
			long oldM = m;
			m = n;
			n = oldM % n;
		}
		// Parsed as m ^ (t ^ (rotateLeft(u, 15) + v)).
		return m ^ (t ^ Integer.rotateLeft(u, 15) + v);
	}

	/**
	 * Splits the first min(length, 64) characters, walked from the last of them to the first, into
	 * pieces; joining the pieces gives that prefix reversed. A piece closes after a character when
	 * the state test is zero, and any leftover is added at the end, so no piece is empty and a
	 * null or empty input gives an empty list.
	 */
	public List<String> splitByHash(String input) {
		int x = seed;
		int y = Integer.reverse(x) ^ 0xE6DF715;
		int z = 242087701;
		String s = input == null ? "" : input;
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			// Four passes; while z + y stays above k, z is re-derived from x and seed, otherwise
			// multiplied by seed.
			for (int k = 0; k < 4; k++) {
				if (z + y > k)
					z = (z + x) * 981 ^ (seed ^ x);
				else
					z *= seed;
			}
			y ^= (z | x) ^ z & 0x1D4 ^ Integer.rotateRight(z, z & 31);
			// Value is (z - y) & 3; 2 and 3 reach the default, where x - x is zero and y stays as
			// it was.
			switch (z - y & 3) {
			case 0:
				y -= x - c + ((x | c) ^ x & 0x29A);
				break;
			case 1:
				x ^= (y + x) * 809 ^ (y + y) * 573;
				break;
			default:
				y ^= x - x;
				break;
			}
			int t = x ^ ((y | c) ^ y & 0x171 ^ (seed + x) * 41);
			x = t - (t + z);
			cur.append(c);
			// a piece ends wherever the running state allows it
			int hash = (Integer.rotateLeft(z, 26) ^ x ^ y) & 5;
			if (hash == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			out.add(cur.toString());
		return out;
	}

	/**
	 * Hashes up to 64 characters, read from index min(length, 64) - 1 down to 0, into one int,
	 * starting from salt ^ seed; a null input behaves as empty and returns a value from the
	 * starting registers alone.
	 */
	public int hashStringWithSeed(String input, int salt) {
		int x = salt ^ seed;
		int y = Integer.bitCount(x) ^ 0xE6DF8F1;
		int z = 242088177;
		String s = input == null ? "" : input;
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			// x + c equals x only when c is the character with code 0, in which case z - (z - c)
			// leaves z equal to 0.
			if (x + c == x)
				z -= z - c;
			else
				y -= y * c;
			// Cases 0 and 1 leave the state unchanged; case 3 falls into the same body as default.
			switch (Integer.rotateRight(y, z & 31) & 3) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				z -= (seed ^ y) - Integer.rotateRight(z, c & 31);
				break;
			case 3:
			default:
				z += seed ^ z;
				break;
			}
			y -= (y | z) ^ y & 0x25F;
			z += Integer.rotateLeft(y, z & 31) ^ y - z;
			// x is rebuilt from y + z each character, so its previous value survives only through
			// y and z.
			x = 0xDB * (y + z);
		}
		int hi = Integer.rotateLeft(z, 10);
		return hi ^ x ^ y;
	}

	/**
	 * Folds up to 64 characters, read from the first onward, into one int starting from salt ^
	 * seed; the character only chooses how far t is rotated, so characters with equal low five
	 * bits, such as 'a' (97) and 'A' (65), both rotating by 1, act identically.
	 */
	public int foldString(String input, int salt) {
		int x = salt ^ seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF8C1;
		String s = input == null ? "" : input;
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char idx = s.charAt(i);
			y ^= x * seed ^ ((x | seed) ^ x & 0x1DD);
			// Because y ^ y is 0, this evaluates to x ^ -(seed * x).
			int t = x ^ (y ^ y) - seed * x;
			x = t ^ Integer.rotateLeft(t, idx & 31);
			// Three passes subtract the constant three times, so x drops by 3 * 242088129 with int
			// wraparound.
			for (int k = 3; k > 0; k--) {
				x -= 242088129;
			}
		}
		// Parsed as (rotateLeft(242088129, 14) + y) ^ x.
		return Integer.rotateLeft(242088129, 14) + y ^ x;
	}

	/**
	 * Returns min(length, 32) doubles, each multiplied by an integer 1..128 and divided by |y| +
	 * 1, with state carried across elements; the low 32 bits of each input's IEEE bits feed y and
	 * pick the shifts in the two p/q branches.
	 */
	public double[] scaleDoubles(double[] in) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF8C5;
		int z = 242088133;
		int n = in == null ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int raw = (int) Double.doubleToLongBits(in[i]);
			int t = y + ((y ^ y) + (seed + y));
			int u = z - (z ^ x);
			y = (t ^ Integer.bitCount(raw)) - seed * x;
			for (int k = 2; k > 0; k--)
				y = y - ((x >> (u & 31)) - Integer.rotateRight(x, seed & 31)) - (u + x) * 929;
			int p;
			int q;
			// x - seed is compared after wraparound, so a large positive x with a negative seed
			// can wrap and fall into the else branch.
			if (x - seed >= 6) {
				p = u - (Integer.highestOneBit(seed) ^ u ^ x >>> (seed & 31));
				q = (y >>> (raw & 31)) - (y - p);
			} else {
				p = x + y;
				// Java masks an int shift to its low five bits, so raw & 31 is the full range of
				// shift amounts.
				q = y << (raw & 31);
			}
			z = p + q;
			x -= ((x | x) ^ x & 0x83) - ((y | z) ^ y & 0x24);
			out[i] = in[i] * (((Integer.rotateLeft(z, 31) ^ x ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
		}
		return out;
	}

	/**
	 * Folds up to 32 longs into one long by first collapsing each to an int, then stepping a
	 * three-way switch; the high half of the result is rotateLeft(z, 24) ^ x ^ y and the low half
	 * is z unsigned.
	 */
	public long hashLongs(long[] arr) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF5DB;
		int z = 242087387;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			long v = arr[i];
			// XORs the two 32-bit halves, so distinct longs can fold alike: 4294967297L
			// (0x100000001) and 0L both give 0.
			int m = (int) (v ^ (v >>> 32));
			int t = (z + m) * 331 - Integer.rotateLeft(y, seed & 31);
			// Reads as (x ^ (x & 0x2C6)) & 3, which clears the bits of x that are set in the mask
			// before taking the two low bits.
			switch (((x | x) ^ x & 0x2C6) & 3) {
			case 0:
				x ^= Integer.lowestOneBit(x) ^ t;
				break;
			case 1:
				y -= Integer.rotateLeft(y, m & 31);
				break;
			case 2:
			default:
				x += t ^ m;
				break;
			}
			z = t ^ (Integer.highestOneBit(m) ^ y) - ((seed | x) ^ x & 0x139);
			y -= Integer.bitCount(x) ^ z;
		}
		return (long) (Integer.rotateLeft(z, 24) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
	}

	/**
	 * Folds at most 16 rows of at most 16 cells into one long, skipping null rows, with each row
	 * read from its last kept column down to its first, so reversing a row generally changes the
	 * result.
	 */
	public long hashRows(int[][] mat) {
		int x = seed;
		int y = Integer.reverse(x) ^ 0xE6DF822;
		int z = 242087970;
		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int c = cols - 1; c >= 0; c--) {
				int v = mat[r][c];
				int t = ((y | x) ^ y & 0x1BA) + ((z | y) ^ y & 0x30);
				// Single-pass loop; the branch runs the else side only when (t + y) * 271 wraps to
				// exactly 0.
				for (int k = 0; k < 1; k++) {
					if ((t + y) * 271 != k) {
						y ^= x - x - (t + t);
					} else {
						int u = x + y;
						t -= u * 209 + u;
					}
				}
				// Compares (y | t) ^ (y & 0xFD) with x as signed ints.
				if (((y | t) ^ y & 0xFD) > x)
					t = ((t + y) * 473 + ((x | y) ^ x & 0x1EC) ^ t ^ seed) - (x + x);
				else
					y -= t + y;
				z = y * x - (Integer.lowestOneBit(t) ^ x);
				y -= (Integer.reverseBytes(seed) ^ z) - (z >>> (v & 31));
			}
		}
		int hi = Integer.rotateLeft(z, 11);
		// High half is (rotateLeft(z, 11) - y) ^ x; low half is z zero-extended.
		return (long) (hi - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
	}

	/**
	 * Mixes one int with seed through a fixed sequence of rotations and one switch and returns an
	 * int; x0 enters at the start and again in the rotate amount and the selected case.
	 */
	public int mixInt(int x0) {
		int x = seed ^ x0;
		int y = Integer.reverseBytes(x) ^ 0xE6DF695;
		int z = 242087573 - (y ^ x ^ 242087573 - seed);
		int w = Integer.rotateRight(y, x0 & 31) + ((z | seed) ^ z & 0x3B9);
		int sw = x - x & 3;
		switch (sw) {
		case 0:
			w += x0 + x + Integer.rotateRight(w, w & 31);
			break;
		case 1:
			z += x;
			break;
		case 2:
			w -= (x << (z & 31)) + seed * x;
			break;
		case 3:
			w ^= x0 ^ z;
			break;
		default:
			w ^= x - seed;
			break;
		}
		// Parsed as (rotateLeft(reverseBytes(seed) ^ w ^ z, 25) + w) ^ x.
		return Integer.rotateLeft(Integer.reverseBytes(seed) ^ w ^ z, 25) + w ^ x;
	}

	/**
	 * Hashes up to 64 characters read from index min(length, 64) - 1 down to 0 into one int from
	 * salt ^ seed; each character sets a rotate amount and, in branch 0, multiplies x, while the
	 * low two bits of 2 * x choose among four updates.
	 */
	public int foldStringTail(String input, int salt) {
		int x = salt ^ seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF772;
		int z = 242087794;
		String s = input == null ? "" : input;
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			x = x - seed ^ ((seed | y) ^ y & 0x24A);
			int t = y - Integer.rotateLeft(x, c & 31);
			z ^= Integer.rotateRight(x, z & 31) + (z + t);
			// x + x is even, so its low bit is always clear and sel can only be 0 or 2; those two
			// branches are the only ones this selector reaches.
			int sel = x + x & 3;
			if (sel == 0)
				x = (x >> (z & 31)) - x * c;
			else if (sel == 1)
				z = t * x ^ z;
			else if (sel == 2)
				x -= (t + z) * 437;
			else
				z = t + x;
			int u = x + z - (seed + z);
			y = u ^ (u - z ^ z * x);
		}
		int hi = Integer.rotateLeft(z, 13);
		return hi ^ x ^ y;
	}

	/**
	 * Returns min(length, 32) doubles, each scaled by an integer 1..128 over |y| + 1, with the
	 * input's low 32 bits driving a four-way switch and carrying into the next element's state.
	 */
	public double[] normalizeDoubleArray(double[] in) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF8C9;
		int z = 242088137;
		int n = in == null ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// XORing with y twice cancels, so v is exactly the low 32 bits of the double's IEEE
			// bits.
			int v = y ^ ((int) Double.doubleToLongBits(in[i]) ^ y);
			switch (v + z & 3) {
			case 0:
				z = (x << (z & 31)) - (z ^ Integer.highestOneBit(z));
				break;
			case 1:
				v += x * v + (x + z) * 743;
				break;
			case 2:
				x -= x << (x & 31);
				break;
			default:
				z += x - v - (z + z) * 933;
				break;
			}
			y = v ^ x >>> (seed & 31);
			z -= Integer.rotateLeft(y, y & 31) ^ (seed ^ z);
			x = z - y;
			// Same scaling rule as normalizeDoubles: NaN stays NaN and zero stays zero, and an
			// infinity stays infinite.
			out[i] = in[i] * (((Integer.rotateLeft(z, 4) ^ x ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
		}
		return out;
	}

	/**
	 * Returns min(length, 32) running sums: out[i] is the long sum of the first i + 1 per-element
	 * terms, with wraparound past Long.MAX_VALUE. Each term has the mixed int (rotateLeft(u, 4) +
	 * y) ^ x in its high half and u zero-extended in its low half.
	 */
	public long[] accumulateLongs(int[] in) {
		int x = seed;
		int y = 0xE6DF92A ^ Integer.reverse(x);
		int n = in == null ? 0 : Math.min(in.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = in[i];
			int t = y ^ (y >> (x & 31)) + (y + y);
			int u = x - x - (t - t);
			int w = x ^ x;
			int p;
			// seed + x equals x only when seed is 0, so the first branch runs only for a zero
			// seed.
			if (seed + x == x) {
				u -= x * u;
				p = (w | v) ^ w & 0x162;
			} else {
				p = (w + v) * 889;
			}
			int q = x - p;
			y = w + Integer.rotateRight(w, v & 31);
			x = q + ((v ^ q) - (q ^ u));
			// Parsed as acc += (u & 0xFFFFFFFFL) ^ (((long) ((rotateLeft(u, 4) + y) ^ x)) << 32).
			acc += u & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(u, 4) + y ^ x) << 32;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Returns min(length, 32) ints, one per position, each folded from the x, y and z registers
	 * after they advance once for that position.
	 */
	public int[] diffuseInts(int[] in) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF8BE;
		int z = 242088126;
		int n = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = in[i];
			y ^= Integer.rotateLeft(y, y & 31);
			x = x + z ^ y + y;
			z -= Integer.rotateLeft(x, this.seed & 31);
			Integer.rotateRight(z, this.seed & 31);
			int shift = y & 31;
			Integer.rotateLeft(z, shift);
			Integer.rotateRight(x, shift);
			// Three passes of x ^= y - x with y fixed, so x settles through repeated subtraction
			// and XOR.
			for (int k = 2; k >= 0; k--)
				x ^= y - x;
			out[i] = Integer.rotateLeft(z, 26) ^ x ^ y;
		}
		return out;
	}

	/**
	 * Runs Euclid's gcd on |a| and |b| offset by state-derived bytes plus 1, then XORs it with x ^
	 * (rotateLeft(q, 22) + p), sign-extending that int to long.
	 */
	public long mixPairGcd(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverse(x) ^ 0xE6DF90F;
		int z = 242088207;
		int t = y + (y ^ y ^ Integer.rotateLeft(242088207, x & 31));
		for (int k = 2; k > 0; k--) {
			x += t - a;
			// Runs twice: x gains t - a each time, and z becomes z * (z + 1) with wraparound.
			z += z * z;
		}
		int u = seed ^ t;
		int w = z + (z + z) * 259 + (t ^ Integer.reverseBytes(x) ^ u);
		int p = x ^ a;
		int q = w ^ w << (x & 31);
		long m = Math.abs((long) a) + (x & 0xFF) + 1L;
		// q's low byte sets the offset for b; for a = 12 and b = 18 with both offsets 0, the
		// operands are 13 and 19.
		long n = Math.abs((long) b) + (q & 0xFF) + 1L;
		// Euclid's algorithm: m ends as the greatest common divisor
		while (n != 0) {
			long oldM = m;
			m = n;
			n = oldM % n;
		}
		return m ^ (x ^ Integer.rotateLeft(q, 22) + p);
	}

	/**
	 * Returns min(length, 32) running long sums; each term puts (rotateLeft(z, 28) + y) ^ x in the
	 * high half and z zero-extended in the low half, and sums wrap on overflow.
	 */
	public long[] accumulateRunningLongs(int[] in) {
		int x = seed;
		int y = Integer.reverse(x) ^ 0xE6DF639;
		int z = 242087481;
		int n = in == null ? 0 : Math.min(in.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = in[i];
			Integer.lowestOneBit(v);
			// Four rounds with x and z fixed, so y passes through the same multiply-and-rotate
			// update repeatedly.
			for (int k = 4; k > 0; k--)
				y = (y + x) * 803 - Integer.rotateRight(x, z & 31);
			// The element enters here through v * z; that product also reaches z and y on the next
			// lines.
			int t = v * z - (Integer.reverse(y) ^ y);
			z -= t - seed;
			y += (z ^ seed) + (Integer.reverse(seed) ^ z);
			x = y >>> (y & 31);
			acc += (long) (Integer.rotateLeft(z, 28) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Returns min(length, 32) running long sums whose terms are rotateLeft(z, 2) ^ x ^ y over the
	 * unsigned z; sums wrap on overflow.
	 */
	public long[] runningLongSums(int[] in) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF741;
		int z = 242087745;
		int n = in == null ? 0 : Math.min(in.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = in[i];
			// z ^ (h ^ z) cancels to h, so t is highestOneBit(v): 10 gives 8, any negative v gives
			// Integer.MIN_VALUE, and 0 gives 0.
			int t = z ^ (Integer.highestOneBit(v) ^ z);
			int k = t ^ x;
			int m;
			// A signed test, so any negative t ^ x falls into the else branch.
			if (k > 15) {
				m = y + (seed ^ t);
				x = Integer.rotateLeft(x, t & 31) ^ (Integer.reverse(v) ^ t);
			} else {
				m = y + (t + y - k);
			}
			x += m - seed - (Integer.highestOneBit(m) ^ m);
			z = t ^ ((t | m) ^ t & 0x4E);
			y = m + ((z + x) * 419 - (Integer.reverseBytes(z) ^ x));
			long add = (long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
			acc += add;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Runs Euclid's gcd on |a| and |b| offset by the low bytes of p and q plus 1, then XORs it
	 * with p ^ (rotateLeft(q, 8) - r), sign-extended to long.
	 */
	public long gcdPairHash(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverse(x) ^ 0xE6DF8B0;
		int shift = y & 31;
		// Chooses between two ways to build t according to whether x shifted right unsigned by y's
		// low five bits is at most 17.
		int t = x >>> shift <= 17 ? 242088112 + ((x >>> (x & 31)) + Integer.rotateRight(242088112, shift))
				: 242088112 + (Integer.rotateRight(242088112, shift) ^ x >> shift);
		int u = x ^ y;
		int w = (t + seed) * 249 ^ u;
		int p = x + (w - y);
		int q = w - (y << (p & 31));
		int r = y ^ seed;
		long m = Math.abs((long) a) + (p & 0xFF) + 1L;
		long n = Math.abs((long) b) + (q & 0xFF) + 1L;
		// Euclid's algorithm: m ends as the greatest common divisor
		while (n != 0) {
			long oldM = m;
			m = n;
			n = oldM % n;
		}
		return m ^ (p ^ Integer.rotateLeft(q, 8) - r);
	}

	/**
	 * Mixes one int with seed through a fixed chain and one four-way switch and returns an int; a
	 * enters the start through seed ^ a and later sets the rotate amount, mixA and t.
	 */
	public int mixSingle(int a) {
		int seedAdj = seed ^ a;
		int hash = Integer.reverse(seedAdj) ^ 0xE6DF860;
		int seedB = 242088032;
		// Runs once, so seedB takes (seedAdj + seed) * 765 and hash is XORed with it and seed's
		// highest set bit.
		for (int k = 1; k > 0; k--) {
			seedB = (seedAdj + seed) * 765;
			hash ^= Integer.highestOneBit(seed) ^ seedB;
		}
		int state = seedAdj + (((seedAdj | seedAdj) ^ seedAdj & 0xB8) - (seedAdj ^ seedB));
		int mixA = seedB - (((seedB | a) ^ seedB & 0x322) - (seedB + state) * 325);
		int shift = a & 31;
		// Masking the rotated state with 3 gives 0..3, so one of the four numbered cases runs.
		switch (Integer.rotateLeft(state, shift) & 3) {
		case 0:
			hash = (hash + seed) * 467;
			break;
		case 1:
			state -= ((seed | mixA) ^ mixA & 0x24E) - ((mixA | state) ^ mixA & 0x142);
			break;
		case 2:
			mixA += mixA + mixA - ((seed | hash) ^ hash & 0x300);
			break;
		case 3:
			hash ^= (mixA | a) ^ mixA & 0xE;
			break;
		default:
			mixA ^= hash - mixA - (hash - hash);
			break;
		}
		int t = ((a | mixA) ^ mixA & 0x210) + (mixA >> shift) ^ hash;
		return state ^ Integer.rotateLeft(mixA + ((Integer.reverseBytes(mixA) ^ state) - (t - t)), 7) + t;
	}

	/**
	 * Mixes one int with seed into an int; the first loop runs once and only adjusts y when (y +
	 * y) * 455 wraps to exactly 31.
	 */
	public int mixSingleAlt(int a) {
		int x = seed ^ a;
		int z = 242087990;
		int y = 57 - ((Integer.reverseBytes(x) ^ 0xE6DF836) + seed);
		for (int k = 0; k < 1; k++) {
			if ((y + y) * 455 == 31)
				y ^= y ^ a;
			else
				z += (Integer.bitCount(x) ^ x) + (y + k);
		}
		int t = y + (z - y + (x - seed));
		int u = 0;
		// Three passes; t accumulates while u is overwritten each pass, so only the last pass,
		// with k = 1, decides u.
		for (int k = 3; k > 0; k--) {
			t += (x | t) ^ x & 0x27C;
			u = (x | k) ^ x & 0x2BE;
		}
		return Integer.rotateLeft(u, 14) - t ^ x;
	}

	/**
	 * Returns the index among the first 32 elements whose mixed value equals target, or -1 when no
	 * position matches or the array is null or empty. target seeds the state through seed ^
	 * target, so the same array can match at different places for different targets.
	 */
	public int findIndexOf(int[] arr, int target) {
		int y = Integer.reverseBytes(seed ^ target) ^ 0xE6DF85E;
		int z = 242088030;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int idx = -1;
		// the last position whose mixed value equals the target wins
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = y ^ z * y;
			int u;
			// When t equals z, u comes from rotating z instead of from the element, so v then
			// reaches the state only through y.
			if (t != z)
				u = z ^ z ^ (t + v) * 593;
			else
				u = Integer.rotateLeft(z, t & 31);
			z ^= (t + seed) * 819;
			y = t + ((Integer.reverseBytes(seed) ^ z) + (u - v))
					^ (Integer.reverseBytes(u) ^ u) + (Integer.reverseBytes(v) ^ z);
			// Compares ((rotateLeft(z, 24) - y) ^ u) with target.
			if ((Integer.rotateLeft(z, 24) - y ^ u) == target)
				idx = i;
		}
		return idx;
	}

	/**
	 * Returns min(length, 32) running values that subtract each term from the accumulator, so
	 * out[i] is the negated sum of the first i + 1 terms with long wraparound.
	 */
	public long[] runningNegLongs(int[] in) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF6C6;
		int z = 242087622;
		int n = in == null ? 0 : Math.min(in.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = in[i];
			int shift = z & 31;
			int t = y + Integer.rotateRight(y, shift);
			Integer.rotateRight(x, seed & 31);
			Integer.rotateLeft(x, v & 31);
			for (int q = 4; q > 0; q--)
				x = (t >>> shift) + (z - t);
			// Parsed as z -= (z + z) ^ (x ^ (x & 0x2D1)).
			z -= z + z ^ ((x | x) ^ x & 0x2D1);
			y = t & 0x25A ^ (seed | t);
			acc -= (long) (Integer.rotateLeft(z, 9) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Returns min(length, 32) bytes derived from key ^ seed and the state, with each input byte
	 * shortening y through an unsigned shift before that position's output is formed.
	 */
	public byte[] scrambleBytes(byte[] data, int key) {
		int x = key ^ seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF63B;
		int z = 242087483;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			// Two passes that either multiply x by y minus twice itself or, via x ^= y ^ x, set x
			// to y.
			for (int k = 2; k > 0; k--) {
				if (y * z < z)
					x = y * x - (x + x);
				else
					x ^= y ^ x;
			}
			int t = x - (((z | y) ^ z & 0x167) - Integer.rotateRight(z, seed & 31));
			x = t - (t - y ^ (Integer.lowestOneBit(z) ^ t));
			for (int k = 3; k > 0; k--) {
				int shift = y & 31;
				x = (x - (x * x + (z >> shift))) * z - Integer.rotateLeft(y, shift);
			}
			// The byte is sign-extended before masking, so b = -1 gives a shift of 31 and b = 32
			// gives a shift of 0.
			y -= y >>> (b & 31);
			z -= seed + x;
			out[i] = (byte) (Integer.rotateLeft(z, 30) - y ^ x);
		}
		return out;
	}

	/**
	 * Emits one character per input character, reading from the first of at most 64, each between
	 * space and underscore since (code & 63) + 32 lies in 32..95; a null input returns "".
	 */
	public String hashStringChars(String input) {
		int x = seed;
		Integer.reverseBytes(x);
		String s = input == null ? "" : input;
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		int z = 242087865;
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int t = z - (z + z) * 367;
			int u = ((t | t) ^ t & 0x105) - Integer.rotateRight(x, seed & 31);
			int w = x ^ (u + c) * 513 + (t + c);
			int p = w + c;
			z = t + (p * 171 + Integer.rotateLeft(u, t & 31));
			int shift = z & 31;
			int v = u + ((z + c) * 827 - (z >> shift));
			// The ternary picks one of two rebuilds of x depending on whether c ^ v is at least w,
			// and v - z is added to whichever is chosen.
			x = ((c ^ v) >= w
					? w ^ (Integer.rotateLeft(v, v & 31) ^ v * v) ^ Integer.rotateLeft(v, seed & 31) - (v >>> shift)
					: w - ((w | v) ^ w & 0x1CD ^ p))
					+ (v - z);
			int code = Integer.rotateLeft(z, 31) + v ^ x;
			sb.append((char) ((code & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Returns min(length, 32) ints aligned with input positions; each element passes through y, a
	 * branch on the sign of a masked x and y value, and a four-entry mask table before the output
	 * is formed.
	 */
	public int[] mixIntsWithMask(int[] arr) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF87F;
		int z = 242088063;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			y ^= y + seed ^ (y + v) * 745;
			if (((x | y) ^ x & 0x2A1) <= 0)
				z ^= (Integer.reverse(seed) ^ z) - (y ^ z);
			else
				y = y * x ^ (z ^ x);
			// Rebuilt for each element from the current registers; the loop below folds the
			// entries into y in index order.
			int[] msk = { (seed | y) ^ y & 0x116, x * v, (z | x) ^ z & 0xE5, z >>> (v & 31) };
			for (int j = 0; j < 4; j++)
				y = y & 0x1ED ^ (msk[j] | y);
			x = x + (Integer.rotateLeft(x, x & 31) - (seed ^ x)) ^ Integer.rotateRight(z, y & 31);
			// Parsed as (rotateLeft(z, 6) - y) ^ x.
			out[i] = Integer.rotateLeft(z, 6) - y ^ x;
		}
		return out;
	}

	/**
	 * Copies each entry with its value passed through String.valueOf unchanged and its key
	 * rewritten to salt + original key + a hex tag, keeping source order; null map gives an empty
	 * map, null salt counts as empty, and a later colliding key overwrites the earlier value.
	 */
	public Map<String, String> rehashMapValues(Map<String, String> in, String salt) {
		int x = seed;
		int y = Integer.reverse(x) ^ 0xE6DF6B2;
		int z = 242087602;
		LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
		if (in == null)
			return out;
		String s = salt == null ? "" : salt;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			int t = z ^ z - seed - (z + seed) * 725 ^ (Integer.bitCount(seed) ^ y ^ (x ^ y));
			// Parsed as (x + kh) & 3, which lies in 0..3, so one of the numbered cases runs.
			switch (x + kh & 3) {
			case 0:
				y -= y >> (y & 31) ^ (seed ^ y);
				break;
			case 1:
				x ^= x << (kh & 31) ^ (Integer.reverseBytes(y) ^ y);
				break;
			case 2:
				x ^= (x + y) * 601;
				break;
			case 3:
				y -= (seed | t) ^ t & 0x1FE;
				break;
			default:
				x = y >>> (x & 31) ^ y + t;
				break;
			}
			y += Integer.bitCount(kh) ^ t;
			z = t - (seed ^ x);
			// Tag is (rotateLeft(z, 28) + y) ^ x in unsigned lowercase hex, 1 to 8 characters.
			String hex = Integer.toHexString(Integer.rotateLeft(z, 28) + y ^ x);
			out.put(s + k + hex, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Folds at most 16 rows of at most 16 cells into one long, reading each kept row from its last
	 * kept cell to its first and skipping null rows.
	 */
	public long hashIntGridAlt(int[][] mat) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF79F;
		int z = 242087839;
		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < rows; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int v = mat[r][cols - 1 - c];
				int t;
				// y ^ y is 0, so this branch runs exactly when x is positive.
				if ((y ^ y) < x) {
					t = (z + z) * 515;
					y = Integer.rotateRight(t, y & 31) - (y - y);
				} else
					t = x ^ Integer.rotateRight(z, v & 31) - (y - z);
				int u = t + (seed + y);
				y = y - z + y;
				int w = u - (z + u) * 859;
				x = w - ((Integer.lowestOneBit(w) ^ z) - y * w);
				// Three rounds that subtract a self-rotation from x and fold the result into z.
				for (int q = 3; q > 0; q--) {
					x -= Integer.rotateRight(x, x & 31);
					z ^= (y | x) ^ y & 0x356;
				}
				int shift = v & 31;
				// Parsed as (y >>> shift) ^ (z >> shift): one unsigned and one signed shift by the
				// same amount.
				z = y >>> shift ^ z >> shift;
			}
		}
		int hi = Integer.rotateLeft(z, 31);
		return (long) (hi ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
	}

	/**
	 * Sorts up to 32 ints into buckets 0..15 in a TreeMap, so keys come back ascending and only
	 * used buckets appear; each list keeps arrival order and holds v ^ y rather than v.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod16(int[] arr) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF7C0;
		int z = 242087872;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = y * x;
			int u = z + t;
			int w = u + (x + u) * 831;
			// bitCount(x) ^ x masked to two bits picks one of four updates; case 3 changes w,
			// which then reaches x below.
			switch ((Integer.bitCount(x) ^ x) & 3) {
			case 0:
				y = (w ^ v) + (w ^ x);
				break;
			case 1:
				y = t;
				break;
			case 2:
				x = y * v ^ ((w | y) ^ w & 0x2C4);
				break;
			case 3:
				w -= seed ^ w ^ Integer.rotateRight(w, w & 31);
				break;
			default:
				y = Integer.rotateLeft(y, x & 31);
				break;
			}
			for (int k = 2; k > 0; k--) {
				if ((x + y) * 763 != y)
					y -= seed + x;
				else
					w += y - x ^ (Integer.reverseBytes(y) ^ w);
			}
			x += w ^ Integer.reverse(x) ^ w >>> (w & 31);
			z = (Integer.lowestOneBit(v) ^ x) - (y + v);
			// Clearing the sign bit keeps h32 non-negative, so the remainder is 0..15; a raw -1
			// masks to 2147483647, giving bucket 15.
			int h32 = (Integer.rotateLeft(z, 3) + y ^ x) & 0x7FFFFFFF;
			int bucket = h32 % 16;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			list.add(v ^ y);
		}
		return map;
	}

	/**
	 * Counts up to 32 trimmed strings under keys with a hex tag 0..1f appended, keeping first-seen
	 * order; the string's hash enters through the square of x and the shift in case 1, and the
	 * registers carry across elements.
	 */
	public Map<String, Integer> countHashedTokens(String[] arr) {
		int x = seed;
		int y = Integer.reverseBytes(x) ^ 0xE6DF7F4;
		int z = 242087924;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			int h = s == null ? 0 : s.hashCode();
			z = (z & 0x76 ^ (z | seed)) - (y - seed);
			x ^= (z + z) * 145;
			// Four equal rotations add up to 4 * (seed & 31) modulo 32; with seed & 31 equal to 5
			// the net rotation is 20.
			for (int k = 4; k > 0; k--)
				x = Integer.rotateLeft(x, seed & 31);
			switch ((y + y) * 383 & 3) {
			case 0:
				break;
			case 1:
				z ^= (y << (h & 31)) - (y ^ Integer.reverse(seed));
				break;
			case 2:
				Integer.highestOneBit(seed);
				break;
			case 3:
				x -= y ^ Integer.reverse(seed) ^ y * seed;
				break;
			default: {
				int mixed = z ^ x;
				z = mixed + mixed ^ z;
				break;
			}
			}
			int sq = x * x;
			int t = sq - (h * sq ^ Integer.rotateRight(sq, seed & 31));
			y = t - (seed + t ^ z - x);
			// Tag is ((rotateLeft(z, 29) + y) ^ x) & 31 in hex.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 29) + y ^ x) & 31);
			Integer prev = counts.get(key);
			counts.put(key, (prev == null ? 1 : prev + 1));
		}
		return counts;
	}

	/**
	 * Splits the first min(length, 64) characters, walked from the last of them to the first, into
	 * pieces and returns them as an array; joining the pieces gives the reversed prefix, and no
	 * piece is empty.
	 */
	public String[] splitStringHashed(String input) {
		int x = seed;
		int y = Integer.bitCount(x) ^ 0xE6DF628;
		int z = 242087464;
		String s = input == null ? "" : input;
		int n = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			// The character enters y by multiplication, so y * (1 + ch) replaces y.
			y += y * ch;
			for (int t = 2; t > 0; t--) {
				if ((Integer.reverse(z) ^ z) >= z)
					z = x << (ch & 31);
				else
					x -= (z + t) * 803 ^ seed * z;
			}
			int u = z - y;
			z = ((u | u) ^ u & 0x2E8) - (u ^ Integer.highestOneBit(seed));
			x = Integer.rotateRight(y, y & 31);
			cur.append(ch);
			// & 2 keeps one bit, so the value is 0 or 2, and a piece closes exactly when bit 1 of
			// the mixed value is clear.
			int bits = (Integer.rotateLeft(z, 5) + y ^ x) & 2;
			if (bits == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Mixes one int with seed into an int by folding three seeded parts into y in index order; a
	 * enters through seed ^ a, the first part's rotation and the final sum.
	 */
	public int mixTriple(int a) {
		int[] parts = new int[3];
		int x = seed ^ a;
		int y = Integer.bitCount(x) ^ 0xE6DF81E;
		parts[0] = Integer.rotateLeft(x, a & 31);
		parts[1] = 242087966 + y;
		parts[2] = Integer.reverse(242087966) ^ y;
		for (int i = 0; i < 3; i++) {
			// Each pass rebuilds y from x and the next part, so parts[2] has the last say.
			y = 242087966 + x - (y & 0x399 ^ (parts[i] | y));
		}
		int out = y * 242087966 - ((seed | x) ^ x & 0x332) + (a + 242087966);
		return Integer.rotateLeft(242087966, 10) + out ^ x;
	}

    /**
     * Runs Euclid's gcd on |a| and |b| offset by the low bytes of w and u plus 1, then XORs the
     * gcd with w ^ (rotateLeft(u, 12) + z), sign-extended to long.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ this.seed;
        int rev = Integer.reverse(t);
        int u = 205769670;
        Integer.rotateRight(rev ^ 0xc43cbc6, t & 0x1f);
        int d = t - this.seed;
        // d - d is 0, so w equals t.
        int w = t - (d - d);
        Integer.reverse(205769670);

        // Two passes each adding reverse(w) ^ w plus (w + w) * 805 to u, with w unchanged.
        for (int i = 0; i < 2; i++) {
            u += (Integer.reverse(w) ^ w) + (w + w) * 805;
        }

        int z = d + u;
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;

        // Both operands start at 1 or more, so the loop ends with x holding their gcd: 12 and 18
        // step to (18, 12), (12, 6), (6, 0), leaving 6.
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (w ^ Integer.rotateLeft(u, 12) + z);
    }

    /**
     * Sorts up to 32 ints into buckets 0..11 in a LinkedHashMap, so buckets appear in the order
     * their first value arrived rather than numerically; each list stores v ^ g in arrival order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 205769715;
        int g = reverseBytes ^ 0xc43cbf3;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];

            for (int r = 4; r > 0; r--) {
                h += g ^ h;
                g += Integer.lowestOneBit(h) ^ h;
            }

            int t = h - (mix - this.seed - (h - this.seed));
            // Sets mix to mix * (1 - mix) with wraparound.
            mix -= mix * mix;
            int w = t + t * g;
            g -= w - v + (g + v) * 323;
            h = w ^ w * g + ((mix | mix) ^ mix & 0x125);

            // Masking the sign bit before % 12 keeps idx in 0..11.
            int idx = ((Integer.rotateLeft(h, 14) - g ^ mix) & 0x7fffffff) % 12;

            List<Integer> list = m.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                m.put(idx, list);
            }
            list.add(v ^ g);
        }

        return m;
    }

    /**
     * Emits one character per input character from the first of at most 64, each between space
     * (32) and underscore (95); null is treated as "".
     */
    public String hashText(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 205769617;
        int g = reverse ^ 0xc43cb91;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder acc = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v;
            // Compares twice mix, after wraparound, with the character's code to choose how v is
            // built.
            if (mix + mix >= c) {
                v = g - (((c | mix) ^ mix & 0x2a2) + (this.seed + mix) * 39);
                h += Integer.rotateRight(v, mix & 0x1f);
            } else {
                v = g + (this.seed + h);
            }
            h += mix * h ^ (mix ^ mix);

            // Three rounds in which v and h update each other; the shift amount comes from v's low
            // five bits.
            for (int r = 3; r > 0; r--) {
                v -= h >> (v & 0x1f);
                h = ((h | v) ^ v & 0x231) + (v - this.seed);
            }

            int rotated = Integer.rotateLeft(h, v & 0x1f);
            g = rotated - (mix >>> (h & 0x1f) ^ rotated - mix);

            acc.append((char) (((Integer.rotateLeft(h, 12) - g ^ mix) & 0x3f) + 32));
        }

        return acc.toString();
    }

    /**
     * Returns min(length, 32) running values that subtract each term, so out[i] is the negated
     * long sum of the first i + 1 terms; each term has (rotateLeft(h, 17) + g) ^ mix in the high
     * half and h unsigned in the low half.
     */
    public long[] deriveLongs(int[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 205769888;
        int g = reverse ^ 0xc43cca0;

        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int w = a[i];

            int t = h ^ (mix << (this.seed & 0x1f)) - (g + this.seed) * 871;
            g += mix - this.seed ^ t * t;

            // + binds tighter than &, so sel is (mix + g) & 3; 2 and 3 share the default.
            int sel = mix + g & 3;
            switch (sel) {
                case 0:
                    g += Integer.rotateRight(g, t & 0x1f) + t * mix;
                    break;
                case 1:
                    t = (Integer.lowestOneBit(t) ^ mix) + mix * mix;
                    break;
                default:
                    t -= (Integer.lowestOneBit(this.seed) ^ mix) + ((t | g) ^ t & 0x82);
                    break;
            }

            h = t + w ^ (Integer.bitCount(mix) ^ t);

            // Two passes; g is rebuilt from w and h each time while mix grows by mix + g.
            for (int r = 2; r > 0; r--) {
                g = Integer.reverse(w) ^ h;
                mix += mix + g;
            }

            mix ^= g * h;
            acc -= (long) (Integer.rotateLeft(h, 17) + g ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns three totals: each of up to 64 characters, read from the last of them to the first,
     * adds 1 to 4 to the slot chosen by the state. So the totals sum to between n and 4n, 3 to 12
     * for "abc", and a null or empty input gives {0, 0, 0}.
     */
    public int[] bucketCounts(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 205769949;
        int g = bitCount ^ 0xc43ccdd;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            h = (Integer.lowestOneBit(h - (g >>> (mix & 0x1f))) ^ mix) - (g + mix);
            int t = g - (h * ch ^ h + ch);

            for (int r = 0; r < 3; r++) {
                t ^= h * t - (t ^ ch);
                mix += t + t;
            }

            mix -= (mix ^ t) + (t << (mix & 0x1f));
            g = (Integer.highestOneBit(mix) ^ mix) - Integer.rotateLeft(h, h & 0x1f);

            // The sign bit is cleared before % 3, so j is 0, 1 or 2 and always a valid index.
            int j = ((Integer.rotateLeft(h, 15) - g ^ mix) & 0x7fffffff) % 3;
            out[j] += (g & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex tag 0..1f appended, in first-seen
     * order; a null element hashes to 0 and is keyed as "" plus its tag.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int h = 205769549;
        int g = reverse ^ 0xc43cb4d;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int s = a[i] == null ? 0 : a[i].hashCode();
            // (highestOneBit(g) ^ h) & 3 picks a case; 2 and 3 share the default, which adds a
            // self-rotation to h.
            int sel = (Integer.highestOneBit(g) ^ h) & 3;
            int v = 1;
            switch (sel) {
                case 0:
                    g += h * mix;
                    break;
                case 1:
                    mix = (mix + g) * 967 ^ ((g | s) ^ g & 0x115);
                    break;
                default:
                    h += Integer.rotateLeft(h, h & 0x1f);
                    break;
            }

            g += Integer.reverseBytes(mix) ^ g;
            int t = s + g;
            h += t + t * 615;
            int w = mix + (mix >>> (mix & 0x1f));
            // Parsed as w - ((w << (g & 31)) - (g >>> (h & 31))).
            mix = w - ((w << (g & 0x1f)) - (g >>> (h & 0x1f)));

            String raw = a[i];
            String out = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) - g ^ mix) & 0x1f);
            Integer prev = m.get(out);
            if (prev != null) {
                v = 1 + prev;
            }
            m.put(out, v);
        }

        return m;
    }

    /**
     * Folds up to 32 longs, in array order, into one long after collapsing each to the XOR of its
     * halves; the result's high half is rotateLeft(h, 7) ^ mix ^ g and the low half is h unsigned.
     */
    public long foldLongs(long[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 205769504;
        int g = reverseBytes ^ 0xc43cb20;

        int n = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = a[i];
            int v = (int) (lv ^ lv >>> 32);

            int t = mix - (h + mix) * 387;
            int w;
            // The branch on reverse(g) ^ h against h decides whether h is rebuilt from w and the
            // element.
            if ((Integer.reverse(g) ^ h) > h) {
                w = g + (g >>> (this.seed & 0x1f));
                h = Integer.rotateLeft(w, this.seed & 0x1f) - h * v;
            } else {
                w = g - ((Integer.bitCount(t) ^ h) + (this.seed + h) * 67);
            }

            mix = t ^ (v + t) * 267;

            // Four rounds; h changes only when highestOneBit(mix) ^ w equals h exactly, otherwise
            // mix folds its own unsigned shift.
            for (int r = 4; r > 0; r--) {
                if ((Integer.highestOneBit(mix) ^ w) == h) {
                    h -= (w + mix) * 819 - h * h;
                } else {
                    mix ^= mix >>> (mix & 0x1f);
                }
            }

            g = w - (Integer.reverse(mix) ^ mix);
        }

        return (long) (Integer.rotateLeft(h, 7) ^ mix ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from the first onward, into one int starting from k ^ seed;
     * a null input counts as "" and returns a value built from the starting state.
     */
    public int mixString(String s, int k) {
        int t = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 205769555;
        int u = reverseBytes ^ 0xc43cb53;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            t += (u + u) * 29;

            // Three rounds that fold seed, u and a rotation of h back into h.
            for (int r = 0; r < 3; r++) {
                h ^= this.seed + u + Integer.rotateLeft(h, u & 0x1f);
            }

            // (t ^ seed) & 3 is 0..3, so one numbered case runs; only case 1 reads the character.
            switch ((t ^ this.seed) & 3) {
                case 0:
                    h = Integer.rotateLeft(h, u & 0x1f);
                    break;
                case 1:
                    u = ((t | ch) ^ t & 0x352) - (t + h);
                    break;
                case 2:
                    t -= u - this.seed ^ Integer.rotateRight(u, u & 0x1f);
                    break;
                case 3:
                    h = h * t + ((t | t) ^ t & 0x9c);
                    break;
                default:
                    u = t * t - (u + h) * 219;
                    break;
            }

            u = (u & 0x3d9 ^ (u | this.seed)) - t + (h >> (this.seed & 0x1f));
        }

        return Integer.rotateLeft(h, 16) - u ^ t;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1 if
     * none match or the array is null or empty; key seeds the state through seed ^ key.
     */
    public int indexOfMatch(int[] a, int key) {
        int t = this.seed ^ key;
        int bitCount = Integer.bitCount(t);
        int h = 205769296;
        int u = bitCount ^ 0xc43ca50;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            // Four rounds in which t and u feed each other with multiplications that wrap.
            for (int r = 0; r < 4; r++) {
                t += ((u | h) ^ u & 0x1a4) + u * h;
                u += (u + r) * 429 ^ t + u;
            }

            int w = u - this.seed ^ u * v;
            u = w + ((w + t) * 831 + ((w | t) ^ w & 0xd6));
            h -= (Integer.reverseBytes(u) ^ t) + (u >> (h & 0x1f));
            t ^= v + u;

            // Parsed as (rotateLeft(h, 31) + u) ^ t.
            int match = Integer.rotateLeft(h, 31) + u ^ t;
            if (match == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Steps three registers once for each of the first 32 positions and returns a long whose high
     * half is (rotateLeft(t, 8) - u) ^ mix and whose low half is t unsigned.
     */
    public long mixLongs(long[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769520;
        int u = bitCount ^ 0xc43cb30;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[i];

            // Runs once with r = 0, so the test is mix <= 0.
            for (int r = 0; r >= 0; r--) {
                if (mix << (r & 0x1f) <= r) {
                    mix += (u | t) ^ u & 0x145;
                } else {
                    mix -= u << (u & 0x1f);
                }
            }

            Integer.reverse(this.seed);

            // Three passes, each XORing t with the same (u + u) * 901.
            for (int k = 0; k < 3; k++) {
                t ^= (u + u) * 901;
            }

            mix += (u + t) * 59 + Integer.rotateRight(t, this.seed & 0x1f);
            u = (u ^ Integer.rotateLeft(u, mix & 0x1f)) - ((t >> (this.seed & 0x1f)) + (t - t));
        }

        return (long) (Integer.rotateLeft(t, 8) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Runs Euclid's gcd on |a| and |b| offset by the low bytes of w and p plus 1, then XORs it
     * with w ^ (rotateLeft(p, 6) + u), sign-extended to long.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0xc43c941;
        int w = t ^ (t - 205769025 ^ (Integer.reverse(a) ^ t));
        int z = 205769025 + (w >>> (this.seed & 0x1f));

        for (int k = 3; k > 0; k--) {
            if ((Integer.bitCount(u) ^ u) > u) {
                w += z - this.seed - Integer.rotateRight(u, this.seed & 0x1f);
            } else {
                z += (Integer.highestOneBit(this.seed) ^ w) - (u << (this.seed & 0x1f));
            }
        }

        int p = z + (z * a ^ Integer.rotateLeft(w, this.seed & 0x1f));

        for (int r = 0; r < 4; r++) {
            // Parsed as w = (w + rotateRight(u, w & 31) - r) ^ (reverseBytes(p) ^ u), repeated for
            // r = 0..3.
            w = w + Integer.rotateRight(u, w & 0x1f) - r ^ (Integer.reverseBytes(p) ^ u);
        }

        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (w ^ Integer.rotateLeft(p, 6) + u);
    }

    /**
     * Hashes up to 64 characters, read from the first onward, into one int from k ^ seed; each
     * character enters w through t * ch and h through w.
     */
    public int hashStringWith(String s, int k) {
        int t = k ^ this.seed;
        int bitCount = Integer.bitCount(t);
        int h = 205769904;
        int u = bitCount ^ 0xc43ccb0;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w = h + t * ch;
            u -= (u + u) * 773 - (Integer.bitCount(ch) ^ u);

            for (int r = 2; r > 0; r--) {
                t = ((w | ch) ^ w & 0x2cb) - (w >> (u & 0x1f));
            }

            t ^= (w | ch) ^ w & 0x5a;
            Integer.rotateRight(u, ch & 0x1f);
            Integer.rotateRight(w, u & 0x1f);

            // Four passes each adding w - t, so u grows by 4 * (w - t) with wraparound.
            for (int r = 0; r < 4; r++) {
                u += w - t;
            }

            h = w - (w - ch - w * w);
        }
        return Integer.rotateLeft(h, 24) ^ t ^ u;
    }

    /**
     * Folds up to 32 longs into one long, reading the first n elements from index n - 1 down to 0;
     * each element contributes only through parts[1], the XOR of its halves.
     */
    public long reduceLongs(long[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769182;
        int u = reverse ^ 0xc43c9de;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            long lv = a[(n - 1) - i];
            int w = mix + t;
            parts[0] = w * 419;
            parts[1] = ((int) (lv ^ lv >>> 32) + u) * 881;
            parts[2] = w * 653;

            // Three rounds, each folding u shifted by the next part's low five bits and t * mix
            // into mix.
            for (int r = 0; r < 3; r++) {
                mix ^= u >> (parts[r] & 0x1f) ^ t * mix;
            }

            int z = t + (Integer.lowestOneBit(mix) ^ u);
            int l = mix - (this.seed + u) * 931;
            u += l;
            // Compares z shifted left by its own low five bits with z; the shift can drop high
            // bits and flip the sign, which decides the branch.
            if (z << (z & 0x1f) >= z) {
                t = (Integer.reverse(u) ^ u) + Integer.rotateRight(l, u & 0x1f);
            } else {
                t = z ^ Integer.rotateLeft(l, l & 0x1f);
            }
            mix = l + Integer.rotateRight(u, u & 0x1f);
        }

        return (long) (Integer.rotateLeft(t, 28) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns four totals: each of up to 64 characters, read from the first onward, adds 1 to 4 to
     * the slot chosen by the state, so the totals sum to between n and 4n and a null or empty
     * input gives all zeros.
     */
    public int[] histogramChars(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769209;
        int u = reverseBytes ^ 0xc43c9f9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            t -= (Integer.reverse(mix) ^ t) - (Integer.highestOneBit(t) ^ u);
            int shift = mix & 0x1f;
            u = u + (mix << (this.seed & 0x1f)) ^ mix >>> shift;

            // + binds tighter than &, so this switches on (t + seed) & 3; only case 3 reads the
            // character.
            switch (t + this.seed & 3) {
                case 0:
                    t ^= mix + t;
                    break;
                case 1:
                    mix -= ((t | u) ^ t & 0x186) - (Integer.reverseBytes(this.seed) ^ mix);
                    break;
                case 2:
                    t -= u ^ mix;
                    break;
                case 3:
                    u += ch * t + (u + u);
                    break;
                default:
                    mix ^= (u >>> shift) - Integer.rotateLeft(u, ch & 0x1f);
                    break;
            }

            // Clearing the sign bit before % 4 keeps idx in 0..3.
            int idx = ((Integer.rotateLeft(t, 1) ^ mix ^ u) & 0x7fffffff) % 4;
            out[idx] += (u & 3) + 1;
        }
        return out;
    }

    /**
     * Overloads the int[] version above but returns one long instead of a running array; it reads
     * the first min(length, 32) elements from the last of them to the first.
     */
    public long accumulateLongs(long[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769903;
        int u = reverse ^ 0xc43ccaf;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[(n - 1) - i];
            int lo = (int) (lv ^ lv >>> 32);
            int w = t + ((Integer.lowestOneBit(this.seed) ^ t) - (mix + lo) * 343);
            t = w + (w + lo ^ mix * lo);
            int z = u ^ (t + this.seed ^ ((t | u) ^ t & 0x1c3));
            mix += this.seed * z - (mix + mix);

            // sel is (t + mix) & 3; case 1 changes nothing because mix - mix is 0, and 2 and 3
            // share the default.
            int sel = t + mix & 3;
            switch (sel) {
                case 0:
                    t ^= mix;
                    break;
                case 1:
                    z -= mix - mix;
                    break;
                default:
                    z += Integer.rotateLeft(z, lo & 0x1f);
                    break;
            }

            u = z ^ ((lo + z) * 751 ^ Integer.rotateLeft(mix, t & 0x1f));
        }
        return (long) (Integer.rotateLeft(t, 10) + u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) doubles, each multiplied by an integer 1..128 and divided by |u| +
     * 1, where the low 32 bits of each input's IEEE bits feed mix, t and u.
     */
    public double[] transformDoubles(double[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769873;
        int u = reverse ^ 0xc43cc91;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(a[i]);
            int w = u >>> (t & 0x1f) ^ u + t;

            // Four rounds, r = 3 down to 0; the test reads seed and mix, and the add branch uses r
            // as a shift amount.
            for (int r = 3; r >= 0; r--) {
                if (((this.seed | mix) ^ mix & 0x1a6) <= 2) {
                    mix -= (w | v) ^ w & 0x2a4;
                } else {
                    mix += (mix >> (r & 0x1f)) - (u + r);
                }
            }

            mix ^= (Integer.reverseBytes(mix) ^ u) - (w >> (w & 0x1f));
            t = w + mix * u;

            for (int r = 3; r > 0; r--) {
                t += Integer.rotateRight(mix, v & 0x1f) + (u >>> (this.seed & 0x1f));
                u -= u ^ r;
            }

            u ^= v + u + (u + t);
            out[i] = a[i] * (((Integer.rotateLeft(t, 24) ^ mix ^ u) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none match or the array is null or empty; target seeds u and t through seed ^ target.
     */
    public int findIndex(int[] a, int target) {
        int u = this.seed ^ target;
        int t = Integer.reverseBytes(u) ^ 0xc43ca31;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int uu = t + ((this.seed | t) ^ t & 0x315);
            int w = u - ((0xc43ca31 | uu) ^ 0x220);
            // w - (w - 205769265) cancels to the constant, so u is reset to it each element.
            u = w - (w - 205769265);
            Integer.lowestOneBit(v);

            for (int r = 0; r < 3; r++) {
                uu ^= uu - u + (205769265 + uu);
            }

            // uu - uu is 0, so t becomes the negation of (u ^ (u & 0x247)).
            t = uu - uu - ((u | u) ^ u & 0x247);

            int temp = Integer.rotateLeft(205769265, 31) + t ^ u;
            if (temp == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns min(length, 32) doubles, each scaled by an integer 1..128 over |u| + 1, with the low
     * 32 bits of each input mixed into w, mix and u and a four-way switch chosen by (v + mix) & 3.
     */
    public double[] mapDoubles(double[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769692;
        int u = reverseBytes ^ 0xc43cbdc;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(a[i]);
            int w = t ^ (mix * v ^ (u + v) * 757);
            mix += Integer.bitCount(w) ^ mix;
            u -= (w + v) * 219;

            switch (v + mix & 3) {
                case 0: {
                    int tv = (this.seed | w) ^ w & 0x29f;
                    w = (w ^ Integer.lowestOneBit(u)) + tv;
                    break;
                }
                case 1:
                    u ^= (w | u) ^ w & 0x344;
                    break;
                case 2:
                    mix = u * u - (w - u);
                    break;
                case 3:
                    mix = Integer.rotateLeft(u, w & 0x1f);
                    break;
                default:
                    mix ^= w - w - (w - u);
                    break;
            }

            t = w ^ u ^ (Integer.reverse(mix) ^ mix);

            for (int r = 0; r < 2; r++) {
                t -= this.seed + mix ^ (Integer.lowestOneBit(u) ^ t);
            }

            out[i] = a[i] * (((Integer.rotateLeft(t, 8) - u ^ mix) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed into an int through a four-way switch on the reversed value and a
     * short chain of shifts by a's low five bits.
     */
    public int mixOne(int a) {
        int t = this.seed ^ a;
        int reverse = Integer.reverse(t);
        int h = 205769334;
        int u = reverse ^ 0xc43ca76;

        // Reads as (u ^ (u & 0x11C)) & 3, which lies in 0..3, so one of the numbered cases runs.
        int sel = ((u | u) ^ u & 0x11c) & 3;
        switch (sel) {
            case 0:
                h = 205769334 - (Integer.reverse(this.seed) ^ u);
                break;
            case 1:
                u -= Integer.highestOneBit(a) ^ 0xc43ca76;
                break;
            case 2:
                u -= (0xc43ca76 | t) ^ 0x222;
                break;
            case 3:
                u += u * u + Integer.rotateRight(u, 22);
                break;
            default:
                u += this.seed + t;
                break;
        }

        int shift = a & 0x1f;
        int w = (h ^ u * h + (t >> shift)) + t;
        int uu = w - (w >> (this.seed & 0x1f));
        int vv = u + ((uu >> shift) + (t + t));

        return Integer.rotateLeft(uu, 15) - (vv - (((vv | vv) ^ vv & 0x26a) + uu * uu)) ^ t;
    }

    /**
     * Folds at most 16 by 16 cells into one long, skipping null rows; the high half is
     * (rotateLeft(205769407, 27) + t) ^ mix, while the low half is the fixed constant masked to 32
     * bits, so only the high half varies with the input.
     */
    public long foldMatrix(int[][] m) {
        int mix = this.seed;
        int t = Integer.reverseBytes(mix) ^ 0xc43cabf;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];

                int u = t + (mix + mix);
                int w = u - (u * mix ^ (u ^ u));
                mix ^= Integer.rotateLeft(205769407, mix & 0x1f);

                // Rotating w right by 31 then masking picks the case; cases 1 and 2 are the only
                // ones that read the cell.
                switch (Integer.rotateRight(w, 31) & 3) {
                    case 0:
                        t = (this.seed | 0xc43cabf) ^ 411538880;
                        break;
                    case 1:
                        t = w ^ Integer.rotateRight(w, v & 0x1f);
                        break;
                    case 2:
                        t = w + (v + mix);
                        break;
                    default:
                        t = w - (this.seed * mix - (Integer.bitCount(mix) ^ 0xc43cabf));
                        break;
                }
            }
        }

        return (long) (Integer.rotateLeft(205769407, 27) + t ^ mix) << 32 ^ 205769407 & 0xffffffffL;
    }

    /**
     * Runs Euclid's gcd on |a| and |b| offset by the low bytes of t and v plus 1, then XORs it
     * with t ^ rotateLeft(v, 23) ^ w, sign-extended to long.
     */
    public long pairDigest(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0xc43cce7;
        int w = u - (Integer.reverseBytes(u) ^ t);
        int z = (0xc43cce7 ^ (this.seed + 205769959) * 65 - (w + w)) + (w - w);
        int p = z - ((Integer.lowestOneBit(w) ^ w) - (z + a) * 627);

        for (int r = 1; r > 0; r--) {
            // True whenever t is negative or zero, or when seed & 31 is 0; for a positive t and a
            // non-zero shift the unsigned shift makes the left side smaller, so the else branch
            // runs.
            if (t >>> (this.seed & 0x1f) >= t) {
                t -= w << (p & 0x1f);
            } else {
                w += (t ^ p) + (Integer.reverseBytes(this.seed) ^ w);
            }
        }

        int v = p >>> (p & 0x1f);

        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (t ^ Integer.rotateLeft(v, 23) ^ w);
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex tag 0..1f appended, in first-seen
     * order; each string's hash feeds w, the two-round loop and z, and the registers carry to the
     * next element.
     */
    public Map<String, Integer> tallyStrings(String[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769221;
        int u = bitCount ^ 0xc43ca05;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int s = a[i] == null ? 0 : a[i].hashCode();
            int w = u - (Integer.highestOneBit(s) ^ u ^ (Integer.reverse(t) ^ u));
            u = w ^ mix * this.seed + Integer.rotateLeft(w, this.seed & 0x1f);

            for (int r = 2; r > 0; r--) {
                t ^= u >> (s & 0x1f) ^ (mix + s) * 653;
                mix += (mix + u) * 967;
            }

            int z = mix + t * s;
            t = Integer.rotateLeft(z, u & 0x1f);
            mix = z + ((t >> (z & 0x1f)) - (Integer.highestOneBit(s) ^ u));

            String raw = a[i];
            // Tag is ((rotateLeft(t, 19) + u) ^ mix) & 31 in hex.
            String out = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 19) + u ^ mix) & 0x1f);

            Integer prev = m.get(out);
            int v = 1;
            if (prev != null) {
                v = 1 + prev;
            }
            m.put(out, v);
        }

        return m;
    }

    /**
     * Mixes one int with seed into an int: a three-round loop ties t and u to a, then x, y, z and
     * p are derived and a final four-round loop multiplies y by x four times.
     */
    public int scrambleInt(int a) {
        int t = this.seed ^ a;
        int u = Integer.reverseBytes(t) ^ 0xc43ca6f;

        for (int r = 0; r < 3; r++) {
            t = Integer.rotateRight(u, u & 0x1f) ^ 205769327 * a;
            u ^= (t | r) ^ t & 0x4b;
        }

        int w = Integer.rotateLeft(205769327, t & 0x1f) - (Integer.lowestOneBit(u) ^ 0xc43ca6f);
        int x = (w ^ 0xc43ca6f) + (w & 0x83 ^ (w | u));
        int y = 205769327 + (Integer.reverse(a) ^ x ^ (u + 205769327) * 735);
        int z = u + (x ^ x);
        int p = x >>> (a & 0x1f) ^ z * x ^ z;

        for (int r = 3; r >= 0; r--) {
            y *= x;
            // Over r = 3, 2, 1, 0 this sets p to (p + r) * 79 each time, wrapping on overflow.
            p = (p + r) * 79;
        }

        return x ^ Integer.rotateLeft(y, 20) + p;
    }

    /**
     * Runs Euclid's gcd on |a| and |b| offset by the low bytes of sh and q plus 1, then XORs it
     * with (rotateLeft(q, 6) + u) ^ sh, sign-extended to long.
     */
    public long pairHash(int a, int b) {
        int t = a ^ b ^ this.seed;
        int reverse = Integer.reverse(t);
        int u = reverse ^ 0xc43cbaa;
        int v;

        // reverse & 3 is 0..3, so one numbered case runs; cases 1 and 2 keep v equal to t, and
        // cases 0 and 3 reset t to the constant.
        switch (reverse & 3) {
            case 0:
                v = t ^ (205769642 - u + ((this.seed | u) ^ u & 0x2c5));
                t = 205769642;
                break;
            case 1:
                v = t;
                break;
            case 2:
                v = t;
                t = (this.seed | u) ^ u & 0x1c7 ^ 0xc43cbaa;
                break;
            case 3:
                v = t ^ (205769642 - t);
                t = 205769642;
                break;
            default:
                v = t - reverse;
                t = 205769642;
                break;
        }

        int w = t + ((u ^ t) - (t ^ t));
        int z = v + (u - w);
        int sh = z - z * w;
        int shift = u & 0x1f;
        int q = w ^ Integer.rotateRight(u, shift) + this.seed * sh;

        for (int r = 2; r > 0; r--) {
            // Two passes; q is reworked only when sh squared, after wraparound, equals q.
            if (sh * sh != q) {
                sh -= (u + sh) * 791 + Integer.rotateRight(u, shift);
            } else {
                q = q + r ^ (Integer.reverse(q) ^ sh);
            }
        }

        long x = Math.abs((long) a) + (sh & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (Integer.rotateLeft(q, 6) + u ^ sh);
    }

    /**
     * Folds up to 32 longs, read from the last of them to the first, into one long; each collapses
     * to the XOR of its halves, which sets shifts and feeds u.
     */
    public long digestLongs(long[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769063;
        int u = reverseBytes ^ 0xc43c967;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[(n - 1) - i];
            int lo = (int) (lv ^ (lv >>> 32));

            int w = mix >> (lo & 0x1f) ^ Integer.rotateLeft(mix, t & 0x1f);
            mix = ((t | w) ^ t & 0x395) + w;
            t = Integer.rotateLeft(mix, u & 0x1f) ^ t;
            u += mix * t ^ (lo + t) * 183;

            // Four rounds; t changes only when (u + mix) * 789 wraps to equal u, otherwise u loses
            // seed * t.
            for (int r = 4; r > 0; r--) {
                if ((u + mix) * 789 == u) {
                    t += Integer.rotateRight(u, mix & 0x1f) - (t + mix) * 975;
                } else {
                    u -= this.seed * t;
                }
            }

            Integer.rotateLeft(u, u & 0x1f);

            for (int r = 0; r < 3; r++) {
                u -= (t + mix) * 707 ^ this.seed * t;
            }
        }

        return (long) (Integer.rotateLeft(t, 2) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Steps three registers once for each of the first 32 positions and returns a long with
     * (rotateLeft(t, 24) - u) ^ mix in the high half and t unsigned in the low half.
     */
    public long collapseLongs(long[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769394;
        int u = bitCount ^ 0xc43cab2;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[i];

            for (int r = 0; r < 2; r++) {
                u += this.seed * mix;
            }

            mix = u - t;
            u = (mix + mix) * 917 + (mix - this.seed) ^ u;

            // Three rounds; w + (w - w) is w, so mix becomes mix ^ (u + mix) * 827 each time.
            for (int r = 3; r > 0; r--) {
                int w = mix ^ (u + mix) * 827;
                mix = w + (w - w);
            }

            t = u & 0x37b ^ (u | t);
        }

        return (long) (Integer.rotateLeft(t, 24) - u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from the last of them to the first, into one int from k ^
     * seed; the character enters t in case 0 and the default.
     */
    public int hashStringSeeded(String s, int k) {
        int t = k ^ this.seed;
        int reverse = Integer.reverse(t);
        int h = 205769449;
        int u = reverse ^ 0xc43cae9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            Integer.reverseBytes(this.seed);
            int tt = u + u;

            switch (this.seed * tt & 3) {
                case 0:
                    t += (ch | t) ^ t & 0x2ec;
                    break;
                case 1:
                    t = u * tt;
                    break;
                default:
                    t ^= tt - u + (ch + t);
                    break;
            }
            // h is rebuilt from tt alone each character, so only its final value matters.
            h = tt + tt;
        }
        return Integer.rotateLeft(h, 29) + u ^ t;
    }

    /**
     * Copies each entry under prefix + original key + a hex tag, in source order; a null map gives
     * an empty map, a null prefix counts as empty, null keys and values become "null", and a later
     * colliding key overwrites the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769136;
        int u = reverse ^ 0xc43c9b0;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix += t + t ^ mix >>> (this.seed & 0x1f);
            int w = t - (u ^ t ^ u >>> (mix & 0x1f));
            for (int r = 0; r < 3; r++) {
                // mix + w <= w is a signed test, so it can hold for a positive mix once the sum
                // wraps past Integer.MAX_VALUE.
                if (mix + w <= w) {
                    u *= w;
                } else {
                    u -= Integer.rotateLeft(mix, this.seed & 0x1f) - (this.seed + mix) * 741;
                }
            }
            t = w + mix - (u + mix) * 985;
            int z = u ^ ((mix | u) ^ mix & 0x347 ^ (mix + mix) * 665);
            u = z ^ (t ^ z) - (h + mix);
            // Tag is (rotateLeft(t, 1) + u) ^ mix in unsigned lowercase hex, 1 to 8 characters.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 1) + u ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints aligned with input positions, with state carried from one
     * element to the next.
     */
    public int[] mapInts(int[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769864;
        int u = reverse ^ 0xc43cc88;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int w = mix + (t - this.seed);
            // w - (w + t) is -t, so nt is -t and nu on the next line is 0; u is unchanged by the
            // XOR, and the branch below runs only when t is 0.
            int nt = w - (w + t);
            int nu = nt + t;
            u ^= nu;

            if (nu == nt) {
                mix = (Integer.reverse(t) ^ u) - (nt + nt) * 935;
                t += t * mix;
            } else {
                mix = nt - (((u | v) ^ u & 0x1e5) - (nt ^ t));
            }

            int z = t ^ this.seed * mix;
            t = z - ((mix + z) * 457 - (Integer.bitCount(v) ^ mix));
            // Parsed as (rotateLeft(t, 25) + u) ^ mix.
            out[i] = Integer.rotateLeft(t, 25) + u ^ mix;
        }
        return out;
    }

    /**
     * Returns eight totals: each of up to 64 characters, read from the last of them to the first,
     * adds 1 to 4 to the slot chosen by the state, so the totals sum to between n and 4n.
     */
    public int[] countCharBuckets(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769835;
        int u = reverse ^ 0xc43cc6b;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            int w = u - (t ^ u);
            int z = (mix ^ this.seed) + (t + t);
            int p = w - (z ^ w ^ (Integer.bitCount(t) ^ z));
            mix = z ^ p >> (t & 0x1f);
            u = p + Integer.rotateRight(p, mix & 0x1f);

            for (int r = 1; r > 0; r--) {
                u -= Integer.rotateRight(mix, t & 0x1f) - (u + t) * 257;
                t -= Integer.reverse(mix) ^ t;
            }

            // Four rounds; the character enters only through u when t shifted right unsigned by
            // mix's low five bits is below t.
            for (int r = 4; r > 0; r--) {
                if (t >>> (mix & 0x1f) < t) {
                    u ^= (u + u) * 743 ^ (u + ch) * 365;
                } else {
                    mix += u << (u & 0x1f);
                }
            }

            // Clearing the sign bit before % 8 keeps idx in 0..7.
            int idx = ((Integer.rotateLeft(t, 20) - u ^ mix) & 0x7fffffff) % 8;
            out[idx] += (u & 3) + 1;
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints aligned with input positions, with state carried forward.
     */
    public int[] shiftInts(int[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769953;
        int u = reverseBytes ^ 0xc43cce1;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            for (int k = 2; k > 0; k--) {
                int s = u - (u ^ mix ^ this.seed + u);
                u = s ^ Integer.rotateLeft(s, t & 0x1f);
            }

            int w = u + v ^ t;
            u = mix * mix;

            for (int k = 4; k > 0; k--) {
                // u - u is 0, so this branch runs when mix is positive; u and mix do not change in
                // the loop, so w takes the same value each pass.
                if (u - u < mix) {
                    w = Integer.reverse(u) ^ u;
                } else {
                    w = Integer.rotateLeft(mix, mix & 0x1f);
                }
            }

            int z = w - (Integer.highestOneBit(w) ^ w);
            mix = (mix >>> (u & 0x1f)) - ((this.seed | u) ^ u & 0x2be);
            t = z + (u >>> (mix & 0x1f));
            out[i] = Integer.rotateLeft(t, 19) ^ mix ^ u;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes derived from k ^ seed and the state, a null array giving an
     * empty one; each input byte is compared with t - u and, when larger, multiplies into u.
     */
    public byte[] xorBytes(byte[] a, int k) {
        int u = k ^ this.seed;
        int bitCount = Integer.bitCount(u);
        int h = 205769195;
        int t = bitCount ^ 0xc43c9eb;

        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = a[i];

            int w = h - ((h + t) * 189 + ((h | t) ^ h & 0xd7));
            h = (w + w) * 745 ^ t >> (u & 0x1f);

            int z;
            // b is a signed byte, -128..127, compared with t - u after wraparound.
            if (t - u < b) {
                u ^= b * u;
                z = t + ((u | t) ^ u & 0x2ad);
            } else {
                z = Integer.rotateLeft(h, this.seed & 0x1f) ^ (h ^ h);
            }

            t = z - (this.seed + h) * 247;
            out[i] = (byte) (Integer.rotateLeft(h, 25) + t ^ u);
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex tag 0..1f appended, in first-seen
     * order; the string's hash enters through the parts array, which is rebuilt for each element.
     */
    public Map<String, Integer> tallyHexKeys(String[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769873;
        int u = reverse ^ 0xc43cc91;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int nn = 0; nn < n; nn++) {
            int s = a[nn] == null ? 0 : a[nn].hashCode();
            int[] parts = {t * s, (s | u) ^ u & 6, (t | u) ^ t & 0x2f};

            for (int k = 0; k < 3; k++) {
                mix -= parts[k] ^ u;
            }

            for (int r = 0; r < 2; r++) {
                mix = Integer.rotateLeft(mix, t & 0x1f) + (mix + mix);
                t = t & 0x51 ^ (t | u) ^ Integer.rotateLeft(u, this.seed & 0x1f);
            }

            int v = t * t;
            u += this.seed + v ^ Integer.rotateRight(v, t & 0x1f);

            int rr = t * v;
            mix = v - (rr + rr);

            String raw = a[nn];
            // Tag is ((rotateLeft(t, 21) - u) ^ mix) & 31 in hex.
            String out = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) - u ^ mix) & 0x1f);

            Integer prev = m.get(out);
            int vv = 1;
            if (prev != null) {
                vv = 1 + prev;
            }
            m.put(out, vv);
        }

        return m;
    }

    /**
     * Folds up to 32 longs, read from the last of them to the first, into one long with
     * (rotateLeft(t, 23) ^ mix ^ u) high and t unsigned low.
     */
    public long accumulateLongsSeeded(long[] a) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 205769386;
        int u = reverseBytes ^ 0xc43caaa;

        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = a[(n - 1) - i];
            int lo = (int) (lv ^ (lv >>> 32));

            int w = u ^ (u + t) * 207;
            t += Integer.rotateRight(mix, lo & 0x1f) - (mix - mix);
            u = w - ((w ^ t) + (mix >> (this.seed & 0x1f)));

            for (int j = 2; j > 0; j--) {
                // u + mix equals u only when mix is 0; otherwise mix shifts left by t's low five
                // bits, and repeated shifts can clear it to 0.
                if (u + mix == u) {
                    t += u + lo;
                } else {
                    mix <<= t & 0x1f;
                }
            }
        }

        return (long) (Integer.rotateLeft(t, 23) ^ mix ^ u) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Passes key through a new HashMixer7's mixInt, then mixes the result with seed; key reaches
     * the rest of the method only through that result.
     */
    public int mixWithHasher(int key) {
        int mixed = new HashMixer7().mixInt(key);
        int u = this.seed ^ mixed;
        int tt = Integer.reverseBytes(u) ^ 0xc43cac6;

        // Runs once with r = 0, comparing seed ^ 0xE6DF... no, comparing seed ^ 0xc43cac6 with 0,
        // so the first branch runs only when that XOR is negative.
        for (int r = 0; r >= 0; r--) {
            if ((this.seed ^ 0xc43cac6) < r) {
                u -= 205769414 * tt;
            } else {
                tt ^= Integer.rotateRight(205769414, 6) - Integer.rotateRight(u, r & 0x1f);
            }
        }

        int w = u - (-1339292084 + 205769414 * mixed);
        int z;
        // Chooses between two rebuilds of z depending on whether reverse(tt) ^ w is at most w.
        if ((Integer.reverse(tt) ^ w) <= w) {
            tt += 0xc43cac6 ^ w;
            z = w - (((w | tt) ^ w & 0x163) + (w + tt) * 389);
        } else {
            z = w + (w + tt) * 251;
        }

        int t = 411538828 + z;
        int p = z ^ t - tt + Integer.rotateLeft(tt, mixed & 0x1f);
        int q = tt + (t - t) - (p - p + ((this.seed | t) ^ t & 0xa3));
        return p ^ Integer.rotateLeft(t, 21) ^ q;
    }

    /**
     * Sorts up to 32 ints into buckets 0..9 in a TreeMap, ascending, each list storing v ^ u in
     * arrival order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] a) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int t = 205769444;
        int u = reverse ^ 0xc43cae4;

        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = a[i];

            mix += this.seed + t + (mix - t);

            for (int r = 2; r > 0; r--) {
                int w = mix ^ ((u | u) ^ u & 0x2cd);
                mix = w + Integer.rotateRight(u, w & 0x1f);
            }

            u ^= mix * u;
            t -= u - v;

            // Clearing the sign bit before % 10 keeps bucket in 0..9.
            int bucket = ((Integer.rotateLeft(t, 14) + u ^ mix) & 0x7fffffff) % 10;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ u);
        }

        return m;
    }

    /**
     * Runs Euclid's gcd on |a| and |b| offset by the low bytes of w and z plus 1, then XORs it
     * with w ^ rotateLeft(z, 12) ^ u, sign-extended to long.
     */
    public long gcdDigest(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverse(t) ^ 0xc43cbef;
        int h = 205769711 + (this.seed + t);

        // Four rounds: u gains reverse(t) ^ t and t loses bitCount(seed) ^ h, with h fixed.
        for (int r = 4; r > 0; r--) {
            u += Integer.reverse(t) ^ t;
            t -= Integer.bitCount(this.seed) ^ h;
        }

        int w = t ^ t >>> (a & 0x1f);
        Integer.rotateLeft(u, this.seed & 0x1f);

        for (int r = 0; r < 4; r++) {
            h = u >> (u & 0x1f);
        }

        int z = h ^ w - this.seed - ((u | a) ^ u & 0xe1);

        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;

        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % x;
        }

        return x ^ (w ^ Integer.rotateLeft(z, 12) ^ u);
    }

    /**
     * Splits the first min(length, 64) characters, walked from the last of them to the first, into
     * non-empty pieces; joining them gives the reversed prefix, and null or empty input gives an
     * empty list.
     */
    public List<String> splitTokens(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769107;
        int u = bitCount ^ 0xc43c993;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            int w = u - (((u | ch) ^ u & 0x2ac) + (t + t) * 267);
            int z = w + (mix * ch + w * w);
            int p;
            if (mix << (this.seed & 0x1f) <= z) {
                Integer.rotateRight(t, ch & 0x1f);
                p = z - this.seed + (Integer.highestOneBit(t) ^ t);
            } else {
                p = mix ^ ch ^ ((this.seed | t) ^ t & 0xac);
            }
            t ^= p + t ^ (Integer.lowestOneBit(t) ^ z);
            mix = p + (Integer.rotateLeft(t, z & 0x1f) + (z ^ p));
            u = z + (Integer.rotateLeft(mix, this.seed & 0x1f) + (t >> (ch & 0x1f)));

            cur.append(ch);

            // & 6 keeps bits 1 and 2, so a piece closes when both are clear.
            if (((Integer.rotateLeft(t, 4) ^ mix ^ u) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Returns min(length, 32) running values that subtract each term, so out[i] is the negated
     * long sum of the first i + 1 terms; each term has (rotateLeft(t, 6) + u) ^ mix high and t
     * unsigned low.
     */
    public long[] expandInts(int[] a) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769943;
        int u = bitCount ^ 0xc43ccd7;

        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = a[i];

            int w = u + ((Integer.reverseBytes(u) ^ mix) + mix * mix);
            int z = t - (w - w + t * w);
            t = z - (w + w ^ ((z | this.seed) ^ z & 0x4d));
            u = w ^ w - mix;
            mix ^= u + this.seed - (this.seed ^ t);

            parts[0] = (v + mix) * 415;
            parts[1] = t + t;
            parts[2] = (mix + t) * 991;
            parts[3] = mix - mix;

            // Four rotations of t, each by the low five bits of the next part, each followed by
            // XOR with seed * u.
            for (int j = 0; j < 4; j++) {
                t = Integer.rotateLeft(t, parts[j] & 0x1f) ^ this.seed * u;
            }

            acc -= (long) (Integer.rotateLeft(t, 6) + u ^ mix) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells, skipping null rows, into one long with (rotateLeft(t, 1) + u)
     * ^ mix high and t unsigned low.
     */
    public long digestMatrix(int[][] m) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769507;
        int u = bitCount ^ 0xc43cb23;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rr = m[i];
            if (rr == null) continue;
            int cols = Math.min(rr.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int w = t + (t - v);
                int tt = w + ((mix + u) * 65 - Integer.rotateLeft(w, w & 0x1f)) ^ (mix + v) * 693;

                // Four rounds with r = 3 down to 0; the last round adds mix * 0, so only the first
                // three add a multiple of mix.
                for (int r = 3; r >= 0; r--) {
                    u = (u ^ (mix + u ^ (u + u) * 91)) + mix * r;
                }

                mix += (this.seed + mix) * 55 ^ u >> (u & 0x1f);
                t = tt ^ (v + mix) * 89 + ((u | u) ^ u & 0x1c);
            }
        }

        return (long) (Integer.rotateLeft(t, 1) + u ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Splits the first min(length, 64) characters, read from the first onward, into non-empty
     * pieces that join back into that prefix in order; null or empty input gives an empty array.
     */
    public String[] splitOnParity(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int t = 205769611;
        int u = bitCount ^ 0xc43cb8b;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Four passes that each set mix to u * u, so mix ends as u squared regardless of its
            // previous value.
            for (int r = 4; r > 0; r--) {
                Integer.rotateRight(mix, t & 0x1f);
                mix = u * u;
            }

            int x = u << (u & 0x1f) ^ u * t;
            mix += x - ch;

            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(mix) ^ mix) != x) {
                    mix -= mix * ch;
                } else {
                    t = (t << (x & 0x1f)) + this.seed * mix;
                }
            }

            u = x ^ (t - mix ^ (t ^ ch));
            cur.append(ch);

            // A piece closes when the mixed value is even.
            if (((Integer.rotateLeft(t, 28) + u ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1 if
     * none match or the array is null or empty; key seeds u through seed ^ key.
     */
    public int locateMatch(int[] a, int key) {
        int u = this.seed ^ key;
        Integer.reverseBytes(u);

        int n = a == null ? 0 : Math.min(a.length, 32);
        int t = 205769381;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int w = (Integer.reverseBytes(t) ^ u) - Integer.rotateRight(u, u & 0x1f);
            int z = u ^ w - t + w * u;

            // Reads as (z ^ (z & 0x386)) & 3; 2 and 3 reach different bodies, and only cases 2 and
            // 3 read the element.
            switch (((z | z) ^ z & 0x386) & 3) {
                case 0:
                    t = (w | w) ^ w & 0x259;
                    break;
                case 1:
                    w = w ^ Integer.reverse(this.seed) ^ (w + z) * 997;
                    break;
                case 2:
                    w -= v + w - (Integer.bitCount(t) ^ w);
                    break;
                default:
                    z ^= t >>> (v & 0x1f);
                    break;
            }

            int shifted = z >>> (w & 0x1f);
            u = z - (t << (t & 0x1f));

            // Parsed as u ^ (rotateLeft(t, 22) + shifted).
            int val = u ^ Integer.rotateLeft(t, 22) + shifted;
            if (val == key) {
                idx = i;
            }
        }
        return idx;
    }
}
