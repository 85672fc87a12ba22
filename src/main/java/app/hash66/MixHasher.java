/*
 * Deterministic integer-mixing routines turn ints, longs, doubles, bytes, strings, string arrays,
 * int matrices and string maps into hashes, tagged map copies, bucket counts, sorted arrays and
 * generated sequences, all driven by the public seed field. Each method resets its own local
 * registers (state, h0, h1, acc, mixed) from the seed on entry and chains them from one element to
 * the next, so an element's output can depend on the elements handled before it. No method writes
 * a field, so results repeat for the same seed and inputs. Inputs are capped at 32 array elements,
 * 64 characters, 16 by 16 matrix cells or 64 generated values, and null arrays, strings and maps
 * count as empty.
 */
package app.hash66;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash63.MixHasher3;

/*
 * Seeded integer mixing routines over primitive values, arrays, strings and maps.
 */
public final class MixHasher {

	/**
	 * Read by every method as a starting register and as a constant folded into the rounds; it is
	 * public and not final, so assigning a new value changes what later calls on this instance
	 * compute.
	 */
	public int seed = 910074;
	public final long key = 20678075L;

	/* ----------------  MAPS  ---------------- */

	/**
	 * Copies the map, appending a seeded hex tag to every key.
	 */
	public Map<String, String> mixMapKeys(Map<String, String> input, String namespace) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678467;
		int h1 = reverseBytes ^ 0x13b8743;

		// LinkedHashMap keeps the input's iteration order; it is created before the null check so
		// that a null map yields an empty, modifiable map rather than null.
		Map<String, String> output = new LinkedHashMap<>();

		if (input == null) return output;

		// Without this, string concatenation below would insert the text null in front of every
		// key.
		if (namespace == null)
			namespace = "";

		for (Map.Entry<String, String> entry : input.entrySet()) {

			// String.valueOf turns a null key into the text null, so a null key still gets a tag
			// and hashCode is never called on null.
			String entryKey = String.valueOf(entry.getKey());
			int hash = entryKey.hashCode();

			// Precedence matters throughout: + binds tighter than ^, so step is h0 XOR ((h1 ^
			// state) + rotateRight(h0, state & 31)), and h0 below is step XOR (fold - seed); all
			// int arithmetic wraps on overflow.
			int step = h0 ^ (h1 ^ state) + Integer.rotateRight(h0, state & 0x1f);
			int fold = state ^ (state ^ step) + (Integer.highestOneBit(state) ^ step);
			h0 = step ^ fold - this.seed;
			int square = h1 * h1;
			int blend = (fold + h1) * 185 ^ square;

			// The test is ((blend | h1) ^ (blend & 0x22b)) > h1, a signed comparison; either
			// branch replaces state, which carries into the next entry, so a key's tag depends on
			// the entries before it in iteration order.
			if (((blend | h1) ^ blend & 0x22b) > h1) {
				int shifted = blend + (blend ^ h0 ^ square);
				state = shifted + Integer.rotateLeft(h0, shifted & 0x1f);
			} else {
				state = h1 * blend + Integer.rotateLeft(blend, this.seed & 0x1f);
			}

			// Three passes, each changing either h0 (the only place the key's hashCode enters) or
			// h1, as picked anew by the signed test h0 * h0 <= rounds.
			int rounds = 3;
			do {
				if (h0 * h0 <= rounds) {
					h0 -= Integer.rotateLeft(h1, state & 0x1f) ^ (h0 ^ hash);
				} else {
					h1 = (state + this.seed) * 81 - (state - this.seed);
				}
			} while (--rounds > 0);

			// toHexString reads the int as unsigned and drops leading zeros, so the tag is 1 to 8
			// lowercase hex digits; a final value of 0x00ab0003 gives ab0003. If two entries
			// produce the same output key, put keeps the later value.
			output.put(namespace + entryKey + Integer.toHexString(Integer.rotateLeft(h0, 28) ^ state ^ h1), String.valueOf(entry.getValue()));
		}

		return output;
	}

	/* ----------------  HASHES  ---------------- */

	/**
	 * Folds up to 32 longs into a single 64-bit hash.
	 */
	public long mixLongs(long[] data) {

		// h0, h1 and state chain across elements in array order, so each long passes through the
		// registers left by the previous one.
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int h0 = 20678953;
		int h1 = bitCount ^ 0x13b8929;

		// A null array gives length 0, the loop is skipped and the hash comes from the initial
		// registers alone; longer arrays are cut to their first 32 elements.
		int length = data == null ? 0 : Math.min(data.length, 32);

		for (int idx = 0; idx < length; idx++) {

			long value = data[idx];
			// XORs the high half into the low half: 0x0000000100000002L folds to 1 ^ 2 = 3, and a
			// value with its halves swapped folds to the same int.
			int folded = (int) (value ^ value >>> 32);

			// (h0 ^ h0) is zero, so step is h0 plus h0 >>> (h0 & 31).
			int step = h0 + ((h0 >>> (h0 & 0x1f)) - (h0 ^ h0));
			int acc = state ^ step;

			int rounds = 3;
			while (rounds-- > 0) {
				state ^= (state + step) * 837 + (Integer.bitCount(this.seed) ^ state);
				acc ^= (state | rounds) ^ state & 0x16;
			}

			int shifted = state ^ acc >>> (step & 0x1f);

			// acc * seed is compared with step after 32-bit wraparound; the branch only picks the
			// formula that rebuilds h0 from shifted, acc and step.
			if (acc * this.seed != step) {
				h0 = step - ((shifted + this.seed) * 597 ^ ((acc | this.seed) ^ acc & 0x22a))
						^ (acc + this.seed) * 963 - Integer.rotateRight(acc, this.seed & 0x1f);
			} else {
				h0 = step + (shifted << (this.seed & 0x1f) ^ step * shifted);
			}

			// The folded input enters state here and h1 on the next line, which is how each long
			// reaches the following iterations.
			state = shifted ^ ((shifted | folded) ^ shifted & 0xdd);
			h1 = folded * h0 - Integer.rotateLeft(state, state & 0x1f);
		}

		// Packs two ints into one long: the first, cast and shifted left 32, fills the high half,
		// and because & binds tighter than ^, h0 & 0xffffffffL is zero-extended into the low half.
		// A high int of -1 and h0 of 5 give 0xFFFFFFFF00000005.
		return (long) (Integer.rotateLeft(h0, 12) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
	}

	/**
	 * Mixes a single int with the seed.
	 */
	public int mixIntWithSeed(int input) {

		// Input and seed meet by XOR first, so bits, base and the values built from them see only
		// that combination; input also reaches the result directly through tail.
		int mixed = this.seed ^ input;
		int bits = Integer.bitCount(mixed) ^ 0x13b8815;
		int base = 0x13b8815 ^ (Integer.reverse(bits) ^ bits);
		int acc = mixed ^ ((bits | base) ^ bits & 0x131) - this.seed * bits;
		int rev = bits ^ (Integer.reverseBytes(bits) ^ bits);
		int result = acc + (rev + base) * 821;
		int tail = rev + ((this.seed + rev) * 691 - (input ^ rev));

		Integer.rotateLeft(tail, result & 0x1f);
		Integer.reverseBytes(base);

		for (int round = 0; round < 3; round++) {
			result -= result - base;
		}

		// XOR with tail loses none of tail's bits: for fixed base and result, different tails give
		// different outputs.
		return Integer.rotateLeft(base, 7) ^ result ^ tail;
	}

	/**
	 * Spreads the characters of the string, read backwards, over 5 weighted buckets.
	 */
	public int[] histogramStringTo5(String text) {

		int state = this.seed;
		int reverse = Integer.reverse(state);
		int h0 = 20678241;
		int h1 = reverse ^ 0x13b8661;

		if (text == null)
			text = "";

		// Only the first 64 characters count, and they are visited from the last of those back to
		// the first; charAt(length - 1 - idx) stays within 0..length - 1 for every idx.
		int length = Math.min(text.length(), 64);
		int[] buckets = new int[5];

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(length - 1 - idx);
			int base = state + (Integer.lowestOneBit(ch) ^ h1);

			// Four rounds fold base into h0; base uses the character's lowest set bit, so a
			// character 0 contributes 0 through lowestOneBit.
			for (int round = 0; round < 4; round++) {
				int step = h0 ^ ((h1 + this.seed) * 121 ^ h1 - h0);
				h0 = step - (Integer.rotateRight(base, this.seed & 0x1f) ^ (Integer.reverseBytes(base) ^ step));
			}

			// The arithmetic shift by the character's low five bits keeps h0's sign in the shifted
			// copy before it is added back.
			h0 += h0 >> (ch & 0x1f);
			state = base + (base + this.seed) * 23;

			// (h0 * state) & 3 selects one of four updates; the low two bits of a product depend
			// only on the low two bits of its factors.
			switch (h0 * state & 3) {
			case 0: h1 = h0 - this.seed; break;
			case 1: h1 -= ch * state ^ (Integer.lowestOneBit(h0) ^ state); break;
			case 2: h0 ^= Integer.rotateRight(h0, h0 & 0x1f) + (state >> (h1 & 0x1f)); break;
			default: h0 = (h0 + h0) * 249; break;
			}

			h1 -= Integer.highestOneBit(state) ^ state;
			// Clearing the sign bit keeps % 5 in 0..4 rather than negative, and the bucket grows
			// by 1 to 4 from h1's low bits. A mixed value of -7 masks to 2147483641, which lands
			// in bucket 1, and h1 ending in binary 10 adds 3.
			buckets[((Integer.rotateLeft(h0, 4) ^ state ^ h1) & 0x7fffffff) % 5] += (h1 & 3) + 1;
		}

		// Each character adds 1 to 4, so for n characters the bucket total lies between n and 4n;
		// null or empty text returns five zeros.
		return buckets;
	}

	/**
	 * Running difference of mixed values, one long per input int.
	 */
	public long[] runningDifferenceLongs(int[] values) {

		int state = this.seed;
		int reverse = Integer.reverse(state);
		int h0 = 20678570;
		int h1 = reverse ^ 0x13b87aa;

		// A null array gives an empty result array, not null; only the first 32 ints are read.
		int length = values == null ? 0 : Math.min(values.length, 32);

		long[] result = new long[length];
		// Each element's packed long is subtracted, so result[i] is minus the sum of the packed
		// values for 0..i, wrapping modulo 2^64.
		long total = 0L;

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			int step = h0 - (h0 * state + (Integer.reverse(this.seed) ^ state));

			for (int round = 0; round < 2; round++) {
				// The shift uses the input's low five bits; when they are 0, state >>> 0 is state
				// itself and the subtraction makes state zero.
				state -= state >>> (value & 0x1f);
				step -= (step + round) * 551;
			}

			h0 = step - ((h1 | step) ^ h1 & 0x217);
			state ^= value + state;

			// Same high/low packing as mixLongs, with a 16-bit rotation in the high half.
			total -= (long) (Integer.rotateLeft(h0, 16) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
			result[idx] = total;
		}

		return result;
	}

	/**
	 * Running sum of mixed values, one long per input int.
	 */
	public long[] runningSumLongs(int[] values) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678662;
		int h1 = reverseBytes ^ 0x13b8806;

		int length = values == null ? 0 : Math.min(values.length, 32);

		long[] result = new long[length];
		// Unlike runningDifferenceLongs the packed values are added, so result[0] is the first
		// packed value and result[i] the wrapped sum for 0..i.
		long total = 0L;

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];

			int rounds = 2;
			while (rounds-- > 0) {
				h0 -= (state | h0) ^ state & 0x137;
				h1 = ((h1 | rounds) ^ h1 & 0x1dd) - (h1 + h1) * 541;
			}

			int passes = 3;
			do {
				// The signed comparison of the wrapped h0 - h1 with state picks which register
				// absorbs state in each of the three passes.
				if (h0 - h1 >= state) {
					h0 += state ^ h0;
				} else {
					h1 -= (h0 + state) * 803;
				}
			} while (--passes > 0);

			int blend = h1 - (state * state + (this.seed ^ h1));
			int shift = state & 0x1f;
			h1 = blend + ((state << shift) - Integer.rotateRight(state, shift));
			// Reads state += (value + h1) ^ (state ^ h1); this is the only place the input enters,
			// so earlier values reach later outputs through state and, from it, h0 and h1.
			state += value + h1 ^ (state ^ h1);

			total += (long) (Integer.rotateLeft(h0, 26) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
			result[idx] = total;
		}

		return result;
	}

	/**
	 * Folds a single int with the seed.
	 */
	public int foldInt(int input) {

		int mixed = this.seed ^ input;
		int bits = Integer.bitCount(mixed) ^ 0x13b88f9;
		// (bits ^ bits) is zero, so product is bits * mixed with wraparound.
		int product = (bits ^ bits) + bits * mixed;
		int acc = 20678905 + (20678905 >>> (input & 0x1f) ^ (Integer.lowestOneBit(mixed) ^ 0x13b88f9));

		Integer.rotateLeft(mixed, product & 0x1f);

		// The three identical additions add 3 * (seed + product) to acc, wrapped.
		for (int round = 0; round < 3; round++) {
			acc += this.seed + product;
		}

		int self = mixed | mixed;
		int blend = (mixed & 0x8b ^ self) + (Integer.reverse(product) ^ acc);
		int result;

		// When the signed product acc * blend is not below input, result is 0 and the return
		// reduces to rotateLeft(0, 15) ^ mixed ^ blend, that is mixed ^ blend.
		if (acc * blend < input) {
			blend ^= blend - acc ^ (mixed + mixed) * 161;
			result = mixed & 0x151 ^ self ^ blend >>> (this.seed & 0x1f) ^ acc;
		} else {
			result = mixed - mixed;
		}

		return Integer.rotateLeft(result, 15) ^ mixed ^ blend;
	}

	/**
	 * Generates up to 64 seeded longs.
	 */
	public List<Long> generateLongSequence(int count) {

		// count feeds the registers as well as the length, so the sequence for count 3 need not be
		// a prefix of the one for count 4.
		int mixed = this.seed ^ count;
		int reverse = Integer.reverse(mixed);
		int h0 = 20679069;
		int h1 = reverse ^ 0x13b899d;

		List<Long> result = new ArrayList<>();
		// Clamps count to 0..64: -5 gives an empty list, 10 gives ten values and 100 gives 64.
		int limit = Math.min(64, Math.max(0, count));

		for (int idx = 0; idx < limit; idx++) {

			// pos runs down from limit - 1 to 0, and the last value generated uses position 0.
			int pos = limit - 1 - idx;
			// h1 << (pos & 31) uses the position directly as a shift amount, so positions above 31
			// wrap to their low five bits.
			int step = h0 + h0 * mixed + ((h1 << (pos & 0x1f)) + (h1 + mixed) * 323);
			int acc = mixed + pos * step;
			h0 = step ^ this.seed + h1;

			int rounds = 3;
			while (rounds-- > 0) {
				acc ^= (h0 | h1) ^ h0 & 0x87;
				h0 += this.seed * acc;
			}

			mixed = acc ^ h1 - h0 + (h1 + h1) * 501;
			// Packing as in mixLongs: (rotateLeft(h0, 29) - h1) ^ mixed fills the high half and h0
			// the low half.
			result.add((long) (Integer.rotateLeft(h0, 29) - h1 ^ mixed) << 32 ^ h0 & 0xffffffffL);
		}

		return result;
	}

	/**
	 * Copies the map, appending a seeded hex suffix to every key.
	 */
	public Map<String, String> suffixMapKeys(Map<String, String> input, String namespace) {

		int state = this.seed;
		int reverse = Integer.reverse(state);
		int h0 = 20678989;
		int h1 = reverse ^ 0x13b894d;

		Map<String, String> output = new LinkedHashMap<>();

		if (input == null) return output;

		if (namespace == null)
			namespace = "";

		for (Map.Entry<String, String> entry : input.entrySet()) {

			String entryKey = String.valueOf(entry.getKey());
			int hash = entryKey.hashCode();

			// (state | state) and (h0 | h0) are just state and h0, and x ^ (x & m) keeps the bits
			// of x outside m, so step is state + ((state & ~0x1e5) - (h0 & ~0x268)).
			int step = state + (((state | state) ^ state & 0x1e5) - ((h0 | h0) ^ h0 & 0x268));
			int mid = h0 + (step - 1 ^ h1 + h0);
			int shifted = step + (step >> (mid & 0x1f));
			int product = this.seed * shifted;
			state = shifted + (Integer.highestOneBit(mid) ^ h1 ^ product);
			// The key's hashCode sets both the rotation amount and an addend, so the key enters
			// the chain here; state and h1 then carry into the next entry.
			h0 = Integer.rotateLeft(state, hash & 0x1f) + (hash + h1);

			int rounds = 3;
			while (rounds-- > 0) {
				h1 ^= this.seed + h0;
				h0 = (Integer.highestOneBit(state) ^ h1) - (h0 ^ state);
			}

			// The tag is the unsigned hex of (rotateLeft(h0, 14) ^ state ^ h1), 1 to 8 digits;
			// colliding output keys keep the later value.
			output.put(namespace + entryKey + Integer.toHexString(Integer.rotateLeft(h0, 14) ^ state ^ h1), String.valueOf(entry.getValue()));
		}

		return output;
	}

	/**
	 * Maps each of up to 32 ints to a mixed int.
	 */
	public int[] transformIntArray(int[] values) {

		int state = this.seed;
		int reverse = Integer.reverse(state);
		int h0 = 20678299;
		int h1 = reverse ^ 0x13b869b;

		// A null array gives an empty result; only the first 32 ints are mapped.
		int length = values == null ? 0 : Math.min(values.length, 32);

		int[] result = new int[length];

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			int sum = this.seed + h0;
			h1 = Integer.bitCount(h1) ^ h0 ^ sum;

			int rounds = 3;
			// Each of the three rounds assigns the same rotation of state, so h0 ends as
			// rotateRight(state, seed & 31).
			while (rounds-- > 0) {
				h0 = Integer.rotateRight(state, this.seed & 0x1f);
			}

			// The selector is (h0 << (h1 & 31)) & 3: any shift of 2 or more clears the low two
			// bits, so case 0 runs whenever h1 & 31 is at least 2.
			switch (h0 << (h1 & 0x1f) & 3) {
			case 0: state += h0 - value; break;
			case 1: state += state * h1 + (Integer.reverse(this.seed) ^ h0); break;
			case 2: h0 ^= h0 + value; break;
			case 3: state = Integer.rotateLeft(state, this.seed & 0x1f) + (Integer.reverse(value) ^ state); break;
			default: h0 = h1 - state; break;
			}

			int keyed = h0 ^ value;
			int blend = state ^ keyed;
			// << binds tighter than ^, so h0 becomes keyed ^ (blend << (seed & 31)).
			h0 = keyed ^ blend << (this.seed & 0x1f);
			state = blend - (blend * value + Integer.rotateRight(blend, value & 0x1f));

			// The output for idx depends on earlier values through state, which each element
			// updates with its own value.
			result[idx] = Integer.rotateLeft(h0, 20) ^ state ^ h1;
		}

		return result;
	}

	/**
	 * Mixes up to 32 ints, then insertion-sorts the result.
	 */
	public int[] insertionSortMixed(int[] values, boolean descending) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20679039;
		int h1 = reverseBytes ^ 0x13b897f;

		int length = values == null ? 0 : Math.min(values.length, 32);

		int[] result = new int[length];

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			int shift = state & 0x1f;
			int diff = h1 - Integer.rotateLeft(state, shift);
			h1 = diff ^ (diff << (diff & 0x1f)) + (Integer.highestOneBit(h0) ^ state);
			int blend = h0 ^ (state + state) * 231;
			h0 = blend - ((h1 ^ blend) - Integer.rotateRight(blend, this.seed & 0x1f));
			state -= h1 >>> shift ^ this.seed + h1;

			int rounds = 2;
			do {
				int left;
				int right;
				if (h0 * this.seed <= rounds) {
					left = Integer.rotateRight(h0, this.seed & 0x1f);
					right = h1 + h0;
				} else {
					left = h1 ^ h0;
					right = h1 >> (h1 & 0x1f);
				}
				state -= left ^ right;
			} while (--rounds > 0);

			// Reads (rotateLeft(h0, 11) - h1) ^ state, since - binds tighter than ^.
			result[idx] = Integer.rotateLeft(h0, 11) - h1 ^ state;
		}

		// In-place insertion sort: strict comparisons stop before equal values, so ties keep their
		// order. For [3, 1, 2] ascending the passes give [1, 3, 2], then [1, 2, 3].
		for (int idx = 1; idx < length; idx++) {
			int current = result[idx];
			int pos;
			// descending flips the test to <, so larger values move toward the front.
			for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
				result[pos + 1] = result[pos];
			}
			result[pos + 1] = current;
		}

		return result;
	}

	/**
	 * Hashes up to 64 characters of the string with a salt.
	 */
	public int hashStringSeeded(String text, int salt) {

		// Salt and seed meet by XOR, so they shape the start only through their combination.
		int mixed = salt ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int h0 = 20678348;
		int h1 = reverseBytes ^ 0x13b86cc;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(idx);

			// Precedence reads mixed ^= (mixed - h0) + (highestOneBit(mixed) ^ mixed).
			mixed ^= mixed - h0 + (Integer.highestOneBit(mixed) ^ mixed);
			int self = mixed | mixed;
			h0 ^= (mixed & 0x2cd ^ self) - Integer.rotateLeft(mixed, mixed & 0x1f);
			h1 += h0;

			// (h0 ^ h1) & 3 gives 0 to 3; the character itself is read only in case 3, as a shift
			// amount on h0.
			switch ((h0 ^ h1) & 3) {
			case 0: h0 -= (h0 >> (this.seed & 0x1f)) + h0 * h0; break;
			case 1: h0 -= Integer.rotateRight(mixed, h0 & 0x1f); break;
			case 2: mixed = h1 + h0; break;
			case 3: h1 ^= (h0 >>> (this.seed & 0x1f)) + (h0 >> (ch & 0x1f)); break;
			default: h0 += (mixed & 0x269 ^ self) - (this.seed + mixed); break;
			}

			Integer.rotateLeft(h1, this.seed & 0x1f);
			Integer.reverseBytes(mixed);

			// Four subtractions of h1 rotated by mixed & 31; when that amount is 0 the rotation is
			// h1 itself, so h1 becomes 0 and stays 0 for the remaining rounds.
			for (int round = 0; round < 4; round++) {
				h1 -= Integer.rotateRight(h1, mixed & 0x1f);
			}
		}

		return Integer.rotateLeft(h0, 25) ^ mixed ^ h1;
	}

	/**
	 * Mixes two ints with the seed.
	 */
	public int mixPairInt(int first, int second) {

		// first and second meet by XOR, so swapping them leaves mixed unchanged; first is also
		// used alone below (as a shift amount, in tail and through reverseBytes), so order can
		// matter only through those uses.
		int mixed = second ^ first ^ this.seed;
		int bits = Integer.bitCount(mixed) ^ 0x13b88f3;
		int base = 0x13b88f3 ^ (mixed - bits ^ mixed >>> (first & 0x1f));
		int acc = base - ((this.seed | base) ^ base & 0x137);
		int selector = mixed - mixed & 3;

		if (selector != 0) {
			if (selector != 1) {
				mixed ^= selector != 2 ? acc ^ acc ^ bits << (bits & 0x1f) : bits + bits - ((acc | first) ^ acc & 0x252);
			} else {
				acc ^= Integer.lowestOneBit(first) ^ acc ^ acc >>> (this.seed & 0x1f);
			}
		} else {
			mixed = acc + bits;
		}

		// tail subtracts bits ^ reverseBytes(seed) from acc ^ first, with wraparound.
		int tail = (acc ^ first) - (bits ^ Integer.reverseBytes(this.seed));

		// Reads (rotateLeft(reverseBytes(first) ^ mixed ^ acc, 19) + tail) ^ mixed.
		return Integer.rotateLeft(Integer.reverseBytes(first) ^ mixed ^ acc, 19) + tail ^ mixed;
	}

	/**
	 * Returns the last index whose mixed state matches the target, or -1.
	 */
	public int locateMatchIndex(int[] values, int target) {

		int mixed = this.seed ^ target;
		int bits = Integer.bitCount(mixed) ^ 0x13b8863;

		int length = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			// shiftedBase depends on mixed from the previous iteration, which links each step to
			// the one before.
			int shiftedBase = 20678755 << (mixed & 0x1f);
			int diff = bits - ((Integer.highestOneBit(bits) ^ shiftedBase) - (shiftedBase ^ bits));
			bits = diff - (diff + diff);
			int low = shiftedBase ^ Integer.lowestOneBit(bits);
			mixed = low + ((this.seed + bits) * 593 ^ (low ^ low));

			// found is overwritten on every match, so the last matching index is returned; with no
			// match, an empty array or null, the result stays -1.
			if ((Integer.rotateLeft(20678755, 13) ^ mixed ^ bits) == target) {
				found = idx;
			}
		}

		return found;
	}

	/* ----------------  ILLICITS  ---------------- */

	/**
	 * Mixes two ints and combines the result with the gcd of their padded magnitudes.
	 */
	public long gcdMixLong(int x, int y) {

		int mixed = x ^ y ^ this.seed;
		int n = 0x13b863f ^ Integer.reverseBytes(mixed);

		// mixed does not change inside the loop, so XORing the same rotation three times leaves n
		// XORed with it once.
		for (int i = 0; i < 3; i++) {
			n ^= Integer.rotateLeft(mixed, mixed & 0x1f);
		}

		int g = n + x;
		// g - g is zero, so d is -(g * mixed) with wraparound.
		int d = g - g - g * mixed;

		int sig = Integer.rotateLeft(d, mixed & 0x1f);

		int c = (d ^ n) - Integer.rotateRight(n, sig & 0x1f) ^ d;

		int rounds = 2;
		while (rounds-- > 0) {
			n = n + sig * c + this.seed - ((c | c) ^ c & 0x1eb);
		}

		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
		// adding a low byte plus 1 makes both operands at least 1, so Euclid's loop ends and the
		// result is at least 1.
		long left = Math.abs((long) x) + (sig & 0xff) + 1L;
		long right = Math.abs((long) y) + (c & 0xff) + 1L;

		// Euclid's algorithm
		while (right != 0L) {
			// Each pass replaces (left, right) with (right, left % right); starting from 12 and 18
			// it goes (18, 12), (12, 6), (6, 0), leaving 6 in left.
			long temp = left;

			left = right;
			right = temp % right;
		}

		// The int sig ^ (rotateLeft(c, 25) - n) is sign-extended to long before the XOR, so a
		// negative value sets all 32 high bits of the result.
		return left ^ (sig ^ Integer.rotateLeft(c, 25) - n);
	}

	/**
	 * Copies the map, appending a seeded hex salt to every key.
	 */
	public Map<String, String> saltMapKeys(Map<String, String> input, String namespace) {

		int state = this.seed;
		// salt is computed once per call and XORed into every tag.
		int salt = 0x13b894a ^ Integer.reverse(state);

		Map<String, String> output = new LinkedHashMap<>();

		if (input == null) return output;

		if (namespace == null)
			namespace = "";

		for (Map.Entry<String, String> entry : input.entrySet()) {

			String entryKey = String.valueOf(entry.getKey());
			int hash = entryKey.hashCode();

			int diff = state - state;
			Integer.bitCount(hash);

			for (int round = 0; round < 3; round++) {
				state = (diff >>> (state & 0x1f)) + (diff - this.seed);
			}

			// With diff zero the loop above always leaves state at -seed, so each tag depends only
			// on seed and that key's hashCode, not on earlier entries; the same key text always
			// gets the same tag.
			int blend = (state ^ diff + diff + diff * state ^ hash) - (Integer.highestOneBit(diff) ^ diff);
			state = blend & 0x17 ^ (hash | blend);

			// rotateLeft(diff, 18) is 0, so the tag is the unsigned hex of state ^ salt.
			output.put(namespace + entryKey + Integer.toHexString(Integer.rotateLeft(diff, 18) ^ state ^ salt), String.valueOf(entry.getValue()));
		}

		return output;
	}

	/**
	 * Derives up to 64 seeded longs.
	 */
	public List<Long> deriveLongSequence(int count) {

		int mixed = this.seed ^ count;
		int reverseBytes = Integer.reverseBytes(mixed);
		int h0 = 20678636;
		int h1 = reverseBytes ^ 0x13b87ec;

		List<Long> result = new ArrayList<>();
		// Clamps count to 0..64 as in generateLongSequence; count also seeds mixed.
		int limit = Math.min(64, Math.max(0, count));

		for (int idx = 0; idx < limit; idx++) {

			int pos = limit - 1 - idx;
			int step;

			// h1 << (h0 & 31) is compared with 25 as a signed int, so any shifted value that turns
			// negative takes the first branch too.
			if (h1 << (h0 & 0x1f) <= 25) {
				h0 += (Integer.reverseBytes(this.seed) ^ mixed) - (Integer.lowestOneBit(pos) ^ h0);
				step = mixed + (mixed - pos);
			} else {
				step = mixed + pos - (mixed ^ h1);
			}

			mixed = (step ^ (step ^ h0) - step * h1) - ((h0 | h0) ^ h0 & 0x82);
			h1 = h0 >>> (h1 & 0x1f) ^ (Integer.reverseBytes(pos) ^ mixed);

			// Packing as in mixLongs, with (rotateLeft(h0, 5) - h1) ^ mixed in the high half.
			result.add((long) (Integer.rotateLeft(h0, 5) - h1 ^ mixed) << 32 ^ h0 & 0xffffffffL);
		}

		return result;
	}

	/**
	 * Copies the map, appending a seeded hex tag to every key.
	 */
	public Map<String, String> mixMapEntries(Map<String, String> input, String namespace) {

		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int h0 = 20678869;
		int h1 = bitCount ^ 0x13b88d5;

		Map<String, String> output = new LinkedHashMap<>();

		if (input == null) return output;

		if (namespace == null)
			namespace = "";

		for (Map.Entry<String, String> entry : input.entrySet()) {

			String entryKey = String.valueOf(entry.getKey());
			int hash = entryKey.hashCode();

			// h1 and h0 advance once per entry before the key is read, so the tag depends on the
			// entry's position as well as on its key.
			h1 = (h1 + h0) * 761 ^ (h0 + h0) * 235;
			h0 -= (h1 + h0) * 97 ^ h1 + this.seed;

			// ((h1 + h0) * 829) & 3 picks an update: 0 folds state into h0, 1 multiplies h0 by (1
			// - seed), and 2 or 3 bring in the key's hashCode.
			int selector = (h1 + h0) * 829 & 3;

			if (selector != 0) {
				if (selector != 1) {
					h1 ^= (hash + state) * 671 ^ (Integer.bitCount(state) ^ state);
				} else {
					h0 -= this.seed * h0;
				}
			} else {
				h0 ^= state * state + Integer.rotateLeft(state, this.seed & 0x1f);
			}

			state ^= state >> (state & 0x1f);

			// h1 - h0 != h1 holds exactly when h0 is nonzero, even with wraparound.
			if (h1 - h0 != h1) {
				h1 -= (h1 + h1) * 37 ^ state - this.seed;
			} else {
				state = h1 - this.seed + (h0 + h0);
			}

			// The tag is the unsigned hex of rotateLeft(h0, 10) ^ state ^ h1; colliding output
			// keys keep the later value.
			output.put(namespace + entryKey + Integer.toHexString(Integer.rotateLeft(h0, 10) ^ state ^ h1), String.valueOf(entry.getValue()));
		}

		return output;
	}

	/**
	 * Scales each of up to 32 doubles by a seeded factor.
	 */
	public double[] scaleDoubles(double[] values) {

		int state = this.seed;
		int reverse = Integer.reverse(state);
		int h0 = 20678971;
		int h1 = reverse ^ 0x13b893b;

		int length = values == null ? 0 : Math.min(values.length, 32);

		double[] result = new double[length];

		for (int idx = 0; idx < length; idx++) {

			int[] taps = new int[3];
			// The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; 1.0 and 2.0
			// both have a low word of 0 and look alike here.
			int bits = (int) Double.doubleToLongBits(values[idx]);
			// The chained assignment puts the same product into taps[0] and taps[1].
			taps[1] = taps[0] = h1 * bits;
			taps[2] = h0 << (this.seed & 0x1f);

			for (int tap = 0; tap < 3; tap++) {
				h0 ^= Integer.reverse(taps[tap]) ^ h1;
			}

			h1 += h0 * h1 + ((h0 | h0) ^ h0 & 0x4f);
			int shift = h0 & 0x1f;
			int blend = state ^ ((bits | h0) ^ h0 & 0x5b) + (h1 << shift);
			h0 -= (blend >>> shift) + (blend << (this.seed & 0x1f));

			if (h0 * this.seed < 1) {
				h0 += (blend >> (blend & 0x1f)) - (h0 - h0);
			}

			Integer.lowestOneBit(this.seed);
			state = (this.seed + h1) * 585;

			// The factor is ((mix & 0x7f) + 1) / (|h1| + 1): the numerator is 1 to 128 and the
			// denominator at least 1, so the sign is kept and the magnitude grows at most
			// 128-fold; 0 stays 0, infinities stay infinite, NaN stays NaN. Converting h1 to
			// double before Math.abs keeps Integer.MIN_VALUE positive.
			result[idx] = values[idx] * (((Integer.rotateLeft(h0, 26) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
		}

		return result;
	}

	/**
	 * Weights each of up to 32 doubles by a seeded factor.
	 */
	public double[] weightDoublesShort(double[] values) {

		int state = this.seed;
		int h0 = 0x13b8779 ^ Integer.bitCount(state);

		int length = values == null ? 0 : Math.min(values.length, 32);

		double[] result = new double[length];

		for (int idx = 0; idx < length; idx++) {

			int bits = (int) Double.doubleToLongBits(values[idx]);

			// Reads state += ((h0 | state) ^ (h0 & 0x309)) ^ (state - bits), since & and - bind
			// tighter than ^.
			state += (h0 | state) ^ h0 & 0x309 ^ state - bits;
			int acc = bits ^ state;

			for (int round = 0; round < 3; round++) {
				h0 ^= (state + acc) * 247;
				acc -= this.seed * h0;
			}

			h0 += h0 * acc;

			// Same weighting as scaleDoubles, with h0 in the denominator.
			result[idx] = values[idx] * (((Integer.rotateLeft(acc, 1) - h0 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h0) + 1.0);
		}

		return result;
	}

	/**
	 * Weights each of up to 32 doubles by a seeded factor, branching on the value bits.
	 */
	public double[] weightDoublesBanded(double[] values) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678793;
		int h1 = reverseBytes ^ 0x13b8889;

		int length = values == null ? 0 : Math.min(values.length, 32);

		double[] result = new double[length];

		for (int idx = 0; idx < length; idx++) {

			int bits = (int) Double.doubleToLongBits(values[idx]);
			int step = (h1 ^ state) + Integer.rotateLeft(h0, h0 & 0x1f);
			state += h0 >> (state & 0x1f);

			// The shift amount is the low five bits of the value's low word, so whenever they are
			// 2 or more the selector is 0; for 1.0, whose low word is 0, it is step & 3.
			switch (step << (bits & 0x1f) & 3) {
			case 0: h0 ^= state ^ h0; break;
			case 1: h0 -= Integer.rotateLeft(h0, step & 0x1f); break;
			case 2: state += Integer.bitCount(h0) ^ state; break;
			case 3: h0 = h0 - step + (step >> (this.seed & 0x1f)); break;
			default: state -= bits ^ h0; break;
			}

			// h0 ^ h0 is zero, so h1 becomes step - (lowestOneBit(state) ^ h0).
			h1 = step - (h0 ^ h0 ^ (Integer.lowestOneBit(state) ^ h0));
			h0 += (state | h0) ^ state & 0xea;

			// Same weighting formula as scaleDoubles, with a 6-bit rotation.
			result[idx] = values[idx] * (((Integer.rotateLeft(h0, 6) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
		}

		return result;
	}

	/**
	 * Combines two ints with the seed.
	 */
	public int combinePairInt(int first, int second) {

		int mixed = second ^ first ^ this.seed;
		int reverse = Integer.reverse(mixed);
		int h0 = 20678565;
		int h1 = reverse ^ 0x13b87a5;
		// selector comes from the reversed mix of both inputs and seed and picks one of three ways
		// to perturb mixed, h0 or h1 before acc is formed.
		int selector = (this.seed ^ h1) & 3;

		if (selector != 0) {
			if (selector != 1) {
				mixed = mixed & 0x1c2 ^ (mixed | 0x13b87a5) ^ Integer.rotateRight(h1, first & 0x1f);
			} else {
				h0 = 20678565 + ((Integer.bitCount(mixed) ^ 0x13b87a5) - (20678565 << (first & 0x1f)));
			}
		} else {
			h1 += (h1 + mixed) * 319 + ((mixed | mixed) ^ mixed & 0xd8);
		}

		int acc = mixed + (h1 ^ mixed) - h0 * h1;
		int blend = first * h0 ^ (Integer.lowestOneBit(this.seed) ^ acc) ^ h1;

		// Compares 2 * acc with blend after wraparound.
		if (acc + acc != blend) {
			acc += acc >>> (this.seed & 0x1f);
		} else {
			h0 = (this.seed + blend) * 429;
		}

		// Reads acc ^ (rotateLeft(h0, 27) + blend).
		return acc ^ Integer.rotateLeft(h0, 27) + blend;
	}

	/**
	 * Copies the map, appending a seeded hex tag to every key.
	 */
	public Map<String, String> tagMapKeys(Map<String, String> input, String namespace) {

		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int h0 = 20678141;
		int h1 = bitCount ^ 0x13b85fd;

		Map<String, String> output = new LinkedHashMap<>();

		if (input == null) return output;

		if (namespace == null)
			namespace = "";

		for (Map.Entry<String, String> entry : input.entrySet()) {

			String entryKey = String.valueOf(entry.getKey());
			int hash = entryKey.hashCode();

			int step = (h1 ^ h0) - (h0 + state) * 41;
			h1 += this.seed + state - Integer.rotateLeft(state, hash & 0x1f);

			if (step - step == 10) {
				h1 += this.seed * h1 ^ h1 - step;
			} else {
				state ^= h1 >>> (state & 0x1f);
			}

			int blend;

			// highestOneBit(step) ^ step is step with its top set bit cleared (for a negative
			// step, the sign bit); the first branch runs only when that remainder is exactly 17.
			if ((Integer.highestOneBit(step) ^ step) == 17) {
				int diff = step - this.seed * h1;
				blend = diff + (Integer.lowestOneBit(state) ^ diff);
			} else {
				blend = step - ((step ^ hash) - (this.seed + h1) * 915);
			}

			// blend ^ blend cancels, so h0 becomes state.
			h0 = state ^ blend ^ blend;

			// The tag reads (rotateLeft(h0, 10) - h1) ^ state in unsigned hex.
			output.put(namespace + entryKey + Integer.toHexString(Integer.rotateLeft(h0, 10) - h1 ^ state), String.valueOf(entry.getValue()));
		}

		return output;
	}

	/**
	 * Encodes up to 64 characters, read backwards, as printable characters.
	 */
	public String encodeReversed(String text) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678390;
		int h1 = reverseBytes ^ 0x13b86f6;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		StringBuilder builder = new StringBuilder();

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(length - 1 - idx);
			int step;

			// Compares ((h0 | ch) ^ (h0 & 0x285)) with the character as signed ints.
			if (((h0 | ch) ^ h0 & 0x285) <= ch) {
				h1 = (h1 + h1) * 89 ^ Integer.rotateRight(h1, this.seed & 0x1f);
				step = h0 + (h1 + ch) * 345;
			} else {
				step = h0 ^ Integer.highestOneBit(h1);
			}

			h0 = step - state * state;
			h1 = h1 + (state - state ^ step + h1) - (state + ch) * 61;
			state = (h1 >>> (h1 & 0x1f)) - (this.seed + h1) * 255;

			// & 0x3f keeps 0..63 and + 32 moves it to 32..95, so each output character is
			// printable ASCII from space to underscore; the output has one character per character
			// read, at most 64.
			builder.append((char) (((Integer.rotateLeft(h0, 2) ^ state ^ h1) & 0x3f) + 32));
		}

		return builder.toString();
	}

	/**
	 * Splits up to 64 characters of the string into chunks at seeded positions.
	 */
	public String[] splitIntoChunks(String text) {

		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int h0 = 20678829;
		int h1 = bitCount ^ 0x13b88ad;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(idx);

			int rounds = 3;
			while (rounds-- > 0) {
				h0 -= state * h1;
				h1 -= (h0 >>> (h1 & 0x1f)) - Integer.rotateLeft(h1, rounds & 0x1f);
			}

			h1 ^= (h1 | this.seed) ^ h1 & 0x36d;
			h0 = h0 ^ state - state ^ (this.seed * h1 ^ h1 - h1);

			// The character is appended before the cut test, so every chunk holds at least one
			// character and no empty strings are produced.
			builder.append(ch);

			// A cut follows the current character when bits 0 and 2 of the mixed value are both
			// clear.
			if (((Integer.rotateLeft(h0, 18) + h1 ^ state) & 5) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}

		// The tail after the last cut becomes the final chunk; joining the chunks gives back the
		// first 64 characters, and null or empty text gives an empty array.
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}

		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Folds up to 32 longs, read backwards, into a single 64-bit hash.
	 */
	public long mixLongArray(long[] data) {

		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int h0 = 20678974;
		int h1 = bitCount ^ 0x13b893e;

		int length = data == null ? 0 : Math.min(data.length, 32);

		for (int idx = 0; idx < length; idx++) {

			// Reads the first 32 elements from the last one backward; each folds into state as in
			// mixLongs.
			long value = data[length - 1 - idx];
			state ^= (int) (value ^ value >>> 32);

			for (int round = 0; round < 4; round++) {
				// Each of the four rounds rotates state by the low bits of h1 from the previous
				// round.
				h1 = Integer.rotateRight(state, h1 & 0x1f);
			}

			h0 = state << (this.seed & 0x1f);
			state ^= (h0 | h0) ^ h0 & 0x2c;
		}

		// Packing as in mixLongs, with (rotateLeft(h0, 17) + h1) ^ state in the high half.
		return (long) (Integer.rotateLeft(h0, 17) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
	}

	/**
	 * Folds up to 16x16 ints of a matrix into a single 64-bit hash.
	 */
	public long mixMatrix(int[][] rows) {

		int state = this.seed;
		int acc = Integer.reverseBytes(state) ^ 0x13b8847;

		// Only the first 16 rows are read; null rows are skipped and each row is cut to its first
		// 16 cells.
		int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

		for (int row = 0; row < rowCount; row++) {

			int[] cells = rows[row];

			if (cells != null) {

				int cellCount = Math.min(cells.length, 16);

				for (int col = 0; col < cellCount; col++) {

					int[] taps = new int[3];
					// Cells are read from the end of the row backward; rows[row] is the same array
					// as cells.
					int cell = rows[row][cellCount - 1 - col];
					// scaled depends on seed alone, so it is the same for every cell.
					int scaled = this.seed * 20678727;
					int mixed = acc ^ (Integer.bitCount(scaled) ^ scaled) + ((scaled | cell) ^ scaled & 0x35f);
					int blend = mixed ^ (Integer.highestOneBit(scaled) ^ mixed ^ 0x22443156);
					state = scaled - ((scaled ^ 0x13b8847) + (this.seed ^ scaled));

					taps[0] = (state | blend) ^ state & 0x128;
					taps[1] = 20678659;
					taps[2] = (blend | blend) ^ blend & 0x3d0;

					for (int tap = 0; tap < 3; tap++) {
						blend = blend >>> (blend & 0x1f) ^ taps[tap] * 20678727;
					}

					// Each cell enters acc here, and acc carries from cell to cell and row to row
					// into the high half of the result.
					acc = blend - (((0x13b8847 | cell) ^ 0x47) - (cell + state) * 559);
				}
			}
		}

		return (long) (Integer.rotateLeft(20678727, 18) + acc ^ state) << 32 ^ 20678727 & 0xffffffffL;
	}

	/**
	 * Spreads the characters of the string, read backwards, over 8 weighted buckets.
	 */
	public int[] histogramStringTo8(String text) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678949;
		int h1 = reverseBytes ^ 0x13b8925;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		int[] buckets = new int[8];

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(length - 1 - idx);

			int diff = h1 - h0;
			// Precedence reads h0 = diff + ((diff >>> (diff & 31)) - rotateRight(h1, ch & 31)) +
			// (((ch | h1) ^ (h1 & 0x182)) + h1 * h1).
			h0 = diff + ((diff >>> (diff & 0x1f)) - Integer.rotateRight(h1, ch & 0x1f))
					+ (((ch | h1) ^ h1 & 0x182) + h1 * h1);

			for (int round = 0; round < 3; round++) {
				// Signed test on (state + h0) * 749 after wraparound; each of three rounds
				// re-evaluates it.
				if ((state + h0) * 749 >= h0) {
					int shift = h1 & 0x1f;
					h0 -= (state >>> shift) - (h1 >> shift);
				} else {
					state -= h1;
				}
			}

			int high = Integer.highestOneBit(h1) ^ state;
			h1 = high ^ (high + state) * 23;

			// % 8 on the sign-cleared value is 0..7, the same as its low three bits; each
			// character adds 1 to 4.
			buckets[((Integer.rotateLeft(h0, 26) + h1 ^ state) & 0x7fffffff) % 8] += (h1 & 3) + 1;
		}

		return buckets;
	}

	/**
	 * Maps each of up to 32 bytes to a salted byte.
	 */
	public byte[] mixBytes(byte[] data, int salt) {

		int mixed = salt ^ this.seed;
		int acc = Integer.reverseBytes(mixed) ^ 0x13b88eb;

		int length = data == null ? 0 : Math.min(data.length, 32);

		byte[] result = new byte[length];

		for (int idx = 0; idx < length; idx++) {

			byte value = data[idx];

			int rounds = 4;
			// Four passes each rebuild acc from step, and step multiplies acc by the byte
			// sign-extended to int, so a byte of -1 multiplies by -1.
			do {
				int step = mixed - 20678891 - acc * value;
				acc = Integer.reverse(20678891) ^ step;
			} while (--rounds > 0);

			acc ^= Integer.reverse(mixed);
			int blend = mixed ^ ((0x13b88eb | this.seed) ^ 0x21);
			mixed = blend - (this.seed ^ blend);

			// The byte cast keeps the low eight bits of the mixed int.
			result[idx] = (byte) (Integer.rotateLeft(20678891, 1) ^ mixed ^ acc);
		}

		return result;
	}

	/**
	 * Derives up to 32 ints, then insertion-sorts the result.
	 */
	public int[] insertionSortDerived(int[] values, boolean descending) {

		int state = this.seed;
		int acc = Integer.reverseBytes(state) ^ 0x13b869d;

		int length = values == null ? 0 : Math.min(values.length, 32);

		int[] result = new int[length];

		for (int idx = 0; idx < length; idx++) {

			// The only place an input enters; earlier values reach later outputs through acc.
			acc = (acc + values[idx] * state + (state + state) * 273) * 20678301 - (state >>> (state & 0x1f));

			for (int round = 0; round < 2; round++) {
				state ^= acc + 20678301;
			}

			Integer.rotateRight(state, acc & 0x1f);
			// state is reset to the same seed-only value at the end of every element.
			state = (this.seed + 20678301) * 593;

			result[idx] = Integer.rotateLeft(20678301, 12) ^ state ^ acc;
		}

		// Same stable in-place insertion sort as insertionSortMixed.
		for (int idx = 1; idx < length; idx++) {
			int current = result[idx];
			int pos;
			for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
				result[pos + 1] = result[pos];
			}
			result[pos + 1] = current;
		}

		return result;
	}

	/**
	 * Mixes up to 32 ints, then selection-sorts the result.
	 */
	public int[] selectionSortMixed(int[] values, boolean descending) {

		int state = this.seed;
		int acc = Integer.reverse(state) ^ 0x13b8825;

		int length = values == null ? 0 : Math.min(values.length, 32);

		int[] result = new int[length];

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			int step = acc - state * value;

			int rounds = 2;
			do {
				// The signed test is checked on each of two passes, but state does not change
				// between them, so both passes take the same branch.
				if ((state ^ 0x13b8825) <= 20678693) {
					step ^= (state + state) * 645;
				} else {
					step += 20678693 - rounds;
				}
			} while (--rounds > 0);

			for (int round = 0; round < 3; round++) {
				if (step + step <= 23) {
					step ^= (state | 0x13b8825) ^ state & 0x1f5;
				} else {
					state -= step + 20678693 ^ ((state | round) ^ state & 0x24a);
				}
			}

			int offset = this.seed + 20678693;
			int diff = state - ((state ^ value) + (offset + state));
			state = diff - Integer.rotateLeft(offset, diff & 0x1f);
			acc = (state ^ value) - Integer.rotateRight(state, state & 0x1f);

			result[idx] = Integer.rotateLeft(20678693, 8) ^ state ^ acc;
		}

		// Selection sort: each pass finds the smallest remaining value (the largest when
		// descending) and swaps it into place. For [2, 3, 1] ascending, pass 0 gives [1, 3, 2] and
		// pass 1 gives [1, 2, 3]; when best equals idx the swap leaves the array unchanged.
		for (int idx = 0; idx < length; idx++) {
			int best = idx;
			for (int pos = idx + 1; pos < length; pos++) {
				if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
					best = pos;
				}
			}
			int swap = result[idx];
			result[idx] = result[best];
			result[best] = swap;
		}

		return result;
	}

	/**
	 * Groups up to 32 mixed ints into 16 seeded buckets.
	 */
	public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] values) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678403;
		int h1 = reverseBytes ^ 0x13b8703;

		int length = values == null ? 0 : Math.min(values.length, 32);

		// TreeMap keeps bucket numbers in ascending order, and only buckets that received a value
		// appear.
		Map<Integer, List<Integer>> groups = new TreeMap<>();

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			int base;

			if (Integer.rotateRight(h0, state & 0x1f) <= h1) {
				int diff = h1 - h0 + Integer.rotateLeft(state, value & 0x1f);
				base = diff - (state - diff);
			} else {
				base = h0 + h1 * h1;
			}

			int acc = base + (h1 >>> (h1 & 0x1f));
			int blend = state - ((state + value) * 727 + (h1 + state) * 117);
			// Cases 2 and 3 both take the first inner branch.
			int selector = (Integer.reverse(this.seed) ^ h1) & 3;

			if (selector != 0) {
				if (selector != 1) {
					blend = Integer.rotateRight(acc, value & 0x1f) - (blend + this.seed);
				} else {
					h1 -= h1 ^ blend;
				}
			} else {
				acc -= ((blend | blend) ^ blend & 0x5f) - ((this.seed | h1) ^ h1 & 0x183);
			}

			h0 = acc - ((h1 | blend) ^ h1 & 0x1bb ^ (h1 ^ value));
			h1 += this.seed * h1;
			state = blend ^ (h1 + h1) * 283;

			// Clearing the sign bit before % 16 keeps the bucket in 0..15.
			int bucket = ((Integer.rotateLeft(h0, 31) - h1 ^ state) & 0x7fffffff) % 16;

			List<Integer> list = groups.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				groups.put(bucket, list);
			}
			// The list stores value ^ h1, not the input itself, in input order within each bucket.
			list.add(value ^ h1);
		}

		return groups;
	}

	/**
	 * Counts up to 32 trimmed strings, each tagged with a seeded hex digit.
	 */
	public Map<String, Integer> countTaggedStrings(String[] items) {

		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int h0 = 20678108;
		int h1 = bitCount ^ 0x13b85dc;

		int length = items == null ? 0 : Math.min(items.length, 32);

		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int idx = 0; idx < length; idx++) {

			String item = items[idx];
			if (item != null) {
				item.hashCode();
			}

			int folded = state ^ Integer.reverseBytes(state);
			h0 += (Integer.reverse(folded) ^ h0) + (Integer.highestOneBit(this.seed) ^ h0);
			state = (folded ^ h0) + (folded + this.seed);

			int count = 1;

			int rounds = 1;
			while (rounds-- > 0) {
				state += (this.seed | state) ^ state & 0x68;
				h1 = h1 & 0x2f0 ^ (h1 | rounds);
			}

			// The tag is the hex of a value 0..31, so one digit for 0 to 15 and two (10 to 1f) for
			// 16 to 31; a null item contributes empty text and strings are trimmed first.
			String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 29) - h1 ^ state) & 0x1f);

			// Items merge only when trimmed text and tag both match; LinkedHashMap keeps
			// first-seen order.
			Integer previous = counts.get(tagged);
			if (previous != null) {
				count = 1 + previous.intValue();
			}
			counts.put(tagged, count);
		}

		return counts;
	}

	/**
	 * Folds up to 16x16 ints of a matrix into a single 64-bit hash.
	 */
	public long mixMatrixLong(int[][] rows) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678424;
		int h1 = reverseBytes ^ 0x13b8718;

		int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

		for (int row = 0; row < rowCount; row++) {

			int[] cells = rows[row];

			if (cells != null) {

				int cellCount = Math.min(cells.length, 16);

				for (int col = 0; col < cellCount; col++) {

					// Cells are read row by row, front to back, unlike mixMatrix.
					int cell = rows[row][col];

					state += (this.seed ^ state) + h0 * h1;

					int shift = cell & 0x1f;
					// rotateLeft by 0 returns state unchanged, so mixed is (h1 - state) ^
					// lowestOneBit(cell).
					int mixed = h1 - Integer.rotateLeft(state, 0) ^ Integer.lowestOneBit(cell);
					h0 = h0 + (h1 >> shift) + ((this.seed + state) * 89 + Integer.rotateLeft(mixed, shift));
					int blend = mixed ^ h0 - h0 - (h0 << (mixed & 0x1f));
					int selector = (h0 ^ blend) & 3;

					if (selector != 0) {
						if (selector != 1) {
							state -= cell * blend - (blend + blend) * 543;
						} else {
							h0 ^= blend - cell;
						}
					} else {
						int stateShift = state & 0x1f;
						h0 ^= (state >>> stateShift) - (h0 << stateShift);
					}

					int high = Integer.highestOneBit(state) ^ blend;
					h1 = (blend ^ Integer.lowestOneBit(state)) + high;
				}
			}
		}

		// Packing as in mixLongs, with rotateLeft(h0, 16) ^ state ^ h1 in the high half.
		return (long) (Integer.rotateLeft(h0, 16) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
	}

	/**
	 * Scrambles a single int with the seed.
	 */
	public int scrambleInt(int input) {

		int mixed = this.seed ^ input;
		int reverseBytes = Integer.reverseBytes(mixed);
		int h0 = 20678522;
		int h1 = reverseBytes ^ 0x13b877a;

		int rounds = 4;
		while (rounds-- > 0) {
			// rounds counts 3, 2, 1, 0 inside the loop; each pass compares h0 + rounds with mixed
			// as signed ints.
			if (h0 + rounds <= mixed) {
				h0 ^= h1 * h0;
			} else {
				mixed -= (mixed + h0) * 441 + (Integer.lowestOneBit(this.seed) ^ mixed);
			}
		}

		int sum = (h0 + mixed) * 559;
		int acc = sum - (input * h0 ^ Integer.rotateRight(sum, sum & 0x1f));
		// rotateRight by 0 returns its argument unchanged.
		int blend = Integer.rotateRight(Integer.rotateRight(h0, h0 & 0x1f) ^ Integer.rotateLeft(mixed, acc & 0x1f) ^ h0, 0)
				+ (mixed ^ Integer.highestOneBit(this.seed));
		int folded = blend ^ acc;

		return Integer.rotateLeft(blend + (Integer.highestOneBit(folded) ^ folded ^ acc - folded), 15) ^ folded ^ acc;
	}

	/**
	 * Maps each of up to 32 bytes to a salted byte.
	 */
	public byte[] scrambleBytes(byte[] data, int salt) {

		int mixed = salt ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int h0 = 20679044;
		int h1 = reverseBytes ^ 0x13b8984;

		int length = data == null ? 0 : Math.min(data.length, 32);

		byte[] result = new byte[length];

		for (int idx = 0; idx < length; idx++) {

			byte value = data[idx];
			int acc = mixed + (h0 + mixed) * 47;

			int rounds = 2;
			while (rounds-- > 0) {
				// Signed comparison of (h1 + rounds) * 73 with acc after wraparound, checked on
				// each of two passes.
				if ((h1 + rounds) * 73 <= acc) {
					h1 = h1 ^ h0 ^ h1 * h1;
				} else {
					acc -= ((h0 | h1) ^ h0 & 0x83) + (this.seed + acc);
				}
			}

			h0 -= h1 << (value & 0x1f) ^ ((h1 | acc) ^ h1 & 0x91);
			int shift = acc & 0x1f;
			h1 = (h1 + (acc << (h0 & 0x1f)) + acc) * 589 ^ acc >>> shift;
			mixed = acc + (((this.seed | acc) ^ acc & 0x87) - Integer.rotateLeft(acc, shift));

			// The byte cast keeps the low eight bits of rotateLeft(h0, 11) ^ mixed ^ h1.
			result[idx] = (byte) (Integer.rotateLeft(h0, 11) ^ mixed ^ h1);
		}

		return result;
	}

	/**
	 * Encodes up to 64 characters as printable characters.
	 */
	public String hashToAsciiString(String text) {

		int state = this.seed;
		int reverse = Integer.reverse(state);
		int h0 = 20678462;
		int h1 = reverse ^ 0x13b873e;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		StringBuilder builder = new StringBuilder();

		for (int idx = 0; idx < length; idx++) {

			// The character enters only here, multiplied into h1.
			h1 ^= (text.charAt(idx) + h0) * 897;
			state ^= state - state;

			int rounds = 1;
			while (rounds-- > 0) {
				// Signed test on reverseBytes(h1) ^ h1, checked once per character.
				if ((Integer.reverseBytes(h1) ^ h1) > 3) {
					h0 += (state >>> (h0 & 0x1f)) + (Integer.lowestOneBit(h0) ^ state);
				} else {
					state = h0 - this.seed;
				}
			}

			h0 -= state >>> (h0 & 0x1f);

			// Same printable range as encodeReversed: 32..95, one character out per character in.
			builder.append((char) (((Integer.rotateLeft(h0, 30) ^ state ^ h1) & 0x3f) + 32));
		}

		return builder.toString();
	}

	/**
	 * Spreads the characters of the string over 8 weighted buckets.
	 */
	public int[] bucketStringTo8(String text) {

		int state = this.seed;
		int reverse = Integer.reverse(state);
		int h0 = 20678245;
		int h1 = reverse ^ 0x13b8665;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		int[] buckets = new int[8];

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(idx);
			// Selector from state and its byte-reversed copy; 2 and 3 share the first inner
			// branch.
			int selector = (Integer.reverseBytes(state) ^ state) & 3;

			if (selector != 0) {
				if (selector != 1) {
					h1 += (state | h0) ^ state & 0x259 ^ h1 - ch;
				} else {
					h0 += (h0 + h0) * 321;
				}
			} else {
				h0 = h0 * h1 ^ state << (ch & 0x1f);
			}

			int diff = h0 - (h0 ^ ch);
			h0 = diff - (diff - diff);
			state -= (ch | h1) ^ h1 & 0xd;

			// Same bucket rule as histogramStringTo8, with a 29-bit rotation and characters read
			// forward.
			buckets[((Integer.rotateLeft(h0, 29) ^ state ^ h1) & 0x7fffffff) % 8] += (h1 & 3) + 1;
		}

		return buckets;
	}

	/**
	 * Derives one mixed int from each of up to 32 ints.
	 */
	public int[] deriveIntArray(int[] values) {

		int state = this.seed;
		Integer.reverse(state);

		int length = values == null ? 0 : Math.min(values.length, 32);

		int[] output = new int[length];

		// acc starts from a constant; seed enters through state.
		int acc = 20678454;

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			int[] taps = new int[3];
			int product = acc * state;
			state -= acc >>> (acc & 0x1f);

			taps[0] = acc + acc;
			taps[1] = (product + state) * 959;
			taps[2] = (product + product) * 455;

			for (int tap = 0; tap < 3; tap++) {
				// Each tap's low five bits set a shift of product added into acc.
				acc += product << (taps[tap] & 0x1f);
			}

			int blend = acc ^ acc + product + (Integer.highestOneBit(state) ^ product);
			acc = blend - (Integer.rotateRight(blend, value & 0x1f) + (state - blend));

			// Reads (rotateLeft(acc, 17) + product) ^ state.
			output[idx] = Integer.rotateLeft(acc, 17) + product ^ state;
		}

		return output;
	}

	/**
	 * Scales each of up to 32 doubles by a seeded factor.
	 */
	public double[] scaleDoublesIterated(double[] values) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678965;
		int h1 = reverseBytes ^ 0x13b8935;

		int length = values == null ? 0 : Math.min(values.length, 32);

		double[] result = new double[length];

		for (int idx = 0; idx < length; idx++) {

			Double.doubleToLongBits(values[idx]);

			// Precedence reads h0 = (h0 - (state * h1 - ((seed | h1) ^ (h1 & 0x317)))) ^ ((state |
			// h1) ^ (state & 0x353)).
			h0 = h0 - (state * h1 - ((this.seed | h1) ^ h1 & 0x317)) ^ ((state | h1) ^ state & 0x353);

			int rounds = 4;
			do {
				h1 += Integer.rotateLeft(state, h1 & 0x1f);
				state ^= (state + h1) * 253;
			} while (--rounds > 0);

			h1 = state - this.seed;

			// Same weighting formula as scaleDoubles, with a 13-bit rotation.
			result[idx] = values[idx] * (((Integer.rotateLeft(h0, 13) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
		}

		return result;
	}

	/**
	 * Hashes up to 64 characters of the string with a salt.
	 */
	public int hashStringKeyed(String text, int salt) {

		int mixed = salt ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int h0 = 20678956;
		int h1 = reverseBytes ^ 0x13b892c;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(idx);
			// Reads ((h0 + h0) * 169) ^ (mixed + ch).
			int step = (h0 + h0) * 169 ^ mixed + ch;

			int rounds = 1;
			while (rounds-- > 0) {
				mixed += Integer.rotateRight(step, ch & 0x1f) + (mixed ^ h1);
				step ^= mixed - rounds - (h1 - step);
			}

			// The character serves as both addend and shift amount.
			h0 = step + (step + ch - (step << (ch & 0x1f)));
			int blend = (mixed >> (mixed & 0x1f)) + (mixed & 0x137 ^ (mixed | h0));
			mixed = h1 * blend + blend;
		}

		// Reads (rotateLeft(h0, 5) - h1) ^ mixed.
		return Integer.rotateLeft(h0, 5) - h1 ^ mixed;
	}

	/**
	 * Returns the last index whose mixed state matches the key, or -1.
	 */
	public int findMatchIndex(int[] values, int key) {

		int mixed = this.seed ^ key;
		int acc = 0x13b8761 ^ Integer.reverse(mixed);

		int length = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			int[] taps = new int[4];
			int shifted = acc >> (acc & 0x1f);
			mixed ^= (this.seed + shifted) * 473;
			int blend = shifted ^ mixed;

			taps[0] = mixed >>> (mixed & 0x1f);
			taps[1] = acc + mixed;
			taps[2] = Integer.highestOneBit(mixed) ^ blend;
			// acc - acc is zero, so the last tap XORs acc itself into mixed.
			taps[3] = acc - acc;

			for (int tap = 0; tap < 4; tap++) {
				mixed ^= acc - taps[tap];
			}

			// As in locateMatchIndex, the last matching index wins and -1 means no match, an empty
			// array or null.
			if ((Integer.rotateLeft(blend, 14) + acc ^ mixed) == key) {
				found = idx;
			}
		}

		return found;
	}

	/**
	 * Encodes up to 64 characters, read backwards, as printable characters.
	 */
	public String encodeTrimmed(String text) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678816;
		int h1 = reverseBytes ^ 0x13b88a0;

		if (text == null)
			text = "";

		int length = Math.min(text.length(), 64);

		StringBuilder sb = new StringBuilder();

		for (int idx = 0; idx < length; idx++) {

			char ch = text.charAt(length - 1 - idx);

			switch (h1 - h1 & 3) {
			case 0: h0 = h1 - h0; break;
			case 1: h1 -= h0 - ch + (ch + state); break;
			case 2: h1 -= Integer.highestOneBit(ch) ^ state; break;
			case 3: h1 = (h1 + state) * 829; break;
			default: h0 ^= ch ^ h1; break;
			}

			// Precedence reads phase = h1 - (((state + seed) * 687) ^ (h1 * h1)).
			int phase = h1 - ((state + this.seed) * 687 ^ h1 * h1);
			int product = h0 * phase - (state + phase);
			h1 = phase + ((state << (this.seed & 0x1f)) - Integer.rotateLeft(phase, this.seed & 0x1f));
			h0 = product + (product >>> (product & 0x1f));

			// Same printable range as encodeReversed: 32..95, at most 64 characters.
			sb.append((char) (((Integer.rotateLeft(h0, 7) - h1 ^ state) & 0x3f) + 32));
		}

		return sb.toString();
	}

	/**
	 * Mixes a single int, first passing it through MixHasher3.
	 */
	public int mixIntAlternative(int input) {

		// A new MixHasher3 is built on every call; its mix result, not the raw input, is what
		// meets seed here and below.
		int base = new MixHasher3().mix(input);
		int mixed = this.seed ^ base;
		Integer.reverse(mixed);
		int acc = 20678718 + ((base | mixed) ^ mixed & 0x1a3);
		int blend = mixed ^ (acc ^ this.seed);
		int step = (acc + this.seed) * 647 - (acc << (this.seed & 0x1f));

		for (int round = 0; round < 2; round++) {
			// Signed test after wraparound, re-evaluated in each of two rounds as acc or blend
			// changes.
			if ((step + round) * 657 <= acc) {
				blend -= acc * step + (acc - this.seed);
			} else {
				acc = step + acc - (acc + blend);
			}
		}

		return Integer.rotateLeft(acc, 29) ^ blend ^ step;
	}

	/**
	 * Counts up to 32 trimmed strings, each tagged with a seeded hex digit.
	 */
	public Map<String, Integer> countHashedStrings(String[] items) {

		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int h0 = 20678829;
		int h1 = bitCount ^ 0x13b88ad;

		int length = items == null ? 0 : Math.min(items.length, 32);

		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int idx = 0; idx < length; idx++) {

			String item = items[idx];
			// A null item hashes as 0 and is counted under its tag with empty text.
			int hash = item == null ? 0 : item.hashCode();

			h0 ^= Integer.rotateRight(h0, h1 & 0x1f);

			int rounds = 3;
			while (rounds-- > 0) {
				state ^= (this.seed | h1) ^ h1 & 0xe3;
				h1 += Integer.rotateRight(h0, state & 0x1f) ^ h1 + rounds;
			}

			int acc = h1 ^ (state + state) * 119;

			for (int round = 0; round < 2; round++) {
				// Signed test on (acc + state) * 137 against the round number 0 or 1.
				if ((acc + state) * 137 >= round) {
					acc -= h0 * hash;
				} else {
					state += h0 - round;
				}
			}

			h1 = acc + (state - state - (state << (h0 & 0x1f)));
			state ^= Integer.lowestOneBit(state);

			String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 3) ^ state ^ h1) & 0x1f);

			Integer previous = counts.get(tagged);
			int count = 1;
			if (previous != null) {
				count = 1 + previous.intValue();
			}
			counts.put(tagged, count);
		}

		return counts;
	}

	/**
	 * Returns the last index whose mixed state matches the target, or -1.
	 */
	public int findMatchIndexMixed(int[] values, int matching) {

		int mixed = this.seed ^ matching;
		int reverse = Integer.reverse(mixed);
		int h0 = 20678301;
		int h1 = reverse ^ 0x13b869d;

		int length = values == null ? 0 : Math.min(values.length, 32);
		int index = -1;

		for (int i = 0; i < length; i++) {

			int element = values[i];

			// Registers carry between elements, so each comparison depends on every element read
			// before it.
			h0 -= Integer.rotateRight(mixed, h1 & 0x1f) + (Integer.bitCount(h0) ^ h0);

			for (int round = 0; round < 3; round++) {
				// Signed comparison re-evaluated in each of three rounds as h0 changes.
				if ((h1 ^ this.seed) >= h0) {
					h0 += (Integer.reverse(this.seed) ^ h0) - (h0 >>> (element & 0x1f));
				} else {
					mixed = Integer.rotateRight(h1, this.seed & 0x1f);
				}
			}

			h1 ^= mixed - h1;
			int blend = h1 >>> (element & 0x1f) ^ (Integer.reverseBytes(h1) ^ h1);
			mixed = blend - ((element | h1) ^ h1 & 0xeb ^ blend - this.seed);

			int rounds = 2;
			do {
				Integer.rotateLeft(h1, mixed & 0x1f);
				mixed = h0 - h0;
			} while (--rounds > 0);

			// The last matching index wins; -1 means no match, an empty array or null.
			if ((Integer.rotateLeft(h0, 15) - h1 ^ mixed) == matching) {
				index = i;
			}
		}

		return index;
	}

	/**
	 * Derives up to 32 ints, then selection-sorts the result.
	 */
	public int[] selectionSortDerived(int[] values, boolean descending) {

		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int h0 = 20678093;
		int h1 = reverseBytes ^ 0x13b85cd;

		int length = values == null ? 0 : Math.min(values.length, 32);

		int[] result = new int[length];

		for (int idx = 0; idx < length; idx++) {

			int value = values[idx];
			h1 += (h0 + state) * 733;
			int blend = h0 ^ state + value;
			int shift = value & 0x1f;
			// An arithmetic shift by the value's low five bits, then & 3, gives 0..3; cases 2 and
			// 3 share the first inner branch.
			int selector = state >> shift & 3;

			if (selector != 0) {
				if (selector != 1) {
					state += blend * value;
				} else {
					h1 = (h1 & 0x20 ^ (h1 | h1)) - (state << shift);
				}
			} else {
				state -= (this.seed | state) ^ state & 0x2b5;
			}

			int product = (state + h1) * 855;
			h0 = product ^ Integer.rotateLeft(h1, this.seed & 0x1f) - (h1 + product);

			result[idx] = Integer.rotateLeft(h0, 17) ^ state ^ h1;
		}

		// Same selection sort as selectionSortMixed.
		for (int idx = 0; idx < length; idx++) {
			int best = idx;
			for (int pos = idx + 1; pos < length; pos++) {
				if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
					best = pos;
				}
			}
			int swap = result[idx];
			result[idx] = result[best];
			result[best] = swap;
		}

		return result;
	}

	/**
	 * Mixes a single int with the seed.
	 */
	public int mixIntFinal(int input) {

		int mixed = this.seed ^ input;
		int bitCount = Integer.bitCount(mixed) ^ 0x13b86c1;
		int product = mixed * bitCount ^ (this.seed + mixed) * 17;
		int base = 0x13b86c1 ^ (Integer.highestOneBit(20678337) ^ product);
		// product - (input + product) wraps to -input, so acc starts as the negated input.
		int acc = product - (input + product);

		for (int round = 0; round < 2; round++) {
			if ((acc ^ base) == 3) {
				bitCount += acc + base;
			} else {
				acc ^= acc ^ round;
			}
		}

		// Reads (rotateLeft(base, 16) + bitCount) ^ acc.
		return Integer.rotateLeft(base, 16) + bitCount ^ acc;
	}
}
