package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import support.IntTransform;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 array elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class BitMixer {

	public final long baseKey;
	/**
	 * Every method reads this field on each call, so changing it changes every output. Results
	 * repeat only for the same seed and the same input.
	 */
	public int seed;

	/**
	 * Fixed starting values, so two new instances give identical results for identical input.
	 */
	public BitMixer() {
		seed = 710_999;
		this.baseKey = 839_856_337L;
	}

	/**
	 * Returns one byte per input byte, for at most 32 bytes. Null or empty input gives an empty
	 * array. State carries from byte to byte, so each output byte depends on every earlier byte as
	 * well as its own.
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
				// Shift binds tighter than XOR, so this is state ^ (acc << n). Java uses only the
				// low five bits of an int shift distance, and & 0x1f makes that 0..31 range
				// explicit.
				int temp = state ^ acc << (state & 0x1f);
				state = temp + (temp - acc ^ (mix ^ acc));
			}

			int step = ((acc | mix) ^ acc & 0x1ab) + (state << (acc & 0x1f));
			state = ((mix | mix) ^ mix & 0x14a ^ ((acc | step) ^ acc & 0x2e7)) + step;
			acc -= (mix << (value & 0x1f)) - Integer.rotateRight(state, mix & 0x1f);
			// This evaluates as (rotateLeft(acc, 1) - mix) ^ state. The cast keeps only the low
			// eight bits.
			out[index] = (byte) (Integer.rotateLeft(acc, 1) - mix ^ state);
		}

		return out;
	}

	/**
	 * Counts the first 32 elements under keys made of the trimmed text plus a state-dependent hex
	 * suffix. A null element counts as the empty string. The map keeps first-insertion order.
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

			int rounds = 3;
			do {
				if ((Integer.reverse(state) ^ mix) < mix) {
					state += Integer.highestOneBit(hash) ^ state ^ mix * state;
				} else {
					mix -= acc + mix ^ this.seed * state;
				}
			} while (--rounds > 0);

			String raw = args[index];
			// The suffix is masked to 0..31, so it is "0" to "1f": one or two hex digits. Equal
			// trimmed texts can land under different keys when their suffixes differ, and " a" and
			// "a" can share a key.
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + state ^ mix) & 0x1f);
			Integer previous = result.get(key);
			// A new key counts 1, and each repeat adds 1 to the stored count.
			int total = 1;
			if (previous != null) {
				total = 1 + previous.intValue();
			}

			result.put(key, total);
		}

		return result;
	}

	/**
	 * A null map gives an empty result, and a null prefix is treated as empty. Entries are visited
	 * in the argument map's iteration order.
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
			// String.valueOf turns a null key or value into "null" instead of throwing.
			String itemKey = String.valueOf(entry.getKey());
			int keyHash = itemKey.hashCode();
			state += (state + state) * 709;
			int step = (state ^ mix) - (acc + this.seed);
			acc = Integer.rotateLeft(mix, step & 0x1f) + (state ^ step) + step;
			mix += (acc << (mix & 0x1f)) - (keyHash ^ state);
			if ((Integer.reverse(state) ^ state) >= 30) {
				state = (acc | acc) ^ acc & 0x2e8;
			} else {
				mix -= (Integer.lowestOneBit(acc) ^ state) - this.seed * acc;
			}

			// The suffix is the full unmasked int in hex: 1 to 8 digits, no sign. If two entries
			// build the same key, the later value replaces the earlier one and the key keeps its
			// first position.
			result.put(pref + itemKey + Integer.toHexString(Integer.rotateLeft(acc, 28) + state ^ mix), String.valueOf(entry.getValue()));
		}

		return result;
	}

	/**
	 * Returns the index of the last element among the first 32 whose mixed value equals target.
	 * Returns -1 when none does, including for null or empty input. State carries across elements,
	 * so whether index k matches also depends on the values before it.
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
				// There is no break, so a later match overwrites an earlier one.
				match = k;
			}
		}

		return match;
	}

	/**
	 * Null or empty input returns the packed initial state.
	 */
	public long hashLongs(long[] values) {
		int mix = this.seed;
		int folded = Integer.bitCount(mix);
		int acc = 839856923;
		int state = folded ^ 0x320f331b;
		int count = values == null ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < count; ++i) {
			long val = values[i];
			// Folds the 64-bit value into 32 bits by XORing its two halves. For example,
			// 0x0000000100000002L gives 3.
			int half = (int) (val ^ val >>> 32);
			int shift = state & 0x1f;
			int step = acc - Integer.rotateRight(mix, shift);
			int next = mix ^ (this.seed * step ^ step + state);
			int branch;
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

		// Packing rule used throughout: the high 32 bits are the first int and the low 32 bits are
		// acc. The mask stops acc's sign from extending. With acc = -1 and no mask, the XOR would
		// invert all 32 high bits.
		return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Output length equals the capped input length, at most 32. Each slot holds a running total,
	 * so result[i] depends on all of values[0..i]. The subtraction wraps on long overflow.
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

			for (int down = 3; down >= 0; --down) {
				acc = (acc ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.highestOneBit(val) ^ mix)))
						- (mix + down - ((this.seed | state) ^ state & 0x1ed));
			}

			int step = acc + ((mix << (val & 0x1f)) - ((state | acc) ^ state & 0xae)) ^ this.seed;
			mix = (mix ^ Integer.reverseBytes(val)) + step;
			acc = ((mix | val) ^ mix & 0x30c) + (this.seed ^ mix);
			accum -= (long) (Integer.rotateLeft(acc, 20) - state ^ mix) << 32 ^ acc & 0xffffffffL;
			result[i] = accum;
		}

		return result;
	}

	/**
	 * The input passes through IntTransform first, so this result changes whenever that transform
	 * does.
	 */
	public int mixInt(int inputValue) {
		int transformed = new IntTransform().transform(inputValue);
		int state = this.seed ^ transformed;
		int folded = Integer.bitCount(state);
		int acc = 839857254;
		int mix = folded ^ 0x320f3466 ^ state * transformed;
		// & 3 limits the selector to 0..3, so exactly one of the four branches runs.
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
	 * Null or empty input returns the packed initial state.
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

			for (int round = 1; round >= 0; --round) {
				// At round 1 the test holds exactly when step is negative, because the unsigned
				// shift makes the left side non-negative. At round 0 the shift is zero, so the
				// test never holds.
				if (step >>> (round & 0x1f) > step) {
					acc -= (step + state) * 535 ^ state * half;
				} else {
					step = state + this.seed;
				}
			}

			for (int round = 0; round < 3; ++round) {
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
	 * Keys are the trimmed text (null treated as empty) plus a "0".."1f" suffix. Counts start at 1
	 * and the map keeps first-insertion order.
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
			if (previous != null) {
				total = 1 + previous.intValue();
			}

			result.put(key, total);
		}

		return result;
	}

	/**
	 * Each slot is the running total up to that index, so out[i] depends on all of values[0..i].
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
	 * Returns the last matching index among the first 32 elements, or -1 when nothing matches or
	 * the input is null.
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
	 * Reads the first min(length, 64) characters, from the last of them back to the first. For a
	 * 100-character string that means indices 63 down to 0, so characters after index 63 never
	 * affect the result. Null hashes like the empty string.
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
			char c = text.charAt(length - 1 - index);
			int step = acc + (mix - mix);
			int base = this.seed;
			int next = mix + (state + step + (state + base));
			state -= (step + base) * 39 - (state ^ state);
			// Only the low five bits of each character reach the hash. For example, 'A' (65) and
			// 'a' (97) both give 1 and hash alike in the same position.
			int shift = c & 0x1f;
			mix = Integer.rotateLeft(state, next & 0x1f);
			acc = Integer.rotateLeft(state, shift) + (state << shift);
		}

		return Integer.rotateLeft(acc, 24) + mix ^ state;
	}

	/**
	 * Amount is clamped to 0..64: -5 gives an empty list and 100 gives 64 values. Amount also
	 * seeds the state, so 100 and 64 give different sequences of the same length.
	 */
	public List<Long> generateLongs(int amount) {
		int state = this.seed ^ amount;
		int swapped = Integer.reverseBytes(state);
		int acc = 839857309;
		int mix = swapped ^ 0x320f349d;
		List<Long> result = new ArrayList<>();
		int count = Math.min(64, Math.max(0, amount));

		for (int index = 0; index < count; ++index) {
			// By precedence this is acc ^ (count - 1 - index), the position counted from the end.
			int step = (acc ^ count - 1 - index) + (Integer.lowestOneBit(state) ^ state);

			for (int round = 0; round < 1; ++round) {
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
	 * Produces one output character per input character, for at most the first 64. Null gives "".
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
	 * Null is treated as empty, and only the first 64 characters are mixed.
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

	public int mixScalar(int value) {
		int state = value ^ this.seed;
		int mix = Integer.reverseBytes(state) ^ 0x320f3326;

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
	 * Walks the first 64 characters backwards, and uses only each character's low five bits as a
	 * shift.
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
	 * Null or empty input returns the packed initial state.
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
	 * x and y enter only through x ^ y ^ seed. So swapping them gives the same result, and pairs
	 * with equal XOR, such as (1, 2) and (0, 3), give equal values.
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
	 * Keys are the trimmed text (null treated as empty) plus a "0".."1f" suffix. Counts start at 1
	 * and the map keeps first-insertion order.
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
			// Integer.bitCount(1) is 1, so this tests acc == 5.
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
	 * A null map gives an empty result and a null prefix is treated as empty. Null keys and values
	 * become "null". On a key clash the later value wins and the key keeps its first position.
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
	 * Null or empty input returns the packed initial state.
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
	 * Both magnitudes are at least 1, so the Euclid loop always ends, and with a positive gcd.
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
		// Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding (high
		// & 0xff) + 1 keeps each value within 1..2147483904.
		long first = Math.abs((long) x) + (high & 0xff) + 1L;
		long second = Math.abs((long) y) + (low & 0xff) + 1L;

		// Euclid's algorithm on the adjusted magnitudes.
		while (true) {
			long previous = first;
			first = second;
			if (first == 0L) {
				// previous holds the gcd here. The int on the right is sign-extended when widened,
				// so a negative value sets all 32 high bits of the result.
				return previous ^ (high ^ Integer.rotateLeft(low, 18) ^ mix);
			}
			// Example: with first 12 and second 18, the pairs go (18, 12), (12, 6), (6, 0), and
			// previous ends as 6.
			second = previous % first;
		}
	}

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
	 * Keys are the trimmed text (null treated as empty) plus a "0".."1f" suffix. Counts start at 1
	 * and the map keeps first-insertion order.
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
	 * Reads at most 16 rows and 16 columns per row, so at most 256 values. Null rows are skipped,
	 * and short rows contribute only their own length.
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
	 * Amount is clamped to 0..64. position counts down from count - 1 to 0.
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
	 * Walks the first 64 characters forward. Null is treated as "".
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
			if (step >> shift >= acc) {
				step -= Integer.rotateLeft(mix, shift);
				acc -= (this.seed + mix) * 335 - (acc >>> (step & 0x1f));
			} else {
				mix += (acc | c) ^ acc & 0x10e;
			}

			state = step - ((step ^ c) + (step << (this.seed & 0x1f)));
			// Subtraction binds before &, so this is (acc - c) & 3, in 0..3.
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
	 * Buckets are 0, 1 or 2, and the TreeMap returns them in ascending order. Only buckets that
	 * received a value appear. The stored values are value ^ state, not the raw inputs.
	 */
	public Map<Integer, List<Integer>> bucketInts(int[] values) {
		int mix = this.seed;
		int state = Integer.reverseBytes(mix) ^ 0x320f3349;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();

		for (int index = 0; index < count; ++index) {
			int[] parts = new int[2];
			int value = values[index];
			int shifted = (state ^ state - this.seed) >> 9;
			state = shifted ^ shifted * shifted;
			parts[0] = Integer.bitCount(value) ^ state;
			parts[1] = state ^ mix;

			for (int round = 0; round < 2; ++round) {
				mix = mix & 0x28e ^ (this.seed | mix) ^ ((parts[round] | state) ^ state & 0x343);
			}

			// Clearing the sign bit first keeps % 3 non-negative. A negative left side would give
			// a remainder of -1 or -2.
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
	 * Output length equals the capped input length. Null gives an empty array.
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
	 * Walks the first 32 elements from last to first. Buckets are 0..14 and appear in the order
	 * each was first filled, not in numeric order.
	 */
	public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
		int mix = this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 839856498;
		int state = swapped ^ 0x320f3172;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

		for (int index = 0; index < count; ++index) {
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
			// The sign bit is cleared so that % 15 lands in 0..14.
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

	public int scrambleInt(int value) {
		int state = this.seed ^ value;
		int mix = Integer.bitCount(state) ^ 0x320f3256;
		int start = 0x320f3256 ^ (state ^ value) + (state + value);
		int step = start - (mix + start);

		int rounds = 3;
		do {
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
	 * Works on the first 64 characters in reverse. Joining the parts gives that reversed text,
	 * e.g. "abc" gives parts that join to "cba". Null or empty input gives an empty list.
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
			// Appending before the split test means every flushed part has at least one character.
			builder.append(c);
			if (((Integer.rotateLeft(acc, 23) + state ^ mix) & 3) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}

		// Keeps the tail that no split closed, so no part is ever empty.
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}

		return parts;
	}

	/**
	 * Reads at most 16 rows of 16 columns. Null rows are skipped.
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
	 * Output length equals the capped input length. Each output is value * m / d, with m in 1..128
	 * and d = |state| + 1, so d is at least 1. Zero stays zero, and NaN or infinities follow IEEE
	 * arithmetic. Example: 10 with m = 4 and state = -3 gives 10 * 4 / 4 = 10.
	 */
	public double[] scaleDoubles(double[] values) {
		int mix = this.seed;
		int folded = Integer.bitCount(mix);
		int acc = 839856671;
		int state = folded ^ 0x320f321f;
		int count = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[count];

		for (int index = 0; index < count; ++index) {
			// The cast keeps only the low 32 bits of the IEEE bit pattern.
			int bits = (int) Double.doubleToLongBits(values[index]);
			int step = acc ^ (acc - this.seed ^ (Integer.highestOneBit(bits) ^ mix));
			int next = state + (step ^ bits) ^ (step & 0x209 ^ step);
			state = next - (next * step - (bits + mix) * 299);
			int reduced = mix - ((Integer.bitCount(state) ^ step) + (step ^ step));
			acc = step - ((reduced >> (reduced & 0x1f)) - (state + state));
			mix = reduced & 0x16a ^ (this.seed | reduced);
			// abs is taken on the double, so state = Integer.MIN_VALUE gives 2147483648.0 and not
			// a negative divisor.
			out[index] = values[index] * (((Integer.rotateLeft(acc, 31) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
		}

		return out;
	}
}
