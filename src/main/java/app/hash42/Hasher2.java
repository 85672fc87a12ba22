/*
 * Hasher2 is a set of independent, deterministic scrambling routines that turn strings, int, long
 * and double arrays, small int grids, string maps and scalar pairs into mixed numbers, chunked
 * strings, histograms or relabelled maps. Each method copies the public `seed` into locals, runs a
 * loop that threads two or three int state words through rotations, multiplications and bit masks,
 * and reads each input element into that state. It then derives its output bits from the final
 * state. No method keeps state between calls or writes to its arguments, so call order does not
 * matter, but changing `seed` changes every result. Arrays are cut to 32 elements, strings to 64
 * characters, grids to 16 by 16 and generated lists to 64 entries, while map inputs are walked in
 * full.
 */
package app.hash42;

import app.hash91.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher2 {
	/**
	 * Starting value for every method's state; being public and non-final, any change alters all
	 * later results. Several methods read it again inside their loops rather than only at entry,
	 * so a change made while a call is running affects the rest of that call.
	 */
	public int seed = 25051;
	public final long baseValue;

	public Hasher2() {
		baseValue = 179985913L;
	}

	/**
	 * Cuts the first 64 characters into non-empty pieces, visiting them from last to first, so
	 * each piece holds reversed text: for "abc" the characters arrive as c, b, a and the pieces
	 * join back to "cba". Null or empty input gives an empty array.
	 */
	public String[] splitChunks(String text) {
		int s = seed;
		int h1 = 179986689;
		int h2 = Integer.bitCount(s) ^ 0xaba6101;
		String src = text == null ? "" : text;
		int n = Math.min(src.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Index n-1-i walks from the last kept character down to index 0.
			char c = src.charAt(n - 1 - i);
			int t = h1 - ((h2 ^ h2) - (Integer.reverseBytes(h1) ^ h1));
			int y = h2 + (s + seed);
			h2 = y ^ Integer.rotateRight(y, y & 0x1f);
			h1 = t - ((t >> (s & 0x1f)) - (seed ^ t)) + (s * s - (s - s));
			int z = 4;
			while (z-- > 0) {
				if ((h2 + z) * 223 == 24) {
					h2 -= (s ^ s) + (s >> (seed & 0x1f));
				} else {
					s -= ((h2 | h2) ^ h2 & 0x43) - (s - h1);
				}
			}
			// The character is appended before the split test, so no piece is ever empty and every
			// character lands in exactly one piece.
			cur.append(c);
			// A zero low bit of the mixed word closes the current piece after this character.
			if (((Integer.rotateLeft(h1, 4) - h2 ^ s) & 1) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Whatever is left after the last split becomes the final piece, so the input is never
		// lost.
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Produces one long per input int, at most 32. Each slot holds the XOR of every packed value
	 * so far, so out[i] depends on inputs 0 through i.
	 */
	public long[] hashIntsToLongs(int[] values) {
		int s = seed;
		int h1 = 179986779;
		int h2 = Integer.reverse(s) ^ 0xaba615b;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			// With the default seed the shift is 27 (25051 = 782*32 + 27), so the test is true for
			// any h2 of 1 or more and false for zero or negative h2. In the false case the input
			// enters through h2; in the true case s and h1 are stirred instead.
			if (h2 >>> (seed & 0x1f) < h2) {
				s ^= (h2 + seed) * 901;
				h1 = (h1 + s) * 395;
			} else {
				h2 ^= v;
			}
			int t = h1 + ((h2 | seed) ^ h2 & 0x3d5);
			// Only the low two bits are kept, giving 0 to 3; values 2 and 3 both fall to the third
			// branch.
			int mix = ((s | h2) ^ s & 0x3f) & 3;
			switch (mix) {
				case 0:
					t ^= t + t ^ (t + h2) * 589;
					break;
				case 1:
					s -= (h2 + t) * 477 ^ Integer.rotateLeft(h2, s & 0x1f);
					break;
				default:
					h2 -= h2 - h2 - (seed ^ s);
					break;
			}
			// The input enters h1 here through t * v, so every element affects the state whichever
			// branch ran above.
			h1 = t * s - t * v;
			s += s ^ h1;
			h2 = Integer.rotateRight(h2, h2 & 0x1f) + (v + s) * 495 + (s >>> (seed & 0x1f));
			// The high 32 bits come from the rotated mix and the low 32 from h1. The 0xFFFFFFFFL
			// mask stops a negative h1 from sign-extending: without it h1 = -1 would XOR all ones
			// into the high half.
			long packed = ((long) (Integer.rotateLeft(h1, 19) ^ s ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
			acc ^= packed;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Maps each of up to 32 ints to one mixed int. The output is the same length as the kept
	 * input, and empty or null input gives an empty array.
	 */
	public int[] transformInts(int[] data) {
		int s = seed;
		int h1 = 179986851;
		int h2 = Integer.bitCount(s) ^ 0xaba61a3;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = data[i];
			h1 = (h1 | s) ^ s & 0x2b8;
			// The low five bits of the input set the shift amount, 0 to 31, for this step and for
			// the h1 >> sh below.
			int sh = v & 0x1f;
			int var = s - (h1 << sh);
			// Multiplication binds tighter than &, so the case is the low two bits of (h1 + h2) *
			// 419.
			switch ((h1 + h2) * 419 & 3) {
				case 0:
					var -= ((seed | h2) ^ h2 & 0x32e) + Integer.rotateRight(h2, h2 & 0x1f);
					break;
				case 1:
					h2 -= h2 - h1;
					break;
				case 2:
					var -= (Integer.lowestOneBit(v) ^ h1) + ((v | var) ^ var & 0x19);
					break;
				case 3:
					var = (h2 >>> sh) + (Integer.highestOneBit(h1) ^ h2);
					break;
				default:
					h1 -= h2 * h2 - (var + var);
					break;
			}
			int w = var + (h1 >> sh);
			// (w ^ h1) equals h1 exactly when w is 0, so the else branch runs only for w == 0,
			// where s becomes 0 - (0 >> 0) = 0.
			if ((w ^ h1) != h1) {
				s = w ^ (h2 ^ w) + (h2 - seed);
				h2 += s + h1 ^ h1 - seed;
			} else {
				s = w - (w >> (w & 0x1f));
			}
			h2 = h1 >> (h2 & 0x1f);
			// Addition binds tighter than ^, so this is (rotateLeft(h1, 22) + h2) ^ s.
			out[i] = Integer.rotateLeft(h1, 22) + h2 ^ s;
		}
		return out;
	}

	/**
	 * Folds a grid of at most 16 rows and 16 columns into one long. Null rows are skipped and each
	 * row uses its own length, so ragged grids work; inside a row the cells are read right to
	 * left.
	 */
	public long hashMatrix(int[][] grid) {
		int s = seed;
		int h1 = 179986692;
		int h2 = Integer.reverseBytes(s) ^ 0xaba6104;
		int rowsN = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int ri = 0; ri < rowsN; ri++) {
			int[] row = grid[ri];
			if (row == null) continue;
			int colsN = Math.min(row.length, 16);
			for (int ci = 0; ci < colsN; ci++) {
				// colsN-1-ci walks from the last kept column of the row back to column 0.
				int g = grid[ri][colsN - 1 - ci];
				int mix = 4;
				do {
					Integer.rotateRight(h1, mix & 0x1f);
				} while (--mix > 0);
				// A fresh two-slot array per cell; both values are folded into h2 in order, seed *
				// h1 first.
				int[] mixes = new int[2];
				// Precedence makes this (h1 | g) ^ (h1 & 0x90) ^ rotateRight(h1, g & 0x1f), so the
				// cell value enters both as bits and as a rotation count.
				s = (h1 | g) ^ h1 & 0x90 ^ Integer.rotateRight(h1, g & 0x1f);
				mixes[0] = seed * h1;
				mixes[1] = (s | s) ^ s & 0x276;
				for (int mi : mixes) {
					h2 += Integer.rotateLeft(h1, h2 & 0x1f) - (mi + h1);
				}
				h1 = (seed + s) * 897;
			}
		}
		// An empty or null grid skips both loops, so the result then depends only on the seed.
		return ((long) (Integer.rotateLeft(h1, 23) - h2 ^ s) << 32) ^ (h1 & 0xFFFFFFFFL);
	}

	/**
	 * Returns one mixed int per input, at most 32. Each element first gets three rounds of state
	 * stirring that do not read it, and only then is the input folded in.
	 */
	public int[] mixInts(int[] values) {
		int s = seed;
		int h1 = 179986639;
		int h2 = Integer.bitCount(s) ^ 0xaba60cf;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int iter = 3;
			do {
				int low = Integer.lowestOneBit(seed) ^ s;
				h1 = h1 * seed ^ low;
				h2 ^= s - seed ^ Integer.rotateRight(h1, s & 0x1f);
			} while (--iter > 0);
			// The input enters here through s, after the three rounds above.
			s -= h2 + v;
			int t = h1 - (Integer.rotateLeft(h2, h1 & 0x1f) ^ (s + h1) * 443);
			h2 -= Integer.bitCount(s) ^ t;
			h1 = t + ((s | h2) ^ s & 0x31d ^ h2 * t);
			// With & binding tighter than ^, sw is (seed | s) ^ (s & 0x1c7); its low two bits
			// choose the case below.
			int sw = (seed | s) ^ s & 0x1c7;
			switch (sw & 3) {
				case 0: h2 = h2 & 0x26a ^ (v | h2); break;
				case 1: h2 -= h2 >> (v & 0x1f); break;
				case 2: h1 ^= h1 * h1; break;
				default: h1 ^= ((s | s) ^ s & 0x2ed) + s * s; break;
			}
			out[i] = Integer.rotateLeft(h1, 1) + h2 ^ s;
		}
		return out;
	}

	/**
	 * Sorts up to 32 ints into buckets 0 to 3, reading the array from its last element back to its
	 * first. The map is insertion-ordered, so keys appear in the order their buckets were first
	 * hit, and at most four keys exist.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
		int s = seed;
		int h1 = 179986633;
		int h2 = Integer.reverse(s) ^ 0xaba60c9;
		int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int k = 0; k < n; k++) {
			int val = nums[n - 1 - k];
			h2 ^= s ^ s;
			int t = h1 ^ (h1 - s ^ (Integer.reverseBytes(h2) ^ h1));
			// The first branch needs t * h2 to equal s exactly under wrapping multiplication;
			// otherwise h2 is rebuilt from s alone.
			if (t * h2 == s) {
				s = t * t + (Integer.highestOneBit(t) ^ t);
				t += Integer.highestOneBit(h2) ^ t;
			} else {
				h2 = (s + s) * 821;
			}
			// The current value joins the state here, so each bucket choice depends on this value
			// and all values read before it.
			h1 = t + (h2 + val + ((t | s) ^ t & 0xdf));
			for (int r = 0; r < 2; r++) {
				h2 ^= Integer.rotateRight(h1, h2 & 0x1f);
			}
			// Clearing the sign bit makes the modulus non-negative. For example, a mixed word of
			// -7 (0xFFFFFFF9) masks to 2147483641, and 2147483641 % 4 = 1, so it goes to bucket 1.
			int bucket = ((Integer.rotateLeft(h1, 1) + h2 ^ s) & 0x7FFFFFFF) % 4;
			List<Integer> list = map.get(bucket);
			// A bucket's list is created on first use, so buckets never hit are absent rather than
			// mapped to empty lists.
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			// The stored number is the input XOR h2, not the input itself.
			list.add(val ^ h2);
		}
		return map;
	}

	/**
	 * Counts up to 32 strings under keys made of the trimmed string plus a suffix of one or two
	 * hex digits, "0" to "1f". The suffix depends on the running state, so equal inputs at
	 * different positions may be counted under different keys. A null entry counts under a key
	 * made from "" plus the suffix.
	 */
	public Map<String, Integer> countStrings(String[] arr) {
		int s = seed;
		Integer.bitCount(s);
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		int h1 = 179986902;
		for (int i = 0; i < n; i++) {
			String item = arr[i];
			// A null item hashes to 0. Only the low five bits of the hash are used, as a shift
			// count in the s update below.
			int hc = (item == null) ? 0 : item.hashCode();
			int t = ((s | seed) ^ s & 0x2f3) - (s - seed);
			for (int r = 0; r < 3; r++) {
				t ^= h1 - t;
			}
			int u = h1 + Integer.rotateRight(s, s & 0x1f);
			// h1 feeds both the shift and the rotation that update s, so the state carries over
			// from one item to the next.
			h1 = u - (s * u + (t + u) * 895);
			s = s - (h1 >>> (hc & 0x1f)) - Integer.rotateLeft(h1, seed & 0x1f);
			String key = (arr[i] == null ? "" : arr[i].trim()) +
				Integer.toHexString((Integer.rotateLeft(h1, 23) + t ^ s) & 0x1f);
			Integer c = map.get(key);
			// A missing key counts as 0, so a key's first appearance stores 1 and each repeat adds
			// 1.
			int inc = (c == null ? 0 : c) + 1;
			map.put(key, inc);
		}
		return map;
	}

	/**
	 * Spreads up to 64 characters, read forward, over 15 bins. Each character adds 1 to 4 to one
	 * bin, so the bins always total between n and 4n.
	 */
	public int[] charHistogram(String text) {
		int s = seed;
		int h1 = 179986492;
		int h2 = Integer.reverseBytes(s) ^ 0xaba603c;
		String t = (text == null) ? "" : text;
		int n = Math.min(t.length(), 64);
		int bins = 15;
		int[] hist = new int[bins];
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(i);
			int u = h2 - (h2 - h2 + (h1 + s) * 271) ^ ((s | h1) ^ s & 0x111);
			h1 ^= seed * h1 ^ u * u;
			// The character reaches the state only as a rotation count of 0 to 31: for example 'A'
			// (65) and 'a' (97) both give 1.
			h2 = Integer.rotateLeft(u, ch & 0x1f);
			Integer.highestOneBit(h1);
			Integer.reverseBytes(s);
			for (int z = 0; z < 4; z++) {
				s += (Integer.bitCount(h2) ^ h2) - (h2 ^ s);
			}
			// The sign bit is masked off before % bins, so the index is always in 0 to 14.
			int idxB = ((Integer.rotateLeft(h1, 17) - h2 ^ s) & 0x7FFFFFFF) % bins;
			// (h2 & 3) + 1 is a weight of 1 to 4, never zero.
			hist[idxB] += (h2 & 3) + 1;
		}
		return hist;
	}

	/**
	 * Copies each map entry under a new key made of the prefix, the source key and a hex suffix
	 * from the running state. The output follows the source's iteration order, and a null source
	 * gives an empty map.
	 */
	public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
		int s = seed;
		Integer.reverse(s);
		Map<String, String> out = new LinkedHashMap<>();
		if (src == null) return out;
		String pre = (prefix == null) ? "" : prefix;
		int h1 = 179986317;
		for (Map.Entry<String, String> e : src.entrySet()) {
			// String.valueOf turns a null key into the text "null" instead of failing.
			String k = String.valueOf(e.getKey());
			// h2 restarts at 0 for each entry; only h1 carries state between entries.
			int h2 = h1 - h1;
			int sw = ((h1 | h2) ^ h1 & 0x139) & 3;
			switch (sw) {
				case 0:
					h2 = (s + h1) * 331;
					break;
				case 1:
					h1 ^= Integer.rotateRight(h1, s & 0x1f) + (s + s) * 343;
					break;
				default:
					h1 -= h2 ^ s;
					break;
			}
			int h3 = h1 ^ (Integer.lowestOneBit(seed) ^ s);
			for (int mix = 0; mix < 4; mix++) {
				h2 = Integer.rotateRight(h3, h3 & 0x1f) + (seed + s);
				h3 -= Integer.bitCount(s) ^ s;
			}
			h1 = h3 + (Integer.highestOneBit(seed) ^ h3 ^ ((seed | h3) ^ h3 & 0x3d0));
			// toHexString prints the full int as unsigned, so the suffix has 1 to 8 lowercase hex
			// digits with no leading zeros, and a negative value gives 8 digits.
			String id = pre + k + Integer.toHexString(Integer.rotateLeft(h1, 20) - h2 ^ s);
			// If two entries build the same key, put lets the later one replace the earlier.
			// Values pass through String.valueOf, so a null value becomes "null".
			out.put(id, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. The count
	 * is also XORed into the starting state, so the first entries differ between counts.
	 */
	public List<Long> generateLongs(int count) {
		int h1 = seed ^ count;
		Integer.reverse(h1);
		List<Long> out = new ArrayList<>();
		int iters = Math.min(64, Math.max(0, count));
		int acc = 179986211;
		for (int k = 0; k < iters; k++) {
			Integer.highestOneBit(acc);
			int t = Integer.highestOneBit(k) ^ h1;
			acc = Integer.bitCount(acc) ^ h1;
			int u = t ^ (seed ^ h1 ^ t - acc);
			int z = 2;
			do {
				// u + u wraps on overflow. u = 13 gives 26 > 24 and takes the first branch; u = 12
				// gives 24 and takes the second.
				if (u + u > 24) {
					h1 = (Integer.reverse(acc) ^ u) - (h1 + acc);
				} else {
					h1 ^= h1 + z;
				}
			} while (--z > 0);
			h1 += acc + h1;
			// The high half comes from u, acc and h1, and the low half is acc taken as unsigned 32
			// bits.
			long val = ((long) (u ^ (Integer.rotateLeft(acc, 15) ^ h1)) << 32) ^ (acc & 0xFFFFFFFFL);
			out.add(val);
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters, read forward, into non-empty pieces. A piece closes when the
	 * three low bits of the mixed word are all zero, and a null or empty string gives an empty
	 * list.
	 */
	public List<String> splitWords(String text) {
		int s = seed;
		int h1 = 179986786;
		int h2 = Integer.bitCount(s) ^ 0xaba6162;
		String src = text == null ? "" : text;
		int total = Math.min(src.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder tmp = new StringBuilder();
		for (int idx = 0; idx < total; idx++) {
			char current = src.charAt(idx);
			for (int t = 0; t < 2; t++) {
				// h1 * seed wraps, so the sign of the product, not the true size, decides the
				// branch.
				if (h1 * seed > 2) {
					h2 = Integer.lowestOneBit(seed) ^ h1;
				} else {
					h2 += (h2 + t) * 969 + h2 * h1;
				}
			}
			int u = s + ((Integer.reverse(seed) ^ h2) - h1 * current);
			// The multiply by 293 wraps, so this compares a wrapped product with the character
			// code.
			if ((u + current) * 293 <= current) {
				int sh = h1 & 0x1f;
				int w = h2 - ((u >>> sh) - h1 * u);
				h2 = w >> sh ^ (w + u) * 3;
			} else {
				u ^= h2 - seed + (h2 + h1);
			}
			int product = h1 * h2;
			int relation = u ^ product - (h1 >> (seed & 0x1f));
			int mixed = relation + (seed ^ relation);
			h1 -= Integer.rotateLeft(h1, mixed & 0x1f) - product;
			s = mixed - ((Integer.bitCount(h2) ^ h2) + (Integer.reverse(current) ^ mixed));
			tmp.append(current);
			// & 7 needs all of bits 0 to 2 to be zero before a split.
			if (((Integer.rotateLeft(h1, 28) ^ s ^ h2) & 7) == 0) {
				res.add(tmp.toString());
				tmp = new StringBuilder();
			}
		}
		if (tmp.length() > 0) {
			res.add(tmp.toString());
		}
		return res;
	}

	/**
	 * Builds one output character per input character considered, up to 64. Each output character
	 * is in the range 32 (space) to 95 ('_').
	 */
	public String encodeText(String str) {
		int s = seed;
		int h1 = 179986800;
		int h2 = Integer.bitCount(s) ^ 0xaba6170;
		String src = (str == null) ? "" : str;
		int m = Math.min(src.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < m; i++) {
			src.charAt(m - 1 - i);
			// t restarts from s on every character, so state carries forward only through s and
			// h1.
			int t = s ^ Integer.reverse(s);
			int p = 2;
			while (p-- > 0) {
				// h1 ^ h1 is 0, and p is already decremented inside the loop. The first pass tests
				// 0 >= 1, false, and takes the else branch; the second tests 0 >= 0, true, and
				// adds h1.
				if ((h1 ^ h1) >= p) {
					t += h1;
				} else {
					t -= h1 - seed + Integer.rotateRight(h1, h1 & 0x1f);
				}
			}
			int sh = h2 & 0x1f;
			s = t - Integer.rotateRight(t, sh);
			h1 += Integer.rotateRight(s, sh);
			// & 0x3f keeps six bits, 0 to 63, and + 32 moves them into printable ASCII 32 to 95.
			out.append((char) (((Integer.rotateLeft(h1, 26) ^ s ^ h2) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Returns up to 32 longs, where slot i is the XOR of the packed values of elements 0 through
	 * i.
	 */
	public long[] mixIntsToLongs(int[] nums) {
		int s = seed;
		int h1 = 179986748;
		int h2 = Integer.bitCount(s) ^ 0xaba613c;
		int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] res = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			// & binds tighter than ^, and ^ tighter than |, so this is (s | h1) ^ (h1 & 0xc).
			s = (s | h1) ^ h1 & 0xc;
			int t = h2 + ((h1 | h2) ^ h1 & 0x146 ^ ((s | s) ^ s & 0xfc));
			// The input enters only as a rotation count, v & 0x1f, here; its bit count enters
			// later through h2.
			h1 ^= Integer.rotateRight(h1, v & 0x1f) - Integer.rotateLeft(t, s & 0x1f);
			for (int r = 0; r < 4; r++) {
				h1 ^= seed ^ t;
				s ^= t + t;
			}
			h2 = t ^ Integer.rotateLeft(t, h1 & 0x1f) - (Integer.bitCount(v) ^ t);
			// Same packing as elsewhere: the mixed word in the high half and h1 as unsigned in the
			// low half.
			long packed = ((long) (Integer.rotateLeft(h1, 20) + h2 ^ s) << 32) ^ (h1 & 0xFFFFFFFFL);
			acc ^= packed;
			res[i] = acc;
		}
		return res;
	}

	/**
	 * Spreads up to 64 characters, read from last to first, over 14 bins, each adding a weight of
	 * 1 to 4.
	 */
	public int[] bucketCounts(String str) {
		int s = seed;
		int h1 = 179986594;
		int h2 = Integer.reverse(s) ^ 0xaba60a2;
		String src = (str == null) ? "" : str;
		int m = Math.min(src.length(), 64);
		int bins = 14;
		int[] counts = new int[bins];
		for (int i = 0; i < m; i++) {
			char ch = src.charAt(m - 1 - i);
			int t = s ^ (h1 + h1 ^ s + h1);
			int v = 3;
			// Three rounds add h1 + ch to t each time, so the character counts three times over,
			// and h2 is multiplied up by seed each round.
			while (v-- > 0) {
				t += h1 + ch;
				h2 += seed * h2;
			}
			h1 = t ^ h2;
			h2 -= (seed | h2) ^ h2 & 0x278 ^ Integer.rotateLeft(t, h2 & 0x1f);
			s = t * h2;
			// The masked mixed word % 14 gives a bin from 0 to 13.
			int bi = ((Integer.rotateLeft(h1, 19) - h2 ^ s) & 0x7FFFFFFF) % bins;
			counts[bi] += (h2 & 3) + 1;
		}
		return counts;
	}

	/**
	 * Hashes a string with a caller-supplied salt into one int. The salt is XORed with seed, so
	 * the same salt gives different results under different seeds.
	 */
	public int hashString(String str, int salt) {
		int h1 = salt ^ seed;
		int h3 = Integer.reverse(h1) ^ 0xaba5ef8;
		int h2 = 179986168;
		String src = (str == null) ? "" : str;
		int m = Math.min(src.length(), 64);
		for (int i = 0; i < m; i++) {
			src.charAt(m - 1 - i);
			Integer.rotateLeft(h3, h1 & 0x1f);
			// h1 is rebuilt from h3 rotated by the low five bits of seed.
			h1 = Integer.rotateRight(h3, seed & 0x1f);
			int v = 4;
			h2 = h3 >> (h3 & 0x1f) ^ (h3 ^ h1);
			while (v-- > 0) {
				h2 = Integer.highestOneBit(seed) ^ h1;
				h1 ^= ((h2 | h1) ^ h2 & 0xd0) - (Integer.reverseBytes(h3) ^ h2);
			}
		}
		// With an empty or null string the loop does not run, and the result comes from the salt
		// and seed alone.
		return Integer.rotateLeft(h2, 9) ^ h1 ^ h3;
	}

	/**
	 * Returns up to 32 running totals: slot i is the sum of the packed values of elements 0
	 * through i. Unlike the XOR variants the sum wraps modulo 2^64.
	 */
	public long[] accumulateLongs(int[] vals) {
		int s = seed;
		int h1 = 179985941;
		int h2 = Integer.bitCount(s) ^ 0xaba5e15;
		int n = (vals == null) ? 0 : Math.min(vals.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = vals[i];
			Integer.reverse(s);
			for (int h = 0; h < 2; h++) {
				s = h1 - s - (s ^ h1);
			}
			int t = h1 + (Integer.reverseBytes(h1) ^ s);
			// Under wrapping arithmetic t - (t - v) always equals v. For example, with t =
			// Integer.MAX_VALUE and v = -1, t - v wraps to MIN_VALUE and MAX_VALUE - MIN_VALUE
			// wraps back to -1.
			int u = t - (t - v);
			// u ^ u is 0, so h1 becomes the input value itself before the four rounds below.
			h1 = u + (u ^ u);
			h2 -= s >> (seed & 0x1f);
			for (int step = 0; step < 4; step++) {
				// (h1 | h1) is h1 and & binds first, so the test compares h1 ^ (h1 & 0x2b8) with
				// s.
				if (((h1 | h1) ^ h1 & 0x2b8) != s) {
					h1 -= s * h1 - (h2 ^ h2);
				} else {
					h1 = s * h2;
				}
			}
			long packed = ((long) (Integer.rotateLeft(h1, 31) + h2 ^ s) << 32) ^ (h1 & 0xFFFFFFFFL);
			// The addition may overflow; Java long addition wraps silently.
			acc += packed;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Mixes two ints with seed, adjusts both into positive longs, takes their greatest common
	 * divisor and XORs the mixed state into it.
	 */
	public long euclidMix(int x, int y) {
		int h1 = x ^ y ^ seed;
		int h2 = Integer.bitCount(h1) ^ 0xaba5e5c;
		int h3 = 179986012;
		// (h1 | h1) is h1, and 0x180 has no bits in the low two places, so sw is just h1 & 3. For
		// example, h1 = 6 gives 2.
		int sw = ((h1 | h1) ^ h1 & 0x180) & 3;
		switch (sw) {
			case 0: h1 += (Integer.bitCount(x) ^ h1) + ((h2 | x) ^ h2 & 0x9f); break;
			case 1: h2 = 179986012 - seed; break;
			case 2: h2 ^= h2 << (h2 & 0x1f); break;
			case 3: h3 = (0xaba5e5c | x) ^ 0x218 ^ (seed + h2) * 47; break;
			default: h2 += 0xaba5e5c ^ h1; break;
		}
		int m1 = h1 ^ Integer.rotateRight(h2, h2 & 0x1f);
		int m2 = h3 - (m1 + h3) * 343;
		int m3 = h2 + Integer.rotateRight(m1, 0);
		int m4 = m3 - (m3 ^ m2);
		int m5 = m1 - (m1 - m1 + m2 * x);
		int m6 = m5 ^ (m5 ^ m5) - (m2 ^ m4);
		int s = seed + m6;
		// Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
		// adding (m6 & 0xFF) + 1 makes pa at least 1.
		long pa = Math.abs((long) x) + (m6 & 0xFF) + 1L;
		// pb is at least 1 for the same reason, so the loop below starts with a non-zero divisor
		// and the gcd is at least 1.
		long pb = Math.abs((long) y) + (s & 0xFF) + 1L;
		// Euclid's algorithm: pa ends up as gcd(pa, pb)
		while (pb != 0) {
			// Example: pa = 12 and pb = 18 step to (18, 12), then (12, 6), then (6, 0), leaving 6.
			long t = pa % pb;
			pa = pb;
			pb = t;
		}
		return pa ^ (m6 ^ Integer.rotateLeft(s, 24) ^ m4);
	}

	/**
	 * Returns one int per input position, at most 32, built by chaining the state from one
	 * position to the next.
	 */
	public int[] splitAtMarks(int[] nums) {
		int s = seed;
		int h1 = 179986660;
		int h2 = Integer.reverseBytes(s) ^ 0xaba60e4;
		int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			for (int k = 0; k < 2; k++) {
				// (s ^ s) is 0, so the branch is chosen by the sign of h2: zero or negative h2
				// takes the first branch, and positive h2 shifts h1 right by k (0, then 1).
				if ((s ^ s) >= h2) {
					h2 += h2 - h2;
				} else {
					h1 = h1 >> (k & 0x1f) ^ s - seed;
				}
			}
			int t = (s - Integer.rotateRight(s, seed & 0x1f) ^ seed) + (Integer.bitCount(h1) ^ h2);
			for (int cycle = 0; cycle < 3; cycle++) {
				h1 = Integer.rotateRight(t, seed & 0x1f);
			}
			s = t + ((h1 + h2) * 927 + (Integer.highestOneBit(h1) ^ h2));
			// Each result mixes rotated h1, s and h2, and s carries into the next position.
			out[i] = Integer.rotateLeft(h1, 6) ^ s ^ h2;
		}
		return out;
	}

	/**
	 * Scales each of up to 32 doubles by a positive factor (k + 1) / (|h2| + 1) with k in 0 to
	 * 127. Signs are kept, zero stays zero, NaN stays NaN, and no magnitude grows by more than 128
	 * times.
	 */
	public double[] scaleDoubles(double[] xs) {
		int s = seed;
		int h1 = 179986745;
		int h2 = Integer.reverseBytes(s) ^ 0xaba6139;
		int m = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] result = new double[m];
		for (int i = 0; i < m; i++) {
			// Only the low 32 bits of the IEEE 754 pattern are kept; 1.0 and 2.0 both have an
			// all-zero low word, so they enter the state the same way.
			int low = (int) Double.doubleToLongBits(xs[i]);
			int scale;
			if ((Integer.reverse(seed) ^ s) == h1) {
				int tmp = h2 - (Integer.lowestOneBit(s) ^ h1 ^ Integer.rotateRight(s, h2 & 0x1f));
				scale = tmp ^ h1 + tmp;
			} else {
				scale = h2 + (Integer.bitCount(s) ^ h2);
			}
			s ^= ((h1 | low) ^ h1 & 0x2e4) - scale * s;
			h1 += low * h1;
			h2 = (s << (scale & 0x1f)) - (seed + h1 ^ s << (h1 & 0x1f));
			// The divisor is at least 1, and taking h2 as a double keeps Math.abs positive even
			// for Integer.MIN_VALUE.
			result[i] = xs[i] * (((Integer.rotateLeft(h1, 17) ^ s ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
		}
		return result;
	}

	/**
	 * Folds up to 32 longs, read from last to first, into one long. Each value enters through the
	 * bit count of its high and low halves XORed together.
	 */
	public long foldLongs(long[] ls) {
		int s = seed;
		int h1 = 179986446;
		int h2 = Integer.bitCount(s) ^ 0xaba600e;
		int m = (ls == null) ? 0 : Math.min(ls.length, 32);
		for (int i = 0; i < m; i++) {
			long v = ls[m - 1 - i];
			// >>> binds tighter than ^, so the fold is v ^ (v >>> 32), whose low 32 bits are low ^
			// high. For example, 3L folds to 3, whose bit count is 2.
			int t = s ^ (Integer.bitCount((int) (v ^ v >>> 32)) ^ h2);
			s = t ^ Integer.rotateRight(t, seed & 0x1f);
			h1 = s >> (s & 0x1f);
			for (int k = 0; k < 2; k++) {
				h1 -= h2 ^ h1 ^ (h2 + h2) * 875;
			}
			int k = 3;
			do {
				h2 += Integer.reverseBytes(seed) ^ h1 ^ (h1 + h2) * 655;
				// Precedence gives h1 + h1 - ((h1 & 0x199) ^ (h1 | s)).
				h1 = h1 + h1 - (h1 & 0x199 ^ (h1 | s));
			} while (--k > 0);
		}
		return ((long) (Integer.rotateLeft(h1, 28) ^ s ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
	}

	/**
	 * Cuts the first 64 characters, read from last to first, into non-empty pieces that therefore
	 * hold reversed text. A piece closes when bit 0 of the mixed word is zero.
	 */
	public String[] splitAtFlags(String txt) {
		int s = seed;
		int h = 0xaba6081 ^ Integer.reverseBytes(s);
		String src = (txt == null) ? "" : txt;
		int m = Math.min(src.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < m; i++) {
			char c = src.charAt(m - 1 - i);
			int t = s >>> (s & 0x1f);
			int u = t + (t << (h & 0x1f));
			for (int k = 0; k < 2; k++) {
				s -= h - u;
			}
			s += h ^ h;
			int sh = s & 0x1f;
			// Shifts bind tighter than ^, so this is h ^ ((h << sh) ^ (s - c)), and the character
			// enters through s - c.
			int w = h ^ (h << sh ^ s - c);
			int k = 3;
			while (k-- > 0) {
				// Three rounds either rotate u by sh or subtract a product of w, depending on
				// whether highestOneBit(seed) ^ w equals s.
				if ((Integer.highestOneBit(seed) ^ w) == s) {
					u = Integer.rotateLeft(u, sh);
				} else {
					u -= (u | w) ^ u & 0x366 ^ w * w;
				}
			}
			h = w + (seed ^ w);
			buf.append(c);
			// Addition binds first, so the test is bit 0 of (rotateLeft(u, 29) + h) ^ s.
			if (((Integer.rotateLeft(u, 29) + h ^ s) & 1) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out.toArray(new String[0]);
	}

	/**
	 * Encodes up to 64 characters, read forward, into the same number of characters in the range
	 * 32 to 95.
	 */
	public String encodeChars(String text) {
		int s = seed;
		int h1 = 179986814;
		int h2 = Integer.bitCount(s) ^ 0xaba617e;
		String src = (text == null) ? "" : text;
		int b = Math.min(src.length(), 64);
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < b; i++) {
			char ch = src.charAt(i);
			int t = (h2 + h1) * 449 ^ h1 * h1;
			h1 += h1 ^ ch;
			h2 = t * h1;
			// A signed comparison, so any shift that leaves h1 negative is below every character
			// code and takes the first branch.
			if (h1 << (s & 0x1f) < ch) {
				s += (Integer.lowestOneBit(h1) ^ s) + ((h2 | h1) ^ h2 & 0xe2);
				int u = s >>> (seed & 0x1f);
				h1 += Integer.rotateLeft(s, ch & 0x1f) ^ u;
			} else {
				h2 += (seed | s) ^ s & 0x1d1 ^ Integer.rotateLeft(h2, h2 & 0x1f);
			}
			res.append((char) (((Integer.rotateLeft(h1, 4) ^ s ^ h2) & 0x3f) + 32));
		}
		return res.toString();
	}

	/**
	 * Cuts the first 64 characters, read from last to first, into non-empty reversed pieces. A
	 * piece closes when bit 1 of the mixed word is zero.
	 */
	public String[] splitByParity(String text) {
		int s = seed;
		int h1 = 179986383;
		int h2 = Integer.reverseBytes(s) ^ 0xaba5fcf;
		String src = (text == null) ? "" : text;
		int n = Math.min(src.length(), 64);
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = src.charAt(n - 1 - i);
			int t = 2;
			do {
				s += h1 - ch;
				h1 ^= (h2 | s) ^ h2 & 0x6b;
			} while (--t > 0);
			int u = h1 + h2 * s;
			s += seed * h2;
			for (int j = 0; j < 2; j++) {
				// h2 - h2 is 0, so the first branch runs whenever h2 is zero or positive.
				if (h2 - h2 <= h2) {
					s = s + seed ^ h2 >>> (seed & 0x1f);
				} else {
					s ^= Integer.reverseBytes(j) ^ u;
				}
			}
			h1 = u ^ (s + h2) * 57 + (Integer.reverse(ch) ^ h2);
			sb.append(ch);
			if (((Integer.rotateLeft(h1, 6) + h2 ^ s) & 2) == 0) {
				tokens.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		return tokens.toArray(new String[0]);
	}

	/**
	 * Folds up to 32 longs, read forward, into one long. Each value is reduced to its high half
	 * XORed with its low half.
	 */
	public long foldLongArray(long[] vals) {
		int s = seed;
		int h1 = 179985972;
		int h2 = Integer.bitCount(s) ^ 0xaba5e34;
		int n = (vals == null) ? 0 : Math.min(vals.length, 32);
		for (int i = 0; i < n; i++) {
			long v = vals[i];
			int mix = (int) (v ^ v >>> 32);
			for (int k = 0; k < 4; k++) {
				// The test is true when adding h2 to h1 gives a larger signed int. For example, h1
				// = MAX_VALUE with h2 = 1 wraps to MIN_VALUE, so the test is false.
				if (h1 + h2 > h1) {
					h2 ^= Integer.bitCount(mix) ^ s;
				} else {
					s ^= s + h2;
				}
			}
			h1 = (h1 + seed) * 513 + (h2 + h2) * 959;
			h2 = (s >> (s & 0x1f)) - (mix + s);
		}
		return ((long) (Integer.rotateLeft(h1, 6) ^ s ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
	}

	/**
	 * Returns a new byte array of length min(length, 32); a null input gives an empty array. Each
	 * output byte is the low 8 bits of a word mixed from k, seed and, in the first branch, the
	 * input byte.
	 */
	public byte[] xorBytes(byte[] bytes, int k) {
		int q = k ^ seed;
		int g = 0xaba60a5 ^ Integer.reverseBytes(q);
		byte[] res = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
		for (int i = 0; i < res.length; i++) {
			byte b = bytes[i];
			int mod = (g | q) ^ g & 0xdb;
			// A rotation leaves g unchanged when the count is 0 or when g is 0 or -1, and those
			// cases take the else branch.
			if (Integer.rotateRight(g, seed & 0x1f) != g) {
				mod = mod - (b + q);
			} else {
				mod = mod + (mod - g + (q - q));
			}
			// The (byte) cast keeps the low 8 bits of the mixed int.
			res[i] = (byte) (Integer.rotateLeft(mod, 23) + g ^ q);
		}
		return res;
	}

	/**
	 * Cuts the first 64 characters, read forward, into non-empty pieces. A piece closes when bits
	 * 0 and 2 of the mixed word are both zero (mask 5 is binary 101).
	 */
	public List<String> splitList(String text) {
		int s = seed;
		int h1 = 179986137;
		int h2 = Integer.bitCount(s) ^ 0xaba5ed9;
		String src = (text == null) ? "" : text;
		int n = Math.min(src.length(), 64);
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = src.charAt(i);
			for (int x = 0; x < 2; x++) {
				h1 -= s;
			}
			s = (s ^ h1 * h1) - (h2 * ch + seed * h1);
			for (int x = 0; x < 3; x++) {
				int p = h1 * h2;
				// The first branch runs unless h1 * h2 happens to equal h1 under wrapping
				// multiplication.
				if (p != h1) {
					h1 += (h1 >> (ch & 0x1f)) + ((h2 | h1) ^ h2 & 0x1de);
				} else {
					h2 = h2 ^ Integer.reverseBytes(seed) ^ p;
				}
			}
			int t = h2 * h1;
			h1 -= ((h1 | s) ^ h1 & 0x202) + (s - t);
			h2 = t - (seed * h1 + (s + ch) * 473);
			sb.append(ch);
			if (((Integer.rotateLeft(h1, 14) + h2 ^ s) & 5) == 0) {
				tokens.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		return tokens;
	}

	/**
	 * Scales up to 32 doubles by a positive factor (k + 1) / (|h2| + 1) with k in 0 to 127. Signs,
	 * zero and NaN are kept as in the other scaling routines.
	 */
	public double[] normalizeDoubles(double[] xs) {
		int s = seed;
		int h1 = 179986197;
		int h2 = Integer.reverse(s) ^ 0xaba5f15;
		int n = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] e = new double[n];
		for (int i = 0; i < n; i++) {
			// Only the low 32 bits of each double's bit pattern enter the state.
			int loss = h2 - ((int) Double.doubleToLongBits(xs[i]) + h2 - Integer.rotateLeft(s, seed & 0x1f));
			s ^= loss * s ^ (Integer.reverse(loss) ^ h1);
			int sel = (s + h1) * 507 & 3;
			switch (sel) {
				case 0: h1 += (h1 << (s & 0x1f)) + (Integer.bitCount(h1) ^ loss); break;
				// loss -= loss sets loss to 0, so this case makes h2 below depend only on h1 and
				// seed.
				case 1: loss -= loss; break;
				default: h1 = loss - s; break;
			}
			h2 = loss - (loss * h1 + Integer.rotateLeft(h1, seed & 0x1f));
			e[i] = xs[i] * (((Integer.rotateLeft(h1, 19) ^ s ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
		}
		return e;
	}

	/**
	 * Cuts the first 64 characters, read forward, into non-empty pieces. A piece closes when bit 1
	 * of the mixed word is zero.
	 */
	public List<String> splitBits(String text) {
		int s = seed;
		int h1 = 179986418;
		int h2 = Integer.reverse(s) ^ 0xaba5ff2;
		String src = (text == null) ? "" : text;
		int len = Math.min(src.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = src.charAt(i);
			int t = h1 ^ Integer.lowestOneBit(s);
			int r = 3;
			do {
				Integer.rotateLeft(s, t & 0x1f);
				s = h2 + h2 ^ (seed ^ t);
			} while (--r > 0);
			for (int j = 0; j < 4; j++) {
				// h2 + t wraps, and comparing it with j (0 to 3) decides whether t or h2 changes
				// on each of the four rounds.
				if (h2 + t >= j) {
					t += Integer.rotateRight(h2, t & 0x1f) ^ (Integer.highestOneBit(h2) ^ s);
				} else {
					h2 ^= seed ^ h2;
				}
			}
			s -= s * s + (h2 - t);
			h2 ^= Integer.reverse(t) ^ h2;
			h1 = t ^ Integer.reverseBytes(t);
			buf.append(ch);
			if (((Integer.rotateLeft(h1, 27) - h2 ^ s) & 2) == 0) {
				res.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			res.add(buf.toString());
		}
		return res;
	}

	/**
	 * Returns one mixed int per input, at most 32. The input enters through t and, in some cases,
	 * as a rotation count.
	 */
	public int[] mixIntsAlt(int[] nums) {
		int s = seed;
		int h1 = 179986088;
		int h2 = Integer.bitCount(s) ^ 0xaba5ea8;
		int v = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] n2 = new int[v];
		for (int i = 0; i < v; i++) {
			int val = nums[i];
			int t = h1 - ((h1 >> (seed & 0x1f)) + (h1 ^ val));
			h2 -= seed * t;
			for (int k = 0; k < 4; k++) {
				t += seed + h2 + ((s | s) ^ s & 0x2ab);
				h2 ^= s + h2 + ((h2 | h2) ^ h2 & 0x3d);
			}
			int u = t + (s >> (t & 0x1f));
			h1 = u - (u >>> (u & 0x1f));
			s ^= h2;
			// The low two bits of h1 ^ seed pick the case; values 2 and 3 share the last branch.
			int sel = (h1 ^ seed) & 3;
			switch (sel) {
				case 0: h2 = s >> (h2 & 0x1f) ^ Integer.rotateLeft(h1, val & 0x1f); break;
				case 1: h1 += seed; break;
				default: h1 ^= (val ^ s) + (s ^ h2); break;
			}
			n2[i] = Integer.rotateLeft(h1, 15) - h2 ^ s;
		}
		return n2;
	}

	/**
	 * Returns up to 32 longs where slot k is the XOR of the packed values of elements 0 through k.
	 */
	public long[] hashIntsWide(int[] q) {
		int s = seed;
		int h1 = 179986689;
		int h2 = Integer.reverse(s) ^ 0xaba6101;
		int n = (q == null) ? 0 : Math.min(q.length, 32);
		long[] out = new long[n];
		long lm = 0L;
		for (int k = 0; k < n; k++) {
			int d = q[k];
			int t = h1 - (h2 << (s & 0x1f) ^ h2 * s);
			int u = s + (h2 + t);
			if (t * h2 < u) {
				Integer.rotateRight(h2, t & 0x1f);
			} else {
				h2 -= (u + d) * 129;
			}
			// The input d enters both through the product (u + d) * 727 and through d ^ h2.
			s = u + ((u + d) * 727 - (d ^ h2));
			h2 += (h2 + h2) * 647 ^ h2 - seed;
			h1 = Integer.reverseBytes(h2) ^ s ^ h2 >> (seed & 0x1f);
			int r = 4;
			while (r-- > 0) {
				// The four rounds use r = 3, 2, 1, 0 inside the body, so each round adds a
				// different (s + r) * 775 term.
				h2 = (h2 + (Integer.lowestOneBit(s) ^ h1)) * h1 ^ (s + r) * 775;
			}
			long packed = ((long) (Integer.rotateLeft(h1, 9) + h2 ^ s) << 32) ^ (h1 & 0xFFFFFFFFL);
			lm ^= packed;
			out[k] = lm;
		}
		return out;
	}

	/**
	 * Folds a grid of at most 16 by 16 into one long, skipping null rows and reading each row from
	 * its last kept column back to column 0.
	 */
	public long hashMatrixAlt(int[][] mat) {
		int s = seed;
		int h1 = 179986714;
		int h2 = Integer.bitCount(s) ^ 0xaba611a;
		int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = mat[i];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int[] arr = new int[2];
				int c = mat[i][cols - 1 - j];
				arr[0] = Integer.rotateRight(h1, c & 0x1f);
				arr[1] = s * h1;
				// Both slots are folded into h1 in order, rotated h1 first and then s * h1.
				for (int val : arr) {
					h1 ^= h2 * s - (h1 & 0x17c ^ (val | h1));
				}
				h2 ^= h2 * s + (Integer.bitCount(s) ^ h2);
				int t = s + (h2 ^ s);
				s = (t ^ ((t | h2) ^ t & 0x151 ^ Integer.rotateLeft(h1, h1 & 0x1f)))
						- (Integer.rotateRight(h2, seed & 0x1f) ^ c * h2);
			}
		}
		return ((long) (Integer.rotateLeft(h1, 4) ^ s ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
	}

	/**
	 * Mixes two ints with seed, picks one of three values for v, then returns the gcd of two
	 * adjusted positive longs XORed with the mixed state.
	 */
	public long pairHash(int x, int y) {
		int h1 = x ^ y ^ seed;
		int h2 = Integer.reverse(h1) ^ 0xaba6051;
		int t = h1 + ((h2 + h2) * 175 ^ h1 - 179986513);
		int u = t - Integer.rotateRight(t, seed & 0x1f);
		int w = h2 - (179986513 + h2);
		// reverse(u) ^ u is masked to its low two bits; 0 and 1 pick their own branches and 2 and
		// 3 share the last.
		int sel = (Integer.reverse(u) ^ u) & 3;
		int v;
		if (sel == 0) {
			v = w;
		} else if (sel == 1) {
			v = 179986513 - (u >>> (seed & 0x1f));
		} else {
			v = -1228510833;
		}
		int z = Integer.rotateRight(w, v & 0x1f) + (v + u) * 403;
		int r = 2;
		while (r-- > 0) {
			// v + u == v holds exactly when u is 0 under wrapping addition, so only u == 0 takes
			// the z * z branch.
			u ^= v + u == v ? z * z : Integer.rotateRight(u, z & 0x1f);
		}
		// Both operands are at least 1 after the + 1L, so the gcd loop terminates with a result of
		// at least 1.
		long x2 = Math.abs((long) x) + (u & 0xFF) + 1L;
		long y2 = Math.abs((long) y) + (v & 0xFF) + 1L;
		// Euclid's algorithm: x2 ends up as gcd(x2, y2)
		while (y2 != 0) {
			long rem = x2 % y2;
			x2 = y2;
			y2 = rem;
		}
		return x2 ^ (u ^ Integer.rotateLeft(v, 9) ^ z);
	}

	/**
	 * Copies each map entry under a key made of the prefix, the source key and a hex suffix from
	 * the running state. The source key's hashCode steers that state, and the output follows the
	 * source's iteration order.
	 */
	public Map<String, String> prefixValuesHashed(Map<String, String> src, String px) {
		int s = seed;
		int h = Integer.reverse(s) ^ 0xaba5fa7;
		Map<String, String> out = new LinkedHashMap<>();
		if (src == null) return out;
		String prefix0 = px == null ? "" : px;
		for (Map.Entry<String, String> e0 : src.entrySet()) {
			String k = String.valueOf(e0.getKey());
			int kh = k.hashCode();
			int t = s + ((seed | h) ^ h & 0x152);
			int u = h ^ h >>> (t & 0x1f);
			int sh = u & 0x1f;
			s = t ^ (u + u) * 279 + Integer.rotateRight(t, sh);
			// s + s wraps, so a large positive s can double to a negative number and take the else
			// branch.
			if (s + s >= 179986343) {
				h = u + (((s | u) ^ s & 0x253) + (179986343 >> sh));
				s += (179986343 << (h & 0x1f)) - (0xaba5fa7 ^ h);
			} else {
				h = u - (((0xaba5fa7 | u) ^ 0x303) - (kh ^ 0xaba5fa7));
			}
			int steps = 1;
			// The body runs once with steps already 0. Because the constant is positive, (s ^
			// constant) >= 0 exactly when s is non-negative, and only then does s change;
			// otherwise h changes.
			while (steps-- > 0) {
				if ((s ^ 0xaba5fa7) >= steps) {
					s -= seed + h + (s << (s & 0x1f));
				} else {
					h -= (179986343 >> (steps & 0x1f)) + seed * 179986343;
				}
			}
			String keyStr = prefix0 + k + Integer.toHexString(Integer.rotateLeft(179986343, 3) - h ^ s);
			// An output key built twice replaces the earlier entry, and null values become "null".
			out.put(keyStr, String.valueOf(e0.getValue()));
		}
		return out;
	}

	/**
	 * Mixes one int with seed and returns one int; there is no loop.
	 */
	public int mixInt(int value) {
		int sp = seed ^ value;
		int h1 = Integer.reverseBytes(sp) ^ 0xaba6156;
		int s = seed;
		// + binds tighter than &, so the case is the low two bits of h1 + s.
		switch (h1 + s & 3) {
			case 0:
				h1 += Integer.bitCount(value) ^ h1;
				break;
			case 1:
				sp ^= (h1 >> (s & 0x1f)) + (Integer.lowestOneBit(179986774) ^ h1);
				break;
			case 2:
				sp = (Integer.highestOneBit(value) ^ 0xaba6156) + (Integer.reverseBytes(h1) ^ 0xaba6156);
				break;
			case 3:
				h1 -= (s | sp) ^ sp & 0x2fe;
				break;
			default:
				h1 = Integer.rotateLeft(h1, value & 0x1f);
				break;
		}
		int t = sp + (seed + h1);
		int u = h1 + ((179986774 + h1) * 45 - 179986754);
		int h2 = 179986774 + ((179986774 >>> (value & 0x1f)) - (value + u) * 93);
		// Precedence evaluates this as (h2 | h2) ^ (h2 & 0x8d) ^ t ^ (rotateLeft(h2, 4) + u).
		return (h2 | h2) ^ h2 & 0x8d ^ t ^ Integer.rotateLeft(h2, 4) + u;
	}

	/**
	 * Scales up to 32 doubles by (k + 1) / (|k0| + 1) with k in 0 to 127, using the low 32 bits of
	 * each double's pattern as input.
	 */
	public double[] scaleDoublesAlt(double[] arr) {
		int s1 = seed;
		int t1 = 179986325;
		int k0 = Integer.reverse(s1) ^ 0xaba5f95;
		int m = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] res = new double[m];
		for (int i = 0; i < m; i++) {
			int bits = (int) Double.doubleToLongBits(arr[i]);
			int z = 4;
			do {
				// A right shift by the low five bits of s, added back to s four times, stirs high
				// bits down before t1 is updated.
				s1 += s1 >> (s1 & 0x1f);
				t1 = (t1 & 0x31e ^ (t1 | s1)) + (seed ^ t1);
			} while (--z > 0);
			s1 += k0 + t1;
			int y = t1 - ((s1 >> (s1 & 0x1f)) + (s1 ^ bits));
			for (int j = 0; j < 2; j++) {
				s1 += (s1 + k0) * 393;
				y += k0 + k0 ^ (k0 + j) * 123;
			}
			// The low word of the input enters twice here, as s1 * bits and as (bits + s1) * 537.
			k0 = Integer.rotateRight(s1, y & 0x1f) - s1 * bits - ((Integer.lowestOneBit(s1) ^ y) + (bits + s1) * 537);
			t1 = (k0 ^ s1) - (y >> (k0 & 0x1f));
			res[i] = arr[i] * (((Integer.rotateLeft(t1, 4) - k0 ^ s1) & 0x7f) + 1.0) / (Math.abs((double) k0) + 1.0);
		}
		return res;
	}

	/**
	 * Folds a grid of at most 16 by 16 into one long, skipping null rows and reading each row's
	 * cells right to left.
	 */
	public long hashRows(int[][] grid) {
		int s = seed;
		int h1 = 179986563;
		int h2 = Integer.reverse(s) ^ 0xaba6083;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = grid[i];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int v = grid[i][cols - 1 - j];
				for (int pass = 0; pass < 4; pass++) {
					// h1 - s differs from h1 exactly when s is not 0, so the first branch runs
					// whenever s is non-zero.
					if (h1 - s != h1) {
						s -= (h2 | h1) ^ h2 & 0x36c ^ (h1 + s) * 765;
					} else {
						h2 += Integer.rotateLeft(s, h2 & 0x1f) ^ h1 * h1;
					}
				}
				int r = 4;
				while (r-- > 0) {
					// r runs 3, 2, 1, 0 inside the loop; h2 is overwritten with h1 * v only when
					// the rotated s equals r.
					if (Integer.rotateLeft(s, h1 & 0x1f) == r) {
						h2 = h1 * v;
					} else {
						h2 += h1 * h1 - (s >> (seed & 0x1f));
					}
				}
				h2 -= h1 * h2;
				// The cell value enters h1 through v * h2 after the rounds above.
				h1 += h2 - seed - v * h2;
				s -= ((h2 | h1) ^ h2 & 0x131) - (h1 + s);
			}
		}
		return ((long) (Integer.rotateLeft(h1, 14) - h2 ^ s) << 32) ^
						(h1 & 0xFFFFFFFFL);
	}

	/**
	 * Folds up to 32 longs, read from last to first, into one long, reducing each to its high half
	 * XORed with its low half.
	 */
	public long foldLongsAlt(long[] ls) {
		int s = seed;
		int h1 = 179986606;
		int h2 = Integer.bitCount(s) ^ 0xaba60ae;
		int b = (ls == null) ? 0 : Math.min(ls.length, 32);
		for (int i = 0; i < b; i++) {
			long w = ls[b - 1 - i];
			int mix = (int) (w ^ w >>> 32);
			Integer.bitCount(mix);
			for (int ci = 0; ci < 2; ci++) {
				h1 -= h1 - seed + (h1 + h2) * 619;
			}
			int t = s ^ (s ^ h1) - (h1 - mix);
			int u = t ^ t >>> (h2 & 0x1f);
			// - binds tighter than &, so sel is (u - seed) & 3.
			int sel = u - seed & 3;
			int v;
			switch (sel) {
				case 0:
					v = Integer.bitCount(seed) ^ h2;
					break;
				case 1:
					v = h2 * seed;
					break;
				default: {
					int dbl = u + u;
					v = u - (dbl - dbl);
					break;
				}
			}
			// z simplifies under wrapping arithmetic to seed - 2v, so it carries v into h1 and s.
			int z = v - (v - seed + (v + v));
			h1 -= ((h2 | z) ^ h2 & 0x380) + (h2 - h1);
			s = z ^ h2 + z - h2 * h2;
		}
		return ((long) (Integer.rotateLeft(h1, 26) - h2 ^ s) << 32) ^ (h1 & 0xFFFFFFFFL);
	}

	/**
	 * Folds a grid of at most 16 by 16 into one long, skipping null rows and reading each row
	 * right to left.
	 */
	public long hashRowsAlt(int[][] m) {
		int s = seed;
		int h1 = 179986329;
		int h2 = Integer.reverse(s) ^ 0xaba5f99;
		int r = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < r; i++) {
			int[] rowi = m[i];
			if (rowi == null) continue;
			int c = Math.min(rowi.length, 16);
			for (int j = 0; j < c; j++) {
				int val = m[i][c - 1 - j];
				int z = 3;
				do {
					if (((h1 | seed) ^ h1 & 0x13b) != h1) {
						h1 += Integer.rotateLeft(s, s & 0x1f);
					} else {
						h1 -= (h2 ^ h2) - (h2 - seed);
					}
				} while (--z > 0);
				int t = Integer.reverseBytes(h2) ^ h2;
				h1 += Integer.lowestOneBit(seed) ^ h2;
				Integer.reverseBytes(h2);
				for (int loop = 0; loop < 4; loop++) {
					t ^= h1 ^ h2;
				}
				// s = t - t * h1, which is t * (1 - h1) under wrapping arithmetic.
				s = t - t * h1;
				h2 -= seed + s;
			}
		}
		return ((long) (Integer.rotateLeft(h1, 1) - h2 ^ s) << 32) ^ (h1 & 0xFFFFFFFFL);
	}

	/**
	 * Folds up to 32 longs, read forward, into one long.
	 */
	public long mixLongs(long[] ls) {
		int s = seed;
		int h1 = 179986021;
		int h2 = Integer.bitCount(s) ^ 0xaba5e65;
		int m = (ls == null) ? 0 : Math.min(ls.length, 32);
		for (int i = 0; i < m; i++) {
			long v = ls[i];
			int mix = (int) (v ^ v >>> 32);
			for (int k = 0; k < 2; k++) {
				s ^= (Integer.reverseBytes(s) ^ h1) + ((h2 | h1) ^ h2 & 0xe3);
			}
			// The folded value enters only here, multiplied by s.
			h2 = mix * s;
			h1 ^= Integer.lowestOneBit(h2) ^ h2;
			s = s + h2 ^ (s ^ Integer.bitCount(s));
			int t = 3;
			do {
				// s ^ h2 ^ h2 is just s, so each round sets h2 to s or to h2 rotated by the low
				// five bits of seed.
				h2 = (h2 ^ t) != s ?
						s ^ h2 ^ h2 :
						Integer.rotateRight(h2, seed & 0x1f);
			} while (--t > 0);
		}
		return ((long) (Integer.rotateLeft(h1, 18) + h2 ^ s) << 32) ^
				   (h1 & 0xFFFFFFFFL);
	}

	/**
	 * Generates min(64, max(0, n)) longs; rev counts down from min-1 to 0 and is folded into h1 on
	 * each step.
	 */
	public List<Long> generateSeq(int n) {
		int h1 = seed ^ n;
		int h3 = Integer.reverseBytes(h1) ^ 0xaba614d;
		int h2 = 179986765;
		List<Long> out = new ArrayList<>();
		int min = Math.min(64, Math.max(0, n));
		for (int k = 0; k < min; k++) {
			int rev = min - 1 - k;
			int t = 2;
			while (t-- > 0) {
				h1 ^= seed * h3 ^ h2 - h3;
				h2 = h2 - h1 + (h3 - h3);
			}
			int u = h2 ^ (h1 + h1 ^ h1 + h3);
			h1 ^= (rev + h1) * 845;
			// The rotation count comes from h1, so the case chosen depends on the whole history so
			// far.
			int sel = Integer.rotateLeft(h3, h1 & 0x1f) & 3;
			switch (sel) {
				case 0: h1 += u - seed + ((h1 | u) ^ h1 & 0x2f4); break;
				case 1: h1 = u >> (u & 0x1f); break;
				case 2: h1 += (u + h3) * 409; break;
				default: u += Integer.rotateLeft(h1, h3 & 0x1f); break;
			}
			h2 = u ^ h1 >> (h3 & 0x1f);
			// Each entry packs a mix of h2, h3 and h1 into the high half and h2 as unsigned into
			// the low half.
			out.add(((long) (Integer.rotateLeft(h2, 21) + h3 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL));
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters, read forward, into non-empty pieces. A piece closes when bit 2
	 * of the mixed word is zero.
	 */
	public String[] splitAtBits(String text) {
		int s = seed;
		int h1 = 179986804;
		int h2 = Integer.reverseBytes(s) ^ 0xaba6174;
		String z = text == null ? "" : text;
		int len = Math.min(z.length(), 64);
		List<String> res = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = z.charAt(i);
			s ^= (s | h1) ^ s & 0x294;
			h1 = s >> (h1 & 0x1f) ^ h1 * s;
			int rep = 4;
			int sh;
			do {
				sh = s & 0x1f;
				// This is a signed comparison of h2 shifted by the low five bits of s; failing it
				// clears h1 to 0.
				if (h2 << sh <= h1) {
					h1 -= h2 * s;
				} else {
					h1 -= h1;
				}
			} while (--rep > 0);
			for (int k = 0; k < 2; k++) {
				h2 -= h1 - h2 ^ h2 >>> (h2 & 0x1f);
				h1 = (h1 & 0x194 ^ (h1 | h1)) + (h1 << sh);
			}
			// h2 -= h2 - s leaves h2 equal to s.
			h2 -= h2 - s;
			cur.append(ch);
			if (((Integer.rotateLeft(h1, 1) - h2 ^ s) & 4) == 0) {
				res.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			res.add(cur.toString());
		}
		return res.toArray(new String[0]);
	}

	/**
	 * Counts up to 32 strings under keys of the trimmed string plus a one- or two-digit hex suffix
	 * from 0 to 1f, derived from the running state and the string's hashCode.
	 */
	public Map<String, Integer> countHashed(String[] vals) {
		int s = seed;
		int h1 = 179986095;
		int h2 = Integer.reverse(s) ^ 0xaba5eaf;
		int n = (vals == null) ? 0 : Math.min(vals.length, 32);
		Map<String, Integer> res = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String v = vals[i];
			int hv = (v == null) ? 0 : v.hashCode();
			int t = h2 + (Integer.bitCount(s) ^ s);
			int u = h1 + (h1 * t + (s << (h1 & 0x1f)));
			int mask = t & 0x111;
			h1 = u + ((t | u) ^ mask);
			// (t | t) ^ mask is t ^ (t & 0x111), whose low two bits are bits 1 and 0 of t with bit
			// 0 cleared.
			int sel = ((t | t) ^ mask) & 3;
			switch (sel) {
				case 0: t = s * h1; break;
				case 1: h1 -= (s ^ s) - Integer.rotateLeft(h1, hv & 0x1f); break;
				default: t ^= t >>> (h1 & 0x1f) ^ (Integer.lowestOneBit(seed) ^ h1); break;
			}
			h2 = (t ^ (Integer.reverseBytes(seed) ^ h1))
					- (Integer.rotateLeft(h1, hv & 0x1f) ^ ((seed | s) ^ s & 0x189));
			String label = (vals[i] == null ? "" : vals[i].trim()) +
					Integer.toHexString((Integer.rotateLeft(h1, 21) ^ s ^ h2) & 0x1f);
			Integer prev = res.get(label);
			// Each repeat of the same label adds 1, so the first appearance stores 1.
			int cur = (prev == null ? 0 : prev) + 1;
			res.put(label, cur);
		}
		return res;
	}

	/**
	 * Turns up to 32 ints into mixed values and returns those values sorted, ascending or
	 * descending. The sorted output holds the mixed values, not the inputs.
	 */
	public int[] sortInts(int[] arr, boolean descending) {
		int s = seed;
		Integer.reverse(s);
		int p = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[p];
		int q = 179986094;
		int i = 0;
		// First pass: build the mixed value for each position in the order the inputs appear.
		while (i < p) {
			int val = arr[i];
			int t = q - s + (Integer.bitCount(s) ^ q);
			int u = s ^ q - val + (seed + t);
			q ^= Integer.rotateRight(q, t & 0x1f);
			s = u ^ (val + q ^ u >>> (q & 0x1f));
			int r = 4;
			while (r-- > 0) {
				if ((Integer.bitCount(q) ^ s) > r) {
					t -= t >> (s & 0x1f);
				} else {
					s = (seed | t) ^ t & 0x6c;
				}
			}
			out[i] = Integer.rotateLeft(q, 24) ^ s ^ t;
			i++;
		}
		// Insertion sort of the mixed values
		int k = 1;
		while (k < p) {
			int key = out[k];
			int j = k - 1;
			// Insertion sort with the comparison flipped by descending; elements shift right while
			// the key is smaller (or larger). Example, ascending [3, 1, 2]: key 1 shifts 3 to give
			// [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3]. Equal values never move past each
			// other.
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				--j;
			}
			out[j + 1] = key;
			k++;
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters, read forward, into non-empty pieces. A piece closes when bit 1
	 * of the mixed word is zero.
	 */
	public String[] splitAtMarksAlt(String w) {
		int s = seed;
		int h1 = 179986305;
		int h2 = Integer.bitCount(s) ^ 0xaba5f81;
		String src = (w == null) ? "" : w;
		int qq = Math.min(src.length(), 64);
		List<String> acc = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < qq; i++) {
			char c = src.charAt(i);
			h2 ^= s + h2;
			int t = h1 ^ ((h2 | h1) ^ h2 & 0x32d);
			for (int k = 0; k < 4; k++) {
				// seed ^ t is compared with the round number k (0 to 3); small or negative values
				// change s and other values rotate into h2.
				if ((seed ^ t) <= k) {
					s -= t + h2;
				} else {
					h2 -= Integer.rotateRight(t, s & 0x1f);
				}
			}
			h1 = t - (seed + s) * 321;
			b.append(c);
			if (((Integer.rotateLeft(h1, 29) ^ s ^ h2) & 2) == 0) {
				acc.add(b.toString());
				b = new StringBuilder();
			}
		}
		if (b.length() > 0) acc.add(b.toString());
		return acc.toArray(new String[0]);
	}

	/**
	 * Scales up to 32 doubles by (k + 1) / (|h2| + 1) with k in 0 to 127, using the low 32 bits of
	 * each double's pattern as input.
	 */
	public double[] rescaleDoubles(double[] xs) {
		int s = seed;
		int h1 = 179986593;
		int h2 = Integer.bitCount(s) ^ 0xaba60a1;
		int n = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] result = new double[n];
		for (int i = 0; i < n; i++) {
			int low = (int) Double.doubleToLongBits(xs[i]);
			int t = s + (s - seed ^ h2 >>> (s & 0x1f));
			h1 ^= (h1 | t) ^ h1 & 0x3db ^ (h1 ^ h2);
			int r = 4;
			while (r-- > 0) {
				if (h1 + h2 <= t) {
					h2 -= (h2 ^ h1) + (h1 - seed);
				} else {
					h2 += (t ^ r) - (h1 + t);
				}
			}
			int u;
			// & binds first, so the test is (h2 | t) ^ (h2 & 0xb7) compared with 18.
			if (((h2 | t) ^ h2 & 0xb7) >= 18) {
				u = t ^ (h2 ^ low);
				h2 ^= h2 + h2;
			} else {
				u = (t >>> (t & 0x1f)) + (h1 + h1) * 441;
			}
			int w = u + (h2 - low ^ h2 >> (u & 0x1f));
			// w - (w - h1) is always h1 under wrapping arithmetic, so s takes the value of h1.
			s = w - (w - h1);
			result[i] = xs[i] * (((Integer.rotateLeft(h1, 14) ^ s ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
		}
		return result;
	}

	/**
	 * Mixes one int with seed through a fixed sequence of steps and returns one int.
	 */
	public int mixSmall(int nn) {
		int[] ph = new int[3];
		int ty = seed ^ nn;
		int uy = Integer.reverseBytes(ty) ^ 0xaba6162;
		int tw = ty ^ uy;
		int t = (tw - tw | 0xaba6162) ^ 0x42 ^ (0xaba6162 ^ nn);
		int w = 179986786 - (uy - t);
		int v = uy + (Integer.bitCount(uy) ^ w ^ (Integer.bitCount(nn) ^ uy));
		int z = t - (t << (seed & 0x1f));
		ph[0] = z + v;
		ph[1] = (nn | w) ^ w & 0x1d3;
		ph[2] = w - v;
		for (int r : ph) {
			// v ^= r ^ v sets v to r, so after the loop v is ph[2], which is w minus the earlier
			// v.
			v ^= r ^ v;
		}
		return Integer.rotateLeft(w, 14) + v ^ z;
	}

	/**
	 * Sorts up to 32 ints into buckets 0 to 11 held in a TreeMap, so keys come back in ascending
	 * order. The stored number is the input XOR t.
	 */
	public Map<Integer, List<Integer>> groupTree(int[] arr) {
		int s = seed;
		Integer.reverseBytes(s);
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<>();
		int q = 179986197;
		for (int i = 0; i < n; i++) {
			int val = arr[i];
			int low = Integer.lowestOneBit(seed) ^ s;
			q = ((q | low) ^ low & 0x383) - Integer.rotateLeft(s, seed & 0x1f);
			s ^= (q | s) ^ q & 0x3d3;
			int t = (low >> (low & 0x1f)) + (low & 0x1d7 ^ (low | val));
			// Integer.MAX_VALUE clears the sign bit so % 12 gives 0 to 11.
			int bucket = ((Integer.rotateLeft(q, 26) + t ^ s) & Integer.MAX_VALUE) % 12;
			List<Integer> bin = map.get(bucket);
			if (bin == null) { bin = new ArrayList<>(); map.put(bucket, bin); }
			bin.add(val ^ t);
		}
		return map;
	}

	/**
	 * Fills 6 bins with one weight of 1 to 4 per character considered, up to 64.
	 */
	public int[] hashBuckets(String s0) {
		int s = seed;
		int q = 179986344;
		int t = Integer.reverse(s) ^ 0xaba5fa8;
		String z = s0 == null ? "" : s0;
		int n = Math.min(z.length(), 64);
		int[] bins = new int[6];
		for (int i = 0; i < n; i++) {
			z.charAt(n - 1 - i);
			q -= (q | t) ^ q & 0x1ee;
			int sh = t & 0x1f;
			s = Integer.rotateRight(s, sh);
			int r = 1;
			while (r-- > 0) {
				// The loop body runs once with r already 0. (seed + q) * 295 wraps, so the sign of
				// the product picks the branch.
				if ((seed + q) * 295 > 15) {
					s -= (t | t) ^ t & 0x201;
				} else {
					s += t - r - (s << sh);
				}
			}
			t ^= Integer.rotateRight(q, s & 0x1f) + Integer.rotateRight(s, seed & 0x1f);
			int bi = ((Integer.rotateLeft(q, 7) - t ^ s) & Integer.MAX_VALUE) % 6;
			bins[bi] += (t & 3) + 1;
		}
		return bins;
	}

	/**
	 * Counts up to 32 strings under keys of the trimmed string plus a hex suffix of 0 to 1f. The
	 * string's hashCode feeds s through s * u.
	 */
	public Map<String, Integer> countStringsAlt(String[] items) {
		int p = seed;
		int s = 179986007;
		int q = Integer.reverse(p) ^ 0xaba5e57;
		int r = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> cnt = new LinkedHashMap<>();
		for (int i = 0; i < r; i++) {
			String item = items[i];
			int u = item == null ? 0 : item.hashCode();
			int t = p ^ (Integer.rotateLeft(s, s & 0x1f) ^ (q ^ p));
			int guard = 2;
			while (guard-- > 0) {
				if (seed + t >= s) {
					q = t ^ s;
				} else {
					s += (s | s) ^ s & 0x2f7;
				}
			}
			s += s * u;
			// - binds first, so sel is (s - u) & 3.
			int sel = s - u & 3;
			switch (sel) {
				case 0: s = (q << (t & 0x1f)) - (q - s); break;
				case 1: Integer.rotateRight(t, u & 0x1f); break;
				case 2: q = Integer.rotateRight(s, seed & 0x1f); break;
				case 3: q -= t & 0x298 ^ (u | t); break;
			}
			// q += q doubles q with wraparound, moving every bit one place left.
			q += q;
			p = (Integer.lowestOneBit(seed) ^ s) - (s << (s & 0x1f));
			String keyStr = (items[i] == null ? "" : items[i].trim()) +
							Integer.toHexString((Integer.rotateLeft(s, 16) ^ p ^ q) & 0x1f);
			Integer prev = cnt.get(keyStr);
			int curV = prev == null ? 0 : prev;
			cnt.put(keyStr, curV + 1);
		}
		return cnt;
	}

	/**
	 * Encodes up to 64 characters, read from last to first, into the same number of characters in
	 * the range 32 to 95. The output is therefore in reverse input order.
	 */
	public String encodeChars2(String t) {
		int s = Integer.reverseBytes(seed) ^ 0xaba6098;
		String a = t == null ? "" : t;
		int n = Math.min(a.length(), 64);
		StringBuilder out = new StringBuilder();
		int z = 179986584;
		for (int i = 0; i < n; i++) {
			char ch = a.charAt(n - 1 - i);
			int r = z * ch;
			// The character enters z both through the product r = z * ch and through (z + ch) *
			// 417.
			z = (Integer.bitCount(r) ^ s) + (z + ch) * 417;
			s ^= r + r + (z + s);
			int sel = z + r & 3;
			switch (sel) {
				case 0:
					z = s ^ ch;
					break;
				case 1:
					s -= ((r | z) ^ r & 0x3c7) + (Integer.reverse(ch) ^ z);
					break;
				case 2:
					r -= s - s;
					break;
				default:
					r = s * ch;
					break;
			}
			out.append((char) (((Integer.rotateLeft(z, 30) - s ^ r) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Copies each map entry under a key of the prefix, the source key and a hex suffix. The key's
	 * hashCode drives three rounds of state mixing.
	 */
	public Map<String, String> prefixValuesAlt(Map<String, String> src, String prefix) {
		int a = seed;
		int c = 179986032;
		int b = Integer.reverseBytes(a) ^ 0xaba5e70;
		Map<String, String> out = new LinkedHashMap<>();
		if (src == null) return out;
		String px = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> en : src.entrySet()) {
			String key = String.valueOf(en.getKey());
			int h = key.hashCode();
			int t = 3;
			do {
				b ^= a + h + (c & 0x196 ^ (seed | c));
				c = a + t - Integer.rotateRight(a, b & 0x1f);
			} while (--t > 0);
			b = (Integer.reverseBytes(a) ^ a) - (a + (b ^ ((b | a) ^ b & 0x312) - a * h));
			a = Integer.rotateLeft(b, h & 0x1f) + (c + c) * 673;
			String hex = Integer.toHexString(Integer.rotateLeft(c, 10) ^ a ^ b);
			// Keys that collide replace earlier entries, and null values become "null".
			out.put(px + key + hex, String.valueOf(en.getValue()));
		}
		return out;
	}

	/**
	 * Mixes two ints with seed, adjusts both into positive longs, returns their gcd XORed with the
	 * mixed state.
	 */
	public long mixPair(int x, int y) {
		int h1 = x ^ y ^ this.seed;
		int rb = Integer.reverseBytes(h1);
		int h2 = rb ^ 0xaba5fd0;
		int t = h1 - (rb + (h2 - 179986384));
		int r = 179986384 - (t + 179986384) * 371;
		for (int cnt = 0; cnt < 3; cnt++) {
			// The rotation count comes from r itself, and the signed result is compared with 21 to
			// pick which of r or t changes.
			if (Integer.rotateLeft(r, r & 0x1f) > 21) {
				r -= (t << (seed & 0x1f)) - (seed ^ t);
			} else {
				t = (r | h2) ^ r & 0x275;
			}
		}
		// & binds first, so sel is the low two bits of (t | seed) ^ (t & 0x2ef).
		int sel = 3 & ((t | seed) ^ t & 0x2ef);
		if (sel == 0) h2 -= Integer.highestOneBit(seed) ^ r ^ seed + h2;
		else if (sel == 1) { r += t; r ^= (seed | h2) ^ h2 & 0x35d; }
		else if (sel == 2) h2 ^= r + x + (t ^ r);
		else r ^= h2 * x;
		int u = t ^ (h2 ^ r ^ seed + t);
		int v = u - (Integer.reverseBytes(r) ^ u);
		// Math.abs on the long cast plus at least 1 keeps left and right positive, so the gcd loop
		// below always ends.
		long left = Math.abs((long) x) + (v & 0xFF) + 1L;
		long right = Math.abs((long) y) + (r & 0xFF) + 1L;
		// Euclid's algorithm: left ends up as gcd(left, right)
		while (right != 0) {
			long rem = left % right;
			left = right;
			right = rem;
		}
		return left ^ (v ^ Integer.rotateLeft(r, 16) + h2);
	}

	/**
	 * Mixes two ints with seed in straight-line code and returns one int.
	 */
	public int mixPairInt(int x, int y) {
		int h1 = y ^ x ^ this.seed;
		int h2 = Integer.reverse(h1) ^ 0xaba603c;
		int s = seed;
		int t = h1 - (h1 + s) * 813;
		int u = (0xaba603c ^ h2 * x) + ((t | s) ^ t & 0x394);
		int v = t ^ ((u | t) ^ u & 0x48 ^ (t + u) * 485);
		int w = x + u ^ (h2 ^ h2 >>> (u & 0x1f));
		int z = u ^ s + u;
		int q = z + (v >> (z & 0x1f));
		return v ^ (v >>> (q & 0x1f)) - ((w | v) ^ w & 0x2f2) ^ Integer.rotateLeft(q, 8) - w;
	}

	/**
	 * Generates min(64, max(0, limit)) longs; limit is also XORed into the starting state.
	 */
	public List<Long> generateSeqAlt(int limit) {
		int s = this.seed ^ limit;
		int aux = 179986059;
		int x = Integer.reverse(s) ^ 0xaba5e8b;
		List<Long> acc = new ArrayList<>();
		int max = Math.min(64, Math.max(0, limit));
		for (int i = 0; i < max; i++) {
			int k = 1;
			// The body runs once with k already 0, so the test compares s with aux.
			while (k-- > 0) {
				if ((s ^ k) >= aux) {
					x ^= Integer.rotateRight(s, s & 0x1f) + s * i;
				} else {
					x += Integer.rotateLeft(x, k & 0x1f);
				}
			}
			s ^= Integer.highestOneBit(x) ^ x ^ x * x;
			x -= Integer.reverseBytes(i) ^ s ^ aux - s;
			int t = aux - ((aux ^ s) - (s - s));
			for (int r = 0; r < 3; r++) {
				// Each round overwrites t with the same value s ^ (s & 0x3c0), so t ends as that
				// value.
				t = (s | s) ^ s & 0x3c0;
			}
			aux = t - (t ^ x ^ t + s) - ((s | x) ^ s & 0x1a);
			long combined = ((long) (Integer.rotateLeft(aux, 15) ^ s ^ x) << 32) ^
				(aux & 0xFFFFFFFFL);
			acc.add(combined);
		}
		return acc;
	}

	/**
	 * Mixes one int by first passing it through HashMixer12.mixSingle on a new instance, then
	 * XORing with seed and applying local mixing.
	 */
	public int mixWithHelper(int q) {
		int h = new HashMixer12().mixSingle(q) ^ seed;
		int r = 179986008;
		int u = Integer.bitCount(h) ^ 0xaba5e58;
		int t = u - (u >>> (u & 0x1f)) - (h - 179986008 ^ 179986008 * h);
		// r keeps its starting value unless 0xaba5e58 ^ h is above it as a signed int.
		if ((0xaba5e58 ^ h) > 179986008) {
			r = 179986008 - (Integer.lowestOneBit(h) ^ t);
		}
		int w = t - (r + r) * 379;
		int s = seed;
		return (s | w) ^ w & 0x27f ^ w * s ^ Integer.rotateLeft(r, 20) ^ w;
	}
}
