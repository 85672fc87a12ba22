/*
 * Seeded integer mixing routines that turn ints, strings, byte arrays, int arrays, matrices and
 * maps into derived hashes, scrambled copies, split pieces, sorted derived values or buckets. Each
 * method copies the public seed, and a key where one is given, into local state words. It then
 * walks a bounded prefix of its input: at most 64 characters, 32 array elements or 16 by 16 matrix
 * cells. For each element it updates that state with wrapping int arithmetic, rotations and bit
 * reversals, then either returns a final fold or records one output per element. No method writes
 * seed or any other field, so each result depends only on the arguments and the current seed, and
 * calls may come in any order; null reference arguments are treated as empty and most 64-bit
 * results pack a mixed int into the high half and the running h, unsigned, into the low half.
 */
package app.hash62;

import app.hash141.mixhelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {
	/**
	 * Every method XORs, adds or copies this value into its starting state, so reassigning it
	 * between calls changes every later result.
	 */
	public int seed = 983167;
	public final long salt = 919313464L;

	/**
	 * Mixes one int with seed through two rounds and a final fold. Because ^ binds looser than +
	 * and -, the return is (rotateLeft(diff, 3) + spread) ^ mixed; the inner diff ^ diff ^ (mixed
	 * - mixed) term is zero, so the rotated value is just diff.
	 */
	public int mixValue(int value) {
		int mixed = seed ^ value;
		int reversed = Integer.reverseBytes(mixed);
		int acc = 919314095;
		int h = reversed ^ 0x36cb9eaf;
		// Two rounds; mixed, value and h stay fixed, so only acc changes between them.
		for (int i = 2; i > 0; i--)
			acc = (acc ^ mixed - value) + (mixed >>> (mixed & 0x1f) ^ (mixed ^ h));
		int folded = acc ^ Integer.rotateLeft(mixed, h & 0x1f);
		int spread = h + (Integer.reverse(mixed) ^ h);
		int diff = folded - (value ^ spread);
		return Integer.rotateLeft(diff - (diff ^ diff ^ mixed - mixed), 3) + spread ^ mixed;
	}

	/**
	 * Hashes a string under seed and a caller-supplied scramble, consuming characters from last to
	 * first and returning one int.
	 */
	public int hashWithSeed(String token, int scramble) {
		int acc = scramble ^ seed;
		int reversed = Integer.reverseBytes(acc);
		int b = 919313609;
		int h = reversed ^ 0x36cb9cc9;
		if (token == null) {
			token = "";
		}
		// Only the first 64 characters count, read in reverse: for a 100-character token indices
		// 63 down to 0 are visited and characters 64 to 99 never affect the result. A null token
		// is treated as empty, so the result then comes from the initial b, h and acc alone.
		int max = Math.min(token.length(), 64);
		for (int i = 0; i < max; i++) {
			char ch = token.charAt(max - 1 - i);
			int s1 = b ^ Integer.reverseBytes(seed);
			int base = seed;
			int s2 = acc ^ ((h | base) ^ h & 0x382);
			int s3 = s2 ^ (s2 ^ h);
			// The branch depends on s1 and h, so different characters can send later rounds down
			// different paths.
			if (s1 - 1 <= h)
				s1 ^= s1 * s3 ^ s1 - base;
			else
				s3 += s3 ^ 1;
			int s4 = s1 - ((s1 | base) ^ s1 & 0x3b ^ h - ch);
			int s5, s6;
			if (s3 - h == h) {
				h -= (s4 + s3) * 39 + (h + base);
				s5 = s3 | s3;
				s6 = s3 & 0x47;
			} else {
				s5 = s4 ^ ch;
				s6 = h ^ base;
			}
			// b and acc carry each round's result into the next character; h is also changed
			// inside the first branch above.
			b = s4 ^ (s5 ^ s6);
			acc = base + h - (s3 ^ ch);
		}
		return Integer.rotateLeft(b, 1) + h ^ acc;
	}

	/**
	 * Cuts the first 64 characters of text into consecutive pieces whose boundaries are picked by
	 * the running hash, not by the characters themselves.
	 */
	public String[] splitChunks(String text) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int hash = 919314146;
		int s = reversed ^ 0x36cb9ee2;
		if (text == null) {
			text = "";
		}
		int max = Math.min(text.length(), 64);
		List<String> list = new ArrayList<>();
		StringBuilder chunk = new StringBuilder();

		for (int i = 0; i < max; i++) {
			char ch = text.charAt(i);
			int b;
			if ((state + state) * 565 != state) {
				b = hash + (state + ch);
				s ^= ((seed | b) ^ b & 0x3d) - (state & 0x4a ^ (state | s));
			} else
				b = hash + (hash - s);
			int diff = b - s;
			// Each step feeds b, s and the current character back into hash and state, so a
			// boundary decision depends on every character seen so far.
			hash = b + (Integer.lowestOneBit(diff) ^ s);
			state = (diff ^ hash + hash) - (hash - hash);
			chunk.append(ch);
			// A chunk closes when the low two bits of the mixed value are both zero; the current
			// character is already appended, so it ends the piece and no piece is empty.
			if (((Integer.rotateLeft(hash, 16) - s ^ state) & 3) == 0) {
				list.add(chunk.toString());
				chunk = new StringBuilder();
			}
		}
		// Any unfinished tail becomes the last piece, so joining the returned pieces gives back
		// exactly the processed prefix; null or empty text yields an empty array.
		if (chunk.length() > 0)
			list.add(chunk.toString());
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Produces one mixed int per input element, up to 32, carrying state, hash and b forward so
	 * each output depends on all earlier inputs; a null array gives an empty result.
	 */
	public int[] permuteInts(int[] input) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int b = 919314102;
		int hash = bits ^ 0x36cb9eb6;
		int max = input == null ? 0 : Math.min(input.length, 32);
		int[] out = new int[max];
		for (int i = 0; i < max; i++) {
			int val = input[i];
			// op falls in 0 to 3; values 2 and 3 both go to the default branch.
			int op = (seed + b) * 467 & 3;
			switch (op) {
			case 0:
				state = Integer.rotateLeft(state, val & 0x1f) - state * b;
				break;
			case 1:
				hash ^= (Integer.reverseBytes(hash) ^ b) + (b << (seed & 0x1f));
				break;
			default:
				b -= (state >>> (val & 0x1f)) - b * state;
				break;
			}
			Integer.rotateRight(state, state & 0x1f);
			// Three rounds of state -= hash * state, all in wrapping int arithmetic.
			for (int j = 0; j < 3; j++)
				state -= hash * state;
			state += ((seed | b) ^ b & 0x354) - (state + hash) * 987;
			int mix = b + (Integer.rotateLeft(state, hash & 0x1f) - (seed + hash) * 823);
			b = (mix & 0x35d ^ (mix | state)) + (hash >>> (state & 0x1f));
			// ^ binds looser than +, so this is (rotateLeft(b, 31) + hash) ^ state.
			out[i] = Integer.rotateLeft(b, 31) + hash ^ state;
		}
		return out;
	}

	/**
	 * Scans up to 32 elements, deriving a value per position from the running h, b and hash, and
	 * reports where that derived value equals key, not where arr itself holds key.
	 */
	public int indexOfMatch(int[] arr, int key) {
		int hash = seed ^ key;
		int reversed = Integer.reverseBytes(hash);
		int b = 919313547;
		int h = reversed ^ 0x36cb9c8b;
		int max = arr == null ? 0 : Math.min(arr.length, 32);
		int foundIdx = -1;
		for (int i = 0; i < max; i++) {
			int val = arr[i];
			// Runs exactly once per element, since k starts at 1.
			for (int k = 1; k > 0; k--) {
				b -= seed ^ b ^ (Integer.reverse(h) ^ b);
				h += hash + hash;
			}
			if ((val + hash) * 343 >= 29)
				b = h - h;
			else
				b += (seed | h) ^ h & 0x10f;
			int base = seed;
			int mix = h ^ ((b | base) ^ b & 0xfd ^ h >> (hash & 0x1f));
			h = mix - (Integer.lowestOneBit(base) ^ mix) + b * hash;
			// foundIdx is overwritten on every match, so the last matching index wins: matches at
			// 2 and 5 return 5. With no match, or a null or empty array, the result stays -1.
			if ((Integer.rotateLeft(b, 20) - h ^ hash) == key)
				foundIdx = i;
		}
		return foundIdx;
	}

	/**
	 * Turns up to 32 input bytes into as many output bytes, each depending on key, seed and all
	 * earlier bytes through the carried h, s and k.
	 */
	public byte[] hashBytes(byte[] input, int key) {
		int k = key ^ seed;
		int reversed = Integer.reverse(k);
		int h = 919314337;
		int s = reversed ^ 0x36cb9fa1;
		int max = input == null ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[max];
		for (int i = 0; i < max; i++) {
			byte b = input[i];
			int base = seed;
			h -= h * base;
			int shifted = k - Integer.rotateLeft(h, base & 0x1f);
			// The shifted terms cancel, leaving Integer.highestOneBit(b); the byte is
			// sign-extended first, so any negative byte gives 0x80000000, zero gives 0 and 5 gives
			// 4.
			int val = shifted ^ (Integer.highestOneBit(b) ^ shifted);
			s -= h >> (seed & 0x1f);
			k = (val + s) * 273;
			int x = 3;
			// Three passes, since x counts down from 3 and the test runs after each pass.
			do {
				int mix = k - (Integer.rotateLeft(s, k & 0x1f) ^ (s ^ s));
				k = mix - (mix + mix);
			} while (--x > 0);
			// The cast keeps only the low eight bits of (rotateLeft(h, 29) + s) ^ k.
			out[i] = (byte) (Integer.rotateLeft(h, 29) + s ^ k);
		}
		return out;
	}

	/**
	 * Byte-to-byte mixing with its own state update; output length is min(src.length, 32), and
	 * zero for null.
	 */
	public byte[] mixByteStream(byte[] src, int key) {
		int x = key ^ seed;
		int bits = Integer.bitCount(x);
		int h = 919313597;
		int z = bits ^ 0x36cb9cbd;
		int max = src == null ? 0 : Math.min(src.length, 32);
		byte[] out = new byte[max];
		for (int i = 0; i < max; i++) {
			byte b = src[i];
			x -= x ^ x ^ Integer.rotateRight(x, z & 0x1f);
			int base = seed;
			int y = h ^ (x - z ^ x * base);
			// Shift binds tighter than &, so the selector is (z << (seed & 31)) & 3, which is 0
			// whenever that shift is 2 or more; the four cases cover every value.
			switch (z << (base & 0x1f) & 3) {
			case 0: z += z ^ x ^ y - x; break;
			case 1: x = Integer.reverseBytes(b) ^ z; break;
			case 2: x ^= z * x; break;
			default: y -= (y >> (y & 0x1f)) + (y + z); break;
			}
			int diff = x - z;
			int mix = y * x ^ diff;
			// Only when the shifted z equals mix exactly are x and z reworked; otherwise the
			// current byte enters through mix.
			if (z << (seed & 0x1f) == mix) {
				x = (Integer.reverse(z) ^ x) + (x >>> (seed & 0x1f));
				z += Integer.reverse(mix) ^ x;
			} else
				mix += diff + (b + x);
			h = Integer.rotateRight(mix, mix & 0x1f);
			out[i] = (byte) (Integer.rotateLeft(h, 31) - z ^ x);
		}
		return out;
	}

	/**
	 * Folds up to 16 rows by 16 columns into one long, visiting cells row by row; null rows are
	 * skipped and a null matrix returns the packing of the starting values.
	 */
	public long foldMatrix(int[][] mat) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 919314372;
		int acc = bits ^ 0x36cb9fc4;
		int maxR = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < maxR; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int maxC = Math.min(row.length, 16);
			for (int c = 0; c < maxC; c++) {
				int val = mat[r][c];
				state = (h + acc) * 947;
				acc -= state;
				int op = 3;
				// Three passes that fold the lowest set bit of val into state and then stir h; a
				// zero cell contributes 0 here.
				do {
					state += Integer.lowestOneBit(val) ^ state;
					h -= Integer.rotateRight(acc, h & 0x1f) ^ ((seed | state) ^ state & 0x243);
				} while (--op > 0);
				for (int i = 0; i < 2; i++)
					state -= state - seed - (acc >>> (acc & 0x1f));
				h += h >> (h & 0x1f);
			}
		}
		// The high half is (rotateLeft(h, 22) - acc) ^ state; the low half is h masked to 32 bits,
		// so a negative h such as -1 gives 0xffffffffL instead of sign-extending and flipping
		// every high bit.
		return (long) (Integer.rotateLeft(h, 22) - acc ^ state) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Emits a running sum of per-element 64-bit values: res[i] is the total of the first i + 1
	 * packed values, and the sum wraps on long overflow.
	 */
	public long[] cumulative(int[] arr) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 919314410;
		int acc = reversed ^ 0x36cb9fea;
		int max = arr == null ? 0 : Math.min(arr.length, 32);
		long[] res = new long[max];
		long total = 0L;
		for (int i = 0; i < max; i++) {
			int val = arr[i];
			int base = seed;
			if (h + base == state)
				h -= (state + base) * 173 - (acc - acc);
			else
				h += (state + base) * 31;
			state = base + h - (state ^ acc);
			int mix = Integer.rotateRight(acc + ((h + state) * 439 + (Integer.bitCount(state) ^ acc)), seed & 0x1f)
					+ (state << (h & 0x1f));
			// opSel is in 0 to 3; case 2 sets only u, while the others set t first and derive u
			// from it.
			int opSel = mix * state & 3;
			int t;
			int u;
			switch (opSel) {
			case 0:
				t = mix + h;
				u = mix - t;
				break;
			case 1:
				t = seed + mix;
				u = mix - t;
				break;
			case 2:
				u = mix ^ ((h | mix) ^ h & 0xe2);
				break;
			default:
				t = mix ^ mix;
				u = mix - t;
				break;
			}
			acc = u + ((h ^ state) + (state + u) * 255);
			// Same layout as foldMatrix: the mixed int in the high 32 bits, h unsigned in the low
			// 32, added into total.
			total += (long) (Integer.rotateLeft(h, 5) - acc ^ state) << 32 ^ h & 0xffffffffL;
			res[i] = total;
		}
		return res;
	}

	/**
	 * Builds a list of 64-bit values whose count is seedModifier clamped to 0..64: -5 gives an
	 * empty list, 10 gives ten entries, 100 gives 64.
	 */
	public List<Long> generateHashes(int seedModifier) {
		int h = seed ^ seedModifier;
		int acc = 0x36cb9f09 ^ Integer.reverse(h);

		List<Long> hashes = new ArrayList<>();
		int max = Math.min(64, Math.max(0, seedModifier));
		for (int i = 0; i < max; i++) {
			int rotated = h + Integer.rotateRight(h, seed & 0x1f);
			int base = seed;
			// acc, h and seed all feed a, and acc is then rebuilt from a, so each entry depends on
			// every earlier one.
			int a = rotated - acc + (acc + acc + (rotated + base) + base) * 89;
			acc = Integer.reverse(base) ^ a;
			int sum = a + acc;
			int mixed = sum * 87 ^ sum * 757;
			int current = seed;
			h = (rotated & 0x394 ^ (rotated | current)) - (current + acc);
			// High half (rotateLeft(mixed, 14) - acc) ^ h, low half mixed without sign extension.
			hashes.add(Long.valueOf((long) (Integer.rotateLeft(mixed, 14) - acc ^ h) << 32 ^ mixed & 0xffffffffL));
		}
		return hashes;
	}

	/**
	 * Maps each of the first 64 characters to one output character, so the result has the same
	 * length as the processed prefix.
	 */
	public String scrambleString(String str) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 919313648;
		int acc = bits ^ 0x36cb9cf0;
		if (str == null) {
			str = "";
		}
		int max = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char ch = str.charAt(i);
			state = state - (h * state + (acc << (acc & 0x1f))) + h;
			int d = h ^ ch;
			acc += d - (Integer.bitCount(seed) ^ acc);
			// Each round overwrites acc; with op = 0 the mix * op term drops out, so the first
			// round sets acc to mix + (state ^ h).
			for (int op = 0; op < 3; op++) {
				int mix = (state | ch) ^ state & 0x18 ^ d;
				acc = mix - (mix * op - (state ^ h));
			}
			h ^= state * state;
			int k = 4;
			do {
				if (Integer.rotateLeft(h, state & 0x1f) < acc)
					acc -= (state ^ h) - Integer.rotateRight(state, h & 0x1f);
				else
					acc ^= state;
			} while (--k > 0);
			// Masking to six bits and adding 32 confines every output character to codes 32 to 95,
			// from space to underscore.
			sb.append((char) (((Integer.rotateLeft(h, 19) + acc ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Splits the first 64 characters into consecutive pieces like splitChunks, with a different
	 * state walk and boundary test.
	 */
	public String[] splitByMask(String str) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 919313729;
		int tag = reversed ^ 0x36cb9d41;
		if (str == null) {
			str = "";
		}
		int max = Math.min(str.length(), 64);
		List<String> pieces = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char ch = str.charAt(i);
			int d = tag - (tag - seed + (state >> (h & 0x1f)));
			// Three rounds that either lower h by seed or recompute d, depending on whether state
			// - d equals h.
			for (int r = 3; r > 0; r--) {
				if (state - d != h)
					h -= seed;
				else
					d = (h >>> (d & 0x1f)) + (h - (r - 1));
			}
			int mix = d - ((h + d) * 23 ^ ((d | h) ^ d & 0x28b));
			tag = mix + ((Integer.reverse(h) ^ mix) + (state + h) * 813);
			h -= tag - h + (Integer.reverse(state) ^ h);
			sb.append(ch);
			// Mask 5 tests bits 0 and 2, so a piece ends only when both are zero; the tail added
			// after the loop keeps the concatenation equal to the processed prefix.
			if (((Integer.rotateLeft(h, 11) ^ state ^ tag) & 5) == 0) {
				pieces.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0)
			pieces.add(sb.toString());
		return pieces.toArray(new String[pieces.size()]);
	}

	/**
	 * Derives up to 32 ints from the input and returns them sorted; the returned array holds these
	 * derived values, not the input values.
	 */
	public int[] sortInts(int[] arr, boolean descending) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int hash = 919313515;
		int tag = bits ^ 0x36cb9c6b;
		int max = arr == null ? 0 : Math.min(arr.length, 32);
		int[] order = new int[max];
		for (int i = 0; i < max; i++) {
			int val = arr[i];
			int d = hash - (((hash | hash) ^ hash & 0xb) - Integer.rotateLeft(tag, hash & 0x1f));
			int n = state - ((d ^ tag) - tag * tag);
			switch ((d ^ d) & 3) {
			case 0:
				tag ^= tag * val + ((val | d) ^ d & 0xb4);
				break;
			case 1:
				d ^= Integer.rotateRight(d, tag & 0x1f);
				break;
			default:
				d += Integer.rotateLeft(tag, d & 0x1f) + (Integer.reverseBytes(d) ^ tag);
				break;
			}
			hash = d ^ (Integer.reverse(tag) ^ d);
			state = n + hash;
			order[i] = Integer.rotateLeft(hash, 15) ^ state ^ tag;
		}
		// insertion sort of the derived values
		for (int first = 1; first < max; first++) {
			int key = order[first];
			int j = first - 1;
			// Strict comparisons stop shifting at equal values, so ties keep their derivation
			// order; descending flips the test so larger values move to the front.
			while (j >= 0 && (descending ? order[j] < key : order[j] > key)) {
				order[j + 1] = order[j];
				j--;
			}
			order[j + 1] = key;
		}
		return order;
	}

	/**
	 * Maps up to 32 ints to as many outputs, carrying state and acc forward; null gives an empty
	 * array.
	 */
	public int[] transformInts(int[] arr) {
		int state = seed;
		int acc = 0x36cb9cb1 ^ Integer.bitCount(state);
		int max = arr == null ? 0 : Math.min(arr.length, 32);
		int[] result = new int[max];
		for (int i = 0; i < max; i++) {
			int n = arr[i];
			// An input of 0 drops the acc * n term and leaves t = -(0 ^ state) = -state.
			int t = acc * n - (n ^ state);
			Integer.bitCount(acc);
			for (int k = 0; k < 4; k++)
				state -= (t + acc) * 741;
			int b = t - (Integer.highestOneBit(state) ^ t);
			acc -= acc + acc + Integer.rotateRight(state, seed & 0x1f);
			// Result is (rotateLeft(b, 26) - acc) ^ state.
			result[i] = Integer.rotateLeft(b, 26) - acc ^ state;
		}
		return result;
	}

	/**
	 * Rescales each of up to 32 doubles by a factor derived from the running state.
	 */
	public double[] scaleDoubles(double[] data) {
		int state = seed;
		int bitsCount = Integer.bitCount(state);
		int n = 919313762;
		int h = bitsCount ^ 0x36cb9d62;
		int max = data == null ? 0 : Math.min(data.length, 32);
		double[] out = new double[max];
		for (int i = 0; i < max; i++) {
			// The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
			// only in their upper bits mix identically at this step.
			int bits = (int) Double.doubleToLongBits(data[i]);
			int t = h - ((seed | h) ^ h & 0x106);
			h = t - (Integer.rotateRight(t, t & 0x1f) - (Integer.reverseBytes(bits) ^ n));
			int m = state - Integer.rotateRight(n, state & 0x1f);
			for (int op = 0; op < 3; op++) {
				n ^= ((m | m) ^ m & 0xb0) - (h << (seed & 0x1f));
				m -= Integer.rotateLeft(h, m & 0x1f);
			}
			state = m + (h - h ^ Integer.rotateLeft(h, seed & 0x1f));
			// The multiplier is (mixed & 0x7f) + 1, in 1 to 128, and the divisor |h| + 1 is at
			// least 1, so a magnitude grows at most 128 times. abs is taken in double, so h =
			// Integer.MIN_VALUE gives 2147483649, not a negative; a zero input stays zero and NaN
			// stays NaN.
			out[i] = data[i] * (((Integer.rotateLeft(n, 9) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
		}
		return out;
	}

	/**
	 * Derives up to 32 values with its own mixing, then orders them with selection sort.
	 */
	public int[] selectionSort(int[] arr, boolean descending) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 919313482;
		int acc = reversed ^ 0x36cb9c4a;
		int max = arr == null ? 0 : Math.min(arr.length, 32);
		int[] buf = new int[max];
		for (int i = 0; i < max; i++) {
			int val = arr[i];
			// terms is rebuilt for every element from the current state, h and acc, and each entry
			// is folded into h in turn.
			int[] terms = {(seed | state) ^ state & 0x211, (state + h) * 653, Integer.bitCount(acc) ^ h};
			for (int j = 0; j < 3; j++)
				h += (state + state) * 775 ^ (terms[j] + h) * 527;
			int mix = state - ((seed ^ h) - (state - acc));
			acc ^= acc + val ^ h + h;
			int t = mix - ((acc ^ acc) + Integer.rotateLeft(mix, val & 0x1f));
			// The branch decides whether state comes from t, acc and h plus an extra h update, or
			// from t and h alone.
			if (((t | acc) ^ t & 0x165) <= t) {
				state = t ^ (t * acc ^ ((h | t) ^ h & 0x242));
				h += Integer.highestOneBit(state) ^ h;
			} else
				state = t - ((h | t) ^ h & 0x27d);
			buf[i] = Integer.rotateLeft(h, 13) ^ state ^ acc;
		}
		// In-place selection sort: each pass finds the smallest remaining value, or the largest
		// when descending, and swaps it to position i; if i already holds it, it swaps with
		// itself.
		for (int i = 0; i < buf.length - 1; i++) {
			int d = i;
			for (int j = i + 1; j < buf.length; j++) {
				if (descending ? buf[j] > buf[d] : buf[j] < buf[d]) {
					d = j;
				}
			}
			int m = buf[i];
			buf[i] = buf[d];
			buf[d] = m;
		}
		return buf;
	}

	/**
	 * Folds a matrix into a long like foldMatrix, but reads each row from right to left.
	 */
	public long chainMatrix(int[][] mat) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 919314429;
		int acc = reversed ^ 0x36cb9ffd;
		int maxR = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < maxR; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int maxC = Math.min(row.length, 16);
			for (int c = 0; c < maxC; c++) {
				// Columns are capped at 16 before reversing, so a 20-wide row is read at indices
				// 15 down to 0 and columns 16 to 19 are ignored.
				int val = mat[r][maxC - 1 - c];
				h = h + (seed + state) * 637 ^ Integer.lowestOneBit(val);
				int mix = acc ^ h;
				// Four rounds; each either stirs h with val or, when mix shifted by its own low
				// bits equals h, folds mix into state.
				for (int k = 0; k < 4; k++) {
					if (mix << (mix & 0x1f) != h)
						h ^= (h >>> (seed & 0x1f)) + (mix + val);
					else
						state ^= mix >> (seed & 0x1f);
				}
				int t = mix ^ (Integer.reverseBytes(mix) ^ h);
				state += Integer.reverseBytes(state) ^ state;
				acc = t - (val ^ t);
			}
		}
		// Packs (rotateLeft(h, 11) + acc) ^ state high and unsigned h low.
		return (long) (Integer.rotateLeft(h, 11) + acc ^ state) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Spreads the first 64 characters over 13 buckets with weights and returns the weighted
	 * counts.
	 */
	public int[] histogramChars(String str) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 919313814;
		int acc = reversed ^ 0x36cb9d96;
		if (str == null) {
			str = "";
		}
		int n = Math.min(str.length(), 64);
		int[] buckets = new int[13];
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(i);
			for (int op = 2; op > 0; op--) {
				if ((h + (op - 1)) * 523 <= 25)
					state -= state ^ state;
				else
					h += (Integer.lowestOneBit(h) ^ acc) - Integer.rotateLeft(acc, state & 0x1f);
			}
			int t = state + (h + state ^ (Integer.lowestOneBit(seed) ^ acc));
			state = t + (acc - acc ^ (acc + t) * 963);
			acc -= (state | h) ^ state & 0xa0;
			h ^= (ch ^ state) - (state << (acc & 0x1f));
			// Clearing the sign bit before % 13 keeps the index in 0 to 12; a negative value would
			// otherwise give a negative index.
			int index = ((Integer.rotateLeft(h, 12) ^ state ^ acc) & 0x7fffffff) % 13;
			// Each character adds 1 to 4, so the bucket total lies between n and 4n; empty or null
			// input returns 13 zeros.
			buckets[index] += (acc & 3) + 1;
		}

		return buckets;
	}

	/**
	 * Counts up to 32 tokens under keys built from the trimmed token plus a hex suffix from the
	 * running state, so equal tokens can land under different keys.
	 */
	public Map<String, Integer> countTokens(String[] items) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 919313858;
		int acc = reversed ^ 0x36cb9dc2;
		int max = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> freq = new LinkedHashMap<>();
		for (int i = 0; i < max; i++) {
			String s = items[i];
			// A null item is hashed as 0 and keyed as the empty string plus its suffix.
			int strVal = (s == null ? 0 : s.hashCode());
			int op = (Integer.bitCount(seed) ^ acc) & 3;
			if (op != 0)
				state -= op != 1 ? Integer.lowestOneBit(state) ^ state : state - strVal;
			else
				h -= state - h;
			int shift = state & 0x1f;
			acc += (state >>> shift) - seed * state;
			state = (state + (acc >>> shift ^ Integer.rotateLeft(h, h & 0x1f)) ^ (strVal ^ acc) - (h ^ acc)) - (acc - acc);
			// The suffix is a 5-bit value in lowercase hex without padding, one or two digits;
			// token "a" with suffix 1f and token "a1" with suffix f both give key a1f.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ acc) & 0x1f);
			// LinkedHashMap keeps keys in first-seen order; a repeated key only increments its
			// count.
			Integer cnt = freq.get(key);
			freq.put(key, (cnt == null ? 1 : cnt + 1));
		}
		return freq;
	}

	/**
	 * Mixes one int with seed through a setup step and three data-dependent rounds.
	 */
	public int finalizeInt(int v) {
		int x = seed ^ v;
		int vv = Integer.bitCount(x) ^ 0x36cb9e7d;
		int w = 0x36cb9e7d ^ Integer.rotateRight(919314045, 29) + (seed ^ x);
		int y = x - ((w + w) * 505 + Integer.rotateLeft(vv, x & 0x1f));
		int z = vv + (w - v);
		for (int k = 0; k < 3; k++) {
			// Each round picks its branch by comparing seed ^ z with the round number, so the
			// chosen update can change from round to round.
			z += (seed ^ z) <= k ? y - z + y * y : z + y ^ ((y | y) ^ y & 0x34);
		}
		int t = z + (z * y + Integer.rotateRight(w, w & 0x1f));
		return Integer.rotateLeft(w, 3) + t ^ y;
	}

	/**
	 * Sorts up to 32 ints into at most three buckets keyed 0, 1 or 2, storing each value XOR b.
	 */
	public Map<Integer, List<Integer>> bucketIntegers(int[] arr) {
		int state = seed;
		// b is set once here and not changed in the loop, so every stored value is val ^ b with
		// the same b, and XOR with b again recovers val.
		int b = Integer.reverseBytes(state) ^ 0x36cb9fb0;
		int m = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int i = 0; i < m; i++) {
			int val = arr[i];
			int mix = state ^ b >> (state & 0x1f);
			int acc = (mix - (b >> 16 ^ (mix ^ mix)) + 919314352) * 617;
			state = acc - (b >> (acc & 0x1f));
			// Clearing the sign bit before % 3 keeps the key non-negative.
			int bucketKey = ((Integer.rotateLeft(919314352, 5) + b ^ state) & 0x7fffffff) % 3;
			List<Integer> bucket = buckets.get(bucketKey);
			// Buckets are created on first use, so the map lists keys in the order they first
			// appear and omits keys never hit.
			if (bucket == null) {
				bucket = new ArrayList<>();
				buckets.put(bucketKey, bucket);
			}
			bucket.add(val ^ b);
		}
		return buckets;
	}

	/**
	 * Copies map entries under new keys of prefix + key + a hex suffix from running state,
	 * iterating in the input map's order.
	 */
	public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 919313486;
		int acc = reversed ^ 0x36cb9c4e;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// String.valueOf turns a null key, and below a null value, into the text "null".
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			h -= state + acc;
			int round = 2;
			// Two rounds; whether h or acc changes depends on comparing acc * state with state.
			do {
				if (acc * state <= state)
					h ^= Integer.highestOneBit(keyHash) ^ state;
				else
					acc -= Integer.rotateLeft(h, h & 0x1f);
			} while (--round > 0);
			state += (acc | h) ^ acc & 0x2ff;
			acc = acc & 0x31c ^ (acc | state) ^ state + acc;
			for (int i = 4; i > 0; i--) {
				h -= Integer.bitCount(seed) ^ h;
				state -= h * h;
			}
			// state carries across entries, so a key's suffix depends on every entry before it; if
			// two entries produce the same new key, the later put replaces the earlier.
			String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) + acc ^ state);
			out.put(newKey, String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Groups up to 32 ints into buckets 0 to 2, storing val ^ acc with acc as updated for that
	 * element.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 919313988;
		int acc = reversed ^ 0x36cb9e44;
		int max = nums == null ? 0 : Math.min(nums.length, 32);
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int i = 0; i < max; i++) {
			int val = nums[i];
			switch ((h + h) * 741 & 3) {
			case 0:
				state -= acc * val;
				break;
			case 1:
				state ^= h >>> (state & 0x1f);
				break;
			default:
				h -= (h | h) ^ h & 0x328;
				break;
			}
			acc = (acc >>> (val & 0x1f)) + (Integer.highestOneBit(h) ^ state);
			int base = seed;
			int doubled = state + state;
			int shifted = state << (base & 0x1f) ^ doubled * 183;
			h = base + acc + (shifted << (shifted & 0x1f)) + shifted;
			int term;
			// This branch picks term and, when taken, changes acc again, so the acc used below
			// depends on it.
			if ((acc + h) * 209 > state) {
				term = acc + acc - (state + acc) * 161;
				acc += (acc + term) * 665;
			} else
				term = doubled * 237;
			state = (Integer.bitCount(h) ^ term) + Integer.rotateLeft(h, h & 0x1f) ^ term;
			int key = ((Integer.rotateLeft(h, 4) + acc ^ state) & 0x7fffffff) % 3;
			List<Integer> bucket = buckets.get(key);
			if (bucket == null) {
				bucket = new ArrayList<>();
				buckets.put(key, bucket);
			}
			// Unlike bucketIntegers, the XOR mask acc changes per element, so recovering val needs
			// acc as it stood at that element.
			bucket.add(val ^ acc);
		}
		return buckets;
	}

	/**
	 * Copies entries under prefix + key + hex suffix like tagMapKeys, with its own state walk.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
		int state = seed;
		int h = Integer.reverseBytes(state) ^ 0x36cb9e47;
		Map<String, String> out = new LinkedHashMap<>();
		if (m == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> entry : m.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			int mix = h - (h - keyHash);
			// Each pass sets mix from seed and state alone, so after this loop mix does not depend
			// on the key.
			for (int j = 0; j < 4; j++) {
				int base = seed;
				mix = (919313991 >> (base & 0x1f)) + (state + base) * 483;
			}
			state = (state ^ mix * 919313991) + mix ^ (0x36cb9e47 ^ mix);
			int rev = Integer.reverse(seed) ^ 0x36cb9e47;
			int shift = keyHash & 0x1f;
			// state and mix never depend on the keys, so the suffix for the n-th entry depends
			// only on n, seed and shift, the low five bits of the key's hash.
			h = rev + (mix << shift) - (919313991 >> shift);
			String meta = Integer.toHexString(Integer.rotateLeft(919313991, 5) ^ state ^ h);
			out.put(prefix + key + meta, String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Mixes one int with seed through a single selected branch; (y * 241) & 3 chooses which of h,
	 * x or v is altered before the final fold.
	 */
	public int avalanche(int t) {
		int x = seed ^ t;
		int bits = Integer.bitCount(x);
		int h = 919314420;
		int c = bits ^ 0x36cb9ff4;
		int base = seed;
		int v = c ^ c + base + (c >>> (c & 0x1f));
		int y = x + 919314420;
		switch (y * 241 & 3) {
		case 0:
			h = 0x36cb9ff4 ^ y * 393 - ((0x36cb9ff4 | x) ^ 0x3b0);
			break;
		case 1:
			x ^= (v + x) * 715 ^ x - base;
			break;
		case 2:
			v >>= x & 0x1f;
			break;
		default:
			h = 919314420 - (Integer.rotateRight(v, x & 0x1f) - (t + x));
			break;
		}
		int res = h - ((v | v) ^ v & 0x33f);
		return (Integer.rotateRight(v, x & 0x1f) | res) ^ res & 0x37d ^ (x ^ Integer.rotateLeft(res, 4));
	}

	/**
	 * Maps up to 32 ints to as many outputs, carrying state, h and x from element to element.
	 */
	public int[] mixInts(int[] a) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 919314399;
		int x = reversed ^ 0x36cb9fdf;
		int len = a == null ? 0 : Math.min(a.length, 32);
		int[] res = new int[len];
		for (int i = 0; i < len; i++) {
			int val = a[i];
			for (int k = 0; k < 4; k++) {
				state = ((x | x) ^ x & 5) + (x - x);
				h ^= Integer.lowestOneBit(state);
			}
			int mix = h ^ h * x;
			x -= ((mix | x) ^ mix & 0xc3) - x * x;
			// The input enters here, rotating state by val's low five bits and XORing val in; val
			// = 1 gives rotateLeft(state, 1) ^ 1.
			state = Integer.rotateLeft(state, val & 0x1f) ^ val;
			for (int k = 0; k < 2; k++)
				x -= x - seed ^ (state ^ x);
			int t = mix ^ (x + state ^ (state ^ state));
			h = t + (t + x) * 643;
			// (rotateLeft(h, 4) - x) ^ state.
			res[i] = Integer.rotateLeft(h, 4) - x ^ state;
		}
		return res;
	}

	/**
	 * Byte mixing where each input byte enters only as the shift count b & 0x1f in the k update,
	 * so bytes sharing their low five bits are treated alike.
	 */
	public byte[] mixBytes(byte[] in, int key) {
		int k = key ^ seed;
		int reversed = Integer.reverseBytes(k);
		int h = 919313741;
		int s = reversed ^ 0x36cb9d4d;
		int cap = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[cap];
		for (int i = 0; i < cap; i++) {
			byte b = in[i];
			int t = k ^ (seed ^ h);
			int merged = s | t;
			h += (t + s) * 857 - (s & 0x300 ^ merged);
			int v = s ^ (t & 0x1f4 ^ merged);
			s = v ^ h * v;
			k = t ^ (h >>> (h & 0x1f)) + (t >>> (b & 0x1f));
			out[i] = (byte) (Integer.rotateLeft(h, 14) ^ k ^ s);
		}
		return out;
	}

	/**
	 * Byte mixing where the byte feeds t and k; the switch on (s >> (s & 31)) & 3 then picks one
	 * of four updates to k or s.
	 */
	public byte[] scrambleBytes(byte[] in, int key) {
		int k = key ^ seed;
		int bits = Integer.bitCount(k);
		int h = 919313880;
		int s = bits ^ 0x36cb9dd8;
		int cap = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[cap];
		for (int i = 0; i < cap; i++) {
			byte b = in[i];
			int t = Integer.rotateLeft(s, seed & 0x1f) - ((k | b) ^ k & 0x8f);
			s = t + (t - k);
			k += k - b;
			h -= k + h;
			switch (s >> (s & 0x1f) & 3) {
			case 0:
				k ^= k - b;
				break;
			case 1:
				k ^= k + h - (Integer.reverse(s) ^ s);
				break;
			case 2:
				k -= s + s - (k + s) * 99;
				break;
			case 3:
				s ^= k - h;
				break;
			default:
				k -= (s + s) * 695 - (s - seed);
				break;
			}
			// Low eight bits of rotateLeft(h, 3) ^ k ^ s.
			out[i] = (byte) (Integer.rotateLeft(h, 3) ^ k ^ s);
		}
		return out;
	}

	/**
	 * Hashes the first 64 characters of text, last to first, under key and seed.
	 */
	public int hashReversed(String text, int key) {
		int acc = key ^ seed;
		int reversed = Integer.reverse(acc);
		int h = 919313960;
		int b = reversed ^ 0x36cb9e28;
		if (text == null) {
			text = "";
		}
		int max = Math.min(text.length(), 64);
		for (int i = 0; i < max; i++) {
			char ch = text.charAt(max - 1 - i);
			h ^= acc >> (b & 0x1f) ^ (h ^ b) ^ ch;
			int round = 3;
			// Three rounds with round at 3, 2 and 1; the test b - h < round chooses between
			// changing h and changing b.
			do {
				if (b - h < round)
					h ^= (b + b) * 599;
				else
					b = h * h ^ acc - h;
			} while (--round > 0);
			acc ^= Integer.rotateRight(h, seed & 0x1f) + (h + h);
			// The selector combines h with its bit reversal; case 0 leaves acc and h as they are.
			switch (3 & (Integer.reverse(h) ^ h)) {
			case 0:
				break;
			case 1:
				acc += b - h ^ h - acc;
				break;
			case 2:
				h += Integer.rotateLeft(b, seed & 0x1f);
				break;
			default:
				Integer.rotateRight(b, ch & 0x1f);
				break;
			}
			// b is reset from h and acc at the end of each character, so values of b set above
			// survive only through h and acc.
			b = h - acc;
		}
		return Integer.rotateLeft(h, 11) - b ^ acc;
	}

	/**
	 * Combines two ints with seed. The starting x is symmetric in the arguments, but q also reads
	 * first, so swapping them can change the result.
	 */
	public int combine(int first, int second) {
		int x = second ^ first ^ seed;
		int c = Integer.bitCount(x) ^ 0x36cb9e1e;
		int h = 919313950 - (919313950 + c) * 457;
		for (int r = 4; r > 0; r--) {
			// Four rounds; the else branch runs only when (h + x) * 647 wraps to exactly 7.
			if ((h + x) * 647 != 7) {
				h ^= x * h;
			} else {
				int t = Integer.reverseBytes(r - 1) ^ x;
				x = Integer.rotateRight(x, h & 0x1f) ^ t;
			}
		}
		int m = x + (c + h ^ x - x);
		int shift = m & 0x1f;
		int p = h ^ Integer.rotateLeft(m, shift) + (c << shift);
		int q = m + ((first | m) ^ m & 0x373);
		return c + q + p * q ^ q ^ Integer.rotateLeft(p, 7) + c;
	}

	/**
	 * Runs value through a new mixhelper's transform first, then mixes the result with seed in two
	 * branch steps.
	 */
	public int deriveValue(int value) {
		int base = new mixhelper().transform(value);
		int acc = seed ^ base;
		int reversed = Integer.reverseBytes(acc);
		int h = 919314078;
		int s = reversed ^ 0x36cb9e9e;
		// The sign of (s + s) * 683, after wrapping, decides whether h or s is reworked.
		if ((s + s) * 683 < 0)
			h = 0x36cb9e9e ^ s >> (acc & 0x1f);
		else
			s += Integer.rotateRight(acc, s & 0x1f) ^ 0x36cb9c84;
		int t;
		if (((s | s) ^ s & 0x6f) < s) {
			t = s ^ (h >> (seed & 0x1f) ^ (acc ^ acc));
			acc -= (h ^ base) - (h & 0x144 ^ (h | acc));
		} else
			t = s ^ (h + s) * 605;
		Integer.reverse(seed);
		Integer.reverseBytes(seed);
		return Integer.rotateLeft((base + acc) * 59, 28) ^ acc ^ t - (t - acc);
	}

	/**
	 * Folds a matrix cell by cell into a long like foldMatrix, with a two-way update per cell.
	 */
	public long reduceMatrix(int[][] mat) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 919313527;
		int acc = bits ^ 0x36cb9c77;
		int maxR = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < maxR; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int maxC = Math.min(row.length, 16);
			for (int c = 0; c < maxC; c++) {
				int val = mat[r][c];
				int t = acc - (acc << (h & 0x1f));
				int u;
				// A rotation is zero only when its input is zero, so this branch runs only when h
				// is 0.
				if (Integer.rotateLeft(h, seed & 0x1f) == 0)
					u = t + ((h | t) ^ h & 0x13e ^ ((state | t) ^ state & 0x2dd));
				else
					u = t - ((t + t) * 87 - (h ^ state));
				h = h - (u + u) ^ seed + state + (u - val);
				acc = u + (val + h + u * state);
			}
		}
		// Packs (rotateLeft(h, 5) + acc) ^ state high and unsigned h low.
		return (long) (Integer.rotateLeft(h, 5) + acc ^ state) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Matrix fold where each cell picks one of four state updates from acc rotated by the seed's
	 * low bits.
	 */
	public long digestMatrix(int[][] mat) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 919313504;
		int acc = reversed ^ 0x36cb9c60;
		int maxR = mat == null ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < maxR; r++) {
			int[] row = mat[r];
			if (row == null)
				continue;
			int maxC = Math.min(row.length, 16);
			for (int c = 0; c < maxC; c++) {
				int val = mat[r][c];
				switch (Integer.rotateRight(acc, seed & 0x1f) & 3) {
				case 0:
					state ^= val + acc ^ Integer.rotateLeft(acc, h & 0x1f);
					break;
				case 1:
					state -= Integer.rotateLeft(h, seed & 0x1f) - (state ^ state);
					break;
				case 2:
					state += h - acc;
					break;
				case 3:
					state += val + h;
					break;
				default:
					h = (seed + acc) * 447;
					break;
				}
				h = (h ^ Integer.rotateRight(h, acc & 0x1f)) - (acc + state);
				// acc -= acc ^ state ties acc to state, so the next cell's selector follows the
				// cells before it.
				acc -= acc ^ state;
			}
		}
		return (long) (Integer.rotateLeft(h, 11) - acc ^ state) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Hashes the first 64 characters, last to first, under key and seed; each character reaches h
	 * through Integer.highestOneBit(ch) and reaches the branch through the acc * ch == 29 test.
	 */
	public int digestString(String text, int key) {
		int acc = key ^ seed;
		int reversed = Integer.reverseBytes(acc);
		int h = 919313502;
		int b = reversed ^ 0x36cb9c5e;
		if (text == null) {
			text = "";
		}
		int max = Math.min(text.length(), 64);
		for (int i = 0; i < max; i++) {
			char ch = text.charAt(max - 1 - i);
			int mix = b + ((acc + b) * 763 ^ (Integer.highestOneBit(h) ^ h));
			// Runs once; next is 0, so acc >> next is acc itself.
			for (int r = 1; r > 0; r--) {
				int next = r - 1;
				acc += mix + acc - (mix - acc);
				mix -= acc >> (next & 0x1f) ^ (acc ^ mix);
			}
			int shifted = h >>> (seed & 0x1f);
			int merged = mix | acc;
			int shift = acc & 0x1f;
			h = acc - mix - ((mix << shift) - (h - (shifted + (mix & 0x98 ^ merged)) ^ Integer.highestOneBit(mix))
					^ Integer.highestOneBit(ch));
			if (acc * ch == 29) {
				h = ((acc | ch) ^ acc & 0x68) + (h & 0x2a1 ^ (seed | h));
				acc += (acc & 0x2d2 ^ merged) + (h + acc);
			} else
				acc -= Integer.rotateLeft(mix, shift);
			b = mix + h * h;
		}
		return Integer.rotateLeft(h, 29) + b ^ acc;
	}

	/**
	 * Hashes the first 64 characters, last to first, under key and seed, with four acc rounds and
	 * three b rounds per character.
	 */
	public int mixString(String text, int key) {
		int acc = key ^ seed;
		int bits = Integer.bitCount(acc);
		int h = 919314408;
		int b = bits ^ 0x36cb9fe8;
		if (text == null) {
			text = "";
		}
		int max = Math.min(text.length(), 64);
		for (int i = 0; i < max; i++) {
			char ch = text.charAt(max - 1 - i);
			for (int r = 4; r > 0; r--) {
				int next = r - 1;
				acc = acc - ((b + h) * 677 ^ acc - seed) ^ h * b + ((h | next) ^ h & 0x4d);
			}
			int t = h + ((acc ^ b) - (acc - seed));
			// The character's low five bits set the rotation amounts for t and, below, for acc.
			int shift = ch & 0x1f;
			int u = (b | t) ^ b & 0xc6 ^ Integer.rotateLeft(t, shift) ^ t;
			int v = u + ((acc | u) ^ acc & 0x1dd ^ b * acc);
			int k = 3;
			do {
				b = b - ((v + ch) * 891 + (acc + v) * 953) ^ v >>> (k & 0x1f);
			} while (--k > 0);
			h = v ^ Integer.rotateRight(acc, shift);
		}
		// (rotateLeft(h, 15) + b) ^ acc.
		return Integer.rotateLeft(h, 15) + b ^ acc;
	}
}
