/*
 * Provides a family of seed-dependent scramblers. Each public method takes strings, ints, longs,
 * bytes, arrays or maps and folds them through int arithmetic that wraps silently on overflow. It
 * returns a hash, a derived array, a sorted array, a keyed tally or a rewritten map. Apart from
 * the HashMixer5 call in mixViaHelper, the methods work only on their arguments, locals and the
 * public seed field, read at call time. Inputs are capped at 64 characters, 32 elements, 16 by 16
 * cells or 64 outputs, and null inputs are treated as empty.
 */
package app.hash38;

import app.hash71.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hashing and mixing routines keyed by {@link #seed}.
 */
public final class HashMixer2 {

	public final long	baseKey	= 911775622L;
	/**
	 * Every method reads this value when it is called. Identical arguments give identical results
	 * only while the seed is unchanged.
	 */
	public int			seed	= 111271;

	/**
	 * Reads the first min(length, 64) characters from last to first and emits one character for
	 * each; null gives "". Each output char is a state value masked to 0..63 plus 32, so it lies
	 * between ' ' (32) and '_' (95). A 100-character input yields 64 characters, built from
	 * positions 63 down to 0.
	 */
	public String mixString(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int mix = 911776491;
		int acc = reversed ^ 0x36589aeb;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// With n = 3, i = 0, 1, 2 reads positions 2, 1, 0.
			char ch = str.charAt(n - 1 - i);
			int t = mix - ((mix | ch) ^ mix & 0x389 ^ mix * ch);
			acc += (Integer.reverseBytes(ch) ^ t) + (acc + ch);
			int u = t ^ ((seed | acc) ^ acc & 0x3b1);
			for (int j = 0; j < 3; j++) {
				if ((acc ^ state) <= j) {
					u -= state;
				} else {
					acc += (state | j) ^ state & 0x27a;
				}
			}
			state ^= Integer.reverse(u) ^ state ^ (acc + state) * 497;
			mix = u ^ acc >>> (ch & 0x1f);
			// & 0x3f keeps six bits (0..63); adding 32 moves the value into printable ASCII.
			int mapped = ((Integer.rotateLeft(mix, 3) ^ state ^ acc) & 0x3f) + 32;
			out.append((char) mapped);
		}
		return out.toString();
	}

	/**
	 * Spreads up to 64 characters over 16 buckets, read in order. Each character adds a weight of
	 * 1 to 4 to one bucket chosen from the mixed state, so the bucket totals sum to between n and
	 * 4n. Null or empty input returns sixteen zeros.
	 */
	public int[] bucketCounts(String s) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int mix = 911775856;
		int acc = reversed ^ 0x36589870;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		int[] buckets = new int[16];
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(i);
			int t = acc ^ (Integer.reverse(seed) ^ mix) + (acc - mix) + ch;
			int u = t - t * t;
			for (int j = 0; j < 2; j++) {
				if ((seed ^ state) >= j) {
					int shift = u & 0x1f;
					state -= (mix >>> shift) + (mix >> shift);
				} else {
					mix = state - j - (mix + j);
				}
			}
			mix -= mix + mix - (mix >>> (mix & 0x1f));
			acc = u + state;
			for (int j = 0; j < 4; j++) {
				mix = (state + acc) * 191;
			}
			// Clearing the sign bit before % 16 keeps the index in 0..15. A negative left operand
			// of % would give a negative index and throw.
			int idx = ((Integer.rotateLeft(mix, 24) - acc ^ state) & 0x7fffffff) % 16;
			// The weight is (acc & 3) + 1; for example, acc ending in binary 10 adds 3.
			buckets[idx] += (acc & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Mixes one int with the seed in a fixed number of steps. Because int overflow wraps, every
	 * input, including Integer.MIN_VALUE, produces a result without error.
	 */
	public int mixInt(int x) {
		int r = seed ^ x;
		int acc = ((Integer.bitCount(r) ^ 0x36589980) + 911776128) * 395 + Integer.rotateLeft(r, x & 0x1f);
		for (int i = 0; i < 3; i++) {
			acc -= (r >> (seed & 0x1f)) - (Integer.reverse(seed) ^ acc);
		}
		int t = Integer.reverse(seed) ^ acc ^ (0x36589980 | acc);
		return t + (911776128 + acc - (Integer.bitCount(t) ^ t)) ^ Integer.rotateLeft(911776128, 13) ^ acc;
	}

	/**
	 * Hashes up to 32 longs. Each long is folded to an int by xoring its high and low halves, so
	 * 0x0000000100000002L becomes 3. Null or empty input skips the loop and hashes only the
	 * initial state.
	 */
	public long hashLongs(long[] xs) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int mix = 911776343;
		int acc = reversed ^ 0x36589a57;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		for (int i = 0; i < n; i++) {
			long t = xs[i];
			int ti = (int) (t ^ t >>> 32);
			int u = mix ^ (Integer.reverseBytes(acc) ^ acc);
			mix = u + ((acc + acc) * 277 ^ ((acc | u) ^ acc & 0x145));
			// Shifts acc right by its own low five bits, then keeps bits 0 and 1. Values 2 and 3
			// both fall to default.
			switch (acc >>> (acc & 0x1f) & 3) {
				case 0:
					acc = Integer.reverse(acc) ^ state;
					break;
				case 1:
					mix += (Integer.bitCount(acc) ^ state) + (ti + mix);
					break;
				default:
					acc ^= (Integer.lowestOneBit(mix) ^ state) - ((state | mix) ^ state & 0x32d);
					break;
			}
			state -= mix + state;
		}
		// Precedence makes this (high << 32) ^ (mix & 0xffffffffL). The parenthesised mix forms
		// the high word and mix forms the low word. The mask stops mix's sign bit from spreading
		// into the high half.
		return (long) (Integer.rotateLeft(mix, 16) - acc ^ state) << 32 ^ mix & 0xffffffffL;
	}

	/**
	 * Mixes a, b and seed into x, y, z and r, then returns the gcd of two positive longs built
	 * from |a| and |b|, xored with the mixed words.
	 */
	public long gcdMixPair(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverse(x) ^ 0x365899c9;
		int z = 911776201 + y - (x << (x & 0x1f));
		for (int i = 3; i >= 0; i--) {
			if ((y + z) * 975 < y) {
				z += y - a;
			} else {
				x += z + z + z * i;
			}
		}
		int w = z + (z - y);
		int r = w + ((w ^ x) - (Integer.bitCount(a) ^ w));
		switch (y + a & 3) {
			case 0:
				r ^= seed ^ y;
				break;
			case 1:
				y -= Integer.rotateRight(x, x & 0x1f);
				break;
			case 2:
				y ^= (Integer.bitCount(seed) ^ x) - (r << (a & 0x1f));
				break;
			default:
				r += Integer.reverse(seed) ^ y;
				break;
		}
		// Widening to long before Math.abs avoids overflow: as a long, Integer.MIN_VALUE becomes
		// 2147483648. Adding a byte of x plus 1 makes A at least 1, and the same holds for B.
		long A = Math.abs((long) a) + (x & 0xff) + 1L;
		long B = Math.abs((long) b) + (r & 0xff) + 1L;
		// Euclid's algorithm
		long i = A, j = B;
		// With A = 12 and B = 18 the pairs run (12,18), (18,12), (12,6), (6,0), leaving i = 6. The
		// remainder shrinks strictly, so the loop ends.
		while (j != 0) {
			long t = i % j;
			i = j;
			j = t;
		}
		return i ^ (x ^ Integer.rotateLeft(r, 11) ^ y);
	}

	/**
	 * Like hashLongs, folds each of up to 32 longs to an int by xor. Here the value enters u and
	 * is carried into state and acc through rotations of a fixed constant. Null or empty input
	 * returns a value built from the initial state alone.
	 */
	public long foldLongs(long[] xs) {
		int state = seed;
		int acc = Integer.bitCount(state) ^ 0x36589adb;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		for (int i = 0; i < n; i++) {
			long t = xs[i];
			int u = acc * acc - ((state ^ (state + acc) * 55 + (acc ^ state)) - seed);
			u ^= (int) (t ^ t >>> 32);
			int w = acc + (Integer.rotateLeft(911776475, acc & 0x1f) - Integer.rotateLeft(911776475, u & 0x1f));
			int r = w - (911776267 - (911776475 + w) * 957);
			state = r + r + u;
			int q = r + (seed + 911776475 + (state + 911776475) * 23);
			acc = q ^ (q ^ q) - (q >> (state & 0x1f));
		}
		// Packs words the same way as hashLongs: acc and state form the high word, and the masked
		// constant forms the low word.
		return (long) (Integer.rotateLeft(911776475, 24) + acc ^ state) << 32 ^ 911776475 & 0xffffffffL;
	}

	/**
	 * Derives one int per input element (at most 32) from the running state, then selection-sorts
	 * those derived ints. The input array is only read. The returned values are derived, not the
	 * input values in order.
	 */
	public int[] selectionSortInts(int[] xs, boolean descending) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int mix = 911776110;
		int acc = reversed ^ 0x3658996e;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int t = xs[i];
			// Compares a rotation of acc with the current element. The branch taken decides
			// whether mix and state advance or acc does.
			if (Integer.rotateLeft(acc, mix & 0x1f) != t) {
				mix ^= state >> (seed & 0x1f);
				state += state >>> (t & 0x1f) ^ (acc + t) * 241;
			} else {
				acc += ((seed | acc) ^ acc & 8) + ((acc | acc) ^ acc & 0x16b);
			}
			acc = acc ^ Integer.rotateRight(acc, mix & 0x1f) - mix * state ^ (Integer.highestOneBit(seed) ^ state);
			mix ^= (seed ^ acc) + Integer.rotateRight(acc, t & 0x1f);
			out[i] = Integer.rotateLeft(mix, 31) + acc ^ state;
		}
		// Each pass finds the smallest value in out[i..n-1] (the largest when descending) and
		// swaps it into position i. For n = 32 this takes at most 496 comparisons. The strict
		// comparison keeps the earliest of equal values as best.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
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

	/**
	 * a and b enter only through a ^ b ^ seed, so swapping them gives the same result. Any two
	 * pairs with the same xor also give the same result, e.g. (1, 2) and (0, 3).
	 */
	public int combineInts(int a, int b) {
		int v = a ^ b ^ seed;
		int reversed = Integer.reverse(v);
		int p = 911776562;
		int q = reversed ^ 0x36589b32;
		for (int i = 0; i < 4; i++) {
			p = p ^ seed ^ (q ^ v);
			v *= p;
		}
		for (int i = 2; i > 0; i--) {
			p = p + (p - q) + Integer.rotateRight(v, seed & 0x1f);
		}
		int r = p + ((p | seed) ^ p & 0xba);
		int w = q + ((Integer.lowestOneBit(seed) ^ q) + ((r | r) ^ r & 0x1af));
		int u = v - ((v | w) ^ v & 0x197);
		return u ^ Integer.rotateLeft(r, 14) ^ u + w + (w - u);
	}

	/**
	 * a also enters on its own in p, q and w, so unlike combineInts the result depends on argument
	 * order.
	 */
	public int spreadInts(int a, int b) {
		int v = b ^ a ^ seed;
		int y = Integer.reverse(v) ^ 0x36589ab1;
		int p = y - ((0x36589ab1 | a) ^ 0x291 ^ y >>> 17);
		int t = Integer.rotateLeft(v, seed & 0x1f) - Integer.rotateRight(p, seed & 0x1f);
		int q = Integer.rotateLeft(911776433, p & 0x1f) + (0x36589ab1 ^ p);
		if (p - q == 1) {
			q = t - a + (p - p);
		} else {
			p -= q ^ 1;
		}
		int w = a + q ^ t;
		Integer.reverse(q);
		for (int i = 0; i < 3; i++) {
			w += w + q;
		}
		return w ^ Integer.rotateLeft(q, 16) ^ p;
	}

	public int scrambleInt(int x) {
		int r = seed ^ x;
		int bits = Integer.bitCount(r);
		int p = 911776419;
		int q = bits ^ 0x36589aa3;
		// The test masks and mixes q with r and compares the result with 31. One branch rebuilds p
		// from x; the other advances q from r and the seed.
		if (((q | r) ^ q & 0x270) <= 31) {
			int u = 911776419 + ((911776419 + x) * 341 ^ q >> (x & 0x1f));
			p = u ^ ((u | r) ^ u & 0x301) + u * u;
		} else {
			q += (r >>> (seed & 0x1f)) + (seed + r) * 721;
		}
		int c = p - (Integer.reverse(seed) ^ p);
		int w = q + r - Integer.rotateRight(r, x & 0x1f);
		int d = w + (w << (c & 0x1f));
		return Integer.rotateLeft(c - (d ^ d), 24) - q ^ d;
	}

	/**
	 * Tallies up to 32 keys in a map that keeps insertion order. Each output key is the trimmed
	 * input key (null becomes "") followed by a hex suffix taken from the running state. Equal
	 * inputs can therefore land under different keys, and different inputs such as "a" and " a"
	 * can merge. Counts start at 1.
	 */
	public Map<String, Integer> countKeys(String[] keys) {
		int state = seed;
		int mix = 0x365898e0 ^ Integer.reverseBytes(state);
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = keys[i];
			// A null key adds hash 0 to the state but still produces an entry.
			int h = s == null ? 0 : s.hashCode();
			int t = state + mix * mix;
			int u = t + h;
			mix -= u - h;
			state = t + (mix - u ^ u >> (u & 0x1f));
			for (int j = 2; j >= 0; j--) {
				state -= (Integer.reverse(j) ^ u) < mix ? (mix >>> (state & 0x1f)) + ((u | u) ^ u & 0x163) : state + mix;
			}
			String kk = keys[i];
			// & 0x1f keeps five bits, so the suffix runs from "0" to "1f"; 26 becomes "1a".
			String base = (kk == null ? "" : kk.trim()) + Integer.toHexString((Integer.rotateLeft(u, 29) + mix ^ state) & 0x1f);
			Integer prev = out.get(base);
			int next = (prev == null ? 0 : prev) + 1;
			// Putting an existing key updates its count but keeps its original position in the
			// LinkedHashMap.
			out.put(base, next);
		}
		return out;
	}

	/**
	 * Follows the same plan as gcdMixPair: mix a, b and seed, then take the gcd of |a| and |b|,
	 * each offset by a byte of mixed state plus 1.
	 */
	public long gcdLikeHash(int a, int b) {
		int x = a ^ b ^ seed;
		int bits = Integer.bitCount(x);
		int p = 911775868;
		int m = bits ^ 0x3658987c;
		// 533 is odd and leaves remainder 1 modulo 4, so the product's low two bits equal those of
		// seed + x. For example, seed + x = 6 selects case 2.
		switch ((seed + x) * 533 & 3) {
			case 0:
				m += 1823551736 - (m + a) * 731;
				break;
			case 1:
				x -= (Integer.lowestOneBit(911775868) ^ m) + (x ^ 0x3658987c);
				break;
			case 2:
				m ^= 0x3658987c ^ a ^ x - m;
				break;
			default:
				p = 911775868 + (x >>> (x & 0x1f));
				break;
		}
		int r = m - ((m + a) * 727 ^ ((x | p) ^ x & 0x2f8));
		if ((seed ^ p) <= x) {
			x = (Integer.lowestOneBit(x) ^ r) + (r & 0x1a2 ^ (r | r));
		}
		int w = p + ((Integer.reverse(p) ^ x) + (p + x) * 289);
		int k = Integer.reverseBytes(seed) ^ w ^ w;
		int rotated = Integer.rotateLeft(k, x & 0x1f);
		// Each operand is at least 1 here too, which the remainder loop needs.
		long A = Math.abs((long) a) + (x & 0xff) + 1L, B = Math.abs((long) b) + (k & 0xff) + 1L, i = A, j = B;
		while (j != 0) {
			long t = i % j;
			i = j;
			j = t;
		}
		return i ^ (x ^ Integer.rotateLeft(k, 12) + rotated);
	}

	/**
	 * Returns min(max(n, 0), 64) longs: negative n gives an empty list and n = 100 gives 64. n is
	 * also xored into the starting state. k counts down from limit - 1 to 0 and sets rotation
	 * amounts.
	 */
	public List<Long> generateSequence(int n) {
		int v = seed ^ n;
		int a = 0x36589a45 ^ Integer.reverseBytes(v);
		int limit = Math.min(64, Math.max(0, n));
		List<Long> res = new ArrayList<>();
		for (int i = 0; i < limit; i++) {
			int k = limit - 1 - i;
			v ^= v + a;
			int e = (seed | v) ^ v & 0xf8;
			int w = a - (Integer.rotateLeft(e, k & 0x1f) + (a - v));
			// 453 leaves remainder 1 modulo 4, so the case is the low two bits of v + e.
			switch ((v + e) * 453 & 3) {
				case 0:
					w += w >> (v & 0x1f);
					break;
				case 1:
					e += ((w | k) ^ w & 0x65) + (e + k) * 39;
					break;
				case 2:
					w -= w + k;
					break;
				case 3:
					v ^= v * k;
					break;
				default:
					v += (Integer.reverseBytes(e) ^ w) + (w << (v & 0x1f));
					break;
			}
			if (Integer.rotateLeft(e, seed & 0x1f) >= 27) {
				e += e - e;
			}
			a = w + (k + w) * 275;
			// e, masked as unsigned, forms the low word. rotateLeft(e, 6) + a, xored with v, forms
			// the high word.
			res.add(e & 0xffffffffL ^ (long) (Integer.rotateLeft(e, 6) + a ^ v) << 32);
		}
		return res;
	}

	/**
	 * Maps each of the first 64 characters, read in order, to one char in 32..95. The three-slot
	 * parts array, allocated fresh for each character, holds the character's intermediate words
	 * through the two inner rounds.
	 */
	public String scrambleString(String s) {
		int state = seed;
		int v = 0x36589ab1 ^ Integer.reverseBytes(state);
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(i);
			int t = v - ((state | state) ^ state & 0xaa);
			int[] parts = new int[3];
			parts[0] = (ch + t) * 159;
			parts[1] = parts[0] ^ (Integer.reverseBytes(parts[0]) ^ t);
			parts[2] = parts[1] ^ ((parts[1] | parts[1]) ^ parts[1] & 0x28);
			v = t + (state ^ state);
			for (int j = 0; j < 2; j++) {
				int e = parts[2] ^ (state << (parts[2] & 0x1f)) + Integer.rotateRight(v, state & 0x1f);
				parts[2] = e - Integer.rotateRight(e, seed & 0x1f);
			}
			out.append((char) (((Integer.rotateLeft(parts[2], 10) - v ^ state) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Uses the same tally rule as countKeys: trimmed key plus a five-bit hex suffix, counts from
	 * 1, insertion order kept. The key's hashCode drives a different state update.
	 */
	public Map<String, Integer> countKeysAlt(String[] keys) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int v = 911776206;
		int a = bits ^ 0x365899ce;
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = keys[i];
			int h = s == null ? 0 : s.hashCode();
			int base = (state | v) ^ v & 0xf3;
			int t = Integer.highestOneBit(a) ^ base;
			a -= t ^ (a + seed) * 125;
			int w = v - ((h + a) * 801 - (a - seed));
			v = w ^ w * a;
			state = base ^ Integer.highestOneBit(seed);
			for (int j = 0; j < 2; j++) {
				v = v + a + (state + a) * 497;
				a += a << (seed & 0x1f) ^ a + seed;
			}
			String kk = keys[i];
			String b = (kk == null ? "" : kk.trim()) + Integer.toHexString((Integer.rotateLeft(v, 29) + a ^ state) & 0x1f);
			Integer prev = out.get(b);
			int next = (prev == null ? 0 : prev) + 1;
			out.put(b, next);
		}
		return out;
	}

	/**
	 * Three passes choose between two updates of p by comparing p with its bit-reversal. a also
	 * enters directly through its bit count and t, so argument order matters.
	 */
	public int mixPairSeeded(int a, int b) {
		int v = b ^ a ^ seed;
		int p = Integer.bitCount(v) ^ 0x365898bb;
		int w = v ^ Integer.reverse(seed);
		for (int i = 3; i > 0; i--) {
			if ((Integer.reverse(p) ^ 0x365898bb) < p) {
				p ^= Integer.bitCount(a) ^ 0x365898bb;
			} else {
				p -= w - seed - ((0x365898bb | i) ^ 0x2a);
			}
		}
		int t = p - a;
		int u = t + (t + w);
		int r = u ^ (u - w ^ p - w);
		Integer.rotateRight(w, r & 0x1f);
		for (int i = 0; i < 2; i++) {
			p ^= w + p ^ seed + r;
		}
		return Integer.rotateLeft(r, 27) + p ^ w;
	}

	/**
	 * Passes x through mixIntTail of a HashMixer5 created on each call, then mixes that result
	 * with the seed and a fixed rotation schedule. The output therefore depends on that helper as
	 * well as on seed.
	 */
	public int mixViaHelper(int x) {
		HashMixer5 util = new HashMixer5();
		int v = util.mixIntTail(x);
		v = (v ^ seed);
		int a = Integer.bitCount(v) ^ 0x365897bc;
		int b = Integer.rotateLeft(v, a & 0x1f);
		int lt = a ^ a - seed;
		int r = (911775676 + seed) * 93;
		for (int ii = 0; ii < 4; ii++) {
			b -= b - lt;
			lt -= Integer.rotateRight(r, ii & 0x1f);
		}
		return b ^ Integer.rotateLeft(r, 21) ^ lt;
	}

	/**
	 * The seed parameter shadows the field, so this.seed means the field and plain seed means the
	 * argument; both go into v. Output length is min(data.length, 32), and null gives an empty
	 * array. Each byte is sign-extended when used as an int, so 0xff reads as -1. Each output byte
	 * keeps only the low eight bits of its mix.
	 */
	public byte[] transformBytes(byte[] data, int seed) {
		int v = seed ^ this.seed;
		int b = 0x3658992f ^ Integer.bitCount(v);
		byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
		for (int i = 0; i < out.length; i++) {
			byte d = data[i];
			int nb = b ^ d;
			int t = nb ^ (this.seed ^ nb);
			for (int j = 0; j < 3; j++) {
				t = t - (t * d - (t + d) * 609) + j + Integer.rotateRight(b, j & 0x1f);
			}
			int shift = v & 0x1f;
			b -= (t << shift) - (d + b);
			if ((t ^ t) != 9) {
				b = b + (Integer.rotateRight(t, shift) ^ this.seed * t) ^ (t + v) * 19;
			} else {
				t = v + v;
			}
			out[i] = (byte) (Integer.rotateLeft(t, 26) ^ v ^ b);
		}
		return out;
	}

	/**
	 * Uses the same length rule as generateSequence, producing 0 to 64 longs. Each long has v in
	 * the low word and a mix of v, y and x in the high word.
	 */
	public List<Long> generateSeries(int n) {
		int x = seed ^ n;
		int reversed = Integer.reverseBytes(x);
		int v = 911776296;
		int y = reversed ^ 0x36589a28;
		int limit = Math.min(64, Math.max(0, n));
		List<Long> out = new ArrayList<>();
		for (int i = 0; i < limit; i++) {
			v = v ^ x ^ (y + x) * 721;
			for (int j = 0; j < 2; j++) {
				v = v & 0x34f ^ (v | y);
			}
			int t = x - (Integer.lowestOneBit(seed) ^ y);
			x = t ^ t - v;
			out.add((long) (Integer.rotateLeft(v, 20) + y ^ x) << 32 ^ v & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Runs three rounds that update w from the seed and a and grow z by w + y. |a| and |b|, offset
	 * by bytes of w and z, then go to the gcd loop.
	 */
	public long gcdMixLong(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverse(x) ^ 0x365899c9;
		int z = 911776201 + ((x + a) * 415 ^ ((x | a) ^ x & 0x43));
		int w = x - (x ^ z ^ x >> (x & 0x1f));
		for (int i = 0; i < 3; i++) {
			w ^= (seed + w) * 599 - (w - a);
			z += w + y;
		}
		int r = (w + w) * 415 ^ z + w;
		long A = Math.abs((long) a) + (w & 0xff) + 1L;
		long B = Math.abs((long) b) + (z & 0xff) + 1L;
		long i = A, j = B;
		while (j != 0) {
			long t = i % j;
			i = j;
			j = t;
		}
		return i ^ (w ^ Integer.rotateLeft(z, 24) ^ r);
	}

	/**
	 * Hashes the first 64 characters in order, with the seed argument xored into the field. In the
	 * inner loop the test v * j == j always holds for j = 0; for j = 1 it holds only when v is 1.
	 */
	public int hashStringMix(String s, int seed) {
		int x = seed ^ this.seed;
		int reversed = Integer.reverse(x);
		int p = 911775658;
		int q = reversed ^ 0x365897aa;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(i);
			int v = this.seed ^ q ^ q - ch;
			p = (v + v) * 705;
			q = (v + q) * 837 - Integer.rotateLeft(q, v & 0x1f);
			for (int j = 0; j < 2; j++) {
				int f;
				int g;
				int h;
				if (v * j == j) {
					f = this.seed * p;
					g = p | ch;
					h = p & 0x322;
				} else {
					f = (v | v) ^ v & 0x2a6;
					g = v | j;
					h = v & 0x3a1;
				}
				p += f ^ (g ^ h);
			}
			x = v * v - (Integer.lowestOneBit(p) ^ p) + v;
		}
		return Integer.rotateLeft(p, 12) - q ^ x;
	}

	/**
	 * Four passes either advance v or reset a. The choice compares a, shifted right by b's low
	 * five bits, with 30.
	 */
	public int mixIntFolded(int x) {
		int r = seed ^ x;
		int bits = Integer.bitCount(r);
		int v = 911776542;
		int q = bits ^ 0x36589b1e;
		int a = r + (q ^ q ^ q >>> (r & 0x1f));
		int b = q + (((a | x) ^ a & 0x1c2) - Integer.rotateLeft(a, x & 0x1f));
		for (int i = 0; i < 4; i++) {
			if (a >> (b & 0x1f) < 30) {
				v += b ^ v ^ (seed + a) * 989;
			} else {
				a += v - a;
			}
		}
		int w = a - (Integer.reverseBytes(seed) ^ a);
		return Integer.rotateLeft(v, 29) - b ^ w;
	}

	/**
	 * Combines the seed argument with this.seed and emits up to 32 bytes. For each input byte, a
	 * loop running j from 3 down to 0 chooses between updating v and updating p.
	 */
	public byte[] mixBytesSeeded(byte[] data, int seed) {
		int v = seed ^ this.seed;
		int reversed = Integer.reverseBytes(v);
		int p = 911776269;
		int a = reversed ^ 0x36589a0d;
		byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
		for (int i = 0; i < out.length; i++) {
			byte d = data[i];
			int b = a + (p - p) - v * v;
			for (int j = 3; j >= 0; j--) {
				if (((this.seed | p) ^ p & 0xc8) < j) {
					v ^= p + d - Integer.rotateLeft(b, p & 0x1f);
				} else {
					p = b - p;
				}
			}
			a = b + p * p;
			v = v - (v + d) * 141 + d * a;
			out[i] = (byte) (Integer.rotateLeft(p, 3) + a ^ v);
		}
		return out;
	}

	/**
	 * Hashes at most 16 rows by 16 columns in row-major order. A null matrix or null rows are
	 * skipped. Ragged rows work because each row's own length is used.
	 */
	public long hashMatrix(int[][] m) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int v = 911775766;
		int a = bits ^ 0x36589816;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = m[i];
			if (row == null) {
				continue;
			}
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				// This is the same element as row[j].
				int t = m[i][j];
				for (int k = 0; k < 4; k++) {
					v = (v ^ a) + (a - t);
					a += (v + k) * 591;
				}
				int u = v - seed ^ a << (v & 0x1f);
				// 475 leaves remainder 3 modulo 4, so each of the four cases is reachable, chosen
				// by the low two bits of a + v.
				switch ((a + v) * 475 & 3) {
					case 0:
						v -= a * u ^ Integer.rotateRight(u, a & 0x1f);
						break;
					case 1:
						v = a - v;
						break;
					case 2:
						a += (seed | v) ^ v & 0x120;
						break;
					case 3:
						u = u - seed + Integer.rotateRight(v, t & 0x1f);
						break;
					default:
						u += (a | u) ^ a & 0x3c5;
						break;
				}
				int shift = t & 0x1f;
				v -= a >>> shift;
				a -= Integer.rotateLeft(a, shift) + (a - t);
				state = v - v + (u - Integer.rotateLeft(u, v & 0x1f));
			}
		}
		return (long) (Integer.rotateLeft(v, 19) ^ state ^ a) << 32 ^ v & 0xffffffffL;
	}

	/**
	 * Uses the same tally rule as countKeys, with the suffix taken from rotateLeft(v, 3) - a,
	 * xored with state. Three pre-rounds stir v and state before the key's hashCode mixes in.
	 */
	public Map<String, Integer> tallyKeysSeeded(String[] keys) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int v = 911775892;
		int a = reversed ^ 0x36589894;
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = keys[i];
			int h = s == null ? 0 : s.hashCode();
			for (int j = 3; j > 0; j--) {
				v ^= (v | a) ^ v & 0x247;
				state = state ^ a ^ a - state;
			}
			int t = seed + v;
			int u = state ^ Integer.rotateLeft(v, state & 0x1f);
			int w = t ^ seed * t - t * h;
			state = u + h ^ (w ^ h);
			a = w + (v >>> (h & 0x1f) ^ (Integer.highestOneBit(h) ^ v));
			String kk = keys[i];
			String b = (kk == null ? "" : kk.trim()) + Integer.toHexString((Integer.rotateLeft(v, 3) - a ^ state) & 0x1f);
			Integer prev = out.get(b);
			int next = (prev == null ? 0 : prev) + 1;
			out.put(b, next);
		}
		return out;
	}

	/**
	 * For each element, computes a mixed value and records i when that value equals x. found is
	 * overwritten on each match, so the result is the last match, or -1 for null, empty or no
	 * match. The test compares x with the mixed chain, not with values[i] itself.
	 */
	public int findIndex(int[] values, int x) {
		int r = seed ^ x;
		int bits = Integer.bitCount(r);
		int v = 911775757;
		int a = bits ^ 0x3658980d;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int t = values[i];
			int u = v ^ ((a | t) ^ a & 0x1e0 ^ v - v);
			switch ((t + u) * 779 & 3) {
				case 0:
					a ^= r << (a & 0x1f);
					break;
				case 1:
					u -= (u + r) * 467;
					break;
				case 2:
					u -= (seed | r) ^ r & 0x1b3;
					break;
				default:
					r ^= r * a;
					break;
			}
			v = u - Integer.rotateLeft(a, u & 0x1f);
			int w = r + v - Integer.rotateRight(r, r & 0x1f);
			a = w ^ Integer.highestOneBit(w);
			if ((Integer.rotateLeft(v, 31) ^ r ^ a) == x) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Produces up to 32 bytes. Each input byte goes into v, then three inner rounds stir v before
	 * the output byte is taken from v, x and a.
	 */
	public byte[] scrambleBytes(byte[] data, int seed) {
		int x = seed ^ this.seed;
		int bits = Integer.bitCount(x);
		int v = 911775783;
		int a = bits ^ 0x36589827;
		byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
		for (int i = 0; i < out.length; i++) {
			byte d = data[i];
			int t = Integer.reverse(v) ^ a ^ (a + v) * 567;
			v = (t & 0x5d ^ (d | t)) - (a + a) * 37;
			x ^= Integer.rotateLeft(v, x & 0x1f) ^ (x + a) * 71;
			a -= x - x;
			for (int j = 0; j < 3; j++) {
				int u = v ^ a - this.seed;
				v = u ^ (u >> (j & 0x1f)) - (Integer.reverse(u) ^ u);
			}
			out[i] = (byte) (Integer.rotateLeft(v, 1) ^ x ^ a);
		}
		return out;
	}

	/**
	 * Works like bucketCounts but uses 9 buckets and reads characters from last to first. Each
	 * character adds 1 to 4 to one bucket, and null gives nine zeros.
	 */
	public int[] histogramString(String s) {
		int state = seed;
		int bits = Integer.bitCount(state);
		int v = 911775949;
		int a = bits ^ 0x365898cd;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		int[] buckets = new int[9];
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(n - 1 - i);
			if (v * a > ch) {
				a += v - seed;
				v -= Integer.rotateLeft(state, ch & 0x1f);
			} else {
				a += (a | state) ^ a & 0x6a ^ ((seed | v) ^ v & 0x3c8);
			}
			int t = v + (Integer.reverseBytes(ch) ^ v);
			state += ((state | t) ^ state & 0x35c) + ((t | ch) ^ t & 0xa);
			v = t ^ a * ch;
			switch ((Integer.bitCount(seed) ^ v) & 3) {
				case 0:
					v -= state * v;
					break;
				case 1:
					v = (v + v) * 537;
					v -= (ch + a) * 927;
					break;
				case 2:
					a = a ^ Integer.reverseBytes(ch) ^ a - v;
					break;
				case 3:
					v ^= Integer.rotateRight(v, ch & 0x1f) - (v << (state & 0x1f));
					break;
				default:
					a = (seed + state) * 113;
					break;
			}
			// Clearing the sign bit before % 9 keeps the index in 0..8.
			buckets[((Integer.rotateLeft(v, 26) + a ^ state) & 0x7fffffff) % 9] += (a & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Multiplies each of the first 32 inputs by num / den. num is an integer from 1 to 128 taken
	 * from the state, and den is |a| + 1, at least 1, so there is no division by zero. Zero inputs
	 * stay zero, NaN and infinities follow IEEE rules, and null gives an empty array.
	 */
	public double[] scaleDoubles(double[] input) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int v = 911775725;
		int a = reversed ^ 0x365897ed;
		int n = input == null ? 0 : Math.min(input.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			Double.doubleToLongBits(input[i]);
			int t = v - (seed + v);
			for (int j = 0; j < 2; j++) {
				a += (a + a) * 425 ^ (state ^ a);
			}
			state += state - a + (state ^ state);
			if (a + t < t) {
				a ^= t * state;
				t ^= (t | a) ^ t & 0xa6;
			} else {
				a += (t + t) * 883;
			}
			v = t + (seed + a) * 245;
			double x = input[i];
			double num = ((Integer.rotateLeft(v, 26) - a ^ state) & 0x7f) + 1.0;
			// Casting a to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0, so
			// den stays positive.
			double den = Math.abs((double) a) + 1.0;
			out[i] = x * num / den;
		}
		return out;
	}

	public long gcdPairMix(int a, int b) {
		int x = a ^ b ^ seed;
		int bits = Integer.bitCount(x);
		int p = 911776556;
		int q = bits ^ 0x36589b2c;
		int m;
		// The branch sets m and, on one path, p from a and q. m then offsets A and feeds the final
		// xor.
		if (x - seed < a) {
			p = 911776556 - (q << (a & 0x1f));
			m = x + (Integer.highestOneBit(a) ^ q);
		} else {
			m = 0x36589b2c ^ a;
		}
		// Builds three values from p, q and seed, then subtracts each, plus m, from p in order.
		int[] ks = new int[3];
		ks[0] = (p + seed) * 981;
		ks[1] = (q + seed) * 109;
		ks[2] = Integer.rotateRight(q, seed & 0x1f);
		for (int i = 0; i < 3; i++) {
			p -= ks[i] + m;
		}
		int u = q ^ (p ^ a) ^ ((p | p) ^ p & 0x2aa) - (p + a);
		int w = p ^ (u << (a & 0x1f) ^ Integer.rotateLeft(u, seed & 0x1f));
		long A = Math.abs((long) a) + (m & 0xff) + 1L;
		long B = Math.abs((long) b) + (w & 0xff) + 1L;
		long h = A, i = B;
		while (i != 0) {
			long t = h % i;
			h = i;
			i = t;
		}
		return h ^ (m ^ Integer.rotateLeft(w, 14) + u);
	}

	/**
	 * Maps up to 32 ints to one derived int each. state, a and v carry from element to element, so
	 * each output depends on all earlier inputs.
	 */
	public int[] mixInts(int[] xs) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int v = 911775859;
		int a = reversed ^ 0x36589873;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int t = xs[i];
			a ^= (a >>> (t & 0x1f)) - ((t | v) ^ v & 0xc6);
			int u = v - (v + state) * 383;
			// When seed & 31 is 2 or more, the shifted value ends in two zero bits and case 0
			// runs. Case 1 needs a shift of 0.
			switch (state << (seed & 0x1f) & 3) {
				case 0:
					a ^= state >> (a & 0x1f);
					break;
				case 1:
					state <<= a & 0x1f;
					break;
				default:
					state += a * state ^ a + state;
					break;
			}
			Integer.bitCount(seed);
			for (int j = 0; j < 3; j++) {
				a ^= state ^ u;
			}
			int w = u ^ (u + u) * 967;
			v = w - ((w | a) ^ w & 0x12c);
			state += state ^ a ^ ((state | v) ^ state & 0x1fc);
			out[i] = Integer.rotateLeft(v, 14) ^ state ^ a;
		}
		return out;
	}

	/**
	 * Uses the same length rule, producing 0 to 64 longs. Each long has t in its low word and a
	 * mix of t, a and v in its high word.
	 */
	public List<Long> generateLongs(int n) {
		int v = seed ^ n;
		int a = 0x365898f7 ^ Integer.reverse(v);
		List<Long> res = new ArrayList<>();
		int lim = Math.min(64, Math.max(0, n));
		for (int i = 0; i < lim; i++) {
			int t = Integer.rotateRight(a, a & 0x1f) ^ ((v | v) ^ v & 0x396);
			a ^= v * v;
			int u;
			if ((v ^ a) != v) {
				t = (t ^ v) + v * i;
				u = (t | a) ^ t & 0x1b1;
			} else {
				u = v - (a + t) * 5;
			}
			v = u - (Integer.lowestOneBit(a) ^ t ^ Integer.rotateRight(u, u & 0x1f));
			for (int j = 0; j < 3; j++) {
				if ((a + t) * 763 == v) {
					v = (v + v) * 621 + a * t;
				} else {
					t ^= t - t;
				}
			}
			res.add((long) (Integer.rotateLeft(t, 6) + a ^ v) << 32 ^ t & 0xffffffffL);
		}
		return res;
	}

	/**
	 * Uses the same tally rule as countKeys, with the suffix taken from rotateLeft(v, 21) + a,
	 * xored with state.
	 */
	public Map<String, Integer> countKeysHex(String[] keys) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int v = 911775814;
		int a = reversed ^ 0x36589846;
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = keys[i];
			int h = s == null ? 0 : s.hashCode();
			{
				int j = 1;
				while (j > 0) {
					v -= Integer.rotateRight(v, seed & 0x1f) - v * a;
					a = (a ^ Integer.bitCount(state)) + (v + v) * 363;
					j = j - 1;
				}
			}
			int t = (a ^ h) + (v - v);
			int u = (seed | t) ^ t & 0x3a2;
			int shift = a & 0x1f;
			int w = t ^ u - Integer.rotateRight(a, shift);
			a += Integer.rotateLeft(w, shift) ^ a >>> shift;
			state = w + (h + a) * 291;
			v ^= Integer.highestOneBit(a);
			{
				int j = 0;
				while (j < 3) {
					v = Integer.bitCount(state) ^ a;
					j = j + 1;
				}
			}
			String kk = keys[i];
			String b = (kk == null ? "" : kk.trim()) + Integer.toHexString((Integer.rotateLeft(v, 21) + a ^ state) & 0x1f);
			Integer prev = out.get(b);
			int next = (prev == null ? 0 : prev) + 1;
			out.put(b, next);
		}
		return out;
	}

	/**
	 * Each out[i] is acc after subtracting the packed value for element i. It is the negated
	 * running sum of all packed values so far and wraps on long overflow. Packed values 5 and 7
	 * give outputs -5 and -12.
	 */
	public long[] accumulateLongs(int[] input) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int v = 911776538;
		int a = reversed ^ 0x36589b1a;
		int n = input == null ? 0 : Math.min(input.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int t = input[i];
			a = a - (((a | a) ^ a & 0x223) - (state + v) * 675) + (state ^ t);
			for (int j = 0; j < 4; j++) {
				if ((v ^ state) != v) {
					v = Integer.highestOneBit(t) ^ a;
				} else {
					v += v - a;
				}
			}
			state = state - seed - (state - a);
			v = v & 0x13d ^ (t | v) ^ state - v;
			long val = (long) (Integer.rotateLeft(v, 3) - a ^ state) << 32 ^ v & 0xffffffffL;
			acc = acc - val;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Rewrites each entry's key as prefix, then String.valueOf(key), then a hex suffix of a 32-bit
	 * mix. Null keys and values become "null", and a null prefix becomes "". The state follows the
	 * input map's iteration order, so another order gives other suffixes. If two entries produce
	 * the same output key, the later value replaces the earlier one.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int v = 911775724;
		int a = reversed ^ 0x365897ec;
		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) {
			return out;
		}
		String pfx = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			Integer.reverseBytes(a);
			int t = state * state;
			{
				int i = 3;
				while (i > 0) {
					if (v >>> (state & 0x1f) != i) {
						t = (state | state) ^ state & 0x185;
					} else {
						t -= (v | v) ^ v & 0x20a;
					}
					i = i - 1;
				}
			}
			v = v * seed + (t - v) ^ (seed + t) * 29 + (t + t);
			{
				int i = 0;
				while (i < 2) {
					if (v * t != 25) {
						state -= (state + v) * 11 - (v + t);
					} else {
						v ^= (t + i) * 761 + ((v | t) ^ v & 0x1a7);
					}
					i = i + 1;
				}
			}
			a = t - ((state | t) ^ state & 0x35a);
			// toHexString reads the int as unsigned, so -1 becomes "ffffffff"; suffixes are one to
			// eight lowercase digits.
			out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(v, 12) - a ^ state), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Runs two rounds that rebuild t from p, x, g and seed. The result rotates a weighted sum of t
	 * and g, then combines it with p and t.
	 */
	public int mixSingle(int x) {
		int r = seed ^ x;
		int p = Integer.reverseBytes(r) ^ 0x365899ff;
		int t = r ^ (Integer.lowestOneBit(p) ^ r);
		int g = 0x365899ff ^ 911776255 << (x & 0x1f);
		int k = 2;
		while (k > 0) {
			int u = t + (p + x - (t + seed));
			t = u + (u - g - seed * u);
			k = k - 1;
		}
		return Integer.rotateLeft((seed + t) * 397 + (g + t), 23) - p ^ t;
	}

	/**
	 * Derives up to 32 ints from the input and running state, then insertion-sorts them ascending
	 * or descending. The input array is not modified.
	 */
	public int[] insertionSortInts(int[] xs, boolean descending) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int v = 911775675;
		int a = reversed ^ 0x365897bb;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int key = xs[i];
			switch (v + v & 3) {
				case 0:
					a -= (Integer.bitCount(v) ^ state) - (a + a);
					break;
				case 1:
					state ^= (a >> (seed & 0x1f)) + (a ^ v);
					break;
				default:
					state = Integer.rotateRight(state, a & 0x1f);
					break;
			}
			int t = a ^ v * key;
			a = t - (Integer.rotateRight(state, state & 0x1f) + (seed + t) * 311);
			state -= Integer.highestOneBit(key) ^ state;
			v += seed + a + (state ^ a);
			out[i] = Integer.rotateLeft(v, 22) ^ state ^ a;
		}
		// Each key moves left past strictly larger values (strictly smaller when descending), so
		// equal values keep their order. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Works like findIndex: returns the last i whose chained mixed value equals x, or -1. r also
	 * absorbs each element, so earlier elements affect later matches.
	 */
	public int lastIndexOf(int[] values, int x) {
		int r = seed ^ x;
		int reversed = Integer.reverse(r);
		int v = 911776296;
		int a = reversed ^ 0x36589a28;
		int found = -1;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			int t = values[i];
			int u = a - t + ((v | t) ^ v & 0x2a7);
			r ^= t + v;
			a = u - (u ^ u);
			v ^= (v + a) * 323;
			if ((Integer.rotateLeft(v, 3) - a ^ r) == x) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Combines seedXor with the field. For each of the first 64 characters, three inner rounds
	 * alternate a and r before the character enters r.
	 */
	public int hashStringSeeded(String s, int seedXor) {
		int r = seedXor ^ this.seed;
		int reversed = Integer.reverseBytes(r);
		int v = 911776479;
		int a = reversed ^ 0x36589adf;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(i);
			a = a - r - (v ^ v);
			for (int j = 0; j < 3; j++) {
				a = r - a;
				r += this.seed + r + v * j;
			}
			v ^= (v + v) * 647;
			int t = r + (a - r);
			if ((v + v) * 837 <= 1) {
				v -= ch;
			} else {
				t -= Integer.lowestOneBit(this.seed) ^ v;
			}
			r = t ^ (ch + t) * 855 + v * t;
		}
		return Integer.rotateLeft(v, 28) - a ^ r;
	}

	/**
	 * Splits the first 64 characters into consecutive chunks. A chunk closes after a character
	 * when the low two bits of the mixed word are zero, and any remainder is added at the end.
	 * Joining the chunks gives back the truncated string, no chunk is empty, and null or empty
	 * input gives an empty list.
	 */
	public List<String> splitChunks(String s) {
		int v = Integer.reverseBytes(seed) ^ 0x36589804;
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(i);
			for (int k = 0; k < 1; k++) {
				int t = v ^ (Integer.bitCount(ch) ^ 0x36589804);
				v = t + ((t + k) * 171 + (911775748 >>> (k & 0x1f)));
			}
			int a = (v | v) ^ v & 0x36f;
			v -= v ^ ch;
			buf.append(ch);
			if (((Integer.rotateLeft(911775748, 25) ^ a ^ v) & 3) == 0) {
				out.add(buf.toString());
				// The next chunk starts in a new builder, so the stored string is not changed
				// afterwards.
				buf = new StringBuilder();
			}
		}
		// Without this step, characters after the last boundary would be dropped.
		if (buf.length() > 0) {
			out.add(buf.toString());
		}
		return out;
	}

	/**
	 * Emits up to 32 bytes. The case is chosen from p shifted left by v's low five bits. A later
	 * test on a rotation of v decides whether v or a absorbs the input byte.
	 */
	public byte[] mixBytes(byte[] data, int seed) {
		int v = seed ^ this.seed;
		int reversed = Integer.reverseBytes(v);
		int p = 911775928;
		int a = reversed ^ 0x365898b8;
		byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
		for (int i = 0; i < out.length; i++) {
			byte d = data[i];
			a += (this.seed ^ p) - ((a | v) ^ a & 0x375);
			switch (p << (v & 0x1f) & 3) {
				case 0:
					p ^= a * d;
					break;
				case 1:
					p += v + p + ((v | v) ^ v & 0xba);
					break;
				default:
					v ^= Integer.reverse(d) ^ a ^ ((p | p) ^ p & 0x10c);
					break;
			}
			if (Integer.rotateRight(v, this.seed & 0x1f) >= v) {
				int t = v ^ ((this.seed | p) ^ p & 0x2b6) - Integer.rotateRight(v, p & 0x1f);
				v = t + ((this.seed + a) * 881 ^ a + this.seed);
			} else {
				a = v * d + (a - this.seed);
			}
			p = a >> (p & 0x1f);
			v -= p + v - d * a;
			out[i] = (byte) (Integer.rotateLeft(p, 21) + a ^ v);
		}
		return out;
	}

	/**
	 * a and b enter only through x = a ^ b ^ seed, so swapping them gives the same result. Four
	 * passes reset v or p against the test v + p > 8.
	 */
	public int mixIntPair(int a, int b) {
		int x = a ^ b ^ seed;
		int v = Integer.bitCount(x) ^ 0x3658978e;
		int p = x + ((Integer.reverseBytes(911775630) ^ x) - (v - x));
		{
			int k = 4;
			while (k > 0) {
				if (v + p > 8) {
					v = Integer.rotateRight(911775630, 14);
				} else {
					p = (seed | v) ^ v & 0x95;
				}
				k = k - 1;
			}
		}
		int w = p * 911775630 + p * seed;
		{
			int k = 2;
			while (k > 0) {
				int t = w + (w + 911775630);
				w = t ^ (Integer.reverse(t) ^ v) + (t << (t & 0x1f));
				k = k - 1;
			}
		}
		int u = Integer.lowestOneBit(911775630) ^ v ^ 0x3658978e;
		int r = w + (Integer.reverse(w) ^ w ^ Integer.rotateRight(u, v & 0x1f));
		return Integer.rotateLeft(u, 19) ^ r ^ v;
	}

	/**
	 * Uses the same rewrite rule as prefixMapKeys, but the key's hashCode feeds the state.
	 * String.valueOf turns a null key into "null" before hashCode is called.
	 */
	public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int v = 911776410;
		int a = reversed ^ 0x36589a9a;
		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) {
			return out;
		}
		String pfx = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String s = String.valueOf(e.getKey());
			int hk = s.hashCode();
			int[] seeds = new int[3];
			seeds[0] = v + v;
			seeds[1] = v ^ a;
			seeds[2] = (seed | state) ^ state & 0x2dd;
			for (int i = 0; i < 3; i++) {
				v = v ^ a ^ (Integer.lowestOneBit(seeds[i]) ^ state);
			}
			a ^= hk * state - (v + v);
			for (int j = 2; j >= 0; j--) {
				if (((a | j) ^ a & 0x167) < j) {
					state ^= Integer.rotateRight(a, v & 0x1f);
				} else {
					v = (v ^ state) + (a + state);
				}
			}
			state = v >>> ((state ^ ((a | state) ^ a & 0x227)) & 0x1f);
			v += state ^ v;
			out.put(pfx + s + Integer.toHexString(Integer.rotateLeft(v, 22) ^ state ^ a), String.valueOf(e.getValue()));
		}
		return out;
	}
}
