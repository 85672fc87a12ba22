/*
 * Turns strings, arrays, matrices, maps and scalar pairs into scrambled derived values using
 * wrapping int arithmetic, bit rotations and shifts, all started from the seed field and fixed
 * constants. Each public method stands alone: it builds local variables from seed and often its
 * arguments, walks its input in order, and carries the running values from one element to the
 * next, so each output also depends on the elements processed before it. Strings are capped at 64
 * chars, arrays at 32 elements and matrices at 16 by 16, while maps are walked in full. No method
 * writes a field, so calls need no particular order; null inputs are treated as empty.
 */
package app.hash15;

import app.hash77.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
	public final long baseKey;
	/**
	 * Every method reads this at call time, and it is public and mutable, so changing it between
	 * two calls can change the later call's results.
	 */
	public int seed = 654730;

	public HashMixer2() {
		baseKey = 491103964L;
	}

	/**
	 * Makes one output char per input char, for at most 64 chars, by chaining state, mix and acc
	 * across positions. Because the loop never looks ahead, the output for "ab" is always a prefix
	 * of the output for "abc".
	 */
	public String encodeText(String value) {
		int state = this.seed;
		int mix = Integer.bitCount(state) ^ 491103979;
		int acc = 491103979;
		// Null input becomes "", so the loop is skipped and "" is returned.
		String text = value == null ? "" : value;
		// Chars past the 64th are ignored, so a 100-char input yields exactly 64 output chars.
		int length = Math.min(text.length(), 64);
		StringBuilder builder = new StringBuilder();

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			acc ^= mix - state;
			state ^= acc * ch;

			for (int round = 2; round > 0; --round) {
				// The shift amount is acc's low five bits. The unsigned shift is below 20 only
				// when few high bits survive; for example acc = 0 always takes the first branch.
				if ((acc >>> (acc & 31)) < 20) {
					mix += Integer.highestOneBit(state) ^ acc;
				} else {
					mix = Integer.rotateRight(state, round & 31);
				}
			}

			mix = (ch + mix) * 649 - (mix ^ acc);
			// Masking with 63 and adding 32 keeps every output char in the printable range 32
			// (space) to 95 (underscore); a masked value of 0 gives ' ' and 63 gives '_'.
			builder.append((char) ((((Integer.rotateLeft(acc, 22) - mix) ^ state) & 63) + 32));
		}

		return builder.toString();
	}

	/**
	 * Works like encodeText, with a four-round inner loop and a branch that picks between two
	 * state updates. Output is one char in 32..95 per input char, for up to 64 chars.
	 */
	public String transformText(String value) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491103989;
		int acc = 491103989;
		String text = value == null ? "" : value;
		int length = Math.min(text.length(), 64);
		StringBuilder builder = new StringBuilder();

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);

			for (int round = 4; round > 0; --round) {
				if (state - state > round) {
					mix ^= mix + this.seed + (Integer.highestOneBit(this.seed) ^ acc);
				} else {
					acc ^= mix + round + Integer.rotateLeft(state, state & 31);
				}
			}

			state += Integer.lowestOneBit(acc) ^ mix;
			// Shift binds looser than +, so acc >> (state & 31) is computed first and then added
			// to acc ^ ch.
			acc ^= (acc ^ ch) + (acc >> (state & 31));
			mix += Integer.rotateLeft(state, mix & 31) - (Integer.reverseBytes(ch) ^ state);
			if ((state ^ acc) != 22) {
				// Precedence groups this as acc ^= (ch + mix) ^ (state + state), because + binds
				// tighter than ^.
				acc ^= ch + mix ^ state + state;
				state += this.seed + mix + (state >>> (state & 31));
			} else {
				mix += mix + state;
			}

			// Uses the same 63-mask and +32 mapping as encodeText, so chars stay between 32 and
			// 95.
			builder.append((char) ((((Integer.rotateLeft(acc, 13) ^ state) ^ mix) & 63) + 32));
		}

		return builder.toString();
	}

	/**
	 * Cuts the first 64 chars into consecutive pieces, ending a piece after any char whose derived
	 * value has a zero low bit. Joining the returned pieces gives back that prefix, and no piece
	 * is empty. Null or "" gives an empty array.
	 */
	public String[] splitString(String value) {
		int state = this.seed;
		int mix = Integer.reverseBytes(state) ^ 491104729;
		int acc = 491104729;
		String text = value == null ? "" : value;
		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			int product = acc * mix;
			int temp = product - (mix ^ product);

			for (int round = 0; round < 2; ++round) {
				if (mix - temp <= 23) {
					temp ^= (temp | state) ^ temp & 902;
				} else {
					state += Integer.bitCount(this.seed) ^ state;
				}
			}

			acc = (state + mix) * 123 - Integer.rotateLeft(state, mix & 31);

			for (int round = 3; round > 0; --round) {
				if ((state + state) * 181 != mix) {
					state += Integer.rotateRight(acc, ch & 31);
				} else {
					acc += (state >>> (this.seed & 31)) + Integer.rotateRight(acc, state & 31);
				}
			}

			// The char is appended before the cut test, so every piece holds at least one char; a
			// cut after the last char leaves builder empty for the flush below.
			builder.append(ch);
			// Only bit 0 decides the cut, so about half the positions can end a piece, depending
			// on the mixed state.
			if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 1) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}

		// Adds the unfinished tail as a final piece; skipping this would drop the trailing chars
		// that followed the last cut.
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}

		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Splits the first 64 chars into tokens like splitString, but cuts only where bits 0 and 2 of
	 * the derived value are both clear, and returns the mutable list itself instead of an array.
	 */
	public List<String> tokenize(String value) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491103976;
		int acc = 491103976;
		String text = value == null ? "" : value;
		int length = Math.min(text.length(), 64);
		List<String> tokens = new ArrayList<>();
		StringBuilder builder = new StringBuilder();

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			// With wrapping arithmetic, acc + (state - acc) is exactly state, so this sets acc to
			// the current state.
			acc += state - acc;
			int temp = mix + ((mix ^ acc) - (Integer.bitCount(acc) ^ acc));
			// Precedence gives (seed | state) ^ (state & 873) ^ (state >> (ch & 31)), so the char
			// shifts state by its low five bits.
			state ^= (this.seed | state) ^ state & 873 ^ state >> (ch & 31);

			for (int round = 4; round > 0; --round) {
				temp -= temp - acc ^ (Integer.bitCount(acc) ^ acc);
				state ^= acc ^ temp;
			}

			for (int round = 0; round < 2; ++round) {
				state += state * state - (Integer.highestOneBit(state) ^ acc);
			}

			int zero = temp ^ temp;
			mix = zero + (((acc | ch) ^ acc & 455) - (zero + state));
			builder.append(ch);
			// A value of 8 passes this mask test (8 & 5 = 0) and ends a token; 4 does not (4 & 5 =
			// 4).
			if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 5) == 0) {
				tokens.add(builder.toString());
				builder = new StringBuilder();
			}
		}

		if (builder.length() > 0) {
			tokens.add(builder.toString());
		}

		return tokens;
	}

	/**
	 * Returns a new array with one scrambled byte for each of the first 32 input bytes. The rounds
	 * argument only seeds key, so two calls whose rounds ^ seed match start from the same key.
	 */
	public byte[] mixBytes(byte[] in, int rounds) {
		int key = rounds ^ this.seed;
		int mix = Integer.reverseBytes(key) ^ 491104624;
		int acc = 491104624;
		int length = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[length];

		for (int index = 0; index < length; ++index) {
			byte current = in[index];
			// state is reset to seed for every byte, so only key, mix and acc carry information
			// from earlier bytes.
			int state = this.seed;
			int blend = mix + key * state;
			int temp = key + ((key | current) ^ key & 894);
			key = temp + (acc * blend + (temp << (state & 31)));
			// current can be negative, but & 31 always yields 0..31; for example byte -1 gives
			// shift 31.
			int shift = current & 31;
			acc ^= (blend + acc) * 201 - (blend >>> shift);
			// Branches on the sign that key has after the wrapping arithmetic above.
			if (key < 0) {
				acc = acc + key - (current + blend);
			} else {
				key = Integer.bitCount(state) ^ blend;
			}

			mix = blend - (key << shift);

			// Runs twice, with step 1 and then 0, so the 521 multiplier sees acc + 1 and then acc
			// + 0.
			for (int step = 1; step >= 0; --step) {
				key ^= Integer.highestOneBit(key) ^ mix;
				acc = acc + key + (acc + step) * 521;
			}

			// The cast keeps only the low 8 bits of the mixed int.
			out[index] = (byte) (Integer.rotateLeft(acc, 19) ^ key ^ mix);
		}

		return out;
	}

	/**
	 * Produces one byte for each of the first 32 input bytes, seeded from rounds ^ seed like
	 * mixBytes, but with a different constant and update order.
	 */
	public byte[] scrambleBytes(byte[] in, int rounds) {
		int key = rounds ^ this.seed;
		int mix = Integer.reverseBytes(key) ^ 491104823;
		int acc = 491104823;
		int length = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[length];

		for (int index = 0; index < length; ++index) {
			byte current = in[index];

			for (int round = 0; round < 2; ++round) {
				acc ^= (key ^ acc) + (key + acc) * 465;
			}

			int state = this.seed;
			int blend = mix + (key * state ^ ((key | current) ^ key & 249));
			acc = acc + key + Integer.rotateRight(key, state & 31);
			// Under wrapping arithmetic blend + (key - blend) equals key, so temp is the current
			// key.
			int temp = blend + (key - blend);
			if ((Integer.bitCount(acc) ^ key) < key) {
				int diff = acc - (current ^ temp);
				acc = diff - temp * diff;
			} else {
				key += (Integer.lowestOneBit(current) ^ temp) - ((acc | acc) ^ acc & 988);
			}

			key += Integer.rotateRight(key, key & 31) ^ ((temp | temp) ^ temp & 77);
			int swapped = Integer.reverseBytes(temp) ^ temp;
			mix = Integer.rotateRight(temp, acc & 31) ^ swapped;
			// Precedence is ((rotateLeft(acc, 7) + mix) ^ key), and only the low byte is kept.
			out[index] = (byte) (Integer.rotateLeft(acc, 7) + mix ^ key);
		}

		return out;
	}

	/**
	 * Scales each of the first 32 values by a factor between 1 and 128, divided by |mix| + 1. Both
	 * are positive, so a nonzero finite input keeps its sign, 0.0 stays 0.0, and NaN stays NaN.
	 */
	public double[] scaleDoubles(double[] in) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104137;
		int acc = 491104137;
		int length = in == null ? 0 : Math.min(in.length, 32);
		double[] out = new double[length];

		for (int index = 0; index < length; ++index) {
			// The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 and 2.0 those
			// bits are 0, so values that differ only in the high word feed the same bits into the
			// mix.
			int bits = (int) Double.doubleToLongBits(in[index]);
			int sum = mix + (state + mix);
			int temp = sum - (Integer.reverse(bits) ^ sum);
			int round = 4;
			int seedValue;

			// The body runs four times, with round taking 4, 3, 2 and 1.
			do {
				state += temp * bits;
				seedValue = this.seed;
				// Precedence reads this as acc += (acc * seedValue) ^ (state - round).
				acc += acc * seedValue ^ state - round;
			} while (--round > 0);

			state += bits ^ acc;
			mix = temp ^ (temp + seedValue) * 289 + (acc - seedValue);
			acc *= acc;
			Integer.highestOneBit(mix);
			Integer.reverse(this.seed);

			for (int step = 0; step < 2; ++step) {
				mix -= state ^ mix;
			}

			// The mask makes the numerator factor range from 1.0 to 128.0. The divisor is at least
			// 1.0, and casting mix to double avoids overflow even for Integer.MIN_VALUE.
			out[index] = in[index] * (((Integer.rotateLeft(acc, 18) - mix ^ state) & 127) + 1.0D) / (Math.abs((double) mix) + 1.0D);
		}

		return out;
	}

	/**
	 * Produces one running total per element (up to 32), where out[i] is the XOR of all packed
	 * longs from steps 0 through i.
	 */
	public long[] accumulateLongs(int[] in) {
		int state = this.seed;
		int mix = Integer.bitCount(state) ^ 491104141;
		int acc = 491104141;
		int length = in == null ? 0 : Math.min(in.length, 32);
		long[] out = new long[length];
		long total = 0L;

		for (int index = 0; index < length; ++index) {
			int value = in[index];
			int blend = mix ^ (acc * state ^ this.seed * acc);

			for (int round = 0; round < 4; ++round) {
				acc ^= (acc >> (this.seed & 31)) - (blend - blend);
			}

			int shifted = acc >> (acc & 31);
			state += Integer.rotateRight(shifted, shifted & 31) ^ (state ^ shifted);
			mix = shifted ^ state * shifted;
			// Reads as ((long) x << 32) ^ (acc & 0xFFFFFFFFL). The mask drops the sign extension
			// of acc, so the high word comes from x and the low word holds acc's raw bits.
			total ^= (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 4294967295L;
			out[index] = total;
		}

		return out;
	}

	/**
	 * Maps each of the first 32 ints to a new int, mixing the byte-reversed value into state and
	 * then running four rounds on mix and acc.
	 */
	public int[] transformInts(int[] in) {
		int state = this.seed;
		int mix = Integer.reverseBytes(state) ^ 491104522;
		int acc = 491104522;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[length];

		for (int index = 0; index < length; ++index) {
			int value = in[index];
			int temp = state ^ (state >>> (this.seed & 31)) - Integer.rotateLeft(state, acc & 31);
			// Any int XORed with itself is 0, so blend starts at 0 and the test below reduces to
			// seedValue > 19.
			int blend = temp ^ temp;
			int seedValue = this.seed;
			if (blend + seedValue > 19) {
				// With blend 0, the terms before the + are 0, so blend becomes rotateRight(mix,
				// seedValue & 31).
				blend = (blend ^ blend * seedValue - (blend << (blend & 31))) + Integer.rotateRight(mix, seedValue & 31);
			} else {
				mix += (blend + seedValue) * 657 + Integer.rotateLeft(mix, seedValue & 31);
			}

			// reverseBytes swaps the value's byte order before mixing, so the input's low byte
			// ends up in state's top byte.
			state = blend + (Integer.reverseBytes(value) ^ acc);
			int shifted = state >> (mix & 31);
			mix = shifted - ((this.seed ^ state) - (shifted + state) * 53);

			for (int round = 0; round < 4; ++round) {
				mix ^= (Integer.bitCount(state) ^ mix) - Integer.rotateRight(acc, acc & 31);
				acc += Integer.rotateLeft(acc, this.seed & 31);
			}

			out[index] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
		}

		return out;
	}

	/**
	 * Maps each of the first 32 ints to a new int, combining acc, a left-shifted state and mix,
	 * which takes in the input's bit count.
	 */
	public int[] shiftInts(int[] in) {
		int state = this.seed;
		int mix = Integer.bitCount(state) ^ 491103976;
		int acc = 491103976;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[length];

		for (int index = 0; index < length; ++index) {
			int value = in[index];
			int diff = acc - (mix + state);
			int shift = mix & 31;
			// Precedence groups this as (diff >> shift) ^ ((mix | value) ^ (mix & 650)) before
			// adding state.
			int temp = state + (diff >> shift ^ ((mix | value) ^ mix & 650));
			acc = diff + (temp + diff - diff * diff);
			// Tests the sign after wrapping; a large positive temp can double into a negative
			// product and skip the extra mixing.
			if ((temp + temp) * 241 >= 0) {
				temp += (mix ^ temp) + Integer.rotateRight(temp, shift);
			}

			// With the starting seed 654730, seed & 31 is 10, so the low 10 bits of state are
			// always zero at that seed.
			state = temp << (this.seed & 31);
			mix = Integer.bitCount(value) ^ state;
			out[index] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
		}

		return out;
	}

	/**
	 * Produces one byte per input byte (up to 32), choosing a state update for each from the
	 * parity of the rotated accumulator.
	 */
	public byte[] rotateBytes(byte[] in, int rounds) {
		int key = rounds ^ this.seed;
		Integer.bitCount(key);
		int length = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[length];
		int acc = 491104023;

		for (int index = 0; index < length; ++index) {
			byte current = in[index];
			int rotated = Integer.rotateLeft(acc, acc & 31);
			// A square is 0 or 1 mod 4, even after wrapping, so selector is 0 when rotated is even
			// (2 * 2 = 4 gives 0) and 1 when odd (3 * 3 = 9 gives 1).
			int selector = rotated * rotated & 3;
			if (selector == 0) {
				acc -= Integer.rotateRight(rotated, this.seed & 31);
			} else if (selector == 1) {
				key ^= (this.seed ^ acc) - ((key | key) ^ key & 217);
			} else {
				rotated -= selector != 2 ? Integer.reverse(acc) ^ acc ^ acc - rotated : rotated - this.seed;
			}

			int temp = rotated ^ (acc >>> (acc & 31) ^ (Integer.lowestOneBit(rotated) ^ acc));
			// The input byte decides the rotation distance; a negative byte still yields 0..31
			// through the mask.
			acc -= Integer.rotateRight(temp, current & 31);

			for (int round = 0; round < 2; ++round) {
				acc ^= Integer.lowestOneBit(key) ^ acc ^ acc * key;
			}

			out[index] = (byte) (Integer.rotateLeft(acc, 20) + temp ^ key);
		}

		return out;
	}

	/**
	 * Another text encoder that produces one char in 32..95 per input char, for up to 64 chars,
	 * folding each char into acc and mix.
	 */
	public String transformTextAlt(String value) {
		int state = this.seed;
		Integer.reverse(state);
		String text = value == null ? "" : value;
		int length = Math.min(text.length(), 64);
		StringBuilder builder = new StringBuilder();
		int acc = 491104627;

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			// Precedence is (state | ch) ^ (state & 326), so the char enters only through the OR.
			acc += (state | ch) ^ state & 326;
			int shifted = state >>> (state & 31);
			state ^= state - shifted;

			for (int round = 0; round < 2; ++round) {
				acc = (state + shifted) * 959;
				shifted -= ((state | state) ^ state & 263) - (shifted << (shifted & 31));
			}

			int mix = this.seed * acc + (shifted + ch);
			builder.append((char) (((Integer.rotateLeft(acc, 25) - mix ^ state) & 63) + 32));
		}

		return builder.toString();
	}

	/**
	 * Folds up to 32 longs into one long, with the high word built from acc, state and mix and the
	 * low word from acc. For null or empty input the loop is skipped and the result comes only
	 * from seed and the constants.
	 */
	public long hashLongs(long[] in) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104179;
		int acc = 491104179;
		int length = in == null ? 0 : Math.min(in.length, 32);

		for (int index = 0; index < length; ++index) {
			long current = in[index];
			// XOR-folds the two halves; 0x0000000100000002L gives 1 ^ 2 = 3.
			int folded = (int) (current ^ current >>> 32);
			int sum = acc + mix;
			int temp = acc + acc ^ sum;

			// Subtraction binds tighter than &, so the selector is (mix - folded) & 3, one of
			// 0..3.
			switch (mix - folded & 3) {
				case 0:
					temp -= Integer.rotateRight(acc, folded & 31) ^ ((mix | folded) ^ mix & 960);
					break;
				case 1:
					mix -= acc >>> (this.seed & 31);
					break;
				case 2:
					acc -= sum * 869;
					break;
				case 3:
					acc ^= (mix + temp) * 425 - (mix - this.seed);
					break;
				default:
					mix -= acc - folded ^ (this.seed ^ temp);
			}

			int total = acc + mix;
			state = temp - (((temp | acc) ^ temp & 592) - total * 465);
			int either = acc | mix;
			if ((acc & 779 ^ either) != state) {
				acc = mix & 149 ^ (mix | state) ^ (acc & 254 ^ either) ^ acc;
			} else {
				acc -= Integer.rotateLeft(mix, state & 31) ^ total;
			}

			mix = state >>> (state & 31);
		}

		// Same packing as accumulateLongs: rotated-and-mixed value in the high word, acc's raw
		// bits in the low word.
		return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 4294967295L;
	}

	/**
	 * Returns the last index among the first 32 where the derived value equals target, or -1.
	 * Later matches overwrite earlier ones, and key starts from target, so each target follows its
	 * own path.
	 */
	public int findIndexOf(int[] in, int target) {
		int key = this.seed ^ target;
		int mix = Integer.bitCount(key) ^ 491103996;
		int acc = 491103996;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int result = -1;

		for (int index = 0; index < length; ++index) {
			int value = in[index];
			mix = Integer.rotateLeft(mix, this.seed & 31);
			int round = 2;

			do {
				int delta;
				if (mix + mix < round) {
					delta = (mix + acc) * 807 + (this.seed + key) * 463;
				} else {
					// Arithmetic shift, so a negative acc keeps its sign bits.
					acc >>= this.seed & 31;
					delta = mix - round;
				}
				acc ^= delta;
			} while (--round > 0);

			int blend = key + ((this.seed | key) ^ key & 902 ^ (key ^ mix));

			for (int step = 0; step < 2; ++step) {
				if ((acc + step) * 363 >= 4) {
					mix = blend >> (mix & 31) ^ this.seed + acc;
				} else {
					mix -= (mix | acc) ^ mix & 120;
				}
			}

			key = blend - Integer.rotateRight(mix, acc & 31);
			if ((Integer.rotateLeft(acc, 3) + mix ^ key) == target) {
				result = index;
			}
		}

		return result;
	}

	/**
	 * Same last-match search as findIndexOf, with a different mixing schedule; returns -1 when
	 * nothing matches or the array is null or empty.
	 */
	public int lookupIndex(int[] in, int target) {
		int key = this.seed ^ target;
		int mix = Integer.reverse(key) ^ 491104432;
		int acc = 491104432;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int result = -1;

		for (int index = 0; index < length; ++index) {
			int value = in[index];

			for (int round = 4; round > 0; --round) {
				int temp = acc + (acc - mix);
				acc = temp + ((key << (temp & 31)) + ((this.seed | key) ^ key & 816));
			}

			mix ^= acc + mix ^ mix >> (key & 31);
			acc ^= this.seed + mix;
			key = key + key * mix - (Integer.reverse(mix) ^ acc ^ this.seed + mix);
			if ((Integer.rotateLeft(acc, 12) - mix ^ key) == target) {
				result = index;
			}
		}

		return result;
	}

	/**
	 * Derives one int per input element (up to 32) and then sorts those derived ints, not the
	 * inputs, in ascending order or, with desc, descending order.
	 */
	public int[] sortInts(int[] in, boolean desc) {
		int state = this.seed;
		int mix = Integer.bitCount(state) ^ 491104660;
		int acc = 491104660;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[length];

		for (int index = 0; index < length; ++index) {
			int value = in[index];
			mix ^= Integer.lowestOneBit(acc) ^ mix ^ mix >>> (acc & 31);
			// Picks between two formulas depending on whether state XOR its bit reversal is at
			// most 27, as a signed comparison.
			int temp = (Integer.reverse(state) ^ state) <= 27 ? state - (acc - value + (this.seed + mix)) : state + (this.seed ^ mix);
			int seedValue = this.seed;
			state = temp ^ (mix ^ seedValue) + acc * value ^ ((seedValue | acc) ^ acc & 741) - Integer.rotateRight(mix, mix & 31);
			acc += acc + mix - (this.seed + acc) * 793;

			// Precedence gives (state | value) ^ (state & 383), and the final & 3 selects one of
			// four updates.
			switch (((state | value) ^ state & 383) & 3) {
				case 0:
					mix += (state + acc) * 491 - (mix + state);
					break;
				case 1:
					state -= Integer.reverseBytes(mix) ^ mix;
					break;
				case 2:
					acc ^= (value | acc) ^ acc & 684 ^ (acc + value) * 449;
					break;
				default:
					state -= (state + mix) * 485 - (acc ^ mix);
			}

			out[index] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
		}

		// selection sort, descending when desc is set
		for (int start = 0; start < length; ++start) {
			int best = start;

			for (int other = start + 1; other < length; ++other) {
				// Strict comparison keeps the earliest of equal extremes as best, so ties are not
				// moved.
				if (desc ? out[other] > out[best] : out[other] < out[best]) {
					best = other;
				}
			}

			// Swaps even when best equals start, which leaves the array unchanged.
			int swap = out[start];
			out[start] = out[best];
			out[best] = swap;
		}

		return out;
	}

	/**
	 * Sorts the first 32 values into buckets 0..9, visiting them last to first. The TreeMap
	 * returns only non-empty buckets, in ascending key order, and each list stores value ^ mix,
	 * not the raw value.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104074;
		int acc = 491104074;
		int length = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();

		for (int index = 0; index < length; ++index) {
			// With 40 input values length is 32, so indices 31 down to 0 are visited.
			int value = values[length - 1 - index];
			int temp = state - (acc - acc ^ state + state);
			int blend = acc + (this.seed + acc) * 713;
			state = temp + (mix ^ blend ^ blend * temp);
			acc = blend + (state ^ blend);

			for (int round = 2; round > 0; --round) {
				acc += acc ^ mix ^ (Integer.lowestOneBit(value) ^ mix);
				state *= acc;
			}

			if ((Integer.highestOneBit(this.seed) ^ state) > value) {
				int seedValue = this.seed;
				acc = Integer.bitCount(seedValue) ^ mix ^ mix * seedValue + acc * seedValue;
			} else {
				state += acc + value;
			}

			// The MAX_VALUE mask clears the sign bit before % 10. For example, -1 becomes
			// 2147483647, which lands in bucket 7.
			int bucket = ((Integer.rotateLeft(acc, 18) + mix ^ state) & Integer.MAX_VALUE) % 10;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}

			list.add(value ^ mix);
		}

		return buckets;
	}

	/**
	 * Builds a new map whose keys are prefix + key + a hex suffix and whose values are the string
	 * forms of the originals. Null entries give an empty map, a null prefix counts as "", null
	 * keys or values become "null", and the LinkedHashMap keeps the input's iteration order.
	 */
	public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int mix = Integer.reverseBytes(state) ^ 491104527;
		int acc = 491104527;
		Map<String, String> result = new LinkedHashMap<>();
		if (entries == null) {
			return result;
		}

		if (prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String name = String.valueOf(entry.getKey());
			int hash = name.hashCode();
			int temp = state - ((state ^ state) - (acc >> (this.seed & 31)));
			int shifted = mix << (mix & 31);

			for (int round = 0; round < 3; ++round) {
				if (temp - round >= shifted) {
					temp -= shifted - shifted;
				} else {
					mix -= temp * temp;
				}
			}

			int shift = mix & 31;
			int blend = shifted - (temp ^ mix ^ Integer.rotateLeft(shifted, shift));
			int seedValue = this.seed;
			state = temp - (mix - seedValue + (seedValue + blend));
			acc = blend + (blend >>> (blend & 31));
			int accShift = acc & 31;

			// The rotate keeps all 32 bits and & 3 then selects one of four updates.
			switch (Integer.rotateRight(acc, accShift) & 3) {
				case 0:
					mix += (state << shift) + (this.seed + mix) * 381;
					break;
				case 1:
					state ^= (hash ^ acc) + (mix + mix);
					break;
				case 2:
					state ^= (acc + state) * 713 ^ (state + mix) * 401;
					break;
				case 3:
					state ^= Integer.reverseBytes(acc) ^ mix;
					break;
				default:
					mix = Integer.rotateLeft(mix, accShift) - Integer.rotateRight(mix, hash & 31);
			}

			// toHexString writes the unsigned value without leading zeros, so 255 gives "ff" and
			// -1 gives "ffffffff". Two entries that build the same key keep only the later value.
			result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state),
					String.valueOf(entry.getValue()));
		}

		return result;
	}

	/**
	 * Renames keys like prefixEntries, with a different mixing schedule driven by each key's
	 * hashCode; order, null handling and overwrite on equal keys are the same.
	 */
	public Map<String, String> decorateKeys(Map<String, String> entries, String prefix) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104327;
		int acc = 491104327;
		Map<String, String> result = new LinkedHashMap<>();
		if (entries == null) {
			return result;
		}

		if (prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> entry : entries.entrySet()) {
			String name = String.valueOf(entry.getKey());
			int hash = name.hashCode();
			// Folds the name's hashCode into temp, so the suffix depends on the key text as well
			// as its position.
			int temp = state + (mix - hash + (Integer.bitCount(mix) ^ acc));

			for (int round = 0; round < 2; ++round) {
				if (temp - acc < mix) {
					acc -= hash;
				} else {
					temp -= temp * round;
				}
			}

			state = temp - this.seed * mix;
			acc = (acc + state) * 803 ^ Integer.rotateLeft(mix, hash & 31);
			int blend = (hash + state) * 641;

			for (int round = 4; round > 0; --round) {
				if (Integer.rotateLeft(blend, round & 31) == 21) {
					state -= acc << (acc & 31);
				} else {
					state += Integer.rotateLeft(state, blend & 31) ^ (blend + blend) * 761;
				}
			}

			mix = blend - (Integer.lowestOneBit(state) ^ blend);
			result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ state),
					String.valueOf(entry.getValue()));
		}

		return result;
	}

	/**
	 * Sorts the first 32 values, in input order, into buckets 0..7 of a TreeMap, storing value ^
	 * mix in each list.
	 */
	public Map<Integer, List<Integer>> groupByRange(int[] values) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104343;
		int acc = 491104343;
		int length = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();

		for (int index = 0; index < length; ++index) {
			int value = values[index];
			acc += acc - this.seed ^ mix + mix;
			mix -= Integer.highestOneBit(state) ^ mix;
			// The product wraps, so its sign does not follow the signs of acc and mix.
			if (acc * mix >= value) {
				mix = mix + (mix << (this.seed & 31) ^ state + mix) - (Integer.rotateLeft(state, acc & 31) - (acc + value));
			} else {
				state ^= Integer.highestOneBit(mix) ^ mix;
			}

			state ^= (acc | value) ^ acc & 120;
			int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & Integer.MAX_VALUE) % 8;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}

			list.add(value ^ mix);
		}

		return buckets;
	}

	/**
	 * Mixes x through a fresh IntMixer, then through seed-keyed rounds, and returns one int.
	 */
	public int computeDigest(int x) {
		int mixed = new IntMixer().mixIntFour(x);
		int key = this.seed ^ mixed;
		int mix = Integer.reverseBytes(key) ^ 491104851;
		int acc = 491104851 + key * key;
		int temp = key ^ acc * mix - (acc + mix);

		for (int round = 3; round > 0; --round) {
			acc ^= Integer.reverseBytes(acc) ^ acc ^ acc * mixed;
			temp = ((acc | mix) ^ acc & 203) - (temp ^ temp);
		}

		int state = this.seed;
		int blend = temp & 377 ^ (temp | state) ^ acc;
		int shift = mix & 31;
		int scaled = (state + mix) * 21 + (mix >>> shift);
		int rotated = scaled ^ (Integer.rotateRight(scaled, blend & 31) ^ blend - blend);
		int sum = Integer.rotateRight(rotated, shift) + (rotated - blend);
		int total = sum + ((this.seed ^ blend) + (sum - sum));
		return rotated ^ Integer.rotateLeft(blend, 23) ^ total;
	}

	/**
	 * Folds up to 32 longs into one packed long like hashLongs, but visits them from last to
	 * first.
	 */
	public long foldLongs(long[] in) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104397;
		int acc = 491104397;
		int length = in == null ? 0 : Math.min(in.length, 32);

		for (int index = 0; index < length; ++index) {
			long current = in[length - 1 - index];
			// Same half-folding as hashLongs: high word XOR low word.
			int folded = (int) (current ^ current >>> 32);
			int temp;
			if ((Integer.lowestOneBit(state) ^ mix) < acc) {
				temp = state + (mix - acc ^ Integer.rotateRight(acc, folded & 31));
				acc = acc ^ temp ^ acc;
			} else {
				temp = state - (acc - this.seed + (mix + mix) * 981);
			}

			int product = this.seed * acc;
			int shift = acc & 31;
			int blend = product ^ acc >> shift;
			state = temp + (Integer.rotateRight(temp, shift) - (blend - blend)) - (blend << (folded & 31));

			for (int round = 0; round < 4; ++round) {
				if ((this.seed + state) * 949 == acc) {
					state ^= Integer.reverseBytes(state) ^ state;
				} else {
					blend ^= (blend | state) ^ blend & 210;
				}
			}

			mix = blend ^ (folded + state ^ ((blend | folded) ^ blend & 903));
		}

		// High word carries the mixed state and the low word holds acc's raw 32 bits.
		return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 4294967295L;
	}

	/**
	 * Counts how many of the first 32 strings map to each derived key. The key is the trimmed
	 * string (null becomes "") plus a hex suffix from 0 to 1f, and counts come back in order of
	 * first appearance.
	 */
	public Map<String, Integer> countOccurrences(String[] in) {
		int state = this.seed;
		int mix = Integer.bitCount(state) ^ 491104653;
		int acc = 491104653;
		int length = in == null ? 0 : Math.min(in.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int index = 0; index < length; ++index) {
			String item = in[index];
			int hash = item == null ? 0 : item.hashCode();
			int temp = acc ^ ((this.seed | acc) ^ acc & 688);
			int blend = state + (state * temp ^ (mix + hash) * 715);

			for (int round = 3; round > 0; --round) {
				temp -= (Integer.reverseBytes(blend) ^ mix) - (blend + temp);
				mix = (mix | blend) ^ blend & 821;
			}

			for (int round = 0; round < 2; ++round) {
				temp -= (blend ^ blend) + (Integer.highestOneBit(blend) ^ mix);
			}

			int sum = temp + (Integer.reverseBytes(mix) ^ blend);
			state = blend + (Integer.bitCount(this.seed) ^ sum);
			acc = sum ^ ((hash | mix) ^ mix & 346) - Integer.rotateRight(mix, sum & 31);
			String key = (item == null ? "" : item.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 31);
			Integer previous = counts.get(key);
			int count = 1;
			// A key seen before gets previous + 1; the counts always add up to the number of
			// strings processed.
			if (previous != null) {
				count = 1 + previous;
			}

			counts.put(key, count);
		}

		return counts;
	}

	/**
	 * Sorts the first 32 values, visited last to first, into buckets 0..2. Here the map is a
	 * LinkedHashMap, so buckets appear in the order they were first filled, not in numeric order.
	 */
	public Map<Integer, List<Integer>> groupByModulo(int[] values) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104096;
		int acc = 491104096;
		int length = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

		for (int index = 0; index < length; ++index) {
			int value = values[length - 1 - index];
			int temp = mix + Integer.rotateRight(acc, value & 31);
			acc += this.seed + acc;

			switch ((temp ^ value) & 3) {
				case 0:
					acc += temp + state;
					break;
				case 1:
					acc -= temp - temp;
					break;
				case 2:
					state -= Integer.reverseBytes(temp) ^ acc;
					break;
				default:
					state += acc + acc ^ Integer.rotateLeft(state, state & 31);
			}

			state ^= state + value;
			mix = temp + (Integer.rotateLeft(temp, state & 31) - (temp ^ temp));
			// The sign bit is cleared before % 3, so the bucket is always 0, 1 or 2.
			int bucket = ((Integer.rotateLeft(acc, 3) ^ state ^ mix) & Integer.MAX_VALUE) % 3;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}

			list.add(value ^ mix);
		}

		return buckets;
	}

	/**
	 * Returns count packed longs, with count clamped to 0..64, so a negative count gives an empty
	 * list and 100 gives 64 entries.
	 */
	public List<Long> buildLongList(int count) {
		int key = this.seed ^ count;
		int mix = Integer.reverseBytes(key) ^ 491104577;
		int acc = 491104577;
		List<Long> result = new ArrayList<>();
		// The limit is clamped, but count itself still feeds key unclamped, so counts of 64 and
		// 100 start from different keys.
		int limit = Math.min(64, Math.max(0, count));

		for (int index = 0; index < limit; ++index) {
			int temp = acc - (acc ^ acc);

			for (int round = 0; round < 2; ++round) {
				mix -= key - mix - (key << (this.seed & 31));
			}

			mix -= (Integer.reverse(index) ^ key) + mix * mix;
			acc = temp - (mix - mix + (key + mix)) + mix + (key - this.seed);
			// Same high/low packing as the other long builders.
			result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) - mix ^ key) << 32 ^ acc & 4294967295L));
		}

		return result;
	}

	/**
	 * Renames keys like prefixEntries, with a single mixing pass per entry that feeds on the
	 * previous entry's acc, state and mix.
	 */
	public Map<String, String> tagKeys(Map<String, String> items, String prefix) {
		int state = this.seed;
		int mix = Integer.reverse(state) ^ 491104152;
		int acc = 491104152;
		Map<String, String> result = new LinkedHashMap<>();
		if (items == null) {
			return result;
		}

		if (prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> entry : items.entrySet()) {
			String name = String.valueOf(entry.getKey());
			int hash = name.hashCode();
			int temp = acc + (Integer.rotateRight(acc, acc & 31) - state * mix);
			// Shift and subtraction bind tighter than ^, so the right-hand part is (state >> (hash
			// & 31)) - rotateRight(state, temp & 31).
			int blend = mix + (mix * hash ^ (Integer.bitCount(this.seed) ^ temp))
					^ (state >> (hash & 31)) - Integer.rotateRight(state, temp & 31);
			acc = temp + (Integer.rotateRight(blend, temp & 31) - (state + state));
			mix = blend - (state >> 1);
			result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix),
					String.valueOf(entry.getValue()));
		}

		return result;
	}

	/**
	 * Renames keys like prefixEntries. A four-way switch on mix * state decides which running
	 * value changes before the key's hashCode is mixed in.
	 */
	public Map<String, String> mangleKeys(Map<String, String> items, String prefix) {
		int state = this.seed;
		int mix = Integer.bitCount(state) ^ 491104160;
		int acc = 491104160;
		Map<String, String> result = new LinkedHashMap<>();
		if (items == null) {
			return result;
		}

		if (prefix == null) {
			prefix = "";
		}

		for (Map.Entry<String, String> entry : items.entrySet()) {
			String name = String.valueOf(entry.getKey());
			int hash = name.hashCode();

			// The product wraps, and & 3 keeps its low two bits, so exactly one of the four cases
			// runs.
			switch (mix * state & 3) {
				case 0:
					acc ^= (mix + state) * 749;
					break;
				case 1:
					acc ^= state - acc + (Integer.highestOneBit(mix) ^ acc);
					break;
				case 2:
					state ^= mix ^ acc;
					break;
				case 3:
					Integer.rotateRight(mix, state & 31);
					break;
			}

			acc -= Integer.rotateRight(state, this.seed & 31) ^ (state ^ acc);
			int seedValue = this.seed;
			int temp = (acc << (seedValue & 31)) + (hash ^ acc);
			int blend = state ^ acc + temp;
			mix = temp + ((acc ^ acc) + (blend & 74 ^ (seedValue | blend)));
			state = (mix ^ acc) - (mix >> (acc & 31));

			for (int round = 0; round < 2; ++round) {
				int folded = state ^ (Integer.rotateRight(mix, state & 31) ^ (mix + state) * 33);
				state = folded ^ folded;
			}

			result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ mix),
					String.valueOf(entry.getValue()));
		}

		return result;
	}

	/**
	 * Mixes x with seed into one int without loops over input.
	 */
	public int mixSeed(int x) {
		int key = x ^ this.seed;
		int mix = 491104050 ^ Integer.bitCount(key);
		int temp = key + (key ^ key) - ((mix ^ mix) + Integer.rotateRight(mix, 18));
		int result = this.seed * temp;

		for (int round = 0; round < 2; ++round) {
			result = Integer.rotateRight(mix, mix & 31) + (temp ^ temp);
		}

		// + binds tighter than ^, so this is temp ^ (rotateLeft(result, 20) + mix).
		return temp ^ Integer.rotateLeft(result, 20) + mix;
	}

	/**
	 * Returns three counters. Each of the first 64 chars adds 1 to 4 to one counter, so 10 chars
	 * raise the total by between 10 and 40.
	 */
	public int[] tallyCharacters(String value) {
		int state = this.seed;
		int mix = Integer.bitCount(state) ^ 491104130;
		int acc = 491104130;
		String text = value == null ? "" : value;
		int length = Math.min(text.length(), 64);
		int[] counts = new int[3];

		for (int index = 0; index < length; ++index) {
			char ch = text.charAt(index);
			int seedValue = this.seed;
			int temp = state ^ acc + seedValue + acc * acc;
			int blend = acc - (acc >>> (seedValue & 31) ^ temp * temp);
			state = temp + Integer.rotateRight(mix, blend & 31);
			int currentSeed = this.seed;
			if ((blend + currentSeed) * 603 > 6) {
				Integer.rotateLeft(mix, currentSeed & 31);
				Integer.highestOneBit(state);
				mix = state * state ^ (state ^ state);
			} else {
				blend -= blend >> (ch & 31);
			}

			mix += (Integer.reverse(this.seed) ^ state) + (mix - ch);
			acc = blend - Integer.rotateLeft(state, blend & 31);
			Integer.lowestOneBit(ch);
			Integer.rotateLeft(state, acc & 31);

			for (int round = 0; round < 4; ++round) {
				acc -= Integer.rotateLeft(mix, acc & 31) + acc * mix;
			}

			// The slot index is the sign-cleared mixed value % 3, and the increment is mix's low
			// two bits plus 1.
			counts[((Integer.rotateLeft(acc, 3) - mix ^ state) & Integer.MAX_VALUE) % 3] += (mix & 3) + 1;
		}

		return counts;
	}

	/**
	 * Mixes a, b and seed, then returns the gcd of two offset magnitudes XORed with a mixed int.
	 */
	public long combinePair(int a, int b) {
		int key = a ^ b ^ this.seed;
		int mix = Integer.reverse(key) ^ 491104753;
		int product = mix * 491104753;
		int temp = key - (this.seed * 491104753 + product);
		int acc = 491104753 + (product ^ (Integer.lowestOneBit(a) ^ mix));
		int blend = mix + (Integer.lowestOneBit(a) ^ temp ^ Integer.rotateRight(temp, mix & 31));

		for (int round = 3; round > 0; --round) {
			if (temp - temp == acc) {
				blend ^= blend + acc ^ blend >> (temp & 31);
			} else {
				acc -= blend + temp - (Integer.highestOneBit(blend) ^ temp);
			}
		}

		int first = temp ^ acc + blend;
		int second = acc + acc + (Integer.lowestOneBit(this.seed) ^ blend);
		// Each side is |a| or |b| plus 1 to 256, so it is at least 1 and Euclid never divides by
		// zero; long arithmetic keeps |Integer.MIN_VALUE| = 2147483648 exact.
		long left = Math.abs((long) a) + (long) (first & 255) + 1L;
		long right = Math.abs((long) b) + (long) (second & 255) + 1L;

		// greatest common divisor of both values
		while (right != 0L) {
			// For left 6 and right 9 the pairs go (9,6), (6,3), (3,0), ending with left 3.
			long rest = left % right;
			left = right;
			right = rest;
		}

		// The int on the right is sign-extended to long, so a negative mixed value also flips all
		// the high 32 bits of the gcd.
		return left ^ (first ^ Integer.rotateLeft(second, 7) - blend);
	}

	/**
	 * Like combinePair, a gcd of offset magnitudes XORed with mixed ints, but with a do-while
	 * mixing schedule and the offsets swapped between a and b.
	 */
	public long mixPair(int a, int b) {
		int key = a ^ b ^ this.seed;
		int mix = Integer.reverse(key) ^ 491104778;
		int acc = 491104778;
		int round = 4;

		do {
			if (key - mix < round) {
				acc ^= mix + acc - ((acc | acc) ^ acc & 607);
			} else {
				mix += acc;
			}
		} while (--round > 0);

		// Runs exactly once, with step 0.
		for (int step = 0; step >= 0; --step) {
			if ((acc + key) * 117 >= acc) {
				acc ^= (key + mix) * 129;
			} else {
				mix += (key >> (step & 31)) - (acc + step) * 761;
			}
		}

		int state = this.seed;
		int temp = ((key | mix) ^ key & 347) - (key + state) * 867;
		int first = Integer.rotateLeft(mix, state & 31) + (Integer.reverse(a) ^ temp) ^ acc;
		int second = temp + mix ^ temp;
		int third = (mix ^ Integer.rotateLeft(mix, second & 31)) - ((first << (first & 31)) + (first + second) * 473);
		// The low byte of second offsets a and the low byte of first offsets b, each by 1 to 256,
		// so neither side can be zero.
		long left = Math.abs((long) a) + (long) (second & 255) + 1L;
		long right = Math.abs((long) b) + (long) (first & 255) + 1L;

		// greatest common divisor of both values
		while (right != 0L) {
			long rest = left % right;
			left = right;
			right = rest;
		}

		// As in combinePair, the int term is sign-extended before the XOR with the long gcd.
		return left ^ (Integer.rotateLeft(first, 18) ^ second ^ third);
	}

	/**
	 * A third gcd-based pair mix, with a four-round loop that updates first or second.
	 */
	public long blendPair(int a, int b) {
		int key = a ^ b ^ this.seed;
		int mix = Integer.reverseBytes(key) ^ 491104594;
		int acc = 491104594;
		int temp;
		// reverseBytes is one-to-one, so this branch runs for exactly one value of key.
		if ((Integer.lowestOneBit(491104594) ^ 491104594) == mix) {
			temp = mix - (Integer.bitCount(491104594) ^ 491104594 ^ ((491104594 | a) ^ 338));
			acc = 491104594 - ((temp + 491104594) * 103 ^ ((key | a) ^ key & 446));
		} else {
			temp = mix - (key + key);
		}

		int first = key + (acc + temp) * 995;
		Integer.bitCount(temp);
		int state = this.seed;
		int second = first - state;
		int third = temp - ((state | temp) ^ temp & 40 ^ (second ^ a));

		for (int round = 4; round > 0; --round) {
			if (((second | first) ^ second & 845) <= 16) {
				first = first + third ^ this.seed * second;
			} else {
				second -= first + third + Integer.rotateLeft(first, third & 31);
			}
		}

		// Offsets keep both operands at 1 or more, as in the other pair methods.
		long left = Math.abs((long) a) + (long) (first & 255) + 1L;
		long right = Math.abs((long) b) + (long) (second & 255) + 1L;

		// greatest common divisor of both values
		while (right != 0L) {
			long rest = left % right;
			left = right;
			right = rest;
		}

		return left ^ (first ^ Integer.rotateLeft(second, 12) - third);
	}

	/**
	 * Returns the last index among the first 32 whose derived value equals target, or -1; each
	 * element's value feeds mix directly.
	 */
	public int searchIndex(int[] in, int target) {
		int key = this.seed ^ target;
		int mix = Integer.reverse(key) ^ 491104291;
		int acc = 491104291;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int result = -1;

		for (int index = 0; index < length; ++index) {
			int value = in[index];

			for (int round = 3; round > 0; --round) {
				mix = mix ^ ((key | value) ^ key & 209) ^ (key + key) * 963;
			}

			// The product wraps, so large values still give a well-defined mix.
			mix -= value * acc;
			int temp = acc ^ mix ^ mix + mix;
			acc = temp + ((mix << (temp & 31)) - (temp - mix));
			if ((Integer.rotateLeft(acc, 7) - mix ^ key) == target) {
				result = index;
			}
		}

		return result;
	}

	/**
	 * Last-match search like searchIndex, with key carrying state between elements and no acc
	 * variable.
	 */
	public int findHashIndex(int[] in, int target) {
		int key = this.seed ^ target;
		int mix = Integer.reverse(key) ^ 491104914;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int result = -1;

		for (int index = 0; index < length; ++index) {
			int value = in[index];
			// Rotates key by its own low five bits before combining it with mix.
			int temp = mix - (Integer.rotateRight(key, key & 31) - (491104914 - mix));

			for (int round = 0; round < 4; ++round) {
				int blend = key ^ temp - value;
				key = blend - (2019179332 - ((491104914 | blend) ^ 642));
			}

			key += Integer.rotateRight(key, value & 31);
			mix = temp + 491104914 + (this.seed + key) * 965;
			if ((Integer.rotateLeft(491104914, 11) + mix ^ key) == target) {
				result = index;
			}
		}

		return result;
	}

	/**
	 * Last-match search where acc and temp are re-derived from key and mix for each element.
	 */
	public int locateIndex(int[] in, int target) {
		int key = this.seed ^ target;
		int mix = Integer.bitCount(key) ^ 491104402;
		int acc = 491104402;
		int length = in == null ? 0 : Math.min(in.length, 32);
		int result = -1;

		for (int index = 0; index < length; ++index) {
			int value = in[index];
			// Precedence gives (acc - (mix ^ mix)) ^ (seed ^ key).
			acc = acc - (mix ^ mix) ^ (this.seed ^ key);
			int temp = mix + Integer.rotateLeft(acc, key & 31);

			for (int round = 3; round > 0; --round) {
				temp = temp - acc + Integer.rotateRight(key, acc & 31);
				acc ^= temp ^ acc;
			}

			Integer.rotateLeft(acc, acc & 31);
			mix = key - this.seed;
			if ((Integer.rotateLeft(acc, 24) - mix ^ key) == target) {
				result = index;
			}
		}

		return result;
	}

	/**
	 * Hashes up to 16 rows of up to 16 columns into a packed long, skipping null rows and reading
	 * each row from its last column to its first.
	 */
	public long hashMatrix(int[][] matrix) {
		int state = this.seed;
		int acc = Integer.reverse(state) ^ 491104830;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

		for (int row = 0; row < rows; ++row) {
			int[] line = matrix[row];
			if (line != null) {
				int columns = Math.min(line.length, 16);

				for (int column = 0; column < columns; ++column) {
					// Uses columns, not line.length, so a 20-wide row is read from index 15 down
					// to 0.
					int value = matrix[row][columns - 1 - column];
					int temp = state ^ ((this.seed | state) ^ state & 972 ^ Integer.rotateLeft(acc, 30)) ^ 491104830 - acc;
					int blend = (acc + acc) * 201 - (temp ^ 491104830);
					// True when adding temp raises blend without wrapping; blend =
					// Integer.MAX_VALUE with temp = 1 wraps and gives false.
					if (blend + temp > blend) {
						int seedValue = this.seed;
						blend ^= blend >>> (value & 31) ^ ((491104830 | seedValue) ^ 12);
						state = ((491104830 | seedValue) ^ 574) - (temp ^ blend);
					} else {
						state = (temp & 848 ^ (temp | 491104830)) - Integer.rotateLeft(blend, blend & 31);
					}

					acc = blend + (Integer.highestOneBit(state) ^ state);

					for (int round = 0; round < 3; ++round) {
						acc ^= Integer.lowestOneBit(491104830);
					}
				}
			}
		}

		// The high word comes from acc and state, and the low word is the masked constant.
		return (long) (Integer.rotateLeft(491104830, 8) + acc ^ state) << 32 ^ 491104830 & 4294967295L;
	}
}
