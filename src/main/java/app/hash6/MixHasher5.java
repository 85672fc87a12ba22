/*
 * Deterministic integer-mixing routines that turn arrays, strings, 16x16 grids, maps and single
 * ints into checksums, scrambled bytes or text, sorted mixed values, bucket maps or matching
 * indices. Each method keeps its working state in locals, so calls never affect one another. The
 * only shared input is the public seed field, read at call time, so assigning it changes every
 * later result. Null inputs are treated as empty, array, grid and string inputs are capped to a
 * fixed prefix, and all int arithmetic wraps silently on overflow. mixInt alone hands its first
 * round to Mixer from a sibling package.
 */
package app.hash6;

import app.hash5.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {

	/**
	 * Every method folds this value into its starting state. Because it is public and mutable, any
	 * assignment changes the output of all later calls, so results are reproducible only for an
	 * unchanged seed.
	 */
	public int seed = 783679;
	public final long baseConstant;

	public MixHasher5() {
		baseConstant = 484380302L;
	}

	/**
	 * Mixes up to 32 long values into a single long checksum.
	 */
	public long mixLongs(long[] values) {
		int mix = seed;
		int bitCount = Integer.bitCount(mix);
		int state = 484380394;
		int h = bitCount ^ 0x1CDF0EEA;

		// Null becomes a zero-length loop and longer arrays are cut to 32 elements, so for those
		// inputs the result depends only on the seed and the starting constants.
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[i];
			// Each long is folded to 32 bits by xoring its high half into its low half, then
			// byte-reversed. Since '-' binds before '^', this is (state - mix) ^ (folded ^ state),
			// added to mix.
			int t = mix + (state - mix ^ (Integer.reverseBytes((int) (v ^ v >>> 32)) ^ state));
			h = seed * t ^ h;
			for (int k = 0; k < 4; k++) {
				h ^= h - h;
				state = (h >>> (h & 31)) - t * t;
			}
			mix = (state ^ t) + (t - t) + t;
		}

		// The high 32 bits are ((rotateLeft(state,11) + h) ^ mix) and the low 32 bits are state.
		// Masking with 0xFFFFFFFFL stops a negative state from sign-extending over the high half,
		// because '&' binds tighter than the outer '^'.
		return (long) (Integer.rotateLeft(state, 11) + h ^ mix) << 32 ^ state & 0xFFFFFFFFL;
	}

	/**
	 * Turns up to 32 input bytes into a deterministic scrambled byte array.
	 */
	public byte[] scrambleBytes(byte[] data, int round) {
		int h = round ^ seed;
		int reverseBytes = Integer.reverseBytes(h);
		int state = 484381060;
		int k = reverseBytes ^ 0x1CDF1184;

		// The output has exactly as many bytes as the capped input, so an empty or null array
		// yields a zero-length array rather than null.
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte value = data[i];
			int t = state + (state - seed);
			h ^= t * k ^ (Integer.lowestOneBit(h) ^ k);
			for (int r = 0; r < 4; r++) {
				k = k + t - (h - h);
				t = Integer.rotateLeft(t, t & 31) - (t ^ Integer.reverse(t));
			}
			// The shift distance is the low five bits of t, 0..31, so state can lose up to 31 high
			// bits here.
			state = t << (t & 31);
			// Only the low 8 bits of the combined int survive the byte cast.
			out[i] = (byte) (Integer.rotateLeft(state, 29) ^ h ^ k);
		}
		return out;
	}

	/**
	 * Reduces a grid of up to 16x16 ints (rows read right to left) to a long checksum.
	 */
	public long hashGrid(int[][] grid) {
		int mix = seed;
		int reverse = Integer.reverse(mix);
		int h = 484381166;
		int state = reverse ^ 0x1CDF11EE;

		// At most 16 rows are read. A null row is skipped without touching any state, and each row
		// is capped to 16 columns on its own, so ragged grids are accepted.
		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int y = 0; y < rows; y++) {
			int[] row = grid[y];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int x = 0; x < cols; x++) {
				// Columns are walked from the capped end backwards. For a row of 20 values cols is
				// 16, so x=0 reads index 15 and x=15 reads index 0, and entries 16..19 never
				// affect the hash.
				int v = grid[y][cols - 1 - x];
				int t = state - (mix + v + (mix - state)) ^ h - v;
				for (int k = 0; k < 2; k++) {
					mix ^= (h ^ h) - ((h | mix) ^ h & 0x5B);
					t += Integer.rotateLeft(mix, h & 31);
				}
				// Shift and rotate distances here and below are masked with & 31, which keeps them
				// in 0..31.
				h += (seed + mix) * 223 + (t >>> (h & 31));
				state = t ^ h * t + (mix ^ mix);
				for (int k = 2; k >= 0; k--) {
					// The shift binds before '<', so h is shifted right without sign by k = 2, 1,
					// 0 in turn and then compared with state as a signed int.
					if (h >>> (k & 31) < state) {
						mix = mix * v ^ Integer.rotateRight(h, h & 31);
					} else {
						mix ^= mix - mix;
					}
				}
			}
		}

		// This packs the result the same way as mixLongs: (rotateLeft(h,10) - state) ^ mix in the
		// high half and h, unsigned, in the low half.
		return (long) (Integer.rotateLeft(h, 10) - state ^ mix) << 32 ^ h & 0xFFFFFFFFL;
	}

	/**
	 * Hashes up to 64 characters of a string into an int checksum.
	 */
	public int hashString(String s, int round) {
		int h = round ^ seed;
		int reverse = Integer.reverse(h);
		int state = 484380463;
		int k = reverse ^ 0x1CDF0F2F;

		// Null and the empty string therefore hash identically for the same round.
		if (s == null) {
			s = "";
		}
		// Only the first 64 characters count, so two strings that share those characters hash the
		// same.
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int t = state ^ (h + c ^ (seed + h) * 529);
			// '&' binds looser than '*', so the wrapped product is masked. That gives 0..3 even
			// when the product is negative, selecting one of the four updates below.
			int branch = (k + h) * 661 & 3;
			if (branch == 0) {
				h -= t + t;
			} else if (branch == 1) {
				t += k;
			} else if (branch == 2) {
				k += (t + t) * 121;
			} else {
				k = h >> (c & 31);
			}
			// h leaves this loop as t*t wrapped to 32 bits, whatever the branch above did to it.
			for (int r = 0; r < 4; r++) {
				h = t * t;
			}
			int u = t + ((k ^ k) - (Integer.reverse(t) ^ h));
			int w = u - ((u ^ seed) - (seed ^ k));
			k += k ^ h;
			state = (w ^ Integer.lowestOneBit(h)) - (seed + h) * 203;
		}

		// The result is (rotateLeft(state,20) - k) ^ h, since '-' binds before '^'.
		return Integer.rotateLeft(state, 20) - k ^ h;
	}

	/**
	 * Folds up to 64 characters of a string, last to first, into an int checksum.
	 */
	public int foldStringReverse(String s, int round) {
		int h = round ^ seed;
		int bitCount = Integer.bitCount(h);
		int state = 484380310;
		int k = bitCount ^ 0x1CDF0E96;

		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			// Characters come from the end of the capped prefix. For "abc" the order is c, b, a,
			// and for a 70-character string it is index 63 down to 0.
			char c = s.charAt(n - 1 - i);
			for (int r = 0; r < 3; r++) {
				// The test uses the wrapped product k*seed, so after overflow a large positive k
				// can still send every round to the else branch.
				if (k * seed >= 5) {
					state = state >> (seed & 31) ^ state * c;
				} else {
					h += Integer.rotateLeft(h, h & 31) + (state ^ h);
				}
			}
			k = h - state + ((seed | state) ^ state & 0xE1);
			// By precedence this is h + (highestOneBit(state) ^ state) + (k >>> (c & 31)), so each
			// character's low five bits choose the shift of k.
			h = h + (Integer.highestOneBit(state) ^ state) + ((k >>> (c & 31)) + (k - k));
			state -= state - seed - ((seed | h) ^ h & 0x164);
		}

		return Integer.rotateLeft(state, 14) + k ^ h;
	}

	/**
	 * Mixes a single int, pre-mixed by {@link Mixer}, into an int result.
	 */
	public int mixInt(int v) {
		// A new Mixer is made on every call, and the input reaches the rest of this method only
		// through the value mixRoundAlt returns.
		Mixer mixer = new Mixer();
		int a = mixer.mixRoundAlt(v) ^ seed;
		int g = (Integer.bitCount(a) ^ 0x1CDF115B) << (a & 31);

		for (int k = 1; k >= 0; k--) {
			// The test is on the wrapped product (seed+g)*537. The first branch runs when that
			// product is positive, the second when it is zero or negative.
			g += (seed + g) * 537 >= 1 ? Integer.highestOneBit(a) ^ 0x1CDF115B
					: (a >>> (k & 31)) - (0x1CDF115B ^ a);
		}
		int x = g * a;
		int rotateRight = Integer.rotateRight(484381019, x & 31);
		int y = rotateRight ^ 484381019 + seed;

		int z;
		// x * 484381019 wraps, so the branch follows the overflowed product rather than the sign
		// or size of x.
		if (x * 484381019 > 18) {
			z = y + (((seed | y) ^ y & 0xA5) + (Integer.highestOneBit(484381019) ^ x));
		} else {
			z = y - (484381019 - x + (y + y));
		}

		return x ^ Integer.rotateLeft(484381019, 8) - z;
	}

	/**
	 * Produces one printable character (range 32..95) per input character,
	 * for up to 64 characters.
	 */
	public String scrambleText(String text) {
		int s = seed;
		int reverseBytes = Integer.reverseBytes(s);
		int h = 484380986;
		int s2 = reverseBytes ^ 0x1CDF113A;

		String txt = (text == null) ? "" : text;
		// Output length equals this capped length, so null or empty text gives "" and long text
		// gives exactly 64 characters.
		int len = Math.min(txt.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < len; i++) {
			txt.charAt(len - 1 - i);
			for (int k = 0; k < 4; k++) {
				s += (s | s2) ^ s & 0x10E;
				h -= (seed + s2) * 507;
			}
			int t = Integer.rotateRight(s, h & 31) ^ (h + s) * 23;
			h ^= t ^ s ^ h * h;
			int u = s ^ (h + s) * 495 - (seed ^ h);
			s2 = t - ((Integer.bitCount(t) ^ t) + (Integer.lowestOneBit(u) ^ t));
			s = u + h ^ u - u;
			// Masking with 63 gives 0..63 and adding 32 shifts that to 32..95, the ASCII range
			// from space to underscore. For example, a masked value of 33 yields char 65, 'A'.
			sb.append((char) (((Integer.rotateLeft(h, 20) - s2 ^ s) & 63) + 32));
		}

		return sb.toString();
	}

	/**
	 * Generates one mixed value per input element (up to 32) and sorts them
	 * with an insertion sort in the order selected by the flag.
	 */
	public int[] sortInts(int[] arr, boolean ascending) {
		int s = seed;
		int reverse = Integer.reverse(s);
		int h = 484381038;
		int s2 = reverse ^ 0x1CDF116E;

		// out holds one mixed value per element of the capped input before the sort below orders
		// them.
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = h + seed;
			h = t + (t >>> (seed & 31));
			s2 = s2 - s * t + (seed * s ^ h - seed);
			for (int k = 0; k < 3; k++) s = s2 >> (s & 31) ^ h + h;
			out[i] = Integer.rotateLeft(h, 19) ^ s ^ s2;
		}

		// simple insertion sort using ints
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			// The comparison is strict, so an element equal to key stops the shifting, which keeps
			// the sort stable. Ascending over [5,2,4]: at i=1, 5 shifts right giving [2,5,4]; at
			// i=2, 5 shifts again giving [2,4,5].
			while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Distributes up to 32 numbers (taken last to first) into 13 buckets,
	 * storing each number xor-ed with the running state.
	 */
	public Map<Integer, List<Integer>> bucketByMod13(int[] nums) {
		int s = seed;
		int reverse = Integer.reverse(s);
		int h = 484380842;
		int s2 = reverse ^ 0x1CDF10AA;

		int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		// A TreeMap makes iteration visit bucket ids in ascending order. Ids that receive no value
		// are absent from the map rather than mapped to empty lists.
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			// Elements are read from the last one of the capped prefix backwards, so each bucket's
			// list holds values in reverse input order.
			int v = nums[n - 1 - i];
			int t = h + (s2 >>> (v & 31));
			int u = Integer.bitCount(t) ^ s;
			for (int k = 0; k < 3; k++) {
				if ((Integer.lowestOneBit(u) ^ t) <= 4) {
					s += Integer.rotateRight(u, s & 31) - (s - t);
				} else {
					s = u - seed - u * t;
				}
			}
			h = t + u * t;
			s2 = s * v - h;
			for (int k = 0; k < 4; k++) {
				s += s2 * v;
				s2 ^= s + h - (h >> (s2 & 31));
			}
			// Clearing the sign bit makes the remainder 0..12. A negative int would otherwise give
			// a negative remainder from %.
			int id = ((Integer.rotateLeft(h, 8) ^ s ^ s2) & 0x7FFFFFFF) % 13;
			// The stored value is v ^ s2, not v itself, so callers cannot read the original
			// numbers back from the buckets.
			buckets.computeIfAbsent(id, key -> new ArrayList<>()).add(v ^ s2);
		}
		return buckets;
	}

	/**
	 * Maps each of up to 32 input values to a mixed value (keeps index order).
	 */
	public int[] mixIntArray(int[] in) {
		Integer.bitCount(seed);
		int n = (in == null) ? 0 : Math.min(in.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = in[i];
			Integer.lowestOneBit(v);
			for (int k = 0; k < 4; k++) {}
			int t = 484380375 + seed;
			int h = Integer.rotateRight(t, seed & 31) ^ t >>> (seed & 31)
					^ (968760750 + seed) * 645 + ((t | seed) ^ t & 0x1A0);
			// h is built only from seed and constants, and v enters only as the rotation distance
			// v & 31. Inputs with the same low five bits, such as 3 and 35, therefore produce the
			// same output.
			out[i] = Integer.rotateLeft(484380375, v & 31) ^ (h ^ Integer.rotateLeft(484380375, 18));
		}
		return out;
	}

	/**
	 * Mixes a single int through a fixed number of rounds.
	 */
	public int mixOne(int n) {
		int a = n ^ seed;
		int b = Integer.reverse(a) ^ 0x1CDF0EDE;
		int c = a ^ Integer.rotateRight(a, 30) + (b - a);
		int d = 484380382 - (b << 30);
		// Four rounds, each updating d first and then c from the new d.
		for (int i = 0; i < 4; i++) {
			d -= d * seed + (d + d);
			c -= seed ^ c ^ (b + d) * 115;
		}

		// '&' binds tighter than '^', so (d | d) ^ d & 0x6D is d with the bits of 0x6D cleared.
		// For example, d = 0x7F gives 0x12.
		return c ^ Integer.rotateLeft(d, 3) ^ (b ^ ((d | d) ^ d & 0x6D));
	}

	/**
	 * Combines two ints into a single mixed int.
	 */
	public int mixPair(int a, int b) {
		// a and b enter symmetrically here, but a also seeds h below, so swapping the arguments
		// generally changes the result.
		int s = b ^ a ^ seed;
		int s2 = Integer.bitCount(s) ^ 0x1CDF0F40;
		// s2 - (s2 - a) cancels even under wraparound, so h starts equal to a.
		int h = s2 - (s2 - a);
		for (int i = 0; i < 4; i++) {
			// The added term depends only on seed, so the loop adds the same constant four times.
			h += 484380480 >>> (seed & 31) ^ 0x31D4E480;
		}
		int t = h + ((h ^ s) + s);
		int u = 484380480 - (484380480 + s);

		// The low two bits of the wrapped product t*seed choose the case. Case 2 updates s instead
		// of u, and the default branch covers value 3.
		int sw = t * seed & 3;
		switch (sw) {
			case 0 : u ^= (seed + u) * 649; break;
			case 1 : u -= seed ^ t; break;
			case 2 : s ^= (s + s) * 391 - Integer.rotateRight(u, s & 31); break;
			default: u ^= Integer.rotateLeft(u, s & 31);
		}

		return Integer.rotateRight(s, t & 31) ^ Integer.rotateLeft(u, 17) + t;
	}

	/**
	 * Generates one mixed value per input element (up to 32) and sorts them
	 * with a selection sort in the order selected by the flag.
	 */
	public int[] selectSortInts(int[] arr, boolean ascending) {
		int s = seed;
		int bitCount = Integer.bitCount(s);
		int t = 484380825;
		int h = bitCount ^ 0x1CDF1099;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int u = t + ((s | seed) ^ s & 0x183);
			int w = h - ((h | u) ^ h & 0x3CA ^ ((u | s) ^ u & 0x177));
			h = w + (s - s - (w - seed));
			s += s - v + (u >>> (s & 31));
			int x = u >> (s & 31) ^ (u ^ s);
			// The comparison uses the wrapped sum x + h against the raw input v. Only the first
			// branch also adjusts s.
			if (x + h <= v) {
				t = x - (x - h);
				s -= h - v;
			} else {
				t = x ^ (h ^ seed ^ (h + s) * 865);
			}
			out[i] = Integer.rotateLeft(t, 20) - h ^ s;
		}

		// selection sort
		for (int i = 0; i < n; i++) {
			int min = i;
			for (int j = i + 1; j < n; j++) {
				// Strict comparison keeps the earliest of equal values as min, but the swap can
				// carry an element past its equals, so unlike the insertion sort above this
				// ordering is not stable.
				if (ascending ? out[j] < out[min] : out[j] > out[min]) min = j;
			}
			// swap
			int tmp = out[i]; out[i] = out[min]; out[min] = tmp;
		}
		return out;
	}

	/**
	 * Returns the last index whose mixed value equals the target, or -1.
	 */
	public int findLastMatch(int[] arr, int target) {
		// The target seeds the running state, so the same array can yield a match for one target
		// and -1 for another.
		int s = seed ^ target;
		int reverseBytes = Integer.reverseBytes(s);
		int h = 484380876;
		int s2 = reverseBytes ^ 0x1CDF10CC;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = s + v;
			h = (h ^ t * 857 + (s2 >>> (h & 31))) + t * 743 ^ s + s;
			Integer.rotateLeft(s2, h & 31);
			for (int k = 0; k < 4; k++) {
				h = h + seed - Integer.rotateLeft(h, seed & 31);
			}
			s ^= (v ^ h) - (seed + s) * 361;
			int key = Integer.rotateLeft(h, 22) ^ s ^ s2;
			// idx is overwritten on every match without breaking, so the last matching index among
			// the first 32 elements is returned, or -1 if none matches.
			if (key == target) idx = i;
		}
		return idx;
	}

	/**
	 * Rescales up to 32 doubles by factors derived from integer mixing.
	 */
	public double[] scaleDoubles(double[] in) {
		int s = seed;
		int bitCount = Integer.bitCount(s);
		int t = 484380446;
		int h = bitCount ^ 0x1CDF0F1E;

		int n = (in == null) ? 0 : Math.min(in.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(in[i]);
			int u = h - ((Integer.highestOneBit(h) ^ s) - (t >>> (t & 31)));
			int w = s ^ (s ^ s);
			s = w - ((w + t) * 95 + Integer.rotateRight(w, u & 31));
			int x = t ^ ((s | s) ^ s & 0x29F) - ((u | u) ^ u & 0xAC);
			int shift = x & 31;
			h = u ^ (s << shift) - (s + s) * 677;
			Integer.reverse(h);
			Integer.rotateLeft(x, h & 31);
			for (int k = 0; k < 4; k++) {
				h ^= seed + h + (x >>> shift);
			}
			t = x + (x + x) * 965;

			// The factor's numerator is 1..128 (seven masked bits plus one). The denominator,
			// |h|+1, is computed in double, so it is at least 1 and avoids the int overflow of
			// Math.abs(Integer.MIN_VALUE). With masked bits 0 and h = 0 the element is returned
			// unchanged. NaN and infinite inputs propagate.
			out[i] = in[i] * (((Integer.rotateLeft(t, 10) + h ^ s) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
		}
		return out;
	}

	/**
	 * Scrambles up to 32 bytes using the given key.
	 */
	public byte[] scrambleBytesKeyed(byte[] data, int key) {
		int k = key ^ seed;
		int reverse = Integer.reverse(k);
		int l = 484380585;
		int kk = reverse ^ 0x1CDF0FA9;

		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// Bytes widen with sign extension, so b ranges over -128..127 in the arithmetic below.
			int b = data[i];
			l ^= kk * b + (kk - k);
			int t;
			// The first branch runs only when kk ^ l equals k exactly. Otherwise t is derived from
			// k and seed alone.
			if ((kk ^ l) == k) {
				kk ^= l * l - Integer.rotateRight(kk, seed & 31);
				t = l >>> (kk & 31);
			} else {
				t = k - (seed + k) * 925;
			}
			int u = t - ((t >>> (t & 31)) + t * b);
			for (int r = 0; r < 3; r++) {
				u -= l + seed + (kk << (seed & 31));
				kk = l * u;
			}
			int w = u + ((u | b) ^ u & 0x267);
			kk += kk - w + (l >>> (b & 31));
			k = w ^ (w + l) * 581;
			// Only the low 8 bits of (rotateLeft(l,12) + kk) ^ k are kept.
			out[i] = (byte) (Integer.rotateLeft(l, 12) + kk ^ k);
		}
		return out;
	}

	/**
	 * Returns the last index whose mixed value equals the target, or -1.
	 */
	public int findFirstMatch(int[] arr, int target) {
		int s = seed ^ target;
		int reverseBytes = Integer.reverseBytes(s);
		int h = 484380416;
		int kk = reverseBytes ^ 0x1CDF0F00;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			// '+' binds before '>>', so the whole sum is shifted arithmetically by h & 31. The
			// three rounds each overwrite s from kk, h, v and its previous value.
			for (int k = 0; k < 3; k++) s = kk * h - (s + (kk + v) * 237 >> (h & 31));
			for (int k = 0; k < 2; k++) s -= h + s - (h + h) * 931;
			h -= (kk + s) * 329;
			int t = s * h ^ (Integer.reverseBytes(s) ^ h);
			s = t + (Integer.lowestOneBit(v) ^ t ^ (h ^ t));
			int candidate = Integer.rotateLeft(h, 24) + kk ^ s;
			// idx is overwritten on every match, so this also returns the last matching index, or
			// -1.
			if (candidate == target) idx = i;
		}
		return idx;
	}

	/**
	 * Splits up to 64 characters into chunks whose boundaries are chosen by
	 * the running mix state.
	 */
	public List<String> splitChunks(String txt) {
		int s = seed;
		Integer.reverse(s);

		String input = (txt == null) ? "" : txt;
		int len = Math.min(input.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		int probe = 484380615;
		for (int i = 0; i < len; i++) {
			char c = input.charAt(i);
			int t = s - (probe - seed);
			int u = t * c ^ t << (t & 31);
			int shift = u & 31;
			int w = Integer.rotateLeft(probe, shift) + (probe - c);
			int x = probe ^ u;
			// The ternary sits inside the addition. It adds a self-rotated w when (u ^ w) >= x,
			// otherwise u shifted left by shift.
			s = w + ((u ^ w) >= x ? Integer.rotateLeft(w, w & 31) : u << shift ^ (x ^ x));
			if (x - c <= s) {
				x -= (x + x) * 353 + u * x;
				u ^= (x >>> (x & 31)) - (seed + s);
			} else {
				s -= ((x | c) ^ x & 0x94) + (x >>> (s & 31));
			}
			probe = x * s - (s ^ u);
			cur.append(c);
			// decide whether to flush
			if (((s ^ Integer.rotateLeft(probe, 21) + u) & 3) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Only a non-empty remainder is added, so joining all chunks reproduces the capped input.
		// For example, a 70-character string yields chunks that join to its first 64 characters,
		// while null or "" yields an empty list.
		if (cur.length() > 0) out.add(cur.toString());
		return out;
	}

	/**
	 * Generates up to 64 Long values derived from the given size and the seed.
	 */
	public List<Long> longSequence(int size) {
		int h = seed ^ size;
		int t = Integer.reverseBytes(h) ^ 0x1CDF0F0C;
		List<Long> out = new ArrayList<>();
		// Negative sizes give zero rounds and sizes above 64 give 64. size also enters the
		// starting h, so sequences of different sizes differ in more than length.
		int rounds = Math.min(64, Math.max(0, size));
		for (int i = 0; i < rounds; i++) {
			int u = t ^ (h >> (t & 31)) - (t + 484380428) * 597;
			int mix = u ^ (484380428 >>> (u & 31)) + (0x1CDF0F0C ^ u);
			// '-' binds before '&', so branch is 0..3. The nested ternary picks reverse(seed) ^ h
			// for 0, rotateRight(h, h & 31) for 1, and the constant sum for 2 and 3.
			int branch = mix - 484380428 & 3;
			t = mix ^ (branch != 0
					? branch != 1 ? 484380428 + h + ((mix | mix) ^ mix & 0x239) : Integer.rotateRight(h, h & 31)
					: Integer.reverse(seed) ^ h);
			h ^= h ^ h;
			// The low 32 bits are always the masked constant, so entries differ only in their high
			// halves, which carry (rotateLeft(constant,30) - t) ^ h.
			long l = (long) (Integer.rotateLeft(484380428, 30) - t ^ h) << 32 ^ 484380428 & 0xFFFFFFFFL;
			out.add(l);
		}
		return out;
	}

	/**
	 * Folds a string into an int checksum; runs one round per character
	 * (up to 64) without using the character values.
	 */
	public int foldStringForward(String s, int round) {
		int s2 = round ^ seed;
		int bitCount = Integer.bitCount(s2);
		int x = 484381171;
		int h = bitCount ^ 0x1CDF11F3;

		String txt = (s == null) ? "" : s;
		// Only the capped length is used, so two strings with the same length up to 64 fold to the
		// same value for a given round.
		int len = Math.min(txt.length(), 64);
		for (int i = 0; i < len; i++) {
			txt.charAt(len - 1 - i);
			for (int k = 0; k < 4; k++) {
				// The signed comparison of h ^ x with s2 decides each of the four rounds. Only the
				// first branch overwrites s2.
				if ((h ^ x) < s2) {
					s2 = (h + x) * 941;
				} else {
					h ^= x * x - (Integer.bitCount(k) ^ x);
				}
			}
			s2 -= (Integer.reverseBytes(x) ^ s2) - Integer.rotateLeft(x, x & 31);
			int t = h - s2 * seed;
			x = (x ^ s2 >> (seed & 31)) + (s2 >> (31 & seed));
			h = t + s2 * t;
		}

		return Integer.rotateLeft(x, 31) - h ^ s2;
	}

	/**
	 * Alternative grid hash over up to 16x16 ints (rows read right to left).
	 */
	public long hashGridAlt(int[][] grid) {
		int s = seed;
		int reverse = Integer.reverse(s);
		int h = 484380652;
		int s2 = reverse ^ 0x1CDF0FEC;

		int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
		for (int y = 0; y < rows; y++) {
			int[] row = grid[y];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int x = 0; x < cols; x++) {
				// As in hashGrid, columns are read from the capped end backwards and entries past
				// 16 are ignored.
				int v = grid[y][cols - 1 - x];
				int t = s - (seed * s ^ s2 + v);
				int shift = s2 & 31;
				Integer.rotateLeft(t, shift);
				Integer.rotateRight(s2, shift);
				s = ((s2 | v) ^ s2 & 0x139) + (s2 >>> (h & 31));
				// (h & 0x75) ^ h is h with the bits of 0x75 cleared, so after the first cell this
				// leaves h unchanged.
				h = h & 0x75 ^ (h | h);
			}
		}

		return (long) (Integer.rotateLeft(h, 18) + s2 ^ s) << 32 ^ h & 0xFFFFFFFFL;
	}

	/**
	 * Produces running sums of long values mixed from up to 32 ints.
	 */
	public long[] cumulativeLongs(int[] in) {
		int s = seed;
		int reverse = Integer.reverse(s);
		int acc = 484380829;
		int t = reverse ^ 0x1CDF109D;

		int len = (in == null) ? 0 : Math.min(in.length, 32);
		long[] out = new long[len];
		long sum = 0L;
		for (int i = 0; i < len; i++) {
			// A fresh two-element array is allocated for each element, and both parts are
			// subtracted from t in order.
			int[] parts = new int[2];
			int v = in[i];
			int u = s ^ seed * s - (Integer.lowestOneBit(t) ^ acc);
			parts[0] = Integer.lowestOneBit(v) ^ u;
			parts[1] = acc >> (acc & 31);
			for (int k = 0; k < 2; k++) {
				t += acc - parts[k];
			}
			s = u - (u - u - (acc + acc) * 255);
			acc ^= (t | s) ^ t & 0x69;
			long mix = (long) (Integer.rotateLeft(acc, 1) ^ s ^ t) << 32 ^ acc & 0xFFFFFFFFL;
			// sum is a long and wraps on overflow. out[i] is the running total of mix values 0..i,
			// so mixes m0 and m1 give [m0, m0+m1].
			sum += mix;
			out[i] = sum;
		}
		return out;
	}

	/**
	 * Returns the last index whose mixed value equals the target, or -1.
	 */
	public int findIndexFor(int[] arr, int target) {
		int s = seed ^ target;
		int reverse = Integer.reverse(s);
		int h = 484380811;
		int s2 = reverse ^ 0x1CDF108B;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = s << (s2 & 31);
			h ^= (t & 0xEA ^ t) + s;
			int u = s + (t ^ h ^ s - h);
			s2 = u * h ^ (Integer.bitCount(seed) ^ h);
			for (int k = 2; k > 0; k--) {
				h += ((h | u) ^ h & 0x116) + (u + seed) * 61;
				u = Integer.bitCount(k) ^ s2;
			}
			s = Integer.bitCount(u) ^ h;
			int check = Integer.rotateLeft(h, 21) ^ s ^ s2;
			// found is overwritten on every match, so the last matching index is returned, or -1.
			if (check == target) found = i;
		}
		return found;
	}

	/**
	 * Distributes up to 32 numbers into 6 buckets, storing each number
	 * xor-ed with the running state.
	 */
	public Map<Integer, List<Integer>> bucketByMod6(int[] arr) {
		int s = seed;
		int reverse = Integer.reverse(s);
		int h = 484380868;
		int kk = reverse ^ 0x1CDF10C4;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			Integer.rotateRight(h, seed & 31);
			for (int k = 0; k < 3; k++) {
				h = kk - s;
			}
			h += Integer.rotateLeft(kk, v & 31) + (Integer.reverse(seed) ^ h);
			int t = kk - (Integer.reverse(seed) ^ h);
			kk = t + ((t + seed) * 315 ^ ((s | s) ^ s & 0x16B)) ^ (h >> (seed & 31)) + (seed + h);
			// The sign bit is cleared before % 6, so bucket ids are 0..5 and TreeMap iterates them
			// in ascending order.
			int bucket = ((Integer.rotateLeft(h, 8) + kk ^ s) & 0x7FFFFFFF) % 6;
			// Values are stored as v ^ kk, in input order within each bucket.
			groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ kk);
		}
		return groups;
	}

	/**
	 * Counts up to 64 characters into 13 buckets chosen by the running mix state.
	 */
	public int[] charHistogram(String txt) {
		int s = seed;
		int reverseBytes = Integer.reverseBytes(s);
		int h = 484380401;
		int s2 = reverseBytes ^ 0x1CDF0EF1;

		String t = (txt == null) ? "" : txt;
		int len = Math.min(t.length(), 64);
		int[] buckets = new int[13];
		for (int i = 0; i < len; i++) {
			char c = t.charAt(i);
			if (Integer.rotateLeft(s, h & 31) <= 20) {
				int w = h ^ seed + h;
				s2 ^= w + c + w * w;
			} else {
				s -= h << (s & 31);
			}
			int u = s2 + (s - c + (s >>> (s & 31)));
			s += u * s;
			s2 = u - ((s + u) * 147 - Integer.rotateRight(u, u & 31));
			h = seed * s;
			int mix = Integer.rotateLeft(h, 20) ^ s ^ s2;
			int idx = (mix & 0x7FFFFFFF) % 13;
			// Each character adds 1..4 (s2 & 3 plus one) to a single bucket, so the bucket total
			// lies between len and 4*len, and all buckets are zero for null or "".
			buckets[idx] += (s2 & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Mixes a single int through several operations and combines them into a result.
	 */
	public int mixValue(int v) {
		int h = seed ^ v;
		int n = Integer.reverseBytes(h) ^ 0x1CDF1273;
		int t = n ^ n >> (n & 31);
		int s = 484381299 - t + (h + seed) * 615;

		for (int j = 4; j > 0; j--) {
			if (j == 0) {
				s ^= (t >>> (seed & 31)) + 484381267;
			} else {
				s -= (Integer.reverse(s) ^ s) - Integer.rotateLeft(t, 19);
			}
		}

		int res;
		// The product wraps, so the branch depends on overflow rather than on the sign of v alone.
		// For v = 0 the test is 0 >= 0, which takes the first branch and sets res to 0.
		if (484381299 * v >= v) {
			t ^= (484381299 + v) * 137;
			res = v * s;
		} else {
			res = v ^ s ^ (0x1CDF1273 ^ s);
		}
		// (s + t) * 159 plus the rotated term is rotated left by 29, then t is added and the sum
		// is xored with s.
		return Integer.rotateLeft((s + t) * 159 + Integer.rotateLeft(484381299 - res, t & 31), 29) + t ^ s;
	}

	/**
	 * Returns the last index whose mixed value equals the target, or -1.
	 */
	public int findIndexSeeded(int[] arr, int target) {
		int s = seed ^ target;
		int reverse = Integer.reverse(s);
		int h = 484380346;
		int s2 = reverse ^ 0x1CDF0EBA;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];

			s ^= (Integer.highestOneBit(s) ^ s) - h * v;

			// The first branch runs only when the wrapped difference h - s2 equals the element
			// exactly.
			if (h - s2 == v) {
				s2 -= s2 << (v & 31);
				s -= Integer.reverse(v) ^ h;
			} else {
				h -= (h ^ s2) - (h + h) * 509;
			}
			for (int k = 2; k >= 0; k--) {
				s2 = s2 - ((s ^ v) + (seed ^ h)) - ((s | h) ^ s & 0x3B6 ^ s - k);
			}

			int t = s2 ^ s;
			h -= t - t;
			s2 = Integer.rotateRight(h, s2 & 31) ^ (Integer.lowestOneBit(seed) ^ h);

			int check = Integer.rotateLeft(h, 8) + s2 ^ s;
			// found is overwritten on every match, so this returns the last matching index, or -1.
			if (check == target) found = i;
		}
		return found;
	}

	/**
	 * Mixes a single int, starting from the bit count of the seeded input.
	 */
	public int mixBitCount(int value) {
		// value enters through its bit count after seeding, through Integer.reverse at the next
		// two steps, and as the shift distance value & 31.
		int bitCount = Integer.bitCount(seed ^ value);
		int k = bitCount ^ 0x1CDF0FBF;
		int s = 484380607 + (bitCount ^ (Integer.reverse(value) ^ k));
		int t = (k + k) * 777 - (Integer.reverse(value) ^ s);
		int u = s + ((k + t) * 191 ^ t - s);
		int w = k ^ Integer.rotateLeft(t, seed & 31) - (k >>> (value & 31));
		for (int r = 0; r < 4; r++) {
			// The wrapped product (w + u) * 751 is compared with t in each of four rounds. Only
			// the else branch changes u.
			if ((w + u) * 751 != t) {
				w -= u + u - (u ^ w);
			} else {
				u -= (t | w) ^ t & 0xE2;
			}
		}
		return t ^ Integer.rotateLeft(u, 10) + w;
	}

	/**
	 * Counts up to 32 strings keyed by their trimmed form plus a mixed hex suffix.
	 */
	public Map<String, Integer> countStrings(String[] items) {
		int s = seed;
		int reverseBytes = Integer.reverseBytes(s);
		int k = 484380621;
		int s2 = reverseBytes ^ 0x1CDF0FCD;

		int n = (items == null) ? 0 : Math.min(items.length, 32);
		// LinkedHashMap keeps keys in the order each one first appears.
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String it = items[i];
			// A null item gets code 0 and an empty trimmed part, so it counts under the same key
			// as a blank string that reaches the same suffix.
			int code = (it == null) ? 0 : it.hashCode();
			s2 = (s2 - (Integer.bitCount(k) ^ s)) * code;
			for (int r = 0; r < 2; r++) {
				if (Integer.rotateLeft(k, s2 & 31) <= s2) {
					s2 -= k * s ^ k + code;
				} else {
					k -= s2 * k;
				}
			}
			int t = s + ((Integer.reverse(code) ^ k) - (s + k));
			for (int r = 0; r < 4; r++) {
				int u = (k ^ k) + (k << (s2 & 31));
				t = u - (((k | u) ^ k & 0x3BA) + (seed + s2));
			}
			k += s2;
			s = t - k;
			// The key is the trimmed item plus the hex of five masked bits, 0..1f, so a suffix of
			// 26 appends "1a". Equal items can land under different keys when their suffixes
			// differ, and items that differ only in surrounding spaces can merge.
			String norm = (it == null ? "" : it.trim()) + Integer.toHexString((Integer.rotateLeft(k, 21) + s2 ^ s) & 0x1F);
			// merge starts an absent key at 1 and otherwise adds 1.
			counts.merge(norm, 1, Integer::sum);
		}
		return counts;
	}

	/**
	 * Copies a map, extending each key with a prefix and a mixed hex suffix.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
		int s = seed;
		int reverseBytes = Integer.reverseBytes(s);
		int k = 484380645;
		int s2 = reverseBytes ^ 0x1CDF0FE5;

		Map<String, String> out = new LinkedHashMap<>();
		// A null map gives an empty result. Entries are not capped, so every entry is visited in
		// the input map's iteration order.
		if (in == null) return out;
		String pre = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into "null", which is then hashed and extended like
			// any other key.
			String key = String.valueOf(e.getKey());
			int code = key.hashCode();
			int innerCode = ((seed | s) ^ s & 0x151) - (s2 - k);

			// This loop runs exactly once.
			for (int i = 0; i < 1; i++) {
				innerCode += innerCode << (s & 31) ^ s + seed;
				s -= s - seed ^ innerCode + s2;
			}
			int t = innerCode + (((s | s) ^ s & 0x61) - (Integer.bitCount(s2) ^ s2));

			k = t + (s2 + seed) * 275;

			// The test compares the wrapped square k*k with the key's hashCode, so a key's text
			// can change which update s receives.
			if (k * k >= code) {
				s2 ^= k - k;
				s = (Integer.highestOneBit(s2) ^ s) - (s & 0x2AF ^ (s | k));
			} else {
				s += Integer.rotateRight(s2, seed & 31);
			}

			// toHexString writes the int without sign, up to 8 digits. If two entries build the
			// same new key, the later put replaces the earlier value, and a null value is stored
			// as "null".
			String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(k, 19) ^ s ^ s2);
			out.put(newKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Alternative byte-scrambling routine over up to 32 bytes.
	 */
	public byte[] scrambleBytesAlt(byte[] data, int round) {
		int s = round ^ seed;
		int reverse = Integer.reverse(s);
		int h = 484380831;
		int t = reverse ^ 0x1CDF109F;

		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];

		for (int i = 0; i < n; i++) {
			// data[i] widens with sign extension, giving -128..127.
			int v = data[i];
			int u = t - ((Integer.reverse(h) ^ h) - (t + v));
			int w = h + ((seed + u) * 855 ^ ((u | h) ^ u & 0x168));

			s ^= Integer.rotateRight(u, s & 31);
			Integer.rotateRight(w, seed & 31);

			for (int j = 0; j < 3; j++) {
				u = u + w ^ u << (seed & 31);
			}
			h = w + (u + w) * 959;
			t = u - ((s ^ s) - (Integer.highestOneBit(v) ^ u));

			for (int j = 1; j >= 0; j--) {
				s ^= (h | h) ^ h & 0x2DA;
				t -= ((h | j) ^ h & 0x38B) + (t >> (seed & 31));
			}

			// Only the low 8 bits of rotateLeft(h,12) ^ s ^ t are stored.
			out[i] = (byte) (Integer.rotateLeft(h, 12) ^ s ^ t);
		}
		return out;
	}

	/**
	 * Generates one mixed value per input element (up to 32) with a different
	 * mixing pipeline and sorts them with an insertion sort in the order
	 * selected by the flag.
	 */
	public int[] sortIntsAlt(int[] arr, boolean ascending) {
		int s = seed;
		int reverse = Integer.reverse(s);
		int h = 484380349;
		int t = reverse ^ 0x1CDF0EBD;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			Integer.reverse(s);
			t = (s + s) * 835 - (t & 0x193 ^ (t | t));
			for (int k = 0; k < 4; k++) {
				t ^= h + h - seed * s;
			}
			s ^= (h ^ t) + (h - seed);
			h -= (s | s) ^ s & 0x3A5;
			for (int k = 2; k > 0; k--) {
				int step;
				// Each of the two rounds compares (h ^ k) with t. The first branch subtracts seed
				// and steps by s - seed, while the else branch steps by seed + h.
				if ((h ^ k) > t) {
					h -= seed;
					step = s - seed;
				} else {
					step = t - t + (seed + h);
				}
				h += step;
			}
			out[i] = Integer.rotateLeft(h, 26) - t ^ s;
		}
		// simple insertion sort
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			// This is the same stable insertion sort as in sortInts, applied to this method's
			// mixed values.
			while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Copies a map, extending each key with a prefix and a mixed hex suffix
	 * computed by a different pipeline.
	 */
	public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
		int s = seed;
		int reverse = Integer.reverse(s);
		int k = 484381153;
		int s2 = reverse ^ 0x1CDF11E1;

		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) return out;
		String pre = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String key = String.valueOf(e.getKey());
			int code = key.hashCode();
			int innerCode = s + (Integer.reverse(s2) ^ s2);

			for (int i = 2; i > 0; i--) {
				// The wrapped product decides each of the two rounds. Only the first branch
				// changes k, and only the else branch changes innerCode.
				if ((k + seed) * 543 < 4) {
					k -= k * s2 + (seed ^ k);
				} else {
					innerCode += k - i - ((innerCode | i) ^ innerCode & 0x78);
				}
			}

			int t = innerCode + s2 * code;
			for (int i = 0; i < 1; i++) {
				// With i = 0 this tests whether the wrapped s2 * 265 is non-negative. If so, t
				// becomes k times the key's hashCode.
				if ((s2 + i) * 265 >= i) {
					t = k * code;
				} else {
					t ^= ((s2 | i) ^ s2 & 0x9E) + (t - s2);
				}
			}

			s = t + (t - s2);
			// The suffix is the unsigned hex of (rotateLeft(k,2) + s2) ^ s. Keys that collide
			// after extension keep only the last value put.
			String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(k, 2) + s2 ^ s);
			out.put(newKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Mixes a single int through shifts, rotations and two final rounds.
	 */
	public int mixTail(int x) {
		int a = x ^ seed;
		int k = Integer.reverseBytes(a) ^ 0x1CDF0F24;
		int t = k ^ Integer.highestOneBit(k) ^ 0x1CDF0F24;
		int rotated = Integer.rotateLeft(a, t & 31);
		// '<<' binds before '^', so this is t - (rotated ^ (t << (seed & 31))).
		int u = t - (rotated ^ t << (seed & 31));
		int c = (a + u) * 451;
		int w = a ^ a >>> (seed & 31);

		for (int i = 0; i < 2; i++) {
			c ^= (seed | u) ^ u & 0x2A6 ^ c << (u & 31);
		}

		// The result is w ^ (rotateLeft(u,31) + c), since '+' binds before '^'.
		return w ^ Integer.rotateLeft(u, 31) + c;
	}

}
