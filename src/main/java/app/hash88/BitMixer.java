/*
 * BitMixer computes deterministic mixes of ints, int pairs, byte, int, long and double arrays,
 * strings and int matrices, starting from the instance's public seed field. Each method starts
 * from seed, sometimes xored with a key, a target or the inputs. It then runs a few fixed rounds
 * of xor, add, multiply, shift, rotate and bit-count steps on local accumulators and returns a
 * rotated combination of them. The methods share no state except seed, which none of them writes.
 * Array and string methods read at most 32 elements or 64 characters, treat null as empty, and
 * carry their accumulators from one element to the next rather than resetting them. The bucket
 * methods group xored values into maps, the find methods scan for a target value, two pair methods
 * finish with Euclid's algorithm, and mixWithHelper is the only caller of HashMixer8.
 */
package app.hash88;

import app.hash134.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-level mixing utilities built on 32-bit arithmetic.
 */
public final class BitMixer {
	/**
	 * Starting value read by every method; it is public and mutable, so changing it between calls
	 * changes every later result.
	 */
	public int seed = 423722;
	public final long salt;

	/**
	 * Fixes salt once per instance; seed keeps its field initializer.
	 */
	public BitMixer() {
		salt = 114774210L;
	}

	/**
	 * Groups values into buckets 0..13 derived from a per-item hash.
	 */
	public Map<Integer, List<Integer>> bucketByHash14(int[] values) {
		// Only the first 32 values are read; each element's bucket is computed from accumulators
		// carried over from earlier iterations.
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 114774241;
		int mix = bitCount ^ 0x6d750e1;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// Four rounds that either reseed state from its highest set bit or fold acc into mix;
			// the test compares an overflowing product, so the branch taken follows 32-bit
			// wraparound.
			for (int round = 0; round < 4; round++) {
				if ((state + acc) * 709 == state) {
					state = Integer.highestOneBit(state) ^ acc;
				} else {
					mix = (mix | acc) ^ acc & 0x1c0;
				}
			}
			int seedValue = this.seed;
			state = acc + acc;
			acc += seedValue * mix + (mix + mix);
			// Clearing the sign bit keeps the key in 0..13; without it a negative hash such as -5
			// would give -5 % 14 = -5, a key outside that range.
			int bucket = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 14;
			// Lists are created lazily, so keys with no elements are absent; the TreeMap iterates
			// keys in ascending order and each list keeps input order.
			List<Integer> queue = buckets.get(bucket);
			if (queue == null) {
				queue = new ArrayList<>();
				buckets.put(bucket, queue);
			}
			// The stored entry is the value xored with the current mix, not the raw value.
			queue.add(Integer.valueOf(value ^ mix));
		}
		return buckets;
	}

	public int scrambleInt(int value) {
		// All later steps derive from value xored with seed, so for value 0 the result depends on
		// seed alone.
		int mixed = this.seed ^ value;
		int bits = Integer.bitCount(mixed) ^ 0x6d751ec;
		// bits - bits is zero, so acc starts equal to mixed.
		int acc = mixed + (bits - bits);
		int pivot = 114774508 - (((acc | bits) ^ acc & 0x224) - (114774508 >>> (bits & 0x1f)));
		int seedValue = this.seed;
		int delta;
		// The product can overflow, so the branch follows the wrapped 32-bit value rather than the
		// mathematical sign.
		if ((pivot + seedValue) * 61 < 7) {
			bits ^= pivot * value ^ pivot - bits;
			delta = (Integer.highestOneBit(value) ^ acc) - (bits >>> (acc & 0x1f));
		} else {
			delta = pivot - (seedValue + pivot);
		}
		// bits and delta do not change inside the loop, so the three rounds add the same term
		// three times, growing acc by three times that term modulo 2^32.
		for (int round = 0; round < 3; round++) {
			acc += (bits + bits) * 75 ^ delta * bits;
		}
		// (acc | acc) is acc, so the first operand is acc with the 0x23e mask bits cleared; the (x
		// | x) ^ x & m pattern used across this class is x with the bits of m cleared.
		return Integer.rotateLeft((acc | acc) ^ acc & 0x23e, 14) ^ acc ^ bits;
	}

	/**
	 * Byte-oriented scrambler.
	 *
	 * @param data payload bytes (null yields empty array)
	 * @param key  key used to derive the initial state
	 * @return scrambled byte array bounded by 32 bytes
	 */
	public byte[] scrambleBytes(byte[] data, int key) {
		// key is xored into the starting state, so it changes where the byte stream begins.
		int state = key ^ seed;
		int reversed = Integer.reverse(state);
		int acc = 114774920;
		int mix = reversed ^ 0x6d75388;
		int count;
		if (data == null) {
			count = 0;
		} else {
			// Only the first 32 bytes are processed; the output has exactly count bytes, and null
			// or empty input returns an empty array.
			count = Math.min(data.length, 32);
		}
		byte[] out = new byte[count];
		for (int index = 0; index < count; index++) {
			byte current = data[index];
			// The two low bits of the rotated state pick one of three updates: 0 rotates mix, 1
			// updates state from the current byte, and 2 and 3 both subtract from mix.
			int selector = Integer.rotateLeft(state, acc & 0x1f) & 3;
			if (selector != 0) {
				if (selector != 1) {
					mix -= Integer.rotateRight(mix, state & 0x1f) ^ acc * state;
				} else {
					// current is a signed byte widened to int, so a byte of 0x90 becomes -112 and
					// highestOneBit returns Integer.MIN_VALUE rather than 0x80.
					state -= (Integer.highestOneBit(current) ^ state) + Integer.rotateRight(state, seed & 0x1f);
				}
			} else {
				mix = Integer.rotateRight(mix, mix & 0x1f);
			}
			acc = seed * state + (acc + state) * 87;
			int product = state * mix;
			state = product + product * product;
			for (int round = 0; round < 2; round++) {
				int shift = mix & 0x1f;
				acc = Integer.rotateRight(state, shift) ^ state << shift;
			}
			int temp = mix ^ (state >> (acc & 0x1f)) - (seed ^ mix);
			// Under Java precedence temp ^ temp - temp + x is temp ^ x, so mix becomes temp xored
			// with state that has its 0x2fc mask bits cleared.
			mix = temp ^ temp - temp + ((state | state) ^ state & 0x2fc);
			// The cast keeps only the low 8 bits of the combined int.
			out[index] = (byte) (Integer.rotateLeft(acc, 14) + mix ^ state);
		}
		return out;
	}

	/**
	 * Mixes an int array element by element.
	 *
	 * @param values input ints (null yields empty array)
	 * @return mixed array bounded by 32 values
	 */
	public int[] mixIntArray(int[] values) {
		// state is never reassigned inside the loop, so it stays equal to seed for every element;
		// the output has one int per processed element.
		int state = this.seed;
		int acc = 0x6d750fe ^ Integer.bitCount(state);
		int index = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		int[] out = new int[count];
		for (; index < count; index++) {
			int value = values[index];
			int step = (acc + acc) * 977;
			acc -= (state + step) * 441 + ((step | step) ^ step & 0xf9);
			// The body runs twice, with next equal to 1 and then 0, before remaining reaches 0 and
			// the loop exits.
			int remaining = 2;
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				step -= Integer.rotateRight(step, state & 0x1f);
				acc -= state * next ^ state + next;
				remaining = next;
			}
			// The rotation distance comes from the low five bits of seed, so it is the same for
			// every element.
			int combined = step + (acc * state ^ Integer.rotateLeft(acc, this.seed & 0x1f));
			out[index] = Integer.rotateLeft(combined + (((state | combined) ^ state & 0x1b0) - (state + combined)), 10) + acc ^ state;
		}
		return out;
	}

	public int mixInt(int value) {
		int mixed = this.seed ^ value;
		int bits = Integer.bitCount(mixed) ^ 0x6d7517a;
		// (mixed & 0x82) ^ mixed is mixed with its 0x82 bits cleared.
		int acc = 114774394 + ((mixed & 0x82 ^ (mixed | mixed)) + ((bits | value) ^ bits & 0x2d1));
		int state = (bits | acc) ^ bits & 0x7b;
		// Runs twice; temp - temp adds nothing, so each round sets state to temp plus seed plus
		// bits.
		int remaining = 2;
		while (true) {
			int next = remaining - 1;
			if (remaining <= 0) {
				break;
			}
			int seedValue = this.seed;
			int temp = state - (Integer.rotateLeft(acc, seedValue & 0x1f) ^ ((state | seedValue) ^ state & 0x398));
			state = temp + (this.seed + bits + (temp - temp));
			remaining = next;
		}
		int folded = state - (state - bits ^ state * state);
		int combined = folded - (folded - value ^ folded + folded);
		// A square's low two bits are 01 when bits is odd and 00 when it is even, so odd bits
		// update acc and even bits multiply bits by value.
		int selector = bits * bits & 3;
		if (selector != 0) {
			if (selector != 1) {
				bits -= acc + combined;
			} else {
				acc -= (combined + bits) * 961 ^ (acc ^ bits);
			}
		} else {
			bits *= value;
		}
		int tail = combined - acc * bits;
		return Integer.rotateLeft(acc, 19) + bits ^ tail;
	}

	public int finalizeInt(int value) {
		int mixed = this.seed ^ value;
		int bits = Integer.reverseBytes(mixed) ^ 0x6d75104;
		int remaining = 2;
		while (true) {
			int next = remaining - 1;
			if (remaining <= 0) {
				break;
			}
			// mixed - mixed is zero, so inside the loop bits is seed times the constant, and both
			// rounds rotate mixed by the same seed-derived distance.
			bits = mixed - mixed ^ this.seed * 114774276;
			mixed = Integer.rotateLeft(mixed, bits & 0x1f) - (bits - this.seed);
			remaining = next;
		}
		// Only the low five bits of value set the shift distance, matching how Java masks an int
		// shift count.
		int shifted = bits << (value & 0x1f) ^ mixed;
		int seedValue = this.seed;
		int folded = bits ^ (shifted - seedValue ^ shifted + seedValue);
		return shifted - (seedValue + shifted) ^ Integer.rotateLeft(Integer.rotateLeft(folded, 4) ^ 0x6d75104, 27) ^ folded;
	}

	/**
	 * Variant of scrambleBytes keyed through a byte-swapped state.
	 *
	 * @param data payload bytes (null yields empty array)
	 * @param key  key used to derive the initial state
	 * @return scrambled byte array bounded by 32 bytes
	 */
	public byte[] scrambleBytesKeyed(byte[] data, int key) {
		// The starting state is key xored with seed, and its byte-swapped form seeds mix; only the
		// first 32 bytes are read.
		int state = key ^ seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 114774684;
		int mix = swapped ^ 0x6d7529c;
		int index = 0;
		int count;
		if (data == null) {
			count = 0;
		} else {
			count = Math.min(data.length, 32);
		}
		byte[] out = new byte[count];
		for (; index < count; index++) {
			byte current = data[index];
			// current is sign-extended here, so bytes 0x80 to 0xFF act as negative ints.
			int temp = mix + ((seed ^ state) - (acc ^ current));
			// Masking keeps the shift in 0..31 even for negative bytes; a byte of -1 gives 31.
			int shift = current & 0x1f;
			acc = (acc - (Integer.rotateRight(temp, shift) + (Integer.highestOneBit(acc) ^ acc))) * seed;
			int remaining = 3;
			do {
				mix = acc >> shift;
				state -= state * remaining;
			} while (--remaining > 0);
			// Only the low 8 bits of the expression reach the output byte.
			out[index] = (byte) (Integer.rotateLeft(acc, 28) + mix ^ state);
		}
		return out;
	}

	public long mixLongPair(int first, int second) {
		// first, second and seed are xored for the starting value, but first is also read on its
		// own in the branch test, the right half and the dividend.
		int mixed = first ^ second ^ seed;
		int bits = 0x6d751b5 ^ Integer.bitCount(mixed);
		int pivot = Integer.reverse(seed) - (mixed ^ bits);
		int delta;
		// This branch runs only when mixed exceeds first by exactly 24 in wrapped int arithmetic.
		if (mixed - first == 24) {
			mixed ^= mixed - pivot;
			delta = bits - ((pivot | bits) ^ bits & 0x2ee);
		} else {
			delta = bits ^ pivot >> (mixed & 0x1f);
		}
		// Round 0 subtracts a term built from pair[0] and round 1 one built from pair[1].
		int[] pair = new int[2];
		int acc = (mixed | mixed) ^ mixed & 0x25a;
		pair[0] = delta ^ acc;
		pair[1] = (acc | mixed) ^ acc & 0x288;
		for (int round = 0; round < 2; round++) {
			acc -= acc >>> (seed & 0x1f) ^ acc - pair[round];
		}
		int left = mixed ^ (seed ^ delta) + (acc + acc) * 195;
		int right = acc - (left - delta + (Integer.reverseBytes(first) ^ left));
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
		// adding the masked low byte plus one makes both operands at least 1, so the first
		// remainder never divides by zero.
		long dividend = Math.abs((long) first) + (left & 0xff) + 1L;
		long divisor = Math.abs((long) second) + (right & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (true) {
			// Euclid's loop: for dividend 12 and divisor 8 the remainders go 4 then 0, and the
			// loop returns 4, the gcd, xored with the mixed int.
			long previous = dividend;
			dividend = divisor;
			if (dividend == 0L) {
				// The int operand is sign-extended when xored with the long gcd, so a negative mix
				// value flips all of the upper 32 bits.
				return previous ^ (left ^ Integer.rotateLeft(right, 25) - delta);
			}
			divisor = previous % dividend;
		}
	}

	/**
	 * Groups values into buckets 0..2 derived from a per-item hash.
	 */
	public Map<Integer, List<Integer>> bucketByHash3(int[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 114774664;
		int mix = reversed ^ 0x6d75288;
		int count = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// Each value is folded into acc here, and acc carries over, so later buckets depend on
			// earlier values too.
			acc ^= acc + value;
			int delta = state - (Integer.reverseBytes(mix) ^ acc);
			int temp = mix - (mix * acc ^ ((this.seed | acc) ^ acc & 0x372));
			// With remaining starting at 1, the body runs exactly once.
			int remaining = 1;
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				if ((Integer.reverse(this.seed) ^ delta) <= 2) {
					temp -= temp - delta ^ Integer.rotateLeft(temp, this.seed & 0x1f);
				} else {
					acc ^= delta - acc;
				}
				remaining = next;
			}
			if ((this.seed + acc) * 469 <= acc) {
				acc ^= acc >>> (acc & 0x1f);
			} else {
				delta -= (Integer.lowestOneBit(delta) ^ delta) - (Integer.bitCount(acc) ^ temp);
			}
			mix = temp + (Integer.rotateRight(delta, this.seed & 0x1f) ^ (Integer.bitCount(acc) ^ delta));
			state = delta + mix * acc;
			// The sign bit is cleared before % 3, so keys are only 0, 1 or 2.
			int bucket = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 3;
			List<Integer> queue = buckets.get(bucket);
			if (queue == null) {
				queue = new ArrayList<>();
				buckets.put(bucket, queue);
			}
			queue.add(Integer.valueOf(value ^ mix));
		}
		return buckets;
	}

	public int mixPair(int first, int second) {
		// The do-while below runs twice; its shift distances take the low five bits of seed and of
		// spread.
		int mixed = second ^ first ^ seed;
		int bits = Integer.bitCount(mixed) ^ 0x6d7516b;
		int acc = bits + (Integer.highestOneBit(first) ^ bits);
		int spread = mixed - (mixed + mixed) * 367;
		int state = 114774379 + ((0x6d7516b | acc) ^ 0x2b ^ acc - spread);
		int remaining = 2;
		do {
			state = (state ^ first) + (acc << (seed & 0x1f));
			acc ^= state * acc + (state << (spread & 0x1f));
		} while (--remaining > 0);
		return Integer.rotateLeft(state, 8) ^ spread ^ acc;
	}

	public int foldInt(int value) {
		// A fixed chain of reversals, shifts and rotations of value xored with seed, with no
		// loops; the shift distances come from the low five bits of seed, value and bits.
		int mixed = seed ^ value;
		int bits = Integer.reverse(mixed) ^ 0x6d7541d ^ (114775069 >>> (seed & 0x1f) ^ 114775069 >>> (value & 0x1f));
		int offset = bits - Integer.rotateRight(114775069, bits & 0x1f);
		int acc = 114775069 + (Integer.reverse(seed) ^ mixed) - Integer.rotateLeft(mixed, mixed & 0x1f);
		int combined = value ^ acc;
		return combined + combined ^ Integer.rotateLeft(acc, 31) + offset;
	}

	public int mixWithHelper(int value) {
		// A new HashMixer8 is created on every call, and its mixInt output stands in for value in
		// every later step; value itself is not read again.
		int premixed = new HashMixer8().mixInt(value);
		int mixed = seed ^ premixed;
		int bitCount = Integer.bitCount(mixed);
		int acc = 114774569;
		int bits = bitCount ^ 0x6d75229;
		int state = mixed ^ bits - mixed;
		int spread = bits + ((0x6d75229 | premixed) ^ 0x200 ^ (Integer.reverseBytes(premixed) ^ bits));
		int remaining = 3;
		// Runs three times with remaining 3, 2 and 1; the comparison against remaining decides
		// whether spread or acc changes on that pass.
		do {
			if (((seed | state) ^ state & 0x380) <= remaining) {
				spread -= (state + acc) * 731;
			} else {
				acc += state - remaining;
			}
		} while (--remaining > 0);
		for (int round = 0; round < 3; round++) {
			acc -= Integer.rotateRight(spread, acc & 0x1f) + Integer.rotateLeft(state, spread & 0x1f);
		}
		return Integer.rotateLeft(state - premixed ^ state + acc ^ acc, 19) ^ state ^ spread;
	}

	public int hashString(String text, int key) {
		// key and seed set the starting state; null text is treated as empty, which leaves the
		// result a function of key and seed only.
		int state = key ^ this.seed;
		int reversed = Integer.reverse(state);
		int acc = 114775013;
		int mix = reversed ^ 0x6d753e5;
		if (text == null) {
			text = "";
		}
		// Only the first 64 characters are read, so strings that share those characters hash the
		// same.
		int limit = Math.min(text.length(), 64);
		for (int index = 0; index < limit; index++) {
			char ch = text.charAt(index);
			int step = state + ((mix + mix) * 587 - (Integer.bitCount(acc) ^ mix));
			int temp = mix ^ (step ^ acc) - (step - acc);
			int seedValue = this.seed;
			// When temp xored with seed equals 18, the character is not mixed in on this path and
			// reaches the hash only through the shift distance in the mix update.
			if ((temp ^ seedValue) != 18) {
				// temp ^ temp cancels, so temp becomes step xored with (old temp + ch) * 447.
				temp ^= temp ^ step ^ (temp + ch) * 447;
				state = step ^ temp + temp;
			} else {
				state = step + temp * seedValue;
			}
			acc = (acc ^ state + seedValue) - (temp ^ seedValue);
			mix = temp - ((acc >>> (ch & 0x1f)) + seedValue * temp);
		}
		return Integer.rotateLeft(acc, 3) + mix ^ state;
	}

	public double[] scaleDoubles(double[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 114774463;
		int mix = bitCount ^ 0x6d751bf;
		int index = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		double[] out = new double[count];
		for (; index < count; index++) {
			// The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so inputs that
			// differ only in the upper half give the same bits.
			int bits = (int) Double.doubleToLongBits(values[index]);
			state = state - (mix + mix) * 425 ^ ((mix | bits) ^ mix & 0x12a);
			int carry = mix + ((acc | mix) ^ acc & 0xd2);
			int product = state * bits;
			// The low two bits of state * bits choose among three updates, with 2 and 3 sharing
			// one.
			int selector = product & 3;
			if (selector != 0) {
				if (selector != 1) {
					acc -= Integer.highestOneBit(state) ^ state;
				} else {
					state += Integer.rotateLeft(acc, this.seed & 0x1f) - product;
				}
			} else {
				state = (state & 0x316 ^ (state | bits)) - (acc + bits) * 941;
			}
			acc ^= state + carry + (acc + state);
			mix = carry ^ (bits ^ state) + (carry - this.seed);
			// The multiplier is 1 to 128 and the divisor is at least 1, so each output keeps its
			// input's sign, and zero, NaN and infinity stay as they are; mix is widened before
			// Math.abs, so Integer.MIN_VALUE becomes positive.
			out[index] = values[index] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	public int[] transformInts(int[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 114775060;
		int mix = swapped ^ 0x6d75414;
		int index = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		int[] out = new int[count];
		for (; index < count; index++) {
			// An input value only sets this shift distance, so only its low five bits matter: 5
			// and 37 give the same output when the earlier inputs are the same.
			int temp = mix - (state * acc - (state >>> (values[index] & 0x1f)));
			state ^= ((temp | temp) ^ temp & 0xf4) + (this.seed ^ acc);
			acc = acc & 0x397 ^ (acc | state);
			mix = temp - ((state | temp) ^ state & 0x2be);
			// Either state is reduced by acc, or acc is rebuilt from state and mix, since acc -
			// acc is zero.
			if (mix <= acc) {
				state -= acc;
			} else {
				acc = acc - acc + ((state | mix) ^ state & 0x39d);
			}
			out[index] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
		}
		return out;
	}

	/**
	 * Groups values, read from last to first, into buckets 0..7.
	 */
	public Map<Integer, List<Integer>> bucketByHash8Reversed(int[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 114775091;
		int mix = swapped ^ 0x6d75433;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int index = 0; index < count; index++) {
			// Reads backwards within the first count elements; for a 40-element array, indices 31
			// down to 0 are read and 32 to 39 are ignored.
			int value = values[count - 1 - index];
			acc -= (this.seed ^ mix) + ((acc | state) ^ acc & 0x268);
			int low = Integer.lowestOneBit(acc) ^ mix;
			int shift = acc & 0x1f;
			state = low + Integer.rotateLeft(state, shift);
			int doubled = acc + acc;
			int temp = mix + ((mix >> (value & 0x1f)) - doubled);
			// The two low bits of the rotated acc select one of four updates to acc or state.
			int selector = Integer.rotateLeft(acc, shift) & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						acc = (Integer.bitCount(state) ^ acc) + (acc - temp) ^ acc;
					} else {
						acc -= doubled + (Integer.reverse(value) ^ temp);
					}
				} else {
					state = acc & 0x366 ^ (acc | temp);
				}
			} else {
				acc = (temp >>> (state & 0x1f)) - Integer.rotateRight(temp, temp & 0x1f);
			}
			// Three rounds in which only state changes, using temp and seed.
			for (int round = 0; round < 3; round++) {
				int seedValue = this.seed;
				state ^= seedValue * temp ^ (state + seedValue) * 577;
			}
			mix = temp - (temp - value + (this.seed ^ acc));
			// Clearing the sign bit before % 8 keeps keys in 0..7, and the TreeMap iterates them
			// in ascending order.
			int bucket = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 8;
			List<Integer> queue = buckets.get(bucket);
			if (queue == null) {
				queue = new ArrayList<>();
				buckets.put(bucket, queue);
			}
			queue.add(Integer.valueOf(value ^ mix));
		}
		return buckets;
	}

	public int combinePair(int first, int second) {
		int mixed = second ^ first ^ seed;
		int reversed = Integer.reverse(mixed);
		int acc = 114774913;
		int mix = reversed ^ 0x6d75381;
		// Two rounds mix acc and mixed; each rotation distance is the low five bits of acc itself.
		for (int round = 0; round < 2; round++) {
			mixed += Integer.rotateLeft(acc, acc & 0x1f) - seed * mixed;
			acc ^= mixed + acc;
		}
		int delta = mix - (((acc | first) ^ acc & 0x31) - Integer.rotateRight(mix, acc & 0x1f));
		int rotated = acc + Integer.rotateRight(delta, first & 0x1f);
		// delta ^ delta cancels, so tail is the bit reversal of rotated.
		int tail = Integer.reverse(rotated) ^ delta ^ delta;
		return mixed ^ Integer.rotateLeft(rotated, 16) + tail;
	}

	/**
	 * Tallies the characters of a string into 16 slots.
	 */
	public int[] histogramString16(String text) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 114774252;
		int mix = reversed ^ 0x6d750ec;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		// Each character adds 1 to 4 to exactly one slot, so the slot total lies between limit and
		// 4 * limit; null or empty text returns sixteen zeros.
		int[] slots = new int[16];
		for (int index = 0; index < limit; index++) {
			char ch = text.charAt(index);
			int step = state + ((mix | acc) ^ mix & 0x38f);
			int temp = acc ^ (step ^ mix);
			acc = temp - (step - temp);
			int remaining = 2;
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				// The character is mixed into acc only when the rotated acc equals 23; otherwise
				// only mix changes.
				if (Integer.rotateRight(acc, this.seed & 0x1f) == 23) {
					acc ^= (step + ch) * 127;
				} else {
					mix -= (acc | mix) ^ acc & 0x1a3 ^ acc >>> (acc & 0x1f);
				}
				remaining = next;
			}
			state = step ^ acc >>> (this.seed & 0x1f);
			// Clearing the sign bit before % 16 keeps the index in 0..15.
			slots[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
		}
		return slots;
	}

	/**
	 * @return index of the last element whose mixed state equals the target, or -1
	 */
	public int findLastMatchKeyed(int[] values, int target) {
		// target seeds the starting state and is also the value each step's result is compared
		// against.
		int state = seed ^ target;
		int swapped = Integer.reverseBytes(state);
		int acc = 114775068;
		int mix = swapped ^ 0x6d7541c;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int match = -1;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int temp = mix * value - Integer.rotateRight(mix, mix & 0x1f);
			acc -= state - state;
			int rotated = state + Integer.rotateRight(state, acc & 0x1f);
			for (int round = 0; round < 3; round++) {
				acc ^= (Integer.reverse(temp) ^ temp) - (Integer.reverseBytes(acc) ^ rotated);
			}
			state = rotated ^ (seed + acc) * 193;
			// The low two bits of acc ^ state select one of four updates.
			int selector = (acc ^ state) & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						temp += (state | acc) ^ state & 0x332;
					} else {
						state = acc * temp;
					}
				} else {
					acc += ((temp | acc) ^ temp & 0x2fd) - Integer.rotateRight(temp, value & 0x1f);
				}
			} else {
				acc -= ((acc | value) ^ acc & 0x2e5) - state * acc;
			}
			mix = seed * state - Integer.rotateLeft(acc, acc & 0x1f) + temp;
			// match is overwritten on every hit, so the last matching index wins; with no hit, or
			// null or empty values, -1 is returned.
			if ((Integer.rotateLeft(acc, 11) - mix ^ state) == target) {
				match = index;
			}
		}
		return match;
	}

	/**
	 * Splits the reversed string into pieces at hash-chosen points.
	 */
	public String[] splitReversed(String text) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 114774567;
		int mix = bitCount ^ 0x6d75227;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			// Reads the first 64 characters backwards, so for a 100-character text characters 63
			// down to 0 are used and the rest are ignored.
			char ch = text.charAt(limit - 1 - index);
			acc ^= (acc >> (state & 0x1f)) - (mix - acc);
			state = Integer.rotateLeft(state, ch & 0x1f) + (state - acc);
			int remaining = 2;
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				acc -= (acc + state) * 861 - (mix + ch);
				mix -= mix * mix;
				remaining = next;
			}
			mix += (acc | mix) ^ acc & 0xd1 ^ ((acc | state) ^ acc & 0x27c);
			// append returns the same builder, so this assignment keeps the same object.
			builder = builder.append(ch);
			// A piece is closed when the low three bits of the hash are zero; the character is
			// appended first, so no piece is ever empty.
			if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 7) == 0) {
				parts.add(builder.toString());
				builder = new StringBuilder();
			}
		}
		// The unfinished tail is kept, so the pieces joined in order spell the reversed prefix;
		// empty text gives an empty array.
		if (builder.length() > 0) {
			parts.add(builder.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Groups values, read from last to first, into buckets 0..14 in insertion order.
	 */
	public Map<Integer, List<Integer>> bucketByHash15Ordered(int[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 114775152;
		int mix = reversed ^ 0x6d75470;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		// LinkedHashMap keeps keys in the order they first appear, so iteration follows the
		// reversed input rather than ascending key order.
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int index = 0; index < count; index++) {
			int value = values[count - 1 - index];
			int seedValue = this.seed;
			int step = mix ^ ((acc + seedValue) * 633 ^ mix * seedValue);
			state ^= step * step + (state - seedValue);
			// The branch compares wrapped ints, so overflow in step ^ state can decide which
			// update runs.
			if ((step ^ state) >= state) {
				acc += (acc + state) * 809;
				state -= state - seedValue - ((state | acc) ^ state & 0x3a0);
			} else {
				acc += step ^ Integer.bitCount(acc);
			}
			mix = Integer.highestOneBit(state) ^ state;
			for (int round = 0; round < 4; round++) {
				acc = (acc + state) * 293 + (acc ^ mix);
			}
			// % 15 after clearing the sign bit keeps keys in 0..14.
			int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 15;
			List<Integer> queue = buckets.get(bucket);
			if (queue == null) {
				queue = new ArrayList<>();
				buckets.put(bucket, queue);
			}
			queue.add(Integer.valueOf(value ^ mix));
		}
		return buckets;
	}

	/**
	 * @return index of the last element whose mixed state equals the target, or -1
	 */
	public int findLastMatchStepped(int[] values, int target) {
		int state = seed ^ target;
		Integer.reverseBytes(state);
		int count = values == null ? 0 : Math.min(values.length, 32);
		int match = -1;
		int acc = 114774841;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int temp = (Integer.reverseBytes(acc) ^ state) - (Integer.reverse(acc) ^ acc);
			acc -= state ^ value;
			// The product can overflow; its low two bits choose one of three updates, with 2 and 3
			// sharing one.
			int selector = (value + state) * 649 & 3;
			if (selector != 0) {
				if (selector != 1) {
					temp -= (state | temp) ^ state & 0x1a4;
				} else {
					temp ^= (acc | acc) ^ acc & 0x205;
				}
			} else {
				acc += state - seed;
			}
			// Runs twice, each pass updating acc and then temp.
			int remaining = 2;
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				acc += Integer.rotateRight(acc, state & 0x1f) - (temp - seed);
				temp += Integer.lowestOneBit(state) ^ acc ^ temp - temp;
				remaining = next;
			}
			int combined = temp + (acc << (seed & 0x1f) ^ (temp ^ acc));
			// Later hits overwrite earlier ones, so the last matching index is returned, or -1 if
			// none.
			if ((Integer.rotateLeft(acc, 10) + combined ^ state) == target) {
				match = index;
			}
		}
		return match;
	}

	public int mixPairBranching(int first, int second) {
		int mixed = second ^ first ^ seed;
		int bits = Integer.reverseBytes(mixed) ^ 0x6d75298;
		int base = 114774680 + (Integer.rotateRight(114774680, 24) - (114774680 + bits) * 321);
		int spread = mixed + (Integer.highestOneBit(bits) ^ base);
		int state = spread - ((seed ^ spread) - (base - spread));
		int offset = base - (Integer.bitCount(first) ^ bits);
		// bits ^ bits is zero, so delta is the negation of offset + state.
		int delta = (bits ^ bits) - (offset + state);
		int result;
		// The comparison uses wrapped int sums, so overflow in seed + delta can change the branch.
		if (seed + delta >= first) {
			result = offset - (delta ^ offset);
			state -= delta - state;
		} else {
			result = offset - ((Integer.lowestOneBit(first) ^ delta) - first * delta);
		}
		return Integer.rotateLeft(result, 5) + delta ^ state;
	}

	public int hashStringKeyed(String text, int key) {
		int state = key ^ seed;
		int bitCount = Integer.bitCount(state);
		int acc = 114775102;
		int mix = bitCount ^ 0x6d7543e;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		for (int index = 0; index < limit; index++) {
			char ch = text.charAt(index);
			mix = ((mix | acc) ^ mix & 0x2b6) + Integer.rotateRight(acc, mix & 0x1f);
			// acc + (state - acc) equals state in wrapped arithmetic, so step is a copy of state.
			int step = acc + (state - acc);
			// step - step is zero; the character enters through (step + ch) * 163.
			int temp = step - step - (state ^ Integer.bitCount(seed)) - ((step + ch) * 163 - (step - seed));
			int product = step + (temp * mix - (temp + mix));
			state = temp - (Integer.reverse(temp) ^ product ^ (Integer.reverse(ch) ^ mix));
			acc = ((mix | mix) ^ mix & 0x380) - (product ^ state);
			Integer.reverseBytes(seed);
			// Three rounds fold acc and state into mix with fixed multipliers.
			for (int round = 0; round < 3; round++) {
				mix ^= (mix + acc) * 671 ^ (seed + state) * 601;
			}
		}
		return Integer.rotateLeft(acc, 8) + mix ^ state;
	}

	/**
	 * Folds longs, read from last to first, into a packed long.
	 */
	public long foldLongs(long[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 114775048;
		int mix = bitCount ^ 0x6d75408;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		for (int index = 0; index < count; index++) {
			// Reads backwards within the first 32 elements; each long is reduced to an int by
			// xoring its high and low halves.
			long value = values[count - 1 - index];
			int folded = (int) (value ^ value >>> 32);
			for (int round = 0; round < 3; round++) {
				// On pass 0, mix + 0 equals mix, so the else branch sets acc; passes 1 and 2 take
				// the first branch and set state to acc minus seed.
				if (mix + round != mix) {
					state = acc - this.seed;
				} else {
					acc = Integer.rotateLeft(mix, mix & 0x1f);
				}
			}
			int temp = mix + ((state | folded) ^ state & 0xac);
			mix = temp * state + Integer.rotateRight(Integer.highestOneBit(this.seed) ^ temp, this.seed & 0x1f);
			acc = state + mix;
			state -= Integer.rotateLeft(state, mix & 0x1f);
		}
		// The mixed int shifted into the high 32 bits forms the high half, and masking acc with
		// 0xffffffffL stops sign extension so the low half holds acc exactly; null or empty input
		// packs the starting accumulators.
		return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	public int[] mixIntArrayRounds(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 114774719;
		int mix = bitCount ^ 0x6d752bf;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		int[] out = new int[count];
		for (int index = 0; index < count; index++) {
			int value = values[index];
			// Three rounds: state takes mix with its highest set bit cleared, then mix is folded
			// with state; value is not read here.
			for (int round = 0; round < 3; round++) {
				state = Integer.highestOneBit(mix) ^ mix;
				mix ^= mix >>> (mix & 0x1f) ^ (state ^ mix);
			}
			// Four passes, each rebuilding temp from mix and state.
			int remaining = 4;
			do {
				int temp = mix - (state + state);
				mix = temp + ((temp + temp) * 711 ^ temp + acc);
			} while (--remaining > 0);
			// value first enters here, scaled into step together with acc.
			int step = acc + ((acc + value) * 637 + ((this.seed | mix) ^ mix & 0xf9));
			mix ^= (value ^ step) - (Integer.bitCount(state) ^ mix);
			acc = step + (Integer.rotateRight(step, mix & 0x1f) - (step - state));
			out[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
		}
		return out;
	}

	/**
	 * Produces a running xor of packed longs, one per input value.
	 */
	public long[] accumulateLongs(int[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 114774555;
		int mix = swapped ^ 0x6d7521b;
		int index = 0;
		int count;
		if (values == null) {
			count = 0;
		} else {
			count = Math.min(values.length, 32);
		}
		long[] out = new long[count];
		// running is never reset, so out[i] is the xor of the packed words for elements 0 through
		// i.
		long running = 0L;
		for (; index < count; index++) {
			int value = values[index];
			// Additive precedence masks state + acc, not acc alone; the two low bits pick one of
			// four updates.
			int selector = state + acc & 3;
			if (selector != 0) {
				if (selector != 1) {
					if (selector != 2) {
						state -= mix >> (value & 0x1f);
					} else {
						state = mix - this.seed;
					}
				} else {
					state ^= this.seed ^ acc;
				}
			} else {
				acc -= (acc ^ mix) + (Integer.bitCount(this.seed) ^ acc);
			}
			int step = mix + (state * value + Integer.rotateRight(mix, this.seed & 0x1f));
			mix = acc + value ^ ((this.seed | acc) ^ acc & 0x255) + step * step;
			state ^= state ^ state;
			acc ^= value + mix ^ acc + mix;
			// High half is the mixed int, low half is acc without sign extension.
			running ^= (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[index] = running;
		}
		return out;
	}

	public int mixIntRounds(int value) {
		int swapped = Integer.reverseBytes(this.seed ^ value);
		int acc = 114774572;
		int mix = swapped ^ 0x6d7522c;
		int bitCount = Integer.bitCount(value);
		int bits = 0x6d7522c ^ bitCount;
		Integer.reverse(value);
		// The first loop runs four times, so mix gains four times the bit count of value;
		// remaining is left at 4 when it exits.
		int round = 0;
		int remaining;
		while (true) {
			remaining = 4;
			if (round >= 4) {
				break;
			}
			mix += bitCount;
			round++;
		}
		int shift;
		// Four passes with remaining 4, 3, 2 and 1; shift holds the low five bits of value and is
		// reused after the loop.
		do {
			shift = value & 0x1f;
			int temp = acc * mix + (bits >> shift);
			acc = temp + remaining ^ ((temp | temp) ^ temp & 0x2df);
		} while (--remaining > 0);
		int spread = bits + ((this.seed + mix) * 235 + Integer.rotateLeft(mix, shift));
		int seedValue = this.seed;
		int tail = mix + (Integer.bitCount(seedValue) ^ mix ^ ((mix | seedValue) ^ mix & 0x306));
		return Integer.rotateLeft(acc, 29) ^ spread ^ tail;
	}

	public long gcdMixPair(int first, int second) {
		int mixed = first ^ second ^ this.seed;
		int swapped = Integer.reverseBytes(mixed);
		int acc = 114774552;
		int bits = swapped ^ 0x6d75218;
		// Runs twice; bits does not change, so both passes shift by the same distance.
		int remaining = 2;
		while (true) {
			int next = remaining - 1;
			if (remaining <= 0) {
				break;
			}
			int shift = bits & 0x1f;
			acc = acc << shift ^ bits + bits;
			mixed ^= bits >> shift ^ (Integer.lowestOneBit(this.seed) ^ acc);
			remaining = next;
		}
		int spread = acc - (mixed + acc - ((mixed | mixed) ^ mixed & 0x36)) ^ bits - first + (bits ^ Integer.reverseBytes(bits));
		int seedValue = this.seed;
		int offset = (mixed >>> (seedValue & 0x1f)) + (spread + mixed);
		// The product can overflow; the branch changes either spread or mixed.
		if ((mixed + 1) * 665 < spread) {
			spread += mixed ^ spread;
		} else {
			mixed ^= Integer.lowestOneBit(seedValue) ^ offset;
		}
		// As in mixLongPair, long abs plus the masked byte plus one keeps both operands at least 1
		// before Euclid's loop.
		long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
		long divisor = Math.abs((long) second) + (spread & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (true) {
			long previous = dividend;
			dividend = divisor;
			if (dividend == 0L) {
				return previous ^ (mixed ^ Integer.rotateLeft(spread, 15) + offset);
			}
			divisor = previous % dividend;
		}
	}

	/**
	 * Folds a matrix (up to 16x16, null rows skipped) into a packed long.
	 *
	 * @param grid input matrix (null allowed)
	 * @return packed long
	 */
	public long foldMatrix(int[][] grid) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 114774627;
		int mix = swapped ^ 0x6d75263;
		// At most 16 rows and 16 cells per row are read; null rows are skipped, and rows may
		// differ in length because columns comes from each row.
		int rows = grid == null ? 0 : Math.min(grid.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] line = grid[row];
			if (line != null) {
				int columns = Math.min(line.length, 16);
				for (int column = 0; column < columns; column++) {
					int cell = grid[row][column];
					int step;
					// The outcome depends on seed's sign and on whether seed + state wraps, so
					// either branch can run.
					if (this.seed + state >= state) {
						step = mix + ((state ^ mix) - (acc + state) * 397);
						acc = state - step - Integer.rotateLeft(state, cell & 0x1f);
					} else {
						step = mix + state * state;
					}
					int seedValue = this.seed;
					int temp = acc - (step ^ seedValue);
					// state ^ state is zero, so carry equals state.
					int carry = state + (state ^ state);
					mix = step ^ carry + temp;
					acc = temp ^ Integer.rotateLeft(carry, seedValue & 0x1f);
					state = (carry + this.seed) * 363;
				}
			}
		}
		// High half is the mixed int and low half is acc without sign extension.
		return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Encodes the reversed input into printable ASCII in the range 32-95.
	 *
	 * @param value text input (null treated as empty)
	 * @return ASCII string with length bounded by 64 characters
	 */
	public String encodeString(String value) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 114774597;
		int mix = reversed ^ 0x6d75245;
		if (value == null) {
			value = "";
		}
		int limit = Math.min(value.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			// Reads the first 64 characters from last to first and emits one output character for
			// each.
			char ch = value.charAt(limit - 1 - index);
			int square = mix ^ state * state;
			int shift = acc & 0x1f;
			int step;
			// The first branch runs only when the rotated acc equals 29.
			if (Integer.rotateLeft(acc, shift) == 29) {
				step = square ^ Integer.rotateLeft(acc, shift);
				state -= step * step ^ state * ch;
			} else {
				step = this.seed * state - acc * acc;
			}
			int shifted = acc >>> (state & 0x1f);
			int offset = this.seed + step;
			int charShift = ch & 0x1f;
			int temp = step + (offset - Integer.rotateLeft(step, charShift));
			mix = temp - (((temp | temp) ^ temp & 0x1a6) - (shifted + state) * 633);
			acc = shifted + (((this.seed | shifted) ^ shifted & 0x183) - (mix << charShift));
			// Runs twice, with next equal to 1 and then 0.
			int remaining = 2;
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				if (mix + next != state) {
					state += acc ^ ch;
				} else {
					mix = Integer.rotateLeft(mix, this.seed & 0x1f);
				}
				remaining = next;
			}
			// Masking to six bits gives 0..63, and adding 32 maps that onto the characters from
			// space (32) to underscore (95).
			builder.append((char) (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * @param values candidate values
	 * @param target value the mixed state is compared with
	 * @return index of the last element whose mixed state equals the target, or -1
	 */
	public int findLastMatch(int[] values, int target) {
		int state = seed ^ target;
		int bitCount = Integer.bitCount(state);
		int acc = 114774621;
		int mix = bitCount ^ 0x6d7525d;
		int count = values == null ? 0 : Math.min(values.length, 32);
		int match = -1;
		for (int index = 0; index < count; index++) {
			int value = values[index];
			int sum = state + mix;
			int temp = sum - (Integer.highestOneBit(acc) ^ mix);
			// Two rounds; the rotate branch runs only when sum is 29, otherwise temp drops by the
			// same shifted mix each round, since mix and state do not change here.
			for (int round = 0; round < 2; round++) {
				if (sum == 29) {
					temp = Integer.rotateLeft(temp, value & 0x1f) + (Integer.reverse(state) ^ mix);
				} else {
					temp -= mix >>> (state & 0x1f);
				}
			}
			int step = state + (temp - mix);
			// step ^ step is zero, so mix is temp rotated by the low five bits of step.
			mix = (step ^ step) + Integer.rotateLeft(temp, step & 0x1f);
			state = seed * mix;
			acc = temp - mix * state;
			// A later hit replaces an earlier one, so the last match is returned, or -1 if none.
			if ((Integer.rotateLeft(acc, 14) ^ state ^ mix) == target) {
				match = index;
			}
		}
		return match;
	}

	/**
	 * Tallies the characters of the reversed string into four slots.
	 *
	 * @param text content to inspect (null treated as empty)
	 * @return array of size 4 with tallies per slot
	 */
	public int[] countStringSlots(String text) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 114775198;
		int mix = swapped ^ 0x6d7549e;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		int[] slots = new int[4];
		for (int index = 0; index < limit; index++) {
			// Reads the first 64 characters backwards.
			char ch = text.charAt(limit - 1 - index);
			int temp = mix + (state * ch - (mix - ch)) ^ state - ch;
			int step = temp + (state + temp) * 585;
			state += step - this.seed ^ step >>> (ch & 0x1f);
			// The first loop runs twice and leaves remaining at 2, which the second loop then
			// counts down, so it also runs twice.
			int round = 0;
			int remaining;
			while (true) {
				remaining = 2;
				if (round >= 2) {
					break;
				}
				acc -= step ^ acc ^ (step + step) * 623;
				round++;
			}
			mix = step - (((state | state) ^ state & 0x3cd) - (Integer.reverseBytes(ch) ^ state));
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				mix ^= mix ^ mix;
				state -= Integer.rotateLeft(state, mix & 0x1f) ^ ((acc | mix) ^ acc & 0x156);
				remaining = next;
			}
			// Each character adds 1 to 4 to one of four slots; clearing the sign bit keeps the
			// index in 0..3.
			slots[((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
		}
		return slots;
	}
}
