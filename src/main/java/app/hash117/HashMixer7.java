/*
 * Deterministic, non-cryptographic mixers that turn ints, longs, doubles, byte and int arrays, int
 * matrices, strings, string arrays and string maps into hashes, scrambled strings, split pieces,
 * bucket tallies, groupings and sorted mixed values. Every method starts from the public seed
 * field, combined with a literal and sometimes an argument, then updates three local ints (state,
 * mix, hash) per element with wrapping adds, multiplies, shifts, rotations and XORs before folding
 * them into its result. No method writes seed or baseKey, so calls may run in any order, and apart
 * from mixIntViaHasher, which also depends on IntHasher2, equal seed and input give equal output.
 * Null inputs act as empty, and reads are capped at 16 by 16 cells for matrices, 32 elements for
 * arrays and 64 chars for strings, while generated sequences hold at most 64 entries.
 */
package app.hash117;

import app.hash77.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Non-cryptographic integer mixing helpers keyed by a per-instance seed.
 * Inputs are truncated to small fixed lengths before mixing.
 */
public final class HashMixer7 {

	/**
	 * Every method reads this as the root of its starting state. It is public and mutable, so
	 * assigning it between calls changes every later result for the same input.
	 */
	public int seed = 362235;

	public final long baseKey;

	/**
	 * Only baseKey is assigned here; seed keeps its field initializer, so every fresh instance
	 * starts from the same seed.
	 */
	public HashMixer7() {
		baseKey = 901397526L;
	}

	/**
	 * Visits at most 16 rows and the first 16 cells of each non-null row, running a fixed multiply
	 * chain on hash once per visited cell, while state and mix stay as derived from seed. A null
	 * or empty grid skips the loop, so the result then comes only from seed and the starting
	 * literals.
	 */
	public long hashIntMatrix(int[][] grid) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901398423;
		int mix = reversed ^ 0x35ba3f97;
		// A null grid counts as zero rows; each row's own length is capped separately below, so
		// ragged rows are read up to their own end.
		int rows = grid == null ? 0 : Math.min(grid.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] cells = grid[row];
			if (cells != null) {
				int cols = Math.min(cells.length, 16);
				for (int col = 0; col < cols; col++) {
					int cell = grid[row][col];
					for (int round = 0; round < 4; round++) {
						hash ^= Integer.bitCount(state) ^ mix ^ state - state;
					}
					// Products wrap modulo 2^32 as Java int arithmetic does; no overflow is
					// checked anywhere in this class.
					hash = ((hash - (state + mix)) * state + mix) * 565;
				}
			}
		}
		// Shift binds tighter than XOR and AND tighter than XOR, so this is (high << 32) ^ (hash &
		// 0xffffffffL), with high = (rotateLeft(hash, 21) + mix) ^ state. Masking stops sign
		// extension: for hash = -1 the low term is 0x00000000ffffffffL, whereas the unmasked long
		// -1 would also flip all 32 upper bits.
		return (long) (Integer.rotateLeft(hash, 21) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Builds a new map in the source map's iteration order whose keys are prefix +
	 * String.valueOf(key) + a hex suffix and whose values are String.valueOf of the originals, so
	 * null keys and values become "null". The suffix comes from hash, state and mix, which carry
	 * over from entry to entry, so it depends on the seed and the entry's position in iteration
	 * order. If two built keys are equal, put keeps the first key's position and the later value.
	 */
	public Map<String, String> hashMapKeys(Map<String, String> data, String prefix) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901397842;
		int mix = reversed ^ 0x35ba3d52;
		Map<String, String> out = new LinkedHashMap<>();
		// A null map gives an empty, modifiable map rather than null.
		if (data == null) {
			return out;
		}
		// A null prefix contributes nothing to the built keys.
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : data.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int base = (mix + hash) * 575 + (mix >> (state & 0x1f));
			int step = base + (base ^ base);
			for (int round = 0; round < 2; round++) {
				step -= hash * mix;
				mix += Integer.reverse(seed) ^ hash;
			}
			mix = step & 0x2c2 ^ (step | hash);
			state = (hash + step) * 921 ^ step;
			hash += seed + state ^ hash * mix;
			// toHexString prints the unsigned value without leading zeros, so the suffix is one to
			// eight lowercase hex digits.
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 8) ^ state ^ mix), String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Walks the same 16-by-16 window as hashIntMatrix but picks one of three updates per cell from
	 * the low two bits of hash - mix: 0 replaces hash with a shifted state, 1 XORs a rotation of
	 * hash into state, and 2 or 3 subtract state - mix from hash.
	 */
	public long mixIntMatrix(int[][] flags) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 901398338;
		int mix = bits ^ 0x35ba3f42;
		int rows = flags == null ? 0 : Math.min(flags.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] cells = flags[row];
			if (cells != null) {
				int cols = Math.min(cells.length, 16);
				for (int col = 0; col < cols; col++) {
					int cell = flags[row][col];
					// Subtraction binds tighter than AND, so this is (hash - mix) & 3, a value
					// from 0 to 3.
					int branch = hash - mix & 3;
					if (branch != 0) {
						if (branch != 1) {
							hash -= state - mix;
						} else {
							state ^= Integer.rotateLeft(hash, seed & 0x1f) - (hash - hash);
						}
					} else {
						hash = state >> (hash & 0x1f);
					}
					Integer.rotateLeft(mix, hash - (mix + hash) * 441 & 0x1f);
					// (state | state) is state and & binds tighter than ^, so the subtracted term
					// is state ^ (state & 0x19), which is state with the bits of 0x19 cleared; the
					// same (x | x) ^ x & c shape recurs throughout this class.
					state -= (seed ^ state) - ((state | state) ^ state & 0x19);
					hash = state ^ mix;
					Integer.rotateLeft(mix, state & 0x1f);
					Integer.rotateRight(hash, hash & 0x1f);
					for (int round = 0; round < 3; round++) {
						hash -= Integer.bitCount(hash) ^ state;
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(hash, 31) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Folds at most 32 longs into one packed long. Each element picks one of four hash updates
	 * from the low two bits of mix - state: 0 sets hash to -mix, 1 adds a left-shifted hash, 2
	 * adds mix ^ seed, and 3 mixes in the folded value.
	 */
	public long mixLongArray(long[] values) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397934;
		int mix = reversed ^ 0x35ba3dae;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (int idx = 0; idx < len; idx++) {
			// Reads the first len elements backwards: for a 40-element array len is 32, so indices
			// 31 down to 0 are read and 32 to 39 are never touched.
			long value = values[len - 1 - idx];
			// Folds the long to an int by XORing its halves, the same fold Long.hashCode uses;
			// 0x0000000100000002L folds to 3.
			int folded = (int) (value ^ value >>> 32);
			state = (state + state) * 43 ^ mix * mix;
			int branch = mix - state & 3;
			if (branch != 0) {
				int delta;
				if (branch != 1) {
					if (branch != 2) {
						if (branch == 3) {
							hash += (folded + state) * 19 - (state - mix);
						}
					} else {
						delta = mix ^ seed;
						hash += delta;
					}
				} else {
					// The shift distance is the folded value's low five bits, so hash grows by
					// hash * 2^k; with k = 0 hash simply doubles.
					delta = hash << (folded & 0x1f);
					hash += delta;
				}
			} else {
				// hash - (mix + hash) leaves -mix, so this case drops the previous hash entirely.
				hash -= mix + hash;
			}
			int t = ((state | hash) ^ state & 0x136) - (seed ^ state);
			mix = t ^ (state * t ^ ((state | t) ^ state & 0x1c3));
		}
		return (long) (Integer.rotateLeft(hash, 9) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Returns one long per element of the first 32, where stream[i] is the wrapping 64-bit sum of
	 * the packed words of steps 0 to i. Null or empty input gives an empty array.
	 */
	public long[] prefixMixInts(int[] data) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901398251;
		int mix = reversed ^ 0x35ba3eeb;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		long[] stream = new long[len];
		long last = 0L;
		for (int idx = 0; idx < len; idx++) {
			int value = data[idx];
			hash -= state ^ state ^ (Integer.reverse(seed) ^ state);
			int t = state ^ mix + state;
			mix = Integer.highestOneBit(seed) ^ hash;
			// With no overflow this holds only when seed <= 0; for a positive seed it holds only
			// when mix - seed wraps past Integer.MIN_VALUE to a large positive value.
			if (mix - seed >= mix) {
				mix ^= seed + hash;
				state = t ^ (Integer.reverseBytes(t) ^ hash) - (hash >> (mix & 0x1f));
			} else {
				state = (t + mix) * 461;
			}
			// last persists across elements, so each entry includes every earlier step's packed
			// word.
			last += (long) (Integer.rotateLeft(hash, 29) + mix ^ state) << 32 ^ hash & 0xffffffffL;
			stream[idx] = last;
		}
		return stream;
	}

	/**
	 * Produces one printable char per input char for the first 64 chars, walked backwards, so
	 * "abc" is processed as c, b, a and the first output char belongs to 'c'.
	 */
	public String scrambleString(String input) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901398411;
		int mix = reversed ^ 0x35ba3f8b;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(len - 1 - idx);
			// Shift binds tighter than XOR and addition tighter than XOR, so t = (state << (mix &
			// 0x1f)) ^ ((state - ch) + 2 * hash).
			int t = state << (mix & 0x1f) ^ state - ch + (hash + hash);
			for (int round = 0; round < 2; round++) {
				if (mix * seed < 11) {
					mix += (t | ch) ^ t & 0x13b;
				} else {
					state -= seed + mix;
				}
			}
			for (int round = 0; round < 2; round++) {
				if ((mix + t) * 685 <= t) {
					state += (mix | ch) ^ mix & 0x16f;
				} else {
					state = t >>> (state & 0x1f);
				}
			}
			hash = state << (mix & 0x1f);
			// The low six bits plus 32 give a code from 32 to 95, so every output char lies
			// between ' ' and '_'.
			sb.append((char) (((Integer.rotateLeft(hash, 7) ^ state ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Folds the first 32 longs in index order into one packed long, running four inner rounds of
	 * hash updates per element.
	 */
	public long foldLongArray(long[] input) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397751;
		int mix = reversed ^ 0x35ba3cf7;
		int len = input == null ? 0 : Math.min(input.length, 32);
		for (int idx = 0; idx < len; idx++) {
			long value = input[idx];
			// Each long is folded to an int by XORing its halves before entering t, as in
			// mixLongArray.
			int t = state - ((int) (value ^ value >>> 32) + mix) * 63 - (mix + hash - (hash + hash) * 717);
			hash ^= t - seed + hash * t;
			state = mix * mix + t;
			for (int round = 0; round < 4; round++) {
				hash = (hash & 0x31f ^ (hash | state)) + Integer.rotateLeft(state, mix & 0x1f);
				mix -= mix;
			}
		}
		return (long) (Integer.rotateLeft(hash, 27) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Cuts the first 64 chars, read backwards, into pieces: a piece closes after a char whenever
	 * the low two bits of the final mix are zero, and any remainder becomes the last piece. The
	 * pieces join to the reversed prefix, so for "abc" they join to "cba"; null or empty input
	 * gives an empty list.
	 */
	public List<String> splitStringChunks(String src) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 901398171;
		int mix = bits ^ 0x35ba3e9b;
		if (src == null) {
			src = "";
		}
		int len = Math.min(src.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = src.charAt(len - 1 - idx);
			int t = hash ^ ((mix | state) ^ mix & 0x2a2 ^ state << (ch & 0x1f));
			state -= Integer.rotateLeft(t, state & 0x1f) + ((state | state) ^ state & 0x224);
			for (int round = 0; round < 3; round++) {
				// mix is never reassigned in this method, so for a given seed every round of every
				// char takes the same branch.
				if (mix + seed > 29) {
					t += (state >> (state & 0x1f)) - (mix + mix);
				} else {
					state ^= mix ^ seed;
				}
			}
			hash = (state >> (seed & 0x1f)) - Integer.rotateLeft(t, t & 0x1f);
			cur.append(ch);
			if (((Integer.rotateLeft(hash, 26) ^ state ^ mix) & 3) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Adds the trailing piece only when non-empty, so no piece in the list is ever empty.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Maps each of the first 32 bytes to one output byte in order; salt enters only through the
	 * starting mix, XORed with seed before the bit reversal.
	 */
	public byte[] mixBytes(byte[] raw, int salt) {
		int reversed = Integer.reverse(salt ^ seed);
		int hash = 901398386;
		int mix = reversed ^ 0x35ba3f72;
		int len;
		if (raw == null) {
			len = 0;
		} else {
			len = Math.min(raw.length, 32);
		}
		byte[] out = new byte[len];
		for (int idx = 0; idx < len; idx++) {
			byte value = raw[idx];
			// With wrapping the two mix terms cancel, so t is value - rotateLeft(mix, seed &
			// 0x1f); value is sign-extended, so byte 0xFF contributes -1.
			int t = mix - (mix - value + Integer.rotateLeft(mix, seed & 0x1f));
			// The product is taken first and its low two bits choose one of four updates to hash
			// or t.
			int branch = (mix + t) * 393 & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						hash = t - value;
					} else {
						t += Integer.rotateRight(hash, mix & 0x1f) - (hash + value) * 443;
					}
				} else {
					hash = (Integer.reverse(t) ^ mix) + t * mix;
				}
			} else {
				t = (hash + hash) * 711;
			}
			// Four words derived from hash, t, value and mix feed the mix update below in order,
			// one per round.
			int[] parts = {hash ^ t, Integer.reverse(value) ^ t, t << (hash & 0x1f), (t | mix) ^ t & 0x32c};
			for (int round = 0; round < 4; round++) {
				mix = (mix + mix) * 67 - (mix + parts[round]);
			}
			mix *= hash;
			hash -= seed ^ mix ^ ((t | t) ^ t & 0x18);
			// The cast keeps only the low eight bits of (rotateLeft(hash, 14) + mix) ^ t.
			out[idx] = (byte) (Integer.rotateLeft(hash, 14) + mix ^ t);
		}
		return out;
	}

	/**
	 * Returns one long per element of the first 32, where out[i] is the XOR of the packed words of
	 * steps 0 to i; XORing out[i - 1] with out[i] recovers step i's word.
	 */
	public long[] prefixHashLongs(int[] source) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397863;
		int mix = reversed ^ 0x35ba3d67;
		int len;
		if (source == null) {
			len = 0;
		} else {
			len = Math.min(source.length, 32);
		}
		long[] out = new long[len];
		long running = 0L;
		for (int idx = 0; idx < len; idx++) {
			int value = source[idx];
			int t = hash ^ (state ^ state ^ (mix + hash) * 867);
			for (int round = 0; round < 3; round++) {
				// The comparison uses the wrapped difference, so it holds when state is negative
				// without overflow, or when the subtraction wraps.
				if (mix - state > mix) {
					mix += Integer.rotateLeft(t, seed & 0x1f);
				} else {
					state += Integer.highestOneBit(mix) ^ mix ^ ((state | mix) ^ state & 0x3a9);
				}
			}
			mix ^= value + mix;
			hash = t + mix * mix;
			state += Integer.rotateLeft(state, seed & 0x1f);
			// running keeps its value across elements, which makes each entry a prefix XOR rather
			// than a single step's word.
			running ^= (long) (Integer.rotateLeft(hash, 10) - mix ^ state) << 32 ^ hash & 0xffffffffL;
			out[idx] = running;
		}
		return out;
	}

	/**
	 * Generates min(64, max(0, count)) packed longs: a negative count gives an empty list and any
	 * count above 64 gives 64 entries. count is also XORed into the starting state, so each count
	 * starts from its own state.
	 */
	public List<Long> mixSequence(int count) {
		int state = seed ^ count;
		int reversed = Integer.reverse(state);
		int hash = 901398523;
		int mix = reversed ^ 0x35ba3ffb;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < n; idx++) {
			int t = hash ^ (mix ^ idx) - (mix + mix) * 317;
			Integer.rotateLeft(state, idx & 0x1f);
			Integer.reverseBytes(seed);
			for (int round = 0; round < 3; round++) {
				state += seed + mix;
			}
			hash = t - state;
			// At idx 0 the product hash * idx is 0, so u equals state on the first step.
			int u = state ^ hash * idx;
			state = u - ((u + u) * 675 - mix * mix);
			mix -= seed * hash + (state + state);
			for (int round = 0; round < 4; round++) {
				state += mix * state + (mix + hash) * 811;
				hash ^= Integer.reverseBytes(state);
			}
			out.add((long) (Integer.rotateLeft(hash, 24) + mix ^ state) << 32 ^ hash & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Hashes one int: k enters the starting state, the rotation distance and parts[0], and the
	 * result is folded from acc, tail and base.
	 */
	public int mixInt(int k) {
		int state = seed ^ k;
		int mix = Integer.reverseBytes(state) ^ 0x35ba3efb;
		int hash = 901398267 - (mix - state) ^ mix - k;
		// round counts down 2, 1, 0 and takes part in the branch
		for (int round = 2; round >= 0; round--) {
			// The wrapped difference mix - hash is compared with 2, 1 and 0 in turn, so a
			// difference of exactly 1 takes the first branch only in the first two rounds.
			if (mix - hash <= round) {
				state ^= Integer.rotateRight(hash, hash & 0x1f);
			} else {
				mix ^= (state >> (round & 0x1f)) + ((hash | hash) ^ hash & 0x11a);
			}
		}
		int[] parts = new int[3];
		// Only k's low five bits set the shift distance, so k and k + 32 shift by the same amount.
		int shift = k & 0x1f;
		// Shift binds tighter than XOR, and (hash | k) ^ hash & 0x1f reads as (hash | k) ^ (hash &
		// 0x1f).
		int base = state + ((hash >> shift) + ((hash | k) ^ hash & 0x1f));
		int reversedBase = Integer.reverse(hash) ^ base;
		int acc = reversedBase + (hash - seed);
		parts[0] = k * base;
		parts[1] = base + mix;
		parts[2] = base - seed;
		for (int round = 0; round < 3; round++) {
			acc -= parts[round] * base - (acc ^ mix);
		}
		int tail = mix + Integer.rotateLeft(acc, shift);
		// Subtraction binds tighter than XOR, so the result is (rotateLeft(acc, 27) - tail) ^
		// base.
		return Integer.rotateLeft(acc, 27) - tail ^ base;
	}

	/**
	 * Multiplies each of the first 32 values by (m + 1) / (|hash| + 1), where m is a seven-bit
	 * value from 0 to 127, so each factor is positive, finite and at most 128. Signs are kept,
	 * zeros stay zero, NaN stays NaN and infinities stay infinite. The product with m + 1 is
	 * formed before dividing, so an input above Double.MAX_VALUE / 128 can become infinite even
	 * when the final factor is below 1.
	 */
	public double[] scaleDoubles(double[] input) {
		int state = seed;
		int hash = 0x35ba3e0e ^ Integer.reverse(state);
		int count;
		if (input == null) {
			count = 0;
		} else {
			count = Math.min(input.length, 32);
		}
		double[] result = new double[count];
		for (int idx = 0; idx < count; idx++) {
			// The cast keeps only the low 32 bits of the IEEE 754 pattern, so inputs differing
			// only in sign, exponent or upper mantissa bits give equal bits here; doubleToLongBits
			// also maps every NaN to one canonical pattern.
			int bits = (int) Double.doubleToLongBits(input[idx]);
			int t = hash - (seed ^ state ^ ((state | hash) ^ state & 0xe8));
			int u = (bits | t) ^ t & 0xba ^ t - bits;
			hash = t ^ u * state;
			for (int round = 0; round < 2; round++) {
				state += (hash | state) ^ hash & 0x187;
				hash += Integer.bitCount(u) ^ u;
			}
			int v = u - (hash + hash);
			int w = v + (Integer.reverse(v) ^ hash);
			// Converting hash to double before Math.abs avoids the int overflow at
			// Integer.MIN_VALUE, which here gives 2147483648.0.
			result[idx] = input[idx] * (((Integer.rotateLeft(w, 1) - hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash) + 1.0);
		}
		return result;
	}

	/**
	 * Derives one mixed int per element of the first 32 and returns those mixed ints sorted, not
	 * the inputs; the input array is only read. descending set to true puts the largest value
	 * first.
	 */
	public int[] sortHashedInts(int[] input, boolean descending) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901398003;
		int mix = reversed ^ 0x35ba3df3;
		int len;
		if (input == null) {
			len = 0;
		} else {
			len = Math.min(input.length, 32);
		}
		int[] hashed = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int value = input[idx];
			hash = (hash ^ Integer.highestOneBit(hash)) - (mix + mix) * 969;
			mix ^= state - hash;
			if (hash + hash <= mix) {
				mix ^= seed ^ hash;
			} else {
				hash -= (Integer.bitCount(hash) ^ state) + hash * mix;
			}
			for (int round = 1; round >= 0; round--) {
				if (hash - seed >= round) {
					state ^= Integer.rotateLeft(state, value & 0x1f) + (mix >> (mix & 0x1f));
				} else {
					mix -= (hash + hash) * 949 - (mix + state) * 617;
				}
			}
			hashed[idx] = Integer.rotateLeft(hash, 24) - mix ^ state;
		}

		// selection sort
		for (int i = 0; i < len; i++) {
			// Each pass finds the smallest, or when descending the largest, of hashed[i..len-1]
			// and swaps it into slot i; 32 elements take 496 comparisons.
			int best = i;
			for (int j = i + 1; j < len; j++) {
				// The strict comparison keeps the earliest of equal values as best, so equal
				// entries are not swapped with one another.
				if (descending ? (hashed[j] > hashed[best]) : (hashed[j] < hashed[best])) {
					best = j;
				}
			}
			int tmp = hashed[i];
			hashed[i] = hashed[best];
			hashed[best] = tmp;
		}

		return hashed;
	}

	/**
	 * Like scrambleString but reads the first 64 chars forwards, so output char i belongs to input
	 * char i; every output char again lies between ' ' and '_'.
	 */
	public String scrambleChars(String input) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397971;
		int mix = reversed ^ 0x35ba3dd3;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(idx);
			hash += Integer.rotateLeft(mix, mix & 0x1f);
			int t = state - ((state ^ seed) + (seed + mix) * 695);
			Integer.rotateLeft(mix, ch & 0x1f);
			// round counts down 2 then 1, so mix ends as t * 1 after the second round.
			for (int round = 2; round > 0; round--) {
				t = t * hash ^ t - ch;
				mix = t * round;
			}
			state = t + ((Integer.highestOneBit(mix) ^ hash) + (t + mix));
			sb.append((char) (((Integer.rotateLeft(hash, 30) - mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Splits the first 64 chars, read backwards, into pieces like splitStringChunks but returns an
	 * array; a piece closes when the low two bits of the final mix are zero.
	 */
	public String[] splitStringArray(String input) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 901397636;
		int mix = bits ^ 0x35ba3c84;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(len - 1 - idx);
			for (int round = 0; round < 3; round++) {
				// lowestOneBit(hash) ^ hash clears hash's lowest set bit, so hash = 12 (binary
				// 1100) gives 8.
				hash += (mix | ch) ^ mix & 0x387 ^ (Integer.lowestOneBit(hash) ^ hash);
				state += (mix + mix) * 161;
			}
			int t = Integer.reverse(seed) ^ state;
			int u = mix & 0x105 ^ (seed | mix) ^ t;
			int v = hash ^ state - u - (hash + hash);
			mix = u ^ (u - v ^ (Integer.bitCount(ch) ^ state));
			hash = v ^ (v >> (mix & 0x1f)) - (mix + mix) * 965;
			state ^= (state ^ hash) + ((hash | ch) ^ hash & 0x84);
			sb.append(ch);
			if (((Integer.rotateLeft(hash, 23) + mix ^ state) & 3) == 0) {
				tokens.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		// Passing a correctly sized array lets toArray fill it in place; empty input gives a
		// zero-length array.
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Hashes one int without a loop: k sets the starting state and bits, the low two bits of (mix
	 * | hash) ^ (mix & 0x255) pick one update to hash or acc, and k also feeds the update chosen
	 * by branch value 2.
	 */
	public int mixIntSteps(int k) {
		int state = seed ^ k;
		int bits = Integer.bitCount(state);
		int mix = bits ^ 0x35ba3c30;
		// (state | state) ^ state & 0x29b is state with the bits of 0x29b cleared, so t is state
		// plus that masked copy.
		int t = state + ((state | state) ^ state & 0x29b);
		int hash = 901397552 + bits;
		int acc = (t ^ ((t | 0x35ba3c30) ^ t & 0x381)) + (mix + hash);
		int branch = ((mix | hash) ^ mix & 0x255) & 3;
		if (branch != 0) {
			if (branch != 1) {
				if (branch != 2) {
					if (branch != 3) {
						acc -= (Integer.lowestOneBit(hash) ^ mix) + Integer.rotateRight(acc, k & 0x1f);
					} else {
						hash -= Integer.rotateRight(acc, hash & 0x1f) + (Integer.bitCount(mix) ^ hash);
					}
				} else {
					hash = hash + acc ^ (k ^ acc);
				}
			} else {
				acc ^= (Integer.lowestOneBit(seed) ^ mix) - (acc - hash);
			}
		} else {
			// hash + (mix - hash) leaves hash equal to mix.
			hash += mix - hash;
		}
		// The XOR terms cancel in pairs, so the value equals lowestOneBit(acc) ^ rotateLeft(hash,
		// 14) ^ mix.
		return mix ^ mix ^ (Integer.lowestOneBit(acc) ^ acc) ^ acc ^ Integer.rotateLeft(hash, 14) ^ mix;
	}

	/**
	 * Runs key through IntHasher2.mixScalar on a new instance per call and then mixes that result
	 * with seed; key reaches the result only through mixScalar's output.
	 */
	public int mixIntViaHasher(int key) {
		IntHasher2 hasher = new IntHasher2();
		int fromHasher = hasher.mixScalar(key);

		int state = seed ^ fromHasher;
		int mix = Integer.reverseBytes(state) ^ 0x35ba3f68;
		int hash;
		// Only a wrapped difference of exactly 7 takes this path; otherwise hash comes from seed
		// alone.
		if (mix - 901398376 == 7) {
			state = (state + mix) * 517 - (mix ^ seed);
			hash = 901398376 + (901398376 - seed ^ ((mix | 0x35ba3f68) ^ mix & 0x61));
		} else {
			hash = (0x35ba3f68 ^ seed) - ((0x35ba3f68 | seed) ^ 0x228);
		}
		// With wrapping the state terms cancel, so acc equals fromHasher + hash - seed.
		int acc = state - (seed + state - (fromHasher + hash));
		for (int round = 0; round < 3; round++) {
			if (mix >> (seed & 0x1f) == acc) {
				acc ^= Integer.rotateRight(mix, hash & 0x1f);
			} else {
				mix += Integer.rotateLeft(acc, seed & 0x1f);
			}
		}
		int t = acc + mix;
		int u = t - (t << (t & 0x1f));
		int v = mix + Integer.rotateRight(u, mix & 0x1f);
		return Integer.rotateLeft(u, 12) - v ^ acc;
	}

	/**
	 * Counts the first 32 items under derived keys: each trimmed string, or "" for null, plus one
	 * or two hex digits from 0 to 1f. Keys keep first-seen order and the counts add up to the
	 * number of items read. Equal strings can land on different keys, and different strings can
	 * share one: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
	 */
	public Map<String, Integer> countHashedStrings(String[] items) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 901398002;
		int mix = bits ^ 0x35ba3df2;
		int max = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int idx = 0; idx < max; idx++) {
			String s = items[idx];
			int code;
			if (s == null) {
				code = 0;
			} else {
				// A null item uses code 0 in place of String.hashCode.
				code = s.hashCode();
			}
			int t = state - (Integer.lowestOneBit(state) ^ mix);
			int u = t - (mix * mix + (mix + t) * 257);
			int v = mix * u;
			for (int round = 0; round < 2; round++) {
				// & binds tighter than ^, so the test is ((u | round) ^ (u & 0x3bc)) != 23.
				if (((u | round) ^ u & 0x3bc) != 23) {
					v -= (v >>> (u & 0x1f)) + (hash >> (hash & 0x1f));
				} else {
					hash ^= Integer.rotateRight(v, u & 0x1f);
				}
			}
			if (seed + u >= v) {
				state = u + (u ^ code);
				v ^= v + state - code * v;
			} else {
				state = u + (v ^ u);
			}
			mix = v ^ state;
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 3) ^ state ^ mix) & 0x1f);
			// A missing key starts at 1; otherwise the stored count grows by one.
			Integer prev = counts.get(key);
			int count = 1;
			if (prev != null) {
				count = 1 + prev.intValue();
			}
			counts.put(key, count);
		}
		return counts;
	}

	/**
	 * Splits the first 64 chars, read backwards, like splitStringChunks but closes a piece when
	 * bits 0 and 2 of the final mix are both zero, because the mask is 5.
	 */
	public List<String> chunkString(String input) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901398174;
		int mix = reversed ^ 0x35ba3e9e;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(len - 1 - idx);
			if ((Integer.highestOneBit(seed) ^ hash) <= 7) {
				int t = mix - (hash * mix - (Integer.reverse(mix) ^ hash));
				mix = t - ((state + t) * 307 + Integer.rotateRight(t, ch & 0x1f));
			} else {
				hash = mix << (state & 0x1f);
			}
			int shift = mix & 0x1f;
			for (int round = 0; round < 2; round++) {
				hash ^= ((mix | state) ^ mix & 0x38e) - (seed + state) * 839;
			}
			int u = mix ^ hash << shift ^ hash + state;
			mix = u ^ ((u | hash) ^ u & 0x35d);
			// Multiplying by the char means a NUL char (code 0) zeroes state for the following
			// steps.
			state *= ch;
			hash ^= (seed | hash) ^ hash & 0x3b2;
			sb.append(ch);
			if (((Integer.rotateLeft(hash, 20) + mix ^ state) & 5) == 0) {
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
	 * Combines two ints into one. v is used only in the starting state v ^ u ^ seed, while u also
	 * enters the hash, acc, head and tail steps.
	 */
	public int combineInts(int u, int v) {
		int state = v ^ u ^ seed;
		int mix = Integer.reverse(state) ^ 0x35ba3c65;
		int hash = 901397605 + ((mix + u) * 23 ^ (state + mix) * 493);
		int acc = (state + u) * 95 + hash * u;
		// round takes 2 then 1, so acc grows by acc * 2 and then by acc * 1, minus the small XOR
		// terms.
		for (int round = 2; round > 0; round--) {
			mix ^= (hash + mix) * 559 + mix * u;
			acc += acc * round - (mix ^ round);
		}
		int t = (hash ^ acc) + (mix - u);
		for (int round = 0; round < 3; round++) {
			if (((t | hash) ^ t & 0x185) < t) {
				acc += Integer.rotateRight(t, t & 0x1f);
			} else {
				t -= Integer.rotateRight(t, t & 0x1f) - ((t | acc) ^ t & 0xed);
			}
		}
		int head = acc ^ ((hash | acc) ^ hash & 0x340) - (Integer.highestOneBit(u) ^ t);
		int tail = u * t + ((seed | t) ^ t & 0xb1);
		return head ^ Integer.rotateLeft(hash, 9) - tail;
	}

	/**
	 * Spreads weights over three buckets: each of the first 64 chars, read backwards, adds (mix &
	 * 3) + 1, a value from 1 to 4, to one bucket. The total over all buckets therefore lies
	 * between len and 4 * len, and empty input gives {0, 0, 0}.
	 */
	public int[] bucketCounts(String s) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397574;
		int mix = reversed ^ 0x35ba3c46;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] buckets = new int[3];
		for (int idx = 0; idx < len; idx++) {
			char ch = s.charAt(len - 1 - idx);
			// Addition binds tighter than AND, so branch = (state + seed) & 3, which picks which
			// of state, hash or mix changes for this char.
			int branch = state + seed & 3;
			if (branch != 0) {
				int delta;
				if (branch != 1) {
					if (branch == 2) {
						hash -= Integer.bitCount(state) ^ hash;
					} else if (branch == 3) {
						mix ^= state >> (ch & 0x1f);
					} else {
						delta = seed ^ state;
						state -= delta;
					}
				} else {
					delta = (seed ^ mix) + (state >> (state & 0x1f));
					state -= delta;
				}
			} else {
				mix = state + hash;
			}
			hash += state >>> (ch & 0x1f);
			mix = ((mix + (Integer.lowestOneBit(state) ^ mix) | state) ^ state & 0x335) - state * hash;
			// Masking with 0x7fffffff clears the sign bit, so the remainder is always 0, 1 or 2.
			buckets[((Integer.rotateLeft(hash, 14) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Same tally shape with five buckets: each of the first 64 chars, read backwards, adds (hash &
	 * 3) + 1 to bucket ((...) & 0x7fffffff) % 5.
	 */
	public int[] bucketCountsFive(String s) {
		int hash = Integer.reverse(seed) ^ 0x35ba3ed1;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] buckets = new int[5];
		for (int idx = 0; idx < len; idx++) {
			char ch = s.charAt(len - 1 - idx);
			int t = hash + (hash ^ 0x35ba3ed1);
			Integer.reverseBytes(t);
			int u = (t + t) * 811 + (t + ch);
			for (int round = 0; round < 4; round++) {
				if (1416610210 < u) {
					u += 901398225 >> (u & 0x1f);
				} else {
					t -= u >>> (seed & 0x1f);
				}
			}
			hash = t - ((ch | t) ^ t & 0x101 ^ seed * 901398225);
			// The cleared sign bit keeps the index between 0 and 4.
			buckets[((Integer.rotateLeft(901398225, 31) - hash ^ u) & 0x7fffffff) % 5] += (hash & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Groups the first 32 elements into up to ten buckets keyed 0 to 9; the TreeMap lists keys in
	 * ascending order and holds only buckets that received a value. Stored values are value ^ mix
	 * rather than the originals, and each list follows processing order, from index len - 1 down
	 * to 0.
	 */
	public Map<Integer, List<Integer>> groupByHash(int[] data) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901397732;
		int mix = reversed ^ 0x35ba3ce4;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		Map<Integer, List<Integer>> res = new TreeMap<>();
		for (int idx = 0; idx < len; idx++) {
			int value = data[len - 1 - idx];
			mix -= mix ^ hash;
			hash ^= hash ^ hash;
			Integer.lowestOneBit(state);
			for (int round = 0; round < 3; round++) {
				hash ^= Integer.rotateLeft(state, state & 0x1f) + (seed + mix);
			}
			state += hash >>> (state & 0x1f);
			for (int round = 0; round < 3; round++) {
				int t = mix ^ (hash - hash ^ Integer.rotateLeft(mix, hash & 0x1f));
				mix = t + (t * t ^ (seed + t) * 455);
			}
			// The cleared sign bit keeps the key from 0 to 9.
			int bucket = ((Integer.rotateLeft(hash, 8) - mix ^ state) & 0x7fffffff) % 10;
			// The list is created on first use, so every key in the result maps to a non-empty
			// list.
			List<Integer> bucketList = res.get(bucket);
			if (bucketList == null) {
				bucketList = new ArrayList<>();
				res.put(bucket, bucketList);
			}
			bucketList.add(value ^ mix);
		}
		return res;
	}

	/**
	 * Scrambles the first 64 chars, read backwards, into printable chars between ' ' and '_', one
	 * per input char.
	 */
	public String scrambleText(String input) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901398320;
		int mix = reversed ^ 0x35ba3f30;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(len - 1 - idx);
			int shift = ch & 0x1f;
			int t = mix + (Integer.rotateRight(hash, shift) + ((mix | hash) ^ mix & 0x14c));
			// With wrapping the hash terms cancel, so u equals seed.
			int u = hash - (hash - seed);
			mix = t ^ (u ^ seed);
			int v;
			if (u * seed != ch) {
				state ^= mix + state;
				v = u - (u + seed ^ seed + mix);
			} else {
				v = Integer.rotateRight(mix, mix & 0x1f);
			}
			hash = v ^ v << shift;
			state += mix - seed ^ (mix ^ hash);
			int branch = hash + hash & 3;
			int delta;
			if (branch != 0) {
				if (branch == 1) {
					hash ^= ((hash | hash) ^ hash & 0x2ef) - Integer.rotateLeft(state, hash & 0x1f);
				} else {
					delta = (seed | state) ^ state & 0x160;
					state += delta;
				}
			} else {
				delta = (seed + state) * 123 - (Integer.bitCount(state) ^ state);
				state += delta;
			}
			out.append((char) (((Integer.rotateLeft(hash, 16) - mix ^ state) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Returns one long per element of the first 32, where out[i] is 0 minus the wrapping sum of
	 * the packed words of steps 0 to i.
	 */
	public long[] accumulateLongs(int[] vals) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901398378;
		int mix = reversed ^ 0x35ba3f6a;
		int len;
		if (vals == null) {
			len = 0;
		} else {
			len = Math.min(vals.length, 32);
		}
		long[] out = new long[len];
		long mem = 0L;
		for (int idx = 0; idx < len; idx++) {
			int value = vals[idx];
			for (int round = 0; round < 3; round++) {
				// highestOneBit of 0, 1 and 2 is 0, 1 and 2, so each round compares round ^ hash
				// with round itself.
				if ((Integer.highestOneBit(round) ^ hash) <= round) {
					mix += hash ^ value;
				} else {
					hash = Integer.bitCount(hash) ^ state;
				}
			}
			for (int round = 0; round < 2; round++) {
				mix ^= state - hash - (state >>> (state & 0x1f));
			}
			int t = mix + (mix + seed + (hash + hash));
			hash = (t | seed) ^ t & 0x28;
			mix = t ^ value ^ (value + hash) * 723;
			// mem carries over between elements, so the output is a running difference, not a
			// per-step value.
			mem -= (long) (Integer.rotateLeft(hash, 4) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
			out[idx] = mem;
		}
		return out;
	}

	/**
	 * Walks the 16-by-16 window like hashIntMatrix and, per visited cell, recomputes state from
	 * seed, hash and mix before three rounds of hash updates.
	 */
	public long mixIntMatrixWide(int[][] mat) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397728;
		int mix = reversed ^ 0x35ba3ce0;
		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int row = 0; row < rows; row++) {
			int[] cells = mat[row];
			if (cells != null) {
				int cols = Math.min(cells.length, 16);
				for (int col = 0; col < cols; col++) {
					int cell = mat[row][col];
					Integer.highestOneBit(state);
					int shifted = mix >>> (mix & 0x1f);
					state = ((seed | hash) ^ hash & 0x155) + (shifted + (((mix | 1) ^ mix & 0x116) + hash * shifted) ^ mix);
					for (int round = 0; round < 3; round++) {
						hash ^= state * state + hash * mix;
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(hash, 17) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Generates min(64, max(0, input)) packed longs; input also enters the starting state, so it
	 * sets both the length and the starting point.
	 */
	public List<Long> mixLongSeries(int input) {
		int state = seed ^ input;
		int reversed = Integer.reverse(state);
		int hash = 901398100;
		int mix = reversed ^ 0x35ba3e54;
		List<Long> out = new ArrayList<>();
		int cap = Math.min(64, Math.max(0, input));
		for (int idx = 0; idx < cap; idx++) {
			int[] parts = new int[4];
			// back counts down from cap - 1 to 0 and supplies the shift for parts[2] and the final
			// hash step.
			int back = cap - 1 - idx;
			parts[0] = Integer.bitCount(hash) ^ mix;
			parts[1] = hash * state;
			int shift = back & 0x1f;
			parts[2] = mix >> shift;
			parts[3] = Integer.rotateRight(mix, state & 0x1f);
			for (int round = 0; round < 4; round++) {
				// Only the highest set bit of each part is used, so parts that differ below their
				// top bit contribute equally.
				mix ^= Integer.highestOneBit(parts[round]) ^ state;
			}
			int t = hash + Integer.rotateLeft(mix, shift) + Integer.rotateRight(mix, mix & 0x1f);
			state -= seed * mix;
			for (int round = 0; round < 3; round++) {
				t = mix & 0x295 ^ (mix | mix);
				state = mix - t ^ seed + mix;
			}
			hash = t - (back + mix) * 807;
			out.add((long) (Integer.rotateLeft(hash, 18) - mix ^ state) << 32 ^ hash & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Folds the first 32 longs, read backwards as in mixLongArray, into one packed long; each
	 * element runs a compare-driven update and then a four-way update picked by (reverse(folded) ^
	 * state) & 3.
	 */
	public long scrambleLongArray(long[] values) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901398438;
		int mix = reversed ^ 0x35ba3fa6;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (int idx = 0; idx < len; idx++) {
			// Reads indices len - 1 down to 0, so elements past index 31 are never read.
			long value = values[len - 1 - idx];
			int folded = (int) (value ^ value >>> 32);
			mix -= state + seed ^ state + folded;
			hash += seed + mix ^ state * folded;
			if ((Integer.reverse(mix) ^ state) <= state) {
				mix -= (hash | folded) ^ hash & 0x123;
				// state ^ (state ^ mix) leaves state equal to mix.
				state ^= state ^ mix;
			} else {
				hash -= hash << (state & 0x1f);
			}
			int branch = (Integer.reverse(folded) ^ state) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						if (branch != 3) {
							state ^= Integer.rotateLeft(mix, state & 0x1f) - (Integer.highestOneBit(hash) ^ mix);
						} else {
							state -= hash ^ mix;
						}
					} else {
						mix = Integer.rotateRight(mix, seed & 0x1f) + mix * state;
					}
				} else {
					state += hash * mix ^ hash + state;
				}
			} else {
				mix = Integer.highestOneBit(hash) ^ hash ^ hash + state;
			}
			// Addition binds tighter than XOR, so state is reduced by (state + hash) ^ ((mix |
			// hash) ^ (mix & 0x2e7)).
			state -= state + hash ^ ((mix | hash) ^ mix & 0x2e7);
		}
		return (long) (Integer.rotateLeft(hash, 16) + mix ^ state) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Hashes one int. k enters the starting state, a rare equality test against a shifted literal,
	 * and the acc update, and the result is folded from v, acc and w.
	 */
	public int mixIntRotated(int k) {
		int state = seed ^ k;
		int reversed = Integer.reverseBytes(state);
		int hash = 901397949;
		int mix = reversed ^ 0x35ba3dbd;
		// Only a k equal to the literal shifted by mix's low five bits takes this path; every
		// other k resets state to a fixed rotation of that literal, so k then reaches the result
		// through mix and acc += v * k.
		if (901397949 << (mix & 0x1f) == k) {
			mix -= (seed + mix) * 279 - Integer.rotateLeft(state, k & 0x1f);
			hash = 901397949 + state * state;
		} else {
			state = Integer.rotateLeft(901397949, 29);
		}
		int t = mix + (hash + mix);
		int rotated = Integer.rotateRight(hash, state & 0x1f);
		int u = state ^ t;
		int v = hash ^ (rotated ^ u);
		int w = t + u;
		int acc = v >>> (w & 0x1f);
		for (int round = 0; round < 4; round++) {
			// v is shifted unsigned, so the left side is non-negative whenever the shift is at
			// least 1, but the comparison with w stays signed.
			if (v >>> (seed & 0x1f) > w) {
				acc += v * k;
			} else {
				v ^= seed ^ acc;
			}
		}
		return Integer.rotateLeft(v - (acc + acc), 25) + w ^ acc;
	}

	/**
	 * Six-bucket tally over the first 64 chars in forward order, each char adding (hash & 3) + 1
	 * to one bucket.
	 */
	public int[] bucketCountsSix(String s) {
		int state = seed;
		int hash = Integer.bitCount(state) ^ 0x35ba3e59;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] buckets = new int[6];
		for (int idx = 0; idx < len; idx++) {
			char ch = s.charAt(idx);
			if ((seed + state) * 327 <= 901398105) {
				hash = hash + ((Integer.reverseBytes(901398105) ^ state) - (hash - seed))
						- (Integer.rotateRight(state, state & 0x1f) + (901398105 + ch));
			} else {
				state = Integer.rotateRight(hash, 25);
			}
			Integer.rotateRight(hash ^ ((ch | state) ^ state & 0x1af), state & 0x1f);
			// Squaring wraps modulo 2^32, and an even state stays even from here on.
			state *= state;
			int t = (0x35ba3e59 | state) ^ 0x249;
			hash = t + t * t;
			// The cleared sign bit keeps the index between 0 and 5.
			buckets[((Integer.rotateLeft(901398105, 24) - hash ^ state) & 0x7fffffff) % 6] += (hash & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Groups like groupByHash but into up to 14 buckets keyed 0 to 13, again storing value ^ mix
	 * in processing order from the last read element back to the first.
	 */
	public Map<Integer, List<Integer>> groupByHashFine(int[] data) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 901398394;
		int mix = bits ^ 0x35ba3f7a;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		Map<Integer, List<Integer>> res = new TreeMap<>();
		for (int idx = 0; idx < len; idx++) {
			int value = data[len - 1 - idx];
			state ^= Integer.rotateRight(hash, mix & 0x1f);
			for (int round = 3; round > 0; round--) {
				if (state - mix == hash) {
					mix -= (seed + mix) * 187;
				} else {
					hash -= mix >>> (round & 0x1f);
				}
			}
			int t = hash ^ (Integer.bitCount(mix) ^ hash);
			mix ^= (t + mix) * 205 - (seed + mix);
			hash = t - ((mix | t) ^ mix & 0x2f4);
			// The cleared sign bit keeps the key from 0 to 13.
			int bucket = ((Integer.rotateLeft(hash, 17) ^ state ^ mix) & 0x7fffffff) % 14;
			List<Integer> bucketList = res.get(bucket);
			if (bucketList == null) {
				bucketList = new ArrayList<>();
				res.put(bucket, bucketList);
			}
			bucketList.add(value ^ mix);
		}
		return res;
	}

	/**
	 * Folds the first 64 chars in order into one int; salt enters only through the starting state
	 * salt ^ seed.
	 */
	public int foldStringSalted(String s, int salt) {
		int state = salt ^ seed;
		int mix = Integer.reverseBytes(state) ^ 0x35ba3c5c;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		for (int idx = 0; idx < len; idx++) {
			char ch = s.charAt(idx);
			int t;
			// Since the literal is positive, this holds for any negative state, and also for a
			// state above Integer.MAX_VALUE - 901397596, where the sum wraps negative.
			if (state + 901397596 < 901397596) {
				t = mix ^ (901397596 + ch ^ Integer.rotateRight(901397596, 28));
				state = (901397596 << (t & 0x1f)) - state * t;
			} else {
				t = mix - ((mix >> (state & 0x1f)) + Integer.rotateLeft(mix, seed & 0x1f));
			}
			int u = (t << (state & 0x1f)) - ((0x35ba3c5c | state) ^ 4);
			int v = seed ^ 0x35ba3c5c;
			mix = u ^ (Integer.rotateLeft(state, ch & 0x1f) ^ v);
			// (state | state) ^ state & 0x351 is state with the bits of 0x351 cleared, so state
			// grows by that masked copy.
			state += (state | state) ^ state & 0x351;
		}
		return Integer.rotateLeft(901397596, 19) - mix ^ state;
	}

	/**
	 * Splits the first 64 chars in forward order, so the pieces join to the original prefix; a
	 * piece closes whenever the final mix is even.
	 */
	public String[] splitStringForward(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901397596;
		int mix = reversed ^ 0x35ba3c5c;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = s.charAt(idx);
			int t = hash - (Integer.reverse(mix) ^ state ^ ((state | state) ^ state & 0x36a));
			mix = Integer.bitCount(t) ^ t;
			hash = mix + state - (t - (state - state + (seed + mix)) + state) * 775;
			for (int round = 0; round < 1; round++) {
				if ((hash ^ round) < state) {
					state += Integer.bitCount(ch) ^ hash;
				} else {
					mix = Integer.bitCount(mix) ^ state;
				}
			}
			sb.append(ch);
			// Only bit 0 is tested here, unlike the two-bit and mask-5 tests in the other
			// splitters.
			if (((Integer.rotateLeft(hash, 17) + mix ^ state) & 1) == 0) {
				tokens.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Maps each of the first 32 ints to one output int in order; hash and state carry over, so
	 * each output also depends on every earlier element.
	 */
	public int[] mixIntArray(int[] data) {
		int state = seed;
		int hash = 0x35ba3e85 ^ Integer.bitCount(state);
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int value = data[idx];
			// t equals 3 * hash - value, wrapping.
			int t = hash + hash + (hash - value);
			// lowestOneBit(t) ^ t clears t's lowest set bit before the signed comparison with 5,
			// so any negative t passes.
			if ((Integer.lowestOneBit(t) ^ t) <= 5) {
				Integer.rotateRight(hash, state & 0x1f);
			} else {
				hash = (hash ^ hash) + Integer.rotateLeft(state, hash & 0x1f);
			}
			state = t + value;
			out[idx] = Integer.rotateLeft(t, 6) - hash ^ state;
		}
		return out;
	}

	/**
	 * Returns the index of the last element among the first 32 whose derived value equals target,
	 * or -1 if none matches. The loop never stops early and res is overwritten on each match, so
	 * later matches win; target also enters the starting state.
	 */
	public int findIndex(int[] data, int target) {
		int state = seed ^ target;
		int bits = Integer.bitCount(state);
		int hash = 901397728;
		int mix = bits ^ 0x35ba3ce0;
		int len = data == null ? 0 : Math.min(data.length, 32);
		int res = -1;
		for (int idx = 0; idx < len; idx++) {
			int value = data[idx];
			int product = state * hash;
			int t = mix - (product + product) + (Integer.reverseBytes(value) ^ state);
			for (int round = 3; round > 0; round--) {
				if (t * round != hash) {
					hash += (hash + hash) * 535 ^ ((t | value) ^ t & 0x165);
				} else {
					t = ((hash | seed) ^ hash & 0x10b) + (seed ^ hash);
				}
			}
			int u = Integer.bitCount(state) ^ hash;
			mix = (t ^ seed) + u;
			// Equality with target, not with the element, decides a match, so the element value
			// only shapes the derived value.
			if ((Integer.rotateLeft(hash, 27) ^ state ^ mix) == target) {
				res = idx;
			}
		}
		return res;
	}

	/**
	 * Folds the first 32 longs, read backwards, into one packed long, using the folded value for
	 * shifts and for both compare-driven updates.
	 */
	public long foldLongArrayReversed(long[] values) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 901398419;
		int mix = bits ^ 0x35ba3f93;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (int idx = 0; idx < len; idx++) {
			long value = values[len - 1 - idx];
			int folded = (int) (value ^ value >>> 32);
			mix ^= state * folded - ((seed | state) ^ state & 0x185);
			if (Integer.rotateLeft(mix, mix & 0x1f) <= folded) {
				// mix is shifted left by hash's low five bits; a shift of 0 leaves it unchanged.
				mix <<= hash & 0x1f;
				hash ^= ((mix | folded) ^ mix & 0x3a0) + (hash - mix);
			} else {
				// state ^ (state ^ hash) leaves state equal to hash.
				state ^= state ^ hash;
			}
			int t = state >>> (folded & 0x1f);
			state = t ^ (Integer.highestOneBit(t) ^ t ^ mix >> (seed & 0x1f));
			for (int round = 0; round < 2; round++) {
				// The square wraps, so the test can hold for large positive state as well as for 0
				// and 1.
				if (state * state <= state) {
					mix ^= (state + mix) * 889 - (hash - folded);
				} else {
					mix = (seed + state) * 815;
				}
			}
		}
		return (long) (Integer.rotateLeft(hash, 3) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Tallies the first 32 items under trimmed text plus a hex suffix from 0 to 1f, like
	 * countHashedStrings, with a different mixing path; keys keep first-seen order and counts add
	 * up to the items read.
	 */
	public Map<String, Integer> tallyHashedStrings(String[] items) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901398517;
		int mix = reversed ^ 0x35ba3ff5;
		int max = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int idx = 0; idx < max; idx++) {
			String s = items[idx];
			int code;
			if (s == null) {
				code = 0;
			} else {
				code = s.hashCode();
			}
			mix -= hash * state ^ (mix ^ code);
			state += mix << (mix & 0x1f) ^ hash + code;
			// Addition binds tighter than shift, so hash becomes (hash + (state >>> (seed &
			// 0x1f))) << (code & 0x1f).
			hash = hash + (state >>> (seed & 0x1f)) << (code & 0x1f);
			for (int round = 0; round < 2; round++) {
				int shifted = hash >> (hash & 0x1f);
				if (shifted > 16) {
					state = seed * hash - shifted;
				} else {
					mix += hash - state ^ seed * hash;
				}
			}
			// The suffix keeps five bits, so it is one or two hex digits from "0" to "1f".
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 28) + mix ^ state) & 0x1f);
			Integer prev = counts.get(key);
			int count = 1;
			if (prev != null) {
				count = 1 + prev.intValue();
			}
			counts.put(key, count);
		}
		return counts;
	}

	/**
	 * Returns one long per element of the first 32 as a running XOR of packed words, like
	 * prefixHashLongs.
	 */
	public long[] prefixXorInts(int[] data) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397842;
		int mix = reversed ^ 0x35ba3d52;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		long[] out = new long[len];
		long running = 0L;
		for (int idx = 0; idx < len; idx++) {
			int t = hash ^ (Integer.rotateRight(state, data[idx] & 0x1f) ^ hash + state);
			mix += (mix + state) * 309 - (seed ^ t);
			int u = state - t;
			hash = u ^ u;
			Integer.rotateRight(mix, hash & 0x1f);
			for (int round = 0; round < 2; round++) {
				mix = hash + hash;
			}
			// running carries over, so out[i] is the XOR of the packed words of steps 0 to i.
			running ^= (long) (Integer.rotateLeft(hash, 26) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
			out[idx] = running;
		}
		return out;
	}

	/**
	 * Hashes one int with no element loop: k enters the starting state, the final term u, and
	 * through state the starting mix.
	 */
	public int mixIntQuick(int k) {
		int state = seed ^ k;
		int mix = Integer.reverseBytes(state) ^ 0x91;
		int t = state ^ 0x35ba3e91;
		int cleared = t ^ t;
		Integer.rotateLeft(mix, cleared & 0x1f);
		for (int round = 0; round < 3; round++) {
			// Each round sets mix to mix + (901398161 + mix) * 91, wrapping.
			mix += (901398161 + mix) * 91;
		}
		int u = mix + (k + mix);
		// Subtraction binds tighter than XOR, so the result is (rotateLeft(...) - u) ^ cleared.
		return Integer.rotateLeft(901398161 + ((cleared + 901398161) * 897 + (Integer.bitCount(u) ^ cleared)), 16) - u ^ cleared;
	}

	/**
	 * Six-bucket tally over the first 64 chars, read backwards, each char adding (mix & 3) + 1 to
	 * one bucket.
	 */
	public int[] charBucketCounts(String s) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901398446;
		int mix = reversed ^ 0x35ba3fae;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] buckets = new int[6];
		for (int idx = 0; idx < len; idx++) {
			char ch = s.charAt(len - 1 - idx);
			int[] parts = new int[4];
			parts[0] = (seed | hash) ^ hash & 0x100;
			int shift = hash & 0x1f;
			parts[1] = hash >>> shift;
			parts[2] = Integer.rotateLeft(hash, shift);
			parts[3] = hash - seed;
			for (int round = 0; round < 4; round++) {
				state ^= mix + hash + ((parts[round] | hash) ^ hash & 0x375);
			}
			int t = (Integer.lowestOneBit(hash) ^ hash) + (state + ch) * 575;
			hash -= (Integer.bitCount(mix) ^ t) - (hash + ch);
			for (int round = 0; round < 2; round++) {
				// lowestOneBit of 0 and 1 is 0 and 1, so each round compares round ^ mix with t.
				if ((Integer.lowestOneBit(round) ^ mix) != t) {
					mix = hash + ch - (hash - hash);
				} else {
					t = mix - hash;
				}
			}
			state = ch + mix ^ t * mix;
			// The cleared sign bit keeps the index between 0 and 5.
			buckets[((Integer.rotateLeft(hash, 10) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Like sortHashedInts: builds one mixed int per element of the first 32 and returns those
	 * values sorted, leaving the input untouched.
	 */
	public int[] sortMixedInts(int[] input, boolean descending) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397596;
		int mix = reversed ^ 0x35ba3c5c;
		int len;
		if (input == null) {
			len = 0;
		} else {
			len = Math.min(input.length, 32);
		}
		int[] hashed = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int value = input[idx];
			int rotated = Integer.rotateLeft(state, value & 0x1f);
			state ^= rotated - (mix + seed);
			mix += mix * mix - (state >> (seed & 0x1f));
			hash ^= (state >>> (mix & 0x1f)) - (Integer.reverse(state) ^ state);
			for (int round = 0; round < 2; round++) {
				hash -= seed ^ hash;
				state += (hash ^ mix) - state * state;
			}
			int branch = (Integer.lowestOneBit(seed) ^ hash) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						state -= Integer.reverseBytes(hash) ^ state;
					} else {
						state -= (mix ^ hash) + (value + mix) * 513;
					}
				} else {
					state = ((value | state) ^ state & 0xf) - (state ^ hash);
				}
			} else {
				hash -= Integer.highestOneBit(mix) ^ mix;
			}
			// Shift distance 31 rotates hash one bit to the right.
			hashed[idx] = Integer.rotateLeft(hash, 31) ^ state ^ mix;
		}

		// selection sort
		for (int i = 0; i < len; i++) {
			// Selection sort as in sortHashedInts: each pass moves the smallest, or largest when
			// descending, remaining value into slot i.
			int best = i;
			for (int j = i + 1; j < len; j++) {
				if (descending ? (hashed[j] > hashed[best]) : (hashed[j] < hashed[best])) {
					best = j;
				}
			}
			int tmp = hashed[i];
			hashed[i] = hashed[best];
			hashed[best] = tmp;
		}

		return hashed;
	}

	/**
	 * Scrambles the first 64 chars, read backwards, one printable output char between ' ' and '_'
	 * per input char.
	 */
	public String scrambleReversed(String input) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 901398198;
		int mix = bits ^ 0x35ba3eb6;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(len - 1 - idx);
			// The product wraps, so the test can fail even for positive hash + ch.
			if ((hash + ch) * 377 >= ch) {
				hash -= (mix | state) ^ mix & 0x338;
				mix += mix - ch + (hash + ch) * 941;
			} else {
				state = state + seed ^ (state ^ mix);
			}
			int t = state - (hash + hash) * 287;
			int u = t - (t - hash ^ Integer.rotateLeft(mix, seed & 0x1f));
			int v = u + ((ch ^ hash) + ((u | mix) ^ u & 0xef));
			state = v + (v + mix - (mix ^ v));
			sb.append((char) (((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Scrambles the first 64 chars in forward order into printable chars between ' ' and '_'.
	 */
	public String scrambleForward(String input) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 901397642;
		int mix = reversed ^ 0x35ba3c8a;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(idx);
			int t = state - ((hash | state) ^ hash & 0x1db);
			int shift = ch & 0x1f;
			int u = hash ^ hash - t + (hash >> shift);
			for (int round = 4; round > 0; round--) {
				if ((Integer.highestOneBit(seed) ^ t) == 25) {
					t >>= t & 0x1f;
				} else {
					t ^= u ^ round;
				}
			}
			// mix - mix is 0, so v equals t + mix.
			int v = t + mix ^ mix - mix;
			hash = u + (v - mix);
			// For positive hash with shift at least 1 the unsigned shift is smaller than hash, so
			// this holds exactly when hash <= 0 or shift is 0.
			if (hash >>> shift >= hash) {
				int w = hash + (mix + mix) * 251;
				hash = w + (v * w ^ mix * mix);
			} else {
				mix = Integer.rotateRight(v, v & 0x1f) ^ mix;
			}
			state = mix + mix;
			sb.append((char) (((Integer.rotateLeft(hash, 30) + mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Scrambles the first 64 chars in forward order; after mixing, the low two bits of mix ^ ch
	 * pick one extra update before the printable char is appended.
	 */
	public String scrambleMasked(String input) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int hash = 901397639;
		int mix = reversed ^ 0x35ba3c87;
		if (input == null) {
			input = "";
		}
		int len = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < len; idx++) {
			char ch = input.charAt(idx);
			int t = hash + (Integer.reverseBytes(state) ^ state);
			int u = mix ^ Integer.rotateRight(state, ch & 0x1f) + (Integer.highestOneBit(t) ^ t);
			hash = t ^ u * u - (t - u);
			int shift = hash & 0x1f;
			mix = u - Integer.rotateLeft(hash, shift);
			state -= mix + mix ^ ((mix | state) ^ mix & 0x149);
			// ch takes part in the branch choice, so equal states with different chars can take
			// different paths.
			int branch = (mix ^ ch) & 3;
			if (branch != 0) {
				if (branch != 1) {
					if (branch != 2) {
						mix = Integer.rotateLeft(state, shift) - (mix & 0x50 ^ (ch | mix));
					} else {
						hash ^= mix - seed;
					}
				} else {
					state ^= seed * state;
				}
			} else {
				state -= hash - seed;
			}
			sb.append((char) (((Integer.rotateLeft(hash, 22) + mix ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Maps each of the first 32 ints to one output int in order, carrying state and hash between
	 * elements.
	 */
	public int[] mixIntArrayRounds(int[] data) {
		int state = seed;
		int hash = 0x35ba3f95 ^ Integer.reverseBytes(state);
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		int[] out = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int value = data[idx];
			int base = state + state;
			// Addition binds tighter than XOR, so t = state ^ (rotateRight(base, base & 0x1f) +
			// (base - value)).
			int t = state ^ Integer.rotateRight(base, base & 0x1f) + (base - value);
			// (base - hash) & 3 chooses whether this element replaces base or adds to hash.
			int branch = base - hash & 3;
			int delta;
			if (branch != 0) {
				if (branch == 1) {
					base = hash + value;
				} else if (branch != 2) {
					base = hash * hash ^ hash >> (value & 0x1f);
				} else {
					delta = value + base;
					hash += delta;
				}
			} else {
				delta = Integer.lowestOneBit(seed) ^ base;
				hash += delta;
			}
			state = t ^ (base + t) * 867;
			for (int round = 0; round < 3; round++) {
				hash += Integer.rotateRight(hash, seed & 0x1f);
				// In round 0 the product base * round is 0, so only rounds 1 and 2 change state.
				state ^= base * round;
			}
			out[idx] = Integer.rotateLeft(base, 25) - hash ^ state;
		}
		return out;
	}

	/**
	 * Generates min(64, max(0, seedParam)) packed longs, with seedParam also XORed into the
	 * starting state.
	 */
	public List<Long> mixLongListAlt(int seedParam) {
		int state = seed ^ seedParam;
		int bits = Integer.bitCount(state);
		int hash = 901398504;
		int mix = bits ^ 0x35ba3fe8;
		List<Long> data = new ArrayList<>();
		// A negative seedParam gives an empty list and any value above 64 gives 64 entries.
		int size = Math.min(64, Math.max(0, seedParam));
		for (int idx = 0; idx < size; idx++) {
			int[] parts = new int[4];
			int t = hash - (mix - mix);
			int shift = state & 0x1f;
			int u = t - (Integer.rotateLeft(mix, shift) + (state + t));
			hash = u * u + (mix + state);
			parts[0] = state - idx;
			parts[1] = Integer.rotateRight(hash, hash & 0x1f);
			parts[2] = state - state;
			parts[3] = Integer.rotateLeft(state, shift);
			for (int round = 0; round < 4; round++) {
				mix ^= state - parts[round];
			}
			state ^= (state + hash) * 799 + (seed ^ state);
			mix -= (mix | hash) ^ mix & 0x39c;
			data.add((long) (Integer.rotateLeft(hash, 30) ^ state ^ mix) << 32 ^ hash & 0xffffffffL);
		}
		return data;
	}

	/**
	 * Generates min(64, max(0, count)) longs; unlike the other generators, each long has w in its
	 * low 32 bits and state ^ (rotateLeft(w, 10) + t) in its high 32 bits.
	 */
	public List<Long> mixLongListShifted(int count) {
		int state = seed ^ count;
		Integer.reverse(state);
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < n; idx++) {
			int t = Integer.highestOneBit(seed) ^ state;
			// highestOneBit(idx) is 0, 1, 2, 2, 4, 4, 4, 4, ... for idx 0, 1, 2, 3, 4, ..., so the
			// idx term changes only at powers of two.
			int u = (Integer.highestOneBit(idx) ^ t) + (state + state) * 581;
			// Four rounds give u + 4 * state and t - 4 * state, wrapping.
			for (int round = 0; round < 4; round++) {
				u += state;
				t -= state;
			}
			int v = u - (t >>> (state & 0x1f));
			int w = v - (t * state - (v >>> (seed & 0x1f)));
			state ^= w >> (seed & 0x1f);
			for (int round = 0; round < 3; round++) {
				t = w + w;
				w ^= state - seed ^ (state + round) * 389;
			}
			// Masking w before the XOR stops its sign extension from flipping the upper 32 bits.
			out.add(w & 0xffffffffL ^ (long) (state ^ Integer.rotateLeft(w, 10) + t) << 32);
		}
		return out;
	}

	/**
	 * Folds the first 64 chars in order into one int, with k XORed into the starting state; each
	 * char runs four rounds of rotate-and-XOR updates.
	 */
	public int foldStringInt(String text, int k) {
		int state = k ^ seed;
		int bits = Integer.bitCount(state);
		int hash = 901397570;
		int mix = bits ^ 0x35ba3c42;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		for (int idx = 0; idx < len; idx++) {
			char ch = text.charAt(idx);
			int t = mix - ((hash | state) ^ hash & 0x63);
			int u = t + (Integer.reverse(state) ^ t ^ hash);
			// mix becomes u shifted arithmetically by its own low five bits, so its sign follows
			// u.
			mix = u >> (u & 0x1f);
			int v = hash + (mix * ch - (state + hash) * 715);
			state -= (state + mix) * 223 ^ (mix + ch) * 293;
			hash = (state << (state & 0x1f)) - (seed ^ v) ^ v;
			for (int round = 0; round < 4; round++) {
				state ^= Integer.rotateRight(state, ch & 0x1f) ^ mix + ch;
				mix = (mix | state) ^ state & 0x32c ^ Integer.rotateRight(state, state & 0x1f);
			}
		}
		return Integer.rotateLeft(hash, 15) + mix ^ state;
	}

	/**
	 * Like findIndex: returns the last index among the first 32 whose derived value equals target,
	 * or -1; target also enters the starting state.
	 */
	public int findIndexWithSeed(int[] data, int target) {
		int state = seed ^ target;
		int reversed = Integer.reverse(state);
		int hash = 901397909;
		int mix = reversed ^ 0x35ba3d95;
		int len = data == null ? 0 : Math.min(data.length, 32);
		int res = -1;
		for (int idx = 0; idx < len; idx++) {
			int value = data[idx];
			int t = hash - (Integer.highestOneBit(hash) ^ state ^ Integer.rotateLeft(hash, state & 0x1f)) + (mix + state);
			int u = t - ((state ^ mix) + (t - seed));
			int v;
			if (state >> (seed & 0x1f) < mix) {
				u += state << (u & 0x1f);
				v = state ^ value ^ seed * state;
			} else {
				v = mix - seed;
			}
			hash = u ^ v;
			int branch = Integer.rotateRight(mix, value & 0x1f) & 3;
			if (branch != 0) {
				if (branch != 1) {
					hash ^= mix - value ^ (state ^ state);
				} else {
					// hash - (seed + hash) leaves hash equal to -seed.
					hash -= seed + hash;
				}
			} else {
				mix ^= state * mix;
			}
			// Equality with target decides a match; a later match replaces an earlier one.
			if ((Integer.rotateLeft(hash, 1) ^ state ^ mix) == target) {
				res = idx;
			}
		}
		return res;
	}

	/**
	 * Hashes one int in three mix rounds followed by a fold; k enters the starting state, each mix
	 * round and the term u.
	 */
	public int mixIntFinal(int k) {
		int state = seed ^ k;
		int mix = Integer.reverseBytes(state) ^ 0x35ba3e04;
		for (int round = 0; round < 3; round++) {
			mix = (mix ^ (seed ^ mix) + (mix ^ k)) + (state - round);
		}
		// The two literals only offset t, so t changes with state alone.
		int t = 0x35ba3e04 ^ (Integer.reverseBytes(901398020) ^ state);
		int u = k + t;
		// Subtraction binds tighter than XOR, so the result is (u - rotateLeft(t, seed & 0x1f)) ^
		// (state - u) ^ (rotateLeft(t, 22) - mix).
		return u - Integer.rotateLeft(t, seed & 0x1f) ^ state - u ^ Integer.rotateLeft(t, 22) - mix;
	}
}
