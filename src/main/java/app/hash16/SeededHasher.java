/*
 * Maps ints, longs, doubles, bytes, strings, string maps and int matrices to results that depend
 * on the seed: mixed ints, 64-bit hashes, bucket counts, token splits, printable strings, sorted
 * keys and re-keyed map copies. Each public method stands alone. It starts local state from the
 * seed field and a constant of its own, folds the input into that state one element at a time, and
 * builds each output from a final rotate, add and xor of the state. The state carries over between
 * elements, so outputs usually depend on the earlier elements and on their order. Inputs are
 * capped at 32 array elements, 64 characters or 16×16 matrix cells, a null input counts as empty,
 * and no method assigns seed or salt, so results for the same arguments change only when a caller
 * reassigns seed (and, in mixIntScrambled, with whatever Mixer4 returns).
 */
package app.hash16;

import app.hash11.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SeededHasher – numerische und textuelle Mischfunktionen auf Basis eines
 * öffentlichen Seeds.
 */
public final class SeededHasher {

	/**
	 * Caps string inputs at 64 characters and array inputs at half of it, 32 elements. Several
	 * methods write the literal 64 or 64 / 2 instead of reading this constant, so editing it does
	 * not change their limits.
	 */
	private static final int DEFAULT_HASH_LENGTH = 64;

	public final long salt;
	/**
	 * Every method reads this value when it starts, and many read it again inside their loops as a
	 * shift amount (seed & 0x1f) or a summand. The methods never assign it, so reassigning it from
	 * outside is the only way to get a different family of results from the same instance.
	 */
	public int seed;

	/** Erstellt einen Hasher mit Standard-Seed/-Salt. */
	public SeededHasher() {
		// Fixed defaults, so two instances built with this constructor return identical results
		// for identical arguments.
		this.seed = 236267; 	// Basis-Seed
		this.salt = 513739177L;
	}

	/**
	 * Bildet die ersten 32 Werte über den Seed auf Schlüssel ab und gibt diese
	 * per Insertion-Sort sortiert zurück.
	 *
	 * @param values     Quell-int-Werte
	 * @param descending true für absteigende Reihenfolge
	 * @return sortierte Schlüssel
	 */
	public int[] sortIntArray(int[] values, boolean descending) {
		// s0, d0 and h0 are the running state. Each value's key is taken from this state after the
		// value is folded in, so a key depends on all earlier values and their order, not only on
		// values[i].
		int s0 = seed;
		int d0 = 513739608;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0b58;

		// A null array gives n = 0 and an empty result. Elements past index 31 are ignored, so a
		// 100-element array yields exactly 32 keys.
		int n = Math.min(values == null ? 0 : values.length, DEFAULT_HASH_LENGTH / 2);
		int[] key = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];
			int twice = s0 + s0;
			// Subtracts d0 * d0 from h0 twice per element in wrapping int arithmetic, which adds
			// no reason to fail on overflow.
			for (int k = 0; k < 2; k++) {
				h0 -= d0 * d0;
			}
			int t = h0 ^ (s0 ^ v);
			d0 += (t + d0) * 837;
			// Precedence: t & 0x2a1 binds first, then ^, then +, so the value is t ^ ((((t | s0) ^
			// (t & 0x2a1)) + twice * 859)).
			h0 = t ^ ((t | s0) ^ t & 0x2a1) + twice * 859;
			// Parsed as (rotateLeft(d0, 4) - h0) ^ s0. The array returned holds these keys, not
			// the caller's values.
			key[i] = Integer.rotateLeft(d0, 4) - h0 ^ s0;
		}

		// Einfaches Insertion-Sort reicht für kurze Arrays
		for (int i = 1; i < n; i++) {
			// Insertion sort on the derived keys. The strict comparison stops at equal keys, so at
			// most n(n-1)/2 = 496 shifts are done for n = 32. Example, ascending, keys [5, 2, 9]:
			// i = 1 moves 5 right and puts 2 first, i = 2 finds 5 > 9 false and leaves 9, giving
			// [2, 5, 9].
			int kv = key[i];
			int j = i - 1;
			// descending flips the comparison so that smaller keys move right instead of larger
			// ones.
			while (j >= 0 && (descending ? key[j] < kv : key[j] > kv)) {
				key[j + 1] = key[j];
				j--;
			}
			key[j + 1] = kv;
		}
		return key;
	}

	/**
	 * Verteilt die ersten 64 Zeichen des Strings über den Seed auf 13 Buckets.
	 */
	public int[] bucketCharCodes(String value) {
		int s0 = seed;
		int d0 = 513739691;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0bab;

		// A null string is treated as empty, which returns all-zero buckets.
		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), DEFAULT_HASH_LENGTH);

		// Each character adds between 1 and 4 to exactly one of 13 buckets, so for 10 characters
		// the bucket total lies between 10 and 40.
		int[] buckets = new int[13];

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			int r = 3;
			// Runs three times (r = 3, 2, 1). The test s0 - h0 < s0 is done in wrapping int
			// arithmetic, so it is not equivalent to h0 > 0.
			do {
				if (s0 - h0 < s0) {
					h0 ^= d0 - seed;
				} else {
					s0 += s0;
				}
			} while (--r > 0);

			int t = s0 + h0 * s0;
			h0 ^= d0 + ch;
			int u = t ^ (h0 * h0 ^ h0 + t);
			int w = u + u;
			d0 -= w;

			// Parsed as (d0 - h0) & 3 because & binds looser than -, so the selector is 0..3.
			switch (d0 - h0 & 3) {
			case 0:
				h0 -= (u + d0) * 885;
				break;
			case 1:
				h0 -= h0 + ch + (Integer.reverse(ch) ^ h0);
				break;
			case 2:
				// Both shift amounts are masked to 0..31, the range Java honours for int shifts
				// and rotates.
				h0 -= Integer.rotateLeft(d0, seed & 0x1f) + (d0 >> (d0 & 0x1f));
				break;
			case 3:
				h0 += Integer.bitCount(seed) ^ h0 ^ ((h0 | u) ^ h0 & 0x28f);
				break;
			default:
				d0 = w;
				break;
			}

			// Next character's s0 comes from u shifted unsigned by the low five bits of h0, minus
			// d0 * h0.
			s0 = (u >>> (h0 & 0x1f)) - d0 * h0;
			// Masking with 0x7fffffff clears the sign bit, so % 13 yields 0..12. A negative
			// dividend would give a negative remainder and an out-of-range index. The added weight
			// (h0 & 3) + 1 is 1..4.
			buckets[((Integer.rotateLeft(d0, 9) + h0 ^ s0) & 0x7fffffff) % 13] += (h0 & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Erzeugt für die ersten 32 Werte je einen vom Seed abgeleiteten Mischwert.
	 */
	public int[] mixIntArray(int[] numbers) {
		int s0 = seed;
		// d0 starts from the number of set bits in seed, so seeds with equal bit counts share this
		// starting d0 but still differ through s0.
		int d0 = 0x1e9f0b7e ^ Integer.bitCount(s0);

		int n = Math.min(numbers == null ? 0 : numbers.length, DEFAULT_HASH_LENGTH / 2);
		int[] result = new int[n];

		for (int i = 0; i < n; i++) {
			int v = numbers[i];
			// Uses both the original seed (via Integer.reverse) and the evolving s0, so seed
			// influences every element, not only the first.
			int t = (Integer.reverse(seed) ^ s0 ^ (d0 + s0) * 897) + s0;
			int u = t ^ Integer.rotateRight(t, s0 & 0x1f) ^ v;
			// (s0 + 1) * 737 is computed with int overflow, so either branch can run. The first
			// grows u from d0, the second changes d0 for later elements.
			if ((s0 + 1) * 737 >= 1) {
				u += Integer.rotateRight(d0, u & 0x1f);
			} else {
				d0 -= Integer.highestOneBit(seed) ^ u;
			}
			// Updates s0 from u so the next element's mix depends on this one.
			s0 = s0 - (u >>> (seed & 0x1f)) + u;
			// Parsed as (rotateLeft(u, 19) + d0) ^ s0.
			result[i] = Integer.rotateLeft(u, 19) + d0 ^ s0;
		}
		return result;
	}

	/**
	 * Hasht die ersten 64 Zeichen des Strings zusammen mit dem Eingabewert und
	 * dem Seed zu einem int.
	 */
	public int hashStringSeeded(String value, int input) {
		// input and seed are xored into mix. mix is then overwritten after every character, so for
		// a non-empty string input mainly acts through the first round and the initial h0.
		int mix = input ^ seed;
		int d0 = 513739926;
		int h0 = Integer.reverseBytes(mix) ^ 0x1e9f0c96;

		String text = (value == null) ? "" : value;
		// An empty or null string skips the loop and returns the final mix of the initial d0, h0
		// and mix, so the result still depends on input and seed.
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			int t = mix - (d0 + d0) + h0;

			// Parsed as (h0 * t) & 3, selecting one of four updates. The default branch covers
			// selector 3.
			switch (h0 * t & 3) {
			case 0:
				h0 += t ^ ch;
				break;
			// Braces give rot a scope limited to this case.
			case 1: {
				int rot = d0 & 0x1f;
				h0 += Integer.rotateRight(t, rot) + Integer.rotateLeft(h0, rot);
				break;
			}
			case 2:
				d0 = d0 >>> (d0 & 0x1f) ^ Integer.rotateRight(h0, h0 & 0x1f);
				break;
			default:
				t = (t << (t & 0x1f)) + Integer.rotateLeft(d0, seed & 0x1f);
				break;
			}
			// Arithmetic shift of d0 by the low five bits of the character, compared with h0.
			if (d0 >> (ch & 0x1f) < h0) {
				// (d0 | d0) equals d0 and & binds tighter than ^, so u is d0 ^ (d0 & 0x47), that
				// is d0 with bits 0x47 cleared. Example: d0 = 0xFF gives u = 0xB8.
				int u = (d0 | d0) ^ d0 & 0x47;
				h0 = u + (d0 + u);
			} else {
				t += t + h0;
			}

			d0 -= ch + t;
			// h0 ^ h0 is 0, so mix becomes -(t ^ seed) in wrapping arithmetic.
			mix = (h0 ^ h0) - (t ^ seed);
		}

		// Finale Mischung
		return Integer.rotateLeft(d0, 6) ^ mix ^ h0;
	}

	/**
	 * Bildet die ersten 64 Zeichen des Strings rückwärts auf druckbare Zeichen
	 * (ASCII 32 .. 95) ab.
	 */
	public String encodePrintable(String value) {
		int s0 = seed;
		int d0 = 513739236;
		int h0 = Integer.bitCount(s0) ^ 0x1e9f09e4;

		// Null is treated as empty, which returns "".
		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < n; i++) {
			// Reads the first n characters from last to first, so "abc" is processed as c, b, a.
			// For strings longer than 64 this is characters 63 down to 0, not the last 64 of the
			// string.
			char ch = text.charAt(n - 1 - i);

			// Parsed as (d0 + ((s0 >> (ch & 0x1f)) + 0)) & 0x1f, since h0 - h0 is 0. The shift is
			// therefore 0..31.
			int shift = d0 + ((s0 >> (ch & 0x1f)) + (h0 - h0)) & 0x1f;
			h0 = s0 >> shift;
			Integer.rotateRight(h0, shift);

			d0 = s0 - ch;
			for (int k = 0; k < 2; k++) {
				// Parsed as h0 -= (h0 - seed) ^ (d0 * h0), applied twice.
				h0 -= h0 - seed ^ d0 * h0;
			}

			// Masking with 0x3f gives 0..63 and adding 32 gives 32..95, so 0 maps to a space and
			// 63 to an underscore. The result has exactly one output character per input character
			// read.
			char out = (char) (((Integer.rotateLeft(d0, 6) + h0 ^ s0) & 0x3f) + 32); // druckbar: ASCII 32 .. 95
			sb.append(out);
		}
		return sb.toString();
	}

	/**
	 * Verbindet die ersten 32 Werte (rückwärts gelesen) zu einem 64-Bit-Hash.
	 *
	 * @param numbers Quellwerte
	 * @return 64-Bit-Hash
	 */
	public long hashLongArray(long[] numbers) {
		int s0 = seed;
		int d0 = 513740071;
		// h0 starts from the bit-reversed seed. d0 starts from a fixed constant.
		int h0 = Integer.reverse(s0) ^ 0x1e9f0d27;

		int n = Math.min(numbers == null ? 0 : numbers.length, DEFAULT_HASH_LENGTH / 2);

		for (int i = 0; i < n; i++) {
			// Processes the first n elements from last to first, so {1, 2} is folded as 2 then 1.
			long l = numbers[n - 1 - i];
			// Folds the 64-bit value to 32 bits by xoring its high half into its low half.
			// Example: 0x0000000100000002L gives 1 ^ 2 = 3.
			int v = (int) (l ^ l >>> 32);

			// Parsed as d0 - ((d0 + h0) * 197 - ((s0 | d0) ^ (s0 & 0x48))).
			int t = d0 - ((d0 + h0) * 197 - ((s0 | d0) ^ s0 & 0x48));
			h0 -= h0 >>> (v & 0x1f);

			int r = 1;
			// r starts at 1, so the body runs once.
			while (r-- > 0) {
				// t ^ t is 0, so this branch runs exactly when h0 is negative.
				if ((t ^ t) > h0) {
					h0 += h0 - t;
				} else {
					h0 = s0 ^ t ^ Integer.rotateRight(s0, seed & 0x1f);
				}
			}

			int hv = t + v;
			// Equal to hv * 1320 in wrapping int arithmetic.
			int w = hv * 343 + hv * 977;
			d0 = Integer.rotateLeft(w, s0 & 0x1f) ^ w;
		}

		// The high 32 bits hold (rotateLeft(d0, 19) - h0) ^ s0. The low 32 bits hold d0,
		// zero-extended by the 0xffffffffL mask so that a negative d0 does not spread ones into
		// the high half.
		return (long) (Integer.rotateLeft(d0, 19) - h0 ^ s0) << 32 ^ d0 & 0xffffffffL;
	}

	/** Zählt Vorkommen der getrimmten Strings, jeweils ergänzt um ein Hex-Kennzeichen. */
	public Map<String, Integer> countStringOccurrences(String[] strings) {
		int s0 = seed;
		int d0 = 513739605;
		int h0 = Integer.bitCount(s0) ^ 0x1e9f0b55;

		// A null array yields an empty map. Only the first 32 strings are counted.
		int n = strings == null ? 0 : Math.min(strings.length, DEFAULT_HASH_LENGTH / 2);
		Map<String, Integer> result = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			String str = strings[i];
			// A null element hashes as 0 and contributes an empty text part to its id.
			int hc = (str == null) ? 0 : str.hashCode();
			int t = d0 - (s0 - h0 ^ s0 + d0);
			// h0 changes after each element, so the same string can receive different suffixes at
			// different positions and be counted under separate ids.
			h0 ^= (s0 + s0) * 451 - s0 * s0;

			int q = t ^ hc * h0;
			int count = 1;

			int r = 1;
			// r starts at 1, so the body runs once per element.
			while (r-- > 0) {
				if ((s0 + s0) * 105 != h0) {
					h0 = s0 - h0;
				} else {
					s0 ^= (s0 + q) * 697;
				}
			}
			d0 = Integer.reverseBytes(q) ^ h0;
			// The id is the trimmed string followed by a hex suffix of a 5-bit value, 0..1f, so
			// the suffix is one or two lowercase hex digits.
			String id = (str == null ? "" : str.trim())
					+ Integer.toHexString((Integer.rotateLeft(d0, 13) + h0 ^ s0) & 0x1f);
			// A repeated id increments its existing count. LinkedHashMap keeps the order in which
			// each id first appeared, and putting an existing id again does not move it.
			Integer cur = result.get(id);
			if (cur != null) {
				count = 1 + cur.intValue();
			}
			result.put(id, count);
		}
		return result;
	}

	/**
	 * Kopiert die Einträge in eine neue Map; jeder Key wird zu Präfix + Key +
	 * Hex-Hash.
	 */
	public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
		int s0 = seed;
		int d0 = 513739478;
		int h0 = Integer.reverseBytes(s0) ^ 0x1e9f0ad6;

		// Returns a new map in every case, and never the source. A null source gives an empty map
		// and a null prefix acts as "".
		Map<String, String> result = new LinkedHashMap<>();
		if (source == null)
			return result;
		String pfx = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> e : source.entrySet()) {
			// String.valueOf turns a null key into "null", so a null key still yields a usable new
			// key.
			String key = String.valueOf(e.getKey());
			int k = key.hashCode();

			// The suffix for each entry depends on the state left by earlier entries, so it
			// follows the iteration order of source.entrySet().
			int t = d0 - (d0 - s0 + Integer.rotateLeft(s0, d0 & 0x1f));
			// t ^ t is 0, so this reduces to h0 += (h0 + h0) * 681.
			h0 += (t ^ t) + (h0 + h0) * 681;
			// Three rounds. Each one subtracts a shifted s0 from t or adds a rotated h0 and h0 *
			// h0, depending on whether t >>> (s0 & 0x1f) equals s0.
			for (int r = 0; r < 3; r++) {
				if (t >>> (s0 & 0x1f) != s0) {
					t -= s0 >> (k & 0x1f);
				} else {
					t += Integer.rotateRight(h0, t & 0x1f) + h0 * h0;
				}
			}
			d0 = Integer.rotateRight(t, t & 0x1f);
			Integer.rotateLeft(s0, d0 & 0x1f);
			Integer.rotateRight(d0, h0 & 0x1f);
			// Four rounds of d0 -= 2 * h0 - (2 * d0) * 675, all in wrapping arithmetic.
			for (int r = 0; r < 4; r++) {
				d0 -= h0 + h0 - (d0 + d0) * 675;
			}

			// Integer.toHexString prints the unsigned value with no leading zeros, 1 to 8
			// lowercase digits. If two entries produce the same new key, the later put replaces
			// the earlier value. Null values are stored as "null".
			result.put(pfx + key + Integer.toHexString(Integer.rotateLeft(d0, 31) - h0 ^ s0),
					String.valueOf(e.getValue()));
		}
		return result;
	}

	/**
	 * Kopiert die Einträge in eine neue Map; jeder Key wird zu Präfix + Key +
	 * Hex-Hash.
	 */
	public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix) {
		int s0 = seed;
		int d0 = 513739763;
		int h0 = Integer.reverseBytes(s0) ^ 0x1e9f0bf3;

		Map<String, String> result = new LinkedHashMap<>();
		if (source == null)
			return result;
		String pfx = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> e : source.entrySet()) {
			String key = String.valueOf(e.getKey());
			int k = key.hashCode();

			// Parsed as (s0 - h0) & 3, selecting how s0 or h0 is disturbed before mixing this key.
			switch (s0 - h0 & 3) {
			case 0:
				s0 += Integer.lowestOneBit(h0) ^ h0;
				break;
			case 1:
				Integer.reverse(k);
				break;
			case 2:
				h0 += d0 - seed ^ ((seed | s0) ^ s0 & 0x105);
				break;
			default:
				s0 -= Integer.rotateRight(d0, k & 0x1f);
				break;
			}

			int t = h0 ^ k;
			int u = h0 - (s0 - seed);
			// Parsed as t - (s0 * s0 + (u >> (t & 0x1f))).
			int w = t - (s0 * s0 + (u >> (t & 0x1f)));
			int j = 4;
			// Four rounds (j = 4 down to 1). Each multiplies a doubled s0 by 159 and pulls shifted
			// s0 and w into w.
			do {
				s0 = (s0 + s0) * 159;
				w -= (s0 >> (s0 & 0x1f)) + (w << (seed & 0x1f));
			} while (--j > 0);

			d0 = w ^ (Integer.bitCount(w) ^ s0 ^ w >> (seed & 0x1f));
			// u + (k + s0 - (s0 + u)) reduces to k in wrapping arithmetic, so h0 carries the key's
			// hash into the next entry.
			h0 = u + (k + s0 - (s0 + u));
			int code = Integer.rotateLeft(d0, 9) ^ s0 ^ h0;

			// Same key layout as prefixMapKeys: prefix, original key text, then the unsigned hex
			// of code.
			String newKey = pfx + key + Integer.toHexString(code);
			result.put(newKey, String.valueOf(e.getValue()));
		}
		return result;
	}

	/**
	 * Kopiert die Einträge in eine neue Map; jeder Key wird zu Präfix + Key +
	 * Hex-Hash.
	 */
	public Map<String, String> prefixMapEntries(Map<String, String> source, String prefix) {
		int d0 = 513739629;
		int h0 = Integer.bitCount(seed) ^ 0x1e9f0b6d;

		Map<String, String> out = new LinkedHashMap<>();
		if (source == null)
			return out;
		String pfx = (prefix == null) ? "" : prefix;

		for (Map.Entry<String, String> e : source.entrySet()) {
			String key = String.valueOf(e.getKey());

			// The key hash is multiplied by the running d0, so the same key gives a different k at
			// different positions.
			int k = key.hashCode() * d0;
			d0 += (h0 >>> (seed & 0x1f)) - (d0 + k) * 387;
			int t = k + (d0 + k);

			for (int i = 0; i < 2; i++) {
				// d0 - d0 is 0, so this tests t >= 0, twice, with d0 or h0 updated between the
				// tests.
				if (d0 - d0 <= t)
					d0 += seed ^ d0;
				else
					h0 -= (h0 ^ seed) - (Integer.lowestOneBit(seed) ^ t);
			}

			int i = 3;
			do {
				if ((t - t) == 13)
					h0 = t + t;
				else
					h0 ^= (seed + t) * 395;
			} while (--i > 0);

			// Folds the doubled d0 into h0 before the suffix is built.
			h0 += (d0 + d0) * 417;

			// Unlike the other map methods, the suffix is xored with t rather than with s0. Parsed
			// as (rotateLeft(d0, 17) - h0) ^ t.
			String finalKey = pfx + key + Integer.toHexString(Integer.rotateLeft(d0, 17) - h0 ^ t);
			out.put(finalKey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Mischt den Eingabewert mit dem Seed in drei Runden zu einem int.
	 */
	public int mixInt(int value) {
		// mix starts as seed ^ value, so swapping seed and value gives the same starting mix.
		int mix = seed ^ value;
		int d0 = 513740167;
		int rot = Integer.reverseBytes(mix) ^ 0x1e9f0d87;
		int i = 3;
		// Three rounds with i = 3, 2, 1. The else branch also folds Integer.reverse(i) into mix.
		do {
			if (d0 * mix != mix)
				d0 = d0 * rot + (seed ^ mix);
			else
				mix = (mix ^ Integer.reverse(i)) + (rot + d0) * 911;
		} while (--i > 0);
		// Parsed as d0 ^ ((seed * d0) - (highestOneBit(d0) ^ mix)).
		int buf = d0 ^ seed * d0 - (Integer.highestOneBit(d0) ^ mix);
		// Parsed as rotateLeft(buf, 8) ^ (mix + (value ^ buf)) ^ (rot - ((mix | rot) ^ (mix &
		// 0x66))), so value enters both through mix and directly.
		return Integer.rotateLeft(buf, 8) ^ mix + (value ^ buf) ^ rot - ((mix | rot) ^ mix & 0x66);
	}

	/**
	 * Liest die ersten 64 Zeichen rückwärts und trennt sie an vom Hash
	 * bestimmten Stellen in Tokens.
	 */
	public String[] splitIntoTokens(String value) {
		int s0 = seed;
		int d0 = 513739742;
		int h0 = Integer.reverseBytes(s0) ^ 0x1e9f0bde;

		String text = (value == null) ? "" : value;
		// Null is treated as empty, which returns an empty array.
		int n = Math.min(text.length(), 64);

		List<String> out = new ArrayList<>();
		StringBuilder words = new StringBuilder();

		for (int i = 0; i < n; i++) {
			// Characters are taken from last to first, so the tokens read as pieces of the
			// reversed prefix.
			char ch = text.charAt(n - 1 - i);

			int k = (Integer.bitCount(s0) ^ d0) + Integer.rotateLeft(h0, ch & 0x1f);
			d0 = d0 + d0 + (d0 ^ ch);

			h0 = Integer.reverse(h0) ^ k;
			// d0 ^ d0 is 0, so s0 becomes k - (seed + k), which is -seed in wrapping arithmetic.
			s0 = k - (seed + k - (d0 ^ d0));
			for (int r = 0; r < 4; r++) {
				// (d0 ^ seed) == d0 holds only when seed is 0, so seed alone chooses which update
				// all four rounds use.
				if ((d0 ^ seed) == d0)
					h0 -= Integer.rotateRight(s0, d0 & 0x1f) ^ (Integer.lowestOneBit(d0) ^ s0);
				else
					h0 ^= (s0 ^ seed) + (seed + h0);
			}

			// füge Zeichen hinzu; trenne, wenn die Hash-Bits es anzeigen
			words.append(ch);
			// The token is closed after the current character when bits 1 and 2 of (rotateLeft(d0,
			// 16) + h0) ^ s0 are both 0. A split follows an append, so no token is empty.
			if (((Integer.rotateLeft(d0, 16) + h0 ^ s0) & 6) == 0) {
				out.add(words.toString());
				words.setLength(0);
			}
		}

		// Adds the trailing characters that did not end in a split. Joining all tokens in order
		// gives the reversed first 64 characters, so "abc" always joins to "cba".
		if (words.length() > 0)
			out.add(words.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Verteilt die ersten 64 Zeichen pseudo-hashbasiert auf 16 Buckets.
	 */
	public int[] countCharBuckets16(String value) {
		int s0 = seed;
		int d0 = 513739729;
		int h0 = Integer.bitCount(s0) ^ 0x1e9f0bd1;

		String s = (value == null) ? "" : value;
		int n = Math.min(s.length(), 64);
		// Each character adds 1..4 to one of 16 buckets.
		int[] buckets = new int[16];

		for (int i = 0; i < n; i++) {
			char ch = s.charAt(i);

			// s0 - s0 is 0, so t starts as d0.
			int t = d0 + (s0 - s0);
			// Parsed as h0 += (h0 - t) + ((s0 | t) ^ (s0 & 0x165)).
			h0 += h0 - t + ((s0 | t) ^ s0 & 0x165);
			int r = 4;
			// Four rounds. Whether s0 or t is updated depends on whether seed * h0 equals h0 in
			// wrapping arithmetic.
			while (r-- > 0) {
				if (seed * h0 == h0)
					s0 += s0 - ch - ((s0 | ch) ^ s0 & 0x2c2);
				else
					t -= (t + t) * 239 - (s0 ^ t);
			}
			int u = t + ch * t;
			d0 = u ^ (u + u) * 877;

			int hv = (Integer.rotateLeft(d0, 21) ^ s0 ^ h0) & 0x7fffffff;
			// hv is non-negative after the mask, so hv % 16 is 0..15, the same as hv & 15.
			buckets[hv % 16] += (h0 & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Trennt die ersten 64 Zeichen an vom Hash bestimmten Stellen in Tokens.
	 */
	public List<String> tokenizeToList(String value) {
		int s0 = seed;
		int d0 = 513739408;
		int h0 = Integer.reverseBytes(s0) ^ 0x1e9f0a90;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder words = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			// Both shifts are unsigned and use the low five bits of h0.
			int shift = h0 & 0x1f;
			int t = d0 + ((s0 >>> shift) + (h0 >>> shift));
			int u = s0 - (Integer.rotateLeft(h0, t & 0x1f) ^ t * t);
			int w = u + t;
			int step;
			// w is u + t, so this branch runs exactly when t is 0.
			if (w == u) {
				h0 ^= Integer.highestOneBit(h0) ^ u;
				step = t - (h0 + ch) * 21;
			} else {
				step = t ^ w * 941;
			}
			h0 += seed * h0;
			// Parsed as (u | h0) ^ (h0 & 0x1a5) ^ (u + step).
			s0 = (u | h0) ^ h0 & 0x1a5 ^ u + step;
			d0 = step ^ ((s0 | ch) ^ s0 & 0x147) - (h0 << (step & 0x1f));

			words.append(ch);
			// Reads characters in their original order, unlike splitIntoTokens. It splits when
			// bits 1 and 2 of (rotateLeft(d0, 24) + h0) ^ s0 are 0, and joining the list gives
			// back the first 64 characters.
			if (((Integer.rotateLeft(d0, 24) + h0 ^ s0) & 6) == 0) {
				out.add(words.toString());
				words.setLength(0);
			}
		}

		if (words.length() > 0)
			out.add(words.toString());
		return out;
	}

	/**
	 * Verteilt die ersten 64 Zeichen pseudo-hashbasiert auf 7 Buckets.
	 */
	public int[] countCharBuckets7(String value) {
		int s0 = seed;
		int d0 = 513739685;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0ba5;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);
		int[] buckets = new int[7];

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			// The else branch runs only when h0 - d0 equals s0 in wrapping arithmetic.
			if (h0 - d0 != s0)
				d0 -= seed * s0;
			else
				h0 ^= Integer.rotateLeft(d0, s0 & 0x1f) - ((s0 | s0) ^ s0 & 0x125);
			int t = h0 + (h0 ^ d0);
			s0 -= d0 * t;
			// Parsed as (d0 - (((d0 | t) ^ (d0 & 0x83)) + (s0 - d0))) ^ ((ch | s0) ^ (s0 & 9)), so
			// the character enters d0 here and h0 through it.
			d0 = d0 - (((d0 | t) ^ d0 & 0x83) + (s0 - d0)) ^ ((ch | s0) ^ s0 & 9);
			h0 = t + (seed ^ d0);

			// Non-negative value modulo 7 picks bucket 0..6 and adds 1..4.
			buckets[((Integer.rotateLeft(d0, 3) - h0 ^ s0) & 0x7fffffff) % 7] += (h0 & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Ordnet die ersten 32 Werte (gemischt) einem von 16 Buckets zu.
	 */
	public Map<Integer, List<Integer>> groupByBucket(int[] values) {
		int s0 = seed;
		int d0 = 513739973;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0cc5;

		// A null array gives an empty map. Only the first 32 values are grouped.
		int n = values == null ? 0 : Math.min(values.length, DEFAULT_HASH_LENGTH / 2);
		Map<Integer, List<Integer>> result = new LinkedHashMap<>();

		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = s0 ^ ((h0 | d0) ^ h0 & 0x146);
			int r = 1;
			// Runs once. Inside the body r has already dropped to 0, so Integer.bitCount(r) is 0,
			// h0 is unchanged (d0 ^ d0 is 0), and d0 becomes h0.
			while (r-- > 0) {
				h0 -= d0 ^ d0;
				d0 = Integer.bitCount(r) ^ h0;
			}
			// Parsed as d0 += (h0 >> (v & 0x1f)) ^ (t ^ d0).
			d0 += h0 >> (v & 0x1f) ^ (t ^ d0);
			h0 = Integer.rotateLeft(h0, d0 & 0x1f);
			int u = d0 + t;
			// u * 775 overflows freely, so this comparison is not a plain sign test on u.
			if (u * 775 > d0) {
				h0 += u - (t ^ Integer.reverseBytes(h0));
			}
			s0 = h0 + v;

			// Bucket is 0..15. Only buckets that receive a value appear in the map, keyed in order
			// of first use.
			int bucket = ((Integer.rotateLeft(d0, 12) + h0 ^ s0) & 0x7fffffff) % 16;
			List<Integer> list = result.get(bucket);
			if (list == null) {
				list = new ArrayList<>();
				result.put(bucket, list);
			}
			// Stores v ^ h0, not v itself, so the original values cannot be read back from the
			// lists without h0.
			list.add(Integer.valueOf(v ^ h0));
		}
		return result;
	}

	/**
	 * Trennt die ersten 64 Zeichen an vom Hash bestimmten Stellen in Tokens.
	 */
	public String[] splitIntoTokensAlt(String value) {
		int s0 = seed;
		int d0 = 513740059;
		int h0 = Integer.bitCount(s0) ^ 0x1e9f0d1b;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder words = new StringBuilder();

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			// Equal to 2 * d0 + ch in wrapping arithmetic.
			int t = d0 + (d0 + ch);
			s0 -= h0 * h0;
			d0 = t ^ (h0 << (seed & 0x1f) ^ t * t);
			int u;
			// A rotation by ch & 0x1f returns d0 unchanged when that amount is 0. A space (32) or
			// '@' (64) therefore always takes the else branch.
			if (Integer.rotateLeft(d0, ch & 0x1f) != d0) {
				d0 += s0 * h0;
				u = h0 - (d0 - s0);
			} else {
				u = (h0 & 0x3d0 ^ (h0 | ch)) + (Integer.reverse(seed) ^ s0);
			}
			// Parsed as u ^ (u + ch).
			h0 = u ^ u + ch;

			words.append(ch);
			// Splits when the low three bits of (rotateLeft(d0, 2) - h0) ^ s0 are all 0, a
			// stricter test than the & 6 checks in the other tokenizers. Characters are read in
			// their original order.
			if (((Integer.rotateLeft(d0, 2) - h0 ^ s0) & 7) == 0) {
				out.add(words.toString());
				words.setLength(0);
			}
		}

		if (words.length() > 0)
			out.add(words.toString());
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Liest die ersten 64 Zeichen rückwärts und trennt sie an vom Hash
	 * bestimmten Stellen in Tokens.
	 */
	public List<String> tokenizeOnParity(String value) {
		int s0 = seed;
		int d0 = 513739621;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0b65;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);
		List<String> out = new ArrayList<>();
		StringBuilder words = new StringBuilder();

		for (int i = 0; i < n; i++) {
			// Reads from the last character backward, like splitIntoTokens, but returns a List.
			char ch = text.charAt(n - 1 - i);

			// Shift of h0 by its own low five bits, xored into d0.
			int t = d0 ^ (h0 << (h0 & 31));
			s0 += h0 - seed ^ (Integer.highestOneBit(s0) ^ s0);
			// Four rounds. Each recomputes h0 from t and s0 and flips the highest set bit of t
			// into s0.
			for (int k = 0; k < 4; k++) {
				h0 = (t ^ s0) + t * t;
				s0 ^= Integer.highestOneBit(t);
			}
			// Parsed as h0 -= (seed ^ h0) - (t + h0).
			h0 -= (seed ^ h0) - (t + h0);

			// Selector is the low two bits of t rotated right by its own low five bits.
			switch (Integer.rotateRight(t, (t & 31)) & 3) {
			case 0:
				// t - t is 0, so s0 is reset to 0.
				s0 = t - t;
				break;
			case 1:
				// Reduces to t = ch.
				t = t - (t - ch);
				break;
			case 2:
				t = Integer.rotateRight(h0, (s0 & 31));
				break;
			default:
				s0 -= s0 >>> (seed & 31) ^ (s0 ^ seed);
			}

			// Equal to t ^ highestOneBit(seed) subtracted from t.
			d0 = (t - (Integer.highestOneBit(seed) ^ t));

			words.append(ch);
			// Splits when bits 1 and 2 of (rotateLeft(d0, 14) + h0) ^ s0 are both 0.
			if (((Integer.rotateLeft(d0, 14) + h0 ^ s0) & 6) == 0) {
				out.add(words.toString());
				words.setLength(0);
			}
		}

		if (words.length() > 0)
			out.add(words.toString());
		return out;
	}

	/**
	 * Mischt den Eingabewert mit dem Seed zu einem int.
	 */
	public int mixIntFifth(int value) {
		int mix = seed ^ value;
		int k = Integer.reverseBytes(mix) ^ 0x1e9f0d80;
		for (int i = 0; i < 2; i++) {
			// A rotation by seed & 31 leaves mix unchanged when that amount is 0, and also when
			// mix is 0 or -1. In those cases value is subtracted instead of mixing with k.
			if (Integer.rotateRight(mix, (seed & 31)) == mix)
				mix -= value;
			else
				mix = mix - k + Integer.rotateLeft(k, (seed & 31));
		}
		// buffer does not depend on mix after the loop, only on the starting k and seed.
		int buffer = (k + seed) * 243;
		int check = 513740160 - Integer.rotateLeft(buffer, (seed & 31));
		// (buffer & 0xf7) ^ (buffer | buffer) is buffer with bits 0xf7 cleared. Example: buffer =
		// 0xFF gives 0x08.
		int tail = (Integer.rotateRight(check, (seed & 31)) ^ (buffer & 0xf7 ^ (buffer | buffer)));
		// Parsed as mix ^ k ^ (mix << (k & 0x1f)) ^ mix ^ (rotateLeft(check, 7) + tail). The two
		// plain mix terms cancel, so the result is k ^ (mix << (k & 0x1f)) ^ (rotateLeft(check, 7)
		// + tail).
		return mix ^ k ^ mix << (k & 0x1f) ^ mix ^ Integer.rotateLeft(check, 7) + tail;
	}

	/**
	 * Mischt den Eingabewert mit dem Seed über drei Zwischenwerte zu einem int.
	 */
	public int mixIntSixth(int value) {
		// Three intermediate values, each folded into k in the loop below.
		int[] slices = new int[3];
		int mix = value ^ seed;
		int k = Integer.reverseBytes(mix) ^ 0x1e9f0d03;
		// Parsed as the constant plus ((mix >> (mix & 0x1f)) ^ (k >> (seed & 0x1f))).
		int buffer = 513740035 + (mix >> (mix & 0x1f) ^ k >> (seed & 0x1f));
		int sum = buffer + (k + buffer);
		slices[0] = Integer.reverse(k) ^ sum;
		slices[1] = sum >>> (sum & 0x1f);
		slices[2] = (mix + mix) * 271;
		for (int i = 0; i < 3; i++) {
			// Parsed as k += (slices[i] | mix) ^ (mix & 0x259), once for each slice.
			k += (slices[i] | mix) ^ mix & 0x259;
		}
		int tail = k ^ sum - seed;
		// Parsed as (mix - (sum + k) * 603) ^ (rotateLeft(sum, 16) - (k ^ (sum - seed))).
		return mix - (sum + k) * 603 ^ Integer.rotateLeft(sum, 16) - tail;
	}

	/**
	 * Kombiniert zwei Werte mit dem Seed zu einem int.
	 */
	public int combineInts(int a, int b) {
		// a and b enter mix symmetrically, but a is used again in mcrc, so combineInts(a, b) and
		// combineInts(b, a) generally differ.
		int mix = b ^ a ^ seed;
		int bitCount = Integer.bitCount(mix);
		int k = bitCount ^ 0x1e9f0a80;
		for (int i = 0; i < 3; i++) {
			// Three rounds. mix changes each round, so each round can take a different branch. The
			// comparison overflows freely.
			if ((mix + 513739392) * 953 > 513739392)
				mix = (k + k) * 523;
			else
				mix = mix ^ (1027478784 - Integer.rotateRight(513739392, seed & 31));
		}
		// Parsed as (bitCount ^ ((k + C) * 99) ^ k) + (((a + C) * 559) ^ (mix - seed)), with C the
		// constant shown.
		int mcrc = (bitCount ^ (k + 513739392) * 99 ^ k) + ((a + 513739392) * 559 ^ mix - seed);
		int buffer = Integer.bitCount(mcrc) ^ mcrc ^ 0x1e9f0a80;
		return Integer.rotateLeft(buffer - (mix + seed) * 749 ^ (Integer.rotateRight(mix, seed & 31) ^ mcrc + seed), 18)
				- mcrc ^ mix;
	}

	/**
	 * Kombiniert zwei Werte mit dem Seed; das Ergebnis enthält den ggT zweier
	 * daraus abgeleiteter Zahlen.
	 */
	public long combineLongsMod(int x, int y) {
		int z = x ^ y ^ seed;
		int h0 = 513739579;
		int d0 = Integer.reverse(z) ^ 0x1e9f0b3b;
		for (int i = 0; i < 3; i++)
			d0 ^= Integer.reverseBytes(z) ^ z ^ d0 + z;
		int it = 4;
		do {
			h0 += d0 * d0;
			// (h0 | h0) ^ (h0 & 0xac) is h0 with bits 0xac cleared, so d0 follows h0 with four
			// bits dropped.
			d0 = (h0 | h0) ^ h0 & 0xac;
		} while (--it > 0);
		int t = z * z + ((h0 | d0) ^ h0 & 0x150);
		int u = t + (seed + t + Integer.rotateLeft(h0, t & 31));
		int w = d0 ^ (seed ^ u) + h0 * h0;
		// Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
		// (u & 0xFF) + 1 makes nx at least 1, so for x = 0 it lies between 1 and 256.
		final long nx = Math.abs((long) x) + (u & 0xFF) + 1;
		final long ny = Math.abs((long) y) + (h0 & 0xFF) + 1;
		// Euklidischer Algorithmus
		long a = nx, b = ny;
		// Euclid's loop stops when the remainder is 0. Both numbers are positive, so it always
		// ends, with the gcd in a. Example: a = 12, b = 18 goes to (18, 12), then (12, 6), then
		// (6, 0), giving 6.
		while (b != 0) {
			long tmp = a % b;
			a = b;
			b = tmp;
		}
		// The int expression u ^ (rotateLeft(h0, 15) + w) is sign-extended to long before the xor,
		// so a negative value sets all high 32 bits of the result.
		return a ^ (u ^ Integer.rotateLeft(h0, 15) + w);
	}

	/**
	 * Kombiniert zwei Werte mit dem Seed; das Ergebnis enthält den ggT zweier
	 * daraus abgeleiteter Zahlen.
	 */
	public long gcdLike(int x, int y) {
		int z = x ^ y ^ seed;
		int d0 = 0x1e9f0bc8 ^ Integer.reverse(z);
		int h0 = z + d0 + (d0 >> (z & 31));
		// z - z is 0 and - binds tighter than ^, so t = -((C - (z << (d0 & 31))) ^ h0), with C the
		// constant shown.
		int t = z - z - (-1583753208 - (z << (d0 & 31)) ^ h0);
		int i = 2;
		// Two rounds with i = 2 and 1. Either h0 is replaced by -z or z absorbs t + h0.
		do {
			if (h0 - seed != i)
				h0 -= h0 + z;
			else
				z ^= t + h0;
		} while (--i > 0);
		int u = Integer.highestOneBit(h0) ^ t;
		int c = (t + seed) * 769 ^ u;
		int sum = z + x;
		// z here may have been changed in the loop, so it differs from x ^ y ^ seed when the else
		// branch ran.
		final long nx = Math.abs((long) x) + (z & 0xFF) + 1;
		final long ny = Math.abs((long) y) + (c & 0xFF) + 1;
		// Euklidischer Algorithmus
		long a = nx, b = ny;
		while (b != 0) {
			long tmp = a % b;
			a = b;
			b = tmp;
		}
		// The sum term uses the possibly updated z plus the original x. The int is sign-extended
		// before the xor with the long gcd.
		return a ^ (z ^ Integer.rotateLeft(c, 29) + sum);
	}

	/**
	 * Skaliert die ersten 32 Werte mit vom Seed abgeleiteten Faktoren.
	 */
	public double[] scaleDoubles(double[] values) {
		int s0 = seed;
		int d0 = 513740063;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0d1f;

		int n = Math.min(values == null ? 0 : values.length, DEFAULT_HASH_LENGTH / 2);
		double[] out = new double[n];

		for (int i = 0; i < n; i++) {
			// Only the low 32 bits of the IEEE bit pattern are mixed. Example: 1.0
			// (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give v = 0 here.
			int v = (int) Double.doubleToLongBits(values[i]);

			// A fresh three-element array per value, read back by the round loop.
			int[] g = new int[3];
			int t = d0 + h0 * s0;
			g[0] = h0 * t;
			g[1] = h0 + t;
			g[2] = t + t;

			// Three rounds, one for each g entry, subtracting (t >> (seed & 31)) ^ ((g[r] | h0) ^
			// (h0 & 0x2e1)).
			for (int r = 0; r < 3; r++)
				t -= t >> (seed & 31) ^ ((g[r] | h0) ^ h0 & 0x2e1);

			// bitCount yields 0..32, xored with s0.
			int u = Integer.bitCount(t - (h0 - v + ((h0 | v) ^ h0 & 0x13e))) ^ s0;
			int w = u + (h0 ^ seed);
			h0 = Integer.rotateRight(w, seed & 31) ^ (w ^ s0);
			int x = w ^ v + s0 + Integer.rotateLeft(s0, h0 & 31);
			d0 = x + (Integer.rotateRight(x, seed & 31) + h0 * x);

			// The multiplier is 1..128 and the divisor |h0| + 1 is at least 1, so there is no
			// division by zero. Taking abs of the double avoids the Integer.MIN_VALUE overflow.
			// Both factors are positive, so the sign of each input is kept, 0 stays 0, and NaN or
			// infinity stay NaN or infinity.
			out[i] = values[i] * (((Integer.rotateLeft(d0, 19) ^ s0 ^ h0) & 0x7f) + 1.0)
					/ (Math.abs((double) h0) + 1.0);
		}

		return out;
	}

	/**
	 * Erzeugt für die ersten 32 Werte je einen vom Seed abgeleiteten Mischwert.
	 */
	public int[] mixIntArrayAlt(int[] numbers) {
		int s0 = seed;
		int d0 = 513739822;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0c2e;

		int n = Math.min(numbers == null ? 0 : numbers.length, DEFAULT_HASH_LENGTH / 2);
		int[] result = new int[n];

		for (int i = 0; i < n; i++) {
			int v = numbers[i];
			// Four rounds setting h0 from t. t is built from s0, d0 and v.
			for (int r = 0; r < 4; r++) {
				int t = (Integer.bitCount(s0) ^ d0) - Integer.rotateRight(s0, v & 0x1f);
				h0 = t ^ (Integer.reverseBytes(t) ^ s0) - (Integer.reverse(t) ^ t);
			}
			Integer.rotateRight(h0, seed & 0x1f);
			// d0 minus itself rotated right by the low five bits of v.
			int u = d0 - Integer.rotateRight(d0, v & 0x1f);
			// Parsed as u ^ (((u | seed) ^ (u & 0x33d)) - s0 * v).
			int w = u ^ ((u | seed) ^ u & 0x33d) - s0 * v;
			h0 = seed ^ w;
			// Parsed as w - (rotateRight(w, w & 0x1f) - (highestOneBit(v) ^ h0)).
			d0 = w - (Integer.rotateRight(w, w & 0x1f) - (Integer.highestOneBit(v) ^ h0));
			// s0 is not updated in this loop, so it stays equal to seed for every element.
			result[i] = Integer.rotateLeft(d0, 29) ^ s0 ^ h0;
		}
		return result;
	}

	/**
	 * Verteilt die ersten 64 Zeichen pseudo-hashbasiert auf 15 Buckets.
	 */
	public int[] countCharBuckets15(String value) {
		int s0 = seed;
		int d0 = 513739306;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0a2a;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);
		int[] buckets = new int[15];

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			int t;
			// Compares d0 arithmetic-shifted by its own low five bits with the character code.
			if (d0 >> (d0 & 0x1f) != ch) {
				// Arithmetic right shift, so a negative s0 fills with ones and can settle at -1
				// after repeated shifts.
				s0 >>= seed & 0x1f;
				t = s0 * h0;
			} else {
				t = d0 + ((Integer.lowestOneBit(h0) ^ d0) + (d0 << (s0 & 0x1f)));
			}
			// Carries t into s0 for the next character.
			s0 = (s0 + t) * 965;
			int u = h0 + ((Integer.bitCount(ch) ^ s0) + ((s0 | h0) ^ s0 & 0x98));
			h0 = u + (seed + u + (t - s0));
			d0 = Integer.rotateRight(h0, s0 & 0x1f) + (h0 - s0);

			// Bucket 0..14 from the masked value. Adds 1..4.
			buckets[((Integer.rotateLeft(d0, 25) ^ s0 ^ h0) & 0x7fffffff) % 15] += (h0 & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Bildet die ersten 32 Werte über den Seed auf Schlüssel ab und gibt diese
	 * per Insertion-Sort sortiert zurück.
	 *
	 * @param values     Quell-int-Werte
	 * @param descending true für absteigende Reihenfolge
	 * @return sortierte Schlüssel
	 */
	public int[] sortIntArrayAlt(int[] values, boolean descending) {
		int s0 = seed;
		int d0 = 513740049;
		int h0 = Integer.bitCount(s0) ^ 0x1e9f0d11;

		int n = Math.min(values == null ? 0 : values.length, DEFAULT_HASH_LENGTH / 2);
		int[] key = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];
			for (int r = 0; r < 4; r++) {
				h0 -= (s0 + s0) * 321;
				// h0 ^ h0 is 0, so each round adds the current h0 to d0.
				d0 = d0 + h0 + (h0 ^ h0);
			}
			// d0 ^ d0 is 0, so t is -(d0 + seed).
			int t = (d0 ^ d0) - (d0 + seed);
			s0 = t - h0 - (s0 + v);
			h0 -= t + h0;
			// Parsed as (t + s0) & 3. Values 2 and 3 both take the default.
			switch (t + s0 & 3) {
			case 0:
				s0 += Integer.lowestOneBit(seed) ^ h0;
				break;
			case 1:
				t = t * seed ^ (Integer.highestOneBit(s0) ^ h0);
				break;
			default:
				// t - t is 0, so h0 becomes (v + s0) * 721.
				h0 = (v + s0) * 721 - (t - t);
				break;
			}
			d0 = t - (((h0 | t) ^ h0 & 0x3cb) - (seed ^ h0));
			// Parsed as (rotateLeft(d0, 14) + h0) ^ s0. The keys are then sorted with the same
			// insertion sort as sortIntArray.
			key[i] = Integer.rotateLeft(d0, 14) + h0 ^ s0;
		}

		// Einfaches Insertion-Sort reicht für kurze Arrays
		for (int i = 1; i < n; i++) {
			// Same stable insertion sort as in sortIntArray. descending reverses the comparison.
			int kv = key[i];
			int j = i - 1;
			while (j >= 0 && (descending ? key[j] < kv : key[j] > kv)) {
				key[j + 1] = key[j];
				j--;
			}
			key[j + 1] = kv;
		}
		return key;
	}

	/**
	 * Bildet die ersten 32 Werte über den Seed auf Schlüssel ab und gibt diese
	 * per Insertion-Sort sortiert zurück.
	 *
	 * @param values     Quell-int-Werte
	 * @param descending true für absteigende Reihenfolge
	 * @return sortierte Schlüssel
	 */
	public int[] sortIntArrayMixed(int[] values, boolean descending) {
		int s0 = seed;
		int d0 = 513739258;
		int h0 = Integer.bitCount(s0) ^ 0x1e9f09fa;

		int n = Math.min(values == null ? 0 : values.length, DEFAULT_HASH_LENGTH / 2);
		int[] key = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];
			// Parsed as s0 + ((s0 + seed) * 813 - (h0 - v)).
			int t = s0 + ((s0 + seed) * 813 - (h0 - v));
			int shift = v & 0x1f;
			// Parsed as h0 ^= (seed * d0) ^ (d0 >>> shift).
			h0 ^= seed * d0 ^ d0 >>> shift;
			int u = (d0 + t) * 835;
			// u cancels out, so d0 becomes v - t in wrapping arithmetic.
			d0 = u + v - (u + t);
			int r = 4;
			// Four rounds (r = 4 down to 1). Each either adds a rotated d0 or subtracts h0.
			do {
				if (Integer.rotateRight(t, d0 & 0x1f) == 31) {
					d0 += Integer.rotateRight(d0, shift) ^ d0 - seed;
				} else {
					d0 -= h0;
				}
			} while (--r > 0);
			// s0 for the next element folds in t, v, h0 and seed.
			s0 = t + ((v + h0) * 711 + seed * t);
			key[i] = Integer.rotateLeft(d0, 12) + h0 ^ s0;
		}

		// Einfaches Insertion-Sort reicht für kurze Arrays
		for (int i = 1; i < n; i++) {
			// Same insertion sort as the other sort methods, applied to keys from this method's
			// state.
			int kv = key[i];
			int j = i - 1;
			while (j >= 0 && (descending ? key[j] < kv : key[j] > kv)) {
				key[j + 1] = key[j];
				j--;
			}
			key[j + 1] = kv;
		}
		return key;
	}

	/**
	 * Bildet die ersten 32 Werte über den Seed auf Schlüssel ab und gibt diese
	 * per Insertion-Sort sortiert zurück.
	 *
	 * @param values     Quell-int-Werte
	 * @param descending true für absteigende Reihenfolge
	 * @return sortierte Schlüssel
	 */
	public int[] sortIntArrayShifted(int[] values, boolean descending) {
		int s0 = seed;
		int d0 = 513739397;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0a85;

		int n = Math.min(values == null ? 0 : values.length, DEFAULT_HASH_LENGTH / 2);
		int[] key = new int[n];

		for (int i = 0; i < n; i++) {
			int v = values[i];
			// Parsed as s0 ^ lowestOneBit(s0) ^ (d0 >> (v & 0x1f)).
			int t = s0 ^ Integer.lowestOneBit(s0) ^ d0 >> (v & 0x1f);
			// d0 - d0 is 0, so u = h0 + (h0 ^ d0).
			int u = h0 + (d0 - d0 ^ (h0 ^ d0));
			// u cancels out, so w is -seed for every element.
			int w = u - (seed + u);
			// Parsed as ((w | d0) ^ (w & 8)) & 3, selecting one of four updates.
			switch (((w | d0) ^ w & 8) & 3) {
			case 0:
				d0 -= (t ^ t) + (t ^ w);
				break;
			case 1:
				t -= Integer.bitCount(v) ^ d0 ^ w * w;
				break;
			case 2:
				d0 = t * t;
				break;
			default:
				d0 += ((w | v) ^ w & 0x178) + (t ^ w);
				break;
			}
			h0 = w - (t ^ v);
			for (int r = 0; r < 4; r++) {
				// The assignment does not use t, so t ends as d0 shifted left by seed & 0x1f.
				t = d0 << (seed & 0x1f);
			}
			// Parsed as t + ((seed * t) ^ (v + d0)).
			s0 = t + (seed * t ^ v + d0);
			key[i] = Integer.rotateLeft(d0, 5) ^ s0 ^ h0;
		}

		// Einfaches Insertion-Sort reicht für kurze Arrays
		for (int i = 1; i < n; i++) {
			// Same insertion sort as in sortIntArray.
			int kv = key[i];
			int j = i - 1;
			while (j >= 0 && (descending ? key[j] < kv : key[j] > kv)) {
				key[j + 1] = key[j];
				j--;
			}
			key[j + 1] = kv;
		}
		return key;
	}

	/**
	 * Erzeugt für die ersten 32 Werte je einen vom Seed abgeleiteten Mischwert.
	 */
	public int[] mixIntArrayRounds(int[] numbers) {
		int s0 = seed;
		int d0 = 513739699;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0bb3;

		int n = Math.min(numbers == null ? 0 : numbers.length, DEFAULT_HASH_LENGTH / 2);
		int[] result = new int[n];

		for (int i = 0; i < n; i++) {
			int v = numbers[i];
			// Parsed as (d0 * v) & 3. Values 2 and 3 share the default.
			switch (d0 * v & 3) {
			case 0:
				d0 ^= (seed + d0) * 913;
				break;
			case 1:
				// (s0 | s0) ^ (s0 & 0x3e4) is s0 with bits 0x3e4 cleared.
				s0 ^= d0 - v - ((s0 | s0) ^ s0 & 0x3e4);
				break;
			default:
				d0 -= s0 + v;
				break;
			}
			int t = d0 + ((seed ^ h0) - (h0 ^ d0));
			int r = 2;
			// Two rounds.
			while (r-- > 0) {
				if ((Integer.lowestOneBit(t) ^ s0) == h0) {
					h0 -= (Integer.reverseBytes(h0) ^ h0) + (s0 >> (v & 0x1f));
				} else {
					// s0 - s0 is 0, so this sets h0 to t.
					h0 += s0 - s0 + (t - h0);
				}
			}
			d0 = t - (((h0 | t) ^ h0 & 0x323) - (Integer.highestOneBit(h0) ^ t));
			// Parsed as (s0 + (v + d0 + s0 * h0)) ^ ((seed + d0) * 905).
			s0 = s0 + (v + d0 + s0 * h0) ^ (seed + d0) * 905;
			// Rotating left by 31 equals rotating right by 1.
			result[i] = Integer.rotateLeft(d0, 31) ^ s0 ^ h0;
		}
		return result;
	}

	/**
	 * Mischt den Eingabewert mit dem Seed zu einem int.
	 */
	public int mixIntThird(int value) {
		int d0 = 513739822;
		int k = Integer.reverseBytes(seed ^ value) ^ 0x1e9f0c2e;
		int buffer = seed * k;
		int mcrc = k ^ ((buffer + buffer) * 211 ^ buffer + value);
		// The multiplication overflows freely, so this is not a plain sign test on mcrc.
		if (mcrc * 513739822 >= mcrc) {
			int t = buffer ^ Integer.rotateLeft(513739822, 14);
			buffer = t ^ Integer.bitCount(t);
		} else {
			// mcrc ^ buffer ^ mcrc equals buffer, so this sets mcrc to buffer.
			mcrc ^= buffer ^ mcrc;
		}
		int twice = buffer + buffer;
		int w = mcrc - ((mcrc + value) * 173 + twice);
		// The constant's reversed bytes xored with buffer, low two bits, choose which of d0,
		// buffer or w is adjusted. Cases 1 and 2 leave d0 at its initial value.
		switch ((Integer.reverseBytes(513739822) ^ buffer) & 3) {
		case 0:
			d0 = 0x1e9f0c2e ^ (value * w ^ w + value);
			break;
		case 1:
			buffer -= (Integer.lowestOneBit(513739822) ^ 0x1e9f0c2e) - (buffer ^ 0x1e9f0c2e);
			break;
		case 2:
			w += (Integer.reverseBytes(seed) ^ 0x1e9f0c2e) + twice;
			break;
		default:
			d0 = 513739822 - Integer.rotateLeft(w, 14);
			break;
		}
		int sq = w * w;
		// Squares w with wrapping before combining.
		return Integer.rotateLeft(d0, 27) ^ buffer ^ sq;
	}

	/**
	 * Verbindet die ersten 32 Werte zu einem 64-Bit-Hash.
	 */
	public long hashLongs(long[] numbers) {
		int s0 = seed, d0 = 513739801, h0 = Integer.bitCount(s0) ^ 0x1e9f0c19;
		int n = Math.min((numbers == null ? 0 : numbers.length), DEFAULT_HASH_LENGTH / 2);
		for (int i = 0; i < n; i++) {
			long l = numbers[i];
			// Folds the high half into the low half, as in hashLongArray.
			int v = (int) (l ^ l >>> 32);
			// Parsed as d0 + ((d0 | v) ^ (d0 & 0x5e) ^ (h0 ^ (h0 & 0x3c7))).
			int k = d0 + ((d0 | v) ^ d0 & 0x5e ^ ((h0 | h0) ^ h0 & 0x3c7));
			d0 = k - ((k + seed) * 115 - ((seed | s0) ^ s0 & 0x364));
			int r = 3;
			// Three rounds with r = 2, 1, 0 inside the body. (s0 ^ r) == r holds exactly when s0
			// is 0.
			while (r-- > 0) {
				if ((s0 ^ r) == r)
					d0 -= d0 * v;
				else
					d0 += Integer.lowestOneBit(seed) ^ d0;
			}
			s0 ^= h0 * s0;
			// Parsed as (s0 >> (h0 & 0x1f)) ^ (s0 << (s0 & 0x1f)).
			h0 = s0 >> (h0 & 0x1f) ^ s0 << (s0 & 0x1f);
		}
		// Same layout as hashLongArray: mixed word in the high half, zero-extended d0 in the low
		// half.
		return (long) (Integer.rotateLeft(d0, 9) - h0 ^ s0) << 32 ^ d0 & 0xffffffffL;
	}

	/**
	 * Liest die ersten 64 Zeichen rückwärts und trennt sie an vom Hash
	 * bestimmten Stellen in Tokens.
	 */
	public List<String> splitOnFlag(String value) {
		int s0 = seed, d0 = 513740143, h0 = Integer.reverseBytes(s0) ^ 0x1e9f0d6f;
		String text = (value == null) ? "" : value;
		// Reads from the last of the first 64 characters backward.
		int len = Math.min(text.length(), DEFAULT_HASH_LENGTH);
		List<String> out = new ArrayList<>();
		StringBuilder words = new StringBuilder();

		for (int i = 0; i < len; i++) {
			char c = text.charAt(len - 1 - i);
			// Parsed as s0 -= d0 * d0 + (h0 + s0).
			s0 -= d0 * d0 + (h0 + s0);
			d0 ^= s0 ^ d0 ^ (s0 + h0) * 625;
			int t = h0 | h0;
			// The body does not read s0, so s0 ends as (h0 + d0) * 307.
			for (int r = 0; r < 2; r++)
				s0 = (h0 + d0) * 307;
			// t equals h0 (h0 | h0), so this adds h0 ^ (h0 & 0xd2), which is h0 with bits 0xd2
			// cleared.
			h0 += t ^ h0 & 0xd2;
			words.append(c);

			// Splits when the low two bits of rotateLeft(d0, 16) ^ s0 ^ h0 are both 0. Joining the
			// tokens gives the reversed prefix.
			if (((Integer.rotateLeft(d0, 16) ^ s0 ^ h0) & 3) == 0) {
				out.add(words.toString());
				words.setLength(0);
			}
		}

		if (words.length() > 0)
			out.add(words.toString());

		return out;
	}

	/**
	 * Verbindet die ersten 32 Werte zu einem 64-Bit-Hash.
	 */
	public long hashLongsAlt(long[] numbers) {
		int s0 = seed, d0 = 513740132, h0 = Integer.reverseBytes(s0) ^ 0x1e9f0d64;
		int n = Math.min(numbers == null ? 0 : numbers.length, DEFAULT_HASH_LENGTH / 2);
		for (int i = 0; i < n; i++) {
			long l = numbers[i];
			int v = (int) (l ^ l >>> 32);
			int t = h0 + (Integer.reverse(h0) ^ s0);
			// The body does not read s0, so s0 ends as d0 with its highest set bit cleared.
			// Example: d0 = 0x50 gives 0x10, and a negative d0 loses its sign bit.
			for (int r = 0; r < 3; r++)
				s0 = Integer.highestOneBit(d0) ^ d0;
			// Parsed as t ^ (t * v - (t + t)).
			int u = t ^ t * v - (t + t);
			// Low two bits of s0 rotated left by its own low five bits choose the update.
			switch (3 & Integer.rotateLeft(s0, s0 & 0x1f)) {
			case 0:
				s0 = (u | v) ^ u & 0x88;
				break;
			case 1:
				u += s0 + v;
				break;
			case 2:
				d0 ^= u - d0 + (s0 >> (d0 & 0x1f));
				break;
			default:
				d0 -= u - seed;
				break;
			}
			d0 ^= ((s0 | u) ^ s0 & 0x357) + s0 * u;
			// Parsed as u - ((d0 ^ v) - (u ^ (u & 0x34c))) + (highestOneBit(seed) ^ d0).
			h0 = u - ((d0 ^ v) - ((u | u) ^ u & 0x34c)) + (Integer.highestOneBit(seed) ^ d0);
		}
		return (long) (Integer.rotateLeft(d0, 3) - h0 ^ s0) << 32 ^ d0 & 0xffffffffL;
	}

	/**
	 * Kopiert die Einträge in eine neue Map; jeder Key wird zu Präfix + Key +
	 * Hex-Hash.
	 */
	public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
		// d0 starts from the bit count of seed. Only keys are rewritten, and values are copied
		// with String.valueOf.
		int s0 = seed, d0 = 0x1e9f0beb ^ Integer.bitCount(s0);
		Map<String, String> out = new LinkedHashMap<>();
		if (source == null)
			return out;
		String pfx = (prefix == null) ? "" : prefix;
		for (Map.Entry<String, String> e : source.entrySet()) {
			String key = String.valueOf(e.getKey());
			int k = key.hashCode();
			int rot = Integer.rotateRight(d0, seed & 0x1f);
			// Squares d0 once per entry, so later entries see a state built from all earlier ones.
			d0 *= d0;
			int r = 4;
			// Four rounds with r = 3..0 inside the body. Either d0 absorbs k or rot absorbs s0 -
			// r.
			while (r-- > 0) {
				if ((Integer.lowestOneBit(s0) ^ s0) >= rot)
					d0 += ((s0 | k) ^ s0 & 0x51) - (s0 >>> (k & 0x1f));
				else
					rot ^= s0 - r;
			}
			// d0 cancels out, so s0 grows by k - rot.
			s0 += d0 - rot - (d0 - k);
			int t = rot ^ ((s0 | rot) ^ s0 & 0x1a8) + ((s0 | k) ^ s0 & 0x33c);
			String newkey = pfx + key
					+ Integer.toHexString(Integer.rotateLeft(t - k ^ Integer.rotateLeft(d0, k & 0x1f) ^ t, 4) + d0 ^ s0);
			out.put(newkey, String.valueOf(e.getValue()));
		}
		return out;
	}

	/**
	 * Liefert den letzten Index unter den ersten 32 Werten, dessen Hash dem
	 * Zielwert entspricht, sonst -1.
	 */
	public int indexOfHashed(int[] values, int target) {
		int d0 = 513739750;
		// target is mixed into the starting h0, so the same array can match at different indices
		// for different targets.
		int h0 = Integer.bitCount(seed ^ target) ^ 0x1e9f0be6;
		// A null array gives n = 0 and the result -1.
		int n = values == null ? 0 : Math.min(values.length, DEFAULT_HASH_LENGTH / 2);
		int found = -1;
		for (int i = 0; i < n; i++) {
			int v = values[i];
			int t = h0 - v - (d0 ^ h0);
			int r = 4;
			// Four rounds. Each overwrites d0 from t and h0, which do not change in the loop, so
			// d0 leaves with the r = 1 value.
			do {
				d0 = ((t | h0) ^ t & 0x2f4) + (h0 ^ r);
			} while (--r > 0);
			// Parsed as (d0 >> (v & 0x1f)) & 3, so the selector is 0..3.
			switch (d0 >> (v & 0x1f) & 3) {
			case 0:
				h0 += d0 - v + (Integer.reverse(seed) ^ d0);
				break;
			case 1:
				// h0 ^ (d0 ^ h0) is d0, so h0 becomes d0.
				h0 ^= d0 ^ h0;
				break;
			case 2:
				h0 -= (Integer.bitCount(d0) ^ t) + (v + d0) * 15;
				break;
			case 3:
				d0 += d0 << (h0 & 0x1f);
				break;
			default:
				h0 -= seed;
				break;
			}
			int u = seed * t ^ t;
			// The loop keeps going after a match, so the last matching index wins. With matches at
			// 2 and 5 the result is 5.
			if ((u + ((u >> (u & 0x1f)) - (h0 >>> (h0 & 0x1f))) ^ Integer.rotateLeft(d0, 11) ^ h0) == target) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * Mischt den Eingabewert mit dem Seed zu einem int.
	 */
	public int mixIntFourth(int value) {
		int mix = seed ^ value;
		int reverseBytes = Integer.reverseBytes(mix);
		int k = reverseBytes ^ 0x1e9f0bf0;
		int buffer = mix - (seed ^ k);
		// Parsed as k ^ (((0x1e9f0bf0 | buffer) ^ 0x310) - reverseBytes).
		int diff = k ^ ((0x1e9f0bf0 | buffer) ^ 0x310) - reverseBytes;
		int i = 1;
		// i starts at 1, so the body runs once. Its else branch sets diff to -diff.
		while (i-- > 0) {
			if (buffer + buffer == 23)
				buffer ^= (diff | 0x1e9f0bf0) ^ diff & 0xbc ^ 0xbf00000;
			else
				diff -= diff + diff;
		}
		// Parsed as the constant minus ((diff << (diff & 0x1f)) + (lowestOneBit(buffer) ^
		// buffer)).
		int t = 513739760 - ((diff << (diff & 0x1f)) + (Integer.lowestOneBit(buffer) ^ buffer));
		// Parsed as ((value ^ buffer) - (diff >>> (t & 0x1f))) ^ (buffer ^ rotateLeft(t, 26)).
		return (value ^ buffer) - (diff >>> (t & 0x1f)) ^ (buffer ^ Integer.rotateLeft(t, 26));
	}

	/**
	 * Verbindet bis zu 16×16 Werte (je Zeile rückwärts) zu einem 64-Bit-Hash.
	 */
	public long hashMatrix(int[][] rows) {
		int s0 = seed;
		int d0 = 513739824;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0c30;
		// At most 16 rows, each cut to 16 values. Null rows and empty rows change no state, so
		// {{1}, {}} and {null, {1}} hash the same.
		int n = rows == null ? 0 : Math.min(rows.length, 16);
		for (int i = 0; i < n; i++) {
			int[] row = rows[i];
			if (row != null) {
				int m = Math.min(row.length, 16);
				for (int j = 0; j < m; j++) {
					// Values in each row are read from last to first while rows go forward, so row
					// {1, 2, 3} feeds 3, 2, 1.
					int v = row[m - 1 - j];
					// (s0 - s0) is 0 and s0 ^ (bitCount(d0) ^ s0) cancels s0, so s0 becomes the
					// bit count of d0, 0..32.
					s0 ^= s0 - s0 ^ (Integer.bitCount(d0) ^ s0);
					int t = h0 - ((d0 + v) * 579 ^ ((d0 | v) ^ d0 & 0x2f4));
					// Parsed as t ^ ((t >>> (t & 0x1f)) - (t + t) * 81).
					int u = t ^ (t >>> (t & 0x1f)) - (t + t) * 81;
					// Parsed as (u - s0) & 3, choosing which of s0, u or d0 absorbs the value.
					switch (u - s0 & 3) {
					case 0:
						s0 += s0 ^ v ^ (s0 + v) * 869;
						break;
					case 1:
						u ^= (d0 | s0) ^ d0 & 0xb1;
						break;
					case 2:
						u -= seed * u ^ ((d0 | seed) ^ d0 & 0x371);
						break;
					default:
						d0 ^= u ^ v ^ s0 + u;
						break;
					}
					h0 = u + (s0 - v - Integer.rotateRight(d0, s0 & 0x1f));
				}
			}
		}
		// High half (rotateLeft(d0, 11) - h0) ^ s0 and low half zero-extended d0, as in
		// hashLongArray.
		return (long) (Integer.rotateLeft(d0, 11) - h0 ^ s0) << 32 ^ d0 & 0xffffffffL;
	}

	/**
	 * Verbindet bis zu 16×16 Werte zu einem 64-Bit-Hash.
	 */
	public long hashMatrixAlt(int[][] rows) {
		int s0 = seed;
		int d0 = 513739902;
		int h0 = Integer.reverse(s0) ^ 0x1e9f0c7e;
		int n = rows == null ? 0 : Math.min(rows.length, 16);
		for (int i = 0; i < n; i++) {
			int[] row = rows[i];
			if (row != null) {
				int m = Math.min(row.length, 16);
				for (int j = 0; j < m; j++) {
					// Reads each row forward, unlike hashMatrix.
					int v = row[j];
					// Parsed as d0 -= (s0 >>> (h0 & 0x1f)) ^ v.
					d0 -= s0 >>> (h0 & 0x1f) ^ v;
					if (s0 * d0 < d0) {
						s0 += s0 - s0;
					} else {
						// d0 - d0 is 0, so h0 becomes s0 rotated left by the low five bits of d0.
						h0 = Integer.rotateLeft(s0, d0 & 0x1f) + (d0 - d0);
					}
					Integer.rotateLeft(d0, s0 & 0x1f);
					// Two rounds of s0 += (h0 | s0) ^ (h0 & 0x8d).
					for (int r = 0; r < 2; r++) {
						s0 += (h0 | s0) ^ h0 & 0x8d;
					}
					// Parsed as (h0 + (d0 ^ s0)) ^ ((seed + d0) * 589).
					h0 = h0 + (d0 ^ s0) ^ (seed + d0) * 589;
				}
			}
		}
		// The high half adds h0 here where the other matrix hashes subtract it.
		return (long) (Integer.rotateLeft(d0, 16) + h0 ^ s0) << 32 ^ d0 & 0xffffffffL;
	}

	/**
	 * Verbindet bis zu 16×16 Werte (je Zeile rückwärts) zu einem 64-Bit-Hash.
	 */
	public long hashMatrixReverse(int[][] rows) {
		int s0 = seed;
		int d0 = 513739768;
		int h0 = Integer.bitCount(s0) ^ 0x1e9f0bf8;
		int n = rows == null ? 0 : Math.min(rows.length, 16);
		for (int i = 0; i < n; i++) {
			int[] row = rows[i];
			if (row != null) {
				int m = Math.min(row.length, 16);
				for (int j = 0; j < m; j++) {
					// Reads each row from its last value backward, as hashMatrix does.
					int v = row[m - 1 - j];
					s0 += (h0 + d0) * 957 - (d0 + d0) * 91;
					int t = h0 ^ d0 * s0;
					int r = 4;
					// Four rounds (r = 4..1). t is adjusted only when t rotated right by s0 & 0x1f
					// equals r, and otherwise s0 is.
					do {
						if (Integer.rotateRight(t, s0 & 0x1f) == r) {
							t -= ((d0 | t) ^ d0 & 0x22b) - (seed + t) * 357;
						} else {
							s0 -= Integer.bitCount(seed) ^ t ^ (Integer.reverseBytes(seed) ^ s0);
						}
					} while (--r > 0);
					// h0 takes the value directly, xored with t and seed.
					h0 = t ^ (v ^ seed);
					d0 ^= ((s0 | h0) ^ s0 & 0x206) - (d0 - seed);
				}
			}
		}
		// High half rotateLeft(d0, 9) ^ s0 ^ h0 and low half zero-extended d0.
		return (long) (Integer.rotateLeft(d0, 9) ^ s0 ^ h0) << 32 ^ d0 & 0xffffffffL;
	}

	/**
	 * Verteilt die ersten 64 Zeichen pseudo-hashbasiert auf 5 Buckets.
	 */
	public int[] countCharBuckets5(String value) {
		int s0 = seed;
		int d0 = 513739693;
		int h0 = Integer.reverseBytes(s0) ^ 0x1e9f0bad;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);
		int[] buckets = new int[5];

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);

			// h0 ^ h0 is 0, so t is s0.
			int t = s0 ^ (h0 ^ h0);
			int shift = d0 & 0x1f;
			// Parsed as t ^ ((h0 >>> shift) + (t ^ 1)).
			int u = t ^ (h0 >>> shift) + (t ^ 1);
			int w = u ^ (h0 + u) * 91 + (u + u);
			// Parsed as (w + d0) & 3, one of four updates. The character enters w only in case 1.
			switch (w + d0 & 3) {
			case 0:
				d0 += Integer.lowestOneBit(d0) ^ d0 ^ ((w | h0) ^ w & 0x26f);
				break;
			case 1:
				w += ch;
				break;
			case 2:
				d0 ^= (h0 + h0) * 541;
				break;
			case 3:
				h0 ^= (h0 >> shift) - seed * h0;
				break;
			default:
				h0 += Integer.rotateLeft(h0, shift) ^ (seed ^ w);
				break;
			}
			int mixed = h0 ^ h0 + w - ((d0 | h0) ^ d0 & 0x16d);
			// w cancels out, so s0 is -seed for every character.
			s0 = w - (seed + w);
			h0 = mixed ^ Integer.reverse(ch);
			d0 -= (ch | h0) ^ h0 & 0x1bf;

			// Bucket 0..4 from the non-negative mix, weighted 1..4.
			buckets[((Integer.rotateLeft(d0, 13) + h0 ^ s0) & 0x7fffffff) % 5] += (h0 & 3) + 1;
		}
		return buckets;
	}

	/**
	 * Hasht den Eingabewert mit dem Seed in so vielen Runden, wie der String
	 * Zeichen hat (höchstens 64).
	 */
	public int hashStringReverse(String value, int input) {
		int mix = input ^ seed;
		int d0 = 513740095;
		int h0 = Integer.bitCount(mix) ^ 0x1e9f0d3f;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);

		// Only the number of characters affects the result, so "ab" and "zz" give the same hash
		// for the same input. The loop runs min(length, 64) times.
		for (int i = 0; i < n; i++) {
			text.charAt(n - 1 - i);
			int t = h0 ^ Integer.reverseBytes(h0) ^ Integer.rotateRight(mix, seed & 0x1f);
			int u = mix + ((d0 + t) * 271 - (t ^ d0));
			mix = u ^ t * d0 + ((d0 | u) ^ u & 0x7a);
			h0 = t ^ t * mix;
			Integer.rotateRight(h0, h0 & 0x1f);
			// Adds seed to mix four times.
			for (int r = 0; r < 4; r++) {
				mix += seed;
			}
			// d0 becomes h0 with its highest set bit cleared.
			d0 = Integer.highestOneBit(h0) ^ h0;
		}
		return Integer.rotateLeft(d0, 24) ^ mix ^ h0;
	}

	/**
	 * Hasht die ersten 64 Zeichen des Strings zusammen mit dem Eingabewert und
	 * dem Seed zu einem int.
	 */
	public int hashStringRounds(String value, int input) {
		int mix = input ^ seed;
		int d0 = 513739931;
		int h0 = Integer.reverse(mix) ^ 0x1e9f0c9b;

		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), 64);

		for (int i = 0; i < n; i++) {
			char ch = text.charAt(i);
			// Unsigned shift of h0 by the low five bits of mix, subtracted from d0.
			int t = d0 - (h0 >>> (mix & 0x1f));
			h0 -= mix * h0 - (h0 ^ mix);
			// Character enters through the rotation amount ch & 0x1f applied to h0.
			int u = t + (mix << (t & 0x1f)) + (mix - seed - Integer.rotateRight(h0, ch & 0x1f));
			for (int r = 0; r < 3; r++) {
				// Parsed as (u ^ (mix + u + (h0 ^ mix))) + r - (mix >>> r), for r = 0, 1, 2.
				u = (u ^ mix + u + (h0 ^ mix)) + r - (mix >>> (r & 0x1f));
			}
			int r = 3;
			// Three rounds. mix is lowered by the new u each time, so it changes within one
			// character.
			while (r-- > 0) {
				u -= (h0 ^ ch) - (mix + h0) * 325;
				mix -= u;
			}
			int low = Integer.lowestOneBit(ch) ^ h0;
			// Character enters again bit-reversed, xored with mix and its lowest set bit xored
			// with h0.
			d0 = u + (Integer.reverse(ch) ^ mix ^ low);
		}
		return Integer.rotateLeft(d0, 11) - h0 ^ mix;
	}

	/**
	 * Kombiniert zwei Werte mit dem Seed; das Ergebnis enthält den ggT zweier
	 * daraus abgeleiteter Zahlen.
	 */
	public long combineLongsGcd(int x, int y) {
		int z = x ^ y ^ seed;
		int k = Integer.bitCount(z) ^ 0x1e9f0bd8;
		int h0 = k - Integer.rotateRight(k, 24);
		int t;
		// Parsed as ((h0 | seed) ^ (h0 & 0xbe)) >= h0.
		if (((h0 | seed) ^ h0 & 0xbe) >= h0) {
			t = 513739736 + (z - seed);
		} else {
			t = (513739736 + z) * 187;
		}
		int u = t - x ^ (Integer.reverse(h0) ^ t);
		// h0 unsigned-shifted by the low five bits of u, compared with h0. For a negative h0 any
		// shift greater than 0 gives a non-negative value, so the test holds.
		if (h0 >>> (u & 0x1f) >= h0) {
			t = u - t - (h0 >> (h0 & 0x1f));
			h0 -= (h0 + t) * 889 - (u << (x & 0x1f));
		} else {
			u = t ^ h0 ^ (seed + h0) * 271;
		}
		int w = u - (t + u) * 3;
		// As in combineLongsMod, both operands of Euclid's loop are at least 1, so the loop ends
		// with their gcd.
		final long nx = Math.abs((long) x) + (w & 0xFF) + 1;
		final long ny = Math.abs((long) y) + (t & 0xFF) + 1;
		// Euklidischer Algorithmus
		long a = nx, b = ny;
		while (b != 0) {
			long tmp = a % b;
			a = b;
			b = tmp;
		}
		// Parsed as a ^ (w ^ (rotateLeft(t, 21) + h0)), with the int sign-extended to long.
		return a ^ (w ^ Integer.rotateLeft(t, 21) + h0);
	}

	/**
	 * Kombiniert zwei Werte mit dem Seed; das Ergebnis enthält den ggT zweier
	 * daraus abgeleiteter Zahlen.
	 */
	public long combineLongsRotated(int x, int y) {
		int z = x ^ y ^ seed;
		int k = Integer.reverse(z) ^ 0x1e9f0ca6;
		// z - z is 0, so h0 is the constant minus (k ^ x).
		int h0 = 513739942 + (z - z - (k ^ x));
		int t = h0 + (Integer.bitCount(h0) ^ h0);
		int shift = k & 0x1f;
		int u;
		// k shifted left by its own low five bits, compared with z as signed ints.
		if (k << shift < z) {
			u = Integer.rotateLeft(z, shift) + (k ^ Integer.lowestOneBit(t + z));
		} else {
			u = k - (Integer.rotateRight(z, t & 0x1f) - (k ^ z));
		}
		// Parsed as (u + seed) - seed * u.
		int w = u + seed - seed * u;
		final long nx = Math.abs((long) x) + (z & 0xFF) + 1;
		final long ny = Math.abs((long) y) + (w & 0xFF) + 1;
		// Euklidischer Algorithmus
		long a = nx, b = ny;
		while (b != 0) {
			long tmp = a % b;
			a = b;
			b = tmp;
		}
		// Parsed as a ^ (z ^ (rotateLeft(w, 12) - u)), widened by sign extension.
		return a ^ (z ^ Integer.rotateLeft(w, 12) - u);
	}

	/**
	 * Bildet die ersten 64 Zeichen des Strings rückwärts auf druckbare Zeichen
	 * (ASCII 32 .. 95) ab.
	 */
	public String encodeAlt(String value) {
		int s0 = seed, d0 = 513739311, h0 = Integer.reverse(s0) ^ 0x1e9f0a2f;
		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), DEFAULT_HASH_LENGTH);
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Reads characters from last to first, as encodePrintable does.
			char ch = text.charAt(n - 1 - i);
			// s0 ^ s0 is 0, so t = h0 - rotateRight(s0, d0 & 31).
			int t = h0 - (Integer.rotateRight(s0, (d0 & 31)) ^ (s0 ^ s0));
			// (d0 | d0) ^ (d0 & 0x32e) is d0 with bits 0x32e cleared.
			int u = s0 - (((d0 | d0) ^ d0 & 0x32e) + (seed + d0) * 345);
			int w = u ^ ((u | t) ^ u & 0x26c) + (d0 << (u & 31));
			h0 = (w + t) * 403 - (t ^ d0);
			int codeSlice = h0 - d0;
			// codeSlice & 3 is 0..3. Case 2 is where the character enters d0, and case 3 uses its
			// lowest set bit.
			switch (codeSlice & 3) {
			case 0:
				h0 += (h0 | d0) ^ h0 & 0x20f;
				break;
			case 1:
				h0 ^= Integer.highestOneBit(d0) ^ d0;
				break;
			case 2:
				d0 = (d0 ^ ch) - (d0 << (h0 & 31));
				break;
			case 3:
				h0 ^= ((w | w) ^ w & 0x25f) - (Integer.lowestOneBit(ch) ^ h0);
				break;
			default:
				h0 -= codeSlice;
				break;
			}
			int l = 4;
			// Four rounds, each multiplying d0 by seed, so d0 picks up seed to the fourth power.
			// An even seed leaves at least four trailing zero bits in d0 and seed 0 makes it 0.
			do {
				h0 += w * seed - (h0 - d0);
				d0 *= seed;
			} while (--l > 0);
			s0 = w + d0 ^ (Integer.lowestOneBit(d0) ^ h0);
			// Same printable range as encodePrintable: the low six bits plus 32 give 32..95.
			words.append((char) (((Integer.rotateLeft(d0, 4) + h0 ^ s0) & 0x3f) + 32));
		}
		return words.toString();
	}

	/**
	 * Bildet die ersten 32 Bytes über Eingabewert und Seed auf neue Bytes ab.
	 */
	public byte[] scrambleBytes(byte[] bytes, int value) {
		int mix = value ^ seed;
		int d0 = 513739191;
		int h0 = Integer.bitCount(mix) ^ 0x1e9f09b7;
		// A null array gives an empty result. Only the first 32 bytes are used, and the output has
		// the same length n.
		int n = Math.min((bytes == null ? 0 : bytes.length), DEFAULT_HASH_LENGTH / 2);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			int t = h0 + (d0 - h0 - (seed + mix) * 407);
			// b is a signed byte, -128..127, promoted with sign extension before the xor and the
			// comparison.
			if ((mix ^ b) < b) {
				h0 = t ^ mix << (t & 0x1f);
				d0 -= d0 >>> (h0 & 0x1f);
			} else {
				h0 = t - (mix * b + (d0 + b));
			}
			// Three rounds. mix - mix is 0, so the first line is h0 ^= h0 - d0.
			for (int r = 0; r < 3; r++) {
				h0 ^= mix - mix + (h0 - d0);
				// Parsed as d0 += (h0 + d0) ^ ((d0 | h0) ^ (d0 & 0x40)).
				d0 += h0 + d0 ^ ((d0 | h0) ^ d0 & 0x40);
			}
			int u = mix ^ ((h0 | h0) ^ h0 & 0x23d ^ Integer.rotateRight(d0, d0 & 0x1f));
			// Parsed as ((u & 0x2dd) ^ (b | u)) + (reverseBytes(h0) ^ u). A negative byte such as
			// 0x80 enters as 0xFFFFFF80.
			mix = (u & 0x2dd ^ (b | u)) + (Integer.reverseBytes(h0) ^ u);
			// The cast keeps the low eight bits of rotateLeft(d0, 15) ^ mix ^ h0.
			out[i] = (byte) (Integer.rotateLeft(d0, 15) ^ mix ^ h0);
		}
		return out;
	}

	/**
	 * Bildet die ersten 32 Bytes über Eingabewert und Seed auf neue Bytes ab.
	 */
	public byte[] transformBytes(byte[] bytes, int value) {
		int mix = value ^ seed;
		int d0 = 513739718;
		int h0 = Integer.reverseBytes(mix) ^ 0x1e9f0bc6;
		// 64 / 2 is 32, the same cap as DEFAULT_HASH_LENGTH / 2 in the sibling methods.
		int n = Math.min((bytes == null ? 0 : bytes.length), 64 / 2);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			int l = 4;
			// Four rounds with l = 4..1. Each either xors h0 into d0 or rebuilds h0 from d0 and l.
			do {
				if ((Integer.reverse(mix) ^ h0) <= l)
					d0 ^= h0;
				else
					h0 = (d0 ^ l) + (h0 ^ d0);
			} while (--l > 0);
			// Parsed as (mix >> (b & 0x1f)) ^ ((mix | b) ^ (mix & 0x307)), using the sign-extended
			// byte.
			int t = mix >> (b & 0x1f) ^ ((mix | b) ^ mix & 0x307);
			int u;
			// (d0 + mix) * 997 overflows freely before the comparison.
			if ((d0 + mix) * 997 != mix) {
				t -= (t | d0) ^ t & 0x24d;
				u = mix >>> (d0 & 0x1f);
			} else {
				u = t >>> (mix & 0x1f);
			}
			h0 = t - u;
			d0 = d0 + ((b | h0) ^ h0 & 0x231) - (h0 * mix + (mix - h0));
			// Parsed as (rotateLeft(d0, 14) - h0) ^ mix, cut to its low byte. mix is not updated
			// in this loop, so it stays value ^ seed.
			out[i] = (byte) (Integer.rotateLeft(d0, 14) - h0 ^ mix);
		}
		return out;
	}

	/**
	 * Mischt den per {@link Mixer4} vorverarbeiteten Eingabewert mit dem Seed zu
	 * einem int.
	 */
	public int mixIntScrambled(int value) {
		// A new Mixer4 is created on every call. The result depends on whatever spreadInt returns
		// for value.
		int scrambled = new Mixer4().spreadInt(value);
		// From here on the method works on the scrambled value, which is also reused in buffer and
		// in the branch below.
		int mix = seed ^ scrambled;
		int d0 = 513739567;
		int k = Integer.reverseBytes(mix) ^ 0x1e9f0b2f;
		int buffer = mix - ((k | scrambled) ^ k & 0x16d ^ (mix + k) * 61);
		// The branch depends on how scrambled compares with the constant as a signed int, and
		// decides whether k and buffer or d0 is adjusted.
		if (1085678858 > scrambled) {
			k ^= (buffer + buffer) * 481;
			buffer = Integer.rotateRight(buffer, 15) + scrambled * 513739567;
		} else {
			d0 = 513739567 - ((buffer | buffer) ^ buffer & 0x272);
		}
		int sum = d0 + (k + seed);
		int wrap = k - ((seed + buffer) * 601 + (Integer.lowestOneBit(buffer) ^ k));
		// Parsed as rotateLeft((buffer | sum) ^ (buffer & 0x12f) ^ sum, 10) + wrap, then xored
		// with buffer.
		return Integer.rotateLeft((buffer | sum) ^ buffer & 0x12f ^ sum, 10) + wrap ^ buffer;
	}

	/**
	 * Verteilt die ersten 64 Zeichen (rückwärts gelesen) pseudo-hashbasiert auf
	 * 9 Buckets.
	 */
	public int[] countCharBuckets9(String value) {
		int s0 = seed, d0 = 513739524, h0 = Integer.reverseBytes(s0) ^ 0x1e9f0b04;
		String text = (value == null) ? "" : value;
		int n = Math.min(text.length(), DEFAULT_HASH_LENGTH);
		int[] buckets = new int[9];
		for (int i = 0; i < n; i++) {
			// Reads characters from last to first.
			char ch = text.charAt(n - 1 - i);
			int keyRail = (s0 + ch) * 205;
			// Only selector values 0 and 1 change h0, and 2 and 3 leave it as it is.
			switch (keyRail & 3) {
			case 0: {
				int mask = s0 & 0x346 ^ (seed | s0);
				h0 = (h0 ^ Integer.reverse(h0)) + mask;
				break;
			}
			case 1:
				h0 ^= s0 & 0x37e ^ (s0 | ch);
				break;
			default:
				break;
			}
			s0 = h0 ^ d0;
			for (int r = 0; r < 2; r++) {
				// Two rounds, each pulling seed, s0 and h0 into d0.
				d0 -= seed + s0 - ((h0 | s0) ^ h0 & 0x74);
			}
			// Parsed as (d0 << (ch & 31)) ^ (bitCount(h0) ^ s0).
			int t = d0 << (ch & 31) ^ (Integer.bitCount(h0) ^ s0);
			h0 ^= (s0 + t) * 365 - Integer.rotateLeft(s0, (s0 & 31));
			d0 = t - (s0 ^ h0 ^ Integer.rotateLeft(t, (t & 31)));
			int cipherBucket = (Integer.rotateLeft(d0, 28) - h0 ^ s0) & 0x7fffffff;
			// Bucket 0..8 from the non-negative mix, weighted 1..4.
			buckets[cipherBucket % 9] += ((h0 & 3) + 1);
		}
		return buckets;
	}

	/**
	 * Bildet die ersten 32 Bytes über Eingabewert und Seed auf neue Bytes ab.
	 */
	public byte[] transformBytesAlt(byte[] bytes, int value) {
		int mix = value ^ seed;
		int d0 = 513740027;
		int h0 = Integer.bitCount(mix) ^ 0x1e9f0cfb;
		int n = Math.min((bytes == null ? 0 : bytes.length), DEFAULT_HASH_LENGTH / 2);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte b = bytes[i];
			// Parsed as ((h0 + b) * 609) & 3, using the sign-extended byte.
			switch ((h0 + b) * 609 & 3) {
			case 0:
				d0 -= Integer.reverseBytes(seed) ^ d0;
				break;
			case 1:
				h0 -= mix + mix;
				break;
			case 2:
				h0 ^= (d0 | h0) ^ d0 & 0x339 ^ mix >> (b & 31);
				break;
			case 3:
				h0 += (seed ^ mix) + (d0 - mix);
				break;
			default:
				mix = (mix + mix) * 459 + (h0 - mix);
				break;
			}
			int t = d0 ^ ((h0 | seed) ^ h0 & 0x174);
			// Shifts h0 left by the low five bits of seed and xors the result back in.
			h0 ^= h0 << (seed & 31);
			// mix ^ mix is 0, so same equals mix.
			int same = mix ^ (mix ^ mix);
			d0 = t + (h0 + h0 ^ t + t);
			// Three rounds. The else branch sets d0 to h0 ^ h0, which is 0.
			for (int z = 0; z < 3; z++) {
				if (Integer.rotateLeft(h0, d0 & 31) > d0) {
					d0 ^= same + h0 ^ h0 * d0;
				} else {
					d0 = h0 ^ h0;
				}
			}
			// mix for the next byte comes from d0 rotated by the byte's low five bits and h0
			// shifted by d0.
			mix = Integer.rotateRight(d0, b & 31) ^ h0 << (d0 & 31);
			// The low byte of (rotateLeft(d0, 28) + h0) ^ mix becomes the output byte.
			out[i] = (byte) (Integer.rotateLeft(d0, 28) + h0 ^ mix);
		}
		return out;
	}

}
