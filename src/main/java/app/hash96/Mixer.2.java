package app.hash96;

import app.hash134.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
	/**
	 * Every method reads this mutable field, and shift amounts use its low 5 bits. Changing it
	 * between calls changes all later results.
	 */
	public int seed;

	public final long baseKey;

	/**
	 * Fixed starting values make every new instance produce identical results for identical
	 * inputs.
	 */
	public Mixer() {
		this.seed = 709966;
		this.baseKey = 290172761L;
	}

	public int scrambleInt(int value) {
		int mixed = new HashMixer7().finalizeInt(value);
		int a = seed ^ mixed;
		int reversed = Integer.reverseBytes(a);
		int b = 290172816;
		int c = reversed ^ 0x114baf90;
		int d = a + (reversed ^ (Integer.reverseBytes(a) ^ 0x114baf90));
		for (int next = 1; next >= 0; next--) {
			int e = (Integer.highestOneBit(c) ^ d) - (d + d) * 465 ^ b;
			b = (d << (seed & 31)) - (Integer.reverse(next) ^ c) ^ e;
		}
		int f = d + ((d | b) ^ d & 0x297);
		int g = (b + b) * 923 - (f + c) * 151;
		int h = c - (Integer.highestOneBit(c) ^ g);
		return Integer.rotateLeft(g, 31) ^ f + (c * c - mixed * f) - (g + h) * 211 ^ h;
	}

	public int rotateMix(int value) {
		int a = seed ^ value;
		int b = 0x114bb1fc ^ Integer.bitCount(a);
		int c = ((b ^ a) + a) * 883;
		int shift = value & 31;
		switch (Integer.rotateRight(c, shift) & 3) {
		case 0:
			a = value + c - (b >> (a & 31));
			break;
		case 1:
			c = a << shift;
			break;
		case 2:
			a *= b;
			a += Integer.rotateLeft(c, shift);
			break;
		case 3:
			a += b * c;
			break;
		default:
			a ^= seed + c;
		}
		int e = seed ^ c ^ (c & 0x35e ^ (c | a)) ^ a;
		return e ^ Integer.rotateLeft(b ^ e, 21) + b;
	}

	public List<Long> buildLongList(int count) {
		int a = seed ^ count;
		int reversed = Integer.reverse(a);
		int c = 290173591;
		int b = reversed ^ 0x114bb297;
		List<Long> list = new ArrayList<Long>();
		// The count is clamped to 0..64. A negative count gives an empty list, and the list size
		// always equals t.
		int t = Math.min(64, Math.max(0, count));
		for (int i = 0; i < t; i++) {
			int r = t - 1 - i;
			int d;
			if ((a + c) * 115 > b) {
				d = a - ((a + r) * 237 - (Integer.lowestOneBit(a) ^ a));
				b ^= Integer.rotateLeft(d, d & 31) - (c << (r & 31));
			} else {
				d = a ^ (c * r);
			}
			int e = c - (c + d);
			int g = e & 31;
			int f = b + ((e + b) ^ Integer.rotateLeft(d, g));
			a = d ^ ((Integer.rotateRight(e, g)) - (f + f) * 273);
			c = e ^ (f ^ e);
			b = Integer.rotateRight(f, seed & 31) - ((f + a) * 665);
			// The high word is the mixed value shifted up as a long, and the low word is c masked
			// to 32 unsigned bits. Without the mask a negative c would sign-extend and flip the
			// whole top half. For example, c = -1 would leave the complement of the mixed value in
			// the high word instead of the value itself.
			list.add(Long.valueOf((long) (Integer.rotateLeft(c, 26) ^ a ^ b) << 32 ^ c & 0xffffffffL));
		}
		return list;
	}

	public int[] insertionSortInts(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290172966;
		int c = bits ^ 0x114bb026;
		// Arrays are cut to their first 32 entries, and null is treated as empty. The output
		// length always equals d.
		int d = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[d];
		for (int i = 0; i < d; i++) {
			int y = values[i];
			int e = a ^ (c + a) * 699 + Integer.rotateRight(a, y & 31);
			if (b >> (b & 31) < y) {
				e -= Integer.rotateRight(e, e & 31);
				b ^= Integer.highestOneBit(seed) ^ c ^ ((b | y) ^ b & 0x98);
			} else {
				c ^= Integer.reverseBytes(e) ^ e;
			}
			a = e ^ e * c;
			c += c + c + (b - y);
			out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
		}
		// Insertion sort with a strict comparison is stable and leaves equal values in place.
		// Quadratic cost is bounded because at most 32 elements are sorted.
		for (int i = 1; i < d; i++) {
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

	public String scrambleText(String s) {
		int a = seed;
		Integer.reverseBytes(a);
		if (s == null) {
			s = "";
		}
		// Strings are cut to 64 chars, and null is treated as the empty string.
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		int b = 290173010;
		for (int i = 0; i < n; i++) {
			// The input is consumed from the end, so the first output char depends on the last
			// input char.
			char ch = s.charAt(n - 1 - i);
			int sq = a * a;
			int d = sq ^ sq;
			for (int k = 0; k < 2; k++) {
				int e = a ^ (d ^ ch) - (seed + b) * 541;
				a = e - (b ^ e);
			}
			int f = a ^ ((a | b) ^ a & 0x225);
			int g = b >> (seed & 31);
			int h = b - (f >> (seed & 31));
			a = f + ((f | seed) ^ f & 0x20c);
			b = h - ((seed | a) ^ a & 0x255 ^ (h + seed) * 169);
			// The mask plus 32 limits every output char to codes 32..95. The output has one char
			// per input char, at most 64.
			int idx = ((Integer.rotateLeft(b, 23) ^ a ^ g) & 63) + 32;
			sb.append((char) idx);
		}
		return sb.toString();
	}

	public int[] selectionSortInts(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290173064;
		int c = bits ^ 0x114bb088;
		int d = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[d];
		for (int i = 0; i < d; i++) {
			int y = values[i];
			if ((b + b) * 311 != a) {
				int rot = Integer.rotateLeft(a, seed & 31);
				c = rot - (rot * seed + (seed + a));
			} else {
				b = (a >>> (y & 31)) - ((b + seed) * 935);
			}
			int g = a + (Integer.lowestOneBit(y) ^ a ^ seed * c);
			for (int next = 2; next >= 0; next--) {
				int e = g + (b - y);
				g = e - (c - e - Integer.rotateRight(c, next & 31));
			}
			int h = Integer.bitCount(seed) ^ c;
			b = (Integer.bitCount(b) ^ g) + h;
			a = g - (b - c - (g >> (g & 31)));
			out[i] = Integer.rotateLeft(b, 10) ^ a ^ c;
		}
		// Selection sort swaps the extreme remaining value into place. When best equals i the swap
		// is a no-op. Ties keep the earliest index as best.
		for (int i = 0; i < d; i++) {
			int best = i;
			for (int j = i + 1; j < d; j++) {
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

	public int[] mixIntArray(int[] values) {
		int a = seed;
		Integer.reverseBytes(a);
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		int c = 290173477;
		for (int i = 0; i < n; i++) {
			c ^= c - values[i];
			for (int k = 0; k < 2; k++) {
			}
			int e = Integer.highestOneBit(c) ^ c;
			a ^= seed ^ c ^ e + a;
			out[i] = a ^ Integer.rotateLeft(c, 2) + e;
		}
		return out;
	}

	public String mixText(String s) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int b = 290173251;
		int c = reversed ^ 0x114bb143;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			a = (a >>> (c & 31)) - (c - s.charAt(n - 1 - i));
			int d = b ^ a + a;
			b = d + (d + a) * 591;
			for (int k = 0; k < 3; k++) {
				if (Integer.rotateRight(a, k & 31) < 4) {
					b += ((a | seed) ^ a & 0x3ae) - (a >> (seed & 31));
				} else {
					c ^= (seed | b) ^ b & 0x2e8;
				}
			}
			c += a ^ b;
			for (int k = 0; k < 4; k++) {
				a -= Integer.highestOneBit(c) ^ b;
			}
			int idx = ((Integer.rotateLeft(b, 1) - c ^ a) & 63) + 32;
			sb.append((char) idx);
		}
		return sb.toString();
	}

	/**
	 * Only the first 32 entries are scanned, so a match further on is never reported.
	 */
	public int lastMatchIndexOf(int[] values, int target) {
		int a = seed ^ target;
		int bits = Integer.bitCount(a);
		int b = 290173082;
		int c = bits ^ 0x114bb09a;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < n; i++) {
			int y = values[i];
			a ^= Integer.rotateLeft(b, c & 31);
			b += Integer.rotateRight(a, a & 31) ^ ((c | a) ^ (c & 0x2d3));
			for (int k = 0; k < 1; k++) {
				if (Integer.rotateRight(a, seed & 31) < k) {
					b -= ((c | c) ^ (c & 0x364)) + a * y;
				} else {
					b += a * a;
				}
			}
			c -= Integer.rotateRight(a, seed & 31) + b * a;
			// A later match overwrites an earlier one, so this returns the last matching index, or
			// -1 when nothing matches or the input is null or empty.
			if ((Integer.rotateLeft(b, 3) + c ^ a) == target)
				last = i;
		}
		return last;
	}

	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int c = 290173505;
		int b = reversed ^ 0x114bb241;
		int d = values == null ? 0 : Math.min(values.length, 32);
		// LinkedHashMap keeps buckets in the order they are first hit, so iteration order depends
		// on the input, not on the key value.
		Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
		for (int i = 0; i < d; i++) {
			// Values are read from the last one backward, so each bucket list holds its entries in
			// reverse input order.
			int y = values[d - 1 - i];
			b ^= Integer.rotateRight(c, a & 31);
			a ^= Integer.rotateLeft(b, b & 31) - (b + y) * 327;
			for (int k = 3; k >= 0; k--) {
				a -= a + k;
			}
			Integer.lowestOneBit(seed);
			c = b ^ a ^ (Integer.lowestOneBit(y) ^ b);
			// Clearing the sign bit keeps the remainder in 0..10; a negative operand would yield
			// negative bucket keys.
			int bucket = ((Integer.rotateLeft(c, 25) + b ^ a) & Integer.MAX_VALUE) % 11;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				map.put(bucket, list);
			}
			// The stored element is the value XORed with the running state, not the input value
			// itself.
			list.add(Integer.valueOf(y ^ b));
		}
		return map;
	}

	public int[] scrambleIntArray(int[] values) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int c = 290173620;
		int b = reversed ^ 0x114bb2b4;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int e = c ^ (Integer.lowestOneBit(a) ^ a) - (a - c);
			b += Integer.rotateLeft(a, y & 31) ^ (Integer.reverse(b) ^ e);
			int rounds = 3;
			do {
				e ^= e + e;
				a ^= seed ^ b;
			} while (--rounds > 0);
			for (int k = 0; k < 3; k++) {
				int f = b - (Integer.reverseBytes(seed) ^ b);
				b = f - (e + f - (e + e) * 459);
			}
			c = e ^ b - b;
			out[i] = Integer.rotateLeft(c, 9) - b ^ a;
		}
		return out;
	}

	public int lastMatchSlot(int[] values, int target) {
		int a = seed ^ target;
		int bits = Integer.bitCount(a);
		int b = 290173041;
		int c = bits ^ 0x114bb071;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int slot = -1;
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int d = b ^ a + c;
			int e = a ^ c ^ d << (d & 31);
			a = (c | y) ^ c & 0x245;
			int rounds = 3;
			do {
				int f = a + (Integer.lowestOneBit(e) ^ e ^ (a ^ a));
				a = f ^ (seed + f) * 475;
			} while (--rounds > 0);
			b = e ^ c + y + (c << (y & 31));
			if ((Integer.rotateLeft(b, 11) + c ^ a) == target)
				slot = i;
		}
		return slot;
	}

	public double[] scaleDoubles(double[] values) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int b = 290172792;
		int c = reversed ^ 0x114baf78;
		int d = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[d];
		for (int i = 0; i < d; i++) {
			// Only the low 32 bits of the IEEE bit pattern feed the mix. Values that differ only
			// in sign, exponent or upper mantissa bits therefore mix alike: 1.0 and 2.0 both give
			// word 0.
			int word = (int) Double.doubleToLongBits(values[i]);
			int e = a + ((a + c) * 811 + (c + c) * 521);
			Integer.lowestOneBit(e);
			a = e + (word + e) * 953;
			c = seed * a;
			for (int k = 0; k < 2; k++) {
				b -= (seed + c) * 849 + (a ^ Integer.reverse(a));
				a = Integer.lowestOneBit(c) ^ b;
			}
			// The cast to double comes before Math.abs because on an int, Integer.MIN_VALUE stays
			// negative, while as a double it becomes 2147483648.0. The divisor is therefore always
			// at least 1, and the factor runs from 1 to 128. For example, factor 1 with c = -3
			// turns 8.0 into 2.0. NaN and infinities pass through, and a zero input stays a zero
			// of the same sign.
			double scaled = values[i] * (((Integer.rotateLeft(b, 13) ^ a ^ c) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
			out[i] = scaled;
		}
		return out;
	}

	public long combineHash(int left, int right) {
		int a = left ^ right ^ seed;
		int b = Integer.reverseBytes(a) ^ 0x114bb25c;
		int c = a - seed + (b - b);
		int d = 290173532 + (b ^ c);
		int f = c ^ (b << (seed & 31)) + (b << (seed & 31));
		for (int i = 0; i < 4; i++) {
			if (f - i < i) {
				b += (d | b) ^ d & 0x19d;
			} else {
				f = (f + b) * 935;
			}
		}
		for (int r = 0; r < 4; r++) {
			if (Integer.rotateRight(b, f & 31) >= d) {
				b = (b ^ Integer.highestOneBit(d)) - (f + d) * 679;
			} else {
				b += Integer.rotateLeft(b, b & 31) - (b + f);
			}
		}
		int g = f - f - ((f | f) ^ f & 0xb7);
		int h = g + (Integer.highestOneBit(seed) ^ g ^ (f ^ f));
		// Magnitudes are taken as long so Math.abs cannot overflow on Integer.MIN_VALUE. Adding
		// the low byte of f or d plus 1 keeps both operands at least 1, so the loop ends with a
		// gcd of at least 1. For example, left 4 and right 6 with low bytes 1 and 3 give gcd(6,
		// 10) = 2.
		long gcd = Math.abs((long) left) + (f & 0xff) + 1L;
		long gcd2 = Math.abs((long) right) + (d & 0xff) + 1L;
		// Euclid's algorithm on the two adjusted magnitudes
		while (gcd2 != 0) {
			long t = gcd % gcd2;
			gcd = gcd2;
			gcd2 = t;
		}
		// The int side is sign-extended to long before the XOR. Since the gcd stays below 2^32,
		// the high word of the result is all ones when the int mix is negative and zero otherwise.
		return gcd ^ (f ^ Integer.rotateLeft(d, 30) ^ h);
	}

	public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int c = 290173673;
		int b = reversed ^ 0x114bb2e9;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		if (prefix == null)
			prefix = "";
		// Keys and values go through String.valueOf, so null becomes "null". The hex suffix
		// depends on state carried from earlier entries, so the same key gets a different suffix
		// depending on input iteration order. If two entries produce the same new key, the later
		// put replaces the earlier one.
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			for (int i = 0; i < 4; i++) {
				if (c * c >= c) {
					b ^= a + c;
				} else {
					c -= Integer.rotateLeft(b, b & 31);
				}
			}
			for (int i = 0; i < 2; i++) {
				c = (Integer.reverse(a) ^ a) - Integer.rotateRight(c, b & 31);
			}
			b = b - (b + kh) - (a ^ a);
			c = c + Integer.rotateRight(c, c & 31) + kh * b;
			// Integer.toHexString prints the int as unsigned, lowercase, without leading zeros: 1
			// to 8 hex digits.
			String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 19) + b ^ a);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	public String hashText(String s) {
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x114bb151;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int[] coeffs = { 290173265 * seed, b + b, (seed + 290173265) * 837 };
			for (int k = 0; k < 3; k++) {
				b ^= coeffs[k] * b;
			}
			int d = a - (a + 290173265) * 355;
			int e = b - ((d + ch) * 907 - 575085473);
			a = d ^ Integer.rotateLeft(e, d & 31) - (Integer.highestOneBit(e) ^ e);
			for (int k = 0; k < 1; k++) {
				int f;
				if ((290173265 + e) * 611 >= e) {
					a = Integer.reverse(ch) ^ e;
					f = e * ch;
				} else {
					f = (e >>> (k & 31)) + (a + a);
				}
				a += f;
			}
			b = e - ((a + 290173265) * 849 ^ e - seed);
			// As in the other text mixers, each output char falls in codes 32..95, and the output
			// length equals the capped input length.
			int idx = ((Integer.rotateLeft(290173265, 7) ^ a ^ b) & 63) + 32;
			sb.append((char) idx);
		}
		return sb.toString();
	}

	public int foldTextHash(String s, int seedOverride) {
		// The override is XORed with the instance seed, so the same override gives different
		// results on instances with different seeds.
		int a = seedOverride ^ seed;
		int bits = Integer.bitCount(a);
		int c = 290173208;
		int b = bits ^ 0x114bb118;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int d;
			if (((b | c) ^ b & 0x256) < c) {
				int e = c ^ b + seed - (c + b) * 223;
				d = e - (seed + e + (b + e));
			} else {
				d = c + a * b;
			}
			int f = a ^ d ^ Integer.rotateLeft(d, seed & 31);
			for (int k = 0; k < 2; k++) {
				if ((f << (f & 31)) > b) {
					f += b ^ f;
				} else {
					b = (b | f) ^ f & 0x399;
				}
			}
			int rot = (d ^ Integer.reverseBytes(f) ^ (seed + b) * 71) << (f & 31);
			a = f ^ Integer.reverseBytes(ch) ^ rot;
			c = Integer.reverseBytes(b) ^ b;
		}
		// For an empty or null string the loop never runs, and the result comes only from the
		// starting state.
		return Integer.rotateLeft(c, 21) + b ^ a;
	}

	public int[] tallyBuckets(String s) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173487;
		int b = bits ^ 0x114bb22f;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		// There are ten counters, and the masked value keeps x % 10 in 0..9. Each char adds 1 to
		// 4, so a 5-char string totals between 5 and 20.
		int[] counts = new int[10];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int d = a * ch + (b >>> (c & 31));
			Integer.highestOneBit(d);
			for (int k = 0; k < 3; k++) {
				b -= Integer.rotateLeft(d, a & 31);
			}
			b -= (b | ch) ^ (b & 299);
			c = d - ((b | ch) ^ (b & 484));
			a = Integer.rotateLeft(c, ch & 31);
			int x = (Integer.rotateLeft(c, 21) + b ^ a) & Integer.MAX_VALUE;
			counts[x % 10] += (b & 3) + 1;
		}
		return counts;
	}

	public int combineInts(int first, int second) {
		int a = second ^ first ^ seed;
		int reversed = Integer.reverse(a);
		int c = 290173213;
		int b = reversed ^ 0x114bb11d;
		int d = Integer.rotateLeft(290173213, seed & 31) ^ Integer.rotateRight(290173213, 29)
				^ (0x114bb11d ^ first) - (b ^ b);
		int e;
		if (d == 0) {
			c = 0x114bb11d ^ (seed ^ a) - (first ^ a);
			e = d - (c >>> (c & 31));
		} else {
			e = d ^ 290173213 - seed - (a - 290173213);
		}
		return (a - c - e * c ^ a) + ((e + c) * 967 + (e >>> (seed & 31))) ^ Integer.rotateLeft(c, 22) - e;
	}

	public String[] splitText(String s) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173443;
		int b = bits ^ 0x114bb203;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			switch (Integer.rotateRight(a, c & 31) & 3) {
			case 0:
				c = (c ^ ch) - ((c + b) * 191);
				break;
			case 1:
				c += c - b + (b + ch);
				break;
			case 2: {
				int rot = Integer.rotateRight(a, seed & 31);
				a = Integer.reverseBytes(a) ^ b ^ rot;
				break;
			}
			default:
				a = (c << (a & 31)) + Integer.rotateLeft(b, b & 31);
			}
			b ^= (Integer.highestOneBit(c) ^ c) + (c + a) * 11;
			int d = c + (c >>> (ch & 31)) ^ Integer.rotateRight(a, b & 31);
			c = d ^ d;
			for (int k = 0; k < 2; k++) {
				if (a * b >= c) {
					c += ((seed | c) ^ c & 0xb7) + ((c | c) ^ c & 0x228);
				} else {
					a = (c + c) * 931;
				}
			}
			sb.append((char) ch);
			// Characters are read from the end, so each piece holds reversed text, and joining all
			// pieces gives the first 64 characters reversed. A piece closes when bits 1 and 2 of
			// the mix are both zero. The append comes before the check, so no piece is ever empty.
			if (((Integer.rotateLeft(c, 26) + b ^ a) & 6) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// This flushes the trailing piece only if it holds characters. An empty or null string
		// yields an empty array.
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	public int[] bucketCounts(String s) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290173207;
		int c = bits ^ 0x114bb117;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		// There are twelve counters, each char adds 1 to 4, and the total lies between n and 4n
		// for n processed chars.
		int[] counts = new int[12];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			switch ((c ^ Integer.reverse(ch)) & 3) {
			case 1:
				b = Integer.rotateLeft(b, c & 31);
				break;
			case 2:
				a = (a << (a & 31)) + (a + c) * 917;
				break;
			case 0:
				b = Integer.rotateRight(b, seed & 31);
				break;
			default:
				a -= Integer.rotateLeft(a, c & 31);
			}
			Integer.highestOneBit(c);
			c = a ^ b;
			a = (Integer.reverseBytes(seed) ^ b) - (c - ch) - (seed + b) * 965;
			int idx = (Integer.rotateLeft(b, 23) ^ a ^ c) & Integer.MAX_VALUE;
			counts[idx % 12] += (c & 3) + 1;
		}
		return counts;
	}

	public int mixSeed(int seedOverride) {
		int a = seedOverride ^ seed;
		int bits = Integer.bitCount(a);
		int c = 290173367;
		int b = (bits ^ 0x114bb1b7) - 359100207;
		int f = b + ((b >> (a & 31)) - b * b) - (Integer.lowestOneBit(seedOverride) ^ 0x33dcd2d9);
		for (int i = 0; i < 3; i++) {
			f += a + c - (seed + a);
			c += (c + f) * 29;
		}
		return Integer.rotateLeft(c, 4) + f ^ a;
	}

	public int[] selectionSortMixed(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290173247;
		int c = bits ^ 0x114bb13f;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int y = values[i];
			for (int k = 0; k < 2; k++) {
				if ((c + seed) * 413 == c) {
					a = (a & 0x265 ^ (a | a)) + (c + c);
				} else {
					c += b << (seed & 31) ^ (c + c) * 713;
				}
			}
			c += ((c | b) ^ c & 0x78) + (a >>> (a & 31));
			int e = b ^ (y + a) * 907;
			b = e ^ (Integer.reverseBytes(c) ^ e ^ (Integer.bitCount(a) ^ a));
			out[i] = Integer.rotateLeft(b, 7) - c ^ a;
		}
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

	public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173075;
		int b = bits ^ 0x114bb093;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int kh = k.hashCode();
			int q = c ^ Integer.rotateRight(b, c & 31);
			int r = q + (((b + b) * 643 > 1) ? q + a : (b >>> (q & 31)) + (b ^ b));
			int t = a - (Integer.lowestOneBit(a) ^ b ^ ((b | a) ^ (b & 0x157)));
			a = t ^ (b + seed) * 73;
			int ks = kh & 31;
			c = r - ((a >> ks) ^ (r + r) * 803);
			b -= (a | seed) ^ (a & 0x2e5);
			if ((seed ^ a) == b) {
				c += (b | a) ^ b & 0x3ad ^ (c ^ a);
				b = Integer.rotateRight(b, c & 31) + (Integer.reverse(kh) ^ c);
			} else {
				a = b >>> ks;
			}
			String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 12) + b ^ a);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	public int pairHash(int first, int second) {
		int a = second ^ first ^ seed;
		int reversed = Integer.reverseBytes(a);
		int c = 290173453;
		int b = reversed ^ 0x114bb20d;
		switch (a * 290173453 & 3) {
		case 0:
			c = a + b + (b << 13);
			break;
		case 1:
			a -= Integer.lowestOneBit(first) ^ 0x114bb20d ^ ((a | 0x114bb20d) ^ a & 0x11c);
			break;
		case 2:
			b ^= b ^ b;
			break;
		case 3:
			a ^= ((b | a) ^ b & 0x249) - (a >> (seed & 31));
			break;
		default: {
			int d = b + 290173453;
			a += d * 661 + d * 693;
		}
		}
		int e = c ^ seed + a - (a - first);
		int f = b - (e ^ b);
		int g = e - (e >>> (f & 31) ^ f - a);
		int rounds = 4;
		do {
			int h = a - Integer.rotateLeft(f, a & 31);
			a = h - (h + f) * 457;
		} while (--rounds > 0);
		int h = g ^ g << (seed & 31);
		int m = f + (Integer.highestOneBit(h) ^ f);
		return Integer.rotateLeft(h, 15) ^ a ^ m;
	}

	public int[] orderIntsByFlag(int[] values, boolean descending) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int b = 290172888;
		int c = bits ^ 0x114bafd8;
		int n = values == null ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int d = a + (b + y) * 877;
			b ^= (c + seed) * 601 ^ c >>> (d & 31);
			int ys = y & 31;
			a = d - ((c << ys) + (d + seed) * 345);
			// Shift binds tighter than &, so flag is always in 0..3 and the last branch handles
			// exactly 3.
			int flag = c << (c & 31) & 3;
			if (flag == 0) {
				a = (c | seed) ^ (c & 0x199);
			} else if (flag == 1) {
				c -= c * a;
			} else if (flag == 2) {
				a = Integer.rotateRight(c, ys) - (y + b);
			} else {
				b = b & 0x279 ^ (b | b);
			}
			int h = Integer.rotateLeft(b, 9) ^ a ^ c;
			out[i] = h;
		}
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

	public int lastMatchPosition(int[] values, int target) {
		int a = seed ^ target;
		Integer.bitCount(a);
		int n = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < n; i++) {
			int y = values[i];
			int d = Integer.bitCount(y) ^ a;
			int e = 70843 + d;
			switch ((290244231 + d) * 491 & 3) {
			case 0:
				a -= ((a | y) ^ a & 0x13a) - (a - e);
				break;
			case 1:
				e = 580417619 + d;
				break;
			case 2: {
				d = a ^ e;
				int f = (e | a) ^ a & 0x32e;
				e = f + d;
				break;
			}
			default:
				a ^= Integer.rotateLeft(e, 12);
			}
			a += Integer.rotateRight(e, a & 31) - (Integer.highestOneBit(e) ^ e);
			// As above, the last matching position wins, and -1 means no match.
			if ((Integer.rotateLeft(290173388, 25) ^ a ^ e + (((0x114bb1cc | e) ^ 0xc8) - (y + a) * 387)) == target)
				last = i;
		}
		return last;
	}

	public Map<String, String> prefixKeysPlain(Map<String, String> map, String prefix) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int c = 290173100;
		int b = reversed ^ 0x114bb0ac;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (map == null)
			return out;
		if (prefix == null)
			prefix = "";
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int d = c + (b ^ a ^ (Integer.bitCount(c) ^ b));
			c = Integer.lowestOneBit(b) ^ b ^ (a & 0x360 ^ (d | a));
			a = (c << (seed & 31)) - Integer.rotateRight(b, seed & 31);
			for (int i = 0; i < 4; i++) {
				if ((b ^ a) == a)
					a -= c - c;
				else
					b -= (b >>> (seed & 31)) + (seed ^ a);
			}
			for (int i = 0; i < 3; i++) {
				a = (c ^ c) - (b + c) * 67;
			}
			String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 25) + b ^ a);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	public List<Long> buildLongSeries(int count) {
		int a = seed ^ count;
		int reversed = Integer.reverseBytes(a);
		int c = 290173286;
		int b = reversed ^ 0x114bb166;
		List<Long> list = new ArrayList<Long>();
		int t = Math.min(64, Math.max(0, count));
		for (int i = 0; i < t; i++) {
			c = (c ^ (c + c ^ (Integer.highestOneBit(a) ^ b))) - (a + b);
			a += (c | a) ^ c & 0x42 ^ a * i;
			for (int k = 0; k < 2; k++) {
				if (b - a != b) {
					a -= (a | c) ^ a & 0x90 ^ (Integer.highestOneBit(a) ^ a);
				} else {
					a += c ^ c;
				}
			}
			if (((c | c) ^ c & 0x21d) == i) {
				b = b & 0x1bc ^ (b | i);
				a -= (seed ^ a) + (a + i) * 129;
			} else {
				b ^= b - a ^ (b ^ i);
			}
			list.add(Long.valueOf((long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xffffffffL));
		}
		return list;
	}

	public int[] bucketCountsAlt(String s) {
		int a = seed;
		int reversed = Integer.reverse(a);
		int c = 290173537;
		int b = reversed ^ 0x114bb261;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[12];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			b += (seed + b) * 87;
			int mix = c + (Integer.rotateRight(c, ch & 31) ^ ((c | ch) ^ (c & 0x267))) ^ ((b | b) ^ (b & 0x2e));
			Integer.rotateRight(b, a & 31);
			for (int k = 0; k < 2; k++) {
				a += mix ^ b;
			}
			if (((mix | a) ^ (mix & 0x2ff)) >= a) {
				int d = b ^ (Integer.lowestOneBit(seed) ^ b) - ((a | a) ^ (a & 0x3a3));
				int e = mix + ch;
				b = d - (e + e);
			} else {
				mix ^= b * a;
			}
			int f = a - ch;
			c = Integer.rotateRight(mix, seed & 31) + f;
			int idx = (Integer.rotateLeft(c, 31) - b ^ a) & Integer.MAX_VALUE;
			// The sign bit is cleared before % 12 so the index stays in 0..11.
			counts[idx % 12] += (b & 3) + 1;
		}
		return counts;
	}

	public int mixOne(int value) {
		int a = value ^ seed;
		int b = (Integer.reverseBytes(a) ^ 0x114bb132) + (a + 290173234);
		int c = 290173234 - ((b << (b & 31)) - (0x114bb132 ^ a));
		if ((c - seed) == 26)
			a = (a ^ a - c) - (seed ^ b ^ b - b);
		else
			c ^= a * b;
		for (int i = 0; i < 4; i++) {
			if ((seed + c) * 167 != b)
				b += ((c | c) ^ (c & 0xf2)) - ((b | a) ^ (b & 0x337));
			else
				c -= Integer.rotateRight(c, a & 31) + ((c | a) ^ (c & 3));
		}
		return a + b ^ (seed ^ a) ^ Integer.rotateLeft(c, 4) - b;
	}

	public double[] weightDoubles(double[] values) {
		int a = seed;
		int bits = Integer.bitCount(a);
		int c = 290173611;
		int b = bits ^ 0x114bb2ab;
		int d = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[d];
		for (int i = 0; i < d; i++) {
			double v = values[i];
			// Only the low 32 bits of the double's bit pattern enter the mix.
			int r = (int) Double.doubleToLongBits(v);
			int cs = c & 31;
			int g = Integer.rotateLeft(c, cs) ^ b << cs;
			int flag = (b ^ seed) & 3;
			if (flag == 0) {
				b ^= (Integer.highestOneBit(a) ^ a) + Integer.rotateLeft(b, g & 31);
			} else if (flag == 1) {
				b = (a + a) * 689 - (g - b);
			} else {
				a -= (seed ^ a) - (g << (r & 31));
			}
			c = g ^ seed * b + (Integer.highestOneBit(r) ^ g);
			a ^= Integer.rotateRight(b, a & 31);
			int e = (Integer.bitCount(c) ^ a) - b * c;
			b = e - ((e >> (seed & 31)) + r * a);
			// The scale is 1..128 and the divisor is at least 1, so the result never divides by
			// zero.
			double scale = ((Integer.rotateLeft(c, 6) + b ^ a) & 127) + 1.0;
			double denom = Math.abs((double) b) + 1.0;
			double scaled = v * scale / denom;
			out[i] = scaled;
		}
		return out;
	}

	public byte[] mixBytes(byte[] input, int seedOverride) {
		int a = seedOverride ^ seed;
		int bits = Integer.bitCount(a);
		int c = 290173550;
		int b = bits ^ 0x114bb26e;
		// Output length equals the input length capped at 32. A null input gives an empty array.
		int d = input == null ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[d];
		for (int i = 0; i < d; i++) {
			byte x = input[i];
			c = c - (b + seed) + (b + a) * 843;
			a = (a ^ b - seed) - ((seed | b) ^ b & 5);
			// The byte is sign-extended, so the comparison is against -128..127.
			if (b * c == x) {
				a = a * a - (c ^ c);
				c = Integer.lowestOneBit(a) ^ a;
			} else {
				b -= Integer.rotateLeft(a, a & 31) + (Integer.lowestOneBit(c) ^ b);
			}
			for (int k = 0; k < 4; k++) {
				int e = a + c;
				b ^= e * 513 - ((a | b) ^ a & 0x1ad);
				a = (Integer.reverseBytes(a) ^ c) + e;
			}
			// The narrowing cast keeps only the low 8 bits of the mix.
			byte r = (byte) (Integer.rotateLeft(c, 21) - b ^ a);
			out[i] = r;
		}
		return out;
	}

	public List<Long> buildLongSequence(int count) {
		int a = seed ^ count;
		int reversed = Integer.reverseBytes(a);
		int c = 290173748;
		int b = reversed ^ 0x114bb334;
		List<Long> list = new ArrayList<Long>();
		int t = Math.min(64, Math.max(0, count));
		for (int i = 0; i < t; i++) {
			int r = t - 1 - i;
			int d = c - (Integer.lowestOneBit(seed) ^ a ^ b - c);
			a -= d + r - (d + d);
			if (((d | d) ^ d & 0x39f) < b) {
				int e = (Integer.lowestOneBit(seed) ^ a) - (d << (r & 31));
				d = e - (b ^ Integer.reverseBytes(e) ^ e - a);
			} else {
				Integer.rotateRight(b, b & 31);
				Integer.reverseBytes(seed);
			}
			b = Integer.rotateRight(d, a & 31) - (d >> (r & 31));
			c = d ^ Integer.rotateRight(b, seed & 31);
			list.add(Long.valueOf((long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xffffffffL));
		}
		return list;
	}

	public double[] weightDoublesShift(double[] values) {
		int a = seed;
		int reversed = Integer.reverseBytes(a);
		int b = 290173602;
		int c = reversed ^ 0x114bb2a2;
		int d = values == null ? 0 : Math.min(values.length, 32);
		double[] out = new double[d];
		for (int i = 0; i < d; i++) {
			double x = values[i];
			// A fresh array per element keeps the two deltas from leaking into the next iteration.
			int[] deltas = new int[2];
			int r = (int) Double.doubleToLongBits(x);
			int bmix = b + ((Integer.reverse(b) ^ b) - (b + c));
			deltas[0] = c - a;
			deltas[1] = bmix - r;
			for (int k = 0; k < deltas.length; k++) {
				c -= ((deltas[k] | a) ^ a & 0x229) - a * bmix;
			}
			b = bmix ^ a - a;
			a -= b;
			int e = b + a;
			c = c - (b * b - (c + c)) - (e * 271 ^ e * 561);
			// The multiplier lies in 1..128, and the divisor on the next line is at least 1.
			double xx = x * (((Integer.rotateLeft(b, 6) ^ a ^ c) & 127) + 1.0);
			double yy = xx / (Math.abs((double) c) + 1.0);
			out[i] = yy;
		}
		return out;
	}
}
