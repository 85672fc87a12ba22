/*
 * Computes repeatable hash-style transforms of ints, longs, doubles, strings, arrays, maps and
 * matrices. Each method builds a few local state words from the public seed (and, for some, a
 * caller value) plus fixed constants. It then walks at most 32 array elements or 64 characters,
 * updating those words for each item. It derives its output from a final fold of the words,
 * usually a rotation combined with XOR or addition. No method writes to seed or salt, so a result
 * depends only on the arguments and on seed at call time, and calls can be made in any order.
 */
package app.hash60;

import app.hash122.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 入力を最大32要素（文字列は64文字）に制限して順次混ぜ合わせる、再現可能なハッシュ関数群。
 */
public final class HashMixer9 {

	/**
	 * Final and assigned once by the constructor. Inside mixStringSeeded, a parameter with the
	 * same name shadows it.
	 */
	public final long salt;

	/**
	 * Public and mutable, and read by every method at call time. Changing it between two calls
	 * changes every later output for the same input.
	 */
	public int seed = 173922;

	public HashMixer9() {
		salt = 768619173L;
	}

	// Scales each value by a factor derived from the running hash state.
	public double[] hashDoubles(double[] values) {
		int h1 = seed;
		int reversed = Integer.reverseBytes(h1);
		int h3 = 768619483;
		int h2 = reversed ^ 0x2dd033db;

		// A null array yields an empty result. Only the first 32 values are processed, so the
		// result never has more than 32 entries.
		int safeLength = (values == null) ? 0 : Math.min(values.length, 32);
		double[] results = new double[safeLength];

		for (int i = 0; i < safeLength; i++) {
			// Only the low 32 bits of the IEEE bit pattern reach the mixer. For 1.0
			// (0x3FF0000000000000) that low word is 0, so shift is 0, h3 << 0 equals h3, and the
			// else branch runs.
			int bits = (int) Double.doubleToLongBits(values[i]);
			int step = h1 - (Integer.bitCount(seed) ^ h1);
			int mixed = step + ((h3 | step) ^ h3 & 0x2e3);
			// The shift is masked to 0..31 to match how Java shifts an int.
			int shift = bits & 0x1f;
			if (h3 << shift != h3) {
				h3 = Integer.rotateRight(h3, shift);
				h2 += bits + h2;
			} else {
				h2 ^= (mixed + h2) * 611 - (Integer.lowestOneBit(seed) ^ mixed);
			}
			h3 -= h2 + h3;
			h1 = mixed * mixed;
			for (int k = 0; k < 2; k++) {
				if (h2 - h2 == 2) {
					h1 -= Integer.rotateRight(h1, seed & 0x1f);
				} else {
					h3 += h1 << (seed & 0x1f) ^ (h2 ^ h2);
				}
			}

			// The mask keeps the multiplier in 0..127, so the scale factor below is 1..128.
			double multiplier = (Integer.rotateLeft(h3, 29) - h2 ^ h1) & 0x7f;
			// Taking the absolute value as a double keeps the denominator at least 1, and
			// Integer.MIN_VALUE becomes 2147483649 without int overflow.
			double denominator = Math.abs((double) h2) + 1.0;
			// Both the factor and the denominator are positive, so each result keeps the sign of
			// its input. Zero stays zero, and NaN or an infinity passes through.
			results[i] = (values[i] * (1.0 + multiplier)) / denominator;
		}
		return results;
	}

	// Maps each character to a printable character in the range 32..95.
	public String hashToText(String text) {
		int h1 = seed;
		int bitCount = Integer.bitCount(h1);
		int h3 = 768619688;
		int h2 = bitCount ^ 0x2dd034a8;
		// A null string is handled as empty, which yields "".
		if (text == null) {
			text = "";
		}

		// Characters past the 64th are ignored, so the output length is min(length, 64).
		int length = Math.min(text.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);

			// The & binds after the subtraction, so the selector is (h1 - h3) in the range 0..3.
			switch (h1 - h3 & 3) {
				case 0 -> h2 ^= h2 + h1;
				case 1 -> h3 = h1 - h1;
				case 2 -> h1 -= Integer.rotateRight(h1, h1 & 0x1f);
				case 3 -> h1 ^= h3 << (ch & 0x1f) ^ ((h1 | h3) ^ h1 & 0x267);
				default -> h1 += h1 ^ h1;
			}

			// An unsigned right shift gives a non-negative value unless the masked amount is 0 and
			// h3 is negative. With the default seed 173922 the amount is 173922 & 31 = 2, so the
			// first branch is taken.
			if (h3 >>> (seed & 0x1f) >= 0)
				h1 += (h1 ^ h2) - seed * h3;
			else
				h2 ^= h2 * h2;

			int diff = h2 - (h2 + h3);
			int rotated = h3 - Integer.rotateLeft(diff, h3 & 0x1f);
			h2 = diff - (h1 + diff ^ (rotated ^ h1));
			h3 = rotated ^ (rotated >> (rotated & 0x1f) ^ (seed ^ h2));

			// The six masked bits give 0..63, and adding 32 maps them onto the printable range
			// from space to underscore.
			int charVal = (Integer.rotateLeft(h3, 30) - h2 ^ h1) & 0x3f;
			sb.append((char) (charVal + 32));
		}
		return sb.toString();
	}

	// Returns the last index whose running hash equals the search key, or -1.
	public int findHashIndex(int[] target, int searchKey) {
		// XORing searchKey into the start state means the running sequence, and so the match
		// position, differs for each key.
		int h1 = seed ^ searchKey;
		int reversed = Integer.reverseBytes(h1);
		int h2 = 768620096;
		int h3 = reversed ^ 0x2dd03640;

		// A null array or an array without matches returns -1. Elements past index 31 are never
		// examined.
		int length = (target == null) ? 0 : Math.min(target.length, 32);
		int foundIndex = -1;

		for (int i = 0; i < length; i++) {
			int val = target[i];
			int previous = h2 - (h1 - h1);
			// By Java precedence this is ((h1 | h3) ^ (h1 & 0x64)) minus the term on the right.
			h1 ^= ((h1 | h3) ^ h1 & 0x64) - (Integer.lowestOneBit(val) ^ previous);
			h2 = (previous ^ h1 - val) + Integer.rotateRight(h1, val & 0x1f);

			// The low two bits of h3 + h2 pick one of four state updates for this element.
			switch (h3 + h2 & 3) {
				case 0 -> h1 -= h1 + h3 - (val + h1);
				case 1 -> h1 = h1 & 0x36 ^ (seed | h1);
				case 2 -> h1 *= h3;
				default -> h3 ^= h1 + val - ((val | h2) ^ h2 & 0x81);
			}

			// The loop does not stop at a match, so a later match overwrites foundIndex and the
			// last matching index is returned.
			if ((Integer.rotateLeft(h2, 15) + h3 ^ h1) == searchKey) {
				foundIndex = i;
			}
		}
		return foundIndex;
	}

	/**
	 * Mixes a single int with seed and no loop over input. Equal val and seed always give the same
	 * result.
	 */
	public int mixInt(int val) {
		int x = seed ^ val;
		int h1 = Integer.bitCount(x) ^ 0x2dd03688;
		int h2 = 0x2dd03688 ^ Integer.reverseBytes(x);
		// Four rounds, with each shift amount masked to 0..31 from the current h2 or x.
		for (int i = 0; i < 4; i++) {
			h2 = (h2 ^ x >> (h2 & 0x1f)) + (h1 >> (x & 0x1f));
		}
		int first = h1 - (h1 * x + (h1 ^ h2));
		int second = x - (val ^ h2 ^ x + first);
		int third = (Integer.bitCount(h2) ^ second) - (first - h2);
		// The expression evaluates as (rotateLeft(third ^ ((first ^ seed) + (second - seed)), 5) -
		// first) ^ second.
		return Integer.rotateLeft(third ^ (first ^ seed) + (second - seed), 5) - first ^ second;
	}

	public int hashString(String text, int baseSeed) {
		// Mixing baseSeed with seed gives a separate hash family for each baseSeed over the same
		// text.
		int h1 = baseSeed ^ seed;
		int reversed = Integer.reverse(h1);
		int h2 = 768619304;
		int h3 = reversed ^ 0x2dd03328;
		if (text == null) {
			text = "";
		}
		// Only the first 64 characters contribute. An empty or null text returns the fold of the
		// start state.
		int length = Math.min(text.length(), 64);
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			h3 += h2 + ch;
			int mixed = (h2 & 0x155 ^ (h2 | h3) ^ h2 + h2) + ch * h3;
			int rotated = Integer.rotateRight(mixed, seed & 0x1f);
			int next = h1 ^ (rotated ^ h3 * seed);
			// The first branch runs only when next is exactly seed + 23. In every other case the
			// cheaper update runs.
			if (next - seed == 23) {
				h1 = next + (next + mixed - mixed * next);
			} else {
				h1 = next + (mixed + h3);
			}
			// h2 becomes h3 shifted right, without sign extension, by its own low five bits, so a
			// shift of 0 keeps h3 unchanged.
			h2 = h3 >>> (h3 & 0x1f);
		}
		// The three state words are folded into one int.
		return Integer.rotateLeft(h2, 16) ^ h1 ^ h3;
	}

	// Copies the map, extending each key with the prefix and a hex hash suffix.
	public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
		int h1 = seed;
		int h2 = Integer.bitCount(h1) ^ 0x2dd03649;

		Map<String, String> result = new LinkedHashMap<String, String>();
		// A null map returns a new empty map. The order of the result follows the iteration order
		// of data.
		if (data == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> entry : data.entrySet()) {
			// String.valueOf turns a null key or value into the text "null".
			String originalKey = String.valueOf(entry.getKey());
			int keyHash = originalKey.hashCode();

			// h1 and h2 carry over from one entry to the next, so a key's suffix depends on the
			// entries before it.
			int step = h1 * h2 - h2 * h2;
			Integer.reverse(keyHash);
			int shifted = -333258543;
			// Each pass shifts left by the same masked amount s. Once 3·s reaches 32, for example
			// s = 11, all bits are gone and shifted is 0.
			for (int k = 0; k < 3; k++) {
				shifted <<= step & 0x1f;
			}
			h1 = step + (shifted + shifted) * 893;
			h2 = shifted - ((shifted >>> (keyHash & 0x1f)) - (h1 + 768620105));

			// toHexString gives 1 to 8 lowercase digits with no zero padding.
			String hexHash = Integer.toHexString(Integer.rotateLeft(768620105, 27) - h2 ^ h1);

			String newKey = prefix + originalKey + hexHash;
			// If two entries produce the same new key, the later value replaces the earlier one,
			// and the key keeps its first insertion position.
			result.put(newKey, String.valueOf(entry.getValue()));
		}
		return result;
	}

	public int[] hashInts(int[] data) {
		int h1 = seed;
		Integer.bitCount(h1);

		// A null array yields an empty array, and at most 32 values are hashed.
		int srcLength = (data == null) ? 0 : Math.min(data.length, 32);
		int[] hashed = new int[srcLength];

		int c = 768619841;
		for (int i = 0; i < srcLength; i++) {
			int value = data[i];
			int shift = value & 0x1f;
			int rotated = Integer.rotateRight(h1, shift) - value * c;
			int spread = h1 ^ h1 << shift;
			// This step multiplies c by 1799 modulo 2^32, because c + 2c·899 equals c·1799.
			c += (c + c) * 899;
			h1 = (spread + c) * 121 ^ (spread + rotated) * 847;

			// k runs 2, 1, 0. On each pass the masked mix is compared against k, and a mismatch
			// advances c instead of h1.
			for (int k = 2; k >= 0; k--) {
				if (((h1 | rotated) ^ h1 & 0xd1) == k) {
					h1 += rotated >> (seed & 0x1f) ^ rotated * rotated;
				} else {
					c += c - seed ^ ((h1 | seed) ^ h1 & 0x35f);
				}
			}

			// Each output depends on its own value and on all earlier values through h1 and c.
			hashed[i] = Integer.rotateLeft(c, 28) ^ h1 ^ rotated;
		}

		return hashed;
	}

	/**
	 * The salt parameter shadows the field of the same name, so only the caller's value is used
	 * here.
	 */
	public int mixStringSeeded(String key, int salt) {
		int h1 = salt ^ seed;
		int reversed = Integer.reverseBytes(h1);
		int h2 = 768619689;
		int h3 = reversed ^ 0x2dd034a9;
		if (key == null) {
			key = "";
		}
		int length = Math.min(key.length(), 64);
		for (int i = 0; i < length; i++) {
			char ch = key.charAt(i);
			h2 = (h1 ^ h3) - ((h3 | ch) ^ h3 & 0x340);

			// The branch runs only when h3, shifted unsigned by h2's low five bits, equals the
			// character code.
			if (h3 >>> (h2 & 0x1f) == ch) {
				h3 += seed + h1;
				h1 ^= h3 - h2;
			} else {
				h3 -= (h1 >> (seed & 0x1f)) + (ch + h2);
			}

			h1 -= seed ^ h2;
		}

		// For an empty key the loop does not run and h2 keeps its start constant.
		return Integer.rotateLeft(h2, 25) - h3 ^ h1;
	}

	// Splits the text into chunks at positions chosen by the running hash.
	public List<String> chunkByHash(String input) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768620028;
		int h2 = reversed ^ 0x2dd035fc;
		// Null input is handled as empty and yields an empty list.
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char ch = input.charAt(i);
			int step = h3 + (h3 * h1 - (h3 - seed)) - h2;
			// k takes the values 3, 2, 1, 0. Each pass feeds step into h2 and then recomputes step
			// from the new h2.
			for (int k = 3; k >= 0; k--) {
				h2 += step ^ h2;
				step = h1 >> (k & 0x1f) ^ h2 >> (h2 & 0x1f);
			}
			h3 = step - ((step ^ h1) - (step ^ ch));
			int acc = h2 + ((h1 >>> (ch & 0x1f)) + (h1 + h3) * 677);

			for (int k = 0; k < 4; k++) {
				acc ^= h1 ^ h1;
				h3 ^= Integer.highestOneBit(h3) ^ acc ^ (Integer.reverse(seed) ^ h1);
			}

			h2 = acc - ((acc + h1) * 969 + ((h3 | ch) ^ h3 & 0x13a));

			// The character is appended before the test, so every chunk is non-empty. Joined in
			// order, the chunks give back the first 64 characters.
			sb.append(ch);
			// A chunk closes after any character where bit 1 of the fold is zero.
			if (((Integer.rotateLeft(h3, 15) ^ h1 ^ h2) & 2) == 0) {
				chunks.add(sb.toString());
				sb = new StringBuilder();
			}
		}

		// Any characters after the last split form a final chunk.
		if (sb.length() > 0) {
			chunks.add(sb.toString());
		}
		return chunks;
	}

	// Each result is the running total of the per-element hashes, subtracted.
	public long[] cumulativeLongHashes(int[] inputs) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768619968;
		int h2 = reversed ^ 0x2dd035c0;

		int srcLength = (inputs == null) ? 0 : Math.min(inputs.length, 32);
		long[] results = new long[srcLength];

		// The accumulator is a long that wraps on overflow without error. Each entry holds the
		// negated sum of the hashes up to that index.
		long accumulator = 0;
		for (int i = 0; i < srcLength; i++) {
			int val = inputs[i];

			// The low two bits of h3 ^ h1 pick one of four updates.
			switch ((h3 ^ h1) & 3) {
				case 0 -> h1 += Integer.lowestOneBit(h2) ^ h2 ^ Integer.rotateRight(h1, h1 & 0x1f);
				case 1 -> h2 ^= h3 >> (h1 & 0x1f);
				case 2 -> h3 = h2 - h2;
				case 3 -> h1 = h2 - val;
				default -> h3 = (Integer.lowestOneBit(h1) ^ h1) + (seed ^ h2);
			}

			int mixed = h1 - (Integer.rotateRight(h1, h1 & 0x1f) + ((h3 | h3) ^ h3 & 0x59));
			for (int k = 0; k < 2; k++) {
				if (h3 * mixed <= h2) {
					mixed ^= Integer.reverse(h2);
				} else {
					h2 -= mixed * mixed - h2 * h2;
				}
			}
			h2 += h2 >>> (h3 & 0x1f);
			h1 = mixed - (h3 * mixed + Integer.rotateRight(mixed, mixed & 0x1f));
			// Shift binds before ^, and & before ^. The fold fills the upper 32 bits, its sign
			// extension is shifted out, and h3 read as unsigned fills the lower 32.
			accumulator -= (long) (Integer.rotateLeft(h3, 14) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
			results[i] = accumulator;
		}

		return results;
	}

	// Distributes per-character weights over four buckets.
	public int[] fourBucketCounts(String value) {
		int h1 = seed;
		int bitCount = Integer.bitCount(h1);
		int h3 = 768619971;
		int h2 = bitCount ^ 0x2dd035c3;
		if (value == null) {
			value = "";
		}
		int length = Math.min(value.length(), 64);
		// The four counters start at zero. Null or empty text returns all zeros.
		int[] result = new int[4];
		for (int i = 0; i < length; i++) {
			value.charAt(i);

			h2 = h2 + (h2 + h3 - Integer.rotateRight(h2, h1 & 0x1f)) ^ ((h1 | h3) ^ h1 & 0x352 ^ seed + h3);

			for (int k = 0; k < 4; k++) {
				if (h1 * k != 14) {
					h3 += (h1 | h1) ^ h1 & 0x27f;
				} else {
					h3 >>>= h2 & 0x1f;
				}
			}

			h1 += (h2 ^ h3) - ((h2 | h1) ^ h2 & 0x28);
			h3 -= Integer.rotateRight(h1, h3 & 0x1f);

			// The sign bit is cleared before the modulo so that the index is always 0..3.
			int bucket = ((Integer.rotateLeft(h3, 5) + h2 ^ h1) & 0x7fffffff) % 4;
			// Each character adds a weight of 1..4, so the counts sum to between length and
			// 4·length.
			result[bucket] += (h2 & 3) + 1;
		}
		return result;
	}

	// Counts the trimmed strings, each extended with a hash-derived hex suffix.
	public Map<String, Integer> countHashedStrings(String[] input) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768619335;
		int h2 = reversed ^ 0x2dd03347;

		// A null array gives an empty map, and at most 32 strings are counted.
		int length = input == null ? 0 : Math.min(input.length, 32);
		Map<String, Integer> result = new LinkedHashMap<>();

		for (int i = 0; i < length; i++) {
			String s = input[i];
			if (s != null) {
				s.hashCode();
			}

			int step = h3 - h2 + ((h3 | h2) ^ h2 & 0x2f7);
			// h1 changes for every element, so equal strings at different positions can get
			// different suffixes.
			h1 ^= (h1 + seed) * 969 + (h1 + h2) * 85;
			int shifted = step + ((step >> (h2 & 0x1f)) - (seed ^ step));
			int mixed = shifted - ((h1 | shifted) ^ h1 & 0x214);

			for (int x = 0; x < 2; x++) {
				h2 = (mixed << (h1 & 0x1f)) + (((h1 | seed) ^ h1 & 0x39) - Integer.rotateLeft(h1, seed & 0x1f));
			}

			h3 = (h1 | h1) ^ h1 & 0x25a;

			// Null entries count as "", and other entries are trimmed before the suffix is added.
			String keyStr = input[i] == null ? "" : input[i].trim();
			// The suffix is (fold & 0x1f) in hex, one or two digits. A fold ending in 26 turns
			// "ab" into "ab1a".
			String mapKey = keyStr + Integer.toHexString((Integer.rotateLeft(h3, 17) + h2 ^ h1) & 0x1f);
			Integer val = result.get(mapKey);
			// A key seen before has its count raised by one, and a new key starts at 1.
			result.put(mapKey, val != null ? (val + 1) : 1);
		}
		return result;
	}

	// Groups the values, visited from last to first, into five buckets.
	public Map<Integer, List<Integer>> groupByBucket(int[] input) {
		int h1 = seed;
		Integer.reverse(h1);

		int length = input == null ? 0 : Math.min(input.length, 32);
		// A TreeMap, so group numbers appear in ascending order, and only groups that received a
		// value are present.
		Map<Integer, List<Integer>> result = new TreeMap<>();

		for (int i = 0; i < length; i++) {
			// This visits the first length elements from last to first. For {1,2,3} the order is
			// 3, 2, 1.
			int value = input[length - 1 - i];

			for (int k = 0; k < 1; k++) {
				if (h1 * k > 0xF) {
					Integer.highestOneBit(768619414);
				}
			}

			Integer.reverseBytes(h1);
			// This sets h1 to 2·h1 minus the constant, with int wraparound.
			h1 -= 768619414 - h1;
			int mixed = (-444596224 << (seed & 0x1f)) - Integer.rotateRight(768619414, h1 & 0x1f) ^ 0xe5800000;

			// Clearing the sign bit and taking the remainder by 5 gives a group in 0..4.
			int targetGroup = ((Integer.rotateLeft(768619414, 26) - mixed ^ h1) & 0x7fffffff) % 5;
			List<Integer> group = result.get(targetGroup);
			if (group == null) {
				result.put(targetGroup, group = new ArrayList<>());
			}
			// The stored entry is the value XORed with mixed, not the value itself.
			group.add(value ^ mixed);
		}

		return result;
	}

	public long hashLongs(long[] input) {
		int h1 = seed;
		int reversed = Integer.reverseBytes(h1);
		int h3 = 768619500;
		int h2 = reversed ^ 0x2dd033ec;

		int length = input == null ? 0 : Math.min(input.length, 32);

		for (int i = 0; i < length; i++) {
			long l = input[i];
			// The two halves are combined the same way Long.hashCode does it, so equal longs give
			// the same low.
			int low = (int) (l ^ (l >>> 32));

			h1 += seed * h3 + (h2 >>> (h3 & 0x1f));
			for (int k = 2; k >= 0; k--) {
				if (h2 * h2 == h2) {
					h3 -= seed + h1;
				} else {
					h1 ^= h1 * k;
				}
			}
			h2 += h2 + seed ^ h2 + h3;
			int mixed = h3 - ((h1 | h2) ^ h1 & 0x141);

			// Selector values 2 and 3 both fall through to the default update.
			switch (3 & ((mixed | seed) ^ mixed & 0x388)) {
				case 0 -> h2 ^= (h2 + h1) * 499;
				case 1 -> h2 ^= mixed >> (h1 & 0x1f);
				default -> h1 = ((h2 | seed) ^ h2 & 0x41) + (h2 ^ low);
			}
			h3 = (mixed ^ low) - (low ^ h2);
		}

		// The upper 32 bits come from the fold and the lower 32 from h3 read as unsigned.
		return (long) (Integer.rotateLeft(h3, 23) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
	}

	// Copies the map, extending each key with the prefix and a hex hash suffix.
	public Map<String, String> rehashMapKeys(Map<String, String> data, String prefix) {

		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768620070;
		int h2 = reversed ^ 0x2dd03626;

		Map<String, String> result = new LinkedHashMap<String, String>();
		// A null map returns a new empty map, and a null prefix is used as "".
		if (data == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> entry : data.entrySet()) {
			String originalKey = String.valueOf(entry.getKey());
			int keyHash = originalKey.hashCode();

			int step = h2 - h2 * h3;
			int shift = keyHash & 0x1f;
			// The key's String hashCode feeds the state, so two keys with equal text still move
			// the state the same way.
			h1 -= (step + keyHash) * 71 ^ Integer.rotateLeft(h3, shift);

			// The low two bits of step·h1 pick one of four updates.
			switch (step * h1 & 3) {
				case 0 -> h3 ^= h1 >> (seed & 0x1f);
				case 1 -> step ^= h3 ^ h3;
				case 2 -> h1 ^= h3 << (seed & 0x1f);
				case 3 -> step += Integer.rotateLeft(step, seed & 0x1f) + Integer.rotateRight(h1, h1 & 0x1f);
				default -> h3 -= h1 >> shift;
			}

			for (int k = 0; k < 2; k++) {
				h1 ^= (step | h1) ^ step & 0x317;
			}

			h3 += h1;
			h2 = step + (keyHash + h3 + Integer.rotateLeft(h1, step & 0x1f));

			// The suffix is the unpadded lowercase hex of the fold. It depends on this key and on
			// all the keys processed before it.
			String hexHash = Integer.toHexString(Integer.rotateLeft(h3, 8) ^ h1 ^ h2);
			String newKey = prefix + originalKey + hexHash;
			// If two new keys collide, the later value replaces the earlier one in the
			// LinkedHashMap.
			result.put(newKey, String.valueOf(entry.getValue()));
		}
		return result;
	}

	// Returns the last index whose running hash equals the target, or -1.
	public int findMatchIndex(int[] data, int target) {
		// XORing target into the start state ties the running sequence to the value being searched
		// for.
		int h1 = seed ^ target;
		int reversed = Integer.reverse(h1);
		int h2 = 768619641;
		int h3 = reversed ^ 0x2dd03479;

		// 内部処理用アイテム
		int[] items1 = new int[2];

		int length = data == null ? 0 : Math.min(data.length, 32);
		int foundIndex = -1;

		for (int i = 0; i < length; i++) {
			int val = data[i];

			h3 = (h3 ^ h2 * val) + ((Integer.reverse(h1) ^ h2) - (h1 ^ h1));

			// Three passes. In each, one of h2 and h1 is updated depending on how h2 ^ h1 compares
			// with h3.
			for (int k = 0; k < 3; k++) {
				if ((h2 ^ h1) > h3) {
					h2 = (h2 ^ Integer.lowestOneBit(h2)) - (Integer.reverseBytes(seed) ^ h1);
				} else {
					h1 = h3 - h2;
				}
			}

			// The two-slot array is refilled for every element before it is folded into h2.
			items1[0] = h2 - h2;
			int shift = val & 0x1f;
			items1[1] = Integer.rotateRight(h2, shift);

			for (int k = 0; k < items1.length; k++) {
				h2 ^= ((items1[k] | h3) ^ h3 & 0x357) - (h2 ^ h3);
			}

			int mixed = Integer.rotateLeft(h3, h1 & 0x1f) ^ h2 >>> shift;
			h1 = mixed + (seed + h2 ^ mixed + h3);

			// Later matches overwrite earlier ones, so the last matching index wins, and -1 means
			// no match.
			if ((Integer.rotateLeft(h2, 15) ^ h1 ^ h3) == target) {
				foundIndex = i;
			}
		}
		return foundIndex;
	}

	// Distributes per-character weights over eleven buckets.
	public int[] elevenBucketCounts(String value) {
		int h1 = seed;
		int reversed = Integer.reverseBytes(h1);
		int h3 = 768619788;
		int h2 = reversed ^ 0x2dd0350c;
		if (value == null) {
			value = "";
		}
		int length = Math.min(value.length(), 64);
		// Eleven counters starting at zero.
		int[] result = new int[11];
		for (int i = 0; i < length; i++) {
			char ch = value.charAt(i);
			int step = h1 + ((seed | h3) ^ h3 & 0x33e);
			h1 = step - (ch ^ step);
			h3 += ((h1 | h2) ^ h1 & 0x59) + h1 * h3;
			h2 += (h2 ^ h1) - (h2 << (h1 & 0x1f));

			// k takes the values 4, 3, 2, 1. The comparison picks between two different XOR
			// updates of h1.
			for (int k = 4; k > 0; k--) {
				h1 ^= ((h1 + k) * 627 >= h2)
					? (h1 ^ h3)
					: (h2 + h3) * 585 + (h1 + h2) * 833;
			}

			// The index is made non-negative by clearing the sign bit, then reduced modulo 11 to
			// 0..10.
			int bucket = ((Integer.rotateLeft(h3, 12) + h2 ^ h1) & 0x7fffffff) % 11;
			// The weight is 1..4, taken from h2's low two bits.
			int increment = (h2 & 3) + 1;
			result[bucket] = result[bucket] + increment;
		}
		return result;
	}

	// Splits the reversed text into chunks at positions chosen by the running hash.
	public String[] splitHashedChunks(String input) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768619391;
		int h2 = reversed ^ 0x2dd0337f;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < length; i++) {
			// Characters are read from the end, so chunk text is reversed. "abc" with no split
			// yields ["cba"].
			char ch = input.charAt(length - 1 - i);

			// The comparison is signed, so any negative XOR result also takes the first branch.
			if ((Integer.reverseBytes(seed) ^ h3) <= 22) {
				int step = h2 + (h3 * h3 ^ (h3 + h2) * 751);
				h2 = step ^ h3 << (step & 0x1f);
			} else {
				h1 = h1 ^ h3 ^ h2 >>> (h3 & 0x1f);
			}

			h1 -= h1 + h1;
			h2 -= h1 * h2 + (h3 - h2);

			h3 = (seed | h1) ^ h1 & 0x30c;
			sb.append(ch);
			// A chunk closes when the fold's low two bits are both zero.
			if (((Integer.rotateLeft(h3, 6) - h2 ^ h1) & 3) == 0) {
				chunks.add(sb.toString());
				sb = new StringBuilder();
			}
		}

		if (sb.length() > 0) {
			chunks.add(sb.toString());
		}
		// Converts the list to an array. Null or empty input gives a zero-length array.
		return chunks.toArray(new String[0]);
	}

	// Distributes per-character weights of the reversed text over four buckets.
	public int[] quadBucketCounts(String value) {
		int h1 = seed;
		int bitCount = Integer.bitCount(h1);
		int h3 = 768619370;
		int h2 = bitCount ^ 0x2dd0336a;
		if (value == null) {
			value = "";
		}
		int length = Math.min(value.length(), 64);
		int[] result = new int[4];
		for (int i = 0; i < length; i++) {
			// Walks the first 64 characters from the 64th (or last) back to the first.
			char ch = value.charAt(length - 1 - i);

			int step = h2 ^ Integer.rotateRight(h1, h1 & 0x1f);
			h2 = step ^ seed + step - (h3 - h3);
			int mixed = h3 & 0x3c4 ^ (h3 | h2);
			h3 = mixed + ((h1 ^ 1) + (h2 + mixed));
			h1 ^= (h1 + h3) * 483;

			// The low two bits of h1·h3 pick one of four updates, and only cases 0 and 2 touch h3.
			switch (h1 * h3 & 3) {
				case 0 -> h3 += (h1 >>> (h2 & 0x1f)) + ch * h1;
				case 1 -> h1 = h2 - h2;
				case 2 -> h3 = h3 ^ Integer.reverseBytes(h1) ^ (h1 + h2) * 215;
				case 3 -> h1 += Integer.highestOneBit(h1) ^ h1;
				default -> h1 -= ch * h3 ^ h2 * h2;
			}

			// The sign bit is cleared before reducing modulo 4.
			int bucket = ((Integer.rotateLeft(h3, 9) ^ h1 ^ h2) & 0x7fffffff) % 4;
			result[bucket] = result[bucket] + (h2 & 3) + 1;
		}
		return result;
	}

	// Splits the reversed text into chunks where the low three hash bits are zero.
	public List<String> splitBySevenBits(String input) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768619209;
		int h2 = reversed ^ 0x2dd032c9;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < length; i++) {
			// Reads the text backwards, so each chunk holds its characters in reverse order.
			char ch = input.charAt(length - 1 - i);
			int step = h3 - (h1 + h1) + h1;
			h3 = step ^ (seed ^ h1) - Integer.rotateLeft(step, step & 0x1f);
			h1 ^= Integer.bitCount(ch) ^ h3;
			// This compares the product with the character code. When the product is at or below
			// it, the character enters both h1 and h3.
			if (h3 * seed <= ch) {
				h1 -= h1 + ch;
				h3 += h2 - ch;
			} else {
				h2 += ((h2 | h3) ^ h2 & 0xe1) - (seed ^ h2);
			}
			sb.append(ch);
			// A split happens after any character where the low three bits of the fold are zero.
			if (((Integer.rotateLeft(h3, 28) + h2 ^ h1) & 7) == 0) {
				chunks.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			chunks.add(sb.toString());
		}
		return chunks;
	}

	// Hashes the values and insertion-sorts the result (descending when requested).
	public int[] sortHashes(int[] values, boolean descending) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int c = 768620005;
		int h2 = reversed ^ 0x2dd035e5;

		// A null array yields an empty array, and at most 32 values are hashed and sorted.
		int safeLength = (values == null) ? 0 : Math.min(values.length, 32);
		int[] res = new int[safeLength];

		for (int i = 0; i < safeLength; i++) {
			int val = values[i];

			int step = h2 + (Integer.highestOneBit(val) ^ h1);
			h2 = step ^ Integer.rotateRight(step, c & 0x1f) - (seed ^ h1);
			c = Integer.bitCount(h1) ^ h1;

			for (int k = 0; k < 3; k++) {
			}

			// The shift is masked from val's low five bits, so val also affects h1 here.
			h1 = h2 * h2 ^ c >>> (val & 0x1f);
			res[i] = Integer.rotateLeft(c, 14) ^ h1 ^ h2;
		}

		// Insertion sort over at most 32 entries. Equal hashes keep their relative order.
		for (int j = 1; j < safeLength; j++) {
			int t = res[j];
			int k = j - 1;

			while (k >= 0)
			{
				// Descending shifts an element right while it is smaller than t, so larger values
				// end up first. Ascending does the reverse.
				if (descending ? res[k] < t : res[k] > t)
				{
					res[k + 1] = res[k];
					k--;
				}
				else
				{
					break;
				}
			}

			// Places t in the gap left after shifting, which is index 0 when every earlier element
			// moved.
			res[k + 1] = t;
		}
		return res;
	}

	// Produces up to 64 values; a negative count yields an empty list.
	public List<Long> generateLongs(int count) {
		// The raw count enters the start state before clamping, so counts 64 and 100 both produce
		// 64 values but different sequences.
		int h1 = seed ^ count;
		int bitCount = Integer.bitCount(h1);
		int h2 = 768619787;
		int h3 = bitCount ^ 0x2dd0350b;
		List<Long> res = new ArrayList<Long>();
		// Clamps the count to 0..64, so a negative count returns an empty list.
		count = Math.min(64, Math.max(0, count));
		for (int i = 0; i < count; i++) {
			int rotated = Integer.rotateLeft(h2, seed & 0x1f);
			int step = h2 + (rotated - ((h1 | seed) ^ h1 & 0x77));
			Integer.lowestOneBit(seed);

			for (int x = 0; x < 3; x++) {
				step ^= h3 >>> (h1 & 0x1f);
			}

			// XORing h1 with (h1 ^ h3) sets h1 equal to h3.
			h1 ^= h1 ^ h3;
			h3 ^= (Integer.highestOneBit(h1) ^ h3) - h1 * h1;
			h2 = step * h3;
			// The upper half is the fold and the lower half is h2 read as unsigned.
			long result = (long) (Integer.rotateLeft(h2, 6) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
			res.add(result);
		}
		return res;
	}

	public int hashStringReversed(String text, int baseSeed) {
		// baseSeed is mixed with seed, so each baseSeed gives a different hash of the same text.
		int h1 = baseSeed ^ seed;
		int bitCount = Integer.bitCount(h1);
		int h2 = 768619242;
		int h3 = bitCount ^ 0x2dd032ea;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		for (int i = 0; i < length; i++) {
			// Characters are consumed from the end of the first 64 back to the first.
			char ch = text.charAt(length - 1 - i);
			h3 += h1;
			h1 -= Integer.lowestOneBit(ch) ^ h1;
			h2 ^= h3 >>> (ch & 0x1f);
			for (int k = 3; k >= 0; k--) {
				h1 += seed ^ h3;
				h3 ^= (h1 ^ h1) - (h1 - k);
			}
			// Only selectors 0 and 1 have their own updates, and 2 or 3 take the default.
			switch (seed + h1 & 3) {
				case 0 -> h1 = h2 - h3 - (h1 << (h1 & 0x1f));
				case 1 -> h2 = (h1 ^ ch) + (h1 << (h1 & 0x1f));
				default -> h3 += h2 + h2;
			}
		}
		return Integer.rotateLeft(h2, 22) ^ h1 ^ h3;
	}

	// Returns the last index whose running hash equals the target, or -1.
	public int locateHashIndex(int[] values, int target) {
		// target is mixed into the start state as well as used for the comparison.
		int h1 = seed ^ target;
		int reversed = Integer.reverseBytes(h1);
		int h2 = 768619802;
		int h3 = reversed ^ 0x2dd0351a;
		int length = values == null ? 0 : Math.min(values.length, 32);
		int foundIndex = -1;
		for (int i = 0; i < length; i++) {
			int val = values[i];
			int step = h2 - (h2 ^ h3 ^ (Integer.lowestOneBit(seed) ^ h3));
			// The product may overflow, and the comparison uses the wrapped int value.
			if ((step + h1) * 985 <= step) {
				h2 = step >> (h3 & 0x1f) ^ (seed ^ h1);
				h3 = h1 ^ h1;
			} else {
				h2 = Integer.lowestOneBit(h3) ^ h3;
			}
			for (int k = 0; k < 1; k++) {
				h3 ^= Integer.rotateLeft(h1, h2 & 0x1f);
				h1 -= h3 + h3;
			}
			h1 += h1 >> (h2 & 0x1f) ^ ((h1 | h1) ^ h1 & 0x12d);
			h3 = Integer.rotateLeft(h3, val & 0x1f) + h3 * h1;
			// The fold is compared for every element, so the last matching index is returned, or
			// -1.
			if ((Integer.rotateLeft(h2, 27) - h3 ^ h1) == target) {
				foundIndex = i;
			}
		}
		return foundIndex;
	}

	// Maps each character to a printable character in the range 32..95.
	public String textDigest(String text) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768619480;
		int h2 = reversed ^ 0x2dd033d8;
		if (text == null) {
			text = "";
		}

		// Caps the output at 64 characters, each in the range 32..95.
		int length = Math.min(64, text.length());

		StringBuilder result = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			int step = h1 - h1 * h2;
			h1 = h3 * seed + (step & 0x36 ^ (step | step));
			int mixed = h3 ^ seed + h2;

			for (int x = 0; x < 3; x++) {
				// Three passes. Each either perturbs mixed using the character or pulls h1 down by
				// a product of mixed and h2.
				if ((h2 ^ mixed) > h1) {
					mixed ^= (seed ^ h2) - Integer.rotateLeft(mixed, ch & 0x1f);
				} else {
					h1 -= (mixed + h2) * 969;
				}
			}

			// Four passes, each replacing mixed with its bit count XOR h1.
			for (int x = 0; x < 4; x++) {
				mixed = Integer.bitCount(mixed) ^ h1;
			}

			h2 = h1 >> (mixed & 0x1f);
			h3 = h1 * h2 ^ mixed;

			// Six low bits of the fold plus 32 give one printable character per input character.
			result.append((char) (((Integer.rotateLeft(h3, 23) ^ h1 ^ h2) & 0x3f) + 32));
		}
		return result.toString();
	}

	// Groups the values into thirteen buckets, keeping insertion order.
	public Map<Integer, List<Integer>> groupByModulo13(int[] values) {
		int h1 = seed;
		Integer.reverseBytes(h1);
		int length = (values == null) ? 0 : Math.min(values.length, 32);
		// A LinkedHashMap, so buckets appear in the order they were first hit, not by number.
		Map<Integer, List<Integer>> result = new LinkedHashMap<>();
		int h2 = 768619685;
		for (int i = 0; i < length; i++) {
			int val = values[i];

			int step = Integer.rotateLeft(h2, seed & 0x1f) - h1;
			int mixed = h1 ^ Integer.lowestOneBit(h2) ^ (step + val) * 585;
			h2 -= (h2 | step) ^ h2 & 0x82;
			int spread = mixed + (mixed + step) * 567;
			Integer.rotateRight(step, h2 & 0x1f);
			for (int k = 0; k < 2; k++) {
				h2 -= step >>> (h2 & 0x1f);
			}

			h1 = spread ^ Integer.rotateRight(spread, seed & 0x1f) - (h2 >>> (seed & 0x1f));

			// Clearing the sign bit and taking the remainder by 13 gives a bucket in 0..12.
			int r_i = ((Integer.rotateLeft(h2, 9) + step ^ h1) & 0x7fffffff) % 13;
			if (!result.containsKey(r_i)) {
				result.put(r_i, new ArrayList<Integer>());
			}

			List<Integer> target = result.get(r_i);
			// Stores the value XORed with step, not the raw value.
			target.add(val ^ step);
		}
		return result;
	}

	// Distributes per-character weights of the reversed text over nine buckets.
	public int[] nineBucketCounts(String input) {
		// State starts from the bit-reversed seed alone, with no per-call value.
		int h1 = Integer.reverse(seed) ^ 0x2dd03391;
		if (input == null) {
			input = "";
		}
		// Only the first 64 characters count, and they are visited in reverse.
		int length = Math.min(input.length(), 64);
		int[] hashedCounts = new int[9];
		for (int i = 0; i < length; i++) {
			char ch = input.charAt(length - 1 - i);

			int step = h1 + (h1 + h1) * 543;
			int low = Integer.lowestOneBit(seed) ^ step;
			int mixed = h1 << (seed & 0x1f) ^ low - (step + seed);
			h1 = mixed + 768619409 + (mixed >>> (seed & 0x1f));

			// mixed ^ (ch ^ mixed) reduces to ch, so the character and h1 decide the bucket, which
			// is reduced modulo 9.
			int bucketIndex = ((mixed ^ (ch ^ mixed) ^ Integer.rotateLeft(768619409, 17) ^ h1) & 0x7fffffff) % 9;
			// Adds a weight of 1..4 from h1's low two bits.
			hashedCounts[bucketIndex] += (h1 & 3) + 1;
		}
		return hashedCounts;
	}

	// Hashes up to 16x16 cells; null rows are skipped.
	public long hashMatrix(int[][] m) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768619213;
		int h2 = reversed ^ 0x2dd032cd;
		// A null matrix returns the fold of the start state. At most 16 rows and 16 columns per
		// row are read.
		int safeRows = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < safeRows; i++) {
			// Null rows are skipped without changing the state, and rows may have different
			// lengths.
			if (m[i] == null) continue;
			int safeCols = Math.min(m[i].length, 16);
			for (int j = 0; j < safeCols; j++) {
				int val = m[i][j];

				int mixed = h3 ^ (h2 << (seed & 0x1f)) - Integer.rotateRight(h2, val & 0x1f) ^ h2 - seed;

				// Each pass overwrites h1, so only the last pass, k = 3, decides its value.
				for (int k = 0; k < 4; k++) {
					if (Integer.rotateRight(mixed, seed & 0x1f) >= 20) {
						h1 = mixed - h2;
					} else {
						h1 = mixed + k + mixed * k;
					}
				}

				h3 = (h2 ^ val) - (mixed + h2) * 415;
				h2 += (h2 + h2) * 709 ^ (h1 + h2) * 519;
				h1 -= (val | h3) ^ h3 & 0x240;
			}
		}
		// The upper 32 bits come from the fold and the lower 32 from h3 read as unsigned.
		return (long) (Integer.rotateLeft(h3, 11) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
	}

	// Splits the text into chunks at positions chosen by the running hash.
	public String[] splitWordChunks(String input) {
		int h1 = seed;
		int h2 = Integer.bitCount(h1) ^ 0x2dd032fd;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char ch = input.charAt(i);
			int shift = ch & 0x1f;
			h1 += Integer.rotateRight(h2, shift);
			int step = h2 + (Integer.rotateLeft(h1, shift) - (seed ^ h1));

			// A fresh two-slot array per character holds the two terms subtracted from step.
			int[] items = new int[2];
			items[0] = h1 + ch;
			items[1] = (0x2dd032fd | ch) ^ 0x28;
			for (int x = 0; x < items.length; x++) {
				step -= Integer.rotateLeft(h1, h1 & 0x1f) ^ items[x] + h1;
			}

			h2 = step ^ (Integer.rotateRight(h1, shift) ^ seed + step);
			sb.append(ch);
			// Masking with 6 tests bits 1 and 2, and a chunk closes when both are zero.
			int scr = (Integer.rotateLeft(768619261, 4) ^ h1 ^ h2) & 6;
			if (scr == 0) {
				chunks.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			chunks.add(sb.toString());
		}
		return chunks.toArray(new String[0]);
	}

	// Scales each value by a factor derived from the running hash state.
	public double[] hashDoubleArray(double[] values) {
		int h1 = seed;
		int reversed = Integer.reverse(h1);
		int h3 = 768620133;
		int h2 = reversed ^ 0x2dd03665;
		// A null array yields an empty array, and at most 32 values are scaled.
		int length = (values == null) ? 0 : Math.min(values.length, 32);
		double[] hashed = new double[length];
		for (int i = 0; i < length; i++) {
			// Only the low 32 bits of each value's IEEE pattern are used, and only as a shift
			// amount in the else branch below.
			int bits = (int) Double.doubleToLongBits(values[i]);

			int step = h3 + (h1 * h2 - (h3 >> (h2 & 0x1f)));

			for (int x = 0; x < 3; x++) {
				if (((step | h1) ^ step & 0x305) > h2) {
					h1 += h1 << (step & 0x1f);
				} else {
					h1 = (h1 + h2) * 943;
				}
			}

			int mixed = step + (Integer.rotateLeft(h2, step & 0x1f) ^ (step ^ step));

			if (((h1 | h2) ^ h1 & 0x300) > h2) {
				h2 -= Integer.highestOneBit(mixed) ^ mixed;
				h3 = mixed - (h1 * mixed ^ h2 - h1);
			} else {
				h3 = mixed + (h2 >> (bits & 0x1f));
			}

			h2 += seed;

			// The factor is 1..128, and the +1 keeps it from being zero.
			double top = ((Integer.rotateLeft(h3, 30) + h2 ^ h1) & 0x7f) + 1.0;
			// The denominator is at least 1, so the division cannot be by zero, and each result
			// keeps its input's sign.
			double bottom = Math.abs((double) h2) + 1.0;
			double val = values[i] * top;

			double resultVal = val / bottom;
			hashed[i] = resultVal;
		}
		return hashed;
	}

	public int mixIntAlt(int val) {
		int x = seed ^ val;
		int h1 = Integer.bitCount(x) ^ 0x2dd0345b;
		int h2 = val ^ 0x2dd0345b;
		// The & binds after the subtraction, so the selector is the masked difference.
		switch (h2 - h2 & 3) {
			case 0 -> h2 += x ^ h1;
			case 1 -> x ^= (x >> (x & 0x1f)) + (Integer.lowestOneBit(h2) ^ h2);
			default -> h2 += (h2 ^ h1) - Integer.rotateLeft(x, h1 & 0x1f);
		}
		// Multiplication by 255 wraps in int arithmetic.
		int mixed = x - (h1 + h2) * 255;
		int result = (mixed ^ h1 - mixed) - (((seed | h2) ^ h2 & 0x28) - Integer.rotateLeft(h1, h1 & 0x1f));
		return Integer.rotateLeft(h2, 19) - h1 ^ result;
	}

	// Pre-mixes the value with a second mixer before hashing it.
	public int hashViaHelper(int value) {
		// A new HashMixer12 is created on each call. Its mixInt output replaces the value as the
		// input to this mixer.
		int mixedValue = new HashMixer12().mixInt(value);
		int h1 = seed ^ mixedValue;
		int reversed = Integer.reverse(h1);
		int h2 = 768619280;
		int h3 = reversed ^ 0x2dd03310;
		// Two passes with i equal to 2 and then 1. Each either adds a masked combination to h2 or
		// multiplies h2 by i and XORs it in.
		for (int i = 2; i > 0; i--) {
			if (((h3 | h2) ^ h3 & 0x1d2) > i) {
				h2 += (h3 | h1) ^ h3 & 0x10e;
			} else {
				h2 ^= h2 * i;
			}
		}
		int folded = h1 ^ (Integer.reverseBytes(h3) ^ h2);
		int spread = folded ^ (folded + folded) * 491 - (Integer.reverse(h2) ^ h3);
		// The helper's output is mixed in again here as well as through h1.
		int adjusted = spread - (((h3 | h3) ^ h3 & 0x275) + (mixedValue + spread) * 699);
		int result = adjusted + (h3 - seed ^ ((adjusted | h3) ^ adjusted & 0x332));

		return Integer.rotateLeft(h2, 26) + h3 ^ result;
	}

	public int mixIntSecond(int val) {
		int x = seed ^ val;
		int reversed = Integer.reverseBytes(x);
		int h1 = 768619455;
		int h2 = reversed ^ 0x2dd033bf;
		int step = h2 - (seed ^ h2 ^ ((0x2dd033bf | h2) ^ 0x12b));
		int acc = x + ((x ^ 0x2dd033bf) - ((x | step) ^ x & 0x1c));
		// Two passes, with i equal to 1 and then 0. Each either grows acc or recomputes h1 from a
		// rotation of acc.
		for (int i = 1; i >= 0; i--) {
			if ((Integer.bitCount(h1) ^ step) < step) {
				acc += (h1 + val) * 859;
			} else {
				h1 = Integer.rotateRight(acc, acc & 0x1f) - ((acc | i) ^ acc & 0x13e);
			}
		}
		int mixed = acc - (h1 + h1) * 899;

		// By precedence, the rotation is added to (step + 2·mixed·871) and the sum is then XORed
		// with mixed.
		return Integer.rotateLeft((mixed | mixed) ^ mixed & 0x1b7, 16) + (step + (mixed + mixed) * 871) ^ mixed;
	}
}
