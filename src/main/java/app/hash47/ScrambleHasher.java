/*
 * Provides independent seeded scramblers that turn ints, strings, doubles, byte arrays, a matrix
 * and string maps into hashes, sorted or bucketed values, histograms, hash-chosen string splits,
 * rescaled doubles and running long totals. Each method copies the public seed field, plus a
 * caller key, salt or target where one is taken, into local state. It then runs a per-element
 * mixing loop and builds its result from that local state alone. No method assigns seed or salt,
 * so calls do not affect one another and may come in any order, but changing seed changes later
 * results. Most methods cap arrays at 32 elements and strings at 64 characters, and treat a null
 * input as empty.
 */
package app.hash47;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * ScrambleHasher - A collection of seeded hashing and mixing helpers over ints, strings, doubles and maps.
 *
 * <p>Notes:
 *
 * <ul>
 *   <li>Array inputs are capped at their first 32 elements, string inputs at their first 64 characters.
 *   <li>Null inputs are treated as empty.
 * </ul>
 */
public final class ScrambleHasher {
	/**
	 * Read as a starting value by every method. Because the field is public and not final, a
	 * caller who reassigns it changes every later result of the same instance.
	 */
	public int seed = 61758;
	/**
	 * Assigned once in the constructor. Inside hashString the parameter named salt shadows this
	 * field.
	 */
	public final long salt;

	/**
	 * Leaves seed at its field initializer and sets only salt.
	 */
	public ScrambleHasher() {
		salt = 219015616L;
	}

	/**
	 * Produces one hash value per input element and returns them sorted.
	 *
	 * @param a The input integer array; only its length is used.
	 * @param descending If true, the output is sorted from high to low; otherwise, from low to high.
	 * @return The sorted hash values.
	 */
	public int[] mixSorted(int[] a, boolean descending) {
		int state = seed;
		int h = 219016144;
		int g = Integer.bitCount(state) ^ 0xd0debd0;
		// A null array gives n = 0 and an empty result, and elements past index 31 are ignored.
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = a[i];
			g ^= seed * h;
			// Masking with 0x1f keeps the shift in 0..31, the range Java honours for int shifts.
			int shift = h & 0x1f;
			int t = state - (h >>> shift);
			state = t + ((t << shift) - (h - h));
			for (int k = 0; k < 4; k++) {
				h += Integer.reverseBytes(g) ^ state;
			}
			// Addition binds tighter than XOR, so this is (rotateLeft(h, 30) + g) ^ state.
			out[i] = Integer.rotateLeft(h, 30) + g ^ state;
		}
		// selection sort
		for (int i = 0; i < n; i++) {
			// Each pass finds the extreme of out[i..n-1] and swaps it into slot i, which costs at
			// most 32*31/2 comparisons. Example ascending {5, 1, 3}: pass 0 swaps 1 forward to
			// give {1, 5, 3}, and pass 1 swaps 3 forward to give {1, 3, 5}.
			int best = i;
			for (int j = i + 1; j < n; j++) {
				// The strict comparison keeps the earliest of equal values as best, so ties cause
				// no extra swaps.
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	public Map<Integer, List<Integer>> bucketize(int[] a) {
		int state = seed;
		int h = 219015813;
		int g = Integer.reverseBytes(state) ^ 0xd0dea85;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		// A LinkedHashMap keeps buckets in the order their keys first appear, not in key order.
		Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = a[i];
			int rounds = 2;
			int shift;
			do {
				g += (h + h) * 805 - (h >> (state & 0x1f));
				shift = g & 0x1f;
				state = h << shift;
			} while (--rounds > 0);
			h -= (Integer.bitCount(x) ^ state) + (state >> (x & 0x1f));
			state = (h >>> shift ^ Integer.rotateRight(h, seed & 0x1f)) + state;
			g = Integer.rotateRight(g, h & 0x1f);
			// Clearing the sign bit before % 8 keeps the key in 0..7, because a negative dividend
			// would give a negative remainder. Example: -13 masks to 2147483635, and 2147483635 %
			// 8 = 3.
			int bucketKey = ((Integer.rotateLeft(h, 2) ^ state ^ g) & 0x7fffffff) % 8; // 8 buckets
			List<Integer> l = buckets.get(bucketKey);
			if (l == null) {
				l = new ArrayList<>();
				buckets.put(bucketKey, l);
			}
			// The list holds x XORed with the current g, not x itself. Lists keep input order and
			// keep duplicates.
			l.add(x ^ g);
		}
		return buckets;
	}

	/**
	 * Hashes a String into an integer hash value.
	 *
	 * @param s The input string.
	 * @param salt An additional integer salt to mix with the hash.
	 * @return The resulting integer hash.
	 */
	public int hashString(String s, int salt) {
		// The salt argument and seed both feed the start, so the same string with different salts
		// traces a different path.
		int state = salt ^ seed;
		int g = Integer.reverseBytes(state) ^ 0xd0dea35;
		int h = 219015733;
		// Null and "" therefore hash alike, and so do two strings that share their first 64
		// characters.
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			int t = Integer.bitCount(state) ^ g;
			int shift = c & 0x1f;
			state ^= t + Integer.rotateRight(state, shift);
			g ^= (Integer.highestOneBit(c) ^ g) + Integer.rotateLeft(g, shift);
			// Data-dependent op choice
			int op = g << (state & 0x1f) & 3;
			int next;
			switch (op) {
				case 0:
					next = g + state ^ (h ^ Integer.reverseBytes(c));
					break;
				case 1:
					next = h - Integer.rotateLeft(state, shift);
					break;
				case 2:
					next = Integer.rotateRight(h, g & 0x1f) - h * h;
					break;
				case 3:
					next = h - (Integer.highestOneBit(state) ^ state);
					break;
				default:
					next = state * state - (state - h);
					break;
			}
			// Unsigned shift binds tighter than XOR, so this is (g >>> (next & 0x1f)) ^ next.
			h = g >>> (next & 0x1f) ^ next;
		}
		return Integer.rotateLeft(h, 15) ^ state ^ g;
	}

	/**
	 * Returns the index of the last element whose running hash equals the target.
	 *
	 * @param a The array to search in.
	 * @param target The hash value to find.
	 * @return The index of the last matching element, or -1.
	 */
	public int indexOfHash(int[] a, int target) {
		// Folding target into the starting state means the per-element values depend on the target
		// being searched for.
		int state = seed ^ target;
		int h = 219016525;
		int g = Integer.bitCount(state) ^ 0xd0ded4d;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int x = a[i];
			for (int k = 0; k < 2; k++) {
				g -= state * g + Integer.rotateLeft(state, h & 0x1f);
				// The & binds tighter than ^, so the second term is (state | seed) ^ (state &
				// 0xd1).
				state -= (g ^ seed) + ((state | seed) ^ state & 0xd1);
			}
			h += g - g ^ (Integer.reverseBytes(seed) ^ h);
			g = g + (((x | g) ^ g & 0x179) + (state - h)) - (seed * state + (h ^ h));
			// There is no break, so every element is mixed and a later match overwrites an earlier
			// index. If no element matches, idx stays -1.
			if ((Integer.rotateLeft(h, 31) ^ state ^ g) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Counts keys made of each trimmed String plus a short hash suffix.
	 *
	 * @param a The array of strings.
	 * @return A map of keys to their counts.
	 */
	public Map<String, Integer> countHashes(String[] a) {
		int state = seed;
		int h = 219015855;
		int g = Integer.bitCount(state) ^ 0xd0deaaf;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = a[i];
			// A null element contributes hash 0 and an empty key text, but it still advances the
			// mixing state.
			int sh = (s == null) ? 0 : s.hashCode();
			int t = state ^ (state ^ g) - (g ^ g);
			// This is a signed comparison of values that may have wrapped on overflow.
			if (h * 281 < g) {
				state = t + ((Integer.reverse(g) ^ t) + (t ^ g));
			} else {
				state = (t >> (seed & 0x1f)) + Integer.rotateRight(t, seed & 0x1f);
			}
			int u = seed + h;
			g += Integer.rotateRight(g, sh & 0x1f) ^ u;
			int v = (h + h) * 295;
			for (int k = 0; k < 3; k++) {
				v += g + state - (g - g);
			}
			h = v - seed * state;
			// The suffix is the hex form of a value in 0..31, so it is one or two digits with no
			// padding. Because it is appended directly, "ab" with suffix "1" and "a" with suffix
			// "b1" both give "ab1" and share a count. Trimming also merges " x" with "x" when
			// their suffixes match.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) - g ^ state) & 0x1f);
			// Each key counts how many elements produced it, and keys stay in first-seen order.
			counts.put(key, counts.getOrDefault(key, 0) + 1);
		}
		return counts;
	}

	public int hashInt(int x) {
		int state = x ^ seed;
		int g = 0xd0debb4 ^ Integer.bitCount(state);
		int h = g - state + Integer.rotateLeft(state, 20);
		int rounds = 2;
		do {
			// This parses as ((h | rounds) ^ (h & 0x6c)) >= g, and the do-while runs twice, with
			// rounds equal to 2 and then 1.
			if (((h | rounds) ^ h & 0x6c) >= g) {
				g ^= Integer.reverseBytes(h);
			} else {
				h = (h + state) * 735;
			}
		} while (--rounds > 0);
		int result = g + (state ^ h);
		int low = state - Integer.rotateRight(state, h & 0x1f);
		result = result - Integer.rotateRight(h, result & 0x1f);

		// Addition binds tighter than XOR, so this is low ^ (rotateLeft(h - (low ^ result), 26) +
		// result).
		return low ^ Integer.rotateLeft(h - (low ^ result), 26) + result;
	}

	public double[] normalizeDoubles(double[] a) {
		int state = seed;
		int h = 219015827;
		int g = Integer.reverseBytes(state) ^ 0xd0dea93;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, whose pattern
			// is 0x3FF0000000000000, bits is 0, as it is for many simple values.
			int bits = (int) Double.doubleToLongBits(a[i]);
			int t = h - ((state | g) ^ state & 0x19a ^ h * h);
			g -= bits * state;
			int k = 3;
			// The post-decrement runs the body three times, with k equal to 2, 1 and 0.
			while (k-- > 0) {
				int sq = state * state;
				g = sq + ((Integer.reverseBytes(sq) ^ sq) - (t >> (k & 0x1f)));
			}
			state ^= Integer.bitCount(g) ^ t;
			h = (t ^ ((t | seed) ^ t & 0x37c)) + (seed ^ g);
			// The multiplier is in 1..128 and the divisor is at least 1, so each output keeps the
			// sign of a[i], zero stays zero and NaN stays NaN. Casting g to double before Math.abs
			// avoids the int overflow of abs(Integer.MIN_VALUE), which instead yields
			// 2147483648.0.
			out[i] = a[i] * (((Integer.rotateLeft(h, 9) - g ^ state) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
		}
		return out;
	}

	public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
		int h = 219016085;
		int g = Integer.reverse(seed) ^ 0xd0deb95;
		Map<String, String> out = new LinkedHashMap<>();
		// A null map returns a new empty map, never null.
		if (in == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into the text "null", so it can still be hashed and
			// prefixed.
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			int t = g * kh;
			int u = h ^ (seed ^ g);
			int shift = kh & 0x1f;
			for (int m = 0; m < 2; m++) {
				u = t + g - (u + t) * 357;
			}
			h = u ^ Integer.rotateLeft(g, shift);
			g = g ^ (h >> shift ^ seed + h) ^ (h ^ h);
			// The new key is prefix plus the original key plus an unpadded hex suffix of up to
			// eight digits. If two entries build the same key, the later put replaces the earlier
			// one. Because h and g carry over between entries, each suffix depends on the
			// iteration order of the input map.
			out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 26) + g ^ t), String.valueOf(e.getValue()));
		}
		return out;
	}

	public int[] histogram12(String s) {
		int state = seed;
		int h = 219016072;
		int g = Integer.bitCount(state) ^ 0xd0deb88;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] b = new int[12];
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			int shift = c & 0x1f;
			// The four mixers are all computed from the state before h changes, and the loop below
			// then folds them into h one after another.
			int[] j = {g ^ state,
					Integer.rotateLeft(g, shift),
					Integer.rotateRight(h, g & 0x1f),
					Integer.reverseBytes(state) ^ state};
			for (int k : j) {
				h = h * k + ((g | g) ^ g & 0x118);
			}
			int t = h + (state + seed ^ ((g | h) ^ g & 0x2e5));
			g += Integer.bitCount(seed) ^ state ^ Integer.rotateLeft(state, state & 0x1f);
			h = t + (Integer.rotateRight(state, shift) - ((state | state) ^ state & 0x47))
					- (Integer.rotateRight(state, g & 0x1f) - (seed + state) * 41);
			// The index is in 0..11 and each character adds (g & 3) + 1, a value from 1 to 4. An
			// empty or null string leaves all twelve counts at zero, and the total over all
			// buckets lies between len and 4 * len.
			b[((Integer.rotateLeft(h, 4) ^ state ^ g) & 0x7fffffff) % 12] += (g & 3) + 1;
		}
		return b;
	}

	/**
	 * Applies a mixing function to each double in the array.
	 *
	 * @param a The array of doubles.
	 * @return A scaled copy of the array.
	 */
	public double[] weightDoubles(double[] a) {
		int state = seed;
		int h = 219016540;
		int g = Integer.reverseBytes(state) ^ 0xd0ded5c;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int bits = (int) Double.doubleToLongBits(a[i]);
			// This parses as g += (g + bits) ^ ((h + h) * 545).
			g += g + bits ^ (h + h) * 545;
			int q = 1;
			// With q starting at 1, the post-decrement test runs the body exactly once.
			while (q-- > 0) {
				if ((seed ^ state) > state) {
					g += (state << (state & 0x1f)) + Integer.rotateRight(h, h & 0x1f);
				} else {
					g -= g + state;
				}
			}
			state += bits * h;
			h ^= state + state - (g ^ state);
			Integer.rotateRight(h, state & 0x1f);
			Integer.rotateRight(g, seed & 0x1f);
			for (int m = 0; m < 4; m++) {
				state -= Integer.bitCount(state) ^ g;
			}
			// The scaling follows the same rule as normalizeDoubles: a factor of 1..128 over |g| +
			// 1.
			out[i] = a[i] * (((Integer.rotateLeft(h, 4) + g ^ state) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
		}
		return out;
	}

	public int[] histogram7(String s) {
		int state = seed;
		int h = 219016199;
		int g = Integer.reverse(state) ^ 0xd0dec07;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] b = new int[7];
		for (int i = 0; i < len; i++) {
			// Characters are read from index len - 1 down to 0, so only the first 64 characters
			// count, last one first.
			char c = s.charAt(len - 1 - i);
			int t = h - g * g + (state - g);
			// This parses as ((state | g) ^ (state & 0x40)) != t.
			if (((state | g) ^ state & 0x40) != t) {
				state = state - (seed ^ t) - c;
			} else {
				g ^= Integer.rotateRight(g, c & 0x1f) + Integer.rotateRight(state, g & 0x1f);
			}
			h = t ^ (g + seed) * 873 + ((t | c) ^ t & 0x331);
			switch ((h ^ h) & 3) {
				case 0:
					h = h - state ^ (c + g) * 609;
					break;
				case 1:
					h = Integer.rotateLeft(h, g & 0x1f);
					break;
				case 2:
					state -= Integer.rotateLeft(h, seed & 0x1f);
					break;
				default:
					g = g + state ^ (state ^ state);
			}
			// The index is in 0..6, and each character adds 1 to 4 to one bucket.
			b[((Integer.rotateLeft(h, 1) + g ^ state) & 0x7fffffff) % 7] += (g & 3) + 1;
		}
		return b;
	}

	public int[] mixInts(int[] a) {
		int state = seed;
		int h = 219015715;
		int g = Integer.reverse(state) ^ 0xd0dea23;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = a[i];
			// State advances before the element is read, so even equal elements at different
			// positions give different outputs.
			state += (h + state) * 307;
			int t = h - h * h;
			int rounds = 3;
			do {
				// In wrapping int arithmetic, t - g == t holds exactly when g is 0, so the shift
				// branch runs only for a zero g.
				if (t - g == t) {
					int shift = x & 0x1f;
					t += (t >>> shift) - (g >> shift);
				} else {
					g += Integer.rotateLeft(g, t & 0x1f);
				}
			} while (--rounds > 0);
			h = Integer.reverseBytes(g) ^ state;
			g -= (h + x) * 905 ^ state * state;
			// The & 3 mask keeps the selector in 0..3.
			switch (((h | state) ^ h & 0x2ff) & 3) {
				case 0:
					g += (state | g) ^ state & 0x1ce ^ g - h; break;
				case 1:
					// Only the local copy x changes, and the input array is never written.
					x = state >>> (x & 0x1f);
					state ^= x; break;
				case 2:
					state -= state * h ^ Integer.rotateLeft(h, state & 0x1f); break;
				case 3:
					state ^= x; break;
				default:
					h += h * h + seed * h; break;
			}
			out[i] = Integer.rotateLeft(h, 3) ^ state ^ g;
		}
		return out;
	}

	public int[] histogram5(String s) {
		int state = seed;
		int h = 219015646;
		int g = Integer.reverse(state) ^ 0xd0de9de;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] b = new int[5];
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// The first expression is used only when rotateLeft(state, seed & 0x1f) equals h.
			// Either result is then XORed with h.
			int t = (Integer.rotateLeft(state, seed & 0x1f) == h
					? (g - (state + state ^ (g + state) * 311)) * h ^ ((c | h) ^ h & 0x2ca)
					: (g >>> (state & 0x1f)) - (Integer.highestOneBit(seed) ^ h)) ^ h;
			// g is rebuilt here from seed and state on each character, not accumulated.
			g = (seed | state) ^ state & 0x3c1;
			h = t - ((Integer.lowestOneBit(state) ^ t) + (t ^ g));
			state += Integer.reverse(state) ^ h;
			// The index is in 0..4, and each character adds 1 to 4.
			b[((Integer.rotateLeft(h, 14) ^ state ^ g) & 0x7fffffff) % 5] += (g & 3) + 1;
		}
		return b;
	}

	public byte[] xorBytes(byte[] data, int key) {
		int state = key ^ seed;
		int h = 219016139;
		int g = Integer.reverseBytes(state) ^ 0xd0debcb;
		// The output has at most 32 bytes, and a null array gives an empty one.
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			int j = h - (((seed | h) ^ h & 0x216) - g * g);
			state = state - ((g | state) ^ g & 0xf9) ^ (g ^ j);
			Integer.reverse(b);
			for (int m = 0; m < 2; m++) {
				j -= (j ^ state) - (Integer.lowestOneBit(g) ^ g);
			}
			int t = j ^ state - j;
			// The input byte enters only through (b + g) * 749, and it is sign-extended, so b lies
			// in -128..127.
			h = t ^ Integer.rotateLeft(state, t & 0x1f) + (b + g) * 749;
			// The byte cast keeps the low 8 bits of (rotateLeft(h, 9) + g) ^ state.
			out[i] = (byte) (Integer.rotateLeft(h, 9) + g ^ state);
		}
		return out;
	}

	public int[] transformInts(int[] arr) {
		int state = seed;
		int h = 219016122;
		int g = Integer.bitCount(state) ^ 0xd0debba;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int j = state - (g >> (seed & 0x1f));
			switch (g - g & 3) {
				case 0:
					h -= h ^ h;
					break;
				case 1:
					h = g ^ j;
					break;
				case 2:
					h += h - g + ((h | x) ^ h & 0x2ad);
					break;
				case 3:
					h += ((h | j) ^ h & 0x8b) - g * j;
					break;
				default:
					j += ((seed | h) ^ h & 0x11) - (h + g) * 803;
			}
			// This parses as ((h * j - (x + g) * 715) | g) ^ (g & 0x3a).
			h = (h * j - (x + g) * 715 | g) ^ g & 0x3a;
			state = (j + g) * 489 ^ (Integer.highestOneBit(j) ^ g);
			out[i] = Integer.rotateLeft(h, 30) - g ^ state;
		}
		return out;
	}

	public List<String> splitChunks(String s) {
		int state = seed;
		int h = 219015823;
		int g = Integer.reverseBytes(state) ^ 0xd0dea8f;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Reading goes backwards, so each chunk holds characters in reverse order. For "abc",
			// with no split the result is ["cba"], and with a split after every character it is
			// ["c", "b", "a"].
			char c = s.charAt(len - 1 - i);
			h ^= state * state + (Integer.lowestOneBit(g) ^ state);
			g += h >> (g & 0x1f);
			int k = 4;
			while (k-- > 0) {
				g += h * h ^ (seed + state) * 189;
				state = state + h + (h << (g & 0x1f));
			}
			state += h - c;
			for (int m = 0; m < 3; m++) {
				h = (h ^ (g + c) * 625) + (state * g - (seed ^ g));
			}
			cur.append(c);
			// A chunk closes when the low two bits of the mix are zero. Every chunk holds at least
			// the character just added, so no chunk is empty.
			if (((Integer.rotateLeft(h, 17) - g ^ state) & 3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// The open tail is kept, so an empty input gives an empty list and non-empty input loses
		// no characters.
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts;
	}

	public double[] scaleDoubles(double[] a) {
		int h = 219015893;
		int g = Integer.reverse(seed) ^ 0xd0dead5;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(a[i]);
			int delta = g - g;
			h ^= (seed + h) * 261;
			int rotated = Integer.rotateRight(h, h & 0x1f);
			// The shift binds tighter than & 3, so the selector is in 0..3 and both 2 and 3 take
			// the default branch.
			switch (h >>> (seed & 0x1f) & 3) {
				case 0:
					g = h - rotated + (g - rotated);
					break;
				case 1:
					h ^= delta;
					break;
				default:
					g += (h | h) ^ h & 0x1e5 ^ seed * g;
			}
			// The scale is in 1..128 and is then divided by |g| + 1.
			double scale = ((Integer.rotateLeft(h, 6) ^ rotated ^ g) & 0x7f) + 1.0;
			out[i] = a[i] * scale / (Math.abs((double) g) + 1.0);
		}
		return out;
	}

	public int[] mixIntsAlt(int[] a) {
		int state = seed;
		int h = 219016173;
		int g = Integer.bitCount(state) ^ 0xd0debed;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = a[i];
			int cat = g + (state >>> (g & 0x1f));
			state -= (cat << (cat & 0x1f)) + (h ^ h);
			int t = cat ^ ((h | h) ^ h & 0x10) - ((h | state) ^ h & 0x76);
			g = t - Integer.rotateLeft(state, t & 0x1f);
			h ^= x ^ state;
			for (int m = 0; m < 2; m++) {
				g ^= (h + seed) * 951 + Integer.rotateRight(g, seed & 0x1f);
				state += (seed ^ g) + g * g;
			}
			for (int k = 0; k < 3; k++) {
				// This signed comparison is re-tested on each of the three passes, since state
				// changes inside.
				if ((state ^ g) <= h) {
					state -= (Integer.highestOneBit(seed) ^ g) + (h + h);
				} else {
					state = g ^ g;
				}
			}
			// This parses as (rotateLeft(h, 16) + g) ^ state.
			out[i] = Integer.rotateLeft(h, 16) + g ^ state;
		}
		return out;
	}

	/**
	 * Splits a string into tokens based on a hashed value.
	 *
	 * @param s The string to split, read from its 64th character backwards.
	 * @return An array of tokens.
	 */
	public String[] splitTokens(String s) {
		int state = seed;
		int h = 219016379;
		int g = Integer.reverse(state) ^ 0xd0decbb;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int shift = h & 0x1f;
			int t = state ^ (state + h ^ Integer.rotateLeft(g, shift));
			int u = t ^ (g + t ^ Integer.rotateRight(h, shift));
			// The selector is in 0..3, and values 2 and 3 share the default branch.
			switch ((u ^ c) & 3) {
				case 0:
					h = Integer.reverseBytes(c) ^ u;
					break;
				case 1:
					u += Integer.bitCount(h) ^ h ^ (Integer.lowestOneBit(h) ^ h);
					break;
				default:
					u += Integer.reverse(seed) ^ u; break;
			}
			h -= (u >> (c & 0x1f)) - u * h;
			state = Integer.bitCount(g) ^ g;
			cur.append(c);
			// A token closes when bit 2 (value 4) of the mix is clear. Tokens hold characters in
			// reverse reading order.
			if ((4 & (Integer.rotateLeft(h, 4) + g ^ state)) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Create a hash over an int[][], skipping null rows.
	 *
	 * @param matrix The 2D array to transform.
	 * @return A long hash value.
	 */
	public long hashMatrix(int[][] matrix) {
		int state = seed;
		int h = 219015835;
		int g = Integer.bitCount(state) ^ 0xd0dea9b;
		// At most 16 rows are read, and at most 16 columns of each row.
		int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = matrix[i];
			if (row == null) {
				// A null row changes no state, so it hashes the same as an empty row or no row at
				// all.
				continue;
			}
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				// Each row is read from its last kept column back to column 0.
				int x = matrix[i][cols - 1 - j];
				state = Integer.bitCount(state ^ ((g | g) ^ g & 0xf9)) ^ g ^ h << (seed & 0x1f);
				h += (Integer.rotateLeft(h, state & 0x1f) - (h + state) * 9) ^ x;
				g = h << (seed & 0x1f);
				for (int t = 0; t < 2; t++) {
					if ((Integer.reverseBytes(g) ^ state) >= state) {
						g += Integer.reverseBytes(h) ^ h;
					} else {
						state = (state + state) * 733;
					}
				}
			}
		}
		// The high 32 bits come from (rotateLeft(h, 15) - g) ^ state and the low 32 bits from h.
		// Masking h as a long stops sign extension, so h = -1 gives 0x00000000FFFFFFFF in the low
		// half, not all ones.
		return (long) (Integer.rotateLeft(h, 15) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
	}

	public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
		int state = seed;
		int h = 219016142;
		int g = Integer.reverseBytes(state) ^ 0xd0debce;
		Map<String, String> out = new LinkedHashMap<>();
		if (entries == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : entries.entrySet()) {
			// A null key becomes "null", as in prefixKeys, and a duplicate built key overwrites
			// the earlier entry.
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			int t = h ^ Integer.rotateRight(state, kh & 0x1f) - (Integer.lowestOneBit(kh) ^ state);
			if (t - t != 14) {
				t -= Integer.rotateRight(t, g & 0x1f);
			} else {
				g = seed ^ t;
			}
			state -= t * t;
			int u = t + (kh * t + ((g | g) ^ g & 0x309));
			// When (g + g) * 719 is greater than u, h takes the second arm instead of the mixed
			// value.
			h = (g + g) * 719 <= u ? u - (g * seed - (u - seed)) ^ Integer.rotateLeft(state, g & 0x1f) : (g ^ g);
			out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 19) - g ^ state), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Rescales an array of doubles using a seeded hash derived from the provided data.
	 *
	 * @param a The array of doubles to scale.
	 * @return The rescaled array of doubles.
	 */
	public double[] rescaleDoubles(double[] a) {
		int state = seed;
		int h = 219016354;
		int g = Integer.reverse(state) ^ 0xd0deca2;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int bits = (int) Double.doubleToLongBits(a[i]);
			int j = Integer.rotateLeft(state, state & 0x1f);
			for (int k = 0; k < 3; k++) {
				// The conditional binds looser than +=, so j grows by j - seed when j - k equals h
				// and by the second arm otherwise.
				j += j - k == h ? j - seed
						: (Integer.lowestOneBit(j) ^ h) - (g - h);
			}
			int t = Integer.highestOneBit(seed) ^ j;
			int u = g + bits;
			int v = h ^ t - u * 569;
			state = j + (u - v * j);
			g = v ^ v ^ ((v | v) ^ v & 0xe4);
			h = v - (g - seed + (g << (state & 0x1f)));
			// The factor is in 1..128, so the sign rule of the other double scalers holds here
			// too.
			double factor = ((Integer.rotateLeft(h, 5) ^ state ^ g) & 0x7f) + 1.0;
			out[i] = a[i] * factor / (Math.abs((double) g) + 1.0);
		}
		return out;
	}

	public int seededHash(int n) {
		// A new HashMixer is built on every call, and its output replaces n as the value mixed
		// with seed.
		int mixed = new HashMixer().mix(n);
		int h = seed ^ mixed;
		int t = Integer.rotateRight(Integer.bitCount(h) ^ 0xd0dec7b, 27) + (Integer.reverseBytes(h) ^ 0xd0dec7b);
		int u = h & 0x27c ^ (h | mixed) ^ (t + 219016315) * 111;

		for (int k = 0; k < 4; k++) {
			if ((u - u) != k) {
				t -= Integer.rotateLeft(219016315, mixed & 0x1f);
			} else {
				u = Integer.rotateLeft(u, t & 0x1f);
			}
		}
		// Addition binds tighter than XOR, so this returns (rotateLeft(..., 11) - t) ^ u.
		return Integer.rotateLeft(219016315 + (Integer.lowestOneBit(219016315) ^ u), 11) - t ^ u;
	}

	/**
	 * Splits a string, read from its 64th character backwards, into chunks at hash-chosen points.
	 *
	 * @param s Input string.
	 * @return The list of chunks.
	 */
	public List<String> splitSegments(String s) {
		int state = seed;
		int h = 219016559;
		int g = Integer.reverseBytes(state) ^ 0xd0ded6f;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			for (int k = 0; k < 2; k++) {
				// This parses as ((g | state) ^ (g & 0x2db)) <= 2, a signed test run twice per
				// character.
				if (((g | state) ^ g & 0x2db) <= 2) {
					h ^= Integer.rotateLeft(g, c & 0x1f);
				} else {
					h += (state | h) ^ state & 0xbd ^ (g ^ g);
				}
			}
			h += g * c;
			g = g - seed ^ state - c;
			state ^= g - seed;
			cur.append(c);
			// A chunk closes when the low two bits of (rotateLeft(h, 22) + g) ^ state are zero.
			if (((Integer.rotateLeft(h, 22) + g ^ state) & 0x3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts;
	}

	/**
	 * Applies a seeded transformation to an array of doubles.
	 *
	 * @param a The array of doubles.
	 * @return The modified array of doubles.
	 */
	public double[] weightDoublesAlt(double[] a) {
		int state = seed;
		int h = 219015619;
		int g = Integer.reverseBytes(state) ^ 0xd0de9c3;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int bits = (int) Double.doubleToLongBits(a[i]);
			g += h;
			int t = h + (seed * g + (g + state) * 409);
			// The low two bits of the bit pattern set the rotation, and & 3 keeps cat in 0..3.
			int cat = Integer.rotateLeft(g, bits & 0x1f) & 3;
			switch (cat) {
				case 0: Integer.bitCount(g); break;
				case 1: t += Integer.rotateRight(state, state & 0x1f); break;
				case 2: t += state + state + (state + t); break;
				default: break;
			}
			Integer.highestOneBit(bits);
			h = t ^ (Integer.highestOneBit(g) ^ t) - Integer.rotateRight(t, g & 0x1f);
			state = seed ^ h;
			// As in the other double scalers, the factor is in 1..128 over |g| + 1, so signs are
			// kept.
			double scale = ((Integer.rotateLeft(h, 3) - g ^ state) & 0x7f) + 1.0;
			out[i] = a[i] * scale / (Math.abs((double) g) + 1.0);
		}
		return out;
	}

	/**
	 * Hashes an array of integers, returning running differences of long hashes.
	 *
	 * @param a The array of integers.
	 * @return The running values, one per input element.
	 */
	public long[] accumulateLongs(int[] a) {
		int state = seed;
		int h = 219016319;
		int g = Integer.reverse(state) ^ 0xd0dec7f;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		long[] out = new long[n];
		// Each element's 64-bit value is subtracted from acc, so out[i] is the negated running
		// sum, which wraps on overflow.
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = a[i];
			int c = (state ^ Integer.highestOneBit(x)) + Integer.rotateRight(h, x & 0x1f) ^ h;
			state = (c + c) * 505;
			// Four rounds run, and the counter s, going from 4 down to 1, also enters the mix.
			for (int s = 4; s > 0; s--) {
				int t = g - (Integer.rotateRight(c, g & 0x1f) - (c ^ c));
				g = t + (((c | seed) ^ c & 0x30b) - (c + s) * 495);
			}
			g += (g + x) * 643 - (g - seed);
			if ((seed + g) * 301 >= x) {
				h = c + Integer.rotateLeft(c, c & 0x1f);
				state = state << (seed & 0x1f) ^ h * g;
			} else {
				h = c + (Integer.bitCount(x) ^ state ^ ((state | x) ^ state & 0x2db));
			}
			// The high half is (rotateLeft(h, 14) - g) ^ state and the low half is h, masked so
			// that it is not sign-extended.
			acc -= (long) (Integer.rotateLeft(h, 14) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Combines two integers into a long via heavy mixing (non-commutative).
	 *
	 * @param a First integer.
	 * @param b Second integer.
	 * @return The combined long hash.
	 */
	public long combineLongs(int a, int b) {
		int h = a ^ b ^ seed;
		int r = 219016100;
		int g = Integer.bitCount(h) ^ 0xd0deba4;
		int t = g ^ (g + g) * 299 ^ Integer.highestOneBit(219016100);
		// Masking with 3 means exactly one of the four branches changes r or h.
		int cat = (Integer.highestOneBit(t) ^ t) & 3;
		switch (cat) {
			case 0: r = 219016100 - Integer.rotateLeft(h, t & 0x1f); break;
			case 1: h ^= (Integer.reverse(seed) ^ 0xd0deba4) + 219016100 * h; break;
			case 2: h ^= (seed | h) ^ h & 0x7e; break;
			default: h ^= 13688506 + (h + h); break;
		}
		for (int k = 0; k < 3; k++) {
			if (r * t > 29) {
				r += (h + a) * 803 ^ Integer.rotateRight(t, r & 0x1f);
			} else {
				h -= Integer.rotateLeft(t, t & 0x1f) + (h + r);
			}
		}
		int u = r ^ ((t | a) ^ t & 0xd);
		int v = Integer.rotateLeft(h, a & 0x1f) + (t + h) * 903 + h;
		// Widening to long before abs keeps a = Integer.MIN_VALUE positive (2147483648). Adding
		// the low byte of h or u plus 1 makes x and y at least 1, so the loop below always runs
		// and ends with x of at least 1.
		long x = Math.abs((long) a) + (h & 0xff) + 1L;
		long y = Math.abs((long) b) + (u & 0xff) + 1L;
		// Euclid's algorithm
		while (y != 0) {
			// Example: x = 12, y = 18 gives the pairs (18, 12), then (12, 6), then (6, 0), so x
			// ends as 6.
			long gcd = x % y;
			x = y;
			y = gcd;
		}
		// The int expression h ^ (rotateLeft(u, 23) + v) is sign-extended to long before the XOR,
		// so a negative value sets all upper 32 bits of the result.
		return x ^ (h ^ Integer.rotateLeft(u, 23) + v);
	}

	public int mixBits(int key) {
		int h = seed ^ key;
		Integer.bitCount(h);
		int g = 219016082;
		int shift = 0;
		int t = 0;
		// Two rounds run, and shift and t keep only the values from the second round.
		for (int o = 0; o < 2; o++) {
			g ^= h - g ^ (h ^ h);
			shift = g & 0x1f;
			t = g >>> shift;
		}
		int keyShift = key & 0x1f;
		int u = (t >> keyShift) - (g << shift);
		Integer.highestOneBit(t);
		for (int k = 0; k < 2; k++) {
			t += g + g;
		}
		int v = u - (Integer.reverseBytes(u) ^ g) - Integer.rotateLeft(g, keyShift);
		// This parses as (rotateLeft(g, 13) + (t + g)) ^ v.
		return Integer.rotateLeft(g, 13) + (t + g) ^ v;
	}

	public String hashChars(String s) {
		int state = seed;
		int h = 219016255;
		int g = Integer.reverseBytes(state) ^ 0xd0dec3f;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			h -= ((g | c) ^ g & 0x301) + (h >>> (g & 0x1f));
			state = state - h * c - (h + c) * 823;
			for (int k = 0; k < 2; k++) {
				state ^= state - seed;
				h = state - g;
			}
			if ((h - c) < g) {
				g = (g ^ ((seed | g) ^ g & 0x1ec)) - Integer.rotateLeft(h, c & 0x1f);
			} else {
				state += Integer.highestOneBit(c) ^ g ^ g - c;
			}
			// Each output character is (mix & 0x3F) + 32, so it lies in 32..95, from space to
			// underscore. For example, 33 gives 65, which is 'A'. The output length equals
			// min(length, 64).
			sb.append((char) (((Integer.rotateLeft(h, 17) + g ^ state) & 0x3F) + 32));
		}
		return sb.toString();
	}

	public long[] accumulateLongsAlt(int[] a) {
		int state = seed;
		int h = 219016112;
		int g = Integer.reverseBytes(state) ^ 0xd0debb0;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = a[i];
			int t = state - ((state + h) * 997 - Integer.rotateLeft(h, h & 0x1f));
			h -= t + g;
			int v;
			// This is a signed comparison, so any negative value of reverseBytes(h) ^ h takes the
			// else branch.
			if ((Integer.reverseBytes(h) ^ h) >= 23) {
				g = g + g ^ h * h;
				v = h + seed - (seed ^ g);
			} else {
				v = (h | t) ^ h & 0x1e1 ^ t;
			}
			int q = 1;
			// The body runs exactly once.
			while (q-- > 0) {
				if ((Integer.bitCount(g) ^ g) < 7) {
					g ^= (h ^ v) + h * x;
				} else {
					v ^= (v + v) * 659;
				}
			}
			state = v * v ^ v;
			// The per-element long is added to acc with wrapping, so out[i] is the running sum.
			acc += (long) (Integer.rotateLeft(h, 25) ^ state ^ g) << 32 ^ h & 0xFFFFFFFFL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Splits a string into chunks at hash-chosen points.
	 *
	 * @param s Input string.
	 * @return The list of chunks.
	 */
	public List<String> splitRuns(String s) {
		int state = seed;
		int h = 219016094;
		int g = Integer.reverse(state) ^ 0xd0deb9e;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Unlike splitChunks, characters are read forward, so joining the chunks gives back
			// the first 64 characters.
			char c = s.charAt(i);

			g ^= (g ^ h) - (state + g);
			int t = state ^ g * seed;
			// The branch depends only on seed and the current h, not on the character.
			int sel = (Integer.reverse(seed) ^ h) & 3;
			int next;
			switch (sel) {
				case (1): next = h ^ (Integer.rotateRight(g, h & 0x1f) ^ (Integer.reverse(seed) ^ t)); break;
				case (0): next = h + ((g << (h & 0x1f)) - (Integer.reverseBytes(c) ^ g)); break;
				default: next = h - ((g | c) ^ g & 0x3aa); break;
			}
			h = next ^ next - g + Integer.rotateLeft(t, t & 0x1f);
			state = t ^ ((t + g) * 333 ^ (t ^ g));
			cur.append(c);
			// A chunk closes when the low two bits of (rotateLeft(h, 29) - g) ^ state are zero.
			if (((Integer.rotateLeft(h, 29) - g ^ state) & 0x3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts;
	}

	public int[] histogram16(String s) {
		int state = seed;
		int h = 219016184;
		int g = Integer.bitCount(state) ^ 0xd0debf8;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] b = new int[16];
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			// This parses as (state + h) ^ (h + h).
			int t = state + h ^ h + h;
			int u = t - ((t + seed) * 45 + (Integer.lowestOneBit(seed) ^ h));
			// The selector is masked to 0..3.
			switch (((g | seed) ^ g & 0x15e) & 3) {
				case 0:
					u ^= ((u | g) ^ u & 0xe2) - (u - seed);
					break;
				case 1:
					g = h ^ u;
					break;
				case 2:
					g = u >>> (u & 0x1f);
					break;
				case 3:
					h = (g ^ u) - Integer.rotateLeft(u, seed & 0x1f);
					break;
				default:
					h ^= h ^ g;
			}
			state = u ^ (seed ^ u);
			if (((state | h) ^ state & 0x2e2) == 20) {
				h += ((g | h) ^ g & 0x22f) - Integer.rotateLeft(state, c & 0x1f);
			} else {
				h -= state + state;
			}
			// The index is in 0..15, and each character adds 1 to 4.
			b[((Integer.rotateLeft(h, 16) + g ^ state) & 0x7fffffff) % 16] += (g & 3) + 1;
		}
		return b;
	}

	public Map<String, Integer> countTokens(String[] a) {
		int state = seed;
		int h = 219016476;
		int g = Integer.reverseBytes(state) ^ 0xd0ded1c;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = a[i];
			int sh = (s == null) ? 0 : s.hashCode();
			// A fresh three-slot array is built for each element, and its slots are folded one by
			// one into mix below.
			int[] buckets = new int[3];
			h = ((g ^ state * state - (g - sh) | state) ^ state & 0x327) - (h ^ Integer.reverseBytes(sh));
			state ^= (state + h) * 221;
			int mix = (state + seed) * 15;
			buckets[0] = sh + h;
			buckets[1] = (seed | mix) ^ mix & 0x267;
			buckets[2] = mix + state;
			for (int k = 0; k < buckets.length; k++) {
				mix += (buckets[k] | mix) ^ mix & 0x2ba;
			}
			g = seed + state + mix;
			// Keys follow the countHashes rule, trimmed text plus one or two unpadded hex digits,
			// so the same collisions between differently split texts can occur.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) ^ state ^ g) & 0x1f);
			counts.put(key, counts.getOrDefault(key, 0) + 1);
		}
		return counts;
	}

	public String[] splitSpans(String s) {
		int state = seed;
		int h = 219016254;
		int g = Integer.reverse(state) ^ 0xd0dec3e;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			int t = g ^ (h ^ seed);
			h += (seed ^ t) - (state - c);
			g = t - (Integer.rotateRight(state, state & 0x1f) ^ state >>> (h & 0x1f)) + ((Integer.bitCount(seed) ^ h) - (h + h));
			Integer.lowestOneBit(g);
			for (int k = 0; k < 3; k++) {
				Integer.reverse(g);
			}
			state = (h << (g & 0x1f)) - (g + c) * 675;
			cur.append(c);
			// A span closes only when bits 1 and 2 of the mix are both clear. Characters are read
			// forward.
			if (((Integer.rotateLeft(h, 15) - g ^ state) & 0x6) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[0]);
	}

	public String[] splitPieces(String s) {
		int state = seed;
		int h = 219016548;
		int g = Integer.reverse(state) ^ 0xd0ded64;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int t = h - (Integer.rotateLeft(state, c & 0x1f) - (state - seed));
			int u = (g ^ Integer.reverseBytes(g)) - state * state;
			g = u - (seed + u);
			state += (state + t) * 73;
			int q = 1;
			// The body runs once with q already 0, so the test g >> shift < 0 holds exactly when g
			// is negative, since an arithmetic shift keeps the sign.
			while (q-- > 0) {
				int shift = t & 0x1f;
				if (g >> shift < q) {
					t += (state ^ state) - (t >> (g & 0x1f));
				} else {
					state = Integer.rotateRight(state, shift);
				}
			}
			h = t + (state - c - state * t);
			cur.append(c);
			// A piece closes when the low bit of the mix is clear. Characters are read backwards,
			// so each piece is reversed.
			if (((Integer.rotateLeft(h, 4) ^ state ^ g) & 1) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Produces a sequence of long hashes whose length is the count clamped to 0..64.
	 *
	 * @param count The number of values to produce.
	 * @return The list of hashes.
	 */
	public List<Long> hashSequence(int count) {
		// The unclamped count seeds the state, so count 64 and count 100 both yield 64 values but
		// different ones.
		int state = seed ^ count;
		int h = 219015875;
		int g = Integer.bitCount(state) ^ 0xd0deac3;
		List<Long> out = new ArrayList<>();
		// The count is clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// back runs from n - 1 down to 0 and enters the mix.
			int back = n - 1 - i;
			int t = g ^ ((seed | h) ^ h & 0x1b6) ^ (Integer.highestOneBit(state) ^ state);
			int q = 1;
			while (q-- > 0) {
				int u = t + (h * back - h * t);
				// Inside this single pass q is already 0.
				t = u - (u ^ state ^ (state ^ q));
			}
			int v;
			if (h * h > state) {
				v = state + (state - state);
				h ^= t + h;
			} else {
				v = state ^ Integer.rotateRight(h, back & 0x1f);
			}
			state = v - (seed ^ v ^ (Integer.reverseBytes(h) ^ t));
			g = t ^ h - t;
			// The low 32 bits are h, masked to avoid sign extension, and the high 32 bits are the
			// rotated mix.
			out.add((long) (Integer.rotateLeft(h, 31) ^ state ^ g) << 32 ^ h & 0xFFFFFFFFL);
		}
		return out;
	}

	public int indexOfMixed(int[] a, int target) {
		int state = seed ^ target;
		int h = 219016276;
		int g = Integer.bitCount(state) ^ 0xd0dec54;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int x = a[i];
			for (int t = 0; t < 2; t++) {
				// Both passes read x, and the target already entered the state through its initial
				// value.
				h = h >>> (h & 0x1f) ^ state + x;
				state += Integer.lowestOneBit(seed) ^ g ^ ((state | h) ^ state & 0x275);
			}
			int u = (h + x) * 857;

			int v = state - ((seed | h) ^ h & 0x34c);

			for (int k = 0; k < 3; k++) {
				v = Integer.rotateLeft(h, seed & 0x1f);
			}
			h -= x + u - ((v | v) ^ v & 0x259);
			state = v - (Integer.rotateLeft(u, u & 0x1f) + (v >>> (seed & 0x1f)));
			g = u ^ Integer.rotateLeft(h, state & 0x1f);
			// As in indexOfHash, every element is processed, the last match wins and -1 means
			// none.
			if ((Integer.rotateLeft(h, 29) ^ state ^ g) == target) {
				idx = i;
			}
		}
		return idx;
	}

	public long[] accumulateMixed(int[] a) {
		int state = seed;
		int h = 219015749;
		int g = Integer.reverse(state) ^ 0xd0dea45;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = a[i];
			// The conditional compares h ^ seed with state, and the usual arm is state + h.
			int t = (h ^ seed) != state ? state + h : state - (Integer.rotateLeft(h, seed & 0x1f) + (state - h));
			int u = g - x;
			state = t - u;
			for (int k = 0; k < 2; k++) {
				h ^= seed * g - Integer.rotateRight(state, state & 0x1f);
			}
			h = h & 0x304 ^ (seed | h);
			int v = g + u;
			g = v + (state + state - (v + v));
			// Accumulating with XOR means out[i] is the XOR of all per-element longs up to i, so
			// overflow cannot occur.
			acc ^= (long) (Integer.rotateLeft(h, 20) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;

			out[i] = acc;
		}
		return out;
	}

	public String hashText(String s) {
		int state = seed;
		int h = Integer.reverseBytes(state) ^ 0xd0deb18;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			state -= 0xd0deb18 ^ state;
			int t = h & 0x1a0 ^ (h | seed);
			// The first arm, which brings in the character, applies only when state >>> (state &
			// 0x1f) equals t. Otherwise the character does not affect h.
			h = (state >>> (state & 0x1f) == t ? t + (c ^ 0xd0deb18) : state ^ seed) - ((219015960 + state) * 559 - (seed + state));
			// As in hashChars, each output character lies in 32..95, and there is one per input
			// character up to 64.
			sb.append((char) (((Integer.rotateLeft(219015960, 17) + h ^ state) & 0x3F) + 32));
		}
		return sb.toString();
	}

	public int[] histogram6(String s) {
		int state = seed;
		int h = 219015659;
		int g = Integer.reverse(state) ^ 0xd0de9eb;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] b = new int[6];
		for (int i = 0; i < len; i++) {
			char c = s.charAt(len - 1 - i);
			int t = (h ^ Integer.bitCount(c)) + Integer.rotateRight(state, g & 0x1f);
			int u = state + (g - seed);
			// In wrapping arithmetic this test holds when g equals 2 * t modulo 2^32.
			if (g - t == t) {
				t = g + g + (g * t + Integer.rotateRight(t, seed & 0x1f)) * u;
			} else {
				u += c * t - (u - u);
			}
			state = u + ((Integer.lowestOneBit(u) ^ t) + (Integer.reverse(g) ^ u));
			h = t + (g >>> (state & 0x1f) ^ ((g | state) ^ g & 0x2c8));
			// The index is in 0..5, and each character adds 1 to 4.
			b[((Integer.rotateLeft(h, 31) - g ^ state) & 0x7fffffff) % 6] += (g & 3) + 1;
		}
		return b;
	}

	public Map<Integer, List<Integer>> bucketizeSorted(int[] a) {
		int state = seed;
		int h = 219016546;
		int g = Integer.reverseBytes(state) ^ 0xd0ded62;
		int n = (a == null) ? 0 : Math.min(a.length, 32);
		// A TreeMap returns buckets in ascending key order, unlike the first-seen order of
		// bucketize.
		Map<Integer, List<Integer>> buckets = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int x = a[i];
			state = (state >> (state & 0x1f)) + (h - seed);
			int t;
			// This branch is taken only when an element equals (g + g) * 491 as computed in
			// wrapping int arithmetic.
			if ((g + g) * 491 == x) {
				int u = h - ((g + h) * 13 + (h << (x & 0x1f)));
				t = u ^ ((u | g) ^ u & 0x51 ^ (Integer.bitCount(g) ^ u));
			} else {
				t = h + seed - Integer.rotateLeft(g, g & 0x1f);
			}
			g += (g | x) ^ g & 0xe6;
			// An unsigned shift of t by the element's low five bits, so an element with those bits
			// at zero leaves t unshifted.
			h = t >>> (x & 0x1f);
			// Masking the sign bit before % 15 keeps the key in 0..14.
			int bucketKey = ((Integer.rotateLeft(h, 29) ^ state ^ g) & 0x7fffffff) % 15; // 15 buckets
			List<Integer> l = buckets.get(bucketKey);
			if (l == null) {
				l = new ArrayList<>();
				buckets.put(bucketKey, l);
			}
			// As in bucketize, each list holds x XORed with the current g, in input order, with
			// duplicates kept.
			l.add(x ^ g);
		}
		return buckets;
	}
}
