/*
 * Deterministic mixing routines that turn strings, int and long arrays, grids, int pairs and
 * string maps into ints, longs, arrays, bucket maps, counts or re-keyed maps. Every method starts
 * from the public seed field, keeps its working state in local variables and writes no field, so
 * calls do not affect one another and need no particular order, but changing seed changes every
 * later result. Inputs are clipped before mixing: 64 characters, 32 array elements, 16 rows by 16
 * columns, 64 sequence outputs. Null inputs are treated as empty. In the mixing expressions Java
 * precedence applies: additive before shifts, shifts before &, & before ^, and ^ before |.
 */
package app.hash102;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.HashMixer6;

/**
 * Deterministic mixing and hashing helpers over strings, int/long arrays, grids and maps.
 * Inputs are capped (64 chars, 32 elements, 16x16 cells) before mixing.
 */
public final class ArrayHasher {
	/**
	 * Starting value for every mix below; it is public and mutable, and nothing here assigns it
	 * after initialisation.
	 */
	public int seed = 220364;
	public final long marker;

	public ArrayHasher() {
		marker = 779847174L;
	}

	/**
	 * Walks the text backwards and adds a small weight into one of 13 mixed buckets per character.
	 *
	 * @param texts text to scan; {@code null} counts as empty
	 * @return per-bucket totals, length equal to the fixed bin count
	 */
	public int[] bucketCounts(String texts) {
		// Three words (seedMix, binSeed, rolling) carry across characters, so each bucket choice
		// depends on every character read before it.
		int seedMix = seed;
		int binSeed = Integer.reverse(seedMix) ^ 0x2e7b8666;
		int rolling = 779847270;
		String safe = texts == null ? "" : texts;
		int max = safe.length();
		// Only the first 64 characters are read. For a 70-character string the walk starts at
		// index 63, and indices 64 to 69 are never seen.
		if (max > 64) {
			max = 64;
		}
		int bins = 13;
		int[] tallies = new int[bins];
		for (int idx = 0; idx < max; idx++) {
			char nib = safe.charAt(max - 1 - idx);
			// Groups as (rolling - seed - shifted) ^ (((seedMix | nib) ^ (seedMix & 0x36f)) -
			// (bitCount ^ binSeed)), because subtraction binds tighter than ^ and & binds tighter
			// than ^.
			int step = rolling - seed - (seedMix >>> (seed & 31)) ^ ((seedMix | nib) ^ seedMix & 0x36f) - (Integer.bitCount(binSeed) ^ binSeed);
			// The low two bits pick one of four update rules, and every value from 0 to 3 has a
			// branch.
			int strat = (seedMix ^ binSeed) & 3;
			if (strat != 0) {
				if (strat == 1) {
					binSeed += seedMix >> (nib & 31) ^ ((seed | step) ^ step & 0x44);
				} else if (strat == 2) {
					step -= nib ^ binSeed;
				} else {
					seedMix += seedMix - seedMix;
				}
			} else {
				binSeed -= nib ^ step;
			}
			int spin = binSeed - binSeed;
			seedMix = seedMix - ((binSeed ^ binSeed) - spin);
			rolling = step * seed;
			seedMix += (Integer.lowestOneBit(seedMix) ^ seedMix) + spin;
			binSeed ^= rolling * seedMix;
			int digest = seedMix ^ binSeed ^ Integer.rotateLeft(rolling, 4);
			// Masking with Integer.MAX_VALUE clears the sign bit so the remainder is never
			// negative. A digest of -7 becomes 2147483641, and 2147483641 % 13 = 4, whereas -7 %
			// 13 would be -7 and fall outside the array.
			int pick = ((digest & Integer.MAX_VALUE) % bins);
			int delta = binSeed & 3;
			// delta is 0 to 3, so each character adds 1 to 4 to one bucket. The tallies of a
			// 10-character string therefore sum to between 10 and 40, and an empty or null string
			// gives 13 zeros.
			tallies[pick] += delta + 1;
		}
		return tallies;
	}

	/**
	 * Folds each long to an int and mixes it into the running state.
	 *
	 * @param values longs; folded to int XOR for the scalar stream
	 * @return final hash as long (high half from mixed state, low half from {@code h0})
	 */
	public long hashLongs(long[] values) {
		// h0, h1 and s carry from element to element, so the result depends on the order of the
		// values as well as their contents.
		int s = seed;
		int h1 = Integer.reverseBytes(s) ^ 0x2e7b897f;
		int h0 = 779848063;
		int len = values == null ? 0 : Math.min(values.length, 32);
		for (int idx = 0; idx < len; idx++) {
			long mix = values[idx];
			// Folds the 64-bit value by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
			// Longs whose halves XOR to the same int feed identical input here.
			int lo = (int) (mix ^ (mix >>> 32));
			int sum = h0 - h1;
			int di = sum - (h0 - seed);
			h0 = (s | s) ^ s & 0x5b;
			int ri = s - (h0 + s - (h0 >> (di & 31)));
			int delta = h0 - lo;
			// The comparison is signed, so any negative difference also takes the first branch.
			if (delta < 23) {
				h1 = di + (h0 ^ ri);
				h0 = h1 - ri;
			} else {
				h1 = di + (di * lo ^ h0 * ri);
			}
			s = (ri - lo * ri);
			for (int i = 0; i < 2; i++) {
				h1 = seed ^ s;
			}
		}
		// The parenthesised int is sign-extended to long, but the shift by 32 discards the
		// extension and leaves it as the high half. h0 & 0xffffffffL zero-extends h0 into the low
		// half; without the mask an h0 of -1 would invert the whole high half. The other
		// long-returning methods pack their results the same way.
		return (long) (Integer.rotateLeft(h0, 7) - h1 ^ s) << 32 ^ h0 & 0xffffffffL;
	}

	/**
	 * Groups mixed {@code values} into 16 buckets, kept in key order by a {@link TreeMap}.
	 */
	public Map<Integer, List<Integer>> groupByBucketSixteen(int[] values) {
		// k and h carry across elements, so a bucket depends on all earlier elements. The TreeMap
		// returns buckets in ascending key order and holds only buckets that received a value.
		int k = seed;
		int h = Integer.reverseBytes(k) ^ 0x2e7b876c;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		for (int idx = 0; idx < len; idx++) {
			int qi = values[idx];
			int ri = (h + k) + (h ^ qi);
			int si = k - ri;
			int ui = 2;
			// The post-decrement runs the body twice, with ui at 1 and then 0.
			while (ui-- > 0) {
				k += (ri | k) ^ (ri & 0x1f8) ^ (ri - qi);
				si += seed + ri + k * si;
			}
			int prod = ri * si;
			h = si - si + (Integer.bitCount(k) ^ prod);
			// Clearing the sign bit before % 16 keeps bucket in 0 to 15.
			int bucket = ((Integer.rotateLeft(prod + ((k << (qi & 31)) - (h + h)), 29) - h ^ k) & Integer.MAX_VALUE) % 16;
			List<Integer> bin = out.get(bucket);
			if (bin == null) {
				bin = new ArrayList<Integer>();
				out.put(bucket, bin);
			}
			// The stored value is the input XORed with the current h, not the input itself.
			bin.add(qi ^ h);
		}
		return out;
	}

	/** Two-int mix with a rotate-based final combination. */
	public int mixPair(int x, int y) {
		// x and y enter h symmetrically, but x is used again afterwards, so mixPair(x, y) and
		// mixPair(y, x) can differ.
		int h = y ^ x ^ seed;
		int k = Integer.reverseBytes(h) ^ 0x2e7b8711;
		int ri;
		switch (h - h & 3) {
			case 0:
				ri = 779847441 - x;
				k -= ri;
				break;
			case 1:
				ri = ((k | 0x2e7b8711) ^ k & 0x1a5) + (k + h) * 235;
				k -= ri;
				break;
			default:
				h -= (h ^ 0x2e7b8711) + (seed + k) * 55;
				break;
		}
		int mix = 779847441 - ((Integer.lowestOneBit(779847441) ^ k) + (k + k));
		int tail = k + ((seed | h) ^ h & 0x1d1 ^ (h + mix) * 631);
		// Reads as ((x | h) ^ (h & 0x393)) ^ (h ^ bitCount(mix)) ^ (rotateLeft(mix, 15) + tail),
		// since + binds tighter than ^.
		return (x | h) ^ h & 0x393 ^ (h ^ Integer.bitCount(mix)) ^ Integer.rotateLeft(mix, 15) + tail;
	}

	/** Forward character walk mixing the low five bits of each character into three state words. */
	public int hashString(String text, int channel) {
		int s = seed;
		// channel is folded into the starting state, so the same text under two channel values
		// starts from different states.
		int h = channel ^ s;
		int k = Integer.bitCount(h) ^ 0x2e7b86b0;
		int w = 779847344;
		String safe = text == null ? "" : text;
		int max = safe.length();
		if (max > 64) {
			max = 64;
		}
		int idx = 0;
		while (idx < max) {
			int cin = safe.charAt(idx);
			// Only the low five bits of each character enter the mix, so characters 32 apart are
			// interchangeable. 'A' (65) and 'a' (97) both give 1, so "ABC" and "abc" hash alike.
			int cval = cin & 31;
			int cidx = 3;
			// Three rounds (cidx 2, 1, 0) of the h update run before each character is mixed in.
			while (cidx-- > 0) {
				h += h - h - (s + h) * 941;
			}
			int calc = (h >>> (h & 31)) - Integer.rotateLeft(k, cval);
			w += (calc | calc) ^ calc & 0x10f;
			int mixed = calc ^ ((w | calc) ^ w & 0x16a) - k * s;
			h = mixed + (mixed - s);
			k = k + (k + w) * 589 + (Integer.lowestOneBit(h) ^ h);
			idx++;
		}
		// Empty or null text skips the loop and returns a value fixed by seed and channel alone.
		return Integer.rotateLeft(w, 13) ^ h ^ k;
	}

	/**
	 * Maps each input int to a mixed output int in a new array; a switch on the state picks the mix step.
	 */
	public int[] transformInts(int[] data) {
		int s = seed;
		// s, h and k carry forward, so out[i] depends on data[0..i], and changing one element can
		// change every later output. Output length is min(data.length, 32), or 0 for null.
		int h = 779847670;
		int k = Integer.reverse(s) ^ 0x2e7b87f6;
		int n = data == null ? 0 : Math.min(data.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = data[i];
			k = (s ^ k) + k * s;
			int rev = s ^ Integer.reverse(k);
			s = rev ^ (rev ^ v) + (Integer.reverseBytes(rev) ^ rev);
			// The shift binds tighter than &, so sw is (k >> (s & 31)) & 3; the values 2 and 3
			// both take the last branch.
			int sw = k >> (s & 31) & 3;
			if (sw == 0) {
				s -= ((s | v) ^ s & 0x2c) ^ (h + s) * 687;
			} else if (sw == 1) {
				s -= Integer.rotateLeft(s, k & 31) ^ (k ^ s);
			} else {
				k -= k >> (seed & 31);
			}
			// Four rounds. Depending on how s compares with the round number, each round either
			// folds v into h or rotates h into s.
			for (int j = 0; j < 4; j++) {
				if (s - j <= j) {
					h ^= (h | v) ^ h & 0x4a;
				} else {
					s ^= Integer.rotateLeft(h, j & 31);
				}
			}
			h = Integer.rotateRight(k, s & 31) ^ v * k;
			out[i] = Integer.rotateLeft(h, 11) + k ^ s;
		}
		return out;
	}

	/** Two-int mix with a short conditional loop and a rotate-by-3 finish. */
	public int combine(int x, int y) {
		// The post-decrement makes the loop run with m = 1 and then m = 0. m ends at -1, which is
		// why it is reset to 0 before the second loop.
		int h = y ^ x ^ seed;
		int k = Integer.reverseBytes(h) ^ 0x2e7b8850;
		int w = 779847760;
		int m = 2;
		while (m-- > 0) {
			// A signed comparison of the rotated word against the round counter chooses between
			// updating h and rebuilding w.
			if (Integer.rotateRight(k, h & 31) < m) {
				h ^= ((w | k) ^ w & 0x2c2) - (h - w);
			} else {
				w = (k ^ m) - (h - seed);
			}
		}
		int d = h + ((Integer.reverseBytes(x) ^ h) - ((x | w) ^ w & 0x1c7));
		m = 0;
		while (m < 2) {
			k -= k ^ w;
			m++;
		}
		int ply = seed + d ^ w;
		// + binds tighter than ^, so the final value is (rotated part + k) ^ d.
		return Integer.rotateLeft(ply ^ (d + ply ^ ((k | d) ^ k & 0x21e)), 3) + k ^ d;
	}

	/** Multi-step mix: rotations, shifts and a three-round conditional loop. */
	public int scramble(int x, int y) {
		int s = seed;
		int h = x ^ y ^ s;
		int k = Integer.reverseBytes(h) ^ 0x2e7b8832;
		int w = 779847730;
		// Three rounds. s and x do not change inside the loop, so the shift amounts stay fixed and
		// only h or w evolve.
		for (int j = 3; j > 0; j = j - 1) {
			if ((h >>> (s & 31)) > 13) {
				h += k >> (s & 31) ^ w >>> (x & 31);
			} else {
				w += (s + k) * 21 - (h ^ h);
			}
		}
		int z = k - (Integer.rotateLeft(w, w & 31) ^ (k + h));
		int r = Integer.rotateRight(z, h & 31);
		int p = (r + x) * 557 - x * r;
		// Two rotations of p, one by the data-dependent count p & 31 and one by a fixed 7, are
		// combined with h and r.
		return Integer.rotateLeft(p, p & 31) ^ h ^ Integer.rotateLeft(p, 7) + (r - (p - h ^ h + h));
	}

	/**
	 * Counts labels after appending a mixed hex digit suffix to each trimmed label.
	 */
	public Map<String, Integer> countStrings(String[] labels) {
		// h, k and s carry across labels, so the suffix attached to a label depends on its
		// position and on earlier labels. Equal labels can therefore land under different keys.
		int s = seed;
		int h = Integer.reverseBytes(s) ^ 0x2e7b86bf;
		int k = 779847359;
		int n = labels == null ? 0 : Math.min(labels.length, 32);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String line = labels[i];
			// A null label contributes hash code 0 and is counted under the empty string plus a
			// suffix.
			int code = line == null ? 0 : line.hashCode();
			Integer.lowestOneBit(seed);
			Integer.reverse(code);
			for (int pass = 0; pass < 4; pass++) {
				h ^= k;
			}
			k += s - code - (seed ^ k);
			int mixed = h + (h + code - (k ^ k));
			if ((Integer.lowestOneBit(s) ^ mixed) == code) {
				k -= s + k - (mixed >>> (s & 31));
				s = (seed | mixed) ^ mixed & 0x1ad;
			}
			h = Integer.rotateLeft(s, seed & 31);
			String key = labels[i] == null ? "" : labels[i].trim();
			// Masking with 0x1f limits the suffix to 0..31, so toHexString appends "0" to "f" or
			// "10" to "1f". A label "ab" with suffix value 26 becomes the key "ab1a".
			key = key + Integer.toHexString((Integer.rotateLeft(k, 25) - h ^ s) & 0x1f);
			Integer cur = counts.get(key);
			// The LinkedHashMap keeps keys in first-seen order; a repeated key has its count
			// raised rather than gaining a new entry.
			if (cur == null) {
				counts.put(key, 1);
			} else {
				counts.put(key, cur + 1);
			}
		}
		return counts;
	}

	/** Groups mixed {@code values} into 13 buckets in first-seen order. */
	public Map<Integer, List<Integer>> groupByBucketThirteen(int[] values) {
		// The bucket index and k come from seed-derived state and loop position only. v enters
		// solely through the stored value v ^ k, so for a given seed the bucket sequence is the
		// same for any input of the same length.
		int s = seed;
		int k = Integer.reverseBytes(s) ^ 0x2e7b87a2;
		int h = 779847586;
		int len = values == null ? 0 : Math.min(values.length, 32);
		// With a LinkedHashMap, buckets appear in the order they first receive a value, not in
		// numeric order.
		Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
		for (int idx = 0; idx < len; idx++) {
			int v = values[idx];
			int t = h ^ k >> (k & 31);
			int u;
			if ((t + k) * 361 == t) {
				u = t ^ (s >> (t & 31)) - Integer.rotateRight(k, s & 31);
				s -= (u + u) * 209 ^ ((s | u) ^ s & 0x172);
			} else {
				u = t - (t ^ t);
			}
			h = u + ((seed | k) ^ k & 0x1e5 ^ Integer.rotateLeft(u, u & 31));
			int w = k + (seed + h - (s ^ k));
			// Two rounds that feed s and w into each other.
			for (int j = 0; j < 2; j++) {
				s = w + h - ((h | h) ^ h & 0x113);
				w -= Integer.lowestOneBit(w) ^ h ^ Integer.rotateRight(h, s & 31);
			}
			k = (w + h) * 387 ^ (seed + s) * 69;
			// Clearing the sign bit keeps bucket in 0 to 12.
			int bucket = ((Integer.rotateLeft(h, 10) ^ s ^ k) & Integer.MAX_VALUE) % 13;
			List<Integer> bin = out.get(bucket);
			if (bin == null) {
				bin = new ArrayList<Integer>();
				out.put(bucket, bin);
			}
			bin.add(v ^ k);
		}
		return out;
	}

	/** Counts tags after appending a mixed hex digit suffix to each trimmed tag. */
	public Map<String, Integer> tallyStrings(String[] tags) {
		// h, s and k are driven only by their own previous values. The suffix for position i is
		// therefore the same whatever the tags are, and the tag text decides only the front of the
		// key.
		int s = seed;
		int h = 779847899;
		int k = Integer.bitCount(s) ^ 0x2e7b88db;
		int n = tags == null ? 0 : Math.min(tags.length, 32);
		Map<String, Integer> tallies = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < n; i++) {
			String t = tags[i];
			if (t != null) {
				t.hashCode();
			}
			int c = h - Integer.rotateLeft(h, seed & 31);
			if (s == c) {
				h = c - s;
			} else {
				h = c ^ c ^ c + c;
			}
			s = (h | h) ^ h & 0x3ae ^ (Integer.highestOneBit(h) ^ h);
			k += k * s;
			// A null tag is counted under the empty string plus its suffix.
			String key = tags[i] == null ? "" : tags[i].trim();
			// The suffix value is 0..31, printed in hex without padding as one or two characters.
			key = key + Integer.toHexString((Integer.rotateLeft(h, 5) + k ^ s) & 0x1f);
			Integer cur = tallies.get(key);
			if (cur == null) {
				tallies.put(key, 1);
			} else {
				tallies.put(key, cur + 1);
			}
		}
		return tallies;
	}

	/**
	 * Groups mixed {@code values}, taken from the end backwards, into 12 buckets kept in key order.
	 */
	public Map<Integer, List<Integer>> groupByBucketTwelve(int[] values) {
		// s stays at seed throughout, while k and q carry between elements. Because values are
		// taken from the end, the last element is mixed first.
		int s = seed;
		int k = Integer.reverse(s) ^ 0x2e7b86e9;
		int q = 779847401;
		int len = values == null ? 0 : Math.min(values.length, 32);
		Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
		for (int idx = 0; idx < len; idx++) {
			// With len capped at 32, a 40-element array is read from index 31 down to 0, and
			// indices 32 to 39 are ignored.
			int v = values[len - 1 - idx];
			int h = ((s | k) ^ k & 0x1e) + ((k | k) ^ k & 0x194);
			int step = 3;
			// Three rounds (step 2, 1, 0) in which v enters only through its lowest set bit.
			while (step-- > 0) {
				h ^= (Integer.lowestOneBit(v) ^ q) - (k + h) * 303;
				k += q * h ^ h - k;
			}
			for (int j = 0; j < 2; j++) {
				int p;
				int r;
				if (h >>> (s & 31) == k) {
					p = Integer.bitCount(k) ^ h;
					r = h - s;
				} else {
					p = (s + k) * 933;
					r = k * q;
				}
				q += p + r;
			}
			int tail = q + (k - h);
			k += (h | k) ^ h & 0x1d1;
			int prod = h * k;
			// v also enters here through k + v, so the bucket depends on the whole element and not
			// only its lowest set bit.
			q = tail - (k * prod ^ (k + v) * 895);
			int bucket = ((prod ^ Integer.rotateLeft(q, 5) + k) & Integer.MAX_VALUE) % 12;
			List<Integer> bin = out.get(bucket);
			if (bin == null) {
				bin = new ArrayList<Integer>();
				out.put(bucket, bin);
			}
			// The stored value is v ^ k, using k as already updated for this element.
			bin.add(v ^ k);
		}
		return out;
	}

	/** Returns the last index whose mixed state equals {@code key}, or -1. */
	public int indexOfMatch(int[] pool, int key) {
		// The scan does not stop at a match: found is overwritten on every hit, so matches at
		// indices 2 and 5 return 5. Only the first 32 entries are examined, so a match at index 40
		// is never reported. A null or empty pool returns -1.
		int s = seed;
		int h = key ^ s;
		int k = Integer.reverseBytes(h) ^ 0x2e7b8773;
		int q = 779847539;
		int len = pool == null ? 0 : Math.min(pool.length, 32);
		int found = -1;
		for (int idx = 0; idx < len; idx++) {
			int scan = pool[idx];
			k += h >>> (k & 31);
			q += (h + q) * 67 ^ (Integer.reverse(q) ^ q);
			h = k + k - (h + q) * 785;
			// The shift binds tighter than &, giving 0..3. The values 2 and 3 share the last
			// branch, and scan enters the state only when strat is 1.
			int strat = q >> (q & 31) & 3;
			if (strat == 0) {
				h -= (k + q) * 927 - (k ^ h);
			} else if (strat == 1) {
				k = h ^ scan ^ k;
			} else {
				k -= s ^ q;
			}
			// The comparison is against the mixed state, not against pool[idx] itself.
			if ((Integer.rotateLeft(q, 29) ^ h ^ k) == key) {
				found = idx;
			}
		}
		return found;
	}

	/** Copies entries in order; each output key is {@code prefix + key + hexSuffix}. */
	public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
		// Iterates source in its own entry order, which the LinkedHashMap output preserves; unlike
		// the array inputs, the map is not capped. s, h and k carry between entries, so an entry's
		// suffix depends on the entries before it.
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b8880;
		int h = 779847808;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (source == null) {
			return out;
		}
		String safe = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> en : source.entrySet()) {
			// String.valueOf turns a null key into "null", so hashCode never sees null; null
			// values likewise become "null".
			String key = String.valueOf(en.getKey());
			int code = key.hashCode();
			s += (k + seed) * 265 - (k ^ code);
			h += code * s + (Integer.highestOneBit(seed) ^ k);
			// Four rounds fold h into s.
			for (int i = 0; i < 4; i++) {
				s += (h + h) * 353 ^ ((seed | h) ^ h & 0x220);
			}
			k -= k + k - Integer.rotateRight(k, h & 31);
			// The hex suffix has no padding, so it is 1 to 8 characters, and negative ints print
			// as 8 digits. If two built keys coincide, put replaces the earlier value but keeps
			// its original position.
			out.put(safe + key + Integer.toHexString(Integer.rotateLeft(h, 28) - k ^ s), String.valueOf(en.getValue()));
		}
		return out;
	}

	/** 2D grid hash over at most 16x16 cells; cell values are read but do not enter the mix. */
	public long hashMatrix(int[][] grid) {
		// Rows and columns past the 16th are not read. Null rows are skipped and leave the state
		// untouched, and rows may differ in length.
		int s = seed;
		int k = Integer.reverseBytes(s) ^ 0x2e7b88d6;
		int h = 779847894;
		int n = grid == null ? 0 : Math.min(grid.length, 16);
		for (int r = 0; r < n; r++) {
			int[] Crow = grid[r];
			if (Crow == null) {
				continue;
			}
			int m = Crow.length;
			if (m > 16) {
				m = 16;
			}
			// The state changes the same way for every cell, so the result depends only on seed
			// and the number of cells visited. {{1, 2}, {3}} and {{9}, {9, 9}} both visit three
			// cells and hash alike.
			for (int c = 0; c < m; c++) {
				int v = grid[r][m - 1 - c];
				for (int j = 0; j < 2; j++) {
					s ^= k * k;
				}
				int t = h + (Integer.reverseBytes(h) ^ h);
				int u = t ^ (t >>> (t & 31)) - (Integer.lowestOneBit(seed) ^ t);
				h = u ^ (Integer.rotateRight(u, seed & 31) ^ (u ^ u));
			}
		}
		return (long) (Integer.rotateLeft(h, 11) ^ s ^ k) << 32 ^ h & 0xffffffffL;
	}

	/** Mixes each scalar, then insertion-sorts the mixed values; {@code ascending} flips the comparison. */
	public int[] sortInts(int[] data, boolean ascending) {
		// Phase one mixes each input into out, with state carried between elements, so out holds
		// mixed values rather than the inputs. Phase two sorts out in place.
		int s = seed;
		int h = 779848093;
		int k = Integer.reverseBytes(s) ^ 0x2e7b899d;
		int n = data == null ? 0 : Math.min(data.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int v = data[i];
			int rot = v & 31;
			int t = s - (s + k) - (h * v - Integer.rotateLeft(h, rot));
			int j = 2;
			// The do-while runs with j = 2 and then j = 1, two rounds.
			do {
				if (t + j >= k) {
					h ^= v;
				} else {
					h = k - seed;
				}
			} while (--j > 0);
			// << binds tighter than &, so sw is 0..3, and every value has a branch.
			int sw = t << (k & 31) & 3;
			if (sw == 0) {
				t ^= Integer.reverse(h);
				t += (k | h) ^ k & 0x2d5;
			} else if (sw == 1) {
				k -= (h | v) ^ h & 0x196;
			} else if (sw == 2) {
				t += (h << (t & 31)) - (Integer.reverseBytes(t) ^ t);
			} else {
				int r = t & 31;
				h += Integer.rotateLeft(t, r) - Integer.rotateRight(h, r);
			}
			s = t + (Integer.reverseBytes(seed) ^ t ^ k << (k & 31));
			int g = Integer.rotateLeft(s, s & 31) + (k << rot);
			k = s - g + g;
			out[i] = Integer.rotateLeft(h, 25) - k ^ s;
		}
		// Insertion sort with a strict comparison, so equal values keep their relative order.
		// Mixed values [5, 2, 9] become [2, 5, 9] when ascending and [9, 5, 2] otherwise. Null or
		// empty input returns an empty array.
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	/** Like {@link #prefixKeys} but folds three per-entry multipliers into the state. */
	public Map<String, String> prefixKeysIterated(Map<String, String> source, String prefix) {
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b89c7;
		int h = 779848135;
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (source == null) {
			return out;
		}
		String safe = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> en : source.entrySet()) {
			// tabs is rebuilt for each entry, so only s, h and k carry between entries.
			int[] tabs = new int[3];
			String key = String.valueOf(en.getKey());
			int code = key.hashCode();
			tabs[0] = (h + code) * 541;
			tabs[1] = h ^ h;
			tabs[2] = Integer.highestOneBit(s) ^ k;
			for (int i = 0; i < 3; i++) {
				s -= tabs[i] * k ^ ((h | h) ^ h & 0x3e);
			}
			int rot = Integer.rotateLeft(s, s & 31);
			h = (Integer.reverse(h) ^ k) + rot;
			k ^= code * k;
			s -= k + k;
			// The hex suffix is unpadded, one to eight characters; a null key or value is written
			// as "null".
			out.put(safe + key + Integer.toHexString(Integer.rotateLeft(h, 14) + k ^ s), String.valueOf(en.getValue()));
		}
		return out;
	}

	/** Like {@link #indexOfMatch} with a different mixer; returns the last matching index or -1. */
	public int indexOfHit(int[] seq, int key) {
		// s is reset to seed on every element, so only h, q and k carry forward. found is
		// overwritten on each hit, so the last match among the first 32 elements wins.
		int h = seed ^ key;
		int k = Integer.reverse(h) ^ 0x2e7b87a2;
		int q = 779847586;
		int n = seq == null ? 0 : Math.min(seq.length, 32);
		int found = -1;
		for (int idx = 0; idx < n; idx++) {
			int val = seq[idx];
			int s = seed;
			int mm = q + (h * s - (q >> (s & 31)));
			if (h >> (s & 31) == k) {
				h += h ^ h;
				q = mm & 0x44 ^ (mm | k);
			} else {
				q = mm ^ k >> (s & 31);
			}
			h += h - h;
			Integer.lowestOneBit(q);
			// Four rounds fold k and h into q.
			for (int j = 0; j < 4; j++) {
				q ^= (k + h) * 461;
			}
			// Subtraction binds tighter than ^, so k becomes val ^ q; this is where the element
			// enters the state.
			k = k - k ^ (val ^ q);
			if ((Integer.rotateLeft(q, 29) - k ^ h) == key) {
				found = idx;
			}
		}
		return found;
	}

	/** 2D grid hash over at most 16x16 cells, read right to left per row. */
	public long hashGrid(int[][] grid) {
		// Each cell value v enters the mix, both as data and as the rotation count v & 31. Rows
		// and columns past 16 are ignored, and null rows are skipped.
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b8941;
		int h = 779848001;
		int n = grid == null ? 0 : Math.min(grid.length, 16);
		for (int r = 0; r < n; r++) {
			int[] row = grid[r];
			if (row == null) {
				continue;
			}
			int m = Math.min(row.length, 16);
			for (int c = 0; c < m; c++) {
				// Each row is read from its last kept column back to column 0.
				int v = grid[r][m - 1 - c];
				int t = s * s - (h + s) * 113;
				int u = s ^ (t ^ t);
				k = Integer.highestOneBit(h) ^ h;
				if (h - h <= 12) {
					k ^= u ^ v ^ k - u;
					h += seed * k + u * v;
				} else {
					u += Integer.rotateRight(h, k & 31) ^ Integer.rotateRight(h, h & 31);
				}
				int low = Integer.lowestOneBit(k) ^ h;
				int rot = v & 31;
				h -= low ^ Integer.rotateRight(k, rot);
				s = u + (h << rot);
				// Two rounds that update either k or h, depending on a signed comparison with the
				// round number.
				for (int j = 0; j < 2; j++) {
					if (((s | h) ^ s & 0x224) <= j) {
						k ^= Integer.rotateRight(h, s & 31) + (h + k) * 211;
					} else {
						h -= k - seed;
					}
				}
			}
		}
		return (long) (Integer.rotateLeft(h, 27) - k ^ s) << 32 ^ h & 0xffffffffL;
	}

	/** Mixes the pair, then XORs a mixed value into the gcd of two derived positive longs. */
	public long gcdHash(int x, int y) {
		int h = x ^ y ^ seed;
		int k = Integer.bitCount(h) ^ 0x2e7b8803;
		if (h - 779847683 >= 779847683) {
			int t = h + (254095369 - Integer.rotateLeft(779847683, h & 31));
			h = t + (k ^ t);
		} else {
			k -= (seed + h) * 669;
		}
		int w = k & 0x1bf ^ (k | x) ^ (Integer.bitCount(779847683) ^ 0x2e7b8803) ^ 779847683 << (seed & 31);
		// Widening to long before Math.abs matters: for Integer.MIN_VALUE the long absolute value
		// is 2147483648, while the int version would stay negative. Adding at least 1 to a and 4
		// to b keeps both positive, so the loop never divides by zero.
		long a = Math.abs((long) x) + (h & 0xff) + 1L;
		long b = Math.abs((long) y) + 3 + 1L;
		// Euclid's algorithm. For a = 12 and b = 8 the pairs go (12, 8), (8, 4), (4, 0), leaving a
		// = 4 as the gcd.
		while (b != 0) {
			long alpha = a;
			a = b;
			b = alpha % b;
		}
		// The int expression h ^ (rotated constant - w) is sign-extended to long before the XOR
		// with the gcd, so a negative value also flips the high 32 bits.
		return a ^ (h ^ Integer.rotateLeft(779847683, 28) - w);
	}

	/** Produces up to 64 mixed longs, one per step; negative counts give an empty list. */
	public List<Long> sequenceHashes(int count) {
		// count sets the starting state as well as the length. Counts of 64 and 100 both produce
		// 64 values, but from different starting states.
		int h = seed ^ count;
		int k = Integer.bitCount(h) ^ 0x2e7b8912;
		int m = 779847954;
		List<Long> out = new ArrayList<Long>();
		// Clamps the step count to 0..64: count 100 gives 64 steps, and count -5 gives none and an
		// empty list.
		int n = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < n; idx++) {
			m -= (k + h) * 645 - (m + m) * 849;
			h = h + ((m ^ m) + Integer.rotateLeft(m, m & 31)) - (m + k) * 651;
			for (int j = 0; j < 3; j++) {
				h -= m;
			}
			// Each long packs a mix of m, k and h in its high half and m, zero-extended, in its
			// low half.
			out.add(Long.valueOf((long) (Integer.rotateLeft(m, 6) + k ^ h) << 32 ^ m & 0xffffffffL));
		}
		return out;
	}

	/** Like {@link #sequenceHashes} but shifts by the remaining step count each round. */
	public List<Long> shiftedSequenceHashes(int count) {
		int h = seed ^ count;
		int k = 0x2e7b86df ^ Integer.bitCount(h);
		List<Long> out = new ArrayList<Long>();
		int n = Math.min(64, Math.max(0, count));
		for (int idx = 0; idx < n; idx++) {
			// Subtraction binds tighter than &, so shift is (n - 1 - idx) & 31. With n = 64, idx 0
			// gives 63 & 31 = 31, idx 31 gives 32 & 31 = 0, and idx 32 gives 31 again.
			int shift = n - 1 - idx & 31;
			int shifted = h << shift;
			int t = k ^ shifted ^ shifted - seed;
			int u = shifted ^ t * 739;
			// k and h both derive from t, which includes the previous k, so each value depends on
			// all earlier steps.
			k = t + Integer.rotateLeft(t, shift);
			h = Integer.rotateLeft(k, shift);
			out.add(Long.valueOf((long) (Integer.rotateLeft(u, 15) ^ h ^ k) << 32 ^ u & 0xffffffffL));
		}
		return out;
	}

	/** Single-int mix with a four-way branch and a three-round conditional loop. */
	public int mixValue(int x) {
		int h = seed ^ x;
		int bits = Integer.bitCount(h);
		int m = 779847526;
		int k = (bits ^ 0x2e7b8766) - ((seed + 779847526) * 425 - (h & 0x1f0 ^ (h | 0x2e7b8766)));
		int t = k + x ^ k;
		int p = t * 779847526;
		// The rotation happens before the mask, so sw reads bits 6 and 7 of p, and each value 0 to
		// 3 has a branch.
		int sw = Integer.rotateRight(p, 6) & 3;
		if (sw == 0) {
			t -= Integer.highestOneBit(seed) ^ t;
		} else if (sw == 1) {
			p += ((p | t) ^ p & 0xa6) - (779847526 >>> (seed & 31));
		} else if (sw == 2) {
			m = (0x2e7b8766 | p) ^ 0x2e7b8540;
		} else {
			m = 779847526 - (p << (p & 31));
		}
		int u = t ^ (t >> (x & 31) ^ t >>> (t & 31));
		// Three rounds. u does not change inside the loop, so the branch taken can change only
		// through p.
		for (int j = 0; j < 3; j++) {
			if (u - p > 28) {
				m = m * x ^ u * p;
			} else {
				p ^= p - seed ^ p * m;
			}
		}
		return Integer.rotateLeft(m, 29) ^ p ^ u + x * p;
	}

	/** Folds longs from last to first; the low half of the result is a fixed constant. */
	public long foldLongsReversed(long[] values) {
		// Elements are read from index n - 1 down to 0. Each folds its halves into lo, which picks
		// the branch and, in two branches, is added to s.
		int s = seed;
		int h = Integer.reverse(s) ^ 0x2e7b8667;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int r = 0; r < n; r++) {
			long mix = values[n - 1 - r];
			int lo = (int) (mix ^ (mix >>> 32));
			int t = (h | s) ^ s & 0xb5;
			// << binds tighter than &, so sw is 0..3.
			int sw = t << (lo & 31) & 3;
			if (sw == 0) {
				s ^= t ^ 0x2e7b8667;
			} else if (sw == 1) {
				s -= Integer.rotateRight(779847271, s & 31);
			} else if (sw == 2) {
				s += (lo | 0x2e7b8667) ^ 0x27;
			} else if (sw == 3) {
				s += lo + t + (Integer.highestOneBit(779847271) ^ 0x2e7b8667);
			} else {
				t += seed * 779847271;
			}
			int prod = s * 779847271;
			h = t + ((779847271 + t) * 411 + 1904868721) ^ prod + prod;
		}
		return (long) (Integer.rotateLeft(779847271, 9) ^ s ^ h) << 32 ^ 779847271 & 0xffffffffL;
	}

	/** Folds longs from last to first; element values are read but do not enter the mix. */
	public long foldLongs(long[] values) {
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b86d4;
		int h = 779847380;
		int n = values == null ? 0 : Math.min(values.length, 32);
		for (int r = 0; r < n; r++) {
			long mix = values[n - 1 - r];
			int lo = (int) (mix ^ (mix >>> 32));
			// Three rounds. Depending on whether h rotated by the round number equals k, each adds
			// s shifted by seed & 31 to h or folds s into k.
			for (int j = 0; j < 3; j++) {
				if (Integer.rotateLeft(h, j & 31) != k) {
					h += s << (seed & 31);
				} else {
					k ^= (s | k) ^ s & 0x2e;
				}
			}
			Integer.highestOneBit(lo);
			k = s - s;
			h ^= k >> (k & 31) ^ ((k | s) ^ k & 0x2b4);
		}
		return (long) (Integer.rotateLeft(h, 13) + k ^ s) << 32 ^ h & 0xffffffffL;
	}

	/** Backward per-char walk over at most 64 characters with a two-round conditional step. */
	public int hashStringChars(String text, int seedA) {
		// seedA is folded into h at the start, so the same text under different seedA values
		// starts from different states.
		int h = seedA ^ seed;
		int h2 = Integer.bitCount(h) ^ 0x2e7b866a;
		int m = 779847274;
		String safe = text == null ? "" : text;
		int n = safe.length();
		if (n > 64) {
			n = 64;
		}
		for (int idx = 0; idx < n; idx++) {
			// Walks the first 64 characters from the last kept one back to index 0. The whole
			// character enters the state through (h + q) and reverseBytes(q).
			char q = safe.charAt(n - 1 - idx);
			int w = 2;
			// Two rounds per character, with w at 1 and then 0.
			while (w-- > 0) {
				if (h - h != m) {
					h = ((h2 | m) ^ h2 & 0x28e) - (h + q) * 685;
				} else {
					m ^= m * h;
				}
			}
			// tabs is fresh for each character and holds three rotation sources derived from h and
			// h2.
			int[] tabs = new int[3];
			h -= Integer.reverseBytes(q) ^ h2;
			int k = h2 + (m - h2);
			h2 = k >>> (h & 31) ^ Integer.rotateRight(k, k & 31);
			tabs[0] = h + h;
			tabs[1] = Integer.reverseBytes(h2) ^ h;
			tabs[2] = seed + h;
			for (int j = 0; j < 3; j++) {
				h2 = Integer.rotateLeft(m, tabs[j] & 31);
			}
		}
		return Integer.rotateLeft(m, 24) + h2 ^ h;
	}

	/** Row-wise grid hash over at most 16x16 cells; cell values are read but do not enter the mix. */
	public long hashRows(int[][] qs) {
		// Rows and columns past 16 are ignored, null rows are skipped, and columns are visited
		// right to left.
		int s = seed;
		int k = Integer.reverseBytes(s) ^ 0x2e7b86b1;
		int m = 779847345;
		int R = qs == null ? 0 : Math.min(qs.length, 16);
		for (int rr = 0; rr < R; rr++) {
			int[] Bquad = qs[rr];
			if (Bquad == null) {
				continue;
			}
			int C = Bquad.length;
			if (C > 16) {
				C = 16;
			}
			for (int ccol = 0; ccol < C; ccol++) {
				int v = qs[rr][C - 1 - ccol];
				if ((Integer.reverse(k) ^ m) >= 7) {
					m += s ^ k;
					k ^= m * k - Integer.rotateLeft(m, seed & 31);
				} else {
					k -= m - m;
				}
				// t and m are rebuilt from s and the previous m for each cell, and s absorbs k
				// rotated by s & 31, so the state advances once per visited cell.
				int t = ((s | seed) ^ s & 0x382) - (s >> (m & 31));
				int shift = s & 31;
				m = t - ((s >>> shift) + (seed ^ t));
				s += s - s - Integer.rotateLeft(k, shift);
			}
		}
		return (long) (Integer.rotateLeft(m, 19) - k ^ s) << 32 ^ m & 0xffffffffL;
	}

	/** Two-int mix with a three-round shift loop and a rotate-by-7 finish. */
	public int combineMix(int x, int y) {
		int z;
		int r;
		// x and y appear only here, XORed together with seed, so combineMix(x, y) always equals
		// combineMix(y, x).
		r = x ^ y ^ seed;
		z = Integer.reverse(r) ^ 0x2e7b8758;
		int h = 779847512 + ((r ^ z) + (r ^ r));
		// Three rounds (q 2, 1, 0) update r and z from h.
		for (int q = 3; q-- > 0;) {
			r = ((h | h) ^ h & 0x2d0) + (h - z);
			z ^= r >> (z & 31);
		}
		// << binds tighter than ^, so t is r ^ (h << (seed & 31)).
		int t = r ^ h << (seed & 31);
		int u = t + (z * z - (z - t));
		return u ^ Integer.rotateLeft(h ^ u * z, 7) ^ z;
	}

	/** Mixes the pair, then XORs a mixed value into the gcd of two derived positive longs. */
	public long gcdMixed(int U, int V) {
		// tabs[2] and sum receive the same value, k + h, through the chained assignment. The three
		// entries then give rotation counts for k in the m update.
		int[] tabs = new int[3];
		int h = U ^ V ^ seed;
		int k = Integer.bitCount(h) ^ 0x2e7b88ba;
		int m = 779847866;
		tabs[0] = Integer.bitCount(k) ^ 0x2e7b88ba;
		tabs[1] = (k + U) * 123;
		int sum = tabs[2] = k + h;

		for (int i = 0; i < tabs.length; i++) {
			m -= (Integer.highestOneBit(seed) ^ h) - Integer.rotateRight(k, tabs[i] & 31);
		}

		int t = h + sum;
		int u = t ^ t * U - (k << (k & 31));
		int w = u + (u * U ^ seed * u);
		int g = w + U - (w - U);
		int r = Integer.rotateLeft(k, m & 31) - (m & 0xd4 ^ (m | k));

		// Both operands are at least 1 after adding a byte of mixed state plus 1. Widening to long
		// keeps Math.abs of Integer.MIN_VALUE positive, so the Euclid loop always ends with a
		// positive gcd.
		long a = Math.abs((long) U) + (g & 0xFF) + 1;
		long b = Math.abs((long) V) + (r & 0xFF) + 1;
		while (b != 0) {
			long alpha = a;
			a = b;
			b = alpha % b;
		}
		// The int mix is sign-extended when XORed into the long, so a negative value flips the
		// high 32 bits.
		a ^= Integer.rotateLeft(r, 2) + k ^ g;
		return a;
	}

	/**
	 * Mixes each scalar, then selection-sorts the mixed values; {@code newest_first} sorts descending.
	 */
	public int[] selectionSort(int[] seed_values, boolean newest_first) {
		// Phase one mixes each element, with state carried forward, so out holds mixed values;
		// phase two sorts them.
		int s = seed;
		int k = Integer.reverseBytes(s) ^ 0x2e7b8922;
		int m = 779847970;
		int n = seed_values == null ? 0 : Math.min(seed_values.length, 32);
		int[] out = new int[n];
		for (int idx = 0; idx < n; idx++) {
			int v = seed_values[idx];
			int t = k + (k - seed + m * k);
			// & 3 gives 0..3, and each value has a branch.
			int sw = (Integer.reverse(m) ^ t) & 3;
			if (sw == 0) {
				s = m - t;
			} else if (sw == 1) {
				m -= Integer.rotateLeft(s, m & 31) - (t << (seed & 31));
			} else if (sw == 2) {
				t = Integer.rotateLeft(t, v & 31);
			} else if (sw == 3) {
				s = s ^ m ^ Integer.rotateRight(s, m & 31);
			} else {
				s ^= Integer.rotateLeft(s, seed & 31) + t * m;
			}
			int nibb = s * t;
			int u = m ^ (t + t) * 245 + nibb;
			m = u ^ u * t;
			k = t - nibb - v * s;
			out[idx] = Integer.rotateLeft(m, 19) ^ s ^ k;
		}
		// Selection sort: each pass finds the smallest remaining value, or the largest when
		// newest_first is true, and swaps it into place. For [7, 3, 5] ascending, pass 0 gives [3,
		// 7, 5] and pass 1 gives [3, 5, 7].
		for (int nn = 0; nn < n; nn++) {
			int pick = nn;
			for (int j = nn + 1; j < n; j++) {
				boolean better = newest_first ? out[j] > out[pick] : out[j] < out[pick];
				if (better) {
					pick = j;
				}
			}
			int ti = out[nn];
			out[nn] = out[pick];
			out[pick] = ti;
		}
		return out;
	}

	/** Reads the text backwards and emits one printable character (32..95) per input character. */
	public String scrambleString(String hay) {
		// Output length equals min(length, 64), and one character is emitted per character read,
		// so the output follows reverse input order.
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b88ec;
		int h = 779847916;
		String safe = hay == null ? "" : hay;
		int n = safe.length();
		if (n > 64) {
			n = 64;
		}
		StringBuilder sb = new StringBuilder();
		for (int idx = 0; idx < n; idx++) {
			char c = safe.charAt(n - 1 - idx);
			int shift = h & 31;
			int t = (s ^ ((k | h) ^ k & 0x264)) + (k >> shift);
			// << binds tighter than &, so sw is 0..3; the character c enters the state only in the
			// last branch.
			int sw = t << (t & 31) & 3;
			if (sw == 0) {
				h = (t + k) * 961;
			} else if (sw == 1) {
				t -= h + h;
			} else if (sw == 2) {
				k -= t << shift;
			} else {
				t += c ^ k ^ k + c;
			}
			s = t ^ k >> (seed & 31);
			h -= Integer.highestOneBit(h) ^ h;
			// & 63 gives 0..63, and adding 32 maps this to 32..95, the ASCII range from space to
			// underscore; a value of 33 becomes 65, which is 'A'.
			sb.append((char) (((Integer.rotateLeft(h, 5) + k ^ s) & 63) + 32));
		}
		return sb.toString();
	}

	/** Mixes the pair, then XORs a mixed value into the gcd of two derived positive longs. */
	public long gcdWithMix(int U, int V) {
		int h = U ^ V ^ seed;
		int k = Integer.bitCount(h) ^ 0x2e7b8769;
		// Subtraction binds tighter than ^, so with is the constant XOR (h - k).
		int with = 0x2e7b8769 ^ h - k;
		int m = with + ((k >>> (U & 31)) + (with - with));
		int s = seed;
		// Addition binds tighter than &, so the selector is (h + s) & 3, which is 0..3, and
		// default covers 3.
		switch (h + s & 3) {
			case 0:
				h ^= k >>> (k & 31);
				break;
			case 1:
				m = Integer.rotateLeft(m, s & 31) ^ h + U;
				break;
			case 2:
				h += ((m | U) ^ m & 0x27c) + (h ^ h);
				break;
			default:
				h = (k ^ s) - (m + k);
		}
		int t = k - ((m | m) ^ m & 0x3a5);
		// Four rounds, with q running from 3 down to 0.
		for (int q = 4; q-- > 0;) {
			if ((Integer.reverse(seed) ^ m) == m) {
				h = h - seed ^ h + U;
			} else {
				t = m - h;
			}
		}
		int gk = h ^ h + U;
		// As in gcdHash, widening to long and adding 1 keep both operands positive, so the loop
		// ends.
		long aw = Math.abs((long) U) + (gk & 0xFF) + 1;
		long bw = Math.abs((long) V) + (m & 0xFF) + 1;
		while (bw != 0) {
			long xx = aw;
			aw = bw;
			bw = xx % bw;
		}
		return aw ^ (gk ^ Integer.rotateLeft(m, 12) + t);
	}

	/** Running sums of per-element mixed longs. */
	public long[] cumulativeHashes(int[] nums) {
		// s, k and m carry across elements. Each per-element long packs a mix in its high half and
		// m, zero-extended, in its low half.
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b865b;
		int m = 779847259;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		long t = 0L;
		long[] out = new long[n];
		for (int r = 0; r < n; r++) {
			int x = nums[r];
			// & 3 gives 0..3. x enters here only in prongs 1 and 2, and again below when s is
			// rebuilt.
			int prong = (k ^ seed) & 3;
			if (prong == 0) {
				m -= (Integer.bitCount(k) ^ s) + (m << (seed & 31));
			} else if (prong == 1) {
				k ^= (m + x) * 539;
			} else if (prong == 2) {
				k += x;
			} else if (prong == 3) {
				k ^= k * k;
			} else {
				s -= k - seed ^ Integer.rotateRight(s, m & 31);
			}
			int u = s ^ (k * k ^ Integer.rotateRight(s, s & 31));
			k ^= k - u - ((k | u) ^ k & 0x191);
			int w = u ^ (m << (k & 31)) + (u + m) * 875;
			s = w + ((k >>> (w & 31)) - (x + w));
			// t is a running long sum that wraps silently on overflow. out[r] is the sum of the
			// first r + 1 per-element values, so per-element values 5, 7 and 1 would give [5, 12,
			// 13].
			t += (long) (Integer.rotateLeft(m, 1) ^ s ^ k) << 32 ^ m & 0xffffffffL;
			out[r] = t;
		}
		return out;
	}

	/** Folds longs from last to first with a two-round update per element. */
	public long foldLongsAlt(long[] v) {
		// Reads from the last element back. lo enters m only when the signed test k * m <= m
		// holds.
		int s = seed;
		int k = Integer.reverseBytes(s) ^ 0x2e7b8847;
		int m = 779847751;
		int n = v == null ? 0 : Math.min(v.length, 32);
		for (int r = 0; r < n; r++) {
			long mix = v[n - 1 - r];
			int lo = (int) (mix ^ (mix >>> 32));
			// Two rounds that mix seed, s and the round number into m.
			for (int E = 0; E < 2; E++) {
				m = m + (m - seed + ((s | s) ^ s & 0x385)) - (k ^ E);
			}
			m -= s * k ^ Integer.rotateLeft(k, m & 31);
			Integer.rotateLeft(k, seed & 31);
			if (k * m <= m) {
				m -= k + lo ^ lo + m;
			} else {
				k -= k << (k & 31);
			}
			s = (m + m) * 37 ^ (k ^ m);
		}
		return (long) (Integer.rotateLeft(m, 30) + k ^ s) << 32 ^ m & 0xffffffffL;
	}

	/**
	 * Copies entries in order; each output key is {@code prefix + original + hexCode}.
	 */
	public Map<String, String> prefixKeysHex(Map<String, String> input, String tag) {
		// s and h carry across entries, and k is reassigned in both branches for each entry.
		int s = seed;
		int h = 779848051;
		int k = Integer.reverseBytes(s) ^ 0x2e7b8973;
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (input == null) {
			return result;
		}
		String preamb = tag == null ? "" : tag;
		for (Map.Entry<String, String> ent : input.entrySet()) {
			String k2 = String.valueOf(ent.getKey());
			int code = k2.hashCode();
			int w = k + (s - s);
			// Four rounds, each multiplying s by seed and folding seed into w.
			for (int i = 0; i < 4; i++) {
				s *= seed;
				w -= seed ^ w;
			}
			int q = (w ^ Integer.highestOneBit(s)) - (s ^ code);
			int shift = q & 31;
			s += Integer.rotateRight(q, shift) + (h ^ code);
			if (((h | s) ^ h & 0x1ae) <= q) {
				h = s ^ q;
				k = q - (s >>> shift);
			} else {
				k = (q ^ Integer.lowestOneBit(q)) + (code + h);
			}
			// The hex suffix is unpadded, one to eight characters; null keys and values appear as
			// "null".
			result.put(preamb + k2 + Integer.toHexString(Integer.rotateLeft(h, 31) + k ^ s), String.valueOf(ent.getValue()));
		}
		return result;
	}

	/** After {@link HashMixer6} on {@code x}, mixes the result with a three-way branch. */
	public int mixWithHelper(int x) {
		// A fresh HashMixer6 is built on every call. Its mixScalar result, base, starts the mix
		// and is reused below as an addend, a multiplier and a rotation count.
		HashMixer6 m6 = new HashMixer6();
		int base = m6.mixScalar(x);
		int r1 = seed ^ base;
		int r = 0x2e7b88b3 ^ Integer.reverse(r1);
		int k = r1 - ((Integer.reverseBytes(r) ^ r1) - (Integer.reverseBytes(r) ^ r1));
		int shift = r & 31;
		int h = Integer.rotateLeft(k, shift);
		int t;
		if ((Integer.bitCount(h) ^ h) >= h) {
			t = (Integer.rotateLeft(k, shift) - (k + r) ^ h) + base;
		} else {
			t = (h >>> shift) - (seed + r) ^ h;
		}
		int tShift = t & 31;
		// The rotation happens before the mask; the values 2 and 3 share the last branch.
		int rex = Integer.rotateRight(r, tShift) & 3;
		if (rex == 0) {
			k ^= r * base;
		} else if (rex == 1) {
			k += r + r;
		} else {
			t = Integer.rotateLeft(r, tShift);
		}
		return Integer.rotateLeft(r, base & 31) + (k << (t & 31)) ^ k ^ Integer.rotateLeft(t, 30) ^ r;
	}

	/** Folds longs from last to first with three- and four-round inner loops. */
	public long hashLongsMixed(long[] nums) {
		// Elements are read last to first. Each folds its halves into mm, which enters only as the
		// rotation count mm & 31 for k.
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b8626;
		int m = 779847206;
		int n = nums == null ? 0 : Math.min(nums.length, 32);
		for (int r = 0; r < n; r++) {
			long u = nums[n - 1 - r];
			int mm = (int) (u ^ (u >>> 32));
			int t = m - k;
			int E = 3;
			// The do-while runs with E = 3, 2 and 1, three rounds.
			do {
				t ^= k - s - (k + k);
				k ^= k + E;
			} while (--E > 0);
			m = t ^ s - s;
			k += Integer.rotateRight(k, mm & 31);
			E = 4;
			// The post-decrement gives four rounds, with E from 3 down to 0.
			while (E-- > 0) {
				int shift = m & 31;
				if (m >>> shift >= 3) {
					s -= m + m + s * k;
				} else {
					m ^= Integer.rotateRight(k, shift);
				}
			}
			s += (s | s) ^ s & 0x249;
		}
		return (long) (Integer.rotateLeft(m, 22) - k ^ s) << 32 ^ m & 0xffffffffL;
	}

	/** Running XOR of per-element mixed longs. */
	public long[] cumulativeArray(int[] src) {
		// Accumulates with XOR, which cannot overflow: for per-element values A, B and C the
		// outputs are A, A ^ B and A ^ B ^ C.
		int s = seed;
		int k = Integer.bitCount(s) ^ 0x2e7b873d;
		int m = 779847485;
		int n = src == null ? 0 : Math.min(src.length, 32);
		long t = 0L;
		long[] out = new long[n];
		for (int r = 0; r < n; r++) {
			int q = src[r];
			k -= (k ^ seed) + ((k | k) ^ k & 0x141);
			int w = s - ((s + s) * 391 ^ m - m);
			m = (m | w) ^ w & 0x335;
			// >>> binds tighter than &, giving 0..3. q enters the state only in strategies 0 and
			// 2.
			int strat = w >>> (seed & 31) & 3;
			if (strat == 0) {
				m = Integer.rotateLeft(w, q & 31);
			} else if (strat == 1) {
				m = w << (k & 31);
			} else if (strat == 2) {
				w ^= q * k ^ (Integer.reverseBytes(m) ^ w);
			} else if (strat == 3) {
				w -= (m | w) ^ m & 0x9a;
			} else {
				m ^= k * m;
			}
			s = w + Integer.rotateLeft(w, k & 31);
			t ^= (long) (Integer.rotateLeft(m, 3) ^ s ^ k) << 32 ^ m & 0xffffffffL;
			out[r] = t;
		}
		return out;
	}

	/** Returns the last index whose mixed state equals {@code snip}, or -1. */
	public int indexOfMatchMixed(int[] hay, int snip) {
		// found is overwritten on every hit, so the last match among the first 32 elements is
		// returned, or -1 if there is none.
		int h = seed ^ snip;
		int k = Integer.reverseBytes(h) ^ 0x2e7b867a;
		int m = 779847290;
		int n = hay == null ? 0 : Math.min(hay.length, 32);
		int found = -1;
		for (int idx = 0; idx < n; idx++) {
			int b = hay[idx];
			k += Integer.rotateRight(m, h & 31);
			m -= m ^ k;
			h += k - b + (h >> (seed & 31));
			int j = 4;
			// The do-while runs with j = 4, 3, 2 and 1, four rounds.
			do {
				m += m - h;
				h ^= m >>> (j & 31) ^ Integer.rotateLeft(h, k & 31);
			} while (--j > 0);
			// Runs with L = 1 and then L = 0.
			for (int L = 2; L-- > 0;) {
				if ((h + m) * 833 == L) {
					k += Integer.rotateRight(h, k & 31);
				} else {
					m ^= Integer.lowestOneBit(L) ^ k ^ (k + m) * 517;
				}
			}
			// The comparison is against the mixed state, not against hay[idx].
			if ((Integer.rotateLeft(m, 19) ^ h ^ k) == snip) {
				found = idx;
			}
		}
		return found;
	}
}
