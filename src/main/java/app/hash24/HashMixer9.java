/*
 * Deterministic mixing routines turn strings, int and long arrays, small matrices, int pairs,
 * counts and string maps into hashes, chunk splits, bucket groupings, sorted hash arrays, match
 * indexes and suffixed keys. Each method starts its working state (acc, h, k, g and similar
 * locals) from the public seed field plus fixed constants, and the methods only read seed, so
 * calls never affect each other and their order does not matter; only seed at call time does. Null
 * inputs act as empty, and most methods cap input size: strings at 64 characters, arrays at 32
 * elements, matrices at 16 by 16 and counts at 64. mixInt also draws a value from MixHasher7.
 */
package app.hash24;

import app.hash76.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state: everything a method computes lives in locals, and only seed and baseKey
 * are shared.
 */
public final class HashMixer9 {

	/**
	 * Read at the start of every method as the initial accumulator and as a source of shift
	 * amounts (seed & 31). Changing it changes every result.
	 */
	public int seed = 132651;
	/**
	 * Set once by the constructor and fixed afterwards.
	 */
	public final long baseKey;

	public HashMixer9() {
		baseKey = 529052748L;
	}

	/**
	 * Cuts the first min(length, 64) characters into chunks. Each character is appended to a
	 * buffer, and after each append a mixed value decides whether the buffer is closed.
	 * Concatenating the returned chunks gives back that prefix; characters past 64 are dropped. No
	 * chunk is ever empty, and null or empty text gives an empty list.
	 */
	public List<String> splitChunks(String text) {
		int acc = seed;
		int h = 529052962;
		int k = Integer.reverse(acc) ^ 0x1F88B522;
		// Null is treated as the empty string, so the loop below runs zero times.
		String s = text == null ? "" : text;

		int cap = 64;
		// For a 100-character text max is 64, so only indexes 0 to 63 are processed.
		int max = Math.min(s.length(), cap);

		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < max; i++) {
			char c = s.charAt(i);

			int t = h ^ (Integer.reverseBytes(k) ^ h);
			t += (acc | seed) ^ acc & 0x3C7;
			// A shift by seed & 31 stays in 0..31, matching Java's own masking of int shift
			// counts.
			h = t + ((t << (seed & 31)) + (seed ^ t));

			k -= (h << (c & 31));

			acc += (h + h) * 763 + Integer.rotateRight(acc, (k & 31));

			// The selector is 0..3; 0 and 1 have their own updates and both 2 and 3 fall to
			// default.
			switch ((k + c) & 3) {
				case 0 -> k += ((seed | acc) ^ acc & 0x3D4) + (k ^ acc);
				case 1 -> acc = (acc ^ h) - (acc - h);
				default -> h = h + seed + acc * c;
			}

			buf.append(c);

			int g = Integer.rotateLeft(h, 31) ^ acc ^ k;

			// The mask 0b110 tests bits 1 and 2 together. For g = 9 (binary 1001) the test gives 0
			// and the chunk is closed; for g = 2 it gives 2 and the chunk keeps growing.
			if ((g & 0b110) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}

		// Flushes the trailing characters that did not trigger a cut, so no input character is
		// lost.
		if (buf.length() > 0)
			out.add(buf.toString());
		return out;
	}

	/**
	 * Mixes x into one int: x first goes through MixHasher7.mixSingle, then through a four-round
	 * conditional rotation, a chain of derived values p, q, r, t and three subtract-rotate rounds.
	 */
	public int mixInt(int x) {
		int w = new MixHasher7().mixSingle(x);
		int h = seed ^ w;
		int k = Integer.bitCount(h) ^ 0x1F88B60A;
		int g = 529053194;
		for (int i = 0; i < 4; i++)
			if (((g | k) ^ g & 0x2F1) == h)
				h = h + Integer.rotateRight(h, (h & 31));
			else
				g = g - (k ^ k);
		int p = k ^ (h - k ^ g - w);
		int q = w + p;
		int r = h - (q - g * h);
		int t = g - p * r;

		Integer.lowestOneBit(t);
		for (int i = 0; i < 3; i++)
			t -= (Integer.rotateRight(p, (seed & 31)) ^ ((t + t) * 733));

		// + binds tighter than ^, so the result is (rotateLeft(...) + p) ^ r.
		return Integer.rotateLeft(t - (q + t * p), 1) + p ^ r;
	}

	/**
	 * Like splitChunks, but walks the processed prefix from its last character to its first, so
	 * each chunk holds characters in reverse order. For "abc" the characters are seen as c, b, a,
	 * and the chunks concatenate to "cba".
	 */
	public List<String> splitChunksReverse(String text) {
		int acc = seed;
		Integer.bitCount(acc);
		String s = text == null ? "" : text;

		int cap = 64;
		int max = Math.min(s.length(), cap);

		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		int h = 529053544;

		for (int i = 0; i < max; i++) {
			// max is taken from the start of the text, so a 100-character input reverses its first
			// 64 characters, not its last 64.
			char c = s.charAt(max - 1 - i);

			int k = ((h + acc) * 777) + Integer.rotateLeft(acc, (acc & 31));
			int t = acc * seed ^ acc * h;
			t = t << (t & 31);
			h ^= h >>> (h & 31);
			t = t ^ (t ^ h);
			acc = t ^ t - c;
			k = k ^ acc * h;

			int cycle = 2;
			// Post-decrement runs the body twice, with cycle equal to 1 and then 0 inside it.
			while (cycle-- > 0) {
				if (Integer.rotateLeft(acc, (cycle & 31)) > 20) {
					acc ^= (k << (acc & 31)) - (Integer.lowestOneBit(k) ^ h);
				} else {
					k ^= Integer.lowestOneBit(seed) ^ h ^ ((h | acc) ^ h & 0x2BE);
				}
			}

			buf.append(c);

			int g = Integer.rotateLeft(h, 17) - k ^ acc;

			// Only bit 1 of g decides the cut here.
			if ((g & 0b10) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}

		if (buf.length() > 0)
			out.add(buf.toString());
		return out;
	}

	/**
	 * Mixes a with seed into one int. A rotation of k picks one of two ways to set g, the low two
	 * bits of h * a pick one of four updates, and the result folds p, q and r through reverse,
	 * rotate and xor.
	 */
	public int mixBits(int a) {
		int h = seed ^ a;
		int k = 0x1F88B81D;
		k ^= Integer.bitCount(h);
		int g;
		if (Integer.rotateLeft(k, (a & 31)) <= 529053725) {
			g = 529053725 - (h * seed - (Integer.lowestOneBit(a) ^ k));
			h = ((k | g) ^ k & 0x43) + Integer.rotateRight(g, (k & 31));
		} else {
			g = seed + 1058107450;
		}
		switch ((h * a) & 3) {
			case 0 -> g ^= g - h;
			case 1 -> h += a + g;
			case 2 -> h = h + k + seed * g;
			case 3 -> h = k << (h & 31);
			default -> h ^= Integer.reverseBytes(seed) ^ k;
		}
		int p = k + (h >>> (k & 31));
		int q = g - (h + p);
		int r = Integer.reverse(p) ^ p;
		// One shift amount, q & 31, feeds both rotations below, so they stay coupled.
		int shift = q & 31;
		r = r ^ Integer.rotateRight(h, shift) ^ h;
		// - binds tighter than ^, so the rotated value is (r * p - rotateLeft(q, shift)) ^ q; the
		// final + p is applied before the outer xor with r.
		return r ^ Integer.rotateLeft(r * p - Integer.rotateLeft(q, shift) ^ q, 9) + p;
	}

	/**
	 * Same splitting contract as splitChunks (first 64 characters, no empty pieces, concatenation
	 * restores the prefix) but returned as an array, with cuts decided by the low three bits of
	 * guide.
	 */
	public String[] splitTokens(String text) {
		int acc = seed;
		int h = 529053241;
		int k = Integer.bitCount(acc) ^ 0x1F88B639;
		String s = text == null ? "" : text;
		int max = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int x = 0; x < max; x++) {
			char c = s.charAt(x);
			k += Integer.rotateLeft(h, (h & 31)) - (h + h) * 749;
			Integer.bitCount(seed);
			int cycle = 4;
			// Four rounds; each one recomputes h from k and acc and feeds it back into acc.
			while (cycle-- > 0) {
				h = (k + acc) * 245;
				acc ^= h - acc;
			}
			acc ^= h - acc;
			buf.append(c);
			int guide = Integer.rotateLeft(h, 21) - k ^ acc;
			// Cuts when the low three bits are all zero: guide = 16 cuts, while guide = 12 gives
			// 12 & 7 = 4 and does not.
			if ((guide & 7) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0)
			out.add(buf.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Hashes up to 16 rows of up to 16 values each into one long. Null rows are skipped and rows
	 * may differ in length; each row is read right to left.
	 */
	public long hashMatrix(int[][] a) {
		int acc = seed;
		int h = 529053244;
		int k = Integer.reverseBytes(acc) ^ 0x1F88B63C;
		int rows = a == null ? 0 : Math.min(a.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = a[i];
			if (row == null) {
				continue;
			}
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				// A row of length 20 gives cols = 16, so indexes 15 down to 0 are read and 16 to
				// 19 are ignored.
				int v = a[i][cols - 1 - j];
				int shift = v & 31;
				int t = acc >>> shift;
				int u = k - h * v;
				for (int z = 0; z < 2; z++) {
					if (Integer.rotateLeft(u, (t & 31)) >= 24) {
						h ^= Integer.rotateRight(t, shift);
					} else {
						t = (t + u) * 371 ^ Integer.rotateRight(h, (seed & 31));
					}
				}
				int w = h + h + (t + h) * 165 + (u - u);
				k = u * v ^ w - u;
				acc = seed ^ k ^ (w + v) * 611;
			}
		}
		// Packs two ints into a long: (rotateLeft(h, 5) - k) ^ acc forms the high 32 bits and h
		// the low 32. Masking h with 0xFFFFFFFFL stops sign extension: for h = -1 the unmasked
		// long would have all 64 bits set and would flip the high half, while the masked one is
		// 0x00000000FFFFFFFF.
		return ((long) (Integer.rotateLeft(h, 5) - k ^ acc) << 32) ^ (h & 0xFFFFFFFFL);
	}

	/**
	 * Puts up to 32 ints into buckets 0 to 5. The LinkedHashMap keeps buckets in the order they
	 * are first hit, and each list keeps its elements in input order. The stored value is num ^ k
	 * using the k of that step, not the number itself.
	 */
	public Map<Integer, List<Integer>> groupIntsByHash(int[] nums) {
		int acc = seed;
		int h = 529053258;
		int k = Integer.bitCount(acc) ^ 0x1F88B64A;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int num = nums[i];
			int g = h + (acc - seed + (acc ^ num)) - (Integer.lowestOneBit(k) ^ k);
			k += (k | g) ^ k & 0xAC;
			for (int cycle = 0; cycle < 4; cycle++) {
				// The multiply wraps on overflow, so this equality is exact int arithmetic, not a
				// math identity.
				if ((k + g) * 635 == g) {
					g = acc >> (g & 31);
				} else {
					g -= g ^ cycle;
				}
			}
			h = Integer.rotateLeft(g, (g & 31));
			acc -= h >> (num & 31) ^ (h ^ k);
			// Clearing the sign bit keeps the remainder in 0..5. For a mixed value of -7, -7 % 6
			// would be -1; masked it becomes 2147483641, and 2147483641 % 6 is 1.
			int bucket = ((Integer.rotateLeft(h, 20) + k ^ acc) & 0x7FFFFFFF) % 6;
			List<Integer> arr = m.get(bucket);
			if (arr == null) {
				arr = new ArrayList<>();
				m.put(bucket, arr);
			}
			arr.add(num ^ k);
		}
		return m;
	}

	/**
	 * Counts strings under keys formed from the trimmed string plus a hex suffix from a mixed
	 * value in 0..31. The same string can get different suffixes at different positions because
	 * the suffix depends on the running state. Keys appear in first-seen order.
	 */
	public Map<String, Integer> countHexKeys(String[] arr) {
		int acc = seed;
		int h = 529053409;
		int k = Integer.bitCount(acc) ^ 0x1F88B6E1;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String sVal = arr[i];
			// The hash is taken from the untrimmed string while the key uses the trimmed one, so "
			// a" and "a" share a base key but feed different values into the mix.
			int l = sVal == null ? 0 : sVal.hashCode();
			int g = k - ((k + k) * 765 + Integer.rotateRight(k, (l & 31)));
			h += (acc ^ g) + (g - acc);
			int t = g + ((seed + g) * 99 - (acc + g));
			acc += acc * acc - (h ^ h);
			int cycle = 3;
			while (cycle-- > 0) {
				t = Integer.rotateRight(t ^ h - h - (t >> (t & 31)), (cycle & 31));
			}
			k = t + ((t + t) * 157 + (acc + t));
			// The value & 31 gives a suffix of "0" to "1f"; for 26 the key for "x" is "x1a". A
			// null element contributes "" before the suffix.
			String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) ^ acc ^ k) & 31);
			Integer prev = m.get(key);
			// The first occurrence stores 1, and each later one adds 1.
			m.put(key, prev == null ? 1 : (prev + 1));
		}
		return m;
	}

	/**
	 * Puts up to 32 ints into buckets 0 to 14 of a TreeMap, so iteration gives the buckets in
	 * ascending order. The evolving seedW drives both the bucket choice and the stored value num ^
	 * g.
	 */
	public Map<Integer, List<Integer>> groupIntsTree(int[] nums) {
		int acc = seed;
		Integer.reverseBytes(acc);
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		Map<Integer, List<Integer>> m = new TreeMap<>();
		int seedW = 529052755;
		for (int i = 0; i < n; i++) {
			int num = nums[i];
			// g is taken from seedW before this step changes it.
			int g = Integer.lowestOneBit(seed) ^ seedW;
			seedW ^= (seedW | seed) ^ seedW & 0x1BE ^ acc * num;
			int t = acc + (acc >> (seedW & 31));
			int u = t ^ ((seedW | num) ^ seedW & 0x19F) - Integer.rotateLeft(t, (seed & 31));
			acc = u - (u * g ^ Integer.rotateLeft(seedW, (seed & 31)));
			int cycle = 4;
			// The do-while runs four times, with cycle going 4, 3, 2, 1.
			do {
				if (g + cycle == g) {
					seedW -= g - seedW ^ g * seedW;
				} else {
					acc ^= Integer.rotateLeft(acc, (seedW & 31));
				}
			} while (--cycle > 0);
			// Masking the sign bit keeps the remainder in 0..14.
			int bucket = ((Integer.rotateLeft(seedW, 13) + g ^ acc) & 0x7FFFFFFF) % 15;
			List<Integer> arr = m.get(bucket);
			if (arr == null) {
				arr = new ArrayList<>();
				m.put(bucket, arr);
			}
			arr.add(num ^ g);
		}
		return m;
	}

	/**
	 * Groups up to 32 ints into buckets 0 to 11 of a TreeMap, visiting the elements from last to
	 * first.
	 */
	public Map<Integer, List<Integer>> groupIntsTreeReversed(int[] nums) {
		int acc = seed;
		int h = 529053415;
		int k = Integer.reverseBytes(acc) ^ 0x1F88B6E7;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		Map<Integer, List<Integer>> gmap = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			// With 40 elements n is 32, so indexes 31 down to 0 are visited and 32 to 39 are never
			// read.
			int num = nums[n - 1 - i];
			h += ((k | h) ^ k & 0x256) - (Integer.bitCount(acc) ^ h);
			if (k * h >= 1) {
				acc ^= k - num;
			}
			k = (acc + num) * 915;
			acc ^= h - num;
			if ((seed + k) * 393 == 23) {
				int t = (h | acc) ^ h & 0x1C6;
				k = t - (t + t ^ (Integer.highestOneBit(t) ^ h));
			} else {
				acc -= k - acc;
			}
			int group = ((Integer.rotateLeft(h, 9) + k ^ acc) & 0x7FFFFFFF) % 12;
			List<Integer> arr = gmap.get(group);
			if (arr == null) {
				arr = new ArrayList<>();
				gmap.put(group, arr);
			}
			arr.add(num ^ k);
		}
		return gmap;
	}

	/**
	 * Combines a and b into a long: it mixes several ints, builds two positive operands from |a|
	 * and |b| plus low bytes of g and r, takes their greatest common divisor, then xors mixing
	 * terms into it.
	 */
	public long mixPair(int a, int b) {
		int h = a ^ b ^ seed;
		int k = Integer.reverse(h) ^ 0x1F88B78E;
		k = k - (Integer.highestOneBit(529053582) ^ k ^ 0x7E22);
		int cycles = 4;
		// Four rounds; inside the body cycles is 3, 2, 1, 0, and its bit count feeds h.
		while (cycles-- > 0) {
			int t = h ^ (k + k) * 625;
			h = (Integer.bitCount(cycles) ^ 0x1F88B78E) - (t & 0x383 ^ (seed | t));
		}
		int g = h - ((k >> (a & 31)) + k * k);
		int leftMid = k ^ (0x1F88B78E ^ a) + ((g | a) ^ g & 0x185);
		int m;
		if (leftMid * seed != 3) {
			m = 0x1F88B78E ^ (529053582 + g) * 11 - Integer.rotateRight(leftMid, (seed & 31));
			g += m ^ a ^ (Integer.bitCount(a) ^ leftMid);
		} else {
			m = 0x1F88B78E ^ g;
		}
		int r = m - (Integer.rotateLeft(m, (g & 31)) + ((leftMid | a) ^ leftMid & 0x2F1));
		// Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: its absolute
		// value is 2147483648. Adding at least 1 makes both operands positive, so the loop ends
		// and res is at least 1.
		long res = Math.abs((long) a) + (g & 0xFF) + 1L;
		long denom = Math.abs((long) b) + (r & 0xFF) + 1L;
		// Euclid's algorithm: res ends up as the greatest common divisor
		long prevA;
		// Example: a = 4 with g & 0xFF = 2 gives res 7; b = 9 with r & 0xFF = 4 gives denom 14.
		// The steps go (7,14) to (14,7) to (7,0), so res is 7.
		while (denom != 0) {
			prevA = res;
			res = denom;
			denom = prevA % denom;
		}
		// The int xor term is widened with sign extension, so a negative term also flips the upper
		// 32 bits of the gcd.
		return res ^ (g ^ Integer.rotateLeft(r, 16) ^ leftMid);
	}

	/**
	 * Same counting contract as countHexKeys (trimmed string plus a 0..31 hex suffix, first-seen
	 * order, null as ""), with its own mixing sequence driving the suffix.
	 */
	public Map<String, Integer> countTrimmedHexKeys(String[] arr) {
		int acc = seed;
		int h = 529052962;
		int k = Integer.bitCount(acc) ^ 0x1F88B522;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String sVal = arr[i];
			int l = sVal == null ? 0 : sVal.hashCode();
			int t = (acc ^ (seed + acc) * 957) - (Integer.reverse(k) ^ h ^ k - k);
			acc = t - (l ^ k ^ t - h);
			// k - (k - h) equals h even with wraparound, so this sets k to h.
			k -= k - h;
			h -= (seed | h) ^ h & 0x234;
			int cycle = 4;
			while (cycle-- > 0) {
				k -= (k + h) * 429;
			}
			String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) ^ acc ^ k) & 31);
			Integer prev = m.get(key);
			m.put(key, prev == null ? 1 : (prev + 1));
		}
		return m;
	}

	/**
	 * Folds up to 32 longs into one long hash. Each element is reduced to an int by xoring its two
	 * halves, a two-bit selector picks an update, and the state is packed as in hashMatrix.
	 */
	public long hashLongs(long[] nums) {
		int acc = seed;
		int h = 529053381;
		int k = Integer.reverseBytes(acc) ^ 0x1F88B6C5;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		for (int i = 0; i < n; i++) {
			long sVal = nums[i];
			// For 0x0000000100000002 the halves are 1 and 2, so l is 3.
			int l = (int) (sVal ^ (sVal >>> 32));
			// The selector acc * l & 3 is 0..3; 3 goes to default.
			switch (acc * l & 3) {
				case 0 -> k = h ^ l ^ ((h | acc) ^ h & 0x1BE);
				case 1 -> acc += (k - h) ^ (seed + acc);
				case 2 -> k -= (acc + k) * 551;
				default -> acc += (Integer.reverseBytes(h) ^ acc) ^ (acc - k);
			}
			int t = acc - (h + h) * 717;
			int cycle = 3;
			while (cycle-- > 0) {
				k += (k >> (h & 31)) + (t - k);
			}
			int u = k ^ (t - h ^ k * h);
			k = u - (u >> (seed & 31));
			h = Integer.rotateRight(k, (h & 31)) ^ ((t | t) ^ t & 0x288);
			acc = t - ((Integer.lowestOneBit(t) ^ k) - k * h);
		}
		return ((long) (Integer.rotateLeft(h, 16) ^ acc ^ k) << 32) ^ (h & 0xFFFFFFFFL);
	}

	/**
	 * Builds min(length, 32) hash values from seed-driven state, then sorts them in place by
	 * selection sort. The result is a new array; nums is only read.
	 */
	public int[] sortInts(int[] nums, boolean descending) {
		int acc = seed;
		int h = 529053122;
		int k = Integer.reverse(acc) ^ 0x1F88B5C2;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		int[] arr = new int[n];
		for (int i = 0; i < n; i++) {
			// the element is read but does not enter the hash
			int num = nums[i];
			int cycle = 2;
			do {
				h += Integer.highestOneBit(k) ^ k;
				k = k ^ seed ^ ((h | acc) ^ h & 0x11A);
			} while (--cycle > 0);
			int t = Integer.lowestOneBit(seed) ^ h;
			int g = Integer.rotateRight(k, (seed & 31)) ^ t;
			cycle = 4;
			while (cycle-- > 0) {
				acc += (g + g) * 347;
				g ^= seed ^ acc;
			}
			int w = g + (h + h) * 953;
			k = w - Integer.rotateRight(w, (seed & 31));
			acc += (acc + acc) * 41;
			arr[i] = Integer.rotateLeft(h, 6) + k ^ acc;
		}
		// Each pass finds the smallest value of arr[i..n-1] (the largest when descending) and
		// swaps it into position i. Ascending, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. The
		// strict comparison keeps the first of equal values.
		for (int i = 0; i < n; i++) {
			int jdx = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? arr[j] > arr[jdx] : arr[j] < arr[jdx]) {
					jdx = j;
				}
			}
			int tmp = arr[i];
			arr[i] = arr[jdx];
			arr[jdx] = tmp;
		}
		return arr;
	}

	/**
	 * Like sortInts, but each element's value enters the mix before the selection sort.
	 */
	public int[] sortIntsMapped(int[] nums, boolean descending) {
		int acc = seed;
		int h = 529053207;
		int k = Integer.reverseBytes(acc) ^ 0x1F88B617;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		int[] arr = new int[n];
		for (int i = 0; i < n; i++) {
			int num = nums[i];
			int cycle = 4;
			while (cycle-- > 0) {
				// ^ binds looser than &, so this compares (k | cycle) ^ (k & 0x359) with h.
				if (((k | cycle) ^ k & 0x359) != h) {
					k += (Integer.reverse(num) ^ h) - (h + h);
				} else {
					acc += k * k;
				}
			}
			k = (acc | h) ^ acc & 0x223;
			int t = h ^ (Integer.reverseBytes(acc) ^ h) + (acc ^ h);
			int u = acc * t + (t + acc);
			int g;
			// u ^ num equals u only when num is 0, so this branch runs exactly for zero elements.
			if ((u ^ num) == u) {
				g = u - (acc * num + (u - seed));
				k -= k * acc;
			} else {
				g = u - (u - u);
			}
			h = (g << (seed & 31)) + (g + num) * 589;
			arr[i] = Integer.rotateLeft(h, 7) + k ^ acc;
		}
		for (int i = 0; i < n; i++) {
			int jdx = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? arr[j] > arr[jdx] : arr[j] < arr[jdx]) {
					jdx = j;
				}
			}
			int tmp = arr[i];
			arr[i] = arr[jdx];
			arr[jdx] = tmp;
		}
		return arr;
	}

	/**
	 * Same chunking contract as splitChunks, with cuts when the low three bits of g are all zero.
	 */
	public List<String> splitChunksAlt(String text) {
		int acc = seed;
		int h = 529053288;
		int k = Integer.bitCount(acc) ^ 0x1F88B668;
		String s = text == null ? "" : text;
		int max = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char c = s.charAt(i);
			acc = acc + h ^ k * c;
			// (k | k) is k, and the low two bits of 0x2BC are zero, so sel equals k & 3.
			int sel = ((k | k) ^ k & 0x2BC) & 3;
			switch (sel) {
				case 0 -> k -= h >> (h & 31);
				case 1 -> acc ^= seed * h + acc * k;
				case 2 -> h ^= k ^ k;
				default -> acc -= sel != 3 ? Integer.rotateRight(acc, (acc & 31)) : Integer.bitCount(c) ^ k;
			}
			int t = acc | acc;
			h += (acc & 0x284 ^ t) + (h + h) * 969;
			Integer.rotateLeft(acc, (h & 31));
			Integer.reverseBytes(seed);
			int cycle = 4;
			while (cycle-- > 0) {
				h += acc >>> (seed & 31);
			}
			k = k - ((h + k) * 33 - (h ^ k)) ^ (t ^ acc & 0x6B);
			buf.append(c);
			int g = Integer.rotateLeft(h, 24) ^ acc ^ k;
			if ((g & 7) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out;
	}

	/**
	 * Same chunking contract as splitChunks, with cuts when the low two bits of g are both zero.
	 */
	public List<String> splitChunksAltTwo(String text) {
		int acc = seed;
		int h = 529053082;
		int k = Integer.reverse(acc) ^ 0x1F88B59A;
		String s = text == null ? "" : text;
		int max = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char c = s.charAt(i);
			int cycle = 4;
			// Four rounds, with cycle 4, 3, 2, 1 compared against the mixed k.
			do {
				if (((k | seed) ^ k & 0x3C8) >= cycle) {
					k -= Integer.rotateRight(acc, (c & 31)) - ((h | c) ^ h & 0xB1);
				} else {
					acc -= k << (seed & 31);
				}
			} while (--cycle > 0);

			int t = k ^ (Integer.reverseBytes(k) ^ acc);
			int j = h - (h * c + (t + acc) * 779) - (t >> (c & 31));

			if ((t + j) * 239 != j) {
				acc ^= acc - c;
			} else {
				t -= Integer.rotateLeft(t, (j & 31));
			}

			h = (acc >>> (j & 31)) + (Integer.highestOneBit(c) ^ acc);
			k = t & 0x141 ^ (t | acc) ^ (h + t) * 713;

			buf.append(c);
			int g = Integer.rotateLeft(h, 8) + k ^ acc;
			if ((g & 3) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out;
	}

	/**
	 * Walks the processed prefix backwards like splitChunksReverse, cutting whenever bit 2 of g is
	 * clear.
	 */
	public List<String> splitChunksAltThree(String text) {
		int acc = seed;
		int h = 529052860;
		int k = Integer.bitCount(acc) ^ 0x1F88B4BC;
		String s = text == null ? "" : text;
		int max = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char c = s.charAt(max - 1 - i);
			h += k ^ seed ^ (h ^ c);
			k = (k ^ ((h | seed) ^ h & 0x30B)) - (((h | acc) ^ h & 0x2D0) - (Integer.bitCount(seed) ^ acc));
			int cycle = 2;
			do {
				if ((h ^ cycle) < acc) {
					k ^= k >>> (k & 31);
				} else {
					h = h * acc ^ h - cycle;
				}
			} while (--cycle > 0);
			buf.append(c);
			int g = Integer.rotateLeft(h, 28) - k ^ acc;
			if ((g & 4) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out;
	}

	/**
	 * Returns the last index i whose mixed state equals target, or -1 when nothing matches or nums
	 * is null or empty. Elements are not compared with target directly; each one updates h and k,
	 * and the match test uses that state.
	 */
	public int indexOfHash(int[] nums, int target) {
		int k = seed ^ target;
		int h = Integer.reverse(k) ^ 0x1F88B608;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int num = nums[i];
			switch (((seed | k) ^ k & 0x305) & 3) {
				case 0 -> h += h ^ k ^ (k + h) * 993;
				case 1 -> h ^= Integer.reverseBytes(num) ^ h;
				default -> k -= Integer.highestOneBit(k) ^ h ^ Integer.rotateLeft(k, 8);
			}

			int tmp = h ^ (Integer.reverse(num) ^ k);
			int cycle = 2;
			while (cycle-- > 0) {
				int step;
				if (tmp - k > 19) {
					step = Integer.rotateLeft(k, (seed & 31)) - (tmp ^ 0x1F88B608);
				} else {
					tmp = (tmp | k) ^ k & 0x136;
					step = Integer.bitCount(k) ^ 0x1F88B608;
				}
				tmp += step;
			}
			int t = tmp + (k - seed ^ 529053192 - seed);
			h = t + Integer.rotateRight(k, (t & 31));
			// idx is overwritten on every match, so a later match replaces an earlier one.
			if ((Integer.rotateLeft(529053192, 6) ^ k ^ h) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Groups up to 32 ints into buckets 0 to 2 of a TreeMap, storing num ^ k with k set from this
	 * element.
	 */
	public Map<Integer, List<Integer>> groupIntsModThree(int[] nums) {
		int acc = seed;
		int h = 529052865;
		int k = Integer.reverseBytes(acc) ^ 0x1F88B4C1;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		Map<Integer, List<Integer>> m = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int num = nums[i];
			int g = k * k ^ (Integer.reverseBytes(seed) ^ h);
			int t = h + (Integer.rotateRight(h, (seed & 31)) ^ h + g);
			acc ^= (acc + t) * 219 - (t >> (acc & 31));
			k = g ^ num;
			int cycle = 4;
			while (cycle-- > 0) {
				t = k + k;
				acc = (k ^ k) - (acc ^ Integer.reverse(t));
			}
			h = t + ((k + num) * 451 + (acc - t));
			int bucket = ((Integer.rotateLeft(h, 31) ^ acc ^ k) & 0x7FFFFFFF) % 3;
			List<Integer> arr = m.get(bucket);
			if (arr == null) {
				arr = new ArrayList<>();
				m.put(bucket, arr);
			}
			arr.add(num ^ k);
		}
		return m;
	}

	/**
	 * Folds up to 32 longs, from last to first, into one long. Each element is reduced to an int
	 * by xoring its halves, and the state is packed as in hashMatrix.
	 */
	public long foldLongs(long[] nums) {
		int acc = seed;
		int h = 529053283;
		int k = Integer.bitCount(acc) ^ 0x1F88B663;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		for (int i = 0; i < n; i++) {
			long big = nums[n - 1 - i];
			int num = (int) (big ^ (big >>> 32));
			int g = k ^ h * h;
			h = Integer.rotateLeft(h, (acc & 31)) - g * acc;
			// The selector is 0..3, so the four numbered cases cover it.
			switch ((Integer.highestOneBit(num) ^ h) & 3) {
				case 0 -> g ^= h - seed;
				case 1 -> acc -= (h >>> (g & 31)) + (g - num);
				case 2 -> h += h + acc + (h - acc);
				case 3 -> acc ^= h << (seed & 31) ^ h - acc;
				default -> g ^= h + num;
			}
			k = g + ((Integer.highestOneBit(seed) ^ acc) - (h - acc));
			int t = h * h + Integer.rotateRight(k, (num & 31));
			acc = t + ((t + seed) * 501 + (seed + k));
		}
		return ((long) (Integer.rotateLeft(h, 11) + k ^ acc) << 32) ^ (h & 0xFFFFFFFFL);
	}

	/**
	 * Returns the last matching index or -1, like indexOfHash, but with its own per-element mixing
	 * that uses num & 31 as the shift amount.
	 */
	public int lastIndexOfHash(int[] nums, int target) {
		int h = seed ^ target;
		int g = 529052878;
		int k = Integer.reverseBytes(h) ^ 0x1F88B4CE;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int num = nums[i];
			int t = k ^ (seed ^ k ^ (g ^ g));
			int shift = num & 31;
			k = t - (t >> shift) - (g >> shift);
			int cycle = 3;
			while (cycle-- > 0) {
				if ((k ^ g) >= cycle) {
					g ^= (g | num) ^ g & 0x336 ^ (seed ^ k);
				} else {
					h -= (h + k) * 325;
				}
			}
			if ((Integer.rotateLeft(g, 4) ^ h ^ k) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list and 100 gives
	 * 64 entries. Each entry packs g and (rotateLeft(g, 5) + k) ^ h, with g in the low half.
	 */
	public List<Long> hashSequence(int count) {
		int h = seed ^ count;
		int g = 529053048;
		int k = Integer.reverseBytes(h) ^ 0x1F88B578;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int t = h ^ (g + k ^ g - g);
			int u = g ^ ((k | g) ^ k & 0x36E);
			// The comparison is signed; a shift can push bits into or out of the sign bit and flip
			// the order.
			if (t << (k & 31) <= t) {
				h = t - (k - k - (t + i));
				u += Integer.reverse(seed) ^ k;
			} else {
				h = t - (t ^ k);
			}
			k = Integer.rotateRight(k, (i & 31)) - (Integer.bitCount(i) ^ h);
			int w = u + ((k + seed) * 807 + (u ^ i));
			g = w + (Integer.rotateLeft(w, (seed & 31)) ^ k * seed);
			out.add(((long) (Integer.rotateLeft(g, 5) + k ^ h) << 32) ^ (g & 0xFFFFFFFFL));
		}
		return out;
	}

	/**
	 * Walks the processed prefix backwards, cutting whenever bit 1 of check is clear.
	 */
	public List<String> splitChunksAltFour(String text) {
		int acc = seed;
		int h = 529053578;
		int k = Integer.reverse(acc) ^ 0x1F88B78A;
		String s = text == null ? "" : text;
		int max = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char c = s.charAt(max - 1 - i);
			int t = Integer.highestOneBit(c) ^ k;
			int u = acc + c;
			int g = k ^ t - u;
			h += Integer.reverseBytes(g) ^ g;
			// u & 3 is 0..3; values 2 and 3 share the default update.
			switch (u & 3) {
				case 0 -> acc ^= h ^ g ^ u;
				case 1 -> h ^= acc ^ acc ^ g << (seed & 31);
				default -> acc += h + g;
			}
			int cycle = 2;
			while (cycle-- > 0) {
				g += Integer.reverseBytes(c) ^ acc ^ (acc + g) * 29;
				acc = (acc | g) ^ g & 0x183;
			}
			acc ^= Integer.highestOneBit(h);
			k = g + g + (acc + h);

			buf.append(c);
			int check = Integer.rotateLeft(h, 1) + k ^ acc;
			if ((check & 2) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out;
	}

	/**
	 * Like mixPair, but one conditional round mixes h, and denom is |b| + 211, so it is at least
	 * 211.
	 */
	public long mixPairLong(int a, int b) {
		int h = a ^ b ^ seed;
		int k = Integer.bitCount(h) ^ 0x1F88B7D2;
		int cycles = 1;
		while (cycles-- > 0) {
			if (Integer.rotateRight(529053650, (h & 31)) < 24) {
				h ^= seed + h - (h - a);
			} else {
				h = h * k ^ Integer.rotateLeft(529053650, 18);
			}
		}
		int g = k - (Integer.bitCount(seed) ^ 0x1F88B7D2);
		int t = h - (h + g - ((0x1F88B7D2 | h) ^ 0x100));
		int u = g + (((seed | g) ^ g & 0x2DD) + 529053650 * t);
		long res = Math.abs((long) a) + (t & 0xFF) + 1L;
		// Example: a = 0 with t & 0xFF = 5 gives res 6; b = 1 gives denom 212. The steps go
		// (6,212) to (212,6) to (6,2) to (2,0), so res is 2.
		long denom = Math.abs((long) b) + 210 + 1L;
		// Euclid's algorithm: res ends up as the greatest common divisor
		long prevA;
		while (denom != 0) {
			prevA = res;
			res = denom;
			denom = prevA % denom;
		}
		// + binds tighter than ^, so this is res ^ (t ^ (rotateLeft(...) + u)).
		return res ^ (t ^ Integer.rotateLeft(529053650, 20) + u);
	}

	/**
	 * Same counting contract as countHexKeys, with the suffix drawn from a mix of acc, k and a
	 * rotated constant.
	 */
	public Map<String, Integer> countHexKeysPlain(String[] arr) {
		int acc = seed;
		int k = Integer.reverse(acc) ^ 0x1F88B620;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			int l = s == null ? 0 : s.hashCode();
			int twice = acc + acc;
			k = k + (twice - (Integer.reverseBytes(529053216) ^ acc)) - twice;
			acc ^= (acc + k) * 17 - (k - l);
			Integer.rotateLeft(529053216, (seed & 31));
			Integer.reverse(529053216);
			int cycle = 4;
			while (cycle-- > 0) {
				k -= ((k | 0x1F88B620) ^ k & 0x262) + (Integer.reverseBytes(acc) ^ 0x1F88B620);
			}
			int n2 = Integer.rotateLeft(529053216, 16) ^ acc ^ k;
			String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((n2) & 31);
			Integer prev = m.get(key);
			m.put(key, prev == null ? 1 : (prev + 1));
		}
		return m;
	}

	/**
	 * Produces min(max(count, 0), 64) packed longs. Each step sets h and g, then runs three rounds
	 * over the values in cases.
	 */
	public List<Long> hashSequenceTwo(int count) {
		int h = seed ^ count;
		int g = 529052930;
		int k = Integer.reverseBytes(h) ^ 0x1F88B502;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int[] cases = new int[3];
			int t = g ^ k;
			// * binds tighter than ^, so when i is 0 the product term is zero and the two t terms
			// cancel; h is then (g & 0x76) ^ (g | seed).
			h = (h - (h + seed ^ (h + seed) * 181)) * i ^ t ^ t ^ (g & 0x76 ^ (g | seed));
			g = h >> (h & 31);
			cases[0] = (seed + g) * 47;
			cases[1] = (g | i) ^ g & 0x1EA;
			cases[2] = Integer.lowestOneBit(g) ^ k;
			for (int c = 0; c < 3; c++) {
				g = (k << (g & 31)) - (Integer.lowestOneBit(cases[c]) ^ k);
			}
			out.add(((long) (Integer.rotateLeft(g, 24) + k ^ h) << 32) ^ (g & 0xFFFFFFFFL));
		}
		return out;
	}

	/**
	 * Array-returning chunking like splitTokens, with cuts when bits 0 and 2 of l are both clear
	 * (l & 5 == 0).
	 */
	public String[] splitTokensMulti(String text) {
		int acc = seed;
		int h = 529053104;
		int k = Integer.bitCount(acc) ^ 0x1F88B5B0;
		String s = text == null ? "" : text;
		int max = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < max; i++) {
			char c = s.charAt(i);
			switch (((k | seed) ^ k & 0x312) & 3) {
				case 0 -> {
					int shift = c & 31;
					k ^= (h << shift) - Integer.rotateLeft(h, shift);
				}
				case 1 -> k -= h - seed;
				default -> acc += Integer.rotateLeft(h, (seed & 31)) ^ h >> (c & 31);
			}
			k -= h + c;
			// Three multiplications leave k as k * h * h * h, with wraparound.
			for (int cycle = 0; cycle < 3; cycle++) {
				k *= h;
			}
			int t = h ^ (k ^ c);
			h = t ^ (t << (k & 31)) + (k >> (acc & 31));
			buf.append(c);
			int l = Integer.rotateLeft(h, 6) ^ acc ^ k;
			if ((l & 5) == 0) {
				out.add(buf.toString());
				buf = new StringBuilder();
			}
		}
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Returns one long per element (up to 32), each being the xor of all packed step values up to
	 * that index. If the packed values were 5 and 3, the output would be [5, 6].
	 */
	public long[] hashSeq(int[] nums) {
		int acc = seed;
		int h = 529053210;
		int k = Integer.reverse(acc) ^ 0x1F88B61A;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		long[] out = new long[n];
		long running = 0L;
		for (int i = 0; i < n; i++) {
			// the element is read but does not enter the hash
			int num = nums[i];
			for (int cycle = 0; cycle < 3; cycle++) {
				acc = (acc ^ Integer.lowestOneBit(seed)) + ((acc | seed) ^ acc & 0x19E);
			}
			int t = k + acc;
			h = (h ^ t) + (k - acc);
			k = t * 971;
			acc = ((seed | k) ^ k & 0x3C5) - (acc & 0x2CC ^ (acc | acc));
			running ^= ((long) (Integer.rotateLeft(h, 11) ^ acc ^ k) << 32) ^ (h & 0xFFFFFFFFL);
			out[i] = running;
		}
		return out;
	}

	/**
	 * Hashes up to 16 by 16 values like hashMatrix (null rows skipped, rows read right to left)
	 * with a different per-value update, packing the state at the end.
	 */
	public long hashMatrixTwo(int[][] a) {
		int acc = seed;
		int h = 529053525;
		int k = Integer.reverseBytes(acc) ^ 0x1F88B755;
		int rows = a == null ? 0 : Math.min(a.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = a[i];
			if (row == null) {
				continue;
			}
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int v = a[i][cols - 1 - j];
				switch ((k ^ k) & 3) {
					case 0 -> k += k * acc;
					case 1 -> k += Integer.bitCount(seed) ^ k;
					default -> h -= (h + k) * 939;
				}
				h += ((k | k) ^ k & 0x200) + (Integer.reverseBytes(h) ^ h);
				for (int z = 0; z < 2; z++) {
					// >>> fills with zeros, so a shifted negative k can still be large and fail
					// this test.
					if (k >>> (k & 31) <= 16) {
						h -= h & 0x1E2 ^ (h | h) ^ (Integer.bitCount(v) ^ k);
					} else {
						acc -= seed ^ h;
					}
				}
				acc ^= Integer.rotateLeft(h, (h & 31));
				k -= acc >>> (v & 31);
			}
		}
		return ((long) (Integer.rotateLeft(h, 2) + k ^ acc) << 32) ^ (h & 0xFFFFFFFFL);
	}

	/**
	 * Copies every entry of m (there is no size cap) in its iteration order into a new
	 * LinkedHashMap. Each key becomes prefix + key + a hex suffix of the full 32-bit mixed value,
	 * one to eight digits long. If two new keys are equal, the later put replaces the earlier
	 * value.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
		int acc = seed;
		int h = 529053665;
		int k = Integer.reverse(acc) ^ 0x1F88B7E1;
		Map<String, String> out = new LinkedHashMap<>();
		// A null map returns the empty result before any mixing.
		if (m == null) {
			return out;
		}
		// A null prefix adds nothing.
		String pre = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : m.entrySet()) {
			// String.valueOf turns a null key or value into "null", so null entries are kept and
			// not skipped.
			String key = String.valueOf(e.getKey());
			int l = key.hashCode();
			int step;
			if ((Integer.highestOneBit(seed) ^ acc) != h) {
				k ^= seed ^ k ^ (acc + l) * 753;
				step = (h + l) * 985 - (Integer.bitCount(k) ^ k);
			} else {
				step = Integer.rotateRight(k, (l & 31));
			}
			acc += step;
			int t = h - h + (acc ^ acc);
			int u = k ^ t ^ k - t;
			h = t + (u - l - (u >>> (l & 31)));
			k = u + (acc + h) * 897;
			String nk = pre + key + Integer.toHexString(Integer.rotateLeft(h, 8) ^ acc ^ k);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns the last matching index or -1, with per-step mixing built from seed, target and the
	 * position's running state.
	 */
	public int lastIndexOfHashAlt(int[] nums, int target) {
		int h = seed ^ target;
		int g = 529053050;
		int k = Integer.reverse(h) ^ 0x1F88B57A;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			// the element is read but does not enter the hash
			int v = nums[i];
			int t = k ^ (k ^ k);
			int cycle = 4;
			do {
				// The multiply g * cycle can wrap, so this signed test does not grow steadily with
				// cycle.
				if (g * cycle <= h) {
					t -= h - g ^ t + h;
				} else {
					g += g - h + (t << (seed & 31));
				}
			} while (--cycle > 0);
			h ^= t ^ t ^ Integer.rotateRight(h, (h & 31));
			for (int z = 0; z < 4; z++) {
				int w = t - (Integer.lowestOneBit(t) ^ t);
				t = w - (w + w);
			}
			k = t ^ h + h;
			g = (g - (g >>> (k & 31))) * seed + (Integer.lowestOneBit(seed) ^ k);
			if ((Integer.rotateLeft(g, 4) ^ h ^ k) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Groups up to 32 ints into buckets 0 to 3 of a LinkedHashMap, ordered by first use, and
	 * stores num ^ k for each element.
	 */
	public Map<Integer, List<Integer>> groupIntsModFour(int[] nums) {
		int h = 529053539;
		int k = Integer.bitCount(seed) ^ 0x1F88B763;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int num = nums[i];
			int g = k + num;
			int t = k + (Integer.rotateLeft(k, (seed & 31)) ^ Integer.rotateLeft(g, (seed & 31)));
			int cycle = 3;
			do {
				if (t - t >= g) {
					h = Integer.rotateLeft(t, (t & 31));
				} else {
					g = ((h | t) ^ h & 0x393) - (h - cycle);
				}
			} while (--cycle > 0);
			k = t ^ h ^ g << (g & 31);
			h = (h << (seed & 31)) - (seed + k) * 65;
			// Clearing the sign bit keeps the remainder in 0..3.
			int bucket = ((g ^ Integer.rotateLeft(h, 28) ^ k) & 0x7FFFFFFF) % 4;
			List<Integer> arr = m.get(bucket);
			if (arr == null) {
				arr = new ArrayList<>();
				m.put(bucket, arr);
			}
			arr.add(num ^ k);
		}
		return m;
	}
}
