/*
 * Deterministic routines that mix capped arrays, strings, string maps, int matrices and scalars
 * with the seed field. They produce hashes, running-total arrays, buckets, histograms, printable
 * encodings, chunk splits, match indexes and sorted mixes. Each method copies seed and any key
 * argument into local int registers, steps them once per element through rotations, shifts, masks
 * and wrapping multiplications, and packs the final registers into its result. No method writes
 * seed or keeps state between calls, so call order does not matter. Long results put a mixed word
 * in the high 32 bits over an unsigned register in the low 32, except the gcd-based pair hashes.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import support.IntTransform;
import hashing16.Scrambler;
import app.hash140.IntMixer2;
import app.hash121.ChecksumEngine;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class BitMixer {

	public final long baseKey;
	/**
	 * Public and non-final. The mixing methods read it afresh on each call and fold it into their
	 * starting registers, so assigning a new value changes the results of later calls.
	 */
	public int seed;
    public final long salt;
    public final long key;

	/**
	 * Sets seed and the three long fields to fixed constants, so every instance built through this
	 * constructor starts with the same seed.
	 */
	public BitMixer() {
		seed = 710_999;
		this.baseKey = 839_856_337L;
        salt = 939494525L;
        key = 588653129L;
	}

	/**
	 * Returns one byte per input byte, up to 32, or an empty array for null. The registers start
	 * from key XOR seed and carry over between bytes, so output byte i depends on bytes 0 to i,
	 * and changing one input byte can change every later output byte. Each input byte enters only
	 * through its low five bits, used as a shift count, so bytes such as 0x01 and 0x21 act alike
	 * at the same position. mix is fixed once from the bit count of key XOR seed.
	 */
	public byte[] scrambleBytes(byte[] data, int key) {
		int state = key ^ seed;
		int folded = Integer.bitCount(state);
		int acc = 839857111;
		int mix = folded ^ 0x320f33d7;

		int size = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[size];
		for (int index = 0; index < size; ++index) {
			byte value = data[index];

			for (int round = 0; round < 2; ++round) {
				// Shift binds tighter than XOR, so this is state XOR (acc shifted left by the low
				// five bits of state). Java masks int shift counts to five bits anyway, so the
				// explicit 0x1f only makes that visible. Two rounds run per byte.
				int temp = state ^ acc << (state & 0x1f);
				state = temp + (temp - acc ^ (mix ^ acc));
			}

			int step = ((acc | mix) ^ acc & 0x1ab) + (state << (acc & 0x1f));
			state = ((mix | mix) ^ mix & 0x14a ^ ((acc | step) ^ acc & 0x2e7)) + step;
			acc -= (mix << (value & 0x1f)) - Integer.rotateRight(state, mix & 0x1f);
			// The cast keeps the low eight bits. Subtraction binds tighter than XOR, so the value
			// is (rotateLeft(acc, 1) - mix) XOR state.
			out[index] = (byte) (Integer.rotateLeft(acc, 1) - mix ^ state);
		}

		return out;
	}

	/**
	 * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix between
	 * "0" and "1f" taken from the running registers. A null string counts under the bare suffix,
	 * and a null array gives an empty map. Because the registers chain across entries, the same
	 * string at two positions can land under different keys, while two hits on one key raise its
	 * count. LinkedHashMap keeps keys in first-appearance order.
	 */
	public Map<String, Integer> countSuffixedStrings(String[] args) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 839857270;
		int state = reversed ^ 0x320f3476;
		int count = args == null ? 0 : Math.min(args.length, 32);
		Map<String, Integer> result = new LinkedHashMap<>();

		for (int index = 0; index < count; ++index) {
			String entry = args[index];
			int hash = entry == null ? 0 : entry.hashCode();
			Integer.reverse(this.seed);

			for (int round = 0; round < 2; ++round) {
				state ^= state >>> (this.seed & 0x1f) ^ (Integer.bitCount(mix) ^ acc);
			}

			acc += state - acc ^ acc + state;
			mix ^= (state ^ Integer.reverseBytes(this.seed)) + (acc ^ acc);
			state = (acc | hash) ^ acc & 0x1ab;

			// The do-while decrements before testing, so the body runs three times per entry.
			int rounds = 3;
			do {
				if ((Integer.reverse(state) ^ mix) < mix) {
					state += Integer.highestOneBit(hash) ^ state ^ mix * state;
				} else {
					mix -= acc + mix ^ this.seed * state;
				}
			} while (--rounds > 0);

			String raw = args[index];
			// The mask keeps five bits, so toHexString yields one or two lowercase digits: a
			// masked value of 26 turns "abc" into "abc1a", and 5 turns it into "abc5". Trimming
			// affects only the key text; the hash at the top of the loop came from the untrimmed
			// string.
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + state ^ mix) & 0x1f);
			Integer previous = result.get(key);
			int total = 1;
			if (previous != null) {
				total = 1 + previous.intValue();
			}

			result.put(key, total);
		}

		return result;
	}

	/**
	 * Copies every entry into a new LinkedHashMap whose keys are prefix + String.valueOf(key) + a
	 * full-width hex suffix from the running registers. Values are converted by String.valueOf, so
	 * null keys or values become "null". The suffix depends on the key hashes of this and all
	 * earlier entries, so results follow the source map's iteration order. A null map returns an
	 * empty map and a null prefix counts as "". If two new keys coincide, put keeps the later
	 * value.
	 */
	public Map<String, String> prefixKeys(Map<String, String> args, String prefix) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 839856997;
		int state = reversed ^ 0x320f3365;
		Map<String, String> result = new LinkedHashMap<>();
		if (args == null) {
			return result;
		}
		String pref = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> entry : args.entrySet()) {
			String itemKey = String.valueOf(entry.getKey());
			int keyHash = itemKey.hashCode();
			// state + (state + state) * 709 equals state * 1419 modulo 2^32; for example 2 becomes
			// 2 + 4 * 709 = 2838.
			state += (state + state) * 709;
			int step = (state ^ mix) - (acc + this.seed);
			acc = Integer.rotateLeft(mix, step & 0x1f) + (state ^ step) + step;
			mix += (acc << (mix & 0x1f)) - (keyHash ^ state);
			// The comparison is signed. The XOR of state with its bit reversal must be at least 30
			// for the first branch, so any negative XOR takes the else branch.
			if ((Integer.reverse(state) ^ state) >= 30) {
				state = (acc | acc) ^ acc & 0x2e8;
			} else {
				mix -= (Integer.lowestOneBit(acc) ^ state) - this.seed * acc;
			}

			// toHexString prints the int as unsigned, so the suffix has one to eight digits and
			// any negative word gives eight; for example -1 gives "ffffffff".
			result.put(pref + itemKey + Integer.toHexString(Integer.rotateLeft(acc, 28) + state ^ mix), String.valueOf(entry.getValue()));
		}

		return result;
	}

	/**
	 * Returns the last index among the first 32 values whose check word equals target. The check
	 * word comes from registers seeded by seed XOR target and advanced by each value in turn. -1
	 * means no match, a null array or an empty one. Because the registers chain, whether position
	 * k matches depends on values 0 to k, not on values[k] alone, and a later match overwrites an
	 * earlier one.
	 */
	public int findIndexOfMatch(int[] values, int target) {
		int state = this.seed ^ target;
		int swapped = Integer.reverseBytes(state);
		int acc = 839857133;
		int mix = swapped ^ 0x320f33ed;

		int count = values == null ? 0 : Math.min(values.length, 32);
		int match = -1;
		for (int k = 0; k < count; ++k) {
			int value = values[k];

			state += mix - this.seed ^ Integer.rotateRight(mix, acc & 0x1f);

			for (int round = 0; round < 2; ++round) {
				acc = Integer.rotateLeft(mix, acc & 0x1f) ^ state - mix;
			}

			int step = acc - ((acc | mix) ^ acc & 0x35e);
			int carry = mix ^ step - value + (this.seed + state);

			for (int round = 0; round < 3; ++round) {
				state ^= (step >> (this.seed & 0x1f)) - (carry ^ carry);
				carry ^= state + carry + (Integer.reverseBytes(state) ^ step);
			}

			int low = Integer.lowestOneBit(this.seed) ^ carry;
			acc = (step >>> (this.seed & 0x1f)) + low;
			mix = Integer.bitCount(carry) ^ state;
			if ((Integer.rotateLeft(acc, 2) - mix ^ state) == target) {
				match = k;
			}
		}

		return match;
	}

	/**
	 * Folds the first 32 longs into one long. Each long is first reduced to 32 bits by XORing its
	 * high and low halves, the fold Long.hashCode uses, so 0x100000001L and 0L feed the same word.
	 * A signed comparison of the registers picks one of two updates per element. Null or empty
	 * input returns the packing of the starting registers, which depend only on seed.
	 */
	public long hashLongs(long[] values) {
		int mix = this.seed;
		int folded = Integer.bitCount(mix);
		int acc = 839856923;
		int state = folded ^ 0x320f331b;
		int count = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < count; ++i) {
			long val = values[i];
			int half = (int) (val ^ val >>> 32);
			int shift = state & 0x1f;
			int step = acc - Integer.rotateRight(mix, shift);
			int next = mix ^ (this.seed * step ^ step + state);
			int branch;
			// Both sides wrap on overflow, so this signed test is not the same as comparing next
			// against state - half.
			if (next + half <= state) {
				int nextShift = next & 0x1f;
				state ^= (step << nextShift) - (state << nextShift);
				branch = step ^ (step << (half & 0x1f)) - state * state;
			} else {
				branch = step + (Integer.rotateRight(state, shift) + (step ^ half));
			}

			state ^= Integer.lowestOneBit(half) ^ state ^ (state ^ branch);
			mix = next + ((this.seed | state) ^ state & 0x29b);
			acc = branch + (Integer.bitCount(half) ^ state);
		}

		// The cast widens the int before the shift moves it into the high 32 bits. & binds tighter
		// than ^, so acc masked to its unsigned value fills the low 32 bits. With a high word of 1
		// and acc of -1 the result is 0x1FFFFFFFFL.
		return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Returns one long per input int, up to 32, where out[i] is zero minus the packed words of
	 * elements 0 to i. So out[i] - out[i-1] is the negated packed word of element i under
	 * wrapping. parts is rebuilt per element from the registers only. The value enters through its
	 * highest one bit, a shift count, its byte-reversed form and an OR with mix.
	 */
	public long[] deriveLongs(int[] values) {
		int mix = this.seed;
		int folded = Integer.bitCount(mix);
		int acc = 839856710;
		int state = folded ^ 0x320f3246;
		int count = values == null ? 0 : Math.min(values.length, 32);
		long[] result = new long[count];
		long accum = 0L;

		for (int i = 0; i < count; ++i) {
			int val = values[i];
			int[] parts = new int[4];
			parts[0] = mix ^ state;
			int sum = acc + mix;
			parts[1] = sum;
			parts[2] = sum * 243;
			parts[3] = mix * mix;

			for (int j = 0; j < 4; ++j) {
				acc ^= Integer.bitCount(parts[j]) ^ mix ^ state * state;
			}

			// Runs four times with down = 3, 2, 1, 0. down enters the subtracted term directly, so
			// the rounds differ even though mix, val and state stay fixed within this loop.
			for (int down = 3; down >= 0; --down) {
				acc = (acc ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.highestOneBit(val) ^ mix)))
						- (mix + down - ((this.seed | state) ^ state & 0x1ed));
			}

			int step = acc + ((mix << (val & 0x1f)) - ((state | acc) ^ state & 0xae)) ^ this.seed;
			mix = (mix ^ Integer.reverseBytes(val)) + step;
			acc = ((mix | val) ^ mix & 0x30c) + (this.seed ^ mix);
			// Subtraction makes this a running difference rather than a sum. The packed word is
			// built as in the single-long hashes: a mixed high word over acc in the low word.
			accum -= (long) (Integer.rotateLeft(acc, 20) - state ^ mix) << 32 ^ acc & 0xffffffffL;
			result[i] = accum;
		}

		return result;
	}

	/**
	 * Passes the input through a fresh IntTransform, then mixes the transformed value with seed. A
	 * two-bit selector from a masked OR of mix and the transformed value picks one of four
	 * register adjustments before the final fold. The result therefore depends on what
	 * IntTransform.transform returns for this input.
	 */
	public int mixInt(int inputValue) {
		int transformed = new IntTransform().transform(inputValue);
		int state = this.seed ^ transformed;
		int folded = Integer.bitCount(state);
		int acc = 839857254;
		int mix = folded ^ 0x320f3466 ^ state * transformed;
		// The final & 3 applies to the whole XOR, giving a selector from 0 to 3; a masked word of
		// 6, for instance, selects the third branch.
		int selector = ((mix | transformed) ^ mix & 0x26d) & 3;

		if (selector == 0) {
			mix += 839857254 - transformed ^ (mix + state) * 725;
		} else if (selector == 1) {
			mix = mix & 0x300 ^ (mix | state);
		} else if (selector == 2) {
			acc = ((0x320f3466 | state) ^ state & 0x2e6) + (Integer.highestOneBit(this.seed) ^ state);
		} else {
			acc = (state ^ state) - (state - this.seed);
		}

		int step = Integer.rotateRight(state, mix & 0x1f) + (acc ^ state) ^ state;
		return step ^ (mix - step ^ acc + mix) ^ Integer.rotateLeft(acc, 10) - mix;
	}

	/**
	 * Folds the first 32 longs into one long, packed as a mixed high word over acc. Each long is
	 * reduced to 32 bits by XORing its halves. Within each element, two fixed-count loops choose
	 * between register updates by signed comparisons, so the path taken depends on the carried
	 * registers as well as on the current value.
	 */
	public long digestLongs(long[] values) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839856556;
		int state = swapped ^ 0x320f31ac;
		int count = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < count; ++i) {
			long val = values[i];
			int half = (int) (val ^ val >>> 32);
			int step = (Integer.reverse(mix) ^ acc) - (mix + acc);

			// With round 1, step >>> 1 exceeds step exactly when step is negative, because the
			// unsigned shift makes it non-negative. With round 0 the shift does nothing, the test
			// is false, and step is reset to state + seed.
			for (int round = 1; round >= 0; --round) {
				if (step >>> (round & 0x1f) > step) {
					acc -= (step + state) * 535 ^ state * half;
				} else {
					step = state + this.seed;
				}
			}

			for (int round = 0; round < 3; ++round) {
				// state - acc wraps on overflow, so this is not the same as testing acc > 0. For
				// example, acc = 1 with state at Integer.MIN_VALUE wraps to the maximum int and
				// takes the else branch.
				if (state - acc < state) {
					step -= (Integer.reverseBytes(half) ^ state) - step * state;
				} else {
					step ^= (state + acc) * 625 ^ (Integer.reverse(this.seed) ^ acc);
				}
			}

			mix = state - step + (this.seed + state) * 329;
			int next = acc ^ ((mix | mix) ^ mix & 0x128);
			acc = next + (next ^ mix);
		}

		return (long) (Integer.rotateLeft(acc, 22) + state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Counts the first 32 strings under the trimmed string plus a one- or two-digit hex suffix
	 * from 0 to 1f, with its own starting constants and rounds. Each string's hash code steers a
	 * two-round conditional update and a four-way selector before the suffix is read. The
	 * registers carry over, so equal strings at different positions can land under different keys;
	 * a null array gives an empty map.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] args) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839856850;
		int state = swapped ^ 0x320f32d2;
		int count = args == null ? 0 : Math.min(args.length, 32);
		Map<String, Integer> result = new LinkedHashMap<>();

		for (int index = 0; index < count; ++index) {
			String entry = args[index];
			int hash = entry == null ? 0 : entry.hashCode();
			int step = acc + (acc + mix ^ acc * acc);
			int carry = state - (mix + hash + (step + mix) * 89);

			for (int round = 0; round < 2; ++round) {
				int base = this.seed;
				if (step - base != carry) {
					step = ((base | carry) ^ carry & 0x22) - (step ^ mix);
				} else {
					mix -= carry >>> (round & 0x1f) ^ (Integer.highestOneBit(step) ^ mix);
				}
			}

			// Multiplication binds tighter than &, so the product is masked to 0 to 3 and one of
			// the following branches runs.
			int selector = (carry + step) * 407 & 3;
			int total = 1;
			if (selector == 0) {
				carry -= (step >>> (mix & 0x1f)) - Integer.rotateRight(carry, step & 0x1f);
			} else if (selector == 1) {
				mix += (step ^ mix) - (carry + carry) * 165;
			} else if (selector == 2) {
				mix -= carry * step;
			} else if (selector == 3) {
				carry += step + hash;
			} else {
				carry = carry >>> (step & 0x1f) ^ step + mix;
			}

			int mixed = carry ^ hash + mix;
			state = mixed + (this.seed * mixed ^ step - step);
			acc = step - ((Integer.reverseBytes(mix) ^ mix) - ((this.seed | mix) ^ mix & 0x1dc));

			String raw = args[index];
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + state ^ mix) & 0x1f);
			Integer previous = result.get(key);
			// total starts at 1 and grows only when the key is already present. So a first
			// sighting stores 1, and a repeat stores the previous count plus one.
			if (previous != null) {
				total = 1 + previous.intValue();
			}

			result.put(key, total);
		}

		return result;
	}

	/**
	 * Returns one long per input int, up to 32, each the running difference of packed words. The
	 * value multiplies mix, joins state through (state + val) * 73 and its bit count, and is
	 * subtracted from state to form acc. Null input yields an empty array.
	 */
	public long[] deriveLongChain(int[] values) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839856450;
		int state = swapped ^ 0x320f3142;

		int count = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[count];
		long accum = 0L;

		for (int index = 0; index < count; ++index) {
			int val = values[index];
			int step = acc + (mix * val - Integer.rotateLeft(acc, acc & 0x1f)) + (this.seed + state);

			// round runs 2, 1, 0, so mix * round contributes 2 * mix, then mix, then nothing,
			// while the other term repeats each round.
			for (int round = 2; round >= 0; --round) {
				step ^= Integer.highestOneBit(step) ^ state;
				state += mix * round ^ (mix + mix) * 199;
			}

			state = state + ((mix | state) ^ mix & 0x5e ^ (state + val) * 73) + (Integer.bitCount(val) ^ step);
			acc = step ^ state - val;
			accum -= (long) (Integer.rotateLeft(acc, 3) - state ^ mix) << 32 ^ acc & 0xffffffffL;
			out[index] = accum;
		}

		return out;
	}

	/**
	 * Returns the last index among the first 32 positions at which the check word from the carried
	 * registers equals target, or -1. The registers start from seed XOR target, and the comparison
	 * at the end of each pass decides the match.
	 */
	public int findMatchIndex(int[] values, int target) {
		int state = this.seed ^ target;
		int mix = Integer.bitCount(state) ^ 0x320f3367;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int match = -1;

		for (int k = 0; k < count; ++k) {
			int value = values[k];
			int step = state ^ (839856999 << (mix & 0x1f)) + (mix << 7);
			Integer.rotateRight(mix, step & 0x1f);

			for (int round = 0; round < 3; ++round) {
				mix -= step - step ^ (Integer.bitCount(839856999) ^ mix);
			}

			mix = Integer.rotateLeft(839856999, 7) ^ 839856999 << (mix & 0x1f);
			state = mix ^ mix ^ (Integer.lowestOneBit(this.seed) ^ mix);
			if ((Integer.rotateLeft(839856999, 14) ^ state ^ mix) == target) {
				match = k;
			}
		}

		return match;
	}

	/**
	 * Hashes the first 64 characters of text, read from the last of them back to the first; null
	 * counts as empty and the registers start from salt XOR seed. Each character enters only
	 * through its low five bits, used as a shift and rotation count. So 'A' (65) and 'a' (97),
	 * both 1 in those bits, hash alike in the same place. An empty string returns the fold of the
	 * starting registers.
	 */
	public int hashStringReverse(String text, int salt) {
		int state = salt ^ this.seed;
		int reversed = Integer.reverse(state);
		int acc = 839856959;
		int mix = reversed ^ 0x320f333f;
		if (text == null) {
			text = "";
		}

		int length = Math.min(text.length(), 64);
		for (int index = 0; index < length; ++index) {
			// length is already capped at 64, so length - 1 - index walks the first 64 characters
			// backwards; characters beyond position 63 are not read.
			char c = text.charAt(length - 1 - index);
			int step = acc + (mix - mix);
			int base = this.seed;
			int next = mix + (state + step + (state + base));
			state -= (step + base) * 39 - (state ^ state);
			int shift = c & 0x1f;
			mix = Integer.rotateLeft(state, next & 0x1f);
			acc = Integer.rotateLeft(state, shift) + (state << shift);
		}

		return Integer.rotateLeft(acc, 24) + mix ^ state;
	}

	/**
	 * Returns min(64, max(0, amount)) longs, so 100 gives 64 and -5 gives an empty list. amount
	 * also seeds the registers through seed XOR amount. Each entry packs a mixed word over the low
	 * acc.
	 */
	public List<Long> generateLongs(int amount) {
		int state = this.seed ^ amount;
		int swapped = Integer.reverseBytes(state);
		int acc = 839857309;
		int mix = swapped ^ 0x320f349d;
		List<Long> result = new ArrayList<>();
		int count = Math.min(64, Math.max(0, amount));

		for (int index = 0; index < count; ++index) {
			// Subtraction binds tighter than XOR, so acc is XORed with count - 1 - index, a
			// countdown from count - 1 to 0.
			int step = (acc ^ count - 1 - index) + (Integer.lowestOneBit(state) ^ state);

			for (int round = 0; round < 1; ++round) {
				// With one round, round is 0, and the test asks whether the wrapped product state
				// * mix is zero or negative.
				if (state * mix <= round) {
					state ^= this.seed * mix;
				} else {
					step = ((mix | mix) ^ mix & 0x122) - (state << (state & 0x1f));
				}
			}

			mix -= Integer.rotateRight(state, step & 0x1f);
			int shift = mix & 0x1f;
			Integer.rotateLeft(state, shift);
			Integer.rotateRight(step, shift);

			for (int round = 0; round < 3; ++round) {
				mix -= step - step - (step >>> (state & 0x1f));
			}

			acc = mix * mix - Integer.rotateLeft(state, state & 0x1f);
			result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL));
		}

		return result;
	}

	/**
	 * Maps the first 64 characters of args, front to back, to printable output of the same length;
	 * null gives "". Each output character depends on the current input character and on registers
	 * carried from all earlier ones. So equal input characters at different positions can map to
	 * different outputs.
	 */
	public String encodePrintable(String args) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 839856929;
		int state = reversed ^ 0x320f3321;

		String text = args;
		if (args == null) {
			text = "";
		}

		int length = Math.min(text.length(), 64);
		StringBuilder builder = new StringBuilder();

		for (int index = 0; index < length; ++index) {
			char c = text.charAt(index);
			state += (Integer.highestOneBit(this.seed) ^ state) - (acc ^ state);
			// The first branch rewrites acc from the registers and the second rewrites state; the
			// input character is not read until the single-round loop below.
			if ((Integer.highestOneBit(mix) ^ state) >= 8) {
				acc = mix - state;
			} else {
				state = (Integer.reverse(acc) ^ mix) + (mix - acc);
			}

			for (int round = 0; round < 1; ++round) {
				if ((mix ^ acc) > round) {
					acc -= Integer.reverse(c) ^ mix;
				} else {
					state += (acc >> (acc & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ mix);
				}
			}

			int doubled = state + state;
			acc += doubled - this.seed + (Integer.reverseBytes(c) ^ state);
			mix = doubled ^ ((doubled | state) ^ doubled & 0x3ac);
			// Maps each step onto the printable range 32..95.
			builder.append((char) (((Integer.rotateLeft(acc, 6) - state ^ mix) & 0x3f) + 32));
		}

		return builder.toString();
	}

	/**
	 * Hashes the first 64 characters front to back, null as empty, from registers seeded by
	 * seedOverride XOR seed. Each character multiplies into state and sets a shift inside four
	 * conditional rounds, then four more rounds fold state into acc. The result XORs a rotated acc
	 * with state and mix.
	 */
	public int hashStringWithSeed(String args, int seedOverride) {
		int state = seedOverride ^ this.seed;
		int folded = Integer.bitCount(state);
		int acc = 839856356;
		int mix = folded ^ 0x320f30e4;

		String text = args;
		if (args == null) {
			text = "";
		}

		int length = Math.min(text.length(), 64);

		for (int index = 0; index < length; ++index) {
			char actualChar = text.charAt(index);
			int step = acc - Integer.rotateLeft(mix, state & 0x1f);
			state += Integer.rotateRight(mix, mix & 0x1f) + state * actualChar;
			mix -= (mix | step) ^ mix & 0xfc;

			for (int round = 0; round < 4; ++round) {
				if (step - this.seed != state) {
					step ^= (mix << (actualChar & 0x1f)) - (mix >>> (mix & 0x1f));
				} else {
					state ^= step ^ step ^ mix - step;
				}
			}

			int shift = mix & 0x1f;
			acc = step - (mix >>> shift ^ ((step | mix) ^ step & 0x111)) - this.seed * state;
			Integer.rotateLeft(state, shift);

			for (int round = 0; round < 4; ++round) {
				acc += (state | state) ^ state & 0x2bf;
			}
		}

		return Integer.rotateLeft(acc, 13) ^ state ^ mix;
	}

	/**
	 * Mixes one int with seed in four conditional rounds, then combines a doubled state, a
	 * bit-count fold, and left and right words into the result. The input appears only through
	 * value XOR seed, so for a fixed seed equal inputs give equal outputs.
	 */
	public int mixScalar(int value) {
		int state = value ^ this.seed;
		int mix = Integer.reverseBytes(state) ^ 0x320f3326;

		// round counts down from 3 to 0 and is read only in the else branch, as a shift count.
		for (int round = 3; round >= 0; --round) {
			if (((this.seed | mix) ^ mix & 0x296) != 839856934) {
				state += (0x320f3326 ^ mix) + (Integer.bitCount(state) ^ mix);
			} else {
				mix -= (state >>> (state & 0x1f)) + (839856934 >>> (round & 0x1f));
			}
		}

		int doubled = state + state - (mix >> (state & 0x1f));
		int folded = (Integer.bitCount(doubled) ^ state) - mix * doubled;
		int left = state + ((Integer.reverseBytes(folded) ^ state) + state * doubled);
		int right = folded + (Integer.rotateRight(doubled, folded & 0x1f) + (Integer.highestOneBit(doubled) ^ doubled));
		int tail = (Integer.reverse(this.seed) ^ doubled) - (right ^ doubled) ^ right;
		return left ^ Integer.rotateLeft(doubled, 14) ^ tail;
	}

	/**
	 * Hashes the first 64 characters from last to first, null as empty, with registers from salt
	 * XOR seed. Each character contributes only its low five bits as a rotation and shift count,
	 * so '0' (48) and 'P' (80), both 16 in those bits, act alike. A three-round loop then rebuilds
	 * mix or acc depending on whether state minus the round equals acc.
	 */
	public int hashStringMix(String args, int salt) {
		int state = salt ^ this.seed;
		int folded = Integer.bitCount(state);
		int acc = 839856816;
		int mix = folded ^ 0x320f32b0;
		String text = args;
		if (args == null) {
			text = "";
		}

		int length = Math.min(text.length(), 64);

		for (int index = 0; index < length; ++index) {
			char actualChar = text.charAt(length - 1 - index);
			// Multiplication binds before XOR, so step is mix XOR (mix squared).
			int step = mix ^ mix * mix;
			int shift = actualChar & 0x1f;
			state -= Integer.rotateRight(step, shift);
			mix = step - Integer.rotateRight(step, shift);
			acc = this.seed + mix;

			for (int round = 2; round >= 0; --round) {
				if (state - round != acc) {
					mix = (state >> shift) - (state + acc);
				} else {
					acc = Integer.rotateRight(state, state & 0x1f) ^ mix * mix;
				}
			}
		}

		return Integer.rotateLeft(acc, 7) ^ state ^ mix;
	}

	/**
	 * Folds the first 32 longs into one long, packed as a mixed high word over acc. Each long is
	 * reduced to 32 bits by XORing its halves. Three conditional rounds, a multiply by the folded
	 * value and two more rounds update mix before state and acc absorb it.
	 */
	public long digestLongArray(long[] args) {
		int mix = this.seed;
		int folded = Integer.bitCount(mix);
		int acc = 839856950;
		int state = folded ^ 0x320f3336;
		int count = args == null ? 0 : Math.min(args.length, 32);

		for (int index = 0; index < count; ++index) {
			long val = args[index];
			int half = (int) (val ^ val >>> 32);

			for (int round = 2; round >= 0; --round) {
				if (Integer.rotateRight(acc, acc & 0x1f) != mix) {
					mix ^= state * state;
				} else {
					state = mix - state + (state ^ round);
				}
			}

			mix -= Integer.lowestOneBit(this.seed) ^ mix ^ state * half;
			Integer.bitCount(mix);

			for (int round = 0; round < 2; ++round) {
				mix ^= (Integer.lowestOneBit(this.seed) ^ state) - (mix + state) * 183;
			}

			int base = this.seed;
			int step = acc + (mix + base);
			state -= state - step - ((base | step) ^ step & 0x205);
			acc = step + (mix - half ^ state * mix);
		}

		return (long) (Integer.rotateLeft(acc, 30) + state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Combines two ints through x XOR y XOR seed alone. So swapping the arguments, or any pair
	 * with the same XOR, gives the same result: (3, 5) and (1, 7) both reduce to 6. Two
	 * conditional rounds adjust mix or acc, three more adjust step or rotated, and the result
	 * folds those words together.
	 */
	public int combineInts(int x, int y) {
		int state = x ^ y ^ this.seed;
		int reversed = Integer.reverse(state);
		int acc = 839856914;
		int mix = reversed ^ 0x320f3312;
		int rotated = Integer.rotateLeft(state, state & 0x1f);

		for (int round = 0; round < 2; ++round) {
			if (Integer.rotateRight(mix, acc & 0x1f) <= mix) {
				mix = (rotated | acc) ^ rotated & 0x206;
			} else {
				acc -= this.seed * acc;
			}
		}

		int step = acc + (rotated - mix + mix * mix);

		for (int round = 0; round < 3; ++round) {
			if ((Integer.reverse(step) ^ rotated) != rotated) {
				step += ((step | step) ^ step & 0x7b) - Integer.rotateLeft(step, this.seed & 0x1f);
			} else {
				rotated = this.seed * mix;
			}
		}

		int tail = mix + (rotated - this.seed);
		return rotated + (step ^ tail) ^ Integer.rotateLeft(step, 1) ^ tail;
	}

	/**
	 * Counts the first 32 strings under the trimmed string plus a hex suffix from "0" to "1f",
	 * chaining registers across entries. Each string's hash code enters as a shift count and again
	 * in one branch below. So equal strings at different positions can get different suffixes.
	 */
	public Map<String, Integer> countSeededStrings(String[] args) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839856936;
		int state = swapped ^ 0x320f3328;
		int count = args == null ? 0 : Math.min(args.length, 32);
		Map<String, Integer> result = new LinkedHashMap<>();

		for (int index = 0; index < count; ++index) {
			String entry = args[index];
			int hash = entry == null ? 0 : entry.hashCode();
			int step = acc ^ acc + acc;
			int carry = state - (state + mix + (state >>> (hash & 0x1f)));
			acc = step + ((Integer.bitCount(step) ^ carry) - (mix + mix) * 369);
			state = carry - (carry ^ mix);
			int total = 1;
			// Integer.bitCount(1) is 1, so the test holds only when acc equals 5; otherwise mix
			// drops by one.
			if ((Integer.bitCount(1) ^ acc) == 4) {
				acc -= ((acc | mix) ^ acc & 0x2b) + (hash ^ state);
			} else {
				mix--;
			}

			String raw = args[index];
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ mix ^ state) & 0x1f);
			Integer previous = result.get(key);
			if (previous != null) {
				total = 1 + previous.intValue();
			}

			result.put(key, total);
		}

		return result;
	}

	/**
	 * Rekeys every entry as prefix + String.valueOf(key) + a full-width hex suffix, with values
	 * through String.valueOf, keeping source order in a LinkedHashMap. A null map gives an empty
	 * map and a null prefix acts as "". The key hash enters only in the three-round do-while, on
	 * rounds whose signed test sends it there. The suffix also reflects earlier entries through
	 * the carried acc and mix.
	 */
	public Map<String, String> tagKeys(Map<String, String> args, String prefix) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839857130;
		int state = swapped ^ 0x320f33ea;
		Map<String, String> result = new LinkedHashMap<>();
		if (args == null) {
			return result;
		}
		String pref = prefix;
		if (prefix == null) {
			pref = "";
		}

		for (Map.Entry<String, String> entry : args.entrySet()) {
			String itemKey = String.valueOf(entry.getKey());
			int keyHash = itemKey.hashCode();
			int step = mix - (acc * acc - (mix - acc));

			// Three rounds each subtract the same step, so acc drops by 3 * step with wrapping.
			for (int round = 0; round < 3; ++round) {
				acc -= step;
			}

			int rounds = 3;
			do {
				if ((this.seed ^ acc) < acc) {
					step ^= step + keyHash ^ (state ^ state);
				} else {
					acc ^= Integer.highestOneBit(rounds) ^ state;
				}
			} while (--rounds > 0);

			Integer.rotateLeft(state, step & 0x1f);
			mix = acc + acc;
			result.put(pref + itemKey + Integer.toHexString(Integer.rotateLeft(acc, 16) + state ^ mix), String.valueOf(entry.getValue()));
		}

		return result;
	}

	/**
	 * Folds the first 32 longs into one long. Each long becomes 32 bits by XORing its halves. Four
	 * rounds either reset state from that half or multiply acc by state, depending on a signed
	 * test against 31, and three more rounds mix step and state before acc is rebuilt.
	 */
	public long foldLongs(long[] values) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839856618;
		int state = swapped ^ 0x320f31ea;

		int count = values == null ? 0 : Math.min(values.length, 32);

		for (int index = 0; index < count; ++index) {
			long val = values[index];
			int half = (int) (val ^ val >>> 32);

			for (int round = 0; round < 4; ++round) {
				if ((Integer.reverseBytes(acc) ^ mix) < 31) {
					state = mix * half - (state + this.seed) * 489;
				} else {
					acc *= state;
				}
			}

			// This overwrites state with an unsigned shift of mix, so what the four rounds above
			// left in state reaches later steps only through acc.
			state = mix >>> (acc & 0x1f);
			int step = acc + (Integer.lowestOneBit(this.seed) ^ mix) ^ (half ^ state) - (Integer.highestOneBit(this.seed) ^ mix);

			for (int round = 0; round < 3; ++round) {
				state ^= step + mix - (state ^ mix);
				step = (state ^ state) + (Integer.reverseBytes(state) ^ mix);
			}

			acc = step + Integer.rotateLeft(step, this.seed & 0x1f);
		}

		return (long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Returns the gcd of two adjusted magnitudes XORed with a mixed word. Each magnitude is |x| or
	 * |y| plus one plus a byte from the mixing (0 to 255), so both are at least 1 and the loop
	 * ends. Taking abs after widening to long keeps Integer.MIN_VALUE at 2147483648 rather than
	 * negative.
	 */
	public long gcdMix(int x, int y) {
		int state = x ^ y ^ this.seed;
		int mix = 0x320f316d ^ Integer.reverseBytes(state);
		int base = this.seed;
		int step = state - (((state | base) ^ state & 0x3b4) - (mix + x));
		if ((Integer.reverse(base) ^ step) != x) {
			step -= step - step ^ (Integer.reverse(step) ^ step);
		}

		int low = step - this.seed + (Integer.lowestOneBit(step) ^ step);
		int high = step ^ ((this.seed | mix) ^ mix & 0x379) - (Integer.lowestOneBit(x) ^ step);
		long first = Math.abs((long) x) + (high & 0xff) + 1L;
		long second = Math.abs((long) y) + (low & 0xff) + 1L;

		// Euclid's algorithm on the adjusted magnitudes.
		while (true) {
			long previous = first;
			first = second;
			if (first == 0L) {
				// previous holds the last nonzero remainder, the gcd: for 12 and 8 the pairs go
				// (12, 8), (8, 4), (4, 0), and 4 is returned. The int on the right is
				// sign-extended when XORed with the long, so a negative mixed word also flips the
				// upper 32 bits.
				return previous ^ (high ^ Integer.rotateLeft(low, 18) ^ mix);
			}
			second = previous % first;
		}
	}

	/**
	 * Mixes one int with seed without loops. A signed comparison of step minus a seed product
	 * against that product chooses between a multiply-and-rotate branch and a shift-plus-product
	 * branch. The result folds state with a rotated step and a tail built from the chosen branch.
	 */
	public int mixSingle(int value) {
		int state = this.seed ^ value;
		int mix = Integer.reverseBytes(state) ^ 0x320f312f;
		int base = this.seed;
		int step = 839856431 - (mix - base) - (mix * state - (value ^ state));
		int product = mix * base;
		int branch;
		if (step - product >= product) {
			branch = (step + state) * 525 - Integer.rotateLeft(product, state & 0x1f);
		} else {
			branch = (state << (base & 0x1f)) + product;
		}

		int tail = branch - (state - branch ^ (branch + state) * 21);
		return state ^ Integer.rotateLeft(step, 22) + tail;
	}

	/**
	 * Counts the first 32 strings under the trimmed string plus a hex suffix from 0 to 1f. Four
	 * rounds multiply state by mix and subtract bit counts from acc before the hash code enters
	 * mix, three masked rounds rebuild state, and acc becomes mix - acc. These registers persist
	 * across entries, so equal strings at different positions can get different suffixes.
	 */
	public Map<String, Integer> countTaggedStrings(String[] args) {
		int mix = this.seed;
		int folded = Integer.bitCount(mix);
		int acc = 839856715;
		int state = folded ^ 0x320f324b;
		int count = args == null ? 0 : Math.min(args.length, 32);
		Map<String, Integer> result = new LinkedHashMap<>();

		for (int index = 0; index < count; ++index) {
			String entry = args[index];
			int hash = entry == null ? 0 : entry.hashCode();

			for (int round = 0; round < 4; ++round) {
				state = state * mix ^ ((acc | mix) ^ acc & 0x25d);
				acc -= Integer.bitCount(state) ^ mix;
			}

			mix -= state - hash - (state ^ mix);
			Integer.rotateLeft(acc, this.seed & 0x1f);
			Integer.lowestOneBit(acc);

			for (int round = 0; round < 3; ++round) {
				state = (state & 0x361 ^ (state | acc)) + ((acc | mix) ^ acc & 0x2bc);
			}

			state += state - state;
			acc = mix - acc;

			String raw = args[index];
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ mix ^ state) & 0x1f);
			Integer previous = result.get(key);
			int total = 1;
			if (previous != null) {
				total = 1 + previous.intValue();
			}

			result.put(key, total);
		}

		return result;
	}

	/**
	 * Folds an int matrix row-major into one long, reading at most 16 rows and 16 columns per row.
	 * Null rows are skipped and short rows contribute only the cells they have, so a ragged matrix
	 * is valid input. Each cell is added into next, which drives acc for the following cell. The
	 * result packs the high mixed word over the low acc.
	 */
	public long hashMatrix(int[][] rows) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 839857076;
		int state = reversed ^ 0x320f33b4;
		int count = rows == null ? 0 : Math.min(rows.length, 16);

		for (int row = 0; row < count; ++row) {
			int[] line = rows[row];
			if (line != null) {
				int width = Math.min(line.length, 16);
				for (int col = 0; col < width; ++col) {
					int value = rows[row][col];
					int step = acc ^ acc - acc - (mix + mix);
					int next = step + ((value ^ step) + (mix ^ step));
					int folded = (Integer.reverseBytes(mix) ^ mix) - (mix + next) * 597;
					state = folded + (Integer.lowestOneBit(mix) ^ folded);
					acc = next + Integer.rotateRight(mix, mix & 0x1f);
				}
			}
		}

		return (long) (Integer.rotateLeft(acc, 16) + state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Returns min(64, max(0, amount)) longs, with position counting down from count - 1 to 0. Each
	 * pass compares a rotation of acc by that position with step to pick one of two formulas for
	 * next, then XORs acc with twice itself. It packs a mixed word over the low acc.
	 */
	public List<Long> generateLongsReverse(int amount) {
		int state = this.seed ^ amount;
		int swapped = Integer.reverseBytes(state);
		int acc = 839857244;
		int mix = swapped ^ 0x320f345c;
		List<Long> result = new ArrayList<>();
		int count = Math.min(64, Math.max(0, amount));

		for (int index = 0; index < count; ++index) {
			int position = count - 1 - index;
			int step = mix + (mix + position);
			int next;
			if (Integer.rotateRight(acc, position & 0x1f) == step) {
				next = step + (step + state - (Integer.bitCount(acc) ^ step));
				acc -= Integer.reverseBytes(state) ^ next;
			} else {
				next = step ^ step - state + Integer.rotateLeft(step, state & 0x1f);
			}

			acc ^= acc + acc;
			mix = next - (position + state);
			result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL));
		}

		return result;
	}

	/**
	 * Hashes the first 64 characters front to back, null as empty, starting from salt XOR seed.
	 * Each character is added into mix and chooses a shift. (acc - c) & 3 then picks one of three
	 * state updates, where selector values 2 and 3 share the last branch.
	 */
	public int hashChars(String text, int salt) {
		int state = salt ^ this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 839856621;
		int mix = swapped ^ 0x320f31ed;
		if (text == null) {
			text = "";
		}

		int length = Math.min(text.length(), 64);
		for (int index = 0; index < length; ++index) {
			char c = text.charAt(index);
			mix = state + c + this.seed * mix ^ mix;
			int shift = mix & 0x1f;
			int step = acc >> shift;
			// Two arithmetic shifts by the same count are compared with acc. The test holds when
			// shift is 0, when acc is 0, or when acc is negative (shifting moves it toward -1),
			// and fails for positive acc with a nonzero shift.
			if (step >> shift >= acc) {
				step -= Integer.rotateLeft(mix, shift);
				acc -= (this.seed + mix) * 335 - (acc >>> (step & 0x1f));
			} else {
				mix += (acc | c) ^ acc & 0x10e;
			}

			state = step - ((step ^ c) + (step << (this.seed & 0x1f)));
			int selector = acc - c & 3;
			if (selector == 0) {
				state = (mix + acc) * 191 - (mix ^ c);
			} else if (selector == 1) {
				mix -= (acc + c) * 51 ^ mix << (c & 0x1f);
			} else {
				state -= (mix + mix) * 347;
			}

			acc ^= (mix >> (mix & 0x1f)) - c * state;
		}

		return Integer.rotateLeft(acc, 12) + mix ^ state;
	}

	/**
	 * Splits the first 32 values into buckets 0, 1 and 2 held in a TreeMap, so keys come out
	 * ascending and only buckets that received a value appear. Each list keeps input order and
	 * stores value XOR state, with state taken after this element's update. The bucket depends on
	 * the value only through its bit count, mixed into mix in the first round.
	 */
	public Map<Integer, List<Integer>> bucketInts(int[] values) {
		int mix = this.seed;
		int state = Integer.reverseBytes(mix) ^ 0x320f3349;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();

		for (int index = 0; index < count; ++index) {
			int[] parts = new int[2];
			int value = values[index];
			// Subtraction binds before XOR, so this is state XOR (state - seed), shifted right
			// arithmetically by nine bits.
			int shifted = (state ^ state - this.seed) >> 9;
			state = shifted ^ shifted * shifted;
			parts[0] = Integer.bitCount(value) ^ state;
			parts[1] = state ^ mix;

			for (int round = 0; round < 2; ++round) {
				mix = mix & 0x28e ^ (this.seed | mix) ^ ((parts[round] | state) ^ state & 0x343);
			}

			// Masking with 0x7fffffff clears the sign bit before %, so the remainder is 0, 1 or 2;
			// a masked value of 10 lands in bucket 1.
			int bucket = ((Integer.rotateLeft(839856969, 4) + state ^ mix) & 0x7fffffff) % 3;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}

			list.add(Integer.valueOf(value ^ state));
		}

		return buckets;
	}

	/**
	 * Produces one int per input value, up to 32, with acc and mix carried across elements. Each
	 * value feeds step and is subtracted from acc in three rounds that also merge step into mix.
	 * Two rounds then scale step by 469, and the output folds mix, a rotated acc and step.
	 */
	public int[] transformInts(int[] values) {
		int mix = this.seed;
		Integer.reverseBytes(mix);
		int count = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		int acc = 839856754;

		for (int index = 0; index < count; ++index) {
			int value = values[index];
			int step = (acc | value) ^ acc & 0x1c0 ^ (acc + mix) * 9;

			for (int round = 0; round < 3; ++round) {
				acc = acc - value + (Integer.reverseBytes(acc) ^ step);
				mix = mix & 0xa5 ^ (mix | step);
			}

			acc -= (this.seed + mix) * 103;

			for (int round = 0; round < 2; ++round) {
				step -= (acc + step) * 469;
			}

			mix = mix + (acc << (acc & 0x1f)) ^ step >>> (this.seed & 0x1f);
			out[index] = mix ^ Integer.rotateLeft(acc, 21) - (mix - step);
		}

		return out;
	}

	/**
	 * Groups the first 32 values, visited from last to first, into buckets 0 to 14 held in a
	 * LinkedHashMap. Buckets appear in the order first used during that backward walk, and each
	 * list holds its values in reverse input order. A two-bit selector from a rotation of mix
	 * picks one of four state or mix updates, and each stored entry is value XOR state.
	 */
	public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839856498;
		int state = swapped ^ 0x320f3172;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

		for (int index = 0; index < count; ++index) {
			// count - 1 - index starts at the last kept value, so with 40 inputs only indexes 31
			// down to 0 are read.
			int value = values[count - 1 - index];
			int selector = Integer.rotateLeft(mix, mix & 0x1f) & 3;
			if (selector == 0) {
				state += mix ^ acc;
			} else if (selector == 1) {
				state += state * value;
			} else if (selector == 2) {
				state ^= ((acc | acc) ^ acc & 0x14a) - (mix ^ state);
			} else if (selector == 3) {
				mix -= state;
			} else {
				acc ^= mix - mix;
			}

			int step = state + (mix - mix - ((acc | mix) ^ acc & 0x136));
			acc ^= (step + mix) * 109 + step * step;
			state = mix >> (step & 0x1f) ^ ((step | acc) ^ step & 0xcc);
			// Clearing the sign bit before % keeps the key in 0 to 14; for example, a masked 47
			// gives 2.
			int bucket = ((Integer.rotateLeft(acc, 14) ^ mix ^ state) & 0x7fffffff) % 15;
			List<Integer> list = groups.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				groups.put(bucket, list);
			}

			list.add(Integer.valueOf(value ^ state));
		}

		return groups;
	}

	/**
	 * Mixes one int with seed through three multiply-and-XOR rounds, a spread word, and three
	 * conditional rounds. Those rounds compare mix with its lowest one bit removed against 23. The
	 * result rotates a masked mix of spread and tail left by 31, which is a right rotation by one,
	 * before XORing tail and mix.
	 */
	public int scrambleInt(int value) {
		int state = this.seed ^ value;
		int mix = Integer.bitCount(state) ^ 0x320f3256;
		int start = 0x320f3256 ^ (state ^ value) + (state + value);
		int step = start - (mix + start);

		int rounds = 3;
		do {
			// Each round multiplies by 945 with wrapping, so state drops by (state + mix) * 945
			// modulo 2^32.
			state -= (state + mix) * 945;
			step ^= (mix | state) ^ mix & 0x29b;
		} while (--rounds > 0);

		int spread = step ^ mix * value + (step >> (mix & 0x1f));

		for (int round = 0; round < 3; ++round) {
			if ((Integer.lowestOneBit(mix) ^ mix) != 23) {
				state ^= state - value - (Integer.lowestOneBit(mix) ^ spread);
			} else {
				int shift = mix & 0x1f;
				mix ^= mix << shift ^ Integer.rotateLeft(spread, shift);
			}
		}

		int tail = state + (value + spread);
		return Integer.rotateLeft((spread | tail) ^ spread & 0x10c ^ spread, 31) ^ tail ^ mix;
	}

	/**
	 * Reads the first 64 characters of text from last to first, null as empty, appending each to
	 * the current chunk. A chunk closes whenever the low two bits of a mixed word are zero.
	 * Joining the parts gives those characters in reverse order, so "abc" yields pieces of "cba".
	 * No part is empty, and an empty string gives an empty list.
	 */
	public List<String> splitReversed(String text) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 839856552;
		int state = reversed ^ 0x320f31a8;
		if (text == null) {
			text = "";
		}

		int length = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();

		for (int index = 0; index < length; ++index) {
			char c = text.charAt(length - 1 - index);
			int step = state + (this.seed + state ^ (acc + state) * 799);
			acc ^= acc * mix;
			int next = step ^ ((step | mix) ^ step & 0x2c1);

			for (int round = 0; round < 3; ++round) {
				acc += mix - c;
				next -= mix - round;
			}

			int folded = next ^ acc ^ (Integer.reverseBytes(acc) ^ mix);
			state = folded + (folded * folded - (folded - folded));
			builder.append(c);
			if (((Integer.rotateLeft(acc, 23) + state ^ mix) & 3) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}

		// Flushes a trailing partial chunk; the check keeps an empty builder from adding "" when
		// the last character already closed a chunk.
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}

		return parts;
	}

	/**
	 * Folds an int matrix row-major into one long over at most 16 by 16 cells, skipping null rows.
	 * Each cell enters mix via state - value, state absorbs its byte reversal and the square of
	 * mix, and acc becomes mix * state. The result packs the high mixed word over the low acc.
	 */
	public long digestMatrix(int[][] rows) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 839856851;
		int state = reversed ^ 0x320f32d3;
		int count = rows == null ? 0 : Math.min(rows.length, 16);

		for (int row = 0; row < count; ++row) {
			int[] line = rows[row];
			if (line != null) {
				int width = Math.min(line.length, 16);
				for (int col = 0; col < width; ++col) {
					int value = rows[row][col];
					mix += state - value;
					state ^= (Integer.reverseBytes(state) ^ mix) + mix * mix;
					Integer.highestOneBit(mix);
					Integer.reverse(value);

					for (int round = 0; round < 4; ++round) {
						int base = this.seed;
						mix ^= base ^ acc ^ (state ^ base);
					}

					acc = mix * state;
				}
			}
		}

		return (long) (Integer.rotateLeft(acc, 28) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Scales the first 32 doubles: out[i] is values[i] times a factor of 1 to 128 from the
	 * registers, divided by |state| + 1. So signs carry over, zeros stay zero, and NaN or
	 * infinities pass through. The registers read only the low 32 bits of each bit pattern, so 1.0
	 * and 2.0, both zero there, feed them alike. Converting state to double before abs keeps
	 * Integer.MIN_VALUE positive.
	 */
	public double[] scaleDoubles(double[] values) {
		int mix = this.seed;
		int folded = Integer.bitCount(mix);
		int acc = 839856671;
		int state = folded ^ 0x320f321f;
		int count = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[count];

		for (int index = 0; index < count; ++index) {
			// The cast keeps the low 32 bits of the IEEE bit pattern, which hold the low fraction
			// bits.
			int bits = (int) Double.doubleToLongBits(values[index]);
			int step = acc ^ (acc - this.seed ^ (Integer.highestOneBit(bits) ^ mix));
			int next = state + (step ^ bits) ^ (step & 0x209 ^ step);
			state = next - (next * step - (bits + mix) * 299);
			int reduced = mix - ((Integer.bitCount(state) ^ step) + (step ^ step));
			acc = step - ((reduced >> (reduced & 0x1f)) - (state + state));
			mix = reduced & 0x16a ^ (this.seed | reduced);
			// The mask leaves 0 to 127; adding 1.0 gives a factor of 1 to 128, and the denominator
			// is at least 1, so no division by zero occurs.
			out[index] = values[index] * (((Integer.rotateLeft(acc, 31) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
		}

		return out;
	}

    /**
     * Overload of digestLongs that generates min(64, max(0, n)) longs instead of digesting an
     * array; n also seeds the registers through seed XOR n. The local key is an int register that
     * shadows the long field of the same name. Each step either folds high into key and derives
     * mixed, or takes the else formula when a rotation of high equals key. Each entry packs a
     * mixed word over low.
     */
    public List<Long> digestLongs(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverseBytes(key);
        int low = 939494796;
        int high = reversed ^ 0x37ff8d8c;
        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int step = 0; step < cap; step++) {
            for (int round = 0; round < 4; round++) {
                low = Integer.rotateRight(key, key & 0x1f) - (key - seed);
            }
            int mixed;
            if (Integer.rotateRight(high, high & 0x1f) != key) {
                high ^= high * key + Integer.rotateLeft(key, seed & 0x1f);
                mixed = key ^ high + step + (Integer.lowestOneBit(low) ^ key);
            } else {
                mixed = key - (high + key);
            }
            int folded = mixed + (Integer.reverseBytes(low) ^ mixed);
            low = low - low - (high >> (low & 0x1f));
            key = folded ^ (folded + high) * 229;
            out.add(Long.valueOf((long) (Integer.rotateLeft(low, 4) ^ key ^ high) << 32 ^ low & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the gcd of |x| + 1 + (left & 0xff) and |y| + 1 + (right & 0xff), XORed with a word
     * from left, right and tail. Both operands are at least 1, so Euclid's loop stops at the last
     * nonzero remainder. The branch test key - 939495035 >= key holds only when the subtraction
     * wraps, that is, for keys below Integer.MIN_VALUE + 939495035.
     */
    public long mixPair(int x, int y) {
        int key = x ^ y ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x37ff8e7b;
        int base;
        if (key - 939495035 >= key) {
            base = 939495035 + (key * seed - (seed + key) * 883);
        } else {
            base = 0x37ff8e7b ^ seed + state;
        }
        int left = key ^ (base + key) * 979 - (state ^ key);
        int rotated = Integer.rotateRight(state, base & 0x1f);
        int right = rotated + ((seed ^ state) + (rotated - x));
        int tail = state - (right + left) * 937;
        long p = Math.abs((long) x) + (left & 0xff) + 1L;
        long q = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (left ^ Integer.rotateLeft(right, 4) - tail);
            }
            q = prev % p;
        }
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters 32 to 95.
     * Output position i corresponds to input character length-1-i, so the result reads in reverse.
     * state carries from character to character, taking the character's low five bits as a
     * rotation count and its highest one bit. Each output also XORs in (c + offset) XOR offset.
     */
    public String scrambleString(String s) {
        int state = 0x37ff8d76 ^ Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int spin = 4;
            while (true) {
                int next = spin - 1;
                if (spin <= 0) {
                    break;
                }
                spin = next;
            }
            int shifted = state >> (seed & 0x1f);
            int next = state + (Integer.rotateRight(seed, c & 0x1f) - (Integer.highestOneBit(c) ^ shifted));
            int rev = Integer.reverse(next) ^ shifted;
            int crossed = seed ^ next;
            int offset = shifted + (rev ^ crossed);
            state = next + ((seed + next) * 483 ^ crossed);
            b.append((char) (((Integer.rotateLeft(c + offset ^ offset, 3) ^ seed ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Splits the first 64 characters front to back into chunks, null as empty, closing a chunk
     * whenever the low bit of a mixed word is zero. Joining the parts gives back those characters
     * in order, and no part is empty. Each character rotates acc by its low five bits and adds its
     * bit count into mix before four rounds choose between rebuilding mix and adjusting acc.
     */
    public List<String> splitChunks(String s) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 939494880;
        int state = bits ^ 0x37ff8de0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int mix = mixed + (Integer.rotateRight(acc, ch & 0x1f) + (mixed - acc)) + (Integer.bitCount(ch) ^ acc);
            int rounds = 4;
            do {
                if (state - acc != acc) {
                    mix = (Integer.highestOneBit(acc) ^ state) + (acc + acc);
                } else {
                    acc -= mix - seed ^ (Integer.reverseBytes(state) ^ mix);
                }
            } while (--rounds > 0);
            mixed = mix - (mix + mix - state * state);
            b.append(ch);
            if (((Integer.rotateLeft(acc, 4) - state ^ mixed) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Returns one long per input int, up to 32, each the running sum of packed words, so out[i] -
     * out[i-1] is element i's packed word under wrapping. Per element, four rounds subtract seed
     * and mix from mixed while scaling mix by 705. Three parts built from the value and registers
     * are then folded into mixed.
     */
    public long[] cumulativeHashes(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494992;
        int state = reversed ^ 0x37ff8e50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int mix = (acc | state) ^ state & 0x7d ^ Integer.rotateRight(state, seed & 0x1f);
            int rounds = 4;
            do {
                mixed -= seed + mix;
                mix = (mix + state) * 705;
            } while (--rounds > 0);
            int[] parts = new int[3];
            state = ((mixed | mixed) ^ mixed & 0x27a) - (mix ^ Integer.highestOneBit(x));
            acc = (seed | mixed) ^ mixed & 0x139;
            parts[0] = (state | acc) ^ state & 0xcf;
            parts[1] = Integer.bitCount(x) ^ state;
            parts[2] = x ^ acc;
            for (int k = 0; k < 3; k++) {
                mixed ^= ((seed | mixed) ^ mixed & 0x377) + (parts[k] ^ mixed);
            }
            mixed += mixed - state;
            total += (long) (Integer.rotateLeft(acc, 6) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, null as empty, with registers from k XOR
     * seed. Only each character's low five bits are read, as a rotation count for low. (low * key)
     * & 3 picks one of three updates, with 2 and 3 sharing the rotate-and-subtract branch. The
     * result is (rotateLeft(low, 30) - high) XOR key.
     */
    public int hashString(String s, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverse(key);
        int low = 939494662;
        int high = reversed ^ 0x37ff8d06;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            high ^= (Integer.reverse(seed) ^ low) + (Integer.reverseBytes(high) ^ low);
            int shift = c & 0x1f;
            int mix = low + (Integer.rotateRight(low, shift) ^ (high + key) * 373);
            int keyShift = key & 0x1f;
            low = mix ^ Integer.rotateLeft(high, keyShift) - (high + mix);
            int sel = low * key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key = Integer.rotateRight(low, keyShift) - (high >>> (high & 0x1f));
                } else {
                    key += Integer.rotateLeft(low, shift) ^ (high ^ low);
                }
            } else {
                low += Integer.reverseBytes(key) ^ key;
            }
        }
        return Integer.rotateLeft(low, 30) - high ^ key;
    }

    /**
     * Returns one byte per input byte, up to 32, from registers seeded by k XOR seed. Each byte
     * sets a shift and multiplies into key and low. A two-bit selector, tmp shifted right by
     * seed's low five bits, picks one of four updates. The output byte is the low eight bits of
     * rotateLeft(low, 10) XOR key XOR high.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int key = k ^ seed;
        int bits = Integer.bitCount(key);
        int low = 939495122;
        int high = bits ^ 0x37ff8ed2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            int tmp = low ^ high * key + low * low;
            int shift = value & 0x1f;
            Integer.reverseBytes(tmp);
            Integer.reverseBytes(value);
            for (int round = 0; round < 3; round++) {
                // Additive operators bind before XOR, so the subtrahend is 0 XOR (seed + tmp), and
                // three rounds lower high by 3 * (seed + tmp).
                high -= tmp - tmp ^ seed + tmp;
            }
            int sum = high + tmp;
            int mix = key ^ tmp + seed + sum;
            key = mix ^ (sum * 5 ^ ((mix | tmp) ^ mix & 0x35f));
            int sel = tmp >> (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key ^= tmp >>> shift;
                        } else {
                            key += (tmp << shift) + (key ^ value);
                        }
                    } else {
                        tmp = high * key;
                    }
                } else {
                    tmp ^= key * value + (high - value);
                }
            } else {
                tmp += high + seed;
            }
            low = tmp + ((Integer.bitCount(seed) ^ high) + value * key);
            out[idx] = (byte) (Integer.rotateLeft(low, 10) ^ key ^ high);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under the trimmed string plus a hex suffix from 0 to 1f. Each
     * hash code is XORed into mixed and enters state and acc, and the registers carry over. So a
     * string repeated at different positions can be counted under different suffixes. A null
     * string's hash is 0 and its key is the bare suffix.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495088;
        int state = reversed ^ 0x37ff8eb0;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int code = item == null ? 0 : item.hashCode();
            int[] parts = {Integer.rotateLeft(state, mixed & 0x1f), acc - mixed};
            for (int k = 0; k < 2; k++) {
                acc ^= (parts[k] | acc) ^ acc & 0x26;
            }
            mixed += state ^ code;
            state = state - (mixed - mixed - acc * mixed) - ((mixed | code) ^ mixed & 0x3cf ^ (mixed + code) * 403);
            acc ^= code + state ^ (Integer.highestOneBit(seed) ^ mixed);
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Rekeys each entry as pre + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null pre gives "". The key's hash enters
     * mixed through its bit reversal. A two-round do-while then either moves state by mixed or
     * XORs acc with its square, depending on whether mixed * rounds is below acc.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String pre) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495415;
        int state = reversed ^ 0x37ff8ff7;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hc = k.hashCode();
            int mix = acc ^ (acc >> (mixed & 0x1f) ^ (state ^ acc));
            mixed = (mixed ^ (mixed + mix) * 643 + (Integer.reverse(hc) ^ mixed)) - (state ^ state);
            acc = mix ^ mix >>> (mixed & 0x1f);
            int rounds = 2;
            do {
                if (mixed * rounds < acc) {
                    state -= mixed - state;
                } else {
                    acc ^= acc * acc;
                }
            } while (--rounds > 0);
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - state ^ mixed), String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Overload of foldLongs for int arrays, returning one running long per element, up to 32. Each
     * packed word is subtracted from roll, so out[i] - out[i-1] is the negated word. Each pass
     * masks acc with seed and shifts it into mixed and state. A two-round loop then subtracts from
     * state or folds bit counts into acc, depending on a signed test against 30.
     */
    public long[] foldLongs(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939494832;
        int state = reversed ^ 0x37ff8db0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long roll = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            acc = acc & 0x3ce ^ (acc | seed);
            mixed ^= acc >>> (seed & 0x1f);
            state += mixed >>> (acc & 0x1f);
            int rounds = 2;
            // The loop computes next before checking rounds and breaks once rounds is no longer
            // positive, so the body runs twice.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ mixed) > 30) {
                    state -= (acc | acc) ^ acc & 0x366 ^ (Integer.lowestOneBit(acc) ^ mixed);
                } else {
                    acc ^= (Integer.bitCount(mixed) ^ acc) + (state - seed);
                }
                rounds = next;
            }
            int[] parts = {Integer.reverse(state) ^ state, (seed + acc) * 31};
            for (int k = 0; k < 2; k++) {
                mixed += acc ^ Integer.reverseBytes(acc) ^ state + parts[k];
            }
            roll -= (long) (Integer.rotateLeft(acc, 30) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = roll;
        }
        return out;
    }

    /**
     * Returns one int per input, up to 32. Three rounds per element branch on whether mixed XOR
     * seed is at most mixed. Two rounds then fold (acc + v) * 561 into state, and mixed and state
     * are rescaled before the output (rotateLeft(acc, 12) - state) XOR mixed.
     */
    public int[] mixInts(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939495032;
        int state = reversed ^ 0x37ff8e78;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            do {
                if ((mixed ^ seed) <= mixed) {
                    acc ^= (seed + acc) * 393 - Integer.rotateRight(mixed, v & 0x1f);
                } else {
                    state -= ((mixed | mixed) ^ mixed & 0x3b) - ((seed | acc) ^ acc & 0x1e9);
                }
            } while (--rounds > 0);
            for (int t = 0; t < 2; t++) {
                state ^= (acc + v) * 561 + Integer.rotateRight(mixed, state & 0x1f);
                acc -= (acc | t) ^ acc & 0x2de;
            }
            Integer.rotateLeft(mixed, mixed & 0x1f);
            Integer.rotateRight(state, v & 0x1f);
            mixed = (state + state) * 669;
            state ^= (acc + acc) * 839;
            res[idx] = Integer.rotateLeft(acc, 12) - state ^ mixed;
        }
        return res;
    }

    /**
     * Returns one running long per input int, up to 32, subtracting each packed word from roll.
     * The packing is written low word first, but precedence gives the usual layout: acc's unsigned
     * value low, a mixed word high. Each value enters hidden through (v + mixed) * 785, and hidden
     * then drives a two-round loop.
     */
    public long[] foldIntsToLongs(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939494533;
        int state = reversed ^ 0x37ff8c85;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long roll = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int mix = state ^ Integer.rotateLeft(mixed, state & 0x1f);
            state = (seed ^ mixed) + (mix & 0xf0 ^ (mix | mixed));
            int hidden = mixed ^ (state ^ state ^ (v + mixed) * 785);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state - hidden == state holds only when hidden is 0, since for any nonzero
                // hidden the wrapped difference differs from state.
                if (state - hidden == state) {
                    state -= hidden * state + (hidden + state);
                } else {
                    acc -= hidden - next;
                }
                rounds = next;
            }
            mixed = Integer.highestOneBit(acc) ^ acc;
            roll -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 14) ^ mixed ^ state) << 32;
            out[idx] = roll;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus a hex suffix from 0 to 1f. The hash
     * code enters through its lowest one bit when a signed test on reversed mixed takes the first
     * branch. It also enters through an OR with state when state * mixed exceeds state. The
     * registers carry over, so equal tokens can get different suffixes.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494928;
        int state = reversed ^ 0x37ff8e10;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = tokens[idx];
            int code = item == null ? 0 : item.hashCode();
            int mix = state - Integer.rotateRight(state, state & 0x1f);
            int next;
            if ((Integer.reverse(mixed) ^ mix) < 29) {
                acc -= (Integer.reverse(mix) ^ mix) + (acc ^ acc);
                next = (Integer.lowestOneBit(code) ^ mixed) - (mix + acc) * 895;
            } else {
                next = mixed >>> (mixed & 0x1f) ^ mix;
            }
            mixed += (acc + acc) * 259;
            state = next - (acc * acc ^ next - mixed);
            if (state * mixed > state) {
                state = (state | code) ^ state & 0x153 ^ state;
            } else {
                mixed -= Integer.rotateRight(acc, seed & 0x1f);
            }
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus a hex suffix from 0 to 1f. The hash
     * code is added into state and ORed into mixed. Three rounds then compare acc with a pivot
     * word, and three more choose between squaring mixed and scaling state, with every register
     * carried across tokens.
     */
    public Map<String, Integer> countDigests(String[] tokens) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495520;
        int state = reversed ^ 0x37ff9060;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = tokens[idx];
            int code = item == null ? 0 : item.hashCode();
            int mix = state + (state ^ code);
            state = mix ^ mixed - mix;
            int pivot = mixed - (mixed - acc + (mixed + state) * 147);
            int outer = 3;
            int rounds = 3;
            // next is computed before the exit check, so it takes 2, 1 and 0 across the three
            // passes and highestOneBit(next) is 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(next) ^ acc) != pivot) {
                    acc -= state >> (seed & 0x1f);
                } else {
                    acc += (acc >> (seed & 0x1f)) - Integer.rotateRight(pivot, pivot & 0x1f);
                }
                rounds = next;
            }
            mixed = pivot ^ ((code | pivot) ^ pivot & 0x198) + (Integer.highestOneBit(state) ^ pivot);
            do {
                if ((state + acc) * 135 >= mixed) {
                    state ^= mixed * state;
                } else {
                    mixed = mixed * mixed ^ state << (state & 0x1f);
                }
            } while (--outer > 0);
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus a hex suffix from 0 to 1f. The hash
     * code sets a rotation of acc and is subtracted in parts[1]. Four rounds then fold parts into
     * mixed with multiplications, and state and acc are rebuilt from spread and mixed before the
     * suffix is read.
     */
    public Map<String, Integer> countDigestsAlt(String[] tokens) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495200;
        int state = reversed ^ 0x37ff8f20;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = tokens[idx];
            int code = item == null ? 0 : item.hashCode();
            int[] parts = new int[4];
            int mix = state + (mixed * seed - (mixed - acc));
            int spread = mix - (seed + mix + Integer.rotateLeft(acc, code & 0x1f));
            parts[0] = (acc + mixed) * 581;
            parts[1] = spread - code;
            parts[2] = (mixed | mixed) ^ mixed & 0x158;
            parts[3] = Integer.rotateLeft(mixed, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                mixed += parts[k] * mixed + (spread + spread) * 539;
            }
            state = spread + ((Integer.reverseBytes(spread) ^ mixed) - ((acc | mixed) ^ acc & 0x259));
            acc ^= state - seed;
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + state ^ mixed) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, n)) longs; n also enters the starting key via seed XOR n, so requests
     * for 3 and 4 items start from different registers. Each step shifts mix left by the step
     * index and derives key from mix. It then subtracts key + k from low and rebuilds high. Each
     * entry packs a mixed word over low.
     */
    public List<Long> longSequence(int n) {
        int key = seed ^ n;
        int reversed = Integer.reverse(key);
        int low = 939495094;
        int high = reversed ^ 0x37ff8eb6;
        List<Long> res = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));
        for (int k = 0; k < cap; k++) {
            int mix = high + ((high | k) ^ high & 0x103);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (mix << (k & 0x1f)) + (key - key);
                key = (seed + mix) * 67 ^ mix << (seed & 0x1f);
                rounds = next;
            }
            int rotated = Integer.rotateLeft(key, seed & 0x1f);
            low -= key + k;
            high = mix + (rotated ^ (key + seed) * 569) ^ ((key | seed) ^ key & 0x3db);
            res.add(Long.valueOf((long) (Integer.rotateLeft(low, 24) - high ^ key) << 32 ^ low & 0xffffffffL));
        }
        return res;
    }

    /**
     * Rekeys each entry as prefix + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null prefix gives "". The key hash sets a
     * rotation of mixed and builds mix. (mix + rot) & 3 then decides how state is derived:
     * selector 2 uses an unsigned shift and a rotation, and selector 3 uses (mix + mix) * 33.
     */
    public Map<String, String> mixMapEntries(Map<String, String> m, String prefix) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 939495122;
        int state = bits ^ 0x37ff8ed2;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hx = k.hashCode();
            Integer.highestOneBit(state);
            int tw1 = hx & 0x1f;
            int rot = Integer.rotateRight(mixed, tw1);
            int mix = mixed - ((mixed ^ hx) + (Integer.bitCount(hx) ^ mixed));
            acc ^= (rot << tw1) + (Integer.lowestOneBit(seed) ^ mix);
            int x = mix + rot & 3;
            int delta;
            if (x != 0) {
                if (x == 1) {
                    state = rot + (mix >>> (rot & 0x1f));
                } else {
                    delta = x != 2 ? (mix + mix) * 33 : mix >>> (mix & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                    state = rot - delta;
                }
            } else {
                delta = (mix >>> (mix & 0x1f)) + (rot << (seed & 0x1f));
                state = rot - delta;
            }
            mixed = mix + ((mix >> (mix & 0x1f)) + ((mix | mix) ^ mix & 0x6c));
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ mixed ^ state);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Groups the first 32 values, visited from last to first, into buckets 0 to 2 held in a
     * TreeMap with ascending keys. A selector from rotating state by the value's low five bits
     * picks one of four updates. Each list entry is value XOR state, with state taken after the
     * element's update.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494565;
        int state = reversed ^ 0x37ff8ca5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the kept values backwards, so the lists hold them in reverse input
            // order.
            int v = values[n - 1 - i];
            int off = v & 0x1f;
            int h = acc ^ Integer.rotateRight(acc, off) + (mixed >> (acc & 0x1f));
            int sel = Integer.rotateRight(state, off) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed ^= Integer.highestOneBit(h) ^ mixed ^ h + h;
                        } else {
                            state = Integer.rotateRight(state, off);
                        }
                    } else {
                        h -= (mixed + state) * 551;
                    }
                } else {
                    mixed -= h - v - ((mixed | mixed) ^ mixed & 0x3a2);
                }
            } else {
                h += h + v;
            }
            int mix = h + (state - (mixed + mixed) * 229 - mixed);
            state = (mix + mixed) * 407 + (mixed << (mixed & 0x1f));
            acc = mix + (mix >>> (seed & 0x1f) ^ ((mixed | seed) ^ mixed & 0x84));
            for (int j = 0; j < 3; j++) {
                if (mixed * j != acc) {
                    mixed ^= mixed - mixed;
                } else {
                    mixed = (state >>> (seed & 0x1f)) - (Integer.bitCount(state) ^ acc);
                }
            }
            int bucket = ((Integer.rotateLeft(acc, 1) + state ^ mixed) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }
        return buckets;
    }

    /**
     * Rekeys each entry as prefix + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null prefix gives "". Only the low five
     * bits of the key's hash enter, as rotation and shift counts. So keys whose hashes share those
     * bits mix alike at the same position. u and mixed carry across entries.
     */
    public Map<String, String> rekeyEntries(Map<String, String> m, String prefix) {
        int mixed = seed;
        Integer.reverseBytes(mixed);
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        int u = 939494589;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int idx = k.hashCode() & 0x1f;
            Integer.rotateLeft(u, idx);
            int o1 = (seed + u) * 753;
            u += Integer.rotateRight(o1, idx) + (mixed + u) * 905;
            int o2;
            // The test passes unless the wrapped product equals u, as when o1 is 1 or u is 0.
            if (u * o1 != u) {
                mixed = Integer.rotateLeft(mixed, u & 0x1f) ^ u + o1;
                o2 = (mixed << idx) + (o1 << (mixed & 0x1f));
            } else {
                o2 = o1 + u;
            }
            int mix = o1 ^ o2;
            for (int r = 0; r < 2; r++) {
                mix = ((mix | mixed) ^ mixed & 0x329) + Integer.rotateRight(mixed, u & 0x1f);
            }
            int u2 = mix + (Integer.rotateLeft(u, idx) + (u ^ mixed));
            int u3 = u2 + (mixed * u2 + (mixed >> (seed & 0x1f)));
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(u, 11) + u3 ^ mixed);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Folds an int matrix into one long over at most 16 rows and 16 columns, skipping null rows.
     * Each row is read from its last kept column back to the first. Each cell multiplies d into
     * mixed and shifts mixed into h by the cell's low five bits. Two rounds then either XOR h's
     * byte reversal into mixed or add h squared to h.
     */
    public long foldMatrix(int[][] m) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int h = 939494958;
        int d = reversed ^ 0x37ff8e2e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j starts at the last kept column, so for a 20-column row cells 15
                // down to 0 are read.
                int v = m[i][cols - 1 - j];
                int mix = mixed ^ mixed + d;
                d = (Integer.reverseBytes(seed) ^ mix) + d;
                mixed = mix + d * v;
                h = mixed << (v & 0x1f) ^ h;
                int rounds = 2;
                do {
                    if (mixed * h != d) {
                        mixed ^= Integer.reverseBytes(h);
                    } else {
                        h += (d ^ d) + h * h;
                    }
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(h, 4) + d ^ mixed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one printable character, 32 to 95, per input character up to 64; null gives "".
     * mixed and r carry across positions, four rounds mask r, and three rounds choose between
     * growing m3 and adjusting mixed. That choice depends on whether a rotation of mixed exceeds
     * 18.
     */
    public String scrambleText(String text) {
        int mixed = seed;
        int r = 0x37ff8e23 ^ Integer.bitCount(mixed);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            mixed ^= seed * r;
            int m2 = r ^ (Integer.reverseBytes(r) ^ mixed);
            r = m2 ^ (Integer.reverse(mixed) ^ m2);
            int j = 4;
            int m3;
            // The do-while runs four times with j = 4, 3, 2, 1, ORing j into r each time.
            do {
                m3 = Integer.bitCount(r) ^ r;
                r = r & 0x54 ^ (r | j);
            } while (--j > 0);
            int q = 3;
            while (true) {
                int next = q - 1;
                if (q <= 0) {
                    break;
                }
                if (Integer.rotateRight(mixed, mixed & 0x1f) > 18) {
                    m3 += mixed + mixed - (m3 - r);
                } else {
                    mixed ^= ((mixed | r) ^ mixed & 0x396) - r * next;
                }
                q = next;
            }
            b.append((char) (((Integer.rotateLeft(m3, 30) - r ^ mixed) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Rekeys each entry as prefix + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null prefix gives "". The key hash enters
     * mixed through (hx + t) * 479. (b + mixed) & 3 then picks one of four adjustments to a or b
     * before the suffix is formed from (rotateLeft(a, 1) + b) XOR mixed.
     */
    public Map<String, String> mixMapValues(Map<String, String> m, String prefix) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int a = 939495370;
        int b = bits ^ 0x37ff8fca;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hx = k.hashCode();
            Integer.highestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                a ^= b << (seed & 0x1f);
            }
            b ^= Integer.highestOneBit(a) ^ mixed;
            int t = mixed - ((seed | a) ^ a & 0x1d6);
            a ^= Integer.rotateRight(t, b & 0x1f);
            mixed = t ^ (hx + t) * 479 + (Integer.lowestOneBit(seed) ^ a);
            int sum = b + mixed;
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        a ^= sum - (mixed - seed);
                    } else {
                        a -= a >>> (mixed & 0x1f);
                    }
                } else {
                    b = sum * 525;
                }
            } else {
                b -= (mixed ^ a) - (b ^ a);
            }
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 1) + b ^ mixed), String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Depends on a and b only through t = b XOR a XOR seed, so pairHash(a, b) equals pairHash(b,
     * a) and any pair with the same XOR gives the same result. The output is t shifted right by
     * its own low five bits, XORed with t and a rotation of x.
     */
    public int pairHash(int a, int b) {
        int t = b ^ a ^ seed;
        int h = Integer.reverseBytes(t) ^ 0x37ff8dbd;
        int x = 939494845 * seed - h * t;
        int y = h - (a + t ^ Integer.rotateRight(h, seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            y -= (t + seed) * 227 + Integer.rotateRight(y, seed & 0x1f);
        }
        return t >>> (t & 0x1f) ^ (t ^ Integer.rotateLeft(x, 21));
    }

    /**
     * Scales the first 32 doubles by a factor of 1 to 128 divided by |state| + 1, so signs and
     * zeros carry over. Only the low 32 bits of each bit pattern enter the registers, setting a
     * shift and adding into r. Three rounds adjust h, and a signed rotation test chooses between
     * rebuilding r and XORing into h. state becomes r minus its rotation.
     */
    public double[] transformDoubles(double[] arr) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int h = 939494904;
        int state = bits ^ 0x37ff8df8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int idx = (int) Double.doubleToLongBits(arr[i]);
            int a = (seed | h) ^ h & 0x358;
            int shift = idx & 0x1f;
            mixed -= a ^ mixed << shift;
            int r = state ^ (Integer.rotateRight(h, shift) ^ mixed + idx);
            Integer.reverse(idx);
            for (int j = 0; j < 3; j++) {
                h -= (Integer.lowestOneBit(mixed) ^ r) - (seed ^ r);
            }
            if (Integer.rotateLeft(r, h & 0x1f) > 1) {
                r = (h ^ r) - (r >> shift);
            } else {
                h ^= seed ^ h ^ Integer.rotateRight(r, r & 0x1f);
            }
            state = r - Integer.rotateRight(r, r & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) + state ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, from registers seeded by k XOR seed. Each byte
     * multiplies a and is folded into s. A signed test on a shifted by s's low bits picks between
     * XORing a with a + s and growing b. The output is the low eight bits of (rotateLeft(b, 30) -
     * a) XOR s.
     */
    public byte[] mixBytesWith(byte[] data, int k) {
        int s = k ^ seed;
        int bits = Integer.bitCount(s);
        int b = 939495161;
        int a = bits ^ 0x37ff8ef9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            a = a * v - (b + b) - (s - v ^ s - s);
            if (a >> (s & 0x1f) > s) {
                a ^= a + s;
            } else {
                b += ((s | 1) ^ s & 0x9e) + (a + 1) * 559;
            }
            s = s - (a + v - (b ^ b)) + v ^ (v + b) * 393;
            res[i] = (byte) (Integer.rotateLeft(b, 30) - a ^ s);
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 whose check word (rotateLeft(r, 8) + t) XOR s
     * equals target, or -1 for no match or null input. The registers start from seed XOR target
     * and carry across elements. The value enters t in the two-round loop only when t shifted by
     * the countdown equals that countdown.
     */
    public int indexOfMatch(int[] arr, int target) {
        int s = seed ^ target;
        int reversed = Integer.reverse(s);
        int r = 939495227;
        int t = reversed ^ 0x37ff8f3b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s ^= s * t ^ (Integer.reverseBytes(r) ^ s);
            int mix = r + (t - s);
            int k = 2;
            // The loop runs twice, with next equal to 1 and then 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if (t >> (next & 0x1f) == next) {
                    t ^= (mix | v) ^ mix & 0x28;
                } else {
                    mix = mix + s - mix * seed;
                }
                k = next;
            }
            if (s >= 4) {
                t += Integer.rotateLeft(mix, s & 0x1f);
            } else {
                t = mix << (s & 0x1f);
            }
            r = mix ^ ((s + t) * 933 ^ seed + mix);
            if ((Integer.rotateLeft(r, 8) + t ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, read from last to first, into an array of chunks; null
     * counts as empty. A chunk closes when bits 0 and 2 of a mixed word are both clear: a masked
     * word of 2 closes one, 4 does not. Joining the parts gives those characters reversed. Only h
     * carries across characters; l and parts restart from constants and seed for each character.
     */
    public String[] tokenize(String s0) {
        int h = Integer.reverse(seed) ^ 0x37ff8f52;
        if (s0 == null) {
            s0 = "";
        }
        int n = Math.min(s0.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(n - 1 - i);
            int[] parts = new int[3];
            parts[0] = 3583;
            int l = 939495250 - seed;
            parts[1] = (h | l) ^ h & 0x95;
            parts[2] = h >>> (h & 0x1f);
            for (int j = 0; j < 3; j++) {
                l -= (h ^ 0x37ff8f52) + ((parts[j] | 0x37ff8f52) ^ 0x342);
            }
            h ^= (939495250 + l) * 403;
            int val = l + (Integer.reverseBytes(ch) ^ l ^ Integer.rotateLeft(h, l & 0x1f));
            b.append(ch);
            if (((Integer.rotateLeft(939495250, 8) ^ val ^ h) & 5) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            list.add(b.toString());
        }
        // Passing a presized array makes toArray fill it and return it typed as String[].
        return list.toArray(new String[list.size()]);
    }

    /**
     * Rekeys each entry as prefix + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null prefix gives "". The registers
     * advance once per entry without reading the key. So the suffix follows the entry's position
     * and seed, and the n-th entry of any two maps gets the same suffix.
     */
    public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int b = 939495047;
        int a = reversed ^ 0x37ff8e87;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int base = mixed - (a + mixed) * 919;
            for (int r = 0; r < 2; r++) {
                b ^= seed * a ^ (base + base) * 885;
            }
            int code = base + ((b >> (seed & 0x1f)) + (b + base));
            Integer.rotateRight(code, seed & 0x1f);
            b = (code | code) ^ code & 0x292;
            mixed = code + (code + a ^ (a + a) * 823);
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 27) ^ mixed ^ a);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Passes x through a fresh Scrambler, XORs the result with seed, and mixes it without loops. A
     * masked test on k and m against a constant picks one of two adjustments. The result XORs a
     * rotated constant with k and mix, so it depends on what Scrambler.mixValue returns.
     */
    public int mixViaHelper(int x) {
        int v = new Scrambler().mixValue(x);
        int t = seed ^ v;
        int y = Integer.reverseBytes(t) ^ 0x37ff8e12;
        int m = y - ((t + y) * 731 - (y - seed));
        int k = t ^ t * t + (m - v);
        if (((k | m) ^ k & 0x2a0) == 939494930) {
            m = m - v * 939494930 - (k ^ seed);
        } else {
            k ^= Integer.lowestOneBit(m) ^ 0x37ff8e12;
        }
        int mix = m + (k + 939494930) * 157;
        return Integer.rotateLeft(939494930, 3) ^ k ^ mix;
    }

    /**
     * Returns the gcd of |x| + 1 + (s & 0xff) and |y| + 1 + (m & 0xff), XORed with a word built
     * from s, a rotated m and q2. The three rounds fold x into s. y enters only through the
     * starting XOR and the second magnitude, so both gcd operands are at least 1 and the loop
     * ends.
     */
    public long gcdFold(int x, int y) {
        int s = x ^ y ^ seed;
        int t = (Integer.reverse(s) ^ 0x37ff8cb6) + ((s | 0x37ff8cb6) ^ s & 0x355);
        int m = -1476483550 - Integer.rotateRight(939494582, t & 0x1f);
        int q = (t | m) ^ m & 0xd ^ m >>> (seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            int k = s ^ (s + x ^ (seed + m) * 607);
            s = k ^ ((k + m) * 187 ^ (m ^ m));
        }
        int q2 = q + (s - m);
        long r0 = Math.abs((long) x) + (s & 0xff) + 1L;
        long r1 = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = r0;
            r0 = r1;
            if (r0 == 0L) {
                return prev ^ (s ^ Integer.rotateLeft(m, 8) + q2);
            }
            r1 = prev % r0;
        }
    }

    /**
     * Returns one int per input slot, up to 32, from h and d carried across slots. A two-bit
     * selector from mix picks one of three updates, with selectors 2 and 3 sharing the multiply
     * branch. Each slot gets mix XOR (rotateLeft(h, 10) + d).
     */
    public int[] mixIntArray(int[] arr) {
        int reversed = Integer.reverse(seed);
        int h = 939494589;
        int d = reversed ^ 0x37ff8cbd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = h ^ d ^ d * seed;
            int sum = m + h;
            int mix = m + (sum ^ sum * 993);
            d += Integer.rotateRight(d, seed & 0x1f) ^ h * h;
            int sel = ((mix | mix) ^ mix & 0x37d) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= (seed + mix) * 781;
                } else {
                    d ^= Integer.rotateRight(d, mix & 0x1f);
                }
            } else {
                h += ((mix | d) ^ mix & 0x125) - ((seed | d) ^ d & 0x1d);
            }
            out[i] = mix ^ Integer.rotateLeft(h, 10) + d;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check word (rotateLeft(y, 14) - x) XOR fold
     * equals target, or -1. x starts from the reversed seed XOR target and carries over. Each
     * value enters through diff = x - arr[i], and three rounds test whether sum * 173 equals y.
     */
    public int findIndex(int[] arr, int target) {
        int x = Integer.reverse(seed ^ target) ^ 0x37ff8e8f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int diff = x - arr[i];
            int s = ((x | seed) ^ x & 0x7c) + diff;
            int y = ((seed | s) ^ s & 0x27c) + diff;
            for (int k = 0; k < 3; k++) {
                int sum = s + y;
                if (sum * 173 == y) {
                    s += sum * 523 + (Integer.lowestOneBit(seed) ^ x);
                } else {
                    y = x + x;
                }
            }
            int mix = x ^ (y ^ seed) - ((y | seed) ^ y & 0x7e);
            int fold = s - (mix - seed - (y + mix));
            x = mix ^ fold;
            if ((Integer.rotateLeft(y, 14) - x ^ fold) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds an int matrix row-major into one long over at most 16 by 16 cells, skipping null rows.
     * Each cell sets a rotation of a and is XORed into u, while h and g carry across cells and a
     * stays equal to seed. The result packs (rotateLeft(h, 21) - g) XOR a over the low h.
     */
    public long hashRows(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 939494939;
        int g = reversed ^ 0x37ff8e1b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int s = h - (Integer.rotateRight(h, g & 0x1f) - Integer.rotateRight(a, x & 0x1f));
                int t = s + (g * a ^ a >>> (s & 0x1f));
                int u = g + (x ^ a);
                int w = a + t;
                g = ((u + u) * 105 ^ w) - ((t + seed) * 191 ^ w * 371);
                h = a - g + a;
            }
        }
        return (long) (Integer.rotateLeft(h, 21) - g ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds an int matrix into one long over at most 16 by 16 cells, skipping null rows and
     * reading each row from its last kept column back. Each cell enters as s - a in the
     * single-round loop, and h takes k XOR (rotateLeft(s, shift) + (g >> shift)). s and g keep
     * their starting values throughout.
     */
    public long foldMatrixRows(int[][] m) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 939495403;
        int g = bits ^ 0x37ff8feb;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int i2 = 0; i2 < cols; i2++) {
                int a = m[i][cols - 1 - i2];
                int k = (h ^ s * g - (Integer.reverse(seed) ^ h)) - s;
                int rounds = 1;
                // Runs once, with next equal to 0.
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    int mix = k ^ s - a + (g - g);
                    k = mix + ((mix + mix) * 385 - (g ^ next));
                    rounds = next;
                }
                int shift = g & 0x1f;
                h = k ^ Integer.rotateLeft(s, shift) + (g >> shift);
            }
        }
        return (long) (Integer.rotateLeft(h, 14) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters 32 to 95;
     * null gives "". Three rounds fold the character into state. A signed test then either squares
     * mixed into state or rebuilds acc, and the output reads from acc, state and mixed.
     */
    public String encodeText(String s) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495445;
        int state = reversed ^ 0x37ff9015;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rounds = 3;
            int shift;
            do {
                shift = ch & 0x1f;
                state = state - (Integer.rotateRight(state, shift) - (mixed ^ ch)) - (mixed + mixed);
            } while (--rounds > 0);
            if ((acc ^ mixed) <= mixed) {
                state = mixed * mixed;
                mixed = Integer.rotateRight(state, mixed & 0x1f);
            } else {
                acc = mixed * acc - Integer.rotateLeft(acc, state & 0x1f);
            }
            int mix = state + Integer.rotateRight(mixed, mixed & 0x1f) - (acc - seed);
            acc ^= acc * mix + Integer.rotateLeft(acc, acc & 0x1f);
            state = mix + (Integer.highestOneBit(acc) ^ mixed ^ mix << shift);
            b.append((char) (((Integer.rotateLeft(acc, 31) + state ^ mixed) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Mixes one int with seed. base comes from the byte-reversed key, and a signed test of base -
     * seed against x picks between rebuilding key and rebuilding low. Four rounds then compare the
     * byte reversal of mix with base to update mix or key, and the result rotates a fold of mix
     * and key left by 22.
     */
    public int foldInt(int x) {
        int key = seed ^ x;
        int reversed = Integer.reverseBytes(key);
        int low = 939495515;
        int high = reversed ^ 0x37ff905b;
        int base = high - (Integer.rotateRight(high, seed & 0x1f) - (high << (high & 0x1f)));
        if (base - seed > x) {
            int shifted = key - 939495515;
            key = shifted ^ (shifted ^ 0x37ff905b);
        } else {
            low = Integer.rotateLeft(base, key & 0x1f) ^ (0x37ff905b ^ base);
        }
        int mix = key + key ^ low * low;
        int rounds = 4;
        do {
            if ((Integer.reverseBytes(mix) ^ base) > mix) {
                mix ^= (seed + mix) * 479 - (key ^ mix);
            } else {
                key -= (seed + mix) * 167 ^ base - base;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(mix ^ key - key - (key << (key & 0x1f)), 22) ^ key ^ base;
    }

    /**
     * Mixes one int. A selector from rotating key right by 17 picks one of three updates, with
     * selectors 2 and 3 sharing the first. mix, square and spread follow, and two rounds subtract
     * masked parts from square before the rotated constant, square and spread are combined.
     */
    public int twistInt(int x) {
        int key = seed ^ x;
        int state = Integer.reverse(key) ^ 0x37ff9011;
        int sel = Integer.rotateRight(key, 17) & 3;
        if (sel != 0) {
            if (sel != 1) {
                state += seed ^ key;
            } else {
                key += 0x37ff9011 ^ x;
            }
        } else {
            state = Integer.lowestOneBit(939495441) ^ 0x37ff9011;
        }
        int[] parts = new int[2];
        int mix = key * 939495441 ^ state * x;
        int square = mix * mix;
        int spread = mix + ((939495441 << (seed & 0x1f)) - mix * square);
        parts[0] = spread + spread;
        parts[1] = x ^ spread;
        for (int k = 0; k < 2; k++) {
            square -= (parts[k] | 0x37ff9011) ^ 0x10;
        }
        return Integer.rotateLeft(939495441, 5) + square ^ spread;
    }

    /**
     * Hashes the first 64 characters from last to first, null as empty, with registers from k XOR
     * seed. low XOR the character gives a two-bit selector for one of four updates. high, mix and
     * key then absorb the character, and the result is (rotateLeft(low, 6) - high) XOR key.
     */
    public int hashTextWithKey(String s, int k) {
        int key = k ^ seed;
        int bits = Integer.bitCount(key);
        int low = 939495133;
        int high = bits ^ 0x37ff8edd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mix = key + Integer.rotateLeft(high, ch & 0x1f);
            int flipped = low ^ ch;
            int sel = flipped & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = mix + high ^ mix - ch;
                        } else {
                            low = low & 0x13 ^ (low | high);
                        }
                    } else {
                        low = (low >>> (low & 0x1f)) + flipped;
                    }
                } else {
                    low ^= high - seed;
                }
            } else {
                mix ^= high + seed + (Integer.reverse(seed) ^ high);
            }
            int spread = (ch | high) ^ high & 0x289;
            high ^= spread ^ low >> (seed & 0x1f);
            int fold = mix + ((high | seed) ^ high & 0x2a7);
            int shift = fold & 0x1f;
            key = fold + (Integer.rotateRight(fold, shift) + Integer.rotateLeft(fold, shift));
        }
        return Integer.rotateLeft(low, 6) - high ^ key;
    }

    /**
     * Splits the first 64 characters front to back into an array of chunks, closing one when the
     * low three bits of a mixed word are all zero. Joining the parts restores those characters,
     * and no part is empty. Each character enters acc and state and is ORed into mixed on one
     * selector path.
     */
    public String[] splitText(String s) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 939495383;
        int state = bits ^ 0x37ff8fd7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = (Integer.lowestOneBit(state) ^ mixed) + (acc + mixed) * 617 - (state - ch);
            if (Integer.rotateLeft(state, acc & 0x1f) == ch) {
                int t = acc - ((mixed ^ state) + (state + state));
                acc = t + (t >> (seed & 0x1f));
            } else {
                state += mixed + ch - (seed + mixed);
            }
            int u = state + (Integer.reverse(mixed) ^ state);
            int w = Integer.reverse(seed) ^ acc;
            int z = u + (w + u * seed);
            int shift = z & 0x1f;
            int sel = mixed << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mixed = mixed & 0x7b ^ (mixed | ch);
                } else {
                    acc = (z >> shift) - (z & 0xfc ^ (z | mixed));
                }
            } else {
                acc += z + seed;
            }
            state = acc * mixed - (mixed << (ch & 0x1f));
            b.append(ch);
            if (((Integer.rotateLeft(acc, 14) ^ mixed ^ state) & 7) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            list.add(b.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Runs value through a fresh IntMixer2, then combines the result with seed and a constant
     * through a switch on a two-bit mode. The output depends on what IntMixer2.mixValue returns.
     * Arrow-form switch cases do not fall through, so exactly one assignment runs.
     */
    public int scramble(int value) {
        IntMixer2 helper = new IntMixer2();
        int v = helper.mixValue(value);

        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int k2 = 585869668;
        int r = reversed ^ 0x22eba964;
        int s = r ^ r - x;
        int y = x + (x - v - s * v);
        int z = s | v;
        for (int i = 0; i < 4; i++) {
            int m = y ^ 0x22eba964;
            y = m - m;
        }

        int mode = Integer.rotateRight(y, s & 0x1f) & 3;
        switch (mode) {
            case 0 -> s = Integer.rotateRight(585869668, seed & 0x1f) + (v + 585869668);
            case 1 -> s ^= s * y;
            case 2 -> k2 = 0x22eba964 ^ (v + 585869668) * 679 + (z ^ s & 0x10);
            default -> s += 585869668 - v ^ y + 585869668;
        }

        return (seed | s) ^ s & 0x289 ^ y ^ Integer.rotateLeft(k2, 15) + s;
    }

    /**
     * Mixes the first 32 values into ints and returns them sorted ascending, or descending when
     * asked; null gives an empty array. key3 depends only on seed, so each output is a function of
     * its own input value and seed alone, unlike the chained methods. Four rounds add (c + v) *
     * 911 into c while a signed test passes.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int key3 = Integer.bitCount(seed) ^ 0x22ebac80;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int b = (key3 + key3) * 345;
            int shift = key3 & 0x1f;
            int c = key3 >>> shift;
            int d = b ^ key3 * b - Integer.rotateRight(c, shift);
            int e = Integer.rotateLeft(key3, shift) - (d ^ Integer.lowestOneBit(c));
            for (int k = 3; k >= 0; k--) {
                if ((c + k) * 505 > c) {
                    c += (c + v) * 911;
                } else {
                    e *= seed;
                }
            }
            out[i] = Integer.reverseBytes(c) ^ c ^ Integer.rotateLeft(e, 1) ^ key3;
        }

        // selection sort, ascending or descending
        for (int i = 0; i < out.length; i++) {
            // bestIdx moves only on a strictly better candidate, so among equal values the first
            // one stays chosen; the swap below changes nothing when slot i already holds the best.
            int bestIdx = i;
            int j = i + 1;
            while (j < out.length) {
                boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) bestIdx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }

        return out;
    }

    /**
     * Returns one running long per input, up to 32, adding each packed word to combined. A mode
     * from (state * acc) & 3 picks one of three updates, with 2 and 3 sharing the default. The
     * value enters acc through an OR with t3, and a signed test acc - v < 1 picks how mix is
     * rebuilt. The value's highest one bit feeds state.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 585869780;
        int mix = bitCount ^ 0x22eba9d4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long combined = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix ^ ((acc | mix) ^ acc & 0x243) - (Integer.reverseBytes(state) ^ mix);
            int mode = state * acc & 3;
            switch (mode) {
                case 0 -> state ^= t + t;
                case 1 -> acc += state ^ state ^ Integer.rotateLeft(state, state & 0x1f);
                default -> acc -= (seed + t) * 893 - (t ^ state);
            }
            int t3 = ((state | state) ^ state & 0x258) + (state + state);
            acc += (t3 | v) ^ t3 & 0x3d7;
            if (acc - v < 1) {
                int t4 = t - (t + v) * 283;
                mix = t4 - ((t4 | t3) ^ t4 & 0x9d);
            } else {
                mix = Integer.rotateLeft(t3, t3 & 0x1f) ^ t;
            }
            int hi = t3 - (Integer.highestOneBit(v) ^ acc);
            state = hi - (hi ^ acc);
            combined += (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * Returns one int per input, up to 32, from r and q carried across elements. Each value
     * multiplies r to form t2, which feeds u. The output is (rotateLeft(r, 17) + u) XOR q.
     */
    public int[] mixArray(int[] values) {
        int q = seed;
        Integer.reverseBytes(q);

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        int r = 585869823;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            if (r * r <= q) {
                Integer.rotateLeft(r, q & 0x1f);
            }
            int t = q * q;
            r -= t - r;
            int t2 = r * v;
            int u = t + ((t ^ q) + t2);
            int mode = (q ^ q) & 3;
            switch (mode) {
                case 0 -> u -= (v + r) * 943 - t2;
                case 1 -> q = Integer.rotateLeft(u, u & 0x1f);
                case 2 -> r += seed + u ^ ((u | seed) ^ u & 0x138);
                default -> q += (v ^ u) - (Integer.bitCount(u) ^ r);
            }
            out[i] = Integer.rotateLeft(r, 17) + u ^ q;
        }
        return out;
    }

    /**
     * Mixes one int with seed: a shift by the value's low five bits and the lowest one bit of x
     * build s and v. A signed test picks how z is formed, and three rounds either add v squared
     * into y or subtract a rotated z from v. The result is rotateLeft(z, 13) XOR v XOR y.
     */
    public int mixValue(int value) {
        int x = seed ^ value;

        int t = 0x22eba997 ^ Integer.bitCount(x);
        int s = (t << (value & 0x1f)) + (x >>> (seed & 0x1f));
        int v = x - (Integer.lowestOneBit(x) ^ s);
        int w = s ^ seed * t;
        int y = t + (w - t + (t - v));
        int z;
        if ((Integer.lowestOneBit(w) ^ y) >= 3) {
            int q = w - (w * v ^ Integer.rotateRight(v, w & 0x1f));
            z = (value | v) ^ v & 0x1bf ^ seed * v ^ q;
        } else {
            z = y + w;
        }

        for (int i = 0; i < 3; i++) {
            if (y + v > z) {
                y += v * v;
            } else {
                v -= (y ^ i) + Integer.rotateLeft(z, v & 0x1f);
            }
        }

        return Integer.rotateLeft(z, 13) ^ v ^ y;
    }

    /**
     * Returns the last index among the first 32 at which the check word rotateLeft(i2, 10) XOR i1
     * XOR i3 equals target, or -1. The registers start from seed XOR target and advance each pass
     * through three conditional rounds.
     */
    public int findIndexMixed(int[] arr, int target) {
        int i1 = seed ^ target;
        int bitCount = Integer.bitCount(i1);
        int i2 = 585870244;
        int i3 = bitCount ^ 0x22ebaba4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            i1 = ((i1 | i2) ^ i2 & 0x2d6) + i2 * i3;
            for (int k = 0; k < 3; k++) {
                if ((i2 + k) * 651 >= i3) {
                    i2 = Integer.rotateLeft(i1, seed & 0x1f);
                } else {
                    i3 += (i3 >> (i2 & 0x1f)) - (i2 ^ i3);
                }
            }
            i3 -= i1 * i1;
            if ((Integer.rotateLeft(i2, 10) ^ i1 ^ i3) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one printable character, 32 to 95, per input character up to 64; null gives "". b1
     * and prev carry over, and four rounds subtract into prev using seed and b1.
     */
    public String mixString(String s) {
        int k1 = seed;
        int bitCount = Integer.bitCount(k1);
        int prev = 585869766;
        int b1 = bitCount ^ 0x22eba9c6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            b1 -= prev ^ k1 ^ (Integer.highestOneBit(b1) ^ prev);
            prev = (k1 | k1) ^ k1 & 0x371;
            Integer.rotateRight(b1, k1 & 0x1f);
            for (int k = 0; k < 4; k++) {
                int current = seed;
                prev -= b1 + current - current * b1;
            }
            sb.append((char) (((Integer.rotateLeft(prev, 2) - b1 ^ k1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int per input, up to 32; a1 and a3 carry over. Two rounds rescale a1 while its
     * rotation by seed is at least a constant, and the bit-reversed value is XORed with a1 into u.
     * A test of a1 shifted against a3 then chooses how t is built.
     */
    public int[] mixEach(int[] values) {
        int a1 = seed;
        int a3 = Integer.bitCount(a1) ^ 0x22eba9c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int diff = a3 ^ (seed ^ a1);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(a1, seed & 0x1f) >= 585869769) {
                    a1 = a1 - seed ^ 585869769 * diff;
                }
            }
            int u = Integer.reverse(v) ^ a1;
            int shift = a1 & 0x1f;
            a3 = diff - (u ^ Integer.rotateLeft(diff, shift));
            int t;
            if (a1 >> shift == a3) {
                a3 -= a3 + a1;
                t = a1 - (a1 >>> shift);
            } else {
                t = a1 + (0x22eba9c9 ^ a1);
            }
            a1 = t ^ (Integer.highestOneBit(t) ^ t) - (a3 << (seed & 0x1f));
            out[i] = Integer.rotateLeft(585869769, 24) - a3 ^ a1;
        }
        return out;
    }

    /**
     * Builds an 8-bin histogram from the first 64 characters, read from last to first; null counts
     * as empty. Each character adds 1 to 4, taken from the low two bits of m1, to the bin picked
     * by a mixed word. So the bins sum to between n and 4n for n characters read. m1, m2 and m3
     * carry across characters.
     */
    public int[] histogramChars(String s) {
        int m3 = seed;
        int reverse = Integer.reverse(m3);
        int m2 = 585869900;
        int m1 = reverse ^ 0x22ebaa4c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int c2 = m1 + (Integer.rotateRight(m2, seed & 0x1f) - ((m2 | m3) ^ m3 & 0x237));
            int current = seed;
            int state = ((c2 + m3) * 861 << (m3 & 0x1f)) + c2 * current;
            // The ternary picks the subtrahend. When m3 + c2 > c2 (a signed test that wraps), m3
            // drops by m3 - c, which leaves it equal to c; otherwise it drops by a squared state
            // term.
            m3 -= m3 + c2 > c2 ? m3 - c : state * state - ((c2 | state) ^ c2 & 0x17a);
            m1 = Integer.rotateRight(c2, current & 0x1f) - (state << (state & 0x1f));
            m2 = state + (seed * state - (state ^ m3));

            for (int j = 0; j < 3; j++) {
                m3 += m3 + m3;
            }
            int hash = Integer.rotateLeft(m2, 15) + m1 ^ m3;
            // Clearing the sign bit keeps the bin index in 0 to 7.
            int bucket = (hash & 0x7fffffff) % bins.length;
            bins[bucket] += (m1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups the first 32 values into buckets 0 to 7 in a TreeMap, with ascending keys and only
     * used buckets present. b1 and b2 carry across values, while b3 keeps its starting value. So
     * each list entry is the value XORed with one fixed word, and XORing again with b3 recovers
     * it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int b1 = seed;
        int bitCount = Integer.bitCount(b1);
        int b2 = 585870051;
        int b3 = bitCount ^ 0x22ebaae3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = b1 - (Integer.highestOneBit(seed) ^ b1);
            int t = (b2 ^ b2 + b3) + (Integer.highestOneBit(b3) ^ h);
            b1 = h + ((h + v) * 511 - (t + b3) * 375);
            for (int k = 0; k < 3; k++) {
                t = Integer.lowestOneBit(t) ^ b3 ^ b3 - v;
                b1 += Integer.highestOneBit(b3) ^ b3;
            }
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(b1, seed & 0x1f) < t) {
                    t ^= seed + b3 + (t >> (b3 & 0x1f));
                } else {
                    b1 += b1 * t + (Integer.bitCount(seed) ^ b3);
                }
            }
            b2 = t - ((b3 >>> (v & 0x1f)) - Integer.rotateRight(b3, b3 & 0x1f));
            int bucket = ((Integer.rotateLeft(b2, 3) ^ b1 ^ b3) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b3);
        }
        return map;
    }

    /**
     * Builds a 5-bin histogram from the first 64 characters, read from last to first. Each
     * character adds 1 to 4, from m1's low two bits, to the bin chosen by (rotateLeft(m2, 8) XOR
     * m3 XOR m1) with the sign cleared, mod 5. m1, m2 and m3 carry over.
     */
    public int[] histogramFive(String s) {
        int m3 = seed;
        int reverseBytes = Integer.reverseBytes(m3);
        int m2 = 585869928;
        int m1 = reverseBytes ^ 0x22ebaa68;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[5];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int z = (Integer.lowestOneBit(m3) ^ m1) + (m3 ^ seed);
            Integer.rotateRight(m1, m2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                m2 += (m2 >> (m1 & 0x1f)) + Integer.rotateRight(z, seed & 0x1f);
            }

            int h = z - (z ^ c);
            m1 = m2 + h;
            m3 = (m1 - m2 ^ c * h) + h;
            int bucket = ((Integer.rotateLeft(m2, 8) ^ m3 ^ m1) & 0x7fffffff) % 5;
            bins[bucket] += (m1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns one running long per input, up to 32, adding each packed word to total; the word
     * puts a mixed value over a2's low 32 bits. A signed test on a3 + a1 picks how a2 and a1 move,
     * and four rounds rebuild a3. The value is then subtracted into a1 and byte-reversed into a3.
     */
    public long[] accumulateHashes(int[] values) {
        int a1 = seed;
        int reverseBytes = Integer.reverseBytes(a1);
        int a2 = 585869797;
        int a3 = reverseBytes ^ 0x22eba9e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = a3 + a1;
            if (x >= 4) {
                a2 = (Integer.lowestOneBit(a2) ^ a3) + ((a1 | a2) ^ a2 & 0x1da);
                a1 = x;
            } else {
                a2 -= ((seed | a2) ^ a2 & 0x1da) + (a1 + v) * 545;
            }
            for (int k = 0; k < 4; k++) {
                int b0 = a3 + (a1 * a3 + a2 * a1);
                a3 = b0 - (b0 - a1 + (a2 + a2) * 535);
            }
            int h = a3 - (a2 * a2 ^ Integer.rotateLeft(a1, seed & 0x1f));
            int k2 = h - (Integer.reverseBytes(h) ^ h);
            a1 = a1 * a1 ^ a1 - v;
            a3 = k2 - (Integer.reverseBytes(v) ^ a1);
            total += (long) (Integer.rotateLeft(a2, 12) ^ a1 ^ a3) << 32 ^ a2 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check word (rotateLeft(s1, 26) - s2) XOR s3
     * equals seedMix, or -1. seedMix is both the starting XOR with seed and the target compared
     * against.
     */
    public int findIndexAlt(int[] values, int seedMix) {
        int s3 = seed ^ seedMix;
        int reverse = Integer.reverse(s3);
        int s1 = 585870066;
        int s2 = reverse ^ 0x22ebaaf2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(s3, s2 & 0x1f) <= 30) {
                    s2 += s3 ^ s3 ^ s3 * v;
                } else {
                    s2 ^= Integer.rotateRight(s3, k & 0x1f);
                }
            }

            int w = s1 ^ ((s2 | s2) ^ s2 & 0x78);
            if (w - s3 != s2) {
                int z = w - ((seed + s3) * 963 - (s2 + s3));
                w = z - (s3 >>> (z & 0x1f) ^ s3 - s3);
            } else {
                s3 += seed * s2;
            }

            s1 = w ^ w - v;
            s3 -= (s1 | s3) ^ s1 & 0x234 ^ Integer.rotateRight(s1, s3 & 0x1f);
            if ((Integer.rotateLeft(s1, 26) - s2 ^ s3) == seedMix) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds the first 32 longs into one long, each reduced to 32 bits by XORing its halves. p1
     * stays equal to seed, while p3 is rotated and XORed in six rounds per element and p2 takes
     * tmp XOR (mixed + p3). The result packs a mixed word over p2's low 32 bits.
     */
    public long hashLongsFinal(long[] values) {
        int p1 = seed;
        int reverseBytes = Integer.reverseBytes(p1);
        int p2 = 585869642;
        int p3 = reverseBytes ^ 0x22eba94a;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int mixed = (int) (v ^ v >>> 32);
            int start = p2 + (p1 + p1) * 409;
            int amt = p1 & 0x1f;
            for (int k = 0; k < 3; k++) {
                start -= (p3 | mixed) ^ p3 & 0x370 ^ ((p3 | p1) ^ p3 & 0x1b8);
                p3 ^= Integer.rotateRight(p3, amt);
            }
            int tmp = start - p3 * start;
            Integer.rotateRight(tmp, amt);
            for (int k = 0; k < 3; k++) {
                p3 ^= ((p1 | p3) ^ p1 & 0x271) + ((seed | p1) ^ p1 & 0x3af);
            }
            p2 = tmp ^ mixed + p3;
        }
        return (long) (Integer.rotateLeft(p2, 10) ^ p1 ^ p3) << 32 ^ p2 & 0xffffffffL;
    }

    /**
     * Builds a 15-bin histogram from the first 64 characters, read from last to first. Each
     * character adds 1 to 4, from s2's low two bits, to the bin chosen by a mixed word with the
     * sign cleared. Two rounds adjust t or state, and a signed test state - s1 < c picks how state
     * is rebuilt.
     */
    public int[] bucketCounts(String s) {
        int s1 = seed;
        int reverse = Integer.reverse(s1);
        int state = 585870284;
        int s2 = reverse ^ 0x22ebabcc;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int t = s2 ^ s1 * c + (s2 + s2) * 795;
            for (int k = 0; k < 2; k++) {
                if ((t ^ k) > k) {
                    t = (t & 0x10d ^ (t | t)) - (s1 ^ state);
                } else {
                    state ^= seed * s1;
                }
            }

            if (state - s1 < c) {
                state = state - Integer.rotateLeft(s1, c & 0x1f) - ((seed ^ s1) - ((t | t) ^ t & 0x75));
            } else {
                state ^= (seed + s1) * 205 - ((c | state) ^ state & 0x212);
            }

            s1 -= (state + s1) * 245;
            s2 = t ^ (Integer.highestOneBit(state) ^ t ^ t * t);

            int hash = Integer.rotateLeft(state, 23) + s2 ^ s1;
            int bucket = (hash & 0x7fffffff) % buckets.length;
            buckets[bucket] += (s2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte, up to 32, from registers seeded by seedMix XOR seed. Each
     * byte is added to s2 and scaled into term. term becomes s1 by one of two formulas, depending
     * on whether s3 shifted right by its own low bits equals s2. The output is the low eight bits
     * of rotateLeft(s2, 4) XOR s1 XOR s3.
     */
    public byte[] mixByteArray(byte[] bytes, int seedMix) {
        int s1 = seedMix ^ seed;
        int reverse = Integer.reverse(s1);
        int s2 = 585869663;
        int s3 = reverse ^ 0x22eba95f;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int base = s3 + ((s1 | s1) ^ s1 & 0x3cf);
            int current = seed;
            int combo = base ^ (base + current) * 499;
            s3 = (combo ^ s1 - s2 - (combo - current)) + (s1 - current - Integer.rotateLeft(s1, current & 0x1f));
            int term = s1 ^ (b + s2) * 687 + (s2 - s3);
            if (s3 >>> (s3 & 0x1f) == s2) {
                s1 = term - ((term | s2) ^ term & 0x11b);
                s2 ^= Integer.bitCount(s2);
            } else {
                s1 = term + (s2 + s2) * 869;
            }
            out[i] = (byte) (Integer.rotateLeft(s2, 4) ^ s1 ^ s3);
        }
        return out;
    }

    /**
     * Returns one running long per input, up to 32, subtracting each packed word from rev. t2
     * combines the value with s1 and fills the low 32 bits. s3 absorbs the value and carries over,
     * while s1 stays equal to seed.
     */
    public long[] hashIntsWide(int[] values) {
        int s1 = seed;
        int s3 = 0x22eba98b ^ Integer.reverseBytes(s1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long rev = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = s3 - s1;
            int next = s3 + (base - base);
            int t1 = Integer.reverse(seed);
            int t = t1 ^ next ^ next + v;
            s3 = next + ((next ^ v) - (t - t));
            int t2 = v + s1 ^ s1 - v;
            rev -= (long) (Integer.rotateLeft(t2, 16) ^ s1 ^ s3) << 32 ^ t2 & 0xffffffffL;
            out[i] = rev;
        }
        return out;
    }

    /**
     * Returns one running long per input, up to 32, XORing each packed word into acc, so out[i]
     * XOR out[i-1] recovers element i's word. A two-bit mode picks one of three updates, with 2
     * and 3 sharing the default. A signed test then picks between adjusting t and s1 or lowering
     * s2. The packed word puts a mixed value over state.
     */
    public long[] mixToLongs(int[] values) {
        int s1 = seed;
        int s2 = 0x22ebab5a ^ Integer.reverse(s1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = (s1 << (v & 0x1f)) + ((s1 | s1) ^ s1 & 0x3d3);
            int mode = (s1 + s1) * 429 & 3;
            switch (mode) {
                case 0 -> s1 ^= seed + s1 - v * s1;
                case 1 -> base = s2 ^ Integer.lowestOneBit(base);
                default -> base ^= (v + s2) * 241;
            }
            int t = base + ((s1 | s2) ^ s1 & 0xf1);
            if ((s1 ^ t) >= s2) {
                t += Integer.lowestOneBit(s1) ^ s1;
                s1 += s1 - s2;
            } else {
                s2 -= Integer.bitCount(s1) ^ t;
            }
            int u = s1 - ((s1 << (t & 0x1f)) - (t ^ s1));
            int current = seed;
            s1 = u - current;
            int state = (Integer.highestOneBit(current) ^ t) - ((s1 | s1) ^ s1 & 0xe0);
            acc ^= (long) (Integer.rotateLeft(state, 5) + s2 ^ s1) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back, null as empty, from registers seeded by
     * seedMix XOR seed. Each character enters a and b, and a signed test on a rotation of k1
     * against the character picks one of two updates. (k1 * c) & 3 then chooses one of four
     * further updates, and the result is (rotateLeft(k2, 14) + k3) XOR k1.
     */
    public int hashStringSeeded(String s, int seedMix) {
        int k1 = seedMix ^ seed;
        int reverseBytes = Integer.reverseBytes(k1);
        int k2 = 585870456;
        int k3 = reverseBytes ^ 0x22ebac78;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int a = k1 ^ (k3 ^ k1) + (Integer.highestOneBit(c) ^ k3);
            int b = a ^ k2 * c - (Integer.reverse(c) ^ a);
            int shift = k3 & 0x1f;
            k2 ^= Integer.rotateLeft(k3, shift);
            k1 = b ^ (k3 >> shift ^ k2 >> shift);
            if (Integer.rotateRight(k1, k1 & 0x1f) <= c) {
                int t = (k3 >> (k2 & 0x1f)) - (k3 ^ Integer.lowestOneBit(k3));
                k3 = t + c - (t ^ k2) + t;
            } else {
                int current = seed;
                k1 += k2 >>> (current & 0x1f) ^ (k2 + current) * 9;
            }
            int mode = k1 * c & 3;
            switch (mode) {
                case 0 -> k3 -= seed + k1;
                case 1 -> k2 -= k2 + k2;
                case 2 -> k3 ^= Integer.reverse(seed) ^ k2;
                case 3 -> k2 ^= Integer.reverseBytes(k2) ^ k3 ^ (seed + k2) * 431;
                default -> k3 ^= Integer.rotateLeft(k1, c & 0x1f) ^ seed * k2;
            }
        }
        return Integer.rotateLeft(k2, 14) + k3 ^ k1;
    }

    /**
     * Returns the last index among the first 32 whose check word equals target, or -1. s1 and s2
     * start from seed XOR target, and each value enters through its highest one bit, its bit
     * reversal and a direct addition.
     */
    public int indexOfMixed(int[] arr, int target) {
        int s1 = seed ^ target;
        int s2 = Integer.reverse(s1) ^ 0x22ebac08;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int x = s1 + (Integer.highestOneBit(v) ^ 0x22ebac08);
            int y = s2 - (Integer.rotateLeft(s2, seed & 0x1f) + (585870344 >> (seed & 0x1f)));
            s1 = x - (y ^ x);
            s2 = y ^ s1 + 585870344 - (Integer.reverse(v) ^ s1) ^ v + 585870344 + (0x22ebac08 | s1);
            if ((Integer.rotateLeft(585870344, 24) - s2 ^ s1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the gcd of |a| + 1 + (out & 0xff) and |b| + 1 + (t & 0xff), XORed with a word from
     * out, a rotated t and c. Four rounds multiply h by c. Both gcd operands are at least 1, so
     * the loop ends with hi holding the gcd.
     */
    public long gcdMixLong(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int c = (0x22ebab76 | h) ^ 0x206 ^ (h + h) * 113;
        int t1 = c * a;
        int t = t1 - (t1 - h ^ h * a);
        for (int k = 0; k < 4; k++) {
            h = (h ^ ((seed | t) ^ t & 3) + (Integer.bitCount(h) ^ h)) * c ^ (c ^ c);
        }
        int out = h ^ c >> (a & 0x1f);
        long hi = Math.abs((long) a) + (out & 0xff) + 1L;
        long hi2 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (hi2 != 0L) {
            long tmp = hi % hi2;
            hi = hi2;
            hi2 = tmp;
        }
        return hi ^ (out ^ Integer.rotateLeft(t, 13) ^ c);
    }

    /**
     * Mixes a pair of ints: x and y come from b XOR a XOR seed, but a is also compared with a
     * rotation of w and added into r. So, unlike pairHash, argument order matters. The test picks
     * between a small fixed branch and a shift-based t.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x22eba99a;
        int current = seed;
        int w = x ^ (y ^ current);
        int v = y ^ current * 585869722;
        int t;
        if (Integer.rotateLeft(w, v & 0x1f) == a) {
            t = 8 - (seed + v);
            v ^= t ^ 0x22eba99a;
        } else {
            t = w ^ (w << 26) - (v >> (w & 0x1f));
        }
        int r = a + t - (seed ^ v) ^ t;
        return r ^ Integer.rotateLeft(585869722 - Integer.rotateRight(r, v & 0x1f), 28) - v;
    }

    /**
     * Returns one running long per input, up to 32, XORing each packed word into total. The value
     * enters state through (mix + v) * 847 and acc through its bit reversal. Three rounds
     * recompute t from state and seed, and three more exchange terms between mix and state.
     */
    public long[] chainHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 585870335;
        int mix = bitCount ^ 0x22ebabff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= (mix ^ acc) - (mix + v) * 847;
            mix -= (acc + state) * 95;
            int t = (state + v) * 695;
            Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                t = Integer.rotateRight(state, current & 0x1f) + ((state | current) ^ state & 0x2e9);
            }
            acc = (t ^ Integer.reverse(v)) + ((mix | t) ^ mix & 0x210);
            for (int k = 0; k < 3; k++) {
                mix += Integer.reverse(state) ^ acc ^ mix - acc;
                state += (Integer.highestOneBit(mix) ^ acc) - state * acc;
            }
            total ^= (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one int per input, up to 32. s doubles at each element before use, acc and mix carry
     * over, and a test seed * mix == mix picks between two rebuilds of acc. The output is
     * rotateLeft(acc, 9) XOR s XOR mix.
     */
    public int[] scrambleInts(int[] nums) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        int acc = 588653676;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            s += s;
            int x = acc ^ s + v;
            int hi = Integer.highestOneBit(x) ^ s;
            int mix = hi ^ ((x | s) ^ x & 0x7d) - (s + hi);
            int t = x ^ (Integer.lowestOneBit(s) ^ mix) + ((x | v) ^ x & 0x355);

            for (int r = 0; r >= 0; r--) {
                if ((s ^ s) != s) {
                    mix += (mix >> (s & 0x1f)) - (Integer.reverse(v) ^ mix);
                } else {
                    mix = Integer.rotateRight(mix, r & 0x1f) ^ seed + s;
                }
            }

            if (seed * mix == mix) {
                acc = t ^ s * mix;
                s -= mix >>> (mix & 0x1f) ^ mix >> (acc & 0x1f);
            } else {
                acc = t - ((mix ^ s) - (v + mix));
            }

            out[i] = Integer.rotateLeft(acc, 9) ^ s ^ mix;
        }
        return out;
    }

    /**
     * Returns one running long per input slot, up to 32, subtracting each packed word from chain.
     * A signed test (t ^ mix) <= t picks between rebuilding mix and adjusting t, and acc is
     * derived from the mixed word.
     */
    public long[] foldToLongs(int[] nums) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653926;
        int mix = bits ^ 0x23162566;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long chain = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int t = ((acc | mix) ^ mix & 0x211) - (mix << (s & 0x1f));
            if ((t ^ mix) <= t) {
                int u = mix + (seed + s);
                mix = u - (s - t + (t + u));
            } else {
                t = t + s ^ (Integer.highestOneBit(s) ^ s);
            }

            int mixed = t - (t - mix - (s + mix) * 597) ^ s * s;
            acc = mixed - (mix + mixed);

            chain -= (long) (Integer.rotateLeft(acc, 2) + mix ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }

        return out;
    }

    /**
     * Mixes the first 32 values into ints and returns them insertion-sorted, ascending or
     * descending as asked. Each value is compared with a rotation of t to pick how w is built. Two
     * rounds subtract shifted w from acc, and s and mix carry to the next value.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588654058;
        int mix = bits ^ 0x231625ea;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int t = mix ^ (Integer.reverseBytes(s) ^ s) + ((mix | mix) ^ mix & 0xad) ^ Integer.reverse(seed);
            int u = s - ((s | acc) ^ s & 0x3bb);
            int shift = acc & 0x1f;

            int w;
            if (Integer.rotateLeft(t, shift) == v) {
                w = u - (((t | v) ^ t & 0x105) - Integer.rotateLeft(u, shift));
                acc += t * t - (Integer.reverse(acc) ^ t);
            } else {
                w = u - (u >>> (seed & 0x1f));
            }

            int rounds = 2;
            int current;
            do {
                int next = acc + Integer.rotateRight(w, v & 0x1f);
                current = seed;
                acc = next - (w << (current & 0x1f));
            } while (--rounds > 0);

            s = t - acc;
            mix = t - (s - v ^ acc - current);

            arr[i] = Integer.rotateLeft(acc, 22) + mix ^ s;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so an element moves only past strictly
            // larger ones, or strictly smaller ones when descending; with at most 32 elements the
            // quadratic cost stays small.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Mixes the first 32 values into ints and returns them selection-sorted, ascending or
     * descending. A two-bit selector from s and seed picks one of four acc updates, the value
     * multiplies acc into t, and four rounds fold acc into mix. The sort at the end orders the
     * mixed words, not the inputs.
     */
    public int[] selectionSort(int[] nums, boolean descending) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653409;
        int mix = rev ^ 0x23162361;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int current = seed;

            switch (((s | current) ^ s & 0x139) & 3) {
                case 0 -> acc += acc - s - acc * mix;
                case 1 -> Integer.rotateRight(acc, mix & 0x1f);
                case 2 -> acc ^= Integer.rotateRight(mix, s & 0x1f);
                default -> acc = acc << (acc & 0x1f) ^ mix - current;
            }

            int t = acc * v - (acc ^ v);
            acc -= (t | v) ^ t & 0x1a1 ^ acc + mix;
            s = t - (acc + v) * 237;
            Integer.highestOneBit(v);
            Integer.reverse(seed);
            Integer.rotateLeft(acc, s & 0x1f);

            for (int m = 0; m < 4; m++) {
                mix ^= Integer.lowestOneBit(mix) ^ acc;
            }

            mix += Integer.rotateLeft(acc, mix & 0x1f);

            a[i] = Integer.rotateLeft(acc, 16) + mix ^ s;
        }

        // Each pass finds the strictly best remaining entry and swaps it into slot i, so after
        // pass i the first i + 1 slots hold their final values.
        for (int i = 0; i < n; i++) {
            int bestIndex = i;
            for (int j = i + 1; j < n; j++) {
                boolean swapWanted = descending ? a[j] > a[bestIndex] : a[j] < a[bestIndex];
                if (swapWanted) bestIndex = j;
            }
            int tmp = a[i];
            a[i] = a[bestIndex];
            a[bestIndex] = tmp;
        }

        return a;
    }

    /**
     * Returns min(64, max(0, steps)) longs; steps also starts mix via seed XOR steps. shift counts
     * down from n - 1 to 0 and rotates t each step. Three rounds trade terms between t and mix
     * before each entry packs a mixed word over acc's low 32 bits.
     */
    public List<Long> generateSequence(int steps) {
        int mix = seed ^ steps;
        int rev = Integer.reverseBytes(mix);
        int acc = 588653148;
        int t = rev ^ 0x2316225c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < n; i++) {
            int shift = (n - 1) - i;

            for (int r = 0; r >= 0; r--) {
                if (((acc | r) ^ acc & 0xc4) > r) {
                    t = mix + acc;
                } else {
                    mix += acc + mix;
                }
            }

            mix = (t << (seed & 0x1f)) - (mix - ((acc ^ acc) + (mix ^ acc))) * t;
            acc *= t;
            t += Integer.rotateRight(t, shift & 0x1f);

            for (int r = 0; r < 3; r++) {
                t = (t >>> (mix & 0x1f)) - (acc ^ mix);
                mix ^= (acc | mix) ^ acc & 0x35b;
            }

            long next = (long) (Integer.rotateLeft(acc, 22) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
            out.add(next);
        }

        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. out is sized first and the loop runs to
     * out.length, so null data gives length 0 and the loop never reads it. Each byte shifts a
     * constant into acc, and a signed test (acc ^ b) >= b picks between rebuilding acc and
     * twisting t. The output is the low eight bits of (rotated constant + acc) XOR mix.
     */
    public byte[] mixBytesWithKey(byte[] data, int flip) {
        int mix = flip ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x231623d2;

        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int t = mix - (Integer.bitCount(seed) ^ 0x231623d2);
            acc = acc ^ mix + acc ^ (588653522 << (b & 0x1f) ^ 0x248c9d1c);

            if ((acc ^ b) >= b) {
                int u = Integer.rotateRight(acc, 18) + (acc + 588653522);
                acc = seed * u - ((0x231623d2 | u) ^ 0x352) ^ u;
            } else {
                t ^= Integer.rotateRight(t, t & 0x1f);
            }

            mix = t - (-1891106816 + (588653522 >> (seed & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(588653522, 18) + acc ^ mix);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose check word (rotateLeft(acc, 22) - t) XOR mix
     * equals target, or -1. The value's low five bits become shift and rotation counts, so values
     * agreeing in those bits advance the registers alike at the same position. parts is rebuilt
     * for each element.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = seed ^ target;
        int rev = Integer.reverseBytes(mix);
        int acc = 588653821;
        int t = rev ^ 0x231624fd;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];
            parts[0] = Integer.rotateRight(mix, seed & 0x1f);
            int shift = v & 0x1f;
            parts[1] = Integer.rotateLeft(mix, shift);
            parts[2] = t + acc;

            for (int r = 0; r < 3; r++) {
                mix ^= (acc ^ acc) + ((parts[r] | t) ^ t & 0x106);
            }

            t ^= mix >> shift ^ (Integer.bitCount(acc) ^ t);
            int u = acc + ((seed | mix) ^ mix & 0xed);

            for (int k = 2; k > 0; k--) {
                if ((Integer.lowestOneBit(t) ^ t) >= 18) {
                    mix ^= (t << shift) - (t + mix) * 421;
                } else {
                    u ^= (t + k) * 479 + (seed + t);
                }
            }

            acc = u + (Integer.lowestOneBit(u) ^ t);

            if ((Integer.rotateLeft(acc, 22) - t ^ mix) == target) best = i;
        }

        return best;
    }

    /**
     * Returns one byte per input byte, up to 32, from registers seeded by tag XOR seed. Each byte
     * is subtracted into mix in one branch, and its bit reversal is XORed into t in another. The
     * output is the low eight bits of (rotateLeft(acc, 25) - t) XOR mix.
     */
    public byte[] transformBytes(byte[] data, int tag) {
        int mix = tag ^ seed;
        int rev = Integer.reverse(mix);
        int acc = 588653297;
        int t = rev ^ 0x231622f1;

        byte[] out = (data == null) ? new byte[0] :
                new byte[Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            t -= acc - seed;

            for (int k = 0; k < 2; k++) {
                if (seed * t == t) {
                    mix += t - b;
                } else {
                    acc ^= (mix | acc) ^ mix & 0x1b2;
                }
            }

            int rot = mix ^ (mix + mix) * 357;
            if (Integer.rotateLeft(t, rot & 0x1f) != acc) {
                t ^= Integer.reverse(b) ^ acc ^ t + rot;
            } else {
                rot = (acc + acc) * 227;
            }

            mix = rot + (acc + t - ((acc | rot) ^ acc & 0x135));
            out[i] = (byte) (Integer.rotateLeft(acc, 25) - t ^ mix);
        }

        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, from registers seeded by key XOR seed. Each byte
     * sets a shift of mix, and its lowest one bit enters u. mix + mix != mix holds unless mix is
     * 0, choosing between two updates. The output is the low eight bits of rotateLeft(d, 5) XOR
     * mix XOR acc.
     */
    public byte[] hashBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 0x231624ab ^ Integer.reverse(mix);

        byte[] out = (data == null) ? new byte[0] :
                new byte[Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int k = (seed ^ mix) - (mix >> (b & 0x1f));

            if (mix + mix != mix) {
                acc -= mix - mix;
                mix ^= mix + acc + (mix >>> (k & 0x1f));
            } else {
                acc -= mix + k;
            }

            int u = mix + ((Integer.lowestOneBit(b) ^ k) - ((seed | mix) ^ mix & 0x2fb));
            int d = k - (k * k - Integer.rotateRight(acc, u & 0x1f));
            mix = u ^ (d ^ d ^ d >> (seed & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(d, 5) ^ mix ^ acc);
        }

        return out;
    }

    /**
     * Combines two ints from mix = b XOR a XOR seed. Three rounds subtract one of two words from
     * acc, and a also appears in the final rotation, so swapping the arguments can change the
     * result.
     */
    public int combine(int a, int b) {
        int mix = b ^ a ^ seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 588654091;
        int t = rev ^ 0x2316260b;

        for (int i = 2; i >= 0; i--) {
            // The conditional operator chooses the amount subtracted. When a masked OR of t and
            // acc differs from mix, it subtracts (t - acc) XOR (mix - t); otherwise it subtracts t
            // - i, with i running 2, 1, 0.
            acc -= ((t | acc) ^ t & 0x2dc) != mix ? t - acc ^ mix - t : t - i;
        }

        int u = acc ^ seed * t + (acc >>> (mix & 0x1f));
        int w = t - (mix ^ t);

        return Integer.rotateLeft(a + mix ^ w - u ^ u, 30) ^ mix ^ w + mix;
    }

    /**
     * Mixes one int with seed. Four signed rounds either subtract acc squared from acc or rebuild
     * mix, then the value is folded through t, u and w.
     */
    public int hashInt(int x) {
        int mix = seed ^ x;
        int acc = Integer.bitCount(mix) ^ 0x2316238e;

        for (int i = 3; i >= 0; i--) {
            if (Integer.rotateLeft(acc, seed & 0x1f) <= mix) {
                acc -= acc * acc;
            } else {
                mix = acc + 588653454 ^ 588653454 >> (i & 0x1f);
            }
        }

        int t = 588653454 - (acc + 588653454) * 243;
        int u = mix ^ (acc ^ t);
        int w = acc + (acc - x + Integer.rotateLeft(u, seed & 0x1f));

        // i runs 3, 2, 1, so t ends as rotateLeft(u, 1).
        for (int i = 3; i > 0; i--) {
            Integer.rotateRight(w, t & 0x1f);
            t = Integer.rotateLeft(u, i & 0x1f);
        }

        return Integer.rotateLeft(t, 18) - w ^ u;
    }

    /**
     * Groups the first 32 values into buckets 0 to 9 in a LinkedHashMap ordered by first use;
     * computeIfAbsent creates each list on demand, and lists keep input order. Entries are value
     * XOR mix, with mix taken after this element's updates. The value also sets a rotation and
     * adds into acc before the bucket is chosen.
     */
    public Map<Integer, List<Integer>> bucketByTen(int[] in) {
        int s = seed;
        int rev = Integer.reverse(s);
        int acc = 588653658;
        int mix = rev ^ 0x2316245a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            mix ^= (acc | acc) ^ acc & 0x207;
            s -= mix - mix + (acc + mix);
            int shift = s & 0x1f;

            int t;
            if (acc >>> shift < s) {
                mix ^= Integer.rotateLeft(mix, shift) + (acc & 0x181 ^ (acc | mix));
                t = mix - s;
            } else {
                t = acc + (s + acc) * 149;
            }

            int u = t + ((t + mix) * 855 ^ mix * s);

            for (int k = 0; k >= 0; k--) {
                if (((s | k) ^ s & 0x2aa) > 24) {
                    mix ^= Integer.rotateRight(u, v & 0x1f) ^ seed + u;
                } else {
                    s += (s + k) * 73 - (seed + u);
                }
            }

            acc = u ^ ((mix | u) ^ mix & 0xe0) + (u >>> (s & 0x1f)) ^ (s + v) * 509;

            int bucket = ((Integer.rotateLeft(acc, 3) + mix ^ s) & 0x7fffffff) % 10;
            out.computeIfAbsent(bucket, kk -> new ArrayList<>())
                    .add(v ^ mix);
        }

        return out;
    }

    /**
     * Groups the first 32 values, visited from last to first, into buckets 0 to 5 in a
     * LinkedHashMap ordered by first use; entries are value XOR mix. Three rounds either reset acc
     * to s + v or add mix + k, depending on whether s squared is at most mix.
     */
    public Map<Integer, List<Integer>> bucketBySix(int[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 588653223;
        int mix = bits ^ 0x231622a7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[(n - 1) - i];

            int t = acc - seed * mix;
            acc = t - ((Integer.lowestOneBit(t) ^ mix) - t * s);
            mix -= Integer.rotateRight(acc, acc & 0x1f);

            for (int k = 2; k >= 0; k--) {
                if (s * s <= mix) acc = s + v;
                else acc += mix + k;
            }

            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ s) & 0x7fffffff) % 6;
            out.computeIfAbsent(bucket, kk -> new ArrayList<>())
                    .add(v ^ mix);
        }

        return out;
    }

    /**
     * Returns one int per input, up to 32. The value multiplies acc, and a two-bit switch on s XOR
     * seed picks one of four updates. The output is rotateLeft(acc, 12) XOR s XOR mix.
     */
    public int[] rehashInts(int[] in) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653753;
        int mix = rev ^ 0x231624b9;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            mix = (mix & 0x307 ^ (mix | mix)) - ((acc | acc) ^ acc & 0x2d6);
            acc += acc - mix - acc * v;

            int current = seed;
            s -= acc << (current & 0x1f) ^ ((s | acc) ^ s & 0x2d4);

            switch ((s ^ current) & 3) {
                case 0 -> acc ^= acc - v - (s + mix) * 317;
                case 1 -> s -= current * acc;
                case 2 -> mix = s - s ^ v + acc;
                default -> acc ^= current * acc;
            }

            out[i] = Integer.rotateLeft(acc, 12) ^ s ^ mix;
        }

        return out;
    }

    /**
     * Builds an 8-bin histogram from the first 64 characters front to back, adding 1 to 4 from
     * mix's low two bits per character. The character is added into s and acc. Three rounds then
     * rebuild s from m and acc unless a rotation of acc equals 9.
     */
    public int[] countChars(String text) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653449;
        int mix = rev ^ 0x23162389;

        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);

        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            int sum = s + ch;
            int u = mix ^ (sum * 667 ^ (Integer.bitCount(mix) ^ acc));
            acc += sum - (acc << (acc & 0x1f));
            int m = u - (acc - ch);

            for (int k = 0; k < 4; k++) {
                if ((acc ^ acc) > 21) {
                    m += (acc | s) ^ acc & 0x246;
                } else {
                    acc ^= (m + acc) * 985 - (m + s);
                }
            }

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(acc, acc & 0x1f) != 9) s = m * acc - (m - seed);
                else m += Integer.rotateLeft(s, k & 0x1f) + seed * s;
            }

            mix = m ^ (s ^ acc ^ (Integer.reverse(m) ^ s));
            buckets[((Integer.rotateLeft(acc, 14) + mix ^ s) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns one running long per input, up to 32, adding each packed word into cur. Two rounds
     * fold the value's bit reversal into acc, then mix, acc and s are rebuilt with the value
     * scaled by 863.
     */
    public long[] cumulativeLongs(int[] in) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588653764;
        int mix = rev ^ 0x231624c4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.reverse(v) ^ acc) - (Integer.bitCount(mix) ^ acc);
                mix = s + acc;
            }

            Integer.rotateLeft(acc, v & 0x1f);
            Integer.reverseBytes(s);
            int shift = s & 0x1f;
            mix -= Integer.rotateLeft(s, shift) + (s - mix);
            acc = (mix << shift) + (s + v) * 863;
            s = mix * acc ^ (Integer.reverseBytes(seed) ^ mix);

            cur += (long) (Integer.rotateLeft(acc, 10) + mix ^ s) << 32 ^ acc & 0xffffffffL;
            out[i] = cur;
        }

        return out;
    }

    /**
     * Returns one running long per input, up to 32, adding each packed word into run. A signed
     * test mix + s >= mix picks how u is built, s absorbs a rotation of u, and the value is XORed
     * with mix into acc.
     */
    public long[] accumulateLongs(int[] in) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int acc = 588654085;
        int mix = rev ^ 0x23162605;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = mix + s;
            int u;
            // Because the addition wraps, t >= mix is not the same as s >= 0: for mix near
            // Integer.MAX_VALUE, a positive s wraps t negative and takes the else branch.
            if (t >= mix) {
                acc ^= Integer.rotateLeft(mix, v & 0x1f);
                u = mix + (Integer.highestOneBit(seed) ^ mix);
            } else {
                u = (mix + acc) * 235 + t * 53;
            }

            int w = acc ^ (Integer.lowestOneBit(seed) ^ s);
            s += Integer.rotateLeft(u, w & 0x1f);
            int m = u - (Integer.reverse(w) ^ w);
            mix = m ^ (Integer.highestOneBit(s) ^ m);
            acc = w + (v ^ mix);

            run += (long) (Integer.rotateLeft(acc, 13) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }

        return out;
    }

    /**
     * Mixes one int with seed. A signed test t - s >= 3 picks between adjusting u and t or
     * rebuilding acc, and one round folds x's lowest one bit, t and h into acc. The result is
     * rotateLeft(acc, 22) XOR h XOR t.
     */
    public int mixWithShift(int x) {
        int mix = seed ^ x;
        int rev = Integer.reverse(mix);
        int acc = 588653811;
        int t = rev ^ 0x231624f3;
        int s = seed;

        int u = mix - (t * s ^ 588653811 * s);
        if (t - s >= 3) {
            u += Integer.lowestOneBit(u) ^ t;
            t = (t ^ u) - Integer.rotateLeft(588653811, u & 0x1f);
        } else {
            acc = 0x231624f3 ^ 588653811 - u;
        }

        int w = u - (u + acc);
        int h = w + ((w ^ x) + (seed + w));

        for (int i = 0; i < 1; i++) {
            acc = (acc ^ (Integer.lowestOneBit(x) ^ t) + ((acc | t) ^ acc & 0xf4) ^ seed) - (Integer.reverse(h) ^ h);
        }

        return Integer.rotateLeft(acc, 22) ^ h ^ t;
    }

    /**
     * Returns min(64, max(0, steps)) longs from registers seeded by seed XOR steps. A signed test
     * on (acc + t) * 769 picks between rebuilding mix and resetting t, and four steps on t follow.
     * Each entry packs (rotateLeft(acc, 7) - t) XOR mix over acc.
     */
    public List<Long> generateSeries(int steps) {
        int mix = seed ^ steps;
        int rev = Integer.reverse(mix);
        int acc = 588653878;
        int t = rev ^ 0x23162536;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < n; i++) {
            if ((acc + t) * 769 >= acc) {
                int u = mix - ((seed | acc) ^ acc & 0xfc);
                mix = u ^ (u + acc) * 775;
            } else {
                t = mix - seed;
            }

            int prod = acc * mix;
            int current = seed;
            int w = acc - (prod - (t - current));
            acc = w + (Integer.rotateLeft(t, current & 0x1f) ^ (Integer.reverseBytes(w) ^ w));

            for (int k = 0; k < 3; k++) {
                t += t >> (t & 0x1f) ^ (acc + acc) * 767;
            }

            t -= Integer.rotateLeft(t, seed & 0x1f);

            long payload = (long) (Integer.rotateLeft(acc, 7) - t ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(payload);
        }

        return out;
    }

    /**
     * Runs x through a fresh ChecksumEngine.mixSeed, XORs the result with seed and mixes it
     * without arrays. Two rounds add into acc or u, and four rounds fold u with acc. The result is
     * t XOR rotateLeft(u, 1) XOR acc, so it depends on what mixSeed returns.
     */
    public int finalizeHash(int x) {
        int mix = new ChecksumEngine().mixSeed(x) ^ seed;
        int acc = (Integer.reverseBytes(mix) ^ 0x23162253) - 1122;
        int t = mix + (588653139 * acc + (mix - 588653139));
        int shift = t & 0x1f;
        int u = t - 588653139 + (588653139 >> shift);

        for (int k = 0; k < 2; k++) {
            if ((acc ^ acc) <= k) {
                acc += t >>> (seed & 0x1f);
            } else {
                u += Integer.rotateRight(acc, seed & 0x1f);
            }
        }

        Integer.rotateRight(t, shift);

        for (int k = 0; k < 4; k++) {
            u ^= ((u | acc) ^ u & 0x128) + (u >> (u & 0x1f));
        }

        return t ^ Integer.rotateLeft(u, 1) ^ acc;
    }

    /**
     * Rekeys each entry as pfx + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null pfx gives "". t is rebuilt each entry
     * from itself and s. The key hash enters only when a masked OR of s and seed is below t,
     * scaling into s.
     */
    public Map<String, String> hashPrefixKeys(Map<String, String> in, String pfx) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 588653554;
        int mix = bits ^ 0x231623f2;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();

            t = t + ((t + t) * 141 + (Integer.bitCount(seed) ^ s)) - Integer.rotateLeft(s, s & 0x1f);

            int current = seed;
            if (((s | current) ^ s & 0xd8) >= t) {
                t = t + (((s | current) ^ s & 0x362) + (Integer.bitCount(mix) ^ mix)) + Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                s -= (code + s) * 343;
            }

            mix -= Integer.reverseBytes(t) ^ t ^ mix * mix;

            String tag = pre + k + Integer.toHexString(Integer.rotateLeft(t, 19) - mix ^ s);
            out.put(tag, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts the first 32 strings under the trimmed string plus a hex suffix from 0 to 1f. Here
     * every register is rebuilt from the string's own hash code and seed, so equal strings share a
     * suffix and are counted together. The hash is taken before trimming, so "a" and " a" can
     * still differ.
     */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        Integer.reverseBytes(seed);

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> agg = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int dg = (k == null) ? 0 : k.hashCode();

            int h1 = 0x23162482 ^ dg;
            int h2 = h1 & 0xfe ^ (h1 | 0x23162482);
            int h3 = 588653698 - h2;
            int h4 = h3 ^ h3;
            int h5 = h2 - ((588653698 >>> (dg & 0x1f)) + (Integer.reverseBytes(dg) ^ h2));

            for (int r = 0; r < 3; r++) {
                h4 ^= (h4 | dg) ^ h4 & 0x206;
                int s = seed;
                h5 += h4 - s ^ h4 + s;
            }

            String payload = (keys[i] == null) ? "" : keys[i].trim();
            int stamp = h4 + h5 ^ ((0x23162482 | h4) ^ 0x80) ^ h5
                    ^ Integer.rotateLeft(588653698, 13) + h4;

            String tag = payload + Integer.toHexString(stamp & 0x1f);
            // A missing key counts from 0, so the first sighting stores 1.
            int prev = agg.get(tag) != null ? agg.get(tag) : 0;
            agg.put(tag, prev + 1);
        }

        return agg;
    }

    /**
     * Groups the first 32 values into buckets 0 to 10 in a TreeMap with ascending keys. sum is h -
     * h, which is zero, so each list holds the original values in input order. h carries across
     * values, and the bucket comes from h and s, which stays at seed.
     */
    public Map<Integer, List<Integer>> groupSortedByKey(int[] in) {
        int s = seed;
        Integer.reverse(s);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h = 588654003;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int sum = h - h;
            for (int r = 0; r < 3; r++) {
                h += h - s;
            }

            int m = (h | s) ^ s & 0x3d8;
            int rounds = 3;
            int current;
            do {
                int next = m - (Integer.bitCount(s) ^ sum ^ sum - m);
                current = seed;
                m = next - (next >> (current & 0x1f));
            } while (--rounds > 0);

            h = m ^ (current + sum) * 579;

            int x = ((Integer.rotateLeft(h, 14) - sum ^ s) & 0x7fffffff) % 11;

            out.computeIfAbsent(x, z -> new ArrayList<>())
                    .add(v ^ sum);
        }

        return out;
    }

    /**
     * Scales the first 32 doubles by a factor of 1 to 128 divided by |acc| + 1, keeping signs and
     * zeros. The low 32 bits of each bit pattern add their bit count into acc and, on the default
     * switch path, multiply acc. A signed threshold on s then chooses between the two tail
     * updates.
     */
    public double[] hashDoubles(double[] v) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x11C1CF91;
        int len = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(v[i]);
            switch ((acc + acc) & 3) {
                case 0:
                    s = s ^ ((seed + s) * 489);
                    break;
                case 1:
                    acc = acc - ((s + 297914257) * 505);
                    break;
                default:
                    acc = acc ^ (acc * b - (297914257 >>> (s & 31)));
                    break;
            }
            int t1 = acc - (((acc + acc) * 345) ^ Integer.rotateRight(s, s & 31));
            int t2 = t1 - (t1 + 297914257);
            acc = t2 - (Integer.bitCount(b) ^ t2);
            s = s ^ (acc - s);
            if (297913344 >= s) {
                acc = acc - (acc ^ acc);
            } else {
                s = s - (Integer.rotateRight(297914257, acc & 31) ^ 0x23839F22);
            }
            int sprayed = (Integer.rotateLeft(297914257, 29) ^ s ^ acc) & 0x7F;

            out[i] = v[i] * (sprayed + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 3-bin histogram with one step per character position, up to 64; null counts as
     * empty. Each step adds 1 to 4, from acc's low two bits, to the bin picked by a mixed word mod
     * 3. s and m carry over.
     */
    public int[] countBuckets(String s0) {
        int s = seed;
        int m = 297914058;
        int acc = Integer.reverseBytes(s) ^ 0x11C1CECA;
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        int[] c = new int[3];
        for (int i = 0; i < n; i++) {
            s1.charAt(n - 1 - i);
            s = s - ((acc >>> (acc & 31)) + (Integer.reverse(seed) ^ m)) + (m - m);
            int k = 3;
            do {
                m -= m;
                int sh = s & 31;
                acc = (m >> sh) + (m << sh);
            } while (--k > 0);
            m += s ^ acc;
            int h = (Integer.rotateLeft(m, 4) ^ s ^ acc) & Integer.MAX_VALUE;
            int bi = h % 3;
            int inc = acc & 3;
            c[bi] += (1 + inc);
        }
        return c;
    }

    /**
     * Scales the first 32 doubles by a factor of 1 to 128 divided by |acc| + 1. s ^= s ^ acc sets
     * s to acc, and four rounds trade products between s and m. The low 32 bits of the double's
     * pattern set the shift that moves s into acc.
     */
    public double[] mixDoubles(double[] v) {
        int s = seed;
        int m = 297914041;
        int acc = Integer.reverse(s) ^ 0x11C1CEB9;
        int len = (v == null ? 0 : Math.min(v.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(v[i]);
            s ^= s ^ acc;
            for (int k = 0; k < 4; k++) {
                s -= m * acc;
                m ^= m + acc + (Integer.reverse(s) ^ acc);
            }
            acc -= s >>> (b & 31) ^ (seed + m) * 609;
            m ^= m * m;
            int sprayed = (Integer.rotateLeft(m, 25) - acc ^ s) & 0x7F;

            out[i] = v[i] * (sprayed + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 12-bin histogram from the first 64 characters, read from last to first, adding 1 to
     * 4 from acc's low two bits per character. Only the character's low five bits are read, as the
     * shift that moves m into s. m, s and acc carry across characters.
     */
    public int[] charHistogram(String s0) {
        int s = seed;
        int m = 297914608;
        int acc = Integer.reverse(s) ^ 0x11C1D0F0;
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < n; i++) {
            int ch = s1.charAt(n - 1 - i);
            int t = s - (s - m ^ seed * m);
            int rot = Integer.rotateRight(m, t & 31);
            m = rot + (rot + acc);
            s = t + ((acc + acc) * 339 + (m >> (ch & 31)));
            acc ^= m - m;
            int k = 0;
            // The do-while runs once, with k going from 0 to 1.
            do {
                acc = acc + (Integer.rotateLeft(acc, s & 31) - ((s | acc) ^ s & 0x74))
                        + ((Integer.reverse(seed) ^ s) - (seed + s) * 911);
                k++;
            } while (k < 1);
            Integer.rotateLeft(m, seed & 31);
            for (int j = 0; j < 2; j++) {
                m = (m ^ s) - (seed ^ s);
            }
            int hash = (Integer.rotateLeft(m, 30) + acc ^ s) & Integer.MAX_VALUE;
            int bucket = hash % 12;
            int salt = 1 + (3 & acc);
            h[bucket] += salt;
        }
        return h;
    }

    /**
     * Folds an int matrix row-major over at most 16 by 16 cells into one long, skipping null rows.
     * Each cell shifts acc and rotates m by its low five bits and enters acc through (v + t2) * 7.
     * The result puts rotateLeft(m, 29) XOR s XOR acc high and m, not acc, in the low 32 bits.
     */
    public long hashMatrixAlt2(int[][] a0) {
        int s = seed;
        int m = 297914060;
        int acc = Integer.reverse(s) ^ 0x11C1CECC;
        int rr = (a0 == null ? 0 : Math.min(a0.length, 16));
        for (int i = 0; i < rr; i++) {
            int[] a = a0[i];
            if (a == null) continue;
            int cc = Math.min(a.length, 16);
            for (int j = 0; j < cc; j += 1) {
                int v = a0[i][j];
                int sh = v & 31;
                s -= Integer.rotateLeft(m, sh);
                int t1 = m - (acc >>> sh);
                int t2 = t1 - (t1 + acc);
                acc = (v + t2) * 7 ^ acc;
                m = t2 + (acc + s) * 195;
                int k = 2;
                do {
                    if (m - acc != 18) {
                        s ^= m + acc + (s ^ acc);
                    } else {
                        m -= Integer.highestOneBit(s) ^ s;
                    }
                } while (--k > 0);
            }
        }
        int mix = Integer.rotateLeft(m, 29) ^ s ^ acc;
        return (((long) mix) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters 32 to 95. m
     * becomes s XOR the character, then three rounds with rotations by 2, 1 and 0 update s. The
     * output reads from m, acc and s.
     */
    public String encodeChars(String p0) {
        int s = seed;
        int m = 297914504;
        int acc = Integer.reverse(s) ^ 0x11C1D088;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = p1.charAt(n - 1 - i);
            acc -= m * seed;
            m = s ^ c;
            for (int k = 2; k >= 0; k--) {
                int sh = k & 31;
                if (Integer.rotateLeft(m, sh) < m) {
                    s ^= Integer.reverse(seed) ^ s;
                } else {
                    s ^= (Integer.reverseBytes(k) ^ acc) + Integer.rotateLeft(s, sh);
                }
            }
            s -= acc - s;
            sb.append((char) (((Integer.rotateLeft(m, 13) + acc ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints: x starts as b XOR a XOR seed, and a also enters m and u, so argument
     * order matters. Four rounds test h shifted by m's low bits against m. sh keeps m's low five
     * bits and shifts t at the end.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x11C1CECB;
        int m = 297914059 + (Integer.rotateRight(h, x & 31) + (297914059 + a) * 307);
        int sh;
        int k = 4;
        do {
            sh = m & 31;
            if (h << sh < m) {
                x += (h | h) ^ h & 0x2D7;
            } else {
                x ^= (seed | h) ^ h & 0x1CA;
            }
        } while (--k > 0);
        int t = (x + x) * 537 - ((x | m) ^ m & 0x35A);
        int r = t >> sh ^ h;
        int u = t + (r - a + (seed + r));
        return Integer.rotateLeft(m, 2) + r ^ u;
    }

    /**
     * Returns one byte per input byte, up to 32, from registers seeded by salt XOR seed. Bytes are
     * read as signed ints, so 0xFF enters as -1. Each byte is added into t and s and sets a shift
     * for u, and two rounds grow w and s0. The output is the low eight bits of (rotateLeft(m, 23)
     * + s) XOR s0.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int salt) {
        int s0 = salt ^ seed;
        int m = 297914739;
        int s = Integer.bitCount(s0) ^ 0x11C1D173;
        int len = (bytes == null ? 0 : Math.min(bytes.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = bytes[i];
            int t = s0 - ((m + b) * 571 - (s + s0));
            int u = m - ((s ^ seed) - (seed ^ s));
            int sh = b & 31;
            int w = s ^ Integer.rotateLeft(u, sh) + u * u;
            m = (u << sh ^ Integer.rotateLeft(w, seed & 31)) - (t >> (w & 31));
            s0 = t ^ ((seed + t) * 863 ^ (t + w) * 325);
            int j = 2;
            do {
                w += m * w;
                s0 += m >>> (w & 31) ^ ((m | j) ^ m & 0xD0);
            } while (--j > 0);
            s = w + b + (s0 + s0) * 535;
            out[i] = (byte) (Integer.rotateLeft(m, 23) + s ^ s0);
        }
        return out;
    }

    /**
     * Mixes the first 32 values into ints and returns them selection-sorted, ascending or
     * descending. A two-bit lane from m + x picks one of four updates to s or k. The value enters
     * t and k before the output rotateLeft(m, 31) XOR s XOR k.
     */
    public int[] selectionSortInts(int[] v, boolean descending) {
        int s = seed;
        int m = 297914449;
        int k = Integer.reverseBytes(s) ^ 0x11C1D051;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = m + x;
            int lane = 3 & t;
            switch (lane) {
                case 0:
                    s = s - seed + ((s | m) ^ s & 0x135);
                    break;
                case 1:
                    s = k * k - (s + m) * 933;
                    break;
                case 2:
                    k = k - (k - s);
                    break;
                case 3:
                    k = (Integer.highestOneBit(seed) ^ m) + ((s | s) ^ s & 0x3BA);
                    break;
                default:
                    s = s ^ (seed + m);
            }
            int u = ((m ^ (t ^ (s + m) * 143)) + k) * 67;
            k -= u - x;
            int sh = k & 31;
            m = u ^ (Integer.rotateRight(u, sh) ^ s - seed);
            s = (Integer.lowestOneBit(s) ^ m) + Integer.rotateRight(k, sh);
            a[i] = Integer.rotateLeft(m, 31) ^ s ^ k;
        }
        for (int i = 0; i < n; i++) {
            int pivot = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (a[j] > a[pivot]) : (a[j] < a[pivot]);
                if (better) pivot = j;
            }
            int tmp = a[i];
            a[i] = a[pivot];
            a[pivot] = tmp;
        }
        return a;
    }

    /**
     * Hashes the first 64 characters front to back, null as empty, from k = bit-reversed (key XOR
     * seed) XOR a constant. Each character enters a and b, four rounds double m and add b, and
     * four more rebuild a. s is then reset to m XOR m, zero, before k is rebuilt from a.
     */
    public int hashStringWith(String s0, int key) {
        int s = key ^ seed;
        int m = 297914265;
        int k = Integer.reverse(s) ^ 0x11C1CF99;
        String s1 = (s0 == null ? "" : s0);
        int n = java.lang.Math.min(s1.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s1.charAt(i);
            int a = k + (k * seed - (m + c));
            int b = s - (s - c + ((s | seed) ^ s & 0x61)) - ((seed | m) ^ m & 0x2C0);
            Integer.rotateLeft(b, c & 31);
            Integer.rotateLeft(m, seed & 31);
            for (int j = 0; j < 4; j++) m += m + b;
            for (int t = 0; t < 4; t++) {
                int u = a ^ a * c + (b >> (seed & 31));
                a = u + (Integer.bitCount(u) ^ m);
            }
            s = m ^ m;
            k = a + ((c | s) ^ s & 0x4D ^ Integer.rotateRight(a, s & 31));
        }
        return Integer.rotateLeft(m, 10) ^ s ^ k;
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters 32 to 95. A
     * switch on a masked form of m picks one of four updates. Then t, u, m and s are rebuilt, with
     * the character scaled into s.
     */
    public String encodeString(String s0) {
        int s = seed;
        int m = 297914725;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D165;
        String s1 = s0 == null ? "" : s0;
        int n = Math.min(s1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s1.charAt(n - 1 - i);
            switch (((m | m) ^ m & 0x33D) & 3) {
                case 0:
                    acc ^= (Integer.bitCount(s) ^ s) + (Integer.lowestOneBit(s) ^ acc);
                    break;
                case 1:
                    s ^= m + acc ^ (acc + c) * 525;
                    break;
                case 2:
                    s += (Integer.reverse(seed) ^ m) + ((m | acc) ^ m & 0x1C0);
                    break;
                case 3:
                    acc += Integer.rotateRight(m, s & 31) ^ (seed + s) * 41;
                    break;
                default:
                    m ^= (m << (seed & 31)) - (Integer.highestOneBit(s) ^ m);
            }
            int t = s ^ (acc ^ acc);
            int u = t ^ (m >> (seed & 31)) + (m + m);
            m += Integer.rotateRight(acc, seed & 31) + Integer.rotateLeft(u, u & 31);
            s = u + ((c + m) * 225 - (Integer.bitCount(acc) ^ u));
            char out = (char) (((Integer.rotateLeft(m, 30) - acc ^ s) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Folds an int matrix over at most 16 by 16 cells, skipping null rows and reading each row
     * from its last kept column back. The result is one long with m in the low 32 bits. Each cell
     * scales into t, rebuilds m and k, and rotates m by its low five bits into s.
     */
    public long hashMatrixReverse(int[][] a) {
        int s = seed;
        int m = 297914049;
        int k = Integer.reverseBytes(s) ^ 0x11C1CEC1;
        int rr = (a == null ? 0 : Math.min(a.length, 16));
        for (int i = 0; i < rr; ++i) {
            int[] row = a[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; ++j) {
                int v = a[i][cc - 1 - j];
                int t = m - (s + v) * 223;
                m = (k | s) ^ s & 0x2E6 ^ (Integer.lowestOneBit(s) ^ t) ^ t;
                k = Integer.rotateLeft(m, m & 31) ^ m - s;
                switch (s - s & 3) {
                    case 0:
                        s = (s & 0x12 ^ (s | s)) + (k ^ k);
                        break;
                    case 1:
                        k = seed + k + (k - s);
                        break;
                    case 2:
                        m ^= s + m - (m - seed);
                        break;
                    case 3:
                        m = (seed + k) * 691;
                        break;
                    default:
                        m += m + m;
                        break;
                }
                s ^= Integer.rotateLeft(m, v & 31);
            }
        }
        return ((long) (Integer.rotateLeft(m, 3) ^ s ^ k)) << 32 ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 32 longs into one long, each reduced to 32 bits by XORing its halves. Three
     * rounds add seed XOR m into s, the byte-reversed value enters t, and acc and m carry across
     * elements. The result packs (rotateLeft(m, 17) - acc) XOR s over m.
     */
    public long hashLongsMix(long[] a) {
        int s = seed;
        int m = 297914575;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D0CF;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < n; i += 1) {
            long x = a[i];
            int v = (int) (x ^ (x >>> 32));
            Integer.rotateRight(acc, v & 31);
            for (int k = 0; k < 3; k++) {
                s += seed ^ m;
            }
            int t = acc + (Integer.reverseBytes(v) ^ s);
            int u = t + Integer.rotateRight(t, seed & 31);
            m += Integer.reverseBytes(s) ^ s;
            acc = u - ((s >>> (m & 31)) + (v + s) * 567);
        }
        return (long) (Integer.rotateLeft(m, 17) - acc ^ s) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long packed over m. Each is
     * reduced to 32 bits by XORing its halves and enters acc in the three-round loop, alongside (m
     * + s) * 897.
     */
    public long hashLongsAlt(long[] a) {
        int s = seed;
        int m = 297914838;
        int acc = Integer.bitCount(s) ^ 0x11C1D1D6;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; ++i) {
            long x = a[n - 1 - i];
            int y = (int) (x ^ (x >>> 32));
            acc -= m - m;
            s += (acc | acc) ^ acc & 0x2E4;
            int key = (seed + acc) * 895 & 3;
            switch (key) {
                case 0:
                    s = s * acc - m * m;
                    break;
                case 1:
                    acc ^= Integer.bitCount(s) ^ s;
                    break;
                default:
                    m -= (m | m) ^ m & 0x381;
                    break;
            }
            m += seed ^ s;
            for (int k = 0; k < 3; k++) {
                if ((m ^ m) <= k) {
                    acc ^= (acc ^ y) - (m + s) * 897;
                } else {
                    acc -= acc - k;
                }
            }
        }
        return (long) (Integer.rotateLeft(m, 11) - acc ^ s) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 64 characters front to back to printable characters 32 to 95. A signed test
     * of m shifted by the character against the character picks how f is built. Then m, k and s
     * are rebuilt, with the character ORed into s.
     */
    public String encodeStringAlt(String s0) {
        int s = seed;
        int m = 297914757;
        int k = Integer.bitCount(s) ^ 0x11C1D185;
        String s1 = s0 == null ? "" : s0;
        int n = Math.min(s1.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            int c = s1.charAt(i);
            int f;
            if (m >> (c & 31) >= c) {
                int sh = m & 31;
                f = k ^ s >>> sh;
                s += (s >> sh) + (Integer.highestOneBit(m) ^ m);
            } else {
                f = k + (k * s - (m + s));
            }
            int g = f ^ f + s;
            int h2 = s - ((s ^ s) + (m >> (m & 31)));
            m += m * m + g * g;
            k = g + (g + g);
            s = h2 + (((c | k) ^ k & 0x186) - (seed ^ h2));
            char out_char = (char) (((Integer.rotateLeft(m, 20) - k ^ s) & 0x3F) + 32);
            out.append(out_char);
        }
        return out.toString();
    }

    /**
     * Returns the gcd of |x| + 1 + (hk & 255) and |y| + 1 + (hv & 255), XORed with hk and
     * rotateLeft(hv, 10) - u. Both operands are at least 1, so Euclid's loop ends with ga holding
     * the gcd. x also sets the rotation of m, so argument order matters.
     */
    public long pairHashB(int x, int y) {
        int h = x ^ y ^ seed;
        int state = Integer.reverse(h) ^ 0x11C1CFAB;
        int m = state - ((0x11C1CFAB | state) ^ 0x208);
        for (int i = 0; i < 3; i++) {
            m += 297913353;
        }
        int hv = Integer.rotateLeft(m, x & 31) + (Integer.reverse(seed) ^ h);
        int hk = h ^ (h >>> (hv & 31) ^ h * hv);
        int t = m + ((seed ^ hk) + (hk + m));
        int u = t + (((hv | hv) ^ hv & 0x1AD) + (t - t));
        long ma = Math.abs((long) x);
        long mb = Math.abs((long) y);
        long res = ma + (hk & 255) + 1;
        long ky = mb + (hv & 255) + 1;
        long ga = res;
        long gb = ky;
        // Euclid's algorithm
        while (gb != 0) {
            long nA = gb;
            long nB = ga % gb;
            ga = nA;
            gb = nB;
        }
        long g = ga;
        return g ^ (hk ^ Integer.rotateLeft(hv, 10) - u);
    }

    /**
     * Returns min(64, max(0, n)) longs, clamped in two steps; n also seeds s through seed XOR n. A
     * signed test (t ^ s) < i picks between adjusting s by t - i and adding s squared. Each entry
     * packs rotateLeft(m, 29) XOR s XOR acc over m.
     */
    public List<Long> sequenceLongs(int n) {
        int s = seed ^ n;
        int m = 297914864;
        int acc = Integer.bitCount(s) ^ 0x11C1D1F0;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.max(0, n);
        if (lim > 64) lim = 64;
        for (int i = 0; i < lim; i += 1) {
            int t = m * s;
            if ((t ^ s) < i) {
                t -= t ^ t;
                s ^= t - i;
            } else {
                s += s * s - (t ^ acc);
            }
            int u = acc ^ (acc + i) * 575;
            m = t + (u >>> (s & 31)) + (Integer.highestOneBit(s) ^ s);
            acc = u - (s + u) * 779;
            long pack = (long) (Integer.rotateLeft(m, 29) ^ s ^ acc) << 32 ^ m & 0xFFFFFFFFL;
            out.add(Long.valueOf(pack));
        }
        return out;
    }

    /**
     * Rekeys each entry as prefix + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null prefix gives "". Four rounds shift k
     * by the key hash's low bits into m or reset s, and the byte-reversed hash enters t. s and m
     * carry across entries while k stays fixed.
     */
    public Map<String, String> prefixKeysReverse(Map<String, String> src, String prefix) {
        int s = seed;
        int m = 297914629;
        int k = Integer.reverseBytes(s) ^ 0x11C1D105;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        String p = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : src.entrySet()) {
            String col = String.valueOf(e.getKey());
            int h = col.hashCode();
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(k) ^ m) > s) {
                    m -= (s | s) ^ s & 0x21F ^ k >>> (h & 31);
                } else {
                    s = m ^ m;
                }
            }
            int t = m ^ (Integer.reverseBytes(h) ^ s);
            int u = Integer.lowestOneBit(seed) ^ s;
            s += t << (seed & 31) ^ u;
            m = k * seed ^ s - seed;
            String hex = Integer.toHexString(Integer.rotateLeft(m, 31) ^ s ^ k);
            String keyOut = p + col + hex;
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back into an array of chunks, closing one when the
     * low bit of a mixed word is zero; joining the parts restores those characters. The character
     * sets a rotation of acc and meets a signed test against a seed-derived word. It also enters
     * acc or m on the chosen path.
     */
    public String[] splitTokens(String s0) {
        int s = seed;
        int m = 297914803;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D1B3;
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s1.charAt(i);
            int sh = c & 31;
            int t = (s + (m - m ^ Integer.rotateRight(acc, sh)) + acc) * 291;
            int u = t + ((acc | seed) ^ acc & 0x2A4);
            s = u - (m + u) * 635;
            if ((Integer.highestOneBit(seed) ^ acc) <= c) {
                acc = (acc ^ m) - (s ^ c);
                s -= s >>> (m & 31);
            } else {
                m ^= s >>> sh;
            }
            int[] parts = {(acc + acc) * 211, (s + acc) * 85};
            for (int k = 0; k < 2; k++) {
                s -= parts[k] ^ acc;
            }
            cur.append(c);
            if (((Integer.rotateLeft(m, 8) + acc ^ s) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups the first 32 values into buckets 0 to 6 in a TreeMap with ascending keys. Entries are
     * value XOR acc, with acc taken after four rounds. The value is ORed with acc and s to steer
     * m, and all registers carry over.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] a) {
        int s = seed;
        int m = 297914029;
        int acc = Integer.bitCount(s) ^ 0x11C1CEAD;
        int n = a == null ? 0 : Math.min(a.length, 32);
        TreeMap<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int[] t = new int[]{Integer.reverse(acc) ^ m, (acc | x) ^ acc & 0xBE};

            for (int k = 0; k < 2; k++) {
                m += (s >> (t[k] & 31)) + (acc - s);
            }
            acc += Integer.bitCount(acc) ^ acc;
            s += (s + m) * 249 ^ Integer.rotateLeft(s, m & 31);
            m = m + acc * s - ((s | x) ^ s & 0x68);
            for (int k = 0; k < 4; k++) {
                if (seed * m <= s) {
                    acc = (m >> (s & 31)) - acc * acc;
                } else {
                    acc ^= (acc ^ acc) + (Integer.reverseBytes(k) ^ acc);
                }
            }

            // Clearing the sign bit before % keeps the bucket in 0 to 6; a masked 20 lands in
            // bucket 6.
            int bm = (Integer.rotateLeft(m, 19) - acc ^ s) & Integer.MAX_VALUE;
            int b = bm % 7;
            List<Integer> L = buckets.get(b);
            if (L == null) {
                L = new ArrayList<>();
                buckets.put(b, L);
            }
            L.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Rekeys each entry as prefix + key + a full hex suffix, with values via String.valueOf, in
     * source order; a null map gives an empty map and a null prefix gives "". The registers do not
     * read the key, so the suffix depends only on the entry's position and seed.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m0, String prefix0) {
        int s = seed;
        int m = 297914060;
        int acc = Integer.reverseBytes(s) ^ 0x11C1CECC;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (m0 == null) return out;
        String p = (prefix0 == null ? "" : prefix0);
        for (Map.Entry<String, String> e : m0.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            acc -= (s | s) ^ s & 0xFC;
            int t = s + Integer.rotateLeft(m, seed & 31);
            for (int k = 1; k >= 0; k--) {
                if (((t | k) ^ t & 0x3D2) < t) {
                    m ^= m - acc;
                } else {
                    t = acc - m ^ acc + k;
                }
            }
            int sh = acc & 31;
            Integer.rotateRight(t, sh);
            for (int k = 0; k < 4; k++) {
                m += seed ^ m ^ Integer.rotateRight(acc, sh);
            }
            s = t - ((t | m) ^ t & 0x283 ^ t << (m & 31));
            String suffix = Integer.toHexString(Integer.rotateLeft(m, 16) ^ s ^ acc);
            String lhs = p + k0;
            String keyOut = lhs + suffix;
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 12-bin histogram from the first 64 characters front to back, adding 1 to 4 from
     * acc's low two bits per character. The character shifts s into m and scales into b, and a
     * switch on b XOR seed picks one of four updates.
     */
    public int[] charHistogram12(String s0) {
        int s = seed;
        int acc = 0x11C1D1CD ^ Integer.reverse(s);
        String s1 = (s0 == null ? "" : s0);
        int n = Math.min(s1.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s1.charAt(i);
            int m = (acc + acc) * 957 + (s << (c & 31));
            if (m + acc < 30) {
                int t = m - seed + (m ^ acc);
                s = t - seed - (acc + c) ^ t;
            }
            int u = Integer.bitCount(seed) ^ s;
            int b = m ^ (m + c) * 983;
            int w = u - (Integer.reverseBytes(u) ^ b);
            switch ((b ^ seed) & 3) {
                case 0:
                    s ^= seed * s + (Integer.bitCount(s) ^ b);
                    break;
                case 1:
                    w -= w + w ^ (s ^ w);
                    break;
                case 2:
                    w = (w + b) * 913 ^ c * b;
                    break;
                default:
                    b -= Integer.bitCount(seed) ^ b;
            }
            acc = w ^ b - b + (seed ^ w);
            int idx = (Integer.rotateLeft(b, 20) ^ s ^ acc);
            idx = idx & Integer.MAX_VALUE;
            idx = idx % 12;
            int inc = 1 + (acc & 3);
            h[idx] += inc;
        }
        return h;
    }

    /**
     * Maps the first 64 characters front to back to printable characters 32 to 95. Three rounds
     * adjust acc or s, then t, u, m and s are rebuilt, with the character entering m.
     */
    public String encodeMixed(String p0) {
        int s = seed;
        int m = 297914142;
        int acc = Integer.reverse(s) ^ 0x11C1CF1E;
        String p1 = p0 == null ? "" : p0;
        int n = Math.min(p1.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p1.charAt(i);
            for (int k = 0; k < 3; k++) {
                if (acc >>> (acc & 31) != acc) {
                    acc -= seed ^ s;
                } else {
                    s ^= acc - k + (s - acc);
                }
            }
            int t = s ^ Integer.rotateLeft(acc, acc & 31);
            int u = t - (m << (t & 31));
            m = ((u | acc) ^ u & 0xD9) - (m - c);
            s = u ^ (m ^ acc);
            char oc = (char) (((Integer.rotateLeft(m, 9) - acc ^ s) & 0x3F) + 32);
            out.append(oc);
        }
        return out.toString();
    }

    /**
     * Overload of mixScalar for two ints. x is b XOR a XOR seed, but a also sets a rotation count
     * and enters (a + w) * 913, so argument order matters. A single test picks between adjusting t
     * and u.
     */
    public int mixScalar(int a, int b) {
        int x = b ^ a ^ seed;
        int m = Integer.reverse(x) ^ 0x11C1CF2E;
        int t = x - ((x ^ x) + (Integer.reverseBytes(297914158) ^ m));
        int u = (t + m) * 35 ^ t * t;
        for (int i = 0; i < 1; i++) {
            if ((m >>> (t & 31)) > t) t = t + (seed ^ m);
            else u = u ^ t >> (i & 31);
        }
        int w = (m | m) ^ m & 0x347 ^ m;
        int rot = Integer.rotateRight(u, a & 31);
        return (a + w) * 913 ^ w ^ (Integer.rotateLeft(u, 5) ^ rot);
    }

    /**
     * Splits the first 64 characters front to back into an array of chunks, closing one when the
     * low three bits of a mixed word are all zero; joining the parts restores those characters.
     * The character enters s through (m + c) * 219. A switch on (m + m) * 739 picks one of four
     * acc updates.
     */
    public String[] splitByMask(String p0) {
        int s = seed;
        int m = 297914796;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D1AC;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = p1.charAt(i);
            int t = s - (acc ^ seed);
            s = t - ((t >>> (seed & 31)) + (m + c) * 219);
            switch ((m + m) * 739 & 3) {
                case 0: acc = (m | s) ^ m & 0xC9; break;
                case 1: acc += seed + s - (Integer.reverse(acc) ^ acc); break;
                case 2: acc -= s * c + (s >> (seed & 31)); break;
                case 3: acc += m << (m & 31); break;
                default:
                    acc -= Integer.rotateLeft(m, c & 31);
            }
            m = (acc + s) * 659 - ((s | s) ^ s & 0x8D);
            sb.append(c);
            if (((Integer.rotateLeft(m, 14) + acc ^ s) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the gcd of |x| + 1 + (m & 255) and |y| + 1 + (w & 255), XORed with m and
     * rotateLeft(w, 23) + r. Both operands are at least 1, so the loop ends. x also enters m and
     * v, so argument order matters.
     */
    public long pairHashLong(int x, int y) {
        int h = x ^ y ^ seed;
        int acc = Integer.reverse(h) ^ 0x11C1CF9A;
        for (int i = 0; i < 3; i++) {
            h = h ^ Integer.reverseBytes(acc) ^ 0x228E68A4 ^ acc ^ (seed ^ acc);
        }
        int m = h - (297914266 << (h & 31));
        int v = 297914266 - (seed ^ m ^ 297914266 * x);
        for (int i = 1; i >= 0; i--) {
            acc -= (m + x) * 209;
            v = Integer.rotateRight(acc, i & 31) ^ (Integer.reverseBytes(seed) ^ m);
        }
        int w = v ^ Integer.rotateLeft(v, seed & 31) - (m >> (seed & 31));
        int r = acc - (Integer.rotateRight(m, acc & 31) + Integer.rotateRight(w, m & 31));
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        long ka = ax + (m & 255) + 1;
        long kb = ay + (w & 255) + 1;
        long ga = ka, gb = kb;
        // Euclid's algorithm
        while (gb != 0) { long t = gb; gb = ga % t; ga = t; }
        long g = ga;
        return g ^ (m ^ Integer.rotateLeft(w, 23) + r);
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters 32 to 95.
     * Only the character's low five bits are read, shifting m into f. Four rounds add seed and a
     * byte-reversed term into s, and m and acc are rebuilt.
     */
    public String encodeAlt(String p0) {
        int s = seed;
        int m = 297914334;
        int acc = Integer.reverse(s) ^ 0x11C1CFDE;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = p1.charAt(n - 1 - i);
            int f = (acc >> (s & 31)) - (m << (c & 31));
            s = f + (f - m);
            int r = m - Integer.rotateRight(m, 1);
            Integer.reverseBytes(c);
            Integer.highestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                int t = Integer.reverseBytes(s) ^ acc;
                s = s + seed + t;
            }
            m = r - ((seed | s) ^ s & 0x35A ^ r + acc);
            acc -= s + acc ^ Integer.rotateRight(s, acc & 31);
            sb.append((char) (((Integer.rotateLeft(m, 11) - acc ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public int[] charHistogram14(String p0) {
        int s = seed;
        int m = 297914695;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D147;
        String p1 = (p0 == null ? "" : p0);
        int n = Math.min(p1.length(), 64);
        int[] h = new int[14];
        for (int i = 0; i < n; ++i) {
            int c = p1.charAt(n - 1 - i);
            switch (s + seed & 3) {
                case 0: acc -= seed * acc ^ m >> (m & 31); break;
                case 1: m += m ^ acc; break;
                case 2: s -= (s ^ acc) - ((m | m) ^ m & 0x2A8); break;
                default: acc -= m * acc + m * c;
            }
            int[] t = new int[4];
            s -= s;
            int b = m >> (m & 31) ^ (m ^ c);
            int j = b + b;
            acc ^= j * 127 - (s ^ s);
            t[0] = Integer.rotateLeft(s, acc & 31);
            t[1] = (acc | acc) ^ acc & 0xB1;
            t[2] = b ^ c;
            t[3] = s >> (c & 31);
            for (int k = 0; k < 4; k++) {
                acc ^= acc - t[k];
            }
            m = b ^ (Integer.reverseBytes(b) ^ s ^ j * 803);
            int idx = ((Integer.rotateLeft(m, 5) - acc ^ s) & Integer.MAX_VALUE) % 14;
            h[idx] += ((acc & 3) + 1);
        }
        return h;
    }

    public int[] mixIntsCopy(int[] a0) {
        int s = seed;
        int m = 297914633;
        int acc = Integer.reverse(s) ^ 0x11C1D109;
        int n = (a0 == null ? 0 : Math.min(a0.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a0[i];
            int t = acc ^ Integer.rotateRight(s, acc & 31);
            int u = t + (m - t);
            acc = u ^ m - seed - (v ^ u);
            switch ((Integer.lowestOneBit(m) ^ m) & 3) {
                case 0: s ^= acc ^ acc; break;
                case 1: s += (s + s) * 619 - (s >> (seed & 31)); break;
                default: m = acc + acc - (Integer.reverse(acc) ^ acc);
            }
            out[i] = Integer.rotateLeft(m, 23) ^ s ^ acc;
        }
        return out;
    }

    public int[] mixIntsAlt(int[] a0) {
        int s = seed;
        int m = 297914476;
        int acc = Integer.reverse(s) ^ 0x11C1D06C;
        int n = (a0 == null ? 0 : Math.min(a0.length, 32));
        int[] z = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = a0[i];
            s -= acc ^ m;
            int f = m & 0x340 ^ (m | m);
            int r = Integer.rotateRight(acc, f & 31);
            int sw = r & 3;
            switch (sw) {
                case 0: acc = s * f; break;
                case 1: acc ^= Integer.rotateLeft(acc, v & 31) - (v + acc); break;
                default: s -= f << (acc & 31); break;
            }
            m = f + (s + s - ((f | acc) ^ f & 0x1A7));
            acc ^= Integer.rotateLeft(s, seed & 31);
            z[i] = Integer.rotateLeft(m, 10) ^ s ^ acc;
        }
        return z;
    }

    public double[] mixDoublesAlt(double[] v) {
        int s = seed;
        int m = 297914395;
        int acc = Integer.reverse(s) ^ 0x11C1D01B;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        double[] u = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int t = s ^ s + s - (acc + acc) * 901;
            int mm = s ^ t + t;
            s = mm + (Integer.rotateRight(t, mm & 31) + (m + m) * 887);
            acc = t ^ (Integer.reverse(m) ^ t);
            int j = 2;
            do {
                acc ^= s;
                m -= m << (j & 31);
            } while (--j > 0);
            u[i] = v[i] * (((Integer.rotateLeft(m, 3) - acc ^ s) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return u;
    }

    public String encodeAltTwo(String p0) {
        int s = seed;
        int m = 297914724;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D164;
        String p1 = p0 == null ? "" : p0;
        int n = Math.min(p1.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            int c = p1.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                if (((m | j) ^ m & 0xC) > m) {
                    s ^= ((m | seed) ^ m & 0x21F) + (acc - seed);
                } else {
                    s ^= (acc + j) * 707 ^ (Integer.reverse(m) ^ acc);
                }
            }
            switch ((Integer.bitCount(s) ^ m) & 3) {
                case 0: acc ^= Integer.rotateLeft(s, acc & 31); break;
                case 1: m += acc - s - (m >> (acc & 31)); break;
                case 2: acc = Integer.rotateRight(m, seed & 31); break;
                case 3: m ^= s >>> (s & 31); break;
                default: s = s + acc ^ seed * s;
            }
            acc = acc + m + ((m | m) ^ m & 0xBB);
            m = Integer.rotateLeft(m, seed & 31) - Integer.rotateLeft(acc, acc & 31);
            s = s + s ^ Integer.rotateRight(acc, c & 31);
            sb.append((char) (((Integer.rotateLeft(m, 1) ^ s ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public long hashMatrixLong(int[][] g) {
        int s = seed;
        int m = 297914802;
        int acc = Integer.reverseBytes(s) ^ 0x11C1D1B2;
        int r = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = g[i][j];
                acc ^= acc >> (v & 31) ^ acc + v;
                int sh = s & 31;
                int sel = s >>> sh & 3;
                switch (sel) {
                    case 0: s ^= m + v - v * acc; break;
                    case 1: acc -= seed + s + (s >>> (acc & 31)); break;
                    case 2: acc ^= m + s; break;
                    case 3: acc += ((m | m) ^ m & 0x68) + Integer.rotateLeft(acc, acc & 31); break;
                    default: m = acc >> sh;
                }
                int t = s + (Integer.reverseBytes(m) ^ s);
                for (int k = 0; k < 2; k++) {
                    m ^= m + m;
                }
                s = t - ((acc | t) ^ acc & 0x186);
            }
        }
        long hh = (long) (Integer.rotateLeft(m, 19) + acc ^ s);
        return (hh << 32) ^ (m & 0xFFFFFFFFL);
    }

    public Map<String, Integer> countTokensHashed(String[] toks) {
        int s = seed;
        int m = 297913932;
        int acc = Integer.bitCount(s) ^ 0x11C1CE4C;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int h = t == null ? 0 : t.hashCode();
            if (s * acc >= m) {
                acc += (s - (m - seed ^ m + s)) * h;
            } else {
                Integer.reverseBytes(acc);
            }
            m ^= Integer.highestOneBit(seed) ^ acc;
            int u = h * m;
            s = u - (m + u);
            String raw = toks[i];
            String clean = (raw == null ? "" : raw.trim());
            String outKey = clean + Integer.toHexString((Integer.rotateLeft(m, 5) ^ s ^ acc) & 0x1F);
            Integer cur = map.get(outKey);
            int next = cur == null ? 1 : 1 + cur;
            map.put(outKey, next);
        }
        return map;
    }

    public int mixIntSeeded(int x) {
        int s = x ^ seed;
        int m = 297914224;
        int acc = Integer.bitCount(s) ^ 0x11C1CF70;
        if (((0x11C1CF70 | s) ^ 0x150) == 30) {
            m = 0x11C1CF70 ^ ((acc | s) ^ acc & 0x23D) - (acc - 297914224);
            acc = (m + acc) * 315 - (acc ^ s);
        } else {
            s -= seed ^ s;
        }
        int t = m - (Integer.rotateLeft(s, s & 31) ^ Integer.rotateRight(m, m & 31));
        int u = t - (Integer.reverse(s) ^ t);
        return s ^ Integer.rotateLeft(u + seed * u, 1) + (acc - (s - seed));
    }

    // tally3: accumulates a count across 3 buckets using bitmask-heavy ops
    public int[] tally3(String s) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDD30;
        int h = 112123184;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + (state ^ hh ^ h + state);
            h = hh * t ^ t;
            int shifted = hh >>> (seed & 31);
            int b = shifted + (shifted - shifted);
            int idx = Integer.rotateLeft(b, seed & 31) & 3;
            if (idx == 0) {
                h -= (b + c) * 811;
            } else if (idx == 1) {
                hh = h + b - (hh ^ Integer.lowestOneBit(b));
            } else {
                h += h - seed - (seed + b);
            }
            state = (b | c) ^ b & 0x0238 ^ b;
            bins[((Integer.rotateLeft(h, 27) + hh ^ state) & 0x7FFFFFFF) % 3] += (hh & 3) + 1;
        }
        return bins;
    }

    // weighDoubles: computes weighted doubles using internal reductions
    public double[] weighDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDDF4;
        int h = 112123380;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            state ^= (h + b) * 677 + (state + b) * 423;
            int t0 = (hh >> (seed & 31)) + (state + b);
            h -= t0 - state;
            int[] arrI = new int[]{ Integer.highestOneBit(h) ^ state, Integer.highestOneBit(state) ^ state, Integer.rotateLeft(t0, state & 31) };
            for (int j = 0; j < arrI.length; j++) {
                state -= arrI[j] * h + (Integer.lowestOneBit(seed) ^ t0);
            }
            hh = t0 - (Integer.rotateRight(h, b & 31) - (state >>> (seed & 31)));
            out[i] = arr[i] * (((Integer.rotateLeft(h, 17) - hh ^ state) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // shuffleText: maps each character to a printable character derived from the mixing state
    public String shuffleText(String s) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDBEF;
        int h = 112122863;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + (h + seed);
            int dbl = t + t;
            h = t ^ dbl - dbl * 847;
            int u = hh & 0x0121 ^ (hh | h);
            int pick = u + u & 3;
            if (pick == 0) u += h + u - (seed ^ u);
            else if (pick == 1) { u = Integer.rotateLeft(state, h & 31); u ^= c ^ state; }
            else if (pick == 2) h -= (h | u) ^ h & 0x029E;
            else u ^= (state | h) ^ state & 0x011C;
            for (int k = 4; k > 0; k--) {
                int w = state + (((h | h) ^ h & 0x0199) - (state >>> (h & 31)));
                state = w ^ (w ^ k);
            }
            hh = Integer.rotateLeft(h, state & 31) - (u + h);
            sb.append((char) (((Integer.rotateLeft(h, 14) + hh ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // indexOfMix: returns the last index whose mixed value matches the needle, or -1
    public int indexOfMix(int[] src, int needle) {
        int y = seed ^ needle;
        int hh = Integer.reverse(y) ^ 0x06AEDCA4;
        int h = 112123044;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = h - (Integer.lowestOneBit(y) ^ hh);
            switch ((Integer.reverseBytes(hh) ^ hh) & 3) {
                case 0: hh -= y + hh; break;
                case 1: y = t * t - (t >> (t & 31)); break;
                default: hh = (Integer.reverse(y) ^ y) - (hh + y) * 839; break;
            }
            for (int k = 0; k < 2; k++) {
                int sh = t & 31;
                if (Integer.rotateLeft(hh, sh) <= y) y += Integer.rotateRight(t, y & 31) + (Integer.reverseBytes(t) ^ hh);
                else hh -= Integer.rotateLeft(t, sh) - (hh >>> sh);
            }
            h = t ^ (y ^ t);
            hh += h - h - (Integer.reverseBytes(seed) ^ hh);
            if ((Integer.rotateLeft(h, 26) ^ y ^ hh) == needle) found = i;
        }
        return found;
    }

    // shiftDoubles: shifts amplitude characteristics of doubles by a pattern
    public double[] shiftDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDE4E;
        int h = 112123470;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            h += (h | b) ^ h & 0x0341;
            int t = (seed ^ state) + (hh ^ Integer.reverse(h));
            int u = (state + h) * 133 - ((h * state < 17 ? t + (h ^ b) + state : t + (h + state)) ^ state);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(u, u & 31) <= h) u ^= state;
                else u -= state - u;
            }
            hh = u - (Integer.rotateRight(h, b & 31) ^ (state ^ u));
            out[i] = arr[i] * (((Integer.rotateLeft(h, 21) ^ state ^ hh) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // tallyMod3: tally elements into 3 buckets based on bit-derived mod
    public int[] tallyMod3(String s) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDE0F;
        int h = 112123407;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            state ^= (h + state) * 41 + (s.charAt(n - 1 - i) ^ state);
            if (h + state <= 20) h -= (hh | hh) ^ hh & 0x0117; else state += state - 1;
            hh += (h + hh) * 777 - Integer.rotateLeft(h, state & 31);
            for (int k = 0; k < 2; k++) {
                int t = hh ^ state;
                if (t == 9) { state -= hh - h; } else { h ^= t ^ seed + h; }
            }
            h -= (seed | h) ^ h & 0x0286 ^ ((h | seed) ^ h & 0x029A);
            out[((Integer.rotateLeft(h, 17) - hh ^ state) & 0x7FFFFFFF) % 3] += (hh & 3) + 1;
        }
        return out;
    }

    // hashStringInt: lightweight hash combining string chars & seed
    public int hashStringInt(String s, int x) {
        int y = x ^ seed;
        int hh = Integer.reverse(y) ^ 0x06AEDCE2;
        int h = 112123106;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (y >> (seed & 31));
            if ((t ^ y) > hh) {
                int u = t ^ (t << (y & 31)) + Integer.rotateRight(hh, t & 31);
                t = u ^ (y ^ y ^ u * u);
            } else {
                hh ^= t * y + (y - c);
            }
            h = t + (Integer.rotateRight(hh, y & 31) + (y + hh));
            hh ^= y ^ h;
            int[] steps = new int[]{ (y | seed) ^ y & 0x0307, seed ^ y };
            for (int j = 0; j < steps.length; j++) y = (y >>> (hh & 31)) + (h - steps[j]);
        }
        return Integer.rotateLeft(h, 9) + hh ^ y;
    }

    // foldGrid: folds the values of a 2D grid into a long
    public long foldGrid(int[][] grid) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDBAE;
        int h = 112122798;
        int rows = (grid == null) ? 0 : grid.length;
        rows = Math.min(rows, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                for (int k = 0; k < 2; k++) state ^= state >> (state & 31);
                h += hh - hh ^ state - h;
                int t = hh - (state * state - Integer.rotateLeft(h, hh & 31));
                for (int it = 0; it < 2; it++) {
                    if (t * t != 5) {
                        h -= h * t - (h & 0x00F5 ^ (h | h));
                    } else {
                        h ^= t >> (h & 31) ^ (Integer.reverse(seed) ^ state);
                    }
                }
                int u = t - Integer.rotateLeft(t, val & 31);
                hh = u ^ Integer.rotateRight(u, h & 31);
            }
        }
        return (long) (Integer.rotateLeft(h, 2) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // foldLongArray: mixes a long array (last to first) into a long
    public long foldLongArray(long[] a) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDB40;
        int h = 112122688;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            hh += h * lo;
            int xa = state - lo;
            int u = Integer.reverseBytes(hh) ^ xa;
            int w = state + (u + (state + seed) * 761);
            switch ((hh ^ hh) & 3) {
                case 0: w += Integer.reverseBytes(w) ^ w; break;
                case 1: hh += hh ^ seed; break;
                case 2: hh -= hh + xa; break;
                case 3: hh = xa - xa + (hh + lo); break;
                default: w += xa + w ^ Integer.rotateLeft(hh, xa & 31); break;
            }
            h = xa + (w - seed ^ xa - hh);
            state = w >>> (seed & 31) ^ (h ^ h);
        }
        return (long) (Integer.rotateLeft(h, 21) + hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // xorBytes: derives a byte array from the input bytes and an int key
    public byte[] xorBytes(byte[] src, int key) {
        int k = key ^ seed;
        int hh = Integer.reverse(k) ^ 0x06AEDE37;
        int h = 112123447;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int t = h + (Integer.reverse(hh) ^ h ^ h - k);
            int u = k >>> (t & 31);
            int w;
            if (u * u <= k) {
                u += (k + b) * 899 + u * b;
                w = k >>> (seed & 31);
            } else {
                w = (Integer.reverse(k) ^ k) + (t + k) * 715;
            }
            h = t - w;
            if (((k | u) ^ k & 0x01D4) > k) k -= u + b;
            else h ^= (h + u) * 351;
            hh = (u ^ (b * u ^ u - u)) - (k + h) * 607;
            out[i] = (byte) (Integer.rotateLeft(h, 5) - hh ^ k);
        }
        return out;
    }

    // mixMatrix: mixes elements of a 2D matrix into a long
    public long mixMatrix(int[][] m) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDDFA;
        int h = 112123386;
        int rows = (m == null) ? 0 : m.length;
        rows = Math.min(rows, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                state -= hh * v + ((h | h) ^ h & 0x03C8);
                int t = hh - ((state << (hh & 31)) + ((seed | hh) ^ hh & 0x0022));
                switch ((Integer.bitCount(state) ^ t) & 3) {
                    case 0: h -= h >>> (t & 31); break;
                    case 1: h += (v | t) ^ t & 0x032C; break;
                    case 2: h = Integer.rotateLeft(t, state & 31); h += t * state; break;
                    case 3: state ^= state ^ t; break;
                    default: h -= ((t | h) ^ t & 0x0219) - (seed + h) * 891; break;
                }
                int[] pair = new int[]{ (seed + h) * 61, state - h };
                for (int k = 0; k < pair.length; k++) state ^= (pair[k] ^ h) + Integer.rotateLeft(h, h & 31);
                h += h * seed ^ ((state | h) ^ state & 0x01F0);
                hh = t + (Integer.lowestOneBit(seed) ^ state ^ h - t);
            }
        }
        return (long) (Integer.rotateLeft(h, 14) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // scrambleChars: maps each character to a printable character derived from the rotated state
    public String scrambleChars(String s) {
        int state = seed;
        int h = 0x06AEDC99 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - Integer.rotateRight(h, state & 31);
            int u = (t | t) ^ t & 0x032B;
            int w = t + (u + u ^ (Integer.lowestOneBit(state) ^ t));
            if (ch * u == 29) {
                state ^= state + seed;
                h = w - ((u << (seed & 31)) + (u >> (w & 31)));
            } else {
                h = w + (state + state);
            }
            sb.append((char) (((Integer.rotateLeft(u, 25) ^ state ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // skewDoubles: multiplies by a skew value computed from bits
    public double[] skewDoubles(double[] arr) {
        int state = seed;
        int hh = Integer.bitCount(state) ^ 0x06AEDE3A;
        int h = 112123450;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            state -= h - seed;
            int t = h ^ Integer.rotateLeft(state, state & 31);
            int[] arrh2 = new int[]{ t * b, b ^ hh };
            for (int j = 0; j < arrh2.length; j++) state ^= arrh2[j] + t ^ hh * hh;
            int sh = state & 31;
            switch (t >>> sh & 3) {
                case 0: state -= (t << (seed & 31)) - (state - seed); break;
                case 1: hh ^= Integer.rotateLeft(t, sh); break;
                case 2: hh |= t; hh ^= t & 0x01EF; break;
                default: state -= state >>> (seed & 31); break;
            }
            hh += hh >> (hh & 31);
            h = t ^ (state - seed ^ t + state) ^ state;
            out[i] = arr[i] * (((Integer.rotateLeft(h, 22) ^ state ^ hh) & 0x7F) + 1.0D) / (Math.abs((double) hh) + 1.0D);
        }
        return out;
    }

    // tally4: a second bucket-count variant using 4 bins
    public int[] tally4(String s) {
        int hh = Integer.reverse(seed) ^ 0x06AEDCF3;
        int h = 112123123;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h * h - (Integer.bitCount(h) ^ h);
            int u = t + (h << (t & 31));
            int sh = ch & 31;
            h = (u >> (h & 31)) + (h << sh);
            for (int k = 2; k-- > 0;) {
                h += Integer.rotateRight(u, sh);
                u += Integer.rotateLeft(h, hh & 31) - (h >>> (k & 31));
            }
            int[] polar = new int[]{ u - h, (h | h) ^ h & 0x03C5 };
            for (int p = 0; p < polar.length; p++) h -= polar[p] ^ hh ^ ((u | h) ^ u & 0x0328);
            hh ^= (h + h) * 979 + (hh - seed);
            out[((Integer.rotateLeft(h, 20) - hh ^ u) & 0x7FFFFFFF) % 4] += (hh & 3) + 1;
        }
        return out;
    }

    // mixText: maps each character to a printable character through a non-linear mix
    public String mixText(String s) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDB9D;
        int h = 112122781;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            hh -= h + ch;
            int t = h + (((h | hh) ^ h & 0x0288) + seed * hh);
            int u = t - ((Integer.highestOneBit(ch) ^ t) - (Integer.bitCount(seed) ^ hh));
            h = u - ((state + hh) * 751 + (u + u) * 711);
            int op = h - hh & 3;
            if (op == 0) h ^= (state + state) * 683 + (state ^ state);
            else if (op == 1) state -= (seed | hh) ^ hh & 0x01E8;
            else if (op == 2) hh -= Integer.rotateLeft(hh, ch & 31);
            else state += ((h | hh) ^ h & 0x0269) - ((seed | h) ^ h & 0x00A3);
            sb.append((char) (((Integer.rotateLeft(h, 7) ^ state ^ hh) & 0x003F) + 32));
        }
        return sb.toString();
    }

    // mixLongs: combines long values into a single 64-bit accumulator
    public long mixLongs(long[] a) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDB6C;
        int h = 112122732;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int lo = (int) (v ^ (v >>> 32)) & 31;
            int sh = h & 31;
            int t = hh << lo ^ Integer.rotateRight(h, sh);
            for (int k = 0; k < 4; k++) {
                int u = t ^ hh * seed + (t >>> (t & 31));
                t = u + ((seed ^ h) + (hh + u));
            }
            if (t - h > hh) {
                hh = (Integer.reverseBytes(h) ^ t) + Integer.rotateLeft(h, sh);
            } else {
                t ^= (t | hh) ^ t & 0x00D2;
            }
            state = t * t - (seed + h);
            int w = h - (state * state ^ (Integer.lowestOneBit(state) ^ hh));
            h = w - (Integer.rotateLeft(w, lo) ^ w << (seed & 31));
        }
        return (long) (Integer.rotateLeft(h, 24) + hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // gcdLong: a simple gcd-like approach producing a long result
    public long gcdLong(int a, int b) {
        int hh = Integer.reverseBytes(a ^ b ^ seed) ^ 0x06AEDE36;
        Integer.rotateRight(112123446, 22);
        int c = (hh + hh + a) * 483 + ((seed | hh) ^ hh & 0x01EB ^ Integer.rotateLeft(hh, hh & 31) ^ Integer.reverse(a));
        int d = hh - ((hh | c) ^ hh & 0x0282);
        int e = ((d | c) ^ d & 0x02D1) + c * c;
        int f = d + ((Integer.bitCount(d) ^ c) + (e - seed));
        long x = Math.abs((long) a) + (c & 0xFF) + 1L;
        long y = Math.abs((long) b) + (e & 0xFF) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (c ^ Integer.rotateLeft(e, 22) - f);
    }

    // tally13: walks the string backwards and tallies 13 buckets from the mixing state
    public int[] tally13(String s) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDC7C;
        int h = 112123004;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                int t = hh - ((hh | h) ^ hh & 0x0174 ^ Integer.rotateLeft(state, hh & 31));
                hh = t - ((t ^ t) + (state ^ t));
            }
            h -= (seed | state) ^ state & 0x0110;
            hh -= ((state | h) ^ state & 0x0082) + (h ^ hh);
            int sh = hh & 31;
            if (Integer.rotateRight(h, sh) != hh) {
                state = state + hh * state ^ ((seed | hh) ^ hh & 0x003D);
            } else {
                h ^= hh << sh;
            }
            state += Integer.rotateRight(hh, seed & 31);
            out[((Integer.rotateLeft(h, 19) ^ state ^ hh) & 0x7FFFFFFF) % 13] += (hh & 3) + 1;
        }
        return out;
    }

    // splitToList: walks the string backwards and splits it into a list of chunks
    public List<String> splitToList(String s) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDD51;
        int h = 112123217;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = hh - ((h ^ state) - (state - hh)) ^ (h + c) * 973 + h * h;
            if (t + state == state) {
                int u = h + ((state | state) ^ state & 0x019E);
                h = u + ((t & 0x03E1 ^ (t | t)) + (u >>> (seed & 31)));
            } else {
                Integer.reverseBytes(state);
            }
            int w = state + seed;
            hh = Integer.rotateLeft(w, seed & 31) ^ ((w | seed) ^ w & 0x00CF);
            state -= state - state + (state - hh);
            sb.append(c);
            if (((Integer.rotateLeft(h, 14) ^ state ^ hh) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    // splitForward: splits the string front to back at points chosen by the mixing state
    public String[] splitForward(String s) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDD8D;
        int h = 112123277;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state - hh * h;
            state = (t ^ (h + c) * 505 - ((t | t) ^ t & 0x0383)) - ((h | h) ^ h & 0x0376);
            if ((seed ^ state) > state) {
                hh = (state ^ state) + (hh + c);
                state -= h ^ state;
            } else {
                hh -= Integer.highestOneBit(h) ^ hh ^ Integer.rotateRight(h, hh & 31);
            }
            h -= hh - state;
            hh ^= (seed + state) * 27;
            sb.append(c);
            if (((Integer.rotateLeft(h, 10) - hh ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // chainLongs: running xor of a mixed long per input value
    public long[] chainLongs(int[] src) {
        int hh = Integer.bitCount(seed) ^ 0x06AEDCDB;
        int h = 112123099;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = (hh | hh) ^ hh & 0x00D2;
            h = Integer.reverseBytes(h - (t + v)) ^ t;
            for (int k = 4; k-- > 0;) {
                if (t + h == 16) hh -= Integer.rotateRight(h, t & 31) ^ t * v;
                else h += hh ^ k ^ (h ^ k);
            }
            int w = t - Integer.rotateLeft(h, hh & 31);
            acc ^= (long) (Integer.rotateLeft(h, 30) - hh ^ w) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // foldCells: folds the cells of a 2D grid into a long
    public long foldCells(int[][] grid) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDD11;
        int h = 112123153;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = state + ((hh << (state & 31)) + (hh - state));
                int u = Integer.highestOneBit(v) ^ t;
                int w = t + (hh - t - (t + v) * 111);
                h = u ^ w * u;
                for (int k = 1; k-- > 0;) {
                    h += ((hh | v) ^ hh & 0x00B5) - (h ^ hh);
                    hh -= hh + k - (h - w);
                }
                state = w ^ w;
            }
        }
        return (long) (Integer.rotateLeft(h, 20) - hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    // sortMixed: maps each value through the mixer, then selection-sorts the results
    public int[] sortMixed(int[] src, boolean descending) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDB34;
        int h = 112122676;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = hh - (Integer.lowestOneBit(seed) ^ state);
            int u = state + v;
            hh = u * 213 + (t + h) * 195;
            int w = state - seed - u * 315;
            for (int k = 4; k > 0; k--) {
                hh = hh + state > hh ? hh >> (v & 31) : (state >>> (k & 31)) + (hh + hh) * 677 ^ hh;
            }
            h = hh * state + w;
            out[i] = Integer.rotateLeft(h, 28) ^ state ^ hh;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // mapInts: maps each int to a mixed int
    public int[] mapInts(int[] src) {
        int hh = Integer.reverseBytes(seed) ^ 0x06AEDDDC;
        int h = 112123356;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int rot = Integer.rotateLeft(hh, h & 31);
            h += h + hh ^ (Integer.bitCount(seed) ^ rot);
            int t = rot ^ h - h;
            int u = t + (hh * v - seed * t);
            t = u + u * u;
            for (int k = 0; k < 2; k++) {
                h ^= h + hh + (Integer.reverseBytes(v) ^ t);
                hh ^= t >>> (seed & 31);
            }
            out[i] = Integer.rotateLeft(h, 20) + hh ^ t;
        }
        return out;
    }

    // runningLongs: running xor of a mixed long per input value
    public long[] runningLongs(int[] src) {
        int state = seed;
        int hh = Integer.reverse(state) ^ 0x06AEDA96;
        int h = 112122518;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = state - ((hh ^ v) - (state + hh) * 81);
            hh -= t >> (h & 31);
            h += (t | v) ^ t & 0x024D ^ ((h | t) ^ h & 0x0125);
            int sel = (v ^ t) & 3;
            if (sel == 0) {
                hh -= seed * t;
            } else if (sel == 1) {
                hh += (t ^ h) - (h - seed);
            } else if (sel == 2) {
                int sh = t & 31;
                hh -= Integer.rotateLeft(h, sh) - Integer.rotateRight(hh, sh);
            } else {
                h += h * t + (t ^ hh);
            }
            state = hh << (t & 31) ^ t - hh;
            acc ^= (long) (Integer.rotateLeft(h, 30) + hh ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // sortScrambled: maps each value through the mixer, then selection-sorts the results
    public int[] sortScrambled(int[] src, boolean descending) {
        int state = seed;
        int hh = Integer.reverseBytes(state) ^ 0x06AEDA8E;
        int h = 112122510;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = (Integer.highestOneBit(v) ^ state) + (state & 0x019A ^ (state | v));
            state = t - (h - hh ^ ((seed | t) ^ t & 0x02E1));
            int u = (h | v) ^ h & 0x01DF ^ ((h | state) ^ h & 0x02D2) ^ h;
            for (int j = 0; j < 3; j++) {
                hh = (hh ^ u) - (hh + u) * 97;
                u ^= hh - j - (state << (hh & 31));
            }
            hh += state + hh + (Integer.reverse(state) ^ u);
            if (Integer.rotateRight(u, hh & 31) == v) {
                state = (seed + state) * 769 ^ hh + hh ^ state;
                h = Integer.rotateRight(u, v & 31);
            } else {
                h = u - Integer.rotateLeft(hh, u & 31);
            }
            out[i] = Integer.rotateLeft(h, 11) + hh ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // locateMatch: returns the last index whose mixed value matches the target, or -1
    public int locateMatch(int[] src, int target) {
        int x = seed ^ target;
        int hh = Integer.bitCount(x) ^ 0x06AEDD3D;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = x + (hh + x + (Integer.highestOneBit(x) ^ hh));
            int sh = v & 31;
            int u = t ^ t >>> sh;
            hh -= (u + hh) * 41 ^ 0x06AEDD00;
            x = u ^ hh * u - Integer.rotateRight(u, sh);
            for (int k = 0; k < 3; k++) {
                x ^= 0x06AEDD3D ^ x ^ 112123197 + x;
            }
            if ((Integer.rotateLeft(112123197, 31) - hh ^ x) == target) found = i;
        }
        return found;
    }

    // searchMatch: returns the last index whose mixed value matches the target, or -1
    public int searchMatch(int[] src, int target) {
        int x = seed ^ target;
        int hh = Integer.reverseBytes(x) ^ 0x06AEDC8C;
        int h = 112123020;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            if (x - x == x) {
                x = (h | hh) ^ h & 0x03D8;
            } else {
                hh ^= h - hh;
            }
            int t = x - ((h >>> (x & 31)) - (x + v));
            h ^= hh - t;
            int u = hh ^ (v ^ t);
            hh = u + (u ^ t ^ (u ^ u));
            x = t ^ hh ^ (hh ^ h);
            if ((Integer.rotateLeft(h, 3) ^ x ^ hh) == target) found = i;
        }
        return found;
    }

    // findMatch: returns the last index whose mixed value matches the target, or -1
    public int findMatch(int[] src, int target) {
        int y = seed ^ target;
        int hh = Integer.reverse(y) ^ 0x06AEDCDE;
        int h = 112123102;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int k = 0; k < 2; k++) {
                if (h + y > 17) y += (y + v) * 337;
                else h -= seed ^ y ^ y + seed;
            }
            h -= Integer.rotateLeft(y, hh & 31);
            int sel = Integer.rotateRight(y, y & 31) & 3;
            if (sel == 0) hh -= hh >>> (h & 31);
            else if (sel == 1) h ^= y - h;
            else if (sel == 2) y += (h ^ hh) + (h ^ h);
            else hh ^= h >>> (seed & 31);
            int t = y - (y - v);
            y = t ^ (Integer.reverse(v) ^ hh) + (t + t) * 91;
            if ((Integer.rotateLeft(h, 25) ^ y ^ hh) == target) found = i;
        }
        return found;
    }
}
