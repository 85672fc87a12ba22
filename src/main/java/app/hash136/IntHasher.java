/*
 * Maps ints, longs, byte arrays, strings and word arrays to scrambled outputs, text chunkings,
 * bucket maps, tag counts and index searches, all keyed by the public seed field. Every method
 * copies seed into local registers such as state, acc and mix, sometimes XORed with a caller key
 * or target. It then updates those registers once per element, so each output depends on every
 * earlier element. No method writes seed or salt, so calls can run in any order, but assigning
 * seed changes every later result. Arrays are capped at 32 elements, strings at 64 chars, and null
 * inputs behave like empty ones.
 */
package app.hash136;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash104.Mixer4;

/**
 * Each instance holds only seed and salt, and all per-call registers live in locals. Apart from
 * scrambleInt, which also depends on Mixer4, two calls with the same seed and input give the same
 * output.
 */
public final class IntHasher {

	/**
	 * Every method reads this field, both to start its registers and inside its loops. It is
	 * public and not final, so changing it between calls changes all outputs from then on.
	 */
	public int seed = 518439;
	/**
	 * Set once by the no-argument constructor and final afterwards.
	 */
	public final long salt;

	public IntHasher() {
		salt = 87678423L;
	}

	/**
	 * Produces one int per input element, using only the first 32. State, acc and mix carry across
	 * elements, so the output at position i depends on elements 0..i. Null or empty input yields
	 * an empty array.
	 */
	public int[] scrambleInts(int[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 87678542;
		int mix = reverseBytes ^ 0x539de4e;
		int count;
		if (values == null) {
			count = 0;
		} else {
			// Caps work at 32 elements: a 40-element input yields 32 outputs, and the last 8
			// elements are never read.
			count = Math.min(values.length, 32);
		}
		int[] result = new int[count];
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			// Taking the low five bits keeps the rotate and shift distance in 0..31; for example,
			// state 0x25 gives shift 5.
			int shift = state & 0x1f;
			mix -= Integer.rotateRight(acc, shift);
			int product = state * mix;
			// Without parentheses this is acc ^ product ^ (state - value), because subtraction
			// binds tighter than XOR.
			int folded = acc ^ product ^ state - value;
			acc = folded + (product - (folded ^ mix));
			// Precedence makes this (seed | state) ^ (state & 0x6a), and then acc >> shift is
			// added. That shift is arithmetic, so it keeps acc's sign.
			state ^= ((this.seed | state) ^ state & 0x6a) + (acc >> shift);
			for (int round = 0; round < 2; round++) {
				// The product wraps silently on int overflow, so the comparison cannot be reasoned
				// about from magnitudes, and each of the two rounds can take either branch.
				if ((mix + state) * 173 >= mix) {
					state += acc << (state & 0x1f) ^ acc >> (mix & 0x1f);
				} else {
					mix -= state;
				}
			}
			// Uses the registers after this element's updates. They are not reset, so the next
			// element continues from these values.
			result[pos] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
		}
		return result;
	}

	/**
	 * Computes one mixed int per element in the same chained way as scrambleInts, then sorts the
	 * results in place, ascending or descending. The sorted order no longer matches input
	 * positions.
	 */
	public int[] scrambleAndSort(int[] values, boolean descending) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87679155;
		int mix = bitCount ^ 0x539e0b3;
		int start = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		int[] result = new int[count];
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			acc += acc ^ acc;
			int folded = (state + state) * 209 - (mix ^ value);
			// acc + mix & 3 is (acc + mix) & 3, a selector 0..3 that picks one of four updates;
			// for acc + mix = 6 it is 2, which takes the folded-XOR branch.
			int selector = acc + mix & 3;
			if (selector != 0) {
				int delta;
				if (selector != 1) {
					if (selector == 2) {
						folded ^= (acc + acc) * 429;
					} else {
						delta = this.seed + mix;
						mix -= delta;
					}
				} else {
					delta = folded - mix;
					mix -= delta;
				}
			} else {
				acc += Integer.reverseBytes(this.seed) ^ folded ^ folded * acc;
			}
			// state is rebuilt from folded, acc and mix rather than updated, so its previous value
			// reaches it only through folded.
			state = folded - (mix ^ mix) - (this.seed * acc ^ mix + acc);
			int rounds = 4;
			// Runs the body exactly four times. rounds is tested before it is replaced by
			// remaining, so it goes 4, 3, 2, 1, and the loop exits when it reaches 0.
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				mix ^= mix - state;
				acc += ((mix | state) ^ mix & 0x176) + this.seed * state;
				rounds = remaining;
			}
			// Precedence groups this as mix - ((mix - value) ^ rotateLeft(acc, seed & 31)), so the
			// element value enters mix again just before the output is formed.
			mix -= mix - value ^ Integer.rotateLeft(acc, this.seed & 0x1f);
			result[pos] = Integer.rotateLeft(acc, 26) + mix ^ state;
		}
		// Selection sort, largest first when descending.
		int next;
		// Selection sort over at most 32 entries: each pass finds the extreme of
		// result[start..count-1] and swaps it into start. Ascending with [5, 2, 9], pass 0 picks
		// index 1 and gives [2, 5, 9], and later passes swap in place. Descending with the same
		// input, pass 0 picks 9 and gives [9, 2, 5], then pass 1 picks 5 and gives [9, 5, 2].
		for (; start < count; start = next) {
			int scan;
			// next serves both as the outer loop's step and as the first index scanned, so the
			// scan never compares start with itself.
			next = scan = start + 1;
			int best = start;
			for (; scan < count; scan++) {
				// The strict comparison leaves best on the earliest of several equal values; equal
				// ints are interchangeable, so the output is the same either way.
				if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
					best = scan;
				}
			}
			int swap = result[start];
			result[start] = result[best];
			result[best] = swap;
		}
		return result;
	}

	/**
	 * Splits text into segments while reading its characters back to front. Each segment therefore
	 * holds characters in reverse order, and concatenating all segments gives the reversed text.
	 * Null becomes empty and yields an empty list.
	 */
	public List<String> splitSegments(String text) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 87679174;
		int mix = reverse ^ 0x539e0c6;
		if (text == null) {
			text = "";
		}
		// Only the first 64 characters are used. With the reverse read below, a 100-char text
		// contributes chars 63 down to 0, not its last 64.
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			// The index length - 1 - pos runs from length - 1 down to 0; for "abc" it reads c, b,
			// a.
			char ch = text.charAt(length - 1 - pos);
			int shift = acc - this.seed * mix;
			int rotated = mix + Integer.rotateLeft(state, mix & 0x1f);
			int rotatedBack = Integer.rotateRight(rotated, shift & 0x1f);
			mix = rotatedBack - rotated;
			acc = Integer.rotateRight(rotatedBack, mix & 0x1f);
			builder.append(ch);
			// A segment ends after this character when the two low bits of the mixed value are
			// both zero; the builder is stored and a new one is started.
			if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 3) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// Flushes the characters appended since the last cut; without this, any text after the
		// final cut would be lost. A cut leaves an empty builder, so no empty segment is ever
		// added.
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts;
	}

	/**
	 * Starts from the result of a fresh Mixer4 created on each call and keys it with seed. It then
	 * runs fixed rounds and folds in several values computed only from literal constants.
	 */
	public int scrambleInt(int input) {
		int mixed = new Mixer4().mixValue(input);
		int state = seed ^ mixed;
		int mix = Integer.bitCount(state) ^ 0x539e0db;
		// Runs three rounds, with remaining equal to 2, 1 and 0 in turn; the branch compares mix
		// plus a constant against that countdown.
		int rounds = 3;
		while (true) {
			int remaining = rounds - 1;
			if (rounds <= 0) {
				break;
			}
			if (87679195 + mix == remaining) {
				mix += (mix + mix) * 273;
			} else {
				state += 175358390 + (state ^ remaining);
			}
			rounds = remaining;
		}
		int folded = state - (mix + 87679195);
		// Runs four rounds. Whenever the comparison fails, folded is replaced by a value built
		// from the round index alone, discarding what it held.
		for (int round = 0; round < 4; round++) {
			if ((seed ^ mix) > folded) {
				folded ^= folded * mixed - mix * folded;
			} else {
				folded = Integer.reverseBytes(round) ^ 0x539e0db;
			}
		}
		int tail = mix + (Integer.reverse(folded) ^ folded ^ (Integer.bitCount(mix) ^ mix));
		// The subtraction rotateLeft(87679195, 6) - tail binds before XOR, so it is formed first
		// and then XORed with folded and the two constant terms.
		return Integer.bitCount(87679195) ^ 0x539e0db ^ folded ^ Integer.rotateLeft(87679195, 6) - tail;
	}

	/**
	 * Returns a running chain of longs: each position stores the chain after this step's packed
	 * value has been subtracted, so entry i accumulates steps 0..i. Null or empty input yields an
	 * empty array.
	 */
	public long[] deriveLongs(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678877;
		int mix = bitCount ^ 0x539df9d;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		long[] result = new long[count];
		long chain = 0L;
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			// Precedence reads the inner part as ((mix | state) ^ (mix & 0x22e)) ^ (seed * acc),
			// because & binds tighter than ^ and ^ binds tighter than |. That result is then XORed
			// with mix.
			int folded = mix ^ ((mix | state) ^ mix & 0x22e ^ this.seed * acc);
			for (int round = 0; round < 3; round++) {
				acc += Integer.bitCount(state) ^ acc;
			}
			// Doubling and then multiplying wraps on overflow. Int arithmetic is modulo 2^32, so
			// no exception is raised.
			acc = (acc + acc) * 677;
			int spread = folded ^ ((folded | acc) ^ folded & 0x67);
			state += spread >>> (state & 0x1f) ^ ((state | state) ^ state & 0x14a);
			mix = spread - ((state + acc) * 687 - Integer.rotateRight(spread, acc & 0x1f));
			// Packs two ints into one long: the cast value goes into the high 32 bits and is XORed
			// with acc masked to 32 bits. The mask stops sign extension, so acc = -1 contributes
			// 0x00000000FFFFFFFF rather than all ones. The subtraction wraps modulo 2^64.
			chain -= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			result[pos] = chain;
		}
		return result;
	}

	/**
	 * Same running-chain shape as deriveLongs, reduced by subtraction. Here the element value
	 * feeds the branch update of acc, folded, the mix rotation and acc.
	 */
	public long[] subtractLongs(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678471;
		int mix = bitCount ^ 0x539de07;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		long[] result = new long[count];
		long chain = 0L;
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			// (state + 1) * 263 can overflow and turn negative, so either branch may run for any
			// state.
			if ((state + 1) * 263 >= mix) {
				acc = (Integer.bitCount(value) ^ acc) - (acc & 0x13f ^ (acc | mix));
			} else {
				mix = (mix & 0x393 ^ (mix | state)) + (mix - this.seed);
			}
			int folded = state - (Integer.highestOneBit(this.seed) ^ state ^ mix * value);
			for (int round = 0; round < 4; round++) {
				// mix >> round shifts by 0..3 only, because round never exceeds 3.
				if (mix >> (round & 0x1f) != folded) {
					acc ^= (folded >> (folded & 0x1f)) + mix * mix;
				} else {
					mix += folded * folded;
				}
			}
			// Rotates mix by the low five bits of the element, so elements that differ only above
			// bit 4 give the same rotation distance here.
			mix -= Integer.rotateRight(mix, value & 0x1f) ^ folded * folded;
			int doubled = mix + mix;
			acc += value ^ folded ^ doubled * 249;
			state = folded - doubled;
			// Uses the same packing as deriveLongs; the chain value after this element is what
			// gets stored at pos.
			chain -= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
			result[pos] = chain;
		}
		return result;
	}

	/**
	 * Mixes one int with seed through a fixed sequence and a two-pass loop; nothing survives
	 * between calls.
	 */
	public int mixInt(int input) {
		int keyed = input ^ this.seed;
		int spread = (Integer.bitCount(keyed) ^ 0x539e182) + (this.seed + 87679362) * 665;
		int base = 87679362 + ((spread & 0x3bb ^ (spread | 0x539e182)) - (87679362 - keyed));
		int value = keyed ^ (base ^ base);
		int folded = Integer.rotateLeft(base, base & 0x1f) - (base + base) * 943;
		int rounds = 2;
		// The body runs for rounds 2 and then 1, and the test at the bottom stops the loop once
		// --rounds reaches 0.
		do {
			if ((value ^ rounds) >= base) {
				int state = this.seed;
				folded = (base ^ state) - (value >> (state & 0x1f));
			} else {
				value = (folded + folded) * 809;
			}
		} while (--rounds > 0);
		// Combines value, a rotated base and folded; which of value or folded was last changed
		// depends on the branches taken above.
		return value ^ Integer.rotateLeft(base, 18) ^ folded;
	}

	/**
	 * Walks values from last to first and assigns each to one of nine buckets derived from the
	 * register state. It stores value ^ mix rather than the original element. Buckets appear in
	 * the map in the order they were first filled, and only filled buckets get keys.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678574;
		int mix = bitCount ^ 0x539de6e;
		int pos = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (; pos < count; pos++) {
			// Reads in reverse: with count 3 this visits indices 2, 1, 0. With more than 32
			// elements it starts at index 31, not at the array's end.
			int value = values[count - 1 - pos];
			if ((Integer.bitCount(value) ^ mix) >= acc) {
				acc ^= Integer.rotateRight(acc, acc & 0x1f) ^ mix + value;
				state ^= state << (value & 0x1f);
			} else {
				mix ^= (mix + acc) * 243;
			}
			int key = this.seed;
			state ^= acc - key;
			mix = mix + (key * mix ^ (Integer.bitCount(state) ^ acc)) + (state << (state & 0x1f));
			// Clearing the sign bit keeps the key in 0..8. For a mixed value of -7, the mask gives
			// 2147483641, and 2147483641 % 9 is 4; without the mask, -7 % 9 would be -7.
			int bucket = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 9;
			// Lists are created lazily, so a bucket key exists only once something has been added
			// to it.
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			// The stored number uses mix after this element's update, so the same element at
			// another position usually stores a different number.
			list.add(value ^ mix);
		}
		return buckets;
	}

	/**
	 * Splits text front to back into consecutive pieces whose concatenation is the first 64
	 * characters unchanged. Null or empty input gives an empty list.
	 */
	public List<String> splitForward(String text) {
		int state = this.seed;
		int acc = 0x539df70 ^ Integer.reverse(state);
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			int rounds = 4;
			int shifted;
			do {
				// >>> is an unsigned shift, so shifted is never negative. The distance ch & 31 is
				// 0..31; for example, 'A' (65) shifts by 1.
				shifted = acc >>> (ch & 0x1f);
				state ^= acc * shifted;
			} while (--rounds > 0);
			state += this.seed + shifted - ((state | state) ^ state & 0x32d);
			builder.append(ch);
			// Cuts after this character only when all three low bits of the mixed value are zero.
			if (((Integer.rotateLeft(shifted, 10) + acc ^ state) & 7) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts;
	}

	/**
	 * Steps the registers over the elements, keyed by target, and returns the last position whose
	 * derived value equals target. It returns -1 if none matches or the input is null or empty.
	 */
	public int findIndex(int[] values, int target) {
		// target enters the initial state, so the same array can match at different positions for
		// different targets.
		int state = seed ^ target;
		int bitCount = Integer.bitCount(state);
		int acc = 87678697;
		int mix = bitCount ^ 0x539dee9;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			acc += acc ^ mix ^ (Integer.reverseBytes(acc) ^ mix);
			int shift = mix & 0x1f;
			state -= acc - acc + Integer.rotateLeft(mix, shift);
			int rounds = 4;
			do {
				int rotated;
				int term;
				// Precedence makes the test ((mix | state) ^ (mix & 0x3ba)) >= mix, a signed
				// comparison that picks which rotated and term pair is XORed into state.
				if (((mix | state) ^ mix & 0x3ba) >= mix) {
					rotated = Integer.rotateRight(mix, shift);
					term = (acc | state) ^ acc & 0x332;
				} else {
					rotated = (acc | state) ^ acc & 0x281;
					term = acc - rounds;
				}
				state ^= rotated + term;
			} while (--rounds > 0);
			int steps = 3;
			// Three passes, with steps going 3, 2, 1 before the loop breaks at 0.
			while (true) {
				int remaining = steps - 1;
				if (steps <= 0) {
					break;
				}
				if (Integer.rotateLeft(acc, mix & 0x1f) < acc) {
					mix ^= mix + mix ^ Integer.rotateRight(mix, 0x1f & value);
				} else {
					state = Integer.lowestOneBit(seed) ^ mix;
				}
				steps = remaining;
			}
			mix = (mix ^ (Integer.highestOneBit(state) ^ state ^ state >> (mix & 0x1f)) | state) ^ state & 0x1f1;
			// There is no break on a match, so a later match replaces an earlier one, and all
			// count elements are processed.
			if ((Integer.rotateLeft(acc, 31) - mix ^ state) == target) {
				found = pos;
			}
		}
		return found;
	}

	/**
	 * Same search contract as findIndex, returning the last matching position or -1. It uses a
	 * different register path and rotation 7 in the final comparison.
	 */
	public int locateIndex(int[] values, int target) {
		int state = seed ^ target;
		int reverse = Integer.reverse(state);
		int acc = 87678861;
		int mix = reverse ^ 0x539df8d;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			int folded = state ^ ((acc | acc) ^ acc & 0x188) - Integer.rotateLeft(acc, state & 0x1f);
			int sum = acc + mix + (acc + acc);
			int round = 0;
			int rounds;
			// Runs the mix update four times. rounds is set to 4 on every pass, so it holds 4 when
			// the loop exits and the do-while below runs four times.
			while (true) {
				rounds = 4;
				if (round >= 4) {
					break;
				}
				mix ^= folded - folded - ((folded | folded) ^ folded & 0x1f7);
				round++;
			}
			acc = folded + mix + (sum ^ sum);
			do {
				// Each of the four passes folds the element value in again, scaled and subtracted,
				// and every product wraps on overflow.
				folded -= (acc + mix) * 547 - (folded + value) * 997;
				mix -= acc << (folded & 0x1f);
			} while (--rounds > 0);
			// state is rebuilt from folded and seed, so it carries the previous element only
			// through folded.
			state = folded ^ seed;
			if ((Integer.rotateLeft(acc, 7) - mix ^ state) == target) {
				found = pos;
			}
		}
		return found;
	}

	/**
	 * Derives two positive longs from the inputs and mixed values, finds their greatest common
	 * divisor with Euclid's algorithm, and XORs it with three mixed ints.
	 */
	public long hashPair(int first, int second) {
		int keyed = first ^ second ^ seed;
		int reversed = Integer.reverse(keyed) ^ 0x539dee7;
		int spread = reversed << (reversed & 0x1f) ^ Integer.rotateRight(reversed, 7);
		int folded = keyed ^ (Integer.reverse(seed) ^ spread);
		int masked = (0x539dee7 | folded) ^ 0x539de66;
		int low = (masked & 0x395 ^ (masked | masked)) - (folded >>> (folded & 0x1f));
		int high = (spread + first) * 501 - first + ((low | low) ^ low & 0xc4);
		int total = folded + (folded ^ high);
		// Widening to long before Math.abs avoids int overflow for Integer.MIN_VALUE, since the
		// abs becomes 2147483648. Adding a byte (0..255) and 1 makes both values at least 1, so
		// the modulo below never divides by zero.
		long dividend = Math.abs((long) first) + (total & 0xff) + 1L;
		long divisor = Math.abs((long) second) + (low & 0xff) + 1L;
		// Euclid's algorithm on the two derived values.
		while (true) {
			// Trace with dividend 12 and divisor 18: the pairs go (18, 12), (12, 6), (6, 0), and
			// the method returns 6 combined with the mixed ints. When dividend starts smaller, the
			// first pass just swaps the two.
			long previous = dividend;
			dividend = divisor;
			if (dividend == 0L) {
				// The int expression is sign-extended to long before the XOR, so a negative value
				// also flips the gcd's high 32 bits.
				return previous ^ (total ^ Integer.rotateLeft(low, 15) ^ high);
			}
			divisor = previous % dividend;
		}
	}

	/**
	 * Counts how often each derived key occurs. A key is the trimmed word followed by a hex suffix
	 * from the registers, and keys keep first-seen order.
	 */
	public Map<String, Integer> tagCounts(String[] words) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678825;
		int mix = bitCount ^ 0x539df69;
		int count = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int pos = 0; pos < count; pos++) {
			String word = words[pos];
			int hash;
			// A null word hashes as 0 here and becomes the empty prefix below, so nulls still
			// produce entries.
			if (word == null) {
				hash = 0;
			} else {
				hash = word.hashCode();
			}
			int folded = mix - (state + hash - (this.seed ^ mix));
			state ^= hash * folded;
			int spread = folded ^ (acc ^ state);
			for (int round = 0; round < 3; round++) {
				state = state & 0x317 ^ (state | spread) ^ acc - state;
				acc += spread + spread ^ Integer.rotateRight(spread, acc & 0x1f);
			}
			mix = spread ^ (Integer.reverse(state) ^ spread);
			int rounds = 2;
			do {
				if (acc >> (mix & 0x1f) <= 8) {
					state -= (mix | state) ^ mix & 0x139;
				} else {
					acc += acc + rounds;
				}
			} while (--rounds > 0);
			String raw = words[pos];
			// The suffix is Integer.toHexString of a value 0..31, so it is one or two lowercase
			// hex digits; "cat" with value 26 gives "cat1a". The registers carry across positions,
			// so the same word can get different suffixes and thus separate counts.
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x1f);
			Integer previous = counts.get(key);
			int total = 1;
			if (previous != null) {
				// A new key starts at 1 and each repeat adds one, so every count is at least 1.
				total = 1 + previous.intValue();
			}
			counts.put(key, total);
		}
		return counts;
	}

	/**
	 * Reads text back to front like splitSegments, but cuts on a different register test and
	 * returns an array.
	 */
	public String[] segmentTokens(String text) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678467;
		int mix = bitCount ^ 0x539de03;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(length - 1 - pos);
			int picked;
			if (((state | mix) ^ state & 0xe5) <= acc) {
				picked = state + (state ^ state ^ ((acc | acc) ^ acc & 0xcd)) - ((acc << (mix & 0x1f)) - (this.seed + mix) * 523);
			} else {
				picked = state ^ ((mix | ch) ^ mix & 0x10a);
			}
			int folded = picked - (picked - this.seed);
			state = folded - (Integer.rotateLeft(folded, ch & 0x1f) + Integer.rotateRight(mix, acc & 0x1f));
			acc -= (acc ^ state) + (acc + acc);
			int rounds = 2;
			// Two passes; the test uses remaining, which is 1 on the first pass and 0 on the
			// second.
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				if ((acc ^ remaining) <= state) {
					state = this.seed + acc - state * mix;
				} else {
					acc = acc * state ^ (mix ^ state);
				}
				rounds = remaining;
			}
			builder.append(ch);
			// The mask 6 tests bits 1 and 2 only. A cut happens when both are zero, and bit 0 is
			// ignored.
			if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 6) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Mixes up to 32 bytes with seed and a caller key into the same number of bytes. Null input
	 * yields an empty array.
	 */
	public byte[] scrambleBytes(byte[] data, int key) {
		int state = key ^ seed;
		int reverse = Integer.reverse(state);
		int acc = 87679217;
		int mix = reverse ^ 0x539e0f1;
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = Math.min(data.length, 32);
		}
		byte[] result = new byte[count];
		for (int pos = 0; pos < count; pos++) {
			// Bytes are signed, so value is -128..127 in arithmetic; byte 0xFF enters as -1.
			byte value = data[pos];
			int folded = mix ^ seed * state;
			int next;
			// The test fails only when state equals 2 * value under wrapping arithmetic.
			if (state - value != value) {
				next = acc - ((acc + value) * 183 + (acc + acc));
				state ^= Integer.rotateRight(state, next & 0x1f);
			} else {
				next = acc ^ acc + acc - (Integer.highestOneBit(acc) ^ folded);
			}
			acc = next ^ Integer.rotateLeft(state, value & 0x1f);
			for (int round = 0; round < 3; round++) {
				if (acc - folded == 7) {
					acc += state - value;
				} else {
					folded ^= ((seed | acc) ^ acc & 0x64) - (acc ^ state);
				}
			}
			mix = folded + (folded ^ acc ^ state - acc);
			// The cast keeps only the low 8 bits of the int; for example, 0x1234 gives 0x34.
			result[pos] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ state);
		}
		return result;
	}

	/**
	 * Distributes the first 64 characters over 12 bins, adding a weight of 1 to 4 per character.
	 * The bin total therefore lies between length and 4 * length, and empty text gives twelve
	 * zeros.
	 */
	public int[] histogram(String text) {
		int bitCount = Integer.bitCount(this.seed);
		int acc = 87678902;
		int mix = bitCount ^ 0x539dfb6;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		int[] bins = new int[12];
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			// highestOneBit widens the char to int; for 'a' (97) it is 64.
			int value = Integer.highestOneBit(ch) ^ acc;
			int shift = mix & 0x1f;
			acc += Integer.rotateRight(mix, shift);
			// Precedence gives ((value | acc) ^ (value & 0x29f)) & 3, a selector 0..3.
			int selector = ((value | acc) ^ value & 0x29f) & 3;
			if (selector != 0) {
				if (selector != 1) {
					acc ^= (mix << shift) + (Integer.reverseBytes(acc) ^ mix);
				} else {
					value += Integer.rotateLeft(value, acc & 0x1f);
				}
			} else {
				int state = this.seed;
				value ^= acc - state ^ (acc + state) * 881;
			}
			int folded = value ^ acc - ch;
			int spread = Integer.rotateRight(acc, ch & 0x1f) ^ acc >> (this.seed & 0x1f) ^ folded;
			// The sign bit is cleared before % 12, so the index is 0..11. The weight (mix & 3) + 1
			// is 1..4.
			bins[((spread ^ ((spread + spread) * 213 ^ (Integer.reverseBytes(mix) ^ spread)) ^ Integer.rotateLeft(acc, 3) + mix) & 0x7fffffff)
					% 12] += (mix & 3) + 1;
		}
		return bins;
	}

	/**
	 * Chunks text front to back with the same contract as splitForward and returns an array. A cut
	 * needs bits 1 and 2 of the mixed value to be zero.
	 */
	public String[] chunkForward(String text) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 87679104;
		int mix = reverseBytes ^ 0x539e080;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			Integer.lowestOneBit(mix);
			for (int round = 0; round < 2; round++) {
				acc ^= (mix | state) ^ mix & 0x2a3;
			}
			int rotated = state + (state - state ^ Integer.rotateRight(state, state & 0x1f));
			// Chooses between two updates; on the else path, the char enters state directly
			// through acc * ch.
			if (rotated - mix != acc) {
				acc ^= Integer.rotateLeft(acc, this.seed & 0x1f) - (mix + rotated);
				state = rotated - (this.seed ^ rotated);
			} else {
				state = acc * ch;
			}
			int folded = mix + (acc ^ ch) ^ (Integer.lowestOneBit(state) ^ acc);
			// folded * ch wraps on overflow; with ch = 0 this gives mix = folded.
			mix = folded - folded * ch;
			builder.append(ch);
			if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 6) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Same shape as hashPair: derive two longs of at least 1, take their gcd with Euclid's
	 * algorithm, and XOR in mixed ints.
	 */
	public long pairGcdHash(int first, int second) {
		int keyed = first ^ second ^ this.seed;
		int mix = 0x539e098 ^ Integer.reverseBytes(keyed);
		int pos = 0;
		int value = keyed + Integer.rotateLeft(0, 0);
		int folded = ((value | first) ^ value & 0xb8) - this.seed;
		int rounds = 2;
		// Two passes; the else branch runs only when value ^ rounds equals 20.
		do {
			if ((value ^ rounds) != 20) {
				mix -= Integer.rotateRight(folded, first & 0x1f);
			} else {
				folded -= folded + folded - (this.seed ^ value);
			}
		} while (--rounds > 0);
		int[] terms = new int[4];
		terms[0] = Integer.rotateLeft(value, mix & 0x1f);
		int state = this.seed;
		terms[1] = mix * state;
		terms[2] = folded >> (first & 0x1f);
		terms[3] = (state + mix) * 463;
		// Subtracts folded - terms[pos] four times in all. Wrapping addition is order-independent,
		// so the order of terms does not change value.
		for (; pos < 4; pos++) {
			value -= folded - terms[pos];
		}
		long dividend = Math.abs((long) first) + (value & 0xff) + 1L;
		// As in hashPair, abs on the long plus the added 1 keeps both operands at least 1.
		long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;
		// Euclid's algorithm on the two derived values.
		while (true) {
			long previous = dividend;
			dividend = divisor;
			if (dividend == 0L) {
				return previous ^ (value ^ Integer.rotateLeft(folded, 30) ^ mix);
			}
			divisor = previous % dividend;
		}
	}

	/**
	 * Folds one int with seed into another int through fixed steps and a four-pass loop.
	 */
	public int foldInt(int input) {
		int keyed = this.seed ^ input;
		int mix = Integer.reverseBytes(keyed) ^ 0x539e0db;
		int inputShift = input & 0x1f;
		int base = 87679195 - (Integer.rotateLeft(87679195, inputShift) - ((this.seed | 0x539e0db) ^ 0x91));
		int baseShift = base & 0x1f;
		// rotateRight of a nonzero int is never zero, so the first branch is taken only when keyed
		// is 0, which happens when input equals seed.
		int selected = Integer.rotateRight(keyed, baseShift) == 0 ? base + ((mix ^ mix) + (keyed << baseShift)) : base - ((keyed ^ mix) + (this.seed ^ mix));
		int folded = (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateRight(selected, inputShift);
		int rounds = 4;
		int product;
		// product is recomputed from the current mix on each pass, so only the value from the
		// fourth pass reaches the result.
		do {
			product = (mix + input) * 325;
			int state = this.seed;
			mix -= (mix ^ state) - (Integer.lowestOneBit(state) ^ folded);
		} while (--rounds > 0);
		int mixShift = mix & 0x1f;
		int tail = mix ^ (product << mixShift) - Integer.rotateRight(folded, mixShift);
		return product ^ Integer.rotateLeft(folded ^ product + folded - (tail - tail), 17) + tail;
	}

	/**
	 * Chunks text front to back like chunkForward, but the cut tests only bit 1 of the mixed
	 * value.
	 */
	public String[] chunkText(String text) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 87679298;
		int mix = reverse ^ 0x539e142;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			state += this.seed ^ acc;
			int doubled = state + state;
			int spread = acc ^ doubled * 913;
			int folded = spread - (state + spread);
			acc = folded - ((state + folded) * 615 - Integer.rotateLeft(state, mix & 0x1f)) + (state - mix ^ state - this.seed);
			// Four passes; each subtracts the same doubled * 271 from acc and then XORs in its
			// highest set bit and state.
			for (int round = 0; round < 4; round++) {
				int next = acc - doubled * 271;
				acc = next ^ (Integer.highestOneBit(next) ^ state);
			}
			builder.append(ch);
			if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 2) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Returns a running chain like deriveLongs but combines each packed step with XOR, so entry i
	 * is the XOR of packed values 0..i.
	 */
	public long[] xorChainLongs(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678655;
		int mix = bitCount ^ 0x539debf;
		int pos = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		long[] result = new long[count];
		long chain = 0L;
		for (; pos < count; pos++) {
			int value = values[pos];
			mix ^= Integer.bitCount(mix) ^ acc;
			int folded = acc ^ ((this.seed | mix) ^ mix & 0x1cc);
			// A selector 0..3 is taken from the element's top set bit and mix, and each value
			// picks one update of state or mix.
			int selector = (Integer.highestOneBit(value) ^ mix) & 3;
			int delta;
			if (selector != 0) {
				if (selector == 1) {
					state ^= mix;
				} else if (selector == 2) {
					state += mix;
				} else if (selector == 3) {
					state += mix ^ mix;
				} else {
					delta = (this.seed + mix) * 729;
					mix -= delta;
				}
			} else {
				delta = folded * folded;
				mix -= delta;
			}
			acc = folded ^ mix + value;
			// mix ^ mix is zero, so this branch is taken exactly when state is non-negative.
			if ((mix ^ mix) <= state) {
				state = state - (state >> (value & 0x1f)) + (value ^ mix);
			} else {
				mix = Integer.rotateRight(mix, acc & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
			}
			// Packs as in deriveLongs. Because the chain accumulates by XOR, two identical packed
			// values at different steps cancel.
			chain ^= (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
			result[pos] = chain;
		}
		return result;
	}

	/**
	 * Returns a running chain built by adding packed values, so entry i is the wrapping sum of
	 * steps 0..i.
	 */
	public long[] sumChainLongs(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87679173;
		int mix = bitCount ^ 0x539e0c5;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		long[] result = new long[count];
		long chain = 0L;
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			int folded = state ^ acc * value;
			int rounds = 2;
			do {
				// Two passes, with rounds 2 and then 1 as the rotation distance; the shift by
				// value & 31 brings the element in.
				mix = mix + (acc << (value & 0x1f)) ^ Integer.rotateLeft(acc, rounds & 0x1f);
			} while (--rounds > 0);
			int[] terms = new int[2];
			// state is replaced by folded * seed, so it keeps its earlier value only through
			// folded.
			state = folded * this.seed;
			acc = Integer.rotateRight(acc, state & 0x1f);
			terms[0] = mix + mix;
			terms[1] = acc >> (this.seed & 0x1f);
			for (int round = 0; round < 2; round++) {
				state -= this.seed + state ^ (acc + terms[round]) * 45;
			}
			Integer.rotateRight(mix, acc & 0x1f);
			// mix is rebuilt from state alone, shifted left by state's own low five bits.
			mix = state << (state & 0x1f);
			chain += (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
			result[pos] = chain;
		}
		return result;
	}

	/**
	 * Chunks text front to back and returns a list, cutting when bit 1 of the mixed value is zero.
	 */
	public List<String> splitText(String text) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87679285;
		int mix = bitCount ^ 0x539e135;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			int rounds = 2;
			do {
				if ((mix ^ mix) == rounds) {
					mix -= (mix | acc) ^ mix & 0xc2 ^ this.seed * mix;
				} else {
					state ^= state + state ^ this.seed * mix;
				}
			} while (--rounds > 0);
			int steps = 3;
			// Three passes with remaining 2, 1, 0; each rotates acc into state and adds mix plus
			// remaining to acc.
			while (true) {
				int remaining = steps - 1;
				if (steps <= 0) {
					break;
				}
				state ^= Integer.rotateLeft(acc, state & 0x1f);
				acc += mix + remaining ^ (state ^ state);
				steps = remaining;
			}
			int product = acc * mix;
			int folded = state ^ (state >> (mix & 0x1f) ^ product);
			acc ^= product;
			// The char enters state here through (mix | ch) ^ (mix & 0x2b7).
			state = folded + (((mix | ch) ^ mix & 0x2b7) + ((folded | mix) ^ folded & 0x3c3));
			int diff = mix - (mix ^ acc);
			mix = diff ^ (Integer.lowestOneBit(this.seed) ^ acc) + diff * acc;
			builder.append(ch);
			if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 2) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts;
	}

	/**
	 * Mixes up to 32 bytes with seed and key, and each output byte depends on all earlier bytes
	 * through the registers.
	 */
	public byte[] mixBytes(byte[] data, int key) {
		int state = key ^ seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678971;
		int mix = bitCount ^ 0x539dffb;
		int pos = 0;
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = Math.min(data.length, 32);
		}
		byte[] result = new byte[count];
		for (; pos < count; pos++) {
			byte value = data[pos];
			acc -= state ^ value;
			// Evaluated as ((state + value) * 49) & 3, a selector 0..3.
			int selector = (state + value) * 49 & 3;
			int delta;
			if (selector != 0) {
				if (selector == 1) {
					state += seed ^ acc;
				} else if (selector != 2) {
					mix += mix - acc + (mix + state);
				} else {
					delta = mix * acc + Integer.rotateLeft(state, state & 0x1f);
					mix ^= delta;
				}
			} else {
				delta = Integer.rotateLeft(acc, state & 0x1f);
				mix ^= delta;
			}
			// Integer.reverse acts on the sign-extended byte, moving its bits to the top; byte 1
			// becomes 0x80000000.
			state = state + (Integer.reverse(value) ^ acc) + ((mix >> (acc & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f));
			mix += ((state | state) ^ state & 0xce) + state * mix;
			result[pos] = (byte) (Integer.rotateLeft(acc, 20) ^ state ^ mix);
		}
		return result;
	}

	/**
	 * Another byte mixer with the same length and null rules as scrambleBytes.
	 */
	public byte[] shuffleBytes(byte[] data, int key) {
		int state = key ^ seed;
		int reverse = Integer.reverse(state);
		int acc = 87678890;
		int mix = reverse ^ 0x539dfaa;
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = Math.min(data.length, 32);
		}
		byte[] result = new byte[count];
		for (int pos = 0; pos < count; pos++) {
			byte value = data[pos];
			for (int round = 0; round < 3; round++) {
				if (acc * mix <= acc) {
					state += (state ^ acc) - (acc + state) * 375;
				} else {
					acc += Integer.rotateRight(state, mix & 0x1f) - (mix << (state & 0x1f));
				}
			}
			acc ^= acc - mix;
			// value & 31 sets the rotation distance for state, which is how the input byte reaches
			// mix and the output.
			mix = (mix + (Integer.reverse(mix) ^ mix ^ acc + state) ^ Integer.rotateLeft(state, value & 0x1f) | acc) ^ acc & 0x14;
			result[pos] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ state);
		}
		return result;
	}

	/**
	 * Groups values into six buckets like groupByBucket, but reads forward and stores value ^ acc.
	 * The TreeMap returns keys in ascending order 0..5 regardless of fill order.
	 */
	public Map<Integer, List<Integer>> groupSorted(int[] values) {
		int state = this.seed;
		int acc = Integer.reverse(state) ^ 0x539e1a0;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			// Precedence makes the test ((acc | value) ^ (acc & 0x38)) == acc.
			if (((acc | value) ^ acc & 0x38) == acc) {
				acc = state - state + ((acc ^ value) + (acc ^ 0x539e1a0));
			} else {
				state ^= (state << (state & 0x1f)) - Integer.rotateLeft(87679392, 0);
			}
			int folded = state ^ (acc << (acc & 0x1f) ^ acc - this.seed);
			int square = folded * folded;
			state = folded ^ square - square;
			acc = square - 87679392;
			int round = 0;
			// Four passes; acc is overwritten on each pass, so only the last shifted value reaches
			// acc.
			while (round < 4) {
				int shifted = state + 87679392;
				state -= shifted * -2097690848;
				round++;
				acc = shifted * 221;
			}
			// The sign bit is cleared before % 6, so bucket keys lie in 0..5.
			int bucket = ((Integer.rotateLeft(87679392, 21) - acc ^ state) & 0x7fffffff) % 6;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			list.add(value ^ acc);
		}
		return buckets;
	}

	/**
	 * Keys input with seed and derives spread and folded. It then picks one of four ways to finish
	 * result from the low two bits of result - seed.
	 */
	public int selectMix(int input) {
		int keyed = this.seed ^ input;
		int reverse = Integer.reverse(keyed);
		int acc = 87678928;
		int mix = reverse ^ 0x539dfd0;
		int spread = mix + ((mix << (input & 0x1f)) - ((mix | 0x539dfd0) ^ mix & 0x1e3));
		int folded = keyed - (Integer.bitCount(spread) ^ 0x539dfd0);
		int result = spread + (spread + 87678928);
		int state = this.seed;
		// Precedence gives (result - state) & 3. For example, result 10 and state 7 give 3, which
		// XORs result with the constant delta.
		int selector = result - state & 3;
		if (selector != 0) {
			if (selector != 1) {
				int delta;
				if (selector != 2) {
					delta = 175357856;
				} else {
					result = (folded | 0x539dfd0) ^ folded & 0x85;
					delta = state ^ folded;
				}
				result ^= delta;
			} else {
				// Only selector 1 changes acc; the other branches leave it at its initial
				// constant.
				acc = 87678928 - ((state | result) ^ result & 0xfc);
			}
		} else {
			result = folded * folded;
		}
		return Integer.rotateLeft(acc, 10) ^ folded ^ result;
	}

	/**
	 * Hashes the first 64 characters with seed and key. Empty or null text returns a value
	 * computed from the initial registers alone.
	 */
	public int hashString(String text, int key) {
		int state = key ^ seed;
		int reverse = Integer.reverse(state);
		int acc = 87678765;
		int mix = reverse ^ 0x539df2d;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		for (int pos = 0; pos < length; pos++) {
			// Additive operators bind tighter than <<, so the whole difference is shifted left by
			// ch & 31. 'a' (97) shifts by 1, and bits pushed past bit 31 are lost.
			acc = acc - (((acc | acc) ^ acc & 0x225) - (mix - state)) << (text.charAt(pos) & 0x1f);
			// The unsigned shift keeps the added term non-negative.
			state += acc >>> (state & 0x1f);
			// mix is replaced by acc squared, so it keeps no history beyond the current acc.
			mix = acc * acc;
		}
		return Integer.rotateLeft(acc, 17) + mix ^ state;
	}

	/**
	 * Another byte mixer with the same length and null rules as scrambleBytes.
	 */
	public byte[] rotateBytes(byte[] data, int key) {
		int state = key ^ seed;
		int reverse = Integer.reverse(state);
		int acc = 87678930;
		int mix = reverse ^ 0x539dfd2;
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = Math.min(data.length, 32);
		}
		byte[] result = new byte[count];
		for (int pos = 0; pos < count; pos++) {
			byte value = data[pos];
			mix += Integer.rotateLeft(state, acc & 0x1f) + ((seed | acc) ^ acc & 0xf8);
			int round = 0;
			int rounds;
			while (true) {
				// rounds is set to 4 on each pass, so the do-while below runs four times with
				// rounds 4, 3, 2, 1 as shift distances for state.
				rounds = 4;
				if (round >= 4) {
					break;
				}
				state = (acc | acc) ^ acc & 0x1c8;
				round++;
			}
			state ^= acc;
			do {
				acc ^= Integer.rotateRight(acc, state & 0x1f) + (state ^ acc);
				mix += acc + mix - (state >> (rounds & 0x1f));
			} while (--rounds > 0);
			acc -= (seed ^ mix) - (Integer.bitCount(mix) ^ acc);
			// The cast keeps the low 8 bits.
			result[pos] = (byte) (Integer.rotateLeft(acc, 1) - mix ^ state);
		}
		return result;
	}

	/**
	 * Returns one long packed from the final registers: the high half comes from a rotated mix of
	 * acc, mix and state, and the low half from acc. Null or empty input returns the packing of
	 * the initial registers.
	 */
	public long digestLongs(long[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678886;
		int mix = bitCount ^ 0x539dfa6;
		int count = values == null ? 0 : Math.min(values.length, 32);
		for (int pos = 0; pos < count; pos++) {
			long value = values[pos];
			mix ^= state + acc - ((acc | acc) ^ acc & 0xad);
			acc += (state | mix) ^ state & 0x396;
			state += Integer.rotateRight(state, acc & 0x1f) - (this.seed ^ state);
			Integer.reverseBytes(acc);
			for (int round = 0; round < 2; round++) {
				state ^= (mix | state) ^ mix & 0x16;
			}
		}
		// acc & 0xffffffffL stops a negative acc from filling the high half with ones.
		return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Produces one int per element. bitCount(value), which is 0..32, is the element's only
	 * contribution, so elements with the same number of set bits feed in the same way.
	 */
	public int[] spreadInts(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678908;
		int mix = bitCount ^ 0x539dfbc;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		int[] result = new int[count];
		for (int pos = 0; pos < count; pos++) {
			int value = values[pos];
			int folded = acc ^ Integer.bitCount(acc);
			mix = (mix | state) ^ state & 0x358;
			int spread = folded + (Integer.bitCount(value) ^ folded);
			for (int round = 0; round < 2; round++) {
				state ^= this.seed + mix - (mix ^ mix);
			}
			acc = spread - ((Integer.reverse(mix) ^ spread) + (spread + mix));
			result[pos] = Integer.rotateLeft(acc, 21) - mix ^ state;
		}
		return result;
	}

	/**
	 * Chunks text in reverse order as splitSegments does and returns an array, cutting when the
	 * two low bits are zero.
	 */
	public String[] chunkReversed(String text) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678796;
		int mix = bitCount ^ 0x539df4c;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(length - 1 - pos);
			int folded = mix ^ (acc ^ ch) + (acc >>> (state & 0x1f));
			acc = (state | folded) ^ state & 0x329;
			int diff = state - ((folded | acc) ^ folded & 0x391);
			state = diff + (diff - diff ^ folded - diff);
			// The signed >> keeps the sign, so the branch is taken only when the shifted folded
			// equals exactly 1.
			if (folded >> (acc & 0x1f) == 1) {
				int rotated = Integer.rotateLeft(folded, this.seed & 0x1f);
				state = rotated + (folded & 0xa8 ^ (folded | folded) ^ folded * rotated);
			} else {
				acc = (acc & 0x334 ^ (acc | state)) - (folded ^ this.seed);
			}
			mix = state << (state & 0x1f);
			builder.append(ch);
			if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 3) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Uses the same key format and counting as tagCounts: the trimmed word plus a one- or
	 * two-digit hex suffix 0..1f. The suffix comes from registers stepped once per position, so
	 * equal words at different positions can get different suffixes.
	 */
	public Map<String, Integer> labelCounts(String[] words) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 87678621;
		int mix = reverseBytes ^ 0x539de9d;
		int count = words == null ? 0 : Math.min(words.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int pos = 0; pos < count; pos++) {
			String word = words[pos];
			if (word != null) {
				word.hashCode();
			}
			int total = 1;
			int rounds = 1;
			while (true) {
				int remaining = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				// The loop body runs once per word.
				if (acc << (this.seed & 0x1f) > mix) {
					acc -= state - acc;
				} else {
					mix ^= (state ^ acc) + mix * state;
				}
				rounds = remaining;
			}
			int folded = acc + (acc - this.seed);
			state ^= folded * mix + (Integer.bitCount(state) ^ mix);
			acc = folded + (folded + state - (folded - mix));
			String raw = words[pos];
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x1f);
			Integer previous = counts.get(key);
			if (previous != null) {
				total = 1 + previous.intValue();
			}
			counts.put(key, total);
		}
		return counts;
	}

	/**
	 * Turns the first 64 characters into the same number of printable characters. Null or empty
	 * input gives an empty string.
	 */
	public String encodePrintable(String text) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678579;
		int mix = bitCount ^ 0x539de73;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			// (mix + state) * 49 wraps on overflow, so the branch choice does not follow from
			// magnitudes.
			if ((mix + state) * 49 < state) {
				mix = mix * state ^ (mix ^ acc);
			} else {
				acc = state ^ state;
			}
			int folded = mix + ((state | ch) ^ state & 0xf1);
			int spread = state ^ (folded ^ acc);
			// shift is ch & 31, which is 1 for 'A' (65), and it is reused for both rotations
			// below.
			int shift = ch & 0x1f;
			state = spread ^ (ch ^ acc ^ Integer.rotateRight(spread, shift));
			acc -= folded - folded;
			int rounds = 2;
			do {
				if (acc << (acc & 0x1f) > rounds) {
					folded ^= Integer.rotateRight(folded, shift);
				} else {
					folded = Integer.rotateRight(state, state & 0x1f);
				}
			} while (--rounds > 0);
			int doubled = acc + acc;
			mix = folded + (doubled * 237 - doubled * 377);
			// Maps each step into the printable range 32..95.
			builder.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * Hashes the first 64 characters with seed and key into one int. Empty or null text returns a
	 * value from the initial registers.
	 */
	public int hashStringSeeded(String text, int key) {
		int state = key ^ this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 87678919;
		int mix = bitCount ^ 0x539dfc7;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			int base = this.seed;
			// The selector 0..3 is ((mix + seed) * 649) & 3.
			int selector = (mix + base) * 649 & 3;
			if (selector != 0) {
				if (selector != 1) {
					state ^= (acc | state) ^ acc & 0x2df;
				} else {
					mix += mix - acc;
				}
			} else {
				// Selector 0 replaces state with mix shifted right by the char's low five bits.
				state = mix >> (ch & 0x1f);
			}
			int[] terms = new int[4];
			terms[0] = (acc + ch) * 81;
			terms[1] = (state + state) * 581;
			terms[2] = state << (base & 0x1f);
			int shift = ch & 0x1f;
			terms[3] = acc >>> shift;
			// Each of the four terms contributes only through its highest set bit, so terms 0x50
			// and 0x40 act the same.
			for (int round = 0; round < 4; round++) {
				acc ^= (Integer.highestOneBit(terms[round]) ^ mix) + Integer.rotateLeft(state, state & 0x1f);
			}
			acc ^= ((acc | ch) ^ acc & 0x12d) - (mix - state);
			state += Integer.rotateLeft(mix, shift) ^ ((acc | ch) ^ acc & 0x371);
			// mix is rebuilt from state and the char, which links this step to the next selector.
			mix = state ^ ch;
		}
		return Integer.rotateLeft(acc, 14) - mix ^ state;
	}

	/**
	 * Produces one int per element; the element enters through the rotation distance and through
	 * value | spread.
	 */
	public int[] transformInts(int[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 87679034;
		int mix = reverseBytes ^ 0x539e03a;
		int pos = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		int[] result = new int[count];
		for (; pos < count; pos++) {
			int value = values[pos];
			int folded = mix - Integer.rotateLeft(state, mix & 0x1f);
			int shift = acc & 0x1f;
			// The rotation distance is masked to 0..31, and state >> shift keeps state's sign.
			int spread = Integer.rotateLeft(state, (folded ^ folded - value + Integer.rotateRight(acc, shift)) & 0x1f) ^ state >> shift;
			int merged = value | spread;
			if ((spread & 0x34f ^ merged) >= spread) {
				acc ^= (merged ^ spread & 0x167) + Integer.rotateLeft(acc, state & 0x1f);
				spread -= (Integer.highestOneBit(acc) ^ state) + ((spread | spread) ^ spread & 0x361);
			} else {
				state += this.seed ^ spread;
			}
			int masked = spread ^ ((spread | spread) ^ spread & 0x265);
			mix = masked + (Integer.highestOneBit(this.seed) ^ masked ^ ((this.seed | state) ^ state & 0x9c));
			// The output uses the registers after this element, and they carry on to the next
			// element.
			result[pos] = Integer.rotateLeft(acc, 10) - mix ^ state;
		}
		return result;
	}

	/**
	 * Chunks text front to back by bits 1 and 2 of a mixed value and returns a list. Only acc
	 * changes between characters; folded is recomputed on each step.
	 */
	public List<String> splitByBits(String text) {
		int bitCount = Integer.bitCount(seed);
		int acc = 87678648;
		int mix = bitCount ^ 0x539deb8;
		if (text == null) {
			text = "";
		}
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int pos = 0; pos < length; pos++) {
			char ch = text.charAt(pos);
			Integer.bitCount(acc);
			acc -= mix * ch;
			int folded = Integer.rotateRight(mix, seed & 0x1f) - acc * acc;
			// Precedence gives (mix >> (acc & 31)) & 3, a selector 0..3.
			int selector = mix >> (acc & 0x1f) & 3;
			if (selector != 0) {
				if (selector != 1) {
					acc += Integer.bitCount(mix) ^ acc;
				} else {
					folded *= seed;
				}
			} else {
				folded = folded & 0x3be ^ (seed | folded);
			}
			builder.append(ch);
			// A cut needs both bits 1 and 2 of the mixed value to be zero.
			if (((Integer.rotateLeft(acc, 4) - mix ^ folded) & 6) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts;
	}
}
