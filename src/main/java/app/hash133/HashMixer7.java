/*
 * Deterministic transforms of ints, longs, bytes, doubles, strings and string arrays. Each method
 * copies the mutable seed field and some constants into local int registers, then mixes each input
 * element into them in a fixed order. The output comes from the final register values or from the
 * registers after each step. No method assigns a field, so calls can come in any order, and equal
 * inputs under an equal seed give equal results. Inputs are capped at 32 array elements, 64
 * characters, 16 matrix rows and columns, or 64 sequence items, and null arrays and strings count
 * as empty.
 */
package app.hash133;

import app.hash78.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing, hashing and string splitting routines driven by {@link #seed}.
 */
public final class HashMixer7 {
	/**
	 * Starting state for the mixing methods. It is public and not final, so assigning it between
	 * calls changes every later output.
	 */
	public int seed = 307402;
	/**
	 * Assigned once in the constructor; being final, it cannot change afterwards.
	 */
	public final long salt;

	public HashMixer7() {
		salt = 234199272L;
	}

	/**
	 * Mixes a, b and seed into the registers x, h and i. It then XORs the gcd of two positive
	 * longs with the int mix x ^ rotateLeft(i, 19) ^ h, which is sign-extended to long.
	 */
	public long mixPair(int a, int b) {
		int x = a ^ b ^ seed;
		// Groups as (bitCount(x) ^ constant) - (rotateLeft(x, a & 31) ^ (bitCount(seed) ^ x)); the
		// rotation distance is 0..31.
		int c = (Integer.bitCount(x) ^ 0xdf59a5d)
				- (Integer.rotateLeft(x, a & 31) ^ (Integer.bitCount(seed) ^ x));
		int e;
		// The product wraps on overflow, and the comparison is signed.
		if (234199645 * seed < x) {
			e = 234199645 + ((x ^ a) - (x - seed));
			x ^= (x + a) * 873 + (e + c);
		} else {
			// + binds tighter than ^, so this is constant ^ bitCount(a) ^ (c + x).
			e = 0xdf59a5d ^ Integer.bitCount(a) ^ c + x;
		}
		int g = c - (c ^ seed);
		int h = g ^ g - seed;
		int i = e + ((Integer.reverseBytes(seed) ^ e) - (h << (e & 31)));
		for (int j = 0; j < 3; j++) {
			// x is fixed inside the loop. If x is negative, every pass takes the first branch, and
			// three XORs with the same bit leave h toggled once. If x is 5, all three passes
			// rotate i instead. For x = 2 or 3, only the pass with j = 2 takes the first branch.
			if ((x ^ j) < j) {
				h ^= Integer.lowestOneBit(seed);
			} else {
				i ^= Integer.rotateLeft(i, seed & 31);
			}
		}
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
		// (x & 255) + 1 makes both operands at least 1, so the loop runs at least once and the gcd
		// is at least 1.
		long k = Math.abs((long) a) + (x & 255) + 1;
		long l = Math.abs((long) b) + (i & 255) + 1;
		long m;
		// Euclid's algorithm: k ends up as the gcd of both values
		while (l != 0) {
			// Worked trace: k = 12 and l = 18 step to (18, 12), then (12, 6), then (6, 0), leaving
			// k = 6.
			m = k;
			k = l;
			l = m % l;
		}
		return k ^ (x ^ Integer.rotateLeft(i, 19) ^ h);
	}

	/**
	 * Folds the first 32 longs into three int registers, visiting them from index r − 1 down to 0.
	 * It returns b in the low half and a mix of a, b and c in the high half. Null or empty input
	 * returns the packing of the initial registers.
	 */
	public long hashLongs(long[] v) {
		int a = seed;
		int b = 234199974;
		int c = Integer.reverse(a) ^ 0xdf59ba6;
		int r = (v == null) ? 0 : Math.min(v.length, 32);
		for (int i = 0; i < r; i++) {
			long vi = v[r - 1 - i];
			// XOR-folds the two 32-bit halves into one int: 0x0000000100000002 gives 2 ^ 1 = 3.
			int l = (int) (vi ^ (vi >>> 32));
			int m = c ^ (Integer.bitCount(a) ^ a) + (seed ^ b);
			int n = b ^ ((b | b) ^ b & 0x259);
			// This loop body runs exactly once, with j = 1, so the comparison is against j − 1 =
			// 0.
			for (int j = 1; j > 0; j--) {
				if (((seed | m) ^ m & 214) < j - 1) {
					n += (a | l) ^ a & 707 ^ (Integer.reverse(a) ^ n);
				} else {
					m += (n | m) ^ n & 343;
				}
			}
			int o = m - ((Integer.reverseBytes(n) ^ m) - Integer.rotateLeft(n, m & 31));
			b = n ^ a + n - (n - seed);
			// Shifting o left by l & 31 clears its low bits. Whenever l & 31 is 2 or more, the
			// selector is 0 and case 0 runs.
			switch ((o << (l & 31)) & 3) {
				case 0:
					a += (Integer.reverseBytes(a) ^ a) - (Integer.highestOneBit(l) ^ b);
					break;
				case 1:
					b -= (o ^ Integer.reverseBytes(l)) - Integer.rotateRight(a, a & 31);
					break;
				case 2:
					a = a + l - (l + b);
					break;
				default:
					Integer.rotateLeft(o, seed & 31);
					break;
			}
			c = (a + a) * 483;
		}
		// Parses as ((long) X << 32) ^ (b & 0xFFFFFFFFL). X fills the high half and b's bits,
		// taken unsigned, fill the low half. For example, X = 1 and b = −1 give 0x1FFFFFFFF.
		return (long) (Integer.rotateLeft(b, 10) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
	}

	/**
	 * Cuts the first 64 characters into consecutive non-empty runs in original order, so the parts
	 * concatenate back to that prefix. A run ends after a character when bits 0 and 2 of the check
	 * value are both zero. Null or empty input yields an empty list.
	 */
	public List<String> splitByHash(String s) {
		int a = seed;
		int b = 234199719;
		int c = Integer.reverse(a) ^ 0xdf59aa7;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(i);
			for (int j = 0; j < 2; j++) {
				// The product can wrap. With j = 0 the test is for a non-negative product.
				if (c * a >= j) {
					a = (Integer.bitCount(b) ^ b) - (c << (c & 31));
				} else {
					c -= (Integer.lowestOneBit(c) ^ a) + c * c;
				}
			}
			int d = c + (b + a + (a - seed));
			int shift = a & 31;
			b = (a + d) * 231;
			for (int j = 0; j < 2; j++) {
				b -= Integer.rotateLeft(b, shift);
			}
			int e = d + (Integer.highestOneBit(seed) ^ d);
			// The character enters the state only here, as an arithmetic right-shift distance of e
			// taken from its low five bits.
			c = e + ((e >> (ch & 31)) + (b >>> (e & 31)));
			current.append(ch);
			int check = Integer.rotateLeft(b, 8) + c ^ a;
			// The mask 5 tests bits 0 and 2 together.
			if ((check & 5) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		// Keeps the trailing run that no cut closed; an empty buffer is never added, so no part is
		// empty.
		if (current.length() > 0) parts.add(current.toString());
		return parts;
	}

	/**
	 * Works the same way as mixPair, with a four-pass loop and a different branch rule. The result
	 * is the gcd XORed with x ^ rotateLeft(t, 10) ^ y.
	 */
	public long foldPair(int a, int b) {
		int x = a ^ b ^ seed;
		int y = Integer.reverseBytes(x) ^ 0xdf599e9;
		int z = ((0xdf599e9 | y) ^ y & 830) + Integer.rotateLeft(y, y & 31);
		// Four passes, i = 3 down to 0; the test z + x >= 27 is signed and may wrap.
		for (int i = 3; i >= 0; i--) {
			if (z + x >= 27) {
				int r = Integer.rotateRight(z, x & 31);
				x = Integer.bitCount(x) ^ z ^ r;
			} else {
				x += z ^ i;
			}
		}
		int v = z ^ (y ^ x);
		if (y >> (seed & 31) < v) {
			y += y << (v & 31);
			v ^= v - x - x * seed;
		} else {
			x = ((y | y) ^ y & 246) - (x + a);
		}
		int u = (v | a) ^ v & 552;
		int t = v ^ (Integer.rotateRight(x, seed & 31) ^ u) ^ y << (seed & 31);
		// Same operand rule as in mixPair: both values are at least 1, so the gcd is at least 1.
		long k = Math.abs((long) a) + (x & 255) + 1;
		long l = Math.abs((long) b) + (t & 255) + 1;
		long m;
		// Euclid's algorithm: k ends up as the gcd of both values
		while (l != 0) {
			m = k;
			k = l;
			l = m % l;
		}
		return k ^ (x ^ Integer.rotateLeft(t, 10) ^ y);
	}

	/**
	 * Cuts the first 64 characters into runs in original order, closing a run when bits 1 and 2 of
	 * the check value are both zero. The characters only decide where cuts fall, because ch is
	 * never mixed into the registers.
	 */
	public List<String> splitByMask(String s) {
		int a = seed;
		int b = 234199617;
		int c = Integer.reverse(a) ^ 0xdf59a41;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(i);
			b = c >> (b & 31);
			// Because b ^ b is 0, this sets c to a − c.
			c = a - c ^ (b ^ b);
			a = ((a | b) ^ b & 876) + (seed + a);
			for (int j = 0; j < 4; j++) {
				b += c + b ^ c - seed;
				c += a - c + b * b;
			}
			current.append(ch);
			int check = Integer.rotateLeft(b, 22) + c ^ a;
			if ((check & 6) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts;
	}

	/**
	 * Cuts the first 64 characters into runs in original order, closing a run when bit 1 of the
	 * check value is zero.
	 */
	public List<String> splitByRotate(String s) {
		int a = seed;
		int b = 234199560;
		int c = Integer.reverse(a) ^ 0xdf59a08;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(i);
			b = c >> (b & 31) ^ seed + a;
			// The do-while runs four times, for j = 4, 3, 2 and 1, and highestOneBit(j) yields 4,
			// 2, 2 and 1.
			int j = 4;
			do {
				a ^= Integer.rotateLeft(c, ch & 31) - (c ^ ch);
				int bit = Integer.highestOneBit(j) ^ a;
				b = Integer.rotateRight(b, b & 31) + bit;
			} while (--j > 0);
			int d = c - (((a | a) ^ a & 338) - (Integer.bitCount(seed) ^ c));
			// The product is taken first, then masked to 0..3.
			switch ((a + d) * 681 & 3) {
				case 0:
					a ^= d >> (seed & 31);
					break;
				case 1:
					b = (d + ch) * 769;
					break;
				case 2:
					a = d << (d & 31);
					break;
				default:
					a ^= Integer.highestOneBit(d);
					break;
			}
			int e = d - (((seed | d) ^ d & 704) + Integer.rotateLeft(d, d & 31));
			c = e - (seed + e) * 441;
			current.append(ch);
			int check = Integer.rotateLeft(b, 31) - c ^ a;
			if ((check & 2) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts;
	}

	/**
	 * Creates a new HashMixer5 on each call and combines its rotateMix(v) result with seed. The
	 * result is rotateLeft(b, seed & 31) ^ (rotateLeft(constant, 3) + b), because + binds before
	 * ^.
	 */
	public int scrambleInt(int v) {
		HashMixer5 smallMixer = new HashMixer5();
		int s = smallMixer.rotateMix(v);
		int a = seed ^ s;
		int b = Integer.reverseBytes(a) ^ 0xdf59c91;
		// The distance is (a + ...) & 31, because + binds tighter than &.
		int c = Integer.rotateRight(234200209,
				a + ((Integer.reverse(s) ^ 0xdf59c91) + ((b | 0xdf59c91) ^ b & 60)) & 31);
		int d = (c ^ 0xdf59c91) & 3;
		if (d != 0 && d != 1) {
			Integer.rotateLeft(c, s & 31);
		}
		return Integer.rotateLeft(b, seed & 31) ^ Integer.rotateLeft(234200209, 3) + b;
	}

	/**
	 * Folds the first 32 longs, last index first, into the registers and packs them like
	 * hashLongs, with rotation 11 in the high half.
	 */
	public long hashLongArray(long[] values) {
		int a = seed;
		int b = 234199545;
		int c = Integer.bitCount(a) ^ 0xdf599f9;
		int f = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < f; i++) {
			long valI = values[f - 1 - i];
			int d = (int) (valI ^ (valI >>> 32));
			// A new four-term array per element; each term's highest set bit, XORed with a, is
			// added into c.
			int[] arr = new int[4];
			a = (a + b) * 9 - Integer.rotateLeft(a, seed & 31) ^ a;
			arr[0] = a >> (b & 31);
			arr[1] = c + c;
			arr[2] = (c | c) ^ c & 290;
			arr[3] = c * b;
			for (int j = 0; j < 4; j++) {
				c += Integer.highestOneBit(arr[j]) ^ a;
			}
			c = (c | b) ^ c & 240;
			int shift = d & 31;
			int e = b ^ c >> shift;
			int g = (e << shift) + (c - seed) ^ e;
			// Two passes. The compared product wraps, so the branch depends on wrapped arithmetic.
			int n = 2;
			do {
				if ((a + seed) * 821 != 12) {
					c -= a << (g & 31);
				} else {
					g -= c - seed;
				}
			} while (--n > 0);
			b = g + (d + g) * 877;
		}
		return (long) (Integer.rotateLeft(b, 11) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
	}

	/**
	 * Emits one character for each of the first 64 characters, taken in reverse order. Each output
	 * character is (x & 63) + 32, which lies in 32..95. For example, x & 63 = 33 gives 'A'.
	 */
	public String encodeReversed(String s) {
		int a = seed;
		int b = 234199433;
		int c = Integer.reverse(a) ^ 0xdf59989;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int d = a - (b & 409 ^ (b | c) ^ (Integer.lowestOneBit(c) ^ c));
			// Runs once, with j = 1, so j − 1 is 0.
			for (int j = 1; j > 0; j--) {
				c ^= (d | j - 1) ^ d & 302;
			}
			int e = (d | d) ^ d & 355 ^ d << (seed & 31);
			int f = e - ((Integer.highestOneBit(e) ^ e) + (d - d));
			// The product c * ch is masked to 0..3, so one of the four numbered cases runs.
			switch (c * ch & 3) {
				case 0:
					f = d ^ ch;
					break;
				case 1:
					c += ((seed | d) ^ d & 211) - (f - d);
					break;
				case 2:
					d -= d + f;
					break;
				case 3:
					c += Integer.highestOneBit(f) ^ c;
					break;
				default:
					f -= d;
					break;
			}
			a = d - ((f | f) ^ f & 847);
			int g = a + c;
			// Here g − g ^ f parses as (g − g) ^ f, so b takes the value of f.
			b = g - g ^ f;
			sb.append((char) (((Integer.rotateLeft(b, 19) + c ^ a) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * out[i] is a running total: acc minus each step's packed long, so each entry depends on every
	 * earlier element. The array length is min(length, 32), and null gives an empty array.
	 */
	public long[] mixIntsToLongs(int[] values) {
		int a = seed;
		int b = 234199899;
		int c = Integer.reverse(a) ^ 0xdf59b5b;
		int f = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[f];
		long acc = 0;
		for (int i = 0; i < f; i++) {
			int vi = values[i];
			int d = Integer.rotateLeft(b, b & 31) + (b ^ Integer.reverse(c));
			for (int j = 1; j > 0; j--) {
				// Runs once, with j − 1 = 0, so the test is a + a >= 0 after wrapping.
				if (a + a >= j - 1) {
					c = (seed + d) * 607;
				} else {
					c -= (seed ^ a) - (Integer.bitCount(a) ^ c);
				}
			}
			// Only the low five bits of vi enter here, as an unsigned shift distance.
			b = (a >>> (vi & 31)) + d;
			c ^= (b | a) ^ b & 247 ^ b - b;
			// The subtrahend is ((long) X << 32) ^ (b & 0xFFFFFFFFL), formed as in hashLongs.
			acc -= (long) (Integer.rotateLeft(b, 16) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
			out[i] = acc;
		}
		return out;
	}

	public int mixInt(int v) {
		int b = seed ^ v;
		int y = 0xdf59aa7 ^ Integer.reverseBytes(b);
		int c;
		int d = 3;
		// Runs for d = 3, 2 and 1, and each pass overwrites c, so c ends as (b + 1) * 839.
		do {
			c = (b + d) * 839;
		} while (--d > 0);
		int e = (v + c) * 43 - (c + seed) * 851;
		int g = y + (Integer.lowestOneBit(y) ^ y);
		int m = seed * e;
		int h = m ^ Integer.rotateLeft(m, e & 31);
		// Parses as (rotateLeft(e, 5) + g) ^ h.
		return Integer.rotateLeft(e, 5) + g ^ h;
	}

	/**
	 * Takes the first 64 characters last to first and cuts them into runs in that reversed order,
	 * closing a run when bit 2 of the check value is zero. For a 100-character string, it reads
	 * characters 63 down to 0.
	 */
	public List<String> splitReversed(String s) {
		int a = seed;
		int b = 234199419;
		int c = Integer.reverseBytes(a) ^ 0xdf5997b;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(length - 1 - i);
			a += (Integer.reverseBytes(a) ^ a) + ((a | b) ^ a & 249);
			int d = b - a;
			for (int j = 0; j < 4; j++) {
				if ((d ^ a) < j) {
					d -= (d | d) ^ d & 673;
				} else {
					c -= (a | a) ^ a & 527 ^ (seed + c) * 857;
				}
			}
			b = d - (c - a);
			current.append(ch);
			int check = Integer.rotateLeft(b, 15) - c ^ a;
			if ((check & 4) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts;
	}

	/**
	 * Produces one byte for each of the first 32 input bytes, with v and seed seeding a. Bytes are
	 * sign-extended when mixed, so 0x80 and above act as negative ints. The (byte) cast keeps the
	 * low 8 bits.
	 */
	public byte[] scrambleBytes(byte[] data, int v) {
		int a = v ^ seed;
		int b = 234200199;
		int c = Integer.reverseBytes(a) ^ 0xdf59c87;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = data[i];
			b += Integer.reverse(d) ^ b;
			// Two passes. Each pass recomputes t from the current b and replaces b.
			for (int j = 2; j > 0; j--) {
				int t = (b + d) * 593 - (b & 207 ^ (b | b));
				b = Integer.rotateLeft(a, seed & 31) - (c >>> (t & 31)) + t;
			}
			c += ((b | c) ^ b & 172) + (c << (a & 31));
			int f = a - (((seed | a) ^ a & 650) - Integer.rotateRight(c, b & 31));
			a = f - (c ^ f);
			out[i] = (byte) (Integer.rotateLeft(b, 16) - c ^ a);
		}
		return out;
	}

	/**
	 * Returns the index of the last element among the first 32 whose derived value equals target,
	 * or −1 if none matches or arr is null. The value compared comes from the running state and v,
	 * not arr[i] alone.
	 */
	public int indexOfMatch(int[] arr, int target) {
		int mix = seed ^ target;
		int x = 234199538;
		int salt = Integer.reverseBytes(mix) ^ 0xdf599f2;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int best = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = x ^ salt;
			salt -= t << (salt & 31);
			x = t + ((t >> (salt & 31)) + (t + t));
			int y;
			if (((mix | x) ^ mix & 525) <= x) {
				int w = mix - (((seed | salt) ^ salt & 20) + (Integer.lowestOneBit(v) ^ salt));
				y = w ^ salt + x - (x + w) * 747;
			} else {
				y = mix + Integer.rotateLeft(salt, v & 31);
			}
			// Four terms, one folded into salt per pass of the next loop.
			int[] terms = {(x | salt) ^ x & 290, Integer.bitCount(v) ^ x, y - y, seed * y};
			for (int j = 0; j < 4; j++) {
				salt ^= (y >> (salt & 31)) + (terms[j] + x) * 863;
			}
			mix = y ^ (x << (seed & 31)) - (v ^ salt);
			// A later match overwrites best, so the last matching index wins.
			if ((Integer.rotateLeft(x, 31) + salt ^ mix) == target) best = i;
		}
		return best;
	}

	/**
	 * Encodes the first 64 characters in order. Each output character is ((rotateLeft(b, 22) − c)
	 * ^ a) & 63, plus 32.
	 */
	public String encodeString(String s) {
		int a = seed;
		int b = 234200134;
		int c = Integer.reverse(a) ^ 0xdf59c46;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			c = (c + c) * 819;
			// The sum wraps. When seed + a equals 22, the branch mixes ch into c instead of into
			// a.
			if (seed + a != 22) {
				b ^= (b + a) * 353;
				a -= c * ch;
			} else {
				c ^= Integer.rotateRight(a, ch & 31);
			}
			int d = b * ch ^ b - c;
			// Runs once. The test is c < 0, because j − 1 is 0.
			for (int j = 1; j > 0; j--) {
				if (c + (j - 1) < j - 1) {
					a = c << (c & 31);
				} else {
					c += Integer.reverse(c) ^ c;
				}
			}
			b = d - ch * a;
			sb.append((char) (((Integer.rotateLeft(b, 22) - c ^ a) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * The parameter seed shadows the field, so the caller's value is XORed with this.seed. The
	 * first 64 characters are read last to first.
	 */
	public int hashStringSeeded(String str, int seed) {
		int a = seed ^ this.seed;
		int b = 234199918;
		int c = Integer.reverse(a) ^ 0xdf59b6e;
		if (str == null) str = "";
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = str.charAt(n - 1 - i);
			int t = a + (b + a) * 561;
			int d = t ^ (Integer.reverseBytes(ch) ^ t) - (b + c);
			b -= c << (d & 31);
			for (int j = 0; j < 3; j++) {
				d -= Integer.lowestOneBit(b) ^ c ^ d - c;
			}
			// True when d is 0 or when the square wraps to a non-positive value. For example, d =
			// 46341 squares past Integer.MAX_VALUE to −2147479015.
			if (d * d <= 0) {
				c ^= Integer.bitCount(b) ^ d;
			} else {
				d = c - d ^ (d ^ c);
			}
			a = d - (this.seed + d) * 413;
		}
		// Parses as (rotateLeft(b, 1) − c) ^ a.
		return Integer.rotateLeft(b, 1) - c ^ a;
	}

	/**
	 * Takes the first 64 characters last to first and returns them as an array of runs, closing a
	 * run when bit 1 of the check value is zero.
	 */
	public String[] splitTokens(String s) {
		int a = seed;
		int c = 234199739;
		int b = Integer.reverseBytes(a) ^ 0xdf59abb;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(length - 1 - i);
			a ^= a * c;
			for (int j = 0; j < 2; j++) {
				if ((c ^ b) != a) {
					b += a * ch;
				} else {
					c = b + j;
				}
			}
			// Four passes, for k = 4 down to 1.
			int k = 4;
			do {
				int shift = a & 31;
				if (Integer.rotateRight(a, shift) <= c) {
					a -= a + a ^ ((a | c) ^ a & 932);
				} else {
					c = Integer.rotateRight(c, c & 31) - Integer.rotateRight(a, shift);
				}
			} while (--k > 0);
			// c − (c − ch) equals ch, so c becomes the current character code before b is updated.
			c -= c - ch;
			b += b ^ c;
			current.append(ch);
			int check = Integer.rotateLeft(c, 24) ^ a ^ b;
			if ((check & 2) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. Each byte is the low 8 bits of
	 * (rotateLeft(c, 6) + b) ^ a after b and c advance, and a holds v ^ seed throughout.
	 */
	public byte[] transformBytes(byte[] input, int v) {
		int a = v ^ seed;
		int c = 234199850;
		int b = Integer.bitCount(a) ^ 0xdf59b2a;
		int n = (input == null) ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = input[i];
			int t = b - (Integer.reverse(seed) ^ c);
			b = (t + (t + a)) * c + ((a + c) * 507 - (c - c));
			Integer.rotateLeft(a, seed & 31);
			for (int j = 0; j < 2; j++) {
				c += b - seed ^ (c + b) * 537;
			}
			out[i] = (byte) (Integer.rotateLeft(c, 6) + b ^ a);
		}
		return out;
	}

	/**
	 * Folds up to 16 rows of up to 16 values each into the registers, reading each row from right
	 * to left. Rows may differ in length, and null rows are skipped. The result is packed like
	 * hashLongs, with c in the low half.
	 */
	public long hashMatrix(int[][] m) {
		int a = seed;
		int c = 234199439;
		int b = Integer.bitCount(a) ^ 0xdf5998f;
		int rows = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = m[i];
			if (row == null) continue;
			int w = Math.min(row.length, 16);
			for (int j = 0; j < w; j++) {
				int r = m[i][w - 1 - j];
				int t = c + a;
				// The product is masked to 0..3, and both 2 and 3 fall to the default case.
				switch (t * 977 & 3) {
					case 0:
						a ^= Integer.rotateRight(a, b & 31) + seed * c;
						break;
					case 1:
						c += (seed | a) ^ a & 831;
						break;
					default:
						a -= Integer.rotateLeft(a, a & 31) + t * 223;
						break;
				}
				int d = c - (b ^ c);
				// Four passes, for x = 4 down to 1.
				int x = 4;
				do {
					if (b - d != a) {
						b -= d - b + (b - b);
					} else {
						d = b ^ x;
					}
				} while (--x > 0);
				int q = (a | r) ^ a & 41;
				b -= (q + a) * 801;
				c = q + (a * seed + Integer.rotateLeft(b, seed & 31));
			}
		}
		return (long) (Integer.rotateLeft(c, 1) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
	}

	/**
	 * Same contract as indexOfMatch: the last of the first 32 indices whose derived value equals
	 * target, or −1. Each element joins the state through b.
	 */
	public int findIndex(int[] haystack, int target) {
		int key = seed ^ target;
		int b = 234199743;
		int c = Integer.bitCount(key) ^ 0xdf59abf;
		int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
		int idx = -1;
		for (int j = 0; j < n; j++) {
			int vj = haystack[j];
			key -= b >> (b & 31);
			c += c >>> (key & 31);
			// Runs once, so the test is b < 8.
			for (int k = 1; k > 0; k--) {
				if (b + (k - 1) < 8) {
					c ^= b * c - (c + b) * 853;
				} else {
					key -= (b + b) * 805 - (b + c);
				}
			}
			b = (b << (c & 31)) + (vj + b);
			if ((Integer.rotateLeft(b, 22) - c ^ key) == target) idx = j;
		}
		return idx;
	}

	/**
	 * Returns xs[i] * m / (|b| + 1) for the first 32 values, where m = (x & 127) + 1 lies in
	 * 1..128. For example, 2.0 with m = 3 and b = −5 gives 2.0 * 3 / 6 = 1.0. Under IEEE rules,
	 * NaN inputs stay NaN.
	 */
	public double[] scaleDoubles(double[] xs) {
		int a = seed;
		int c = 234200095;
		int b = Integer.bitCount(a) ^ 0xdf59c1f;
		int n = (xs == null) ? 0 : Math.min(xs.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// Takes the low 32 bits of the IEEE 754 bit pattern as the element's mixing input.
			int f = (int) Double.doubleToLongBits(xs[i]);
			int t = b + (a - f);
			if (Integer.rotateLeft(c - b * a, t & 31) > t) {
				b = t ^ Integer.rotateLeft(a, f & 31);
			} else {
				b = t + (t + f);
			}
			c = a + f - ((b | f) ^ b & 453);
			a = seed * b;
			int m = 3;
			do {
				b ^= b >>> (c & 31) ^ a - f;
				a += seed * b;
			} while (--m > 0);
			// Converting b to double before Math.abs keeps Integer.MIN_VALUE from staying
			// negative, so the divisor is at least 1.
			out[i] = xs[i] * (((Integer.rotateLeft(c, 12) + b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
		}
		return out;
	}

	/**
	 * Emits min(64, max(0, count)) packed longs, so a negative count gives an empty list. Because
	 * count is XORed into a, the first items differ between counts.
	 */
	public List<Long> generateSequence(int count) {
		int a = seed ^ count;
		int b = 234199512;
		int c = Integer.bitCount(a) ^ 0xdf599d8;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			c -= c - seed + (b >> (b & 31));
			// i runs past 31, but i & 31 wraps the shift distance back to 0 at i = 32.
			int t = a + (b >> (i & 31));
			for (int j = 1; j > 0; j--) {
				b ^= (t + i) * 197 - ((b | t) ^ b & 652);
				c -= Integer.rotateRight(c, seed & 31);
			}
			a = t ^ ((seed + c) * 457 ^ t * seed);
			out.add(Long.valueOf((long) (Integer.rotateLeft(b, 11) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL));
		}
		return out;
	}

	/**
	 * Encodes the first 64 characters in order, producing output characters in 32..95.
	 */
	public String encodeText(String s) {
		int a = seed;
		int c = 234199821;
		int b = Integer.bitCount(a) ^ 0xdf59b0d;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			b ^= c * ch - ((b | b) ^ b & 31);
			// Parses as (b + seed) & 3; selectors 2 and 3 use the default case.
			switch (b + seed & 3) {
				case 0:
					a = (c ^ ch) + ((seed | c) ^ c & 467);
					break;
				case 1:
					c += Integer.highestOneBit(c) ^ c;
					break;
				default:
					a = (a >>> (c & 31)) + (a + c);
					break;
			}
			int d = ((a | c) ^ a & 751) + (a & 628 ^ (seed | a));
			// Four passes, j = 3 down to 0, and p >= j is a signed test on a wrapped product.
			for (int j = 3; j >= 0; j--) {
				int p = b * c;
				if (p >= j) {
					b += p;
				} else {
					b ^= b - d + Integer.rotateLeft(d, b & 31);
				}
			}
			c = c ^ b ^ Integer.rotateRight(c, ch & 31);
			a = d - (Integer.rotateRight(d, b & 31) + (d + c));
			sb.append((char) (((Integer.rotateLeft(c, 22) + b ^ a) & 63) + 32));
		}
		return sb.toString();
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. Each byte comes from (rotateLeft(b,
	 * 4) + c) ^ a after the registers advance.
	 */
	public byte[] mixBytes(byte[] data, int v) {
		int a = v ^ seed;
		int b = 234199750;
		int c = Integer.reverseBytes(a) ^ 0xdf59ac6;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = data[i];
			c -= a * seed;
			int t = a * seed ^ c << (b & 31);
			int w = t & 719 ^ (t | t);
			int j = 2;
			do {
				// (c | c) ^ (c & 374) equals c with the bits of 374 cleared; that value is
				// compared with 11.
				if (((c | c) ^ c & 374) == 11) {
					b ^= c - c;
				} else {
					c -= Integer.rotateLeft(w, seed & 31);
				}
			} while (--j > 0);
			a = w - (((c | c) ^ c & 684) + (b ^ b));
			b += b + c;
			out[i] = (byte) (Integer.rotateLeft(b, 4) + c ^ a);
		}
		return out;
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. The byte d picks the branch, and the
	 * branch's result feeds b.
	 */
	public byte[] mixBytesAlt(byte[] data, int v) {
		int a = v ^ seed;
		int b = 234199469;
		int c = Integer.bitCount(a) ^ 0xdf599ad;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = data[i];
			int t = b + ((c >>> (b & 31)) - ((b | a) ^ b & 440));
			// d is a sign-extended byte, so (c − d) & 3 is in 0..3.
			switch (c - d & 3) {
				case 0:
					a = Integer.rotateLeft(t, d & 31);
					break;
				case 1:
					a += (t | a) ^ t & 12;
					break;
				case 2:
					t ^= (Integer.reverseBytes(seed) ^ a) - (t ^ d);
					break;
				default:
					t ^= t - seed;
					break;
			}
			int w = t + c * t - (a + c - (seed + a));
			b = w - (d ^ w);
			out[i] = (byte) (Integer.rotateLeft(b, 26) - c ^ a);
		}
		return out;
	}

	/**
	 * Takes the first 64 characters last to first and cuts them into runs, closing a run when bit
	 * 1 of the check value is zero.
	 */
	public String[] splitWordsMixed(String s) {
		int a = seed;
		int b = 234200074;
		int c = Integer.reverse(a) ^ 0xdf59c0a;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Three fresh terms per character, folded into a one per pass.
			int[] some = new int[3];
			char ch = s.charAt(length - 1 - i);
			int d = c + (a >> (seed & 31));
			b += d << (ch & 31) ^ (b ^ d);
			int e = d + ((d | b) ^ d & 64);
			some[0] = b - seed;
			some[1] = (a + ch) * 859;
			some[2] = b - e;
			for (int j = 0; j < 3; j++) {
				a -= (a + a) * 215 ^ some[j] * a;
			}
			for (int j = 0; j < 3; j++) {
				int w = a ^ e * ch + (a - e);
				a = w ^ Integer.rotateLeft(w, w & 31);
			}
			int f = e ^ (e + a) * 543;
			c = f ^ Integer.rotateLeft(b, f & 31);
			current.append(ch);
			int check = Integer.rotateLeft(b, 1) - c ^ a;
			if ((check & 2) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Mixes v with seed into a, b, c, d and e, switches on the low two bits of reverseBytes(a) ^
	 * e, and returns (rotateLeft(e, 21) − d) ^ a.
	 */
	public int mixSingle(int v) {
		int a = seed ^ v;
		int b = Integer.reverse(a) ^ 0xdf59c6a;
		int c = 0xdf59c6a ^ (b + a) * 509 - ((b | v) ^ b & 753);
		int shift = a & 31;
		int d = b - Integer.rotateRight(c, shift);
		int e = c ^ a + a - (a ^ c);
		switch ((Integer.reverseBytes(a) ^ e) & 3) {
			case 0:
				a -= (d << shift) - (e + e) * 593;
				break;
			case 1:
				d += ((seed | e) ^ e & 110) - (e + e) * 675;
				break;
			case 2:
				d -= Integer.rotateLeft(e, shift) - (d >>> (e & 31));
				break;
			case 3:
				d = (a | seed) ^ a & 848;
				d += seed * e;
				break;
			default:
				d ^= (Integer.lowestOneBit(v) ^ e) + (Integer.lowestOneBit(seed) ^ d);
				break;
		}
		return Integer.rotateLeft(e - (d - d), 21) - d ^ a;
	}

	/**
	 * Builds one derived value per element of the first 32, with arr[i] entering c through m. It
	 * then sorts those values in place and returns the new array.
	 */
	public int[] insertionSortInts(int[] arr, boolean asc) {
		int a = seed;
		int b = 234200260;
		int c = Integer.bitCount(a) ^ 0xdf59cc4;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int m = arr[i];
			int t = b + Integer.rotateLeft(a, a & 31);
			for (int j = 0; j < 3; j++) {
				// Unsigned shift, so the left side is non-negative unless the distance is 0.
				if (t >>> (seed & 31) == c) {
					c -= seed ^ c;
				} else {
					c = Integer.rotateLeft(a, t & 31);
				}
			}
			int key = a + (seed * a + (a + a) * 559);
			int k = Integer.reverseBytes(c) ^ key;
			b = t - (k ^ (key + seed) * 129);
			c += (c | m) ^ c & 563;
			a = key ^ (key * seed ^ b - c);
			switch (a * c & 3) {
				case 0:
					b ^= (b << (seed & 31)) + (Integer.reverse(b) ^ b);
					break;
				case 1:
					a = Integer.rotateRight(a, c & 31);
					break;
				case 2:
					b ^= ((a | c) ^ a & 614) - (b ^ a);
					break;
				default:
					c ^= m + a + Integer.rotateRight(b, seed & 31);
					break;
			}
			out[i] = Integer.rotateLeft(b, 17) - c ^ a;
		}
		// insertion sort, descending when asc is true
		for (int i = 1; i < n; i++) {
			// The strict comparison stops at equal values, so the sort is stable. With asc true,
			// [3, 5] shifts 3 right and becomes [5, 3].
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * out[i] is the XOR of the packed longs for elements 0 through i, so each entry folds in every
	 * earlier element.
	 */
	public long[] hashIntsToLongs(int[] values) {
		int a = seed;
		int b = 234199562;
		int c = Integer.reverseBytes(a) ^ 0xdf59a0a;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		long[] out = new long[n];
		long accum = 0;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = a ^ (b & 857 ^ (b | b));
			int u = c * c ^ (t + t) * 543;
			a = t - (Integer.rotateLeft(u, seed & 31) + (u << (c & 31)));
			b = u + (seed + c - (Integer.reverseBytes(u) ^ a));
			// Runs once; a is unsigned-shifted by seed & 31 and XORed into itself.
			for (int k = 0; k < 1; k++) {
				b = Integer.highestOneBit(c) ^ a;
				a ^= a >>> (seed & 31);
			}
			accum ^= (long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
			out[i] = accum;
		}
		return out;
	}

	/**
	 * Mixes a, b and seed into s, t, u and w. It returns (rotateLeft(w + a + r, 24) − r) ^ s.
	 */
	public int combineInts(int a, int b) {
		int s = b ^ a ^ seed;
		int t = 234199524;
		int u = Integer.reverse(s) ^ 0xdf599e4;
		// Runs once; the branch test compares seed ^ t with u.
		for (int i = 1; i > 0; i--) {
			if ((seed ^ t) == u) {
				u ^= u + t;
			} else {
				t = (t + t) * 521 ^ s + s;
			}
		}
		int w = t ^ (u + u) * 961 + (Integer.reverse(t) ^ s);
		// Four passes. Each pass either shifts w into itself or shifts s into u, depending on a
		// signed comparison.
		for (int k = 0; k < 4; k++) {
			if ((Integer.highestOneBit(w) ^ u) < w) {
				w += w << (u & 31);
			} else {
				u += s << (s & 31);
			}
		}
		int r = u - Integer.rotateLeft(s, a & 31);
		return Integer.rotateLeft(w + (a + r), 24) - r ^ s;
	}

	/**
	 * Folds the first 32 longs in index order and packs them as (rotateLeft(c, 7) − b) ^ a over c.
	 */
	public long hashLongsMix(long[] values) {
		int a = seed;
		int c = 234199543;
		int b = Integer.reverseBytes(a) ^ 0xdf599f7;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long val = values[i];
			int v = (int) (val ^ (val >>> 32));
			int t = b - (Integer.rotateLeft(c, v & 31) ^ Integer.rotateLeft(c, b & 31));
			int u = a ^ v;
			b = t ^ u + v + (Integer.lowestOneBit(seed) ^ u);
			for (int j = 0; j < 4; j++) {
				b += c ^ u;
				// u ^ (u ^ j) equals j. b therefore adds c ^ u_old, then c ^ 0, c ^ 1 and c ^ 2,
				// and u ends the loop at 3.
				u ^= u ^ j;
			}
			c = b * v;
			int d = u ^ (Integer.lowestOneBit(c) ^ u) - (b - u);
			a = d - ((d + d) * 45 ^ (b + c) * 105);
		}
		return (long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
	}

	/**
	 * Takes the first 64 characters last to first and cuts them into runs, closing a run when bit
	 * 0 of the check value is zero.
	 */
	public String[] splitLines(String s) {
		int a = seed;
		int c = 234200196;
		int b = Integer.reverseBytes(a) ^ 0xdf59c84;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(length - 1 - i);
			int d = Integer.highestOneBit(seed) ^ a;
			int e = b - (d - (a - seed));
			int f = c ^ Integer.rotateLeft(e, seed & 31) - (c - e);
			c = f + a * seed;
			switch ((e ^ e) & 3) {
				case 0:
					a ^= (seed | e) ^ e & 845;
					break;
				case 1:
					c += a * a;
					break;
				case 2:
					e = (e + a) * 259;
					break;
				case 3:
					c ^= c - seed + (e << (c & 31));
					break;
				default:
					c -= (seed | a) ^ a & 24;
					break;
			}
			b = e ^ (e + e) * 257;
			current.append(ch);
			int check = Integer.rotateLeft(c, 1) ^ a ^ b;
			if ((check & 1) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. The register br receives an unsigned
	 * shift of a each step.
	 */
	public byte[] mixBytesSecond(byte[] data, int v) {
		int a = v ^ seed;
		int br = 234199481;
		int c = Integer.reverseBytes(a) ^ 0xdf599b9;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = data[i];
			int t = br - (a + d) * 679;
			a -= Integer.rotateRight(t, a & 31) + (seed ^ c);
			switch (Integer.rotateLeft(c, a & 31) & 3) {
				case 0:
					t += (t + t) * 311 + t * t;
					break;
				case 1:
					a -= c + d + (c + c) * 275;
					break;
				default:
					t += c ^ d;
					break;
			}
			for (int j = 1; j > 0; j--) {
				if ((Integer.lowestOneBit(a) ^ c) < a) {
					t ^= c >>> (c & 31) ^ a - t;
				} else {
					a -= t - t ^ Integer.rotateLeft(t, c & 31);
				}
			}
			br = a >>> (t & 31);
			int w = c + (d + c) * 209;
			c = w + (w * w + (br - w));
			out[i] = (byte) (Integer.rotateLeft(br, 31) ^ a ^ c);
		}
		return out;
	}

	/**
	 * Takes the first 64 characters last to first and cuts them into runs, closing a run when the
	 * low two bits of the check value are both zero.
	 */
	public List<String> splitSegments(String s) {
		int a = seed;
		int c = 234199488;
		int b = Integer.reverse(a) ^ 0xdf599c0;
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(length - 1 - i);
			int d = c - (a + ch ^ c + a);
			int e = d + ((d | ch) ^ d & 381);
			int f;
			// Clears the bits of 634 from a and XORs the result with a | b; the signed value is
			// compared with 20.
			if (((a | b) ^ a & 634) >= 20) {
				b ^= e << (b & 31);
				f = b * e;
			} else {
				f = (seed ^ a) + Integer.rotateRight(e, a & 31);
			}
			b ^= f;
			c = e - (a - a + (a + b));
			current.append(ch);
			int check = Integer.rotateLeft(c, 25) - b ^ a;
			if ((check & 3) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts;
	}

	/**
	 * Recomputes every register from the current character and seed alone, so whether a run closes
	 * after a character depends only on that character. Characters are taken last to first from
	 * the first 64, and a cut follows when bit 2 of the check value is zero.
	 */
	public List<String> splitSimple(String s) {
		Integer.reverseBytes(seed);
		if (s == null) s = "";
		int length = Math.min(s.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(length - 1 - i);
			for (int j = 0; j < 2; j++) {
			}
			int a = (0xdf5995c | ch) ^ 0x50;
			int b = a >> (a & 31);
			int c = a - (b + b) * 719;
			int d = c ^ 234199388 - b - (c << (c & 31));
			for (int k = 3; k >= 0; k--) {
				b = Integer.rotateLeft(234199388, seed & 31) - b * 234199388 - k;
			}
			current.append(ch);
			int check = Integer.rotateLeft(234199388, 21) ^ d ^ b;
			if ((check & 4) == 0) {
				parts.add(current.toString());
				current = new StringBuilder();
			}
		}
		if (current.length() > 0) parts.add(current.toString());
		return parts;
	}

	public int[] insertionSortIntsCopy(int[] arr, boolean asc) {
		int a = seed;
		int b = 234199960;
		int c = Integer.reverseBytes(a) ^ 0xdf59b98;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int val = arr[i];
			int d = b - (a << (a & 31) ^ Integer.rotateLeft(a, b & 31));
			// Four passes; c − seed >= c is a signed test that wraps.
			for (int j = 0; j < 4; j++) {
				if (c - seed >= c) {
					d += a * a;
				} else {
					c -= a - a;
				}
			}
			int e = ((d | d) ^ d & 306) - Integer.rotateRight(c, d & 31);
			Integer.bitCount(c);
			// Four subtractions leave e reduced by 4 * c, with wrapping.
			for (int k = 0; k < 4; k++) {
				e -= c;
			}
			b = ((e | e) ^ e & 532) + e;
			out[i] = Integer.rotateLeft(b, 5) + c ^ a;
		}
		// insertion sort, descending when asc is true
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Mixes v and seed through a four-pass loop. It returns (rotateLeft((v + c) * 203, 3) + c) ^
	 * ((a & 472) ^ (b | a)).
	 */
	public int mixValue(int v) {
		int a = seed ^ v;
		int c = Integer.reverseBytes(a) ^ 0xdf5992c;
		int b = 234199340 + ((Integer.lowestOneBit(seed) ^ a) - (c ^ c)) ^ Integer.rotateLeft(c, v & 31);
		for (int j = 0; j < 4; j++) {
			if (c << (b & 31) < j) {
				c ^= c + b + (c + v);
			} else {
				b = (a >>> (j & 31)) - (b - b);
			}
		}
		return Integer.rotateLeft((v + c) * 203, 3) + c ^ (a & 472 ^ (b | a));
	}

	/**
	 * Produces one byte for each of the first 32 input bytes. Each input byte enters through t,
	 * and t and a feed the next c.
	 */
	public byte[] seedBytes(byte[] input, int v) {
		int a = v ^ seed;
		int c = Integer.bitCount(a) ^ 0xdf59a47;
		int n = (input == null) ? 0 : Math.min(input.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte d = input[i];
			// Three terms per byte, each folded into a with c >> 7 and a constant.
			int[] terms = {Integer.rotateRight(c, 7), a * 234199623, seed ^ a};
			for (int j = 0; j < 3; j++) {
				a += (c >> 7) - (234199623 - terms[j]);
			}
			int t = (c ^ ((c | 0xdf59a47) ^ c & 684)) + ((d | 0xdf59a47) ^ 578);
			int k = 4;
			// Four passes; each sets a to a² + t + a² − (a² << (seed & 31)), with wrapping.
			do {
				int sq = a * a;
				int sum = t + sq;
				a = sq + (sum - (sq << (seed & 31)));
			} while (--k > 0);
			c = t - (a + a) + ((0xdf59a47 | seed) ^ 581);
			out[i] = (byte) (Integer.rotateLeft(234199623, 5) + c ^ a);
		}
		return out;
	}

	/**
	 * The parameter seed shadows the field and is XORed with this.seed. The first 64 characters
	 * are read in order, and the result is (rotateLeft(constant, 5) + c) ^ a.
	 */
	public int hashSeeded(String s, int seed) {
		int a = seed ^ this.seed;
		int c = Integer.reverse(a) ^ 0xdf598eb;
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int b = Integer.rotateRight(a, 11);
			int sh = c & 31;
			a = (a ^ b - Integer.rotateLeft(c, sh) ^ c >>> sh) + Integer.rotateLeft(c, ch & 31);
			int t = c - a * a;
			for (int j = 1; j > 0; j--) {
				if (t + (j - 1) < j - 1) {
					a += Integer.rotateRight(a, a & 31);
				} else {
					t ^= a ^ 0xdf598eb;
				}
			}
			c = 234199275 + a - (t + a) * 525;
		}
		return Integer.rotateLeft(234199275, 5) + c ^ a;
	}

	/**
	 * Counts items from the first 32 by key. A key is the trimmed string, with null read as "",
	 * plus the hex form of a 5-bit state value ("0" to "1f"). For example, " ab " with value 26
	 * becomes "ab1a". A LinkedHashMap keeps keys in first-seen order.
	 */
	public Map<String, Integer> countStrings(String[] items) {
		int a = seed;
		int b = 234199675;
		int c = Integer.reverseBytes(a) ^ 0xdf59a7b;
		int n = (items == null) ? 0 : Math.min(items.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = items[i];
			// A null item contributes hash 0 to the state.
			int h = (s == null) ? 0 : s.hashCode();
			int t1 = a + a;
			int t0 = c - (t1 + t1 * 925);
			int j = 3;
			do {
				if (((a | b) ^ a & 722) != j) {
					a -= t0 >>> (h & 31) ^ b >>> (t0 & 31);
				} else {
					b ^= t0 + b;
				}
			} while (--j > 0);
			int[] terms = new int[4];
			a += a ^ t0 ^ a << (b & 31);
			terms[0] = Integer.rotateRight(t0, t0 & 31);
			terms[1] = a << (a & 31);
			terms[2] = (t0 + h) * 477;
			terms[3] = (h + a) * 577;
			for (int k = 0; k < 4; k++) {
				b -= b + t0 + Integer.rotateRight(a, terms[k] & 31);
			}
			c = t0 ^ (t0 + a ^ (t0 ^ b));
			String key = items[i];
			key = key == null ? "" : key.trim();
			key = key + Integer.toHexString((Integer.rotateLeft(b, 18) - c ^ a) & 31);
			Integer count = map.get(key);
			// A new key starts at 1; a repeat of the same key adds 1.
			map.put(key, count == null ? 1 : count + 1);
		}
		return map;
	}

	/**
	 * Mixes v and seed, picks a case from the rotated low two bits, and returns e ^
	 * (rotateLeft(..., 27) − g).
	 */
	public int mixBits(int v) {
		int a = seed ^ v;
		int d = Integer.lowestOneBit(0xdf59be0 ^ Integer.reverse(a)) ^ a ^ 0x1beb37c0;
		switch (Integer.rotateLeft(d, a & 31) & 3) {
			case 0:
				Integer.rotateLeft(d, d & 31);
				break;
			case 1:
				d ^= a * seed + (seed + a);
				break;
			default:
				Integer.rotateRight(a, v & 31);
				break;
		}
		int e = Integer.reverse(seed) ^ d ^ a;
		int f = Integer.reverseBytes(e) ^ e;
		int g = f + Integer.rotateLeft(f, e & 31);
		int h = d ^ ((d | g) ^ d & 198);
		return e ^ Integer.rotateLeft(h ^ Integer.highestOneBit(e) ^ ((h | e) ^ h & 955), 27) - g;
	}

	/**
	 * Counts keys the same way as countStrings, but the suffix comes from rotateLeft(b, 6) ^ a ^
	 * c.
	 */
	public Map<String, Integer> countTrimmed(String[] items) {
		int a = seed;
		int b = 234199618;
		int c = Integer.reverse(a) ^ 0xdf59a42;
		int n = (items == null) ? 0 : Math.min(items.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = items[i];
			if (s != null) {
				s.hashCode();
			}
			int r = Integer.rotateRight(b, c & 31);
			int t = r - (a ^ seed);
			a += a ^ a;
			b ^= a - seed;
			for (int j = 0; j < 3; j++) {
				// Three passes, each subtracting b + t from a.
				a = a - (b + t) + (b ^ b);
			}
			c = t + (a - a - (t + b));
			String key = items[i];
			key = key == null ? "" : key.trim();
			key = key + Integer.toHexString((Integer.rotateLeft(b, 6) ^ a ^ c) & 31);
			Integer count = map.get(key);
			map.put(key, count == null ? 1 : count + 1);
		}
		return map;
	}

	/**
	 * Emits min(64, max(0, limit)) packed longs, with r counting down from actual − 1; limit 3
	 * gives r = 2, 1, 0.
	 */
	public List<Long> sequenceFromLimit(int limit) {
		int a = seed ^ limit;
		int b = 234199987;
		int c = Integer.reverseBytes(a) ^ 0xdf59bb3;
		List<Long> out = new ArrayList<>();
		int actual = Math.min(64, Math.max(0, limit));
		for (int i = 0; i < actual; i++) {
			int r = (actual - 1) - i;
			int t = a - r ^ b >>> (b & 31);
			int w = Integer.rotateRight(c, r & 31) - (c - seed);
			for (int j = 4; j > 0; j--) {
				c = c + (Integer.reverseBytes(t) ^ t ^ ((w | c) ^ w & 260)) - (w + t);
			}
			int y = t + t * c;
			a = y ^ (Integer.bitCount(y) ^ y ^ Integer.rotateRight(w, y & 31));
			b = w - (w + a ^ (Integer.reverseBytes(seed) ^ w));
			out.add(Long.valueOf((long) (Integer.rotateLeft(b, 24) + c ^ a) << 32 ^ b & 0xFFFFFFFFL));
		}
		return out;
	}

	/**
	 * Returns the last index among the first 32 whose derived value (rotateLeft(c, 16) + b) ^ a
	 * equals target, or −1.
	 */
	public int searchIndex(int[] arr, int target) {
		int a = seed ^ target;
		int c = 234200015;
		int b = Integer.reverse(a) ^ 0xdf59bcf;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int v = arr[i];
			int t = c + (a - v + (seed + c) * 263);
			for (int j = 0; j < 2; j++) {
				b = Integer.lowestOneBit(t) ^ t ^ t + t;
			}
			int rl = Integer.rotateLeft(a, b & 31);
			int w = rl + (b ^ seed);
			b = w >>> (seed & 31);
			c = t + ((Integer.bitCount(t) ^ w) + (t ^ b));
			// Whenever seed is non-zero, b + seed differs from b and the first branch runs.
			if (b + seed != b) {
				b ^= w * b + (w - v);
				c ^= (c + seed) * 423;
			} else {
				w = (w ^ v) + (c + seed) * 629;
			}
			a = w - Integer.rotateLeft(c, seed & 31);
			if ((Integer.rotateLeft(c, 16) + b ^ a) == target) {
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * Adds (k & 3) + 1, which is 1 to 4 and fixed for the call, to one of 11 buckets per
	 * character. The total across buckets is therefore n times that step.
	 */
	public int[] charBuckets(String s) {
		int a = seed;
		int k = 0xdf59b27 ^ Integer.reverseBytes(a);
		if (s == null) s = "";
		int n = Math.min(s.length(), 64);
		int[] buckets = new int[11];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			int t = seed * a - (a - ch);
			a += a + k;
			if ((Integer.reverse(ch) ^ t) <= a) {
				t = (t ^ Integer.reverse(ch)) - (ch ^ k) - (seed + a);
			} else {
				a -= a * k;
			}
			// The sign bit is cleared before % 11 so the index is 0..10. For example, −7 becomes
			// 2147483641, which leaves remainder 6.
			buckets[((Integer.rotateLeft(t, 9) + k ^ a) & 0x7fffffff) % 11] += (k & 3) + 1;
		}
		return buckets;
	}

	public int[] selectSortInts(int[] arr, boolean asc) {
		int a = seed;
		int b = 234200192;
		int c = Integer.reverseBytes(a) ^ 0xdf59c80;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		int i, j, key;
		for (i = 0; i < n; i++) {
			key = arr[i];
			// Parses as (c + a) ^ ((b + c) * 405).
			int t = c + a ^ (b + c) * 405;
			c = a << (a & 31);
			if (c - t != c) {
				Integer.rotateRight(c, seed & 31);
				Integer.lowestOneBit(seed);
				a = seed * t;
			}
			// a − (a + seed) leaves a equal to −seed, with wrapping.
			a -= a + seed;
			b = Integer.rotateRight(a, seed & 31);
			out[i] = Integer.rotateLeft(b, 29) - c ^ a;
		}
		// selection sort, descending when asc is true
		for (i = 0; i < n; i++) {
			// Scans i + 1 through n − 1 for the extreme value and swaps it into position i. The
			// swap makes the sort unstable. With asc true, [2, 7, 5] becomes [7, 5, 2].
			j = i + 1;
			int min = i;
			while (j < n) {
				if (asc ? out[j] > out[min] : out[j] < out[min]) min = j;
				j++;
			}
			key = out[i];
			out[i] = out[min];
			out[min] = key;
		}
		return out;
	}

	/**
	 * Mixes a, b and seed through fixed constants and a three-pass loop, then combines y, w and a
	 * into the returned int.
	 */
	public int combinePair(int a, int b) {
		int s = a ^ b ^ seed;
		int salt = Integer.reverseBytes(s) ^ 0xdf59ccd;
		int x = s + ((seed) | 0xdf59ccd);
		int y = x ^ Integer.rotateRight(salt, x & 31) - (seed + salt) * 813;
		int z = salt ^ 234200269 + y;
		int w = z ^ z * z;
		for (int i = 3; i > 0; i--) {
			// The left side is compared with the constant as signed ints.
			if (((0xdf59ccd | y) ^ 136) < 234200269) {
				y ^= Integer.reverseBytes(234200269) ^ 0xdf59ccd;
			} else {
				y ^= (234200269 >> (seed & 31)) - (seed + y);
			}
		}
		int scaled = w * seed;
		int tmp = y ^ 234200269 + y;
		return tmp ^ Integer.rotateLeft(234200269, 11) - (scaled ^ scaled * a - (a + tmp) * 309);
	}

	/**
	 * Builds derived values from the first 32 elements, with arr[i] entering only as the rotation
	 * distance key & 31. It then selection-sorts them like selectSortInts.
	 */
	public int[] selectSortIntsOrdered(int[] arr, boolean asc) {
		int a = seed;
		int c = 234199695;
		int b = Integer.reverse(a) ^ 0xdf59a8f;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		int i, j, key;
		for (i = 0; i < n; i++) {
			key = arr[i];
			// The arithmetic shift by c & 31 keeps the sign bit, and & 3 picks a case.
			switch ((a >> (c & 31)) & 3) {
				case 0:
					b ^= a - a + ((b | a) ^ b & 751);
					break;
				case 1:
					b += a - c;
					break;
				case 2:
					a += (a >> (seed & 31)) + (c ^ a);
					break;
				default:
					a -= (c + c) * 707;
					break;
			}
			c ^= (a + seed) * 923 - (a - b);
			int t = b - (seed + a + (c + c));
			b = t - Integer.rotateRight(t, key & 31);
			out[i] = Integer.rotateLeft(c, 4) - b ^ a;
		}
		// selection sort, descending when asc is true
		for (i = 0; i < n; i++) {
			j = i + 1;
			int min = i;
			while (j < n) {
				if (asc ? out[j] > out[min] : out[j] < out[min]) min = j;
				j++;
			}
			key = out[i];
			out[i] = out[min];
			out[min] = key;
		}
		return out;
	}
}
