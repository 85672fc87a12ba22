package app.hash94;

import app.hash36.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer hashing and data-shaping routines.
 */
public final class HashMixer10 {

	/**
	 * Every method reads seed afresh and none assigns it, so equal seed and input always give
	 * equal results. Assigning seed changes all later outputs. All int arithmetic wraps on
	 * overflow without error.
	 */
	public int seed = 895325;
	public final long baseKey;

	public HashMixer10() {
		baseKey = 310433271L;
	}

	/**
	 * Generates a series of long values based on the seed and count.
	 *
	 * @param n count of elements to generate (clamped to 0..64)
	 * @return list of hashed long values
	 */
	public List<Long> hashLongs(int n) {
		int h = seed ^ n;
		int reversed = Integer.reverseBytes(h);
		int acc = 310433349;
		int accumulator = reversed ^ 0x1280d645;
		List<Long> list = new ArrayList<Long>();
		// The count is clamped to 0..64, but h is seeded from the unclamped n. So n = 64 and n =
		// 100 both give 64 values with different contents, and any n <= 0 gives an empty list.
		int num = Math.min(64, Math.max(0, n));
		for (int i = 0; i < num; i++) {
			// value counts down from num - 1 to 0.
			int value = num - 1 - i;
			int j = 1;
			// j starts at 1, so this body runs exactly once per item.
			while (j-- > 0) {
				int s = seed;
				// The product wraps on overflow, so the branch depends on the wrapped sign, not on
				// the true product.
				if ((acc + s) * 255 <= acc) {
					h = ((s | h) ^ h & 0x362) - (h ^ Integer.reverse(h));
				} else {
					acc ^= Integer.reverse(acc) ^ acc;
				}
			}
			h += acc;
			int t = accumulator - (accumulator + h + (accumulator + accumulator) * 933);
			accumulator = t + h + Integer.rotateRight(t, t & 0x1f);
			acc -= accumulator * acc ^ value + acc;
			int k = 4;
			do {
				// Shift and rotate distances are masked to 0..31. Java applies the same mask to
				// int shifts, so the masks only make the range explicit.
				accumulator ^= h >>> (h & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f);
				h ^= (seed + h) * 901;
			} while (--k > 0);
			// The cast to long comes before the shift because shifting an int by 32 leaves it
			// unchanged in Java. The mask stops a negative acc from sign-extending into the high
			// word. With acc = -1 the low term is 0x00000000FFFFFFFFL, whereas an unmasked (long)
			// -1 would invert all 32 high bits. The other long-returning methods pack their two
			// halves the same way.
			list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) ^ h ^ accumulator) << 32 ^ acc & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Folds a 2D matrix (up to 16x16) into a long signature.
	 *
	 * @param matrix input array[rows][cols]
	 * @return final computational signature
	 */
	public long hashMatrix(int[][] matrix) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int r = 310433575;
		int p = reversed ^ 0x1280d727;
		// A null matrix reads no rows. Only the first 16 rows and the first 16 entries of each row
		// are read, rows may differ in length, and null rows are skipped.
		int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < rows; i++) {
			final int[] row = matrix[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int value = matrix[i][j];
				int acc = seed + p - ((s | s) ^ s & 0xf);
				int k = 2;
				while (k-- > 0) {
					s ^= seed * acc;
					acc ^= p >>> (s & 0x1f);
				}
				final int shift = p & 0x1f;
				s = s + Integer.rotateLeft(s, shift) + ((acc ^ Integer.highestOneBit(p)) + ((seed | p) ^ p & 0xdb));
				int t = (s >>> shift) - (p ^ p);
				r = t ^ (Integer.highestOneBit(p) ^ p) + (Integer.lowestOneBit(t) ^ s);
			}
		}
		// When no cell is read, the result depends only on seed.
		return (long) (Integer.rotateLeft(r, 8) ^ s ^ p) << 32 ^ r & 0xffffffffL;
	}

	/**
	 * Computes cumulative long states over an integer array.
	 *
	 * @param nums array of integers
	 * @return array of running sums
	 */
	public long[] cumulativeHashes(int[] nums) {
		int acc = seed;
		int state = Integer.bitCount(acc) ^ 0x1280d714;
		// Only the first 32 elements are used, and res has exactly that many entries.
		final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] res = new long[n];
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int cur = nums[i];
			int t = state ^ Integer.rotateLeft(310433556, 20) - (acc << (state & 0x1f));
			state = t + (t >>> (cur & 0x1f) ^ 0x98b29990);
			int u = acc ^ (acc << (acc & 0x1f)) - (Integer.lowestOneBit(cur) ^ 0x1280d714);
			int w = u - 310433556 * u;
			int next;
			if ((state ^ cur) == w) {
				Integer.rotateLeft(state, 20);
				next = 310433556 << (seed & 0x1f);
			} else {
				next = w + (seed + w);
			}
			acc = next - ((Integer.lowestOneBit(cur) ^ state) + (310433556 + next));
			for (int j = 0; j < 3; j++) {
				if ((acc ^ 0x1280d714) >= 17) {
					state = (acc + acc) * 281;
				} else {
					acc -= (acc | state) ^ acc & 0xeb;
				}
			}
			total += (long) (Integer.rotateLeft(310433556, 25) - state ^ acc) << 32 ^ 310433556 & 0xffffffffL;
			// res[i] is the wrapping long sum of terms 0..i, so the last entry holds the total.
			res[i] = total;
		}
		return res;
	}

	/**
	 * Transforms an integer array via a seeded bitwise pipeline.
	 *
	 * @param nums array of integers
	 * @return transformed state array
	 */
	public int[] transformInts(int[] nums) {
		Integer.reverse(seed);
		final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		int[] res = new int[n];
		int state = 310433737;
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			int zero = state ^ state;
			int acc = seed;
			int mul = (zero + acc) * 51;
			int t = zero - (zero + acc - state * state);
			int mixed = t ^ (t >>> (v & 0x1f) ^ mul * acc);
			switch ((state ^ acc) & 3) {
			case 0:
				mul += acc + mixed - (v ^ mixed);
				break;
			case 1:
				mul = ((state | mixed) ^ state & 0x34b) + ((mul | state) ^ mul & 0x32f);
				break;
			case 2:
				state -= mul << (state & 0x1f);
				break;
			case 3:
				state -= ((v | state) ^ state & 0x378) + (mul ^ mixed);
				break;
			default:
				state ^= mul * mul ^ Integer.rotateLeft(mixed, acc & 0x1f);
				break;
			}
			res[i] = Integer.rotateLeft(state, 3) - mixed ^ mul;
		}
		return res;
	}

	/**
	 * Runs the array through a state transformation and reports the last index
	 * whose derived value equals the target.
	 *
	 * @param arr    input array
	 * @param target target integer to locate
	 * @return last matching index, or -1 if none
	 */
	public int indexOfMatch(int[] arr, int target) {
		// target both seeds the state and is compared against, so the same array can match at
		// different indices for different targets.
		int current = seed ^ target;
		int reversed = Integer.reverse(current);
		int state = 310434136;
		int s = reversed ^ 0x1280d958;
		final int count = (arr == null) ? 0 : Math.min(arr.length, 32);
		int found = -1;
		// found is overwritten on each hit, so the last matching index wins. Elements past index
		// 31 are never tested, so a match there returns -1.
		for (int i = 0; i < count; i++) {
			int val = arr[i];
			int t = state + Integer.rotateLeft(current, seed & 0x1f);
			int val2 = t + (t * t + (Integer.lowestOneBit(val) ^ t));
			for (int k = 0; k < 3; k++) {
				if ((Integer.bitCount(val2) ^ s) == val2) {
					val2 += Integer.lowestOneBit(val) ^ current;
				} else {
					s ^= (current + current) * 219;
				}
			}
			int mapped = current - (val2 >>> (val2 & 0x1f));
			switch ((s ^ mapped) & 3) {
			case 0:
				mapped -= (s >>> (val & 0x1f)) + (seed + mapped) * 589;
				break;
			case 1:
				mapped ^= ((seed | val2) ^ val2 & 0x3cd) - (s + s) * 481;
				break;
			case 2:
				s ^= (s + val) * 93;
				break;
			default:
				val2 -= (seed + mapped) * 187 - Integer.rotateRight(s, val & 0x1f);
				break;
			}
			state = val2 + (seed * val2 + Integer.rotateLeft(mapped, mapped & 0x1f));
			current = mapped - ((val | mapped) ^ mapped & 0x104 ^ s >> (val & 0x1f));
			if ((Integer.rotateLeft(state, 22) + s ^ current) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Folds a 2D matrix (up to 16x16) into a long signature.
	 *
	 * @param matrix input array
	 * @return derived long value
	 */
	public long hashGrid(int[][] matrix) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int hash = 310433562;
		int mix = reversed ^ 0x1280d71a;
		int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < r; i++) {
			final int[] row = matrix[i];
			if (row == null)
				continue;
			final int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				int cur = matrix[i][j];
				int sd = seed;
				int next = hash - (s << (sd & 0x1f));
				int acc = s + cur + (mix - cur);
				s = (acc + cur) * 277 + (acc + sd) - (mix - mix);
				if (s >>> (mix & 0x1f) > 0) {
					s = Integer.rotateLeft(s, cur & 0x1f) + (cur + mix);
				} else {
					mix = (mix | mix) ^ mix & 0x112 ^ (s & 0x262 ^ s) ^ mix;
				}
				hash = next + (Integer.reverse(mix) ^ s);
			}
		}
		return (long) (Integer.rotateLeft(hash, 5) ^ s ^ mix) << 32 ^ hash & 0xffffffffL;
	}

	/**
	 * Derives values from the array and sorts them with a selection sort.
	 *
	 * @param arr  input array
	 * @param desc true for descending, false for ascending
	 * @return sorted derived values
	 */
	public int[] sortInts(int[] arr, boolean desc) {
		int s = seed;
		int acc = Integer.reverse(s) ^ 0x1280d8bf;
		final int count = (arr == null) ? 0 : Math.min(arr.length, 32);
		final int[] out = new int[count];
		// Values are derived in input order before any sorting, because s and acc carry from one
		// item to the next.
		for (int idx = 0; idx < count; idx++) {
			int value = arr[idx];
			int shifted = acc >> (seed & 0x1f);
			acc = shifted - Integer.rotateLeft(s, shifted & 0x1f);
			int i1 = s - (acc >>> 31);
			for (int i2 = 0; i2 < 2; i2++) {
				acc -= 310433983 >>> (i1 & 0x1f);
			}
			s = i1 + (Integer.rotateRight(i1, 31) + (seed ^ acc));
			out[idx] = Integer.rotateLeft(310433983, 12) + acc ^ s;
		}
		// This is a selection sort over at most 32 derived values. Output positions do not map
		// back to input positions.
		for (int i = 0; i < count; i++) {
			int k = i + 1, minIdx = i;
			while (k < count) {
				// With desc set, minIdx tracks the largest remaining value. The strict comparison
				// keeps the earliest of equal values.
				boolean pick = desc ? (out[k] > out[minIdx]) : (out[k] < out[minIdx]);
				if (pick)
					minIdx = k;
				k++;
			}
			// When minIdx == i the swap leaves out unchanged.
			int tmp = out[i];
			out[i] = out[minIdx];
			out[minIdx] = tmp;
		}
		return out;
	}

	/**
	 * Generates a sequence of long values from the seed and count.
	 *
	 * @param n length of sequence (clamped to 0..64)
	 * @return list of long values representing the sequence
	 */
	public List<Long> hashSequence(int n) {
		int v = seed ^ n;
		int bits = Integer.bitCount(v);
		int acc = 310433520;
		int mix = bits ^ 0x1280d6f0;
		List<Long> list = new ArrayList<Long>();
		// The count is clamped, but v keeps the raw n, so any n above 64 still changes every
		// value.
		int limit = Math.min(64, Math.max(0, n));
		for (int i = 0; i < limit; i++) {
			int t = acc ^ v + i;
			acc = t ^ (t + mix) * 627 - ((mix | mix) ^ mix & 0x1c7);
			for (int j = 0; j < 4; j++) {
				if (Integer.rotateRight(acc, acc & 0x1f) > acc) {
					v -= acc ^ mix;
				} else {
					mix += acc >>> (j & 0x1f);
				}
			}
			int next;
			if ((acc ^ acc) <= acc) {
				v ^= (Integer.reverseBytes(seed) ^ acc) - (Integer.reverseBytes(i) ^ mix);
				next = ((seed | mix) ^ mix & 0x27b) + (mix + v);
			} else {
				next = Integer.rotateLeft(mix, mix & 0x1f) ^ mix;
			}
			int s = seed;
			mix = next - ((next | s) ^ next & 0xae ^ next - i);
			v -= v - s + (v >> (v & 0x1f));
			list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) ^ v ^ mix) << 32 ^ acc & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Folds a 2D integer matrix into a single long hash row by row.
	 *
	 * @param nums 2D integer array
	 * @return generated long hash
	 */
	public long foldMatrix(int[][] nums) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int state = 310433556;
		int acc = reversed ^ 0x1280d714;
		int r = (nums == null) ? 0 : Math.min(nums.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = nums[i];
			if (row == null)
				continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				int v = nums[i][j];
				int sd = seed;
				int t = s - ((s ^ v) + (v ^ acc)) - (sd * state ^ acc + sd);
				for (int k = 0; k < 4; k++) {
					state -= Integer.rotateLeft(state, acc & 0x1f) ^ (state ^ t);
				}
				acc ^= Integer.rotateLeft(state, acc & 0x1f);
				s = t - t * t - (acc + state) * 869;
			}
		}
		return (long) (Integer.rotateLeft(state, 9) ^ s ^ acc) << 32 ^ state & 0xffffffffL;
	}

	/**
	 * Splits text (first 64 chars) into chunks at seed-derived boundaries.
	 *
	 * @param text input text
	 * @return list of chunks
	 */
	public List<String> chunkText(String text) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310434042;
		int acc = reversed ^ 0x1280d8fa;
		final String str = (text == null) ? "" : text;
		int limit = Math.min(str.length(), 64);
		List<String> tokens = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			// charAt works on UTF-16 units, so a surrogate pair can be split between two chunks or
			// cut by the 64-char limit.
			char ch = str.charAt(i);
			int temp = 2;
			while (temp-- > 0) {
				p1 += s >>> (p1 & 0x1f) ^ acc >> (ch & 0x1f);
				s += acc >>> (s & 0x1f) ^ acc + temp;
			}
			int next = acc ^ p1 * acc + Integer.rotateRight(s, p1 & 0x1f);
			s = (s + p1) * 491 ^ (Integer.reverseBytes(ch) ^ s);
			acc = next + (s - ch + ((s | ch) ^ s & 0x27f));
			sb.append(ch);
			// A chunk ends after any char where bit 1 of the mix is 0. Chunks are never empty, and
			// joined in order they give the first min(length, 64) chars.
			if (((Integer.rotateLeft(p1, 3) - acc ^ s) & 2) == 0) {
				tokens.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Only a non-empty remainder is added, so null or empty text gives an empty list.
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		return tokens;
	}

	/**
	 * Reduces a 2D integer matrix into a single long hash, reading each row
	 * from its end.
	 *
	 * @param nums 2D integer array
	 * @return generated long hash
	 */
	public long hashRows(int[][] nums) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int state = 310433815;
		int acc = bits ^ 0x1280d817;
		int r = (nums == null) ? 0 : Math.min(nums.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = nums[i];
			if (row == null)
				continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				// Each row is read from its last used column back, at index c - 1 - j. For rows
				// longer than 16, reading starts at index 15 and later entries are ignored.
				int shifted = s >> (nums[i][c - 1 - j] & 0x1f);
				int t = acc - (state << (seed & 0x1f) ^ shifted);
				int rotated = Integer.rotateRight(s, t & 0x1f);
				// s only ever shifts right here, so its unsigned value never grows. Once s is zero
				// it stays zero for the rest of the call.
				s >>>= s & 0x1f;
				acc = t ^ (Integer.lowestOneBit(t) ^ rotated);
				for (int k = 0; k < 3; k++) {
					int u = acc - (rotated ^ acc ^ acc - seed);
					acc = u - Integer.rotateRight(u, s & 0x1f);
				}
				state = rotated + (seed + s ^ rotated - rotated);
			}
		}
		return (long) (Integer.rotateLeft(state, 19) + acc ^ s) << 32 ^ state & 0xffffffffL;
	}

	/**
	 * Hashes a string (first 64 chars) together with a salt value.
	 *
	 * @param value string input
	 * @param salt  additional salt value
	 * @return computed integer
	 */
	public int hashStringWithSeed(String value, int salt) {
		int acc = salt ^ seed;
		int reversed = Integer.reverse(acc);
		int p1 = 310433603;
		int s = reversed ^ 0x1280d743;
		final String trimmed = (value == null) ? "" : value;
		int count = Math.min(trimmed.length(), 64);
		for (int i = 0; i < count; i++) {
			char ch = trimmed.charAt(i);
			int shift = ch & 0x1f;
			Integer.rotateLeft(s, shift);
			for (int j = 0; j < 2; j++) {
				s -= (p1 << (s & 0x1f)) - Integer.rotateLeft(s, seed & 0x1f);
			}
			acc ^= seed + acc;
			p1 ^= s + s ^ (Integer.bitCount(acc) ^ p1);
			s -= (Integer.highestOneBit(acc) ^ p1) + ((acc | acc) ^ acc & 0x3cc);
			if ((ch ^ acc) != p1) {
				p1 -= p1 + p1 ^ Integer.rotateRight(s, s & 0x1f);
				s -= Integer.rotateLeft(s, shift);
			} else {
				acc += Integer.lowestOneBit(s) ^ p1;
			}
		}
		return Integer.rotateLeft(p1, 30) + s ^ acc;
	}

	/**
	 * Folds a 2D integer matrix (up to 16x16) into a long signature.
	 *
	 * @param nums matrix
	 * @return signature as long
	 */
	public long digestMatrix(int[][] nums) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310433739;
		int acc = reversed ^ 0x1280d7cb;
		int r = (nums == null) ? 0 : Math.min(nums.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = nums[i];
			if (row == null)
				continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				int cur = nums[i][j];
				p1 += acc + acc;
				if (p1 << (acc & 0x1f) != p1) {
					acc ^= Integer.rotateLeft(p1, s & 0x1f) ^ acc + s;
				} else {
					s += p1 - s + (seed ^ s);
				}
				int seedVal = seed;
				int t = acc + (p1 * seedVal - (p1 - seedVal));
				acc = t ^ (t * t ^ t - p1);
			}
		}
		return (long) (Integer.rotateLeft(p1, 1) - acc ^ s) << 32 ^ p1 & 0xffffffffL;
	}

	/**
	 * Mixes a 2D integer matrix (up to 16x16) into a long signature.
	 *
	 * @param nums matrix
	 * @return long hash value
	 */
	public long mixMatrix(int[][] nums) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int p1 = 310433314;
		int acc = reversed ^ 0x1280d622;
		int r = (nums == null) ? 0 : Math.min(nums.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = nums[i];
			if (row == null)
				continue;
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				int v = nums[i][j];
				switch (((p1 | acc) ^ p1 & 0x145) & 3) {
				case 0:
					acc += s + acc;
					break;
				case 1:
					acc -= p1 + s ^ p1 + acc;
					break;
				default:
					p1 ^= s + acc;
				}
				int t = p1 ^ (Integer.bitCount(acc) ^ p1);
				p1 = t + (acc - t - (Integer.reverseBytes(s) ^ s));
				int base = s + (p1 * v - acc * acc);
				int loop2 = 2;
				while (loop2-- > 0) {
					int sd = seed;
					int rot;
					if ((acc + sd) * 225 < loop2) {
						rot = Integer.rotateRight(p1, sd & 0x1f);
					} else {
						acc = base + loop2;
						rot = (sd + p1) * 85;
					}
					acc += rot;
				}
				s = base + (v + p1);
			}
		}
		return (long) (Integer.rotateLeft(p1, 26) - acc ^ s) << 32 ^ p1 & 0xffffffffL;
	}

	/**
	 * Computes running XOR digests over an integer array.
	 *
	 * @param nums input array
	 * @return array of long results
	 */
	public long[] runningDigest(int[] nums) {
		int s = seed;
		int p1 = 0x1280d875 ^ Integer.bitCount(s);
		final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] res = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			int ai = s & 0x1f;
			Integer.rotateLeft(p1, ai);
			for (int j = 0; j < 4; j++) {
				p1 -= Integer.rotateLeft(s, ai);
			}
			int t = (Integer.reverse(v) ^ s) - (s + p1) * 831;
			int sd = seed;
			p1 = p1 + p1 - p1 * v - (t ^ sd);
			int w = t + ((sd | t) ^ t & 0x19f ^ (Integer.bitCount(p1) ^ p1));
			acc ^= w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 20) - p1 ^ s) << 32;
			// As in xorDigest, each entry is the XOR of all terms up to that index.
			res[i] = acc;
		}
		return res;
	}

	/**
	 * Scales each value (up to 32) by a seed-derived factor.
	 *
	 * @param values input values
	 * @return scaled values
	 */
	public double[] scaleDoubles(double[] values) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int state = 310433774;
		int acc = reversed ^ 0x1280d7ee;
		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(values[i]);
			int[] parts = { state ^ Integer.reverse(s), s ^ Integer.highestOneBit(s) };
			for (int j = 0; j < 2; j++) {
				int part = parts[j];
			}
			Integer.highestOneBit(acc);
			int sd = seed;
			state = acc ^ sd;
			s = (sd + acc) * 805 - (state + state) * 759;
			// The multiplier (x & 0x7f) + 1.0 lies in 1..128 and the divisor |acc| + 1 is at least
			// 1, so |out[i]| never exceeds 128 times |values[i]|. NaN stays NaN, infinities keep
			// their sign, and zero stays zero. acc is cast to double before Math.abs so that
			// Integer.MIN_VALUE becomes 2147483648.0.
			out[i] = values[i] * (((Integer.rotateLeft(state, 29) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Mixes two integers and combines the result with the GCD of values
	 * derived from them.
	 *
	 * @param first  number 1
	 * @param second number 2
	 * @return long value result
	 */
	public long mixLongPair(int first, int second) {
		int mixed = first ^ second ^ seed;
		int reversed = Integer.reverseBytes(mixed) ^ 0x1280d944;
		int p1 = reversed ^ reversed - first - 310434116 * first;
		int s1 = mixed + ((p1 | 0x1280d944) ^ p1 & 0x20e ^ ((0x1280d944 | first) ^ 0x144));
		int shift = s1 & 0x1f;
		int s = (p1 ^ (Integer.rotateRight(310434116, shift) ^ p1 + p1)) + ((s1 >> shift) - s1 * s1);
		int sd = seed;
		int s2 = (s1 ^ s1) + (310434116 - sd);
		int extra;
		if ((Integer.bitCount(sd) ^ 0x1280d944) >= 310434116) {
			s2 -= (s + s2) * 867;
			extra = (310434116 >> (first & 0x1f)) + (Integer.highestOneBit(first) ^ s2);
		} else {
			extra = Integer.bitCount(s) ^ s;
		}
		int s3 = s2 + extra;
		// The value is widened to long before Math.abs because Math.abs(Integer.MIN_VALUE) as an
		// int stays negative, while as a long it is 2147483648. Adding at least 1 keeps left
		// positive, and right is at least 69, so Euclid's loop below never starts from zero.
		long left = Math.abs((long) first) + (s3 & 0xff) + 1L;
		long right = Math.abs((long) second) + 68 + 1L;
		// Euclid's algorithm
		while (true) {
			// Each pass turns (left, right) into (right, left % right) and returns once the new
			// left is zero, so prev then holds the GCD. Starting from 12 and 18, the pairs run
			// (18, 12), (12, 6), (6, 0), and the method returns 6 XOR the mix.
			long prev = left;
			left = right;
			if (left == 0L) {
				// The int mix is sign-extended to long before the XOR, so a negative mix also
				// flips all 32 high bits of the GCD.
				return prev ^ (s3 ^ Integer.rotateLeft(310434116, 30) + s);
			}
			right = prev % left;
		}
	}

	/**
	 * Expands the seed into a sequence of long values.
	 *
	 * @param n count (clamped to 0..64)
	 * @return list of generated longs
	 */
	public List<Long> expandSeed(int n) {
		int peek = seed ^ n;
		int reversed = Integer.reverse(peek);
		int s1 = 310434018;
		int s2 = reversed ^ 0x1280d8e2;
		List<Long> results = new ArrayList<Long>();
		// As in hashLongs, the length is clamped while peek is seeded from the raw n.
		int limit = Math.min(64, Math.max(0, n));
		for (int i = 0; i < limit; i++) {
			// j counts down from limit - 1 to 0.
			int j = limit - 1 - i;
			s2 -= Integer.rotateLeft(peek, seed & 0x1f) + (peek + peek);
			peek = (peek ^ (peek ^ j) + (s1 ^ j)) - (Integer.reverse(seed) ^ s2 ^ (seed ^ s1));
			for (int k = 0; k < 3; k++) {
				s2 -= (s1 + s2) * 49;
				s1 = s1 & 0x9d ^ (s1 | s2);
			}
			if (((j | s2) ^ s2 & 0x362) > 12) {
				s2 = Integer.rotateLeft(peek, peek & 0x1f) ^ (s1 + peek) * 389;
			} else {
				s1 -= (Integer.highestOneBit(s2) ^ peek) + (Integer.highestOneBit(seed) ^ s2);
			}
			int zcalc = peek + s2;
			s1 ^= zcalc * 147 - zcalc;
			results.add(Long.valueOf((long) (Integer.rotateLeft(s1, 18) ^ peek ^ s2) << 32 ^ s1 & 0xffffffffL));
		}
		return results;
	}

	/**
	 * Splits text (first 64 chars) into chunks at seed-derived boundaries.
	 *
	 * @param input string input
	 * @return list of chunks
	 */
	public List<String> chunkTextMixed(String input) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310434136;
		int accumulator = reversed ^ 0x1280d958;
		final String trimmed = (input == null) ? "" : input;
		int count = Math.min(trimmed.length(), 64);
		List<String> segments = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			char cur = trimmed.charAt(i);
			int t = accumulator ^ ((s | cur) ^ s & 0x3de ^ Integer.rotateRight(s, seed & 0x1f));
			for (int j = 0; j < 4; j++) {
				if ((Integer.reverse(s) ^ s) <= p1) {
					s += s - seed;
				} else {
					t = (t | p1) ^ p1 & 0x202;
				}
			}
			accumulator = t - t * p1;
			s = s * cur ^ p1 + s;
			p1 -= (p1 + accumulator) * 721;
			sb.append(cur);
			// Here a chunk ends when bit 0 of the mix is 0.
			if (((Integer.rotateLeft(p1, 7) ^ s ^ accumulator) & 1) == 0) {
				segments.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			segments.add(sb.toString());
		}
		return segments;
	}

	/**
	 * Mixes a single value, pre-mixed by {@link Mixer}.
	 *
	 * @param value input value
	 * @return generated hash integer
	 */
	public int mixValue(int value) {
		// A new Mixer is created on each call, and its result, not value itself, is combined with
		// seed.
		int val = new Mixer().mixInt(value) ^ seed;
		int reversed = Integer.reverse(val);
		int state = 310434039;
		int mixed = reversed ^ 0x1280d8f7;
		int p1 = mixed + (Integer.highestOneBit(mixed) ^ 0x1280d8f7 ^ ((0x1280d8f7 | mixed) ^ 0x57));
		for (int i = 0; i < 2; i++) {
			if (val >>> (i & 0x1f) >= val) {
				state += Integer.reverseBytes(seed) ^ state;
			} else {
				p1 -= seed * val;
			}
		}
		int t = val - (p1 ^ p1 ^ state << (p1 & 0x1f));
		return t ^ Integer.rotateLeft(state, 13) - (state + t) * 315;
	}

	/**
	 * Produces a seed-derived integer sequence as long as the input array.
	 *
	 * @param arr input array (only its length is used)
	 * @return shaped sequence
	 */
	public int[] transformArray(int[] arr) {
		int s = seed;
		Integer.bitCount(s);
		// Output depends only on seed and min(length, 32); two arrays of equal length give equal
		// output whatever they hold.
		final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		int state = 310433616;
		for (int i = 0; i < n; i++) {
			int val = arr[i];
			int t = (state + state) * 379 + Integer.rotateRight(state, state & 0x1f);
			Integer.reverseBytes(t);
			for (int j = 0; j < 2; j++) {
				s ^= (s + state) * 795;
			}
			state -= seed + s + Integer.rotateLeft(state, s & 0x1f);
			int temp = t - (Integer.reverseBytes(s) ^ s);
			int g = 2;
			do {
				if ((temp ^ state) >= state) {
					s -= state - temp;
				} else {
					temp += (state + temp) * 463;
				}
			} while (--g > 0);
			out[i] = s ^ Integer.rotateLeft(state, 8) - temp;
		}
		return out;
	}

	/**
	 * Copies a map, giving each key a prefix and a hex suffix derived from the
	 * seed.
	 *
	 * @param inMap  input map
	 * @param prefix prepended prefix
	 * @return new map with rewritten keys
	 */
	public Map<String, String> hashMapKeys(Map<String, String> inMap, String prefix) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int state = 310433543;
		int acc = reversed ^ 0x1280d707;
		// A LinkedHashMap keeps the input map's iteration order, which also fixes each entry's
		// suffix. A null map yields an empty map.
		Map<String, String> outMap = new LinkedHashMap<String, String>();
		if (inMap == null)
			return outMap;
		String pfx = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> entry : inMap.entrySet()) {
			// String.valueOf turns a null key into "null", and the value is converted the same
			// way.
			String k = String.valueOf(entry.getKey());
			int t = acc - state + (acc + s);
			state = (Integer.highestOneBit(state) ^ t) - (t - s ^ (s + s) * 563);
			int shift = s & 0x1f;
			acc = t + (Integer.rotateRight(s, shift) ^ t * t);
			int d = 2;
			while (d-- > 0) {
				if (Integer.rotateRight(state, acc & 0x1f) >= state) {
					state ^= (s + state) * 25;
				} else {
					state += s ^ acc ^ acc >>> shift;
				}
			}
			// Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
			// giving 1 to 8 digits. The suffix comes only from seed and the entry's position,
			// never from the key. Entries that rewrite to the same key collapse, and the later
			// value wins.
			outMap.put(pfx + k + Integer.toHexString(Integer.rotateLeft(state, 5) - acc ^ s),
					String.valueOf(entry.getValue()));
		}
		return outMap;
	}

	/**
	 * Computes running sums of seed-derived longs over an integer array.
	 *
	 * @param data input array
	 * @return cumulative long array
	 */
	public long[] accumulateLongs(int[] data) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433486;
		int accumulator = bits ^ 0x1280d6ce;
		final int n = (data == null) ? 0 : Math.min(data.length, 32);
		long[] outputs = new long[n];
		long runner = 0L;
		for (int i = 0; i < n; i++) {
			int j = data[i];
			s ^= s >> (j & 0x1f) ^ ((seed | accumulator) ^ accumulator & 0x13c);
			for (int k = 0; k < 3; k++) {
				s = s + ((accumulator + s) * 783 + (s & 0x192 ^ (s | j))) + Integer.rotateLeft(accumulator, k & 0x1f);
			}
			accumulator = Integer.rotateLeft(s, seed & 0x1f);
			int r = 2;
			while (r-- > 0) {
				s -= ((s | s) ^ s & 0x213) + ((accumulator | p1) ^ accumulator & 0x211);
				accumulator += s << (seed & 0x1f);
			}
			p1 -= s << (seed & 0x1f);
			runner += (long) (Integer.rotateLeft(p1, 29) ^ s ^ accumulator) << 32 ^ p1 & 0xffffffffL;
			// Each output is a wrapping running sum, so later entries include every earlier term.
			outputs[i] = runner;
		}
		return outputs;
	}

	/**
	 * Computes running sums of chained long values over an integer array.
	 *
	 * @param items sequence
	 * @return cumulative long array
	 */
	public long[] chainLongs(int[] items) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310433888;
		int accumulator = reversed ^ 0x1280d860;
		final int n = (items == null) ? 0 : Math.min(items.length, 32);
		long[] res = new long[n];
		long runner = 0L;
		for (int i = 0; i < n; i++) {
			int j = items[i];
			int t = s - ((Integer.highestOneBit(accumulator) ^ s) - (accumulator + accumulator));
			p1 ^= (Integer.highestOneBit(seed) ^ accumulator) + ((p1 | t) ^ p1 & 0x244);
			s = (t ^ p1 >> (accumulator & 0x1f)) + (Integer.highestOneBit(seed) ^ accumulator ^ accumulator >>> (p1 & 0x1f));
			accumulator += (seed + s) * 867 + j * p1;
			runner += (long) (Integer.rotateLeft(p1, 17) + accumulator ^ s) << 32 ^ p1 & 0xffffffffL;
			res[i] = runner;
		}
		return res;
	}

	/**
	 * Derives values from the array and sorts them with an insertion sort.
	 *
	 * @param items input array
	 * @param desc  sorting mode descending flag
	 * @return sorted derived values
	 */
	public int[] mixAndSort(int[] items, boolean desc) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310433899;
		int accumulator = reversed ^ 0x1280d86b;
		final int n = (items == null) ? 0 : Math.min(items.length, 32);
		int[] outputs = new int[n];
		for (int i = 0; i < n; i++) {
			int j = items[i];
			int rounds = 2;
			int l0 = 2;
			int sd;
			do {
				sd = seed;
				if ((accumulator ^ sd) >= s) {
					p1 += accumulator * p1;
				} else {
					p1 -= (p1 | p1) ^ p1 & 0x2e9;
				}
			} while (--l0 > 0);
			int t = accumulator - (s * accumulator - (p1 + s));
			int u = s ^ (t + sd) * 295 - (sd + t) * 299;
			while (rounds-- > 0) {
				t = t + ((p1 + u) * 11 + Integer.rotateRight(p1, t & 0x1f))
						+ ((u ^ p1) - Integer.rotateLeft(u, rounds & 0x1f));
			}
			int w = t ^ (t ^ p1) + (u + p1) * 409;
			s = u * seed;
			accumulator = w ^ (j ^ p1 ^ (s + w) * 969);
			outputs[i] = Integer.rotateLeft(p1, 25) ^ s ^ accumulator;
		}
		// The insertion sort runs only after every value is derived, since each derived value
		// depends on state left by earlier items.
		for (int i = 1; i < n; i++) {
			int keyItem = outputs[i];
			int j = i - 1;
			// The strict comparison stops at equal values, so equal entries keep their derived
			// order. The order is ascending unless desc is set.
			while (j >= 0 && (desc ? outputs[j] < keyItem : outputs[j] > keyItem)) {
				outputs[j + 1] = outputs[j];
				j--;
			}
			outputs[j + 1] = keyItem;
		}
		return outputs;
	}

	/**
	 * Maps each character (first 64) to a printable character derived from
	 * the seed.
	 *
	 * @param val string input
	 * @return string of characters in the range ' '..'_'
	 */
	public String hashString(String val) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int p1 = 310434060;
		int accumulator = reversed ^ 0x1280d90c;
		final String trimmed = (val == null) ? "" : val;
		int scan = Math.min(trimmed.length(), 64);
		StringBuilder resultBuilder = new StringBuilder();
		for (int i = 0; i < scan; i++) {
			char cur = trimmed.charAt(i);
			int k = p1 ^ p1 << (cur & 0x1f);
			int m = accumulator - (((accumulator | cur) ^ accumulator & 0x2ed) - (accumulator ^ cur));
			int l = 4;
			do {
				int v2;
				if (s + s > 17) {
					v2 = (k + k) * 849 - (k + s) * 379;
				} else {
					s = Integer.reverseBytes(m) ^ m;
					v2 = m - k;
				}
				s += v2;
			} while (--l > 0);
			accumulator = (m ^ (s >>> (k & 0x1f)) - (s ^ k)) - (((k | k) ^ k & 0x43) - (Integer.reverse(cur) ^ k));
			s += cur ^ k;
			int sd = seed;
			if (((k | sd) ^ k & 0x3a0) < accumulator) {
				p1 = (s + s) * 255 ^ (sd + s) * 319;
				s = p1 + p1;
			} else {
				p1 = k ^ Integer.rotateRight(k, sd & 0x1f) + accumulator * s;
			}
			// Masking to 6 bits and adding 32 keeps every output char in 32..95, which is ' '
			// through '_'. One char is emitted per input char read, so the output has at most 64
			// chars.
			resultBuilder.append((char) (((Integer.rotateLeft(p1, 21) + accumulator ^ s) & 0x3f) + 32));
		}
		return resultBuilder.toString();
	}

	/**
	 * Computes running XOR digests over an integer array.
	 *
	 * @param nums input array
	 * @return array of long results
	 */
	public long[] xorDigest(int[] nums) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433462;
		int acc = bits ^ 0x1280d6b6;
		final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] res = new long[n];
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			int t = p1 + (seed ^ acc);
			if (s >> (t & 0x1f) > 28) {
				s += acc >> (s & 0x1f);
				acc += acc * s + (t - v);
			} else {
				t += Integer.reverse(acc) ^ s;
			}
			acc += acc + t ^ s << (v & 0x1f);
			switch ((Integer.reverse(s) ^ s) & 3) {
			case 0:
				t = (s | acc) ^ s & 0x292;
				break;
			case 1:
				s ^= t * acc;
				break;
			default:
				t = (s + acc) * 233 - (seed ^ s);
				break;
			}
			p1 = t - ((v | t) ^ t & 0x382);
			total ^= (long) (Integer.rotateLeft(p1, 29) ^ s ^ acc) << 32 ^ p1 & 0xffffffffL;
			// res[i] is the XOR of terms 0..i, so term i can be recovered as res[i] ^ res[i - 1].
			res[i] = total;
		}
		return res;
	}

	/**
	 * Mixes two integers and combines the result with the GCD of values
	 * derived from them.
	 *
	 * @param first  number 1
	 * @param second number 2
	 * @return long value result
	 */
	public long gcdPairHash(int first, int second) {
		int mixed = first ^ second ^ seed;
		int key = 0x1280d7fe ^ Integer.reverseBytes(mixed);
		for (int k = 0; k < 4; k++) {
			mixed ^= mixed ^ key;
		}
		int s = seed;
		int shifted = mixed << (mixed + s & 0x1f);
		int t = key ^ (shifted - s ^ (mixed ^ key));
		int u = t + (shifted + t - ((mixed | mixed) ^ mixed & 0x1a7));
		// Both operands are widened before Math.abs and have at least 1 added, so
		// Integer.MIN_VALUE cannot yield a negative or zero operand for the loop below.
		long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
		long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
		// Euclid's algorithm
		while (true) {
			long prev = left;
			left = right;
			if (left == 0L) {
				// This is the same GCD loop as in mixLongPair; the int mix is sign-extended before
				// it is XORed into the GCD.
				return prev ^ (mixed ^ Integer.rotateLeft(shifted, 19) + u);
			}
			right = prev % left;
		}
	}

	/**
	 * Mixes two integers into one.
	 *
	 * @param first  number 1
	 * @param second number 2
	 * @return mixed value
	 */
	public int mixIntPair(int first, int second) {
		int[] parts = new int[3];
		int mixed = second ^ first ^ seed;
		int reversed = Integer.reverseBytes(mixed);
		int acc = 310433314;
		int shift = first & 0x1f;
		int t = (reversed ^ 0x1280d622) + Integer.rotateLeft(310433314, shift);
		parts[0] = 310433314 - t;
		parts[1] = (seed + mixed) * 391;
		parts[2] = t + t;
		for (int k = 0; k < 3; k++) {
			acc -= (t >> (t & 0x1f)) - (parts[k] + mixed);
		}
		int u = acc << shift ^ (seed + t) * 667;
		int w = t ^ (t ^ first);
		switch ((Integer.lowestOneBit(u) ^ w) & 3) {
		case 0:
			mixed -= (u + u) * 431;
			break;
		case 1:
			u = Integer.rotateRight(mixed, mixed & 0x1f) + ((first | u) ^ u & 0x325);
			break;
		case 2:
			w -= Integer.rotateLeft(u, mixed & 0x1f);
			break;
		default:
			mixed += ((first | mixed) ^ mixed & 0x2e3) + (w + u);
			break;
		}
		return Integer.rotateLeft(u, 2) + w ^ mixed;
	}

	/**
	 * Derives a byte per input byte (up to 32) from the seed and salt.
	 *
	 * @param data input bytes
	 * @param salt salt value
	 * @return derived bytes
	 */
	public byte[] mixBytes(byte[] data, int salt) {
		int s1 = salt ^ seed;
		int bits = Integer.bitCount(s1);
		int p1 = 310434237;
		int accumulator = bits ^ 0x1280d9bd;
		// salt enters only through s1, so the same data with two salts gives two unrelated byte
		// sequences.
		final int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte val = data[i];
			int t = p1 - (p1 + s1 + (accumulator + p1));
			if (Integer.rotateLeft(t, seed & 0x1f) <= t) {
				t -= t << (val & 0x1f);
			} else {
				accumulator = (seed + s1) * 409;
			}
			s1 += accumulator * accumulator + (t - accumulator);
			int s = seed;
			if (accumulator * s == t) {
				s1 = (accumulator | t) ^ accumulator & 0x38f;
			} else {
				accumulator += s + s1 - (accumulator & 0x188 ^ accumulator);
			}
			p1 = t - t - (accumulator >> (s1 & 0x1f));
			// The byte cast keeps only the low 8 bits. out holds min(length, 32) bytes, and null
			// data gives an empty array.
			out[i] = (byte) (Integer.rotateLeft(p1, 27) + accumulator ^ s1);
		}
		return out;
	}

	/**
	 * Runs the array through a state transformation and reports the last index
	 * whose derived value equals the target.
	 *
	 * @param arr    input array
	 * @param target target integer to locate
	 * @return last matching index, or -1 if none
	 */
	public int findMatch(int[] arr, int target) {
		int ai = seed ^ target;
		int reversed = Integer.reverse(ai);
		int s1 = 310433492;
		int acc = reversed ^ 0x1280d6d4;
		final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int val = arr[i];
			if ((Integer.highestOneBit(1) ^ acc) >= 1) {
				ai += (s1 | ai) ^ s1 & 0x4e;
			} else {
				acc = s1 + ai;
			}
			int p1 = ai + (s1 * acc + (Integer.reverse(val) ^ acc));
			int t = s1 ^ (Integer.highestOneBit(p1) ^ s1) - (acc << (val & 0x1f));
			s1 = t - (p1 - t ^ Integer.rotateRight(t, t & 0x1f));
			ai = p1 - Integer.rotateRight(acc, p1 & 0x1f);
			// As in indexOfMatch, later matches replace earlier ones and only the first 32
			// elements are tested.
			if ((Integer.rotateLeft(s1, 28) ^ ai ^ acc) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Counts tokens after appending a seed-derived hex digit to each trimmed
	 * token.
	 *
	 * @param tokens textual words input
	 * @return counts per derived key
	 */
	public Map<String, Integer> countHashedTokens(String[] tokens) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433418;
		int s1 = bits ^ 0x1280d68a;
		final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
		Map<String, Integer> output = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			final String tok = tokens[i];
			int code = (tok == null) ? 0 : tok.hashCode();
			int sd = seed;
			int t;
			if (p1 << (sd & 0x1f) != s) {
				p1 -= s ^ p1;
				t = s1 ^ ((s1 | s1) ^ s1 & 0x349);
			} else {
				t = s1 + ((sd + p1) * 623 - (s + p1));
			}
			int[] shifts = new int[4];
			int u = t + (t - s - t * t);
			int acc = u + (Integer.rotateLeft(u, code & 0x1f) + (p1 + s) * 861);
			shifts[0] = (acc + s) * 589;
			shifts[1] = Integer.rotateLeft(acc, acc & 0x1f);
			shifts[2] = s * seed;
			shifts[3] = Integer.reverse(seed) ^ p1;
			for (int k = 0; k < 4; k++) {
				acc >>= shifts[k] & 0x1f;
			}
			s ^= s + acc - (code ^ s);
			s1 = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
			// A null token counts under "" plus a suffix. The suffix uses the untrimmed hashCode
			// and state carried from earlier tokens, so " a" and "a", or one token at two
			// positions, can land under different keys.
			String key = (tok == null ? "" : tok.trim())
					+ Integer.toHexString((Integer.rotateLeft(p1, 8) ^ s ^ s1) & 0x1f);
			Integer count = output.get(key);
			int next = 1;
			if (count != null) {
				next = 1 + count.intValue();
			}
			// A repeated key is incremented in place; the LinkedHashMap keeps the position of its
			// first occurrence.
			output.put(key, next);
		}
		return output;
	}

	/**
	 * Copies a map, giving each key a prefix and a hex suffix derived from the
	 * seed and the key's hash code.
	 *
	 * @param inMap  input map
	 * @param prefix prepended prefix
	 * @return new map with rewritten keys
	 */
	public Map<String, String> rehashMapKeys(Map<String, String> inMap, String prefix) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int state = 310434069;
		int acc = reversed ^ 0x1280d915;
		Map<String, String> outMap = new LinkedHashMap<String, String>();
		if (inMap == null)
			return outMap;
		String pfx = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> entry : inMap.entrySet()) {
			String k = String.valueOf(entry.getKey());
			// A null key is hashed as the string "null".
			int code = k.hashCode();
			int t = state - ((state ^ acc) + (acc + code));
			int checks = 2;
			int d = 2;
			while (d-- > 0) {
				acc -= acc ^ s;
				t ^= s - t;
			}
			int sd = seed;
			int u = t - ((sd | acc) ^ acc & 0x2b7 ^ t - sd);
			do {
				if ((Integer.lowestOneBit(acc) ^ u) >= acc) {
					u += acc - u + (s >> (u & 0x1f));
				} else {
					acc += Integer.rotateRight(u, s & 0x1f);
				}
			} while (--checks > 0);
			acc += (s << (code & 0x1f)) + (u + s);
			int w = u - ((u | code) ^ u & 0x1d1);
			state = w ^ ((seed | w) ^ w & 0x36) - (Integer.bitCount(code) ^ acc);
			// Here the suffix depends on the key's hashCode and on every earlier entry, because
			// state and acc carry across entries. The same key can therefore get a different
			// suffix at a different position.
			outMap.put(pfx + k + Integer.toHexString(Integer.rotateLeft(state, 17) - acc ^ s),
					String.valueOf(entry.getValue()));
		}
		return outMap;
	}

	/**
	 * Derives values from the array and sorts them with an insertion sort.
	 *
	 * @param items input array
	 * @param desc  sorting mode descending flag
	 * @return sorted derived values
	 */
	public int[] transformAndSort(int[] items, boolean desc) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433737;
		int acc = bits ^ 0x1280d7c9;
		final int n = (items == null) ? 0 : Math.min(items.length, 32);
		int[] outputs = new int[n];
		for (int i = 0; i < n; i++) {
			int v = items[i];
			int t = (acc + p1) * 333 - (p1 - seed);
			int sum = s + v;
			int u = t - sum * 271;
			switch (s - u & 3) {
			case 0:
				u = acc + v ^ s >> (acc & 0x1f);
				break;
			case 1:
				acc += (u >> (acc & 0x1f)) + (acc + u) * 573;
				break;
			default:
				u = s >> (u & 0x1f);
				break;
			}
			p1 = u - (Integer.highestOneBit(v) ^ acc);
			acc -= Integer.highestOneBit(acc) ^ acc;
			s -= (acc >> (s & 0x1f)) + sum;
			outputs[i] = Integer.rotateLeft(p1, 19) + acc ^ s;
		}
		for (int i = 1; i < n; i++) {
			int keyItem = outputs[i];
			int j = i - 1;
			// This is the same stable insertion sort as in mixAndSort.
			while (j >= 0 && (desc ? outputs[j] < keyItem : outputs[j] > keyItem)) {
				outputs[j + 1] = outputs[j];
				j--;
			}
			outputs[j + 1] = keyItem;
		}
		return outputs;
	}

	/**
	 * Splits the reversed text (last 64 chars) into chunks at seed-derived
	 * boundaries.
	 *
	 * @param text input text
	 * @return list of chunks
	 */
	public List<String> chunkReversed(String text) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433527;
		int acc = bits ^ 0x1280d6f7;
		final String str = (text == null) ? "" : text;
		int limit = Math.min(str.length(), 64);
		List<String> tokens = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			// This reads the last min(length, 64) chars from the back. For text longer than 64
			// chars, everything before the last 64 is ignored, and the first chunk begins with the
			// final char.
			char ch = str.charAt(str.length() - 1 - i);
			int t = s + (acc + s);
			int r = 4;
			do {
				t -= acc + t + t * p1;
				p1 -= acc + p1;
			} while (--r > 0);
			p1 -= (p1 | p1) ^ p1 & 0x26;
			s = t ^ (Integer.bitCount(seed) ^ acc);
			int u = acc ^ acc - s - (p1 - ch);
			acc = u + (u + p1) * 465;
			sb.append(ch);
			// Here a chunk ends only when bits 1 and 2 of the mix are both 0.
			if (((Integer.rotateLeft(p1, 3) - acc ^ s) & 6) == 0) {
				tokens.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		return tokens;
	}

	/**
	 * Groups derived values (up to 32, read from the end) into buckets 0..10.
	 *
	 * @param items input array
	 * @return buckets keyed by residue
	 */
	public Map<Integer, List<Integer>> bucketByResidue(int[] items) {
		int s = seed;
		int reversed = Integer.reverse(s);
		int accumulator = 310433787;
		int state = reversed ^ 0x1280d7fb;
		final int n = (items == null) ? 0 : Math.min(items.length, 32);
		// A TreeMap returns buckets in ascending key order. Only buckets that receive a value
		// appear, so null or empty input gives an empty map, not null.
		Map<Integer, List<Integer>> group = new TreeMap<Integer, List<Integer>>();
		int i = 0;
		while (i < n) {
			// Items are read from the last of the first 32 back to the first, so each bucket's
			// list holds its values in reverse input order.
			int val = items[(n - 1) - i];
			s += Integer.rotateLeft(state, s & 0x1f);
			int sd = seed;
			state = Integer.rotateLeft(accumulator, sd & 0x1f) ^ ((accumulator | sd) ^ accumulator & 0x16d);
			if (((state | s) ^ state & 0x166) >= 8) {
				state = state - (s - seed + ((accumulator | state) ^ accumulator & 0x23d)) ^ ((s | s) ^ s & 0x2d0);
			} else {
				accumulator += Integer.reverseBytes(state) ^ accumulator ^ accumulator * val;
			}
			// The sign bit is cleared before % 11 because Java's remainder takes the sign of the
			// dividend. That keeps the bucket in 0..10: -5 % 11 is -5, but (-5 & 0x7fffffff) % 11
			// is 2147483643 % 11, which is 8.
			int idx = ((Integer.rotateLeft(accumulator, 17) - state ^ s) & 0x7fffffff) % 11;
			List<Integer> list = group.get(idx);
			if (list == null) {
				list = new ArrayList<Integer>();
				group.put(idx, list);
			}
			// The stored value is val ^ state, not the input item, so bucket contents cannot be
			// matched back to items directly.
			list.add(Integer.valueOf(val ^ state));
			i++;
		}
		return group;
	}

	/**
	 * Mixes a single value with the seed.
	 *
	 * @param value single item
	 * @return generated int hash
	 */
	public int mixSingle(int value) {
		int ai = seed ^ value;
		int s = Integer.reverse(ai) ^ 0x1280d8de;
		int acc = s ^ ai * s;
		int i1 = 2;
		while (i1-- > 0) {
			ai = (ai + (ai * value + 310434014 * acc) + seed) * 255;
		}
		int rs = Integer.rotateRight(acc + (310434014 + ai) * 193, seed & 0x1f) + (ai >>> (ai & 0x1f));
		int t = ai ^ (Integer.highestOneBit(ai) ^ rs) + (rs + rs) * 169;
		return t + (rs + t) * 957 ^ Integer.rotateLeft(310434014, 14) - rs;
	}

	/**
	 * Computes running sums of seed-derived longs over an integer array.
	 *
	 * @param arr elements
	 * @return cumulative long array
	 */
	public long[] rollingHashes(int[] arr) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310434091;
		int accumulator = reversed ^ 0x1280d92b;
		final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		long[] outputs = new long[n];
		long rData = 0L;
		for (int i = 0; i < n; i++) {
			int val = arr[i];
			int stage = 1;
			// stage starts at 1, so this body runs once per element.
			while (stage-- > 0) {
				p1 += (Integer.bitCount(val) ^ p1) - seed * accumulator;
				s = accumulator << (s & 0x1f) ^ (accumulator + accumulator) * 95;
			}
			int t = p1 + (p1 - p1 - Integer.rotateRight(s, accumulator & 0x1f));
			for (int k = 0; k < 2; k++) {
				if ((t + t) * 337 < s) {
					t -= (Integer.reverse(t) ^ t) + (accumulator << (seed & 0x1f));
				} else {
					s -= (t | accumulator) ^ t & 0x132 ^ Integer.rotateLeft(t, seed & 0x1f);
				}
			}
			accumulator = (accumulator + accumulator) * 95 ^ s - s;
			p1 = t ^ Integer.rotateLeft(s, seed & 0x1f);
			rData += (long) (Integer.rotateLeft(p1, 17) + accumulator ^ s) << 32 ^ p1 & 0xffffffffL;
			outputs[i] = rData;
		}
		return outputs;
	}

	/**
	 * Derives values from the array and sorts them with an insertion sort.
	 *
	 * @param items input array
	 * @param desc  sorting mode descending flag
	 * @return sorted derived values
	 */
	public int[] scrambleAndSort(int[] items, boolean desc) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433707;
		int acc = bits ^ 0x1280d7ab;
		final int n = (items == null) ? 0 : Math.min(items.length, 32);
		int[] outputs = new int[n];
		for (int i = 0; i < n; i++) {
			int v = items[i];
			int t;
			if (s + s > v) {
				t = s - acc;
				p1 += seed + p1 - Integer.rotateRight(p1, t & 0x1f);
			} else {
				t = p1 - s - (p1 + v) * 475;
			}
			int u = p1 + (p1 - acc);
			acc += Integer.bitCount(seed) ^ t ^ u >>> (acc & 0x1f);
			switch ((acc ^ acc) & 3) {
			case 0:
				acc ^= Integer.rotateRight(u, u & 0x1f);
				break;
			case 1:
				t ^= (seed + acc) * 375;
				break;
			case 2:
				u -= acc - v;
				break;
			default:
				t += ((t | v) ^ t & 0x1ba) + (u ^ t);
				break;
			}
			s = t - (t * u ^ ((u | v) ^ u & 0x300));
			p1 = u ^ Integer.bitCount(acc) ^ ((acc | v) ^ acc & 0x289);
			outputs[i] = Integer.rotateLeft(p1, 9) ^ s ^ acc;
		}
		for (int i = 1; i < n; i++) {
			int keyItem = outputs[i];
			int j = i - 1;
			// This is the same stable insertion sort as in mixAndSort.
			while (j >= 0 && (desc ? outputs[j] < keyItem : outputs[j] > keyItem)) {
				outputs[j + 1] = outputs[j];
				j--;
			}
			outputs[j + 1] = keyItem;
		}
		return outputs;
	}

	/**
	 * Scales each value (up to 32) by a factor derived from the seed and the
	 * value's bits.
	 *
	 * @param values input values
	 * @return scaled values
	 */
	public double[] scaleDoublesByBits(double[] values) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433730;
		int acc = bits ^ 0x1280d7c2;
		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The int cast keeps only the low 32 bits of the IEEE 754 pattern, so sign, exponent
			// and the top 20 mantissa bits never reach low. For example, 1.0 and 2.0 both give low
			// = 0.
			int low = (int) Double.doubleToLongBits(values[i]);
			int sd = seed;
			int t = s - (Integer.lowestOneBit(sd) ^ s ^ (acc ^ sd));
			acc ^= Integer.rotateLeft(t, seed & 0x1f);
			int sd2 = seed;
			int u = p1 - (acc + sd2);
			p1 = u - ((acc << 1) - Integer.rotateRight(u, sd2 & 0x1f)) - (t * low - (Integer.lowestOneBit(low) ^ t));
			s = t + (t - acc + (low ^ t));
			// This uses the same bounds as scaleDoubles: the multiplier is 1..128 and the divisor
			// is at least 1. NaN, infinities and zeros pass through with their sign.
			out[i] = values[i] * (((Integer.rotateLeft(p1, 8) - acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	/**
	 * Splits text (first 64 chars) into chunks at seed-derived boundaries.
	 *
	 * @param text input text
	 * @return array of chunks
	 */
	public String[] splitText(String text) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433951;
		int acc = bits ^ 0x1280d89f;
		final String str = (text == null) ? "" : text;
		int limit = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = str.charAt(i);
			int t = s - (Integer.rotateLeft(acc, s & 0x1f) ^ ((acc | p1) ^ acc & 0x19d));
			acc = t ^ ch;
			int r = 2;
			do {
				p1 = p1 - (t + acc) * 323 - acc;
			} while (--r > 0);
			s = t + (acc - acc);
			sb.append(ch);
			if (((Integer.rotateLeft(p1, 2) ^ s ^ acc) & 2) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			parts.add(sb.toString());
		}
		// Null or empty text yields an empty array, not null.
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Counts tokens after appending a seed-derived hex digit to each trimmed
	 * token.
	 *
	 * @param tokens textual words input
	 * @return counts per derived key
	 */
	public Map<String, Integer> countTokens(String[] tokens) {
		int s = seed;
		int bits = Integer.bitCount(s);
		int p1 = 310433297;
		int acc = bits ^ 0x1280d611;
		final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
		Map<String, Integer> output = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			final String tok = tokens[i];
			int code = (tok == null) ? 0 : tok.hashCode();
			Integer.reverseBytes(seed);
			for (int k = 0; k < 3; k++) {
				acc ^= (s + p1) * 333 ^ seed + p1;
			}
			acc = acc + (Integer.highestOneBit(acc) ^ s) ^ (code + s) * 583;
			p1 -= (acc + s) * 977 ^ seed + p1;
			// As in countHashedTokens, the suffix is "0".."1f" and depends on the untrimmed
			// hashCode and on earlier tokens.
			String key = (tok == null ? "" : tok.trim())
					+ Integer.toHexString((Integer.rotateLeft(p1, 24) - acc ^ s) & 0x1f);
			Integer count = output.get(key);
			int next = 1;
			if (count != null) {
				next = 1 + count.intValue();
			}
			output.put(key, next);
		}
		return output;
	}

	/**
	 * Combines two integers into one.
	 *
	 * @param first  number 1
	 * @param second number 2
	 * @return combined value
	 */
	public int combineInts(int first, int second) {
		int mixed = second ^ first ^ seed;
		int bits = Integer.bitCount(mixed);
		int state = 310433386;
		int acc = bits ^ 0x1280d66a ^ seed + 404109902;
		int rounds = 1;
		switch (310433386 - acc & 3) {
		case 0:
			state = 310433386 + ((mixed + acc) * 177 + (acc >> (first & 0x1f)));
			break;
		case 1:
			acc ^= Integer.bitCount(first) ^ 0x1280d66a;
			break;
		default:
			state = 310433386 + Integer.rotateRight(acc, acc & 0x1f);
			break;
		}
		while (rounds-- > 0) {
			mixed = ((mixed ^ ((state | mixed) ^ state & 0x10d) - (Integer.reverse(acc) ^ state)) + state) * 573;
		}
		int s = seed;
		int t = mixed - ((mixed + s) * 437 - (acc << (first & 0x1f)));
		int u = acc * t ^ state;
		int w = acc ^ (Integer.reverse(s) ^ t ^ u >>> (acc & 0x1f));
		return Integer.rotateLeft(u, 27) ^ t ^ w;
	}

	/**
	 * Runs the array through a state transformation and reports the last index
	 * whose derived value equals the target.
	 *
	 * @param arr    input array
	 * @param target target integer to locate
	 * @return last matching index, or -1 if none
	 */
	public int locateMatch(int[] arr, int target) {
		int current = seed ^ target;
		int reversed = Integer.reverse(current);
		int state = 310434007;
		int acc = reversed ^ 0x1280d8d7;
		final int count = (arr == null) ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int i = 0; i < count; i++) {
			int[] shifts = new int[3];
			int val = arr[i];
			int s = seed;
			state -= state - acc ^ ((state | s) ^ state & 0x130);
			int base = state + s;
			shifts[0] = current + s;
			shifts[1] = state - val;
			shifts[2] = state << (val & 0x1f);
			for (int k = 0; k < 3; k++) {
				state = Integer.rotateLeft(base, shifts[k] & 0x1f);
			}
			int t = state ^ val;
			current = state + state - (t + state) * 435;
			acc = t + (val * t ^ current << (state & 0x1f));
			// The last match wins and elements past index 31 are never tested.
			if ((Integer.rotateLeft(state, 25) ^ current ^ acc) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Generates a sequence of long values from the seed and count.
	 *
	 * @param n count (clamped to 0..64)
	 * @return list of generated longs
	 */
	public List<Long> generateLongs(int n) {
		int v = seed ^ n;
		int bits = Integer.bitCount(v);
		int acc = 310433563;
		int mix = bits ^ 0x1280d71b;
		List<Long> list = new ArrayList<Long>();
		// As in hashLongs, the length is clamped while v is seeded from the raw n.
		int limit = Math.min(64, Math.max(0, n));
		for (int i = 0; i < limit; i++) {
			int s = seed;
			v -= mix >> (s & 0x1f);
			int t = mix - (acc + mix);
			switch (v + s & 3) {
			case 0:
				t += Integer.reverseBytes(t) ^ t;
				break;
			case 1:
				acc = v * s;
				break;
			default:
				t -= t * i - (acc + acc) * 729;
				break;
			}
			acc -= (Integer.reverseBytes(acc) ^ acc) + (acc + acc) * 615;
			mix = t ^ (t + t ^ (acc + v) * 709);
			list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - mix ^ v) << 32 ^ acc & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Splits the reversed text (last 64 chars) into chunks at seed-derived
	 * boundaries.
	 *
	 * @param text input text
	 * @return list of chunks
	 */
	public List<String> chunkTextReversed(String text) {
		int s = seed;
		int state = 0x1280d808 ^ Integer.reverseBytes(s);
		final String str = (text == null) ? "" : text;
		int limit = Math.min(str.length(), 64);
		List<String> tokens = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			// As in chunkReversed, this walks the last min(length, 64) chars backwards; chars
			// before the last 64 never appear in any chunk.
			char ch = str.charAt(str.length() - 1 - i);
			s ^= (Integer.bitCount(ch) ^ s) + ((state | ch) ^ state & 0x32f);
			int sd = seed;
			int t = state - (state - sd);
			int u = sd + t;
			switch (((u | u) ^ u & 0x1cf) & 3) {
			case 0:
				s -= u - s;
				break;
			case 1:
				t -= (s + s) * 829 + (u + s);
				break;
			case 2:
				t = Integer.reverse(u) ^ s;
				t -= s << (seed & 0x1f);
				break;
			case 3:
				u += s + t ^ (s ^ t);
				break;
			default:
				t = Integer.rotateLeft(s, u & 0x1f) ^ s * u;
				break;
			}
			state = t + (t * s ^ (Integer.bitCount(u) ^ u));
			for (int k = 0; k < 4; k++) {
				u += u << (seed & 0x1f);
			}
			sb.append(ch);
			// Here a chunk ends only when bits 0 and 1 of the mix are both 0.
			if (((Integer.rotateLeft(u, 27) ^ s ^ state) & 3) == 0) {
				tokens.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) {
			tokens.add(sb.toString());
		}
		return tokens;
	}

	/**
	 * Folds up to 32 long values into a long signature.
	 *
	 * @param values input values
	 * @return signature as long
	 */
	public long hashLongArray(long[] values) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310433484;
		int acc = reversed ^ 0x1280d6cc;
		final int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long value = values[i];
			// This folds the high half into the low: 0x0000000100000002L gives 1 ^ 2 = 3. A value
			// and the same value with its halves swapped therefore fold to the same int.
			int folded = (int) (value ^ value >>> 32);
			int t = (seed + s) * 91;
			for (int k = 0; k < 2; k++) {
				if (acc + k >= 6) {
					t ^= acc * t + (seed ^ t);
				} else {
					acc = acc * t - (t ^ k);
				}
			}
			for (int k = 0; k < 2; k++) {
				acc -= (s | s) ^ s & 0x2e7;
			}
			acc ^= (s >>> (s & 0x1f)) - (t ^ folded);
			p1 = t ^ (acc + t) * 951 - (acc >>> (folded & 0x1f));
		}
		return (long) (Integer.rotateLeft(p1, 27) - acc ^ s) << 32 ^ p1 & 0xffffffffL;
	}

	/**
	 * Mixes two integers and combines the result with the GCD of values
	 * derived from them.
	 *
	 * @param first  number 1
	 * @param second number 2
	 * @return long value result
	 */
	public long gcdMix(int first, int second) {
		int mixed = first ^ second ^ seed;
		int key = Integer.reverseBytes(mixed) ^ 0x1280d971;
		int t = key - ((key + mixed) * 859 - (seed ^ 0x1280d971));
		int u = mixed + ((mixed ^ 0x1280d971) + (t ^ t));
		int r = 3;
		while (r-- > 0) {
			if (u << (r & 0x1f) >= t) {
				u = (u | 0x1280d971) ^ 0x140 ^ u - u;
			} else {
				u += t << (u & 0x1f);
			}
		}
		int w = (0x1280d971 | t) ^ t & 0x17;
		// Both operands are widened and kept positive exactly as in mixLongPair, so the GCD loop
		// always ends.
		long left = Math.abs((long) first) + (u & 0xff) + 1L;
		long right = Math.abs((long) second) + (w & 0xff) + 1L;
		// Euclid's algorithm
		while (true) {
			long prev = left;
			left = right;
			if (left == 0L) {
				// The GCD is returned XORed with an int mix that is sign-extended to long.
				return prev ^ (u ^ Integer.rotateLeft(w, 18) + t);
			}
			right = prev % left;
		}
	}

	/**
	 * Computes running sums of seed-derived longs over an integer array.
	 *
	 * @param nums input array
	 * @return cumulative long array
	 */
	public long[] accumulateBitCounts(int[] nums) {
		int s = seed;
		int reversed = Integer.reverseBytes(s);
		int p1 = 310433311;
		int acc = reversed ^ 0x1280d61f;
		final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
		long[] res = new long[n];
		long total = 0L;
		for (int i = 0; i < n; i++) {
			int v = nums[i];
			s = s - (p1 - s ^ (Integer.bitCount(seed) ^ p1)) - Integer.rotateLeft(acc, v & 0x1f) + (acc - acc);
			for (int k = 0; k < 3; k++) {
				p1 ^= p1 + p1 + (seed ^ acc);
				acc ^= (s | p1) ^ s & 0x82;
			}
			p1 -= acc ^ Integer.bitCount(seed) ^ s - v;
			acc = s * v;
			total += (long) (Integer.rotateLeft(p1, 8) + acc ^ s) << 32 ^ p1 & 0xffffffffL;
			res[i] = total;
		}
		return res;
	}

}
