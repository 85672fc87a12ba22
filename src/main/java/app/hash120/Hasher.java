/*
 * Turns ints, int pairs, arrays, strings, string-keyed maps and 2D int grids into scrambled,
 * repeatable outputs using wrapping 32-bit arithmetic, rotations and xors. Each method starts from
 * the public seed field (sometimes xored with its arguments) and a fixed constant, then updates a
 * few local int registers once per element. Because those registers are locals, calls do not
 * affect one another; for a given seed the result depends only on the arguments, except in
 * mixWithHelper, which also goes through MixHasher7. Inputs are capped at 64 characters, 32 array
 * elements, 16 by 16 grid cells or 64 generated values, and null arrays, strings and maps count as
 * empty.
 */
package app.hash120;

import app.hash23.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic hasher with late-stage bit mixing. */
public final class Hasher {
	/**
	 * Public and mutable, and read afresh on every call, so assigning a new value changes all
	 * later results from any method with no reset step; no method here writes to it.
	 */
	public int seed = 844672;
	public final long salt;

	public Hasher() {
		salt = 90643054L;
	}

	/**
	 * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list and n = 100
	 * gives 64. Because n is also xored into the starting state, n = 3 and n = 4 give different
	 * leading values, not just lists of different length.
	 */
	public List<Long> mixLongs(int n) {
		int m = this.seed ^ n;
		int reversed = Integer.reverse(m);
		int s2 = 90643244;
		int s1 = reversed ^ 0x5671b2c;
		List<Long> out = new ArrayList<>();
		final int total = Math.min(64, Math.max(0, n));
		for (int i = 0; i < total; i++) {
			// k counts down from total - 1 to 0; it is xored into m and, masked to five bits, sets
			// the arithmetic shift of s2 below.
			int k = total - 1 - i;
			int t = s1 - (s2 + m);
			for (int j = 2; j > 0; j--) {
				s2 -= s2 ^ t ^ (this.seed + s2) * 595;
				t ^= Integer.rotateLeft(m, t & 0x1f) - (m + j) * 235;
			}
			m = (s2 ^ k) - Integer.rotateRight(m, s2 & 0x1f);
			int product = s2 * m;
			int diff = t - product;
			int current = this.seed;
			s2 = product - (diff + current) ^ s2;
			// The product of seed and diff wraps on overflow, so large operands can come out
			// negative and still take this branch.
			if (current * diff <= 24) {
				s2 = s2 + diff ^ Integer.rotateLeft(m, s2 & 0x1f);
				diff += m + s2;
			} else {
				m = s2 ^ m;
			}
			s1 = (diff + m) * 497 ^ s2 >> (k & 0x1f);
			// The parenthesised int is sign-extended to long and shifted into the high half;
			// masking s2 with 0xffffffffL keeps a negative s2 from filling the high half with
			// ones.
			out.add(Long.valueOf((long) (Integer.rotateLeft(s2, 19) + s1 ^ m) << 32 ^ s2 & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag, with
	 * each value passed through String.valueOf; the input map is only read. A null map gives an
	 * empty map, and a null prefix counts as empty.
	 */
	public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
		Integer.reverseBytes(this.seed);
		Map<String, String> out = new LinkedHashMap<>();
		if (input == null) {
			return out;
		}
		String safe = prefix == null ? "" : prefix;
		// key is carried from one entry to the next, so each tag depends on every earlier key in
		// iteration order; the same map iterated in another order gets different tags.
		int key = 90643763;
		for (Map.Entry<String, String> e : input.entrySet()) {
			// String.valueOf turns a null key into the four-letter text null, which is then hashed
			// and emitted like any other key.
			String k = String.valueOf(e.getKey());
			int b = k.hashCode();
			// key ^ (key ^ b) cancels to b, so t is just the key's hash code.
			int t = key ^ (key ^ b);
			int shift = b & 0x1f;
			int t2 = t >>> shift;
			int current = this.seed;
			// Shifting right then left by the same amount clears the low shift bits of t; with
			// shift = 4, t = 0x1234 becomes 0x1230.
			int t4 = t2 << shift;
			key = t + (b ^ t4 ^ t + b);
			int extra;
			if (((t2 | current) ^ t2 & 0xa7) != key) {
				int d = t4 - (t4 ^ t4 ^ key << (key & 0x1f));
				extra = d - (key - d);
			} else {
				extra = t4 + (Integer.reverse(t2) ^ key);
			}
			// toHexString prints the unsigned value without leading zeros, so a tag is between one
			// and eight characters long.
			String h = Integer.toHexString(Integer.rotateLeft(key, 25) + extra ^ t2);
			// If two entries compose the same output key, put keeps the value of the later one.
			out.put(safe + k + h, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns the first 32 elements at most, each multiplied by a factor from 1 to 128 and divided
	 * by |sh| + 1, both drawn from a state mixed with the element's bit pattern. The divisor is at
	 * least 1, so a result's magnitude is at most 128 times the input; zero stays zero, and NaN
	 * and infinities stay so.
	 */
	public double[] transformDoubles(double[] arr) {
		int state = this.seed;
		Integer.reverseBytes(state);
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[len];
		int t = 90643456;
		for (int i = 0; i < len; i++) {
			// Casting to int keeps only the low 32 bits of the IEEE pattern, so the sign, exponent
			// and high mantissa bits never reach the state; 1.0 has a zero low word and gives bits
			// = 0.
			int bits = (int) Double.doubleToLongBits(arr[i]);
			int j = 3;
			int current;
			do {
				state -= t ^ state;
				int shifted = state >>> (j & 0x1f);
				current = this.seed;
				t ^= shifted ^ t * current;
			} while (--j > 0);
			int w = state * bits;
			// Masking with 3 yields a mode from 0 to 3, picking which register the arms below
			// update.
			int mode = Integer.rotateRight(state, current & 0x1f) & 3;
			int delta;
			if (mode != 0) {
				if (mode == 1) {
					t += this.seed + w - w * bits;
				} else if (mode == 2) {
					state = Integer.rotateLeft(w, w & 0x1f);
				} else if (mode != 3) {
					w -= t - w ^ this.seed * t;
				} else {
					delta = ((w | w) ^ w & 0x297) + (this.seed + w);
					t -= delta;
				}
			} else {
				t = (state | bits) ^ state & 0xbc;
				delta = w << (state & 0x1f);
				t -= delta;
			}
			int mix = w - (t - bits);
			int shift = state & 0x1f;
			int sh = mix >>> shift ^ mix;
			state -= Integer.rotateLeft(t, this.seed & 0x1f) ^ sh >>> shift;
			t = Integer.rotateLeft(sh, sh & 0x1f);
			// The factor is the masked mix plus 1.0, from 1 to 128; converting sh to double before
			// Math.abs keeps Integer.MIN_VALUE positive.
			out[i] = arr[i] * (((Integer.rotateLeft(t, 1) + sh ^ state) & 0x7f) + 1.0) / (Math.abs((double) sh) + 1.0);
		}
		return out;
	}

	/**
	 * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
	 * bit 1 of a running hash is clear. Joining the pieces gives back that prefix, no piece is
	 * empty, and null input gives an empty array.
	 */
	public String[] splitTokens(String s) {
		int t = this.seed;
		int bitCount = Integer.bitCount(t);
		int h = 90643265;
		int w = bitCount ^ 0x5671b41;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			for (int j = 0; j < 3; j++) {
				t -= (w >>> (w & 0x1f)) - (t - this.seed);
				w -= Integer.rotateLeft(t, h & 0x1f) - ((this.seed | t) ^ t & 0xea);
			}
			// t - t is zero, so only h * c is taken from w, which is how each character enters the
			// state.
			w -= h * c - (t - t);
			for (int j = 0; j < 3; j++) {
				h = (w + h) * 863 - h * w;
			}
			t ^= w;
			int mix = h + (h * w ^ (h ^ w));
			h = mix & 0x7c ^ (mix | t) ^ t - this.seed;
			cur = cur.append(c);
			// The current character has already been appended, so each cut closes a piece of at
			// least one character.
			if (((Integer.rotateLeft(h, 28) + w ^ t) & 2) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Emits the trailing piece that no cut closed; without this the tail of the input would be
		// dropped.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Folds n and seed into one int through a fixed number of rounds, with no loop depending on n.
	 */
	public int mixInt(int n) {
		int[] steps = new int[4];
		int h = seed ^ n;
		int hb = Integer.bitCount(h) ^ 0x5671ad8;
		int t = h - (Integer.rotateRight(90643160, hb & 0x1f) - -765864784);
		int acc = t - (t * t ^ hb + t);
		// Only the low five bits of each step are used, as rotation distances in the loop below.
		steps[0] = (0x5671ad8 | hb) ^ 0x208;
		steps[1] = 181286320;
		steps[2] = Integer.rotateLeft(hb, n & 0x1f);
		steps[3] = hb + n;
		for (int r = 0; r < 4; r++) {
			// Each round xors acc with its own rotation by steps[r] mod 32 and with a term that
			// depends only on hb.
			acc ^= Integer.rotateLeft(acc, steps[r] & 0x1f) ^ 90643160 - hb;
		}
		int m = 0x5671ad8 ^ (acc + 90643160) * 675;
		int z = acc ^ acc - hb - Integer.rotateRight(hb, m & 0x1f);
		int sub = hb ^ hb + m - ((hb | n) ^ hb & 0x1ef);
		int result;
		// lowestOneBit(n) has at most one bit set, so the xor leaves m unchanged only when n is
		// zero; n = 12 gives 4, which differs from 0, and takes the first branch, while n = 0
		// takes the second.
		if ((Integer.lowestOneBit(n) ^ m) != m) {
			result = m - seed * sub;
			sub -= z * sub;
		} else {
			result = m + (Integer.lowestOneBit(m) ^ m);
		}
		return Integer.rotateLeft(result, 6) - sub ^ z;
	}

	/**
	 * Returns the gcd of |a| and |b|, each raised by 1 plus a byte (0 to 255) taken from the mixed
	 * state, xored with a further mix of the same registers.
	 */
	public long gcdHash(int a, int b) {
		int[] steps = new int[3];
		int s0 = a ^ b ^ this.seed;
		int pc = Integer.bitCount(s0);
		int acc = 90643805;
		int carry = pc ^ 0x5671d5d;
		steps[0] = Integer.rotateRight(s0, a & 0x1f);
		steps[1] = s0 * s0;
		steps[2] = (s0 | s0) ^ s0 & 0x178;
		for (int k = 0; k < 3; k++) {
			acc += steps[k] ^ s0;
		}
		int current = this.seed;
		int m1 = s0 + (carry + carry ^ (carry ^ current));
		int m2 = m1 ^ acc * m1;
		int m3 = m2 ^ carry * m2 + (carry << (m2 & 0x1f));
		int mix = m3 ^ (Integer.reverse(current) ^ m3) + (carry + m3);
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
		// + 1 makes x and y at least 1, so the loop never divides by zero and the gcd is at least
		// 1.
		long x = Math.abs((long) a) + (mix & 0xff) + 1L;
		long y = Math.abs((long) b) + (acc & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (y != 0) {
			// For example x = 7 and y = 10 go to (10, 7), (7, 3), (3, 1), (1, 0), giving 1.
			long term = x % y;
			x = y;
			y = term;
		}
		// The right operand is an int and is sign-extended, so a negative mix sets all 32 high
		// bits of the result.
		return x ^ (mix ^ Integer.rotateLeft(acc, 17) - carry);
	}

	/**
	 * Maps the first 32 ints at most to new ints; s, m and pc carry over between elements, so each
	 * output depends on all earlier elements as well as its own.
	 */
	public int[] transformInts(int[] a) {
		int s = this.seed;
		int reversed = Integer.reverse(s);
		int m = 90643505;
		int pc = reversed ^ 0x5671c31;
		int len = (a == null) ? 0 : Math.min(a.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int n = a[i];
			s += (pc + n) * 345 ^ (pc ^ s);
			Integer.lowestOneBit(s);
			// Each pass assigns the same value, so after the loop m equals pc * pc whatever it
			// held before.
			for (int j = 0; j < 2; j++) {
				m = pc * pc;
			}
			for (int j = 0; j < 4; j++) {
				s ^= (m ^ s) + (pc << (this.seed & 0x1f));
				m ^= m + pc;
			}
			pc += Integer.rotateRight(s, s & 0x1f) - s * s;
			// The element affects the shift only through its low five bits; n = 33 shifts by 1.
			int q = m + (s << (n & 0x1f));
			m = q - ((s ^ q) - (pc + pc) * 853);
			out[i] = Integer.rotateLeft(m, 4) + pc ^ s;
		}
		return out;
	}

	/**
	 * Reads the first 64 characters from last to first and emits one character per input
	 * character, always in the range 32 to 95 (space through underscore).
	 */
	public String scrambleString(String s) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int m = 90643723;
		int t = reversed ^ 0x5671d0b;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(len - 1 - i);
			int q = m + (t + t);
			// t - t is zero, so this tests 0 < t: positive t takes the first arm, zero or negative
			// t the second.
			if (t - t < t) {
				int p = t + h + q * q;
				t = p + (p + p) * 863;
			} else {
				t ^= Integer.lowestOneBit(q) ^ h;
			}
			// The character enters the state only here, after the branch, so it first affects the
			// branch for the next character.
			t ^= c;
			for (int j = 0; j < 3; j++) {
			}
			m = (this.seed | t) ^ t & 0xa4;
			// Masking to six bits and adding 32 keeps every output character printable ASCII.
			sb.append((char) (((Integer.rotateLeft(m, 25) + t ^ h) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Same contract as prefixKeys: a new insertion-ordered map of prefix + key + hex tag to the
	 * stringified value, empty for null input, with state carried across entries so tags depend on
	 * iteration order.
	 */
	public Map<String, String> mixKeys(Map<String, String> input, String prefix) {
		int m = this.seed;
		int reversedBytes = Integer.reverseBytes(m);
		int t = 90643201;
		int key = reversedBytes ^ 0x5671b01;
		Map<String, String> out = new LinkedHashMap<>();
		if (input == null) {
			return out;
		}
		String safe = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : input.entrySet()) {
			String k = String.valueOf(e.getKey());
			int b = k.hashCode();
			// The mode comes from m rotated by the seed, so within one call it changes only as m
			// changes.
			int mode = Integer.rotateRight(m, this.seed & 0x1f) & 3;
			if (mode != 0) {
				if (mode != 1) {
					t -= key - this.seed ^ (Integer.lowestOneBit(key) ^ m);
				} else {
					key -= key + m ^ (m + t) * 805;
				}
			} else {
				m = key >> (this.seed & 0x1f);
			}
			int shift = b & 0x1f;
			t ^= m >> shift ^ key * m;
			m -= m ^ b;
			int v = key + key * m - ((this.seed | t) ^ t & 0x3aa);
			key = v - ((v >>> (m & 0x1f)) + (b + m));
			for (int j = 0; j < 3; j++) {
				// The sum wraps, so large positive m and key can overflow to a negative total and
				// take the first arm.
				if (m + key <= 26) {
					key ^= Integer.rotateLeft(m, shift);
				} else {
					m ^= (Integer.bitCount(j) ^ m) - (m >>> (this.seed & 0x1f));
				}
			}
			String h2 = Integer.toHexString(Integer.rotateLeft(t, 25) + key ^ m);
			out.put(safe + k + h2, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece when bit 1 of
	 * the mix is clear; the pieces joined give back that prefix, and null input gives an empty
	 * list.
	 */
	public List<String> chunkString(String s) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int m = 90643455;
		int k = reversed ^ 0x5671bff;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			int shift = c & 0x1f;
			m ^= Integer.rotateRight(k, shift);
			h -= h - m ^ k * c;
			for (int j = 3; j > 0; j--) {
				if ((Integer.bitCount(j) ^ h) < m) {
					m ^= h * c ^ (k ^ h);
				} else {
					k -= k + m;
				}
			}
			// lowestOneBit(0) is 0, so this tests whether m equals 11.
			if ((Integer.lowestOneBit(0) ^ m) == 11) {
				k = m >> (this.seed & 0x1f);
			} else {
				m += Integer.rotateRight(h, k & 0x1f);
			}
			int p = (Integer.highestOneBit(k + (Integer.reverse(k) ^ m)) ^ m) + Integer.rotateRight(m, shift);
			k = p ^ m - m - (Integer.bitCount(p) ^ m);
			cur = cur.append(c);
			if (((Integer.rotateLeft(m, 5) ^ h ^ k) & 2) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Adds the unfinished last piece so no input characters are lost.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Returns min(64, max(0, n)) longs; n is also xored into the starting state.
	 */
	public List<Long> generateLongs(int n) {
		int h = seed ^ n;
		int reversedBytes = Integer.reverseBytes(h);
		int acc = 90643810;
		int t = reversedBytes ^ 0x5671d62;
		List<Long> out = new ArrayList<>();
		int len = Math.min(64, Math.max(0, n));
		for (int i = 0; i < len; i++) {
			// q runs from len - 1 down to 0 and weights acc and the final shift of t.
			int q = len - 1 - i;
			int p = h - (acc + acc) * 23;
			Integer.rotateLeft(acc, acc & 0x1f);
			for (int j = 0; j < 2; j++) {
				p -= acc - t;
			}
			t ^= acc;
			int s = acc * q;
			h = p ^ s - q + (s + t) * 153;
			for (int j = 0; j < 3; j++) {
				t ^= h ^ q;
				h ^= Integer.bitCount(seed) ^ t;
			}
			acc = s - (Integer.rotateRight(h, seed & 0x1f) + (t >>> (q & 0x1f)));
			// The high half is the sign-extended mixed int shifted up; the low half is acc masked
			// so its sign does not leak upward.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) ^ h ^ t) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Returns running values: out[i] is x after subtracting the 64-bit words of elements 0 through
	 * i, so each entry holds the negated running total, wrapping on overflow. At most 32 elements
	 * are read.
	 */
	public long[] accumulateLongs(int[] a) {
		int h = this.seed;
		Integer.reverseBytes(h);
		int len = (a == null) ? 0 : Math.min(a.length, 32);
		long[] out = new long[len];
		int t = 90643801;
		long x = 0L;
		for (int i = 0; i < len; i++) {
			int n = a[i];
			t += (this.seed + t) * 245;
			// The element's bits are reversed before mixing, so its low bits land in the high
			// positions of t.
			t ^= Integer.reverse(n);
			Integer.rotateRight(t, t & 0x1f);
			for (int j = 0; j < 3; j++) {
				h += (this.seed + t) * 829;
			}
			int k = t * h;
			int m = k + (((h | k) ^ h & 0x16c) - (this.seed + h));
			// Each word packs the mixed int in the high half and t as unsigned in the low half
			// before being subtracted from the running total.
			x -= (long) (h ^ Integer.rotateLeft(t, 31) + m) << 32 ^ t & 0xffffffffL;
			out[i] = x;
		}
		return out;
	}

	/**
	 * Maps the first 32 ints at most; h, t and m carry over between elements.
	 */
	public int[] mapInts(int[] a) {
		int h = this.seed;
		int bitCount = Integer.bitCount(h);
		int m = 90643895;
		int t = bitCount ^ 0x5671db7;
		int len = (a == null) ? 0 : Math.min(a.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int n = a[i];
			t ^= h + m - (Integer.lowestOneBit(t) ^ t);
			h ^= m * h;
			Integer.reverse(n);
			int mix = h ^ t;
			for (int j = 0; j < 3; j++) {
				mix += Integer.lowestOneBit(this.seed) ^ mix;
				t ^= mix * mix;
			}
			// The element enters only as a shift distance here, so only its low five bits count: 3
			// and 35 at the same position after the same earlier elements give the same output.
			m = mix - (h << (n & 0x1f) ^ (Integer.lowestOneBit(h) ^ h));
			out[i] = Integer.rotateLeft(m, 12) - t ^ h;
		}
		return out;
	}

	/**
	 * Reads the first 64 characters from last to first and emits one character from 32 to 95 for
	 * each.
	 */
	public String scrambleReversed(String s) {
		int h = this.seed;
		int reversedBytes = Integer.reverseBytes(h);
		int m = 90643725;
		int t = reversedBytes ^ 0x5671d0d;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(len - 1 - i);
			m = (t >> (c & 0x1f)) - (m + t) * 189 + (((h | h) ^ h & 0x3b8) - this.seed * h);
			h += h ^ h ^ Integer.rotateLeft(m, m & 0x1f);
			int shift = t & 0x1f;
			// The left shift can push bits into the sign position, so the shifted value may
			// compare below h even when h is positive.
			if (h << shift < h) {
				h = (t + h) * 415 - (h >> shift);
				t += t ^ t;
			} else {
				m ^= c + t;
			}
			sb.append((char) (((Integer.rotateLeft(m, 17) ^ h ^ t) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Like gcdHash: the gcd of |a| and |b|, each raised by 1 plus a state byte, xored with a mix
	 * of p, t and r.
	 */
	public long modHash(int a, int b) {
		int m = a ^ b ^ seed;
		int reversed = Integer.reverse(m);
		int t = 90643798;
		int n = reversed ^ 0x5671d56;
		int out = m ^ (m + 90643798) * 231 + (Integer.bitCount(90643798) ^ n);
		// Multiplication binds before & 3, so the mode is the low two bits of the product, from 0
		// to 3, and each arm adjusts t or n differently.
		int mode = (90643798 + out) * 377 & 3;
		if (mode != 0) {
			if (mode != 1) {
				if (mode != 2) {
					n += Integer.reverseBytes(90643798) ^ out;
				} else {
					t = 90643798 + n;
				}
			} else {
				n -= n ^ out;
			}
		} else {
			t = 90643798 - (Integer.rotateLeft(90643798, 22) + Integer.rotateRight(90643798, out & 0x1f));
		}
		int p = out + (Integer.lowestOneBit(n) ^ t);
		int q = n - (n * a - ((seed | n) ^ n & 0x2cc));
		int r = q + (q + q) * 109;
		// The + 1 keeps both operands at least 1, so Euclid's loop ends and never divides by zero.
		long x = Math.abs((long) a) + (p & 0xff) + 1L;
		long y = Math.abs((long) b) + (t & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (y != 0) {
			long rem = x % y;
			x = y;
			y = rem;
		}
		return x ^ (p ^ Integer.rotateLeft(t, 5) ^ r);
	}

	/**
	 * Splits the first 64 characters into consecutive non-empty pieces, cutting only when both low
	 * bits of the mix are clear, a stricter test than the single-bit checks in the other
	 * splitters.
	 */
	public List<String> splitChunks(String s) {
		int m = this.seed;
		Integer.reverse(m);
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		int t = 90643949;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			// A fresh two-element array each character holds the two terms folded into m below.
			int[] steps = new int[2];
			int red = (t | t) ^ t & 0x395;
			int rotated = Integer.rotateLeft(red, m & 0x1f);
			int current = this.seed;
			int p = rotated + (t ^ current);
			t = p + current + p;
			steps[0] = t * m;
			steps[1] = current + t;
			for (int j = 0; j < 2; j++) {
				m += Integer.reverseBytes(steps[j]) ^ t ^ (steps[j] + red) * 949;
			}
			cur = cur.append(c);
			// The cut test runs after the character is appended, so a piece always holds at least
			// one character.
			if (((Integer.rotateLeft(t, 28) ^ m ^ red) & 3) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Another gcd mix: the gcd of |p| and |q|, each raised by 1 plus a byte from z or m, xored
	 * with z and a rotation of m.
	 */
	public long mixPairLong(int p, int q) {
		int b = p ^ q ^ this.seed;
		int a = Integer.reverse(b) ^ 0x5671c72;
		int current = this.seed;
		int m = 90643570 + (90643570 + current ^ 90643570 << (current & 0x1f));
		int n = a - ((a | b) ^ a & 0x3a6);
		// The first arm runs unless b - seed equals exactly 4 under wrapping, that is unless p ^ q
		// ^ seed equals seed + 4.
		if (b - current != 4) {
			b ^= Integer.rotateRight(b, b & 0x1f);
			m ^= Integer.rotateLeft(n, n & 0x1f) ^ (m ^ b);
		} else {
			n += current + b ^ m + p;
		}
		int rotated = Integer.rotateLeft(n * m, this.seed & 0x1f);
		// Two rounds fold the fixed rotated product into m, using j so the rounds differ.
		for (int j = 0; j < 2; j++) {
			int v = m + ((rotated + rotated) * 577 - m * m);
			m = v - ((v + b) * 351 ^ b + j);
		}
		int z = b ^ (this.seed + m) * 707;
		long x = Math.abs((long) p) + (z & 0xff) + 1L;
		long y = Math.abs((long) q) + (m & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (y != 0) {
			long rem = x % y;
			x = y;
			y = rem;
		}
		return x ^ (z ^ Integer.rotateLeft(m, 7) - rotated);
	}

	/**
	 * Combines p, q and seed into an int with no loop over the inputs beyond two fixed rounds; the
	 * branch depends on bits of a and p compared with b.
	 */
	public int mixPairInt(int p, int q) {
		int a = q ^ p ^ this.seed;
		int b = Integer.bitCount(a) ^ 0x5671ab5;
		int c = 90643125 + (Integer.bitCount(this.seed) ^ b);
		int d;
		if (((a | p) ^ a & 0x211) >= b) {
			int e = c - (c + c);
			d = e ^ e * p;
		} else {
			d = c - (((a | b) ^ a & 0x2da) + (b + p) * 973);
		}
		int current = this.seed;
		int f = (b + current) * 993 + (a - current);
		int g = (f - b ^ f >> (d & 0x1f)) - (b + d);
		// b and g are updated together, so g's second round uses the b from the first.
		for (int i = 0; i < 2; i++) {
			b ^= b - p + ((b | b) ^ b & 0x24e);
			g += g * b + (g >>> (g & 0x1f));
		}
		int h = b - (Integer.reverse(d) ^ g);
		return Integer.rotateLeft(d, 14) - h ^ g;
	}

	/**
	 * Folds at most 16 rows of at most 16 cells each into one long; null rows are skipped, and
	 * extra rows or cells are ignored. A null or empty matrix returns the value built from the
	 * starting registers alone.
	 */
	public long hashMatrix(int[][] m) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int k = 90643180;
		int t = reversed ^ 0x5671aec;
		int n = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < n; i++) {
			int[] row = m[i];
			if (row == null) {
				continue;
			}
			int len = Math.min(row.length, 16);
			for (int j = 0; j < len; j++) {
				int v = m[i][j];
				for (int q = 0; q < 4; q++) {
					// Four rounds per cell mix h into t and k before the cell value is used.
					t = h >>> (t & 0x1f) ^ (h + h) * 481;
					k ^= (t >>> (h & 0x1f)) + (h + t);
				}
				int c = h ^ v ^ Integer.rotateLeft(t, t & 0x1f) - (t + h);
				int p = (k | c) ^ c & 0x161;
				k = p + ((t + c) * 409 + (p ^ c));
				// h takes the cell's mixed value, so later cells depend on every earlier one in
				// row-major order.
				h = c ^ (Integer.bitCount(c) ^ k ^ (c ^ t));
			}
		}
		// k appears in both halves: rotated and mixed in the high half, and raw as unsigned in the
		// low half.
		return (long) (Integer.rotateLeft(k, 28) ^ h ^ t) << 32 ^ k & 0xffffffffL;
	}

	/**
	 * Encodes the first 64 characters front to back as printable characters from 32 to 95, one for
	 * each input character.
	 */
	public String encodeString(String s) {
		int m = this.seed;
		int reversed = Integer.reverse(m);
		int t = 90643199;
		int k = reversed ^ 0x5671aff;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			int p;
			// The branch depends only on k and t, so for the first character it is fixed by the
			// seed.
			if (((k | t) ^ k & 0x3a9) > 1) {
				p = m + (t + c ^ k + k);
			} else {
				p = m ^ (Integer.reverse(1) ^ k) + (t + m);
			}
			int q = k + p;
			for (int j = 0; j < 3; j++) {
				// The three rounds all reuse the same q and change only k.
				k -= Integer.lowestOneBit(k) ^ q ^ ((this.seed | q) ^ q & 0x1c6);
			}
			int r = k + (((p | c) ^ p & 0x33b) + Integer.rotateLeft(k, c & 0x1f));
			k = r - (p + c - (r >> (r & 0x1f)));
			m = this.seed * q;
			t = q + (c + k) * 399;
			sb.append((char) (((Integer.rotateLeft(t, 20) - k ^ m) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Returns three counters; each of the first 64 characters adds between 1 and 4 to one of them,
	 * so for "abc" the counters total between 3 and 12, and empty or null input gives all zeros.
	 */
	public int[] bucketCounts(String s) {
		int h = this.seed;
		int reversedBytes = Integer.reverseBytes(h);
		int m = 90643605;
		int k = reversedBytes ^ 0x5671c95;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		int[] out = new int[3];
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			m -= (k + m) * 9 + (k + k) * 587;
			k -= h - this.seed - Integer.rotateRight(h, h & 0x1f);
			Integer.rotateLeft(h, this.seed & 0x1f);
			Integer.rotateLeft(k, this.seed & 0x1f);
			for (int j = 0; j < 3; j++) {
				h = (h & 0x24f ^ (h | k)) + (m << (m & 0x1f));
			}
			int p;
			if (k - c <= h) {
				int current = this.seed;
				k -= h ^ current;
				p = h - (h - current + Integer.rotateRight(h, k & 0x1f));
			} else {
				p = h ^ Integer.rotateRight(h, this.seed & 0x1f);
			}
			h = p - (p ^ p);
			// Clearing the sign bit with 0x7fffffff makes % 3 give 0, 1 or 2 instead of a negative
			// index; the amount added is (k & 3) + 1.
			out[((Integer.rotateLeft(m, 13) ^ h ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
		}
		return out;
	}

	/**
	 * Counts the first 32 tokens at most under keys made of the trimmed token plus a hex suffix
	 * from 0 to 1f taken from the running state, keeping first-seen order.
	 */
	public Map<String, Integer> countTokens(String[] tokens) {
		int reversed = Integer.reverse(seed);
		int t = 90643403;
		int k = reversed ^ 0x5671bcb;
		int len = tokens == null ? 0 : Math.min(tokens.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			String token = tokens[i];
			// A null token counts as hash code 0 here and as the empty string in its key.
			t += Integer.highestOneBit(token == null ? 0 : token.hashCode()) ^ k;
			int p = t - t ^ t - seed;
			int q = p ^ (Integer.lowestOneBit(p) ^ k) - (p >>> (k & 0x1f));
			k = k * q ^ q * q;
			int r = Integer.bitCount(seed) ^ k;
			int count = 1;
			String raw = tokens[i];
			// The suffix depends on the state so far, so equal tokens at different positions may
			// count under different keys, and "a" with suffix "1f" meets "a1" with suffix "f"
			// under one shared key.
			String key = (raw == null ? "" : raw.trim())
					+ Integer.toHexString((q << 1 ^ r ^ Integer.rotateLeft(t, 12) + k) & 0x1f);
			// A missing key starts at 1; a repeated key adds 1 to its stored count.
			Integer previous = counts.get(key);
			if (previous != null) {
				count = 1 + previous.intValue();
			}
			counts.put(key, count);
		}
		return counts;
	}

	/**
	 * Folds the first 32 longs at most into one long, reading them from last to first.
	 */
	public long hashLongs(long[] a) {
		int h = this.seed;
		int reversedBytes = Integer.reverseBytes(h);
		int t = 90643645;
		int m = reversedBytes ^ 0x5671cbd;
		int len = (a == null) ? 0 : Math.min(a.length, 32);
		for (int i = 0; i < len; i++) {
			long v = a[len - 1 - i];
			// xors the high 32 bits into the low 32 so both halves of each long affect the state.
			int r = (int) (v ^ v >>> 32);
			int k = m + (t >> (t & 0x1f));
			for (int j = 0; j < 3; j++) {
				// t ^ t is zero, so this tests whether k is nonzero.
				if ((t ^ t) != k) {
					t ^= Integer.reverse(k) ^ k;
				} else {
					k ^= t + k - (t >> (j & 0x1f));
				}
			}
			// A fresh four-element array each element holds the terms subtracted from h in the
			// loop below.
			int[] steps = new int[4];
			m = h - k + h * k;
			h ^= t - t;
			steps[0] = t - r;
			steps[1] = Integer.lowestOneBit(this.seed) ^ m;
			steps[2] = Integer.reverse(this.seed) ^ h;
			steps[3] = Integer.rotateLeft(t, this.seed & 0x1f);
			for (int q = 0; q < 4; q++) {
				h -= (Integer.bitCount(this.seed) ^ t) + (steps[q] + h);
			}
		}
		return (long) (Integer.rotateLeft(t, 19) - m ^ h) << 32 ^ t & 0xffffffffL;
	}

	/**
	 * Returns up to the first 32 bytes, each replaced by the low 8 bits of a mixed int; seedExtra
	 * is xored with seed to start m.
	 */
	public byte[] mixBytes(byte[] data, int seedExtra) {
		int m = seedExtra ^ this.seed;
		Integer.reverse(m);
		int len = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] arr = new byte[len];
		int n = 90643940;
		for (int i = 0; i < len; i++) {
			// Java bytes are signed, so values from 0x80 up enter the arithmetic as negative ints.
			byte v = data[i];
			int p = m + (m - n);
			int current = this.seed;
			int q = n + current + n * v;
			int r = q - ((q + current) * 639 + (q ^ v));
			m = p + (Integer.rotateLeft(r, current & 0x1f) - p * r);
			for (int j = 0; j < 3; j++) {
				n -= Integer.bitCount(m) ^ n;
			}
			// The choice is from 0 to 3 and picks which register the branch adjusts.
			int choice = ((m | v) ^ m & 0x1ac) & 3;
			if (choice != 0) {
				if (choice != 1) {
					if (choice != 2) {
						if (choice != 3) {
							n -= m + m;
						} else {
							n ^= (m >>> (n & 0x1f)) + (this.seed + m) * 5;
						}
					} else {
						r = m - this.seed;
					}
				} else {
					n += m - v;
				}
			} else {
				m += (v + r) * 875;
			}
			// The cast keeps the low 8 bits, so the result may be negative as a Java byte.
			arr[i] = (byte) (Integer.rotateLeft(n, 31) + r ^ m);
		}
		return arr;
	}

	/**
	 * Gcd of |x| and |y|, each raised by 1 plus a byte of u or w, xored with a mix of u, w and r.
	 */
	public long gcdMixLong(int x, int y) {
		int t = x ^ y ^ this.seed;
		int m = Integer.bitCount(t);
		int p = m ^ 0x5671ac6;
		// p ^ p is zero, so q is t plus the bit count of t.
		int q = t + ((p ^ p) + m);
		int current = this.seed;
		int r = (q ^ 0x5671ac6) - p * current;
		int sh = 0x5671ac6 ^ (q + current) * 13 + Integer.rotateLeft(q, current & 0x1f);
		int fresh = this.seed;
		int out;
		// The first arm runs only when sh ^ seed equals q exactly; otherwise out is sh - sh * sh.
		if ((sh ^ fresh) == q) {
			int d = sh - r * r;
			out = d - x ^ d + fresh;
		} else {
			out = sh - sh * sh;
		}
		int u = q - ((fresh ^ out) + (out + x));
		int w = out - ((out ^ u) + (u ^ r));
		long xx = Math.abs((long) x) + (u & 0xff) + 1L;
		long yy = Math.abs((long) y) + (w & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (yy != 0) {
			long del = xx % yy;
			xx = yy;
			yy = del;
		}
		return xx ^ (u ^ Integer.rotateLeft(w, 14) - r);
	}

	/**
	 * Folds at most 16 by 16 cells into one long, skipping null rows; a null or empty grid returns
	 * the value built from the starting registers.
	 */
	public long hashGrid(int[][] grid) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int k = 90643602;
		int t = reversed ^ 0x5671c92;
		int n = grid == null ? 0 : Math.min(grid.length, 16);
		for (int i = 0; i < n; i++) {
			int[] row = grid[i];
			if (row != null) {
				int len = Math.min(row.length, 16);
				for (int j = 0; j < len; j++) {
					int v = grid[i][j];
					int current = this.seed;
					int p;
					// Compares k - seed with the cell value under wrapping, so a large k can
					// overflow and fail the test.
					if (k - current >= v) {
						p = h - current;
						k -= (t + p) * 5;
					} else {
						// h - h is zero, so p is just h.
						p = h ^ h - h;
					}
					int q = k - (((k | current) ^ k & 0x382) - (current ^ t));
					int r = p - (t >>> (q & 0x1f));
					k = q ^ (q >> (r & 0x1f)) + (r + r) * 67;
					h = r + (r + t + ((r | r) ^ r & 0x132));
					t ^= Integer.rotateRight(t, v & 0x1f) ^ (this.seed + h) * 67;
				}
			}
		}
		return (long) (Integer.rotateLeft(k, 1) - t ^ h) << 32 ^ k & 0xffffffffL;
	}

	/**
	 * Computes one mixed int per element for the first 32 elements at most, then sorts them
	 * ascending, or descending when asked; the sorted results no longer line up with their input
	 * positions.
	 */
	public int[] sortedMix(int[] values, boolean descending) {
		int h = this.seed;
		int bitCount = Integer.bitCount(h);
		int k = 90643601;
		int t = bitCount ^ 0x5671c91;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];
			k = k * v + (k ^ this.seed);
			int p = t - (Integer.bitCount(t) ^ k);
			for (int j = 0; j < 3; j++) {
				h ^= (k + k) * 89;
				k -= (k + p) * 853 + ((p | p) ^ p & 0xb1);
			}
			t = k ^ h ^ Integer.rotateLeft(h, v & 0x1f);
			out[i] = Integer.rotateLeft(k, 12) + t ^ h;
		}
		// selection sort, largest first when descending
		for (int i = 0; i < len; i++) {
			int best = i;
			for (int j = i + 1; j < len; j++) {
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
	 * Returns the index of the last element whose computed value equals target, or -1 if none
	 * does; the scan never stops early, so a later match replaces an earlier one. Target is also
	 * xored into the starting state.
	 */
	public int findMatch(int[] values, int target) {
		int t = seed ^ target;
		int reversed = Integer.reverse(t);
		int k = 90643855;
		int h = reversed ^ 0x5671d8f;
		int len = values == null ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < len; i++) {
			int v = values[i];
			int p = h - (h + k) * 663;
			int q;
			// The branch taken also decides whether t is mixed with p, so it changes every later
			// element's value.
			if (((k | v) ^ k & 0x353) == v) {
				q = k & 0xab ^ (k | t);
				t ^= Integer.rotateRight(p, seed & 0x1f);
			} else {
				q = k - (seed + k + (p ^ v));
			}
			int r = q - (((q | t) ^ q & 0x394) - (q - p));
			k = r + ((t | r) ^ t & 0x155);
			t -= ((v | t) ^ t & 0x1d1) + (k - k);
			h = p - ((t + t) * 257 ^ ((k | k) ^ k & 0x27c));
			if ((Integer.rotateLeft(k, 30) + h ^ t) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Encodes the first 64 characters in order as printable characters from 32 to 95.
	 */
	public String encodeChars(String s) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int m = 90643200;
		int k = reversed ^ 0x5671b00;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			int[] steps = new int[3];
			char c = str.charAt(i);
			k ^= m & 0x207 ^ (m | k);
			int p = h - (k * c ^ Integer.rotateLeft(h, this.seed & 0x1f));
			h = p - Integer.rotateLeft(p, this.seed & 0x1f);
			m = p ^ p ^ k + c;
			steps[0] = (h + k) * 365;
			steps[1] = k - c;
			// m ^ m is zero, so the last round rotates k by 0 and adds m * 245.
			steps[2] = m ^ m;
			for (int j = 0; j < 3; j++) {
				k -= Integer.rotateLeft(k, steps[j] & 0x1f) + (steps[j] + m) * 245;
			}
			sb.append((char) (((Integer.rotateLeft(m, 4) - k ^ h) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Computes one mixed int per element for the first 32 at most, then selection-sorts them
	 * ascending or descending.
	 */
	public int[] sortedShuffle(int[] values, boolean descending) {
		int h = this.seed;
		int reversedBytes = Integer.reverseBytes(h);
		int k = 90643109;
		int t = reversedBytes ^ 0x5671aa5;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int v = values[i];
			int p = t + (h >>> (v & 0x1f) ^ h * h);
			int q = p + k * p;
			// k >> 1 equals 19 only when k is 38 or 39; every other k takes the first arm.
			if (k >> 1 != 19) {
				k ^= this.seed + k;
			} else {
				h += h - q ^ Integer.rotateLeft(k, q & 0x1f);
			}
			int r = h - (q << (k & 0x1f));
			h = r ^ (q >> (this.seed & 0x1f) ^ r * k);
			t = q - v * k;
			out[i] = Integer.rotateLeft(k, 27) + t ^ h;
		}
		// selection sort, largest first when descending
		for (int i = 0; i < len; i++) {
			int best = i;
			for (int j = i + 1; j < len; j++) {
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
	 * Maps one int through a fixed mix with no loop.
	 */
	public int applyChanges(int value) {
		int h = this.seed ^ value;
		int pc = Integer.bitCount(h) ^ 0x5671b62;
		// h ^ h is zero, so acc starts equal to h.
		int acc = h ^ (h ^ h);
		int low = Integer.lowestOneBit(pc) ^ pc;
		int current = this.seed;
		int m = 90643298 + (low ^ (pc ^ current));
		int n = m - ((m + current) * 167 ^ m * m);
		int step;
		// The first arm needs (n + seed) * 41, after wrapping, to equal pc exactly; otherwise step
		// is built from pc and acc.
		if ((n + current) * 41 == pc) {
			acc ^= current + n + Integer.rotateRight(pc, value & 0x1f);
			step = acc >> (n & 0x1f);
		} else {
			step = (Integer.lowestOneBit(pc) ^ acc) - (pc + pc);
		}
		int total = n + step;
		int mix = this.seed ^ pc ^ total;
		return Integer.rotateLeft(mix, 6) - (pc + (mix ^ mix ^ pc - pc)) ^ acc;
	}

	/**
	 * Reads the first 64 characters from last to first and cuts them into non-empty pieces when
	 * bit 2 of the mix is clear; the pieces joined give that prefix reversed.
	 */
	public List<String> chunkReversed(String s) {
		int h = this.seed;
		int reversedBytes = Integer.reverseBytes(h);
		int m = 90643504;
		int k = reversedBytes ^ 0x5671c30;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(len - 1 - i);
			h ^= (k + c) * 465;
			int p = m ^ Integer.rotateRight(k, h & 0x1f);
			int current = this.seed;
			// The mode is the low two bits of a mix of p and seed, from 0 to 3, and each arm
			// adjusts k, p or h.
			int mode = ((p | current) ^ p & 0x389) & 3;
			int rotated;
			if (mode != 0) {
				if (mode == 1) {
					k ^= h + p;
				} else if (mode != 2) {
					if (mode != 3) {
						k -= Integer.rotateRight(h, p & 0x1f);
					} else {
						p = Integer.rotateRight(p, current & 0x1f) ^ p - h;
					}
				} else {
					rotated = Integer.rotateLeft(k, p & 0x1f);
					h += rotated;
				}
			} else {
				rotated = Integer.reverseBytes(h) ^ h;
				h += rotated;
			}
			m = p ^ ((k | k) ^ k & 0x169) - h * p;
			for (int j = 0; j < 2; j++) {
				if (m + m > h) {
					h += Integer.bitCount(c) ^ m ^ m * h;
				} else {
					k -= Integer.reverse(this.seed) ^ k ^ k + m;
				}
			}
			cur = cur.append(c);
			if (((Integer.rotateLeft(m, 14) - k ^ h) & 4) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Adds the unfinished last piece so the reversed text is complete.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Passes value through MixHasher7.mixValue on a new instance each call, then mixes that result
	 * with seed into one int.
	 */
	public int mixWithHelper(int value) {
		int[] steps = new int[2];
		int mixed = new MixHasher7().mixValue(value);
		int h = this.seed ^ mixed;
		int reversed = Integer.reverse(h);
		int k = 90643298;
		int t = reversed ^ 0x5671b62;
		int current = this.seed;
		int m = (t - (t - t - (90643298 + current))) * current;
		int shift = mixed & 0x1f;
		int p = h ^ (90643298 << shift) + (current ^ 0x5671b62);
		steps[0] = p >> shift;
		steps[1] = (m | 0x5671b62) ^ m & 0xc8;
		for (int j = 0; j < 2; j++) {
			// k is assigned rather than updated, so only the last pass counts: after the loop k is
			// (steps[1] + m) * 303 plus the shifted p.
			k = (steps[j] + m) * 303 + (p << (p & 0x1f));
		}
		int q = p + ((k >>> (p & 0x1f)) + (p + p));
		for (int j = 0; j < 3; j++) {
			// m - (m - k) is k, so from the first pass on m equals k, while q keeps changing.
			m -= m - k;
			q ^= k >>> (this.seed & 0x1f) ^ k + k;
		}
		int sh = m & 0x1f;
		return Integer.rotateLeft(k - ((q >>> sh) - Integer.rotateRight(q, sh)), 11) - m ^ q;
	}

	/**
	 * Cuts the first 64 characters into consecutive non-empty pieces when bits 1 and 2 of the mix
	 * are both clear; the pieces joined give back that prefix.
	 */
	public List<String> splitSegments(String s) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int m = 90643468;
		int k = reversed ^ 0x5671c0c;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			int p = m + (k & 0x226 ^ (k | k));
			int q = (h << (h & 0x1f)) + (this.seed ^ p);
			// The first arm needs (q + c) * 791, after wrapping, to equal h exactly; otherwise k
			// comes from q, h and the character.
			if ((q + c) * 791 == h) {
				k = q + ((Integer.highestOneBit(h) ^ p) + (Integer.bitCount(q) ^ q));
				p ^= p ^ p;
			} else {
				k = q + (q ^ q ^ h - c);
			}
			m = p - ((h + c) * 835 - (k >> (k & 0x1f)));
			cur = cur.append(c);
			if (((Integer.rotateLeft(m, 16) ^ h ^ k) & 6) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Folds at most 16 by 16 cells into one long, skipping null rows; the starting registers alone
	 * give the result for null or empty input.
	 */
	public long hashTable(int[][] table) {
		int h = this.seed;
		int reversedBytes = Integer.reverseBytes(h);
		int k = 90643759;
		int t = reversedBytes ^ 0x5671d2f;
		int n = table == null ? 0 : Math.min(table.length, 16);
		for (int i = 0; i < n; i++) {
			int[] row = table[i];
			if (row != null) {
				int len = Math.min(row.length, 16);
				for (int j = 0; j < len; j++) {
					int v = table[i][j];
					int p = k - (Integer.lowestOneBit(v) ^ t);
					for (int q = 0; q < 4; q++) {
						if (p >> (t & 0x1f) <= 14) {
							// h ^ h is zero, so this arm leaves t unchanged and only the other arm
							// alters state.
							t += h ^ h;
						} else {
							h ^= t + h - (this.seed + p) * 519;
						}
					}
					k = p + (t + h);
					int r = h - Integer.rotateRight(k, v & 0x1f);
					h = r - (r + v ^ (r + t) * 955);
					for (int q = 0; q < 3; q++) {
						int w = k + (k >> (k & 0x1f) ^ h + v);
						int current = this.seed;
						// w - (w - seed - (seed ^ t)) reduces to seed + (seed ^ t), and t does not
						// change in this loop, so all three passes leave k the same.
						k = w - (w - current - (current ^ t));
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(k, 25) - t ^ h) << 32 ^ k & 0xffffffffL;
	}

	/**
	 * Same output shape as prefixKeys: prefix + key + hex tag mapped to the stringified value,
	 * empty for null input, with h, m and t carried across entries.
	 */
	public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int m = 90643374;
		int t = reversed ^ 0x5671bae;
		Map<String, String> out = new LinkedHashMap<>();
		if (input == null) {
			return out;
		}
		String safe = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : input.entrySet()) {
			String k = String.valueOf(e.getKey());
			int b = k.hashCode();
			int p = m + (h + t);
			t += Integer.rotateLeft(h, t & 0x1f);
			m = p ^ (Integer.highestOneBit(b) ^ p);
			for (int j = 0; j < 4; j++) {
				// Adding h * b to h gives h * (1 + b), wrapping, so a key whose hash is -1 sets h
				// to zero.
				h += h * b;
				m -= Integer.reverse(m) ^ m;
			}
			h ^= m + m;
			out.put(safe + k + Integer.toHexString(Integer.rotateLeft(m, 20) + t ^ h), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns the first 32 elements at most, each multiplied by a factor from 1 to 128 and divided
	 * by |t| + 1; only the low 32 bits of each element's bit pattern reach the state.
	 */
	public double[] scaleDoubles(double[] arr) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int k = 90643415;
		int t = reversed ^ 0x5671bd7;
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[len];
		for (int i = 0; i < len; i++) {
			int bits = (int) Double.doubleToLongBits(arr[i]);
			int p = k + (t - this.seed);
			int q = p + (h >> (p & 0x1f) ^ (p ^ h));
			for (int j = 0; j < 2; j++) {
				Integer.lowestOneBit(this.seed);
			}
			t = (h + bits) * 677 + ((h | h) ^ h & 0x13);
			k = q + ((q ^ bits) + Integer.rotateLeft(h, t & 0x1f));
			h ^= t - h - (bits ^ k);
			// The divisor is at least 1, so a result's magnitude is at most 128 times the input.
			out[i] = arr[i] * (((Integer.rotateLeft(k, 28) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
		}
		return out;
	}

	/**
	 * Returns running sums: out[i] is the wrapping total of the 64-bit words built for elements 0
	 * through i, for at most 32 elements.
	 */
	public long[] sumLongs(int[] values) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int k = 90643071;
		int t = reversed ^ 0x5671a7f;
		int len = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[len];
		long x = 0L;
		for (int i = 0; i < len; i++) {
			int v = values[i];
			// Three rounds with j from 2 down to 0; j enters through Integer.reverse, so each
			// round adds a different term.
			for (int j = 2; j >= 0; j--) {
				int shift = h & 0x1f;
				t = Integer.rotateLeft(k, shift) + (h << shift);
				k += Integer.rotateLeft(k, k & 0x1f) + (Integer.reverse(j) ^ h);
			}
			h = h + (k - v - (t - t)) ^ (k * t ^ Integer.rotateLeft(k, this.seed & 0x1f)) ^ (this.seed * t ^ t + k);
			x += (long) (Integer.rotateLeft(k, 4) - t ^ h) << 32 ^ k & 0xffffffffL;
			out[i] = x;
		}
		return out;
	}

	/**
	 * Gcd of |p| and |q|, each raised by 1 plus a byte of r or z, xored with a mix of r, z and s.
	 */
	public long gcdCombine(int p, int q) {
		int b = p ^ q ^ seed;
		int reversed = Integer.reverse(b);
		int k = 90643404;
		int t = reversed ^ 0x5671bcc;
		int m;
		// This arm needs t to equal 2 minus the constant under wrapping, so it depends only on p ^
		// q ^ seed.
		if (90643404 + t == 2) {
			m = b ^ b - t + (t - seed);
			k = 90643404 * m + 181286032;
		} else {
			m = b + ((b | p) ^ b & 0xff);
		}
		int n = k - (t - m ^ (seed + t) * 483);
		int r = t + p;
		for (int j = 0; j < 2; j++) {
			// The arithmetic shift of t by its own low bits is compared with r in both rounds;
			// each round changes r, which can flip the next test.
			if (t >> (t & 0x1f) <= r) {
				r ^= seed * t;
			} else {
				r -= Integer.rotateRight(r, seed & 0x1f);
			}
		}
		int s = n + p - (n + n ^ r + n);
		int z = n - (s + n + (s ^ p));
		long x = Math.abs((long) p) + (r & 0xff) + 1L;
		long y = Math.abs((long) q) + (z & 0xff) + 1L;
		// Euclid's algorithm on the adjusted magnitudes
		while (y != 0) {
			long rem = x % y;
			x = y;
			y = rem;
		}
		return x ^ (r ^ Integer.rotateLeft(z, 25) + s);
	}

	/**
	 * Same output shape as the other key methods: prefix + key + hex tag mapped to the stringified
	 * value, empty for null input. The key's text is not hashed, so the tag for each entry depends
	 * only on its position in iteration order and the seed.
	 */
	public Map<String, String> suffixKeys(Map<String, String> input, String prefix) {
		int h = this.seed;
		int bitCount = Integer.bitCount(h);
		int m = 90643953;
		int t = bitCount ^ 0x5671df1;
		Map<String, String> out = new LinkedHashMap<>();
		if (input == null) {
			return out;
		}
		String safe = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : input.entrySet()) {
			String k = String.valueOf(e.getKey());
			int p = m + (t - t + ((t | h) ^ t & 0x33f));
			t -= (t + t) * 11 + Integer.rotateRight(t, h & 0x1f);
			int q = p - (Integer.highestOneBit(t) ^ h);
			for (int j = 0; j < 3; j++) {
				int r = h | q;
				t -= (h & 0x90 ^ r) - (Integer.reverseBytes(t) ^ t);
				q -= r ^ h & 0x1d7;
			}
			for (int j = 0; j < 4; j++) {
				t -= (Integer.reverseBytes(t) ^ q) + (q ^ h);
				q ^= t << (this.seed & 0x1f);
			}
			m = Integer.rotateLeft(t, q & 0x1f) + (h ^ h);
			out.put(safe + k + Integer.toHexString(Integer.rotateLeft(m, 19) + t ^ h), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Like bucketCounts, but reads the first 64 characters from last to first; each adds 1 to 4 to
	 * one of three counters.
	 */
	public int[] bucketReversed(String s) {
		int h = this.seed;
		int reversed = Integer.reverse(h);
		int m = 90643529;
		int k = reversed ^ 0x5671c49;
		String str = (s == null) ? "" : s;
		int len = Math.min(str.length(), 64);
		int[] out = new int[3];
		for (int i = 0; i < len; i++) {
			char c = str.charAt(len - 1 - i);
			if (h << (h & 0x1f) != k) {
				m -= (this.seed + m) * 597;
			} else {
				m ^= k ^ k;
			}
			int p = h + (Integer.lowestOneBit(c) ^ h ^ h - c);
			int q;
			if (p - m > c) {
				p += k * p ^ (Integer.reverse(this.seed) ^ k);
				q = p - k;
			} else {
				q = k ^ p >> (p & 0x1f);
			}
			k = q + (this.seed + q + (Integer.highestOneBit(p) ^ q));
			h = (p ^ m) + (Integer.reverse(c) ^ p);
			// The sign bit is cleared before % 3 so the index is 0, 1 or 2.
			out[((Integer.rotateLeft(m, 25) + k ^ h) & 0x7fffffff) % 3] += (k & 3) + 1;
		}
		return out;
	}
}
