package app.hash27;

import app.hash78.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer7 stores a deterministic integer seed and offers a range of scrambling helpers
 * for ints, longs, doubles, bytes, strings and collections.
 */
public final class HashMixer7 {
	/**
	 * Every method reads this seed and none here writes it, so results repeat for a given value.
	 * Because the field is public, a caller that changes it changes every later result.
	 */
	public int state = 798880;
	public final long salt = 49412013L;

	/**
	 * Produces up to 64 scrambled longs, walking the index range backwards.
	 *
	 * @param times number of values to produce
	 * @return list of longs
	 */
	public List<Long> longSequence(final int times) {
		int reverse = Integer.reverse(this.state ^ times);
		int b = 49412633;
		int u = reverse ^ 0x2f1fa19;
		final List<Long> out = new ArrayList<>();
		// A negative times gives an empty list and anything above 64 is capped: -5 gives 0 values,
		// 100 gives 64.
		final int limit = Math.min(64, Math.max(0, times));
		for (int i = 0; i < limit; i++) {
			int idx = limit - 1 - i;
			int st = this.state;
			// Java binds & tighter than ^, so (u | st) ^ u & 0x3ad means (u | st) ^ (u & 0x3ad).
			// The same reading applies to every term of this shape in the class.
			int s = ((b ^ idx ^ ((u | st) ^ u & 0x3ad)) + u) * 113 ^ u * st;
			if ((Integer.reverse(st) ^ s) == s) {
				Integer.highestOneBit(this.state);
			} else {
				s ^= s * b + (u + s);
			}
			u = idx + b;
			int tmp = (this.state | u) ^ u & 0xff ^ b;
			b = s * tmp + tmp;
			for (int k = 0; k < 3; k++) {
				if (Integer.rotateRight(b, s & 0x1f) < u) {
					u ^= b - this.state;
				} else {
					s += u - b + (b >>> (u & 0x1f));
				}
			}
			// The high half holds the rotated mix and the low half holds b. Masking b with
			// 0xffffffffL stops its sign bit from spreading into the high half. Java applies &
			// before ^, so no more parentheses are needed.
			out.add(Long.valueOf((long) (Integer.rotateLeft(b, 26) ^ s ^ u) << 32 ^ b & 0xffffffffL));
		}
		return out;
	}

	/**
	 * Groups up to 32 values into three buckets chosen by the scrambled state.
	 *
	 * @param values input values
	 * @return map keyed by bucket index
	 */
	public Map<Integer, List<Integer>> groupByRemainder(final int[] values) {
		int st = this.state;
		int reverse = Integer.reverse(st);
		int r = 49412716;
		int s = reverse ^ 0x2f1fa6c;
		final int count = values == null ? 0 : Math.min(values.length, 32);
		final Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int i = 0; i < count; i++) {
			int val = values[i];
			int doubled = st + st;
			int t = r + doubled * 349;
			for (int pass = 2; pass >= 0; pass--) {
				if (((t | st) ^ t & 0x2b9) >= st) {
					s >>= this.state & 0x1f;
				} else {
					s += Integer.rotateLeft(s, s & 0x1f) - (t + pass);
				}
			}
			int mixed = t - (Integer.rotateRight(st, st & 0x1f) - doubled);
			int spread = mixed ^ Integer.highestOneBit(mixed) ^ doubled * 3;
			s += this.state * s - (Integer.highestOneBit(spread) ^ st);
			int diff = st - (s ^ s);
			st = (diff + s) * 761 + (Integer.bitCount(s) ^ diff);
			r = spread - ((spread >>> (val & 0x1f)) + (this.state + spread) * 35);
			// Clearing the sign bit before % keeps the bucket index in 0..2. A negative left
			// operand would give a remainder as low as -2.
			int idx = ((Integer.rotateLeft(r, 24) + s ^ st) & 0x7fffffff) % 3;
			// A bucket appears only when it receives a value, in order of first use. The map may
			// hold fewer than three keys and is empty for null or empty input.
			List<Integer> bucketList = map.get(idx);
			if (bucketList == null) {
				bucketList = new ArrayList<>();
				map.put(idx, bucketList);
			}
			// The stored value is the input xored with the running mix, not the input itself.
			bucketList.add(Integer.valueOf(val ^ s));
		}
		return map;
	}

	/**
	 * Mixes two integers with the internal state.
	 *
	 * @return mixed int
	 */
	public int combineInts(final int a, final int b) {
		int x = b ^ a ^ this.state;
		int bits = Integer.bitCount(x) ^ 0x2f1f7f9;
		int t = bits + ((x + 49412089) * 351 - bits * bits);
		int st = this.state;
		int s1 = 0x2f1f7f9 ^ (t << (a & 0x1f)) + t * st;
		int s2 = t + (s1 << (t & 0x1f));
		int u = x ^ (s2 + x) * 441 - st * x;
		int w = (s2 ^ a) + ((s2 | u) ^ u & 0x2ee);
		int bias = 2;
		do {
			if (Integer.rotateLeft(u, w & 0x1f) < bias) {
				w = s1 << (s1 & 0x1f) ^ (s1 ^ a);
			} else {
				u ^= s1 + w + ((w | bias) ^ w & 0xae);
			}
		} while (--bias > 0);
		return Integer.rotateLeft(s1, 16) ^ u ^ w;
	}

	/**
	 * Converts up to 64 characters, read from the end, into printable ASCII glyphs using
	 * state-based scrambling.
	 *
	 * @return transformed text
	 */
	public String mixText(final String input) {
		int st = this.state;
		int reverse = Integer.reverse(st);
		int h = 49412818;
		int g = reverse ^ 0x2f1fad2;
		String str = input == null ? "" : input;
		// Length and indexing count UTF-16 code units, so a surrogate pair counts as two
		// characters and each half is scrambled on its own.
		int len = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Only the first 64 characters are kept, and they are emitted last to first. For a
			// 100-character input, positions 63 down to 0 are read, never 99 down to 36.
			char c = str.charAt(len - 1 - i);
			for (int k = 0; k >= 0; k--) {
				h ^= (h + c) * 97 ^ st >>> (this.state & 0x1f);
				st -= h ^ k ^ (Integer.reverseBytes(h) ^ st);
			}
			int t = g ^ h - this.state;
			st ^= (st ^ t) + (t - h);
			for (int k = 0; k < 2; k++) {
				if ((Integer.reverseBytes(h) ^ h) > t) {
					t -= Integer.rotateLeft(st, st & 0x1f) ^ t - st;
				} else {
					h += Integer.rotateLeft(h, this.state & 0x1f);
				}
			}
			g = t ^ Integer.rotateLeft(h, t & 0x1f);
			h ^= st * h;
			// Six bits plus 32 always give a character in 32..95, so there is exactly one
			// printable glyph per character read.
			sb.append((char) (((Integer.rotateLeft(h, 28) ^ st ^ g) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Mixes up to 32 values through state-driven permutations.
	 *
	 * @param input input values
	 * @return mixed values
	 */
	public int[] mixInts(final int[] input) {
		int st = this.state;
		int bitCount = Integer.bitCount(st);
		int h = 49412219;
		int g = bitCount ^ 0x2f1f87b;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] result = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int cur = input[idx];
			int t = st - (g * st + h * cur);
			h += (h >>> (h & 0x1f)) + (t ^ g);
			int add;
			if (g - t != h) {
				int sum = g + cur;
				t += sum * 131 - sum * 913;
				add = this.state;
			} else {
				g = g & 0x1b0 ^ (g | t);
				add = h + cur;
			}
			int u = g + add;
			g = u - (t ^ t ^ u << (u & 0x1f));
			st = Integer.rotateLeft(h, cur & 0x1f);
			result[idx] = Integer.rotateLeft(h, 12) ^ st ^ g;
		}
		return result;
	}

	/**
	 * Derives a digest from two integers and the internal state, finished with a Euclidean
	 * remainder loop.
	 *
	 * @return Euclidean digest
	 */
	public long euclidMix(final int a, final int b) {
		int x = a ^ b ^ this.state;
		int bits = Integer.bitCount(x);
		int h = 49412517;
		int t = bits ^ 0x2f1f9a5;
		int k = 4;
		do {
			h += Integer.rotateRight(t, x & 0x1f);
			t = t & 0xe5 ^ (t | h);
		} while (--k > 0);
		int p = h - (((h | a) ^ h & 0xad) + (Integer.reverse(a) ^ x));
		int q = x - x * x - (t << (this.state & 0x1f));
		for (int j = 2; j >= 0; j--) {
			if (((t | j) ^ t & 0x320) > q) {
				p -= (this.state + p) * 767 - (Integer.reverse(t) ^ q);
			} else {
				q += (p + t) * 299 ^ (q ^ j);
			}
		}
		int z = q + (q ^ a);
		// Both operands start at 1 or more, so the remainder loop below always runs and ends.
		// Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
		// leaving it negative.
		long m = Math.abs((long) a) + (z & 0xff) + 1L;
		long n = Math.abs((long) b) + (p & 0xff) + 1L;
		// This is Euclid's algorithm, so prev ends as the greatest common divisor of m and n. For
		// m = 13 and n = 9 the pairs go (9, 4), (4, 1), (1, 0) and prev is 1.
		while (true) {
			long prev = m;
			m = n;
			if (m == 0L) {
				// The int expression on the right is widened with sign extension, so a negative
				// value also flips all upper 32 bits of the divisor.
				return prev ^ (z ^ Integer.rotateLeft(p, 5) + t);
			}
			n = prev % m;
		}
	}

	/**
	 * Produces a digest for a 2D integer grid (up to 16x16) by scrambling each row from its end.
	 *
	 * @param grid input grid
	 * @return digest value
	 */
	public long digest2D(final int[][] grid) {
		int st = this.state;
		int bits = Integer.bitCount(st);
		int h = 49412683;
		int t = bits ^ 0x2f1fa4b;
		int limit = grid == null ? 0 : Math.min(grid.length, 16);
		for (int row = 0; row < limit; row++) {
			int[] line = grid[row];
			// Null rows are skipped and rows may differ in length; only the first 16 rows count.
			if (line == null) {
				continue;
			}
			int cols = Math.min(line.length, 16);
			for (int col = 0; col < cols; col++) {
				// Columns past 16 are ignored and the rest are read from the last one down, so row
				// {1, 2, 3} feeds 3, 2, 1.
				int g = grid[row][(cols - 1) - col];
				for (int pass = 0; pass >= 0; pass--) {
					if (this.state + h == pass) {
						t ^= st - h;
					} else {
						st ^= (t | h) ^ t & 0x385 ^ st * st;
					}
				}
				t -= st ^ Integer.highestOneBit(t);
				int mix = Integer.reverseBytes(g) ^ t;
				Integer.highestOneBit(g);
				for (int chunk = 0; chunk < 2; chunk++) {
					h += mix + h + (Integer.bitCount(h) ^ mix);
				}
				st = mix - ((g + t) * 853 - Integer.rotateLeft(t, mix & 0x1f));
			}
		}
		// The same packing as the long sequences: the mix goes in the high half and the low half
		// is masked, so h's sign does not reach the high half.
		return (long) (Integer.rotateLeft(h, 30) ^ st ^ t) << 32 ^ h & 0xffffffffL;
	}

	/**
	 * Converts up to 64 characters into printable ASCII glyphs.
	 *
	 * @param input source string
	 * @return hashed text
	 */
	public String hashChars(final String input) {
		int reverse = Integer.reverse(this.state);
		int h = 49412523;
		int x = reverse ^ 0x2f1f9ab;
		String txt = input == null ? "" : input;
		int len = Math.min(txt.length(), 64);
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < len; k++) {
			int[] acc = new int[4];
			char ch = txt.charAt(k);
			int u = Integer.rotateRight(h, ch & 0x1f);
			acc[0] = this.state ^ h;
			acc[1] = u - x;
			acc[2] = x + h;
			acc[3] = h - x;
			for (int i = 0; i < 4; i++) {
				u -= acc[i] * x - (Integer.highestOneBit(h) ^ u);
			}
			int p = h - ch;
			int q = x + (((h | ch) ^ h & 0x1ec) + p);
			for (int round = 0; round < 3; round++) {
				q = this.state + u - (h ^ u);
			}
			int sh = h & 0x1f;
			int w = u - (Integer.rotateLeft(q, sh) + Integer.rotateRight(h, sh));
			x = q + (this.state ^ q);
			h ^= p;
			// Same 32..95 output range as mixText, but characters are read front to back.
			b.append((char) (((Integer.rotateLeft(h, 26) + x ^ w) & 0x3f) + 32));
		}
		return b.toString();
	}

	/**
	 * Generates up to 64 scrambled longs.
	 *
	 * @return collected longs
	 */
	public List<Long> walkLongs(final int steps) {
		int x = this.state ^ steps;
		int bl = Integer.reverseBytes(x);
		int u = 49412064;
		int t = bl ^ 0x2f1f7e0;
		List<Long> seq = new ArrayList<>();
		// The count is clamped to 0..64, so a negative steps gives an empty list.
		int count = Math.min(64, Math.max(0, steps));
		for (int idx = 0; idx < count; idx++) {
			int v = u ^ idx;
			int tt = x ^ (t + t) * 459 + v;
			int rot = idx & 0x1f;
			// Masking with 3 after the rotation leaves rotval in 0..3.
			int rotval = Integer.rotateLeft(tt, rot) & 3;
			if (rotval != 0) {
				if (rotval == 1) {
					u = tt << rot;
				} else if (rotval == 2) {
					t = t + tt + (tt + tt);
				} else if (rotval == 3) {
					t ^= t + tt ^ t << (tt & 0x1f);
				} else {
					u ^= this.state ^ u;
				}
				v = tt;
			}
			int y = u ^ t ^ v;
			int sh = u & 0x1f;
			x = y - (y + y - (t >>> sh));
			u = x << sh;
			for (int k = 3; k >= 0; k--) {
				if (t >>> (u & 0x1f) != k) {
					int s = t & 0x1f;
					x += Integer.rotateRight(u, s) + (u << s);
				} else {
					t = Integer.highestOneBit(u) ^ u;
				}
			}
			seq.add(Long.valueOf((long) (Integer.rotateLeft(u, 21) + t ^ x) << 32 ^ u & 0xffffffffL));
		}
		return seq;
	}

	/**
	 * Scales up to 32 doubles by factors derived from their bits and the internal state.
	 *
	 * @param input input doubles
	 * @return scaled doubles
	 */
	public double[] mixDoubles(final double[] input) {
		int st = this.state;
		int rb = Integer.reverseBytes(st);
		int h = 49412034;
		int g = rb ^ 0x2f1f7c2;
		int len = input == null ? 0 : Math.min(input.length, 32);
		double[] out = new double[len];
		for (int idx = 0; idx < len; idx++) {
			// The cast keeps only the low 32 bits of the bit pattern, which hold only mantissa
			// bits. Doubles that differ only in sign, exponent or high mantissa bits feed the same
			// value here.
			int bits = (int) Double.doubleToLongBits(input[idx]);
			for (int k = 0; k < 3; k++) {
				int m = h ^ st - this.state;
				h = (m + g) * 243 + (Integer.reverse(m) ^ st);
			}
			int cur = this.state;
			st -= (g + cur) * 725 + g * cur;
			int p = h + g * g;
			int q = p ^ (g + p) * 311;
			h = (Integer.highestOneBit(cur) ^ g) - (q & 0x389 ^ (bits | q));
			g ^= Integer.lowestOneBit(st) ^ st;
			// The multiplier is 1..128 and the divisor is at least 1, so nothing divides by zero.
			// NaN and infinities pass through the multiplication unchanged in kind.
			out[idx] = input[idx] * (((Integer.rotateLeft(h, 25) - g ^ st) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
		}
		return out;
	}

	/**
	 * Generates up to 64 scrambled longs.
	 *
	 * @param count number of values
	 * @return list of longs
	 */
	public List<Long> sequenceLongs(final int count) {
		int seed = this.state ^ count;
		int inv = Integer.reverseBytes(seed);
		int u = 49412201;
		int t = inv ^ 0x2f1f869;
		List<Long> list = new ArrayList<>();
		// The count is clamped to 0..64 as in the other sequence methods.
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			t -= (limit - 1 - i | t) ^ t & 0x216;
			int sh = seed & 0x1f;
			Integer.rotateRight(u, sh);
			Integer.bitCount(t);
			for (int pass = 0; pass < 2; pass++) {
				t += (t + u) * 547;
			}
			int r = u - Integer.rotateLeft(t, sh);
			if (t >>> sh != 8) {
				t += r + r + (this.state + t);
				u = Integer.rotateRight(t, r & 0x1f);
			} else {
				u = r - (seed ^ t);
			}
			seed >>>= u & 0x1f;
			// The high half carries the mix and the low half is u masked to 32 bits, so u's sign
			// does not reach the high half.
			list.add(Long.valueOf((long) (Integer.rotateLeft(u, 17) - t ^ seed) << 32 ^ u & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Splits up to 64 characters, read from the end, into chunks at positions chosen by the
	 * scrambled state.
	 *
	 * @param text text to split
	 * @return chunks
	 */
	public String[] splitText(final String text) {
		int st = this.state;
		int reverse = Integer.reverse(st);
		int h = 49412081;
		int g = reverse ^ 0x2f1f7f1;
		String input = text == null ? "" : text;
		int limit = Math.min(input.length(), 64);
		List<String> acc = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(limit - 1 - i);
			int cur = this.state;
			int m = g ^ ((h | cur) ^ h & 0x320);
			int n = m + (m + m) * 781;
			int mod4 = (h ^ cur) & 3;
			if (mod4 != 0) {
				if (mod4 != 1) {
					h = h + h ^ n + st;
				} else {
					st += h >>> (ch & 0x1f);
				}
			} else {
				h -= n + h + (n ^ cur);
			}
			int rev = Integer.reverse(h) ^ h;
			int cur2 = this.state;
			g = (rev + h) * 737 ^ h - cur2;
			if (h - cur2 >= 22) {
				h += Integer.rotateLeft(st, h & 0x1f);
				st -= (g ^ st) + (st - this.state);
			} else {
				g = g * h ^ g - ch;
			}
			// Each character is appended before the boundary check, so no chunk is ever empty.
			// Joined together, the chunks give the first 64 characters in reverse.
			sb.append(ch);
			if (((Integer.rotateLeft(h, 26) ^ st ^ g) & 1) == 0) {
				acc.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Characters after the last boundary form a final chunk. Null or empty text gives an empty
		// array.
		if (sb.length() > 0) {
			acc.add(sb.toString());
		}
		return acc.toArray(new String[acc.size()]);
	}

	/**
	 * Scrambles up to 32 values and sorts the results with an insertion sort.
	 *
	 * @param input input array
	 * @param asc when true, larger values come first; otherwise smaller values come first
	 * @return sorted array
	 */
	public int[] sortInts(final int[] input, final boolean asc) {
		int st = this.state;
		int bits = Integer.bitCount(st);
		int h = 49412138;
		int g = bits ^ 0x2f1f82a;
		int len = input == null ? 0 : Math.min(input.length, 32);
		// Results go into a new array; the caller's array is only read.
		int[] swap = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int val = input[idx];
			st = (Integer.reverseBytes(h) ^ g) - st * this.state;
			int pass = 2;
			int cur;
			do {
				int m = g - Integer.rotateLeft(st, val & 0x1f);
				int n = Integer.highestOneBit(pass) ^ m;
				cur = this.state;
				g = n - (m ^ cur);
			} while (--pass > 0);
			int p = h - g ^ g + val ^ h;
			g ^= val;
			h = (st + st) * 817 + (cur + p) ^ p;
			for (int flip = 0; flip >= 0; flip--) {
				if (g << (flip & 0x1f) > flip) {
					g = g + st ^ h * val;
				} else {
					st = (st ^ Integer.reverse(this.state)) + (g + flip);
				}
			}
			swap[idx] = Integer.rotateLeft(h, 30) - g ^ st;
		}
		int i = 1;
		while (i < swap.length) {
			int key = swap[i];
			int j = i - 1;
			while (j >= 0) {
				// An element moves only past strictly smaller neighbours (asc) or strictly larger
				// ones (otherwise), so equal values keep their order. With asc true the result is
				// descending.
				boolean doSwap = asc ? swap[j] < key : swap[j] > key;
				if (!doSwap) {
					break;
				}
				swap[j + 1] = swap[j];
				j--;
			}
			swap[j + 1] = key;
			i++;
		}
		return swap;
	}

	/**
	 * Builds a new map whose keys are the prefix, the original key and a hex suffix derived
	 * from the key's hash code.
	 *
	 * @param input map
	 * @return derived map
	 */
	public Map<String, String> hashKeys(final Map<String, String> input, final String prefix) {
		int rb = Integer.reverseBytes(this.state);
		int u = 49412906;
		int seed = rb ^ 0x2f1fb2a;
		Map<String, String> outMap = new LinkedHashMap<>();
		// A null map yields an empty map. A null prefix is treated as "".
		if (input == null) {
			return outMap;
		}
		String pre = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : input.entrySet()) {
			// String.valueOf turns a null key into "null", and that text is what gets hashed and
			// placed in the output key.
			String key = String.valueOf(e.getKey());
			int h = key.hashCode();
			int st = this.state;
			int t = seed + h - ((u | seed) ^ u & 0x317);
			int twice = t + t;
			int rem = twice & 3;
			switch (rem) {
			case 0:
				u = twice;
				break;
			case 1:
				t -= seed << (st & 0x1f) ^ (seed ^ u);
				break;
			case 2:
				u += u + h + ((t | seed) ^ t & 0x11d);
				break;
			case 3:
				t += seed << (u & 0x1f);
				break;
			default:
				u = u & 0x355 ^ (st | u);
				break;
			}
			int inv = u - (Integer.rotateRight(t, t & 0x1f) + (h ^ u));
			// seed and u carry over between entries, so each suffix depends on every entry before
			// it and the output changes with the input map's iteration order.
			seed -= inv + seed - ((seed | t) ^ seed & 0x15e);
			u = inv ^ (Integer.lowestOneBit(t) ^ inv);
			String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(u, 23) - seed ^ t);
			// Two entries can derive the same output key, and the later put then replaces the
			// earlier one. A null value is stored as "null".
			outMap.put(outKey, String.valueOf(e.getValue()));
		}
		return outMap;
	}

	/**
	 * Mixes two integers and finishes with a Euclidean remainder loop.
	 *
	 * @return mixed long value
	 */
	public long mixPair(final int a, final int b) {
		int x = a ^ b ^ this.state;
		int base = Integer.reverseBytes(x) ^ 0x2f1fb73;
		if ((x + a) * 379 == x) {
			int m = this.state ^ base;
			base -= 0x2f1fb73 ^ Integer.highestOneBit(base) ^ m;
		}
		int t = base + base;
		for (int fill = 0; fill < 3; fill++) {
			t ^= (t >> (x & 0x1f)) + (t + base) * 617;
			x = x * t ^ Integer.rotateRight(x, t & 0x1f);
		}
		int p = (t ^ t) - (x ^ t);
		int q = base + ((t << (a & 0x1f)) + (Integer.reverse(t) ^ base));
		int r = q - (t * p + (q ^ p));
		int z = r + (r + t) * 533;
		// As in euclidMix, Math.abs works on the long and the added 1 keeps both operands at 1 or
		// more, so the first remainder never divides by zero.
		long m_low = Math.abs((long) a) + (p & 0xff) + 1L;
		long m_high = Math.abs((long) b) + (t & 0xff) + 1L;
		// Euclid's algorithm again: tmp holds the greatest common divisor of the two operands when
		// m_low reaches zero.
		while (true) {
			long tmp = m_low;
			m_low = m_high;
			if (m_low == 0L) {
				return tmp ^ (Integer.rotateLeft(t, 21) ^ p ^ z);
			}
			m_high = tmp % m_low;
		}
	}

	/**
	 * Returns the last index whose recomputed hash equals the target.
	 *
	 * @param values input array
	 * @param target target hash
	 * @return last index or -1
	 */
	public int lastMatchIndex(final int[] values, final int target) {
		int t = this.state ^ target;
		int rb = Integer.reverseBytes(t);
		int u = 49412970;
		int s = rb ^ 0x2f1fb6a;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < limit; i++) {
			int v = values[i];
			int m = t * s + ((s | s) ^ s & 0x15b);
			t = m ^ m - m + (m - s);
			int n = u ^ ((u | u) ^ u & 0x35b);
			int sel = (t ^ t) & 3;
			if (sel != 0) {
				if (sel == 1) {
					u = n - this.state + (s - s);
				} else {
					int w = n - this.state;
					u = n ^ w;
				}
			} else {
				int w = t << (n & 0x1f);
				u = n ^ w;
			}
			s -= u >>> (t & 0x1f);
			if ((Integer.rotateLeft(u, 25) + s ^ t) == target) {
				// Scanning goes on after a match, so a later match replaces an earlier one. -1
				// means no match among the first 32 values.
				last = i;
			}
		}
		return last;
	}

	/**
	 * Scrambles up to 32 values using bitwise permutations.
	 *
	 * @param input input array
	 * @return scrambled array
	 */
	public int[] scrambleInts(final int[] input) {
		int mod = this.state;
		int rb = Integer.reverseBytes(mod);
		int base = 49412338;
		int scramble = rb ^ 0x2f1f8f2;
		int count = input == null ? 0 : Math.min(input.length, 32);
		int[] result = new int[count];
		for (int idx = 0; idx < count; idx++) {
			int val = input[idx];
			int sscr = scramble ^ (mod ^ base) - (mod << (base & 0x1f));
			mod = sscr - this.state;
			int q = 3;
			do {
				mod -= Integer.rotateRight(mod, base & 0x1f) - (Integer.lowestOneBit(val) ^ sscr);
				base = (sscr + q) * 441 ^ ((this.state | sscr) ^ sscr & 0x297);
			} while (--q > 0);
			int tmp = sscr + (sscr * sscr - (mod ^ sscr));
			base = tmp - val - (Integer.reverseBytes(val) ^ tmp);
			scramble = tmp + Integer.rotateRight(base, tmp & 0x1f);
			result[idx] = Integer.rotateLeft(base, 8) - scramble ^ mod;
		}
		return result;
	}

	/**
	 * Scales up to 32 doubles by factors derived from their bits and the internal state.
	 *
	 * @param input input doubles
	 * @return scaled doubles
	 */
	public double[] scrambleDoubles(final double[] input) {
		int mod = this.state;
		int rb = Integer.reverseBytes(mod);
		int seed = 49412503;
		int scramble = rb ^ 0x2f1f997;
		int len = input == null ? 0 : Math.min(input.length, 32);
		double[] result = new double[len];
		for (int idx = 0; idx < len; idx++) {
			// As in mixDoubles, only the low 32 bits of the double's bit pattern feed the mix.
			int bits = (int) Double.doubleToLongBits(input[idx]);
			int m = seed + (seed >>> (scramble & 0x1f) ^ scramble * seed);
			int n = scramble ^ (scramble ^ m);
			for (int j = 0; j >= 0; j--) {
				m = ((mod | j) ^ mod & 0xca) - ((m ^ mod * m - (mod ^ bits)) + mod);
			}
			int p = m - bits * m;
			seed = p - (n - n - (this.state + p) * 189);
			int k = 2;
			do {
				mod -= this.state * mod;
				scramble = Integer.reverse(seed) ^ mod;
			} while (--k > 0);
			// The multiplier is 1..128 and the divisor is at least 1, so nothing divides by zero.
			result[idx] = input[idx] * (((Integer.rotateLeft(seed, 1) ^ mod ^ scramble) & 0x7f) + 1.0) / (Math.abs((double) scramble) + 1.0);
		}
		return result;
	}

	/**
	 * Mixes a seed, first passed through HashMixer9, with the internal state.
	 *
	 * @param seed input
	 * @return mixed integer
	 */
	public int mixWithSeed(final int seed) {
		// Each call creates a fresh HashMixer9 before mixing with this state.
		int cores = new HashMixer9().mixSingle(seed);
		int x = this.state ^ cores;
		int tmp = Integer.reverse(x) ^ 0x2f1f7f8;
		for (int iterator = 0; iterator < 4; iterator++) {
			tmp = (tmp ^ 0x2f1f7f8) + (tmp ^ x);
			x ^= Integer.reverse(49412088) ^ x ^ (tmp ^ tmp);
		}
		int offset = x + (49411440 + (x ^ x));
		int st = this.state;
		return Integer.rotateLeft(49412088, 30) + (tmp - ((st + tmp) * 445 ^ tmp + st)) ^ offset + (cores + offset);
	}

	/**
	 * Finds the last index where the hash computed on each element equals the target.
	 *
	 * @param values input ints
	 * @param target target hash
	 * @return index or -1
	 */
	public int findLastIndex(final int[] values, final int target) {
		int acc = this.state ^ target;
		int base = 0x2f1fa42 ^ Integer.bitCount(acc);
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int matched = -1;
		for (int i = 0; i < limit; i++) {
			int val = values[i];
			int m = acc * acc ^ acc + base ^ ((base | val) ^ base & 0x15f ^ base << (acc & 0x1f));
			int n = acc + (((base | m) ^ base & 0x3c9) - ((this.state | base) ^ base & 0x2de));
			acc = n - (m * m ^ (n ^ base));
			int p = m + ((acc | base) ^ acc & 0x12c);
			int q = (Integer.highestOneBit(base) ^ base) - (base ^ acc);
			for (int pass = 0; pass < 1; pass++) {
				acc += this.state * p;
				p = p + acc + (p ^ q);
			}
			base = (p >>> (q & 0x1f) ^ val + acc) + q;
			// acc and base carry over from earlier elements, so an element's hash depends on every
			// value before it. Reordering the array changes which index matches.
			if ((Integer.rotateLeft(p, 13) ^ acc ^ base) == target) {
				matched = i;
			}
		}
		return matched;
	}

	/**
	 * Returns the last index where the hash equals the target.
	 *
	 * @param values input array
	 * @param target target hash
	 * @return index or -1
	 */
	public int lastIndexOfHash(final int[] values, final int target) {
		int cur = this.state ^ target;
		int bits = Integer.bitCount(cur);
		int seed = 49412780;
		int base = bits ^ 0x2f1faac;
		int limit = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < limit; i++) {
			int val = values[i];
			if (cur - val > val) {
				cur = cur + ((base | base) ^ base & 0x166) - (base ^ Integer.reverseBytes(this.state));
			} else {
				seed = seed + base + Integer.rotateRight(seed, seed & 0x1f);
			}
			int st = this.state;
			int t = seed - (seed * st - ((cur | seed) ^ cur & 0x287));
			seed = t ^ t - cur + (cur >> (st & 0x1f));
			base = seed + cur ^ ((seed | cur) ^ seed & 0x163) ^ cur >> (t & 0x1f);
			// seed and cur carry over between elements, so a value's hash depends on the values
			// before it. The last match among the first 32 wins.
			if ((Integer.rotateLeft(seed, 5) ^ cur ^ base) == target) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * Scrambles up to 32 bytes based on a secondary key.
	 *
	 * @param values original bytes
	 * @param offset secondary key
	 * @return scrambled bytes
	 */
	public byte[] scrambleBytes(final byte[] values, final int offset) {
		int seed_b = offset ^ this.state;
		int rb = Integer.reverseBytes(seed_b);
		int base = 49412547;
		int seedOr = rb ^ 0x2f1f9c3;
		int size = values == null ? 0 : Math.min(values.length, 32);
		byte[] res = new byte[size];
		for (int i = 0; i < size; i++) {
			byte b0 = values[i];
			int highBit = Integer.highestOneBit(base) ^ seedOr;
			switch (highBit & 3) {
			case 0:
				seed_b -= seed_b >> (seed_b & 0x1f);
				break;
			case 1:
				base -= seedOr + seedOr + (this.state + seedOr);
				break;
			case 2:
				seed_b ^= (base + seedOr) * 193;
				break;
			case 3:
				// b0 is a signed byte widened with its sign, but & 0x1f still gives a shift of
				// 0..31.
				base ^= (base >>> (b0 & 0x1f)) - (this.state + seedOr);
				break;
			default:
				seed_b ^= base * b0;
				break;
			}
			seed_b += seed_b * seed_b + Integer.rotateRight(seed_b, base & 0x1f);
			int tmp = (seedOr | seed_b) ^ seed_b & 0x386;
			for (int pass = 0; pass < 1; pass++) {
				seed_b += ((seed_b | b0) ^ seed_b & 0x3a2) - (this.state + base) * 363;
				tmp += (base << (seed_b & 0x1f)) + (base + seed_b) * 371;
			}
			int mixed = seed_b ^ b0;
			seedOr = tmp + (b0 * seed_b ^ mixed);
			base ^= mixed;
			// The cast keeps only the low 8 bits of the mixed value.
			res[i] = (byte) (Integer.rotateLeft(base, 26) ^ seed_b ^ seedOr);
		}
		return res;
	}

	/**
	 * Scrambles up to 32 values and sorts the results with an insertion sort.
	 *
	 * @param input input
	 * @param asc when true, larger values come first; otherwise smaller values come first
	 * @return new sorted array
	 */
	public int[] sortMixedInts(final int[] input, final boolean asc) {
		int base = this.state;
		int reverse = Integer.reverse(base);
		int flag = 49412269;
		int acc = reverse ^ 0x2f1f8ad;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] arr = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int av = input[idx];
			acc = acc - av + Integer.rotateLeft(acc, flag & 0x1f);
			for (int trips = 0; trips < 2; trips++) {
				if (this.state * base == acc) {
					acc += Integer.rotateLeft(base, flag & 0x1f) + ((acc | acc) ^ acc & 0x3bc);
				} else {
					flag += Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.highestOneBit(this.state) ^ base);
				}
			}
			int m = base ^ av ^ flag;
			int term = m - ((m + acc) * 839 - (base - this.state));
			int cur;
			switch ((Integer.lowestOneBit(base) ^ term) & 3) {
			case 0:
				cur = this.state;
				base ^= (base << (cur & 0x1f)) - (cur + acc);
				break;
			case 1:
				cur = this.state;
				term = cur + base + ((acc | cur) ^ acc & 0x1c7);
				break;
			case 2:
				cur = this.state;
				acc += ((term | cur) ^ term & 0x371) - (Integer.reverseBytes(cur) ^ acc);
				break;
			case 3:
				acc += acc * acc + Integer.rotateLeft(acc, this.state & 0x1f);
				break;
			default:
				term = (base + base) * 187;
				break;
			}
			int p = base * acc;
			flag = p - p ^ term;
			arr[idx] = Integer.rotateLeft(flag, 2) ^ base ^ acc;
		}
		// The same stable insertion sort as in sortInts, done on the new array, so the input is
		// never reordered.
		int i = 1;
		while (i < arr.length) {
			int key = arr[i];
			int j = i - 1;
			while (j >= 0) {
				boolean shift = asc ? arr[j] < key : arr[j] > key;
				if (!shift) {
					break;
				}
				arr[j + 1] = arr[j];
				j--;
			}
			arr[j + 1] = key;
			i++;
		}
		return arr;
	}

	/**
	 * Counts occurrences of trimmed strings suffixed with a hashed hex digit.
	 *
	 * @param input string array
	 * @return counts keyed by derived string
	 */
	public Map<String, Integer> countHashes(final String[] input) {
		int seed = this.state;
		int rb = Integer.reverseBytes(seed);
		int h = 49412846;
		int acc = rb ^ 0x2f1faee;
		int len = input == null ? 0 : Math.min(input.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < len; i++) {
			// A null entry keeps code_value at 0 and is counted under "" plus its suffix.
			String str = input[i];
			int code_value = 0;
			if (str != null) {
				code_value = str.hashCode();
			}
			int term = acc ^ h;
			int cur = this.state;
			h ^= term + (seed - cur);
			int sel = ((acc | code_value) ^ acc & 0x1bd) & 3;
			int count = 1;
			switch (sel) {
			case 0:
				h += seed ^ code_value;
				break;
			case 1:
				seed += h;
				break;
			case 2:
				h += acc + acc;
				break;
			case 3:
				seed += ((seed | seed) ^ seed & 0x2a5) + acc * h;
				break;
			default:
				seed = h * code_value ^ cur * acc;
				break;
			}
			acc ^= (h + acc) * 629;
			for (int loops = 0; loops < 2; loops++) {
				int cur2 = this.state;
				acc = cur2 * seed ^ h - cur2;
			}
			seed = seed + (h >>> (this.state & 0x1f)) + (h ^ code_value) ^ h + h + code_value * acc;
			String raw = input[i];
			// Trimming affects only the key; the hash above uses the untrimmed string. The suffix
			// is 0..31 in hex, so it has one or two characters, for example "a" or "1f".
			String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 31) ^ seed ^ acc) & 0x1f);
			// Entries that derive the same key are counted together. Keys keep the order of their
			// first appearance.
			Integer prev = map.get(key);
			if (prev != null) {
				count = 1 + prev.intValue();
			}
			map.put(key, count);
		}
		return map;
	}

	/**
	 * Mixes a single int with the internal state.
	 *
	 * @param a value to hash
	 * @return scrambled integer
	 */
	public int mixScalar(final int a) {
		int mixed = this.state ^ a;
		int t = Integer.reverseBytes(mixed) ^ 0x2f1f829;
		int chunk = 49412137;
		int repeat = 2;
		do {
			if (Integer.rotateLeft(chunk, repeat & 0x1f) == 28) {
				mixed = (t >> 9) + (t + a);
			} else {
				t += (this.state + mixed) * 955;
			}
		} while (--repeat > 0);
		int tail;
		if (chunk << (a & 0x1f) <= 12) {
			t ^= ((mixed | mixed) ^ mixed & 0x24c) + (mixed + t) * 231;
			tail = mixed + mixed * mixed;
		} else {
			tail = mixed + (chunk * t + (mixed << 9));
		}
		int tailSeed = (t | tail) ^ t & 0x294;
		int spread = ((t | tailSeed) ^ tailSeed & 0x37d) - (tailSeed + tail) * 175;
		return Integer.rotateLeft(tailSeed, 12) - spread ^ tail;
	}

	/**
	 * Builds a digest from up to 32 longs, read from the end.
	 *
	 * @param values input longs
	 * @return digest value
	 */
	public long digestLongs(final long[] values) {
		int st = this.state;
		int reverse = Integer.reverse(st);
		int mode = 49412299;
		int base = reverse ^ 0x2f1f8cb;
		int lim = values == null ? 0 : Math.min(values.length, 32);
		for (int idx = 0; idx < lim; idx++) {
			// Only the first 32 values are used, fed from index lim - 1 down to 0. Null or empty
			// input returns a value built only from the starting state.
			long iv = values[lim - 1 - idx];
			// Folding the high half into the low half lets all 64 bits of each value affect the
			// mix.
			int lower = (int) (iv ^ iv >>> 32);
			int m_y = (st << (base & 0x1f)) - (base + mode);
			for (int p = 0; p < 2; p++) {
				if ((Integer.reverseBytes(st) ^ st) == mode) {
					mode = (m_y | m_y) ^ m_y & 0x3c2;
				} else {
					st = (st >>> (mode & 0x1f)) + ((mode | mode) ^ mode & 0xfc);
				}
			}
			for (int p = 0; p < 2; p++) {
				st -= (this.state + mode) * 373;
			}
			int sh = mode & 0x1f;
			base = (st + mode) * 93 - Integer.rotateLeft(st, sh) + m_y;
			st ^= base - lower ^ base >>> sh;
		}
		return (long) (Integer.rotateLeft(mode, 6) + base ^ st) << 32 ^ mode & 0xffffffffL;
	}

	/**
	 * Digests a 2D grid (up to 16x16) via row-major hashing.
	 *
	 * @param grid input grid
	 * @return digest value
	 */
	public long digestGrid(final int[][] grid) {
		int mode = this.state;
		int reverse = Integer.reverse(mode);
		int base = 49412784;
		int mode_sum = reverse ^ 0x2f1fab0;
		int rowLim = grid == null ? 0 : Math.min(grid.length, 16);
		for (int r = 0; r < rowLim; r++) {
			int[] row = grid[r];
			// Null rows are skipped. Each row is read left to right and capped at 16 columns.
			if (row == null) {
				continue;
			}
			int colLim = Math.min(row.length, 16);
			for (int c = 0; c < colLim; c++) {
				int val = grid[r][c];
				int sum = mode + ((base | val) ^ base & 0x314);
				mode_sum = (base | mode) ^ base & 0x346 ^ (Integer.rotateRight(sum, val & 0x1f) ^ (sum + base) * 139);
				mode = (this.state ^ mode_sum ^ ((base | base) ^ base & 0x5d)) + sum;
				for (int p = 0; p < 3; p++) {
					Integer.rotateLeft(mode_sum, base & 0x1f);
					base = mode - this.state + (mode + p);
				}
				int q = 4;
				do {
					base ^= base - mode - base * mode;
					mode_sum ^= (base + mode_sum) * 945;
				} while (--q > 0);
				base -= val + base - Integer.rotateRight(mode, this.state & 0x1f);
			}
		}
		return (long) (Integer.rotateLeft(base, 6) + mode_sum ^ mode) << 32 ^ base & 0xffffffffL;
	}

	/**
	 * Generates up to 64 scrambled longs, walking the index range backwards.
	 *
	 * @param end number of values
	 * @return list of longs
	 */
	public List<Long> reverseLongs(final int end) {
		int key = this.state ^ end;
		int reverse = Integer.reverse(key);
		int tt = 49412863;
		int mix = reverse ^ 0x2f1faff;
		List<Long> ret = new ArrayList<>();
		int loop_lim = Math.min(64, Math.max(0, end));
		for (int i = 0; i < loop_lim; i++) {
			int idx = loop_lim - 1 - i; // descending index
			int term1 = key + ((mix + idx) * 229 + tt * key);
			mix = Integer.reverseBytes(idx) ^ term1;
			int term2 = mix - this.state ^ term1 - mix;
			int m_pick = term1 ^ Integer.reverseBytes(term2);
			int st = this.state;
			int sel = (term2 ^ st) & 3;
			if (sel == 0) {
				mix -= term2 * m_pick + (m_pick + st);
			} else if (sel == 1) {
				m_pick += mix ^ term2;
			} else if (sel == 2) {
				m_pick ^= mix << (term2 & 0x1f);
			} else {
				term2 -= term2 + mix + (mix + mix) * 605;
			}
			key = m_pick ^ (m_pick << (m_pick & 0x1f)) + (mix - term2);
			int hi;
			int lo;
			if ((term2 ^ st) > term2) {
				int m = term2 ^ key - st;
				hi = m | m;
				lo = m & 0x17f;
			} else {
				hi = idx ^ term2;
				lo = term2 * key;
			}
			tt = lo ^ hi;
			ret.add(Long.valueOf((long) (Integer.rotateLeft(tt, 24) + mix ^ key) << 32 ^ tt & 0xffffffffL));
		}
		return ret;
	}

	/**
	 * Applies chained integer operations to up to 32 values.
	 *
	 * @param input array
	 * @return transformed array
	 */
	public int[] chainInts(final int[] input) {
		int st = this.state;
		int bits = Integer.bitCount(st);
		int end = 49412901;
		int s = bits ^ 0x2f1fb25;
		int len = input == null ? 0 : Math.min(input.length, 32);
		int[] ret = new int[len];
		for (int idx = 0; idx < len; idx++) {
			int val = input[idx];
			int mode = st ^ (s ^ s);
			for (int round = 0; round < 2; round++) {
				if (((end | s) ^ end & 0x208) <= s) {
					mode += (this.state + mode) * 93 - (mode - s);
				} else {
					mode = mode << (round & 0x1f) ^ end + mode;
				}
			}
			s ^= val + mode ^ s + val;
			end += Integer.bitCount(end) ^ s;
			st = mode - (Integer.bitCount(end) ^ s);
			ret[idx] = Integer.rotateLeft(end, 2) + s ^ st;
		}
		return ret;
	}

	/**
	 * Builds a sequence of up to 64 longs where each element uses the previous state.
	 *
	 * @param count output count
	 * @return list of longs
	 */
	public List<Long> chainLongs(final int count) {
		int tmpxxx = this.state ^ count;
		int st = Integer.reverseBytes(tmpxxx);
		int prev = 49412312;
		int acc = st ^ 0x2f1f8d8;
		List<Long> list = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < limit; idx++) {
			int mul = (tmpxxx + prev) * 375;
			// Subtraction binds tighter than ^, so this is acc ^ (limit - 1 - idx), which brings
			// in the index counted down from the end.
			prev = acc ^ limit - 1 - idx;
			tmpxxx = mul + (mul << ((acc ^ (mul ^ prev)) & 0x1f));
			acc = tmpxxx - prev;
			list.add(Long.valueOf((long) (Integer.rotateLeft(prev, 8) + acc ^ tmpxxx) << 32 ^ prev & 0xffffffffL));
		}
		return list;
	}

	/**
	 * Splits up to 64 characters into chunks at positions chosen by the scrambled state.
	 *
	 * @param text string
	 * @return list of chunks
	 */
	public List<String> splitChunks(final String text) {
		int mix = this.state;
		int reverse = Integer.reverse(mix);
		int t = 49412688;
		int w = reverse ^ 0x2f1fa50;
		String txt = text == null ? "" : text;
		int maxLen = Math.min(txt.length(), 64);
		List<String> result = new ArrayList<>();
		StringBuilder cur_str = new StringBuilder();
		for (int idx = 0; idx < maxLen; idx++) {
			char me = txt.charAt(idx);
			int m = t ^ t ^ (w ^ me);
			t = m + (m + w);
			Integer.rotateLeft(mix, t & 0x1f);
			for (int j = 0; j < 3; j++) {
				w = (this.state ^ mix) + mix * mix;
			}
			mix ^= (Integer.lowestOneBit(w) ^ t) - ((w | mix) ^ mix & 0x18b);
			int j = 3;
			do {
				w = t - t + (Integer.reverse(t) ^ mix);
				t ^= (w ^ t) - (t >>> (mix & 0x1f));
			} while (--j > 0);
			// The same scheme runs forward here: the chunks join back into the first 64
			// characters, and none is empty.
			cur_str.append(me);
			if (((Integer.rotateLeft(t, 1) ^ mix ^ w) & 4) == 0) {
				result.add(cur_str.toString());
				cur_str = new StringBuilder();
			}
		}
		if (cur_str.length() > 0) {
			result.add(cur_str.toString());
		}
		return result;
	}

	/**
	 * Returns the last index where the recomputed hash matches the provided hash.
	 *
	 * @param values input numbers
	 * @param target target hash
	 * @return last matching index or -1
	 */
	public int lastHashIndex(final int[] values, final int target) {
		int acc = this.state ^ target;
		int reverse = Integer.reverse(acc);
		int base = 49412111;
		int mod7 = reverse ^ 0x2f1f80f;
		int bound = values == null ? 0 : Math.min(values.length, 32);
		int last = -1;
		for (int i = 0; i < bound; i++) {
			int val = values[i];
			for (int r = 0; r < 4; r++) {
				if (((acc | base) ^ acc & 0x29c) >= r) {
					acc += acc ^ mod7;
				} else {
					mod7 += Integer.rotateRight(mod7, this.state & 0x1f) + (mod7 ^ base);
				}
			}
			int st = this.state;
			mod7 ^= acc << (mod7 & 0x1f) ^ mod7 * st;
			acc = (acc >>> (st & 0x1f)) + (val + base) * 995;
			base += (acc | st) ^ acc & 0x37b;
			// The running acc, base and mod7 chain across elements, so the match at index i
			// depends on values 0..i. The last match wins.
			if ((Integer.rotateLeft(base, 7) ^ acc ^ mod7) == target) {
				last = i;
			}
		}
		return last;
	}
}
