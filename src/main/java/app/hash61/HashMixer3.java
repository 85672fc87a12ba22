/*
 * Deterministic scrambling routines that turn arrays, strings, maps, integer pairs and counts into
 * hashes, mixed arrays, printable strings, tallies, buckets, word splits and sorted arrays. Each
 * method stands alone: it seeds a few local ints from the seed field and a constant, then caps its
 * input at 32 elements, 64 characters, 16 by 16 matrix cells or a count of 64. It then runs every
 * element through xor, rotate, shift and multiply steps, and the state carried between steps makes
 * each output depend on the elements before it. No method writes a field, so calls may come in any
 * order, but reassigning seed changes every result. All int arithmetic wraps silently, and that
 * wraparound is part of every computed value.
 */
package app.hash61;

import app.hash40.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
	/**
	 * Public and mutable, and every method reads it at call time, so two calls with equal input
	 * agree only if seed was not reassigned between them. Where it feeds a shift or rotate
	 * distance, only its low five bits matter, as the & 31 masks show.
	 */
	public int seed = 184033;
	public final long salt;

	public HashMixer3() {
		this.salt = 639245362L;
	}

	/**
	 * Counts up to the first 32 strings by a key made of the trimmed string plus a lowercase hex
	 * suffix from "0" to "1f". The suffix comes from mixing state that carries across iterations,
	 * so the same string can get different keys at different positions, and reordering the input
	 * changes the keys. A null array gives an empty map.
	 */
	public Map<String, Integer> countStringHashes(String[] values) {
		int bitCount = Integer.bitCount(this.seed);
		int accumulator = 639245992;
		int mixer = bitCount ^ 0x261A1EA8;
		// Elements past index 31 are ignored, and a null array yields a limit of 0 and so an empty
		// map.
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < limit; i++) {
			// A null element hashes as 0, the same as "" since that string's hashCode is 0, and it
			// later contributes an empty base to its key.
			int hash = values[i] == null ? 0 : values[i].hashCode();
			int step = accumulator - (Integer.bitCount(this.seed) ^ mixer);
			accumulator = step + step * hash;
			int lane = hash + mixer;
			for (int j = 3; j > 0; j--) {
				// Multiplication binds before the comparison. Because the product wraps, this test
				// depends on the bit pattern and not on magnitude.
				if ((lane + mixer) * 285 == mixer) {
					accumulator -= accumulator >> (this.seed & 31);
				} else {
					lane -= (Integer.reverse(this.seed) ^ mixer) - ((lane | accumulator) ^ lane & 879);
				}
			}
			mixer ^= Integer.rotateLeft(accumulator, mixer & 31) - Integer.rotateRight(lane, lane & 31);
			// The & 31 mask gives 0 to 31, printed with one or two hex digits, so different
			// strings can produce the same key. For example, "a" with suffix 31 and "a1" with
			// suffix 15 both give "a1f", and their counts then merge into one entry.
			String trimmed = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((lane ^ Integer.rotateLeft(accumulator, 26) - mixer) & 31);
			// LinkedHashMap keeps keys in first-insertion order. Putting an existing key again
			// updates its count without moving it.
			Integer current = counts.get(trimmed);
			counts.put(trimmed, current == null ? 1 : current + 1);
		}
		return counts;
	}

	/**
	 * Same contract as countStringHashes: trimmed string plus a hex suffix from 0 to 1f, first 32
	 * elements only, insertion-ordered counts. It uses a different mixing chain, so the suffixes
	 * differ from the ones that method produces.
	 */
	public Map<String, Integer> tallyStringHashes(String[] values) {
		int state = this.seed;
		int accumulator = 639245881;
		int mixer = Integer.reverseBytes(state) ^ 0x261A1E39;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < limit; i++) {
			int hash = values[i] == null ? 0 : values[i].hashCode();
			Integer.highestOneBit(this.seed);
			for (int j = 0; j < 2; j++) {
				state -= (state ^ accumulator) - Integer.rotateRight(state, state & 31);
			}
			// Java binds & and + tighter than ^, so this parses as (seed | mixer) ^ (mixer & 417)
			// ^ (mixer + mixer). The same precedence holds in every similar expression in this
			// class.
			accumulator ^= (this.seed | mixer) ^ mixer & 417 ^ mixer + mixer;
			for (int j = 2; j > 0; j--) {
				if (Integer.rotateRight(state, j & 31) != mixer) {
					mixer = mixer * mixer ^ state - hash;
				} else {
					state ^= mixer ^ j;
				}
			}
			state -= (state | accumulator) ^ state & 194;
			mixer = (accumulator ^ this.seed) + (mixer + this.seed) * 503 - ((accumulator | hash) ^ accumulator & 609);
			String trimmed = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 7) ^ state ^ mixer) & 31);
			Integer current = counts.get(trimmed);
			counts.put(trimmed, current == null ? 1 : current + 1);
		}
		return counts;
	}

	/**
	 * Returns the largest index among the first 32 positions where the derived test value equals
	 * target, or -1 when none does. Target is xored into the starting state, so the whole chain
	 * changes with target as well as with seed.
	 */
	public int lastIndexOfValue(int[] values, int target) {
		int mixed = this.seed ^ target;
		int state = 639246229;
		int accumulator = Integer.reverse(mixed) ^ 0x261A1F95;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		// Stays -1 when the array is null or empty, or when no iteration matches.
		int last = -1;
		for (int i = 0; i < limit; i++) {
			int value = values[i];
			int step = accumulator + ((state | accumulator) ^ state & 346 ^ ((mixed | accumulator) ^ mixed & 271));
			accumulator = step + (Integer.reverse(this.seed) ^ step ^ (this.seed + step) * 593);
			if (Integer.rotateLeft(accumulator, mixed & 31) <= 12) {
				state = state >> (state & 31) ^ this.seed + mixed;
				Integer.rotateRight(mixed, state & 31);
			} else {
				state = accumulator ^ accumulator;
			}
			mixed = (state | accumulator) ^ state & 525;
			// Each hit overwrites last, so the final matching position wins.
			if ((Integer.rotateLeft(state, 3) + accumulator ^ mixed) == target) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * Hashes the first 32 longs into one long, visiting them from index limit - 1 down to 0. Each
	 * long is first folded to 32 bits by xoring its halves, so 0x0000000100000002L becomes 3.
	 */
	public long hashLongsA(long[] values) {
		int state = this.seed;
		int low = 639245551;
		int accumulator = Integer.reverseBytes(state) ^ 0x261A1CEF;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < limit; i++) {
			long value = values[limit - 1 - i];
			int bits = (int) (value ^ value >>> 32);
			int round = 1;
			// The body runs exactly once, and round has already been decremented to 0 inside it,
			// so Integer.reverse(round) adds 0.
			while (round-- > 0) {
				low ^= state - accumulator;
				state ^= state ^ accumulator ^ (Integer.reverse(round) ^ low);
			}
			int chain = low - accumulator - (Integer.reverseBytes(low) ^ state);
			for (int j = 0; j < 4; j++) {
				accumulator = (accumulator + bits) * 473;
				chain -= state ^ state;
			}
			int folded = chain - (Integer.rotateLeft(state, bits & 31) + ((bits | chain) ^ chain & 434));
			low = folded * accumulator ^ folded;
		}
		// The shift puts the first mix in the high 32 bits, and low & 0xFFFFFFFFL zero-extends low
		// so it fills only the bottom word. For example, a high mix of 1 and low of -1 give
		// 0x00000001FFFFFFFFL. Every long-returning hash here packs its result the same way.
		return (long) (Integer.rotateLeft(low, 2) + accumulator ^ state) << 32 ^ low & 0xFFFFFFFFL;
	}

	/**
	 * Produces one byte per input byte, for at most 32 bytes. The modifier is xored into the
	 * starting state, so the same bytes under different modifiers give different output. A null
	 * array gives an empty array.
	 */
	public byte[] mixBytes(byte[] values, int modifier) {
		int state = modifier ^ this.seed;
		int accumulator = 639246057;
		int mixer = Integer.reverseBytes(state) ^ 0x261A1EE9;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[limit];
		for (int i = 0; i < limit; i++) {
			byte value = values[i];
			for (int j = 0; j < 2; j++) {
				// The byte is sign-extended before & 31, so a byte of -1 gives a shift of 31.
				state -= accumulator >> (value & 31);
				accumulator += (accumulator + j) * 753 ^ (Integer.reverseBytes(state) ^ accumulator);
			}
			for (int j = 4; j-- > 0; ) {
				if ((state ^ j) > accumulator) {
					accumulator -= accumulator >> (accumulator & 31);
				} else {
					mixer -= (this.seed + accumulator) * 201;
				}
			}
			int shifted = mixer + (mixer ^ mixer);
			int chase = accumulator - state * accumulator;
			accumulator = chase + ((Integer.highestOneBit(this.seed) ^ chase) + (state + state) * 535);
			mixer = shifted - (state >>> (shifted & 31));
			// The cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(accumulator, 25) - mixer ^ state);
		}
		return out;
	}

	/**
	 * Hashes at most 16 rows and 16 columns per row into one long. A null row is skipped without
	 * touching state, so it hashes the same as an absent row. Within a row, the capped columns are
	 * read from right to left, so a row of length 20 is read from index 15 down to 0.
	 */
	public long hashIntMatrix(int[][] matrix) {
		int state = this.seed;
		int accumulator = 639245653;
		int mixer = Integer.bitCount(state) ^ 0x261A1D55;
		int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < limit; i++) {
			int[] row = matrix[i];
			if (row == null) {
				continue;
			}
			int columnCount = Math.min(row.length, 16);
			for (int j = 0; j < columnCount; j++) {
				int value = matrix[i][columnCount - 1 - j];
				int branchBits = (state >> (state & 31)) - (Integer.reverse(mixer) ^ state);
				accumulator = (state * value ^ (branchBits ^ state) ^ (accumulator ^ accumulator * mixer)) + branchBits * state;
				Integer.lowestOneBit(state);
				Integer.rotateRight(accumulator, accumulator & 31);
				for (int k = 0; k < 3; k++) {
					accumulator = state << (this.seed & 31);
				}
				state = Integer.rotateRight(accumulator, value & 31);
				mixer = (accumulator ^ value ^ branchBits) + (accumulator + state) * 245;
			}
		}
		return (long) (Integer.rotateLeft(accumulator, 14) - mixer ^ state) << 32 ^ accumulator & 0xFFFFFFFFL;
	}

	/**
	 * Mixes one int after passing it through MixHasher.scrambleInt on a fresh instance created for
	 * each call. The result depends on value, seed and whatever that call returns.
	 */
	public int mixWithSeed(int value) {
		int scrambled = new MixHasher().scrambleInt(value);
		int mixed = this.seed ^ scrambled;
		int marker = Integer.reverseBytes(mixed) ^ 0x261A1D38;
		int base = 639245624 - (mixed - mixed);
		int round = 1;
		// The body runs once with round already 0, so the first branch is taken only when mixed is
		// 0.
		while (round-- > 0) {
			if (mixed - round == round) {
				marker += (mixed << (mixed & 31)) + (mixed + scrambled) * 373;
			} else {
				marker = this.seed ^ mixed;
			}
		}
		int rotated = mixed - ((mixed >>> (mixed & 31)) + (base + base) * 683);
		int chase = scrambled + rotated ^ rotated << (base & 31) ^ rotated;
		return chase - ((this.seed | chase) ^ chase & 39 ^ (Integer.lowestOneBit(base) ^ marker)) ^ Integer.rotateLeft(base, 16) + marker;
	}

	/**
	 * Groups up to 32 ints into buckets numbered 0 to 14. TreeMap iterates those bucket numbers in
	 * ascending order, and numbers that receive no element are absent. Each stored entry is value
	 * xored with that iteration's target, not the input itself. A null array gives an empty map.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
		int state = this.seed;
		Integer.bitCount(state);
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		int pivot = 639246054;
		for (int i = 0; i < limit; i++) {
			int value = values[i];
			Integer.rotateRight(pivot, pivot & 31);
			int target = state + state ^ pivot + state;
			for (int j = 0; j < 4; j++) {
				if (target << (j & 31) > state) {
					state ^= (Integer.reverseBytes(state) ^ target) + (state + value) * 773;
				} else {
					state += state - j;
				}
			}
			for (int j = 4; j > 0; j--) {
				target ^= pivot;
				pivot -= state * j - ((pivot | pivot) ^ pivot & 720);
			}
			int spread = state + (pivot * target + (target ^ state));
			pivot = target - spread;
			state = spread * value ^ target << (this.seed & 31);
			// Masking clears the sign bit, so % 15 always lands in 0 to 14. For example, a mix of
			// -1 becomes 2147483647, which leaves remainder 7.
			int bucket = ((Integer.rotateLeft(pivot, 1) - target ^ state) & 0x7FFFFFFF) % 15;
			List<Integer> list = buckets.get(bucket);
			// A bucket's list is created the first time its number comes up, and values append in
			// input order.
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(bucket, list);
			}
			list.add(value ^ target);
		}
		return buckets;
	}

	/**
	 * Derives scramble values from a, b and seed, and adds the low bytes of two of them as offsets
	 * to |a| and |b|. It then takes the gcd of those adjusted magnitudes and xors the gcd with a
	 * further mix.
	 */
	public long gcdMix(int a, int b) {
		int x = a ^ b ^ this.seed;
		int y = Integer.bitCount(x) ^ 0x261A1FBC;
		int z = 639246268 + (Integer.rotateLeft(639246268, x & 31) - (y ^ y));
		int w = x ^ (y + x) * 871;
		for (int i = 0; i < 3; i++) {
			y ^= y >>> (y & 31) ^ ((y | w) ^ y & 193);
			z = (z ^ this.seed) + ((w | i) ^ w & 641);
		}
		int shifted = z >>> (z & 31);
		int mixed = y ^ (shifted ^ 1) + ((y | y) ^ y & 162);
		int folded = w ^ (mixed ^ w) + (shifted ^ w);
		// Widening to long before Math.abs avoids the int overflow of Integer.MIN_VALUE. The
		// offset of 1 to 256 keeps both operands at least 1, so the loop ends with ga at least 1.
		// For example, a = b = 0 with offsets 5 and 3 gives 6 and 4, whose gcd is 2.
		long ga = Math.abs((long) a) + (folded & 0xff) + 1L;
		long gb = Math.abs((long) b) + (shifted & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (gb != 0) {
			long temp = ga % gb;
			ga = gb;
			gb = temp;
		}
		// The int expression is sign-extended to long, so a negative mix flips all upper 32 bits
		// of the gcd.
		return ga ^ (folded ^ Integer.rotateLeft(shifted, 8) + mixed);
	}

	/**
	 * Hashes the first 64 characters of text under key, visiting them from the 64th back to the
	 * first; later characters have no effect. Null text is treated as empty, which returns the
	 * starting values mixed.
	 */
	public int hashStringKeyed(String text, int key) {
		int mixed = key ^ this.seed;
		int state = 639246082;
		int accumulator = Integer.reverse(mixed) ^ 0x261A1F02;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		for (int i = 0; i < limit; i++) {
			// For "abc" the loop visits 'c', then 'b', then 'a'.
			char ch = text.charAt(limit - 1 - i);
			int lane = ((state | accumulator) ^ state & 474) + (accumulator << (mixed & 31));
			int step = lane + state + mixed * ch ^ state;
			state = step ^ Integer.rotateRight(lane, lane & 31) + (this.seed + step);
			for (int j = 2; j > 0; j--) {
				if ((Integer.bitCount(lane) ^ state) == 23) {
					lane = ((lane | ch) ^ lane & 729) - (state - this.seed);
				} else {
					mixed -= mixed >> (mixed & 31) ^ (this.seed ^ state);
				}
			}
			// The product wraps, so this branch depends on the bit patterns of state and lane
			// rather than on their sizes.
			if (state * lane < state) {
				lane = Integer.rotateLeft(lane, lane & 31);
				state = mixed - this.seed + (mixed >>> (lane & 31)) ^ state;
			} else {
				mixed ^= lane ^ ch;
			}
			accumulator = (state >>> (ch & 31) ^ mixed << (mixed & 31) ^ lane) * state;
		}
		return Integer.rotateLeft(state, 27) + accumulator ^ mixed;
	}

	/**
	 * Uses the same gcd-on-offset-magnitudes scheme as gcdMix, with offsets taken from state and
	 * folded.
	 */
	public long combinePairGcd(int left, int right) {
		int state = left ^ right ^ this.seed;
		int base = 639245824;
		int accumulator = Integer.reverse(state) ^ 0x261A1E00;
		// Depends only on seed, so an unchanged seed takes the same case on every call. With the
		// default seed 184033 the low two bits are 1, and those of the constant are 0, so case 1
		// runs.
		int branch = (this.seed ^ 0x261A1E00) & 3;
		switch (branch) {
			case 0, 2 -> {
			}
			// C + state - (C - state) is 2 * state modulo 2^32.
			case 1 -> state = 639245824 + state - (639245824 - state);
			case 3 -> Integer.rotateRight(accumulator, state & 31);
			default -> base = 639245824 - (639245824 * left - 461635584);
		}
		int spread = base + (((state | state) ^ state & 893) + (base + base) * 157);
		int errorBits = state ^ spread;
		int folded = spread - (errorBits - state);
		// As in gcdMix, the long-based abs and the offset of 1 to 256 keep both operands positive,
		// so the loop terminates.
		long ga = Math.abs((long) left) + (state & 0xff) + 1L;
		long gb = Math.abs((long) right) + (folded & 0xff) + 1L;
		while (gb != 0) {
			long keep = ga % gb;
			ga = gb;
			gb = keep;
		}
		return ga ^ (state ^ Integer.rotateLeft(folded, 8) ^ errorBits);
	}

	/**
	 * Returns one mixed int per input int, for the first 32 only. Accumulator and mixer carry
	 * over, so each output depends on its own input and on every earlier one.
	 */
	public int[] mixInts(int[] values) {
		int accumulator = 639246143;
		int mixer = Integer.reverse(this.seed) ^ 0x261A1F3F;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[limit];
		for (int i = 0; i < limit; i++) {
			int value = values[i];
			int step = accumulator + (this.seed * accumulator - Integer.rotateRight(accumulator, value & 31));
			int lane = (mixer << (mixer & 31)) - (mixer ^ Integer.reverse(step));
			int chase = lane ^ step;
			int round = 1;
			// Runs once, with round 0 inside the body.
			while (round-- > 0) {
				lane ^= ((step | step) ^ step & 167) - (this.seed + lane);
				chase -= (lane | step) ^ lane & 511;
			}
			accumulator = step - (step * step - (Integer.highestOneBit(this.seed) ^ step));
			mixer = chase ^ (chase + accumulator) * 15;
			out[i] = lane ^ Integer.rotateLeft(accumulator, 22) + mixer;
		}
		return out;
	}

	/**
	 * Maps the first 64 characters, read last to first, to a string of the same length whose
	 * characters all lie in 32 to 95, from space to underscore. Null text gives "".
	 */
	public String mixString(String text) {
		int state = this.seed;
		int accumulator = 639246319;
		int difference = Integer.reverseBytes(state) ^ 0x261A1FEF;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(limit - 1 - i);
			int lane = accumulator ^ (difference ^ ch) + (accumulator ^ ch);
			if (difference * lane >= lane) {
				int step = lane + ch * difference;
				lane = step - step;
			} else {
				state = Integer.highestOneBit(this.seed) ^ lane;
			}
			state -= state - lane + lane * state;
			Integer.lowestOneBit(difference);
			difference += (this.seed + difference) * 495;
			accumulator = state * state;
			// & 63 yields 0 to 63, and adding 32 shifts that into printable ASCII; for example, 33
			// becomes 'A'.
			sb.append((char) (((Integer.rotateLeft(accumulator, 29) - difference ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Produces one byte per input byte, for at most 32 bytes, with key xored into the starting
	 * state. A null array gives an empty array.
	 */
	public byte[] mixBytesWithKey(byte[] values, int key) {
		int onesBits = key ^ this.seed;
		int accumulator = 639245681;
		int differenceBits = Integer.bitCount(onesBits) ^ 0x261A1D71;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[limit];
		for (int i = 0; i < limit; i++) {
			// The byte is sign-extended before lowestOneBit, so a byte of -128 yields 128.
			onesBits -= Integer.lowestOneBit(values[i]) ^ differenceBits ^ onesBits >>> (onesBits & 31);
			accumulator = (accumulator | differenceBits) ^ differenceBits & 187;
			differenceBits ^= onesBits - this.seed + ((onesBits | accumulator) ^ onesBits & 935);
			for (int j = 0; j < 2; j++) {
				differenceBits ^= Integer.rotateLeft(onesBits, this.seed & 31) ^ onesBits * accumulator;
			}
			out[i] = (byte) (Integer.rotateLeft(accumulator, 30) + differenceBits ^ onesBits);
		}
		return out;
	}

	/**
	 * Same shape as mixBytesWithKey: one output byte per input byte for at most 32 bytes, with key
	 * xored into the starting state. It uses a different chain of steps.
	 */
	public byte[] mixBytesAlt(byte[] values, int key) {
		int hash = key ^ this.seed;
		int accumulator = 639245888;
		int stateBits = Integer.bitCount(hash) ^ 0x261A1E40;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		byte[] out = new byte[limit];
		for (int i = 0; i < limit; i++) {
			byte value = values[i];
			int step = (hash + stateBits) * 781 - (accumulator + stateBits);
			int direct = step + (step * stateBits + (Integer.reverse(value) ^ step));
			// Taken from the sign-extended byte, so -1 gives a shift of 31.
			int shift = value & 31;
			int high;
			int low;
			if (Integer.rotateRight(direct, shift) != 21) {
				accumulator -= value * accumulator;
				high = direct * stateBits;
				low = direct - direct;
			} else {
				high = stateBits >> shift;
				low = (stateBits | accumulator) ^ stateBits & 88;
			}
			stateBits += direct + (high - low) + this.seed + (stateBits ^ accumulator);
			hash = Integer.rotateRight(accumulator, stateBits & 31);
			out[i] = (byte) (Integer.rotateLeft(accumulator, 17) + stateBits ^ hash);
		}
		return out;
	}

	/**
	 * Mixes two ints. first is xored into mixed and also used again in chase and as a rotation
	 * distance, so swapping the arguments can change the result.
	 */
	public int mixIntPair(int first, int second) {
		int mixed = second ^ first ^ this.seed;
		int hash = 639245368;
		int stateBits = Integer.bitCount(mixed) ^ 0x261A1C38;
		Integer.rotateLeft(639245368, 24);
		// Each pass computes (stateBits & 201) ^ stateBits, which clears the bits of 201. After
		// the first pass the value no longer changes.
		for (int i = 0; i < 3; i++) {
			stateBits = stateBits & 201 ^ (stateBits | stateBits);
		}
		int lane = mixed ^ 639245368 + mixed;
		int scrambled = stateBits - Integer.rotateRight(lane, 24);
		int chase = lane + (639245368 - this.seed + ((scrambled | first) ^ scrambled & 463));
		// Counts i down from 3 to 0, so there are four passes.
		for (int i = 4; i-- > 0; ) {
			// Adding a nonzero value modulo 2^32 always changes hash, so this is true exactly when
			// scrambled is nonzero. In that case every pass takes the first branch.
			if (scrambled + hash != hash) {
				hash = Integer.bitCount(this.seed) ^ scrambled ^ Integer.rotateLeft(chase, first & 31);
			} else {
				chase = Integer.bitCount(i) ^ scrambled;
			}
		}
		return Integer.rotateLeft(hash, 3) - scrambled ^ chase;
	}

	/**
	 * Maps the first 64 characters, in forward order, to an equal-length string of characters in
	 * 32 to 95. Null text gives "".
	 */
	public String mixCharsAlt(String text) {
		int state = this.seed;
		int accumulator = 639246045;
		int registerA = Integer.reverseBytes(state) ^ 0x261A1EDD;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(i);
			int lane = registerA ^ state - this.seed;
			int product = state * ch;
			int step = accumulator + (((accumulator | product) ^ accumulator & 760) + accumulator * this.seed);
			int chosen = (lane - (product + lane) + product) * 177 <= ch ? product & 341 ^ (product | ch)
					: product ^ Integer.rotateRight(step, this.seed & 31);
			int zero = step ^ step;
			state = chosen ^ zero + zero;
			accumulator = step + ((state | state) ^ state & 721 ^ ((step | state) ^ step & 357));
			registerA = ((accumulator | state) ^ accumulator & 518) + (Integer.bitCount(this.seed) ^ state);
			sb.append((char) (((Integer.rotateLeft(accumulator, 28) + registerA ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Returns min(64, max(0, count)) longs, so a zero or negative count gives an empty list. count
	 * is also xored into the starting state, so the first element already differs between counts.
	 */
	public List<Long> buildMixedLongs(int count) {
		int mixed = this.seed ^ count;
		int state = 639245937;
		int differenceBits = Integer.reverseBytes(mixed) ^ 0x261A1E71;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int lane = differenceBits + (differenceBits - mixed - (state + differenceBits));
			int chosen;
			if ((state ^ this.seed) <= lane) {
				lane ^= lane - lane;
				chosen = mixed + i ^ (mixed ^ i);
			} else {
				chosen = state - (mixed >>> (i & 31) ^ (mixed ^ lane));
			}
			state = chosen ^ ((lane | lane) ^ lane & 835);
			int chase = mixed - lane - lane * this.seed;
			for (int j = 0; j < 2; j++) {
				state ^= state ^ i;
				chase ^= state - state + ((this.seed | mixed) ^ mixed & 247);
			}
			differenceBits = mixed - this.seed ^ chase - ((chase + chase) * 939 + (mixed ^ mixed));
			// Packs two ints into a long, with the mix in the high word and state in the low word.
			out.add((long) (Integer.rotateLeft(state, 18) + differenceBits ^ mixed) << 32 ^ state & 0xFFFFFFFFL);
		}
		return out;
	}

	/**
	 * Mixes a single int through fixed steps with no per-element loop.
	 */
	public int mixValue(int value) {
		int state = value ^ this.seed;
		int bits = Integer.reverse(state) ^ 0x261A1ECE;
		int pivot = 639246030 - bits;
		int chase;
		// bits ^ bits is 0, so the first branch runs unless pivot is 0.
		if ((bits ^ bits) != pivot) {
			chase = (Integer.highestOneBit(this.seed) ^ state) - ((state | bits) ^ bits & 845);
			pivot += (pivot + pivot) * 335;
		} else {
			chase = bits ^ state;
		}
		int[] parts = new int[3];
		int scope = ((chase | pivot) ^ chase & 487) + pivot * pivot ^ bits;
		int spread = pivot - ((scope >> (this.seed & 31)) - pivot * scope);
		parts[0] = (chase | scope) ^ chase & 32;
		parts[1] = scope ^ spread;
		parts[2] = this.seed ^ scope;
		// Each pass replaces chase, using the previous chase's bit count, scope and one part xored
		// with spread.
		for (int i = 0; i < 3; i++) {
			int part = parts[i] ^ spread;
			chase = (Integer.bitCount(chase) ^ scope) + part;
		}
		int folded = scope + (scope * scope + Integer.rotateRight(scope, this.seed & 31));
		return chase ^ Integer.rotateLeft((Integer.reverse(chase) ^ folded) + (Integer.reverseBytes(folded) ^ folded), 26) + folded;
	}

	/**
	 * Hashes the first 32 longs in forward order, folding each to 32 bits by xoring its halves.
	 */
	public long hashLongsB(long[] values) {
		int state = this.seed;
		int low = 639245817;
		int accumulator = Integer.reverse(state) ^ 0x261A1DF9;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < limit; i++) {
			long value = values[i];
			int base = state + ((state | state) ^ state & 248);
			accumulator += accumulator;
			low = (int) (value ^ value >>> 32) ^ base;
			state = base - (accumulator + low ^ (Integer.highestOneBit(base) ^ low));
			for (int j = 0; j < 3; j++) {
				if ((low + state) * 519 > 11) {
					low = Integer.rotateLeft(low, low & 31);
				} else {
					accumulator -= state >>> (low & 31);
				}
			}
		}
		return (long) (Integer.rotateLeft(low, 24) - accumulator ^ state) << 32 ^ low & 0xFFFFFFFFL;
	}

	/**
	 * Same contract as lastIndexOfValue: the last index among the first 32 whose derived value
	 * equals target, else -1. Here each element value is mixed into accumulator at every step.
	 */
	public int lastIndexOfValueAlt(int[] values, int target) {
		int state = this.seed ^ target;
		int carry = 639245536;
		int accumulator = Integer.bitCount(state) ^ 0x261A1CE0;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < limit; i++) {
			int value = values[i];
			state += (state | carry) ^ state & 858;
			carry -= (this.seed + accumulator) * 695;
			accumulator ^= (value + accumulator) * 549 ^ (state ^ carry);
			for (int j = 0; j < 4; j++) {
				state += accumulator * accumulator;
				accumulator = Integer.lowestOneBit(carry) ^ state;
			}
			if ((Integer.rotateLeft(carry, 8) ^ state ^ accumulator) == target) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * Hashes the first 32 longs in forward order into a packed long, folding each long's halves
	 * together first.
	 */
	public long hashLongsC(long[] values) {
		int state = this.seed;
		int low = 639245487;
		int accumulator = Integer.reverseBytes(state) ^ 0x261A1CAF;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < limit; i++) {
			long value = values[i];
			int bits = (int) (value ^ value >>> 32);
			for (int j = 4; j-- > 0; ) {
				state += (low + low) * 555 ^ (state + low) * 831;
				low -= state >> (low & 31);
			}
			int mixed = ((accumulator | this.seed) ^ accumulator & 575) + (low - bits);
			low = accumulator - state ^ Integer.rotateLeft(mixed, this.seed & 31) ^ mixed;
			accumulator = (low + bits) * 759;
			switch ((state ^ state) & 3) {
				case 0 -> state = state & 165 ^ (state | low);
				case 1 -> state -= (low | accumulator) ^ low & 548 ^ Integer.rotateRight(low, accumulator & 31);
				case 2 -> low += (state + accumulator) * 201;
				case 3 -> low -= (accumulator >> (this.seed & 31)) + (Integer.highestOneBit(bits) ^ accumulator);
				default -> accumulator ^= Integer.highestOneBit(bits) ^ accumulator;
			}
			state -= state + accumulator + ((low | low) ^ low & 547);
		}
		return (long) (Integer.rotateLeft(low, 25) ^ state ^ accumulator) << 32 ^ low & 0xFFFFFFFFL;
	}

	/**
	 * Returns 12 counters. Each of the first 64 characters adds between 1 and 4 to one counter, so
	 * the counters sum to between n and 4n for n processed characters. Null or empty text gives
	 * all zeros.
	 */
	public int[] bucketCharCounts(String text) {
		int state = this.seed;
		int low = 639245716;
		int accumulator = Integer.reverse(state) ^ 0x261A1D94;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		int[] buckets = new int[12];
		for (int i = 0; i < limit; i++) {
			Integer.reverse(text.charAt(limit - 1 - i));
			int combined = state | low;
			for (int j = 0; j < 4; j++) {
				accumulator += (low ^ state) + (state & 729 ^ combined);
			}
			for (int j = 4; j-- > 0; ) {
				state = state ^ (this.seed ^ accumulator ^ (accumulator + accumulator) * 603) ^ (low >> (j & 31)) + (Integer.lowestOneBit(j) ^ low);
			}
			int chase = (Integer.reverse(state) ^ state) + (low - state);
			accumulator ^= ((state | accumulator) ^ state & 969) + (state ^ accumulator);
			low = this.seed + accumulator ^ chase;
			// The sign-bit mask and % 12 keep the index in 0 to 11, and (accumulator & 3) + 1
			// gives the step of 1 to 4.
			buckets[((Integer.rotateLeft(low, 21) - accumulator ^ state) & 0x7FFFFFFF) % 12] += (accumulator & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Hashes the first 32 longs, visiting them from index limit - 1 down to 0, into a packed long.
	 */
	public long hashLongsSeeded(long[] values) {
		int state = this.seed;
		int accumulator = Integer.bitCount(state) ^ 0x261A1FA0;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < limit; i++) {
			long value = values[limit - 1 - i];
			int bits = (int) (value ^ value >>> 32);
			int step = accumulator + ((accumulator << (state & 31)) - (state + bits) * 225);
			accumulator = step ^ (Integer.reverse(this.seed) ^ step);
			int shift = bits & 31;
			state += Integer.rotateRight(state, shift) + Integer.rotateRight(639246240, shift);
			for (int j = 0; j < 2; j++) {
				accumulator = accumulator ^ Integer.highestOneBit(state) ^ accumulator + state;
			}
		}
		return (long) (Integer.rotateLeft(639246240, 9) + accumulator ^ state) << 32 ^ 639246240 & 0xFFFFFFFFL;
	}

	/**
	 * Cuts the first 64 characters into consecutive pieces, in order. A piece ends after the
	 * current character when bits 0 and 2 of a mixed value are both clear. Joining the pieces
	 * reproduces those characters, no piece is empty, and null or empty text gives an empty list.
	 */
	public List<String> splitWords(String text) {
		int state = this.seed;
		int accumulator = 639245640;
		int mixer = Integer.bitCount(state) ^ 0x261A1D48;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(i);
			int lane = state + (Integer.reverse(state) ^ accumulator ^ ((this.seed | accumulator) ^ accumulator & 820));
			int sum = accumulator + mixer;
			for (int j = 0; j < 3; j++) {
				lane -= (lane + accumulator) * 67 ^ lane + lane;
			}
			// This switch has no case 2 and no default, so a selector of 2 changes nothing.
			switch ((lane ^ lane) & 3) {
				case 0 -> accumulator += accumulator - ch - (mixer - mixer);
				case 1 -> {
					Integer.reverseBytes(mixer);
					Integer.reverse(accumulator);
				}
				case 3 -> accumulator -= sum * 687;
			}
			state = accumulator - this.seed ^ (accumulator + ch) * 565;
			mixer = this.seed + accumulator;
			sb.append(ch);
			// & 5 tests bits 0 and 2 together.
			if (((Integer.rotateLeft(accumulator, 16) ^ state ^ mixer) & 5) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Emits any trailing characters that no cut closed.
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Groups up to 32 ints into buckets numbered 0 to 12, reading the elements last to first.
	 * LinkedHashMap keeps bucket numbers in order of first use. Each entry stored is value xored
	 * with accumulator.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
		int state = this.seed;
		int low = 639245712;
		int accumulator = Integer.reverse(state) ^ 0x261A1D90;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < limit; i++) {
			int value = values[limit - 1 - i];
			for (int j = 3; j > 0; j--) {
				if ((low + accumulator) * 251 > state) {
					accumulator = low ^ low ^ (this.seed ^ low);
				} else {
					low ^= (state + low) * 993;
				}
			}
			accumulator = accumulator - Integer.rotateRight(low, value & 31) - (Integer.rotateLeft(low, this.seed & 31) ^ state - low);
			state = state - state ^ (accumulator ^ low);
			// The low two bits give 0 to 3, so selectors 2 and 3 both take the default case.
			int selector = 3 & (Integer.lowestOneBit(this.seed) ^ state);
			switch (selector) {
				case 0 -> low += state + low;
				case 1 -> state += (this.seed + accumulator) * 67;
				default -> accumulator ^= accumulator ^ accumulator;
			}
			int bucketIndex = ((Integer.rotateLeft(low, 20) ^ state ^ accumulator) & 0x7FFFFFFF) % 13;
			List<Integer> bucket = buckets.get(bucketIndex);
			if (bucket == null) {
				bucket = new ArrayList<Integer>();
				buckets.put(bucketIndex, bucket);
			}
			bucket.add(value ^ accumulator);
		}
		return buckets;
	}

	/**
	 * Builds a new insertion-ordered map with keys of prefix + key + the mix in lowercase hex, and
	 * values turned into text. Null input gives an empty map, a null prefix counts as "", and
	 * entries are not capped. When two generated keys coincide, the later value replaces the
	 * earlier one but keeps the earlier position.
	 */
	public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
		int base = this.seed;
		int accumulator = 639245392;
		int mixer = Integer.bitCount(base) ^ 0x261A1C50;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (input == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : input.entrySet()) {
			// String.valueOf turns a null key into "null", which is then hashed and printed as
			// that text.
			String key = String.valueOf(e.getKey());
			int hash = key.hashCode();
			// mixer ^ (base ^ mixer) leaves base, so mixer takes base's value for each entry.
			mixer ^= base ^ mixer;
			int step = accumulator - accumulator * hash + (Integer.reverse(hash) ^ mixer);
			int lane = step - (base ^ step ^ (Integer.reverseBytes(mixer) ^ step));
			int chase = base - (lane + base ^ lane * mixer);
			if (mixer == 5) {
				accumulator = lane ^ (Integer.highestOneBit(hash) ^ lane);
			} else {
				accumulator = (chase ^ chase) - (lane ^ 1);
			}
			if ((Integer.reverseBytes(accumulator) ^ chase) < hash) {
				base = mixer + mixer;
				accumulator ^= hash + mixer;
			} else {
				base = chase - (mixer ^ accumulator);
			}
			// toHexString prints the int as unsigned with no leading zeros, giving 1 to 8 digits,
			// for example eight digits for any negative mix.
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 14) + mixer ^ base), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Same contract as prefixKeys: new insertion-ordered map, null input gives an empty map, null
	 * prefix counts as "", and later colliding keys overwrite. It uses a different mixing chain
	 * for the hex suffix.
	 */
	public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
		int base = this.seed;
		int accumulator = 639246021;
		int mixer = Integer.bitCount(base) ^ 0x261A1EC5;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (input == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : input.entrySet()) {
			String key = String.valueOf(e.getKey());
			int code = key.hashCode();
			Integer.reverse(code);
			for (int j = 0; j < 2; j++) {
				base += (base + mixer) * 235;
			}
			int step = accumulator - (((mixer | mixer) ^ mixer & 871) - ((accumulator | accumulator) ^ accumulator & 748));
			int lane = step - (step * mixer - code * step);
			int chase = lane - (base * base ^ (this.seed + lane) * 597);
			accumulator = chase - (Integer.lowestOneBit(base) ^ base ^ chase + chase);
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 30) + mixer ^ base), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Splits the first 64 characters taken last to first, so joining the pieces gives that prefix
	 * reversed. A piece ends when bit 1 of the mix is clear, and null or empty text gives an empty
	 * list.
	 */
	public List<String> splitWordsAlt(String text) {
		int state = this.seed;
		int accumulator = 639245589;
		int mixer = Integer.reverse(state) ^ 0x261A1D15;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(limit - 1 - i);
			int base = accumulator - (mixer ^ accumulator);
			mixer ^= state * base + (Integer.reverseBytes(this.seed) ^ state);
			for (int j = 2; j-- > 0; ) {
				if (((base | state) ^ base & 521) == state) {
					base ^= base;
				} else {
					base ^= Integer.rotateLeft(base, j & 31);
				}
			}
			int rotated = Integer.rotateLeft(state, base & 31) - Integer.rotateLeft(mixer, this.seed & 31);
			state ^= mixer * mixer;
			// The & 3 keeps 0 to 3. Zero takes the else branch, 1 adds mixer, and 2 or 3 subtract
			// the bit count.
			int selector = ((mixer | mixer) ^ mixer & 576) & 3;
			if (selector != 0) {
				accumulator = rotated ^ (selector != 1 ? state - state - (Integer.bitCount(ch) ^ mixer) : state + mixer);
			} else {
				accumulator = rotated + (Integer.rotateRight(mixer, mixer & 31) + Integer.rotateLeft(rotated, this.seed & 31));
			}
			sb.append(ch);
			if (((Integer.rotateLeft(accumulator, 22) ^ state ^ mixer) & 2) == 0) {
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
	 * Mixes two ints. a is reused in pivot, offset and a rotation distance, so swapping the
	 * arguments can change the result.
	 */
	public int mixTwoInts(int a, int b) {
		int mixed = b ^ a ^ this.seed;
		int base = 639245989;
		int stateBits = Integer.bitCount(mixed) ^ 0x261A1EA5;
		int state = this.seed;
		int pivot = mixed + (((mixed | state) ^ mixed & 774) - (stateBits + stateBits));
		int shifted = stateBits ^ stateBits >> (pivot & 31);
		if (((pivot | state) ^ pivot & 155) == shifted) {
			int step = shifted - ((shifted | state) ^ shifted & 314);
			shifted = step + ((pivot ^ 0x261A1EA5) + Integer.rotateLeft(step, state & 31));
		} else {
			base = 639245989 - ((pivot + a) * 151 - (Integer.reverse(state) ^ 0x261A1EA5));
		}
		int offset = base + a;
		int folded = Integer.rotateRight(shifted, a & 31) ^ pivot * pivot;
		return folded ^ ((folded | offset) ^ folded & 573) ^ (pivot ^ Integer.rotateLeft(offset, 11));
	}

	/**
	 * Mixes two ints. a enters a rotation distance and low apart from the xor with b, so the
	 * result is order-dependent.
	 */
	public int combineInts(int a, int b) {
		int state = b ^ a ^ this.seed;
		int accumulator = Integer.reverseBytes(state) ^ 0x261A1F5F;
		int pivot = 0x261A1F5F ^ state << (accumulator & 31);
		int tail = state + ((accumulator ^ pivot) + Integer.rotateRight(accumulator, a & 31));
		int stateBits;
		if (((tail | pivot) ^ tail & 903) != accumulator) {
			stateBits = accumulator >> (pivot & 31) ^ tail * pivot;
			accumulator ^= tail + accumulator;
		} else {
			stateBits = (pivot + accumulator) * 729 ^ this.seed * tail;
		}
		int low = (a | accumulator) ^ accumulator & 840;
		for (int i = 0; i < 2; i++) {
			// The left shift wraps, so this comparison depends on bit patterns, not sizes.
			if (tail << (stateBits & 31) < stateBits) {
				low -= stateBits * low ^ (stateBits ^ tail);
			} else {
				low = stateBits ^ i;
			}
		}
		int folded = tail + low * stateBits;
		return folded ^ Integer.rotateLeft(Integer.bitCount(stateBits) ^ folded ^ (stateBits ^ Integer.reverse(folded)), 7) + low;
	}

	/**
	 * Returns min(64, max(0, count)) packed longs, with count xored into the starting state.
	 */
	public List<Long> hashRangeA(int count) {
		int mixed = this.seed ^ count;
		int state = 639245483;
		int accumulator = Integer.reverse(mixed) ^ 0x261A1CAB;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int step = state - (mixed ^ accumulator);
			mixed = (mixed & 218 ^ (mixed | i)) - (this.seed + step);
			int lane = step + Integer.rotateLeft(accumulator, step & 31);
			state = lane ^ lane - mixed;
			Integer.rotateLeft(state, this.seed & 31);
			for (int j = 0; j < 3; j++) {
				state -= state + state - (accumulator + accumulator) * 733;
			}
			accumulator -= (state << (mixed & 31)) + (mixed - i);
			out.add((long) (Integer.rotateLeft(state, 22) + accumulator ^ mixed) << 32 ^ state & 0xFFFFFFFFL);
		}
		return out;
	}

	/**
	 * Same traversal as hashIntMatrix: at most 16 rows and 16 columns each, null rows skipped,
	 * columns right to left. Each cell updates low, state and accumulator before the next.
	 */
	public long hashIntMatrixAlt(int[][] matrix) {
		int state = this.seed;
		int low = 639246000;
		int accumulator = Integer.bitCount(state) ^ 0x261A1EB0;
		int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < limit; i++) {
			int[] row = matrix[i];
			if (row == null) {
				continue;
			}
			int columnCount = Math.min(row.length, 16);
			for (int j = 0; j < columnCount; j++) {
				int value = matrix[i][columnCount - 1 - j];
				int step = low + ((low + state) * 603 ^ Integer.rotateRight(low, this.seed & 31));
				low = step - Integer.rotateLeft(state, step & 31);
				int lane = state + ((low | value) ^ low & 689 ^ low >> (low & 31));
				int chase = lane ^ accumulator - low - (Integer.reverseBytes(this.seed) ^ lane);
				state = chase ^ (Integer.lowestOneBit(this.seed) ^ chase) + Integer.rotateRight(accumulator, value & 31);
				Integer.bitCount(state);
				for (int k = 0; k < 2; k++) {
					accumulator -= Integer.reverse(state) ^ accumulator;
				}
			}
		}
		return (long) (Integer.rotateLeft(low, 6) + accumulator ^ state) << 32 ^ low & 0xFFFFFFFFL;
	}

	/**
	 * Returns min(64, max(0, count)) packed longs, with count xored into the starting state.
	 */
	public List<Long> hashRangeB(int count) {
		int mixed = this.seed ^ count;
		int state = 639245815;
		int differenceBits = Integer.reverseBytes(mixed) ^ 0x261A1DF7;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int step = mixed - (Integer.rotateLeft(state, mixed & 31) ^ ((mixed | state) ^ mixed & 726));
			mixed = step - (differenceBits << (step & 31)) + (differenceBits ^ state);
			state += Integer.lowestOneBit(i) ^ mixed;
			int selector = (state + state) * 263 & 3;
			switch (selector) {
				case 0 -> differenceBits -= differenceBits << (this.seed & 31);
				case 1 -> differenceBits += (Integer.reverseBytes(i) ^ mixed) + (mixed << (this.seed & 31));
				default -> mixed -= state + i - (differenceBits >> (state & 31));
			}
			differenceBits = differenceBits + state ^ ((mixed | i) ^ mixed & 101);
			out.add((long) (Integer.rotateLeft(state, 27) ^ mixed ^ differenceBits) << 32 ^ state & 0xFFFFFFFFL);
		}
		return out;
	}

	/**
	 * Splits the first 64 characters taken last to first, cutting when bits 0 and 2 of the mix are
	 * both clear. Joining the pieces gives the reversed prefix.
	 */
	public List<String> splitWordsTwo(String text) {
		int state = this.seed;
		int accumulator = 639246137;
		int mixer = Integer.bitCount(state) ^ 0x261A1F39;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(limit - 1 - i);
			int step = mixer - (state * mixer + (accumulator + mixer));
			state += (state << (state & 31)) + (state + state) * 869;
			accumulator ^= accumulator << (accumulator & 31);
			int lane = step ^ (Integer.bitCount(this.seed) ^ accumulator);
			for (int j = 4; j-- > 0; ) {
				if ((lane ^ j) <= 13) {
					state ^= accumulator + lane;
				} else {
					accumulator ^= (accumulator | lane) ^ accumulator & 61 ^ ((accumulator | accumulator) ^ accumulator & 861);
				}
			}
			mixer = lane + (accumulator + accumulator);
			sb.append(ch);
			if (((Integer.rotateLeft(accumulator, 23) ^ state ^ mixer) & 5) == 0) {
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
	 * Maps the first 64 characters, in forward order, to an equal-length string of characters in
	 * 32 to 95. Null text gives "".
	 */
	public String mixCharsTwo(String text) {
		int state = this.seed;
		int accumulator = 639246129;
		int mixer = Integer.reverseBytes(state) ^ 0x261A1F31;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(i);
			// Captured before accumulator changes and reused as the rotation distance in case 2.
			int shift = accumulator & 31;
			state = (state ^ (accumulator - state ^ mixer << shift)) - mixer - Integer.rotateLeft(mixer, this.seed & 31);
			int step = mixer - (this.seed * accumulator + accumulator * state);
			mixer = step + (accumulator * ch ^ (Integer.lowestOneBit(step) ^ state));
			switch ((Integer.bitCount(this.seed) ^ mixer) & 3) {
				case 0 -> accumulator ^= Integer.rotateRight(accumulator, this.seed & 31) + Integer.rotateRight(accumulator, this.seed & 31);
				case 1 -> accumulator -= this.seed;
				case 2 -> accumulator ^= Integer.rotateLeft(state, shift);
				default -> mixer += (state >>> (mixer & 31)) + (accumulator - ch);
			}
			accumulator -= (accumulator + accumulator) * 257 ^ state - state;
			sb.append((char) (((Integer.rotateLeft(accumulator, 19) - mixer ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Mixes one int. The two-slot array holds lane and chase, each xored with the same constant.
	 */
	public int mixSingle(int value) {
		int[] mirror = new int[2];
		int state = this.seed ^ value;
		int accumulator = (Integer.reverseBytes(state) ^ 0x261A1F6C) + (value + state);
		int lane = (state + accumulator) * 155 ^ state;
		int chase = accumulator - (639246188 * lane ^ this.seed + 639246188);
		mirror[0] = 0x261A1F6C ^ lane;
		mirror[1] = 0x261A1F6C ^ chase;
		// Each pass overwrites lane, so it ends as mirror[1] ^ chase.
		for (int i = 0; i < 2; i++) {
			lane = mirror[i] ^ chase;
		}
		int shifted = chase + (639246188 << (this.seed & 31));
		int folded = shifted - (Integer.rotateLeft(639246188, shifted & 31) + 639246188 * lane);
		return lane ^ Integer.rotateLeft((this.seed ^ folded) - (Integer.highestOneBit(lane) ^ lane), 22) + folded;
	}

	/**
	 * Mixes one int with a two-pass branch step.
	 */
	public int mixSingleAlt(int value) {
		int state = this.seed ^ value;
		int accumulator = (0x261A1CE3 ^ Integer.bitCount(state) ^ value) + (Integer.reverseBytes(this.seed) ^ state);
		int shifted = (accumulator << 3) - (state >>> (accumulator & 31));
		int rotated = Integer.rotateRight(accumulator, value & 31);
		for (int i = 0; i < 2; i++) {
			if ((shifted + shifted) * 149 != i) {
				rotated >>= rotated & 31;
			} else {
				accumulator = (rotated >>> (rotated & 31)) + (accumulator ^ shifted);
			}
		}
		return this.seed + shifted ^ Integer.rotateLeft(shifted, 10) ^ accumulator - (accumulator >> (shifted & 31));
	}

	/**
	 * Same contract as countStringHashes: trimmed string plus hex suffix 0 to 1f, first 32
	 * elements, insertion-ordered counts. Null elements hash as 0 with an empty base.
	 */
	public Map<String, Integer> countTrimmedHashes(String[] values) {
		int state = this.seed;
		int accumulator = 639245922;
		int mixer = Integer.reverse(state) ^ 0x261A1E62;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < limit; i++) {
			int hash = values[i] == null ? 0 : values[i].hashCode();
			int sum = state + hash;
			int step = mixer - ((state | hash) ^ state & 180 ^ sum);
			int lane = accumulator ^ (Integer.reverse(state) ^ state);
			mixer = step ^ ((lane | lane) ^ lane & 886 ^ sum);
			state -= state ^ state;
			for (int j = 2; j-- > 0; ) {
				if (lane - j >= state) {
					mixer = mixer + hash + (state - mixer);
				} else {
					mixer += (Integer.highestOneBit(this.seed) ^ state) + ((lane | mixer) ^ lane & 491);
				}
			}
			accumulator = lane ^ lane - lane;
			String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 9) ^ state ^ mixer) & 31);
			Integer current = counts.get(key);
			counts.put(key, current == null ? 1 : current + 1);
		}
		return counts;
	}

	/**
	 * Hashes the first 64 characters, last to first, under seedValue. Null text counts as "".
	 */
	public int hashStringSeeded(String text, int seedValue) {
		int mixed = seedValue ^ this.seed;
		int state = 639246062;
		int accumulator = Integer.reverseBytes(mixed) ^ 0x261A1EEE;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(limit - 1 - i);
			int lane = mixed ^ ch ^ ((ch | accumulator) ^ accumulator & 911);
			int shifted = lane >> (lane & 31);
			accumulator ^= shifted;
			state ^= shifted;
			mixed = Integer.rotateRight(accumulator, (lane ^ this.seed + state + (lane + lane) * 151) & 31) ^ accumulator >>> (accumulator & 31);
		}
		return Integer.rotateLeft(state, 6) - accumulator ^ mixed;
	}

	/**
	 * Produces one mixed int per input, for the first 32, then sorts those mixed values. The
	 * result is therefore not a sorted copy of the input. descending selects largest first.
	 */
	public int[] sortInts(int[] values, boolean descending) {
		int state = this.seed;
		int accumulator = 0x261A1E4B ^ Integer.reverseBytes(state);
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[limit];
		for (int i = 0; i < limit; i++) {
			int value = values[i];
			int lane = state - value - (accumulator >>> (state & 31));
			for (int j = 2; j > 0; j--) {
				if ((Integer.lowestOneBit(lane) ^ accumulator) < j) {
					accumulator ^= (accumulator + lane) * 9 ^ (Integer.bitCount(state) ^ lane);
				} else {
					lane ^= (this.seed ^ lane) - (lane ^ lane);
				}
			}
			state += state >> (value & 31);
			int sum = value + accumulator;
			// accumulator - accumulator is 0, so this branch runs only when accumulator is
			// negative.
			if (accumulator - accumulator > accumulator) {
				int offset = this.seed + sum;
				accumulator = Integer.reverseBytes(accumulator) ^ state ^ offset;
				state -= this.seed + accumulator ^ state >> (sum & 31);
			} else {
				sum = accumulator << (state & 31);
			}
			out[i] = Integer.rotateLeft(sum + Integer.rotateRight(accumulator, state & 31), 6) ^ state ^ accumulator;
		}
		// Insertion sort. Elements greater than key, or smaller when descending, shift one slot
		// right, then key drops into the gap. The strict comparisons leave equal values in place,
		// and the 32-element cap bounds the quadratic cost.
		for (int i = 1; i < limit; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0) {
				if (descending) {
					if (out[j] < key) {
						out[j + 1] = out[j];
						j--;
						continue;
					}
				} else if (out[j] > key) {
					out[j + 1] = out[j];
					j--;
					continue;
				}
				break;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Groups up to 32 ints into buckets numbered 0 to 10, with bucket numbers in order of first
	 * use. Each entry stored is value xored with accumulator.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
		int state = this.seed;
		int low = 639245682;
		int accumulator = Integer.reverse(state) ^ 0x261A1D72;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < limit; i++) {
			int value = values[i];
			for (int j = 4; j-- > 0; ) {
				if (accumulator - state != j) {
					state -= low - value + this.seed * state;
				} else {
					accumulator ^= low - j - (low ^ state);
				}
			}
			int tally = (Integer.highestOneBit(state) ^ state) + (low >>> (state & 31));
			int product = this.seed * low;
			low = Integer.rotateLeft(low, tally & 31);
			accumulator = tally ^ (Integer.reverseBytes(product) ^ low) + (Integer.reverseBytes(product) ^ tally);
			state = product - ((low | low) ^ low & 881 ^ Integer.rotateLeft(accumulator, value & 31));
			int bucketIndex = ((Integer.rotateLeft(low, 13) - accumulator ^ state) & 0x7FFFFFFF) % 11;
			List<Integer> bucket = buckets.get(bucketIndex);
			if (bucket == null) {
				bucket = new ArrayList<Integer>();
				buckets.put(bucketIndex, bucket);
			}
			bucket.add(value ^ accumulator);
		}
		return buckets;
	}

	public int constantMix(int value) {
		int reversed = Integer.reverse(value ^ this.seed) ^ 0x261A1DB5;
		int rotated = Integer.rotateLeft(reversed, this.seed & 31);
		int shifted = reversed + (639245749 << (this.seed & 31));
		if ((rotated << (shifted & 31) & 3) == 0) {
			Integer.highestOneBit(shifted);
		}
		int state = this.seed;
		// ^ binds tighter than |, so the inner part parses as ((C | state) ^ 16) | C before the
		// final ^ 97.
		int mix = (((0x44089CFB | state) ^ 16 | 0x44089CFB) ^ 97) - (0x44089CFB ^ state);
		return Integer.rotateLeft(1141415163, 10) ^ 1141415163 - mix - (1141415163 - state) ^ mix;
	}

	/**
	 * Hashes the first 32 longs in forward order into a packed long, folding each long's halves
	 * together.
	 */
	public long hashLongsD(long[] values) {
		int state = this.seed;
		int low = 639245410;
		int accumulator = Integer.reverseBytes(state) ^ 0x261A1C62;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < limit; i++) {
			long value = values[i];
			int bits = (int) (value ^ value >>> 32);
			int shifted = accumulator >>> (this.seed & 31);
			for (int j = 0; j < 3; j++) {
				if ((shifted + this.seed) * 997 > j) {
					low += Integer.reverseBytes(shifted) ^ low;
				} else {
					low -= (this.seed | accumulator) ^ accumulator & 233;
				}
			}
			low -= accumulator << (bits & 31);
			state = Integer.bitCount(this.seed) ^ accumulator;
		}
		return (long) (Integer.rotateLeft(low, 24) + accumulator ^ state) << 32 ^ low & 0xFFFFFFFFL;
	}

	/**
	 * Returns min(64, max(0, count)) packed longs. marker counts down from limit - 1 to 0 and
	 * feeds the state update.
	 */
	public List<Long> hashRangeC(int count) {
		int mixed = this.seed ^ count;
		int state = 639246123;
		int accumulator = Integer.bitCount(mixed) ^ 0x261A1F2B;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int marker = limit - 1 - i;
			int lane = accumulator + (mixed ^ mixed);
			mixed = mixed * state - ((this.seed | state) ^ state & 564);
			for (int j = 0; j < 4; j++) {
				if (state >>> (state & 31) != lane) {
					state = (state + marker) * 463 + (Integer.bitCount(this.seed) ^ state);
				} else {
					lane >>>= lane & 31;
				}
			}
			accumulator = lane + (Integer.rotateLeft(lane, state & 31) ^ state - state);
			out.add((long) (Integer.rotateLeft(state, 15) + accumulator ^ mixed) << 32 ^ state & 0xFFFFFFFFL);
		}
		return out;
	}

	/**
	 * Same contract as countStringHashes: trimmed string plus hex suffix 0 to 1f, first 32
	 * elements, insertion-ordered counts, using its own mixing chain.
	 */
	public Map<String, Integer> countHexKeys(String[] values) {
		int state = this.seed;
		int accumulator = 639245659;
		int mixer = Integer.bitCount(state) ^ 0x261A1D5B;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < limit; i++) {
			int hash = values[i] == null ? 0 : values[i].hashCode();
			int step = state + (accumulator * this.seed - (mixer << (mixer & 31)));
			int lane = step ^ (step * accumulator ^ step - this.seed);
			state = lane + ((mixer + this.seed) * 711 + ((lane | mixer) ^ lane & 472));
			switch (state * state & 3) {
				case 0 -> accumulator = (mixer + hash) * 489;
				case 1 -> state ^= state + this.seed - Integer.rotateRight(state, this.seed & 31);
				case 2 -> mixer ^= Integer.lowestOneBit(state) ^ state;
				case 3 -> state += state - state - (Integer.reverseBytes(this.seed) ^ mixer);
				default -> mixer -= (mixer + hash) * 887;
			}
			mixer ^= mixer << (hash & 31) ^ (Integer.reverseBytes(state) ^ accumulator);
			String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(accumulator, 4) ^ state ^ mixer) & 31);
			Integer current = counts.get(key);
			counts.put(key, current == null ? 1 : current + 1);
		}
		return counts;
	}

	/**
	 * Uses the same gcd scheme as gcdMix. |a| and |b| each get 1 plus a low byte of fracBits or
	 * difference, so both stay positive and the loop ends.
	 */
	public long gcdPairMix(int a, int b) {
		int state = a ^ b ^ this.seed;
		int accumulator = Integer.bitCount(state) ^ 0x261A1D08;
		int difference = 0x261A1D08 ^ (639245576 << (accumulator & 31)) - ((accumulator | 0x261A1D08) ^ accumulator & 131);
		for (int i = 0; i < 2; i++) {
			if (state - this.seed <= difference) {
				state ^= state - state;
			} else {
				difference += this.seed + accumulator ^ (state + accumulator) * 689;
			}
		}
		int product = accumulator * difference;
		int fracBits = (state - (product + difference) ^ Integer.bitCount(difference)) + product * product;
		int folded = product - ((Integer.lowestOneBit(difference) ^ product) - ((fracBits | difference) ^ fracBits & 524));
		long ga = Math.abs((long) a) + (fracBits & 255) + 1L;
		long gb = Math.abs((long) b) + (difference & 255) + 1L;
		while (gb != 0) {
			long tmp = ga % gb;
			ga = gb;
			gb = tmp;
		}
		return ga ^ (fracBits ^ Integer.rotateLeft(difference, 27) + folded);
	}

	/**
	 * Mixes one int through fixed steps.
	 */
	public int mixSingleB(int value) {
		int state = this.seed ^ value;
		int accumulator = (Integer.reverse(state) ^ 0x261A1EB2 ^ Integer.bitCount(state)) - (Integer.lowestOneBit(value) ^ state)
				^ 0x261A1EB2;
		int lane = state + (accumulator + accumulator + (accumulator - value));
		int zero = lane ^ lane;
		int chase = accumulator ^ (accumulator + lane ^ zero + accumulator);
		int folded = zero ^ this.seed * chase - (chase - value);
		int round = 2;
		int tail;
		do {
			Integer.rotateRight(lane, this.seed & 31);
			Integer.rotateLeft(folded, this.seed & 31);
			// The loop runs with round 2 and then 1, so tail ends as lane - 1.
			tail = lane - round;
		} while (--round > 0);
		return folded ^ (lane ^ Integer.rotateLeft(tail, 16));
	}

	/**
	 * Returns the last index among the first 32 whose derived value equals target, or -1. Target
	 * is xored into the starting state.
	 */
	public int lastIndexMatch(int[] values, int target) {
		int state = this.seed ^ target;
		int carry = 639245871;
		int accumulator = Integer.reverseBytes(state) ^ 0x261A1E2F;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < limit; i++) {
			int value = values[i];
			int lane;
			if (this.seed * state >= value) {
				lane = carry ^ (Integer.lowestOneBit(state) ^ carry ^ carry - carry);
				state -= lane ^ lane;
			} else {
				lane = carry - state;
			}
			// The shift binds before & 3. With the default seed the shift distance is 1, so the
			// selector is only 0 or 2, and any distance of 2 or more forces 0.
			int selector = state << (this.seed & 31) & 3;
			switch (selector) {
				case 0 -> accumulator += (lane | accumulator) ^ accumulator & 703 ^ state * accumulator;
				case 1 -> Integer.rotateRight(lane, this.seed & 31);
				case 2 -> {
					Integer.highestOneBit(this.seed);
					Integer.reverse(value);
				}
				default -> state += (Integer.bitCount(this.seed) ^ lane) + (lane + lane) * 661;
			}
			int sum = state + accumulator;
			accumulator -= sum + (accumulator ^ this.seed);
			carry = (accumulator + accumulator) * 963 + (Integer.lowestOneBit(this.seed) ^ accumulator) - (value + accumulator);
			if ((Integer.rotateLeft(carry, 26) - accumulator ^ state) == target) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * Splits the first 64 characters, in forward order, into consecutive pieces, cutting when bits
	 * 0 and 2 of the mix are both clear. Returns them as an array, which is empty for null or
	 * empty text.
	 */
	public String[] splitWordsArray(String text) {
		int state = this.seed;
		int accumulator = 639246147;
		int mixer = Integer.reverse(state) ^ 0x261A1F43;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(i);
			int lane = accumulator - (state * accumulator + (this.seed ^ accumulator));
			Integer.lowestOneBit(ch);
			state = (Integer.lowestOneBit(lane) ^ lane) + (lane + this.seed) * 221;
			accumulator = state << (state & 31);
			if (accumulator >> (accumulator & 31) != mixer) {
				int shift = mixer & 31;
				accumulator = accumulator - (Integer.rotateLeft(accumulator, shift) ^ accumulator << shift) - (state + state + (state - state));
			} else {
				state *= mixer;
			}
			sb.append(ch);
			if (((Integer.rotateLeft(accumulator, 20) - mixer ^ state) & 5) == 0) {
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
	 * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |accumulator| + 1.
	 * The divisor is at least 1, so there is no division by zero. NaN stays NaN, infinities keep
	 * their sign, and zero stays zero.
	 */
	public double[] scaleDoubles(double[] values) {
		int state = this.seed;
		int low = 639246026;
		int accumulator = Integer.bitCount(state) ^ 0x261A1ECA;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[limit];
		for (int i = 0; i < limit; i++) {
			// The cast keeps the low 32 bits of the IEEE 754 bit pattern.
			int bits = (int) Double.doubleToLongBits(values[i]);
			for (int j = 2; j-- > 0; ) {
				if (Integer.rotateRight(state, low & 31) == low) {
					low *= state;
				} else {
					state ^= accumulator * j;
				}
			}
			int step = (low + low) * 543 - (Integer.lowestOneBit(low) ^ low);
			state = step & 595 ^ (this.seed | step) ^ accumulator * step;
			int spread = Integer.highestOneBit(accumulator) ^ state;
			accumulator = spread + ((spread >> (bits & 31)) - (state + state));
			// Converting to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
			// instead of leaving it negative.
			out[i] = values[i] * (((Integer.rotateLeft(low, 1) + accumulator ^ state) & 0x7F) + 1.0) / (Math.abs((double) accumulator) + 1.0);
		}
		return out;
	}

	/**
	 * Hashes the first 64 characters, in forward order, under value. Null text counts as "".
	 */
	public int hashStringMix(String text, int value) {
		int mixed = value ^ this.seed;
		int state = 639246277;
		int accumulator = Integer.reverse(mixed) ^ 0x261A1FC5;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		for (int i = 0; i < limit; i++) {
			char character = text.charAt(i);
			int hash = mixed ^ (state ^ this.seed ^ accumulator + this.seed);
			int step = state - (accumulator - accumulator + accumulator * state);
			accumulator ^= Integer.rotateLeft(step, this.seed & 31);
			state = step - (Integer.bitCount(step) ^ step);
			Integer.rotateLeft(hash, state & 31);
			for (int j = 0; j < 3; j++) {
				accumulator = (state | hash) ^ state & 499;
			}
			mixed = accumulator + character;
		}
		return Integer.rotateLeft(state, 5) ^ mixed ^ accumulator;
	}

	/**
	 * Scales the first 32 doubles by a factor of 1 to 128 divided by |accumulator| + 1, with the
	 * same divisor guarantee as scaleDoubles.
	 */
	public double[] scaleDoublesAlt(double[] values) {
		int state = this.seed;
		int low = 639245562;
		int accumulator = Integer.reverse(state) ^ 0x261A1CFA;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[limit];
		for (int i = 0; i < limit; i++) {
			int step = accumulator - (((state | state) ^ state & 305) - ((int) Double.doubleToLongBits(values[i]) ^ accumulator));
			low -= low >>> (step & 31);
			accumulator = step + Integer.rotateLeft(step, this.seed & 31);
			for (int j = 4; j-- > 0; ) {
				low ^= state >>> (accumulator & 31);
				state -= accumulator - state;
			}
			state = (state - state ^ Integer.rotateLeft(accumulator, this.seed & 31)) + (low + low);
			out[i] = values[i] * (((Integer.rotateLeft(low, 7) - accumulator ^ state) & 0x7F) + 1.0) / (Math.abs((double) accumulator) + 1.0);
		}
		return out;
	}

	/**
	 * Hashes the first 64 characters, last to first, under value. Null text counts as "".
	 */
	public int hashStringMixAlt(String text, int value) {
		int mixed = value ^ this.seed;
		int state = 639245385;
		int accumulator = Integer.bitCount(mixed) ^ 0x261A1C49;
		if (text == null) {
			text = "";
		}
		int limit = Math.min(text.length(), 64);
		for (int i = 0; i < limit; i++) {
			char character = text.charAt(limit - 1 - i);
			int step = (state >>> (accumulator & 31) ^ state) + (this.seed ^ mixed);
			int lane = step - mixed ^ Integer.rotateRight(step, step & 31);
			state = (mixed | this.seed) ^ mixed & 156;
			accumulator = lane ^ (mixed - this.seed ^ lane * character);
			if (((state | character) ^ state & 185) < state) {
				accumulator += this.seed + mixed - (accumulator + mixed);
				mixed ^= (mixed ^ character) + Integer.rotateLeft(mixed, state & 31);
			} else {
				mixed += mixed + state ^ mixed * accumulator;
			}
		}
		return Integer.rotateLeft(state, 30) + accumulator ^ mixed;
	}

	/**
	 * Produces one mixed int per input, for the first 32, then orders those mixed values, not the
	 * inputs.
	 */
	public int[] sortIntsAlt(int[] values, boolean descending) {
		int state = this.seed;
		int low = 639246344;
		int accumulator = Integer.bitCount(state) ^ 0x261A2008;
		int length = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[length];
		for (int i = 0; i < length; i++) {
			int value = values[i];
			low += Integer.highestOneBit(value) ^ state;
			int lane = state ^ (accumulator + value) * 987;
			for (int j = 0; j < 4; j++) {
				accumulator ^= (low + value) * 697 + (accumulator ^ this.seed);
				low -= (low | this.seed) ^ low & 90;
			}
			int step = accumulator - value;
			state = lane + (Integer.lowestOneBit(lane) ^ lane);
			accumulator = step ^ (Integer.highestOneBit(low) ^ step) - (step ^ low);
			out[i] = Integer.rotateLeft(low, 16) - accumulator ^ state;
		}
		// selection sort, largest first when descending
		for (int i = 0; i < length; i++) {
			int best = i;
			for (int j = i + 1; j < length; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			// When best equals i, the swap writes the element back to its own slot.
			int temp = out[i];
			out[i] = out[best];
			out[best] = temp;
		}
		return out;
	}
}
