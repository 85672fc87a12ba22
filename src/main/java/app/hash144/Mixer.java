/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and small int grids into
 * scrambled outputs that depend only on the inputs, the public seed field and fixed constants;
 * mixWithHelper also depends on what MixHasher2 returns. Each method copies seed into local
 * registers (mostly state, acc, mix and spread) and walks its input once, feeding the registers
 * through shifts, rotations, bit counts and wrapping arithmetic. It then builds its results from
 * those registers. Apart from the constructor, no method assigns a field, so calls can run in any
 * order and give equal results while seed is unchanged. Null arrays, strings and maps act as empty
 * input, and every array, list or map returned is newly created.
 */
package app.hash144;

import app.hash147.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Every array or string input is
 * capped to a small fixed length before it is processed.
 */
public final class Mixer {
	/**
	 * Every method reads this value when it starts, and most read it again inside their loops.
	 * Assigning a new seed therefore changes the result of every later call, and two instances
	 * with equal seeds give equal outputs apart from mixWithHelper.
	 */
	public int seed = 468570;
	public final long stamp;

	public Mixer() {
		stamp = 684615256L;
	}

	/**
	 * Returns a running checksum. Each step updates the registers, packs them into a 64-bit word
	 * and subtracts that word from checksum, so out[i] is the total after i + 1 steps and out[i -
	 * 1] - out[i] recovers step i's word with wrapping. There are min(length, 32) entries, and
	 * null gives an empty array.
	 */
	public long[] hashLongs(int[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684615432;
		int mix = reversed ^ 0x28ce6708;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long checksum = 0L;

		for (int i = 0; i < len; i++) {
			int value = values[i];

			// Four rounds counting down. The test compares the wrapping product seed * state with
			// mix, so the branch taken can change between rounds whenever state is rewritten.
			for (int round = 3; round >= 0; round--) {
				if (this.seed * state <= mix) {
					state ^= Integer.rotateRight(state, state & 0x1f) - (mix - this.seed);
				} else {
					acc += acc * round;
				}
			}

			int t = acc ^ ((state | mix) ^ state & 0x7f);
			int u = mix ^ (state ^ t);
			mix = u - (u - state);
			acc = t + (state * mix + (t + t));
			// The high 32 bits come from (rotateLeft(acc, 7) + mix) ^ state and the low 32 bits
			// from acc. Masking with 0xffffffffL stops acc's sign from spreading upward, so acc =
			// -1 contributes 0xffffffffL, not -1L. Shift and mask bind tighter than ^, so the
			// halves are XORed before the subtraction.
			checksum -= (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = checksum;
		}

		return out;
	}

	/**
	 * Mixes one int with seed. The value is folded in at the start through base and again in the
	 * return expression, and four subtraction rounds stir acc and spread in between.
	 */
	public int hashInt(int value) {
		int base = this.seed ^ value;
		int mix = Integer.reverse(base) ^ 0x28ce66bd;
		int acc = base + ((mix | base) ^ mix & 0x162);
		// mix ^ mix is zero, so spread starts at 0 and picks up bits only from acc - round inside
		// the loop.
		int spread = mix ^ mix;

		for (int round = 3; round >= 0; round--) {
			// acc >> 29 is an arithmetic shift, so it adds a value from -4 to 3 taken from acc's
			// top three bits.
			acc -= ((this.seed | 0x28ce66bd) ^ 0x2a5) + (acc >> 29);
			spread ^= (spread + spread) * 111 ^ acc - round;
		}

		// reverseBytes(acc) ^ acc folds the byte-swapped copy into acc, and bitCount(spread)
		// contributes a value from 0 to 32.
		int t = 684615357 - ((Integer.reverseBytes(acc) ^ acc) + (Integer.bitCount(spread) ^ acc));
		// XORing with spread twice cancels, so u equals t.
		int u = spread ^ (spread ^ t);
		// t ^ t cancels, leaving w = acc - (seed ^ t).
		int w = acc - (t ^ t ^ (this.seed ^ t));
		// Addition and subtraction bind tighter than ^, so the sum is formed first and XORed with
		// w last. Here value enters for a second time.
		return Integer.rotateLeft(t, 31) + (u - ((u ^ w) - (value + t))) ^ w;
	}

	/**
	 * Splits the first 64 characters into consecutive, non-empty pieces in input order. After each
	 * character the registers decide whether the current piece ends, so joining the returned list
	 * gives back the truncated input. Null or empty input returns an empty list.
	 */
	public List<String> splitChunks(String input) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684616031;
		int mix = reversed ^ 0x28ce695f;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder chunk = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char ch = input.charAt(i);
			// Each character is folded into state, so where the cuts fall depends on the text read
			// so far as well as on seed.
			state -= (mix | ch) ^ mix & 0x82;
			int left;
			int right;
			// >>> binds tighter than ==, so this compares mix, shifted by seed's low five bits,
			// with acc.
			if (mix >>> (this.seed & 0x1f) == acc) {
				// acc ^ acc is zero, so acc becomes -(state * mix) with wrapping.
				acc = (acc ^ acc) - state * mix;
				left = (state + state) * 379;
				right = state ^ state;
			} else {
				left = (mix | state) ^ mix & 0x22a;
				right = (acc + this.seed) * 367;
			}
			mix -= left ^ right;
			acc = acc >>> (this.seed & 0x1f) ^ Integer.rotateLeft(state, mix & 0x1f);
			chunk.append(ch);

			// Masking with 5 keeps bits 0 and 2, and the piece ends after this character only when
			// both are clear.
			if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 5) == 0) {
				chunks.add(chunk.toString());
				chunk = new StringBuilder();
			}
		}

		// Characters after the last cut form a final piece. The length check keeps out an empty
		// piece when the last character itself caused a cut.
		if (chunk.length() > 0) {
			chunks.add(chunk.toString());
		}

		return chunks;
	}

	/**
	 * Produces one int per position, up to 32. The registers carry over between positions, so
	 * out[i] depends on every earlier step. Null gives an empty array.
	 */
	public int[] mixInts(int[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615461;
		int mix = bits ^ 0x28ce6725;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];

		for (int i = 0; i < len; i++) {
			int value = values[i];
			// spread is rebuilt for each element from mix and from state rotated right by its own
			// low five bits.
			int spread = mix - Integer.rotateRight(state, state & 0x1f);

			for (int loop = 3; loop > 0; loop--) {
				int product = acc * state;
				// acc * state may wrap, so even two large positive factors can give a product
				// below loop.
				if (product > loop) {
					spread -= state - this.seed;
				} else {
					spread = spread ^ Integer.reverse(spread) ^ product;
				}
			}

			// Starts at 0 and counts down, so the body runs exactly once per element.
			for (int round = 0; round >= 0; round--) {
				if ((state + state) * 283 != round) {
					acc ^= spread >> (spread & 0x1f);
				} else {
					spread -= spread * spread - (acc >> (round & 0x1f));
				}
			}

			// The state, acc and mix written here feed the next element's step, which chains the
			// outputs together.
			state += this.seed * acc;
			mix = Integer.highestOneBit(acc) ^ state ^ this.seed * state;
			out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
		}

		return out;
	}

	/**
	 * Folds up to 16 rows of up to 16 values into one long. Null rows are skipped, and each row is
	 * read from its last capped column back to its first. A null or empty matrix returns the
	 * packed starting registers.
	 */
	public long hashMatrix(int[][] matrix) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615669;
		int mix = bits ^ 0x28ce67f5;
		int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = matrix[r];
			if (row == null) {
				continue;
			}

			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				// cols - 1 - c walks the row right to left within the cap. For example, a row of
				// 20 values is read at indices 15 down to 0.
				int value = matrix[r][cols - 1 - c];

				for (int loop = 4; loop > 0; loop--) {
					state += Integer.reverseBytes(state) ^ acc;
					mix ^= mix * mix ^ state * mix;
				}

				Integer.rotateRight(state, this.seed & 0x1f);

				// Each pass computes the same value, state ^ (state & 0x4f), which is state with
				// the bits of 0x4f cleared. acc ends at that value.
				for (int loop = 0; loop < 4; loop++) {
					acc = (state | state) ^ state & 0x4f;
				}

				int t = (Integer.lowestOneBit(state) ^ mix) + (Integer.bitCount(state) ^ mix);
				state = (mix + t) * 771 ^ t;
				int u = acc + ((acc ^ acc) + ((mix | mix) ^ mix & 0x11b));
				acc = u ^ (Integer.reverseBytes(u) ^ u) - (mix - value);
			}
		}

		// Packs the registers like the other long producers: a mixed high word, and acc masked
		// into the low word so its sign does not leak upward.
		return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Derives one int per position from the registers, then orders those derived ints ascending or
	 * descending. The derived values are what gets sorted.
	 */
	public int[] sortMixed(int[] values, boolean descending) {
		int state = this.seed;
		int acc = Integer.reverseBytes(state) ^ 0x28ce6858;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];

		for (int i = 0; i < len; i++) {
			int value = values[i];
			// taps is rebuilt for each element. taps[3] stays 0, so the last of the four shifts
			// below is by zero.
			int[] taps = new int[4];
			int spread = Integer.rotateRight(acc, acc & 0x1f) ^ 0x519cd0b0;
			taps[0] = spread * 684615768;
			taps[1] = 0x28ce6858 ^ this.seed;
			taps[2] = Integer.lowestOneBit(this.seed) ^ state;
			taps[3] = 0;

			for (int loop = 0; loop < 4; loop++) {
				// Each round shifts the constant right by the low five bits of one tap, so the
				// taps decide how much of the constant is subtracted.
				spread ^= spread + spread - (684615768 >>> (taps[loop] & 0x1f));
			}

			int t = spread + ((state >>> 24) + ((0x28ce6858 | state) ^ 0x10));
			for (int round = 0; round < 1; round++) {
				t ^= this.seed * t;
				state ^= (t + t) * 133 - (t ^ state);
			}

			int u = t ^ Integer.rotateLeft(t, state & 0x1f);
			state ^= Integer.reverse(u) ^ state;
			acc = u ^ (u + u) * 383;
			out[i] = Integer.rotateLeft(684615768, 10) + acc ^ state;
		}

		// selection sort, ascending or descending
		for (int i = 0; i < len; i++) {
			// Because the comparisons are strict, an equal later value never replaces pick, so the
			// earliest of equal candidates moves forward. Ascending on {3, 1, 2}: pass 0 picks
			// index 1, giving {1, 3, 2}, and pass 1 picks index 2, giving {1, 2, 3}.
			int pick = i;
			for (int j = i + 1; j < len; j++) {
				// The comparison is signed, so negative results come before positive ones in
				// ascending order and after them in descending order.
				if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
					pick = j;
				}
			}
			int tmp = out[i];
			out[i] = out[pick];
			out[pick] = tmp;
		}

		return out;
	}

	/**
	 * Groups transformed values into at most nine buckets keyed 0 to 8. The LinkedHashMap keeps
	 * keys in the order each bucket was first used, and each list keeps insertion order. Null or
	 * empty input returns an empty map.
	 */
	public Map<Integer, List<Integer>> bucketByHash(int[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684615711;
		int mix = reversed ^ 0x28ce681f;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			int value = values[i];
			// The value's low five bits set the shift applied to state for acc here and the shift
			// applied to mix after the switch.
			int shift = value & 0x1f;
			acc = (acc ^ state << shift) - (state + mix) * 217;
			int mixShift = mix & 0x1f;

			// Rotating state by mix's low five bits and keeping two bits picks one of four
			// register updates per element.
			switch (Integer.rotateRight(state, mixShift) & 3) {
				case 0:
					state ^= state >>> mixShift;
					break;
				case 1:
					state = mix << shift;
					break;
				case 2:
					acc += (this.seed + acc) * 619;
					break;
				default:
					acc -= (Integer.lowestOneBit(value) ^ mix) + ((acc | value) ^ acc & 0x11);
					break;
			}

			int t = mix + (mix - value);
			mix = t - (t >>> shift);
			state = acc - state ^ state + acc;
			// Clearing the sign bit before % 9 keeps the key in 0..8. For example, a mixed value
			// of -1 becomes 2147483647, and 2147483647 % 9 is 1.
			int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 9;
			// A bucket's list is created on first use, so only buckets that received a value
			// appear as keys.
			List<Integer> list = buckets.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				buckets.put(bucket, list);
			}
			// Stores value ^ mix using this step's updated mix, so the lists hold transformed
			// numbers rather than the inputs.
			list.add(value ^ mix);
		}

		return buckets;
	}

	/**
	 * Spreads the first 64 characters over three weighted bins. Each character adds (mix & 3) + 1,
	 * from 1 to 4, to one bin, so the totals sum to between length and 4 * length. Null or empty
	 * input gives {0, 0, 0}.
	 */
	public int[] bucketCounts(String input) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684615516;
		int mix = reversed ^ 0x28ce675c;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		int[] buckets = new int[3];

		for (int i = 0; i < length; i++) {
			input.charAt(i);
			int t = state - (mix * mix ^ (Integer.lowestOneBit(mix) ^ mix));

			// Runs once with round 0, and lowestOneBit(0) is 0, so the test reduces to mix != 0.
			for (int round = 0; round >= 0; round--) {
				if ((Integer.lowestOneBit(round) ^ mix) != round) {
					acc = (this.seed + t) * 49 - (mix + t);
				} else {
					mix += acc - t;
				}
			}

			state = t ^ ((this.seed | mix) ^ mix & 0x58);
			acc = acc ^ (state >>> (state & 0x1f)) - (state << (mix & 0x1f)) ^ state - state;
			// The bin is the mixed value with its sign bit cleared, modulo 3, which gives 0..2.
			buckets[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
		}

		return buckets;
	}

	/**
	 * Maps each of the first 32 bytes to one output byte. salt ^ seed starts mix, and the
	 * registers carry over, so each output depends on earlier positions. Null data gives an empty
	 * array.
	 */
	public byte[] mixBytes(byte[] data, int salt) {
		int mix = salt ^ this.seed;
		int swapped = Integer.reverseBytes(mix);
		int acc = 684615920;
		int spread = swapped ^ 0x28ce68f0;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte value = data[i];
			mix ^= acc - spread;
			int t = acc - (this.seed ^ mix);
			int u = t + (t ^ t);

			for (int loop = 0; loop < 4; loop++) {
				// u is recomputed from scratch on each pass, so only the last pass's u survives,
				// while mix accumulates all four. The byte enters through bitCount after sign
				// extension; byte -1 widens to int -1 and counts 32 set bits.
				u = (Integer.bitCount(value) ^ mix) + (spread << (mix & 0x1f));
				mix ^= u - loop;
			}

			// & binds tighter than ^, so this is (u & 0x21c) ^ (seed | u).
			acc = u & 0x21c ^ (this.seed | u);
			// The cast keeps only the low eight bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(acc, 25) - spread ^ mix);
		}

		return out;
	}

	/**
	 * Replays the register walk over up to 32 values and reports a position whose derived value
	 * equals target. target also starts mix. found is overwritten on every match, so the last
	 * matching index is returned. It returns -1 when nothing matches or the array is null or
	 * empty.
	 */
	public int indexOfHash(int[] values, int target) {
		int mix = this.seed ^ target;
		int reversed = Integer.reverse(mix);
		int acc = 684615620;
		int spread = reversed ^ 0x28ce67c4;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;

		for (int i = 0; i < len; i++) {
			int value = values[i];
			int shift = value & 0x1f;
			int t = acc ^ ((mix | mix) ^ mix & 0x1e6 ^ mix >> shift);
			int u = spread - ((spread + spread) * 977 ^ t >>> (this.seed & 0x1f));

			// << binds tighter than &. When value & 31 is 2 or more, the shifted mix has its two
			// low bits clear and case 0 runs. A shift of 1 gives case 0 or 2, and only a shift of
			// 0 can reach cases 1 and 3.
			switch (mix << shift & 3) {
				case 0:
					u += u * t;
					break;
				case 1:
					u = t + t;
					break;
				case 2:
					mix ^= u - value;
					break;
				case 3:
					mix ^= (value + t) * 749;
					break;
				default:
					mix += Integer.lowestOneBit(u) ^ t;
					break;
			}

			spread = u + mix ^ ((t | u) ^ t & 0x331);
			mix -= Integer.rotateLeft(spread, t & 0x1f) + (t + this.seed) * 425;
			acc = spread * spread;
			// The match uses the registers after this element's updates, so one value can match at
			// one position and not at another.
			if ((Integer.rotateLeft(acc, 7) ^ mix ^ spread) == target) {
				found = i;
			}
		}

		return found;
	}

	/**
	 * Scrambles one int with seed in a fixed number of steps. value enters through mix and so
	 * through every later term.
	 */
	public int scrambleInt(int value) {
		int mix = value ^ this.seed;
		int spread = Integer.bitCount(mix) ^ 0x28ce69ad;
		int acc = 684616109 + (this.seed ^ mix);
		int t = spread ^ ((mix | mix) ^ mix & 0x35b);
		int u = mix + (mix + t) * 303;

		// Both passes assign the same value, (t | u) ^ (t & 0x290).
		for (int loop = 0; loop < 2; loop++) {
			acc = (t | u) ^ t & 0x290;
		}

		// t >> is an arithmetic shift by seed's low five bits, so a negative t keeps its sign.
		int w = (t >> (this.seed & 0x1f)) + (t ^ Integer.reverseBytes(t));
		// Shifts bind tighter than ^, so w is shifted by acc's low five bits before being XORed
		// with u, the rotated acc and w itself.
		return u ^ w >> (acc & 0x1f) ^ Integer.rotateLeft(acc, 28) ^ w;
	}

	/**
	 * Works in two phases. A three-pass loop decides on each pass whether spread or acc changes,
	 * then four passes stir mix with t and spread before the final combination.
	 */
	public int scrambleSeed(int value) {
		int mix = value ^ this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 684616014;
		int spread = bits ^ 0x28ce694e;

		for (int loop = 3; loop > 0; loop--) {
			// The XOR is compared as a signed int, so any negative acc ^ spread also takes the
			// first branch.
			if ((acc ^ spread) < 28) {
				spread -= Integer.highestOneBit(this.seed) ^ mix;
			} else {
				acc += this.seed * spread;
			}
		}

		// state is a copy of seed here and is not advanced.
		int state = this.seed;
		int t = (mix ^ state) + (acc ^ state);
		for (int loop = 0; loop < 4; loop++) {
			mix = mix - ((mix | t) ^ mix & 0x1c6 ^ (mix + mix) * 871) - (t + t ^ (this.seed + spread) * 281);
		}
		return t ^ spread ^ ((mix | mix) ^ mix & 0xfb) + mix * this.seed ^ Integer.rotateLeft(t, 4) + spread;
	}

	/**
	 * Folds up to 16 rows of up to 16 values into one long, skipping null rows and reading each
	 * row right to left. Each cell's value is multiplied into acc, state and mix.
	 */
	public long hashGrid(int[][] grid) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684615603;
		int mix = swapped ^ 0x28ce67b3;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = grid[r];
			if (row == null) {
				continue;
			}

			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int value = grid[r][cols - 1 - c];
				acc += acc - mix - acc * value;
				int folded = acc | acc;

				// Since folded equals acc, (acc & 0xf5) ^ acc equals acc exactly when acc & 0xf5
				// is zero. For example, acc = 2 takes the first branch and acc = 1 takes the
				// second.
				if ((acc & 0xf5 ^ folded) == acc) {
					state = state + Integer.rotateLeft(mix, state & 0x1f) + (this.seed * mix ^ (acc ^ value));
				} else {
					acc -= acc - this.seed - (folded ^ acc & 0x2c2);
				}

				for (int loop = 4; loop > 0; loop--) {
					// (state | state) ^ (state & 0x1b6) is state with the bits of 0x1b6 cleared,
					// compared signed with acc.
					if (((state | state) ^ state & 0x1b6) <= acc) {
						state = state ^ Integer.reverseBytes(acc) ^ mix * value;
					} else {
						mix += acc + state - (acc - acc);
					}
				}

				// state and mix are rebuilt from value at every cell, so consecutive cells are
				// linked through acc and mix.
				state = acc * value ^ acc * this.seed + (this.seed ^ mix);
				mix = mix * value + (mix ^ state);
			}
		}

		return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Keyed byte mixer. salt ^ seed starts mix and spread, and two passes stir acc and spread for
	 * each byte. A branch chosen by a wrapping product then decides how mix changes. Output has
	 * min(length, 32) bytes, and null gives an empty array.
	 */
	public byte[] mixBytesKeyed(byte[] data, int salt) {
		int mix = salt ^ this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 684616129;
		int spread = reversed ^ 0x28ce69c1;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte value = data[i];

			for (int loop = 2; loop > 0; loop--) {
				acc -= Integer.reverse(spread) ^ acc ^ mix * acc;
				spread += (spread ^ spread) - Integer.rotateRight(mix, spread & 0x1f);
			}

			// Integer.reverse works on the sign-extended int. For example, byte -128 widens to
			// 0xffffff80 and reverses to 0x01ffffff.
			int t = acc ^ ((spread | acc) ^ spread & 0x12d ^ (Integer.reverse(value) ^ mix));
			int u = spread ^ (t + spread) * 199 + Integer.rotateRight(spread, mix & 0x1f);

			// (t + u) * 591 wraps freely, so the branch depends on the wrapped product, not on the
			// sizes of t and u.
			if ((t + u) * 591 <= t) {
				mix ^= Integer.reverseBytes(u) ^ t ^ mix + t;
				u += (this.seed + t) * 301;
			} else {
				mix ^= t;
			}

			int w = (value + t) * 641;
			// state is reset to seed for each byte rather than carried over.
			int state = this.seed;
			spread = u - (w - (t + state));
			acc = t - (spread ^ state ^ spread - state);
			out[i] = (byte) (Integer.rotateLeft(acc, 20) - spread ^ mix);
		}

		return out;
	}

	/**
	 * Like sortMixed, derives an int per position, here from the value through t and u, and sorts
	 * those derived ints ascending or descending.
	 */
	public int[] sortHashes(int[] values, boolean descending) {
		int acc = Integer.bitCount(this.seed) ^ 0x28ce66b6;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];

		for (int i = 0; i < len; i++) {
			int value = values[i];
			int rounds;
			int k = 0;
			// This loop only sets rounds. It stores 3 on every pass and exits once k reaches 3, so
			// rounds is always 3 when the mixing loop starts.
			while (true) {
				rounds = 3;
				if (k >= 3) {
					break;
				}
				k++;
			}

			int t = 684615350 + value;
			for (; rounds > 0; rounds--) {
				// t * t can wrap to a negative number, so the comparison uses the wrapped square.
				if (t * t < acc) {
					t ^= (t + 684615350) * 877;
				} else {
					acc -= 1444776292 + (t + acc);
				}
			}

			int u = acc - ((Integer.lowestOneBit(value) ^ 0x28ce66b6) + (acc ^ value));
			acc = u + (Integer.rotateRight(t, u & 0x1f) + Integer.rotateLeft(t, value & 0x1f));
			out[i] = Integer.rotateLeft(684615350, 23) + acc ^ t;
		}

		// selection sort, ascending or descending
		for (int i = 0; i < len; i++) {
			// Same selection step as in sortMixed: at most 32 * 31 / 2 = 496 comparisons for the
			// capped length.
			int pick = i;
			for (int j = i + 1; j < len; j++) {
				if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
					pick = j;
				}
			}
			int tmp = out[i];
			out[i] = out[pick];
			out[pick] = tmp;
		}

		return out;
	}

	/**
	 * Counts strings under derived keys: the trimmed string followed by a hex tag from 0 to 1f
	 * taken from the registers. Equal strings at different positions can therefore land on
	 * different keys. Keys keep first-appearance order.
	 */
	public Map<String, Integer> countStrings(String[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684616041;
		int mix = bits ^ 0x28ce6969;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String value = values[i];
			// Null elements use hash 0 here and the empty string in the key below.
			int hash = (value == null) ? 0 : value.hashCode();
			// - binds tighter than ^, so t is (acc - mix) ^ rotateRight(mix, mix & 31).
			int t = acc - mix ^ Integer.rotateRight(mix, mix & 0x1f);
			state ^= Integer.lowestOneBit(hash) ^ mix;

			for (int loop = 0; loop < 2; loop++) {
				if (t >>> (mix & 0x1f) <= 29) {
					mix -= Integer.rotateLeft(t, state & 0x1f) ^ (this.seed + mix) * 481;
				} else {
					mix += t * mix;
				}
			}

			for (int loop = 4; loop > 0; loop--) {
				mix ^= (mix + t) * 527 - (mix + state);
				t ^= state >>> (t & 0x1f);
			}

			acc = t - (mix - mix);
			// The tag is masked to 0x1f, so its hex form is one or two characters. Keys are
			// compared as whole strings, so "a" with tag 1f and "a1" with tag f both count under
			// "a1f".
			String key = ((value == null) ? "" : value.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
			Integer prev = counts.get(key);
			// A missing key starts at 1, and an existing one is incremented.
			counts.put(key, prev == null ? 1 : prev + 1);
		}

		return counts;
	}

	/**
	 * Masks each of the first 32 bytes. salt affects the result only through bitCount(salt ^
	 * seed), a value from 0 to 32, which starts mix. Null data gives an empty array.
	 */
	public byte[] maskBytes(byte[] data, int salt) {
		int mix = Integer.bitCount(salt ^ this.seed) ^ 0x28ce681a;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte value = data[i];
			int shift = mix & 0x1f;
			// shift comes from mix's low five bits. t takes the constant shifted right, and mix
			// grows by the constant shifted left, which drops high bits.
			int t = 684615706 >> shift;
			mix += 684615706 << shift;

			for (int loop = 4; loop > 0; loop--) {
				// t - seed is a signed, possibly wrapped difference. The else branch subtracts mix
				// squared with wrapping.
				if (t - this.seed <= 26) {
					t = (mix | 0x28ce681a) ^ mix & 0x23e;
				} else {
					mix -= mix * mix;
				}
			}

			// Precedence gives ((bitCount(value) ^ t) - mix * t) ^ t ^ rotated constant ^ mix, and
			// the byte cast keeps the low eight bits.
			out[i] = (byte) ((Integer.bitCount(value) ^ t) - mix * t ^ t ^ Integer.rotateLeft(684615706, 14) ^ mix);
		}

		return out;
	}

	/**
	 * Walks up to 32 entries from the last toward the first and returns one long packed from the
	 * registers after the walk. Null or empty input returns the packed starting registers.
	 */
	public long mixLongs(long[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684616227;
		int mix = reversed ^ 0x28ce6a23;
		int len = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < len; i++) {
			long value = values[len - 1 - i];
			int t = (state << (acc & 0x1f)) - (mix << (state & 0x1f));
			state ^= ((state | acc) ^ state & 0x3c9) - (Integer.reverseBytes(acc) ^ t);

			for (int loop = 2; loop > 0; loop--) {
				// acc + acc equals 4 for acc = 2, and through wrapping also for acc = -2147483646.
				if (acc + acc == 4) {
					acc = this.seed * state;
				} else {
					acc -= acc - loop - ((state | state) ^ state & 0x1d8);
				}
			}

			// (t | t) ^ (t & 0x160) is t with the bits of 0x160 cleared, so the first branch runs
			// whenever t has a bit outside 0x160.
			if (((t | t) ^ t & 0x160) != 0) {
				t -= acc * state - ((state | state) ^ state & 0x128);
			} else {
				acc ^= (acc ^ t) + t;
			}

			int u = (state ^ acc) - Integer.rotateRight(acc, t & 0x1f) ^ t;
			// acc becomes (state & 0x1ed) ^ state, which is state with the bits of 0x1ed cleared.
			acc = state & 0x1ed ^ (state | state);
			mix = u - (Integer.rotateLeft(u, acc & 0x1f) + this.seed * state);
		}

		return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Combines two ints with seed. a and b enter only as a ^ b ^ seed, so swapping them gives the
	 * same result, and combineInts(a, a) equals combineInts(0, 0).
	 */
	public int combineInts(int a, int b) {
		int base = a ^ b ^ this.seed;
		int bits = Integer.bitCount(base);
		int acc = 684615338;
		int mix = bits ^ 0x28ce66aa;

		for (int loop = 3; loop > 0; loop--) {
			int delta;
			// (base + loop) * 333 wraps, so the first branch runs only when the wrapped product
			// equals the loop counter.
			if ((base + loop) * 333 == loop) {
				acc = Integer.rotateRight(acc, acc & 0x1f);
				delta = (this.seed + mix) * 385;
			} else {
				delta = (this.seed | base) ^ base & 0x36 ^ acc >>> (acc & 0x1f);
			}
			acc ^= delta;
		}

		int t = acc & 0x17e ^ (acc | base) ^ mix * acc;
		int u = base + Integer.rotateLeft(t, mix & 0x1f);
		int w = (mix + t) * 789 ^ Integer.rotateRight(mix, this.seed & 0x1f);
		for (int loop = 0; loop < 2; loop++) {
			// state is reset to seed on each pass, so only w carries between the two passes.
			int state = this.seed;
			if ((w + state) * 465 > t) {
				w = (w ^ Integer.reverseBytes(state)) + this.seed * u;
			} else {
				w -= state + t + (w ^ u);
			}
		}

		// + binds tighter than ^, so the rotated term is added to w before the XOR with u.
		return u ^ Integer.rotateLeft(t + (Integer.reverse(this.seed) ^ t), 4) + w;
	}

	/**
	 * Walks the grid like hashGrid, skipping null rows and reading each row right to left. The
	 * cell value enters only in the first branch of the three-pass loop, as mix | value.
	 */
	public long hashGridB(int[][] grid) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615731;
		int mix = bits ^ 0x28ce6833;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = grid[r];
			if (row == null) {
				continue;
			}

			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int value = grid[r][cols - 1 - c];

				for (int loop = 0; loop < 3; loop++) {
					// >> is arithmetic, so a negative mix stays negative for the signed comparison
					// with state.
					if (mix >> (state & 0x1f) <= state) {
						acc -= (mix | value) ^ mix & 0x48 ^ (Integer.highestOneBit(this.seed) ^ state);
					} else {
						state ^= acc >>> (loop & 0x1f) ^ Integer.rotateLeft(acc, this.seed & 0x1f);
					}
				}

				// acc is replaced by the rotated state here, so the acc values from the loop above
				// matter only through any state updates they fed.
				acc = Integer.rotateLeft(state, this.seed & 0x1f);
				int t = state + this.seed * state + ((acc + acc) * 813 - (mix - acc));
				int u = Integer.highestOneBit(t) ^ mix;
				state = t + this.seed ^ u;

				for (int loop = 4; loop > 0; loop--) {
					acc ^= acc + acc ^ this.seed * mix;
					state += (acc | mix) ^ acc & 0x3e4;
				}
			}
		}

		return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Copies source into a new LinkedHashMap in source iteration order. Each key is renamed to
	 * prefix + key + a hex tag from the registers, and each value becomes a string. String.valueOf
	 * turns null keys and values into "null". No size cap applies, and when two renamed keys
	 * coincide the later entry replaces the earlier one. A null source returns an empty map, and a
	 * null prefix acts as empty.
	 */
	public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615479;
		int mix = bits ^ 0x28ce6737;
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null) {
			return out;
		}

		String lead = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hash = key.hashCode();
			// The key's hash feeds registers that carry over between entries, so each tag depends
			// on every key seen before it.
			int t = acc + ((state ^ mix) - (Integer.highestOneBit(hash) ^ state));
			acc = t - ((hash | mix) ^ mix & 0x61 ^ t * mix);
			mix -= (state ^ acc) - (acc - mix);

			for (int loop = 0; loop < 2; loop++) {
				// >>= is an arithmetic shift by acc's low five bits, so mix keeps its sign.
				mix >>= acc & 0x1f;
				acc ^= acc - mix + ((state | acc) ^ state & 0xe9);
			}

			// toHexString prints the int as unsigned hex without leading zeros, from one to eight
			// characters; -1 gives ffffffff.
			out.put(lead + key + Integer.toHexString(Integer.rotateLeft(acc, 23) - mix ^ state),
					String.valueOf(entry.getValue()));
		}

		return out;
	}

	/**
	 * Counts strings under keys made of the trimmed text plus a hex tag from 0 to 1f taken from
	 * registers that carry over between elements. Null elements count as the empty string.
	 */
	public Map<String, Integer> countTagged(String[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615387;
		int mix = bits ^ 0x28ce66db;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String value = values[i];
			if (value != null) {
				value.hashCode();
			}
			int t = acc + ((this.seed | state) ^ state & 0xfe);
			// t ^ t is zero, so u is 0 and w reduces to mix.
			int u = t ^ t;
			int w = mix ^ u << (mix & 0x1f);
			acc = u + (w - u ^ Integer.rotateLeft(state, state & 0x1f));
			mix = w ^ Integer.rotateRight(acc, w & 0x1f);

			for (int loop = 2; loop > 0; loop--) {
				if (Integer.rotateLeft(acc, acc & 0x1f) == mix) {
					mix = (Integer.lowestOneBit(this.seed) ^ acc) + (state + state);
				} else {
					// Subtracts state shifted left by seed's low five bits. A shift of 0 sets
					// state to 0.
					state -= state << (this.seed & 0x1f);
				}
			}

			String key = ((value == null) ? "" : value.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
			Integer prev = out.get(key);
			out.put(key, prev == null ? 1 : prev + 1);
		}

		return out;
	}

	/**
	 * Keeps an additive checksum: each element's packed word is added, so out[i] - out[i - 1]
	 * recovers step i's word with wrapping. Length is min(length, 32).
	 */
	public long[] accumulateLongs(int[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684615429;
		int mix = swapped ^ 0x28ce6705;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long checksum = 0L;

		for (int i = 0; i < len; i++) {
			int value = values[i];

			// mix * acc wraps before masking, and its two low bits pick one of four updates.
			switch (mix * acc & 3) {
				case 0:
					mix += (state >> (mix & 0x1f)) - (mix >> (this.seed & 0x1f));
					break;
				case 1:
					acc = Integer.lowestOneBit(acc) ^ mix;
					break;
				case 2:
					acc -= (mix >>> (mix & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ acc);
					break;
				case 3:
					// The value's low five bits set how far acc is shifted left before the sum is
					// added.
					acc += this.seed + state + (acc << (value & 0x1f));
					break;
				default:
					acc ^= acc + state - (acc ^ acc);
					break;
			}

			int t = state + ((state | state) ^ state & 0x3d5 ^ ((mix | acc) ^ mix & 0x239));
			// + binds tighter than ^, so state = t ^ (t + t).
			state = t ^ t + t;
			mix ^= (acc | state) ^ acc & 0x25c ^ (this.seed + state) * 979;
			checksum += (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
			out[i] = checksum;
		}

		return out;
	}

	/**
	 * Keeps an XOR checksum, so out[i] ^ out[i - 1] gives step i's packed word exactly. Length is
	 * min(length, 32).
	 */
	public long[] runningLongs(int[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684615845;
		int mix = reversed ^ 0x28ce68a5;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long checksum = 0L;

		for (int i = 0; i < len; i++) {
			int value = values[i];

			for (int loop = 0; loop < 2; loop++) {
				mix += (Integer.lowestOneBit(mix) ^ acc) - (acc >>> (this.seed & 0x1f));
			}

			int t = state + ((mix | state) ^ mix & 0x2ec);
			acc ^= acc + t;
			// The value is folded in as (value | t) ^ (t & 0x3a3), together with mix rotated right
			// by its own low five bits.
			state = t + (Integer.rotateRight(mix, mix & 0x1f) + ((value | t) ^ t & 0x3a3));
			checksum ^= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
			out[i] = checksum;
		}

		return out;
	}

	/**
	 * Scales each of the first 32 doubles by a factor from 1 to 128 taken from the registers, then
	 * divides by |mix| + 1, which is at least 1. Both factors are finite and positive, so NaN
	 * stays NaN, infinities stay infinite, and zeros keep their sign.
	 */
	public double[] scaleDoubles(double[] values) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684615440;
		int mix = reversed ^ 0x28ce6710;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[len];

		for (int i = 0; i < len; i++) {
			// Keeps only the low 32 bits of the raw IEEE 754 bits. 1.0 and 2.0 both have zero low
			// bits, so they give the same lowBits.
			int lowBits = (int) Double.doubleToLongBits(values[i]);
			int shift = lowBits & 0x1f;
			state -= (mix | acc) ^ mix & 0x12d ^ state << shift;
			mix ^= mix + acc + (acc >>> (mix & 0x1f));

			// acc + seed wraps before masking, and its two low bits pick an update, with 3 going
			// to default.
			switch (acc + this.seed & 3) {
				case 0:
					acc ^= (mix + state) * 881;
					break;
				case 1:
					acc = (lowBits + state) * 103;
					break;
				case 2:
					mix -= (mix + mix) * 239;
					break;
				default:
					state = (acc >>> (mix & 0x1f)) + this.seed * mix;
					break;
			}

			// taps holds four views of acc and mix, and the loop XORs each one's bit count,
			// together with acc, into state.
			int[] taps = new int[4];
			acc = acc * mix ^ Integer.rotateLeft(state, mix & 0x1f);
			taps[0] = acc >> shift;
			taps[1] = acc - mix;
			taps[2] = mix << (acc & 0x1f);
			taps[3] = mix ^ acc;

			for (int loop = 0; loop < 4; loop++) {
				state ^= Integer.bitCount(taps[loop]) ^ acc;
			}

			// Math.abs is applied after widening mix to double, so mix = Integer.MIN_VALUE gives
			// 2147483648.0 rather than a negative divisor.
			out[i] = values[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}

		return out;
	}

	/**
	 * Counts strings under keys made of the trimmed text plus a hex tag from 0 to 1f. Each
	 * string's hash feeds registers that carry over between elements. Null elements count as the
	 * empty string with hash 0.
	 */
	public Map<String, Integer> countHashed(String[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615746;
		int mix = bits ^ 0x28ce6842;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String value = values[i];
			int hash = (value == null) ? 0 : value.hashCode();

			switch (acc + acc & 3) {
				case 0:
					mix ^= (Integer.reverse(state) ^ mix) + (acc >>> (mix & 0x1f));
					break;
				case 1:
					acc ^= state + mix;
					break;
				case 2:
					state -= Integer.highestOneBit(hash) ^ acc;
					break;
				case 3: {
					int t = (this.seed | acc) ^ acc & 0x3e5;
					mix = (Integer.reverseBytes(mix) ^ state) + t;
					break;
				}
				default:
					mix ^= this.seed + acc;
					break;
			}

			for (int loop = 4; loop > 0; loop--) {
				// Precedence gives (acc - (reverse(seed) ^ acc)) ^ (bitCount(mix) ^ mix), repeated
				// four times.
				acc = acc - (Integer.reverse(this.seed) ^ acc) ^ (Integer.bitCount(mix) ^ mix);
			}

			// mix - mix is zero, so state drops by bitCount(hash) ^ acc.
			state += mix - mix - (Integer.bitCount(hash) ^ acc);
			// hash is XORed in last, after the product and the masked state term are added.
			mix = mix * acc + ((state | state) ^ state & 0x25c) ^ hash;
			String key = ((value == null) ? "" : value.trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x1f);
			Integer prev = out.get(key);
			out.put(key, prev == null ? 1 : prev + 1);
		}

		return out;
	}

	/**
	 * Byte shuffler keyed by seed2 ^ seed. Each byte drives two mix updates through mix * value,
	 * then three passes fold w and acc together. Output has one byte per input byte, up to 32, and
	 * null gives an empty array.
	 */
	public byte[] shuffleBytes(byte[] data, int seed2) {
		int mix = seed2 ^ this.seed;
		int acc = Integer.reverseBytes(mix) ^ 0x28ce6a13;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte value = data[i];
			// The byte is sign-extended before the OR, so a negative byte sets all upper bits of
			// that term.
			int t = acc + ((0x28ce6a13 | value) ^ 0x200);

			for (int loop = 2; loop > 0; loop--) {
				int u = mix - mix * value;
				mix = u ^ t + loop - 684616211 * u;
			}

			acc = t * t ^ (Integer.reverse(this.seed) ^ mix) ^ Integer.rotateLeft(mix, this.seed & 0x1f);
			// mix - mix is zero, so w starts equal to mix.
			int w = mix - (mix - mix);
			for (int loop = 0; loop < 3; loop++) {
				acc ^= w + w;
				w -= Integer.highestOneBit(acc) ^ acc;
			}

			mix = w + ((Integer.highestOneBit(w) ^ acc) - w * 684616211);
			// Only the low eight bits of the mixed int are kept.
			out[i] = (byte) (Integer.rotateLeft(684616211, 21) - acc ^ mix);
		}

		return out;
	}

	/**
	 * Generates min(64, max(0, start)) packed longs. For example, start = 5 gives five entries,
	 * start = 100 gives 64 and start = -3 gives none. index runs from len - 1 down to 0 and feeds
	 * the rotation and the switch, while start also starts mix.
	 */
	public List<Long> listLongs(int start) {
		int mix = this.seed ^ start;
		int swapped = Integer.reverseBytes(mix);
		int acc = 684615994;
		int spread = swapped ^ 0x28ce693a;
		List<Long> out = new ArrayList<>();
		int len = Math.min(64, Math.max(0, start));

		for (int i = 0; i < len; i++) {
			int index = len - 1 - i;
			int shift = index & 0x1f;
			int t = acc - (Integer.rotateRight(mix, shift) + (mix ^ acc));
			int u = t ^ (t - spread ^ ((spread | spread) ^ spread & 0x2c8));
			mix += (mix + mix) * 467 - (mix >>> (spread & 0x1f));
			spread ^= (spread + u) * 195 + (u >> (mix & 0x1f));
			int state = this.seed;
			// state is seed again on each step, and acc becomes u minus mix times seed, with
			// wrapping.
			acc = u - mix * state;

			// Wrapping decides this test. acc - mix exceeds acc when mix is negative and the
			// subtraction does not wrap, or when mix is positive and it does.
			if (acc - mix > acc) {
				spread ^= acc + index ^ acc + state;
			} else {
				mix ^= spread ^ spread;
			}

			switch (index + acc & 3) {
				case 0:
					spread ^= acc * spread;
					break;
				case 1:
					mix = Integer.rotateRight(acc, shift) ^ (Integer.bitCount(spread) ^ acc);
					break;
				case 2:
					mix -= Integer.rotateLeft(mix, state & 0x1f);
					break;
				case 3:
					mix = (acc ^ state) + (acc >>> (spread & 0x1f));
					break;
				default:
					acc -= spread - mix;
					break;
			}

			// Packed like the other long producers, with acc masked into the low word.
			out.add((long) (Integer.rotateLeft(acc, 16) + spread ^ mix) << 32 ^ acc & 0xffffffffL);
		}

		return out;
	}

	/**
	 * Byte mixer keyed by salt ^ seed. Each byte passes through a branch on acc + seed versus
	 * spread, then a four-way switch picked from the reversed byte and acc. The registers carry
	 * across bytes.
	 */
	public byte[] mixBytesB(byte[] data, int salt) {
		int mix = salt ^ this.seed;
		int reversed = Integer.reverse(mix);
		int acc = 684615922;
		int spread = reversed ^ 0x28ce68f2;
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[len];

		for (int i = 0; i < len; i++) {
			byte value = data[i];
			spread ^= this.seed + spread;
			mix = acc * spread + (Integer.reverseBytes(mix) ^ spread);
			acc -= mix - mix;
			int state = this.seed;

			if (acc + state != spread) {
				int t = acc ^ (mix + value ^ spread + state);
				acc = t + (((t | mix) ^ t & 0x39a) + Integer.rotateRight(mix, state & 0x1f));
			} else {
				mix ^= state ^ mix;
			}

			// For a non-negative byte the reversed bits land in the top byte, so the two low bits
			// come from acc alone. For a negative byte, bits 7 to 31 are set and reverse to bits 0
			// to 24, which flips acc's two low bits.
			switch ((Integer.reverse(value) ^ acc) & 3) {
				case 0:
					mix -= (spread | acc) ^ spread & 0x18 ^ mix * acc;
					break;
				case 1:
					acc ^= ((spread | this.seed) ^ spread & 0x2bf) + this.seed * mix;
					break;
				case 2:
					spread += (this.seed + acc) * 201 + ((value | acc) ^ acc & 0x236);
					break;
				case 3:
					mix += this.seed + mix;
					break;
				default:
					acc = Integer.highestOneBit(spread) ^ acc ^ acc;
					break;
			}

			out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ mix ^ spread);
		}

		return out;
	}

	/**
	 * Copies source into a new LinkedHashMap in iteration order, renaming keys to prefix + key + a
	 * hex tag, as prefixKeys does. Values go through String.valueOf, and a repeated renamed key
	 * replaces the earlier entry. A switch on acc + mix picks one of four updates per entry.
	 */
	public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684616158;
		int mix = reversed ^ 0x28ce69de;
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null) {
			return out;
		}

		String lead = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hash = key.hashCode();

			switch (acc + mix & 3) {
				case 0:
					acc ^= (state | hash) ^ state & 0x338;
					break;
				case 1:
					acc ^= this.seed ^ state;
					break;
				case 2:
					state -= Integer.rotateRight(acc, mix & 0x1f);
					break;
				default:
					mix -= this.seed + mix;
					break;
			}

			int t = acc + ((mix | acc) ^ mix & 0x3b0);
			int u = state + ((this.seed + state) * 515 + (Integer.reverse(hash) ^ state));
			// highestOneBit(mix) ^ mix is mix without its top set bit, so mix drops by that
			// amount; for example, mix = 6 becomes 6 - 2 = 4.
			mix -= Integer.highestOneBit(mix) ^ mix;
			state = u - (hash + t ^ ((u | t) ^ u & 0x272));
			// >>> is logical, so mix shifted by its own low five bits is non-negative unless the
			// shift is 0.
			acc = t + (mix >>> (mix & 0x1f));
			out.put(lead + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state),
					String.valueOf(entry.getValue()));
		}

		return out;
	}

	/**
	 * Scales the first 32 doubles like scaleDoubles, by a factor from 1 to 128 over |mix| + 1. The
	 * first step is chosen by the low 32 raw bits times state.
	 */
	public double[] scaleDoubles2(double[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615372;
		int mix = bits ^ 0x28ce66cc;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[len];

		for (int i = 0; i < len; i++) {
			// Precedence gives ((int) bits * state) & 3. select 0 takes the shifted-mix form, 1
			// rotates acc, and 2 or 3 use the XOR-and-shift form.
			int select = (int) Double.doubleToLongBits(values[i]) * state & 3;
			int t;
			if (select != 0) {
				t = state + (select != 1 ? (acc ^ mix) - (mix >> (acc & 0x1f)) : Integer.rotateRight(acc, mix & 0x1f));
			} else {
				t = state + ((mix << (this.seed & 0x1f)) + this.seed * acc);
			}

			for (int loop = 4; loop > 0; loop--) {
				// The first branch needs mix - t to wrap to exactly 14; otherwise mix is rebuilt
				// from t and acc.
				if (mix - t == 14) {
					t ^= (this.seed + t) * 349;
				} else {
					mix = (t + acc) * 889;
				}
			}

			int u = t + (acc >>> (acc & 0x1f));
			state = u ^ mix + u + (u ^ u);
			acc ^= this.seed + state;
			out[i] = values[i] * (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}

		return out;
	}

	/**
	 * Combines two ints with seed. left and right enter only as left ^ right ^ seed, so swapping
	 * the arguments gives the same result.
	 */
	public int combinePair(int left, int right) {
		int base = left ^ right ^ this.seed;
		int mix = Integer.reverse(base) ^ 0x28ce674a;
		int t = (base >>> (mix & 0x1f)) - (0x28ce674a ^ Integer.highestOneBit(684615498));
		Integer.highestOneBit(mix);

		int rounds;
		int k = 0;
		// Runs the base update for k = 0 and k = 1 and leaves at k = 2, so base changes twice and
		// rounds ends at 2.
		while (true) {
			rounds = 2;
			if (k >= 2) {
				break;
			}
			// & binds tighter than ^, so this is (base & 6) ^ (base | mix).
			base = base & 6 ^ (base | mix);
			k++;
		}

		int u = t + ((t >> (this.seed & 0x1f)) + (mix >> (t & 0x1f)));
		int w = (Integer.reverse(u) ^ base) + (base & 0x2e4 ^ (this.seed | base));
		for (; rounds > 0; rounds--) {
			int v = ((this.seed | w) ^ w & 0x115) + mix * u ^ w;
			w = v - (Integer.reverseBytes(v) ^ u ^ mix - mix);
		}

		return Integer.rotateLeft(u, 3) ^ w ^ mix;
	}

	/**
	 * Splits the first 64 characters into pieces but reads them from last to first, so each piece
	 * holds reversed text. If "abc" comes back as one piece it is "cba", and joining all pieces
	 * gives the truncated input reversed. Null or empty input gives an empty list.
	 */
	public List<String> splitTokens(String input) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615716;
		int mix = bits ^ 0x28ce6824;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder chunk = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char ch = input.charAt(length - 1 - i);
			// state is rebuilt from the character only while state, shifted by seed's low five
			// bits, is at most 1.
			if (state >> (this.seed & 0x1f) <= 1) {
				state = acc * ch + ((acc | mix) ^ acc & 0x3ad) + mix * ch;
			} else {
				mix -= mix - mix;
			}

			int t = mix + ((mix | acc) ^ mix & 0xb7 ^ acc + mix);
			int u = t ^ acc >> (t & 0x1f);
			for (int round = 3; round >= 0; round--) {
				acc -= Integer.bitCount(acc) ^ state;
				state += u + round ^ (state ^ acc);
			}

			mix = u ^ (state ^ ch ^ this.seed + u);
			chunk.append(ch);
			// A piece ends after this character when bit 2 of the mixed value is clear.
			if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 4) == 0) {
				chunks.add(chunk.toString());
				chunk = new StringBuilder();
			}
		}

		if (chunk.length() > 0) {
			chunks.add(chunk.toString());
		}

		return chunks;
	}

	/**
	 * Folds up to 32 longs, first to last, into one packed long. Each value is reduced to an int
	 * by XORing its halves.
	 */
	public long hashLongsB(long[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684615691;
		int mix = swapped ^ 0x28ce680b;
		int len = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < len; i++) {
			long value = values[i];
			// XORs the high half into the low half, then truncates. (1L << 32) | 1 folds to 0, as
			// does any value whose two halves are equal.
			int folded = (int) (value ^ value >>> 32);
			int rotated = Integer.rotateRight(mix, this.seed & 0x1f);
			int t = mix + (rotated + ((state | this.seed) ^ state & 0x95));
			int u = state + ((state ^ this.seed) + state * acc);

			for (int loop = 3; loop > 0; loop--) {
				int w = u + (u + acc + (t - t));
				u = w ^ (Integer.bitCount(w) ^ acc);
			}

			acc = u - folded - (u >> (folded & 0x1f));
			// & binds looser than *, so this is 3 & ((acc + folded) * 347).
			switch (3 & (acc + folded) * 347) {
				case 0:
					u -= t + u ^ (acc ^ u);
					break;
				case 1:
					u += acc * folded ^ (u ^ acc);
					break;
				case 2:
					t -= (this.seed + acc) * 549;
					break;
				default:
					acc -= acc - t ^ t >>> (acc & 0x1f);
					break;
			}

			state = u - (u + acc) * 839;
			mix = t + (folded ^ state);
		}

		return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Folds up to 16 rows of up to 16 cells into one packed long, skipping null rows. Unlike the
	 * other grid walks here, it goes through each row left to right.
	 */
	public long hashGridC(int[][] grid) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684616057;
		int mix = bits ^ 0x28ce6979;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = grid[r];
			if (row == null) {
				continue;
			}

			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int value = grid[r][c];
				int t = mix - (state - acc - (acc + acc) * 439);
				acc -= (state + state) * 979;
				int u = state ^ acc * acc + (Integer.reverse(t) ^ state);

				for (int loop = 0; loop < 3; loop++) {
					u -= Integer.reverse(t) ^ u;
					acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ acc + loop;
				}

				int w = u - (acc + u ^ acc >>> (this.seed & 0x1f));
				state = w + ((acc >> (acc & 0x1f)) - ((t | w) ^ t & 0xd8));
				mix = t ^ t + t + (t >>> (state & 0x1f));
			}
		}

		return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Keeps an XOR checksum like runningLongs, so out[i] ^ out[i - 1] is step i's packed word.
	 * value enters through acc = (t + value) * 639 and again in mix.
	 */
	public long[] chainLongs(int[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684616127;
		int mix = bits ^ 0x28ce69bf;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long checksum = 0L;

		for (int i = 0; i < len; i++) {
			int value = values[i];
			int t = mix + (mix - state);

			for (int loop = 4; loop > 0; loop--) {
				t ^= Integer.bitCount(state) ^ acc;
				// lowestOneBit(loop) is 4, 1, 2 and 1 for loop = 4, 3, 2 and 1.
				state ^= (this.seed + acc) * 749 - (Integer.lowestOneBit(loop) ^ state);
			}

			for (int loop = 0; loop < 2; loop++) {
				// The two passes add seed * acc twice, so state grows by 2 * seed * acc with
				// wrapping.
				state += this.seed * acc;
			}

			acc = (t + value) * 639;
			int doubled = state + state;
			mix = (value ^ acc) + doubled * 399;
			state ^= doubled * 227 ^ ((state | acc) ^ state & 0x33b);
			// The same packing written in the other order: (acc & 0xffffffffL) ^ (high word <<
			// 32).
			checksum ^= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32;
			out[i] = checksum;
		}

		return out;
	}

	/**
	 * Counts the first 64 characters, read from last to first, into seven weighted bins. Each
	 * character adds (w & 3) + 1, from 1 to 4, to one bin. Null or empty input gives seven zeros.
	 */
	public int[] histogram(String input) {
		int state = this.seed;
		Integer.reverse(state);
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		int[] out = new int[7];
		int acc = 684615408;

		for (int i = 0; i < length; i++) {
			char ch = input.charAt(length - 1 - i);
			int t = ((state | ch) ^ state & 0x101) + (Integer.highestOneBit(this.seed) ^ state);
			// The two acc terms cancel, so acc becomes reverse(t).
			acc ^= Integer.reverse(t) ^ acc;
			int u = t - ch - ((acc | state) ^ acc & 0x377);
			int w;
			// The XOR is compared signed with 13, so a negative result takes the second branch.
			if ((Integer.reverseBytes(acc) ^ acc) > 13) {
				// state -= ch + state leaves state equal to -ch.
				state -= ch + state;
				w = u + (state - state - (state - acc));
			} else {
				w = u ^ (u << (this.seed & 0x1f)) + acc * state;
			}
			// Clearing the sign bit before % 7 keeps the bin in 0..6.
			out[((Integer.rotateLeft(acc, 1) ^ state ^ w) & 0x7fffffff) % 7] += (w & 3) + 1;
		}

		return out;
	}

	/**
	 * Splits the first 64 characters, read from last to first, into pieces of reversed text. A
	 * piece ends when the mixed value's two low bits are both clear. Null or empty input gives an
	 * empty list.
	 */
	public List<String> splitOnHash(String input) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int acc = 684615884;
		int mix = reversed ^ 0x28ce68cc;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		List<String> chunks = new ArrayList<>();
		StringBuilder chunk = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char ch = input.charAt(length - 1 - i);
			state ^= (state + state) * 489 + ((acc | ch) ^ acc & 0xa7);
			acc = acc - (mix + state) * 423 - ((mix | mix) ^ mix & 0x1d7);
			int t = state + acc;
			mix -= t * 283;

			for (int loop = 2; loop > 0; loop--) {
				int product = state * acc;
				// The wrapped product state * acc picks between XORing in the byte-swapped acc and
				// subtracting t * 881.
				mix += product > acc ? product ^ (Integer.reverseBytes(acc) ^ acc) : product - t * 881;
			}

			for (int loop = 2; loop > 0; loop--) {
				state -= (mix + mix) * 293;
				acc -= (Integer.reverse(acc) ^ state) - (state + mix) * 957;
			}

			chunk.append(ch);
			if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 3) == 0) {
				chunks.add(chunk.toString());
				chunk = new StringBuilder();
			}
		}

		if (chunk.length() > 0) {
			chunks.add(chunk.toString());
		}

		return chunks;
	}

	/**
	 * Scales the first 32 doubles by a factor from 1 to 128 over |mix| + 1, like the other
	 * scalers. The low 32 raw bits are folded into mix and also set a rotation amount.
	 */
	public double[] scaleDoubles3(double[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684615260;
		int mix = swapped ^ 0x28ce665c;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[len];

		for (int i = 0; i < len; i++) {
			int lowBits = (int) Double.doubleToLongBits(values[i]);
			mix ^= state + mix - (state ^ lowBits);

			for (int round = 2; round >= 0; round--) {
				if (state - round != 6) {
					// mix ^= mix ^ x sets mix to x, so this branch replaces mix with lowBits ^
					// ((mix | acc) ^ (mix & 0x2da)), using the old mix.
					mix ^= mix ^ lowBits ^ ((mix | acc) ^ mix & 0x2da);
				} else {
					acc += Integer.rotateLeft(acc, mix & 0x1f);
				}
			}

			state ^= (mix + acc) * 535;

			// seed * mix wraps, and its two low bits choose among three updates, with 2 and 3 both
			// going to default.
			switch (3 & this.seed * mix) {
				case 0:
					state = (Integer.highestOneBit(acc) ^ state) - Integer.rotateLeft(state, lowBits & 0x1f);
					break;
				case 1:
					acc = state * state;
					break;
				default:
					state += state + mix;
					break;
			}

			acc ^= state + acc ^ (mix ^ state);
			out[i] = values[i] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}

		return out;
	}

	/**
	 * Scrambles one int with seed through a single four-way switch. value enters t through its
	 * byte-swapped form and u through an OR.
	 */
	public int scrambleBits(int value) {
		int base = this.seed ^ value;
		Integer.reverse(base);
		int t = base ^ (base >>> (this.seed & 0x1f) ^ (Integer.reverseBytes(value) ^ 0x28ce6949));
		int u = (t | value) ^ t & 0xf2;
		int shift = t & 0x1f;
		int rotated = Integer.rotateLeft(u, shift);

		// << binds tighter than &. When t's low five bits are 2 or more, the two low bits are
		// clear and case 0 runs. A shift of 1 gives case 0 or 2, and only a shift of 0 can reach
		// cases 1 and 3.
		switch (rotated << shift & 3) {
			case 0:
				rotated += t >> (rotated & 0x1f);
				break;
			case 1:
				t = rotated - t ^ u << (rotated & 0x1f);
				break;
			case 2:
				rotated += value + u;
				break;
			case 3:
				u += (rotated + u) * 41;
				break;
			default:
				rotated += rotated;
				break;
		}

		// Precedence gives (t + u) * 361 ^ (u - u) ^ t ^ (rotateLeft(u, 15) - rotated), where u -
		// u is zero.
		return (t + u) * 361 ^ u - u ^ t ^ Integer.rotateLeft(u, 15) - rotated;
	}

	public int mixWithHelper(int value) {
		// A new MixHasher2 is built on every call. The result depends on its mixTail output as
		// well as on seed.
		int mixed = new MixHasher2().mixTail(value);
		// mixed is XORed with seed here and multiplied into t, so both the helper's output and
		// seed shape every later term.
		int base = this.seed ^ mixed;
		Integer.reverseBytes(base);
		int state = this.seed;
		int t = ((0x28ce681b | base) ^ 0x12) + base * mixed;
		int u = Integer.rotateLeft(base, state & 0x1f) ^ 0x28ce681b;

		// Holds when the wrapped product is below t; for example, t = 5 with mixed = 0 gives 0 <
		// 5.
		if (t * mixed < t) {
			int w = base + (Integer.rotateLeft(u, mixed & 0x1f) - (Integer.bitCount(base) ^ base));
			base = (Integer.bitCount(t) ^ u) - (w + t) * 641;
		} else {
			t = t - base + (t + u);
		}

		return Integer.rotateLeft(u, 31) - t ^ base;
	}

	/**
	 * Scales the first 32 doubles by a factor from 1 to 128 over |mix| + 1. The low raw bits are
	 * used only in the branch taken when reverse(seed) ^ state is exactly 15.
	 */
	public double[] scaleDoubles4(double[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684615705;
		int mix = swapped ^ 0x28ce6819;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[len];

		for (int i = 0; i < len; i++) {
			int lowBits = (int) Double.doubleToLongBits(values[i]);
			int t = state ^ Integer.rotateRight(state, this.seed & 0x1f);
			acc = acc - t * t - (mix + this.seed) * 619;
			state = t ^ (mix + mix) * 787 - (t - acc);

			if ((Integer.reverse(this.seed) ^ state) == 15) {
				state += acc + state - (lowBits + acc) * 397;
			} else {
				mix -= (mix + acc) * 891;
			}

			out[i] = values[i] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) mix) + 1.0);
		}

		return out;
	}

	/**
	 * Scrambles one int with seed. A three-pass loop folds value into base and t, then a switch on
	 * (t + w) * 173 picks the final adjustment.
	 */
	public int foldBits(int value) {
		int base = this.seed ^ value;
		int bits = Integer.bitCount(base);
		int acc = 684615347;
		int mix = bits ^ 0x28ce66b3;
		int t = mix + (1632051497 - ((mix | value) ^ mix & 0xc3));

		for (int loop = 3; loop > 0; loop--) {
			// base - base is zero, so each pass subtracts (t | value) ^ (t & 0x1f9) from base. t
			// then adds base >> 19.
			base -= base - base + ((t | value) ^ t & 0x1f9);
			t += base >> 19;
		}

		int state = this.seed;
		// Simplifies to base - 684615347 - seed, with wrapping.
		int u = base - (base - base + (684615347 + state));
		int w = u ^ (t + u) * 887;

		// Only case 0 replaces acc; in the other cases acc keeps its starting constant in the
		// return value.
		switch (3 & (t + w) * 173) {
			case 0:
				acc = 0x28ce66b3 ^ state * 684615347;
				break;
			case 1:
				t ^= t - value - (state + w) * 453;
				break;
			default:
				t = (t ^ w) + (w ^ w);
				break;
		}

		return Integer.rotateLeft(acc, 20) - t ^ w;
	}

	/**
	 * Produces min(64, max(0, start)) packed longs from registers started by seed ^ start,
	 * stepping forward with no per-index input.
	 */
	public List<Long> listLongsB(int start) {
		int mix = this.seed ^ start;
		Integer.reverse(mix);
		List<Long> out = new ArrayList<>();
		int len = Math.min(64, Math.max(0, start));
		int acc = 684615345;

		for (int i = 0; i < len; i++) {
			int t = acc + mix;
			acc = t + mix - (t ^ t);
			Integer.rotateRight(mix, t & 0x1f);

			for (int loop = 0; loop < 4; loop++) {
				mix -= (acc >>> (acc & 0x1f)) + (acc >> (this.seed & 0x1f));
			}

			int state = this.seed;
			int u = t + (mix - state + acc * acc);
			int w = mix + ((acc | acc) ^ acc & 0x2a);
			mix = w - (acc + w + state * w);
			out.add((long) (u ^ (Integer.rotateLeft(acc, 14) ^ mix)) << 32 ^ acc & 0xffffffffL);
		}

		return out;
	}

	/**
	 * Makes the same renaming copy as prefixKeys, in iteration order with String.valueOf values.
	 * Here the branch compares acc - mix with the key's hash. Only acc carries between entries,
	 * since mix is not reassigned.
	 */
	public Map<String, String> prefixKeysB(Map<String, String> source, String prefix) {
		int bits = Integer.bitCount(this.seed);
		int acc = 684615301;
		int mix = bits ^ 0x28ce6685;
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null) {
			return out;
		}

		String lead = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hash = key.hashCode();
			int square = acc * acc;
			int t;
			// acc - mix wraps before the signed comparison with hash.
			if (acc - mix < hash) {
				square += this.seed + square;
				t = acc + (square ^ mix);
			} else {
				t = acc ^ (this.seed * square ^ mix * hash);
			}

			acc = t + Integer.rotateLeft(t, square & 0x1f) + (hash + square) * 703;
			out.put(lead + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ square ^ mix),
					String.valueOf(entry.getValue()));
		}

		return out;
	}

	/**
	 * Mixes left, right and seed into u, t and w. It then widens left and right to positive longs
	 * offset by (u & 0xff) + 1 and (t & 0xff) + 1. It returns their greatest common divisor XORed
	 * with a mix of u, t and w.
	 */
	public long mixPairGcd(int left, int right) {
		int base = left ^ right ^ this.seed;
		int mix = Integer.reverseBytes(base) ^ 0x28ce69f7;
		for (int loop = 0; loop < 3; loop++) {
			base ^= base >> (base & 0x1f);
		}

		int sum = base + mix;
		int t = 0x28ce69f7 ^ ((mix | base) ^ mix & 0xbd) + sum * 689 ^ sum;
		int u = (base ^ (Integer.bitCount(left) ^ base)) - (mix << (left & 0x1f));
		int w = mix + t;
		// Widening before Math.abs keeps the int range from wrapping, so left = Integer.MIN_VALUE
		// gives 2147483648. Both x and y are at least 1.
		long x = Math.abs((long) left) + (u & 0xff) + 1L;
		long y = Math.abs((long) right) + (t & 0xff) + 1L;
		// Euclid's algorithm on the two widened operands
		while (true) {
			// Trace for x = 12, y = 18: (prev, x, y) goes (12, 18, 12), then (18, 12, 6), then
			// (12, 6, 0). Next x becomes 0, and prev = 6, the gcd, is used.
			long prev = x;
			x = y;
			if (x == 0L) {
				// The int term is widened with sign extension, so a negative term flips all 32
				// high bits of the gcd.
				return prev ^ (u ^ Integer.rotateLeft(t, 19) ^ w);
			}
			y = prev % x;
		}
	}

	/**
	 * Emits one character per input position, up to 64, each from space to underscore, because the
	 * mixed value is masked to six bits and offset by 32. Null input gives an empty string.
	 */
	public String encodeChars(String input) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684616085;
		int mix = swapped ^ 0x28ce6995;
		if (input == null) {
			input = "";
		}
		int length = Math.min(input.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < length; i++) {
			input.charAt(i);
			int t = acc + state;

			for (int round = 1; round >= 0; round--) {
				if ((Integer.bitCount(round) ^ state) < t) {
					mix = mix ^ t ^ (state + mix) * 141;
				} else {
					t ^= mix ^ mix;
				}
			}

			// t - t is zero, so mix becomes 0 and acc below equals t.
			mix = t - t;
			acc = t ^ Integer.rotateLeft(mix, this.seed & 0x1f);
			// & 0x3f gives 0..63, and + 32 maps that onto characters 32 to 95.
			out.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x3f) + 32));
		}

		return out.toString();
	}

	/**
	 * Folds up to 32 longs, from last to first, into one packed long. Each long is reduced to an
	 * int by XORing its halves.
	 */
	public long hashLongsC(long[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615694;
		int mix = bits ^ 0x28ce680e;
		int len = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < len; i++) {
			long value = values[len - 1 - i];
			int folded = (int) (value ^ value >>> 32);
			acc = ((acc | folded) ^ acc & 0x22c) + acc;

			for (int loop = 4; loop > 0; loop--) {
				mix += acc + mix + (mix - mix);
				// state is XORed with seed four times per element, an even count, so the loop
				// leaves it unchanged. mix becomes 2 * mix + acc on each pass.
				state ^= this.seed;
			}

			mix = mix - (state - mix) - (acc - folded ^ (acc + acc) * 979);
			state = acc * mix;

			for (int loop = 1; loop > 0; loop--) {
				state += mix * folded ^ state << (folded & 0x1f);
				mix = (state | state) ^ state & 0x3c9 ^ ((this.seed | state) ^ state & 0x2b2);
			}
		}

		return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Folds up to 16 rows of up to 16 values into one packed long, skipping null rows and reading
	 * each row right to left. value sets only the rotation amount in the last loop.
	 */
	public long hashGridD(int[][] grid) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684615423;
		int mix = swapped ^ 0x28ce66ff;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = grid[r];
			if (row == null) {
				continue;
			}

			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int value = grid[r][cols - 1 - c];
				state ^= mix ^ mix;

				for (int round = 3; round >= 0; round--) {
					if (mix * round == state) {
						state += state & 0x20b ^ (state | acc) ^ ((mix | state) ^ mix & 0x177);
					} else {
						acc = (Integer.lowestOneBit(acc) ^ state) + ((state | round) ^ state & 0x2a6);
					}
				}

				int t = acc - (acc << (state & 0x1f));
				acc = t - (mix * state + (t + state) * 605);
				for (int loop = 0; loop < 4; loop++) {
					int rotated = Integer.rotateRight(state, value & 0x1f);
					// Each of the four passes rotates state right by value's low five bits and
					// adds bitCount(rotated) ^ rotated.
					state = rotated + (Integer.bitCount(rotated) ^ rotated);
				}
			}
		}

		return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Folds up to 32 longs, first to last, into one packed long. Each long is reduced to folded,
	 * which feeds t and sets mix's rotation.
	 */
	public long hashLongsD(long[] values) {
		int state = this.seed;
		int bits = Integer.bitCount(state);
		int acc = 684615377;
		int mix = bits ^ 0x28ce66d1;
		int len = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < len; i++) {
			long value = values[i];
			int folded = (int) (value ^ value >>> 32);
			// acc is changed nowhere else in this loop. It therefore alternates between its start
			// value after an even number of elements and start ^ 0xcda20000 after an odd number.
			acc ^= 0xcda20000;
			int t = mix + (state + folded - (state ^ acc));

			for (int loop = 0; loop < 3; loop++) {
				if (state >> (state & 0x1f) != 5) {
					t = (t | state) ^ state & 0x39 ^ acc - state;
				} else {
					state += Integer.reverseBytes(t) ^ state;
				}
			}

			mix = Integer.rotateLeft(acc, folded & 0x1f) + (acc + state);
		}

		return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Folds up to 16 rows of up to 16 values into one packed long, reading each row right to left
	 * and skipping null rows.
	 */
	public long hashGridE(int[][] grid) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684616067;
		int mix = swapped ^ 0x28ce6983;
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

		for (int r = 0; r < rows; r++) {
			int[] row = grid[r];
			if (row == null) {
				continue;
			}

			int cols = Math.min(row.length, 16);
			for (int c = 0; c < cols; c++) {
				int value = grid[r][cols - 1 - c];
				int t = acc + (state >> (this.seed & 0x1f));
				Integer.lowestOneBit(t);

				for (int loop = 0; loop < 3; loop++) {
					// Each of the three passes adds lowestOneBit(seed) ^ mix, so state grows by
					// three times that term.
					state += Integer.lowestOneBit(this.seed) ^ mix;
				}

				state = (Integer.bitCount(state) ^ t) - (state + this.seed);
				int u = Integer.reverse(value) ^ t;
				// The value's low five bits rotate mix, and its reversed bits feed u.
				acc = Integer.rotateRight(mix, value & 0x1f) + u * mix;

				for (int loop = 2; loop > 0; loop--) {
					mix = mix ^ Integer.reverseBytes(acc) ^ ((acc | state) ^ acc & 0x2f6);
					acc -= mix >>> (acc & 0x1f);
				}
			}
		}

		return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Produces one int per position, up to 32, with registers that carry over. value enters
	 * through the rotation of acc in t and through (value + mix) * 267.
	 */
	public int[] mixInts2(int[] values) {
		int state = this.seed;
		int swapped = Integer.reverseBytes(state);
		int acc = 684615740;
		int mix = swapped ^ 0x28ce683c;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];

		for (int i = 0; i < len; i++) {
			int value = values[i];
			Integer.rotateRight(acc, acc & 0x1f);
			for (int loop = 0; loop < 2; loop++) {
				mix = (mix + acc) * 791;
			}

			mix = mix + state ^ acc >>> (state & 0x1f);
			for (int loop = 4; loop > 0; loop--) {
				// The first branch needs (state + loop) * 915 to wrap to exactly state.
				if ((state + loop) * 915 == state) {
					acc += (state >> (this.seed & 0x1f)) + (state - state);
				} else {
					mix += (mix + mix) * 535;
				}
			}

			acc ^= state - this.seed;
			int t = state + (Integer.rotateLeft(acc, value & 0x1f) + (this.seed ^ state));
			int u = t + (((t | mix) ^ t & 0x1c4) - (value + mix) * 267);
			state = u - Integer.rotateLeft(u, acc & 0x1f);
			out[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
		}

		return out;
	}

	/**
	 * Works like mixPairGcd. It mixes left, right and seed, then widens both arguments to positive
	 * longs offset by (w & 0xff) + 1 and (acc & 0xff) + 1. It returns their gcd XORed with a mix
	 * of w, acc and t.
	 */
	public long mixPairGcd2(int left, int right) {
		int base = left ^ right ^ this.seed;
		int bits = Integer.bitCount(base);
		int acc = 684616140;
		int mix = bits ^ 0x28ce69cc;
		int state = this.seed;

		if ((684616140 + state) * 475 != mix) {
			acc = ((mix | 0x28ce69cc) ^ 0x48) - (base + base) * 891;
			mix = (state + acc) * 697;
		} else {
			base += Integer.rotateLeft(684616140, 12) ^ Integer.rotateRight(mix, left & 0x1f);
		}

		for (int loop = 0; loop < 2; loop++) {
			// True for loop 0, and for loop 1 unless acc is Integer.MIN_VALUE, where acc - 1 wraps
			// to the maximum int.
			if (acc - loop <= acc) {
				base += (acc + base) * 43 ^ ((acc | acc) ^ acc & 0x12f);
			} else {
				base = (base + loop) * 935 ^ mix + loop;
			}
		}

		int t = base & 0x24 ^ (base | this.seed) ^ mix >>> (mix & 0x1f);
		int u = Integer.reverse(this.seed) ^ t;
		int w = u - (this.seed + u);
		// Both operands are at least 1; for example, left = 0 gives x = (w & 0xff) + 1.
		long x = Math.abs((long) left) + (w & 0xff) + 1L;
		long y = Math.abs((long) right) + (acc & 0xff) + 1L;
		// Euclid's algorithm on the two widened operands
		while (true) {
			long prev = x;
			x = y;
			if (x == 0L) {
				// - binds tighter than ^, so this is prev ^ (w ^ (rotateLeft(acc, 4) - t)), with
				// that int sign-extended to long.
				return prev ^ (w ^ Integer.rotateLeft(acc, 4) - t);
			}
			y = prev % x;
		}
	}

	/**
	 * Makes the same renaming copy as prefixKeys. A switch on highestOneBit(seed) ^ mix chooses
	 * how the key's hash enters acc or mix. state is seed for every entry.
	 */
	public Map<String, String> prefixKeysC(Map<String, String> source, String prefix) {
		int reversed = Integer.reverse(this.seed);
		int acc = 684616179;
		int mix = reversed ^ 0x28ce69f3;
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null) {
			return out;
		}

		String lead = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int hash = key.hashCode();
			int sum = acc + mix;
			int state = this.seed;
			int t = mix + state + sum;

			switch ((Integer.highestOneBit(state) ^ mix) & 3) {
				case 0:
					acc += ((acc | mix) ^ acc & 0x1c7) - t * mix;
					break;
				case 1:
					mix += t + hash;
					break;
				default:
					mix += (t >> (acc & 0x1f)) + sum;
					break;
			}

			// t - t is zero, so acc ^= hash - t.
			acc ^= t - t - (t - hash);
			int u = mix - (acc ^ mix);
			// Holds for non-positive u when the sum does not wrap, or for positive u when acc + u
			// wraps.
			if (acc + u <= acc) {
				u ^= (hash | u) ^ u & 0x2da;
			} else {
				acc ^= t - (u - this.seed);
			}

			mix = u ^ Integer.rotateRight(t, t & 0x1f);
			out.put(lead + key + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ t),
					String.valueOf(entry.getValue()));
		}

		return out;
	}
}
