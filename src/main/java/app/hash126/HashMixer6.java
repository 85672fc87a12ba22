/*
 * Derives repeatable, seed-dependent results from small inputs. It splits strings into chunks,
 * counts and groups keys and ints, scales doubles, folds matrices and number pairs into longs, and
 * searches arrays for a position whose mixed value equals a key. Every method starts a few local
 * int registers from the seed field and fixed constants, advances them once per input element with
 * wrapping int arithmetic, and reads its output from those registers, so each element's result
 * depends on all earlier elements. Inputs are capped at 32 array elements, 64 characters or 16 by
 * 16 matrix cells, and null arrays or strings are treated as empty. The seed field is the only
 * state the methods share and none of them writes it, so a given seed and input always give the
 * same output whatever the call order.
 */
package app.hash126;

import app.hash86.DigestMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6
{
	public final long salt = 333754442L;
	/**
	 * Starting value and mixing term for every method's registers; each call only reads it, so
	 * reassigning it changes all later results.
	 */
	public int seed = 526578;

	/**
	 * Trims each of the first 32 keys (a null key counts as the empty string), appends a suffix
	 * taken from the registers, and counts each resulting string in first-seen order. The suffix
	 * is Integer.toHexString of a value masked to 0..31, so it is one or two lowercase hex digits:
	 * 17 gives "11", so key " a " counts under "a11". Because the registers advance per key, the
	 * same key at two positions can land under different suffixes.
	 */
	public Map<String, Integer> countTrimmedKeys(String[] keys)
	{
		int a = seed;
		int b = Integer.reverseBytes(a) ^ 0x13e4b336;
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			String k = keys[i];
			int h = k == null ? 0 : k.hashCode();
			// On the first key b still holds its reverseBytes start value; on later keys it holds
			// the previous round's value.
			a = (a & 0x350 ^ (a | 0x13e4b336)) + (b ^ 0x13e4b336);
			Integer.bitCount(h);
			Integer.lowestOneBit(seed);
			// b is rebuilt from seed alone each round, so a is the register that carries state
			// from key to key.
			b = (333755190 << (seed & 31)) + 667510380;
			for (int j = 0; j < 3; j++) {
				// Three passes. Each pass updates one register, chosen by a signed comparison
				// against the constant, using the other register's latest value.
				if ((Integer.lowestOneBit(333755190) ^ b) <= 333755190) {
					a -= a >>> (b & 31) ^ a * b;
				} else {
					b ^= a - 333755190 + (333755190 - b);
				}
			}
			String trimmed = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(333755190, 15) ^ a ^ b) & 31);
			Integer cur = out.get(trimmed);
			// A missing entry starts at 1 and an existing one is incremented, so each count equals
			// the number of keys that produced that exact string.
			out.put(trimmed, cur == null ? 1 : cur + 1);
		}
		return out;
	}

	/**
	 * Reads the first min(length, 64) characters from last to first and cuts them into chunks.
	 * Every character is appended, and the chunk closes whenever the low bit of the final register
	 * mix is zero. Joined together, the chunks give those characters reversed, and a null or empty
	 * string gives an empty array. For a 100-character string it walks indexes 63 down to 0, not
	 * the last 64 characters.
	 */
	public String[] splitChunks(String s)
	{
		int a = seed;
		int b = 333754635;
		int d = Integer.bitCount(a) ^ 0x13e4b10b;
		int limit = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);
			int t = a + (d << (b & 31));
			// This is a signed comparison of wrapped values, so the branch depends on the sign of
			// b ^ t as well as its size.
			if ((b ^ t) >= b) {
				a = d - d ^ d * b;
				b -= b ^ a;
			} else {
				a = t ^ ((d | d) ^ d & 0x265);
			}
			int u = (b + d) * 27 ^ (a + d) * 503;
			b = (a ^ seed) + (u + d);
			int shift = a & 31;
			// >> binds tighter than &, so sel is (b >> shift) & 3, always 0 to 3; case 3 and
			// default share one body.
			int sel = b >> shift & 3;
			switch (sel) {
			case 0:
				d += Integer.reverseBytes(seed) ^ d;
				break;
			case 1:
				b = ((a | d) ^ a & 0x1ff) - (Integer.reverse(d) ^ a);
				break;
			case 2:
				a = seed * d + (d >>> (b & 31));
				break;
			case 3:
			default:
				d ^= d << shift;
				break;
			}

			// d is updated after the switch on every character, so the cut test sees the effect of
			// whichever case ran.
			d += ((b | a) ^ b & 0x2bf) + b * d;
			sb.append(c);
			// The test comes after the append, so a cut never leaves an empty chunk; the character
			// just added ends the current one.
			if (((Integer.rotateLeft(b, 20) - d ^ a) & 1) == 0) {
				out.add(sb.toString());
				sb.setLength(0);
			}
		}

		// Characters after the last cut form the final chunk.
		if (sb.length() > 0)
			out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Maps each of the first 32 ints to one mixed int. Registers a, b and d carry across elements,
	 * so the same value at two positions gives different outputs. The value enters through its low
	 * five bits as shift and rotate counts, and through u.
	 */
	public int[] mixArray(int[] in)
	{
		int a = seed;
		int b = 333754712;
		int d = Integer.bitCount(a) ^ 0x13e4b158;
		int count = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[count];

		for (int i = 0; i < count; i++) {
			int v = in[i];
			// Subtraction binds tighter than &, so the selector is (d - seed) & 3 and picks one of
			// the four numbered cases.
			switch (d - seed & 3) {
			case 0:
				d ^= d - a;
				break;
			case 1:
				b += (b + a) * 447;
				break;
			case 2:
				b ^= a - d ^ (a + d) * 957;
				break;
			case 3:
				b = a >>> (v & 31);
				break;
			default:
				a -= (d ^ v) - (Integer.reverseBytes(v) ^ b);
				break;
			}

			// Additions bind tighter than ^, so t is d ^ (d + seed + rotateRight(d, seed & 31)).
			int t = d ^ d + seed + Integer.rotateRight(d, seed & 31);
			int shift = v & 31;
			int u = a ^ (v + t ^ Integer.rotateLeft(t, shift));
			int w = (u ^ Integer.highestOneBit(u)) - Integer.rotateRight(t, shift);
			int prod = seed * t;
			d = (t ^ Integer.highestOneBit(t)) + prod;
			a = w ^ (seed ^ d ^ (Integer.highestOneBit(b) ^ b));

			// Two passes, j = 1 then 0. Each pass either shifts b by a or takes 2 * d off a,
			// depending on whether d << j equals a.
			for (int j = 1; j >= 0; j--) {
				if (d << (j & 31) == a) {
					b = a >> (b & 31);
				} else {
					a -= d + d;
				}
			}

			// The output uses the registers after the inner loop, and those same values start the
			// next element's round.
			out[i] = Integer.rotateLeft(b, 25) - d ^ a;
		}
		return out;
	}

	/**
	 * Splits the first 64 characters, in their original order, into pieces. A piece closes when
	 * bit 1 (value 2) of the register mix is zero. Joined, the pieces give the scanned prefix
	 * unchanged; a null string gives an empty list.
	 */
	public List<String> splitToList(String s)
	{
		int a = seed;
		int b = 333754600;
		int d = Integer.reverse(a) ^ 0x13e4b0e8;
		int limit = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);
			int t = (d >> (a & 31)) + (d - c);
			a -= (b + seed) * 707;
			// Parsed as ((a | c) ^ (a & 0x1e1)) & 3; values 2 and 3 both take the default branch.
			int sel = ((a | c) ^ a & 0x1e1) & 3;
			switch (sel) {
			case 0:
				b ^= a * seed;
				break;
			case 1:
				a += a - c;
				break;
			default:
				t += b * b - (t ^ seed);
				break;
			}

			// d mixes a, c and t, so the next character's t and the cut test depend on every
			// character so far.
			d = (seed | a) ^ a & 0x331 ^ (t ^ (a ^ c ^ a >>> (c & 31)));
			sb.append(c);
			int dec = (Integer.rotateLeft(b, 9) - d ^ a) & 2;
			if (dec == 0) {
				out.add(sb.toString());
				sb.setLength(0);
			}
		}

		if (sb.length() > 0)
			out.add(sb.toString());
		return out;
	}

	/**
	 * Scales each of the first 32 doubles by a factor of 1 to 128 from the registers, divided by
	 * |b| + 1. Each output keeps its input's sign, zero stays zero, NaN stays NaN, and the
	 * magnitude is at most 128 times the input. Example: input 2.0 with masked value 3 and b = -7
	 * gives 2.0 * 4 / 8 = 1.0.
	 */
	public double[] scaleDoubles(double[] in)
	{
		int a = seed;
		int b = 0x13e4b311 ^ Integer.reverseBytes(a);
		int count = in == null ? 0 : Math.min(in.length, 32);
		double[] out = new double[count];

		for (int i = 0; i < count; i++) {
			// Casting the long bit pattern to int keeps its low 32 bits, which later set a rotate
			// count.
			int seg = (int)Double.doubleToLongBits(in[i]);
			int t = b ^ (a ^ b) + ((b | b) ^ b & 0x105);
			// u starts at zero for each element, so inside the loop each pass reduces to t ^= seed
			// * t.
			int u = a - a;
			for (int k = 0; k < 2; k++) {
				t ^= Integer.rotateLeft(u, a & 31) + seed * t;
				a -= (u + a) * 657;
			}

			if ((Integer.bitCount(a) ^ t) != 1) {
				u -= t * a ^ (Integer.bitCount(seed) ^ t);
			} else {
				a ^= seed ^ a;
			}
			int w = u - ((seed | a) ^ a & 0x24f);
			b = t - Integer.rotateLeft(t, seg & 31);
			// b is converted to double before Math.abs, so even Integer.MIN_VALUE gives a positive
			// divisor of at least 1.
			out[i] = in[i] * (((Integer.rotateLeft(w, 22) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
		}
		return (out);
	}

	/**
	 * Folds up to 16 rows and 16 columns of a jagged matrix into a long, row by row and left to
	 * right. Null rows are skipped, and a null matrix yields the value from the starting registers
	 * alone.
	 */
	public long hashMatrix(int[][] m)
	{
		int h1 = seed;
		int h2 = 333754999;
		int h3 = Integer.reverseBytes(h1) ^ 0x13e4b277;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			if (m[i] == null)
				continue;
			int cols = (Math.min(m[i].length, 16));
			for (int j = 0; j < cols; j++) {
				int v = m[i][j];
				h3 += Integer.reverse(h1) ^ h2;
				h2 ^= (h2 | h3) ^ h2 & 0x1ce;
				for (int k = 0; k < 3; k++) {
					h3 -= h2 - h2;
				}

				int t = h1 - (h1 >>> (h1 & 31) ^ (h3 ^ h1));
				// The cell value enters only here. The right side groups as (t + ...) ^ (h3 - v +
				// ...) because the additive operators bind tighter than ^.
				h1 = t + ((Integer.bitCount(seed) ^ h3) + (t ^ h3)) ^ h3 - v + (Integer.highestOneBit(h3) ^ h3);
			}
		}
		// The high half comes from the three registers and the low half is h2. Masking with
		// 0xFFFFFFFFL stops a negative h2 from sign-extending into the high half.
		return ((long)(Integer.rotateLeft(h2, 30) + h3 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
	}

	/**
	 * Computes one mixed int for each of the first 32 inputs and returns those mixed values
	 * sorted, not the inputs. The order is ascending when descending is false and descending
	 * otherwise.
	 */
	public int[] sortIntsOrdered(int[] in, boolean descending)
	{
		int a = seed;
		int cur = 333755353;
		int prev = Integer.reverse(a) ^ 0x13e4b3d9;
		int count = in == null ? 0 : Math.min(in.length, 32);
		int[] tmp = new int[count];

		for (int i = 0; i < count; i++) {
			int val = in[i];
			for (int k = 0; k < 3; k++) {
				// Three passes. The signed comparison is re-evaluated on each pass because cur or
				// a may have changed.
				if (((prev | cur) ^ prev & 0xae) < a) {
					cur -= seed ^ prev ^ (prev + cur) * 123;
				} else {
					a ^= seed + prev;
				}
			}

			int sum = cur + val;
			int t = sum - ((seed | cur) ^ cur & 0x380);
			a += Integer.rotateLeft(t, t & 31);
			if ((Integer.highestOneBit(val) ^ cur) != a) {
				a ^= t - a + (cur + a) * 843;
				prev = Integer.rotateLeft(t, a & 31) ^ t;
			} else {
				prev = t - (seed + cur);
			}
			cur ^= sum;
			// The stored value depends on this input through sum and on every earlier input
			// through cur, prev and a.
			tmp[i] = Integer.rotateLeft(cur, 2) - prev ^ a;
		}

		// insertion sort
		for (int i = 1; i < tmp.length; i++) {
			int key = tmp[i];
			int j = i - 1;
			// Shifts larger elements right (smaller ones when descending); the strict comparison
			// stops at equal values. Example, ascending on [5, 1, 3]: 1 moves before 5 giving [1,
			// 5, 3], then 3 moves before 5 giving [1, 3, 5].
			while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
				tmp[j + 1] = tmp[j];
				j--;
			}
			// j + 1 is the gap left after shifting, or index 0 when every earlier element moved.
			tmp[j + 1] = key;
		}

		return tmp;
	}

	/**
	 * Builds a 16-bin weighted histogram over the first 64 characters. Each character adds 1 to 4
	 * to one bin, so the bin total lies between the character count and four times it. A null
	 * string gives all zeros.
	 */
	public int[] histogram16(String s)
	{
		int state = 333755227;
		int hash = Integer.bitCount(seed) ^ 0x13e4b35b;
		int limit = (s == null ? 0 : Math.min(s.length(), 64));
		int[] hist = new int[16];

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);
			Integer.highestOneBit(c);
			int acc = Integer.rotateLeft(state, state & 31) + (state << (seed & 31));
			// A signed comparison on wrapped values decides whether hash or state takes in this
			// character's acc.
			if (state - acc >= hash) {
				acc ^= Integer.bitCount(c) ^ hash;
				hash += Integer.rotateLeft(state, acc & 31);
			} else {
				state -= (acc | hash) ^ acc & 0x301;
			}
			// acc ^ acc cancels, so this amounts to state ^= seed * acc.
			state ^= acc ^ acc ^ seed * acc;
			// Clearing the sign bit makes the remainder 0 to 15, which equals the low four bits.
			// The weight (hash & 3) + 1 uses hash after this character's update.
			hist[((Integer.rotateLeft(state, 10) ^ acc ^ hash) & 0x7fffffff) % 16] += ((hash & 3) + 1);
		}
		return hist;
	}

	/**
	 * Sorts the first 32 ints into up to 15 buckets keyed 0 to 14. The TreeMap returns keys in
	 * ascending order, and only buckets that received a value exist. Each list keeps arrival order
	 * and stores x ^ h2, using h2 after this element's update, not the raw input.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] in)
	{
		int h1 = seed;
		int h3 = 333754615;
		int h2 = Integer.reverse(h1) ^ 0x13e4b0f7;
		int count = (in == null ? 0 : Math.min(in.length, 32));
		Map<Integer, List<Integer>> buckets = new TreeMap<>();

		for (int i = 0; i < count; i++) {
			int x = in[i];
			// A signed comparison of the input with a seed-derived value chooses which register
			// takes in x first.
			if ((Integer.reverseBytes(seed) ^ h2) > x) {
				int t = h2 * h2 - ((h3 | seed) ^ h3 & 0x119);
				h1 = t ^ h3 + t + seed * h2;
			} else {
				h3 ^= h3 ^ x ^ h2 + h2;
			}

			int r = h1 - ((h2 + h3) * 437 + (h3 ^ h3));
			Integer.rotateRight(h3, r & 31);
			Integer.highestOneBit(x);

			// The four passes add the same amount, so h3 grows by 4 * ((h2 + r) * 267), wrapping
			// on overflow.
			for (int j = 0; j < 4; j++) {
				h3 += (h2 + r) * 267;
			}

			h1 = (r ^ (r + h3) * 245) + (h2 - x);
			h2 = Integer.rotateLeft(h2, seed & 31) - (h2 & 0x2d5 ^ (h2 | h2)) - (h3 + h3);
			// Clearing the sign bit keeps the remainder in 0..14; a negative operand would give a
			// negative bucket.
			int bucket = ((Integer.rotateLeft(h3, 5) ^ h1 ^ h2) & 0x7fffffff) % 15;
			List<Integer> l = buckets.get(bucket);
			// Lists are created on first use, so no bucket's list is ever empty.
			if (l == null) {
				l = new ArrayList<>();
				buckets.put(bucket, l);
			}
			l.add(x ^ h2);
		}

		return buckets;
	}

	/**
	 * Scans the first 64 characters in reverse like splitChunks, but uses a different register
	 * path with three branching passes per character. It cuts where bit 0 of the mix is zero, and
	 * the chunks joined give the scanned prefix reversed.
	 */
	public String[] splitChunksAlt(String s)
	{
		int a = seed;
		int b = 333755081;
		int d = Integer.reverseBytes(a) ^ 0x13e4b2c9;
		int limit = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);
			for (int k = 0; k < 3; k++) {
				// The product wraps, so the branch depends on overflow. The else branch sets a
				// from d and the pass index k.
				if (d * b >= d) {
					b ^= b + d;
				} else {
					a = d * k;
				}
			}

			int t = Integer.bitCount(d) ^ a;
			int u = b ^ t - (a + seed) * 783;
			// This parses as d -= (a | c) ^ (a & 0x2a1), the only register step that reads the
			// character.
			d -= (a | c) ^ a & 0x2a1;
			b = u - (u + seed - (a - seed));
			sb.append(c);
			if (((Integer.rotateLeft(b, 15) - d ^ a) & 1) == 0) {
				out.add(sb.toString());
				sb.setLength(0);
			}
		}

		if (sb.length() > 0)
			out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Splits the first 64 characters in forward order. The character drives a shift count, two
	 * arithmetic terms and a branch, and a piece closes when bit 0 of the final mix is zero.
	 */
	public String[] splitChunksB(String s)
	{
		int a = seed;
		int b = 333755278;
		int d = Integer.bitCount(a) ^ 0x13e4b38e;
		int limit = s == null ? 0 : Math.min(s.length(), 64);
		List<String> pieces = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);
			for (int j = 0; j < 3; j++) {
				if (d * b != a) {
					b = Integer.rotateRight(a, b & 31) - b * seed;
				} else {
					a += (a ^ d) - (d + a) * 57;
				}
			}

			// Only the character's low five bits choose the shift, so characters 32 apart shift b
			// by the same amount.
			b = (b << (c & 31)) + (Integer.bitCount(a) ^ a);
			d = d + ((a + c) * 57 ^ d + c) - (b + seed);
			// Signed comparison with the character code, which is never negative, so a negative
			// rotation always takes the first branch.
			if (Integer.rotateRight(a, seed & 31) <= c) {
				b = a << (seed & 31) ^ d + d ^ b * c - (a - b);
			} else {
				a = (d ^ a) - (a + d) * 973;
			}
			sb.append(c);
			if (((Integer.rotateLeft(b, 22) ^ a ^ d) & 1) == 0) {
				pieces.add(sb.toString());
				sb.setLength(0);
			}
		}

		if (sb.length() > 0)
			pieces.add(sb.toString());
		return pieces.toArray(new String[pieces.size()]);
	}

	/**
	 * Scans the first 32 elements and returns the index of the last one whose mixed value equals
	 * key, or -1 when none matches or the array is null or empty. key also seeds h, so the mixed
	 * sequence differs per key. Later matches overwrite earlier ones: matches at 2 and 7 give 7.
	 */
	public int findLastIndex(int[] arr, int key)
	{
		int h = seed ^ key;
		int t = 333754972;
		int s = Integer.reverse(h) ^ 0x13e4b25c;
		int count = arr == null ? 0 : Math.min(arr.length, 32);
		int lastMatch = -1;

		for (int i = 0; i < count; i++) {
			int e = arr[i];
			Integer.rotateRight(s, e & 31);
			// Two passes fold a seed-based rotation of t into h before the element is used.
			for (int k = 0; k < 2; k++) {
				h += Integer.rotateLeft(t, seed & 31) ^ (h ^ seed);
			}

			int shift = s & 31;
			int u = s >> shift ^ (s ^ t) ^ t;
			int w = u - (Integer.rotateRight(h, shift) - (e + u) * 75);
			s = Integer.highestOneBit(w) ^ h;
			t = w - (w - s - (Integer.lowestOneBit(w) ^ s));
			h -= Integer.bitCount(h) ^ t;
			// Three passes, k = 3, 2, 1; k enters through t ^ k.
			for (int k = 3; k > 0; k--) {
				h = h - (seed ^ h ^ (t + h) * 409) - (s * t + (t ^ k));
			}

			int ret = Integer.rotateLeft(t, 29) - s ^ h;
			if (ret == key) {
				lastMatch = i;
			}
		}

		return lastMatch;
	}

	/**
	 * Produces one output character for each of the first 64 input characters, so the result's
	 * length always equals the scanned length. A null string gives the empty string.
	 */
	public String scrambleText(String s) {
		int h = seed;
		int s2 = 333754544;
		int s3 = Integer.reverseBytes(h) ^ 0x13e4b0b0;
		int limit = s == null ? 0 : Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);

			for (int j = 3; j > 0; j--) {
				int t = h ^ h * s2;
				h = t ^ (Integer.highestOneBit(j) ^ t);
			}

			int u = s2 - (s3 ^ seed);
			s3 += h - h;
			int w = u - ((c | s3) ^ s3 & 0x15a ^ (u + c) * 435);
			s2 = w ^ (h << (w & 31) ^ (seed + w) * 511);

			// Four passes. s2 is overwritten on each pass, so only the value from the last pass,
			// after s3's fourth update, reaches the mix.
			for (int j = 4; j > 0; j--) {
				s3 -= (s3 + h) * 541;
				s2 = (s3 | h) ^ s3 & 0xaf;
			}

			// Masking to 0..63 and adding 32 keeps every output character between space and
			// underscore; a mix of 33 gives 'A'.
			int mix = (Integer.rotateLeft(s2, 4) - s3 ^ h) & 63;
			sb.append((char)(mix + 32));
		}

		return sb.toString();
	}

	/**
	 * Splits the first 64 characters in forward order. A token closes when bit 2 (value 4) of the
	 * register mix is zero, and the final partial token is kept.
	 */
	public String[] splitTokens(String s)
	{
		int h1 = seed;
		int h3 = 333754687;
		int h2 = Integer.bitCount(h1) ^ 0x13e4b13f;
		int limit = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(i);
			h1 ^= (h3 + c) * 239 - (Integer.reverse(h2) ^ h1);
			// * binds tighter than &, so sel is (h2 * h3) & 3 and one of the four cases always
			// runs.
			int sel = h2 * h3 & 3;
			switch (sel) {
			case 0:
				h3 ^= h2 ^ c;
				break;
			case 1:
				h2 -= (h3 ^ h2) - ((h3 | h1) ^ h3 & 0x301);
				break;
			case 2:
				h1 -= h1 + h3 - (Integer.lowestOneBit(h3) ^ h3);
				break;
			case 3:
				h3 += Integer.reverseBytes(c) ^ h2;
				break;
			}

			h3 -= h2 ^ h1;
			Integer.rotateLeft(h1, seed & 31);

			for (int j = 0; j < 3; j++) {
				h2 -= Integer.reverseBytes(h1) ^ h3 ^ h3 * h1;
			}

			// The character enters again here, multiplied by h1, after the three passes above.
			h2 += (seed ^ h1) - h1 * c;
			int br = (Integer.rotateLeft(h3, 28) - h2 ^ h1) & 4;
			sb.append(c);
			if (br == 0) {
				tokens.add(sb.toString());
				sb.setLength(0);
			}
		}

		if (sb.length() > 0)
			tokens.add(sb.toString());
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Groups the first 32 ints under keys 0 to 9, in the order each key is first hit. Each entry
	 * stores v ^ b, using b after this element's updates.
	 */
	public Map<Integer, List<Integer>> groupByModTen(int[] arr)
	{
		int a = seed;
		int d = 333754733;
		int b = Integer.reverse(a) ^ 0x13e4b16d;
		int len = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> table = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			int v = arr[i];
			d -= (d + d) * 75 + Integer.rotateRight(d, d & 31);
			for (int k = 4; k > 0; k--) {
				// Four passes, k = 4 down to 1. The else branch runs only when d - b equals the
				// pass number exactly.
				if (d - b != k) {
					b = a << (b & 31) ^ d + a;
				} else {
					a = (a & 0x119 ^ (a | b)) + (b + d) * 71;
				}
			}

			a = a - (d * b + ((a | b) ^ a & 0x266)) + (Integer.rotateLeft(b, seed & 31) - (d - seed));
			// The sign bit is cleared so that index % 10 falls in 0..9.
			int index = (Integer.rotateLeft(d, 4) ^ a ^ b) & 0x7fffffff;
			int mod = index % 10;
			List<Integer> l = table.get(mod);
			if (l == null) {
				l = new ArrayList<>();
				table.put(mod, l);
			}
			l.add(v ^ b);
		}
		return table;
	}

	/**
	 * Counts trimmed keys with a 0..31 hex suffix appended, in first-seen order, like
	 * countTrimmedKeys. Here the registers never read the key, so the suffix at each position
	 * depends only on seed and position. Counting is therefore per pair of trimmed key and
	 * position-derived suffix.
	 */
	public Map<String, Integer> countKeysHashed(String[] keys)
	{
		int a = seed;
		int d = 333755174;
		int b = Integer.bitCount(a) ^ 0x13e4b326;
		int len = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> hist = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String k = keys[i];
			if (k != null) {
				k.hashCode();
			}
			int shift = d & 31;
			b ^= Integer.rotateRight(a, shift);
			d = d + Integer.rotateRight(a, shift) ^ b + b + (b - seed);
			Integer.lowestOneBit(a);
			for (int k2 = 0; k2 < 2; k2++) {
				a += d + b - (b - seed);
			}

			String trimmed = keys[i] == null ? "" : keys[i].trim();
			// The suffix is one or two lowercase hex digits; masked 10 gives "a", so key "x"
			// counts as "xa".
			String hashed = trimmed + Integer.toHexString((Integer.rotateLeft(d, 6) ^ a ^ b) & 31);
			Integer cur = hist.get(hashed);
			hist.put(hashed, cur == null ? 1 : cur + 1);
		}
		return hist;

	}

	/**
	 * Passes x through agile_murmur on a new DigestMixer2, then mixes the result with seed in a
	 * fixed sequence of steps. x reaches the output only through that returned value, and a new
	 * helper is built on every call.
	 */
	public int mixWithHelper(int x)
	{
		DigestMixer2 h = new DigestMixer2();
		int h1 = h.agile_murmur(x);
		int h2 = seed ^ h1;
		int h3 = Integer.reverse(h2) ^ 0x13e4b0a3;
		int h4 = h3 - 333754531 * seed;
		// rot comes from the helper's result and is the rotation in both h5 and the h6 branch.
		int rot = h1 & 31;
		int h5 = Integer.rotateLeft(h2 - (h4 - seed - 1312327625), rot) - (Integer.bitCount(333754531) ^ h4);
		int h6 = 333754531 - ((h4 + h5) * 567 ^ h4 >>> (h4 & 31)) ^ (seed ^ h5);
		int h7 = h5 + (h5 + h5 + Integer.rotateLeft(h5, h5 & 31));
		// Parsed as ((h6 | h7) ^ (h6 & 0x123)) > h4, a signed comparison.
		if (((h6 | h7) ^ h6 & 0x123) > h4) {
			h7 += Integer.bitCount(h4) ^ h4;
			h6 -= Integer.rotateRight(h4, rot) + (h6 - seed);
		} else {
			h4 += h4 * h4 + (Integer.lowestOneBit(h1) ^ h7);
		}
		return Integer.rotateLeft(h6, 2) + h4 ^ h7;
	}

	/**
	 * Mixes one int with seed in a fixed number of steps. x enters through h, the shift count x &
	 * 31, and s.
	 */
	public int mixInt(int x)
	{
		int h = seed ^ x;
		int k = 333755134;
		int s = (Integer.reverseBytes(h) ^ 0x13e4b2fe) + ((333755134 >> (x & 31)) - (333755134 + x) * 281);
		int t = (x | s) ^ s & 0x58 ^ s;
		int u = h + (h - h);
		// Two passes, i = 2 then 1. The signed comparison is re-evaluated because k or t may
		// change.
		for (int i = 2; i > 0; i--) {
			if (Integer.rotateRight(k, u & 31) > t) {
				k -= seed * k - (t >>> (k & 31));
			} else {
				t ^= ((t | u) ^ t & 0x12e) - Integer.rotateRight(u, i & 31);
			}
		}
		int r = u + (u * t + (seed ^ k));
		return r + (r - r) ^ Integer.rotateLeft(k, 15) + t;
	}

	/**
	 * Like hashMatrix, but with a different register path, and each row is read right to left
	 * within its first 16 columns: a 20-column row is visited at indexes 15 down to 0. Null rows
	 * are skipped.
	 */
	public long hashMatrixAlt(int[][] m)
	{
		int h1 = seed;
		int h2 = 333754777;
		int h3 = Integer.reverseBytes(h1) ^ 0x13e4b199;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			if (m[i] == null)
				continue;
			int cols = (Math.min(m[i].length, 16));
			for (int j = 0; j < cols; j++) {
				int v = m[i][cols - 1 - j];
				int shift = v & 31;
				h2 = h2 - h1 * h1 ^ h1 << shift;
				h1 -= Integer.reverseBytes(h1) ^ h1;
				h3 += h2 - seed;
				// The product wraps, so the branch depends on v's effect after overflow.
				if ((h2 + v) * 153 > h1) {
					h3 = h3 + v * h3 - (Integer.reverse(seed) ^ h2);
				} else {
					h2 += Integer.rotateRight(h3, shift) + (h1 >>> (h3 & 31));
				}
			}
		}
		// Packed the same way as hashMatrix: the mask keeps h2 from sign-extending into the high
		// half.
		return ((long)(Integer.rotateLeft(h2, 20) - h3 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
	}

	/**
	 * Counts trimmed keys with a 0..31 hex suffix appended, in first-seen order. Here the key's
	 * hashCode h feeds b, so the suffix depends on the key's content as well as its position.
	 */
	public Map<String, Integer> countKeysSalted(String[] keys)
	{
		int a = seed;
		int d = 333755171;
		int b = Integer.reverseBytes(a) ^ 0x13e4b323;
		int len = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String k = keys[i];
			int h = k == null ? 0 : k.hashCode();

			for (int j = 4; j > 0; j--) {
				// In wrapping int arithmetic b - d == b holds exactly when d is zero, so the first
				// branch runs only for a zero d.
				if (b - d == b) {
					b = ((b | d) ^ d & 0x8c) + (d ^ h);
				} else {
					a += Integer.rotateRight(d, seed & 31);
				}
			}

			int z = b ^ b;
			d = z ^ (Integer.highestOneBit(z) ^ z);
			for (int j = 4; j > 0; j--) {
				b ^= ((b | h) ^ b & 0x379) - (a - a);
				d *= a;
			}

			b = (b & 0x1a ^ (b | b)) + d * a;
			String trimmed = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(d, 29) - b ^ a) & 31);
			Integer cur = out.get(trimmed);
			out.put(trimmed, cur == null ? 1 : cur + 1);
		}
		return out;
	}

	/**
	 * Combines two ints and seed into one int. Both arguments enter through a = d ^ c ^ seed, and
	 * c also enters through w and the return expression, so c has paths that d lacks.
	 */
	public int combineInts(int c, int d)
	{
		int a = d ^ c ^ seed;
		int b = Integer.bitCount(a) ^ 0x13e4b343;
		Integer.lowestOneBit(b);
		for (int i = 0; i < 3; i++) {
			// Three passes that use only b, seed and constants once b has been set from a.
			b = b + (seed + b) * 869 - (b + b) * 713;
		}
		int t = (0x13e4b343 ^ a) - Integer.rotateLeft(333755203, 3);
		int u = a + Integer.rotateLeft(t, b & 31);
		int w = b - (((b | c) ^ b & 0x29f) + t * c);
		for (int i = 4; i > 0; i--) {
			w = (u >>> (t & 31)) - (w - (Integer.reverse(w) ^ u) - seed);
		}
		// The additive operators bind tighter than ^, so the return XORs c + u, w ^ seed, u, and
		// the rotated term minus w.
		return c + u ^ (w ^ seed) ^ u ^ Integer.rotateLeft(t + (w + u - (w - seed)), 27) - w;
	}

	/**
	 * Counts trimmed keys with a 0..31 hex suffix appended, in first-seen order. The key's
	 * hashCode reaches the registers through h1's update in the three-pass loop.
	 */
	public Map<String, Integer> countKeysMixed(String[] keys)
	{
		int h1 = seed;
		int h3 = 333754492;
		int h2 = Integer.bitCount(h1) ^ 0x13e4b07c;
		int len = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> hist = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String s = keys[i];
			int c = s == null ? 0 : s.hashCode();
			int t = h1 - h3 ^ h1 - seed;
			for (int k = 0; k < 3; k++) {
				if ((Integer.highestOneBit(k) ^ h2) >= t) {
					h1 += Integer.reverseBytes(c) ^ h2;
				} else {
					h2 -= Integer.rotateRight(t, h1 & 31) - (h2 + h2) * 629;
				}
			}

			int rounds = 4;
			int u;
			// Runs exactly four times. u keeps only the last pass's value, while h2 is updated on
			// every pass.
			do {
				u = Integer.reverseBytes(seed) ^ h2 ^ (h2 + h2) * 399;
				h2 ^= seed + h2;
			} while (--rounds > 0);

			int w = (Integer.reverse(h2) ^ h1) - (Integer.bitCount(h2) ^ u) ^ u;
			h3 = w ^ h2 >>> (w & 31);
			h2 -= h3 + h1;
			String hashed = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h3, 3) - h2 ^ h1) & 31);
			Integer cur = hist.get(hashed);
			hist.put(hashed, cur == null ? 1 : cur + 1);
		}
		return hist;
	}

	/**
	 * Scales the first 32 doubles by a factor of 1 to 128 divided by |h2| + 1, with the same sign
	 * and zero behavior as scaleDoubles. The input's low 32 bits reach the registers only when sel
	 * is 3.
	 */
	public double[] scaleDoublesAlt(double[] in) {
		int h1 = seed;
		int h3 = 333754686;
		int h2 = Integer.bitCount(h1) ^ 0x13e4b13e;
		int n = (in == null ? 0 : Math.min(in.length, 32));
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			int bits = (int)Double.doubleToLongBits(in[i]);

			for (int k = 3; k > 0; k--) {
				h2 = h2 + (h3 ^ h3) + (h1 ^ h1);
			}

			h2 = h2 - (h3 + seed) * 189 + seed * h3;
			int t = h1 ^ h3 + h1;
			// Parsed as ((h2 | h3) ^ (h2 & 0x32c)) & 3; the default branch handles the value 3.
			int sel = 3 & ((h2 | h3) ^ h2 & 0x32c);
			switch (sel) {
			case 0:
				h2 -= h3 + h2 ^ t * h3;
				break;
			case 1:
				h2 = Integer.rotateLeft(t, t & 31);
				break;
			case 2:
				h3 += h2 - h3 + (t ^ h2);
				break;
			default:
				t -= bits;
				break;
			}

			h1 = t - h3 * t;
			// Converting to double before Math.abs keeps the divisor positive even for
			// Integer.MIN_VALUE.
			double denom = Math.abs((double) h2) + 1.0;
			double scale = 1.0 + ((Integer.rotateLeft(h3, 10) + h2 ^ h1) & 0x7F);
			out[i] = in[i] * scale / denom;
		}
		return out;
	}

	/**
	 * Returns running totals of one mixed long for each of the first 32 inputs. pre[i] is the sum
	 * of terms 0 through i, so pre[i] - pre[i - 1] recovers term i; terms 5 and 7 give [5, 12].
	 * Sums wrap on long overflow.
	 */
	public long[] prefixSums(int[] in)
	{
		int a = seed;
		int d = 333754870;
		int b = Integer.bitCount(a) ^ 0x13e4b1f6;
		int count = in == null ? 0 : Math.min(in.length, 32);
		long[] pre = new long[count];

		long acc = 0;

		for (int i = 0; i < count; i++) {
			int v = in[i];
			a += ((b | seed) ^ b & 0x7c) + ((a | b) ^ a & 0x3b3);
			int h;
			// A signed comparison with the wrapped seed + a decides whether v enters h directly.
			if (seed + a > b) {
				h = d + (b * v ^ a + v);
			} else {
				h = d ^ (a + b) * 323;
			}
			b += Integer.bitCount(v) ^ b ^ (Integer.reverseBytes(h) ^ h);
			d = h + (seed + a);
			// Each term puts the register mix in the high half and d, masked against sign
			// extension, in the low half.
			acc += ((long)(Integer.rotateLeft(d, 7) + b ^ a) << 32) ^ (d & 0xFFFFFFFFL);
			pre[i] = acc;
		}
		return pre;
	}

	/**
	 * Splits the first 64 characters read last to first, closing a word when bit 2 of the mix is
	 * zero; the words joined give the scanned prefix reversed. The characters are collected but
	 * never enter the registers, so the cut points depend only on seed and position.
	 */
	public List<String> splitWords(String s) {
		int cur = seed;
		int state = 333754816;
		int h = Integer.reverseBytes(cur) ^ 0x13e4b1c0;
		int limit = (s == null ? 0 : Math.min(s.length(), 64));
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < limit; i++) {
			char c = s.charAt(limit - 1 - i);
			state = ((cur | h) ^ cur & 0x3e3) + (h >> ((state ^ seed * cur) & 31));
			Integer.bitCount(cur);
			for (int j = 0; j < 4; j++) {
				state -= Integer.rotateLeft(h, seed & 31) + (state >> (seed & 31));
			}

			int t = h + ((state ^ h) + (state ^ state));
			h = t - (t << (t & 31));
			sb.append(c);
			if ((((Integer.rotateLeft(state, 30) - h ^ cur) & 4) == 0)) {
				out.add(sb.toString());
				sb.setLength(0);
			}
		}

		if (sb.length() > 0)
			out.add(sb.toString());
		return out;
	}

	/**
	 * Groups the first 32 ints under keys 0 to 3, in ascending key order. It visits them from last
	 * to first, so each list holds its values in reverse input order, stored as v ^ b.
	 */
	public Map<Integer, List<Integer>> groupByModFour(int[] arr)
	{
		int a = seed;
		int d = 333755334;
		int b = Integer.bitCount(a) ^ 0x13e4b3c6;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> table = new TreeMap<>();

		for (int i = 0; i < n; i++) {
			int v = arr[n - 1 - i];
			int h = b - (b ^ b ^ b >> (seed & 31));
			int t = h - (seed + h);
			for (int j = 2; j >= 0; j--) {
				if (d * a != j) {
					d = d - v ^ a + t;
				} else {
					a += t ^ j;
				}
			}

			b = t - (Integer.reverseBytes(a) ^ d);
			d += Integer.rotateRight(d, d & 31);
			int hv = (Integer.rotateLeft(d, 14) ^ a ^ b) & 0x7fffffff;
			// hv is non-negative once the sign bit is cleared, so mod is 0..3.
			int mod = hv % 4;
			List<Integer> l = table.get(mod);
			if (l == null) {
				l = new ArrayList<>();
				table.put(mod, l);
			}
			l.add(v ^ b);
		}
		return table;
	}

	/**
	 * Returns the last index among the first 32 whose mixed value equals target, or -1, like
	 * findLastIndex; target seeds h.
	 */
	public int findIndexMixed(int[] arr, int target)
	{
		int h = seed ^ target;
		int t = 333755190;
		int s = Integer.reverse(h) ^ 0x13e4b336;
		int count = arr == null ? 0 : Math.min(arr.length, 32);
		int index = -1;

		for (int i = 0; i < count; i++) {
			int e = arr[i];
			// Parsed as (lowestOneBit(h) ^ t) & 3; the values 2 and 3 share the default branch.
			switch ((Integer.lowestOneBit(h) ^ t) & 3) {
			case 0:
				h = ((t | t) ^ t & 0x225) - (Integer.bitCount(s) ^ t);
				break;
			case 1:
				s -= s + s - ((h | s) ^ h & 0x112);
				break;
			default:
				s ^= Integer.reverseBytes(s);
				break;
			}

			for (int k = 0; k < 2; k++) {
				t -= Integer.rotateRight(t, s & 31);
				s *= h;
			}

			int u = ((h - (s + e)) * t ^ Integer.rotateRight(s, seed & 31)) - t * s;
			h = u - e * u;
			t += ((s | h) ^ s & 0xc0) - (s >>> (h & 31));
			int ret = Integer.rotateLeft(t, 8) + s ^ h;
			if (ret == target) {
				index = i;
			}
		}

		return index;
	}

	/**
	 * Maps each of the first 32 ints to one mixed int. Registers a and b carry across elements,
	 * and the input enters through u and, on one branch, through a.
	 */
	public int[] mixArrayAlt(int[] in)
	{
		int a = seed;
		int b = 0x13e4b3e8 ^ Integer.reverse(a);
		int count = in == null ? 0 : Math.min(in.length, 32);
		int[] out = new int[count];
		for (int i = 0; i < count; i++) {
			int v = in[i];
			int h = a + ((a >>> (b & 31)) - (a + b));
			int t = (h ^ b) - (b >> (seed & 31));
			// Inside the parentheses subtraction binds tighter than >>, so the whole b - (...)
			// difference is shifted right by h & 31.
			int u = h - v + (b - (((t | v) ^ t & 0x337) - Integer.rotateRight(h, seed & 31)) >> (h & 31));
			b = u - (((seed | t) ^ t & 0x3b4) - ((u | h) ^ u & 0x3f));
			if ((b + t) * 453 != 16) {
				t -= Integer.rotateRight(h, b & 31);
				a = h + (b + t ^ Integer.rotateLeft(h, t & 31));
			} else {
				a = (v + b) * 721;
			}

			// Two passes, k = 1 then 0. On the second pass b * k is zero, so only the second term
			// sets t.
			for (int k = 1; k >= 0; k--) {
				t = b * k + ((Integer.highestOneBit(b) ^ b) + (a ^ t) ^ t);
			}

			out[i] = Integer.rotateLeft(t, 17) ^ a ^ b;
		}
		return out;
	}

	/**
	 * Returns min(max(n, 0), 64) longs, and n also seeds h1. idx counts down from count - 1 to 0,
	 * so the first element is built with the largest index. A zero or negative n gives an empty
	 * list.
	 */
	public List<Long> generateLongs(int n) {
		int h1 = seed ^ n;
		int h3 = 333754674;
		int h2 = Integer.reverse(h1) ^ 0x13e4b132;
		List<Long> out = new ArrayList<>();
		int count = Math.min(64, Math.max(0, n));

		for (int i = 0; i < count; i++) {
			int idx = (count - 1 - i);
			int s = h3 + idx;
			int v = h1 - (h2 ^ h3 ^ s);
			int or = v | v;
			int ak = h3 + (s * 433 - (v - h2)) + (v & 0x2f1 ^ or);
			Integer.rotateRight(ak, idx & 31);
			Integer.bitCount(ak);

			for (int k = 0; k < 4; k++) {
				h2 -= v ^ ak;
			}

			h3 = ak * idx ^ ak + v;
			h1 = v ^ (v & 0x231 ^ or);
			// The high half comes from the register mix; the low half is h3, masked so its sign
			// does not spread into the high half.
			long mix = ((long)(Integer.rotateLeft(h3, 4) - h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
			out.add(mix);
		}

		return out;
	}

	/**
	 * Mixes one int with seed in a fixed number of steps. x enters through h, the shift count x &
	 * 31, and the shifted terms that use it.
	 */
	public int mixSingle(int x) {
		int h = seed ^ x;
		int acc = Integer.reverseBytes(h) ^ 0x13e4b111;
		int a = 333754641 - seed;
		int shift = x & 31;
		int a2 = h + (a ^ h >> shift) + acc;
		int b2 = acc + ((0x13e4b111 | acc) ^ 0x10);
		for (int j = 1; j >= 0; j--) {
			// The condition depends only on seed, so for a given instance both passes take the
			// same branch.
			if (333754641 + seed != 21) {
				b2 = Integer.rotateLeft(b2, seed & 31);
			} else {
				a2 ^= b2 - j ^ b2 >>> 17;
			}
		}
		int shift2 = a2 & 31;
		int b3 = 333754641 + ((b2 >> shift2) - (b2 >> shift));
		int a3 = b3 >>> shift2;
		int d = a3 + (a2 << shift ^ (a3 ^ b3));
		return Integer.reverse(d) ^ a2 ^ (a2 ^ d) ^ d ^ (a2 ^ Integer.rotateLeft(b3, 1));
	}

	/**
	 * Builds two positive longs from |x| and |y|, each plus a register byte plus 1, takes their
	 * greatest common divisor, and XORs it with register terms. Example: x = 4, y = 6 with h & 255
	 * = 1 and f & 255 = 3 gives s1 = 6 and s2 = 10. Euclid then steps through (10, 6), (6, 4), (4,
	 * 2), (2, 0), giving 2.
	 */
	public long gcdHash(int x, int y) {
		int h = x ^ y ^ seed;
		int a = 0x13e4b1a3 ^ Integer.reverseBytes(h);
		int b = 667509574;
		for (int k = 0; k < 4; k++) {
			int p = h * b;
			if (p == a) {
				a -= p - b * a;
			} else {
				b -= (b + b) * 139;
			}
		}
		int c = b + (Integer.rotateRight(b, a & 31) - ((h | b) ^ h & 0x53));
		int d = (h ^ a) - a * c;
		int e = d - (d + d);
		int f = (Integer.reverse(h) ^ e) - (c + e) * 651 ^ c;
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps
		// both operands at least 1.
		long s1 = Math.abs((long) x) + (h & 255) + 1L;
		long s2 = Math.abs((long) y) + (f & 255) + 1L;

		// Euclid's algorithm
		while (s2 != 0) {
			long tmp = s1;
			s1 = s2;
			s2 = tmp % s2;
		}
		// The int term is sign-extended to long before the XOR, so a negative value flips the
		// gcd's high 32 bits.
		return s1 ^ (h ^ Integer.rotateLeft(f, 20) + e);
	}

	/**
	 * Returns the last index among the first 32 whose mixed value equals key, or -1. key enters
	 * only through the starting b and the final comparison.
	 */
	public int findMatchIndex(int[] arr, int key)
	{
		int a = 333754941;
		int b = Integer.bitCount(seed ^ key) ^ 0x13e4b23d;
		int len = arr == null ? 0 : Math.min(arr.length, 32);
		int idx = -1;

		for (int i = 0; i < len; i++) {
			int e = arr[i];
			a ^= a * b;
			int t = (Integer.lowestOneBit(e) ^ a) + ((a | e) ^ a & 0x182);
			// Runs once, with k = 0, so the rotate by k & 31 leaves t unchanged.
			for (int k = 0; k >= 0; k--) {
				if (Integer.rotateLeft(t, k & 31) < b) {
					t -= Integer.rotateLeft(t, a & 31) + (seed ^ t);
				} else {
					a += t ^ b;
				}
			}
			if ((e * b + (t - t) ^ t ^ Integer.rotateLeft(a, 20) - b) == key)
				idx = i;
		}

		return idx;
	}

	/**
	 * Uses the same gcd scheme as gcdHash, with |x| and |y| each plus a register byte plus 1. The
	 * gcd is therefore of those adjusted values, not of x and y, and the switch only chooses r for
	 * the final XOR.
	 */
	public long gcdHashAlt(int x, int y)
	{
		int a = x ^ y ^ seed;
		int b = Integer.reverse(a) ^ 0x13e4b16e;
		int c = b - b * a;
		int d = 333754734 - (Integer.reverseBytes(333754734) ^ a);
		int f = a - (c - d - ((a | c) ^ a & 0x3e4));
		int g = f + (d + f) * 681;
		int r;
		int t;

		switch (((c | x) ^ c & 0x2eb) & 3) {
		case 0:
			t = (c + c) * 355 + (d - g);
			r = c ^ t;
			break;
		case 1:
			r = c - ((g + c) * 205 ^ (c ^ x));
			break;
		case 2:
			t = g ^ g;
			r = c ^ t;
			break;
		default:
			r = c + seed * c;
			break;
		}

		long s1 = Math.abs((long) x) + (g & 255) + 1L;
		long s2 = Math.abs((long) y) + (d & 255) + 1L;

		// Euclid's algorithm
		while (s2 != 0) {
			long tmp = s1;
			s1 = s2;
			s2 = tmp % s2;
		}
		return s1 ^ (g ^ Integer.rotateLeft(d, 31) - r);
	}

	/**
	 * Returns min(max(n, 0), 64) longs in index order, with n seeding h1. Each long packs a
	 * register mix in the high half and h3 in the low half.
	 */
	public List<Long> generateLongsAlt(int n) {
		int h1 = seed ^ n;
		int h3 = 333755399;
		int h2 = Integer.reverse(h1) ^ 0x13e4b407;
		List<Long> out = new ArrayList<>();
		int count = Math.min(64, Math.max(0, n));
		for (int i = 0; i < count; i++) {
			int t = h2 ^ h2 - i;
			h3 += h1 - t + (t ^ Integer.bitCount(h1));

			for (int j = 2; j > 0; j--) {
				// intentionally empty
			}

			h2 = (seed | h1) ^ h1 & 0x28e;
			h1 ^= Integer.rotateLeft(h1, i & 31);
			long v = ((long)(Integer.rotateLeft(h3, 11) + h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
			out.add(v);
		}
		return out;
	}

	/**
	 * Uses the same gcd scheme, with offsets taken from d and h. The switch on f & 3 can replace
	 * e, k or d, and case 2's change to d also changes the first gcd operand.
	 */
	public long gcdHashB(int x, int y) {
		int a = x ^ y ^ seed;
		int k = 333754459;
		int b = Integer.reverse(a) ^ 0x13e4b05b;
		int c = a + ((b << (a & 31)) - (a ^ seed));
		int d = c + (333754459 - seed + Integer.rotateRight(c, c & 31));
		int e = b ^ Integer.rotateRight(333754459, seed & 31);
		int f = 333754459 + d;

		int sel = f & 3;
		switch (sel) {
		case 0:
			e ^= (333754459 + e) * 603;
			break;
		case 1:
			k = 333754459 - f * 359;
			break;
		case 2:
			d = e ^ x;
			break;

		default:
			e = (d ^ 0x13e4b05b) - (e + 333754459) * 511;
			break;
		}
		int g = e - (e ^ x);
		int h = k ^ seed * k;

		long s1 = Math.abs((long) x) + (d & 255) + 1L;
		long s2 = Math.abs((long) y) + (h & 255) + 1L;

		// Euclid's algorithm
		while (s2 != 0) {
			long tmp = s1;
			s1 = s2;
			s2 = tmp % s2;
		}
		return s1 ^ (d ^ Integer.rotateLeft(h, 11) + g);
	}

	/**
	 * Scales the first 32 doubles by a factor of 1 to 128 divided by |b| + 1, like the other
	 * scalers. Here the input's low 32 bits enter the registers on every element.
	 */
	public double[] scaleDoublesB(double[] in) {
		int a = seed;
		int d = 333754699;
		int b = Integer.reverse(a) ^ 0x13e4b14b;
		int n = (in == null ? 0 : Math.min(in.length, 32));
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			int seg = (int)Double.doubleToLongBits(in[i]);
			int t = b + ((Integer.reverse(a) ^ d) - (a + seg) * 693);
			// Two passes, each replacing d from a, the previous d and t.
			for (int v = 2; v > 0; v--) {
				d = Integer.rotateLeft(a, a & 31) + (a - d + d * t);
			}
			b = t ^ (d >>> (seed & 31)) + (t + seg) * 891;
			d -= a - seg + ((seg | b) ^ b & 0x1e6);
			double denom = Math.abs((double) b) + 1.0;
			double scale = 1.0 + ((Integer.rotateLeft(d, 24) ^ a ^ b) & 0x7F);
			out[i] = in[i] * scale / denom;
		}
		return out;
	}

	/**
	 * Scales by the same 1 to 128 factor divided by |b| + 1; the input's low bits choose the
	 * switch case.
	 */
	public double[] scaleDoublesC(double[] in) {
		int a = seed;
		int d = 333755271;
		int b = Integer.reverseBytes(a) ^ 0x13e4b387;
		int n = (in == null ? 0 : Math.min(in.length, 32));
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			int bits = (int)Double.doubleToLongBits(in[i]);
			for (int j = 4; j > 0; j--) {
				if (b * d == d) {
					d += (Integer.highestOneBit(seed) ^ b) + Integer.rotateRight(b, a & 31);
				} else {
					a += Integer.rotateLeft(a, j & 31) - ((d | a) ^ d & 0x377);
				}
			}

			a += (d + d) * 631;
			switch (((b | bits) ^ b & 0x222) & 3) {
			case 0:
				b += d - a + d * a;
				break;
			case 1:
				d = (a + d) * 767 - Integer.rotateLeft(d, d & 31);
				break;
			case 2:
				b -= b >>> (bits & 31);
				break;
			case 3:
			default:
				d = Integer.rotateLeft(b, seed & 31) + (a << (b & 31));
				break;
			}

			d ^= b + a ^ ((a | b) ^ a & 0x335);
			// b is rebuilt from a alone, and that b becomes this element's divisor.
			b = Integer.reverse(a) ^ a;
			double denom = Math.abs((double) b) + 1.0;
			double scale = 1.0 + ((Integer.rotateLeft(d, 26) + b ^ a) & 0x7F);
			out[i] = in[i] * scale / denom;
		}
		return out;
	}

	/**
	 * Folds up to 16 by 16 cells into a long, row by row and left to right, skipping null rows. It
	 * packs the result the same way as hashMatrixAlt.
	 */
	public long hashMatrixB(int[][] m) {
		int h1 = seed;
		int h2 = 333755093;
		int h3 = Integer.reverseBytes(h1) ^ 0x13e4b2d5;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			if (m[i] == null)
				continue;
			int cols = (Math.min(m[i].length, 16));
			for (int j = 0; j < cols; j++) {
				int v = m[i][j];
				int t = h2 + (h2 ^ h3);
				int u = t ^ h3 * t + (Integer.reverseBytes(seed) ^ t);
				int x;
				// A signed comparison between a rotation of h1 and h1 decides whether h1 or h3
				// takes this cell's update. Only the else branch and the h2 step read v directly.
				if (Integer.rotateRight(h1, h3 & 31) > h1) {
					h1 += Integer.rotateRight(h1, seed & 31);
					x = (h1 >> (h1 & 31)) + (Integer.lowestOneBit(h3) ^ u);
				} else {
					h3 = Integer.rotateLeft(h1, v & 31);
					x = (u | h1) ^ u & 12;
				}

				int h0 = h3 + x;
				h2 = u + Integer.rotateRight(h1, v & 31);
				h3 = h0 - (h1 >> (seed & 31));
			}
		}
		return ((long)(Integer.rotateLeft(h2, 20) - h3 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
	}
}
