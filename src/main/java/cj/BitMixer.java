/*
 * Provides a set of deterministic, seed-driven transforms: byte, int, long and double array
 * mixers, string encoders and splitters, single-value hashes, key-rewriting and counting maps,
 * bucketing, sorting of mixed values, matrix folds and gcd-based folds. Every method starts from
 * the public seed field plus a method-specific literal. It then runs a small integer state
 * machine, usually named state, acc, mix or key, over a bounded prefix of its input and builds its
 * output from that state. No method writes a field, so calls are independent and may come in any
 * order. Inputs are capped at 32 array elements, 64 characters or a 16 by 16 matrix, and null
 * arrays, strings and maps are treated as empty.
 */
package cj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash44.MixingHasher;

/**
 * BitMixer
 * Big pile of different mixers/encoders.
 */
public final class BitMixer {

	/**
	 * Every method mixes this value into its starting state, and most read it again inside their
	 * loops. Because it is public and not final, assigning a new value changes the results of all
	 * later calls.
	 */
	public int seed = 747390;
	public final long base;

	/**
	 * No set-up beyond this constructor is needed before any method is called.
	 */
	public BitMixer() {
		base = 69221350L;
	}

	/**
	 * Returns one byte per input byte for at most 32 bytes, and an empty array for null input. The
	 * seed argument is XORed with the field seed into key, so passing the field's own value starts
	 * key at zero. acc, mix and key carry over from byte to byte, so each output byte depends on
	 * all earlier input bytes as well as its own.
	 */
	public byte[] mixBytes(byte[] input, int seed) {
		int key = seed ^ this.seed;
		int bits = Integer.bitCount(key);
		int acc = 69222128;
		int mix = bits ^ 0x4203ef0;
		int index = 0;
		int length;
		if (input == null) {
			length = 0;
		} else {
			length = Math.min(input.length, 32);
		}
		byte[] outs = new byte[length];
		for (; index < length; index++) {
			byte value = input[index];
			int current = this.seed;
			// The shift amount comes from the field seed, which does not change during the call,
			// so every byte is shifted by the same number of bits.
			int mode = mix << (current & 0x1f) & 3;
			if (mode != 0) {
				int step;
				if (mode != 1) {
					if (mode != 2) {
						if (mode != 3) {
							mix += (mix + key) * 169;
						} else {
							key ^= current + mix;
						}
					} else {
						step = (acc + value) * 487 - (key ^ mix);
						acc += step;
					}
				} else {
					step = acc * value;
					acc += step;
				}
			} else {
				key -= key ^ key;
			}
			mix = (Integer.lowestOneBit(mix) ^ key) - mix * value + value * acc;
			key -= Integer.bitCount(this.seed) ^ mix ^ (Integer.highestOneBit(mix) ^ mix);
			// Addition binds tighter than XOR, so this is (rotateLeft(acc, 21) + mix) ^ key. The
			// byte cast keeps only the low eight bits: an int of 0x1FF is stored as 0xFF, which
			// reads back as -1.
			outs[index] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ key);
		}
		return outs;
	}

	/**
	 * Multiplies each of up to 32 inputs by a factor taken from the running state. The numerator
	 * is 1 to 128 and the denominator is |mix| + 1, so the factor is always positive and the
	 * divisor is never zero. Zero stays zero, and NaN or infinities pass through the
	 * multiplication as doubles normally do.
	 */
	public double[] scaleDoubles(double[] src) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69222184;
		int mix = reverse ^ 0x4203f28;
		int length;
		if (src == null) {
			length = 0;
		} else {
			length = Math.min(src.length, 32);
		}
		double[] outs = new double[length];
		for (int index = 0; index < length; index++) {
			// The int cast keeps only the low 32 bits of the 64-bit pattern. For doubles such as
			// 1.0 or 2.0, whose low mantissa bits are zero, bits is 0, so those values affect the
			// state only through other terms.
			int bits = (int) Double.doubleToLongBits(src[index]);
			int temp = acc ^ (Integer.highestOneBit(state) ^ mix) + (mix ^ acc);
			for (int round = 0; round < 3; round++) {
				int step = (this.seed ^ state) - (temp >>> (state & 0x1f));
				mix = step + (((temp | state) ^ temp & 0x2b3) + step * temp);
			}
			acc = temp ^ (mix ^ temp ^ (state ^ mix)) ^ ((mix | bits) ^ mix & 0xa0) + (bits + state) * 233;
			// Worked example: a masked value of 7 with mix = -3 gives (7 + 1) / (3 + 1) = 2.0, so
			// an input of 1.5 becomes 3.0. Math.abs is applied to the double, so mix =
			// Integer.MIN_VALUE gives a denominator of 2147483649 rather than a negative number.
			outs[index] = src[index] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}
		return outs;
	}

	/**
	 * Cuts the first 64 characters into consecutive pieces in order, so joining the parts gives
	 * back exactly that prefix. A null or empty string yields an empty array. A piece ends after
	 * the current character whenever a value derived from acc, mix and state ends in three zero
	 * bits.
	 */
	public String[] splitString(String str) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69221995;
		int mix = reverse ^ 0x4203e6b;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = str.charAt(index);
			int temp;
			if ((acc + 1) * 17 == acc) {
				temp = state + mix + (acc + state);
			} else {
				temp = (Integer.bitCount(1) ^ state) - (state + acc) ^ acc;
			}
			int next = mix ^ mix ^ mix - temp;
			int current = this.seed;
			int product = temp - next * current;
			mix = next + ((state + state) * 417 + ((product | ch) ^ product & 0x2f6));
			state = product * mix;
			acc = current + mix + (state * ch ^ mix - ch);
			cur.append(ch);
			// The test passes when (rotateLeft(acc, 10) + mix) ^ state ends in binary 000. A
			// derived value of 24 (binary 11000) closes the piece, while 25 does not.
			if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 7) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// This keeps the characters after the last cut from being dropped. The length check stops
		// an empty piece from being added when the final character itself closed a piece, so no
		// returned part is empty.
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Places up to 32 values into eight buckets numbered 0 to 7. Values are read from index length
	 * - 1 down to 0, so a long array contributes its first 32 elements in reverse order. Each list
	 * holds value ^ mix with the mix current at that step, not the original value. The
	 * LinkedHashMap keeps buckets in the order they were first used, and a bucket that receives
	 * nothing is absent.
	 */
	public Map<Integer, List<Integer>> bucketByHash(int[] values) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 69222020;
		int mix = bitCount ^ 0x4203e84;
		int index = 0;
		int length;
		if (values == null) {
			length = 0;
		} else {
			length = Math.min(values.length, 32);
		}
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (; index < length; index++) {
			// Reading starts from the end: for {5, 6, 7}, the loop sees 7, then 6, then 5.
			int value = values[length - 1 - index];
			if ((this.seed ^ acc) < value) {
				state -= (mix + acc) * 883;
				acc += Integer.rotateLeft(mix, value & 0x1f);
			} else {
				mix += (state + state) * 221;
			}
			mix -= (this.seed ^ state) - (state ^ acc);
			int mode = acc * state & 3;
			if (mode != 0) {
				if (mode != 1) {
					acc -= (Integer.highestOneBit(state) ^ mix) - (state + mix) * 257;
				} else {
					acc ^= mix ^ mix;
				}
			} else {
				state ^= state << (state & 0x1f);
			}
			int sum = acc + this.seed;
			state ^= Integer.rotateLeft(sum, state & 0x1f);
			acc = sum + (mix - value ^ ((this.seed | state) ^ state & 0x1f8));
			// Clearing the sign bit before % makes the bucket non-negative. A derived value of -1
			// becomes 0x7fffffff, and 2147483647 % 8 = 7; without the mask, Java's % would give -1
			// as a bucket key.
			int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 8;
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			// mix changes between steps, so two equal inputs that land in the same bucket can
			// appear as different numbers.
			list.add(value ^ mix);
		}
		return buckets;
	}

	/**
	 * Hashes the first 64 characters of s into one int, combining the seed argument through key =
	 * seed ^ this.seed. Null and the empty string hash alike, and so do strings that agree in
	 * their first 64 characters. Each character is folded into key, key then sets mix, and acc
	 * carries forward from step to step.
	 */
	public int hashStringSeeded(String s, int seed) {
		int key = seed ^ this.seed;
		int bitCount = Integer.bitCount(key);
		int acc = 69221792;
		int mix = bitCount ^ 0x4203da0;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		for (int index = 0; index < len; index++) {
			char ch = s.charAt(index);
			mix += this.seed ^ acc;
			int temp = acc - (Integer.reverseBytes(mix) ^ acc);
			key ^= ch ^ key ^ key >> (mix & 0x1f);
			for (int round = 0; round < 2; round++) {
				mix = (key | key) ^ key & 0x32;
			}
			acc = temp + Integer.rotateLeft(temp, temp & 0x1f);
		}
		// Addition binds tighter than XOR, so the result is (rotateLeft(acc, 25) + mix) ^ key.
		return Integer.rotateLeft(acc, 25) + mix ^ key;
	}

	/**
	 * Produces one output character for each of the first 64 input characters; null behaves like
	 * the empty string. Each character is the six-bit masked state plus 32, which keeps output
	 * between a space (32) and an underscore (95). State carries across characters, so the same
	 * input character can encode differently at different positions.
	 */
	public String encodeString(String str) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 69221864;
		int mix = reverseBytes ^ 0x4203de8;
		if (str == null) {
			str = "";
		}
		int len = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < len; index++) {
			char ch = str.charAt(index);
			int remaining = 1;
			// The body runs once: remaining starts at 1, so next is 0 on that pass and the
			// following check breaks. Because next is 0, the rotation in the else branch is by
			// zero bits.
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				if (Integer.rotateLeft(mix, mix & 0x1f) <= acc) {
					state += mix - acc - (acc >>> (acc & 0x1f));
				} else {
					acc = state - this.seed - Integer.rotateLeft(state, next & 0x1f);
				}
				remaining = next;
			}
			state -= (mix + acc) * 241 + Integer.rotateLeft(state, mix & 0x1f);
			int temp = acc - (((mix | ch) ^ mix & 0xcb) + acc * acc);
			mix ^= temp * temp;
			int round = 4;
			// This runs four times, with round taking the values 4, 3, 2 and 1. The else branch
			// XORs round into mix, so the pass number affects the result.
			do {
				int current = this.seed;
				if (mix >>> (current & 0x1f) >= state) {
					temp -= (state << (ch & 0x1f)) - Integer.rotateLeft(mix, current & 0x1f);
				} else {
					mix += temp ^ round ^ (Integer.bitCount(temp) ^ state);
				}
			} while (--round > 0);
			Integer.lowestOneBit(mix);
			acc = mix * ch;
			// Worked example: a masked value of 33 gives character 65, 'A'. The range runs from 32
			// (for 0) to 95 (for 63).
			sb.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Uses five buckets (0 to 4) and reads values front to back. It returns a TreeMap, so
	 * iteration gives bucket keys in ascending order no matter the order they were filled. Each
	 * list holds value ^ mix in the order the values were seen, and only buckets that received a
	 * value appear.
	 */
	public Map<Integer, List<Integer>> bucketByHashSorted(int[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69221370;
		int mix = reverse ^ 0x4203bfa;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<>();
		for (int index = 0; index < limit; index++) {
			int value = values[index];
			acc -= Integer.highestOneBit(value) ^ mix;
			int temp = (mix ^ mix) - (state - state);
			int shifted = (temp + mix ^ temp) + Integer.rotateLeft(mix, this.seed & 0x1f);
			int round = 4;
			while (true) {
				int next = round - 1;
				if (round <= 0) {
					break;
				}
				acc = (mix | value) ^ mix & 0x2bb ^ shifted >>> (mix & 0x1f);
				round = next;
			}
			state = shifted + (acc - shifted ^ acc << (mix & 0x1f));
			// Masking the sign bit and taking % 5 yields 0 to 4; for example, a derived value of
			// 12 goes to bucket 2.
			int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 5;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			list.add(value ^ mix);
		}
		return map;
	}

	/**
	 * Splits the first 64 characters into consecutive pieces and returns them as an ArrayList, not
	 * an array. Joining the pieces restores the prefix, and null or empty input gives an empty
	 * list. A piece closes when bits 1 and 2 of ((rotateLeft(acc, 1) - mix) ^ state) are both
	 * zero.
	 */
	public List<String> chunkStringList(String str) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69221551;
		int mix = reverse ^ 0x4203caf;
		if (str == null) {
			str = "";
		}
		int len = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < len; index++) {
			char ch = str.charAt(index);
			Integer.rotateRight(acc, this.seed & 0x1f);
			int round = 0;
			int remaining;
			// remaining is set to 4 at the top of every pass, so it still holds 4 when this loop
			// exits. The second loop below relies on that value to run four rounds.
			while (true) {
				remaining = 4;
				if (round >= 4) {
					break;
				}
				acc = Integer.rotateLeft(acc, this.seed & 0x1f) + (acc + mix);
				round++;
			}
			int temp = mix ^ (state * state ^ (acc ^ mix));
			state ^= (Integer.reverse(state) ^ temp) - (Integer.reverse(ch) ^ state);
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				if ((state + acc) * 513 == 24) {
					temp ^= this.seed + temp;
				} else {
					acc -= state - acc;
				}
				remaining = next;
			}
			int current = this.seed;
			mix = temp - ((temp >>> (current & 0x1f)) - (current + temp) * 639);
			sb.append(ch);
			// The mask 6 checks only bits 1 and 2. For example, 9 (binary 1001) closes a piece and
			// 10 (binary 1010) does not.
			if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 6) == 0) {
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
	 * Transforms up to 32 bytes using the seed argument combined with the field seed; null input
	 * returns an empty array. For each byte, key is rebuilt from the byte, acc and mix, and mix is
	 * set to seed ^ key. acc then absorbs three values derived from key and mix, one at a time.
	 */
	public byte[] mixBytesSeeded(byte[] input, int seed) {
		int key = seed ^ this.seed;
		int reverse = Integer.reverse(key);
		int acc = 69222126;
		int mix = reverse ^ 0x4203eee;
		int length;
		if (input == null) {
			length = 0;
		} else {
			length = Math.min(input.length, 32);
		}
		byte[] outs = new byte[length];
		for (int index = 0; index < length; index++) {
			// A new three-element array per byte holds acc - key, mix + key and mix + mix. These
			// are taken before the loop, but acc changes after each one, so each later element
			// meets an updated acc.
			int[] order = new int[3];
			byte value = input[index];
			int temp = key + ((mix + (mix + key) ^ (this.seed ^ acc) - Integer.rotateLeft(key, value & 0x1f)) + acc)
					* 825;
			key = temp ^ (temp + acc) * 773;
			mix = this.seed ^ key;
			order[0] = acc - key;
			order[1] = mix + key;
			order[2] = mix + mix;
			for (int round = 0; round < 3; round++) {
				acc += (order[round] | acc) ^ acc & 0x2c6 ^ (key ^ key);
			}
			// Subtraction binds tighter than XOR, so this is (rotateLeft(acc, 22) - mix) ^ key,
			// narrowed to its low eight bits.
			outs[index] = (byte) (Integer.rotateLeft(acc, 22) - mix ^ key);
		}
		return outs;
	}

	/**
	 * Walks the first 64 characters from the last one back to the first and splits that reversed
	 * sequence. Joining the parts gives the prefix reversed: for "abc" the parts join to "cba".
	 * Even for longer input, only the first 64 characters are used, since the index runs from
	 * limit - 1 down to 0.
	 */
	public String[] splitStringBackward(String str) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 69221947;
		int mix = bitCount ^ 0x4203e3b;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = str.charAt(limit - 1 - index);
			int temp = mix + (mix ^ mix);
			int remaining = 1;
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				if (Integer.rotateRight(temp, this.seed & 0x1f) <= temp) {
					state = Integer.rotateRight(temp, this.seed & 0x1f);
				} else {
					acc = Integer.rotateLeft(temp, temp & 0x1f);
				}
				remaining = next;
			}
			mix = temp - (state - temp ^ (Integer.highestOneBit(acc) ^ temp));
			int product = acc ^ (acc + ch) * 341;
			// The low two bits of (product + ch) * 765 choose the update. Mode 0 resets mix from
			// seed and state, mode 1 changes state, and modes 2 and 3 add product * state to mix.
			int mode = (product + ch) * 765 & 3;
			if (mode != 0) {
				if (mode != 1) {
					mix += product * state;
				} else {
					state ^= (mix + product) * 429;
				}
			} else {
				mix = this.seed ^ state;
			}
			acc = product ^ ((state + product) * 719 ^ this.seed + product);
			cur.append(ch);
			// Mask 3 checks the two lowest bits, so a derived value of 4 closes a piece and 5 does
			// not.
			if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Combines two ints into one hash without a loop. The shared key a ^ b ^ seed is the same if
	 * the arguments are swapped, but a is used again when second is computed, so mixPairKey(1, 2)
	 * and mixPairKey(2, 1) need not agree.
	 */
	public int mixPairKey(int a, int b) {
		int key = b ^ a ^ this.seed;
		int bits = Integer.bitCount(key) ^ 0x4203ecd;
		int acc = 69222093 - (this.seed + bits - ((0x4203ecd | bits) ^ 0xc5));
		int temp;
		if ((Integer.lowestOneBit(acc) ^ key) <= bits) {
			temp = acc - (bits + acc) ^ this.seed;
		} else {
			temp = acc - (bits - bits ^ bits >>> (bits & 0x1f));
		}
		int mix = temp - (temp - bits);
		for (int round = 0; round < 4; round++) {
			mix ^= (bits + mix) * 707;
		}
		int first = bits - (Integer.rotateRight(mix, mix & 0x1f) + (key - key));
		int second = key - (a + mix ^ (first + key) * 677);
		int third = first - ((mix << (this.seed & 0x1f)) - (second ^ mix));
		// Subtraction binds tighter than XOR, so the result is (rotateLeft(mix, 30) - third) ^
		// second.
		return Integer.rotateLeft(mix, 30) - third ^ second;
	}

	/**
	 * Copies m into a new insertion-ordered map. Each key becomes prefix + original key + a hex
	 * suffix from the running state, and each value becomes String.valueOf of the original. A null
	 * map gives an empty map, and a null prefix counts as empty. Suffixes depend on all earlier
	 * entries, so they change if m's iteration order changes. If two entries produce the same new
	 * key, only the later value is kept.
	 */
	public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69222054;
		int mix = reverse ^ 0x4203ea6;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : m.entrySet()) {
			// Passing a null key through String.valueOf gives the text "null", so hashCode never
			// runs on null.
			String k = String.valueOf(e.getKey());
			int hk = k.hashCode();
			int current = this.seed;
			state += acc + state - (state + current) * 199;
			int product = (mix + current) * 35;
			acc = product - (product - product);
			// Since & binds tighter than ^, mode is the low two bits of (acc | mix) ^ (acc &
			// 0x391). It picks one of four updates, two of which use the key's hash.
			int mode = ((acc | mix) ^ acc & 0x391) & 3;
			if (mode != 0) {
				int step;
				if (mode != 1) {
					if (mode != 2) {
						if (mode != 3) {
							mix -= state + mix - (hk + acc) * 159;
						} else {
							acc = (acc + mix) * 801;
						}
					} else {
						step = Integer.highestOneBit(hk) ^ state;
						acc ^= step;
					}
				} else {
					step = acc - hk + (current + acc) * 267;
					acc ^= step;
				}
			} else {
				state += state - state ^ (Integer.highestOneBit(current) ^ mix);
			}
			// toHexString prints the suffix as unsigned lowercase hex without leading zeros, one
			// to eight characters long. For example, -1 appends "ffffffff" and 255 appends "ff".
			out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state),
					String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Folds up to 32 longs into one long; null or empty input returns a value built from the
	 * starting state alone. Each long enters as lo, its upper 32 bits XOR its lower 32 bits. So
	 * 0x0000000100000002 and 0x0000000200000001 both give lo = 3.
	 */
	public long foldLongs(long[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 69221864;
		int mix = reverseBytes ^ 0x4203de8;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		for (int index = 0; index < limit; index++) {
			long v = values[index];
			int lo = (int) (v ^ v >>> 32);
			// This runs twice, with next equal to 1 and then 0. The rotation of state is therefore
			// by one bit on the first pass and by none on the second.
			int round = 2;
			while (true) {
				int next = round - 1;
				if (round <= 0) {
					break;
				}
				acc += ((mix | acc) ^ mix & 0x294) - acc * lo;
				mix += mix - state ^ Integer.rotateLeft(state, next & 0x1f);
				round = next;
			}
			int temp = state ^ (mix >> (state & 0x1f)) + (Integer.reverse(this.seed) ^ mix);
			int shift = temp & 0x1f;
			int product = (mix + acc) * 47 ^ Integer.rotateRight(temp, shift) ^ acc;
			mix = temp ^ lo;
			state = temp ^ (Integer.rotateRight(mix, shift) ^ this.seed * mix);
			acc = product + (Integer.reverseBytes(product) ^ product);
		}
		// Packs two ints into one long. The upper half is (rotateLeft(acc, 16) - mix) ^ state, and
		// acc & 0xffffffffL supplies acc as an unsigned lower half with no sign extension. For
		// example, an upper int of 1 with acc = -1 gives 0x00000001FFFFFFFF.
		return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Counts up to 32 strings under keys made of the trimmed string (null as "") plus a hex suffix
	 * from the low five bits of the running state. The suffix shifts from step to step, so one
	 * string can be counted under several keys, and different strings can share one. For example,
	 * "a" with suffix 17 and "a1" with suffix 1 both give "a11".
	 */
	public Map<String, Integer> countStrings(String[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69221679;
		int mix = reverse ^ 0x4203d2f;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int index = 0; index < limit; index++) {
			String v = values[index];
			int hc;
			if (v == null) {
				hc = 0;
			} else {
				hc = v.hashCode();
			}
			state ^= ((state | acc) ^ state & 0x86) + (Integer.reverse(mix) ^ state);
			int sum = acc + (mix - state + (state + hc));
			int temp = mix ^ (sum + sum ^ sum << (sum & 0x1f));
			mix = temp ^ (state + state ^ temp * hc);
			acc = sum ^ state - sum;
			for (int round = 0; round < 2; round++) {
				if (state - state != 15) {
					mix = (acc | hc) ^ acc & 0x3aa;
				} else {
					acc *= state;
				}
			}
			String current = values[index];
			// The & 0x1f limits the suffix to 0 to 31, printed as "0" to "1f". For example, " x "
			// with suffix 26 becomes the key "x1a".
			String key = (current == null ? "" : current.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
			Integer old = counts.get(key);
			int total = 1;
			if (old != null) {
				total = 1 + old.intValue();
			}
			counts.put(key, total);
		}
		return counts;
	}

	/**
	 * Returns the gcd of two derived positive numbers XORed with an int folded from a, b and seed.
	 * u is |a| plus the low byte of fold1 plus 1, and v is |b| plus the low byte of fold3 plus 1.
	 * Both are therefore at least 1, so Euclid's loop always ends.
	 */
	public long gcdLong(int a, int b) {
		int key = a ^ b ^ this.seed;
		int bitCount = Integer.bitCount(key);
		int acc = 69222192;
		int mix = bitCount ^ 0x4203f30;
		int temp = key + (Integer.bitCount(this.seed) ^ mix);
		int current = this.seed;
		int mode = mix << (current & 0x1f) & 3;
		int step;
		if (mode != 0) {
			if (mode == 1) {
				mix -= temp ^ a;
			} else if (mode == 2) {
				acc = 69222192 - ((temp ^ a) + Integer.rotateLeft(mix, current & 0x1f));
			} else {
				temp = mix - temp;
				step = mix - a;
				temp ^= step;
			}
		} else {
			step = Integer.reverseBytes(temp) ^ temp;
			temp ^= step;
		}
		int fold1 = temp ^ (this.seed + temp ^ temp >>> (temp & 0x1f));
		for (int r = 0; r < 3; r++) {
			if ((fold1 + acc) * 839 < r) {
				mix = acc << (mix & 0x1f);
			} else {
				mix += Integer.rotateLeft(mix, r & 0x1f);
			}
		}
		int fold2 = mix + ((mix + acc) * 579 - (acc + a));
		int seedValue = this.seed;
		int fold3 = acc - (((fold2 | seedValue) ^ fold2 & 0x163) - (acc >> (seedValue & 0x1f)));
		// The cast to long before Math.abs matters: for a = Integer.MIN_VALUE it gives 2147483648,
		// whereas the int form would stay negative. Adding (fold1 & 0xff) + 1 places u between |a|
		// + 1 and |a| + 256.
		long u = Math.abs((long) a) + (fold1 & 0xff) + 1L;
		long v = Math.abs((long) b) + (fold3 & 0xff) + 1L;
		// Euclid's algorithm on u and v
		while (true) {
			// Each pass turns (u, v) into (v, u % v), and when the new u is 0 the previous u is
			// the gcd. Trace with u = 12, v = 8: (8, 4), then (4, 0), then u becomes 0 and 4 is
			// used.
			long previous = u;
			u = v;
			if (u == 0L) {
				// Because - binds tighter than ^, the int is fold1 ^ (rotateLeft(fold3, 28) -
				// fold2). It is sign-extended to long, so a negative value flips all upper 32 bits
				// of the gcd.
				return previous ^ (fold1 ^ Integer.rotateLeft(fold3, 28) - fold2);
			}
			v = previous % u;
		}
	}

	/**
	 * Walks the first 64 characters from last to first and closes a piece whenever the low two
	 * bits of a value derived from acc and state are zero. Leftover characters form the final
	 * piece. Joining the parts gives the prefix reversed, and null or empty input returns an empty
	 * array.
	 */
	public String[] splitStringChunks(String str) {
		int state = this.seed;
		int acc = Integer.bitCount(state) ^ 0x4203ebe;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = str.charAt(limit - 1 - index);
			int temp = (state - ((Integer.reverse(state) ^ state) + state * acc) + 69222078) * 23;
			int current = this.seed;
			int mode = ((acc | current) ^ acc & 0x258) & 3;
			if (mode != 0) {
				if (mode != 1) {
					acc = temp ^ current;
				} else {
					temp -= Integer.rotateLeft(69222078, acc & 0x1f);
				}
			} else {
				temp ^= Integer.reverseBytes(temp) ^ temp ^ 69222078 << (temp & 0x1f);
			}
			int round = 4;
			// This runs four times with round taking 4, 3, 2 and 1. The test compares acc + round,
			// so the pass number can decide the branch.
			do {
				if (acc + round >= 69222078) {
					temp -= (Integer.lowestOneBit(this.seed) ^ temp) + (69222078 - temp);
				} else {
					acc += ((this.seed | 0x4203ebe) ^ 0x290) + Integer.rotateLeft(temp, acc & 0x1f);
				}
			} while (--round > 0);
			state = temp - (69222078 - temp) ^ Integer.bitCount(acc);
			acc -= state + 69222078;
			cur.append(ch);
			if (((Integer.rotateLeft(69222078, 3) - acc ^ state) & 3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Maps each of up to 32 ints to a new int; null gives an empty array. Each output depends on
	 * its own input and on state carried over from all earlier inputs, so reordering the input
	 * changes every later output.
	 */
	public int[] mixInts(int[] src) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 69221677;
		int mix = bitCount ^ 0x4203d2d;
		int limit;
		if (src == null) {
			limit = 0;
		} else {
			limit = Math.min(src.length, 32);
		}
		int[] outs = new int[limit];
		for (int index = 0; index < limit; index++) {
			int v = src[index];
			state ^= (state | v) ^ state & 0x1d9;
			int round = 4;
			do {
				mix ^= state + v;
				acc -= (Integer.bitCount(mix) ^ mix) + (Integer.reverse(acc) ^ acc);
			} while (--round > 0);
			mix = (state | state) ^ state & 0x301 ^ (state + acc) * 609;
			// k runs from 0 to 3 and sets how far state is rotated in the comparison, so each pass
			// compares a differently rotated state against acc.
			for (int k = 0; k < 4; k++) {
				if (Integer.rotateRight(state, k & 0x1f) >= acc) {
					state = Integer.rotateLeft(state, this.seed & 0x1f);
				} else {
					acc ^= this.seed * state ^ state * acc;
				}
			}
			int temp = (state | v) ^ state & 0x9d;
			acc = temp - (mix - this.seed ^ temp * temp);
			outs[index] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
		}
		return outs;
	}

	/**
	 * Hashes the first 64 characters of s with a caller seed, starting key at seed ^ this.seed and
	 * mix at its bit reversal. For each character, the low two bits of (mix | ch) ^ (mix & 0x196)
	 * pick one of four updates. After that, mix, acc and key are all refreshed, so every later
	 * step depends on the branch taken. Null hashes like the empty string.
	 */
	public int hashStringPair(String s, int seed) {
		int key = seed ^ this.seed;
		int reverse = Integer.reverse(key);
		int acc = 69221936;
		int mix = reverse ^ 0x4203e30;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		for (int index = 0; index < len; index++) {
			char ch = s.charAt(index);
			int mode = ((mix | ch) ^ mix & 0x196) & 3;
			if (mode != 0) {
				if (mode != 1) {
					if (mode != 2) {
						acc += Integer.reverseBytes(ch) ^ mix;
					} else {
						acc -= Integer.rotateRight(key, key & 0x1f);
					}
				} else {
					key = (acc >> (key & 0x1f)) - (key - acc);
				}
			} else {
				mix = mix + ch ^ ((this.seed | key) ^ key & 0x237);
			}
			mix ^= acc * acc - (acc + key);
			int temp = key + ((key | key) ^ key & 0x1e3 ^ acc + mix);
			int rotated = acc ^ Integer.rotateLeft(temp, this.seed & 0x1f);
			int folded = rotated - ((temp ^ mix) + Integer.rotateLeft(rotated, this.seed & 0x1f));
			acc = folded + (((temp | temp) ^ temp & 0x1fa) - (this.seed ^ folded));
			int sum = temp + acc;
			key = temp - (sum - sum);
		}
		return Integer.rotateLeft(acc, 26) ^ key ^ mix;
	}

	/**
	 * Reduces up to 32 longs to one checksum. Each value enters as lo, its upper half XOR its
	 * lower half. Four rounds fold lo into state and mix. Then (temp - acc) & 3 selects an update
	 * to acc, mix or temp before state is recomputed. The result packs a derived int over acc as
	 * an unsigned lower half.
	 */
	public long checksumLongs(long[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 69222292;
		int mix = reverseBytes ^ 0x4203f94;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int index = 0; index < len; index++) {
			long v = values[index];
			int lo = (int) (v ^ v >>> 32);
			int round = 4;
			// round counts down from 4 to 1 and next from 3 to 0. next enters the mix update, so
			// each round adds a different multiple of 817.
			while (true) {
				int next = round - 1;
				if (round <= 0) {
					break;
				}
				state ^= (state | lo) ^ state & 0x109;
				mix ^= state + state + (state + next) * 817;
				round = next;
			}
			acc = Integer.bitCount(lo) ^ mix;
			int current = this.seed;
			int temp = state - (state ^ current ^ mix * state);
			int mode = temp - acc & 3;
			if (mode != 0) {
				if (mode != 1) {
					if (mode != 2) {
						if (mode != 3) {
							acc ^= (acc ^ lo) - (lo + mix) * 709;
						} else {
							temp += temp << (temp & 0x1f);
						}
					} else {
						acc -= Integer.rotateRight(acc, current & 0x1f);
					}
				} else {
					mix = temp >> (temp & 0x1f);
				}
			} else {
				temp = temp & 0x3ce ^ (temp | current);
			}
			state = temp ^ Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(acc, temp & 0x1f);
		}
		return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Hashes one int against the field seed without a loop. key starts as seed ^ v, so passing the
	 * seed's own value starts key at zero. The return is key ^ (rotateLeft(acc, 2) - acc * acc),
	 * with the subtraction done first.
	 */
	public int mixInt(int v) {
		int key = this.seed ^ v;
		int reverse = Integer.reverse(key);
		int acc = 69221722;
		int mix = reverse ^ 0x4203d5a;
		int mode = mix - mix & 3;
		if (mode != 0) {
			if (mode != 1) {
				if (mode != 2) {
					if (mode != 3) {
						key = ((key | key) ^ key & 0x2e7) - ((key | mix) ^ mix & 0x3bc);
					} else {
						key ^= -69221722 - key;
					}
				} else {
					Integer.bitCount(this.seed);
				}
			} else {
				Integer.reverseBytes(v);
			}
		} else {
			acc = key + key;
		}
		Integer.rotateLeft(acc, key & 0x1f);
		return key ^ Integer.rotateLeft(acc, 2) - acc * acc;
	}

	/**
	 * Walks the first 64 characters from last to first, adds each to the current piece, and closes
	 * the piece when bits 1 and 2 of (rotateLeft(marker, 7) - acc) ^ state are zero. acc is never
	 * reassigned after its start value, so only state and marker carry information between
	 * characters. Joining the parts gives the prefix reversed.
	 */
	public String[] splitChunksBackward(String str) {
		int state = this.seed;
		int acc = 0x4203c5f ^ Integer.bitCount(state);
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = str.charAt(limit - 1 - index);
			int shifted = acc >>> (state & 0x1f);
			int temp = shifted - (state ^ shifted);
			state += state * temp ^ acc * state;
			for (int k = 0; k < 2; k++) {
				// This rotation is the only place the character enters the computation. Characters
				// whose codes share their low five bits, such as 'A' (65) and 'a' (97), both
				// rotate by 1.
				temp ^= Integer.rotateRight(temp, ch & 0x1f);
				state ^= state * acc ^ state * k;
			}
			int marker = temp + (state * state + Integer.rotateRight(temp, acc & 0x1f)) - this.seed * acc;
			sb.append(ch);
			if (((Integer.rotateLeft(marker, 7) - acc ^ state) & 6) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Builds a new insertion-ordered map with keys prefix + key + hex suffix and values from
	 * String.valueOf. It returns an empty map for a null map and treats a null prefix as empty.
	 * The state updates and suffix formula are its own.
	 */
	public Map<String, String> rehashKeys(Map<String, String> m, String prefix) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 69221481;
		int mix = bitCount ^ 0x4203c69;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : m.entrySet()) {
			String k = String.valueOf(e.getKey());
			int hk = k.hashCode();
			state ^= (this.seed + mix) * 449 + (Integer.bitCount(state) ^ state);
			int temp = acc - (acc ^ acc ^ mix * hk);
			// Shifting mix left by 2 or more clears its low two bits, so any such shift gives mode
			// 0 and the state += branch.
			int mode = mix << (temp & 0x1f) & 3;
			if (mode != 0) {
				if (mode != 1) {
					if (mode != 2) {
						mix -= temp;
					} else {
						mix -= Integer.rotateRight(state, hk & 0x1f);
					}
				} else {
					state ^= Integer.bitCount(state) ^ mix ^ (state ^ mix);
				}
			} else {
				state += hk * state ^ state * mix;
			}
			acc = temp - (state + temp);
			mix += mix >> (mix & 0x1f);
			out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 2) + mix ^ state),
					String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Combines x and y without a loop. The shared key y ^ x ^ seed does not change if the
	 * arguments are swapped, but x alone also feeds temp, acc and the return value, so mixPair(x,
	 * y) and mixPair(y, x) can differ.
	 */
	public int mixPair(int x, int y) {
		int key = y ^ x ^ this.seed;
		int reverse = Integer.reverse(key);
		int acc = 69221846;
		int mix = reverse ^ 0x4203dd6;
		int masked = key ^ 0x61aea0dc;
		int temp = (Integer.lowestOneBit(x) ^ mix) + (masked + masked);
		int mode = temp - mix & 3;
		if (mode != 0) {
			if (mode != 1) {
				if (mode != 2) {
					mix = temp & 0x2f6 ^ (temp | 0x4203dd6);
				} else {
					acc = 69221846 - mix * x;
				}
			} else {
				acc = temp - x - (mix >>> 22);
			}
		} else {
			acc = 69221846 - (1971322880 - (temp >>> (temp & 0x1f)));
		}
		int current = this.seed;
		int result;
		// With a positive seed this holds only when temp + seed wraps past Integer.MAX_VALUE; with
		// a seed of 0 it always holds.
		if (temp + current <= temp) {
			temp ^= Integer.highestOneBit(current) ^ temp;
			result = (temp | x) ^ temp & 0x15a ^ (mix ^ Integer.reverseBytes(mix));
		} else {
			result = Integer.rotateLeft(mix, temp & 0x1f) - ((acc | temp) ^ acc & 0x389);
		}
		return Integer.rotateLeft(acc + ((x | temp) ^ temp & 0x124), 2) ^ temp ^ result;
	}

	/**
	 * Does not return sorted inputs. It maps each of up to 32 inputs to a mixed int and then sorts
	 * those mixed values with a selection sort, ascending or descending. Null input gives an empty
	 * array.
	 */
	public int[] sortInts(int[] src, boolean descending) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69221823;
		int mix = reverse ^ 0x4203dbf;
		int start = 0;
		int limit;
		if (src == null) {
			limit = 0;
		} else {
			limit = Math.min(src.length, 32);
		}
		int[] outs = new int[limit];
		for (int index = 0; index < limit; index++) {
			int v = src[index];
			for (int k = 0; k < 2; k++) {
				acc += Integer.rotateRight(acc, this.seed & 0x1f);
			}
			int temp = acc ^ this.seed * mix;
			acc = temp ^ (temp ^ temp) + (temp - v);
			mix = v + mix - (mix & 0x3a2 ^ (mix | mix));
			outs[index] = Integer.rotateLeft(acc, 23) + mix ^ state;
		}
		// selection sort
		int next;
		for (; start < limit; start = next) {
			int candidate;
			// The inner scan starts at start + 1, and its strict comparison keeps the earliest
			// index among equal values. Ascending example on {3, 1, 2}: start 0 picks index 1,
			// giving {1, 3, 2}; start 1 picks index 2, giving {1, 2, 3}.
			next = candidate = start + 1;
			int best = start;
			for (; candidate < limit; candidate++) {
				if (descending ? outs[candidate] > outs[best] : outs[candidate] < outs[best]) {
					best = candidate;
				}
			}
			int swap = outs[start];
			outs[start] = outs[best];
			outs[best] = swap;
		}
		return outs;
	}

	/**
	 * Counts up to 32 strings under keys made of the trimmed string (null as "") plus a hex suffix
	 * from the low five bits of the running state, so one string can land under several keys. Each
	 * count starts at 1 and grows by one for every repeat of its key, and insertion order is kept.
	 */
	public Map<String, Integer> tallyStrings(String[] values) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69222007;
		int mix = reverse ^ 0x4203e77;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int index = 0; index < limit; index++) {
			String s = values[index];
			int hc = s == null ? 0 : s.hashCode();
			int shift = acc & 0x1f;
			int temp = mix >> shift;
			// This holds exactly when state is positive and the shift is at least 1; shifting a
			// negative state right never makes it smaller.
			if (state >> (temp & 0x1f) < state) {
				acc = (acc ^ (Integer.reverse(this.seed) ^ state)) + (state ^ temp);
			} else {
				temp ^= state >>> shift ^ Integer.rotateLeft(state, this.seed & 0x1f);
			}
			acc += acc - hc;
			mix = temp - ((this.seed | state) ^ state & 0x6a);
			String current = values[index];
			String key = (current == null ? "" : current.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x1f);
			Integer old = map.get(key);
			int total = 1;
			if (old != null) {
				total = 1 + old.intValue();
			}
			map.put(key, total);
		}
		return map;
	}

	/**
	 * Scales up to 32 doubles: each output is the input times ((derived & 0x7f) + 1) / (|mix| +
	 * 1), using its own state updates. Only the low 32 bits of each value's bit pattern enter the
	 * state.
	 */
	public double[] mapDoubles(double[] values) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 69222235;
		int mix = reverseBytes ^ 0x4203f5b;
		int index = 0;
		int limit;
		if (values == null) {
			limit = 0;
		} else {
			limit = Math.min(values.length, 32);
		}
		double[] out = new double[limit];
		for (; index < limit; index++) {
			int bits = (int) Double.doubleToLongBits(values[index]);
			acc = acc - (acc >>> (this.seed & 0x1f)) ^ state * mix;
			int temp = mix + (Integer.reverseBytes(mix) ^ mix);
			int round = 2;
			while (true) {
				int next = round - 1;
				if (round <= 0) {
					break;
				}
				temp ^= (acc + state) * 81 ^ (state + temp) * 825;
				acc = state << (next & 0x1f) ^ (Integer.reverse(this.seed) ^ state);
				round = next;
			}
			// XORing state with itself and then with bits sets state to bits. After this line,
			// state holds the current value's low 32 bits rather than the earlier state.
			state ^= state ^ bits;
			mix = temp ^ Integer.rotateLeft(state, bits & 0x1f);
			out[index] = values[index] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Combines x and y without a loop. The shared key is symmetric in x and y, but x also appears
	 * in the wrapping test product * x >= x, so argument order can matter.
	 */
	public int combineInts(int x, int y) {
		int key = y ^ x ^ this.seed;
		int reverseBytes = Integer.reverseBytes(key);
		int acc = 69221998;
		int mix = reverseBytes ^ 0x4203e6e;
		int temp = mix ^ ((key | mix) ^ key & 0x380);
		for (int round = 0; round < 2; round++) {
			acc ^= Integer.rotateLeft(temp, key & 0x1f) - Integer.rotateLeft(key, acc & 0x1f);
		}
		int product = ((key | temp) ^ key & 0x1dc) - (key + temp) * 729;
		int folded = key ^ ((key | product) ^ key & 0x386 ^ key >>> (product & 0x1f));
		int result;
		if (product * x >= x) {
			result = temp + (temp ^ temp);
			product ^= (result | product) ^ result & 0x21 ^ result * folded;
		} else {
			result = temp ^ (Integer.lowestOneBit(this.seed) ^ temp);
		}
		// Subtraction is done first, so the result is (rotateLeft(product, 7) - result) ^ folded.
		return Integer.rotateLeft(product, 7) - result ^ folded;
	}

	/**
	 * Encodes each of the first 64 characters as a printable character from 32 to 95. The input
	 * character enters only through Integer.lowestOneBit(ch) in the first branch. So at the same
	 * step, characters with the same lowest set bit, such as 'a' (97) and 'c' (99), contribute
	 * alike.
	 */
	public String encodeChars(String str) {
		int bitCount = Integer.bitCount(this.seed);
		int acc = 69221378;
		int mix = bitCount ^ 0x4203c02;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = str.charAt(index);
			int current = this.seed;
			int temp = acc + current + (mix + acc) * 473;
			int folded = mix ^ acc - temp + ((temp | mix) ^ temp & 0x287);
			acc = (acc + temp) * 873;
			int product = folded + current * folded;
			int result;
			if (Integer.rotateLeft(temp, product & 0x1f) >= product) {
				int seedValue = this.seed;
				product ^= seedValue ^ temp ^ temp - seedValue;
				result = Integer.lowestOneBit(ch) ^ product ^ temp * temp;
			} else {
				result = (Integer.bitCount(temp) ^ acc) + Integer.rotateLeft(product, this.seed & 0x1f);
			}
			mix = product + result;
			sb.append((char) (((Integer.rotateLeft(acc, 29) ^ temp + ((temp | temp) ^ temp & 0x390) ^ mix) & 0x3f)
					+ 32));
		}
		return sb.toString();
	}

	/**
	 * Hashes one int. key is seed ^ v, and three rounds (round 3, 2, 1) fold key and acc into
	 * temp. The result is built from folded, temp and rotated, after a branch that compares a
	 * wrapping product with v itself.
	 */
	public int mixValue(int v) {
		int key = this.seed ^ v;
		int reverse = Integer.reverse(key);
		int acc = 69222073;
		int mix = reverse ^ 0x4203eb9;
		int temp = mix - (Integer.rotateRight(mix, v & 0x1f) ^ (Integer.highestOneBit(v) ^ key));
		int round = 3;
		int current;
		do {
			int sum = key + acc;
			current = this.seed;
			temp -= sum ^ acc >> (current & 0x1f);
			acc += temp ^ round;
		} while (--round > 0);
		int folded = key ^ temp + current;
		int product = (acc + current) * 487;
		int rotated = product ^ Integer.rotateLeft(product, current & 0x1f) + (Integer.reverse(this.seed) ^ product);
		int result;
		if ((this.seed + folded) * 145 != v) {
			folded += folded - temp - temp * folded;
			result = temp - v ^ temp;
		} else {
			result = temp - (((folded | rotated) ^ folded & 0x1f7) - (temp + rotated));
		}
		return result + (folded - result) ^ (folded ^ Integer.rotateLeft(rotated, 30));
	}

	/**
	 * Turns each of the first 64 characters into a printable character from 32 to 95. For each
	 * character, four rounds stir acc and state using temp = mix - state * ch, and four more
	 * rounds update temp. mix is then rebuilt so the next character starts from everything seen so
	 * far.
	 */
	public String scrambleString(String str) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 69221533;
		int mix = reverseBytes ^ 0x4203c9d;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int index = 0; index < limit; index++) {
			char ch = str.charAt(index);
			int temp = mix - state * ch;
			int round = 0;
			int remaining;
			// remaining is reset to 4 on every pass, so it holds 4 when this loop exits. The next
			// loop therefore runs four times, with next going 3, 2, 1, 0.
			while (true) {
				remaining = 4;
				if (round >= 4) {
					break;
				}
				acc -= state ^ acc;
				state ^= temp * acc;
				round++;
			}
			int sum = acc + (((this.seed | acc) ^ acc & 0x3dc) + (temp ^ temp));
			while (true) {
				int next = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				temp += Integer.rotateRight(state, next & 0x1f) >= state
						? temp ^ state ^ Integer.rotateRight(temp, this.seed & 0x1f)
						: (sum + state) * 645;
				remaining = next;
			}
			int folded = sum - ((temp >>> (sum & 0x1f)) + ((this.seed | sum) ^ sum & 0x237));
			acc = folded ^ ((folded + folded) * 483 ^ ((state | state) ^ state & 0x310));
			mix = temp + ((temp ^ state) - (ch + acc));
			sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Generates min(64, max(0, seed)) longs: a seed of zero or below gives an empty list, and 100
	 * gives 64 entries. position counts down from limit - 1 to 0 and feeds key and the shift, so
	 * each entry depends on its place as well as on the running acc, mix and key.
	 */
	public List<Long> buildLongs(int seed) {
		int key = this.seed ^ seed;
		int reverseBytes = Integer.reverseBytes(key);
		int acc = 69221415;
		int mix = reverseBytes ^ 0x4203c27;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, seed));
		for (int i = 0; i < limit; i++) {
			int position = limit - 1 - i;
			int temp = (mix - ((key + mix) * 91 - (acc - acc)) + key) * 345
					- Integer.rotateRight(key, this.seed & 0x1f);
			int shift = position & 0x1f;
			int product = temp + Integer.rotateRight(key, shift);
			int mode = acc + key & 3;
			int left;
			int right;
			if (mode != 0) {
				if (mode == 1) {
					key += acc ^ position ^ acc - position;
				} else if (mode == 2) {
					acc = (this.seed | product) ^ product & 0x183;
				} else {
					left = Integer.highestOneBit(this.seed) ^ product;
					right = this.seed + key;
					key ^= left - right;
				}
			} else {
				left = product * key;
				right = key ^ key;
				key ^= left - right;
			}
			for (int r = 0; r < 2; r++) {
				int current = this.seed;
				product = current * acc ^ acc - current;
			}
			mix = product * acc + (acc >> shift);
			// This equals key * (1 - position) in wrapping arithmetic. It sets key to zero at
			// position 1 and leaves key unchanged at position 0.
			key -= position * key;
			out.add((long) (Integer.rotateLeft(acc, 15) + mix ^ key) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Returns running totals. Each step subtracts a packed long (derived int high, acc unsigned
	 * low) from total and stores the result, so out[0] = -p0, out[1] = -p0 - p1, and so on. Long
	 * arithmetic wraps silently on overflow.
	 */
	public long[] longsFromInts(int[] src) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 69222022;
		int mix = bitCount ^ 0x4203e86;
		int index = 0;
		int limit;
		if (src == null) {
			limit = 0;
		} else {
			limit = Math.min(src.length, 32);
		}
		long[] out = new long[limit];
		long total = 0L;
		for (; index < limit; index++) {
			int v = src[index];
			int masked = this.seed ^ mix;
			int shift = v & 0x1f;
			int temp = mix - (masked ^ Integer.rotateLeft(acc, shift));
			state += Integer.rotateLeft(temp, acc & 0x1f);
			if ((this.seed ^ acc) >= v) {
				temp = (Integer.reverse(v) ^ acc) - Integer.rotateLeft(temp, temp & 0x1f);
				state += Integer.rotateLeft(acc, shift) - acc * temp;
			} else {
				acc = (temp | state) ^ temp & 0x279;
			}
			int folded = temp ^ temp + temp + ((state | temp) ^ state & 0x242);
			mix = folded ^ (v * state ^ folded >>> (state & 0x1f));
			total -= (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
			out[index] = total;
		}
		return out;
	}

	/**
	 * Folds at most 16 rows, and at most 16 columns of each, into one long, reading left to right.
	 * Null rows are skipped, and ragged rows work because each row's own length sets its column
	 * limit. The result packs (rotateLeft(acc, 30) - mix) ^ state over acc as an unsigned lower
	 * half.
	 */
	public long foldMatrix(int[][] m) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69221850;
		int mix = reverse ^ 0x4203dda;
		int rlimit = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rlimit; i++) {
			int[] row = m[i];
			if (row != null) {
				int climit = Math.min(row.length, 16);
				for (int j = 0; j < climit; j++) {
					int v = m[i][j];
					int diff = mix - state;
					int temp = diff - ((acc ^ diff) + (acc << (this.seed & 0x1f)));
					int rotated = temp ^ Integer.rotateLeft(temp, v & 0x1f) + (mix << (acc & 0x1f));
					state = rotated ^ (Integer.reverseBytes(this.seed) ^ rotated);
					if (((this.seed | acc) ^ acc & 0x2c3) <= v) {
						state = ((acc | acc) ^ acc & 0x3e3)
								- ((state ^ ((v + state) * 19 ^ (Integer.highestOneBit(v) ^ acc))) + mix);
					} else {
						acc = acc & 0x26a ^ (v | acc);
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Reads the same 16 by 16 window as foldMatrix and skips null rows. The lower 32 bits of the
	 * result are the literal 69221498 rather than acc, so only the upper half depends on the
	 * matrix and the seed.
	 */
	public long foldMatrixAlt(int[][] m) {
		int state = this.seed;
		int acc = Integer.bitCount(state) ^ 0x4203c7a;
		int rlimit = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rlimit; i++) {
			int[] row = m[i];
			if (row != null) {
				int climit = Math.min(row.length, 16);
				for (int j = 0; j < climit; j++) {
					int v = m[i][j];
					state = (Integer.reverse(acc) ^ acc) - state * acc;
					int temp;
					if (state << 26 != 8) {
						temp = 69221498 << (this.seed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
						state += state + 69221498 + (v ^ temp);
					} else {
						temp = v * 69221498 - (state - state);
					}
					acc = Integer.rotateRight(69221498, this.seed & 0x1f) ^ temp;
					for (int r = 0; r < 2; r++) {
						int rotated = state ^ Integer.rotateLeft(69221498, 26);
						state = rotated - (rotated + r) * 853;
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(69221498, 17) - acc ^ state) << 32 ^ 69221498 & 0xffffffffL;
	}

	/**
	 * Maps up to 32 inputs to derived ints and then insertion-sorts them ascending or descending,
	 * so the result holds sorted derived values. The shift loop uses strict comparisons, so equal
	 * values keep their relative order.
	 */
	public int[] sortIntsInsertion(int[] src, boolean descending) {
		int state = this.seed;
		int reverse = Integer.reverse(state);
		int acc = 69222254;
		int mix = reverse ^ 0x4203f6e;
		int index = 0;
		int limit;
		if (src == null) {
			limit = 0;
		} else {
			limit = Math.min(src.length, 32);
		}
		int[] out = new int[limit];
		int position;
		while (true) {
			// position is reset to 1 at the top of every pass. When index reaches limit and the
			// loop breaks, position is 1, which is the start index the insertion sort below needs.
			position = 1;
			if (index >= limit) {
				break;
			}
			int v = src[index];
			while (true) {
				int next = position - 1;
				if (position <= 0) {
					break;
				}
				int temp = mix + (mix << (state & 0x1f));
				mix = temp ^ state - state + (Integer.bitCount(acc) ^ temp);
				position = next;
			}
			acc ^= state ^ state;
			if (state + v >= v) {
				state -= mix ^ acc;
				mix -= acc + acc;
			} else {
				acc ^= mix ^ v ^ this.seed * acc;
			}
			int folded = mix ^ (state ^ state) - (mix + state) * 29;
			mix = folded & 0x3d9 ^ (folded | v);
			state += mix * acc - (this.seed ^ acc);
			out[index] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
			index++;
		}
		// insertion sort
		for (; position < limit; position++) {
			int key = out[position];
			int j;
			// Elements on the wrong side of key move one slot right. Ascending example with {1, 3,
			// 2} at position 2: the 3 moves to index 2, the scan stops at index 0, and key 2 goes
			// to index 1, giving {1, 2, 3}.
			for (j = position - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
				out[j + 1] = out[j];
			}
			j++;
			out[j] = key;
		}
		return out;
	}

	/**
	 * Produces one derived int per input slot for up to 32 slots, from acc, mix and state, then
	 * insertion-sorts them ascending or descending. Null input gives an empty array.
	 */
	public int[] sortIntsShift(int[] src, boolean descending) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 69221704;
		int mix = bitCount ^ 0x4203d48;
		int limit;
		if (src == null) {
			limit = 0;
		} else {
			limit = Math.min(src.length, 32);
		}
		int[] out = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = src[i];
			acc += mix + acc;
			int square = mix + mix * mix;
			int shifted = square ^ square >>> (acc & 0x1f);
			mix = (shifted ^ Integer.reverseBytes(shifted)) - ((acc | state) ^ acc & 0x3bd);
			for (int k = 0; k < 2; k++) {
				acc = mix - mix ^ Integer.rotateLeft(state, state & 0x1f);
			}
			state -= (state | mix) ^ state & 0x2f7;
			out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
		}
		// insertion sort
		for (int i = 1; i < limit; i++) {
			int key = out[i];
			int j;
			for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
				out[j + 1] = out[j];
			}
			j++;
			out[j] = key;
		}
		return out;
	}

	/**
	 * Hashes one int without a loop. v enters only through the bit counts of seed ^ v and of v,
	 * and through the test acc + v >= v, which decides whether acc is multiplied by mix.
	 */
	public int hashInt(int v) {
		int mix = Integer.bitCount(this.seed ^ v) ^ 0x4203ec5;
		int acc = 0x4203ec5 ^ (Integer.bitCount(v) ^ 0x4203ec5) - (69222085 + mix);
		int shift = mix & 0x1f;
		if (acc + v >= v) {
			acc = acc * mix - Integer.rotateRight(mix, this.seed & 0x1f);
		}
		return this.seed * mix ^ Integer.rotateLeft(acc - (acc >>> shift), 1) ^ mix;
	}

	/**
	 * Builds four bins over the first 64 characters, read last to first. Each character adds a
	 * weight of (mix & 3) + 1, from 1 to 4, to one bin, so the bins sum to between the number of
	 * characters read and four times that number. For example, "ab" totals 2 to 8, and null or ""
	 * gives all zeros.
	 */
	public int[] histogramString(String str) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 69222175;
		int mix = reverseBytes ^ 0x4203f1f;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		int[] hist = new int[4];
		for (int i = 0; i < limit; i++) {
			char ch = str.charAt(limit - 1 - i);
			int temp = mix - ((mix | state) ^ mix & 0x14e);
			int sum = acc + temp + Integer.rotateRight(temp, state & 0x1f);
			mix = temp ^ (sum ^ ch) + (sum + temp);
			int round = 3;
			while (true) {
				int next = round - 1;
				if (round <= 0) {
					break;
				}
				int shift = mix & 0x1f;
				// The comparison is signed, so any rotated value with its top bit set counts as
				// below 23 and takes the first branch.
				if (Integer.rotateRight(state, shift) < 23) {
					sum ^= sum - this.seed ^ ((state | state) ^ state & 0x300);
				} else {
					state = Integer.rotateRight(mix, shift);
				}
				round = next;
			}
			for (int k = 0; k < 3; k++) {
				mix += Integer.reverse(ch) ^ state;
				sum -= Integer.reverseBytes(mix) ^ sum;
			}
			acc = sum - (Integer.bitCount(mix) ^ sum);
			// Clearing the sign bit before % 4 keeps the bin index in 0 to 3.
			hist[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
		}
		return hist;
	}

	/**
	 * Returns min(64, max(0, seed)) longs with i counting up. Integer.highestOneBit(i) brings the
	 * index in, so entries 4 to 7 all see 4 and entry 0 sees 0. Each entry packs (rotateLeft(acc,
	 * 3) + mix) ^ key over acc as an unsigned lower half.
	 */
	public List<Long> longSequence(int seed) {
		int key = this.seed ^ seed;
		int reverse = Integer.reverse(key);
		int acc = 69221774;
		int mix = reverse ^ 0x4203d8e;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, seed));
		for (int i = 0; i < limit; i++) {
			int temp = Integer.rotateRight(key, this.seed & 0x1f) - (this.seed ^ mix);
			int round = 2;
			while (true) {
				int next = round - 1;
				if (round <= 0) {
					break;
				}
				acc = acc + (temp ^ acc) - mix;
				round = next;
			}
			int j = 4;
			do {
				int current = this.seed;
				if ((acc + current) * 37 > j) {
					mix = temp - current;
				} else {
					mix += temp << (acc & 0x1f);
				}
			} while (--j > 0);
			int highest = Integer.highestOneBit(i) ^ acc;
			int sum = highest + mix;
			key = highest ^ (sum ^ sum);
			out.add((long) (Integer.rotateLeft(acc, 3) + mix ^ key) << 32 ^ acc & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Encodes the first 64 characters in reverse, so the first output character comes from the
	 * last character read; every output is between 32 and 95. When (reverse(seed) ^ mix) > 1, a
	 * step reseeds acc from state and the character. It then runs three acc rounds and sets state
	 * from temp for the next character.
	 */
	public String encodeReverse(String str) {
		int state = this.seed;
		int reverseBytes = Integer.reverseBytes(state);
		int acc = 69222080;
		int mix = reverseBytes ^ 0x4203ec0;
		if (str == null) {
			str = "";
		}
		int limit = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = str.charAt(limit - 1 - i);
			if ((Integer.reverse(this.seed) ^ mix) > 1) {
				int current = this.seed;
				Integer.lowestOneBit(current);
				acc = (state + current) * 605 + (mix + ch) * 719;
			} else {
				mix += acc - this.seed;
			}
			int temp = (acc >>> (ch & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
			int k = 3;
			do {
				if ((Integer.bitCount(acc) ^ mix) == acc) {
					acc -= (Integer.reverse(mix) ^ temp) + (temp << (mix & 0x1f));
				} else {
					acc += Integer.rotateRight(acc, this.seed & 0x1f) ^ (mix + acc) * 447;
				}
			} while (--k > 0);
			acc -= Integer.rotateLeft(mix, temp & 0x1f);
			state = temp + (temp - this.seed);
			sb.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Creates a new MixingHasher on every call and takes mixRotate(v) as r. Everything after that
	 * comes from r and the field seed, so two inputs with the same r give the same result.
	 */
	public int mixWithHelper(int v) {
		int r = new MixingHasher().mixRotate(v);
		int k = this.seed ^ r;
		Integer.reverse(k);
		int h = 69222304 - (Integer.bitCount(k) ^ 0x4203fa0);
		int temp = h - h ^ h;
		int folded = (temp | r) ^ temp & 0x16a;
		int result;
		if ((k ^ r) > r) {
			result = Integer.highestOneBit(this.seed) ^ k;
			folded ^= (Integer.reverseBytes(this.seed) ^ result) - k * result;
		} else {
			result = temp - (folded - r);
		}
		int combined = (result ^ result) + ((r | result) ^ result & 0x2ad);
		return Integer.rotateLeft(result, 27) - folded ^ combined;
	}

	/**
	 * Scales up to 32 doubles as input times ((derived & 0x7f) + 1) / (|mix| + 1); null gives an
	 * empty array. The mode is taken from bits 0 and 1 of state shifted right by the low five bits
	 * of mix.
	 */
	public double[] scaleDoublesSeeded(double[] src) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int acc = 69221429;
		int mix = bitCount ^ 0x4203c35;
		int limit;
		if (src == null) {
			limit = 0;
		} else {
			limit = Math.min(src.length, 32);
		}
		double[] out = new double[limit];
		for (int i = 0; i < limit; i++) {
			int bits = (int) Double.doubleToLongBits(src[i]);
			int mode = state >>> (mix & 0x1f) & 3;
			if (mode != 0) {
				if (mode != 1) {
					int step;
					if (mode != 2) {
						if (mode != 3) {
							state += (state ^ state) - Integer.rotateLeft(state, acc & 0x1f);
						} else {
							state = Integer.rotateLeft(mix, acc & 0x1f);
							step = Integer.lowestOneBit(acc) ^ mix;
							state ^= step;
						}
					} else {
						step = acc - bits;
						state ^= step;
					}
				} else {
					int current = this.seed;
					acc = (state >>> (current & 0x1f)) - (state >>> (current & 0x1f));
				}
			} else {
				acc -= mix * bits;
			}
			for (int r = 0; r < 3; r++) {
				if (Integer.rotateRight(mix, state & 0x1f) <= state) {
					acc += acc * state;
				} else {
					mix += Integer.rotateRight(acc, mix & 0x1f) - ((acc | mix) ^ acc & 0xf5);
				}
			}
			acc ^= (state | state) ^ state & 0xde;
			// The subtraction happens before the unsigned shift, so mix becomes (mix - acc) >>>
			// (bits & 0x1f). Any nonzero shift leaves mix non-negative.
			mix = mix - acc >>> (bits & 0x1f);
			out[i] = src[i] * (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Takes the gcd of |x| + (folded & 0xff) + 1 and |y| + (acc & 0xff) + 1, both at least 1, and
	 * XORs in an int that is sign-extended to long.
	 */
	public long gcdMixed(int x, int y) {
		int m = x ^ y ^ this.seed;
		int bitCount = Integer.bitCount(m);
		int acc = 69222069;
		int temp = m - (Integer.highestOneBit(m) ^ 0x4203eb5);
		int folded = temp - ((temp | temp) ^ temp & 0x272);
		int mix = (bitCount ^ 0x4203eb5) - (Integer.lowestOneBit(folded) ^ 0x4203eb5)
				+ (Integer.reverse(69222069) ^ 0x4203eb5);
		int current = this.seed;
		if (69222069 + current != 27) {
			acc = (mix + folded) * 569 - 1618734404;
			folded += Integer.rotateRight(acc, current & 0x1f) + (mix + mix) * 43;
		} else {
			mix += 138443957 - current;
		}
		int combined = mix ^ Integer.rotateRight(acc, acc & 0x1f) + (folded + x);
		long u = Math.abs((long) x) + (folded & 0xff) + 1L;
		long v = Math.abs((long) y) + (acc & 0xff) + 1L;
		// Euclid's algorithm on u and v
		while (true) {
			long previous = u;
			u = v;
			if (u == 0L) {
				// Addition binds tighter than XOR, so the int is folded ^ (rotateLeft(acc, 18) +
				// combined).
				return previous ^ (folded ^ Integer.rotateLeft(acc, 18) + combined);
			}
			v = previous % u;
		}
	}

	/**
	 * Hashes one int through a two-element array and four rounds. arr[0] is the top two bits of
	 * seed ^ v, from 0 to 3, and arr[1] depends only on seed; both are folded into a in index
	 * order before key and b are built.
	 */
	public int mixShift(int v) {
		int[] arr = new int[2];
		int a = this.seed ^ v;
		int b = Integer.reverseBytes(a) ^ 0x4203cbe;
		arr[0] = a >>> 30;
		arr[1] = this.seed ^ 0x4203cbe;
		for (int i = 0; i < 2; i++) {
			a ^= 69221566 - arr[i];
		}
		int key = a ^ ((a | v) ^ a & 0x32c ^ a - v);
		// idx goes 4, 3, 2, 1. In each round b absorbs a shifted key, and key2 is built from b
		// afterwards.
		int idx = 4;
		while (true) {
			int next = idx - 1;
			if (idx <= 0) {
				break;
			}
			key += Integer.bitCount(v) ^ key;
			b -= (key << (key & 0x1f)) + (key + 69221566);
			idx = next;
		}
		int key2 = b - (0 - Integer.rotateRight(key, this.seed & 0x1f));
		return (key >>> (this.seed & 0x1f)) - (key - 69221566) ^ Integer.rotateLeft(69221566, 30) + key2;
	}

	/**
	 * Takes the gcd of u = |x| + (temp & 0xff) + 1 and v = |y| + (product & 0xff) + 1. It returns
	 * that gcd XOR temp ^ (rotateLeft(product, 18) + masked), with the int part sign-extended.
	 */
	public long gcdFold(int x, int y) {
		int a = x ^ y ^ this.seed;
		int reverseBytes = Integer.reverseBytes(a);
		int c = 69221977;
		int b = reverseBytes ^ 0x4203e59;
		if (69221977 << (a & 0x1f) == 26) {
			b += (a ^ x) - Integer.rotateLeft(b, b & 0x1f);
			a = b - a;
		} else {
			c = 69221977 - (Integer.rotateRight(69221977, this.seed & 0x1f) + Integer.rotateLeft(69221977, 25));
		}
		int current = this.seed;
		int temp = a ^ c * current + (a + a);
		int folded = c + ((c ^ current) - (c >> (c & 0x1f)));
		// Multiplication binds tighter than &, so the mode is the low two bits of (folded +
		// current) * 151.
		int mode = (folded + current) * 151 & 3;
		if (mode != 0) {
			if (mode != 1) {
				if (mode != 2) {
					int shift = b & 0x1f;
					temp ^= Integer.rotateRight(folded, shift) + (temp >>> shift);
				} else {
					b += b >> (x & 0x1f);
				}
			} else {
				folded ^= folded * temp + (Integer.lowestOneBit(current) ^ folded);
			}
		} else {
			folded ^= Integer.rotateRight(folded, temp & 0x1f) ^ b + folded;
		}
		int masked = b ^ Integer.reverseBytes(this.seed);
		int product = folded * masked;
		long u = Math.abs((long) x) + (temp & 0xff) + 1L;
		long v = Math.abs((long) y) + (product & 0xff) + 1L;
		// Euclid's algorithm on u and v
		while (true) {
			long previous = u;
			u = v;
			if (u == 0L) {
				return previous ^ (temp ^ Integer.rotateLeft(product, 18) + masked);
			}
			v = previous % u;
		}
	}

	/**
	 * Reads rows top to bottom, but each row's first climit entries right to left: a row {1, 2, 3}
	 * is read as 3, 2, 1. Null rows are skipped. The result packs rotateLeft(c, 19) ^ a ^ b over c
	 * as an unsigned lower half.
	 */
	public long foldMatrixReverse(int[][] m) {
		int a = this.seed;
		int reverse = Integer.reverse(a);
		int c = 69221644;
		int b = reverse ^ 0x4203d0c;
		int rlimit = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rlimit; i++) {
			int[] row = m[i];
			if (row != null) {
				int climit = Math.min(row.length, 16);
				for (int j = 0; j < climit; j++) {
					int v = m[i][climit - 1 - j];
					int temp = a ^ ((a | v) ^ a & 0xa2) + (c ^ Integer.lowestOneBit(a));
					int product = temp - temp ^ this.seed * temp;
					a = temp ^ (Integer.highestOneBit(temp) ^ product);
					int current = this.seed;
					b = Integer.rotateLeft(b, current & 0x1f) ^ product * current;
					int round = 3;
					while (true) {
						int next = round - 1;
						if (round <= 0) {
							break;
						}
						if ((product + a) * 943 != product) {
							int combined = a | product;
							a = (combined ^ product & 0x56) + (product & 0x2e5 ^ combined);
						} else {
							b = (this.seed + a) * 691;
						}
						round = next;
					}
					// parts holds a + c and v + c, computed before the loop. c changes between the
					// two folds, but the stored values do not.
					int[] parts = new int[2];
					int shift = product & 0x1f;
					c = product - (Integer.rotateLeft(b, shift) - Integer.rotateRight(b, shift));
					parts[0] = a + c;
					parts[1] = v + c;
					for (int k = 0; k < 2; k++) {
						c += (Integer.highestOneBit(parts[k]) ^ c) + (a ^ b);
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xffffffffL;
	}
}
