/*
 * Turns ints, longs, doubles, strings, byte arrays, int matrices and string maps into hashes,
 * bucket totals, token lists, printable strings, sorted arrays and sequences of longs. Each method
 * builds its own local x, acc and y state from the public seed and fixed constants, walks a
 * bounded prefix of its input (at most 32 elements, 64 chars, 64 outputs or 16x16 cells), updates
 * that state once per element with wrapping 32-bit arithmetic, and derives outputs from the
 * running state. No method assigns seed or salt, so calls never affect one another; each result
 * depends only on the arguments and the current seed, and in mixWithHelper also on HashMixer11.
 * Null arrays, strings and maps are read as empty instead of throwing.
 */
package hashing20;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash68.HashMixer11;

public final class HashMixer3 {
	/**
	 * Every method reads this as the base of its mixing state, so assigning a new value can change
	 * any result. Nothing in the class writes it; the initializer value stays until a caller
	 * changes it.
	 */
	public int seed = 995642;
	public final long salt;

	/**
	 * Sets only salt; seed already holds 995642 from its field initializer when the constructor
	 * body runs.
	 */
	public HashMixer3() {
		this.salt = 22264235L;
	}

	/**
	 * Group ints (read in reverse order, at most 32) into one of 9 buckets derived
	 * from a mixed hash; each bucket keeps the mixed values.
	 */
	public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
		int x = seed;
		int y = Integer.reverse(x) ^ 0x153bc57;
		int acc = 22264919;
		// Only the first n elements are used and they are read back to front: for a 40-element
		// array n is 32, so indices 31 down to 0 are mixed and indices 32 to 39 never affect the
		// result.
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		// TreeMap makes the returned keys iterate in ascending bucket order. Only buckets that
		// received a value appear, so a null or empty array gives an empty map.
		Map<Integer, List<Integer>> map = new TreeMap<>();

		for (int i = 0; i < n; i++) {
			int v = values[n - 1 - i];
			// The selector looks at the low two bits of acc ^ v; values 2 and 3 share the default
			// branch, so three different state updates are possible per element.
			switch ((acc ^ v) & 3) {
				case 0:
					acc -= y + v + (acc ^ acc);
					break;
				case 1:
					y += (y >> (v & 0x1f)) + (y ^ acc);
					break;
				default:
					acc += Integer.lowestOneBit(x) ^ acc ^ Integer.rotateRight(y, seed & 0x1f);
			}
			int shift = v & 0x1f;
			int t = y + ((y + y) * 747 + (acc << shift));
			int u = t - (t + t);
			y = u + (u - acc);
			acc -= (x >>> shift) + Integer.rotateLeft(acc, acc & 0x1f);
			// mix into x and map to a bucket (9 buckets)
			x = x & 0x152 ^ (seed | x) ^ y - v;
			// Precedence groups this as (rotateLeft(acc, 16) - y) ^ x. Clearing the sign bit
			// before % 9 keeps the index in 0..8; for example a mixed value of -1 becomes
			// 2147483647, which gives bucket 1.
			int bucket = ((Integer.rotateLeft(acc, 16) - y ^ x) & 0x7fffffff) % 9;
			List<Integer> lst = map.get(bucket);
			if (lst == null) {
				lst = new ArrayList<>();
				map.put(bucket, lst);
			}
			// Stores v XOR the y produced earlier in this step, not v itself. Inside a bucket,
			// values keep processing order, which is the reverse of array order.
			lst.add(v ^ y);
		}
		return map;
	}

	/**
	 * Generate a list of longs by iterating mixing steps up to count (max 64).
	 */
	public List<Long> generateMixedLongs(int count) {
		// x starts from the raw count, so counts of 64 and 100 both return 64 elements but begin
		// from different states.
		int x = seed ^ count;
		int acc = 22264872;
		int y = Integer.reverseBytes(x) ^ 0x153bc28;

		List<Long> out = new ArrayList<>();
		// Clamps the number of outputs to 0..64: a negative count returns an empty list, anything
		// above 64 returns exactly 64.
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			x = x * acc ^ (Integer.reverseBytes(y) ^ acc);
			// simple mixing loop
			for (int j = 0; j < 4; j++) {
				int t = acc - (y ^ x ^ (Integer.bitCount(y) ^ x));
				acc = t + ((y ^ t) - (y + y));
			}
			for (int k = 2; k >= 0; k--) {
				// Tested for k = 2, 1, 0 in that order; each round either folds y into acc or sets
				// x to acc * k, so when the else branch runs with k = 0 it sets x to 0.
				if ((Integer.bitCount(seed) ^ acc) < k) {
					acc ^= y - acc;
				} else {
					x = acc * k;
				}
			}
			y = (y + ((y ^ i) - (Integer.highestOneBit(y) ^ x))) * i;
			// Packs two 32-bit words: precedence gives ((long) hi << 32) ^ (acc & 0xffffffffL),
			// with hi = rotateLeft(acc, 19) ^ x ^ y. Masking acc stops its sign extension from
			// touching the high half; for acc = -1 the low word is 0xffffffff and the high word
			// stays hi.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ x ^ y) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Mix two ints into one int.
	 */
	public int mixIntPair(int a, int b) {
		int x = b ^ a ^ seed;
		int g = 22265224;
		int y = Integer.reverse(x) ^ 0x153bd88;
		// Clearing the lowest set bit never raises a non-negative x, and for a negative x it
		// lowers the value unless that bit is the sign bit itself. So the else branch, which
		// enlarges g, runs only for x == Integer.MIN_VALUE, where clearing gives 0 > x.
		if ((Integer.lowestOneBit(x) ^ x) <= x) {
			y = Integer.rotateLeft(x, x & 0x1f);
		} else {
			g = 22265224 + (22265224 >>> (x & 0x1f));
		}

		// The two state entries are both built from p and q; the loop then subtracts seed ^ q ^
		// (state[i] * q) from y once for each, since * binds before ^.
		int[] state = new int[2];
		int p = x - (Integer.rotateLeft(g, x & 0x1f) ^ Integer.rotateLeft(g, seed & 0x1f));
		int q = g + (y ^ g);
		state[0] = y ^ p;
		state[1] = p * q;
		for (int i = 0; i < 2; i++) {
			y -= seed ^ q ^ state[i] * q;
		}
		// Groups as (rotateLeft(q, 6) + y) ^ (p - (a + p)); the right side wraps to -a, so a also
		// enters the result directly and not only through x.
		return Integer.rotateLeft(q, 6) + y ^ p - (a + p);
	}

	/**
	 * Count chars (read in reverse order, at most 64) into 4 buckets computed
	 * from a mixed hash.
	 */
	public int[] countCharBuckets4(String v) {
		int x = seed;
		int acc = 22264405;
		int y = Integer.reverse(x) ^ 0x153ba55;
		// A null string counts as empty and yields four zeros. Only the first 64 chars are used,
		// taken from index n - 1 down to 0.
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		int[] buckets = new int[4];
		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);
			x ^= Integer.reverseBytes(seed);
			int r = Integer.rotateLeft(acc, y & 0x1f);
			int j = 2;
			// The do-while body runs for j = 2 and j = 1, so twice; the for loop after it also
			// runs exactly twice.
			do {
				int t = r + x;
				x = (x ^ Integer.highestOneBit(seed)) + t;
				r -= Integer.rotateLeft(y, seed & 0x1f);
			} while (--j > 0);
			for (int k = 2; k > 0; k--) {
				r -= x - y - r * y;
				y -= Integer.rotateLeft(x, r & 0x1f);
			}
			int t = (y + y) * 209;
			acc = r + ((t & 0x34a ^ (seed | t)) - ((x | r) ^ x & 0x290));
			y = acc + x ^ Integer.rotateRight(x, ch & 0x1f);
			int mix = (Integer.rotateLeft(acc, 20) + y ^ x) & 0x7fffffff; // final per-char mix, non-negative
			// Each char adds 1 to 4, taken from y & 3, to one bucket rather than 1, so for a
			// two-char string the four totals sum to between 2 and 8. The index mix % 4 is always
			// 0..3.
			buckets[mix % 4] += (y & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Fold a long[] into a single 64-bit state using steps of bit-mixing.
	 */
	public long foldLongs(long[] values) {
		int x = seed;
		int acc = 22264862;
		int y = Integer.bitCount(x) ^ 0x153bc1e;
		// Reads at most the first 32 values in forward order; for null or empty input the result
		// is the packed starting state.
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[i];
			// Folds 64 bits to 32 as low word XOR high word (>>> binds before ^), so
			// 0x0000000100000001L and 0L both give h = 0.
			int h = (int) (v ^ v >>> 32);
			Integer.highestOneBit(h);
			for (int j = 0; j < 2; j++) {
				y -= x - y ^ Integer.rotateLeft(x, x & 0x1f);
			}
			if (acc >>> (h & 0x1f) == x) {
				Integer.rotateLeft(y, y & 0x1f);
			} else {
				y += y >>> (seed & 0x1f) ^ (acc + h) * 549;
			}
			int shift = y & 0x1f;
			// shift is taken from y after the branch; t >> shift is an arithmetic shift, so a
			// negative t keeps its sign bits when acc is formed.
			int t = acc - ((y + y) * 349 - Integer.rotateRight(y, shift));
			acc = t - (t >> shift);
			x = acc + h;
			y -= x + y;
		}
		// High word is (rotateLeft(acc, 3) + y) ^ x and low word is acc, packed the same way as in
		// generateMixedLongs.
		return (long) (Integer.rotateLeft(acc, 3) + y ^ x) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Count trimmed strings into a map keyed by trimmed text plus a hex of a mixed suffix.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] strings) {
		int x = seed;
		int acc = 22264706;
		int y = Integer.bitCount(x) ^ 0x153bb82;
		int n = (strings == null) ? 0 : Math.min(strings.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = strings[i];
			// The mix uses the hash of the untrimmed string, so " a" and "a" share the same key
			// prefix but can get different suffixes; a null element contributes 0.
			int h = (s == null) ? 0 : s.hashCode();
			int shift = y & 0x1f;
			int t = y - (Integer.rotateRight(acc, shift) - (y >> shift));
			int u = t - (((t | seed) ^ t & 0x99) - seed * t);
			if ((Integer.reverseBytes(x) ^ acc) <= x) {
				acc ^= (x >> (u & 0x1f)) - (x - x);
				u = x * acc;
			} else {
				x ^= acc + u;
			}
			int w = x - u ^ x + h;
			acc ^= Integer.rotateLeft(w, seed & 0x1f) - (h + acc) * 913;
			y = w ^ (x + w ^ ((seed | acc) ^ acc & 0x30b));
			x += (x + acc) * 433 - acc;
			// The suffix is the lowercase hex of a 5-bit value, one or two digits from "0" to
			// "1f". A null element gives an empty prefix, so its key is only that suffix.
			String key = (strings[i] == null ? "" : strings[i].trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 15) ^ x ^ y) & 0x1f);
			// Repeated keys count up from 1. LinkedHashMap keeps keys in the order they were first
			// produced, and state keeps advancing for every element, duplicates included.
			Integer count = map.get(key);
			map.put(key, count == null ? 1 : count + 1);
		}
		return map;
	}

	/**
	 * Fill an array with mixed values, then sort it ascending (desc=false) or
	 * descending (desc=true) with a simple insertion sort.
	 */
	public int[] sortIntsWithOrder(int[] values, boolean desc) {
		int acc = 22264743;
		int y = Integer.bitCount(seed) ^ 0x153bba7;
		// out has the clamped length, so a 40-element input yields 32 results; the input array is
		// only read.
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = ((acc | y) ^ acc & 0x80) + (acc - seed);
			y ^= Integer.rotateRight(t, t & 0x1f);
			// k runs 3, 2, 1, 0. XOR with k touches only the low two bits, so (acc ^ k) <= 15
			// holds exactly when acc <= 15; acc is not changed inside the loop, so all four rounds
			// take the same branch.
			for (int k = 3; k >= 0; k--) {
				if ((acc ^ k) <= 15) {
					t -= (seed + acc) * 419;
				} else {
					y -= (Integer.highestOneBit(t) ^ acc) - (acc >>> (t & 0x1f));
				}
			}
			acc -= v + y;
			// Precedence groups this as (rotateLeft(acc, 29) + y) ^ t.
			out[i] = Integer.rotateLeft(acc, 29) + y ^ t;
		}
		// insertion sort using compare depending on desc
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int t = i - 1;
			// Strict comparisons leave equal values in place, so the sort is stable. With desc
			// false, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3], the 3 moving right once per
			// pass.
			while (t >= 0 && (desc ? out[t] < key : out[t] > key)) {
				out[t + 1] = out[t];
				t--;
			}
			out[t + 1] = key;
		}
		return out;
	}

	/**
	 * Count chars into 15 buckets using mixed hashing logic.
	 */
	public int[] charBucketCounts15(String v) {
		int x = seed;
		int acc = 22264680;
		int y = Integer.bitCount(x) ^ 0x153bb68;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		int[] buckets = new int[15];
		for (int i = 0; i < n; i++) {
			// Reads chars forward. For acc of 0, above 3 or negative, clearing the top set bit
			// leaves the low two bits alone, so the selector equals acc & 3; for acc of 1, 2 or 3
			// it is 0.
			char c = s.charAt(i);
			switch ((Integer.highestOneBit(acc) ^ acc) & 3) {
				case 0:
					y += y * x;
					break;
				case 1:
					y -= y + acc - (seed + acc) * 975;
					break;
				default:
					x += acc - seed ^ x - c;
					break;
			}
			int t = x + ((acc ^ c) - (x + x));
			x = t - seed * t;

			int k = 4;
			// Four passes, k = 4 down to 1. The test x + acc >= 28 is evaluated again each pass
			// because each branch changes one of its two terms.
			do {
				if (x + acc >= 28) {
					acc -= (Integer.reverse(seed) ^ y) - (seed ^ y);
				} else {
					x -= Integer.rotateRight(acc, y & 0x1f) ^ (seed ^ y);
				}
			} while (--k > 0);
			// update accumulator
			acc += (c | x) ^ x & 0x24a ^ (seed + acc) * 527;
			// Index 0..14 after clearing the sign bit; the char then adds 1 to 4 from y & 3 to
			// that bucket.
			int idx = ((Integer.rotateLeft(acc, 19) + y ^ x) & 0x7fffffff) % 15;
			buckets[idx] += (y & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Mix a single int using shifts, reverses, and xors.
	 */
	public int mixIntSingle(int arg) {
		int x = seed ^ arg;
		// Precedence groups the subtracted part as (arg | x) ^ (x & 0x34e) ^ (x >>> (x & 0x1f)).
		int h = (Integer.reverseBytes(x) ^ 0x153bbc5) - ((arg | x) ^ x & 0x34e ^ x >>> (x & 0x1f));
		int z = (Integer.highestOneBit(h) ^ 0x153bbc5) - (Integer.lowestOneBit(seed) ^ h) ^ 0x153bbc5;
		// z >>> s equals 1 only when z's highest set bit is bit s. In that case z gains
		// rotateLeft(x, 1); otherwise x becomes -h, so w below is 0 and the result reduces to
		// rotateLeft(z, 27) ^ h.
		if (z >>> (x & 0x1f) != 1) {
			x -= x + h;
		} else {
			z += Integer.rotateLeft(x, 1);
		}
		int w = x + h;
		return Integer.rotateLeft(z, 27) ^ w ^ h;
	}

	/**
	 * Fold a long[] (read in reverse order) into a single 64-bit state.
	 */
	public long foldLongsReverse(long[] values) {
		int x = seed;
		int acc = 22264367;
		int y = Integer.bitCount(x) ^ 0x153ba2f;
		// Reads the first 32 values back to front; a null or empty array returns the packed
		// starting state.
		int n = (values == null) ? 0 : Math.min(values.length, 32);

		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			int h = (int) (v ^ v >>> 32);
			int t;
			// seed ^ x equals x only when seed is 0, so with any non-zero seed the first branch
			// runs for every element.
			if ((seed ^ x) != x) {
				int sum = y + acc;
				acc -= sum + sum * 353;
				t = x + (Integer.reverseBytes(y) ^ x);
			} else {
				t = (x + h) * 917;
			}
			// small mixing
			y ^= y >> (seed & 0x1f);
			int u = acc ^ acc + t + (t - h);
			int w = t - ((y | t) ^ y & 0x270);
			acc = u - (y << (u & 0x1f));
			x = w + (seed + w);
		}
		// High word is (rotateLeft(acc, 11) + y) ^ x and low word is acc.
		return (long) (Integer.rotateLeft(acc, 11) + y ^ x) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Scramble a string into printable ASCII by mixing and mapping each char.
	 * Mapping: printable = 32 + (mix & 63).
	 */
	public String scrambleToPrintable(String v) {
		int x = seed;
		int acc = 22265032;
		int y = Integer.reverse(x) ^ 0x153bcc8;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int d = y - (acc - x);
			// Bit 0 of reverse(acc) ^ acc is acc's bit 0 XOR bit 31 and bit 1 is bit 1 XOR bit 30,
			// so the case depends on acc's lowest and highest two bits.
			switch ((Integer.reverse(acc) ^ acc) & 3) {
				case 0:
					acc -= Integer.rotateRight(acc, d & 0x1f);
					break;
				case 1:
					x += (Integer.reverseBytes(acc) ^ d) - (Integer.reverseBytes(acc) ^ d);
					break;
				case 2:
					acc = (acc + d) * 265 ^ x + x;
					break;
				case 3:
					acc = acc + c + (d ^ d);
					break;
				default:
					x += (seed ^ d) - (acc ^ acc);
			}
			y = d + Integer.rotateLeft(x, d & 0x1f);
			x *= acc;
			acc -= Integer.lowestOneBit(acc) ^ acc ^ Integer.rotateLeft(y, seed & 0x1f);
			// One output char per input char read, at most 64; the values run from ' ' (32) to '_'
			// (95).
			sb.append((char) (((Integer.rotateLeft(acc, 31) + y ^ x) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Compute a long derived from mixing two ints and reducing with GCD logic.
	 */
	public long gcdMixLongs(int a, int b) {
		int x = a ^ b ^ seed;
		int g = Integer.bitCount(x) ^ 0x153bcba ^ (Integer.reverse(seed) ^ 0x153bcba);
		int acc = (x >>> (seed & 0x1f)) + (g + a);
		int shift = x & 0x1f;
		// Groups as (22265018 + rotateRight(acc, shift)) ^ ((x << (a & 0x1f)) ^ (seed * x)).
		int y = 22265018 + Integer.rotateRight(acc, shift) ^ (x << (a & 0x1f) ^ seed * x);
		int w = acc - Integer.rotateRight(acc, shift);
		int k = 2;
		do {
			// Two passes, k = 2 then 1. x * w wraps, and any negative product takes the first
			// branch.
			if (x * w < k) {
				w -= seed ^ w;
			} else {
				y += y - y - (w - w);
			}
		} while (--k > 0);
		// build two numbers from different mixes
		long a0 = Math.abs((long) a) + (x & 0xff) + 1L;
		// Widening to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648, not a
		// negative int, and adding 1 plus a low byte makes both operands at least 1.
		long b0 = Math.abs((long) b) + (y & 0xff) + 1L;
		// Euclid's algorithm leaves the gcd in a0 and always ends because b0 strictly shrinks.
		// Example: a = 4 with x & 0xff = 1 gives 6, b = 6 with y & 0xff = 2 gives 9, and the loop
		// returns gcd 3.
		while (b0 != 0L) {
			long t = a0 % b0;
			a0 = b0;
			b0 = t;
		}
		// The int mix is sign-extended when XORed into the long, so a negative mix flips all 32
		// high bits of the gcd.
		return a0 ^ (x ^ Integer.rotateLeft(y, 3) ^ w);
	}

	/**
	 * Sequential mixing of a single int.
	 */
	public int mixIntTriple(int x) {
		int z = seed ^ x;
		int y = Integer.bitCount(z) ^ 0x153b9c4;
		// Groups as 0x153b9c4 ^ ((y - y) - (0x153b9c4 ^ z)), that is 0x153b9c4 XOR the negation of
		// (0x153b9c4 ^ z).
		int acc = 0x153b9c4 ^ y - y - (0x153b9c4 ^ z);
		int t = acc - (y * seed ^ z << (acc & 0x1f));
		int w = t ^ Integer.lowestOneBit(seed) ^ (y ^ t);
		// (y - (w + z)) is shifted right arithmetically by w's low five bits before x + z is
		// added.
		int r = (y - (w + z) >> (w & 0x1f)) + (x + z);
		Integer.rotateRight(w, z & 0x1f);
		for (int j = 0; j < 4; j++) {
			// Four rounds each subtract (w + z) * 397 from z, so the result depends on w as well
			// as on the argument.
			z -= (w + z) * 397;
		}
		return Integer.rotateLeft(w, 5) + r ^ z;
	}

	/**
	 * Fill a new array with mixed values and insertion-sort it.
	 * Returns a new array (does NOT mutate input).
	 */
	public int[] sortIntsMixed(int[] v, boolean desc) {
		int x = seed;
		int acc = 22264749;
		int y = Integer.reverse(x) ^ 0x153bbad;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int t = v[i];
			// Groups as (y - seed) ^ (acc << (seed & 0x1f)); the next line is acc ^ (f - t) ^ (x
			// >>> (seed & 0x1f)).
			int f = y - seed ^ acc << (seed & 0x1f);
			acc = acc ^ f - t ^ x >>> (seed & 0x1f);
			// Each of the four selector values has its own case. lowestOneBit(seed) can flip a
			// selector bit only when seed's lowest set bit is bit 0 or 1.
			switch ((Integer.lowestOneBit(seed) ^ f) & 3) {
				case 0:
					f += acc - seed ^ ((f | x) ^ f & 0x355);
					break;
				case 1:
					acc += Integer.rotateRight(f, seed & 0x1f) ^ x + acc;
					break;
				case 2:
					x -= seed ^ acc;
					break;
				case 3:
					f ^= (acc + acc) * 917 ^ (f ^ acc);
					break;
				default:
					acc ^= seed + acc + (Integer.highestOneBit(t) ^ x);
					break;
			}
			y = f + ((x | t) ^ x & 0x3ba) ^ ((seed | x) ^ x & 0x54) - (Integer.lowestOneBit(acc) ^ x);
			out[i] = Integer.rotateLeft(acc, 4) ^ x ^ y;
		}
		// Same stable insertion sort as sortIntsWithOrder; desc picks < or > and out is the only
		// array written.
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Mix an int that was first scrambled by a secondary mixer class.
	 */
	public int mixWithHelper(int x) {
		// A new HashMixer11 is made on every call and its scrambleInt result, XORed with seed,
		// feeds every later step.
		int a = new HashMixer11().scrambleInt(x) ^ seed;
		int b = Integer.reverse(a) ^ 0x153ba1e;
		int c = 22264350 + ((seed | b) ^ b & 0x46 ^ (b + b) * 505);
		for (int i = 0; i < 3; i++) {
			// reverseBytes(i) is 0, 0x01000000 and 0x02000000 for i = 0, 1, 2, so each round
			// compares b with its top byte flipped against c.
			if ((Integer.reverseBytes(i) ^ b) != c) {
				b -= Integer.highestOneBit(a) ^ b;
			} else {
				c *= b;
			}
		}
		int t = Integer.reverse(c) ^ a;
		int shift = c & 0x1f;
		int out = b + (t + (a >> shift));
		int outShift = out & 0x1f;
		// The selector is the low two bits of out rotated right by its own low five bits; values 2
		// and 3 share the default branch, which lowers out.
		switch (3 & Integer.rotateRight(out, outShift)) {
			case 0:
				c = c ^ a ^ (seed ^ out);
				break;
			case 1:
				a += Integer.rotateRight(a, outShift);
				break;
			default:
				out -= Integer.rotateRight(a, a & 0x1f) + Integer.rotateRight(a, shift);
				break;
		}
		// Groups as (a + (c - seed)) ^ rotateLeft(c, 10) ^ out.
		return a + (c - seed) ^ Integer.rotateLeft(c, 10) ^ out;
	}

	/**
	 * Rotate-based mixing with a few rounds of deterministic permutations.
	 */
	public int mixIntRotated(int x) {
		int z = seed ^ x;
		int acc = 22264808;
		int y = Integer.reverse(z) ^ 0x153bbe8;
		// Two rounds, i = 2 then 1; the test groups as ((acc | y) ^ (acc & 0x2eb)) >= y.
		for (int i = 2; i > 0; i--) {
			if (((acc | y) ^ acc & 0x2eb) >= y) {
				acc ^= z * seed - (Integer.lowestOneBit(seed) ^ acc);
			} else {
				z += seed + acc;
			}
		}
		int t = acc - ((acc ^ x) + z * z);
		int u = (y ^ ((y | y) ^ y & 0x292)) - Integer.rotateLeft(t, t & 0x1f);
		int w = u - (u * x ^ u - u);
		// Three rounds compare w * z with 0, 1 and 2. The first branch sets t to -x, and taking it
		// again keeps t at -x.
		for (int i = 0; i < 3; i++) {
			if (w * z > i) {
				t -= t + x;
			} else {
				z ^= t << (t & 0x1f) ^ (Integer.reverseBytes(seed) ^ w);
			}
		}
		// The combined mix is rotated left by 11 bits before z and w are XORed in.
		return Integer.rotateLeft((z + w) * 785 ^ Integer.rotateLeft(z, z & 0x1f) ^ t, 11) ^ z ^ w;
	}

	/**
	 * Fold a long[] yielding a mixed 64-bit value; only the element count
	 * affects the result.
	 */
	public long foldLongsMixed(long[] values) {
		int x = seed;
		int acc = 22265122;
		int y = Integer.reverseBytes(x) ^ 0x153bd22;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[i];
			// Runs for j = 0 then 1; when the test fails acc becomes x * j, which is 0 on the
			// first pass.
			for (int j = 0; j < 2; j++) {
				if (((acc | x) ^ acc & 0x125) > y) {
					acc += (seed | x) ^ x & 0x35;
				} else {
					acc = x * j;
				}
			}
			// The shift distance groups as (y ^ (y * seed + x * acc)) & 0x1f.
			acc += acc >>> ((y ^ y * seed + x * acc) & 0x1f) ^ (x ^ seed);
			y = (seed + acc) * 919;
		}
		return (long) (Integer.rotateLeft(acc, 31) ^ x ^ y) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Generate a deterministic sequence of longs (count clamped to 0..64).
	 */
	public List<Long> generateLongsR(int count) {
		int x = seed ^ count;
		int acc = 22265078;
		int y = Integer.bitCount(x) ^ 0x153bcf6;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int t = x - y;
			acc = acc - (acc >> (acc & 0x1f)) - ((seed | t) ^ t & 0x15 ^ ((y | t) ^ y & 0x20));
			// sel is the low two bits of y rotated right by y's low five bits, so any value 0..3
			// can occur. Default runs only with sel 3, so its ternary takes y << (i & 0x1f).
			int sel = Integer.rotateRight(y, y & 0x1f) & 3;
			switch (sel) {
				case 0:
					y -= Integer.reverseBytes(acc) ^ t;
					break;
				case 1:
					y = t * t;
					break;
				case 2:
					acc += (Integer.reverse(seed) ^ t) - (Integer.highestOneBit(acc) ^ acc);
					break;
				default:
					t ^= sel != 3 ? seed ^ y : y << (i & 0x1f);
					break;
			}
			x = (t + y) * 647;
			y -= (acc ^ x) + (acc + acc) * 227;
			// High word is (rotateLeft(acc, 5) - y) ^ x and low word is acc.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - y ^ x) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Split a string into tokens, ending a token whenever the low 3 bits of a
	 * mixed value are zero.
	 */
	public String[] splitOnMask(String v) {
		int x = seed;
		int acc = 22264362;
		int y = Integer.bitCount(x) ^ 0x153ba2a;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// state is rebuilt for every char, and its four entries adjust acc in order 0 to 3.
			int[] state = new int[4];
			char c = s.charAt(i);
			// create four small state values
			int t = x - (x * x - (y + acc) * 35);
			state[0] = y << (y & 0x1f);
			state[1] = acc ^ y;
			state[2] = Integer.reverseBytes(c) ^ t;
			state[3] = (acc + acc) * 873;
			for (int s2 = 0; s2 < 4; s2++) {
				int e = state[s2];
				acc -= (y ^ e) + (Integer.bitCount(e) ^ acc);
			}
			y -= t >>> (c & 0x1f);
			x = t - (seed + y);
			int k = 3;
			do {
				if ((acc + k) * 571 < acc) {
					acc -= y - acc;
				} else {
					acc += Integer.rotateLeft(acc, x & 0x1f);
				}
			} while (--k > 0);
			// The char is appended before the split test, so a token ends with the char that
			// triggered the split and no token is empty; for "abc" with a split after 'b' the
			// result is ["ab", "c"].
			cur.append(c);
			// decide split: zero low bits => new token
			if (((Integer.rotateLeft(acc, 28) - y ^ x) & 7) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Flushes the last partial token; joining all tokens gives back the first 64 chars, or the
		// whole string when it is shorter.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Split the reversed string into tokens on a different mixed condition.
	 */
	public String[] splitByMaskAlt(String v) {
		int x = seed;
		int acc = 22264908;
		int y = Integer.bitCount(x) ^ 0x153bc4c;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Reads the first n chars back to front: a 70-char string contributes chars 63 down to
			// 0, and the joined tokens equal that prefix reversed.
			char c = s.charAt(n - 1 - i);
			int t = y & 0x241 ^ (y | acc);
			// bitCount(c) is the char's number of set bits, e.g. 3 for 'a' (0x61), and is XORed
			// with x's low bits to pick a case.
			switch ((Integer.bitCount(c) ^ x) & 3) {
				case 0:
					x ^= t * acc - (t + acc);
					break;
				case 1:
					x = t >>> (t & 0x1f);
					break;
				case 2:
					x -= seed ^ x;
					break;
				default:
					t -= Integer.rotateRight(acc, acc & 0x1f);
					break;
			}

			for (int j = 2; j >= 0; j--) {
				t += x ^ acc;
				acc ^= (x | j) ^ x & 0x304;
			}

			int u = x + t;
			int w = seed ^ u;
			x = (u ^ Integer.bitCount(acc)) + w;
			y = t - (seed * t - (x + c) * 821);

			cur.append(c);
			// Mask 5 tests bits 0 and 2 together; a token ends only when both are zero.
			if (((Integer.rotateLeft(acc, 13) + y ^ x) & 5) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Count chars into 11 buckets using a different update mixing.
	 */
	public int[] charBucketCounts11(String v) {
		int x = seed;
		int acc = 22264532;
		int y = Integer.reverseBytes(x) ^ 0x153bad4;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		int[] buckets = new int[11];
		for (int i = 0; i < n; i++) {
			s.charAt(i);
			// Both differences are zero, so y is reset to 0 at the start of every char.
			y = (acc ^ acc) - (y - y);
			x -= (acc + x) * 413;
			int t = acc + (x * y + Integer.rotateRight(acc, x & 0x1f));
			switch ((y + x) * 949 & 3) {
				case 0:
					x = (x ^ Integer.bitCount(seed)) - (seed + y);
					break;
				case 1:
					x += (seed + t) * 357;
					break;
				default:
					t ^= y;
					break;
			}
			acc = t + (y + y) * 75;
			// y stays 0 after its reset in each pass, so every char adds exactly 1 and the eleven
			// totals sum to min(length, 64).
			buckets[((Integer.rotateLeft(acc, 25) + y ^ x) & 0x7fffffff) % 11] += (y & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Apply a small ladder of ops to an int array and return transformed array.
	 */
	public int[] transformInts(int[] values) {
		int x = seed;
		int acc = 22264659;
		int y = Integer.reverse(x) ^ 0x153bb53;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = y + (Integer.lowestOneBit(y) ^ y ^ seed + y);
			// Runs once, with k = 1 only.
			for (int k = 1; k > 0; k--) {
				int u = acc - (acc + v) * 125;
				acc = u ^ ((u | x) ^ u & 0x1c8 ^ u + u);
			}
			int w = acc + (x - v);
			int r = t + (Integer.rotateRight(w, t & 0x1f) + x * v);
			y = r + ((x + v) * 255 ^ w - r);
			int q = w + ((y << (y & 0x1f)) - (w + x));
			// Groups as ((y | seed) ^ (y & 0x127)) > 21; the branch decides whether x also changes
			// for later elements.
			if (((y | seed) ^ y & 0x127) > 21) {
				x -= (y + y) * 307;
				acc = q - (y + x + (q >> (seed & 0x1f)));
			} else {
				acc = q & 0x347 ^ (v | q);
			}
			// Each output depends on its element and on all earlier ones through x, y and acc;
			// outputs keep input order.
			out[i] = Integer.rotateLeft(acc, 31) ^ x ^ y;
		}
		return out;
	}

	/**
	 * Mix the reversed string and map each char into a printable ASCII set.
	 */
	public String scrambleString(String v) {
		int x = seed;
		int acc = 22264922;
		int y = Integer.reverse(x) ^ 0x153bc5a;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			// (x & 0x2f4) ^ x equals x with the bits of 0x2f4 cleared.
			int t = x & 0x2f4 ^ (x | x);
			// Runs once; rotateLeft(y, shift) < y is a signed comparison.
			for (int j = 1; j > 0; j--) {
				int shift = acc & 0x1f;
				if (Integer.rotateLeft(y, shift) < y) {
					y += Integer.rotateLeft(t, shift);
				} else {
					acc += (y | y) ^ y & 0x303;
				}
			}
			// some value mixing and final char map
			int u = acc + (t * seed + (t ^ y));
			x = t + ((c | u) ^ u & 0x3dd ^ u + c);
			y = (y + x) * 127;
			acc = u - (u ^ seed);

			int bi = (Integer.rotateLeft(acc, 19) ^ x ^ y) & 0x3f;
			// bi is 6 bits, so the appended char runs from ' ' (32) to '_' (95), one per input
			// char, in reversed order.
			sb.append((char) (bi + 32));
		}
		return sb.toString();
	}

	/**
	 * Compute GCD-based mixing on two ints.
	 */
	public long gcdPairHash(int a, int b) {
		// Only the bit count of a ^ b ^ seed enters y, so y is 0x153bc08 XOR a number from 0 to
		// 32.
		int y = Integer.bitCount(a ^ b ^ seed) ^ 0x153bc08;
		int shift = y & 0x1f;
		int acc = Integer.rotateRight(22264840, shift) ^ y + y;
		// (acc ^ acc) is 0, so r starts as the negation of (0x153bc08 ^ reverse(seed)), rotated
		// left by shift.
		int r = Integer.rotateLeft((acc ^ acc) - (0x153bc08 ^ Integer.reverse(seed)), shift);
		int t = y + (y >> (a & 0x1f));
		int w = t ^ t - acc;
		for (int i = 0; i < 4; i++) {
			// Four rounds of r ^= r + r; only r's low byte is used below, as the offset for gb.
			r ^= r + r;
		}
		// |a| and |b| are taken after widening and both offsets add at least 1, so Euclid below
		// runs on positive longs.
		long ga = Math.abs((long) a) + (acc & 0xff) + 1L;
		long gb = Math.abs((long) b) + (r & 0xff) + 1L;
		// standard Euclid
		long a0 = ga;
		long b0 = gb;
		while (b0 != 0L) {
			long tmp = a0 % b0;
			a0 = b0;
			b0 = tmp;
		}
		// Groups as gcd ^ (acc ^ (rotateLeft(r, 13) + w)), with the int sign-extended to long.
		return a0 ^ (acc ^ Integer.rotateLeft(r, 13) + w);
	}

	/**
	 * Copy a map, prefixing each key with the given prefix and suffixing it with
	 * a mixed hex string.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> map,
			String prefix) {
		int x = seed;
		int acc = 22264691;
		int y = Integer.reverse(x) ^ 0x153bb73;
		Map<String, String> out = new LinkedHashMap<>();
		// A null map returns a new empty map; a null prefix is replaced with "".
		if (map == null) {
			return out;
		}
		if (prefix == null) {
			prefix = "";
		}
		for (Map.Entry<String, String> e : map.entrySet()) {
			// String.valueOf turns a null key into "null", and values get the same treatment when
			// stored.
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			Integer.highestOneBit(h);
			// acc advances for every entry, so a key's suffix depends on its position in the map's
			// iteration order and on all earlier keys.
			for (int j = 0; j < 3; j++) {
				acc += (acc ^ x) + (Integer.lowestOneBit(seed) ^ y);
			}
			int t = seed * acc;
			int shift = h & 0x1f;
			int u = x ^ t + (x >> shift);
			if ((Integer.reverse(y) ^ acc) >= acc) {
				acc += (u + acc) * 795;
			} else {
				acc -= ((seed | u) ^ u & 0x8c) + (y - y);
			}
			x = u + Integer.rotateRight(u, shift) + (acc + acc) * 741;
			// The suffix is the full, unpadded hex of (rotateLeft(acc, 28) - y) ^ x, one to eight
			// digits. If two entries produce the same key, put keeps the later value and the key
			// keeps its first position.
			out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - y ^ x), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Generate longs using a different recurrence.
	 */
	public List<Long> generateLongsZ(int count) {
		int x = seed ^ count;
		int acc = 22264465;
		int y = Integer.reverse(x) ^ 0x153ba91;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// Groups as acc -= (y + i) ^ rotateRight(x, seed & 0x1f).
			acc -= y + i ^ Integer.rotateRight(x, seed & 0x1f);
			int t = acc * x;
			y = t - (x >> (t & 0x1f));
			x += acc - seed;
			for (int j = 4; j > 0; j--) {
				// Four rounds per step; acc * i is 0 for the first element, so there x is reduced
				// only by its own rotation.
				x -= Integer.rotateLeft(x, y & 0x1f) ^ acc * i;
				y += acc + y;
			}
			// High word is rotateLeft(acc, 16) ^ x ^ y and low word is acc.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) ^ x ^ y) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Map up to 32 bytes to new bytes derived from mixing steps with the key.
	 */
	public byte[] xorBytes(byte[] bytes, int key) {
		int x = key ^ seed;
		int acc = 22265065;
		int y = Integer.reverseBytes(x) ^ 0x153bce9;
		int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// Widening keeps the byte's sign, so 0xFF is read as -1 and its sign bits reach the
			// mix.
			int b = bytes[i];
			// small mixing steps
			int j = 4;
			// Four passes, j = 4 down to 1.
			do {
				acc ^= ((y | b) ^ y & 0x30) + (acc ^ b);
				y ^= (x | j) ^ x & 0x30e;
			} while (--j > 0);
			y += acc ^ x;
			acc = (Integer.reverse(seed) ^ x) - (y + b) * 991;
			// The selector is (y >> (seed & 0x1f)) & 3, an arithmetic shift; the value 3 goes to
			// default.
			switch (y >> (seed & 0x1f) & 3) {
				case 0:
					acc = b + x;
					break;
				case 1:
					y = Integer.rotateRight(x, acc & 0x1f);
					break;
				case 2:
					y = (x + acc) * 147 + ((b | acc) ^ acc & 0x1ad);
					break;
				default:
					y += (seed + y) * 559;
					break;
			}
			// The cast keeps the low 8 bits of (rotateLeft(acc, 25) - y) ^ x; one output byte per
			// input byte, at most 32.
			out[i] = (byte) (Integer.rotateLeft(acc, 25) - y ^ x);
		}
		return out;
	}

	/**
	 * Fill a new array with mixed values and insertion-sort it.
	 */
	public int[] sortIntsAlt(int[] v, boolean desc) {
		int x = seed;
		int acc = 22265126;
		int y = Integer.bitCount(x) ^ 0x153bd26;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			// state is a fresh array for each element; its entries set the rotation distances of
			// the four rounds that follow.
			int[] state = new int[4];
			int t = v[i];
			int shift = t & 0x1f;
			state[0] = Integer.rotateRight(acc, shift);
			int sum = y + t;
			state[1] = sum * 261;
			state[2] = (acc | x) ^ acc & 0x252;
			state[3] = acc & 0x208 ^ (seed | acc);
			for (int s = 0; s < 4; s++) {
				x += Integer.rotateLeft(x, state[s] & 0x1f);
			}
			// acc is shifted right arithmetically by x's low five bits, then sum (y + t) is
			// subtracted.
			x = (acc >> (x & 0x1f)) - sum;
			int w = acc ^ x;
			// Compares x, shifted right arithmetically by the element's low five bits, with y.
			if (x >> shift != y) {
				w -= (Integer.lowestOneBit(t) ^ y) + (y << (x & 0x1f));
				x += (Integer.lowestOneBit(seed) ^ x) - ((seed | w) ^ w & 0x220);
			} else {
				y ^= Integer.rotateLeft(x, shift) + (w - x);
			}
			int r = w ^ ((w | t) ^ w & 0x250) ^ x - t;
			acc = r - ((r + y) * 837 + (y ^ y));
			out[i] = Integer.rotateLeft(acc, 26) ^ x ^ y;
		}
		// Same stable insertion sort as sortIntsWithOrder, applied to the new array.
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Build a pair hash using a different mixing path and GCD reduce.
	 */
	public long pairHashAlt(int a, int b) {
		int x = a ^ b ^ seed;
		int acc = 22264979;
		int y = Integer.reverse(x) ^ 0x153bc93;
		int t = y - ((y | 0x153bc93) ^ y & 0x356 ^ x - seed);
		// one small multi-step
		for (int j = 3; j >= 0; j--) {
			// acc ^= bitCount(j) ^ acc sets acc to bitCount(j), so the shifts of t use acc's
			// starting low bits, then 2, 1 and 1, and acc ends the loop at 0.
			x -= t << (acc & 0x1f);
			acc ^= Integer.bitCount(j) ^ acc;
		}
		int u = acc ^ seed + t + (t >>> (a & 0x1f));
		int shift = t & 0x1f;
		int w = (x - (Integer.rotateRight(t, shift) - Integer.rotateRight(t, u & 0x1f))) * t - seed * u;
		int r = w ^ (u ^ w) - Integer.rotateRight(u, shift);
		// The low bytes of r and u offset |a| and |b|, so both operands are at least 1 and Euclid
		// ends.
		long ga = Math.abs((long) a) + (r & 0xff) + 1L;
		long gb = Math.abs((long) b) + (u & 0xff) + 1L;
		long p = ga;
		long q = gb;
		while (q != 0L) {
			long tmp = p % q;
			p = q;
			q = tmp;
		}
		// Groups as gcd ^ (r ^ (rotateLeft(u, 30) + t)), with the int sign-extended to long.
		return p ^ (r ^ Integer.rotateLeft(u, 30) + t);
	}

	/**
	 * Generate longs using alternative accumulations, focusing on shifts.
	 */
	public List<Long> generateLongsC(int count) {
		int x = seed ^ count;
		int y = 0x153bacc ^ Integer.reverseBytes(x);
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			int r = Integer.reverse(x) ^ x;
			// Groups as (r & 0x265) ^ (r | i); r is x XOR its bit reversal, so bit k of r equals
			// bit 31 - k.
			int t = r & 0x265 ^ (r | i);
			if (Integer.rotateLeft(x, seed & 0x1f) < t) {
				x -= y >>> (seed & 0x1f);
			} else {
				t ^= ((y | y) ^ y & 0x352) - (t - x);
			}
			// The x terms cancel, so x becomes t + (y << (t & 0x1f)); y keeps its starting value
			// for the whole sequence.
			x += t - x + (y << (t & 0x1f));
			// Unlike the other generators, the low word here is t, and the high word is
			// rotateLeft(t, 18) ^ x ^ y.
			out.add(Long.valueOf((long) (Integer.rotateLeft(t, 18) ^ x ^ y) << 32 ^ t & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Map the reversed string to printable chars by repeated mixing.
	 */
	public String scrambleStringAlt(String v) {
		int x = seed;
		int acc = 22264981;
		int y = Integer.bitCount(x) ^ 0x153bc95;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			// Reads back to front; groups as x + ((acc >> (seed & 0x1f)) + (c ^ acc)).
			int t = x + ((acc >> (seed & 0x1f)) + (c ^ acc));
			// small multi-rounds
			for (int j = 0; j < 4; j++) {
				// Four additions, the same as adding 4 * seed with wrapping.
				acc += seed;
			}
			acc = (acc ^ (acc ^ seed) - y * acc) - (t * y + (seed + t) * 79);
			x = t ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ acc * acc);
			// bi is 6 bits, so the char runs from ' ' (32) to '_' (95).
			int bi = (Integer.rotateLeft(acc, 9) ^ x ^ y) & 0x3f;
			sb.append((char) (bi + 32));
		}
		return sb.toString();
	}

	/**
	 * Fill a new array with mixed values and insertion-sort it.
	 */
	public int[] sortIntsDescAlt(int[] v, boolean desc) {
		int x = seed;
		int acc = 22264992;
		int y = Integer.reverse(x) ^ 0x153bca0;
		int n = (v == null) ? 0 : Math.min(v.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int val = v[i];
			// x becomes x - x * x with wrapping; this changes x for every element before any input
			// is mixed in.
			x -= x * x;
			int t = acc - (acc - val - (Integer.reverse(val) ^ x));
			int orPart;
			int maskPart;
			// A signed test that holds for positive y unless t - y wraps around. The branches
			// differ in whether y is replaced and in the mask taken from t, 0x208 or 0x291.
			if (t - y < t) {
				y = Integer.rotateRight(t, t & 0x1f);
				orPart = seed | t;
				maskPart = t & 0x208;
			} else {
				orPart = seed | t;
				maskPart = t & 0x291;
			}
			y += orPart ^ maskPart;
			acc = t - seed + (x + x);
			for (int j = 0; j < 4; j++) {
				y ^= x + y + (acc ^ val);
				acc -= (y | acc) ^ y & 0x3ae;
			}
			out[i] = Integer.rotateLeft(acc, 14) ^ x ^ y;
		}
		// Same stable insertion sort as the other sort methods; desc false still gives ascending
		// order.
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/**
	 * Mix an int through a short bitwise sequence.
	 */
	public int mixIntBitwise(int x) {
		int z = seed ^ x;
		int y = Integer.bitCount(z) ^ 0x153bc70;
		int acc = z + (y + 22264944) * 487;
		Integer.rotateLeft(y, seed & 0x1f);
		for (int i = 0; i < 4; i++) {
			// Each round turns acc into 0x153bc70 & ~acc, so two rounds give 0x153bc70 & acc and
			// after four rounds acc is its starting value masked by 0x153bc70.
			acc ^= 0x153bc70 | acc;
		}
		int t = y >> (seed & 0x1f);
		int shift = y & 0x1f;
		int u = t - Integer.rotateLeft(acc, shift);
		int w = u + (u >>> shift);
		int r = w + Integer.rotateRight(w, acc & 0x1f);
		// Signed comparison of y, shifted left by its low five bits, against the argument x.
		if (y << shift > x) {
			r = ((x | acc) ^ acc & 0x39a) - (acc + acc);
		} else {
			acc ^= ((seed | acc) ^ acc & 0x17d) + (y - acc);
		}
		// Groups as (rotateLeft(r, 27) + y) ^ acc.
		return Integer.rotateLeft(r, 27) + y ^ acc;
	}

	/**
	 * Generate longs with a branch-selected update per step.
	 */
	public List<Long> generateLongsG(int count) {
		int x = seed ^ count;
		int acc = 22264677;
		int y = Integer.reverse(x) ^ 0x153bb65;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// z counts down from n - 1 to 0 and enters only case 1.
			int z = n - 1 - i;
			int t = x + Integer.rotateLeft(y, y & 0x1f);
			// y -= y - t leaves y equal to t.
			y -= y - t;
			switch (y - t & 3) {
				case 0:
					y = (y ^ acc) - (acc >>> (acc & 0x1f));
					break;
				case 1:
					acc = (z + t) * 469;
					break;
				case 2:
					t ^= seed * acc + (Integer.reverse(t) ^ t);
					break;
				default:
					t = acc + y;
					t ^= (acc + acc) * 655;
					break;
			}
			int j = 3;
			// Three rounds, j = 3 down to 1.
			do {
				t += (y + y) * 157;
				y ^= t * acc;
			} while (--j > 0);
			x = t + t - t * seed;
			acc += acc - acc;
			// High word is (rotateLeft(acc, 16) - y) ^ x and low word is acc.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - y ^ x) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Yet another long recurrence generator.
	 */
	public List<Long> generateLongsH(int count) {
		int x = seed ^ count;
		int acc = 22265223;
		int y = Integer.reverseBytes(x) ^ 0x153bd87;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// local counts down from n - 1 to 0.
			int local = n - 1 - i;
			x += (acc | acc) ^ acc & 0x18d ^ y + y;
			for (int j = 0; j < 3; j++) {
				// Signed test, so any negative acc ^ x takes the first branch, which rebuilds acc
				// from y and local.
				if ((acc ^ x) < 28) {
					acc = (y | local) ^ y & 0x29;
				} else {
					y -= acc * acc + (Integer.reverse(seed) ^ x);
				}
			}
			y = (y + seed) * 301;
			acc = ((acc | x) ^ x & 0x94) + ((x | y) ^ x & 0x31f) - (x - local);
			// High word is rotateLeft(acc, 21) ^ x ^ y and low word is acc.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ x ^ y) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Split the reversed string into tokens, ending a token whenever the lowest
	 * bit of a mixed value is zero.
	 */
	public List<String> splitStrings(String v) {
		int x = seed;
		int acc = 22264279;
		int y = Integer.reverseBytes(x) ^ 0x153b9d7;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		// Returns a mutable ArrayList instead of the array returned by the other split methods.
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			// Groups as acc + ((y << (seed & 0x1f)) + ((y | seed) ^ (y & 0x3e4))) + (y + c).
			int t = acc + ((y << (seed & 0x1f)) + ((y | seed) ^ y & 0x3e4)) + (y + c);
			acc = x * t + (t >>> (seed & 0x1f));
			if ((y + x) * 543 >= acc) {
				x += y + acc;
				y = Integer.highestOneBit(acc) ^ x ^ (seed + x) * 441;
			} else {
				acc ^= seed + acc;
			}
			cur.append(c);
			// Tests only bit 0 of (rotateLeft(acc, 18) + y) ^ x; tokens hold chars in reversed
			// order.
			if (((Integer.rotateLeft(acc, 18) + y ^ x) & 1) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// Flushes the final partial token; joined tokens equal the first 64 chars reversed.
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out;
	}

	/**
	 * Fold a long[] (read in reverse order) with an alternative mixing scheme.
	 */
	public long foldLongsAlt(long[] values) {
		int x = seed;
		int acc = 22264297;
		int y = Integer.reverseBytes(x) ^ 0x153b9e9;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			// lo is v's low word XOR its high word.
			int lo = (int) (v ^ (v >>> 32));
			int j = 2;
			// Two passes, j = 2 then 1; j enters only through (acc + j) * 781.
			do {
				acc -= y + x - (Integer.highestOneBit(lo) ^ y);
				y ^= Integer.bitCount(y) ^ acc ^ (acc + j) * 781;
			} while (--j > 0);
			int t = y - (Integer.rotateRight(x, seed & 0x1f) + (lo ^ acc));
			acc += t - x ^ (t ^ acc);
			// Groups as t ^ ((x - t) + (t - t)), which is t ^ (x - t).
			y = t ^ x - t + (t - t);
			x += y;
			Integer.reverseBytes(y);
			for (int k = 0; k < 2; k++) {
				acc += (Integer.reverseBytes(x) ^ y) + (Integer.bitCount(acc) ^ acc);
			}
		}
		// High word is (rotateLeft(acc, 5) + y) ^ x and low word is acc.
		return (long) (Integer.rotateLeft(acc, 5) + y ^ x) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Split a string into tokens, ending a token whenever bit 1 of a mixed
	 * value is zero.
	 */
	public String[] splitStringsAlt(String v) {
		int x = seed;
		int acc = 22264582;
		int y = Integer.reverse(x) ^ 0x153bb06;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			// The char enters the state only here, through acc += y - c.
			acc += y - c;
			Integer.reverse(seed);
			Integer.rotateLeft(acc, acc & 0x1f);
			for (int j = 0; j < 4; j++) {
				// Four rounds; groups as acc -= (seed + acc) ^ (y >>> (seed & 0x1f)).
				acc -= seed + acc ^ y >>> (seed & 0x1f);
			}
			y ^= seed + x - Integer.rotateLeft(acc, y & 0x1f);
			x = Integer.rotateLeft(acc, (x ^ y * y) & 0x1f) ^ (acc + acc) * 545;
			cur.append(c);
			// Bit 1 of rotateLeft(acc, 18) ^ x ^ y decides the split; tokens keep forward order
			// and join back to the first 64 chars.
			if (((Integer.rotateLeft(acc, 18) ^ x ^ y) & 2) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Return the last index whose running mixed value equals key, or -1.
	 */
	public int indexOfMixed(int[] arr, int key) {
		// key both seeds x and is the target value, so the same array can match at different
		// positions for different keys.
		int x = seed ^ key;
		int acc = 22265040;
		int y = Integer.bitCount(x) ^ 0x153bcd0;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int pos = -1;
		for (int i = 0; i < n; i++) {
			int val = arr[i];
			int t = acc ^ x - y - (y + y);
			// highestOneBit(1) is 1, so the test is (1 ^ y) <= x, signed.
			if ((Integer.highestOneBit(1) ^ y) <= x) {
				x = seed + x - (x & 0x219 ^ (x | t));
			} else {
				t -= (t + t) * 785;
			}
			acc = t - (x << (y & 0x1f));
			int mixed = val ^ acc;
			x = x - seed + mixed;
			// The loop does not stop at a hit: pos is overwritten, so the last matching index
			// among the first 32 elements is returned, and -1 when none match or arr is null or
			// empty.
			if ((Integer.rotateLeft(acc, 17) + y ^ x) == key) {
				pos = i;
			}
		}
		return pos;
	}

	/**
	 * Map each char to a printable char using temporary mixing variables.
	 */
	public String scrambleStringB(String v) {
		int x = seed;
		int acc = 0x153bbfe ^ Integer.reverseBytes(x);
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			// Groups as ((seed + x) * 261) ^ (x * seed).
			int t = (seed + x) * 261 ^ x * seed;
			int u = x ^ t;
			int j = 4;
			do {
				// Four passes, j = 4 down to 1; the test groups as ((acc | j) ^ (acc & 0x3a8)) !=
				// acc.
				if (((acc | j) ^ acc & 0x3a8) != acc) {
					t += acc + u + (u - c);
				} else {
					u = Integer.rotateRight(t, u & 0x1f) - (u ^ seed);
				}
			} while (--j > 0);
			x = u + (c ^ acc);
			acc = t - acc - ((seed | t) ^ t & 0x248);
			// Groups as ((rotateLeft(t, 4) - acc) ^ x) & 0x3f, giving a char from 32 to 95.
			int bi = (Integer.rotateLeft(t, 4) - acc ^ x) & 0x3f;
			sb.append((char) (bi + 32));
		}
		return sb.toString();
	}

	/**
	 * Bucket chars into 13 and return counts, using tight mixing constructs.
	 */
	public int[] charBucketCounts13(String v) {
		int x = seed;
		int acc = 22264652;
		int y = Integer.bitCount(x) ^ 0x153bb4c;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		int[] out = new int[13];
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			int t = acc - (y - seed);
			// The right side is y with bit 8 cleared, so XORing it in leaves y equal to y & 0x100.
			y ^= (y | y) ^ y & 0x100;
			int j = 2;
			do {
				if (Integer.rotateRight(t, x & 0x1f) == x) {
					x += t + y;
				} else {
					y ^= ((x | y) ^ x & 0x27d) - (t ^ t);
				}
			} while (--j > 0);
			x += (seed | x) ^ x & 0x3cd;
			// acc is rebuilt from the char and y alone, dropping its previous value; the bucket
			// index is then 0..12.
			acc = (c + y) * 553;
			out[((Integer.rotateLeft(acc, 29) + y ^ x) & 0x7fffffff) % 13] += (y & 3) + 1;
		}
		return out;
	}

	/**
	 * Group ints into 12 buckets similar to groupIntsByBucket but different mix.
	 */
	public Map<Integer, List<Integer>> groupIntsByBucket12(int[] values) {
		int x = seed;
		int acc = 22265030;
		int y = Integer.reverse(x) ^ 0x153bcc6;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		// LinkedHashMap orders keys by the first element that reached each bucket, unlike the
		// sorted keys of groupIntsByBucket; elements are read forward.
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = acc - x * y;
			int shift = v & 0x1f;
			int u = x ^ y >>> shift;
			y = Integer.rotateRight(y, y & 0x1f);
			acc = t - (t >>> shift);
			x = u ^ (seed ^ u ^ Integer.rotateRight(u, u & 0x1f));
			// Four rounds of x ^= reverseBytes(x) ^ y, with y unchanged during them.
			for (int j = 0; j < 4; j++) {
				x ^= Integer.reverseBytes(x) ^ y;
			}
			int bi = ((Integer.rotateLeft(acc, 4) ^ x ^ y) & 0x7fffffff) % 12;
			List<Integer> lst = map.get(bi);
			if (lst == null) {
				lst = new ArrayList<>();
				map.put(bi, lst);
			}
			// Stores v XOR the y rotated earlier in this step; each list keeps input order.
			lst.add(v ^ y);
		}
		return map;
	}

	/**
	 * countTrimmedStringsAlt - like countTrimmedStrings but different mixing scheme.
	 */
	public Map<String, Integer> countTrimmedStringsAlt(String[] strings) {
		int acc = 22264869;
		int y = Integer.reverseBytes(seed) ^ 0x153bc25;
		int n = (strings == null) ? 0 : Math.min(strings.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = strings[i];
			int h = (s == null) ? 0 : s.hashCode();
			int sum = y + acc;
			int t = acc - seed ^ sum;
			// Selector is (y >> (t & 0x1f)) & 3; case 2 and default change only t.
			switch (y >> (t & 0x1f) & 3) {
				case 0:
					y = (acc + h) * 757 - (Integer.highestOneBit(acc) ^ acc);
					break;
				case 1:
					acc = (y + h) * 667 ^ sum;
					break;
				case 2:
					t -= seed * acc;
					break;
				default:
					t ^= y;
					break;
			}
			for (int j = 3; j > 0; j--) {
				t ^= y ^ acc;
				acc += y - t - (t + t);
			}
			int shift = h & 0x1f;
			int u = t ^ (y >>> shift) + (y - seed);
			y = y ^ (u >>> shift ^ acc + acc) ^ (Integer.highestOneBit(acc) ^ acc);
			acc -= (y ^ u) - h * y;
			// Same key format as countTrimmedStrings, with the suffix from ((rotateLeft(acc, 14) -
			// y) ^ u) & 0x1f.
			String key = (strings[i] == null ? "" : strings[i].trim())
					+ Integer.toHexString((Integer.rotateLeft(acc, 14) - y ^ u) & 0x1f);
			Integer count = out.get(key);
			out.put(key, count == null ? 1 : count + 1);
		}
		return out;
	}

	/**
	 * Return a double[] of scaled doubles derived from mixing and double bits.
	 */
	public double[] scaleDoubles(double[] d) {
		int x = seed;
		int acc = 22264419;
		int y = Integer.bitCount(x) ^ 0x153ba63;
		int n = (d == null) ? 0 : Math.min(d.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			double val = d[i];
			// Casting the raw IEEE-754 bits to int keeps only their low 32 bits, all of them
			// mantissa bits, so values that differ only higher up give the same lo.
			int lo = (int) Double.doubleToLongBits(val);
			int[] state = new int[4];
			int t = x ^ (acc * acc ^ (y ^ acc));
			state[0] = Integer.reverse(t) ^ y;
			state[1] = y - y;
			state[2] = Integer.bitCount(seed) ^ t;
			state[3] = seed ^ y;
			for (int s = 0; s < 4; s++) {
				acc += (acc >> (state[s] & 0x1f)) + ((y | t) ^ y & 0x25f);
			}
			int u = y ^ t * t;
			if (((u | seed) ^ u & 0x9d) <= 17) {
				x = t + (u ^ seed) - (lo + u) * 729;
			} else {
				x = t ^ (u << (seed & 0x1f)) - ((u | acc) ^ u & 0xfe);
			}
			y = u - (Integer.reverse(seed) ^ u ^ acc >> (u & 0x1f));
			// Multiplies by a factor from 1 to 128 and divides by |y| + 1, at least 1; y is
			// widened to double before abs, so Integer.MIN_VALUE gives 2147483649. Example: val
			// 10, masked bits 3 and y = 1 give 10 * 4 / 2 = 20. NaN stays NaN, infinities keep
			// their sign and zero stays zero.
			double scaled = val * (((Integer.rotateLeft(acc, 20) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
			out[i] = scaled;
		}
		return out;
	}

	/**
	 * Fold a long[] (read in reverse order) into a single 64-bit state.
	 */
	public long foldLongsB(long[] values) {
		int x = seed;
		int acc = 22265077;
		int y = Integer.reverse(x) ^ 0x153bcf5;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			acc -= x;
			int t = y * acc + (y + acc) * 237;
			// (y | y) ^ (y & 0xbd) is y with the bits of 0xbd cleared, and that is added to y.
			y += (y | y) ^ y & 0xbd;
			x = t - (((int) (v ^ v >>> 32) | t) ^ t & 0x236 ^ (Integer.bitCount(acc) ^ y)) + (y + y);
			for (int j = 0; j < 3; j++) {
				// Three signed tests of the wrapping product x * y against acc; y and acc stay
				// fixed during them.
				if (x * y >= acc) {
					x -= y * y;
				} else {
					x += y ^ y;
				}
			}
		}
		// High word is (rotateLeft(acc, 5) - y) ^ x and low word is acc.
		return (long) (Integer.rotateLeft(acc, 5) - y ^ x) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * splitStringsMasked: tokens of the reversed string split when bit 1 of a
	 * mixed value is zero.
	 */
	public String[] splitStringsMasked(String v) {
		int x = seed;
		int acc = 22264779;
		int y = Integer.bitCount(x) ^ 0x153bbcb;
		String s = v == null ? "" : v;
		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(n - 1 - i);
			int t = acc + (Integer.bitCount(c) ^ acc ^ (x ^ acc));
			int u = y ^ t - c - (x >>> (seed & 0x1f));
			int w = u - u * c;
			for (int j = 0; j < 4; j++) {
				// Groups as ((seed | w) ^ (w & 0x1c0)) <= 3; w and seed are fixed during the four
				// rounds, so every round takes the same branch.
				if (((seed | w) ^ w & 0x1c0) <= 3) {
					t = (t | w) ^ w & 0x139;
				} else {
					x ^= ((x | j) ^ x & 0x38e) + Integer.rotateLeft(t, t & 0x1f);
				}
			}
			int r = Integer.highestOneBit(t) ^ w;
			int shift = t & 0x1f;
			y = w - (r ^ w >> shift);
			// Signed test, so y + x that wraps to a negative value also takes the first branch.
			if (y + x < 4) {
				acc = t - (Integer.reverseBytes(t) ^ t);
				x += acc >> (c & 0x1f);
			} else {
				acc = t ^ y - c - (y >>> shift);
			}
			cur.append(c);
			// Bit 1 of (rotateLeft(acc, 27) - y) ^ x decides the split; tokens hold chars in
			// reversed order.
			if (((Integer.rotateLeft(acc, 27) - y ^ x) & 2) == 0) {
				out.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0) {
			out.add(cur.toString());
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Another fold logic that mixes with rotate and intermediate XORs.
	 */
	public long foldLongsC(long[] values) {
		int x = seed;
		int acc = 22264833;
		int y = Integer.bitCount(x) ^ 0x153bc01;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		for (int i = 0; i < n; i++) {
			long v = values[n - 1 - i];
			int lo = (int) (v ^ (v >>> 32));
			for (int j = 4; j > 0; j--) {
				// Four rounds; y and acc are fixed inside them, so only x's own bits and lo drive
				// the change.
				x = x + (((x | lo) ^ x & 0x386) - (y + acc) * 81) - (y + y) * 741;
			}
			// Groups as x ^ (rotateRight(acc, seed & 0x1f) ^ ((acc + lo) * 753)).
			int t = x ^ (Integer.rotateRight(acc, 0x1f & seed) ^ (acc + lo) * 753);
			int u = acc ^ (t + t) * 135 - Integer.rotateRight(y, acc & 0x1f);
			x = t + (y * u - (y + y));
			acc = u - (x * u ^ x - lo);
			y ^= y + x - (x - acc);
		}
		// High word is rotateLeft(acc, 31) ^ x ^ y and low word is acc.
		return (long) (Integer.rotateLeft(acc, 31) ^ x ^ y) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * Fold a 2D matrix (at most 16x16, each row read in reverse) into a long.
	 */
	public long foldIntMatrix(int[][] mat) {
		int x = seed;
		int acc = 22264972;
		int y = Integer.reverseBytes(x) ^ 0x153bc8c;
		// At most 16 rows and 16 columns per row; rows may differ in length, and null rows are
		// skipped without touching the state.
		int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
		for (int r = 0; r < rows; r++) {
			if (mat[r] == null) {
				continue;
			}
			int cols = Math.min(mat[r].length, 16);
			for (int c = 0; c < cols; c++) {
				// Each row is read from its last used column down to 0; for a 20-column row that
				// is column 15 down to 0.
				int v = mat[r][cols - 1 - c];
				// (x | x) ^ (x & 0x2c2) is x with the bits of 0x2c2 cleared, and 2x is subtracted
				// from it before the XOR into y.
				y ^= ((x | x) ^ x & 0x2c2) - (x + x);
				int t = x - (acc ^ acc);
				int u = Integer.bitCount(seed) ^ acc;
				int bi = v & 0x1f;
				acc ^= u ^ y << bi;
				int k = 3;
				// Three rounds, k = 3 down to 1.
				while (k > 0) {
					y += y ^ y ^ (t + y) * 753;
					acc += acc * acc + (t >> (y & 0x1f));
					k--;
				}
				// x is rebuilt from y alone, shifted by acc's and the element's low five bits.
				x = (y << (acc & 0x1f)) - (y << bi);
			}
		}
		return (long) (Integer.rotateLeft(acc, 16) ^ x ^ y) << 32 ^ acc & 0xffffffffL;
	}

	/**
	 * xorBytesAlt: output bytes depend only on the key and position.
	 */
	public byte[] xorBytesAlt(byte[] bytes, int key) {
		int x = key ^ seed;
		int acc = 22264375;
		int y = Integer.reverseBytes(x) ^ 0x153ba37;
		int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			y += Integer.reverse(y) ^ y;
			// acc rotates right by seed's low five bits every step; with the default seed 995642
			// that distance is 26.
			acc = Integer.rotateRight(acc, seed & 0x1f);
			int j = 2;
			do {
				// Two passes; the test groups as (reverseBytes(seed) ^ x) != y.
				if ((Integer.reverseBytes(seed) ^ x) != y) {
					y ^= ((x | acc) ^ x & 0xf3) + ((seed | x) ^ x & 0x277);
				} else {
					y -= Integer.reverse(x) ^ x;
				}
			} while (--j > 0);
			Integer.rotateRight(y, x & 0x1f);
			for (int k = 0; k < 4; k++) {
				// Four rounds, each mixing y into x with a rotation set by acc.
				x ^= (y + x) * 893 ^ Integer.rotateRight(y, acc & 0x1f);
			}
			int shift = acc & 0x1f;
			x += (x << shift) - (acc >> shift);
			// The cast keeps the low 8 bits of (rotateLeft(acc, 25) - y) ^ x; one output byte per
			// input byte, at most 32.
			out[i] = (byte) (Integer.rotateLeft(acc, 25) - y ^ x);
		}
		return out;
	}

	/**
	 * Generate longs variant with a branch-selected update per step.
	 */
	public List<Long> generateLongsW(int count) {
		int x = seed ^ count;
		int acc = 22264679;
		int y = Integer.reverseBytes(x) ^ 0x153bb67;
		List<Long> out = new ArrayList<>();
		int n = Math.min(64, Math.max(0, count));
		for (int i = 0; i < n; i++) {
			// nn counts down from n - 1 to 0.
			int nn = n - 1 - i;
			y ^= y >>> (y & 0x1f) ^ (x ^ seed);
			acc = acc - (acc * seed ^ ((acc | nn) ^ acc & 0x1b)) ^ x - nn;
			int t;
			// Tests the wrapping product (seed + y) * 719 against 6.
			if ((seed + y) * 719 != 6) {
				t = x & 0xa1 ^ (x | nn);
				y ^= acc + y ^ (Integer.bitCount(y) ^ acc);
			} else {
				t = (acc + nn) * 157;
			}
			x = t - ((y | t) ^ y & 0x270);
			// Selector ((x + seed) * 127) & 3; each value 0..3 has its own case.
			switch ((x + seed) * 127 & 3) {
				case 0:
					acc ^= Integer.reverseBytes(nn) ^ acc;
					break;
				case 1:
					acc ^= (x | seed) ^ x & 0x3a9 ^ x << (acc & 0x1f);
					break;
				case 2:
					y += Integer.rotateLeft(acc, nn & 0x1f) + ((seed | x) ^ x & 0x11f);
					break;
				case 3:
					acc -= y - seed + (acc + acc) * 547;
					break;
				default:
					acc += acc - nn;
					break;
			}
			// High word is (rotateLeft(acc, 2) + y) ^ x and low word is acc.
			out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + y ^ x) << 32 ^ acc & 0xffffffffL));
		}
		return out;
	}

	/**
	 * gcdPairHashAlt: variant of GCD pair hash with different mixing.
	 */
	public long gcdPairHashAlt(int a, int b) {
		int x = a ^ b ^ seed;
		int acc = 22264718;
		int y = Integer.reverse(x) ^ 0x153bb8e;
		// Three rounds, each updating y and then acc from the new y.
		for (int i = 0; i < 3; i++) {
			y -= (x << (seed & 0x1f)) - (seed + acc) * 739;
			acc += (acc + y) * 329 - (y >> (y & 0x1f));
		}
		int t = x - Integer.rotateLeft(acc, a & 0x1f);
		int u = t ^ (t >> (acc & 0x1f)) + (y ^ a);
		int w = acc - ((u ^ y) + (u ^ seed));
		int doubled = w + w;
		// Groups as w ^ (w << (seed & 0x1f)).
		int shifted = w ^ w << (seed & 0x1f);
		// doubled is 2w, so its bit 0 is clear and the offset for ga is even, from 0 to 254; both
		// operands stay at least 1.
		long ga = Math.abs((long) a) + (doubled & 0xff) + 1L;
		long gb = Math.abs((long) b) + (shifted & 0xff) + 1L;
		long p = ga;
		long q = gb;
		while (q != 0L) {
			long tmp = p % q;
			p = q;
			q = tmp;
		}
		// Groups as gcd ^ (doubled ^ (rotateLeft(shifted, 15) - y)), with the int sign-extended to
		// long.
		return p ^ (doubled ^ Integer.rotateLeft(shifted, 15) - y);
	}

	/**
	 * transformIntsAlt: alternate integer-vector transformer.
	 */
	public int[] transformIntsAlt(int[] values) {
		int x = seed;
		int acc = 22264280;
		int y = Integer.reverseBytes(x) ^ 0x153b9d8;
		int n = (values == null) ? 0 : Math.min(values.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = values[i];
			// x + acc - (x - v) reduces to acc + v with wrapping, so the new x does not depend on
			// the old x.
			x = x + acc - (x - v);
			y = y + ((y << (x & 0x1f)) + ((v | x) ^ x & 0x205)) + (acc - x + acc * acc);
			int t = acc + (Integer.rotateLeft(acc, y & 0x1f) - (acc + acc));
			acc = t ^ ((seed + y) * 331 ^ x * seed);
			// Outputs keep input order; each depends on all earlier elements through acc and y.
			out[i] = Integer.rotateLeft(acc, 25) ^ x ^ y;
		}
		return out;
	}

	/**
	 * scaleDoublesAlt: another double scaler using different inner mixing.
	 */
	public double[] scaleDoublesAlt(double[] d) {
		int x = seed;
		int acc = 22264852;
		int y = Integer.reverse(x) ^ 0x153bc14;
		int n = (d == null) ? 0 : Math.min(d.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			double base = d[i];
			// lo is the low 32 bits of the raw IEEE-754 bits of base.
			int lo = (int) Double.doubleToLongBits(base);
			// Groups as y ^ (rotateRight(y, y & 0x1f) + (acc + x)) ^ (x * lo).
			int t = y ^ Integer.rotateRight(y, y & 0x1f) + (acc + x) ^ x * lo;
			y = t + ((x >> (seed & 0x1f)) + (t - lo));
			int u = x + (Integer.rotateLeft(y, y & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f));
			for (int k = 3; k > 0; k--) {
				acc = ((u | y) ^ u & 0x177) - (y - acc);
				y += Integer.rotateRight(acc, y & 0x1f) - (seed ^ u);
			}
			int rounds = 2;
			do {
				// u ^= y ^ u sets u to y, so after the two passes u equals y and acc has dropped
				// by 2 * (seed + y).
				u ^= y ^ u;
				acc -= seed + u;
			} while (--rounds > 0);
			x = (u ^ acc) + (u + y) * 305;
			// Same scaling as scaleDoubles: a factor from 1 to 128 over |y| + 1, with y widened to
			// double before abs.
			double scaled = base * (((Integer.rotateLeft(acc, 26) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
			out[i] = scaled;
		}
		return out;
	}
}
