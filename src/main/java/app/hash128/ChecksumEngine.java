/*
 * Provides a set of independent keyed mixing routines over ints, longs, strings, byte, int and
 * double arrays, int matrices and string maps: scalar hashes, string splitters, bucket counters
 * and groupers, per-element transforms, sorts over derived values, match finders and Euclid-based
 * GCD mixers. Every method folds the public key field into its starting state and then runs a
 * fixed arithmetic recurrence over its input, so a change to key between calls changes later
 * results. No method assigns a field, so calls may come in any order. Inputs are capped (strings
 * at 64 chars, arrays at 32 elements, matrices at 16 by 16, sequence counts at 64) and null inputs
 * act as empty.
 */
package app.hash128;

import app.hash86.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChecksumEngine {
	/**
	 * Mixed into the starting state of every method; being public and non-final, it can be
	 * reassigned between calls, which changes every later result.
	 */
	public int key = 470630;
	public final long salt;

	/**
	 * Assigns the final salt once; key keeps its field initializer.
	 */
	public ChecksumEngine() {
		salt = 345649411L;
	}

	/**
	 * Runs min(length, 64) rounds with h fixed at seed ^ key while a and b evolve; a null string
	 * counts as empty, so zero rounds run and the start state is folded directly. Java precedence
	 * makes the final expression (rotateLeft(a, 3) + b) ^ h, because + binds tighter than ^.
	 */
	public int hashCharsKeyed(String s, int seed) {
		int h = seed ^ key;
		int bits = Integer.bitCount(h);
		int a = 345649844;
		int b = bits ^ 0x149a32b4;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			s.charAt(i);
			int d = a ^ ((key + b) * 667 ^ Integer.rotateRight(b, h & 31));
			int e;
			// The product can overflow, so this comparison follows wrapped int arithmetic rather
			// than the mathematical sign.
			if ((b + h) * 975 < h) {
				d ^= (Integer.reverseBytes(h) ^ d) + (h - key);
				e = Integer.rotateLeft(h, d & 31);
			} else {
				// h - h is zero, so on this path t below equals b.
				e = h - h;
			}
			int t = b ^ e;
			b = t + (h - t ^ h + t);
			a = d - (key + d + (b + h));
		}
		return Integer.rotateLeft(a, 3) + b ^ h;
	}

	/**
	 * Reads the first min(length, 64) characters from last to first and cuts a piece whenever the
	 * low three bits of a running mix are all zero, so joining the returned pieces gives those
	 * characters in reverse; for "abc" the pieces join to "cba". A null or empty string yields an
	 * empty list.
	 */
	public List<String> splitByHashBoundary(String s) {
		int p = this.key;
		int h = Integer.reverse(p) ^ 0x149a34e8;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			int g = p + Integer.rotateLeft(h, 8);
			int r = g - (Integer.rotateRight(345650408, h & 31) ^ h + g);
			int t = r + (r ^ h);
			for (int k = 0; k < 3; k++) {
				// Neither h nor key changes inside this loop, so the three rounds add the same
				// rotation three times.
				t += Integer.rotateRight(h, this.key & 31);
			}
			p = t - (Integer.highestOneBit(h) ^ t);
			cur.append(c);
			if (((Integer.rotateLeft(345650408, 11) - h ^ p) & 7) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Keeps the characters after the last cut so no read character is dropped.
		if (cur.length() > 0)
			out.add(cur.toString());
		return out;
	}

	/**
	 * x and y meet symmetrically in s, but b shifts a constant left by x & 31, so swapping the
	 * arguments generally changes the result. c stays fixed through the four rounds that fold a.
	 */
	public int mixIntPair(int x, int y) {
		int s = y ^ x ^ key;
		int a = Integer.bitCount(s) ^ 0x149a3132;
		int b = 345649458 - (345649458 << (x & 31));
		int c = s - (a >>> (s & 31));
		for (int i = 0; i < 4; i++) {
			a = Integer.rotateLeft(a + ((b + b) * 515 + Integer.rotateLeft(a, a & 31)), c & 31) ^ (key + c) * 457;
		}
		return c ^ Integer.rotateLeft(b, 9) + (c * b - (b + c) * 487 ^ a);
	}

	/**
	 * Runs at most 32 rounds, one per element, from a start state built from key; a null array
	 * gives zero rounds.
	 */
	public long hashLongs(long[] xs) {
		int p = this.key;
		int reverse = Integer.reverse(p);
		int h = 345649927;
		int m = reverse ^ 0x149a3307;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		for (int i = 0; i < n; i++) {
			long base = xs[i];
			int t = h ^ m << (h & 31);
			int u = m - (p << (t & 31));
			h = t - Integer.rotateLeft(u, u & 31);
			int d = u - (h + p) * 627;
			int e = d - ((d + h) * 193 - (this.key ^ p));
			m = e - ((p ^ e) - (p - p));
		}
		// The high half is (rotateLeft(h, 23) - m) ^ p shifted up 32 bits and the low half is h
		// masked to 32 bits. The mask matters: with h = -1, h & 0xffffffffL is 0x00000000FFFFFFFF,
		// whereas a sign-extended h would also flip every high bit.
		return (long) (Integer.rotateLeft(h, 23) - m ^ p) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Same reverse-order splitting as splitByHashBoundary, but a cut happens when bit 1 of the mix
	 * is clear, and the pieces come back as an array sized from the list.
	 */
	public String[] splitToArray(String s) {
		int p = this.key;
		int reverse = Integer.reverse(p);
		int h0 = 345649834;
		int h1 = reverse ^ 0x149a32aa;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			int t = h1 ^ (p - h1 ^ (Integer.lowestOneBit(c) ^ h1));
			int k = p + Integer.rotateRight(p, h0 & 31);
			// Selects one of four updates from the two low bits, so default receives the value 3.
			switch ((Integer.reverse(h0) ^ t) & 3) {
			case 0:
				h0 += (Integer.reverseBytes(this.key) ^ k) + (k + t);
				break;
			case 1:
				t ^= k >> (k & 31);
				break;
			case 2:
				k ^= this.key;
				k += (this.key | t) ^ t & 0x292;
				break;
			default:
				// Adds zero; k is unchanged on this path.
				k += h0 - h0;
				break;
			}
			p = k ^ c;
			int u = t - (t << (this.key & 31));
			h1 = u + ((this.key | u) ^ u & 0x1cd);
			cur.append(c);
			if (((Integer.rotateLeft(h0, 6) + h1 ^ p) & 2) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			out.add(cur.toString());
		String[] arr = new String[out.size()];
		return out.toArray(arr);
	}

	/**
	 * Reverse-order splitter whose cut test masks with 5, so a piece ends only when bits 0 and 2
	 * of the mix are both zero.
	 */
	public String[] splitByMask(String s) {
		int p = this.key;
		int bits = Integer.bitCount(p);
		int h = 345650080;
		int q = bits ^ 0x149a33a0;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			int t = q << (c & 31) ^ ((this.key | p) ^ p & 0x29c);
			q = t ^ ((h | t) ^ h & 0x1be);
			int u = Integer.highestOneBit(c) ^ q;
			h = (h ^ (h ^ q) ^ u - (q + this.key)) + (p >>> (this.key & 31));
			// Runs twice, with k equal to 2 and then 1.
			for (int k = 2; k > 0; k--) {
				if ((Integer.reverse(k) ^ q) != q) {
					p = (p + q) * 863;
				} else {
					q += this.key + q;
				}
			}
			cur.append(c);
			if (((Integer.rotateLeft(h, 19) + q ^ p) & 5) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			out.add(cur.toString());
		String[] arr = new String[out.size()];
		return out.toArray(arr);
	}

	/**
	 * Folds characters front to back into p, h and q, starting from seed ^ key; characters enter
	 * through q = p ^ c and through the product in the h update, and the result is (rotateLeft(h,
	 * 3) - q) ^ p.
	 */
	public int foldStringInt(String s, int seed) {
		int p = seed ^ key;
		int rb = Integer.reverseBytes(p);
		int h = 345649754;
		int q = rb ^ 0x149a325a;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int a = q ^ ((h | key) ^ h & 0x226);
			// Since p - (p + h) = -h, this sets p to -h, replacing its previous value each round.
			p -= p + h;
			// h becomes h - (key ^ h).
			h -= key ^ h;
			for (int k = 0; k < 2; k++) {
				if (Integer.rotateRight(p, this.key & 31) > a) {
					a += (p + a) * 391;
				} else {
					p -= h + k;
				}
			}
			q = p ^ c;
			for (int k = 4; k > 0; k--) {
				if ((Integer.lowestOneBit(h) ^ p) < k) {
					h = h & 0x2f4 ^ (h | p) ^ (p + c) * 869;
				} else {
					q = p - key;
				}
			}
		}
		return Integer.rotateLeft(h, 3) - q ^ p;
	}

	/**
	 * Derives mixing values from a0, b0 and key, builds two positive operands from them and
	 * returns their greatest common divisor XORed with parts of the mix.
	 */
	public long mixLongGcd(int a0, int b0) {
		int s = a0 ^ b0 ^ key;
		int bits = Integer.bitCount(s);
		int acc = 345649961;
		int x = bits ^ 0x149a3329;
		for (int w = 2; w > 0; w--) {
			int t = acc + ((x | a0) ^ x & 0x97);
			acc = t ^ s * x - (t + s) * 267;
		}
		for (int k = 0; k < 2; k++) {
			x += s * x;
		}
		int y = s - (Integer.highestOneBit(key) ^ x) + (acc + acc) * 93;
		int z = y + (acc + y);
		int u = acc - (acc * x + (acc - acc));
		int v = u + (u - x - z * u);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
		// of overflowing; adding a low byte of the mix plus 1 makes both operands at least 1, so
		// the remainder loop never divides by zero.
		long p = Math.abs((long) a0) + (z & 0xFF) + 1L;
		long q = Math.abs((long) b0) + (v & 0xFF) + 1L;
		// Euclid's algorithm on the derived operands
		while (q != 0L) {
			// With p = 12 and q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving the gcd 6 in
			// p; the loop ends because each remainder is smaller than the divisor.
			long t = p % q;
			p = q;
			q = t;
		}
		return p ^ (z ^ Integer.rotateLeft(v, 27) ^ x);
	}

	/**
	 * Unlike the reverse splitters, reads characters front to back, so the pieces join to the
	 * first min(length, 64) characters in original order; a piece ends when the low three bits of
	 * the mix are zero.
	 */
	public List<String> splitByWeight(String s) {
		int p = this.key;
		int rb = Integer.reverseBytes(p);
		int h = 345650321;
		int q = rb ^ 0x149a3491;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int t = p ^ (this.key ^ q);
			int u = t - ((q | h) ^ q & 0x138 ^ (Integer.lowestOneBit(h) ^ t));
			q += Integer.lowestOneBit(u) ^ q;
			for (int k = 0; k < 3; k++) {
				u ^= Integer.reverseBytes(this.key) ^ q;
				// h is overwritten each round, so only the third round's product survives.
				h = this.key * u;
			}
			h += u >> (c & 31) ^ Integer.rotateLeft(u, this.key & 31);
			for (int k = 0; k < 2; k++) {
				if (Integer.rotateRight(u, h & 31) >= q) {
					q += u - q - (h + c);
				} else {
					u ^= Integer.reverse(this.key) ^ u;
				}
			}
			p = h * q - (u + h);
			cur.append(c);
			if (((Integer.rotateLeft(h, 6) - q ^ p) & 7) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			out.add(cur.toString());
		return out;
	}

	/**
	 * Scrambles one int with key through two rounds on a and b, then combines the derived c and d
	 * into the result.
	 */
	public int scrambleInt(int x) {
		int s = key ^ x;
		int a = Integer.reverseBytes(s) ^ 0x149a3247;
		int b = 345649735 - (a + s) * 491;
		for (int i = 0; i < 2; i++) {
			a = (a ^ (b >>> (a & 31)) - (a + a)) - (s - s ^ Integer.rotateLeft(b, key & 31));
		}
		int c = b - (((x | s) ^ s & 0x8B) - Integer.rotateLeft(b, a & 31));
		int d = c * s ^ a - (Integer.bitCount(s) ^ c ^ c - a);
		return d - (Integer.lowestOneBit(d) ^ d ^ d + d) ^ (s ^ Integer.rotateLeft(c, 13));
	}

	/**
	 * Like mixLongGcd, but y is folded with the four entries of m, and the GCD operands take their
	 * low bytes from z and y.
	 */
	public long gcdMixLong(int a0, int b0) {
		int[] m = new int[4];
		int s = a0 ^ b0 ^ key;
		int x = Integer.bitCount(s) ^ 0x149a3386;
		int y = ((0x149a3386 | x) ^ 0x204) + ((s | x) ^ x & 0x1FB);
		int r = Integer.rotateLeft(y, key & 31);
		m[0] = Integer.bitCount(x) ^ x;
		m[1] = x - y;
		m[2] = x - a0;
		m[3] = x * y;
		for (int k = 0; k < 4; k++) {
			y ^= x + y - (r - m[k]);
		}
		int z = r + (x + x) * 35;
		// Both operands are at least 1 and at most 2^31 + 256, so the long remainder loop always
		// terminates.
		long p = Math.abs((long) a0) + (z & 0xFF) + 1L;
		long q = Math.abs((long) b0) + (y & 0xFF) + 1L;
		// Euclid's algorithm on the derived operands
		while (q != 0L) {
			long t = p % q;
			p = q;
			q = t;
		}
		return p ^ (z ^ Integer.rotateLeft(y, 11) - x);
	}

	/**
	 * Assigns each of the first 32 values to a bin from 0 to 9 chosen by a running mix and stores
	 * v ^ b rather than v. The TreeMap iterates bins in ascending order, only bins that received a
	 * value appear, and each list keeps input order.
	 */
	public Map<Integer, List<Integer>> groupByResidueTen(int[] vals) {
		int p = this.key;
		int reverse = Integer.reverse(p);
		int a = 345650322;
		int b = reverse ^ 0x149a3492;
		int n = vals == null ? 0 : Math.min(vals.length, 32);
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = vals[i];
			int t = a - (Integer.lowestOneBit(p) ^ a);
			int u = p * b + (b + t);
			Integer.rotateRight(p, p & 31);
			Integer.highestOneBit(v);
			for (int k = 0; k < 4; k++) {
				t += Integer.rotateLeft(u, u & 31);
			}
			b = u - p * t;
			a = t - ((t + b) * 457 ^ (this.key + t) * 775);
			// Masking with 0x7fffffff clears the sign before %, so the bin is never negative: a
			// mix of -7 (0xFFFFFFF9) becomes 2147483641, giving bin 1, where -7 % 10 would give
			// -7.
			int bin = ((Integer.rotateLeft(a, 1) + b ^ p) & 0x7fffffff) % 10;
			List<Integer> list = buckets.get(bin);
			// Creates a bin's list on its first use.
			if (list == null) {
				list = new ArrayList<Integer>();
				buckets.put(bin, list);
			}
			list.add(v ^ b);
		}
		return buckets;
	}

	/**
	 * Multiplies each of the first 32 inputs by a factor from 1 to 128 (seven masked bits plus 1)
	 * and divides by |d| + 1, which is at least 1, so no division by zero occurs; NaN and infinite
	 * inputs carry through the arithmetic.
	 */
	public double[] scaleDoubles(double[] arr) {
		int p = this.key;
		Integer.reverse(p);
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		int h = 345649657;
		for (int i = 0; i < n; i++) {
			// Narrowing the long bit pattern to int keeps only its low 32 bits.
			int m = (int) Double.doubleToLongBits(arr[i]);
			h += p & 0x157 ^ (p | m);
			int u = (h | m) ^ h & 0x18D;
			int k = 2;
			int w;
			// The body runs twice, with k = 2 then 1; w keeps the second result.
			do {
				w = Integer.rotateLeft(h, this.key & 31) ^ (Integer.lowestOneBit(k) ^ h);
			} while (--k > 0);
			// j-- > 0 tests 1 and then 0, so this body runs exactly once.
			for (int j = 1; j-- > 0;) {
				u += (this.key + u) * 91;
				w -= u ^ w;
			}
			int d = w - (this.key ^ w);
			p = u - (Integer.rotateLeft(h, u & 31) - (u ^ d));
			// Casting d to double before Math.abs avoids the int case where
			// Math.abs(Integer.MIN_VALUE) stays negative.
			double r = arr[i] * (((Integer.rotateLeft(h, 19) + d ^ p) & 0x7F) + 1.0) / (Math.abs((double) d) + 1.0);
			out[i] = r;
		}
		return out;
	}

	/**
	 * Reads characters from last to first and adds a weight of (q & 3) + 1, between 1 and 4, to
	 * one of ten bins, so the bin total for n characters lies between n and 4n; a null or empty
	 * string returns ten zeros.
	 */
	public int[] countByBucketTen(String s) {
		int p = this.key;
		int reverse = Integer.reverse(p);
		int h = 345650288;
		int q = reverse ^ 0x149a3470;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] bins = new int[10];
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			int t = q + (Integer.rotateLeft(h, q & 31) - (p ^ p));
			p ^= h - p + (t + p);
			int u = t ^ Integer.rotateLeft(p, t & 31) - (Integer.lowestOneBit(c) ^ h);
			q = u + ((u | c) ^ u & 0x263);
			for (int k = 0; k < 2; k++) {
				h = h ^ q ^ (h + p) * 87 ^ ((q | p) ^ q & 0x80);
			}
			h -= Integer.rotateRight(q, c & 31) + (this.key + h) * 619;
			// The sign mask keeps the index in 0 to 9 whatever the mix.
			bins[((Integer.rotateLeft(h, 11) - q ^ p) & 0x7fffffff) % 10] += (q & 3) + 1;
		}
		return bins;
	}

	/**
	 * Walks the first 32 elements from last to first, so each bucket list holds its values in
	 * reverse input order, stored as x ^ q; keys run from 0 to 6 in ascending TreeMap order.
	 */
	public Map<Integer, List<Integer>> groupBySevenBuckets(int[] data) {
		int p = this.key;
		int rb = Integer.reverseBytes(p);
		int h = 345649984;
		int q = rb ^ 0x149a3340;
		int n = data == null ? 0 : Math.min(data.length, 32);
		Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int x = data[(n - 1) - i];
			for (int k = 0; k < 3; k++) {
				if ((q ^ p) <= q) {
					p ^= this.key;
				} else {
					q += Integer.reverse(h) ^ h;
				}
			}
			p -= h - x ^ q * p;
			q = q * h + (h ^ h) + ((h | p) ^ h & 0x35);
			h = (h | q) ^ q & 0x342 ^ (p ^ h);
			int key7 = ((Integer.rotateLeft(h, 8) + q ^ p) & 0x7fffffff) % 7;
			List<Integer> bucket = m.get(key7);
			if (bucket == null) {
				bucket = new ArrayList<Integer>();
				m.put(key7, bucket);
			}
			bucket.add(x ^ q);
		}
		return m;
	}

	/**
	 * Emits one character per input character, up to 64, processing input from last to first; each
	 * output is six mixed bits plus 32, so it lies in the ASCII range from space (32) to
	 * underscore (95).
	 */
	public String mapToPrintable(String s) {
		int p = this.key;
		int bits = Integer.bitCount(p);
		int h = 345650142;
		int q = bits ^ 0x149a33de;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			int t = Integer.highestOneBit(c) ^ h;
			int u = p - (Integer.rotateRight(q, c & 31) ^ t);
			q -= (h | u) ^ h & 0x10c;
			int w = h - (q ^ q);
			p = u + u * u;
			h = w - (Integer.rotateRight(q, p & 31) - (q + w));
			for (int k = 0; k < 4; k++) {
				if ((Integer.reverse(h) ^ h) >= q) {
					p -= (p | h) ^ p & 0x153 ^ q << (this.key & 31);
				} else {
					q -= q ^ h;
				}
			}
			out.append((char) (((Integer.rotateLeft(h, 24) + q ^ p) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Scales each of the first 32 inputs by a factor from 1 to 128 and divides by |q| + 1; the low
	 * int bits m of each input feed p and u, which steer later factors.
	 */
	public double[] normalizeDoubles(double[] arr) {
		int p = this.key;
		int reverse = Integer.reverse(p);
		int h = 345650220;
		int q = reverse ^ 0x149a342c;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int m = (int) Double.doubleToLongBits(arr[i]);
			p += (p + m) * 635;
			int t = h + (p ^ h);
			int u = t ^ (q ^ t) + (m ^ q);
			Integer.reverseBytes(q);
			for (int k = 0; k < 4; k++) {
				u += p - p + (p ^ u);
			}
			h = u + (this.key + u) * 961;
			// q is cast to double before Math.abs, so a q of Integer.MIN_VALUE gives the divisor
			// 2147483649.0 rather than a negative value.
			double r = arr[i] * (((Integer.rotateLeft(h, 2) - q ^ p) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
			out[i] = r;
		}
		return out;
	}

	/**
	 * Folds characters front to back starting from seed ^ key; the result is (rotateLeft(a, 20) -
	 * b) ^ prev.
	 */
	public int hashCharsMixed(String s, int seed) {
		int prev = seed ^ key;
		int rb = Integer.reverseBytes(prev);
		int a = 345649979;
		int b = rb ^ 0x149a333b;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int t = b + (b - prev);
			int u = t + ((Integer.bitCount(a) ^ t) - (t >>> (t & 31)));
			int w = prev ^ u + a;
			prev = w - (u * w - Integer.rotateLeft(u, w & 31));
			b = u ^ ((prev | prev) ^ prev & 0xea) + Integer.rotateLeft(prev, prev & 31);
			// b is constant in these four rounds, so prev ends as reverse(c) ^ b while a absorbs
			// (b + k) ^ (prev + k) each round.
			for (int k = 0; k < 4; k++) {
				prev = Integer.reverse(c) ^ b;
				a ^= b + k ^ prev + k;
			}
		}
		return Integer.rotateLeft(a, 20) - b ^ prev;
	}

	/**
	 * Reverse-order splitter; a piece ends when the low three bits of rotateLeft(h, 4) ^ p ^ q are
	 * zero.
	 */
	public List<String> splitHashed(String s) {
		int p = this.key;
		int reverse = Integer.reverse(p);
		int h = 345649882;
		int q = reverse ^ 0x149a32da;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			int t = h + Integer.rotateLeft(q, c & 31);
			int u = q + ((p + t) * 81 ^ Integer.rotateRight(q, this.key & 31));
			int w;
			// Compares in wrapped int arithmetic; the outcome chooses how w is derived.
			if (t - c <= c) {
				t = (this.key + u) * 107;
				w = p ^ (Integer.reverseBytes(c) ^ t) - (u + p);
			} else {
				w = (t << (p & 31)) + (this.key + t) * 751;
			}
			// Multiplication binds before &, so the switch selects on the two low bits of (u +
			// key) * 749.
			switch ((u + this.key) * 749 & 3) {
			case 0:
				u ^= (u + w) * 321 ^ t >> (u & 31);
				break;
			case 1:
				t ^= (t + t) * 259 ^ (w + u) * 633;
				break;
			case 2:
				t ^= t ^ w;
				break;
			case 3:
				t -= (t >> (this.key & 31)) - ((w | u) ^ w & 0x380);
				break;
			default:
				t += u - t ^ Integer.rotateLeft(t, w & 31);
				break;
			}
			h = t ^ Integer.rotateRight(t, t & 31) + (Integer.reverse(w) ^ w);
			q = u + (u ^ this.key);
			p = w + this.key;
			cur.append(c);
			if (((Integer.rotateLeft(h, 4) ^ p ^ q) & 7) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			out.add(cur.toString());
		return out;
	}

	/**
	 * Visits up to 16 rows and up to 16 entries per row, skipping null rows and allowing rows of
	 * different lengths, then packs acc and b into a long with acc's low 32 bits in the lower
	 * half.
	 */
	public long hashMatrix(int[][] m) {
		int p = this.key;
		int bits = Integer.bitCount(p);
		int acc = 345649530;
		int b = bits ^ 0x149a317a;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = m[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int v = m[i][j];
				int t = (acc + acc) * 977;
				int u = t ^ (Integer.reverseBytes(acc) ^ p) - (t << (acc & 31));
				int w = p * acc;
				b = u ^ acc - u + Integer.rotateRight(w, w & 31);
				// The product may overflow; when it equals exactly 2, acc is shifted instead of
				// being mixed with v.
				if (acc * v != 2) {
					int d = acc - (Integer.rotateLeft(b, this.key & 31) + (b + acc));
					acc = d ^ (d ^ d) + (w ^ v);
				} else {
					acc <<= this.key & 31;
				}
				p = (this.key | b) ^ b & 0x238;
			}
		}
		return (long) (Integer.rotateLeft(acc, 25) + b ^ p) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list and n = 100
	 * gives 64; each long packs a mix in the high half and last in the low half.
	 */
	public List<Long> longSequence(int n) {
		int p = this.key ^ n;
		Integer.bitCount(p);
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, n));
		int last = 345650141;
		for (int i = 0; i < limit; i++) {
			int q = Integer.bitCount(last) ^ p ^ ((p | last) ^ p & 0x382);
			last ^= q - q;
			int r = p - i ^ last - q;
			// Because i is never negative, this is false only when q + i overflows: with q =
			// Integer.MAX_VALUE and i = 1 the sum wraps to Integer.MIN_VALUE and the else branch
			// runs.
			if (q + i >= q) {
				q += q << (q & 31);
				r -= last;
			} else {
				last -= (r | i) ^ r & 0x1C0;
			}
			p = r + ((Integer.reverse(q) ^ q) - (Integer.highestOneBit(r) ^ r));
			out.add((long) (p ^ Integer.rotateLeft(last, 19) + q) << 32 ^ last & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Same count rule as longSequence; at i = 0 the term h * i is zero, so the first h comes from
	 * the shifted h alone.
	 */
	public List<Long> generateLongs(int n) {
		int a = this.key ^ n;
		int bits = Integer.bitCount(a);
		int h = 345649770;
		int b = bits ^ 0x149a326a;
		List<Long> out = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, n));
		for (int i = 0; i < limit; i++) {
			int r = i & 31;
			int rot = Integer.rotateLeft(b, r);
			b ^= rot ^ b >> (this.key & 31);
			h = Integer.reverse(h * i - (h << (this.key & 31))) ^ b;
			Integer.rotateLeft(h, a & 31);
			// Multiplies b by a four times, that is by a to the fourth power with wrapping.
			for (int k = 0; k < 4; k++) {
				b *= a;
			}
			a = (Integer.lowestOneBit(b) ^ b) + (h << r);
			out.add((long) (Integer.rotateLeft(h, 14) - b ^ a) << 32 ^ h & 0xffffffffL);
		}
		return out;
	}

	/**
	 * Produces one byte per input byte, up to 32, starting from seed ^ key; each output keeps only
	 * the low 8 bits of (rotateLeft(sum, 26) + base) ^ s.
	 */
	public byte[] transformBytes(byte[] in, int seed) {
		int s = seed ^ this.key;
		int bits = Integer.bitCount(s);
		int sum = 345650276;
		int base = bits ^ 0x149a3464;
		int n = in == null ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte value = in[i];
			int t = base - (base + sum);
			sum += t * sum;
			base = t + (t + sum);
			int u = s - (Integer.bitCount(sum) ^ sum);
			for (int k = 2; k > 0; k--) {
				int w = base - (base + u) * 389;
				base = w ^ ((sum | k) ^ sum & 0x206 ^ ((u | w) ^ u & 0x1a6));
			}
			s = (Integer.reverse(sum) ^ base) + (base + sum) * 751;
			out[i] = (byte) (Integer.rotateLeft(sum, 26) + base ^ s);
		}
		return out;
	}

	/**
	 * b starts equal to p because p - p is zero. The switch selects on (b - c) & 3, since
	 * subtraction binds tighter than &, so default receives the value 3.
	 */
	public int mixInt(int value) {
		int p = key ^ value;
		int a = Integer.bitCount(p) ^ 0x149a33bf;
		int b = p + (p - p);
		int c = 345650111 + (b + value);
		switch (b - c & 3) {
		case 0:
			b ^= a + a ^ Integer.rotateLeft(c, value & 31);
			break;
		case 1:
			a -= Integer.rotateRight(b, value & 31) + c * value;
			break;
		case 2:
			a -= (key | a) ^ a & 0x35d;
			break;
		default:
			c ^= ((b | c) ^ b & 0x32a) + ((b | a) ^ b & 0x1d8);
			break;
		}
		int out = a ^ (b - a ^ a + a);
		// Each of four rounds either folds b * out into c or, when c + c equals b, grows out.
		for (int i = 0; i < 4; i++) {
			if (c + c != b) {
				c ^= b * out;
			} else {
				out += out - c + Integer.rotateRight(out, key & 31);
			}
		}
		return b * b ^ (b ^ Integer.rotateLeft(b * out - out * value, 15));
	}

	/**
	 * Produces an array of min(length, 32) ints from the running p, q and a; output i is
	 * (rotateLeft(p, 23) + q) ^ a.
	 */
	public int[] transformInts(int[] arr) {
		int a = this.key;
		int rb = Integer.reverseBytes(a);
		int p = 345649779;
		int q = rb ^ 0x149a3273;
		int m = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[m];
		for (int i = 0; i < m; i++) {
			int x = arr[i];
			p += Integer.bitCount(q) ^ q ^ p - p;
			int t = q ^ a * this.key - (p ^ this.key);
			if (Integer.rotateRight(t, this.key & 31) > 21) {
				int u = t + Integer.rotateRight(p, p & 31);
				t = u + (a ^ u);
			} else {
				p -= (a ^ t) - Integer.rotateLeft(a, a & 31);
			}
			q = t + ((a ^ p) - (this.key + t) * 239);
			out[i] = Integer.rotateLeft(p, 23) + q ^ a;
		}
		return out;
	}

	/**
	 * Reads characters from last to first into eleven bins; b is not reassigned in the loop, so
	 * every character adds the same weight (b & 3) + 1.
	 */
	public int[] countByBucketEleven(String s) {
		int a = this.key;
		int rb = Integer.reverseBytes(a);
		int h = 345649893;
		int b = rb ^ 0x149a32e5;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] bins = new int[11];
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			int t = a - this.key;
			int u = h + (h + this.key);
			int w = u + ((u ^ u) <= 18 ? t & 0x359 ^ (t | c) : t * 869 + ((u | u) ^ u & 0x2b6)) * u;
			a = (b | c) ^ b & 0x87;
			h = w ^ w * a + this.key * w;
			bins[((Integer.rotateLeft(h, 25) + b ^ a) & 0x7fffffff) % 11] += (b & 3) + 1;
		}
		return bins;
	}

	/**
	 * Reads characters front to back into five bins; r = c & 31 sets the shift used by the switch
	 * and by q >> r.
	 */
	public int[] countByBucketFive(String s) {
		int a = this.key;
		int rb = Integer.reverseBytes(a);
		int p = 345650307;
		int q = rb ^ 0x149a3483;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] bins = new int[5];
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int r = c & 31;
			// (a >> r) & 3 takes the two bits of a starting at bit r.
			switch (a >> r & 3) {
			case 0:
				Integer.rotateRight(q, a & 31);
				break;
			case 1:
				q ^= p ^ Integer.bitCount(q);
				break;
			default:
				break;
			}
			p = q - c;
			q = ((Integer.bitCount(q) ^ a) + a) * 881;
			int k = 0;
			while (k < 2) {
				a += (p + p) * 557 + (q >> r);
				p += this.key ^ q;
				k++;
			}
			bins[((Integer.rotateLeft(p, 2) - q ^ a) & 0x7fffffff) % 5] += (q & 3) + 1;
		}
		return bins;
	}

	/**
	 * Combines x, y and key into s, v and r, applies one of four updates chosen by (s + v) & 3,
	 * then folds a three-entry table into r.
	 */
	public int combineInts(int x, int y) {
		int s = y ^ x ^ key;
		int u = Integer.bitCount(s) ^ 0x149a341a;
		int v = u ^ s ^ (Integer.bitCount(u) ^ u);
		int r = 0x149a341a ^ Integer.rotateRight(v, key & 31);
		switch (s + v & 3) {
		case 0:
			s -= x ^ r;
			break;
		case 1:
			s = (s ^ Integer.highestOneBit(s)) + (Integer.bitCount(x) ^ v);
			break;
		case 2:
			v -= Integer.highestOneBit(v) ^ v;
			break;
		case 3:
			v ^= r * v;
			break;
		default:
			s -= (v | r) ^ v & 0x173;
			break;
		}
		int[] m = new int[3];
		int t = v - (r - r);
		m[0] = (s + s) * 227;
		m[1] = Integer.rotateRight(s, s & 31);
		m[2] = Integer.rotateRight(t, t & 31);
		for (int k = 0; k < 3; k++) {
			r -= (m[k] + s) * 913 - (s ^ s);
		}
		int d = s - (t + r) * 323;
		int e = d - (Integer.reverseBytes(r) ^ r ^ d + t);
		return Integer.rotateLeft(r, 15) + t ^ e;
	}

	/**
	 * Same positive-operand GCD scheme as mixLongGcd, here with int parameters p and q; f and g
	 * supply the low bytes added to the operands.
	 */
	public long gcdLongMix(int p, int q) {
		int s = p ^ q ^ key;
		int bits = Integer.bitCount(s);
		int c = 345649861;
		int a = bits ^ 0x149a32c5;
		int b = s + (((0x149a32c5 | a) ^ 0x81) + (s ^ s));
		int d;
		// b * a can overflow, so the branch follows wrapped arithmetic; the first branch also
		// replaces c.
		if (b * a < p) {
			d = a - (b - p ^ 345649861 + b);
			c = 0x149a32c5 ^ b * 345649861;
		} else {
			d = a + (a >> (a & 31) ^ Integer.rotateRight(a, key & 31));
		}
		int e = b + (((c | d) ^ c & 0x14b) + d * c);
		int f = e ^ e + e;
		for (int k = 0; k < 4; k++) {
			c -= d - d + (c ^ p);
			f -= key + f + (Integer.reverseBytes(d) ^ f);
		}
		int g = c + (c ^ p ^ (Integer.bitCount(p) ^ c)) ^ key + f;
		long xx = Math.abs((long) p) + (f & 0xFF) + 1L;
		long yy = Math.abs((long) q) + (g & 0xFF) + 1L;
		// Euclid's algorithm on the derived operands
		while (yy != 0) {
			long t = xx % yy;
			xx = yy;
			yy = t;
		}
		return xx ^ (f ^ Integer.rotateLeft(g, 18) - d);
	}

	/**
	 * Creates a new MixHasher on each call and passes x through its mixInt; everything after uses
	 * only that result y and key.
	 */
	public int hashWithMixer(int x) {
		MixHasher mh = new MixHasher();
		int y = mh.mixInt(x);
		int p = this.key ^ y;
		int q = Integer.reverse(p) ^ 0x149a347c;
		int i = 0;
		while (i < 2) {
			q = q ^ (345650300 + this.key) * 649 + (345650300 << (this.key & 31)) ^ this.key + 345650300;
			i++;
		}
		int r = p ^ (q ^ q) + (p ^ y);
		int t = Integer.highestOneBit(y) ^ q;
		int u = q - r;
		int w = 345650300 + (t + u);
		// Selects on (r - key) & 3, since subtraction binds tighter than &.
		switch (r - this.key & 3) {
		case 0:
			q -= Integer.rotateRight(w, q & 31);
			break;
		case 1:
			r += (r >>> (q & 31)) + u;
			break;
		case 2:
			w -= q;
			break;
		case 3:
			w ^= Integer.rotateRight(w, q & 31);
			break;
		default:
			r = Integer.rotateLeft(r, y & 31) + (r << (w & 31));
			break;
		}
		int zz = w - (y + q ^ (r ^ y));
		int e = q + ((this.key | zz) ^ zz & 0x366);
		return Integer.rotateLeft(zz, 24) ^ r ^ e;
	}

	/**
	 * Same traversal rules as hashMatrix; each entry passes through a switch on two bits and a
	 * branch comparing w = a + b with u, and the long packs a in its lower half.
	 */
	public long hashMatrixAlt(int[][] m) {
		int p = this.key;
		int bits = Integer.bitCount(p);
		int a = 345649712;
		int b = bits ^ 0x149a3230;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = m[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int v = m[i][j];
				int t = b ^ ((b | v) ^ b & 0x221) + (a + a) * 879;
				int u = (p + t) * 207;
				b = t + (Integer.highestOneBit(u) ^ u);
				switch ((Integer.reverseBytes(b) ^ u) & 3) {
				case 0:
					b -= (this.key + a) * 885 - (a - u);
					break;
				case 1:
					a = u - this.key;
					break;
				case 2:
					u = u - a ^ (b ^ a);
					break;
				default:
					u -= (Integer.lowestOneBit(v) ^ b) - ((b | u) ^ b & 0x49);
					break;
				}
				a = a & 0xA5 ^ (a | this.key) ^ b - this.key;
				int w = a + b;
				if (w <= u) {
					b = b + (w - w * 925) - (a + this.key ^ (u ^ u));
				} else {
					u ^= (v | b) ^ b & 0x22d;
				}
				p = u + (b - this.key + (this.key + u) * 243);
			}
		}
		return (long) (Integer.rotateLeft(a, 27) - b ^ p) << 32 ^ a & 0xffffffffL;
	}

	/**
	 * Builds a new work array of derived values, one per input element up to 32, then
	 * selection-sorts it; vals itself is only read.
	 */
	public int[] sortInts(int[] vals, boolean descending) {
		int a = this.key;
		int rb = Integer.reverseBytes(a);
		int p = 345649489;
		int q = rb ^ 0x149a3151;
		int n = vals == null ? 0 : Math.min(vals.length, 32);
		int[] work = new int[n];
		for (int i = 0; i < n; i++) {
			int x = vals[i];
			switch (q - q & 3) {
			case 0:
				p += a - p ^ a * p;
				break;
			case 1:
				p += p + p - (Integer.lowestOneBit(a) ^ a);
				break;
			case 2:
				p ^= (q << (x & 31)) - (a + q) * 275;
				break;
			case 3:
				a ^= (p >> (p & 31)) + Integer.rotateLeft(q, q & 31);
				break;
			default:
				q -= a >> (a & 31);
				break;
			}
			int[] shifts = new int[2];
			a ^= Integer.rotateLeft(q, x & 31);
			int t = q ^ (Integer.reverse(this.key) ^ a ^ p - this.key);
			shifts[0] = Integer.rotateRight(t, a & 31);
			shifts[1] = (a | a) ^ a & 0x2e5;
			for (int k = 0; k < 2; k++) {
				p -= p >> (shifts[k] & 31);
			}
			q = t + (Integer.lowestOneBit(p) ^ p);
			work[i] = Integer.rotateLeft(p, 17) - q ^ a;
		}
		// After pass i, positions 0 to i hold the smallest values (largest when descending) in
		// order; strict comparisons keep the first of equal candidates, and when best == i the
		// swap leaves the array unchanged.
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending) {
					if (work[j] > work[best])
						best = j;
				} else {
					if (work[j] < work[best])
						best = j;
				}
			}
			int tmp = work[i];
			work[i] = work[best];
			work[best] = tmp;
		}
		return work;
	}

	/**
	 * Builds a work array of derived values, one per input element up to 32, then insertion-sorts
	 * it in the chosen direction.
	 */
	public int[] insertionSortInts(int[] vals, boolean descending) {
		int a = this.key;
		Integer.bitCount(a);
		int n = vals == null ? 0 : Math.min(vals.length, 32);
		int[] work = new int[n];
		int p = 345649597;
		for (int i = 0; i < n; i++) {
			int x = vals[i];
			Integer.highestOneBit(a);
			for (int k = 0; k < 2; k++) {
				Integer.rotateRight(p, this.key & 31);
				Integer.rotateRight(p, this.key & 31);
			}
			int t = p ^ a;
			p = t - x;
			work[i] = a ^ Integer.rotateLeft(p, 16) + t;
		}
		for (int i = 1; i < n; i++) {
			int cur = work[i];
			int j = i - 1;
			// Strict comparisons stop at equal values, so equal entries keep their relative order;
			// inserting 2 into [1, 3, 5] shifts 5 and 3 right to give [1, 2, 3, 5].
			while (j >= 0 && (descending ? work[j] < cur : work[j] > cur)) {
				work[j + 1] = work[j];
				j--;
			}
			work[j + 1] = cur;
		}
		return work;
	}

	/**
	 * Turns each of the first 32 inputs into a mixed long and returns running totals, so out[i] is
	 * the sum of mixed values 0 through i: mixed values 5, 7, -2 give 5, 12, 10. The long sum
	 * wraps on overflow without an error.
	 */
	public long[] prefixSums(int[] data) {
		int a = this.key;
		int bits = Integer.bitCount(a);
		int h = 345650072;
		int b = bits ^ 0x149a3398;
		int n = data == null ? 0 : Math.min(data.length, 32);
		long[] out = new long[n];
		long acc = 0;
		for (int i = 0; i < n; i++) {
			int[] shifts = new int[3];
			int v = data[i];
			b += a >>> (v & 31) ^ (a + v) * 723;
			a ^= (b ^ v) + (v ^ a);
			shifts[0] = (this.key + h) * 995;
			shifts[1] = a - b;
			shifts[2] = a + h;
			for (int k = 0; k < 3; k++) {
				h -= (a >> (shifts[k] & 31)) + (h & 0x10c ^ (this.key | h));
			}
			int t = h + (Integer.reverse(this.key) ^ h);
			h = t + ((this.key + t) * 23 ^ b >>> (this.key & 31));
			acc += (long) (Integer.rotateLeft(h, 25) ^ a ^ b) << 32 ^ h & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Forward-order splitter returning an array; a piece ends when bits 0 and 2 of the mix are
	 * both zero.
	 */
	public String[] splitByHash(String s) {
		int a = this.key;
		int reverse = Integer.reverse(a);
		int p = 345649683;
		int q = reverse ^ 0x149a3213;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int t = a - ((q | a) ^ q & 0x73);
			p = Integer.rotateLeft(p, this.key & 31) + (Integer.reverseBytes(q) ^ t);
			if ((t ^ p) > q) {
				t ^= (Integer.lowestOneBit(q) ^ t) + (q + q) * 811;
				Integer.highestOneBit(q);
			} else {
				p += p * p + (this.key + p) * 527;
			}
			int u = t - (t + c);
			q = this.key + p ^ u * p;
			a = u - (q >> (q & 31));
			cur.append(c);
			if (((Integer.rotateLeft(p, 8) ^ a ^ q) & 5) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			out.add(cur.toString());
		String[] arr = new String[out.size()];
		return out.toArray(arr);
	}

	/**
	 * Same selection sort as sortInts, applied to values derived by a different recurrence.
	 */
	public int[] selectionSortInts(int[] vals, boolean descending) {
		int a = this.key;
		int bits = Integer.bitCount(a);
		int p = 345649820;
		int q = bits ^ 0x149a329c;
		int n = vals == null ? 0 : Math.min(vals.length, 32);
		int[] work = new int[n];
		for (int i = 0; i < n; i++) {
			int x = vals[i];
			int k = 0;
			while (k < 3) {
				int t = a + (p >> (p & 31) ^ (a + a) * 605);
				a = t + (Integer.reverseBytes(k) ^ t);
				k++;
			}
			int u = 0;
			while (u < 4) {
				a -= q * a;
				q ^= this.key;
				u++;
			}
			p = (p + ((p << (x & 31)) + (q - x))) * a;
			q -= x * p + (p - q);
			work[i] = Integer.rotateLeft(p, 3) + q ^ a;
		}
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending) {
					if (work[j] > work[best])
						best = j;
				} else {
					if (work[j] < work[best])
						best = j;
				}
			}
			int tmp = work[i];
			work[i] = work[best];
			work[best] = tmp;
		}
		return work;
	}

	/**
	 * Reads the first min(length, 16) entries of each non-null row from last to first and packs a
	 * and b into a long with a's low 32 bits in the lower half.
	 */
	public long hashMatrixLong(int[][] m) {
		int p = this.key;
		int rb = Integer.reverseBytes(p);
		int a = 345650202;
		int b = rb ^ 0x149a341a;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = m[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int v = m[i][(cols - 1) - j];
				// k-- > 0 is true once, so this body runs exactly once per entry.
				for (int k = 1; k-- > 0;) {
					a += Integer.rotateLeft(a, b & 31) ^ b + p;
					b += a - b ^ (b + a) * 853;
				}
				int t = (b << (a & 31) > p ? a + ((b ^ p) - (p >> (this.key & 31))) : a - (a ^ b)) + (p + b);
				a = t - (p ^ t);
				// The low five bits of v choose how far b is shifted before the XOR.
				b ^= b << (v & 31);
			}
		}
		return (long) (Integer.rotateLeft(a, 30) + b ^ p) << 32 ^ a & 0xffffffffL;
	}

	/**
	 * Reads characters front to back into ten bins with weights from 1 to 4 taken from q.
	 */
	public int[] countByBucketTen2(String s) {
		int a = this.key;
		int bits = Integer.bitCount(a);
		int p = 345649603;
		int q = bits ^ 0x149a31c3;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] bins = new int[10];
		for (int i = 0; i < n; i++) {
			int[] parts = new int[3];
			char c = s.charAt(i);
			int r = c & 31;
			a -= Integer.rotateRight(a, r);
			// p ^ p is zero, so parts[0] adds highestOneBit(0), which is 0, to the first term.
			parts[0] = p ^ p;
			parts[1] = p + p;
			parts[2] = Integer.rotateRight(p, r);
			for (int k = 0; k < 3; k++) {
				a += Integer.highestOneBit(parts[k]) ^ a ^ ((parts[k] | p) ^ p & 0xa7);
			}
			p -= (c + q) * 17;
			int t = q ^ (Integer.bitCount(this.key) ^ a);
			q = (Integer.reverse(this.key) ^ t) - (t << (p & 31));
			bins[((Integer.rotateLeft(p, 30) - q ^ a) & 0x7fffffff) % 10] += (q & 3) + 1;
		}
		return bins;
	}

	/**
	 * Like the other seeded string hashes but reads characters from last to first, so a string and
	 * its reverse generally hash differently.
	 */
	public int hashCharsReversed(String s, int seed) {
		int h = seed ^ key;
		int reverse = Integer.reverse(h);
		int a = 345649568;
		int b = reverse ^ 0x149a31a0;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = s.charAt((n - 1) - i);
			b = ((b | h) ^ b & 0x6d) + (b + b) * 761;
			for (int k = 0; k < 2; k++) {
				if (a * h <= h) {
					a ^= b ^ a;
				} else {
					b -= h - b;
				}
			}
			h = h - (h - b) - ((a | c) ^ a & 0x2e);
			for (int k = 0; k < 2; k++) {
				if (a - b <= a) {
					h -= key + h;
				} else {
					b -= h * b - (h + a) * 991;
				}
			}
			a ^= h * b;
		}
		return Integer.rotateLeft(a, 21) + b ^ h;
	}

	/**
	 * Scans the first 32 elements and returns the index of the last one whose running mix equals
	 * target, or -1 when none matches or arr is null; with matches at 3 and 9 it returns 9. The
	 * mix carries state from earlier elements, so equal values can match at one position and not
	 * at another.
	 */
	public int indexOfMatch(int[] arr, int target) {
		int p = key ^ target;
		int rb = Integer.reverseBytes(p);
		int a = 345649675;
		int b = rb ^ 0x149a320b;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int best = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			for (int k = 0; k < 4; k++) {
				a -= Integer.reverse(b) ^ a ^ a - a;
			}
			int t = b - ((b | v) ^ b & 0xd2);
			p -= t ^ p;
			int u = a - (p ^ t);
			b = t - (Integer.rotateRight(p, v & 31) - (u ^ u));
			a = u - ((key + p) * 821 ^ u * b);
			if ((Integer.rotateLeft(a, 15) - b ^ p) == target) {
				best = i;
			}
		}
		return best;
	}

	/**
	 * Counts into four bins with weights from 1 to 4 taken from q after each round.
	 */
	public int[] countByBucketFour(String s) {
		int a = this.key;
		int reverse = Integer.reverse(a);
		int p = 345649726;
		int q = reverse ^ 0x149a323e;
		if (s == null)
			s = "";
		int n = Math.min(s.length(), 64);
		int[] bins = new int[4];
		for (int i = 0; i < n; i++) {
			s.charAt(i);
			int t = p + (((p | q) ^ p & 0x395) - (Integer.reverse(this.key) ^ p));
			int u = t + (q ^ t);
			for (int k = 0; k < 2; k++) {
				u = u ^ Integer.highestOneBit(a) ^ this.key + q;
				q -= Integer.rotateRight(u, q & 31);
			}
			p = u + ((u + u) * 877 ^ (a ^ q));
			q = (p + p) * 773 - (q ^ q);
			bins[((Integer.rotateLeft(p, 1) + q ^ a) & 0x7fffffff) % 4] += (q & 3) + 1;
		}
		return bins;
	}

	/**
	 * Copies src into a new LinkedHashMap in src's iteration order, renaming each key to prefix +
	 * key + a hex tag from a running mix and converting values with String.valueOf. A null src
	 * gives an empty map and a null prefix counts as "".
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
		int p = this.key;
		int bits = Integer.bitCount(p);
		int a = 345649797;
		int b = bits ^ 0x149a3285;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (src == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> e : src.entrySet()) {
			// The local key shadows the field, so this.key is spelled out wherever the field is
			// meant; String.valueOf turns a null key into "null".
			String key = String.valueOf(e.getKey());
			int h = key.hashCode();
			int r = p & 31;
			int t;
			if (Integer.rotateRight(b, r) >= a) {
				t = b * p ^ Integer.rotateRight(p, this.key & 31);
				b = (this.key | t) ^ t & 0xcd ^ (p ^ p);
			} else {
				t = Integer.rotateRight(b, r);
			}
			a = t ^ b - h + (h ^ p);
			int u = b ^ a + p;
			int rot = Integer.rotateRight(a, u & 31);
			b = u - (a ^ a);
			p = (p ^ rot + (a + this.key) * 497) - (a - this.key);
			// Integer.toHexString gives 1 to 8 lowercase hex digits without leading zeros,
			// treating the int as unsigned.
			String hex = Integer.toHexString(Integer.rotateLeft(a, 8) - b ^ p);
			String mapped = prefix + key + hex;
			// If two renamed keys come out equal, put keeps the later value at the earlier entry's
			// position.
			out.put(mapped, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Same last-match rule as indexOfMatch, with a different running mix.
	 */
	public int indexOfHashMatch(int[] arr, int target) {
		int p = this.key ^ target;
		int rb = Integer.reverseBytes(p);
		int a = 345650134;
		int b = rb ^ 0x149a33d6;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int best = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = b - (((a | v) ^ a & 0x3cc) + (a + v) * 147);
			int u = a ^ (Integer.highestOneBit(v) ^ a) - (t - p);
			Integer.rotateRight(t, p & 31);
			Integer.reverseBytes(u);
			Integer.lowestOneBit(p);
			for (int k = 0; k < 4; k++) {
				u = t * p;
			}
			b = u << (this.key & 31);
			a = u & 0x1d6 ^ (u | b);
			p = p - a - p * this.key;
			for (int k = 0; k < 2; k++) {
				b ^= p + a == p ? Integer.lowestOneBit(v) ^ a : (p | b) ^ p & 0x2b7;
			}
			if ((Integer.rotateLeft(a, 18) + b ^ p) == target) {
				best = i;
			}
		}
		return best;
	}

}
