/*
 * Supplies independent, deterministic mixing routines that turn ints, longs, strings, byte and int
 * arrays, int matrices and string maps into hashes, rearranged arrays, split strings, bucket
 * counts or re-keyed maps. Each method sets up its own local state, acc and mask registers from
 * the seed field, sometimes combined with an argument. It folds every element through arithmetic,
 * rotations and bit counts, and builds each output from a final combination of those registers. No
 * method writes seed or keeps anything between calls, so results depend only on seed and the
 * arguments, never on call order. Arrays are read up to 32 elements, strings up to 64 characters
 * and matrices up to 16 by 16; a null input gives an empty or all-zero result, or the hash of the
 * starting registers.
 */
package app.hash42;

import app.hash79.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string, array and map mixing functions keyed by {@link #seed}.
 *
 * <p>Inputs are capped (32 array elements, 64 characters, 16x16 matrices); {@code null} inputs are treated as empty.
 */
public final class HashMixer7 {
	/**
	 * Every method reads this and none writes it; because it is public and mutable, changing it
	 * changes every later result, so values compared across calls must come from the same seed.
	 */
	public int seed = 351070;
	public final long salt = 567391657L;

	/**
	 * Produces one output byte per input byte, at most 32, with state starting as the salt
	 * argument XOR seed; the parameter hides the field of the same name. Registers carry from one
	 * position to the next, so each output byte depends on all earlier input bytes. Each input
	 * byte enters only through its low five bits, as the rotation that sets mask.
	 */
	public byte[] mixBytes(byte[] data, int salt) {
		int state = salt ^ this.seed;
		int acc = 567392247;
		int mask = Integer.bitCount(state) ^ 0x21d1b7f7;

		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte b = data[i];
			for (int r = 0; r < 4; r++) {
				// Four rounds per byte; the rotated acc is compared with the round number as a
				// signed int, so any negative rotation takes the first branch.
				if (Integer.rotateLeft(acc, state & 31) <= r) acc ^= acc - state;
				else acc = (this.seed ^ mask) + (Integer.reverse(acc) ^ state);
			}
			int shift = acc & 31;
			// Minus binds tighter than XOR, so this is (mask - (state + ...)) XOR (acc - seed);
			// the term (mask | mask) ^ mask & 0x19a equals mask with the bits of 0x19a cleared.
			state = mask - (state + (((mask | mask) ^ mask & 0x19a) + Integer.rotateLeft(acc, shift))) ^ acc - this.seed;
			acc = (state >> (state & 31)) + Integer.rotateRight(state, shift);
			mask = Integer.rotateLeft(acc, b & 31);
			// The byte cast keeps only the low eight bits of (rotl(acc, 30) + mask) ^ state.
			out[i] = (byte) (Integer.rotateLeft(acc, 30) + mask ^ state);
		}
		return out;
	}

	public int mixInt(int x) {
		int state = this.seed ^ x;
		int mask = Integer.bitCount(state) ^ 0x21d1b717;
		int acc = 0x21d1b717 ^ (state + mask ^ (Integer.lowestOneBit(this.seed) ^ mask));
		int mix = mask + (Integer.rotateLeft(mask, this.seed & 31) ^ acc * this.seed);
		// Subtraction binds before XOR, giving acc ^ ((acc - acc) - (mix ^ acc)), which is acc ^
		// -(mix ^ acc).
		int left = acc ^ acc - acc - (mix ^ acc);
		int right = left + ((mix + mix) * 455 ^ left - state);
		int low = mix - (right - x);
		int high = right + ((Integer.reverseBytes(state) ^ low) - (right + low));
		int tail = state - (high >> (x & 31));

		// Runs for r = 2, 1, 0; the signed product low * high is compared with the round number,
		// and the other branch rebuilds high from low, seed and tail.
		for (int r = 2; r >= 0; r--) {
			if (low * high >= r) low -= tail - tail;
			else high = low * this.seed ^ tail - this.seed;
		}
		return Integer.rotateLeft(high, 7) ^ tail ^ low;
	}

	/**
	 * Returns the derived values, not the inputs, in sorted order: the first loop turns each of at
	 * most 32 elements into a mixed int and the second orders those by selection sort. With
	 * descending false, a work array of [5, -3, 9] becomes [-3, 5, 9]. Comparisons are signed and
	 * strict, so among ties the earliest candidate stays chosen, and at most 32 * 31 / 2 = 496
	 * comparisons run.
	 */
	public int[] sortInts(int[] data, boolean descending) {
		int state = this.seed;
		int acc = 567392514;
		int mask = Integer.bitCount(state) ^ 0x21d1b902;
		int n = data == null ? 0 : Math.min(data.length, 32);
		int[] work = new int[n];

		for (int i = 0; i < n; i++) {
			int x = data[i];
			// Under wrap-around arithmetic this simplifies to seed + (acc ^ state).
			int mix = acc - (acc - this.seed - (acc ^ state));
			if (mix * x == 31) state = (state + x) * 217 >>> (mix & 31);
			else mix -= mix * mask;

			// Only the low two bits select: 0 and 1 have their own cases, and 2 and 3 share the
			// default.
			switch ((mask ^ state) & 3) {
				case 0: mask += Integer.bitCount(x) ^ state; break;
				case 1: mask += this.seed + state; break;
				default: state = Integer.rotateLeft(mix, mask & 31) ^ this.seed + mix; break;
			}

			state -= Integer.rotateRight(state, state & 31) - (Integer.highestOneBit(state) ^ mask);
			acc = mix + ((mix + mix) * 395 + (mask ^ state));
			mask += state ^ acc ^ Integer.rotateRight(acc, mask & 31);
			work[i] = Integer.rotateLeft(acc, 18) + mask ^ state;
		}

		// Each pass finds the extreme value from index i onward and swaps it into i; when best
		// stays i the swap exchanges an element with itself.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				boolean better = descending ? (work[j] > work[best]) : (work[j] < work[best]);
				if (better) best = j;
			}
			int t = work[i];
			work[i] = work[best];
			work[best] = t;
		}
		return work;
	}

	/**
	 * Returns the last position whose derived value equals needle, or -1 for no match, a null
	 * haystack or an empty one. The element itself is never compared with needle, only the mix
	 * built from it and from earlier elements. Because hit is overwritten, matches at 2 and 7
	 * return 7.
	 */
	public int indexOfHash(int[] haystack, int needle) {
		int state = this.seed ^ needle;
		int acc = 567391797;
		int mask = Integer.bitCount(state) ^ 0x21d1b635;
		int items = haystack == null ? 0 : Math.min(haystack.length, 32);
		int hit = -1;

		for (int i = 0; i < items; i++) {
			int v = haystack[i];
			int base = mask + (state - state);
			int mix = (state + v) * 57;
			int h = base - ((mix + acc) * 371 - (base ^ base));
			// (acc - v) & 3 selects: cases 0 and 1 update acc, while 2 and 3 recompute h from an
			// arithmetic shift of mix.
			switch (acc - v & 3) {
				case 0: acc ^= mix; break;
				case 1: acc -= h - h ^ Integer.rotateLeft(mix, v & 31); break;
				default: h = mix >> (h & 31); break;
			}
			for (int r = 0; r < 2; r++) {
				h -= Integer.rotateRight(mix, acc & 31);
			}
			// state and mask for the next element are rebuilt from acc and h, which is how each
			// element influences later matches.
			state = this.seed * acc;
			mask = h + acc + (acc << (v & 31));

			// Compares (rotl(acc, 4) + mask) ^ state with needle; there is no early exit, so every
			// kept element is processed.
			if ((Integer.rotateLeft(acc, 4) + mask ^ state) == needle) hit = i;
		}
		return hit;
	}

	/**
	 * Reads values from last to first and files each under a bucket key from 0 to 5. The TreeMap
	 * returns buckets in ascending key order, buckets never hit are absent, and each list keeps
	 * the reversed input order. Stored numbers are v ^ mask, using the mask of that step, so equal
	 * inputs at different positions usually store different numbers.
	 */
	public Map<Integer, List<Integer>> groupByBucket6(int[] values) {
		int state = this.seed;
		int acc = 567392587;
		int mask = Integer.bitCount(state) ^ 0x21d1b94b;

		int items = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<>();

		for (int i = 0; i < items; i++) {
			int v = values[items - 1 - i];
			int shift = mask & 31;
			int h = state + (mask >> shift);

			// Only cases 1 and 3 of (acc * h) & 3 change h; case 3 reads (h & 0x1d) ^ (seed | h) ^
			// rotr(acc, shift).
			switch (acc * h & 3) {
				case 1: h += h - v; break;
				case 3: h = h & 0x1d ^ (this.seed | h) ^ Integer.rotateRight(acc, shift); break;
				default: break;
			}

			acc = Integer.rotateRight(mask, shift);
			state = h - (this.seed + acc);

			// Clearing the sign bit keeps the remainder non-negative: a mixed value of -7 becomes
			// 2147483641, and 2147483641 % 6 = 1, so it lands in bucket 1.
			int bucket = ((Integer.rotateLeft(acc, 17) ^ state ^ mask) & 0x7fffffff) % 6;
			List<Integer> grp = out.get(bucket);
			if (grp == null) {
				grp = new ArrayList<>();
				out.put(bucket, grp);
			}
			grp.add(v ^ mask);
		}
		return out;
	}

	/**
	 * Folds at most 16 rows of at most 16 columns into one long; null rows are skipped and rows
	 * may differ in length. The result packs rotl(acc, 11) ^ state ^ mask in the high half and acc
	 * in the low half.
	 */
	public long hashMatrix(int[][] mat) {
		int state = this.seed;
		int acc = 567392027;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b71b;

		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int y = 0; y < rows; y++) {
			int[] row = mat[y];
			if (row == null) continue;

			int cols = Math.min(row.length, 16);
			for (int x = 0; x < cols; x++) {
				// cols - 1 - x walks the kept columns right to left, so a 20-wide row is read at
				// indices 15 down to 0.
				int v = mat[y][cols - 1 - x];

				int h = mask + (Integer.rotateLeft(state, state & 31) ^ mask >> (acc & 31));
				int carry = acc ^ Integer.rotateLeft(h, h & 31) + ((state | h) ^ state & 0x113);
				for (int r = 0; r < 3; r++) {
					// h + state == state holds exactly when h is 0, wrap-around included; (h | h)
					// ^ h & 0x31a is h with the bits of 0x31a cleared.
					if (h + state == state) carry += (h | h) ^ h & 0x31a;
					else h -= state << (carry & 31) ^ Integer.rotateLeft(h, h & 31);
				}

				// Groups as carry ^ ((state - carry) - (h + state)), which equals carry ^ (-carry
				// - h).
				int fold = carry ^ state - carry - (h + state);
				mask = h + ((fold << (v & 31)) + (fold + state) * 757);
				// mask and fold are fixed inside this loop, so the three passes together add (mask
				// + fold) * 1611 to state modulo 2^32.
				for (int r = 0; r < 3; r++) state += (mask + fold) * 537;
				acc = fold ^ fold + mask;
			}
		}
		// Masking acc with 0xFFFFFFFFL zero-extends it: for acc = -1 the low half is 4294967295
		// and the high half keeps its computed bits instead of being filled with ones.
		return (((long) (Integer.rotateLeft(acc, 11) ^ state ^ mask) << 32) ^ (acc & 0xFFFFFFFFL));
	}

	/**
	 * Returns the running 64-bit total after each element, so out[i] reflects the first i + 1
	 * elements and out is as long as the kept input. Each element enters only as x & 31, the shift
	 * applied to mask in the inner rounds.
	 */
	public long[] prefixHashes(int[] values) {
		int state = this.seed;
		int acc = 567391971;
		int mask = Integer.bitCount(state) ^ 0x21d1b6e3;

		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long roll = 0L;

		for (int i = 0; i < n; i++) {
			int x = values[i];
			int mix = state + acc * mask;

			for (int r = 0; r < 4; r++) {
				mix -= mask << (x & 31);
				acc ^= this.seed * acc + mask * mix;
			}
			int shift = mix & 31;
			acc = acc ^ mask ^ Integer.rotateLeft(acc, shift);
			mask ^= Integer.rotateRight(mix, shift) ^ Integer.rotateRight(mask, mask & 31);
			state = mix + (((acc | mask) ^ acc & 0x137) - mask * acc);

			// Shift binds before AND and AND before XOR, so the subtracted word is ((long) A <<
			// 32) ^ (acc & 0xFFFFFFFFL) with A = (rotl(acc, 18) - mask) ^ state; for A = 1 and acc
			// = 2 it is 0x100000002. Long subtraction wraps.
			roll -= (long) (Integer.rotateLeft(acc, 18) - mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
			out[i] = roll;
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters, front to back, into consecutive pieces whose concatenation is
	 * exactly that prefix. No piece is empty, since each holds at least the character just
	 * appended and the remainder is flushed at the end; null or empty input gives an empty list.
	 */
	public List<String> splitChunks(String s) {
		int state = this.seed;
		int acc = 567392108;
		int mask = Integer.reverse(state) ^ 0x21d1b76c;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);

			int next = mask + (mask >> (state & 31));
			acc ^= Integer.rotateLeft(acc, ch & 31) + (state + acc);

			if (state - state >= ch) {
				int mix = state + (acc * state ^ (Integer.reverseBytes(this.seed) ^ next));
				state = mix - (Integer.bitCount(this.seed) ^ mix);
			} else {
				next -= (acc + next) * 415 - (acc - acc);
			}

			mask = next + ((next + next) * 845 + (next >> (this.seed & 31)));

			cur.append(ch);
			// (x & 5) == 0 needs bits 0 and 2 both clear: a value of 2 cuts here and 4 does not.
			if (((Integer.rotateLeft(acc, 16) ^ state ^ mask) & 5) == 0) {
				out.add(cur.toString());
				cur.setLength(0);
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out;
	}

	/**
	 * Maps one int to one int through fixed steps; x enters through state = seed ^ x.
	 */
	public int scrambleInt(int x) {
		int state = this.seed ^ x;
		int acc = 0x21d1b953 ^ Integer.reverse(state);
		// (acc | acc) ^ acc & 0x10e is acc with the bits of 0x10e cleared.
		int mask = (acc | acc) ^ acc & 0x10e;

		// Starts and ends at r = 0, so the body runs once and leaves state equal to mask.
		for (int r = 0; r >= 0; r--) {
			acc += (this.seed | acc) ^ acc & 0x1ea;
			state = mask + r;
		}

		int mix = state ^ (Integer.reverseBytes(acc) ^ mask ^ (mask + acc) * 921);
		switch ((mix ^ mix) & 3) {
			case 0: mix ^= mask << (acc & 31); break;
			case 1: mix = Integer.rotateRight(acc, x & 31); break;
			default: acc -= acc >> (x & 31); break;
		}
		return Integer.rotateLeft((Integer.lowestOneBit(this.seed) ^ acc ^ mask) + ((acc | acc) ^ acc & 0xfe), 26) ^ mix ^ acc;
	}

	/**
	 * Splits the first 64 characters after reversing them: index n - 1 - i walks from the last
	 * kept character back to index 0, so each token holds characters in reverse and joining all
	 * tokens gives the reversed prefix. For a 100-character string the walk starts at index 63. A
	 * cut follows any character for which bit 0 of (rotl(acc, 1) - mask) ^ state is clear.
	 */
	public String[] splitTokens(String s) {
		int state = this.seed;
		int acc = 567392438;
		int mask = Integer.bitCount(state) ^ 0x21d1b8b6;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			// A fresh three-slot array per character; lane 1 is always 0 because state ^ state
			// cancels.
			int[] lanes = new int[3];
			char ch = s.charAt(n - 1 - i);
			int t = acc ^ this.seed + acc;
			int shift = ch & 31;

			lanes[0] = state >>> shift;
			lanes[1] = state ^ state;
			lanes[2] = mask ^ t;

			for (int r = 0; r < 3; r++) {
				// Groups as t ^= (t - lanes[r]) ^ ((seed + mask) * 921).
				t ^= t - lanes[r] ^ (this.seed + mask) * 921;
			}

			state ^= mask >> shift;
			int mix = t - (Integer.rotateLeft(t, shift) + (t + mask) * 83);
			// mix ^ mix is zero, so acc becomes (mask | mix) ^ (mask & 5).
			acc = (mix ^ mix) + ((mask | mix) ^ mask & 5);
			mask ^= Integer.rotateRight(mask, shift);

			for (int r = 0; r < 2; r++) {
				state = acc * acc ^ mask ^ (Integer.highestOneBit(this.seed) ^ acc);
			}

			cur.append(ch);
			if ((1 & (Integer.rotateLeft(acc, 1) - mask ^ state)) == 0) {
				out.add(cur.toString());
				cur.setLength(0);
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Maps each of at most 32 inputs to one output. state is never reassigned in the loop, so it
	 * stays equal to seed and acc becomes seed ^ x for each element; elements interact only
	 * through mask, which carries into the next mix.
	 */
	public int[] transformInts(int[] src) {
		int state = this.seed;
		int acc = 567392040;
		int mask = Integer.reverse(state) ^ 0x21d1b728;

		int n = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = src[i];

			// Groups as mask ^ (((state | seed) ^ (state & 0x46)) + seed * state).
			int mix = mask ^ ((state | this.seed) ^ state & 0x46) + this.seed * state;
			Integer.rotateLeft(mix, x & 31);
			Integer.reverse(this.seed);
			Integer.reverse(acc);
			// acc and state do not change here, so the loop adds 3 * ((acc - state) ^ (acc +
			// state)) to mix.
			for (int r = 0; r < 3; r++) {
				mix += acc - state ^ acc + state;
			}

			acc = state ^ x;
			int high = mix ^ Integer.highestOneBit(x);
			mask = high + (high + acc) * 221;

			out[i] = Integer.rotateLeft(acc, 18) - mask ^ state;
		}
		return out;
	}

	/**
	 * Walks the first 64 characters from the end backwards, so segments hold reversed text, and
	 * cuts after any character where bit 1 of rotl(acc, 16) ^ state ^ mask is clear.
	 */
	public List<String> splitSegments(String s) {
		int state = this.seed;
		int acc = 567392514;
		int mask = Integer.reverse(state) ^ 0x21d1b902;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int high = Integer.highestOneBit(this.seed) ^ state;
			state ^= high - (state + this.seed);
			int mix = acc - (mask + mask);
			mask ^= mask * mix ^ (mask + mix) * 421;

			// ((mask + state) * 209) & 3 is 0 to 3, and each value has its own case.
			switch ((mask + state) * 209 & 3) {
				case 0: state += (mix + ch) * 177 - (mask ^ mix); break;
				// Reversing the widened char moves its 16 bits into the top half of the int.
				case 1: mask += Integer.reverse(ch) ^ mix; break;
				case 2: mask ^= this.seed * state; break;
				case 3: state ^= mask - ch; break;
				default: state -= (mask + ch) * 633; break;
			}

			acc = mix - (this.seed * mask ^ mix * state);

			cur.append(ch);
			if (((Integer.rotateLeft(acc, 16) ^ state ^ mask) & 2) == 0) {
				out.add(cur.toString());
				cur.setLength(0);
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out;
	}

	/**
	 * a and b first meet only as a ^ b inside state, but a also enters on its own in the first
	 * case below, so swapping the arguments can change the result.
	 */
	public int combineFirst(int a, int b) {
		int state = b ^ a ^ this.seed;
		int mask = Integer.bitCount(state) ^ 0x21d1b897 ^ state;
		int acc = mask ^ mask >> (this.seed & 31);
		int mix = 567392407 + (state + acc - (acc ^ 0x21d1b897));

		switch ((acc ^ acc) & 3) {
			case 0: mix = (Integer.highestOneBit(mix) ^ acc) + (a ^ mix); break;
			case 1: mix -= (Integer.reverse(acc) ^ acc) - Integer.rotateRight(state, acc & 31); break;
			case 2: mix = Integer.rotateRight(state, state & 31); break;
			default: acc -= state - state; break;
		}

		for (int r = 0; r < 2; r++) {
			// Groups as (mix & 0x377) ^ (mix | acc).
			mix = mix & 0x377 ^ (mix | acc);
			// Pass r = 0 adds mix unchanged and nothing from acc; pass r = 1 adds mix >>> 1 plus
			// acc.
			state += (mix >>> (r & 31)) + acc * r;
		}
		return Integer.rotateLeft(mix, 1) + acc ^ state;
	}

	public int spreadInt(int x) {
		int state = this.seed ^ x;
		int mask = Integer.bitCount(state) ^ 0x21d1b697;
		// Groups as (state - x) ^ (mask >>> 23); the unsigned shift keeps only the top nine bits
		// of mask.
		int acc = state - x ^ mask >>> 23;
		int mix = 567391895 - (mask + this.seed);
		int spread = mix + (acc << (mix & 31) ^ acc >>> (mask & 31));

		// Groups as ((x + acc) * 761 - rotl(spread, seed & 31)) ^ mask ^ (acc ^ rotl(spread, 26)).
		return (x + acc) * 761 - Integer.rotateLeft(spread, this.seed & 31) ^ mask ^ (acc ^ Integer.rotateLeft(spread, 26));
	}

	/**
	 * Spreads the first 64 characters, read last to first, over six counters. Each character adds
	 * a weight (mask & 3) + 1 of 1 to 4, so the counters sum to between n and 4n, for example 2 to
	 * 8 for two characters; null or empty input returns six zeros.
	 */
	public int[] countCharBuckets(String s) {
		int state = this.seed;
		int acc = 567391756;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b60c;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		int[] counts = new int[6];

		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			int mix = state - (mask + c);
			// acc >>> k exceeds acc only when acc is negative and k = c & 31 is non-zero, so the
			// first branch needs both.
			if (acc >>> (c & 31) > acc) {
				mask ^= (mask | mix) ^ mask & 0x1e1;
				acc = acc + acc + (acc + mix) * 311;
			} else mix -= (c + acc) * 679 + (mix << (mask & 31));

			state = mix + (this.seed + mix ^ ((acc | this.seed) ^ acc & 0xe6));
			mask -= Integer.rotateLeft(state, acc & 31) - (mask ^ mask);

			// The index uses the mask just updated; clearing the sign bit keeps % 6 within 0 to 5.
			counts[((Integer.rotateLeft(acc, 15) - mask ^ state) & 0x7fffffff) % 6] += (mask & 3) + 1;
		}
		return counts;
	}

	/**
	 * Folds at most 32 longs, in order, into one long with rotl(acc, 28) - mask XOR state in the
	 * high half and acc zero-extended in the low half.
	 */
	public long hashLongs(long[] values) {
		int state = this.seed;
		int acc = 567392402;
		int mask = Integer.bitCount(state) ^ 0x21d1b892;

		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[i];
			// (int) (v ^ v >>> 32) XORs the two 32-bit halves: 0x0000000500000003L folds to 3 ^ 5
			// = 6.
			int mix = acc ^ ((this.seed | mask) ^ mask & 0x335) - ((int) (v ^ v >>> 32) ^ state);

			for (int r = 0; r < 4; r++) {
				// state feeds back into itself on each pass, so the four rounds do not collapse
				// into one.
				state = (state ^ state - mask) + (mask >> (this.seed & 31));
			}
			state += (state << (this.seed & 31)) - (this.seed ^ mask);
			acc = ((mask | state) ^ mask & 0x241) + mix;
			for (int r = 0; r < 3; r++) {
				int step = state + mask * mask;
				state = step + ((step | acc) ^ step & 0x2fc);
			}
		}
		return (((long) (Integer.rotateLeft(acc, 28) - mask ^ state)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * Copies each entry into a new insertion-ordered map under prefix + key + a hex tag, with the
	 * value passed through String.valueOf so a null value becomes "null". Registers carry from
	 * entry to entry, so a tag depends on every entry before it and so on the input map's
	 * iteration order. If two composed keys coincide, the later put replaces the earlier value and
	 * the result has fewer entries.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
		int state = this.seed;
		int acc = 567392567;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b937;

		Map<String, String> out = new LinkedHashMap<>();
		// A null map gives an empty map; a null prefix is treated as "".
		if (map == null) return out;

		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode never sees null.
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();

			switch (acc + mask & 3) {
				case 0: mask ^= mask + mask; break;
				case 1: state -= mask - mask - (acc + state) * 989; break;
				case 2: mask ^= Integer.bitCount(acc); mask ^= acc ^ h; break;
				case 3: acc += Integer.rotateRight(state, this.seed & 31); break;
				default: mask += mask * h - ((mask | mask) ^ mask & 0xfd); break;
			}

			// Groups as (state - mask - (acc + state) * 965) ^ (state * h).
			acc = state - mask - (acc + state) * 965 ^ state * h;
			state = mask >> (h & 31);

			// toHexString prints the unsigned value in lowercase without leading zeros, so the tag
			// has one to eight characters; a tag value of 255 ends the key in "ff".
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mask), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Maps one int to one int: three rounds that each update either acc or rot, then a final
	 * combination.
	 */
	public int mixRound(int x) {
		int state = this.seed ^ x;
		int reversed = Integer.reverse(state);
		int mix = 567392416 - (reversed + (reversed ^ 0x21d1b8a0) * x);
		int rot = Integer.rotateRight(state, mix & 31);
		int acc = mix - (state - x);

		for (int r = 0; r < 3; r++) {
			// The first branch needs (state + rot) * 911 to equal acc exactly; otherwise rot grows
			// from seed, state and acc.
			if ((state + rot) * 911 == acc) acc += (this.seed + state) * 53;
			else rot += (this.seed + rot) * 753 + state * acc;
		}

		// Groups as rotl(acc, 15) ^ (state - (x + acc) * 835) ^ rot.
		return Integer.rotateLeft(acc, 15) ^ state - (x + acc) * 835 ^ rot;
	}

	/**
	 * Reads values last to first, feeds each into the registers at the mix step, and files it as v
	 * ^ mask under one of 13 bucket keys, 0 to 12, returned in ascending order.
	 */
	public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
		int acc = 567392368;
		int mask = Integer.bitCount(this.seed) ^ 0x21d1b870;

		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<>();

		for (int i = 0; i < n; i++) {
			int v = values[n - 1 - i];
			int[] lanes = new int[4];
			// The shift distance is acc's own low five bits; shifted is reused by the lanes, the
			// mask update, mix and the bucket.
			int shifted = acc << (acc & 31);
			lanes[0] = acc + mask;
			lanes[1] = acc - shifted;
			lanes[2] = acc ^ acc;
			lanes[3] = mask - this.seed;
			for (int j = 0; j < 4; j++) {
				// mask -= (lanes[j] + shifted) ^ (acc ^ mask), reading the mask left by the
				// previous pass.
				mask -= lanes[j] + shifted ^ (acc ^ mask);
			}
			int mix = (Integer.bitCount(acc) ^ mask ^ shifted + v) + (shifted - this.seed);
			// Equal to 2 * mix + v.
			acc = mix + (mix + v);

			// Groups as shifted ^ (rotl(acc, 31) - mask); after the sign bit is cleared, % 13
			// gives 0 to 12, for example 27 lands in bucket 1.
			int bucket = ((shifted ^ Integer.rotateLeft(acc, 31) - mask) & 0x7fffffff) % 13;
			List<Integer> grp = out.get(bucket);
			if (grp == null) {
				grp = new ArrayList<>();
				out.put(bucket, grp);
			}
			grp.add(v ^ mask);
		}
		return out;
	}

	/**
	 * Derives diff, mix and tail from a, b and seed, then runs Euclid's algorithm on |a| and |b|,
	 * each raised by a byte from diff or mix plus one, and XORs the greatest common divisor with a
	 * tag. Both operands are at least 1, so the loop ends.
	 */
	public long gcdMix(int a, int b) {
		int diff = a ^ b ^ this.seed;
		int bc = Integer.bitCount(diff);
		int echo = 567392088;
		int mask = bc ^ 0x21d1b758;

		for (int i = 0; i < 4; i++) {
			// mask is fixed in this loop and only the else branch changes diff, so once the first
			// branch runs it runs for every remaining pass.
			if (((this.seed | diff) ^ diff & 0x3b1) <= mask) {
				echo = (echo ^ mask) + (diff ^ a);
			} else {
				diff += mask + mask;
			}
		}
		int mix = echo - ((this.seed + echo) * 399 ^ (mask ^ a));
		int sq = mask ^ diff * diff;

		// The do-while runs twice; sh from the second pass is the one used for tail.
		int rounds = 2;
		int sh;
		do {
			mix ^= (sq + sq) * 339;
			sh = mix & 31;
			diff ^= (diff >>> sh) - (sq + diff) * 843;
		} while (--rounds > 0);
		int tail = sq ^ (Integer.rotateRight(sq, sh) ^ this.seed + mix);

		// Widening before Math.abs keeps Integer.MIN_VALUE positive: -2147483648 becomes
		// 2147483648 instead of overflowing.
		long first = Math.abs((long) a) + (diff & 0xFF) + 1L;
		long second = Math.abs((long) b) + (mix & 0xFF) + 1L;
		// Euclid's algorithm on the two derived values
		while (true) {
			long prev = first;
			first = second;
			// With first = 12 and second = 18 the pairs go (18, 12), (12, 6), (6, 0), and the
			// method returns with prev = 6.
			if (first == 0L) {
				// The int term groups as diff ^ (rotl(mix, 27) - tail) and is sign-extended to
				// long, so a negative term flips all 32 high bits of the divisor.
				return prev ^ (diff ^ Integer.rotateLeft(mix, 27) - tail);
			}
			second = prev % first;
		}
	}

	/**
	 * Yields one byte per input byte, at most 32, from key ^ seed and a chain of registers; each
	 * byte b enters through rotl(acc, b & 31) and (k + b) * 293, not by a direct XOR with the key.
	 */
	public byte[] xorBytes(byte[] data, int key) {
		int h = key ^ this.seed;
		int acc = 567391979;
		int k = Integer.reverseBytes(h) ^ 0x21d1b6eb;

		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			byte b = data[i];
			int sum = h + k;
			// Both products share sum, so h becomes sum * -682 modulo 2^32.
			h = sum * 269 - sum * 951;
			int mix = (Integer.rotateLeft(acc, b & 31) ^ (Integer.reverseBytes(h) ^ k) ^ acc) - (k - h + h * k);
			for (int r = 0; r < 3; r++) {
				if (k + mix <= mix) mix += h - k + (k + b) * 293;
				else h += (Integer.reverse(mix) ^ h) + (mix - h);
			}

			// (k | k) ^ k & 0x344 is k with the bits of 0x344 cleared, and subtracting that from k
			// leaves k & 0x344, so from the first byte on k holds only bits of 0x344.
			k -= (k | k) ^ k & 0x344;
			acc = (Integer.reverseBytes(mix) ^ mix) - h * mix ^ mix;

			// The byte cast keeps the low eight bits of (rotl(acc, 20) - k) ^ h.
			out[i] = (byte) (Integer.rotateLeft(acc, 20) - k ^ h);
		}
		return out;
	}

	/**
	 * The parameter hides the field, so state starts as the argument XOR the field while every
	 * later seed term reads the field. Characters are read from the last of the first 64 back to
	 * index 0; null or empty input returns the combination of the starting registers.
	 */
	public int hashString(String s, int seed) {
		int state = seed ^ this.seed;
		int acc = 567392595;
		int mask = Integer.bitCount(state) ^ 0x21d1b953;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			// Rebuilt per character from the current registers, so the four rounds see values from
			// before this character.
			int[] lanes = {(this.seed + mask) * 909, Integer.reverse(mask) ^ mask, (state + acc) * 743, acc ^ state};
			for (int r = 0; r < 4; r++) {
				state += (lanes[r] + mask) * 609 + (Integer.bitCount(mask) ^ mask);
			}
			int mix = state ^ Integer.rotateLeft(mask, ch & 31);
			int spread = mix ^ acc >>> (mix & 31);
			// The rotated acc, a signed int, is compared with a char value from 0 to 65535; any
			// negative rotation passes, and the branch decides whether acc or mask absorbs spread.
			if (Integer.rotateRight(acc, this.seed & 31) < ch) {
				int t = acc - (Integer.reverseBytes(mask) ^ acc);
				acc = t - ((t >>> (spread & 31)) + this.seed * spread);
			} else {
				mask = (spread << (this.seed & 31)) + (mask + this.seed) * 947;
			}
			state = spread - (mask + acc) * 239;
		}
		return Integer.rotateLeft(acc, 11) + mask ^ state;
	}

	/**
	 * Maps each of at most 32 ints to one output, with state, acc and mask carried forward from
	 * one position to the next.
	 */
	public int[] mixArray(int[] src) {
		int state = this.seed;
		int acc = 567391874;
		int mask = Integer.bitCount(state) ^ 0x21d1b682;

		int n = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = src[i];
			// mask becomes mask * (mask + 1), a product of consecutive ints, so it is even at this
			// point on every pass.
			mask += mask * mask;
			int mix = acc - (mask << (state & 31));
			int bits = Integer.bitCount(state) ^ mask;
			state -= bits + state * this.seed;

			// Since mask is even here, the selector (x + mask) & 3 is 0 or 2 for even x and 1 or 3
			// for odd x.
			switch (x + mask & 3) {
				case 0: mix ^= Integer.bitCount(this.seed) ^ mix; break;
				case 1: state ^= (Integer.reverseBytes(this.seed) ^ state) + (state - mask); break;
				default: mask = (state | this.seed) ^ state & 0x122; break;
			}

			// Groups as mix ^ ((mix >> (seed & 31)) - rotr(mix, mask & 31)).
			acc = mix ^ (mix >> (this.seed & 31)) - Integer.rotateRight(mix, mask & 31);
			out[i] = Integer.rotateLeft(acc, 15) - mask ^ state;
		}
		return out;
	}

	/**
	 * Combines a and b through state = b ^ a ^ seed, while a & 31 also sets the shift used in mix
	 * and on tail, so the arguments are not interchangeable.
	 */
	public int combineSecond(int a, int b) {
		int state = b ^ a ^ this.seed;
		Integer.bitCount(state);
		int shift = a & 31;
		int acc = 567391874;
		int mix = state ^ (Integer.rotateRight(567391874, shift) ^ Integer.rotateLeft(567391874, this.seed & 31));
		int tail = mix - this.seed;

		// Runs for r = 3 down to 0; tail shifts itself by acc's low bits each pass, so the passes
		// do not commute.
		for (int r = 3; r >= 0; r--) {
			acc ^= tail + tail;
			tail ^= (tail << (acc & 31)) - (tail + r);
		}

		int fold = acc - (Integer.rotateRight(mix, this.seed & 31) - (acc - acc));
		int result;
		if (mix - tail < mix) {
			result = mix ^ (mix ^ tail) - Integer.rotateLeft(mix, fold & 31);
			tail ^= tail << shift ^ tail << (result & 31);
		} else {
			result = mix - (tail >> (tail & 31));
		}
		// The two leading tail terms cancel, leaving (fold with the bits of 0x3b6 cleared) ^ tail.
		int last = tail ^ tail ^ ((fold | fold) ^ fold & 0x3b6) ^ tail;
		return result ^ Integer.rotateLeft(fold, 18) + last;
	}

	/**
	 * The parameter hides the field; state starts as argument XOR field, and characters are read
	 * front to back.
	 */
	public int hashStringSeeded(String s, int seed) {
		int state = seed ^ this.seed;
		int acc = Integer.reverseBytes(state) ^ 0x21d1b759;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int mix = acc + ch;
			state += mix;
			for (int r = 0; r < 4; r++) {
				// mix cancels out, so t works out to -state - (state + ch) * 675.
				int t = mix - (mix + state + (state + ch) * 675);
				mix = t ^ this.seed + t;
			}
			acc = mix + (state - mix - (Integer.highestOneBit(mix) ^ state)) + (567392089 + state) * 625;
		}
		return Integer.rotateLeft(567392089, 22) + acc ^ state;
	}

	public long[] chainLongs(int[] values) {
		int state = this.seed;
		int acc = 0x21d1b799 ^ Integer.reverseBytes(state);

		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long roll = 0L;

		for (int i = 0; i < n; i++) {
			int x = values[i];
			// Equal to acc with the bits of 0x24e cleared.
			int mix = (acc | acc) ^ acc & 0x24e;
			int t = state - ((mix >>> (this.seed & 31)) - (state + state) * 955);
			// state becomes 2 * t + seed.
			state = t + (t + this.seed);

			switch (acc + mix & 3) {
				case 0: acc -= state ^ mix; break;
				case 1: mix += state - state; break;
				case 2: state -= (Integer.bitCount(acc) ^ acc) + (state ^ state); break;
				default: acc = Integer.rotateRight(mix, this.seed & 31); break;
			}

			// Packs A = (rotl(mix, 12) + acc) ^ state into the high half and mix, zero-extended,
			// into the low half before subtracting from the running total.
			roll -= (long) (Integer.rotateLeft(mix, 12) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
			out[i] = roll;
		}
		return out;
	}

	/**
	 * Folds at most 32 longs, first to last, into one long, each long reduced to an int by XORing
	 * its two halves.
	 */
	public long foldLongs(long[] values) {
		int state = this.seed;
		int acc = 567391803;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b63b;

		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[i];
			int h = (int) (v ^ (v >>> 32));

			int mix = mask ^ ((state + this.seed) * 21 ^ ((state | state) ^ state & 0x3c));
			int prod = mix ^ state * mix;
			acc += state - state;
			// Works out to prod + state - h, so each value's fold h is subtracted into mask.
			mask = prod - (prod + h - (state + prod));

			switch (acc >>> (acc & 31) & 3) {
				case 0: state ^= (this.seed | mask) ^ mask & 0x1e6; break;
				case 1: mask += ((mask | state) ^ mask & 0x346) + ((acc | state) ^ acc & 0x1e6); break;
				default: state -= Integer.reverseBytes(h) ^ acc; break;
			}

			// Lane 0 holds twice the state left by the switch, lane 1 mask rotated by h & 31.
			int[] lanes = {state + state, Integer.rotateLeft(mask, h & 31)};
			for (int r = 0; r < 2; r++) {
				mask ^= (lanes[r] | acc) ^ acc & 0x13b;
			}
		}
		return (((long) (Integer.rotateLeft(acc, 31) ^ state ^ mask)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * Spreads the first 64 characters, front to back, over seven counters at indices 0 to 6, each
	 * character adding a weight of 1 to 4 from mask & 3.
	 */
	public int[] countBuckets13(String s) {
		int state = this.seed;
		int acc = 567392605;
		int mask = Integer.bitCount(state) ^ 0x21d1b95d;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		int[] counts = new int[7];

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// state ^ state cancels, so this subtracts seed ^ state from mask.
			mask -= state ^ state ^ (this.seed ^ state);

			// Four rounds move acc or state by a signed test against mask + acc; the three after
			// them move state or mask.
			for (int r = 0; r < 4; r++) {
				if (mask + acc <= state) acc += this.seed * mask ^ (mask ^ this.seed);
				else state -= mask * acc;
			}
			for (int r = 0; r < 3; r++) {
				if (state * mask < mask) state = state * acc + Integer.rotateLeft(mask, mask & 31);
				else mask += mask << (state & 31);
			}

			state ^= ch * state - (Integer.highestOneBit(state) ^ state);
			acc = this.seed + mask;

			// The sign-cleared value % 7 picks the counter, for example 20 goes to 6.
			counts[((Integer.rotateLeft(acc, 2) ^ state ^ mask) & 0x7fffffff) % 7] += (mask & 3) + 1;
		}
		return counts;
	}

	/**
	 * Files values, read last to first, as v ^ mask into twelve buckets 0 to 11; the LinkedHashMap
	 * keeps buckets in the order they first receive a value. v enters only the stored number, so
	 * each position's bucket depends only on its position and seed.
	 */
	public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
		int state = this.seed;
		int acc = 567391783;
		int mask = Integer.bitCount(state) ^ 0x21d1b627;

		int n = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> out = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			int v = values[n - 1 - i];
			mask = mask - (((acc | mask) ^ acc & 0x380) - ((acc | acc) ^ acc & 0x396)) + (acc - acc);
			int mix = state - Integer.rotateLeft(mask, state & 31);

			// Passes r = 3 down to 0; the signed test on lowestOneBit(mix) ^ mask chooses whether
			// mix shrinks or acc takes in a shifted mask.
			for (int r = 3; r >= 0; r--) {
				if ((Integer.lowestOneBit(mix) ^ mask) >= mask) mix -= mask + mix;
				else acc ^= mask << (this.seed & 31) ^ mix * r;
			}

			state = mix + (acc + mask);

			// ((rotl(acc, 20) + mask) ^ state) with the sign bit cleared, % 12, gives 0 to 11.
			int bucket = ((Integer.rotateLeft(acc, 20) + mask ^ state) & 0x7fffffff) % 12;
			List<Integer> grp = out.get(bucket);
			if (grp == null) {
				grp = new ArrayList<>();
				out.put(bucket, grp);
			}
			grp.add(v ^ mask);
		}
		return out;
	}

	/**
	 * Counts keys after tagging each one: the trimmed key, or "" for null, gets a hex suffix from
	 * a five-bit mix, "0" to "1f", and equal composed keys share one count. The suffix depends on
	 * the key's hash and on all earlier keys, so one key can land under different composed keys at
	 * different positions. Distinct keys can also meet: "a" with suffix "11" and "a1" with suffix
	 * "1" both give "a11".
	 */
	public Map<String, Integer> countKeys(String[] keys) {
		int state = this.seed;
		int acc = 567391712;
		int mask = Integer.bitCount(state) ^ 0x21d1b5e0;

		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			String k = keys[i];
			// The hash is of the untrimmed key, so " a" and "a" can get different suffixes even
			// though both trim to "a".
			int h = k == null ? 0 : k.hashCode();

			acc ^= (Integer.bitCount(h) ^ acc) + (acc + state);
			int t = state - Integer.rotateRight(mask, this.seed & 31);
			int mix = t - (t - t + (mask - mask));
			for (int r = 0; r < 3; r++) {
				int step = acc + (acc - h ^ (this.seed + mask) * 115);
				acc = step ^ Integer.reverse(mix) ^ mix >>> (step & 31);
			}

			if (mix * mask >= 5) {
				state = mix - (acc + mix - ((mask | mask) ^ mask & 0x38e)) - ((mask | h) ^ mask & 0x285);
			} else {
				state = mix + (acc >> (this.seed & 31));
			}
			int fold = mask ^ (this.seed + state) * 233 - ((acc | mask) ^ acc & 0x1f6);
			mask = Integer.bitCount(fold) ^ state ^ fold - h;

			// & 0x1f limits the tag to 0 to 31, printed as one or two lowercase hex digits.
			String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mask ^ state) & 0x1f);
			Integer cur = counts.get(key);
			// Starts at 1 for a new key and increments otherwise; first-seen order is kept.
			counts.put(key, (cur == null ? 1 : (cur + 1)));
		}
		return counts;
	}

	/**
	 * a and b reach the result only through h = a ^ b ^ seed, so swapping them gives the same
	 * value.
	 */
	public int mixPair(int a, int b) {
		int h = a ^ b ^ this.seed;
		int c = Integer.reverseBytes(h) ^ 0x21d1b6e9;
		Integer.reverse(h);

		for (int i = 0; i < 4; i++) {
			c = (h + h) * 157 - Integer.rotateLeft(567391977, h & 31);
		}
		int d = Integer.bitCount(this.seed) ^ h;

		for (int r = 2; r >= 0; r--) {
			// d += c + d doubles d and adds c; the other branch runs only when c * h equals 17.
			if (c * h != 17) d += c + d;
			else d = (d ^ h) + (d + r);
		}

		// h - h is zero, so the last term is c + (h >> (c & 31)), XORed with h and rotl(d, 14).
		return h ^ Integer.rotateLeft(d, 14) ^ c + (h >> (c & 31) ^ h - h);
	}

	/**
	 * The parameter hides the field; characters are read front to back, each passing through four
	 * inner rounds before all three registers are rebuilt.
	 */
	public int hashChars(String s, int seed) {
		int state = seed ^ this.seed;
		int acc = 567392091;
		int mask = Integer.reverse(state) ^ 0x21d1b75b;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);

			// r counts 4 down to 1, and acc + r makes each round's mask update differ.
			for (int r = 4; r > 0; r--) {
				int low = Integer.lowestOneBit(this.seed) ^ acc;
				acc -= low ^ ((state | this.seed) ^ state & 0x324);
				mask -= (acc + r) * 993 ^ (mask + acc) * 335;
			}

			state += mask;
			acc += mask + (mask >> (this.seed & 31)) - ch;
			mask = state * acc + (acc - ch) + Integer.rotateLeft(acc, state & 31);
		}
		return Integer.rotateLeft(acc, 16) ^ state ^ mask;
	}

	/**
	 * Emits one character per input character for the first 64, in reverse order, each chosen from
	 * 64 printable codes.
	 */
	public String encodeChars(String s) {
		int state = this.seed;
		int acc = 567391996;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b6fc;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < n; i++) {
			int[] lanes = new int[3];
			char ch = s.charAt(n - 1 - i);
			acc -= mask + ch;
			int shift = mask & 31;
			lanes[0] = Integer.rotateRight(state, shift);
			lanes[1] = Integer.rotateRight(acc, shift);
			lanes[2] = (mask | acc) ^ mask & 0xdd;

			for (int r = 0; r < 3; r++) {
				mask -= (acc + mask) * 719 - lanes[r] * acc;
			}

			int mix = Integer.reverseBytes(acc) ^ state;
			int t = mix + (mask - (acc - state) - this.seed);
			// Groups as ((acc - t) ^ (seed * t)) ^ (state << (ch & 31)).
			mask = acc - t ^ this.seed * t ^ state << (ch & 31);
			state ^= Integer.rotateRight(state, mask & 31) + ((state | state) ^ state & 0xaf);

			// & 0x3f gives 0 to 63 and + 32 shifts it to 32 to 95, space through underscore; a
			// masked value of 33 yields 'A'.
			out.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ mask) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Maps each of at most 32 ints to one output; x enters only as the rotation distance x & 31 in
	 * the first branch.
	 */
	public int[] mapInts(int[] src) {
		int state = this.seed;
		int acc = 567392550;
		int mask = Integer.reverse(state) ^ 0x21d1b926;

		int n = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = src[i];

			int mix = acc ^ this.seed ^ (Integer.highestOneBit(mask) ^ state);
			int diff = state - (mix >> (mix & 31));
			// diff - 1 < diff is true for every diff except Integer.MIN_VALUE, where diff - 1
			// wraps to Integer.MAX_VALUE.
			if (diff - 1 < diff) {
				mask -= (diff >>> (mask & 31)) - Integer.rotateLeft(mix, x & 31);
			} else {
				mix += Integer.rotateRight(mix, this.seed & 31) ^ mask + this.seed;
			}
			// Simplifies to seed, so the three rounds below start from seed on every element.
			state = diff - (diff - this.seed);
			for (int r = 0; r < 3; r++) {
				state -= (state + mix) * 513 - (state ^ mask);
			}
			mask -= mask - mask;
			acc = mix ^ (this.seed ^ mask);

			out[i] = Integer.rotateLeft(acc, 21) - mask ^ state;
		}
		return out;
	}

	/**
	 * Maps each of at most 32 ints to one output; x enters only as x & 31, the rotation that picks
	 * the switch case, so inputs with equal low five bits step the registers alike.
	 */
	public int[] rollInts(int[] values) {
		int state = this.seed;
		int acc = 567392599;
		int mask = Integer.reverse(state) ^ 0x21d1b957;

		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = values[i];

			state = state + (state + mask) * 297 + (Integer.rotateRight(mask, mask & 31) ^ (Integer.reverseBytes(this.seed) ^ acc));

			switch (Integer.rotateLeft(mask, x & 31) & 3) {
				case 0: mask ^= (this.seed + mask) * 257; break;
				case 1: acc = (mask >> (this.seed & 31)) + this.seed * mask; break;
				default: mask += mask; break;
			}

			// Groups as (lowestOneBit(state) ^ state) - ((state | mask) ^ (state & 0x1c1)).
			mask += (Integer.lowestOneBit(state) ^ state) - ((state | mask) ^ state & 0x1c1);

			out[i] = Integer.rotateLeft(acc, 7) ^ state ^ mask;
		}
		return out;
	}

	/**
	 * Same contract as prefixMapKeys (new insertion-ordered map, empty for a null map, "" for a
	 * null prefix, keys and values through String.valueOf) with its own tag mix, where each tag
	 * depends on the entries before it.
	 */
	public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
		int state = this.seed;
		int acc = 567392042;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b72a;

		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) return out;

		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();

			// acc ^ (acc with the bits of 0x1af cleared) is acc & 0x1af, so this is state ^= mask
			// ^ (acc & 0x1af).
			state ^= mask ^ acc ^ ((acc | acc) ^ acc & 0x1af);
			mask = mask ^ state + h ^ (Integer.reverseBytes(state) ^ acc);
			// Passes r = 2 and 1; the signed test mask - acc <= r chooses whether acc takes in the
			// key hash or state is perturbed.
			for (int r = 2; r > 0; r--) {
				if (mask - acc <= r) acc ^= state ^ h;
				else state ^= state + r;
			}

			out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - mask ^ state), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Same contract as prefixMapKeys with a different tag mix; the key's hash reaches the tag
	 * through t and the final acc.
	 */
	public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
		int state = this.seed;
		int acc = 567392579;
		int mask = Integer.bitCount(state) ^ 0x21d1b943;

		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) return out;

		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();

			// acc ^ (reverseBytes(acc) ^ acc) reduces to reverseBytes(acc).
			int mix = acc ^ (Integer.reverseBytes(acc) ^ acc);
			// Groups as (mask + (rotr(mix, seed & 31) ^ (2 * state * 317))) ^ (state - seed -
			// (reverseBytes(state) ^ mix)).
			mask = mask + (Integer.rotateRight(mix, this.seed & 31) ^ (state + state) * 317)
				^ state - this.seed - (Integer.reverseBytes(state) ^ mix);
			for (int r = 0; r < 2; r++) {
				state ^= mix * state;
				mask += Integer.rotateLeft(mix, mix & 31);
			}
			// state with the bits of 0x1b3 cleared is subtracted from mix + state + h.
			int t = mix + (state + h - ((state | state) ^ state & 0x1b3));
			acc = t ^ ((h + mask) * 133 ^ ((this.seed | t) ^ t & 0x15b));

			out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 13) - mask ^ state), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Produces one int per position for at most 32 inputs, with registers carried from each
	 * position to the next.
	 */
	public int[] chainInts(int[] values) {
		int state = this.seed;
		int acc = 567392079;
		int mask = Integer.reverse(state) ^ 0x21d1b74f;

		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = values[i];

			int mix = state + (Integer.reverseBytes(state) ^ mask);
			int roll = acc ^ (mask + mask) * 189;
			for (int r = 0; r < 3; r++) {
				// mix stays fixed in this loop, so mask grows by 3 * seed * mix overall.
				mask += this.seed * mix;
				roll -= Integer.rotateLeft(roll, r & 31);
			}

			state = ((roll | mask) ^ roll & 0x2fc) - (mask ^ mask);
			acc = roll - (state - this.seed - state * state);
			// Two passes that rebuild state from state, acc and mask, with mask unchanged here.
			for (int r = 0; r < 2; r++) {
				int t = (state ^ mask) - state * acc;
				state = t ^ (t ^ this.seed) - (Integer.bitCount(this.seed) ^ mask);
			}

			out[i] = Integer.rotateLeft(acc, 2) ^ state ^ mask;
		}
		return out;
	}

	/**
	 * Folds up to 16 rows of up to 16 ints into one long, reading each row left to right and
	 * skipping null rows; the long packs (rotl(acc, 19) + mask) ^ state over acc.
	 */
	public long foldMatrix(int[][] mat) {
		int state = this.seed;
		int acc = 567392358;
		int mask = Integer.reverse(state) ^ 0x21d1b866;

		int rows = mat == null ? 0 : Math.min(mat.length, 16);
		for (int y = 0; y < rows; y++) {
			int[] row = mat[y];
			if (row == null) continue;

			int cols = Math.min(row.length, 16);
			for (int x = 0; x < cols; x++) {
				int v = mat[y][x];

				int mix = acc + (mask + state) * 551;
				// mix ^ mix is zero, so t = mix ^ -((mix | mask) ^ (mix & 0x399)).
				int t = mix ^ (mix ^ mix) - ((mix | mask) ^ mix & 0x399);
				acc = t ^ t - t;
				int sq = mask * mask;
				int fold = state + (((acc | v) ^ acc & 0x312) + sq);

				switch (acc + fold & 3) {
					case 0: acc -= fold * acc; break;
					case 1: mask ^= (Integer.reverseBytes(acc) ^ acc) + Integer.rotateRight(fold, this.seed & 31); break;
					case 2: fold ^= sq; break;
					default: acc = mask * fold; break;
				}

				// When seed & 31 is 0 the rotation equals acc, the test fails and the else branch
				// runs.
				if (Integer.rotateRight(acc, this.seed & 31) > acc) {
					mask = (acc + fold) * 939 - ((fold | fold) ^ fold & 0x110);
				} else {
					acc += (mask + acc) * 837 - Integer.rotateRight(mask, this.seed & 31);
				}
				// state = fold ^ (v * fold), so v reaches the registers here as well as through
				// fold.
				state = fold ^ v * fold;
			}
		}
		return (((long) (Integer.rotateLeft(acc, 19) + mask ^ state)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * The parameter hides the field; characters are read front to back.
	 */
	public int hashStringMix(String s, int seed) {
		int state = seed ^ this.seed;
		int acc = 567392262;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b806;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int mix = mask + (Integer.reverse(mask) ^ mask);

			if (Integer.rotateRight(state, acc & 31) > acc) {
				state -= (mix + acc) * 359;
				acc ^= (mix + mix) * 851 + (acc - ch);
			} else {
				mix -= state - acc + acc * acc;
			}

			int prod = mix * acc;
			// shift is taken from state before state is overwritten below, so both acc's rotation
			// and the rotateRight use the old state's low five bits.
			int shift = state & 31;
			acc = mix - (acc - (Integer.rotateLeft(state, shift) ^ prod));
			state = Integer.rotateRight(acc, shift);
			mask = mix - (mix + acc) * 39;
		}
		return Integer.rotateLeft(acc, 18) + mask ^ state;
	}

	/**
	 * Straight-line mix of x with seed plus a three-pass loop.
	 */
	public int mixSingle(int x) {
		int state = this.seed ^ x;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b609;
		int acc = (state + 567391753) * 759;
		int mix = mask + (acc ^ mask ^ acc * x);
		int tail = mix - (567391753 + acc * acc + mix) * 887;

		int rounds = 3;
		int last;
		// tail and x stay fixed, so acc drops by the same (2 * tail) ^ ((tail + x) * 675) on each
		// of the three passes, and last keeps only the final pass.
		do {
			acc -= tail + tail ^ (tail + x) * 675;
			last = (tail | acc) ^ tail & 0x33e;
		} while (--rounds > 0);
		return Integer.rotateLeft(last + (acc - x), 25) ^ acc ^ tail;
	}

	/**
	 * Counts keys like countKeys, under the trimmed key or "" for null plus a five-bit hex tag,
	 * but the registers that make the tag never read the key, so the tag depends only on the array
	 * position and seed.
	 */
	public Map<String, Integer> countTrimmedKeys(String[] keys) {
		int state = this.seed;
		int acc = 0x21d1b5fc ^ Integer.bitCount(state);

		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			String k = keys[i];
			if (k != null) {
				k.hashCode();
			}

			// Reduces to rotl(acc, seed & 31).
			int mix = (acc ^ acc) + Integer.rotateLeft(acc, this.seed & 31);
			int tail = state + ((Integer.lowestOneBit(state) ^ mix) + (acc - mix));
			acc ^= Integer.reverse(mix) ^ mix;
			for (int r = 0; r < 2; r++) {
				if ((acc ^ mix) >= tail) tail = (Integer.lowestOneBit(this.seed) ^ tail) - (tail + acc);
				else mix ^= (tail + r) * 503;
			}
			state = (tail + mix) * 247 + this.seed * tail;
			for (int r = 0; r < 3; r++) {
				acc -= (Integer.reverse(mix) ^ acc) + (Integer.highestOneBit(acc) ^ mix);
			}

			String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) + acc ^ state) & 0x1f);
			Integer cur = counts.get(key);
			counts.put(key, (cur == null ? 1 : (cur + 1)));
		}
		return counts;
	}

	/**
	 * Same contract as prefixMapKeys: prefix before the key, hex tag after it, values through
	 * String.valueOf.
	 */
	public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
		int state = this.seed;
		int acc = 567391981;
		int mask = Integer.bitCount(state) ^ 0x21d1b6ed;

		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) return out;

		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();

			// Four passes; in the else branch r = 0 sets mask to acc ^ state alone.
			for (int r = 0; r < 4; r++) {
				if (state - mask <= mask) state -= state >>> (mask & 31);
				else mask = mask * r + (acc ^ state);
			}

			int mix = mask - (this.seed ^ acc);
			for (int r = 0; r < 3; r++) {
				if ((mix + state) * 963 >= state) acc -= mix ^ mix;
				else mix += (this.seed + acc) * 975;
			}

			int rot = Integer.rotateRight(state, mix & 31);
			int twice = state + state;
			acc = acc - (rot ^ twice) + (twice - (Integer.reverseBytes(mix) ^ mix));
			// The only place the key's hash enters; groups as rotl(state, acc & 31) - ((mix &
			// 0x203) ^ (h | mix)).
			mask = Integer.rotateLeft(state, acc & 31) - (mix & 0x203 ^ (h | mix));

			out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 21) + mask ^ state), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Splits the reversed first 64 characters, cutting after a character when rotl(acc, 15) ^
	 * state ^ mask has bits 1 and 2 clear: a value of 8 cuts and 2 does not.
	 */
	public String[] splitOnMask(String s) {
		int state = this.seed;
		int acc = 567392057;
		int mask = Integer.reverse(state) ^ 0x21d1b739;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			int mix = mask ^ acc * ch;
			acc = this.seed ^ state ^ mix * state;
			int t = mix + (mix + mix) * 713;
			state ^= (state + state) * 897 + ((state | t) ^ state & 0x370);
			// Four passes; t shifts by state's low bits and adds acc rotated by t's own bits, so
			// order matters.
			for (int r = 0; r < 4; r++) {
				t ^= (t << (state & 31)) + Integer.rotateRight(acc, t & 31);
			}
			mask = t + t * acc;

			cur.append(ch);
			if (((Integer.rotateLeft(acc, 15) ^ state ^ mask) & 6) == 0) {
				out.add(cur.toString());
				cur.setLength(0);
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Returns running 64-bit totals, one per kept input, each the previous total minus a word
	 * built from the registers.
	 */
	public long[] cumulativeLongs(int[] values) {
		int state = this.seed;
		int acc = 567391835;
		int mask = Integer.bitCount(state) ^ 0x21d1b65b;

		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long roll = 0L;

		for (int i = 0; i < n; i++) {
			int x = values[i];
			int low = Integer.lowestOneBit(this.seed) ^ mask;
			int shift = mask & 31;
			int mix = state ^ low - (state >>> shift);
			int rot = Integer.rotateLeft(acc, shift);
			int t = rot ^ rot - x - mix * x;
			mask = t + mix ^ t * x;
			state = mix + (mask + acc) * 559;

			// The else branch runs only when state >>> (mask & 31) equals x exactly.
			if (state >>> (mask & 31) != x) {
				acc -= state - this.seed - (x + acc) * 257;
				state -= Integer.bitCount(acc) ^ state;
			} else {
				acc ^= x + acc - Integer.rotateRight(mask, this.seed & 31);
			}

			// Packs (rotl(acc, 4) + mask) ^ state into the high half and acc, zero-extended, into
			// the low half before subtracting.
			roll -= (long) (Integer.rotateLeft(acc, 4) + mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
			out[i] = roll;
		}
		return out;
	}

	/**
	 * Emits one character in 32 to 95 per input character, reading the first 64 characters
	 * backwards.
	 */
	public String encodeString(String s) {
		int state = this.seed;
		int acc = 567392611;
		int mask = Integer.bitCount(state) ^ 0x21d1b963;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			int base = acc + ch;
			state -= (this.seed | state) ^ state & 0x20d ^ base;
			int mix = base + (mask + state) * 615;
			int t = (mask >>> (mask & 31)) - mask * state;
			// The first pass leaves t = seed, since t ^ (seed ^ t) is seed, so mix gains 2 * t
			// from the first pass and 2 * seed from the second.
			for (int r = 0; r < 2; r++) {
				mix += t + t;
				t ^= this.seed ^ t;
			}
			mask = Integer.rotateRight(state, ch & 31);
			acc = mix - (mask >>> (mask & 31));
			for (int r = 0; r < 3; r++) {
				state = (mask ^ acc) + acc * acc;
				mask -= mask * acc;
			}

			out.append((char) (((Integer.rotateLeft(acc, 10) - mask ^ state) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Splits the reversed first 64 characters, cutting after a character where bit 1 of (rotl(acc,
	 * 13) - mask) ^ state is clear.
	 */
	public String[] splitOnPattern(String s) {
		int state = this.seed;
		int acc = 567392028;
		int mask = Integer.bitCount(state) ^ 0x21d1b71c;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			for (int r = 0; r < 2; r++) {
				acc = ((mask | ch) ^ mask & 0x1d2) - (acc ^ mask);
				mask = Integer.rotateRight(mask, acc & 31);
			}

			// Adds (state + acc) * 525 and acc * acc to mask and subtracts state with the bits of
			// 0x139 cleared.
			mask = mask + (state + acc) * 525 - ((state | state) ^ state & 0x139) + acc * acc;
			state = state + mask + (Integer.bitCount(ch) ^ acc);

			cur.append(ch);
			if (((Integer.rotateLeft(acc, 13) - mask ^ state) & 2) == 0) {
				out.add(cur.toString());
				cur.setLength(0);
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Folds at most 32 longs, last to first, into one long packing rotl(acc, 15) ^ state ^ mask
	 * over acc.
	 */
	public long mixLongs(long[] values) {
		int state = this.seed;
		int acc = 567391801;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b639;

		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			int h = (int) (v ^ (v >>> 32));

			// zero is always 0, so the switch resets state to 0 at the start of each element.
			int zero = state ^ state;
			switch (zero & 3) {
				case 0: state = zero; break;
				case 1: acc += mask ^ state; break;
				default: mask ^= Integer.bitCount(state) ^ mask; break;
			}

			int mix = state + (mask * h - (Integer.highestOneBit(this.seed) ^ state));
			int t = acc - (mask ^ mix) - Integer.rotateLeft(mix, h & 31);
			if (mix * mix >= mask) acc = (mask >>> (mix & 31)) + (mix + mix);
			else acc = t - (t ^ h);
			state = mix - h;
			// When seed & 31 is 0 this XORs mask with itself and leaves 0.
			mask ^= mask << (this.seed & 31);
		}
		return (((long) (Integer.rotateLeft(acc, 15) ^ state ^ mask)) << 32) ^ (acc & 0xFFFFFFFFL);
	}

	/**
	 * Spreads the first 64 characters, read backwards, over eight counters with weights 1 to 4.
	 */
	public int[] bucketChars(String s) {
		int state = this.seed;
		int acc = 567392568;
		int mask = Integer.reverse(state) ^ 0x21d1b938;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		int[] counts = new int[8];

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			int mix = mask - ((mask + acc) * 385 - (state + ch) * 321);
			mask = mix + (state - mix - (acc >> (state & 31)));

			// Squares modulo 4 are 0 or 1, so acc * acc & 3 is 0 for even acc and 1 for odd acc.
			switch (acc * acc & 3) {
				case 0: mask = mask + state - (ch ^ acc); break;
				case 1: state ^= this.seed ^ acc; break;
				case 2: mask += Integer.bitCount(acc) ^ acc ^ ((state | state) ^ state & 0x37); break;
				default: state -= mask - state ^ acc - state; break;
			}
			state += (mask + acc) * 171;

			// Starts and ends at r = 0, so the body runs once and reverseBytes(r) is 0.
			for (int r = 0; r >= 0; r--) {
				state += state * mask ^ Integer.rotateRight(mask, state & 31);
				acc += Integer.rotateLeft(state, acc & 31) - (Integer.reverseBytes(r) ^ state);
			}

			// Clearing the sign bit and taking % 8 keeps the low three bits, so a value of 13
			// counts in slot 5.
			counts[((Integer.rotateLeft(acc, 12) ^ state ^ mask) & 0x7fffffff) % 8] += (mask & 3) + 1;
		}
		return counts;
	}

	/**
	 * Passes x through foldInt of a fresh HashMixer14 and XORs the result with seed before mixing.
	 */
	public int remixInt(int x) {
		int state = new HashMixer14().foldInt(x) ^ this.seed;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b5bc;
		int acc = 567391676 - (mask + state ^ mask - state);
		Integer.reverse(acc);
		for (int i = 0; i < 4; i++) {
			state -= (state ^ acc) + (state - this.seed);
		}
		int mix = state - ((this.seed ^ acc) + state * state);
		int tail = acc + (Integer.highestOneBit(mix) ^ acc);
		// Passes r = 1 then 0; each mask update feeds mix in the same pass.
		for (int r = 1; r >= 0; r--) {
			mask ^= mix * tail + (mix ^ mask);
			mix += (mask | r) ^ mask & 0x1e7;
		}
		return mix ^ Integer.rotateLeft(tail, 29) + mask;
	}

	/**
	 * Returns running 64-bit totals, one per kept input; here each word is added to the total.
	 */
	public long[] accumulateLongs(int[] values) {
		int state = this.seed;
		int acc = 567392317;
		int mask = Integer.bitCount(state) ^ 0x21d1b83d;

		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long roll = 0L;

		for (int i = 0; i < n; i++) {
			int[] lanes = new int[4];
			int x = values[i];
			int mix = mask - (state << (mask & 31) ^ (Integer.reverseBytes(acc) ^ mask)) + (acc ^ x);
			state += (acc ^ state) + state * state;
			mask = mix + (mix - x ^ acc << (state & 31));

			lanes[0] = mask ^ this.seed;
			lanes[1] = this.seed ^ state;
			lanes[2] = mask * acc;
			lanes[3] = acc >> (mask & 31);
			// Each pass subtracts state shifted right arithmetically by a lane's low five bits,
			// giving four dependent steps.
			for (int r = 0; r < 4; r++) {
				state -= state >> (lanes[r] & 31);
			}

			acc += Integer.rotateLeft(acc, acc & 31);
			roll += (long) (Integer.rotateLeft(acc, 1) + mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
			out[i] = roll;
		}
		return out;
	}

	/**
	 * Straight-line mix of x with seed around one four-way branch.
	 */
	public int scrambleBits(int x) {
		int state = this.seed ^ x;
		int mask = Integer.bitCount(state) ^ 0x21d1b6ff;
		int acc = 0x21d1b6ff ^ 567391999 + state - (mask - this.seed);

		// ((acc + seed) * 49) & 3 is 0 to 3; the last value goes to the default.
		switch ((acc + this.seed) * 49 & 3) {
			case 0: mask = (mask | acc) ^ acc & 0x20; break;
			case 1: acc ^= (acc ^ this.seed) + Integer.rotateRight(mask, this.seed & 31); break;
			case 2: acc ^= (mask | acc) ^ mask & 0x235; break;
			default: state ^= (acc << (this.seed & 31)) - (mask + x); break;
		}

		int mix = mask + (acc >> (acc & 31));
		int spread = ((acc | x) ^ acc & 0x40) - ((x | mix) ^ mix & 0x245);
		int rot = Integer.rotateLeft(acc, spread & 31);
		int tail = spread + (state + state ^ (Integer.highestOneBit(this.seed) ^ spread));

		return Integer.rotateLeft(rot, 18) - tail ^ state;
	}

	/**
	 * Produces one int per kept position, carrying state, acc and mask forward.
	 */
	public int[] transformPairs(int[] values) {
		int state = this.seed;
		int acc = 567391847;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b667;

		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int x = values[i];
			int[] lanes = new int[2];
			int mix = acc + (mask - this.seed ^ Integer.rotateLeft(mask, state & 31)) - (Integer.highestOneBit(this.seed) ^ state);
			mask ^= (mix | state) ^ mix & 0x39e;
			acc = mix - (mix - mix - (state - mix));

			lanes[0] = (mask | mask) ^ mask & 0x15;
			lanes[1] = acc + mask;
			for (int r = 0; r < 2; r++) {
				acc = lanes[r] ^ mask;
			}

			out[i] = Integer.rotateLeft(acc, 12) - mask ^ state;
		}
		return out;
	}

	/**
	 * Counts keys like countKeys: trimmed key or "" for null, plus a five-bit hex tag from the
	 * key's hash and the keys before it.
	 */
	public Map<String, Integer> countHashedKeys(String[] keys) {
		int state = this.seed;
		int acc = 567392507;
		int mask = Integer.bitCount(state) ^ 0x21d1b8fb;

		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			String k = keys[i];
			int h = k == null ? 0 : k.hashCode();

			mask += mask << (acc & 31);
			for (int r = 1; r >= 0; r--) {
				// Passes r = 1 and 0; (acc + r) * 939 is compared with state as signed ints.
				if ((acc + r) * 939 < state) acc ^= state >>> (acc & 31);
				else state -= Integer.lowestOneBit(state) ^ acc;
			}

			// A signed test of acc + state against the key hash chooses whether mask or state
			// takes the step.
			if (acc + state >= h) {
				int t = mask - ((state | acc) ^ state & 0x2b1 ^ (acc + mask) * 299);
				mask = t + (t >> (acc & 31));
			} else {
				state += (state + state) * 705 ^ this.seed * mask;
			}

			int mix = acc ^ (Integer.highestOneBit(h) ^ mask);
			int prod = mix ^ state * mix;
			int shift = prod & 31;
			int rot = Integer.rotateRight(mask, shift);
			int fold = prod + (Integer.rotateRight(prod, shift) ^ rot);
			acc = fold - (Integer.rotateLeft(fold, h & 31) - (h + state));

			String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mask) & 0x1f);
			Integer cur = counts.get(key);
			counts.put(key, (cur == null ? 1 : (cur + 1)));
		}
		return counts;
	}

	/**
	 * Emits one character in 32 to 95 per input character, reading the first 64 front to back.
	 */
	public String hashToChars(String s) {
		int state = this.seed;
		int acc = 567392502;
		int mask = Integer.reverseBytes(state) ^ 0x21d1b8f6;

		int n = s == null ? 0 : Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);

			// Groups as mask - ((mask with the bits of 0x384 cleared) ^ rotr(acc, seed & 31)).
			int t = mask - ((mask | mask) ^ mask & 0x384 ^ Integer.rotateRight(acc, this.seed & 31));
			int mix = state - (t - acc ^ acc >> (t & 31));
			// shift is read from acc before acc is replaced, and both mask and acc use it.
			int shift = acc & 31;
			mask = Integer.rotateRight(mix, shift);
			acc = mix >> shift;

			for (int r = 0; r < 2; r++) {
				// Compares (mix | mask) ^ (mix & 0x10d) with 6 as signed ints, so negative values
				// take the else branch.
				if (((mix | mask) ^ mix & 0x10d) > 6) {
					acc ^= (this.seed + mask) * 885 ^ Integer.rotateLeft(mix, ch & 31);
				} else {
					mix = mask - mix + (Integer.reverse(acc) ^ mask);
				}
			}

			state = mix - (ch * mix + (mask ^ mix));

			out.append((char) (((Integer.rotateLeft(acc, 12) - mask ^ state) & 0x3f) + 32));
		}
		return out.toString();
	}
}
