/*
 * Turns ints, int matrices, strings, string maps and byte, long and double arrays into
 * seed-dependent results: folded 64-bit hashes, bucket maps, tagged counts, split pieces,
 * histograms and scrambled or sorted arrays. Each method builds its own local words (mix, acc,
 * salt and the like) from the seed field and a fixed constant, steps them once per element with
 * rotations, shifts, multiplies and xors, and then derives an output from them. Nothing carries
 * over between calls except the fields, and no method writes to them, so calls can run in any
 * order. Null arrays, matrices, strings and maps count as empty, and inputs are capped at 32 array
 * elements, 16 by 16 matrix cells or 64 characters.
 */
package app.hash60;

import app.hash62.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer3
 *
 * Hashing and mixing helpers driven by a per-instance seed: grouping, counting,
 * splitting, sorting and folding of inputs into seed-dependent results.
 */
public final class HashMixer3 {

	/**
	 * Read afresh by every method, so assigning a new seed between calls changes all later
	 * results; it is public and not final.
	 */
	public int seed;
	public final long baseKey;

	/**
	 * Both fields get fixed values, so two new instances give the same result for the same input.
	 */
	public HashMixer3() {
		this.seed = 16118;
		this.baseKey = 99914277L;
	}

	// ============================================================
	// hashMatrix
	// ============================================================
	public long hashMatrix(int[][] matrix) {
		// mix carries a value from one cell into the next, so swapping two cells usually changes
		// the result even though the same values are present.
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99915248;
		int salt = reversed ^ 0x5f495f0;

		// Only the first 16 rows and the first 16 columns of each row are hashed; a null matrix
		// gives zero rows and null rows are skipped, so ragged or partly null arrays are fine.
		final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = matrix[r];
			if (row == null) {
				continue;
			}

			final int cols = Math.min(row.length, 16);

			for (int c = 0; c < cols; c++) {
				int val = matrix[r][c];

				// salt is rebuilt from mix at each cell, so its start value reaches the result
				// only when no cell is hashed.
				salt = Integer.rotateRight(mix, mix & 0x1f);
				int current = this.seed;
				int tmp = mix - (((mix | current) ^ mix & 0xcc) + current * mix);
				acc += (acc ^ salt) + Integer.rotateLeft(tmp, tmp & 0x1f);

				int k = 4;
				// The do-while body runs four times, with k = 4, 3, 2, 1.
				do {
					salt ^= (this.seed + acc) * 971;
					// Addition binds tighter than xor, so this is (acc + k) xor (bitCount(k) xor
					// tmp).
					acc = acc + k ^ (Integer.bitCount(k) ^ tmp);
				} while (--k > 0);

				// The cell value enters the state only here, through mix, so it affects acc from
				// the next cell on; the last cell reaches the result only through mix in the
				// return.
				mix = ((tmp | salt) ^ tmp & 0x319) + (val ^ tmp);
			}
		}

		// High half is rotateLeft(acc, 12) ^ mix ^ salt shifted up; low half is acc masked to 32
		// bits. The mask stops sign extension: for acc = -1 the low term is 0x00000000FFFFFFFF,
		// leaving the high half intact.
		return (long) (Integer.rotateLeft(acc, 12) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
	}

	// ============================================================
	// groupIntsByHash
	// ============================================================
	public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914715;
		int salt = reversed ^ 0x5f493db;

		// At most the first 32 values are grouped; extra elements are ignored and null gives an
		// empty map.
		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		// Insertion order keeps buckets in the order they are first hit, not in numeric order.
		Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			int key = values[i];

			int k = 2;
			do {
				// Runs twice; each round picks one of two subtrahends by comparing the
				// byte-reversed acc xor acc with acc as signed ints.
				acc -= (Integer.reverseBytes(acc) ^ acc) <= acc ? this.seed + acc : salt + salt - (salt << (salt & 0x1f));
			} while (--k > 0);

			int shift = salt & 0x1f;
			int t = acc ^ (salt >> shift) + Integer.rotateRight(salt, shift);
			int u = salt + (Integer.reverse(salt) ^ salt);
			// sel is the low two bits of t squared and picks which of mix or u is adjusted before
			// acc and salt are recomputed.
			int sel = t * t & 3;
			if (sel != 0) {
				if (sel != 1) {
					u -= sel != 2 ? Integer.rotateLeft(u, t & 0x1f) : (mix | mix) ^ mix & 0x24d;
				} else {
					mix -= Integer.rotateRight(t, u & 0x1f) + (t ^ u);
				}
			}
			acc = (mix + u) * 87 - ((u | u) ^ u & 0x2c5);
			// The key enters the state only as the rotation amount key & 0x1f, so the bucket
			// sequence depends only on the low five bits of each key; higher bits change only the
			// stored value.
			salt = u ^ (this.seed + u) * 965 - Integer.rotateRight(u, key & 0x1f);

			// Clearing the sign bit keeps the bucket in 0 to 5; without it a negative word would
			// give a negative remainder, as -7 % 6 is -1 in Java.
			int bucket = ((Integer.rotateLeft(acc, 27) - salt ^ mix) & 0x7fffffff) % 6;

			// A bucket's list is created the first time the bucket is hit, so empty buckets never
			// appear as keys.
			List<Integer> list = out.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				out.put(bucket, list);
			}

			// The stored entry is the key xor the salt of this step, not the key itself; xoring
			// again with that salt gives back the key.
			list.add(Integer.valueOf(key ^ salt));
		}

		return out;
	}

	// ============================================================
	// cumulativeHashes
	// ============================================================
	public long[] cumulativeHashes(int[] values) {
		int mix = this.seed;
		// acc starts from the bit-reversed seed, so two seeds that differ only in bit order start
		// from different words.
		int acc = Integer.reverse(mix) ^ 0x5f49377;

		// The output has one slot per processed input, zero length for null, at most 32.
		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];

		long running = 0L;

		for (int i = 0; i < n; i++) {
			int v = values[i];

			int current = this.seed;
			int t = mix - ((acc | mix) ^ acc & 0x2b2 ^ mix + current) ^ ((acc | 0x5f49377) ^ acc & 0x9f) + (acc ^ acc);
			int h;
			// Picks the branch by comparing a right-shifted constant with the input; only the
			// first branch updates acc.
			if (99914615 >>> (acc & 0x1f) != v) {
				h = t - (Integer.reverseBytes(current) ^ acc);
				acc ^= (acc ^ h) + ((h | v) ^ h & 0x2a);
			} else {
				h = current + 99914615 - (Integer.lowestOneBit(v) ^ 0x5f49377);
			}
			// v reaches mix here through bitCount, so inputs with the same number of set bits give
			// the same term.
			mix = h - (Integer.rotateLeft(h, acc & 0x1f) - (Integer.bitCount(v) ^ h));

			// Each step xors a new 64-bit word into running, so out[i] is the xor of words 0 to i
			// and out[i] ^ out[i - 1] gives back word i. Every word has the same low half, so the
			// low half of out[i] is that constant for even i and zero for odd i.
			running ^= (long) (Integer.rotateLeft(99914615, 24) ^ mix ^ acc) << 32 ^ 99914615 & 0xffffffffL;

			out[i] = running;
		}

		return out;
	}

	// ============================================================
	// foldMatrix
	// ============================================================
	public long foldMatrix(int[][] matrix) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914438;
		int salt = reversed ^ 0x5f492c6;

		// Same caps and null handling as hashMatrix: at most 16 rows and 16 columns, null rows
		// skipped.
		final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = matrix[r];
			if (row == null) {
				continue;
			}

			int cols = Math.min(row.length, 16);

			for (int c = 0; c < cols; c++) {
				// columns are read from the end of the row
				acc = acc - ((mix | salt) ^ mix & 0x4f) - (((matrix[r][cols - 1 - c] | salt) ^ salt & 0x10f) + (salt ^ mix));
				salt -= Integer.reverseBytes(salt) ^ mix;
				Integer.lowestOneBit(salt);

				// Four rounds of salt ^= seed + salt, all on the current salt.
				for (int k = 0; k < 4; k++) {
					salt ^= this.seed + salt;
				}

				// Traced round by round, this loop leaves mix equal to seed times (acc >>> 2) and
				// salt equal to acc >>> 3, so after each cell both are derived from acc alone.
				for (int k = 0; k < 4; k++) {
					mix = this.seed * salt;
					salt = (acc >>> (k & 0x1f)) + (acc - acc);
				}
			}
		}

		// Same packing as hashMatrix: a mixed high word shifted up and acc masked into the low 32
		// bits.
		return (long) (Integer.rotateLeft(acc, 8) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	// ============================================================
	// hashStringSeeded
	// ============================================================
	public int hashStringSeeded(String s, int key) {
		// The caller's key and the seed both set the start, so one string hashed under two keys
		// gives unrelated values.
		int acc = key ^ seed;
		int x = Integer.reverse(acc) ^ 0x5f495e3;

		// A null string is hashed as empty and returns a value built from the start words alone.
		if (s == null) {
			s = "";
		}

		// Only the first 64 characters count, read from last to first: for "abc" the order is c,
		// b, a, and for a 70-character string it runs from index 63 down to 0.
		int limit = Math.min(s.length(), 64);

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);

			int t = x + c;
			// t * 71 - t * 421 is t * -350 in wrapping int arithmetic.
			int u = x + (t * 71 - t * 421);
			Integer.rotateRight(99915235, seed & 0x1f);

			for (int k = 0; k < 3; k++) {
				// Three rounds; addition binds first, so each is (acc + acc) xor the rotated u.
				acc = acc + acc ^ Integer.rotateLeft(u, seed & 0x1f);
			}

			acc += seed * acc + Integer.rotateLeft(acc, c & 0x1f);
			// x is rebuilt from acc at each character, so the old x only matters through t and u
			// above.
			x = Integer.bitCount(seed) ^ acc;
		}

		// Addition binds before xor: (rotateLeft(constant, 1) + x) ^ acc.
		return Integer.rotateLeft(99915235, 1) + x ^ acc;
	}

	// ============================================================
	// rehashMapKeys
	// ============================================================
	public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 99914674;
		int salt = bits ^ 0x5f493b2;

		// Output keeps the source map's iteration order, so for a HashMap the suffix sequence
		// follows that map's order.
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}

		String p = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> e : map.entrySet()) {
			// String.valueOf turns a null key into "null"; a null value becomes "null" the same
			// way when stored.
			String keyStr = String.valueOf(e.getKey());
			int h = keyStr.hashCode();

			int t = mix - (acc - h);
			int u = salt - (Integer.highestOneBit(acc) ^ salt);
			// The low two bits of (acc + t) * 761 pick one of three updates, two of them to t and
			// one to acc.
			int sel = (acc + t) * 761 & 3;
			if (sel != 0) {
				if (sel != 1) {
					acc ^= (t + t) * 61;
				} else {
					t ^= this.seed + t - Integer.rotateLeft(t, h & 0x1f);
				}
			} else {
				t -= acc * u;
			}
			// Precedence makes this (seed | t) ^ (t & 0x11b).
			int w = (this.seed | t) ^ t & 0x11b;
			int shift = h & 0x1f;
			salt = u - (w + (u << shift));
			mix = t + ((salt + acc) * 127 - (salt >>> shift));

			// The suffix comes from state carried across entries, so an entry's suffix depends on
			// the entries before it. toHexString prints unsigned with no leading zeros: 255 gives
			// "ff", -1 gives "ffffffff". If two built keys are equal, the later put replaces the
			// earlier value and the output shrinks.
			String key = p + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ mix ^ salt);

			out.put(key, String.valueOf(e.getValue()));
		}

		return out;
	}

	// ============================================================
	// countHashedStrings
	// ============================================================
	public Map<String, Integer> countHashedStrings(String[] arr) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914635;
		int salt = reversed ^ 0x5f4938b;

		// At most the first 32 strings are counted; null gives an empty map.
		final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

		for (int i = 0; i < n; i++) {
			String s = arr[i];
			if (s != null) {
				s.hashCode();
			}

			// The string's content never enters acc, mix or salt, so the suffix depends only on
			// the position and the seed.
			int t = acc + Integer.rotateLeft(salt, mix & 0x1f);
			acc = t - ((salt ^ salt) - (t + salt));
			mix += this.seed * salt - salt * mix;
			int doubled = acc + acc;
			salt ^= doubled;

			// salt and doubled do not change inside the loop, so all three rounds assign the same
			// value.
			for (int k = 0; k < 3; k++) {
				mix = (this.seed + salt) * 445 ^ doubled;
			}

			// Nulls count as the empty string and others are trimmed, so "a" and " a " share the
			// same base.
			String base = (arr[i] == null) ? "" : arr[i].trim();
			// Masking with 0x1f limits the suffix to 0 to 31, printed as "0" to "1f"; 26 gives
			// "1a". The same base counts together only when the suffixes match too.
			String key = base + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + salt ^ mix));

			Integer prev = counts.get(key);
			// First sighting stores 1, later ones add 1 to the stored count.
			int next = (prev == null) ? 1 : (prev.intValue() + 1);
			counts.put(key, Integer.valueOf(next));
		}

		return counts;
	}

	// ============================================================
	// selectionSortInts
	// ============================================================
	public int[] selectionSortInts(int[] values, boolean asc) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 99914666;
		int salt = swapped ^ 0x5f493aa;

		// At most the first 32 inputs, and the output has that many mixed words.
		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];

			if (salt >>> (mix & 0x1f) != v) {
				mix -= Integer.highestOneBit(mix) ^ acc;
				// Subtraction binds before xor, so this is (acc - acc) ^ (salt - v), which leaves
				// acc equal to salt - v.
				acc = acc - acc ^ salt - v;
			} else {
				salt += (mix | mix) ^ mix & 0x228 ^ Integer.rotateRight(acc, this.seed & 0x1f);
			}

			mix = Integer.bitCount(mix) ^ acc;

			// The low two bits of acc shifted left by its own low five bits; case 2 or 3 zeroes
			// acc.
			int sel = acc << (acc & 0x1f) & 3;
			if (sel != 0) {
				if (sel != 1) {
					acc ^= acc;
				} else {
					acc += Integer.reverse(mix) ^ acc ^ acc >>> (mix & 0x1f);
				}
			} else {
				int t = mix + salt;
				mix ^= t * 437 - t * 417;
			}

			int current = this.seed;
			acc = (acc ^ (salt ^ current)) + current * mix;

			// The word that is sorted below; the input v only shapes it through the state.
			out[i] = Integer.rotateLeft(acc, 24) + salt ^ mix;
		}

		for (int i = 0; i < n; i++) {
			int best = i;

			for (int j = i + 1; j < n; j++) {
				// With asc true, each pass picks the smallest remaining value, so the result runs
				// from smallest to largest. With asc false it runs from largest to smallest. The
				// values being sorted are the mixed outputs, not the inputs.
				if (asc ? out[j] < out[best] : out[j] > out[best]) {
					// Strict comparison keeps the first of equal values as best, so a pass never
					// picks a later duplicate.
					best = j;
				}
			}

			// The swap also runs when best == i, which leaves the array unchanged.
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}

		return out;
	}

	// ============================================================
	// mixValue (single int hash)
	// ============================================================
	public int mixValue(int value) {
		int a = seed ^ value;
		int bits = Integer.bitCount(a);
		int acc = 99914856;
		int b = bits ^ 0x5f49468;

		int t = b + (a - b + 99914856 * b);
		// t ^ (a ^ t) cancels t, so u is simply a, which is seed ^ value.
		int u = t ^ (a ^ t);

		// With u equal to a this tests a * a == a, which in wrapping int arithmetic holds only for
		// a = 0 or 1; value == seed gives a = 0 and takes the first branch.
		if (u * a == u) {
			acc = 99914856 + (Integer.highestOneBit(u) ^ a);
		} else {
			u ^= (0x5f49468 | a) ^ 0x48;
		}

		int w = a + (u + a);
		// Precedence makes this (value | acc) ^ (acc & 0x84) ^ (acc << (value & 0x1f)).
		int y = (value | acc) ^ acc & 0x84 ^ acc << (value & 0x1f);
		int z = (u + w) * 879 ^ y >> (w & 0x1f);

		// Addition binds first: (rotateLeft(y, 27) + z) ^ w.
		return Integer.rotateLeft(y, 27) + z ^ w;
	}

	// ============================================================
	// hashMatrixRows
	// ============================================================
	public long hashMatrixRows(int[][] matrix) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		// left and right play the part acc and salt play elsewhere; left supplies the low half of
		// the result.
		int left = 99914393;
		int right = reversed ^ 0x5f49299;

		// Same caps as hashMatrix: up to 16 rows of 16 columns, null rows skipped.
		final int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] currentRow = matrix[r];
			if (currentRow == null) {
				continue;
			}

			final int cols = Math.min(currentRow.length, 16);

			for (int c = 0; c < cols; c++) {
				int v = matrix[r][c];

				int shift = v & 0x1f;
				// The cell value enters both as a multiplier and as the rotation amount v & 0x1f.
				int t = left + (right * v - Integer.rotateLeft(right, shift));

				// Each round rechecks mix + seed against right and either grows mix or rewrites
				// right, so the branch taken can switch between rounds.
				for (int k = 0; k < 3; k++) {
					int current = this.seed;
					if (mix + current <= right) {
						mix += (t + mix) * 519 + ((right | t) ^ right & 0x174);
					} else {
						right = right ^ current ^ mix + t;
					}
				}

				int u = (Integer.highestOneBit(mix) ^ t) - (mix + t);

				// Both rounds assign the same value, so right ends as reverseBytes(seed) ^ t and
				// whatever the rounds above did to right is replaced.
				for (int k = 0; k < 2; k++) {
					right = Integer.reverseBytes(this.seed) ^ t;
				}

				left = t ^ Integer.rotateLeft(t, shift);
				int current = this.seed;
				mix = (u + current ^ u) - ((current + right) * 631 - (left ^ right));
			}
		}

		// High half from rotateLeft(left, 5) - right ^ mix, low half from left masked to 32 bits.
		return (long) (Integer.rotateLeft(left, 5) - right ^ mix) << 32 ^ left & 0xffffffffL;
	}

	// ============================================================
	// groupIntsTree
	// ============================================================
	public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914337;
		int salt = reversed ^ 0x5f49261;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		// A TreeMap returns buckets in ascending number 0 to 12, unlike the insertion-ordered map
		// in groupIntsByHash.
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			// Reads the first n values from last to first: for length 3 the order is index 2, 1,
			// 0; for length 40 it is 31 down to 0.
			int key = values[n - 1 - i];

			int shift = mix & 0x1f;
			// Unsigned shift, then a signed comparison with salt, choose which word changes.
			if (acc >>> shift <= salt) {
				int current = this.seed;
				int t = acc + (current + mix ^ acc * current);
				acc = t + (t - salt + (mix >> shift));
			} else {
				salt += Integer.rotateLeft(acc, key & 0x1f);
			}

			salt = salt + (Integer.rotateLeft(acc, this.seed & 0x1f) + salt * key) + (mix - key);
			int u = mix + (this.seed * salt - Integer.rotateLeft(acc, acc & 0x1f));
			// (u ^ u) is zero and (u | u) ^ (u & 0x28e) clears those bits, so mix becomes u with
			// the 0x28e bits cleared.
			mix = (u ^ u) + ((u | u) ^ u & 0x28e);
			acc = salt - key;

			// Sign bit cleared before % 13, giving buckets 0 to 12.
			int bucket = ((Integer.rotateLeft(acc, 8) ^ mix ^ salt) & 0x7fffffff) % 13;

			List<Integer> list = out.get(Integer.valueOf(bucket));
			if (list == null) {
				list = new ArrayList<Integer>();
				out.put(Integer.valueOf(bucket), list);
			}

			// Each list holds key ^ salt in the order the values were read, which is reversed
			// input order.
			list.add(Integer.valueOf(key ^ salt));
		}

		return out;
	}

	// ============================================================
	// groupIntsBuckets
	// ============================================================
	public Map<Integer, List<Integer>> groupIntsBuckets(int[] values) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914859;
		int salt = reversed ^ 0x5f4946b;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		// Sorted map, so buckets come back in ascending order 0 to 4.
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

		for (int i = 0; i < n; i++) {
			// Same backward read as groupIntsTree over the first 32 values.
			int v = values[n - 1 - i];

			int t = acc - Integer.rotateRight(acc, mix & 0x1f);
			// Compares t ^ v with v as signed ints to pick which of mix or salt moves.
			if ((t ^ v) >= v) {
				mix += Integer.highestOneBit(salt) ^ salt ^ (Integer.lowestOneBit(this.seed) ^ mix);
				t += (mix + t) * 639;
			} else {
				salt += this.seed + mix;
			}

			int rotated = Integer.rotateLeft(mix, mix & 0x1f);
			salt = Integer.rotateRight(salt, salt & 0x1f) ^ rotated;
			// Precedence gives t - ((t | v) ^ (t & 0x384)).
			acc = t - ((t | v) ^ t & 0x384);

			// Sign bit cleared before % 5, so buckets are 0 to 4.
			int bucket = ((Integer.rotateLeft(acc, 21) + salt ^ mix) & 0x7fffffff) % 5;

			List<Integer> list = out.get(Integer.valueOf(bucket));
			if (list == null) {
				list = new ArrayList<Integer>();
				out.put(Integer.valueOf(bucket), list);
			}

			list.add(Integer.valueOf(v ^ salt));
		}

		return out;
	}

	// ============================================================
	// prefixMapEntries
	// ============================================================
	public Map<String, String> prefixMapEntries(Map<String, String> map, String pre) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 99915166;
		int salt = bits ^ 0x5f4959e;

		// Insertion-ordered output, empty for a null map.
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}

		String p = (pre == null) ? "" : pre;

		for (Map.Entry<String, String> e : map.entrySet()) {
			String keyStr = String.valueOf(e.getKey());
			int h = keyStr.hashCode();

			// (salt | salt) is salt, so the left term is salt with the 0x316 bits cleared, minus
			// mix * seed.
			mix = ((salt | salt) ^ salt & 0x316) - mix * this.seed;

			int k = 3;
			// Three rounds; each one picks an update for salt by comparing reverse(mix) ^ mix with
			// salt.
			do {
				if ((Integer.reverse(mix) ^ mix) <= salt) {
					salt = (salt + acc) * 145;
				} else {
					salt += acc >>> (this.seed & 0x1f);
				}
			} while (--k > 0);

			for (int j = 0; j < 2; j++) {
				// mix - mix is zero, so this tests whether acc is non-negative; acc does not
				// change in this loop, so both rounds take the same branch.
				if (mix - mix <= acc) {
					salt += Integer.reverseBytes(this.seed) ^ acc;
				} else {
					mix = mix & 0x10e ^ (this.seed | mix);
				}
			}

			// The key's hash enters the state here, after the loops, through acc.
			acc = ((acc | h) ^ acc & 0xbd) - (Integer.reverse(h) ^ mix);
			salt ^= this.seed * salt;

			// Built like rehashMapKeys: prefix, original key text and an unsigned hex suffix;
			// equal built keys let a later entry replace an earlier one.
			String key = p + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ mix ^ salt);

			out.put(key, String.valueOf(e.getValue()));
		}

		return out;
	}

	// ============================================================
	// splitChunks
	// ============================================================
	public String[] splitChunks(String s) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914432;
		int salt = reversed ^ 0x5f492c0;

		if (s == null) {
			s = "";
		}

		// At most the first 64 characters go into pieces; later characters are dropped, so joining
		// the pieces gives the first min(length, 64) characters in order.
		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);

			int t = acc ^ (mix >>> (salt & 0x1f) ^ acc << (c & 0x1f));
			// Sets mix to mix xor twice mix.
			mix ^= mix + mix;
			acc = (this.seed + mix) * 105 + t * salt;

			// Four rounds with k = 3, 2, 1, 0, where lowestOneBit(k) is 1, 2, 1, 0 and selects
			// between the two subtrahends.
			for (int k = 3; k >= 0; k--) {
				acc -= (Integer.lowestOneBit(k) ^ salt) <= salt ? (acc + salt) * 623 - ((mix | c) ^ mix & 0xa6)
						: (salt << (this.seed & 0x1f)) + (acc - acc);
			}

			for (int k = 0; k < 3; k++) {
				// acc ^ mix ^ acc cancels, so each round sets acc to mix ^ (acc << (seed & 0x1f)).
				acc ^= mix ^ acc ^ acc << (this.seed & 0x1f);
			}

			salt ^= mix + acc;

			cur.append(c);

			// The piece is closed after the current character when bit 1 of the mixed word is
			// clear, so every piece is non-empty and ends with the character just added.
			if (((Integer.rotateLeft(acc, 9) - salt ^ mix) & 2) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		// The unclosed tail becomes the last piece; an empty input gives an empty array.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}

		return out.toArray(new String[out.size()]);
	}

	// ============================================================
	// tallyStrings
	// ============================================================
	public Map<String, Integer> tallyStrings(String[] values) {
		int bits = Integer.bitCount(seed);
		int acc = 99914640;
		int salt = bits ^ 0x5f49390;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();

		for (int i = 0; i < n; i++) {
			String s = values[i];
			// A null string counts as hash 0; precedence gives acc ^= ((hash | acc) ^ (acc &
			// 0x2ce)).
			acc ^= ((s == null ? 0 : s.hashCode()) | acc) ^ acc & 0x2ce;

			int t = ((salt | salt) ^ salt & 0x2c7) - ((seed ^ salt) - (acc - salt));

			for (int k = 0; k < 2; k++) {
				// Shift binds before xor: (salt >> (seed & 0x1f)) ^ (t - acc).
				salt = salt >> (seed & 0x1f) ^ t - acc;
				t += acc + t ^ salt * acc;
			}

			// (salt - salt) is zero, so salt becomes acc << (t & 0x1f).
			salt = salt - salt ^ acc << (t & 0x1f);
			// Trimmed text plus a suffix from 0 to 1f, so one string read at two positions may
			// land under two keys.
			String key = (values[i] == null ? "" : values[i].trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 27) ^ t ^ salt) & 0x1f);

			Integer prev = map.get(key);
			// New keys start at 1; repeated keys add 1.
			int next = (prev == null) ? 1 : (prev.intValue() + 1);
			map.put(key, Integer.valueOf(next));
		}

		return map;
	}

	// ============================================================
	// indexOfMatch
	// ============================================================
	public int indexOfMatch(int[] values, int needle) {
		// The needle seeds mix, so the same array searched for two needles gives different words
		// to compare.
		int mix = seed ^ needle;
		int swapped = Integer.reverseBytes(mix);
		int acc = 99914963;
		int salt = swapped ^ 0x5f494d3;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		// Stays -1 when nothing matches or the array is null or empty.
		int found = -1;

		for (int i = 0; i < n; i++) {
			int v = values[i];

			// v enters only as the shift amount v & 0x1f, so values with the same low five bits
			// act alike.
			int t = acc - (Integer.rotateLeft(salt, mix & 0x1f) - (mix >>> (v & 0x1f)));

			for (int k = 1; k >= 0; k--) {
				// The left side is t with the 0x1e9 bits cleared; those bits exclude the sign bit,
				// so it is at least t only when none of them is set.
				if (((t | t) ^ t & 0x1e9) >= t) {
					t ^= mix + t;
				} else {
					mix ^= (Integer.lowestOneBit(seed) ^ mix) + (salt + k);
				}
			}

			acc = t + (Integer.reverse(seed) ^ mix);
			int u = mix - ((acc | mix) ^ acc & 0x2e1);
			mix = u ^ acc * u;

			if ((Integer.rotateLeft(acc, 11) ^ mix ^ salt) == needle) {
				// The loop does not stop on a hit, so the last matching index among the first 32
				// wins.
				found = i;
			}
		}

		return found;
	}

	// ============================================================
	// lastIndexOfMatch
	// ============================================================
	public int lastIndexOfMatch(int[] values, int needle) {
		// Starts from the bit count of seed ^ needle, so needles with the same count start alike.
		int mix = seed ^ needle;
		int bits = Integer.bitCount(mix);
		int acc = 99914530;
		int salt = bits ^ 0x5f49322;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;

		for (int i = 0; i < n; i++) {
			int v = values[i];

			int t = mix ^ (salt + mix) * 447;
			acc ^= Integer.reverse(seed) ^ t;
			int u = t - ((acc | salt) ^ acc & 0x27a);
			salt -= (u ^ v) + (Integer.lowestOneBit(u) ^ acc);
			mix = salt * acc + Integer.rotateLeft(salt, u & 0x1f);

			// Subtraction binds before the mask: (mix - v) & 3 selects one of four updates.
			int sel = mix - v & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						salt -= ((salt | acc) ^ salt & 0x366) + (mix + mix);
					} else {
						mix = (Integer.lowestOneBit(mix) ^ mix) - (salt ^ acc);
					}
				} else {
					mix = (seed | salt) ^ salt & 0x142;
				}
			} else {
				acc = Integer.rotateRight(salt, mix & 0x1f) + (seed + mix) * 683 ^ acc;
			}

			// Compares rotateLeft(acc, 9) - salt, xored with mix, against the needle and keeps the
			// last index that matches; -1 means no match.
			if ((Integer.rotateLeft(acc, 9) - salt ^ mix) == needle) {
				found = i;
			}
		}

		return found;
	}

	// ============================================================
	// mixInt
	// ============================================================
	public int mixInt(int value) {
		// A new HashMixer instance supplies the base value on each call; the rest of this method
		// mixes that value with the seed.
		int mixed = new HashMixer().mixInt(value);
		int a = seed ^ mixed;
		int b = Integer.bitCount(a) ^ 0x5f49459;

		int t;
		// The branch depends on (seed ^ mixed) - mixed compared, as signed ints, with the
		// constant.
		if (a - mixed >= 99914841) {
			// Precedence gives 0x5f49459 ^ (b * a - a * a).
			int u = 0x5f49459 ^ b * a - a * a;
			t = u ^ (a + u) * 147 + Integer.rotateLeft(u, b & 0x1f);
		} else {
			int rotated = Integer.rotateLeft(a, a & 0x1f);
			t = (0x5f49459 ^ seed) + rotated;
		}

		int w = t + (t + mixed);
		// (a ^ a) is zero, so z is b minus the xor term minus reverse(seed) ^ a.
		int z = b - (mixed + a ^ Integer.rotateRight(a, mixed & 0x1f)) - ((a ^ a) + (Integer.reverse(seed) ^ a));

		return Integer.rotateLeft(w, 18) ^ a ^ z;
	}

	// ============================================================
	// scrambleBytes
	// ============================================================
	public byte[] scrambleBytes(byte[] in, int salt) {
		// The caller's salt and the seed together set the start word.
		int mix = salt ^ this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 99915094;
		int b = swapped ^ 0x5f49556;

		// The output is as long as the first 32 input bytes, or empty for null.
		final int n = (in == null) ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte v = in[i];

			// Three rounds alternate between acc and mix, reading seed afresh each round.
			for (int k = 0; k < 3; k++) {
				acc ^= b - mix;
				int current = this.seed;
				mix = mix - current ^ acc >>> (current & 0x1f);
			}

			// b - (b - mix) is mix in wrapping arithmetic, so t starts as mix.
			int t = b - (b - mix);
			for (int k = 0; k < 2; k++) {
				t ^= Integer.rotateLeft(acc, t & 0x1f);
			}

			int u = t * acc;
			// u ^ (u ^ mix) cancels u, so b becomes mix.
			b = u ^ (u ^ mix);
			mix = (b >>> (mix & 0x1f)) - ((acc | b) ^ acc & 0x34f);

			// The cast keeps only the low eight bits of the mixed word.
			out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ mix ^ b);
		}

		return out;
	}

	// ============================================================
	// encodeAscii
	// ============================================================
	public String encodeAscii(String s) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 99914927;
		int salt = swapped ^ 0x5f494af;

		if (s == null) {
			s = "";
		}

		// At most 64 characters, read from last to first, and one output character per input
		// character.
		int limit = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);

			int current = this.seed;
			// The character enters here only, through t.
			int t = acc - (mix + current) * 983 + c;
			int u = t ^ (current + t) * 903;

			int k = 3;
			// u and salt do not change inside the loop, so all three rounds give mix the same
			// value.
			do {
				mix = (Integer.reverseBytes(u) ^ salt) - ((salt | u) ^ salt & 0x9d);
			} while (--k > 0);

			acc = salt * u + (mix + mix) * 449 + u;

			// Six bits, 0 to 63, shifted by 32 give ASCII 32 to 95, space through underscore; o =
			// 33 gives 'A'.
			int o = (Integer.rotateLeft(acc, 21) ^ mix ^ salt) & 0x3f;
			sb.append((char) (o + 32));
		}

		return sb.toString();
	}

	// ============================================================
	// splitEvenMarks
	// ============================================================
	public List<String> splitEvenMarks(String s) {
		int mix = this.seed;
		Integer.reverse(mix);

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);

			// mix is never reassigned in this loop and stays equal to seed, so each cut depends
			// only on the current character and the seed: for a given seed a character always cuts
			// or never does.
			int t = mix - c;
			int u = t + ((mix ^ t) + mix);
			int w = u + (u ^ c ^ u * mix) ^ (mix ^ u) - c;
			// w ^ w is zero, so y equals w.
			int y = w ^ (w ^ w);
			int z = Integer.rotateRight(y, this.seed & 0x1f) + (mix >> (c & 0x1f));

			cur.append(c);

			// Closes the piece when bit 0 of the mixed word is clear; the tail is added after the
			// loop.
			if (((Integer.rotateLeft(y, 3) ^ mix ^ z) & 1) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) {
			parts.add(cur.toString());
		}

		return parts;
	}

	// ============================================================
	// splitByOddMark
	// ============================================================
	public List<String> splitByOddMark(String s) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 99915231;
		int salt = bits ^ 0x5f495df;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);

			// Each step starts from the salt left by the previous character.
			int t = salt ^ salt * salt;
			// (t ^ t) is zero and acc ^ (highestOneBit(acc) ^ acc) cancels, so acc becomes just
			// its highest set bit, or 0 when acc is 0.
			acc ^= (Integer.highestOneBit(acc) ^ acc) + (t ^ t);
			int u = mix + (t + mix) + (Integer.reverseBytes(t) ^ acc);
			if (u - t <= t) {
				acc = Integer.rotateLeft(acc, t & 0x1f) ^ Integer.rotateLeft(acc, u & 0x1f);
				mix = u - ((u | acc) ^ u & 0x349);
			} else {
				mix = u - ((Integer.reverseBytes(acc) ^ acc) + Integer.rotateLeft(t, this.seed & 0x1f));
			}

			int k = 3;
			// Three rounds; c enters mix here and salt is rebuilt from acc, seed and mix each
			// round.
			do {
				mix ^= Integer.reverse(acc) ^ acc ^ (acc + c) * 935;
				salt = this.seed * acc + (acc - mix);
			} while (--k > 0);

			cur.append(c);

			// Piece boundary on bit 0 of rotateLeft(acc, 29) - salt ^ mix.
			if (((Integer.rotateLeft(acc, 29) - salt ^ mix) & 1) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) {
			parts.add(cur.toString());
		}

		return parts;
	}

	// ============================================================
	// histogramChars
	// ============================================================
	public int[] histogramChars(String s) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99915189;
		int salt = reversed ^ 0x5f495b5;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		// Seven slots, filled by weight rather than by character code.
		int[] hist = new int[7];

		for (int i = 0; i < limit; i++) {
			// Characters are read from last to first among the first 64.
			char c = s.charAt(limit - 1 - i);

			int current = this.seed;
			int t = acc + ((mix >>> (salt & 0x1f)) - (salt + current));
			salt += t * mix;
			mix ^= (t + mix) * 113 ^ (mix + current) * 689;

			// Precedence gives ((salt | c) ^ (salt & 0x61)) & 3, so the character picks one of
			// four updates.
			int sel = ((salt | c) ^ salt & 0x61) & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						mix ^= Integer.reverseBytes(current) ^ t;
					} else {
						salt = salt + c ^ ((mix | current) ^ mix & 0x16f);
					}
				} else {
					t += salt * c;
				}
			} else {
				salt -= (mix ^ salt) + (salt + salt) * 147;
			}

			// Both derived words are byte-reversed and folded into salt in the loop below.
			int[] pair = { c + salt, mix - t };
			for (int k = 0; k < 2; k++) {
				salt += Integer.reverseBytes(pair[k]) ^ mix;
			}

			acc = t + Integer.rotateLeft(mix, mix & 0x1f);

			// Sign bit cleared before % 7, so the slot is 0 to 6; the weight (salt & 3) + 1 is 1
			// to 4, so the slots add up to between 1 and 4 times the characters read. A salt
			// ending in binary 10 adds 3.
			hist[((Integer.rotateLeft(acc, 20) + salt ^ mix) & 0x7fffffff) % 7] += (salt & 3) + 1;
		}

		return hist;
	}

	// ============================================================
	// mixInts
	// ============================================================
	public int[] mixInts(int[] values) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 99914791;
		int salt = swapped ^ 0x5f49427;

		// At most 32 outputs, zero length for null.
		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];

			// Precedence gives (acc - rotateRight(acc, mix & 0x1f)) ^ ((seed + mix) * 909).
			acc = acc - Integer.rotateRight(acc, mix & 0x1f) ^ (this.seed + mix) * 909;
			for (int k = 0; k < 3; k++) {
				// Three rounds of (acc + salt) * 563 with salt unchanged.
				acc = (acc + salt) * 563;
			}

			int current = this.seed;
			salt -= (salt + current) * 669;
			int diff = salt - mix;
			// Taken only when salt - mix equals the input exactly; otherwise the difference is
			// folded back into salt.
			if (diff == v) {
				mix -= (mix + acc) * 625 ^ salt << (salt & 0x1f);
				acc += mix - v ^ current * acc;
			} else {
				salt -= (acc >>> (salt & 0x1f)) - diff;
			}

			out[i] = Integer.rotateLeft(acc, 5) ^ mix ^ salt;
		}

		return out;
	}

	// ============================================================
	// sortHashedInts
	// ============================================================
	public int[] sortHashedInts(int[] values, boolean descending) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 99915049;
		int salt = bits ^ 0x5f49529;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];

			int t = acc + ((salt | acc) ^ salt & 0x266);
			acc = t - (t ^ v ^ (salt + salt) * 111);
			int current = this.seed;
			mix ^= (salt + current) * 287;

			// sel is the low two bits of 2 * acc and picks how acc, mix or salt changes.
			int sel = acc + acc & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						if (sel != 3) {
							acc += salt - salt;
						} else {
							salt = salt * mix ^ Integer.rotateRight(mix, mix & 0x1f);
						}
					} else {
						mix = salt ^ current;
					}
				} else {
					mix = mix & 0x3cc ^ (mix | mix) ^ (salt + mix) * 459;
				}
			} else {
				acc = acc ^ Integer.bitCount(salt) ^ (mix ^ v);
			}

			// The mixed word is what gets sorted, not the input.
			out[i] = Integer.rotateLeft(acc, 28) - salt ^ mix;
		}

		// insertion sort
		for (int i = 1; i < n; i++) {
			int value = out[i];
			int j;
			// Strict comparison shifts only larger elements right for ascending order, or smaller
			// ones for descending, so equal values keep their order; [3, 1, 2] ascending gives [1,
			// 2, 3].
			for (j = i - 1; j >= 0 && (descending ? out[j] < value : out[j] > value); j--) {
				out[j + 1] = out[j];
			}
			out[j + 1] = value;
		}

		return out;
	}

	// ============================================================
	// scaleDoubles
	// ============================================================
	public double[] scaleDoubles(double[] values) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 99915164;
		int salt = bits ^ 0x5f4959c;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			// Keeps only the low 32 bits of the IEEE pattern, so 1.0 and 2.0, whose low halves are
			// zero, give the same lowBits.
			int lowBits = (int) Double.doubleToLongBits(values[i]);
			int t = salt + lowBits;

			int k = 2;
			do {
				mix = mix + ((mix + acc) * 143 ^ (Integer.reverseBytes(acc) ^ acc)) ^ acc >>> (this.seed & 0x1f);
			} while (--k > 0);

			mix ^= Integer.lowestOneBit(acc) ^ mix ^ ((t | mix) ^ t & 0x1b8);
			acc -= Integer.rotateLeft(acc, t & 0x1f) + this.seed * t;
			salt = t - (mix - t);

			// The branch compares highestOneBit(lowBits) ^ salt with lowBits as signed ints.
			if ((Integer.highestOneBit(lowBits) ^ salt) <= lowBits) {
				Integer.rotateRight(acc, salt & 0x1f);
				salt = this.seed + mix;
			} else {
				mix -= mix >> (mix & 0x1f) ^ ((mix | mix) ^ mix & 0x20b);
			}

			// The factor is 1 to 128, divided by |salt| + 1: salt = 1 with the full mask gives 128
			// / 2 = 64. Taking abs as a double avoids the overflow of Math.abs(Integer.MIN_VALUE).
			// Zero, NaN and infinities keep their kind, since the factor and divisor are positive
			// and finite.
			out[i] = values[i] * (((Integer.rotateLeft(acc, 11) ^ mix ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
		}

		return out;
	}

	// ============================================================
	// foldLongs
	// ============================================================
	public long foldLongs(long[] values) {
		int mix = this.seed;
		int acc = Integer.reverseBytes(mix) ^ 0x5f4950a;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long v = values[i];

			// Each long is folded to an int as high half xor low half before it is subtracted from
			// acc.
			acc -= (mix >> (mix & 0x1f)) ^ (int) (v ^ (v >>> 32));
			Integer.bitCount(mix);
			Integer.lowestOneBit(this.seed);

			int k = 3;
			int t;
			// Only the last round, with k = 1, sets t, and t uses only the seed and constants, so
			// mix is the same after every element.
			do {
				t = this.seed + 99915018 + ((0x5f4950a | k) ^ 0xa);
			} while (--k > 0);

			mix = t << 10;
		}

		// The low half is a fixed constant; the inputs reach only the high half, through acc.
		return (long) (Integer.rotateLeft(99915018, 2) - acc ^ mix) << 32 ^ 99915018 & 0xffffffffL;
	}

	// ============================================================
	// mixGcd
	// ============================================================
	public long mixGcd(int first, int second) {
		int mix = first ^ second ^ seed;
		int salt = Integer.bitCount(mix) ^ 0x5f4951f;
		// The inputs reach t only through mix, as first ^ second ^ seed.
		int t = mix - ((99915039 >>> (mix & 0x1f)) + 99915039 * salt);
		int u = t >>> (t & 0x1f);
		int w = salt - ((u | u) ^ u & 0x3a4 ^ (Integer.highestOneBit(salt) ^ t));

		// Two rounds; each either rewrites w from first or resets t from seed and u.
		for (int k = 0; k < 2; k++) {
			if (w + u < 23) {
				w ^= ((w | first) ^ w & 0x25b) - w * first;
			} else {
				t = seed ^ u;
			}
		}

		// Euclid's algorithm on the offset magnitudes of both inputs
		long x = Math.abs((long) first) + (t & 0xff) + 1L;
		// Each side gets 1 to 256 added, so both start at 1 or more; taking abs on longs covers
		// Integer.MIN_VALUE, giving 2147483648.
		long y = Math.abs((long) second) + (u & 0xff) + 1L;
		// Euclid by remainder: x = 12, y = 18 goes to (18, 12), then (12, 6), then (6, 0), and
		// previous = 6 is the divisor returned. y shrinks every pass, so the loop ends.
		while (true) {
			long previous = x;
			x = y;
			if (x == 0L) {
				// The int term is sign-extended before the xor, so a negative value sets the high
				// 32 bits of the result.
				return previous ^ (t ^ Integer.rotateLeft(u, 13) + w);
			}
			y = previous % x;
		}
	}

	// ============================================================
	// splitSegments
	// ============================================================
	public String[] splitSegments(String s) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914365;
		int salt = reversed ^ 0x5f4927d;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);

			Integer.bitCount(salt);
			// acc does not change in this loop, so three xors with reverse(acc) equal one.
			for (int k = 0; k < 3; k++) {
				salt ^= Integer.reverse(acc);
			}

			int t = salt + Integer.rotateLeft(mix, salt & 0x1f) - (this.seed ^ acc);
			// Precedence gives t ^ (t - c).
			salt = t ^ t - c;
			acc = acc ^ acc * mix ^ salt - c;

			cur.append(c);

			// Mask 5 tests bits 0 and 2; the piece is closed only when both are clear.
			if (((Integer.rotateLeft(acc, 19) + salt ^ mix) & 5) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) {
			out.add(cur.toString());
		}

		return out.toArray(new String[out.size()]);
	}

	// ============================================================
	// splitReversed
	// ============================================================
	public String[] splitReversed(String s) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 99914629;
		int salt = reversed ^ 0x5f49385;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			// Read from last to first, so each piece holds characters in reverse and joining the
			// pieces gives the reversed prefix: "abc" becomes "cba".
			char c = s.charAt(limit - 1 - i);

			int t = acc + mix * acc;
			acc = t - (((this.seed | mix) ^ mix & 0x39f) + (salt - t));
			Integer.highestOneBit(c);

			// Both rounds recompute bits from the current mix, which does not change in the loop.
			for (int k = 0; k < 2; k++) {
				int bits = Integer.bitCount(this.seed) ^ mix;
				salt = (salt ^ Integer.bitCount(this.seed)) + bits;
			}

			int u = salt ^ Integer.rotateLeft(acc, this.seed & 0x1f);
			// A signed comparison with the character picks between rewriting both salt and mix or
			// salt alone.
			if ((this.seed ^ u) <= c) {
				salt = mix * acc ^ ((acc | acc) ^ acc & 0x3de);
				mix = acc - c;
			} else {
				salt = u + c ^ (Integer.bitCount(acc) ^ u);
			}

			cur.append(c);

			// Mask 6 tests bits 1 and 2; both must be clear to close a piece.
			if (((Integer.rotateLeft(acc, 29) + salt ^ mix) & 6) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) {
			out.add(cur.toString());
		}

		return out.toArray(new String[out.size()]);
	}

	// ============================================================
	// suffixMapKeys
	// ============================================================
	public Map<String, String> suffixMapKeys(Map<String, String> map, String pre) {
		int mix = this.seed;
		int acc = Integer.bitCount(mix) ^ 0x5f492e2;

		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null) {
			return out;
		}

		String p = (pre == null) ? "" : pre;

		for (Map.Entry<String, String> e : map.entrySet()) {
			// The key's text goes only into the built key, so the suffix sequence depends only on
			// the seed and the entry's position.
			String keyStr = String.valueOf(e.getKey());

			// acc is reset to seed + 99914466 in every round, so after the loop it holds that
			// value whatever came before, while mix still carries over from earlier entries.
			for (int k = 0; k < 4; k++) {
				mix = 99914466 - mix ^ (acc + mix) * 799;
				acc = this.seed + 99914466;
			}

			int t = acc + ((mix | acc) ^ mix & 0x18d);
			mix = (mix + t) * 959 + this.seed * t;
			int u = t - 99914466;
			acc = t - (u + u);

			// Prefix, original key text and an unsigned hex suffix, as in rehashMapKeys.
			String key = p + keyStr + Integer.toHexString(Integer.rotateLeft(99914466, 4) - acc ^ mix);

			out.put(key, String.valueOf(e.getValue()));
		}

		return out;
	}

	// ============================================================
	// tallyChars
	// ============================================================
	public int[] tallyChars(String s) {
		int bits = Integer.bitCount(seed);
		int acc = 99915204;
		int salt = bits ^ 0x5f495c4;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		// Fifteen weighted slots.
		int[] hist = new int[15];

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);

			// Arithmetic right shift by the low five bits of the character.
			salt += salt >> (c & 0x1f);
			int t = acc >> (salt & 0x1f);
			int u = acc - (t ^ acc);

			// Two rounds, k = 1 then 0, so w is shifted left by 1 and then by 0.
			for (int k = 1; k >= 0; k--) {
				int w = u - t - Integer.rotateRight(t, salt & 0x1f);
				salt = w - (seed + w - (w << (k & 0x1f)));
			}

			int y = t + ((salt << (u & 0x1f)) - (t ^ t));
			// Compares salt ^ c with c as signed ints to pick which of u, salt or y changes.
			if ((salt ^ c) < c) {
				u ^= y - seed;
				salt += salt - y - (salt - c);
			} else {
				y += ((u | salt) ^ u & 0x222) - (u >> (y & 0x1f));
			}

			acc = u + (y + salt + Integer.rotateLeft(u, salt & 0x1f));

			// Slot 0 to 14 after clearing the sign bit, with a weight of 1 to 4 as in
			// histogramChars.
			hist[((Integer.rotateLeft(acc, 24) + salt ^ y) & 0x7fffffff) % 15] += (salt & 3) + 1;
		}

		return hist;
	}

	// ============================================================
	// splitReversedList
	// ============================================================
	public List<String> splitReversedList(String s) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 99915121;
		int salt = bits ^ 0x5f49571;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);

			// Four rounds, each folding salt, mix and mix * acc into acc.
			for (int k = 0; k < 4; k++) {
				acc ^= salt ^ mix ^ mix * acc;
			}

			salt -= mix ^ acc ^ ((this.seed | acc) ^ acc & 0x360);
			// Compared as signed ints, so any negative mix takes the first branch.
			if ((Integer.bitCount(mix) ^ mix) <= 27) {
				// Arithmetic shift of salt by the character's low five bits.
				salt >>= c & 0x1f;
				acc = mix << (this.seed & 0x1f);
			} else {
				mix ^= (this.seed + acc) * 417;
			}

			acc = acc - ((mix ^ salt) - (salt << (salt & 0x1f))) - mix * salt;

			cur.append(c);

			// Mask 5 tests bits 0 and 2; the pieces hold reversed text, as in splitReversed.
			if (((Integer.rotateLeft(acc, 2) ^ mix ^ salt) & 5) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) {
			parts.add(cur.toString());
		}

		return parts;
	}

	// ============================================================
	// sortScrambledInts
	// ============================================================
	public int[] sortScrambledInts(int[] values, boolean descending) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 99914795;
		int salt = swapped ^ 0x5f4942b;

		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];

			// The low two bits of acc ^ salt pick one of three updates; only case 0 uses v.
			int sel = (acc ^ salt) & 3;
			if (sel != 0) {
				if (sel != 1) {
					salt += Integer.rotateRight(salt, acc & 0x1f) ^ salt << (this.seed & 0x1f);
				} else {
					salt ^= (acc | mix) ^ acc & 0x248;
				}
			} else {
				acc ^= (acc << (salt & 0x1f)) + acc * v;
			}

			Integer.rotateRight(mix, salt & 0x1f);
			for (int k = 0; k < 3; k++) {
				// (salt - salt) is zero, so each round adds rotateRight(mix, acc & 0x1f) to salt.
				salt += salt - salt ^ Integer.rotateRight(mix, acc & 0x1f);
			}

			int shift = v & 0x1f;
			salt += mix * v - Integer.rotateLeft(acc, shift);
			int current = this.seed;
			int t = (mix + current) * 101;
			int u = t ^ acc + t + (acc ^ acc);
			int w = u - (u - salt + (acc - current));
			mix = w - (Integer.rotateLeft(salt, current & 0x1f) + Integer.rotateRight(w, shift));

			// The word sorted below; the caller gets these words, not the inputs.
			out[i] = Integer.rotateLeft(acc, 25) - salt ^ mix;
		}

		// insertion sort
		for (int i = 1; i < n; i++) {
			int value = out[i];
			int j;
			// Same stable insertion sort as sortHashedInts: strict comparisons keep equal values
			// in order.
			for (j = i - 1; j >= 0 && (descending ? out[j] < value : out[j] > value); j--) {
				out[j + 1] = out[j];
			}
			out[j + 1] = value;
		}

		return out;
	}

	// ============================================================
	// countChars
	// ============================================================
	public int[] countChars(String s) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 99914317;
		int salt = swapped ^ 0x5f4924d;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		// Fourteen weighted slots.
		int[] hist = new int[14];

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);

			int t = acc ^ (Integer.bitCount(c) ^ acc) - acc * c;
			salt ^= mix * mix;
			// The left side is mix with the 0x1c0 bits cleared, which is below mix exactly when
			// any of those bits is set.
			if (((mix | mix) ^ mix & 0x1c0) < mix) {
				int current = this.seed;
				int u = salt - (((salt | current) ^ salt & 0x75) - (t >> (salt & 0x1f)));
				salt = u - current * u;
			} else {
				mix = t - mix;
			}

			mix -= Integer.highestOneBit(t) ^ t;

			for (int k = 0; k < 3; k++) {
				// Three rounds; each compares salt * mix with mix and changes either salt or t.
				if (salt * mix < mix) {
					salt -= t * c;
				} else {
					t ^= mix ^ salt;
				}
			}

			acc = t + (t >> (c & 0x1f));

			// Slot 0 to 13 after clearing the sign bit, with a weight of 1 to 4.
			hist[((Integer.rotateLeft(acc, 22) ^ mix ^ salt) & 0x7fffffff) % 14] += (salt & 3) + 1;
		}

		return hist;
	}

	// ============================================================
	// hashStringKeyed
	// ============================================================
	public int hashStringKeyed(String s, int key) {
		// The key and seed start mix, so the same string under different keys gives different
		// results.
		int mix = key ^ seed;
		int reversed = Integer.reverse(mix);
		int acc = 99915033;
		int salt = reversed ^ 0x5f49519;

		if (s == null) {
			s = "";
		}

		// Reads the first 64 characters forward, unlike hashStringSeeded, which reads backward.
		int limit = Math.min(s.length(), 64);

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);

			salt ^= acc - salt;
			// Addition binds before xor: mix ^ ((seed ^ salt) + (acc ^ (acc & 0x2dc))) ^ (((acc |
			// salt) ^ (acc & 0x199)) + (acc + salt)).
			mix = mix ^ (seed ^ salt) + ((acc | acc) ^ acc & 0x2dc) ^ ((acc | salt) ^ acc & 0x199) + (acc + salt);
			int shift = c & 0x1f;
			// The character sets how far acc is rotated.
			acc = Integer.rotateRight(acc, shift);

			// Compares salt with its lowest set bit cleared against mix to pick between changing
			// acc and changing salt.
			if ((Integer.lowestOneBit(salt) ^ salt) != mix) {
				int t = acc + (mix >> shift);
				acc = t ^ (c ^ t ^ (t ^ mix));
			} else {
				salt ^= (acc | acc) ^ acc & 0x2b2;
			}
		}

		return Integer.rotateLeft(acc, 19) - salt ^ mix;
	}

	// ============================================================
	// histogramCharsForward
	// ============================================================
	public int[] histogramCharsForward(String s) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 99914387;
		int salt = bits ^ 0x5f49293;

		if (s == null) {
			s = "";
		}

		int limit = Math.min(s.length(), 64);
		// Seven weighted slots, filled in forward character order.
		int[] hist = new int[7];

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);

			for (int k = 0; k < 3; k++) {
				// Three rounds; when salt * mix is not below k, salt becomes 2 * salt + k.
				if (salt * mix < k) {
					acc ^= (Integer.highestOneBit(c) ^ mix) - (mix + salt);
				} else {
					salt += salt + k;
				}
			}

			int t = acc * salt - Integer.rotateRight(acc, c & 0x1f);
			int shift = t & 0x1f;
			acc = acc * t ^ t << shift;

			// The low two bits of salt + t pick one of four updates.
			int sel = salt + t & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel == 2) {
						acc += ((salt | acc) ^ salt & 0x1f1) + Integer.rotateRight(salt, shift);
					} else {
						t += acc ^ salt;
					}
				} else {
					t += (this.seed | acc) ^ acc & 0x11b ^ (acc + salt) * 365;
				}
			} else {
				t += acc + acc - ((salt | acc) ^ salt & 0x18e);
			}

			// (t - t) is zero, so u is salt >>> (t & 0x1f).
			int u = t - t ^ salt >>> (t & 0x1f);
			int w = (salt + salt) * 543;
			salt = salt ^ Integer.lowestOneBit(this.seed) ^ w;
			mix = u ^ (this.seed ^ u ^ (u + salt) * 105);

			// Slot 0 to 6 after clearing the sign bit, with a weight of 1 to 4 per character.
			hist[((Integer.rotateLeft(acc, 13) ^ mix ^ salt) & 0x7fffffff) % 7] += (salt & 3) + 1;
		}

		return hist;
	}
}
