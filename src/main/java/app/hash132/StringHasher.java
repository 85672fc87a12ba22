/*
 * Deterministic seeded mixers that turn strings, int and long arrays, string maps, salts and
 * counts into hashes, cut points, histograms, buckets, sorted mixed arrays, printable strings and
 * packed 64-bit lists. Most methods start from the seed field plus fixed constants, run one loop
 * over their input that updates three local ints (n, m, x), and build the output from a final
 * combination of them. Methods only read fields, so calls don't affect each other and can run in
 * any order, but assigning seed changes every later result. Inputs are bounded: strings to 64
 * chars, arrays to 32 elements, counts to 0..64, and null inputs act as empty.
 */
package app.hash132;

import app.hash23.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StringHasher {
	/**
	 * Fixed at construction to the same value for every instance; the locals named key inside the
	 * sort loops are separate ints, not this field.
	 */
	public final long key;
	/**
	 * Starting value mixed into every method's state. It is public and mutable, so assigning it
	 * between calls changes all later outputs; no method here writes it, so equal seeds give equal
	 * results for equal inputs.
	 */
	public int seed = 785128;

	/**
	 * Every fresh instance gets the same key and seed, so two new instances produce identical
	 * outputs.
	 */
	public StringHasher() {
		key = 641859122L;
	}

	// Splits the reversed input (at most 64 chars) into chunks wherever the mixed state is even.
	public String[] splitChunksByParity(String input) {
		int n = seed;
		int m = Integer.reverse(n);
		int x = 641859612;
		m ^= 0x2642001c;
		if (input == null) input = "";
		// Only the first 64 characters are consumed, and the loop walks them from the 64th (or
		// last) back to the first, so a 100-character input yields pieces covering characters 63
		// down to 0.
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			// Java masks int shift and rotate counts to five bits, and the explicit & 0x1f keeps
			// every count in 0..31 either way.
			n = n * m + Integer.rotateLeft(x, seed & 0x1f);
			// rotateRight(x, k) == x holds when k is 0 or x's bit pattern repeats under that
			// rotation, for example 0 or -1; only in that case does the character c enter t.
			int t = Integer.rotateRight(x, seed & 0x1f) == x ? (x + n) * 583 - x * c : n - n * m;
			x = (n + m) * 947 - (seed ^ n) ^ t;
			m ^= n ^ x;
			cur.append(c);
			// A piece closes after the current character when bit 0 of the combined value is 0, so
			// every piece holds at least one character.
			if (((Integer.rotateLeft(x, 18) ^ n ^ m) & 1) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Characters after the last cut form a final piece; with null or empty input nothing is
		// added and an empty array is returned.
		if (cur.length() > 0) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	public List<String> splitListByBits(String input) {
		int n = seed;
		int x = Integer.reverseBytes(n) ^ 0x2642020d;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			// Three rounds: x + n != n holds whenever x is non-zero, and then x loses n with its
			// highest set bit cleared (highestOneBit(n) ^ n); only when x is 0 does n change
			// instead.
			for (int j = 3; j > 0; j--) {
				if (x + n != n) {
					x -= Integer.highestOneBit(n) ^ n;
				} else {
					n -= seed * x ^ x >> (n & 0x1f);
				}
			}
			int twice = n + n;
			int scaled = twice * 873;
			// twice is 2n and scaled is 1746n, both wrapping at 32 bits; the unsigned shift amount
			// comes from n's low five bits.
			int mix = scaled - (twice * 1998126677 + (scaled >>> (n & 0x1f)));
			int base = n - mix * n;
			n = base * base;
			// The character enters the state only here, through (mix + c) * 161.
			x = mix - ((mix + c) * 161 + n * mix);
			cur.append(c);
			// Subtraction binds tighter than XOR, so the test is bit 0 of (C - x) ^ n, where C is
			// the constant rotated left by one.
			if ((1 & (Integer.rotateLeft(641860109, 1) - x ^ n)) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		// The ArrayList built here is returned directly, so callers get a modifiable list.
		return parts;
	}

	public long foldLongArray(long[] values) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859680;
		m ^= 0x26420060;
		// A null array gives length 0, so the loop is skipped and the result comes from the
		// initial state alone.
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long lv = values[i];
			// fold the two 32-bit halves together
			int v = (int) (lv ^ lv >>> 32);
			x = Integer.rotateRight(m, n & 0x1f) ^ x;
			// Because & binds before ^, (x | x) ^ x & 0x311 is x with the bits of 0x311 cleared.
			int t = m ^ (m + x) * 443 + ((x | x) ^ x & 0x311);
			n = x << (v & 0x1f);
			// lowestOneBit(t) ^ t clears t's lowest set bit and its low two bits pick the mix,
			// with 2 and 3 sharing the last branch; for t = 6 (binary 110) the result is 4, so sel
			// is 0.
			int sel = (Integer.lowestOneBit(t) ^ t) & 3;
			int mixed;
			if (sel == 0) {
				mixed = t + ((n + x) * 87 + Integer.rotateRight(t, seed & 0x1f));
			} else if (sel == 1) {
				mixed = t ^ (Integer.lowestOneBit(seed) ^ n);
			} else {
				mixed = t + ((t >>> (t & 0x1f)) - (seed + n));
			}
			int shift = mixed & 0x1f;
			int r;
			// Only the first branch folds v back into x; v also reaches n above as a shift amount.
			if (Integer.rotateRight(n, shift) >= v) {
				r = mixed + (mixed >>> shift ^ (mixed + n) * 69);
				x += v * r;
			} else {
				r = mixed + (Integer.bitCount(n) ^ x);
			}
			m = r - ((x >>> (seed & 0x1f)) + (n + n));
		}
		// Packs two words: shift and & bind before ^, so the high 32 bits hold rotl(x,19) ^ n ^ m
		// and the low 32 bits hold x zero-extended; high word 1 with x = -1 gives 0x1FFFFFFFF.
		return (long) (Integer.rotateLeft(x, 19) ^ n ^ m) << 32 ^ x & 0xffffffffL;
	}

	public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859332;
		m ^= 0x2641ff04;
		// LinkedHashMap keeps the source map's iteration order; a null map returns this empty map,
		// not null.
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) return out;
		if (prefix == null) prefix = "";
		for (Map.Entry<String, String> e : map.entrySet()) {
			// String.valueOf turns a null key into the text "null"; values are converted the same
			// way when stored.
			String k = String.valueOf(e.getKey());
			int q = m * m;
			// q is m * m and its low two bits pick the update, 2 and 3 sharing the last; m is not
			// reassigned inside the loop, so every entry takes the same branch.
			int sel = q & 3;
			if (sel == 0) {
				n ^= m - seed;
			} else if (sel == 1) {
				n ^= m + m;
			} else {
				x += m >>> (seed & 0x1f);
			}
			int h = ((n | m) ^ m & 0x185) - ((seed | x) ^ x & 0x388);
			for (int j = 0; j < 4; j++) {
				h = q;
			}
			n = h ^ ((x | x) ^ x & 0x100) + ((h | h) ^ h & 0x103) ^ m - seed;
			// Integer.toHexString gives unsigned lowercase hex with no leading zeros, 1 to 8
			// characters; if two entries produce the same final key, the later put replaces the
			// earlier value.
			out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 1) ^ n ^ m), String.valueOf(e.getValue()));
		}
		return out;
	}

	public int[] sortIntArray(int[] input, boolean descending) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641859612;
		m ^= 0x2642001c;
		// At most 32 entries are read and the input array is never modified; res holds mixed
		// values derived from the input, not the input numbers.
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] res = new int[len];
		for (int i = 0; i < len; i++) {
			int v = input[i];
			// The element enters through its bit count here and through (t + v) * 377 on the next
			// line.
			int t = m ^ (Integer.bitCount(v) ^ x);
			int u = t ^ ((t + v) * 377 ^ n >>> (seed & 0x1f));
			m = u - ((u ^ n) - Integer.rotateLeft(n, n & 0x1f));
			// Each of the four values of the low two bits has its own case.
			switch ((Integer.reverseBytes(seed) ^ x) & 3) {
				case 0:
					m ^= x >> (m & 0x1f);
					break;
				case 1:
					n += Integer.rotateLeft(m, m & 0x1f);
					break;
				case 2:
					m = (Integer.reverseBytes(x) ^ x) - Integer.rotateRight(n, v & 0x1f);
					break;
				case 3:
					x -= m ^ x;
					break;
				default:
					n ^= v;
					break;
			}
			// Addition binds before XOR, so this is (rotl(x,3) + m) ^ n.
			res[i] = Integer.rotateLeft(x, 3) + m ^ n;
		}
		// insertion sort; descending puts larger values first
		for (int i = 1; i < len; i++) {
			int key = res[i];
			int j = i - 1;
			// Strict comparisons stop shifting at equal values, so the sort is stable; ascending
			// on 3,1,2, the 1 moves in front of 3, then the 2 moves in front of 3, giving 1,2,3.
			while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
				res[j + 1] = res[j];
				j--;
			}
			res[j + 1] = key;
		}
		return res;
	}

	public int mixInt(int x) {
		// A new HashMixer9 is created per call; its foldInt result seeds n and is used again in u
		// and both branches of w.
		int folded = new HashMixer9().foldInt(x);
		int n = seed ^ folded;
		int m = Integer.reverseBytes(n) ^ 0x2642012f;
		int t = n + (seed * m ^ (Integer.reverseBytes(m) ^ 0x2642012f));
		int u = 641859887 + (t - folded);
		// m - m is 0, so this branch runs when t is zero or negative.
		if (m - m >= t) {
			t = (u | m) ^ u & 0x368;
		} else {
			m -= (u | t) ^ u & 0x27;
		}
		int w;
		if (t - seed < folded) {
			w = t + folded * u;
			u -= u - w - (u + u) * 255;
		} else {
			w = t + (t >>> (m & 0x1f) ^ (Integer.lowestOneBit(m) ^ t));
		}
		int r = w + ((Integer.highestOneBit(seed) ^ m) - (u - w));
		// Rotation and addition bind before XOR, giving (rotl(u,17) + m) ^ r.
		return Integer.rotateLeft(u, 17) + m ^ r;
	}

	// Returns the last index whose mixed value equals the target, or -1.
	public int findMixedIndex(int[] arr, int target) {
		// Starting from seed ^ target makes the mixed values compared below depend on the target
		// itself, not only on the array.
		int n = seed ^ target;
		int m = Integer.reverse(n) ^ 0x2641ff03;
		int x = 641859331;
		int len = arr == null ? 0 : Math.min(arr.length, 32);
		int found = -1;
		for (int i = 0; i < len; i++) {
			// The element enters only as a shift amount, through its low five bits, so elements 3
			// and 35 act alike.
			int t = x + (m << (arr[i] & 0x1f));
			m += (t | seed) ^ t & 0x5a;
			x = t + ((t >>> (m & 0x1f)) - (t + seed) * 71) + (Integer.bitCount(seed) ^ n);
			for (int j = 4; j > 0; j--) {
				if ((seed + x) * 431 <= x) {
					x -= Integer.reverseBytes(m) ^ n;
				} else {
					m += Integer.rotateLeft(n, x & 0x1f) ^ (Integer.highestOneBit(seed) ^ x);
				}
			}
			for (int k = 0; k < 2; k++) {
				// (n | n) ^ n & 0x399 is n with those bits cleared; n is never reassigned in this
				// method, so both rounds take the same branch.
				if (((n | n) ^ n & 0x399) > n) {
					x = seed + m;
				} else {
					x -= x + k + (m ^ k);
				}
			}
			if ((Integer.rotateLeft(x, 1) ^ n ^ m) == target) found = i;
		}
		return found;
	}

	public int[] histogramIntBuckets(String input) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641859345;
		m ^= 0x2641ff11;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		// Thirteen counters, one for each remainder of the index computed below.
		int[] hist = new int[13];
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			if (Integer.rotateLeft(n, 1) <= 1) {
				m ^= (n >>> (n & 0x1f)) - (seed + m) * 237;
			} else {
				n += (Integer.highestOneBit(n) ^ n) - (seed + x);
			}
			int t = m - c ^ (Integer.reverse(m) ^ m);
			// The character's low five bits set both this shift and the unsigned shift of m
			// further down.
			int shift = c & 0x1f;
			int u = t - (n << shift ^ t * n);
			if (n >>> (n & 0x1f) <= n) {
				m = u - (x + n + (u ^ c));
			} else {
				m = u & 0x258 ^ (u | u);
			}
			n ^= (m >>> shift) + (c + x) * 221;
			x = x - x - x * m - (m - n);
			// Masking with 0x7fffffff clears the sign so the remainder lies in 0..12, e.g. -1
			// masks to 2147483647 and lands in bucket 10; each character adds 1 to 4, so counts
			// sum to between len and 4 * len.
			hist[((Integer.rotateLeft(x, 26) ^ n ^ m) & 0x7fffffff) % 13] += (m & 3) + 1;
		}
		return hist;
	}

	// Maps each input char to a printable ASCII char in the range 32..95.
	public String encodePrintable(String input) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859887;
		m ^= 0x2642012f;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			// m - m cancels, so m restarts each character as reverseBytes(n) ^ n before the
			// branch.
			m = m - m + (Integer.reverseBytes(n) ^ n);
			if ((m + c) * 469 <= c) {
				x = ((n | m) ^ n & 0x6e) - seed * n;
			} else {
				m ^= x + m;
			}
			int t = x + ((m ^ seed) - (c + n));
			n ^= (n ^ m) - (n ^ n);
			int u = (Integer.lowestOneBit(seed) ^ m) - (t - t);
			x = Integer.reverse(m) ^ u ^ u;
			// Output has one character per input character read, in reversed order; low six bits
			// 33 plus 32 give 'A' (65).
			out.append((char) (((Integer.rotateLeft(x, 13) - m ^ n) & 0x3f) + 32));
		}
		return out.toString();
	}

	public String[] splitChunksByMask(String input) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859582;
		m ^= 0x2641fffe;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			// The character never enters the state, which is driven by seed and position, so any
			// two inputs of equal length are cut at the same positions.
			x ^= Integer.lowestOneBit(seed) ^ m ^ m * x;
			int t = n - seed;
			n = t - ((seed | t) ^ t & 0x28d);
			m = Integer.rotateLeft(n, m + t & 0x1f) ^ ((n | n) ^ n & 0x384);
			cur.append(c);
			// Cut when bit 1 (value 2) of the combined value is clear.
			if (((Integer.rotateLeft(x, 28) + m ^ n) & 2) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	public int combineInts(int x, int y) {
		// n is the same for (x, y) and (y, x); x alone also enters t and w below.
		int n = y ^ x ^ seed;
		int m = 0x26420107 ^ Integer.reverseBytes(n);
		int t = n * x - (seed ^ m);
		int u = 1283719694 + t + (t - t - (m + m));
		int w = m ^ (u ^ x) - (t + (Integer.rotateRight(u, m & 0x1f) - seed * u)) * x;
		int sq = w * w;
		// XOR binds loosest, so the result is sq ^ (sq * w) ^ (rotl(u,11) - w), with w's square
		// and cube wrapping at 32 bits.
		return sq ^ sq * w ^ Integer.rotateLeft(u, 11) - w;
	}

	public long[] prefixSumLongs(int[] arr) {
		int n = seed;
		int m = Integer.reverse(n);
		int x = 641859195;
		m ^= 0x2641fe7b;
		int len = arr == null ? 0 : Math.min(arr.length, 32);
		long[] res = new long[len];
		// Running total of packed 64-bit words; additions wrap silently on overflow, and res[i]
		// holds the sum of words 0..i.
		long acc = 0L;
		for (int i = 0; i < len; i++) {
			int v = arr[i];
			int t;
			if (x * seed < m) {
				t = n ^ n * seed + n * seed;
				x += (t >>> (v & 0x1f)) + (x - seed);
			} else {
				t = n + (Integer.rotateLeft(m, seed & 0x1f) ^ n - seed);
			}
			int w = m + (Integer.rotateLeft(t, seed & 0x1f) ^ ((x | x) ^ x & 0x3e2));
			// Two passes, j = 1 then 0: x loses w * t and then (t ^ 1) * t, and w ends equal to t.
			for (int j = 1; j >= 0; j--) {
				x -= w * t;
				w = t ^ j;
			}
			int u = x + (x + v ^ w >>> (w & 0x1f));
			m = w + (u + seed);
			n = t - (((v | t) ^ t & 0x113) - (m ^ t));
			x = (u >> (seed & 0x1f)) - (n ^ n);
			// Same packing as elsewhere: high word (rotl(x,6) + m) ^ n, low word x zero-extended.
			acc += (long) (Integer.rotateLeft(x, 6) + m ^ n) << 32 ^ x & 0xffffffffL;
			res[i] = acc;
		}
		return res;
	}

	public String[] splitChunksByMod(String input) {
		int n = seed;
		int m = Integer.reverse(n);
		int x = 641859567;
		m ^= 0x2641ffef;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			int t = Integer.reverse(x) ^ m ^ ((m | c) ^ m & 0x3c6);
			x = t + ((t | c) ^ t & 0x1ab);
			int u = (n ^ x) + (m + x) * 543;
			for (int j = 3; j > 0; j--) {
				// highestOneBit(x) ^ x equals x only when x is 0, so the first branch runs for any
				// non-zero x.
				if ((Integer.highestOneBit(x) ^ x) != x) {
					u += (n >>> (seed & 0x1f)) - (u ^ c);
				} else {
					x ^= Integer.bitCount(n) ^ u;
				}
			}
			int w = u ^ x - u;
			m = w + c ^ x - w;
			cur.append(c);
			// Cut when the low two bits are both zero.
			if ((3 & (Integer.rotateLeft(x, 23) ^ n ^ m)) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	public List<Long> generateLongListA(int count) {
		int n = seed ^ count;
		int m = Integer.reverse(n) ^ 0x264201bb;
		int x = 641860027;
		List<Long> out = new ArrayList<>();
		// count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
		// entries; count is also mixed into the starting n.
		int len = Math.min(64, Math.max(0, count));
		for (int i = 0; i < len; i++) {
			// idx runs from len - 1 down to 0 and feeds m, so the first element is built with the
			// largest index.
			int idx = len - 1 - i;
			int t = x - Integer.rotateRight(m, x & 0x1f) ^ m + n;
			for (int j = 0; j >= 0; j--) {
				// (n ^ m) != m holds whenever n is non-zero; the outer j loop runs once, with j =
				// 0.
				if ((n ^ m) != m) {
					m ^= seed + m;
				} else {
					n = Integer.rotateLeft(n, j & 0x1f) ^ (t ^ t);
				}
			}
			x = t + (m + seed ^ ((m | m) ^ m & 0x12));
			m = m - (idx + x) * 657 ^ ((n | seed) ^ n & 0x95);
			out.add(Long.valueOf((long) (Integer.rotateLeft(x, 18) + m ^ n) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}

	public int hashStringWithSeed(String input, int salt) {
		// Salt and seed together start n, so one instance gives a different hash for each salt.
		int n = salt ^ seed;
		int m = Integer.bitCount(n);
		int x = 641859230;
		m ^= 0x2641fe9e;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			int t = n + (seed + x);
			// Multiplication binds before &; 217 is 1 mod 4, so the case is (m + c) mod 4, e.g. m
			// = 0 and c = 'a' (97) select case 1.
			switch ((m + c) * 217 & 3) {
				case 0:
					m += m >>> (t & 0x1f);
					break;
				case 1:
					m += ((x | x) ^ x & 0x1e9) + ((t | t) ^ t & 0x321);
					break;
				case 2:
					m ^= Integer.lowestOneBit(t);
					break;
				default:
					x = (t + t) * 67;
					break;
			}
			int u = t - ((Integer.highestOneBit(t) ^ m) - (Integer.lowestOneBit(c) ^ t));
			// x becomes 2x + seed each character, wrapping at 32 bits.
			x += seed + x;
			for (int j = 0; j < 4; j++) {
				u += (x | u) ^ x & 0xa;
			}
			n = u ^ Integer.rotateRight(m, u & 0x1f) - (m ^ m);
		}
		return Integer.rotateLeft(x, 27) - m ^ n;
	}

	public List<Long> generateLongL(int rows) {
		int n = seed ^ rows;
		int m = Integer.bitCount(n) ^ 0x2642016d;
		int x = 641859949;
		List<Long> out = new ArrayList<>();
		// rows is clamped to 0..64 as in the other generators.
		int len = Math.min(64, Math.max(0, rows));
		for (int i = 0; i < len; i++) {
			int idx = len - 1 - i;
			for (int j = 2; j > 0; j--) {
				if ((m + n) * 663 > m) {
					m ^= x - idx;
				} else {
					n ^= (n | x) ^ n & 3;
				}
			}
			int t = x - (m ^ x);
			m ^= t - seed + ((n | idx) ^ n & 0x371);
			// highestOneBit(0) is 0, so at idx 0 (the last element) x becomes exactly n.
			x = t * idx + (Integer.highestOneBit(idx) ^ n);
			out.add(Long.valueOf((long) (Integer.rotateLeft(x, 28) - m ^ n) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}

	public List<String> splitListByMaskTwo(String input) {
		int n = seed;
		int m = Integer.reverseBytes(n) ^ 0x26420110;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Reads characters front to back, unlike the splitters that start from the 64th
			// character.
			char c = input.charAt(i);
			// x is recomputed from n and m for each character, so it carries nothing between
			// characters.
			int x = (n ^ seed) - m * 641859856;
			int r = Integer.reverse(c) ^ 0x26420110;
			Integer.rotateLeft(r, 16);
			int rounds = 4;
			int spin = 0;
			while (spin < 4) {
				spin++;
			}
			int u = r + ((r | 0x26420110) ^ r & 0x3cb);
			n = u - ((641859856 >> (u & 0x1f)) + ((seed | x) ^ x & 0x55));
			// Four rounds with j = 3, 2, 1, 0, where highestOneBit(j) is 2, 2, 1 and 0.
			for (int j = rounds - 1; j >= 0; j--) {
				x -= Integer.reverse(n) ^ 0x26420110;
				n += Integer.highestOneBit(j) ^ n;
			}
			m = x + (641859856 + c);
			cur.append(c);
			// Cut when bit 1 of the combined value is clear.
			if (((Integer.rotateLeft(641859856, 12) ^ n ^ m) & 2) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts;
	}

	public List<Long> generateLongListB(int rows) {
		int n = seed ^ rows;
		int m = Integer.reverseBytes(n) ^ 0x26420045;
		int x = 641859653;
		List<Long> out = new ArrayList<>();
		int len = Math.min(64, Math.max(0, rows));
		for (int i = 0; i < len; i++) {
			int t = m ^ n + x;
			int u = x ^ x >>> (t & 0x1f);
			for (int j = 0; j >= 0; j--) {
				// Single pass (j = 0), testing whether u shifted right by seed's low five bits is
				// non-zero.
				if (u >>> (seed & 0x1f) != j) {
					n ^= n ^ n;
				} else {
					t += seed ^ t ^ (n ^ u);
				}
			}
			// 687 is 3 mod 4, so the case is 3(seed + t) mod 4; values 0, 1 and 2 have cases and 3
			// takes the default.
			switch ((seed + t) * 687 & 3) {
				case 0:
					n ^= u * i - ((u | u) ^ u & 0x386);
					break;
				case 1:
					n += (u + t) * 679;
					break;
				case 2:
					n += Integer.rotateRight(t, u & 0x1f);
					break;
				default:
					u += u * i - Integer.rotateLeft(n, t & 0x1f);
					break;
			}
			// The loop index i enters here and in two of the switch cases, so equal states at
			// different positions still diverge.
			x = u ^ u - seed ^ t ^ (n ^ i);
			m = t - ((Integer.reverseBytes(x) ^ n) - (Integer.highestOneBit(x) ^ n));
			out.add(Long.valueOf((long) (Integer.rotateLeft(x, 22) + m ^ n) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}

	public List<String> splitListByCharHash(String input) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641859433;
		m ^= 0x2641ff69;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(i);
			for (int j = 3; j >= 0; j--) {
				// Four rounds; the first branch runs unless m + n equals 19.
				if (m + n != 19) {
					m ^= n - c - ((seed | n) ^ n & 0x12b);
				} else {
					n = n - j - (m + m);
				}
			}
			int t = n - (m + seed);
			x ^= Integer.rotateLeft(t, seed & 0x1f);
			n = t - (x * x - (x + c) * 759);
			m ^= (x | m) ^ x & 0x345;
			cur.append(c);
			// Cut when the low two bits of the combined value are zero.
			if (((Integer.rotateLeft(x, 14) - m ^ n) & 3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts;
	}

	// Groups mixed values into 12 buckets keyed by a hash of the running state.
	public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641860080;
		m ^= 0x264201f0;
		int len = arr == null ? 0 : Math.min(arr.length, 32);
		// TreeMap keeps bucket numbers ascending; only buckets that receive a value appear, so
		// null or empty input gives an empty map.
		Map<Integer, List<Integer>> out = new TreeMap<>();
		for (int i = 0; i < len; i++) {
			int v = arr[i];
			int t = m + ((seed ^ m) + m * n);
			for (int j = 3; j > 0; j--) {
				t = (n >>> (t - (Integer.reverse(t) ^ t) & 0x1f)) + ((x | j) ^ x & 0xf2);
			}
			int u = x + (t * x - (t + x) * 761);
			x = u + Integer.rotateLeft(u, seed & 0x1f);
			m = t + (((x | x) ^ x & 0x30d) - ((x | t) ^ x & 0x253));
			// The sign is masked off before % 12, so buckets are 0..11; a masked value of 25 goes
			// to bucket 1.
			int bucket = ((Integer.rotateLeft(x, 31) + m ^ n) & 0x7fffffff) % 12;
			// Stores v ^ m rather than v; within each list, values keep input order.
			out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ m);
		}
		return out;
	}

	public List<Long> generateLongListC(int rows) {
		int n = seed ^ rows;
		int m = Integer.reverse(n) ^ 0x2641ffe7;
		int x = 641859559;
		List<Long> out = new ArrayList<>();
		int len = Math.min(64, Math.max(0, rows));
		for (int i = 0; i < len; i++) {
			// x - x cancels and m minus (m with 0x322's bits cleared) leaves m & 0x322; for m =
			// 0xFFF it becomes 0x322.
			m += x - x - ((m | m) ^ m & 0x322);
			int t = n + (n >> (n & 0x1f));
			for (int j = 0; j < 2; j++) {
				x ^= (seed | x) ^ x & 0x1a3;
			}
			// The loop index enters through (x + i) * 327.
			int u = t + ((x + i) * 327 + (x >> (m & 0x1f)));
			int shift = u & 0x1f;
			x -= (m >>> shift) + (u >>> shift);
			n = u + (x * m - (u + u) * 75);
			out.add(Long.valueOf((long) (Integer.rotateLeft(x, 13) + m ^ n) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}

	public long foldLongsTwo(long[] values) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641860009;
		m ^= 0x264201a9;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long lv = values[len - 1 - i];
			// The two halves are XORed before narrowing: 0x0000000100000002 gives 0x100000003,
			// whose low int is 3.
			int v = (int) (lv ^ lv >>> 32);
			// x restarts each element from n and seed's bit count, so only the last step's n
			// reaches the final x directly.
			x = n ^ Integer.bitCount(seed);
			for (int j = 2; j > 0; j--) {
				if (((m | seed) ^ m & 0x182) == x) {
					m += (x + v) * 345 - (seed + x) * 689;
				} else {
					n += x >> (j & 0x1f);
				}
			}
			// Three rounds; v enters m each round while n becomes x squared.
			for (int k = 0; k < 3; k++) {
				m += n + v ^ (Integer.lowestOneBit(m) ^ x);
				n = x * x;
			}
			m ^= Integer.reverseBytes(m);
		}
		return (long) (Integer.rotateLeft(x, 26) ^ n ^ m) << 32 ^ x & 0xffffffffL;
	}

	public long mixLongArray(long[] values) {
		int n = seed;
		int m = Integer.bitCount(n) ^ 0x26420059;
		int x = 641859673;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long lv = values[len - 1 - i];
			// One array per element holding three rotation sources, each masked to 0..31 when
			// used.
			int[] shifts = new int[3];
			n = m >>> (seed & 0x1f);
			shifts[0] = (x | n) ^ x & 0x39a;
			shifts[1] = m >> (m & 0x1f);
			shifts[2] = m - seed;
			for (int j = 0; j < 3; j++) {
				x ^= m * x + Integer.rotateLeft(x, shifts[j] & 0x1f);
			}
			int t = n >>> (n & 0x1f) ^ x;
			x = t - Integer.rotateLeft(m, t & 0x1f);
		}
		return (long) (Integer.rotateLeft(x, 16) ^ n ^ m) << 32 ^ x & 0xffffffffL;
	}

	// Counts trimmed keys suffixed with a small hex hash.
	public Map<String, Integer> countHashOccurrences(String[] keys) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859146;
		m ^= 0x2641fe4a;
		int len = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			String s = keys[i];
			// A null element hashes as 0 and contributes an empty string to its key.
			int h = s == null ? 0 : s.hashCode();
			// Addition binds before &, so the case is (m + seed) mod 4.
			switch (m + seed & 3) {
				case 0:
					n = x ^ x ^ (Integer.lowestOneBit(h) ^ m);
					break;
				case 1:
					n = Integer.rotateLeft(n, seed & 0x1f);
					break;
				case 2:
					x -= x >> (h & 0x1f);
					break;
				default:
					x ^= x * h - ((seed | m) ^ m & 0x119);
					break;
			}
			for (int j = 1; j >= 0; j--) {
				m += Integer.rotateLeft(n, h & 0x1f) ^ (x ^ seed);
				n = n * seed ^ n << (j & 0x1f);
			}
			int t = m + m - m * h - (Integer.rotateLeft(m, m & 0x1f) ^ (m ^ h));
			m ^= m + x;
			n = t + (((h | t) ^ t & 0x39b) + (t << (x & 0x1f)));
			// The suffix is the low five bits in hex, "0" to "1f", so different inputs can share a
			// key: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f" and share one
			// count.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 23) - m ^ n) & 0x1f);
			// The first occurrence stores 1 and repeats add one; the LinkedHashMap keeps
			// first-seen order.
			counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
		}
		return counts;
	}

	public long[] cumulativeHashes(int[] values) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859459;
		m ^= 0x2641ff83;
		int len = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		// XOR accumulator: out[i] is the XOR of packed words 0..i, so out[i] ^ out[i - 1] gives
		// back word i.
		long cum = 0L;
		for (int i = 0; i < len; i++) {
			int v = values[i];
			for (int j = 2; j >= 0; j--) {
				// Compares n with the bits of 0xd cleared against each j of 2, 1, 0.
				if (((n | n) ^ n & 0xd) != j) {
					m += n - seed;
				} else {
					n = n - m ^ m - m;
				}
			}
			int t = x >> (x & 0x1f) ^ m ^ (Integer.lowestOneBit(m) ^ n);
			Integer.rotateRight(t, m & 0x1f);
			for (int k = 0; k < 4; k++) {
				m += Integer.bitCount(m) ^ t ^ t - m;
			}
			x = t ^ (Integer.bitCount(v) ^ t ^ m - n);
			m = Integer.highestOneBit(m) ^ n ^ (x + x) * 995;
			// Packs (rotl(x,3) - m) ^ n into the high word and x zero-extended into the low word.
			cum ^= (long) (Integer.rotateLeft(x, 3) - m ^ n) << 32 ^ x & 0xffffffffL;
			out[i] = cum;
		}
		return out;
	}

	public String encodePrintableTwo(String input) {
		int n = seed;
		int m = Integer.reverse(n);
		int x = 641859195;
		m ^= 0x2641fe7b;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			// The character enters by multiplication here and as a rotation amount in the loop
			// below.
			int t = x - n * c;
			n = t << (n & 0x1f);
			for (int j = 0; j < 3; j++) {
				t += Integer.rotateLeft(m, c & 0x1f);
				n -= (Integer.lowestOneBit(t) ^ n) + (m - n);
			}
			x = t << (seed & 0x1f);
			int u = m ^ (Integer.highestOneBit(n) ^ n) + (x << (x & 0x1f));
			if (x * c >= x) {
				x += u - c - (n + u) * 47;
				m = Integer.rotateLeft(x, u & 0x1f);
			} else {
				m = (Integer.bitCount(n) ^ x) - (c ^ n);
			}
			// Low six bits plus 32, so every output char lies in 32..95, in reversed input order.
			out.append((char) (((Integer.rotateLeft(x, 14) ^ n ^ m) & 0x3f) + 32));
		}
		return out.toString();
	}

	public byte[] transformBytes(byte[] bytes, int salt) {
		int n = salt ^ seed;
		int m = Integer.reverse(n) ^ 0x264201a4;
		int x = 641860004;
		// At most 32 bytes are read; the output has the same length and the input array is not
		// modified.
		int len = bytes == null ? 0 : Math.min(bytes.length, 32);
		byte[] res = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = bytes[i];
			int t;
			// The byte is sign-extended to int first, so byte -1 stays -1 after reverseBytes while
			// byte 1 becomes 0x01000000.
			if ((Integer.reverseBytes(b) ^ n) != m) {
				t = n + (x + m) * 613;
				x ^= Integer.rotateLeft(t, b & 0x1f) + (t + b);
			} else {
				t = (n + m) * 685;
			}
			// m - (m + b) is -b, so d is the negated sign-extended byte; b = -3 gives d = 3.
			int d = m - (m + b);
			n = t + (t << (t & 0x1f));
			int u = d ^ (b + d) * 427;
			int shift = u & 0x1f;
			x = Integer.rotateLeft(x, shift) + (n >> shift);
			for (int j = 0; j < 2; j++) {
				u = u - n * n + n * seed;
			}
			m = u ^ (x ^ seed ^ (Integer.reverseBytes(n) ^ u));
			// The cast keeps only the low 8 bits of the mixed int.
			res[i] = (byte) (Integer.rotateLeft(x, 12) ^ n ^ m);
		}
		return res;
	}

	public Map<String, String> prefixMapKeysTwo(Map<String, String> map, String prefix) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859222;
		m ^= 0x2641fe96;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) return out;
		if (prefix == null) prefix = "";
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			// Uses the hash of the converted key, so a null key hashes as the text "null".
			int h = k.hashCode();
			int t = n ^ seed * x;
			int q = m * m;
			int u = x + q;
			m += q;
			n = Integer.lowestOneBit(t) ^ m ^ m - u;
			// n - n is 0, so the switch always takes case 0 and adds u ^ h to m.
			switch (n - n & 3) {
				case 0:
					m += u ^ h;
					break;
				case 1:
					u += u + h - (m - seed);
					break;
				case 2:
					u += (Integer.reverse(m) ^ n) + n * u;
					break;
				case 3:
					n -= n ^ n;
					break;
				default:
					m += n ^ u ^ Integer.rotateLeft(m, n & 0x1f);
					break;
			}
			x = u ^ ((h | n) ^ n & 0x3a2);
			// Same key shape as prefixMapKeys: prefix, key text, then unpadded lowercase hex;
			// duplicate final keys keep the last value.
			out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 7) - m ^ n), String.valueOf(e.getValue()));
		}
		return out;
	}

	public List<String> splitListByRotation(String input) {
		int n = seed;
		int m = Integer.reverse(n);
		int x = 641859432;
		m ^= 0x2641ff68;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			int t = n ^ x << (m & 0x1f);
			int u = m - (seed ^ m);
			m = x - u + Integer.rotateLeft(x, u & 0x1f);
			n = t - (m * x ^ t << (seed & 0x1f));
			x -= (m >> (m & 0x1f)) + Integer.rotateLeft(m, x & 0x1f);
			// The low two bits of n ^ seed choose how the character is mixed in; each case uses c.
			switch ((n ^ seed) & 3) {
				case 0:
					n ^= Integer.reverseBytes(c) ^ n;
					break;
				case 1:
					n ^= m - c + Integer.rotateLeft(x, c & 0x1f);
					break;
				case 2:
					x -= x - c - (seed + n);
					break;
				default:
					n = Integer.rotateRight(n, c & 0x1f);
					break;
			}
			cur.append(c);
			// Cut when the low three bits of the combined value are all zero.
			if (((Integer.rotateLeft(x, 31) + m ^ n) & 7) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts;
	}

	public Map<String, Integer> countHashOccurrencesTwo(String[] keys) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641859949;
		m ^= 0x2642016d;
		int len = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			String s = keys[i];
			if (s != null) {
				s.hashCode();
			}
			// The element's text does not enter the state; n, m and x advance once per element, so
			// the suffix depends on position and seed.
			n += x + x;
			int t = m + (n << (seed & 0x1f));
			m = t ^ t - seed;
			for (int j = 0; j < 1; j++) {
				if ((m + x) * 355 >= m) {
					m += Integer.highestOneBit(x) ^ x;
				} else {
					n -= m - m;
				}
			}
			switch ((Integer.bitCount(n) ^ m) & 3) {
				case 0:
					x ^= seed ^ x;
					break;
				case 1:
					m ^= n >> (seed & 0x1f) ^ Integer.rotateLeft(m, n & 0x1f);
					break;
				case 2:
					m ^= n >> (seed & 0x1f) ^ (Integer.highestOneBit(x) ^ x);
					break;
				case 3:
					n ^= x - seed - (x + m);
					break;
				default:
					n += m ^ n ^ (m ^ m);
					break;
			}
			// Suffix is the low five bits in hex, "0" to "1f"; a null element contributes only the
			// suffix.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) - m ^ n) & 0x1f);
			counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
		}
		return counts;
	}

	public long foldLongsThree(long[] values) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859964;
		m ^= 0x2642017c;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long lv = values[len - 1 - i];
			int v = (int) (lv ^ lv >>> 32);
			// The XOR is skipped only when m is exactly n - 1.
			if (n - 1 != m) {
				n ^= m;
			}
			x -= n ^ Integer.bitCount(n);
			// x ^ x is 0, so n becomes -(seed + x).
			n = (x ^ x) - (seed + x);
			// The element enters the state only here.
			m = x - v;
		}
		return (long) (Integer.rotateLeft(x, 22) + m ^ n) << 32 ^ x & 0xffffffffL;
	}

	public int[] sortIntArrayTwo(int[] input, boolean descending) {
		int n = seed;
		int m = Integer.reverse(n);
		int x = 641859825;
		m ^= 0x264200f1;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] res = new int[len];
		for (int i = 0; i < len; i++) {
			int v = input[i];
			// The product wraps as a signed 32-bit value before the comparison with 28.
			if ((x + seed) * 365 > 28) {
				m = (m << (m & 0x1f)) - m * x - (n ^ seed);
			} else {
				x += (m ^ m) + x * v;
			}
			// x minus (x with 0x6d's bits cleared) leaves x & 0x6d; for x = -1 it becomes 0x6d.
			x -= (x | x) ^ x & 0x6d;
			// n - (n - seed) equals seed, so t restarts at seed for every element.
			int t = n - (n - seed);
			int u = m + v ^ Integer.rotateRight(m, t & 0x1f);
			n = t - ((x << (v & 0x1f)) + (x + seed));
			m = n - u;
			int w = x + n;
			// w's low two bits pick the update; each of the four values has its own case.
			switch (w & 3) {
				case 0:
					n ^= (v + x) * 895;
					break;
				case 1:
					x += Integer.rotateLeft(n, m & 0x1f);
					break;
				case 2:
					n ^= w * 957;
					break;
				case 3:
					m += Integer.rotateRight(m, seed & 0x1f);
					break;
				default:
					x -= (x ^ x) - (Integer.bitCount(v) ^ x);
					break;
			}
			res[i] = Integer.rotateLeft(x, 22) + m ^ n;
		}
		// insertion sort; descending puts larger values first
		for (int i = 1; i < len; i++) {
			int key = res[i];
			int j = i - 1;
			while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
				res[j + 1] = res[j];
				j--;
			}
			res[j + 1] = key;
		}
		return res;
	}

	public int[] histogramIntBucketsTwo(String input) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859190;
		m ^= 0x2641fe76;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		// Nine counters, indexed by a masked remainder in 0..8.
		int[] hist = new int[9];
		for (int i = 0; i < len; i++) {
			// Reads characters front to back.
			char c = input.charAt(i);
			int t = x ^ ((m | m) ^ m & 0x215) - (n << (m & 0x1f));
			for (int j = 0; j < 2; j++) {
				// n minus (n - c + (t ^ c)) is c - (t ^ c), so n takes that value regardless of
				// its old contents.
				n -= n - c + (t ^ c);
				m ^= m ^ m;
			}
			int u = n ^ Integer.rotateLeft(n, m & 0x1f) + (m << (n & 0x1f));
			int w;
			if (m * t >= m) {
				w = (u | m) ^ u & 0x11e;
				m += u - c ^ m - seed;
			} else {
				w = t - (u * t + (m + u));
			}
			n = u + ((w ^ seed) + (Integer.highestOneBit(seed) ^ u));
			x = w ^ n;
			m ^= m - seed - (x >>> (n & 0x1f));
			// The sign is masked off before % 9 and each character adds 1 to 4 to one counter.
			hist[((Integer.rotateLeft(x, 17) + m ^ n) & 0x7fffffff) % 9] += (m & 3) + 1;
		}
		return hist;
	}

	public byte[] transformBytesTwo(byte[] bytes, int salt) {
		// The state starts from salt ^ seed reversed; there is no n in this method.
		int m = Integer.reverse(salt ^ seed);
		int x = 641859159;
		m ^= 0x2641fe57;
		int len = bytes == null ? 0 : Math.min(bytes.length, 32);
		byte[] res = new byte[len];
		for (int i = 0; i < len; i++) {
			byte b = bytes[i];
			int t = m - ((x ^ seed) - ((seed | m) ^ m & 0x186));
			Integer.reverse(b);
			int u = Integer.reverseBytes(t) ^ t;
			int w = (u + b) * 729 - (x >> (u & 0x1f));
			// Subtraction binds before &, so the case is (x - b) mod 4; each of the four values
			// has a case.
			switch (x - b & 3) {
				case 0:
					t -= x + b;
					break;
				case 1:
					t ^= w + w;
					break;
				case 2:
					x += b;
					x -= (w | w) ^ w & 0x270;
					break;
				case 3:
					x -= t << (b & 0x1f);
					break;
				default:
					w = (w + b) * 381;
					break;
			}
			m = t - (b + w);
			// Only the low 8 bits of (rotl(x,8) - m) ^ w are kept.
			res[i] = (byte) (Integer.rotateLeft(x, 8) - m ^ w);
		}
		return res;
	}

	public int mixIntTwo(int value) {
		int n = seed ^ value;
		int r = Integer.reverse(n) ^ 0x2641feff;
		int m = r - (r + n) * 337;
		for (int j = 2; j > 0; j--) {
			// The left side depends only on seed, while n changes after the first round, so the
			// two checks can differ.
			if ((641859327 + seed) * 321 >= n) {
				n ^= Integer.rotateLeft(641859327, 31) + (641859327 >>> (m & 0x1f));
			} else {
				n -= (m + m) * 315 - Integer.rotateLeft(m, seed & 0x1f);
			}
		}
		// m >> 31 is 0 for non-negative m and -1 for negative m, so t is n or n - 1.
		int t = n + (m >> 31);
		int w = (seed | t) ^ t & 0x83;
		// The low five bits of value set the unsigned shift for p and the rotation that picks the
		// switch case.
		int shift = value & 0x1f;
		int p = w + (641859327 >>> shift);
		int q = Integer.lowestOneBit(m) ^ t;
		int high = p + (q ^ (p + seed) * 69);
		int low = t - ((seed + high) * 523 - ((m | t) ^ m & 0x6c));
		switch (Integer.rotateLeft(m, shift) & 3) {
			case 0:
				low += ((m | high) ^ m & 0x273) - (high ^ high);
				break;
			case 1:
				high ^= (m + m) * 459;
				break;
			case 2:
				low ^= (m ^ m) + (value + low) * 705;
				break;
			default:
				m -= (value + low) * 415;
				break;
		}
		// Rotation and subtraction bind before XOR: (rotl(high,14) - m) ^ low.
		return Integer.rotateLeft(high, 14) - m ^ low;
	}

	public int[] sortIntArrayThree(int[] input, boolean descending) {
		int n = seed;
		int m = Integer.bitCount(n);
		int x = 641859810;
		m ^= 0x264200e2;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] res = new int[len];
		for (int i = 0; i < len; i++) {
			int v = input[i];
			// & binds before ^, so the selector is ((m | x) ^ (m & 0xe3)) & 3; values 2 and 3 have
			// separate branches, 3 using the default.
			switch (((m | x) ^ m & 0xe3) & 3) {
				case 0:
					n -= x - seed ^ n * v;
					break;
				case 1:
					x = (m | v) ^ m & 0x1e3;
					break;
				case 2:
					x -= (x | v) ^ x & 0x3cd;
					break;
				default:
					x -= (x + n) * 397 + m * v;
					break;
			}
			// m ^ (m ^ n) equals n, so t is n.
			int t = m ^ (m ^ n);
			// With t equal to n, n - t is 0 and m becomes n.
			m = t ^ n - t;
			int u = n ^ x << (seed & 0x1f);
			Integer.highestOneBit(x);
			for (int j = 0; j < 2; j++) {
				u ^= Integer.rotateLeft(x, u & 0x1f);
			}
			x ^= (seed + x) * 409;
			n = u + (((v | m) ^ m & 0x33a) - (Integer.reverseBytes(m) ^ m));
			res[i] = Integer.rotateLeft(x, 13) + m ^ n;
		}
		// selection sort; descending puts larger values first
		for (int i = 0; i < len; i++) {
			int best = i;
			for (int j = i + 1; j < len; j++) {
				// Each pass swaps the best remaining value into place: ascending 3,1,2 becomes
				// 1,3,2 and then 1,2,3.
				if (descending ? res[j] > res[best] : res[j] < res[best]) {
					best = j;
				}
			}
			int tmp = res[i];
			res[i] = res[best];
			res[best] = tmp;
		}
		return res;
	}

	public int[] mixIntArray(int[] input) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641860102;
		m ^= 0x26420206;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] res = new int[len];
		for (int i = 0; i < len; i++) {
			// A new four-entry array per element; each entry feeds one round of the loop below
			// through its lowest set bit.
			int[] parts = new int[4];
			int v = input[i];
			parts[0] = Integer.reverse(x) ^ n;
			int shift = n & 0x1f;
			parts[1] = Integer.rotateRight(m, shift);
			parts[2] = x + n;
			parts[3] = m - v;
			for (int j = 0; j < 4; j++) {
				m ^= n + m ^ (Integer.lowestOneBit(parts[j]) ^ x);
			}
			for (int j = 3; j > 0; j--) {
				// Three rounds with j = 3, 2, 1; the first branch resets m from seed's bit count
				// and x.
				if ((n + j) * 123 >= m) {
					m = Integer.bitCount(seed) ^ x;
				} else {
					x -= Integer.rotateRight(n, x & 0x1f) - x * m;
				}
			}
			x -= Integer.reverse(n) ^ n;
			// m is rebuilt from n alone, discarding what the rounds above left in it.
			m = Integer.rotateRight(n, seed & 0x1f);
			n += Integer.rotateRight(m, shift) ^ (Integer.reverse(m) ^ n);
			res[i] = Integer.rotateLeft(x, 21) ^ n ^ m;
		}
		return res;
	}

	public List<String> splitListByMaskThree(String input) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641859604;
		m ^= 0x26420014;
		if (input == null) input = "";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = input.charAt(len - 1 - i);
			// n ^ (bitCount(n) ^ n) is bitCount(n), so n drops to 0..32; n = 7 becomes 3.
			n ^= Integer.bitCount(n) ^ n;
			for (int j = 3; j >= 0; j--) {
				// For j = 0 the product is 0, so the last round always takes the second branch.
				if (m * j != j) {
					m = (n | x) ^ n & 0x247;
				} else {
					x += m - m;
				}
			}
			int t = (n ^ c) + Integer.rotateRight(n, m - (n >>> (m & 0x1f)) & 0x1f);
			// The character and x pick the update: cases 0 and 1, with 2 and 3 sharing the
			// default.
			switch ((Integer.reverseBytes(c) ^ x) & 3) {
				case 0:
					n ^= (x >> (n & 0x1f)) + (n << (c & 0x1f));
					break;
				case 1:
					t ^= (n >> (x & 0x1f)) - (n + t) * 211;
					break;
				default:
					t += x >> (n & 0x1f);
					break;
			}
			m = t * c - (t ^ n) - n * x;
			cur.append(c);
			// Mask 5 tests bits 0 and 2; a cut needs both clear.
			if (((Integer.rotateLeft(x, 19) - m ^ n) & 5) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) parts.add(cur.toString());
		return parts;
	}

	public long foldLongsFour(long[] values) {
		int n = seed;
		int m = Integer.reverseBytes(n);
		int x = 641859869;
		m ^= 0x2642011d;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < len; i++) {
			long lv = values[i];
			int v = (int) (lv ^ lv >>> 32);
			// >>> binds before &, so the case is (n >>> (v & 0x1f)) & 3; values 2 and 3 share the
			// default.
			switch (n >>> (v & 0x1f) & 3) {
				case 0:
					x ^= n ^ m;
					break;
				case 1:
					x -= (n + n) * 803;
					break;
				default:
					m += Integer.bitCount(m) ^ n;
					break;
			}
			// x ^ x is 0, so t is -(m + n) * 463.
			int t = (x ^ x) - (m + n) * 463;
			m = ((n | x) ^ n & 0x23a) + Integer.rotateLeft(n, t & 0x1f) ^ t;
			x = (v + m) * 823 - Integer.rotateLeft(m, seed & 0x1f);
			for (int j = 0; j < 4; j++) {
				// Four rounds comparing x rotated by m's low five bits against j = 0..3.
				if (Integer.rotateRight(x, m & 0x1f) >= j) {
					m ^= m >> (x & 0x1f);
				} else {
					m += x ^ m;
				}
			}
		}
		// High word (rotl(x,18) + m) ^ n, low word x zero-extended.
		return (long) (Integer.rotateLeft(x, 18) + m ^ n) << 32 ^ x & 0xffffffffL;
	}

	public int combineIntsTwo(int x, int y) {
		int n = y ^ x ^ seed;
		int m = Integer.bitCount(n);
		int t = 641859329;
		m ^= 0x2641ff01;
		for (int j = 0; j >= 0; j--) {
			// With j = 0 the test holds only when t is 0; otherwise t becomes 3t + n.
			if (t + j == j) {
				t *= m;
			} else {
				t = t + t + (n + t);
			}
		}
		// & binds before ^, so the selector is (t ^ (t & 0x238)) & 3; 2 and 3 share the default.
		switch (((t | t) ^ t & 0x238) & 3) {
			case 0:
				t ^= t ^ x ^ ((seed | m) ^ m & 0x29d);
				break;
			case 1:
				n ^= (n | x) ^ n & 0x3a;
				break;
			default:
				t -= n - x - (n - seed);
				break;
		}
		int u = t - (Integer.lowestOneBit(n) ^ m);
		int w = m - (n * u - (u << (x & 0x1f)));
		// Addition and shift bind before XOR, so the result is x ^ (w + (n << (w & 0x1f))) ^ (n ^
		// rotl(u,10)).
		return x ^ w + (n << (w & 0x1f)) ^ (n ^ Integer.rotateLeft(u, 10));
	}

	public List<Long> generateLongListD(int rows) {
		int n = seed ^ rows;
		int m = Integer.bitCount(n) ^ 0x264201c0;
		int x = 641860032;
		List<Long> out = new ArrayList<>();
		int len = Math.min(64, Math.max(0, rows));
		for (int i = 0; i < len; i++) {
			// n gains itself with the bits of 0x192 cleared each element.
			n += (n | n) ^ n & 0x192;
			int t = m ^ m ^ (x + x) * 177;
			// Only when the rotated t is below x does x change; otherwise x carries over
			// unchanged.
			if (Integer.rotateRight(t, n & 0x1f) < x) {
				int u = x + x * x;
				int r = Integer.rotateRight(t, u & 0x1f);
				x = u - (t * seed ^ r);
			} else {
				Integer.rotateLeft(n, i & 0x1f);
			}
			// m depends only on seed and the current n.
			m = (seed + n) * 277;
			out.add(Long.valueOf((long) (Integer.rotateLeft(x, 17) + m ^ n) << 32 ^ x & 0xffffffffL));
		}
		return out;
	}
}
