/*
 * Holds a set of independent routines that turn strings, arrays, maps, matrices and single ints
 * into chunk lists, counts, buckets, match indexes, transformed arrays and packed 64-bit values.
 * Each method builds its own local x, y, z or state from the shared seed field, and from its key
 * argument where it has one, then advances that state once per input element. Apart from the call
 * into Mixer, each result depends only on seed and the arguments. String, array and matrix inputs
 * are read only up to a fixed prefix of 64 characters or sequence items, 32 entries, or 16 by 16
 * cells, and null is read as empty.
 */
package app.hash6;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.Mixer;

// Deterministic scrambling routines; inputs are capped at 16, 32 or 64 elements.
public final class Scrambler {
	/**
	 * Every routine reads this value when it starts. It is public and not final, so assigning it
	 * changes the output of all later calls on this instance.
	 */
	public int seed = 375416;
	public final long baseKey = 103554940L;

	/**
	 * Reads at most the first 64 characters from the last one back to the first and appends each
	 * to a buffer. The buffer is cut into a chunk whenever bit 2 of the mixed value is clear, so
	 * the joined chunks hold the prefix in reverse: for "abc" they read "cba". Null or empty input
	 * gives an empty list.
	 */
	public List<String> splitChunks(String input) {
		int bitCount = Integer.bitCount(seed);
		int y = 103555630;
		int x = bitCount ^ 0x62c222e;
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			// With a 100-character input, limit is 64, so indexes 63 down to 0 are read and
			// characters 64 to 99 are never seen.
			char ch = input.charAt(limit - 1 - i);
			int sq = y * y;
			int t1 = sq + (seed + sq ^ Integer.rotateLeft(sq, x & 31));
			x -= y + x;
			y = Integer.lowestOneBit(x) ^ x;
			if (Integer.rotateRight(t1, x & 31) > y) {
				x += Integer.rotateLeft(t1, ch & 31);
			} else {
				y += Integer.rotateRight(t1, 1);
			}
			sb = sb.append(ch);
			// The cut test runs after the append, so a chunk is never empty and holds at least the
			// current character.
			if (((Integer.rotateLeft(y, 25) ^ t1 ^ x) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
		}
		// Flushes the last partial buffer so that every character read ends up in exactly one
		// chunk.
		if (sb.length() > 0) out.add(sb.toString());
		return out;
	}

	/**
	 * Mixes each of at most the first 32 entries into k, x and y, and records the index whenever
	 * the derived test value equals the caller's key. found is overwritten on each hit, so the
	 * last matching index is returned, or -1 if none match. Null or empty src gives -1.
	 */
	public int indexOfMatch(int[] src, int key) {
		int k = seed ^ key;
		int reversed = Integer.reverseBytes(k);
		int x = 103555395;
		int y = reversed ^ 0x62c2143;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int v = src[i];
			// The low two bits of x ^ k choose one of four update rules, so the path through the
			// loop changes from element to element.
			int r = (x ^ k) & 3;
			if (r == 0) {
				y += y * v;
			} else if (r == 1) {
				y += k * v - (x + k);
			} else if (r == 2) {
				x = k - x ^ (k + x) * 569;
			} else {
				y ^= seed ^ x ^ ((k | seed) ^ k & 0x342);
			}
			int t = x + ((k >>> (v & 31)) - Integer.rotateRight(y, k & 31));
			x = (t ^ (Integer.reverseBytes(k) ^ k ^ t + t)) + k * y;
			// Chooses between reseeding k from y and seed, or shifting x right by the low five
			// bits of seed to get the next k.
			if ((Integer.reverse(k) ^ x) <= 20) {
				int high = Integer.highestOneBit(seed) ^ x;
				x = high + (x - seed) ^ x;
				k = y + y ^ (seed ^ y);
			} else {
				k = x >> (seed & 31);
			}
			// The comparison is against the original key argument, not the mixed k.
			if ((Integer.rotateLeft(x, 13) + y ^ k) == key) found = i;
		}
		return found;
	}

	/**
	 * Reads at most the first 64 characters in forward order. It closes a chunk when the low three
	 * bits of the mixed value are all zero, and it flushes any remainder at the end. Null or empty
	 * input yields an empty list.
	 */
	public List<String> splitChunksAlt(String input) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int x = 103555635;
		int y = reversed ^ 0x62c2233;
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(i);
			int t = state + ((y | y) ^ y & 0x19a);
			// Each pass computes x + x * x in wrapping int arithmetic, and the overflow is part of
			// the mixing.
			for (int k = 0; k < 2; k++) { x += x * x; }
			x += x >> (ch & 31);
			// ch is widened to int before reverseBytes, so its value moves to the top byte: 'A'
			// (65) becomes 0x41000000.
			y -= (x >> (y & 31)) + (Integer.reverseBytes(ch) ^ y);
			state = Integer.rotateRight(y, t & 31) - Integer.rotateRight(y, seed & 31);
			sb = sb.append(ch);
			if (((Integer.rotateLeft(x, 27) ^ state ^ y) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
		}
		if (sb.length() > 0) out.add(sb.toString());
		return out;
	}

	/**
	 * Returns min(64, max(0, k)) packed longs, so zero or negative k gives an empty list and k =
	 * 100 gives 64 entries. x, y and z carry over between steps, so each entry depends on every
	 * earlier one. ai counts down from n - 1 to 0 and serves as a rotation amount and a mixing
	 * term.
	 */
	public List<Long> hashSequence(int k) {
		int x = seed ^ k;
		int bitCount = Integer.bitCount(x);
		int y = 103555294;
		int z = bitCount ^ 0x62c20de;
		List<Long> res = new ArrayList<>();
		int n = Math.min(64, Math.max(0, k));
		for (int i = 0; i < n; i++) {
			int ai = n - 1 - i;
			int p = y - (x - z - Integer.rotateRight(x, ai & 31));
			int s = z & 31;
			int q = p + (Integer.rotateLeft(p, s) + (z << (x & 31)));
			int w = x + (Integer.rotateLeft(q, s) - (Integer.lowestOneBit(q) ^ q));
			y = (q + z) * 335 ^ (ai ^ w);
			for (int t = 0; t < 2; t++) { y += (w + z) * 503 + ((w | y) ^ w & 0x2c6); }
			x = w - (w + z + (y + y) * 389);
			// The high word holds rotateLeft(y, 8) ^ x ^ z and the low word holds y as unsigned.
			// Without the mask, y = -1 would sign-extend to -1L and the XOR would flip the whole
			// high word.
			long packed = ((long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
			res.add(packed);
		}
		return res;
	}

	/**
	 * A single fixed sequence of steps with no input array: v is mixed with seed, reversed and
	 * byte-reversed, and then passed through three data-dependent doubling rounds.
	 */
	public int mixBits(int v) {
		int k = seed ^ v;
		int x = Integer.reverse(k) ^ 0x62c2311;
		int y = 103555857 * x + (0x62c2311 ^ Integer.reverseBytes(v));
		int w = x ^ y;
		// w is x ^ y, so w equals y only when x is zero. The branch therefore runs for every
		// nonzero x.
		if (w != y) {
			w = Integer.reverseBytes(x) ^ y ^ (x + k) * 215 ^ x;
			k -= (seed ^ k) + (k >>> (w & 31));
		}
		int u = k - ((w + v) * 385 + (k + y) * 655);
		for (int t = 0; t < 3; t++) {
			// If the test holds, y is XORed with v and the result is added to y. Otherwise y is
			// shifted left by its own low five bits and added to itself.
			y += (Integer.reverse(w) ^ u) > 6 ? y ^ v : y << (y & 31);
		}
		int r = u * w;
		return Integer.rotateLeft(y - (y + y ^ y + w) + seed * r, 31) + w ^ r;
	}

	/**
	 * Starts from a ^ b ^ seed, which does not depend on argument order. However, a enters again
	 * in switch cases 0 to 2, so combine(a, b) and combine(b, a) can differ.
	 */
	public int combine(int a, int b) {
		int v = b ^ a ^ seed;
		int reversed = Integer.reverseBytes(v);
		int x = 103555457;
		int y = reversed ^ 0x62c2181;
		if (Integer.rotateRight(v, seed & 31) < v) {
			y -= 103555457 - y + (0x62c2181 ^ v);
			v ^= v >>> (y & 31) ^ y + y;
		} else {
			x = 0x62c2181 ^ Integer.rotateRight(y, v & 31) - (v >>> (seed & 31));
		}
		int sq = x ^ x * x;
		int s = sq - sq - ((y + x) * 347 ^ ((x | x) ^ x & 0x24a) ^ Integer.reverse(sq));
		int low = Integer.lowestOneBit(seed) ^ v;
		int u = s + v;
		int w = sq + (low - u);
		// The rotation is by w's own low five bits, and & 3 keeps the selector in 0 to 3.
		int op = Integer.rotateRight(w, w & 31) & 3;
		switch (op) {
		case 0:
			s -= s - a ^ u;
			break;
		case 1:
			s += (a | s) ^ s & 0x39f;
			break;
		case 2:
			s -= (a | s) ^ s & 0x199 ^ v - w;
			break;
		case 3:
			s ^= s ^ s;
			break;
		default:
			v += Integer.bitCount(s) ^ s;
		}
		return Integer.rotateLeft(w, 11) + s ^ v;
	}

	/**
	 * Returns a new array of min(length, 32) values. Each value is multiplied by a factor from 1
	 * to 128 and divided by |y| + 1, with y mixed from the low 32 bits of the value's bit pattern.
	 * NaN and infinite inputs carry through the arithmetic as usual. Null input gives an empty
	 * array.
	 */
	public double[] scaleDoubles(double[] vals) {
		int state = seed;
		int y = Integer.reverse(state) ^ 0x62c21b8;
		int n;
		if (vals == null) {
			n = 0;
		} else {
			n = Math.min(vals.length, 32);
		}
		double[] res = new double[n];
		for (int i = 0; i < n; i++) {
			long bits = Double.doubleToLongBits(vals[i]);
			// The cast keeps only the low 32 bits of the bit pattern. For 1.0 the pattern is
			// 0x3FF0000000000000, so q is 0 and only the state drives the mix.
			int q = (int) bits;
			y = (y ^ (y + y ^ (Integer.highestOneBit(103555512) ^ state))) + ((q | state) ^ state & 0x16c);
			int x = state - ((y + y) * 781 ^ 103555512 * state);
			for (int t = 0; t < 2; t++) {
				if (y + x >= 28) { y += y - x; }
				else { y ^= Integer.rotateLeft(x, 24); }
			}
			state = x ^ (Integer.lowestOneBit(y) ^ x ^ ((0x62c21b8 | x) ^ 0x10));
			// & 0x7f gives 0 to 127, so the multiplier is 1 to 128. y is cast to double before
			// Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead of overflowing, and the
			// divisor is never below 1.
			double v = vals[i] * (((Integer.rotateLeft(103555512, 9) - y ^ state) & 0x7f) + 1.0)
					/ (Math.abs((double) y) + 1.0);
			res[i] = v;
		}
		return res;
	}

	/**
	 * Same contract as indexOfMatch: at most 32 entries are mixed, and the last index whose test
	 * value equals key is returned, or -1 if none does. Here the element v reaches the state only
	 * through x.
	 */
	public int findLastMatch(int[] src, int key) {
		int k = seed ^ key;
		int reversed = Integer.reverseBytes(k);
		int x = 103555506;
		int y = reversed ^ 0x62c21b2;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int p = x ^ x * y;
			int q = k + seed * p;
			k = q ^ (y + q) * 421 - (p ^ Integer.lowestOneBit(y));
			// Minus binds tighter than ^, so this is (k - k) ^ (v * y), which is v * y.
			x = k - k ^ v * y;
			y -= Integer.reverse(x) ^ x ^ Integer.rotateLeft(y, y & 31);
			if ((Integer.rotateLeft(x, 11) + y ^ k) == key) idx = i;
		}
		return idx;
	}

	/**
	 * Returns min(64, max(0, k)) packed longs. Each step runs three inner rounds on z and then
	 * updates y and x. Negative k gives an empty list.
	 */
	public List<Long> longSequence(int k) {
		int x = seed ^ k;
		int reversed = Integer.reverseBytes(x);
		int y = 103555531;
		int z = reversed ^ 0x62c21cb;
		List<Long> res = new ArrayList<>();
		int n = Math.min(64, Math.max(0, k));
		for (int i = 0; i < n; i++) {
			int ai = n - 1 - i;
			for (int t = 0; t < 3; t++) {
				// On the first inner round t is 0, so the y * t term adds nothing. From the second
				// round on, y is added in once and then twice.
				int w = z + (Integer.rotateRight(y, ai & 31) - Integer.rotateLeft(y, z & 31));
				z = w + (y * t + (w ^ x));
			}
			int p = z - ((y | seed) ^ y & 0x2b9);
			int q = p - (y - ai + ((ai | p) ^ p & 0x258));
			z = q ^ (y ^ y ^ (q ^ seed));
			y = z * seed;
			x -= (y | z) ^ y & 0xab;
			long packed = ((long) (Integer.rotateLeft(y, 13) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
			res.add(packed);
		}
		return res;
	}

	/**
	 * Makes one pass per character position over at most 64 characters and adds 1 to 4 to one of
	 * nine buckets each time. The total of all buckets is therefore between limit and 4 * limit.
	 * Since the characters are not read, the result depends only on seed and the capped length.
	 */
	public int[] bucketCounts(String input) {
		int state = seed;
		Integer.bitCount(state);
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		int[] buckets = new int[9];
		for (int i = 0; i < limit; i++) {
			// the character itself does not feed into the counts
			input.charAt(limit - 1 - i);
			int x = (state + 103555688) * 739;
			for (int j = 0; j < 3; j++) {
				x += ((x | 0x62c2268) ^ x & 0xd2) != x ? state + x : Integer.reverse(103555688) ^ state;
			}
			int y = state - (x * 103555688 - (Integer.highestOneBit(103555688) ^ x));
			int z = x - (y << (seed & 31));
			state = y - (y + 103555688) * 81;
			for (int j = 0; j < 4; j++) {
				if (-1201681856 < j) { z ^= (0x62c2268 | state) ^ 0x20; }
				else { state += (z ^ j) + Integer.rotateRight(state, seed & 31); }
			}
			// Clearing the sign bit before % 9 keeps idx in 0 to 8. A negative value would give a
			// negative remainder and an out-of-range index.
			int idx = ((Integer.rotateLeft(103555688, 22) ^ state ^ z) & 0x7fffffff) % 9;
			// The increment is the low two bits of z plus one, that is 1 to 4.
			buckets[idx] = buckets[idx] + ((z & 3) + 1);
		}
		return buckets;
	}

	/**
	 * Returns min(64, max(0, k)) packed longs. A fresh two-slot scratch array is made for each
	 * step and feeds two rounds that adjust w. Null or negative k gives an empty list.
	 */
	public List<Long> hashSequenceAlt(int k) {
		int x = seed ^ k;
		int reversed = Integer.reverse(x);
		int y = 103555226;
		int z = reversed ^ 0x62c209a;
		List<Long> res = new ArrayList<>();
		int n = Math.min(64, Math.max(0, k));
		for (int i = 0; i < n; i++) {
			int[] tmp = new int[2];
			int w = y + (y + z);
			tmp[0] = w - w;
			tmp[1] = x * w;
			for (int t = 0; t < 2; t++) { w -= (Integer.highestOneBit(tmp[t]) ^ z) - (w - tmp[t]); }
			int u = seed ^ w;
			for (int t = 0; t < 3; t++) {
				// For t = 0 this holds when u <= 0. For larger t it also holds when u + t wraps
				// past Integer.MAX_VALUE, so u = Integer.MAX_VALUE and t = 1 give
				// Integer.MIN_VALUE <= 1.
				if (u + t <= t) { w = u ^ u; }
				else { int rot = Integer.rotateRight(u, u & 31); z = (z ^ Integer.reverseBytes(t)) + rot; }
			}
			y = w + Integer.rotateRight(z, seed & 31);
			x = (u + z) * 61;
			// Packs rotateLeft(y, 2) + z ^ x into the high word and y, masked to unsigned, into
			// the low word.
			long packed = ((long) (Integer.rotateLeft(y, 2) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
			res.add(packed);
		}
		return res;
	}

	/**
	 * Runs four rounds with t from 3 down to 0, each adjusting either x or k, and then derives p
	 * and q. The selector ((q | q) ^ q & 0x286) & 3 picks one of four final adjustments.
	 */
	public int mixValue(int v) {
		int k = seed ^ v;
		int reversed = Integer.reverse(k);
		int x = 103555855;
		int y = reversed ^ 0x62c230f;
		int z = y - Integer.rotateLeft(y, seed & 31);
		// t is used only in the k update, so rounds that take the x branch ignore it.
		for (int t = 3; t >= 0; t--) {
			if ((k + k) * 927 < x) { x += Integer.rotateRight(x, seed & 31); }
			else { k -= (x + t) * 745 - (z ^ z); }
		}
		int p = k ^ z - k;
		int q = z + (p + v) * 75;
		switch (((q | q) ^ q & 0x286) & 3) {
		case 0:
			q += (q | p) ^ q & 0x2e0 ^ (seed ^ p);
			break;
		case 1:
			p += (p ^ q) + p * x;
			break;
		case 2:
			x ^= seed * p ^ (q ^ p);
			break;
		default:
			q = x + x - Integer.rotateRight(p, v & 31);
		}
		return Integer.rotateLeft(x, 21) ^ p ^ q;
	}

	/**
	 * Returns min(length, 32) bytes. Each input byte enters the state through p = (b + x) * 585,
	 * and x and k carry over to the next byte. Null data gives an empty array.
	 */
	public byte[] xorBytes(byte[] data, int key) {
		int k = key ^ seed;
		int reversed = Integer.reverse(k);
		int y = 103555385;
		int x = reversed ^ 0x62c2139;
		int n = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// Java bytes are signed, so an input byte 0xFF enters the arithmetic as -1.
			byte b = data[i];
			for (int t = 0; t < 2; t++) {
				if (x << (y & 31) != 14) { x += x + x ^ k + y; }
				else { y ^= k ^ x; }
			}
			Integer.bitCount(x);
			Integer.lowestOneBit(k + ((k << (x & 31)) + (y + b) * 731));
			// Four rounds of (x + y) * 343 with wrapping overflow.
			for (int j = 0; j < 4; j++) { x = (x + y) * 343; }
			int p = (b + x) * 585;
			int q = seed * x ^ (x ^ Integer.reverse(x));
			x = (q | p) ^ q & 0x52 ^ q;
			k = (p ^ x) - (seed + x) * 697 ^ p;
			// The cast keeps only the low 8 bits of the mixed int.
			byte outByte = (byte) (Integer.rotateLeft(y, 31) - x ^ k);
			out[i] = outByte;
		}
		return out;
	}

	/**
	 * Reads at most 64 characters forward. Each character enters y through state ^ ch, and a chunk
	 * is cut whenever the low three bits of the mixed value are zero, with the remainder flushed
	 * at the end.
	 */
	public List<String> splitChunksB(String input) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int x = 103555896;
		int y = bitCount ^ 0x62c2338;
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(i);
			x += (Integer.reverseBytes(seed) ^ state) - y * x;
			int t = y ^ (state ^ ch);
			y = t ^ t - x;
			for (int j = 0; j < 2; j++) {
				if (Integer.rotateLeft(x, y & 31) >= x) { state = (seed + y) * 727; }
				else { y -= (y >> (j & 31)) + (y + y) * 539; }
			}
			// XORs state with its own bit reversal before the cut test.
			state ^= Integer.reverse(state);
			buf = buf.append(ch);
			if (((Integer.rotateLeft(x, 27) ^ state ^ y) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
		}
		if (buf.length() > 0) out.add(buf.toString());
		return out;
	}

	/**
	 * Mixes v = a ^ b ^ seed through three rounds, squares it, and branches on the low two bits of
	 * sq * x. Selectors 2 and 3 both take the default branch. a appears again in the final line,
	 * so the argument order matters.
	 */
	public int combineAlt(int a, int b) {
		int v = b ^ a ^ seed;
		int x = 0x62c2314 ^ Integer.reverseBytes(v);
		Integer.highestOneBit(seed);
		Integer.rotateLeft(x, v & 31);
		for (int i = 0; i < 3; i++) {
			Integer.rotateLeft(v, seed & 31);
			v -= Integer.rotateLeft(x, seed & 31) + (x + v);
		}
		int sq = v * v;
		int t = sq * x;
		int choice = t & 3;
		switch (choice) {
		case 0:
			v += x - sq;
			break;
		case 1:
			x += t - (Integer.reverseBytes(seed) ^ v);
			break;
		default:
			x += Integer.highestOneBit(x) ^ v;
		}
		int q = x ^ v + seed - ((seed | sq) ^ sq & 0x342);
		// Since ^ binds looser than + and *, the return is ((a + q) * 239) ^ (sq * sq) ^ v ^
		// (rotateLeft(sq, 7) + q).
		return (a + q) * 239 ^ sq * sq ^ v ^ Integer.rotateLeft(sq, 7) + q;
	}

	/**
	 * Returns min(64, max(0, k)) packed longs. The start of z comes from the bit count of seed ^
	 * k, and each step runs one rotate round and two multiply rounds before packing.
	 */
	public List<Long> hashSequenceB(int k) {
		int x = seed ^ k;
		int bitCount = Integer.bitCount(x);
		int y = 103555762;
		int z = bitCount ^ 0x62c22b2;
		List<Long> res = new ArrayList<>();
		int n = Math.min(64, Math.max(0, k));
		for (int i = 0; i < n; i++) {
			int ai = n - 1 - i;
			int w = x ^ seed * y + ((y | y) ^ y & 0x388);
			for (int t = 0; t < 1; t++) {
				y -= Integer.rotateRight(y, ai & 31);
				z ^= y + y;
			}
			for (int t = 0; t < 2; t++) {
				y -= Integer.rotateLeft(z, seed & 31) - (w ^ ai);
				w = (w + z) * 947;
			}
			z -= w + w;
			x = w ^ ((z | ai) ^ z & 0x205) - (Integer.bitCount(ai) ^ y);
			// High word: rotateLeft(y, 20) ^ x ^ z. Low word: y as unsigned.
			long packed = ((long) (Integer.rotateLeft(y, 20) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
			res.add(packed);
		}
		return res;
	}

	/**
	 * Counts at most the first 32 strings under derived keys. Each key is the trimmed string, or
	 * "" for null, followed by the hex form of a 5-bit mixed value, which is "0" to "1f". Equal
	 * strings can fall under different keys, and the LinkedHashMap keeps keys in first-seen order.
	 */
	public Map<String, Integer> countOccurrences(String[] arr) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int x = 103555006;
		int y = bitCount ^ 0x62c1fbe;
		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			// A null element contributes hash 0 to the mix.
			int h = (s == null ? 0 : s.hashCode());
			y = (y + (state + x) * 555) * seed ^ x >> (x & 31);
			int w;
			if (((state | y) ^ state & 0x17) < y) {
				w = x + y * h;
				y += Integer.rotateLeft(state, h & 31) + (y ^ y);
			} else {
				w = y + h;
			}
			state -= (y + state) * 853 ^ state - w;
			x = w + (y - w ^ y >> (w & 31));
			// The suffix has no separator and may be one or two digits. So "a" with suffix 1f and
			// "a1" with suffix f both give "a1f", and their counts merge.
			String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) - y ^ state) & 31);
			int prev = map.getOrDefault(key, 0);
			map.put(key, prev + 1);
		}
		return map;
	}

	/**
	 * Mixes at most 32 entries and returns the last index whose test value equals key, or -1 if
	 * none does. v enters only through the new k, so each element affects the tests from that
	 * index on.
	 */
	public int findIndexAlt(int[] src, int key) {
		int k = seed ^ key;
		int reversed = Integer.reverse(k);
		int x = 103555171;
		int y = reversed ^ 0x62c2063;
		int n = src == null ? 0 : Math.min(src.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int p = k ^ (k + k) * 15;
			int q;
			if ((seed + y) * 131 != x) {
				Integer.rotateRight(p, y & 31);
				q = x - seed;
			} else {
				q = p - (x >>> (y & 31));
			}
			int s = y << (q & 31);
			x -= (y >>> (x & 31)) + (seed ^ x);
			k = s + (y - v + (s ^ y));
			// Compares against the caller's key, not the mixed k.
			if ((Integer.rotateLeft(x, 9) ^ k ^ y) == key) idx = i;
		}
		return idx;
	}

	/**
	 * Walks at most the first 32 entries from last to first and puts v ^ y into one of eight
	 * bucket lists. The TreeMap keeps bucket numbers in ascending order, and only buckets that
	 * were used appear.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] src) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103554976;
		int y = reversed ^ 0x62c1fa0;
		int n = src == null ? 0 : Math.min(src.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			// With 40 entries, n is 32, so indexes 31 down to 0 are read.
			int v = src[n - 1 - i];
			int d = y ^ x;
			int p;
			// This holds when state <= 0 and the sum does not wrap, and also when a positive state
			// makes the sum wrap negative.
			if (x + state <= x) {
				Integer.lowestOneBit(seed);
				p = x << (d & 31);
			} else {
				p = state - (seed + state) * 649;
			}
			state = p - ((x + p) * 893 ^ x << (d & 31));
			int q = x - d;
			y = q ^ state + seed;
			x += state + v - (state + x);
			// & binds looser than +, so this is (x + y) & 3, which is in 0 to 3.
			int b = x + y & 3;
			if (b == 0) {
				x += state + state;
			} else if (b == 1) {
				x ^= Integer.rotateLeft(x, x & 31);
			} else {
				// b is 2 or 3 here. For 3 the seed-and-mask term is used, and for 2 the term built
				// from state * v is used.
				state += b != 2 ? (seed | x) ^ x & 0x73 : state * v - (state << (state & 31));
			}
			// Masking the sign bit before % 8 keeps the bucket in 0 to 7.
			int bucket = ((Integer.rotateLeft(x, 31) ^ state ^ y) & 0x7fffffff) % 8;
			List<Integer> list = map.get(bucket);
			if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
			// The stored value is v ^ y, not v. Recovering v needs the y of that step.
			list.add(v ^ y);
		}
		return map;
	}

	/**
	 * Passes k through a new Mixer's scramble, combines the result with seed, and runs three
	 * rounds on y before returning one int built from w and z.
	 */
	public int hashSequenceAltB(int k) {
		int scrambled = new Mixer().scramble(k);
		int x = seed ^ scrambled;
		int bitCount = Integer.bitCount(x);
		int y = 103555810;
		int z = bitCount ^ 0x62c22e2;
		// & binds tighter than ^, so this is (x & 0x1e2) ^ (x | 0x62c22e2) ^ 0x7d29f4f4.
		int w = x & 0x1e2 ^ (x | 0x62c22e2) ^ 0x7d29f4f4;
		for (int i = 0; i < 3; i++) {
			if ((y ^ z) >= 12) { y += Integer.rotateLeft(w, scrambled & 31) ^ w - y; }
			else { y ^= w - i + (seed + z); }
		}
		Integer.rotateRight(z, seed & 31);
		return Integer.rotateLeft(Integer.reverseBytes(w) ^ z, 25) - z ^ w;
	}

	/**
	 * Returns a string of min(length, 64) characters. The input characters are not read, so the
	 * result depends only on seed and the capped length. Null gives "".
	 */
	public String encodeText(String input) {
		int reversed = Integer.reverse(seed);
		int x = 103555381;
		int y = reversed ^ 0x62c2135;
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			input.charAt(limit - 1 - i);
			int base = x + x;
			int zero = base - base;
			for (int k = 0; k < 3; k++) {
				if ((Integer.bitCount(x) ^ x) != y) { x -= y + x + (zero ^ zero); }
				else { y -= zero ^ x; }
			}
			// & 0x3f gives 0 to 63, and adding 32 maps that onto the characters from space (32) to
			// underscore (95).
			out.append((char) (((x + y ^ Integer.rotateLeft(x, 8) ^ y) & 0x3f) + 32));
		}
		return out.toString();
	}

	/**
	 * Returns min(length, 32) bytes. The low two bits of reverse(k) ^ y choose how the input byte
	 * or k moves y, and k and y carry over to the next byte.
	 */
	public byte[] transformBytes(byte[] data, int key) {
		int k = key ^ seed;
		int y = Integer.bitCount(k) ^ 0x62c2259;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			int r = (Integer.reverse(k) ^ y) & 3;
			switch (r) {
				case 0: y += (b | y) ^ y & 0xa ^ ((0x62c2259 | b) ^ 0x48); break;
				// A negative byte keeps its lowest set bit: b = -128 gives lowestOneBit 128.
				case 1: k ^= Integer.lowestOneBit(b) ^ 0x62c2259; break;
				case 2: y -= 103555673 << (k & 31); break;
				// In the default branch r is 3, so the rotateRight(k, b & 31) term is added.
				default: y += r != 3 ? ((k | k) ^ k & 0x155) + Integer.rotateRight(y, k & 31) : Integer.rotateRight(k, b & 31);
			}
			k -= Integer.bitCount(seed) ^ k;
			y = y + k * k + (k << (seed & 31) ^ Integer.rotateRight(103555673, k & 31));
			// The cast keeps the low 8 bits of the mixed int.
			byte outByte = (byte) (Integer.rotateLeft(103555673, 5) - y ^ k);
			out[i] = outByte;
		}
		return out;
	}

	/**
	 * Mixes at most 32 entries into y, x and key, and returns the last index whose test value
	 * equals the caller's k, or -1 if none does.
	 */
	public int findIndexB(int[] src, int k) {
		int key = seed ^ k;
		int bitCount = Integer.bitCount(key);
		int y = 103555299;
		int x = bitCount ^ 0x62c20e3;
		int n = src == null ? 0 : Math.min(src.length, 32);
		int idx = -1;
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int p = x - (x + v - (Integer.reverseBytes(seed) ^ y));
			// Shifts bind tighter than ^, so key >> (key & 31) and y >> (p & 31) are computed
			// first.
			y = p ^ v ^ key >> (key & 31) ^ (y >> (p & 31) ^ p - p);
			x = seed * y ^ (key + key) * 167;
			// Four rounds with t from 4 down to 1. Each round compares a rotation of x with x to
			// decide whether y is XORed or reduced.
			for (int t = 4; t > 0; t--) {
				if (Integer.rotateLeft(x, t & 31) < x) { y ^= Integer.rotateRight(x, v & 31); }
				else { y -= x - key; }
			}
			key += Integer.reverseBytes(y) ^ x;
			if ((Integer.rotateLeft(y, 14) ^ key ^ x) == k) idx = i;
		}
		return idx;
	}

	/**
	 * First maps each of at most 32 entries to a mixed value, then sorts those values, so the
	 * output is an ordering of the mixed values, not of src. With asc false the largest comes
	 * first. Null gives an empty array.
	 */
	public int[] sortInts(int[] src, boolean asc) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int x = 103555185;
		int y = reversed ^ 0x62c2071;
		int len = src == null ? 0 : Math.min(src.length, 32);
		int[] out = new int[len];
		for (int i = 0; i < len; i++) {
			int k = src[i];
			int p = state - (state - k ^ x * state);
			int t;
			if ((seed + p) * 163 > 14) { t = x ^ (y + p) * 603; p -= Integer.rotateRight(p, p & 31); }
			else { t = y ^ y; }
			int q = p ^ Integer.reverse(t - (y - k) + (y - p));
			int d = q + q;
			x = d - x;
			state = y >> (seed & 31);
			// The output value combines rotateLeft(x, 23), y and state, which is y shifted right
			// by seed's low five bits.
			out[i] = Integer.rotateLeft(x, 23) - y ^ state;
		}
		// selection sort; with asc set the smallest remaining value is picked first
		for (int i = 0; i < len; i++) {
			int sel = i;
			for (int j = i + 1; j < len; j++) {
				// The comparison is strict, so among equal values the earliest one found stays
				// selected. At most 32 entries means at most 496 comparisons.
				if (asc ? out[j] < out[sel] : out[j] > out[sel])
					sel = j;
			}
			int tmp = out[i];
			out[i] = out[sel];
			out[sel] = tmp;
		}
		return out;
	}

	/**
	 * Reads at most the first 32 entries forward and files v ^ y under one of 14 buckets. The
	 * TreeMap returns the used buckets in ascending order.
	 */
	public Map<Integer, List<Integer>> groupByBucketAlt(int[] src) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103555458;
		int y = reversed ^ 0x62c2182;
		int n = src == null ? 0 : Math.min(src.length, 32);
		Map<Integer, List<Integer>> map = new TreeMap<>();
		for (int i = 0; i < n; i++) {
			int v = src[i];
			x += Integer.reverseBytes(state) ^ y;
			int p = state ^ Integer.rotateLeft(state, x & 31) - ((y | y) ^ y & 0x202);
			state = p ^ (Integer.bitCount(y) ^ x ^ (Integer.reverse(v) ^ p));
			for (int t = 3; t > 0; t--) {
				if (Integer.rotateRight(state, t & 31) < 2) { x -= Integer.rotateLeft(y, seed & 31); }
				else { y -= (seed | state) ^ state & 0x88; }
			}
			// Clearing the sign bit before % 14 keeps idx in 0 to 13.
			int idx = ((Integer.rotateLeft(x, 17) + y ^ state) & 0x7fffffff) % 14;
			List<Integer> list = map.get(idx);
			if (list == null) { list = new ArrayList<>(); map.put(idx, list); }
			list.add(v ^ y);
		}
		return map;
	}

	/**
	 * Reads at most 16 rows and 16 cells per row. Ragged rows are allowed and null rows are
	 * skipped. Null or empty input returns the packing of the starting x, y and state.
	 */
	public long checksum(int[][] mat) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103555857;
		int y = reversed ^ 0x62c2311;
		int r = mat == null ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = mat[i];
			if (row == null) { continue; }
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				// Same cell as row[j].
				int v = mat[i][j];
				int w = state ^ state * v - x * v;
				for (int t = 0; t < 2; t++) {
					w -= (Integer.reverse(x) ^ w) + (y ^ x);
					y += (w + x) * 551 - (x >>> (y & 31));
				}
				state = seed * y + (v + x) * 275;
				x -= state + state;
			}
		}
		// High word: rotateLeft(x, 4) + y ^ state. Low word: x as unsigned.
		return ((long) (Integer.rotateLeft(x, 4) + y ^ state) << 32) ^ (x & 0xFFFFFFFFL);
	}

	/**
	 * Copies every entry, with no cap, into a new LinkedHashMap in the source map's order. Each
	 * new key is prefix + key + a hex value from the running mix. String.valueOf turns a null key
	 * or value into "null". If two entries give the same new key, the later put replaces the
	 * earlier.
	 */
	public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103555112;
		int y = reversed ^ 0x62c2028;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) { return out; }
		if (prefix == null) { prefix = ""; }
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			int p = state ^ y * x;
			x += seed * x - (y - y);
			y += Integer.reverseBytes(p) ^ x;
			int q = (seed + p) * 881;
			int sh = h & 31;
			state = p - (q + Integer.rotateLeft(y, sh));
			for (int t = 0; t < 3; t++) {
				// Each of three rounds XORs state with either y shifted by the key's hash bits or
				// a sum built from y, state and x.
				state ^= (seed ^ state) >= y ? y << sh : y + state ^ ((x | x) ^ x & 0x231);
			}
			String mixKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 10) ^ state ^ y);
			out.put(mixKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Maps each of at most 32 ints to one output int. state carries v forward through state = y -
	 * v + term, so each output depends on all earlier inputs. Null gives an empty array.
	 */
	public int[] transformInts(int[] src) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int x = 103555836;
		int y = bitCount ^ 0x62c22fc;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int p = x + (y - y ^ (x + seed) * 783);
			int term;
			if ((y ^ y) > 6) {
				y += y - seed - (p + state);
				term = (seed + y) * 705 - ((state | y) ^ y & 0x3d3);
			} else {
				term = state - (Integer.highestOneBit(v) ^ state);
			}
			state = y - v + term;
			x = p + ((state | state) ^ state & 0x293);
			// The output combines rotateLeft(x, 30), y and the new state.
			out[i] = Integer.rotateLeft(x, 30) + y ^ state;
		}
		return out;
	}

	/**
	 * Like prefixKeys, copies all entries in source order with keys built as prefix + key + hex of
	 * the mix. Null keys and values become "null", and colliding keys keep the later value. Here
	 * the key's hash enters only in the branch that updates y.
	 */
	public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103555936;
		int y = reversed ^ 0x62c2360;
		Map<String, String> out = new LinkedHashMap<>();
		if (map == null) { return out; }
		if (prefix == null) { prefix = ""; }
		for (Map.Entry<String, String> e : map.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			if (Integer.rotateLeft(y, x & 31) <= y) { y += h * x ^ (Integer.lowestOneBit(seed) ^ x); }
			else { x ^= (seed + state) * 209; }
			state -= Integer.rotateLeft(x, y & 31);
			Integer.highestOneBit(x);
			for (int t = 0; t < 2; t++) { state = seed * y; }
			int p = y + (state >> (seed & 31));
			int q = p * state;
			x = q - (q + state) * 39;
			y = p + x ^ Integer.rotateLeft(state, p & 31);
			// Integer.toHexString prints the int as unsigned, so negative mixes give eight hex
			// digits.
			String mixKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 2) - y ^ state);
			out.put(mixKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Reads at most 64 characters from last to first and cuts a chunk whenever the low bit of the
	 * mixed value is zero. The joined chunks spell the prefix backwards.
	 */
	public List<String> splitChunksC(String input) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int x = 103555884;
		int y = reversed ^ 0x62c232c;
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(limit - 1 - i);
			for (int k = 0; k < 4; k++) {
				y += Integer.rotateLeft(y, state & 31);
				state -= state + x ^ (Integer.highestOneBit(seed) ^ x);
			}
			Integer.lowestOneBit(state);
			for (int j = 0; j < 3; j++) { y -= y; }
			int p = (Integer.bitCount(state) ^ x) - (x ^ state);
			// ch enters both here and in the y update that follows, so the cut points depend on
			// the characters.
			int q = p + ((y + ch) * 99 + (state + p));
			y = (Integer.highestOneBit(state) ^ q) + ((state | ch) ^ state & 0x371);
			x = (seed | state) ^ state & 0x48 ^ q + (q + q);
			buf = buf.append(ch);
			// Only bit 0 is tested, a looser condition than the three-bit tests of the other
			// splitters.
			if (((Integer.rotateLeft(x, 2) - y ^ state) & 1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
		}
		if (buf.length() > 0) out.add(buf.toString());
		return out;
	}

	/**
	 * Mixes at most 32 entries and returns the last index whose test value equals the caller's k,
	 * or -1 if none does. The start of x and y depends only on seed, and the start of key on seed
	 * ^ k.
	 */
	public int indexOfTarget(int[] src, int k) {
		int key = seed ^ k;
		int bitCount = Integer.bitCount(key);
		int x = 103555315;
		int y = bitCount ^ 0x62c20f3;
		int n = src == null ? 0 : Math.min(src.length, 32);
		int ans = -1;
		for (int i = 0; i < n; i++) {
			int v = src[i];
			key -= seed * y - (Integer.reverse(v) ^ key);
			int p = y ^ ((y | key) ^ y & 0x2c8);
			int q = p - (p - p ^ (p + v) * 721);
			// The branch is chosen by comparing the wrapped product q * v with the current key.
			if (q * v >= key) { y = q + (Integer.bitCount(q) ^ q); key -= v * key; }
			else { y = q + q * key; }
			x += y + x + (x << (key & 31));
			if ((Integer.rotateLeft(x, 3) + y ^ key) == k) ans = i;
		}
		return ans;
	}

	/**
	 * Mixes v with seed into x, y and a, then runs four rounds with i from 4 down to 1. Each round
	 * either resets y to x ^ v or adds x - i to a.
	 */
	public int mixValueAlt(int v) {
		int k = seed ^ v;
		int x = Integer.reverse(k) ^ 0x62c2022;
		int y = k - ((x | v) ^ x & 0x11c);
		int a = 103555106 - (103555106 + seed + (y + v));
		if (y >> (x & 31) < 9) { x = (x & 0x9f ^ (x | x)) + a * x; a -= Integer.reverseBytes(seed) ^ y ^ y << (a & 31); }
		else { y += (a | y) ^ a & 0x94; }
		for (int i = 4; i > 0; i--) {
			// a * i is compared in wrapping int arithmetic, so a large positive a can overflow and
			// pass the test.
			if (a * i < i) { y = x ^ v; }
			else { a += x - i; }
		}
		return Integer.rotateLeft(a + (x >> (x & 31) ^ (Integer.reverse(y) ^ x)), 18) + x ^ y;
	}

	/**
	 * Same 16 by 16 reading limits as checksum, but each row is read from its last cell back to
	 * its first.
	 */
	public long checksumAlt(int[][] mat) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103555289;
		int y = reversed ^ 0x62c20d9;
		int r = mat == null ? 0 : Math.min(mat.length, 16);
		for (int i = 0; i < r; i++) {
			int[] row = mat[i];
			if (row == null) { continue; }
			int c = Math.min(row.length, 16);
			for (int j = 0; j < c; j++) {
				// With a row of 20 cells, c is 16, so indexes 15 down to 0 are read.
				int v = mat[i][c - 1 - j];
				int p = y - seed;
				int q = p ^ ((x + p) * 633 ^ p - x);
				state = q + (y + q);
				x -= Integer.rotateLeft(state, state & 31) + ((v | state) ^ state & 0x207);
				for (int t = 0; t < 2; t++) { state ^= (seed | y) ^ y & 0x1cb; y += x; }
			}
		}
		// High word: rotateLeft(x, 5) - y ^ state. Low word: x as unsigned.
		return ((long) (Integer.rotateLeft(x, 5) - y ^ state) << 32) ^ (x & 0xFFFFFFFFL);
	}

	/**
	 * Cuts the first 64 characters into pieces whenever bit 1 of the mixed value is zero. ch is
	 * only appended, so the cut points depend on seed and position alone.
	 */
	public String[] splitWords(String input) {
		int reversed = Integer.reverseBytes(seed);
		int x = 103555853;
		int y = reversed ^ 0x62c230d;
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(i);
			int t = x + y;
			int u;
			if (((y | x) ^ y & 0xb5) <= t) { x += Integer.rotateLeft(y, seed & 31) ^ (seed ^ t); u = (t + x) * 199; }
			else { u = t - x; }
			int d = t - u;
			buf = buf.append(ch);
			if (((Integer.rotateLeft(x, 7) - y ^ (d + (x + x) * 791 + x) * 271 - (y ^ y)) & 2) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
		}
		if (buf.length() > 0) out.add(buf.toString());
		// Copies the list into an exact-size array. Null or empty input gives a zero-length array.
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Same scaling rule as scaleDoubles: each value is multiplied by 1 to 128 and divided by |y| +
	 * 1. Here q, the low 32 bits of the double's pattern, enters through the first step's rotation
	 * and subtraction.
	 */
	public double[] scaleDoublesAlt(double[] vals) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103555321;
		int y = reversed ^ 0x62c20f9;
		int n = (vals == null) ? 0 : Math.min(vals.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			long bits = Double.doubleToLongBits(vals[i]);
			int q = (int) bits;
			int p = state - (Integer.rotateLeft(x, q & 31) + (y - q));
			state = p + p - (p - x);
			x -= state * x;
			for (int t = 0; t < 4; t++) {
				if ((state + x) * 601 <= state) { state ^= state - state + (seed + state); }
				else { x ^= state - y ^ state * x; }
			}
			// & 0x7f bounds the multiplier to 1 to 128, and the double cast keeps |y| + 1 from
			// overflowing.
			double scaled = vals[i] * (((Integer.rotateLeft(x, 17) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
			out[i] = scaled;
		}
		return out;
	}

	/**
	 * Maps each of at most 32 ints to one output int. v enters state by XOR, and state then sets
	 * the shift in the three x rounds.
	 */
	public int[] transformIntsAlt(int[] src) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int x = 103555836;
		int y = bitCount ^ 0x62c22fc;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int p = state + (Integer.lowestOneBit(state) ^ y ^ state + state);
			x += Integer.rotateLeft(y, p & 31) + ((y | y) ^ y & 0x17a);
			state = p - (x ^ p) ^ v;
			for (int t = 0; t < 3; t++) {
				// The shift amount is state's low five bits, so each element's value changes how
				// far y is shifted.
				x += y << (state & 31) ^ (Integer.reverseBytes(y) ^ y);
			}
			out[i] = Integer.rotateLeft(x, 7) - y ^ state;
		}
		return out;
	}

	/**
	 * out[i] is the XOR of the packed values of steps 0 through i, so out[0] is step 0's value and
	 * every later entry adds one more. Null gives an empty array.
	 */
	public long[] cumulativeLongs(int[] src) {
		int state = seed;
		int reversed = Integer.reverse(state);
		int x = 103555471;
		int y = reversed ^ 0x62c218f;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int p = state - x ^ (state + state) * 247;
			for (int t = 2; t >= 0; t--) {
				p += (p | p) ^ p & 0x3d9;
				x -= p + y - (y + t) * 431;
			}
			int q = seed + p;
			for (int t = 0; t < 4; t++) {
				// The shift of x is set by the element's low five bits.
				q -= (p ^ q) - (x >> (v & 31));
				x -= Integer.rotateLeft(x, x & 31);
			}
			int w = q - seed * p;
			y = w - p * w;
			state = p + Integer.rotateLeft(p, p & 31);
			// The packed value has rotateLeft(x, 16) + y ^ state in the high word and unsigned x
			// in the low word before it is XORed into acc.
			acc = acc ^ (((long) (Integer.rotateLeft(x, 16) + y ^ state) << 32) ^ (x & 0xFFFFFFFFL));
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Folds at most 32 longs into one packed long. Each value is reduced to 32 bits and subtracted
	 * into state. An empty or null array returns the packing of the starting x, y and state.
	 */
	public long foldLongs(long[] src) {
		int state = seed;
		int bitCount = Integer.bitCount(state);
		int x = 103555819;
		int y = bitCount ^ 0x62c22eb;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		for (int i = 0; i < n; i++) {
			long v = src[i];
			int sh = y & 31;
			Integer.rotateLeft(state, sh);
			Integer.rotateLeft(y, sh);
			for (int t = 0; t < 4; t++) { y ^= (x | state) ^ x & 0x2db; }
			for (int t = 0; t < 3; t++) {
				int w = x + y;
				if (w * 663 <= state) { y += (y >> (x & 31)) - (Integer.bitCount(state) ^ x); }
				else { x -= w * 405; }
			}
			// v ^ (v >>> 32) cast to int XORs the two halves of v: 0x0000000100000002L gives 3.
			state -= state * state - (seed ^ x) ^ (int) (v ^ (v >>> 32));
			y = ((x | x) ^ x & 0x299) - (state + x);
		}
		return ((long) (Integer.rotateLeft(x, 21) + y ^ state) << 32) ^ (x & 0xFFFFFFFFL);
	}

	/**
	 * Derives y, z and mixed from a ^ b ^ seed. It then takes the gcd of |a| and |b|, each raised
	 * by a low byte from the mix plus one, and XORs that gcd with the mix.
	 */
	public long gcdMix(int a, int b) {
		int v = a ^ b ^ seed;
		int reversed = Integer.reverseBytes(v);
		int y = 103555347;
		int x = (reversed ^ 0x62c2113) - ((seed | 0x62c2113) ^ 0x102);
		int z = v + (x ^ v);
		for (int i = 0; i < 4; i++) {
			if ((x ^ i) == 5) { x += 103555347 + a ^ 103555347 - x; }
			else { z ^= (Integer.bitCount(seed) ^ 0x62c2113) + (seed + x) * 969; }
		}
		int mixed = x ^ (seed + 103555347) * 37;
		for (int t = 0; t < 4; t++) {
			if ((z ^ y) > mixed) { z -= mixed * y - Integer.rotateRight(z, mixed & 31); }
			else { y = seed * z; }
		}
		int diff = y - a;
		// The long casts make Math.abs(Integer.MIN_VALUE) 2147483648 instead of overflowing. The +
		// 1 keeps both operands at least 1, so the gcd loop ends with a result of 1 or more.
		long left = Math.abs((long) a) + (diff & 0xff) + 1L, right = Math.abs((long) b) + (y & 0xff) + 1L;
		// Euclid's algorithm
		while (right != 0L) { long tmp = left % right; left = right; right = tmp; }
		// ^ binds looser than +, so the last term is rotateLeft(y, 11) + mixed before it is XORed
		// with diff and the gcd.
		return left ^ (diff ^ Integer.rotateLeft(y, 11) + mixed);
	}

	/**
	 * Adds 1 to 4 to one of seven buckets for each of at most 64 characters, read forward. The sum
	 * of all buckets is between limit and 4 * limit, and null gives all zeros.
	 */
	public int[] charHistogram(String input) {
		int state = seed;
		int z = 0x62c21ba ^ Integer.reverse(state);
		if (input == null) input = "";
		int limit = Math.min(input.length(), 64);
		int[] hist = new int[7];
		for (int i = 0; i < limit; i++) {
			char ch = input.charAt(i);
			for (int t = 0; t < 2; t++) { z ^= z - z; }
			int y = state - state;
			int sh = y & 31;
			// y starts each step at zero, so sh is 0 and the switch picks by the low two bits of
			// z.
			switch (z << sh & 3) {
			case 0:
				y += (Integer.reverse(state) ^ y) + ((y | y) ^ y & 0x48);
				break;
			case 1:
				state += ch + y;
				break;
			case 2:
				y ^= (z >>> (ch & 31)) + (y << sh);
				break;
			case 3:
				state += z - y;
				break;
			default:
				y = (state + state) * 523;
			}
			z ^= Integer.rotateRight(y, seed & 31);
			// Clearing the sign bit before % 7 keeps idx in 0 to 6.
			int idx = ((Integer.rotateLeft(y, 4) ^ state ^ z) & 0x7fffffff) % 7;
			hist[idx] = hist[idx] + ((z & 3) + 1);
		}
		return hist;
	}

	/**
	 * Maps each of at most 32 ints to one output int. v enters only through state ^= v * 103555621
	 * + 2 * state, after y has been computed for that step.
	 */
	public int[] transformIntsB(int[] src) {
		int state = seed;
		int y = Integer.reverse(state) ^ 0x62c2225;
		int n = (src == null) ? 0 : Math.min(src.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int t = y + ((0x62c2225 | y) ^ 0x221);
			for (int j = 0; j < 1; j++) {
				int m = state | 0x62c2225;
				t ^= (state & 0x18 ^ m) <= 9 ? m ^ state & 0xfb : 103555621 - j;
			}
			int wide = t ^ Integer.rotateRight(103555621, 5);
			Integer.highestOneBit(wide);
			// Four rounds in which wide absorbs seed and its own masked bits.
			for (int j = 0; j < 4; j++) { wide ^= (seed | wide) ^ wide & 0x231 ^ wide + seed; }
			y = state * 103555621 - (wide ^ state);
			state ^= v * 103555621 + (state + state);
			// y and state of the current step, combined with a fixed rotation, give the output.
			out[i] = Integer.rotateLeft(103555621, 10) - y ^ state;
		}
		return out;
	}

	/**
	 * Like the other groupers it files v ^ y under a bucket, here one of seven. The LinkedHashMap
	 * lists buckets in the order they were first used, not sorted.
	 */
	public Map<Integer, List<Integer>> groupByBucketB(int[] src) {
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int x = 103555119;
		int y = reversed ^ 0x62c202f;
		int n = src == null ? 0 : Math.min(src.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int v = src[i];
			int[] tmp = new int[3];
			int z = y ^ x ^ x * x;
			tmp[0] = z - z;
			tmp[1] = z * x;
			tmp[2] = z - x;
			// Three rounds in which the shift of z comes from tmp[0] to tmp[2], each derived from
			// z and x.
			for (int t = 0; t < 3; t++) { x -= (z >> (tmp[t] & 31)) - z * z; }
			for (int t = 0; t < 2; t++) {
				z -= x >> (x & 31) ^ (seed + x) * 765;
				state = x + state - (state + z);
			}
			x = x - Integer.rotateLeft(z, state & 31) + (state ^ v);
			y = Integer.highestOneBit(seed) ^ x;
			// Clearing the sign bit before % 7 keeps idx in 0 to 6.
			int idx = ((Integer.rotateLeft(x, 7) - y ^ state) & 0x7fffffff) % 7;
			List<Integer> list = map.get(idx);
			if (list == null) { list = new ArrayList<>(); map.put(idx, list); }
			list.add(v ^ y);
		}
		return map;
	}
}
