/*
 * Mixes ints, strings, byte and double arrays, and string maps with a keyed integer state. The
 * results are hashes, rescaled or re-encoded copies, cut-up strings, bucketed groups, counts and
 * running long totals. Each method starts its own local accumulators from the field key, often
 * with a seed or the argument folded in. It walks its input forward or backward, updating those
 * accumulators with shifts, rotations, bit counts and wrapping multiplications, and carries them
 * from one element to the next, so later outputs depend on earlier input. Apart from
 * hashWithScrambler, which calls an outside scrambler, a result depends only on the arguments and
 * key. Strings are capped at their first 64 chars, arrays at 32 elements and counts at 64, and
 * null input is handled as empty.
 */
package app.hash101;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash126.ScrambleHasher;

/**
 * Keyed mixing routines: strings, ints, arrays and maps hashed, split, scaled or grouped.
 */
public final class IntHasher {
	public final long salt = 908554969L;
	/**
	 * Keying value read by the methods at call time. It is public and mutable, so assigning a new
	 * value changes later hashes, labels, bucket choices and split points.
	 */
	public int key = 0x531c8;

	/**
	 * Hashes at most the first 64 chars of input, reading them from last to first; null hashes
	 * like the empty string. For each char, one of two step formulas runs, depending on whether
	 * the char's byte-reversed code xored with state equals acc. The step then sets the shift
	 * applied to state to form mix and feeds the next state. With empty input the loop is skipped,
	 * and the result comes only from seed, key and the starting constants.
	 */
	public int hashString(String input, int seed) {
		int mix = seed ^ key;
		int bitCount = Integer.bitCount(mix);
		int state = 908555327;
		int acc = bitCount ^ 0x3627743f;
		if (input == null) input = "";
		// Truncation happens before the backward walk, so for a 100-char input positions 63 down
		// to 0 are read and later chars never affect the hash.
		int n = Math.min(input.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = input.charAt(n - 1 - i);
			int step;
			if ((Integer.reverseBytes(c) ^ state) != acc) {
				acc = (key + state) * 235;
				step = Integer.highestOneBit(state) ^ state;
			} else {
				step = (c + acc) * 895 ^ ((key | acc) ^ acc & 0x22a);
			}
			// Only the low five bits of mix ^ step are used, so this unsigned shift moves state by
			// 0 to 31 places.
			mix = state >>> ((mix ^ step) & 0x1f);
			int folded = Integer.highestOneBit(mix) ^ mix ^ (Integer.reverse(mix) ^ mix);
			state = acc - key - (folded ^ Integer.highestOneBit(folded));
		}
		return Integer.rotateLeft(state, 13) ^ mix ^ acc;
	}

	/**
	 * Combines two ints with key into one value. The low five bits of first set a rotation, and
	 * first also enters base directly, so swapping the arguments usually changes the result. Each
	 * of three derived parts subtracts its bit count, mixed with mix and a key-dependent term,
	 * from result. The final unsigned shift uses result's own low five bits.
	 */
	public int combinePair(int first, int second) {
		int[] parts = new int[3];
		int mix = second ^ first ^ key;
		int acc = Integer.bitCount(mix) ^ 0x36277688;
		// The mask makes the rotation range 0..31 explicit; for example, first = 37 gives a
		// rotation by 5.
		int shift = first & 0x1f;
		int base = acc - ((0x36277688 | first) ^ 8 ^ Integer.rotateLeft(acc, shift))
				- ((0x36277688 | key) ^ 0x200 ^ (mix ^ mix));
		// Clears the lowest set bit of base: for base = 12 (binary 1100), low is 8, and for base =
		// 0 it stays 0.
		int low = base ^ Integer.lowestOneBit(base);
		parts[0] = mix * low;
		int result = -361161016;
		parts[1] = 0xea791ec8 ^ mix;
		parts[2] = Integer.rotateLeft(mix, shift);
		for (int i = 0; i < 3; i++) {
			result -= (Integer.bitCount(parts[i]) ^ mix) + (key ^ low);
		}
		return result >>> (result & 0x1f) ^ Integer.rotateLeft(result, 20) ^ low;
	}

	/**
	 * Counts up to the first 32 items under labels made of the trimmed item plus a hex suffix
	 * taken from the running state. Labels are kept in first-seen order. The suffix changes as h,
	 * acc and state evolve, so equal strings at different positions can land under different
	 * labels; a count passes 1 only when the whole label repeats. A null item is handled as an
	 * empty string with hash 0.
	 */
	public Map<String, Integer> countStrings(String[] items) {
		int state = key;
		int reverse = Integer.reverse(state);
		int h = 908555164;
		int acc = reverse ^ 0x3627739c;
		int n = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = items[i];
			int hc = s == null ? 0 : s.hashCode();
			acc -= h - hc;
			int t = h ^ state - state;
			h = t + ((state + t) * 257 + (acc ^ hc));
			if (state * state != acc) {
				int d = state - (Integer.bitCount(acc) ^ acc);
				state = d + (acc - d - (key + d) * 819);
			} else {
				acc += h - hc ^ (acc + h) * 923;
			}
			// Masking with 0x1f limits the suffix to 0..31, which toHexString writes as one or two
			// lowercase digits. For example, 26 gives "1a", so " ab " would become "ab1a".
			String label = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) + acc ^ state) & 0x1f);
			Integer count = map.get(label);
			// A new label starts at 1, and a repeat adds one. Re-putting a key into a
			// LinkedHashMap keeps its original position.
			map.put(label, count == null ? 1 : count + 1);
		}
		return map;
	}

	/**
	 * Scrambles one int. v is xored with key, acc starts from that value's bit reversal, and prod
	 * = x * acc (wrapping on overflow) drives both the three-part rotation loop and the return
	 * expression. Each part's low five bits set how far prod is rotated before it is subtracted
	 * from acc. The low five bits of key set the left shift of prod in the result.
	 */
	public int scrambleInt(int v) {
		int[] parts = new int[3];
		int x = v ^ key;
		int acc = Integer.reverse(x) ^ 0x362773f8;
		int prod = x * acc;
		parts[0] = 908555256 - acc;
		parts[1] = Integer.reverse(key) ^ prod;
		parts[2] = 0;
		for (int i = 0; i < 3; i++) {
			acc -= Integer.rotateRight(prod, parts[i] & 0x1f);
		}
		int rounds = 4;
		int mixed;
		do {
			int t = (prod + acc) * 839;
			int sq = prod * prod;
			mixed = t - (sq + (acc >>> (key & 0x1f)));
		} while (--rounds > 0);
		return prod - (prod << (key & 0x1f)) ^ Integer.rotateLeft(mixed, 19) ^ acc + (acc + acc);
	}

	/**
	 * Returns a copy of up to 32 values. Each value is multiplied by a factor from 1 to 128 and
	 * divided by |acc| + 1, and both come from state that has been fed the low 32 bits of the
	 * value's IEEE bit pattern. For example, a factor of 5 with acc = -3 turns 2.0 into 2.0 * 5 /
	 * 4 = 2.5. NaN and infinities follow ordinary IEEE arithmetic.
	 */
	public double[] scaleDoubles(double[] values) {
		int state = key;
		int reverse = Integer.reverse(state);
		int h = 908555154;
		int acc = reverse ^ 0x36277392;
		int n = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The narrowing cast keeps only the low 32 bits of the 64-bit pattern, so values that
			// differ only in sign, exponent or upper mantissa feed the same bits into the mixer.
			int bits = (int) Double.doubleToLongBits(values[i]);
			int t = state - (h + state + (state + bits));
			if (h - t <= h) {
				h ^= (t + t) * 521 - t * acc;
			} else {
				h -= t - h;
			}
			for (int round = 0; round < 2; round++) {
				int u = t ^ (h + t) * 89 + (h - h);
				t = u - Integer.rotateRight(acc, u & 0x1f);
			}
			acc = Integer.rotateRight(h, key & 0x1f) - (acc + t);
			int w = t - bits * t;
			state = w + (((w | acc) ^ w & 0x163) + (h - w));
			// acc is converted to double before Math.abs, so Integer.MIN_VALUE becomes
			// 2147483648.0 and the divisor is at least 1.
			out[i] = values[i] * (((Integer.rotateLeft(h, 23) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Hashes up to 64 chars from first to last. For each char, a step is chosen by comparing acc -
	 * mix with the char code. Then one of four updates is picked from the low two bits of a value
	 * derived from acc. mix and acc both carry into the next char, and the result joins the
	 * rotated final state, acc and mix.
	 */
	public int hashStringForward(String input, int seed) {
		int mix = seed ^ key;
		int reverseBytes = Integer.reverseBytes(mix);
		int state = 908555214;
		int acc = reverseBytes ^ 0x362773ce;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = input.charAt(i);
			int step;
			if (acc - mix < c) {
				acc += mix + acc;
				step = (mix + state) * 717;
			} else {
				step = mix + (acc << (c & 0x1f));
			}
			int t = state - (Integer.highestOneBit(acc) ^ step);
			int u = (acc ^ acc) + (t & 0x3d7 ^ (t | key));
			state = u + (u - u);
			// The & 3 keeps branch in 0..3, so one of the four arms runs for each char.
			int branch = ((acc | acc) ^ acc & 0x28a) & 3;
			if (branch == 0) {
				acc = Integer.reverseBytes(state) ^ state;
			} else if (branch == 1) {
				acc = Integer.rotateLeft(state, acc & 0x1f) ^ step * step;
			} else if (branch == 2) {
				state = step - key;
			} else {
				step += (state | acc) ^ state & 0x1ad;
			}
			mix = step ^ acc;
			acc += (c | state) ^ state & 0x17c;
		}
		return Integer.rotateLeft(state, 24) - acc ^ mix;
	}

	/**
	 * Produces one output byte per input byte, up to 32, with seed xored into key as the starting
	 * mix. acc - key selects one of four formulas for next; then acc, state and mix are all
	 * updated with the byte, so each output byte depends on every earlier one. A byte is
	 * sign-extended in int arithmetic, so 0x80 enters as -128.
	 */
	public byte[] transformBytes(byte[] bytes, int seed) {
		int mix = seed ^ key;
		int reverse = Integer.reverse(mix);
		int state = 908555801;
		int acc = reverse ^ 0x36277619;
		int n = bytes == null ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			int branch = acc - key & 3;
			int next;
			if (branch == 0) {
				next = acc - (mix * b ^ acc - acc);
			} else if (branch == 1) {
				next = acc ^ (state + b) * 815;
			} else if (branch == 2) {
				next = acc ^ (mix ^ mix);
			} else {
				next = acc - (((acc | acc) ^ acc & 0x20e) + (Integer.bitCount(state) ^ state));
			}
			acc = next - ((next | b) ^ next & 0x377 ^ state + mix);
			int diff = mix - b;
			int u = mix ^ diff + mix * key;
			// The byte's low five bits set both the unsigned shift of u and the rotation of acc;
			// for b = -1 (0xFF) both are 31.
			int shift = b & 0x1f;
			state = state - (key ^ acc ^ u >>> shift) - Integer.rotateLeft(acc, shift);
			mix = u ^ (b ^ state ^ (state + acc) * 107);
			// The cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(state, 16) - acc ^ mix);
		}
		return out;
	}

	/**
	 * Mixes a single int with key. The bit count of the keyed value seeds acc, t and state are
	 * built from constants and value, and one conditional round subtracts a key-dependent term
	 * from state. The return expression then rotates y and shifts x by its own low five bits.
	 */
	public int mixSingle(int value) {
		int m = key ^ value;
		int acc = Integer.bitCount(m) ^ 0x3627764f;
		int t = 0x3627764f ^ value;
		int state = acc - (acc * 908555855 + t);
		int x = m ^ t;
		int y = 908555855 + (state - value + ((0x3627764f | x) ^ 0xc));
		int rounds = 1;
		while (rounds-- > 0) {
			// Inside the body rounds is already 0 after the post-decrement. So the first term
			// applies when (x + key) * 243, after wrap-around, is zero or negative.
			state -= (x + key) * 243 <= rounds ? (key + state) * 97 : (key | y) ^ y & 0x1a3 ^ y * x;
		}
		return Integer.rotateLeft(y, 6) - state ^ x + (x << (x & 0x1f));
	}

	/**
	 * Maps each of up to 32 ints to a new int in the same position. Each element goes through a
	 * three-round conditional update of state, an acc update from acc and key alone, and two
	 * rounds of state ^ key * state. h, acc and state all carry to the next element.
	 */
	public int[] mixIntArray(int[] values) {
		int state = key;
		int reverse = Integer.reverse(state);
		int h = 908555689;
		int acc = reverse ^ 0x362775a9;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = h + (state + h - (acc - h));
			// This is the only place the element itself enters. Operator precedence makes it (acc
			// - v) ^ (acc + key).
			state = acc - v ^ acc + key;
			int u = t ^ (key + acc) * 741;
			for (int r = 0; r < 3; r++) {
				if (acc + key < state) {
					state += (acc + state) * 807;
				} else {
					state -= Integer.reverse(key) ^ acc;
				}
			}
			acc -= (acc >>> (key & 0x1f)) - (key + acc) * 701;
			h = u + (state + u);
			int rounds = 2;
			do {
				int w = state ^ (state ^ state);
				state = w ^ key * w;
			} while (--rounds > 0);
			out[i] = Integer.rotateLeft(h, 2) - acc ^ state;
		}
		return out;
	}

	/**
	 * Folds each of up to 32 ints into h and state, using the value, its low five bits as a
	 * rotation amount, and a multiply. A four-part loop then adjusts acc from the highest set bit
	 * of each part, and the output joins rotated h, acc and state.
	 */
	public int[] foldIntArray(int[] values) {
		int state = key;
		int bitCount = Integer.bitCount(state);
		int h = 908555057;
		int acc = bitCount ^ 0x36277331;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int[] parts = new int[4];
			int v = values[i];
			h -= state - acc ^ ((state | v) ^ state & 0xdb);
			state = (state ^ (state ^ acc) - (state << (key & 0x1f))) + ((acc | h) ^ acc & 0x362)
					+ (Integer.rotateLeft(acc, v & 0x1f) + (v + acc) * 949);
			parts[0] = Integer.rotateRight(h, key & 0x1f);
			parts[1] = h - h;
			parts[2] = state - state;
			parts[3] = h * state;
			for (int j = 0; j < 4; j++) {
				acc -= (Integer.highestOneBit(parts[j]) ^ state) - ((parts[j] | acc) ^ acc & 0x5d);
			}
			out[i] = Integer.rotateLeft(h, 10) - acc ^ state;
		}
		return out;
	}

	/**
	 * Copies the entries into a new LinkedHashMap, renaming each key to prefix + key + a hex
	 * suffix from a state that rolls across entries. A null map gives an empty map, and a null
	 * prefix becomes "".
	 */
	public Map<String, String> prefixKeysRolling(Map<String, String> input, String prefix) {
		int state = key;
		Integer.reverseBytes(state);
		Map<String, String> m = new LinkedHashMap<>();
		if (input == null) return m;
		if (prefix == null) prefix = "";
		int h = 908555927;
		// State carries from entry to entry, so an entry's suffix depends on the input map's
		// iteration order and on every earlier key.
		for (Map.Entry<String, String> e : input.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode can be called. The value is
			// treated the same way when stored.
			String k = String.valueOf(e.getKey());
			int hk = k.hashCode();
			int t = (state ^ hk) - (state - hk);
			int rounds = 2;
			do {
				h = Integer.lowestOneBit(h) ^ t ^ Integer.rotateLeft(state, t & 0x1f);
				t = h << (rounds & 0x1f);
			} while (--rounds > 0);
			int u = (t ^ h - key) + (h + key);
			h -= u >>> (hk & 0x1f) ^ (u ^ key);
			state += Integer.rotateRight(h, key & 0x1f);
			int sq = h * h;
			int branch = sq & 3;
			if (branch == 0) {
				u += u * u;
			} else if (branch == 1) {
				state -= sq;
			} else {
				state ^= sq;
			}
			// The suffix is the unsigned hex of a mixed int, 1 to 8 lowercase digits with no
			// padding. If two entries produce the same key, put keeps the later value at the
			// earlier position.
			m.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) - u ^ state), String.valueOf(e.getValue()));
		}
		return m;
	}

	/**
	 * Fills t with one mixed int per position, up to 32, from h, acc and state, which evolve on
	 * each iteration. It then sorts t in place and returns it. descending flips the comparison.
	 * Null or empty input gives an empty array.
	 */
	public int[] sortInts(int[] values, boolean descending) {
		int state = key;
		int reverseBytes = Integer.reverseBytes(state);
		int h = 908555180;
		int acc = reverseBytes ^ 0x362773ac;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] t = new int[n];
		for (int i = 0; i < n; i++) {
			int value = values[i];
			// h is squared with int wrap-around before the three conditional rounds.
			h *= h;
			int rounds = 3;
			do {
				if ((h + state) * 701 == acc) {
					h += Integer.rotateLeft(acc, h & 0x1f);
				} else {
					state ^= (key + h) * 457 ^ (Integer.reverseBytes(h) ^ state);
				}
			} while (--rounds > 0);
			int[] parts = {(key | h) ^ h & 0x181, (acc + h) * 263};
			for (int j = 0; j < 2; j++) {
				state = state - acc + ((parts[j] | acc) ^ acc & 0x1c7);
			}
			acc -= Integer.reverse(key) ^ h;
			int u = state - ((acc + state) * 409 - (Integer.highestOneBit(acc) ^ h));
			state = u + ((u | u) ^ u & 0x6c);
			t[i] = Integer.rotateLeft(h, 10) + acc ^ state;
		}
		// selection sort
		for (int i = 0; i < n; i++) {
			// Selection sort: each pass finds the smallest remaining value (the largest when
			// descending) and swaps it into position i. With n at most 32, that is at most 32 * 31
			// / 2 = 496 comparisons. The strict comparison picks the first of equal values.
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? t[j] > t[best] : t[j] < t[best]) {
					best = j;
				}
			}
			int tmp = t[i];
			t[i] = t[best];
			t[best] = tmp;
		}
		return t;
	}

	/**
	 * Cuts up to 64 chars into pieces, reading the string from its end. Each char is appended to
	 * the current piece, and a piece closes when a mixed value of h, w and u has bit 2 clear.
	 * Joining the pieces gives the truncated input reversed.
	 */
	public List<String> splitReversed(String input) {
		Integer.bitCount(key);
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		int h = 908555762;
		for (int i = 0; i < n; i++) {
			// Truncation comes before reversal, so "abcdef" is walked f, e, d, c, b, a and the
			// joined pieces spell "fedcba".
			char c = input.charAt(n - 1 - i);
			int t = Integer.bitCount(h) ^ h;
			int u = t ^ (h ^ h) - (t ^ h);
			int shift = c & 0x1f;
			int w = (u << shift) + Integer.rotateRight(u, u & 0x1f);
			for (int j = 0; j < 3; j++) {
				if (h * u != h) {
					w -= Integer.bitCount(w) ^ u ^ h >> (key & 0x1f);
				} else {
					w ^= h << (w & 0x1f) ^ Integer.rotateLeft(u, key & 0x1f);
				}
			}
			h += w + u - Integer.rotateLeft(h, shift);
			builder.append(c);
			// A char has just been appended, so a piece closed here is never empty.
			if (((Integer.rotateLeft(h, 6) - w ^ u) & 4) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// Adds the trailing chars that did not end on a cut. Empty input skips this and returns an
		// empty list.
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/**
	 * Hashes each of up to 32 ints. h is stirred four times from its own bits and state, and then
	 * state becomes t * t - t * v. v therefore enters through state, which shapes this element's
	 * output and h for the elements after it.
	 */
	public int[] hashIntArray(int[] values) {
		int state = key;
		int h = 0x362773fd ^ Integer.reverse(state);
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			for (int k = 0; k < 4; k++) {
				h -= (Integer.lowestOneBit(h) ^ state) + ((h | h) ^ h & 0x20d);
			}
			int rotateLeft = Integer.rotateLeft(h, state & 0x1f);
			int t = rotateLeft + ((rotateLeft | h) ^ rotateLeft & 0x30b);
			state = t * t - t * v;
			out[i] = Integer.rotateLeft(h * h, 17) + h ^ state;
		}
		return out;
	}

	/**
	 * Spreads up to 32 ints over at most four buckets keyed 0..3, in the order buckets are first
	 * hit. Each step picks one of four updates from the rotated low bits of u, stirs h twice more
	 * with acc, and derives the bucket from h, state and acc. Empty buckets get no entry.
	 */
	public Map<Integer, List<Integer>> groupIntoFour(int[] values) {
		int state = key;
		int reverseBytes = Integer.reverseBytes(state);
		int h = 908555405;
		int acc = reverseBytes ^ 0x3627748d;
		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = h - (h + state + (state + acc));
			int u = state + Integer.rotateRight(state, key & 0x1f);
			h = t ^ t * acc;
			int branch = Integer.rotateLeft(u, u & 0x1f) & 3;
			if (branch == 0) {
				acc ^= (u + v) * 937 ^ acc - v;
			} else if (branch == 1) {
				h -= acc * h;
			} else if (branch == 2) {
				h ^= Integer.rotateRight(u, v & 0x1f);
			} else {
				acc -= (acc + acc) * 281;
			}
			state = u - h;
			Integer.lowestOneBit(key);
			Integer.rotateLeft(h, h & 0x1f);
			for (int j = 0; j < 2; j++) {
				h ^= Integer.lowestOneBit(h) ^ acc ^ (h + acc) * 813;
			}
			// Clearing the sign bit keeps % 4 non-negative. For example, a mixed value of -1
			// becomes 0x7fffffff, which gives bucket 3.
			int bucket = ((Integer.rotateLeft(h, 18) ^ state ^ acc) & 0x7fffffff) % 4;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			// The list stores v ^ acc, not v itself.
			list.add(Integer.valueOf(v ^ acc));
		}
		return map;
	}

	/**
	 * Encodes up to 64 chars, read from last to first, as one output char each, so the output has
	 * the same length as the truncated input. Each output char comes from h, which carries across
	 * chars, and the char code enters through t.
	 */
	public String encodeString(String input) {
		int state = key;
		Integer.bitCount(state);
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		int h = 908555756;
		for (int i = 0; i < n; i++) {
			char c = input.charAt(n - 1 - i);
			Integer.reverse(state);
			int t = h + (c + state);
			int u = t ^ state - t - state * t;
			int w = u ^ state;
			h = u + (key ^ w);
			// Masking to six bits and adding 32 puts each output char in 32..95, from space to
			// underscore; for example, 0 gives ' ' and 63 gives '_'.
			sb.append((char) (((state ^ Integer.rotateLeft(h, 6) + w) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Cuts up to 64 chars into pieces in forward order. A piece closes after a char when a mixed
	 * value of h and state has its low two bits clear. The pieces are returned as an array whose
	 * join equals the truncated input.
	 */
	public String[] splitToArray(String input) {
		int state = key;
		int h = Integer.reverse(state) ^ 0x3627760c;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = input.charAt(i);
			int t = h - (Integer.reverseBytes(908555788) ^ 0x3627760c);
			int u = state + (state * state ^ Integer.rotateRight(908555788, state & 0x1f));
			int rounds = 4;
			while (rounds-- > 0) {
				if (t + 908555788 == 6) {
					u ^= key + u;
				} else {
					t += u * rounds + (Integer.bitCount(key) ^ 0x3627760c);
				}
			}
			h = t ^ 908555788 >> (u & 0x1f);
			// state takes the char code through u - c, so the next char's split test depends on
			// this one.
			state = u ^ u - c;
			builder.append(c);
			if (((Integer.rotateLeft(908555788, 10) - h ^ state) & 3) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Produces one output byte per input byte, up to 32, with seed xored into key. shift comes
	 * from the low five bits of mix and is then reused to rotate h after the byte is mixed in. acc
	 * is rebuilt from t and the byte before the output is formed.
	 */
	public byte[] scrambleBytes(byte[] bytes, int seed) {
		int mix = seed ^ key;
		int bitCount = Integer.bitCount(mix);
		int h = 908555443;
		int acc = bitCount ^ 0x362774b3;
		int n = bytes == null ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			int rounds = 4;
			int shift;
			do {
				h ^= acc ^ key;
				shift = mix & 0x1f;
				acc = mix << shift;
			} while (--rounds > 0);
			h += (h + b) * 667 - Integer.rotateLeft(h, shift);
			int t = acc + (h * acc - (h - h));
			Integer.bitCount(key);
			for (int j = 0; j < 3; j++) {
				h -= (key + mix) * 337;
			}
			acc = t ^ (b + t) * 499;
			// The cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(h, 20) + acc ^ mix);
		}
		return out;
	}

	/**
	 * Spreads up to 32 ints over at most sixteen buckets keyed 0..15, walking values from last to
	 * first. Each list stores v ^ u in visiting order, so the first list entry comes from the
	 * highest index that maps there.
	 */
	public Map<Integer, List<Integer>> groupIntoSixteen(int[] values) {
		int state = key;
		Integer.reverseBytes(state);
		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		int h = 908555958;
		for (int i = 0; i < n; i++) {
			int v = values[n - 1 - i];
			int shift = state & 0x1f;
			int t = state << shift;
			for (int j = 0; j < 4; j++) {
				if (state - state >= t) {
					t = Integer.rotateLeft(h, shift) + (Integer.highestOneBit(key) ^ state);
				} else {
					h ^= t + h ^ ((state | j) ^ state & 0x33c);
				}
			}
			int u = t - ((Integer.reverse(state) ^ state) + Integer.rotateRight(t, h & 0x1f));
			if ((u + key) * 461 == 24) {
				state = (h ^ u) - (state - state);
				h = (u ^ state) - (Integer.reverseBytes(key) ^ state);
			} else {
				state ^= h + u;
			}
			// The sign bit is cleared first; 0x7fffffff % 16 is 15, so bucket stays within 0..15.
			int bucket = ((Integer.rotateLeft(h, 16) ^ state ^ u) & 0x7fffffff) % 16;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			list.add(Integer.valueOf(v ^ u));
		}
		return map;
	}

	/**
	 * Combines two ints with key. t is acc plus a constant, and it decides whether u is t + mix or
	 * acc plus a constant (in which case mix is rebuilt from u). The low two bits of w ^ key then
	 * choose whether t grows by t * w or w takes the highest bit of first, before y, z and t form
	 * the result.
	 */
	public int mixPair(int first, int second) {
		int mix = second ^ first ^ key;
		int acc = Integer.reverse(mix) ^ 0x36277356;
		int t = -822058748 + acc;
		int u;
		if (908555094 <= t) {
			u = t + mix;
		} else {
			u = acc + 86496346;
			mix = u * 805;
		}
		int d = mix - u;
		int w = d ^ ((t | first) ^ t & 0x25b) - (t + key) * 39;
		int branch = (w ^ key) & 3;
		if (branch == 0) {
			Integer.highestOneBit(key);
		} else if (branch == 1) {
			t += t * w;
		} else {
			w ^= Integer.highestOneBit(first);
		}
		int y = (t | w) ^ t & 0x45;
		int z = w + ((y | t) ^ y & 0x11a ^ key + y);
		return Integer.rotateLeft(y, 13) ^ z ^ t;
	}

	/**
	 * Copies the entries into a new LinkedHashMap, renaming each key to prefix + key + a hex
	 * suffix. The suffix comes from h, state and acc, which roll across entries, so it depends on
	 * iteration order. Null keys and values become "null", and a null prefix becomes "".
	 */
	public Map<String, String> prefixMapEntries(Map<String, String> input, String prefix) {
		int state = key;
		int reverse = Integer.reverse(state);
		int h = 908555166;
		int acc = reverse ^ 0x3627739e;
		Map<String, String> m = new LinkedHashMap<>();
		if (input == null) return m;
		if (prefix == null) prefix = "";
		for (Map.Entry<String, String> e : input.entrySet()) {
			String k = String.valueOf(e.getKey());
			int hk = k.hashCode();
			acc -= state - hk + state * h;
			// When the wrapped product differs from 1, t is h rotated by the low five bits of acc;
			// otherwise it is built from rotations of h and state.
			int t = (key + state) * 73 != 1 ? Integer.rotateLeft(h, acc & 0x1f)
					: state - (Integer.rotateLeft(h, h & 0x1f) + Integer.rotateLeft(state, key & 0x1f));
			int u = key * h;
			int w = acc + hk;
			h = h + (u ^ w * 895) ^ w;
			state = t + (Integer.rotateLeft(acc, hk & 0x1f) ^ acc - h);
			m.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 31) ^ state ^ acc), String.valueOf(e.getValue()));
		}
		return m;
	}

	/**
	 * Blends two ints in one expression. t depends on first and on a masked form of mix, u adds a
	 * masked copy of t, and the combined value is rotated left by 29 and xored with mix and acc.
	 */
	public int blendPair(int first, int second) {
		int mix = second ^ first ^ key;
		int acc = Integer.reverse(mix) ^ 0x362775c3;
		int t = 908555715 - (((0x362775c3 | mix) ^ 0x83) + (908555715 - first));
		int u = t + ((t | t) ^ t & 0xb7);
		return Integer.rotateLeft(u + (Integer.rotateLeft(mix, first & 0x1f) - (u + acc)) - (first + mix) * 647
				+ ((mix | acc) ^ mix & 0x2c1), 29) ^ mix ^ acc;
	}

	/**
	 * Cuts up to 64 chars into pieces while reading the string from its end, and closes a piece
	 * when the low three bits of a mixed value of h, state and acc are all zero. The joined pieces
	 * spell the truncated input reversed.
	 */
	public List<String> splitReversedByEight(String input) {
		int state = key;
		int reverse = Integer.reverse(state);
		int h = 908555849;
		int acc = reverse ^ 0x36277649;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = input.charAt(n - 1 - i);
			int t = h - (acc + c ^ (Integer.bitCount(h) ^ h)) ^ key * acc;
			for (int j = 0; j < 2; j++) {
				t -= Integer.highestOneBit(t) ^ state;
			}
			acc -= state + acc - (Integer.highestOneBit(c) ^ state);
			for (int j = 0; j < 2; j++) {
				if (acc - key > acc) {
					state -= state - key ^ acc - t;
				} else {
					t += t - state;
				}
			}
			h = t + ((t ^ t) - (Integer.lowestOneBit(t) ^ acc));
			builder.append(c);
			if (((Integer.rotateLeft(h, 25) ^ state ^ acc) & 7) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/**
	 * Hashes each of up to 32 ints into t, with v entering through w and then state. It then sorts
	 * t in place with the same selection sort, ascending or descending. The returned array holds
	 * hashes, not the inputs.
	 */
	public int[] sortHashedInts(int[] values, boolean descending) {
		int state = key;
		int reverseBytes = Integer.reverseBytes(state);
		int h = 908555150;
		int acc = reverseBytes ^ 0x3627738e;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] t = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int d = state - (state ^ h);
			int[] parts = {(h | acc) ^ h & 0x30f, Integer.highestOneBit(acc) ^ acc};
			for (int j = 0; j < 2; j++) {
				int rotateLeft = Integer.rotateLeft(h, parts[j] & 0x1f);
				acc = (acc ^ parts[j]) + rotateLeft;
			}
			h = h - d - (acc << (d & 0x1f));
			int u = h + acc;
			int w = d ^ u * 701 + (d - v);
			state = (w >> (w & 0x1f)) + u * 949;
			t[i] = Integer.rotateLeft(h, 18) + acc ^ state;
		}
		// selection sort
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? t[j] > t[best] : t[j] < t[best]) {
					best = j;
				}
			}
			int tmp = t[i];
			t[i] = t[best];
			t[best] = tmp;
		}
		return t;
	}

	/**
	 * Scans up to 32 values, computing a keyed hash for each with target mixed in through mix, and
	 * records i whenever that hash equals target. It does not stop at a match, so a later match
	 * overwrites found. The result is the last matching index, or -1 when none matches, including
	 * for null or empty input.
	 */
	public int findLastMatch(int[] values, int target) {
		int mix = key ^ target;
		int bitCount = Integer.bitCount(mix);
		int h = 908555583;
		int acc = bitCount ^ 0x3627753f;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = (acc | h) ^ h & 0x22c;
			int u = Integer.reverse(key) ^ t ^ mix << (mix & 0x1f);
			int rounds = 1;
			while (rounds-- > 0) {
				if ((t + mix) * 447 < rounds) {
					mix ^= mix * u;
				} else {
					mix -= u >>> (t & 0x1f);
				}
			}
			h = u - ((t << (t & 0x1f)) - mix * mix);
			// mix grows by key at each step, so the same value at two positions generally hashes
			// differently.
			mix += key;
			acc = (h ^ v) - Integer.rotateLeft(mix, mix & 0x1f);
			if ((Integer.rotateLeft(h, 21) ^ mix ^ acc) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Spreads up to 64 chars, read from last to first, over 16 counters, adding a weight of 1 to 4
	 * taken from the low two bits of acc. The counts therefore sum to between n and 4n; a 10-char
	 * string gives a total from 10 to 40.
	 */
	public int[] histogram(String input) {
		int state = key;
		int reverseBytes = Integer.reverseBytes(state);
		int h = 908555081;
		int acc = reverseBytes ^ 0x36277349;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		int[] counts = new int[16];
		for (int i = 0; i < n; i++) {
			char c = input.charAt(n - 1 - i);
			// The int product wraps, and the mask keeps branch within 0..3.
			int branch = h * h & 3;
			if (branch == 0) {
				state ^= Integer.highestOneBit(h) ^ h ^ (acc ^ h);
			} else if (branch == 1) {
				acc = acc - acc + (h + state);
			} else if (branch == 2) {
				h += acc;
			} else if (branch == 3) {
				state -= Integer.highestOneBit(c) ^ h ^ ((h | c) ^ h & 0x145);
			} else {
				h ^= Integer.rotateRight(acc, h & 0x1f);
			}
			int t = acc ^ Integer.rotateRight(acc, state & 0x1f) - ((state | state) ^ state & 0x3bd);
			for (int j = 0; j < 4; j++) {
				state ^= (h + key) * 667 + (h >> (key & 0x1f));
				t = state << (j & 0x1f);
			}
			state -= (c | state) ^ state & 0x21f;
			int u = t + (state + state);
			h ^= (u + u) * 661;
			acc = Integer.rotateLeft(state, u & 0x1f) ^ u - h;
			// The sign bit is cleared before % 16, so the index stays within 0..15.
			counts[((Integer.rotateLeft(h, 3) ^ state ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
		}
		return counts;
	}

	/**
	 * Hashes up to 64 chars from first to last. h is rebuilt each time from t rotated by the
	 * char's low five bits, and then adjusted by a branch on its doubled value. With empty input,
	 * h keeps its starting constant, and the result comes from that constant, seed and key.
	 */
	public int hashStringRotating(String input, int seed) {
		int mix = seed ^ key;
		int reverseBytes = Integer.reverseBytes(mix);
		int h = 908555423;
		int acc = reverseBytes ^ 0x3627749f;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = input.charAt(i);
			int t = (acc + acc) * 755;
			int shift = acc & 0x1f;
			Integer.rotateRight(mix + ((t + c) * 201 ^ ((acc | mix) ^ acc & 0x3b4)), shift);
			for (int j = 0; j < 3; j++) {
			}
			int u = t - c;
			h = Integer.rotateRight(t, c & 0x1f);
			int branch = h + h & 3;
			if (branch == 0) {
				acc = u * u + Integer.rotateLeft(h, shift) ^ acc;
			} else if (branch == 1) {
				h += (u ^ h) ^ (u - acc);
			} else {
				h += (u ^ u) ^ u * h;
			}
			mix = (h + h) * 107;
		}
		return Integer.rotateLeft(h, 19) ^ mix ^ acc;
	}

	/**
	 * Returns a running total after each of up to 32 ints. Each step builds a long from mixed
	 * state and subtracts it from total, and the total wraps silently on overflow.
	 */
	public long[] accumulateLongs(int[] values) {
		int state = key;
		int reverse = Integer.reverse(state);
		int h = 908555425;
		int acc = reverse ^ 0x362774a1;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			state += state ^ acc;
			int branch = h + acc & 3;
			if (branch == 0) {
				h += acc ^ acc ^ state - acc;
			} else if (branch == 1) {
				Integer.rotateLeft(h, h & 0x1f);
			} else if (branch == 2) {
				state = Integer.rotateRight(acc, v & 0x1f) ^ acc + state;
			} else if (branch == 3) {
				h += (v ^ h) - (acc + key);
			} else {
				h ^= Integer.lowestOneBit(state) ^ state;
			}
			Integer.rotateLeft(h, h & 0x1f);
			int shift = state & 0x1f;
			acc = state >>> shift ^ state + state;
			h += Integer.rotateRight(h, shift);
			// Because << binds tighter than ^ and & binds tighter than ^, this is (A << 32) ^ (h &
			// 0xffffffffL): a mixed int in the high half and h's unsigned bits in the low half.
			total -= (long) (Integer.rotateLeft(h, 28) - acc ^ state) << 32 ^ h & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	/**
	 * Returns count longs, clamped to 0..64: count = 100 gives 64 and -5 gives none. count is also
	 * xored into key to seed mix, and each long packs a mixed int in its high half and h in its
	 * low half.
	 */
	public List<Long> longSequence(int count) {
		int mix = key ^ count;
		int reverse = Integer.reverse(mix);
		int h = 908555089;
		int acc = reverse ^ 0x36277351;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			mix -= (h | acc) ^ h & 0x233;
			int shift = h & 0x1f;
			acc ^= (h + h) * 763 + Integer.rotateLeft(acc, shift);
			for (int k = 0; k < 2; k++) {
				acc += mix >>> shift;
			}
			h -= (Integer.reverseBytes(mix) ^ h) + ((acc | h) ^ acc & 0x219);
			int rounds = 2;
			while (rounds-- > 0) {
				if (mix + acc == 25) {
					h -= mix + h;
				} else {
					mix ^= mix + rounds - Integer.rotateRight(acc, acc & 0x1f);
				}
			}
			out.add(Long.valueOf((long) (Integer.rotateLeft(h, 30) + acc ^ mix) << 32 ^ h & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Folds one int with key through a fixed chain of reversals, shifts and xors, and joins
	 * rotated, a rotated high and result.
	 */
	public int foldBits(int value) {
		int mix = key ^ value;
		int acc = Integer.reverse(mix) ^ 0x3627753c;
		int t = mix + ((Integer.reverseBytes(value) ^ acc) - acc * 908555580);
		// The shift binds tighter than ^, so only the low four bits of t survive, placed in bits
		// 28..31 before the xor with the constant.
		int high = 0x3627753c ^ t << 28;
		int u = acc ^ (key ^ high);
		int rotated = Integer.rotateRight(t, value & 0x1f) ^ t;
		int w = high ^ rotated;
		int result = u ^ w - (u - high);
		int rounds = 3;
		do {
			result = result - (result ^ result) ^ w;
		} while (--rounds > 0);
		for (int r = 0; r < 1; r++) {
			Integer.rotateLeft(rotated, rotated & 0x1f);
			Integer.rotateRight(high, key & 0x1f);
			// high becomes rotated shifted right arithmetically by the low five bits of key, so
			// the sign bit of rotated is copied in.
			high = rotated >> (key & 0x1f);
		}
		return rotated ^ Integer.rotateLeft(high, 27) ^ result;
	}

	/**
	 * Twists one int. acc comes from the bit reversal of value ^ key, and mask from key and acc.
	 * Three rounds then feed u into t and refold u with the round index and key + mask.
	 */
	public int twistInt(int value) {
		int acc = Integer.reverse(key ^ value) ^ 0x3627758e;
		int mask = (key | acc) ^ acc & 0x9f;
		int t = acc - Integer.rotateLeft(mask, value & 0x1f);
		int u = 908555662 + ((Integer.bitCount(t) ^ t) + value * t);
		for (int j = 0; j < 3; j++) {
			t += (u + t) * 49;
			u = u & 0x38 ^ (u | j) ^ key + mask;
		}
		return t - mask - (t ^ Integer.reverse(u)) ^ (Integer.rotateLeft(u, 19) ^ mask);
	}

	/**
	 * The result depends on v only through Integer.bitCount(v ^ key), a number from 0 to 32; acc,
	 * t, u and w all follow from that count and constants.
	 */
	public int mixHash(int v) {
		int x = v ^ key;
		int acc = Integer.bitCount(x) ^ 0x3627748b;
		Integer.rotateLeft(acc, x & 0x1f);
		for (int j = 0; j < 4; j++) {
			Integer.highestOneBit(key);
		}
		int t = 0x36277488 ^ acc - 908555403;
		int u = 0x3627748b ^ t * acc - t * 908555403;
		int w = u + t + (t ^ Integer.bitCount(u));
		return Integer.rotateLeft(u, 15) + acc ^ w;
	}

	/**
	 * Mixes one int with key. Three rounds fold the bit count of x into h, and t, u, w and y are
	 * then derived in order. The final expression brings v back in through (v | y).
	 */
	public int mixWord(int v) {
		int x = key ^ v;
		int bitCount = Integer.bitCount(x);
		int h = 908555817;
		int acc = bitCount ^ 0x36277629;
		int rounds = 3;
		do {
			int t = h + (Integer.bitCount(x) ^ h);
			h = t ^ (x - key ^ ((t | key) ^ t & 0x63));
		} while (--rounds > 0);
		int t = acc + ((acc + acc) * 745 + h * acc);
		int u = h - (Integer.lowestOneBit(t) ^ h);
		int w = x - (u - x - (t ^ x));
		int y = t ^ (key ^ w);
		return (v | y) ^ y & 0x124 ^ w ^ Integer.rotateLeft(u, 4) - y;
	}

	/**
	 * Returns a copy of up to 32 values, each scaled by a factor from 1 to 128 and divided by
	 * |acc| + 1. The low 32 bits of each value's bit pattern drive four rounds that alter either h
	 * or acc, and state feeds the next element.
	 */
	public double[] rescaleDoubles(double[] values) {
		int state = key;
		int bitCount = Integer.bitCount(state);
		int h = 908555876;
		int acc = bitCount ^ 0x36277664;
		int n = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int bits = (int) Double.doubleToLongBits(values[i]);
			for (int j = 0; j < 4; j++) {
				if ((acc ^ state) >= h) {
					h = acc >>> (bits & 0x1f);
				} else {
					acc = Integer.rotateRight(state, acc & 0x1f);
				}
			}
			h ^= state >>> (key & 0x1f);
			for (int r = 0; r < 3; r++) {
				state = state + (acc ^ state) ^ h + h;
			}
			int t = state ^ (bits * acc ^ state >> (key & 0x1f));
			state = t + Integer.rotateRight(t, key & 0x1f);
			// The double conversion before Math.abs keeps the divisor at least 1, even for
			// Integer.MIN_VALUE.
			out[i] = values[i] * (((Integer.rotateLeft(h, 21) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Cuts up to 64 chars into pieces in forward order, closing a piece when bit 1 of a mixed
	 * value of h, acc and state is clear. The pieces are returned as an array that joins to the
	 * truncated input.
	 */
	public String[] splitForward(String input) {
		int state = key;
		int bitCount = Integer.bitCount(state);
		int h = 908555513;
		int acc = bitCount ^ 0x362774f9;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = input.charAt(i);
			for (int j = 0; j < 4; j++) {
				h += acc << (state & 0x1f);
			}
			int rounds = 4;
			do {
				if (acc >>> (rounds & 0x1f) == rounds) {
					acc = state - h;
				} else {
					acc ^= (h ^ key) + Integer.rotateRight(state, key & 0x1f);
				}
			} while (--rounds > 0);
			int t = acc ^ key + acc;
			int u = h ^ (Integer.reverseBytes(h) ^ t);
			h = u - Integer.rotateRight(t, u & 0x1f);
			state += (h << (t & 0x1f)) - (Integer.reverseBytes(c) ^ t);
			acc = t - (h ^ h);
			builder.append(c);
			if (((Integer.rotateLeft(h, 27) - acc ^ state) & 2) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Returns count longs, clamped to 0..64. The list is built with index running from n - 1 down
	 * to 0, and index shifts acc and offsets t. Each long packs a mixed int in its high half and h
	 * in its low half.
	 */
	public List<Long> longSequenceReversed(int count) {
		int mix = key ^ count;
		int reverseBytes = Integer.reverseBytes(mix);
		int h = 908555552;
		int acc = reverseBytes ^ 0x36277520;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int index = n - 1 - i;
			int t = mix - (h + index);
			int u = h + ((acc >>> (index & 0x1f)) - t * h);
			mix = t - ((t + u) * 967 ^ Integer.rotateLeft(t, u & 0x1f));
			acc ^= u * u - (key ^ u);
			for (int j = 0; j < 4; j++) {
				mix -= u ^ u;
				u ^= Integer.rotateRight(acc, j & 0x1f) + ((mix | j) ^ mix & 0x196);
			}
			h = ((u | mix) ^ mix & 0x12d) + (mix + acc);
			out.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) ^ mix ^ acc) << 32 ^ h & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Produces one output byte per input byte, up to 32, starting from the bit reversal of seed ^
	 * key. Every step picks one of two updates for w by comparing u, shifted by the low five bits
	 * of h, with h, and mixes the byte into t, u and acc.
	 */
	public byte[] maskBytes(byte[] bytes, int seed) {
		int reverse = Integer.reverse(seed ^ key);
		int h = 908555129;
		int acc = reverse ^ 0x36277379;
		int n = bytes == null ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			int sum = h + acc;
			int t = ((h | h) ^ h & 0x167) + sum;
			for (int j = 0; j < 3; j++) {
				t += t * h ^ h >>> (t & 0x1f);
			}
			int u = t ^ (acc ^ key);
			acc ^= sum * 229;
			int w;
			if (u >>> (h & 0x1f) >= h) {
				h += (acc >> (key & 0x1f)) - h * acc;
				w = (acc ^ key) + Integer.rotateLeft(h, key & 0x1f);
			} else {
				w = (h | acc) ^ h & 0x2c7;
			}
			out[i] = (byte) (w ^ u ^ Integer.rotateLeft(h, 2) + acc);
		}
		return out;
	}

	/**
	 * Cuts up to 64 chars into pieces in forward order, closing a piece when bit 2 of a mixed
	 * value of h, acc and state is clear. Each char enters t through its bit reversal.
	 */
	public List<String> splitForwardByFour(String input) {
		int state = key;
		int reverseBytes = Integer.reverseBytes(state);
		int h = 908555847;
		int acc = reverseBytes ^ 0x36277647;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = input.charAt(i);
			int t = state ^ Integer.reverse(c);
			int rounds = 2;
			while (rounds-- > 0) {
				acc = (t | rounds) ^ t & 0x23d;
			}
			if (t * h <= t) {
				t ^= acc ^ t ^ (t ^ c);
			} else {
				h += acc ^ Integer.reverseBytes(1);
			}
			acc = (Integer.highestOneBit(t) ^ t) - (t + c);
			state = h - key - (key ^ acc);
			builder.append(c);
			if (((Integer.rotateLeft(h, 25) - acc ^ state) & 4) == 0) {
				list.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			list.add(builder.toString());
		}
		return list;
	}

	/**
	 * Counts up to the first 32 items under trimmed-text labels with a hex suffix of 0..1f, in
	 * first-seen order. The item's hash enters only as a rotation amount from its low five bits,
	 * and h carries it to the next item.
	 */
	public Map<String, Integer> countTrimmed(String[] items) {
		int state = key;
		int h = Integer.bitCount(state) ^ 0x36277510;
		int n = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = items[i];
			int hc = s == null ? 0 : s.hashCode();
			int[] parts = new int[3];
			int t = h ^ h - h;
			parts[0] = t - key;
			parts[1] = 908555536 * key;
			parts[2] = Integer.rotateLeft(908555536, key & 0x1f);
			for (int j = 0; j < 3; j++) {
				int part = parts[j];
				t = 908555536 - part - (t ^ part);
			}
			h = t - Integer.rotateRight(t, hc & 0x1f) ^ 908555536 >> (key & 0x1f);
			String label = (s == null ? "" : s.trim())
					+ Integer.toHexString((Integer.rotateLeft(908555536, 20) + h ^ state) & 0x1f);
			Integer count = map.get(label);
			map.put(label, count == null ? 1 : count + 1);
		}
		return map;
	}

	/**
	 * Encodes up to 64 chars, read from last to first, as one output char each in 32..95. acc
	 * comes from one of two formulas, chosen by whether h + u exceeds u after wrap-around.
	 */
	public String encodeReversed(String input) {
		int reverseBytes = Integer.reverseBytes(key);
		int h = 908555659;
		int acc = reverseBytes ^ 0x3627758b;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = input.charAt(n - 1 - i);
			int t = (h >>> (c & 0x1f)) + (acc >> (acc & 0x1f));
			h = (key ^ h) - (t + c);
			int u = (t | c) ^ t & 0x31a;
			if (h + u > u) {
				int w = Integer.rotateRight(h, u & 0x1f) - (c ^ u);
				acc = w - (w + h) * 603;
			} else {
				acc = t >>> (t & 0x1f);
			}
			sb.append((char) (((u ^ Integer.rotateLeft(h, 22) + acc) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Hashes up to 64 chars from last to first, feeding two parts per char into acc. mix shrinks
	 * by a bit-count term each step, and the result joins the rotated final h, acc and mix.
	 */
	public int hashStringPairs(String input, int seed) {
		int mix = seed ^ key;
		int bitCount = Integer.bitCount(mix);
		int h = 908555302;
		int acc = bitCount ^ 0x36277426;
		if (input == null) input = "";
		int n = Math.min(input.length(), 64);
		for (int i = 0; i < n; i++) {
			int[] parts = new int[2];
			char c = input.charAt(n - 1 - i);
			int t = h ^ mix << (mix & 0x1f);
			parts[0] = t + mix;
			parts[1] = (acc | c) ^ acc & 0x3aa;
			for (int j = 0; j < 2; j++) {
				acc ^= parts[j] + acc;
			}
			h = t - ((mix >> (t & 0x1f)) + (Integer.reverse(mix) ^ t));
			int u = Integer.bitCount(mix) ^ acc;
			mix -= u - (acc - key);
			int w = acc + ((c ^ acc) + (key + mix));
			acc = w - ((Integer.reverse(h) ^ w) - (w - w));
		}
		return Integer.rotateLeft(h, 16) - acc ^ mix;
	}

	/**
	 * Shuffles one int with key. w is xored twice with a term chosen by comparing acc, shifted by
	 * the low five bits of u, against u, and three rounds then update either acc or u. The result
	 * brings value back in through a multiply by 379.
	 */
	public int shuffleInt(int value) {
		int mix = key ^ value;
		int acc = Integer.reverse(mix) ^ 0x362774ca;
		int t = 0x362774ca ^ (Integer.rotateRight(908555466, key & 0x1f) ^ acc * value);
		int u = mix - (acc + mix - (mix + value));
		int w = t - (t ^ u);
		for (int r = 0; r < 2; r++) {
			w ^= acc >>> (u & 0x1f) < u ? (acc + w) * 53 : w + w;
		}
		int rounds = 3;
		do {
			if ((Integer.lowestOneBit(acc) ^ u) == w) {
				acc = (u ^ acc) + (acc ^ Integer.reverseBytes(key));
			} else {
				u += w - rounds;
			}
		} while (--rounds > 0);
		return Integer.rotateLeft(w, 12) - acc ^ u + ((value + w) * 379 ^ u - u);
	}

	/**
	 * Returns a running total after each of up to 32 ints. Each step subtracts a long with a mixed
	 * int in its high half and h's unsigned bits in its low half, and the total wraps on overflow.
	 */
	public long[] runningLongs(int[] values) {
		int state = key;
		int reverse = Integer.reverse(state);
		int h = 908555215;
		int acc = reverse ^ 0x362773cf;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int rounds = 3;
			do {
				h = h * h ^ ((acc | v) ^ acc & 0x165);
				state -= acc * key;
			} while (--rounds > 0);
			// key * state wraps, and & 3 keeps branch within 0..3.
			int branch = key * state & 3;
			if (branch == 0) {
				state ^= (state ^ v) + (Integer.highestOneBit(acc) ^ state);
			} else if (branch == 1) {
				h += h + state;
			} else if (branch == 2) {
				h += h - h;
			} else if (branch == 3) {
				h -= acc * acc;
			} else {
				state = (Integer.bitCount(state) ^ h) + (h << (v & 0x1f));
			}
			int t = state ^ (v + acc ^ acc - acc);
			int u = t ^ key;
			state = u + (u - key);
			acc += h + key + (Integer.bitCount(key) ^ h);
			total -= (long) (Integer.rotateLeft(h, 25) - acc ^ state) << 32 ^ h & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	/**
	 * Returns a running total after each of up to 32 ints, adding rather than subtracting a long
	 * with mixed state in its high half and h in its low half. The total wraps on overflow.
	 */
	public long[] summedLongs(int[] values) {
		int state = key;
		Integer.reverse(state);
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		int h = 908555166;
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int shift = h & 0x1f;
			int t = Integer.rotateLeft(state, shift) ^ (state + h) * 887;
			Integer.rotateRight(h, t & 0x1f);
			for (int j = 0; j < 2; j++) {
				state += state * state;
			}
			int u = state + v * state;
			int w = t + (t - u - (h & 0x8a ^ (key | h)));
			state = u - (u - w ^ (w ^ u));
			// h is w rotated by the shift taken from the previous h, so the rotation for each
			// element depends on the one before.
			h = Integer.rotateRight(w, shift);
			total += (long) (Integer.rotateLeft(h, 26) + w ^ state) << 32 ^ h & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	/**
	 * Depends on the two arguments only through first ^ second, so combineXor(a, b) equals
	 * combineXor(b, a). Two parts subtract scaled sums from acc before t and the return expression
	 * mix it with constants.
	 */
	public int combineXor(int first, int second) {
		int[] parts = new int[2];
		int mix = first ^ second ^ key;
		int acc = (Integer.reverseBytes(mix) ^ 0x362775fa) - 402653184;
		parts[0] = (key + mix) * 47;
		parts[1] = 0x362775fa ^ mix;
		for (int j = 0; j < 2; j++) {
			acc -= (parts[j] + mix) * 259;
		}
		int t = acc ^ (mix >> (acc & 0x1f)) - (Integer.lowestOneBit(908555770) ^ acc);
		return mix ^ (t - mix ^ ((t | mix) ^ t & 0x3b8)) ^ Integer.rotateLeft(908555770, 29) - t;
	}

	/**
	 * Runs value through the scrambleInt of a new ScrambleHasher, created on each call, and xors
	 * the result with key. A fixed chain of byte reversal, masking, shifts and bit reversal then
	 * follows.
	 */
	public int hashWithScrambler(int value) {
		int mix = new ScrambleHasher().scrambleInt(value) ^ key;
		int acc = Integer.reverseBytes(mix) ^ 0x36277600;
		int t = 0x36277600 ^ (acc ^ key);
		int u = t - ((t | mix) ^ t & 0x245 ^ ((t | acc) ^ t & 0x262));
		int w = acc + (acc - key);
		int d = mix - (w + w);
		int e = (u >> (key & 0x1f)) + (d ^ Integer.reverse(d));
		return Integer.rotateLeft(u, 12) - w ^ e;
	}
}
