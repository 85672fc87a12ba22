/*
 * Deterministic 32-bit mixing of ints, int and long arrays, doubles, strings, string arrays and
 * string maps. Each method starts local registers such as g, h, state and x from fixed constants
 * combined with the seed field, then folds each input element or character into them. No method
 * writes seed or salt or keeps anything between calls, so a result depends only on the arguments
 * and the current seed. Arithmetic relies on Java's wrapping int and long overflow, and the map
 * results are LinkedHashMaps whose order follows first insertion.
 */
package app.hash24;

import app.hash12.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and maps, all keyed by {@link #seed}.
 * Inputs are capped: strings at 64 characters, arrays at 32 elements.
 */
public final class IntMixer {

	/**
	 * Read by every mixing method and written only by the constructor, so changing it from outside
	 * changes all later outputs; two instances with the same seed give identical results for
	 * identical inputs.
	 */
	public int seed;
	public final long salt;

	/**
	 * Both fields get fixed values here, so every freshly built mixer produces the same outputs
	 * across runs and instances.
	 */
	public IntMixer() {
		this.seed = 745551;// fixed seed
		this.salt = 819649150L;
	}

	/**
	 * Folds v into the seed through two chained update steps, then picks one of four adjustments
	 * from the low two bits of 819649806 * v. That constant leaves remainder 2 modulo 4, so those
	 * bits depend only on whether v is odd: v = 2 gives sel 0 and v = 1 gives sel 2.
	 */
	public int mixInt(final int v) {
		int[] steps = new int[2];
		int x = seed ^ v;
		int bitCount = Integer.bitCount(x);
		int h = 819649806;
		int g = bitCount ^ 0x30dadd0e;
		// Subtraction binds tighter than xor, so d is x ^ (x - v).
		int d = x ^ x - v;
		steps[0] = (819649806 + g) * 519;
		steps[1] = Integer.reverseBytes(seed) ^ g;
		for (int k = 0; k < 2; k++) {
			// Each pass reads g twice, so g is rebuilt from its own previous value as g ^ (g -
			// seed - steps[k] * d).
			g ^= g - seed - steps[k] * d;
		}
		int shift = g & 0x1f;
		int r = g * 819649806 + (d + g) + Integer.rotateRight(819649806, shift);
		int sel = 819649806 * v & 3;
		if (sel != 0) {
			int delta;
			if (sel != 1) {
				if (sel == 2) {
					h = 819649806 + (g - seed + (0x30dadd0e ^ r));
				} else if (sel == 3) {
					g += Integer.lowestOneBit(v) ^ r;
				} else {
					delta = (r >> shift) - (819649806 << shift);
					r ^= delta;
				}
			} else {
				delta = r + 819649806;
				r ^= delta;
			}
		} else {
			g ^= Integer.rotateRight(819649806, seed & 0x1f) ^ 0x61b5ba1c;
		}
		// Parsed as (rotateLeft(h, 20) + g) ^ r, because + binds tighter than ^; h keeps its
		// starting constant unless the sel 2 branch replaced it.
		return Integer.rotateLeft(h, 20) + g ^ r;
	}

	/**
	 * Distributes each of the first 64 characters, read from last to first, into one of three
	 * counters, adding 1 to 4 per character. The counters therefore sum to between len and 4 *
	 * len, e.g. between 2 and 8 for "ab", and a null or empty string yields {0, 0, 0}.
	 */
	public int[] binCharCodes(String s) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int g = 819649574;
		int h = bitCount ^ 0x30dadc26;
		if (s == null) {
			s = "";
		}
		int len = Math.min(s.length(), 64);
		int[] out = new int[3];

		for (int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);
			// The selector mixes the bit-reversed seed with the running state, so the branch can
			// change from one character to the next.
			int sel = (Integer.reverse(this.seed) ^ state) & 3;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						if (sel != 3) {
							g = (h + state) * 287;
						} else {
							state += h - g ^ g >>> (h & 0x1f);
						}
					} else {
						g += g - g;
					}
				}
			} else {
				g -= (h & 0x54 ^ (h | h)) - Integer.rotateLeft(g, ch & 0x1f);
			}
			Integer.reverseBytes(ch);
			int m = Integer.bitCount(state) ^ state ^ ((state | ch) ^ state & 0xcf);
			g -= g * g + (g ^ m);

			// Four passes with j from 3 down to 0; the test g + m == g holds only when m is zero.
			for (int j = 4; j-- > 0; ) {
				if (g + m == g) {
					state += g * m + Integer.rotateRight(state, m & 0x1f);
				} else {
					m ^= Integer.lowestOneBit(this.seed) ^ g;
				}
			}

			state -= ((ch | state) ^ state & 0xd8) + (Integer.lowestOneBit(g) ^ state);
			h = m - state * state;

			// Clearing the sign bit keeps the operand non-negative, so % 3 lands in 0, 1 or 2 and
			// the index stays inside out.
			int bucket = ((Integer.rotateLeft(g, 14) - h ^ state) & 0x7fffffff) % 3;
			out[bucket] += (h & 3) + 1;
		}

		return out;
	}

	/**
	 * Evolves x and g once per element for up to 32 elements and records i whenever the derived
	 * comparison value equals target. Later matches overwrite earlier ones, so the last matching
	 * index is returned, or -1 when nothing matches or arr is null or empty.
	 */
	public int searchIndex(final int[] arr, final int target) {
		int x = seed ^ target;
		int g = Integer.bitCount(x) ^ 0x30dadac0;
		int n = (arr == null ? 0 : Math.min(arr.length, 32));
		int bestIndex = -1;

		for (int i = 0; i < n; i++) {
			int value = arr[i];

			int t = (seed + g) * 161;
			int shift = g & 0x1f;
			x += t - (g >> shift);
			int m = g ^ x + 819649216 - Integer.rotateRight(819649216, shift);

			// In the else branch m - (819649216 + m + k) cancels m, leaving -819649216 - k;
			// rotating by 0 leaves the constant unchanged.
			for (int k = 0; k < 4; k++) {
				if (m + 819649216 == 28) {
					m += x * x;
				} else {
					m -= Integer.rotateLeft(819649216, 0) + (m + k);
				}
			}

			g = m - (0x30dadac0 ^ x);
			if ((Integer.rotateLeft(819649216, 30) ^ x ^ g) == target) {
				bestIndex = i;
			}
		}

		return bestIndex;
	}

	/**
	 * Counts up to 32 items under keys made of the trimmed item plus a lowercase hex suffix of
	 * five mixed bits, a value 0 to 31 written as one or two digits, e.g. 26 becomes "1a". The
	 * suffix depends on the item's hashCode and on state carried from earlier items, so the same
	 * text can be counted under different keys. Null items use hash 0 and an empty prefix.
	 */
	public Map<String, Integer> countOccurrences(final String[] items) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int g = 819649622;
		int h = bitCount ^ 0x30dadc56;
		int maxItems = (items == null) ? 0 : Math.min(items.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < maxItems; i++) {
			String item = items[i];
			int hash = (item == null) ? 0 : item.hashCode();

			// With & above ^ and + above both, this adds ((h | hash) ^ (h & 0x375) ^ (state +
			// hash)) to g plus the shifted state.
			int t = g + (state >>> (g & 0x1f)) + ((h | hash) ^ h & 0x375 ^ state + hash);
			g = t ^ (state + t) * 423;

			for (int j = 2; j-- > 0; ) {
				if (h >> (state & 0x1f) < state) {
					h += Integer.reverseBytes(h) ^ h;
				} else {
					g ^= g - state;
				}
			}

			int current = this.seed;
			// The low two bits of g ^ seed choose one adjustment per item; its effect reaches only
			// the key suffix and the items after it.
			int sel = (g ^ current) & 3;
			int count = 1;
			if (sel != 0) {
				if (sel != 1) {
					if (sel != 2) {
						if (sel != 3) {
							g = (g + h) * 377 ^ (Integer.highestOneBit(hash) ^ state);
						} else {
							h ^= (Integer.lowestOneBit(current) ^ h) - (hash ^ state);
						}
					} else {
						state -= (Integer.highestOneBit(state) ^ h) - (g + state) * 319;
					}
				} else {
					g ^= g - current ^ h * h;
				}
			} else {
				g = (state + state) * 481;
			}

			String original = items[i];
			// Trimming applies only to the key text; the hash above came from the untrimmed item,
			// so " a" and "a" can get different suffixes.
			String key = (original == null ? "" : original.trim())
				+ Integer.toHexString((Integer.rotateLeft(g, 3) ^ state ^ h) & 0x1F);

			// A missing key starts at 1 and an existing one is incremented, so counts track
			// repeats of the exact key string.
			Integer old = counts.get(key);
			if (old != null) {
				count = 1 + old.intValue();
			}
			counts.put(key, count);
		}

		return counts;
	}

	/**
	 * The seed parameter shadows the field; both are combined into x, so passing the field's own
	 * value makes x start at zero. Up to 64 characters are consumed from last to first, and the
	 * result is (rotateLeft(h, 16) + g) ^ x.
	 */
	public int hashStringWithSeed(String s, final int seed) {
		int x = seed ^ this.seed;
		int reversed = Integer.reverseBytes(x);
		int h = 819649620;
		int g = reversed ^ 0x30dadc54;
		if (s == null) {
			s = "";
		}

		int len = Math.min(s.length(), 64);
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(len - 1 - i);

			g += Integer.rotateRight(x, g & 0x1f) - Integer.rotateRight(g, this.seed & 0x1f);
			// Parsed as h ^ ((lowestOneBit(seed) ^ h) - rotateRight(g, g & 0x1f)), since - binds
			// tighter than ^.
			int t = h ^ (Integer.lowestOneBit(this.seed) ^ h) - Integer.rotateRight(g, g & 0x1f);
			x -= Integer.bitCount(x) ^ t ^ x * x;

			int m;
			if (t - this.seed != 1) {
				m = t - (g * x + Integer.rotateRight(t, ch & 0x1f));
			} else {
				m = t ^ (x << (x & 0x1f) ^ (Integer.highestOneBit(x) ^ g));
			}

			if (g + g == 9) {
				x = (m ^ m) - (g ^ ch);
			} else {
				int current = this.seed;
				m -= ((x | current) ^ x & 0x2d2) + (current + x) * 919;
			}

			h = m + (Integer.rotateRight(m, ch & 0x1f) + (Integer.bitCount(this.seed) ^ g));
		}

		return Integer.rotateLeft(h, 16) + g ^ x;
	}

	/**
	 * Maps one int to another through a four-pass update of g, one seed-dependent branch and a
	 * final combination; every step is defined for any int and overflow wraps.
	 */
	public int scramble(final int value) {
		int x = this.seed ^ value;
		int reversed = Integer.reverse(x);
		int g = reversed ^ 0x30dada92;
		// Parsed as 0x30dada92 ^ (x + g + reversed).
		int h = 0x30dada92 ^ x + g + reversed;
		int d = h - x;

		for (int k = 0; k < 4; k++) {
			g ^= (g ^ d) - (h - g);
		}

		int current = this.seed;
		// The product can overflow and wrap negative, so the branch follows the wrapped value
		// rather than the mathematical one.
		if (d * current >= 3) {
			g -= g + d;
			d = (d + g) * 847 ^ h - g;
		} else {
			h += (value | h) ^ h & 0x3cb;
		}

		int t = h + (h + current);
		int u = g + ((t | current) ^ t & 0x1c6);
		// Grouping: ((d + g) * 671 + ((d | h) ^ (d & 0x37c))) ^ d ^ (rotateLeft(t, 15) + u).
		return (d + g) * 671 + ((d | h) ^ d & 0x37c) ^ d ^ Integer.rotateLeft(t, 15) + u;
	}

	/**
	 * Returns a new array of min(length, 32) elements, empty for null; g, h and state carry from
	 * one element to the next, so each output also depends on how many elements came before it.
	 */
	public int[] scrambleAll(final int[] arr) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int g = 819650012;
		int h = bitCount ^ 0x30dadddc;
		int n = (arr == null ? 0 : Math.min(arr.length, 32));
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int value = arr[i];
			int r = state + ((state | g) ^ state & 0x62);
			int q = g - this.seed;

			// j runs from 3 down to 0, and each else pass shifts h left by the current j.
			for (int j = 4; j-- > 0;) {
				if (r + h < j) {
					int shift = h & 0x1f;
					h ^= Integer.rotateLeft(h, shift) + Integer.rotateRight(r, shift);
				} else {
					h += this.seed + q - (h << (j & 0x1f));
				}
			}

			state = r + (h - q + (q ^ r));
			g = q + (Integer.rotateLeft(h, this.seed & 0x1f) - (h ^ h));
			out[i] = Integer.rotateLeft(g, 30) ^ state ^ h;
		}

		return out;
	}

	/**
	 * Combines key with the seed into x and walks the first 64 characters in forward order, unlike
	 * the string hashes that read from the end. For null or empty input the result comes only from
	 * the starting h, g and x.
	 */
	public int hashWithKey(String s, final int key) {
		int x = key ^ this.seed;
		int reversed = Integer.reverse(x);
		int h = 819649809;
		int g = reversed ^ 0x30dadd11;
		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);
			int current = this.seed;
			// Parsed as ((g & 0x141) ^ (g | seed)) & 3, a value from 0 to 3.
			int sel = (g & 0x141 ^ (g | current)) & 3;

			if (sel != 0) {
				if (sel != 1 && sel != 2 && sel != 3) {
					h = Integer.rotateRight(h, x & 0x1f) ^ ((x | h) ^ x & 0x3b6);
				}
			} else {
				h -= x - current - x * ch;
			}

			int rotated = Integer.rotateRight(x, this.seed & 0x1f);
			g = rotated + Integer.rotateRight(rotated, h & 0x1f);
			// h is rebuilt from the current character, x and seed at the end of each pass, so at
			// return h reflects only the last character read, while g carries the h values before
			// it.
			h = (Integer.reverseBytes(ch) ^ x) + (this.seed + x);
		}

		return Integer.rotateLeft(h, 27) ^ x ^ g;
	}

	/**
	 * Returns a new array with one output per element of the first 32; v enters through a shift
	 * distance, highestOneBit and the product with state, and the registers carry across elements.
	 */
	public int[] mixArray(final int[] arr) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649736;
		int h = reversed ^ 0x30dadcc8;
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[len];

		for (int i = 0; i < len; i++) {
			int v = arr[i];

			// Parsed as ((g | h) ^ (g & 0x222)) >= g, a signed comparison.
			if (((g | h) ^ g & 0x222) >= g) {
				h += h - state + (g << (v & 0x1f));
			}

			int t = (state + v) * 993;
			// state ^ state is zero, so the j = 0 pass sets state to 0 and the j = 1 pass sets it
			// to h; state leaves the loop equal to h.
			for (int j = 0; j < 2; j++) {
				state = (state ^ state) + h * j;
			}

			h = Integer.highestOneBit(v) ^ t;
			int current = this.seed;
			state += (t | current) ^ t & 0x2ec ^ (h ^ state);
			g = t + (h - h - (t >>> (current & 0x1f))) ^ Integer.rotateLeft(h, v & 0x1f);

			out[i] = Integer.rotateLeft(g, 12) - h ^ state;
		}

		return out;
	}

	/**
	 * Copies every entry of in, with no 32-entry cap, into a new LinkedHashMap in the source's
	 * iteration order. Each new key is prefix + key + the full 32-bit mixed value in lowercase
	 * hex, one to eight digits. Values pass through String.valueOf, so a null value becomes the
	 * text "null"; a null map gives an empty map and a null prefix acts as empty.
	 */
	public Map<String, String> rekeyMap(final Map<String, String> in, final String prefix) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649750;
		int h = reversed ^ 0x30dadcd6;

		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) {
			return out;
		}

		String safePrefix = prefix == null ? "" : prefix;

		for (Map.Entry<String, String> e : in.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode can be called here for
			// every entry.
			String key = String.valueOf(e.getKey());
			int hash = key.hashCode();

			int t = g & 0x3d5 ^ (g | hash);
			int current = this.seed;
			int u = h - (t + current);
			h = u - (t + state + ((u | current) ^ u & 0x270));
			g = state * current;

			if (hash + g >= state) {
				h += (h | state) ^ h & 0x1fc;
				g = h - state - Integer.rotateRight(g, state & 0x1f);
			} else {
				state -= Integer.reverseBytes(current) ^ g;
			}

			String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(g, 5) ^ state ^ h);

			// If two entries produce the same new key, the later put replaces the earlier value.
			out.put(newKey, String.valueOf(e.getValue()));
		}

		return out;
	}

	/**
	 * Same counting scheme as the three-counter method but with nine counters: each of up to 64
	 * characters, read from the end, adds 1 to 4 to one counter, so the total lies between n and 4
	 * * n.
	 */
	public int[] bucketCounts(String s) {
		int state = this.seed;
		int reversed = Integer.reverseBytes(state);
		int g = 819649750;
		int h = reversed ^ 0x30dadcd6;
		if (s == null) {
			s = "";
		}
		int n = Math.min(s.length(), 64);
		int[] counts = new int[9];

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			int x = h ^ state;
			int m = state ^ (Integer.bitCount(x) ^ state) - (x << (ch & 0x1f));

			// Four passes with j from 3 down to 0; g and m update each other, and j supplies the
			// rotation of g.
			for (int j = 4; j-- > 0;) {
				g += Integer.rotateRight(m, g & 0x1f);
				m ^= Integer.rotateRight(g, j & 0x1f) ^ m + m;
			}

			state = m - (m + ch) * 147;
			h = x ^ Integer.rotateLeft(x, state & 0x1f) - (state - ch);

			// Masking the sign bit before % 9 keeps the index in 0 to 8.
			int bucket = ((Integer.rotateLeft(g, 21) - h ^ state) & 0x7fffffff) % 9;
			counts[bucket] += (h & 3) + 1;
		}

		return counts;
	}

	/**
	 * Emits one output character per input character, up to 64, and returns an empty string for
	 * null or empty input. Each character is six mixed bits plus 32, so output stays within code
	 * points 32 to 95, space through underscore.
	 */
	public String encodeString(String s) {
		int state = this.seed;
		int g = 0x30dade0f ^ Integer.reverseBytes(state);
		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			s.charAt(n - 1 - i);
			int shift = g & 0x1f;
			Integer.rotateLeft(state, shift);
			int x = Integer.bitCount(this.seed) ^ g;
			Integer.rotateLeft(g, shift);
			int m = (Integer.reverseBytes(this.seed) ^ x) - x * g;
			int current = this.seed;
			// Parsed as x + ((g >>> k) ^ (m >>> k)) with k the low five bits of seed; the unsigned
			// shifts fill with zeros.
			state = x + (g >>> (current & 0x1f) ^ m >>> (current & 0x1f));

			sb.append((char) (((Integer.rotateLeft(m, 13) + g ^ state) & 0x3f) + 32));
		}

		return sb.toString();
	}

	/**
	 * Keeps a running xor: each element's 64-bit word is xored into mix and the running value
	 * stored, so out[i] is the xor of the words for indices 0 through i.
	 */
	public long[] mixToLongs(final int[] arr) {
		int state = this.seed;
		Integer.reverseBytes(state);
		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		long[] out = new long[len];
		int g = 819650054;

		long mix = 0L;
		for (int i = 0; i < len; i++) {
			int v = arr[i];

			int r = Integer.reverse(this.seed) ^ g;
			g += state ^ Integer.reverseBytes(r);
			state = r ^ g ^ (Integer.reverse(g) ^ r);

			for (int j = 2; j-- > 0;) {
				g ^= (r | state) ^ r & 6 ^ Integer.rotateRight(g, state & 0x1f);
				r = (r ^ Integer.lowestOneBit(r)) + Integer.rotateLeft(state, j & 0x1f);
			}

			// Shift binds tighter than &, and & tighter than ^, so this is ((long) hi << 32) ^ (g
			// & 0xffffffffL). The mask stops sign extension: g = -1 contributes
			// 0x00000000ffffffffL rather than -1L, leaving the high half intact.
			mix ^= (long) (r ^ (Integer.rotateLeft(g, 10) ^ state)) << 32 ^ g & 0xffffffffL;

			out[i] = mix;
		}

		return out;
	}

	/**
	 * Multiplies each of up to 32 values by a factor from 1 to 128 and divides by |h| + 1, so
	 * signs are kept, zero stays zero and NaN stays NaN.
	 */
	public double[] scaleDoubles(final double[] arr) {
		int state = this.seed;
		int reversed = Integer.reverseBytes(state);
		int g = 819649404;
		int h = reversed ^ 0x30dadb7c;
		int n = (arr == null ? 0 : Math.min(arr.length, 32));
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			// The cast keeps only the low 32 bits of the IEEE 754 pattern, where sign and exponent
			// do not appear; 1.0 and 2.0 both give 0 here.
			int bits = (int) Double.doubleToLongBits(arr[i]);
			int shift = bits & 0x1f;

			int d = g - Integer.rotateLeft(g, shift);
			int r = h - (((state | state) ^ state & 0x2cc) + Integer.rotateLeft(h, state & 0x1f));

			for (int j = 4; j-- > 0;) {
				d += state + r ^ r >>> shift;
				state += d * d;
			}

			int sel = ((bits | r) ^ r & 0x2f5) & 3;
			if (sel != 0) {
				if (sel != 1) {
					r = ((this.seed | d) ^ d & 0x357) + (d >> (d & 0x1f));
				}
			} else {
				state -= (d + d) * 887;
			}

			state += Integer.highestOneBit(this.seed) ^ r;
			g = r - this.seed ^ r >>> shift;
			h = state >> shift;

			// Taking Math.abs of the double rather than the int means h = Integer.MIN_VALUE yields
			// a divisor of 2147483649.0 instead of a negative one.
			out[i] = arr[i] * (((Integer.rotateLeft(g, 9) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
		}

		return out;
	}

	/**
	 * Same contract as the other rekeying method: every entry copied in iteration order, key =
	 * prefix + key + hex of a mixed 32-bit value, values through String.valueOf, null map gives an
	 * empty map. Here the key's hashCode also steers the branch through a rotation distance.
	 */
	public Map<String, String> rekeyMapWithHash(final Map<String, String> in, final String prefix) {
		int state = this.seed;
		int g = 0x30dadadc ^ Integer.bitCount(state);
		Map<String, String> out = new LinkedHashMap<>();
		if (in == null) return out;
		String safePrefix = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : in.entrySet()) {
			String key = String.valueOf(e.getKey());
			int hash = key.hashCode();
			int x = g + state;
			// state - state is zero, so g becomes x - seed, that is the old g plus state minus
			// seed.
			g = x - this.seed + (state - state);
			int shift = hash & 0x1f;
			// The key's hash only chooses how far state is rotated; the low two bits of the
			// rotated state pick the branch.
			int sel = Integer.rotateLeft(state, shift) & 3;
			int rotated;

			if (sel != 0) {
				if (sel == 1) {
					x -= (x >>> (state & 0x1f)) + (x + state);
				} else if (sel == 2) {
					x ^= g >>> shift;
				} else if (sel == 3) {
					g = Integer.reverse(x) ^ g;
				} else {
					rotated = Integer.rotateRight(x, this.seed & 0x1f);
					g -= rotated;
				}
			} else {
				rotated = (x + g) * 501 ^ state * x;
				g -= rotated;
			}

			String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) ^ state ^ g);
			out.put(newKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Like the other encoders, yields one character from 32 to 95 per input character, up to 64,
	 * read from last to first; each input character enters t, and the registers carry it into
	 * later outputs.
	 */
	public String encodeChars(String s) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649780;
		int h = reversed ^ 0x30dadcf4;
		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			h -= (state | g) ^ state & 0x18c;
			int t = state + (((ch | g) ^ g & 0x1d) - (Integer.reverse(h) ^ g));
			g = (g + t) * 789;
			state = t ^ this.seed + g + (t - t);

			for (int j = 0; j < 2; j++) {
				if ((state + g) * 431 <= g) {
					state += (this.seed ^ h) + (g + g) * 179;
				} else {
					g = g ^ Integer.reverse(state) ^ state >>> (this.seed & 0x1f);
				}
			}

			// Four passes: g loses state each time and h becomes 2h + state, so h roughly doubles
			// per pass with wraparound.
			for (int j = 4; j-- > 0;) {
				g -= state;
				h += state + h;
			}

			sb.append((char) (((Integer.rotateLeft(g, 26) + h ^ state) & 0x3f) + 32));
		}

		return sb.toString();
	}

	/**
	 * Sorts up to 32 elements into buckets keyed 0 to 9, each list holding v ^ g for the g in
	 * effect at that element rather than v itself. Buckets that receive nothing are absent, keys
	 * appear in the order first hit, and the list sizes add up to the elements processed.
	 */
	public Map<Integer, List<Integer>> groupIntoBuckets(final int[] arr) {
		int state = this.seed;
		int g = Integer.bitCount(state) ^ 0x30dadd3b;

		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			int v = arr[i];

			int x = state ^ Integer.rotateRight(g, 27);
			int t = x - (x - g + (Integer.bitCount(v) ^ x));
			g ^= g - 819649851;
			Integer.bitCount(g);

			// Each of the two passes rebuilds g from a fixed constant rotated by g's own low five
			// bits.
			for (int j = 0; j < 2; j++) {
				g = Integer.rotateLeft(819649851, g & 0x1f) - (g ^ Integer.reverseBytes(819649851));
			}

			state = t - (0x30dadd3b ^ g ^ g * t);

			// The rotation acts on a constant, so only g and state vary here; masking the sign
			// keeps % 10 in 0 to 9.
			int bucket = ((Integer.rotateLeft(819649851, 27) + g ^ state) & 0x7fffffff) % 10;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}

			list.add(v ^ g);
		}
		return map;
	}

	/**
	 * Same grouping pattern with fifteen buckets, keyed 0 to 14; the stored value is g = h ^ v,
	 * which also feeds the next element's mixing.
	 */
	public Map<Integer, List<Integer>> groupByMod15(final int[] arr) {
		int state = this.seed;
		int reversed = Integer.reverseBytes(state);
		int g = 819649835;
		int h = reversed ^ 0x30dadd2b;

		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> map = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			int v = arr[i];
			Integer.highestOneBit(g);

			for (int j = 0; j < 4; j++) {
				h += ((g | state) ^ g & 0x141) + Integer.rotateRight(g, state & 0x1f);
			}

			int x = g ^ (Integer.lowestOneBit(this.seed) ^ h);
			int t = x ^ ((state | x) ^ state & 0x3d) - (state + state) * 77;
			state += state >> (t & 0x1f);

			// Parsed as (state - t) & 3.
			int sel = state - t & 3;
			if (sel != 0) {
				int delta;
				if (sel != 1) {
					if (sel != 2) {
						h = Integer.rotateRight(t, h & 0x1f) + (h ^ t);
					} else {
						delta = (state ^ h) + h * state;
						state -= delta;
					}
				} else {
					delta = Integer.rotateRight(h, state & 0x1f);
					state -= delta;
				}
			}

			// v enters only here, so it shapes its own bucket and stored value and reaches later
			// elements through g.
			g = h ^ v;

			int bucket = ((Integer.rotateLeft(g, 8) - h ^ state) & 0x7fffffff) % 15;
			List<Integer> list = map.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				map.put(bucket, list);
			}

			list.add(g);
		}
		return map;
	}

	/**
	 * Splits the first 64 characters into consecutive pieces taken from the last character
	 * backwards, so joining the returned chunks gives the reversed prefix, e.g. "abc" joins back
	 * to "cba". Every chunk is non-empty, and null or empty input returns an empty array.
	 */
	public String[] splitChunks(String s) {
		int state = this.seed;
		int reversed = Integer.reverseBytes(state);
		int g = 819649414;
		int h = reversed ^ 0x30dadb86;
		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		List<String> out = new ArrayList<>();

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			// Each of the two passes computes state = 2 * state - g with wraparound.
			for (int j = 0; j < 2; j++) {
				state += state - g;
			}

			int t = g + (g - state);
			state -= (t + t) * 759;
			h = (h ^ state) + (state ^ ch);
			g = h >> (state & 0x1f);

			sb.append(ch);

			// a chunk ends wherever the mixed state has bits 1 and 2 clear
			if (((Integer.rotateLeft(g, 30) ^ state ^ h) & 6) == 0) {
				out.add(sb.toString());
				sb = new StringBuilder();
			}
		}

		// Keeps the trailing characters that did not end on a boundary; without this they would be
		// dropped.
		if (sb.length() > 0) {
			out.add(sb.toString());
		}

		return out.toArray(new String[out.size()]);
	}

	/**
	 * Builds a new HashMixer6 on each call, passes v through its mixIntC and mixes that result
	 * with the seed through one of four branches picked by g * seed. v affects the outcome only
	 * through mixIntC's return value.
	 */
	public int mixWithScrambler(final int v) {
		HashMixer6 hasher = new HashMixer6();

		int mixed = hasher.mixIntC(v);
		int x = this.seed ^ mixed;
		int bitCount = Integer.bitCount(x);
		int h = 819649754;
		int g = bitCount ^ 0x30dadcda;
		int m = Integer.bitCount(mixed) ^ x;
		int current = this.seed;
		// Parsed as x - (m ^ (g << (seed & 0x1f))), because shift binds tighter than xor.
		int d = x - (m ^ g << (current & 0x1f));

		int sel = g * current & 3;
		if (sel != 0) {
			int rotated;
			if (sel != 1) {
				if (sel != 2) {
					h = 819649754 - Integer.rotateRight(819649754, d & 0x1f);
				} else {
					rotated = Integer.rotateLeft(d, d & 0x1f);
					d ^= rotated;
				}
			} else {
				rotated = d * 819649754 ^ (current + d) * 445;
				d ^= rotated;
			}
		} else {
			h = d;
		}

		int t = h + g;
		int u = g + (d + t) * 309;
		int w = u + (t - mixed + Integer.rotateLeft(u, u & 0x1f));

		// Parsed as (rotateLeft(t, 4) - w) ^ d.
		return Integer.rotateLeft(t, 4) - w ^ d;
	}

	/**
	 * Encodes up to 64 characters in forward order, one output character from 32 to 95 each; ch
	 * enters t and state, which carry into later characters.
	 */
	public String encodeWithCharMix(String s) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649211;
		int h = reversed ^ 0x30dadabb;
		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);

			h += state ^ h;
			int t = g + h ^ ((g | ch) ^ g & 0x4b);

			for (int j = 3; j-- > 0;) {
				// Three passes with j from 2 down to 0; the ternary subtracts either 2g or h ^ g,
				// judged on the wrapped product.
				t -= (g + t) * 967 < t ? g + g : h ^ g;
			}

			for (int j = 0; j < 2; j++) {
				int current = this.seed;
				t ^= h - current - (current + g);
				g = Integer.rotateLeft(g, g & 0x1f) ^ h * t;
			}

			state = t - (ch + h);

			sb.append((char) (((Integer.rotateLeft(g, 25) + h ^ state) & 0x3f) + 32));
		}

		return sb.toString();
	}

	/**
	 * a and b both enter x, but a is used again in t, in one branch and in the final product while
	 * b appears only through x, so swapping the arguments follows different arithmetic.
	 */
	public int combineInts(final int a, final int b) {
		int x = b ^ a ^ this.seed;
		int reversed = Integer.reverseBytes(x);
		int h = 819649193;
		int t = x + ((0x30dadaa9 | a) ^ 0x280);
		int current = this.seed;
		int u = (reversed ^ 0x30dadaa9) - ((t | current) ^ t & 0x12d);
		// t ^ t is zero and + binds tighter than ^, so m is u ^ (t + u).
		int m = u ^ t + u - (t ^ t);

		if ((Integer.bitCount(current) ^ 0x30dadaa9) < m) {
			m = ((819649193 + a) * 707 + (t - this.seed) ^ 0x30dadaa9) - 1600877;
		} else {
			h = 819649193 + (m + t - ((t | t) ^ t & 0x11f));
		}

		// Grouping: ((a + m) * 157) ^ (h << (h & 0x1f)) ^ t ^ (rotateLeft(h, 20) + m).
		return (a + m) * 157 ^ h << (h & 0x1f) ^ t ^ Integer.rotateLeft(h, 20) + m;
	}

	/**
	 * Same contract as the other index search: the last i whose derived value equals target, or -1
	 * for no match, null or empty input. Element values feed the update through their bit counts.
	 */
	public int findMatchIndex(final int[] arr, final int target) {
		int x = seed ^ target;
		int g = Integer.bitCount(x) ^ 0x30dadd5c;
		int n = (arr == null ? 0 : Math.min(arr.length, 32));
		int bestIndex = -1;

		for (int i = 0; i < n; i++) {
			int value = arr[i];

			int t = g - Integer.rotateRight(g, x & 0x1f);
			// The hex and decimal constants are equal, so this test reduces to seed != 0 and takes
			// the same branch for every element of a call.
			if ((seed ^ 0x30dadd5c) != 819649884) {
				int period = Integer.reverseBytes(x) ^ 0x30dadd5c;
				int u = x + (Integer.bitCount(value) ^ t ^ period);
				x = u ^ 819649884 + u;
			} else {
				t = x >>> 28;
			}

			x *= 819649884;
			g = (t ^ x - 819649884 - (t + x) * 501)
					- (Integer.rotateRight(819649884, seed & 0x1f) ^ x >>> (x & 0x1f));

			if ((Integer.rotateLeft(819649884, 7) - g ^ x) == target) {
				bestIndex = i;
			}
		}

		return bestIndex;
	}

	/**
	 * Folds up to 32 longs, from the last to the first, into one long whose high half mixes g, h
	 * and state and whose low half is g; null or empty input returns a value built only from the
	 * starting registers.
	 */
	public long foldLongs(final long[] arr) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649603;
		int h = reversed ^ 0x30dadc43;

		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < len; i++) {
			long v = arr[len - 1 - i];
			// Xors the two halves: v = 0x0000000100000002L gives 0x0000000100000003L before the
			// cast, so r = 3.
			int r = (int) (v ^ v >>> 32);

			h += ((h | h) ^ h & 0x3e3) + state * h;
			int t = this.seed * h + state;

			// Four passes, j from 4 down to 1; in the else branch j enters the product, so each
			// pass changes h differently.
			for (int j = 4; j > 0; j--) {
				if (this.seed * h < 17) {
					h += h ^ g;
				} else {
					h ^= (g + j) * 799 - (g + g) * 895;
				}
			}

			int u = Integer.rotateLeft(g, g & 0x1f) - (t + h) * 931;
			int current = this.seed;

			if ((g + current) * 901 > 0) {
				u ^= u - current - r * u;
			} else {
				g -= Integer.rotateRight(u, current & 0x1f);
			}

			state = u ^ Integer.rotateLeft(g, h & 0x1f);
		}

		return (long) (Integer.rotateLeft(g, 9) - h ^ state) << 32 ^ g & 0xffffffffL;
	}

	/**
	 * Runs one mixing round per character, up to 64, with x starting from the parameter xored with
	 * the field seed; returns (rotateLeft(h, 8) + g) ^ x.
	 */
	public int hashStringSeeded(String s, final int seed) {
		int x = seed ^ this.seed;
		int reversed = Integer.reverseBytes(x);
		int h = 819650065;
		int g = reversed ^ 0x30dade11;
		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);

		for (int i = 0; i < n; i++) {
			s.charAt(i);

			x -= (x + g) * 845;

			// Four passes; each rebuilds x as t ^ (seed * t), with t built from the previous x, g
			// and h.
			for (int j = 4; j-- > 0;) {
				int t = x + (Integer.reverse(g) ^ h);
				x = t ^ this.seed * t;
			}

			g = h - x;
			h = Integer.rotateRight(h, g & 0x1f) ^ h + g;
		}

		return Integer.rotateLeft(h, 8) + g ^ x;
	}

	/**
	 * Counts up to 32 items by trimmed text plus a one- or two-digit hex suffix of five mixed
	 * bits; null items count under the empty prefix. The item's hash enters only as a shift
	 * distance for g.
	 */
	public Map<String, Integer> countTrimmedOccurrences(final String[] items) {
		int state = this.seed;
		int bitCount = Integer.bitCount(state);
		int g = 819649789;
		int h = bitCount ^ 0x30dadcfd;
		int len = (items == null ? 0 : Math.min(items.length, 32));
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String item = items[i];
			int hash = (item == null) ? 0 : item.hashCode();

			int t = h + Integer.rotateRight(g, this.seed & 0x1f);
			int d = (t + t) * 291;
			// The old state cancels, so this sets state = d + (g + state) * 795; the previous
			// state survives only through the product.
			state += d - state + (g + state) * 795;
			g = (g << (hash & 0x1f)) - ((d | d) ^ d & 0x1ac);

			for (int j = 4; j-- > 0;) {
				if (d + d <= 6) {
					state -= Integer.rotateLeft(d, d & 0x1f) - (g + g);
				} else {
					d = state - d;
				}
			}

			h = (d + g) * 27;

			String original = items[i];
			String trimmed = (original == null ? "" : original.trim());

			String key = trimmed + Integer.toHexString((Integer.rotateLeft(g, 29) + h ^ state) & 0x1F);

			Integer old = counts.get(key);
			// A first occurrence stores 1 and later ones add 1.
			counts.put(key, (old == null) ? 1 : (old + 1));
		}

		return counts;
	}

	/**
	 * Both arguments enter only through x = first ^ second ^ seed, so swapping them gives the same
	 * result.
	 */
	public int mixPair(final int first, final int second) {
		int x = first ^ second ^ seed;
		int reversed = Integer.reverseBytes(x);
		int g = reversed ^ 0x30dadc5c;
		// x ^ x is zero, so t is 819649628 + reversed, and u below equals t because x cancels.
		int t = 819649628 + (reversed + (x ^ x));
		int u = x + (t - x);
		int m = u + (g * u - (u + g) * 21);
		int r = (g + g) * 547 ^ t;

		for (int j = 4; j > 0; j--) {
			int w = m - (m + m ^ (r ^ r));
			m = w + (r - g + (w ^ j));
		}

		int limit = g + (seed + g);

		// j starts at 1 and the post-decrement test runs the body once, with j = 0.
		for (int j = 1; j-- > 0;) {
			if ((seed ^ m) >= limit) {
				r = r + limit + (Integer.reverseBytes(m) ^ m);
			} else {
				limit -= limit * m + (m ^ limit);
			}
		}

		// Parsed as m ^ (rotateLeft(r, 20) - limit).
		return m ^ Integer.rotateLeft(r, 20) - limit;
	}

	/**
	 * Walks up to 64 characters from the last, combining the parameter with the field seed in x,
	 * and returns (rotateLeft(h, 13) + g) ^ x.
	 */
	public int hashStringMixed(String s, final int seed) {
		int x = seed ^ this.seed;
		int reversed = Integer.reverseBytes(x);
		int h = 819649717;
		int g = reversed ^ 0x30dadcb5;
		if (s == null) {
			s = "";
		}

		int n = Math.min(s.length(), 64);

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(n - 1 - i);

			int t = (x | h) ^ h & 0x14 ^ (Integer.bitCount(this.seed) ^ g);
			h += (g + g) * 469 - (h ^ t);

			// Three passes; the h + h < 12 test uses the wrapped sum, and only its first branch
			// reads ch.
			for (int j = 0; j < 3; j++) {
				if (h + h < 12) {
					g += g * g ^ h - ch;
				} else {
					t -= g * h ^ this.seed + t;
				}
			}

			int u = t ^ h;
			g = (u | h) ^ u & 0x180;
			x = u - h ^ u >> (u & 0x1f);

			// Each of the three passes rotates the same h by the previous x's low five bits,
			// chaining x through h's rotations.
			for (int j = 0; j < 3; j++) {
				x = Integer.rotateRight(h, x & 0x1f);
			}
		}

		return Integer.rotateLeft(h, 13) + g ^ x;
	}

	/**
	 * Returns a new array of up to 32 mixed values; v enters t, the product and the rotation
	 * distance for h, and g and h carry to the next element.
	 */
	public int[] transformInts(final int[] arr) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649245;
		int h = reversed ^ 0x30dadadd;

		int n = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];

		for (int i = 0; i < n; i++) {
			int v = arr[i];

			int x = h ^ Integer.rotateRight(state, h & 0x1f);
			int t = x - (g ^ v ^ (Integer.reverseBytes(state) ^ x));
			int r = g - (state + state);

			for (int j = 4; j-- > 0;) {
				Integer.rotateLeft(r, r & 0x1f);
				t = state >>> (this.seed & 0x1f) ^ r - state;
			}

			h = t ^ (t + v) * 357 + Integer.rotateLeft(r, v & 0x1f);
			g = r + ((state + r) * 845 + (state - r));

			out[i] = Integer.rotateLeft(g, 29) - h ^ state;
		}

		return out;
	}

	/**
	 * Folds up to 32 longs in forward order, unlike the reverse-walking fold, into a long with a
	 * mixed high half and g as the low half.
	 */
	public long foldLongArray(final long[] arr) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649155;
		int h = reversed ^ 0x30dada83;

		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < len; i++) {
			long v = arr[i];
			int r = (int) (v ^ v >>> 32);

			int t = (g + g) * 207 - (g - r);
			int u = h + (((t | t) ^ t & 0x365) + (Integer.lowestOneBit(state) ^ state));
			state -= u - r;
			h = u - ((Integer.lowestOneBit(u) ^ u) - (Integer.reverse(u) ^ state));

			// Compares as signed ints, so a rotation that moves a set bit into the sign position
			// makes the left side negative.
			if (Integer.rotateRight(h, state & 0x1f) > h) {
				h = this.seed * state;
				t ^= (r + t) * 945 - (h ^ t);
			} else {
				state -= ((state | r) ^ state & 0x131) + ((r | t) ^ t & 0x351);
			}

			g = (t + h) * 101 ^ t;
		}

		return (long) (Integer.rotateLeft(g, 31) ^ state ^ h) << 32 ^ g & 0xffffffffL;
	}

	/**
	 * Same counting contract as the other two counters, with its own register updates; the branch
	 * compares a scaled register sum with the item's hash.
	 */
	public Map<String, Integer> countTrimmedWithSeed(final String[] items) {
		int state = this.seed;
		int reversed = Integer.reverseBytes(state);
		int g = 819649304;
		int h = reversed ^ 0x30dadb18;
		int len = (items == null ? 0 : Math.min(items.length, 32));
		Map<String, Integer> counts = new LinkedHashMap<>();

		for (int i = 0; i < len; i++) {
			String item = items[i];
			int hash = (item == null) ? 0 : item.hashCode();

			int t;
			if ((h + state) * 99 != hash) {
				t = state - (h + h);
				Integer.bitCount(g);
			} else {
				t = state - (g + this.seed);
			}

			g = Integer.reverse(this.seed) ^ t;

			for (int j = 2; j-- > 0;) {
				// Two passes; each subtracts either 2t or t + h from t, depending on whether h - t
				// < g.
				t -= h - t < g ? t + t : t + h;
			}

			state = t ^ (this.seed ^ h) - (hash + g);
			h ^= h + state;

			String original = items[i];
			String trimmed = (original == null) ? "" : original.trim();

			String key = trimmed + Integer.toHexString((Integer.rotateLeft(g, 10) - h ^ state) & 0x1F);

			Integer old = counts.get(key);
			counts.put(key, (old == null) ? 1 : (old + 1));
		}

		return counts;
	}

	/**
	 * Mixes two ints with the seed through three derived values held in e, each giving a shift
	 * distance for one update of firstSeed, then a three-pass loop adjusts either firstSeed or d.
	 */
	public int mixTriple(final int first, final int second) {
		int[] e = new int[3];
		int firstSeed = second ^ first ^ seed;
		int c = Integer.reverseBytes(firstSeed) ^ 0x30dadb87;
		int t = 819649415 - Integer.rotateRight(819649415, first & 0x1f);

		e[0] = firstSeed + c;
		e[1] = (t + t) * 833;
		e[2] = Integer.highestOneBit(firstSeed) ^ firstSeed;

		for (int i = 0; i < 3; i++) {
			// Each pass sets firstSeed to firstSeed - (t >> (e[i] & 0x1f)) + c * firstSeed, using
			// the previous firstSeed.
			firstSeed -= (t >> (e[i] & 0x1f)) - c * firstSeed;
		}

		int d = c - (Integer.rotateRight(c, seed & 0x1f) ^ firstSeed >> (t & 0x1f));
		int m = Integer.highestOneBit(t) ^ firstSeed;

		for (int i = 3; i > 0; i--) {
			if ((d + firstSeed) * 45 <= 4) {
				// firstSeed - 2 * firstSeed is -firstSeed, so this branch negates it.
				firstSeed -= firstSeed + firstSeed;
			} else {
				d ^= (Integer.bitCount(d) ^ m) - (d - i);
			}
		}

		// Parsed as (rotateLeft((d + firstSeed) * 103, 14) + d) ^ firstSeed.
		return Integer.rotateLeft((d + firstSeed) * 103, 14) + d ^ firstSeed;
	}

	/**
	 * Keeps a running difference: each element's 64-bit word is subtracted from mix and the
	 * running value stored, so out[0] is the negated first word and out[i] is minus the sum of
	 * words 0 through i, wrapping on long overflow.
	 */
	public long[] cumulativeLongArray(final int[] arr) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649440;
		int h = reversed ^ 0x30dadba0;

		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		long[] out = new long[len];

		long mix = 0L;
		for (int i = 0; i < len; i++) {
			int v = arr[i];

			int t = state ^ g * v;
			// The unsigned shift makes the left side non-negative, so this compares g's upper
			// bits, shifted by the seed's low five bits, against 22.
			if (g >>> (this.seed & 0x1f) <= 22) {
				g += Integer.rotateLeft(h, v & 0x1f) ^ t + h;
				t = this.seed * t - (t - v);
			} else {
				g = (Integer.reverse(g) ^ h) - (g ^ g);
			}

			int u = t & 0x379 ^ (t | h) ^ g - v ^ Integer.rotateLeft(g, v & 0x1f);
			state = u ^ ((u | g) ^ u & 0x163);

			// Compound subtraction of ((long) hi << 32) ^ (g & 0xffffffffL); the mask keeps a
			// negative g from filling the high half with ones.
			mix -= (long) (Integer.rotateLeft(g, 4) ^ state ^ h) << 32 ^ g & 0xffffffffL;

			out[i] = mix;
		}

		return out;
	}

	/**
	 * Maps up to 32 ints to a new array of the same capped length, threading h across elements
	 * while state keeps the seed's value throughout.
	 */
	public int[] mapIntArray(final int[] arr) {
		int state = this.seed;
		int reversed = Integer.reverse(state);
		int g = 819649662;
		int h = reversed ^ 0x30dadc7e;

		int len = (arr == null) ? 0 : Math.min(arr.length, 32);
		int[] out = new int[len];

		for (int i = 0; i < len; i++) {
			int v = arr[i];

			// h - (h - seed) is the seed, so t is seed ^ ((state + v) * 833 + rotateLeft(state,
			// state & 0x1f)).
			int t = h - (h - this.seed) ^ (state + v) * 833 + Integer.rotateLeft(state, state & 0x1f);
			h = t + (v ^ t ^ Integer.rotateLeft(state, t & 0x1f));

			// state never changes in this method, so this test has the same outcome for every
			// element of a call.
			if (Integer.rotateRight(state, this.seed & 0x1f) > 12) {
				h += h << (g & 0x1f) ^ (Integer.reverse(h) ^ g);
			}

			// h ^ h is zero, so g is 0 and each output reduces to (-h) ^ state.
			g = h ^ h;

			out[i] = Integer.rotateLeft(g, 6) - h ^ state;
		}

		return out;
	}
}
