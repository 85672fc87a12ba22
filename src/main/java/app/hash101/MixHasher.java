/*
 * Turns int arrays, byte arrays, doubles, strings, matrices, string arrays and string maps into
 * derived values by repeated integer mixing: running 64-bit hashes, sorted or bucketed hash lists,
 * weighted histograms, scrambled byte copies, printable encodings, text splits, GCD-based values
 * and rewritten map keys. Each method starts its own local state from the public seed field and
 * fixed constants, then folds its input in one element at a time, so an element's result depends
 * on the elements before it. Inputs are capped at 32 elements, 64 characters or 16 by 16 cells,
 * and null arrays, strings and maps count as empty. No method writes an instance field, so calls
 * can run in any order, but changing seed changes every later result.
 */
package app.hash101;

import app.hash43.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {
	/**
	 * Read at the start of every method and again inside most mixing steps, so a new value takes
	 * effect on the next call; shift and rotate distances use only its low five bits, 25 for the
	 * initial 97273.
	 */
	public int seed = 97273;
	public final long baseKey;

	public MixHasher() {
		baseKey = 2325189L;
	}

	/**
	 * Returns one long per element, at most 32, as a running total: acc is reduced by a fresh
	 * 64-bit word on each step, so out[i] depends on values[0] through values[i] and on seed. A
	 * 40-element input yields 32 entries, and null or empty input yields an empty array.
	 */
	public long[] hashLongs(int[] values) {
		int accumulator = seed;
		int state = 2325506;
		int mix = Integer.bitCount(accumulator) ^ 0x237C02;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[limit];
		long acc = 0L;
		int index = 0;
		while (index < limit) {
			int current = values[index];
			// The element enters the state only here; the two inner loops after it stir mix, state
			// and accumulator without reading current again.
			mix += Integer.rotateLeft(mix, seed & 31) ^ current;
			for (int j = 4; j > 0; j--) {
				if ((Integer.lowestOneBit(j) ^ mix) > accumulator) {
					state -= Integer.reverseBytes(seed) ^ mix ^ (mix + mix) * 243;
				} else {
					mix -= Integer.lowestOneBit(accumulator) ^ accumulator ^ Integer.rotateRight(mix, state & 31);
				}
			}
			for (int j = 0; j < 2; j++) {
				mix += mix + state - (state >>> (mix & 31));
				accumulator ^= Integer.highestOneBit(accumulator);
			}
			accumulator -= mix - accumulator;
			state ^= seed ^ state;
			// Precedence makes this acc -= ((long) high << 32) ^ (state & 0xFFFFFFFFL); masking
			// the low word as unsigned stops a negative state from sign-extending into the high 32
			// bits.
			acc -= (long) (Integer.rotateLeft(state, 16) ^ accumulator ^ mix) << 32 ^ state & 0xFFFFFFFFL;
			out[index] = acc;
			index = index + 1;
		}
		return out;
	}

	/**
	 * Derives one int per element, at most 32, from a chain seeded by seed, then sorts the derived
	 * values, not the inputs, with insertion sort: ascending when reverse is false, descending
	 * when true. The caller's array is only read.
	 */
	public int[] sortedHashes(int[] values, boolean reverse) {
		int count = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		int s = seed;
		int hash = Integer.bitCount(s) ^ 0x237D50;
		int[] hashes = new int[count];
		for (int i = 0; i < count; i++) {
			int v = values[i];
			// hash still holds the previous element's result, so reordering the input changes
			// every later derived value.
			int mixed = hash + (hash - v);
			for (int j = 2; j > 0; j--) {
				if (2325840 >>> (j & 31) != mixed)
					mixed ^= 2325840 - s;
				else
					mixed += s + 2325840 ^ (Integer.reverse(seed) ^ mixed);
			}
			hash = mixed - 2102394880;
			s = s ^ s + s - (v + s) ^ (Integer.highestOneBit(seed) ^ hash);
			hashes[i] = Integer.rotateLeft(2325840, 22) + hash ^ s;
		}
		// insertion sort by hash value
		for (int i = 1; i < count; i++) {
			int key = hashes[i];
			int j = i - 1;
			while (j >= 0) {
				int cmp = hashes[j];
				// Strict comparisons leave equal hashes in their original order, so the sort is
				// stable. Example with reverse false: [5, 3, 8] inserts 3 by shifting 5 right
				// once, giving [3, 5, 8], and 8 stops at once since 5 > 8 is false.
				boolean shouldMove = reverse ? (cmp < key) : (cmp > key);
				if (!shouldMove)
					break;
				hashes[j + 1] = hashes[j];
				j--;
			}
			// j ends one below the insertion point, either -1 or the index of the first element
			// that must stay left of key.
			hashes[j + 1] = key;
		}
		return hashes;
	}

	/**
	 * Each entry is the wrapping long sum of one 64-bit word per element, so res[i] holds the
	 * first i+1 words added together; at most 32 entries are produced.
	 */
	public long[] checksumLongs(int[] values) {
		int n = values == null ? 0 : Math.min(values.length, 32);
		int salt = seed;
		int acc = 2325862;
		int mix = Integer.reverseBytes(salt) ^ 0x237D66;
		long out = 0L;
		long[] res = new long[n];
		for (int idx = 0; idx < n; idx++) {
			int x = values[idx];
			for (int t = 4; t > 0; t--) {
				int step = (acc + mix) * 901;
				acc = step ^ (Integer.rotateLeft(step, seed & 31) ^ Integer.rotateRight(mix, salt & 31));
			}
			Integer.reverseBytes(seed);
			// Precedence reads this as (seed | mix) ^ (mix & 0x12A) ^ x; the element enters the
			// state only through this assignment.
			acc = (seed | mix) ^ mix & 0x12A ^ x;
			salt -= Integer.rotateLeft(salt, salt & 31);
			for (int t = 0; t < 2; t++) {
				salt -= (acc + salt) * 165;
				mix ^= mix >>> (t & 31);
			}
			// High word is (rotateLeft(acc, 22) + mix) ^ salt, since + binds tighter than ^; the
			// low word is acc as unsigned, so a negative acc does not disturb the high half.
			out += (long) (Integer.rotateLeft(acc, 22) + mix ^ salt) << 32 ^ acc & 0xFFFFFFFFL;
			res[idx] = out;
		}
		return res;
	}

	/**
	 * Spreads up to 32 values over buckets keyed 0 to 5 and stores each value XORed with the
	 * running acc, not the raw value. The TreeMap returns buckets in ascending key order and holds
	 * only keys that received a value, so empty buckets are absent.
	 */
	public Map<Integer, List<Integer>> bucketByHash(int[] values) {
		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		int idx = 0;
		int key = seed;
		int acc = Integer.reverse(key) ^ 0x237B5A;

		while (idx < n) {
			// The array is walked from its end: for {10, 20, 30} the loop reads 30, then 20, then
			// 10, and each list keeps that order.
			int value = values[n - 1 - idx];

			// Shift binds tighter than &, so the constant is shifted right by acc's low five bits
			// and then masked with 3, giving a case from 0 to 3.
			switch (2325338 >> (acc & 31) & 3) {
				case 0:
					key -= key;
					break;
				case 1:
					break;
				case 2:
					key -= (0x237B5A ^ acc) - (key >>> 26);
					break;
				case 3:
					acc ^= 2325338 >>> (value & 31) ^ 2325338 + key;
					break;
				default:
					acc += key - key ^ 2325338 >>> (seed & 31);
					break;
			}
			key = key + (2325338 + key) * 287 - ((0x237B5A | acc) ^ 0x14A);
			int mixed = acc - (seed ^ key ^ key * acc);
			acc = mixed - Integer.rotateRight(mixed, key & 31);

			// Clearing the sign bit before % keeps h from 0 to 5; a negative int would otherwise
			// give a negative remainder and a key outside that range.
			int h = ((Integer.rotateLeft(2325338, 15) ^ key ^ acc) & 0x7FFFFFFF) % 6;
			// Each list is created on first use, so a key exists only once a value lands in it.
			if (!buckets.containsKey(h)) {
				buckets.put(h, new ArrayList<Integer>());
			}
			buckets.get(h).add(value ^ acc);
			idx++;
		}
		return buckets;
	}

	/**
	 * Takes the greatest common divisor of two positive longs built from a and b, then XORs it
	 * with a word mixed from a, b and seed. Each operand gets the low byte of a mixed value plus
	 * one added, so both are at least 1 and Euclid's loop always ends.
	 */
	public long combineGcd(int a, int b) {
		int acc = a ^ b ^ seed;
		int x = Integer.reverse(acc) ^ 0x237D81;
		int mini = 0x237D81 ^ ((seed + 2325889) * 611 ^ x - seed);
		for (int i = 0; i < 3; i++) {
			x += Integer.bitCount(x) ^ acc ^ ((x | acc) ^ x & 0x91);
		}
		int product = (acc + a) * 711 ^ acc * acc;
		int offset;
		// product - product is zero, so the first branch runs whenever product is non-zero and the
		// second only when product is 0.
		if (product - product != product) {
			offset = product - Integer.rotateRight(product, mini & 31);
			mini ^= offset * acc;
		} else {
			offset = (product ^ a) - (Integer.reverse(seed) ^ acc);
		}
		int tail = mini + (mini - a);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive, 2147483648, instead
		// of wrapping back to a negative int.
		long A = Math.abs((long) a) + (acc & 0xFF) + 1L;
		// The ternary parses as ((long) tail == 0) ? 0 : (long) b; when tail is 0, b is dropped
		// and B becomes 0 + 0 + 1 = 1, so the GCD is 1.
		long B = Math.abs((long) tail == 0 ? 0 : (long) b) + (tail & 0xFF) + 1L;
		// Euclid's algorithm
		while (B != 0) {
			long t = B;
			// Example: A = 12, B = 18 moves through (18, 12), (12, 6), (6, 0), leaving A = 6.
			B = A % B;
			A = t;
		}
		// The int mask, acc ^ (rotateLeft(tail, 23) - offset), is sign-extended to long, so a
		// negative mask also flips all upper 32 bits of the divisor.
		return A ^ (acc ^ Integer.rotateLeft(tail, 23) - offset);
	}

	/**
	 * Folds the first 16 rows, and the first 16 cells of each, into a 64-bit hash, skipping null
	 * rows; jagged rows work because each row's length is capped on its own. Cells are read row by
	 * row, left to right, and key, acc and seedValue carry across rows, so order matters.
	 */
	public long hashMatrix(int[][] matrix) {
		int rows = matrix == null ? 0 : matrix.length;
		if (rows > 16) {
			rows = 16;
		}
		int key = seed;
		int seedValue = 2325313;
		int acc = 0x237B41 ^ (Integer.bitCount(key));
		for (int i = 0; i < rows; i++) {
			if (matrix[i] == null) {
				continue;
			}
			int cols = matrix[i].length;
			if (cols > 16) {
				cols = 16;
			}
			for (int j = 0; j < cols; j++) {
				int value = matrix[i][j];
				int product = acc * key;
				int step = seedValue + ((Integer.highestOneBit(1) ^ product) - (Integer.lowestOneBit(product) ^ seedValue));
				for (int k = 4; k > 0; k--) {
					key = key ^ Integer.reverseBytes(step) ^ ((step | key) ^ step & 0x151);
				}
				int mixed = key - (((value | step) ^ step & 0x1D5) + (step + key ^ Integer.lowestOneBit(seed)));
				acc = mixed - mixed;
				key = (mixed ^ step) + (step >> (step & 31));
				seedValue = step ^ (acc ^ key);
			}
		}
		// High word mixes rotated seedValue with key and acc, low word is seedValue as unsigned; a
		// null or empty matrix returns the hash of the starting state.
		return ((long) (Integer.rotateLeft(seedValue, 19) ^ key ^ acc) << 32) ^ (seedValue & 0xFFFFFFFFL);
	}

	/**
	 * Produces up to 64 longs from count and seed alone: a negative count gives an empty list and
	 * a count above 64 is cut to 64. idx runs from limit - 1 down to 0, and base and rotate chain
	 * between entries.
	 */
	public List<Long> generateLongs(int count) {
		// base uses the raw count, so generateLongs(100) and generateLongs(64) both return 64
		// entries but start from different states.
		int base = seed ^ count;
		int rotate = Integer.reverseBytes(base) ^ 0x237D3B;
		List<Long> results = new ArrayList<Long>();
		int max = count < 0 ? 0 : count;
		int limit = max > 64 ? 64 : max;
		for (int i = 0; i < limit; i++) {
			int idx = limit - 1 - i;
			int step = base - ((rotate ^ 0x237D3B) + idx * base);
			rotate += Integer.highestOneBit(step) ^ step ^ (Integer.reverseBytes(rotate) ^ rotate);
			for (int j = 0; j < 4; j++) {
				// The product step * rotate can wrap, which changes which side of the ternary runs
				// on each of the four passes.
				step = step * rotate > step ? step + 2325819 + step : (step ^ ((step + rotate) * 995));
			}
			int mixed = step - ((seed | 0x237D3B) ^ 0x11B);
			base = mixed + ((0x237D3B ^ mixed) - (2325819 >>> (rotate & 31)));
			long value = (long) (Integer.rotateLeft(2325819, 25) ^ base ^ rotate) << 32;
			// The high word is already shifted clear, so the low 32 bits of every entry are the
			// same constant and only the high word varies.
			results.add(value ^ (2325819 & 0xFFFFFFFFL));
		}
		return results;
	}

	/**
	 * Hashes the first 64 characters, front to back, into one int; extra is XORed with seed to
	 * start local and salt, so the same text with a different extra gives a different hash.
	 */
	public int hashString(String text, int extra) {
		int hash = 2326164;
		int local = extra ^ seed;
		int salt = Integer.reverseBytes(local) ^ 0x237E94;
		String safe = text == null ? "" : text;
		int limit = safe.length() > 64 ? 64 : safe.length();

		for (int idx = 0; idx < limit; idx++) {
			char c = safe.charAt(idx);
			local = salt * salt;
			// Java uses only the low five bits of a shift distance, and the mask makes that
			// explicit; the distance is fixed for the whole call because seed is.
			hash <<= seed & 31;
			for (int i = 3; i > 0; i--) {
				hash -= hash * seed;
				salt ^= (salt | i) ^ salt & 0x196;
			}
			// The character joins the state only here, as salt minus (c ^ local), since local -
			// local cancels.
			salt = salt + (local - local - (c ^ local));
			for (int k = 3; k > 0; k--) {
				salt -= salt << (seed & 31);
				hash -= seed ^ salt ^ (salt + seed) * 633;
			}
		}
		// Parsed as (rotateLeft(hash, 18) + salt) ^ local, because + binds tighter than ^.
		return Integer.rotateLeft(hash, 18) + salt ^ local;
	}

	/**
	 * Cuts the first 64 characters into consecutive chunks while walking from the last character
	 * backwards, so each chunk holds characters in reverse order and joining all chunks gives the
	 * capped text reversed. A chunk closes after any character whose mixed state has a clear low
	 * bit.
	 */
	public String[] splitChunks(String text) {
		int hash = 2325808;
		int salt = Integer.bitCount(seed) ^ 0x237D30;
		int idx = 0;
		String safe = text == null ? "" : text;
		int limit = safe.length() > 64 ? 64 : safe.length();
		List<String> chunks = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		while (idx < limit) {
			char c = safe.charAt(limit - 1 - idx);
			int tempHash = Integer.rotateRight(hash, c & 31);
			int next;
			if ((Integer.lowestOneBit(c) ^ salt) == 13) {
				tempHash -= Integer.rotateLeft(hash, salt & 31);
				next = salt + tempHash;
			} else {
				next = salt ^ salt >> (salt & 31);
			}
			salt = next - (Integer.reverseBytes(c) ^ hash ^ next + tempHash)
					- ((tempHash >>> (hash & 31)) + (Integer.reverse(c) ^ tempHash));
			for (int j = 4; j > 0; j--) {
				tempHash += Integer.reverseBytes(c) ^ tempHash;
				hash -= Integer.rotateLeft(salt, hash & 31) + (salt + salt) * 259;
			}
			current = current.append(c);
			// Example: for "abc" the characters arrive as c, b, a; if the test passes only after
			// b, the result is ["cb", "a"].
			if (((Integer.rotateLeft(hash, 21) - salt ^ tempHash) & 1) == 0) {
				chunks.add(current.toString());
				current = new StringBuilder();
			}
			idx++;
		}
		// Keeps the trailing partial chunk; empty text appends nothing and returns an empty array.
		if (current.length() > 0) {
			chunks.add(current.toString());
		}
		String[] result = new String[chunks.size()];
		chunks.toArray(result);
		return result;
	}

	/**
	 * Takes the GCD of |a| plus a mixed offset and |b| + 15, then XORs it with mixed bits. B
	 * starts at 15 or more and A at 1 or more, so Euclid's loop runs at least once and ends.
	 */
	public long gcdHash(int a, int b) {
		int reversed = Integer.reverseBytes(a ^ b ^ seed);
		int tempSalt = reversed ^ 0x237B0E;
		int tempHash = reversed + (tempSalt + tempSalt) * 989;
		int attr = tempHash ^ tempSalt - (2325262 + tempHash) + (2325262 + a - (tempHash + tempHash) * 161) + tempHash - 1074271044;
		for (int i = 3; i > 0; i--) {
			Integer.rotateLeft(attr, attr & 31);
		}
		long A = Math.abs((long) a) + (attr & 0xFF) + 1L;
		// Example: with b = 0, B is 15; if A were 24 the loop moves through (15, 9), (9, 6), (6,
		// 3), (3, 0) and yields 3 before the final XOR.
		long B = Math.abs((long) b) + 14 + 1L;
		// Euclid's algorithm
		while (B != 0) {
			long t = B;
			B = A % B;
			A = t;
		}
		// The int mask is sign-extended to long, so when it is negative the upper 32 bits of the
		// GCD are inverted.
		return A ^ (attr ^ Integer.rotateLeft(2325262, 28) ^ 0x8D);
	}

	/**
	 * Builds a weighted 9-bin histogram over the first 64 characters read front to back; each
	 * character adds a weight of 1 to 4, so bin totals can exceed the character count.
	 */
	public int[] histogram9(String text) {
		int seedValue = seed;
		int local = 0x237E70 ^ Integer.bitCount(seedValue);
		String safe = text == null ? "" : text;
		int limit = safe.length() > 64 ? 64 : safe.length();
		int[] bins = new int[9];
		for (int idx = 0; idx < limit; idx++) {
			char c = safe.charAt(idx);
			seedValue = seedValue - (0x237E70 ^ Integer.bitCount(c));
			local += 2326128 >> (seed & 31);
			Integer.rotateRight(2326128, seed & 31);
			for (int k = 0; k < 2; k++) {
				seedValue += (seedValue + (2326128)) * 195;
			}
			int mix = (seedValue + (local - seedValue));
			seedValue = mix;
			int value = ((Integer.rotateLeft(2326128, 12) ^ seedValue) ^ local);
			// Clearing the sign bit keeps the index from 0 to 8.
			int binIndex = (value & 0x7FFFFFFF) % 9;
			// Example: if local & 3 is 2 the chosen bin grows by 3.
			bins[binIndex] = bins[binIndex] + ((local & 3) + 1);
		}
		return bins;
	}

	/**
	 * Returns the index of the last element, among the first 32, whose mixed value equals target,
	 * or -1 if none does. target also starts seedValue, so what each element is compared against
	 * depends on target and on all earlier elements.
	 */
	public int indexOfMatch(int[] values, int target) {
		int seedValue = seed ^ target;
		int mix = 2326092;
		int tap = Integer.reverse(seedValue) ^ 0x237E4C;
		int index = -1;
		int limit = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		for (int i = 0; i < limit; i++) {
			int v = values[i];
			for (int k = 3; k > 0; k--) {
				if (((tap | tap) ^ tap & 0x15F) == mix) {
					mix ^= Integer.rotateLeft(seedValue, mix & 31);
				} else {
					seedValue -= (seedValue + seedValue) * 531;
				}
			}
			mix = mix - (mix + tap) * 481;
			mix = mix ^ ((tap | mix) ^ tap & 0x125) - (seedValue ^ seedValue);
			tap = (tap - (Integer.reverse(v) ^ seedValue));
			for (int k = 3; k >= 0; k--) {
				if (seed * seedValue <= k) {
					tap = tap - Integer.rotateLeft(seedValue, v & 31) - (mix + mix);
				} else {
					mix = mix - (Integer.reverse(mix) ^ tap);
				}
			}
			tap ^= (v | tap) ^ tap & 0x3E2 ^ seed * mix;
			if ((Integer.rotateLeft(mix, 26) - tap ^ seedValue) == target) {
				// There is no break, so later matches overwrite earlier ones: with matches at
				// positions 2 and 7 the result is 7.
				index = i;
			}
		}
		return index;
	}

	/**
	 * Uses the same 16-row and 16-column caps and null-row skipping as hashMatrix, but reads each
	 * row right to left and mixes with different steps, so it returns a different value for the
	 * same matrix.
	 */
	public long hashMatrixReverse(int[][] matrix) {
		int rows = matrix == null ? 0 : matrix.length;
		if (rows > 16) {
			rows = 16;
		}
		int key = seed;
		int acc = 2325746;
		int mix = 0x237CF2 ^ (Integer.bitCount(key));
		for (int i = 0; i < rows; i++) {
			if (matrix[i] == null) {
				continue;
			}
			int cols = matrix[i].length;
			if (cols > 16) {
				cols = 16;
			}
			for (int j = 0; j < cols; j++) {
				// With cols 3 the row is read at 2, 1, 0; with a row of 20 the capped cols is 16,
				// so positions 15 down to 0 are read and 16 to 19 are ignored.
				int value = matrix[i][(cols - 1) - j];
				int step = key - (key - acc);
				int shift = mix & 31;
				for (int k = 0; k < 3; k++) {
					step ^= mix >>> (seed & 31);
				}
				int mixed = step - (((mix | mix) ^ mix & 0x15F) + (mix + acc) * 603);
				// Which key update runs depends only on acc, so the branch can differ from cell to
				// cell.
				if ((Integer.reverse(acc) ^ acc) >= acc) {
					int spread = mix ^ acc - value + (mix - value);
					key = mixed ^ seed * acc - (spread & 0xA6 ^ (spread | mixed));
				} else {
					key = Integer.rotateLeft(acc, mixed & 31) - Integer.rotateRight(mixed, shift);
				}
				int diff = acc - value;
				acc ^= key + diff;
				mix = diff ^ ((acc | acc) ^ acc & 0xAC);
			}
		}
		// High word is (rotateLeft(acc, 2) - mix) ^ key, low word acc as unsigned.
		return ((long) (Integer.rotateLeft(acc, 2) - mix ^ key) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * Returns a new array of scrambled bytes for the first 32 input bytes; amount is XORed with
	 * seed to start key, so the same data with a different amount gives a different output. The
	 * input is only read.
	 */
	public byte[] scrambleBytes(byte[] data, int amount) {
		int key = amount ^ seed;
		int mix = 2325504;
		int dx = 0x237C00 ^ Integer.reverseBytes(key);
		int len = data == null ? 0 : data.length;

		if (len > 32) {
			len = 32;
		}

		byte[] out = new byte[len];

		for (int idx = 0; idx < len; idx++) {

			// b is signed, so input bytes 128 to 255 arrive as -128 to -1 and are sign-extended
			// when mixed into ints.
			byte b = data[idx];
			int step = key + ((mix + mix) * 725 ^ ((key | key) ^ key & 0x131));
			if (Integer.rotateRight(step, dx & 31) == 1) {
				dx = dx + b ^ Integer.rotateLeft(mix, seed & 31);
			} else {
				step = (dx + 1) * 991;
			}
			int spread = dx + ((dx | dx) ^ dx & 0x3C4);
			key = step + (seed + step ^ mix >> (seed & 31));
			dx = spread ^ (spread - key ^ ((key | mix) ^ key & 0x15D));
			mix = key + b - (mix >> (b & 31));
			// The narrowing cast keeps only the low eight bits of the mixed int.
			out[idx] = (byte) (Integer.rotateLeft(mix, 29) ^ key ^ dx);
		}

		return out;
	}

	/**
	 * Splits the first 64 characters, in their original order, into pieces that end wherever bit 2
	 * of the mixed state is clear; joining the pieces gives back the capped text. Null or empty
	 * text returns an empty list.
	 */
	public List<String> splitByHash(String text) {
		int hash = 2325207;
		int key = seed;
		int local = Integer.reverse(key) ^ 0x237AD7;
		String safe = text == null ? "" : text;
		int limit = safe.length() > 64 ? 64 : safe.length();
		List<String> pieces = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		int idx = 0;
		while (idx < limit) {
			char c = safe.charAt(idx);
			int shifted = hash - ((hash >> (seed & 31)) - (hash ^ hash));
			int spread = local ^ (shifted + shifted) * 273;
			int sum = key + key + (shifted + key);
			hash = (spread ^ sum) - key * seed ^ sum;
			local = spread + (key - key ^ key >>> (c & 31));
			if (((seed | hash) ^ hash & 0x1E5) <= hash) {
				hash = hash + ((key + c) * 75 - (local - key)) - Integer.rotateLeft(key, local & 31);
			} else {
				key -= (key << (key & 31)) - (key + local);
			}
			current = current.append(c);
			// Example: for "hello" with cuts after 'e' and the first 'l' the result is ["he", "l",
			// "lo"].
			if ((((Integer.rotateLeft(hash, 15) ^ key) ^ local) & 4) == 0) {
				pieces.add(current.toString());
				current = new StringBuilder();
			}
			idx++;
		}
		if (current.length() > 0) {
			pieces.add(current.toString());
		}
		return pieces;
	}

	/**
	 * Maps each of the first 64 characters, taken last to first, to one printable character from
	 * space (32) to '_' (95), so 70 characters in give 64 out.
	 */
	public String hashToText(String text) {
		int hash = 2325516;
		int key = seed;
		int state = 0x237C0C ^ Integer.bitCount(key);
		String safe = text == null ? "" : text;
		int limit = safe.length() > 64 ? 64 : safe.length();
		StringBuilder sb = new StringBuilder();
		int idx = 0;
		while (idx < limit) {
			char c = safe.charAt(limit - 1 - idx);
			int temp = key + (Integer.rotateRight(hash, state & 31) ^ (hash | key) ^ (hash & 305));
			// Two bits of the rotated temp select one of four state updates; only the mode 0 and 2
			// updates and the mode 3 one read the character directly.
			int mode = Integer.rotateRight(temp, hash & 31) & 3;
			if (mode == 0) {
				state -= seed + temp - hash * c;
			} else if (mode == 1) {
				temp += ((hash | hash) ^ hash & 0x207) + state * temp;
			} else if (mode == 2) {
				hash += state * c;
			} else {
				state = (temp + c) * 813 ^ (Integer.reverseBytes(seed) ^ hash);
			}
			for (int i = 2; i >= 0; i--) {
				hash -= (temp + state) * 743;
				state = state + (hash - i);
			}
			key = temp ^ Integer.rotateRight(state, c & 31);
			state = ((state | hash) ^ hash & 0x22B) + (state + hash) * 945;
			int spread = hash + (key ^ key);
			hash = spread + ((seed | spread) ^ spread & 0x37);
			// Masking with 0x3F gives 0 to 63, and adding 32 lands in the printable ASCII range.
			int ch = (((Integer.rotateLeft(hash, 27) + state) ^ key) & 0x3F);
			sb.append((char) (ch + 32));
			idx++;
		}
		return sb.toString();
	}

	/**
	 * Counts up to 32 items under derived keys: the trimmed item followed by a hex suffix from 0
	 * to 31, written "0" to "1f". The suffix follows the running state, so equal items can fall
	 * under different keys. LinkedHashMap keeps keys in first-seen order.
	 */
	public Map<String, Integer> countHashedStrings(String[] items) {
		int acc = 2325323;
		int salt = seed;
		int mix = 0x237B4B ^ Integer.bitCount(salt);
		int n = items == null ? 0 : (items.length > 32 ? 32 : items.length);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		int idx = 0;
		while (idx < n) {
			String item = items[idx];
			// A null item contributes hash 0 here and the empty string to the key below.
			int hc = item == null ? 0 : item.hashCode();
			acc += salt - hc;
			int spread = salt ^ ((hc | salt) ^ salt & 0x164) + ((salt | acc) ^ salt & 0x30A);
			for (int j = 3; j > 0; j--) {
				if (acc - seed > spread) {
					acc += (Integer.bitCount(mix) ^ mix) - (seed + acc) * 737;
				} else {
					spread += (spread | acc) ^ spread & 0x1F6;
				}
			}
			salt = spread - (mix ^ acc);
			// Example: item " ab " with a suffix value of 26 gives the key "ab1a".
			String key = (items[idx] == null ? "" : items[idx].trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ salt) & 31);
			Integer prev = counts.get(key);
			// A first occurrence stores 1; later ones store the previous count plus one.
			if (prev == null) {
				counts.put(key, Integer.valueOf(1));
			} else {
				counts.put(key, Integer.valueOf(prev.intValue() + 1));
			}
			idx++;
		}
		return counts;
	}

	/**
	 * Each entry is a running XOR total: out[i] is the XOR of the 64-bit words from the first i+1
	 * elements, at most 32.
	 */
	public long[] accumulateLongs(int[] values) {
		int acc = 2325763;
		int salt = seed;
		int mode = (Integer.reverse(salt) ^ 0x237D03);
		int limit = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		long[] out = new long[limit];
		long total = 0L;
		int idx = 0;
		while (idx < limit) {
			int x = values[idx];
			int b = salt & 31;
			acc = Integer.rotateRight(acc, b);
			mode += Integer.rotateRight(acc, b);
			for (int i = 1; i > 0; i--) {
				mode = (salt + acc);
				mode = Integer.rotateLeft(mode, mode & 31) - (salt >> b);
			}
			acc ^= acc * mode ^ x;
			salt = salt ^ (Integer.rotateLeft(mode, mode & 31));
			long mix = (long) (Integer.rotateLeft(acc, 9) ^ salt ^ mode) << 32;
			// The high part is already shifted clear of the low 32 bits, so OR-ing in the unsigned
			// acc fills the low half without overlap.
			total = total ^ (mix | (acc & 0xFFFFFFFFL));
			out[idx] = total;
			idx++;
		}
		return out;
	}

	/**
	 * Each entry is the wrapping long sum of per-element 64-bit words, up to 32 entries, with the
	 * element mixed in through the loop and a four-way branch.
	 */
	public long[] mixLongs(int[] values) {
		int acc = 2325584;
		int salt = seed;
		int mix = 0x237C50 ^ Integer.bitCount(salt);
		int limit = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		long[] out = new long[limit];
		long total = 0L;
		int idx = 0;
		while (idx < limit) {
			int value = values[idx];
			for (int j = 3; j >= 0; j--) {
				acc += ((mix | mix) ^ mix & 0x2C2) >= j ? Integer.reverse(value) ^ acc ^ mix * salt
						: (seed + salt) * 375 - (mix + mix);
			}
			acc ^= mix - mix;
			int spread = mix + (seed * salt + (Integer.reverseBytes(mix) ^ acc));
			mix = spread + ((spread | acc) ^ spread & 0x1C0);
			salt -= (salt | value) ^ salt & 0x2CB ^ (mix + salt) * 135;
			// Parsed as (salt << (value & 31)) & 3; when value & 31 is 2 or more the shift clears
			// both low bits, so m is 0, e.g. value 5 gives m = 0.
			int m = salt << (value & 31) & 3;
			if (m == 0) {
				salt ^= (mix | salt) ^ mix & 0x351;
			} else if (m == 1) {
				mix >>>= acc & 31;
			} else if (m == 2) {
				acc ^= (value | acc) ^ acc & 0x1E9;
			} else {
				salt -= (value + mix) * 257;
			}
			total += (long) (Integer.rotateLeft(acc, 7) ^ salt ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
			out[idx] = total;
			idx++;
		}
		return out;
	}

	/**
	 * Turns the first 64 characters, taken last to first, into the same number of printable
	 * characters from 32 to 95.
	 */
	public String encodeText(String text) {
		int hash = 2326098;
		int salt = seed;
		int tempHash = 0x237E52 ^ Integer.bitCount(salt);
		String safe = text == null ? "" : text;
		int limit = safe.length() > 64 ? 64 : safe.length();
		StringBuilder sb = new StringBuilder();
		int idx = 0;
		while (idx < limit) {
			char c = safe.charAt(limit - 1 - idx);
			int rotated = Integer.rotateLeft(tempHash, seed & 31) - (tempHash ^ tempHash);
			tempHash = hash - ((salt ^ (Integer.highestOneBit(hash) ^ hash) - salt * hash) + (hash - rotated)
					^ rotated - rotated - (rotated >>> (hash & 31))) ^ rotated;
			for (int j = 4; j > 0; j--) {
				salt = seed * tempHash;
				hash -= Integer.rotateRight(salt, salt & 31);
			}
			int shift = tempHash & 31;
			// The character joins the state only in this branch; the else branch advances hash
			// from tempHash alone.
			if (Integer.rotateRight(hash, shift) == 26) {
				tempHash = (tempHash + c) * 291;
				salt += hash * tempHash;
			} else {
				hash = (hash + tempHash) * 327 + Integer.rotateLeft(tempHash, shift);
			}
			int ch = ((Integer.rotateLeft(hash, 24) - tempHash) ^ salt) & 0x3F;
			sb.append((char) (ch + 32));
			idx++;
		}
		return sb.toString();
	}

	/**
	 * Copies each entry into a new LinkedHashMap in source iteration order, the key rewritten as
	 * prefix + key + hex digits from a running hash and the value passed through String.valueOf. A
	 * null source gives an empty map, a null prefix counts as empty, and null keys or values
	 * become the text "null".
	 */
	public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
		int salt = seed;
		int hash = 2325279;
		int tempHash = Integer.reverse(salt) ^ 0x237B1F;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (source == null) {
			return out;
		}
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : source.entrySet()) {
			String key = String.valueOf(e.getKey());
			for (int i = 3; i > 0; i--) {
				salt -= tempHash + seed > 8 ? seed * salt ^ salt - tempHash : Integer.lowestOneBit(tempHash) ^ tempHash;
			}
			hash ^= hash ^ salt;
			tempHash = tempHash & 0x308 ^ (tempHash | hash);
			salt += hash ^ hash;
			// put replaces an earlier entry when two rewritten keys coincide, so the result can
			// hold fewer entries than source.
			out.put(
					p + key + Integer.toHexString(Integer.rotateLeft(hash, 1) - tempHash ^ salt),
					String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Runs value through scrambleInt on a new MixHasher5, then mixes that result with seed into
	 * one int.
	 */
	public int hashInt(int value) {
		int scrambled = new MixHasher5().scrambleInt(value);
		int tempHash = seed ^ scrambled;
		int hash = 2325776;
		int mix = Integer.bitCount(tempHash) ^ 0x237D10;
		int step = tempHash + ((tempHash ^ mix) + (2325776 - scrambled));
		int salt = mix + Integer.rotateLeft(mix, step & 31);
		for (int i = 0; i < 1; i++) {
			if (step + i > salt) {
				hash = Integer.reverseBytes(seed) ^ step;
			} else {
				step = seed ^ hash;
			}
		}
		int keyHash = hash ^ ((salt | scrambled) ^ salt & 0x8C);
		int bias;
		// salt - scrambled wraps on overflow, so this is not just a test of whether scrambled is
		// non-negative.
		if (salt - scrambled <= salt) {
			bias = (salt + keyHash) * 323 - (Integer.bitCount(keyHash) ^ keyHash) ^ keyHash;
			salt = salt + (step - step);
		} else {
			bias = Integer.reverseBytes(keyHash) ^ keyHash ^ keyHash;
		}
		// Parsed as (rotateLeft(x, 18) + salt) ^ step, where x is bias ^ (salt * bias - (step >>
		// (step & 31))).
		return Integer.rotateLeft(bias ^ salt * bias - (step >> (step & 31)), 18) + salt ^ step;
	}

	/**
	 * Mixes value with seed into one int without loops; two bits of a product pick one of four
	 * adjustments to base, mix or property before the three are combined.
	 */
	public int mixInt(int value) {
		int tempHash = seed ^ value;
		int base = 2325426;
		int property = Integer.reverse(tempHash) ^ 0x237BB2;
		int doubled = tempHash ^ tempHash + tempHash;
		int mix = 2325426 * value ^ (2325426 + property) * 555 + (doubled + doubled) - property * 2325426;
		// Example: if (property + value) * 621 ends in binary 10, branch 2 replaces mix with
		// property * seed.
		int branch = ((property + value) * 621) & 3;
		if (branch == 0) {
			mix += property >>> (property & 31) ^ ((mix | 0x237BB2) ^ mix & 0x25F);
		} else if (branch == 1) {
			base = 2325426 - (Integer.rotateLeft(2325426, seed & 31) - (property - value));
		} else if (branch == 2) {
			mix = property * seed;
		} else {
			property -= (value + mix) * 749;
		}
		return Integer.rotateLeft(base, 2) ^ mix ^ property;
	}

	/**
	 * Returns one transformed byte for each of the first 32 input bytes, with key, part and mix
	 * carried from byte to byte so each output depends on all earlier bytes and on amount ^ seed.
	 */
	public byte[] transformBytes(byte[] data, int amount) {
		int mix = amount ^ seed;
		int key = 2326052;
		int part = 0x237E24 ^ Integer.reverseBytes(mix);
		int size = data == null ? 0 : (data.length > 32 ? 32 : data.length);
		byte[] out = new byte[size];
		int idx = 0;
		while (idx < size) {
			byte b = data[idx];
			int step = key + (Integer.reverseBytes(b) ^ mix);
			part -= Integer.reverse(part) ^ mix;
			key = step + ((mix | part) ^ mix & 0xC);
			for (int i = 3; i > 0; i--) {
				mix ^= Integer.reverse(mix);
				part ^= Integer.highestOneBit(key) ^ key;
			}
			mix = key + key - (b + key) * 751;
			// The cast keeps the low eight bits of (rotateLeft(key, 12) - part) ^ mix.
			out[idx] = (byte) (Integer.rotateLeft(key, 12) - part ^ mix);
			idx++;
		}
		return out;
	}

	/**
	 * Produces a new array of up to 32 bytes, each from the input byte, amount ^ seed and state
	 * carried over from the previous bytes.
	 */
	public byte[] mixBytes(byte[] data, int amount) {
		int salt = amount ^ seed;
		int key = 2325656;
		int part = 0x237C98 ^ Integer.reverseBytes(salt);
		int size = data == null ? 0 : (data.length > 32 ? 32 : data.length);
		byte[] out = new byte[size];
		int idx = 0;
		while (idx < size) {
			byte b = data[idx];
			int spread = part + (part << (key & 31));
			for (int j = 0; j < 3; j++) {
				key += Integer.highestOneBit(b) ^ spread ^ Integer.rotateLeft(spread, salt & 31);
				spread -= salt << (seed & 31);
			}
			// A new three-slot array per byte supplies shift distances for the loop below; only
			// each slot's low five bits count.
			int[] bag = new int[3];
			int local = spread - (key - b);
			key ^= (local + salt) * 361;
			part = local + ((b | key) ^ key & 0x397 ^ (Integer.highestOneBit(local) ^ salt));
			bag[0] = (salt + part) * 243;
			bag[1] = (seed + salt) * 467;
			bag[2] = part ^ part;
			for (int i = 0; i < 3; i++) {
				key ^= (salt << (bag[i] & 31)) - (part + part) * 241;
			}
			out[idx] = (byte) (Integer.rotateLeft(key, 9) ^ salt ^ part);
			idx++;
		}
		return out;
	}

	/**
	 * Returns the index of the last element, among the first 32, whose mixed value equals target,
	 * or -1; target also starts salt, so it shapes the state as well as the comparison.
	 */
	public int indexOfHash(int[] values, int target) {
		int salt = seed ^ target;
		int acc = 2325778;
		int hash = Integer.reverseBytes(salt) ^ 0x237D12;
		int idx = 0;
		int limit = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		int index = -1;
		while (idx < limit) {
			int value = values[idx];
			for (int j = 0; j < 2; j++) {
				if (Integer.rotateLeft(salt, j & 31) < hash) {
					hash ^= ((seed | salt) ^ salt & 0x256) + (salt >> (value & 31));
				} else {
					acc ^= Integer.rotateLeft(hash, j & 31);
				}
			}
			int mixed = acc + (hash + acc) * 281;
			Integer.reverseBytes(value);
			salt = (mixed | seed) ^ mixed & 0x16;
			acc = hash >>> (value & 31) ^ (seed ^ mixed);
			if ((Integer.rotateLeft(acc, 18) + hash ^ salt) == target) {
				// No break, so a later match replaces an earlier one.
				index = idx;
			}
			idx++;
		}
		return index;
	}

	/**
	 * Returns one mixed int per element, up to 32, with acc, mix and hash carried between elements
	 * so out[i] depends on every earlier element.
	 */
	public int[] transformInts(int[] values) {
		int acc = 2326055;
		int mix = seed;
		int hash = (Integer.reverse(mix) ^ 0x237E27);
		int limit = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		int[] out = new int[limit];
		int idx = 0;
		while (idx < limit) {
			int value = values[idx];
			int gate = mix ^ (hash >> (seed & 31)) + (hash ^ acc);
			int step;
			if (gate + gate <= hash) {
				step = acc * value + (gate ^ value);
				hash ^= (step + step) * 141 ^ hash - acc;
			} else {
				step = gate - (Integer.reverseBytes(hash) ^ acc);
			}
			acc ^= hash ^ step;
			for (int j = 2; j > 0; j--) {
				hash += (hash ^ step) + (step + value) * 553;
				step += (step + step) * 241 + ((acc | hash) ^ acc & 0x3A8);
			}
			int mixed = step - (Integer.rotateRight(step, acc & 31) ^ hash + acc);
			hash -= acc * hash;
			mix = acc - acc + mixed;
			out[idx] = Integer.rotateLeft(acc, 12) ^ mix ^ hash;
			idx++;
		}
		return out;
	}

	/**
	 * Copies entries with the same order and null rules as prefixKeys, but the hex suffix is
	 * chained from each key's hashCode through mix and tempHash, so a key's suffix also depends on
	 * the keys before it.
	 */
	public Map<String, String> prefixHashedKeys(Map<String, String> source, String prefix) {
		int tempHash = seed;
		int mix = 0x237C06 ^ Integer.reverseBytes(tempHash);
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (source == null) {
			return out;
		}
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : source.entrySet()) {
			String key = String.valueOf(e.getKey());
			int hash = mix - key.hashCode();
			int step = mix - (hash - (tempHash ^ seed));
			tempHash = Integer.rotateLeft(step, seed & 31) + (step + step) * 847;
			for (int i = 3; i >= 0; i--) {
				// Ternary binds loosest: step decreases by one of two expressions, picked by
				// whether (tempHash + i) * 141 is at most i.
				step -= (tempHash + i) * 141 <= i ? seed ^ step ^ step << 6 : 2325510 - i + step * 2325510;
			}
			mix = step - tempHash * tempHash;
			out.put(p + key
					+ Integer.toHexString(Integer.rotateLeft(2325510, 25) + mix ^ tempHash),
					String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Mixes value with seed into one int through two fixed loops.
	 */
	public int mixValue(int value) {
		int tempHash = Integer.bitCount(seed ^ value) ^ 0x237E40;
		int temp = value + tempHash + (2326080 >> (tempHash & 31));
		for (int i = 0; i < 2; i++) {
			tempHash ^= Integer.rotateRight(2326080, temp & 31);
			temp -= (temp + i) * 755 + Integer.rotateLeft(temp, tempHash & 31);
		}
		int rotated = Integer.rotateLeft(temp, tempHash & 31);
		int key = tempHash - (rotated + (tempHash ^ seed));
		int total = temp + (seed * temp - (Integer.highestOneBit(temp) ^ temp)) + (key + 2326080 + (2326080 - key));
		int spread = total - (Integer.lowestOneBit(2326080) ^ total);
		for (int i = 0; i < 4; i++) {
			spread ^= Integer.rotateRight(spread, total & 31);
		}
		// Parsed as total ^ (rotateLeft(2326080, 6) + spread).
		return total ^ Integer.rotateLeft(2326080, 6) + spread;
	}

	/**
	 * Builds a weighted 9-bin histogram over the first 64 characters read last to first; each adds
	 * (mix & 3) + 1, a weight from 1 to 4.
	 */
	public int[] countBuckets(String text) {
		int tempHash = 2325395;
		int key = seed;
		int mix = Integer.reverse(key) ^ 0x237B93;
		String safe = text == null ? "" : text;
		int limit = safe.length();
		if (limit > 64) {
			limit = 64;
		}
		int[] bins = new int[9];
		int idx = 0;
		while (idx < limit) {
			char c = safe.charAt(limit - 1 - idx);
			for (int i = 2; i > 0; i--) {
				if (mix * tempHash != mix) {
					tempHash -= tempHash ^ c;
				} else {
					tempHash = (Integer.reverseBytes(key) ^ mix) - (tempHash ^ i);
				}
			}
			int shifted = key + Integer.rotateLeft(mix, c & 31);
			int spread = mix - mix * shifted;
			key = shifted - (spread + shifted);
			mix = spread - ((key | spread) ^ key & 0x377);
			tempHash += tempHash - key + (tempHash << (seed & 31));
			if ((seed + tempHash) * 605 > mix) {
				key ^= (mix + mix) * 733;
				mix -= tempHash ^ tempHash;
			} else {
				tempHash ^= Integer.rotateRight(mix, key & 31);
			}
			// Clearing the sign bit keeps h % 9 from 0 to 8.
			int h = (Integer.rotateLeft(tempHash, 13) ^ key ^ mix) & 0x7FFFFFFF;
			int binIndex = h % 9;
			bins[binIndex] = bins[binIndex] + ((mix & 3) + 1);
			idx++;
		}
		return bins;
	}

	/**
	 * Builds one derived int per element, at most 32, each depending only on its own element and
	 * seed, then sorts them with selection sort, descending when reverse is true. The swaps can
	 * reorder equal values, so the sort is not stable.
	 */
	public int[] selectionSort(int[] values, boolean reverse) {
		Integer.reverse(seed);
		int n = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		int[] arr = new int[n];
		for (int i = 0; i < n; i++) {
			int x = values[i];
			int j = Integer.reverseBytes(0) - Integer.rotateLeft(2325586, 18);
			int d = x ^ (2325586 + x) * 253;
			int property = 2325586 + j & 3;
			if (property == 0) {
				d ^= (seed | d) ^ d & 0x119 ^ (2325586 + d) * 981;
			} else if (property == 1) {
				int step = d + 2325586 - Integer.rotateLeft(j, seed & 31);
				d -= step;
			} else if (property == 2) {
				int step = j - j ^ d - seed;
				d -= step;
			} else if (property == 3) {
				j -= j + d ^ 2325586 - seed;
			} else {
				d += 0 - ((0x237C52 | j) ^ 0x40);
			}
			arr[i] = j ^ Integer.rotateLeft(2325586, 19) - d;
		}
		// Example with reverse false: [4, 1, 3] becomes [1, 4, 3] after the first swap and [1, 3,
		// 4] after the second.
		for (int i = 0; i < n; i++) {
			int idx = i;
			for (int k = i + 1; k < n; k++) {
				if (reverse) {
					if (arr[k] > arr[idx]) {
						idx = k;
					}
				} else {
					if (arr[k] < arr[idx]) {
						idx = k;
					}
				}
			}
			// When idx equals i the swap writes the same value back and leaves the array
			// unchanged.
			int swap = arr[i];
			arr[i] = arr[idx];
			arr[idx] = swap;
		}
		return arr;
	}

	/**
	 * Returns up to 32 bytes, each from the input byte and from key, mix and property carried from
	 * the previous byte; amount ^ seed sets the starting mix.
	 */
	public byte[] shuffleBytes(byte[] data, int amount) {
		int mix = amount ^ seed;
		int key = 2325596;
		int property = 0x237C5C ^ Integer.reverseBytes(mix);
		int n = data == null ? 0 : (data.length > 32 ? 32 : data.length);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			int tempHash = key - (property * seed ^ (mix ^ property));
			int temp = property - (property - seed + (property + b));
			// Branch values 2 and 3 both fall to the last branch.
			int branch = (temp ^ mix) & 3;
			if (branch == 0) {
				mix = tempHash ^ seed;
			} else if (branch == 1) {
				temp = mix - mix;
			} else {
				temp += temp + tempHash;
			}
			key = tempHash - ((b | mix) ^ mix & 0xD0);
			property = temp ^ ((mix | seed) ^ mix & 0x191);
			out[i] = (byte) (Integer.rotateLeft(key, 16) ^ mix ^ property);
		}
		return out;
	}

	/**
	 * Produces up to 32 output bytes, with mix and temp carried from byte to byte and amount ^
	 * seed as the starting mix.
	 */
	public byte[] expandBytes(byte[] data, int amount) {
		int mix = amount ^ seed;
		int temp = 0x237E46 ^ Integer.bitCount(mix);
		int n = data == null ? 0 : (data.length > 32 ? 32 : data.length);
		byte[] out = new byte[n];
		int i = 0;
		while (i < n) {
			byte b = data[i];
			int acc = mix ^ mix * temp + (mix + temp) ^ b;
			int tmp = temp ^ temp + acc;
			int spread = acc ^ acc + tmp;
			int j = 3;
			while (j > 0) {
				int step = tmp - ((tmp ^ 0x237E46) + 2325568);
				tmp = step + step * spread;
				j--;
			}
			// The arithmetic shift keeps the sign, so a negative tmp gives a negative temp.
			temp = tmp >> 6;
			mix = spread - seed * spread;
			out[i] = (byte) (Integer.rotateLeft(2326086, 10) - temp ^ mix);
			i++;
		}
		return out;
	}

	/**
	 * Hashes the first 64 characters, read last to first, into one int; extra XORed with seed
	 * starts mix, so the same text with a different extra differs.
	 */
	public int hashWithSeed(String text, int extra) {
		int acc = 2325958;
		int mix = extra ^ seed;
		int property = Integer.bitCount(mix) ^ 0x237DC6;
		String property2 = text == null ? "" : text;
		int length = property2.length() > 64 ? 64 : property2.length();
		int i = 0;
		while (i < length) {
			char tmp = property2.charAt(length - 1 - i);
			property -= Integer.rotateRight(acc, tmp & 31) + (property + property) * 85;
			mix -= acc - property ^ (acc ^ Integer.reverseBytes(acc));
			int j = 3;
			while (--j > 0) {
			}
			acc = Integer.reverse(tmp) ^ mix;
			if ((Integer.reverse(acc) ^ acc) == property) {
				mix -= Integer.rotateLeft(acc, mix & 31);
				property -= mix ^ mix;
			} else {
				acc ^= seed * property + (property + acc) * 907;
			}
			i++;
		}
		// Combines the three state words; an empty text returns them as first set from extra and
		// seed.
		return Integer.rotateLeft(acc, 15) ^ mix ^ property;
	}

	/**
	 * Builds a weighted 8-bin histogram over the first 64 characters read last to first, each
	 * adding (mix & 3) + 1.
	 */
	public int[] histogram8(String text) {
		int acc = 2325430;
		int key = seed;
		int mix = Integer.reverseBytes(key) ^ 0x237BB6;
		String safe = text == null ? "" : text;
		int length = safe.length() > 64 ? 64 : safe.length();
		int[] bins = new int[8];
		for (int i = 0; i < length; i++) {
			char tmp = safe.charAt(length - 1 - i);
			key = (Integer.lowestOneBit(tmp) ^ mix) - (key >>> (seed & 31));
			for (int j = 3; j > 0; j--) {
				mix += (Integer.bitCount(acc) ^ mix) + ((key | key) ^ key & 302);
				key = key + (seed ^ key);
			}
			acc = (acc + tmp * key ^ ((mix + key) * 581));
			int h = ((Integer.rotateLeft(acc, 23) + mix ^ key) & 0x7FFFFFFF);
			// The sign bit was cleared just above, so the index stays from 0 to 7.
			int binIndex = h % 8;
			bins[binIndex] = bins[binIndex] + ((mix & 3) + 1);
		}
		return bins;
	}

	/**
	 * Returns each of the first 32 doubles times a factor from 1 to 128, divided by |temp| + 1.
	 * Both factor and divisor are positive, so signs are kept, zero stays zero and NaN or infinity
	 * pass through.
	 */
	public double[] scaleDoubles(double[] values) {
		int acc = 2325200;
		int mix = seed;
		int temp = 0x237AD0 ^ Integer.bitCount(mix);
		int n = values == null ? 0 : (values.length > 32 ? 32 : values.length);
		double[] out = new double[n];
		for (int zx = 0; zx < n; zx++) {
			long bits = Double.doubleToLongBits(values[zx]);
			// The cast keeps only the low 32 bits of the bit pattern; the sign and exponent bits
			// in the high word do not reach the mix.
			int x = (int) bits;
			temp -= temp << (acc & 31);
			int part;
			if ((acc + temp) * 353 <= mix) {
				part = mix + (temp ^ x ^ acc - seed);
				acc += ((x | temp) ^ temp & 0x3CF) - Integer.rotateLeft(part, seed & 31);
			} else {
				int product = mix * temp;
				part = product + product;
			}
			int low = Integer.lowestOneBit(acc) ^ temp;
			mix = part ^ low - (part + seed);
			acc -= Integer.reverse(seed) ^ temp ^ acc >>> (seed & 31);
			// Example: a factor of 5 and temp of -3 turn 2.0 into 2.0 * 5 / 4 = 2.5.
			out[zx] = values[zx] * (((Integer.rotateLeft(acc, 5) + temp ^ mix) & 0x7F) + 1.0)
					/ (Math.abs((double) temp) + 1.0);
		}
		return out;
	}

	/**
	 * Maps the first 64 characters, front to back, to the same number of printable characters from
	 * 32 to 95, with part, acc and mix carried between characters.
	 */
	public String mixText(String text) {
		int acc = 2325656;
		int mix = seed;
		int part = Integer.reverse(mix) ^ 0x237C98;
		String value = text == null ? "" : text;
		int size = value.length() > 64 ? 64 : value.length();
		StringBuilder buf = new StringBuilder();
		for (int idx = 0; idx < size; idx++) {
			char b = value.charAt(idx);
			part = part + (part * acc + mix * b) + (acc + b) * 561;
			acc += (seed ^ mix) + (b + mix) * 77;
			for (int i = 0; i < 4; i = i + 1) {
				acc ^= acc - mix ^ (part + part) * 99;
				mix ^= (seed + mix) * 517;
			}
			int code = (((Integer.rotateLeft(acc, 7) ^ mix) ^ part) & 0x3F);
			buf.append((char) (code + 32));
		}
		return buf.toString();
	}

	/**
	 * Counts up to 32 items under keys made of the trimmed item plus a hex suffix from "0" to
	 * "1f"; null items count under the suffix alone, and keys keep first-seen order.
	 */
	public Map<String, Integer> countHexKeys(String[] items) {
		int acc = 2325820;
		int mix = seed;
		int part = Integer.reverseBytes(mix) ^ 0x237D3C;
		int size = items == null ? 0 : (items.length > 32 ? 32 : items.length);
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (int idx = 0; idx < size; idx++) {
			String value = items[idx];
			int b = value == null ? 0 : value.hashCode();
			int shifted = acc >>> (seed & 31);
			acc = part ^ Integer.reverseBytes(acc) ^ shifted;
			part = mix + seed;
			Integer.rotateRight(part, seed & 31);
			Integer.bitCount(b);
			for (int i = 0; i < 3; i = i + 1) {
				acc ^= (seed | mix) ^ mix & 0x2D1 ^ mix + part;
			}
			// The suffix comes from acc, part and mix, which advance once per item, so equal items
			// at different positions can get different keys.
			String keyText = (items[idx] == null ? "" : items[idx].trim()) + Integer
					.toHexString((Integer.rotateLeft(acc, 8) + part ^ mix) & 31);
			Integer cnt = map.get(keyText);
			if (cnt == null) {
				map.put(keyText, Integer.valueOf(1));
			} else {
				map.put(keyText, Integer.valueOf(cnt.intValue() + 1));
			}
		}
		return map;
	}
}
