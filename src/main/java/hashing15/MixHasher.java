/*
 * Provides seeded mixing functions that turn ints, longs, strings, byte and double arrays, and
 * string maps into scrambled values, sorted derived arrays, bucket counts, split pieces or
 * re-keyed maps. Each method keeps a few local int state words, starts them from the seed field
 * (often combined with an argument) and a method-specific constant, and folds each input element
 * into them. It then builds its result from those words. No method writes any field, so calls need
 * no particular order. Results depend on the arguments and the current seed, and mixWithHelper
 * also depends on IntMixer3. Array-returning methods fill a freshly allocated array and never
 * write into the input.
 */
package hashing15;

import app.hash4.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class MixHasher {

	/**
	 * Public and mutable: every method reads seed on each call, so assigning a new value changes
	 * all later outputs. No method in this class ever writes it.
	 */
	public int seed = 561093;
	public final long baseKey;

	public MixHasher() {
		baseKey = 553514349L;
	}

	public String encodeChars(String text) {
		int a = this.seed;
		int c = 553514953;
		int b = Integer.reverseBytes(a) ^ 0x20fdf7c9;
		// A null text is treated as empty and produces an empty string.
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Characters are read from the end backward, so for "ab" the first output char is
			// derived from 'b' and the second from 'a'.
			char ch = t.charAt(n - 1 - i);
			b -= b * b;
			a ^= c - ch;
			int d = a + a;
			int e;
			if (d * 175 >= a) {
				e = Integer.rotateRight(a, this.seed & 0x1f) - Integer.rotateRight(a, c & 0x1f);
				b ^= d;
			} else {
				e = c + (((b | b) ^ b & 0x118) + (c >>> (b & 0x1f)));
			}
			c = e - ((Integer.reverseBytes(ch) ^ e) + ((this.seed | e) ^ e & 0x106));
			for (int j = 0; j < 2; j++) {
				c += (a + a) * 631 ^ b + ch;
				a -= c;
			}
			// The mask keeps 6 bits (0..63) and +32 lifts them into 32..95, so each input char
			// yields exactly one printable ASCII char and the output length equals n.
			sb.append((char) (((Integer.rotateLeft(c, 24) + b ^ a) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Folds each long into the three state words, last element first, and packs two of the words
	 * into a single long at the end.
	 */
	public long hashLongs(long[] values) {
		int a = this.seed;
		int c = 553514405;
		int b = Integer.bitCount(a) ^ 0x20fdf5a5;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			// Folds a long to an int by XORing its high and low halves; for v = 0x1_00000002, v
			// >>> 32 is 1 and the low 32 bits of v ^ 1 give h = 3.
			int h = (int) (v ^ v >>> 32);
			b = (b ^ c) + Integer.rotateLeft(c, h & 0x1f);
			int d = a ^ b + b;
			if ((Integer.reverseBytes(c) ^ b) >= h) {
				b ^= h;
				c -= d + b + ((d | b) ^ d & 0x231);
			} else {
				d ^= (c >> (c & 0x1f)) - (Integer.reverseBytes(h) ^ d);
			}
			a = d ^ Integer.rotateRight(c, this.seed & 0x1f);
		}
		// The shift puts the mixed word in the high 32 bits, and masking c with 0xffffffffL stops
		// its sign extension, so c fills only the low 32 bits. An unmasked negative c would flip
		// every high bit.
		return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
	}

	/**
	 * Map size is not capped like the arrays. A null table returns an empty map, and the
	 * LinkedHashMap keeps the input table's iteration order.
	 */
	public Map<String, String> prefixKeys(Map<String, String> table, String prefix) {
		int a = this.seed;
		int c = 553515145;
		int b = Integer.reverseBytes(a) ^ 0x20fdf889;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (table == null) return out;
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : table.entrySet()) {
			// String.valueOf turns a null key into the text "null", so k.hashCode() below never
			// sees null.
			String k = String.valueOf(e.getKey());
			int hk = k.hashCode();
			int d = Integer.reverse(hk) ^ a;
			int s = this.seed;
			int f = b - (d - c * s);
			int g = f ^ f - s;
			int h = g ^ (g + hk ^ g >>> (a & 0x1f));
			b = h ^ hk * h + Integer.rotateRight(c, h & 0x1f);
			Integer.rotateRight(a, c & 0x1f);
			for (int i = 0; i < 3; i++) c = c ^ Integer.lowestOneBit(a) ^ a * b;
			// In expressions like these, + binds before ^ and & binds before ^. The hex suffix has
			// no leading zeros, so its length varies from 1 to 8 characters.
			String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 22) - b ^ a);
			// If two entries produce the same new key, the later put replaces the value but keeps
			// the first entry's position.
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Fills out with n values produced from the evolving state words, then selection-sorts them
	 * ascending or descending.
	 */
	public int[] sortInts(int[] values, boolean descending) {
		int a = this.seed;
		int c = 553514603;
		int b = Integer.reverse(a) ^ 0x20fdf66b;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = values[i];
			for (int j = 0; j < 2; j++) {
				if (c >> (a & 0x1f) > 8) a += this.seed ^ c;
				else b ^= Integer.rotateLeft(a, b & 0x1f);
			}
			int d = b ^ (c * c ^ c - a);
			c = a >> (d & 0x1f);
			int e = a ^ a;
			// Masking with 3 yields 0..3, and sel values 2 and 3 both fall to the final else
			// branch.
			int sel = (e + d) * 35 & 3;
			if (sel == 0) {
				d = Integer.rotateRight(e, this.seed & 0x1f);
			} else if (sel == 1) {
				d += e * c ^ (e ^ e);
			} else {
				e = e * c + (d >>> (e & 0x1f));
			}
			int s = this.seed;
			a = e - s ^ (d + d) * 219;
			b = d + (s ^ a);
			out[i] = Integer.rotateLeft(c, 23) + b ^ a;
		}
		// selection sort
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				// Each pass moves the smallest remaining value to index i, or the largest when
				// descending. The strict comparison keeps the earliest of equal candidates, and
				// with n at most 32 the quadratic scan stays small.
				if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * streamKey is XORed into the starting state, so the same bytes under a different key or seed
	 * give a different output of length min(length, 32).
	 */
	public byte[] transformBytes(byte[] data, int streamKey) {
		int a = streamKey ^ this.seed;
		int c = 553514648;
		int b = Integer.reverse(a) ^ 0x20fdf698;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = data[i];
			int d = b + ((c + a) * 649 - (this.seed ^ c));
			int r = c & 0x1f;
			int e = d - ((c >>> r) + ((a | c) ^ a & 0x345));
			int f;
			if (a << r < c) {
				f = a + ((e >> (a & 0x1f)) + (c - x));
				e ^= f ^ c ^ Integer.rotateRight(c, f & 0x1f);
			} else {
				f = a - e * x;
			}
			a = (Integer.reverse(c) ^ f) - (f ^ e);
			// The shift binds before &, so the two low bits of the shifted e pick one of four
			// updates to c. When x's low five bits are 2 or more, those bits are zero and sel is
			// 0.
			int sel = e << (x & 0x1f) & 3;
			if (sel == 0) {
				c ^= e - this.seed;
			} else if (sel == 1) {
				int s = this.seed;
				c = a * s + Integer.rotateRight(a, s & 0x1f);
			} else if (sel == 2) {
				c += this.seed ^ e;
			} else {
				c ^= (e | c) ^ e & 0x33e;
			}
			b = (Integer.lowestOneBit(c) ^ c) - (e ^ Integer.highestOneBit(c));
			// The byte cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(c, 24) ^ a ^ b);
		}
		return out;
	}

	public byte[] scrambleBytes(byte[] data, int streamKey) {
		int a = streamKey ^ this.seed;
		int c = 553515270;
		int b = Integer.reverseBytes(a) ^ 0x20fdf906;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = data[i];
			int d = b + (Integer.lowestOneBit(x) ^ a);
			// As in transformBytes, sel is 0 whenever a's low five bits are 2 or more, because the
			// shift clears the two bits being tested.
			int sel = d << (a & 0x1f) & 3;
			if (sel == 0) {
				d ^= a + d;
			} else if (sel == 1) {
				a += d >>> (c & 0x1f);
			} else if (sel == 2) {
				c ^= (Integer.lowestOneBit(c) ^ d) - (a ^ c);
			} else {
				a += d >>> (x & 0x1f);
			}
			int s = this.seed;
			// x is a signed byte, so inputs 0x80..0xFF enter this sum as -128..-1.
			int e = x + a;
			a -= e + e;
			c = c - c ^ d >> (s & 0x1f) ^ s * a;
			b = d ^ (a ^ c);
			out[i] = (byte) (Integer.rotateLeft(c, 9) ^ a ^ b);
		}
		return out;
	}

	/**
	 * Produces n values from the state words, then insertion-sorts them in place in the fresh
	 * array.
	 */
	public int[] insertionSortInts(int[] values, boolean descending) {
		int a = this.seed;
		int c = 553514978;
		int b = Integer.bitCount(a) ^ 0x20fdf7e2;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = values[i];
			int sel = (c + a) * 207 & 3;
			if (sel == 0) {
				a -= a * a;
			} else if (sel == 1) {
				a += c + c - (this.seed + c) * 499;
			} else if (sel == 2) {
				a ^= (c | b) ^ c & 0x2d9;
			} else {
				c = c & 0x110 ^ (c | c);
			}
			int d = b - (a + a);
			if (this.seed + a != d) d += Integer.rotateRight(a, d & 0x1f);
			else a += (c | d) ^ c & 0x7c;
			int e = c ^ Integer.rotateRight(a, this.seed & 0x1f);
			b = d - (e ^ e);
			c = (a + e) * 241 - (e + e);
			a = c - this.seed;
			out[i] = Integer.rotateLeft(c, 27) + b ^ a;
		}
		// insertion sort
		for (int i = 1; i < n; i++) {
			int v = out[i], j = i - 1;
			// Earlier elements that are larger (smaller when descending) shift one slot right
			// until the gap for v is found. The strict comparison stops at equal values, so ties
			// keep their order.
			while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = v;
		}
		return out;
	}

	/**
	 * Derives two small offsets p and q from x, y and the seed. It then takes the gcd of the
	 * offset-adjusted magnitudes and XORs it with a mix of p, q and b.
	 */
	public long gcdHash(int x, int y) {
		int a = x ^ y ^ this.seed;
		int b = Integer.bitCount(a) ^ 0x20fdf8a9;
		int s = this.seed;
		int c = 553515177 - (b + s) * 115;
		int p = c ^ (b ^ c) + ((s | a) ^ a & 0x50);
		int q = a ^ (b - a ^ Integer.rotateLeft(b, a & 0x1f));
		for (int i = 0; i < 2; i++) {
			if ((b + b) * 205 <= 8) {
				p = (b >> (x & 0x1f)) + (Integer.bitCount(x) ^ q);
			} else {
				q += (this.seed | b) ^ b & 0x340;
			}
		}
		// Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (q
		// & 0xff) + 1 makes both operands at least 1, so the Euclid loop terminates with u holding
		// their gcd.
		long u = Math.abs((long) x) + (q & 0xff) + 1L;
		long v = Math.abs((long) y) + (p & 0xff) + 1L;
		// Euclid by remainders: with u = 5 and v = 7 the pairs go (7,5), (5,2), (2,1), (1,0),
		// leaving u = 1.
		while (v != 0) {
			long t = u;
			u = v;
			v = t % v;
		}
		// + binds before ^, giving q ^ (rotate + b). That int is sign-extended to long before the
		// XOR, so a negative mix flips all 32 high bits of the gcd.
		return u ^ (q ^ Integer.rotateLeft(p, 21) + b);
	}

	public List<Long> hashSequence(int length) {
		int a = this.seed ^ length;
		int b = 0x20fdf8c7 ^ Integer.reverseBytes(a);
		List<Long> out = new ArrayList<Long>();
		// length is clamped to 0..64, so a negative length returns an empty list. Because length
		// also enters the starting state a, a shorter list is not guaranteed to be a prefix of a
		// longer one.
		int n = Math.min(64, Math.max(0, length));
		for (int i = 0; i < n; i++) {
			int p = b >> (a & 0x1f);
			int q = p * p - (b + a) + (a >> (this.seed & 0x1f));
			for (int j = 0; j < 4; j++) {
				if (Integer.rotateRight(a, this.seed & 0x1f) >= j) q += q >>> (q & 0x1f);
				else p += p * a + (a + j) * 629;
			}
			b = q - (q ^ a);
			for (int j = 0; j < 3; j++) b += p << (this.seed & 0x1f) ^ p - b;
			// Same packing as hashLongs: the rotated mix goes in the high 32 bits and p, masked to
			// stay unsigned, in the low 32.
			out.add((long) (Integer.rotateLeft(p, 21) - b ^ a) << 32 ^ p & 0xffffffffL);
		}
		return out;
	}

	public int mixPair(int x, int y) {
		int a = y ^ x ^ this.seed;
		int b = Integer.reverseBytes(a) ^ 0x20fdf8e6;
		for (int i = 0; i < 4; i++) {
			// b does not change in this loop, so the condition is fixed. When it holds, a ^ a is 0
			// and a stays as is; otherwise each pass sets a to a - (a + i) = -i, ending at -3.
			a -= b * b > 553515238 ? a ^ a : a + i;
		}
		int c = 553515238 << (x & 0x1f);
		int d = a + (b + x + c);
		// + binds before ^, so the result is rotate ^ (d + c) ^ (b + ((d << 6) + (x + constant) *
		// 223)).
		return Integer.rotateLeft(553515238, 22) ^ d + c ^ b + ((d << 6) + (x + 553515238) * 223);
	}

	/**
	 * Like hashLongs, it walks the longs last first and packs the words, but each element also
	 * passes through a four-offset table and a three-step loop.
	 */
	public long hashLongSeries(long[] values) {
		int a = this.seed;
		int c = 553514467;
		int b = Integer.bitCount(a) ^ 0x20fdf5e3;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			// The offset table is rebuilt for every element from the current a, b and h; g[1] is a
			// ^ a and therefore always 0.
			int[] g = new int[4];
			long v = values[n - 1 - i];
			int h = (int) (v ^ v >>> 32);
			a += a * h - (Integer.highestOneBit(h) ^ c);
			int p = (c ^ a - c | b) ^ b & 0x29b;
			int q = (a + p) * 371 + p * p ^ p;
			g[0] = b << (h & 0x1f);
			g[1] = a ^ a;
			g[2] = (a + h) * 131;
			g[3] = a - h;
			for (int k = 0; k < 4; k++) {
				a ^= a - g[k] ^ a << (q & 0x1f);
			}
			int s;
			int r = 3;
			// The body runs for r = 3, 2 and 1. Because a do-while always runs at least once, s is
			// assigned before it is read after the loop.
			do {
				s = this.seed;
				a += a - s;
				b += q >> (r & 0x1f);
			} while (--r > 0);
			c = q + (s + q) * 409;
		}
		return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
	}

	/**
	 * Mixes each input into the state and stores a derived value per element, then insertion-sorts
	 * the derived values.
	 */
	public int[] orderInts(int[] values, boolean descending) {
		int a = this.seed;
		int c = 553514672;
		int b = Integer.reverseBytes(a) ^ 0x20fdf6b0;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = values[i];
			// The low two bits of c ^ a select one of four state updates, so the path taken
			// changes from element to element.
			int sel = (c ^ a) & 3;
			if (sel == 0) {
				b = Integer.rotateLeft(a, c & 0x1f);
			} else if (sel == 1) {
				c -= (c | x) ^ c & 0x79;
			} else if (sel == 2) {
				b -= (c + a) * 585;
			} else {
				a = (a + b) * 93;
			}
			c ^= (Integer.reverseBytes(x) ^ b) + (b ^ a);
			for (int j = 0; j < 2; j++) {
				if (Integer.rotateLeft(c, b & 0x1f) < a) b = b + x - (this.seed ^ a);
				else a ^= c ^ a;
			}
			int d = b - (b >> (this.seed & 0x1f));
			b = d ^ Integer.rotateLeft(d, c & 0x1f);
			out[i] = Integer.rotateLeft(c, 11) - b ^ a;
		}
		// insertion sort
		for (int i = 1; i < n; i++) {
			int v = out[i], j = i - 1;
			while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = v;
		}
		return out;
	}

	/**
	 * Derives n values from the state words, with two inner four-step loops stirring c and d once
	 * per element.
	 */
	public int[] transformInts(int[] values) {
		int a = this.seed;
		int c = 553515318;
		int b = Integer.reverseBytes(a) ^ 0x20fdf936;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = values[i];
			int s = this.seed;
			int d = a + (a - c - b * s);
			b = (d >> (c & 0x1f)) + s + s * d;
			for (int k = 0; k < 4; k++) {
				c = (c ^ this.seed * b) * b;
			}
			for (int k = 0; k < 4; k++) {
				c ^= b;
				d = (Integer.reverseBytes(b) ^ b) - (d ^ b);
			}
			a = d ^ Integer.rotateRight(c, b & 0x1f);
			out[i] = Integer.rotateLeft(c, 21) - b ^ a;
		}
		return out;
	}

	/**
	 * Scatters up to 64 characters, last first, over six buckets and returns weighted hit counts.
	 */
	public int[] bucketCounts(String text) {
		int a = this.seed;
		int c = Integer.bitCount(a) ^ 0x20fdf571;
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		int[] counts = new int[6];
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(n - 1 - i);
			int d = c ^ (Integer.reverseBytes(c) ^ c) - (this.seed + a) * 55;
			for (int j = 0; j < 3; j++) {
				if (a * 553514353 == 22) a += a ^ a;
				else d += a - d;
			}
			c = d - ((553514353 << (a & 0x1f)) - (553514353 + ch) * 445);
			Integer.rotateLeft(553514353, ((a + 553514353) * 141 ^ a * a) & 0x1f);
			a = c ^ ch;
			// Clearing the sign bit makes the remainder 0..5, so every character lands in a valid
			// bucket.
			int bucket = ((Integer.rotateLeft(553514353, 27) + c ^ a) & 0x7fffffff) % 6;
			// Each character adds 1 to 4, so the six counts always sum to between n and 4n; for
			// "abc" the total is between 3 and 12.
			counts[bucket] += (c & 3) + 1;
		}
		return counts;
	}

	/**
	 * Recomputes a derived value for each table slot and compares it with target.
	 */
	public int indexOfHash(int[] table, int target) {
		int a = this.seed ^ target;
		int c = 553514759;
		int b = Integer.bitCount(a) ^ 0x20fdf707;
		int n = table == null ? 0 : Math.min(table.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int x = table[i];
			Integer.rotateRight(b, a & 0x1f);
			a = (Integer.bitCount(this.seed) ^ c) - (c + x) * 597;
			Integer.bitCount(a);
			for (int j = 0; j < 2; j++) {
				c -= Integer.bitCount(this.seed) ^ a;
			}
			int d = (a + a) * 199;
			int e = d + Integer.rotateRight(d, x & 0x1f);
			b = e ^ ((x | e) ^ e & 0x2af);
			// The loop never breaks, so found ends as the last matching index (at most 31), or -1
			// when nothing matches or table is null or empty.
			if ((Integer.rotateLeft(c, 28) - b ^ a) == target) found = i;
		}
		return found;
	}

	public int combineHashes(int x, int y) {
		int a = y ^ x ^ this.seed;
		int b = 0x20fdf8e1 ^ Integer.bitCount(a);
		int c = (b + b) * 273 + 553515200;
		int d = a ^ (Integer.rotateLeft(b, b & 0x1f) ^ b >>> (a & 0x1f));
		int e = c - Integer.rotateRight(c, x & 0x1f);
		for (int i = 0; i < 2; i++) {
			if ((b ^ b) == 26) {
				d = d ^ x ^ ((b | x) ^ b & 0x36e);
			} else {
				d ^= (d + e) * 503 ^ b * e;
			}
		}
		// Operators group as reverse(d) ^ b ^ (d * e) ^ (rotate(e) + b), because * and + bind
		// before ^.
		return Integer.reverse(d) ^ b ^ d * e ^ Integer.rotateLeft(e, 20) + b;
	}

	/**
	 * Builds new keys as prefix, original key and hex suffix, copying each value through
	 * String.valueOf.
	 */
	public Map<String, String> hashKeys(Map<String, String> table, String prefix) {
		int a = this.seed;
		int c = 553515054;
		int b = Integer.reverseBytes(a) ^ 0x20fdf82e;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (table == null) return out;
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : table.entrySet()) {
			// The suffix here is computed from the state words alone, so it depends on the seed
			// and the entry's position in iteration order, not on the key or value text.
			String k = String.valueOf(e.getKey());
			int d = c + (a + b);
			a = b >>> (a & 0x1f) ^ (d ^ d);
			c = (d + this.seed) * 907;
			for (int i = 0; i < 2; i++) {
				b += b * b + (a ^ c);
			}
			String suffix = Integer.toHexString(Integer.rotateLeft(c, 3) + b ^ a);
			out.put(p + k + suffix, String.valueOf(e.getValue()));
		}
		return out;
	}

	public int hashStringSeeded(String text, int seed) {
		// The seed parameter shadows the field, so this.seed is written out wherever the field is
		// meant.
		int a = seed ^ this.seed;
		int c = 553514843;
		int b = Integer.bitCount(a) ^ 0x20fdf75b;
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(n - 1 - i);
			if (((c | a) ^ c & 0x27) <= c) {
				int s = this.seed;
				int m = (c | s) ^ c & 0x1c3;
				a = m + (b - m - (Integer.bitCount(s) ^ b));
			} else {
				c ^= c * b;
			}
			int d = a - c * a;
			int e = c ^ ((c | c) ^ c & 0x10f);
			a = d + ((Integer.bitCount(e) ^ d) - (d >> (ch & 0x1f)));
			c = Integer.rotateRight(e, this.seed & 0x1f);
		}
		return Integer.rotateLeft(c, 1) + b ^ a;
	}

	/**
	 * Places each value, last first, into one of nine buckets chosen by the state mix.
	 */
	public Map<Integer, List<Integer>> bucketByHash(int[] values) {
		int a = this.seed;
		int c = 553514976;
		int b = Integer.bitCount(a) ^ 0x20fdf7e0;
		int n = values == null ? 0 : Math.min(values.length, 32);
		// A TreeMap returns the buckets in ascending key order (0..8), and only buckets that
		// received a value appear.
		Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int v = values[n - 1 - i];
			for (int j = 0; j < 3; j++) {
				Integer.rotateLeft(c, b & 0x1f);
				b = Integer.rotateRight(a, a & 0x1f);
			}
			int d = b ^ b;
			a = (b | b) ^ b & 0x265 ^ d;
			int s = this.seed;
			int e = (c ^ s) - s * b;
			for (int j = 0; j < 3; j++) {
				e ^= (this.seed + e) * 355 ^ d;
			}
			c = e + ((this.seed | a) ^ a & 0x26e);
			int bucket = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7fffffff) % 9;
			List<Integer> group = buckets.get(bucket);
			if (group == null) {
				group = new ArrayList<Integer>();
				buckets.put(bucket, group);
			}
			// Stored entries are v ^ b rather than v, so recovering an input needs the b that was
			// current when it was added.
			group.add(v ^ b);
		}
		return buckets;
	}

	/**
	 * Chooses one of two paths from a comparison of (a + a) * 915 with c, then combines c, a and
	 * g.
	 */
	public int mixInts(int x, int y) {
		int a = y ^ x ^ this.seed;
		int b = Integer.reverse(a) ^ 0x20fdf861;
		int s = this.seed;
		int c = 0x20fdf861 ^ (b ^ s);
		int d = b + (s ^ a);
		if ((a + a) * 915 < c) {
			int e = ((a | x) ^ a & 0x258) + (d >>> (x & 0x1f));
			c = e - Integer.rotateRight(e, d & 0x1f);
		} else {
			d ^= (d | x) ^ d & 0x3ad;
		}
		int f = d + a;
		int g = d - (Integer.rotateRight(c, x & 0x1f) ^ f);
		return Integer.rotateLeft(c, 2) ^ a ^ g;
	}

	/**
	 * Output byte i comes only from the state; x affects it only through the shift amount of b,
	 * and output length is min(length, 32).
	 */
	public byte[] mixBytes(byte[] data, int streamKey) {
		int c = 553515180;
		int b = Integer.reverseBytes(streamKey ^ this.seed) ^ 0x20fdf8ac;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = data[i];
			// Groups as (c | c) ^ (c & 0x361) ^ (c * b), because & and * bind before ^.
			int d = (c | c) ^ c & 0x361 ^ c * b;
			c -= c ^ b;
			int e = (b >>> (x & 0x1f)) + (c + b) ^ d;
			for (int j = 0; j < 2; j++) {
				e ^= (c + b) * 503 + b * c;
				b -= e ^ c;
			}
			// The byte cast keeps the low 8 bits of the combined expression.
			out[i] = (byte) (e - (c ^ e) ^ Integer.rotateLeft(c, 12) - b);
		}
		return out;
	}

	/**
	 * A null token contributes hash 0 here and an empty base string in the key below.
	 */
	public Map<String, Integer> countTokens(String[] tokens) {
		int a = this.seed;
		int c = 553514850;
		int b = Integer.reverseBytes(a) ^ 0x20fdf762;
		int n = tokens == null ? 0 : Math.min(tokens.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String tok = tokens[i];
			int h = tok == null ? 0 : tok.hashCode();
			int d = c ^ (a - c ^ (b ^ h));
			for (int j = 0; j < 4; j++) {
				d -= (d | d) ^ d & 0x182;
			}
			int e = a ^ Integer.rotateLeft(d, h & 0x1f) + (b + a) * 935;
			b = e - d;
			int f = d + b;
			int g;
			if (f * 429 < 11) {
				e -= (d ^ d) - (e + b);
				g = b ^ e;
			} else {
				g = (this.seed ^ e) + (Integer.reverse(b) ^ e);
			}
			a = e - g;
			c = d - f * 207;
			// The tag is masked to 0..31, so the key is the trimmed token followed by one or two
			// hex digits, "0" through "1f".
			String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) - b ^ a) & 0x1f);
			Integer old = counts.get(key);
			// Repeated keys accumulate: the first occurrence stores 1 and each later one adds 1,
			// in first-seen order.
			counts.put(key, old == null ? 1 : old + 1);
		}
		return counts;
	}

	/**
	 * Combines bit counts and lowest set bits of x and the seed through two short loops, and
	 * returns a rotated product mixed with d and e.
	 */
	public int scrambleInt(int x) {
		int a = Integer.bitCount(this.seed ^ x) ^ 0x20fdf861;
		int b = a + ((a | 0x20fdf861) ^ a & 0xc9);
		int c = 553515105 + (553515105 >>> (b & 0x1f));
		int d = Integer.rotateRight(c, c & 0x1f) - (Integer.lowestOneBit(x) ^ c);
		int e = b + (Integer.lowestOneBit(b) ^ c);
		for (int i = 0; i < 2; i++) {
			int f = Integer.highestOneBit(d) ^ e;
			c = c + this.seed ^ f;
		}
		for (int i = 0; i < 2; i++) {
			int s = this.seed;
			if (((c | s) ^ c & 0x30d) < 7) {
				d += Integer.rotateLeft(c, d & 0x1f);
			} else {
				c += s * d + Integer.rotateLeft(c, d & 0x1f);
			}
		}
		return Integer.rotateLeft((d + e) * 871, 20) ^ d ^ e;
	}

	/**
	 * Each derived value depends on its input x and on everything before it. Insertion sort then
	 * orders them.
	 */
	public int[] insertionSort(int[] values, boolean descending) {
		int a = this.seed;
		int c = 553515127;
		int b = Integer.bitCount(a) ^ 0x20fdf877;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = values[i];
			// Inside the true branch, c - (c - this.seed) equals the seed, so c becomes seed ^ ((b
			// - x) + rotate(a)).
			c = c + b != 9 ? c - (c - this.seed) ^ b - x + Integer.rotateRight(a, b & 0x1f) : b + a;
			b = this.seed + c + (x + c);
			a ^= Integer.rotateLeft(b, a & 0x1f);
			out[i] = Integer.rotateLeft(c, 13) + b ^ a;
		}
		for (int i = 1; i < n; i++) {
			int v = out[i], j = i - 1;
			while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = v;
		}
		return out;
	}

	/**
	 * Before the derived value is built, a four-entry offset table taken from a, b and x stirs a
	 * four times.
	 */
	public int[] selectionSortInts(int[] values, boolean descending) {
		int a = this.seed;
		int c = 553515200;
		int b = Integer.reverseBytes(a) ^ 0x20fdf8c0;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int[] g = new int[4];
			int x = values[i];
			g[0] = b + b;
			g[1] = a >>> (b & 0x1f);
			g[2] = (a | x) ^ a & 0x34a;
			g[3] = Integer.reverseBytes(a) ^ a;
			for (int k = 0; k < 4; k++) {
				a -= this.seed * a ^ Integer.rotateRight(c, g[k] & 0x1f);
			}
			int d = (c + a) * 139 - Integer.rotateRight(c, x & 0x1f);
			a += (a << (this.seed & 0x1f)) + d * a;
			c = (c >>> (a & 0x1f)) + Integer.rotateLeft(a, c & 0x1f) - (d ^ a);
			b = d ^ Integer.reverse(a);
			out[i] = Integer.rotateLeft(c, 25) + b ^ a;
		}
		for (int i = 0; i < n; i++) {
			int best = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
			}
			int tmp = out[i];
			out[i] = out[best];
			out[best] = tmp;
		}
		return out;
	}

	/**
	 * Returns running totals: out[i] is the sum of the packed per-element longs for indices 0..i.
	 */
	public long[] hashToLongs(int[] values) {
		int a = this.seed;
		int c = 553515336;
		int b = Integer.reverseBytes(a) ^ 0x20fdf948;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = values[i];
			int sel = (c + x) * 117 & 3;
			if (sel == 0) {
				b = a + a;
			} else if (sel == 1) {
				c += (this.seed | b) ^ b & 0x100 ^ (b + c) * 283;
			} else {
				c -= this.seed + b;
			}
			b += a - this.seed;
			int d = (b + a) * 947 + (a + x) * 869;
			c += c - d;
			a = Integer.bitCount(b) ^ b ^ d - (c + b) * 645;
			// The addition wraps silently on long overflow; each term packs the rotated mix high
			// and c low.
			acc += (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Branches on whether reverseBytes(constant) ^ a equals that constant, then folds c, d, e and
	 * f over two passes.
	 */
	public int mixWithSeed(int x, int y) {
		int a = y ^ x ^ this.seed;
		int b = Integer.reverseBytes(a) ^ 0x20fdf7c0;
		int c;
		if ((Integer.reverseBytes(553514944) ^ a) == 553514944) {
			c = a + (Integer.highestOneBit(553514944) ^ a);
		} else {
			c = b << (b & 0x1f);
		}
		int d = Integer.rotateLeft(c, x & 0x1f) ^ ((0x20fdf7c0 | c) ^ 0x340) ^ c;
		int e = b + (b ^ d ^ ((b | 0x20fdf7c0) ^ b & 0x155));
		int f = (e << (d & 0x1f)) - (e ^ 0x20fdf7c0) ^ 0x20fdf7c0;
		for (int i = 0; i < 2; i++) {
			if ((d + d) * 771 >= 31) {
				e ^= this.seed * f ^ (e ^ e);
			} else {
				d += f + f ^ (f ^ e);
			}
		}
		return Integer.highestOneBit(f) ^ e ^ Integer.rotateLeft(f, 27) - e;
	}

	/**
	 * Walks the longs last first; each is folded to h by XORing its halves, as in hashLongs.
	 */
	public long hashLongsFold(long[] values) {
		int a = this.seed;
		int c = 553514808;
		int b = Integer.bitCount(a) ^ 0x20fdf738;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			int h = (int) (v ^ v >>> 32);
			int r = Integer.rotateLeft(a, h & 0x1f);
			int s = this.seed;
			a += r + (b << (s & 0x1f));
			c ^= ((b | s) ^ b & 0x2c3) + (a + b);
			b ^= ((b | a) ^ b & 0xa6) - Integer.rotateLeft(a, a & 0x1f);
			// j counts down 1, 0, so the inner update runs twice per element.
			for (int j = 1; j >= 0; j--) {
				if (Integer.rotateLeft(c, b & 0x1f) != 14) {
					a = (a + h) * 175;
				} else {
					b += b + j;
				}
			}
		}
		return (long) (Integer.rotateLeft(c, 21) - b ^ a) << 32 ^ c & 0xffffffffL;
	}

	/**
	 * Same key shape as prefixKeys, with the suffix drawn from c and a after mixing the key's
	 * hashCode.
	 */
	public Map<String, String> tagKeys(Map<String, String> table, String prefix) {
		int a = this.seed;
		int c = Integer.reverse(a) ^ 0x20fdf68e;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (table == null) return out;
		String p = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : table.entrySet()) {
			String k = String.valueOf(e.getKey());
			int hk = k.hashCode();
			int d = c & 0x2e2 ^ (c | 0x20fdf68e) ^ (c + 553514638) * 321;
			c = d + ((d ^ a) + Integer.rotateLeft(a, hk & 0x1f));
			for (int j = 1; j >= 0; j--) {
				if (553514638 * c == j) {
					a ^= a - this.seed;
				} else {
					a -= a + j;
				}
			}
			a -= hk ^ c ^ (Integer.lowestOneBit(this.seed) ^ c);
			out.put(p + k + Integer.toHexString(Integer.rotateLeft(553514638, 10) + c ^ a),
					String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Returns e ^ (a + (0 - seed * c) ^ rotate(c)), since e ^ e is 0 and + binds before ^.
	 */
	public int blendInts(int x, int y) {
		int a = y ^ x ^ this.seed;
		Integer.reverse(a);
		int b = Integer.bitCount(a) ^ 0x20fdf864;
		a ^= 553515108 >> (b & 0x1f);
		int d = this.seed ^ b;
		b = (Integer.reverseBytes(b) ^ a) + d;
		int c = 553515108 + (a * 553515108 - Integer.rotateRight(b, x & 0x1f));
		int e = Integer.lowestOneBit(x) ^ a ^ Integer.rotateRight(b, this.seed & 0x1f) ^ b ^ c;
		return e ^ (a + ((e ^ e) - this.seed * c) ^ Integer.rotateLeft(c, 30));
	}

	/**
	 * Works like gcdHash with different offsets: d = s - s is 0, so t starts equal to s.
	 */
	public long gcdMix(int x, int y) {
		int a = x ^ y ^ this.seed;
		int b = 0x20fdf61d ^ Integer.reverseBytes(a);
		int c = a - (a + a);
		int s = c + ((c ^ x) - (Integer.highestOneBit(c) ^ b)) + b;
		int d = s - s;
		int t = (d ^ s) - (d + d) * 121;
		for (int i = 0; i < 2; i++) {
			b -= (b | b) ^ b & 0x81;
			s = t ^ b ^ (Integer.lowestOneBit(t) ^ b);
		}
		// The same long casts and +1 offsets as in gcdHash keep both operands positive, so the
		// remainder loop below always ends.
		long u = Math.abs((long) x) + (t & 0xff) + 1L;
		long v = Math.abs((long) y) + (s & 0xff) + 1L;
		while (v != 0) {
			long tmp = u;
			u = v;
			v = tmp % v;
		}
		return u ^ (Integer.rotateLeft(s, 20) ^ t ^ b);
	}

	public String hashChars(String text) {
		int a = this.seed;
		int c = 553514625;
		int b = Integer.bitCount(a) ^ 0x20fdf681;
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			int d;
			// The char is widened to int for the comparison with b * b, which can overflow to a
			// negative value.
			if (b * b > t.charAt(n - 1 - i)) {
				d = ((b | a) ^ b & 0xb) - (a >> (b & 0x1f));
				b -= d * b;
			} else {
				d = ((a | a) ^ a & 0x220) + Integer.rotateRight(b, b & 0x1f) ^ a;
			}
			c ^= c + d;
			int e = d + (c ^ d ^ b + d);
			a = (e << (e & 0x1f) ^ e) + ((c + c) * 523 - Integer.rotateRight(c, c & 0x1f));
			// Like encodeChars, each char yields one output char in 32..95, in reverse input
			// order.
			sb.append((char) (((Integer.rotateLeft(c, 18) + b ^ a) & 0x3f) + 32));
		}
		return sb.toString();
	}

	public double[] scaleDoubles(double[] values) {
		int a = this.seed;
		int c = 553514991;
		int b = Integer.reverse(a) ^ 0x20fdf7ef;
		int n = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
			int bits = (int) Double.doubleToLongBits(values[i]);
			c *= a;
			int d = b - ((b >>> (this.seed & 0x1f)) - (a + bits) * 445);
			for (int j = 0; j < 4; j++) {
				// a + j equals a only when j is 0, so the first pass multiplies c and the other
				// three XOR into d.
				if (a + j == a) {
					c += c * a;
				} else {
					d ^= Integer.bitCount(j) ^ a ^ this.seed + c;
				}
			}
			a += d ^ bits;
			b = d & 0x13c ^ (d | bits) ^ a - bits;
			// The multiplier is 1..128 and the divisor |b| + 1 is at least 1, so nothing divides
			// by zero; for 2.0 with mask 3 and b = -5 the result is 2.0 * 4 / 6 ≈ 1.333.
			out[i] = values[i] * (((Integer.rotateLeft(c, 28) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
		}
		return out;
	}

	/**
	 * Returns prefix sums like hashToLongs; x reaches the state only through the sel == 3 branch.
	 */
	public long[] accumulateLongs(int[] values) {
		int c = 553514725;
		int b = Integer.bitCount(this.seed) ^ 0x20fdf6e5;
		int n = values == null ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = values[i];
			int d = b + b;
			int s = this.seed;
			int sel = (d ^ s) & 3;
			if (sel == 0) {
				d -= (d | d) ^ d & 0x24b;
			} else if (sel == 1) {
				b -= c - c - (s ^ c);
			} else if (sel == 2) {
				d += (s + c) * 29;
			} else {
				c += Integer.rotateLeft(d, x & 0x1f) - (b >> (d & 0x1f));
			}
			int e = b << (d & 0x1f);
			b = e ^ (Integer.highestOneBit(e) ^ c);
			b = (b ^ d - b) - d * d;
			// The mixed int is packed high and c, masked unsigned, low before being added to the
			// running total.
			acc += (long) (Integer.rotateLeft(c, 27) - b ^ d) << 32 ^ c & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * key is XORed with the seed to start a, so equal text under different keys gives different
	 * results.
	 */
	public int hashStringKeyed(String text, int key) {
		int a = key ^ this.seed;
		int c = 553514972;
		int b = Integer.bitCount(a) ^ 0x20fdf7dc;
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(n - 1 - i);
			int d = a ^ (Integer.lowestOneBit(ch) ^ a ^ (Integer.lowestOneBit(b) ^ b));
			int e = d - (d - b);
			int f;
			if ((b ^ c) == 1) {
				int g = e + ((Integer.highestOneBit(c) ^ c) - (c - this.seed));
				f = g ^ ((g | g) ^ g & 0x305);
			} else {
				f = (e >> (ch & 0x1f)) + (Integer.highestOneBit(ch) ^ c);
			}
			int s = this.seed;
			a = f - ((c + s) * 553 + (f + s));
			c -= (s | a) ^ a & 0x38e;
		}
		return Integer.rotateLeft(c, 7) ^ a ^ b;
	}

	/**
	 * The low two bits of a ^ b choose c; sel values 2 and 3 share the last branch.
	 */
	public int foldInt(int x) {
		int a = this.seed ^ x;
		int b = Integer.reverse(a) ^ 0x20fdf7ea;
		int sel = (a ^ b) & 3;
		int c;
		if (sel == 0) {
			c = b ^ (this.seed ^ a);
		} else if (sel == 1) {
			c = b - (b + 553514986);
		} else {
			c = b + (Integer.lowestOneBit(b) ^ a);
		}
		int d = c - (553514986 * c - this.seed * 553514986);
		int e = (x + a) * 175 ^ (0x20fdf7ea ^ Integer.lowestOneBit(d)) ^ a;
		int f = e + d;
		int g = d - (d ^ f);
		for (int i = 0; i < 2; i++) {
			e ^= this.seed * g;
		}
		return e ^ Integer.rotateLeft(f, 6) + g;
	}

	/**
	 * Counts over 14 buckets, with each char adding (b & 3) + 1, between 1 and 4.
	 */
	public int[] charBuckets(String text) {
		int a = this.seed;
		int c = 553515062;
		int b = Integer.bitCount(a) ^ 0x20fdf836;
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		int[] counts = new int[14];
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(n - 1 - i);
			Integer.reverseBytes(c);
			Integer.rotateRight(c, ch & 0x1f);
			for (int j = 0; j < 4; j++) {
				a += a * c;
			}
			int s = this.seed;
			b ^= b ^ s;
			a -= s ^ a;
			c = a ^ a;
			for (int j = 3; j > 0; j--) {
				if (b >> (b & 0x1f) < 11) {
					c = (b | b) ^ b & 0x61;
				} else {
					b += b * j ^ (c ^ j);
				}
			}
			// Clearing the sign bit before % 14 keeps idx in 0..13.
			int idx = ((Integer.rotateLeft(c, 3) + b ^ a) & 0x7fffffff) % 14;
			counts[idx] += (b & 3) + 1;
		}
		return counts;
	}

	/**
	 * Same key shape as countTokens: trimmed value plus a hex tag, counted in first-seen order.
	 */
	public Map<String, Integer> countTrimmed(String[] values) {
	    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
	    int a = seed;
	    int c = 553514817;
	    int b = Integer.bitCount(a) ^ 0x20fdf741;
	    int n = values == null ? 0 : Math.min(values.length, 32);
	    for (int i = 0; i < n; i++) {
	        String value = values[i];
	        int code = value == null ? 0 : value.hashCode();
	        int s = seed;
	        // (b ^ s) & 3 is always 0..3, so one of the first four branches runs.
	        int sel = (b ^ s) & 3;
	        if (sel == 0) {
	            c += b + code ^ a - code;
	        } else if (sel == 1) {
	            a *= b;
	        } else if (sel == 2) {
	            a -= Integer.rotateLeft(c, s & 0x1f) - ((seed | b) ^ b & 0xe);
	        } else if (sel == 3) {
	            b ^= b ^ code;
	        } else {
	            a -= a * c + (Integer.highestOneBit(s) ^ a);
	        }
	        int d = seed ^ c;
	        int r = code & 0x1f;
	        int e = a ^ d + (a << r);
	        a = e + Integer.rotateLeft(e, r);
	        c -= c + b + Integer.rotateLeft(b, c & 0x1f);
	        for (int j = 4; j > 0; j--) {
	            if (Integer.rotateRight(c, j & 0x1f) != 6) {
	                a ^= Integer.highestOneBit(a);
	            } else {
	                c = (c << (seed & 0x1f)) + Integer.rotateRight(b, b & 0x1f);
	            }
	        }
	        String base = value == null ? "" : value.trim();
	        // + binds before ^, and the final & 0x1f limits the tag to 0..31.
	        int tag = (Integer.rotateLeft(c, 24) + b ^ a) & 0x1f;
	        String key = base + Integer.toHexString(tag);
	        Integer old = counts.get(key);
	        counts.put(key, old == null ? 1 : old + 1);
	    }
	    return counts;
	}

	/**
	 * Splits the first n characters into pieces in forward order; joining the pieces gives back
	 * exactly those characters.
	 */
	public String[] splitTokens(String text) {
		int c = 553514725;
		int b = Integer.reverseBytes(this.seed) ^ 0x20fdf6e5;
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(i);
			int d = b - b + ((c + c) * 99 + (Integer.reverseBytes(b) ^ b)) + ((b >> (ch & 0x1f)) + (this.seed + b));
			int e = (d + d) * 845;
			int r = b & 0x1f;
			int sel = Integer.rotateLeft(e, r) & 3;
			if (sel == 0) {
				e += (c + b) * 987;
			} else if (sel == 1) {
				e += e << r;
			} else if (sel == 2) {
				c += Integer.highestOneBit(b) ^ e;
			} else {
				c += (this.seed + c) * 13 + ((c | b) ^ c & 0x389);
			}
			int q = e & 0x1f;
			b ^= (e >> q) - Integer.rotateLeft(b, q);
			cur.append(ch);
			// A piece closes after the current char when the low three bits of the mix are zero.
			if (((Integer.rotateLeft(c, 23) ^ e ^ b) & 7) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// The trailing remainder is added only if non-empty, so no piece is ever empty and empty
		// or null text yields an empty array.
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Split points come from the state words advanced once per character, so pieces again join
	 * back to the first n characters.
	 */
	public String[] splitOnMarks(String text) {
		int a = this.seed;
		int c = Integer.bitCount(a) ^ 0x20fdf8b6;
		String t = text == null ? "" : text;
		int n = Math.min(t.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = t.charAt(i);
			a ^= a * 553515190;
			int s = this.seed;
			if (c * s != a) {
				c ^= c >> (s & 0x1f) ^ a - c;
			} else {
				c += (Integer.bitCount(a) ^ 0x20fdf8b6) + (a << (this.seed & 0x1f));
			}
			c = c * 553515190 ^ Integer.highestOneBit(553515190);
			cur.append(ch);
			// Masking with 5 tests bits 0 and 2; a piece ends when both are zero.
			if (((Integer.rotateLeft(553515190, 20) ^ a ^ c) & 5) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) out.add(cur.toString());
		return out.toArray(new String[out.size()]);
	}

	public long hashLongsMix(long[] values) {
		int a = this.seed;
		int c = 553514559;
		int b = Integer.reverse(a) ^ 0x20fdf63f;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			// Unlike the other long hashes, this one reads elements in forward order.
			long v = values[i];
			int h = (int) (v ^ v >>> 32);
			for (int j = 0; j < 2; j++) {
				if (c + b >= a) {
					a = a & 0x79 ^ (a | b);
				} else {
					c += Integer.lowestOneBit(seed) ^ a;
				}
			}
			a += Integer.reverse(c) ^ a;
			int d = c + (((b | h) ^ b & 0x3cb) - (seed + a));
			c = d - (d - h + ((a | b) ^ a & 0x1df));
			for (int j = 0; j < 4; j++) {
				int s = seed;
				b = (b ^ c) - (c - s);
				a += a >>> (s & 0x1f);
			}
		}
		return (long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xffffffffL;
	}

	public int mixWithHelper(int x) {
		// A new IntMixer3 is created on every call, and its mixScalar result feeds both a and g.
		IntMixer3 helper = new IntMixer3();
		int seeded = helper.mixScalar(x);
		int a = this.seed ^ seeded;
		int b = Integer.reverse(a) ^ 0x20fdf673;
		int c = b + (553514611 << (b & 0x1f));
		// Each pass overwrites c, so after the loop c equals a (the j = 0 pass).
		for (int j = 2; j >= 0; j--) {
			c = a + j;
		}
		// c - c is 0, so d is constant + c + seeded.
		int d = 553514611 + (c + seeded + (c - c));
		int e = (this.seed | d) ^ d & 0x3af;
		int f = d + (Integer.reverse(e) ^ e);
		int g = c - (c - seeded - ((this.seed | e) ^ e & 0x172));
		return Integer.rotateLeft(f, 25) ^ e ^ g;
	}

	public double[] scaleDoublesMix(double[] values) {
		int a = this.seed;
		int c = 553514526;
		int b = Integer.reverseBytes(a) ^ 0x20fdf61e;
		int n = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// As in scaleDoubles, only the low 32 bits of the double's bit pattern feed the mix,
			// and the divisor |b| + 1 stays at least 1.
			int bits = (int) Double.doubleToLongBits(values[i]);
			int d;
			if (Integer.rotateRight(a, b & 0x1f) >= a) {
				b = (b + a) * 333 - c * a;
				d = c + (c * c ^ Integer.rotateRight(c, bits & 0x1f));
			} else {
				d = c - ((c ^ b) + (c ^ c));
			}
			if (b == 18) {
				d += Integer.rotateLeft(d, this.seed & 0x1f);
			} else {
				a -= a - d;
			}
			int e = b - b ^ a * bits ^ (d >> (bits & 0x1f)) - Integer.rotateLeft(b, d & 0x1f);
			c = e - (bits ^ e ^ b + b);
			out[i] = values[i] * (((Integer.rotateLeft(c, 25) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
		}
		return out;
	}
}
