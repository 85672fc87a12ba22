/*
 * Provides deterministic mixing routines that turn ints, longs, strings, byte and double arrays,
 * int matrices and string maps into hashes, derived arrays, buckets, counts, split pieces or
 * search indices. Each method derives its starting state from the public seed field as it stands
 * at call time and keeps all other working values in locals. No method writes a field, so calls do
 * not affect each other, and equal seed and input give equal output. Array inputs are cut to 32
 * elements, strings to 64 characters and matrices to 16 by 16, and null inputs behave as empty.
 * Most long results pack a mixed int into the high 32 bits and a second int into the low 32 bits.
 */
package app.hash59;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer12 {
	// Seed mixed into every method
	public int seed = 489655;
	/**
	 * Final and given a fixed value by the constructor, so unlike seed it cannot change after
	 * construction.
	 */
	public final long salt;

	/**
	 * Takes no arguments, so every instance starts with the same seed and salt. Because seed is
	 * public and not final, a caller who assigns it changes the result of the next call to any
	 * method.
	 */
	public HashMixer12() {
		this.salt = 83681244L;
	}

	/**
	 * Mixes one int with seed through four rounds. In each round, (reverse(d) ^ c) is compared as
	 * a signed int with the round index, and the result decides whether d or c changes. Since +
	 * binds tighter than ^, the return is (rotateLeft(83682022, 4) + c) ^ d.
	 */
	public int mixSingle(int x) {
		int h = x;
		h ^= this.seed;

		int bitReflected = Integer.reverse(h);
		int a = bitReflected ^ 0x4fce2e6;
		int b = h ^ Integer.bitCount(this.seed) ^ 0x4fce2e6;

		int s = this.seed;
		// & binds tighter than ^, so this reads ((a | 0x4fce2e6) ^ (a & 0x191)) - (a ^ s).
		int c = ((a | 0x4fce2e6) ^ a & 0x191) - (a ^ s);
		int d = b ^ (83682022 * b ^ s * c);
		for (int i = 0; i < 4; i++) {
			if ((Integer.reverse(d) ^ c) <= i) {
				d -= 83682022 * c - ((d | x) ^ d & 0x91);
			} else {
				c -= Integer.rotateRight(83682022, c & 0x1f) ^ (this.seed + c) * 99;
			}
		}

		return Integer.rotateLeft(83682022, 4) + c ^ d;
	}

	/**
	 * Combines two ints. h starts from x ^ y, but x is also read on its own in b, in d and in the
	 * final rotation count, so the two arguments play different roles.
	 */
	public int foldInts(int x, int y) {
		int base = x ^ y;

		int h = this.seed ^ base;

		int rev = Integer.reverse(h);
		int a = 0x4fce244 ^ rev;

		int b = h - ((a | x) ^ a & 0xd2);
		int c = (b ^ a) + (b - a);
		int d = b - (a + c ^ (a ^ x));

		for (int i = 0; i < 2; i++) {
			if (c - c > i) {
				d ^= c - d ^ d >> (d & 0x1f);
			} else {
				d -= (c | a) ^ c & 0x2b3;
			}
		}

		// The conditional picks the left operand by testing whether a, rotated by seed's low five
		// bits, equals 1. That operand is then XORed with d ^ rotateLeft(c, 5).
		return (Integer.rotateLeft(a, this.seed & 0x1f) != 1 ? Integer.rotateLeft(a, x & 0x1f) ^ a
				: a - (0x4fce245 ^ rev)) ^ (d ^ Integer.rotateLeft(c, 5));
	}

	/**
	 * A straight-line chain with no loop. x ^ y seeds h, and x alone sets the unsigned shift that
	 * produces d.
	 */
	public int scrambleInts(int x, int y) {
		int base = x ^ y;

		int h = this.seed ^ base;

		int a = Integer.reverse(h);
		a ^= 0x4fce048;

		int s = this.seed;
		// ^ binds looser than >>, so this is a ^ (h >> (s & 0x1f)).
		int b = a ^ h >> (s & 0x1f);
		int c = h - ((s | h) ^ h & 0x1c2 ^ b - b);
		int d = c >>> (x & 0x1f) ^ 0x4fce048;
		int e = d + d * c;
		int f = c + (b * e ^ Integer.rotateRight(b, c & 0x1f));

		// Int multiplication such as e * e wraps modulo 2^32 and never throws, so large products
		// simply lose their high bits.
		return Integer.rotateLeft(e, 30) ^ f ^ e * e;
	}

	/**
	 * Hashes up to 32 longs into one long. Each element is folded to an int, and the running h, x
	 * and y carry it into the next step, so each element's effect depends on the elements before
	 * it. Null or empty input skips the loop and returns a value that depends only on seed.
	 */
	public long foldLongs(long[] values) {
		int h = this.seed;
		int t1 = Integer.reverse(h);
		int y = 83681754;
		int x = t1 ^ 0x4fce1da;
		// Null counts as empty, and elements from index 32 onward never affect the hash.
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < count; i++) {
			long l = values[i];
			// Folds the high 32 bits into the low 32 bits the same way Long.hashCode does. For l =
			// 0x0000000100000002L the result is 1 ^ 2 = 3. The unsigned >>> keeps the sign of a
			// negative long from smearing into the high bits.
			int hi = (int) (l ^ (l >>> 32));
			if ((this.seed ^ x) == h) {
				int t = y - Integer.rotateLeft(h, hi & 0x1f);
				y = t & 0x140 ^ (t | x);
			} else {
				x += (h ^ y) - Integer.rotateLeft(y, hi & 0x1f);
			}
			int t = y + hi + (this.seed + x) * 793;
			y = t + ((Integer.bitCount(t) ^ x) - (x + h));
			int u = h - ((x | x) ^ x & 0x341);
			h = u + u * x;
			x += h;
		}
		// By precedence this is ((long)(...) << 32) ^ (y & 0xffffffffL): the mixed int fills the
		// high half and y fills the low half. The mask is needed because a negative y would
		// otherwise sign-extend and flip every high bit. For y = -1 the mask keeps
		// 0x00000000FFFFFFFF instead of all ones.
		return (long) (Integer.rotateLeft(y, 7) - x ^ h) << 32 ^ y & 0xffffffffL;
	}

	/**
	 * Hashes a string under an extra int key x. Null becomes the empty string. Each character is
	 * XORed into h, then two inner rounds and a two-slot array fold it into acc and y.
	 */
	public int digestString(String s, int x) {
		int h = x;

		h ^= this.seed;

		int bitRev = Integer.reverseBytes(h);
		int y = 83681384;
		int acc = bitRev ^ 0x4fce068;

		String sv = (s == null) ? "" : s;
		// Characters past index 63 are ignored, so two strings that share their first 64
		// characters hash the same under the same key.
		int slen = Math.min(sv.length(), 64);
		for (int i = 0; i < slen; i++) {
			// Reading at slen - 1 - i walks the capped prefix backwards; for "abc" the order is c,
			// b, a.
			h ^= sv.charAt(slen - 1 - i);

			for (int j = 0; j < 2; j++) {
				if (acc - j >= y) {
					acc += acc - h + (y ^ h);
				} else {
					y -= h + h - (h ^ acc);
				}
			}

			int shift = h & 0x1f;
			int t = Integer.rotateLeft(acc, shift) ^ acc >> shift;

			// A fresh two-slot array per character holds acc - y and y + acc, so the loop below
			// can fold the highest set bit of each into y.
			int[] arr = new int[2];
			y += Integer.rotateLeft(acc, y & 0x1f) ^ y * y;
			h = t - ((Integer.reverse(acc) ^ y) + (y >> (acc & 0x1f)));
			arr[0] = acc - y;
			arr[1] = y + acc;

			for (int v : arr) {
				y ^= Integer.highestOneBit(v) ^ acc;
			}
		}

		return Integer.rotateLeft(y, 6) ^ h ^ acc;
	}

	/**
	 * Produces one derived int per input element and then sorts those derived values; the inputs
	 * themselves are never copied out. The input array is only read. Null gives an empty array.
	 */
	public int[] sortInts(int[] values, boolean desc) {
		int h = this.seed;
		int bitRev = Integer.reverseBytes(h);
		int y = 83681722;
		int acc = bitRev ^ 0x4fce1ba;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		// count is capped at 32, so a longer input yields a shorter result.
		int[] arr = new int[count];
		for (int i = 0; i < count; i++) {

			int t = values[i];
			int t1 = h ^ (y + acc) * 371;

			int s = this.seed;
			// The low two bits make sel one of 0 to 3. Values 2 and 3 both take the last branch.
			int sel = (y + s) * 451 & 3;
			if (sel == 0) {
				y ^= (t1 | t1) ^ t1 & 0x3a8;
			} else if (sel == 1) {
				acc += y ^ t;
			} else {
				t1 ^= s * acc;
			}

			int t2 = t & 0x1f;
			int t3 = t1 + (t1 >>> t2 ^ (Integer.reverseBytes(y) ^ acc));

			int t4 = t3 - Integer.rotateLeft(t3, t2);
			h = t4 - (acc + acc - (acc ^ t4));
			Integer.reverse(acc);

			for (int j = 0; j < 2; j++)
				acc = acc >>> (this.seed & 0x1f) ^ y - h;

			arr[i] = Integer.rotateLeft(y, 19) - acc ^ h;
		}

		// insertion sort
		for (int i = 1; i < arr.length; i++) {
			// Insertion sort: elements greater than key (or smaller, with desc) shift one slot
			// right, and key drops into the gap. Equal elements never pass each other, so the sort
			// is stable. For example, ascending on {3, 1, 2}: at i=1, 3 shifts right, giving {1,
			// 3, 2}; at i=2, 3 shifts again, giving {1, 2, 3}.
			int key = arr[i];
			int j = i - 1;
			// j >= 0 is tested first, so arr[j] is never read at index -1.
			while (j >= 0 && (desc ? arr[j] < key : arr[j] > key)) {
				arr[j + 1] = arr[j];
				j--;
			}
			arr[j + 1] = key;
		}

		return arr;
	}

	/**
	 * Visits the first 32 elements from last to first through values[count - 1 - i]; with five
	 * elements it reads indices 4, 3, 2, 1, 0. Each element is folded to an int, which reaches the
	 * state only in the else branch.
	 */
	public long hashLongs(long[] values) {
		int h = this.seed;

		int bitRev = Integer.reverse(h);
		int y = 83682176;
		int x = bitRev ^ 0x4fce380;

		int count = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < count; i++) {
			long l = values[count - 1 - i];

			int low = (int) (l ^ (l >>> 32));

			int t = y ^ y >> (x & 0x1f);
			h += h - t;
			y = t - ((t >>> (h & 0x1f)) + (t + x));

			int s = this.seed;
			// The product wraps, so equality with 29 is decided on the wrapped 32-bit value.
			if ((h + s) * 185 == 29) {
				h ^= x - s - s * h;
				int shift = y & 0x1f;
				x ^= Integer.rotateLeft(x, shift) - Integer.rotateLeft(h, shift);
			} else {
				y -= y - low + h * h;
			}

			Integer.reverseBytes(low);
			for (int j = 0; j < 3; j++) {
				// + and - bind tighter than ^, so each of the three rounds sets y to (y + y) ^ (y
				// - x).
				y = y + y ^ y - x;
			}
		}

		return (long) (Integer.rotateLeft(y, 29) ^ h ^ x) << 32 ^ y & 0xffffffffL;
	}

	/**
	 * Turns up to 32 ints into an array of longs of the same length. acc is a 64-bit running
	 * value: each step subtracts a packed long, and arr[i] stores acc after that subtraction, so
	 * every entry depends on all earlier inputs.
	 */
	public long[] mixLongsFromInts(int[] input) {
		int h = this.seed;
		int bitRev = Integer.reverseBytes(h);
		int y = 83681952;
		int x = bitRev ^ 0x4fce2a0;

		int count = (input == null) ? 0 : Math.min(input.length, 32);
		long[] arr = new long[count];

		long acc = 0L;
		for (int i = 0; i < count; i++) {
			int v = input[i];
			int t = x ^ (this.seed + x) * 393 + ((h | v) ^ h & 0x26a);

			for (int j = 0; j < 4; j++) {
				h = (y - y) * t ^ (Integer.bitCount(t) ^ t);
			}

			int u = h + (y - t);
			x = t ^ t - v;
			// Clearing y's highest set bit and keeping the low two bits picks the case. For y = 6
			// (binary 110), highestOneBit is 4, 4 ^ 6 = 2, and case 2 runs.
			int selector = (Integer.highestOneBit(y) ^ y) & 3;

			switch (selector) {
				case 0: x -= u >> (y & 0x1f); break;
				case 1: u = Integer.rotateLeft(x, y & 0x1f); break;
				case 2: y = u - this.seed; break;
				default: u ^= y - y - (y - u); break;
			}

			h = u + (Integer.highestOneBit(v) ^ x);
			// Long subtraction wraps modulo 2^64, so acc can pass Long.MIN_VALUE without error.
			// The packed value holds the mixed int in its high half and y, unsigned, in its low
			// half.
			acc -= (long) (Integer.rotateLeft(y, 23) - x ^ h) << 32 ^ y & 0xffffffffL;
			arr[i] = acc;
		}

		return arr;
	}

	/**
	 * Hashes an int matrix of at most 16 rows by 16 columns into one long, row by row in index
	 * order. Rows of different lengths are each capped separately.
	 */
	public long mixLongsSum(int[][] longsMatrix) {
		int h = this.seed;

		int bitRev = Integer.reverseBytes(h);
		int y = 83681300;
		int x = bitRev ^ 0x4fce014;

		int count = (longsMatrix == null) ? 0 : Math.min(longsMatrix.length, 16);
		for (int i = 0; i < count; i++) {
			int[] sub = longsMatrix[i];
			// Skipping null rows keeps sub.length from throwing. A matrix made only of null rows
			// returns the same value as an empty one.
			if (sub == null) continue;

			int slen = Math.min(sub.length, 16);
			for (int j = 0; j < slen; j++) {
				int rv = longsMatrix[i][j];

				int t = y ^ y * y;
				int u = t - ((t + t) * 915 - (x + h));
				h -= h * h;

				for (int c = 0; c < 4; c++) {
					if ((u + h) * 469 > x) {
						x += (Integer.reverse(h) ^ x) - ((u | x) ^ u & 0x349);
					} else {
						x = u - x - (h ^ h);
					}
				}

				int s = this.seed;
				int val = u ^ h - x - (h - s);

				Integer.rotateLeft(val, s & 0x1f);
				// Squares x four times, which raises it to the 16th power modulo 2^32; for x = 3
				// the result is 43046721.
				for (int c = 0; c < 4; c++)
					x *= x;

				y = val ^ h - h + (val + x) * 321;
			}
		}

		return (long) (Integer.rotateLeft(y, 13) ^ h ^ x) << 32 ^ y & 0xffffffffL;
	}

	/**
	 * Hashes a matrix of up to 16 by 16. On every step, x is reassigned from a rotation of a fixed
	 * literal by the element's low five bits, while h accumulates.
	 */
	public long hashMatrix(int[][] matrix) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int x = bits ^ 0x4fce1c0;

		int count = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < count; i++) {
			int[] sub = matrix[i];
			if (sub == null) continue;

			int slen = Math.min(sub.length, 16);
			for (int j = 0; j < slen; j++) {
				// Index slen - 1 - j walks each row backwards; for a row {7, 8, 9} the order is 9,
				// 8, 7.
				int v = matrix[i][slen - 1 - j];

				Integer.reverseBytes(83681728);
				x = Integer.rotateRight(83681728, v & 0x1f);
				h += (x << (h & 0x1f)) + this.seed * h;

				// for (int c = 1; c-- > 0;) runs its body exactly once: the first test sees 1, and
				// the next sees 0 and stops.
				for (int c = 1; c-- > 0;) {
					h ^= x * h;
					x = (this.seed + h) * 89 + (h + h);
				}
			}
		}

		// The high 32 bits come from x and h; the low 32 bits are the literal 83681728.
		return (long) (Integer.rotateLeft(83681728, 2) - x ^ h) << 32 ^ 83681728 & 0xffffffffL;
	}

	/**
	 * Hashes a matrix of up to 16 by 16 in row order. For each element it updates h, derives t and
	 * u, applies one of three adjustments, and then runs three rounds on y whose branch depends on
	 * a rotation of u. x closes each step.
	 */
	public long foldMatrix(int[][] matrix) {
		int h = this.seed;

		int bitRev = Integer.reverse(h);
		int y = 83682096;
		int x = bitRev ^ 0x4fce330;
		int count = (matrix == null) ? 0 : Math.min(matrix.length, 16);

		for (int i = 0; i < count; i++) {
			int[] sub = matrix[i];
			if (sub == null) continue;

			int slen = Math.min(sub.length, 16);
			for (int j = 0; j < slen; j++) {
				int v = matrix[i][j];

				h -= (Integer.lowestOneBit(this.seed) ^ y) + (x + y);
				int t = y ^ x - v;
				int u = x + (t - h);

				// sel is 0 to 3. Values 2 and 3 both enter the else branch, where the ternary
				// separates them: 2 subtracts lowestOneBit(seed) ^ h, and 3 subtracts a rotation
				// of u.
				int sel = (u + v) * 973 & 3;
				if (sel == 0) {
					t -= Integer.rotateRight(h, u & 0x1f);
				} else if (sel == 1) {
					t = (t & 0x1bf ^ (t | u)) + (u >> (u & 0x1f));
				} else {
					u -= sel != 2 ? Integer.rotateLeft(u, v & 0x1f) : Integer.lowestOneBit(this.seed) ^ h;
				}

				int shift = h & 0x1f;
				y = t - (Integer.rotateRight(h, shift) - Integer.rotateLeft(h, shift));

				// Starting at 3, c-- > 0 runs the body three times.
				for (int c = 3; c-- > 0;) {
					if (Integer.rotateRight(u, u & 0x1f) != 31)
						y -= y << (v & 0x1f) ^ ((u | h) ^ u & 0x30c);
					else
						y = (h | h) ^ h & 0x70 ^ u + h;
				}

				x = u + ((this.seed ^ u) - (u ^ y));
			}
		}

		return (long) (Integer.rotateLeft(y, 5) + x ^ h) << 32 ^ y & 0xffffffffL;
	}

	/**
	 * Produces one output byte per input byte, up to 32, under key x. Each input byte is folded
	 * into h, and each output byte is the low eight bits of a mix that includes h, so output i
	 * depends on bytes 0 through i.
	 */
	public byte[] scrambleBytes(byte[] in, int x) {
		int h = x;
		h ^= this.seed;

		int bitRev = Integer.reverse(h);
		int y = 83682192;
		int a = bitRev ^ 0x4fce390;

		int length;
		if (in == null) {
			length = 0;
		} else {
			length = Math.min(in.length, 32);
		}

		byte[] out = new byte[length];

		for (int i = 0; i < length; i++) {
			// Java bytes are signed, so in b ^ u a byte 0xFF widens to int -1 (all 32 bits set),
			// not 255.
			byte b = in[i];

			int t = h - (Integer.reverseBytes(h) ^ a);
			int u = t ^ a + t;

			for (int j = 0; j < 2; j++) {
				y += Integer.rotateRight(y, this.seed & 0x1f);
			}

			a ^= (Integer.reverse(this.seed) ^ a) + (u + y);
			h = u ^ (u ^ a) - (b ^ u);
			y += a + y - (a + a);

			// The (byte) cast keeps only the low eight bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(y, 7) + a ^ h);
		}

		return out;
	}

	/**
	 * Passes x through mixIntAlt of a newly created hashing.HashMixer, then mixes that result with
	 * seed over two loops. A new helper object is allocated on every call; none is kept in a
	 * field.
	 */
	public int mixWithHelper(int x) {

		HashMixer helper = new HashMixer();

		int mixed = helper.mixIntAlt(x);

		int h = this.seed ^ mixed;

		int t1 = Integer.reverse(h);
		int x1 = t1 ^ 0x4fce2d9;

		Integer.rotateLeft(83682009, this.seed & 0x1f);
		int shift = mixed & 0x1f;
		Integer.rotateLeft(h, shift);
		Integer.rotateRight(h, shift);

		int s = this.seed * h;

		for (int i = 0; i < 4; i++) {
			// >> is an arithmetic shift, so a negative x1 stays negative and always satisfies <=
			// i.
			if (x1 >> (s & 0x1f) <= i) {
				h = h - x1 + (this.seed + x1);
			} else {
				x1 ^= (h + h) * 183;
			}
		}

		x1 += Integer.highestOneBit(mixed) ^ h;

		for (int i = 0; i < 3; i++) {
			// This compares wrapped ints, so it is not the same as h <= 0. With s =
			// Integer.MAX_VALUE and h = -1, s - h wraps to Integer.MIN_VALUE and the test is
			// false.
			if (s - h >= s) {
				s ^= (x1 + h) * 553 ^ h + mixed;
			} else {
				s += this.seed ^ h;
			}
		}

		return Integer.rotateLeft(s, 15) - x1 ^ h;
	}

	/**
	 * Maps each of up to 32 ints to an output at the same index. The running y and x carry across
	 * elements without reading the inputs, and the current element t enters only the final
	 * expression.
	 */
	public int[] transformInts(int[] in) {
		int rev = Integer.reverse(this.seed);
		int y = 83681822;
		int x = rev ^ 0x4fce21e;

		int n = (in == null) ? 0 : Math.min(in.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int t = in[i];

			int s = this.seed;
			int d = y - s;
			int e = Integer.rotateRight(x, s & 0x1f) + (Integer.reverse(x) ^ d);
			for (int j = 0; j < 3; j++) {
				y += d * y;
				e += (e + d) * 219;
			}

			x = e - y;
			int f = d - (y - x - ((this.seed | y) ^ y & 0x2e5));
			// By precedence this is rotateLeft(y, 13) ^ (f - t * f) ^ x.
			out[i] = Integer.rotateLeft(y, 13) ^ f - t * f ^ x;
		}

		return out;
	}

	/**
	 * Scales each of up to 32 doubles by (k + 1) / (|x| + 1), where k is a seven-bit value from 0
	 * to 127. The factor is therefore positive and at most 128. The low 32 bits of each input's
	 * bit pattern drive the state.
	 */
	public double[] scaleDoubles(double[] in) {
		int rev = Integer.reverseBytes(this.seed);
		int y = 83681520;
		int x = rev ^ 0x4fce0f0;
		int length = in == null ? 0 : Math.min(in.length, 32);
		double[] out = new double[length];
		for (int i = 0; i < length; i++) {
			// The (int) cast of the 64-bit pattern keeps only its low 32 bits; for 1.0
			// (0x3FF0000000000000) those bits are 0.
			int v = (int) Double.doubleToLongBits(in[i]);

			int t = (x + x) * 107;
			int u = t - ((Integer.bitCount(y) ^ t) - Integer.rotateRight(t, this.seed & 0x1f));

			for (int j = 0; j < 2; j++) {
				int s = this.seed;
				y = y + v + (u ^ s);
				u -= s ^ x ^ x * x;
			}

			for (int j = 0; j < 3; j++) {
				if (((y | j) ^ y & 0xe) > j)
					x -= Integer.rotateLeft(y, this.seed & 0x1f) + (y ^ u);
				else
					y += x * j ^ u + x;
			}

			// y ^ (y ^ x) reduces to x, so after this line y equals x.
			y ^= y ^ x;
			int w = this.seed * y - (x + y) * 523;
			x = Integer.rotateLeft(u, v & 0x1f) + (u ^ w);

			// Casting x to double before Math.abs avoids the int case where
			// Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is at least 1. Zero input
			// stays zero, and NaN or infinity pass through under IEEE arithmetic.
			out[i] = in[i] * (((Integer.rotateLeft(y, 9) - x ^ u) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
		}

		return out;
	}

	/**
	 * Spreads up to 64 characters over 11 counters. Each character adds 1 to 4 to one bucket, so
	 * the counts sum to between n and 4n for n characters read; for "abc" the total is 3 to 12.
	 * Null or empty input returns eleven zeros.
	 */
	public int[] charBuckets(String s) {
		int h = this.seed;
		int bitRev = Integer.reverseBytes(h);
		int y = 83681523;
		int x = bitRev ^ 0x4fce0f3;
		String str = (s == null) ? "" : s;
		int slen = Math.min(str.length(), 64);
		int[] buckets = new int[11];
		for (int i = 0; i < slen; i++) {
			char c = str.charAt(i);

			int t = y ^ (y ^ c);
			int sel = h * h & 3;
			if (sel != 0) {
				int delta;
				if (sel != 1) {
					h = x >> (h & 0x1f);
					delta = this.seed ^ t;
				} else {
					delta = h + h - (this.seed + x);
				}
				h += delta;
			} else {
				x += x ^ x;
			}

			if (((h | x) ^ h & 0x2dc) != 11) {
				int u = (t ^ Integer.lowestOneBit(x)) - (x + h);
				t = u ^ (Integer.lowestOneBit(c) ^ u);
			} else {
				h -= (Integer.lowestOneBit(h) ^ x) + (h - t);
			}

			y = t ^ (x + c) * 901 + ((x | c) ^ x & 0x2f8);

			int r = Integer.rotateRight(x, this.seed & 0x1f);
			int rev = Integer.reverse(c) ^ h;
			x = r + (Integer.rotateLeft(h, c & 0x1f) ^ rev);

			// Clearing the sign bit keeps the remainder in 0 to 10. Without it, -5 would give -5 %
			// 11 = -5, an index outside the array.
			int b = ((Integer.rotateLeft(y, 30) + x ^ h) & 0x7fffffff) % 11;
			buckets[b] += (x & 3) + 1;
		}

		return buckets;
	}

	/**
	 * Cuts up to 64 characters into consecutive pieces. Each character is appended to the current
	 * piece, and the piece closes right after any character for which bits 0 and 2 of the mixed
	 * value are both zero. Joining the pieces gives back that prefix, no piece is empty, and null
	 * or empty input gives an empty list.
	 */
	public List<String> splitByMask(String input) {
		int h = this.seed;
		int rev = Integer.reverse(h);
		int y = 83681527;
		int x = rev ^ 0x4fce0f7;

		String s = (input == null) ? "" : input;
		int length = Math.min(s.length(), 64);

		List<String> list = new ArrayList<>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			x = x & 0x25d ^ (x | x);

			for (int j = 0; j < 2; j++) {
				h = h * x + (y >> (h & 0x1f));
			}

			int t = y ^ ((h | x) ^ h & 0x33b);
			y = t - ((h ^ c) + (x + t) * 671);

			cur.append(c);

			if (((Integer.rotateLeft(y, 4) ^ h ^ x) & 5) == 0) {
				list.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		// Adds the unfinished tail. The length check keeps out an empty piece when the last
		// character already closed one.
		if (cur.length() > 0) list.add(cur.toString());
		return list;
	}

	/**
	 * Uses the same cutting scheme as splitByMask with a different state update. Here a piece ends
	 * when bits 1 and 2 of the mixed value are both zero (mask 6).
	 */
	public List<String> splitStringByMask(String input) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int y = 83681951;
		int x = bits ^ 0x4fce29f;

		String s = (input == null) ? "" : input;
		int length = Math.min(s.length(), 64);

		List<String> list = new ArrayList<>();
		StringBuilder cur = new StringBuilder();

		for (int i = 0; i < length; i++) {
			int[] ints = new int[4];
			char c = s.charAt(i);

			int t = y + (x ^ h ^ Integer.rotateRight(h, y & 0x1f));
			x ^= Integer.rotateRight(x, this.seed & 0x1f) - Integer.rotateLeft(x, h & 0x1f);
			Integer.rotateLeft(t, c & 0x1f);
			h = Integer.rotateRight(x, this.seed & 0x1f);
			y = t ^ (Integer.rotateRight(h, this.seed & 0x1f) ^ Integer.rotateRight(x, this.seed & 0x1f));

			ints[0] = Integer.bitCount(this.seed) ^ x;
			ints[1] = (x | h) ^ x & 0x341;
			ints[2] = Integer.bitCount(h) ^ h;
			ints[3] = h ^ c;

			for (int j = 0; j < 4; j++) {
				y = x - ints[j];
			}

			cur.append(c);

			if (((Integer.rotateLeft(y, 20) - x ^ h) & 6) == 0) {
				list.add(cur.toString());
				cur = new StringBuilder();
			}
		}

		if (cur.length() > 0) list.add(cur.toString());
		return list;
	}

	/**
	 * Puts up to 32 values into buckets 0 to 10 chosen by the mixing state. The TreeMap returns
	 * bucket keys in ascending order, and each list keeps input order. Entries are v ^ x rather
	 * than the original values, and only buckets that received a value appear.
	 */
	public Map<Integer, List<Integer>> groupInts(int[] values) {
		int h = this.seed;

		int bitRev = Integer.reverse(h);
		int y = 83681588;
		int x = bitRev ^ 0x4fce134;
		int length = (values == null) ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<>();
		for (int i = 0; i < length; i++) {
			int v = values[i];

			int t = h * x + Integer.rotateLeft(x, this.seed & 0x1f);
			y += Integer.highestOneBit(y) ^ y;
			h = t - Integer.rotateRight(x, y & 0x1f);

			for (int j = 0; j < 2; j++) {

				if (h >>> (j & 0x1f) != y) {
					y -= Integer.reverseBytes(x) ^ x;
				} else {
					x ^= Integer.reverseBytes(x);
				}
			}

			x += x * h;

			int bucket = ((Integer.rotateLeft(y, 5) ^ h ^ x) & 0x7fffffff) % 11;
			// The first hit on a bucket creates its list; later hits append to it.
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			list.add(v ^ x);
		}

		return map;
	}

	/**
	 * Uses buckets 0 to 8 (mod 9) and visits values from last to first. The LinkedHashMap keeps
	 * buckets in the order they are first hit during that reversed walk. Entries are stored as v ^
	 * x.
	 */
	public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
		int h = this.seed;
		int bitRev = Integer.reverseBytes(h);
		int x = 0x4fce050 ^ bitRev;

		int length = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();

		for (int i = 0; i < length; i++) {
			int v = values[length - 1 - i];

			Integer.highestOneBit(h);

			int[] arr = new int[4];
			int t = x * x + (Integer.lowestOneBit(x) ^ h);
			arr[0] = h + h;
			arr[1] = t - x;
			int s = this.seed;
			arr[2] = (t + s) * 175;
			arr[3] = Integer.rotateRight(t, s & 0x1f);

			for (int part : arr) {
				x += ((part | h) ^ h & 0x2d4) - (this.seed ^ t);
			}

			int p = h - Integer.rotateLeft(h, h & 0x1f);
			// This compares wrapped ints, so it is not simply t > 0. With t = 1 and p =
			// Integer.MAX_VALUE, the sum wraps to MIN_VALUE and the test is false.
			if (t + p > p) {
				t = p * v;
				x ^= Integer.rotateRight(p, this.seed & 0x1f);
			} else {
				x += Integer.rotateLeft(p, t & 0x1f);
			}
			h = p ^ Integer.bitCount(v);

			int bucket = ((Integer.rotateLeft(t, 3) - x ^ h) & 0x7fffffff) % 9;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}
			list.add(v ^ x);
		}

		return map;
	}

	/**
	 * Uses buckets 0 to 5 (mod 6), with keys in ascending order through the TreeMap. Values are
	 * read in index order and stored as v ^ x.
	 */
	public Map<Integer, List<Integer>> groupIntsHashed(int[] values) {

		int h = this.seed;

		int t = Integer.reverseBytes(h);

		int y = 83681645;

		int x = t ^ 0x4fce16d;

		int length = values == null ? 0 : Math.min(values.length, 32);

		Map<Integer, List<Integer>> map = new TreeMap<>();

		for (int i = 0; i < length; i++) {

			int v = values[i];

			int shift = x & 0x1f;
			int t1 = h ^ ((y | h) ^ y & 0x14a ^ Integer.rotateLeft(y, shift));

			Integer.rotateRight(t1, shift);

			for (int j = 0; j < 2; j++) {
				x ^= x - this.seed;
			}

			int rot = Integer.rotateRight(x, y & 0x1f);
			int shift2 = x & 0x1f;
			int t2 = (y ^ rot - (y >>> shift2)) - Integer.rotateLeft(t1, shift2);
			h = t1 + (Integer.reverseBytes(x) ^ x);
			y = t2 - (x - this.seed);

			// The rotation distance comes from v's low five bits, so the element value helps
			// decide which update runs.
			if (Integer.rotateRight(y, v & 0x1f) != x) {
				h ^= ((h | h) ^ h & 0x4a) + (Integer.bitCount(this.seed) ^ x);
				x += y - y;
			} else {
				x ^= this.seed;
			}

			int slot = ((Integer.rotateLeft(y, 4) + x ^ h) & 0x7fffffff) % 6;

			List<Integer> bucket = map.get(slot);
			if (bucket == null) {
				bucket = new ArrayList<>();
				map.put(slot, bucket);
			}
			bucket.add(v ^ x);
		}

		return map;
	}

	/**
	 * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by the
	 * hex form of a value from 0 to 31, so the suffix runs from "0" to "1f". Null entries count as
	 * "" with hash 0. The suffix comes from evolving state, so equal strings at different
	 * positions can fall under different keys. The LinkedHashMap keeps first-appearance order.
	 */
	public Map<String, Integer> tallyStrings(String[] values) {
		int h = this.seed;

		int bitRev = Integer.reverse(h);
		int y = 83681798;
		int x = bitRev ^ 0x4fce206;
		int length = values == null ? 0 : Math.min(values.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < length; i++) {
			String s = values[i];
			int sh = s == null ? 0 : s.hashCode();

			int t = x - (Integer.rotateRight(x, y & 0x1f) ^ (x + sh) * 97);
			int sel = t * h & 3;
			if (sel == 1)
				t += Integer.reverseBytes(h) ^ h;
			else if (sel == 3)
				h ^= y - sh;

			int u = (h + t) * 45 ^ Integer.rotateLeft(t, this.seed & 0x1f);

			if (h - u == h) {
				h += (t >> (this.seed & 0x1f)) + (h >>> (u & 0x1f));
				t += u ^ t;
			} else {
				u -= (t + t) * 821;
			}

			x = t + (t * sh + (Integer.lowestOneBit(sh) ^ u));

			y = u - (this.seed + x) ^ h * h - (x - sh);

			// Masking with 0x1f keeps 0 to 31; for example, Integer.toHexString(26) is "1a".
			int rv = (Integer.rotateLeft(y, 12) - x ^ h) & 0x1f;

			String base = s == null ? "" : s.trim();
			String key = base + Integer.toHexString(rv);
			String mixed = key;
			Integer cur = map.get(mixed);
			// A new key starts at 1; an existing key's count goes up by one.
			int c = cur == null ? 1 : (cur + 1);
			map.put(mixed, c);
		}

		return map;
	}

	/**
	 * Uses the same key and count scheme as tallyStrings, with its own per-element state update.
	 */
	public Map<String, Integer> countStringsCounted(String[] inputs) {
		int h = this.seed;

		int bitRev = Integer.reverseBytes(h);
		int y = 83682229;
		int x = bitRev ^ 0x4fce3b5;

		int length = (inputs == null) ? 0 : Math.min(inputs.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < length; i++) {
			String s = inputs[i];
			int sh = s == null ? 0 : s.hashCode();

			h -= (h | h) ^ h & 0x101;

			int t1 = y + x ^ ((x | y) ^ x & 0xb);

			int t2 = x + ((Integer.bitCount(this.seed) ^ x) - (x ^ sh));

			// Decided on wrapped ints: for h = -1 the test holds (-2 < -1), but for h =
			// Integer.MIN_VALUE it fails, because h + h wraps to 0.
			if (h + h < h) {

				t1 = h >> (t1 & 0x1f);

				x = t2 - (t2 >> (t2 & 0x1f));
			} else {
				x = (t1 | sh) ^ t1 & 0x36b;
			}

			int t3 = t1 ^ (t1 ^ x) - (Integer.bitCount(this.seed) ^ t1);

			y = (t3 + 1) * 181 ^ ((t3 | 1) ^ t3 & 0x22d);

			int rv = (Integer.rotateLeft(y, 9) - x ^ h) & 0x1f;

			String base = s == null ? "" : s.trim();
			String key = base + Integer.toHexString(rv);
			String mixed = key;
			Integer cur = map.get(mixed);
			int c = cur == null ? 1 : (cur + 1);
			map.put(mixed, c);
		}

		return map;
	}

	/**
	 * Uses the trimmed string plus a five-bit hex suffix as the key, with counts kept in
	 * first-appearance order. keyVal never changes inside the loop, while h and acc carry state
	 * from one element to the next.
	 */
	public Map<String, Integer> countKeyedStrings(String[] inputs) {
		int h = this.seed;
		int acc = Integer.reverseBytes(h);
		acc ^= 0x4fce24f;
		int length = (inputs == null) ? 0 : Math.min(inputs.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		int keyVal = 83681871;
		for (int i = 0; i < length; i++) {
			String s = inputs[i];
			int sh = s == null ? 0 : s.hashCode();

			int t = h - (acc ^ 0x4fce24f);
			int u = (keyVal + t) * 933 ^ Integer.rotateLeft(keyVal, this.seed & 0x1f);
			int rot = Integer.rotateRight(keyVal, sh & 0x1f);
			h = t - (u ^ Integer.reverse(u) ^ rot);

			acc = keyVal - h;
			int shift = acc & 0x1f;

			// The comparison is signed, so a rotation that moves a set bit into the sign position
			// counts as smaller.
			if (Integer.rotateLeft(h, shift) > h) {
				int w = acc + (acc ^ acc);
				acc = w ^ (h + w) * 801 + (keyVal + h);
			} else {
				h += (h >> (this.seed & 0x1f)) + Integer.rotateLeft(h, shift);
			}

			int rv = (Integer.rotateLeft(keyVal, 25) + acc ^ h) & 0x1f;
			String mixed = (s == null ? "" : s.trim()) + Integer.toHexString(rv);
			Integer cur = map.get(mixed);
			map.put(mixed, cur == null ? 1 : cur + 1);
		}

		return map;
	}

	/**
	 * Uses the same counting scheme. Here x is rebuilt on each step from the string's
	 * byte-reversed hash XOR h, so the hash reaches both y and x.
	 */
	public Map<String, Integer> countStringsTagged(String[] inputs) {
		int h = this.seed;

		int bitRev = Integer.bitCount(h);
		int y = 83681369;
		int x = bitRev ^ 0x4fce059;

		int length = (inputs == null) ? 0 : Math.min(inputs.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < length; i++) {
			String s = inputs[i];
			int sh = s == null ? 0 : s.hashCode();

			int t = y ^ x - h;
			int u = x - (t >>> (x & 0x1f));
			// The ternary picks one of two mixes by a signed comparison with u, and (h + sh) * 13
			// is then subtracted from whichever was picked.
			y = (((u | t) ^ u & 0x34b) > u ? (t ^ u) + (h + sh ^ (u + h) * 89) : t ^ ((u | u) ^ u & 0x38d))
					- (h + sh) * 13;

			h = ((y | u) ^ y & 0x33d) - Integer.rotateRight(u, this.seed & 0x1f);

			x = Integer.reverseBytes(sh) ^ h;

			for (int j = 0; j < 2; j++) {
				y += (x ^ x) - (x + h) * 781;
			}

			int rv = (Integer.rotateLeft(y, 7) + x ^ h) & 0x1f;

			String mixed = (s == null ? "" : s.trim()) + Integer.toHexString(rv);
			Integer cur = map.get(mixed);
			map.put(mixed, cur == null ? 1 : cur + 1);
		}

		return map;
	}

	/**
	 * Uses the same keying as tallyStrings. The first branch tests y + x >= x on wrapped ints; for
	 * y = 1 and x = Integer.MAX_VALUE the sum wraps negative and the test is false.
	 */
	public Map<String, Integer> countHashedStrings(String[] inputs) {
		int h = this.seed;

		int bitRev = Integer.reverseBytes(h);

		int y = 83681973;

		int x = bitRev ^ 0x4fce2b5;

		int length = (inputs == null) ? 0 : Math.min(inputs.length, 32);

		Map<String, Integer> map = new LinkedHashMap<>();

		for (int i = 0; i < length; i++) {
			String s = inputs[i];
			int sh = s == null ? 0 : s.hashCode();

			if (y + x >= x) {
				y -= (y | sh) ^ y & 0xb6;
				h -= Integer.rotateLeft(h, h & 0x1f) + (h + sh);
			} else {
				x -= Integer.reverseBytes(x) ^ x;
			}

			for (int j = 0; j < 2; j++) {
				y ^= (h + y) * 667;
				x ^= Integer.reverseBytes(h) ^ x;
			}

			h = (y ^ x) + (Integer.lowestOneBit(this.seed) ^ x) - ((sh | x) ^ x & 0xec);

			String base = s == null ? "" : s.trim();
			String key = base + Integer.toHexString((Integer.rotateLeft(y, 26) ^ h ^ x) & 0x1f);
			Integer cur = map.get(key);
			map.put(key, cur == null ? 1 : cur + 1);
		}

		return map;
	}

	/**
	 * Builds one derived int per input, up to 32, and then selection-sorts them, putting the
	 * largest first when desc is set. The input is only read.
	 */
	public int[] sortIntsHashed(int[] values, boolean desc) {
		int h = this.seed;

		int bitRev = Integer.reverse(h);
		int y = 83682240;
		int x = bitRev ^ 0x4fce3c0;

		int length = (values == null) ? 0 : Math.min(values.length, 32);
		int[] arr = new int[length];
		for (int i = 0; i < length; i++) {
			int v = values[i];

			int t = y + x;

			// t & 3 is 0 to 3 even for negative t, because & keeps the low two bits of the two's
			// complement form. For t = -1 it is 3, and default runs.
			switch (t & 3) {
				case 0:
					h = h - y - (h << (x & 0x1f));
					break;
				case 1:
					x = ((x | h) ^ h & 0x25) + (this.seed + x) * 81;
					break;
				case 2:
					h = (this.seed + y) * 467 - ((y | x) ^ y & 0x310);
					break;
				default:
					y += (Integer.highestOneBit(x) ^ x) - (this.seed + y);
					break;
			}

			int q = h - (x - x - (Integer.reverseBytes(this.seed) ^ y));

			int r = x ^ y + q - Integer.rotateLeft(y, 0);
			y += (y ^ r) - ((this.seed | r) ^ r & 0x23e);

			h = q + ((q >> (v & 0x1f)) - Integer.rotateRight(q, q & 0x1f));
			x = r ^ ((v | h) ^ h & 0x2da);

			arr[i] = Integer.rotateLeft(y, 2) - x ^ h;
		}

		// selection sort
		for (int i = 0; i < length; i++) {
			// Selection sort: each pass finds the smallest remaining value (the largest with desc)
			// at or after i and swaps it into i. Only a strict comparison moves best, so among
			// equal values the earliest is kept. When best == i the swap changes nothing.
			int best = i;
			for (int j = i + 1; j < length; j++) {
				if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) {
					best = j;
				}
			}
			int tmp = arr[i];
			arr[i] = arr[best];
			arr[best] = tmp;
		}

		return arr;
	}

	/**
	 * Replays a state sequence keyed by seed and target over up to 32 values. It returns the last
	 * index whose derived value equals target, or -1 if none does. The loop never stops early, so
	 * a later match overwrites an earlier one. Null or empty input gives -1.
	 */
	public int findIndex(int[] values, int target) {
		int h = this.seed ^ (target);

		int t = Integer.reverseBytes(h);

		int y = 83682151;

		int x = t ^ 0x4fce367;

		int length = (values == null) ? 0 : Math.min(values.length, 32);

		int found = -1;

		for (int i = 0; i < length; i++) {
			int v = values[i];

			int s = this.seed;
			int u = x - (h * s - ((x | h) ^ x & 0x293));

			y = y + (((s | u) ^ u & 0x2ab) - Integer.rotateLeft(h, u & 0x1f)) ^ this.seed;

			if (Integer.rotateRight(y, y & 0x1f) < 9) {
				h += ((h | h) ^ h & 0x1af) + ((u | v) ^ u & 0x96);
				u = y - u + (this.seed ^ u);
			} else {
				y = (Integer.lowestOneBit(u) ^ u) + (u - this.seed);
			}

			// The low two bits of lowestOneBit(v) ^ u pick the branch: 0 and 1 have their own, and
			// 2 and 3 share the else.
			int sel = (Integer.lowestOneBit(v) ^ u) & 3;
			if (sel == 0) {
				y = Integer.rotateLeft(h, y & 0x1f);
			} else if (sel == 1) {
				h ^= (Integer.bitCount(v) ^ y) + this.seed * h;
			} else {
				h -= Integer.rotateLeft(u, v & 0x1f) - (u + h);
			}

			x = u + (this.seed * u ^ Integer.rotateRight(h, h & 0x1f));

			if ((Integer.rotateLeft(y, 2) - x ^ h) == target) {
				found = i;
			}
		}

		return found;
	}

	/**
	 * Combines two ints without a data loop. h = first ^ second ^ seed does not depend on argument
	 * order, but high reads highestOneBit(first) alone, so the two arguments are not
	 * interchangeable. x goes through two fixed rounds.
	 */
	public int blendInts(int first, int second) {
		int h = second ^ first ^ this.seed;
		int x = Integer.reverse(h) ^ 0x4fce3aa;
		for (int j = 0; j < 2; j++) {
			int t = (x ^ Integer.reverse(x)) + (h + 83682218) * 463;
			x = t ^ 83682218 * t;
		}
		int high = Integer.highestOneBit(first) ^ 0x4fce3aa;
		int s = this.seed;
		int t = 83682218 + (high - (83682218 >> (s & 0x1f)));
		// By precedence this is rotateLeft(...) ^ h ^ (x - ((h | t) ^ (h & 0x3b0))).
		return Integer.rotateLeft(t - (t << (s & 0x1f)), 11) ^ h ^ x - ((h | t) ^ h & 0x3b0);
	}

	/**
	 * An eleven-bucket character histogram like charBuckets. Up to 64 characters are read, and
	 * each adds 1 to 4 to the bucket given by the masked mix modulo 11.
	 */
	public int[] charHistogram(String s) {
		int h = this.seed;
		int bitRev = Integer.reverseBytes(h);
		int y = 83682237;
		int x = bitRev ^ 0x4fce3bd;
		String str = (s == null) ? "" : s;
		int slen = Math.min(str.length(), 64);
		int[] buckets = new int[11];
		for (int i = 0; i < slen; i++) {
			char c = str.charAt(i);
			int base = this.seed;
			int sel = ((h | base) ^ h & 0xd1) & 3;
			if (sel == 0) {
				y = h + c;
			} else if (sel == 1) {
				h = x ^ base;
			} else if (sel == 2) {
				y = Integer.lowestOneBit(h) ^ x;
			} else if (sel == 3) {
				h = Integer.rotateRight(x, c & 0x1f) ^ y >> (x & 0x1f);
			} else {
				h += h * h;
			}
			int t = x - (y - x + ((this.seed | h) ^ h & 0x3a7));
			int u = h - (Integer.reverse(t) ^ t);
			int w = t + (t << (c & 0x1f));
			x = w + (y >>> (w & 0x1f));
			h = u + ((x << (u & 0x1f)) - (Integer.bitCount(x) ^ u));
			// Clearing the sign bit before % 11 keeps the index within 0 to 10.
			buckets[((Integer.rotateLeft(y, 18) ^ h ^ x) & 0x7fffffff) % 11] += (x & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Returns one byte per input byte, up to 32, under key x. Each output is the low eight bits of
	 * (rotateLeft(y, 20) - a) ^ h, taken after two rounds of y ^ y * y and three rounds that
	 * adjust a or h.
	 */
	public byte[] mixBytes(byte[] in, int x) {
		int h = x ^ this.seed;
		int bits = Integer.bitCount(h);
		int y = 83681823;
		int a = bits ^ 0x4fce21f;
		int length = (in == null) ? 0 : Math.min(in.length, 32);
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++) {
			byte b = in[i];
			for (int j = 0; j < 2; j++) {
				int t = y ^ y * y;
				y = (t ^ this.seed) + (t + a);
			}
			int t = (y + this.seed ^ y - a) + a - (Integer.highestOneBit(a) ^ h);
			y = t ^ ((a | a) ^ a & 0x138) - Integer.rotateLeft(t, h & 0x1f);
			for (int j = 0; j < 3; j++) {
				// The product wraps before the signed comparison with h.
				if ((h + y) * 137 > h) {
					int s = this.seed;
					a += (y + s) * 465 - (y >>> (s & 0x1f));
				} else {
					h ^= y >>> (this.seed & 0x1f);
				}
			}
			out[i] = (byte) (Integer.rotateLeft(y, 20) - a ^ h);
		}
		return out;
	}

	/**
	 * Derives two positive longs from the arguments plus small offsets from the mixed state, takes
	 * their greatest common divisor, and XORs it with a mixed int.
	 */
	public long mixGcd(int first, int second) {
		int h = first ^ second ^ this.seed;
		int bitRev = Integer.reverseBytes(h);
		int x = bitRev ^ 0x4fce0ea;
		int t = (bitRev ^ 0x4fce0ea) - ((h | x) ^ h & 0x3df) + (x - x);
		int sel = h - h & 3;
		if (sel == 0) {
			h = h - x ^ (x ^ x);
		} else if (sel == 1) {
			h -= (h << (first & 0x1f)) - ((h | first) ^ h & 0x294);
		} else if (sel == 2) {
			t ^= t + first + Integer.rotateRight(x, this.seed & 0x1f);
		} else {
			int s = this.seed;
			t += t >> (s & 0x1f) ^ (t + s) * 777;
		}
		int u = Integer.highestOneBit(t) ^ x;
		// Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
		// negative, but as a long it is 2147483648. Adding (h & 0xff) + 1, which is 1 to 256,
		// makes a at least 1, and b is built the same way, so the loop starts with b > 0.
		long a = Math.abs((long) first) + (h & 0xff) + 1L;
		long b = Math.abs((long) second) + (u & 0xff) + 1L;
		// Euclid's algorithm; a ends as the gcd
		while (b != 0L) {
			// For example, a = 12 and b = 18 step to (18, 12), then (12, 6), then (6, 0), leaving
			// a = 6.
			long r = a % b;
			a = b;
			b = r;
		}
		// The int on the right is sign-extended to long before the XOR, so a negative mix also
		// flips all 32 high bits of the gcd.
		return a ^ (h ^ Integer.rotateLeft(u, 1) - x);
	}

	/**
	 * Produces one long per input int, up to 32. acc is built by XOR, so arr[i] ^ arr[i - 1]
	 * recovers the packed value added at step i, and arr[0] is the first packed value.
	 */
	public long[] foldLongsFromInts(int[] input) {
		int h = this.seed;
		int rev = Integer.reverse(h);
		int y = 83682101;
		int x = rev ^ 0x4fce335;
		int count = (input == null) ? 0 : Math.min(input.length, 32);
		long[] arr = new long[count];
		long acc = 0L;
		for (int i = 0; i < count; i++) {
			int v = input[i];
			y ^= (Integer.highestOneBit(this.seed) ^ x) - (Integer.bitCount(this.seed) ^ x);
			x += (x << (h & 0x1f)) + ((this.seed | y) ^ y & 0x2d4);
			if (h + x <= y) {
				x = Integer.rotateLeft(x, v & 0x1f);
			}
			h = Integer.reverseBytes(x) ^ y;
			// The whole int is compared with 24, so the first branch runs only when
			// lowestOneBit(h) ^ y is exactly 24.
			if ((Integer.lowestOneBit(h) ^ y) == 24) {
				y ^= Integer.lowestOneBit(x) ^ x ^ x << (y & 0x1f);
			} else {
				h ^= Integer.bitCount(this.seed) ^ x;
			}
			acc ^= (long) (Integer.rotateLeft(y, 17) ^ h ^ x) << 32 ^ y & 0xffffffffL;
			arr[i] = acc;
		}
		return arr;
	}

	/**
	 * Produces one output int per input, up to 32. y absorbs each value's byte-reversed form and
	 * then runs four rounds against h. h follows its own sequence from seed, and out[i] combines
	 * both with a fixed rotated literal.
	 */
	public int[] mixInts(int[] values) {
		int h = this.seed;
		int y = Integer.reverse(h) ^ 0x4fce19b;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int i = 0; i < count; i++) {
			int v = values[i];
			int t = (h + this.seed) * 693;
			// reverseBytes swaps byte order; for v = 0x01020304 it yields 0x04030201.
			y += Integer.reverseBytes(v) ^ y;
			h = ((t ^ (t ^ 0x4fce19b)) + 83681691) * 971;
			Integer.rotateRight(83681691, this.seed & 0x1f);
			for (int j = 0; j < 4; j++) {
				int s = this.seed;
				y ^= h - s - (s ^ y);
			}
			out[i] = Integer.rotateLeft(83681691, 17) ^ h ^ y;
		}
		return out;
	}

	/**
	 * Copies every entry of source into a new LinkedHashMap in source iteration order, renaming
	 * each key to prefix + key + a hex suffix. String.valueOf turns a null key or value into
	 * "null". If two renamed keys coincide, the later put replaces the earlier value.
	 */
	public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
		int h = this.seed;
		int bitRev = Integer.reverseBytes(h);
		int y = 83681545;
		int x = bitRev ^ 0x4fce109;
		Map<String, String> result = new LinkedHashMap<>();
		// Returns before prefix is examined, so a null source gives an empty map whatever the
		// prefix.
		if (source == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			int s = this.seed;
			int t = x ^ (h >> (keyHash & 0x1f) ^ ((y | s) ^ y & 0x373));
			int u = (t + t) * 695 + (y ^ h);
			int w = u - y + (y + s);
			Integer.lowestOneBit(h);
			Integer.highestOneBit(u);
			for (int j = 0; j < 4; j++) {
				w -= u ^ w;
			}
			x = u - (Integer.bitCount(w) ^ w);
			y = (this.seed + w) * 463 - (w ^ x) + w;
			// Integer.toHexString prints the int as unsigned hex without leading zeros, using one
			// to eight digits; -1 becomes "ffffffff".
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 21) - x ^ h), String.valueOf(entry.getValue()));
		}
		return result;
	}

	/**
	 * Mixes a single int. value enters both h and the product value * h inside x, and the round
	 * loop body runs once.
	 */
	public int scrambleSingle(int value) {
		int h = this.seed ^ value;
		int bits = Integer.bitCount(h);
		int y = 83681754;
		int x = value * h ^ (bits ^ 0x4fce1da);
		int rot = Integer.rotateLeft(x, this.seed & 0x1f);
		int s = this.seed;
		int t = h + (rot - (h >>> (s & 0x1f)));
		// Shifts x by its own low five bits; for x = 33 that is 33 << 1 = 66.
		int u = x << (x & 0x1f);
		int w = t - ((t + u) * 565 - ((s | t) ^ t & 0x163));
		for (int round = 1; round-- > 0;) {
			y ^= w * u ^ (Integer.reverseBytes(u) ^ w);
			w ^= (y | round) ^ y & 0x172 ^ w >>> (y & 0x1f);
		}
		return w ^ Integer.rotateLeft(y, 15) + u;
	}

	/**
	 * Follows the same renaming contract as prefixKeys: source order, prefix plus original key
	 * plus a hex suffix, "null" for null keys or values, and later collisions overwrite. Here the
	 * key's hash shifts h into y before the suffix is computed.
	 */
	public Map<String, String> prefixKeysMixed(Map<String, String> source, String prefix) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int y = 83681637;
		int x = bits ^ 0x4fce165;
		Map<String, String> result = new LinkedHashMap<>();
		if (source == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int keyHash = key.hashCode();
			h -= this.seed + h + (x - x);
			y += h << (keyHash & 0x1f);
			for (int round = 1; round-- > 0;) {
				x += (x + x) * 549;
				h = Integer.rotateRight(x, this.seed & 0x1f) ^ (x + round) * 701;
			}
			int t = (y << (y & 0x1f)) - (x + keyHash);
			int u;
			// The test holds when the wrapped subtraction makes y larger; for y = 0 and seed = -1
			// it gives 1 > 0.
			if (y - this.seed > y) {
				int w = t * h - ((t | y) ^ t & 0x22a) ^ t;
				u = w - w;
			} else {
				u = t - t ^ ((t | y) ^ t & 0x13d) ^ t;
			}
			x = u - ((Integer.highestOneBit(y) ^ h) - ((this.seed | y) ^ y & 0xac));
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 1) + x ^ h), String.valueOf(entry.getValue()));
		}
		return result;
	}

	/**
	 * Hashes up to 32 longs from last to first, folding each to one int. Per element, a
	 * three-round for loop and a do-while update the state; the do-while runs for rounds 3, 2 and
	 * 1.
	 */
	public long hashLongsReversed(long[] values) {
		int h = this.seed;
		int bitRev = Integer.reverseBytes(h);
		int y = 83681391;
		int x = bitRev ^ 0x4fce06f;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < count; i++) {
			long l = values[count - 1 - i];
			int low = (int) (l ^ (l >>> 32));
			for (int round = 3; round-- > 0;) {
				if (x + round == h) {
					y ^= (x ^ low) - x * low;
				} else {
					h ^= (h ^ y) - (x - x);
				}
			}
			y = x - x - (y - h);
			int rounds = 3;
			do {
				if ((y ^ rounds) == x) {
					x += (h | low) ^ h & 0x2c0;
				} else {
					h -= (y + y) * 15 - (Integer.highestOneBit(this.seed) ^ h);
				}
			} while (--rounds > 0);
			int t = x - (h >> (low & 0x1f));
			x = t + (t - y + (Integer.reverseBytes(low) ^ t));
		}
		return (long) (Integer.rotateLeft(y, 16) ^ h ^ x) << 32 ^ y & 0xffffffffL;
	}

	/**
	 * Encodes up to 64 characters, read from last to first, into one output character each. Output
	 * position i comes from input position slen - 1 - i. Null gives "".
	 */
	public String encodeString(String s) {
		int h = this.seed;
		int rev = Integer.reverse(h);
		int y = 83681438;
		int x = rev ^ 0x4fce09e;
		String str = (s == null) ? "" : s;
		int slen = Math.min(str.length(), 64);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < slen; i++) {
			char c = str.charAt(slen - 1 - i);
			// The inner shift count and the rotation distance are both masked with 0x1f, so each
			// stays between 0 and 31.
			h = Integer.rotateRight(y,
					(y << (((x | y) ^ x & 0x197) - h * c & 0x1f)) + (Integer.highestOneBit(y) ^ y) & 0x1f);
			if (Integer.rotateLeft(y, y & 0x1f) < h) {
				x = (x + y) * 573;
				y += (h << (h & 0x1f)) - (c + x);
			} else {
				h = this.seed * h + (h ^ y);
			}
			// maps into printable ASCII 32..95
			builder.append((char) (((Integer.rotateLeft(y, 13) + x ^ h) & 0x3f) + 32));
		}
		return builder.toString();
	}

	/**
	 * A keyed string hash: key ^ seed starts h, and up to 64 characters are read from last to
	 * first. Each character enters through u = -(h * c), then through three multiplications by y
	 * and two XOR-and-add rounds.
	 */
	public int hashString(String s, int key) {
		int h = key ^ this.seed;
		int bitRev = Integer.reverseBytes(h);
		int y = 83682051;
		int x = bitRev ^ 0x4fce303;
		String str = (s == null) ? "" : s;
		int slen = Math.min(str.length(), 64);
		for (int i = 0; i < slen; i++) {
			char c = str.charAt(slen - 1 - i);
			int t = x + ((x >>> (x & 0x1f)) - (h - x));
			h = h + (y >>> (t & 0x1f)) ^ ((y | t) ^ y & 0x2b9);
			int u = t - t - h * c;
			Integer.rotateLeft(y, h & 0x1f);
			for (int j = 0; j < 3; j++) {
				h *= y;
			}
			for (int j = 0; j < 2; j++) {
				h ^= Integer.lowestOneBit(this.seed) ^ y;
				y += (y ^ h) - (u + h);
			}
			x = u + (Integer.rotateRight(y, c & 0x1f) ^ h - u);
		}
		return Integer.rotateLeft(y, 2) - x ^ h;
	}

	/**
	 * A third key-renaming variant with the same contract as prefixKeys. The suffix here comes
	 * from the state after that many entries, so it follows an entry's position in the source
	 * rather than its key content.
	 */
	public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int y = 83681392;
		int x = bits ^ 0x4fce070;
		Map<String, String> result = new LinkedHashMap<>();
		if (source == null) {
			return result;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> entry : source.entrySet()) {
			String key = String.valueOf(entry.getKey());
			int t = h + ((x | y) ^ x & 0x359);
			Integer.rotateRight(t, x & 0x1f);
			for (int j = 0; j < 4; j++) {
				y ^= (t | x) ^ t & 0x28e;
			}
			h = t ^ (t + t) * 733;
			int rounds = 2;
			do {
				// The product wraps before the signed comparison with rounds.
				if ((this.seed + h) * 777 > rounds) {
					x += (h + y) * 125 - Integer.rotateRight(x, h & 0x1f);
				} else {
					x ^= y;
				}
			} while (--rounds > 0);
			x += (x + h) * 567;
			result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 21) + x ^ h), String.valueOf(entry.getValue()));
		}
		return result;
	}

	/**
	 * Scales each of up to 32 doubles by (k + 1) / (|x| + 1), with k from 0 to 127, as in
	 * scaleDoubles. The state here advances from seed alone, so the factor at index i is the same
	 * for any input array.
	 */
	public double[] weightDoubles(double[] in) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int y = 83682151;
		int x = bits ^ 0x4fce367;
		int length = (in == null) ? 0 : Math.min(in.length, 32);
		double[] out = new double[length];
		for (int i = 0; i < length; i++) {
			Double.doubleToLongBits(in[i]);
			int t = y * h;
			int u = h + x;
			int w;
			if (u * 419 < h) {
				t += u * 21 - h * x;
				w = h + h;
			} else {
				w = (this.seed + t) * 825;
			}
			int d = t - w;
			y = d ^ (d + x) * 413;
			h = y >> (this.seed & 0x1f);
			out[i] = in[i] * (((Integer.rotateLeft(y, 13) + x ^ h) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
		}
		return out;
	}

	/**
	 * Produces min(64, max(0, count)) longs, so a negative count yields an empty list and counts
	 * above 64 stop at 64. count also enters h, so it shapes every element as well as the length.
	 * Step i reads limit - 1 - i.
	 */
	public List<Long> generateLongs(int count) {
		int h = this.seed ^ count;
		int bits = Integer.bitCount(h);
		int y = 83681711;
		int x = bits ^ 0x4fce1af;
		List<Long> list = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int[] parts = new int[3];
			x = (h ^ h) - (x ^ limit - 1 - i);
			parts[0] = x << (y & 0x1f);
			parts[1] = y >> (h & 0x1f);
			parts[2] = this.seed + y;
			for (int j = 0; j < 3; j++) {
				h ^= Integer.reverseBytes(parts[j]) ^ y ^ Integer.rotateRight(y, this.seed & 0x1f);
			}
			h ^= Integer.rotateLeft(y, this.seed & 0x1f) - (h + y);
			y = (y ^ Integer.lowestOneBit(x)) + (h + h);
			// Each long holds the mixed int in its high half and y, unsigned, in its low half;
			// Long.valueOf boxes it for the list.
			list.add(Long.valueOf((long) (Integer.rotateLeft(y, 20) - x ^ h) << 32 ^ y & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Has the same contract as findIndex: it scans up to 32 values and returns the last index
	 * whose derived value equals target, or -1.
	 */
	public int locateIndex(int[] values, int target) {
		int h = this.seed ^ target;
		int bitRev = Integer.reverseBytes(h);
		int y = 83682008;
		int x = bitRev ^ 0x4fce2d8;
		int length = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < length; i++) {
			int v = values[i];
			x ^= h * y ^ (h + h) * 899;
			h += (y ^ v) - (y - v);
			int t = y - ((Integer.reverse(v) ^ h) - (y + v) * 17);
			int shift = v & 0x1f;
			// The test is signed, so a shift that sets the sign bit sends control to the else
			// branch.
			if (h << shift > 2) {
				y = t + (x ^ h ^ (x + t) * 499);
				x ^= x >> shift;
			} else {
				y = t - h * h;
			}
			if ((Integer.rotateLeft(y, 9) - x ^ h) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Uses the key and count scheme of tallyStrings. The string hash enters t and u and sets the
	 * shift for m, and two rounds add one of two XOR pairs to x.
	 */
	public Map<String, Integer> countStringsMixed(String[] inputs) {
		int h = this.seed;
		int rev = Integer.reverse(h);
		int y = 83681411;
		int x = rev ^ 0x4fce083;
		int length = (inputs == null) ? 0 : Math.min(inputs.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < length; i++) {
			String s = inputs[i];
			int sh = s == null ? 0 : s.hashCode();

			int t = x ^ ((x | sh) ^ x & 0x16f);
			int u = y ^ Integer.rotateLeft(t, this.seed & 0x1f) + (t - sh);
			x = t ^ u + u + (t - u);
			int w = Integer.reverseBytes(x) ^ h;
			int shift = sh & 0x1f;
			int m = w ^ x >> shift;
			for (int round = 2; round-- > 0;) {
				int left;
				int right;
				// This is a signed comparison with round (first 1, then 0), so a negative left
				// side always takes the else branch.
				if ((Integer.bitCount(this.seed) ^ m) > round) {
					left = h >> (x & 0x1f);
					right = this.seed ^ m;
				} else {
					left = this.seed | m;
					right = m & 0x148;
				}
				x += left ^ right;
			}
			y = m ^ (h >> shift ^ m >>> (this.seed & 0x1f));

			String base = s == null ? "" : s.trim();
			String key = base + Integer.toHexString((Integer.rotateLeft(y, 17) + x ^ h) & 0x1f);
			Integer cur = map.get(key);
			map.put(key, cur == null ? 1 : cur + 1);
		}
		return map;
	}

	/**
	 * Has the same shape as mixGcd: two positive longs built from |first| and |second| plus 1 to
	 * 256 from state are reduced by Euclid's algorithm, and the result is XORed with a mixed int.
	 */
	public long foldGcd(int first, int second) {
		int h = first ^ second ^ this.seed;
		int x = Integer.reverseBytes(h) ^ 0x4fce201;
		int t = 83681793 - (x * 83681793 + (0x4fce201 | h));
		int s = this.seed;
		int u = ((h ^ (t ^ t ^ x + s)) + s) * 717;
		for (int j = 0; j < 2; j++) {
			u = u * x - (this.seed + t) * 849;
		}
		int w = (t >> (x & 0x1f)) - Integer.rotateLeft(x, first & 0x1f);
		int d;
		if ((Integer.bitCount(t) ^ w) > 27) {
			d = ((w | t) ^ w & 0x31d) + (u - first);
			t ^= d * t;
		} else {
			int m = u | w;
			d = w ^ (u & 0x10a ^ m) + (m ^ u & 0x15a);
		}
		long a = Math.abs((long) first) + (u & 0xff) + 1L;
		// (t & 0xff) + 1 is 1 to 256, so b starts positive even when second is 0. With both
		// arguments 0, a and b each start between 1 and 256.
		long b = Math.abs((long) second) + (t & 0xff) + 1L;
		// Euclid's algorithm; a ends as the gcd
		while (b != 0L) {
			long r = a % b;
			a = b;
			b = r;
		}
		// Sign extension of the int expression can flip the high 32 bits of the gcd.
		return a ^ (u ^ Integer.rotateLeft(t, 13) + d);
	}

	/**
	 * Hashes a matrix of up to 16 by 16 in row order. Each element runs four do-while rounds on x
	 * and h, then feeds v into h and x.
	 */
	public long mixMatrix(int[][] matrix) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int y = 83681962;
		int x = bits ^ 0x4fce2aa;
		int count = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < count; i++) {
			int[] sub = matrix[i];
			if (sub == null) continue;

			int slen = Math.min(sub.length, 16);
			for (int j = 0; j < slen; j++) {
				int v = matrix[i][j];
				int rounds = 4;
				do {
					x -= Integer.rotateLeft(y, h & 0x1f) ^ h - y;
					h ^= x >> (y & 0x1f) ^ h + h;
				} while (--rounds > 0);
				int[] parts = new int[2];
				int t = h + (x >> (x & 0x1f) ^ y - x);
				int u = x ^ (t + x) * 857 + x * x;
				h = t - (t + v + (u + t));
				x = u ^ u + v + (h >>> (v & 0x1f));
				parts[0] = y - y;
				parts[1] = Integer.bitCount(this.seed) ^ h;
				for (int k = 0; k < 2; k++) {
					x = this.seed + x - (x ^ parts[k]);
				}
				int w = v ^ y;
				y += w - w;
			}
		}
		return (long) (Integer.rotateLeft(y, 15) ^ h ^ x) << 32 ^ y & 0xffffffffL;
	}

	/**
	 * Hashes up to 32 longs in index order. Each is folded to an int the way Long.hashCode does
	 * before it joins h.
	 */
	public long mixLongs(long[] values) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int y = 83681652;
		int x = bits ^ 0x4fce174;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < count; i++) {
			long l = values[i];
			// >>> binds tighter than ^, so the cast applies to l ^ (l >>> 32).
			int t = h - ((int) (l ^ l >>> 32) + h ^ (h ^ x));
			int u = t >>> (this.seed & 0x1f) ^ x + t;
			int w = t + (t ^ t);
			y = (u + u) * 453;
			h = w + (Integer.rotateRight(w, w & 0x1f) ^ (this.seed + y) * 709);
			int d = (Integer.highestOneBit(y) ^ y) + x * h;
			x = d - (Integer.rotateRight(h, d & 0x1f) - (Integer.highestOneBit(this.seed) ^ h));
			for (int j = 0; j < 4; j++) {
				if ((this.seed + h) * 335 == h) {
					x ^= x + h;
				} else {
					h -= x - x;
				}
			}
		}
		return (long) (Integer.rotateLeft(y, 30) ^ h ^ x) << 32 ^ y & 0xffffffffL;
	}

	/**
	 * A third search variant: it scans up to 32 values in order and returns the last index whose
	 * derived value equals target, or -1.
	 */
	public int searchIndex(int[] values, int target) {
		int h = this.seed ^ target;
		int bitRev = Integer.reverseBytes(h);
		int y = 83681633;
		int x = bitRev ^ 0x4fce161;
		int length = (values == null) ? 0 : Math.min(values.length, 32);
		int found = -1;
		for (int i = 0; i < length; i++) {
			int v = values[i];
			int t = h + Integer.rotateRight(h, h & 0x1f);
			int s = this.seed;
			int u = y ^ (t ^ v) - ((t | s) ^ t & 0x2de);
			if (((u | s) ^ u & 0xaa) != x) {
				x -= (u + u) * 557 - t * v;
				u ^= t + x - (s + u) * 483;
			} else {
				x = Integer.reverseBytes(x) ^ t;
			}
			int sel = t - v & 3;
			if (sel == 0) {
				t ^= (Integer.lowestOneBit(v) ^ x) + (Integer.reverseBytes(this.seed) ^ u);
			} else if (sel == 1) {
				u ^= Integer.rotateRight(t, u & 0x1f);
			} else if (sel == 2) {
				t -= x - x;
			} else if (sel == 3) {
				x ^= (u + u) * 499 + (x + t) * 467;
			} else {
				u += (x | x) ^ x & 0x14f;
			}
			int w = t + Integer.rotateRight(x, v & 0x1f);
			y = u - (x * w - (Integer.lowestOneBit(x) ^ x));
			h = w - (x - w);
			if ((Integer.rotateLeft(y, 21) ^ h ^ x) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Builds one derived int per input, up to 32, with the branch chosen by x rotated by v's low
	 * five bits, then selection-sorts them as sortIntsHashed does.
	 */
	public int[] sortIntsSelected(int[] values, boolean desc) {
		int h = this.seed;
		int bits = Integer.bitCount(h);
		int y = 83681532;
		int x = bits ^ 0x4fce0fc;
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int i = 0; i < count; i++) {
			int v = values[i];
			// & 3 leaves 0 to 3, and each of those values has its own branch.
			int sel = Integer.rotateRight(x, v & 0x1f) & 3;
			if (sel == 0) {
				x = (x | y) ^ y & 0x234;
			} else if (sel == 1) {
				h = h * x ^ Integer.rotateRight(x, y & 0x1f);
			} else if (sel == 2) {
				h -= ((x | h) ^ x & 0x1fe) - (Integer.reverseBytes(y) ^ x);
			} else if (sel == 3) {
				x += y - h ^ (Integer.reverseBytes(this.seed) ^ x);
			} else {
				x ^= Integer.reverseBytes(v) ^ x;
			}
			for (int j = 0; j < 4; j++) {
				y += ((x | y) ^ x & 0x104) >= h ? (x | x) ^ x & 0x8a : y ^ x;
			}
			int d = x + x;
			y = h - (Integer.rotateLeft(y, y & 0x1f) + d) ^ ((h | x) ^ h & 0x307) ^ d * 901;
			out[i] = Integer.rotateLeft(y, 10) + x ^ h;
		}

		// selection sort
		for (int i = 0; i < count; i++) {
			int best = i;
			for (int j = i + 1; j < count; j++) {
				if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
	 * Builds one derived int per input, up to 32, and selection-sorts them, descending when desc
	 * is set.
	 */
	public int[] sortIntsSeeded(int[] values, boolean desc) {
		int h = this.seed;
		int y = 0x4fce24e ^ Integer.bitCount(h);
		int count = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[count];
		for (int i = 0; i < count; i++) {
			int v = values[i];
			for (int round = 4; round-- > 0;) {
				if ((Integer.bitCount(this.seed) ^ y) != h) {
					y ^= y * round;
				}
			}
			Integer.lowestOneBit(this.seed);
			out[i] = Integer.rotateLeft(h + h, 23) ^ h ^ y;
		}

		// selection sort
		for (int i = 0; i < count; i++) {
			int best = i;
			for (int j = i + 1; j < count; j++) {
				if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
	 * Mixes a single int. value enters h and later d, and a signed comparison picks one of two
	 * operands for the final rotation by 9.
	 */
	public int foldSingle(int value) {
		int[] parts = new int[2];
		int h = this.seed ^ value;
		int t = Integer.bitCount(h) ^ 0x4fce124;
		int u = 618679568 + (h - h);
		int s = this.seed;
		int w = t ^ ((u | s) ^ u & 0x199);
		parts[0] = 0x4fce124 | w;
		parts[1] = Integer.rotateRight(u, s & 0x1f);
		for (int j = 0; j < 2; j++) {
			u = parts[j] ^ w ^ (w + 83681572) * 449;
		}
		int d = u - (w - value + (w ^ u));
		int e = Integer.reverseBytes(w) ^ d ^ 0x4fce124;
		return Integer.rotateLeft((this.seed + d) * 541 >= e ? (e ^ e) + (e - value) : w << (d & 0x1f), 9) + w ^ d;
	}

	/**
	 * Digests a matrix of up to 16 by 16 in row order. Each element updates y through a
	 * rotate-based step and three masked rounds, and h is recomputed from y after each element.
	 */
	public long digestMatrix(int[][] matrix) {
		int h = this.seed;
		int y = Integer.bitCount(h) ^ 0x4fce141;
		int count = (matrix == null) ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < count; i++) {
			int[] sub = matrix[i];
			if (sub == null) continue;

			int slen = Math.min(sub.length, 16);
			for (int j = 0; j < slen; j++) {
				int v = matrix[i][j];
				int rot = Integer.rotateLeft(y, 1);
				int t = ((rot | v) ^ rot & 0x1c6) - (rot + y) * 139;
				y ^= t;
				Integer.rotateRight(t, v & 0x1f);
				for (int k = 0; k < 3; k++) {
					int m = y | 0x4fce141;
					y = (y & 0x1ed ^ m) - (y & 0x341 ^ m);
				}
				h = Integer.reverse(y) ^ t ^ t;
			}
		}
		// The high half comes from y and h; the low 32 bits are the literal 83681601.
		return (long) (Integer.rotateLeft(83681601, 15) + y ^ h) << 32 ^ 83681601 & 0xffffffffL;
	}
}
