/*
 * Deterministic integer, string, array and map mixers whose results depend only on their arguments
 * and the current seed, plus whatever Hasher5.mixInt returns in one method. Each method builds
 * local state from seed and a constant, then folds its input through that state one element at a
 * time, so the value produced for one element also depends on every earlier element. No method of
 * this class assigns a field, so calls don't affect each other and can run in any order, but
 * changing the public seed changes every later result. Inputs are capped at 32 array elements or
 * items, 64 characters, 16x16 matrices and 64 list entries, and null inputs are treated as empty.
 */
package app.hash91;

import app.hash100.Hasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class hashing22 {

	/**
	 * Public and non-final, and read by the methods below but assigned by none of them, so a
	 * caller that changes it changes every later result of this instance.
	 */
	public int seed = 864591;
	public final long salt;

	public hashing22() {
		salt = 70272560L;
	}

	/**
	 * The list holds min(64, max(0, operations)) packed longs, so operations = -5 gives an empty
	 * list and 100 gives 64 entries; the raw operations value still seeds basis either way.
	 */
	public List<Long> mixLongs(int operations) {
		int basis = seed ^ operations;
		int u = Integer.reverseBytes(basis);
		int accumulator = 70272851;
		int w = u ^ 0x4304753;
		List<Long> out = new ArrayList<Long>();
		int finalSize = Math.min(64, Math.max(0, operations));
		for (int i = 0; i < finalSize; i++) {
			// r counts down from finalSize - 1 to 0 and is used only in the update of w.
			int r = finalSize - 1 - i;
			// Additive operators bind tighter than ^ in Java, so expressions of the form a + b ^ c
			// throughout this class mean (a + b) ^ c.
			int t = w + (Integer.rotateLeft(accumulator, accumulator & 0x1f) + (basis + accumulator) * 229);
			int x = accumulator ^ t;
			accumulator = x ^ x;
			int k = 3;
			do {
				// The shift distance t & 0x1f stays in 0..31, and >>> fills with zeros, so the
				// high bits of basis fold down into its low bits.
				basis ^= basis >>> (t & 0x1f);
				// Groups as (basis + t) ^ ((t | t) ^ (t & 0x2a5)), because & binds before ^.
				accumulator += basis + t ^ ((t | t) ^ t & 0x2a5);
			} while (--k > 0);
			w = t ^ (Integer.highestOneBit(accumulator) ^ accumulator) + (r + t);
			int rotated = Integer.rotateRight(basis, seed & 0x1f);
			int s = seed;
			basis = rotated - (accumulator ^ s) - (s ^ accumulator);
			// The high 32 bits come from the mixed expression and the low 32 from accumulator;
			// masking with 0xffffffffL stops a negative accumulator from sign-extending over the
			// high half, so accumulator = -1 contributes only 0x00000000FFFFFFFF.
			out.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 20) - w ^ basis) << 32 ^ accumulator & 0xffffffffL));
		}
		return out;
	}

	/**
	 * The first step sees only a ^ b, so a and b play different roles only through the later terms
	 * that use a on its own.
	 */
	public int mixPair(int a, int b) {
		int h = Integer.bitCount(b ^ a ^ seed);
		int y = 70273404;
		int t = h ^ 0x430497c;
		// Parsed as t ^ (t - a).
		int x = t ^ t - a;
		int s = seed;
		int m = x + a - (70273404 + s) * 17;
		// (m + x) & 3 picks an update: 0 and 1 change x, while 2 and 3 both set y to the constant
		// shifted left by the low five bits of seed.
		int sel = m + x & 3;
		if (sel == 0) {
			x += x >>> (a & 0x1f) ^ Integer.rotateLeft(m, 28);
		} else if (sel == 1) {
			x += (m + 70273404) * 517 + a * 70273404;
		} else {
			y = 70273404 << (s & 0x1f);
		}
		// y holds either the starting constant or its shifted form, depending on the branch above.
		int z = y - (m << (m & 0x1f) ^ ((seed | y) ^ y & 0x15c));
		for (int i = 0; i < 3; i++) {
			// z and m don't change inside this loop, so all three passes take the same branch; z *
			// m can overflow, so the sign of the product doesn't follow from the signs of z and m.
			if (z * m <= z) {
				x += seed + x;
			} else {
				x ^= m - x + (x ^ m);
			}
		}
		return Integer.rotateLeft(z, 6) + x ^ m;
	}

	/**
	 * Emits one character for each of the first 64 input characters, and each output character is
	 * in 32..95 because the mixed value is masked to six bits and then offset by 32; null input
	 * yields an empty string.
	 */
	public String mixString(String s) {
		int h = seed;
		int m = Integer.reverse(h) ^ 0x43047d9;
		int p = 70272985;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			p -= Integer.reverseBytes(m) ^ h;
			int g = h + (h - ch);
			int u;
			// The branch compares the rotated state m with the character code, so the path taken
			// depends on both the state and the character.
			if (Integer.rotateRight(m, m & 0x1f) <= ch) {
				p ^= (Integer.reverse(p) ^ m) + (m << (g & 0x1f));
				u = g - ((Integer.highestOneBit(g) ^ g) + (p << (ch & 0x1f)));
			} else {
				int w = (seed + g) * 957;
				u = g + (Integer.bitCount(ch) ^ g ^ w);
			}
			int q = u + (m + seed) * 357 - (p - seed ^ (m + m) * 597);
			int j = 3;
			// The body runs three times and sees j as 2, 1 and 0, because the test post-decrements
			// before the body runs.
			while (0 < j--) {
				m -= q * q;
				p ^= m ^ m ^ m - j;
			}
			// h is rebuilt from seed and p on each step and carries state into the next
			// character's g.
			h = seed ^ p;
			sb.append((char) (((Integer.rotateLeft(p, 24) + m ^ h) & 0x3f) + 32));
		}
		return sb.toString();
	}

	public int mixIntViaCodec(int x) {
		// The result also depends on Hasher5.mixInt(x). A new instance is created on every call.
		Hasher5 inner = new Hasher5();
		int seedMix = inner.mixInt(x);
		// Everything from here on is a fixed function of seed and seedMix, so the result follows
		// Hasher5's output for x.
		int t = seed ^ seedMix;
		int u = Integer.bitCount(t) ^ 0x4304852;
		int v = t ^ u - seedMix;
		int w = u ^ (v ^ 0x4304852) + ((v | seedMix) ^ v & 0x276);
		int z = w + (v + 70273106 != v ? (v ^ seed) - ((w | w) ^ w & 0x26b) : v << 18);
		int mixed = seed ^ z;
		// The rotation distance comes from the low five bits of seedMix, so the result varies with
		// Hasher5's output even when seed stays fixed.
		int acc = 70273106 - Integer.rotateLeft(z, seedMix & 0x1f);
		int fold = acc + mixed ^ z;
		Integer.reverseBytes(fold);
		// Neither fold nor mixed changes in this loop, so it adds 3 * (fold ^ mixed) to acc, with
		// int wraparound.
		for (int k = 0; k < 3; k++) {
			acc += fold ^ mixed;
		}
		return mixed ^ Integer.rotateLeft(acc, 11) - fold;
	}

	/**
	 * Mixes a, b and seed into several ints, takes the gcd of two positive longs derived from |a|
	 * and |b|, and XORs that gcd with a mixed int.
	 */
	public long gcdMix(int a, int b) {
		int mixed = a ^ b ^ seed;
		int left = Integer.reverse(mixed) ^ 0x43048df;
		int shifted = mixed + Integer.rotateRight(70273247, 31);
		int right = 70273247 - (left - -1546512738);
		int folded = shifted ^ ((shifted | a) ^ shifted & 0x45);
		for (int k = 0; k < 4; k++) {
			left += right * folded ^ folded >> (seed & 0x1f);
		}
		int adjust = left - (right >> (0x1f & seed) ^ right << (left & 0x1f));
		int extra;
		// & binds before ^, so the test compares (right | folded) ^ (right & 0x109) with 21.
		if (((right | folded) ^ right & 0x109) == 21) {
			adjust ^= adjust - adjust;
			extra = right * right;
		} else {
			extra = Integer.reverseBytes(a) ^ folded;
		}
		int diff = right - extra;

		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
		// adding (folded & 0xff) + 1, which is in 1..256, makes x at least 1.
		long x = Math.abs((long) a) + (folded & 0xff) + 1L;
		// The same rule gives y2 >= 1, so the first modulo can't divide by zero, and the largest
		// value, about 2^31 + 256, fits easily in a long.
		long y2 = Math.abs((long) b) + (diff & 0xff) + 1L;
		// Euclid's algorithm
		while (true) {
			// Trace with x = 12, y2 = 18: the pairs go (18, 12), (12, 6), (6, 0), leaving the gcd
			// 6 in x. The zero check comes before the modulo, so x % y2 always has a nonzero
			// divisor.
			if (y2 == 0) {
				break;
			}
			long tmp = x % y2;
			x = y2;
			y2 = tmp;
		}
		// The int on the right is sign-extended to long before the XOR, so a negative mixed value
		// also flips all 32 high bits of the gcd.
		return x ^ (folded ^ Integer.rotateLeft(diff, 3) ^ adjust);
	}

	/**
	 * Returns the last index among the first 32 elements whose mixed value equals key, or -1 when
	 * nothing matches or xs is null or empty. A later match overwrites an earlier one, and each
	 * element's mix depends on all the elements before it.
	 */
	public int indexOfMixed(int[] xs, int key) {
		int h = seed ^ key;
		int g = Integer.reverseBytes(h) ^ 0x430485f;
		int w = 70273119;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			int k = 4;
			// A do-while with k starting at 4 and a pre-decrement runs the body three times.
			do {
				g = Integer.rotateRight(g, h & 0x1f) + ((h | w) ^ h & 0x67);
				h += Integer.highestOneBit(g) ^ h ^ Integer.rotateLeft(w, seed & 0x1f);
			} while (--k > 0);
			int e = (h ^ ((g | w) ^ g & 0x11) + ((w | x) ^ w & 0x172))
					+ (g * x + (Integer.highestOneBit(w) ^ g)) ^ Integer.rotateRight(w, w & 0x1f);
			h = (e + e) * 569;
			// The two passes can take different branches, because the first arm changes h and the
			// test subtracts j.
			for (int j = 0; j < 2; j++) {
				if (h - j <= w) {
					h += g - x + (h + h);
				} else {
					w = w + h ^ ((g | w) ^ g & 0x7f);
				}
			}
			w -= h * w;
			// The mixed value is compared with key itself, not with the element x.
			if ((Integer.rotateLeft(w, 21) + g ^ h) == key) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Walks the first 32 elements from last to first and files each transformed value into one of
	 * ten buckets. TreeMap gives ascending bucket keys, and only buckets that received a value
	 * appear.
	 */
	public Map<Integer, List<Integer>> groupByBucketTen(int[] xs) {
		int v = seed;
		int x = 0x4304794 ^ Integer.reverse(v);
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			// Reverse order: with n = 3, i = 0, 1, 2 reads indices 2, 1, 0.
			int val = xs[n - 1 - i];
			int b = Integer.highestOneBit(val) ^ x;
			int u = Integer.rotateLeft(b, b & 0x1f) - (x + b) * 955;
			x = ((u + val) * 465 ^ u * v) + u;
			int z = b ^ (v ^ x) - (b ^ v);
			for (int k = 0; k < 3; k++) {
				if (x + v < z) {
					v ^= z * x;
				} else {
					z += (v >>> (v & 0x1f)) + Integer.rotateRight(v, z & 0x1f);
				}
			}
			int t = 1;
			// The post-decrement test with t = 1 runs the body exactly once.
			while (0 < t--) {
				int shift = val & 0x1f;
				v += x << shift ^ x >>> shift;
				z += (x + z) * 37 + ((x | x) ^ x & 0x362);
			}
			// Clearing the sign bit before % 10 keeps bidx in 0..9; for example, a mixed value of
			// -1 becomes 2147483647, which maps to bucket 7.
			int bidx = ((Integer.rotateLeft(z + Integer.rotateLeft(v, seed & 0x1f), 11) ^ v ^ x) & 0x7fffffff) % 10;
			List<Integer> row = out.get(bidx);
			if (row == null) {
				row = new ArrayList<Integer>();
				out.put(bidx, row);
			}
			// Stores val ^ x rather than val, so the original element can't be read back from the
			// row without x.
			row.add(Integer.valueOf(val ^ x));
		}
		return out;
	}

	public int mixSingle(int k) {
		int h = seed ^ k;
		int t = Integer.bitCount(h) ^ 0x43047c1;
		// t ^ t is zero, so u equals t ^ rotateLeft(h, k & 0x1f).
		int u = t ^ Integer.rotateLeft(h, k & 0x1f) + (t ^ t);
		int w = 70272961 - h * 70272961;
		Integer.rotateLeft(w, h & 0x1f);
		for (int i = 0; i < 3; i++) {
			// The shift applied to w uses the low five bits of the current h, which changes on
			// each pass, so the three passes differ.
			h = h + u + (w << (h & 0x1f));
		}
		// Groups as (k | u) ^ (u & 0x309) ^ (h + h) ^ h ^ (rotateLeft(w, 7) - u).
		return (k | u) ^ u & 0x309 ^ h + h ^ h ^ Integer.rotateLeft(w, 7) - u;
	}

	/**
	 * Maps each of the first 32 elements to a mixed int, then selection-sorts those mixed values.
	 * The output holds mixed values, not the inputs, and its length is min(length, 32), or 0 for
	 * null.
	 */
	public int[] sortMixed(int[] xs, boolean descending) {
		int w = seed;
		int x = 70273043;
		int m = Integer.reverseBytes(w) ^ 0x4304813;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int val = xs[i];
			int k = 2;
			do {
				x += ((w | w) ^ w & 0x391) - (w - m);
				w += Integer.rotateLeft(x, m & 0x1f);
			} while (--k > 0);

			// (seed + w) * 65 & 3 selects case 0, case 1, or the default for 2 and 3, and each
			// choice folds val into either m or x.
			int sel = (seed + w) * 65 & 3;
			switch (sel) {
			case 0:
				m += (w + val) ^ Integer.rotateLeft(m, x & 0x1f);
				break;
			case 1:
				x ^= w * x + (x + val);
				break;
			default:
				m += Integer.rotateRight(w, x & 0x1f) ^ (w ^ val);
			}

			int y = w - ((m | w) ^ m & 0x1ba);
			int mid = y + ((Integer.highestOneBit(x) ^ m) - Integer.rotateRight(y, y & 0x1f));
			// Rotating by the low five bits of val makes the output depend on the element itself
			// and not only on its position.
			int mixed = (mid + mid) * 123 ^ Integer.rotateLeft(mid, val & 0x1f);
			w = Integer.rotateRight(mid, seed & 0x1f);
			x = mixed ^ Integer.rotateLeft(mixed, seed & 0x1f) - (w + m) * 653;
			out[i] = Integer.rotateLeft(x, 17) + m ^ w;
		}
		// selection sort
		for (int i1 = 0; i1 < n; i1++) {
			// Each pass finds the smallest entry in positions i1..n-1 (the largest when
			// descending) and swaps it into i1. For {5, 2, 9} ascending, the first pass swaps 2 to
			// the front and gives {2, 5, 9}.
			int best = i1;
			for (int j = i1 + 1; j < n; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			// The swap runs even when best == i1, which leaves the array unchanged. Swaps across a
			// gap can reorder entries with equal mixed values.
			int tmp = out[i1];
			out[i1] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	public int mixStringSeeded(String s, int seedOverride) {
		// seedOverride is XORed with seed rather than replacing it, so the result still changes
		// when seed changes.
		int x = seedOverride ^ seed;
		int r = 70272875;
		int y = Integer.reverseBytes(x) ^ 0x430476b;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int k = 0; k < n; k++) {
			// Reads the first 64 characters back to front: for n = 3 the order is indices 2, 1, 0.
			// A null or empty string returns the mix of the initial state.
			char ch = s.charAt(n - 1 - k);
			int t = seed + r + (Integer.lowestOneBit(y) ^ r);
			for (int j = 0; j < 3; j++) {
				t -= Integer.reverseBytes(r) ^ t;
				x ^= r - seed ^ ((t | t) ^ t & 0x1d);
			}
			for (int j = 0; j < 4; j++) {
				x -= x;
			}
			int u = Integer.lowestOneBit(seed) ^ x ^ r;
			r = x - seed + (u + (x >>> (u & 0x1f) ^ (x ^ seed)));
			// y carries the character into the next step's t, through its lowest set bit, and into
			// the final result.
			y = (r ^ ch) + (seed + r) * 61 + t;
		}
		return Integer.rotateLeft(r, 1) ^ x ^ y;
	}

	/**
	 * Splits the first 64 characters into consecutive pieces whose concatenation equals that
	 * prefix. A cut falls after a character when bits 0 and 2 of the mixed value are both zero.
	 */
	public List<String> splitByMix(String s) {
		int a = seed;
		int q = 70272623;
		int t = Integer.reverse(a) ^ 0x430466f;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int p = q ^ t * q + (seed + t);
			int b = a - (a << 1);
			int k = 4;
			while (0 < k--) {
				t += (t | seed) ^ t & 0x2d8 ^ ((p | b) ^ p & 0x2e4);
				b = b & 0xc6 ^ (seed | b);
			}
			int r = p - (t + b - (p + p));
			a = b + (b + seed - (t + r) * 801);
			q = r + (seed ^ t);
			// The character is appended before the cut test, so every piece is non-empty and ends
			// with the character that triggered the cut.
			cur.append(c);
			if (((Integer.rotateLeft(q, 8) ^ a ^ t) & 5) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Flushes the trailing piece; for null or empty input nothing is added and the list is
		// empty.
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts;
	}

	/**
	 * Uses the same bucketing scheme as the ten-bucket method but walks forward, with keys in
	 * 0..14, and stores x ^ u.
	 */
	public Map<Integer, List<Integer>> groupByBucketFifteen(int[] xs) {
		int a = seed;
		Integer.reverseBytes(a);
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		int b = 70272784;
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			int t = seed + b;
			a -= b >> (t & 0x1f);
			int u = Integer.rotateLeft(a, x & 0x1f) - (t ^ Integer.reverseBytes(seed));
			int k = 4;
			// a is reset to b - x on each of the three passes, while u keeps accumulating.
			while (0 < k--) {
				a = b - x;
				u -= a >>> (u & 0x1f) ^ Integer.rotateLeft(u, b & 0x1f);
			}
			b += a + x;
			// Masking with 0x7fffffff and then taking % 15 keeps the bucket in 0..14.
			int bucket = ((Integer.rotateLeft(b, 31) + u ^ a) & 0x7fffffff) % 15;
			List<Integer> row = out.get(bucket);
			if (row == null) {
				row = new ArrayList<Integer>();
				out.put(bucket, row);
			}
			row.add(Integer.valueOf(x ^ u));
		}
		return out;
	}

	public int[] sortMixedReversible(int[] xs, boolean descending) {
		int t = seed;
		int g = 70273216;
		int d = Integer.reverse(t) ^ 0x43048c0;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			// & binds before ^, so this is (g & 0xb0) ^ (xs[i] | g), which brings the element into
			// g.
			g = g & 0xb0 ^ (xs[i] | g);
			int x = t - (Integer.lowestOneBit(t) ^ d);
			for (int k = 0; k < 3; k++) {
				g ^= g ^ g;
			}
			int b = x - ((d | d) ^ d & 0xef);
			if (((g | g) ^ g & 0x37f) != 27) {
				d = g + g - (d + seed) * 309;
			} else {
				g -= 0 - ((b | d) ^ b & 0x3c7);
			}
			t = Integer.lowestOneBit(b) ^ g;
			out[i] = Integer.rotateLeft(g, 20) ^ t ^ d;
		}

		// insertion sort
		for (int index = 1; index < n; index++) {
			// Shifts entries greater than value (smaller when descending) one slot right, then
			// places value in the gap. For {3, 1, 2} ascending the steps give {1, 3, 2} and then
			// {1, 2, 3}.
			int value = out[index];
			int m;
			// The strict comparison stops at an equal entry, so equal values keep their relative
			// order.
			for (m = index - 1; m >= 0 && (descending ? out[m] < value : out[m] > value); m--) {
				out[m + 1] = out[m];
			}
			out[m + 1] = value;
		}
		return out;
	}

	public int mixPairAlt(int x, int y) {
		int t = y ^ x ^ seed;
		// t is built from y ^ x, so swapping x and y changes the result only through the shift by
		// x & 0x1f here and the x + z term below.
		int z = Integer.reverse(t) ^ 0x43047d2 ^ t * t + (70272978 << (x & 0x1f));
		int w = t - Integer.rotateLeft(70272978, z & 0x1f);
		// z * w can overflow, so the branch can't be predicted from the signs of z and w.
		if (z * w < 70272978) {
			int u = z - Integer.rotateLeft(w, w & 0x1f);
			z = u ^ (Integer.bitCount(seed) ^ u) - (70272978 - seed);
		} else {
			w ^= (x + z) * 715 + (w ^ 0x43047d2);
		}
		return seed ^ 0x43047d2 ^ z ^ (w ^ Integer.rotateLeft(70272978, 1));
	}

	/**
	 * Mixes each of the first 32 elements, then insertion-sorts the mixed values; descending flips
	 * the comparison so larger values move left.
	 */
	public int[] sortMixedCounted(int[] xs, boolean descending) {
		int w = seed;
		int s = 70273217;
		int t = Integer.bitCount(w) ^ 0x43048c1;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int val = xs[i];
			int x = w - (s + t ^ (t + val) * 907);
			for (int r = 0; r < 2; r++) {
				x = t + t;
			}
			w = x ^ ((x + s) * 957 ^ (Integer.highestOneBit(seed) ^ s));
			// reverseBytes moves the low byte of val to the top, so small elements still reach the
			// high bits.
			int u = t + (Integer.reverseBytes(val) ^ t);
			int k = 2;
			while (0 < k--) {
				w ^= Integer.rotateLeft(u, w & 0x1f) ^ (w + w) * 391;
				// k is 1 on the first pass and 0 on the second, because the while test
				// post-decrements before the body runs.
				s -= s ^ k;
			}
			t = u - ((Integer.reverseBytes(s) ^ s) + (s << (w & 0x1f)));
			out[i] = Integer.rotateLeft(s, 18) ^ w ^ t;
		}
		// insertion sort
		for (int i = 1; i < n; i++) {
			int valCur = out[i];
			int k;
			for (k = i - 1; k >= 0 && (descending ? out[k] < valCur : out[k] > valCur); k--) {
				out[k + 1] = out[k];
			}
			out[k + 1] = valCur;
		}
		return out;
	}

	/**
	 * Mixes each element with a running pair a and b, then selection-sorts the results.
	 */
	public int[] sortMixedPaired(int[] xs, boolean descending) {
		int a = seed;
		int b = 70273135;
		int m = Integer.reverseBytes(a) ^ 0x430486f;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int val = xs[i];
			int t;
			// b - a can overflow, so this compares wrapped values rather than testing b >= 2a.
			if (b - a >= a) {
				t = m + ((b | b) ^ b & 0x2ab ^ (Integer.reverseBytes(seed) ^ m));
			} else {
				t = m & 0x21 ^ (m | m);
			}
			a ^= (b << (t & 0x1f)) - t * b;
			b = b + a * b - a * a;
			for (int j = 0; j < 2; j++) {
				// bitCount(t) ^ t is compared with 0 on the first pass and with 1 on the second.
				if ((Integer.bitCount(t) ^ t) == j) {
					t = t - val ^ (b ^ b);
				} else {
					a -= Integer.rotateLeft(b, j & 0x1f);
				}
			}
			m = (t ^ (b << (t & 0x1f)) + (seed + b)) + b * a;
			out[i] = Integer.rotateLeft(b, 25) ^ a ^ m;
		}
		// selection sort
		for (int ii = 0; ii < n; ii++) {
			int best = ii;
			for (int j = ii + 1; j < n; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) {
					best = j;
				}
			}
			int tmp = out[ii];
			out[ii] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * The element enters g through p | ch; the mixed values are then insertion-sorted.
	 */
	public int[] sortMixedRunning(int[] xs, boolean descending) {
		int k = seed;
		int p = 70273193;
		int g = Integer.reverse(k) ^ 0x43048a9;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int ch = xs[i];
			g += p & 0x333 ^ (p | ch);
			int x = g ^ k ^ Integer.rotateRight(g, ch & 0x1f);
			int r = x ^ g - x;
			// Because + binds tighter than ^, this groups as (k + ...) ^ ((x >> ...) + (g - g)) ^
			// (((g | g) ^ (g & 0x132)) + (g + r) * 223).
			k = k + (g + g - (k + g) * 691) ^ (x >> (g & 0x1f)) + (g - g)
					^ ((g | g) ^ g & 0x132) + (g + r) * 223;
			// Parsed as r ^ (r * g).
			p = r ^ r * g;
			out[i] = Integer.rotateLeft(p, 19) ^ k ^ g;
		}
		// insertion sort
		for (int idx = 1; idx < n; idx++) {
			int val = out[idx];
			int m;
			for (m = idx - 1; m >= 0 && (descending ? out[m] < val : out[m] > val); m--) {
				out[m + 1] = out[m];
			}
			out[m + 1] = val;
		}
		return out;
	}

	public int mixPairRotated(int x, int y) {
		// x and y enter only through x ^ y here, so (x, y) and (y, x) give the same result.
		int a = x ^ y ^ seed;
		int b = Integer.reverse(a) ^ 0x43049a8;
		int s = seed;
		int t = 0x43049a8 ^ (s * a ^ a << (s & 0x1f));
		// Parsed as a ^ (a + a).
		int m = a ^ a + a;
		int k = t ^ Integer.rotateRight(m, t & 0x1f) + Integer.rotateLeft(t, seed & 0x1f)
				^ Integer.rotateLeft(b, m & 0x1f);
		int i = 2;
		// A do-while with i = 2 and a pre-decrement runs twice.
		do {
			if ((m ^ m) > 6) {
				m += (k ^ k) - (m + b);
			} else {
				b -= seed + m;
			}
		} while (--i > 0);
		return m ^ Integer.rotateLeft(k, 16) - b;
	}

	/**
	 * Reads the first 64 characters from last to first, and each character picks one of four
	 * updates.
	 */
	public int mixStringFolded(String s, int key) {
		int x = key ^ seed;
		int b = 70273262;
		int a = Integer.reverse(x) ^ 0x43048ee;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int m = Integer.highestOneBit(x) ^ b;
			int j = 3;
			// m & 3 lies in 0..3, so case 0, 1, 2 or the default runs; the character is used
			// directly in case 0, case 2 and the default.
			switch (m & 3) {
			case 0:
				a ^= Integer.rotateLeft(a, a & 0x1f) + (ch ^ a);
				break;
			case 1:
				x = (x ^ b) - (a + a) * 579;
				break;
			case 2:
				b -= ch + a;
				break;
			default:
				x ^= Integer.reverseBytes(ch) ^ b;
			}
			do {
				// a * x can wrap; the wrapped product is compared with the pass counter j, which
				// takes the values 3, 2, 1.
				if (a * x == j) {
					b = (a ^ a) - ((a | x) ^ a & 0x3df);
				} else {
					a -= x >> (b & 0x1f);
				}
			} while (--j > 0);
			Integer.rotateRight(b, b & 0x1f);
			// x is recomputed from b and seed alone, replacing its earlier value.
			x = (b ^ seed) - Integer.rotateLeft(b, seed & 0x1f);
			a ^= a >>> (x & 0x1f);
		}
		return Integer.rotateLeft(b, 31) + a ^ x;
	}

	/**
	 * Copies each entry into a new LinkedHashMap in the input's iteration order, using the key p +
	 * key + hex suffix and the value String.valueOf(value). A null map returns an empty map, and a
	 * null prefix acts as empty.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> in, String p) {
		int x = seed;
		int b = 70273307;
		int rr = Integer.reverse(x) ^ 0x430491b;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null) {
			return out;
		}
		if (p == null) {
			p = "";
		}
		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode is always called on a
			// string; values are converted the same way below.
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			int t = b - (Integer.rotateRight(x, seed & 0x1f) - (Integer.highestOneBit(seed) ^ rr));
			int q = rr ^ x - x;
			// t * q can overflow, so the branch depends on the wrapped product.
			if (t * q >= x) {
				int u = x ^ Integer.bitCount(t);
				x = u ^ ((q | h) ^ q & 0x13c) - (u - seed);
			} else {
				q -= t - h + ((x | q) ^ x & 0x10c);
			}
			b = t - (q * seed - seed * t);
			rr = q ^ (h + q ^ Integer.rotateRight(x, b & 0x1f));
			// Integer.toHexString prints the int as unsigned, so a negative mix gives eight hex
			// digits. When two entries produce the same output key, the later put replaces the
			// earlier one, so the result can be smaller than the input.
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 8) ^ x ^ rr), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Follows the same contract as prefixMapKeys, with a different evolving state.
	 */
	public Map<String, String> hashMapKeys(Map<String, String> in, String p) {
		int r = seed;
		int a = 70272864;
		int x = Integer.reverse(r) ^ 0x4304760;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null) {
			return out;
		}
		if (p == null) {
			p = "";
		}
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			int hc = k.hashCode();
			r -= Integer.bitCount(x) ^ r;
			// Masking with 3 gives a selector in 0..3; only case 2 uses the key's hash, as a shift
			// distance.
			int sel = (Integer.bitCount(r) ^ r) & 3;
			switch (sel) {
			case 0:
				a = Integer.reverse(a) ^ x;
				break;
			case 1:
				a += r + a;
				break;
			case 2:
				a = (r >> (hc & 0x1f)) + Integer.rotateLeft(a, seed & 0x1f);
				break;
			default:
				r = x + a;
			}
			int t = x - (Integer.lowestOneBit(a) ^ x);
			x = t + (t - seed);
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(a, 31) ^ r ^ x), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Mixes the first 64 characters of s with key, reading the last character first.
	 */
	public int mixStringAt(String s, int key) {
		int x = key ^ seed;
		int b = 70273257;
		int a = Integer.reverseBytes(x) ^ 0x43048e9;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int r = 3;
			do {
				// & binds first, so the test is ((x | x) ^ (x & 0x26c)) <= x.
				if (((x | x) ^ x & 0x26c) <= x) {
					x += Integer.rotateLeft(b, x & 0x1f);
				} else {
					a ^= Integer.highestOneBit(seed) ^ x;
				}
			} while (--r > 0);
			// Shifts right by the low five bits of the character, so characters that share those
			// bits shift b by the same amount.
			int t = b + (b >>> (ch & 0x1f));
			b = t - ((ch | t) ^ t & 0x2af ^ (x + t) * 399);
			x ^= x + x + (b >> (seed & 0x1f));
		}
		return Integer.rotateLeft(b, 25) - a ^ x;
	}

	/**
	 * Cuts after a character when the low two bits of the mixed value are zero; the pieces, in
	 * order, rebuild the first 64 characters.
	 */
	public List<String> splitMixed(String s) {
		int a = seed;
		int b = 0x43049c4 ^ Integer.reverseBytes(a);
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			// x and y depend on the character code c, so identical characters at different
			// positions still mix differently through a and b.
			int x = b * c;
			int y = seed * x;
			a ^= a - x + y * c;
			// & 3 keeps sel in 0..3.
			int sel = ((a | x) ^ a & 0xb2) & 3;
			switch (sel) {
			case 0:
				a ^= x + y;
				break;
			case 1:
				x ^= (y + y) * 197;
				break;
			case 2:
				y ^= a * x ^ Integer.rotateRight(x, c & 0x1f);
				break;
			case 3:
				x += y - x;
				break;
			default:
				y -= Integer.highestOneBit(x) ^ y;
			}
			b = y ^ (x + y ^ y >>> (seed & 0x1f));
			cur.append(c);
			if (((Integer.rotateLeft(x, 25) ^ a ^ b) & 3) == 0) {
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
	 * For each of the first 32 items, builds a token from the trimmed item and a one- or two-digit
	 * hex suffix (the mix masked to 0..31), and counts each token in first-seen order.
	 */
	public Map<String, Integer> countTokens(String[] items) {
		int t = seed;
		int h = 70272636;
		int k = Integer.bitCount(t) ^ 0x430467c;
		int n = items == null ? 0 : Math.min(items.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String s = items[i];
			// A null item hashes as 0 and contributes an empty name, so its token is the suffix
			// alone.
			int hc = s == null ? 0 : s.hashCode();
			k -= Integer.highestOneBit(k) ^ t;
			// Parsed as h -= (h + hc), which leaves h equal to -hc.
			h -= h + hc;
			int w = 4;
			while (0 < w--) {
				if ((k + k) * 111 < w) {
					k = t << (t & 0x1f);
				} else {
					k ^= seed + t;
				}
			}
			t += (t >>> (hc & 0x1f)) - (Integer.bitCount(t) ^ t);
			String name = items[i] == null ? "" : items[i].trim();
			String token = name + Integer.toHexString((Integer.rotateLeft(h, 8) ^ t ^ k) & 0x1f);
			Integer prev = counts.get(token);
			// A new token starts at 1, and a token already present is incremented.
			int next = 1;
			if (prev != null) {
				next = 1 + prev.intValue();
			}
			counts.put(token, next);
		}
		return counts;
	}

	/**
	 * Returns the last of the first 32 positions whose mixed value equals key, or -1 when there is
	 * none.
	 */
	public int findMixedIndex(int[] xs, int key) {
		int a = seed ^ key;
		int t = 70272628;
		int b = Integer.reverse(a) ^ 0x4304674;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			int k = 4;
			int shift;
			do {
				// shift keeps its value from the last of the three passes and is reused when v is
				// computed below.
				shift = t & 0x1f;
				a += Integer.rotateRight(t, shift) >= 15 ? b - a - (a + t) : t * b + (a & 0x2e5 ^ (a | t));
			} while (--k > 0);

			// A new two-slot array is made for each element to hold the two addends folded into t.
			int[] arr = new int[2];
			int v = a ^ Integer.rotateLeft(t, shift);
			b += b >> (b & 0x1f) ^ x + t;
			arr[0] = t + v;
			arr[1] = t - seed;
			for (int ii = 0; ii < 2; ii++) {
				t += arr[ii] + v ^ b << (seed & 0x1f);
			}
			a = v ^ b >>> (t & 0x1f);
			if ((Integer.rotateLeft(t, 24) - b ^ a) == key) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Rebuilds the map in the same way as the other key-suffix methods; the switch selector here
	 * depends on k and seed, not on the key.
	 */
	public Map<String, String> prefixHashKeys(Map<String, String> in, String p) {
		int a = seed;
		int k = 70272806;
		int b = Integer.reverseBytes(a) ^ 0x4304726;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null) {
			return out;
		}
		if (p == null) {
			p = "";
		}
		for (Map.Entry<String, String> e : in.entrySet()) {
			String key = String.valueOf(e.getKey());
			int h = key.hashCode();
			int w = a ^ (Integer.reverse(b) ^ k) + (k >> (k & 0x1f));
			int r = 2;
			while (0 < r--) {
				b += w - seed - Integer.rotateRight(w, b & 0x1f);
				w += (k + k) * 949;
			}
			a = w ^ (b >> (h & 0x1f)) + (k + w) * 839;
			int s = seed;
			// Groups as (k - s) & 3, giving case 0, case 1, or the default for 2 and 3.
			int sel = k - s & 3;
			switch (sel) {
			case 0:
				a ^= b * k;
				break;
			case 1:
				k -= b + k ^ (a + k) * 33;
				break;
			default:
				k += k + b - h * b;
			}
			int t = s + k;
			b += Integer.rotateRight(a, b & 0x1f) ^ t;
			out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 29) ^ a ^ b), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Each out[i] is the running total after i + 1 packed terms; every term is subtracted, and the
	 * long total wraps on overflow.
	 */
	public long[] prefixSums(int[] nums) {
		int w = seed;
		int b = 70273017;
		int z = Integer.reverseBytes(w) ^ 0x43047f9;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		long[] out = new long[n];
		long sum = 0L;
		for (int i = 0; i < n; i++) {
			int x = nums[i];
			int rot = b ^ (Integer.rotateLeft(b, seed & 0x1f) ^ (seed ^ b));
			int m = z - (z - z ^ (w + rot) * 635);
			b = rot * m;
			z = m + ((b + x) * 465 - (m + m));
			w ^= x ^ b;
			// Packs the mixed int into the high half and the unsigned value of b into the low
			// half, then subtracts the result from sum.
			sum -= (long) (Integer.rotateLeft(b, 20) ^ w ^ z) << 32 ^ b & 0xffffffffL;
			out[i] = sum;
		}
		return out;
	}

	public Map<String, String> hashEntries(Map<String, String> in, String p) {
		int a = seed;
		int b = 70273273;
		int m = Integer.reverseBytes(a) ^ 0x43048f9;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null) {
			return out;
		}
		if (p == null) {
			p = "";
		}
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			for (int j = 0; j < 4; j++) {
				// b += b + b triples b, so the four passes multiply it by 81, with wraparound.
				b += b + b;
			}
			// m ^ m is zero, so u starts equal to m.
			int u = m ^ (m ^ m);
			int t = Integer.highestOneBit(h) ^ u;
			int s = seed;
			int q = b - (t ^ b + s);
			a ^= a - q;
			// For negative u, the unsigned shift gives a value at least u, so the first arm runs.
			// For u >= 0, it runs only when the shift distance is 0 or u is 0.
			if (u >>> (a & 0x1f) >= u) {
				b = q + ((Integer.bitCount(a) ^ q) + ((a | a) ^ a & 0x19d));
				u -= (u << (seed & 0x1f)) - (a + h) * 605;
			} else {
				b = q - (a - s);
			}
			m = u ^ a - u - (u >>> (h & 0x1f));
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 3) ^ a ^ m), String.valueOf(e.getValue()));
		}
		return out;
	}

	public int mixHash(String s, int key) {
		int k = key ^ seed;
		int a = 70272597;
		int b = Integer.bitCount(k) ^ 0x4304655;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			// (k - k) is zero, so b becomes b ^ reverseBytes(k) ^ k.
			b = (b ^ (Integer.reverseBytes(k) ^ k)) - (k - k);
			int r = k & 0x38e ^ (k | b);
			// Rotating by the low five bits of the character makes the selector depend on the
			// character.
			int sel = Integer.rotateLeft(r, ch & 0x1f) & 3;
			switch (sel) {
			case 0:
				a = (b + a) ^ a;
				break;
			case 1:
				a -= (seed | b) ^ b & 0x216;
				break;
			case 2:
				a -= r ^ b;
				break;
			case 3:
				Integer.reverseBytes(seed);
				break;
			default:
				a = (r & 0x5c ^ (r | r)) ^ a;
			}
			int t = Integer.reverse(ch) ^ b;
			// t carries the current character into k, both directly and through seed * t.
			k = t - (((a | t) ^ a & 0x381) - seed * t);
		}
		return Integer.rotateLeft(a, 7) ^ k ^ b;
	}

	/**
	 * Runs one round per element, for at most 32, and packs the final state: rotateLeft(d, 2) ^ a
	 * ^ b in the high half and d, unsigned, in the low half.
	 */
	public long mixLongArray(long[] nums) {
		int a = seed;
		int d = 70272991;
		int b = Integer.reverse(a) ^ 0x43047df;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		for (int i = 0; i < n; i++) {
			long v = nums[i];
			int k = a - b * a;
			b = (Integer.lowestOneBit(d) ^ d) + Integer.rotateRight(k, d & 0x1f);
			for (int w = 0; w < 2; w++) {
				// The two passes add (k + k) * 499 twice, which is k * 1996 with wraparound.
				b += (k + k) * 499;
			}
			int u = Integer.highestOneBit(b) ^ d;
			int s = seed;
			int l = d + (u ^ (b ^ s));
			a = k ^ ((k | b) ^ k & 0x126);
			d = l << (s & 0x1f) ^ (b ^ l);
		}
		return (long) (Integer.rotateLeft(d, 2) ^ a ^ b) << 32 ^ d & 0xffffffffL;
	}

	public int[] mixArray(int[] nums) {
		int a = seed;
		int d = 70272993;
		int b = Integer.reverseBytes(a) ^ 0x43047e1;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = nums[i];
			// b - a is a wrapped difference; when it equals x, only d changes for that element.
			if (b - a != x) {
				a -= (b | a) ^ b & 0xfe;
				b -= (a >>> (x & 0x1f)) + (b ^ x);
			} else {
				d ^= seed ^ b;
			}
			int k = d ^ a;
			Integer.reverse(k);
			for (int y = 0; y < 4; y++) {
				// Parsed as k -= (seed + k) ^ rotateRight(a, b & 0x1f).
				k -= seed + k ^ Integer.rotateRight(a, b & 0x1f);
			}
			// x + a scaled by 803 brings the element into d directly.
			d = k + (x + a) * 803;
			b ^= (b + a) * 137;
			out[i] = Integer.rotateLeft(d, 5) + b ^ a;
		}
		return out;
	}

	public int mixStringKey(String s, int key) {
		int k = key ^ seed;
		int a = 70273110;
		int b = Integer.reverseBytes(k) ^ 0x4304856;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int t = b + ((k ^ ch) + ((k | k) ^ k & 0x97)) + ((Integer.reverse(ch) ^ a) - (a - seed));
			int p = 4;
			do {
				// >> is an arithmetic shift, so a negative t stays negative for p = 4, 3, 2, 1.
				if (t >> (p & 0x1f) >= k) {
					k -= (t >>> (t & 0x1f)) + ((k | t) ^ k & 0xb0);
				} else {
					t += (Integer.reverse(p) ^ k) - (k << (a & 0x1f));
				}
			} while (--p > 0);
			int rot = Integer.rotateLeft(a, k & 0x1f);
			int m = seed;
			a ^= rot - ((t | m) ^ t & 0xf7);
			// The first arm runs unless t ^ m equals the new a; the else arm only rotates a.
			if ((t ^ m) != a) {
				int u = (Integer.reverse(m) ^ t) - k * ch;
				k = u + (t + t + (u - seed));
			} else {
				a = Integer.rotateRight(a, t & 0x1f);
			}
			b = t + (k + k) * 729;
		}
		return Integer.rotateLeft(a, 20) ^ k ^ b;
	}

	/**
	 * Folds at most the first 16 rows and, in each row, at most its first 16 columns read right to
	 * left. Null rows are skipped, and rows may have different lengths.
	 */
	public long mixMatrix(int[][] mat) {
		int a = seed;
		int d = 70272657;
		int b = Integer.reverseBytes(a) ^ 0x4304691;
		int r = mat == null ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < r; i++) {
			if (mat[i] == null) {
				continue;
			}
			int c = Math.min(mat[i].length, 16);
			for (int j = 0; j < c; j++) {
				// With c = 3, j = 0, 1, 2 reads columns 2, 1, 0.
				int v = mat[i][c - 1 - j];
				int k = a ^ a >> (b & 0x1f);
				int t = d - v;
				int u = d ^ t + t;
				// (b + v) * 909 & 3 selects case 0, case 1, or the default for 2 and 3.
				int sel = (b + v) * 909 & 3;
				int m;
				switch (sel) {
				case 0:
					m = seed + k + u;
					break;
				case 1:
					m = (k ^ k) - (k >> (k & 0x1f)) ^ u;
					break;
				default:
					m = k * k - (u << (seed & 0x1f));
				}
				b ^= Integer.rotateLeft(b, seed & 0x1f);
				a = k + ((k + v) * 387 ^ ((k | m) ^ k & 0x17));
				d = Integer.highestOneBit(m) ^ b ^ m << (v & 0x1f) ^ m;
			}
		}
		// The high half is (rotateLeft(d, 14) - b) ^ a, and the low half is d masked to unsigned.
		return (long) (Integer.rotateLeft(d, 14) - b ^ a) << 32 ^ d & 0xffffffffL;
	}

	/**
	 * Returns the last of the first 32 positions whose mixed value equals key, or -1.
	 */
	public int indexOfMatch(int[] xs, int key) {
		int a = seed ^ key;
		int c = 70273019;
		int b = Integer.reverseBytes(a) ^ 0x43047fb;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			// b - b is zero, so a is XORed with -(b * a).
			a ^= b - b - b * a;
			// The else arm runs only when the wrapped product (c + a) * 619 equals c.
			if ((c + a) * 619 != c) {
				c -= b >> (x & 0x1f);
				a += a + b ^ Integer.rotateRight(c, seed & 0x1f);
			} else {
				b += Integer.rotateRight(b, c & 0x1f) - (seed ^ c);
			}
			int t = (b ^ (Integer.highestOneBit(seed) ^ b ^ Integer.rotateRight(a, c & 0x1f))) + (seed + c);
			b = t - (Integer.lowestOneBit(a) ^ t ^ c + c);
			if ((Integer.rotateLeft(c, 6) ^ a ^ b) == key) {
				idx = i;
			}
		}
		return idx;
	}

	public List<Long> mixLongList(int operations) {
		int y = seed ^ operations;
		int c = 70273172;
		int u = Integer.reverse(y) ^ 0x4304894;
		List<Long> out = new ArrayList<Long>();
		// Follows the same length rule as mixLongs: min(64, max(0, operations)) entries.
		int all = Math.min(64, Math.max(0, operations));
		for (int k = 0; k < all; k++) {
			int a = u + (Integer.rotateRight(c, k & 0x1f) - (y >>> (seed & 0x1f)));
			c = (y + a) * 51;
			for (int t = 0; t < 4; t++) {
				// seed ^ c is compared signed with y; the else arm changes c, so later passes can
				// switch branches.
				if ((seed ^ c) < y) {
					a ^= y + k + c * y;
				} else {
					c -= a ^ y;
				}
			}
			// An unsigned shift of c by its own low five bits.
			int h = c >>> (c & 0x1f);
			y -= h + h;
			u = a ^ (y + a ^ Integer.rotateRight(y, y & 0x1f));
			out.add(Long.valueOf((long) (Integer.rotateLeft(c, 26) - u ^ y) << 32 ^ c & 0xffffffffL));
		}
		return out;
	}

	public long gcdMixLong(int aIn, int bIn) {
		int x = aIn ^ bIn ^ seed;
		Integer.reverse(x);
		int z = 70272914;
		int c = x - 70272914 ^ 0x4304792 ^ (Integer.lowestOneBit(x) ^ x);
		int w = Integer.reverse(x + ((x | x) ^ x & 0x107)) ^ c;
		int y = w + (Integer.rotateLeft(w, w & 0x1f) ^ c + aIn);
		for (int count = 0; count < 4; count++) {
			if (y - z > count) {
				z += (c + c) * 825;
			} else {
				y ^= z * z + (y + z) * 429;
			}
		}
		// As in gcdMix, the long abs and the added (y & 0xff) + 1 make x2 at least 1.
		long x2 = Math.abs((long) aIn) + (y & 0xff) + 1L;
		// z & 0xff adds 0..255, so y2 is also at least 1 and the loop starts with a nonzero
		// divisor.
		long y2 = Math.abs((long) bIn) + (z & 0xff) + 1L;
		// Euclid's algorithm
		while (true) {
			// Trace with x2 = 8, y2 = 12: the pairs go (12, 8), (8, 4), (4, 0), leaving 4 in x2.
			if (y2 == 0) {
				break;
			}
			long tmp = x2 % y2;
			x2 = y2;
			y2 = tmp;
		}
		// Parsed as x2 ^ (y ^ (rotateLeft(z, 13) - c)), with the int sign-extended to long.
		return x2 ^ (y ^ Integer.rotateLeft(z, 13) - c);
	}

	/**
	 * Maps each of the first 32 elements to a mixed int and keeps input order.
	 */
	public int[] mixSorted(int[] xs) {
		int a = seed;
		int c = 70273319;
		int b = Integer.reverse(a) ^ 0x4304927;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			int s = a - (a * x - (b + b));
			a = s ^ Integer.highestOneBit(s) ^ (x ^ c);
			int shift = c & 0x1f;
			// >> binds before &, so sel = (b >> shift) & 3, in 0..3.
			int sel = b >> shift & 3;
			switch (sel) {
			case 0:
				a -= c ^ b;
				break;
			case 1:
				b = (a ^ c) + (c >>> shift);
				break;
			case 2:
				b = seed ^ a;
				break;
			case 3:
				a += b;
				a ^= c * b;
				break;
			default:
				a ^= a ^ c;
			}
			c += Integer.rotateRight(a, shift);
			out[i] = Integer.rotateLeft(c, 6) - b ^ a;
		}
		return out;
	}

	/**
	 * For each of the first 64 characters, adds a weight (m & 3) + 1, in 1..4, to one of 11 slots,
	 * so the counts sum to between n and 4n.
	 */
	public int[] countByBucketEleven(String s) {
		int a = seed;
		int b = 70273069;
		int m = Integer.reverse(a) ^ 0x430482d;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[11];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			b = b + seed + (Integer.lowestOneBit(a) ^ a) - m - Integer.rotateLeft(a, m & 0x1f);
			for (int j = 0; j < 2; j++) {
				int shift = m & 0x1f;
				if (Integer.rotateLeft(m, shift) <= b) {
					m ^= (b | ch) ^ b & 0x207 ^ m + m;
				} else {
					m += Integer.rotateLeft(b, shift) - (b - a);
				}
			}
			int k = 3;
			while (0 < k--) {
				if ((Integer.bitCount(k) ^ m) != b) {
					b += (m ^ a) - seed * a;
				} else {
					b -= (m + m) * 707 + ((b | b) ^ b & 0x12e);
				}
			}
			a = ch + b - seed * m;
			m += Integer.rotateLeft(b, a & 0x1f);
			// Masking with 0x7fffffff and then taking % 11 picks a slot in 0..10.
			counts[((Integer.rotateLeft(b, 11) ^ a ^ m) & 0x7fffffff) % 11] += (m & 3) + 1;
		}
		return counts;
	}

	/**
	 * Mixes each of the first 32 elements, then insertion-sorts the results in the requested
	 * direction.
	 */
	public int[] sortMixedShifted(int[] xs, boolean descending) {
		int a = seed;
		int b = 70273430;
		int m = Integer.bitCount(a) ^ 0x4304996;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			a ^= a + m;
			b -= a + x + Integer.rotateRight(b, x & 0x1f);
			m -= Integer.bitCount(x) ^ b ^ m - a;
			int s = seed;
			// & binds first, so the test is ((b | s) ^ (b & 0x391)) == 0.
			if (((b | s) ^ b & 0x391) == 0) {
				b += m;
			} else {
				m += (m & 0x14e ^ m) - (b >>> (s & 0x1f));
			}
			out[i] = Integer.rotateLeft(b, 14) ^ a ^ m;
		}
		// insertion sort
		for (int idx = 1; idx < n; idx++) {
			int val = out[idx];
			int k;
			for (k = idx - 1; k >= 0 && (descending ? out[k] < val : out[k] > val); k--) {
				out[k + 1] = out[k];
			}
			out[k + 1] = val;
		}
		return out;
	}

	/**
	 * Uses the same row and column limits and right-to-left column order as mixMatrix, with a
	 * different state update.
	 */
	public long mixMatrixAlt(int[][] mat) {
		int a = seed;
		int d = 70272801;
		int b = Integer.reverseBytes(a) ^ 0x4304721;
		int r = mat == null ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < r; i++) {
			if (mat[i] == null) {
				continue;
			}
			int c = Math.min(mat[i].length, 16);
			for (int j = 0; j < c; j++) {
				int v = mat[i][c - 1 - j];
				int k = b - b * a;
				// A signed comparison, so a negative d ^ v takes the else arm whenever v is
				// nonnegative.
				if ((d ^ v) >= v) {
					a = (a | d) ^ d & 0x2f5;
					d += Integer.rotateLeft(d, v & 0x1f);
				} else {
					a += (d + d) * 17;
				}
				int t = d - ((a + a) * 459 + (Integer.reverseBytes(k) ^ a));
				b = k + (Integer.reverse(t) ^ a);
				d = t ^ seed + b;
			}
		}
		return (long) (Integer.rotateLeft(d, 3) ^ a ^ b) << 32 ^ d & 0xffffffffL;
	}

	public int[] mixArrayRounds(int[] xs) {
		int a = seed;
		int b = 70273149;
		int m = Integer.reverse(a) ^ 0x430487d;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			int shift = a & 0x1f;
			int u = b ^ Integer.rotateLeft(m, shift);
			int t = u + (a + a + (Integer.reverseBytes(u) ^ a));
			m -= Integer.rotateRight(m, t & 0x1f);
			for (int j = 0; j < 4; j++) {
				// a and shift stay fixed in this loop, so the first arm runs for the passes where
				// j exceeds the rotated a; a rotated value of 1 runs it only at j = 2 and 3.
				if (Integer.rotateRight(a, shift) < j) {
					t ^= (m + m) * 123 + (Integer.bitCount(a) ^ a);
				} else {
					t += (a + j) * 643 - (Integer.lowestOneBit(t) ^ t);
				}
			}
			for (int j = 0; j < 4; j++) {
				// The first arm changes m, so the test is re-evaluated with the new m on each
				// pass.
				if (Integer.rotateRight(m, seed & 0x1f) >= m) {
					m ^= m >> (t & 0x1f);
				} else {
					a ^= seed * a;
				}
			}
			b = t + (m + m);
			out[i] = Integer.rotateLeft(b, 25) ^ a ^ m;
		}
		return out;
	}

	/**
	 * Splits the first 64 characters read back to front, so the pieces hold reversed text: "abc"
	 * is processed as c, b, a. The pieces are returned as an array.
	 */
	public String[] splitReversed(String s) {
		int a = seed;
		Integer.reverse(a);
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		int b = 70273003;
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			b += (a + c) * 193 + (a ^ c);
			int sq = b * b;
			// Groups as (seed + a) & 3; cases 2 and 3 share the default.
			int sel = seed + a & 3;
			switch (sel) {
			case 0:
				sq ^= (a | sq) ^ a & 0x12;
				break;
			case 1:
				b -= (a + sq) * 771 ^ ((sq | c) ^ sq & 0xab);
				break;
			default:
				a ^= (b ^ b) + (b - c);
			}
			cur.append(c);
			if (((Integer.rotateLeft(b, 5) ^ a ^ sq) & 3) == 0) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Files the first 32 elements into buckets 0..8 by a mixed value, storing x ^ m in ascending
	 * key order.
	 */
	public Map<Integer, List<Integer>> groupByBucketNine(int[] xs) {
		int a = seed;
		int b = 70273338;
		int m = Integer.bitCount(a) ^ 0x430493a;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			int shift = x & 0x1f;
			int u = b - (b << shift);
			int t = a + u;
			a = t ^ (seed ^ u ^ (t + u) * 959);
			int k = 2;
			do {
				int s = seed;
				// The do-while runs twice, with k = 2 and then k = 1.
				if ((a ^ s) <= k) {
					a += u >>> (s & 0x1f) ^ u - x;
				} else {
					a = (u + k) * 811 - (u + u);
				}
			} while (--k > 0);
			b = (m >>> (a & 0x1f)) - (m << shift);
			m += b - a;
			// Masking with 0x7fffffff before % 9 keeps the bucket in 0..8.
			int bucket = ((Integer.rotateLeft(b, 13) - m ^ a) & 0x7fffffff) % 9;
			List<Integer> row = out.get(bucket);
			if (row == null) {
				row = new ArrayList<Integer>();
				out.put(bucket, row);
			}
			row.add(Integer.valueOf(x ^ m));
		}
		return out;
	}

	/**
	 * For each of the first 64 characters, adds a weight of 1..4 to one of ten slots.
	 */
	public int[] countByBucketTen(String s) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x4304641;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[10];
		for (int i = 0; i < n; i++) {
			// The character enters the state only through this selector, which is in 0..3 after
			// masking.
			int sel = (s.charAt(i) + a) * 273 & 3;
			switch (sel) {
			case 0:
				a ^= a >> 1;
				break;
			case 1:
				a += (b + a) * 759 ^ 0x8608c82;
				break;
			default:
				b -= Integer.bitCount(a) ^ 0x4304641;
			}
			a -= 1062428754;
			Integer.reverse(b);
			for (int j = 0; j < 3; j++) {
				a = (0x4304641 ^ b) - (a ^ Integer.reverseBytes(b));
			}
			b = (a + 70272577) * 209;
			// The slot index is masked to nonnegative and reduced modulo 10, and the weight (b &
			// 3) + 1 is in 1..4.
			counts[((Integer.rotateLeft(70272577, 23) ^ a ^ b) & 0x7fffffff) % 10] += (b & 3) + 1;
		}
		return counts;
	}

	/**
	 * Cuts after a character when the low three bits of the mixed value are zero; the pieces, in
	 * order, rebuild the first 64 characters.
	 */
	public List<String> splitByMixAlt(String s) {
		int a = seed;
		int b = 70273064;
		int m = Integer.reverse(a) ^ 0x4304828;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			m += Integer.rotateLeft(a, seed & 0x1f);
			int t = b + (Integer.highestOneBit(m) ^ b);
			int k = 3;
			while (0 < k--) {
			}
			a = (m + c) * 665 + (t >>> (seed & 0x1f));
			int u = t ^ (a * t ^ t + t);
			b = u ^ u >> (a & 0x1f);
			cur.append(c);
			// & 7 tests three bits, so cuts are less frequent here than in the two-bit tests of
			// the other split methods.
			if (((Integer.rotateLeft(b, 16) ^ a ^ m) & 7) == 0) {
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
	 * Each out[i] is the XOR of all packed terms up to and including element i, so out[0] is the
	 * first term alone.
	 */
	public long[] runningXors(int[] xs) {
		int a = seed;
		int b = 0x4304688 ^ Integer.reverseBytes(a);
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			int t = b - x;
			b ^= t << (a & 0x1f) ^ (Integer.lowestOneBit(b) ^ t);
			for (int j = 0; j < 2; j++) {
				// At j = 0, t * 0 == 0 always holds; at j = 1 the test holds only when t == 1.
				if (t * j == j) {
					b ^= Integer.rotateLeft(b, t & 0x1f);
				} else {
					b = (b + b) * 873;
				}
			}
			int u = Integer.rotateRight(a, x & 0x1f) + Integer.rotateRight(t, seed & 0x1f) ^ t;
			a = a + u ^ ((u | b) ^ u & 0x1ac);
			// Packs (rotateLeft(u, 6) + b) ^ a into the high half and u, unsigned, into the low
			// half before folding it into acc.
			acc ^= (long) (Integer.rotateLeft(u, 6) + b ^ a) << 32 ^ u & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	public int mixTwoSlots(int v) {
		int[] tmp = new int[2];
		int c = seed ^ v;
		int k = Integer.reverseBytes(c) ^ 0x43046dd;
		tmp[0] = c ^ Integer.reverseBytes(v);
		tmp[1] = Integer.rotateRight(70272733, 29);
		for (int i = 0; i < tmp.length; i++) {
			int t = tmp[i];
		}
		int a = seed;
		// (70272733 + v) * v wraps modulo 2^32, so b spreads v across all 32 bits.
		int b = (70272733 + v) * v - (Integer.reverse(a) ^ k);
		// The result is the rotated seed term plus k, XORed with b, so v reaches it through k and
		// b.
		return Integer.rotateLeft(70272733 + (0x43046dd ^ a), 10) + k ^ b;
	}
}
