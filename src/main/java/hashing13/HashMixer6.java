/*
 * Provides deterministic mixing functions that turn arrays, strings, maps, matrices and ints into
 * hashed results: byte and int arrays, bucket counts, string pieces, printable codes, tagged map
 * keys, packed long sequences and gcd-salted longs. Every method reads the public, mutable seed
 * field, so assigning it between calls changes all later results. No method writes any field, and
 * each call keeps its scratch state in locals, so calls do not affect one another and can run in
 * any order. Inputs are cut to fixed sizes (32 array elements, 64 characters, 16 by 16 matrix
 * cells, 64 sequence entries), and null inputs act as empty. In most loops the locals carry over
 * from one element to the next, so an output depends on earlier elements as well as the current
 * one.
 */
package hashing13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tj.MixHasher4;

/**
 * Deterministic mixing routines keyed by {@link #seed}; array and string inputs are capped in length.
 */
public final class HashMixer6 {

	/**
	 * Public and not final: every method reads this value on each call, and none of them assigns
	 * it, so only outside code changes the keying.
	 */
	public int seed = 24741;
	public final long stamp;

	public HashMixer6() {
		stamp = 473761704L;
	}

	/**
	 * Counts the first 32 keys by tag, where a tag is the trimmed key (or "" for null) followed by
	 * a hex suffix 0..1f taken from a running state. Because the state advances per element, the
	 * same key at two positions can get different suffixes and be counted apart, while "a" and " a
	 * " can merge when their suffixes agree. The LinkedHashMap returns tags in first-seen order;
	 * null or empty input gives an empty map.
	 */
	public Map<String, Integer> countHashedKeys(String[] keys) {
		int acc = this.seed;
		int reversed = Integer.reverseBytes(acc);
		int state = 473762536;
		int key = reversed ^ 0x1c3d0ae8;
		// Caps the work at 32 keys; with 50 keys only indices 0..31 are read.
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int h = keys[i] == null ? 0 : keys[i].hashCode();
			int[] parts = new int[3];
			int mixed = key ^ (state ^ this.seed);
			// Parses as mixed ^ ((acc + h) * 617 + (acc + mixed)) because ^ binds looser than *
			// and +; int overflow wraps silently, and the mixing depends on that wrap.
			key = mixed ^ (acc + h) * 617 + (acc + mixed);
			int step = this.seed + acc + (key + h);
			acc += step;
			// acc - step is the value acc held before the add on the line above, so parts[0] and
			// parts[1] both carry the previous accumulator.
			parts[1] = parts[0] = acc - step;
			parts[2] = Integer.bitCount(h) ^ key;
			for (int k = 0; k < 3; k++) {
				key += parts[k] ^ step;
			}
			state = step - ((Integer.highestOneBit(acc) ^ key) + (h ^ step));
			String base = keys[i] == null ? "" : keys[i].trim();
			// The & 0x1f keeps the suffix in 0..31, so toHexString gives one or two digits; a
			// value of 26 turns "foo" into "foo1a".
			String tag = base + Integer.toHexString((Integer.rotateLeft(state, 20) ^ acc ^ key) & 0x1f);
			Integer cur = out.get(tag);
			// A new tag starts at 1; an existing tag is incremented, and put on an existing key
			// keeps its original position in the LinkedHashMap.
			int next = cur == null ? 1 : (cur + 1);
			out.put(tag, next);
		}
		return out;
	}

	/**
	 * Produces one output byte for each of the first 32 input bytes, keyed by both the field and
	 * the seed argument; the parameter shadows the field, so bare seed is the argument and
	 * this.seed the field. Null input yields an empty array. key carries from byte to byte, so
	 * changing one input byte also changes the bytes after it.
	 */
	public byte[] mixBytes(byte[] data, int seed) {
		int mix = seed ^ this.seed;
		int bits = Integer.bitCount(mix);
		int key = 473762656;
		// state is set here and never reassigned inside the loop, so the branch in the single-pass
		// loop below takes the same side for every byte of a call.
		int state = bits ^ 0x1c3d0b60;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			for (int k = 0; k < 2; k++) {
				key = key + (state * state - (key + b)) + (mix ^ state);
			}
			// The distance b & 0x1f uses the low five bits of the sign-extended byte; byte -1
			// rotates by 31.
			int x = mix ^ Integer.rotateRight(key, b & 0x1f);
			// single pass with a zero counter
			for (int r = 0; r >= 0; r--) {
				// With r at 0 the product is 0, so this branch runs only when state is negative;
				// otherwise x is XORed with state, since Integer.reverse(0) is 0.
				if (x * r > state) {
					key = key * x ^ (key + b) * 339;
				} else {
					x ^= Integer.reverse(r) ^ state;
				}
			}
			// Parses as key ^ (x - this.seed).
			int y = key ^ x - this.seed;
			// y ^ (x ^ y) cancels y, so key ends up equal to x.
			key = y ^ (x ^ y);
			mix = Integer.lowestOneBit(b) ^ state;
			// The cast keeps only the low 8 bits of the mixed int.
			out[i] = (byte) (Integer.rotateLeft(key, 27) ^ mix ^ state);
		}
		return out;
	}

	/**
	 * Scales each of the first 32 values by a factor in 1..128 and divides by |m| + 1, where both
	 * come from state fed by the low 32 bits of the value's IEEE bit pattern. The denominator is
	 * at least 1, so no division by zero occurs; NaN and infinities follow normal double
	 * arithmetic. For example, data 2.0 with factor 5 and m = -3 gives 2.0 * 5 / 4 = 2.5.
	 */
	public double[] scaleDoubles(double[] data) {
		int acc = this.seed;
		Integer.bitCount(acc);
		int n = data == null ? 0 : Math.min(data.length, 32);
		double[] out = new double[n];
		int state = 473762680;
		for (int i = 0; i < n; i++) {
			// The int cast keeps only the low 32 bits of the bit pattern; for values such as 1.0
			// or 2.0 those bits are all zero, so such inputs give b = 0 and differ only through
			// the running state.
			int b = (int) Double.doubleToLongBits(data[i]);
			int key = acc * this.seed - Integer.rotateLeft(state, this.seed & 0x1f);
			int shift = b & 0x1f;
			int y = state ^ Integer.rotateRight(key, shift) + (acc + b);
			for (int k = 3; k >= 0; k--) {
				int delta;
				// acc + k > acc holds for k > 0 unless the add overflows past Integer.MAX_VALUE;
				// for k = 0 it is false, so the last round always takes the else branch.
				if (acc + k > acc) {
					delta = y * key ^ Integer.rotateLeft(key, this.seed & 0x1f);
				} else {
					acc |= y;
					delta = y & 0x40;
				}
				acc ^= delta;
			}
			int[] parts = new int[3];
			int m = key ^ acc - this.seed;
			// Parses as (b | m) ^ (m & 0x283), because & binds tighter than ^.
			parts[0] = (b | m) ^ m & 0x283;
			parts[1] = (this.seed | y) ^ y & 8;
			parts[2] = Integer.rotateLeft(y, y & 0x1f);
			for (int k = 0; k < 3; k++) {
				acc += m - y ^ (parts[k] ^ y);
			}
			state = Integer.rotateLeft(acc, shift);
			// The masked value is 0..127, so the factor runs from 1.0 to 128.0.
			double num = data[i] * (((Integer.rotateLeft(state, 23) ^ acc ^ m) & 0x7f) + 1.0);
			double den = Math.abs((double) m) + 1.0;
			out[i] = num / den;
		}
		return out;
	}

	/**
	 * Splits the first 64 characters into consecutive non-empty pieces, ending a piece after a
	 * character whenever the low three bits of the mixed state are zero. Joining the pieces gives
	 * back the first min(length, 64) characters in order. Null or empty input yields an empty
	 * array.
	 */
	public String[] splitChunks(String s) {
		int mix = this.seed;
		int reversed = Integer.reverse(mix);
		int state = 473762014;
		int key = reversed ^ 0x1c3d08de;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		List<String> chunks = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = t.charAt(i);
			// Four rounds per character; in each round only key or only state changes, picked by
			// whether key plus the current seed equals 18.
			for (int j = 0; j < 4; j++) {
				int seedNow = this.seed;
				if (key + seedNow == 18) {
					key = (key | state) ^ state & 0x72;
				} else {
					state -= Integer.reverseBytes(seedNow) ^ key ^ ((state | state) ^ state & 0x300);
				}
			}
			// Parses as (this.seed + mix) ^ ((state * key) - (key << (state & 0x1f))).
			int h = this.seed + mix ^ state * key - (key << (state & 0x1f));
			// Parses as state ^ (state + h).
			int h2 = state ^ state + h;
			mix -= mix ^ c ^ ((h | mix) ^ h & 0x394);
			int rot = Integer.rotateLeft(mix, mix & 0x1f);
			key = Integer.rotateLeft(h, this.seed & 0x1f) + rot;
			state = h2 ^ (key - mix ^ h2 >> (this.seed & 0x1f));
			cur.append(c);
			// (rotl(state, 5) + key) ^ mix; when its low three bits are zero, the piece ends right
			// after c.
			if (((Integer.rotateLeft(state, 5) + key ^ mix) & 7) == 0) {
				chunks.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		// The trailing piece is added only if non-empty, so the result never holds an empty
		// string.
		if (cur.length() > 0)
			chunks.add(cur.toString());
		return chunks.toArray(new String[chunks.size()]);
	}

	/**
	 * Walks the first 64 characters from last to first and adds a weight of 1..4, from the low two
	 * bits of h, to one of seven slots; the slot total lies between n and 4n. Null or empty input
	 * gives seven zeros.
	 */
	public int[] bucketCounts7(String s) {
		int mix = this.seed;
		Integer.bitCount(mix);
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		int[] out = new int[7];
		for (int i = 0; i < n; i++) {
			// (n - 1) - i reads index n - 1 down to 0; "abc" visits c, then b, then a.
			char c = t.charAt((n - 1) - i);
			int h = (mix + 473762121) * 339 - (mix ^ c);
			// Parses as (h | c) ^ (h & 0x117).
			int h2 = (h | c) ^ h & 0x117;
			Integer.reverse(c);
			Integer.rotateRight(473762121, 9);
			for (int k = 0; k < 4; k++) {
				h2 ^= h2 + 473762121 - (h2 >>> 9);
			}
			// mix carries into the next character, so earlier characters shape later slots.
			mix = h2 ^ Integer.lowestOneBit(seed);
			// Masking the sign bit keeps the value non-negative before % 7, so the slot is 0..6; a
			// negative remainder would index outside the array.
			int slot = (Integer.rotateLeft(473762121, 4) ^ mix ^ h) & 0x7fffffff;
			slot = slot % 7;
			out[slot] = out[slot] + ((h & 3) + 1);
		}
		return out;
	}

	/**
	 * Like splitChunks, but reads the first 64 characters in reverse and cuts when bit 1 of the
	 * boundary value is clear. Joined together the pieces form the reversed prefix; "abc" can come
	 * back as ["cb", "a"]. Null or empty input gives an empty array.
	 */
	public String[] splitOnBits(String s) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int state = 473762007;
		int key = bits ^ 0x1c3d08d7;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		List<String> chunks = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = t.charAt((n - 1) - i);
			for (int j = 4; j > 0; j--) {
				int m = mix + mix;
				// m * 213 <= 7 also holds for every negative product after overflow, so the branch
				// follows the sign of the wrapped value as well as its size.
				if (m * 213 <= 7) {
					mix = m * 231 + (key - state);
				} else {
					key = ((mix | j) ^ mix & 0x1e1) + (mix ^ mix);
				}
			}
			// Parses as (key ^ c) - ((state + (bitCount(seed) ^ key)) ^ reverse(key)); the field
			// seed is used here.
			state = (key ^ c) - (state + (Integer.bitCount(seed) ^ key) ^ Integer.reverse(key));
			// Parses as key ^= key ^ state ^ (key >>> shift); the leading key cancels, leaving
			// state ^ (old key >>> (mix & 0x1f)).
			key ^= key ^ state ^ key >>> (mix & 0x1f);
			cur.append(c);
			int boundaryBits = (Integer.rotateLeft(state, 8) ^ mix) ^ key;
			boolean boundary = (boundaryBits & 2) == 0;
			if (boundary) {
				chunks.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			chunks.add(cur.toString());
		return chunks.toArray(new String[chunks.size()]);
	}

	/**
	 * Puts each of the first 32 ints in a bucket 0..12 chosen from the mixed state, storing x ^
	 * key rather than x, so each stored value is masked by the key in force at that step. The
	 * TreeMap returns buckets in ascending order and holds only buckets that got a value; each
	 * list keeps input order.
	 */
	public Map<Integer, List<Integer>> groupByModulo13(int[] xs) {
		int acc = this.seed;
		int reversed = Integer.reverseBytes(acc);
		int mix = 473762141;
		int key = reversed ^ 0x1c3d095d;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			for (int k = 4; k > 0; k--) {
				// key + key can overflow and flip the test; while it holds only mix changes,
				// otherwise only key.
				if (key + key > 28) {
					mix = mix & 0x378 ^ (this.seed | mix);
				} else {
					key += (acc << (this.seed & 0x1f)) - (acc + k) * 801;
				}
			}
			// Parses as mix -= ((key | acc) ^ (key & 0x2e7)) ^ rotl(acc, x & 0x1f); this rotation
			// is where the element enters the state.
			mix -= (key | acc) ^ key & 0x2e7 ^ Integer.rotateLeft(acc, x & 0x1f);
			acc ^= mix * key + Integer.rotateRight(acc, this.seed & 0x1f);
			key += mix * acc - Integer.rotateLeft(mix, acc & 0x1f);
			// The sign bit is masked so r % 13 stays in 0..12.
			int r = (Integer.rotateLeft(mix, 2) + key ^ acc) & 0x7fffffff;
			int bucket = r % 13;
			List<Integer> list = groups.get(bucket);
			if (list == null) {
				list = new ArrayList<Integer>();
				groups.put(bucket, list);
			}
			// Undoing the mask needs the same key, which depends on the seed and all earlier
			// elements.
			list.add(x ^ key);
		}
		return groups;
	}

	/**
	 * Hashes at most 16 rows by 16 columns in row-major order and skips null rows, so jagged
	 * matrices work and cells past index 15 are ignored. The result holds the mixed out value in
	 * its high 32 bits and the final state in its low 32 bits.
	 */
	public long hashMatrix(int[][] matrix) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int state = 473762633;
		int key = bits ^ 0x1c3d0b49;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = matrix[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = matrix[i][j];
				// mix ^ (key ^ mix) equals key, so t starts as the current key for each cell.
				int t = mix ^ (key ^ mix);
				int t2 = state + ((t + state) * 157 ^ ((t | state) ^ t & 0x320));
				for (int k = 0; k < 2; k++) {
					if (t + t < t2) {
						key ^= t ^ t2;
					} else {
						t ^= t - key ^ Integer.rotateRight(t2, t2 & 0x1f);
					}
				}
				// The cell value enters key here and mix and state just below, so each cell
				// affects every later cell.
				key ^= (t2 + x) * 461;
				int m = t2 ^ this.seed;
				mix = t ^ Integer.bitCount(x) ^ m;
				state = (mix + x) * 187 + (x ^ key);
			}
		}
		int out = Integer.rotateLeft(state, 14);
		out = out + key ^ mix;
		// Masking keeps state unsigned so it cannot sign-extend into the high half; hi has zero
		// low bits, so the XOR acts as a plain join of out (bits 63..32) and state (bits 31..0).
		long lo = state & 0xFFFFFFFFL;
		long hi = ((long) out) << 32;
		return hi ^ lo;
	}

	/**
	 * Same bounds and packing as hashMatrix, but reads each row from its last kept column to its
	 * first; a row of 20 ints is read at indices 15 down to 0.
	 */
	public long hashMatrixAlt(int[][] matrix) {
		int mix = this.seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 473761811;
		int key = reversed ^ 0x1c3d0813;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = matrix[i];
			if (row == null)
				continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = matrix[i][cols - 1 - j];
				// key is overwritten from mix and state at every cell, so the previous cell's key
				// lives on only through what it left in mix.
				key = mix * state;
				int t = state - ((this.seed + mix) * 787 + (Integer.lowestOneBit(mix) ^ state)) + key * key;
				for (int k = 0; k < 4; k++) {
					if (((t | k) ^ t & 0x2fc) != k) {
						t -= mix << (t & 0x1f) ^ t - mix;
					} else {
						key += (t + k) * 315;
					}
				}
				// When t shifted by the low five bits of mix equals the cell value, key becomes
				// the byte-reversed cell (zero is 0); otherwise mix absorbs key shifted by t's low
				// five bits.
				if (t >> (mix & 0x1f) == x) {
					int zero = mix - mix;
					key = zero + (Integer.reverseBytes(x) ^ zero);
				} else {
					mix ^= key << (t & 0x1f);
				}
				state = t - ((this.seed | mix) ^ mix & 0x164);
			}
		}
		// Packs out into the high word and state into the low word, as in hashMatrix.
		int out = Integer.rotateLeft(state, 12);
		out = out - key ^ mix;
		long lo = state & 0xFFFFFFFFL;
		long hi = ((long) out) << 32;
		return hi ^ lo;
	}

	/**
	 * Maps each of the first 64 characters to one printable character in the range 32..95 (space
	 * through underscore), so the output length is min(length, 64). The input character enters
	 * only as the shift c & 0x1f on key, and the state carries across positions.
	 */
	public String encodeChars(String s) {
		int acc = this.seed;
		int bits = Integer.bitCount(acc);
		int mix = 473761915;
		int key = bits ^ 0x1c3d087b;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = t.charAt(i);
			// Parses as key + ((mix >> (mix & 0x1f)) ^ ((key | mix) ^ (key & 0x1ca))).
			int m = key + (mix >> (mix & 0x1f) ^ ((key | mix) ^ key & 0x1ca));
			for (int k = 0; k < 2; k++) {
				acc = (m >> (acc & 0x1f)) + (acc - this.seed);
				m ^= Integer.rotateLeft(mix, m & 0x1f) + (mix - k);
			}
			for (int k = 4; k > 0; k--) {
				mix -= Integer.lowestOneBit(this.seed) ^ acc;
				m -= acc - this.seed;
			}
			// Parses as m ^ (mix >> (c & 0x1f)); characters whose codes share the low five bits,
			// such as 'A' (65) and 'a' (97), give the same shift of 1.
			key = m ^ mix >> (c & 0x1f);
			Integer.rotateRight(key, this.seed & 0x1f);
			Integer.reverseBytes(mix);
			acc = this.seed * key ^ Integer.rotateRight(key, key & 0x1f);
			int v = Integer.rotateLeft(mix, 6) ^ acc ^ key;
			// v & 63 is 0..63, so the appended code is 32..95.
			sb.append((char) (32 + (v & 63)));
		}
		return sb.toString();
	}

	/**
	 * Splits the first 64 characters in order, ending a piece after a character when bit 0 of the
	 * boundary value is zero. Joined together the pieces rebuild that prefix, and null or empty
	 * input gives an empty array.
	 */
	public String[] splitOnParity(String s) {
		int acc = this.seed;
		int bits = Integer.bitCount(acc);
		int mix = 473762645;
		int key = bits ^ 0x1c3d0b55;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = t.charAt(i);
			// mix ^= mix ^ k sets mix to k, so after these two rounds mix is 1 and acc has
			// absorbed the old mix ^ key and then 2 ^ key.
			for (int k = 2; k > 0; k--) {
				acc ^= mix ^ key;
				mix ^= mix ^ k;
			}
			int shift = c & 0x1f;
			// With mix at 1 this is (key - 1) ^ (1 << shift), where shift comes from the low five
			// bits of c.
			int m = key - mix ^ mix << shift;
			key ^= ((acc | c) ^ acc & 0xae) - key * acc;
			mix = m >> shift;
			cur.append(c);
			int boundaryBits = (Integer.rotateLeft(mix, 30) ^ acc ^ key) & 1;
			boolean boundary = boundaryBits == 0;
			if (boundary) {
				parts.add(cur.toString());
				cur = new StringBuilder();
			}
		}
		if (cur.length() > 0)
			parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Copies each entry into a new LinkedHashMap under prefix + key + a hex tag; String.valueOf
	 * turns null keys and values into "null". The output follows the input map's iteration order,
	 * and the tag depends on state carried from earlier entries, so reordering the input can
	 * change tags. If two entries produce the same new key, the later value replaces the earlier
	 * one.
	 */
	public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
		int acc = this.seed;
		int reversed = Integer.reverseBytes(acc);
		int mix = 473762325;
		int key = reversed ^ 0x1c3d0a15;
		Map<String, String> out = new LinkedHashMap<String, String>();
		// A null map returns an empty map; a null prefix is treated as empty on the next line.
		if (in == null)
			return out;
		String pre = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			int t = acc - (mix - key - (Integer.lowestOneBit(key) ^ key));
			for (int r = 0; r < 4; r++) {
				// Neither this.seed nor mix changes inside this loop, so all four rounds take the
				// same branch.
				if ((this.seed ^ mix) < 29) {
					key ^= Integer.lowestOneBit(h);
				} else {
					t -= mix >>> (key & 0x1f);
				}
			}
			int u = t ^ ((key | t) ^ key & 0x141) + (mix + key) * 213;
			// Parses as ((mix | u) ^ (mix & 0xb3)) < h, a signed compare against the key's hash.
			if (((mix | u) ^ mix & 0xb3) < h) {
				mix ^= (mix + u) * 127 - (key + u);
				u -= key - this.seed;
			} else {
				mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ key - u;
			}
			acc = u - (u << (key & 0x1f));
			int tag = Integer.rotateLeft(mix, 2) ^ acc ^ key;
			// toHexString writes the tag as unsigned hex, so -1 becomes "ffffffff".
			out.put(pre + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * One output byte for each of the first 32 input bytes; the seed parameter shadows the field,
	 * which is read as this.seed. Null input gives an empty array.
	 */
	public byte[] mixBytesAlt(byte[] data, int seed) {
		int mix = seed ^ this.seed;
		int bits = Integer.bitCount(mix);
		int acc = 473762247;
		int key = bits ^ 0x1c3d09c7;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			int t = acc + (Integer.reverseBytes(acc) ^ acc);
			int x = t >>> (this.seed & 0x1f) ^ key + this.seed;
			// The low two bits of the rotated x pick the update: 0 and 1 as listed, while 2 and 3
			// both use the default.
			switch (Integer.rotateRight(x, this.seed & 0x1f) & 3) {
				case 0:
					mix += x + x + Integer.rotateLeft(x, b & 0x1f);
					break;
				case 1:
					// A negative byte is sign-extended, so its highestOneBit is Integer.MIN_VALUE.
					key += Integer.highestOneBit(b) ^ mix;
					break;
				default:
					mix += key * x + ((x | key) ^ x & 0x205);
			}
			acc = x + ((Integer.highestOneBit(b) ^ x) + Integer.rotateLeft(x, key & 0x1f));
			for (int r = 0; r < 4; r++) {
				acc = acc ^ Integer.reverse(this.seed) ^ (key ^ this.seed);
				mix ^= Integer.rotateLeft(acc, this.seed & 0x1f) ^ Integer.rotateRight(key, acc & 0x1f);
			}
			// Parses as (rotl(acc, 21) + key) ^ mix, then keeps the low 8 bits.
			out[i] = (byte) (Integer.rotateLeft(acc, 21) + key ^ mix);
		}
		return out;
	}

	/**
	 * Returns min(64, max(0, len)) packed longs, so a negative len gives an empty list and 100
	 * gives 64. len also feeds mix, so sequences for different lengths differ from the first
	 * element on, not only in size.
	 */
	public List<Long> sequenceList(int len) {
		int mix = this.seed ^ len;
		int reversed = Integer.reverse(mix);
		int acc = 473761745;
		int k = reversed ^ 0x1c3d07d1;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, len));
		for (int i = 0; i < n; i++) {
			int e = k + (acc >>> (k & 31));
			for (int r = 2; r > 0; r--) {
				int hold0 = mix + e;
				if (hold0 * 715 != e) {
					acc ^= acc + mix + hold0;
				} else {
					acc ^= seed * mix;
				}
			}
			Integer.rotateRight(e, e & 31);
			for (int t = 0; t < 3; t++) {
				acc -= (Integer.reverse(mix) ^ e);
			}
			// e + (e ^ i) brings in the position, so equal states at two indices still give
			// different values.
			int f = e + (e ^ i);
			k = f + (acc * mix + (mix + f) * 797);
			long lo = acc & 0xFFFFFFFFL;
			int hi = Integer.rotateLeft(acc, 1) + k;
			hi = hi ^ mix;
			// hi fills the upper 32 bits and the unsigned acc the lower 32.
			long pack = (((long) hi) << 32) ^ lo;
			out.add(pack);
		}
		return out;
	}

	/**
	 * Scales each of the first 32 values by a factor in 1..128 and divides by |key| + 1, which is
	 * at least 1, so no division by zero occurs.
	 */
	public double[] scaleDoublesAlt(double[] data) {
		int mix = this.seed;
		int reversed = Integer.reverseBytes(mix);
		int state = 473762674;
		int key = reversed ^ 0x1c3d0b72;
		int n = data == null ? 0 : Math.min(data.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int b = (int) Double.doubleToLongBits(data[i]);
			for (int k = 3; k >= 0; k--) {
				// Here seed is the field; state changes only in the else branch, so once this test
				// holds it keeps holding for the remaining rounds of this value.
				if (state - seed < 20) {
					mix ^= mix - state - key * b;
				} else {
					state -= Integer.reverse(k) ^ mix;
				}
			}
			// Parses as rotl(mix, key & 31) ^ ((key | b) ^ (key & 0x332)).
			mix = Integer.rotateLeft(mix, key & 31) ^ ((key | b) ^ key & 0x332);
			int t = mix + mix - (state - b);
			// t ^ t is 0, so key becomes t - (state - mix).
			key = t - (state - mix ^ (t ^ t));
			int v = (Integer.rotateLeft(state, 9) ^ mix ^ key) & 127;
			double numerator = data[i] * (v + 1.0);
			double denominator = Math.abs((double) key) + 1.0;
			out[i] = numerator / denominator;
		}
		return out;
	}

	/**
	 * m is the only state carried between entries; each entry updates it, so tags depend on the
	 * order of earlier entries. Null map and prefix are handled as in prefixKeys, and duplicate
	 * new keys keep the later value.
	 */
	public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
		int m = Integer.reverseBytes(seed) ^ 0x1c3d0961;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null)
			return out;
		String pre = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			// prod and prod2 come from m and seed only; the key's hash enters through the
			// comparison below.
			int prod = m * seed;
			int prod2 = m * prod;
			int low = prod2 - seed - (Integer.lowestOneBit(seed) ^ prod2);
			int q = (seed | low) ^ low & 0x352;
			int sum = prod + q;
			m ^= (m + q) * 813 - sum * 369;
			// Signed compare after overflow; only the taken branch mixes h into m, while the other
			// replaces q without using h.
			if (q * prod > h) {
				m += h ^ m ^ ((prod | m) ^ m & 0x252);
				prod = sum;
			} else {
				int flipped = Integer.reverse(q) ^ q;
				q = (seed + prod) * 601 ^ flipped;
			}
			out.put(pre + k + Integer.toHexString(Integer.rotateLeft(q, 22) - m ^ prod), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Counts trimmed keys under a suffix 0..1f, as countHashedKeys does, with its own state; null
	 * keys hash as 0 and count under "" plus the suffix.
	 */
	public Map<String, Integer> countTrimmed(String[] keys) {
		int acc = this.seed;
		int bits = Integer.bitCount(acc);
		int mix = 473762251;
		int key = bits ^ 0x1c3d09cb;
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int h = keys[i] == null ? 0 : keys[i].hashCode();
			int t = acc - (acc - key + (mix << (mix & 0x1f)));
			int m = t + h;
			// m >>> s equals m only when s is 0 or m is 0, so the else path runs only in those two
			// cases.
			if (m >>> (key & 0x1f) != m) {
				// Parses as (t + (key + key - (key + t))) & 0x1f, which in wrapping arithmetic
				// reduces to key & 0x1f.
				int shift = t + (key + key - (key + t)) & 0x1f;
				m += (m >>> shift) - Integer.rotateRight(m, shift);
			} else {
				Integer.reverse(h);
			}
			// acc is rebuilt from seed and key alone, not from its previous value.
			acc = (seed ^ key) - (key + key);
			mix = (m + acc) * 663;
			String base = keys[i] == null ? "" : keys[i].trim();
			String pooled = base + Integer.toHexString((Integer.rotateLeft(mix, 29) + key ^ acc) & 0x1f);
			Integer cur = out.get(pooled);
			int next = cur == null ? 1 : (cur + 1);
			out.put(pooled, next);
		}
		return out;
	}

	/**
	 * Mixes one int with the seed in a fixed number of steps: a tag from the bit count picks one
	 * of four adjustments, and the final line folds sum, base and x together. The same seed and x
	 * always give the same result.
	 */
	public int mixIntE(int x) {
		int mix = seed ^ x;
		int bits = Integer.bitCount(mix);
		int base = 473762574;
		int tag = bits ^ 0x1c3d0b0e;
		// reverseBytes moves x's top byte to the bottom, so the branch depends on the low two bits
		// of x's highest byte XOR tag.
		switch ((Integer.reverseBytes(x) ^ tag) & 3) {
			case 3:
				tag ^= tag + tag;
				break;
			case 2:
				base = 473762574 - ((473762574) >>> (tag & 31));
				break;
			case 1:
				tag += Integer.highestOneBit(473762574) ^ 0x1c3d0b0e;
				break;
			case 0:
				mix += ((473762574) >>> (tag & 31));
				break;
			default:
				mix = Integer.rotateLeft(mix, mix & 31);
		}
		int sum = mix + (Integer.reverseBytes(seed) ^ tag);
		int t = tag ^ sum * base;
		// Parses as reverseBytes(t) ^ sum ^ t ^ (sum ^ rotl(base + ((x * base) ^ (base + sum)),
		// 10)).
		return Integer.reverseBytes(t) ^ sum ^ t ^ (sum ^ Integer.rotateLeft(base + (x * base ^ base + sum), 10));
	}

	/**
	 * Counts the first 64 characters into nine slots chosen from the mixed state; null or empty
	 * input gives nine zeros.
	 */
	public int[] splitOnBitsCounts(String s) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int state = 473761725;
		int key = bits ^ 0x1c3d07bd;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		int[] counts = new int[9];
		for (int i = 0; i < n; i++) {
			char c = t.charAt(i);
			for (int k = 0; k < 2; k++) {
				mix -= Integer.rotateRight(key, seed & 31) ^ (key + c) * 617;
				state -= key + key + (key + mix);
			}
			// (mix | mix) is mix, so key is mix with its low seven bits cleared; key & 3 below is
			// therefore always 0, and each character adds exactly 1, so the counts sum to n.
			key = (mix | mix) ^ mix & 0x7f;
			mix = c + state - (key >>> (seed & 31));
			// Masking the sign bit keeps % 9 in 0..8.
			counts[((Integer.rotateLeft(state, 10) ^ mix ^ key) & 0x7fffffff) % 9] += (key & 3) + 1;
		}
		return counts;
	}

	/**
	 * Adds a weight 1..4 to one of eight slots for each of the first 64 characters in order, so
	 * the total lies between n and 4n.
	 */
	public int[] bucketCounts8(String s) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int state = 473761720;
		int key = bits ^ 0x1c3d07b8;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		int[] counts = new int[8];
		for (int i = 0; i < n; i++) {
			int[] shifts = new int[2];
			char c = t.charAt(i);
			// key ^ key cancels, so this parses as key - ((state + (state ^ c)) ^ key).
			int m = key - (state + (key ^ key ^ (state ^ c)) ^ key);
			shifts[0] = mix ^ m;
			shifts[1] = Integer.rotateRight(key, key & 31);
			for (int k = 0; k < 2; k++) {
				mix -= (mix >> (shifts[k] & 31)) + (key + mix) * 459;
			}
			state = m + c;
			key -= state * mix ^ Integer.rotateRight(state, state & 31);
			// Masking the sign bit keeps % 8 in 0..7.
			counts[((Integer.rotateLeft(state, 15) ^ mix ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
		}
		return counts;
	}

	public int mixIntF(int x) {
		int tag = seed ^ x;
		int r = Integer.reverseBytes(tag) ^ 0x1c3d0a31;
		// 473762353 - (473762353 - r) equals r in wrapping arithmetic, so base starts equal to r.
		int base = 473762353 - (473762353 - r);
		// Parses as (base + x) & 3; values 2 and 3 share the default branch.
		switch (base + x & 3) {
			case 0:
				base += (base + r) * 563;
				break;
			case 1:
				r -= (r | r) ^ r & 0x28c ^ ((r | tag) ^ r & 0x15e);
				break;
			default:
				r = ((r | base) ^ r & 0x1df) - (r - tag);
		}
		int m = r ^ (seed ^ base) + r * base;
		for (int k = 0; k < 3; k++) {
			// m is rebuilt from base and x alone in every round, so only tag accumulates, adding
			// seed ^ m three times.
			m = base - base + ((base | x) ^ base & 0x2eb);
			tag += seed ^ m;
		}
		return Integer.rotateLeft((x + tag) * 257 ^ base, 2) + m ^ tag;
	}

	/**
	 * Takes the gcd of |x| and |y|, each raised by a salt byte plus one, and XORs in seed-derived
	 * words. Both operands are at least 1, so Euclid's loop ends and the gcd is at least 1;
	 * working in long means abs of Integer.MIN_VALUE cannot overflow. For example, e = 12 and d =
	 * 8 runs 12 % 8 = 4, then 8 % 4 = 0, leaving e = 4.
	 */
	public long gcdHash(int x, int y) {
		int mix = x ^ y ^ seed;
		int reversed = Integer.reverse(mix);
		int key = 473762649;
		int state = reversed ^ 0x1c3d0b59;
		// Parses as ((state | x) ^ (state & 0x3a3)) & 3.
		switch (((state | x) ^ state & 0x3a3) & 3) {
			case 0:
				mix -= (seed + mix) * 409;
				break;
			case 1:
				mix += Integer.rotateRight(state, x & 31);
				break;
			case 2:
				mix += ((mix | mix) ^ mix & 0x23a) + ((state | 0x1c3d0b59) ^ state & 0x24e);
				break;
			case 3:
				key = (state | state) ^ state & 0x13d;
				key ^= 473762647;
				break;
			default:
				key ^= (seed + mix) * 953 ^ Integer.rotateLeft(state, 25);
				break;
		}
		int t = state >>> (seed & 31) ^ key >>> (seed & 31);
		int u = mix - (seed + t) * 331;
		int v = key + (Integer.rotateRight(t, t & 31) + (key >> (u & 31)));
		int w = t - Integer.rotateRight(t, v & 31);
		int z = v - (Integer.reverseBytes(u) ^ w);
		// u & 0xff is 0..255, so e is |x| plus 1..256.
		long e = Math.abs((long) x) + (u & 0xff) + 1L;
		long d = Math.abs((long) y) + (z & 0xff) + 1L;
		while (d != 0L) {
			long r = e % d;
			e = d;
			d = r;
		}
		// The int expression is sign-extended to long before the XOR, so a negative value flips
		// all upper 32 bits of the gcd.
		return e ^ (u ^ Integer.rotateLeft(z, 28) ^ w);
	}

	public int mixPair(int x, int y) {
		int acc = x ^ y ^ seed;
		int mix = Integer.reverseBytes(acc) ^ 0x1c3d085a;
		int sq = acc * acc ^ 473761882 - seed ^ 0x1c3d085a;
		int t = mix ^ sq;
		int shift = t & 31;
		int rot = Integer.rotateLeft(mix, shift);
		int sum = sq + t;
		// sum - sum is 0, so diff starts at zero and becomes non-zero only in case 1.
		int diff = sum - sum;
		rot = rot - (Integer.reverse(t) ^ diff ^ rot >> (seed & 31)) + (t + diff) * 743;
		// Parses as (t - seed) & 3.
		switch (t - seed & 3) {
			case 0:
				t -= (diff + diff) * 741;
				break;
			case 1:
				diff ^= rot * rot + (t + diff) * 353;
				break;
			case 2:
				rot -= (diff >> shift) + (diff ^ diff);
				break;
			default:
				t -= Integer.rotateLeft(rot, diff & 31);
		}
		return Integer.rotateLeft(diff, 2) - rot ^ t;
	}

	public int mixIntB(int x) {
		int tag = seed ^ x;
		int r = Integer.reverse(tag) ^ 0x1c3d07e9;
		int m = r ^ r << (tag & 31);
		int v;
		// A signed compare after the product may overflow.
		if ((473761769 + tag) * 153 > tag) {
			v = m - 947523538;
			Integer.rotateLeft(473761769, seed & 31);
			Integer.rotateLeft(v, seed & 31);
		} else {
			v = m + (tag + x) * 53;
		}
		int w = (x | tag) ^ tag & 0x1b5;
		// Clearing tag's lowest set bit never raises a non-negative or ordinary negative tag, so
		// this holds only for tag == Integer.MIN_VALUE, where clearing the sign bit gives 0.
		if ((Integer.lowestOneBit(tag) ^ tag) > tag) {
			w -= v * tag ^ (Integer.reverse(seed) ^ v);
		} else {
			// highestOneBit(v) ^ v is v without its top bit, and XORing that back leaves only the
			// top bit; v = 12 becomes 8.
			v ^= Integer.highestOneBit(v) ^ v;
		}
		int u = v - tag * v;
		return Integer.rotateLeft(w, 7) + u ^ tag;
	}

	public int mixPairB(int x, int y) {
		int acc = y ^ x ^ seed;
		int m0 = Integer.reverse(acc);
		int state = 473762286;
		int key = m0 ^ 0x1c3d09ee;
		int t = key + Integer.rotateRight(key, acc & 31);
		int m = t + ((Integer.lowestOneBit(473762286) ^ 0x1c3d09ee) - ((t | 0x1c3d09ee) ^ t & 0x76));
		for (int k = 0; k < 3; k++) {
			// Multiplies state by acc three times, i.e. by acc cubed modulo 2^32; an even acc adds
			// trailing zero bits.
			state *= acc;
		}
		// m ^ m is 0, so the rotated term is state ^ (bitCount(x) ^ state), which cancels to
		// bitCount(x).
		return Integer.rotateLeft(state ^ (m ^ m) + (Integer.bitCount(x) ^ state), 20) + m ^ acc + state;
	}

	/**
	 * Returns min(64, max(0, len)) packed longs with the mixed value in the high word and acc in
	 * the low word; len also seeds mix.
	 */
	public List<Long> sequenceB(int len) {
		int mix = seed ^ len;
		int reversed = Integer.reverse(mix);
		int acc = 473761720;
		int key = reversed ^ 0x1c3d07b8;
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, len));
		for (int i = 0; i < n; i++) {
			int f = acc ^ (key + key) * 47 + ((acc | i) ^ acc & 0x31e);
			mix -= f << (seed & 31) ^ mix - i;
			key = key * seed ^ (Integer.lowestOneBit(seed) ^ f);
			int shift = key & 31;
			int hi = key >> shift;
			// hi is key shifted right arithmetically, so hi <= key holds for any non-negative key
			// and, for a negative key, only when shift is 0.
			if (hi <= key) {
				acc = f ^ key * key;
				mix ^= Integer.rotateRight(key, shift) + hi;
			} else {
				acc = f ^ (Integer.bitCount(seed) ^ key);
			}
			int pack = Integer.rotateLeft(acc, 21);
			pack = pack - key ^ mix;
			// The mixed pack fills the high word and the unsigned acc the low word.
			long merged = (((long) pack) << 32) ^ (acc & 0xFFFFFFFFL);
			out.add(merged);
		}
		return out;
	}

	public int mixSeed(int x) {
		int tag = seed ^ x;
		int rev = Integer.reverse(tag) ^ 0x1c3d07cd;
		int c = ((0x1c3d07cd | rev) ^ 0x145) - (tag ^ 0x1c3d07cd);
		int m = rev + seed * rev;
		for (int k = 0; k < 4; k++) {
			m ^= m * m;
		}
		int u;
		// Shifting the constant by seed & 31 can overflow into a negative value, so this test
		// depends on the field seed and is fixed for the whole call.
		if (473761741 << (seed & 31) >= 473761741) {
			c = Integer.rotateRight(473761741, m & 31);
			u = seed ^ 0x1c3d07cd;
		} else {
			u = (473761741 << (c & 31)) + (Integer.bitCount(m) ^ c);
		}
		int d = 473761741 - u;
		// Parses as rotl(d - (x + c + (m + d)), 4) ^ c ^ m.
		return Integer.rotateLeft(d - (x + c + (m + d)), 4) ^ c ^ m;
	}

	/**
	 * One output byte for each of the first 32 input bytes; the seed parameter shadows the field,
	 * read here as this.seed.
	 */
	public byte[] mixBytesB(byte[] data, int seed) {
		int mix = seed ^ this.seed;
		int bits = Integer.bitCount(mix);
		int state = 473762287;
		int key = bits ^ 0x1c3d09ef;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = data[i];
			// mix - (state + mix) leaves mix equal to -state.
			mix -= state + mix;
			state ^= (Integer.highestOneBit(state) ^ key) - state * key;
			for (int k = 3; k > 0; k--) {
				if (state * this.seed >= mix) {
					state -= (this.seed + mix) * 287 - (mix + key) * 115;
				} else {
					key *= key;
				}
			}
			// Parses as (key ^ ((state - key) ^ (state - this.seed))) + this.seed * state.
			int t = (key ^ (state - key ^ state - this.seed)) + this.seed * state;
			for (int k = 2; k > 0; k--) {
				if (mix << (state & 31) != 10) {
					state -= mix ^ t;
				} else {
					state += mix + mix + (this.seed + state) * 823;
				}
			}
			// state - state is 0, so key becomes t ^ (mix ^ t), which equals mix.
			key = t ^ state - state + (mix ^ t);
			out[i] = (byte) (Integer.rotateLeft(state, 23) ^ mix ^ key);
		}
		return out;
	}

	/**
	 * Produces one mixed int for each of the first 32 inputs; state carries across elements, so
	 * each output depends on earlier inputs too.
	 */
	public int[] mixInts(int[] a) {
		int acc = this.seed;
		int reversed = Integer.reverseBytes(acc);
		int mix = 473761881;
		int key = reversed ^ 0x1c3d0859;
		int n = a == null ? 0 : Math.min(a.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = a[i];
			int t = mix + acc * key + (key ^ acc);
			mix = t ^ x * t;
			switch ((mix + mix) * 95 & 3) {
				case 0:
					acc += Integer.rotateLeft(acc, mix & 31) ^ (Integer.reverse(key) ^ mix);
					break;
				case 1:
					key -= mix ^ mix;
					break;
				default:
					key = key - acc ^ Integer.rotateLeft(acc, key & 31);
					break;
			}
			for (int k = 0; k < 2; k++) {
				// Both rounds assign the same value, so acc ends as mix - key.
				acc = mix - key;
			}
			out[i] = Integer.rotateLeft(mix, 4) + key ^ acc;
		}
		return out;
	}

	/**
	 * Scans the first 32 elements and returns the index of the last one whose derived value equals
	 * target, or -1 when none does or the array is null or empty; the loop never breaks, so later
	 * matches overwrite earlier ones.
	 */
	public int indexOfMatch(int[] a, int target) {
		int mix = seed ^ target;
		Integer.reverseBytes(mix);
		int n = a == null ? 0 : Math.min(a.length, 32);
		int s = 473762700;
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = a[i];
			int t = (seed | mix) ^ mix & 0x2e2;
			switch (((s | t) ^ s & 0xf) & 3) {
				case 0:
					t -= t + s;
					break;
				case 1:
					t = s - mix;
					break;
				default:
					mix -= Integer.lowestOneBit(mix) ^ t ^ seed + mix;
			}
			for (int k = 4; k > 0; k--) {
				s -= t >>> (mix & 31) ^ t - t;
				mix = (mix ^ k) + (t + k);
			}
			int sum = t + (s + mix);
			// Parses as sum - ((sum - x) ^ (seed ^ s)).
			int h = sum - (sum - x ^ (seed ^ s));
			if ((Integer.rotateLeft(s, 23) - h ^ mix) == target)
				out = i;
		}
		return out;
	}

	/**
	 * Folds the first 64 characters into one int; the seed parameter shadows the field, which is
	 * read as this.seed, and null gives "" so only the seeds shape the result.
	 */
	public int mixStringSeed(String s, int seed) {
		int acc = seed ^ this.seed;
		int acc2 = Integer.reverse(acc);
		int mix = 473761977;
		int key = acc2 ^ 0x1c3d08b9;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = t.charAt(i);
			// Parses as key ^= ((acc + mix) * 197) ^ (mix + c).
			key ^= (acc + mix) * 197 ^ mix + c;
			switch (mix - c & 3) {
				case 0:
					mix += this.seed + acc ^ Integer.rotateRight(acc, mix & 31);
					break;
				case 1:
					acc += (this.seed + mix) * 973;
					break;
				default:
					acc ^= this.seed + mix ^ Integer.rotateLeft(mix, key & 31);
			}
			mix -= key + mix;
			for (int r3 = 3; r3 > 0; r3--) {
				// Compares acc rotated by mix's low five bits with the round counter 3, 2, 1.
				if (Integer.rotateRight(acc, mix & 31) == r3) {
					mix -= (mix | mix) ^ mix & 0x2f2;
				} else {
					key -= (key | r3) ^ key & 0x26d;
				}
			}
			acc = Integer.rotateLeft(acc, mix & 31) + acc;
		}
		// Parses as (rotl(mix, 26) - key) ^ acc.
		return Integer.rotateLeft(mix, 26) - key ^ acc;
	}

	/**
	 * Counts trimmed keys under a 0..1f hex suffix taken from a state that advances once per
	 * element; null keys count under the bare suffix.
	 */
	public Map<String, Integer> countTrimmedB(String[] keys) {

			int acc = this.seed;
			int bits = Integer.bitCount(acc);
			int mix = 473762399;
			int key = bits ^ 0x1c3d0a5f;
			int n = keys == null ? 0 : Math.min(keys.length, 32);
			Map<String, Integer> out = new LinkedHashMap<>();
			for (int i = 0; i < n; i++) {
				String item = keys[i];
				if (item != null) {
					item.hashCode();
				}
				mix = mix * key - (seed ^ key);
				for (int count = 3; count > 0; count--) {
					if (seed + acc > key) {
						key ^= mix ^ key;
					} else {
						mix ^= Integer.highestOneBit(acc) ^ mix ^ (mix + count) * 711;
					}
				}
				acc -= seed * key;
				int t = key - (key * mix + Integer.rotateRight(acc, mix & 31));
				key = t + (mix - t ^ ((acc | mix) ^ acc & 0x13f));
				// & 31 keeps the suffix in 0..31, one or two hex digits.
				int bucket = (Integer.rotateLeft(mix, 11) - key ^ acc) & 31;
				String pooled = keys[i] == null ? "" : keys[i].trim();
				String tag = pooled + Integer.toHexString(bucket);
				Integer x = out.get(tag);
				// A missing tag counts from 0, so the first occurrence is stored as 1.
				int outerVal2 = (x == null ? 0 : (x.intValue()));
				outerVal2 = 1 + outerVal2;
				out.put(tag, outerVal2);
			}
			return out;
	}

	/**
	 * Returns min(64, max(0, len)) packed longs; ii counts down from n - 1 to 0, so position
	 * enters in reverse.
	 */
	public List<Long> sequenceC(int len) {
		int mix = seed ^ len;
		int reversed = Integer.reverseBytes(mix);
		int acc = 473761778;
		int key = reversed ^ 0x1c3d07f2;
		List<Long> out = (new ArrayList<Long>());
		int n = Math.min(64, Math.max(0, len));
		for (int i = 0; i < n; i++) {
			int ii = n - 1 - i;
			for (int k = 0; k < 4; k++) {
				// Signed compare: acc >>> s >= acc holds when s is 0 or acc <= 0, since an
				// unsigned shift of a negative acc is non-negative.
				if (acc >>> (key & 31) >= acc) {
					key ^= seed ^ acc ^ (Integer.lowestOneBit(mix) ^ acc);
				} else {
					mix -= mix * mix;
				}
			}
			int t = acc - ((mix | acc) ^ mix & 0x100);
			mix += Integer.highestOneBit(key) ^ mix;
			for (int k = 3; k >= 0; k--) {
				int shift = mix & 31;
				if (Integer.rotateLeft(key, shift) <= 5) {
					key += t >>> shift ^ (mix ^ mix);
				} else {
					t -= key + mix ^ (mix ^ k);
				}
			}
			// (key ^ key) is 0, so acc = t + (ii + key) * 273.
			acc = t + ((ii + key) * 273 ^ (key ^ key));
			long val = (((long) (Integer.rotateLeft(acc, 26) ^ mix ^ key)) << 32) ^ (acc & 0xFFFFFFFFL);
			out.add(val);
		}
		return out;
	}

	/**
	 * Folds the first 64 characters into one int using both the seed1 argument and the seed field.
	 */
	public int mixStringB(String s, int seed1) {
		int acc = seed1 ^ seed;
		int bits = Integer.bitCount(acc);
		int mix = 473762389;
		int key = bits ^ 0x1c3d0a55;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = t.charAt(i);
			for (int k = 0; k < 4; k++) {
				// acc += key + acc doubles acc and adds key, so four rounds give 16 * acc + 15 *
				// key.
				acc += key + acc;
			}
			acc += seed + mix;
			// c enters only as the shift c & 31 on key.
			mix = (mix ^ (key << (c & 31) ^ key + mix)) - (key + key) * 907;
		}
		return Integer.rotateLeft(mix, 22) - key ^ acc;
	}

	/**
	 * Adds a weight 1..4 to one of seven slots once per position in the first 64 characters; null
	 * or empty input gives seven zeros.
	 */
	public int[] encodeCharsB(String s) {
		int acc = this.seed;
		int bits = Integer.bitCount(acc);
		int state = 473762636;
		int key = bits ^ 0x1c3d0b4c;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		int[] out = new int[7];
		for(int i=0;i<n;i++)
		{
			t.charAt((n-1)-i);
			int m = acc + ((key + state) * 149 ^ state >>> (key & 31)) - ((key ^ seed) - (key >>> (seed & 31)));
			acc = m - (seed + m ^ m * key);
			state = state + (acc - state) ^ ((key | acc) ^ key & 0x382);
			for(int d=0;d<1;d++)
			{
				// With d = 0 this holds when key * 724 is 0 modulo 2^32, as for key = 0.
				if ((key + d) * 725 == key)
				{
					acc += ((seed | key) ^ key & 0x371) - ((key | state) ^ key & 0x1f3);
				}
				else
				{
					acc ^= (state + d) * 885 - (Integer.highestOneBit(key) ^ acc);
				}
			}
			for(int d = 3; d>0;d--)
			{
				int step;
				if (Integer.rotateLeft(key, key & 31) != d) {
					step = seed + key;
				} else {
					key = acc ^ d;
					step = state - d;
				}
				key -= step;
			}
			// Parses as ((rotl(state, 31) + key) ^ acc), masked non-negative so % 7 is 0..6.
			out[((Integer.rotateLeft(state, 31) + key ^ acc) & Integer.MAX_VALUE) % 7] += (key & 3) + 1;
		}
		return out;
	}

	/**
	 * Copies entries into a LinkedHashMap under prefix + key + hex tag, with values as strings;
	 * null map, prefix, keys and values are handled as in prefixKeys.
	 */
	public Map<String, String> prefixValues(Map<String, String> in, String prefix) {
		int acc = this.seed;
		int reversed = Integer.reverseBytes(acc);
		int mix = 473762403;
		int key = reversed ^ 0x1c3d0a63;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null) return out;
		String pre = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			// Parses as acc + ((hash * mix) ^ (mix * mix)).
			int t = acc + (k.hashCode() * mix ^ mix * mix);
			key -= t ^ t;
			Integer.reverse(seed);
			for(int i=0;i<4;i++){
				mix = mix - Integer.rotateRight(key, mix & 31);
			}
			// key - key is 0, so acc stays 0 for the following entries.
			acc = key - key;
			int tag = Integer.rotateLeft(mix, 22) + key ^ acc;
			out.put(pre + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Walks the same 16 by 16 row-major window as hashMatrix, skipping null rows, and advances k0,
	 * k1 and k2 once per visited cell; the result holds outLo in the high word and k1 in the low
	 * word.
	 */
	public long hashMatrixB(int[][] matrix) {
		int k0 = this.seed;
		int reversed = Integer.reverseBytes(k0);
		int k1 = 473761812;
		int k2 = reversed ^ 0x1c3d0814;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = matrix[i];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = matrix[i][j];
				int t = (k0 + k0) * 959 + seed * k0;
				for (int s0 = 0; s0 < 3; s0++) {
					// k2 - k2 is 0 and k2 does not change here, so t grows by three times k2 <<
					// (k2 & 31).
					t += k2 << (k2 & 31) ^ k2 - k2;
				}
				k1 = t ^ (k0 + seed) * 619 + (k0 - k2);
				int next;
				// k0 + k1 <= k1 holds for k0 <= 0 unless the sum wraps.
				if (k0 + k1 <= k1) {
					k2 = (k1 | k1) ^ k1 & 0x1d2;
					next = k0 + ((Integer.reverseBytes(seed) ^ k0) + Integer.rotateRight(k2, k2 & 31));
				}
				else
				{
					next = k0 ^ ((seed | k0) ^ k0 & 0x15e);
				}
				k0 = next ^ k1 - seed;
			}
		}
		int outLo = Integer.rotateLeft(k1, 7) + k2 ^ k0;
		return (((long) outLo) << 32) ^ (k1 & 0xFFFFFFFFL);
	}

	/**
	 * Maps the first 64 characters, read last to first, to printable codes 32..95, one per
	 * character.
	 */
	public String encodeCharsC(String s) {
		int acc = this.seed;
		int reversed = Integer.reverseBytes(acc);
		int mix = 473761749;
		int key = reversed ^ 0x1c3d07d5;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<n;i++){
			char c = t.charAt((n-1)-i);
			key ^= seed + mix;
			// bitCount(c) counts set bits; 'A' (65, binary 1000001) gives 2.
			int m = mix ^ Integer.bitCount(c);
			for(int j=3;j>0;j--){
				key = key + acc ^ key >>> (key & 31);
				m ^= Integer.rotateRight(key, seed & 31);
			}
			for(int d=0;d<2;d++){
				// acc + (2 * acc) * 35 is 71 * acc, so two rounds multiply acc by 5041.
				acc += (acc + acc) * 35;
				m -= Integer.rotateLeft(key, m & 31) + ((key | key) ^ key & 0xbd);
			}
			int e = acc + (Integer.rotateRight(key, c & 31) - (seed + acc));
			acc = e ^ Integer.lowestOneBit(e) ^ m - key;
			mix = m + (((seed | key) ^ key & 0x332) - (key ^ key));
			int bits = Integer.rotateLeft(mix, 14) - key ^ acc;
			// bits & 63 keeps the code in 32..95.
			sb.append((char) (32 + (bits & 63)));
		}
		return sb.toString();
	}

	/**
	 * Same window and null-row rule as hashMatrix; the result holds outHi in the high word and
	 * state in the low word.
	 */
	public long hashMatrixC(int[][] matrix) {
		int acc = this.seed;
		int reversed = Integer.reverse(acc);
		int state = 473762665;
		int key = reversed ^ 0x1c3d0b69;
		int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] row = matrix[i];
			if (row == null) continue;
			int cols = Math.min(row.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = matrix[i][j];
				int t = key + (acc - x);
				// Parses as (state + seed) & 3.
				switch (state + seed & 3) {
					case 0:
						state -= (acc >>> (state & 31)) - state * acc;
						break;
					case 1:
						acc = (acc + t) * 755 + (Integer.reverse(t) ^ state);
						break;
					case 2:
						acc = t - state;
						break;
					default:
						acc = Integer.reverse(x) ^ t ^ seed + state;
				}
				for (int k = 0; k < 4; k++) {
					int u = (seed + state) * 361;
					acc = u + (Integer.rotateLeft(t, u & 31) + ((t | state) ^ t & 0x114));
				}
				// p both seeds the shift of acc and becomes part of key.
				int p = acc * state;
				acc ^= (acc >>> (p & 31)) + (state - acc);
				key = p ^ acc - acc + (Integer.highestOneBit(state) ^ acc);
			}
		}
		int outHi = Integer.rotateLeft(state, 12) ^ acc ^ key;
		return (((long) outHi) << 32) ^ (state & 0xFFFFFFFFL);
	}

	/**
	 * Returns min(64, max(0, len)) packed longs; e fills the low word and the mixed expression the
	 * high word.
	 */
	public List<Long> sequenceE(int len) {
		int mix = seed ^ len;
		int key = 0x1c3d089a ^ Integer.reverse(mix);
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, len));
		for (int i = 0; i < n; i++) {
			Integer.lowestOneBit(seed);
			int d = mix - seed;
			int e = d - ((Integer.lowestOneBit(seed) ^ d) + (key << (key & 31)));
			for (int r = 3; r > 0; r--) {
				// Signed test; while it holds mix changes, otherwise key is multiplied by the
				// seed.
				if (e + mix <= r) {
					mix -= key + key ^ mix - i;
				} else {
					key ^= seed * key;
				}
			}
			out.add((e & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(e, 18) - key ^ mix) << 32));
		}
		return out;
	}

	/**
	 * Emits one printable code in 32..95 per position of the first 64 characters.
	 */
	public String encodeCharsD(String s) {
		int acc = this.seed;
		int reversed = Integer.reverse(acc);
		int mix = 473762298;
		int key = reversed ^ 0x1c3d09fa;
		String t = s == null ? "" : s;
		int n = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			t.charAt((n - 1) - i);
			int shift = acc & 31;
			int m = mix - Integer.rotateLeft(acc, shift);
			Integer.lowestOneBit(acc);
			for (int d = 0; d < 2; d++) {
				// acc - acc is 0, so each round does key -= key << shift, i.e. key *= 1 - 2^shift
				// modulo 2^32.
				key += acc - acc - (key << shift);
			}
			acc += (m + acc) * 519 - seed * key;
			for (int r = 0; r < 1; r++) {
				if ((key ^ r) < acc) {
					m ^= (key ^ seed) + Integer.rotateRight(key, seed & 31);
				} else {
					acc += m + r;
				}
			}
			// m ^ m is 0, so mix becomes -(bitCount(key) ^ key).
			mix = (m ^ m) - (Integer.bitCount(key) ^ key);
			sb.append((char) (((Integer.rotateLeft(mix, 23) ^ acc ^ key) & 0x3f) + 32));
		}
		return sb.toString();
	}

	/**
	 * Returns one long for each of the first 32 ints, where out[i] is the running XOR of the
	 * per-element words 0..i. Null input gives an empty array.
	 */
	public long[] cumulativeHash(int[] xs) {
		int k0 = this.seed;
		int reversed = Integer.reverse(k0);
		int k1 = 473761814;
		int k2 = reversed ^ 0x1c3d0816;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		long[] out = new long[n];
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			k2 += Integer.bitCount(k1) ^ k0 ^ k1 >>> (x & 31);
			// The old k1 cancels, so k1 becomes reverseBytes(x).
			k1 ^= Integer.reverseBytes(x) ^ k1;
			// k1 ^ k1 is 0, so m = k0 - (k2 ^ k1).
			int m = k0 - (k1 ^ k1 ^ (k2 ^ k1));
			switch (m + seed & 3) {
				case 0:
					m -= (k2 | x) ^ k2 & 0x326;
					break;
				case 1:
					k2 ^= (m + k2) * 581 - (k2 + k2);
					break;
				case 2:
					k2 = Integer.lowestOneBit(seed) ^ m;
					break;
				default:
					m *= k1;
			}
			for (int j = 4; j > 0; j--) {
				if (((k2 | m) ^ k2 & 0x107) == j) {
					k2 += Integer.rotateLeft(k1, seed & 31) + (k2 + k2);
				} else {
					m = k2 - seed + (m + k2) * 931;
				}
			}
			k0 = m - (k2 - seed + (k1 - x)) - (k1 + k2);
			long lo = k1 & 0XFFFFFFFFL;
			int mix = Integer.rotateLeft(k1, 9);
			mix = mix ^ k0;
			int toi = mix ^ k2;
			// XOR of all words so far; out[i] ^ out[i - 1] recovers element i's word, and the
			// unsigned lo keeps the halves apart.
			acc ^= ((long) toi) << 32 ^ lo;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Scales each of the first 32 values by a factor in 1..128 over |mix| + 1, which is at least
	 * 1.
	 */
	public double[] scaleDoublesC(double[] data) {
		int acc = this.seed;
		int bits = Integer.bitCount(acc);
		int st = 473761962;
		int mix = bits ^ 0x1c3d08aa;
		int n = data == null ? 0 : Math.min(data.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			int b = (int) Double.doubleToLongBits(data[i]);
			int m = acc + ((mix | mix) ^ mix & 0x167);
			mix += m + seed;
			int d = st - (st + b) * 89;
			int e = d + d * seed;
			st = e & 0x394 ^ (e | mix);
			// Signed compare after overflow, using the field seed.
			if (st * seed >= st) {
				acc = m - b ^ ((mix | seed) ^ mix & 0x316);
				mix += mix ^ mix ^ (mix ^ st);
			} else {
				acc = m ^ (m + st ^ (seed ^ m));
			}
			out[i] = data[i] * (((Integer.rotateLeft(st, 18) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	/**
	 * Same gcd scheme as gcdHash with other salts: both operands are at least 1, so the loop ends,
	 * and the final int is sign-extended before the XOR.
	 */
	public long gcdB(int x, int y) {
		int m = x ^ y ^ seed;
		int key = Integer.bitCount(m) ^ 0x1c3d0ac1;
		// Parses as m - ((0x1c3d0ac1 ^ ((m << 1) ^ rotl(m, 1))) + m).
		int key3 = m - ((0x1c3d0ac1 ^ (m << 1 ^ Integer.rotateLeft(m, 1))) + m);
		int key2 = key + key;
		switch ((key3 + key) & 3) {
			case 0:
				key2 ^= (key2 | key3) ^ key2 & 0x32c;
				break;
			case 1:
				key ^= key2 - x - (seed + key);
				break;
			case 2:
				key3 ^= key >> (x & 31);
				break;
			default:
				key2 = key2 + key2 + ((key2 | key2) ^ key2 & 0x14e);
		}
		long la = Math.abs((long) x) + (key3 & 0xff) + 1L;
		long lb = Math.abs((long) y) + (key2 & 0xff) + 1L;
		while (lb != 0L) {
			long t = la % lb;
			la = lb;
			lb = t;
		}
		return la ^ (key3 ^ Integer.rotateLeft(key2, 26) + key);
	}

	/**
	 * Scales each of the first 32 values by a factor in 1..128 over |acc2| + 1, which is at least
	 * 1.
	 */
	public double[] scaleDoublesB(double[] data) {
		int mix = this.seed;
		int bits = Integer.bitCount(mix);
		int state = 473761879;
		int acc2 = bits ^ 0x1c3d0857;
		int n = data == null ? 0 : Math.min(data.length, 32);
		double[] out = new double[n];
		for(int i=0;i<n;i++){
			int eng2 = (int) Double.doubleToLongBits(data[i]);
			// swct is ((acc2 | eng2) ^ (acc2 & 0x336)) & 3.
			int swct = (acc2 | eng2) ^ acc2 & 0x336; swct &= 3;
			switch(swct){
				case 0:
					state += mix - seed;
					break;
				case 1:
					mix = (state ^ eng2) - (mix ^ seed);
					break;
				case 2:
					mix -= mix + acc2 ^ (seed + acc2) * 933;
					break;
				default:
					mix = state - seed;
			}
			for(int step = 0; step < 2; step++ ){
				// acc2 becomes state shifted by acc2's own low five bits, and state is then scaled
				// by 617, twice per value.
				acc2 = state << (acc2 & 31);
				state = (state + acc2) * 617;
			}
			int any = state + (mix >>> (eng2 & 31));
			mix ^= Integer.rotateLeft(acc2, mix & 31) - ((acc2 | acc2) ^ acc2 & 0x1ae);
			state = any - (acc2 + acc2) * 597 + (eng2 + mix) * 897;
			acc2 = (acc2 + state) * 503 - seed * mix;
			int v = (Integer.rotateLeft(state, 12) ^ mix ^ acc2) & 127;
			double out1 = data[i] * (v + 1.0);
			double out2 = Math.abs((double) acc2) + 1.0;
			out[i] = out1 / out2;
		}
		return out;
	}

	/**
	 * Same contract as prefixKeys (null handling, input order, later duplicates win), with its own
	 * state carried across entries.
	 */
	public Map<String, String> prefixKeysB(Map<String, String> in, String prefix) {
		int acc = this.seed;
		int reversed = Integer.reverseBytes(acc);
		int mix = 473762562;
		int key = reversed ^ 0x1c3d0b02;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (in == null)
			return out;
		String pre = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String k = String.valueOf(e.getKey());
			int h = k.hashCode();
			int t = key - Integer.rotateLeft(mix, key & 31);
			for (int i = 0; i < 3; i++) {
				// Signed compare against the round counter 0, 1, 2.
				if ((Integer.reverse(seed) ^ t) > i) {
					acc ^= t + acc;
				} else {
					acc -= Integer.rotateLeft(t, t & 31);
				}
			}
			mix ^= acc * h + (t ^ mix);
			key = (mix + acc) * 191 ^ h * mix;
			for (int i = 2; i >= 0; i--) {
				key = key + ((Integer.lowestOneBit(seed) ^ key) + mix * acc) + ((acc | i) ^ acc & 0x361);
			}
			out.put(pre + k + Integer.toHexString(
					Integer.rotateLeft(mix, 3) - key ^ acc),
					String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Groups the first 32 ints into buckets 0..8 in a TreeMap and stores x ^ key. key is fixed for
	 * the whole call, so XORing a stored value with the same key gives back x.
	 */
	public Map<Integer, List<Integer>> groupByModulo9(int[] xs) {
		int mix = this.seed;
		int key = Integer.reverse(mix);
		int tag = 473762424;
		key = key ^ 0x1c3d0a78;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
		for(int i=0;i<n;i++)
		{
			int x = xs[i];
			Integer.rotateLeft(mix, tag & 31);
			for(int j=0;j<3;j++)
			{
				// Three XORs of the same value leave one, so tag ends as tag ^ (seed * key).
				tag ^= seed * key;
			}
			int m = (Integer.reverseBytes(mix) ^ tag) + (mix ^ tag);
			tag = (tag ^ x) + Integer.rotateRight(m, tag & 31);
			mix = tag << (x & 31) ^ m;

			int bits = (Integer.rotateLeft(tag, 5) + key) ^ mix;
			// Masking the sign bit keeps % 9 in 0..8.
			int value = ((bits & Integer.MAX_VALUE) % 9 );
			List<Integer> list = groups.get(value);
			if (list == null) {
				list = new ArrayList<Integer>();
				groups.put(value, list);
			}
			list.add((x ^ key));
		}
		return groups;
	}

	public int mixIntC(int x) {
		int k0 = seed ^ x;
		int k1 = Integer.reverse(k0) ^ 0x1c3d0abd;
		int k3 = 473762493 - (Integer.lowestOneBit(x) ^ 0x1c3d0abd);
		int k2 = k1 + k0 * x - (k0 - k3);
		for (int i = 0; i < 4; i++) {
			// k2 does not change in this loop but k0 does, so the branch can switch between
			// rounds.
			if ((k2 ^ seed) != k0) {
				k0 -= seed ^ k3 ^ (k2 ^ x);
			} else {
				k3 ^= k0 + i + (k2 + k2) * 29;
			}
		}
		int rot = Integer.rotateRight(k0, seed & 31);
		// Parses as k0 ^ (rotl(k3, 4) - rot).
		return k0 ^ Integer.rotateLeft(k3, 4) - rot;
	}

	/**
	 * Returns min(64, max(0, len)) packed longs, with the mixed word high and states low.
	 */
	public List<Long> sequenceD(int len) {
		int states0 = this.seed ^ len;
		int bits = Integer.bitCount(states0);
		int states = 473762412;
		int states1 = bits ^ 0x1c3d0a6c;
		List<Long> result = new ArrayList<Long>();
		int limit = Math.min(64, Math.max(0, len));
		for(int i=0;i<limit;i++){
			// states ^ states is 0, so e starts at zero for each element.
			int e = states ^ states;
			if((states1 + seed) * 197 > i){ states1 = states0 + i; }
			else { e = states1 >>> (i & 31);}
			states1 -= (seed + e) * 331;
			for(int s=0; s<2; s++){
				states0 -= states0 ^ states1;
				// (states0 | states0) is states0, so e is states0 with the bits of 0x355 cleared.
				e = (states0 | states0) ^ states0 & 0x355;
			}
			int f = e + (e >>> (seed & 31));
			// f is shifted arithmetically by its own low five bits.
			states = f >> (f & 31);
			long out = (((long) (Integer.rotateLeft(states, 12) ^ states0 ^ states1)) << 32) ^ (states & 0xFFFFFFFFL);
			result.add(out);
		}
		return result;
	}

	/**
	 * Counts trimmed keys under a 0..1f hex suffix in first-seen order; null keys hash as 0 and
	 * count under the bare suffix.
	 */
	public Map<String, Integer> countTrimmedC(String[] keys) {
		int acc = this.seed;
		int state = 0x1c3d0ad5 ^ Integer.reverseBytes(acc);
		int n = keys == null ? 0 : Math.min(keys.length, 32);
		Map<String, Integer> out = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String k = keys[i];
			int h = k == null ? 0 : k.hashCode();
			// acc ^ acc is 0, so m equals acc.
			int m = acc ^ (acc ^ acc);
			acc = m - ((seed + m) * 729 - (m + h));
			int d = acc - h;
			int u = d ^ (d << (d & 31)) + (d + d);
			for (int r = 0; r < 4; r++) {
				state ^= Integer.bitCount(state) ^ acc;
			}
			int slot = (Integer.rotateLeft(u, 1) ^ acc ^ state) & 31;
			String pooled = keys[i] == null ? "" : keys[i].trim();
			String tag = pooled + Integer.toHexString(slot);
			Integer x = out.get(tag);
			int outerVal = (x == null ? 0 : (x));
			outerVal += 1;
			out.put(tag, outerVal);
		}
		return out;
	}

	/**
	 * One output byte for each of the first 32 input bytes; the seed parameter shadows the field,
	 * which appears here only as this.seed.
	 */
	public byte[] mixBytesC(byte[] data, int seed) {
		int future = seed ^ this.seed;
		int reversed = Integer.reverse(future);
		int acc = 473762034;
		int state = reversed ^ 0x1c3d08f2;
		int n = data == null ? 0 : Math.min(data.length, 32);
		byte[] out = new byte[n];
		for(int i=0;i<n;i++){
			byte k = data[i];
			int k0 = future - ((state + k) * 181 - Integer.rotateRight(future, acc & 31));
			// acc -= acc << s multiplies acc by 1 - 2^s modulo 2^32.
			acc -= acc << (state & 31);
			for (int p = 0; p < 4; p++){
				int rot;
				int sub;
				if ((acc + state) * 63 == acc) {
					rot = Integer.rotateRight(k0, this.seed & 31);
					sub = (acc + k) * 273;
				} else {
					rot = k0 >> (acc & 31);
					sub = k0 - acc;
				}
				state += rot - sub;
			}
			future = k0 - ((state + k0) * 339 - (k0 ^ state)) + ((acc | state) ^ acc & 0x146);
			// Parses as (rotl(acc, 31) + state) ^ future, then keeps the low 8 bits.
			out[i] = (byte) (Integer.rotateLeft(acc, 31) + state ^ future);
		}
		return out;
	}

	public int mixIntD(int x) {
		int k0 = seed ^ x;
		int k1 = Integer.reverse(k0);
		int k2 = 473761885;
		int k3 = (k1 ^ 0x1c3d085d) - (Integer.lowestOneBit(x) ^ 0x1c3d085d);
		switch ((k3 + k3) & 3) {
			case 0:
				k2 = 473761885 + (473761885 - seed + (473761885 + x) * 61);
				break;
			case 1:
				k3 = Integer.rotateLeft(k3, k0 & 31);
				break;
			default:
				k3 ^= (seed + k0) * 915;
		}
		int d = k3 - (Integer.bitCount(x) ^ k2);
		int e = k0 ^ ((d | x) ^ d & 0x3b8) - Integer.rotateRight(d, x & 31);
		// Parses as e ^ (e + e) ^ (rotl(k2, 7) - d).
		return e ^ e + e ^ Integer.rotateLeft(k2, 7) - d;
	}

	/**
	 * Returns running-XOR longs for the first 32 ints, as cumulativeHash does; the element enters
	 * only through the k2 rounds.
	 */
	public long[] cumulativeHashB(int[] xs) {
		int k0 = this.seed;
		int k1 = Integer.bitCount(k0) ^ 0x1c3d08bb;
		int k2 = 473761979;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		long[] out = new long[n]; long acc = 0;
		for (int i = 0; i < n; i++) {
			int k3 = xs[i];
			int sq = k0 * k0;
			int m = k2 ^ sq - k2 * k0;
			int t = m ^ (m ^ k0) - Integer.rotateRight(k0, k1 & 31);
			int sel = k1 + k0 & 3;
			switch (sel) {
				case 0:
					t *= k0;
					break;
				case 1:
					k1 = k0 - t - (k1 ^ t);
					break;
				case 2:
					t = seed + t - t * k0;
					break;
				default:
					t ^= sel != 3 ? k1 - t + (k0 >> (t & 31)) : k0 - t;
			}
			k2 = (t + (t - k0 ^ k1 + t) | k1) ^ k1 & 0x126 ^ sq + (k0 ^ k0);
			for (int r = 0; r < 2; r++) {
				k2 = k2 - ((k0 + k2) * 863 + (k2 + k3)) ^ Integer.reverse(seed);
			}
			// out[i] ^ out[i - 1] recovers element i's packed word.
			acc ^= (((long) (Integer.rotateLeft(k2, 13) + k1 ^ k0) << 32) ^ (k2 & 0xFFFFFFFFL)); out[i] = acc;
		}
		return out;
	}

	/**
	 * Groups the first 32 ints into buckets 0..2, storing x ^ key, where key changes per element;
	 * the TreeMap lists only buckets that got values, in ascending order.
	 */
	public Map<Integer, List<Integer>> hashGroups(int[] xs) {
		int acc = this.seed;
		int bits = Integer.bitCount(acc);
		int mix = 473762655;
		int key = bits ^ 0x1c3d0b5f;
		int n = xs == null ? 0 : Math.min(xs.length, 32);
		Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < n; i++) {
			int x = xs[i];
			// Parses as key ^ (key + key).
			int m = key ^ key + key;
			int d = m + (mix >>> (m & 31));
			int shift = x & 31;
			int t = (d >> shift) - mix * seed;
			switch ((Integer.lowestOneBit(d) ^ d) & 3) {
				case 0:
					acc = acc * t ^ ((seed | t) ^ t & 0x293);
					break;
				case 1:
					t -= (acc ^ x) - Integer.rotateRight(t, shift);
					break;
				case 2:
					acc += ((d | acc) ^ d & 0x248) + Integer.rotateLeft(d, shift);
					break;
				case 3:
					t += (acc ^ t) + d * acc;
					break;
				default:
					t = acc << shift ^ (d ^ Integer.highestOneBit(acc));
					break;
			}
			mix = t - (t + t) * 721;
			key = Integer.rotateRight(acc, shift);
			int bits2 = Integer.rotateLeft(mix, 7) - key ^ acc;
			// Masking the sign bit keeps % 3 in 0..2.
			int group = (bits2 & Integer.MAX_VALUE) % 3;
			List<Integer> list = groups.get(group);
			if (list == null) {
				list = new ArrayList<Integer>();
				groups.put(group, list);
			}
			list.add((x ^ key));
		}
		return groups;
	}

	/**
	 * Passes x through hashInt on a new MixHasher4 instance made per call, then mixes the coded
	 * value with the seed over a fixed number of rounds.
	 */
	public int hashWithCodec(int x) {
		int base = x;

		MixHasher4 codec = new MixHasher4();
		int coded = codec.hashInt(base);

		int a = coded ^ seed;
		int bits = Integer.bitCount(a);
		int b = 473762513;
		int c = bits ^ 0x1c3d0ad1;
		int d = a ^ (Integer.highestOneBit(a) ^ 0x1c3d0ad1) + 473762513 * c;
		for (int s0 = 3; s0 > 0; s0--) {
			if ((b + s0) != b) {
				b ^= (b + b) * 837 ^ Integer.rotateRight(b, coded & 31);
			} else {
				c -= c * s0;
			}
		}
		// b - b is 0, so this is (coded * c) ^ (d ^ (rotl(c, d & 31) ^ (seed + b))).
		int t = coded * c ^ b - b ^ (d ^ (Integer.rotateLeft(c, d & 31) ^ seed + b));
		for (int r = 0; r < 3; r++) {
			if (((t | c) ^ t & 0x2e6) <= t) {
				b -= (b + b) * 585;
			} else {
				c -= Integer.rotateRight(t, r & 31) - (t >> (seed & 31));
			}
		}
		// Parses as t ^ (rotl(b, 13) - c).
		return t ^ Integer.rotateLeft(b, 13) - c;
	}

	/**
	 * Folds the first 32 longs, read last to first, into one long. Only the high word depends on
	 * the input; the low 32 bits are the same constant on every call.
	 */
	public long foldLongs(long[] xs) {
		int a = seed;
		int c0 = Integer.bitCount(a) ^ 0x1c3d07f9;
		int n = xs == null ? 0 : Math.min(xs.length, 32);

		for (int i = 0; i < n; i++) {
			long val = xs[(n - 1) - i];
			// XORs the high half into the low half; 0x0000000100000002 folds to 1 ^ 2 = 3.
			int folded = (int) (val ^ val >>> 32);
			int c1 = a + (c0 - a);
			int c2 = c0 + ((0x1c3d07f9 ^ c0) + (473761785 + c0));
			c0 = c2 ^ c2 * seed + (seed ^ c1);
			a = c1 - ((0x1c3d07f9 ^ folded) + (folded + c0));
			for (int r = 0; r < 2; r++) {
				c0 -= Integer.rotateLeft(a, a & 31);
				a += 14;
			}
		}
		int a1 = Integer.rotateLeft(473761785, 19);
		// Parses as (a1 + c0) ^ a; this becomes the high word.
		int m = a1 + c0 ^ a;
		long lo = 473761785 & 0XFFFFFFFFL;
		long hi = ((long) m) << 32;
		return hi ^ lo;
	}

}
