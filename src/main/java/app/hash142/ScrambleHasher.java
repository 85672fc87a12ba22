/*
 * Provides deterministic scrambling routines over ints, longs, bytes, doubles, strings, arrays,
 * matrices and string maps, all driven by the mutable seed field. Most methods copy seed and a
 * fixed constant into a few local int registers, walk a capped slice of the input updating those
 * registers per item, and derive each output from a rotate, xor and add of them. The output shape
 * varies by method: characters in 32..95, nonnegative bucket indexes, chunk boundaries where mask
 * bits are clear, longs with a mix in the high 32 bits and k in the low 32 bits, or hex suffixes
 * on map keys. Apart from seed the methods share no state, so they can be called in any order. For
 * the same seed and input, repeated calls repeat their result, except that hashInt also depends on
 * MixHasher7 and the map methods depend on the input map's iteration order.
 */
package app.hash142;

import app.hash5.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ScrambleHasher {
	public final long baseStamp;
	/**
	 * Starting value for the registers of the methods below, several of which also reread it
	 * inside their loops. Assigning it changes all later results.
	 */
	public int seed;

	/**
	 * Fixes seed to the same start value for every instance, so fresh instances agree until seed
	 * is reassigned.
	 */
	public ScrambleHasher() {
		this.baseStamp = 960225600L;
		this.seed = 425869;
	}

	/**
	 * Sorts up to the first 32 values into buckets keyed 0..4. The TreeMap returns buckets in
	 * ascending key order, only buckets that received a value appear, and each list keeps input
	 * order. Each stored value is v ^ m, with m taken after this step's register update, rather
	 * than the raw input. Null or empty input gives an empty map.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod5(int[] data) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be3fe;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<>();
		int k = 960226302;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			int x = k - ((m - state) ^ ((k + v) * 847));
			state ^= state ^ m;
			int t = 2;
			while (t > 0) {
				if (((x + m) * 541) == state) {
					x ^= ((x | m) ^ (x & 0x000002b1)) + ((m | m) ^ (m & 0x0000031b));
				} else {
					m = (state ^ seed) + (m + seed);
				}
				t--;
			}
			k = (m + v) * 51 - (m - state);
			// The mix is (rotateLeft(k, 11) - m) ^ state, because subtraction binds before xor.
			// Masking with 0x7fffffff clears the sign bit before %, so the bucket is always 0..4.
			// For example, a mix of -7 becomes 2147483641, and 2147483641 % 5 = 1.
			int bucket = ((Integer.rotateLeft(k, 11) - m ^ state) & 0x7fffffff) % 5;
			// Lists are created lazily, so a bucket key exists only once a value lands in it.
			List<Integer> lst = out.get(bucket);
			if (lst == null) {
				lst = new ArrayList<>();
				out.put(bucket, lst);
			}
			lst.add(v ^ m);
		}
		return out;
	}

	/**
	 * Cuts the first 64 characters of text, read front to back, into consecutive chunks.
	 * Boundaries come from the register hash h, not from any character class such as spaces. Each
	 * character is appended before the test, so no chunk is empty and joining the list gives back
	 * the scanned prefix. Null or empty text gives an empty list.
	 */
	public List<String> splitWords(String text) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be460;
		int k = 960226400;
		String t = (text == null) ? "" : text;
		int limit = Math.min(t.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char c = t.charAt(i);
			// The rotation by seed & 31 uses a fixed amount for the whole call.
			int mix = m - ((k + state) * 881 ^ (m + m) * 639) + Integer.rotateLeft(state, seed & 31);
			int p = 0;
			while (p < 2) {
				if (mix + state < k) {
					k -= (seed + k) * 33;
				} else {
					k += Integer.bitCount(seed) ^ state;
				}
				p++;
			}
			int x = 2;
			// The do-while runs its body twice, since --x turns 2 into 1 and then 0.
			do {
				int sh = k & 31;
				k -= Integer.rotateLeft(k, sh) + (state >> sh);
				state -= state ^ k;
			} while (--x > 0);
			m = mix + (Integer.rotateRight(mix, seed & 31) ^ (Integer.bitCount(seed) ^ k));
			sb.append(c);
			int h = Integer.rotateLeft(k, 9) + m ^ state;
			// (h & 5) == 0 means bits 0 and 2 are both clear. For example, h = 8 closes the chunk
			// after this character, while h = 1 or h = 4 keeps extending it.
			if ((h & 0x00000005) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		// Flushes the trailing partial chunk. When the last character already closed one, sb is
		// empty and nothing extra is added.
		if (sb.length() > 0) {
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Maps each of the first 64 characters, in order, to exactly one output character, so the
	 * result has min(length, 64) characters and null gives an empty string. Each output depends on
	 * the current character and, through the carried m, k and state, on every earlier one.
	 */
	public String scrambleString(String input) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be456;
		int k = 960226390;
		String t = (input == null) ? "" : input;
		int limit = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(i);
			if (m * ch < state) {
				m -= m * m - (state >> (m & 31));
				k ^= Integer.highestOneBit(seed);
			} else {
				state += (k + state) * 41;
			}
			int mix = k - (m ^ state ^ (m ^ m));
			state ^= m - state;
			int u = mix + (mix + ch + Integer.rotateRight(m, state & 31));
			m -= Integer.bitCount(seed) ^ u;
			// Integer.reverseBytes widens ch to int first, so the char's low byte lands in bits
			// 24..31. The subtraction binds before the outer xor, giving u ^ ((u >> s) - (...)).
			k = u ^ (u >> (seed & 31)) - (Integer.reverseBytes(ch) ^ m);
			int h = Integer.rotateLeft(k, 13) + m ^ state;
			// h & 0x3f is 0..63, and adding 32 maps it into 32..95, the ASCII run from space to
			// underscore. For example, 63 + 32 = 95 gives '_' and 0 + 32 gives a space.
			int idx = (h & 0x0000003f) + 32;
			sb.append((char) idx);
		}
		return sb.toString();
	}

	/**
	 * Produces one running value per element of the first 32 inputs. Each step builds a 64-bit
	 * word h and subtracts it from acc, so out[i] is the negated sum of words 0..i with ordinary
	 * long wraparound. Null input yields an empty array.
	 */
	public long[] prefixSumsLong(int[] data) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be339;
		int k = 960226105;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		long[] out = new long[limit];
		long acc = 0L;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			int r[] = new int[4];
			// Integer.reverse(v) mirrors the input's bits, so v's low bits steer k's high bits,
			// and k & 31 then sets the shift for r[0].
			k ^= Integer.reverse(v) ^ state;
			r[0] = state << (k & 31);
			r[1] = k + m;
			r[2] = (state + state) * 179;
			r[3] = k + state;
			int j = 0;
			while (j < 4) {
				m = (r[j] + k) * 75;
				j++;
			}
			j = 0;
			while (j < 4) {
				int x = state - (seed + m) * 411;
				state = x + ((Integer.reverseBytes(k) ^ k) + (x + k));
				j++;
			}
			state += (k + k) * 523 - Integer.rotateLeft(state, m & 31);
			m += (k ^ state) + (v + state) * 337;
			// The upper 32 bits come from the rotate/xor mix. The int is cast to long before the
			// shift, so no bits are lost.
			long h = (long) (Integer.rotateLeft(k, 4) ^ state ^ m) << 32;
			// Masking k with 0xffffffffL stops sign extension. For example, k = -1 contributes
			// 0x00000000ffffffff instead of all ones, so the upper half is not flipped.
			h = h ^ (k & 0xffffffffL);
			acc -= h;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Same output shape as scrambleString: the result length equals the capped input length and
	 * every char lies in 32..95. Characters are read from index limit - 1 down to 0, so out[0]
	 * comes from the last scanned character.
	 */
	public String reverseEncodeString(String input) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be2ca;
		int k = 960225994;
		String t = (input == null) ? "" : input;
		int limit = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(limit - 1 - i);
			// Subtraction binds before xor, so this is (k ^ (k - seed)) * m.
			k = (k ^ k - seed) * m;
			int x = 2;
			while (x-- > 0) {
				m = m - state * k - seed;
			}
			// lowestOneBit(ch) is the lowest set bit of the char code, for example 1 for 'A' (65)
			// and 2 for 'B' (66). Xor with m and & 3 then give a selector in 0..3.
			int sel = (Integer.lowestOneBit(ch) ^ m) & 3;
			if (sel == 0) {
				state += seed * state + (k + m);
			} else if (sel == 1) {
				state ^= (Integer.bitCount(ch) ^ state) + (m + ch);
			} else if (sel == 2) {
				k = k ^ m ^ (k ^ k);
			} else if (sel == 3) {
				state ^= Integer.highestOneBit(k) ^ k;
			} else {
				state -= m * m ^ (Integer.bitCount(seed) ^ k);
			}
			// Multiplication and subtraction bind before ^, so this adds ((ch + state) * 269) ^ (m
			// - state) to m.
			m += (ch + state) * 269 ^ m - state;
			int h = Integer.rotateLeft(k, 9) ^ state ^ m;
			char out = (char) ((h & 0x0000003f) + 32);
			sb.append(out);
		}
		return sb.toString();
	}

	/**
	 * Counts the first 32 strings after trimming, with a hex tag appended to each key. The tag
	 * comes from registers carried across elements, not only from the string, so it can vary with
	 * position. The LinkedHashMap keeps keys in order of first appearance. Null elements count as
	 * the empty string and hash as 0.
	 */
	public Map<String, Integer> countTrimmedStrings(String[] arr) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be25f;
		int k = 960225887;
		int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < limit; i++) {
			String s = arr[i];
			int hc = (s == null) ? 0 : s.hashCode();
			// & binds tighter than ^, so the mask applies to m alone before the xor with (m | hc).
			m ^= (state + m) * 55 ^ ((m | hc) ^ m & 0x000003a0);
			state += (m | k) ^ m & 0x00000364;
			int sel = (m ^ m) & 3;
			if (sel == 0) {
				m ^= Integer.reverseBytes(hc);
			} else if (sel == 1) {
				state -= (state | k) ^ state & 0x00000144;
			} else if (sel == 2) {
				state = (k ^ hc) + (Integer.bitCount(hc) ^ k);
			} else {
				state -= m;
				state -= (k | k) ^ k & 0x000001f6;
			}
			Integer.reverseBytes(hc);
			int z = 0;
			while (z < 3) {
				m = state * m - Integer.rotateLeft(k, m & 31);
				z++;
			}
			k = (m + m) * 829;
			String trimmed = (s == null) ? "" : s.trim();
			// outNum is 0..31, so Integer.toHexString yields "0" to "f" or "10" to "1f". For
			// example, " ab " with outNum 17 becomes key "ab11".
			int outNum = (Integer.rotateLeft(k, 28) - m ^ state) & 0x0000001f;
			String key = trimmed + Integer.toHexString(outNum);
			// Missing keys start at 1, and repeats increment the stored count.
			Integer c = out.get(key);
			out.put(key, (c == null) ? 1 : (c + 1));
		}
		return out;
	}

	/**
	 * Fills an array of up to 32 hash values derived from data and returns it sorted by insertion
	 * sort. The input values themselves are not placed in the result, and data is only read. Null
	 * input gives an empty array.
	 */
	public int[] insertionSortCopy(int[] data, boolean descending) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be1ba;
		int k = 960225722;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int[] a = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			// Rotating m by v & 31 and keeping two bits picks the branch. Values 2 and 3 share the
			// last one.
			int s = Integer.rotateLeft(m, v & 31) & 3;
			if (s == 0) {
				state = (k >>> (k & 31)) + (k ^ k);
			} else if (s == 1) {
				m = k - state - (m & 0x00000336 ^ (seed | m));
			} else {
				state ^= seed + m - (v + k) * 899;
			}
			k -= k >>> (state & 31);
			int x = m ^ state ^ (k ^ k);
			int t = 2;
			while (t-- > 0) {
				if ((k ^ k) > t) {
					k -= ((seed | k) ^ k & 0x0000006e) + (x - x);
				} else {
					k = state * x;
				}
			}
			state += k + x;
			m = k + seed - (x - seed);
			int h = Integer.rotateLeft(k, 12) + m ^ state;
			a[i] = h;
		}
		// insertion sort
		for (int i = 1; i < limit; i++) {
			int key = a[i], j = i - 1;
			// Only strictly greater (ascending) or strictly smaller (descending) neighbours shift
			// right, so equal values keep their relative order. For example, ascending [5,2,9]:
			// key 2 shifts 5 to index 1 and lands at 0, then key 9 moves nothing.
			while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
				a[j + 1] = a[j];
				j--;
			}
			a[j + 1] = key;
		}
		return a;
	}

	/**
	 * Counts trimmed strings under keys tagged with a hex digit pair, like countTrimmedStrings but
	 * with a different register schedule. Null elements act as "" with hash 0. The LinkedHashMap
	 * keeps first-appearance order.
	 */
	public Map<String, Integer> countHexKeys(String[] arr) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be1fe;
		int k = 960225790;
		int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> out = new LinkedHashMap<>();
		for (int i = 0; i < limit; i++) {
			String s = arr[i];
			int hc = (s == null) ? 0 : s.hashCode();
			state ^= m << (k & 31);
			int x = m - m - (m << (hc & 31));
			// >> binds tighter than &, so the arithmetic shift runs first and then the low two
			// bits pick the branch.
			int selector = state >> (seed & 31) & 3;
			if (selector == 0) m ^= ((state | x) ^ state & 0x000001b0) - (x ^ hc);
			else if (selector == 1) state += Integer.rotateLeft(x, state & 31) ^ ((x | m) ^ x & 0x00000354);
			else m ^= (m | m) ^ m & 0x0000019c;
			int r2 = x - ((x + x) * 831 ^ (Integer.highestOneBit(state) ^ m));
			int t = 4;
			while (t-- > 0) {
				if ((Integer.lowestOneBit(state) ^ m) > state) state -= hc;
				else r2 = (r2 ^ Integer.reverseBytes(seed)) + m * t;
			}
			k = r2 ^ (r2 >> (state & 31) ^ (Integer.reverse(seed) ^ state));
			int z = Integer.rotateLeft(k, 6) - m ^ state;
			// z & 0x1f limits the tag to 0..31, giving suffixes "0" through "1f". A two-character
			// tag can make different strings collide, for example "a" + "10" and "a1" + "0".
			String key = (s == null ? "" : s.trim()) + Integer.toHexString(z & 0x0000001f);
			Integer cur = out.get(key);
			out.put(key, (cur == null) ? 1 : (cur + 1));
		}
		return out;
	}

	/**
	 * Maps each of the first 32 values to one hash, in input order. Each output depends on all
	 * earlier values through state, m and k, so reordering the input changes later entries. Null
	 * input gives an empty array.
	 */
	public int[] mixInts(int[] data) {
		int state = seed;
		int m = Integer.bitCount(state) ^ 0x393be29f;
		int k = 960225951;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int[] a = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			int p = 0;
			while (p < 4) {
				if ((m * m) != m) {
					k = (m + state) * 7 ^ (seed + state) * 161;
				} else {
					state = (Integer.lowestOneBit(p) ^ state) - (state + k);
				}
				p++;
			}
			// s1 mixes the current value into state, and state then carries it forward to later
			// elements.
			int s1 = state + (state + v) * 485;
			int s2 = m + k;
			Integer.lowestOneBit(m - (s2 ^ s2 * 825));
			state = s1 + (k + s1);
			m = Integer.lowestOneBit(v) ^ state;
			int qq = 1;
			while (qq-- > 0) {
				k += state + m ^ (k ^ state);
				m ^= Integer.reverse(state);
			}
			int h = Integer.rotateLeft(k, 7) ^ state ^ m;
			a[i] = h;
		}
		return a;
	}

	/**
	 * Scans the first 32 values, computing a per-position hash z from the carried registers and v.
	 * The target also seeds m, so the hash sequence depends on the target. The result is -1 when
	 * nothing matches or data is null, otherwise an index in 0..31.
	 */
	public int findLastMatch(int[] data, int target) {
		int m = seed ^ target;
		int k = 960225908;
		int m6 = Integer.reverse(m) ^ 0x393be274;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int idx = -1;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			if ((Integer.reverseBytes(k) ^ k) == m) {
				k = ((k | m6) ^ m6 & 0x000003a8) - (Integer.reverse(m) ^ m);
				m -= (m6 | k) ^ m6 & 0x000000a8;
			} else {
				m = m * seed ^ m6 * v;
			}
			m6 -= k ^ k;
			int h1 = k * k + k * seed;
			// + binds before ^, so this is h1 ^ ((v + h1) + (h1 >>> (seed & 31))).
			k = h1 ^ v + h1 + (h1 >>> (seed & 31));
			int t = 0;
			while (t < 2) {
				m -= m6 >>> (seed & 31) ^ m * m;
				t++;
			}
			int z = Integer.rotateLeft(k, 26) - m6 ^ m;
			// idx is overwritten on every hit, so the last matching position wins.
			if (z == target) idx = i;
		}
		return idx;
	}

	/**
	 * Reads the first 64 characters from last to first and groups them into chunks in that
	 * reversed order. Joining the list yields the scanned text reversed; for example, "abc" comes
	 * back as pieces of "cba" such as ["cb","a"]. Null or empty input gives an empty list.
	 */
	public List<String> splitChunksReversed(String s) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be515;
		int k = 960226581;
		String t = (s == null) ? "" : s;
		int limit = Math.min(t.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			int[] r = new int[4];
			char ch = t.charAt(limit - 1 - i);
			// & binds before ^, so the mask applies to m alone.
			int x = m ^ ((m | state) ^ m & 0x1a);
			m = x + (x ^ ch);
			r[0] = (state + ch) * 457;
			r[1] = m - seed;
			r[2] = (state + m) * 699;
			r[3] = m >>> (state & 31);
			for (int j = 0; j < 4; j++) {
				k = ((r[j] | state) ^ state & 0x0000032e) + (state - seed);
			}
			k ^= (seed + m) * 595;
			sb.append(ch);
			int h = Integer.rotateLeft(k, 17) ^ state ^ m;
			// A chunk closes after the current character when bits 0 and 2 of h are clear, the
			// same rule as splitWords.
			boolean breakOnMask = ((h & 0x00000005) == 0);
			if (breakOnMask) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) out.add(sb.toString());
		return out;
	}

	/**
	 * Hashes one int. A fresh MixHasher7 instance first maps value to x, and x together with seed
	 * drives registers a, b and c. Those pass through one of three branch updates and an optional
	 * correction before the final rotate/xor.
	 */
	public int hashInt(int value) {
		int x = new MixHasher7().mixInt(value);
		int a = seed ^ x;
		int b = Integer.reverse(a) ^ 0x393be482;
		int c = (0x393be482 | b) ^ 2 ^ a - a;
		// sel keeps the low two bits: 0 and 1 each have their own branch, while 2 and 3 share the
		// final else.
		int sel = (Integer.lowestOneBit(a) ^ b) & 3;
		if (sel == 0) {
			a -= b + x ^ b + a;
		} else if (sel == 1) {
			c -= (Integer.bitCount(seed) ^ b) - (a + a);
		} else {
			a ^= a >>> (c & 31) ^ (Integer.reverseBytes(x) ^ b);
		}
		// The comparison is signed, so a negative left side counts as smaller than any nonnegative
		// x.
		if ((Integer.reverseBytes(a) ^ b) >= x) {
			int sh = x & 31;
			b += Integer.rotateLeft(b, sh) - (c >>> sh);
			a -= a - b + (b - a);
		}
		// Subtraction and addition bind before ^, so the rotated value is xored with a and then b.
		return Integer.rotateLeft(b - b + (Integer.highestOneBit(x) ^ b), 11) ^ a ^ b;
	}

	/**
	 * Folds up to 32 longs into one 64-bit value. With null or empty input the loop is skipped and
	 * the result depends on seed alone.
	 */
	public long hashLongs(long[] data) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be322;
		int k = 960226082;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < limit; i++) {
			long lv = data[i];
			// Xoring the high word into the low word keeps both halves in play. For example,
			// 0x0000000100000002 gives 2 ^ 1 = 3.
			int v = (int) (lv ^ (lv >>> 32));
			int x = Integer.rotateRight(m, state & 31) ^ (k + v) * 499;
			// k * k may overflow int and wrap, so the test compares wrapped values.
			boolean mylt = k * k < v;
			if (mylt) {
				k += (state + k) * 763;
				state += x >>> (x & 31);
			} else {
				state ^= k * x ^ k + k;
			}
			k = k - (k ^ k ^ Integer.rotateLeft(x, k & 31)) - (Integer.lowestOneBit(state) ^ x);
			m = x - state ^ (v ^ k);
		}
		// The high half comes from the final mix, and the low half is k masked to 32 unsigned bits
		// so its sign does not spill into the high half.
		long out = (long) (Integer.rotateLeft(k, 12) - m ^ state) << 32;
		long lower = k & 0xffffffffL;
		out ^= lower;
		return out;
	}

	/**
	 * Builds up to 32 hashes from data and returns them sorted by selection sort. As with
	 * insertionSortCopy, the result holds derived values and data is only read. Null input gives
	 * an empty array.
	 */
	public int[] selectionSortInts(int[] data, boolean descending) {
		int state = seed;
		int m = Integer.bitCount(state) ^ 0x393be4a1;
		int k = 960226465;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int[] a = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			// state - (state - v) equals v even when the subtractions wrap, because int arithmetic
			// is modular.
			int x = state - (state - v);
			k += Integer.rotateRight(m, k & 31) + ((x | k) ^ x & 0x0000024a);
			int t = m + Integer.rotateLeft(m, x & 31);
			state = k - v;
			int mm = t - v * state;
			int r2;
			if (state << (seed & 31) != mm) {
				state ^= state + k;
				r2 = (state | mm) ^ state & 0x00000315;
			} else {
				r2 = mm << (seed & 31);
			}
			m = mm - r2;
			int h = Integer.rotateLeft(k, 15) ^ state ^ m;
			a[i] = h;
		}
		// selection sort
		for (int i = 0; i < limit; i++) {
			int best = i;
			for (int j = i + 1; j < limit; j++) {
				// The strict comparison keeps the first of equal extremes. For example, ascending
				// over [3,1,1] picks index 1 on the first pass.
				if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
			}
			// The swap also runs when best equals i, which leaves the array unchanged.
			int tmp = a[i]; a[i] = a[best]; a[best] = tmp;
		}
		return a;
	}

	/**
	 * Hashes the first 64 characters, read from last to first, with k starting at seedOverride ^
	 * seed. Null counts as the empty string, in which case only the initial registers reach the
	 * final mix.
	 */
	public int hashStringWithSeed(String s, int seedOverride) {
		int k = seedOverride ^ seed; // fold seed
		int m = Integer.reverse(k) ^ 0x393be27d;
		int h = 960225917;
		String t = (s == null) ? "" : s;
		int limit = Math.min(t.length(), 64);
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(limit - 1 - i);
			m = (k | h) ^ k & 0x0000031b;
			k = (Integer.reverseBytes(k) ^ h) + (k ^ m);
			h = (k + m) * 459 - (m ^ ch) ^ h - (h + m);
			// Multiplication binds before &, so the selector is the low two bits of k * seed and
			// changes as k evolves.
			int sel = k * seed & 3;
			if (sel == 0) m -= (h + h) * 539;
			else if (sel == 1) k = k + h ^ k;
			else if (sel == 2) k = (Integer.highestOneBit(k) ^ h) - (m + m) * 711;
			else if (sel == 3) h ^= m * k;
			else m = Integer.reverseBytes(seed) ^ m ^ m * ch;
		}
		// Subtraction binds before xor, giving (rotateLeft(h, 20) - m) ^ k.
		return Integer.rotateLeft(h, 20) - m ^ k;
	}

	/**
	 * Maps each of the first 32 ints to a hash in order, carrying k, m and state between elements.
	 * Null input gives an empty array.
	 */
	public int[] transformInts(int[] data) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be38c;
		int k = 960226188;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int[] a = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			k ^= k * m;
			// v & 31 sets the rotation of k, so only the low five bits of v steer this term, while
			// Integer.reverse(v) on the next lines brings in the rest.
			int x = (state & 0x0000029a ^ (state | m)) + Integer.rotateLeft(k, v & 31);
			m += (k + x) * 913;
			state = x - (Integer.reverse(v) ^ x);
			int t = 4;
			// Four passes chain state through itself: each pass uses the previous state's low five
			// bits as the shift count for k.
			while (t-- > 0) {
				state = (k >>> (state & 31)) * seed;
			}
			int h = Integer.rotateLeft(k, 11) - m ^ state;
			a[i] = h;
		}
		return a;
	}

	/**
	 * Folds up to 32 longs into one long, like hashLongs but with a different register schedule.
	 * Each long is first reduced to an int by xoring its halves.
	 */
	public long foldLongs(long[] data) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be508;
		int k = 960226568;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < limit; i++) {
			long lv = data[i];
			int v = (int) (lv ^ (lv >>> 32));
			k = Integer.rotateLeft(m, k & 31);
			int x = state ^ (Integer.lowestOneBit(k) ^ state);
			// Signed comparison of the mixed value against the folded element chooses the branch.
			boolean cond10 = ((Integer.highestOneBit(m) ^ k) > v);
			if (cond10) {
				m ^= x + x;
				k -= x ^ v;
			} else {
				m += Integer.reverse(v) ^ m ^ (m ^ m);
			}
			for (int r2 = 0; r2 < 3; r2++) {
				if ((k + x) * 605 == r2) {
					m >>>= v & 31;
				} else {
					x -= x - x;
				}
			}
			state = x ^ x + m + (x - seed);
		}
		// Packs the final mix into the high half and k, masked unsigned, into the low half.
		long out = (long) (Integer.rotateLeft(k, 16) ^ state ^ m) << 32;
		long lower = k & 0xffffffffL;
		out ^= lower;
		return out;
	}

	/**
	 * Combines two ints and seed into one int through a fixed sequence of steps with one branch. a
	 * also enters on its own in w, y and z, so the formula treats the two arguments differently.
	 */
	public int combinePair(int a, int b) {
		int x = b ^ a ^ seed;
		int y = Integer.reverseBytes(x) ^ 0x393be492;
		int z = 960226450 - (y + 960226450 + Integer.rotateRight(y, seed & 31));
		int w = y + y ^ (960226450 + a) * 635 - (x ^ 0x393be492);
		// y & 31 sets the arithmetic shift of y itself, and the comparison with w is signed.
		if (y >> (y & 31) <= w) {
			y -= ((y | a) ^ y & 0x000001d7) - (y + z);
			z += y >> (a & 31);
		} else {
			w -= z + w;
		}
		w = Integer.rotateLeft(z, 26) + y ^ w;
		return w;
	}

	/**
	 * Per-element mapping over the first 32 ints. The low two bits of state ^ m choose one of four
	 * register updates at each step. Null input gives an empty array.
	 */
	public int[] transformIntsAlt(int[] data) {
		int state = seed;
		int m = Integer.bitCount(state) ^ 0x393be21c;
		int k = 960225820;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int[] a = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			int x = k + (k + k);
			m += (state + seed) * 51;
			// The same shift count sh is used for the unsigned shift of x and for the rotation of
			// k on the next lines.
			int sh = m & 31;
			k = x + (x >>> sh ^ (x ^ v));
			state = (state ^ (state << (seed & 31) ^ x - x)) + Integer.rotateRight(k, sh);
			int selector = (state ^ m) & 3;
			if (selector == 0) k += state * state + (seed + state);
			else if (selector == 1) k ^= seed * state;
			else if (selector == 2) k += state * state;
			else if (selector == 3) m += (seed + m) * 341 + (k - k);
			else {
				k = state >> (v & 31);
				k += (v | state) ^ state & 0x00000049;
			}
			int h = Integer.rotateLeft(k, 9) - m ^ state;
			a[i] = h;
		}
		return a;
	}

	/**
	 * Hashes the first 64 characters in forward order, with k starting at sd ^ seed. Each
	 * character enters only through the shift count ch & 31; for example, 'A' (65) and 'a' (97)
	 * both give 1.
	 */
	public int hashStringSeeded(String s, int sd) {
		int k = sd ^ seed;
		int m = Integer.reverseBytes(k) ^ 0x393be1ef;
		int h = 960225775;
		String t = (s == null) ? "" : s;
		int limit = Math.min(t.length(), 64);
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(i);
			int z = k + m;
			if (z == 28) {
				k = k ^ Integer.bitCount(m) ^ (Integer.reverseBytes(h) ^ m);
				m = (m + seed) * 675 ^ k + h;
			} else {
				h ^= seed * m;
			}
			// & binds before ^ and ^ before the outer grouping, so the mask applies to h alone
			// inside the parentheses.
			k -= h >>> (ch & 31) ^ ((h | k) ^ h & 0x000002cd);
			h = Integer.rotateRight(h, seed & 31);
			m += (k ^ h) + (h ^ m);
		}
		// Addition binds before xor, giving (rotateLeft(h, 29) + m) ^ k.
		return Integer.rotateLeft(h, 29) + m ^ k;
	}

	/**
	 * Generates min(64, max(0, count)) longs: a negative count gives an empty list, and counts
	 * above 64 stop at 64. count is also xored into m, so the sequence depends on count as well as
	 * its length.
	 */
	public List<Long> generateLongsA(int count) {
		int m = seed ^ count;
		int k = 960226499;
		int h = Integer.reverse(m) ^ 0x393be4c3;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, count));
		for (int i = 0; i < limit; i++) {
			int q = 0;
			while (q < 2) {
				if ((m + h) * 555 != q) {
					h += m ^ m;
				} else {
					m ^= (m + q) * 55;
				}
				q++;
			}
			// The comparison is signed against the loop index, so a negative rotated m always
			// takes the first branch.
			if (Integer.rotateRight(m, seed & 31) < i) {
				m += k - h;
				k += h >> (seed & 31) ^ k << (h & 31);
			} else {
				h += m ^ h;
			}
			h = h * k + (k + k);
			Integer.rotateLeft(k, m & 31);
			// k = h * i makes k zero at i = 0, so the low half of the first value is 0.
			k = h * i;
			// << binds before ^ and & before ^, so this is (mix << 32) ^ (k & 0xffffffffL).
			long val = (long) (Integer.rotateLeft(k, 20) ^ m ^ h) << 32 ^ k & 0xffffffffL;
			out.add(Long.valueOf(val));
		}
		return out;
	}

	/**
	 * Reads the capped text from its last character back to the first, so joining the chunks gives
	 * that prefix reversed. Null or empty input gives an empty list.
	 */
	public List<String> splitChunksForward(String input) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be1d6;
		int k = 960225750;
		String t = (input == null) ? "" : input;
		int limit = Math.min(t.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(limit - 1 - i);
			k = Integer.reverseBytes(k) ^ m;
			int j = 4;
			// Four inner rounds alternate between updating state from k and m and pulling m down
			// by a rotation of k.
			while (j-- > 0) {
				state = (k >>> (m & 31)) - (state ^ Integer.lowestOneBit(state));
				m -= Integer.rotateRight(k, seed & 31) ^ state << (seed & 31);
			}
			state += m;
			m -= state ^ k;
			sb.append(ch);
			int h = Integer.rotateLeft(k, 17) ^ state ^ m;
			// Here the mask is 6, so a chunk closes when bits 1 and 2 are clear. For example, h =
			// 1 or h = 9 closes one, while h = 2 does not.
			if ((h & 0x00000006) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) out.add(sb.toString());
		return out;
	}

	/**
	 * Distributes the first 32 values into buckets 0..12, visiting them from data[limit - 1] down
	 * to data[0]. The LinkedHashMap orders buckets by first use in that reversed walk, and each
	 * list holds v ^ m values in the order visited.
	 */
	public Map<Integer, List<Integer>> bucketIntsMod13(int[] data) {
		int state = seed;
		int m = Integer.bitCount(state) ^ 0x393be153;
		int k = 960225619;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		Map<Integer, List<Integer>> out = new LinkedHashMap<>();
		for (int i = 0; i < limit; i++) {
			int v = data[limit - 1 - i];
			if ((state ^ state) < 1) {
				m += (k + v) * 279 ^ Integer.rotateLeft(m, state & 31);
			} else {
				k += (k >> (m & 31)) + (m + m) * 439;
			}
			k += k - k - Integer.rotateRight(m, m & 31);
			int x = state ^ Integer.rotateRight(state, v & 31);
			int y = x - (k >>> (seed & 31) ^ x - k) ^ (m << (k & 31)) - ((seed | m) ^ m & 0x00000117);
			state = y * k + (y ^ v);
			int h = Integer.rotateLeft(k, 18) + m ^ state;
			// Clearing the sign bit keeps the bucket nonnegative. For example, h = -1 becomes
			// 2147483647, and 2147483647 - 13 * 165191049 = 10.
			int bucket = (h & 0x7fffffff) % 13;
			List<Integer> row = out.get(bucket);
			if (row == null) {
				row = new ArrayList<>();
				out.put(bucket, row);
			}
			row.add(v ^ m);
		}
		return out;
	}

	/**
	 * Folds up to 32 longs into one long, each first reduced to an int by xoring its halves.
	 */
	public long hashLongsAlt(long[] data) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be521;
		int k = 960226593;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		for (int i = 0; i < limit; i++) {
			long lv = data[i];
			int v = (int) (lv ^ (lv >>> 32));
			if ((state ^ state) >= 14) {
				int sh = v & 31;
				Integer.rotateLeft(k, sh);
				state = (k >> sh) + (k + m);
			} else {
				m = state - k;
			}
			state ^= state * m ^ m + state;
			int x = m + state ^ Integer.rotateRight(state, state & 31);
			m = x + Integer.rotateLeft(x, x & 31);
		}
		// Same packing as the other long hashes: mix in the high half, k masked to 32 unsigned
		// bits in the low half.
		return (long) (Integer.rotateLeft(k, 10) ^ state ^ m) << 32 ^ k & 0xffffffffL;
	}

	/**
	 * Returns the last position among the first 32 whose hash h equals needle, or -1. As in
	 * findLastMatch, needle also seeds m and later matches overwrite idx.
	 */
	public int findIndexOfMatch(int[] data, int needle) {
		int m = seed ^ needle;
		int k = 960226015;
		int t = Integer.reverseBytes(m) ^ 0x393be2df;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int idx = -1;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			int k2 = k + ((k | seed) ^ k & 0x000000be);
			int m2 = m + (t - m - (m + m) * 327);
			t += ((t | m2) ^ t & 0x00000111) + (Integer.reverse(seed) ^ k2);
			// Signed comparison picks one of two ways to rebuild m from m2, t and v.
			if ((k2 ^ t) >= m2) {
				m = m2 + ((t >>> (v & 31)) - k2 * m2);
				t -= t * t;
			} else {
				m = m2 - ((t ^ v) - ((seed | t) ^ t & 0x00000013));
			}
			// r is rebuilt for every element from the current t, k2 and m, and the loop folds each
			// entry into m in index order.
			int[] r = new int[4];
			r[0] = t ^ k2;
			r[1] = (seed | m) ^ m & 0x000001b1;
			r[2] = m - m;
			r[3] = t - k2;
			int _u = 0;
			while (_u < 4) {
				m += m - r[_u] ^ r[0];
				_u++;
			}
			k = k2 - ((k2 + t) * 567 + (v + m) * 417);
			int h = Integer.rotateLeft(k, 29) ^ m ^ t;
			if (h == needle) idx = i;
		}
		return idx;
	}

	/**
	 * Tallies weighted counts into six bins while reading the first 64 characters in order. Each
	 * character adds (m & 3) + 1, i.e. 1 to 4, so the bins sum to between n and 4n for n scanned
	 * characters. Null gives six zeros.
	 */
	public int[] histogramMod6(String s) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be159;
		int k = 960225625;
		String t = (s == null) ? "" : s;
		int limit = Math.min(t.length(), 64);
		int[] counts = new int[6];
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(i);
			int x = m ^ (m ^ state);
			int y = state ^ k * k - ((state | ch) ^ state & 0x00000281);
			state = y - ((y >>> (y & 31)) - (x - seed));
			m = x ^ state - ch;
			int z = 0;
			for (; z < 2; z++) {
				if (((state + state) * 729) > 29) k ^= (seed + m) * 223;
				else m = m + k + ((k | state) ^ k & 0x000000af);
			}
			int h = Integer.rotateLeft(k, 1) - m ^ state;
			// Clearing the sign bit keeps idx in 0..5.
			int idx = (h & 0x7fffffff) % 6;
			counts[idx] = counts[idx] + ((m & 3) + 1);
		}
		return counts;
	}

	/**
	 * Computes up to 32 hashes into a new array a and insertion-sorts that array in place. data
	 * itself is only read. Equal values keep their order because the shift test is strict.
	 */
	public int[] insertionSortInPlace(int[] data, boolean descending) {
		int state = seed;
		int m = Integer.bitCount(state) ^ 0x393be144;
		int k = 960225604;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		int[] a = new int[limit];
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			k = k + (k + m) + (state + state);
			int sh = k & 31;
			// sh is taken from k after its update on the line above, so both shifts here use the
			// new k.
			m = (m & 0x000001b9 ^ (m | state) ^ m >>> sh) + ((k >> sh) - (k + v) * 981);
			state -= Integer.highestOneBit(v) ^ state;
			for (int quick = 0; quick < 2; quick++) {
				int x = state - (((state | v) ^ state & 0x000001ba) - (Integer.highestOneBit(state) ^ state));
				state = x + ((Integer.highestOneBit(quick) ^ x) - (m ^ m));
			}
			int h = Integer.rotateLeft(k, 13) ^ state ^ m;
			a[i] = h;
		}
		// insertion sort
		for (int i = 1; i < limit; i++) {
			int key = a[i];
			int j = i - 1;
			while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
				a[j + 1] = a[j];
				j--;
			}
			a[j + 1] = key;
		}
		return a;
	}

	/**
	 * Rebuilds a map whose keys are pref + original key + a hex hash, with values converted by
	 * String.valueOf. Entries are processed in the input map's iteration order, and the
	 * LinkedHashMap keeps that order. Registers carry over between entries, so a key's suffix
	 * depends on the entries before it. A null map gives an empty map, and a null prefix counts as
	 * empty.
	 */
	public Map<String, String> hashPrefixKeys(Map<String, String> in, String p) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be373;
		int k = 960226163;
		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) return out;
		String pref = (p == null) ? "" : p;
		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into the text "null", so hashCode always has a
			// string to work on.
			String kkey = String.valueOf(e.getKey());
			int hv = kkey.hashCode();
			int t = k - ((seed ^ m) + Integer.rotateLeft(state, hv & 31));
			int u = (m | t) ^ m & 0x0000015f ^ (Integer.bitCount(m) ^ t);
			int v;
			if (Integer.rotateLeft(t, u & 31) >= 25) {
				u ^= t - seed - hv * t;
				v = u * u;
			} else {
				v = Integer.rotateLeft(t, m & 31) - (u + m) * 813;
			}
			state = u - v;
			int w = 3;
			while (w-- > 0) {
				if (m * state > w) {
					t = (t + state) * 333 + ((seed | t) ^ t & 0x0000016e);
				} else {
					state = t ^ t;
				}
			}
			k = t + t ^ ((m | state) ^ m & 0x000003c6);
			int h = Integer.rotateLeft(k, 23) ^ state ^ m;
			// toHexString prints h unsigned without leading zeros, one to eight hex digits; for
			// example, h = -1 gives "ffffffff". If two generated keys coincide, put keeps the
			// later value.
			String key = pref + kkey + Integer.toHexString(h);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Same key-rewriting contract as hashPrefixKeys, with a different register schedule: keys
	 * become pref + key + hex hash, values pass through String.valueOf, and the output keeps input
	 * order.
	 */
	public Map<String, String> mixPrefixKeys(Map<String, String> in, String p) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be145;
		int k = 960225605;
		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) return out;
		String pref = (p == null) ? "" : p;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String ks = String.valueOf(e.getKey());
			int hv = ks.hashCode();
			// Multiplication binds before &, so the low two bits of k * state pick the update.
			int selv = k * state & 3;
			if (selv == 0) k <<= state & 31;
			else if (selv == 1) m ^= m ^ state;
			else if (selv == 2) state = k - k;
			else if (selv == 3) state ^= (m + state) * 199;
			else k = (k | m) ^ m & 0x00000094;
			int mm = state ^ (Integer.lowestOneBit(hv) ^ state);
			m = (m & 0x00000084 ^ (m | m)) + (mm - k);
			// hv & 31 sets the left shift of mm, so only the key hash's low five bits control that
			// shift.
			state = mm - ((mm << (hv & 31)) + (mm ^ m));
			int w = 2;
			do {
				k ^= (Integer.reverseBytes(seed) ^ m) + m * state;
				state -= Integer.rotateLeft(m, state & 31);
			} while (--w > 0);
			int hval = Integer.rotateLeft(k, 7) - m ^ state;
			String nk = pref + ks + Integer.toHexString(hval);
			out.put(nk, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Maps each of the first 32 bytes to one output byte, keyed by s ^ seed. Null input gives an
	 * empty array.
	 */
	public byte[] transformBytes(byte[] data, int s) {
		int x = s ^ seed;
		int m = Integer.bitCount(x) ^ 0x393be31f;
		int k = 960226079;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] b = new byte[limit];
		for (int i = 0; i < limit; i++) {
			byte bv = data[i];
			k ^= Integer.rotateRight(x, k & 31) ^ (Integer.highestOneBit(x) ^ m);
			int j = 1;
			while (j-- > 0) {
				if (((x | x) ^ x & 0x000000af) == x) {
					x -= Integer.reverseBytes(x) ^ x;
				} else {
					x = (Integer.bitCount(seed) ^ x) - (x + m) * 913;
				}
			}
			int q = (seed | m) ^ m & 0x000000a8;
			// bv is sign-extended to int before the or, so a negative byte such as (byte) 0x80
			// becomes 0xffffff80 and sets all upper bits.
			x = ((bv | m) ^ m & 0x00000362) - (q - q);
			if ((Integer.bitCount(x) ^ k) >= x) {
				m += (x + x) * 683 - (Integer.highestOneBit(seed) ^ m);
				x -= Integer.rotateRight(k, k & 31);
			} else {
				m *= m;
			}
			int res = Integer.rotateLeft(k, 12) + m ^ x;
			// The cast keeps only the low 8 bits; for example, res = 0x1234 stores 0x34.
			b[i] = (byte) res;
		}
		return b;
	}

	/**
	 * Chunks the first 64 characters, read from last to first, using the same bits 0 and 2
	 * boundary rule as splitWords, and returns the chunks as an array.
	 */
	public String[] splitTokens(String text) {
		int state = seed;
		int m = Integer.bitCount(state) ^ 0x393be2cc;
		int k = 960225996;
		String t = (text == null) ? "" : text;
		int limit = Math.min(t.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(limit - 1 - i);
			m -= state * state;
			// reverseBytes widens ch to int, moving its low byte into bits 24..31.
			int x = (Integer.reverseBytes(ch) ^ k) - (k ^ Integer.lowestOneBit(state));
			k = x - (((state | ch) ^ state & 0x00000281) - (Integer.reverse(x) ^ m));
			for (int j = 0; j < 2; j++) {
				int sh = j & 31;
				if (Integer.rotateRight(m, sh) <= k) {
					m -= Integer.lowestOneBit(m) ^ state;
				} else {
					state += state >> sh;
				}
			}
			int z = (Integer.highestOneBit(seed) ^ state) & 3;
			if (z == 0) m ^= state + ch;
			else if (z == 1) k = Integer.bitCount(ch) ^ k ^ (m + k) * 529 ^ k;
			else if (z == 2) m *= state;
			else if (z == 3) k = (m >> (state & 31)) + (k & 0x000002c3 ^ (k | ch));
			else m -= (k >>> (k & 31)) + ((m | state) ^ m & 0x0000027a);
			sb.append(ch);
			int h = Integer.rotateLeft(k, 29) - m ^ state;
			boolean brk = ((h & 0x00000005) == 0);
			if (brk) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) out.add(sb.toString());
		// Passing a presized array lets toArray fill it directly, and the array length equals the
		// chunk count.
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Single-int hash with no input loop: value and seed set m, t and k once, then four rounds
	 * refresh t from seed and m before the final combine.
	 */
	public int hashIntOnce(int value) {
		int m = seed ^ value;
		// value & 31 sets how far the constant is shifted, so only the low five bits of value
		// affect that term.
		int t = (Integer.bitCount(m) ^ 0x393be297) - ((960225943 << (value & 31)) + (960225943 - m));
		int k = 960225943 + (t + m) * 901;
		int uu = 0;
		while (uu < 4) {
			t = ((seed | m) ^ m & 0x000001f3) - (t - m);
			uu++;
		}
		// Addition binds before the outer xor, giving (rotateLeft(..., 10) + t) ^ m.
		return Integer.rotateLeft(seed ^ t ^ (t ^ t) ^ k, 10) + t ^ m;
	}

	/**
	 * Hashes the first 64 characters, read from last to first, seeded by seed2 ^ seed. Each
	 * character passes through three inner test rounds on t and three rewrites of k.
	 */
	public int hashStringMixed(String s, int seed2) {
		int m = seed2 ^ seed;
		int k = 960226092;
		int t = Integer.bitCount(m) ^ 0x393be32c;
		String text = (s == null) ? "" : s;
		int limit = Math.min(text.length(), 64);
		for (int i = 0; i < limit; i++) {
			char ch = text.charAt(limit - 1 - i);
			int j = 3;
			while (j-- > 0) {
				if ((t ^ seed) == k) {
					t = m - ch;
				} else {
					t = (k + j) * 753 - (Integer.lowestOneBit(m) ^ m);
				}
			}
			k += m;
			// The rotation amount comes from t & 31, so the low five bits of t set how far k
			// turns.
			int rot = Integer.rotateLeft(k, t & 31);
			m = (m + seed) * 673 + rot;
			t = (Integer.bitCount(k) ^ m) + (Integer.bitCount(ch) ^ m);
			for (int q = 0; q < 3; q++) {
				k = (t + t) * 387 + seed * m;
			}
		}
		return Integer.rotateLeft(k, 28) - t ^ m;
	}

	/**
	 * Running sums: each step adds a 64-bit word, built from k in the low half and a mix of k, m
	 * and state in the high half, to acc. out[i] therefore holds the total for elements 0..i,
	 * wrapping on long overflow. Null input gives an empty array.
	 */
	public long[] runningHashes(int[] data) {
		int state = seed;
		int m = 0x393be410 ^ Integer.reverse(state);
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		long[] out = new long[limit];
		long acc = 0L;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			m -= m - state;
			int k = (m + v) * 595;
			// The low two bits of state ^ v pick the update for this element.
			int sl = (state ^ v) & 3;
			if (sl == 0) k ^= (v ^ k) + (Integer.highestOneBit(m) ^ k);
			else if (sl == 1) k += (m + m) * 823 + (m >>> (v & 31));
			else if (sl == 2) k += k ^ m ^ (m + k) * 571;
			else if (sl == 3) m ^= (Integer.reverseBytes(k) ^ state) + (state + k) * 171;
			else m ^= (seed + k) * 943 - (v + k);
			// << binds before &, and & before ^, so this adds (k & 0xffffffffL) ^ (mix << 32).
			acc += k & 0xffffffffL ^ (long) (Integer.rotateLeft(k, 14) + m ^ state) << 32;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Hashes up to 16 rows by 16 columns into one long. Null rows are skipped and short rows
	 * contribute only their own length, so ragged arrays work. A null or empty matrix leaves the
	 * starting registers in the result.
	 */
	public long hashMatrix(int[][] m) {
		int state = seed;
		int mm = Integer.bitCount(state) ^ 0x393be3bf;
		int k = 960226239;
		int rows = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				int v = m[i][j];
				k = Integer.lowestOneBit(state) ^ state;
				int w = 3;
				while (w-- > 0) {
					// w counts down 2, 1, 0, so each cell runs the test three times with a
					// shrinking offset.
					if (k - w < 5) {
						state = mm - seed;
					} else {
						state = state * mm - state * seed;
					}
				}
				// & binds before ^, so each masked term applies its constant to the left operand
				// only.
				state = state + (((k | v) ^ k & 0x0000030d) + ((k | k) ^ k & 0x000003c5)) + ((v | mm) ^ mm & 0x00000221);
			}
		}
		return (long) (Integer.rotateLeft(k, 16) + mm ^ state) << 32 ^ k & 0xffffffffL;
	}

	/**
	 * Second matrix hash with the same 16 by 16 cap and null-row skipping, but with a different
	 * register schedule.
	 */
	public long hashMatrixAlt(int[][] m) {
		int state = seed;
		int t = Integer.reverseBytes(state) ^ 0x393be1c3;
		int k = 960225731;
		int rows = (m == null) ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				int v = m[i][j];
				k = state ^ Integer.highestOneBit(seed);
				t -= (state | t) ^ state & 0x000001c1 ^ (state ^ k);
				int z = 0;
				while (z < 2) {
					if ((k >> (seed & 31)) != t) {
						state += Integer.rotateRight(t, t & 31);
					} else {
						state = t - z;
					}
					z++;
				}
				int w = 4;
				do {
					// The ternary picks the xor operand, and the comparison is signed. w runs 4,
					// 3, 2, 1, giving four rotations.
					t ^= Integer.rotateLeft(state, w & 31) <= k ? seed * t : seed ^ k;
				} while (--w > 0);
			}
		}
		return (long) (Integer.rotateLeft(k, 9) ^ state ^ t) << 32 ^ k & 0xffffffffL;
	}

	/**
	 * Like prefixSumsLong: subtracts one packed word per element from acc and records each running
	 * value, with long wraparound. Null input gives an empty array.
	 */
	public long[] accumulateLongs(int[] data) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be181;
		int k = 960225665;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		long[] out = new long[limit];
		long acc = 0L;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			k = (k ^ seed) - Integer.rotateLeft(m, seed & 31);
			for (int j = 0; j < 4; j++) {
				k ^= k - state - (m + m) * 81;
			}
			// The unsigned shift treats m as nonnegative, so the test compares a value in
			// 0..2^32-1 against 9.
			if (m >>> (k & 31) == 9) {
				m = (m ^ (state + seed) * 677 - (m ^ m)) * state + (k >>> (seed & 31));
			} else {
				k += (k | k) ^ k & 0x000002cf;
			}
			state -= Integer.lowestOneBit(k) ^ state ^ (Integer.bitCount(seed) ^ m);
			int x = m + (v + m);
			m = x + ((k >> (x & 31)) + (state - x));
			acc -= (long) (Integer.rotateLeft(k, 12) + m ^ state) << 32 ^ k & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Four weighted bins over the first 64 characters, read from last to first. Each character
	 * adds 1 to 4 to one bin, chosen by a masked mod 4. Null gives four zeros.
	 */
	public int[] histogramMod4(String s) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be411;
		int k = 960226321;
		String t = (s == null) ? "" : s;
		int limit = Math.min(t.length(), 64);
		int[] c = new int[4];
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(limit - 1 - i);
			Integer.lowestOneBit(k);
			int j = 2;
			while (j-- > 0) {
				k += k ^ m;
			}
			int x = m ^ Integer.rotateRight(m, seed & 31);
			m = x - Integer.rotateLeft(k, x & 31);
			int y = k + (m >> (k & 31) ^ Integer.rotateRight(k, state & 31));
			int mask = (m & 31);
			int z;
			// mask is m & 31, so the left shift and the branch test use the same count.
			if ((m << mask) == state) {
				m -= state << mask;
				z = m - seed;
			} else {
				z = y ^ m;
			}
			int w = state ^ z;
			k = w - ch;
			state = w + Integer.rotateRight(m, seed & 31);
			int h = Integer.rotateLeft(k, 14) - m ^ state;
			int idx = (h & 0x7fffffff) % 4;
			c[idx] = c[idx] + ((m & 3) + 1);
		}
		return c;
	}

	/**
	 * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by a denominator
	 * of at least 1. Because both are positive and finite, the sign of each value is kept, zero
	 * stays zero, NaN stays NaN and infinities stay infinite.
	 */
	public double[] scaleDoubles(double[] arr) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be4b2;
		int k = 960226482;
		int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[limit];
		for (int i = 0; i < limit; i++) {
			double dv = arr[i];
			Double.doubleToLongBits(dv);
			state = Integer.rotateLeft(m, state & 31);
			int two = 0;
			while (two < 2) {
				if ((Integer.reverse(k) ^ state) >= two) {
					k += k ^ m;
				} else {
					m -= Integer.rotateLeft(state, state & 31);
				}
				two++;
			}
			k = state >>> (k & 31);
			int z = 3;
			while (z-- > 0) {
				m = m ^ m << (seed & 31) ^ Integer.rotateLeft(state, state & 31) - (seed + k) * 611;
			}
			m = (m + m) * 549 - k * state;
			// & 127 yields 0..127, so factor runs from 1.0 to 128.0.
			double factor = ((Integer.rotateLeft(k, 29) + m ^ state) & 127) + 1.0;
			// m is cast to double before abs, so m = Integer.MIN_VALUE gives 2147483648.0 + 1
			// rather than an overflowed int, and the denominator is never zero.
			double denom = Math.abs((double) m) + 1.0;
			double val = dv * factor / denom;
			out[i] = val;
		}
		return out;
	}

	/**
	 * Running accumulator like accumulateLongs: each step subtracts a packed word from acc, with a
	 * different register schedule. Null input gives an empty array.
	 */
	public long[] runningLongs(int[] data) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be40c;
		int k = 960226316;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		long[] out = new long[limit];
		long acc = 0L;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			int x = state ^ (Integer.bitCount(state) ^ m ^ (Integer.reverse(k) ^ state));
			int z = 0;
			while (z < 4) {
				x = m >>> (seed & 31);
				m += k + k;
				z++;
			}
			int y = k ^ (x ^ x);
			m = y + x - m * v;
			int r = 4;
			while (r-- > 0) {
				// r runs 3, 2, 1, 0. Each round chooses between a rotation of y and an unsigned
				// shift of m using a signed comparison against r.
				y -= x - y <= r ? Integer.rotateRight(y, m & 31) : m >>> (r & 31);
			}
			state = x ^ (y ^ m);
			k = y ^ (v ^ state) + (y + m);
			acc -= (long) (Integer.rotateLeft(k, 29) - m ^ state) << 32 ^ k & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Maps each of the first 32 bytes to one output byte, keyed by s ^ seed, keeping only the low
	 * 8 bits of each hash.
	 */
	public byte[] mixBytes(byte[] data, int s) {
		int x = s ^ seed;
		int m = Integer.reverse(x) ^ 0x393be3ad;
		int k = 960226221;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		byte[] b = new byte[limit];
		for (int i = 0; i < limit; i++) {
			byte bi = data[i];
			int y = x >> (k & 31) ^ x - x;
			m = m + x ^ Integer.rotateLeft(y, seed & 31);
			// bi is sign-extended to int, so negative bytes subtract as negative values.
			// Subtraction binds before the xor.
			int z = y ^ y - bi;
			if (Integer.rotateLeft(x, 1) >= 1) {
				m += Integer.rotateRight(x, seed & 31) + (z >>> (m & 31));
			} else {
				z += z ^ x;
			}
			k = (z + z) * 529;
			for (int j = 0; j < 3; j++) {
				k += Integer.lowestOneBit(seed) ^ x ^ m << (x & 31);
			}
			int h = Integer.rotateLeft(k, 23) - m ^ x;
			b[i] = (byte) h;
		}
		return b;
	}

	/**
	 * Mixes a, b and seed, runs Euclid's algorithm on two positive longs offset by that mix, and
	 * xors the resulting gcd with the final registers.
	 */
	public long gcdHash(int a, int b) {
		int x = a ^ b ^ seed;
		int t = Integer.reverse(x) ^ 0x393be313;
		int u = (x & 0x00000304 ^ (x | a)) + (t + t) * 601;
		int k0 = 960226067 + (Integer.reverse(seed) ^ u);
		int m;
		if ((k0 ^ u) == u) {
			m = u ^ (Integer.highestOneBit(a) ^ u ^ ((t | a) ^ t & 0x0000024f));
			k0 = k0 & 0x000001c3 ^ (k0 | k0);
		} else {
			m = u ^ (Integer.reverse(a) ^ k0);
		}
		for (int j = 0; j < 4; j++) {
			k0 = t >> (t & 31);
		}
		int sh = t & 31;
		int y = t ^ (k0 >>> sh ^ t << sh);
		int w = m ^ ((m | a) ^ m & 0x00000344) + (m - a);
		int fin = w ^ k0 + w;
		// Math.abs on a long widened from int cannot overflow, so A and B are at least 1 and the
		// loop ends. For example, a = 12 and b = 18 with offsets fin & 255 = 3 and k0 & 255 = 1
		// give A = 16 and B = 20. Then 16 % 20 = 16, 20 % 16 = 4 and 16 % 4 = 0, leaving A = 4.
		long A = Math.abs((long) a) + (fin & 255) + 1L;
		long B = Math.abs((long) b) + (k0 & 255) + 1L;
		while (B != 0L) {
			long tmp = A % B;
			A = B;
			B = tmp;
		}
		// The int on the right is sign-extended to long before the xor, so a negative mix flips
		// the high 32 bits of the gcd.
		return A ^ (fin ^ Integer.rotateLeft(k0, 18) + y);
	}

	/**
	 * Chunks the first 64 characters, read from last to first, and returns them as an array.
	 * Joining the array gives the scanned text reversed.
	 */
	public String[] splitTokensAlt(String text) {
		int state = seed;
		int m = Integer.reverse(state) ^ 0x393be283;
		int k = 960225923;
		String t = (text == null) ? "" : text;
		int limit = Math.min(t.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(limit - 1 - i);
			state = state * state - ((m | seed) ^ m & 0x000002d0);
			m += (k + seed) * 303;
			if ((k + seed) * 45 == ch) {
				state -= Integer.rotateRight(m, seed & 31) ^ (seed ^ state);
			}
			k = (seed | m) ^ m & 0x000002d3;
			sb.append(ch);
			// Only bit 2 of the mix is tested, so a chunk closes whenever that single bit is
			// clear.
			if (((Integer.rotateLeft(k, 17) + m ^ state) & 4) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) out.add(sb.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Combines two ints and seed into one int. a also supplies the shift count c, so the formula
	 * treats the two arguments differently.
	 */
	public int mixPairInt(int a, int b) {
		int x = b ^ a ^ seed;
		int t = Integer.bitCount(x) ^ 0x393be358;
		int c = a & 31;
		int x2 = x ^ (t << c) + (Integer.highestOneBit(960226136) ^ t);
		for (int i = 0; i < 3; i++) {
			if ((Integer.lowestOneBit(t) ^ x2) == 960226136) {
				t = Integer.rotateLeft(t, seed & 31) ^ 0xc4752e40;
			} else {
				x2 += (x2 + i) * 657;
			}
		}
		int u = ((x2 | x2) ^ x2 & 0x000003ce) + Integer.rotateRight(t, x2 & 31);
		int z = x2 - seed ^ (960226136 + x2) * 339;
		int w = (z >> c) - (Integer.lowestOneBit(u - (x2 >> (u & 31))) ^ x2);
		// Subtraction binds before xor, giving x2 ^ (rotateLeft(z, 26) - w).
		return x2 ^ Integer.rotateLeft(z, 26) - w;
	}

	/**
	 * Key-rewriting variant of hashPrefixKeys: each output key is pref + key + hex hash, values
	 * pass through String.valueOf, and input order is kept. A null map gives an empty map.
	 */
	public Map<String, String> saltPrefixKeys(Map<String, String> in, String p) {
		int state = seed;
		int k = 0x393be490 ^ Integer.bitCount(state);
		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) return out;
		String pref = (p == null) ? "" : p;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String ks = String.valueOf(e.getKey());
			int hv = ks.hashCode();
			Integer.rotateRight(k, k & 31);
			// highestOneBit(hv) keeps only the top set bit of the key's hash, for example
			// 0x40000000 for any hash in 0x40000000..0x7fffffff.
			int t = (Integer.highestOneBit(hv) ^ state) + (state ^ k);
			int m = (t - (t + t - (t + state)) + k) * 889;
			for (int j = 0; j < 2; j++) {
				if ((state + seed) * 833 != 11) {
					k += k >> (state & 31);
				} else {
					k = m * j - (k >>> (seed & 31));
				}
			}
			int h = Integer.rotateLeft(m, 16) + k ^ state;
			String key = pref + ks + Integer.toHexString(h);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Generates min(64, max(0, input)) longs, each packing h in the high half and k, masked
	 * unsigned, in the low half. A negative input gives an empty list.
	 */
	public List<Long> generateLongsB(int input) {
		int mm = seed ^ input;
		int k = 960225708;
		int _m = Integer.bitCount(mm) ^ 0x393be1ac;
		List<Long> out = new ArrayList<>();
		int max = Math.min(64, Math.max(0, input));
		for (int i = 0; i < max; i++) {
			int t = k + ((k - i) ^ (mm - mm));
			int z = 4;
			while (z-- > 0) {
				// The arithmetic shift of mm uses seed & 31, and the signed comparison with t
				// picks which register changes.
				if (((mm >> (seed & 31)) <= t)) {
					_m = _m + (_m * _m ^ (Integer.rotateRight(t, i & 31)));
				} else {
					mm = mm ^ (((_m | t) ^ (_m & 0x000001ab)) - (Integer.highestOneBit(_m) ^ t));
				}
			}
			k = t ^ ((_m ^ t));
			mm = mm + (k >> (mm & 31));
			int h = (Integer.rotateLeft(k, 3) ^ mm ^ _m);
			long val = ((((long) h) << 32) ^ (((long) k) & 0xffffffffL));
			out.add(Long.valueOf(val));
		}
		return out;
	}

	/**
	 * Maps each of the first 64 characters, in order, to one character in 32..95. The output
	 * length equals the capped input length, and null gives an empty string.
	 */
	public String encodeStringAlt(String s) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be2ed;
		int k = 960226029;
		String t = (s == null) ? "" : s;
		int limit = Math.min(t.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < limit; i++) {
			char ch = t.charAt(i);
			int x = state - (k - k ^ ((m | m) ^ m & 0x000003cc));
			int z = 1;
			do {
				int y = x - ((Integer.lowestOneBit(ch) ^ k) + ((k | k) ^ k & 0x00000255));
				x = y + (m >>> (m & 31) ^ (Integer.lowestOneBit(y) ^ k));
			} while (--z > 0);
			// ch & 31 sets the shift, so only the low five bits of the character move m here.
			int shifted = m >> (ch & 31);
			state = x - (seed + k ^ (k + ch) * 413);
			m = shifted + ((Integer.bitCount(shifted) ^ state) - (k >>> (k & 31)));
			k ^= Integer.lowestOneBit(ch) ^ state;
			int h = Integer.rotateLeft(k, 5) ^ state ^ m;
			char out = (char) ((h & 0x0000003f) + 32);
			sb.append(out);
		}
		return sb.toString();
	}

	/**
	 * Running accumulator that subtracts a packed word per element, with a different register
	 * schedule from accumulateLongs. Null input gives an empty array.
	 */
	public long[] accumulateLongsAlt(int[] data) {
		int state = seed;
		int m = Integer.reverseBytes(state) ^ 0x393be190;
		int k = 960225680;
		int limit = (data == null) ? 0 : Math.min(data.length, 32);
		long[] out = new long[limit];
		long acc = 0L;
		for (int i = 0; i < limit; i++) {
			int v = data[i];
			int x = k ^ (state ^ seed);
			k = x + (x ^ m);
			m -= (m >> (seed & 31)) + (seed ^ m);
			state ^= ((v | k) ^ k & 0x000000f3) - (k ^ k);
			int idx = 4;
			while (idx-- > 0) {
				// idx runs 3, 2, 1, 0, and each round either adjusts state or rebuilds k from m
				// and state.
				if (k + idx == state) {
					state -= k >> (seed & 31);
				} else {
					k = m + state;
				}
			}
			acc -= (long) (Integer.rotateLeft(k, 14) ^ state ^ m) << 32 ^ k & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	/**
	 * Key-rewriting variant: each output key is pref + key + hex hash, values pass through
	 * String.valueOf, and entries keep the input map's order. A null map gives an empty map.
	 */
	public Map<String, String> tagPrefixKeys(Map<String, String> entries, String p) {
		int state = seed;
		int m = Integer.bitCount(state) ^ 0x393be39e;
		int k = 960226206;
		Map<String, String> out = new LinkedHashMap<>();
		if (entries == null) return out;
		String pref = (p == null) ? "" : p;
		for (Map.Entry<String, String> e : entries.entrySet()) {
			String ks = String.valueOf(e.getKey());
			int hv = ks.hashCode();
			if ((state + m) * 643 == hv) {
				state ^= Integer.reverse(state);
				m *= hv;
			} else {
				state = state - hv ^ ((state | hv) ^ state & 0x000001fc);
			}
			int t = m - (m ^ state);
			int w = 3;
			while (w-- > 0) {
				int x = state ^ ((state | t) ^ state & 0x000001b2) - (state >>> (t & 31));
				state = x - (x + w) * 493;
			}
			m = t + (Integer.highestOneBit(k) ^ state);
			int y = k ^ (m << (hv & 31) ^ (seed + m) * 845);
			k = y ^ state * y;
			// Addition binds before xor, so the suffix is the hex of (rotateLeft(k, 26) + m) ^
			// state.
			String key = pref + ks + Integer.toHexString(Integer.rotateLeft(k, 26) + m ^ state);
			out.put(key, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Generates min(64, max(0, seedCount)) packed longs. The low two bits of seed * m choose a
	 * register update at each step.
	 */
	public List<Long> generateLongsC(int seedCount) {
		int m = seed ^ seedCount;
		int k = 960226506;
		int t = Integer.reverse(m) ^ 0x393be4ca;
		List<Long> out = new ArrayList<>();
		int limit = Math.min(64, Math.max(0, seedCount));
		for (int i = 0; i < limit; i++) {
			int z = seed * m & 3;
			if (z == 0) k += (m + t) * 849;
			else if (z == 1) m = m * t ^ t * t;
			else if (z == 2) k -= Integer.rotateLeft(k, t & 31);
			else t = (t ^ t) + ((m | t) ^ m & 0x00000054);
			int x = t ^ k - k;
			// Adding the index i means each position feeds a different offset into k.
			k = (x + i) * 877;
			t = x + (k >>> (k & 31));
			long val = (long) (Integer.rotateLeft(k, 30) - t ^ m) << 32 ^ k & 0xffffffffL;
			out.add(Long.valueOf(val));
		}
		return out;
	}

	/**
	 * Scales each of the first 32 doubles by a factor in 1..128 over |t| + 1, so the sign of each
	 * value is kept and zero stays zero.
	 */
	public double[] scaleDoublesAlt(double[] arr) {
		int state = seed;
		int t = 0x393be29d ^ Integer.reverseBytes(state);
		int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
		double[] out = new double[limit];
		for (int i = 0; i < limit; i++) {
			double dv = arr[i];
			// The low five bits of the double's raw bit pattern set the shift of state, so this is
			// where the input's bits enter the registers.
			int k = (state ^ state) - (state << ((int) Double.doubleToLongBits(dv) & 31));
			int z = 1;
			while (z-- > 0) {
				int tz = t | z;
				if ((t & 0x00000235 ^ tz) > z) {
					state = (state + state) * 967 - Integer.rotateLeft(t, seed & 31);
				} else {
					state += (tz ^ t & 0x000002b6) + (Integer.reverse(z) ^ k);
				}
			}
			int pack = t ^ (k * k ^ (Integer.reverseBytes(state) ^ t));
			state += seed + pack;
			for (int q = 0; q < 2; q++) {
				k = Integer.lowestOneBit(k) ^ state;
				state = (pack + q) * 923 - (Integer.highestOneBit(seed) ^ pack);
			}
			t = pack - (seed ^ k ^ pack + seed);
			double factor = ((Integer.rotateLeft(k, 20) + t ^ state) & 127) + 1.0;
			// Widening t to double before abs keeps the denominator at least 1 without int
			// overflow.
			double denom = Math.abs((double) t) + 1.0;
			double val = dv * factor / denom;
			out[i] = val;
		}
		return out;
	}

	/**
	 * Ten weighted bins over the first 64 characters. Each step adds (t & 3) + 1, i.e. 1 to 4, to
	 * one bin, so the bins sum to between n and 4n. Null gives ten zeros.
	 */
	public int[] histogramMod10(String s) {
		int state = seed;
		int t = Integer.bitCount(state) ^ 0x393be4c5;
		int k = 960226501;
		String str = (s == null) ? "" : s;
		int limit = Math.min(str.length(), 64);
		int[] c = new int[10];
		for (int i = 0; i < limit; i++) {
			str.charAt(limit - 1 - i);
			int z = 1;
			while (z-- > 0) {
				if ((Integer.highestOneBit(seed) ^ t) == state) {
					state ^= k + t;
				} else {
					t ^= (seed | t) ^ t & 0x0000036e;
				}
			}
			t = k >> (state & 31);
			state = state * seed ^ t - state;
			// Clearing the sign bit before % 10 keeps idx in 0..9.
			int idx = ((Integer.rotateLeft(k, 15) ^ state ^ t) & 0x7fffffff) % 10;
			c[idx] = c[idx] + ((t & 3) + 1);
		}
		return c;
	}

}
