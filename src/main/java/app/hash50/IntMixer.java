/*
 * Scrambles strings, ints, arrays, maps, doubles and a small matrix into outputs that depend on
 * the seed. Each public method starts its own local state, acc and mix values from the seed field
 * and fixed constants, folds each input element into them in order, and builds its output from the
 * evolving values. Nothing is stored between calls and no method assigns seed, so the methods can
 * be called in any order and return the same result for the same seed and arguments. Methods fall
 * into groups that share a pattern: encoders emit one character per input character, splitters cut
 * text into chunks that join back into the text or its reverse, key counters append a hex suffix
 * and tally, sorters scramble values and then sort them, and finders report the last index whose
 * derived value equals a target. rehashInt is the only routine that first passes its input through
 * HashMixer4.
 */
package app.hash50;

import app.hash32.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines driven by {@link #seed}. Every routine caps
 * its input (64 characters, 32 array elements or 16x16 matrix cells).
 */
public final class IntMixer {
	public final long epoch = 600048734L;
	/**
	 * Each routine below reads this as the base of its local state. It is public and non-final, so
	 * a caller that changes it between calls gets different outputs for the same arguments.
	 */
	public int seed = 720792;

	public IntMixer() {
	}

	/**
	 * Null becomes the empty string, so the result is empty. Otherwise the output has min(length,
	 * 64) characters. acc and state carry from one character to the next, so each output character
	 * depends on its own input character and on every character before it.
	 */
	public String mixString(String input) {
		int state = this.seed;
		int acc = Integer.reverseBytes(state) ^ 0x23c405d4;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(index);
			int spread = state ^ (Integer.highestOneBit(state) ^ state) + Integer.rotateLeft(state, 20);
			int mix = 0 - (spread ^ Integer.reverse(spread));
			int rounds = 2;
			// rounds starts at 2, so the do-while body runs twice: after the first pass --rounds
			// gives 1, which is still positive, and after the second it gives 0.
			do {
				// c & 0x1f turns the character into a rotation distance from 0 to 31; for 'A' (65)
				// that is 1.
				mix = 600049108 - (mix + ((this.seed + acc) * 573 ^ Integer.rotateLeft(acc, c & 0x1f)));
			} while (--rounds > 0);
			acc = (acc + ((acc | mix) ^ acc & 0x36d)) * 600049108 ^ (Integer.bitCount(c) ^ 0x23c405d4);
			state = mix + (acc ^ mix);
			// printable characters in the range ' '..'_'
			stringBuilder.append((char) (((Integer.rotateLeft(600049108, 26) + acc ^ state) & 0x3f) + 32));
		}
		return stringBuilder.toString();
	}

	/**
	 * Mixes input with seed in a fixed number of steps: two passes of the do-while, then a final
	 * combination. All int arithmetic wraps silently, so overflow is part of the mixing and never
	 * an error.
	 */
	public int mixInt(int input) {
		int mixed = this.seed ^ input;
		int reversed = Integer.reverseBytes(mixed);
		int acc = 600049348;
		int mix = reversed ^ 0x23c406c4;
		int rounds = 2;
		int base;
		do {
			mix -= ((mixed | acc) ^ mixed & 0x15e) - (mixed ^ mix);
			base = this.seed;
			acc -= mix + base - mixed * base;
		} while (--rounds > 0);
		int sum = input + mix;
		int product = acc * mix;
		// Java evaluates subtraction before XOR, so this reads as sum ^ (rotated - (mix - ((sum |
		// base) ^ (sum & 0x231)))). The shift distance mix & 0x1f always stays within 0..31.
		return sum ^ Integer.rotateLeft((sum << (mix & 0x1f)) - (product + product) * 657, 24)
				- (mix - ((sum | base) ^ sum & 0x231));
	}

	/**
	 * Null or empty input gives an empty map. At most 32 elements are read. Each element's hash
	 * advances the shared chain, and the element is counted under its trimmed text plus a hex
	 * suffix taken from the chain.
	 */
	public Map<String, Integer> countKeys(String[] input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600048893;
		int mix = bitCount ^ 0x23c404fd;
		int count = input == null ? 0 : Math.min(input.length, 32);
		Map<String, Integer> linkedHashMap = new LinkedHashMap<>();
		for (int index = 0; index < count; index++) {
			String text = input[index];
			// A null element feeds hash 0 into the chain and gets an empty base key below, so it
			// is counted rather than skipped.
			int hash = text == null ? 0 : text.hashCode();
			// Squaring and XOR-ing acc every element makes the later suffixes depend on how many
			// elements came before.
			acc ^= acc * acc;
			state = mix * acc - (state + (Integer.rotateRight(state, mix & 0x1f) + (acc + state) * 825) >>> (acc & 0x1f));
			for (int round = 0; round < 4; round++) {
				int low = Integer.lowestOneBit(hash) ^ state;
				int shift = state & 0x1f;
				acc += low + (state >>> shift);
				state ^= (acc ^ state) + (state >> shift);
			}
			for (int round = 0; round < 3; round++) {
				acc ^= Integer.rotateRight(state, hash & 0x1f);
				mix ^= acc - state + ((acc | acc) ^ acc & 0xbf);
			}
			String raw = input[index];
			String key = (raw == null ? "" : raw.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x1f);
			// A new key starts at 1 and a repeated key goes up by one. LinkedHashMap keeps the
			// order in which each key first appeared.
			Integer previous = linkedHashMap.get(key);
			int total = 1;
			if (previous != null) {
				total = 1 + previous.intValue();
			}
			linkedHashMap.put(key, total);
		}
		return linkedHashMap;
	}

	/**
	 * input both perturbs the seed and sets the length. It is clamped to 0..64, so a negative
	 * input gives an empty list and 100 gives 64 entries.
	 */
	public List<Long> buildLongSequence(int input) {
		int mixed = this.seed ^ input;
		int bitCount = Integer.bitCount(mixed);
		int acc = 600049621;
		int mix = bitCount ^ 0x23c407d5;
		List<Long> list = new ArrayList<>();
		int count = Math.min(64, Math.max(0, input));
		for (int index = 0; index < count; index++) {
			// reverseIndex counts from count-1 down to 0, so the first entry is mixed with the
			// largest index and the last with 0. Its low five bits also set the shift on the next
			// lines.
			int reverseIndex = count - 1 - index;
			int term = mix + ((mixed ^ reverseIndex) + (mix + mix) * 909);
			acc ^= term >>> (reverseIndex & 0x1f);
			mix = Integer.rotateLeft(mixed, mixed & 0x1f) ^ term;
			int selector = mix - mix & 3;
			if (selector != 1) {
				if (selector == 2) {
					Integer.rotateRight(mix, mix & 0x1f);
				}
			} else {
				Integer.lowestOneBit(acc);
			}
			int rounds = 4;
			int base;
			int folded;
			// Four passes. base is reassigned to seed inside the loop so that it is set for the
			// use after the loop.
			do {
				int part = (mix | acc) ^ mix & 0x1da;
				base = this.seed;
				folded = part - ((acc | base) ^ acc & 0x1f5);
				mix ^= (acc + folded) * 755;
			} while (--rounds > 0);
			mixed = folded - (mix * base ^ (Integer.reverseBytes(base) ^ mix));
			// The high 32 bits come from the rotated mix and the low 32 bits are acc. The &
			// 0xffffffffL keeps acc from being sign-extended: with acc = -1, the low half is
			// 0x00000000ffffffff instead of all ones, which would flip every high bit.
			list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Derives one int from input and seed with no data loop. folded is the only value that changes
	 * across the four rounds, and the result combines it with acc and a delta built from spread.
	 */
	public int scrambleInt(int input) {
		int mixed = input ^ this.seed;
		int mix = Integer.bitCount(mixed) ^ 0x23c406e8;
		int acc = 600049384 - (this.seed + mixed) * 605;
		int folded = mixed + (acc + mixed + (mix + mixed));
		int spread = mix + (acc ^ folded ^ (Integer.bitCount(acc) ^ acc));
		for (int round = 0; round < 4; round++) {
			// seed and spread do not change inside this loop, so all four rounds take the same
			// branch. Either folded is multiplied by spread four times (wrapping), or it is
			// replaced four times by lowestOneBit(folded) ^ acc.
			if ((this.seed ^ spread) <= spread) {
				folded *= spread;
			} else {
				folded = Integer.lowestOneBit(folded) ^ acc;
			}
		}
		int delta = (spread ^ acc) - (spread ^ Integer.highestOneBit(acc));
		// Subtraction binds tighter than XOR, so the result is folded ^ (rotateLeft(acc, 30) -
		// delta).
		return folded ^ Integer.rotateLeft(acc, 30) - delta;
	}

	/**
	 * Hashes the first 64 characters of value under a second key, seedValue, which is XOR-ed with
	 * seed before use. A null or empty value skips the loop, so the result depends only on the two
	 * seeds.
	 */
	public int hashStringWithSeed(String value, int seedValue) {
		int mixed = seedValue ^ this.seed;
		int reverse = Integer.reverse(mixed);
		int acc = 600049544;
		int mix = reverse ^ 0x23c40788;
		String text = value == null ? "" : value;
		int count = Math.min(text.length(), 64);
		for (int index = 0; index < count; index++) {
			int rounds = 2;
			char c = text.charAt(index);
			acc ^= (mix | acc) ^ mix & 0xc ^ (mix + mix) * 143;
			mix += (mixed | mix) ^ mixed & 0x378;
			do {
				// The test compares against the current round counter, first 2 and then 1, so the
				// branch taken can differ between the two passes.
				if (((acc | mix) ^ acc & 0x13e) == rounds) {
					mix = acc ^ c ^ (mixed ^ acc);
				} else {
					acc ^= (Integer.reverse(this.seed) ^ mix) + ((acc | acc) ^ acc & 0x25c);
				}
			} while (--rounds > 0);
			mixed -= acc + c;
			// Three extra passes fold the character and the bit count of acc back into acc after
			// mixed has absorbed the character.
			for (int round = 0; round < 3; round++) {
				int step = acc - ((mixed + c) * 13 - (Integer.bitCount(acc) ^ mixed));
				acc = step - ((step | step) ^ step & 0x1a);
			}
		}
		// Parsed as (rotateLeft(acc, 2) + mix) ^ mixed.
		return Integer.rotateLeft(acc, 2) + mix ^ mixed;
	}

	/**
	 * The output holds scrambled values, not the input values: each of the first 32 inputs is
	 * turned into a derived int through the shared chain, and the derived ints are then sorted.
	 * Null input gives an empty array.
	 */
	public int[] sortIntArray(int[] input, boolean descending) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600049172;
		int mix = bitCount ^ 0x23c40614;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] array = new int[count];
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int rounds = 2;
			do {
				if ((this.seed ^ acc) >= acc) {
					state = state * mix ^ (Integer.lowestOneBit(mix) ^ mix);
				} else {
					int shift = state & 0x1f;
					int rotated = Integer.rotateLeft(acc, shift);
					state ^= Integer.rotateLeft(mix, shift) ^ rotated;
				}
			} while (--rounds > 0);
			int spread = acc + (Integer.reverse(acc) ^ acc);
			int diff = spread - (value + spread);
			int term = (diff ^ state) + (Integer.reverse(diff) ^ mix);
			mix -= state + mix ^ (state + term) * 447;
			acc = mix + state + term;
			array[index] = Integer.rotateLeft(acc, 18) + mix ^ state;
		}
		// selection sort
		for (int i = 0; i < count; i++) {
			int best = i;
			for (int j = i + 1; j < count; j++) {
				// The comparison is strict, so an equal value never replaces best and the first of
				// several ties is kept. descending flips the comparison. With at most 32 entries
				// there are at most 496 comparisons.
				if (descending ? array[j] > array[best] : array[j] < array[best]) {
					best = j;
				}
			}
			// When best equals i this swaps the element with itself and changes nothing. Example,
			// ascending on [7, -2, 4]: i=0 picks -2, giving [-2, 7, 4]; i=1 picks 4, giving [-2,
			// 4, 7].
			int swap = array[i];
			array[i] = array[best];
			array[best] = swap;
		}
		return array;
	}

	/**
	 * Walks the first 64 characters from last to first and cuts them into chunks. Joining the
	 * returned chunks gives the reversed prefix, and null or empty input gives an empty array.
	 */
	public String[] chunkReversed(String input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600048887;
		int mix = reverseBytes ^ 0x23c404f7;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			// The index count-1-index reads from the end of the capped prefix: for "abc" the
			// characters come out as c, b, a.
			char c = text.charAt(count - 1 - index);
			Integer.reverseBytes(mix);
			for (int round = 0; round < 2; round++) {
				state += (this.seed + mix) * 179 ^ acc + mix;
			}
			int shifted = acc >>> (state & 0x1f);
			int shift = c & 0x1f;
			int term = shifted ^ acc - shifted - Integer.rotateRight(state, shift);
			acc -= Integer.reverse(acc) ^ acc;
			int sum;
			// The else branch runs only when the wrapped product equals exactly 22. Every other
			// value adds the byte-reversed state to acc.
			if ((state + acc) * 773 != 22) {
				acc += Integer.reverseBytes(state) ^ state;
				sum = state + acc;
			} else {
				sum = this.seed + acc - (term >> (term & 0x1f));
			}
			int diff = state - sum;
			state = diff + (this.seed + acc ^ (Integer.highestOneBit(acc) ^ diff));
			mix = term - ((state >>> shift) + ((state | state) ^ state & 0x10d));
			stringBuilder.append(c);
			// & 5 keeps bits 0 and 2, so a chunk closes only when both are clear. The character is
			// appended first, so no chunk is ever empty.
			if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 5) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		// Whatever remains after the last cut becomes the final chunk, so no character is dropped.
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Derives one int from input and seed. A branch on a wrapped product chooses how result is
	 * formed, then three parts are folded in order into a second value, and the two values are
	 * combined.
	 */
	public int foldInt(int input) {
		int mixed = this.seed ^ input;
		int mix = 0x23c407b6 ^ Integer.reverseBytes(mixed);
		int acc = mixed + ((mixed | mix) ^ mixed & 0x1a6);
		int base = this.seed;
		int term = mix - base - ((acc | acc) ^ acc & 0x3c6);
		int result;
		// mix * term wraps, so this compares a 32-bit product against mix and does not follow the
		// sign of the true product.
		if (mix * term < mix) {
			result = acc - (term - base);
			mix += (mix ^ term) - result * mix;
		} else {
			result = acc - (acc * mix - (acc >>> (input & 0x1f)));
		}
		int[] parts = new int[3];
		// term ^ term is 0, so folded starts as term ^ mix.
		int folded = term ^ term ^ (term ^ mix);
		parts[0] = mix ^ base;
		parts[1] = folded ^ base;
		parts[2] = Integer.reverseBytes(base) ^ mix;
		// The parts are folded in index order, and each round uses the folded value left by the
		// previous round, so reordering parts changes the result.
		for (int index = 0; index < 3; index++) {
			folded ^= (mix + folded) * 579 - ((parts[index] | mix) ^ mix & 0x65);
		}
		return Integer.rotateLeft(folded - ((folded | mix) ^ folded & 0x2fc), 13) + mix ^ result;
	}

	/**
	 * Scrambles up to 32 inputs through the shared chain, then sorts the derived ints with an
	 * insertion sort. Null input gives an empty array.
	 */
	public int[] sortIntsOrdered(int[] input, boolean descending) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600049426;
		int mix = reverse ^ 0x23c40712;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] array = new int[count];
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int term = mix ^ mix - value - ((acc | state) ^ acc & 0x2fc);
			int folded = term - (term ^ acc);
			int sum = state + ((acc ^ value) - acc * state);
			Integer.rotateRight(folded, sum & 0x1f);
			for (int round = 0; round < 2; round++) {
				folded = (folded + acc) * 33 ^ this.seed + acc;
			}
			state = sum - (Integer.rotateRight(acc, value & 0x1f) - (Integer.reverseBytes(value) ^ folded));
			acc = (this.seed + folded) * 71;
			mix = folded * folded ^ state << (acc & 0x1f);
			array[index] = Integer.rotateLeft(acc, 20) + mix ^ state;
		}
		// insertion sort
		for (int i = 1; i < count; i++) {
			int key = array[i];
			int j;
			// Elements strictly greater than key (strictly smaller when descending) shift right by
			// one slot. An equal element stops the scan, so equal values keep their order.
			// Example, ascending, key 3 into [1, 5, 7]: 7 and 5 shift, giving [1, 3, 5, 7].
			for (j = i - 1; j >= 0 && (descending ? array[j] < key : array[j] > key); j--) {
				array[j + 1] = array[j];
			}
			array[j + 1] = key;
		}
		return array;
	}

	/**
	 * Encodes the first 64 characters in reverse order, one output character per input character.
	 * Null becomes the empty string, so the result is empty.
	 */
	public String encodeText(String input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600049114;
		int mix = reverseBytes ^ 0x23c405da;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			// Output position i comes from input position count-1-i, so the first output character
			// reflects the last input character.
			char c = text.charAt(count - 1 - index);
			int high = Integer.highestOneBit(acc) ^ state;
			int base = this.seed;
			state = state >> (base & 0x1f) ^ high;
			int term = mix ^ state - acc;
			// Parsed as (base + acc) & 3: 0 adjusts state, 1 rebuilds term from a shift of acc and
			// the character, and 2 or 3 XOR acc and state into term.
			int selector = base + acc & 3;
			if (selector != 0) {
				if (selector != 1) {
					term ^= acc ^ state;
				} else {
					term = (acc << (state & 0x1f)) - ((acc | c) ^ acc & 0x1c6);
				}
			} else {
				state += Integer.lowestOneBit(acc) ^ term;
			}
			mix = term ^ state - c;
			acc += (c ^ mix) - Integer.rotateLeft(acc, mix & 0x1f);
			stringBuilder.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
		}
		return stringBuilder.toString();
	}

	/**
	 * Derives one int from input and seed. Two data-dependent passes adjust mixed, an intermediate
	 * result is formed, and four more passes advance mixed and mix before everything is combined.
	 */
	public int mixCounter(int input) {
		int mixed = this.seed ^ input;
		int mix = Integer.bitCount(mixed) ^ 0x23c4061c;
		int rounds = 2;
		do {
			// mix * mixed wraps, so which branch runs depends on the 32-bit product, not the true
			// one.
			if (mix * mixed <= 600049180) {
				mixed -= Integer.rotateRight(mixed, input & 0x1f) ^ (this.seed + 600049180) * 87;
			} else {
				mixed += Integer.highestOneBit(mix) ^ mixed;
			}
		} while (--rounds > 0);
		int term = (Integer.highestOneBit(mix) ^ mix) - (600049180 >> (input & 0x1f));
		int folded = ((mix | mixed) ^ mix & 0x25b) - mixed * term ^ term;
		int result = folded + ((mixed << (mix & 0x1f)) - (mix ^ folded));
		for (int round = 0; round < 4; round++) {
			// mixed - mixed is 0 and XOR with 0 changes nothing, so this sets mixed to mixed *
			// mix.
			mixed = mixed - mixed ^ mixed * mix;
			mix += mixed - this.seed ^ (Integer.highestOneBit(mix) ^ mixed);
		}
		int tail = mix + this.seed * result;
		return Integer.rotateLeft(result, 29) + tail ^ mixed;
	}

	/**
	 * Returns the index of the last of the first 32 positions whose derived value equals target,
	 * or -1 if none does or the input is null or empty. The chain starts from seed ^ target, so
	 * the same array gives different matches for different targets.
	 */
	public int indexOfMatch(int[] input, int target) {
		int mixed = this.seed ^ target;
		int reverseBytes = Integer.reverseBytes(mixed);
		int acc = 600049302;
		int mix = reverseBytes ^ 0x23c40696;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int term = acc + (acc + mixed) * 679;
			int base = this.seed;
			acc = term + ((term ^ base) + ((base | mix) ^ mix & 0x339));
			int folded = mixed - (mix & 0x1a2 ^ (mix | mixed));
			mix = (Integer.reverse(acc) ^ acc) - (acc ^ acc);
			int spread = folded ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ mix * mix);
			mixed = spread + (spread + acc);
			// The loop does not stop at a hit, so a later match overwrites an earlier one; this is
			// why the last matching index is returned.
			if ((Integer.rotateLeft(acc, 11) - mix ^ mixed) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Same contract as the other finders: it returns the last matching index among the first 32
	 * elements, or -1. Here each element value feeds both the round adjustments and the match
	 * test.
	 */
	public int findMatchIndex(int[] input, int target) {
		int mixed = this.seed ^ target;
		int bitCount = Integer.bitCount(mixed);
		int acc = 600049071;
		int mix = bitCount ^ 0x23c405af;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = input[index];
			for (int round = 0; round < 3; round++) {
				if (Integer.rotateRight(acc, this.seed & 0x1f) != mix) {
					mixed ^= (Integer.lowestOneBit(this.seed) ^ mix) - mixed * mixed;
				} else {
					mixed += mixed * mix;
				}
			}
			int term = mixed + value ^ acc;
			mixed = (mix | value) ^ mix & 0x41;
			mix = (mix ^ Integer.lowestOneBit(mix)) - (term + value) * 803;
			// Parsed as (mixed * mix) & 3, giving a value from 0 to 3 that picks one of four
			// adjustments.
			int selector = mixed * mix & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						if (selector != 3) {
							mix -= (mixed | term) ^ mixed & 0x3cc;
						} else {
							mix += term - value + (mix + term) * 631;
						}
					} else {
						mixed ^= mixed * mixed ^ (this.seed + term) * 255;
					}
				} else {
					term ^= term - value;
				}
			} else {
				mix ^= (Integer.lowestOneBit(term) ^ mixed) - (value + mixed) * 321;
			}
			acc = (term | mix) ^ mix & 0x5a;
			if ((Integer.rotateLeft(acc, 3) ^ mixed ^ mix) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Takes the gcd of two positive longs built from first and second plus small chain-derived
	 * offsets, then XORs in mixed state. The gcd is always at least 1.
	 */
	public long computeGcdMix(int first, int second) {
		int mixed = first ^ second ^ this.seed;
		int reverseBytes = Integer.reverseBytes(mixed);
		int acc = 600049014;
		int mix = reverseBytes ^ 0x23c40576;
		int rounds = 2;
		do {
			acc ^= mixed + first + (acc + mix) * 919;
			mix -= mix - mixed;
		} while (--rounds > 0);
		int[] parts = new int[2];
		int head = Integer.reverseBytes(first) ^ acc;
		parts[0] = head << (this.seed & 0x1f);
		parts[1] = acc * mix;
		for (int index = 0; index < 2; index++) {
			acc -= (mix + mix) * 419 + parts[index] * acc;
		}
		int sum = head + (mix + mix + (mix + acc));
		int base = this.seed;
		int tail = acc ^ mix - base - (acc + first) * 385 ^ (mix ^ base) - (Integer.reverseBytes(base) ^ sum);
		// The cast to long comes before Math.abs, so first = Integer.MIN_VALUE yields 2147483648
		// instead of staying negative. Adding (sum & 0xff) + 1 keeps x at 1 or more.
		long x = Math.abs((long) first) + (sum & 0xff) + 1L;
		long y = Math.abs((long) second) + (tail & 0xff) + 1L;
		// Euclid's algorithm
		while (y != 0L) {
			// Example: first = 12 with offset 3 gives x = 16, and second = 18 with offset 5 gives
			// y = 24. 16 % 24 = 16 gives (24, 16), 24 % 16 = 8 gives (16, 8), and 16 % 8 = 0 gives
			// (8, 0), so x ends as 8.
			long remainder = x % y;
			x = y;
			y = remainder;
		}
		// Addition happens before XOR, so the int part is sum ^ (rotateLeft(tail, 13) + mix). That
		// int is sign-extended when XOR-ed with the long x, so a negative int flips all 32 high
		// bits.
		return x ^ (sum ^ Integer.rotateLeft(tail, 13) + mix);
	}

	/**
	 * Maps each of the first 32 bytes to one output byte through a chain seeded from target ^
	 * seed. Null input gives an empty array.
	 */
	public byte[] transformBytes(byte[] input, int target) {
		int mixed = target ^ this.seed;
		int mix = 0x23c40642 ^ Integer.bitCount(mixed);
		int count = input == null ? 0 : Math.min(input.length, 32);
		byte[] output = new byte[count];
		for (int index = 0; index < count; index++) {
			byte b = input[index];
			mixed += mix & 0x37c ^ (mix | mix);
			int offset = mixed - this.seed;
			// Java bytes are signed, so b ranges from -128 to 127 and a byte such as 0xFF enters
			// the product as -1.
			int product = b * mixed;
			int rounds = 3;
			do {
				// The comparison is against rounds, which goes 3, 2, 1, so the else branch needs
				// the wrapped product to hit that exact counter.
				if ((product + product) * 385 != rounds) {
					product -= Integer.reverse(this.seed) ^ product;
				} else {
					mixed -= (offset << (offset & 0x1f)) - ((product | rounds) ^ product & 0xdc);
				}
			} while (--rounds > 0);
			int base = this.seed;
			int term = offset - (Integer.bitCount(base) ^ product ^ offset * base);
			mix = product ^ (this.seed + product) * 227 + (product + term) * 519;
			// The cast keeps only the low 8 bits of the mixed int.
			output[index] = (byte) (Integer.rotateLeft(term, 16) ^ mixed ^ mix);
		}
		return output;
	}

	/**
	 * Reverse-order chunker: it cuts the reversed first 64 characters wherever the low three bits
	 * of a mixed value are zero. Joining the chunks rebuilds the reversed prefix.
	 */
	public String[] splitReversed(String input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600049150;
		int mix = reverseBytes ^ 0x23c405fe;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(count - 1 - index);
			// remaining takes the values 1 and then 0, so there are two passes, and the value
			// enters the else branch arithmetic.
			for (int remaining = 1; remaining >= 0; remaining--) {
				if (Integer.rotateRight(acc, state & 0x1f) < state) {
					mix -= (state | state) ^ state & 0x257;
				} else {
					mix += (state + remaining) * 501 ^ mix * state;
				}
			}
			int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
			int base = this.seed;
			acc -= rotateRight + ((acc | base) ^ acc & 0x380);
			int selector = (mix + c) * 105 & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						mix ^= selector != 3 ? acc - state - acc * acc : ((acc | base) ^ acc & 0x249) - base * mix;
					} else {
						state += acc + acc;
					}
				} else {
					mix += (base + mix) * 563;
				}
			} else {
				acc -= Integer.rotateLeft(mix, c & 0x1f) ^ Integer.rotateRight(state, acc & 0x1f);
			}
			int term = mix - ((this.seed + mix) * 303 + (mix >> (acc & 0x1f)));
			mix = term - (term ^ c);
			stringBuilder.append(c);
			// & 7 tests the low three bits, so a cut needs all three to be zero. The current
			// character already belongs to the closing chunk.
			if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 7) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Passes input through HashMixer4.hashInt first and mixes only that hash with seed, so equal
	 * hashes from different inputs give equal results.
	 */
	public int rehashInt(int input) {
		// A new HashMixer4 is built on every call, and only the return value of its hashInt is
		// used.
		int hashed = new HashMixer4().hashInt(input);
		int mixed = this.seed ^ hashed;
		int mix = Integer.reverseBytes(mixed) ^ 0x23c405fb;
		int acc = mix + mixed - (600049147 + hashed);
		for (int round = 0; round < 3; round++) {
			if (((acc | round) ^ acc & 5) <= mixed) {
				acc += Integer.rotateRight(mix, this.seed & 0x1f);
			} else {
				// In round 0 mix * round is 0, so this branch leaves mix unchanged on the first
				// pass.
				mix -= mix * round;
			}
		}
		int rounds = 2;
		do {
			int sum = acc + (this.seed + mix);
			// sum ^ sum is 0, so acc becomes sum ^ reverseBytes(rounds) ^ mixed. With rounds = 2,
			// reverseBytes gives 0x02000000, and with rounds = 1 it gives 0x01000000.
			acc = sum ^ (Integer.reverseBytes(rounds) ^ mixed ^ (sum ^ sum));
		} while (--rounds > 0);
		int term = mixed - (acc - mixed);
		int folded = term - Integer.rotateLeft(term, acc & 0x1f);
		return Integer.rotateLeft(acc, 10) ^ folded ^ mix;
	}

	/**
	 * Distributes up to 32 values into at most 16 buckets keyed 0..15. The TreeMap returns the
	 * keys in ascending order, and only buckets that received a value appear.
	 */
	public Map<Integer, List<Integer>> bucketValues(int[] input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600048853;
		int mix = bitCount ^ 0x23c404d5;
		int count = input == null ? 0 : Math.min(input.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int shift = mix & 0x1f;
			int rotateRight = Integer.rotateRight(state, shift);
			// Both operands are the same rotation, so cancel is 0. As a result term is -sum, acc
			// becomes sum & 0x85, and mix becomes acc * 403.
			int cancel = Integer.rotateRight(state, shift) ^ rotateRight;
			int sum = acc + state;
			int term = (cancel >> (value & 0x1f)) + (cancel - sum);
			acc = sum ^ ((sum | cancel) ^ sum & 0x85);
			mix = cancel + ((acc + cancel) * 403 + term * cancel);
			state = term - (this.seed * term ^ (acc ^ value));
			// & 0x7fffffff clears the sign bit, so % 16 never goes negative; a mixed value of -1
			// becomes 0x7fffffff and lands in bucket 15.
			int bucket = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 16;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			// Each bucket stores value ^ mix, not the raw input, in the order the values arrive.
			list.add(Integer.valueOf(value ^ mix));
		}
		return buckets;
	}

	/**
	 * Returns a new insertion-ordered map whose keys are prefix + key + a hex tag, in the input's
	 * iteration order. Null input returns an empty map, and a null prefix counts as empty.
	 */
	public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600049341;
		int mix = bitCount ^ 0x23c406bd;
		Map<String, String> result = new LinkedHashMap<>();
		if (input == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : input.entrySet()) {
			// String.valueOf turns a null key into "null", and the value is converted the same way
			// below, so null entries are kept as text.
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			int selector = (mix ^ acc) & 3;
			if (selector != 0) {
				if (selector == 1) {
					acc -= state * state ^ Integer.rotateRight(state, this.seed & 0x1f);
				} else if (selector == 2) {
					acc += Integer.rotateRight(mix, state & 0x1f) ^ (Integer.lowestOneBit(mix) ^ state);
				} else {
					mix -= Integer.lowestOneBit(acc) ^ state;
				}
			} else {
				mix -= mix - state;
			}
			int term = state ^ (Integer.lowestOneBit(acc) ^ mix ^ acc - acc);
			int sum = acc + term;
			int folded = term - (mix + hashCode) - ((sum | hashCode) ^ sum & 0xc2 ^ this.seed * sum);
			acc = sum - (mix >>> (hashCode & 0x1f));
			state = folded ^ (hashCode + acc) * 829;
			// toHexString treats the tag as unsigned, giving 1 to 8 lowercase hex digits. If two
			// entries build the same full key, the later put replaces the earlier value.
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state),
					String.valueOf(entry.getValue()));
		}
		return result;
	}

	/**
	 * Encodes the first 64 characters in forward order into characters ' '..'_'. state carries the
	 * chain from one character to the next.
	 */
	public String encodeForward(String input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600049707;
		int mix = bitCount ^ 0x23c4082b;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(index);
			if (this.seed + state < 29) {
				acc -= acc ^ c;
			} else {
				state -= state * acc - (mix + 1) * 583;
			}
			// zero is always 0, so the rotation leaves mix unchanged and acc becomes this.seed on
			// every character.
			int zero = acc - acc;
			mix = Integer.rotateRight(mix, zero & 0x1f);
			state += (Integer.lowestOneBit(this.seed) ^ mix) - ((mix | mix) ^ mix & 0x362);
			acc = zero - (zero - this.seed - c * zero);
			stringBuilder.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x3f) + 32));
		}
		return stringBuilder.toString();
	}

	/**
	 * Finder variant: returns the last of the first 32 indices whose derived value equals target,
	 * or -1.
	 */
	public int locateMatch(int[] input, int target) {
		int mixed = this.seed ^ target;
		int bitCount = Integer.bitCount(mixed);
		int acc = 600049085;
		int mix = bitCount ^ 0x23c405bd;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int term = ((this.seed | mix) ^ mix & 0x1b6) - (mixed + mix) * 311;
			Integer.bitCount(value);
			mix = acc + acc ^ term >>> (term & 0x1f) ^ mix;
			for (int round = 0; round < 2; round++) {
				mix += acc - mix;
			}
			mixed = mix + value - ((acc | mix) ^ acc & 0x2c3);
			// The shift distance comes from the element, value & 0x1f, so an element's low five
			// bits decide how far mixed moves before entering acc.
			acc += mixed << (value & 0x1f);
			if ((Integer.rotateLeft(acc, 21) - mix ^ mixed) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Counts trimmed strings with a five-bit hex suffix, like the other key counters. Null
	 * elements count under the bare suffix, and the map keeps first-seen order.
	 */
	public Map<String, Integer> tallyKeys(String[] input) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600049433;
		int mix = reverse ^ 0x23c40719;
		int count = input == null ? 0 : Math.min(input.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int index = 0; index < count; index++) {
			String text = input[index];
			int hash = text == null ? 0 : text.hashCode();
			int product = state * mix;
			int base = this.seed;
			mix -= product ^ (mix + base) * 865;
			// Parsed as ((mix + base) * 561) & 3, which picks one of four updates per element.
			int selector = (mix + base) * 561 & 3;
			int total = 1;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						if (selector == 3) {
							acc ^= Integer.lowestOneBit(base) ^ acc;
						} else {
							mix -= state >>> (state & 0x1f) ^ state - mix;
						}
					} else {
						mix -= (Integer.reverseBytes(state) ^ mix) - (mix + mix) * 753;
					}
				} else {
					acc -= Integer.rotateRight(state, base & 0x1f) - (state ^ acc);
				}
			} else {
				acc += Integer.rotateLeft(acc, hash & 0x1f);
			}
			state = (this.seed | acc) ^ acc & 0x392;
			acc = state - mix;
			int rounds = 4;
			do {
				// Three passes: rounds starts at 4 and the do-while stops after --rounds reaches
				// 1. Each pass squares mix.
				mix *= mix;
				acc += Integer.lowestOneBit(state) ^ acc;
			} while (--rounds > 0);
			String raw = input[index];
			String key = (raw == null ? "" : raw.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f);
			Integer previous = map.get(key);
			if (previous != null) {
				total = 1 + previous.intValue();
			}
			map.put(key, total);
		}
		return map;
	}

	/**
	 * Maps each of the first 32 ints to one output int. Each output also depends on every earlier
	 * element through state, acc and mix.
	 */
	public int[] transformInts(int[] input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600048864;
		int mix = reverseBytes ^ 0x23c404e0;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] output = new int[count];
		for (int index = 0; index < count; index++) {
			int value = input[index];
			// state ^ state is 0, so term is mix + (mix + value) * 907.
			int term = mix + ((state ^ state) + (mix + value) * 907);
			int spread = acc ^ term + state - (Integer.lowestOneBit(term) ^ acc);
			int folded = state - (Integer.bitCount(term) ^ spread ^ (Integer.bitCount(term) ^ state));
			acc = (spread ^ (spread + term) * 499) + Integer.rotateLeft(folded, term & 0x1f);
			state = folded - value * folded;
			mix = this.seed ^ acc ^ acc << (acc & 0x1f);
			output[index] = Integer.rotateLeft(acc, 28) + mix ^ state;
		}
		return output;
	}

	/**
	 * Another gcd blend: both operands are forced to at least 1 by the + 1 offsets, so Euclid's
	 * loop ends and returns a positive gcd, which is then XOR-ed with mixed state.
	 */
	public long gcdBlend(int first, int second) {
		int[] parts = new int[4];
		int mixed = first ^ second ^ this.seed;
		int bitCount = Integer.bitCount(mixed);
		int acc = 600048878;
		int mix = bitCount ^ 0x23c404ee;
		parts[0] = 600048878 * mix;
		parts[1] = (mixed | first) ^ mixed & 0x37f;
		parts[2] = Integer.rotateLeft(600048878, 14);
		parts[3] = this.seed + 600048878;
		for (int index = 0; index < 4; index++) {
			acc -= Integer.rotateLeft(mixed, parts[index] & 0x1f) + ((parts[index] | mix) ^ mix & 0x7e);
		}
		int base = this.seed;
		int sum = mixed + (acc + ((mixed ^ mix) - ((mix | base) ^ mix & 0x13)));
		int shifted = sum >> (sum & 0x1f);
		int tail = sum + (mix + mix + (mix - base));
		// Math.abs runs on long values, so Integer.MIN_VALUE becomes 2147483648, and the mask adds
		// 0..255 before the + 1.
		long x = Math.abs((long) first) + (shifted & 0xff) + 1L;
		long y = Math.abs((long) second) + (tail & 0xff) + 1L;
		// Euclid's algorithm
		while (y != 0L) {
			long remainder = x % y;
			x = y;
			y = remainder;
		}
		// The int expression is sign-extended to long before the XOR with the gcd.
		return x ^ (Integer.rotateLeft(tail, 2) - mix ^ shifted);
	}

	/**
	 * Forward chunker that returns a List. Joining the chunks gives back the first 64 characters
	 * in their original order.
	 */
	public List<String> splitForward(String input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600048860;
		int mix = bitCount ^ 0x23c404dc;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(index);
			int selector = (mix ^ c) & 3;
			if (selector != 0) {
				if (selector != 1) {
					mix += state ^ state;
				} else {
					acc -= state + c + (acc ^ acc);
				}
			} else {
				Integer.reverseBytes(this.seed);
			}
			mix ^= acc * c;
			int term = this.seed ^ mix;
			state = term ^ (term ^ term ^ (mix + acc) * 365);
			stringBuilder.append(c);
			// A chunk closes when bits 0 and 2 of the mixed value are both zero.
			if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 5) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list;
	}

	/**
	 * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |mix| + 1. The
	 * divisor is at least 1, so there is never a division by zero. NaN and infinities follow IEEE
	 * arithmetic.
	 */
	public double[] scaleDoubles(double[] input) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600049287;
		int mix = reverse ^ 0x23c40687;
		int count = input == null ? 0 : Math.min(input.length, 32);
		double[] output = new double[count];
		for (int index = 0; index < count; index++) {
			// Casting the long bit pattern to int keeps only its low 32 bits, so for many values
			// the sign and exponent do not reach the chain.
			int bits = (int) Double.doubleToLongBits(input[index]);
			int rounds = 3;
			do {
				mix ^= ((state | state) ^ state & 0x3d5) - (acc + bits) * 907;
				acc -= this.seed + state;
			} while (--rounds > 0);
			int product = (mix + acc) * 229;
			int diff = acc - product;
			int term;
			if (acc - diff <= acc) {
				term = acc ^ ((diff | acc) ^ diff & 0x137);
				diff += Integer.bitCount(bits) ^ term ^ diff - this.seed;
			} else {
				term = acc - ((acc | bits) ^ acc & 0x363);
			}
			state = product - (product - term - term * product);
			mix = diff - (state - bits);
			acc = term - (term + term) * 993;
			// Example: input 2.0, a masked value of 9 (factor 10) and mix = -3 give 2.0 * 10 / 4 =
			// 5.0.
			output[index] = input[index] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}
		return output;
	}

	/**
	 * Derives one int from input and seed. No loop depends on input; only the two passes over mix,
	 * driven by spread, add rounds.
	 */
	public int blendInt(int input) {
		int mixed = this.seed ^ input;
		int mix = Integer.bitCount(mixed) ^ 0x23c40624;
		int acc = 600049188 - (600049188 + mixed);
		int base = this.seed;
		int shifted = mixed + (mixed << (base & 0x1f));
		int spread = acc ^ (base ^ mix ^ acc >> (acc & 0x1f));
		for (int round = 0; round < 2; round++) {
			mix += Integer.rotateLeft(mix, this.seed & 0x1f) ^ (spread + spread) * 521;
		}
		int term = shifted - (spread + mix) * 243;
		int tail = mix + ((input + spread) * 359 + (Integer.lowestOneBit(spread) ^ term));
		// Parsed as (seed + spread) ^ tail ^ (term ^ rotateLeft(spread, 9)).
		return this.seed + spread ^ tail ^ (term ^ Integer.rotateLeft(spread, 9));
	}

	/**
	 * Key counter like the others: at most 32 elements, trimmed text plus a hex suffix 0..1f, and
	 * counts in first-seen order.
	 */
	public Map<String, Integer> groupKeys(String[] input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600049426;
		int mix = bitCount ^ 0x23c40712;
		int count = input == null ? 0 : Math.min(input.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int index = 0; index < count; index++) {
			String text = input[index];
			int hash = text == null ? 0 : text.hashCode();
			int[] parts = new int[2];
			int term = (acc << (mix & 0x1f) ^ mix - state)
					- (acc >> (hash & 0x1f) ^ Integer.rotateLeft(acc, this.seed & 0x1f));
			int offset = state - (acc - this.seed);
			int folded = acc - (hash + offset ^ Integer.rotateRight(offset, term & 0x1f));
			parts[0] = term ^ folded;
			parts[1] = Integer.highestOneBit(this.seed) ^ offset;
			for (int round = 0; round < 2; round++) {
				int part = parts[round];
				folded ^= offset - part + Integer.rotateRight(term, part & 0x1f);
			}
			int base = this.seed;
			acc = folded - term * base;
			state = offset - (Integer.rotateLeft(acc, base & 0x1f) + (acc + term) * 415);
			// highestOneBit(0) is 0, so that term changes nothing. The unsigned shift by seed &
			// 0x1f is the real contribution.
			mix = term - (Integer.highestOneBit(0) ^ acc ^ acc >>> (this.seed & 0x1f));
			String raw = input[index];
			String key = (raw == null ? "" : raw.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1f);
			Integer previous = map.get(key);
			int total = 1;
			if (previous != null) {
				total = 1 + previous.intValue();
			}
			map.put(key, total);
		}
		return map;
	}

	/**
	 * Finder: returns the last index among the first 32 whose derived value equals target, or -1.
	 */
	public int searchMatch(int[] input, int target) {
		int mixed = this.seed ^ target;
		int bitCount = Integer.bitCount(mixed);
		int acc = 600049276;
		int mix = bitCount ^ 0x23c4067c;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int term = acc + (mix ^ mix ^ ((this.seed | mixed) ^ mixed & 0x5c));
			for (int round = 0; round < 2; round++) {
				if ((mixed ^ mix) <= mixed) {
					term ^= (this.seed + mix) * 171;
				} else {
					int base = this.seed;
					term += term + base - (base ^ term);
				}
			}
			mix += Integer.rotateLeft(term, this.seed & 0x1f) - Integer.rotateLeft(mix, term & 0x1f);
			// >>> shifts in zeros, so when seed & 0x1f is not zero acc is non-negative after this
			// line.
			acc = (Integer.highestOneBit(mix) ^ mixed) >>> (this.seed & 0x1f);
			if ((Integer.rotateLeft(acc, 30) + mix ^ mixed) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Reverse-order chunker that returns a List. Joining the chunks gives the reversed first 64
	 * characters.
	 */
	public List<String> splitReversedList(String input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600048951;
		int mix = bitCount ^ 0x23c40537;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(count - 1 - index);
			state ^= state << (acc & 0x1f);
			int term = mix + ((state | mix) ^ state & 0x1a);
			mix = term - ((term << (term & 0x1f)) - (term - term));
			int base = this.seed;
			if (state + base != 18) {
				int folded = mix - ((Integer.bitCount(base) ^ acc) - ((this.seed | acc) ^ acc & 0xd9));
				mix = Integer.rotateLeft(folded, folded & 0x1f) - (folded & 0x265 ^ (folded | c));
			} else {
				acc ^= state - c;
			}
			stringBuilder.append(c);
			// A cut happens when the low three bits of the mixed value are zero.
			if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 7) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list;
	}

	/**
	 * Reverse-order chunker driven by shifts of state. Joining the chunks gives the reversed
	 * prefix, and empty input gives an empty list.
	 */
	public List<String> segmentReversed(String input) {
		int state = this.seed;
		int acc = 0x23c40525 ^ Integer.bitCount(state);
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(count - 1 - index);
			Integer.highestOneBit(this.seed);
			for (int round = 0; round < 3; round++) {
			}
			// Left shifts move in zeros, so once the shifts have pushed every set bit out, state
			// stays 0.
			state <<= acc & 0x1f;
			Integer.lowestOneBit(state);
			Integer.reverse(state);
			acc = state - this.seed + Integer.rotateLeft(state, c & 0x1f);
			int combined = state | c;
			stringBuilder.append(c);
			// & 2 tests bit 1 alone, so a chunk closes whenever that bit is clear.
			if (((Integer.rotateLeft((state & 0x190 ^ combined) - (combined ^ state & 0x277), 23) ^ state ^ acc) & 2) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list;
	}

	/**
	 * Finder: returns the last matching index among the first 32 elements, or -1 for null, empty
	 * or no match.
	 */
	public int matchPosition(int[] input, int target) {
		int mixed = this.seed ^ target;
		int reverseBytes = Integer.reverseBytes(mixed);
		int acc = 600048840;
		int mix = reverseBytes ^ 0x23c404c8;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int found = -1;
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int rotateLeft = Integer.rotateLeft(mixed, mixed & 0x1f);
			int base = this.seed;
			int term = rotateLeft + (mix & 0x36 ^ (mix | base));
			if ((acc ^ term) <= mixed) {
				int shifted = acc >> (term & 0x1f);
				mixed = shifted + (shifted >> (value & 0x1f));
			} else {
				acc -= mixed - mixed ^ mixed << (base & 0x1f);
			}
			for (int round = 0; round < 3; round++) {
				if ((Integer.reverse(acc) ^ acc) == 3) {
					term -= (Integer.lowestOneBit(acc) ^ mixed) - Integer.rotateLeft(term, value & 0x1f);
				} else {
					acc -= acc + term ^ (Integer.lowestOneBit(acc) ^ mixed);
				}
			}
			int product = (term + acc) * 687 + ((mixed | acc) ^ mixed & 0x144);
			int folded = product + ((product ^ value) - acc * product);
			mix = folded - (mixed + value + (value + folded) * 267);
			if ((Integer.rotateLeft(acc, 25) + mix ^ mixed) == target) {
				found = index;
			}
		}
		return found;
	}

	/**
	 * Key counter: each trimmed string gets a five-bit hex suffix from the chain, and repeats of
	 * the same full key add to its count.
	 */
	public Map<String, Integer> countTrimmedKeys(String[] input) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600049256;
		int mix = reverse ^ 0x23c40668;
		int count = input == null ? 0 : Math.min(input.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int index = 0; index < count; index++) {
			String text = input[index];
			int hash = text == null ? 0 : text.hashCode();
			int total = 1;
			if (acc >> (acc & 0x1f) >= mix) {
				acc += Integer.rotateRight(acc, state & 0x1f);
			} else {
				state *= state;
			}
			int term = state ^ (hash + state) * 87;
			state = term - (acc ^ Integer.highestOneBit(term) ^ (mix ^ mix));
			acc = state << (state & 0x1f);
			String raw = input[index];
			String key = (raw == null ? "" : raw.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
			Integer previous = map.get(key);
			if (previous != null) {
				total = 1 + previous.intValue();
			}
			map.put(key, total);
		}
		return map;
	}

	/**
	 * Scrambles up to 32 values and sorts the results with a selection sort. Ties keep the first
	 * occurrence found.
	 */
	public int[] sortMixed(int[] input, boolean descending) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600048930;
		int mix = reverse ^ 0x23c40522;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] array = new int[count];
		for (int index = 0; index < count; index++) {
			int value = input[index];
			int term = mix - (Integer.bitCount(value) ^ mix);
			for (int round = 0; round < 2; round++) {
				// acc ^ acc ^ state is state, so each pass copies state into acc before shifting
				// state.
				acc ^= acc ^ state;
				state ^= acc >>> (term & 0x1f);
			}
			int[] parts = {term ^ term, (acc | acc) ^ acc & 0xfa, Integer.reverseBytes(value) ^ acc};
			// Each round overwrites term, so after the loop term is parts[2] * state.
			for (int round = 0; round < 3; round++) {
				term = parts[round] * state;
			}
			state = (state ^ ((value | acc) ^ acc & 0x19f)) - (term >> (acc & 0x1f));
			acc = (acc & 0x1ab ^ (acc | term)) + (state - state);
			mix = term ^ Integer.rotateLeft(acc, acc & 0x1f);
			array[index] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
		}
		// selection sort
		for (int i = 0; i < count; i++) {
			int best = i;
			for (int j = i + 1; j < count; j++) {
				if (descending ? array[j] > array[best] : array[j] < array[best]) {
					best = j;
				}
			}
			int swap = array[i];
			array[i] = array[best];
			array[best] = swap;
		}
		return array;
	}

	/**
	 * Returns running totals: each entry is the wrapping long sum of the packed values for all
	 * elements up to and including it. Null input gives an empty array.
	 */
	public long[] accumulateLongs(int[] input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600049522;
		int mix = reverseBytes ^ 0x23c40772;
		int count = input == null ? 0 : Math.min(input.length, 32);
		long[] output = new long[count];
		long total = 0L;
		for (int index = 0; index < count; index++) {
			int value = input[index];
			acc += ((this.seed | state) ^ state & 0x12f) + (state - acc);
			int term = Integer.rotateRight(acc, acc & 0x1f) - (state ^ Integer.reverse(value));
			int negated = term - (term + term);
			if ((acc ^ value) == mix) {
				state = ((this.seed | acc) ^ acc & 0xf6) - (value + negated) * 943 ^ negated;
				acc = (acc + mix) * 307 ^ Integer.rotateRight(mix, state & 0x1f);
			} else {
				state = mix * negated ^ negated;
			}
			// Example: if the first two packed values are 5 and 7, the outputs are 5 and 12. Sums
			// past the long range wrap silently.
			total += (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			output[index] = total;
		}
		return output;
	}

	/**
	 * Prefixes and tags keys like prefixKeys but with its own chain. Null input gives an empty
	 * map, a null prefix counts as empty, and keys and values go through String.valueOf.
	 */
	public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600049437;
		int mix = bitCount ^ 0x23c4071d;
		Map<String, String> result = new LinkedHashMap<>();
		if (input == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : input.entrySet()) {
			// A null key becomes "null" and hashes as that string, so it gets a tag like any other
			// key.
			String key = String.valueOf(entry.getKey());
			int hashCode = key.hashCode();
			state ^= acc << (acc & 0x1f);
			if ((mix ^ acc) < state) {
				state = acc - this.seed;
			} else {
				acc ^= (acc >>> (state & 0x1f)) - (mix + hashCode) * 587;
			}
			int shift = hashCode & 0x1f;
			Integer.rotateLeft(state, shift);
			Integer.rotateLeft(acc, shift);
			mix = (acc ^ hashCode) - (hashCode + acc) * 661;
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state),
					String.valueOf(entry.getValue()));
		}
		return result;
	}

	/**
	 * Forward chunker that returns an array. Joining the chunks gives the first 64 characters
	 * unchanged.
	 */
	public String[] chunkForward(String input) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600049596;
		int mix = reverse ^ 0x23c407bc;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(index);
			mix += (mix + c) * 587;
			acc = acc - (Integer.lowestOneBit(c) ^ acc) + (state ^ mix);
			for (int round = 0; round < 4; round++) {
				acc -= acc * mix - (Integer.bitCount(mix) ^ state);
				mix ^= mix * mix ^ state * mix;
			}
			int term = state - ((state + mix) * 639 - (state - acc));
			state = term - (term ^ mix);
			stringBuilder.append(c);
			// A chunk closes when the low three bits of the mixed value are zero.
			if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 7) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Weights each of the first 32 doubles by a factor from 1 to 128 over |mix| + 1, so zero
	 * inputs stay zero and the divisor is never below 1.
	 */
	public double[] weightDoubles(double[] input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600049134;
		int mix = reverseBytes ^ 0x23c405ee;
		int count = input == null ? 0 : Math.min(input.length, 32);
		double[] output = new double[count];
		for (int index = 0; index < count; index++) {
			int bits = (int) Double.doubleToLongBits(input[index]);
			for (int round = 0; round < 3; round++) {
				if (mix + mix < state) {
					mix -= Integer.bitCount(acc) ^ mix;
				} else {
					acc -= mix >>> (this.seed & 0x1f);
				}
			}
			int term = (state + acc) * 103 + (mix + mix);
			state -= (Integer.highestOneBit(term) ^ state) - (bits ^ term);
			int spread = term + (term + acc) * 363;
			int sum = acc + state;
			mix = spread - (((spread | acc) ^ spread & 0x273) - sum);
			acc -= (mix + acc) * 623 - sum * 31;
			// The mask & 0x7f gives 0..127, and adding 1.0 makes the factor 1..128 as a double.
			output[index] = input[index] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}
		return output;
	}

	/**
	 * Turns the first 32 bytes into output bytes through a chain keyed by key ^ seed. Each output
	 * byte depends on every earlier byte.
	 */
	public byte[] scrambleBytes(byte[] input, int key) {
		int mixed = key ^ this.seed;
		int bitCount = Integer.bitCount(mixed);
		int acc = 600049326;
		int mix = bitCount ^ 0x23c406ae;
		int count = input == null ? 0 : Math.min(input.length, 32);
		byte[] output = new byte[count];
		for (int index = 0; index < count; index++) {
			byte b = input[index];
			int spread = mixed ^ Integer.rotateLeft(acc, acc & 0x1f);
			int rotateLeft = Integer.rotateLeft(acc, mix & 0x1f);
			int base = this.seed;
			int term = acc - (rotateLeft ^ acc >> (base & 0x1f));
			int product;
			if (((term | term) ^ term & 0x204) >= mix) {
				mix = (Integer.highestOneBit(base) ^ mix) - Integer.rotateRight(mix, this.seed & 0x1f);
				product = term * b ^ Integer.rotateLeft(term, term & 0x1f);
			} else {
				product = mix - b;
			}
			// The byte is sign-extended before masking, so b = -1 gives shift 31.
			int shift = b & 0x1f;
			int sum = product + Integer.rotateLeft(spread, shift);
			mixed = spread ^ ((mix | mix) ^ mix & 0x15e) - (mix >>> shift);
			acc = sum ^ (mixed + this.seed) * 529 + (this.seed + mix);
			output[index] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ mixed);
		}
		return output;
	}

	/**
	 * Scrambles up to 32 values and then sorts them with an insertion sort, which keeps equal
	 * derived values in arrival order.
	 */
	public int[] sortShuffled(int[] input, boolean descending) {
		int reverseBytes = Integer.reverseBytes(this.seed);
		int acc = 600049661;
		int mix = reverseBytes ^ 0x23c407fd;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] array = new int[count];
		for (int index = 0; index < count; index++) {
			int[] parts = new int[4];
			int value = input[index];
			int sum = acc + (acc + value);
			int term = (Integer.reverseBytes(value) ^ mix) - (mix + mix) * 885;
			parts[0] = (value + mix) * 957;
			parts[1] = (sum | sum) ^ sum & 0x286;
			int shift = mix & 0x1f;
			parts[2] = Integer.rotateRight(term, shift);
			parts[3] = Integer.rotateLeft(sum, shift);
			for (int round = 0; round < 4; round++) {
				// Each round rotates term by the low five bits of one part and subtracts the
				// result from sum.
				sum -= Integer.rotateLeft(term, parts[round] & 0x1f);
			}
			acc = sum + term * mix;
			array[index] = Integer.rotateLeft(acc, 21) ^ term ^ mix;
		}
		// insertion sort
		for (int i = 1; i < count; i++) {
			int key = array[i];
			int j;
			for (j = i - 1; j >= 0 && (descending ? array[j] < key : array[j] > key); j--) {
				array[j + 1] = array[j];
			}
			array[j + 1] = key;
		}
		return array;
	}

	/**
	 * Fills six counters from the first 64 positions of the text. Each position adds between 1 and
	 * 4 to one counter, so ten characters add a total of 10 to 40. Null or empty input gives all
	 * zeros.
	 */
	public int[] histogram(String input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600049694;
		int mix = bitCount ^ 0x23c4081e;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		int[] counts = new int[6];
		for (int index = 0; index < count; index++) {
			text.charAt(index);
			mix -= ((state | state) ^ state & 0x2f2) + Integer.rotateRight(acc, mix & 0x1f);
			int product = (state + state) * 309;
			int term = product + state ^ ((state | product) ^ state & 0xbf);
			acc = term ^ (state ^ state) - ((term | state) ^ term & 0x237);
			int sum = mix + state;
			int spread;
			if (sum * 557 == mix) {
				mix ^= Integer.rotateLeft(mix, state & 0x1f);
				spread = state + Integer.rotateLeft(mix, acc & 0x1f);
			} else {
				spread = state ^ (acc >> (mix & 0x1f)) - sum;
			}
			for (int round = 0; round < 2; round++) {
				mix ^= (mix + mix) * 595 - (this.seed + spread);
				spread -= Integer.lowestOneBit(spread) ^ acc ^ spread + round;
			}
			state = spread & 0x2f3 ^ (spread | mix);
			// Clearing the sign bit keeps the index in 0..5; for example, a masked value of 14
			// goes to counter 2. (mix & 3) + 1 sets the increment.
			counts[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
		}
		return counts;
	}

	/**
	 * Digests up to 16 rows of up to 16 columns into one long. Null rows are skipped, and a null
	 * matrix returns the packed initial state.
	 */
	public long digestMatrix(int[][] input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600049167;
		int mix = reverseBytes ^ 0x23c4060f;
		int rows = input == null ? 0 : Math.min(input.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] line = input[row];
			if (line != null) {
				int columns = Math.min(line.length, 16);
				for (int column = 0; column < columns; column++) {
					// Reads each row's capped prefix from right to left: for a row of 20 ints,
					// columns is 16 and the visit order is index 15 down to 0.
					int value = input[row][columns - 1 - column];
					int rounds = 3;
					int base;
					do {
						int term = mix ^ ((state | value) ^ state & 0x169);
						base = this.seed;
						mix = term ^ (term << (base & 0x1f)) - (state & 0x1ac ^ (state | rounds));
					} while (--rounds > 0);
					// Parsed as mix -= ((mix - mix - base) ^ (mix + mix)), which is mix -= (-base)
					// ^ (2 * mix).
					mix -= mix - base ^ mix + mix;
					int sum = acc + (mix ^ mix);
					for (int round = 0; round < 4; round++) {
						mix += (mix | value) ^ mix & 0x192;
						state += Integer.lowestOneBit(state) ^ state;
					}
					acc = sum + (mix + mix);
				}
			}
		}
		// Packs the high half from the mixed state and the low half from acc, masked so that a
		// negative acc does not sign-extend into the high half.
		return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Maps each of the first 32 ints to one output int through a chain that carries from element
	 * to element.
	 */
	public int[] mapInts(int[] input) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 600048877;
		int mix = bitCount ^ 0x23c404ed;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] output = new int[count];
		for (int index = 0; index < count; index++) {
			int value = input[index];
			mix ^= (state + value) * 991;
			int spread = mix ^ acc;
			int shift = acc & 0x1f;
			int term = state + (mix >>> shift ^ spread);
			if (spread <= acc) {
				acc = acc - ((term << shift) + ((value | mix) ^ mix & 0x22e))
						^ (Integer.highestOneBit(term) ^ mix) - (term - mix);
			} else {
				mix ^= this.seed + acc;
			}
			// acc becomes s + s * s, where s = acc * acc, and all of it wraps in 32 bits.
			int square = acc * acc;
			acc = square + square * square;
			int sum = acc + mix;
			state = term - (sum - sum * 387);
			output[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
		}
		return output;
	}

	/**
	 * Reverse-order chunker that returns an array. Joining the chunks gives the reversed first 64
	 * characters.
	 */
	public String[] splitBackward(String input) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 600049553;
		int mix = reverseBytes ^ 0x23c40791;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(count - 1 - index);
			int term = state + ((state + acc) * 827 + (state >>> (mix & 0x1f)));
			for (int round = 0; round < 2; round++) {
				int base = this.seed;
				acc = acc >> (base & 0x1f) ^ mix + base;
			}
			int sum = term + (acc ^ acc);
			state = sum - (((acc | sum) ^ acc & 0x282) - (acc - mix));
			int rounds = 3;
			do {
				if (this.seed * state <= mix) {
					acc -= mix + mix;
				} else {
					acc += mix * rounds ^ mix + rounds;
				}
			} while (--rounds > 0);
			stringBuilder.append(c);
			// & 3 cuts whenever the two low bits are both zero.
			if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 3) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Scrambles up to 32 values and sorts them with a selection sort. With descending false the
	 * smallest derived value comes first.
	 */
	public int[] sortScrambled(int[] input, boolean descending) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600049621;
		int mix = reverse ^ 0x23c407d5;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] array = new int[count];
		for (int index = 0; index < count; index++) {
			int value = input[index];
			if (state - acc > mix) {
				mix -= Integer.reverseBytes(this.seed) ^ state;
			} else {
				state = acc;
			}
			acc += (state | acc) ^ state & 0x6d;
			state -= Integer.rotateLeft(state, state & 0x1f);
			int rounds = 4;
			while (--rounds > 0) {
			}
			int term = (acc | value) ^ acc & 0x11e;
			mix = term + (state - value + (term - value));
			array[index] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
		}
		// selection sort
		for (int i = 0; i < count; i++) {
			int best = i;
			for (int j = i + 1; j < count; j++) {
				if (descending ? array[j] > array[best] : array[j] < array[best]) {
					best = j;
				}
			}
			int swap = array[i];
			array[i] = array[best];
			array[best] = swap;
		}
		return array;
	}

	/**
	 * Reverse-order chunker that cuts when bits 0 and 2 of the mixed value are both clear. Null
	 * input gives an empty array.
	 */
	public String[] partitionReversed(String input) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 600049183;
		int mix = reverse ^ 0x23c4061f;
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		for (int index = 0; index < count; index++) {
			char c = text.charAt(count - 1 - index);
			state = state - this.seed * mix + Integer.rotateRight(acc, mix & 0x1f);
			acc ^= mix - c;
			int term = mix - ((mix + mix) * 951 + (acc >>> (this.seed & 0x1f)));
			for (int round = 0; round < 2; round++) {
				if ((Integer.highestOneBit(term) ^ state) == 1) {
					state = this.seed + term ^ term * c;
				} else {
					acc = state >>> (term & 0x1f);
				}
			}
			int selector = state >> (acc & 0x1f) & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						acc ^= term + acc - (Integer.lowestOneBit(term) ^ term);
					} else {
						state += (acc >>> (c & 0x1f)) + ((this.seed | state) ^ state & 0x18e);
					}
				} else {
					state += term * c - (state - c);
				}
			} else {
				term -= (acc + acc) * 541;
			}
			// term ^ term is 0, so mix takes the value of term.
			mix = term - (term ^ term);
			stringBuilder.append(c);
			if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 5) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Forward chunker. Joining the chunks returns the first 64 characters in order, and empty
	 * input gives an empty array.
	 */
	public String[] partitionForward(String input) {
		int state = this.seed;
		Integer.bitCount(state);
		String text = input == null ? "" : input;
		int count = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder stringBuilder = new StringBuilder();
		int acc = 600049310;
		for (int index = 0; index < count; index++) {
			char c = text.charAt(index);
			int shift = state & 0x1f;
			int term = Integer.rotateLeft(state, shift) ^ state - acc;
			for (int round = 0; round < 3; round++) {
				// state * state wraps in 32 bits, so a large state can square to a small or
				// negative number; 65536 squared wraps to 0, which is below 25.
				if (state * state >= 25) {
					acc = this.seed ^ state;
				} else {
					acc ^= acc + state;
				}
			}
			int folded = term ^ (acc + acc) * 943 - Integer.rotateLeft(acc, shift);
			stringBuilder.append(c);
			// & 6 tests bits 1 and 2, so a chunk closes when both are zero.
			if (((Integer.rotateLeft(acc, 30) ^ state ^ folded - (acc - folded)) & 6) == 0) {
				list.add(stringBuilder.toString());
				stringBuilder = new StringBuilder();
			}
		}
		if (stringBuilder.length() > 0) {
			list.add(stringBuilder.toString());
		}
		return list.toArray(new String[list.size()]);
	}
}
