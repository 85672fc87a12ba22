/*
 * Provides independent, deterministic mixing functions over ints, int arrays, longs, bytes,
 * strings, string arrays, maps and an int matrix. Each method seeds local accumulators from the
 * field seed, XORed with a caller key, count or target where one is given. It then walks a bounded
 * prefix of the input, carrying that local state from element to element, and folds it into a
 * hash, per-element array, running total, bucket histogram, chunk list or renamed map. Methods do
 * not call one another and none writes seed, so each result depends only on the arguments and
 * seed's current value; chainedMix also calls IntScrambler first.
 */
package app.hash79;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash114.IntScrambler;

/**
 * Deterministic mixing routines over ints, longs, bytes and strings, all keyed by {@link #seed}.
 * Inputs are truncated (32 array elements, 64 characters) before mixing.
 */
public final class IntHasher {

	/**
	 * Read by each method as its starting key and never written inside this class; being public
	 * and mutable, a caller that changes it changes every later result.
	 */
	public int seed = 784_326;
	/**
	 * Assigned once in the constructor; the salt parameter of hashStringInt shadows this field, so
	 * inside that method the name means the argument.
	 */
	public final long salt;

	public IntHasher() {
		salt = 48_721_251L;
	}

	/**
	 * Returns the index of the last element, among at most the first 32, whose derived check value
	 * equals desired, or -1. mix, acc and state carry over between iterations, so the check at an
	 * index depends on every earlier element too, and reordering the array can change the answer.
	 */
	public int indexOfMixedMatch(int[] values, int desired) {
		int mix = seed ^ desired;
		int reverse = Integer.reverse(mix);
		int acc = 48722146;
		int state = reverse ^ 0x2e770e2;
		// A null array counts as empty, so the loop is skipped and -1 is returned.
		int limit = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int index = 0; index < limit; index++) {
			int value = values[index];
			int step = state - ((state + state) * 765 - acc * seed);
			int branch = mix * step & 3;
			int rounds = 1;
			if (branch == 0) {
				acc -= mix + mix;
			} else if (branch == 1) {
				// Shift and rotate distances are masked to 0..31, the range Java itself uses for
				// int shifts.
				acc <<= seed & 0x1f;
				acc -= Integer.rotateLeft(step, value & 0x1f);
			} else if (branch == 2) {
				mix += seed + step;
			} else if (branch == 3) {
				step += (mix >> (acc & 0x1f)) - (Integer.reverse(value) ^ mix);
			} else {
				mix = step * seed - (acc >>> (seed & 0x1f));
			}
			// rounds starts at 1, so the body runs once and sees rounds equal to 0; the next test
			// therefore checks whether acc + acc is not positive.
			while (rounds > 0) {
				rounds--;
				if (acc + acc <= rounds) {
					step ^= (mix >>> (mix & 0x1f)) - mix * acc;
				} else {
					mix -= (mix + step) * 15;
				}
			}
			// Parsed as step ^ ((step + seed) - ((mix & 0x355) ^ (mix | acc))), since + and - bind
			// tighter than ^, and & tighter than ^.
			int folded = step ^ step + seed - (mix & 0x355 ^ (mix | acc));
			mix = folded - value + (acc - value);
			state = folded + ((folded + acc) * 987 - seed * mix);
			acc += Integer.rotateRight(acc, state & 0x1f) ^ (acc ^ acc);
			// found is overwritten on every hit rather than returned at once, so with hits at 2
			// and 5 the result is 5.
			if ((Integer.rotateLeft(acc, 26) + state ^ mix) == desired) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Spreads the first 64 characters of data over 16 buckets and returns the weight in each.
	 * Every character adds (mix & 3) + 1, between 1 and 4, to one bucket, so for n characters the
	 * counts sum to between n and 4n; null or empty data yields sixteen zeros.
	 */
	public int[] bucketCounts(String data) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721421;
		int mix = reverse ^ 0x2e76e0d;
		if (data == null) {
			data = "";
		}
		int limit = Math.min(data.length(), 64);
		int[] buckets = new int[16];
		for (int i = 0; i < limit; i++) {
			char c = data.charAt(i);
			int step = state ^ acc + seed + (acc ^ c);
			acc ^= (seed | mix) ^ mix & 7;
			for (int round = 0; round < 2; round++) {
				if (Integer.rotateLeft(acc, round & 0x1f) >= step) {
					mix += (step | mix) ^ step & 0x51;
				} else {
					acc ^= acc - round;
				}
			}
			state = (step + c) * 201 ^ Integer.rotateLeft(mix, c & 0x1f);
			// Clearing the sign bit keeps the remainder in 0..15; a negative hash would otherwise
			// give a negative index and throw. For a hash of -5 the mask gives 2147483643, and
			// 2147483643 % 16 is 11.
			buckets[((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
		}
		return buckets;

	}

	/**
	 * Cuts the first 64 characters of input into chunks while reading them from last to first, so
	 * joining the list gives that prefix reversed. A chunk closes right after a character is
	 * appended whenever two low bits of a derived value are zero, so no chunk is empty; null or
	 * empty input returns an empty list.
	 */
	public List<String> splitChunks(String input) {
		int state = seed;
		Integer.bitCount(state);
		if (input == null) {
			input = "";
		}
		int max = Math.min(input.length(), 64);
		List<String> result = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		int acc = 48722125;
		for (int index = 0; index < max; index++) {
			// For input "abc", max is 3 and the first pass reads index 2, the 'c'.
			char value = input.charAt(max - 1 - index);
			int[] mix = new int[2];
			int step = acc * seed ^ state - seed;
			state ^= state + acc - acc * state;
			acc -= state + step;
			int carry = state - step ^ acc >>> (value & 0x1f);
			mix[0] = Integer.highestOneBit(seed) ^ acc;
			mix[1] = acc - acc;
			for (int round = 0; round < 2; round++) {
				carry += (mix[round] | carry) ^ carry & 0x108;
			}
			builder = builder.append(value);
			if (((Integer.rotateLeft(acc, 27) - carry ^ state) & 3) == 0) {
				result.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// Flushes the tail so characters after the last cut are kept.
		if (builder.length() > 0) {
			result.add(builder.toString());
		}
		return result;
	}

	/**
	 * Produces min(64, count) longs, none when count is zero or negative. Since mix starts as seed
	 * ^ count, the count also keys the sequence, so the list for count 10 need not be the first
	 * ten items of the list for count 20.
	 */
	public List<Long> mixSequence(int count) {
		int mix = seed ^ count;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 48722083;
		int state = reverseBytes ^ 0x2e770a3;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			mix += acc * seed;
			// Comparing with the loop index means later items can take a different arm than
			// earlier ones.
			if ((seed ^ state) <= i) {
				int folded = (state | state) ^ state & 0x227;
				acc = folded - (Integer.rotateRight(folded, folded & 0x1f) + folded * mix);
			} else {
				state += Integer.lowestOneBit(state) ^ mix ^ acc >> (mix & 0x1f);
			}
			for (int round = 0; round < 3; round++) {
				mix -= seed * acc ^ acc + state;
			}
			state = state - ((state + i) * 931 + (Integer.bitCount(seed) ^ acc)) ^ (Integer.reverse(seed) ^ mix);
			acc ^= acc + mix;
			// The int is widened before the shift, landing in the upper 32 bits; acc is masked
			// with 0xffffffffL so its sign does not spill upward. With acc = -1 the low word is
			// 0xffffffff and the high word is untouched.
			out.add((long) (Integer.rotateLeft(acc, 29) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Same histogram scheme as bucketCounts over nine buckets: each of the first 64 characters
	 * adds 1 to 4 to the bucket chosen by a remainder mod 9, and null input yields nine zeros.
	 */
	public int[] hashBuckets9(String str) {
		int state = seed;
		int mix = 0x2e7713f ^ Integer.bitCount(state);
		if (str == null) {
			str = "";
		}
		int n = Math.min(str.length(), 64);
		int[] out = new int[9];
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int square = mix * mix;
			// acc is local to the loop body and rebuilt per character, while state and mix carry
			// over.
			int acc = state + (state - square ^ state + c);
			for (int j = 0; j < 4; j++) {
				mix ^= (acc | mix) ^ acc & 0x2f8;
				acc += square + mix ^ (acc ^ j);
			}
			state = Integer.rotateRight(acc, square & 0x1f) + (square ^ square);
			int low = Integer.lowestOneBit(state) ^ square;
			mix = Integer.reverse(c) ^ state;
			if (low * mix < c) {
				int step = mix + ((low + low) * 819 - (state ^ low));
				mix = Integer.rotateLeft(low, state & 0x1f) ^ ((seed | step) ^ step & 0x17e) ^ step;
			} else {
				state ^= mix >>> (state & 0x1f);
			}
			// The sign bit is cleared before % 9 so the index stays in 0..8.
			out[((Integer.rotateLeft(low, 22) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
		}
		return out;
	}

	/**
	 * Folds up to the first 32 longs into one long, visiting them from last to first, each first
	 * reduced to an int by XORing its halves. Null or empty data skips the loop and returns the
	 * packed seed-derived starting state.
	 */
	public long foldLongs(long[] data) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 48722037;
		int mix = reverseBytes ^ 0x2e77075;
		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		for (int i = 0; i < n; i++) {
			// With 40 elements, n is 32 and the walk reads indices 31 down to 0; later elements
			// are ignored.
			long v = data[n - 1 - i];
			// XORing the high half into the low half keeps bits of both; 0x0000000100000002 folds
			// to 3.
			int folded = (int) (v ^ v >>> 32);
			// acc is rebuilt from state for each element, so earlier values reach it only through
			// state and mix.
			acc = Integer.bitCount(state) ^ state;
			int step = state - (mix - folded + (mix << (seed & 0x1f)));
			int shift = folded & 0x1f;
			mix = Integer.rotateRight(mix + (acc + acc), shift) + Integer.rotateLeft(acc, shift);
			int rounds = 1;
			while (rounds > 0) {
				rounds--;
				if (Integer.rotateLeft(mix, step & 0x1f) < step) {
					acc -= mix >> (acc & 0x1f);
				} else {
					mix -= Integer.rotateRight(acc, mix & 0x1f) + (acc ^ mix);
				}
			}
			state = step - Integer.rotateLeft(mix, seed & 0x1f);
		}
		return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Generates min(64, size) longs, none for zero or negative size, keyed by seed ^ size, with
	 * two cross-feeding rounds and three accumulate rounds per item before packing.
	 */
	public List<Long> expandSequence(int size) {
		int mix = seed ^ size;
		int reverse = Integer.reverse(mix);
		int acc = 48722072;
		int state = reverse ^ 0x2e77098;
		List<Long> out = new ArrayList<Long>();
		int iterations = Math.min(64, Math.max(0, size));
		for (int i = 0; i < iterations; i++) {
			int step = mix + ((state + mix) * 955 + ((mix | state) ^ mix & 0x50));
			int spread = step ^ step + step + (acc + step);
			mix = spread + (state - state ^ (state + spread) * 97);
			acc ^= (mix ^ mix) + state * mix;
			state -= acc + state;
			for (int round = 0; round < 2; round++) {
				state ^= mix ^ acc;
				acc -= mix * mix;
			}
			Integer.reverse(acc);
			for (int j = 0; j < 3; j++) {
				acc += (acc >>> (seed & 0x1f)) + ((acc | state) ^ acc & 0x1af);
			}
			out.add((long) (Integer.rotateLeft(acc, 25) + state ^ mix) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Combines a and b into one long: two rounds derive shaped and stamp, whose low bytes offset
	 * |a| and |b|; the gcd of the offset values is then XORed with a final mix of shaped, stamp
	 * and base.
	 */
	public long fold(int a, int b) {
		int mix = a ^ b ^ seed;
		int base = Integer.reverse(mix) ^ 0x2e76e58;
		int stamp = 48721496 - (Integer.lowestOneBit(48721496) ^ base);
		int acc = mix + a;
		// The body sees rounds as 1 then 0, so bitCount(rounds) contributes 1 in the first pass
		// and 0 in the second.
		int rounds = 2;
		while (rounds > 0) {
			rounds--;
			acc ^= stamp * stamp ^ acc * stamp;
			stamp ^= Integer.bitCount(rounds) ^ acc;
		}
		int shaped = acc ^ Integer.rotateLeft(base, acc & 0x1f) - (acc + stamp);
		// Widening before Math.abs avoids overflow at Integer.MIN_VALUE, giving 2147483648; adding
		// a byte plus 1 makes x at least 1.
		long x = Math.abs((long) a) + (shaped & 0xff) + 1L;
		// y is likewise at least 1, so the gcd loop starts with a nonzero divisor and ends.
		long y = Math.abs((long) b) + (stamp & 0xff) + 1L;
		// Euclid's algorithm; x ends as the gcd
		while (y != 0) {
			long t = x;
			x = y;
			y = t % y;
		}
		// The gcd fits in 32 bits and the int operand is sign-extended, so the upper 32 bits of
		// the result are all ones when that int is negative and zero otherwise.
		return x ^ (shaped ^ Integer.rotateLeft(stamp, 31) + base);
	}

	/**
	 * Returns one long per element of the first 32 values: out[i] is zero minus the packed longs
	 * of elements 0 through i, wrapping on overflow; null or empty input gives an empty array.
	 */
	public long[] accumulateLongs(int[] values) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721612;
		int mix = reverse ^ 0x2e76ecc;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long accumulator = 0L;
		for (int i = 0; i < count; i++) {
			int current = values[i];
			state += (acc + mix) * 515 ^ (Integer.bitCount(acc) ^ state);
			int step = acc - ((acc + acc) * 481 + (state >>> (state & 0x1f)));
			acc = step ^ state + step - (seed ^ state);
			Integer.lowestOneBit(current);
			for (int j = 0; j < 4; j++) {
				acc ^= (seed + mix) * 391;
			}
			// Subtracting the packed word: packed values 5 then 7 give out = {-5, -12}.
			accumulator -= (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = accumulator;
		}
		return out;
	}

	/**
	 * Copies m into a new insertion-ordered map with keys pre + key + hex tag and values in string
	 * form. The tag comes from state advanced per entry, so it depends on m's iteration order;
	 * null m gives an empty map and null pre counts as empty.
	 */
	public Map<String, String> prefixKeys(Map<String, String> m, String pre) {
		int reverse = Integer.reverse(seed);
		int acc = 48721782;
		int mix = reverse ^ 0x2e76f76;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (m == null) {
			return out;
		}
		if (pre == null) {
			pre = "";
		}
		for (Map.Entry<String, String> e : m.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode below cannot fail.
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			if (Integer.rotateRight(acc, 1) >= 1) {
				Integer.rotateLeft(mix, h & 0x1f);
			} else {
				mix = (mix ^ seed) - (mix ^ Integer.highestOneBit(seed));
			}
			mix -= (mix | seed) ^ mix & 0x369;
			int step = (mix ^ seed) - (seed + mix) * 147;
			acc = (step << (h & 0x1f)) + step;
			// toHexString prints the unsigned value in lowercase without leading zeros, so tags
			// run from 1 to 8 characters.
			String tag = Integer.toHexString(Integer.rotateLeft(acc, 30) ^ seed ^ mix);
			// If two renamed keys coincide, the later put replaces the earlier value; null values
			// become "null".
			out.put(pre + k + tag, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Builds one printable character per character of the first 64 of input, read from last to
	 * first; null input gives an empty string.
	 */
	public String mixString(String input) {
		int level = seed;
		int reverse = Integer.reverse(level);
		int acc = 48721546;
		int state = reverse ^ 0x2e76e8a;
		if (input == null) {
			input = "";
		}
		int limit = Math.min(input.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char value = input.charAt(limit - 1 - i);
			int step = state + (state >> (state & 0x1f));
			if ((acc ^ step) >= step) {
				// The char is widened to int, so reversing bytes moves its two bytes into the
				// upper half.
				acc = (Integer.reverseBytes(value) ^ step) + (level + level) * 589;
			} else {
				step -= level + acc - (acc - level);
			}
			int rounds = 2;
			do {
				level = level ^ acc + level ^ step >> (acc & 0x1f);
			} while (--rounds > 0);
			state = acc * acc - ((step | acc) ^ acc & 0xbc);
			level += (Integer.bitCount(seed) ^ acc) + (acc - state);
			// Masking with 0x3f gives 0..63 and adding 32 shifts it into 32..95, so 33 becomes 'A'
			// (65).
			out.append((char) (((Integer.rotateLeft(acc, 6) + state ^ level) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Produces the same shape of result as prefixKeys with its own tag formula. acc carries from
	 * one entry to the next, while state is seed for the first entry only and a fixed constant
	 * afterwards.
	 */
	public Map<String, String> prefixKeysIneffiecient(Map<String, String> m, String pre) {
		int state = seed;
		int acc = Integer.reverseBytes(state) ^ 0x2e76e6b;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (m == null) {
			return out;
		}
		if (pre == null) {
			pre = "";
		}
		for (Map.Entry<String, String> entry : m.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int h = key.hashCode();
			int mix = state + ((state >>> 11) + (0x2e76e6b ^ h));
			int f;
			// The product wraps on overflow, so the arm follows the signed 32-bit result.
			if (48721515 * h <= acc) {
				int t = acc - (h + acc ^ mix - 48721515);
				f = t ^ Integer.rotateRight(mix, t & 0x1f);
			} else {
				f = Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverse(48721515) ^ 0x2e76e6b);
			}
			int round = 1;
			while (round > 0) {
				round--;
				f -= (48721515 + f) * 983 < mix ? Integer.rotateRight(48721515, f & 0x1f) : seed + mix ^ f + mix;
			}
			acc = f + (48721515 - seed);
			String tag = Integer.toHexString(Integer.rotateLeft(48721515, 8) - acc ^ 0x20ba20b9);
			out.put(pre + key + tag, String.valueOf(entry.getValue()));
			// From the second entry on, seed reaches the tag only through the other terms, not
			// through state.
			state = 549068985;
		}
		return out;
	}

	/**
	 * Counts the first 32 strings under keys of trimmed text plus a hex tag 0..1f, null elements
	 * counting as "". The tag comes from state advanced per position, not from the string, so
	 * equal strings at different positions can land under different keys; keys keep first-seen
	 * order.
	 */
	public Map<String, Integer> countStrings(String[] data) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721282;
		int mix = reverse ^ 0x2e76d82;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < limit; i++) {
			String key = data[i];
			if (key != null) {
				key.hashCode();
			}
			int rounds = 2;
			do {
				int step = state + mix * acc;
				state = (step + step) * 171;
			} while (--rounds > 0);
			int shift = state & 0x1f;
			acc = acc ^ Integer.rotateLeft(state, shift) - (state + mix) ^ (Integer.reverse(seed) ^ mix);
			// Parsed as (mix - seed) & 3, so pick is 0..3 and values 2 and 3 share the last arm.
			int pick = mix - seed & 3;
			int next = 1;
			if (pick == 0) {
				mix -= Integer.bitCount(mix) ^ state;
			} else if (pick == 1) {
				state *= state;
			} else {
				mix += Integer.rotateRight(state, shift) - (mix << shift);
			}
			// x ^ (x ^ acc) equals acc, so mix becomes acc.
			mix ^= mix ^ acc;
			key = data[i];
			// The 0x1f mask limits the tag to one or two hex digits; 26 becomes "1a".
			String outKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x1f);
			Integer prev = out.get(outKey);
			if (prev != null) {
				next = 1 + prev.intValue();
			}
			out.put(outKey, next);
		}
		return out;
	}

	/**
	 * Returns a scrambled copy of the first 32 bytes keyed by k and seed; state, x and mix chain
	 * through the array, so each output byte depends on all earlier input bytes.
	 */
	public byte[] scrambleBytes(byte[] data, int k) {
		int mix = k ^ seed;
		int reverseBytes = Integer.reverseBytes(mix);
		int x = 48721807;
		int state = reverseBytes ^ 0x2e76f8f;
		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte v = data[i];
			// v is a signed byte, so 0x80..0xff enter as -128..-1.
			int step = mix - (x * v ^ x - x);
			int spread = x - (Integer.rotateLeft(x, x & 0x1f) ^ step + step);
			state = (state + (step - v - (state - state))) * v ^ ((step | step) ^ step & 0x2a);
			x = (step << (spread & 0x1f)) + step * state;
			mix = state + x ^ (Integer.highestOneBit(x) ^ state);
			out[i] = (byte) (Integer.rotateLeft(x, 14) + state ^ mix);
		}
		return out;
	}

	/**
	 * Counts the first 32 strings like countStrings, but here the hex tag (0..1f) also depends on
	 * each string's hashCode, with null using hash 0 and text "".
	 */
	public Map<String, Integer> countTrimmedStrings(String[] data) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int limit = 48721326;
		int hash = bitCount ^ 0x2e76dae;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String key = data[i];
			int h2;
			if (key == null) {
				h2 = 0;
			} else {
				h2 = key.hashCode();
			}
			int[] terms = {(hash + state) * 833, Integer.highestOneBit(limit) ^ state};
			for (int round = 0; round < 2; round++) {
				hash += ((terms[round] | limit) ^ limit & 0x159) - hash * hash;
			}
			hash = (hash ^ state * seed) + Integer.rotateLeft(state, seed & 0x1f);
			int step = limit ^ (Integer.reverse(h2) ^ hash ^ (Integer.highestOneBit(h2) ^ state));
			int rotated = Integer.rotateRight(hash, step & 0x1f);
			limit = step - (rotated + (state + seed) * 143);
			// Compares a shifted hash with the string's hashCode; the arm taken changes state and
			// thus the tag.
			if (hash >>> (state & 0x1f) != h2) {
				state += (h2 + state) * 841 ^ limit - seed;
				hash += (seed + state) * 883;
			} else {
				state ^= Integer.rotateLeft(state, seed & 0x1f);
			}
			key = data[i];
			// Equal text can still get different tags at different positions, since limit, state
			// and hash advance per element.
			String outKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(limit, 14) ^ state ^ hash) & 0x1f);
			Integer prev = out.get(outKey);
			int next = 1;
			if (prev != null) {
				next = 1 + prev.intValue();
			}
			out.put(outKey, next);
		}
		return out;
	}

	/**
	 * Maps the first 32 ints one for one; l and mix carry across elements, so each output depends
	 * on the values before it.
	 */
	public int[] shuffleInts(int[] values) {
		int bitCount = Integer.bitCount(seed);
		int l = 48721666;
		int mix = bitCount ^ 0x2e76f02;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] result = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int j = 4;
			// Four rounds, each shifting l right by the low five bits of v before folding.
			do {
				int x = l + (l >>> (v & 0x1f));
				l = x - seed * x;
			} while (--j > 0);
			int x = (mix + (Integer.rotateLeft(l, seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ l)) ^ seed)
					+ ((seed | l) ^ seed & 0x266) - ((l >>> (seed & 0x1f)) - (v ^ seed));
			mix = x + (l + seed + (x - l));
			result[i] = Integer.rotateLeft(l, 27) + mix ^ seed;
		}
		return result;
	}

	/**
	 * Transforms the first 32 ints one for one with mask, state and acc chained across elements,
	 * so outputs depend on order.
	 */
	public int[] transformInts(int[] data) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721356;
		int mask = reverse ^ 0x2e76dcc;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = data[i];
			mask = mask + (state + acc) * 447 + (acc + acc) * 335;
			for (int round = 0; round < 2; round++) {
				if ((state + round) * 251 >= 11) {
					mask += acc * acc - ((mask | v) ^ mask & 0x25a);
				} else {
					acc -= seed * mask;
				}
			}
			int rounds = 1;
			// One pass with rounds at 0, so the test checks whether state itself is 0.
			while (rounds > 0) {
				rounds--;
				if (state >> (rounds & 0x1f) == rounds) {
					mask -= mask ^ acc;
				} else {
					state ^= state - rounds;
				}
			}
			acc = state << (state & 0x1f);
			int shifted = state ^ state >>> (v & 0x1f);
			state = shifted ^ acc * shifted;
			out[i] = Integer.rotateLeft(acc, 5) + mask ^ state;
		}
		return out;
	}

	/**
	 * Builds min(64, values) longs, none for zero or negative input; the argument is both the
	 * count and, through mix, part of the key.
	 */
	public List<Long> generateLongs(int values) {
		int mix = seed ^ values;
		int bitCount = Integer.bitCount(mix);
		int x = 48721826;
		int m = bitCount ^ 0x2e76fa2;
		List<Long> out = new ArrayList<Long>();
		int iters = Math.min(64, Math.max(0, values));
		for (int i = 0; i < iters; i++) {
			if ((m ^ mix) < i) {
				int step = ((seed | mix) ^ mix & 0x284) - (m - i);
				m = Integer.highestOneBit(step) ^ x ^ step;
			} else {
				mix = mix & 0x397 ^ (seed | mix);
			}
			m ^= Integer.bitCount(m) ^ x ^ (Integer.highestOneBit(i) ^ mix);
			int low = Integer.lowestOneBit(i) ^ mix;
			int spread = x ^ low - (m + seed) * 781;
			x = (spread ^ (Integer.rotateLeft(spread, seed & 0x1f) ^ spread - mix)) + (m + m);
			out.add((long) (Integer.rotateLeft(x, 3) + m ^ mix) << 32 ^ x & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Encodes the first 32 bytes under k, chaining state into the next byte. Per byte, four terms
	 * set rotate distances for four XOR rounds, then three subtract-and-rotate rounds fold in the
	 * byte and its bit count.
	 */
	public byte[] encodeBytes(byte[] data, int k) {
		int mix = k ^ seed;
		int state = 0x2e76eec ^ Integer.reverse(mix);
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			int[] tuple = new int[4];
			byte b = data[i];
			int tmp = ((mix | state) ^ mix & 0x8d) - (mix + seed);
			int step = state + (Integer.rotateRight(mix, seed & 0x1f) + (mix >>> (b & 0x1f)));
			int temp = step ^ Integer.reverseBytes(step);
			tuple[0] = tmp - temp;
			tuple[1] = (mix + seed) * 671;
			tuple[2] = tmp + temp;
			tuple[3] = temp - seed;
			for (int j = 0; j < 4; j++) {
				temp ^= Integer.rotateRight(temp, tuple[j] & 0x1f);
			}
			int r = 3;
			while (r > 0) {
				r--;
				// b is sign-extended, so a byte of -1 has a bit count of 32, not 8.
				int z = temp ^ temp - b - (Integer.bitCount(b) ^ tmp);
				temp = z - ((z >>> (z & 0x1f)) - Integer.rotateLeft(tmp, tmp & 0x1f));
			}
			int diff = temp - (b ^ temp);
			state = diff - diff * tmp;
			out[i] = (byte) (Integer.rotateLeft(tmp, 29) ^ mix ^ state);
		}
		return out;
	}

	/**
	 * Transforms the first 32 bytes under k; mix, h1 and h3 evolve across bytes, so later outputs
	 * depend on earlier inputs.
	 */
	public byte[] rotateBytes(byte[] data, int k) {
		int mix = k ^ seed;
		int reverseBytes = Integer.reverseBytes(mix);
		int h1 = 48721998;
		int h3 = reverseBytes ^ 0x2e7704e;
		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte v = data[i];
			// mix becomes 3 * mix + (mix << s), s being the byte's low five bits, wrapping on
			// overflow.
			mix += mix + mix + (mix << (v & 0x1f));
			h3 ^= h3 * h1;
			int step = h1 ^ Integer.rotateLeft(h3, seed & 0x1f) - ((mix | v) ^ mix & 0xb8);
			int rounds = 1;
			while (rounds > 0) {
				rounds--;
				// True only when h3 equals 2 * mix modulo 2^32.
				if (h3 - mix == mix) {
					mix ^= Integer.rotateLeft(h3, h3 & 0x1f);
				} else {
					step ^= Integer.bitCount(step) ^ h3;
				}
			}
			h1 = step - (step ^ step) - ((v | mix) ^ mix & 0x26 ^ seed + mix);
			out[i] = (byte) (Integer.rotateLeft(h1, 29) + h3 ^ mix);
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters of data, read in order, into chunks; a chunk closes after its
	 * newest character when bit 0 of a derived value is clear, so joining the list restores the
	 * prefix. Null or empty data gives an empty list and no chunk is empty.
	 */
	public List<String> splitStringsReversed(String data) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 48721454;
		int limit = bitCount ^ 0x2e76e2e;
		if (data == null) {
			data = "";
		}
		int maxChars = Math.min(data.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < maxChars; i++) {
			char ch = data.charAt(i);
			// Parsed as (acc | limit) ^ (acc & 0x158), compared with the character code.
			if (((acc | limit) ^ acc & 0x158) < ch) {
				int product = acc * state;
				limit = product ^ (product ^ state) - (state + state);
			} else {
				state = Integer.reverse(seed) ^ limit;
			}
			int low = limit - (Integer.lowestOneBit(limit) ^ limit);
			int step = low ^ ((low | ch) ^ low & 0x66 ^ Integer.rotateLeft(state, acc & 0x1f));
			acc += state - state;
			limit = step + Integer.rotateLeft(state, ch & 0x1f) - (state + state);
			sb = sb.append(ch);
			if (((Integer.rotateLeft(acc, 30) - limit ^ state) & 1) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Transforms the first 32 bytes under seed2 and seed; cursor, mix and index2 carry over, and
	 * per byte a four-way branch picks one update.
	 */
	public byte[] mixBytes(byte[] input, int seed2) {
		int mix = seed2 ^ seed;
		int reverseBytes = Integer.reverseBytes(mix);
		int cursor = 48721450;
		int index2 = reverseBytes ^ 0x2e76e2a;
		int n;
		if (input == null) {
			n = 0;
		} else {
			n = Math.min(input.length, 32);
		}
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte current = input[i];
			int step = cursor + (cursor + current);
			int round = 4;
			// Four passes; step + mix > mix compares wrapped sums, so it differs from step > 0
			// when the addition overflows.
			while (round > 0) {
				round--;
				if (step + mix > mix) {
					index2 ^= step - mix;
				} else {
					step = Integer.rotateLeft(mix, round & 0x1f);
				}
			}
			int branch = ((mix | mix) ^ mix & 0x117) & 3;
			if (branch == 0) {
				step += (step + index2) * 443;
			} else if (branch == 1) {
				mix -= index2 + step + ((index2 | mix) ^ index2 & 0x2e);
			} else if (branch == 2) {
				step = step & 0x11f ^ (step | step) ^ (mix ^ step);
			} else {
				index2 += current + mix + (index2 + index2);
			}
			cursor = step + ((step | index2) ^ step & 0x3b5);
			mix -= (cursor >> (cursor & 0x1f)) + ((mix | mix) ^ mix & 0x46);
			// Doubling shifts index2's bits left by one, wrapping on overflow.
			index2 += index2;
			out[i] = (byte) (Integer.rotateLeft(cursor, 7) ^ mix ^ index2);
		}
		return out;
	}

	/**
	 * Hashes the first 64 characters of data into an int keyed by salt and seed: per character
	 * four rounds update step and mix, then id, state and acc advance and one of four updates
	 * runs. Null or empty data returns a value from the keyed starting state.
	 */
	public int hashStringInt(String data, int salt) {
		int id = salt ^ seed;
		int reverseBytes = Integer.reverseBytes(id);
		int acc = 48721465;
		int state = reverseBytes ^ 0x2e76e39;
		if (data == null) {
			data = "";
		}
		int cycles = Math.min(data.length(), 64);
		for (int i = 0; i < cycles; i++) {
			char c = data.charAt(i);
			int step = state + (id + c);
			int mix = acc + (acc + id ^ Integer.rotateLeft(id, seed & 0x1f));
			int rounds = 4;
			do {
				// id - id is zero, so this tests whether step is positive.
				if (id - id < step) {
					mix -= (seed | id) ^ id & 0xff;
				} else {
					step += mix << (seed & 0x1f);
				}
			} while (--rounds > 0);
			id -= Integer.rotateLeft(step, id & 0x1f);
			state = Integer.lowestOneBit(mix) ^ id;
			int shift = id & 0x1f;
			acc = (mix ^ mix) + (mix << shift);
			// Parsed as (state - c) & 3, so the character helps select the arm.
			int pick = state - c & 3;
			if (pick == 0) {
				state = state + state ^ Integer.rotateLeft(id, shift);
			} else if (pick == 1) {
				// XOR with a value that already contains id leaves id equal to
				// highestOneBit(seed).
				id ^= Integer.highestOneBit(seed) ^ id;
			} else if (pick == 2) {
				acc = (acc ^ c) + (acc - seed);
			} else {
				acc -= (acc + id) * 45;
			}
		}
		return Integer.rotateLeft(acc, 8) - state ^ id;
	}

	/**
	 * Splits the first 64 characters, read last to first, into reversed chunks; a chunk closes
	 * after its newest character when bit 1 of a derived value is clear. Null or empty input gives
	 * an empty list and no chunk is empty.
	 */
	public List<String> splitChunksReversed(String data) {
		int state = seed;
		int base = Integer.bitCount(state);
		int acc = 48721771;
		int mix = base ^ 0x2e76f6b;
		if (data == null) {
			data = "";
		}
		int max = Math.min(data.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char c = data.charAt(max - 1 - i);
			int step = state - (Integer.reverseBytes(seed) ^ acc ^ state - mix);
			state = step + (step + acc ^ seed * acc);
			int rounds = 3;
			do {
				mix -= acc ^ mix;
				state ^= state * state;
			} while (--rounds > 0);
			acc ^= seed * mix;
			int retries = 1;
			while (retries > 0) {
				retries--;
				state ^= Integer.rotateLeft(mix, mix & 0x1f);
				mix = mix * acc ^ (Integer.bitCount(seed) ^ state);
			}
			mix -= ((acc | mix) ^ acc & 0x158) - Integer.rotateLeft(mix, c & 0x1f);
			sb = sb.append(c);
			if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 2) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Mixes a, b and seed into one int; a and b enter only as a ^ b, so swapping them gives the
	 * same result.
	 */
	public int combineInts(int a, int b) {
		int mix = a ^ b ^ seed;
		int base = Integer.reverseBytes(mix) ^ 0x2e77120;
		int step = mix + (48722208 + base - base * mix);
		int carry = base ^ 48722208 + step;
		int spread = 48722208 - ((48722208 + carry) * 369 + (48722208 >>> (seed & 0x1f)));
		int rounds = 1;
		while (rounds > 0) {
			rounds--;
			carry = carry - (carry ^ step) - ((step | spread) ^ step & 0x369);
		}
		return step ^ Integer.rotateLeft(spread, 6) ^ carry;
	}

	/**
	 * Same contract as indexOfMixedMatch with another per-element update: the last index among the
	 * first 32 whose check value equals desired, or -1.
	 */
	public int indexOfSeededMatch(int[] values, int desired) {
		int mix = seed ^ desired;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 48721947;
		int state = reverseBytes ^ 0x2e7701b;
		int limit = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int index = 0; index < limit; index++) {
			int value = values[index];
			int[] terms = new int[2];
			int step = acc + (Integer.bitCount(state) ^ acc ^ Integer.rotateLeft(acc, seed & 0x1f));
			terms[0] = seed * step;
			terms[1] = mix ^ step;
			// The second pass overwrites the first, so state ends as (terms[1] + step) * 399.
			for (int round = 0; round < 2; round++) {
				state = (terms[round] + step) * 399;
			}
			int spread = step * seed - state * seed;
			mix += step - step;
			acc = step - (spread - seed - (step + mix) * 849);
			state = (mix << (mix & 0x1f)) + spread;
			if ((Integer.rotateLeft(acc, 18) - state ^ mix) == desired) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Emits min(64, count) longs, none for zero or negative count, mixing in the countdown limit -
	 * 1 - i, so the first item sees limit - 1 and the last sees 0.
	 */
	public List<Long> descendingSequence(int count) {
		int mix = seed ^ count;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 48721417;
		int state = reverseBytes ^ 0x2e76e09;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int step = mix ^ ((limit - 1 - i | mix) ^ mix & 0x21f);
			int spread = state + (state * step ^ Integer.rotateLeft(step, state & 0x1f));
			int carry = acc + Integer.rotateLeft(acc, spread & 0x1f);
			mix = step + ((carry | spread) ^ carry & 0x36e);
			state = spread - ((Integer.reverseBytes(mix) ^ carry) + (carry + mix));
			acc = (carry | state) ^ state & 0x139;
			for (int round = 0; round < 2; round++) {
				int zero = state ^ state;
				mix += zero + zero;
			}
			out.add((long) (Integer.rotateLeft(acc, 14) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Mixes one int under seed in straight-line code: base comes from the bit count of seed ^
	 * value, then step, carry, spread and acc each build on the previous.
	 */
	public int mixInt(int value) {
		int mix = seed ^ value;
		int base = 0x2e76f27 ^ Integer.bitCount(mix);
		int offset = base - seed;
		int step = base + ((offset ^ mix) - Integer.rotateRight(base, seed & 0x1f));
		int carry = mix - Integer.rotateLeft(mix, step & 0x1f);
		int spread = step + (carry + step) * 259;
		int acc = offset - spread * value;
		int tail = Integer.rotateRight(acc, acc & 0x1f) - (value ^ spread);
		return Integer.rotateLeft(acc, 1) ^ carry ^ tail;
	}

	/**
	 * Mixes one int under seed, picking one of four formulas for result from (48721381 - base) &
	 * 3, then folds result with base and scaled.
	 */
	public int branchMix(int value) {
		int mix = seed ^ value;
		int base = mix + (Integer.reverse(mix) ^ 0x2e76de5 ^ mix);
		int scaled = (48721381 + value) * 21;
		int branch = 48721381 - base & 3;
		int result;
		if (branch == 0) {
			result = scaled - 48721381;
		} else if (branch == 1) {
			result = 48721381 - Integer.rotateLeft(scaled, 5);
		} else if (branch == 2) {
			result = 48721381 - Integer.rotateLeft(base, seed & 0x1f);
		} else {
			result = 48721381 + (((scaled | value) ^ scaled & 0x153) + (base << (value & 0x1f)));
		}
		// Rotating left by 31 equals rotating right by 1.
		return Integer.bitCount(base) ^ scaled ^ base ^ Integer.rotateLeft(result - Integer.rotateLeft(result, scaled & 0x1f), 31) - scaled;
	}

	/**
	 * Transforms the first 32 ints one for one; step, acc, state and mix chain across elements.
	 */
	public int[] scrambleInts(int[] values) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721633;
		int mix = reverse ^ 0x2e76ee1;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int value = values[i];
			int step = mix ^ acc * mix - (acc >> (acc & 0x1f));
			acc += (seed ^ step) + acc * step;
			state -= Integer.rotateRight(step, step & 0x1f) + ((state | acc) ^ state & 0x9e);
			// The value enters through the shift distance, its low five bits.
			mix = step ^ (step >> (value & 0x1f) ^ (step + state) * 967);
			for (int round = 0; round < 2; round++) {
				if (((state | acc) ^ state & 0x3cf) != round) {
					state += (mix >> (seed & 0x1f)) - (mix >>> (mix & 0x1f));
				} else {
					state ^= mix << (acc & 0x1f);
				}
			}
			out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
		}
		return out;
	}

	/**
	 * Masks the first 32 bytes under k; mix carries to the next byte, so equal bytes at different
	 * positions can map to different outputs.
	 */
	public byte[] maskBytes(byte[] data, int k) {
		int mix = k ^ seed;
		Integer.bitCount(mix);
		int n;
		if (data == null) {
			n = 0;
		} else {
			n = Math.min(data.length, 32);
		}
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// The byte is sign-extended before the XOR, so a negative byte enters with all upper
			// bits set.
			int value = data[i] ^ 0x2e76dd7;
			int acc = value + value;
			int step = (mix + mix) * 357 - (seed + 48721367) * 575;
			int rounds = 4;
			do {
				acc = acc + 48721367 ^ step + seed;
				step = 48721367 >> (acc & 0x1f) ^ (seed + acc) * 755;
			} while (--rounds > 0);
			int folded = step - (Integer.bitCount(step) ^ acc);
			mix = folded ^ ((folded | folded) ^ folded & 0x20d);
			// The cast keeps the low 8 bits; + binds tighter than ^, so the addition happens
			// first.
			out[i] = (byte) (mix ^ Integer.rotateLeft(48721367, 16) + acc);
		}
		return out;
	}

	/**
	 * Transforms the first 32 ints one for one; state, acc and mix carry between elements.
	 */
	public int[] permuteInts(int[] values) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48722215;
		int mix = reverse ^ 0x2e77127;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int value = values[i];
			int step = mix ^ ((mix | value) ^ mix & 0x39d) + (mix + state) * 275;
			int rounds = 4;
			while (rounds > 0) {
				rounds--;
				// Since step | step is step, this compares step with the bits of 0x1a2 cleared
				// against step itself.
				if (((step | step) ^ step & 0x1a2) <= step) {
					step ^= (Integer.reverseBytes(seed) ^ acc) + ((seed | state) ^ state & 0xfa);
				} else {
					state += (step | acc) ^ step & 0x228 ^ (state + acc) * 395;
				}
			}
			int low = (state | value) ^ state & 0x192;
			state -= low - value - (low + state) * 485;
			int spread = low + acc * state;
			acc = acc - (spread + spread + (state - spread)) - (spread ^ spread);
			mix = spread ^ value * acc;
			out[i] = Integer.rotateLeft(acc, 30) - mix ^ state;
		}
		return out;
	}

	/**
	 * Mixes one int under seed: base and step derive from seed ^ value, four rounds fold mix into
	 * acc, and spread and tail recombine with value.
	 */
	public int foldInt(int value) {
		int mix = seed ^ value;
		int bitCount = Integer.bitCount(mix);
		int acc = 48721512;
		int base = bitCount ^ 0x2e76e68 ^ (mix + mix) * 227 - mix * 48721512;
		int step = base + (Integer.rotateLeft(mix, 8) + (base + base) * 935);
		Integer.rotateLeft(step, seed & 0x1f);
		Integer.reverse(step);
		for (int round = 0; round < 4; round++) {
			acc = acc & 0x162 ^ (acc | mix);
		}
		int shift = acc & 0x1f;
		int spread = Integer.rotateRight(step ^ acc - acc + (mix + acc), shift) - (Integer.lowestOneBit(value) ^ acc);
		int tail = mix - (Integer.rotateLeft(mix, shift) + (mix - value));
		return Integer.rotateLeft(acc, 28) + spread ^ tail;
	}

	/**
	 * Emits min(64, count) longs, none for zero or negative count, with a three-way branch per
	 * item chosen from mix and the index.
	 */
	public List<Long> branchSequence(int count) {
		int mix = seed ^ count;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 48721434;
		int state = reverseBytes ^ 0x2e76e1a;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			mix = state * mix;
			for (int round = 0; round < 4; round++) {
				mix -= Integer.bitCount(acc) ^ acc;
			}
			acc = seed ^ acc;
			// For indices below 64, reverseBytes moves i into the top byte, so each position
			// changes high bits of state.
			state = mix + mix ^ (Integer.reverseBytes(i) ^ acc);
			int branch = (mix ^ i) & 3;
			if (branch == 0) {
				acc = (mix + i) * 927 - (Integer.lowestOneBit(acc) ^ mix);
			} else if (branch == 1) {
				mix -= (seed + state) * 301 - (state + state);
			} else {
				acc += mix >> (state & 0x1f);
			}
			out.add((long) (Integer.rotateLeft(acc, 24) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Passes value through a new IntScrambler, built on each call, then mixes the result with seed
	 * and fixed constants.
	 */
	public int chainedMix(int value) {
		int scrambled = new IntScrambler().scramble(value);
		int mix = seed ^ scrambled;
		int acc = Integer.bitCount(mix) ^ 0x2e76e9b;
		Integer.bitCount(mix);
		for (int round = 0; round < 3; round++) {
			acc -= (acc + mix) * 7;
		}
		int step = acc ^ 48721563 + scrambled;
		int spread = (scrambled | 0x2e76e9b) ^ Integer.rotateRight(48721563, step & 0x1f) ^ (mix ^ mix >>> 27);
		return spread + (step >>> 27 ^ (Integer.reverse(spread) ^ spread)) ^ Integer.rotateLeft(48721563, 6) + step;
	}

	/**
	 * Mixes one int under seed: state takes two rounds from a two-entry table, step and acc one
	 * conditional round, and spread folds them together.
	 */
	public int spreadInt(int value) {
		int[] terms = new int[2];
		int mix = value ^ seed;
		int bitCount = Integer.bitCount(mix);
		int acc = 48721685;
		int state = bitCount ^ 0x2e76f15;
		terms[0] = state >> (seed & 0x1f);
		terms[1] = 48721685 * mix;
		for (int round = 0; round < 2; round++) {
			state -= (terms[round] ^ state) - state * 48721685;
		}
		int step = mix + ((seed | mix) ^ mix & 0x1d3);
		int rounds = 1;
		while (rounds > 0) {
			rounds--;
			if (((step | seed) ^ step & 0x354) != rounds) {
				acc += Integer.rotateLeft(step, seed & 0x1f);
			} else {
				step ^= step * step;
			}
		}
		int spread = (step + acc) * 273 ^ acc - step;
		return spread ^ Integer.rotateLeft(acc ^ spread >> (state & 0x1f), 29) ^ state;
	}

	/**
	 * Mixes one int under seed through one affine round on state, four conditional rounds on acc,
	 * and a final combination with spread.
	 */
	public int scrambleInt(int value) {
		int mix = seed ^ value;
		int acc = Integer.reverseBytes(mix) ^ 0x2e76e6c;
		int state = mix + ((Integer.lowestOneBit(acc) ^ acc) - 48721516 * value);
		int rounds = 1;
		while (rounds > 0) {
			rounds--;
			state = (state + 48721516) * 21 + 97443032;
			acc ^= Integer.rotateRight(acc, 12) - (acc - state);
		}
		int step = 48721516 - ((Integer.reverseBytes(48721516) ^ 0x2e76e6c) - (seed + 48721516) * 669) - (state + acc);
		for (int round = 0; round < 4; round++) {
			// step and state do not change inside this loop, so all four rounds take the same arm;
			// only acc moves.
			if ((step + step) * 189 <= state) {
				acc = ((state | state) ^ state & 0x157) - (acc & 0x20b ^ (acc | value));
			} else {
				acc += step << (round & 0x1f);
			}
		}
		int spread = (state | acc) ^ state & 0x395 ^ (state + state) * 539;
		return state + state * spread ^ Integer.rotateLeft(step, 9) + spread;
	}

	/**
	 * Same contract as the other indexOf methods: the last index among the first 32 whose check
	 * value equals desired, or -1.
	 */
	public int indexOfRotatedMatch(int[] values, int desired) {
		int reverseBytes = Integer.reverseBytes(seed ^ desired);
		int acc = 48721996;
		int state = reverseBytes ^ 0x2e7704c;
		int limit = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int index = 0; index < limit; index++) {
			int value = values[index];
			int diff = acc - state;
			for (int round = 0; round < 2; round++) {
				if (state >>> (acc & 0x1f) < 27) {
					acc ^= (state | value) ^ state & 0x229;
				} else {
					state += acc >>> (round & 0x1f);
				}
			}
			int rotated = Integer.rotateLeft(state, seed & 0x1f) ^ diff;
			// state becomes twice acc; its earlier value survives only through rotated.
			state = acc + acc;
			int step = rotated - Integer.rotateRight(state, value & 0x1f);
			int spread = (acc + value) * 781 ^ (Integer.lowestOneBit(state) ^ step);
			acc = spread + Integer.rotateLeft(spread, seed & 0x1f);
			if ((step ^ Integer.rotateLeft(acc, 17) ^ state) == desired) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Like fold, returns the gcd of |a| and |b| each offset by a mixed byte plus one, XORed with
	 * mixed ints, after choosing among four pre-mixing arms from (mix - a) & 3.
	 */
	public long gcdMix(int a, int b) {
		int mix = a ^ b ^ seed;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 48721422;
		int state = reverseBytes ^ 0x2e76e0e;
		int branch = mix - a & 3;
		if (branch == 0) {
			acc = 0x2e76e0e ^ (state << (a & 0x1f) ^ state - mix);
		} else if (branch == 1) {
			mix -= Integer.rotateLeft(mix, seed & 0x1f) - (mix >> (mix & 0x1f));
		} else if (branch == 2) {
			state -= seed * 48721422;
		} else {
			acc = 48721422 - ((mix >>> (a & 0x1f)) - (Integer.reverseBytes(state) ^ mix));
		}
		int product = (state + seed * state) * mix;
		int step = acc - ((Integer.lowestOneBit(acc) ^ acc) + Integer.rotateLeft(acc, seed & 0x1f));
		// Math.abs in long covers Integer.MIN_VALUE, and the +1 keeps x at least 1, as it does y
		// below.
		long x = Math.abs((long) a) + (mix & 0xff) + 1L;
		long y = Math.abs((long) b) + (step & 0xff) + 1L;
		// Euclid's algorithm; x ends as the gcd
		while (y != 0) {
			long t = x;
			x = y;
			y = t % y;
		}
		return x ^ (mix ^ Integer.rotateLeft(step, 2) + product);
	}

	/**
	 * Returns wrapping running sums for the first 32 values: out[i] totals the packed longs of
	 * elements 0 through i, so packed values 5 and 7 give {5, 12}.
	 */
	public long[] runningSum(int[] values) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 48721551;
		int mix = reverseBytes ^ 0x2e76e8f;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int value = values[i];
			int branch = ((state | value) ^ state & 0x26b) & 3;
			if (branch == 0) {
				// mix ^ (low ^ mix) leaves mix equal to value's lowest set bit, or 0 when value is
				// 0.
				mix ^= Integer.lowestOneBit(value) ^ mix;
			} else if (branch == 1) {
				state += Integer.highestOneBit(acc) ^ mix;
			} else if (branch == 2) {
				acc ^= ((acc | value) ^ acc & 0x2e3) - Integer.rotateRight(acc, value & 0x1f);
			} else if (branch == 3) {
				int shift = state & 0x1f;
				state -= (state << shift) - (acc >> shift);
			} else {
				acc += mix - acc;
			}
			state ^= mix ^ seed;
			acc = mix * state + (acc >> (seed & 0x1f));
			for (int round = 0; round < 2; round++) {
				int step = acc - (mix - value);
				acc = step + ((seed ^ step) - (state - step));
			}
			mix += Integer.rotateLeft(acc, seed & 0x1f);
			total += (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	/**
	 * Another gcd-based pair fold: four table terms adjust base, spread and tail are derived, and
	 * their low bytes offset |a| and |b| before the gcd is taken and XORed with the mixed ints.
	 */
	public long gcdFold(int a, int b) {
		int[] terms = new int[4];
		int mix = a ^ b ^ seed;
		int base = 0x2e76eb1 ^ Integer.reverseBytes(mix);
		int cross = base ^ mix;
		terms[0] = (base | mix) ^ base & 0x352;
		terms[1] = cross ^ seed;
		terms[2] = seed + mix;
		terms[3] = base >> (mix & 0x1f);
		for (int round = 0; round < 4; round++) {
			base -= cross - terms[round];
		}
		int step = mix + seed * mix;
		int spread = step - ((base >> (step & 0x1f)) + (Integer.reverse(a) ^ base));
		int carry = cross * base - (cross ^ Integer.lowestOneBit(a));
		int tail = carry - (Integer.lowestOneBit(base) ^ carry);
		long x = Math.abs((long) a) + (spread & 0xff) + 1L;
		long y = Math.abs((long) b) + (tail & 0xff) + 1L;
		// Euclid's algorithm; x ends as the gcd
		while (y != 0) {
			long t = x;
			x = y;
			y = t % y;
		}
		return x ^ (spread ^ Integer.rotateLeft(tail, 26) ^ base);
	}

	/**
	 * Same contract as the other indexOf methods, with a four-way branch on step and seed's
	 * reversed bytes.
	 */
	public int indexOfBranchMatch(int[] values, int desired) {
		int mix = seed ^ desired;
		int bitCount = Integer.bitCount(mix);
		int acc = 48721702;
		int state = bitCount ^ 0x2e76f26;
		int limit = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int index = 0; index < limit; index++) {
			int value = values[index];
			// acc + (state - acc) equals state, even with wrapping.
			int step = acc + (state - acc);
			int spread = mix ^ (step << (mix & 0x1f)) + state;
			int branch = (Integer.reverseBytes(seed) ^ step) & 3;
			if (branch == 0) {
				state ^= Integer.bitCount(spread);
			} else if (branch == 1) {
				spread += step * state;
			} else if (branch == 2) {
				state -= (spread + state) * 39;
			} else if (branch == 3) {
				spread = Integer.rotateRight(spread, spread & 0x1f) - (seed ^ state);
			} else {
				step = ((spread | value) ^ spread & 0x1ab) + Integer.rotateLeft(spread, spread & 0x1f);
			}
			acc = step - (state ^ state);
			int offset = acc - seed;
			state = offset + (offset * offset - (offset << (offset & 0x1f)));
			mix = spread + (((spread | state) ^ spread & 0xe4) + ((spread | spread) ^ spread & 0x60));
			if ((Integer.rotateLeft(acc, 3) + state ^ mix) == desired) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Mixes one int under seed with a choice from (mix - base) & 3, values 2 and 3 sharing the
	 * last arm.
	 */
	public int quickMix(int value) {
		int mix = seed ^ value;
		int base = Integer.reverse(mix) ^ 0x2e76e3b;
		int acc = (48721467 - (Integer.highestOneBit(48721467) ^ mix) ^ (base * base ^ base >>> (seed & 0x1f))) + (base - value);
		int branch = mix - base & 3;
		if (branch == 0) {
			acc = mix * mix;
		} else if (branch == 1) {
			mix -= base ^ acc;
		} else {
			mix += mix >> (mix & 0x1f);
		}
		int step = (acc ^ base) - (Integer.reverse(base) ^ acc);
		return mix ^ Integer.rotateLeft(acc, 4) + step;
	}

	/**
	 * Three-bucket histogram over the first 64 characters: each adds 1 to 4 to the bucket picked
	 * mod 3, so counts sum to between n and 4n.
	 */
	public int[] bucketCounts3(String data) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721688;
		int mix = reverse ^ 0x2e76f18;
		if (data == null) {
			data = "";
		}
		int limit = Math.min(data.length(), 64);
		int[] buckets = new int[3];
		for (int i = 0; i < limit; i++) {
			char c = data.charAt(i);
			acc -= (mix >>> (mix & 0x1f)) + acc * seed;
			state -= (acc | seed) ^ acc & 0x6c;
			int low = Integer.lowestOneBit(c) ^ state;
			int shift = c & 0x1f;
			mix ^= low ^ Integer.rotateRight(state, shift);
			int branch = (state + mix) * 643 & 3;
			if (branch == 0) {
				acc += acc - mix + c * acc;
			} else if (branch == 1) {
				mix -= mix * acc - (Integer.bitCount(state) ^ mix);
			} else if (branch == 2) {
				int sum = c + mix;
				state += sum * 891 - sum * 465;
			} else {
				mix -= (mix << (acc & 0x1f)) + Integer.rotateRight(mix, state & 0x1f);
			}
			Integer.rotateRight(mix, seed & 0x1f);
			Integer.rotateRight(acc, shift);
			int mixShift = mix & 0x1f;
			for (int round = 0; round < 4; round++) {
				state += (state << mixShift) - (mix - mix);
			}
			buckets[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Produces one character between space and underscore for each of the first 64 characters of
	 * data, from state and acc advanced each step; null input gives an empty string.
	 */
	public String printableDigest(String data) {
		int state = seed;
		int acc = Integer.reverse(state) ^ 0x2e76e81;
		if (data == null) {
			data = "";
		}
		int limit = Math.min(data.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			data.charAt(i);
			int[] terms = new int[3];
			int rotated = acc ^ Integer.rotateLeft(state, 1);
			int step = rotated - (48721537 >> (state & 0x1f) ^ (Integer.bitCount(48721537) ^ rotated));
			state ^= (seed + state) * 87 ^ 0x2e76e80;
			terms[0] = (step | state) ^ step & 0x290;
			terms[1] = Integer.bitCount(step) ^ step;
			terms[2] = seed + state;
			for (int round = 0; round < 3; round++) {
				step ^= seed * state - (terms[round] + state);
			}
			acc = step - state;
			out.append((char) (((Integer.rotateLeft(48721537, 22) - acc ^ state) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Same reverse chunking as splitChunks with another cut formula, returned as an array; joined,
	 * the parts give the first 64 characters reversed.
	 */
	public String[] splitToArray(String data) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721872;
		int mix = reverse ^ 0x2e76fd0;
		if (data == null) {
			data = "";
		}
		int max = Math.min(data.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char c = data.charAt(max - 1 - i);
			int step = state + ((state >> (acc & 0x1f)) - (Integer.lowestOneBit(seed) ^ acc));
			int rounds = 2;
			while (rounds > 0) {
				rounds--;
				if (step >>> (rounds & 0x1f) < step) {
					acc ^= step;
				} else {
					step ^= seed ^ mix;
				}
			}
			int product = step * acc;
			state = product + (Integer.rotateLeft(product, acc & 0x1f) ^ seed + acc);
			mix -= state + state;
			sb = sb.append(c);
			if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 3) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			parts.add(sb.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Folds the first 32 longs, first to last, into one long; each is reduced to an int by XORing
	 * its halves and used inside a four-way branch chosen from state and mix. Null or empty input
	 * returns the packed starting state.
	 */
	public long reduceLongs(long[] data) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int acc = 48721654;
		int mix = bitCount ^ 0x2e76ef6;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < n; i++) {
			long v = data[i];
			int folded = (int) (v ^ v >>> 32);
			int branch = (state + mix) * 997 & 3;
			if (branch == 0) {
				state -= (seed ^ mix) + (mix + folded);
			} else if (branch == 1) {
				acc = Integer.rotateLeft(state, state & 0x1f) - (Integer.reverse(mix) ^ mix);
			} else if (branch == 2) {
				acc = (mix | folded) ^ mix & 0x262;
				acc += Integer.lowestOneBit(seed) ^ state;
			} else {
				acc += (mix | mix) ^ mix & 0x38f;
			}
			state = (state ^ (Integer.rotateLeft(mix, seed & 0x1f) ^ state + state)) + (mix ^ seed);
			Integer.bitCount(folded);
			mix = Integer.bitCount(folded) ^ state;
		}
		return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Folds an int matrix into one long row by row, left to right, reading up to 16 rows and 16
	 * columns per row. Null rows are skipped, ragged rows read to their own length, and a null or
	 * empty matrix returns the packed starting state.
	 */
	public long foldMatrix(int[][] rows) {
		int state = seed;
		int reverse = Integer.reverse(state);
		int acc = 48721810;
		int mix = reverse ^ 0x2e76f92;
		int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
		for (int r = 0; r < rowCount; r++) {
			int[] row = rows[r];
			if (row != null) {
				int cols = Math.min(row.length, 16);
				for (int col = 0; col < cols; col++) {
					int value = rows[r][col];
					int rounds = 3;
					while (rounds > 0) {
						rounds--;
						int step = acc - (mix * acc + (acc >> (mix & 0x1f)));
						acc = step ^ (Integer.rotateLeft(state, seed & 0x1f) ^ step + mix);
					}
					int rotated = Integer.rotateLeft(state, acc & 0x1f);
					int self = acc | acc;
					int step = rotated + (acc & 0x131 ^ self);
					state ^= (step + state) * 797;
					mix = step - (Integer.rotateLeft(acc, value & 0x1f) ^ step + value);
					acc += acc & 0x246 ^ self;
				}
			}
		}
		return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Hashes the first 64 characters under key and seed: per character step and spread are
	 * derived, step takes four conditional rounds, and acc and mix are reset from state, step and
	 * the character.
	 */
	public int hashString(String data, int key) {
		int mix = key ^ seed;
		int reverseBytes = Integer.reverseBytes(mix);
		int acc = 48721444;
		int state = reverseBytes ^ 0x2e76e24;
		if (data == null) {
			data = "";
		}
		int limit = Math.min(data.length(), 64);
		for (int i = 0; i < limit; i++) {
			char c = data.charAt(i);
			int step = mix + (acc + state ^ state - state);
			int spread = acc - step * c;
			state = state + spread ^ spread - seed;
			for (int round = 0; round < 4; round++) {
				if ((spread + state) * 905 <= spread) {
					step = state >>> (seed & 0x1f);
				} else {
					step += (seed | state) ^ state & 0x3c3;
				}
			}
			acc = (state << (seed & 0x1f)) + (step + step);
			mix = step ^ ((c | step) ^ step & 0x34f);
		}
		return Integer.rotateLeft(acc, 26) ^ mix ^ state;
	}

	/**
	 * Same contract as the other indexOf methods: last matching index among the first 32, or -1.
	 */
	public int indexOfShiftedMatch(int[] values, int desired) {
		int mix = seed ^ desired;
		int bitCount = Integer.bitCount(mix);
		int acc = 48721282;
		int state = bitCount ^ 0x2e76d82;
		int limit = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int index = 0; index < limit; index++) {
			int value = values[index];
			int step = acc - (mix >> (mix & 0x1f));
			int spread = mix ^ (Integer.bitCount(mix) ^ step);
			// step + step is negative exactly when bit 30 of step is set.
			if (step + step < 0) {
				acc = step - (state * spread + step * state);
			} else {
				acc = step ^ step - seed - (spread + step) * 537;
			}
			int carry = spread ^ state + state + (acc + acc);
			mix = (acc >>> (carry & 0x1f)) - (carry ^ value);
			if ((Integer.rotateLeft(acc, 11) - state ^ mix) == desired) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Hashes the first 64 characters under key and seed; each character enters through mix, and
	 * step is refined over four passes before acc and state advance.
	 */
	public int hashChars(String data, int key) {
		int mix = key ^ seed;
		int bitCount = Integer.bitCount(mix);
		int acc = 48721400;
		int state = bitCount ^ 0x2e76df8;
		if (data == null) {
			data = "";
		}
		int limit = Math.min(data.length(), 64);
		for (int i = 0; i < limit; i++) {
			char c = data.charAt(i);
			int rotated = Integer.rotateRight(mix, state & 0x1f);
			int branch = ((acc | acc) ^ acc & 0x3db) & 3;
			if (branch == 1) {
				state += (rotated & 0x292 ^ (rotated | acc)) + (Integer.bitCount(state) ^ state);
			} else if (branch == 2) {
				state = (state & 0x255 ^ (state | state)) + (rotated + acc);
			} else if (branch == 3) {
				acc = state & 0x2fd ^ (state | acc);
			} else if (branch != 0) {
				Integer.rotateRight(rotated, c & 0x1f);
			}
			mix = c + state - (Integer.bitCount(acc) ^ acc);
			int step = state - (state * state + ((mix | acc) ^ mix & 0x315));
			int rounds = 4;
			do {
				step ^= Integer.reverseBytes(acc) ^ acc;
				acc ^= step - step;
			} while (--rounds > 0);
			acc += mix;
			state = step - acc - (Integer.lowestOneBit(seed) ^ acc);
		}
		return Integer.rotateLeft(acc, 12) + state ^ mix;
	}

	/**
	 * Returns prefix XORs for the first 32 values: out[i] XORs the packed longs of elements 0
	 * through i, so packed 5 then 3 give {5, 6}.
	 */
	public long[] xorAccumulate(int[] values) {
		int state = seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 48722088;
		int mix = reverseBytes ^ 0x2e770a8;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int[] terms = new int[2];
			int value = values[i];
			int step = state ^ (acc << (state & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
			int spread = step ^ ((acc | seed) ^ acc & 0x32b) + (mix - value);
			terms[0] = (spread | acc) ^ spread & 0x3a9;
			terms[1] = mix << (seed & 0x1f);
			for (int round = 0; round < 2; round++) {
				acc ^= acc - terms[round] + (acc >>> (seed & 0x1f));
			}
			int carry = mix ^ acc - seed;
			state = spread + (seed + carry);
			mix = carry - (state + acc) * 235;
			total ^= (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = total;
		}
		return out;
	}

	/**
	 * Folds the first 32 longs, first to last, each reduced to an int by XORing its halves; state
	 * and acc chain, and a comparison on acc * acc, which wraps and can go negative, picks how
	 * base is formed.
	 */
	public long foldLongPairs(long[] data) {
		int state = seed;
		int acc = Integer.reverse(state) ^ 0x2e76f19;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < n; i++) {
			long v = data[i];
			int folded = (int) (v ^ v >>> 32);
			int base;
			if (acc * acc > state) {
				base = state - (state ^ state);
				Integer.bitCount(48721689);
			} else {
				base = state + (acc << (acc & 0x1f));
			}
			int step = base - ((seed | 0x2e76f19) ^ 0x211);
			int spread = step + 48721689;
			int carry = ((step | folded) ^ step & 0x280) + spread * 429;
			state = step - (spread - 48721689 * step) + (carry >> (carry & 0x1f));
			acc = carry - (48721689 - folded);
		}
		return (long) (Integer.rotateLeft(48721689, 31) + acc ^ state) << 32 ^ 48721689 & 0xffffffffL;
	}
}
