package app.hash11;

import app.hash72.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method is deterministic for a given seed and arguments. State starts from seed and fixed
 * constants and carries from one element to the next, so each output also depends on the elements
 * before it. Inputs are capped at 32 array elements, 64 characters, or 16x16 matrix cells. A null
 * array, string or matrix counts as empty. Int arithmetic wraps, and shift and rotate distances
 * are masked with & 31, matching Java's own masking of int shifts.
 */
public final class Mixer {
	/**
	 * Every method reads seed on each call, so changing it changes all later results.
	 */
	public int seed = 300470;
	public final long baseKey = 708396490L;

	/**
	 * Returns the index of the last element whose mixed value equals key, or -1 when none does,
	 * including for null or empty input. Only the first 32 elements count, and a later match
	 * overwrites an earlier one.
	 */
	public int indexOfMatchA(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708397433;
		int h = Integer.reverseBytes(k) ^ 0x2a394979;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = 3;
			do {
				// h -= h + mix always leaves h equal to -mix, whatever h held before.
				h -= h + mix;
				// mix becomes -mix. After the three rounds, h and mix both equal the negation of
				// mix on entry to the loop.
				mix -= mix + mix;
			} while (--t > 0);
			if (k * h != 0) k ^= (k + mix) * 401;
			else mix = seed + h - (mix >>> (mix & 31));
			int z = (k + h) * 21 ^ h >>> (mix & 31);
			mix ^= Integer.rotateLeft(h, z & 31) + ((z | h) ^ z & 0x2cb);
			h += Integer.lowestOneBit(h) ^ h;
			k = z ^ Integer.rotateLeft(h, mix & 31);
			if ((Integer.rotateLeft(mix, 16) + h ^ k) == key) out = i;
		}
		return out;
	}

	/**
	 * The output length is min(length, 32), and each value depends on all earlier elements.
	 */
	public int[] transformInts(int[] arr) {
		int state = seed;
		int mix = 708397089;
		int h = Integer.reverse(state) ^ 0x2a394821;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = mix + (mix + h);
			for (int round = 0; round < 2; round++) {
				h -= t >> (seed & 31);
				t ^= Integer.rotateLeft(state, h & 31) ^ h * h;
			}
			int u = h ^ (Integer.bitCount(state) ^ state ^ h * h);
			int choose = (Integer.highestOneBit(seed) ^ state) & 3;
			if (choose == 0) t += x ^ t;
			else if (choose == 1) u -= u ^ state ^ (u ^ t);
			else if (choose == 2) state -= (u >>> (state & 31)) + (seed + u);
			else if (choose == 3) state += Integer.bitCount(state) ^ u;
			else t ^= (seed + state) * 585;
			h = u - (u >> (t & 31));
			Integer.reverse(seed);
			mix = h - seed;
			out[i] = Integer.rotateLeft(mix, 5) - h ^ state;
		}
		return out;
	}

	public int lastIndexOfMatch(int[] arr, int key) {
		int mix = 708397093;
		int h = Integer.reverseBytes(seed ^ key) ^ 0x2a394825;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = mix * x;
			h -= h + x;
			int u = mix - mix;
			int choose = Integer.rotateLeft(mix, h & 31) & 3;
			if (choose == 0) {
				u ^= (Integer.highestOneBit(mix) ^ mix) - u;
			} else if (choose == 1) {
				u = h & 0x21b ^ (seed | h);
			} else {
				if (choose == 2) t = seed + u - (h + mix) * 571;
				h = t;
			}
			int v = ((u | h) ^ u & 0x1b7) - (mix + h) ^ u;
			for (int round = 0; round < 3; round++) {
				if (mix + mix > round) mix += h - h ^ ((mix | x) ^ mix & 0x174);
				else mix -= (Integer.reverseBytes(seed) ^ v) - v * v;
			}
			mix -= (seed | v) ^ v & 0x30c;
			if ((Integer.rotateLeft(mix, 26) - h ^ v) == key) out = i;
		}
		return out;
	}

	/**
	 * Mixes each element, then sorts the mixed values. The result does not keep input positions.
	 */
	public int[] insertionSortInts(int[] arr, boolean descending) {
		int state = seed;
		int mix = 708396757;
		int h = Integer.reverseBytes(state) ^ 0x2a3946d5;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t;
			if (Integer.rotateLeft(h, state & 31) == x) {
				state ^= ((state | h) ^ state & 0x30b) - (state + h) * 241;
				t = mix * mix;
			} else {
				t = (Integer.reverseBytes(state) ^ h) - (Integer.lowestOneBit(seed) ^ mix);
			}
			int u = h ^ t;
			mix -= (u ^ (Integer.bitCount(mix) ^ u) + (state ^ u)) + mix ^ (seed + mix) * 665;
			h = state * x;
			out[i] = Integer.rotateLeft(mix, 25) - h ^ state;
		}
		// Insertion sort, descending when the flag is set
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			// The comparison is strict in both directions, so equal values keep their generated
			// order and the sort is stable. The sort orders the mixed outputs, not the inputs.
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	public String hashStringMasked(String s) {
		int state = seed;
		int mix = 708397073;
		int h = Integer.reverseBytes(state) ^ 0x2a394811;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			str.charAt(i);
			int t = state ^ ((h | state) ^ h & 0x92);
			int countdown = 3;
			for (int round = 0; round < 3; round++) {
				t -= (mix + h) * 817;
				h += seed ^ h;
			}
			do {
				h = Integer.rotateRight(t, t & 31);
				mix ^= t - countdown;
			} while (--countdown > 0);
			int u = t - (h * t + (h + seed) * 841);
			int v = mix >>> (h & 31);
			int w = u - (u + u - v);
			state = w + ((w + seed) * 77 ^ v);
			mix += (mix | seed) ^ mix & 0x141;
			// Each output char is (value & 63) + 32, always in 32..95 (' ' through '_'). The
			// output has one char per input char, at most 64.
			sb.append((char) (((Integer.rotateLeft(mix, 31) + h ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	public Map<Integer, List<Integer>> bucketByHashMod13(int[] arr) {
		int state = seed;
		int mix = 708397105;
		int h = Integer.reverseBytes(state) ^ 0x2a394831;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			// Elements are read from last to first, so the earliest list entries come from the end
			// of the input.
			int x = arr[n - 1 - i];
			int t = mix + ((mix ^ x) + (state + h) * 427);
			int u = state - h;
			state = u ^ (u + x) * 321;
			if (h * t > t) {
				int shift = state & 31;
				Integer.rotateRight(t, shift);
				state >>= shift;
			}
			h = (t + x) * 917;
			mix = t ^ state + state;
			// The mask clears the sign bit so that % 13 gives a key in 0..12. A negative dividend
			// would give a negative key.
			int b = ((Integer.rotateLeft(mix, 17) + h ^ state) & 0x7fffffff) % 13;
			List<Integer> list = m.get(b);
			if (list == null) {
				list = new ArrayList<>();
				m.put(b, list);
			}
			// The lists hold x ^ h, not the input values. LinkedHashMap keeps buckets in the order
			// they were first used.
			list.add(x ^ h);
		}
		return m;
	}

	public int[] selectionSortInts(int[] arr, boolean descending) {
		int state = seed;
		int mix = 708397266;
		int h = Integer.reverseBytes(state) ^ 0x2a3948d2;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int[] vals = new int[3];
			int t = state - mix ^ (seed ^ state);
			int u = state + ((Integer.bitCount(t) ^ h) - Integer.rotateRight(h, state & 31));
			vals[0] = u * u;
			vals[1] = t ^ seed;
			vals[2] = (seed + h) * 419;
			for (int j = 0; j < 3; j++) {
				u += (vals[j] + t) * 371 - seed * t;
			}
			int rotated = Integer.rotateRight(u, u & 31);
			state = rotated - (Integer.rotateLeft(t, rotated & 31) + (t ^ rotated));
			mix = t - h * t;
			out[i] = Integer.rotateLeft(mix, 10) - h ^ state;
		}
		// Selection sort, descending when the flag is set
		for (int i = 0; i < n; i++) {
			int m = i;
			for (int j = i + 1; j < n; j++) {
				// A selection-sort swap can carry an equal value past another, so the order among
				// equal values is not kept. When m equals i the swap leaves the array unchanged.
				if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
			}
			int tmp = out[i];
			out[i] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	public String hashStringReversed(String s) {
		int state = seed;
		int mix = 708397112;
		int h = Integer.reverseBytes(state) ^ 0x2a394838;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Characters are read backwards over the first 64, so output position 0 comes from
			// input position n-1.
			char c = str.charAt(n - 1 - i);
			int choose = state - seed & 3;
			if (choose == 0) state -= mix ^ mix;
			else if (choose == 1) mix += h - mix;
			else if (choose == 2) state ^= mix + state ^ state - mix;
			else if (choose == 3) state += (mix + seed) * 311 - seed * state;
			else mix ^= ((mix | mix) ^ mix & 0x357) - mix * c;
			int t = state ^ ((h + mix) * 375 ^ state - h);
			state = t - (t - t + (t + t));
			h += (state + mix) * 51 + (Integer.lowestOneBit(h) ^ state);
			mix = mix + (Integer.rotateRight(state, mix & 31) ^ h * c) - (state << (c & 31));
			for (int round = 2; round >= 0; round--) {
				if (mix + mix < round) state ^= state * h;
				else state += (state + h) * 77;
			}
			sb.append((char) (((Integer.rotateLeft(mix, 15) ^ state ^ h) & 63) + 32));
		}
		return sb.toString();
	}

	public int mixIntWithHasher(int value) {
		// A new MixHasher is built on every call. Its mixInt result is XOR-ed with seed to start
		// the state.
		int hashed = new MixHasher().mixInt(value);
		int k = seed ^ hashed;
		int x = 708396725;
		int h = Integer.reverse(k) ^ 0x2a3946b5;
		int t = 3;
		do {
			if (h * x != x) h ^= Integer.rotateRight(k, k & 31) ^ h * h;
			else x += k ^ k ^ k << (h & 31);
		} while (--t > 0);
		int u = x * seed;
		int v = x ^ (x << (k & 31)) - (u + u) * 205;
		int choose = 3 & k - v;
		if (choose == 0) v ^= Integer.reverse(seed) ^ u;
		else if (choose == 1) u += Integer.bitCount(hashed) ^ k ^ Integer.rotateLeft(u, v & 31);
		else if (choose == 2) u ^= Integer.reverse(seed) ^ v;
		else k = u - v + ((k | u) ^ k & 0xa3);
		int w = k - Integer.rotateRight(k, v & 31);
		return Integer.rotateLeft(v, 1) + u ^ w;
	}

	public String hashStringChained(String s) {
		int state = seed;
		int mix = 708396972;
		int h = Integer.bitCount(state) ^ 0x2a3947ac;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Reads the first 64 characters from last to first.
			char c = str.charAt(n - 1 - i);
			int t = state - state * mix;
			int u = t * mix + t * c >> (seed & 31);
			for (int remaining = 1; remaining > 0; remaining--) {
				int shift = remaining - 1;
				// The loop runs exactly once with shift 0, so u >>> shift is u itself.
				mix = (mix ^ h - mix - ((h | h) ^ h & 0x34a)) * u ^ u >>> (shift & 31);
			}
			state = u + ((mix << (mix & 31)) + (u - u));
			sb.append((char) (((Integer.rotateLeft(mix, 2) - h ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	public long mixLongsForward(long[] arr) {
		int state = seed;
		int mix = 708396964;
		int h = Integer.bitCount(state) ^ 0x2a3947a4;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			// Elements are read from last to first.
			long v = arr[n - 1 - i];
			// Folds the long to an int by XOR-ing its high half into its low half.
			int x = (int) (v ^ v >>> 32);
			state = (state + mix) * 149 - (state ^ seed);
			int t = (h ^ seed) + ((state | seed) ^ state & 0x3d2);
			mix += ((mix | state) ^ mix & 0x396) - (state + x);
			h = state - x;
			int z = (t ^ t + x + h) - (mix - state + (mix + mix));
			if (state >>> (mix & 31) > x) {
				state -= Integer.rotateRight(h, h & 31) - ((mix | h) ^ mix & 0x1e0);
			} else {
				mix += z ^ seed;
				h = z;
			}
			int u = 2;
			do {
				if ((state ^ u) <= mix) state -= mix + mix ^ seed + state;
				else h = mix + mix + h * state;
			} while (--u > 0);
		}
		// By precedence the shift binds before &, and & binds before ^. The high word is the
		// rotated expression and the low word is mix read as unsigned.
		return (long) (Integer.rotateLeft(mix, 1) - h ^ state) << 32 ^ mix & 0xffffffffL;
	}

	public long mixLongsBackward(long[] arr) {
		int state = seed;
		int mix = 708396733;
		int h = Integer.bitCount(state) ^ 0x2a3946bd;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			long v = arr[n - 1 - i];
			int x = (int) (v ^ v >>> 32);
			int t = h - seed - (mix - x);
			int p = mix ^ h - mix - (t << (h & 31));
			state = t + h * seed;
			h = h - ((h << (state & 31)) - (h >> (seed & 31))) - (p + state);
			for (int u = 0; u < 4; u++) {
				if (state + h != h) p += Integer.lowestOneBit(state) ^ h ^ Integer.rotateLeft(p, p & 31);
				else h += p;
			}
			mix = p + (p >>> (x & 31));
		}
		return (long) (Integer.rotateLeft(mix, 24) + h ^ state) << 32 ^ mix & 0xffffffffL;
	}

	public String hashStringRounds(String s) {
		int state = seed;
		int mix = 708397059;
		int h = Integer.reverse(state) ^ 0x2a394803;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int t = 2;
			do {
				h += Integer.rotateRight(state, c & 31) ^ Integer.rotateLeft(mix, h & 31);
				mix ^= mix << (t & 31) ^ (h ^ mix);
			} while (--t > 0);
			int u = mix + (mix + state ^ Integer.rotateRight(state, h & 31));
			for (int round = 0; round < 3; round++) {
				h -= (h | h) ^ h & 0x1f8;
				state -= h + h;
			}
			int rotated = Integer.rotateRight(state, state & 31);
			mix = u - u * u - (Integer.highestOneBit(c) ^ h ^ rotated);
			sb.append((char) (((Integer.rotateLeft(mix, 7) + h ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	public byte[] mixBytesKeyed(byte[] arr, int key) {
		int k = key ^ seed;
		int h = 0x2a3948b4 ^ Integer.reverse(k);
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// Bytes sign-extend, and & 31 still keeps the rotation in 0..31.
			int t = Integer.rotateRight(h, arr[i] & 31);
			int round = 4;
			do {
				t = t - (t >> (seed & 31) ^ (h + k) * 83) ^ Integer.rotateRight(k, h & 31);
			} while (--round > 0);
			int u = t - (h + t - Integer.rotateRight(k, k & 31));
			for (int r = 0; r < 4; r++) {
				int w = h ^ (Integer.lowestOneBit(k) ^ k);
				h = w + (Integer.rotateRight(k, u & 31) + (w ^ w));
			}
			// The cast keeps only the low 8 bits.
			out[i] = (byte) (Integer.rotateLeft(u ^ seed + k, 10) - h ^ k);
		}
		return out;
	}

	public long[] mixIntsToLongs(int[] arr) {
		int k = seed;
		int h = 0x2a3947d8 ^ Integer.reverse(k);
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = Integer.lowestOneBit(h) ^ k;
			int shift = x & 31;
			k = Integer.rotateLeft(k, shift) ^ (t ^ x) ^ Integer.rotateRight(t, shift);
			if (Integer.rotateRight(k, shift) <= t) {
				h = (seed ^ k) - Integer.rotateLeft(h, k & 31);
				t ^= h - t - Integer.rotateRight(h, seed & 31);
			} else {
				h ^= Integer.rotateLeft(t, k & 31);
			}
			int round = 2;
			do {
				if (seed * k == 23) t = (h << (k & 31)) - (t + x);
				else k = k ^ Integer.lowestOneBit(h) ^ (t + h) * 19;
			} while (--round > 0);
			// By precedence this is (t & 0xffffffffL) ^ (mixed << 32): the low word is t unsigned
			// and the high word is the mixed int. The subtraction wraps on overflow.
			acc -= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 6) ^ k ^ h) << 32;
			// Each entry is the running accumulator, so it depends on every earlier element.
			// out[0] is 0 minus the first packed value.
			out[i] = acc;
		}
		return out;
	}

	public Map<Integer, List<Integer>> bucketByHashMod11(int[] arr) {
		int mix = 708396993;
		int h = Integer.reverse(seed) ^ 0x2a3947c1;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = h - (mix - seed + (mix + h));
			int round = 2;
			int rotated;
			do {
				rotated = Integer.rotateRight(t + seed - ((seed | t) ^ t & 0x268), mix & 31);
			} while (--round > 0);
			mix ^= rotated << (rotated & 31);
			h = (mix << (x & 31)) - (rotated - rotated);
			int u = (mix | rotated) ^ mix & 0x2c7 ^ rotated;
			for (int r = 0; r < 3; r++) {
				h ^= ((u | mix) ^ u & 0x386) + (u - h);
			}
			// After the sign bit is cleared, % 11 gives keys 0..10.
			int idx = ((u ^ Integer.rotateLeft(mix, 7) ^ h) & 0x7fffffff) % 11;
			List<Integer> list = m.get(idx);
			if (list == null) { list = new ArrayList<>(); m.put(idx, list); }
			list.add(x ^ h);
		}
		return m;
	}

	public byte[] transformBytesKeyed(byte[] arr, int key) {
		int k = key ^ seed;
		int mix = 708397461;
		int h = Integer.bitCount(k) ^ 0x2a394995;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = arr[i];
			// A negative byte sign-extends, but & 31 keeps the shift in 0..31.
			int t = k + (Integer.rotateRight(k, seed & 31) + (h >>> (x & 31)));
			h -= mix * t;
			mix = Integer.lowestOneBit(t) ^ h;
			Integer.rotateLeft(h, mix & 31);
			for (int r = 0; r < 3; r++) {
				mix += t * t ^ h - seed;
			}
			k = t - ((t + h) * 141 ^ h * h);
			out[i] = (byte) (Integer.rotateLeft(mix, 22) ^ k ^ h);
		}
		return out;
	}

	public int scrambleInt(int value) {
		int k = seed ^ value;
		Integer.bitCount(k);
		Integer.highestOneBit(708396532);
		int h = (k ^ 0x2a3945f4) - (708396532 - seed);
		for (int round = 0; round < 1; round++) {
			if (Integer.rotateLeft(h, k & 31) == 30) h ^= (k ^ value) + (Integer.bitCount(seed) ^ 0x2a3945f4);
			else h -= 708396532 - seed;
		}
		int t = h ^ (0x2a3945f4 ^ h);
		return Integer.rotateLeft(708396532, 30) ^ k ^ t + (value + 708396532 ^ t >>> (t & 31));
	}

	public long mixMatrix(int[][] m) {
		int state = seed;
		int mix = 708397328;
		int h = Integer.reverseBytes(state) ^ 0x2a394910;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			// Null rows are skipped. Each row is capped at 16 columns on its own, so jagged rows
			// are accepted.
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = m[i][j];
				int round = 2;
				do {
					if ((h + h) * 309 < 19) h += mix;
					else state -= seed + state;
				} while (--round > 0);
				h = (mix + h) * 873 - Integer.rotateLeft(mix, h & 31);
				mix = mix + ((state | h) ^ state & 0x316) - (Integer.bitCount(seed) ^ h);
			}
		}
		return (long) (Integer.rotateLeft(mix, 5) ^ state ^ h) << 32 ^ mix & 0xffffffffL;
	}

	public int indexOfMatchT(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708397036;
		int h = Integer.bitCount(k) ^ 0x2a3947ec;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			h += k + seed + ((mix | h) ^ mix & 0xee);
			int t = mix + (mix ^ seed);
			mix = t - ((h + t) * 123 + (h + h) * 285);
			int u = k + h;
			if (u * 393 > 24) h += (Integer.highestOneBit(seed) ^ mix) + (seed + h) * 339;
			else mix ^= u;
			int choose = (k ^ seed) & 3;
			if (choose == 0) h ^= x ^ k ^ mix - h;
			else if (choose == 1) mix ^= x ^ h;
			else if (choose == 2) k = mix ^ mix;
			else k += mix >>> (seed & 31) ^ ((h | h) ^ h & 0x214);
			if ((Integer.rotateLeft(mix, 16) ^ k ^ h) == key) out = i;
		}
		return out;
	}

	public int hashStringWithSeed(String s, int key) {
		int k = key ^ seed;
		int mix = 708397189;
		int h = Integer.bitCount(k) ^ 0x2a394885;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			str.charAt(n - 1 - i);
			h += h + k + (h + mix);
			int t = mix + (k - seed + (seed ^ h));
			mix = t + t * k;
			for (int u = 0; u < 4; u++) {
				if ((Integer.reverse(mix) ^ h) != 28) h -= mix - seed;
				else k += seed ^ mix;
			}
			k -= (h >>> (mix & 31)) + (mix + mix);
		}
		return Integer.rotateLeft(mix, 2) + h ^ k;
	}

	public int mixIntPair(int a, int b) {
		int k = b ^ a ^ seed;
		int h = Integer.reverse(k) ^ 0x2a394835;
		int t = h + Integer.rotateRight(h, 21);
		int u = t - (t - a) + Integer.rotateRight(k, seed & 31);
		int mix = 708397109 + ((0x2a394835 | u) ^ 0x10 ^ Integer.rotateLeft(u, 21));
		int v;
		if ((mix + seed) * 191 <= u) {
			v = u + ((u | k) ^ u & 0x101 ^ k * k);
			mix ^= Integer.reverseBytes(seed) ^ v ^ (Integer.highestOneBit(v) ^ k);
		} else {
			v = u + ((u >> (mix & 31)) - ((mix | mix) ^ mix & 0x26));
		}
		int choose = (a ^ k) & 3;
		if (choose == 0) v *= mix;
		else if (choose == 1) mix += Integer.rotateLeft(v, mix & 31) - (v - k);
		else if (choose == 2) k -= Integer.highestOneBit(k) ^ k;
		else mix += mix - seed;
		return Integer.rotateLeft(mix, 21) ^ k ^ v;
	}

	public int hashStringSeeded(String s, int key) {
		int k = key ^ seed;
		int mix = 708397458;
		int h = Integer.reverseBytes(k) ^ 0x2a394992;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			k += (mix >> (seed & 31)) + ((mix | mix) ^ mix & 0xc7);
			mix -= (k | c) ^ k & 0x87;
			int t = 4;
			do {
				if (k - seed < mix) k = h << (k & 31);
				else mix = k - mix ^ ((k | t) ^ k & 0x208);
			} while (--t > 0);
			int u = h - ((h | k) ^ h & 0x131);
			int choose = mix >> (mix & 31) & 3;
			if (choose == 0) mix *= k;
			else if (choose == 1) k -= u ^ seed;
			else if (choose == 2) k -= (k + mix) * 873 - k * k;
			else k += u >> (c & 31) ^ u + u;
			int w = u - (k + k) * 421;
			h = w + ((mix >>> (seed & 31)) + (w + w) * 295);
		}
		return Integer.rotateLeft(mix, 10) + h ^ k;
	}

	public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
		int k = seed;
		int mix = 708396799;
		int h = Integer.reverseBytes(k) ^ 0x2a3946ff;
		Map<String, String> res = new LinkedHashMap<>();
		// A null map gives an empty result map.
		if (map == null) return res;
		String pfx = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			int[] terms = new int[4];
			String key = String.valueOf(e.getKey());
			int hash = key.hashCode();
			terms[0] = k >> (k & 31);
			terms[1] = (h | seed) ^ h & 0xd2;
			terms[2] = seed ^ k;
			terms[3] = (k + hash) * 777;
			for (int j = 0; j < 4; j++) {
				k -= Integer.rotateRight(k, terms[j] & 31) ^ Integer.rotateRight(k, h & 31);
			}
			for (int t = 2; t > 0; t--) {
				k ^= k - mix - Integer.rotateRight(mix, h & 31);
				mix ^= mix - h ^ k + mix;
			}
			k -= Integer.rotateLeft(k, hash & 31);
			mix = k - hash;
			// Each key becomes prefix + key + hex suffix. String.valueOf turns a null key or value
			// into "null". If two built keys are equal, the later entry replaces the earlier one.
			// k and mix carry across entries, so each suffix depends on the map's iteration order.
			res.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 4) - h ^ k), String.valueOf(e.getValue()));
		}
		return res;
	}

	public int mixIntValue(int value) {
		int k = seed ^ value;
		int h = Integer.reverse(k) ^ 0x2a394870;
		int mix = (k ^ Integer.reverseBytes(k)) + (1466351392 - Integer.rotateRight(708397168, 16));
		int acc;
		if (708397168 * h == value) {
			h = 708397168 - value;
			acc = mix + (mix * h ^ (Integer.reverse(seed) ^ 0x2a394870));
		} else {
			acc = mix - Integer.rotateRight(mix, seed & 31);
		}
		int[] localx = {708397136, seed + 708397168};
		for (int t = 0; t < 2; t++) {
			acc += (localx[t] | h) ^ h & 0x3c9;
		}
		int result = (Integer.bitCount(708397168) ^ 0x2a394870) + (seed ^ h) ^ acc;
		return result ^ Integer.rotateLeft(708397168 - (result - result - 1709035936), 31) - h;
	}

	public List<String> splitByParity(String s) {
		int k = seed;
		int mix = 708397399;
		int h = Integer.reverse(k) ^ 0x2a394957;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int t = mix ^ (Integer.bitCount(mix) ^ k);
			k ^= (h + c) * 559 ^ h - c;
			for (int round = 0; round < 2; round++) {
				k ^= t >>> (h & 31);
				h += t >> (t & 31);
			}
			mix = t - (k << (seed & 31));
			h += mix - h;
			sb.append(c);
			// A part ends right after a char when the low bit of the mixed value is zero. Parts
			// are never empty, and joined in order they give back the first 64 chars. Null or
			// empty input gives an empty list.
			if (((Integer.rotateLeft(mix, 17) ^ k ^ h) & 1) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Keeps the trailing chars that were not followed by a split.
		if (sb.length() > 0) parts.add(sb.toString());
		return parts;
	}

	public Map<String, Integer> countStrings(String[] arr) {
		int k = seed;
		int h = Integer.reverse(k) ^ 0x2a39480f;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> cnt = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			int t = k ^ 385249505 - ((s == null ? 0 : s.hashCode()) ^ h);
			int round = 2;
			do {
				t ^= (0x2a39480f | h) ^ 1 ^ h - 708397071;
				h -= (h + seed) * 403;
			} while (--round > 0);
			int u = t ^ (Integer.highestOneBit(seed) ^ 0x2a39480f ^ seed * 708397071);
			for (int j = 0; j < 2; j++) {
				u = h * u - (u + u);
			}
			k = u - (708397071 + u);
			// Trimming applies only to the counted key. The hash above uses the untrimmed string.
			s = arr[i] == null ? "" : arr[i].trim();
			// The suffix is 0..1f, one or two hex digits. Because its length varies, different
			// inputs can build the same key, and their counts add up. A null entry counts under ""
			// plus a suffix, with 0 as its hash term.
			String key = s + Integer.toHexString((Integer.rotateLeft(708397071, 30) + h ^ k) & 0x1f);
			Integer prev = cnt.get(key);
			cnt.put(key, (prev == null ? 0 : prev) + 1);
		}
		return cnt;
	}

	public long combinePairToLong(int a, int b) {
		int k = a ^ b ^ seed;
		int h = Integer.reverseBytes(k) ^ 0x7e4bd88e;
		int mix = 708397178;
		int t = k + (708397178 + k) * 111;
		int u = h - (h - h - (t + a)) + (t ^ t);
		int choose = u - 708397178 & 3;
		int round = 2;
		if (choose == 0) u += t + t;
		else if (choose == 1) t -= u >> 26;
		else mix = 708397178 - (choose != 2 ? seed * t + ((u | 0x2a39487a) ^ u & 0x259) : (u | a) ^ u & 0xf1);
		do {
			mix -= mix + t == round ? Integer.rotateRight(t, u & 31) ^ (u ^ t) : (u + mix) * 303;
		} while (--round > 0);
		int v = t + (mix - mix + Integer.rotateLeft(u, a & 31));
		// a and b are widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 and
		// stays positive. Adding the masked byte and 1 makes p at least 1.
		long p = Math.abs((long) a) + (v & 0xff) + 1L;
		// q is at least 1 as well, so the first remainder never divides by zero. The loop ends
		// once the remainder reaches zero.
		long q = Math.abs((long) b) + (mix & 0xff) + 1L;
		// Euclid's algorithm on the two offset magnitudes
		while (true) {
			long prev = p;
			p = q;
			// prev is a long, so the int on the right is sign-extended before the XOR, and a
			// negative term sets all 32 upper bits. The gcd lands in the low bits. For p=12, q=18
			// the pairs go (18,12), (12,6), (6,0), and the method returns 6 XOR the mixed term.
			if (p == 0L) return prev ^ (v ^ Integer.rotateLeft(mix, 24) - u);
			q = prev % p;
		}
	}

	public byte[] transformBytesWithSeed(byte[] arr, int key) {
		int k = key ^ seed;
		int mix = 708397465;
		int h = Integer.reverseBytes(k) ^ 0x2a394999;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = arr[i];
			mix -= k + x - (Integer.reverse(k) ^ mix);
			k ^= h ^ x;
			int t = h - Integer.rotateRight(k, k & 31);
			int shift = t & 31;
			Integer.rotateLeft(t, shift);
			Integer.bitCount(x);
			for (int j = 0; j < 3; j++) {
				mix = Integer.rotateLeft(k, shift) ^ Integer.rotateRight(k, shift);
			}
			int choose = (Integer.highestOneBit(seed) ^ k) & 3;
			if (choose == 0) k += (k + k) * 641;
			else if (choose == 1) t ^= x * t ^ mix >>> (seed & 31);
			else if (choose == 2) mix += t >> (seed & 31);
			else k += (x ^ mix) + Integer.rotateLeft(k, seed & 31);
			h = t ^ (mix + k) * 395;
			out[i] = (byte) (Integer.rotateLeft(mix, 4) ^ k ^ h);
		}
		return out;
	}

	public long[] mixIntsCumulative(int[] arr) {
		int k = seed;
		int mix = 708396771;
		int h = Integer.reverse(k) ^ 0x2a3946e3;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			for (int t = 0; t < 3; t++) {
				k ^= (k >> (seed & 31)) - (k - h);
			}
			h = Integer.rotateLeft(h, h & 31) ^ k >> (seed & 31);
			mix ^= k ^ h ^ ((mix | k) ^ mix & 0x3d8);
			k -= h * h - (x ^ mix);
			// The packing is the same: high word from the rotated expression, low word mix
			// unsigned. Each out[i] is the running total up to i.
			acc -= (long) (Integer.rotateLeft(mix, 18) + h ^ k) << 32 ^ mix & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	public int mixIntScalar(int value) {
		int k = seed ^ value;
		int mix = 708397451;
		int h = Integer.reverseBytes(k) ^ 0x2a39498b;
		for (int n = 0; n < 3; n++) {
			mix -= h * value + Integer.rotateRight(mix, h & 31);
			h = (h >>> (k & 31)) + Integer.rotateRight(k, mix & 31);
		}
		int t = h + h;
		for (int n = 0; n < 4; n++) {
			if (((h | h) ^ h & 0x35d) >= n) h ^= k >>> (t & 31);
			else h -= (h >> (t & 31)) + (h ^ t);
		}
		int u = k - (Integer.rotateRight(h, t & 31) + (Integer.reverse(t) ^ k));
		return Integer.rotateLeft(t, 24) + h ^ u - (u - h);
	}

	public int[] sortIntsDirected(int[] arr, boolean descending) {
		int k = seed;
		int mix = 708397059;
		int h = Integer.reverseBytes(k) ^ 0x2a394803;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			h ^= arr[i] * h;
			mix ^= mix + h ^ k >>> (k & 31);
			k += k + mix ^ k * h;
			for (int t = 0; t < 2; t++) {
				h += ((h | k) ^ h & 0x19a) > k ? mix - h - (h + k) : k ^ h;
			}
			out[i] = Integer.rotateLeft(mix, 24) ^ k ^ h;
		}
		// Selection sort, descending when the flag is set
		for (int i = 0; i < n; i++) {
			int m = i;
			for (int j = i + 1; j < n; j++) {
				// Equal values may change relative order. The values sorted are the mixed outputs.
				if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
			}
			int tmp = out[i];
			out[i] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	public int hashStringKeyed(String s, int key) {
		int k = key ^ seed;
		int mix = 708397348;
		int h = Integer.bitCount(k) ^ 0x2a394924;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			int t = mix + (h + seed) * 161;
			int u = h + t;
			int v;
			if (u < 15) {
				int w = k - (u * 705 ^ h >>> (seed & 31));
				v = (w + w) * 159;
			} else {
				v = k ^ (k + h) * 537;
			}
			h -= t - h - (seed + v) * 853;
			int round = 3;
			do {
				t ^= ((t | t) ^ t & 0x38) - (t + v) * 497;
				v += t - h + (seed ^ h);
			} while (--round > 0);
			k = v ^ (t - t ^ (c + v) * 693);
			mix = t + (h ^ k);
		}
		return Integer.rotateLeft(mix, 13) + h ^ k;
	}

	public List<String> splitOnMask(String s) {
		int k = seed;
		int mix = 708397003;
		int h = Integer.reverseBytes(k) ^ 0x2a3947cb;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int shift = mix & 31;
			if (Integer.rotateRight(k, shift) > 14) mix = h >> (seed & 31);
			else h += (k >> shift) + h * mix;
			for (int t = 0; t < 4; t++) {
				if (mix >> (mix & 31) == 18) mix ^= mix << (t & 31);
			}
			int u = h - c;
			k = u ^ (Integer.highestOneBit(seed) ^ u);
			sb.append(c);
			// Splits when the low three bits are zero, about one position in eight for well-spread
			// values.
			if (((Integer.rotateLeft(mix, 2) - h ^ k) & 7) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) parts.add(sb.toString());
		return parts;
	}

	public long mixMatrixWide(int[][] m) {
		int k = seed;
		int mix = 708396851;
		int h = Integer.reverse(k) ^ 0x2a394733;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				// Columns are read from right to left within each row.
				int x = m[i][cols - 1 - j];
				int t;
				if ((Integer.highestOneBit(seed) ^ k) < k) {
					t = k ^ h ^ h;
					Integer.rotateRight(t, seed & 31);
				} else {
					t = h - (k + mix);
				}
				k = Integer.rotateRight(t, x & 31);
				int u = mix ^ ((mix | mix) ^ mix & 0x146) + k * 195;
				int v = t ^ ((k | t) ^ k & 0x165);
				h = v * u ^ (v + k) * 159;
				int w = u ^ (u * h ^ (Integer.bitCount(h) ^ k));
				mix = w ^ Integer.reverseBytes(seed) ^ h + w;
			}
		}
		return (long) (Integer.rotateLeft(mix, 20) + h ^ k) << 32 ^ mix & 0xffffffffL;
	}

	public double[] scaleDoubles(double[] arr) {
		int k = seed;
		int mix = 708397358;
		int h = Integer.bitCount(k) ^ 0x2a39492e;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// Only the low 5 bits of the raw bit pattern choose the rotation.
			k -= Integer.rotateLeft(h, (int) Double.doubleToLongBits(arr[i]) & 31) - seed * k;
			for (int t = 0; t < 1; t++) {
				if (mix >> (h & 31) <= 28) mix = (seed + k) * 195;
				else h = h * h + (h ^ mix);
			}
			if (mix - k == k) h = seed * k - (mix ^ k);
			int u = h ^ k;
			h += u - k + (Integer.highestOneBit(k) ^ k);
			mix = u + ((u | h) ^ u & 0x259);
			// The factor is 1..128 divided by |h|+1, which is at least 1. Both are positive, so
			// the sign is kept: zero stays zero, NaN stays NaN and infinities stay infinite.
			// Converting h to double before abs keeps Integer.MIN_VALUE positive.
			out[i] = arr[i] * (((Integer.rotateLeft(mix, 23) ^ k ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
		}
		return out;
	}

	public String encodeString(String s) {
		int k = seed;
		int mix = 708396525;
		int h = Integer.reverseBytes(k) ^ 0x2a3945ed;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			k += h + h;
			int t = mix + (seed + k);
			mix = t + ((h << (c & 31)) - (t + t));
			if ((mix ^ k) <= 3) {
				h ^= k + mix;
				k ^= mix * k ^ (h + mix) * 623;
			} else {
				h += mix << (mix & 31);
			}
			sb.append((char) (((Integer.rotateLeft(mix, 16) + h ^ k) & 63) + 32));
		}
		return sb.toString();
	}

	public int indexOfMatchM(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708396849;
		int h = Integer.reverse(k) ^ 0x2a394731;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int shift = h & 31;
			int t = (h << shift) + (mix & 0x399 ^ (mix | seed));
			int choose = k + x & 3;
			if (choose == 0) t += (h | k) ^ h & 0xe7;
			else if (choose == 1) t += Integer.lowestOneBit(k) ^ k ^ Integer.rotateLeft(k, x & 31);
			else if (choose == 2) h ^= t << shift;
			else k ^= (t | seed) ^ t & 0x120;
			for (int u = 0; u < 3; u++) {
				if (Integer.rotateRight(t, u & 31) < k) t = (t + k) * 205 ^ t;
				else h ^= h * h;
			}
			k ^= h + k;
			mix = (h + h) * 211 - Integer.rotateLeft(h, seed & 31) + t;
			if ((Integer.rotateLeft(mix, 31) + h ^ k) == key) out = i;
		}
		return out;
	}

	public long mixPairToLong(int a, int b) {
		int k = a ^ b ^ seed;
		int h = (0x2a3945d5 ^ Integer.bitCount(k)) + (k + a) * 315;
		int t = k + k;
		Integer.reverse(t);
		int u = k * t;
		for (int j = 0; j < 3; j++) {
			h ^= ((h | k) ^ h & 0x2d7) + (t - k);
		}
		int v = h ^ (u ^ ((k | t) ^ k & 0x70));
		for (int round = 0; round < 2; round++) {
			k -= (k + t) * 173;
			t = v - t;
		}
		// Widening before Math.abs keeps Integer.MIN_VALUE positive. The +1 offsets keep both p
		// and q at 1 or more, so Euclid's loop never divides by zero.
		long p = Math.abs((long) a) + (k & 0xff) + 1L;
		long q = Math.abs((long) b) + (t & 0xff) + 1L;
		// Euclid's algorithm on the two offset magnitudes
		while (true) {
			long prev = p;
			p = q;
			// prev is a long and the int term is sign-extended before the XOR, so a negative term
			// fills the upper 32 bits with ones.
			if (p == 0L) return prev ^ (k ^ Integer.rotateLeft(t, 15) - v);
			q = prev % p;
		}
	}

	public Map<Integer, List<Integer>> mixIntMatrixToLongMap(int[] arr) {
		int k = seed;
		int mix = 708396739;
		int h = Integer.reverseBytes(k) ^ 0x2a3946c3;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			// Elements are read from last to first.
			int x = arr[n - 1 - i];
			mix = mix - (mix + h) * 787 + (k ^ h);
			k ^= mix << (x & 31);
			int choose = (Integer.highestOneBit(mix) ^ k) & 3;
			if (choose == 0) mix = Integer.rotateLeft(mix, k & 31);
			else if (choose == 1) h -= (Integer.reverseBytes(mix) ^ h) - (k ^ x);
			else if (choose == 2) h ^= h * mix;
			else k -= k + k;
			// Keys fall in 0..15.
			int bucket = ((Integer.rotateLeft(mix, 11) ^ k ^ h) & 0x7fffffff) % 16;
			List<Integer> list = m.get(bucket);
			if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
			list.add(x ^ h);
		}
		return m;
	}

	public int[] scrambleInts(int[] arr) {
		int mix = 708396817;
		int h = Integer.reverseBytes(seed) ^ 0x2a394711;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			for (int round = 0; round < 4; round++) {
			}
			int t = (seed | h) ^ h & 0x248;
			Integer.rotateRight(t, h & 31);
			for (int j = 0; j < 4; j++) {
				h -= Integer.rotateLeft(t, seed & 31);
			}
			int u = Integer.rotateLeft(mix, t & 31) ^ mix << (mix & 31);
			int shift = u & 31;
			int v = Integer.rotateLeft(t, shift) ^ (Integer.lowestOneBit(h) ^ h);
			int w = u ^ u >> shift;
			mix = w - (Integer.reverse(w) ^ v);
			out[i] = Integer.rotateLeft(mix, 5) - h ^ v;
		}
		return out;
	}

	public int indexOfMatchU(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708396856;
		int h = Integer.bitCount(k) ^ 0x2a394738;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			mix = k ^ h ^ mix;
			k = (Integer.lowestOneBit(x) ^ mix) - (mix - mix);
			int choose = (h ^ h) & 3;
			int t = 2;
			if (choose == 0) mix += (k + h) * 543;
			else if (choose == 1) k += (h | mix) ^ h & 0x215 ^ h - h;
			else if (choose == 2) h -= h * x;
			else h ^= Integer.rotateRight(k, x & 31) ^ (k + x) * 879;
			do {
				if (h - mix == t) k ^= (k | x) ^ k & 0x184 ^ Integer.rotateRight(k, h & 31);
				else h -= k * h;
			} while (--t > 0);
			if ((Integer.rotateLeft(mix, 5) ^ k ^ h) == key) out = i;
		}
		return out;
	}

	public Map<Integer, List<Integer>> bucketByHashMod8(int[] arr) {
		int k = seed;
		int h = Integer.reverse(k) ^ 0x2a3948ce;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			for (int t = 0; t < 3; t++) k -= (h | h) ^ h & 0x293;
			int rotated = Integer.rotateLeft(k, 14);
			k ^= rotated + (h - seed);
			int t = (708397262 >>> (h & 31)) - (h + 708397262);
			int u = t + ((t | seed) ^ t & 0x65);
			h = (u - u * u) * seed;
			// Keys fall in 0..7.
			int bucket = ((Integer.rotateLeft(708397262, 24) - h ^ k) & 0x7fffffff) % 8;
			List<Integer> list = m.get(bucket);
			if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
			list.add(x ^ h);
		}
		return m;
	}

	/**
	 * Output length is at most 32. Each entry depends on the input value and on the state left by
	 * earlier entries.
	 */
	public int[] mixIntArrayAlt(int[] arr) {
		int k = seed;
		int h = Integer.bitCount(k) ^ 0x2a394628;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int rotated = Integer.rotateRight(h, 8);
			int t = rotated - ((seed + k) * 655 + (rotated << (x & 31)));
			h = t ^ k * x - (t << (t & 31));
			for (int j = 0; j < 2; j++) {
				h += 1416793168;
				k += Integer.highestOneBit(708396584) ^ 0x2a137f6e;
			}
			k = k - x - (k >>> (k & 31));
			out[i] = Integer.rotateLeft(708396584, 3) ^ k ^ h;
		}
		return out;
	}

	public int mixIntTwo(int value) {
		int k = value ^ seed;
		Integer.reverse(k);
		int mix = 708397221;
		int t = k * 708397221;
		int choose = k + k & 3;
		if (choose == 2) {
			k = Integer.rotateRight(t, k & 31);
		} else if (choose == 3) {
			Integer.rotateRight(t, seed & 31);
			Integer.highestOneBit(seed);
		}
		int h = 708397221 + k;
		if (((h | 0x2a3948a5) ^ h & 0x334) != value) {
			k -= Integer.rotateRight(k, k & 31) ^ h - seed;
			mix = h;
		} else {
			h = (h + k) * 323;
		}
		return Integer.rotateLeft(mix, 3) ^ k ^ h;
	}

	public String[] splitWords(String s) {
		int k = seed;
		int mix = 708396887;
		int h = Integer.reverse(k) ^ 0x2a394757;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Characters are taken from the end, so the parts hold reversed text of the first 64
			// chars.
			char c = str.charAt(n - 1 - i);
			k -= Integer.lowestOneBit(k) ^ h;
			int u = (mix + h) * 633 ^ (mix ^ h);
			mix = u + ((Integer.highestOneBit(u) ^ u) + (Integer.reverseBytes(k) ^ k));
			h ^= (Integer.reverseBytes(k) ^ k) - (Integer.lowestOneBit(seed) ^ k);
			int t = 3;
			do {
				h += h * k - (h >>> (c & 31));
				mix ^= Integer.rotateRight(h, t & 31) ^ (mix + t) * 47;
			} while (--t > 0);
			for (int j = 2; j >= 0; j--) {
				if (k - j <= j) k = mix >> (mix & 31);
				else mix ^= Integer.rotateLeft(k, j & 31);
			}
			sb.append(c);
			// Splits when the low two bits are zero. No part is ever empty.
			if (((Integer.rotateLeft(mix, 6) + h ^ k) & 3) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) parts.add(sb.toString());
		// Parts are returned in the order they were cut from the reversed text.
		return parts.toArray(new String[parts.size()]);
	}

	public int[] sortIntsInsertionAlt(int[] arr, boolean descending) {
		int k = seed;
		int h = 708396536;
		int mix = Integer.reverse(k) ^ 0x2a3945f8;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int choose = (k ^ h) & 3;
			if (choose == 0) k = k ^ seed ^ mix << (h & 31);
			else if (choose == 1) h ^= k * x;
			else if (choose == 2) mix += h - seed;
			else h ^= (h + h) * 741;
			h = h - (((k | k) ^ k & 0x14e) + Integer.rotateRight(k, x & 31)) - seed * k;
			mix ^= k * mix + ((k | mix) ^ k & 0x2f0);
			out[i] = Integer.rotateLeft(h, 19) ^ k ^ mix;
		}
		// Insertion sort, descending when the flag is set
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			// The strict comparison keeps equal outputs in generated order.
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	public int indexOfMatchW(int[] arr, int key) {
		int k = key ^ seed;
		int mix = 708396515;
		int h = Integer.reverse(k) ^ 0x2a3945e3;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = h + h * mix;
			int p = 4;
			do {
				int u = mix + t;
				if (u >= t) mix -= u * 805 ^ Integer.rotateRight(t, t & 31);
				else mix *= mix;
			} while (--p > 0);
			int v = t + k;
			h = t ^ v - x;
			k ^= (seed | h) ^ h & 0x322;
			mix = v - (v - v);
			if ((Integer.rotateLeft(mix, 7) ^ k ^ h) == key) out = i;
		}
		return out;
	}

	public long mixIntMatrixAlt(int[][] m) {
		int k = seed;
		int mix = 708396812;
		int h = Integer.reverseBytes(k) ^ 0x2a39470c;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = m[i][j];
				int t = k - Integer.rotateRight(k, seed & 31);
				for (int round = 0; round < 4; round++) {
					int u = (t >>> (t & 31)) - t * mix;
					h = u ^ (seed ^ u);
				}
				k = t + h + (t ^ x);
				h ^= Integer.rotateLeft(mix, h & 31);
				for (int round = 0; round < 3; round++) {
					mix -= ((k | h) ^ k & 0x2ce) + k * seed;
					k = h - mix;
				}
			}
		}
		return (long) (Integer.rotateLeft(mix, 23) - h ^ k) << 32 ^ mix & 0xffffffffL;
	}

	public int mixIntThree(int value) {
		int k = value ^ seed;
		int h = Integer.bitCount(k) ^ 0x2a394858;
		int mix = 708397144;
		int t = k ^ (h + 708397144) * 93;
		int u = h - ((h + h) * 405 - (708397144 >>> (seed & 31))) ^ 708397144 * t;
		for (int j = 0; j < 2; j++) {
			if ((Integer.reverseBytes(seed) ^ t) != mix) u = (u + u) * 681 ^ mix + u;
			else mix += (u + j) * 779;
		}
		int v = seed + u - (t - t);
		int round = 4;
		do {
			int shift = t & 31;
			u -= Integer.rotateRight(u, shift) ^ Integer.rotateLeft(v, v & 31);
			t += (u + v) * 803 + (u >> shift);
		} while (--round > 0);
		return t ^ Integer.rotateLeft(v, 14) + u;
	}

	public int indexOfMatchZ(int[] arr, int key) {
		int k = key ^ seed;
		int mix = 708397168;
		int h = Integer.bitCount(k) ^ 0x2a394870;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = k + (h ^ h);
			int u = h ^ Integer.bitCount(mix) ^ (x + t) * 625;
			h = u - (((mix | u) ^ mix & 0x399) - (seed ^ t));
			int round = 2;
			do {
				if ((Integer.reverseBytes(t) ^ mix) >= round) mix += t - t + (t - mix);
				else mix = h - h;
			} while (--round > 0);
			k = (seed ^ mix) + (Integer.highestOneBit(mix) ^ h);
			if ((Integer.rotateLeft(mix, 31) - h ^ k) == key) out = i;
		}
		return out;
	}
}
