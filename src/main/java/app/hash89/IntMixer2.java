/*
 * Deterministic keyed mixing functions that turn ints, int pairs, int and byte arrays, grids,
 * strings, doubles and string maps into scrambled ints, longs, arrays, bucket counts or re-keyed
 * maps. Each method builds local state from the public seed field, fixed constants and its
 * arguments. The array, string and map methods then walk their input once, carrying that state
 * from one element to the next instead of mixing each element on its own. The methods do not call
 * one another and none assigns seed, so a result depends on the arguments and on seed at the time
 * of the call. chainMix also routes its input through IntHasher2. Null inputs are treated as
 * empty.
 */
package app.hash89;

import app.hash20.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string, array and map mixing functions keyed by
 * the instance {@code seed}.
 *
 * <p>Array inputs are capped at 32 elements (16 per dimension for grids)
 * and string inputs at 64 characters.</p>
 */
public final class IntMixer2 {
	/**
	 * Read by every method and assigned by none of them, so reassigning it after construction
	 * changes the results of later calls.
	 */
	public int seed = 623010;
	public final long salt;

	/**
	 * Sets salt; seed keeps its initializer value until a caller reassigns it.
	 */
	public IntMixer2() {
		salt = 542618467L;
	}

	/**
	 * Generate mixed longs from an int input.
	 *
	 * @param seedInt input int, also the number of values (0 to 64)
	 * @return list of long values
	 */
	public List<Long> mixLongs(int seedInt) {
		// x, u and v carry across iterations, so the n-th long depends on every earlier round; the
		// list is one sequence, not independent hashes of 0..n.
		int x = seed ^ seedInt;
		int reversed = Integer.reverseBytes(x);
		int v = 542619345;
		int u = reversed ^ 0x2057b6d1;
		List<Long> out = new ArrayList<>();
		// The count is seedInt clamped to 0..64: -5 gives an empty list, 10 gives ten longs and
		// 1000 gives 64.
		int iters = Math.min(64, Math.max(0, seedInt));
		for (int n = 0; n < iters; n++) {
			// x ^ x is zero, so w starts as v - (v + x) * 81 with 32-bit wraparound.
			int w = v - ((v + x) * 81 - (x ^ x));
			int r = 2;
			// Runs exactly twice (r = 2, then 1); next is 1, then 0, and feeds the subtraction on
			// x.
			while (true) {
				int next = r - 1;
				if (r <= 0) {
					break;
				}
				w ^= Integer.reverseBytes(seed) ^ x;
				x -= w + next + (u << (w & 0x1f));
				r = next;
			}
			x += Integer.rotateLeft(x, u & 0x1f) - u * w;
			int y = w + Integer.rotateRight(u, x & 0x1f);
			for (int j = 0; j < 4; j++) {
				x -= y - x - Integer.rotateLeft(x, seed & 0x1f);
				u -= x + x;
			}
			v = y - (x ^ x ^ Integer.rotateRight(y, x & 0x1f));
			u += v - x;
			// The high word is rotl(v, 28) ^ x ^ u and the low word is v. Masking v with
			// 0xffffffffL stops sign extension: without it, v = -1 would widen to all 64 bits set
			// and the XOR would flip every bit of the high word.
			out.add(Long.valueOf((long) (Integer.rotateLeft(v, 28) ^ x ^ u) << 32 ^ v & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Fold a long array (last element first) into one long.
	 */
	public long foldLongs(long[] values) {
		// state, u and v carry across elements; for a null or empty array the loop is skipped and
		// the result depends on seed alone.
		int state = seed;
		int reversed = Integer.reverse(state);
		int v = 542619398;
		int u = reversed ^ 0x2057b706;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		for (int n = 0; n < len; n++) {
			// Indexes back from the end of the capped prefix: for length 40, len is 32 and
			// elements 31 down to 0 are read, so elements 32..39 are ignored.
			long val = values[len - 1 - n];
			// Folds the long to an int by XORing its halves, e.g. 0x0000000100000002L gives 1 ^ 2
			// = 3.
			int folded = (int) (val ^ val >>> 32);
			v ^= (seed ^ u) - (Integer.reverseBytes(v) ^ v);
			int t = u - ((u | folded) ^ u & 0x2f5 ^ state - seed);
			// t - t is zero, so d starts each element at 0 before the rounds below.
			int d = t - t;
			int k = 0;
			int rounds;
			// Three passes over state; leaving the loop also sets rounds to 3, which the do-while
			// below counts down.
			while (true) {
				rounds = 3;
				if (k >= 3) {
					break;
				}
				state ^= v + v + (Integer.reverse(state) ^ d);
				k++;
			}
			do {
				v ^= Integer.rotateRight(v, seed & 0x1f);
				d ^= state - v;
			} while (--rounds > 0);
			u = folded + d - d * state;
		}
		// High word from (rotl(v, 28) - u) ^ state, low word v masked to 32 bits so its sign does
		// not spread into the high half.
		return (long) (Integer.rotateLeft(v, 28) - u ^ state) << 32 ^ v & 0xffffffffL;
	}

	/**
	 * Mix two ints into one long via euclid-style reduction.
	 */
	public long euclidMix(int a, int b) {
		int x = a ^ b ^ seed;
		int m = Integer.bitCount(x) ^ 0x2057b5f2;
		int t = (x ^ m) + ((0x2057b5f2 | x) ^ x & 0xc7);
		int p;
		// The special branch runs only when t + a equals 12 under wrapping int arithmetic;
		// otherwise p is x shifted right, unsigned, by the low five bits of seed.
		if (t + a == 12) {
			m ^= Integer.rotateLeft(x, t & 0x1f) - t * seed;
			p = (x + x) * 927;
		} else {
			p = x >>> (seed & 0x1f);
		}
		int[] coef = new int[4];
		int q = m - (((m | m) ^ m & 0xaf) + x * m);
		int r = x - (Integer.lowestOneBit(p) ^ q);
		// first keeps coef[0] so the fold after the loop can use it.
		int first = coef[0] = p + a;
		coef[1] = p ^ r;
		coef[2] = (seed | p) ^ p & 0x1f2;
		coef[3] = (q + r) * 731;
		for (int n = 0; n < 4; n++) {
			// Four rounds, one per coefficient, each folding coef[n] and r into q.
			q -= ((coef[n] | q) ^ q & 0x208) - (Integer.bitCount(q) ^ r);
		}
		int folded = q - (p * r + first);
		// Math.abs on the long avoids the int overflow of Math.abs(Integer.MIN_VALUE) and gives
		// 2147483648. Adding a low byte of r or p, plus 1, keeps both magnitudes at least 1, so
		// the loop below starts nonzero and ends with a positive gcd.
		long ma = Math.abs((long) a) + (r & 0xff) + 1L;
		long mb = Math.abs((long) b) + (p & 0xff) + 1L;
		// Euclid's algorithm on the two derived magnitudes
		while (true) {
			// Trace with ma = 12 and mb = 18: (12, 18) -> (18, 12) -> (12, 6) -> (6, 0), then prev
			// = 6 is returned XOR the mixing term. That int term is sign-extended to long, so the
			// upper 32 bits of the result are either all zeros or all ones.
			long prev = ma;
			ma = mb;
			if (ma == 0L) {
				return prev ^ (r ^ Integer.rotateLeft(p, 27) ^ folded);
			}
			mb = prev % ma;
		}
	}

	/**
	 * Create keyed bucket counts for a string.
	 *
	 * @param text input text
	 * @return int[] buckets (16)
	 */
	public int[] charHistogram(String text) {
		// state, mix and h carry from one character to the next, so a character's bin depends on
		// every character before it.
		int state = seed;
		int reversed = Integer.reverse(state);
		int mix = 542619410;
		int h = reversed ^ 0x2057b712;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		int[] bins = new int[16];
		for (int n = 0; n < len; n++) {
			char ch = text.charAt(n);
			// The test uses the wrapped product mix * state, so overflow can flip which formula
			// feeds h.
			int t = mix * state <= 6 ? Integer.rotateLeft(h, seed & 0x1f) - (state & 0x373 ^ (state | ch)) : h + mix + (state ^ mix);
			int scaled = ch * mix;
			int base = seed;
			h = scaled - (t >> (base & 0x1f));
			int u = mix ^ base;
			int w = u - base ^ h + base ^ mix;
			state = Integer.rotateLeft(u, w & 0x1f);
			mix = w ^ (w + w) * 715;
			// Clearing the sign bit before % 16 keeps the index in 0..15, where Java's % of a
			// negative int would be negative. Each character adds 1 to 4 (h's low two bits plus
			// one), so 10 characters give bins summing to between 10 and 40.
			bins[((Integer.rotateLeft(mix, 18) + h ^ state) & 0x7fffffff) % 16] += (h & 3) + 1;
		}
		return bins;
	}

	/**
	 * Keyed scramble of up to 32 bytes.
	 */
	public byte[] scrambleBytes(byte[] data, int key) {
		// x, u and v chain across bytes. The output has one byte per input byte up to 32, and null
		// input gives an empty array.
		int x = key ^ seed;
		int reversed = Integer.reverseBytes(x);
		int v = 542619326;
		int u = reversed ^ 0x2057b6be;
		int n = 0;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (; n < len; n++) {
			byte b = data[n];
			// The input byte enters through the rotation amount b & 0x1f and later through b * x.
			// b is signed, so a byte of 0xFF contributes -1 to that product.
			int t = v + (Integer.rotateLeft(x, b & 0x1f) + u * v);
			int shift = t & 0x1f;
			int rotated = Integer.rotateLeft(x, shift);
			int base = seed;
			int w = x + (rotated - (t >> (base & 0x1f)));
			// The else branch runs only when u - seed equals t exactly.
			if (u - base != t) {
				x = w - w * u + (t ^ t);
			} else {
				x = Integer.rotateRight(t, shift) - Integer.rotateLeft(w, u & 0x1f);
			}
			u ^= x;
			v = u - seed ^ b * x;
			// The cast keeps only the low 8 bits of the mixed int.
			out[n] = (byte) (Integer.rotateLeft(v, 19) ^ x ^ u);
		}
		return out;
	}

	/**
	 * Prefix map keys and append a keyed hex suffix (values untouched).
	 */
	public Map<String, String> prefixKeys(Map<String, String> source,
			String prefix) {
		// Builds a new LinkedHashMap in the source's iteration order; source itself is only read.
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 542618507;
		int k = bits ^ 0x2057b38b;
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : source.entrySet()) {
			// String.valueOf turns a null key into "null", and the value below is rendered the
			// same way.
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			int base = seed;
			int t = h - (k + base) * 637;
			// state ^ state is zero and + binds tighter than ^, so u is t ^ (t + seed).
			int u = t ^ (state ^ state ^ t + base);
			int w = u + (state - base - (base ^ u));
			int z = w + (Integer.rotateRight(k, keyHash & 0x1f) ^ Integer.rotateLeft(k, w & 0x1f));
			// h carries to the next entry, so a key's suffix depends on the entries iterated
			// before it, and reordering the source changes suffixes.
			h = z ^ (Integer.reverseBytes(state) ^ z) - ((state | state) ^ state & 0x363);
			// Integer.toHexString renders the int as unsigned lowercase hex of 1 to 8 digits, e.g.
			// -1 gives ffffffff. If two built keys coincide, put keeps the later value.
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 1) + k ^ state),
					String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Mix two ints into one long, ending with a gcd-style reduction.
	 */
	public long gcdMixTail(int a, int b) {
		int x = a ^ b ^ seed;
		int reversed = Integer.reverseBytes(x);
		int lo = 542619425;
		int y = reversed ^ 0x2057b721;
		// Under wrapping arithmetic d = y - (y + a) equals -a, whatever y is.
		int d = y - (y + a);
		int hi = x - (x + 542619425) * 279;
		int h = d + ((542619425 + d) * 641 ^ 0x3b6e3241);
		int rounds = 3;
		// The low two bits of h + a choose one of four adjustments.
		switch (h + a & 3) {
			case 0:
				hi += h * 542619425 - 997077569;
				break;
			case 1:
				lo = 542619425 + ((h | h) ^ h & 0x4d);
				break;
			case 2:
				h = 0;
				break;
			case 3:
				h += h - hi - (542619425 + a) * 89;
				break;
			default:
				hi = (hi ^ 0x2057b721) - (hi + 542619425) * 173;
				break;
		}
		do {
			// hi - hi is zero, so the first branch runs whenever lo is positive. lo starts
			// positive and changes only in case 1, where the addition can wrap it negative.
			if (hi - hi < lo) {
				h ^= h - seed ^ (lo ^ hi);
			} else {
				h += (lo + rounds) * 711 - (hi + lo) * 425;
			}
		} while (--rounds > 0);
		// The low bytes of hi and lo plus 1 keep both magnitudes at least 1, so the gcd is
		// positive.
		long ma = Math.abs((long) a) + (hi & 0xff) + 1L;
		long mb = Math.abs((long) b) + (lo & 0xff) + 1L;
		// Euclid's algorithm on the two derived magnitudes
		while (true) {
			long prev = ma;
			ma = mb;
			if (ma == 0L) {
				return prev ^ (hi ^ Integer.rotateLeft(lo, 14) + h);
			}
			mb = prev % ma;
		}
	}

	/**
	 * Mix an int array and insertion-sort the result.
	 *
	 * @param values input values
	 * @param descending sort order of the result
	 */
	public int[] sortedMix(int[] values, boolean descending) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 542618672;
		int k = bits ^ 0x2057b430;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		int n = 0;
		int start;
		while (true) {
			// start is reset to 1 on each pass and holds 1 when the loop exits, which is where the
			// insertion sort begins.
			start = 1;
			if (n >= len) {
				break;
			}
			int val = values[n];
			int[] coef = new int[4];
			coef[0] = (h + state) * 899;
			int shift = k & 0x1f;
			coef[1] = state >>> shift;
			coef[2] = h * k;
			coef[3] = (seed + k) * 723;
			for (int j = 0; j < 4; j++) {
				h ^= (h ^ k) + coef[j] * state;
			}
			int t = (k >> (val & 0x1f)) + Integer.rotateRight(state, shift);
			int u = t + (h - t + (t ^ t));
			state = (u + k) * 481 + (u ^ u) + u;
			out[n] = Integer.rotateLeft(h, 1) ^ state ^ k;
			n++;
		}
		// Insertion sort
		for (; start < len; start++) {
			// out[0..start-1] is already ordered. Larger entries (smaller ones when descending)
			// shift one slot right until current's place is found. Ascending on [5, 2, 9]: 2 moves
			// before 5, giving [2, 5, 9], then 9 stays.
			int current = out[start];
			int pos;
			// Strict comparisons stop at an equal value, so duplicates are never shifted past each
			// other.
			for (pos = start - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
				out[pos + 1] = out[pos];
			}
			// pos stops one slot left of the insertion point, or at -1, so it is advanced before
			// storing.
			pos++;
			out[pos] = current;
		}
		return out;
	}

	/**
	 * Keyed int mix with three conditional rounds.
	 */
	public int scatterInt(int value) {
		int x = value ^ seed;
		int m = Integer.bitCount(x) ^ 0x2057b4a0;
		int t = m ^ (Integer.reverseBytes(542618784) ^ 0x2057b4a0) - (m + 542618784) * 471;
		int h = 0x2057b4a0 ^ Integer.rotateRight(t, seed & 0x1f);
		int p = x + t * t;
		int rounds = 3;
		do {
			// Three rounds with rounds = 3, 2, 1. The rotated t is fixed for the call but is
			// compared with the current round number, so the branch can change between rounds.
			if (Integer.rotateRight(t, seed & 0x1f) >= rounds) {
				h ^= t * p;
			} else {
				h += p ^ rounds;
			}
		} while (--rounds > 0);
		return p ^ Integer.rotateLeft(h, 20) ^ t;
	}

	/**
	 * Keyed int mix with one conditional branch.
	 */
	public int blendInt(int value) {
		int reversed = Integer.reverse(seed ^ value);
		int h = 542619057;
		int m = reversed ^ 0x2057b5b1;
		int k = Integer.reverseBytes(seed) ^ 0x2057b5b1;
		int t = m + (m + 542619057);
		int base = seed;
		int p;
		// Compares the wrapped product (k + seed) * 875 with t. Only the first path replaces h;
		// the other leaves it at its starting constant.
		if ((k + base) * 875 >= t) {
			p = t - value ^ 542619057 - value ^ t;
			h = ((p | k) ^ p & 0xeb) + p * base;
		} else {
			p = t - 542619057 + t;
		}
		int q = p * k;
		return k ^ Integer.rotateLeft(h - (h - base ^ q) - (base * k + q), 24) + p;
	}

	/**
	 * Keyed bucket counts for a string (6 buckets).
	 */
	public int[] charCounts(String text) {
		// state, k and h carry across characters into six bins.
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 542618861;
		int k = reversed ^ 0x2057b4ed;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		int[] bins = new int[6];
		for (int n = 0; n < len; n++) {
			char ch = text.charAt(n);
			int t = h + h * ch;
			int u = t - ((Integer.reverse(k) ^ k) + (Integer.bitCount(seed) ^ t));
			for (int j = 0; j < 4; j++) {
				// w < u compares the wrapped sum with u. It holds when state is negative and the
				// sum does not overflow, or when state is positive and the sum overflows past
				// Integer.MAX_VALUE.
				int w = state + u;
				if (w < u) {
					k = k + u + w * 485;
				} else {
					state -= (state + k) * 51;
				}
			}
			h = u - (state - k) - ((ch + k) * 433 + seed * state);
			// Clearing the sign bit keeps the index in 0..5; the increment is k's low two bits
			// plus one, so 1 to 4.
			bins[((Integer.rotateLeft(h, 16) - k ^ state) & 0x7fffffff) % 6] += (k & 3) + 1;
		}
		return bins;
	}

	/**
	 * Keyed transform of an int array.
	 */
	public int[] keyedTransform(int[] values) {
		// Produces one output per input, up to 32, with state and h chained across elements.
		int state = seed;
		Integer.bitCount(state);
		int n = 0;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		int h = 542618790;
		for (; n < len; n++) {
			int val = values[n];
			int t = state * h ^ ((state | h) ^ state & 0x38d);
			int shift = t & 0x1f;
			// The low two bits of state, rotated right by t's low five bits, pick one of four
			// updates; default handles the value 3.
			switch (Integer.rotateRight(state, shift) & 3) {
				case 0: {
					int shifted = t >>> (seed & 0x1f);
					state += Integer.rotateLeft(h, shift) ^ shifted;
					break;
				}
				case 1:
					t ^= Integer.rotateRight(t, seed & 0x1f);
					break;
				case 2:
					state = (state + seed) * 25;
					break;
				default:
					h ^= (h ^ state) + (t >>> (val & 0x1f));
					break;
			}
			int base = seed;
			int u = t ^ ((state | base) ^ state & 0x68);
			int w = u - (u + val + (u ^ base)) - state;
			// The second branch runs only when reverseBytes(seed) ^ state equals h exactly.
			if ((Integer.reverseBytes(base) ^ state) != h) {
				state ^= w * state ^ (Integer.bitCount(val) ^ h);
				h += seed + h + ((val | w) ^ w & 0x101);
			} else {
				h -= (val + w) * 55 ^ seed * state;
			}
			state += w + w - (h - seed);
			out[n] = Integer.rotateLeft(h, 6) ^ state ^ w;
		}
		return out;
	}

	/**
	 * Mix two ints into one long through a three-step cascade.
	 */
	public long cascadeMix(int a, int b) {
		int[] coef = new int[3];
		int x = a ^ b ^ seed;
		int reversed = Integer.reverse(x);
		int h = 542618921;
		int y = reversed ^ 0x2057b529;
		// Shift binds tighter than ^, so the constant shifted left by y's low five bits is XORed
		// with the rotated constant before y is added.
		int t = y + (Integer.rotateLeft(542618921, a & 0x1f) ^ 542618921 << (y & 0x1f));
		int rotated = Integer.rotateRight(542618921, seed & 0x1f);
		int base = seed;
		int p = x + (rotated - ((x | base) ^ x & 0x12d));
		int q = t * p;
		coef[0] = (p + p) * 197;
		// coef[1] is fixed, and only its low five bits matter as a shift amount in the loop.
		coef[1] = -1351986688;
		coef[2] = p - base;
		for (int n = 0; n < 3; n++) {
			// Each step adds (q >>> (coef[n] & 0x1f)) - p to h, an unsigned shift on every one of
			// the three steps.
			h = (q >>> (coef[n] & 0x1f)) - (p - h);
		}
		// Magnitudes are |a| and |b| plus low bytes of p and h plus 1, so both are at least 1.
		long ma = Math.abs((long) a) + (p & 0xff) + 1L;
		long mb = Math.abs((long) b) + (h & 0xff) + 1L;
		// Euclid's algorithm on the two derived magnitudes
		while (true) {
			long prev = ma;
			ma = mb;
			if (ma == 0L) {
				return prev ^ (p ^ Integer.rotateLeft(h, 30) + q);
			}
			mb = prev % ma;
		}
	}

	/**
	 * Mix int array into a new array via keyed tweaks.
	 */
	public int[] mixInts(int[] values) {
		// state and h chain through the elements, and state also grows by seed on every element.
		int state = seed;
		int h = 0x2057b424 ^ Integer.reverse(state);
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		int[] out = new int[len];
		for (int n = 0; n < len; n++) {
			int val = values[n];
			int shifted = state >>> (h & 0x1f);
			state += seed;
			int p = shifted + Integer.rotateLeft(h, state & 0x1f);
			int rounds = 4;
			do {
				// rounds runs 4, 3, 2, 1, so lowestOneBit(rounds) takes 4, 1, 2, 1 across the four
				// passes.
				if ((Integer.lowestOneBit(rounds) ^ h) < p) {
					int base = seed;
					state = p * base + (base + p);
				} else {
					h += p + h;
				}
			} while (--rounds > 0);
			int q = h - (p - val ^ (state ^ state));
			// Two passes; in the else branch q is shifted right, unsigned, by j: 0 on the first
			// pass and 1 on the second.
			for (int j = 0; j < 2; j++) {
				if ((seed ^ p) > q) {
					int rotated = Integer.rotateRight(state, q & 0x1f);
					p = Integer.rotateRight(q, p & 0x1f) ^ rotated;
				} else {
					q >>>= j & 0x1f;
				}
			}
			h = state >>> (p & 0x1f);
			out[n] = Integer.rotateLeft(p, 29) - h ^ state;
		}
		return out;
	}

	/**
	 * Keyed int mix with four additive rounds.
	 */
	public int twistInt(int value) {
		int x = value ^ seed;
		int reversed = Integer.reverse(x);
		int m = (reversed ^ 0x2057b47e) - (reversed - (Integer.bitCount(seed) ^ 0x2057b47e));
		int rounds = 4;
		// Four rounds. m is fixed and + binds tighter than ^, so each round sets x to (x + m +
		// 542618750) ^ (542618750 - m).
		while (true) {
			int next = rounds - 1;
			if (rounds <= 0) {
				break;
			}
			x = x + (m + 542618750) ^ 542618750 - m;
			rounds = next;
		}
		int t = x ^ (seed ^ m);
		int u = 542618750 - (Integer.reverseBytes(t) ^ 0x2057b47e);
		return t ^ Integer.rotateLeft((u + t) * 267 + (Integer.highestOneBit(m) ^ t) ^ u, 25) - m;
	}

	/**
	 * Fold a 2D array (up to 16x16) into one long.
	 */
	public long foldGrid(int[][] rows) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 542618714;
		int k = reversed ^ 0x2057b45a;
		// Reads at most 16 rows and 16 columns per row. Null rows are skipped and rows may differ
		// in length, e.g. a 20x3 grid reads 16 rows of 3.
		int rowsLen = rows == null ? 0 : Math.min(rows.length, 16);
		for (int r = 0; r < rowsLen; r++) {
			int[] row = rows[r];
			if (row != null) {
				int rowLen = Math.min(row.length, 16);
				for (int c = 0; c < rowLen; c++) {
					int val = rows[r][c];
					int t = Integer.reverse(h) ^ k;
					int base = seed;
					int u = state + (t ^ h + base);
					int w = h + h ^ u << (base & 0x1f);
					int p;
					// Signed comparison; k grows by w * u only on the first branch.
					if ((Integer.highestOneBit(w) ^ k) > k) {
						k += w * u;
						p = w + seed ^ u - u;
					} else {
						p = w - (w + u - u * u);
					}
					state = u ^ ((k | k) ^ k & 0x30b);
					k ^= (k + p) * 945 ^ Integer.rotateRight(p, k & 0x1f);
					h = p + ((p | state) ^ p & 0x19d ^ k + state);
				}
			}
		}
		// h goes into the low word, masked against sign extension, and rotl(h, 12) ^ state ^ k
		// into the high word.
		return (long) (Integer.rotateLeft(h, 12) ^ state ^ k) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Pair two ints through the instance mixer.
	 */
	public int mixPair(int a, int b) {
		int[] coef = new int[4];
		int x = a ^ b ^ seed;
		int m = Integer.bitCount(x) ^ 0x2057b5ff;
		int h = m - (Integer.rotateRight(542619135, seed & 0x1f) + x * m);
		coef[0] = x + x;
		coef[1] = x + 542619135;
		coef[2] = 542619063;
		coef[3] = (seed + 542619135) * 13;
		// Each of the four rounds adds the same rotl(x, 31) plus a coefficient, so h gains 4 *
		// rotl(x, 31), the coefficient sum and 4 * 542619135, all with wraparound.
		for (int n = 0; n < 4; n++) {
			h += Integer.rotateLeft(x, 31) + (coef[n] + 542619135);
		}
		Integer.rotateRight(x, h & 0x1f);
		int base = seed;
		int p = x * base;
		int q = base + h - ((p | p) ^ p & 0x267);
		// + binds tighter than ^, so this is rotl(p, 5) ^ q ^ (h + p + q).
		return Integer.rotateLeft(p, 5) ^ q ^ h + (p + q);
	}

	/**
	 * Keyed scramble of a string (read back to front) into printable chars.
	 */
	public String scrambleString(String text) {
		// state, h and k carry across characters, which are read from the end, so "abc" is
		// processed as c, b, a.
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 542619253;
		int k = reversed ^ 0x2057b675;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < len; n++) {
			// Longer text is cut to its first 64 characters, which are read from index 63 down to
			// 0.
			char ch = text.charAt(len - 1 - n);
			int post = 2;
			int pre = 2;
			// Two pre-rounds here and two post-rounds below run for every character.
			do {
				if ((Integer.reverseBytes(h) ^ k) <= h) {
					state += Integer.rotateRight(k, k & 0x1f);
				} else {
					k -= state;
				}
			} while (--pre > 0);
			state = (state + h) * 311 + h * h - (k ^ ch);
			// h - h is zero, so h becomes the wrapped product h * ch.
			h = h * ch ^ h - h;
			while (true) {
				int next = post - 1;
				if (post <= 0) {
					break;
				}
				if ((k ^ h) != state) {
					state += h + k;
				} else {
					k -= ((state | h) ^ state & 0x1d3) + (Integer.reverseBytes(state) ^ h);
				}
				post = next;
			}
			// Masking to 6 bits and adding 32 gives characters 32 to 95, space through underscore;
			// a masked value of 33 yields 'A'. The output has one character per character read.
			sb.append((char) (((Integer.rotateLeft(h, 17) + k ^ state) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Group an int array into 3 buckets by a keyed hash.
	 */
	public Map<Integer, List<Integer>> bucketGroupsForward(int[] values) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 542618560;
		int k = reversed ^ 0x2057b3c0;
		// Only the first 32 elements are grouped; null gives an empty map.
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> out = new LinkedHashMap<>();
		for (int n = 0; n < len; n++) {
			int val = values[n];
			int base = seed;
			int t = k + (((state | state) ^ state & 0x3ca) + (h ^ base));
			if (h >> (base & 0x1f) <= 1) {
				// The two state terms cancel, so state becomes reverseBytes(val).
				state ^= Integer.reverseBytes(val) ^ state;
				t -= (h ^ t) + (state - t);
			} else {
				state += state - val ^ Integer.rotateRight(state, val & 0x1f);
			}
			int shifted = state << (state & 0x1f);
			int u = t ^ shifted;
			h = (h ^ u * h) + (((u | state) ^ u & 0x3e2) + (Integer.reverseBytes(u) ^ u)) - (state * u + shifted)
					^ Integer.rotateRight(u, u & 0x1f);
			// u cancels under wrapping arithmetic, so k ends equal to h.
			k = u + (h - u);
			// Clearing the sign bit keeps the bucket at 0, 1 or 2.
			int bucket = ((Integer.rotateLeft(h, 21) ^ state ^ k) & 0x7fffffff) % 3;
			// Buckets appear in the map in the order they are first hit, and only if hit. Each
			// stored value is val ^ k, not val itself.
			List<Integer> list = out.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				out.put(bucket, list);
			}
			list.add(Integer.valueOf(val ^ k));
		}
		return out;
	}

	/**
	 * Index of the last element whose keyed mix equals {@code target}, or -1.
	 */
	public int lastMatchIndex(int[] values, int target) {
		// target seeds x for the first element only, because x is rebuilt from each element;
		// target stays the value compared against at the end.
		int x = seed ^ target;
		int reversed = Integer.reverse(x);
		int h = 542618866;
		int k = reversed ^ 0x2057b4f2;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int n = 0; n < len; n++) {
			int val = values[n];
			int t = h * x - (x & 0x383 ^ (x | h));
			int rounds = 2;
			int r = 2;
			// Runs twice, each time reshaping t with the bit count of val.
			while (true) {
				int next = r - 1;
				if (r <= 0) {
					break;
				}
				int u = t - (Integer.bitCount(val) ^ t);
				t = u ^ h - u;
				r = next;
			}
			h ^= h << (h & 0x1f);
			int base = seed;
			x = (val ^ t) + ((h | base) ^ h & 0x1ec) ^ t;
			int w = k - (x >> (k & 0x1f) ^ base * k);
			// rounds still holds 2 from its declaration, so this do-while makes two passes.
			do {
				if ((Integer.highestOneBit(w) ^ x) == x) {
					h ^= Integer.reverse(seed) ^ x;
				} else {
					h += Integer.rotateLeft(w, rounds & 0x1f) ^ h + x;
				}
			} while (--rounds > 0);
			k = w - (x + w);
			// found is overwritten on every match, so the last match among the first 32 elements
			// wins; no match, null or empty input leaves -1.
			if ((Integer.rotateLeft(h, 17) - k ^ x) == target) {
				found = n;
			}
		}
		return found;
	}

	/**
	 * Keyed int mix with one conditional branch on the product.
	 */
	public int churnInt(int value) {
		int x = seed ^ value;
		int m = 0x2057b45c ^ Integer.bitCount(x);
		int t = m << (m & 0x1f);
		// The else path runs only when the wrapped product x * t is exactly 26.
		if (x * t != 26) {
			m += (m + x) * 827 + Integer.rotateRight(t, seed & 0x1f);
			t -= x * x + (seed + t) * 381;
		} else {
			x += (Integer.reverseBytes(seed) ^ m) + (Integer.highestOneBit(x) ^ t);
		}
		int u = m ^ ((seed | x) ^ x & 0x24c);
		return Integer.rotateLeft((value + u) * 765 ^ t, 10) - u ^ x;
	}

	/**
	 * Mix two ints into one long with a short conditional loop.
	 */
	public long loopMix(int a, int b) {
		int x = a ^ b ^ seed;
		int m = Integer.reverseBytes(x) ^ 0x2057b627;
		int h = 1278396839 - ((0x2057b627 | x) ^ x & 0x30f) - ((seed | m) ^ m & 0x1b0);
		int p = m + (x + a + m * m);
		int rounds = 2;
		// Two passes, each updating x or h depending on a signed comparison; both values then feed
		// the magnitudes below.
		do {
			if (((p | h) ^ p & 0x1d5) <= h) {
				x += p - h;
			} else {
				h += x << (x & 0x1f);
			}
		} while (--rounds > 0);
		long ma = Math.abs((long) a) + (x & 0xff) + 1L;
		long mb = Math.abs((long) b) + (h & 0xff) + 1L;
		// Euclid's algorithm on the two derived magnitudes
		while (true) {
			long prev = ma;
			ma = mb;
			if (ma == 0L) {
				return prev ^ (x ^ Integer.rotateLeft(h, 24) ^ p);
			}
			mb = prev % ma;
		}
	}

	/**
	 * Scale doubles using keyed bit shifts.
	 */
	public double[] scaleDoubles(double[] values) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 542618845;
		int k = reversed ^ 0x2057b4dd;
		int n = 0;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		double[] out = new double[len];
		for (; n < len; n++) {
			// The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 and 2.0,
			// whose low words are zero, both give bits = 0.
			int bits = (int) Double.doubleToLongBits(values[n]);
			h = (h & 0xbd ^ (h | state)) - (state + k);
			k = k * state - (k & 0x1b8 ^ (k | h));
			int t = state - (state + state + seed * h);
			int rounds = 4;
			// Four rounds; the rotation amount comes from bits, so the low mantissa bits steer t.
			while (true) {
				int next = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				t -= Integer.rotateRight(t, bits & 0x1f) + (Integer.highestOneBit(t) ^ t);
				k += t + k - (h >>> (k & 0x1f));
				rounds = next;
			}
			int u = k * k + Integer.rotateRight(t, bits & 0x1f);
			state = u ^ bits ^ u;
			// The multiplier is 1 to 128 and the divisor |k| + 1 is at least 1, so there is no
			// division by zero. 0.0 keeps its sign, NaN stays NaN and infinities keep their sign.
			out[n] = values[n] * (((Integer.rotateLeft(h, 12) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Hash prefix keys within a map (keys only).
	 */
	public Map<String, String> hashPrefixKeys(Map<String, String> source,
			String prefix) {
		int state = seed;
		// h and state carry from entry to entry, so suffixes depend on iteration order. Keys and
		// values are rendered as in prefixKeys.
		int h = Integer.reverse(state) ^ 0x2057b6c3;
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			int t = h - (h * state - (Integer.reverse(keyHash) ^ 0x2057b6c3));
			int rounds = 3;
			do {
				int u = state - ((542619331 + state) * 713 - state * t);
				state = u - Integer.rotateLeft(542619331, u & 0x1f);
			} while (--rounds > 0);
			Integer.highestOneBit(seed);
			// + binds tighter than ^, so h = t ^ (542619331 + keyHash).
			h = t ^ 542619331 + keyHash;
			state = Integer.reverse(keyHash) ^ h ^ (seed + 542619331) * 421;
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(542619331, 25) - h ^ state),
					String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Normalize doubles based on instance mixing.
	 */
	public double[] normalizeDoubles(double[] values) {
		// h is the only state carried between elements.
		int h = Integer.bitCount(seed) ^ 0x2057b5e4;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		double[] out = new double[len];
		for (int n = 0; n < len; n++) {
			int bits = (int) Double.doubleToLongBits(values[n]);
			int t = Integer.reverseBytes(h) ^ h ^ (Integer.highestOneBit(seed) ^ h);
			Integer.reverse(bits);
			for (int j = 0; j < 2; j++) {
				t += h * t - ((t | 0x2057b5e4) ^ t & 0x206);
			}
			int u = Integer.lowestOneBit(h) ^ t;
			h = u - ((542619108 + u) * 621 ^ 542619108 * u);
			// Same shape as scaleDoubles: a multiplier of 1 to 128 from seven masked bits, divided
			// by |h| + 1.
			out[n] = values[n] * (((Integer.rotateLeft(542619108, 12) ^ t ^ h) & 0x7f) + 1.0)
					/ (Math.abs((double) h) + 1.0);
		}
		return out;
	}

	/**
	 * Combine two ints via the instance mixer.
	 */
	public int mixCombine(int a, int b) {
		int x = b ^ a ^ seed;
		int m = Integer.bitCount(x) ^ 0x2057b67e;
		int t = x - (m ^ x);
		int u = Integer.reverseBytes(t) ^ t;
		int base = seed;
		int h = t + (u + (t ^ base));
		int k = 542619262 - h;
		// The low two bits of the wrapped product k * m choose one of four updates.
		switch (k * m & 3) {
			case 0:
				k = (k + m) * 445;
				break;
			case 1:
				k ^= (k | h) ^ k & 0x22c;
				break;
			case 2:
				h ^= Integer.rotateRight(m, k & 0x1f);
				break;
			case 3:
				h -= (k ^ m) + (a + m) * 259;
				break;
			default:
				h ^= Integer.rotateLeft(m, base & 0x1f) + (m >>> (m & 0x1f));
				break;
		}
		// m - m is zero, so the result is (rotl(k, 3) + m) ^ h.
		return Integer.rotateLeft(k - (m - m), 3) + m ^ h;
	}

	/**
	 * Keyed int mix chained through {@link IntHasher2}.
	 */
	public int chainMix(int value) {
		int[] coef = new int[4];
		// A new IntHasher2 is built on each call, and its hashInt result, not value itself, is
		// what gets mixed with seed.
		int hashed = new IntHasher2().hashInt(value);
		int x = seed ^ hashed;
		int reversed = Integer.reverse(x);
		int h = 542618982;
		int k = reversed ^ 0x2057b566;
		coef[0] = (k + x) * 923;
		coef[1] = 542618982 + hashed;
		coef[2] = k - hashed;
		coef[3] = x ^ seed;
		int n = 0;
		int rounds;
		// Four steps over coef; leaving the loop also sets rounds to 4 for the do-while below.
		while (true) {
			rounds = 4;
			if (n >= 4) {
				break;
			}
			h -= Integer.highestOneBit(coef[n]) ^ h;
			n++;
		}
		int base = seed;
		int t = h - base - (h + k) * 169;
		int u = h - (h + t);
		int p = t + ((u | base) ^ u & 0x3e);
		int w = u ^ (u + u) * 991 + Integer.rotateRight(u, base & 0x1f);
		int q = w - (w ^ k);
		do {
			// Four rounds, each updating p or k by a signed comparison; q stays fixed and supplies
			// the rotation amount.
			if ((k ^ p) >= k) {
				p ^= Integer.reverseBytes(seed) ^ k ^ Integer.rotateLeft(p, q & 0x1f);
			} else {
				k += Integer.rotateLeft(p, q & 0x1f) - (k ^ k);
			}
		} while (--rounds > 0);
		return Integer.rotateLeft(q, 3) ^ p ^ k;
	}

	/**
	 * Scale doubles using shifted keyed mixing.
	 */
	public double[] scaleDoublesShifted(double[] values) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 542619247;
		int k = reversed ^ 0x2057b66f;
		int n = 0;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		double[] out = new double[len];
		for (; n < len; n++) {
			int bits = (int) Double.doubleToLongBits(values[n]);
			// The first branch runs only when the wrapped product k * state equals h.
			if (k * state == h) {
				h = k + k - ((seed + k) * 299 ^ state - bits);
			} else {
				// k ^ k is zero, so h is XORed with -(h ^ bits).
				h ^= (k ^ k) - (h ^ bits);
			}
			int t = k - state * h;
			// The arithmetic >> keeps t's sign, unlike the unsigned >>> applied to state below.
			int shifted = t >> (seed & 0x1f);
			int shift = h & 0x1f;
			int u = t ^ shifted + Integer.rotateRight(t, shift);
			state ^= bits + state - (u - h);
			k = u + (state + state + (state >>> shift));
			// A multiplier of 1 to 128 over |k| + 1, as in the other double scalers.
			out[n] = values[n] * (((Integer.rotateLeft(h, 22) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Blend two ints via the instance mixer.
	 */
	public int mixBlend(int a, int b) {
		int x = b ^ a ^ seed;
		int m = (Integer.bitCount(x) ^ 0x2057b45e) + ((x | 0x2057b45e) ^ x & 0x24e);
		int t = 0x2057b45e ^ x * m;
		int p = t + (Integer.bitCount(a) ^ t);
		int q = m ^ Integer.rotateRight(m, m & 0x1f) + ((p | a) ^ p & 0x8c);
		// The low two bits of x - p pick an update; default covers 2 and 3.
		switch (x - p & 3) {
			case 0:
				q += x + x - (q - a);
				break;
			case 1:
				p -= Integer.reverse(p) ^ x ^ (p + x) * 105;
				break;
			default:
				p = Integer.rotateRight(q, a & 0x1f);
				break;
		}
		// Unless the wrapped (x + x) * 67 equals p, x is rebuilt from q and p; otherwise q absorbs
		// a rotation of x.
		if ((x + x) * 67 != p) {
			x = q - seed + p * q;
		} else {
			q += Integer.rotateLeft(x, q & 0x1f);
		}
		int w = q - (p - seed);
		// Precedence makes this (rotl(p, 25) - w) ^ x.
		return Integer.rotateLeft(p, 25) - w ^ x;
	}

	/**
	 * Keyed bucket counts for a string (13 buckets).
	 */
	public int[] charTally(String text) {
		int state = seed;
		Integer.reverseBytes(state);
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		int[] bins = new int[13];
		int h = 542618624;
		// h and state carry across characters; rotated is rebuilt for each one and also sets the
		// increment.
		for (int n = 0; n < len; n++) {
			char ch = text.charAt(n);
			Integer.highestOneBit(seed);
			int t = state ^ ((h | state) ^ h & 0x2f1);
			int u = h ^ Integer.reverse(h);
			int rotated = Integer.rotateRight(u, t & 0x1f);
			int shift = ch & 0x1f;
			h = u + Integer.rotateLeft(u, shift);
			int base = seed;
			state = t ^ (t + h) * 53 + (rotated + base) * 765;
			// The low two bits of seed * rotated choose the case. Cases 1 and 3 change only
			// rotated, which still moves both the bin and the increment.
			switch (base * rotated & 3) {
				case 0:
					state = state ^ Integer.bitCount(state) ^ seed + h;
					break;
				case 1:
					rotated -= state;
					break;
				case 2:
					state -= Integer.rotateLeft(h, shift) ^ state * state;
					break;
				case 3:
					rotated -= ((state | h) ^ state & 0x399) + (rotated << shift);
					break;
				default:
					state = h >> (rotated & 0x1f);
					break;
			}
			// Clearing the sign bit keeps bins in 0..12; the increment is 1 to 4.
			bins[((Integer.rotateLeft(h, 15) + rotated ^ state) & 0x7fffffff) % 13] += (rotated & 3) + 1;
		}
		return bins;
	}

	/**
	 * Running XOR of keyed longs derived from an int array.
	 */
	public long[] accumulateLongs(int[] values) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 542619168;
		int k = reversed ^ 0x2057b620;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		long[] out = new long[len];
		// acc is a running XOR: out[n] is the XOR of packed values 0..n, so out[n] ^ out[n - 1]
		// recovers element n's value and out[0] is the first value itself.
		long acc = 0L;
		for (int n = 0; n < len; n++) {
			int val = values[n];
			int t = h - (k >> (h & 0x1f));
			k = seed ^ t;
			state -= (val + state) * 181 ^ (state + t) * 45;
			Integer.rotateRight(t, k & 0x1f);
			for (int j = 0; j < 2; j++) {
				state -= t << (state & 0x1f);
			}
			h = t + ((k ^ state) + seed * k);
			// Three rounds feed state into h and h back into state.
			for (int j = 0; j < 3; j++) {
				h ^= state + state - Integer.rotateLeft(state, state & 0x1f);
				state = state * h ^ k + h;
			}
			acc ^= (long) (Integer.rotateLeft(h, 22) ^ state ^ k) << 32 ^ h & 0xffffffffL;
			out[n] = acc;
		}
		return out;
	}

	/**
	 * Keyed diffusion of up to 32 bytes.
	 */
	public byte[] diffuseBytes(byte[] data, int key) {
		int x = key ^ seed;
		int bits = Integer.bitCount(x);
		int h = 542618684;
		// k starts from the bit count of key ^ seed, so keys whose XOR with seed has the same
		// popcount share a starting k, while x still differs.
		int k = bits ^ 0x2057b43c;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (int n = 0; n < len; n++) {
			byte b = data[n];
			Integer.rotateRight(h, seed & 0x1f);
			for (int j = 0; j < 4; j++) {
				k ^= seed + h;
			}
			int base = seed;
			int t = k & 0x137 ^ (k | base);
			h -= h - x - (h ^ t);
			int u = x ^ ((t | base) ^ t & 0x23e ^ (h ^ b));
			int w = t + ((h ^ h) - u * u);
			int p = u + (w + u) * 137;
			k = w ^ (Integer.highestOneBit(base) ^ p) - (Integer.bitCount(b) ^ h);
			x = p - (((h | p) ^ h & 0xfe) + (p + k));
			// Each byte keeps the low 8 bits of the mix; x, h and k carry to the next byte.
			out[n] = (byte) (Integer.rotateLeft(h, 28) ^ x ^ k);
		}
		return out;
	}

	/**
	 * Weight doubles using keyed mixing.
	 */
	public double[] weighDoubles(double[] values) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 542618555;
		int k = reversed ^ 0x2057b3bb;
		int n = 0;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		double[] out = new double[len];
		for (; n < len; n++) {
			int bits = (int) Double.doubleToLongBits(values[n]);
			int t = k - ((Integer.reverseBytes(bits) ^ h) + (k ^ bits));
			int base = seed;
			// With an arithmetic shift, h >> s < h holds exactly when h is positive and seed's low
			// five bits are nonzero.
			if (h >> (base & 0x1f) < h) {
				state += t - bits;
				h ^= ((t | state) ^ t & 0x21f) + ((t | h) ^ t & 0x2d8);
			} else {
				t ^= ((h | state) ^ h & 0x3af) - (t + state) * 271;
			}
			state ^= bits * t;
			k = t ^ (t ^ base ^ h + state);
			// rounds is 1, so the loop body runs once per element.
			int rounds = 1;
			while (true) {
				int next = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				h -= (Integer.bitCount(state) ^ k) - (state + state) * 289;
				state = (state + k) * 135 + (k >>> (h & 0x1f));
				rounds = next;
			}
			out[n] = values[n] * (((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
		}
		return out;
	}

	/**
	 * Group an int array (last element first) into 15 buckets by a keyed hash.
	 */
	public Map<Integer, List<Integer>> bucketGroups(int[] values) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int h = 542618845;
		int k = reversed ^ 0x2057b4dd;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		Map<Integer, List<Integer>> out = new LinkedHashMap<>();
		for (int n = 0; n < len; n++) {
			// Reads the capped prefix from its end; for length 3 the order is values[2],
			// values[1], values[0].
			int val = values[len - 1 - n];
			// k - (k - h) is h, so t starts each element as the previous h.
			int t = k - (k - h);
			int u = t + (Integer.rotateRight(state, t & 0x1f) ^ t * h);
			int w = (Integer.reverseBytes(state) ^ state) - (u - val);
			k = w - (Integer.bitCount(val) ^ w);
			for (int j = 0; j < 3; j++) {
				k -= Integer.highestOneBit(val) ^ k ^ k >> (val & 0x1f);
				state ^= state - state + (state >>> (h & 0x1f));
			}
			h = (Integer.bitCount(seed) ^ h) - (h + h);
			// Clearing the sign bit keeps keys in 0..14. The map keeps first-hit order and stores
			// val ^ k.
			int bucket = ((Integer.rotateLeft(h, 10) + k ^ state) & 0x7fffffff) % 15;
			List<Integer> list = out.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				out.put(bucket, list);
			}
			list.add(Integer.valueOf(val ^ k));
		}
		return out;
	}

	/**
	 * Keyed byte stream of the input's length (at most 32).
	 */
	public byte[] shiftBytes(byte[] data, int key) {
		int x = key ^ seed;
		int reversed = Integer.reverseBytes(x);
		int h = 542618616;
		int k = reversed ^ 0x2057b3f8;
		int n = 0;
		int len;
		if (data == null) {
			len = 0;
		} else {
			len = Math.min(data.length, 32);
		}
		byte[] out = new byte[len];
		for (; n < len; n++) {
			byte b = data[n];
			int t = k - Integer.rotateLeft(x, seed & 0x1f);
			// Two rounds, each lowering t or updating h depending on a signed comparison with x.
			int rounds = 2;
			while (true) {
				int next = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				if ((h + h) * 561 >= x) {
					t -= (seed + x) * 797;
				} else {
					h += t - x - t * h;
				}
				rounds = next;
			}
			int base = seed;
			x ^= h * t - (x + base) * 47;
			h = (t << (base & 0x1f)) - t * base;
			k = t ^ (base ^ x);
			// Only the low 8 bits of the mix are kept for each byte; x, h and k carry over.
			out[n] = (byte) (Integer.rotateLeft(h, 22) - k ^ x);
		}
		return out;
	}

	/**
	 * Spin-style mixing (int -> int).
	 */
	public int spinMix(int a) {
		int x = seed ^ a;
		int m = Integer.reverse(x) ^ 0x2057b54a;
		int t = x + (Integer.rotateRight(542618954, m & 0x1f) - (m ^ a));
		switch ((m ^ m) & 3) {
			case 0:
				t = (t + a) * 601;
				break;
			case 1:
				m ^= m ^ t;
				break;
			default:
				t -= -625394548;
				break;
		}
		int k = 0x2057b54a ^ (m + m) * 247;
		int shift = t & 0x1f;
		// Signed comparison of k >> shift with m; only the first branch changes m.
		if (k >> shift >= m) {
			int u = m ^ (k >>> shift) + Integer.rotateRight(t, a & 0x1f);
			m = u - (seed ^ u);
		} else {
			Integer.rotateRight(k, shift);
		}
		int w = m - (t - seed);
		return Integer.rotateLeft(a + w, 17) ^ t ^ w;
	}

	/**
	 * Fold a 2D array (up to 16x16, each row read back to front) into one long.
	 */
	public long foldGridReversed(int[][] rows) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 542619105;
		int k = bits ^ 0x2057b5e1;
		int rowsLen = rows == null ? 0 : Math.min(rows.length, 16);
		for (int r = 0; r < rowsLen; r++) {
			int[] row = rows[r];
			if (row != null) {
				int rowLen = Math.min(row.length, 16);
				for (int c = 0; c < rowLen; c++) {
					// Reverses within the capped length: a row of 20 gives rowLen 16 and reads
					// indices 15 down to 0, so indices 16..19 are never read.
					int val = rows[r][rowLen - 1 - c];
					int t = k + val - (val + state);
					state -= (Integer.lowestOneBit(seed) ^ t) - (state + h);
					int shift = h & 0x1f;
					Integer.rotateRight(t, shift);
					for (int j = 0; j < 3; j++) {
						state = Integer.rotateLeft(state, shift) - (state ^ t);
					}
					h ^= h - h;
					k = t - (h - h ^ (Integer.reverse(state) ^ t));
					int rounds = 2;
					// Two rounds with next = 1, then 0. Each sets h = seed * k; the first sets k
					// to k + state - 1 and the second to state.
					while (true) {
						int next = rounds - 1;
						if (rounds <= 0) {
							break;
						}
						h = seed * k;
						k = k * next + (state - next);
						rounds = next;
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(h, 25) + k ^ state) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Running difference of keyed longs, one per input element.
	 */
	public long[] accumulateLongsDown(int[] values) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int h = 542618827;
		int k = reversed ^ 0x2057b4cb;
		int n = 0;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		long[] out = new long[len];
		// acc subtracts each packed value with 64-bit wraparound, so out[n - 1] - out[n] recovers
		// element n's value and out[0] is the negation of the first.
		long acc = 0L;
		for (; n < len; n++) {
			int val = values[n];
			int t;
			// & binds tighter than ^, and the test is signed, so it holds for every negative
			// result as well as 0 and 1.
			if (((h | 1) ^ h & 0x244) <= 1) {
				t = h & 0x3a1 ^ (h | state);
			} else {
				t = Integer.rotateRight(h, 1) ^ k - seed;
			}
			int u = k ^ k * t + ((k | k) ^ k & 0x68);
			h = t + (seed + u);
			k = Integer.rotateLeft(h, u & 0x1f);
			acc -= (long) (Integer.rotateLeft(h, 17) - k ^ state) << 32 ^ h & 0xffffffffL;
			out[n] = acc;
		}
		return out;
	}

	/**
	 * Running XOR of keyed longs derived from an int array, with extra rounds.
	 */
	public long[] accumulateLongsMixed(int[] values) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 542619417;
		int k = bits ^ 0x2057b719;
		int len;
		if (values == null) {
			len = 0;
		} else {
			len = Math.min(values.length, 32);
		}
		long[] out = new long[len];
		long acc = 0L;
		for (int n = 0; n < len; n++) {
			int[] coef = new int[4];
			int val = values[n];
			// The shift k << (seed & 0x1f) uses only seed's low five bits.
			k += (k << (seed & 0x1f)) + (Integer.reverseBytes(val) ^ h);
			coef[0] = (h | state) ^ h & 0x309;
			coef[1] = Integer.rotateRight(k, h & 0x1f);
			coef[2] = k ^ k;
			coef[3] = k + state;
			for (int j = 0; j < 4; j++) {
				h = (Integer.highestOneBit(state) ^ state) + coef[j] * state;
			}
			state += state + val;
			int t = h - Integer.rotateLeft(state, val & 0x1f);
			for (int j = 0; j < 3; j++) {
				t -= seed * k - (Integer.bitCount(k) ^ k);
				state -= Integer.rotateRight(t, j & 0x1f);
			}
			h = t - ((t | state) ^ t & 0x88);
			// A running XOR as in accumulateLongs: out[n] ^ out[n - 1] gives element n's packed
			// value.
			acc ^= (long) (Integer.rotateLeft(h, 19) ^ state ^ k) << 32 ^ h & 0xffffffffL;
			out[n] = acc;
		}
		return out;
	}

	/**
	 * Prefix map keys and append a keyed hex suffix (values untouched).
	 */
	public Map<String, String> prefixKeys2(Map<String, String> source,
			String prefix) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 542618858;
		int k = bits ^ 0x2057b4ea;
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			k ^= state * keyHash - Integer.rotateLeft(state, seed & 0x1f);
			int t = state - h;
			int rounds = 2;
			// Two rounds. Each sets k to 0 when the wrapped (seed + k) * 651 exceeds 15, and
			// otherwise adjusts it from t and state.
			while (true) {
				int next = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				if ((seed + k) * 651 > 15) {
					k = t - t;
				} else {
					k += (Integer.bitCount(k) ^ t) - (state + state);
				}
				rounds = next;
			}
			// The low two bits of t * k choose an update; case 3 is the only one that reads
			// keyHash again.
			switch (t * k & 3) {
				case 0:
					k = Integer.rotateRight(t, state & 0x1f);
					break;
				case 1:
					t -= (state ^ k) + (state >> (k & 0x1f));
					break;
				case 2:
					t = Integer.rotateRight(state, k & 0x1f);
					break;
				case 3:
					state -= k - keyHash + (seed + k);
					break;
				default:
					t -= Integer.rotateLeft(t, k & 0x1f);
					break;
			}
			h = t + Integer.rotateRight(state, state & 0x1f);
			// The suffix is unsigned hex as in prefixKeys; h, state and k carry to the next entry.
			out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 11) ^ state ^ k),
					String.valueOf(entry.getValue()));
		}
		return out;
	}

	/**
	 * Keyed bucket counts over a string's positions (5 buckets).
	 */
	public int[] charSpread(String text) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 542619051;
		int k = bits ^ 0x2057b5ab;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		int[] bins = new int[5];
		for (int n = 0; n < len; n++) {
			char ch = text.charAt(n);
			// k, state and h carry from one position to the next.
			k += ((seed | h) ^ h & 0x32e) - (h + h) * 625;
			Integer.bitCount(state);
			state -= (Integer.lowestOneBit(k) ^ k) - Integer.rotateLeft(state, state & 0x1f);
			int rounds = 4;
			// Four rounds compounding state with k.
			do {
				state += (state + k) * 711 ^ Integer.lowestOneBit(k);
			} while (--rounds > 0);
			Integer.lowestOneBit(ch);
			int base = seed;
			h = (base + state) * 765 + (k + base) * 551;
			// Clearing the sign bit keeps bins in 0..4; the increment is 1 to 4, so the bins sum
			// to between len and 4 * len.
			bins[((Integer.rotateLeft(h, 12) - k ^ state) & 0x7fffffff) % 5] += (k & 3) + 1;
		}
		return bins;
	}

	/**
	 * Keyed bucket counts for a string read back to front (16 buckets).
	 */
	public int[] charHistogramReversed(String text) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int h = 542619179;
		int k = bits ^ 0x2057b62b;
		if (text == null) {
			text = "";
		}
		int len = Math.min(text.length(), 64);
		int[] bins = new int[16];
		for (int n = 0; n < len; n++) {
			// Characters are taken from the end of the capped prefix.
			char ch = text.charAt(len - 1 - n);
			// coef is rebuilt for every character from the current state and k, before the three k
			// updates use it.
			int[] coef = {state >> (seed & 0x1f), Integer.reverse(k) ^ state, state ^ k};
			int j = 0;
			int rounds;
			// Three k updates; leaving the loop sets rounds to 3 for the loop after it.
			while (true) {
				rounds = 3;
				if (j >= 3) {
					break;
				}
				k ^= state - k - coef[j] * k;
				j++;
			}
			state += h - ch;
			while (true) {
				int next = rounds - 1;
				if (rounds <= 0) {
					break;
				}
				// h - h is zero, so h becomes k + k.
				h = h - h + (k + k);
				state += state ^ h;
				rounds = next;
			}
			h ^= state * h + (Integer.reverse(k) ^ h);
			k += (ch | h) ^ h & 0x219 ^ Integer.rotateLeft(k, seed & 0x1f);
			// Clearing the sign bit keeps bins in 0..15; the increment is k's low two bits plus
			// one.
			bins[((Integer.rotateLeft(h, 31) + k ^ state) & 0x7fffffff) % 16] += (k & 3) + 1;
		}
		return bins;
	}

	/**
	 * Mix two ints into one long with three reduction rounds.
	 */
	public long roundMix(int a, int b) {
		int x = a ^ b ^ seed;
		Integer.reverse(x);
		int h = 542618477;
		// m depends neither on the arguments nor on seed, so before the steps that use a, only x
		// varies the mixing.
		int m = Integer.bitCount(542618477) ^ 0x2057b36d;
		int t = x - ((x + 542618477) * 899 + 542618477 * m);
		int rounds = 3;
		// Three rounds with next = 2, 1, 0 fold t into h; m stays fixed as the shift amount.
		while (true) {
			int next = rounds - 1;
			if (rounds <= 0) {
				break;
			}
			int u = h ^ t >>> (m & 0x1f);
			h = u - (u + next) * 561;
			rounds = next;
		}
		int p = t ^ (Integer.highestOneBit(a) ^ m) - (h ^ a);
		int q = m ^ m + h;
		int w = h ^ ((h | h) ^ h & 0x25 ^ h - a);
		// Signed test on a wrapped product. The first branch reshapes w with a's low five bits;
		// the second sets q to 2q + p.
		if ((p + a) * 401 < p) {
			int shift = a & 0x1f;
			int v = w - (Integer.rotateLeft(p, shift) - ((p | w) ^ p & 0x2f3));
			w = v ^ (v << shift) + (p + p) * 181;
		} else {
			q += p + q;
		}
		// Magnitudes are |a| and |b| plus low bytes of p and w plus 1, so both are at least 1 and
		// the gcd returned below is positive.
		long ma = Math.abs((long) a) + (p & 0xff) + 1L;
		long mb = Math.abs((long) b) + (w & 0xff) + 1L;
		// Euclid's algorithm on the two derived magnitudes
		while (true) {
			long prev = ma;
			ma = mb;
			if (ma == 0L) {
				return prev ^ (p ^ Integer.rotateLeft(w, 14) ^ q);
			}
			mb = prev % ma;
		}
	}
}
